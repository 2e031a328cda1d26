/*
 * Draws and drives the game's front-end screens, including the logo, sound prompt, title, main
 * menu, mode and level selection, in-game options, help pages, shop, score upload and the teardown
 * back to the menu. paint dispatches on GameState.state each frame, and most branches both draw
 * and read keys through GameState.isHeld or wasPressed. They switch screens through changeState,
 * which does per-state setup before calling GameState.changeState. The scrolling-text fields keep
 * their wrapped text across frames until resetScroll clears them. Progress is kept in an RMS
 * record store: record 1 holds a binary snapshot of levels, resources and units, and records 2 to
 * 4 hold decimal strings.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class GameScreen {
    /**
     * State that the options menu returns to through GameState.changeState on key -7 or entry 0.
     * Nothing in this class assigns it.
     */
    public static byte returnState;
    /**
     * Static so that the static updateMusic can reach the sound player. The constructor sets it,
     * so updateMusic must not run before a GameScreen has been built.
     */
    private static GameState game;
    private int screenWidth;
    private int screenHeight;
    public static Preloader loader;
    /**
     * Set once in the static initializer from GameState.screenWidth, so that width must be known
     * before this class is first loaded.
     */
    public static final short halfWidthConst;
    public static int centerX;
    public static int quarterWidth;
    public static int eighthWidth;
    public static int sixteenthWidth;
    public static int centerY;
    public static int quarterHeight;
    public static int eighthHeight;
    public static int sixteenthHeight;
    public static int titleX;
    public static int halfBoardWidth;
    /**
     * Index of the logo image shown in state 0. It is static, so it counts across instances and is
     * never reset here.
     */
    private static int logoFrame=0;
	private int frameCounter=0;
	private static ImageSet imageSet;
	public static TextRenderer textRenderer;
	private byte menuCursor=0;
	private String[] startText;
	private byte textPage=(byte)0;
	/**
	 * One flag per level cell in the grid. drawLevelGrid rebuilds it from unlockedLevel on every
	 * frame.
	 */
	public boolean[] levelUnlocked=new boolean[7];
	private int selectedIndex=0;
	private byte fadeProgress=(byte)0;
	private boolean gameCleared=false;
	private byte optionsCursor=(byte)0;
	private boolean confirmPending=false;
	/**
	 * Built by createFlames when the sound prompt is left. drawMainMenu walks this array without a
	 * null check, so it must exist before state 1 is drawn.
	 */
	private Sprite[] flameSprites;
	private static int mainMenuCursor;
	private byte blinkTimer=(byte)0;
	private int slideOffset=0;
	private boolean restartConfirm=false;
	public boolean exitRequested=false;
	/**
	 * From textScroll to textY, these fields hold drawScrollingText's state between frames. A null
	 * wrappedLines makes the next call wrap its text again, and resetScroll returns them to that
	 * state.
	 */
	private int textScroll;
	private int pageIndex;
	private String[] wrappedLines;
	private boolean scrollable;
	private int linesPerPage;
	private int pageCount;
	private boolean canScrollUp;
	private boolean canScrollDown;
	public boolean textFinishedFlag;
	private int textY;
	private int nameScroll;
	/**
	 * Copies of the GameState values that saveProgress writes into record 1.
	 */
	private int savedLevel;
	private int savedStage;
	private int savedGold;
	private int savedScore;
	private int savedPower;
	private int savedEnergy;
	/**
	 * Fields of the unit record currently being read in loadProgress.
	 */
	private int loadUnitLevel;
	private int loadX;
	private int loadY;
	private String loadName;
	private String loadImage;
	/**
	 * Highest unlocked level index, stored as the first byte of record 1. The grid opens indices 0
	 * up to this value.
	 */
	private byte unlockedLevel=(byte)0;
	/**
	 * Level index read from the quick save. The level grid resumes the save only when the chosen
	 * cell equals this value.
	 */
	private byte lastLevel=(byte)0;
	/**
	 * True when entering state 15 should resume the saved game, and false when a level starts
	 * fresh.
	 */
	public boolean resumeRequested=false;
	/**
	 * Result of readQuickSave, refreshed each time state 27 is entered. It gates cursor movement
	 * and the continue entry in the two-entry menus.
	 */
	private boolean hasSave=false;
	/**
	 * Five 135×27 rows stacked every 27 pixels. The shop takes its button size from the first row
	 * only.
	 */
	private static int[][] buttonRects;

	static {
		// For example, a width of 240 gives 120.
		halfWidthConst=(short)(GameState.screenWidth>>1);
		buttonRects = new int[][] {
			{0,  0, 135,27},
			{0, 27, 135,27},
			{0, 54, 135,27},
			{0, 81, 135,27},
			{0,108, 135,27}
		};
	}
	/**
	 * Derives the layout values by shifts. For example, a 240×320 screen gives centerX 120,
	 * quarterWidth 60, eighthWidth 30, sixteenthWidth 15, centerY 160 and quarterHeight 80.
	 */
	public GameScreen(GameState state) {
		game=state;
		screenWidth=GameState.screenWidth;
		screenHeight=GameState.screenHeight;
		centerX=screenWidth>>1;
		quarterWidth=screenWidth>>2;
		eighthWidth=screenWidth>>3;
		sixteenthWidth=screenWidth>>4;
		quarterHeight=screenHeight>>2;
		eighthHeight=screenHeight>>3;
		sixteenthHeight=screenHeight>>4;
		centerY=screenHeight>>1;
		titleX=centerX;
		halfBoardWidth=GameState.boardWidth>>1;
		// textRenderer is static so that the static showMessage and showHint can draw with it.
		imageSet=new ImageSet(12,8,"h12x12.dat","l8x12.dat","h12x12.s","l8x12.s");
		textRenderer=new TextRenderer(imageSet);
		game.sound=new SoundPlayer();
		// Menu music starts looping at once, before the player answers the sound prompt.
		// updateMusic later replaces or stops it.
		game.sound.play(Sounds.menu,Sounds.loop);
		// The preloader is static and made only once, so later instances reuse the first one.
		if(loader==null){
			loader=new Preloader(this);
		}
	}private void changeState(byte state){
		// Every transition made through this method zeroes selectedIndex, so the grid, mode and
		// shop cursors start on their first entry. States 26 and 29 drop cached images, text
		// scroll and string data. State 27 re-reads the quick save so hasSave is current.
		selectedIndex=0;
		switch(state){
			case 26:
			case 29:
				GameState.imageCache=new Hashtable();
				resetScroll();
				clearCachesStatic();
				break;
			case 27:
				hasSave=readQuickSave();
				System.out.println("选择读取");
				break;
		}
		// The per-state setup above runs before the global state changes.
		GameState.changeState(state);
	}
	/**
	 * Picks a track from the current state. State 20 plays track 1. States 2 and 100 to 103 play
	 * by level pair: levels 0–1 give 2, 2–3 give 3, 4–5 give 4, and any other level gives 5.
	 * States 15 and 25 give -1, which stops playback, and every other state plays track 0. For
	 * example, state 2 with selectedLevel 3 plays track 3.
	 */
	public static void updateMusic() {
		int track=0;
		if(GameState.state==20){
			track=1;
		}else if(GameState.state!=2 && GameState.state!=100 && GameState.state!=102 && GameState.state!=103 && GameState.state!=101){
			if(GameState.state!=15 && GameState.state!=25){
				track=0;
			}else{
				track=-1;
				System.out.println("sound pasue");
			}
		}else if(GameState.selectedLevel!=0 && GameState.selectedLevel!=1){
			if(GameState.selectedLevel!=2 && GameState.selectedLevel!=3){
				if(GameState.selectedLevel!=4 && GameState.selectedLevel!=5){
					track=5;
				}else{
					track=4;
				}
			}else{
				track=3;
			}
		}else{
			track=2;
		}
		// A track of -1 and sound turned off both end in stop.
		if(track!=-1 && GameState.soundOn){
			game.sound.play(track,true);
		}else{
			game.sound.stop();
		}
	}
	/**
	 * Runs once per frame. Drawing and key handling happen in the same pass, so a state change
	 * made here takes effect on the next frame.
	 */
	public final void paint(Graphics graphics) {
		switch(GameState.state){
			default:
				break;
			// States 3 and 23 share one sound toggle. Key -7 turns sound off and key -6 turns it
			// on. State 23 comes from the options menu and goes back there, while state 3 returns
			// to the main menu with fresh images and text.
			case 3:
			case 23:
				setClipToScreen(graphics);
				graphics.drawImage(GameState.loadImage("modechoosebg.png",GameState.imageCache),centerX,centerY,3);
				graphics.drawImage(GameState.loadImage("issound.png",GameState.imageCache),centerX,centerY,3);
				String[] texts=GameState.loadStrings("setting.d",GameState.imageCache);
				textRenderer.draw(graphics,texts[0],20,this.screenHeight-12,3,-1);
				textRenderer.draw(graphics,texts[1],this.screenWidth-20,this.screenHeight-12,3,-1);
				if(GameState.wasPressed(-7)){
					GameState.soundOn=false;
					game.sound.stop();
					if(GameState.state==23){
						this.changeState((byte)11);
					}else{
						this.resetScroll();
						GameState.imageCache=new Hashtable();
						this.changeState((byte)1);
					}
				}else if(GameState.wasPressed(-6)){
					GameState.soundOn=true;
					if(GameState.state==23){
						this.changeState((byte)11);
					}else{
						// Only the main-menu path restarts music here. From the options menu,
						// updateMusic runs later, when the options menu is left.
						updateMusic();
						this.resetScroll();
						GameState.imageCache=new Hashtable();
						this.changeState((byte)1);
					}
				}
				break;
			case 4:
			case 24:
				// States 4 and 24 both show help text. drawMessage sends state 24 back to the
				// options menu.
				texts=this.getHelpText();
				this.drawMessage(graphics,texts);
				break;
			case 5:
				texts=this.getAboutText();
				this.drawMessage(graphics,texts);
				break;
			// Sound prompt shown after the logo. Either answer creates the flame sprites and moves
			// to the title state 6, and updateMusic then starts or stops music to match the
			// answer.
			case 8:
				graphics.setColor(0);
				graphics.fillRect(0,0,this.screenWidth,this.screenHeight);
				graphics.drawImage(GameState.loadImage("issound.png",GameState.imageCache),centerX,centerY,3);
				graphics.drawImage(GameState.loadImage("issoundline.png",GameState.imageCache),centerX,centerY+quarterHeight+eighthHeight,3);
				graphics.drawImage(GameState.loadImage("yes.png",GameState.imageCache),0,this.screenHeight-21,0);
				graphics.drawImage(GameState.loadImage("no.png",GameState.imageCache),this.screenWidth-30,this.screenHeight-21,0);
				graphics.setColor(0);
				// Keys -5, 103 and -6 all accept, the same group the menus use to confirm an
				// entry.
				if(GameState.isHeld(-5) || GameState.isHeld(103) || GameState.isHeld(-6)){
					this.changeState((byte)6);
					GameState.soundOn=true;
					this.createFlames();
					updateMusic();
				}
				if(GameState.isHeld(-7)){
					clearCachesStatic();
					this.changeState((byte)6);
					GameState.soundOn=false;
					this.createFlames();
					updateMusic();
				}
				break;
			// Logo sequence. frameCounter rolls over after 26 paints and advances logoFrame, so
			// logo0.png shows for 25 paints and logo1.png for 26. At logoFrame 2 the cache is
			// dropped and the sound prompt opens. This branch calls GameState.changeState
			// directly, so selectedIndex is left as it is.
			case 0:
				if(++this.frameCounter>25){
					this.frameCounter=0;
					++logoFrame;
				}
				graphics.setColor(16777215);
				graphics.fillRect(0,0,this.screenWidth,this.screenHeight);
				if(logoFrame<2){
					graphics.drawImage(GameState.loadImage("logo"+logoFrame+".png",GameState.imageCache),centerX,centerY,3);
				}else{
					GameState.imageCache=new Hashtable();
					GameState.changeState((byte)8);
				}
				break;
			// Title screen. A frame of -1 means the title sprite has not started, so it is set to
			// frame 0. When frame 0 finishes it switches to frame 1 and stays there.
			case 6:
				graphics.setClip(0,0,this.screenWidth,this.screenHeight);
				graphics.drawImage(GameState.loadImage("menubg.png",GameState.imageCache),centerX,centerY,3);
				Sprite sprite;
				if((sprite=GameState.loadSprite("gamename",GameState.imageCache)).frame==-1){
					sprite.setFrame(0);
				}else if(sprite.frame==0 && sprite.isDone()){
					sprite.setFrame(1);
				}
				sprite.draw(graphics,centerX,centerY-sixteenthHeight,GameState.loadImage(sprite.imageName,GameState.imageCache));
				texts=new String[]{"按任意键继续"};
				// The byte timer is pre-incremented, and the prompt is hidden on every third frame
				// to make it blink. At 127 it is reset to 0, because the next increment would wrap
				// a byte to -128.
				if(++this.blinkTimer%3!=0){
					if(this.blinkTimer>126){
						this.blinkTimer=0;
					}
					textRenderer.draw(graphics,texts[0],centerX,220,3,-1);
				}
				if(GameState.isAnyKeyPressed()){
					this.changeState((byte)1);
					this.resetScroll();
				}
				break;
			case 1:
				this.drawMainMenu(graphics);
				break;
			case 10:
				this.drawContinueMenu(graphics);
				break;
			case 11:
				this.drawOptionsMenu(graphics);
				break;
			case 9:
				break;
			// Story intro of two pages. Each page crawls upward one pixel per frame through style
			// 2. When a page finishes, or key -7 skips it, the next page shows. After page 1 the
			// level grid opens.
			case 20:
				this.loadStartText();
				this.setClipToScreen(graphics);
				graphics.drawImage(GameState.loadImage("bg_1.png",GameState.imageCache),centerX,centerY,3);
				textRenderer.draw(graphics,"跳过",this.screenWidth-25,this.screenHeight-10,3,-1);
				this.drawScrollingText(graphics,new String[]{this.startText[this.textPage]},216,190,(this.screenWidth-216)/2,15,0,textRenderer,-1,(byte)2,(byte)1);
				// textFinishedFlag is true only on the frame the crawl wraps. resetScroll then
				// clears it and forces the next page to be wrapped again.
				if(this.textFinishedFlag){
					this.resetScroll();
					if(this.textPage<1){
						++this.textPage;
					}else{
						this.textPage=0;
						this.changeState((byte)29);
					}
				}
				if(GameState.isHeld(-7)){
					if(this.textPage>=1){
						this.textPage=0;
						this.resetScroll();
						this.changeState((byte)29);
					}else{
						++this.textPage;
						this.resetScroll();
					}
				}
				break;
			// Teardown from a finished game back to the menu, paced by fadeProgress going up by 1
			// each frame. The progress line reaches x = fadeProgress*screenWidth/100, so on a
			// 240-pixel screen the line reaches 120 at step 50.
			case 25:
				this.fadeProgress++;
				graphics.setColor(0);
				graphics.fillRect(0,0,this.screenWidth,this.screenHeight);
				graphics.setColor(16711680);
				// runAction shows hint text at steps 2, 15, 20, 40, 60 and 80. Step 15 reads
				// startText, which step 2 loads, so that order is needed.
				this.runAction(this.fadeProgress);
				if(this.fadeProgress==0){
					if(game.sound!=null){
						game.sound.stop();
					}
					this.resetScroll();	
				}
				graphics.drawLine(0,this.screenHeight-20,this.fadeProgress*this.screenWidth/100,this.screenHeight-20);
				// Step 10 releases the in-game caches and step 30 starts the preloader, so
				// resources are freed before new ones are loaded.
				if(this.fadeProgress==10){
					System.out.println("<<  "+"释放InGame资源"+"   >>");	
					GameState.spriteCache=new Hashtable();
					GameState.imageCache=new Hashtable();
					GameState.tempCache=null;
					clearCachesStatic();
				}else if(this.fadeProgress==30){
					loader.preload();
				}else if(this.fadeProgress>100){
					this.fadeProgress=100;
				}
				// At step 100 the menu is restored and the level reset. Since tickCount is
				// incremented after the reset to 0, it leaves this state at 1.
				if(this.fadeProgress==100){
					GameState.tickCount=0;
					this.fadeProgress=0;
					this.changeState((byte)1);
					updateMusic();
					GameState.resetLevel();
					GameState.optionsCache=new Hashtable();
					this.gameCleared=false;
					System.gc();
				}
				++GameState.tickCount;
				break;
			case 26:
				this.drawModeSelect(graphics);
				break;
			case 27:
				this.drawRestartMenu(graphics);
				break;
			// Endless-mode intro crawl. Skipping with -7 and finishing the crawl both start the
			// endless level in state 15.
			case 28:
				texts=this.getEndlessText();
				this.drawScrollingText(graphics,new String[]{texts[0]},216,190,(this.screenWidth-216)/2,15,0,textRenderer,-1,(byte)2,(byte)1);
				textRenderer.draw(graphics,"跳过",this.screenWidth-20,this.screenHeight-10,3,-1);
				if(GameState.isHeld(-7)){
					GameState.selectedLevel=(byte)(GameState.levelNames.length-1);
					this.changeState((byte)15);
				}
				if(this.textFinishedFlag){
					// A finished crawl and a skip both select the last entry of levelNames, the
					// endless level.
					GameState.selectedLevel=(byte)(GameState.levelNames.length-1);
					this.changeState((byte)15);
				}
				break;
			case 29:
				this.drawLevelGrid(graphics);
				break;
			case 100:
				break;
			case 14:
				this.setClipToScreen(graphics);
				textRenderer.draw(graphics,"返回",this.screenWidth-20,this.screenHeight-10,17,-1);
				texts=new String[]{"暂无信息"};
				textRenderer.draw(graphics,texts[0],95,80,20,-1);
				if(GameState.wasPressed(-7)){
					GameState.imageCache=new Hashtable();
					this.changeState((byte)1);
					this.resetScroll();
				}
				break;
			case 17:
				break;
			// Exit prompt. Any of keys -5, 103 or -6 ends the game, and -7 returns to the main
			// menu.
			case 18:
				graphics.setColor(0);
				graphics.fillRect(0,0,this.screenWidth,this.screenHeight);
				texts=new String[]{"是否退出游戏?","是","否"};
				textRenderer.draw(graphics,texts[0],centerX,centerY-sixteenthHeight,3,-13321228);
				int rightX=this.screenWidth-14;
				textRenderer.draw(graphics,texts[1],14,this.screenHeight-12,3,-13321228);
				textRenderer.draw(graphics,texts[2],rightX,this.screenHeight-12,3,-13321228);
				if(GameState.isHeld(-5) || GameState.isHeld(103) || GameState.isHeld(-6)){
					game.exitGame();
				}
				if(GameState.isHeld(-7)){
					this.changeState((byte)1);
					GameState.imageCache=new Hashtable();
				}
				break;
			case 21:
				break;
			case 22:
				break;
			// Shop with five entries. Music is stopped on every frame the shop is shown. Each
			// entry is clipped to a 27-pixel band, and the image is drawn (btnH-5)*i higher so
			// that band i of the image shows. With btnH 32, entry 2 sits at baseY+64, and the
			// image is drawn at baseY+10, which shows image rows 54 to 80.
			case 101:
				game.sound.stop();
				this.setClipToScreen(graphics);
				byte[] items=new byte[]{0,1,2,3,4};
				byte itemCount=(byte)items.length;
				Image bgA=GameState.loadImage("shopping1.png",GameState.imageCache);
				Image bgB=GameState.loadImage("shopping2.png",GameState.imageCache);
				short btnW=(short)buttonRects[0][2];
				short btnH=(short)(buttonRects[0][3]+5);
				short baseX=(short)(centerX-(btnW>>1));
				// Centers the whole stack of buttons. Five 32-pixel rows span 160 pixels, so the
				// stack starts 80 above centerY.
				short baseY=(short)(centerY-(btnH*itemCount>>1));
				for(byte i=0;i<itemCount;++i){
					graphics.setClip(baseX,baseY+btnH*i,btnW,btnH-5);
					if(i==this.selectedIndex){
						graphics.drawImage(bgA,baseX,baseY+btnH*i-(btnH-5)*i,0);
					}else{
						graphics.drawImage(bgB,baseX,baseY+btnH*i-(btnH-5)*i,0);
					}
					graphics.setClip(0,0,this.screenWidth,this.screenHeight);
				}
				this.drawYesNo(graphics);
				// The cursor wraps with (index±1+count)%count. For example, moving back from 0
				// gives (−1+5)%5 = 4.
				if(GameState.isHeld(116) || GameState.isHeld(-1)){
					this.selectedIndex=(byte)(this.selectedIndex-1);
					this.selectedIndex=(byte)((this.selectedIndex+itemCount)%itemCount);
				}else if(GameState.isHeld(98) || GameState.isHeld(-2)){
					this.selectedIndex++;
					this.selectedIndex=(byte)((this.selectedIndex+itemCount)%itemCount);
				}else if(GameState.isHeld(-7)){
					updateMusic();
					this.changeState((byte)2);
				}else{
					if(GameState.isHeld(-5) || GameState.isHeld(103) || GameState.isHeld(-6)){
						// nextAction records which purchase buyItem started: 2 for the map, 3 for
						// fast-forward, 4 for pay, 5 for supplies and 6 for the screen clear.
						switch(items[this.selectedIndex]){
							case 0:
								// Entries 0 and 3 start a purchase only when unlock flag 0 is 1
								// and their own flag (1 or 2) is still 0. In every other case
								// state 102 explains why not.
								if(GameState.getUnlockFlags()[1]==0 && GameState.getUnlockFlags()[0]==1){
									GameState.buyItem("开启地图",2,"01");
									GameState.nextAction=2;
								}else if(GameState.getUnlockFlags()[1]==0 && GameState.getUnlockFlags()[0]==0){
									this.changeState((byte)102);
								}else if(GameState.getUnlockFlags()[1]==1){
									this.changeState((byte)102);
								}
								break;
							case 1:
								GameState.buyItem("购买军饷（1000军饷）",2,"01");
								GameState.nextAction=4;
								break;
							case 2:
								GameState.buyItem("购买物资（100木100石）",2,"01");
								GameState.nextAction=5;
								break;
							case 3:
								if(GameState.getUnlockFlags()[2]==0 && GameState.getUnlockFlags()[0]==1){
									GameState.buyItem("开启快进",2,"01");
									GameState.nextAction=3;
								}else if(GameState.getUnlockFlags()[2]==0 && GameState.getUnlockFlags()[0]==0){
									this.changeState((byte)102);
								}else if(GameState.getUnlockFlags()[2]==1){
									this.changeState((byte)102);
								}
								break;
							case 4:
								GameState.buyItem("全屏秒杀",2,"01");
								GameState.nextAction=6;
						}
					}
				}
				break;
			// Explains a refused purchase. The first message shows when flag 0 is clear together
			// with either feature flag, and the second when the feature is already open. Key -7
			// returns to the shop.
			case 102:
				game.sound.stop();
				graphics.setClip(0,0,this.screenWidth,this.screenHeight);
				graphics.setColor(0);
				graphics.fillRect(0,0,this.screenWidth,this.screenHeight);
				graphics.setColor(16711680);
				if(GameState.getUnlockFlags()[1]==0 && GameState.getUnlockFlags()[0]==0 || GameState.getUnlockFlags()[2]==0 && GameState.getUnlockFlags()[0]==0){
					graphics.drawString("激活关卡后开启",this.screenWidth>>1,this.screenHeight>>1,17);
				}else{
					graphics.drawString("功能已开启",this.screenWidth>>1,this.screenHeight>>1,17);
				}
				graphics.drawString("返回",this.screenWidth-5,this.screenHeight-5,40);
				if(GameState.isHeld(-7)){
					updateMusic();
					this.changeState((byte)101);
				}
				break;
			// States 103 and 104 show fixed notices. 103 returns to the shop, and 104 returns to
			// mode select.
			case 103:
				game.sound.stop();
				graphics.setClip(0,0,this.screenWidth,this.screenHeight);
				graphics.setColor(0);
				graphics.fillRect(0,0,this.screenWidth,this.screenHeight);
				graphics.setColor(16711680);
				graphics.drawString("此模式不能购买",this.screenWidth>>1,this.screenHeight>>1,17);
				graphics.drawString("返回",this.screenWidth-5,this.screenHeight-5,40);
				if(GameState.isHeld(-7)){
					updateMusic();
					this.changeState((byte)101);
				}
				break;
			case 104:
				game.sound.stop();
				graphics.setClip(0,0,this.screenWidth,this.screenHeight);
				graphics.setColor(0);
				graphics.fillRect(0,0,this.screenWidth,this.screenHeight);
				graphics.setColor(16711680);
				graphics.drawString("请在神州风云模",this.screenWidth>>1,(this.screenHeight>>1)-15,17);
				graphics.drawString("式中开启游戏",this.screenWidth>>1,(this.screenHeight>>1)+15,17);
				graphics.drawString("返回",this.screenWidth-5,this.screenHeight-5,40);
				if(GameState.isHeld(-7)){
					updateMusic();
					this.changeState((byte)26);
				}
				break;
			// End of a game. In endless mode it offers to upload the score and tracks the upload
			// with game.uploading and game.uploadDone. Otherwise it shows the closing picture and
			// story crawl. Every path ends in teardown state 25.
			case 40:
				if(GameState.isUnlocked(GameState.modeEndless)){
					this.setClipToScreen(graphics);
					int score=GameState.points;
					game.sound.stop();
					this.setClipToScreen(graphics);
					graphics.setColor(0);
					graphics.fillRect(0,0,this.screenWidth,this.screenHeight);
					graphics.setColor(-1);
					if(!game.uploadDone){
						if(!game.uploading){
							this.setClipToScreen(graphics);
							graphics.setColor(0);
							graphics.fillRect(0,0,this.screenWidth,this.screenHeight);
							graphics.setColor(-1);
							graphics.drawString("当前积分："+score,centerX>>2,centerY-40,0);
							graphics.drawString("是否提交成绩？",centerX>>2,centerY-20,0);
							graphics.drawString("选择 是 提交成绩",centerX>>2,centerY,0);
							graphics.drawString("选择 否 回主菜单",centerX>>2,centerY+20,0);
							graphics.drawString("选择界面",centerX>>2,centerY+40,0);
							graphics.drawString("是",5,this.screenHeight-22,0);
							graphics.drawString("否",this.screenWidth-5,this.screenHeight-22,24);
							if(GameState.isHeld(-7)){
								game.uploading=false;
								this.changeState((byte)25);
							}else if(GameState.isHeld(-6)){
								if(GameState.confirmPressed()){
									game.uploading=true;
								}
								game.uploadScore(score);
							}
						}
						if(game.uploading){
							this.setClipToScreen(graphics);
							graphics.setColor(0);
							graphics.fillRect(0,0,this.screenWidth,this.screenHeight);
							graphics.setColor(-1);
							graphics.drawString("积分上传中",centerX,centerY-20,17);
							graphics.drawString("请稍候...",centerX,centerY,17);
						}
					}else{
						graphics.drawString("积分上传成功",centerX,centerY,17);
						textRenderer.draw(graphics,"返回",this.screenWidth-20,this.screenHeight-10,3,-1);
						// Both upload flags are cleared before leaving, so the next game starts at
						// the prompt again.
						if(GameState.isHeld(-7)){
							game.uploadDone=false;
							game.uploading=false;
							this.changeState((byte)25);
						}
					}
				}else{
					// In story mode the closing crawl moves up one pixel per frame in a 200×60
					// area starting at y 140, and teardown follows when it has passed.
					this.setClipToScreen(graphics);
					graphics.drawImage(GameState.loadImage("cg_last.png",GameState.imageCache),centerX,quarterHeight,3);
					texts=GameState.loadStrings("storyover.d",GameState.imageCache);
					this.drawScrollingText(graphics,new String[]{texts[0]},200,60,(this.screenWidth-200)/2,140,0,textRenderer,-1,(byte)2,(byte)1);
					if(this.textFinishedFlag){
						this.resetScroll();
						this.changeState((byte)25);
					}
				}
		}
	}
	/**
	 * Two-entry menu for state 10: entry 0 opens the story intro, and entry 1 reloads the quick
	 * save and resumes it. Without a save the cursor cannot move, so only entry 0 can be picked.
	 * It uses the same band-clipping layout as the shop, sized from MenuLayout.rects[0].
	 */
	private void drawContinueMenu(Graphics graphics) {
		graphics.setClip(0,0,this.screenWidth,this.screenHeight);
		this.setClipToScreen(graphics);
		byte[] items=new byte[]{0,1};
		byte itemCount=(byte)items.length;
		Image bgA=GameState.loadImage("select0.png",GameState.imageCache);
		Image bgB=GameState.loadImage("select1.png",GameState.imageCache);
		short btnW=(short)(MenuLayout.rects[0])[2];
		short btnH=(short)(MenuLayout.rects[0][3]+5);
		short baseX=(short)(centerX-(btnW>>1));
		short baseY=(short)(centerY-(btnH*itemCount>>1));
		for(byte i=0;i<itemCount;++i){
			graphics.setClip(baseX,baseY+btnH*i,btnW,btnH-5);
			if(i==this.menuCursor){
				graphics.drawImage(bgB,baseX,baseY+btnH*i-(btnH-5)*i,0);
			}else{
				graphics.drawImage(bgA,baseX,baseY+btnH*i-(btnH-5)*i,0);
			}
			graphics.setClip(0,0,this.screenWidth,this.screenHeight);
		}
		if(!GameState.isHeld(116) && !GameState.isHeld(-1)){
			if(GameState.isHeld(98) || GameState.isHeld(-2)){
				if(this.hasSave){
					this.menuCursor++;
					this.menuCursor=(byte)((this.menuCursor+itemCount)%itemCount);
				}
			}
		}else if(this.hasSave){
			this.menuCursor=(byte)(this.menuCursor-1);
			this.menuCursor=(byte)((this.menuCursor+itemCount)%itemCount);
		}
		if(GameState.isHeld(-5) || GameState.isHeld(103) || GameState.isHeld(-6)){
			switch(items[this.menuCursor]){
				case 0:
					this.changeState((byte)20);
					break;
				case 1:
					// The save is read again at choice time. If the read fails, the menu stays and
					// nothing changes.
					if(this.readQuickSave()){
						this.resumeRequested=true;
						this.changeState((byte)15);
					}else{
						System.out.println("游戏读取出错！");
					}
					break;
			}
		}
	}
	/**
	 * Called every frame of state 20. loadStrings takes the cache as an argument, so repeat calls
	 * can be served from GameState.imageCache.
	 */
	private void loadStartText() {
		this.startText=GameState.loadStrings("jqstart.d",GameState.imageCache);
	}
	/**
	 * Level grid of two rows of four cells, where only the first seven indices are drawn. Cell i
	 * sits at row i/4 and column i%4, at x = 15+(25+cellW)*column and y = 45+(30+cellH)*row. For
	 * example, with 40-pixel cells the columns fall at x 15, 80, 145 and 210. The selection box
	 * follows selectedIndex, and indices above 3 map to row 1.
	 */
	private void drawLevelGrid(Graphics graphics) {
		this.setClipToScreen(graphics);
		Image tagImage;
		// The background and the two soft-key labels are drawn only when tagbj.png loads.
		if((tagImage=GameState.loadImage("tagbj.png",GameState.imageCache))!=null)
		{
			graphics.drawImage(GameState.loadImage("choosepointsbj.png",GameState.imageCache),centerX,centerY,3);
			graphics.drawImage(tagImage,centerX,10+(tagImage.getHeight()>>1),3);
			textRenderer.draw(graphics,"确定",20,this.screenHeight-10,3,-1);
			textRenderer.draw(graphics,"返回",this.screenWidth-20,this.screenHeight-10,3,-1);
		}
		Image lockImage=GameState.loadImage("ck0.png",GameState.imageCache);
		Image openImage=GameState.loadImage("ck1.png",GameState.imageCache);
		Image itemIcon=GameState.loadImage("item_0.png",GameState.imageCache);
		Sprite levelIcons=GameState.loadSprite("levelicon",GameState.imageCache);
		Sprite highlightBox=GameState.loadSprite("xuanzekuang",GameState.imageCache);
		itemIcon=GameState.loadImage("bottombj.png",GameState.imageCache);
		short cellW=(short)lockImage.getWidth();
		short cellH=(short)lockImage.getHeight();
		short rowGap=(short)(30+cellH);
		short offsetX=(short)(15+(cellW>>1));
		short offsetY=(short)(15+30+(cellH>>1));
		short colGap=(short)(25+cellW);
		// For example, with unlockedLevel 2, cells 0, 1 and 2 are open and cells 3 to 6 are
		// locked.
		for(byte i=0;i<this.levelUnlocked.length;++i){
			if(i<=this.unlockedLevel){
				this.levelUnlocked[i]=true;
			}else{
				this.levelUnlocked[i]=false;
			}
		}
		for(byte row=0;row<2;++row){
			for(byte col=0;col<4;++col){
				// An index of 7 would be the eighth cell, which is skipped because the grid has
				// seven levels.
				if(row*4+col<7){
					if(this.levelUnlocked[row*4+col]){
						graphics.drawImage(openImage,15+(25+cellW)*col,45+(30+cellH)*row,0);
						graphics.drawImage(GameState.loadImage("item_"+(row*4+col)+".png",GameState.imageCache),offsetX+colGap*col,offsetY+rowGap*row,3);
					}else{
						graphics.drawImage(lockImage,15+(25+cellW)*col,45+(30+cellH)*row,0);
						graphics.drawImage(GameState.loadImage("itemlock.png",GameState.imageCache),offsetX+colGap*col,offsetY+rowGap*row,3);
					}
					levelIcons.draw(graphics,row*4+col,15+(25+cellW)*col-1,45+cellH+(30+cellH)*row,GameState.loadImage(levelIcons.imageName,GameState.imageCache),true);
					highlightBox.draw(graphics,16+(25+cellW)*(this.selectedIndex>3? this.selectedIndex-4 : this.selectedIndex),44+(30+cellH)*(this.selectedIndex>3? 1 : 0),GameState.loadImage(highlightBox.imageName,GameState.imageCache));
				}
			}
		}
		// levelinif.d holds two strings per level, and the title of level n is at index 2n. A
		// locked level shows "?" instead.
		String[] texts=this.getLevelText();
		try{
			textRenderer.draw(graphics,this.levelUnlocked[this.selectedIndex]? texts[this.selectedIndex<<1] : "?",centerX,25,3,this.levelUnlocked[this.selectedIndex]? -1 : -65536);
		}
		catch(Exception e){
			textRenderer.draw(graphics,"绘制关卡信息报错！",centerX,15,3,-16765652);
		}
		// Left and right wrap through all seven cells, including locked ones. Each move clears the
		// scroll state and the string cache.
		if(GameState.isHeld(-3) || GameState.isHeld(102)){
			this.selectedIndex=(byte)(this.selectedIndex-1);
			this.selectedIndex=(byte)((this.selectedIndex+this.levelUnlocked.length)%this.levelUnlocked.length);
			this.resetScroll();
			clearCachesStatic();
		}else if(GameState.isHeld(-4) || GameState.isHeld(104)){
			this.selectedIndex++;
			this.selectedIndex=(byte)((this.selectedIndex+this.levelUnlocked.length)%this.levelUnlocked.length);
			this.resetScroll();
			clearCachesStatic();
		}else if(GameState.isHeld(-5) || GameState.isHeld(103) || GameState.isHeld(-6)){
			// Locked levels ignore the confirm keys and only log.
			if(this.levelUnlocked[(int)this.selectedIndex]){
			
				// In continue mode, choosing the level read from the save resumes it. Choosing any
				// other unlocked level starts it fresh with resumeRequested false.
				if(GameState.isUnlocked(GameState.modeContinue)){
					if(this.lastLevel==this.selectedIndex){
						System.out.println("从上一次保存记录loadgame");
						this.resumeRequested=true;
						this.resetScroll();
						clearCachesStatic();
						this.changeState((byte)15);
					}else{
						GameState.selectedLevel=(byte)this.selectedIndex;
						this.resumeRequested=false;
						this.resetScroll();
						clearCachesStatic();
						this.changeState((byte)15);
						System.out.println("当前关卡重新开始");
					}
				}else{
					GameState.selectedLevel=(byte)this.selectedIndex;
					this.resetScroll();
					clearCachesStatic();
					this.changeState((byte)15);
				}
				System.out.println("确定load →"+this.selectedIndex);
			}else{
				System.out.println("当前剧情没有被开启");
			}
		}else if(GameState.isHeld(-7)){
			this.changeState((byte)26);
			GameState.imageCache=new Hashtable();
			clearCachesStatic();
		}
	}
	/**
	 * Returns the teardown counter to 0, so the next visit to state 25 starts its sequence at step
	 * 1.
	 */
	private void resetSelection(){
		this.fadeProgress=(byte)0;
		this.gameCleared=false;
	}
	/**
	 * In-game options for state 11. Panels come from pt0 and pt1, stacked with a 5-pixel gap, and
	 * each label is cut from pms0 or pms1. Most actions here call GameState.changeState directly,
	 * so selectedIndex is kept. Entry 5 asks for confirmation before ending the game through
	 * teardown state 25.
	 */
	private void drawOptionsMenu(Graphics graphics) {
		graphics.setClip(0,0,this.screenWidth,this.screenHeight);
		this.setClipToScreen(graphics);
		graphics.drawImage(GameState.loadImage("choosepointsbj.png",GameState.optionsCache),centerX,centerY,3);
		byte[] items=new byte[]{0,1,2,3,4,5};
		byte[] endlessItems=new byte[]{0,2,3,4,5};
		// In endless mode, entry 1 is left out, so optionsCursor indexes activeItems and not the
		// raw ids. Each id also selects its label slice in LayoutTable.sizes and the pms images.
		byte itemCount=(byte)(GameState.isUnlocked(GameState.modeEndless)? endlessItems.length : items.length);
		byte[] activeItems=GameState.isUnlocked(GameState.modeEndless)? endlessItems : items;
		// Keeps the cursor in range when the entry count drops from six to five.
		this.optionsCursor=(byte)(this.optionsCursor%itemCount);
		// For example, a 30-pixel pt0 gives 35-pixel rows, and six rows start 105 pixels above
		// centerY.
		short spacing=(short)(5+GameState.loadImage("pt0.png",GameState.optionsCache).getHeight());
		short panelW=(short)GameState.loadImage("pt0.png",GameState.optionsCache).getWidth();
		short baseY=(short)(centerY-(spacing*itemCount>>1));
		short subLabelX=(short)(centerX-(GameState.loadImage("pms0.png",GameState.optionsCache).getWidth()>>1));
		// Labels are centered inside each panel using the height of the first entry in
		// LayoutTable.sizes.
		short subLabelY=(short)(baseY+(spacing-5>>1)-(LayoutTable.sizes[0][3]>>1));
		if(!this.confirmPending){
			for(byte i=0;i<itemCount;++i){
				if(i==this.optionsCursor){
					graphics.setClip(centerX-(panelW>>1),baseY+spacing*i,panelW,spacing-5);
					graphics.drawImage(GameState.loadImage("pt1.png",GameState.optionsCache),centerX-(panelW>>1),baseY+spacing*i,0);
					graphics.setClip(subLabelX,subLabelY+spacing*i,LayoutTable.sizes[activeItems[i]][2],LayoutTable.sizes[activeItems[i]][3]);
					// The label image is shifted up by height×id. This lines up the slice for each
					// id only when every row in LayoutTable.sizes has the same height.
					graphics.drawImage(GameState.loadImage("pms1.png",GameState.optionsCache),subLabelX,subLabelY+spacing*i-LayoutTable.sizes[activeItems[i]][3]*activeItems[i],0);
				}else{
					graphics.setClip(centerX-(panelW>>1),baseY+spacing*i,panelW,spacing-5);
					graphics.drawImage(GameState.loadImage("pt0.png",GameState.optionsCache),centerX-(panelW>>1),baseY+spacing*i,0);
					graphics.setClip(subLabelX,subLabelY+spacing*i,LayoutTable.sizes[activeItems[i]][2],LayoutTable.sizes[activeItems[i]][3]);
					graphics.drawImage(GameState.loadImage("pms0.png",GameState.optionsCache),subLabelX,subLabelY+spacing*i-LayoutTable.sizes[activeItems[i]][3]*activeItems[i],0);
				}
				graphics.setClip(0,0,this.screenWidth,this.screenHeight);
			}
			this.drawYesNo(graphics);
		}else{
			String[] texts=new String[]{"是否确定返回?","是","否"};
			textRenderer.draw(graphics,texts[0],centerX,centerY-sixteenthHeight,3,-13321228);
			textRenderer.draw(graphics,texts[1],eighthWidth>>1,this.screenHeight-12,3,-13321228);
			textRenderer.draw(graphics,texts[2],this.screenWidth-(eighthWidth>>1),this.screenHeight-12,3,-13321228);
		}
		graphics.setColor(16711935);
		if(!this.confirmPending){
			if(GameState.isHeld(-1) || GameState.isHeld(116)){
				if(this.confirmPending){
					return;
				}
				this.optionsCursor=(byte)(this.optionsCursor-1);
				this.optionsCursor=(byte)((this.optionsCursor+activeItems.length)%activeItems.length);
			}else if(GameState.isHeld(-2) || GameState.isHeld(98)){
				if(this.confirmPending){
					return;
				}
				this.optionsCursor++;
				this.optionsCursor=(byte)((this.optionsCursor+activeItems.length)%activeItems.length);
			}else if(GameState.isHeld(-7)){
				GameState.changeState(returnState);
				this.resetSelection();
				updateMusic();
			}else if(GameState.isHeld(-5) || GameState.isHeld(103) || GameState.isHeld(-6)){
				if(this.confirmPending){
					return;
				}
				// The switch uses the id, not the cursor position, so in endless mode cursor 1
				// selects id 2, the save action.
				switch(activeItems[this.optionsCursor]){
					case 0:
						GameState.changeState(returnState);
						this.resetSelection();
						updateMusic();
						break;
					case 2:
						game.saveGame();
						this.resetSelection();
						break;
					case 3:
						GameState.changeState((byte)23);
						this.resetSelection();
						break;
					case 4:
						GameState.changeState((byte)24);
						this.resetSelection();
						break;
					case 5:
						this.confirmPending=true;
						break;
					case 1:
						System.out.println("ssssssssssssssssssssssssssssssss");		
						// Entry 1 resumes from the quick save only when selectedStage is at least
						// 1 and the save can be read. Otherwise it still enters state 15, without
						// resume.
						if(GameState.selectedStage>=1 && this.readQuickSave()){
							System.out.println("aaaaaaaaaaaaaaaaaaaaaaa");	
							this.resumeRequested=true;
							this.changeState((byte)15);
						}else{
							System.out.println("bbbbbbbbbbbbbbbbbbbbbb");	
							this.changeState((byte)15);
						}
						break;
				}
			}
		}else if(this.confirmPending){
			// While the end-game question is open, -7 dismisses it and -6 leaves through teardown.
			// The confirm group is not used here.
			if(GameState.isHeld(-7)){
				if(this.confirmPending){
					this.confirmPending=false;
				}
			}else if(GameState.isHeld(-6) && this.confirmPending){
				this.confirmPending=false;
				GameState.changeState((byte)25);
				this.resetSelection();
			}
		}
	}
	/**
	 * Replaces the flame array with eight new sprites, each made from the data loadSpriteData
	 * returns for ui_fire.sprite, drawn with ui_fire.png.
	 */
	private void createFlames() {
		this.flameSprites=new Sprite[8];
		for(int i=0;i<this.flameSprites.length;++i){
			if(this.flameSprites[i]==null){
				this.flameSprites[i]=new Sprite(GameState.loadSpriteData("ui_fire.sprite",GameState.imageCache),"ui_fire.png");
			}
		}
	}
	/**
	 * Main menu with five entries. The title sprite is held on frame 1, and the flames are drawn
	 * along the bottom edge at x = 40+80i, so the eight flames span x 40 to 600. Up/down and
	 * left/right keys both move the static cursor.
	 */
	private void drawMainMenu(Graphics graphics) {
		graphics.setClip(0,0,this.screenWidth,this.screenHeight);
		graphics.drawImage(GameState.loadImage("menubg.png",GameState.imageCache),centerX,centerY,3);
		Image menuText=GameState.loadImage("menustr.png",GameState.imageCache);
		for(byte i=0;i<(byte)this.flameSprites.length;++i){
			this.flameSprites[i].draw(graphics,40+i*80,this.screenHeight,GameState.loadImage(this.flameSprites[i].imageName,GameState.imageCache));
		}
		byte[] items=new byte[]{0,1,2,3,4};
		byte itemCount=(byte)items.length;
		short baseX=(short)(centerX-30);
		short baseY=(short)(this.screenHeight-eighthHeight-sixteenthHeight);
		Sprite titleSprite;
		// Forces frame 1 even when the title screen left the sprite elsewhere.
		if((titleSprite=GameState.loadSprite("gamename",GameState.imageCache)).frame!=1){
			titleSprite.setFrame(1);
		}
		titleSprite.draw(graphics,centerX,centerY-sixteenthHeight,GameState.loadImage(titleSprite.imageName,GameState.imageCache));
		Sprite frameSprite=GameState.loadSprite("menu_kuang",GameState.imageCache);
		int textH=menuText.getHeight();
		// menustr.png stacks the five labels vertically, and the clip shows slice mainMenuCursor.
		// For example, a 100-pixel image gives 20-pixel slices, and entry 3 draws the image 60
		// pixels above baseY. mainMenuCursor is static, so the cursor position survives re-entering
		// the menu.
		frameSprite.draw(graphics,centerX,baseY+(textH/items.length>>1),GameState.loadImage(frameSprite.imageName,GameState.imageCache));
		graphics.setClip(baseX,baseY,menuText.getWidth(),textH/items.length);
		graphics.drawImage(menuText,baseX,baseY-textH/items.length*mainMenuCursor,0);
		graphics.setClip(0,0,this.screenWidth,this.screenHeight);
		// Moving forward wraps from 4 to 0, and moving back wraps from 0 to (0-1+5)%5 = 4.
		if(GameState.isHeld(-2) || GameState.isHeld(98) || GameState.isHeld(-4) || GameState.isHeld(104)){
			mainMenuCursor=(mainMenuCursor+1)%itemCount;
		}
		if(GameState.isHeld(-1) || GameState.isHeld(116) || GameState.isHeld(-3) || GameState.isHeld(102)){
			mainMenuCursor=(mainMenuCursor-1+itemCount)%itemCount;
		}
		if(GameState.isHeld(-5) || GameState.isHeld(103) || GameState.isHeld(-6)){
			switch(items[mainMenuCursor]){
				case 0:
					// These three calls each run their setup and GameState.changeState in turn,
					// and 26 is the state left set. Its setup also resets the image cache, text
					// scroll and string data.
					this.changeState((byte)15);
					this.changeState((byte)10);
					this.changeState((byte)26);
					GameState.spriteCache=new Hashtable();
					break;
				case 1:
					// Each menu exit drops the image cache so the next screen loads only its own
					// images.
					this.changeState((byte)3);
					GameState.imageCache=new Hashtable();
					break;
				case 2:
					this.changeState((byte)4);
					GameState.imageCache=new Hashtable();
					this.resetScroll();
					break;
				case 3:
					this.changeState((byte)5);
					GameState.imageCache=new Hashtable();
					this.resetScroll();
					break;
				case 4:
					this.changeState((byte)18);
					GameState.imageCache=new Hashtable();
					break;
				case 5:
					try {
						((MIDlet)game.midlet).platformRequest("http://portal.example/go/game");
					}catch(ConnectionNotFoundException e){
						e.printStackTrace();
					}
					game.exitGame();
					break;
				case 6:
					game.showExtras();
					break;
				case 7:
					game.showInfo();
					break;
			}
		}
	}
	/**
	 * Mode select with two entries: story leads to the restart menu, and endless leads to its
	 * intro or to notice 104. The selected row slides right 5 pixels per frame up to 50, so it
	 * reaches full offset after 10 frames. Changing selection resets the slide.
	 */
	private void drawModeSelect(Graphics graphics) {
		this.setClipToScreen(graphics);
		graphics.drawImage(GameState.loadImage("modechoosebg.png",GameState.imageCache),centerX,centerY,3);
		this.drawYesNo(graphics);
		Sprite sprite;
		Image spriteImage=GameState.loadImage((sprite=GameState.loadSprite("modechoose",GameState.imageCache)).imageName,GameState.imageCache);
		Image menuText;
		int textW=(menuText=GameState.loadImage("choosemodestr.png",GameState.imageCache)).getWidth();
		// choosemodestr.png holds four label slices, each a quarter of its height. An unselected
		// entry i shows slice i, and a selected one shows slice 2+i.
		int textSliceH=menuText.getHeight()>>2;
		sprite.draw(graphics,0,centerX,20,spriteImage,true);
		graphics.drawImage(GameState.loadImage("choosemode_tag.png",GameState.imageCache),centerX,55,3);
		this.slideOffset+=5;
		if(this.slideOffset>50){
			this.slideOffset=50;
		}
		for(byte i=0;i<2;++i){
			if(this.selectedIndex==i){
				sprite.draw(graphics,2,this.screenWidth+this.slideOffset,centerY-eighthHeight+quarterHeight*i,spriteImage,true);
				graphics.setClip(105+this.slideOffset,110+i*60,textW,textSliceH);
				// For example, with 20-pixel slices, selected entry 1 clips at y 170 and draws the
				// image at 110, which shows rows 60 to 79, that is, slice 3.
				graphics.drawImage(menuText,105+this.slideOffset,110+i*60-(textSliceH<<1)-textSliceH*i,0);
			}else{
				sprite.draw(graphics,1,this.screenWidth,centerY-eighthHeight+quarterHeight*i,spriteImage,true);
				graphics.setClip(105,110+i*60,textW,textSliceH);
				graphics.drawImage(menuText,105,110+i*60-textSliceH*i,0);
			}
			graphics.setClip(0,0,this.screenWidth,this.screenHeight);
		}
		String[] options=new String[]{"万里长歌","往事豪情"};
		if(GameState.isHeld(-1) || GameState.isHeld(116)){
			this.slideOffset=0;
			this.selectedIndex=(byte)(this.selectedIndex-1);
			this.selectedIndex=(byte)((this.selectedIndex+options.length)%options.length);
		}else if(GameState.isHeld(-2) || GameState.isHeld(98)){
			this.slideOffset=0;
			++this.selectedIndex;
			this.selectedIndex=(byte)((this.selectedIndex+options.length)%options.length);
		}else{
			if(GameState.isHeld(-5) || GameState.isHeld(103) || GameState.isHeld(-6)){
				switch(this.selectedIndex){
					case 0:
						GameState.setMode(GameState.modeStory);
						this.changeState((byte)27);
						break;
					case 1:
						GameState.setMode(GameState.modeEndless);
						// Endless mode needs unlock flag 0 to be 1. Otherwise state 104 explains how
						// to open it.
						if(GameState.unlockedFlags[0]!=1){
							this.changeState((byte)104);
						}else{
							this.changeState((byte)28);
						}
						break;
				}
			}else if(GameState.isHeld(-7)){
				this.changeState((byte)1);
			}
		}
	}
	/**
	 * Restart menu for state 27, with entry 0 for a new game and entry 1 to continue. Like the
	 * continue menu, its cursor only moves when a save exists.
	 */
	private void drawRestartMenu(Graphics graphics) {
		this.setClipToScreen(graphics);
		byte[] items=new byte[]{0,1};
		byte itemCount=(byte)items.length;
		Image bgA=GameState.loadImage("select0.png",GameState.imageCache);
		Image bgB=GameState.loadImage("select1.png",GameState.imageCache);
		short btnW=(short)(MenuLayout.rects[0][2]);
		short btnH=(short)(MenuLayout.rects[0][3]+5);
		short baseX=(short)(centerX-(btnW>>1));
		short baseY=(short)(centerY-(btnH*itemCount>>1));
		for(byte i=0;i<itemCount;++i){
			graphics.setClip(baseX,baseY+btnH*i,btnW,btnH-5);
			if(i==this.selectedIndex){
				graphics.drawImage(bgB,baseX,baseY+btnH*i-(btnH-5)*i,0);
			}else{
				graphics.drawImage(bgA,baseX,baseY+btnH*i-(btnH-5)*i,0);
			}
			graphics.setClip(0,0,this.screenWidth,this.screenHeight);
		}
		// Overwrite prompt. Only key -6 accepts: it resets unlockedLevel to 0, sets the new-game
		// flags and opens the story intro. Key -7 closes the prompt.
		if(this.restartConfirm){
			graphics.setColor(0);
			this.setClipToScreen(graphics);
			graphics.fillRect(0,0,this.screenWidth,this.screenHeight);
			String[] texts=new String[]{"是否重新开始?","选择重新开始将覆盖记录!","是","否"};
			textRenderer.draw(graphics,texts[0],centerX,centerY-10,3,-1);
			textRenderer.draw(graphics,texts[1],centerX,centerY+10,3,-1);
			int rightX=this.screenWidth-14;
			textRenderer.draw(graphics,texts[2],14,this.screenHeight-12,3,-13321228);
			textRenderer.draw(graphics,texts[3],rightX,this.screenHeight-12,3,-13321228);
			this.setClipToScreen(graphics);
			if(GameState.isHeld(-6)){
				this.restartConfirm=false;
				this.unlockedLevel=0;
				game.startNew=true;
				GameState.startMode(GameState.modeNewGame);
				this.changeState((byte)20);
			}else if(GameState.isHeld(-7)){
				this.restartConfirm=false;
			}
		}else{
			this.drawYesNo(graphics);
			if(GameState.isHeld(116) || GameState.isHeld(-1)){
				if(this.hasSave){
					this.selectedIndex=(byte)(this.selectedIndex-1);
					this.selectedIndex=(byte)((this.selectedIndex+itemCount)%itemCount);
				}
			}else if(GameState.isHeld(98) || GameState.isHeld(-2)){
				if(this.hasSave){
					++this.selectedIndex;
					this.selectedIndex=(byte)((this.selectedIndex+itemCount)%itemCount);
				}
			}else if(GameState.isHeld(-7)){
				this.changeState((byte)26);
			}else if(GameState.isHeld(-5) || GameState.isHeld(103) || GameState.isHeld(-6)){
				switch(items[this.selectedIndex]){
					case 0:
						// Without a save there is nothing to overwrite, so a new game starts at
						// once.
						if(this.hasSave){
							this.restartConfirm=true;
							System.out.println("是否重新开始");
						}else{
							game.startNew=true;
							GameState.startMode(GameState.modeNewGame);
							this.changeState((byte)20);
						}
						break;
					case 1:
						// Continue goes to the level grid in continue mode, where choosing
						// lastLevel resumes the save.
						if(this.hasSave){
							GameState.startMode(GameState.modeContinue);
							this.changeState((byte)29);
						}else{
							System.out.println("游戏读取出错！");
						}
						break;
				}
			}
		}
	}
	/**
	 * Shows a help or about page with page-by-page scrolling. resetScroll runs before leaving so
	 * the next text is wrapped again. Pages opened from the options menu (state 24) return there,
	 * and all others return to the main menu.
	 */
	private void drawMessage(Graphics graphics, String[] text) {
		this.setClipToScreen(graphics);
		graphics.drawImage(GameState.loadImage("modechoosebg.png",GameState.imageCache),centerX,centerY,3);
		textRenderer.draw(graphics,"返回",this.screenWidth-20,this.screenHeight-10,3,-1);
		graphics.setClip(0,0,this.screenWidth,this.screenHeight);
		graphics.setClip(0,0,GameState.screenWidth,GameState.screenHeight);
		this.drawScrollingText(graphics,text,216,190,(this.screenWidth-216)/2,15,0,textRenderer,-1,(byte)1,(byte)1);
		if(GameState.wasPressed(-7)){
			this.resetScroll();
			if(GameState.state==24){
				this.changeState((byte)11);
			}else{
				this.changeState((byte)1);
			}
			clearCachesStatic();
		}
	}
	/**
	 * Draws text in a clipped area using one of three styles. Style 0 scrolls line by line, style
	 * 1 scrolls a page at a time, and style 2 is an automatic upward crawl. The first call after
	 * resetScroll wraps rawText. Later calls reuse wrappedLines and ignore what rawText holds, so
	 * callers must call resetScroll when the text changes.
	 */
	public final void drawScrollingText(Graphics graphics,String[] rawText,int areaWidth,int areaHeight,int originX,int originY,int offsetX,TextRenderer renderer,int color,byte style,byte direction) {
		if(rawText==null){
			return;
		}
		int rawLineCount=rawText.length;
		int lineH=renderer.lineHeight();
		// Each raw string is wrapped to areaWidth, and all pieces are joined into one array in
		// order.
		if(this.wrappedLines==null){
			Vector wrappedChunks=new Vector();
			int totalWrapped=0;
			for(int i=0;i<rawLineCount;++i){
				String[] wrapped=TextWrapper.wrap(rawText[i],areaWidth,renderer);
				wrappedChunks.addElement(wrapped);
				totalWrapped+=wrapped.length;
			}
			String[] wrapped=new String[totalWrapped];
			int index=0;
			for(int i=0;i<rawLineCount;++i){
				String[] chunk=(String[])wrappedChunks.elementAt(i);
				for(int j=0;j<chunk.length;++j){
					wrapped[index]=chunk[j];
					++index;
				}
			}
			this.wrappedLines=wrapped;
			this.textScroll=0;
			// For example, a 190-pixel area with 12-pixel lines gives 15 lines per page.
			this.linesPerPage=areaHeight/lineH;
			// Paging is turned on only when there are more lines than linesPerPage. With 15 lines
			// per page, 15 lines stay fixed and 16 lines scroll.
			if(this.linesPerPage>this.wrappedLines.length-1){
				this.scrollable=false;
				this.canScrollUp=false;
				this.canScrollDown=false;
			}else{
				this.scrollable=true;
				this.canScrollUp=false;
				this.canScrollDown=true;
			}
			// pageCount is lines divided by linesPerPage, rounded up. For example, 40 lines at 15
			// per page give 2 full pages and a remainder of 10, so 3 pages.
			if(this.scrollable){
				int pages=this.wrappedLines.length/this.linesPerPage;
				if(this.wrappedLines.length%this.linesPerPage==0){
					this.pageCount=pages;
				}else{
					this.pageCount=pages+1;
				}
			}
			this.pageIndex=0;
			// The crawl starts with its first line just below the area.
			this.textY=originY+areaHeight;
		}
		switch(style){
			case 0:
				if(direction!=0){
					if((GameState.isHeld(-2) || GameState.isHeld(98)) && this.scrollable){
						++this.textScroll;
						// Line scrolling is clamped so at least the last two lines stay in view,
						// and it never goes below 0.
						if(this.textScroll>=this.wrappedLines.length-2){
							this.textScroll=this.wrappedLines.length-2;
						}
					}
					if(GameState.isHeld(-1) || GameState.isHeld(116) && this.scrollable){
						this.textScroll=this.textScroll-1;
						if(this.textScroll<=0){
							this.textScroll=0;
						}
					}
				}
				for(int i=0;i<this.wrappedLines.length;++i){
					graphics.setClip(originX,originY,areaWidth,areaHeight);
					renderer.draw(graphics,this.wrappedLines[i],originX,originY+lineH*i-this.textScroll*lineH,20,-1);
				}

				graphics.setClip(0,0,this.screenWidth,this.screenHeight);
				break;
			case 1:
				// Page mode converts the page index to a line offset. For example, page 2 at 15
				// lines per page shifts the text up 30 lines. The flags record whether another
				// page exists in each direction.
				if(!GameState.isHeld(-2) && (!GameState.isHeld(98) || !this.scrollable)){
					if(GameState.isHeld(-1) || GameState.isHeld(116) && this.scrollable){
						this.pageIndex=this.pageIndex-1;
						if(this.pageIndex<=0){
							this.pageIndex=0;
							this.canScrollUp=false;
						}else{
							this.canScrollUp=true;
						}
						if(this.pageIndex>=this.pageCount-1){
							this.canScrollDown=false;
						}else{
							this.canScrollDown=true;
						}
						this.textScroll=this.pageIndex*this.linesPerPage;
					}
				}else{
					this.pageIndex++;
					if(this.pageIndex>=this.pageCount-1){
						this.pageIndex=this.pageCount-1;
						this.canScrollDown=false;
					}else{
						this.canScrollDown=true;
					}
					if(this.pageIndex<=0){
						this.pageIndex=0;
						this.canScrollUp=false;
					}else{
						this.canScrollUp=true;
					}
					this.textScroll=this.pageIndex*this.linesPerPage;
				}
				for(int i=0;i<this.wrappedLines.length;++i){
					graphics.setClip(originX,originY,areaWidth,areaHeight);
					renderer.draw(graphics,this.wrappedLines[i],originX,originY+lineH*i-this.textScroll*lineH,20,-1);
				}
				graphics.setClip(0,0,this.screenWidth,this.screenHeight);
				renderer.draw(graphics,"返回",this.screenWidth-5,this.screenHeight-5,40,-1);
				graphics.setClip(0,0,GameState.screenWidth,GameState.screenHeight);
				break;
			case 2:
				// direction is the number of pixels moved per call.
				this.textY-=direction;
				// The crawl ends when the whole block has passed above originY. For example, with
				// originY 15, areaHeight 190 and 10 lines of 12 pixels, it starts at 205 and ends
				// at -105, after 310 calls at one pixel per call. The flag is then true for that
				// call only.
				if(this.textY<=originY-this.wrappedLines.length*lineH){
					this.textY=originY+areaHeight;
					this.textFinishedFlag=true;
				}else{
					this.textFinishedFlag=false;
				}
				for(int i=0;i<this.wrappedLines.length;++i){
					graphics.setClip(originX,originY,areaWidth,areaHeight);
					renderer.draw(graphics,this.wrappedLines[i],originX,this.textY+lineH*i,20,-1);
				}
				graphics.setClip(0,0,this.screenWidth,this.screenHeight);
		}
	}
	/**
	 * Clears the wrap and page state so the next drawScrollingText call wraps its text again.
	 * textY is left as it is because that call sets it again.
	 */
	public final void resetScroll(){
		this.textScroll=0;
		this.wrappedLines=null;
		this.scrollable=false;
		this.linesPerPage=0;
		this.pageCount=0;
		this.pageIndex=0;
		this.textFinishedFlag=false;
		
	}
	/**
	 * Marquee label drawn inside a clip that ends at x. nameScroll grows by 2 each call until the
	 * text's right edge, x - nameScroll + width, reaches 0, and then restarts. For example, at x
	 * 100 with 60-pixel text it restarts when nameScroll reaches 160, after 80 calls.
	 */
	public final void drawScrollingLabel(Graphics graphics,int x,int y,int clipWidth,int clipHeight,String text,int anchor,int color) {
		int textW=textRenderer.textWidth(text);
		graphics.setClip(x-clipWidth,y,clipWidth,20);
		if(x-this.nameScroll+textW<=0){
			this.nameScroll=0;
		}else{
			this.nameScroll+=2;
		}
		textRenderer.draw(graphics,text,x-this.nameScroll,y,20,color);
		this.setClipToScreen(graphics);
	}
	/**
	 * Resets the marquee together with the string and image caches.
	 */
	public final void clearCaches(){
		this.nameScroll=0;
		clearCachesStatic();
		GameState.imageCache=new Hashtable();
	}
	/**
	 * Rewrites the whole save. Record 1 holds, in order: unlockedLevel, level and stage as bytes,
	 * then gold, score, power and energy as shorts, then a unit count and, for each unit, its
	 * name, x, y, level and image name. Records 2 to 4 hold playTime, kills and bonus as decimal
	 * strings. loadProgress reads the fields in this same order.
	 */
	public final void saveProgress() {
		RecordStore recordStore=null;
		try{
			(recordStore=RecordStore.openRecordStore("N73tafang",true)).closeRecordStore();
			// Opening with create set and closing first means the store exists and is closed,
			// because deleteRecordStore throws if the store is missing or still open. After
			// deletion the new records are numbered again from 1.
			RecordStore.deleteRecordStore("N73tafang");
			ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
			DataOutputStream dataOutputStream=new DataOutputStream(byteArrayOutputStream);
			this.savedLevel=(int)GameState.selectedLevel;
			this.savedStage=(int)GameState.selectedStage;
			this.savedGold=(int)GameState.gold;
			this.savedPower=(int)GameState.power;
			this.savedScore=(int)GameState.score;
			this.savedEnergy=(int)GameState.energy;
			// Saving never lowers the unlock level, and it raises it to the level being played.
			if(GameState.selectedLevel>this.unlockedLevel){
				this.unlockedLevel=GameState.selectedLevel;
			}
			dataOutputStream.writeByte(this.unlockedLevel);
			dataOutputStream.writeByte(this.savedLevel);
			dataOutputStream.writeByte(this.savedStage);
			// writeShort keeps only the low 16 bits, so a value must stay within -32768..32767 to
			// read back unchanged. For example, gold 70000 would read back as 4464.
			dataOutputStream.writeShort(this.savedGold);
			System.out.println("2222222222222222222");
			dataOutputStream.writeShort(this.savedScore);
			dataOutputStream.writeShort(this.savedPower);
			dataOutputStream.writeShort(this.savedEnergy);
			// The count must come before the unit records, so a first pass counts exactly the
			// units the second pass writes. Both passes use the same filter: units that have not
			// left and whose type appears in Unit.SAVED_TYPES.
			short count=(short)0;
			for(short i=0;i<GameState.unitCount;++i){
				Unit unit;
				if(!(unit=(Unit)GameState.units.elementAt(i)).hasLeft()){
					byte unitType=unit.getType();
					for(int j=0;j<Unit.SAVED_TYPES.length;++j){
						if(unitType==Unit.SAVED_TYPES[j]){
							++count;
						}
					}
				}
			}
			dataOutputStream.writeShort(count);
			for(short i=0;i<GameState.unitCount;++i){
				Unit unit;
				if(!(unit=(Unit)GameState.units.elementAt(i)).hasLeft()){
					byte unitType=unit.getType();
					for(int j=0;j<Unit.SAVED_TYPES.length;++j){
						if(unitType==Unit.SAVED_TYPES[j]){
							dataOutputStream.writeUTF(unit.getName());
							dataOutputStream.writeShort(unit.getX());
							dataOutputStream.writeShort(unit.getY());
							dataOutputStream.writeByte(unit.getLevel());
							dataOutputStream.writeUTF(unit.getSprite().imageName);
						}
					}
				}
			}
			// Records are added in a fixed order, so they get IDs 1 to 4, which loadProgress,
			// saveValue and readRecord rely on.
			recordStore=RecordStore.openRecordStore("N73tafang",true);
			byte[] data;
			recordStore.addRecord(data=byteArrayOutputStream.toByteArray(),0,data.length);
			String saveTime=GameState.playTime+"";
			recordStore.addRecord(saveTime.getBytes(),0,saveTime.getBytes().length);
			String saveKills=GameState.kills+"";
			recordStore.addRecord(saveKills.getBytes(),0,saveKills.getBytes().length);
			String saveBonus=GameState.bonus+"";
			recordStore.addRecord(saveBonus.getBytes(),0,saveBonus.getBytes().length);
			GameState.saving=false;
			recordStore.closeRecordStore();
			byteArrayOutputStream.close();
			dataOutputStream.close();
		}catch(Exception e){
			// On failure the saving flag is still cleared, and the store is closed so the next
			// save can delete it.
			e.printStackTrace();
			GameState.saving=false;
			closeStore(recordStore);
		}
	}
	/**
	 * Reads only the first three bytes of record 1: unlock level, last level and stage. It also
	 * sets GameState.selectedLevel and selectedStage. It returns false when the store has no
	 * records or any read fails.
	 */
	private boolean readQuickSave() {
		RecordStore recordStore=null;
		try{
			if((recordStore=RecordStore.openRecordStore("N73tafang",true)).getNumRecords()<=0){
				recordStore.closeRecordStore();
				System.gc();
				return false;
			}
			byte[] data=recordStore.getRecord(1);
			ByteArrayInputStream byteArrayInputStream=new ByteArrayInputStream(data);
			DataInputStream dataInputStream=new DataInputStream(byteArrayInputStream);
			this.unlockedLevel=(byte)dataInputStream.readByte();
			// The saved level becomes both lastLevel, which the grid uses to match a resume, and
			// the current selection.
			this.lastLevel=GameState.selectedLevel=(byte)dataInputStream.readByte();
			GameState.selectedStage=(byte)dataInputStream.readByte();
			dataInputStream.close();
			recordStore.closeRecordStore();
			System.gc();
			return true;
		}catch(Exception e){
			closeStore(recordStore);
			return false;
		}
	}
	/**
	 * Restores the full save. It reads the header, loads the saved level, rebuilds each saved unit
	 * from a template looked up by name, marks its board cell, and then reads playTime, kills and
	 * bonus from records 2 to 4. It returns false on any error, and by then part of the state may
	 * already have been applied.
	 */
	public final boolean loadProgress() {
		RecordStore recordStore=null;
		try{
			if((recordStore=RecordStore.openRecordStore("N73tafang",true))==null){
				System.out.println("111111555555555");
				return false;
			}
			if(recordStore.getNumRecords()<=0){
				recordStore.closeRecordStore();
				System.out.println("111111111111111");
				return false;
			}
			byte[] data=recordStore.getRecord(1);
			ByteArrayInputStream byteArrayInputStream=new ByteArrayInputStream(data);
			DataInputStream dataInputStream=new DataInputStream(byteArrayInputStream);
			this.unlockedLevel=(byte)dataInputStream.readByte();
			GameState.selectedLevel=(byte)dataInputStream.readByte();
			GameState.selectedStage=(byte)dataInputStream.readByte();
			GameState.gold=(short)dataInputStream.readShort();
			GameState.score=(short)dataInputStream.readShort();
			GameState.power=(short)dataInputStream.readShort();
			GameState.energy=(short)dataInputStream.readShort();
			System.out.println(" gold =`````================== "+GameState.gold);
			// The level is loaded before any unit is placed, so the units are added on top of the
			// level's fresh setup.
			game.loadLevel(GameState.levelNames[GameState.selectedLevel]);
			short unitCount;
			if((unitCount=(short)dataInputStream.readShort())>0){
				for(short i=0;i<unitCount;++i){
					this.loadName=dataInputStream.readUTF();
					this.loadX=(int)dataInputStream.readShort();
					this.loadY=(int)dataInputStream.readShort();
					this.loadUnitLevel=(int)dataInputStream.readByte();
					this.loadImage=dataInputStream.readUTF();
					Unit unit;
					// Units are copied from the template findUnit returns. Types 0–3 become
					// towers, and types 4–8, 10, 11 and 15 become soldiers. Any other type is read
					// from the stream but not placed.
					switch((unit=GameState.findUnit(this.loadName,GameState.spriteCache)).getType()){
						case 0:
						case 1:
						case 2:
						case 3:
							Tower tower;
							GameState.tower=tower=new Tower((Tower)unit);
							tower.setX(this.loadX);
							tower.setY(this.loadY);
							tower.setLevel((byte)this.loadUnitLevel);
							GameState.addTower(tower);
							// Cells are indexed [y][x], so the saved x and y are board
							// coordinates. Towers and most soldiers mark 3, type 10 marks 5 and
							// type 11 marks 4.
							Board.cells[this.loadY][this.loadX]=(byte)3;
							break;
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
						case 15:
							Soldier soldier=new Soldier((Soldier)unit);
							soldier.setX(this.loadX);
							soldier.setY(this.loadY);
							soldier.level=(byte)this.loadUnitLevel;
							GameState.addSoldier(soldier);
							Board.cells[this.loadY][this.loadX]=(byte)3;
							// The saved image name sets the animation. A name ending in _0
							// restores standing frames, and one ending in _1 restores fighting
							// frames. Other names keep the copy's defaults.
							if(!this.loadImage.equals("ji_qiang_bing_0.png")&& !this.loadImage.equals("bu_qiang_bing_0.png")&& !this.loadImage.equals("dao_bing_0.png")){
								if(this.loadImage.equals("ji_qiang_bing_1.png")|| this.loadImage.equals("bu_qiang_bing_1.png")|| this.loadImage.equals("dao_bing_1.png")){
									soldier.setFrames(soldier.fightFirst,soldier.fightLast);
									soldier.setState(soldier.fighting);
								}
							}else{
								soldier.setFrames(soldier.standFirst,soldier.standLast);
								soldier.setBaseState(soldier.standing);
							}
							break;
						case 10:
							Soldier archer=new Soldier((Soldier)unit);
							archer.setX(this.loadX);
							archer.setY(this.loadY);
							archer.level=(byte)this.loadUnitLevel;
							GameState.addSoldier(archer);
							Board.cells[this.loadY][this.loadX]=(byte)5;
							break;
						case 11:
							Soldier horseman=new Soldier((Soldier)unit);
							horseman.setX(this.loadX);
							horseman.setY(this.loadY);
							horseman.level=(byte)this.loadUnitLevel;
							GameState.addSoldier(horseman);
							Board.cells[this.loadY][this.loadX]=(byte)4;
					}
				}
			}
			dataInputStream.close();
			// Each of these records must hold a decimal string. A non-numeric record throws, and
			// the method returns false.
			GameState.playTime=Integer.parseInt(new String(recordStore.getRecord(2)));
			GameState.kills=Integer.parseInt(new String(recordStore.getRecord(3)));
			GameState.bonus=Integer.parseInt(new String(recordStore.getRecord(4)));
			recordStore.closeRecordStore();
			System.gc();
			return true;
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("<<  "+"读取进度异常"+"   >>");
			closeStore(recordStore);
			return false;
		 }
	}
	/**
	 * Overwrites one record with value as a decimal string. For example, saveValue(250, 3) stores
	 * "250" as the kills record. When the store is empty it does nothing, so it only updates a
	 * save that saveProgress has written.
	 */
	public static void saveValue(int value,int recordID){
		RecordStore recordStore=null;
		try{
			if((recordStore=RecordStore.openRecordStore("N73tafang",true)).getNumRecords()<=0){
				recordStore.closeRecordStore();
				return;
			}
			String saveVal=value+"";
			recordStore.setRecord(recordID,saveVal.getBytes(),0,saveVal.getBytes().length);
			recordStore.closeRecordStore();
			return;
		}catch(Exception e){
			System.out.println("  save  erro ");	
			closeStore(recordStore);
		}
	}
	/**
	 * Parses one record as a decimal integer. It returns 0 when the store is empty or the record
	 * is missing or not numeric, so record 1, which is binary, always reads as 0.
	 */
	public static int readRecord(int recordID) {
		RecordStore open=null;
		try{
			if((open=RecordStore.openRecordStore("N73tafang",true))==null){
				return 0;
			}
			if(open.getNumRecords()<=0){
				open.closeRecordStore();
				return 0;
			}
			byte[] data=open.getRecord(recordID);
			String recordString=new String(data);
			int result=Integer.parseInt(recordString);
			open.closeRecordStore();
			System.gc();
			return result;
		}catch(Exception e){
			closeStore(open);
			return 0;
		}
	}
	/**
	 * Closes a store that a failed read or write left open, so a later save can delete it.
	 */
	private static void closeStore(RecordStore recordStore){
		try{
			recordStore.closeRecordStore();
		}catch(Exception e){
		}
	}

	/**
	 * Shows text through the shared textRenderer's show, always passing -1 as the color.
	 */
	public static void showMessage(String text,int color){
		textRenderer.show(text,-1);
	}
	private static void showHint(String text,int color){
		textRenderer.show(text,-1);
	}
	/**
	 * Replaces the string-data cache, so the next loadStrings call reads its file again.
	 */
	public static void clearCachesStatic() {
		GameState.dataCache=new Hashtable();
	}
	/**
	 * Maps the teardown step to a set of hint texts. Steps with no case show nothing.
	 */
	private void runAction(int action){
		switch(action){
			case 2:
				this.loadStartText();
				break;
			case 20:
				for(int i=0;i<this.getEndlessText().length;++i){
					showHint(this.getEndlessText()[i],-1);
				}
				break;
			case 15:
				for(int i=0;i<this.startText.length;++i){
					showHint(this.startText[i],-1);
				}
				break;
			case 80:
				for(int i=0;i<this.getLevelText().length;++i){
					showHint(this.getLevelText()[i],-1);
				}
				break;
			case 40:
				for(int i=0;i<this.getAboutText().length;++i){
					showHint(this.getAboutText()[i],-1);
				}
				break;
			case 60:
				for(int i=0;i<this.getHelpText().length;++i){
					showHint(this.getHelpText()[i],-1);
				}
				break;
		}
	}
	/**
	 * Each text getter loads a .d string file through loadStrings with GameState.imageCache, so a
	 * screen change that replaces that cache makes the next call reload the file.
	 */
	private static String[] getAboutText(){
		return GameState.loadStrings("about.d",GameState.imageCache);
	}
	private static String[] getHelpText(){
		return GameState.loadStrings("help.d",GameState.imageCache);
	}
	private static String[] getEndlessText(){
		return GameState.loadStrings("endlesinif.d",GameState.imageCache);
	}
	private static String[] getLevelText(){
		return GameState.loadStrings("levelinif.d",GameState.imageCache);
	}
	public final void setClipToScreen(Graphics graphics){
		graphics.setClip(0,0,this.screenWidth,this.screenHeight);
	}
	/**
	 * Draws frames 2 and 3 of stryesandno at the bottom-left and bottom-right corners.
	 */
	private void drawYesNo(Graphics graphics){
		Sprite yesNoSprite=GameState.loadSprite("stryesandno",GameState.imageCache);
		yesNoSprite.draw(graphics,2,0,this.screenHeight,GameState.loadImage(yesNoSprite.imageName,GameState.imageCache),true);
		yesNoSprite.draw(graphics,3,this.screenWidth,this.screenHeight,GameState.loadImage(yesNoSprite.imageName,GameState.imageCache),true);
	}
}
