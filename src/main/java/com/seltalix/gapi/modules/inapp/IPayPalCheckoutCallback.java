package com.seltalix.gapi.modules.inapp;

/**
 * Gets the order read from a paid PayPal status page, or an error code.
 */
public interface IPayPalCheckoutCallback
{
	void onSuccess(PurchasedOrder order);

	void onError(byte errorType);
}
