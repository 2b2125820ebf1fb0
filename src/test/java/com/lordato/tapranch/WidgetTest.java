/*
 * The widget and ClockService are driven by hand. Services started through the app are taken from
 * the shadow application and passed to a ServiceController, and the widget's text is read by
 * inflating the static RemoteViews in TRWidgetConfig. The test depends on this order: the game's
 * timer arriving before any widget is dropped, a widget update asks the player to start the game,
 * and a restart gives a countdown to the day-2 reward. After that, a minute of clock time plus a
 * time tick takes one minute off, and tapping the widget launches RanchActivity.
 */
package com.lordato.tapranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lordato.tapranch.widget.ClockService;
import com.lordato.tapranch.widget.TRWidget;
import com.lordato.tapranch.widget.TRWidgetConfig;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

/** Job 53: the home-screen widget counts down to the free jackpot spin the game last told it */
public class WidgetTest extends RanchTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Android hands the services the game and the widget started to the clock service */
	private void deliver(ServiceController<ClockService> clock) {
		// Takes every queued service start; only actions with the widget prefix reach the clock
		// service, and the rest are discarded.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;)
			if (String.valueOf(intent.getAction()).startsWith("com.lordato.tapranch.widget.ACTION_"))
				clock.withIntent(intent).startCommand(0, 1);
	}

	private String widgetText(int id) {
		// Inflates a fresh view from the current RemoteViews each time, so it shows their latest
		// text.
		View widget = TRWidgetConfig.remoteViews.apply(app, null);
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	@Test
	public void widgetCountsDownToTheFreeJackpotSpin() throws Exception {
		ServiceController<ClockService> clock = Robolectric.buildService(ClockService.class).create();
		deliver(clock); // the game's timer came before any widget: dropped
		new TRWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 1 }));
		deliver(clock);
		assertEquals("Run TapRanch to Activate", widgetText(R.id.dswidgettoday));

		activity.finish();
		stopGame();
		activity = start(deviceId);
		// Restarting the game sends its timer, which the widget now exists to receive.
		deliver(clock);
		assertEquals("Time left to Claim Reward for Day : 2", widgetText(R.id.dswidgettoday));
		String time = widgetText(R.id.dswidgettime);
		// The countdown is under a day, between 23:50 and 23:59.
		assertTrue(time, time.matches("23:5\\d"));

		ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		// The minute goes down by one; for example "23:57" becomes "23:56".
		assertEquals(String.format("23:%02d", Integer.parseInt(time.substring(3)) - 1), widgetText(R.id.dswidgettime));

		// The click handler comes with the RemoteViews, so clicking the inflated view must start
		// the game's activity.
		TRWidgetConfig.remoteViews.apply(app, null).findViewById(R.id.WidgetClick).performClick();
		assertEquals(RanchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
