package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** Plays one music track at a time, track N from N.mid; without an audio device it stays silent. */
public final class SoundPlayer {
	/** The track asked for, -1 when stopped. */
	int track=-1;
	private Player player;

	public final void play(int track,boolean loop){
		this.stop();
		this.track=track;
		try{
			this.player=Manager.createPlayer(SoundPlayer.class.getResourceAsStream("/"+track+".mid"),"audio/midi");
			this.player.setLoopCount(loop? -1 : 1);
			this.player.start();
		}catch(Throwable e){
			this.player=null;
		}
	}
	public final void stop(){
		this.track=-1;
		if(this.player!=null){
			this.player.close();
			this.player=null;
		}
	}
}
