package com.seltalix.gapi.modules.inapp;

/**
 * The claim window is the GoogleCheckOutWebView dialog, so the claim delegate is handed to it.
 */
public class GoogleCheckOutActivity
{
	public static void setGoogleCheckoutDelegate(IGoogleCheckoutCallback delegate)
	{
		GoogleCheckOutWebView.setGoogleCheckoutDelegate(delegate);
	}
}
