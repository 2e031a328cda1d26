/*
 * Follows a fresh start through the logos, sound prompt and title to the menu, then checks the
 * prompt's other answer; launch calls start rather than toMenu so the logos are still to come.
 */
package unnamed;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
	@BeforeClass
	public static void launch() {
		start();
	}
	@Test
	public void a_logosThenSoundPromptThenTitleThenMenu() {
		frames(1);
		// Waits for the centre pixel to show each logo's colour in turn, then for state 8.
		until(()->pixel(120,160)==0xc82828,30);
		until(()->pixel(120,160)==0x2828c8,40);
		untilState(8,40);
		frames(1);
		assertEquals("the sound prompt",0x5a5aa0,pixel(120,160));
		// FIRE at the prompt turns sound on and starts track 0.
		press(FIRE);
		assertEquals(6,GameState.state);
		assertTrue(GameState.soundOn);
		assertEquals(0,game.sound.track);
		press(DOWN);
		assertEquals(1,GameState.state);
	}
	@Test
	public void b_rightSoftAtTheSoundPromptTurnsSoundOff() {
		// Forces the prompt back so RIGHT_SOFT can turn sound off and stop the track.
		GameState.changeState((byte)8);
		press(RIGHT_SOFT);
		assertEquals(6,GameState.state);
		assertFalse(GameState.soundOn);
		assertEquals(-1,game.sound.track);
		press(LEFT_SOFT);
		assertEquals(1,GameState.state);
	}
}
