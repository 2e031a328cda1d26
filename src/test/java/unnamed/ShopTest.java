/*
 * Checks the shop opened during play, what billing answers change, endless mode and the score
 * upload, on one running MIDlet whose state carries from test to test in name order. launch
 * reaches the menu and starts level 0 the way PlayTest's first test does. Billing.paid and
 * GameState.unlockedFlags decide what a purchase does; tests that change them set them back, so
 * later tests see an unpaid, locked game. f starts ScoreServer on the port of the MIDlet's
 * Score-URL property so the upload lands in a temp file; g runs with no server listening.
 */
package unnamed;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

import billing.Billing;
import scoreserver.ScoreServer;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {
	@BeforeClass
	public static void launch() {
		toMenu();
		choose(0);
		press(FIRE,FIRE,RIGHT_SOFT,RIGHT_SOFT,FIRE);
		frames(1);
	}
	/** In the shop, fires at an item. */
	static void buy(int item) {
		// Walks selectedIndex down one press at a time, then fires; the extra frame lets the
		// purchase apply before the caller checks.
		while((Integer)field(game.screen,"selectedIndex")!=item){
			press(DOWN);
		}
		press(FIRE);
		frames(1);
	}
	static int enemiesOnBoard() {
		int count=0;
		for(int i=0;i<GameState.unitCount;++i){
			Unit unit=(Unit)GameState.units.elementAt(i);
			// Matches the exact class, so subclasses such as Soldier or Tower are not counted, nor
			// units that have left.
			if(Unit.class.equals(unit.getClass()) && !unit.hasLeft()){
				++count;
			}
		}
		return count;
	}
	/** Opens endless mode, as an activated game does, and skips its intro. */
	static void startEndless() {
		GameState.changeState((byte)26);
		// The flag is set only for the menu presses and cleared after, so the other tests still
		// see it locked; RIGHT_SOFT skips the intro that d waits out in state 28.
		GameState.unlockedFlags[0]=1;
		press(DOWN,FIRE,RIGHT_SOFT);
		frames(1);
		GameState.unlockedFlags[0]=0;
	}
	/** The upload runs on its own thread: frames at the phone's pace. */
	static boolean pause() {
		try{
			// Returns true so it can lead an until condition with &&, adding 20 ms of real time to
			// each frame.
			Thread.sleep(20);
		}catch(InterruptedException e){
		}
		return true;
	}
	@Test
	public void a_shopWrapsAndReturnsToPlay() {
		press(RIGHT_SOFT);
		frames(1);
		assertEquals(101,GameState.state);
		assertEquals(-1,game.sound.track);
		// UP from item 0 wraps to 4 and DOWN wraps back to 0, so the shop has five items.
		press(UP);
		assertEquals(4,field(game.screen,"selectedIndex"));
		press(DOWN);
		assertEquals(0,field(game.screen,"selectedIndex"));
		press(RIGHT_SOFT);
		assertEquals(2,GameState.state);
		assertEquals(2,game.sound.track);
		press(LEFT_SOFT,UP,RIGHT_SOFT);
		assertEquals("the story pause menu's sixth entry",(byte)5,field(game.screen,"optionsCursor"));
	}
	@Test
	public void b_lockedItemsExplainAndUnpaidItemsChangeNothing() {
		press(RIGHT_SOFT);
		buy(0);
		assertEquals(102,GameState.state);
		press(RIGHT_SOFT);
		// Items 0 and 3 lead to state 102 while locked; unpaid items 1, 2 and 4 return to 101 with
		// gold, power, energy and kills unchanged.
		buy(3);
		assertEquals(102,GameState.state);
		press(RIGHT_SOFT);
		int[] before={GameState.gold,GameState.power,GameState.energy,GameState.kills};
		buy(1);
		buy(2);
		buy(4);
		assertEquals(101,GameState.state);
		assertArrayEquals(before,new int[]{GameState.gold,GameState.power,GameState.energy,GameState.kills});
		press(RIGHT_SOFT);
	}
	@Test
	public void c_paidPurchasesApplyInTheNextFrame() {
		Billing.paid=true;
		GameState.unlockedFlags[0]=1;
		// Waits for an enemy so item 4 has something to clear; each removed enemy counts as a
		// kill.
		until(()->enemiesOnBoard()>0,100);
		int enemies=enemiesOnBoard();
		int kills=GameState.kills;
		short gold=GameState.gold;
		short power=GameState.power;
		short energy=GameState.energy;
		press(RIGHT_SOFT);
		buy(1);
		assertEquals(gold+1000,GameState.gold);
		buy(2);
		assertEquals(power+100,GameState.power);
		assertEquals(energy+100,GameState.energy);
		buy(4);
		assertEquals(0,enemiesOnBoard());
		assertEquals(kills+enemies,GameState.kills);
		buy(0);
		assertEquals(1,GameState.unlockedFlags[1]);
		buy(3);
		assertEquals(1,GameState.unlockedFlags[2]);
		press(RIGHT_SOFT);
		int ticks=GameState.tickCount;
		frames(1);
		// After the paid items, one frame advances tickCount by 2.
		assertEquals("fast forward",ticks+2,GameState.tickCount);
		Billing.paid=false;
		GameState.unlockedFlags=new byte[3];
	}
	@Test
	public void d_endlessIntroCrawlsOrIsSkippedToTheEndlessLevel() {
		GameState.changeState((byte)26);
		GameState.unlockedFlags[0]=1;
		press(DOWN,FIRE);
		assertEquals(28,GameState.state);
		untilState(2,600);
		assertEquals(7,GameState.selectedLevel);
		GameState.selectedLevel=0;
		short score=GameState.score;
		startEndless();
		assertEquals("a skip selects the endless level too",7,GameState.selectedLevel);
		assertEquals(2,GameState.state);
		PlayTest.build(1,2,3);
		// Reaching stage 3 in endless raises points to 30 while score stays where it was.
		until(()->GameState.selectedStage==3,600);
		assertEquals(2,GameState.state);
		assertEquals(30,GameState.points);
		assertEquals(score,GameState.score);
	}
	@Test
	public void e_nothingIsSoldInEndlessMode() {
		press(RIGHT_SOFT);
		buy(1);
		// In endless mode any item leads to state 103.
		assertEquals(103,GameState.state);
		press(RIGHT_SOFT);
		assertEquals(101,GameState.state);
		press(RIGHT_SOFT);
		press(LEFT_SOFT,FIRE);
		assertEquals("the endless pause menu has five entries",2,GameState.state);
	}
	@Test
	public void f_scoreUploadsToTheServer() throws Exception {
		File scores=File.createTempFile("scores",".txt");
		HttpServer server=ScoreServer.start(new URL(midlet.getAppProperty("Score-URL")).getPort(),scores.getPath());
		try{
			GameState.energy=1;
			untilState(40,400);
			press(LEFT_SOFT);
			// Up to 250 frames of 20 ms each wait for the upload thread; the file must then hold
			// exactly the points and a newline.
			until(()->pause() && game.uploadDone,250);
			assertFalse(game.uploading);
			assertEquals(GameState.points+"\n",new String(Files.readAllBytes(scores.toPath())));
		}finally{
			// Stopped even when an assertion fails, so g finds no server.
			server.stop(0);
		}
		press(RIGHT_SOFT);
		assertEquals(25,GameState.state);
		untilState(1,120);
	}
	@Test
	public void g_withNoServerThePromptComesBack() {
		startEndless();
		GameState.energy=1;
		untilState(40,400);
		press(LEFT_SOFT);
		// Without a server the upload ends with uploadDone false and the game stays in state 40.
		until(()->pause() && !game.uploading,250);
		assertFalse(game.uploadDone);
		assertEquals(40,GameState.state);
	}
}
