package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
	@BeforeClass
	public static void launch() {
		toMenu();
	}
	/** Picks a unit kind by its number key and fires at a cell. */
	static void build(int kind,int x,int y) {
		// Key code 48 is '0', so kind 1 is the '1' key.
		press(48+kind);
		// The cursor is set directly, so the FIRE below acts on exactly (x,y) with no arrow steps.
		game.cursorX=x;
		game.cursorY=y;
		press(FIRE);
	}
	static Unit unitAt(int x,int y) {
		// Scans only the first unitCount entries and returns the first unit on the cell, or null
		// when none is there.
		for(int i=0;i<GameState.unitCount;++i){
			Unit unit=(Unit)GameState.units.elementAt(i);
			if(unit.getX()==x && unit.getY()==y){
				return unit;
			}
		}
		return null;
	}
	/**
	 * Filled by b right after the save and compared in c; assertArrayEquals compares by position,
	 * so stores() must keep its order.
	 */
	static int[] saved;
	static int[] stores() {
		return new int[]{GameState.gold,GameState.score,GameState.power,GameState.energy,GameState.playTime,GameState.kills,GameState.bonus};
	}
	/** In the pause menu, fires at an entry. */
	static void pauseEntry(int entry) {
		// The cursor is a private Byte; each DOWN moves it one entry until it reads the wanted
		// one.
		while((Byte)field(game.screen,"optionsCursor")!=entry){
			press(DOWN);
		}
		press(FIRE);
	}
	@Test
	public void a_newGameBuildsFightsAndWinsLevel0() {
		choose(0);
		press(FIRE,FIRE,RIGHT_SOFT,RIGHT_SOFT);
		assertEquals(29,GameState.state);
		press(FIRE);
		// Two frames let the board draw before the pixels are read.
		frames(2);
		assertEquals(2,GameState.state);
		assertEquals("ground",0x3a7d2a,pixel(12,44));
		assertEquals("road",0xa08050,pixel(12,92));
		assertEquals(100,GameState.gold);
		// Kind 1 costs 40 here, 100 to 60, and marks the cell 3; Board.cells is indexed [y][x].
		build(1,4,3);
		assertEquals(60,GameState.gold);
		assertEquals(3,Board.cells[3][4]);
		build(5,6,3);
		assertEquals(30,GameState.gold);
		assertTrue(unitAt(6,3) instanceof Soldier);
		// Cell (4,2) holds 1, which the message calls road, and kind 4 costs more than the 30
		// left, so neither build changes gold or a cell.
		build(1,4,2);
		build(4,3,3);
		assertEquals("road and too little gold build nothing",30,GameState.gold);
		assertEquals(1,Board.cells[2][4]);
		assertEquals(0,Board.cells[3][3]);
		// Firing the same kind at the tower already on (4,3) raises its level to 2 instead of
		// placing a second unit.
		build(1,4,3);
		assertEquals(2,unitAt(4,3).getLevel());
		assertEquals(60,GameState.power);
		until(()->GameState.kills==1,200);
		assertEquals(1,GameState.selectedStage);
		assertEquals(40,GameState.gold);
		assertEquals(10,GameState.score);
		until(()->GameState.selectedStage==2,200);
		untilState(29,300);
		assertEquals(3,GameState.energy);
		press(RIGHT);
		frames(1);
		// White at (120,25) after RIGHT marks level 1 as open; d sees red there once progress is
		// cleared.
		assertEquals("level 1 is open",0xffffff,pixel(120,25));
	}
	@Test
	public void b_pauseMenuResumesSavesLoadsAndReturns() throws Exception {
		// LEFT steps back to level 0 and FIRE starts it.
		press(LEFT,FIRE);
		frames(1);
		build(5,4,3);
		build(1,6,5);
		Unit soldier=unitAt(4,3);
		// Waits for the soldier's sprite to change to its _1 image, so the save records that
		// frame.
		until(()->soldier.getSprite().imageName.equals("ji_qiang_bing_1.png"),100);
		press(LEFT_SOFT);
		assertEquals(11,GameState.state);
		assertEquals(-1,game.sound.track);
		pauseEntry(0);
		assertEquals(2,GameState.state);
		assertEquals(2,game.sound.track);
		press(LEFT_SOFT);
		pauseEntry(2);
		assertEquals(11,GameState.state);
		// Record 1 holds two bytes, the stage, four shorts for gold, score, power and energy, the
		// unit count, then per unit its name, x, y, level and image; records 2 to 4 hold playTime,
		// kills and bonus as decimal text.
		saved=stores();
		RecordStore store=RecordStore.openRecordStore("N73tafang",false);
		DataInputStream in=new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		assertEquals(1,in.readByte());
		assertEquals(0,in.readByte());
		assertEquals(GameState.selectedStage,in.readByte());
		assertEquals(GameState.gold,in.readShort());
		assertEquals(GameState.score,in.readShort());
		assertEquals(GameState.power,in.readShort());
		assertEquals(GameState.energy,in.readShort());
		assertEquals(2,in.readShort());
		assertEquals("ji_qiang_bing",in.readUTF());
		assertEquals(4,in.readShort());
		assertEquals(3,in.readShort());
		assertEquals(1,in.readByte());
		assertEquals("ji_qiang_bing_1.png",in.readUTF());
		assertEquals("jian_ta",in.readUTF());
		assertEquals(6,in.readShort());
		assertEquals(5,in.readShort());
		assertEquals(1,in.readByte());
		assertEquals("jian_ta.png",in.readUTF());
		assertEquals(GameState.playTime+"",new String(store.getRecord(2)));
		assertEquals(GameState.kills+"",new String(store.getRecord(3)));
		assertEquals(GameState.bonus+"",new String(store.getRecord(4)));
		store.closeRecordStore();
		pauseEntry(3);
		assertEquals(23,GameState.state);
		press(LEFT_SOFT);
		assertEquals(11,GameState.state);
		pauseEntry(4);
		assertEquals(24,GameState.state);
		press(RIGHT_SOFT);
		assertEquals(11,GameState.state);
		// Gold and units built after the save must be undone by the load on entry 1: the tower at
		// (0,0) vanishes and gold returns.
		short gold=GameState.gold;
		pauseEntry(0);
		build(1,0,0);
		press(LEFT_SOFT);
		pauseEntry(1);
		frames(1);
		assertEquals(2,GameState.state);
		assertEquals(gold,GameState.gold);
		assertNull(unitAt(0,0));
		assertEquals("ji_qiang_bing_1.png",unitAt(4,3).getSprite().imageName);
		press(LEFT_SOFT);
		pauseEntry(5);
		assertEquals(11,GameState.state);
		press(RIGHT_SOFT);
		// RIGHT_SOFT declines entry 5's question and leaves the list showing; FIRE asks again and
		// LEFT_SOFT accepts, reaching state 25 within one frame and then state 1.
		assertEquals("no: the list again",false,field(game.screen,"confirmPending"));
		press(FIRE);
		press(LEFT_SOFT);
		untilState(25,1);
		untilState(1,120);
	}
	@Test
	public void c_continueResumesTheSavedLevelAndStartsOthersFresh() {
		choose(0);
		// DOWN picks the second mode, which isUnlocked reports open once a save exists.
		press(FIRE,DOWN,FIRE);
		assertEquals(29,GameState.state);
		assertTrue(GameState.isUnlocked(GameState.modeContinue));
		press(FIRE);
		frames(1);
		assertEquals(2,GameState.state);
		Unit soldier=unitAt(4,3);
		assertEquals("ji_qiang_bing_1.png",soldier.getSprite().imageName);
		assertEquals(1,soldier.getLevel());
		assertTrue(unitAt(6,5) instanceof Tower);
		assertEquals(3,Board.cells[5][6]);
		assertArrayEquals(saved,stores());
		// Gold is forced to 100 so kind 8 can be built and then raised by the extra FIRE; saving
		// on entry 2 and loading on entry 1 must keep level 2.
		GameState.gold=100;
		build(8,2,3);
		press(FIRE,LEFT_SOFT);
		pauseEntry(2);
		pauseEntry(1);
		frames(1);
		assertEquals("an archer keeps its level",2,unitAt(2,3).getLevel());
		press(LEFT_SOFT);
		assertEquals("the pause menu opens on its list",false,field(game.screen,"confirmPending"));
		// From state 26 the presses start level 1, which is not the saved level, so it begins
		// empty with 120 gold.
		GameState.changeState((byte)26);
		press(FIRE,DOWN,FIRE,RIGHT,FIRE);
		frames(1);
		assertEquals(1,GameState.selectedLevel);
		assertEquals(0,GameState.unitCount);
		assertEquals(120,GameState.gold);
	}
	@Test
	public void d_newGameWithASaveAsksThenStartsOver() {
		// With a save present, new game sets restartConfirm; RIGHT_SOFT leads to 27 and FIRE,
		// LEFT_SOFT to 20, and the red pixel shows progress was cleared.
		GameState.changeState((byte)26);
		press(FIRE,FIRE);
		assertEquals(true,field(game.screen,"restartConfirm"));
		press(RIGHT_SOFT);
		assertEquals(27,GameState.state);
		press(FIRE,LEFT_SOFT);
		assertEquals(20,GameState.state);
		press(RIGHT_SOFT,RIGHT_SOFT,RIGHT);
		frames(1);
		assertEquals("only level 0 is open",0xff0000,pixel(120,25));
	}
	@Test
	public void e_energyAtZeroGoesThroughTheLoadingBarToTheMenu() {
		// Level 0 with no towers lets the enemies through until energy is 0.
		press(LEFT,FIRE);
		untilState(25,400);
		assertEquals(0,GameState.energy);
		assertNotNull(GameState.imageCache.get("di_bing.png"));
		// By fadeProgress 31 the play images are freed and the menu background is loaded.
		until(()->(Byte)field(game.screen,"fadeProgress")==31,40);
		assertNull("freed",GameState.imageCache.get("di_bing.png"));
		assertNotNull("preloaded",GameState.imageCache.get("menubg.png"));
		untilState(1,80);
		assertEquals(0,GameState.unitCount);
	}
	@Test
	public void f_winningTheLastStoryLevelShowsTheEnding() {
		// Jumps to the last story level; the six towers hold it until the states 40, 25 and 1
		// follow.
		GameState.selectedLevel=6;
		GameState.changeState((byte)15);
		frames(1);
		int[][] towers={{2,4},{4,4},{7,4},{7,8},{3,0},{6,3}};
		for(int i=0;i<towers.length;++i){
			build(1,towers[i][0],towers[i][1]);
		}
		untilState(40,2000);
		untilState(25,400);
		untilState(1,120);
	}
	@Test
	public void g_savedValuesReadBack() throws Exception {
		// With no store, saveValue leaves record 2 reading 0; after saveGame creates the records
		// it writes 42, and the absent record 9 reads 0.
		RecordStore.deleteRecordStore("N73tafang");
		GameScreen.saveValue(42,2);
		assertEquals("empty store",0,GameScreen.readRecord(2));
		game.saveGame();
		GameScreen.saveValue(42,2);
		assertEquals(42,GameScreen.readRecord(2));
		assertEquals("missing record",0,GameScreen.readRecord(9));
	}
}
