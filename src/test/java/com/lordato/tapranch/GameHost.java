package com.lordato.tapranch;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.lordato.tapranch.widget.service.TapRanchWidgetService;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What Android does for the game and Robolectric leaves out: a device id, audio, binding the widget service, and
 * running the main looper in simulated time while the network runs for real.
 */
public class GameHost {
	/** A device id, sound that plays (an hour long: a looping short one floods Robolectric's looper), and the widget service that bindService reaches */
	public static void prepareDevice(String deviceId) {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
		Intent intent = new Intent("tapranch.intent.action.widgetService")
				.setClassName("com.lordato.tapranch", "com.lordato.tapranch.widget.service.TapRanchWidgetService");
		TapRanchWidgetService service = Robolectric.buildService(TapRanchWidgetService.class, intent).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.lordato.tapranch", TapRanchWidgetService.class.getName()), service.onBind(intent));
	}

	/** Runs the main looper for up to the given simulated seconds, until the loading screen is gone */
	public static void runUntilRanchIsUp(RanchActivity activity, int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 10 && activity.optionMenuDialog != null; i++)
			run(100);
		run(1000);
	}

	public static void run(int millis) throws InterruptedException {
		for (int i = 0; i < millis / 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
	}
}
