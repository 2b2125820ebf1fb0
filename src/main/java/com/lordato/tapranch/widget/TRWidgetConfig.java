package com.lordato.tapranch.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Shared static state of the widget, used by {@link com.lordato.tapranch.widget.TRWidget}
 * and the countdown service ({@link com.lordato.tapranch.widget.ClockService}).
 */
public class TRWidgetConfig {
    public static final String INTENT_DATA_DAY = "Day", INTENT_DATA_REMAINING_TIME = "ReminingTime";
    /**
     * Created lazily by getInstance, which takes no lock.
     */
    private static TRWidgetConfig instance;
    public static AppWidgetManager appWidgetManager;
    public static RemoteViews remoteViews;
    public static ComponentName thisWidget;
    public static Context appContext;
    public static Intent intent;
    /**
     * In the java.text.SimpleDateFormat pattern, k is hour of day 1-24.
     */
    public static String timeFormat = "k:mm:ss";

    private TRWidgetConfig(Context context) {
        // Writes the shared static appContext, replacing any value set by TRWidget.onUpdate.
        appContext = context;
    }

    /**
     * Returns the instance configuration data handled by the widget, and initialize the data if they are not yet.
     *
     * @param context
     *            The context for retrieving the package info
     */
    public static TRWidgetConfig getInstance(Context context) {
        // Only the first context passed creates the instance, and later contexts are ignored here.
        if (instance == null) {
            instance = new TRWidgetConfig(context);
        }
        return instance;
    }
}
