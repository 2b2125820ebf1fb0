package com.seltalix.gapi.modules.inapp;

/**
 * A purchase window: Google Checkout, PayPal or the Google in-app store dialog.
 */
public interface InAppPurchase
{
	void lauchInAppWindow();
}
