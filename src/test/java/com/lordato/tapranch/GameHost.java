package com.lordato.tapranch;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.lordato.tapranch.widget.service.TapRanchWidgetService;

import java.time.Duration;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What Android does for the game and Robolectric leaves out: a device id, audio, binding the widget service, and
 * running the main looper in simulated time while the network runs for real: a step of simulated time waits
 * until the game's background tasks (its web requests) are done, so a busy machine gives the same game.
 */
public class GameHost {
	private static final AtomicInteger backgroundTasks = new AtomicInteger();
	/** One thread, as AsyncTask.execute runs its tasks one after another */
	private static final ExecutorService serial = Executors.newSingleThreadExecutor();

	/** A device id, sound that plays (an hour long: a looping short one floods Robolectric's looper), and the widget service that bindService reaches */
	public static void prepareDevice(String deviceId) {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(final Runnable task) {
				backgroundTasks.incrementAndGet();
				serial.execute(new Runnable() {
					public void run() {
						try {
							task.run();
						} finally {
							backgroundTasks.decrementAndGet();
						}
					}
				});
			}
		});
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
			for (long end = System.currentTimeMillis() + 60000; backgroundTasks.get() > 0 && System.currentTimeMillis() < end;) {
				Thread.sleep(2);
				shadowOf(Looper.getMainLooper()).idle();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
