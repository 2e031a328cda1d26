package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows the one GameState and runs its frames, about 15 a second, while the MIDlet is
 * active.
 */
public final class GameMIDlet extends MIDlet implements Runnable {
	private GameState game;
	private Thread thread;

	protected void startApp() {
		if(this.game==null){
			this.game=new GameState(this);
		}
		Display.getDisplay(this).setCurrent(this.game);
		if(this.thread==null){
			this.thread=new Thread(this);
			this.thread.start();
		}
	}
	protected void pauseApp() {
		this.thread=null;
	}
	protected void destroyApp(boolean unconditional) {
		this.thread=null;
	}
	public void run() {
		while(this.thread==Thread.currentThread()){
			this.game.repaint();
			this.game.serviceRepaints();
			try{
				Thread.sleep(66);
			}catch(InterruptedException e){
			}
		}
	}
}
