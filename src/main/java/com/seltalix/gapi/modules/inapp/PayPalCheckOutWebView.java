/*
 * Shows a themed dialog whose WebView loads either a showcase page or a signed claim-status page
 * from the checkout server named in GameLoader's connect response. After each page finishes,
 * injected JavaScript passes the page markup to MECLJavaScriptInterface, which parses it with
 * HTMLParser only when the page host matches the checkout server host. A parsed order closes the
 * dialog and goes to the static delegate's onSuccess; a load error sends code 6 to its onError.
 * setWebViewBg must run before construction, because the constructor reads WebViewbg.
 * setGoogleCheckoutDelegate must run before any page callback fires.
 */
package com.seltalix.gapi.modules.inapp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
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
import com.seltalix.gapi.tapfriends.model.User;
import com.seltalix.gapi.texture.TextureManager;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

public class PayPalCheckOutWebView extends Dialog{

	/**
	 * Layout id of the web view background, read by the constructor through findViewById.
	 */
	public static int WebViewbg;
	/**
	 * Shared by every instance, so the most recent setGoogleCheckoutDelegate call decides who
	 * receives results.
	 */
	private static IPayPalCheckoutCallback gcDelegate = null;
	private WebView checkOutView = null;
	
	/**
	 * when false the claim status page is loaded and refreshed periodically
	 */
	private boolean claimBtnOn =true;
	/**
	 * Drives the periodic reload of the claim page; loadUrl cancels any earlier timer before it
	 * schedules a new one.
	 */
	private Timer refreshTimer = null;
	
	//used for progress indicator
	ProgressBar pBar = null;
	Button crossBtn = null;
	String showcaseType = null;
	RelativeLayout webVbgLayout = null;
	Context context = null;
	private LayoutInflater layoutInflater = null;
	View view = null;	
	private Bitmap backgroundBitmap = null;
	private PurchasedOrder purchasedOrder = null;
	/**
	 * Volatile because page callbacks write it while showHTML, a JavaScript interface method that
	 * WebView invokes off the UI thread, reads it.
	 */
	private volatile String currentPageUrl = null;
	
	
	public PayPalCheckOutWebView(Context contxt, boolean LaunchClaim,String Type, int helpLayout,int mainLayout, int cross_menu,int HELPtEXT, int progressBar1, int webview,int style, int claimBtn) {
		super(contxt,style);			
		context = contxt;	
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(helpLayout, null);
        pBar = (ProgressBar)view.findViewById(progressBar1);		
		crossBtn = (Button)view.findViewById(cross_menu);
		crossBtn.setOnClickListener(crossBtnLis);
		
		webVbgLayout = (RelativeLayout)view.findViewById(WebViewbg);
		
		TextView titleTxt = (TextView)view.findViewById(HELPtEXT);
		titleTxt.setText("PayPal");
				
		RelativeLayout mainRelativeLayout = (RelativeLayout)view.findViewById(mainLayout);
		// The bitmap is fetched uncached and is unregistered in the dismiss listener below.
		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
		Drawable d = new BitmapDrawable(backgroundBitmap);  
		mainRelativeLayout.setBackgroundDrawable(d);
		
		this.setContentView(view);

		showcaseType = Type;
		// Any other value, including null or "coins", falls back to "buck".
		if (showcaseType == null || !(showcaseType.equals("buck") || showcaseType.equals("coin"))) {
			showcaseType = "buck";
		}
		
		checkOutView = (WebView)view.findViewById(webview);
		// Color 0 is fully transparent, so the panel background shows through the page.
		checkOutView.setBackgroundColor(0); 
		checkOutView.setWebViewClient(new CheckOutWebViewClient());
		// Loading starts here in the constructor, so the page may already be fetched before show()
		// is called.
		loadUrl();		
		this.setOnDismissListener(new OnDismissListener() {		
			@Override
			public void onDismiss(DialogInterface arg0) {
				TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
				backgroundBitmap = null;					
			}
		});
	}
	
	void loadUrl(){
		GapiCoreEngine engine = GapiCoreEngine.getInstance();
		ConnectResponse responseObject = GameLoader.getResponseObject();
		IGapiConfiguration config = engine.getConfiguration();
		String url = responseObject.getCheckOutServer();	
		
		// With a null or empty server, nothing loads and the progress bar stays as laid out.
		if (url != null && !url.equals("")){
			 if(!url.endsWith("/")){
				 url += "/";
			 }
			 if (refreshTimer != null) {
				refreshTimer.cancel();					 
			}
			 // getClaimUrl rebuilds the address from the server itself, so the slash-normalised
			 // url is replaced. The timer first reloads after 10 s and then every 10 s, calling
			 // reload from the timer thread.
			 if (!claimBtnOn) {
				 url = getClaimUrl();
				 checkOutView.loadUrl(url);
				 
				 refreshTimer = new Timer();
				 refreshTimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						checkOutView.reload();						
					}
				}, 10000, 10000);
			} else {
				  // For example, with server S, type "buck" and user key K, this gives
				  // S/showcase?udid=K&game=<code>&showcase=buck&gateway=paypal.
				  url += "showcase?udid="+User.getSharedUser().getUserKey()+"&game="+config.getGameCode()+"&showcase="+showcaseType+"&gateway=paypal";
				  checkOutView.getSettings().setJavaScriptEnabled(true);
					// The name HTMLOUT must match the javascript: call in onPageFinished. Only
					// this branch enables JavaScript and registers the interface.
					checkOutView.addJavascriptInterface(new MECLJavaScriptInterface(), "HTMLOUT");
				  checkOutView.loadUrl(url);				 
			}
			  
		}
	}
	
	public static void setGoogleCheckoutDelegate(IPayPalCheckoutCallback delegate){
		gcDelegate = delegate;
	}
	
	View.OnClickListener crossBtnLis = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {			
			cancel();			
		}
	};
	
	private class CheckOutWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {	
			// Loads every link inside this WebView rather than handing it to an external browser.
			view.loadUrl(url);
			return true;
		}


		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			checkOutView.clearView();
			gcDelegate.onError((byte) 6);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}


		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);		
			currentPageUrl = url;
			checkOutView.setVisibility(View.VISIBLE);
			pBar.setVisibility(View.GONE);
			// Wrapping innerHTML in a head element gives the SAX parser a single root element.
			checkOutView.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');"); 
		}
		

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			currentPageUrl = url;
			// Hides the page and shows the progress bar until onPageFinished reverses both steps.
			checkOutView.clearView();
			checkOutView.setVisibility(View.GONE);
			checkOutView.refreshDrawableState();
			pBar.setVisibility(View.VISIBLE);
			// Passing true also clears disk-cached files, so each load and each timer reload hits
			// the server.
			checkOutView.clearCache(true);
		}			
	}

	@Override
	public void onBackPressed() {		
		cancel();
		super.onBackPressed();
	}

	@Override
	public boolean onSearchRequested() {		
		// Returns true without calling super, so the search key opens nothing over the dialog.
		return true;
	}
	
	/*
	 * builds the signed checkout status url for the claim page
	 */
	private String getClaimUrl(){
		GapiCoreEngine engine = GapiCoreEngine.getInstance();
		ConnectResponse responseObject = GameLoader.getResponseObject();
		IGapiConfiguration config = engine.getConfiguration();
		String url = responseObject.getCheckOutServer();
		GVString claimUrl = new GVString(url);		
		if (!claimUrl.toString().endsWith("/")) {
			claimUrl.append("/");
		}
		claimUrl.append("checkoutstatus?udid=", User.getSharedUser().getUserKey(), "&game=", config.getGameCode());
		// The same millisecond value goes into both the ts parameter and the signed string, so the
		// server can recompute the hash.
		long timestamp = System.currentTimeMillis();
		claimUrl.append("&ts=", timestamp, "&response_type=html");
		String signature = "";
		try {
			// The SHA-1 input is userKey, then gameCode, then timestamp, then the project key. If
			// hashing throws, the error is logged and the url is still returned without a computed
			// signature.
			signature = Util.generateSHA1Hash(User.getSharedUser().getUserKey()+config.getGameCode()+timestamp+config.getProjectSecurityKey());
		} catch (NoSuchAlgorithmException e) {
			Log.e(PayPalCheckOutWebView.class.getName(), e);
		} catch (UnsupportedEncodingException e) {
			Log.e(PayPalCheckOutWebView.class.getName(), e);
		}
		claimUrl.append("&signature=",signature);
		claimUrl.append("&gateway=","paypal");
		return claimUrl.toString();
	}	
	public static void setWebViewBg(int bg){
		WebViewbg = bg;
	}

	/**
	 * Compares only hosts, case-insensitively, so scheme, port and path are ignored. It returns
	 * false when either URL has no host.
	 */
	private boolean isCheckOutServerUrl(String pageUrl) {
		String server = GameLoader.getResponseObject().getCheckOutServer();
		if (pageUrl == null || server == null) {
			return false;
		}
		String pageHost = Uri.parse(pageUrl).getHost();
		String serverHost = Uri.parse(server).getHost();
		return pageHost != null && serverHost != null && pageHost.equalsIgnoreCase(serverHost);
	}
	class MECLJavaScriptInterface
	{        
	    public void showHTML(String html)
	    {
	        try 
	        {
	        	// Checks the URL recorded by the latest page callback, so markup arriving from a
	        	// non-checkout host is dropped.
	        	if (!isCheckOutServerUrl(currentPageUrl)) {
	        		return;
	        	}
	        	byte[] b = html.getBytes("UTF-8");
	        	java.io.InputStream is = new java.io.ByteArrayInputStream(b);
				// The parser returns null unless the page holds the status-page marker followed by
				// all three hidden order fields.
				purchasedOrder = new HTMLParser().parserHTML(is);
				if (purchasedOrder != null){
					// Dismissing first also runs the dismiss listener that releases the background
					// bitmap, before the delegate sees the order.
					cancel();
					gcDelegate.onSuccess(purchasedOrder);
				}	            
	        } 
	        catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        }
	    }
	}

}
