/*
 * Drives one running game through its menus with the key helpers from Phone and checks
 * GameState.state, the music track, screen pixels and caches. launch runs once for the class and
 * atMenu runs before each test, so every test starts from state 1 but shares the other statics.
 * NAME_ASCENDING runs the tests in order of their letter prefixes, so z_exit, which ends the
 * MIDlet, runs last.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
	@BeforeClass
	public static void launch() {
		toMenu();
	}
	@Before
	public void atMenu() {
		// Only state is reset here; soundOn, selectedLevel and the caches carry over from the
		// tests before.
		GameState.changeState((byte)1);
	}
	@Test
	public void a_upAndDownCycleTheFiveEntries() {
		// Brings the cursor to entry 0 whatever an earlier test left, so the asserts show that UP
		// from 0 wraps to 4 and DOWN from 4 wraps back to 0.
		while((Integer)field(GameScreen.class,"mainMenuCursor")!=0){
			press(DOWN);
		}
		press(UP);
		assertEquals(4,field(GameScreen.class,"mainMenuCursor"));
		press(DOWN);
		assertEquals(0,field(GameScreen.class,"mainMenuCursor"));
	}
	@Test
	public void b_soundSettingsTurnSoundOnAndOff() {
		// Entry 1 opens state 3. RIGHT_SOFT turns sound off and stops the track, which reads -1;
		// LEFT_SOFT turns it on and plays track 0, Sounds.menu.
		choose(1);
		assertEquals(3,GameState.state);
		press(RIGHT_SOFT);
		assertEquals(1,GameState.state);
		assertFalse(GameState.soundOn);
		assertEquals(-1,game.sound.track);
		choose(1);
		press(LEFT_SOFT);
		assertEquals(1,GameState.state);
		assertTrue(GameState.soundOn);
		assertEquals(0,game.sound.track);
	}
	@Test
	public void c_helpPagesAndAboutGoBack() {
		choose(2);
		assertEquals(4,GameState.state);
		frames(1);
		// The white pixel at (14,188) is on page one only; a second DOWN keeps the last page,
		// which is white at (14,20).
		assertEquals("help line 15",0xffffff,pixel(14,188));
		press(DOWN);
		assertNotEquals(0xffffff,pixel(14,188));
		press(DOWN);
		assertEquals("down on the last page stays on it",0xffffff,pixel(14,20));
		press(UP);
		assertEquals(0xffffff,pixel(14,188));
		press(RIGHT_SOFT);
		assertEquals(1,GameState.state);
		choose(3);
		assertEquals(5,GameState.state);
		press(DOWN);
		assertEquals("about text, one page",0xffffff,pixel(14,20));
		press(RIGHT_SOFT);
		assertEquals(1,GameState.state);
	}
	@Test
	public void d_storyNewGameIntroThenLevelGrid() {
		choose(0);
		assertEquals(26,GameState.state);
		press(FIRE);
		assertEquals(27,GameState.state);
		press(DOWN);
		press(FIRE);
		// With no save, FIRE on continue leaves the cursor on new game and goes to state 20, which
		// moves on to the level grid, state 29.
		assertEquals("no save: the cursor stays on new game",20,GameState.state);
		press(RIGHT_SOFT);
		assertEquals(20,GameState.state);
		untilState(29,400);
		frames(1);
		assertEquals("level 0 is open",0xffffff,pixel(120,25));
		press(RIGHT);
		frames(1);
		assertEquals("level 1 is locked",0xff0000,pixel(120,25));
		press(FIRE);
		assertEquals(29,GameState.state);
		press(RIGHT_SOFT);
		assertEquals(26,GameState.state);
		press(FIRE,FIRE,RIGHT_SOFT,RIGHT_SOFT);
		assertEquals(29,GameState.state);
		press(FIRE);
		// FIRE on open level 0 gives state 15, which the next GameState.paint turns into
		// startLevel.
		assertEquals(15,GameState.state);
		assertEquals(0,GameState.selectedLevel);
	}
	@Test
	public void e_endlessStaysLockedWithoutActivation() {
		choose(0);
		press(DOWN,FIRE);
		// Without activation, endless mode gives state 104.
		assertEquals(104,GameState.state);
		press(RIGHT_SOFT);
		assertEquals(26,GameState.state);
		press(RIGHT_SOFT);
	}
	@Test
	public void f_musicPlaysWhileSoundIsOnAndStopsWhileOff() {
		GameState.soundOn=true;
		GameState.changeState((byte)2);
		GameState.selectedLevel=2;
		GameScreen.updateMusic();
		// Called directly rather than through a frame: state 2 with level 2 plays track 3, and
		// state 25, the lost level, stops the music.
		assertEquals(3,game.sound.track);
		GameState.changeState((byte)25);
		GameScreen.updateMusic();
		assertEquals(-1,game.sound.track);
		GameState.changeState((byte)1);
		GameScreen.updateMusic();
		assertEquals(0,game.sound.track);
		GameState.soundOn=false;
		GameScreen.updateMusic();
		assertEquals(-1,game.sound.track);
	}
	@Test
	public void g_scrollingLabelClearCachesAndShowMessage() {
		GameScreen screen=game.screen;
		Image image=Image.createImage(240,20);
		Graphics graphics=image.getGraphics();
		int[] left=new int[64];
		for(int i=0;i<left.length;++i){
			graphics.setColor(0);
			graphics.fillRect(0,0,240,20);
			// The label is drawn 64 times; left keeps the leftmost white x on row 5, or -1. It
			// moves 2 pixels a draw: 98 on the first draw and 98-9*2=80 on the tenth, gone by the
			// 63rd and back at 98 on the 64th.
			screen.drawScrollingLabel(graphics,100,0,100,20,"abc",20,-1);
			int[] row=new int[240];
			image.getRGB(row,0,240,0,5,240,1);
			left[i]=-1;
			for(int x=239;x>=0;--x){
				if((row[x]&0xffffff)==0xffffff){
					left[i]=x;
				}
			}
		}
		assertEquals(98,left[0]);
		assertEquals(80,left[9]);
		assertEquals("passed: gone",-1,left[62]);
		assertEquals("starts over",98,left[63]);
		// One more draw makes nameScroll nonzero, so the assert after clearCaches shows the reset.
		screen.drawScrollingLabel(graphics,100,0,100,20,"abc",20,-1);
		GameState.imageCache.put("x","y");
		screen.clearCaches();
		assertEquals(0,field(screen,"nameScroll"));
		assertTrue(GameState.imageCache.isEmpty());
		int glyphs=GameScreen.textRenderer.glyphs.size();
		GameScreen.showMessage("XYZ",0);
		// Glyph keys are colour plus character, so each of the three characters not yet cached in
		// colour 0 adds one image.
		assertEquals(glyphs+3,GameScreen.textRenderer.glyphs.size());
	}
	@Test
	public void z_exitAsksThenEndsTheMidlet() {
		choose(4);
		assertEquals(18,GameState.state);
		press(RIGHT_SOFT);
		assertEquals(1,GameState.state);
		choose(4);
		press(LEFT_SOFT);
		// Entry 4 asks first, in state 18: RIGHT_SOFT goes back to the menu, and LEFT_SOFT ends
		// the MIDlet.
		assertNotSame(midlet,MIDletBridge.getCurrentMIDlet());
	}
}
