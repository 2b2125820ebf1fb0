package com.lordato.tapranch.widget.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lordato.tapranch.widget.DailySpinModel;

/**
 * Background service that clients can bind to in order to pass the daily
 * spin data, which is then forwarded to the widget clock service.
 */
public class TapRanchWidgetService extends Service {

	/** The log tag. */
	private static final String LOG_TAG = "Tapranch";
	private static final String TAPRanch_INTENT_ACTION_WIDGET_SERVICE = "tapranch.intent.action.widgetService";

	/**
	 * Called by the system when the service is first created. Do not call this
	 * method directly.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(LOG_TAG, "The AIDLMessageService was created.");
	}

	/**
	 * Called by the system to notify a Service that it is no longer used and is
	 * being removed. Do not call this method directly.
	 */
	@Override
	public void onDestroy() {
		Log.d(LOG_TAG, "The AIDLMessageService was destroyed.");
		super.onDestroy();
	}

	/**
	 * Return the communication channel to the service. Returns null if the
	 * intent does not carry the widget service action.
	 * 
	 * @param intent
	 *            The Intent that was used to bind to this service.
	 * @return Return an IBinder through which clients can call on to the
	 *         service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		IBinder returnValue = null;
		// Any other action gets null, so the client receives no channel. Comparing from the
		// constant side also copes with an intent that has no action.
		if (TAPRanch_INTENT_ACTION_WIDGET_SERVICE.equals(intent.getAction())) {
			Log.d(LOG_TAG, "The AIDLMessageService was binded.");
			// Each onBind call creates a new stub that holds no model until setToday is called.
			returnValue = new RemoteWidgetServiceImpl(this);
		}

		return returnValue;
	}
	
	public void createClockService(DailySpinModel dailySpinModel){
		// The model travels as an intent extra, so DailySpinModel must be Serializable or
		// Parcelable. The receiving service is resolved by this action within this package.
		Intent intent = new Intent("com.lordato.tapranch.widget.ACTION_NEW_TIMER");
		intent.setPackage(getPackageName());
		intent.putExtra("DailySpinModel", dailySpinModel);
		startService(intent);
	}
	
}
