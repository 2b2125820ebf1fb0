/*
 * Background service that keeps the home-screen widget countdown current. In onCreate it registers
 * a screen on/off receiver and a TRWidgetTicker for the per-minute time tick, and onDestroy
 * unregisters both. Start intents drive the rest: ADD_WIDGET and REMOVE_WIDGET adjust a widget
 * counter, and NEW_TIMER carries a DailySpinModel whose remaining seconds and day are passed to
 * the ticker. The ticker does all the drawing, and screen-on and add events only ask it to redraw.
 */
package com.lordato.tapranch.widget;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

/**
 * This class handles widget intents and keeps the countdown ticker updated.
 */
public class ClockService extends Service {
    /** Tag log string. */
    private static final String TAG = "CountdownTimerService";
    private ScreenBroadcastReceiver screenBroadcastReceiver;
    /**
     * Receives ACTION_TIME_TICK about once a minute and writes the time and day text onto the
     * widget.
     */
    private TRWidgetTicker widgetTicker;
    /**
     * Counts ADD_WIDGET minus REMOVE_WIDGET intents since this instance's onCreate; NEW_TIMER is
     * ignored while it is zero or below.
     */
    private int widgetCount;

    /** Parameters received from the Intent in format **com.lordato.tapranch.widget**. */
    public static final String INTENT_DATA_DAILYSPIN_MODEL = "DailySpinModel", INTENT_NEW_TIMER = "com.lordato.tapranch.widget.ACTION_NEW_TIMER", INTENT_ADD_WIDGET = "com.lordato.tapranch.widget.ACTION_ADD_WIDGET", INTENT_REMOVE_WIDGET = "com.lordato.tapranch.widget.ACTION_REMOVE_WIDGET";

    @Override
    public void onCreate() {
        Log.d(TAG, "OnCreate");
        IntentFilter screenfilter = new IntentFilter(
                Intent.ACTION_SCREEN_ON);
        screenfilter.addAction(Intent.ACTION_SCREEN_OFF);

        screenBroadcastReceiver = new ScreenBroadcastReceiver();

        // Screen on/off broadcasts are only delivered to receivers registered at runtime, so this
        // cannot move to the manifest.
        registerReceiver(screenBroadcastReceiver, screenfilter);

        IntentFilter tickerfilter = new IntentFilter(
                Intent.ACTION_TIME_TICK);
        widgetTicker = new TRWidgetTicker(this);
        registerReceiver(widgetTicker, tickerfilter);

        widgetCount = 0;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "OnDestry");
        unregisterReceiver(screenBroadcastReceiver);
        unregisterReceiver(widgetTicker);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.d(TAG, "OnStart");
        // Routes the old start callback into onStartCommand with flags 0, so both start paths
        // share one handler.
        onStartCommand(intent, 0, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "OnStartCammand");
        // A sticky service restarted by the system gets a null intent, and such a start changes
        // nothing.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(INTENT_ADD_WIDGET)) {
                widgetCount++;
                // The countdown is redrawn first, then the day label is set.
                widgetTicker.refresh();
                widgetTicker.checkToday();
            } else if (intent.getAction().equals(INTENT_REMOVE_WIDGET)) {
                widgetCount--;
            } else if (intent.getAction().equals(INTENT_NEW_TIMER)) {
                Log.d(TAG, "INTENT_NEW_TIMER");
                final Bundle extras = intent.getExtras();
                Log.d(TAG, "extras = " + extras);

                if (extras != null && widgetCount > 0) {
                    DailySpinModel dailySpinModel = (DailySpinModel) extras.get(ClockService.INTENT_DATA_DAILYSPIN_MODEL);
                    if (dailySpinModel != null) {

                        final long remaining_Time = dailySpinModel.getRemain();
                        final int today = dailySpinModel.getToday();

                        Log.d(TAG, "Remaining time = " + remaining_Time);
                        Log.d(TAG, "today = " + today);

                        if (Long.valueOf(remaining_Time) >= 0) {
                            // Turns seconds into a deadline on the boot-relative clock, which
                            // ignores wall-clock changes; remain 90 at elapsedRealtime 1,000,000
                            // ms gives 1,090,000.
                            final long when = SystemClock.elapsedRealtime() + Long.valueOf(remaining_Time) * 1000;
                            // The ticker stores the model's day plus one, so a model day of 4 is
                            // stored as 5.
                            widgetTicker.setToday(today + 1);
                            // The ticker applies the new deadline only if it differs from the
                            // stored one by more than 60 seconds.
                            widgetTicker.setRemainingTime(when);
                        }
                    }
                }
            }
        }
        // Asks the system to recreate the service after it is killed, which is why a null intent
        // is possible above.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported
        throw new IllegalStateException("This service cannot be bound!");
    }

    /** This class is used to intercept screen events. */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // Screen-on triggers a redraw so the countdown is current when the user looks;
                // screen-off does nothing.
                widgetTicker.refresh();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

            }
        }
    }
}
