package com.seltalix.gapi.modules.inapp;

/**
 * Gets the body of a claim page followed from the Google Checkout window, or a WebFetcher error code.
 */
public interface IGoogleCheckoutCallback
{
	void onSuccess(String responseBody);

	void onError(byte errorType);
}
