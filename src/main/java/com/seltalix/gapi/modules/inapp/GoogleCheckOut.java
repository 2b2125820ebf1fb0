/*
 * Opens the checkout dialog for one currency type. The constructor builds a single
 * GoogleCheckOutWebView, which starts loading its page at once, and both launch methods register
 * the callback and then show that same dialog.
 */
package com.seltalix.gapi.modules.inapp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GoogleCheckOut implements InAppPurchase {

	private String currencyType = "buck";
	private IGoogleCheckoutCallback delegate = null;
	GoogleCheckOutWebView gcw = null;
	
	public GoogleCheckOut(Context ctx, String currencyType, IGoogleCheckoutCallback delegate,int helpLayout, int mainLayout,int cross_menu,int HELPtEXT,int progressBar1,int webview , int style , int claimBtnRef) {
		this.currencyType = currencyType;
		this.delegate = delegate;
		gcw = new GoogleCheckOutWebView(ctx, false, currencyType,helpLayout,mainLayout,cross_menu,HELPtEXT,progressBar1,webview,style, claimBtnRef);
	}
	
	@Override
	public void lauchInAppWindow() {
		
		Bundle b = new Bundle();
		b.putString("type",currencyType);
		b.putBoolean("launchClaim", false);
		GoogleCheckOutWebView.setGoogleCheckoutDelegate(delegate);
			// A Dialog must be shown on the UI thread, so the call is posted to the main looper
			// and may run after this method has returned.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					gcw.show();
				}
			});
	}

	/**
	 * Shows the same dialog instance as lauchInAppWindow; the switch to the claim page happens
	 * inside the dialog, through its claim button.
	 */
	public void launchClaimWindow() {
		Bundle b = new Bundle();
		b.putString("type",currencyType);
		b.putBoolean("launchClaim", true);
		GoogleCheckOutActivity.setGoogleCheckoutDelegate(delegate);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				gcw.show();
			}
		});

	}

}
