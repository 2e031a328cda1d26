package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Draws text in the bitmap font, in an ARGB colour, keeping each glyph image it makes. */
public final class TextRenderer {
	private final ImageSet font;
	final Hashtable glyphs=new Hashtable();

	public TextRenderer(ImageSet font) {
		this.font=font;
	}
	public final int lineHeight(){
		return this.font.size;
	}
	public final int textWidth(String text){
		int width=0;
		for(int i=0;i<text.length();++i){
			width+=this.font.width(text.charAt(i));
		}
		return width;
	}
	/** Prepares the glyph images of text in color ahead of drawing. */
	public final void show(String text,int color){
		for(int i=0;i<text.length();++i){
			this.glyph(text.charAt(i),color);
		}
	}
	private Image glyph(char c,int color){
		String key=color+":"+c;
		Image image=(Image)this.glyphs.get(key);
		int[] pixels;
		if(image==null && (pixels=this.font.pixels(c,color))!=null){
			image=Image.createRGBImage(pixels,this.font.width(c),this.font.size,true);
			this.glyphs.put(key,image);
		}
		return image;
	}
	/** Draws text at x, y placed by a MIDP anchor; a character outside the set leaves its space. */
	public final void draw(Graphics graphics,String text,int x,int y,int anchor,int color){
		if((anchor&Graphics.HCENTER)!=0){
			x-=this.textWidth(text)>>1;
		}else if((anchor&Graphics.RIGHT)!=0){
			x-=this.textWidth(text);
		}
		if((anchor&Graphics.VCENTER)!=0){
			y-=this.font.size>>1;
		}else if((anchor&Graphics.BOTTOM)!=0){
			y-=this.font.size;
		}
		for(int i=0;i<text.length();++i){
			char c=text.charAt(i);
			Image image=this.glyph(c,color);
			if(image!=null){
				graphics.drawImage(image,x,y,20);
			}
			x+=this.font.width(c);
		}
	}
}
