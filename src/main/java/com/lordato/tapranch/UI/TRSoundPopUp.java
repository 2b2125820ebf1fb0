/*
 * Builds and runs the sound settings dialog, and holds static helpers that play, stop and persist
 * sound state. The constructor inflates the layout, disables user-layer controls, restores each
 * seek bar and checkbox from shared preferences, and starts music and ticks if they are enabled;
 * show() then creates the dialog on the main thread. Checkbox and seek-bar listeners apply each
 * change to the SoundHandler singleton at once and write it back to preferences. Cancelling the
 * dialog re-enables the game's controls and unregisters the background bitmap. The static flags
 * mirror the current on/off state for other classes.
 */
package com.lordato.tapranch.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.seltalix.gapi.modules.sound.SoundHandler;
import com.seltalix.gapi.texture.TextureManager;
import com.lordato.tapranch.R;
import com.lordato.tapranch.UI.PanelUI.TRMenuPopup;
import com.lordato.tapranch.backend.sharedpreferences.SharedPreferenceManager;

import org.cocos2d.nodes.CCDirector;

public class TRSoundPopUp {
	private Context context = null;
	private View  view=null;
	private Dialog optionMenuDialog=null;
	private LayoutInflater layoutInflater=null;
	private SeekBar BGSoundSeekBar=null;
	private SeekBar tickSoundSeekBar=null;
	private SoundHandler gameSoundHandler=null;
	private CheckBox BGSoundCheck=null;
	private CheckBox tickSoundCheck=null;
	/**
	 * Loaded uncached, and unregistered from TextureManager when the dialog is cancelled.
	 */
	private Bitmap backGroundBitmap=null;
	
	/**
	 * Last slider position scaled to 0..1, so progress 40 gives 0.4.
	 */
	float BgProgress = 0;
	float tickProgress = 0;
	public static boolean soundOn=true;
	public static boolean tickSoundOn=true;
	/**
	 * Set true by playBGSounds and playTickSounds and set false only by stopAllSounds;
	 * stopTickSounds leaves it unchanged.
	 */
	public static boolean isSoundPlaying = false;
	public static boolean isUserLayerPlayingSound=false;
	
	public TRSoundPopUp()
	{
		context = CCDirector.sharedDirector().getActivity();
		layoutInflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		
		view = layoutInflater.inflate(R.layout.sound, null);
		// Controls stay disabled until the dialog is cancelled or the cross button is pressed.
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		
		Button CrossMenu = (Button) view.findViewById(R.id.cross_menu);
		CrossMenu.setOnClickListener(crossMenuBtnClickListener);
		
		gameSoundHandler = SoundHandler.getInstance();

		soundOn = isBGSoundON();
		tickSoundOn = isTickSoundON();
		
		// getBGVolume returns -1 when no volume was ever saved, so a first-time user gets 95, the
		// same value getBGProgress defaults to. Progress is set before the listener is attached,
		// so this restore writes nothing back to preferences.
		if(getBGVolume() == -1)
		{
			BGSoundSeekBar = (SeekBar) view.findViewById(R.id.sound_settings_seek_music);		//BG Progren
			BGSoundSeekBar.setProgress((int) (0.95f * 100));
			BGSoundSeekBar.setOnSeekBarChangeListener(BGSoundSeekBarListener);
		}
		else
		{
			BGSoundSeekBar = (SeekBar) view.findViewById(R.id.sound_settings_seek_music);		//BG Progren
			BGSoundSeekBar.setProgress(getBGProgress());
			BGSoundSeekBar.setOnSeekBarChangeListener(BGSoundSeekBarListener);
		}

		if(getTickVolume() == -1)
		{
			tickSoundSeekBar = (SeekBar) view.findViewById(R.id.sound_settings_seek_sound);		//tick Sound Progran
			tickSoundSeekBar.setProgress((int) (0.95f * 100));
			tickSoundSeekBar.setOnSeekBarChangeListener(tickSoundSeekBarListener);
		}
		else
		{
			tickSoundSeekBar = (SeekBar) view.findViewById(R.id.sound_settings_seek_sound);		//tick Sound Progran
			tickSoundSeekBar.setProgress(getTickProgress());
			tickSoundSeekBar.setOnSeekBarChangeListener(tickSoundSeekBarListener);
		}
		
		BGSoundCheck = (CheckBox) view.findViewById(R.id.sound_settings_check_music);
		BGSoundCheck.setOnCheckedChangeListener(BGSoundCheckListener);
		// The listener is attached first, so if setChecked changes the box's state the listener
		// runs, replays or mutes the music, and rewrites the "sound" preference.
		BGSoundCheck.setChecked(soundOn);

		tickSoundCheck = (CheckBox) view.findViewById(R.id.sound_settings_check_sound);
		tickSoundCheck.setOnCheckedChangeListener(tickSoundCheckListener);
		tickSoundCheck.setChecked(tickSoundOn);
		
		RelativeLayout backGroundLayout = (RelativeLayout) view.findViewById(R.id.SoundLayoutMain);
		backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
		Drawable backGroundDrawable = new BitmapDrawable(backGroundBitmap);
		backGroundLayout.setBackgroundDrawable(backGroundDrawable);
		
		// Restarts music and ticks whenever preferences have them enabled, whether or not they are
		// already playing.
		if (isBGSoundON())
		{
			gameSoundHandler.playBackgroundMusic();
			BGSoundSeekBar.setEnabled(true);
			
			soundOn = true;
			BGSoundCheck.setChecked(soundOn);
		}
		if(isTickSoundON())
		{
			gameSoundHandler.enableTicks();
			tickSoundSeekBar.setEnabled(true);
			
			tickSoundOn = true;
			tickSoundCheck.setChecked(tickSoundOn);
		}
	}
	
	/**
	 * Needs the view and context set up by the constructor; the Dialog exists only once the posted
	 * Runnable has run, so optionMenuDialog is null until then.
	 */
	public void show()
	{
		Handler handler = new Handler(Looper.getMainLooper());
		
		handler.post(new Runnable()
		{

			public void run()
			{
				optionMenuDialog = new Dialog(context, R.style.Transparent);
				optionMenuDialog.setContentView(view);
				optionMenuDialog.show();
				optionMenuDialog.setOnCancelListener(onCancelistener);

			}
		});
	}
	
	/**
	 * Runs on a back press and on every cancel() call, including those from closePanel and the
	 * cross button, so every close path re-enables the controls and releases the bitmap.
	 */
	DialogInterface.OnCancelListener onCancelistener = new DialogInterface.OnCancelListener()
	{

		public void onCancel(DialogInterface dialog)
		{
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			TRUserLayer.sharedUserLayer().getControlPanel().setEnableControlPanel(true);
			TRUserLayer.sharedUserLayer().getTopControlPanel().setEnableTopControlPanel(true);
			
			if(backGroundBitmap != null && !backGroundBitmap.isRecycled())
			{
				TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
			}
			TRMenuPopup.settingClicked = false;
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		}
	};

	/**
	 * Set once by closeWithAnimation and never cleared, so only the first call reaches
	 * doEndingAnimation.
	 */
	private boolean isClosing;

	public void doStartingAnimation()
	{

	}

	public void doEndingAnimation()
	{

	}

	public void setTitle(String title)
	{

	}

	public void closeWithAnimation(Object sender)
	{
		if (!isClosing)
		{
			isClosing = true;
			doEndingAnimation();
		}
	}

	/**
	 * Requires show() to have run its Runnable; cancel() then triggers onCancelistener, which
	 * repeats the re-enabling.
	 */
	public void closePanel(Object sender) 
	{
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		TRUserLayer.sharedUserLayer().getControlPanel().setEnableControlPanel(true);
		TRUserLayer.sharedUserLayer().getTopControlPanel().setEnableTopControlPanel(true);
		optionMenuDialog.cancel();
	}
	
	/**
	 * Cancelling first lets onCancelistener release the bitmap while the fields are still set; the
	 * fields are then cleared, so a new TRSoundPopUp is needed to open the dialog again.
	 */
	View.OnClickListener crossMenuBtnClickListener = new View.OnClickListener() {
		
		public void onClick(View v) 
		{
			if(optionMenuDialog!=null)
			{
				optionMenuDialog.cancel();
				optionMenuDialog=null;
				view = null;
				layoutInflater=null;
				context=null;
				TRMenuPopup.settingClicked = false;
			}
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		}
	};
	

	
	/**
	 * Static so other screens can silence everything; it also stops the rain sound through the
	 * user layer.
	 */
	public static void stopAllSounds()
	{
		isSoundPlaying = false;
		// Stop background Music
		SoundHandler.getInstance().stopBackgroundMusic();
		// Stop Tick Sounds
		SoundHandler.getInstance().stopAllTickSounds();
		// Pause Rain Sound
		TRUserLayer.sharedUserLayer().setRainSoundPlaying(false);
	}
	
	public static void stopTickSounds()
	{
		// Stop Tick Sounds
		SoundHandler.getInstance().stopAllTickSounds();
		// Pause Rain Sound
		TRUserLayer.sharedUserLayer().setRainSoundPlaying(false);
	}
	
	public static void playBGSounds(float BGVolume)
	{
		isSoundPlaying = true;
		// Start background Music
		SoundHandler.getInstance().playBackgroundMusic(R.raw.backgroundmusic, BGVolume);
	}
	
	/**
	 * The volume is applied before ticks are enabled, so they start at the stored level.
	 */
	public static void playTickSounds(float tickVolume)
	{
		isSoundPlaying = true;
		SoundHandler.getInstance().setTickMusicVolume(tickVolume);
		SoundHandler.getInstance().enableTicks();
	}
	
	
	CompoundButton.OnCheckedChangeListener BGSoundCheckListener=new CompoundButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			// Turning on replays the music at the saved volume, unmutes it and re-enables the
			// slider; turning off mutes it and disables the slider. Both paths persist the new
			// state through toggleBGSound.
			if (isChecked) 
			{
				float BGVolume;
	
				BGVolume = getBGVolume();
				playBGSounds(BGVolume);
				
				gameSoundHandler.unMuteBackground(R.raw.backgroundmusic);
				BGSoundSeekBar.setEnabled(true);
				soundOn = true;
				toggleBGSound(soundOn);
			}
			else
			{
				gameSoundHandler.muteBackground();
				BGSoundSeekBar.setEnabled(false);
				soundOn = false;
				toggleBGSound(soundOn);
			}
		}
	};
	
	CompoundButton.OnCheckedChangeListener tickSoundCheckListener=new CompoundButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			// Mirrors the music checkbox for ticks, persisting through toggleTickSound.
			if (isChecked) 
			{
				float tickVolume;
				
				tickVolume = getTickVolume();
				playTickSounds(tickVolume);	
				
				gameSoundHandler.enableTicks();
				tickSoundSeekBar.setEnabled(true);
				tickSoundOn = true;
				toggleTickSound(tickSoundOn);
			}
			else
			{
				gameSoundHandler.disableTicks();
				tickSoundSeekBar.setEnabled(false);
				tickSoundOn = false;
				toggleTickSound(tickSoundOn);
			}
		}
	};
	
	SeekBar.OnSeekBarChangeListener BGSoundSeekBarListener= new SeekBar.OnSeekBarChangeListener() 
	{
		public void onStopTrackingTouch(SeekBar seekBar) 
		{

		}
		
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			
		}
		
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) 
		{
			// Progress is treated as a percentage, so 95 becomes volume 0.95. Both the raw
			// position and the volume are saved, under "progress" and "bgprogress", so the
			// constructor can restore the slider and playback can reuse the volume.
			gameSoundHandler.setBackgroundMusicVolume(progress / 100f);
			
			BgProgress = (progress / 100f);

			setBGProgress(progress);
			setBGVolume(BgProgress);
		} 	
	};
	
	SeekBar.OnSeekBarChangeListener tickSoundSeekBarListener= new SeekBar.OnSeekBarChangeListener() 
	{
		public void onStopTrackingTouch(SeekBar seekBar) 
		{

		}
		
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			
		}
		
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) 
		{
			// Same scaling for ticks, saved under "progresspos" and "tickprogress".
			gameSoundHandler.setTickMusicVolume(progress / 100f);
			
			tickProgress = (progress / 100f);

			setTickProgress(progress);
			setTickVolume(tickProgress);
		} 	
	};
	
	/**
	 * Despite the parameter name this stores the 0..1 volume; getBGVolume's -1 default means no
	 * volume was ever saved.
	 */
	public static void setBGVolume(float progress)
	{
		SharedPreferenceManager.putFloat("bgprogress", progress);
	}
	
	public static float getBGVolume()
	{
		return SharedPreferenceManager.getFloat("bgprogress", -1.0F);
	}
	
	public static void setTickVolume(float tickprogress)
	{
		SharedPreferenceManager.putFloat("tickprogress", tickprogress);
	}
	
	public static float getTickVolume()
	{
		return SharedPreferenceManager.getFloat("tickprogress", -1.0F);
	}
	
	/**
	 * Stores the raw slider position; the getter defaults to 95 when unset, matching the
	 * constructor's first-run value.
	 */
	public static void setBGProgress(int progress)
	{
		SharedPreferenceManager.putInteger("progress", progress);
	}
	
	public static int getBGProgress()
	{
		return SharedPreferenceManager.getInteger("progress", 95);
	}

	public static void setTickProgress(int tickProgress)
	{
		SharedPreferenceManager.putInteger("progresspos", tickProgress);
	}
	
	public static int getTickProgress()
	{
		return SharedPreferenceManager.getInteger("progresspos", 95);
	}
	
	/**
	 * Both sound flags default to true, so sound is on for a new install.
	 */
	public static void toggleBGSound(boolean soundON)
	{
		SharedPreferenceManager.putBoolean("sound", soundON);
	}
	
	public static boolean isBGSoundON()
	{
		return SharedPreferenceManager.getBoolean("sound", true);
	}
	
	public static boolean isTickSoundON()
	{
		return SharedPreferenceManager.getBoolean("tickSound", true);
	}
	
	public static void toggleTickSound(boolean soundON)
	{
		SharedPreferenceManager.putBoolean("tickSound", soundON);
	}
}
