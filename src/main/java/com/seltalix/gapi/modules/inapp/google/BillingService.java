package com.seltalix.gapi.modules.inapp.google;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the store's billing service: Google's market billing is not rebuilt. Billing counts
 * as supported and a purchase request is accepted, but the store then answers that nothing was paid:
 * the request comes back RESULT_USER_CANCELED and the order CANCELED, through ResponseHandler, on
 * the main looper.
 */
public class BillingService
{
	private static Consts.PurchaseState answer = Consts.PurchaseState.CANCELED;
	private static int orders = 0;
	private Context context;

	/** The purchase request whose answer ResponseHandler hands to the observer. */
	public class RequestPurchase
	{
		public String mProductId;
	}

	/** A restore request; the stand-in never sends one. */
	public class RestoreTransactions
	{
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	public boolean checkBillingSupported()
	{
		return true;
	}

	/**
	 * Accepts the request and answers it on the main looper under a new order id.
	 */
	public boolean requestPurchase(final String productId, final String developerPayload)
	{
		final RequestPurchase request = new RequestPurchase();
		request.mProductId = productId;
		final Consts.PurchaseState state = answer;
		final String orderId = "standin." + System.currentTimeMillis() + "." + (++orders);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ResponseHandler.responseCodeReceived(context, request, state == Consts.PurchaseState.PURCHASED ? Consts.ResponseCode.RESULT_OK : Consts.ResponseCode.RESULT_USER_CANCELED);
				ResponseHandler.purchaseResponse(context, state, productId, orderId, System.currentTimeMillis(), developerPayload);
			}
		});
		return true;
	}
}
