/*
 * Shows a dialog whose WebView alternates between the checkout server's showcase page and a signed
 * claim-status page. The flag claimBtnOn picks the mode: true loads the showcase, while false
 * loads the claim page, reloads it every ten seconds and sends links to the checkout server
 * through a background WebFetcher whose response goes to the static callback. The claim button
 * flips the flag and calls loadUrl. The WebViewClient relabels and re-enables the button as pages
 * finish, and flips the flag back when a load fails. The static background id must be set before a
 * dialog is constructed.
 */
package com.seltalix.gapi.modules.inapp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltalix.gapi.core.GVString;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.IGapiConfiguration;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebGetRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.seltalix.gapi.tapfriends.model.User;
import com.seltalix.gapi.texture.TextureManager;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * GoogleCheckOutWebView is used to display Checkout and claim layers 
 * alongside of UI devised by developer
 */
public class GoogleCheckOutWebView extends Dialog {

	/**
	 * Static so GoogleCheckOut can set it before the dialog is shown; it is cleared when the close
	 * button is pressed, and fetch results arriving after that are dropped.
	 */
	private static IGoogleCheckoutCallback gcDelegate = null;
	private WebView checkOutView = null;
	/**
	 * True means the showcase page is loaded and the button offers "Claim"; false means the claim
	 * page is loaded.
	 */
	private boolean claimBtnOn = true;
	private Timer refreshTimer = null;
	ProgressBar pBar = null;
	Button crossBtn = null;
	Button claimBtn = null;
	String showcaseType = null;
	/**
	 * Layout id of the WebView's background container; the constructor reads it, so setWebViewBg
	 * must run before a dialog is built.
	 */
	public static int WebViewbg;
	RelativeLayout webVbgLayout = null;
	Context context = null;
	private LayoutInflater layoutInflater = null;
	View view = null;
	private Bitmap backgroundBitmap = null;
	
	View.OnClickListener crossBtnLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// After the dialog is cancelled, its references to views and the callback are dropped;
			// because the shared callback is cleared too, the null checks in claimDelegate ignore
			// any fetch that is still running.
			cancel();
			backgroundBitmap = null;
			checkOutView = null;
			crossBtn = null;
			crossBtnLis = null;
			claimBtn = null;
			webVbgLayout = null;
			view = null;
			claimBtnLis = null;
			gcDelegate = null;
			
		}
	};
	
	View.OnClickListener claimBtnLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(checkOutView!=null)
			{
				checkOutView.stopLoading();
				checkOutView.clearView();
			}
			
			if (webVbgLayout != null) {
				webVbgLayout.setBackgroundColor(Color.parseColor("#00000000"));
			}
			// The button stays disabled from here until onPageFinished, so clicks made while a
			// page loads do nothing and cannot flip the mode twice.
			if(claimBtn.isEnabled()) 
			{
				if (checkOutView != null) {
					checkOutView.setVisibility(View.GONE);
				}
				pBar.setVisibility(View.VISIBLE);
				if (claimBtn != null) {
					claimBtn.setEnabled(false);
					claimBtn.setVisibility(View.GONE);
				}
				
				// Flips the mode, so the loadUrl below opens the claim page after the showcase,
				// and the showcase after the claim page.
				if(claimBtnOn)
				{
					claimBtnOn = false;
				}
				else
				{
					claimBtnOn = true;
				}
				loadUrl();
				
			}
		}
	}; 
	
	public GoogleCheckOutWebView(Context contxt, boolean LaunchClaim, String Type, int helpLayout, int mainLayout,int cross_menu,int HELPtEXT,int progressBar1,int webview , int style , int claimBtnRef) {
		super(contxt, style);
		context = contxt;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(helpLayout,	null);
		pBar =(ProgressBar)view.findViewById(progressBar1);
		crossBtn = (Button)view.findViewById(cross_menu);
		crossBtn.setOnClickListener(crossBtnLis);
		webVbgLayout = (RelativeLayout)view.findViewById(WebViewbg);
		claimBtn = (Button)view.findViewById(claimBtnRef);
		claimBtn.setVisibility(View.VISIBLE);
		claimBtn.setOnClickListener(claimBtnLis);
		TextView txt = (TextView)view.findViewById(HELPtEXT);
		txt.setText("Google Checkout");
		
		RelativeLayout mainRelativeLayout = (RelativeLayout)view.findViewById(mainLayout);
		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap(
				"bgpanel.png");
		Drawable d = new BitmapDrawable(backgroundBitmap);
		mainRelativeLayout.setBackgroundDrawable(d);
		this.setContentView(view);
		
		showcaseType = Type;
		// Any type other than "buck" or "coin", including null, falls back to "buck".
		if(showcaseType == null || (showcaseType.equals("buck")==false && showcaseType.equals("coin")==false))
			showcaseType = "buck";
	
		checkOutView = (WebView) view.findViewById(webview);
		checkOutView.setBackgroundColor(0x00000000);
		checkOutView.setWebViewClient(new CheckOutWebViewClient());
		// Loading starts here, so the page may already be loaded by the time the dialog is first
		// shown.
		loadUrl();
		
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Releases the background bitmap obtained from TextureManager when the dialog
				// closes.
				TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
				backgroundBitmap = null;
				
			}
		});
	}
	

	
	private class CheckOutWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// In claim mode, a link to the checkout server is fetched in the background and its
			// response goes to claimDelegate instead of being opened in the view; all other links
			// load in this view.
			if(!claimBtnOn && isCheckOutServerUrl(url))
			{
				WebFetcher wf = new WebFetcher(claimDelegate, new WebGetRequest(url, null), 0);
				wf.startFetchingAsynchronously();
			}
			else
			{
	    		view.loadUrl(url);
			}
			// Returning true keeps every link inside this dialog, since both branches above have
			// already handled it.
			return true;
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if (refreshTimer != null) {
				refreshTimer.cancel();
			}
			// Flips the mode back, pairing with the flip in the claim button's handler; a failed
			// claim page (false) returns to true and the label reads "Claim" again.
			if(claimBtnOn) {
				claimBtnOn = false;
				if(claimBtn != null) {
					claimBtn.setText("Google Checkout");
				}
			}
			else {
				claimBtnOn = true;
				if(claimBtn != null) {
					claimBtn.setText("Claim");
				}
			}
			
			pBar.setVisibility(View.GONE);
			if (checkOutView != null) {
				checkOutView.clearView();
			}
			
			if (gcDelegate != null) {
				// Reports the load failure to the callback as error type 6.
				gcDelegate.onError((byte) 6);
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
			
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(claimBtnOn) {
				if(claimBtn != null) {
					claimBtn.setText("Claim");
				}
			}
			else {
				if(claimBtn != null) {
					claimBtn.setText("Google Checkout");
				}
			}
			// Reveals the view and, below, the button that the claim click hid and disabled.
			if(checkOutView!=null)
			{
				checkOutView.setVisibility(View.VISIBLE);
			}
			
			if(claimBtn != null) {
				claimBtn.setVisibility(View.VISIBLE);
				claimBtn.setEnabled(true);
			}
			
			// Only pages whose URL contains "gameview" or "google" get the coloured background and
			// hide the progress bar.
			if(url.contains("gameview") || url.contains("google")){
				if (webVbgLayout != null) {
					webVbgLayout.setBackgroundColor(Color.parseColor("#9C661F"));
				}
				pBar.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The view is cleared and the progress bar shown only in showcase mode, so the
			// ten-second reloads of the claim page do not flash the spinner.
			if(claimBtnOn) {
				if (webVbgLayout != null) {
					webVbgLayout.setBackgroundColor(Color.parseColor("#00000000"));
					
				}
				
				if(checkOutView!=null)
				{
					checkOutView.clearView();
					checkOutView.refreshDrawableState();
				}
				pBar.setVisibility(View.VISIBLE);
			}
			
		}
	} 
	
	/*  
	 * Receives the response of links fetched while the claim layer is shown
	 * and forwards it to the checkout callback
	 */ 
	
	private IWebFetcherCallback claimDelegate = new IWebFetcherCallback() {
		
		@Override
		public void onStart() {}
		
		@Override
		public void onSuccess(WebRequest webRequest, byte[] responseData) {
			if(gcDelegate != null) {
				// The response bytes are decoded with the platform default charset before being
				// handed on, and the claim page is then reloaded to show the new status.
				gcDelegate.onSuccess(new String(responseData));
				if(checkOutView != null) {
					checkOutView.clearView();
					checkOutView.reload();
				}
			}
		}
		
		@Override
		public void onProgress(int downloadedPercentage) {}
		
		@Override
		public void onError(WebRequest webRequest, byte errorType) {
			if(gcDelegate != null) {
				gcDelegate.onError(errorType);
				if(checkOutView != null) {
					checkOutView.clearView();
				}
			}
		}
	};
	
	
	void loadUrl() 
	{
		GapiCoreEngine engine = GapiCoreEngine.getInstance();
		ConnectResponse responseObject = GameLoader.getResponseObject();
		IGapiConfiguration config = engine.getConfiguration();
    	String url = responseObject.getCheckOutServer();
    	
    	// Nothing is loaded while the connect response has no checkout server; the response object
    	// itself must exist, because it is dereferenced above.
    	if (url != null && url.equals("") == false) 
    	{
    		if (url.endsWith("/") == false)
    		{
    			url += "/";
    		}
    		// Cancelling first means at most one refresh timer runs at a time, and switching back
    		// to the showcase stops the reloads.
    		if(refreshTimer != null)
    		{
    			refreshTimer.cancel();
    		}
    		// The showcase branch builds server/showcase?udid=U&game=G&showcase=buck, while the
    		// claim branch has getClaimUrl rebuild the URL from the server value on its own.
    		if(!claimBtnOn)
    		{
    			url = getClaimUrl();
    			if(checkOutView!=null)
    			{
    				checkOutView.loadUrl(url);	
    			}
    			
    			// Reload the claim page every 10 seconds
    			refreshTimer = new Timer();
    			// The task runs on the Timer's own thread, first after ten seconds and then every
    			// ten seconds, until it is cancelled here or in onReceivedError.
    			refreshTimer.schedule(new TimerTask() {
    			    @Override
    			    public void run() {
    			    	if(checkOutView!=null)
    			    	{
    			    		checkOutView.reload();	
    			    	}
    			    	
    			    }
    			}, 10000L, 10000L);
    		}
    		else
    		{
    			// Add showcase type
    			url += "showcase?udid=" + User.getSharedUser().getUserKey() + "&game=" + config.getGameCode() + "&showcase=" + showcaseType;
    			if(checkOutView!=null)
    			{
    				checkOutView.loadUrl(url);	
    			}
    			
    		}
    		
    	}
    	
	}
	
	private boolean isCheckOutServerUrl(String url)
	{
		ConnectResponse responseObject = GameLoader.getResponseObject();
		// A missing response or server means no URL is treated as belonging to the checkout
		// server.
		String server = responseObject != null ? responseObject.getCheckOutServer() : null;
		if (url == null || server == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri base = Uri.parse(server);
		return target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())
				&& target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
				&& target.getPort() == base.getPort();
	}

	/**
	 * Sets the callback notified of claim results and errors
	 */
	public static void setGoogleCheckoutDelegate(IGoogleCheckoutCallback delegate) {
		gcDelegate = delegate;
	}

	private String getClaimUrl() 
	{
		GapiCoreEngine engine = GapiCoreEngine.getInstance();
		ConnectResponse responseObject = GameLoader.getResponseObject();
		IGapiConfiguration config = engine.getConfiguration(); 
		
    	GVString claimUrl = new GVString(responseObject.getCheckOutServer());
    	
    	if (claimUrl.toString().endsWith("/") == false) 
    	{
    		claimUrl.append("/");	
    	}
    	
    	// Produces server/checkoutstatus?udid=U&game=G&ts=T&response_type=html&signature=H, where
    	// T is the current time in milliseconds.
    	claimUrl.append("checkoutstatus?udid=", User.getSharedUser().getUserKey(), 
    						"&game=", config.getGameCode());
    	
    	long timestamp = System.currentTimeMillis();
    	claimUrl.append("&ts=", timestamp, "&response_type=html");
    	
        String signature = "";
        
        try
		{
        	// The signature is a SHA-1 of the user key, game code, timestamp and project key
        	// joined without separators.
        	signature = Util.generateSHA1Hash(User.getSharedUser().getUserKey() + config.getGameCode() + timestamp + config.getProjectSecurityKey());
        }
        catch (NoSuchAlgorithmException e1)
        {
            Log.e(GoogleCheckOutWebView.class.getName(), e1);
        }
        catch (UnsupportedEncodingException e)
        {
            Log.e(GoogleCheckOutWebView.class.getName(), e);
        }

        // If hashing failed, the error is only logged and the signature parameter is sent empty.
        claimUrl.append("&signature=", signature);
        
        return claimUrl.toString();
	}
	@Override
	public void onBackPressed() {
		cancel();
		super.onBackPressed();
	}
	
	public static void setWebViewBg(int bg)
	{
		// Set this before building a dialog; changing it has no effect on dialogs already
		// constructed.
		WebViewbg = bg;
	}
	
	@Override
	public boolean onSearchRequested() {
		// Returning true without starting a search keeps the search key from opening a search UI
		// over the dialog.
		return true;
	}

}
