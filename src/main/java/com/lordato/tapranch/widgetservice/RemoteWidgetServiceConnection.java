package com.lordato.tapranch.widgetservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.lordato.tapranch.RanchActivity;
import com.lordato.tapranch.util.DailySpinUtil;
import com.lordato.tapranch.widget.service.IRemoteWidgetService;

public class RemoteWidgetServiceConnection implements ServiceConnection {

	private static final String LOG_TAG = "connection";
	private static final String AIDL_MESSAGE_SERVICE_PACKAGE = "com.lordato.tapranch";
	private static final String AIDL_MESSAGE_SERVICE_CLASS =  ".widget.service.TapRanchWidgetService";
	private static final String APPSOLUT_INTENT_ACTION_BIND_MESSAGE_SERVICE = "tapranch.intent.action.widgetService";

	/** The widget service. The value is "null" if it is disconnected. */
	private IRemoteWidgetService service;

	/** The main activity. Used in order to bind the service. */
	private final RanchActivity parent;
	private String today;
	private long rctfToday;

	/**
	 * Gets a new instance of the "RemoteWidgetServiceConnection" class.
	 * 
	 * @param parent
	 *            The main activity. It is used in order to bind the service.
	 */
	public RemoteWidgetServiceConnection(RanchActivity parent) {
		this.parent = parent;
		// Both values are read once, here. Later queries resend these same values, so changed data
		// needs a new connection object.
		today = String.valueOf(DailySpinUtil.getToday(parent.getApplicationContext()));
		rctfToday = DailySpinUtil.getRemainingClaimtimeforToday(parent.getApplicationContext());
	}

	/**
	 * This method is called when a connection successfully completed.
	 * 
	 * @param name
	 *            The component name of the service that has been connected.
	 * @param boundService
	 *            The IBinder of the Service's communication channel, which you
	 *            can now make calls on.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder boundService) {
		Log.d(LOG_TAG, "The service is now connected!");
		service = IRemoteWidgetService.Stub.asInterface(boundService);
		// Passing the daily spin data to the connected service directly.
		Log.d(LOG_TAG, "Querying the message...");
		try {
			// setToday must come before the time call, because it creates the model that the
			// service compares against. A RemoteException skips the second call.
			service.setToday(today);
			service.setRemainingClaimTimeForToday(rctfToday);
		} catch (RemoteException remoteException) {
			Log.e(LOG_TAG, "An error occured during the call.");
		}
	}

	/**
	 * This method is called when a connection closed unexpectedly. This method
	 * will NOT be called, if the user unbinds the service.
	 * 
	 * @param name
	 *            The component name of the service that has been disconnected.
	 */
	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.d(LOG_TAG, "The connection to the service got disconnected unexpectedly!");
		// Clearing the reference lets safelyConnectTheService bind again.
		service = null;
	}

	/** This method safely disconnects the service. */
	public void safelyDisconnectTheService() {
		// The service has to be binded.
		// It is safe, if "onServiceDisconnected(...)" has not been called.
		if (service != null) {
			// Changing state to disabled.
			service = null;

			// Unbinding the service.
			parent.unbindService(this);

			Log.d(LOG_TAG, "The connection to the service was closed.!");
		}
	}

	/** This method safely connects the service. */
	public void safelyConnectTheService() {
		// The service has to be disconnected.
		// It is safe, if "onServiceDisconnected(...)" has not been called.
		if (service == null) {
			// Initialising connection with service.
			Intent bindIntent = new Intent(
					APPSOLUT_INTENT_ACTION_BIND_MESSAGE_SERVICE);
			// The package plus the relative class name gives the full name of
			// TapRanchWidgetService. The action must equal the one that onBind checks, or no
			// channel is returned.
			bindIntent.setClassName(AIDL_MESSAGE_SERVICE_PACKAGE,
					AIDL_MESSAGE_SERVICE_PACKAGE + AIDL_MESSAGE_SERVICE_CLASS);
			// Binding is asynchronous. The data is sent from onServiceConnected, not here.
			parent.bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * This method passes the daily spin data to the service, connecting it
	 * first if needed.
	 */
	public void safelyQueryMessage() {
		if (service == null) {
			Log.d(LOG_TAG, "The service was not connected -> connecting.");
			// No data is sent on this path. onServiceConnected sends it once the bind completes.
			safelyConnectTheService();
		} else {
			Log.d(LOG_TAG, "The Service is already connected -> querying the message.");
			try {
				service.setToday(today);
				service.setRemainingClaimTimeForToday(rctfToday);
			} catch (RemoteException remoteException) {
				Log.e(LOG_TAG, "An error occured during the call.");
			}
		}
	}
}
