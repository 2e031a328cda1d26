package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames of an image, read from a .sprite file: x y w h dx dy ticks a line, the frame's region of
 * the image, its offset from the point it is drawn at and how many draws it lasts. frame is -1
 * until a frame is set or drawn.
 */
public final class Sprite {
	public int frame=-1;
	public String imageName;
	int[][] frames;
	private int ticks;

	public Sprite(int[][] frames,String imageName) {
		this.frames=frames;
		this.imageName=imageName;
	}
	/** Restarts frame n. */
	public final void setFrame(int n){
		this.frame=n;
		this.ticks=0;
	}
	/** True once the current frame has lasted its ticks. */
	public final boolean isDone(){
		return this.ticks>=this.frames[this.frame][6];
	}
	/** Draws the current frame, the first one if none is set, and counts the draw. */
	public final void draw(Graphics graphics,int x,int y,Image image){
		if(this.frame<0){
			this.setFrame(0);
		}
		this.draw(graphics,this.frame,x,y,image,true);
		++this.ticks;
	}
	/** Draws frame n alone, leaving the animation as it is. */
	public final void draw(Graphics graphics,int n,int x,int y,Image image,boolean offset){
		int[] region=this.frames[n];
		graphics.drawRegion(image,region[0],region[1],region[2],region[3],0,x+region[4],y+region[5],20);
	}
}
