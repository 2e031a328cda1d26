package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A soldier. It shows IMAGE_0.png standing, on frames C and D of IMAGE.sprite, and IMAGE_1.png
 * fighting an enemy in its reach, on frames A and B.
 */
public final class Soldier extends Unit {
	public static final byte frameA=2;
	public static final byte frameB=3;
	public static final byte frameC=0;
	public static final byte frameD=1;
	public static final byte stateA=0;
	public static final byte stateB=1;
	private int first=frameC;
	private int last=frameD;

	Soldier(String[] fields) {
		super(fields);
		this.setState(stateA);
	}
	public Soldier(Soldier soldier) {
		super(soldier);
		this.first=soldier.first;
		this.last=soldier.last;
	}
	/** The frames the soldier's animation runs through. */
	public final void setFrames(int first,int last){
		this.first=first;
		this.last=last;
	}
	public final void setState(byte state){
		this.sprite.imageName=this.image+"_"+state+".png";
	}
	/** Back to a resting state, its animation from the first frame. */
	public final void setBaseState(byte state){
		this.setState(state);
		this.sprite.setFrame(this.first);
	}
	void draw(Graphics graphics,int x,int y){
		int frame=this.sprite.frame;
		if(frame<this.first || frame>this.last){
			this.sprite.setFrame(this.first);
		}else if(this.sprite.isDone()){
			this.sprite.setFrame(frame<this.last? frame+1 : this.first);
		}
		super.draw(graphics,x,y);
	}
}
