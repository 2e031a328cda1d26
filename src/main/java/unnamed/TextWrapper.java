/*
 * Breaks lines greedily: each character is measured with the renderer, and a new line starts
 * before any character that would push the line past width.
 */
package unnamed;

import java.util.Vector;

/** Breaks text into lines no wider than a width. */
public final class TextWrapper {
	public static String[] wrap(String text,int width,TextRenderer renderer){
		Vector lines=new Vector();
		int start=0;
		int lineWidth=0;
		for(int i=0;i<text.length();++i){
			int charWidth=renderer.textWidth(text.substring(i,i+1));
			// The i>start test keeps at least one character on each line, so a character wider
			// than width sits on a line of its own; with width 10 and characters 6 wide, "ab"
			// becomes "a" and "b".
			if(lineWidth+charWidth>width && i>start){
				lines.addElement(text.substring(start,i));
				start=i;
				lineWidth=0;
			}
			lineWidth+=charWidth;
		}
		lines.addElement(text.substring(start));
		String[] result=new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
