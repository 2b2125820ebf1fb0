package com.lordato.tapranch.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.controller.GameController;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.tapfriends.model.User;
import com.seltalix.gapi.texture.TextureManager;
import com.lordato.tapranch.R;
import com.lordato.tapranch.backend.model.barn.BarnCollectedItem;
import com.lordato.tapranch.util.Util;

import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;

/**
 * Shows the offers web page in a dialog. The constructor disables user-layer controls, and the
 * close paths re-enable them.
 */
public class TROfferPopup {

	/** Context */
	private Context context = null;

	/** Custom offer panel layout */
	private View view = null;

	/** Offer panel dialog box */
	private Dialog optionMenuDialog = null;

	/** Layout inflator to inflate the panel view */
	private LayoutInflater layoutInflater = null;

	/** Barn collected items */
	public ArrayList<BarnCollectedItem> barnList = null;

	private WebView web = null;
	
	private ProgressBar progressBar = null;
	
	private ConnectivityManager connectivityManager = null;
	
	private boolean isClosing;
	
	/**
	 * A non-cached texture, released in onCancelistener.
	 */
	Bitmap backgroundBitmap=null;
	
	/**
	 * Dialog on key listener
	 */
	private DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Back closes the panel. All keys except volume up and down are consumed, so the game
			// never sees them.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				closePanel();
			}
			/** Consume every key except the volume keys */
			return keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN; 
		}
	};

	/**
	 * On Cancel listener
	 */
	DialogInterface.OnCancelListener onCancelistener = new DialogInterface.OnCancelListener () {
		// Reached by every cancel route: Back, the cross button, hide() and market links. It
		// re-enables controls and releases the background bitmap.
		@Override
		public void onCancel(DialogInterface dialog) {
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
			backgroundBitmap=null;
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		}
	};

	/** Cross menu button click listener */
	View.OnClickListener crossMenuBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick (View v) {
			// Null until show's runnable has run. cancel() triggers onCancelistener.
			if(optionMenuDialog != null) {
				optionMenuDialog.cancel();
				optionMenuDialog = null;
			}
			/** Enable the controls */
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		}
	};

	/**
	 * Requires show's runnable to have run, because optionMenuDialog is null before then.
	 */
	public void hide(){
		optionMenuDialog.cancel();
	}
	
	/**
	 * Constructor.
	 */
	public TROfferPopup(String currency)  {

		
		/** Context */
		this.context = CCDirector.theApp;

		/** Layout inflater service */
		this.layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		/** Get the main view */
		this.view = this.layoutInflater.inflate(R.layout.offer_popup, null); 
		
		final RelativeLayout mainRelativeLayout = (RelativeLayout) view.findViewById(R.id.offerMainLayout);
		// Must be unregistered. onCancelistener does this.
		backgroundBitmap=TextureManager.getInstance().getNonCachedBitmap("outputselectionbg.png");
		Drawable backgroundDrawable = new BitmapDrawable(backgroundBitmap);
		mainRelativeLayout.setBackgroundDrawable(backgroundDrawable);
		
		
		/** Web object */
		this.web = (WebView) view.findViewById(R.id.OfferWebView);
		// The offers page needs JavaScript.
		this.web.getSettings().setJavaScriptEnabled(true);
		// This client toggles the progress bar and intercepts market and mailto links.
		this.web.setWebViewClient(new InAppPurchaseWebViewClient());
		
		/** Progress bar */
		this.progressBar = (ProgressBar) view.findViewById(R.id.Progress_OfferWebView);
		
		/** Set visibility */
		this.web.setVisibility(View.VISIBLE);
		
		/** Url */
		String udid = GapiCoreEngine.getInstance().getConfiguration().getUdid();
		String game = GapiCoreEngine.getInstance().getConfiguration().getGameCode();
		// Stays empty if the lookup throws, and the URL is still built. The currency gets an "s"
		// appended, e.g. "coin" is sent as "currency=coins".
		String android_id = "";
		
		/** Get the android ID of the device */
		try {
			android_id = Settings.Secure.getString(CCDirector.sharedDirector().getActivity().getContentResolver(), Settings.Secure.ANDROID_ID );
		} catch(Exception e) {
			Log.e(this.getClass().getName(), e);
		}
		
		/** Get the offer server url */
		String url = GameLoader.getResponseObject().getOfferServer() + "offers" + 
						"?game=" + game + "&udid=" + udid +
						"&publisher_user_record_id=" + User.getSharedUser().getUserKey() +
						"&android_id=" + android_id+"&currency="+currency+"s";
		/** Load the url */
		this.web.loadUrl(url);

		/** Disabling all the user controls on the game layer */ 		
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);

		/** Get the cross button which closes the panel */
			Button crossMenu = (Button)this.view.findViewById(R.id.cross_menu);
			// The cross button cancels the dialog, which also runs onCancelistener.
			crossMenu.setOnClickListener(this.crossMenuBtnClickListener);

	}

	/**
	 * Show the panel
	 */
	public void show(){
		
		// Put this code on the main thread
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			// Runs on the main thread. The listeners are attached after show().
			@Override
			public void run() {

				/** Dialog */
				optionMenuDialog = new Dialog(context, R.style.Transparent);

				/** Set the custom view */
				optionMenuDialog.setContentView(view);

				/** Display the dialog box */
				optionMenuDialog.show();

				/** Listeners */
				optionMenuDialog.setOnKeyListener(dialogOnKeyListener);
				optionMenuDialog.setOnCancelListener(onCancelistener);
			}
		});
	}

	/**
	 * Close the dialog box with animation
	 */
	public void closeWithAnimation(Object sender) {

		/** Prevent to multiple calls to hide the dialog box */
		if(!this.isClosing) {
			// Only guards against repeat calls; nothing else happens.
			this.isClosing = true;
		} else {
			return;
		}
	}

	/**
	 * Close the menu panel
	 */
	public void closePanel() {

		// cancel() runs onCancelistener, which enables the controls again and releases the bitmap.
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		
		/** Close the panel */
		this.optionMenuDialog.cancel();
	
	}
	
	/**
	 * Web client
	 */
	private class InAppPurchaseWebViewClient extends WebViewClient  {

		/**
		 * Page finished
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			// Both finish and error swap the progress bar back to the web view.
			if (TROfferPopup.this.web != null) {
				TROfferPopup.this.web.setVisibility(View.VISIBLE);
			}
			if (TROfferPopup.this.progressBar != null) {
				TROfferPopup.this.progressBar.setVisibility(View.GONE);
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if (TROfferPopup.this.web != null) {
				TROfferPopup.this.web.setVisibility(View.VISIBLE);
			}	
			if (TROfferPopup.this.progressBar != null) {
				TROfferPopup.this.progressBar.setVisibility(View.GONE);
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		/**
		 * Override of the overrideURL Loading
		 */
		@Override
		public boolean shouldOverrideUrlLoading (WebView view, String url) {
			/** Market links are opened as a market search for the package */
			if(url.indexOf("market") > -1 && (url.indexOf("q=") > -1 || url.indexOf("id=") > -1)) {
				try {
					// The panel is cancelled before the store search is opened.
					hide();
					/** market URL format
					 * like -
					 * market://search?q=" + myPackageName
					 * */
					if(url.indexOf("q=") > -1) {
						String[] parts = url.split("q=");
						String composeedURL = "http://market.android.com/search?q=pname:" + parts[1] + "&referrer=" + context.getPackageName();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(composeedURL));
						Activity acc = (Activity)context;
						acc.startActivity(intent);
					} else if(url.indexOf("id=") > -1){
						/** market URL format
						 * like -
						 * http://play.google.com/store/apps/details?id=com.xxx.xxx",
						 * */
						String[] parts = url.split("id=");
						// Same rewrite for "details?id=com.example": the package after "id=" is
						// searched by pname.
						String composeedURL = "http://market.android.com/search?q=pname:" + parts[1] + "&referrer=" + context.getPackageName();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(composeedURL));
						Activity acc = (Activity)context;
						acc.startActivity(intent);
					}

					// Returned after one of the patterns matched. If anything throws, control
					// falls to return false and the WebView loads the URL.
					return true;
				} catch(Exception e) {
				}
			} else if(url.startsWith("mailto:")) {
				url.replaceFirst("mailto:", "").trim();
				
				/** Prepare */
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, GameContext.sharedGameContext().getFeedBackEmailSubject()+" "+GameContext.sharedGameContext().getBuildnumber());
				sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{GameContext.sharedGameContext().getFeedBackEmailAddress()});

				String emailBody = Util.getEmailBody();
				sendIntent.putExtra(Intent.EXTRA_TEXT, emailBody);  

				sendIntent.setType("message/rfc822");

				GameController.startActivity(sendIntent);		

				return true;
			}
			// Any other URL loads inside the WebView.
			return false;
		}

		/** Page started */
		@Override
		public void onPageStarted (WebView view, String url, Bitmap favicon) {
			// While a page loads, the progress bar is shown on top and the web view is hidden.
			if(TROfferPopup.this.progressBar != null) {
				TROfferPopup.this.progressBar.setVisibility(View.VISIBLE);
				TROfferPopup.this.progressBar.bringToFront();
			}
			if(TROfferPopup.this.web != null) {
				TROfferPopup.this.web.setVisibility(View.GONE);
			}

			super.onPageStarted(view, url, favicon);
		}
	}
}
