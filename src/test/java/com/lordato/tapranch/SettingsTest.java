/*
 * Each test starts on a running ranch, leaves the tutorial, opens the main menu from the store
 * button and presses one of its buttons. It then checks the sound popup against the SoundHandler
 * singleton, the help page and its mail link, and the about box's feedback and restore actions. It
 * also checks that an exception thrown on another thread is written to the player's SQLite
 * database, and covers the low-memory warning and the Back-to-quit dialog. The static
 * TRMenuPopup.settingClicked flag is shared across tests in one JVM, so it is cleared before each
 * test.
 */
package com.lordato.tapranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.SeekBar;

import java.lang.reflect.Field;

import com.lordato.tapranch.UI.TRSoundPopUp;
import com.lordato.tapranch.UI.PanelUI.TRMenuPopup;
import com.lordato.tapranch.backend.GameState.GameState;
import com.seltalix.gapi.modules.sound.SoundHandler;
import com.seltalix.gapi.tapfriends.model.User;

import org.cocos2d.menus.CCMenuItem;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** Sound settings, help and about from the main menu; crash reports; back and low memory */
public class SettingsTest extends RanchTestBase {
	/**
	 * Runs before every test, so each one begins outside the tutorial with the menu's settings
	 * flag cleared.
	 */
	@Before
	public void leaveTutorial() throws InterruptedException {
		TRMenuPopup.settingClicked = false; // a new process: the last test may have left its settings open
		quitTutorial();
	}

	/** The main menu from the store button, then one of its buttons; returns the menu */
	private Dialog mainMenu(int button) throws InterruptedException {
		menuItem(100, 227);
		// The menu is captured before the button is clicked, so the caller holds the main menu
		// itself and not the dialog the button opens; tests later reopen settings through it.
		Dialog menu = dialog();
		click(button);
		return menu;
	}

	/**
	 * A music slider at 40 is expected to give a volume of 0.4, which must survive closing the
	 * popup and opening it again.
	 */
	@Test
	public void soundSettingsAreKept() throws Exception {
		Dialog menu = mainMenu(R.id.settingsbtn);
		((SeekBar) dialog().findViewById(R.id.sound_settings_seek_music)).setProgress(40);
		// Clicking the sound checkbox turns the tick sound off, as the next assertion checks.
		dialog().findViewById(R.id.sound_settings_check_sound).performClick();
		assertEquals(0.4f, SoundHandler.getInstance().getBackGroundMusicVolume(), 0.001f);
		assertFalse(SoundHandler.getInstance().isTickSoundEnabled());
		// Kept so that the reopened popup can be shown to be a new dialog, not the same one shown
		// again.
		Dialog closed = dialog();
		closed.onBackPressed(); // closed with Back instead of its cross
		run(300);
		// The settings button is pressed on the menu kept from mainMenu, because the settings
		// popup covered it.
		menu.findViewById(R.id.settingsbtn).performClick();
		run(500);
		assertTrue(dialog() != closed && dialog().isShowing());
		// The reopened popup reads its slider, checkbox and stored music volume back from the
		// saved settings.
		assertEquals(40, ((SeekBar) dialog().findViewById(R.id.sound_settings_seek_music)).getProgress());
		assertFalse(((CheckBox) dialog().findViewById(R.id.sound_settings_check_sound)).isChecked());
		assertEquals(0.4f, TRSoundPopUp.getBGVolume(), 0.001f);
	}

	/** A game that starts with music off has no music playing: its volume is kept until music is turned on */
	@Test
	public void musicOffAtStartKeepsItsVolumeUntilTurnedOn() throws Exception {
		Dialog menu = mainMenu(R.id.settingsbtn);
		// This click turns music off; the popup is then closed with its cross.
		click(R.id.sound_settings_check_music);
		click(R.id.cross_menu);
		SoundHandler.onDestroy(); // as in a new process, which plays no music when it is off
		menu.findViewById(R.id.settingsbtn).performClick();
		run(500);
		((SeekBar) dialog().findViewById(R.id.sound_settings_seek_music)).setProgress(30);
		// Turning music back on must start playback at the 0.3 chosen while it was off.
		click(R.id.sound_settings_check_music);
		assertTrue(SoundHandler.getInstance().isBackgroundMusicPlaying());
		assertEquals(0.3f, SoundHandler.getInstance().getBackGroundMusicVolume(), 0.001f);
	}

	/** Music turned off stays silent when its volume is moved, and comes back at that volume */
	@Test
	public void mutedMusicStaysSilentWhenItsVolumeMoves() throws Exception {
		mainMenu(R.id.settingsbtn);
		click(R.id.sound_settings_check_music);
		((SeekBar) dialog().findViewById(R.id.sound_settings_seek_music)).setProgress(60);
		// The handler's private player is read through reflection, so the test sees the volume
		// actually set on the MediaPlayer.
		Field field = SoundHandler.class.getDeclaredField("backgroundPlayer");
		field.setAccessible(true);
		MediaPlayer player = (MediaPlayer) field.get(SoundHandler.getInstance());
		// With music off, the player stays at 0 even though the slider was moved to 60.
		assertEquals(0f, shadowOf(player).getLeftVolume(), 0.001f);
		click(R.id.sound_settings_check_music);
		// Turning music on again applies the slider's value: 60 becomes 0.6.
		assertEquals(0.6f, shadowOf(player).getLeftVolume(), 0.001f);
	}

	@Test
	public void helpShowsThePageAndMailsSupport() throws Exception {
		mainMenu(R.id.helpbtn);
		WebView page = (WebView) dialog().findViewById(R.id.webview);
		// The shadow WebView reports the last URL it was asked to load.
		String url = shadowOf(page).getLastLoadedUrl();
		assertEquals(server.getBaseUrl() + "help/ranch_help.html", url);
		// The page is fetched from the test server over HTTP, which proves the URL points at real
		// help content.
		assertTrue(new String(new java.net.URL(url).openStream().readAllBytes()).contains("TapRanch Help"));
		// This acts as if the page had followed a mailto link; the game's WebViewClient must turn
		// it into a send intent.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:help@example.com");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The mail body carries a marker line that the player is asked to leave unchanged.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Do not change below"));
	}

	@Test
	public void aboutSendsFeedbackAndCloses() throws Exception {
		mainMenu(R.id.aboutbtn);
		click(R.id.about_feedback);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The assertion message is the actual subject, so a failure shows what was sent.
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("TapRanch Feedback "));
		click(R.id.about_close);
		assertFalse(dialog().isShowing());
		// After the about box closes, the control-panel item found by tags 100 and 105 must be
		// enabled again.
		assertTrue(((CCMenuItem) findTag(userLayer().getControlPanel(), 100).getChild(105)).getIsEnabled());
	}

	/** Restoring with no game saved on the server tells the player why nothing happened */
	@Test
	public void restoreWithoutASavedGameSaysSo() throws Exception {
		mainMenu(R.id.aboutbtn);
		click(R.id.about_restore);
		click(R.id.OkButton);
		// The server answers asynchronously, so this polls up to 100 times at 100 ms until the
		// error text appears.
		for (int i = 0; i < 100 && !dialogText().contains("Invalid response from server."); i++)
			run(100);
		assertTrue(dialogText(), dialogText().contains("Invalid response from server."));
	}

	/** An uncaught exception goes through the game's exception manager into the player's database */
	@Test
	public void uncaughtExceptionIsKeptInTheDatabase() throws Exception {
		// Nothing catches this throw, so it reaches the thread's uncaught exception handler.
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("worker failed");
		});
		worker.start();
		// Java runs the uncaught handler on the dying thread before it ends, so after join the log
		// row has been written.
		worker.join();
		// Each player has a database under a folder named by their user key; it is opened
		// read-only just to check it.
		SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/data/com.lordato.tapranch/databases/" + User.getSharedUser().getUserKey()
				+ "/tapranch.sqlite", null, SQLiteDatabase.OPEN_READONLY);
		Cursor log = db.rawQuery("select exception_body from tr_exception_log", null);
		// At least one row must exist, and the first row holds the exception's class and message.
		assertTrue(log.moveToFirst());
		assertTrue(log.getString(0).contains("IllegalStateException: worker failed"));
		log.close();
		db.close();
	}

	@Test
	public void lowMemoryWarnsAndBackAsksBeforeQuitting() throws Exception {
		activity.onLowMemory();
		run(300);
		assertTrue(dialogText(), dialogText().contains("low on memory, so you may experience unexpected behavior on Tap Ranch"));
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		activity.onBackPressed();
		run(300);
		// Cancel on the quit dialog must leave the process running.
		click(R.id.CancelButton);
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		activity.onBackPressed();
		run(300);
		// Ok on a second Back ends the process, which ShadowProcess records.
		click(R.id.OkButton);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// Quitting stores the last visit time in the "UserDefaults" preferences, within 5 of the
		// game's server time.
		assertEquals(GameState.sharedState().getServerTime(), activity.getSharedPreferences("UserDefaults", 0).getLong("user_last_visited_time", 0), 5);
	}
}
