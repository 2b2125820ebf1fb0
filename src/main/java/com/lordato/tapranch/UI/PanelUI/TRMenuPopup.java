package com.lordato.tapranch.UI.PanelUI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import com.seltalix.gapi.texture.TextureManager;
import com.lordato.tapranch.R;
import com.lordato.tapranch.UI.TRDialogNotificationListener;
import com.lordato.tapranch.UI.TRSoundPopUp;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.model.store.StoreExpand;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.backend.model.store.StoreQuest;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.global.TRToolType;
import com.lordato.tapranch.util.DailySpinUtil;
import com.lordato.tapranch.util.Util;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.nodes.CCDirector;

/**
 * Store and main-menu popup. Click listeners keep the current store, category and item in fields
 * that the buy, info and notification callbacks read later.
 */
public class TRMenuPopup  {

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
    
    private static final String TR_NOT_ENOUGH_BUCKS_TO_REVIVE_MESSAGE = "You don't have enough %@s to revive your %s!\n\n";
    private static final String TR_REVIVE_CONFIRMATION_MESSAGE_FOR_CROPS = "Would you like to revive %d crop(s) for %d %s?";
    private static final String TR_REVIVE_CONFIRMATION_MESSAGE_FOR_TREES = "Would you like to revive %d tree(s) for %d %s?";
    private static final String TR_REVIVE_CONFIRMATION_MESSAGE = "Would you like to revive %d crops and %d trees for %d %s?";
    private static final String TR_REVIE_COMPLETED_MESSAGE = "All spoiled crops and trees have been revived";
    
    /**
     * Shared by all instances; true means a buy, info or quest click is still being handled.
     */
    public static boolean isClicked = false;
    
    private static final int TR_TITLE_LABEL_TAG = 3;
    private static final int TR_NOT_ENOUGH_BUCKS_ALERT_TAG = 22224;   
    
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
	
	private TranslateAnimation arrowAnimationTutorial;
	/**
	 * Shared by all instances; true blocks opening another settings popup.
	 */
	public static boolean settingClicked = false;
	private boolean menuDisabled = false;
	private boolean isClosing = false;
	private boolean TR_Buy_Enable = true;
	
	private Context context = null;
	private View view = null;
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater = null;
	private Button buyButton = null;
	private Button aboutButton = null;
	private ListView categoryListView = null;
	private ListView virtualItemListView = null;
	private KRanchObjectType currentKRanchObjectType = null;
	private KRanchObjectType tempKRanchObjectType = null;
	/**
	 * -1 means no store has been opened yet; otherwise the index set by storesListener.
	 */
	private int currentStoreID = -1;
	private VirtualItem currentVirtualItem = null;
	/**
	 * Index into the current store's category list, read by the buy, info and quest listeners.
	 */
	private int currentCategoryPos = 0;
	private  HashMap<String, Bitmap> categoryBitmapHashMap =  new HashMap<String, Bitmap>();
	private  HashMap<String, Bitmap> virtualItemBitmapHashMap =  new HashMap<String, Bitmap>();
	/**
	 * -1 means no pending dialog; 1, 2 and 3 select the branches in notificationListener.
	 */
	private int notification = -1;
	TextView titleTextView = null;
	private boolean categoryShowing = false;
	Dialog helperInfoDialog = null;
	Button reviveBtn = null;
	Button expandBtn = null;
	private boolean isBuyExpand = false;
	private Bitmap backGroundBitmap = null;
	private Bitmap helpBackGroundBitmap = null;
	private StoreCategoryModel selectedCategoryModel = null;
	private boolean canExpand = true;
	public boolean isClickedOkHelpInfo = false;
	private Bitmap backGroundBitmapHelper = null;
	private RelativeLayout userMessageLayout = null;
	private  TextView userMessageText = null;
	private  Button userMessageBtn = null;
	private ProgressBar adsWaitingSpinner = null;
	private RelativeLayout adsAndMsgesBgLayout = null;
	private TextView advertisementText = null;
	private int normalTextPaintFlag = 0;
	private Button spinbtn = null;
	
	private TRDialogNotificationListener notificationListener =new TRDialogNotificationListener() {
		
		@Override
		public void onOk() {
			// Code 1 is the revive confirmation: OK revives everything, then refreshes the top
			// panel, crops and trees before user controls come back.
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
				TRMenuPopup.isClicked =false;
			}
			else if(notification ==3)
			{
				TRMenuPopup.isClicked =false;
				// Only code 3 resets notification on OK; codes 1 and 2 keep their value until
				// something else sets it.
				notification =-1;
			}
		}
		
		@Override
		public void onDismiss() {
			if(notification == 1)
			{
				// Whether the revive dialog is dismissed or cancelled, the menu panel is
				// re-enabled so the popup is not left disabled.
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
				// Directory names are indexed by value() - 1, so value() is one-based; the object
				// id is appended to that server directory.
				String path = new String(Settings.getServerDirectory(Settings.getDirectoriesName()[(currentKRanchObjectType.value()) - 1]) + currentVirtualItem.getObjectId());
				Util.verifyServerData(path, currentKRanchObjectType, null);
				// Cancel on code 2 re-checks the item's server data and then requests its
				// resources again.
				sendRequestToDownloadResources();
			}
			if(notification ==3)
			{
				TRMenuPopup.isClicked =false;
			}
		}
    };	
	  
	  private DialogInterface.OnDismissListener onTransparentDialogDissmiss = new DialogInterface.OnDismissListener() {
		  
		  @Override
		  public void onDismiss(DialogInterface dialog) {
			  
			  // The background bitmap is registered with TextureManager while the transparent
			  // dialog is shown and released when it closes.
			  TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
			  // Cleared so the field no longer refers to the released bitmap.
			  backGroundBitmap = null;
		  }
	  };

		View.OnClickListener settingsListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Static guard: further clicks are ignored while settingClicked is true, so only
				// one sound popup is opened.
				if (!settingClicked)
				{
					settingClicked = true;
					// Posting to the main looper runs the popup on the UI thread whichever thread
					// delivered the click.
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


		View.OnClickListener spinListener = new View.OnClickListener() {
			public void onClick(View v) {

				Handler handler = new Handler(
						Looper.getMainLooper());
				handler.post(new Runnable() {
					public void run() {
						ConnectResponse response = GameLoader.getResponseObject();
						 // The key is read exactly as spelled; a missing key gives null and falls
						 // through to just closing the menu.
						 String dailySpinEnabled=(String) response.getCustomAttributesMap().get("dialySpinEnabled");
									
						// The spin needs the server flag "true" and a "Jackpot" category.
						// Otherwise the store menu is only closed.
						if(dailySpinEnabled!=null && dailySpinEnabled.equals("true") && DailySpinUtil.getVirtualItemCategory("Jackpot")!=null)
						{
							// Order: open the spin popup, close the store, stop tick sounds, then
							// pause the cocos2d director so the game stays frozen behind the spin.
							showDailySpinPopup();							
							closeStoreMenu();
							if(TRSoundPopUp.isTickSoundON()){
								TRSoundPopUp.stopTickSounds();
							}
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
		
		View.OnClickListener storesListener = new View.OnClickListener()
		{
			public void onClick(View v) 
			{				
				// During the tutorial, the seed-store hint animation is removed before the store
				// content changes.
				if (TRUserLayer.sharedUserLayer().isTutorialRunning())
				{
					removeUpSeedAnimationStore();
				}				
				
				// The tag must be one of the strings tested below. Any other value leaves
				// currentStore null, and it is dereferenced after the chain.
				String categoryType = v.getTag().toString();	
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
					
					TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
					
					int storeID = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectExpand);
					currentStore = storeManager.stores.get(storeID);
					currentKRanchObjectType = KRanchObjectType.kRanchObjectExpand;
					currentStoreID = storeID;
				}
				
				IconLoader.getInstance(3, 0).invalidate();
				
				// More than one category shows the category list first. Exactly one shows its
				// items directly. A null or empty list leaves both list views as they were.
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
							int gridSize = GameState.sharedState().getCurrentUser().getGridSize();
							// drop expansions that are not larger than the current ranch
							for(int i=0;i<tempList.size();i++)
							{
								VirtualItem virtualItem =StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectExpand, tempList.get(i).getVisible_id());
								if(virtualItem !=null)
								{
									StoreExpand tempStoreExpand=(StoreExpand) virtualItem;
									// Integer division: with gridSize 50 the limit is 50/4 = 12,
									// so an expansion of size 12 or less is removed. This removes
									// from the category's own items list, not from a copy, so the
									// store model keeps the shorter list.
									if(tempStoreExpand.getExpandSize() <= gridSize/4)
									{
										tempList.remove(i);
										// Step back so the element that moved into slot i is
										// checked too; without it, two removable entries in a row
										// would leave the second one in.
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
			
			public void onClick(View view) {
				// Static, so one pending click blocks buy, info and quest clicks on every
				// instance. The notification listener clears it for codes 2 and 3.
				if(!isClicked)
				{
					isClicked = true;
				int position = Integer.parseInt(view.getTag().toString());
				final StoreManager storeManager = StoreManager.sharedManager();
				int storeIndex = storeManager.getStoreIndexByType(currentKRanchObjectType);
				StoreModel store = storeManager.stores.get(storeIndex);
				List<StoreCategoryModel> categories = store.getCategoryList();
				// An out-of-range category position keeps whatever selectedCategoryModel was set
				// by an earlier click.
				if(currentCategoryPos>=0 && currentCategoryPos<categories.size())
				{
					selectedCategoryModel = categories.get(currentCategoryPos);
				}
				if(selectedCategoryModel != null)
				{
					List<IStoreItemModel> storeItems = selectedCategoryModel.items;
					// An out-of-range position keeps the previous currentVirtualItem, and
					// buyButtonPressed still runs.
					if(position>=0 && position<storeItems.size())
					{
						currentVirtualItem = storeManager.getVirtualItem(currentKRanchObjectType, storeItems.get(position).getVisible_id());				
					}
				}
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
				final int position = Integer.parseInt(view.getTag().toString());
				final StoreManager storeManager = StoreManager.sharedManager();				
				final int storeIndex = storeManager.getStoreIndexByType(currentKRanchObjectType);
				final StoreModel store = storeManager.stores.get(storeIndex);
				// No bounds check here: currentCategoryPos and the tag position must be valid
				// indexes, or get() throws while isClicked stays true.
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
				Log.e("posValue",((Integer)position).toString());
				final StoreManager storeManager = StoreManager.sharedManager();				
				final int storeIndex = storeManager.getStoreIndexByType(currentKRanchObjectType);
				final StoreModel store = storeManager.stores.get(storeIndex);
				// Same indexing rule as the info button; the position is also passed on to the
				// quest popup.
				currentVirtualItem = storeManager.getVirtualItem(currentKRanchObjectType, store.categoryList.get(currentCategoryPos).items.get(position).getVisible_id());							
				TRQuestInfoPopup info = new TRQuestInfoPopup();
				info.setQuestMenuPopUp(TRMenuPopup.this);
				info.setitemPosition(position);
				info.Show((StoreQuest)currentVirtualItem);
				}
			}
		};
	}
