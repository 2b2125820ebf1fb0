package com.lordato.tapranch.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.lordato.tapranch.R;
import com.lordato.tapranch.RanchActivity;

/**
 * Home screen widget provider that opens {@link RanchActivity} on click.
 * @see com.lordato.tapranch.widget.TRWidgetConfig
 */
public class TRWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // These shared fields must be set before buildRemoteView and TRWidgetTicker run, since
        // both read them.
        TRWidgetConfig.appContext = context;
        TRWidgetConfig.appWidgetManager = appWidgetManager;
        TRWidgetConfig.remoteViews = new RemoteViews(context.getPackageName(), R.layout.trwidget);
        TRWidgetConfig.thisWidget = new ComponentName(context, TRWidget.class);


        // Each onUpdate call sends ADD_WIDGET, so ClockService increments widgetCount on every
        // update, not only once per widget.
        Intent intent = new Intent(context, ClockService.class);
        intent.setAction(ClockService.INTENT_ADD_WIDGET);
        context.startService(intent);

        // Must run after the config fields above are set, because it uses the shared remoteViews
        // and thisWidget.
        RemoteViews remoteViews = buildRemoteView(context);
        appWidgetManager.updateAppWidget(TRWidgetConfig.thisWidget, remoteViews);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            // Assumes the intent carries extras, and only a valid widget id is passed on to
            // onDeleted.
            final int appWidgetId = intent.getExtras().getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                this.onDeleted(context, new int[]{appWidgetId});
            }
        } else {
            // Let android handle other intents.
            super.onReceive(context, intent);
        }
    }
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Only the shared intent is cleared here, and no REMOVE_WIDGET is sent to ClockService.
        TRWidgetConfig.intent = null;
        super.onDeleted(context, appWidgetIds);
    }
    /**
     * Build the remote view
     *
     * @param context
     *            The context for retrieving the package info
     */
    public static RemoteViews buildRemoteView(final Context context) {

        // Create a new remote view and set the click pending intent on it and on the shared one
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.trwidget);
        Intent widgetIntent = new Intent(context, RanchActivity.class);
        PendingIntent widgetClickIntent = PendingIntent.getActivity(context, 0, widgetIntent, 0);
        // The click intent is set on the shared TRWidgetConfig.remoteViews and pushed immediately.
        // The returned view gets the same click intent.
        TRWidgetConfig.remoteViews.setOnClickPendingIntent(R.id.WidgetClick,
                widgetClickIntent);
        remoteViews.setOnClickPendingIntent(R.id.WidgetClick, widgetClickIntent);
        TRWidgetConfig.appWidgetManager.updateAppWidget(TRWidgetConfig.thisWidget, TRWidgetConfig.remoteViews);

        return remoteViews;
    }
}
