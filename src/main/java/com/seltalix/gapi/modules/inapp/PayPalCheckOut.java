package com.seltalix.gapi.modules.inapp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * launch InApp purchase view 
 */
public class PayPalCheckOut implements InAppPurchase {
	private String currencyType="buck";
	private IPayPalCheckoutCallback delegate = null;
	PayPalCheckOutWebView gcw = null;
	
	/**
	 * 	<PRE>
	 * @param ctx Context
	 * @param currencyType the type of currency
	 * @param delegate IPayPalCheckoutCallback 
	 * @param helpLayout R.layout.gcview
	 * @param mainLayout R.id.gcview_bg
	 * @param cross_menu R.id.gcview_button
	 * @param HELPtEXT R.id.htext
	 * @param progressBar1 R.id.pgBar
	 * @param webview R.id.gcView
	 * @param style the theme of the dialog
	 * @param claimBtn the claim button id
	 * </PRE>
	 */
	public PayPalCheckOut(Context ctx,String currencyType,IPayPalCheckoutCallback delegate,int helpLayout, int mainLayout,int cross_menu,int HELPtEXT, int progressBar1, int webview, int style,int claimBtn){			
		this.currencyType = currencyType;
		this.delegate = delegate;
		Context context =  ctx;
		gcw = new PayPalCheckOutWebView(context,false, currencyType, helpLayout, mainLayout, cross_menu, HELPtEXT, progressBar1, webview, style,claimBtn);
	}
	
	/* (non-Javadoc)
	 * @see com.seltalix.gapi.modules.inapp.InAppPurchase#lauchInAppWindow()
	 */
	@Override
	public void lauchInAppWindow() {
	
		Bundle bundle = new Bundle();
		bundle.putString("type", currencyType);
		bundle.putBoolean("launchClaim", false);
		PayPalCheckOutWebView.setGoogleCheckoutDelegate(delegate);
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				gcw.show();							
			}
		});
	}

	public void launchClaimWindow() {
	
		Bundle bundle = new Bundle();
		bundle.putString("type", currencyType);
		bundle.putBoolean("launchClaim", true);
		PayPalCheckOutWebView.setGoogleCheckoutDelegate(delegate);
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				gcw.show();							
			}
		});
	}	
}
