/*
 * Shows the player's stored goods in a dialog with two tabs: barn goods with sell buttons, and
 * inventory ranch objects with sell and use buttons. The constructor pauses the cocos2d director,
 * disables map controls and binds the tab named by the static isBarnBtnSelected flag; show() then
 * posts the dialog to the main looper. Row adapters draw icons from assets, from a shared bitmap
 * cache or from asynchronous server fetches. Using a server item may first download its zip, then
 * hands the object to the user layer's move tool and closes the panel, which resumes the director
 * and recycles the cached icons.
 */
package com.lordato.tapranch.UI.BarnUI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.seltalix.gapi.texture.TextureManager;
import com.lordato.tapranch.R;
import com.lordato.tapranch.UI.TRDialogManager;
import com.lordato.tapranch.UI.TRDialogNotificationListener;
import com.lordato.tapranch.UI.TRSoundPopUp;
import com.lordato.tapranch.UI.TRStoragePopup;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.model.barn.BarnCollectedItem;
import com.lordato.tapranch.backend.model.barn.BarnItem;
import com.lordato.tapranch.backend.model.ranch.RanchObject;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.global.TRToolType;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.nodes.CCDirector;

/**
 * This class is interpreter of barn storage popups.
 * 
 */
public class TRBarnPopUp {

	/**
	 * Static, so the last chosen tab carries over to the next panel; the constructor reads it to
	 * decide which adapter to bind first, and the two tab listeners set it.
	 */
	private static boolean isBarnBtnSelected = true;

	/**
	 * Cleared by the notification listener when a prompt is answered.
	 */
	boolean isClicked;
	/**
	 * Code of the prompt shown through TRDialogManager; onError sets it to 2 before the retry
	 * prompt, and notificationListener picks its action by comparing it with 2 and 3.
	 */
	int notification;
		
	private Context context = null;
	private View view = null;
	private TextView txtTitle = null;
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater = null;
	public ArrayList<BarnCollectedItem> barnList = null;
	/**
	 * Non-cached panel background from TextureManager; it stays registered until the cancel
	 * listener unregisters it and drops the reference.
	 */
	private Bitmap backGroundBitmap = null;
	/**
	 * Icon cache shared by both adapters, the sell-click handlers and FetchIconListener. Barn keys
	 * are the barn directory plus the item name; inventory keys are vitem_<objectId>_thumb. When
	 * the dialog is cancelled every bitmap in it is recycled and the field is set to null, so
	 * several writers check it for null first.
	 */
	private HashMap<String, Bitmap> virtualItemBitmapHashMap = new HashMap<String, Bitmap>();

	private Button barnButton = null;
	private Button inventoryButton = null;

	private TextView emptyMsg = null;
	/**
	 * Built by RefreshInventoryAdapter; setInventoryAdatpterList reads it without a null check, so
	 * that method has to run first.
	 */
	private BaseAdapter inventoryAdapter = null;

	private int itemQuantity = 0;
	private Bitmap currentSellItemInventoryBitmap = null;
	/**
	 * Icon handed to the barn sell popup; null when the item has no cache entry.
	 */
	private Bitmap currentSellItemBarnBitmap = null;

	private boolean isClosing;

	private ListView virtualItemListview = null;
	BarnItemAdapter barnAdapter = null;
	/**
	 * Store id, as a string key, mapped to one object with that id and how many share it; filled
	 * by populateInventoryObjects.
	 */
	private HashMap<String, InventoryUtility> inventoryObjects = null;

	/**
	 * Context of the server item being used: set by downloadRanchObject and the Use click, then
	 * read by sendRequestToDownloadResources, the download callbacks and the retry path to rebuild
	 * paths and hand the object to the user layer.
	 */
	KRanchObjectType currentKRanchObjectType = null;
	VirtualItem currentVirtualItem = null;
	RanchObject currentRanchObjectForDragging = null;

	/**
	 * Runs whenever optionMenuDialog is cancelled, including through closePanel and the cross
	 * button, so controls come back and both the background and the icon cache are released on
	 * each of those close paths.
	 */
	DialogInterface.OnCancelListener onCancelistener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {

			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
			backGroundBitmap = null;
			clearBitmapHash();

		}
	};

	/**
	 * Back closes the panel; volume keys return false so the system still changes the volume;
	 * every other key is reported as handled, so the dialog does no default handling for it.
	 */
	private DialogInterface.OnKeyListener dialogOnKeyListener 			 	   = 
														   new DialogInterface.OnKeyListener() {

											@Override
											public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
												if(keyCode == KeyEvent.KEYCODE_BACK) { 
													TRBarnPopUp.this.closePanel(null);
												}
												
												if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){                    
													return false;
												}

												return true;
											}
		
	};

	/**
	 * Unlike closePanel, this clears optionMenuDialog after cancelling it, so a second tap only
	 * re-enables controls.
	 */
	View.OnClickListener crossMenuBtnClickListener 			= 
																	   new View.OnClickListener() {
																						 
			public void onClick(View v) {
				
				if(optionMenuDialog != null)
				{
					optionMenuDialog.cancel();
					if(!TRUserLayer.isUserLayerNull() && TRUserLayer.sharedUserLayer().isRaining())
						TRUserLayer.sharedUserLayer().playRainSound();
					// Resumes the director that the constructor paused.
					CCDirector.sharedDirector().resume();
					optionMenuDialog = null;
				}
				
				TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			}
	};
	
	/**
	 * Static guard against opening two sell popups from rapid taps; the first click sets it, and
	 * it is reset by the constructor and by the early returns of the inventory click.
	 */
	public static boolean barnItemClicked = false;	
	
	View.OnClickListener onBarnItemClick			   = 
			                                           new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(barnItemClicked)
				{
					return;
				}
				barnItemClicked = true;
				// The sell button's tag is the row's BarnCollectedItem, set in
				// BarnItemAdapter.getView.
				BarnCollectedItem b = (BarnCollectedItem) v.getTag();
				BarnItem barnItem 	= b.getBarnItem();				
							
				String dir          = Settings.getDirectory("Barn");
				
				final AssetManager manager = CCDirector.sharedDirector().getActivity().getAssets();
			    BitmapFactory.Options maskOpts = new BitmapFactory.Options();    
			    maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
			    
			    // Same key form as the barn adapter uses, the barn directory plus the item name,
			    // so an icon cached while binding the row is found here.
			    String key = dir + barnItem.getName();
			    
			    try {
			    	// The icon is taken only when the key is cached; a cached but recycled bitmap
			    	// is decoded again from the asset key plus .png. With no cache entry the popup
			    	// gets null.
			    	if (virtualItemBitmapHashMap.get(key) != null) {			    	
				    	currentSellItemBarnBitmap = virtualItemBitmapHashMap.get(key);
										
						if ( currentSellItemBarnBitmap == null || currentSellItemBarnBitmap.isRecycled()) {					
							currentSellItemBarnBitmap = BitmapFactory.decodeStream(
								manager.open(key + ".png"), null, maskOpts);					
						}
				    }
					else {
						currentSellItemBarnBitmap = null;	
					}
			    }
			    catch (Exception e) {
					// A failed decode is only printed; the popup still opens with whatever bitmap
					// was set.
					e.printStackTrace();
				}
			    
				TRBarnSellPopUp sellpopup = new TRBarnSellPopUp(b, TRBarnPopUp.this, currentSellItemBarnBitmap);
				sellpopup.setBarnMenuPopUp(TRBarnPopUp.this);
				sellpopup.show();
			}
	};
	
	View.OnClickListener onInventoryItemClick		   = 
            											   new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                          
                if(barnItemClicked)
                {
                    return;
                }
                barnItemClicked = true;
                
                if(v == null)
                {
                    // Each early return clears the guard so the next tap is not blocked.
                    barnItemClicked = false;
                    return;
                }
                RanchObject b = (RanchObject) v.getTag();
                
                if(b == null)
                {
                    barnItemClicked = false;
                    return;
                }
                
                // Same thumb key the inventory adapter caches under; for example object id 42
                // gives vitem_42_thumb.
                String key = "vitem_" + b.getVirtualItem().getObjectId() + "_thumb";
                     
                
                if(virtualItemBitmapHashMap.get(key) != null)
                {
                    // A mutable ARGB_4444 copy is passed, so the popup's bitmap stays usable after
                    // this panel closes below and the cached original is recycled.
                    currentSellItemInventoryBitmap = virtualItemBitmapHashMap.get(key).copy(Bitmap.Config.ARGB_4444, true);
                }
                
                TRInventorySellPopUp sellpopup = new TRInventorySellPopUp(b, TRBarnPopUp.this, currentSellItemInventoryBitmap);
                sellpopup.setBarnMenuPopUp(TRBarnPopUp.this);
                sellpopup.show();
                // The storage panel closes as the sell popup opens; closing cancels this dialog,
                // which recycles every cached icon.
                TRBarnPopUp.this.closePanel(null);
                
            }
	 };
	 
	 View.OnClickListener barnBtnClickListener 		   = 
			 																new View.OnClickListener() {
			public void onClick(View v) {
				// Stored in the static flag so the next panel also opens on this tab.
				isBarnBtnSelected = true;
				txtTitle.setText("Barn");
				setSelectedStorageTabImage();
                
				// A new adapter over the current barnList, so the empty message is worked out
				// again on every switch.
				barnAdapter = new BarnItemAdapter(barnList);
				if(barnAdapter.getCount() <= 0) {
					emptyMsg.setVisibility(View.VISIBLE);
					emptyMsg.setText("Barn is empty");
				}
				else {
					emptyMsg.setVisibility(View.GONE);
				}
				virtualItemListview.setAdapter(barnAdapter);
			}
	};
	 
	View.OnClickListener inventoryBtnClickListener 			=
            																new View.OnClickListener() {
			public void onClick(View v) {
				isBarnBtnSelected = false;
				txtTitle.setText("De`core Storage");
				setSelectedStorageTabImage();				
                                    
                // The inventory adapter is created on the first switch and reused on later
                // switches rather than rebuilt.
                if(inventoryAdapter == null) {
                    RefreshInventoryAdapter();
				}
                    setInventoryAdatpterList();
			}
	};
	/**
	 * The current user's barn map, read once in the constructor; barnList holds its values in a
	 * separate list that can be sorted.
	 */
	public HashMap<Integer, BarnCollectedItem> barn;
	
	/**
	 * Callbacks for the zip download of a server inventory item. onStart shows a spinner dialog
	 * that swallows Back; onSuccess writes the item's server key to item.key, which
	 * downloadRanchObject compares later, then starts the move tool; onError offers a retry.
	 */
	private IWebFetcherCallback useItemDelegate = new IWebFetcherCallback() {
		
		// Values of downLoadState; 0 means no download has started yet.
		private static final int DOWNLOADCOMPLETE = 2;
		private static final int DOWNLOADSTART = 1;
		
		LayoutInflater layout 			 = null;
		View vw 						 = null;
		int downLoadState 				 = 0;
		Dialog transparentDialog 		 = null;
		Bitmap dialogBackGroundBitmap	 = null;
		/** The text view for show downloading text **/
		TextView tv = null;
		@Override
		public void onSuccess(WebRequest arg0, byte[] arg1) {     
			// Only a download that passed through onStart has a spinner dialog to cancel and a
			// background to release.
			if (transparentDialog != null) {
			    downLoadState = DOWNLOADCOMPLETE;
				transparentDialog.cancel();	
				TextureManager.getInstance().unRegisterBitmap(dialogBackGroundBitmap);
				dialogBackGroundBitmap = null;
			}
			
			try {
									
			    // The directory name is taken at index type value minus one, so a type whose value
			    // is 1 uses the first entry of getDirectoriesName; the object id is appended as a
			    // subfolder.
			    String keyFile = new String(Settings.getServerDirectory(Settings.getDirectoriesName()[currentKRanchObjectType.value()-1])   
				                             + currentVirtualItem.getObjectId()
				                             + "/item.key");
			    File file = new File(keyFile);						   
					   
			    // createNewFile leaves an existing file in place, and FileWriter then overwrites
			    // its content from the start.
			    file.createNewFile();

			    FileWriter wr = new FileWriter(file);
			    try {
			    	// The written key is the same server zip key that downloadRanchObject reads
			    	// back, so a later use of this item skips the download while the keys match.
			    	wr.write(currentVirtualItem.getServerZipItem().getKey());
			    	wr.flush();
			    } finally {
			    	wr.close();
			    }
						
			    // The object saved by the Use click, not currentVirtualItem, is what the move tool
			    // drags.
			    TRUserLayer.sharedUserLayer().selectedForDragingRanchObject_ = currentRanchObjectForDragging;
				TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MOVE_TO_RANCH_TOOL);
				closePanel(null);					
			}
			catch (IOException e) {
			    // On a write failure the panel stays open and the move tool is not selected.
			    Log.e("Key File", new RuntimeException("Can not write data on key file.", e));
			}  
		}
		 
		@Override
		public void onStart() {
			// Builds the spinner dialog from the transparentbackwithspinner layout with its own
			// non-cached background, which onSuccess or onError releases again.
			layout   = (LayoutInflater) CCDirector.sharedDirector().getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vw 	     = layout.inflate(R.layout.transparentbackwithspinner, null);				
			
			RelativeLayout backGroundLayout = (RelativeLayout)vw.findViewById(R.id.linearLayout1);				
			dialogBackGroundBitmap          = TextureManager.getInstance().getNonCachedBitmap("alertbgnormal.png");
			BitmapDrawable d 				= new BitmapDrawable(dialogBackGroundBitmap);
			backGroundLayout.setBackgroundDrawable(d);
				
			tv              = (TextView) vw.findViewById(R.id.textView1);
			downLoadState 	= DOWNLOADSTART;

			transparentDialog = new Dialog(CCDirector.sharedDirector().getActivity(), R.style.Transparent);
			tv.setText(R.string.popupmenu_serveritemdownloading);
			transparentDialog.setContentView(vw);
			transparentDialog.show();					
			transparentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					Log.i("onkey",""+keyCode+ " == Onkey");
					
					// The back key is swallowed so the download dialog stays open.
					if(keyCode == KeyEvent.KEYCODE_BACK){
						
						if (downLoadState == DOWNLOADCOMPLETE) {
			 				 return true;  		              				    			  
			    		} 
						else {
			 				return true;
						}
					}    
					
					// Keys other than Back get the dialog's default handling.
					return false;
				}
			});
		}
		
		@Override
		public void onError(WebRequest arg0, final byte errorType) 
		{
			// Here the spinner dialog is dismissed rather than cancelled; either way it closes and
			// its background is released.
			if (transparentDialog != null) {
				downLoadState = DOWNLOADCOMPLETE;
				transparentDialog.dismiss();
				TextureManager.getInstance().unRegisterBitmap(dialogBackGroundBitmap);
				dialogBackGroundBitmap = null;
			}

			// 2 marks the retry prompt for notificationListener.
			notification = 2;
			// Posted to the main looper so the prompt is built on the UI thread whichever thread
			// delivers the error.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
	
				@Override
				public void run() {
					// Ask the user whether to retry the download
					TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show(Util.getErrorMessage(errorType) + "Would you like to retry?",
													  "Error", 
													  "No",
													  "Yes",
													  true, true,notificationListener);
				}
			});
		}
		
		@Override
		public void onProgress(int progress) {

		}
		
		
	};

	/**
	 * Answers to TRDialogManager prompts, chosen by notification. For the retry prompt (2), onOk
	 * only clears isClicked while onCancel checks the local data again and restarts the download
	 * for the same current item and type. For code 3 every answer clears isClicked, and onOk also
	 * resets notification to -1.
	 */
	private TRDialogNotificationListener notificationListener = new TRDialogNotificationListener() {
		
		@Override
		public void onOk() {
		
			if (notification == 2) {	
				isClicked = false;				
			}
			
			else if (notification == 3) {
				
				isClicked = false;	
				notification = -1;
			}			   			   
		}

		@Override
		public void onDismiss() {
			
			if (notification == 3) {	
				isClicked = false;				
			}
		}

		@Override
		public void onCancel() {
		
			if (notification == 2) {
				// The result of the check is not used; the download restarts whatever it returns.
				String path = new String(Settings.getServerDirectory(Settings.getDirectoriesName()[currentKRanchObjectType .value()-1])
						+ currentVirtualItem.getObjectId());
				
				com.lordato.tapranch.util.Util.verifyServerData(path,
																		currentKRanchObjectType,
																		null);
				
				sendRequestToDownloadResources();
			}
			
			if (notification == 3) {
				isClicked = false;	
			}
		}		
	};	
	
	
	/**
	 * The row's RanchObject comes from the button tag set in InventoryAdapter.getView. Server
	 * items go through downloadRanchObject, which may download first; bundled items start the move
	 * tool at once.
	 */
	View.OnClickListener onInventoryItemUseBtnClicked       		 =
            																	new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(v != null) {
					RanchObject ranchObject = (RanchObject) v.getTag();

					if (ranchObject != null) {
						if(ranchObject.getVirtualItem().isServerItem()) {
							
							// Saved before the check so both the key-match path and the
							// asynchronous onSuccess know which object to drag.
							currentRanchObjectForDragging = ranchObject ;
							downloadRanchObject(ranchObject);							
						}						
						else {
							TRUserLayer.sharedUserLayer().selectedForDragingRanchObject_ = ranchObject;
							TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MOVE_TO_RANCH_TOOL);
							closePanel(null);
						}
					}
				}
			}
	};


	/**
	 * Constructor for barn interpreter.
	 */
	public TRBarnPopUp () {	
		// Closes any open storage popup, pauses the director so the scene stops under the dialog,
		// and stops tick sounds if they are on.
		TRStoragePopup.getInstance().close();
		CCDirector.sharedDirector().pause();	
		
		if(TRSoundPopUp.isTickSoundON()) {
			TRSoundPopUp.stopTickSounds();
		}	
   
		// Application context from the director; show() creates the dialog with it.
		context = CCDirector.theApp;
			
		layoutInflater            = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.barnstore, null);
		RelativeLayout mainRelativeLayout = (RelativeLayout) view.findViewById(R.id.barnMainLayout);
		// Registered with TextureManager; the cancel listener unregisters it.
		backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
		BitmapDrawable  d = new BitmapDrawable(backGroundBitmap);
		mainRelativeLayout.setBackgroundDrawable(d);	
		
		barnButton = (Button) view.findViewById(R.id.BarnTabBtn); 
		inventoryButton =  (Button) view.findViewById(R.id.InventoryTabBtn);

		barnButton.setOnClickListener(barnBtnClickListener);
		inventoryButton.setOnClickListener(inventoryBtnClickListener);

		barn = GameState.sharedState().getCurrentUser().getBarn();
		// A separate list so it can be sorted by name without touching the barn map.
		barnList = new ArrayList<BarnCollectedItem>(barn.values()); 
				
		emptyMsg                  = (TextView) view.findViewById(R.id.emptyMsg_barnStore);
		virtualItemListview       = (ListView) view.findViewById(R.id.virtualItemsListView);
		txtTitle                  = (TextView) view.findViewById(R.id.txtTitle);
		// Sorted before the first adapter is built so the barn tab opens in name order.
		sortBarnItems();
		
		// Barn tab shows the empty message when the list has no rows; otherwise the inventory
		// adapter is built and bound.
		if(isBarnBtnSelected) {
			barnAdapter = new BarnItemAdapter(barnList);	
			if(barnAdapter.getCount() <= 0) {
				emptyMsg.setVisibility(View.VISIBLE);
				emptyMsg.setText("Barn is empty");
			}
			else {
				emptyMsg.setVisibility(View.GONE);
			}
		    virtualItemListview.setAdapter(barnAdapter);
		     setSelectedStorageTabImage();
		     txtTitle.setText("Barn");
		}
		else {
			 RefreshInventoryAdapter();
            setInventoryAdatpterList();
            setSelectedStorageTabImage();
           
            txtTitle.setText("De`core Storage");
		}
			
		// Map input stays disabled until a close path turns it back on.
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
  							
		Button crossMenu 		= (Button) view.findViewById(R.id.cross_menu);		
		crossMenu.setOnClickListener(crossMenuBtnClickListener);	
		
		/* Set the customize Font style */
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "markerfeltnormal.ttf");
		txtTitle.setTypeface(myTypeface); 
		// Clears the static guard in case an earlier panel left it set.
		barnItemClicked = false;
	}
	
	/**
	 * Replaces the list and rebinds the barn tab with it; the list is used as given, not sorted,
	 * and the views are looked up again in the constructor's layout.
	 */
	public void setbarnAdapter(ArrayList<BarnCollectedItem>barnList) {
		
		this.barnList              = barnList;
					
		emptyMsg                  = (TextView) view.findViewById(R.id.emptyMsg_barnStore);
		virtualItemListview       = (ListView) view.findViewById(R.id.virtualItemsListView);
		
		barnAdapter = new BarnItemAdapter(barnList);	
		if(barnAdapter.getCount() <= 0) {
			emptyMsg.setVisibility(View.VISIBLE);
			emptyMsg.setText("Barn is empty");
		}
		else {
			emptyMsg.setVisibility(View.GONE);
		}
	    virtualItemListview.setAdapter(barnAdapter);
	}
	
	/**
	 * Sorts in place, case-insensitive by barn item name; for example apple, Barley, corn keep
	 * that order because case is ignored.
	 */
	public void sortBarnItems() {
		if(barnList != null) 
		{
			Collections.sort(barnList, new Comparator<BarnCollectedItem>() {

				@Override
				public int compare(BarnCollectedItem o1, BarnCollectedItem o2) {
					return o1.getBarnItem().getName().compareToIgnoreCase(o2.getBarnItem().getName());
				}
			});
		}
	}
	
	/**
	 * This method is used to show/display the option menu(s).
	 */
	public void show()
	{
			
		// The dialog is built on the main looper, so show() returns before optionMenuDialog is
		// set; closePanel needs the posted runnable to have run first.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
			public void run() {
			    optionMenuDialog = new Dialog(context, R.style.Transparent);						
				optionMenuDialog.setContentView(view);
				optionMenuDialog.show();							
				// Both listeners are attached in the same UI-thread pass that shows the dialog.
				optionMenuDialog.setOnCancelListener(onCancelistener); 
				optionMenuDialog.setOnKeyListener(dialogOnKeyListener);		
			}
		});
	}
	
	/* For Animations ------------- */
	public void doStartingAnimation() { 

		
	}
	
	/**
	 * Empty; closeWithAnimation calls it and nothing else happens.
	 */
	public void doEndingAnimation() { 

		
	}
	
	public void setTitle(String title) { 

		
	}

	/**
	 * This method is used for closing the option menu with animation.
	 */
	public void closeWithAnimation(Object sender) 
	{
		// Guards against repeat calls; only the flag is set and the empty ending animation runs,
		// so this does not close the dialog.
		if (isClosing) {
			return;
		}
		
		isClosing = true; 
						
		doEndingAnimation();
	}
			
	/**
	 * This method is used closing/canceling the option menu pop-up.
	 */
	public void closePanel(Object sender) 
	{
		// Restarts the rain sound when the user layer exists and it is raining, resumes the
		// director paused by the constructor and re-enables controls before cancelling; the cancel
		// then fires onCancelistener for the bitmap cleanup. optionMenuDialog is not cleared here,
		// so it has to be the dialog created by show().
		if(!TRUserLayer.isUserLayerNull() && TRUserLayer.sharedUserLayer().isRaining())
			TRUserLayer.sharedUserLayer().playRainSound();
		
		CCDirector.sharedDirector().resume();	
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		optionMenuDialog.cancel();	
		
	}
	
	/**
	 * Recycles each cached bitmap, including ones still set on row ImageViews, then drops the map
	 * itself; the null check turns a second call into a no-op.
	 */
	private void clearBitmapHash() {
		if (virtualItemBitmapHashMap != null) {
			ArrayList<Bitmap> vitemBitmaps = new ArrayList<Bitmap>(virtualItemBitmapHashMap.values());
			Bitmap tempBitmap = null;
			for (int i = 0; i < vitemBitmaps.size(); i++) {
				tempBitmap = vitemBitmaps.get(i);
				if(tempBitmap != null && !tempBitmap.isRecycled())
					tempBitmap.recycle();
			}
			
			virtualItemBitmapHashMap.clear();    	
	    	virtualItemBitmapHashMap = null;
		}	
	}
	
	/**
	 * One inventory object plus how many objects share its store id; the one-argument constructor
	 * starts the count at 1.
	 */
	class InventoryUtility {
		
		
		public RanchObject ranchObject;
		public int count;

		public InventoryUtility() {
			
		}

		public InventoryUtility(RanchObject obj) {

			ranchObject = obj;
			count = 1;
		}
		
		public void increment() {

			count++;
		}
	}

	
	
	/**
	 * Groups the ranch's inventory objects by store id; for example three objects with store id 7
	 * leave one entry under "7" with count 3.
	 */
	private void populateInventoryObjects() {
	
		inventoryObjects = new  HashMap<String, InventoryUtility>(10);
		List<RanchObject> ranchObjects = GameState.sharedState().getCurrentUser().getRanch().getAllInventoryObjects();
		for (int i = 0; i < ranchObjects.size(); i++) {
			
			RanchObject currentObject = ranchObjects.get(i);
			InventoryUtility inventoryUtilityItem = inventoryObjects.get("" + currentObject.getStoreId());
			
			if (inventoryUtilityItem == null) {
				inventoryUtilityItem = inventoryObjects.put("" + currentObject.getStoreId(), new InventoryUtility(currentObject));				
			}
			else {				
				inventoryUtilityItem.increment();
			}
		}
	}
	
	
	/**
	 * Local data that verifies and carries a key file matching the server key is used as is. A
	 * missing or differing key file, or a failed check, starts a fresh download.
	 */
	public void downloadRanchObject(RanchObject obj) {
	
		currentKRanchObjectType      = obj.type;
		currentVirtualItem           = obj.getVirtualItem();
		
		// Same directory rule as the download: the name at index type value minus one, then the
		// object id.
		String path = new String(Settings.getServerDirectory(Settings.getDirectoriesName()[currentKRanchObjectType.value() - 1])
                + currentVirtualItem.getObjectId());
                
		if (com.lordato.tapranch.util.Util.verifyServerData(path, currentKRanchObjectType, null)) {			

			String filePath = new String(path + "/item.key"); 
			File keyFile = new File(filePath);
						
			// A missing key file starts a download; the following block runs only when the file
			// exists.
			if(!keyFile.exists()) {
				sendRequestToDownloadResources();
			}
			if(keyFile.exists()) {
				try {
					DataInputStream dis = new DataInputStream(new FileInputStream(keyFile));
					String key;
					try {
						// Only the first line is read; readLine drops the line terminator, and
						// onSuccess writes none.
						key = new String(dis.readLine());
					}
					finally {
						dis.close();
					}
					
					String serverKey = new String(currentVirtualItem.getServerZipItem().getKey());
					
					// Matching keys mean the local files belong to the server's current zip, so
					// the move tool starts without a download.
					if (key.equals(serverKey)) {
						TRUserLayer.sharedUserLayer().selectedForDragingRanchObject_ = currentRanchObjectForDragging;
						TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MOVE_TO_RANCH_TOOL);
						closePanel(null);						
					}
					else {
						sendRequestToDownloadResources();
					}				
				} 
				catch (IOException x) {
					// A read failure is only logged; no download starts and the panel stays open.
					Log.e("keyString", new RuntimeException("Can not read file from key String", x));
				}				  			  
			}		
		}
		else {
			sendRequestToDownloadResources();
		}
	}
	
	/**
	 * Fetches store server plus image?key= plus the zip key, saving it as <objectId>.zip in the
	 * item's server directory. Results arrive in useItemDelegate, which reads currentVirtualItem
	 * and currentKRanchObjectType again, so those must not change while a download runs.
	 */
	public void sendRequestToDownloadResources() {
		
		ConnectResponse response             = GameLoader.getResponseObject();
		String url                           = new String(response.getStoreServer() + "image?key=" + currentVirtualItem.getServerZipItem().getKey());
		String baseDirectory  			     = Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
		String filePathwithoutObjType	     = Settings.getServerDirectory(baseDirectory);
				
		WebFetcher wf = new WebFetcher(useItemDelegate, new WebDownloadRequest(url,null,filePathwithoutObjType + currentVirtualItem.getObjectId(),currentVirtualItem.getObjectId() + ".zip"),0);
		wf.startFetchingAsynchronously();   
	}
	
	/**
	 * @param filePath       : Asset path of the image to read.
	 * @return               : Bitmap object.
	 */
	private Bitmap getBitmap(String filePath) {
		
		// Returns null when the asset is missing or cannot be decoded; the stream is closed in
		// every case.
		Bitmap bitmap = null;
		
		InputStream is = null;
		try {
			is = CCDirector.theApp.getAssets().open(filePath);
			
			BitmapFactory.Options maskOpts = new BitmapFactory.Options();    
		    // ARGB_4444 uses half the memory per pixel of ARGB_8888, at lower colour depth.
		    maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
			    
			bitmap = BitmapFactory.decodeStream(is, null, maskOpts);
		}
		catch(IOException x) {
			Log.i("image not found", ""+x.getMessage());
		}
		finally {
			try {
				if(is != null) is.close();
			}
			catch(IOException x) {
				Log.e(this.getClass().getName(),x);
			}
		}
		
		return bitmap;
	}	
	
	/**
	 * Needs inventoryAdapter to be set, as RefreshInventoryAdapter does.
	 */
	public void setInventoryAdatpterList() {
		if(inventoryAdapter.getCount() <= 0) {
			emptyMsg.setVisibility(View.VISIBLE);
			emptyMsg.setText("Inventory is empty");
		}
		else {
			emptyMsg.setVisibility(View.GONE);
		}
		
		virtualItemListview.setAdapter(inventoryAdapter);
	}
	
	/**
	 * A fresh adapter reads the inventory list again from the current user's ranch.
	 */
	public void RefreshInventoryAdapter() {
		inventoryAdapter = null;
		inventoryAdapter = new InventoryAdapter();
	}

	/**
	 * The Class BarnItemAdapter associates the Barn Objects
	 * with BarnItems
	 */
	final class BarnItemAdapter extends BaseAdapter {
		
		/**
		 * The list passed in, shared with the popup rather than copied.
		 */
		public ArrayList<BarnCollectedItem> barnItems = null;

		public BarnItemAdapter(ArrayList<BarnCollectedItem> barnItems) {
			this.barnItems = barnItems;
		}
	
		@Override
		public int getCount() {
			// A null list counts as empty, so the empty message shows.
			return barnItems == null ? 0 : barnItems.size();
		}
		
		public Object getItem(int position) {
			return barnItems.get(position);
		}

		/**
		 * Row ids are not used; every row reports 0.
		 */
		public long getItemId(int position) {
			return 0;
		}
		// create a new View for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if ( convertView == null ) {
				
				
				convertView = layoutInflater.inflate(R.layout.vgitemsrow, (ViewGroup) CCDirector.sharedDirector().getActivity().findViewById(R.layout.barnstore));
			}
			
			BarnCollectedItem barnCollectedItem          = (BarnCollectedItem) getItem(position);			
			TextView barnname             = (TextView) convertView.findViewById(R.id.catName);
			BarnItem barnItem 			  = barnCollectedItem.getBarnItem();
			barnname.setText(barnItem.getName());
			
			final RelativeLayout iconImageLayout = (RelativeLayout) convertView.findViewById(R.id.iconImageLayout);
			
			// Child ids 1 and 2 mark the icon image and spinner added to a row; removing the old
			// pair first keeps a recycled row from stacking a new pair on each bind.
			if (iconImageLayout.findViewById(1) != null) {
				ImageView iconImage = (ImageView) iconImageLayout.findViewById(1);
				iconImageLayout.removeView(iconImage);
			}
			
			if(context == null)
				context = CCDirector.theApp;
						
			ImageView iconImage   				        = new ImageView(context);
	        iconImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			iconImage.setId(1);
	        iconImage.bringToFront();
	        iconImageLayout.addView(iconImage);
	            			
			if (iconImageLayout.findViewById(2) != null) {
				ProgressBar iconSpinner = (ProgressBar) iconImageLayout.findViewById(2);
				iconImageLayout.removeView(iconSpinner);
			}
			
			ProgressBar iconSpinner   				   = new ProgressBar(context);							
	        iconSpinner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		    iconSpinner.setPadding(5, 5, 5, 5);
	        iconSpinner.setId(2);
	        iconSpinner.bringToFront();
	        iconImageLayout.addView(iconSpinner);	            		
			
			// For example a unit price of 15 shows as "15 Coins".
			String unitprice              = barnCollectedItem.getUnitPrice() + " Coins";
			TextView barnunitprice        = (TextView) convertView.findViewById(R.id.PriceText);
			barnunitprice.setText(unitprice);
			TextView units                = (TextView) convertView.findViewById(R.id.TotalUnitText);
			units.setText("Total Units: " + barnCollectedItem.getCount());
			
			Button sell                   = (Button) convertView.findViewById(R.id.Button01);
			// The tag carries the item to onBarnItemClick.
			sell.setTag(barnCollectedItem);
			sell.setOnClickListener(onBarnItemClick);
			try {
				VirtualItem virtualItem = barnItem.getVirtualItem();
				String dir =  Settings.getDirectory("Barn");
				Bitmap bitmap = null;
				
				// Server items take their icon from the cache or from an asynchronous fetch saved
				// as store.png; bundled items decode the key plus .png from assets.
				if(virtualItem.isServerItem()) {
					
					String key = dir + barnItem.getName();
					bitmap = virtualItemBitmapHashMap.get(key);
					
					if ( bitmap == null || bitmap.isRecycled()) {
						FetchIconListener iconListener = new FetchIconListener(iconImage, iconSpinner, key, true);
						
						iconImage.setVisibility(View.GONE);
						iconSpinner.setVisibility(View.VISIBLE);
						
						IconLoader iconLoader = IconLoader.getInstance(3, 0);
						
						// Without a server store item nothing is fetched and the spinner keeps
						// showing.
						if (virtualItem.getServerStoreItem() !=  null) {
							ConnectResponse response = GameLoader.getResponseObject();
							
							final String url = response.getStoreServer() + "image?key=" + virtualItem.getServerStoreItem().getKey();
				    		// The download folder is the app's data directory plus the barn
				    		// directory and item name, the same pieces as the cache key.
				    		final String filePath = "/data/data/" + CCDirector.sharedDirector().getActivity().getApplicationContext().getPackageName() + "/" + dir + barnItem.getName() + "/";    	
							
							WebDownloadRequest request = new WebDownloadRequest(url, null, filePath, "store.png");
							
							iconLoader.fetchIcon(request, iconListener);	
						}		
					}	
				}
				else {
					String key   = dir + barnItem.getName();
					
					// A cached but recycled bitmap is decoded again here but not put back into the
					// cache.
					if(virtualItemBitmapHashMap.get(key) != null) {
						bitmap   = virtualItemBitmapHashMap.get(key);
						
						if (bitmap == null || bitmap.isRecycled()){				    	   
							bitmap = getBitmap(key + ".png");
					    }				    	   				    	  
				   }
				   else{
					    
					    bitmap = getBitmap(key + ".png");
				    	
					    if(bitmap != null && !bitmap.isRecycled() && virtualItemBitmapHashMap != null)
					    		virtualItemBitmapHashMap.put(key, bitmap);						
				   }
					
				}
					
				// A bitmap found in this pass is shown at once; otherwise the spinner stays until
				// FetchIconListener fills the image.
				if ( bitmap != null && !bitmap.isRecycled()) {				
					iconSpinner.setVisibility(View.GONE);
					iconImage.setVisibility(View.VISIBLE);
					iconImage.setImageBitmap(bitmap);
				}
				else {
					iconSpinner.setVisibility(View.VISIBLE);
				}
			}
			catch (Exception e) {
				// Any failure while loading the icon is logged and the row is still returned.
				Log.e(TRBarnPopUp.class.getName(),e);
			}
			return(convertView);
		}
	}
	
	/**
	 * Puts a fetched icon into its row and the cache. A failed fetch deletes the partial file and
	 * asks again, at most refetchesLeft times. A null iconImage is handled the same way.
	 */
	private class FetchIconListener implements IconListener {
		
		ImageView iconImage       = null;		
		ProgressBar iconSpinner   = null;
		String key                = "";
		boolean isCategory        = false;
		/**
		 * Retries left for this row's icon; starting from 3, a fetch that fails every time is
		 * requested four times in all.
		 */
		int refetchesLeft         = 3;
		
		public FetchIconListener(ImageView img, ProgressBar pb, String key, boolean isCategory) {
			iconImage = img;
			iconSpinner = pb;
			this.key    = key;
			this.isCategory = isCategory;
		}

		@Override
		public void onError(WebDownloadRequest request) {

			// The partial file lies at the request's folder plus its file name, for example the
			// row's folder plus store.png.
			File f = new File(request.getDownloadPath() + request.getFileName());
			
			if (f.exists()) {
				f.delete();
			}

			IconLoader iconLoader = IconLoader.getInstance(3, 0);

			// Post-decrement: the value is tested before it is lowered, so the last retry goes out
			// when it reads 1.
			if (refetchesLeft-- > 0) {
				iconLoader.fetchIcon(request, this);
			}
		}

		@Override
		public void onSuccess(WebDownloadRequest request, Bitmap bitmap) {
			
			if ( iconSpinner != null) {
				iconSpinner.setVisibility(View.GONE);
			}
			
			if(iconImage != null) {						
				
				// Cached under the row's key so the next bind shows it without fetching again.
				if(bitmap != null && virtualItemBitmapHashMap != null)
		    		virtualItemBitmapHashMap.put(key, bitmap);					    						

				iconImage.setVisibility(View.VISIBLE);
				iconImage.setImageBitmap(bitmap);		
				
				/* Refresh the adapter so that the
				 * downloaded image would be shown. */
									
				ListAdapter la = virtualItemListview.getAdapter();
				if(la != null){
					((BaseAdapter)la).notifyDataSetChanged();
				}   
			}
			else {
				File f = new File(request.getDownloadPath() + request.getFileName());
				
				if (f.exists()) {
					f.delete();
				}

				IconLoader iconLoader = IconLoader.getInstance(3, 0);

				if (refetchesLeft-- > 0) {
					iconLoader.fetchIcon(request, this);
				}
			}
		}
	}
	
	/**
	 * The Class InventoryAdapter lists the ranch objects
	 * kept in the inventory.
	 */
	final class InventoryAdapter extends BaseAdapter {
		
		public Object[] storeIds   = null;
		/**
		 * Inventory list read once when the adapter is built; RefreshInventoryAdapter builds a new
		 * adapter to read it again.
		 */
		List<RanchObject> list     = null;
		
		public InventoryAdapter() {
			
			list = GameState.sharedState().getCurrentUser().getRanch().getAllInventoryObjects();		
		}
		
		@Override
		public int getCount() {
			
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			
			return  list.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}
		// create a new View for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if ( convertView == null ) {				
				
				convertView = layoutInflater.inflate(R.layout.inventory_itemsrow, (ViewGroup) CCDirector.sharedDirector().getActivity().findViewById(R.layout.barnstore));				
			}
			
			RanchObject ranchObject  = (RanchObject) getItem(position);	
			
			// A null entry returns the row as it was, without rebinding it.
			if(ranchObject == null) {
				return convertView;
			}
			
			TextView inventoryItemName  = (TextView) convertView.findViewById(R.id.catName);
			inventoryItemName.setText(ranchObject.getName());
			
			// This local holds the row's type and shadows the field, so binding rows leaves the
			// field alone. The directory lookups below rely on it.
			KRanchObjectType currentKRanchObjectType = ranchObject.getType();
					
			final RelativeLayout iconImageLayout = (RelativeLayout) convertView.findViewById(R.id.iconImageLayout);
			
			// Same id 1 and 2 scheme as the barn rows, so a recycled row replaces its old icon and
			// spinner.
			if (iconImageLayout.findViewById(1) != null) {
				ImageView iconImage = (ImageView) iconImageLayout.findViewById(1);
				iconImageLayout.removeView(iconImage);
			}
			
			if(context == null)
				context = CCDirector.theApp;
			
			ImageView iconImage   				        = new ImageView(context);
	        iconImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			iconImage.setId(1);
	        iconImage.bringToFront();
	        iconImageLayout.addView(iconImage);
	            			
			if (iconImageLayout.findViewById(2) != null) {
				ProgressBar iconSpinner = (ProgressBar) iconImageLayout.findViewById(2);
				iconImageLayout.removeView(iconSpinner);
			}
						
			ProgressBar iconSpinner   				   = new ProgressBar(context);							
	        iconSpinner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		    iconSpinner.setPadding(5, 5, 5, 5);
	        iconSpinner.setId(2);
	        iconSpinner.bringToFront();
	        iconImageLayout.addView(iconSpinner);	            		
			
			// The unit count is asked of the ranch for this object, apart from the row list, which
			// has one row per listed object.
			String unitCount              = GameState.sharedState().getCurrentUser().getRanch().getCountOfInventoryObject(ranchObject) + "";
			TextView barnunitprice        = (TextView) convertView.findViewById(R.id.UnitText);
			barnunitprice.setText(unitCount);
			
			Button sell                   = (Button) convertView.findViewById(R.id.inventory_sellBtn);
			sell.setTag(ranchObject);
			// Both buttons carry the same RanchObject in their tags for the sell and use handlers.
			sell.setOnClickListener(onInventoryItemClick);
			
			Button useBtn = (Button) convertView.findViewById(R.id.inventory_useBtn);
			useBtn.setTag(ranchObject);
			useBtn.setOnClickListener(onInventoryItemUseBtnClicked);
			
			// Server items use the cached thumb or fetch store.png into the object's server
			// directory; bundled items decode store.png from the object's asset directory.
			if(ranchObject.getVirtualItem().isServerItem()) {					
				                    			
            	String key = "vitem_" + ranchObject.getVirtualItem().getObjectId() + "_thumb";
                Bitmap bitmap = virtualItemBitmapHashMap.get(key);  
                
                if(bitmap != null && !bitmap.isRecycled()) {	
                   	
                    iconSpinner.setVisibility(View.GONE);
    				iconImage.setVisibility(View.VISIBLE);
    				iconImage.setImageBitmap(bitmap);
                }
                else {
                	
                	FetchIconListener iconListener = new FetchIconListener(iconImage,iconSpinner,key,true);
					
					iconImage.setVisibility(View.GONE);
					iconSpinner.setVisibility(View.VISIBLE);
					
					IconLoader iconLoader  = IconLoader.getInstance(3,0);
					
					if (ranchObject.getVirtualItem().getServerStoreItem() !=  null) {
											                    
						ConnectResponse response             = GameLoader.getResponseObject();
						String url                           = response.getStoreServer() + "image?key=" + ranchObject.getVirtualItem().getServerStoreItem().getKey();
						// The directory index is the row's type value minus one, taken from the
						// local variable above.
						String baseDirectory  			     = Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
			    		String filePath                      = Settings.getServerObjectDirectory(ranchObject.getVirtualItem().getObjectId(), baseDirectory);    	
							
			    		WebDownloadRequest request           = new WebDownloadRequest(url, null, filePath, "store.png");
						iconLoader.fetchIcon(request, iconListener);	
					}	
                				    
                }	     
    			
			}
			else {	
				
				
            	String key = "vitem_" + ranchObject.getVirtualItem().getObjectId() + "_thumb";
                Bitmap bitmap = virtualItemBitmapHashMap.get(key);    
                
                if(bitmap != null && !bitmap.isRecycled()) {
                	iconSpinner.setVisibility(View.GONE);
    				iconImage.setVisibility(View.VISIBLE);
    				iconImage.setImageBitmap(bitmap);
                }
                else {
                	String baseDirectory  			     = Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
					String filePath                      = Settings.getObjectDirectory(ranchObject.getVirtualItem().getObjectId(), baseDirectory);    
							
                	bitmap = getBitmap(filePath + "store.png");
                	
    				// For a maker whose own store.png is missing, the asset folder of the previous
    				// object id is tried; for example id 12 falls back to 11.
    				if ( bitmap == null && currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker) {
    					filePath = Settings.getObjectDirectory(ranchObject.getVirtualItem().getObjectId()-1, baseDirectory);    
						bitmap = getBitmap(filePath + "store.png");
					}
                }                    
    			
				if ( bitmap != null && !bitmap.isRecycled()) {
					iconSpinner.setVisibility(View.GONE);
    				iconImage.setVisibility(View.VISIBLE);
					iconImage.setImageBitmap(bitmap);
					// Only bundled icons are cached here; a server thumb is cached by
					// FetchIconListener when its fetch succeeds.
					virtualItemBitmapHashMap.put(key,bitmap);
				}
				else {
					// With no bitmap the spinner stays visible in place of the image.
					iconImage.setVisibility(View.GONE);
					iconSpinner.setVisibility(View.VISIBLE);
				}		
			}				
			return(convertView);
		}
	}
	
	
	/**
	 * The selected tab gets a fixed drawable and the other gets its tab button resource, chosen
	 * from the static flag.
	 */
	private void setSelectedStorageTabImage() {
		
		if(isBarnBtnSelected) {
		    barnButton.setBackgroundResource(R.drawable.ranchproduct3);
		    inventoryButton.setBackgroundResource(R.layout.barn_tab_inventory_btn_layout);
		}
		else {
		    inventoryButton.setBackgroundResource(R.drawable.storage3);
		    barnButton.setBackgroundResource(R.layout.barn_tab_btn_layout);
	   }
	}
}
