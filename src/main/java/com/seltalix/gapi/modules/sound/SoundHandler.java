package com.seltalix.gapi.modules.sound;

import android.media.MediaPlayer;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.core.logger.Log;

import java.util.ArrayList;

/** 
 * Handles sounds in the game
 */
public class SoundHandler {
	/**
	 * Built on the first getInstance call; after onDestroy the next call builds a fresh handler
	 * with every flag back at its default.
	 */
	private static SoundHandler soundManager = null;
	
	private int currentBGM;
	//ArrayList which gives reference to MediaPlayers of ticks 
	private ArrayList< MediaPlayer > tickPlayerList = null;
	private boolean bgEnabled = true;
	private boolean ticksEnabled = true;
	private boolean bgStopped= false;
	public MediaPlayer.OnCompletionListener listener;
	//Volume value of background music
	private float backgroundMusicVolume = 0;
	//volume value of Ticks sound
	private float tickMusicVolume = 0;
	//Media player of the background music
	private MediaPlayer backgroundPlayer = null;
	private boolean backgroundMuted;

	private SoundHandler() {
		tickPlayerList = new ArrayList<MediaPlayer>();
	
		//Releases finished tick players
		listener = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaplayer) {
				// Removed from the list before release so later volume or stop loops never reach a
				// released player. Looping ticks do not complete, so they stay listed until
				// stopAllTickSounds.
				if (mediaplayer != null) {
					tickPlayerList.remove(mediaplayer);
					mediaplayer.reset();
					mediaplayer.release();
				}
			}
		};
		
	}
	/**
	  * Returns the shared sound handler
	  *  @return SoundHandler
	  */
	public static SoundHandler getInstance() {
	
		if (soundManager == null) {
			soundManager = new SoundHandler();
		}
		return soundManager;
	}
	
	//to reset values to background
	public void reset()
	{
		// Releases the background player and drops its reference; the next
		// playBackgroundMusic(int, float) creates a new one.
		if (soundManager.backgroundPlayer != null) {
			soundManager.backgroundPlayer.release();
		}
		soundManager.backgroundMusicVolume = 0;
		soundManager.backgroundPlayer = null;
		soundManager.tickMusicVolume = 0;
	}
	
	 /**
	   * Sets tick music volume
	   * @param volume
      */
	public void setTickMusicVolume(float volume) {	
			tickMusicVolume = volume;
			// Only ticks playing now take the new volume; paused ones keep theirs, and new ticks
			// start at tickMusicVolume.
			for (int i = 0; i < tickPlayerList.size(); i++) {
				MediaPlayer mp = tickPlayerList.get(i);
				if (mp != null) {
					if (mp.isPlaying()) {
						mp.setVolume(volume, volume);
					}
					tickMusicVolume = volume;
				}
			}		
	}
	
	//gives tick music volume
	public float getTickMusicVolume() {	
			return tickMusicVolume;
	}
	
	//to play ticks 
	public void playTickSound(int tickSound, boolean loop) {
		
		if (ticksEnabled) {
			
				MediaPlayer mp = GameContext.sharedGameContext().getMediaPlayer(
						tickSound);
				mp.setVolume(tickMusicVolume, tickMusicVolume);
				mp.setLooping(loop);
				mp.start();
				mp.setOnCompletionListener(listener);
				tickPlayerList.add(mp);
		
		}
		
	}
	/** 
	 * Stops all tick sounds
	 */
	public void stopAllTickSounds() {
	
		for(int i = 0; i < tickPlayerList.size(); i++) {
			MediaPlayer mp = tickPlayerList.get(i);
			if (mp != null) {
				try {
					if (mp.isPlaying()) {
							mp.pause();
					}
				
				mp.reset();
				mp.release();
				tickPlayerList.remove(i);
				// Steps back so the element shifted into slot i is not skipped. A player whose
				// stop throws stays listed.
				i--;
				} catch (IllegalStateException e) {
					Log.e(SoundHandler.class.getName(),e);
				}
			}
		}	
	
	}
	
	/** 
	 * Stops all the sounds played in the game.
	 */
	public void stopAll() {
		stopBackgroundMusic();
		stopAllTickSounds();
	}

	/**
	 *  To know If background is Muted or not
	 *   @return boolean
	 */
	public boolean isBackgroundMuted() {
		return backgroundMuted;
	}
	
	/**
	 * To Set Background to Mute 
	 */
	public void muteBackground() {
		
		// backgroundMusicVolume is kept, so unMuteBackground restores the level it held before
		// muting.
		backgroundMuted = true;
		
		if(backgroundPlayer != null) {
			backgroundPlayer.setVolume(0, 0);
		}	
	}
	/**
	  * to UnMute the Background 
	  * @param bgmusic
	  * 
	  */
	public void unMuteBackground(int bgmusic) {
		
		backgroundMuted = false;
		// Creates the player if none exists, without checking bgEnabled.
		if (backgroundPlayer == null) {
								
				backgroundPlayer = GameContext.sharedGameContext().getMediaPlayer(bgmusic);
				backgroundPlayer.setLooping(true);	
				currentBGM = bgmusic;
		}
		backgroundPlayer.setVolume(backgroundMusicVolume,backgroundMusicVolume);
		backgroundPlayer.start();
		
	
	}
	
	/**
	  * returns backGroundMusicVolume
	  *  @return float
	  */
	public float getBackGroundMusicVolume() {	
			return backgroundMusicVolume;		
	}

	/** 
	 * Sets the background volume music
	 * @param backgroundMusicVolume
	 */
	public void setBackgroundMusicVolume(float backgroundMusicVolume) {
		
			this.backgroundMusicVolume = backgroundMusicVolume;
			// With no background player yet, or while muted, the volume is only stored;
			// unMuteBackground applies it.
			if (backgroundPlayer != null && !backgroundMuted) {
				backgroundPlayer.setVolume(backgroundMusicVolume,backgroundMusicVolume);
			}
		}
	
	/**
	  * play backGroundMusic
	  * @param  bgmusic
	  * @param  volume
	  */
	public void playBackgroundMusic(int bgmusic, float volume) {
		if (bgEnabled) {
			// With a player already present, the track and volume arguments are ignored and the
			// current track resumes.
			if (backgroundPlayer == null) {					
					backgroundPlayer = GameContext.sharedGameContext().getMediaPlayer(bgmusic);
					backgroundPlayer.setLooping(true);	
					backgroundPlayer.setVolume(volume, volume);
					backgroundMusicVolume = volume;
					currentBGM = bgmusic;
			}	
			backgroundPlayer.start();		
		}
	
	}

	/** 
	 * Stops the background music
	 * it stops background player 
	 */
	public void stopBackgroundMusic() {
		if (backgroundPlayer != null) {
			if (backgroundPlayer.isPlaying()) {
					
				backgroundPlayer.pause();
				// Set only when music was actually playing; pauseBackgroundMusic leaves it unset.
				bgStopped = true;
				Log.i("bgmusic", "stopbgmusic");
			}
		}

	}


	/**
	  * pauses backGroundMusic
	  * 
	  */
	public void pauseBackgroundMusic() {
		if (backgroundPlayer != null) {		
			if (backgroundPlayer.isPlaying()) {				
				if (backgroundPlayer.isPlaying()) {	
					backgroundPlayer.pause();
				}		
			}
		}
		
	}
	
	/** 
	  * play backGroundMusic
	  * 
	  */
	public void playBackgroundMusic() {
		if (bgEnabled) {
				
			// Requires a background player to exist; after a stop the same track resumes at the
			// stored volume.
			if (bgStopped) {
				bgStopped = false;
				playBackgroundMusic(currentBGM, backgroundMusicVolume);
			}
			backgroundPlayer.start();
			
		}
	}
	
	/** 
	 * Return value based on the state of the playing music
	 *  @return boolean
	 */
	public boolean isBackgroundMusicPlaying() {
		if (backgroundPlayer != null) {
			return backgroundPlayer.isPlaying();
		} else {
			return false;
		}
	}
	
	
	/** 
	 * Enables the Background music
	 */
	public void enableBackgroundMusic() {
		bgEnabled = true;
	}
	
	/** 
	 * Stops the Background music when disable is called
	 */
	public void disableBackgroundMusic() {
		bgEnabled = false;
		stopBackgroundMusic();
	}
	
	/** 
	 * returns the bgEnabled flag 
	 */
	public boolean isBackgroundMusicEnabled() {
		return bgEnabled;
	}
	
	/** 
	 * sets ticksEnabled as true it allows the playTickSound to play the music 
	 */
	public void enableTicks() {
		ticksEnabled = true;
	}
	
	/** 
	 * sets ticksEnabled as false and it also diable and stops all the remaining Ticks sound
	 */
	public void disableTicks() {
		ticksEnabled = false;
		stopAllTickSounds();
	}
	
	/**
	 * When the tick music is enabled, returns the true
	 */
	public boolean isTickSoundEnabled() {
		return ticksEnabled;
	}
	
	/** 
	 * Releases all the objects and media player 
	 */
	public static void onDestroy() {
		if (soundManager != null) {
			// The background player is paused, then released.
			soundManager.stopAll();
			if (soundManager.backgroundPlayer != null) {
				soundManager.backgroundPlayer.release();
				soundManager.backgroundPlayer = null;
			}
		}
		
		soundManager = null;
	}
}
