package com.lordato.tapranch.UI.PanelUI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.gameloader.connectmodel.UserMessageModel;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.texture.TextureManager;
import com.lordato.tapranch.R;
import com.lordato.tapranch.RanchActivity;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.model.store.StoreExpand;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.global.Constants;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.TRTutorialControls;
import com.lordato.tapranch.util.Util;

import org.cocos2d.nodes.CCDirector;

/**
 * Builds the in-game option menu and its store sub-panel inside one transparent Dialog, and keeps
 * TRUserLayer's isMenuShowing flag in step with it. The views are inflated again each time a panel
 * is switched, so button fields always point at the latest view.
 */
public class TRMenuPopup {

	private boolean isClosing = false;
	private boolean menuDisabled = false;
	/**
	 * Static, so it is shared by every TRMenuPopup. Each show and panel rebuild resets it to
	 * false.
	 */
	public static boolean isClicked = false;
	private Context context = null;
	private View view = null;
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater = null;
	Button reviveBtn = null;
	Button expandBtn = null;
	private Bitmap backGroundBitmap = null;
    // AdMob member variables
	private RelativeLayout adsAndMsgesBgLayout = null;
	private TextView advertisementText = null;
	private RelativeLayout userMessageLayout = null;
	private TextView userMessageText = null;
	private Button userMessageBtn = null;
	private ProgressBar adsWaitingSpinner = null;
	private Button spinbtn = null;

	public void show() {
		// Only the Dialog work is posted to the main looper. Everything after the post runs at
		// once on the calling thread, so the buttons are set up before the dialog exists. view,
		// reviveBtn and expandBtn must already be set by an earlier inflate.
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
		// Set now, not when the posted dialog appears, so the user layer sees the menu as open
		// straight away.
		TRUserLayer.sharedUserLayer().isMenuShowing = true;
		
		numOfSpoiledCrops = GameState.sharedState().getCurrentUser().getTotalSpoiledCrops();
		numOfSpoiledTrees = GameState.sharedState().getCurrentUser().getTotalSpoiledTrees();	
		
		// Revive is only disabled here, never re-enabled. A fresh inflate is what brings a button
		// back.
		if (numOfSpoiledCrops == 0 && numOfSpoiledTrees == 0) {
			reviveBtn.setEnabled(false);
			reviveBtn.setBackgroundResource(R.drawable.btn_revive_disabled);
		}
		
		int numOfExpands = 0;
		// Only the first category of the expand store is counted.
		StoreCategoryModel tempCategory = StoreManager.sharedManager().stores.get(
				StoreManager.sharedManager().getStoreIndexByType(KRanchObjectType.kRanchObjectExpand)).categoryList.get(0);
		// The grid size divided by 4 is compared with each expand's size. For example, a grid size
		// of 40 gives 10, so only displayed expands larger than 10 count.
		int tempCurrentExpand = GameState.sharedState().getCurrentUser().getGridSize() / 4;
		for (int i = 0; i < tempCategory.items.size(); ++i) {
			VirtualItem virtualItem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectExpand, tempCategory.items.get(i).getVisible_id());
		
			if (virtualItem != null) {
				// Every item in the expand store is assumed to be a StoreExpand. Any other type
				// would throw here.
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
			enablePopUpButton(view, 119, false);
		} else {
			enablePopUpButton(view, 119, true);
		}

		handleSpinBtn();
	}
	/**
	 * Same setup as show, but without the message area, the neighbour button and the spin button.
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
	
	public void closeWithAnimation(Object sender) {
		// isClosing is never cleared, so only the first call runs the ending animation.
		if (isClosing == false) {
			isClosing = true;
			doEndingAnimation();
		}
	}	
	
	private int numOfSpoiledCrops;
	private int numOfSpoiledTrees;

	public void purchaseCoins() {
		
	}
	
	public void closeStoreMenu() {
		
		TRUserLayer.sharedUserLayer().isMenuShowing = false;
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		TRUserLayer.sharedUserLayer().setEnableUserLayer(true);

		// Closing the menu at tutorial step 4 moves the tutorial to step 5.
		if (TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 4) {
			hideArrowAnimation(null);
			TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(5);
		}		
		
		// Back ground sound
	
		if(!TRUserLayer.isUserLayerNull() && TRUserLayer.sharedUserLayer().isRaining()) {	
			TRUserLayer.sharedUserLayer().playRainSound();
		}
		
		// The cocos2d director must resume here, or the game stays frozen after the menu closes.
		CCDirector.sharedDirector().resume();
						
		// The teardown happens only if a dialog was created. Drawables are unbound while view is
		// still set. Context and inflater are cleared, so showStorePopup has to fetch them again.
		if (optionMenuDialog != null) {
			optionMenuDialog.cancel();
			optionMenuDialog = null;
			unbindDrawables(view);
			System.gc();
			layoutInflater = null;
			context = null;
			IconLoader.getInstance(3,0).invalidate();
		}
		view = null;
	}
	
	public void setEnableMenuPanel(boolean enabled) {
		menuDisabled = !enabled;
	}
	
	public boolean canRevive() {
		// Reviving needs at least 1 unit of Rc.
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
	
	private void setButtonisEnabled(int selectedTag, boolean isEnabled) {
		// Does nothing if no view has been inflated.
		if (view != null) {
			Button enablingButton = null;
			enablingButton = (Button) view.getTag(selectedTag);
			if (enablingButton != null) {
				enablingButton.setEnabled(isEnabled);
			}
		}
	}
	
	public void dismissAlertView(Object sender) {
	
	}
	
	View.OnClickListener waterBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			// The menu is closed first, so the director has resumed and the user layer is back on
			// before watering starts.
			closeStoreMenu();
			watering();
		}
	};
	
	View.OnClickListener neighborBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			closeStoreMenu();			
			((RanchActivity)CCDirector.sharedDirector().getActivity()).getTapFriendResource().init();
		}
	};
	
	public void dismissAlertViewWithYes(Object sender) {
		
	}
	
	View.OnClickListener crossMenuBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			closeStoreMenu();
		}
	};
	
	private void showMainMenuPopup() {
		// Does nothing without an inflater, which is the case after closeStoreMenu.
		// optionMenuDialog must already exist.
		if (layoutInflater != null) {
			view = layoutInflater.inflate(R.layout.menu_popup, null);
			
			RelativeLayout backGroundLayout = (RelativeLayout)view.findViewById(R.id.menuRelativeLayout); 
			// The previous background bitmap is released before a new uncached one is loaded, so
			// switching panels does not keep old copies registered.
			TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);//release old one
			backGroundBitmap = null;
			backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
			Drawable d = new BitmapDrawable(backGroundBitmap);
			backGroundLayout.setBackgroundDrawable(d);
			
			// This must run before the revive and expand checks below, because it assigns
			// reviveBtn and expandBtn from the view just inflated.
			setMainMenuClickListeners();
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
	
	public void handleAdMobDisplay(View view) {
		adsAndMsgesBgLayout = (RelativeLayout) view.findViewById(R.id.RelativeLayout02);
		advertisementText = (TextView) view.findViewById(R.id.advertisementMessageText);
		userMessageLayout = (RelativeLayout) view.findViewById(R.id.UserMessageLayout);
		userMessageText = (TextView) view.findViewById(R.id.UserMessageText);
		userMessageBtn = (Button) view.findViewById(R.id.UserMessageBtn);
		adsWaitingSpinner = (ProgressBar)  view.findViewById(R.id.adsloadingbar);
		userMessageBtn.setOnClickListener(goBtnClickListener);

		// All three areas are hidden first. Then exactly one of the message layout or the ad
		// background is made visible.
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
		
		// A user message takes the place of the ad background.
		if (userMessageModel != null ) {
			userMessageLayout.setVisibility(View.VISIBLE);
			userMessageText.setText(userMessageModel.getMessage());
			// the button is only shown when the message points to a store
			if (userMessageModel != null && userMessageModel.getStoreId().length() != 0) {
					userMessageBtn.setVisibility(View.VISIBLE);				
			} else {
				userMessageBtn.setVisibility(View.INVISIBLE);
			}
			
			// During the tutorial the message button stays visible but cannot be pressed.
			if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
				userMessageBtn.setEnabled(false);
				
			} else {
				userMessageBtn.setEnabled(true);				
			}
		} else {
			adsAndMsgesBgLayout.setVisibility(View.VISIBLE);
		}	
	}
	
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
		
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "markerfeltnormal.ttf");
		txtTitle.setTypeface(myTypeface);
		
		// Buttons sharing storesListener carry string tags. The others carry integer tags, which
		// enablePopUpButton and setButtonisEnabled look up, for example 119 for the neighbour
		// button.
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
		expandBtn.setOnClickListener(storesListener);
		neighborBtn.setOnClickListener(neighborBtnClickListener);
		coinsBtn.setOnClickListener(coinsBtnClickListener);
		ranchBucksBtn.setOnClickListener(ranchBucksBtnClickListener);
		helpersBtn.setOnClickListener(storesListener);
		
		reviveBtn.setOnClickListener(reviveBtnClickListener);
		
		// These are the counts stored by the last refresh. In showMainMenuPopup they are reread
		// only after this method returns.
		if (numOfSpoiledCrops == 0 && numOfSpoiledTrees == 0) {
			setButtonisEnabled(121, false);
		}
		aboutButton.setOnClickListener(aboutBtnClickListener);
		helpButton.setOnClickListener(helpBtnClickListener);
		settingsButton.setOnClickListener(settingsListener);
		spinbtn.setOnClickListener(spinListener);
		crossMenu.setOnClickListener(crossMenuBtnClickListener);
		
		// In tutorial steps below 12, every menu button is disabled except
		// TRTutorialControls.disablePopUpButton, and the arrow is moved from the game layer to the
		// menu.
		if (TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum < 12) {
			enableAllPopUpButtons(view, false);
			enablePopUpButton(view, TRTutorialControls.disablePopUpButton, true);
			upStoreArrowAnimation();
			TRUserLayer.sharedUserLayer().getTutorialWindow().removeArrowDownFromGameLayer();
			Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonSeed, true);
		}
	}
		
	private void showStorePopup() {

		// closeStoreMenu clears context and inflater, so both are fetched again here.
		if (context == null) {
			context = CCDirector.sharedDirector().getActivity();
		}
		
		if (layoutInflater == null) {
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	
		if (layoutInflater != null) {
			view = layoutInflater.inflate(R.layout.store, null);
			if (view != null) {
				RelativeLayout backGroundLayout = (RelativeLayout)view.findViewById(R.id.storeRelativeLayout);
				TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);//release old one
				backGroundBitmap = null;
				backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
				Drawable d = new BitmapDrawable(backGroundBitmap);
				backGroundLayout.setBackgroundDrawable(d);
				
				// optionMenuDialog must already exist. This method only swaps the content of that
				// dialog.
				optionMenuDialog.setOnDismissListener(menuOnDismiss);
				optionMenuDialog.setOnKeyListener(menuOnKeyListener);
				setStoreClickListeners();
				handleAdMobDisplay(view);
				optionMenuDialog.setContentView(view); 
				isClicked = false;
				if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
					upSeedArrowAnimation();
				}
			}
		}
	}
	private void setStoreClickListeners() {

		TextView txtTitle = (TextView)view.findViewById(R.id.txtTitle);
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "markerfeltnormal.ttf");
		txtTitle.setTypeface(myTypeface);
		
		Button btnClose = (Button) view.findViewById(R.id.btnClose);
		Button btnBack = (Button) view.findViewById(R.id.btnBack);
		
		btnClose.setOnClickListener(crossMenuBtnClickListener);
        // During the tutorial, close and back are disabled so the user cannot leave the store
        // mid-step.
        if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
        	btnClose.setEnabled(false);
        	btnBack.setEnabled(false);
        }
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back inflates the main menu again into the same dialog. The buttons are then
				// re-enabled or disabled from the current state.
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
		
		// During the tutorial every store button is disabled, then enableStoreButton turns one
		// back on.
		if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
			enableAllStoreButtons(view, false);
			enableStoreButton(view, true);
		}
		
	}
	
}
