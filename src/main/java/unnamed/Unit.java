package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A unit kind read from a line of unit.d (name type cost range damage hp image), or a unit on the
 * board copied from one. Towers and soldiers stand on a cell; the enemy, a plain Unit, walks the
 * road, and its cost is the bounty for killing it.
 */
public class Unit {
	/** The player's types, the ones a save keeps. */
	public static final byte[] SAVED_TYPES={0,1,2,3,4,5,6,7,8,10,11,15};
	String name;
	byte type;
	int cost;
	int range;
	int damage;
	int hp;
	String image;
	int x;
	int y;
	byte level=1;
	/** An enemy's place on the road. */
	int step;
	boolean left;
	Sprite sprite;

	Unit(String[] fields) {
		this.name=fields[0];
		this.type=Byte.parseByte(fields[1]);
		this.cost=Integer.parseInt(fields[2]);
		this.range=Integer.parseInt(fields[3]);
		this.damage=Integer.parseInt(fields[4]);
		this.hp=Integer.parseInt(fields[5]);
		this.image=fields[6];
		this.sprite=new Sprite(GameState.loadSpriteData(this.image+".sprite",GameState.dataCache),this.image+".png");
	}
	Unit(Unit unit) {
		this.name=unit.name;
		this.type=unit.type;
		this.cost=unit.cost;
		this.range=unit.range;
		this.damage=unit.damage;
		this.hp=unit.hp;
		this.image=unit.image;
		this.level=unit.level;
		this.sprite=new Sprite(unit.sprite.frames,unit.sprite.imageName);
	}
	/** True once the unit has left the board, killed or through the wall, until play drops it. */
	public final boolean hasLeft(){
		return this.left;
	}
	public final byte getType(){
		return this.type;
	}
	public final String getName(){
		return this.name;
	}
	public final int getX(){
		return this.x;
	}
	public final int getY(){
		return this.y;
	}
	public final byte getLevel(){
		return this.level;
	}
	public final Sprite getSprite(){
		return this.sprite;
	}
	public final void setX(int x){
		this.x=x;
	}
	public final void setY(int y){
		this.y=y;
	}
	void draw(Graphics graphics,int x,int y){
		this.sprite.draw(graphics,x,y,GameState.loadImage(this.sprite.imageName,GameState.imageCache));
	}
}
