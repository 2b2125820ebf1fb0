package com.lordato.tapranch.UI.PanelUI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.lordato.tapranch.R;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.model.ranch.RanchQuest;
import com.lordato.tapranch.backend.model.store.StoreAutomation;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.backend.model.store.StoreQuest;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.global.TRQuestStatus;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class TRMenuPopup {
	public static boolean isClicked = false;

	private Context context = null;

	private View view = null;
	private Button buyButton = null;
	private ListView virtualItemListView = null;
	private KRanchObjectType currentKRanchObjectType = null;

	private HashMap<String, Bitmap> categoryBitmapHashMap = new HashMap<String, Bitmap>();
	private HashMap<String, Bitmap> virtualItemBitmapHashMap = new HashMap<String, Bitmap>();

	TextView titleTextView = null;
	private boolean categoryShowing = false;
	
	private int normalTextPaintFlag = 0;
	
	/**
	 * Fills one row's icon when a download finishes, caches the bitmap, and retries on failure.
	 */
	private class FetchIconListener implements IconListener{

		ImageView iconImage = null;
		ProgressBar iconSpinner = null;
		String key = "";
		boolean isCategory = false;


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
			// of reusing it. Each failure schedules another fetch with the same listener.
			if (f.exists()) {
				f.delete();
			}
			
			IconLoader iconLoader = IconLoader.getInstance(3, 0);
			iconLoader.fetchIcon(request, this);
		}

		@Override
		public void onSuccess(WebDownloadRequest request, Bitmap bitmap) {

			if (iconSpinner != null){
				iconSpinner.setVisibility(View.GONE);
			}

			if(iconImage != null){
				if (bitmap != null){

					// isCategory decides which cache map receives the bitmap.
					if(isCategory){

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
					// The list is refreshed so rows bound earlier can pick up the bitmap now held
					// in the cache.
					android.widget.Adapter ad = virtualItemListView.getAdapter();
					if (ad != null) {
						((BaseAdapter)ad).notifyDataSetChanged();
					}
				}
				else{

					// A null bitmap on success is handled like an error: delete the file and fetch
					// again.
					File f = new File(request.getDownloadPath() + request.getFileName());
					if (f.exists()){
						f.delete();
					}
					IconLoader iconLoader = IconLoader.getInstance(3, 0);
					iconLoader.fetchIcon(request, this);

				}
			}
		}	
	}//end of class FetchIconListener



	

	/**
	 * Lists the helper items of one store category, sorted by position, with price, sale, level
	 * lock and icon per row.
	 */
	class HelperAdapter extends BaseAdapter {

		private StoreCategoryModel category = null;
		private Context context;
		HashMap<Button,Integer> VgItemHashMap = new HashMap<Button,Integer>();
		TextView downloadingText = null;

		public HelperAdapter(Context context,StoreCategoryModel category){

			this.context = context;
			this.category = category;

			// The title is the category name with "s" appended.
			titleTextView.setText(category.getName()+"s");
			categoryShowing = false;
			if(this.category.items != null){
				Collections.sort(this.category.items, new Comparator<IStoreItemModel>() {

					@Override
					public int compare(IStoreItemModel o1, IStoreItemModel o2) {

						// Sorts the category's shared list in place, in ascending position order.
						return (o1.getPosition() - o2.getPosition());
					}
				});
			}

		}


		@Override
		public int getCount() {
			// An absent category or item list counts as zero rows.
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
							infoButton.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The static flag blocks further info popups while it is true.
									// Clicks do nothing until it is cleared.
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

						// The coin price is used whenever it is nonzero. The Rb price is shown
						// only when coins are 0.
						if (helpers.getCoins() != 0) {

							txtPrice.setText(helpers.getCoins()+" Coins");
							imgCurrency.setBackgroundResource(R.drawable.topiconcoins);

							if(helpers.isSale()){

								salePrice.setVisibility(View.VISIBLE);
								salePrice.setText(helpers.getSalePrice()+" Coins");
								// Strike-through is added on top of the existing flags to mark the
								// original price during a sale.
								txtPrice.setPaintFlags(txtPrice.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
							}
							else{
								salePrice.setVisibility(View.GONE);
								// Resetting to the saved flags removes a strike-through left on a
								// recycled row by an earlier sale item.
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


						RelativeLayout iconImageLayout= (RelativeLayout) convertView.findViewById(R.id.iconImageLayout);

						// fixed ids so the views added to a recycled row can be found and replaced
						final int imageViewId = 1;
						if(iconImageLayout.findViewById(imageViewId) != null)
						{
							ImageView iconImage = (ImageView)iconImageLayout.findViewById(imageViewId);
							// Without this removal, every rebind of a recycled row would stack
							// another ImageView into the layout.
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
							// Same as above, for the spinner, so only one progress bar exists per
							// row.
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

							// Server and local items use the same cache key. For example, store
							// "s", category 4 and object 12 give "s_4_12_thumb".
							final String key = category.getStore_id()+ "_" + category.getId() + "_" + helpers.getObjectId() + "_" + "thumb";
							Bitmap bitmap = virtualItemBitmapHashMap.get(key);

							// A recycled bitmap cannot be drawn, so it is treated the same as a
							// missing one.
							if ((bitmap == null) || bitmap.isRecycled()){

								iconImage.setVisibility(View.GONE);
								iconSpinner.setVisibility(View.VISIBLE);
								FetchIconListener iconListener = new FetchIconListener(iconImage,iconSpinner,key,true);
								IconLoader iconLoader = IconLoader.getInstance(3, 0);

								if(helpers.getServerStoreItem() != null){

									ConnectResponse response = GameLoader.getResponseObject();

									String url = response.getStoreServer()+"image?key="+helpers.getServerStoreItem().getKey();
									// Directory names are indexed by the object type's value minus
									// one, so value 1 uses index 0.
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

								bitmap = getBitmap("Images/Helpers/store.png");



								if (bitmap == null) {

									if(currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker){

										// For the maker type only, the fallback looks in the
										// directory of objectId - 1.
										filePath = Settings.getObjectDirectory(helpers.getObjectId()-1, baseDirectory);
										bitmap = getBitmap(filePath+"store.png");
									}

								}

								// No download is started on this path, so a missing local image
								// leaves the spinner showing.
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
						// XP text is set only when XP is non-negative, cast to int; 12 shows as "
						// +12 XP".
						if (helpers.getXp() >= 0) {

							txtXP.setText(" +" + (int) helpers.getXp() + " XP");
						}

						// This field is overwritten on every bind, so it refers to the last row
						// bound. The position tag is what ties a click to its item.
						buyButton = (Button) convertView.findViewById(R.id.btnNext);

						buyButton.setTag(Integer.valueOf(position));
						
						TextView lvlRequired = (TextView) convertView.findViewById(R.id.levelRequiredText);
						Button soldOutBtn = (Button)convertView.findViewById(R.id.soldOutHelper);
						
						// Below the required level the row shows the lock and the required level,
						// and neither buy nor sold-out is offered.
						if(GameState.sharedState().getCurrentUser().getLevel() < helpers.getLevelRequired()){
							
							buyButton.setVisibility(View.INVISIBLE);
							ImageView lockImage = (ImageView)convertView.findViewById(R.id.lockImage);
							lockImage.setVisibility(View.VISIBLE);
							soldOutBtn.setVisibility(View.INVISIBLE);
							
							lvlRequired.setText("Level Required : "+(int) helpers.getLevelRequired());
						}
						
						else{
							
							// A time-limited sale that is no longer valid shows sold-out and hides
							// both buy and info.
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
				// Null is returned when the category has no items or the store has no helper for
				// this visible id.
				return null;
			}			

			catch (Exception e) {
				com.seltalix.gapi.core.logger.Log.e(getClass().getName(), e);
				com.seltalix.gapi.core.logger.Log.i("getView", "error");
			}
			// On any exception the row passed in is returned, possibly null or only partly bound.
			return convertView;

		}

	}


	/**
	 * Lists the quests of a category after dropping finished ones and reordering so completed
	 * quests come first.
	 */
	class QuestAdapter extends BaseAdapter {

		private StoreCategoryModel category = null;
		private Context context;
		HashMap<Button,Integer> VgItemHashMap = new HashMap<Button,Integer>();
		TextView downloadingText = null;
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		};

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
				// Iterate over a copy because removing from category.items while looping over it
				// directly would throw ConcurrentModificationException. The removals change the
				// category's own list, so the filtered quests stay gone for anyone else holding
				// this category.
				List<IStoreItemModel> copyOfItems = new ArrayList<IStoreItemModel>(this.category.items);
				for (IStoreItemModel stm : copyOfItems)
				{
					StoreManager sm = StoreManager.sharedManager();
					StoreQuest vItem = (StoreQuest )sm.getVirtualItem(currentKRanchObjectType, stm.getVisible_id());
					// A quest with no RanchQuest for its store id is kept; only dropped or
					// reward-claimed ones are removed.
					RanchQuest rq = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(vItem.getObjectId());
					if (rq != null && (rq.getQuestStatus() == TRQuestStatus.TR_QUEST_DROPED 
							|| rq.getQuestStatus() == TRQuestStatus.TR_QUEST_REWARD_CLAIMED))
						this.category.items.remove(stm); //filter the quests which dropped/reward claimed
				}
				
				// A list emptied by filtering gets the same "No Quest is Available" message as a
				// missing list.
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
					// Each pass compares neighbours j and j+1 and swaps them when the rules below
					// say so.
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
									
									// A completed quest that is already ahead of a non-completed
									// one stays put. Any other pair where either quest is
									// completed, or the positions are out of order, gets swapped.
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
								// Without a RanchQuest on the left, a completed quest on the right
								// moves up one place.
								IStoreItemModel stmOld = this.category.items.get(j);
								this.category.items.set(j, this.category.items.get(j+1));
								this.category.items.set(j+1, stmOld);
							}
							else if (vItem1.getStoreItemModel().getPosition() > vItem2.getStoreItemModel().getPosition() && rq1 == null)
							{
								// With equal required levels the pair is still swapped, so
								// ordering by position wins among quests of the same level.
								if (vItem1.getLevelRequired() >= vItem2.getLevelRequired())
								{
									IStoreItemModel stmOld = this.category.items.get(j);
									this.category.items.set(j, this.category.items.get(j+1));
									this.category.items.set(j+1, stmOld);
								}
							}
							else if (vItem1.getLevelRequired() > vItem2.getLevelRequired() && rq1 == null)
							{
								IStoreItemModel stmOld = this.category.items.get(j);
								this.category.items.set(j, this.category.items.get(j+1));
								this.category.items.set(j+1, stmOld);
							}
						}
					}// end of for loop
					
					// During the tutorial the item with visible id 1 is forced to index 0 after
					// sorting.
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
		 * Swaps every item whose visible id is 1 into index 0. If several match, the last one
		 * found ends up first.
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

	}// end of quest adapter 



}
