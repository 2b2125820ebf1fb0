/*
 * Shows a purchase popup with up to four ways to get bucks or coins: Google Checkout, PayPal,
 * Google in-app billing, and a claim path through TROfferPopup. The constructor inflates the
 * layout and hides each paid button unless the server connect response enables it, and show()
 * builds the dialog on the UI thread and records the currency type. Each click disables its
 * button, starts the chosen flow, and schedules a message that re-enables the button after two
 * seconds; most clicks also close the panel. Checkout and PayPal results arrive at the two
 * delegates, which credit the user, save to the database, refresh the top panel and report a
 * signed request to the web service. Cancelling the dialog re-enables game controls and drops the
 * view references.
 */
package com.lordato.tapranch.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.IGapiConfiguration;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.inapp.GoogleCheckOutWebView;
import com.seltalix.gapi.modules.inapp.GoogleInAppDialog;
import com.seltalix.gapi.modules.inapp.IGoogleCheckoutCallback;
import com.seltalix.gapi.modules.inapp.IPayPalCheckoutCallback;
import com.seltalix.gapi.modules.inapp.PurchasedOrder;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebGetRequest;
import com.seltalix.gapi.storemodel.StoreModel;
import com.seltalix.gapi.tapfriends.UI.TransparentSpinnerDialog;
import com.seltalix.gapi.texture.TextureManager;
import com.lordato.tapranch.R;
import com.lordato.tapranch.RanchActivity;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;
import com.lordato.tapranch.backend.model.User;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.flurry.FlurryHandler;
import com.lordato.tapranch.global.KOperationType;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2d.nodes.CCDirector;

/**
 * Implements Handler.Callback so the delayed SYNCH and Btn messages sent from the click listeners
 * come back to handleMessage through splashHandler.
 */
public class TRgooglePopup implements  Handler.Callback{


	private Context context=null;	
	private View view=null;

	private Dialog optionMenuDialog=null;
	private LayoutInflater layoutInflater=null; 
	private Button checkout=null;
	private Button claim=null;
	private Button paypalButton=null;
	private TextView  headingText=null;
	/**
	 * Currency type passed to show(). It stays empty until the dialog has been shown, and it is
	 * passed to every purchase flow and to the offer popup.
	 */
	private String  urlType="";
	Bitmap backgroundBitmap=null;
	/**
	 * Last button pressed; handleMessage re-enables it two seconds later. The cancel listener does
	 * not clear it, so a pending message still finds it.
	 */
	public Button synchroinzedButton=null;
	private static final int SYNCH=1;
	Handler splashHandler=null;
	public boolean payPalClicked=false;
	protected static final int SPINNER=2;
	protected static final int Btn=3;
	private Button googleInApp = null;
	/**
	 * Static, so one spinner is shared by all instances; each constructor replaces it and the
	 * cancel listener nulls it.
	 */
	public static TransparentSpinnerDialog Spinner=null;
	GoogleInAppDialog gInAppDialog=null;
	private boolean isBillingSupported = false;
	/**
	 * Set by the first Checkout or PayPal click and not reset anywhere in this class, so once
	 * either flow starts, both buttons ignore further clicks on this instance.
	 */
	private boolean oneButtonClicked = false;
	/**
	 * Guards closeWithAnimation so the ending animation runs at most once.
	 */
	private boolean isClosing;

	public TRgooglePopup(String headingText){
		
		// Handler(Callback) binds to the calling thread's Looper, so the constructor must run on a
		// thread that has one, and messages are delivered back on that thread.
		splashHandler=new Handler(this);
		context = CCDirector.sharedDirector().getActivity();

		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view = layoutInflater.inflate(R.layout.bucks_popup, null);
		RelativeLayout mainRelativeLayout=(RelativeLayout)view.findViewById(R.id.bucksMainLayout);

		backgroundBitmap=TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
		{
			Drawable d = new BitmapDrawable(backgroundBitmap);
			mainRelativeLayout.setBackgroundDrawable(d);
		}

		// Game input stays disabled from construction until closePanel or the cancel listener
		// turns it back on.
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);


		Button crossMenu=(Button) view.findViewById(R.id.cross_menu);
		crossMenu.setOnClickListener(crossMenuBtnClickListener);

		ConnectResponse response = GapiCoreEngine.getInstance().getResponseObject();
    	checkout=(Button) view.findViewById(R.id.GoogleCheckout);
    	// Each payment button is shown only when its custom attribute equals "true", ignoring
    	// case; a missing key gives null and hides the button.
    	String responseAttr = (String)response.getCustomAttributesMap().get("checkoutEnabled");
    	
    	if (responseAttr != null && responseAttr.equalsIgnoreCase("true") ){
    		checkout.setOnClickListener(checkoutBtnClickListener);
    	}else {
    		checkout.setVisibility(View.GONE);
    	}
    
		claim=(Button) view.findViewById(R.id.Claim);
		claim.setOnClickListener(claimBtnClickListener);
		// The heading suffix picks the claim button art: for example "Get Bucks" gets the bucks
		// layout, and any other heading gets the coins layout.
		if(headingText.endsWith("Bucks")){
			claim.setBackgroundResource(R.layout.offer_bucks_buttonlayout);
			
		}else{
			claim.setBackgroundResource(R.layout.offer_coins_buttonlayout);
			
		}
		//Setting the listener for paypal
		paypalButton=(Button)view.findViewById(R.id.Button01);
		responseAttr = (String)response.getCustomAttributesMap().get("paypalEnabled");
		if (responseAttr != null && responseAttr.equalsIgnoreCase("true") ){
			paypalButton.setOnClickListener(paypalMECLcheckoutBtnClickListener);
		}else {
			paypalButton.setVisibility(View.GONE);
		}
		
		googleInApp = (Button)view.findViewById(R.id.gInApp);

		responseAttr = (String)response.getCustomAttributesMap().get("inappEnabled");
		if (responseAttr != null && responseAttr.equalsIgnoreCase("true") ){
			// In-app billing needs both the server flag and a true checkBillingSupported result;
			// if either fails, the button is hidden.
			com.seltalix.gapi.modules.inapp.google.BillingService   billingService = new com.seltalix.gapi.modules.inapp.google.BillingService();
			billingService.setContext(CCDirector.theApp);
			isBillingSupported  = billingService.checkBillingSupported();
			if(isBillingSupported)
			{
				googleInApp.setVisibility(View.VISIBLE);
				googleInApp.setOnClickListener(googleInAppBtnListener);
			}
			else
			{
				googleInApp.setVisibility(View.GONE);
			}
		}else {
			googleInApp.setVisibility(View.GONE);
			
		}
		
		
		 this.headingText=(TextView)view.findViewById(R.id.google_Textview);
		 this.headingText.setText(headingText);
		 Spinner=new TransparentSpinnerDialog (R.layout.transparentbackwithspinner,R.id.textView1,R.style.Transparent,"Loading Paypal..",R.id.linearLayout1);
		 TelephonyManager telephonyManager = (TelephonyManager) CCDirector.sharedDirector().getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		 // Runs after the paypalEnabled check, so a device that reports no phone radio hides
		 // PayPal even when the server enabled it.
		 if(telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
		 {
		
			 paypalButton.setVisibility(View.GONE);
		 }
		 
		//close the store	
		TRStoragePopup.getInstance().close();
	
	}
	

	public void doStartingAnimation()
	{
		
	}

	public void doEndingAnimation()
	{
		
	}

	public void setTitle(String text)
	{
		
	}

	public void closeWithAnimation(Object sender)
	{
		
		// Only the first call does anything.
		if (isClosing == false)
		{
			isClosing = true;
			doEndingAnimation();
		}
	}
	


	public void show(final String type ){
		// The Dialog is created and shown on the main looper, so show() may be called from the
		// game thread; urlType is set only when the posted runnable runs, not when show() returns.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
	        
	        public void run() {
	        	optionMenuDialog = new Dialog(context, R.style.Transparent);
	    		optionMenuDialog.setContentView(view);
	    		optionMenuDialog.show();
	    		optionMenuDialog.setOnCancelListener(onCancelistener);
	    		optionMenuDialog.setOnKeyListener(menuOnKeyListener);
	    		urlType = type;
	    		// The checkout button's tag carries the same currency type.
	    		checkout.setTag(urlType);
	        }
		 });
		
	}
	
	/**
	 * Restores the controls disabled in the constructor, then cancels the dialog, which fires
	 * onCancelistener for the rest of the teardown.
	 */
	public void closePanel(Object sender)
	{
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		TRUserLayer.sharedUserLayer().getControlPanel().setEnableControlPanel(true);
		TRUserLayer.sharedUserLayer().getTopControlPanel().setEnableTopControlPanel(true);
		
		if(optionMenuDialog!=null)
			optionMenuDialog.cancel();
		
		// Paired with the assignment at the end of the Google in-app listener.
		com.lordato.tapranch.util.Util.isGoogleInAppOpened = false;
	}

	
	//onCancel event for the dialog box
	DialogInterface.OnCancelListener onCancelistener = new DialogInterface.OnCancelListener() {
		
		// Runs on every cancel path: the back key, the cross button, any button that calls
		// closePanel, and a system cancel. It repeats the control re-enabling so that a cancel
		// which bypasses closePanel still restores input.
		public void onCancel(DialogInterface dialog) {
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			TRUserLayer.sharedUserLayer().getControlPanel().setEnableControlPanel(true);
			TRUserLayer.sharedUserLayer().getTopControlPanel().setEnableTopControlPanel(true);
			
			//also unregister backgroundBitmap
			TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
			backgroundBitmap=null;
			
			Spinner=null;
			view=null;
			optionMenuDialog=null;
			layoutInflater=null;
			checkout=null;
			claim=null;
			paypalButton=null;
			headingText=null;
			
			// Clears flags held by other UI classes once this popup is gone.
			TRUserLayer.sharedUserLayer().getTopControlPanel().inAppBtnClicked = false;
			TRDailySpinPopUp.isSpinPopupAnyBtnClicked = false;
		}
	};
	
	
	//Setting the cross button 
	View.OnClickListener crossMenuBtnClickListener = new View.OnClickListener() {
		
		
		// closePanel already cancels the dialog; the block below also drops the dialog, view,
		// inflater and context references.
		public void onClick(View v) {
			
			closePanel(null);
			if(optionMenuDialog!=null)
			{
				optionMenuDialog.cancel();
				optionMenuDialog=null;
				view=null;
				layoutInflater=null;
				context=null;
			}
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		}
	};
	
	//Setting the checkout button
	View.OnClickListener checkoutBtnClickListener = new View.OnClickListener() {
		
		
		public void onClick(View v) {
		
			// The first click wins: the flag and setClickable(false) stop repeated taps while the
			// checkout web view loads.
			if(!oneButtonClicked){
				oneButtonClicked = true;
			 ((Button)v).setClickable(false);
			GoogleCheckOutWebView.setWebViewBg(R.id.webviewLayoutBk);
			synchroinzedButton=(Button)v;
			RanchActivity.googleCheckOut=true;
			// Hands control to the engine along with the help layout ids for its web view; the
			// outcome comes back through claimDelegate, not here.
			GapiCoreEngine.getInstance().doGoogleCheckout(CCDirector.sharedDirector().getActivity(), urlType, claimDelegate,R.layout.help, R.id.helpMainLayout,R. id.cross_menu, R.id.HELPtEXT, R.id.progressBar1, R.id.webview, R.style.Transparent,R.id.claimBtnInGoogle );
			Message msg= new Message();
	    		msg.what=SYNCH;
	    		   // SYNCH re-enables this button after 2000 ms through handleMessage.
	    		   splashHandler.sendMessageDelayed(msg, 2000);
		   // The popup closes right after the checkout starts.
		   closePanel(null);
			}
		}
	};
	
	//Setting the paypal button.
	View.OnClickListener paypalMECLcheckoutBtnClickListener = new View.OnClickListener() {
		
		
		public void onClick(View v) {
			if(!oneButtonClicked){
				oneButtonClicked = true;
			 ((Button)v).setClickable(false);
			GoogleCheckOutWebView.setWebViewBg(R.id.webviewLayoutBk);
			synchroinzedButton=(Button)v;
			RanchActivity.googleCheckOut=true;
			// Same flow as checkout, but the result goes to payPalDelegate.
			GapiCoreEngine.getInstance().doPayPalCheckout(CCDirector.sharedDirector().getActivity(), urlType, payPalDelegate,R.layout.help, R.id.helpMainLayout,R. id.cross_menu, R.id.HELPtEXT, R.id.progressBar1, R.id.webview, R.style.Transparent,R.id.claimBtnInGoogle );
			Message msg= new Message();
	    		msg.what=SYNCH;
	    		   splashHandler.sendMessageDelayed(msg, 2000);
		   
		   closePanel(null);
			}
		}
	};
	
	//Setting the claim button
	View.OnClickListener claimBtnClickListener = new View.OnClickListener() {
		
		
		public void onClick(View v) {
			
			 ((Button)v).setClickable(false);
			 synchroinzedButton=(Button)v;
			 // TROfferPopup is built on the main looper with the current urlType.
			 new Handler(Looper.getMainLooper()).post(new Runnable() {
			        public void run() {
			             TROfferPopup offer=new TROfferPopup(urlType);
			             offer.show();
			        }
			    });

			 Message msg= new Message();
	    		msg.what=SYNCH;
	    		   splashHandler.sendMessageDelayed(msg, 2000);
		   
		   closePanel(null);
			
		}
	};
	
	//Event listener of the dialog box 
	private DialogInterface.OnKeyListener menuOnKeyListener = new DialogInterface.OnKeyListener() {
        
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            
        	// Back closes the panel. The volume keys return false so the system still changes
        	// volume. Every other key returns true and is swallowed.
        	if (keyCode == KeyEvent.KEYCODE_BACK) {
				
				closePanel(null);
				
              }else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) 
        	{
               
        		
                return false;
            } 
        	else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) 
        	{
               	return false;
            }
            return true;
        }
    };

    /**
     * Receives the Google Checkout result as raw XML and pulls the fields out with regular
     * expressions.
     */
    private IGoogleCheckoutCallback claimDelegate=new IGoogleCheckoutCallback() {
		// Shared no-op listener for the result dialogs.
		TRDialogNotificationListener notifier=new TRDialogNotificationListener() {
	    	
			
			public void onOk() {
				
			}
			
			
			public void onDismiss() {
			}
			
			
			public void onCancel() {
				
			}
		};
    	
		
		public void onSuccess(String claimXML) {
			
			String currencyAmount="";
			String rewardtype="";
			String status="";
			String priceInDollar = "";
			
			//Making regular expressions
			Pattern sPattern = Pattern.compile("<currency-amount>(.*?)</currency-amount>", Pattern.DOTALL);
			Pattern sPattern2 = Pattern.compile("<currency-type>(.*?)</currency-type>", Pattern.DOTALL);
			Pattern sPattern3 = Pattern.compile("<package-price>(.*?)</package-price>", Pattern.DOTALL);
			// Group 1 keeps the quotes: <gco-claim-response status="OK"> yields "OK" with its
			// quotes, hence the quoted comparison below. No match leaves status empty and leads to
			// the failure dialog.
			Pattern sPattern4 = Pattern.compile("<gco-claim-response status=(.*?)>");
			
			Matcher sMatcher  = sPattern4.matcher(claimXML);
		     if(sMatcher.find()){
		    	 status=sMatcher.group(1);
		     }
			if(status.equalsIgnoreCase("\"OK\""))
			{
				
				//Getting the currency amount,type and package price.
				
			     sMatcher  = sPattern.matcher(claimXML);
			     // Each tag is optional, and a missing one keeps its empty default. DOTALL lets a
			     // value span lines, and the lazy group stops at the first closing tag.
			     if(sMatcher.find()){
			    	 currencyAmount=sMatcher.group(1);
			     }
			     sMatcher = sPattern2.matcher(claimXML);
			     if(sMatcher.find()){
			    	 rewardtype=sMatcher.group(1);
			     }
			     sMatcher = sPattern3.matcher(claimXML);
			     if(sMatcher.find()){
			    	 priceInDollar=sMatcher.group(1);
			     }
			     
			    	 // An empty currency type skips crediting and also skips the failure dialog,
			    	 // which only appears for a status other than OK.
			    	 if (rewardtype != null && !rewardtype.equals(""))
			    	 {
						
			    		 
			    		 //Adding currency(bucks/coins).
					User user = GameState.sharedState().getCurrentUser();
						// "buck" credits ranch bucks, and any other non-empty type credits coins.
						// Long.parseLong throws on an empty or non-numeric amount: "100" adds 100,
						// but "" throws before any update.
						if(rewardtype.equalsIgnoreCase("buck"))
						{
							user.updateRanchCoins(KOperationType.kOperationAddBucks, Long.parseLong(currencyAmount));
							user.setPurchasedRc(user.getPurchasedRc() +  Long.parseLong(currencyAmount));
						
						}
						else
						{
							user.updateCoins(KOperationType.kOperationAddCoins,Long.parseLong(currencyAmount));
							user.setPurchasedCoins(user.getPurchasedCoins() + Long.parseLong(currencyAmount));
						}
						
						//Updating goodle checkout and paypal IAP in DB
						DatabaseInterface.sharedInterface().updateOfferData(user.getOfferCoins(),user.getOfferRc() ,user.getPurchasedCoins(),user.getPurchasedRc(),user.getDeductedCoins(),user.getOfferRc() );
	
						//Method for updating the bucks and coins in top panel.
						TRUserLayer.sharedUserLayer().updateTopPanel();
						
						
						
		                    	// With amount 50 and type buck, the message reads "50 bucks have
		                    	// been added".
		                    	TRDialogManager.getInstance(CCDirector.theApp).show("Thanks for supporting us! "+currencyAmount+" "+rewardtype+"s have been added to your account.", "", "", "", true, false, notifier);
						
		                     
					   Log.i("Google Check out", "Payment Succeeded");
					long timestamp=System.currentTimeMillis();
				  	
				  	IGapiConfiguration config=GapiCoreEngine.getInstance().getConfiguration();
			           
			            //Signature
			            String signatureKey=com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey()+rewardtype+"s"+currencyAmount+config.getGameVersion()+config.getGameCode()+timestamp+"SIGNATURE_SALT_PLACEHOLDER";
			            String signature="";
						try {
							// If hashing throws, signature stays empty and the request is still
							// sent.
							signature = Util.generateSHA1Hash(signatureKey);
						} catch (Exception e) {
						}
			       
			            
			            //Logging flurry logs for offers
						FlurryHandler.logOffers("1", rewardtype+"s", currencyAmount, "GoogleCheckout",priceInDollar);

						
			            //updating server.
			            String url=config.getWebserviceUrl()+"inAppPurchased?snuid="+com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey()+"&game="+config.getGameCode()+"&GV="+config.getGameVersion()+"&currencyType="+rewardtype+"s&currency="+currencyAmount+"&ts="+timestamp+"&signature="+signature+"&source=googlecheckout&type=userkey" + "&amount=" + priceInDollar;
			            WebFetcher fetcher=new WebFetcher(null,new WebGetRequest(url,null),0);
			            // Started asynchronously; the crediting above does not wait on it.
			            fetcher.startFetchingAsynchronously();
			    		
					
					
				}
			     
			}
			else
			{
				// Any status other than "OK" shows this failure dialog and credits nothing.
				TRDialogManager.getInstance(CCDirector.theApp).show("Your In App purchase failed.", "In App Purchase Failed", "OK", "", true, false, notifier);
			}
		}

		
		public void onError(byte errorType) {
			
			// Util.getErrorMessage turns the error byte into the dialog text.
			TRDialogManager.getInstance(CCDirector.theApp).show(Util.getErrorMessage(errorType), "", "OK", "", true, false, notifier);
			
		}
	};
		private View.OnClickListener googleInAppBtnListener = new View.OnClickListener() {
		
		
		public void onClick(View v) {
			

			// Btn and SYNCH both fire after 2000 ms, and each re-enables the pressed button.
			Message GoogleInAppBtnMsg= new Message();
			GoogleInAppBtnMsg.what=Btn;
			splashHandler.sendMessageDelayed(GoogleInAppBtnMsg, 2000);
			((Button)v).setClickable(false);
			synchroinzedButton=(Button)v;
			Message msg= new Message();
	    		msg.what=SYNCH;
	    		   splashHandler.sendMessageDelayed(msg, 2000);
			List<StoreModel> list =StoreManager.sharedManager().stores;
			int size = list.size();
			int index = 0;
			// Looks for the store named Currency, ignoring case. The continue keeps scanning, so
			// the last match wins, and index stays 0 when nothing matches.
			for (int i = 0; i < size; ++i) {
				if (list.get(i).getName().equalsIgnoreCase("Currency")) {
					index = i;
					continue;
				}
			}
			
			// This branch builds the in-app dialog for bucks and the other branch builds it for
			// coins; both use the same layout ids and differ only in type string, bitmap and
			// title.
			if(urlType == "buck")
			{
				gInAppDialog = new GoogleInAppDialog(context, list.get(index), "buck", new TRPayPalListener(),Spinner, new TRAdMobListener(context));
				Bitmap currencyBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bucks);
				
					gInAppDialog.setResources(
								R.layout.new_google_inapp, 
								R.id.newRel, 
								R.id.google_in_app_tableView_1, 
								R.id.google_in_app_tableView_2, 
								new int[]{R.id.google_in_app_button_11, R.id.google_in_app_button_12, R.id.google_in_app_button_13}, 
								new int[]{R.id.google_in_app_button_21, R.id.google_in_app_button_22, R.id.google_in_app_button_23}, 
								R.id.imgCurrency, R.id.saleTag,
								R.id.txtName,
								R.id.txtPrice, 
								R.id.saleTxtPrice, 
								R.id.google_in_app_more_button,
								R.id.removeAdMobBtn, 
								R.id.cross_menu,
								R.style.Transparent,
								currencyBitmap,"Buy Ranch Bucks",R.id.txtTitle
								);
				
				gInAppDialog.lauchInAppWindow();
			 
			}
			else
			{
				gInAppDialog = new GoogleInAppDialog(context, list.get(index), "coin", new TRPayPalListener(),Spinner, new TRAdMobListener(context));
				Bitmap currencyBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.coins);
				
					gInAppDialog.setResources(
								R.layout.new_google_inapp, 
								R.id.newRel, 
								R.id.google_in_app_tableView_1,
								R.id.google_in_app_tableView_2, 
								new int[]{R.id.google_in_app_button_11, R.id.google_in_app_button_12, R.id.google_in_app_button_13}, 
								new int[]{R.id.google_in_app_button_21, R.id.google_in_app_button_22, R.id.google_in_app_button_23}, 
								R.id.imgCurrency,
								R.id.saleTag, 
								R.id.txtName, 
								R.id.txtPrice, 
								R.id.saleTxtPrice,
								R.id.google_in_app_more_button, 
								R.id.removeAdMobBtn,
								R.id.cross_menu,
								R.style.Transparent,
								currencyBitmap,"Buy Coins",R.id.txtTitle
								);
				
					    
				gInAppDialog.lauchInAppWindow();
			}
			// Set after the window is launched; closePanel clears it.
			com.lordato.tapranch.util.Util.isGoogleInAppOpened = true;
		}
	};
		
		IPayPalCheckoutCallback payPalDelegate = new IPayPalCheckoutCallback(){
			
			// PayPal reports a PurchasedOrder with typed fields, so nothing is parsed here as it
			// is in claimDelegate.
			public void onSuccess(final PurchasedOrder PO)
			{
				//Updating the user
				User user = GameState.sharedState().getCurrentUser();
				// The type is compared with "bucks" (plural) and used as it is in the signature
				// and URL, whereas the checkout path appends "s" to its type.
				if(PO.getCurrencyType().equalsIgnoreCase("bucks"))
				{
					user.updateRanchCoins(KOperationType.kOperationAddBucks, PO.getCurrencyAmount());
					user.setPurchasedRc(user.getPurchasedRc() + PO.getCurrencyAmount());
				}
				else
				{
					user.updateCoins(KOperationType.kOperationAddCoins,PO.getCurrencyAmount());
					user.setPurchasedCoins(user.getPurchasedCoins() + PO.getCurrencyAmount() );
				}
				
				//Updating payPal and google checkout in data base.
				DatabaseInterface.sharedInterface().updateOfferData(user.getOfferCoins(),user.getOfferRc() ,user.getPurchasedCoins(),user.getPurchasedRc(),user.getDeductedCoins(),user.getOfferRc());
				TRUserLayer.sharedUserLayer().updateTopPanel();
				
				
				//sending notification to server
				long timestamp = System.currentTimeMillis();
				IGapiConfiguration config = GapiCoreEngine.getInstance().getConfiguration();
				String key =com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey()+PO.getCurrencyType()+PO.getCurrencyAmount()+
							config.getGameVersion()+config.getGameCode()+timestamp+"SIGNATURE_SALT_PLACEHOLDER";
				String sign="";
				try 
				{
					sign = Util.generateSHA1Hash(key);
				}
				catch (Exception e) 
				{}
				
				// The analytics call takes the amount and dollar price as strings.
				FlurryHandler.logOffers("1", PO.getCurrencyType(), ""+PO.getCurrencyAmount(), "Paypal", ""+PO.getPriceInDollar());
				
				String url=config.getWebserviceUrl()+"inAppPurchased?snuid="+com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey()+
		            	"&game="+config.getGameCode()+"&GV="+config.getGameVersion()+
		            	"&currencyType="+PO.getCurrencyType()+"&currency="+PO.getCurrencyAmount()+
		            	"&ts="+timestamp+"&signature="+sign+"&source=paypal&type=userkey" +
		            	"&amount=" + PO.getPriceInDollar();
		           WebFetcher fetcher=new WebFetcher(null,new WebGetRequest(url, null),0);
		           fetcher.startFetchingAsynchronously();
				
		           // The thank-you dialog is posted to the main looper so it is shown on the UI
		           // thread whatever thread this callback runs on.
		           new Handler(Looper.getMainLooper()).post(new Runnable() {
				        public void run() 
				        {
				        	TRDialogManager.getInstance(CCDirector.theApp).show(
				        		"Thanks for supporting us! "+PO.getCurrencyAmount()+" "+PO.getCurrencyType()+" have been added " +
				        		"to your account.", "", "", "", true, false, 
				   		    new TRDialogNotificationListener() {
												
								
								public void onOk() 
								{
									// Requests a garbage collection when the player dismisses the
									// dialog with OK.
									System.gc();
								}
								
								
								public void onDismiss() {}
								
								
								public void onCancel() {}
							}
					   );
				        }
				    });
				
				
			}
			
			
			public void onError(byte errorType)
			{
				 // Every PayPal error shows the same fixed message, whatever errorType is.
				 TRDialogManager.getInstance(CCDirector.theApp).show("PAYPAL ERROR", "PayPal Error", "OK", "", true, false, new TRDialogNotificationListener() {
						
						
						public void onOk() 
						{
							
						}
						
						
						public void onDismiss() {
							
						}
						
						
						public void onCancel() {
							
						}
					});
			}
			
		};
	
	
	
	
	/**
	 * Every message kind re-enables synchroinzedButton. SYNCH and Btn also clear payPalClicked,
	 * and SPINNER first shows the shared spinner. Returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	public boolean handleMessage(Message msg) 
	{

		if(msg.what==SYNCH)
		{
			synchroinzedButton.setClickable(true);
			payPalClicked=false;
			
		}
		else if(msg.what==SPINNER)
		{
			Spinner.show("Loading Google InApp..");
			synchroinzedButton.setClickable(true);
		}
		else if(msg.what==Btn){
			synchroinzedButton.setClickable(true);
			payPalClicked = false;
		}
		return false;
	
	}
}
