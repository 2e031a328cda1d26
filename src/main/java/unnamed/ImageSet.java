package unnamed;

/**
 * The bitmap font: a .s file lists the characters in glyph order (UTF-8) and a .dat file holds
 * their glyphs one after another, one bit a pixel in whole bytes a row, the high bit first. Hanzi
 * are size x size, the other characters latinWidth x size.
 */
public final class ImageSet {
	final int size;
	private final int latinWidth;
	private final byte[] hanziGlyphs;
	private final byte[] latinGlyphs;
	private final String hanzi;
	private final String latin;

	public ImageSet(int size,int latinWidth,String hanziData,String latinData,String hanziChars,String latinChars) {
		this.size=size;
		this.latinWidth=latinWidth;
		this.hanziGlyphs=GameState.readResource(hanziData);
		this.latinGlyphs=GameState.readResource(latinData);
		this.hanzi=GameState.readText(hanziChars);
		this.latin=GameState.readText(latinChars);
	}
	/** A latin character is latinWidth wide, any other size wide, in the set or not. */
	final int width(char c){
		return c<256? this.latinWidth : this.size;
	}
	/** The glyph's pixels in color, or null for a character outside the set. */
	final int[] pixels(char c,int color){
		int width=this.width(c);
		int index=(width==this.size? this.hanzi : this.latin).indexOf(c);
		if(index<0){
			return null;
		}
		byte[] glyphs=width==this.size? this.hanziGlyphs : this.latinGlyphs;
		int rowBytes=width+7>>3;
		int[] pixels=new int[width*this.size];
		for(int y=0;y<this.size;++y){
			for(int x=0;x<width;++x){
				if((glyphs[(index*this.size+y)*rowBytes+(x>>3)]&128>>(x&7))!=0){
					pixels[y*width+x]=color;
				}
			}
		}
		return pixels;
	}
}
