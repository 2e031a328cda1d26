package unnamed;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

import static org.junit.Assert.assertTrue;

/**
 * Starts the MIDlet in MicroEmulator's headless host, as the game's own start does, then drives it
 * by key presses and frames. The MIDlet is paused, so the frames are the test's alone.
 */
final class Phone {
	static final int UP=-1;
	static final int DOWN=-2;
	static final int LEFT=-3;
	static final int RIGHT=-4;
	static final int FIRE=-5;
	static final int LEFT_SOFT=-6;
	static final int RIGHT_SOFT=-7;
	static GameMIDlet midlet;
	static GameState game;
	static DisplayAccess display;

	static void start() {
		Headless.main(new String[]{"--appclassloader","system","--resizableDevice","240","320","unnamed.GameMIDlet","--propertiesjad","target/classes/META-INF/MANIFEST.MF"});
		midlet=(GameMIDlet)MIDletBridge.getCurrentMIDlet();
		MIDletBridge.getMIDletAccess().pauseApp();
		display=MIDletBridge.getMIDletAccess().getDisplayAccess();
		while((game=(GameState)display.getCurrent())==null){
			Thread.yield();
		}
	}
	/** Starts, waits out the logos, turns sound on at the prompt and leaves the title. */
	static void toMenu() {
		start();
		untilState(8,100);
		press(FIRE,FIRE);
	}
	static void frames(int n) {
		for(int i=0;i<n;++i){
			game.repaint();
			game.serviceRepaints();
		}
	}
	static void press(int... keys) {
		for(int key:keys){
			display.keyPressed(key);
			display.keyReleased(key);
			frames(1);
		}
	}
	/** Runs frames until the condition holds, at most max of them. */
	static void until(BooleanSupplier condition,int max) {
		for(int i=0;i<max && !condition.getAsBoolean();++i){
			frames(1);
		}
		assertTrue("not reached in "+max+" frames, state "+GameState.state,condition.getAsBoolean());
	}
	static void untilState(int state,int max) {
		until(()->GameState.state==state,max);
	}
	/** Opens a main menu entry. */
	static void choose(int entry) {
		while((Integer)field(GameScreen.class,"mainMenuCursor")!=entry){
			press(DOWN);
		}
		press(FIRE);
	}
	/** A private field of the first commit's GameScreen; owner is the object, or the class. */
	static Object field(Object owner,String name) {
		try{
			Field field=(owner instanceof Class? (Class<?>)owner : owner.getClass()).getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner instanceof Class? null : owner);
		}catch(ReflectiveOperationException e){
			throw new AssertionError(e);
		}
	}
	static int pixel(int x,int y) {
		J2SEMutableImage image=(J2SEMutableImage)((J2SEDeviceDisplay)DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
		return ((BufferedImage)image.getImage()).getRGB(x,y)&0xffffff;
	}
}
