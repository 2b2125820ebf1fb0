/*
 * Builds and shows a store dialog that lists currency packs from a StoreModel in two three-row
 * tables, and starts a billing purchase when a row is tapped. The constructor stores the context,
 * store and delegates. setResources must run next: it inflates the layout, creates the Handler,
 * billing service and observer, registers the observer and draws the first page. Only then can
 * lauchInAppWindow show the dialog. populateCurrencyItems pages through the category using
 * lastStartIndex as a shared cursor. A buyBtnClicked flag blocks repeated purchase taps until a
 * delayed Handler message or the failure alert clears it.
 */
package com.seltalix.gapi.modules.inapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.modules.admob.IAdMobCallback;
import com.seltalix.gapi.modules.admob.IAdMobUIDialogue;
import com.seltalix.gapi.modules.inapp.google.BillingService;
import com.seltalix.gapi.modules.inapp.google.Consts;
import com.seltalix.gapi.modules.inapp.google.PurchaseObserver;
import com.seltalix.gapi.modules.inapp.google.ResponseHandler;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import com.seltalix.gapi.tapfriends.UI.TapFriendsSignIn;
import com.seltalix.gapi.tapfriends.UI.TransparentSpinnerDialog;

public class GoogleInAppDialog implements InAppPurchase,Handler.Callback,IAdMobUIDialogue
{
	private Context context = null;
	private StoreModel currencyStore = null;
	private String currencyType = "buck";
	
	private ListView virtualItemListview = null;
	private Dialog PaypalDialog = null;
	private View dialogView = null;
	
	private static final String TAG = "GoogleInappDialog";
	private static final String DB_INITIALIZED = "db_initialized";
	private IPayPalCallback paypalDelegate = null;
	private String mPayloadContents = null;
	/**
	 * Set on a row tap and cleared either by the EnableButton message 2500 ms later or by the OK
	 * button of the billing-failure alert; while it is set, row taps do nothing.
	 */
	private boolean buyBtnClicked = false;
	private Handler mHandler;
	/**
	 * Message codes read by handleMessage: SPINNER is accepted but has no effect, and EnableButton
	 * clears buyBtnClicked.
	 */
	private static final int SPINNER = 1;
	public static final int EnableButton = 2;
	private DungeonsPurchaseObserver mDungeonsPurchaseObserver;
	private BillingService mBillingService;
	public static boolean paypalInitializationComplete = false;
	private Bitmap currencyImage = null;
	
	/**
	 * View ids in the inflated layout, all supplied through setResources and resolved with
	 * findViewById.
	 */
	private int layoutId;
	private int setbgToLayoutId;
	private int titleTextId;
	private int leftTableId;
	private int rightTableId;
	private int[] leftTableRowsId;
	private int[] rightTableRowsId;
	/**
	 * Paging cursor for populateCurrencyItems: -1 means the next call draws the first page;
	 * otherwise it is the index of the next item to draw.
	 */
	private int lastStartIndex;
	private int imgCurrencyId;
	private int saleTagId;
	private int inappTextId;
	private int inappPriceId;
	private int salePriceTextId;
	private int moreButtonId;
	private int removeAddMob;
	private int closeMenuId;
	
	private String titleText = "";
	
	Button crossBtn = null;
	
	//In-app style
	int style = 0;
	RelativeLayout bgPanelLayout = null;
	private Activity activity;
	RelativeLayout progressLayout = null;
	
	//AdMob
	private IAdMobCallback adMobDelegate = null;
	private Button removeAdMobBtn = null;
	
	/**
	 * Hands this dialog to the AdMob delegate, which can then call the enable, disable and hide
	 * button methods at the end of this class.
	 */
	View.OnClickListener removeAdMobBtnListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			adMobDelegate.removeAdmob(GoogleInAppDialog.this);
		}
	};
	
	/**
	 * Returns true for every key, so the dialog consumes all key events; only Back acts,
	 * cancelling the dialog through hide().
	 */
	private DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {		
			
			if(keyCode == KeyEvent.KEYCODE_BACK)
			{
				hide();
			}
			return true;
		}
	};
	
	
	/**
	 * The context is cast to Activity, so it must be one. The getInstance call creates the
	 * GoogleInappPurchase singleton with this store on first use; later stores are ignored by it.
	 */
	public GoogleInAppDialog(Context context, StoreModel currencyStore, String currencyType, IPayPalCallback paypalDelegate, TransparentSpinnerDialog Spinner, IAdMobCallback adMobdelegate)
	{
		this.context = context;
		activity = (Activity)this.context;
		this.currencyStore = currencyStore;
		GoogleInappPurchase.getInstance(currencyStore);
		this.paypalDelegate = paypalDelegate; 
		// Any value other than "buck" or "coin" keeps the "buck" default.
		if(currencyType.equals("buck") || currencyType.equals("coin"))
			this.currencyType = currencyType;
		this.adMobDelegate = adMobdelegate;
		// Starting at -1 makes the first populateCurrencyItems call begin at the first item.
		lastStartIndex = -1;
	}
	
	/**
	 * Stores the view ids and art, then builds everything the dialog uses. It must run before
	 * lauchInAppWindow and before the AdMob button methods, which rely on views found here.
	 */
	public void setResources(int layoutId, int setbgToLayoutId, int leftTableId, int rightTableId, int[] leftTableRowsId, int[] rightTableRowsId, int imgCurrencyId, int saleTagId, int inappTextId, int inappPriceId, int salePriceTextId, int moreButtonId, int removeAddMob, int closingMenuId, int Style, Bitmap currencyImg, String titleText, int titleTextId)
	{
		this.style = Style;
		this.layoutId = layoutId;
		this.setbgToLayoutId = setbgToLayoutId;
		this.leftTableId = leftTableId;
		this.rightTableId = rightTableId;
		this.leftTableRowsId = leftTableRowsId;
		this.rightTableRowsId = rightTableRowsId;
		this.imgCurrencyId = imgCurrencyId;
		this.saleTagId = saleTagId;
		this.inappTextId = inappTextId;
		this.inappPriceId = inappPriceId;
		this.salePriceTextId = salePriceTextId;
		this.moreButtonId = moreButtonId;
		this.removeAddMob = removeAddMob;
		this.closeMenuId = closingMenuId;
		this.currencyImage = currencyImg;
		this.titleText = titleText; 
		this.titleTextId = titleTextId;
		
		// Handler(Callback) binds to the calling thread's Looper and routes messages to
		// handleMessage below, so this method needs a thread with a Looper.
		mHandler = new Handler(this);
		mDungeonsPurchaseObserver = new DungeonsPurchaseObserver(mHandler);
		
		mBillingService = new BillingService();
		mBillingService.setContext(context);
		
		// Registration lets ResponseHandler deliver billing callbacks to the observer until the
		// close button unregisters it.
		ResponseHandler.register(mDungeonsPurchaseObserver);
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		dialogView = (View)layoutInflater.inflate(this.layoutId, null);
		
		bgPanelLayout = (RelativeLayout)dialogView.findViewById(this.setbgToLayoutId);
		Bitmap backgroundBitmap = TapFriendsSignIn.getBitmap("bgpanel.png");
		
		Drawable backgroundDrawable = new BitmapDrawable(backgroundBitmap);
		bgPanelLayout.setBackgroundDrawable(backgroundDrawable);
		
		TextView titleView = (TextView)dialogView.findViewById(this.titleTextId);
		titleView.setText(this.titleText);
		
		removeAdMobBtn = (Button)dialogView.findViewById(this.removeAddMob);
		removeAdMobBtn.setOnClickListener(removeAdMobBtnListener);
		crossBtn = (Button)dialogView.findViewById(this.closeMenuId);
		// Does nothing unless show() has created the dialog. It cancels the dialog, unregisters
		// the observer, and drops the views, context and activity held by this instance.
		crossBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(PaypalDialog != null)
				{
					PaypalDialog.cancel();
					dialogView = null;
					bgPanelLayout = null;
					currencyImage = null;
					crossBtn = null;
					ResponseHandler.unregister(mDungeonsPurchaseObserver);
					mDungeonsPurchaseObserver = null;
					PaypalDialog = null;
					context = null;
					activity = null;
				}
			}
		});
				
		// Draws the first page before the MORE button is configured.
		populateCurrencyItems();		
		final Button moreButton = (Button)dialogView.findViewById(moreButtonId);
		moreButton.setText("MORE");
		StoreCategoryModel category = null;
		
		if(currencyType == "buck")
			category = currencyStore.categoryList.get(0);
		else
			category = currencyStore.categoryList.get(1);		
		
		// One page holds six items (three rows per table), so the button appears only when there
		// are more.
		if (category.items.size() <= 6)
			moreButton.setVisibility(View.GONE);
		else
		{
			moreButton.setBackgroundColor(Color.parseColor("#CFAD77"));
			moreButton.setTextColor(Color.parseColor("#9B6835"));
			moreButton.setEnabled(true);
			// Each click redraws the other page; populateCurrencyItems alternates the cursor
			// between the first page and the rest.
			moreButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					moreButton.setBackgroundColor(Color.parseColor("#BE9A5C"));
					populateCurrencyItems();
					moreButton.setBackgroundColor(Color.parseColor("#CFAD77"));
				}
			});
		}
	}
	
	@SuppressWarnings("deprecation")
	private void populateCurrencyItems()
	{
		int startIndexForLeftTable = 0;
		int startIndexForRightTable = 0;
		
		StoreCategoryModel category = null;
		
		if(currencyType == "buck")
			category = currencyStore.categoryList.get(0);
		else
			category = currencyStore.categoryList.get(1);
		
		Button moreButton = (Button)dialogView.findViewById(moreButtonId);
		
		// Decrementing here and adding one below makes the start equal the saved cursor (6 becomes
		// 5, then the start is 6); a cursor of -1 gives a start of 0.
		if (lastStartIndex != -1)
		{
			lastStartIndex --;
			moreButton.setText("BACK");
		}
		else
			moreButton.setText("MORE");
				
		startIndexForLeftTable = lastStartIndex * 1 + 1;
		// Returns the cursor to the start index; it then advances once per drawn item.
		lastStartIndex ++;
		int leftRowsIndex = startIndexForLeftTable;
		
		TableLayout leftTable = (TableLayout)dialogView.findViewById(	leftTableId);
		TableLayout rightTable = (TableLayout)dialogView.findViewById(rightTableId);
		
		//hide all rows on left and right table
		for(int i = 0; i < leftTableRowsId.length; i++)
		{
			TableRow tempRow = (TableRow)leftTable.findViewById(leftTableRowsId[i]);
			tempRow.setVisibility(TableRow.GONE);
		}
		
		for(int i = 0; i < rightTableRowsId.length; i++)
		{
			TableRow tempRow = (TableRow)rightTable.findViewById(rightTableRowsId[i]);
			tempRow.setVisibility(TableRow.GONE);
		}
		
		//making left table visible
		int ind = 0;
		// Rows are reused across pages, so each one gets a fresh listener, and its sale views are
		// explicitly shown or hidden.
		for(; ind < 3 && leftRowsIndex < category.items.size(); leftRowsIndex++, ind++)
		{
			IStoreItemModel vi = category.items.get(leftRowsIndex);
			
			CurrencyVirtualItem cVi = new CurrencyVirtualItem(vi);
			
			TableRow row = (TableRow)leftTable.findViewById(leftTableRowsId[ind]);
			InAppButtonClickListener inappBtnClickListener = new InAppButtonClickListener(vi);
			row.setOnClickListener(inappBtnClickListener);
			row.setVisibility(TableRow.VISIBLE);
			
			ImageView imageCurrency = (ImageView)row.findViewById(imgCurrencyId);
			imageCurrency.setImageBitmap(currencyImage);
			
			TextView inappTextView = (TextView)row.findViewById(inappTextId);
			inappTextView.setText(vi.getName());
			
			TextView normalPriceText = (TextView)row.findViewById(inappPriceId);
			// Float.toString gives, for example, "$0.99 USD" for 0.99f; the price is always read
			// under the "default_inapp" key here.
			normalPriceText.setText("$" + Float.toString(cVi.getBuyPrice().getFloatValue("default_inapp")) + " USD");
			// Sale items keep the normal price struck through and show the sale price and tag next
			// to it.
			if(cVi.isSale())
			{
				normalPriceText.setPaintFlags(inappTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				TextView salePriceTextView = (TextView)row.findViewById(salePriceTextId);
				salePriceTextView.setText("$" + cVi.getSalePrice() + " USD");
				salePriceTextView.setVisibility(TextView.VISIBLE);
				ImageView saleTagImage = (ImageView)row.findViewById(saleTagId);
				saleTagImage.setVisibility(ImageView.VISIBLE);
			}
			else
			{
				TextView salePriceTextView = (TextView)row.findViewById(salePriceTextId);
				salePriceTextView.setVisibility(TextView.GONE);
				ImageView saleTagImage = (ImageView)row.findViewById(saleTagId);
				saleTagImage.setVisibility(ImageView.GONE);
			}
			
			// Once the last item is drawn, resets the cursor so the next call starts the first
			// page; otherwise moves the cursor to the next item.
			if(lastStartIndex + 1 >= category.items.size())
			{
				lastStartIndex = -1;
				break;
			}
			else
				lastStartIndex++;
			
		}
		
		// A cursor of -1 means the left table drew the final item, so the right table is hidden
		// entirely.
		startIndexForRightTable = lastStartIndex;
		if (lastStartIndex == -1)
		{
			rightTable.setVisibility(TableLayout.GONE);
		}
		else
		{
			rightTable.setVisibility(TableLayout.VISIBLE);
			int rightRowsIndex = startIndexForRightTable;
			ind = 0;
			for(; ind < 3 && rightRowsIndex < category.items.size(); rightRowsIndex++, ind++)
			{
				IStoreItemModel vi = category.items.get(rightRowsIndex);
			
				CurrencyVirtualItem cVi = new CurrencyVirtualItem(vi);
				
				TableRow row = (TableRow)rightTable.findViewById(rightTableRowsId[ind]);
				
				InAppButtonClickListener inappBtnClickListener = new InAppButtonClickListener(vi);
				row.setOnClickListener(inappBtnClickListener);
				row.setVisibility(TableRow.VISIBLE);
				
				
				ImageView imageCurrency = (ImageView)row.findViewById(imgCurrencyId);
				imageCurrency.setImageBitmap(currencyImage);
				
				TextView inappTextView = (TextView)row.findViewById(inappTextId);
				inappTextView.setText(vi.getName());
				
				TextView normalPriceText = (TextView)row.findViewById(inappPriceId);
				normalPriceText.setText("$" + Float.toString(cVi.getBuyPrice().getFloatValue("default_inapp")) + " USD");
				if(cVi.isSale())
				{
					normalPriceText.setPaintFlags(inappTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					TextView salePriceTextView = (TextView)row.findViewById(salePriceTextId);
					salePriceTextView.setText("$" + cVi.getSalePrice() + " USD");
					salePriceTextView.setVisibility(TextView.VISIBLE);
					ImageView saleTagImage = (ImageView)row.findViewById(saleTagId);
					saleTagImage.setVisibility(ImageView.VISIBLE);
				}
				else
				{
					TextView salePriceTextView = (TextView)row.findViewById(salePriceTextId);
					salePriceTextView.setVisibility(TextView.GONE);
					ImageView saleTagImage = (ImageView)row.findViewById(saleTagId);
					saleTagImage.setVisibility(ImageView.GONE);
				}
				
				// Same end-of-list check as the left table, so a page ending here also sends the
				// next call back to the first page.
				if(lastStartIndex + 1 >= category.items.size())
				{
					lastStartIndex = -1;
					break;
				}
				else
					lastStartIndex++;
			}
		}
	}
	
	public void setLoadingDialog(Dialog loadingDialog) 
	{
	}
	
	@Override
	public void lauchInAppWindow() 
	{
		show();
		
	}
	
	/**
	 * Builds a new Dialog on every call, using the style and the view that setResources supplied.
	 */
	private void show()
	{
		this.PaypalDialog = new Dialog(context,style);
		PaypalDialog.setContentView(dialogView);
		PaypalDialog.setOnKeyListener(dialogOnKeyListener);
		// Any cancel, whether from hide(), the Back key or the close button, drops these view
		// references.
		PaypalDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				dialogView = null;
				bgPanelLayout = null;
			}	
		});
		
		PaypalDialog.show();
	}
	
	/**
	 * Cancelling fires the cancel listener set in show(); PaypalDialog must have been created by
	 * show() first.
	 */
	public void hide()
	{
		PaypalDialog.cancel();
	}
		
	
	/**
	 * One instance per drawn row, bound to that row's store item.
	 */
	private class InAppButtonClickListener implements View.OnClickListener 
	{
		private IStoreItemModel vi = null;
		public InAppButtonClickListener(IStoreItemModel vi) 
		{
			this.vi = vi;
		}
		@Override
		public void onClick(View view) 
		{
			// Ignores taps while an earlier tap is still inside its 2500 ms guard.
			if(!buyBtnClicked)
			{
				buyBtnClicked = true;
				Message msg = new Message();
		        msg.what = EnableButton;
		        // The delayed message clears the guard after 2500 ms even when the request
		        // succeeds.
		        mHandler.sendMessageDelayed(msg, 2500);
				hide();
				if(vi != null)
				{
					CurrencyVirtualItem cvi = new CurrencyVirtualItem(vi);
					// The product id sent to billing is the item's description in lower case,
					// which GoogleInappPurchase matches back ignoring case. A false return means
					// the request could not be sent, so an alert appears whose OK button clears
					// the guard at once.
					if (!mBillingService.requestPurchase(cvi.getDescription().toLowerCase(), mPayloadContents))
			        {
			            AlertDialog.Builder builder = GameContext.sharedGameContext().getAlertDialogBuilder();
			            builder.setTitle("Can't make purchases");
			            builder.setMessage("The Market billing service is not available at this time. You can continue to use this app but you won't be able to make purchases. ")
			            	   .setCancelable(false)
				               .setPositiveButton("OK", new DialogInterface.OnClickListener() 
				               {
				                   public void onClick(DialogInterface dialog, int id) 
				                   {
				                        buyBtnClicked = false;
				                   }
				               });
			            AlertDialog alert = builder.create();
			            alert.show();
			        }
				}
			}
		}
	};
		
	/**
	 * Returning false lets the Handler run its own handleMessage after this one.
	 */
	@Override
	public boolean handleMessage(Message msg) 
	{
		if(msg.what == SPINNER) 
		{
			
		}
		else if(msg.what == EnableButton)
		{
			buyBtnClicked = false;
		}
		return false;
	}
	
	public void showList()
	{
		virtualItemListview.setVisibility(ListView.VISIBLE);
		progressLayout.setVisibility(RelativeLayout.GONE);
	}
		
	/**
	 * Receives billing callbacks through ResponseHandler. It is built with the activity set in the
	 * constructor, so it must be created before the close button clears that field.
	 */
	private class DungeonsPurchaseObserver extends PurchaseObserver
	{
		public DungeonsPurchaseObserver(Handler handler)
		{
			super(activity, handler);
		}

		@Override
		public void onBillingSupported(boolean supported) 
		{
	        Log.i("INFO", "GoogleInappDialog postPurchaseStateChange() ");
	        Log.i("GoogleInappDialog", "supported: " + supported);
		}

		/**
		 * Only logs the new purchase state and item id.
		 */
		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState,
				String itemId, int quantity, long purchaseTime,
				String developerPayload) 
		{
			Log.i("GoogleInappDialog", "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
	        Log.i("INFO", "GoogleInappDialog postPurchaseStateChange() ");
	        Log.i("INFO", "GoogleInappDialog postPurchaseStateChange() (purchaseState = "+purchaseState+") {itemId = "+itemId+")");
	    }

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
				Consts.ResponseCode responseCode) 
		{
			Log.i("INFO", "GoogleInappDialog onRequestPurchaseResponse() ");
	        Log.d("GoogleInappDialog", request.mProductId + ": " + responseCode);
	        Log.i("INFO", "GoogleInappDialog onRequestPurchaseResponse() responseCode = "+responseCode);                
	        if (responseCode == Consts.ResponseCode.RESULT_OK)
	        {
	            Log.i("GoogleInappDialog", "purchase was successfully sent to server");
	        } 
	        else if(responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) 
	        {
	            Log.i("GoogleInappDialog", "user canceled purchase");
	        } 
	        else 
	        {
	            Log.i("GoogleInappDialog", "purchase failed");
	        }
		}

		@Override
		public void onRestoreTransactionsResponse(
				BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
		
			Log.i("INFO", "GoogleInappDialog onRestoreTransactionsResponse() responseCode = "+responseCode);          
	        // On success, records in the activity's private preferences that the database is
	        // initialized. It uses commit so the write completes before returning, then blocks the
	        // calling thread for 3 seconds.
	        if (responseCode == Consts.ResponseCode.RESULT_OK) 
	        {
	            Log.d("GoogleInappDialog", "completed RestoreTransactions request");
	            SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
	            SharedPreferences.Editor edit = prefs.edit();
	            edit.putBoolean(DB_INITIALIZED, true);
	            edit.commit();
	            
	            try
	            {
					Thread.sleep(3000);
				} 
	            catch (InterruptedException e) 
				{
					e.printStackTrace();
				}					
	        }
	        else 
	        {
	            Log.d("GoogleInappDialog", "RestoreTransactions error: " + responseCode);
	        }			
		}	
	}

	
	
	/**
	 * These three methods use the button found in setResources, so that method must have run.
	 */
	@Override
	public void disableRemoveAdMobButton() {
		removeAdMobBtn.setEnabled(false);
		removeAdMobBtn.setClickable(false);
	}
	@Override
	public void enableRemoveAdMobButton() {
		removeAdMobBtn.setEnabled(true);
		removeAdMobBtn.setClickable(true);
	}
	@Override
	public void hideRemoveAdMobButton() {
		removeAdMobBtn.setVisibility(View.GONE);
	}

}
