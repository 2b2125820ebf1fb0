package com.lordato.tapranch.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.lordato.tapranch.R;

/**
 * The class responsible for counting the time to perform a certain action, such as collection of the first reward.
 * Handles the system time tick broadcasts.
 */
public class TRWidgetTicker extends BroadcastReceiver {
    private int m_today;
    /**
     * Absolute deadline on the SystemClock.elapsedRealtime clock in ms, not a duration.
     */
    private long m_remainingTime;
    private long hours, minutes;
    private final Context m_context;


    /** The parameterized constructor with the Service parameter. */
    public TRWidgetTicker(ClockService context) {
        this.m_context = context;
    }

    /**
     * Setting the remaining time to the next reward.
     *
     * @param remainingTime remaining time
     */
    public void setRemainingTime(long remainingTime) {
        // Changes within one minute are ignored to match the minute display. For example, old
        // 1,090,000 and new 1,120,000 differ by 30,000, so the old value stays.
        long diff = m_remainingTime - remainingTime;
        if (diff > 60000 || diff < -60000) {
            m_remainingTime = remainingTime;
            this.refresh();
        }
    }

    /**
     * Get the current reward day.
     */
    public synchronized int getToday() {
        return this.m_today;
    }

    /**
     * Get the remaining time before the next reward.
     */
    public synchronized long getRemainingTime() {
        return this.m_remainingTime;
    }

    /**
     * Specify the current reward day and update the label.
     *
     * @param today current reward day
     */
    public void setToday(int today) {
        this.m_today = today;
        this.checkToday();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Man", "Received");
        synchronized (this) {
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                refresh();
            }
        }
    }

    /** Updating data on the widget. */
    public synchronized void refresh() {
        Log.d("Man", "Refresh");
        // Whole seconds until the deadline, and an unset deadline of 0 gives a negative value.
        final int remainingTime_sec = (int) ((m_remainingTime - SystemClock.elapsedRealtime()) / 1000);

        // A reached or unset deadline shows 00:00 through reset.
        if (remainingTime_sec <= 0) {
            this.reset();
        } else {
            String time;
            Log.d("Man", "Refresh remainingTime_sec = " + remainingTime_sec);
            // Whole days are dropped. For example, 90,061 s becomes 3,661 s after the 86400
            // modulo, which is 1 hour 1 minute and shows as 01:01.
            hours = (remainingTime_sec % 86400) / 3600;
            minutes = (int) Math.floor(((remainingTime_sec % 86400) % 3600) / 60);
            time = String.format("%02d:%02d", hours, minutes);
            Log.d("Man", "Refresh time = " + time);
            // Needs TRWidgetConfig.remoteViews set by TRWidget.onUpdate. Unlike reset, failures
            // here are not caught.
            TRWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettime, time);
            AppWidgetManager.getInstance(this.m_context).updateAppWidget(TRWidgetConfig.thisWidget, TRWidgetConfig.remoteViews);
        }
    }

    /** Shows "00:00" as the remaining time once a reward day is set. */
    public void reset() {
        // Failures, such as the shared views not yet being set, are logged instead of thrown.
        try {
            // Day 0 means not activated, so the label from checkToday stays unchanged.
            if (m_today != 0) {
                TRWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettime, "00:00");
                AppWidgetManager.getInstance(this.m_context).updateAppWidget(TRWidgetConfig.thisWidget, TRWidgetConfig.remoteViews);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            Log.d("Man", "please restart");
        }
    }

    /** Sets the widget label that matches the current reward day. */
    public void checkToday() {
        // Day mapping: 0 is not activated, 1-4 is the daily reward, 5 is the free spin countdown,
        // 6 is the free spin ready, and above 6 is jackpot done. Negative values fall into the
        // daily reward text.
        if (m_today == 0) {
            TRWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettoday,
                    "Run TapRanch to Activate");
        } else if (m_today == 5) {
            TRWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettoday,
                    "Time left to SPIN FOR FREE.");
        } else if (m_today == 6) {
            TRWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettoday,
                    "Run TapRanch to SPIN FOR FREE.");
        } else if (m_today > 6) {
            TRWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettoday,
                    "JackPot Spin Completed. Run TapRanch to start Over.");
        } else {
            TRWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettoday,
                    "Time left to Claim Reward for Day : " + m_today);
        }
        Log.d("M", "today" + m_today);
        AppWidgetManager.getInstance(this.m_context).updateAppWidget(TRWidgetConfig.thisWidget, TRWidgetConfig.remoteViews);
    }
}
