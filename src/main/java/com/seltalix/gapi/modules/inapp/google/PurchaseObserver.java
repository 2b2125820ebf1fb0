/*
 * Subclasses implement the four answer methods for billing support, purchase state, purchase
 * request and restore requests. The activity kept at construction is the one that starts the
 * market buy page, so it must still be running when a purchase is asked for.
 */
package com.seltalix.gapi.modules.inapp.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

/**
 * Receives billing answers through ResponseHandler; the UI registers one while its store dialog is open.
 */
public abstract class PurchaseObserver
{
	/**
	 * startIntentSender is an Activity method, so the buy page can only be opened through this
	 * reference.
	 */
	private final Activity activity;

	public PurchaseObserver(Activity activity, Handler handler)
	{
		this.activity = activity;
	}

	public abstract void onBillingSupported(boolean supported);

	/**
	 * purchaseState's ordinal is the value an order row stores, so it maps directly onto
	 * Consts.PurchaseState.
	 */
	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode);

	/** Opens the market's buy page from the observing activity. */
	void startBuyPageActivity(PendingIntent pendingIntent, Intent intent)
	{
		try
		{
			activity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
		}
		catch (IntentSender.SendIntentException e)
		{
			// A failed send is only logged; nothing is thrown or reported to the caller.
			Log.e("PurchaseObserver", "buy page not started", e);
		}
	}
}
