package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A soldier. It shows IMAGE_0.png standing, on frames standFirst to standLast of IMAGE.sprite,
 * and IMAGE_1.png fighting an enemy in its reach, on frames fightFirst to fightLast.
 */
public final class Soldier extends Unit {
	public static final byte fightFirst=2;
	public static final byte fightLast=3;
	public static final byte standFirst=0;
	public static final byte standLast=1;
	public static final byte standing=0;
	public static final byte fighting=1;
	private int first=standFirst;
	private int last=standLast;

	Soldier(String[] fields) {
		super(fields);
		this.setState(standing);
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
