package com.lordato.tapranch.UI.PanelUI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import com.seltalix.gapi.texture.TextureManager;
import com.lordato.tapranch.R;
import com.lordato.tapranch.UI.Animations.TRAnimations;
import com.lordato.tapranch.UI.TRGameLayer;
import com.lordato.tapranch.UI.TRSoundPopUp;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.model.store.StoreExpand;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.backend.sharedpreferences.SharedPreferenceManager;
import com.lordato.tapranch.global.KOperationType;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.TRAlertLayer;
import com.lordato.tapranch.global.TRToolType;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;

public class TRMenuPopup {
	
	/**
	 * Static, so the flag is shared by every instance of this popup.
	 */
	public static boolean isClicked = false;

	/*** Variables for UI ***/
	private Context context = null;
	private View view = null;
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater = null;
	private ListView categoryListView = null;
	private ListView virtualItemListView = null;
	private KRanchObjectType currentKRanchObjectType = null;
	private KRanchObjectType tempKRanchObjectType = null;
	private int currentStoreID = -1;
	private int currentCategoryPos = 0;
	private HashMap<String,Bitmap> categoryBitmapHashMap = new HashMap<String,Bitmap>();
	private HashMap <String,Bitmap> virtualItemBitmapHashMap = new HashMap<String,Bitmap>();
	TextView  titleTextView = null;
	private boolean categoryShowing = false;
    Dialog helperInfoDialog = null;
	private Bitmap backGroundBitmap = null;
	private StoreCategoryModel selectedCategoryModel = null;
	public boolean isClickedOkHelpInfo  = false;
	private Bitmap backGroundBitmapHelper = null;
	/**
	 * methods to show category.
	 */
	private void showCategory(int id)
	{
		if(layoutInflater == null) {//first time the popup is shown..
			layoutInflater =(LayoutInflater)CCDirector.theApp.getSystemService("layout_inflater");
		}

		view = layoutInflater.inflate(R.layout.categorystore, null);

		if (view != null) {
			RelativeLayout backGroundLayout = (RelativeLayout) view.findViewById(R.id.categoryMainLayout);
			// release the previous background bitmap and load a fresh one.
			TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
			backGroundBitmap = null;
			backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
			Drawable d = new BitmapDrawable(backGroundBitmap);
			backGroundLayout.setBackgroundDrawable(d);
			titleTextView = (TextView) view.findViewById(R.id.txtTitle);

			setCategoryClickListeners(); //call to set click listeners for all views..
			optionMenuDialog.setContentView(view);
			// Clear the static click guard once the panel content is in place.
			isClicked = false;
		}
	}

	View.OnClickListener crossMenuBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			closeStoreMenu();
		}
	};
	
	private void setCategoryClickListeners(){
		TextView txtTitle =(TextView)view.findViewById(R.id.txtTitle);
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "markerfeltnormal.ttf");
		txtTitle.setTypeface(myTypeface);

		final Button btnClose = (Button) view.findViewById(R.id.btnClose);
		final Button btnBack = (Button) view.findViewById(R.id.btnBack);

		btnClose.setOnClickListener(crossMenuBtnClickListener);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/*disable the menu panel.*/
				setEnableMenuPanel(false);

				// categoryShowing false means the item list is visible. Back returns to the
				// category list, or leaves the store when there is only one category and so no
				// list to return to.
				if (categoryShowing == false)
				{	
					virtualItemListView.setVisibility(View.INVISIBLE);
					categoryListView.setVisibility(View.VISIBLE);
					StoreManager sm = StoreManager.sharedManager();
					StoreModel c_Store = sm.stores.get(currentStoreID);

					if(c_Store.categoryList.size() > 1){

						categoryListView.setAdapter(new CategoryAdapter(context,c_Store));
					}else{
						currentCategoryPos = 0;
						selectedCategoryModel = c_Store.categoryList.get(currentCategoryPos);

						//here check the current Store type, if store is expand or helper, then show main menu popup. else show store popup.
						if(currentKRanchObjectType == KRanchObjectType.kRanchObjectExpand ||
								currentKRanchObjectType == KRanchObjectType.kRanchObjectHelper){
							// Single-category expand and helper stores go back to the main menu;
							// every other store goes back to the store popup.
							showMainMenuPopup();
						}else{
							showStorePopup();
						}
					}

				} else {
					currentCategoryPos = 0;
					selectedCategoryModel = null;

					showStorePopup();
				}
			}
		});

		// While the tutorial runs, close and back are both disabled so the player cannot leave the
		// store mid-step.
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
		// Pause the director only if it is running, and stop the tick sounds at the same time so
		// they do not keep playing behind the store.
		if(!CCDirector.sharedDirector().getIsPaused()){
			CCDirector.sharedDirector().pause();
			if(TRSoundPopUp.isTickSoundON()){
				TRSoundPopUp.stopTickSounds();
			}
		}
		// currentKRanchObjectType and currentStoreID change only once a store index is found for
		// this type, so a type with no store leaves the previous values in place.
		tempKRanchObjectType = type;

		// Dialogs and views must be created on the UI thread, so the store is built in a posted
		// Runnable. The type is kept in tempKRanchObjectType until the Runnable runs.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {

			@Override
			public void run() 
			{
				optionMenuDialog = new Dialog(context,R.style.Transparent);
				optionMenuDialog.setOnDismissListener(menuOnDismiss);
				optionMenuDialog.setOnKeyListener(menuOnKeyListener) ;

				// showCategory calls setContentView on optionMenuDialog, so the dialog has to be
				// created first.
				showCategory(1);
				Button btnBack = (Button) view.findViewById(R.id.btnBack);
				btnBack.setVisibility(View.GONE);
				categoryListView = (ListView) view.findViewById(R.id.categoryListView);
				categoryListView.setBackgroundColor(Color.TRANSPARENT);
				virtualItemListView = (ListView) view.findViewById(R.id.myvirtualitemListView);
				virtualItemListView.setBackgroundColor(Color.TRANSPARENT);
				categoryListView.setVisibility(View.GONE);
				virtualItemListView.setVisibility(View.GONE);

				StoreManager storeManager = StoreManager.sharedManager();
				int index = storeManager.getStoreIndexByType(tempKRanchObjectType);

				// No store matches this type. Hand control back to the user layer and clear
				// isMenuShowing; the dialog is never shown.
				if (index == -1) {
					TRUserLayer.sharedUserLayer().setEnableUserControls(true);
					TRUserLayer.sharedUserLayer().isMenuShowing = false;
				} else {

					StoreModel store = storeManager.stores.get(index);
					currentKRanchObjectType = tempKRanchObjectType;
					currentStoreID = index;

					// A store with a single category skips the category list and shows that
					// category's items directly.
					if (store.categoryList.size() == 1) {

						categoryListView.setVisibility(View.GONE);
						virtualItemListView.setVisibility(View.VISIBLE);

						if (tempKRanchObjectType == KRanchObjectType.kRanchObjectFertilizer) {
							virtualItemListView.setAdapter(new FertilizerAdapter(context, store.categoryList.get(0)));

						} else if (tempKRanchObjectType == KRanchObjectType.kRanchObjectHelper) {
							virtualItemListView.setAdapter(new HelperAdapter(context, store.categoryList.get(0)));
						} else if (tempKRanchObjectType == KRanchObjectType.kRanchObjectQuest) {
							virtualItemListView.setAdapter(new QuestAdapter(context, store.categoryList.get(0)));

							if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
								// During tutorial steps 14 and 15 the quest list is shown but
								// cannot be tapped.
								if (GameState.sharedState().currentTutorialNum == 14
										|| GameState.sharedState().currentTutorialNum == 15) {
									virtualItemListView.setEnabled(false);
								} 
							}

						} else if (type == KRanchObjectType.kRanchObjectExpand) {
							StoreCategoryModel tempCategory=store.categoryList.get(0);
							// tempList is the category's own items list, so removing entries also
							// changes tempCategory, which is what the adapter receives below.
							ArrayList<IStoreItemModel> tempList=store.categoryList.get(0).items;
							// Integer division: a grid size of 40 gives 10, and every expansion
							// with size 10 or less is dropped.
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
										// Step back after a removal so the element that moved into
										// slot i is still checked.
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
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = CCDirector.theApp.getAssets().open(filePath);
			BitmapFactory.Options maskOpts = new BitmapFactory.Options();
			// ARGB_4444 uses two bytes per pixel instead of four. If the asset cannot be opened,
			// the method returns null.
			maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
			bitmap = BitmapFactory.decodeStream(is, null, maskOpts);
		} catch (final IOException e) {
			Log.i("image not found", "" + e.getMessage());
		} finally {
			// The stream is closed in finally so it is released whether or not decoding succeeded.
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

	private void watering(){
		// change the Icon.

		TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");

		TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);

		// call the canWaterToRanch here to do the logic for xp and coins

		canWaterToRanch();

		// Clear canWater once the watering has been handled.
		TRUserLayer.sharedUserLayer().canWater = false;
	}

	public void canWaterToRanch(){
		boolean rewardUser = false;
		double passTime=0;
		String rewardMessage="";

		passTime = SharedPreferenceManager.getLong("TR_WATER_RANCH_KEY", 0);
		double currentTime = GameState.sharedState().getServerTime();
		double diff = (currentTime - passTime);

		// A stored time of 0 means the ranch has never been watered, so the first watering always
		// earns the reward.
		if (passTime == 0) {

			SharedPreferenceManager.putLong("TR_WATER_RANCH_KEY", (long) currentTime);
			rewardUser = true;
			rewardMessage = String.format("You earned %d coins and %d xp for watering your crops, trees and animals!",
					Integer.valueOf(50), Integer.valueOf(5));

		} else if (diff < 2 * 60 * 60) {

			rewardUser = false;
			rewardMessage = "You can water your crops, trees and animals once every 2 hours.";

		} else {
			SharedPreferenceManager.putLong("TR_WATER_RANCH_KEY", (long) currentTime);
			rewardUser = true;
			rewardMessage = String.format("You earned %d coins and %d xp for watering your crops, trees and animals!",
					Integer.valueOf(50), Integer.valueOf(5));
		}

		// The alert text is split over three lines and matches the fixed reward of 50 coins and 5
		// xp granted below.
		TRAlertLayer tr;
		if (rewardUser)     
			tr = new TRAlertLayer("You earned 50 coins and 5 xp", "for watering your crops, trees", "and animals!");
		else
			if(!rewardUser)
				tr = new TRAlertLayer("You can water your crops, trees", "and animals once every 2 hours.", "");
			else
				tr = new TRAlertLayer(rewardMessage.substring(0,27),rewardMessage.substring(28,58),rewardMessage.substring(59,rewardMessage.length()));
		TRGameLayer.sharedGameLayer().addChild(tr , 1000);

		if (rewardUser) {
			//update coins
			GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationAddCoins, 50L);
			//update xp
			GameState.sharedState().getCurrentUser().updateXPandLevel(5);
			// show water animation
			TRGameLayer.sharedGameLayer().addChild(TRAnimations.getAnimatedWater(), 1004);
		}
		// After the alert is added, the top panel is refreshed and touch on the user layer and its
		// controls is switched off.
		TRUserLayer.sharedUserLayer().updateTopPanel();
		// disable the user layer touch
		TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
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
        
		helperInfoDialog = new Dialog(CCDirector.sharedDirector().getActivity(),R.style.Transparent);

		// The dialog is created in every case, but it is filled and shown only once layoutInflater
		// exists, which means showCategory has run at least once.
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
   	 		// Both the cross button and OK share one listener.
   	 		helperInfoDialog.setOnDismissListener(helperDismissListener);
	         
   	 		Button crossBtn = (Button) v.findViewById(R.id.crossBtn);
   	 		Button okBtn = (Button) v.findViewById(R.id.button1);
	         
   	 		crossBtn.setOnClickListener(ok_CrossClickListenerForHelperInfo);
   	 		okBtn.setOnClickListener(ok_CrossClickListenerForHelperInfo);
		}
		
	}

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
						virtualItemListView.setSelection(getPositionWithVisibleId(category, itemId));
					} else if (tempKRanchObjectType == KRanchObjectType.kRanchObjectHelper) {
						virtualItemListView.setAdapter(new HelperAdapter(context, category));
						virtualItemListView.setSelection(getPositionWithVisibleId(category, itemId));
					} else if (tempKRanchObjectType == KRanchObjectType.kRanchObjectQuest) {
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
							ArrayList<IStoreItemModel> tempList=category.items;
							// Same filtering as in showStore. It removes entries from
							// category.items itself, before the adapter is built.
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
										// Step back after a removal so the shifted element is not
										// skipped.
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
					showStore(type);
				} else {
					TRUserLayer.sharedUserLayer().isMenuShowing = false;
				}
			}
		});
	}

	private void clearBitmapHash(){

		if(categoryBitmapHashMap!= null){

			ArrayList<Bitmap> catBitmaps = new ArrayList<Bitmap>(categoryBitmapHashMap.values());
			int i = 0;
			// Every cached bitmap is recycled before the maps are dropped.
			while (i < catBitmaps.size()){
				Bitmap tempBitmap = catBitmaps.get(i);
				tempBitmap.recycle();
				i++;
			}	
			categoryBitmapHashMap.clear();
			// The maps are set to null after clearing, so a second call skips both blocks.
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

}
