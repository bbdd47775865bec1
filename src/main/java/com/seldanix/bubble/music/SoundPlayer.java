/*
 * Plays the game's background music and sound effects through libGDX, taking every asset from an
 * AssetManager, and holds the music and sound on/off flags. A single instance is built by init and
 * kept in the static instance field. Effects take one of three paths: two groups of frequent
 * effects are each rate-limited by their own timestamp and capped in live instances by stopping
 * the oldest id, while every other effect is played from an AsyncExecutor task. Switching music
 * stops the old track before the new one is fetched, and changemusic resumes or stops the current
 * track when the flag flips.
 */
package com.seldanix.bubble.music;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.LongArray;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncTask;
import com.seldanix.bubble.assets.Assets;

public class SoundPlayer {
	public static SoundPlayer instance;
	/**
	 * Instance cap for the drop/pop group: once more than 2 ids are held, the oldest is stopped,
	 * so at most 2 stay alive; maxT2 gives 3 for the bounce/attach group.
	 */
	private  final int maxT1 = 2;
	private  final int maxT2 = 3;
	/**
	 * Minimum gap in milliseconds between two starts within the same group; it is static and reset
	 * to 200 by every constructor call.
	 */
	private static long soundTimeSpan = 200;
	boolean music,sound;

	Music musicplaying;
	String musicplayingname;

	float valuenow=0f;

	private long lasttimebump =0; // 控制播放声音的间隔
	private long lasttimelaser =0; // 控制播放声音的间隔

	/**
	 * Ids of started instances in start order, oldest at index 0, used to stop the oldest when a
	 * group exceeds its cap.
	 */
	private LongArray bumpids = new LongArray();
	private LongArray laserids = new LongArray();


	private int apiVersion;
	private final static int ApiInt = 18;
	private final AsyncExecutor asyncExecutor ;
	public SoundPlayer(boolean music , boolean sound) {
		this.music = music;
		this.sound = sound;
		apiVersion = Gdx.app.getVersion();

		soundTimeSpan = 200;
		// Executor used only for effects outside the two rate-limited groups, so their play calls
		// run off the calling thread.
		asyncExecutor = new AsyncExecutor(100);
	}

	public void loopMuisc(String path, final AssetManager m){

		// Asking again for the track already selected returns early, so the loop is not restarted;
		// a null path skips this check.
		if(path!=null&&path.equals(musicplayingname))
			return;

		if(musicplaying!=null)
			musicplaying.stop();

		// The track is fetched and remembered even when music is off, so a later changemusic(true)
		// can start it.
		musicplayingname = path;
		// A null or empty path leaves no current track, which is how callers silence the music.
		if(path!=null&&!path.equals("")){
			// AssetManager.get throws if the path is not loaded yet, so the track must already be
			// loaded into m.
			musicplaying = m.get(path,Music.class);
		}else{
			musicplaying = null;
			return;
		}
		if(!music)
			return;

		valuenow = 0.3f;
		musicplaying.setVolume(valuenow);

		musicplaying.setLooping(true);
		musicplaying.play();

	}

	public void playsound(final String soundName){
		if(!sound)
			return;

		float volume ;
		volume = 1.0f;

		if(soundName.equals(SoundData.Bronze) || soundName.equals(SoundData.Silver) || soundName.equals(SoundData.Gold)){
			volume = 0.8f;
		}

		// Example: two pops 150 ms apart, where the second is dropped because 150 is not greater
		// than 200; the timestamp is updated even when the asset is not loaded.
		if(soundName.equals(SoundData.bubble_drop) || soundName.equals(SoundData.bubble_pop)||soundName.equals(SoundData.rainbow_use)||
				soundName.equals(SoundData.bubble_switch)||soundName.equals(SoundData.laser_use)||soundName.equals(SoundData.foggy_bubble)){
			long temp = System.currentTimeMillis();
			if(temp-lasttimebump>soundTimeSpan){

				if(Assets.getManager().isLoaded(soundName)){
					Sound s = Assets.getManager().get(soundName,Sound.class);
					long id =  s.play(volume);
					bumpids.add(id);
					// Trace: the third start in this group makes the size 3, which exceeds 2, so
					// the id at index 0 is removed and stopped.
					if(bumpids.size>maxT1){
						id =  bumpids.removeIndex(0);
						s.stop(id);
					}

				}

				lasttimebump = temp;
			}
		}else if( soundName.equals(SoundData.bubble_bounce) || soundName.equals(SoundData.bubble_attach)||
				soundName.equals(SoundData.Bronze)||soundName.equals(SoundData.Silver)||soundName.equals(SoundData.Gold)){

			long temp = System.currentTimeMillis();
			if(temp-lasttimelaser>soundTimeSpan){
				if(Assets.getManager().isLoaded(soundName)){
					Sound s = Assets.getManager().get(soundName,Sound.class);
					long id =  s.play(volume);
					laserids.add(id);
					if(laserids.size>maxT2){
						id =  laserids.removeIndex(0);
						s.stop(id);
					}
				}

				lasttimelaser = temp;

			}
		}else {

			// isLoaded is checked on the calling thread, while the lookup and play happen later on
			// an executor thread.
			if(Assets.getManager().isLoaded(soundName)){

				final float v = volume;
				asyncExecutor.submit(new AsyncTask<Void>() {
					@Override
					public Void call () throws Exception {
						Sound s = Assets.getManager().get(soundName,Sound.class);
						s.play(v);
						return null;
					}
				});
			}
		}
	}

	/**
	 * Stops every playing instance of that sound; the ids held in bumpids and laserids are not
	 * removed.
	 */
	public void stopSound(String soundName){
		if(!sound)
			return;

		if(Assets.getManager().isLoaded(soundName)){
			Sound s = Assets.getManager().get(soundName,Sound.class);
			s.stop();
		}
	}

	/**
	 * Turning music on resumes the track chosen by the last loopMuisc call, forcing looping, even
	 * if that call ran while music was off.
	 */
	public void changemusic(boolean m){
		music = m;
		if(music){

			if(musicplaying!=null) {
				if(!musicplaying.isLooping()){
					musicplaying.setLooping(true);
				}
				musicplaying.play();
			}
		}else{
			if(musicplaying!=null)
				musicplaying.stop();
		}
	}

	/**
	 * Only later playsound and stopSound calls see the flag; sounds already playing keep going.
	 */
	public void changesound(boolean s ){
		sound = s;
	}

	/**
	 * Replaces the shared instance without stopping the previous instance's music.
	 */
	public static void init(boolean m,boolean s){
		instance = new SoundPlayer(m,s);
	}

}
