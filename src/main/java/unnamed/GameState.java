package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import billing.Billing;

/**
 * The full-screen canvas. paint runs one frame: state 15 starts a level, state 2 plays it and every
 * other state is GameScreen.paint. It latches the keys, keeps the caches and loaders, and holds the
 * level in play: the board, the units and enemies, the waves and the player's stores.
 */
public final class GameState extends Canvas {
	public static final byte modeEndless=1;
	public static final byte modeStory=2;
	public static final byte modeNewGame=4;
	public static final byte modeContinue=8;
	/** The story levels 0 to 6, then the endless level. */
	public static final String[] levelNames={"level0.d","level1.d","level2.d","level3.d","level4.d","level5.d","level6.d","level7.d"};
	/** The enemy's line in unit.d: its type is not among Unit.SAVED_TYPES. */
	private static final String ENEMY="di_bing";
	private static final byte ENEMY_TYPE=20;
	/** Ground, road and blocked cells; a built unit stands on ground. */
	private static final int[] COLORS={0x3a7d2a,0xa08050,0x555555};
	public static int screenWidth;
	public static int screenHeight;
	/** The width the board is drawn in. */
	public static int boardWidth;
	public static byte state;
	public static byte selectedLevel;
	public static byte selectedStage;
	public static Hashtable imageCache=new Hashtable();
	public static Hashtable spriteCache=new Hashtable();
	public static Hashtable dataCache=new Hashtable();
	public static Hashtable optionsCache=new Hashtable();
	public static Hashtable tempCache;
	public static boolean soundOn;
	public static boolean saving;
	public static short gold;
	public static short power;
	public static short energy;
	public static short score;
	public static int points;
	public static int kills;
	public static int bonus;
	public static int playTime;
	public static int tickCount;
	public static int nextAction;
	/** 0 the activated game, 1 the open map, 2 fast forward. */
	public static byte[] unlockedFlags=new byte[3];
	public static Vector units=new Vector();
	public static int unitCount;
	public static Tower tower;
	private static int mode;
	private static Vector keys=new Vector();
	private static Vector pressed=new Vector();
	private static boolean paid;
	public SoundPlayer sound;
	public GameMIDlet midlet;
	public boolean startNew;
	public boolean uploadDone;
	public boolean uploading;
	GameScreen screen;
	private short[] levelStores;
	private int[] waves;
	private int spawned;
	int cursorX;
	int cursorY;
	private int kind;

	public GameState(GameMIDlet midlet) {
		this.midlet=midlet;
		this.setFullScreenMode(true);
		screenWidth=this.getWidth();
		screenHeight=this.getHeight();
		boardWidth=screenWidth;
		this.screen=new GameScreen(this);
	}
	/**
	 * Keys pressed since the last frame answer for this frame only. A paid purchase is applied
	 * here, in the frame after buyItem.
	 */
	protected void paint(Graphics graphics) {
		synchronized(pressed){
			keys=pressed;
			pressed=new Vector();
		}
		if(paid){
			paid=false;
			this.apply(nextAction);
		}
		if(state==15){
			this.startLevel();
		}
		if(state==2){
			this.play(graphics);
		}else{
			this.screen.paint(graphics);
		}
	}
	protected void keyPressed(int key) {
		synchronized(pressed){
			pressed.addElement(new Integer(key));
		}
	}
	public static boolean isHeld(int key){
		return keys.contains(new Integer(key));
	}
	public static boolean wasPressed(int key){
		return isHeld(key);
	}
	public static boolean isAnyKeyPressed(){
		return !keys.isEmpty();
	}
	public static boolean confirmPressed(){
		return isHeld(-5) || isHeld(103) || isHeld(-6);
	}
	public static void changeState(byte newState){
		state=newState;
	}
	public static void setMode(int newMode){
		mode=newMode;
	}
	public static void startMode(int addedMode){
		mode|=addedMode;
	}
	public static boolean isUnlocked(int testedMode){
		return (mode&testedMode)!=0;
	}
	public static byte[] getUnlockFlags(){
		return unlockedFlags;
	}
	public final void exitGame(){
		this.midlet.destroyApp(true);
		this.midlet.notifyDestroyed();
	}
	public final void showInfo(){
		changeState((byte)14);
	}
	public final void showExtras(){
		changeState((byte)14);
	}
	public final void saveGame(){
		saving=true;
		this.screen.saveProgress();
	}
	/**
	 * Asks the billing service. In endless mode nothing is sold. A paid answer applies nextAction,
	 * which the caller sets after this call, in the next frame.
	 */
	public static void buyItem(String name,int price,String code){
		if(isUnlocked(modeEndless)){
			changeState((byte)103);
		}else{
			paid=Billing.pay(name,price,code);
		}
	}
	private void apply(int action){
		switch(action){
			case 2:
				unlockedFlags[1]=1;
				break;
			case 3:
				unlockedFlags[2]=1;
				break;
			case 4:
				gold+=1000;
				break;
			case 5:
				power+=100;
				energy+=100;
				break;
			case 6:
				for(int i=0;i<units.size();++i){
					Unit unit=(Unit)units.elementAt(i);
					if(unit.type==ENEMY_TYPE && !unit.left){
						this.kill(unit);
					}
				}
		}
	}
	/**
	 * Sends the points to the Score-URL app property on a thread. A 200 answer sets uploadDone;
	 * any outcome clears uploading.
	 */
	public final void uploadScore(final int points){
		new Thread(){
			public void run(){
				try{
					HttpConnection connection=(HttpConnection)Connector.open(midlet.getAppProperty("Score-URL")+"?points="+points);
					if(connection.getResponseCode()==HttpConnection.HTTP_OK){
						uploadDone=true;
					}
					connection.close();
				}catch(Exception e){
					e.printStackTrace();
				}
				uploading=false;
			}
		}.start();
	}
	/** Answers the cached image, or null where the file is missing. */
	public static Image loadImage(String name,Hashtable cache){
		Image image=(Image)cache.get(name);
		if(image==null){
			try{
				image=Image.createImage("/"+name);
				cache.put(name,image);
			}catch(Exception e){
			}
		}
		return image;
	}
	public static Sprite loadSprite(String name,Hashtable cache){
		Sprite sprite=(Sprite)cache.get(name);
		if(sprite==null){
			sprite=new Sprite(loadSpriteData(name+".sprite",cache),name+".png");
			cache.put(name,sprite);
		}
		return sprite;
	}
	/** One frame a line: x y w h dx dy ticks. */
	public static int[][] loadSpriteData(String name,Hashtable cache){
		int[][] frames=(int[][])cache.get(name);
		if(frames==null){
			String[] lines=loadLines(name);
			frames=new int[lines.length][];
			for(int i=0;i<lines.length;++i){
				frames[i]=numbers(split(lines[i],' '),0);
			}
			cache.put(name,frames);
		}
		return frames;
	}
	public static String[] loadStrings(String name,Hashtable cache){
		String[] lines=(String[])cache.get(name);
		if(lines==null){
			lines=loadLines(name);
			cache.put(name,lines);
		}
		return lines;
	}
	/** The unit kind's template, a Tower, Soldier or enemy Unit read from unit.d. */
	public static Unit findUnit(String name,Hashtable cache){
		Unit unit=(Unit)cache.get(name);
		if(unit==null){
			String[] lines=loadStrings("unit.d",dataCache);
			for(int i=0;i<lines.length;++i){
				String[] fields=split(lines[i],' ');
				if(fields[0].equals(name)){
					byte type=Byte.parseByte(fields[1]);
					unit=type<4? new Tower(fields) : type==ENEMY_TYPE? new Unit(fields) : new Soldier(fields);
					cache.put(name,unit);
				}
			}
		}
		return unit;
	}
	public static void addTower(Tower tower){
		units.addElement(tower);
		unitCount=units.size();
	}
	public static void addSoldier(Soldier soldier){
		units.addElement(soldier);
		unitCount=units.size();
	}
	public static void resetLevel(){
		units.removeAllElements();
		unitCount=0;
		Board.cells=null;
	}
	/**
	 * Reads a level file: gold, power and energy lines, the enemies of each wave, then the grid.
	 * The stores are kept for state 15; loadProgress sets its own before it calls this.
	 */
	public final void loadLevel(String name){
		resetLevel();
		String[] lines=loadLines(name);
		this.levelStores=new short[3];
		for(int i=0;i<3;++i){
			this.levelStores[i]=(short)Integer.parseInt(split(lines[i],' ')[1]);
		}
		this.waves=numbers(split(lines[3],' '),1);
		Board.load(lines,4);
	}
	private void startLevel(){
		if(this.screen.resumeRequested){
			this.screen.loadProgress();
		}else{
			this.loadLevel(levelNames[selectedLevel]);
			gold=this.levelStores[0];
			power=this.levelStores[1];
			energy=this.levelStores[2];
			selectedStage=0;
			if(this.startNew){
				score=0;
				points=0;
				kills=0;
				playTime=0;
				bonus=0;
			}
		}
		this.screen.resumeRequested=false;
		this.startNew=false;
		this.spawned=0;
		changeState((byte)2);
		GameScreen.updateMusic();
	}
	/** State 2: draws the board, then handles the keys and runs one step, or two in fast forward. */
	private void play(Graphics graphics){
		int rows=Board.cells.length;
		int size=boardWidth/Board.cells[0].length;
		int top=screenHeight-size*rows;
		graphics.setColor(0);
		graphics.fillRect(0,0,screenWidth,top);
		for(int y=0;y<rows;++y){
			for(int x=0;x<Board.cells[y].length;++x){
				graphics.setColor(COLORS[Board.cells[y][x]>2? 0 : Board.cells[y][x]]);
				graphics.fillRect(x*size,top+y*size,size,size);
			}
		}
		for(int i=0;i<units.size();++i){
			Unit unit=(Unit)units.elementAt(i);
			unit.draw(graphics,unit.x*size+(size>>1),top+unit.y*size+(size>>1));
		}
		graphics.setColor(16776960);
		graphics.drawRect(this.cursorX*size,top+this.cursorY*size,size-1,size-1);
		graphics.setColor(-1);
		graphics.drawString("饷"+gold+" 木"+power+" 石"+energy+(isUnlocked(modeEndless)? " 积分"+points : " 分"+score)+" 波"+selectedStage,2,2,20);
		if(isHeld(-1) || isHeld(116)){
			this.cursorY=Math.max(this.cursorY-1,0);
		}else if(isHeld(-2) || isHeld(98)){
			this.cursorY=Math.min(this.cursorY+1,rows-1);
		}else if(isHeld(-3) || isHeld(102)){
			this.cursorX=Math.max(this.cursorX-1,0);
		}else if(isHeld(-4) || isHeld(104)){
			this.cursorX=Math.min(this.cursorX+1,Board.cells[0].length-1);
		}else if(isHeld(-5) || isHeld(103)){
			this.build();
		}else if(isHeld(-6)){
			this.sound.stop();
			GameScreen.returnState=2;
			changeState((byte)11);
		}else if(isHeld(-7)){
			changeState((byte)101);
		}
		for(int key=49;key<58;++key){
			if(isHeld(key)){
				this.kind=key-49;
			}
		}
		for(int i=unlockedFlags[2]==1? 2 : 1;i>0 && state==2;--i){
			this.step();
		}
	}
	/** Fire on ground builds the chosen kind when gold allows; fire on an own unit raises its level. */
	private void build(){
		byte cell=Board.cells[this.cursorY][this.cursorX];
		if(cell==0){
			Unit kind=findUnit(split(loadStrings("unit.d",dataCache)[this.kind],' ')[0],spriteCache);
			if(gold>=kind.cost){
				if(kind instanceof Tower){
					addTower(new Tower((Tower)kind));
				}else{
					addSoldier(new Soldier((Soldier)kind));
				}
				Unit unit=(Unit)units.lastElement();
				unit.x=this.cursorX;
				unit.y=this.cursorY;
				gold-=kind.cost;
				Board.cells[this.cursorY][this.cursorX]=(byte)(kind.type==10? 5 : kind.type==11? 4 : 3);
			}
		}else if(cell>2){
			for(int i=0;i<units.size();++i){
				Unit unit=(Unit)units.elementAt(i);
				if(unit.x==this.cursorX && unit.y==this.cursorY && unit.level<3 && power>=unit.cost){
					++unit.level;
					power-=unit.cost;
				}
			}
		}
	}
	/**
	 * One step of play: enemies enter every 8 steps and walk a road cell every 4; every 15 steps, a
	 * second, each unit hits the first enemy in its range. The next wave starts when one is gone.
	 */
	private void step(){
		++tickCount;
		int count=selectedStage==0? 0 : selectedStage<=this.waves.length? this.waves[selectedStage-1] : this.waves[this.waves.length-1]+selectedStage-this.waves.length;
		if(this.spawned<count && tickCount%8==0){
			Unit enemy=new Unit(findUnit(ENEMY,spriteCache));
			enemy.x=Board.road[0][0];
			enemy.y=Board.road[0][1];
			units.addElement(enemy);
			++this.spawned;
		}
		boolean second=tickCount%15==0;
		if(second){
			++playTime;
		}
		boolean enemies=false;
		for(int i=0;i<units.size();++i){
			Unit unit=(Unit)units.elementAt(i);
			if(unit.type==ENEMY_TYPE){
				if(tickCount%4==0 && !unit.left){
					int[] cell=Board.road[++unit.step];
					unit.x=cell[0];
					unit.y=cell[1];
					if(unit.step==Board.road.length-1){
						--energy;
						unit.left=true;
					}
				}
				enemies|=!unit.left;
			}else if(second){
				Unit target=null;
				for(int j=0;j<units.size() && target==null;++j){
					Unit enemy=(Unit)units.elementAt(j);
					if(enemy.type==ENEMY_TYPE && !enemy.left && Math.abs(enemy.x-unit.x)<=unit.range && Math.abs(enemy.y-unit.y)<=unit.range){
						target=enemy;
					}
				}
				if(target!=null && (target.hp-=unit.damage*unit.level)<=0){
					this.kill(target);
				}
				if(unit instanceof Soldier){
					Soldier soldier=(Soldier)unit;
					if(target!=null){
						soldier.setFrames(soldier.fightFirst,soldier.fightLast);
						soldier.setState(soldier.fighting);
					}else{
						soldier.setFrames(soldier.standFirst,soldier.standLast);
						soldier.setBaseState(soldier.standing);
					}
				}
			}
		}
		for(int i=units.size()-1;i>=0;--i){
			if(((Unit)units.elementAt(i)).hasLeft()){
				units.removeElementAt(i);
			}
		}
		unitCount=units.size();
		if(energy<=0){
			changeState(isUnlocked(modeEndless)? (byte)40 : (byte)25);
			GameScreen.updateMusic();
		}else if(!enemies && this.spawned>=count){
			if(selectedStage>=this.waves.length && selectedLevel<levelNames.length-1){
				this.win();
			}else{
				++selectedStage;
				this.spawned=0;
			}
		}
	}
	private void kill(Unit enemy){
		enemy.left=true;
		++kills;
		gold+=enemy.cost;
		if(isUnlocked(modeEndless)){
			points+=10;
		}else{
			score+=10;
		}
	}
	/** A story level is won: the bonus, then the next level is saved, or the story ends. */
	private void win(){
		bonus+=energy*10;
		resetLevel();
		if(selectedLevel>=levelNames.length-2){
			changeState((byte)40);
		}else{
			++selectedLevel;
			selectedStage=0;
			this.saveGame();
			changeState((byte)29);
		}
		GameScreen.updateMusic();
	}
	static byte[] readResource(String name){
		try{
			InputStream in=GameState.class.getResourceAsStream("/"+name);
			ByteArrayOutputStream out=new ByteArrayOutputStream();
			byte[] buffer=new byte[1024];
			for(int n;(n=in.read(buffer))>0;){
				out.write(buffer,0,n);
			}
			in.close();
			return out.toByteArray();
		}catch(Exception e){
			return new byte[0];
		}
	}
	/** A UTF-8 text resource, empty where it is missing. */
	static String readText(String name){
		try{
			return new String(readResource(name),"UTF-8");
		}catch(Exception e){
			return "";
		}
	}
	/** The non-empty lines of a UTF-8 text resource. */
	static String[] loadLines(String name){
		return split(readText(name),'\n');
	}
	/** Splits text at separator; parts are trimmed and empty ones dropped. */
	static String[] split(String text,char separator){
		Vector parts=new Vector();
		for(int start=0,end=0;end<text.length();start=end+1){
			end=text.indexOf(separator,start);
			if(end<0){
				end=text.length();
			}
			String part=text.substring(start,end).trim();
			if(part.length()>0){
				parts.addElement(part);
			}
		}
		String[] result=new String[parts.size()];
		parts.copyInto(result);
		return result;
	}
	static int[] numbers(String[] parts,int from){
		int[] result=new int[parts.length-from];
		for(int i=0;i<result.length;++i){
			result[i]=Integer.parseInt(parts[from+i]);
		}
		return result;
	}
}
