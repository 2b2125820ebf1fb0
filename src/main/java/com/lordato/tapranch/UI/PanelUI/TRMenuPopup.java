/*
 * Runs the in-game option menu and the store inside one transparent Dialog, and replaces the
 * dialog's content view as the user moves between the main menu, the store sections, a store's
 * categories and its items. Click listeners record the chosen store type, store index, category
 * position and item in fields. buyButtonPressed, buyItem and the download and dialog callbacks
 * read those fields after the tap has returned. closeStoreMenu undoes what the constructor
 * changed, cancels the dialog and drops the inflated view, so a closed popup has no view left to
 * show. Server-hosted items are downloaded with WebFetcher before they are bought. Row icons come
 * from assets or IconLoader and are kept in two bitmap caches, which the menu's dismiss listener
 * recycles.
 */
package com.lordato.tapranch.UI.PanelUI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.controller.GameController;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.gameloader.connectmodel.UserMessageModel;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import com.seltalix.gapi.texture.TextureManager;
import com.lordato.tapranch.R;
import com.lordato.tapranch.RanchActivity;
import com.lordato.tapranch.UI.Animations.TRAnimations;
import com.lordato.tapranch.UI.BarnUI.TRBarnPopUp;
import com.lordato.tapranch.UI.TRAboutUs;
import com.lordato.tapranch.UI.TRDailySpinPopUp;
import com.lordato.tapranch.UI.TRDialogManager;
import com.lordato.tapranch.UI.TRDialogNotificationListener;
import com.lordato.tapranch.UI.TRGameLayer;
import com.lordato.tapranch.UI.TRSoundPopUp;
import com.lordato.tapranch.UI.TRStoragePopup;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.UI.TRgooglePopup;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.model.ranch.Ranch;
import com.lordato.tapranch.backend.model.ranch.RanchQuest;
import com.lordato.tapranch.backend.model.store.StoreAutomation;
import com.lordato.tapranch.backend.model.store.StoreBuilding;
import com.lordato.tapranch.backend.model.store.StoreDecoration;
import com.lordato.tapranch.backend.model.store.StoreExpand;
import com.lordato.tapranch.backend.model.store.StoreFertilizer;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.backend.model.store.StoreQuest;
import com.lordato.tapranch.backend.model.store.StoreSpinnerCategory;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.backend.sharedpreferences.SharedPreferenceManager;
import com.lordato.tapranch.global.Constants;
import com.lordato.tapranch.global.DailySpinData;
import com.lordato.tapranch.global.KOperationType;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Message;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.global.TRAlertLayer;
import com.lordato.tapranch.global.TRQuestStatus;
import com.lordato.tapranch.global.TRToolType;
import com.lordato.tapranch.global.TRTutorialControls;
import com.lordato.tapranch.util.DailySpinUtil;
import com.lordato.tapranch.util.Util;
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
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;
import org.json.JSONObject;

/**
 * Store and main-menu popup. Click listeners keep the current store, category and item in fields
 * that the buy, info and notification callbacks read later.
 * Building it closes the storage popup, pauses the cocos2d director, stops
 * tick sounds and disables the user layer. Whatever closes the menu has to restore those.
 * Builds the in-game option menu and its store sub-panel inside one transparent Dialog, and keeps
 * TRUserLayer's isMenuShowing flag in step with it. The views are inflated again each time a panel
 * is switched, so button fields always point at the latest view.
 */
public class TRMenuPopup  {

	/**
	 * Named tags for the main-menu controls. The methods below pass the same numbers as literals.
	 * getButtonByTag maps 116 to 128 onto view ids in the menu_popup layout: for example 116 is
	 * the water button, 119 the neighbor button and 121 the revive button.
	 */
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_PANEL   = 111;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_MULTI   = 112;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_PLOW    = 113;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_MOVE    = 114;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_SELL    = 115;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_BARN    = 116;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_STORE   = 117;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_EXPAND  = 118;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_NEIGHBOR= 119;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_HELPERS = 120;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_REVIVE  = 121;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_COINS   = 122;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_RANCH_BUCKS=123;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_ABOUT   = 124;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_HELP    = 125;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_CROSS 	= 126;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_SETTING = 127;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_SPIN = 128;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU 		= 108;	
	private static final int TRUI_MENU_TAG 						= 100;
	private static final int TRUI_RIGHT_BOTTOM_BUTTON_TAG = 10;
	
    private static final String TR_ACTION_MESSAGE = "Click on any object to %s";
   
    private static final int TR_BOTTOM_ARROW_TAG = 103;       
    private static final int TR_BOTTOM_ARROW_IMAGE_TAG = 104;   
    
    /**
     * Revive message templates. reviveBtnClickListener formats the same texts inline, with a fixed
     * cost of 1 ranch buck.
     */
    private static final String TR_NOT_ENOUGH_BUCKS_TO_REVIVE_MESSAGE = "You don't have enough %@s to revive your %s!\n\n";
    private static final String TR_REVIVE_CONFIRMATION_MESSAGE_FOR_CROPS = "Would you like to revive %d crop(s) for %d %s?";
    private static final String TR_REVIVE_CONFIRMATION_MESSAGE_FOR_TREES = "Would you like to revive %d tree(s) for %d %s?";
    private static final String TR_REVIVE_CONFIRMATION_MESSAGE = "Would you like to revive %d crops and %d trees for %d %s?";
    private static final String TR_REVIE_COMPLETED_MESSAGE = "All spoiled crops and trees have been revived";
	/**
	 * Static guard shared by every instance. The first buy, info, quest or claim tap sets it, and
	 * later taps are ignored until a dialog callback, the helper dismiss listener or a panel
	 * rebuild (show, showStorePopup, showCategory, showMainMenuPopup) sets it back to false.
	 */
	public static boolean isClicked = false;
    
    private static final int TR_TITLE_LABEL_TAG = 3;
    private static final int TR_NOT_ENOUGH_BUCKS_ALERT_TAG = 22224;   
    
    /**
     * Scale and duration values for the popup's open and close easing, kept together with the
     * animation hooks further down.
     */
    private static final int EASE_OUT_SCALE = 110;
    private static final float EASE_OUT_DURATION = 0.3f;
	private static final int EASE_IN_OUT_RATE = 3; 
	
	private static final float FIRST_EASE_IN_SCALE    = 0.01f;
	private static final float SECOND_EASE_IN_SCALE   = 0.9f;
	private static final float FIRST_EASE_IN_DURATION = 0.001f;
	private static final float SECOND_EASE_IN_DURATION = 0.1f;
    
	private static final float CLOSE_EASE_OUT_SCALE = 1.05f;
	private static final float CLOSE_EASE_OUT_DURATION = 0.1f;
	private static final float CLOSE_EASE_IN_DURATION = 0.5f;
	
	/**
	 * Current tutorial arrow animation. upStoreArrowAnimation, upSeedArrowAnimation and
	 * startArrowAnimation replace it, and the hide and remove methods drop the reference.
	 */
	private TranslateAnimation arrowAnimationTutorial;
	/**
	 * Static latch set on the first settings tap, so that repeated taps do not stack several
	 * TRSoundPopUp instances.
	 */
	public static boolean settingClicked = false;
	/**
	 * Written only by setEnableMenuPanel, as the inverse of the enabled flag passed in.
	 */
	private boolean menuDisabled = false;
	/**
	 * Makes closeWithAnimation run doEndingAnimation at most once for this instance.
	 */
	private boolean isClosing = false;
	private boolean TR_Buy_Enable = true;

	/*** Variables for UI ***/
	private Context context = null;
	/**
	 * The panel that is currently inflated: menu_popup, store, categorystore or help. Every panel
	 * switch replaces it and closeStoreMenu sets it to null, so any code that calls findViewById
	 * on it must run while the menu is open.
	 */
	private View view = null;
	/**
	 * The one transparent Dialog that hosts whichever panel is current. showStorePopup,
	 * showCategory and showMainMenuPopup call setContentView on it, so it must already exist
	 * before they run.
	 */
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater = null;
	/**
	 * Every adapter getView reassigns this to the buy button of the row it has just bound. Clicks
	 * do not go through this field; buyBtnClickListener reads the row position from the tag of the
	 * button that was tapped.
	 */
	private Button buyButton = null;
	private Button aboutButton = null;
	private ListView categoryListView = null;
	private ListView virtualItemListView = null;
	/**
	 * Type of the store being browsed. Buy, download and icon code use value()-1 as an index into
	 * Settings.getDirectoriesName(), so the type's values count from 1.
	 */
	private KRanchObjectType currentKRanchObjectType = null;
	/**
	 * Type passed to showStore or navigateStoreFromUserMessage. Their posted runnables read it
	 * later and copy it into currentKRanchObjectType.
	 */
	private KRanchObjectType tempKRanchObjectType = null;
	/**
	 * Index into StoreManager.stores of the open store. The category panel's back button reads it
	 * to decide between the category list and leaving the panel.
	 */
	private int currentStoreID = -1;
	/**
	 * Item chosen by the last buy, info or quest tap. buyItemDelegate and buyItem read it long
	 * after the tap, so a new tap made before a download finishes changes the item that gets
	 * bought.
	 */
	private VirtualItem currentVirtualItem = null;
	/**
	 * Position in the store's categoryList of the category on screen. The buy and info listeners
	 * combine it with the row position stored in the tapped button's tag.
	 */
	private int currentCategoryPos = 0;
	/**
	 * Thumbnail caches keyed by strings built from store, category and object ids. clearBitmapHash
	 * recycles their bitmaps and sets both maps to null when the menu dialog is dismissed.
	 */
	private HashMap<String, Bitmap> categoryBitmapHashMap=new HashMap<String, Bitmap>();
	private HashMap<String, Bitmap> virtualItemBitmapHashMap=new HashMap<String, Bitmap>();
	/**
	 * Selects which branch of notificationListener runs: 1 for the revive confirmation, 2 for the
	 * download-retry prompt, 3 for the not-enough-funds and failed-expand alerts, and -1 when no
	 * case applies.
	 */
	private int notification = -1;
	TextView titleTextView = null;
	/**
	 * True while a category list is on screen. CategoryAdapter sets it, the item adapters clear
	 * it, and the category back button reads it to decide where to go back to.
	 */
	private boolean categoryShowing = false;
	Dialog helperInfoDialog = null;
	Button reviveBtn = null;
	Button expandBtn = null;
	/**
	 * Set while an expand purchase is in progress, so a repeated buyItem call does not run the
	 * expand branch a second time. Both the success path and the failure path clear it.
	 */
	private boolean isBuyExpand = false;

	/**
	 * Background bitmap of the store menu panels.
	 */
	private Bitmap backGroundBitmap = null;
	/**
	 * Background of the download progress dialog. It is kept apart from backGroundBitmap and
	 * released by onTransparentDialogDissmiss.
	 */
	private Bitmap downloadBackGroundBitmap = null;
	/**
	 * Background of the help panel. menuOnDismiss unregisters it only when backGroundBitmap is
	 * null or already recycled.
	 */
	private Bitmap helpBackGroundBitmap = null;
	/**
	 * Category that buyBtnClickListener uses to resolve the tapped row. If currentCategoryPos is
	 * out of range, the value from the previous tap stays in place.
	 */
	private StoreCategoryModel selectedCategoryModel = null;
	/**
	 * Cleared when an expand purchase fails, so that buyButtonPressed keeps the store open while
	 * the failure alert shows. buyButtonPressed sets it back to true after reading it.
	 */
	private boolean canExpand = true;
	/**
	 * Guards the OK and cross buttons of the helper info dialog so that only the first tap cancels
	 * it.
	 */
	public boolean isClickedOkHelpInfo = false;
	/**
	 * Background of the helper info dialog, released by helperDismissListener.
	 */
	private Bitmap backGroundBitmapHelper = null;
	/**
	 * Views of the user-message and ads area. Each panel is a fresh inflate, so handleAdMobDisplay
	 * looks these up again on every view it is given.
	 */
	private RelativeLayout userMessageLayout = null;
	private  TextView userMessageText = null;
	private  Button userMessageBtn = null;
	private ProgressBar adsWaitingSpinner = null;
    // AdMob member variables
	private RelativeLayout adsAndMsgesBgLayout = null;
	private TextView advertisementText = null;

/**
 * Paint flags of the title text, saved at construction. Price labels are reset to this value so
 * that a recycled row loses any strike-through left from a sale item.
 */
private int normalTextPaintFlag=0;
	/**
	 * Daily spin button of the current menu panel. setMainMenuClickListeners binds it and
	 * handleSpinBtn shows or hides it.
	 */
	private Button spinbtn = null;
	
	/**
	 * One callback object for every TRDialogManager dialog this popup opens. Each callback
	 * branches on the notification field, so that field has to be set to the matching case around
	 * each show call.
	 */
	private TRDialogNotificationListener notificationListener =new TRDialogNotificationListener() {
		
		@Override
		public void onOk() {
			// Revive confirmed: every spoiled crop and tree is revived, then the top panel and the
			// crop and tree sprites are refreshed and user controls are enabled again.
			if(notification == 1)
			{
				GameState.sharedState().getCurrentUser().reviveAll();
				TRUserLayer usrlayer = TRUserLayer.sharedUserLayer();
				usrlayer.updateTopPanel();
				usrlayer.updateTRUICrops(0.1f);
				usrlayer.updateTRUITrees(0.1f);
				TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			}
			else if(notification == 2)
			{
				// For the download-retry prompt this callback only releases the click guard. The
				// retry itself runs in onCancel.
				TRMenuPopup.isClicked =false;
			}
			else if(notification ==3)
			{
				TRMenuPopup.isClicked =false;
				notification =-1;
			}
		}
		
		@Override
		public void onDismiss() {
			if(notification == 1)
			{
				// Dismissing or cancelling the revive confirmation sets the menu panel flag back
				// to enabled.
				setEnableMenuPanel(true);
			}
			if(notification ==3)
			{
				TRMenuPopup.isClicked =false;
			}
		}

		@Override
		public void onCancel() {
			if(notification == 1)
			{
				setEnableMenuPanel(true);
			}
			else if(notification == 2)
			{
				// Retry after a failed download. The path is the type's server directory plus the
				// item's object id; Util.verifyServerData is called on it, and then the same
				// download is requested again.
				String path = new String(Settings.getServerDirectory(Settings.getDirectoriesName()[(currentKRanchObjectType.value()) - 1]) + currentVirtualItem.getObjectId());
				Util.verifyServerData(path, currentKRanchObjectType, null);
				sendRequestToDownloadResources();
			}
			if(notification ==3)
			{
				TRMenuPopup.isClicked =false;
			}
		}
    };	
	  
	  /**
	   * Runs whether the download dialog closes through cancel or through dismiss, so the
	   * background bitmap is released on both the success path and the error path.
	   */
	  private DialogInterface.OnDismissListener onTransparentDialogDissmiss = new DialogInterface.OnDismissListener() {
		  
		  @Override
		  public void onDismiss(DialogInterface dialog) {
			  
			  TextureManager.getInstance().unRegisterBitmap(downloadBackGroundBitmap);
			  downloadBackGroundBitmap = null;
		  }
	  };

		View.OnClickListener settingsListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (!settingClicked)
				{
					settingClicked = true;
					// Posted to the main looper so that TRSoundPopUp is built and shown on the UI
					// thread.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						public void run() {
							TRSoundPopUp ts = new TRSoundPopUp();
							ts.show();
						}
					});
				}
				
			}
		};


		/**
		 * Opens the daily spin only when the connect response's custom attribute map holds "true"
		 * under the key "dialySpinEnabled" and a "Jackpot" spinner category exists. In every other
		 * case the tap just closes the menu.
		 */
		View.OnClickListener spinListener = new View.OnClickListener() {
			public void onClick(View v) {

				Handler handler = new Handler(
						Looper.getMainLooper());
				handler.post(new Runnable() {
					public void run() {
						ConnectResponse response = GameLoader.getResponseObject();
						 String dailySpinEnabled=(String) response.getCustomAttributesMap().get("dialySpinEnabled");
									
						if(dailySpinEnabled!=null && dailySpinEnabled.equals("true") && DailySpinUtil.getVirtualItemCategory("Jackpot")!=null)
						{
							showDailySpinPopup();							
							closeStoreMenu();
							if(TRSoundPopUp.isTickSoundON()){
								TRSoundPopUp.stopTickSounds();
							}
							// closeStoreMenu resumes the director, so it is paused again here to
							// keep the game frozen behind the spin popup.
							CCDirector.sharedDirector().pause();
						}
						else
						{				
							closeStoreMenu();
						}
					}
				});

			}
		};		
		
		/**
		 * Shared by the store section buttons and by the main menu's expand and helpers buttons.
		 * The button's string tag selects the store type, showCategory swaps in the category
		 * panel, and the store's category count decides whether a category list or an item list
		 * appears.
		 */
		View.OnClickListener storesListener = new View.OnClickListener()
		{
			public void onClick(View v) 
			{				
				if (TRUserLayer.sharedUserLayer().isTutorialRunning())
				{
					removeUpSeedAnimationStore();
				}				
				
				// The tag must be one of the store names set by setStoreClickListeners or
				// setMainMenuClickListeners, for example "seed" or "expand".
				String categoryType = v.getTag().toString();	
				// showCategory replaces view, so the back button and both list views below are
				// looked up in the new categorystore layout, not in the panel that was tapped.
				showCategory(1);	
				
				Button btnBack = (Button)view.findViewById(R.id.btnBack);
				if(btnBack!=null){
					btnBack.setVisibility(Button.VISIBLE);
				}
				
				categoryListView = (ListView)view.findViewById(R.id.categoryListView);
				categoryListView.setBackgroundColor(Color.TRANSPARENT);
				virtualItemListView =(ListView)view.findViewById(R.id.myvirtualitemListView); 
				virtualItemListView.setBackgroundColor(Color.TRANSPARENT);
				
				final StoreManager storeManager = StoreManager.sharedManager();		
				StoreModel currentStore = null;
				// Each tag selects one KRanchObjectType and records it, together with its store
				// index, in the current-store fields. For a tag that matches none of the branches,
				// currentStore stays null.
				if(categoryType.equals("seed"))
				{
					int storeID = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectCrop);
					currentStore = storeManager.stores.get(storeID);
					currentKRanchObjectType = KRanchObjectType.kRanchObjectCrop;
					currentStoreID = storeID;
				}
				else if (categoryType.equals("fertilizer")) 
				{
					int storeID = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectFertilizer);
					currentStore = storeManager.stores.get(storeID);
					currentKRanchObjectType = KRanchObjectType.kRanchObjectFertilizer;
					currentStoreID = storeID;
				} 
				else if (categoryType.equals("helpers")) 
				{
					int storeID = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectHelper);
					currentStore = storeManager.stores.get(storeID);	
					currentKRanchObjectType = KRanchObjectType.kRanchObjectHelper;
					currentStoreID = storeID;
				}  
				else if (categoryType.equals("tree")) 
				{
					int storeID = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectTree);
					currentStore = storeManager.stores.get(storeID);
					currentKRanchObjectType = KRanchObjectType.kRanchObjectTree;
					currentStoreID = storeID;
				} 
				else if (categoryType.equals("animal")) 
				{
					int storeID = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectAnimal);
					currentStore = storeManager.stores.get(storeID);
					currentKRanchObjectType = KRanchObjectType.kRanchObjectAnimal;
					currentStoreID = storeID;
				} 
				else if (categoryType.equals("maker")) 
				{
					int storeID = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectMaker);
					currentStore = storeManager.stores.get(storeID);
					currentKRanchObjectType = KRanchObjectType.kRanchObjectMaker;
					currentStoreID = storeID;
				} 
				else if(categoryType.equals("building"))
				{
					int storeID = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectBuilding);
					currentStore = storeManager.stores.get(storeID);
					currentKRanchObjectType = KRanchObjectType.kRanchObjectBuilding;
					currentStoreID = storeID;
				}
				
				else if(categoryType.equals("decoration")){
					int storeID = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectDecoration);
					currentStore = storeManager.stores.get(storeID);
					currentKRanchObjectType = KRanchObjectType.kRanchObjectDecoration;
					currentStoreID = storeID;
				}
				else if(categoryType.equals("expand")){
					
					//enter multitool mode
					TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
					
					// Choosing expand also puts the control panel into the multi tool before the
					// expansion list is shown.
					TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
					
					int storeID = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectExpand);
					currentStore = storeManager.stores.get(storeID);
					currentKRanchObjectType = KRanchObjectType.kRanchObjectExpand;
					currentStoreID = storeID;
				}
				
				// The shared IconLoader instance with the arguments (3, 0) is invalidated before
				// the new adapters start requesting icons.
				IconLoader.getInstance(3, 0).invalidate();
				
				// More than one category shows the category list and hides the item list. Exactly
				// one category skips straight to its items, with the adapter that fits the store
				// type. A null or empty list gives neither list an adapter.
				if ((null != currentStore.categoryList) && ((currentStore.categoryList.size() > 1)))
					{
						categoryListView.setAdapter(new CategoryAdapter(context, currentStore));
						virtualItemListView.setVisibility(View.GONE);
					}
				else if ((null != currentStore.categoryList) && (currentStore.categoryList.size() != 0))
					{
						categoryListView.setVisibility(View.GONE);
						virtualItemListView.setVisibility(View.VISIBLE);
						if (categoryType.equals("fertilizer")) 
							virtualItemListView.setAdapter(new FertilizerAdapter(context, currentStore.categoryList.get(0)));
						else if (categoryType.equals("helpers")) 
							virtualItemListView.setAdapter(new HelperAdapter(context, currentStore.categoryList.get(0)));
						else if(categoryType.equals("expand"))
						{
							StoreCategoryModel tempCategory = currentStore.categoryList.get(0);
							ArrayList<IStoreItemModel> tempList = tempCategory.items;
							// Removes from the shared store category, in place, every expansion
							// whose size is not above gridSize/4. Example: with gridSize 48 the
							// limit is 12, so a size-12 item is removed and a size-16 item stays.
							// After each removal i steps back, so the element that moved into slot
							// i is checked too.
							int gridSize = GameState.sharedState().getCurrentUser().getGridSize();
							// drop expansions that are not larger than the current ranch
							for(int i=0;i<tempList.size();i++)
							{
								VirtualItem virtualItem =StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectExpand, tempList.get(i).getVisible_id());
								if(virtualItem !=null)
								{
									StoreExpand tempStoreExpand=(StoreExpand) virtualItem;
									if(tempStoreExpand.getExpandSize() <= gridSize/4)
									{
										tempList.remove(i);
										i--;
									}
								}
							}
							virtualItemListView.setAdapter(new VirtualItemAdapter(context, tempCategory));
						}
						else
							virtualItemListView.setAdapter(new VirtualItemAdapter(context, currentStore.categoryList.get(0)));
					} 			
			}
		};
		
		/** Listener for item buy button. */
		View.OnClickListener buyBtnClickListener = new View.OnClickListener() {
			
			// The row position comes from the button's tag, which the adapters set in getView. The
			// category and the item are looked up again from the current store. If either index is
			// out of range, currentVirtualItem keeps its previous value; when that value is null,
			// buyButtonPressed simply closes the menu.
			public void onClick(View view) {
				if(!isClicked)
				{
					isClicked = true;
				int position = Integer.parseInt(view.getTag().toString());
				final StoreManager storeManager = StoreManager.sharedManager();
				int storeIndex = storeManager.getStoreIndexByType(currentKRanchObjectType);
				StoreModel store = storeManager.stores.get(storeIndex);
				List<StoreCategoryModel> categories = store.getCategoryList();
				// Range check on the category index; an out-of-range value leaves
				// selectedCategoryModel as it was.
				if(currentCategoryPos>=0 && currentCategoryPos<categories.size())
				{
					selectedCategoryModel = categories.get(currentCategoryPos);
				}
				if(selectedCategoryModel != null)
				{
					List<IStoreItemModel> storeItems = selectedCategoryModel.items;
					if(position>=0 && position<storeItems.size())
					{
						currentVirtualItem = storeManager.getVirtualItem(currentKRanchObjectType, storeItems.get(position).getVisible_id());				
					}
				}
				// isClicked stays true until a dialog callback or a panel rebuild clears it, so a
				// quick double tap leads to one purchase.
				buyButtonPressed();
				}
			}
		};
		
		/** Listener for item info button. */
		View.OnClickListener infoButtonClickListener = new View.OnClickListener() {
			
			public void onClick(View view) {
				if(!isClicked)
				{
					isClicked = true;
				// The row position is read from the info button's tag, which VirtualItemAdapter
				// sets to the row index.
				final int position = Integer.parseInt(view.getTag().toString());
				final StoreManager storeManager = StoreManager.sharedManager();				
				final int storeIndex = storeManager.getStoreIndexByType(currentKRanchObjectType);
				final StoreModel store = storeManager.stores.get(storeIndex);
				// The item is taken from currentCategoryPos and the row position, then shown in a
				// new TRInfoPopup.
				currentVirtualItem = storeManager.getVirtualItem(currentKRanchObjectType, store.categoryList.get(currentCategoryPos).items.get(position).getVisible_id());				
				TRInfoPopup info = new TRInfoPopup();
				info.Show(currentVirtualItem);
				}
			}
		};
		
		/** Listener for questLayout item . */
		View.OnClickListener questLayoutClickListener = new View.OnClickListener() {
			
			public void onClick(View view) {
				if(!isClicked)
				{
					isClicked = true;
				final int position = Integer.parseInt(view.getTag().toString());
				android.util.Log.e("posValue",((Integer)position).toString());
				final StoreManager storeManager = StoreManager.sharedManager();				
				final int storeIndex = storeManager.getStoreIndexByType(currentKRanchObjectType);
				final StoreModel store = storeManager.stores.get(storeIndex);
				currentVirtualItem = storeManager.getVirtualItem(currentKRanchObjectType, store.categoryList.get(currentCategoryPos).items.get(position).getVisible_id());							
				TRQuestInfoPopup info = new TRQuestInfoPopup();
				// TRQuestInfoPopup receives this popup and the row position, so it can reach back
				// into this menu for that row.
				info.setQuestMenuPopUp(TRMenuPopup.this);
				info.setitemPosition(position);
				info.Show((StoreQuest)currentVirtualItem);
				}
			}
		};
	
	/**
	 * Listener used by the web fetcher to notify user in the case new item is
	 * bought, downloaded and added in the game
	 */
	private IWebFetcherCallback buyItemDelegate = new IWebFetcherCallback() {
		LayoutInflater layout = null;
		View transparentView = null;
		private final static int DOWNLOADSTART = 1;
		private final static int DOWNLOADCOMPLETE = 2;

		// 0 before any download, DOWNLOADSTART while the progress dialog is up, and
		// DOWNLOADCOMPLETE once onSuccess or onError has run. The dialog's key listener reads this
		// value.
		int downLoadState = 0;
		Dialog transparentDialog = null;
		TextView tv = null;

		/**
		 * Handler for completion of downloading an item from server
		 */
		@Override
		public void onSuccess(WebRequest request, byte[] data) {

			// if download complete then remove the dialog "downloading server
			// items"
			if (transparentDialog != null) {
				// The state is set before cancel() so the back key is consumed while the dialog
				// closes; cancel() also runs onTransparentDialogDissmiss, which releases
				// downloadBackGroundBitmap and sets it to null.
				downLoadState = DOWNLOADCOMPLETE;
				transparentDialog.cancel();
			}
			// Saves the server key next to the downloaded files as item.key. buyButtonPressed
			// later compares the first line of that file with the current server key to decide
			// whether the files must be downloaded again.
			try {
				// Get Directory path
				String directoryPath = Settings.getServerDirectory(Settings
						.getDirectoriesName()[currentKRanchObjectType.value()
						- 1])
						+ currentVirtualItem.getObjectId();
				// The key file sits inside the directory that sendRequestToDownloadResources
				// downloads into: the type's server directory plus the object id.
				String keyFile=new String(directoryPath+"/item.key");
				File f=new File(keyFile);
				f.createNewFile();
				// createNewFile only creates a missing file; FileWriter(File) then writes from the
				// start and replaces any old key.
				FileWriter wr=new FileWriter(f);
				try {
					wr.write(currentVirtualItem.getServerZipItem().getKey());
					wr.flush();
				} finally {
					wr.close();
				}
				
			} catch (IOException e) {
				// A failure to write the key is only logged, and the purchase below still goes
				// ahead.
				com.seltalix.gapi.core.logger.Log.e("Key File",
						new RuntimeException("Can not write data on key file.", e));
			}
			// Buy the item
			buyItem();
			// close the store menu
			closeStoreMenu();
		}

		/**
		 * Error handler when downloading an item from server
		 */
		@Override
		public void onError(WebRequest arg0, final byte errorType) {

			// if error then remove the dialog "downloading server items"
			if (transparentDialog != null) {
				// dismiss also fires onTransparentDialogDissmiss, so the background bitmap is
				// released on this path as well.
				downLoadState = DOWNLOADCOMPLETE;
				transparentDialog.dismiss();
			}

			// notify user about the error and ask to retry download
			notification = 2;
			// Posted to the main looper so the error dialog is created on the UI thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				public void run() {
					TRDialogManager.getInstance(
							CCDirector.sharedDirector().getActivity()).show(
							com.seltalix.gapi.core.Util
									.getErrorMessage(errorType)
									+ "Would you like to retry?", "Error",
							"No", "Yes", true, true, notificationListener);
				}
			});
		}

		/**
		 * Notify user about starting an item download from server
		 */
		@Override
		public void onStart() {
			
			// Inflate main layout of the dialog
			layout = (LayoutInflater) CCDirector.sharedDirector().getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates the spinner layout, gives it a non-cached alert background, and shows it in
			// a Transparent-style dialog with the downloading message.
			transparentView = layout.inflate(R.layout.transparentbackwithspinner, null);
			RelativeLayout backGroundLayout = (RelativeLayout) transparentView
					.findViewById(R.id.linearLayout1);
			// Kept in its own field, so the menu's bitmap reference stays as it is while the
			// download dialog is up.
			downloadBackGroundBitmap = (Bitmap) TextureManager
					.getInstance().getNonCachedBitmap("alertbgnormal.png");
			BitmapDrawable d = new BitmapDrawable(downloadBackGroundBitmap);
			backGroundLayout.setBackgroundDrawable(d);
			tv = (TextView) transparentView.findViewById(R.id.textView1);
			// The state is set before the dialog is shown, so the key listener never sees the
			// initial value 0 while the dialog is up.
			downLoadState = DOWNLOADSTART;
			transparentDialog = new Dialog(CCDirector.sharedDirector().getActivity(),R.style.Transparent);
			transparentDialog.setOnDismissListener(onTransparentDialogDissmiss);
			tv.setText(R.string.popupmenu_serveritemdownloading);
			transparentDialog.setContentView(transparentView);
			transparentDialog.show();
			// The key listener is attached after show(). BACK is consumed only once the download
			// has finished; while it is still running the listener returns false and the dialog
			// handles BACK in its default way.
			transparentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					com.seltalix.gapi.core.logger.Log.i(
							"onkey",
							new StringBuilder(String.valueOf(keyCode)).append(
									" == Onkey").toString());
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& downLoadState == DOWNLOADCOMPLETE) {
						return true;
					}
					return false;
				}
			});
		}

		@Override
		public void onProgress(int arg0) {
		}
	};

	

	/**
	 * Spoiled crop and tree counts, refreshed at construction, in show(), on the store tap and
	 * inside the revive handler before its message is built. isRevive records that revive was
	 * tapped.
	 */
	private int numOfSpoiledCrops;
	private int numOfSpoiledTrees;
	private boolean isRevive;
	

	/**
	 * Releasing remainig objects after closing store menu
	 */
	private DialogInterface.OnDismissListener menuOnDismiss = new DialogInterface.OnDismissListener() {

		// Runs whenever optionMenuDialog closes, including the cancel in closeStoreMenu. It
		// releases the panel background, recycles and drops the thumbnail caches, and nulls every
		// view field so the closed layout is not held in memory.
		public void onDismiss(DialogInterface arg0) {

			// Release bitmap data of background image
			if ((backGroundBitmap != null) && (!backGroundBitmap.isRecycled())) {
				TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
			} else {
				TextureManager.getInstance().unRegisterBitmap(
						helpBackGroundBitmap);
			}
			// After this call both cache maps are null. FetchIconListener checks for null before
			// it stores a late download.
			clearBitmapHash();
			userMessageLayout = null;
			adsAndMsgesBgLayout = null;
			categoryListView = null;
			virtualItemListView = null;
			titleTextView = null;
			aboutButton = null;
			buyButton = null;
			expandBtn = null;
			reviveBtn = null;
			spinbtn = null;
			
			backGroundBitmapHelper = null;
			
			userMessageLayout = null;
			userMessageText = null;
			userMessageBtn = null;
			adsAndMsgesBgLayout = null;
			adsWaitingSpinner = null;
			advertisementText = null;
			arrowAnimationTutorial = null;
		}
	};

	/**
	 * Key listener for the menu
	 */
	private DialogInterface.OnKeyListener menuOnKeyListener = new DialogInterface.OnKeyListener() {

		// BACK closes the menu, except while a tutorial runs. The volume keys return false so the
		// system still changes the volume. Every other key is consumed.
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Prevent tutorial from being stopped in between
				if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
					return true;
				}
				// BACK leaves through closeStoreMenu, so the director, the user layer and the
				// dialog are restored in the same way as with the cross button.
				closeStoreMenu();
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				return false;
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				return false;
			}
			return true;
		}
	};

	/**
	 * dialog cancel listener for the menu
	 */
	DialogInterface.OnCancelListener onCancelistener = new DialogInterface.OnCancelListener() {

		// Clears the menu-showing flag when a dialog this listener is attached to is cancelled.
		public void onCancel(DialogInterface dialog) {
			TRUserLayer.sharedUserLayer().isMenuShowing = false;
		}
	};

	
	
	/**
	 * Listener for pointer button
	 */
	View.OnClickListener pntrBtnClickListener = new View.OnClickListener() {

		// Switches to the multi tool: the bottom-right icon changes, the menu closes, and
		// isMenuShowing is cleared once more after closeStoreMenu has run.
		public void onClick(View v) {
			setEnableMenuPanel(false);
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
			closeStoreMenu();
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
			TRUserLayer.sharedUserLayer().isMenuShowing = false;
		}
	};

	/**
	 * Event handler for plow tool
	 */
	View.OnClickListener plowBtnClickListener = new View.OnClickListener() {

		// Plow tool: the panel flag is cleared, the icon changes, the menu closes, and only then
		// is the tool set on the user layer.
		public void onClick(View v) {
			setEnableMenuPanel(false);
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconPlow.png");
			closeStoreMenu();
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_PLOW_TOOL);
		}
	};

	
	/**
	 * Listener for move button listener
	 * */
	View.OnClickListener moveBtnClickListener = new View.OnClickListener() {

		// Move tool, in the same order as the plow handler.
		public void onClick(View v) {
			setEnableMenuPanel(false);
			TRUserLayer.sharedUserLayer().getControlPanel().
			changeRightBottomImage("IconMove.png");
			closeStoreMenu();
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MOVE_TOOL);
		}
	};
	
	/**
	 * Event handler for sell tool
	 */
	View.OnClickListener sellBtnClickListener = new View.OnClickListener() {

		// The menu closes first here, and the panel flag and the sell tool follow; every path
		// still ends with the menu closed and the new tool selected.
		public void onClick(View v) {
			closeStoreMenu();
			setEnableMenuPanel(false);
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconSell.png");
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_SELL_TOOL);
		}
	};
	
	/**
	 * Closes the menu before watering. watering sets the multi tool, pays the reward when the
	 * two-hour rule allows it, and leaves the user layer disabled behind the alert.
	 */
	View.OnClickListener waterBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			closeStoreMenu();
			watering();
		}
	};

	/**
	 * Event handler for Store
	 */
	View.OnClickListener storeBtnClickListener = new View.OnClickListener() {

		// Moves from the main menu to the store section panel inside the same dialog. Controls and
		// the multi tool are set first, and the spoiled counts are refreshed before showStorePopup
		// replaces the view.
		public void onClick(View v) {
			if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
				removeUpArrowAnimationStore();
			}

			// Set menu as disabled
			setEnableMenuPanel(false);
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);

			numOfSpoiledCrops = GameState.sharedState().getCurrentUser()
					.getTotalSpoiledCrops();
			numOfSpoiledTrees = GameState.sharedState().getCurrentUser()
					.getTotalSpoiledTrees();

			// showStorePopup reuses optionMenuDialog, which exists here because the main menu that
			// was tapped is hosted by it.
			showStorePopup();
		}
	};

	
	/**
	 * Event handler for expand button
	 */
	View.OnClickListener expandBtnClickListener = new View.OnClickListener() {

		// Selects the multi tool and closes the menu.
		public void onClick(View v) {
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
			closeStoreMenu();
		}
	};

	
	/**
	 * Event handler for revive button
	 */
	View.OnClickListener reviveBtnClickListener = new View.OnClickListener() {

		// Closes the menu first. With fewer than 1 ranch buck the user sees a "not enough bucks"
		// alert. Otherwise the spoiled crops and trees are counted again, and if any exist the
		// user is asked to confirm at a cost of 1 ranch buck.
		public void onClick(View v) {
			closeStoreMenu();

			// Marks that this popup went through the revive path.
			isRevive = true;

			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);

			// The same 1-buck limit as canRevive.
			if (GameState.sharedState().getCurrentUser().getRc() < 1) {
				if (numOfSpoiledCrops != 0 && numOfSpoiledTrees != 0
						|| numOfSpoiledCrops != 0 || numOfSpoiledTrees != 0) {
				}
				TRDialogManager
				.getInstance(CCDirector.sharedDirector().getActivity())
				.show(
						"You don`t have enough bucks",
						"ok",
						"Sorry",
						"", true, false, notificationListener);
			} else {
				numOfSpoiledCrops = GameState.sharedState().getCurrentUser()
						.getTotalSpoiledCrops();
				numOfSpoiledTrees = GameState.sharedState().getCurrentUser()
						.getTotalSpoiledTrees();
				if (numOfSpoiledCrops != 0 || numOfSpoiledTrees != 0) {
					// The combined text is used when both counts are nonzero. Zero trees or zero
					// crops switches to the text for one kind only. Example: 3 crops and 0 trees
					// give "Would you like to revive 3 crop(s) for 1 ranch buck?".
					String message = String
							.format("Would you like to revive %d crops and %d trees for %d %s?",
									numOfSpoiledCrops, numOfSpoiledTrees,
									(short) 1, "ranch buck");
					if (numOfSpoiledTrees == 0) {
						message = String
								.format("Would you like to revive %d crop(s) for %d %s?",
										numOfSpoiledCrops, (short) 1,
										"ranch buck");
					} else if (numOfSpoiledCrops == 0) {
						message = String
								.format("Would you like to revive %d tree(s) for %d %s?",
										numOfSpoiledTrees, (short) 1,
										"ranch buck");
					}
					TRDialogManager
					.getInstance(CCDirector.sharedDirector().getActivity())
					.show(
									message,
									"",
									"OK", "Cancel", true, true, notificationListener);
					// notification is set after show() returns. The callbacks only fire on later
					// user input, so they find the value 1 and onOk performs the revive.
					notification = 1;
				}
			}
		}
	};

	
	/**
	 * Event handler for helper
	 */
	View.OnClickListener helperBtnClickListener = new View.OnClickListener() {

		// Changes the bottom-right icon to the helper icon and closes the menu; no tool is
		// selected here.
		public void onClick(View v) {
			setEnableMenuPanel(false);
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("storeIconHelper.png");
			closeStoreMenu();
		}
	};

	/**
	 * Event handler for visit neighbor
	 */
	View.OnClickListener neighborBtnClickListener = new View.OnClickListener() {

		// Closes the menu, then starts the friend flow through the activity's tap-friend resource.
		public void onClick(View v) {
			closeStoreMenu();
			((RanchActivity) CCDirector.sharedDirector().getActivity())
					.getTapFriendResource().init();
		}
	};

	/**
	 * Event hanlder for Buy coins
	 */
	View.OnClickListener coinsBtnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
			// Opens the purchase popup for the "coin" product type before the menu closes.
			new TRgooglePopup("Buy Coins.").show("coin");
			closeStoreMenu();

		}
	};

	/**
	 * Same as the coins handler, but the purchase popup opens for the "buck" product type.
	 */
	View.OnClickListener ranchBucksBtnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
			new TRgooglePopup("Buy Ranch Bucks").show("buck");
			closeStoreMenu();
		}
	};

	
	
	/**
	 * Event handler for help
	 */
	View.OnClickListener helpBtnClickListener = new View.OnClickListener() {

		// closeStoreMenu nulls view, context and the inflater, so all three are built again here
		// before the help layout is inflated. showHelp then creates a fresh Dialog around it. The
		// WebView stays hidden behind a progress bar until onPageFinished.
		public void onClick(View v) {
			closeStoreMenu();

			context = CCDirector.sharedDirector().getActivity();
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.help, null);
			RelativeLayout backGroundLayout = (RelativeLayout) view.findViewById(R.id.helpMainLayout);
			helpBackGroundBitmap = (Bitmap) TextureManager
					.getInstance().getNonCachedBitmap("bgpanel.png");
			BitmapDrawable d = new BitmapDrawable(helpBackGroundBitmap);
			backGroundLayout.setBackgroundDrawable(d);
			WebView webView = (WebView) view.findViewById(R.id.webview);
			ProgressBar pBar =  (ProgressBar) view.findViewById(R.id.progressBar1);
			pBar.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			// The help page path is appended directly to the configured web-service base URL, so
			// that base has to end with a slash.
			String url = GapiCoreEngine.getInstance().getConfiguration().getWebserviceUrl();
			url = url + "help/ranch_help.html";
            // A transparent background lets the panel bitmap show through behind the page.
            webView.setBackgroundColor(0);
            webView.loadUrl(url);
			webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view,
					int errorCode, String description,
					String failingUrl) {
				// On a load error an alert is shown, and its OK callback closes the help panel.
				TRDialogManager.getInstance(CCDirector.theApp).show("Unable to connect server.", "",
						"OK", "", true, false, new TRDialogNotificationListener() {
			
							public void onOk() {
								closeStoreMenu();
							}
							
							public void onDismiss() {
							}
							
							public void onCancel() {
								
							}
						});
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The progress bar is swapped for the WebView only after the page has loaded
				// completely.
				super.onPageFinished(view, url);
				pBar.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				// Check to support email
				if (url.startsWith("mailto:")) {

					// Get recipient`s email address to use in the intent
					String s = url.replaceFirst("mailto:", "").trim();

					// Open default email client
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					// Everything after "mailto:" becomes the recipient. The subject joins the
					// feedback subject and the build number, and the body comes from
					// Util.getEmailBody.
					sendIntent
							.putExtra(
									Intent.EXTRA_SUBJECT,
									GameContext
											.sharedGameContext()
											.getFeedBackEmailSubject()
											+ " "
											+ GameContext
													.sharedGameContext()
													.getBuildnumber());
					sendIntent.putExtra(Intent.EXTRA_EMAIL,
							new String[] { s });
					String emailBody = "";
					
					emailBody += Util.getEmailBody();

					sendIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
					// The message/rfc822 type makes the intent go to email apps.
					sendIntent.setType("message/rfc822");
					GameController.startActivity(sendIntent);
				} else {
					// Any other link loads inside the same WebView. Returning true stops the
					// system from handling the URL itself.
					webView.loadUrl(url);
				}

				return true;
			}

		});
			// The help layout's cross button uses the same close handler as the main menu.
			Button crossMenu = (Button) view.findViewById(R.id.cross_menu);
			crossMenu.setOnClickListener(crossMenuBtnClickListener);
			setEnableMenuPanel(false); // Disabling menu panel on help click
		    showHelp(); // To display help popup
		}
	};

	/**
	 * Event handler for About
	 */
	View.OnClickListener aboutBtnClickListener = new View.OnClickListener() {

		// Besides closing the menu, this disables the bottom and top control panels before
		// TRAboutUs is shown.
		public void onClick(View v) {
			// Diable menu panel
			setEnableMenuPanel(false);
			closeStoreMenu();
			TRUserLayer.sharedUserLayer().getControlPanel().
			setEnableControlPanel(false);
			TRUserLayer.sharedUserLayer().getTopControlPanel().
			setEnableTopControlPanel(false);
			TRAboutUs about_popup = new TRAboutUs();
			about_popup.show();
		}
	};
	
	/**
	 * Event handler for Cross (Exit) menu button
	 */
	View.OnClickListener crossMenuBtnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Remove the menu panel
			closeStoreMenu();
		}
	};

	
	/**
	 * Releasing resources after help panel is closed
	 */
	DialogInterface.OnDismissListener helperDismissListener = new DialogInterface.OnDismissListener() {

		/**
		 * Release objects after help panel is closed
		 */
		public void onDismiss(DialogInterface dialog) {
			// Releases the helper info background and the click guard that the helper's info
			// button set.
			TextureManager.getInstance().unRegisterBitmap(backGroundBitmapHelper);
			backGroundBitmapHelper = null;
			isClicked = false;
		}
	};


	/**
	 * Event handler for ok or cross button on help screen
	 */
	View.OnClickListener ok_CrossClickListenerForHelperInfo = new View.OnClickListener() {

		// The field is set to null right after cancel, so the guard stops a second tap from
		// calling cancel on null.
		public void onClick(View v) {
			if (!isClickedOkHelpInfo) {
				isClickedOkHelpInfo = true;
				helperInfoDialog.cancel();
				helperInfoDialog = null;
			}
		}
	};

	// Opens the store, barn or purchase popup the current user message points to
	View.OnClickListener goBtnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Reads the store id and the category id of the server's user message. Barn items open
			// TRBarnPopUp, currency opens the coin or bucks purchase popup, and any other known
			// type reopens the store at that category.
			UserMessageModel userMessage = GapiCoreEngine.getInstance().getResponseObject().getUserMessageModel();
			int catId = userMessage.getCatId();
			userMessage.getItemId();
			// An empty store id does nothing. handleAdMobDisplay also hides this button in that
			// case.
			if(userMessage != null && userMessage.getStoreId().length() != 0)
			{
				// storeVisibileIdWthKRanchObjectTypes maps store id strings to object types. An id
				// that is not in the map gives null, and the menu just closes.
				KRanchObjectType type = TRUserLayer.sharedUserLayer().storeVisibileIdWthKRanchObjectTypes.get(userMessage.getStoreId());
				if(type != null && (type == KRanchObjectType.kRanchObjectBarnItem || type == KRanchObjectType.kRanchObjectCurrency))
				{
					TRMenuPopup.this.closeStoreMenu();
					if(type == KRanchObjectType.kRanchObjectBarnItem)
					{
						TRUserLayer.sharedUserLayer().setEnableUserControls(false);
						TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
						TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
						new Handler(Looper.getMainLooper()).post(new Runnable()
						{
							@Override
							public void run()
							{
								TRBarnPopUp barnPopUp = new TRBarnPopUp();
								barnPopUp.show();
							}
						});
					}
					else if(type == KRanchObjectType.kRanchObjectCurrency)
					{
						StoreCategoryModel currencyCategory = StoreManager.sharedManager().getCategoryByVisibleId(type, (short)catId);
						// The currency category is matched by its name: a name that contains
						// "coin" opens the coin popup, anything else the bucks popup.
						if(currencyCategory != null && currencyCategory.getName().contains("coin"))
						{
							TRUserLayer.sharedUserLayer().setEnableUserControls(false);
							new Handler(Looper.getMainLooper()).post(new Runnable()
							{
								@Override
								public void run()
								{
									new TRgooglePopup("Buy Coins").show("buck");
								}
							});
						}
						else
						{
							TRUserLayer.sharedUserLayer().setEnableUserControls(false);
							new Handler(Looper.getMainLooper()).post(new Runnable()
							{
								@Override
								public void run()
								{
									new TRgooglePopup("Buy Ranch Bucks").show("buck");
								}
							});
						}
					}
				}
				else if(type == null)
				{
					// A store id with no type opens nothing; the menu closes.
					TRMenuPopup.this.closeStoreMenu();
				}
				else
				{
					// The dismiss listener is removed first, so this dismiss keeps the caches and
					// views. closeStoreMenu is not called, so the director stays paused and
					// controls stay disabled while the store opens in a new dialog.
					TRMenuPopup.this.optionMenuDialog.setOnDismissListener(null);
					TRMenuPopup.this.optionMenuDialog.dismiss();
					StoreCategoryModel category = StoreManager.sharedManager().getCategoryByVisibleId(type, (short)catId);
					// itemId 0 is passed, so getPositionWithVisibleId selects the row whose
					// visible id is 0 and otherwise falls back to row 0.
					TRMenuPopup.this.navigateStoreFromUserMessage(type, category, 0);
				}
			}
		}
	};

	/**
	 * z-order for the animated labels added to the user layer's parent. The tutorial arrow
	 * ImageViews use the same number as their view id.
	 */
	final int arrowId = 10000;

	public TRMenuPopup()
	{
		// The constructor builds the view and wires it, but creates no Dialog. optionMenuDialog is
		// created in show() or showHelp(), so one of them must follow before any panel switch.
		TRStoragePopup.getInstance().close();
		CCDirector.sharedDirector().pause();
		
		if(TRSoundPopUp.isTickSoundON())
		{
			TRSoundPopUp.stopTickSounds();
		}
		
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
		TRUserLayer.sharedUserLayer().isMenuShowing = true;
		//set current context
		
		context = CCDirector.sharedDirector().getActivity();
		
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// context has to be set first, because both the inflater and the Typeface loading in
		// setMainMenuClickListeners use it.
		view = layoutInflater.inflate(R.layout.menu_popup, null);
		
		RelativeLayout backGroundLayout = (RelativeLayout)view.findViewById(R.id.menuRelativeLayout);
		titleTextView = (TextView)view.findViewById(R.id.txtTitle);
		if(titleTextView != null)
		{
				// Saved before any strike-through is applied, so it holds the plain flags that
				// price labels are reset to.
				this.normalTextPaintFlag = this.titleTextView.getPaintFlags();
		}
		
		// A non-cached bitmap. Each panel switch unregisters it before loading the next one, and
		// menuOnDismiss releases the last one.
		backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
		Drawable d = new BitmapDrawable(backGroundBitmap);
		backGroundLayout.setBackgroundDrawable(d);
		
		//aboutbtn
		aboutButton = (Button)view.findViewById(R.id.aboutbtn);
		aboutButton.setOnClickListener(aboutBtnClickListener);
		
		// Needs view and context to be set. It also stores expandBtn, reviveBtn and spinbtn, which
		// show() uses.
		setMainMenuClickListeners();

		isRevive = false;
				
		// Set Revive button status
		numOfSpoiledCrops = GameState.sharedState().getCurrentUser().getTotalSpoiledCrops();
		numOfSpoiledTrees = GameState.sharedState().getCurrentUser().getTotalSpoiledTrees(); 
		
		// setButtonisEnabled looks up the button whose Integer tag is 121, the revive tag that
		// setMainMenuClickListeners has just assigned.
		if( numOfSpoiledCrops == 0 && numOfSpoiledTrees == 0 )
		{
			setButtonisEnabled(121, false);
		}
		
		// Set Water buttons
		if(!GameState.sharedState().getCurrentUser().getRanch().canWater() )
		{
			// 116 is the water button. It is disabled when the ranch cannot be watered.
			setButtonisEnabled(116, false);
		}
				
		int numWaterBookMark = 0;
								
		if(numWaterBookMark <= 0)
		{
			setButtonisEnabled(118, false);
		}
				
		//
		// Neighbors
		//
		if(GameState.sharedState().getCurrentUser().getIsNeighbor())
		{
			// Disable several menu buttons if the user is in a neighbor Ranch
			setButtonisEnabled(112, false);
			setButtonisEnabled(113, false);
			setButtonisEnabled(114, false);
			setButtonisEnabled(115, false);
			setButtonisEnabled(117, false);
			setButtonisEnabled(118, false);
			// While visiting a neighbor, 119 (the neighbor button) stays enabled and the other
			// listed buttons are turned off.
			setButtonisEnabled(119, true);
			setButtonisEnabled(122, false);
			setButtonisEnabled(123, false);
			setButtonisEnabled(120, false);
			setButtonisEnabled(121, false);
			
			if(!TRUserLayer.sharedUserLayer().canWater)
			{
				setButtonisEnabled(116, false);
			}
			else if(!GameState.sharedState().shouldAvoidBookmarkButton)
			{
				if (numWaterBookMark > 0) 
				{
					setButtonisEnabled(116, false);
				}
			}
			else 
			{
				numWaterBookMark = 0;
				if (numWaterBookMark > 0) 
				{
					setButtonisEnabled(116, false);
				} 
			}								
		}

		// show() calls handleAdMobDisplay, which repeats these lookups on the same view.
		adsAndMsgesBgLayout = (RelativeLayout)view.findViewById(R.id.RelativeLayout02);
		advertisementText = (TextView)view.findViewById(R.id.advertisementMessageText);
		userMessageLayout = (RelativeLayout)view.findViewById(R.id.UserMessageLayout);
		userMessageText = (TextView)view.findViewById(R.id.UserMessageText);
		userMessageBtn = (Button)view.findViewById(R.id.UserMessageBtn);
		adsWaitingSpinner = (ProgressBar)view.findViewById(R.id.adsloadingbar);
		userMessageBtn.setOnClickListener(goBtnClickListener);
	}

	public void buyButtonPressed()
	{
	    // A null item, for example when no row was resolved, closes the menu without buying
	    // anything.
	    if(currentVirtualItem == null)
	    {
	    	closeStoreMenu();
	    	return;
	    }
		// When validation fails, a coin price is checked before a bucks price, and each shows its
		// own alert with notification 3 so that the callbacks release isClicked. An item that
		// fails validation with both prices at 0 continues into the purchase path.
		boolean isValidPurchase = GameState.sharedState().getCurrentUser().isValidPurchase(currentVirtualItem);
		if(!isValidPurchase)
		{
			if(currentVirtualItem.getCoins() > 0)
			{
				TRDialogManager.getInstance(context).show("You do not have enough coins.", "", "OK", "cancel", true, false, notificationListener);
				notification = 3;
				return;
			}
			else if(currentVirtualItem.getRc() > 0)
			{
				TRDialogManager.getInstance(context).show("You do not have enough bucks.", "", "OK", "cancel", true, false, notificationListener);
				notification = 3;
				return;
			}
		}
		
		
		// Server items need their downloaded files and a matching key before they can be bought;
		// local items are bought at once.
		if(currentVirtualItem.isServerItem())
		{
			//check exist file here
			String path = new String(Settings.getServerDirectory(Settings.getDirectoriesName()[currentKRanchObjectType.value()-1]) + currentVirtualItem.getObjectId());
			if(Util.verifyServerData(path,currentKRanchObjectType,null))
			{
				//check key here
				String filePath = new String(path+ "/" + "item.key");			
				File keyFile  = new File(filePath);
				if(keyFile.exists())
				{
					try
					{
						DataInputStream dis = new DataInputStream(new FileInputStream(keyFile));
						String key;
						try
						{
							// Only the first line of the key file is compared.
							key = new String(dis.readLine());
						}
						finally
						{
							dis.close();
						}
						String serverKey = new String(currentVirtualItem.getServerZipItem().getKey());
						if(key.equals(serverKey))
						{
							buyItem();
							closeStoreMenu();
						}
						else
						{
							sendRequestToDownloadResources();
						}
					}
					catch (IOException x)
					{
						// A key file that cannot be read is only logged: nothing is bought, no
						// download starts, and the menu stays open.
						com.seltalix.gapi.core.logger.Log.e("keyString", new RuntimeException("Can not read file from key String",x));
					}	
				}
				else
				{
					//resources do not exist, send a server request
					sendRequestToDownloadResources();
				}
			}
			else
			{
				//don't have resources locally send request
				sendRequestToDownloadResources();
			}
		}
		else
		{
			// Local item: buy at once, then close unless buyItem has just reported a failed
			// expansion.
			buyItem();
			// canExpand false means buyItem has just shown an expand failure alert. The menu stays
			// open behind it and the flag is set to true again for the next purchase.
			if(!canExpand)
			{
				canExpand = true;
			}
			else
			{
				closeStoreMenu();
			}
		}
	}

	public void sendRequestToDownloadResources()
	{
		// Requests the item's zip from the store server by its server zip key, into the type's
		// server directory plus the object id, with the file named objectId.zip. Example: object
		// id 42 gives the folder ending in "42" and the file "42.zip". Progress and the result
		// come back through buyItemDelegate.
		ConnectResponse response = GameLoader.getResponseObject();
		String url = new String(response.getStoreServer()+"image?key="+currentVirtualItem.getServerZipItem().getKey());
		String baseDirectory =  Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
		String filePathwithoutObjType = Settings.getServerDirectory(baseDirectory);
		WebFetcher wf = new WebFetcher(buyItemDelegate, 
									   new WebDownloadRequest(url,null,
										   new String(filePathwithoutObjType+currentVirtualItem.getObjectId()),
										   new String(currentVirtualItem.getObjectId()+".zip")),0);
		// The fetch runs asynchronously, so this returns before the download starts; the menu
		// stays open until buyItemDelegate closes it.
		wf.startFetchingAsynchronously();
	}

	public void buyItem()
	{
		// For auto-harvest this only checks whether anything is ready and warns if nothing is; no
		// tool changes and nothing is placed.
		if(currentKRanchObjectType == KRanchObjectType.kRanchObjectAutoharvest)
		{			
			if(!GameState.sharedState().getCurrentUser().canHarvestAll())
			{
				TRDialogManager.getInstance(context).show("No crops/trees are fully grown to harvest!", "", "OK", "cancel", true, false, notificationListener);
			}
		}
		else
		{
			if(currentKRanchObjectType == KRanchObjectType.kRanchObjectDecoration)
			{
				// A snow-land decoration is refused when exactly one of "the ranch has a snow
				// maker" and "snow is in inventory" holds. When both hold or neither holds, the
				// purchase continues.
				if(((StoreDecoration)currentVirtualItem).isSnowLand())
				{
					Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
					boolean isSnowLand = ranch.hasSnowMaker();
					boolean isSnowinInventory = ranch.isSnowInInventory();
					if((isSnowLand && !isSnowinInventory) || (!isSnowLand && isSnowinInventory))
					{
						return;
					}
				}
			}
			if(currentKRanchObjectType == KRanchObjectType.kRanchObjectFertilizer)
			{
				// Rain fertilizer cannot be bought while rain is already falling.
				if(((StoreFertilizer)currentVirtualItem).isRain() && TRUserLayer.sharedUserLayer().isRaining())
				{
					TRDialogManager.getInstance(context).show("It is already raining. Please wait for rain to stop.", "", "OK", "cancel", true, false, notificationListener);
					return;
				}
			}
		
			int coins = currentVirtualItem.getCoins();//this is purchase cost of virtual item
			int rc = currentVirtualItem.getRc();//this is purchase cost of virtual item
			int salePrice = currentVirtualItem.getSalePrice();
			if(salePrice > 0)
			{
				if(coins > 0)
				{
					salePrice = currentVirtualItem.getSalePrice();
				}
				else
				{
					salePrice = currentVirtualItem.getSalePrice();
				}
			}
			
			// Crops also get the seed icon and enabled controls. The multi tool set here is
			// replaced by the seed tool further down.
			if(currentKRanchObjectType == KRanchObjectType.kRanchObjectCrop)
			{
				TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("storeIconSeed.png");
				TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
				TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			}
			// Default tool for every type. The branches below replace it where the item has to be
			// placed on the ranch.
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
			
			// Animals, makers, trees, decorations, buildings and non-rain fertilizers all use
			// TR_CREATE_ANIMAL_MAKER_TOOL, with the object id as the selected store id. Crops use
			// TR_SEED_TOOL in the same way.
			if(currentKRanchObjectType == KRanchObjectType.kRanchObjectAnimal || currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker)
			{
				TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId = currentVirtualItem.getObjectId();
				TRUserLayer.sharedUserLayer().currenSelectedUIObjType = currentKRanchObjectType;
				TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL);
				
			}else if(currentKRanchObjectType == KRanchObjectType.kRanchObjectCrop)
			{
				TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId = currentVirtualItem.getObjectId();
				TRUserLayer.sharedUserLayer().currenSelectedUIObjType = currentKRanchObjectType;
				TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_SEED_TOOL);
			}else if(currentKRanchObjectType == KRanchObjectType.kRanchObjectTree || currentKRanchObjectType == KRanchObjectType.kRanchObjectDecoration || currentKRanchObjectType == KRanchObjectType.kRanchObjectBuilding)
			{
				TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId = currentVirtualItem.getObjectId();
				TRUserLayer.sharedUserLayer().currenSelectedUIObjType = currentKRanchObjectType;
				TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL);
				
				if(currentKRanchObjectType == KRanchObjectType.kRanchObjectDecoration)
				{
					TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("storeIconDecoration.png");

				}
			}
			else if( currentKRanchObjectType == KRanchObjectType.kRanchObjectFertilizer )
			{
				if( ((StoreFertilizer)this.currentVirtualItem).isRain() )
				{
					// Rain fertilizer resumes the director, which the menu had paused, before the
					// rain interval starts.
					CCDirector.sharedDirector().resume();
					TRUserLayer.sharedUserLayer().showRainForInterval(currentVirtualItem);
				}
				else
				{
					/* Continue as normally */				
					TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId = currentVirtualItem.getObjectId();
					TRUserLayer.sharedUserLayer().currenSelectedUIObjType = currentKRanchObjectType;	
					TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL);
				}				
			}
			else if(!isBuyExpand &&  currentKRanchObjectType == KRanchObjectType.kRanchObjectExpand)
			{		
				// expandRanchAndMessage fills m with a message on either outcome. On success the
				// ranch grid grows, the menu closes, the message floats up from the middle of the
				// screen, and a congratulation dialog follows.
				isBuyExpand = true;
				Message m = new Message();
				boolean expand = GameState.sharedState().getCurrentUser().getRanch().expandRanchAndMessage((StoreExpand)currentVirtualItem, m);
				if(expand)
				{
					canExpand = true;
					
					TRUserLayer.sharedUserLayer().expandRanch(((StoreExpand)currentVirtualItem).getExpandSize());
					
					closeStoreMenu();
					
					// Middle of the screen rectangle. Example: an 800x480 screen gives the point
					// (400, 240).
					CGRect screenRect = CGRect.make(0, 0, Util.screenSize().x, Util.screenSize().y);
					CGPoint midlePoint = CGPoint.ccp(screenRect.size.width/2,screenRect.size.height/2);
					
					CCLabel label = TRAnimations.getAnimatedLabel(m.getDescription(),midlePoint,ccColor3B.ccWHITE);
					if(label != null)
					{
						TRUserLayer.sharedUserLayer().getParent().addChild(label, arrowId);
					}
					
					// Example: expand size 16 gives "Your land has been successfully expanded to
					// 16X16".
					final int expandSize = ((StoreExpand)currentVirtualItem).getExpandSize();
					final String expandMessage = "Your land has been successfully expanded to " + expandSize + "X" + expandSize;
					TRDialogManager.getInstance(context).show(expandMessage, "Congratulations!", "OK", "cancel", true, false, notificationListener);
					TRUserLayer.sharedUserLayer().updateTopPanel();
					isBuyExpand = false;
				}
				else 
				{
					// Failure keeps the menu open, through canExpand in buyButtonPressed, and
					// shows the reason with notification 3 so the callbacks release isClicked.
					canExpand = false;
					TRDialogManager.getInstance(context).show(m.getDescription(), "", "OK", "cancel", true, false, notificationListener);
					notification = 3;
					isBuyExpand = false;

				}
			}
			else if(currentKRanchObjectType == KRanchObjectType.kRanchObjectCloud)
			{
				
			}
			else if(currentKRanchObjectType == KRanchObjectType.kRanchObjectHelper)
			{
				// Helpers are credited at once as automation points. The result message floats up
				// from mid-screen, and the top panel and the automation bar are refreshed.
				Message m = new Message();
				GameState.sharedState().getCurrentUser().buyAutomationPointsandMessage((StoreAutomation)currentVirtualItem, m);
				CGRect screenRect = CGRect.make(0, 0, Util.screenSize().x, Util.screenSize().y);
				CGPoint midlePoint = CGPoint.ccp(screenRect.size.width/2,screenRect.size.height/2);
				CCLabel label = TRAnimations.getAnimatedLabel(m.getDescription(),midlePoint,ccColor3B.ccWHITE);
				if(label != null)
				{
					TRUserLayer.sharedUserLayer().getParent().addChild(label, arrowId);
				}
				TRUserLayer.sharedUserLayer().getTopControlPanel().updateTopPanel();
				TRUserLayer.sharedUserLayer().getControlPanel().updateAutomationBar();
			}
		}
	}
	/**
	 * Walks the view tree depth first, detaches each background's callback, and empties every
	 * ViewGroup. AdapterViews are the exception, because AdapterView.removeAllViews throws
	 * UnsupportedOperationException; their children are still visited.
	 */
	private void unbindDrawables(View view)
	{
		if (view.getBackground() != null) 
		{
			Drawable drawable = view.getBackground();
			if(drawable instanceof BitmapDrawable) 
			{
			    Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
			    if(bitmap != null && !bitmap.isRecycled()) 
			    {
			    }
			}
			// Clearing the callback stops a drawable from holding its old view alive.
			drawable.setCallback(null);
		}
		if (view instanceof ViewGroup) 
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
			{
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			if((view instanceof AdapterView)) 
			{
				return;
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Creates and shows optionMenuDialog on the UI thread. The steps after the post run at once on
	 * the caller's thread and change buttons on the view the constructor inflated, so they do not
	 * wait for the dialog to appear.
	 */
	public void show() {
		Handler uiHandler = new Handler(Looper.getMainLooper());
		uiHandler.post(new Runnable() {
			@Override
			public void run() {			
				optionMenuDialog = new Dialog(TRMenuPopup.this.context, R.style.Transparent);
				optionMenuDialog.setContentView(TRMenuPopup.this.view);
				optionMenuDialog.setOnDismissListener(TRMenuPopup.this.menuOnDismiss);
				optionMenuDialog.setOnKeyListener(TRMenuPopup.this.menuOnKeyListener);
				optionMenuDialog.show();
			}
		});
		// The flag is set before the posted dialog exists, so it is already true when show()
		// returns.
		TRUserLayer.sharedUserLayer().isMenuShowing = true;
		
		numOfSpoiledCrops = GameState.sharedState().getCurrentUser().getTotalSpoiledCrops();
		numOfSpoiledTrees = GameState.sharedState().getCurrentUser().getTotalSpoiledTrees();	
		
		if (numOfSpoiledCrops == 0 && numOfSpoiledTrees == 0) {
			reviveBtn.setEnabled(false);
			reviveBtn.setBackgroundResource(R.drawable.btn_revive_disabled);
		}
		
		// Counts expansions larger than gridSize/4 that are also displayed in the store; with
		// none, the expand button is disabled. Example: with gridSize 48 the limit is 12, so only
		// sizes above 12 count.
		int numOfExpands = 0;
		StoreCategoryModel tempCategory = StoreManager.sharedManager().stores.get(
				StoreManager.sharedManager().getStoreIndexByType(KRanchObjectType.kRanchObjectExpand)).categoryList.get(0);
		int tempCurrentExpand = GameState.sharedState().getCurrentUser().getGridSize() / 4;
		for (int i = 0; i < tempCategory.items.size(); ++i) {
			VirtualItem virtualItem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectExpand, tempCategory.items.get(i).getVisible_id());
		
			if (virtualItem != null) {
				StoreExpand tempStoreExpand = (StoreExpand)virtualItem;
				if ((tempStoreExpand.getExpandSize() > tempCurrentExpand) && (virtualItem.isDisplayInStore())) {
					numOfExpands += 1;
				}
			}
		}
		
		if (numOfExpands <= 0) {
			expandBtn.setEnabled(false);
			expandBtn.setBackgroundResource(R.drawable.btn_expand_disabled);
		}
		
		isClicked = false;
		handleAdMobDisplay(view);	
		
		// 119 is the neighbour button's tag
		if(TRUserLayer.sharedUserLayer().isRaining() || TRUserLayer.sharedUserLayer().isTutorialRunning()) {
			// Visiting a neighbor is blocked while it rains or while the tutorial runs.
			enablePopUpButton(view, 119, false);
		} else {
			enablePopUpButton(view, 119, true);
		}

		// spinbtn was bound by setMainMenuClickListeners in the constructor, so it is set here.
		handleSpinBtn();
	}
	/**
	 * Same steps as show() except the ads area, the neighbor button and the spin button. It shows
	 * whatever view helpBtnClickListener has inflated.
	 */
	public void showHelp() {
		Handler uiHandler = new Handler(Looper.getMainLooper());
		uiHandler.post(new Runnable() {
			@Override
			public void run() {			
				optionMenuDialog = new Dialog(TRMenuPopup.this.context, R.style.Transparent);
				optionMenuDialog.setContentView(TRMenuPopup.this.view);
				optionMenuDialog.setOnDismissListener(TRMenuPopup.this.menuOnDismiss);
				optionMenuDialog.setOnKeyListener(TRMenuPopup.this.menuOnKeyListener);
				optionMenuDialog.show();
			}
		});
		TRUserLayer.sharedUserLayer().isMenuShowing = true;
		
		numOfSpoiledCrops = GameState.sharedState().getCurrentUser().getTotalSpoiledCrops();
		numOfSpoiledTrees = GameState.sharedState().getCurrentUser().getTotalSpoiledTrees();	
		
		if (numOfSpoiledCrops == 0 && numOfSpoiledTrees == 0) {
			reviveBtn.setEnabled(false);
			reviveBtn.setBackgroundResource(R.drawable.btn_revive_disabled);
		}
		
		int numOfExpands = 0;
		StoreCategoryModel tempCategory = StoreManager.sharedManager().stores.get(
				StoreManager.sharedManager().getStoreIndexByType(KRanchObjectType.kRanchObjectExpand)).categoryList.get(0);
		int tempCurrentExpand = GameState.sharedState().getCurrentUser().getGridSize() / 4;
		for (int i = 0; i < tempCategory.items.size(); ++i) {
			VirtualItem virtualItem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectExpand, tempCategory.items.get(i).getVisible_id());
		
			if (virtualItem != null) {
				StoreExpand tempStoreExpand = (StoreExpand)virtualItem;
				if ((tempStoreExpand.getExpandSize() > tempCurrentExpand) && (virtualItem.isDisplayInStore())) {
					numOfExpands += 1;
				}
			}
		}
		
		if (numOfExpands <= 0) {
			expandBtn.setEnabled(false);
			expandBtn.setBackgroundResource(R.drawable.btn_expand_disabled);
		}
		
		isClicked = false;	
	}
	
	public void doStartingAnimation() {

	}
	
	public void doEndingAnimation() {
	
	}

	public void setTitle(String title) {
		
	}
	
	/**
	 * doEndingAnimation runs only on the first call for this instance.
	 */
	public void closeWithAnimation(Object sender) {
		if (isClosing == false) {
			isClosing = true;
			doEndingAnimation();
		}
	}	

	public void purchaseCoins() {
		
	}
	
	/**
	 * Restores what the constructor changed: isMenuShowing false, controls and the user layer
	 * enabled, the director resumed, and the rain sound played again if it is raining. It then
	 * cancels the dialog and clears the view tree, the inflater and the context.
	 */
	public void closeStoreMenu() {
		
		TRUserLayer.sharedUserLayer().isMenuShowing = false;
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		TRUserLayer.sharedUserLayer().setEnableUserLayer(true);

		// Tutorial step 4 ends when the menu closes: the arrow is hidden and the tutorial window
		// moves on to task 5.
		if (TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 4) {
			hideArrowAnimation(null);
			TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(5);
		}		
		
		// Back ground sound
	
		if(!TRUserLayer.isUserLayerNull() && TRUserLayer.sharedUserLayer().isRaining()) {	
			// isUserLayerNull is checked first, so the rain check does not run when no user layer
			// exists.
			TRUserLayer.sharedUserLayer().playRainSound();
		}
		
		// The director is resumed even when no dialog is open, so calling this twice is harmless
		// for the game loop.
		CCDirector.sharedDirector().resume();
						
		// Cleanup runs only when a dialog exists. cancel fires menuOnDismiss, which recycles the
		// caches and nulls the view fields.
		if (optionMenuDialog != null) {
			optionMenuDialog.cancel();
			optionMenuDialog = null;
			unbindDrawables(view);
			System.gc();
			layoutInflater = null;
			context = null;
			IconLoader.getInstance(3,0).invalidate();
		}
		// view is nulled on every call, so the same popup cannot be shown again without
		// re-inflating a panel.
		view = null;
	}
	
	public void setEnableMenuPanel(boolean enabled) {
		menuDisabled = !enabled;
	}
	
	/**
	 * True with at least 1 ranch buck, the revive cost that reviveBtnClickListener uses.
	 */
	public boolean canRevive() {
		return ((GameState.sharedState().getCurrentUser().getRc() >= 1L));
	}
	
	public void alertUserToConfirmRevive() {
		numOfSpoiledCrops = GameState.sharedState().getCurrentUser().getTotalSpoiledCrops();
		numOfSpoiledTrees = GameState.sharedState().getCurrentUser().getTotalSpoiledTrees();
		
		if (numOfSpoiledCrops != 0 || numOfSpoiledTrees != 0) {
			String strAlertText = "Would you like to revive %d crops and %d trees for %d %s?" + numOfSpoiledCrops + numOfSpoiledTrees + "1";
		}
	}
	
	public void showReviveErrorMessage() {
		
	}
	
	public void displayErrorMessage(String message) {
		
	}
	
	/**
	 * Looks up the button whose tag equals Integer.valueOf(selectedTag) in the current view.
	 * Buttons with string tags such as "expand" and "helpers" are not found, and a null view is
	 * skipped. Only the enabled state changes; the background stays as it was.
	 */
	private void setButtonisEnabled(int selectedTag, boolean isEnabled) {
		if (view != null) {
			Button enablingButton = null;
			enablingButton = (Button) view.findViewWithTag(Integer.valueOf(selectedTag));
			if (enablingButton != null) {
				enablingButton.setEnabled(isEnabled);
			}
		}
	}
	
	public void dismissAlertView(Object sender) {
	
	}
	
	public void dismissAlertViewWithYes(Object sender) {
		
	}
	
	/**
	 * Back from the store section: re-inflates menu_popup into the existing dialog, swaps the
	 * background bitmap, wires the listeners again and repeats show()'s revive, expand, ads,
	 * neighbor and spin checks. It does nothing when layoutInflater is null, which is the state
	 * closeStoreMenu leaves.
	 */
	private void showMainMenuPopup() {
		if (layoutInflater != null) {
			view = layoutInflater.inflate(R.layout.menu_popup, null);
			
			RelativeLayout backGroundLayout = (RelativeLayout)view.findViewById(R.id.menuRelativeLayout); 
			// The old panel bitmap is unregistered before the new one is loaded, so only one
			// background bitmap is held at a time.
			TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);//release old one
			backGroundBitmap = null;
			backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
			Drawable d = new BitmapDrawable(backGroundBitmap);
			backGroundLayout.setBackgroundDrawable(d);
			
			setMainMenuClickListeners();
			// The dismiss and key listeners are set again along with the new content view.
			optionMenuDialog.setContentView(view);
			optionMenuDialog.setOnDismissListener(menuOnDismiss);
			optionMenuDialog.setOnKeyListener(menuOnKeyListener);
			
			numOfSpoiledCrops = GameState.sharedState().getCurrentUser().getTotalSpoiledCrops();
			numOfSpoiledTrees = GameState.sharedState().getCurrentUser().getTotalSpoiledTrees();	
			
			if (numOfSpoiledCrops == 0 && numOfSpoiledTrees == 0) {
				reviveBtn.setEnabled(false);
				reviveBtn.setBackgroundResource(R.drawable.btn_revive_disabled);
			}
			
			int numOfExpands = 0;
			StoreCategoryModel tempCategory = StoreManager.sharedManager().stores.get(
					StoreManager.sharedManager().getStoreIndexByType(KRanchObjectType.kRanchObjectExpand)).categoryList.get(0);
			int tempCurrentExpand = GameState.sharedState().getCurrentUser().getGridSize() / 4;
			for (int i = 0; i < tempCategory.items.size(); ++i) {
				VirtualItem virtualItem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectExpand, tempCategory.items.get(i).getVisible_id());
			
				if (virtualItem != null) {
					StoreExpand tempStoreExpand = (StoreExpand)virtualItem;
					if ((tempStoreExpand.getExpandSize() > tempCurrentExpand) && (virtualItem.isDisplayInStore())) {
						numOfExpands += 1;
					}
				}
			}
			
			if (numOfExpands <= 0) {
				expandBtn.setEnabled(false);
				expandBtn.setBackgroundResource(R.drawable.btn_expand_disabled);
			}
			
			isClicked = false;
			handleAdMobDisplay(view);
			
			if(TRUserLayer.sharedUserLayer().isRaining() || TRUserLayer.sharedUserLayer().isTutorialRunning()) {
				enablePopUpButton(view, 119, false);
			} else {
				enablePopUpButton(view, 119, true);
			}
			
			handleSpinBtn();
		}
	}
	
	/**
	 * Binds the message and ads views of the given panel, hides all three, then shows the user
	 * message block when the server sent one and the ads background otherwise.
	 */
	public void handleAdMobDisplay(View view) {
		adsAndMsgesBgLayout = (RelativeLayout) view.findViewById(R.id.RelativeLayout02);
		advertisementText = (TextView) view.findViewById(R.id.advertisementMessageText);
		userMessageLayout = (RelativeLayout) view.findViewById(R.id.UserMessageLayout);
		userMessageText = (TextView) view.findViewById(R.id.UserMessageText);
		userMessageBtn = (Button) view.findViewById(R.id.UserMessageBtn);
		adsWaitingSpinner = (ProgressBar)  view.findViewById(R.id.adsloadingbar);
		userMessageBtn.setOnClickListener(goBtnClickListener);

		// Everything starts hidden, so a panel inflated again never keeps the state of an earlier
		// one.
		adsAndMsgesBgLayout.setVisibility(View.GONE);
		userMessageLayout.setVisibility(View.GONE);
		advertisementText.setVisibility(View.GONE);
	
		UserMessageModel userMessageModel = GapiCoreEngine.getInstance().getResponseObject().getUserMessageModel();
		ConnectResponse response = GameLoader.getResponseObject();
		
		if (response.getCustomMap() != null) {
			String adVal = (String) response.getCustomMap().get("BuyAds");
			if (adVal != null && !adVal.equals("") && !adVal.equalsIgnoreCase("no") && adVal.equalsIgnoreCase("yes")) {
			}
		}
		
		if (userMessageModel != null ) {
			userMessageLayout.setVisibility(View.VISIBLE);
			userMessageText.setText(userMessageModel.getMessage());
			// the button is only shown when the message points to a store
			if (userMessageModel != null && userMessageModel.getStoreId().length() != 0) {
					userMessageBtn.setVisibility(View.VISIBLE);				
			} else {
				userMessageBtn.setVisibility(View.INVISIBLE);
			}
			
			// The message button is disabled during the tutorial so it cannot open another panel
			// in the middle of a step.
			if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
				userMessageBtn.setEnabled(false);
				
			} else {
				userMessageBtn.setEnabled(true);				
			}
		} else {
			adsAndMsgesBgLayout.setVisibility(View.VISIBLE);
		}	
	}
	
	/**
	 * Looks up the menu buttons, keeps expandBtn, reviveBtn and spinbtn in fields, assigns tags
	 * and attaches the listeners. Expand and helpers get string tags because storesListener reads
	 * the tag as a store name; the other buttons get Integer tags, which getButtonByTag and
	 * setButtonisEnabled rely on.
	 */
	private void setMainMenuClickListeners() {
		Button waterBtn = (Button)view.findViewById(R.id.waterbtn);
		Button storeBtn = (Button)view.findViewById(R.id.storebtn);
		expandBtn = (Button)view.findViewById(R.id.expandbtn);
		reviveBtn = (Button)view.findViewById(R.id.revivebtn);
		Button helpersBtn = (Button)view.findViewById(R.id.storehelperbtn);
		Button neighborBtn = (Button)view.findViewById(R.id.neighborbtn);
		Button coinsBtn = (Button)view.findViewById(R.id.coinsbtn);
		Button ranchBucksBtn = (Button)view.findViewById(R.id.ranchbtn);
		Button helpButton = (Button)view.findViewById(R.id.helpbtn);
		Button aboutButton = (Button)view.findViewById(R.id.aboutbtn);
		Button settingsButton = (Button)view.findViewById(R.id.settingsbtn);
		spinbtn = (Button)view.findViewById(R.id.spintowinbtn);
		Button crossMenu = (Button)view.findViewById(R.id.cross_menu);
		
		TextView txtTitle = (TextView)view.findViewById(R.id.txtTitle);
		
		// The font is loaded from assets each time a panel is built.
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "markerfeltnormal.ttf");
		txtTitle.setTypeface(myTypeface);
		
		waterBtn.setTag(Integer.valueOf(116));
		storeBtn.setTag(Integer.valueOf(117));
		expandBtn.setTag("expand");
		neighborBtn.setTag(Integer.valueOf(119));
		coinsBtn.setTag(Integer.valueOf(122));
		ranchBucksBtn.setTag(Integer.valueOf(123));
		helpersBtn.setTag("helpers");
		reviveBtn.setTag(Integer.valueOf(121));
		aboutButton.setTag(Integer.valueOf(124));
		helpButton.setTag(Integer.valueOf(125));
		settingsButton.setTag(Integer.valueOf(127));
		spinbtn.setTag(Integer.valueOf(128));
		crossMenu.setTag(Integer.valueOf(126));
		
		waterBtn.setOnClickListener(waterBtnClickListener);
		storeBtn.setOnClickListener(storeBtnClickListener);
		// Expand and helpers open their store lists directly through storesListener, skipping the
		// store section panel.
		expandBtn.setOnClickListener(storesListener);
		neighborBtn.setOnClickListener(neighborBtnClickListener);
		coinsBtn.setOnClickListener(coinsBtnClickListener);
		ranchBucksBtn.setOnClickListener(ranchBucksBtnClickListener);
		helpersBtn.setOnClickListener(storesListener);
		
		reviveBtn.setOnClickListener(reviveBtnClickListener);
		
		if (numOfSpoiledCrops == 0 && numOfSpoiledTrees == 0) {
			setButtonisEnabled(121, false);
		}
		aboutButton.setOnClickListener(aboutBtnClickListener);
		helpButton.setOnClickListener(helpBtnClickListener);
		settingsButton.setOnClickListener(settingsListener);
		spinbtn.setOnClickListener(spinListener);
		crossMenu.setOnClickListener(crossMenuBtnClickListener);
		
		// Below tutorial step 12, every menu button is disabled except the one TRTutorialControls
		// names, an up arrow points at the store row, and the down arrow is removed from the game
		// layer.
		if (TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum < 12) {
			enableAllPopUpButtons(view, false);
			enablePopUpButton(view, TRTutorialControls.disablePopUpButton, true);
			upStoreArrowAnimation();
			TRUserLayer.sharedUserLayer().getTutorialWindow().removeArrowDownFromGameLayer();
			Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonSeed, true);
		}
	}
		
	/**
	 * Replaces the dialog content with the store section layout. context and layoutInflater are
	 * rebuilt when closeStoreMenu has cleared them, but optionMenuDialog must still exist.
	 */
	private void showStorePopup() {

		if (context == null) {
			context = CCDirector.sharedDirector().getActivity();
		}
		
		if (layoutInflater == null) {
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	
		// The old background is unregistered and a fresh one loaded, just as in the other panel
		// switches.
		if (layoutInflater != null) {
			view = layoutInflater.inflate(R.layout.store, null);
			if (view != null) {
				RelativeLayout backGroundLayout = (RelativeLayout)view.findViewById(R.id.storeRelativeLayout);
				TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);//release old one
				backGroundBitmap = null;
				backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
				Drawable d = new BitmapDrawable(backGroundBitmap);
				backGroundLayout.setBackgroundDrawable(d);
				
				// The listeners are set again because the same dialog is reused with new content.
				optionMenuDialog.setOnDismissListener(menuOnDismiss);
				optionMenuDialog.setOnKeyListener(menuOnKeyListener);
				setStoreClickListeners();
				handleAdMobDisplay(view);
				optionMenuDialog.setContentView(view); 
				isClicked = false;
				// During the tutorial an arrow points at the first seed row.
				if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
					upSeedArrowAnimation();
				}
			}
		}
	}
	/**
	 * Each section button carries its store name as a string tag for storesListener. During the
	 * tutorial close and back are disabled, all sections are greyed out, and the one named by
	 * TRTutorialControls is enabled again.
	 */
	private void setStoreClickListeners() {

		TextView txtTitle = (TextView)view.findViewById(R.id.txtTitle);
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "markerfeltnormal.ttf");
		txtTitle.setTypeface(myTypeface);
		
		Button btnClose = (Button) view.findViewById(R.id.btnClose);
		Button btnBack = (Button) view.findViewById(R.id.btnBack);
		
		btnClose.setOnClickListener(crossMenuBtnClickListener);
        if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
        	btnClose.setEnabled(false);
        	btnBack.setEnabled(false);
        }
		// Back returns to the main menu panel inside the same dialog.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMainMenuPopup();
			}
		});

		Button seedBtn = (Button)view.findViewById(R.id.btnSeed);
		seedBtn.setTag("seed");
		seedBtn.setEnabled(true);
		seedBtn.setOnClickListener(storesListener);
	
		Button treeBtn = (Button)view.findViewById(R.id.btnTree);
		treeBtn.setTag("tree");
		treeBtn.setEnabled(true);
		treeBtn.setOnClickListener(storesListener);
		
		Button animalBtn = (Button)view.findViewById(R.id.btnAnimal);
		animalBtn.setTag("animal");
		animalBtn.setEnabled(true);
		animalBtn.setOnClickListener(storesListener);
		
		Button makerBtn = (Button)view.findViewById(R.id.btnMaker);
		makerBtn.setTag("maker");
		makerBtn.setEnabled(true);
		makerBtn.setOnClickListener(storesListener);
		
		Button buildingBtn = (Button)view.findViewById(R.id.btnBuilding);
		buildingBtn.setTag("building");
		buildingBtn.setEnabled(true);
		buildingBtn.setOnClickListener(storesListener);
		
		Button decorationBtn = (Button)view.findViewById(R.id.btnDecoration);
		decorationBtn.setTag("decoration");
		decorationBtn.setEnabled(true);
		decorationBtn.setOnClickListener(storesListener);
		
		Button fertilizerButton = (Button)view.findViewById(R.id.btnFertilizer);
		fertilizerButton.setTag("fertilizer");
		fertilizerButton.setEnabled(true);
		fertilizerButton.setOnClickListener(storesListener);
		
		if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
			enableAllStoreButtons(view, false);
			enableStoreButton(view, true);
		}
		
	}
	/**
	 * methods to show category.
	 */
	private void showCategory(int id)
	{
		// When no inflater is held, one is taken from the application.
		if(layoutInflater == null) {//first time the popup is shown..
			layoutInflater =(LayoutInflater)CCDirector.theApp.getSystemService("layout_inflater");
		}

		// Always inflates categorystore, whatever the id argument is.
		view = layoutInflater.inflate(R.layout.categorystore, null);

		if (view != null) {
			RelativeLayout backGroundLayout = (RelativeLayout) view.findViewById(R.id.categoryMainLayout);
			// release the previous background bitmap and load a fresh one.
			TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
			backGroundBitmap = null;
			backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
			Drawable d = new BitmapDrawable(backGroundBitmap);
			backGroundLayout.setBackgroundDrawable(d);
			// titleTextView is bound again so the adapters created next write their title into
			// this layout and not into the panel that was replaced.
			titleTextView = (TextView) view.findViewById(R.id.txtTitle);

			setCategoryClickListeners(); //call to set click listeners for all views..
			// optionMenuDialog must already exist; showStore and navigateStoreFromUserMessage
			// create it just before calling this.
			optionMenuDialog.setContentView(view);
			isClicked = false;
		}
	}
	
	private void setCategoryClickListeners(){
		TextView txtTitle =(TextView)view.findViewById(R.id.txtTitle);
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "markerfeltnormal.ttf");
		txtTitle.setTypeface(myTypeface);

		final Button btnClose = (Button) view.findViewById(R.id.btnClose);
		final Button btnBack = (Button) view.findViewById(R.id.btnBack);

		btnClose.setOnClickListener(crossMenuBtnClickListener);

		// Back from an item list or a category list. From an item list, a store with several
		// categories shows its category list again; a single-category store leaves the panel. From
		// a category list, back returns to the store section.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/*disable the menu panel.*/
				setEnableMenuPanel(false);

				if (categoryShowing == false)
				{	
					virtualItemListView.setVisibility(View.INVISIBLE);
					categoryListView.setVisibility(View.VISIBLE);
					StoreManager sm = StoreManager.sharedManager();
					StoreModel c_Store = sm.stores.get(currentStoreID);

					// Several categories: only the adapter is replaced, so the panel stays the
					// same.
					if(c_Store.categoryList.size() > 1){

						categoryListView.setAdapter(new CategoryAdapter(context,c_Store));
					}else{
						// Single-category stores leave the panel. Expand and helpers go back to
						// the main menu, since they were opened from it; all other stores go back
						// to the store section.
						currentCategoryPos = 0;
						selectedCategoryModel = c_Store.categoryList.get(currentCategoryPos);

						//here check the current Store type, if store is expand or helper, then show main menu popup. else show store popup.
						if(currentKRanchObjectType == KRanchObjectType.kRanchObjectExpand ||
								currentKRanchObjectType == KRanchObjectType.kRanchObjectHelper){
							showMainMenuPopup();
						}else{
							showStorePopup();
						}
					}

				} else {
					// The category position is reset so that the next store starts at its first
					// category.
					currentCategoryPos = 0;
					selectedCategoryModel = null;

					showStorePopup();
				}
			}
		});

		// During the tutorial neither close nor back can leave the list.
		if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
			btnClose.setEnabled(false);
			btnBack.setEnabled(false);
		}
	}

	/**
	 * method to show store with given type.
	 * @param type the type of store to show
	 */
	public void showStore(final KRanchObjectType type)
	{
		// Opens a store of the given type straight into the category panel, in a new Dialog. The
		// director is paused only when it is running, so tick sounds are stopped once.
		if(!CCDirector.sharedDirector().getIsPaused()){
			CCDirector.sharedDirector().pause();
			if(TRSoundPopUp.isTickSoundON()){
				TRSoundPopUp.stopTickSounds();
			}
		}
		// Kept in a field because the posted runnable reads it later.
		tempKRanchObjectType = type;

		Handler mainHandler = new Handler(Looper.getMainLooper());
		// Everything that touches views runs on the UI thread. context must still be set, because
		// the Dialog is built on it.
		mainHandler.post(new Runnable() {

			@Override
			public void run() 
			{
				optionMenuDialog = new Dialog(context,R.style.Transparent);
				optionMenuDialog.setOnDismissListener(menuOnDismiss);
				optionMenuDialog.setOnKeyListener(menuOnKeyListener) ;

				showCategory(1);
				Button btnBack = (Button) view.findViewById(R.id.btnBack);
				// The back button is hidden because there is no menu panel behind this store to go
				// back to.
				btnBack.setVisibility(View.GONE);
				categoryListView = (ListView) view.findViewById(R.id.categoryListView);
				categoryListView.setBackgroundColor(Color.TRANSPARENT);
				virtualItemListView = (ListView) view.findViewById(R.id.myvirtualitemListView);
				virtualItemListView.setBackgroundColor(Color.TRANSPARENT);
				categoryListView.setVisibility(View.GONE);
				virtualItemListView.setVisibility(View.GONE);

				StoreManager storeManager = StoreManager.sharedManager();
				int index = storeManager.getStoreIndexByType(tempKRanchObjectType);

				// An unknown type (index -1) re-enables controls and clears the menu flag without
				// showing the dialog.
				if (index == -1) {
					TRUserLayer.sharedUserLayer().setEnableUserControls(true);
					TRUserLayer.sharedUserLayer().isMenuShowing = false;
				} else {

					StoreModel store = storeManager.stores.get(index);
					currentKRanchObjectType = tempKRanchObjectType;
					currentStoreID = index;

					// Exactly one category shows its items directly, with the adapter that fits
					// the type; otherwise the category list is shown.
					if (store.categoryList.size() == 1) {

						categoryListView.setVisibility(View.GONE);
						virtualItemListView.setVisibility(View.VISIBLE);

						if (tempKRanchObjectType == KRanchObjectType.kRanchObjectFertilizer) {
							virtualItemListView.setAdapter(new FertilizerAdapter(context, store.categoryList.get(0)));

						} else if (tempKRanchObjectType == KRanchObjectType.kRanchObjectHelper) {
							virtualItemListView.setAdapter(new HelperAdapter(context, store.categoryList.get(0)));
						} else if (tempKRanchObjectType == KRanchObjectType.kRanchObjectQuest) {
							virtualItemListView.setAdapter(new QuestAdapter(context, store.categoryList.get(0)));

							// During tutorial steps 14 and 15 the quest list is disabled.
							if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
								if (GameState.sharedState().currentTutorialNum == 14
										|| GameState.sharedState().currentTutorialNum == 15) {
									virtualItemListView.setEnabled(false);
								} 
							}

						} else if (type == KRanchObjectType.kRanchObjectExpand) {
							StoreCategoryModel tempCategory=store.categoryList.get(0);
							ArrayList<IStoreItemModel> tempList=store.categoryList.get(0).items;
							// gridSize already holds getGridSize()/4 here, so the test matches the
							// one in storesListener. Example: a grid of 48 removes sizes of 12 and
							// below.
							int gridSize=GameState.sharedState().getCurrentUser().getGridSize()/4;

							// drop expansions that are not larger than the current grid
							for (int i = 0; i < tempList.size(); i++)
							{
								VirtualItem virtualItem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectExpand,
										tempList.get(i).getVisible_id());
								if (virtualItem != null)
								{
									StoreExpand tempStoreExpand=(StoreExpand) virtualItem;
									if(tempStoreExpand.getExpandSize()<=gridSize)
									{
										tempList.remove(i);
										i--;
									}
								}
							}
							virtualItemListView.setAdapter(new VirtualItemAdapter(context, tempCategory));
						}else{
							virtualItemListView.setAdapter(new VirtualItemAdapter(context, store.categoryList.get(0)));
						}

					} else {
						categoryListView.setVisibility(View.VISIBLE);
						virtualItemListView.setVisibility(View.GONE);

						categoryListView.setAdapter(new CategoryAdapter(context, store));
					}
					// The dialog is shown only after the content and the adapters are in place.
					optionMenuDialog.show();
				}
			}
		});
	}

	/**
	 * method to get bitmap for given string path.
	 * @param filePath asset path of the image
	 * @return the decoded bitmap, or null if it could not be loaded
	 */
	private Bitmap getBitmap(String filePath) {
		// Decodes an asset as ARGB_4444, which uses half the memory per pixel of ARGB_8888. A
		// missing asset is logged and null is returned, and callers then leave the spinner
		// showing.
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = CCDirector.theApp.getAssets().open(filePath);
			BitmapFactory.Options maskOpts = new BitmapFactory.Options();
			maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
			bitmap = BitmapFactory.decodeStream(is, null, maskOpts);
		} catch (final IOException e) {
			Log.i("image not found", "" + e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (final IOException e) {
					Log.e(this.getClass().getName(), e);
				}
			}
		}
		return bitmap;
	}

	/**
	 * Selects the multi tool, runs the reward logic, and then marks watering as used on the user
	 * layer.
	 */
	private void watering(){
		// change the Icon.

		TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");

		TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);

		// call the canWaterToRanch here to do the logic for xp and coins

		canWaterToRanch();

		// canWater false is what the constructor reads, while visiting a neighbor, to disable the
		// water button.
		TRUserLayer.sharedUserLayer().canWater = false;
	}

	/**
	 * Rewards watering at most once per 2*60*60 of server time, tracked under TR_WATER_RANCH_KEY
	 * in shared preferences. The first watering ever (stored value 0) and any call at least 7200
	 * after the stored time record the current time and pay 50 coins and 5 XP. Example: stored
	 * 1000 and server time 8000 give a difference of 7000, below 7200, so no reward.
	 */
	public void canWaterToRanch(){
		boolean rewardUser = false;
		double passTime=0;
		String rewardMessage="";

		// A stored value of 0 means the ranch has never been watered.
		passTime = SharedPreferenceManager.getLong("TR_WATER_RANCH_KEY", 0);
		double currentTime = GameState.sharedState().getServerTime();
		double diff = (currentTime - passTime);

		if (passTime == 0) {

			SharedPreferenceManager.putLong("TR_WATER_RANCH_KEY", (long) currentTime);
			rewardUser = true;
			rewardMessage = String.format("You earned %d coins and %d xp for watering your crops, trees and animals!",
					Integer.valueOf(50), Integer.valueOf(5));

		} else if (diff < 2 * 60 * 60) {

			// Within the two-hour window the stored time is left alone, so the wait counts from
			// the last rewarded watering.
			rewardUser = false;
			rewardMessage = "You can water your crops, trees and animals once every 2 hours.";

		} else {
			SharedPreferenceManager.putLong("TR_WATER_RANCH_KEY", (long) currentTime);
			rewardUser = true;
			rewardMessage = String.format("You earned %d coins and %d xp for watering your crops, trees and animals!",
					Integer.valueOf(50), Integer.valueOf(5));
		}

		// The alert layer text is picked by rewardUser.
		TRAlertLayer tr;
		if (rewardUser)     
			tr = new TRAlertLayer("You earned 50 coins and 5 xp", "for watering your crops, trees", "and animals!");
		else
			if(!rewardUser)
				tr = new TRAlertLayer("You can water your crops, trees", "and animals once every 2 hours.", "");
			else
				tr = new TRAlertLayer(rewardMessage.substring(0,27),rewardMessage.substring(28,58),rewardMessage.substring(59,rewardMessage.length()));
		TRGameLayer.sharedGameLayer().addChild(tr , 1000);

		// Coins, XP and the water animation are applied only for a rewarded watering; the top
		// panel is refreshed either way.
		if (rewardUser) {
			//update coins
			GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationAddCoins, 50L);
			//update xp
			GameState.sharedState().getCurrentUser().updateXPandLevel(5);
			// show water animation
			TRGameLayer.sharedGameLayer().addChild(TRAnimations.getAnimatedWater(), 1004);
		}
		TRUserLayer.sharedUserLayer().updateTopPanel();
		// disable the user layer touch
		TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
		// User input stays disabled behind the alert layer after watering.
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
	}

	public void disableBackButton(){
		
		layoutInflater =(LayoutInflater)CCDirector.sharedDirector().getActivity().getSystemService("layout_inflater");
		View categoryView = layoutInflater.inflate(R.layout.categorystore, null);
		Button btnBack = (Button) categoryView.findViewById(R.id.btnBack);
		
		btnBack.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the helper info dialog.
	 */
	public void showhelperInfo(){
        
		// The Dialog is created every time, but the layout is inflated and shown only when
		// layoutInflater is set.
		helperInfoDialog = new Dialog(CCDirector.sharedDirector().getActivity(),R.style.Transparent);

		if (layoutInflater != null){

			isClickedOkHelpInfo = false;
			final View v = layoutInflater.inflate(R.layout.helperinfo, null);
   	 		RelativeLayout backGroundLayout = (RelativeLayout) v.findViewById(R.id.helperMainLayout);
   		
   	 		// register created bitmap in TextureManager.
   	 		backGroundBitmapHelper = TextureManager.getInstance().getNonCachedBitmap("congratsalertbg.png");
   	 		Drawable d = new BitmapDrawable(backGroundBitmapHelper);
   	 		backGroundLayout.setBackgroundDrawable(d);
   	 		helperInfoDialog.setContentView(v);
   	 		helperInfoDialog.show();
   	 		// The dismiss listener releases the background and isClicked, whichever button closes
   	 		// the dialog.
   	 		helperInfoDialog.setOnDismissListener(helperDismissListener);
	         
   	 		Button crossBtn = (Button) v.findViewById(R.id.crossBtn);
   	 		Button okBtn = (Button) v.findViewById(R.id.button1);
	         
   	 		// The OK and cross buttons share one listener, guarded by isClickedOkHelpInfo.
   	 		crossBtn.setOnClickListener(ok_CrossClickListenerForHelperInfo);
   	 		okBtn.setOnClickListener(ok_CrossClickListenerForHelperInfo);
		}
		
	}

	/**
	 * Opens a given category of a store in a new Dialog. With a category its items show directly
	 * and the row whose visible id equals itemId is selected. Without a category the call falls
	 * back to showStore for the type, and a null type only clears isMenuShowing.
	 */
	public void navigateStoreFromUserMessage(final KRanchObjectType type, final StoreCategoryModel category, final int itemId)
	{
		tempKRanchObjectType = type;

		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				optionMenuDialog = new Dialog(context,R.style.Transparent);
				optionMenuDialog.setOnDismissListener(menuOnDismiss);
				optionMenuDialog.setOnKeyListener(menuOnKeyListener) ;

				showCategory(1);
				Button btnBack = (Button) view.findViewById(R.id.btnBack);
				btnBack.setVisibility(View.GONE);
				categoryListView = (ListView) view.findViewById(R.id.categoryListView);
				categoryListView.setBackgroundColor(Color.TRANSPARENT);
				virtualItemListView = (ListView) view.findViewById(R.id.myvirtualitemListView);
				virtualItemListView.setBackgroundColor(Color.TRANSPARENT);
				categoryListView.setVisibility(View.GONE);
				virtualItemListView.setVisibility(View.GONE);

				// Set inside the runnable so that the adapters built below resolve items against
				// this type.
				currentKRanchObjectType = tempKRanchObjectType;

				StoreManager storeManager = StoreManager.sharedManager();
				int index = storeManager.getStoreIndexByType(tempKRanchObjectType);
				StoreModel store = storeManager.stores.get(index);

				if (category != null) {

					selectedCategoryModel = category;

					categoryListView.setVisibility(View.GONE);
					virtualItemListView.setVisibility(View.VISIBLE);

					if (tempKRanchObjectType == KRanchObjectType.kRanchObjectFertilizer) {
						virtualItemListView.setAdapter(new FertilizerAdapter(context, category));
						// Each branch selects the row whose visible id matches itemId, or row 0.
						virtualItemListView.setSelection(getPositionWithVisibleId(category, itemId));
					} else if (tempKRanchObjectType == KRanchObjectType.kRanchObjectHelper) {
						virtualItemListView.setAdapter(new HelperAdapter(context, category));
						virtualItemListView.setSelection(getPositionWithVisibleId(category, itemId));
					} else if (tempKRanchObjectType == KRanchObjectType.kRanchObjectQuest) {
						// For quests the adapter gets the store's first category, while the
						// selected row is looked up in the category passed in.
						virtualItemListView.setAdapter(new QuestAdapter(context, store.categoryList.get(0)));
						virtualItemListView.setSelection(getPositionWithVisibleId(category, itemId));
						if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
							if (GameState.sharedState().currentTutorialNum == 14
									|| GameState.sharedState().currentTutorialNum == 15) {
								virtualItemListView.setEnabled(false);
							} 
						}
					} else {
						if(type==KRanchObjectType.kRanchObjectExpand)
						{
							// Removes, in place from the category, expansions that are not above
							// the current grid/4, as storesListener does.
							ArrayList<IStoreItemModel> tempList=category.items;
							int gridSize=GameState.sharedState().getCurrentUser().getGridSize()/4;

							// drop expansions that are not larger than the current grid
							for (int i = 0; i < tempList.size(); i++) 
							{
								VirtualItem virtualItem =StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectExpand,
										tempList.get(i).getVisible_id());
								if (virtualItem != null) 
								{
									StoreExpand tempStoreExpand=(StoreExpand) virtualItem;
									if(tempStoreExpand.getExpandSize()<=gridSize)
									{
										tempList.remove(i);
										i--;
									}
								}

							}
						}
						virtualItemListView.setAdapter(new VirtualItemAdapter(context, category));
						virtualItemListView.setSelection(getPositionWithVisibleId(category, itemId));
					}

					optionMenuDialog.show();

				} else if (type != null) {
					// showStore posts its own runnable, so the store opens on a later pass of the
					// main loop.
					showStore(type);
				} else {
					TRUserLayer.sharedUserLayer().isMenuShowing = false;
				}
			}
		});
	}

	private void clearBitmapHash(){

		if(categoryBitmapHashMap!= null){

			// The values are copied into a list first, then recycled one by one. Every cached
			// bitmap is recycled, including ones still shown by a row.
			ArrayList<Bitmap> catBitmaps = new ArrayList<Bitmap>(categoryBitmapHashMap.values());
			int i = 0;
			while (i < catBitmaps.size()){
				Bitmap tempBitmap = catBitmaps.get(i);
				tempBitmap.recycle();
				i++;
			}	
			categoryBitmapHashMap.clear();
			// A null map marks the caches as cleared; FetchIconListener checks for this.
			categoryBitmapHashMap = null;
		}

		if(virtualItemBitmapHashMap!= null){
			ArrayList<Bitmap> vitemBitmaps = new ArrayList<Bitmap>(virtualItemBitmapHashMap.values());
			int i = 0;
			while (i < vitemBitmaps.size()){
				Bitmap tempBitmap = vitemBitmaps.get(i);
				tempBitmap.recycle();
				i++;
			}
			virtualItemBitmapHashMap.clear();
			virtualItemBitmapHashMap = null;

		}
	}

	/**
	 * Sets the enabled state of every main-menu button and swaps its background: disabled or
	 * pressed art when disabling, each button's normal resource when enabling. Buttons are found
	 * through getButtonByTag, so view must be a menu_popup layout.
	 */
	public void enableAllPopUpButtons(View view, boolean isEnabled) {
		Button buttonStore = getButtonByTag(view, 117);
		Button buttonExpand = getButtonByTag(view, 118);
		Button buttonNeighbour = getButtonByTag(view, 119);
		Button buttonCoinsStore = getButtonByTag(view, 122);
		Button buttonBucks = getButtonByTag(view, 123);
		Button buttonStoreHelper = getButtonByTag(view, 120);
		Button buttonREvive = getButtonByTag(view, 121);
		Button buttonWater = getButtonByTag(view, 116);
		Button buttonAbout = getButtonByTag(view, 124);
		Button buttonCloseMenu = getButtonByTag(view, 126);
		Button buttonHelp = getButtonByTag(view, 125);
		Button buttonSettings = getButtonByTag(view, 127);
		
		// The help button's state is set twice; the outcome is the same.
		buttonSettings.setEnabled(isEnabled);
		Button buttonSpinToWin = getButtonByTag(view, 128);
		buttonSpinToWin.setEnabled(isEnabled);
		buttonCloseMenu.setEnabled(isEnabled);
		buttonAbout.setEnabled(isEnabled);
		buttonWater.setEnabled(isEnabled);
		buttonStore.setEnabled(isEnabled);
		buttonExpand.setEnabled(isEnabled);
		buttonNeighbour.setEnabled(isEnabled);
		buttonCoinsStore.setEnabled(isEnabled);
		buttonBucks.setEnabled(isEnabled);
		buttonStoreHelper.setEnabled(isEnabled);
		buttonREvive.setEnabled(isEnabled);
		buttonHelp.setEnabled(isEnabled);
		buttonHelp.setEnabled(isEnabled);
		
		if (!isEnabled){
			buttonCloseMenu.setBackgroundResource(R.drawable.btn_close_pressed);
			buttonAbout.setBackgroundResource(R.drawable.btn_about_pressed);
			buttonWater.setBackgroundResource(R.drawable.btn_water_disabled);
			buttonStore.setBackgroundResource(R.drawable.btn_store_disabled);
			buttonExpand.setBackgroundResource(R.drawable.btn_expand_disabled);
			buttonNeighbour.setBackgroundResource(R.drawable.btnneighbor3);
			buttonCoinsStore.setBackgroundResource(R.drawable.btn_coins_disabled);
			buttonBucks.setBackgroundResource(R.drawable.btn_bucks_disabled);
			buttonStoreHelper.setBackgroundResource(R.drawable.btn_storehelper_disabled);
			buttonREvive.setBackgroundResource(R.drawable.btn_revive_disabled);
			buttonHelp.setBackgroundResource(R.drawable.btn_help_pressed);
			buttonSettings.setBackgroundResource(R.drawable.btnsetting2);
			buttonSpinToWin.setBackgroundResource(R.drawable.btn_spin_to_win_3);
		} else {
			// Enabling puts back the same normal resources that setDefaultButtonBackground uses.
			buttonCloseMenu.setBackgroundResource(R.layout.close_buttonlayout);
			buttonAbout.setBackgroundResource(R.layout.about_button);
			buttonWater.setBackgroundResource(R.layout.water_button);
			buttonStore.setBackgroundResource(R.layout.store_button);
			buttonExpand.setBackgroundResource(R.layout.expand_button);
			buttonNeighbour.setBackgroundResource(R.layout.neighbor_button);
			buttonCoinsStore.setBackgroundResource(R.layout.coins_button);
			buttonBucks.setBackgroundResource(R.layout.ranchbucks_button);
			buttonStoreHelper.setBackgroundResource(R.layout.helpers_button);
			buttonREvive.setBackgroundResource(R.layout.revive_button);
			buttonHelp.setBackgroundResource(R.layout.help_button);
			buttonSettings.setBackgroundResource(R.layout.settingbutton);
			buttonSpinToWin.setBackgroundResource(R.layout.spintowinbutton);

		}
	}

	/**
	 * Enables or disables one button and gives it back its normal background. Only tag 119 gets a
	 * different background when disabled.
	 */
	public void enablePopUpButton(View view, int buttonTag, boolean isEnabled) {
		getButtonByTag(view, buttonTag).setEnabled(isEnabled);

		setDefaultButtonBackground(view, buttonTag, isEnabled);
	}

	/**
	 * Works on the store section layout. buttonCloseStore holds btnBack and buttonBackStore holds
	 * btnClose.
	 */
	public void enableAllStoreButtons(View view, boolean isEnabled) {
		Button buttonStoreSeeds = (Button) view.findViewById(R.id.btnSeed);
		buttonStoreSeeds.setEnabled(isEnabled);
		Button buttonStoreTrees = (Button) view.findViewById(R.id.btnTree);
		buttonStoreTrees.setEnabled(isEnabled);
		Button buttonStoreAnimals = (Button) view.findViewById(R.id.btnAnimal);
		buttonStoreAnimals.setEnabled(isEnabled);
		Button buttonStoreMakers = (Button) view.findViewById(R.id.btnMaker);
		buttonStoreMakers.setEnabled(isEnabled);
		Button buttonStoreBuildings = (Button) view
				.findViewById(R.id.btnBuilding);
		buttonStoreBuildings.setEnabled(isEnabled);
		Button buttonStoreDecorations = (Button) view
				.findViewById(R.id.btnDecoration);
		buttonStoreDecorations.setEnabled(isEnabled);
		Button buttonStoreFertilisers = (Button) view
				.findViewById(R.id.btnFertilizer);
		buttonStoreFertilisers.setEnabled(isEnabled);
		Button buttonCloseStore = (Button) view.findViewById(R.id.btnBack);
		buttonCloseStore.setEnabled(isEnabled);
		Button buttonBackStore = (Button) view.findViewById(R.id.btnClose);
		buttonBackStore.setEnabled(isEnabled);

		if (!isEnabled){
			buttonStoreSeeds.setBackgroundResource(R.drawable.btnstoreseed3);
			buttonStoreTrees.setBackgroundResource(R.drawable.btnstoretree3);
			buttonStoreAnimals
			.setBackgroundResource(R.drawable.btnstoreanimal3);
			buttonStoreMakers.setBackgroundResource(R.drawable.btnstoremaker3);
			buttonStoreBuildings
			.setBackgroundResource(R.drawable.btnstorebuilding3);
			buttonStoreDecorations
			.setBackgroundResource(R.drawable.btnstoredecoration3);
			buttonStoreFertilisers
			.setBackgroundResource(R.drawable.btnstorefertilizer3);
			buttonBackStore
			.setBackgroundResource(R.drawable.btn_close_pressed);
			buttonCloseStore.setBackgroundResource(R.drawable.btnpressed);
		} else {
			buttonStoreSeeds.setBackgroundResource(R.layout.button_seed);
			buttonStoreTrees.setBackgroundResource(R.layout.button_tree);
			buttonStoreAnimals.setBackgroundResource(R.layout.button_animal);
			buttonStoreMakers.setBackgroundResource(R.layout.button_maker);
			buttonStoreBuildings
			.setBackgroundResource(R.layout.button_building);
			buttonStoreDecorations
			.setBackgroundResource(R.layout.button_decoration);
			buttonStoreFertilisers
			.setBackgroundResource(R.layout.button_fertilizer);
			buttonBackStore.setBackgroundResource(R.layout.close_buttonlayout);
			buttonCloseStore.setBackgroundResource(R.layout.buttonlayout);
		}
	}

	/**
	 * Enables only the section named by TRTutorialControls.disableStoreButton, matched without
	 * regard to case, and gives it its normal background. A name that matches no section changes
	 * nothing.
	 */
	public void enableStoreButton(View view, boolean isEnabled) {
		String category = TRTutorialControls.disableStoreButton;

		if (category.equalsIgnoreCase("seed")) {
			Button buttonStoreSeeds = (Button) view.findViewById(R.id.btnSeed);
			buttonStoreSeeds.setBackgroundResource(R.layout.button_seed);
			buttonStoreSeeds.setEnabled(isEnabled);

		} else if (category.equalsIgnoreCase("tree")) {
			Button buttonStoreTrees = (Button) view.findViewById(R.id.btnTree);
			buttonStoreTrees.setBackgroundResource(R.layout.button_tree);
			buttonStoreTrees.setEnabled(isEnabled);
		} else if (category.equalsIgnoreCase("animal")) {
			Button buttonStoreAnimals = (Button) view
					.findViewById(R.id.btnAnimal);

			buttonStoreAnimals.setBackgroundResource(R.layout.button_animal);
			buttonStoreAnimals.setEnabled(isEnabled);
		} else if (category.equalsIgnoreCase("maker")) {
			Button buttonStoreMakers = (Button) view
					.findViewById(R.id.btnMaker);
			buttonStoreMakers.setBackgroundResource(R.layout.button_maker);
			buttonStoreMakers.setEnabled(isEnabled);
		} else if (category.equalsIgnoreCase("building")) {
			Button buttonStoreBuildings = (Button) view
					.findViewById(R.id.btnBuilding);
			buttonStoreBuildings.setBackgroundResource(R.layout.button_building);
			buttonStoreBuildings.setEnabled(isEnabled);
		} else if (category.equalsIgnoreCase("decoration")) {
			Button buttonStoreDecorations = (Button) view
					.findViewById(R.id.btnDecoration);
			buttonStoreDecorations
					.setBackgroundResource(R.layout.button_decoration);
			buttonStoreDecorations.setEnabled(isEnabled);
		} else if (category.equalsIgnoreCase("fertilizer")) {
			Button buttonStoreFertilisers = (Button) view
					.findViewById(R.id.btnFertilizer);
			buttonStoreFertilisers
					.setBackgroundResource(R.layout.button_fertilizer);
			buttonStoreFertilisers.setEnabled(isEnabled);
		}
	}

	/**
	 * Maps tags 116 to 128 onto menu_popup view ids; any other tag returns null.
	 */
	public Button getButtonByTag(View view, int buttonTag) {
		Button buttonResultant = null;

		switch (buttonTag) {

		case 116:
			buttonResultant = (Button) view.findViewById(R.id.waterbtn);
			break;
		case 117:
			buttonResultant = (Button) view.findViewById(R.id.storebtn);
			break;
		case 118:
			buttonResultant = (Button) view.findViewById(R.id.expandbtn);
			break;
		case 119:
			buttonResultant = (Button) view.findViewById(R.id.neighborbtn);
			break;
		case 120:
			buttonResultant = (Button) view.findViewById(R.id.storehelperbtn);
			break;
		case 121:
			buttonResultant = (Button) view.findViewById(R.id.revivebtn);
			break;
		case 122:
			buttonResultant = (Button) view.findViewById(R.id.coinsbtn);
			break;
		case 123:
			buttonResultant = (Button) view.findViewById(R.id.ranchbtn);
			break;
		case 124:
			buttonResultant = (Button) view.findViewById(R.id.aboutbtn);
			break;
		case 125:
			buttonResultant = (Button) view.findViewById(R.id.helpbtn);
			break;
		case 126:
			buttonResultant = (Button) view.findViewById(R.id.cross_menu);
			break;
		case 127:
			buttonResultant = (Button) view.findViewById(R.id.settingsbtn);
			break;
		case 128:
			buttonResultant = (Button) view.findViewById(R.id.spintowinbtn);
			break;
		}

		return buttonResultant;
	}

	/**
	 * Returns false only for tags outside 113 to 128. Tags 113 to 115 are accepted with no
	 * background change. Only 119 reads newState, using the disabled neighbor art when it is
	 * false.
	 */
	public boolean setDefaultButtonBackground(View view, int buttonTag,
			boolean newState) {
		boolean hasExecuted = true;
		Button button = null;

		switch (buttonTag) {

		// These tags are handled but have no background to reset
		case 113:
		case 114:
		case 115:
			break;
		case 116:
			button = (Button) view.findViewById(R.id.waterbtn);
			button.setBackgroundResource(R.layout.water_button);
			break;
		case 117:
			button = (Button) view.findViewById(R.id.storebtn);
			button.setBackgroundResource(R.layout.store_button);
			break;
		case 118:
			button = (Button) view.findViewById(R.id.expandbtn);
			button.setBackgroundResource(R.layout.expand_button);
			break;
		case 119:
			if (newState == true) {
				button = (Button) view.findViewById(R.id.neighborbtn);
				button.setBackgroundResource(R.layout.neighbor_button);
			} else {
				button = (Button) view.findViewById(R.id.neighborbtn);
				button.setBackgroundResource(R.drawable.btnneighbor3);
			}

			break;
		case 120:
			button = (Button) view.findViewById(R.id.storehelperbtn);
			button.setBackgroundResource(R.layout.helpers_button);
			break;
		case 121:
			button = (Button) view.findViewById(R.id.revivebtn);
			button.setBackgroundResource(R.layout.revive_button);
			break;
		case 122:
			button = (Button) view.findViewById(R.id.coinsbtn);
			button.setBackgroundResource(R.layout.coins_button);
			break;
		case 123:
			button = (Button) view.findViewById(R.id.ranchbtn);
			button.setBackgroundResource(R.layout.ranchbucks_button);
			break;
		case 124:
			button = (Button) view.findViewById(R.id.aboutbtn);
			button.setBackgroundResource(R.layout.about_button);
			break;
		case 125:
			button = (Button) view.findViewById(R.id.helpbtn);
			button.setBackgroundResource(R.layout.help_button);
			break;
		case 126:
			button = (Button) view.findViewById(R.id.cross_menu);
			button.setBackgroundResource(R.layout.close_buttonlayout);
			break;
		case 127:
			button = (Button) view.findViewById(R.id.settingsbtn);
			button.setBackgroundResource(R.layout.settingbutton);
			break;
		case 128:
			button = (Button) view.findViewById(R.id.spintowinbtn);
			button.setBackgroundResource(R.layout.spintowinbutton);
			break;
		default:

			hasExecuted = false;
			break;
		}

		return hasExecuted;
	}

	/**
	 * Adds an up-pointing tutorial arrow to the menu layout, left-aligned with the first store row
	 * and offset by 6.25% of the screen height and 3.5% of its width. It then bounces 15 pixels up
	 * and back every 1.5 s without end. Example: an 800x480 screen gives margins of 30 px on top
	 * and 28 px on the left.
	 */
	public void upStoreArrowAnimation() {
		ImageView arrowImageView = new ImageView(context);
		arrowImageView.setBackgroundResource(R.drawable.arrowtutup);
		RelativeLayout seedTutView = (RelativeLayout) view
				.findViewById(R.id.first_store_menu_row);
		RelativeLayout menuRL2 = (RelativeLayout) view
				.findViewById(R.id.menuRelativeLayout);
		RelativeLayout.LayoutParams rellayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rellayoutParams.addRule(RelativeLayout.ALIGN_LEFT, seedTutView.getId());
		rellayoutParams.topMargin = (int) (0.0625f * (float) Util.screenSize().y);
		rellayoutParams.leftMargin = (int) (0.035f * (float) Util.screenSize().x);
		// The id 10000 lets removeUpArrowAnimationStore find this arrow and remove it later.
		arrowImageView.setId(10000);
		menuRL2.addView(arrowImageView, rellayoutParams);

		// TranslateAnimation(0, 0, -15, 0) moves only along y, from 15 px above the resting place
		// down to it.
		arrowAnimationTutorial = new TranslateAnimation(0, 0, -15, 0);
		arrowAnimationTutorial.setInterpolator(new AccelerateDecelerateInterpolator());
		arrowAnimationTutorial.setDuration(1500);
		arrowAnimationTutorial.setRepeatCount(Animation.INFINITE);

		arrowImageView.setAnimation(arrowAnimationTutorial);
		arrowAnimationTutorial.start();
	}

	/**
	 * Same arrow for the first seed row of the store layout, with a 3.12% left margin and a faster
	 * 0.9 s bounce.
	 */
	public void upSeedArrowAnimation() {
		ImageView arrowImageView = new ImageView(context);
		arrowImageView.setBackgroundResource(R.drawable.arrowtutup);
		RelativeLayout seedTutView = (RelativeLayout) view
				.findViewById(R.id.first_seed_menu_row);
		RelativeLayout menuRL2 = (RelativeLayout) view
				.findViewById(R.id.storeRelativeLayout);
		RelativeLayout.LayoutParams rellayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rellayoutParams.addRule(RelativeLayout.ALIGN_LEFT, seedTutView.getId());
		rellayoutParams.topMargin = (int) (0.0625f * (float) Util.screenSize().y);
		// Example: an 800-pixel-wide screen gives a left margin of 24 px.
		rellayoutParams.leftMargin = (int) (0.0312f * (float) Util.screenSize().x);

		arrowImageView.setId(10000);
		menuRL2.addView(arrowImageView, rellayoutParams);

		arrowAnimationTutorial = new TranslateAnimation(0, 0, -15, 0);
		arrowAnimationTutorial.setInterpolator(new AccelerateDecelerateInterpolator());
		arrowAnimationTutorial.setDuration(900);
		arrowAnimationTutorial.setRepeatCount(Animation.INFINITE);

		arrowImageView.setAnimation(arrowAnimationTutorial);
		arrowAnimationTutorial.start();
	}

	/**
	 * Hides the given layout, if one is passed, and drops the animation reference once the
	 * animation has started.
	 */
	public void hideArrowAnimation(RelativeLayout rl) {

		if (rl != null) {
			rl.setVisibility(View.INVISIBLE);
		}
		if (arrowAnimationTutorial != null && arrowAnimationTutorial.hasStarted()) {
			arrowAnimationTutorial = null;
		}
	}

	/**
	 * Shows the row's arrow layout and starts an endless 0.9 s bounce: along y from 15 px above
	 * for an up arrow, along x from 15 px to the left otherwise. A null layout does nothing.
	 */
	public void startArrowAnimation(RelativeLayout rl, boolean isUpAnimation) {
		if (rl != null) {
			rl.setVisibility(View.VISIBLE);
			if (isUpAnimation) {
				arrowAnimationTutorial = new TranslateAnimation(0, 0, -15, 0);
			} else {
				arrowAnimationTutorial = new TranslateAnimation(-15, 0, 0, 0);
			}
			arrowAnimationTutorial.setInterpolator(new AccelerateDecelerateInterpolator());
			arrowAnimationTutorial.setDuration(900);
			arrowAnimationTutorial.setRepeatCount(Animation.INFINITE);

			rl.startAnimation(arrowAnimationTutorial);
		}
	}

	/**
	 * Removes the arrow with id 10000 from the menu layout. view must still be the menu_popup
	 * panel when this runs.
	 */
	public void removeUpArrowAnimationStore() {

		RelativeLayout rlImage = (RelativeLayout) view.findViewById(R.id.menuRelativeLayout);
		rlImage.removeView(rlImage.findViewById(10000));
		if (arrowAnimationTutorial != null){
			arrowAnimationTutorial = null;
		}
	}

	/**
	 * Removes the arrow with id 10000 from the store section layout, the counterpart of
	 * upSeedArrowAnimation.
	 */
	public void removeUpSeedAnimationStore() {
		RelativeLayout rlImage = (RelativeLayout) view
				.findViewById(R.id.storeRelativeLayout);
		rlImage.removeView(rlImage.findViewById(10000));
		if (arrowAnimationTutorial != null){
			arrowAnimationTutorial = null;
		}
	}

	/**
	 * Replaces the item list with a new QuestAdapter, which filters and sorts the category again,
	 * and scrolls to the given row.
	 */
	public void setQuestAdapter(StoreCategoryModel categoryModel, int tag) {
		QuestAdapter qa = new QuestAdapter(CCDirector.theApp, categoryModel);
		android.util.Log.d("POSITION", tag + "");
		virtualItemListView.setAdapter(qa);
		virtualItemListView.setSelection(tag);

	}

	/**
	 * Linear search for the row whose visible id matches. A null model, null items or no match
	 * return 0, so the list opens at the top.
	 */
	private int getPositionWithVisibleId(StoreCategoryModel categoryModel, int visibleId) {
		if (categoryModel != null) {
			ArrayList<IStoreItemModel> items = categoryModel.items;
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).getVisible_id() == visibleId) {
						return i;
					}
				}
			}
		}

		return 0;
	}

	/**
	 * Prepares the daily spin reward records in shared preferences and shows TRDailySpinPopUp for
	 * today's day number. Slots "day1" to "day5" hold "coins_bucks" strings, or "-1" when empty;
	 * "infodayN" gets the same value as the slot it belongs to; and "day25" holds the latest draw.
	 * Any exception shows an error dialog whose buttons re-enable controls and clear
	 * isMenuShowing.
	 */
	public void showDailySpinPopup(){
		try {
			TRDailySpinPopUp dailySpinPopUp = new TRDailySpinPopUp();


			// Day number as DailySpinUtil counts it, read with the popup's context.
			int day = DailySpinUtil.getToday(context);

			GameLoader.getResponseObject();
			final String jsonDailyspin=DailySpinUtil.getSpinnerString();
			JSONObject jsonObject=new JSONObject(jsonDailyspin);

			// The flag stored under "yup" defaults to true when the key is missing.
			boolean consectiveness_breaks=SharedPreferenceManager.getBoolean("yup", true);
			// On day 1 the "alldone" marker is reset to "-1".
			if(day==1){
				SharedPreferenceManager.putString("alldone", "-1");

			}


			// Flag false and day 5 or below: today's slot is filled with a fresh draw, but only if
			// it still holds "-1".
			if(day<=5&&consectiveness_breaks==false){



				String coinsday=SharedPreferenceManager.getString(String.format("day%d", day),"-1");
				if(coinsday.equals("-1")){

					DailySpinData dailySpinData=DailySpinUtil.populateDailySpindata(jsonObject,context);
					if(dailySpinData.getType().equals("virtualitem")){
						dailySpinData.getVirtualitemID();

					}else{
						String.valueOf(dailySpinData.getAmount());
					}
					// The value is written as coins and bucks joined by an underscore. Example:
					// 100 coins and 2 bucks give "100_2".
					SharedPreferenceManager.putString(String.format("day%d", day), dailySpinData.getCoinsAmount()+"_"+dailySpinData.getBuckAmount());
					SharedPreferenceManager.putString(String.format("infoday%d", day), dailySpinData.getCoinsAmount()+"_"+dailySpinData.getBuckAmount());
					SharedPreferenceManager.putString(String.format("day%d", 25), dailySpinData.getCoinsAmount()+"_"+dailySpinData.getBuckAmount());

				}
			}else if(consectiveness_breaks==true){

				// Flag true: when day 1 is still empty it gets a draw, days 2 to 5 are reset to
				// "-1", and "alldone" is cleared.
				String coinsday=SharedPreferenceManager.getString(String.format("day%d", 1),"-1");
				if(coinsday.equals("-1")){

					DailySpinData dailySpinData=DailySpinUtil.populateDailySpindata(jsonObject,context);
					if(dailySpinData.getType().equals("virtualitem")){
						dailySpinData.getVirtualitemID();

					}else{
						String.valueOf(dailySpinData.getAmount());
					}
					SharedPreferenceManager.putString(String.format("infoday%d", day), dailySpinData.getCoinsAmount()+"_"+dailySpinData.getBuckAmount());
					SharedPreferenceManager.putString(String.format("day%d", 1),dailySpinData.getCoinsAmount()+"_"+dailySpinData.getBuckAmount());
					SharedPreferenceManager.putString(String.format("day%d", 2),"-1");
					SharedPreferenceManager.putString(String.format("day%d", 3),"-1");
					SharedPreferenceManager.putString(String.format("day%d", 4),"-1");
					SharedPreferenceManager.putString(String.format("day%d", 5),"-1");
					SharedPreferenceManager.putString(String.format("day%d", 25),dailySpinData.getCoinsAmount()+"_"+dailySpinData.getBuckAmount());
					SharedPreferenceManager.putString("alldone", "-1");

				}
			}
			// A new draw is written to "day25" before the popup shows, even when a slot was filled
			// above.
			DailySpinData dailySpinData=DailySpinUtil.populateDailySpindata(jsonObject,context);
			SharedPreferenceManager.putString(String.format("day%d", 25), dailySpinData.getCoinsAmount()+"_"+dailySpinData.getBuckAmount());
			dailySpinPopUp.show(day);
		} catch (Exception e) {

			// The error dialog gives user control back on every outcome, since the menu was closed
			// before this popup.
			TRDialogManager.getInstance(context).show("There is some error in DailySpin Data", "DailySpin Data",
					"Ok", "", true, false,
					new TRDialogNotificationListener() {

				@Override
				public void onOk() {
					TRUserLayer.sharedUserLayer().setEnableUserControls(true);
					TRUserLayer.sharedUserLayer().isMenuShowing = false;
				}

				@Override
				public void onCancel() {
					TRUserLayer.sharedUserLayer().setEnableUserControls(true);
					TRUserLayer.sharedUserLayer().isMenuShowing = false;
				}

				@Override
				public void onDismiss() {
					TRUserLayer.sharedUserLayer().setEnableUserControls(true);
					TRUserLayer.sharedUserLayer().isMenuShowing = false;
				}
			});
		}

	}
	
    /**
     * Shows the spin button only when the "dialySpinEnabled" attribute is "true", a "Jackpot"
     * spinner category exists, and that category has a current item. A missing attribute hides the
     * button. spinbtn must have been bound by setMainMenuClickListeners first.
     */
    public void handleSpinBtn()
    {
    	ConnectResponse response = GameLoader.getResponseObject();
	    String dailySpinEnabled = (String) response.getCustomAttributesMap().get("dialySpinEnabled");
	    if(dailySpinEnabled == null || dailySpinEnabled == "" )
	    {
	    	spinbtn.setVisibility(View.GONE);
	    }
	    else
	    {
		    StoreSpinnerCategory spinnerCat = (StoreSpinnerCategory) DailySpinUtil.getVirtualItemCategory("Jackpot");
		    
		    if(dailySpinEnabled.equals("true") && spinnerCat != null && DailySpinUtil.getCurrentVitualItem(spinnerCat.getItems()) != null )
		    {
		    	spinbtn.setVisibility(View.VISIBLE);
		    }
		    else
		    {
		    	spinbtn.setVisibility(View.GONE);
		    }
	    }
    }
    /**
     * Lists a store's categories in position order. Its constructor also sets the panel title,
     * sets categoryShowing and picks the first category. Tapping a row opens that category's items
     * in virtualItemListView.
     */
    class  CategoryAdapter extends BaseAdapter
	{
		
		private Context context = null;
		private StoreModel store = null;
		/**
		 * Maps each row view to the position it currently shows. A recycled row is mapped again on
		 * reuse, so clicks always resolve to the category on screen.
		 */
		private HashMap<View, Integer> categoryMap = new HashMap<View, Integer>();
		public CategoryAdapter(Context context, StoreModel store) 
		{
			this.context = context;
			this.store = store;
			String storeName = store.getName();
			titleTextView.setText(storeName);
			
			// Names longer than 11 characters are cut to 8 characters plus "...". "maker",
			// "building" and "decoration" get a plural "s". Example: "Special Offers" becomes
			// "Special ...".
			if(storeName.length() > 11)
				titleTextView.setText(titleTextView.getText().toString().substring(0, 8) + "...");
			if(storeName.equalsIgnoreCase("maker") || storeName.equalsIgnoreCase("building") || storeName.equalsIgnoreCase("decoration"))
				titleTextView.setText(storeName+"s");
			// Marks the category list as showing for the back button.
			categoryShowing = true;
			currentCategoryPos = 0;
			if(store.categoryList != null)
			{
				selectedCategoryModel = store.categoryList.get(currentCategoryPos);
				// Sorts the shared categoryList in place by position, so other code that indexes
				// the list sees the sorted order.
				Collections.sort(store.categoryList, new Comparator<StoreCategoryModel>()
				{
					@Override
					public int compare(StoreCategoryModel o1, StoreCategoryModel o2) 
					{
						return (o1.getPosition() - o2.getPosition());
					}
				});
			}
		}
		
		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() 
		{
			int count = 0;
			if(this.store != null)
				count = this.store.categoryList.size();
			return count;
		}
		@Override
		public Object getItem(int position) 
		{
			return null;
		}
		@Override
		public long getItemId(int position) 
		{
			return 0;
		}
		@Override
		public View getView(int position, View convertView, final ViewGroup parent) 
		{
			try
			{
				// Every failure in binding a row is caught below and logged; the row is still
				// returned.
				final StoreCategoryModel vi = this.store.categoryList.get(position);
				if(convertView == null)
				{
					// The row layout is resolved by its name "categoryrow" at runtime.
					convertView =(RelativeLayout) View.inflate(context, context.getResources().getIdentifier("categoryrow", "layout", context.getPackageName()), null);
				}
				TextView descriptionText = (TextView) convertView.findViewById(R.id.descriptionText);
				if(vi.getDescription() != null)
					descriptionText.setText(vi.getDescription());
				RelativeLayout iconImageLayout =(RelativeLayout) convertView.findViewById(R.id.iconImageLayout);
				TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
				txtName.setText("" + vi.getName());
				TextView txtCount = (TextView) convertView.findViewById(R.id.txtCount);				
				txtCount.setText("" + vi.items.size()+ " " + "available");
				ImageView newTag = (ImageView) convertView.findViewById(R.id.newcattag);
				if(vi.getIsNew())
					newTag.setVisibility(View.VISIBLE);
				else
					newTag.setVisibility(View.GONE);
				
				Button btnNext = (Button) convertView.findViewById(R.id.btnNext);
				btnNext.setOnClickListener(clickListener);
				// a recycled row still holds the icon (id 1) and spinner (id 2) added last time
		    	if(iconImageLayout.findViewById(1) != null)
		    	{
		    		ImageView iconImage = (ImageView)iconImageLayout.findViewById(1);
		    		iconImageLayout.removeView(iconImage);
		    	}
		    	// Category thumbnails use the key storeVisibleId_visibleId_thumb.
		    	String key = vi.storeVisibleId+"_"+vi.getVisible_id()+"_"+"thumb";
		    	// A fresh icon view with id 1 and a fresh spinner with id 2 are added on every
		    	// bind, after the old ones are removed.
		    	ImageView iconImage = new ImageView(context);
				iconImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				iconImage.setId(1);
				iconImageLayout.addView(iconImage);
				
				if(iconImageLayout.findViewById(2) != null)
		    	{
					ProgressBar iconSpinner =(ProgressBar)iconImageLayout.findViewById(2);
		    		iconImageLayout.removeView(iconSpinner);
		    	}
				ProgressBar iconSpinner = new ProgressBar(context);
				iconSpinner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				iconSpinner.setPadding(5, 5, 5, 5);
				iconSpinner.setId(2);
				iconImageLayout.addView(iconSpinner);
				
				// A server category takes its icon from the first item's server store image,
				// downloaded as store.png into that object's server directory. FetchIconListener,
				// with isCategory true, stores it in the category cache.
				if(!vi.isLocal())
		    	{
		    		Bitmap bm = categoryBitmapHashMap.get(key);
		    		if(bm != null && !bm.isRecycled())
		    		{
		    			iconSpinner.setVisibility(View.GONE);
		                iconImage.setVisibility(View.VISIBLE);
		                iconImage.setImageBitmap(bm);
		    		}
		    		else
		    		{
		    			iconImage.setImageBitmap(null);
		            	iconSpinner.setVisibility(View.VISIBLE);
		            	IconLoader iconLoader = IconLoader.getInstance(3, 0);
		            	if(vi.items != null)
		            	{
		            		VirtualItem virtualItem=StoreManager.sharedManager().getVirtualItem(currentKRanchObjectType, vi.items.get(0).getVisible_id());
		            		if(virtualItem.getServerStoreItem()!=null)
		            		{
		            			ConnectResponse response = GameLoader.getResponseObject();
		            			String url = response.getStoreServer() + "image?key=" + virtualItem.getServerStoreItem().getKey();
		            			String directoryName = Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
		            			String iconPath = Settings.getServerObjectDirectory(virtualItem.getObjectId(), directoryName);
		            			WebDownloadRequest downloadRequest = new WebDownloadRequest(url, null, iconPath, "store.png");
		            			iconLoader.fetchIcon(downloadRequest, new FetchIconListener(iconImage, iconSpinner, key, true));
		            		}
		            	}
		    		}
		    	}
		    	else
		    	{
		    		// A local category loads store.png from the category's asset directory. A
		    		// missing asset leaves the spinner showing.
		    		Bitmap bm = categoryBitmapHashMap.get(key);
		    		if(bm != null && !bm.isRecycled())
		    		{
		    			iconSpinner.setVisibility(View.GONE);
		                iconImage.setVisibility(View.VISIBLE);
		                iconImage.setImageBitmap(bm);
		    		}
		    		else
		    		{
		    			String directoryName = Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
		    			String iconPath = Settings.getObjectDirectory(vi.getVisible_id(), directoryName);
		    			bm = getBitmap(iconPath + "store.png");
		    			if(bm != null && !bm.isRecycled())
		    			{
		    				iconSpinner.setVisibility(View.GONE);
	    					iconImage.setVisibility(View.VISIBLE);
	    					iconImage.setImageBitmap(bm);
	    					virtualItemBitmapHashMap.put(key, bm);
	    				}
		    			else
		    			{
		    				iconSpinner.setVisibility(View.VISIBLE);
		    			}
		    		}
		    	}
				
				categoryMap.put(convertView, position);
				// The whole row opens the category on tap.
				convertView.setOnClickListener(clickListener);
			}
			catch (Exception e) 
			{
				com.seltalix.gapi.core.logger.Log.e(this.getClass().getName(), e);
				com.seltalix.gapi.core.logger.Log.i("getView", "error");
			}
			return convertView;
		}
		
		View.OnClickListener clickListener = new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Only views registered in categoryMap react.
				if(categoryMap.containsKey(v))
				{
					int position=(Integer) categoryMap.get(v);
					currentCategoryPos = position;
					selectedCategoryModel = (StoreCategoryModel) store.getCategoryList().get(currentCategoryPos);
					categoryListView.setVisibility(View.GONE);
					TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
					
					IconLoader.getInstance(3, 0).invalidate();
					// Fertilizer categories get FertilizerAdapter and the fixed title
					// "Fertilizers", which overwrites the title the adapter's constructor set. All
					// other types get VirtualItemAdapter.
					if(currentKRanchObjectType == KRanchObjectType.kRanchObjectFertilizer)
					{
						virtualItemListView.setAdapter(new FertilizerAdapter(context, store.categoryList.get(position)));
						txtTitle.setText("Fertilizers");
					}
					else
					{
						virtualItemListView.setAdapter(new VirtualItemAdapter(context, store.categoryList.get(position)));
					}
					virtualItemListView.setVisibility(View.VISIBLE);
				}
			}
		};
	}

    /**
     * Lists one fertilizer category in position order: name, new and sale flags, price with
     * strike-through on sale, XP, icon, and a buy or sold-out button.
     */
    class FertilizerAdapter extends BaseAdapter
    {
    	
    	private Context context = null;
    	private StoreCategoryModel category = null;
    	/**
    	 * The constructor sorts the shared items list in place by position, so buy taps resolve
    	 * rows against the same order.
    	 */
    	HashMap<Button, Integer> VgItemHashMap = new HashMap<Button, Integer>();
    	TextView downloadingText = null;
    	
    	public FertilizerAdapter(Context context, StoreCategoryModel category) 
    	{
    		super();
    		this.context = context;
    		this.category = category;
    		titleTextView.setText(category.getName() + "s");
    		// Item lists clear categoryShowing, so the back button goes back to categories or
    		// leaves the panel.
    		categoryShowing = false;
    		if(this.category.items != null)
    		{
    			Collections.sort(this.category.items, new Comparator<IStoreItemModel>() 
    			{
    				@Override
    				public int compare(IStoreItemModel o1, IStoreItemModel o2) 
    				{
    					return (o1.getPosition() - o2.getPosition());
    				}
    			});
    		}
    	}
    	
    	@Override
    	public int getCount() 
    	{
    		return (category != null && category.items != null) ? category.items.size() : 0;
    	}
    	
    	@Override
    	public Object getItem(int position) 
    	{
    		return null;
    	}
    	
    	@Override
    	public long getItemId(int position) 
    	{
    		return 0;
    	}
    	
    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent) 
    	{
    		try
    		{
    			if(category.items != null)
    			{
    				StoreManager sm=StoreManager.sharedManager();
    				// Each row resolves its StoreFertilizer by visible id. When no item is found,
    				// getView returns null.
    				StoreFertilizer fertilizer = (StoreFertilizer)sm.getVirtualItem(currentKRanchObjectType,category.items.get(position).getVisible_id());
    				if(fertilizer != null)
    				{
    					// Recycled rows are reused, so every field below is set on both branches
    					// to overwrite the old state.
    					if(convertView == null)
    					{
    						convertView =(RelativeLayout) View.inflate(context, context.getResources().getIdentifier("fertilizervirtualitemrow", "layout", context.getPackageName()), null);
    					}
    					TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
    					if(fertilizer.getName() != null && !fertilizer.getName().equals(""))
    					{
    						txtName.setVisibility(View.VISIBLE);
    						txtName.setText(fertilizer.getName());
    					}
    					else
    						txtName.setVisibility(View.GONE);
    					
    					RelativeLayout newFlag =(RelativeLayout)  convertView.findViewById(R.id.newFertilizerTagLayout);
    					if( fertilizer.isNew())
    					{
    						newFlag.setVisibility(View.VISIBLE);
    					}
    					else
    					{
    						newFlag.setVisibility(View.GONE);
    					}
    					RelativeLayout saleFlag = (RelativeLayout) convertView.findViewById(R.id.saleFertilizerTagLayout);
						if(fertilizer.isSale())
						{
							saleFlag.setVisibility(View.VISIBLE);
						}
						else
						{
							saleFlag.setVisibility(View.GONE);
						}
    					TextView txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);
    					String temp = fertilizer.getDescription();
    					// The description is hidden first, so a recycled row whose item has no
    					// description shows no old text. On sale the time-left string follows
    					// after a newline.
    					txtDescription.setVisibility(View.INVISIBLE);	
    					if(temp != null)
    					{
    						txtDescription.setVisibility(View.VISIBLE);
    						if(fertilizer.isSale())
    							txtDescription.setText(temp + "\n" + fertilizer.getTimeLeftString());
    						else
    							txtDescription.setText(fertilizer.getDescription());
    					}
    					
    					
    					TextView txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
    					ImageView imgCurrency = (ImageView) convertView.findViewById(R.id.imgCurrency);
    					TextView salePrice = (TextView) convertView.findViewById(R.id.saletxtPriceFert);
    					// Coins take priority over ranch bucks: an item priced in both shows only
    					// coins. On sale the strike-through is OR-ed into the label's current
    					// flags, and otherwise the flags are reset to normalTextPaintFlag, because
    					// recycled rows keep their paint flags.
    					if(fertilizer.getCoins() != 0)
    					{
    						txtPrice.setText(fertilizer.getCoins() + " Coins");
    						imgCurrency.setBackgroundResource(R.drawable.topiconcoins);
    						if(fertilizer.isSale())
    						{
    							salePrice.setVisibility(View.VISIBLE);
    							salePrice.setText(fertilizer.getSalePrice() + " Coins");
    							txtPrice.setPaintFlags(txtPrice.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
    							
    						}
    						else
    						{
    							salePrice.setVisibility(View.GONE);
    							txtPrice.setPaintFlags(normalTextPaintFlag);
    						}
    					}
    					else if(fertilizer.getRc() != 0)
    					{
    						txtPrice.setText(fertilizer.getRc() + " Rb");
    						imgCurrency.setBackgroundResource(R.drawable.topiconbucks);
    						if(fertilizer.isSale())
    						{
    							salePrice.setVisibility(View.VISIBLE);
    							salePrice.setText(fertilizer.getSalePrice() + " Rb");
    							txtPrice.setPaintFlags(txtPrice.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);

    						}
    						else
    						{
    							salePrice.setVisibility(View.GONE);
    							txtPrice.setPaintFlags(normalTextPaintFlag);
    						
    						}
    					}

    					RelativeLayout iconImageLayout = (RelativeLayout)convertView.findViewById(R.id.virtualItemIconLayout);
    					// a recycled row still holds the icon (id 1) and spinner (id 2) added last time
    					if(iconImageLayout.findViewById(1) != null)
    					{
    						ImageView iconImage = (ImageView)iconImageLayout.findViewById(1);
    						iconImageLayout.removeView(iconImage);
    					}
    					ImageView iconImage = new ImageView(context);
    					iconImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    					iconImage.setId(1);
    					// bringToFront is called before the view has a parent.
    					iconImage.bringToFront();
    					iconImageLayout.addView(iconImage);  
    					
    					if(iconImageLayout.findViewById(2) != null)
    					{
    						ProgressBar iconSpinner =(ProgressBar) iconImageLayout.findViewById(2);
    						iconImageLayout.removeView(iconSpinner);
    					}

    					ProgressBar iconSpinner = new ProgressBar(context);
    					iconSpinner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    					iconSpinner.setPadding(5, 5, 5, 5);
    					iconSpinner.setId(2);
    					iconSpinner.bringToFront();
    					iconImageLayout.addView(iconSpinner);
    					if(fertilizer.isServerItem())
		    	    	{
    						// The key is storeId_categoryId_objectId_thumb. Example: store 2,
    						// category 5 and object 17 give "2_5_17_thumb".
    						String key = category.getStore_id()+"_"+category.getId()+"_"+fertilizer.getObjectId()+"_"+"thumb";
		    		    	Bitmap bm = virtualItemBitmapHashMap.get(key);
		    		    	
		    		    	if(bm != null && !bm.isRecycled())
		    		    	{
		    		    		iconSpinner.setVisibility(View.GONE);
		    			        iconImage.setVisibility(View.VISIBLE);
		    			        iconImage.setImageBitmap(bm); 
		    		    	}
		    		    	else
		    		    	{
		    		    		// The listener keeps this row's icon and spinner views; if the row
		    		    		// is recycled before the download ends, the bitmap lands in
		    		    		// whichever item the row then shows.
		    		    		FetchIconListener iconListener = new FetchIconListener(iconImage, iconSpinner, key,false);
		    		    		iconImage.setVisibility(View.GONE);
		    		    		iconSpinner.setVisibility(View.VISIBLE);
		    		    		IconLoader iconLoader = IconLoader.getInstance(3, 0); 
		    		    		
		    		    		if(fertilizer.getServerStoreItem()!=null)
		    		    		{
		    		    			ConnectResponse response = GameLoader.getResponseObject();
		                			String url = response.getStoreServer() + "image?key=" + fertilizer.getServerStoreItem().getKey();
		                			String directoryName = Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
		                			String iconPath = Settings.getServerObjectDirectory(fertilizer.getObjectId(), directoryName);
		                			WebDownloadRequest downloadRequest = new WebDownloadRequest(url, null, iconPath, "store.png");
		                			iconLoader.fetchIcon(downloadRequest, iconListener);
		                			
		    		    		}
		    		    	}
		    	    	}
		    	    	else
		    	    	{
		    	    		String key = category.getStore_id()+"_"+category.getId()+"_"+fertilizer.getObjectId()+"_"+"thumb";
		    	    		Bitmap bm = virtualItemBitmapHashMap.get(key);
		    	    		
		    		    	if(bm != null && !bm.isRecycled())
		    		    	{
		    		    		iconSpinner.setVisibility(View.GONE);
		    			        iconImage.setVisibility(View.VISIBLE);
		    			        iconImage.setImageBitmap(bm); 
		    		    	}
		    		    	else
		    		    	{
		    		    		String directoryName = Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
		    		    		String iconPath = Settings.getObjectDirectory(fertilizer.getObjectId(), directoryName);
		    		    		bm = getBitmap(iconPath+"store.png");
		    		    		
		    		    		// For makers a missing image falls back to the directory of the
		    		    		// previous object id.
		    		    		if(bm == null && currentKRanchObjectType==KRanchObjectType.kRanchObjectMaker)
		    		    		{
		    		    			iconPath = Settings.getObjectDirectory(fertilizer.getObjectId()-1, directoryName);
		    		    			bm = getBitmap(iconPath+"store.png");
		    		    		}
		    		    		if(bm != null && !bm.isRecycled())
		    		    		{
		    		    			iconSpinner.setVisibility(View.GONE);
		    		    			iconImage.setVisibility(View.VISIBLE);
		    		    			iconImage.setImageBitmap(bm);
		    		    			virtualItemBitmapHashMap.put(key, bm);
		    		    		}
		    		    		else
		    		    		{
		    		    			iconImage.setVisibility(View.GONE);
		    		    			iconSpinner.setVisibility(View.VISIBLE);
		    		    			
		    		    		}
		    	    		}
		    	    	}
    					
    		    		TextView txtXP = (TextView) convertView.findViewById(R.id.txtXP);
    		    		// The XP label is updated only for XP of 0 or more.
    		    		if(fertilizer.getXp() >= 0)
    		    			txtXP.setText(" +" + (int)fertilizer.getXp() + " XP");
    						
    					
    		    		// The tag carries the row position, and buyBtnClickListener resolves the
    		    		// item from it.
    		    		buyButton=(Button) convertView.findViewById(R.id.btnBuy);
    		    		buyButton.setTag(Integer.valueOf(position));
    		    		buyButton.setOnClickListener(buyBtnClickListener);
    		    		
    		    	    Button soldOutBtn = (Button) convertView.findViewById(R.id.soldOutFertilizer);
    		  		   // A time-limited sale whose offer is no longer valid swaps the buy button
    		  		   // for a sold-out button; otherwise buy is visible.
    		  		   if(fertilizer.isSale() && fertilizer.getLimitedOfferType().equalsIgnoreCase("time"))
    		  		   {
    		  			   if(!fertilizer.isLimitedOfferValid())
    		  			   {
    		  				   buyButton.setVisibility(View.INVISIBLE);
    		  				   soldOutBtn.setVisibility(View.VISIBLE);
    		  			   }
    		  			   else
    		  			   {
    		  				   buyButton.setVisibility(View.VISIBLE);
        				       soldOutBtn.setVisibility(View.INVISIBLE);
    		  			   }
    		  		   }
    		  		   else
    		  		   {
    		  			   if(soldOutBtn != null)
	    		    			   soldOutBtn.setVisibility(View.INVISIBLE);
	    		    		   if(buyButton != null)
	    		    			   buyButton.setVisibility(View.VISIBLE);
    		  		   }
    					return convertView;
    				}
    			}
    			return null;
    		}
    		catch (Exception e) 
    		{
    			com.seltalix.gapi.core.logger.Log.e(this.getClass().getName(), e);
    			com.seltalix.gapi.core.logger.Log.i("getView", "error");
    		}
    		return convertView;
    	}
    }
	
	/**
	 * Fills one row's icon when a download finishes, caches the bitmap, and retries on failure at
	 * most refetchesLeft times.
	 */
	private class FetchIconListener implements IconListener{

		ImageView iconImage = null;
		ProgressBar iconSpinner = null;
		String key = "";
		boolean isCategory = false;
		/**
		 * Shared by onError and a null-bitmap onSuccess. With the post-decrement test, the values
		 * 3, 2 and 1 pass and 0 stops, so a request is fetched again at most three times.
		 */
		int refetchesLeft = 3;


		public FetchIconListener(ImageView img,ProgressBar pb,String key,boolean isCate) {

			iconImage = img;
			iconSpinner = pb;
			this.key = key;
			isCategory = isCate;
		}

		@Override
		public void onError(WebDownloadRequest request) {
			
			// drop the broken download and fetch it again
			File f = new File(request.getDownloadPath() + request.getFileName());
			// The partial or broken file is deleted first, so the retry downloads it again instead
			// of reusing it. A failure schedules another fetch with the same listener while
			// refetches are left.
			if (f.exists()) {
				f.delete();
			}
			
			IconLoader iconLoader = IconLoader.getInstance(3, 0);
			// The same listener is passed again, so its retry count keeps going down across the
			// attempts.
			if (refetchesLeft-- > 0) {
				iconLoader.fetchIcon(request, this);
			}
		}

		@Override
		public void onSuccess(WebDownloadRequest request, Bitmap bitmap) {

			// The spinner is hidden even when the bitmap is null and a retry follows.
			if (iconSpinner != null){
				iconSpinner.setVisibility(View.GONE);
			}

			if(iconImage != null){
				if (bitmap != null){

					if(isCategory){

						// The null checks cover a download that finishes after menuOnDismiss has
						// cleared the caches; the image is still set on the view.
						if(categoryBitmapHashMap != null) {

							categoryBitmapHashMap.put(key, bitmap);
						}

					}else{

						if (virtualItemBitmapHashMap != null) {

							virtualItemBitmapHashMap.put(key, bitmap);
						}

					}
					iconImage.setVisibility(View.VISIBLE);
					iconImage.setImageBitmap(bitmap);    
					// The item list is told to bind its rows again, and they then read the bitmap
					// that has just been cached.
					android.widget.Adapter ad = (virtualItemListView != null) ? virtualItemListView.getAdapter() : null;
					if (ad != null) {
						((BaseAdapter)ad).notifyDataSetChanged();
					}
				}
				else{

					// A null bitmap is treated like an error: the file is deleted and fetched
					// again.
					File f = new File(request.getDownloadPath() + request.getFileName());
					if (f.exists()){
						f.delete();
					}
					IconLoader iconLoader = IconLoader.getInstance(3, 0);
					if (refetchesLeft-- > 0) {
						iconLoader.fetchIcon(request, this);
					}

				}
			}
		}	
	}//end of class FetchIconListener



	

	/**
	 * Lists automation helpers like FertilizerAdapter, adding level locking, an info button that
	 * opens showhelperInfo, and a sale time-left line.
	 */
	class HelperAdapter extends BaseAdapter {

		private StoreCategoryModel category = null;
		private Context context;
		HashMap<Button,Integer> VgItemHashMap = new HashMap<Button,Integer>();
		TextView downloadingText = null;

		public HelperAdapter(Context context,StoreCategoryModel category){

			this.context = context;
			this.category = category;

			// The title is the category name plus "s".
			titleTextView.setText(category.getName()+"s");
			categoryShowing = false;
			if(this.category.items != null){
				Collections.sort(this.category.items, new Comparator<IStoreItemModel>() {

					@Override
					public int compare(IStoreItemModel o1, IStoreItemModel o2) {

						return (o1.getPosition() - o2.getPosition());
					}
				});
			}

		}


		@Override
		public int getCount() {
			return (category != null && category.items != null ? category.items.size():0);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			try{

				if(category.items != null){

					StoreManager sm = StoreManager.sharedManager();
					// The helper is looked up by the row's visible id under
					// currentKRanchObjectType.
					StoreAutomation helpers = (StoreAutomation) sm.getVirtualItem(currentKRanchObjectType,category.items.get(position).getVisible_id());
					if(helpers != null){
						if(convertView == null){
							convertView = (RelativeLayout)View.inflate(context, context.getResources().getIdentifier("helpersitemrow", "layout", context.getPackageName()), null);
						}

						TextView txtName = (TextView)convertView.findViewById(R.id.txtName);

						if(helpers.getName() != null && !helpers.getName().equals("")){

							txtName.setVisibility(View.VISIBLE);
							txtName.setText(helpers.getName());

						}
						else{
							txtName.setVisibility(View.GONE);
						}

						RelativeLayout newFlag = (RelativeLayout)convertView.findViewById(R.id.newHelptagLayout);
						if(helpers.isNew()){
							newFlag.setVisibility(View.VISIBLE);

						}else{
							newFlag.setVisibility(View.GONE);	
						}

						RelativeLayout saleFlag = (RelativeLayout)convertView.findViewById(R.id.salehelptagLayout);
						if(helpers.isSale()){
							saleFlag.setVisibility(View.VISIBLE);

						}else{
							saleFlag.setVisibility(View.GONE);	
						}

						ImageButton infoButton = (ImageButton)convertView.findViewById(R.id.imgBtnInfo);
						if (infoButton != null)
						{
							infoButton.setVisibility(View.VISIBLE);
							infoButton.setTag("helper");
							// Each bind attaches a new listener guarded by isClicked;
							// helperDismissListener clears the guard.
							infoButton.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if(!isClicked){
									isClicked = true;
									showhelperInfo();
									}
								}
							});
						}


						TextView txtDescription = (TextView)convertView.findViewById(R.id.txtHarvestTime);
						if(helpers.getDescription() != null){
							txtDescription.setText(helpers.getDescription());
						}

						TextView txtPrice = (TextView)convertView.findViewById(R.id.txtPrice);
						ImageView imgCurrency = (ImageView)convertView.findViewById(R.id.imgCurrency);
						TextView salePrice = (TextView)convertView.findViewById(R.id.saletxtPriceHelper);

						// Coins take priority over bucks, and the strike-through is handled as in
						// the fertilizer rows.
						if (helpers.getCoins() != 0) {

							txtPrice.setText(helpers.getCoins()+" Coins");
							imgCurrency.setBackgroundResource(R.drawable.topiconcoins);

							if(helpers.isSale()){

								salePrice.setVisibility(View.VISIBLE);
								salePrice.setText(helpers.getSalePrice()+" Coins");
								txtPrice.setPaintFlags(txtPrice.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
							}
							else{
								salePrice.setVisibility(View.GONE);
								txtPrice.setPaintFlags(normalTextPaintFlag);
							}

						} else if (helpers.getRc() != 0) {

							txtPrice.setText(helpers.getRc()+" Rb");	
							imgCurrency.setBackgroundResource(R.drawable.topiconbucks);

							if(helpers.isSale()){

								salePrice.setVisibility(View.VISIBLE);
								salePrice.setText(helpers.getSalePrice()+" Rb");
								txtPrice.setPaintFlags(txtPrice.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
							}
							else{
								salePrice.setVisibility(View.GONE);
								txtPrice.setPaintFlags(normalTextPaintFlag);
							}
						}


						// Fixed child ids 1 and 2 let a recycled row find and replace the icon and
						// spinner it got last time.
						RelativeLayout iconImageLayout= (RelativeLayout) convertView.findViewById(R.id.iconImageLayout);

						// fixed ids so the views added to a recycled row can be found and replaced
						final int imageViewId = 1;
						if(iconImageLayout.findViewById(imageViewId) != null)
						{
							ImageView iconImage = (ImageView)iconImageLayout.findViewById(imageViewId);
							iconImageLayout.removeView(iconImage);
						}
						ImageView iconImage = new ImageView(context); 
						iconImage.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						iconImage.setId(imageViewId);
						iconImage.bringToFront();
						iconImageLayout.addView(iconImage);

						final int progressBarId = 2;
						if(iconImageLayout.findViewById(progressBarId) != null)
						{
							ProgressBar iconSpinner = (ProgressBar) iconImageLayout.findViewById(progressBarId);
							iconImageLayout.removeView(iconSpinner);
						}

						ProgressBar iconSpinner = new ProgressBar(context); 
						iconSpinner.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						iconSpinner.setPadding(5, 5, 5, 5);

						iconSpinner.setId(progressBarId);
						iconSpinner.bringToFront();
						iconImageLayout.addView(iconSpinner);

						if(helpers.isServerItem()){

							// Helper thumbnails use the same storeId_categoryId_objectId_thumb key
							// as the other item lists.
							final String key = category.getStore_id()+ "_" + category.getId() + "_" + helpers.getObjectId() + "_" + "thumb";
							Bitmap bitmap = virtualItemBitmapHashMap.get(key);

							if ((bitmap == null) || bitmap.isRecycled()){

								iconImage.setVisibility(View.GONE);
								iconSpinner.setVisibility(View.VISIBLE);
								FetchIconListener iconListener = new FetchIconListener(iconImage,iconSpinner,key,false);
								IconLoader iconLoader = IconLoader.getInstance(3, 0);

								if(helpers.getServerStoreItem() != null){

									ConnectResponse response = GameLoader.getResponseObject();

									String url = response.getStoreServer()+"image?key="+helpers.getServerStoreItem().getKey();
									String baseDirectory = Settings.getDirectoriesName()[(currentKRanchObjectType.value() - 1)];
									String filePath = Settings.getServerObjectDirectory(helpers.getObjectId(), baseDirectory);
									WebDownloadRequest request = new WebDownloadRequest(url, null, filePath, "store.png");

									iconLoader.fetchIcon(request, iconListener);
								}
							}
							else{
								iconSpinner.setVisibility(View.GONE);
								iconImage.setVisibility(View.VISIBLE);
								iconImage.setImageBitmap(bitmap);    	

							}
						}
						else{

							final String key = category.getStore_id()+ "_" + category.getId() + "_" + helpers.getObjectId() + "_" + "thumb";
							Bitmap bitmap = virtualItemBitmapHashMap.get(key);

							if ((bitmap == null) || bitmap.isRecycled()){


								String baseDirectory = Settings.getDirectoriesName()[(currentKRanchObjectType.value() - 1)];
								String filePath = Settings.getObjectDirectory(helpers.getObjectId(), baseDirectory);

								// Local helpers all load the fixed asset Images/Helpers/store.png;
								// filePath is used only for the maker fallback.
								bitmap = getBitmap("Images/Helpers/store.png");



								if (bitmap == null) {

									if(currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker){

										filePath = Settings.getObjectDirectory(helpers.getObjectId()-1, baseDirectory);
										bitmap = getBitmap(filePath+"store.png");
									}

								}

								if ((bitmap == null) || bitmap.isRecycled()) {

									iconImage.setVisibility(View.GONE);
									iconSpinner.setVisibility(View.VISIBLE);
								}

								else {

									iconSpinner.setVisibility(View.GONE);
									iconImage.setVisibility(View.VISIBLE);
									iconImage.setImageBitmap(bitmap);  
									virtualItemBitmapHashMap.put(key, bitmap);
								}
							}
							else{
								iconSpinner.setVisibility(View.GONE);
								iconImage.setVisibility(View.VISIBLE);
								iconImage.setImageBitmap(bitmap);    	

							}
						}

						TextView txtXP = (TextView)convertView.findViewById(R.id.txtXp);
						if (helpers.getXp() >= 0) {

							txtXP.setText(" +" + (int) helpers.getXp() + " XP");
						}

						// The buy button here has the id btnNext, and its tag carries the row
						// position.
						buyButton = (Button) convertView.findViewById(R.id.btnNext);

						buyButton.setTag(Integer.valueOf(position));
						
						TextView lvlRequired = (TextView) convertView.findViewById(R.id.levelRequiredText);
						Button soldOutBtn = (Button)convertView.findViewById(R.id.soldOutHelper);
						
						// Below the required level, the buy button is hidden, the lock and "Level
						// Required : N" are shown, and no buy listener is attached.
						if(GameState.sharedState().getCurrentUser().getLevel() < helpers.getLevelRequired()){
							
							buyButton.setVisibility(View.INVISIBLE);
							ImageView lockImage = (ImageView)convertView.findViewById(R.id.lockImage);
							lockImage.setVisibility(View.VISIBLE);
							soldOutBtn.setVisibility(View.INVISIBLE);
							
							lvlRequired.setText("Level Required : "+(int) helpers.getLevelRequired());
						}
						
						else{
							
							// An expired time-limited sale also hides the info button; a valid one
							// shows it again.
							if(helpers.isSale() && helpers.getLimitedOfferType().equalsIgnoreCase("time")){
								
								if(!helpers.isLimitedOfferValid()){
									
									buyButton.setVisibility(View.INVISIBLE);
									soldOutBtn.setVisibility(View.VISIBLE);
									infoButton.setVisibility(View.INVISIBLE);
								}
								else{
									buyButton.setVisibility(View.VISIBLE);
									soldOutBtn.setVisibility(View.INVISIBLE);
									infoButton.setVisibility(View.VISIBLE);
								}
							}
							else{
								buyButton.setVisibility(View.VISIBLE);
								soldOutBtn.setVisibility(View.INVISIBLE);
							}
							
							ImageView lockImage = (ImageView)convertView.findViewById(R.id.lockImage);
							lockImage.setVisibility(View.INVISIBLE);
							buyButton.setOnClickListener(buyBtnClickListener);
							lvlRequired.setText("");
						}
						
						//for time left string
						TextView timeLeftString = (TextView) convertView.findViewById(R.id.heplperTimeLeftString);
						
						// The time-left line appears only on sale items.
						if(helpers.isSale()){
							
							timeLeftString.setVisibility(View.VISIBLE);
							timeLeftString.setText(helpers.getTimeLeftString());
						}
						else{
							timeLeftString.setVisibility(View.INVISIBLE);
						}
						
						return convertView;
					}

				}
				// When the helper cannot be resolved, getView returns null.
				return null;
			}			

			catch (Exception e) {
				com.seltalix.gapi.core.logger.Log.e(getClass().getName(), e);
				com.seltalix.gapi.core.logger.Log.i("getView", "error");
			}
			return convertView;

		}

	}


	/**
	 * Lists the quests of a category after dropping finished ones and reordering so completed
	 * quests come first.
	 * Lists the quests of one store category. getItem returns null and every id is 0, so the row
	 * position is the only handle on an item.
	 */
	class QuestAdapter extends BaseAdapter {

		private StoreCategoryModel category = null;
		private Context context;
		HashMap<Button,Integer> VgItemHashMap = new HashMap<Button,Integer>();
		TextView downloadingText = null;
		/**
		 * Rows respond through questLayoutClickListener; this listener has an empty body.
		 */
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		};

		/**
		 * Builds the list from the category's shared items: quests that are dropped or whose
		 * reward was claimed are removed, the rest are reordered, and during the tutorial the item
		 * with visible id 1 moves to the top.
		 */
		public QuestAdapter(Context context,StoreCategoryModel category){

			this.context = context;
			this.category = category;
			String storeName = this.category.getName();
			titleTextView.setText(storeName);
			categoryShowing = true;
			categoryShowing = false;
			
			// filter the quests
			if (this.category.items != null)
			{
				// The loop runs over a copy, so removing from category.items does not upset the
				// iteration. The removal changes the shared category itself.
				List<IStoreItemModel> copyOfItems = new ArrayList<IStoreItemModel>(this.category.items);
				for (IStoreItemModel stm : copyOfItems)
				{
					StoreManager sm = StoreManager.sharedManager();
					StoreQuest vItem = (StoreQuest )sm.getVirtualItem(currentKRanchObjectType, stm.getVisible_id());
					RanchQuest rq = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(vItem.getObjectId());
					if (rq != null && (rq.getQuestStatus() == TRQuestStatus.TR_QUEST_DROPED 
							|| rq.getQuestStatus() == TRQuestStatus.TR_QUEST_REWARD_CLAIMED))
						this.category.items.remove(stm); //filter the quests which dropped/reward claimed
				}
				
				// With no quests left, the panel's noItemTxt shows a message; view must be the
				// categorystore layout.
				if (this.category.items.size() == 0)
				{
					TextView noItemTxt = (TextView)view.findViewById(R.id.noItemTxt);
					noItemTxt.setText("No Quest is Available");
					noItemTxt.setVisibility(View.VISIBLE);  
				}
				else
				{
					// bubble sort: completed quests first, then by store position and level required
					int n = this.category.items.size();
					// Bubble sort over adjacent pairs. When both have ranch quests, they swap if
					// either one is completed or item j has the higher store position, except when
					// only item j is completed. Example: j accepted and j+1 completed swap, which
					// moves the completed quest up.
					for (int i = 0; i < n-1; i++) {
						for (int j = 0; j < n-i-1; j++) {

							StoreManager sm = StoreManager.sharedManager();
							StoreQuest vItem1 = (StoreQuest )sm.getVirtualItem(currentKRanchObjectType, this.category.items.get(j).getVisible_id());
							StoreQuest vItem2 = (StoreQuest )sm.getVirtualItem(currentKRanchObjectType, this.category.items.get(j+1).getVisible_id());
							RanchQuest rq1 = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(vItem1.getObjectId());
							RanchQuest rq2 = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(vItem2.getObjectId());
							if (rq1 != null && rq2 != null)
							{
								if (rq1.getQuestStatus() == TRQuestStatus.TR_QUEST_COMPLETED 
										|| rq2.getQuestStatus() == TRQuestStatus.TR_QUEST_COMPLETED
										|| vItem1.getStoreItemModel().getPosition() > vItem2.getStoreItemModel().getPosition())
								{
									
									if (rq1.getQuestStatus() == TRQuestStatus.TR_QUEST_COMPLETED
											&& rq2.getQuestStatus() != TRQuestStatus.TR_QUEST_COMPLETED)
										continue;
									
									IStoreItemModel stmOld = this.category.items.get(j);
									this.category.items.set(j, this.category.items.get(j+1));
									this.category.items.set(j+1, stmOld);
								}
							}
							else if (rq1 == null && rq2 != null && rq2.getQuestStatus() == TRQuestStatus.TR_QUEST_COMPLETED)
							{
								// Item j with no ranch quest and item j+1 completed also swap.
								IStoreItemModel stmOld = this.category.items.get(j);
								this.category.items.set(j, this.category.items.get(j+1));
								this.category.items.set(j+1, stmOld);
							}
							else if (vItem1.getStoreItemModel().getPosition() > vItem2.getStoreItemModel().getPosition() && rq1 == null)
							{
								// With no ranch quest for item j, a higher store position swaps
								// when j's required level is not lower.
								if (vItem1.getLevelRequired() >= vItem2.getLevelRequired())
								{
									IStoreItemModel stmOld = this.category.items.get(j);
									this.category.items.set(j, this.category.items.get(j+1));
									this.category.items.set(j+1, stmOld);
								}
							}
							else if (vItem1.getLevelRequired() > vItem2.getLevelRequired() && rq1 == null)
							{
								// Otherwise, with no ranch quest for item j, a strictly higher
								// required level swaps.
								IStoreItemModel stmOld = this.category.items.get(j);
								this.category.items.set(j, this.category.items.get(j+1));
								this.category.items.set(j+1, stmOld);
							}
						}
					}// end of for loop
					
					// During the tutorial the quest with visible id 1 is forced into row 0.
					if((TRUserLayer.sharedUserLayer().isTutorialRunning())){
						
						setMilkAtTop();
					}
				}
			}
			else{
				
				TextView noItemTxt = (TextView)view.findViewById(R.id.noItemTxt);
				noItemTxt.setText("No Quest is Available");
				noItemTxt.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * Swaps every item with visible id 1 into row 0; if more than one matches, the last one
		 * found ends up on top.
		 */
		public void setMilkAtTop(){
			
			int n = category.items.size();
			
			for(int i = 0 ; i < n ; i++){
				
				if(category.items.get(i).getVisible_id() == 1){
					
					IStoreItemModel milk = category.items.get(i);
					category.items.set(i, category.items.get(0));
					category.items.set(0, milk);
					
				}
			}
			
		}

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		/**
		 * Reads the filtered and reordered list, so the row count already excludes dropped and
		 * claimed quests.
		 */
		public int getCount() {
			return (category != null && category.items != null) ? category.items
					.size() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Binds one quest row: background, tutorial arrow, status, name, icon, and reward amounts.
		 * Failures are logged and the incoming view is returned.
		 */
		public View getView(int pos, View v, ViewGroup parent) {
			try {
				if (category.items != null) {
					StoreManager sm = StoreManager.sharedManager();
					StoreQuest virtualItem = ((StoreQuest) sm
							.getVirtualItem(currentKRanchObjectType,
									category.items.get(pos)
											.getVisible_id()));

					if (virtualItem != null) {
						
						// Rows are inflated by the name "questrow" when no recycled view is given.
						if (v == null) {
							v = ((RelativeLayout) View.inflate(context, context
									.getResources().getIdentifier("questrow",
											"layout", context.getPackageName()),
									null));
						}

						// Quest Status

						RelativeLayout questRowParent = (RelativeLayout) v
								.findViewById(R.id.questRowParent);
						 // Every row starts with the locked background; the expired and
						 // level-gated branches below replace it.
						 Drawable d = getContext().getResources().getDrawable(R.drawable.cell_bg_locked);
						
							questRowParent.setBackgroundDrawable(d);
							v.setVisibility(View.VISIBLE);

						
						ImageButton infoButton = (ImageButton) v
								.findViewById(R.id.questInfoImageButton);
						
						RelativeLayout arrowLayout_questRow = (RelativeLayout)v.findViewById(R.id.arrowLayout_questRow);
						// Outside the tutorial the arrow is hidden on every row.
						if(!TRUserLayer.sharedUserLayer().isTutorialRunning() && arrowLayout_questRow!=null ){
							
							arrowLayout_questRow.setVisibility(View.INVISIBLE);
						}
						
						
							// Tutorial step 14: only row 0 is enabled and gets a horizontal
							// bouncing arrow; the other rows and their info buttons are disabled.
							if(TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum==14 && pos==0){
							
							startArrowAnimation(arrowLayout_questRow, false);
							
							if(arrowLayout_questRow!=null)
							arrowLayout_questRow.setVisibility(View.VISIBLE);
							
							
							infoButton.setEnabled(true);
							v.setEnabled(true);
						}else if(TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum==14 && pos>0){
							
							infoButton.setEnabled(false);
							v.setEnabled(false);
							if(arrowLayout_questRow!=null)
							arrowLayout_questRow.setVisibility(View.INVISIBLE);
						}
						
						// The info button is tagged with the row position and opens the quest info
						// popup.
						infoButton.setVisibility(View.VISIBLE);
						infoButton.setTag(pos);
						infoButton
								.setOnClickListener(questLayoutClickListener);

						TextView questAcceptedText = (TextView) v
								.findViewById(R.id.questAcceptedText);
						questAcceptedText.setVisibility(View.GONE);

						RelativeLayout questAcceptedLayout = (RelativeLayout) v
								.findViewById(R.id.questAcceptedLayout);
						questAcceptedLayout.setVisibility(View.VISIBLE);

						Button questClaimRewardButton = (Button) v
								.findViewById(R.id.questClaimRewardButton);
						questClaimRewardButton.setVisibility(View.GONE);

						RelativeLayout questLayout = (RelativeLayout) v
								.findViewById(R.id.questRowParent);
						// The whole row also opens the quest info popup, with the same position
						// tag.
						questLayout.setTag(pos);
						questLayout.setOnClickListener(questLayoutClickListener);

						// if virtualItem has active quest
						RanchQuest ranchQuest = GameState.sharedState()
								.getCurrentUser().getRanch()
								.getRanchQuestByStoreId(
										virtualItem.getObjectId());

						TextView questStatusText = (TextView) v
								.findViewById(R.id.questStatusText);
						if (ranchQuest != null) {

							// Accepted shows the accepted text. Completed swaps the accepted area
							// for a claim button tagged with the quest's object id. Claimed and
							// dropped rows are hidden.
							switch (ranchQuest.getQuestStatus()) {
							case TR_QUEST_ACCEPTED:
								questAcceptedText.setVisibility(View.VISIBLE);
								break;

							case TR_QUEST_COMPLETED:
								questAcceptedLayout.setVisibility(View.GONE);
								questClaimRewardButton
										.setVisibility(View.VISIBLE);
								// The tag holds the quest's object id, which the claim handler
								// parses back to find the ranch quest.
								questClaimRewardButton
										.setTag(virtualItem.getObjectId());

								questClaimRewardButton
										.setOnClickListener(new View.OnClickListener() {

											public void onClick(View v) {
											
											// Claims the reward into m, drops a matching featured
											// quest from the control panel, shows m's description
											// in the level-up dialog, and closes the menu.
											if(!isClicked){
												isClicked = true;
												int questId = Integer.parseInt(v.getTag().toString());
												RanchQuest ranchQuest = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(questId);
												Message m = new Message();
												ranchQuest.claimReward(m);
												
												if (GameState.sharedState().getCurrentUser().getFeaturedQuestForStoreId(questId) != null )
												{
													TRUserLayer.sharedUserLayer().getControlPanel().dropFeaturedQuest(questId);
												}
												
												
												TRDialogManager trDial = new TRDialogManager(
														CCDirector.sharedDirector()
																.getActivity(),
														R.layout.levelupmessage);
												trDial.setlevelUpLabels();
												trDial.showLevelUpMsg(
														m.getDescription(), "",
														"", "",
														new TRDialogNotificationListener() {

															public void onOk() {

															}

															public void onDismiss() {

															}

															public void onCancel() {

															}
														}, false);
												// Closing the menu also releases the director and
												// the user layer.
												closeStoreMenu();
											}
												

												
											}
										});
								break;

							case TR_QUEST_REWARD_CLAIMED:
								v.setVisibility(View.GONE);
								break;

							case TR_QUEST_DROPED:
								v.setVisibility(View.GONE);
								break;

							default:
								break;
							}
						}

						// Quest Expired
						if (ranchQuest != null && ranchQuest.isQuestExpired()) {
											
								// An expired ranch quest gets the expired background and label.
								// Otherwise a time-limited offer with no time left is shown as
								// expired too, and any other row shows the time remaining or the
								// level at which the quest opens.
								Drawable d1 = getContext().getResources().getDrawable(R.drawable.cell_bg_expired);
								
								questRowParent.setBackgroundDrawable(d1);
								questStatusText.setText("QUEST EXPIRED");
							
						} else {
							// time limited offer
							if (virtualItem.getLimitedOfferType()
									.equalsIgnoreCase("time")) {
								// Time left as returned by remainingOfferTime; 0 or less counts as
								// expired.
								if (virtualItem.remainingOfferTime() <= 0) {
														
										Drawable d1 = getContext().getResources().getDrawable(R.drawable.cell_bg_expired);
										questRowParent.setBackgroundDrawable(d1);
										questStatusText.setText("QUEST EXPIRED");
									
								} else {
									
									questStatusText
											.setText(Util
													.getRemainingLimitedOfferTime(virtualItem
															.remainingOfferTime()));
								}
							} else {
								// if availability level is greater then user
								// level
								if (virtualItem.getLevelRequired() > GameState
										.sharedState().getCurrentUser()
										.getLevel()) {
									
										// Quests above the user's level get the normal background
										// and "Quest opens at Level N".
										Drawable d1 = getContext().getResources().getDrawable(R.drawable.cell_bg_normal);
										
										questRowParent.setBackgroundDrawable(d1);
										questStatusText
												.setText("Quest opens at Level "
														+ (int) virtualItem
																.getLevelRequired());
									
								} else {
									questStatusText.setText("");
								}

							}
						}

						// Quest Name
						TextView txtName = (TextView) v
								.findViewById(R.id.txtName);
						// The name is set only when it is not null, so a recycled row would keep
						// its old name.
						if (virtualItem.getName() != null) {
							txtName.setText(virtualItem.getName());
						}

						// NEW tag
						ImageView newTag = (ImageView) v
								.findViewById(R.id.newtag);
						// The new tag follows isNew on every bind.
						if (virtualItem.isNew()) {
							newTag.setVisibility(View.VISIBLE);
						} else {
							newTag.setVisibility(View.GONE);
						}

						// Quest Images & Spinner
						RelativeLayout iconImageLayout = (RelativeLayout) v
								.findViewById(R.id.iconImageLayout);
						// As in the other adapters, fixed ids 1 and 2 identify the icon and
						// spinner added last time.
						if (iconImageLayout.findViewById(1) != null) {
							ImageView iconImage = (ImageView) iconImageLayout
									.findViewById(1);
							iconImageLayout.removeView(iconImage);
						}
						ImageView iconImage = new ImageView(context);
						iconImage.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
						iconImage.setId(1);
						iconImageLayout.addView(iconImage);

						// Spinner
						if (iconImageLayout.findViewById(2) != null) {
							ProgressBar iconSpinner = (ProgressBar) iconImageLayout
									.findViewById(2);
							iconImageLayout.removeView(iconSpinner);
						}
						ProgressBar iconSpinner = new ProgressBar(context);
						iconSpinner.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
						iconSpinner.setPadding(5, 5, 5, 5);
						iconSpinner.setId(2);
						iconImageLayout.addView(iconSpinner);

						// start downloading images
						if (virtualItem.isServerItem()) {
							// Quest thumbnails use the same storeId_categoryId_objectId_thumb key
							// as the other lists.
							String key = String.valueOf(category.getStore_id())
									+ "_" + category.getId() + "_"
									+ virtualItem.getObjectId() + "_" + "thumb";

							Bitmap bitmap = virtualItemBitmapHashMap.get(key);					
							if (bitmap != null && !bitmap.isRecycled()) {
								iconSpinner.setVisibility(View.GONE);
								iconImage.setVisibility(View.VISIBLE);
								iconImage.setImageBitmap(bitmap);
							}
							// download image
							else {
								// The spinner shows while IconLoader downloads the icon, and the
								// listener swaps it for the bitmap.
								FetchIconListener iconListener = new FetchIconListener(
										iconImage, iconSpinner, key, false);
								iconImage.setVisibility(View.GONE);
								iconSpinner.setVisibility(View.VISIBLE);

								IconLoader iconLoader = IconLoader
										.getInstance(3, 0);
								if (virtualItem.getServerStoreItem() != null) {

									ConnectResponse response = GameLoader
											.getResponseObject();

									String url = response.getStoreServer()
											+ "image?key="
											+ virtualItem.getServerStoreItem()
													.getKey();
									
									
									String baseDirectory =  Settings.getDirectoriesName()[currentKRanchObjectType.value() - 1];
									String filePath = Settings.getServerObjectDirectory(virtualItem.getObjectId(), baseDirectory);
									WebDownloadRequest request = new WebDownloadRequest(
											url,
											null, filePath ,
											"store.png");
									iconLoader.fetchIcon(request,
											iconListener);

								}

							}
						} else {
							// Local quests are looked up by the same key before any asset is read.
							String key = String.valueOf(category.getStore_id())
									+ "_" + category.getId() + "_"
									+ virtualItem.getObjectId() + "_" + "thumb";
							Bitmap bitmap = virtualItemBitmapHashMap.get(key);
							if (bitmap != null
									&& !bitmap.isRecycled()) {
								iconSpinner.setVisibility(View.GONE);
								iconImage.setVisibility(View.VISIBLE);
								iconImage.setImageBitmap(bitmap);
							} else {

								String baseDirectory =  Settings.getDirectoriesName()[currentKRanchObjectType.value() - 1];
								
								String filePath =  Settings.getObjectDirectory(virtualItem.getObjectId(), baseDirectory);
								
								// Load the local store image; a maker falls back to the
								// previous object's image, otherwise the spinner stays
								
								if(currentKRanchObjectType == KRanchObjectType.kRanchObjectExpand)
								{
									// Local expansions all share the Images/Expand/store.png
									// asset.
									bitmap = getBitmap("Images/Expand/store.png");
								}
								else
								{
									// For makers a missing image falls back to the directory of
									// the previous object id.
									bitmap = getBitmap(filePath + "store.png");
									if (bitmap == null && currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker)
									{
										filePath = Settings.getObjectDirectory(virtualItem.getObjectId() - 1, baseDirectory);
										bitmap = getBitmap(filePath + "store.png");
									}
								}
								
								if ((bitmap) != null
										&& !bitmap.isRecycled()) {
									iconSpinner.setVisibility(View.GONE);
									iconImage.setVisibility(View.VISIBLE);
									iconImage.setImageBitmap(bitmap);
									virtualItemBitmapHashMap.put(key,
											bitmap);
								} else {
									iconImage.setVisibility(View.GONE);
									iconSpinner.setVisibility(View.VISIBLE);
								}
							}
						}

						// Quest Coins and Bucks
						TextView txtCoin = (TextView) v
								.findViewById(R.id.txtCoin);

						// An rc of 0 shows only coins with the word "coins" and hides the bucks
						// area.
						if (virtualItem.getRc() == 0) {
							txtCoin.setText(virtualItem.getCoins() + " coins");
							RelativeLayout questBuckLayout = (RelativeLayout) v
									.findViewById(R.id.questBuckLayout);
							questBuckLayout.setVisibility(View.GONE);
							TextView txtBuck = (TextView) v
									.findViewById(R.id.txtBuck);
							txtBuck.setVisibility(View.GONE);

						} else {
							// quest also rewards bucks
							txtCoin.setText(virtualItem.getCoins() + "");
							// Otherwise coins and bucks both show as bare numbers, with "?" in
							// place of the buck amount for a surprise gift.
							TextView txtBuck = (TextView) v
									.findViewById(R.id.txtBuck);
							txtBuck.setVisibility(View.VISIBLE);
							RelativeLayout questBuckLayout = (RelativeLayout) v
									.findViewById(R.id.questBuckLayout);
							questBuckLayout.setVisibility(View.VISIBLE);
							// if surprise gift is true

							if (virtualItem.isSurpriseGift()) {
								txtBuck.setText("?");
							} else {
								txtBuck.setText(virtualItem.getRc() + "");
							}
						}
						TextView txtXp = (TextView) v.findViewById(R.id.txtXp);
						// Zero XP hides both the XP text and its star.
						if (virtualItem.getXp() == 0) {
							txtXp.setVisibility(View.GONE);
							ImageView questStar = (ImageView) v
									.findViewById(R.id.questStar);
							questStar.setVisibility(View.GONE);

						} else {
							txtXp.setText("+" + (int) virtualItem.getXp()
									+ " XP");
						}

						return v;
					}
				}
				// When the quest cannot be resolved, getView returns null.
				return null;

			} catch (Exception e) {
				Log.e(getClass().getName(), e);
				Log.i("getView", "error");
				return v;
			}
		}

	}// end of quest adapter 

	
	/**
	 * Default item list, used for seeds, trees, animals, makers, buildings, decorations and
	 * expansions: name, flags, description, icon, level lock, price and the texts for harvest time
	 * and sell price.
	 */
	class VirtualItemAdapter extends BaseAdapter{
		private Context context=null;

		private StoreCategoryModel category = null;
		
		/**
		 * Each row sets its own buy button tag, and buyBtnClickListener resolves the item from
		 * that tag.
		 */
		HashMap<Button, Integer> VgItemHashMap = new HashMap<Button, Integer>();
		TextView downloadingText = null;

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public VirtualItemAdapter(Context context, StoreCategoryModel category) {
			this.context = context;
			this.category  = category;
			
			String storeName = category.getName();
			// Names longer than 11 characters become their first 10 characters plus "..."; only
			// "maker" gets a plural here. Example: "Farm Buildings" becomes "Farm Build...".
			if(storeName.length()>11){
				titleTextView.setText(storeName.substring(0, 10)+"...");
			}else{
				titleTextView.setText(storeName);
			}
			if(storeName.equalsIgnoreCase("maker")){
				titleTextView.setText(storeName+"s");
			}
			
			// Item lists clear categoryShowing, so the back button treats this panel as an item
			// list.
			categoryShowing=true;
			categoryShowing=false;
			
			//sort items according to position
			if(this.category.items!=null){
				// Sorts the shared items in place by position, matching the order buy taps resolve
				// against.
				Collections.sort(this.category.items, new Comparator<IStoreItemModel>() {
		            public int compare(IStoreItemModel a, IStoreItemModel b) {
		                return a.getPosition()-b.getPosition();
		            }
		        });
			}
			
		}
		
		@Override
		public int getCount() {
			int count =0;
			// While the tutorial runs, getCount reports 2 rows.
			if(TRUserLayer.sharedUserLayer().isTutorialRunning()){
				count =2;// for the tutorial
			}else if(category!=null && category.items!=null)
				count=category.items.size();

			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				if(category.items!=null){
					StoreManager sm =StoreManager.sharedManager();
					// Each row resolves its item by visible id under currentKRanchObjectType.
					final VirtualItem virtualItem = sm.getVirtualItem(currentKRanchObjectType, category.items.get(position).getVisible_id());
					if(virtualItem!=null){
						if(convertView==null){
							convertView = (RelativeLayout) View.inflate(context,context.getResources().getIdentifier("virtualitemrow", "layout", context.getPackageName()),null);
						}
						
						// Row 0 during the tutorial gets a horizontal bouncing arrow. In every
						// other case the arrow is hidden, so recycled rows do not keep it.
						RelativeLayout arrowLayoutVirtualItemRow = (RelativeLayout)convertView.findViewById(R.id.arrowLayoutVirtualItemRow);
						
						if(arrowLayoutVirtualItemRow!=null){
							if(convertView!=null && position== 0 && TRUserLayer.sharedUserLayer().isTutorialRunning()){
								startArrowAnimation(arrowLayoutVirtualItemRow,false);
								arrowLayoutVirtualItemRow.setVisibility(View.VISIBLE);
							}else{
								arrowLayoutVirtualItemRow.setVisibility(View.INVISIBLE);
							}
						}
						
						
						
	
						// Info is offered only for makers, animals and helpers; for any other type
						// the button is hidden.
						ImageButton infoButton = (ImageButton)convertView.findViewById(R.id.imgBtnInfo);
						if(currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker || currentKRanchObjectType == KRanchObjectType.kRanchObjectAnimal || currentKRanchObjectType == KRanchObjectType.kRanchObjectHelper){
	
							infoButton.setVisibility(View.VISIBLE);
							infoButton.setTag(Integer.valueOf(position));
	
							infoButton.setOnClickListener(infoButtonClickListener);
						}else{
							infoButton.setVisibility(View.INVISIBLE);
						}

	
						TextView txtName = (TextView)convertView.findViewById(R.id.txtName);
						if(virtualItem.getName()!=null){
							txtName.setText(virtualItem.getName());
						}
						
						RelativeLayout newFlag=(RelativeLayout)convertView.findViewById(R.id.newTagLayout);
						RelativeLayout saleFlag=(RelativeLayout)convertView.findViewById(R.id.saleTagLayout);
						
						if(virtualItem.isNew()){
							newFlag.setVisibility(View.VISIBLE);
						}else{
							newFlag.setVisibility(View.GONE);
						}
						
						if(virtualItem.isSale()){
							saleFlag.setVisibility(View.VISIBLE);
						}else{
							saleFlag.setVisibility(View.GONE);
						}
					
						
						TextView description = (TextView)convertView.findViewById(R.id.des_VirtualItem);					
						// Items whose name contains "house" always show their description,
						// preceded by the time-left string on sale. Other items show only the
						// time-left string on sale, and no description otherwise.
						if(virtualItem.getName()!=null && virtualItem.getName().contains("house")){
							description.setVisibility(View.VISIBLE);
							if(virtualItem.isSale()){
								description.setText(virtualItem.getTimeLeftString()+virtualItem.getDescription());
							}else{
								description.setText(virtualItem.getDescription());
							}
						}else if(virtualItem.isSale()){
							description.setVisibility(View.VISIBLE);
							description.setText(virtualItem.getTimeLeftString());
						}else{
							description.setVisibility(View.GONE);
						}
						
	
						// Fixed ids 1 and 2 mark the icon and spinner added last time, and both
						// are replaced on every bind.
						RelativeLayout iconImageLayout = (RelativeLayout)convertView.findViewById(R.id.iconImageLayout);
						if(iconImageLayout.findViewById(1)!=null){
							ImageView iconImage = (ImageView)iconImageLayout.findViewById(1);
							iconImageLayout.removeView(iconImage);
						}
						ImageView iconImage = new ImageView(context);
						iconImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
						iconImage.setId(1);
						iconImageLayout.addView(iconImage);

						
						if(iconImageLayout.findViewById(2)!=null){
							ProgressBar iconSpinner = (ProgressBar)iconImageLayout.findViewById(2);
							iconImageLayout.removeView(iconSpinner);
						}
						ProgressBar iconSpinner = new ProgressBar(context);
						iconSpinner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
						iconSpinner.setPadding(5, 5, 5, 5);
						iconSpinner.setId(2);
						iconImageLayout.addView(iconSpinner);
						
						
						
						
						if(virtualItem.isServerItem()){
							// key is storeId_categoryId_objectId_thumb
							final String tag = category.getStore_id()+"_"+category.getId()+"_"+virtualItem.getObjectId()+"_"+"thumb";
							// The cache key is the tag built from store, category and object ids.
							Bitmap bitmap = virtualItemBitmapHashMap.get(tag);
							if(bitmap!=null&&!bitmap.isRecycled()){
								iconSpinner.setVisibility(View.GONE);
								iconImage.setVisibility(View.VISIBLE);
								iconImage.setImageBitmap(bitmap);
							}else{
								final FetchIconListener iconListener = new FetchIconListener(iconImage,iconSpinner, 
								tag, false);
								iconImage.setVisibility(View.GONE);
								iconSpinner.setVisibility(View.VISIBLE);
								IconLoader iconLoader = IconLoader.getInstance(3, 0);
								if(virtualItem.getServerStoreItem()!=null){
									ConnectResponse resObj = GameLoader.getResponseObject();

									String url = resObj.getStoreServer() + "image?key="+virtualItem.getServerStoreItem().getKey();
									String store_path = Settings.getDirectoriesName()[currentKRanchObjectType.value() - 1];
									String filepath = Settings.getServerObjectDirectory(virtualItem.getObjectId(), store_path);
									WebDownloadRequest webRequest = new 
											WebDownloadRequest(url, null, filepath, "store.png");
									iconLoader.fetchIcon(webRequest, iconListener);
								}
							}
							
						} else{
							
								// key is storeId_categoryId_objectId_thumb
								final String tag = category.getStore_id()+"_"+category.getId()+"_"+virtualItem.getObjectId()+"_"+"thumb";
								Bitmap bitmap = virtualItemBitmapHashMap.get(tag);
								if(bitmap!=null&&!bitmap.isRecycled()){
									iconSpinner.setVisibility(View.GONE);
									iconImage.setVisibility(View.VISIBLE);
									iconImage.setImageBitmap(bitmap);
								}else{
									// The local icon comes from the object's asset directory.
									String baseDir =Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
									String iconPath = Settings.getObjectDirectory(virtualItem.getObjectId(), baseDir);
									// Local expansions all share the Images/Expand/store.png
									// asset.
									if(currentKRanchObjectType==KRanchObjectType.kRanchObjectExpand){
										bitmap = getBitmap("Images/Expand/store.png");
									}else{
										bitmap = getBitmap(iconPath+"store.png");
										// For makers a missing image falls back to the directory
										// of the previous object id.
										if(bitmap==null && currentKRanchObjectType ==KRanchObjectType.kRanchObjectMaker){
											iconPath = Settings.getObjectDirectory(virtualItem.getObjectId()-1, baseDir);
											bitmap = getBitmap(iconPath+"store.png");
										}
									}
									if(bitmap!=null&&!bitmap.isRecycled()){
										iconSpinner.setVisibility(View.GONE);
										iconImage.setVisibility(View.VISIBLE);
										iconImage.setImageBitmap(bitmap);
										virtualItemBitmapHashMap.put(tag, bitmap);
									}else {
										iconImage.setVisibility(View.GONE);
										iconSpinner.setVisibility(View.VISIBLE);
									}
								}
				
						}
						
						Button soldOutBtn =(Button) convertView.findViewById(R.id.soldOutVIRow);
						
						// The buy button here has the id btnNext; its tag is the row position that
						// buyBtnClickListener reads.
						buyButton = (Button)convertView.findViewById(R.id.btnNext);
						buyButton.setTag(Integer.valueOf(position));
						final TextView lvlRequired=(TextView)convertView.findViewById(R.id.levelRequiredText);
						// Below the required level, buy is hidden and a lock and "Level Required :
						// N" are shown, and no buy listener is attached on this branch.
						if(GameState.sharedState().getCurrentUser().getLevel()<virtualItem.getLevelRequired()){
							
							buyButton.setVisibility(View.INVISIBLE);
							
							ImageView image=(ImageView)convertView.findViewById(R.id.lockImage);
						    image.setVisibility(View.VISIBLE);
						    
						    soldOutBtn.setVisibility(View.INVISIBLE);
						    lvlRequired.setText("Level Required : "+(int)virtualItem.getLevelRequired());
						    
						}else{
							
							// An expired time-limited sale swaps buy for sold out and hides info.
							// A valid one shows buy, and shows info again for the types that have
							// it.
							if(virtualItem.isSale() && virtualItem.getLimitedOfferType().equalsIgnoreCase("time")){
								if(!virtualItem.isLimitedOfferValid()){
									buyButton.setVisibility(View.INVISIBLE);
									soldOutBtn.setVisibility(View.VISIBLE);
									infoButton.setVisibility(View.INVISIBLE);
								}else{
									buyButton.setVisibility(View.VISIBLE);
									soldOutBtn.setVisibility(View.INVISIBLE);
									if(currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker || currentKRanchObjectType == KRanchObjectType.kRanchObjectAnimal || currentKRanchObjectType == KRanchObjectType.kRanchObjectHelper){
										infoButton.setVisibility(View.VISIBLE);
									}
								}
							}else{
								buyButton.setVisibility(View.VISIBLE);
								soldOutBtn.setVisibility(View.INVISIBLE);
							}
							
							ImageView image=(ImageView)convertView.findViewById(R.id.lockImage);
						    image.setVisibility(View.INVISIBLE);
						    
						    buyButton.setOnClickListener(buyBtnClickListener);
						    
						    lvlRequired.setText("");
						}		
						
						// XP is shown as a whole number, for example 3.0 becomes "+3 XP".
						TextView txtXp = (TextView)convertView.findViewById(R.id.txtXp);					
						txtXp.setText("+"+(int)virtualItem.getXp()+" XP");
	
						TextView txtPrice = (TextView)convertView.findViewById(R.id.txtPrice);
						ImageView imgCurrency = (ImageView)convertView.findViewById(R.id.imgCurrency);
						
						TextView salePrice = (TextView)convertView.findViewById(R.id.saleTxtPrice);
						
						// Coins take priority over bucks; the strike-through and its reset work as
						// in the fertilizer rows.
						if(virtualItem.getCoins()!=0){
							txtPrice.setText(virtualItem.getCoins()+" Coins");
							imgCurrency.setBackgroundResource(R.drawable.topiconcoins);
							
							if(virtualItem.isSale()){
								salePrice.setVisibility(View.VISIBLE);
								salePrice.setText(virtualItem.getSalePrice()+ " Coins");
								txtPrice.setPaintFlags(txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
								
							} else {
								salePrice.setVisibility(View.GONE);
								txtPrice.setPaintFlags(normalTextPaintFlag);
							}
						}else if(virtualItem.getRc()!=0){
							txtPrice.setText(virtualItem.getRc()+" Rb");
							imgCurrency.setBackgroundResource(R.drawable.topiconbucks);
							
							if(virtualItem.isSale()){
								salePrice.setVisibility(View.VISIBLE);
								salePrice.setText(virtualItem.getSalePrice()+ " Rb");
								txtPrice.setPaintFlags(txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							} else {
								salePrice.setVisibility(View.GONE);
								txtPrice.setPaintFlags(normalTextPaintFlag);
							}
						}


						TextView txtHarvestTime = (TextView)convertView.findViewById(R.id.txtHarvestTime);
						TextView txtSellingPrice = (TextView)convertView.findViewById(R.id.txtSellingPrice);
						// Decorations and buildings show only the sell price text, placed in the
						// harvest-time slot. Other items show their name text there and the sell
						// price in its own label.
						if(virtualItem instanceof StoreDecoration ||virtualItem instanceof StoreBuilding){
							txtHarvestTime.setText(virtualItem.getStoreWindowItemSellPriceString());
						}else{
							txtHarvestTime.setText(virtualItem.getStoreWindowItemNameString());
							txtSellingPrice.setText(virtualItem.getStoreWindowItemSellPriceString());
						}
						
						
						// Tutorial step 4: only row 0 and its buy button are enabled.
						if ( TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 4 && position==0 ){
							buyButton.setEnabled(true);
							convertView.setEnabled(true);
						} else if ( TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 4  && position!= 0 ){
							buyButton.setEnabled(false);
							convertView.setEnabled(false);
						}
						
					
						
						
						return convertView;
					}
				}
			} catch (Exception e) {
				Log.e(this.getClass().getName(),e);
				Log.i("getView","error");
				return convertView;
			}

			// Returned when the item's list is null or the item cannot be resolved.
			return null;
		}
		
		android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
			public void onClick(View v) {
			}
		};
	
	}//end of VirtualItemAdapter
	}
