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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.lordato.tapranch.R;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.model.store.StoreBuilding;
import com.lordato.tapranch.backend.model.store.StoreDecoration;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Settings;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class TRMenuPopup  {
	

	private Context context = null;
	private Button buyButton = null;

	private KRanchObjectType currentKRanchObjectType =null;
	private HashMap<String, Bitmap> virtualItemBitmapHashMap =new HashMap<String, Bitmap>();

	
	TextView titleTextView = null;
	
	private boolean categoryShowing = false;


	private int normalTextPaintFlag = 0;

	
	/**
	 * List adapter for one store category; constructing it also sets the popup title and sorts the
	 * category's items in place, so the shared item list keeps this order afterwards.
	 */
	class VirtualItemAdapter extends BaseAdapter{
		private Context context=null;

		private StoreCategoryModel category = null;
		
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
			// Names of 12 or more characters show their first 10 characters plus "...", so a
			// 14-character name appears as 13 characters; an 11-character name is shown whole.
			if(storeName.length()>11){
				titleTextView.setText(storeName.substring(0, 10)+"...");
			}else{
				titleTextView.setText(storeName);
			}
			// Runs after truncation and overrides it, so "maker" in any case gets an "s" added
			// with its original case kept.
			if(storeName.equalsIgnoreCase("maker")){
				titleTextView.setText(storeName+"s");
			}
			
			categoryShowing=true;
			categoryShowing=false;
			
			//sort items according to position
			if(this.category.items!=null){
				// Ascending by position; rows render in this order, so getView's position indexes
				// the sorted list.
				Collections.sort(this.category.items, new Comparator<IStoreItemModel>() {
		            public int compare(IStoreItemModel a, IStoreItemModel b) {
		                return ((IStoreItemModel)a).getPosition()-((IStoreItemModel)b).getPosition();
		            }
		        });
			}
			
		}
		
		@Override
		public int getCount() {
			int count =0;
			// While the tutorial runs the list always has exactly two rows, whatever the category
			// holds.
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
					final VirtualItem virtualItem = sm.getVirtualItem(currentKRanchObjectType, category.items.get(position).getVisible_id());
					if(virtualItem!=null){
						if(convertView==null){
							convertView = (RelativeLayout) View.inflate(context,context.getResources().getIdentifier("virtualitemrow", "layout", context.getPackageName()),null);
						}
						
						RelativeLayout arrowLayoutVirtualItemRow = (RelativeLayout)convertView.findViewById(R.id.arrowLayoutVirtualItemRow);
						
						if(arrowLayoutVirtualItemRow!=null){
							// Only the first row gets the tutorial arrow; every other row hides
							// it, so a recycled row never shows a stale arrow.
							if(convertView!=null && position== 0 && TRUserLayer.sharedUserLayer().isTutorialRunning()){
								startArrowAnimation(arrowLayoutVirtualItemRow,false);
								arrowLayoutVirtualItemRow.setVisibility(View.VISIBLE);
							}else{
								arrowLayoutVirtualItemRow.setVisibility(View.INVISIBLE);
							}
						}
						
						
						
	
						ImageButton infoButton = (ImageButton)convertView.findViewById(R.id.imgBtnInfo);
						if(currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker || currentKRanchObjectType == KRanchObjectType.kRanchObjectAnimal || currentKRanchObjectType == KRanchObjectType.kRanchObjectHelper){
	
							infoButton.setVisibility(View.VISIBLE);
							// Click listeners read the row position from this tag.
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
						
	
						RelativeLayout iconImageLayout = (RelativeLayout)convertView.findViewById(R.id.iconImageLayout);
						// Recycled rows keep the icon and spinner added on an earlier bind, found
						// by ids 1 and 2. Both are replaced on every bind, so a fetch started for
						// an earlier position updates detached views and not this row.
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
							Bitmap bitmap = virtualItemBitmapHashMap.get(tag);
							if(bitmap!=null&&!bitmap.isRecycled()){
								iconSpinner.setVisibility(View.GONE);
								iconImage.setVisibility(View.VISIBLE);
								iconImage.setImageBitmap(bitmap);
							}else{
								final FetchIconListener iconListener = new FetchIconListener(iconImage,iconSpinner, 
								tag, true);
								iconImage.setVisibility(View.GONE);
								iconSpinner.setVisibility(View.VISIBLE);
								IconLoader iconLoader = IconLoader.getInstance(3, 0);
								// Without a server store item no fetch starts and the spinner
								// stays visible.
								if(virtualItem.getServerStoreItem()!=null){
									ConnectResponse resObj = GameLoader.getResponseObject();

									String url = resObj.getStoreServer() + "image?key="+virtualItem.getServerStoreItem().getKey();
									// Type values are taken as 1-based here: value 1 maps to
									// directory index 0.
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
									String baseDir =Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
									String iconPath = Settings.getObjectDirectory(virtualItem.getObjectId(), baseDir);
									if(currentKRanchObjectType==KRanchObjectType.kRanchObjectExpand){
										// Every expand item shows the same fixed image.
										bitmap = getBitmap("Images/Expand/store.png");
									}else{
										bitmap = getBitmap(iconPath+"store.png");
										// A maker with no image of its own falls back to the image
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
										// Only a successful load is cached; on failure the spinner
										// stays and the next bind tries the disk again.
										virtualItemBitmapHashMap.put(tag, bitmap);
									}else {
										iconImage.setVisibility(View.GONE);
										iconSpinner.setVisibility(View.VISIBLE);
									}
								}
				
						}
						
						Button soldOutBtn =(Button) convertView.findViewById(R.id.soldOutVIRow);
						
						// The field is overwritten on each bind, so it holds the buy button of the
						// last row bound.
						buyButton = (Button)convertView.findViewById(R.id.btnNext);
						buyButton.setTag(Integer.valueOf(position));
						final TextView lvlRequired=(TextView)convertView.findViewById(R.id.levelRequiredText);
						// Below the required level the row shows the lock and level text instead
						// of the buy button.
						if(GameState.sharedState().getCurrentUser().getLevel()<virtualItem.getLevelRequired()){
							
							buyButton.setVisibility(View.INVISIBLE);
							
							ImageView image=(ImageView)convertView.findViewById(R.id.lockImage);
						    image.setVisibility(View.VISIBLE);
						    
						    soldOutBtn.setVisibility(View.INVISIBLE);
						    lvlRequired.setText("Level Required : "+(int)virtualItem.getLevelRequired());
						    
						}else{
							
							// A time-limited sale that is no longer valid shows sold out and hides
							// the info button, even for types that normally show it.
							if(virtualItem.isSale() && virtualItem.getLimitedOfferType().equalsIgnoreCase("time")){
								if(!virtualItem.isLimitedOfferValid()){
									buyButton.setVisibility(View.INVISIBLE);
									soldOutBtn.setVisibility(View.VISIBLE);
									infoButton.setVisibility(View.INVISIBLE);
								}else{
									buyButton.setVisibility(View.VISIBLE);
									soldOutBtn.setVisibility(View.INVISIBLE);
									if(currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker || currentKRanchObjectType == KRanchObjectType.kRanchObjectAnimal || currentKRanchObjectType == KRanchObjectType.kRanchObjectHelper){
										// Restores the info button a recycled sold-out row may
										// have hidden.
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
						
						TextView txtXp = (TextView)convertView.findViewById(R.id.txtXp);					
						txtXp.setText("+"+(int)virtualItem.getXp()+" XP");
	
						TextView txtPrice = (TextView)convertView.findViewById(R.id.txtPrice);
						ImageView imgCurrency = (ImageView)convertView.findViewById(R.id.imgCurrency);
						
						TextView salePrice = (TextView)convertView.findViewById(R.id.saleTxtPrice);
						
						// Coins take precedence: the Rc price is used only when the coin price is
						// zero.
						if(virtualItem.getCoins()!=0){
							txtPrice.setText(virtualItem.getCoins()+" Coins");
							imgCurrency.setBackgroundResource(R.drawable.topiconcoins);
							
							if(virtualItem.isSale()){
								salePrice.setVisibility(View.VISIBLE);
								salePrice.setText(virtualItem.getSalePrice()+ " Coins");
								txtPrice.setPaintFlags(txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
								
							} else {
								salePrice.setVisibility(View.GONE);
								// Resetting to the stored flags clears the strike-through a
								// recycled sale row may carry.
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
						// For decorations and buildings the harvest-time view holds the sell price
						// and the selling-price view is left as it is.
						if(virtualItem instanceof StoreDecoration ||virtualItem instanceof StoreBuilding){
							txtHarvestTime.setText(virtualItem.getStoreWindowItemSellPriceString());
						}else{
							txtHarvestTime.setText(virtualItem.getStoreWindowItemNameString());
							txtSellingPrice.setText(virtualItem.getStoreWindowItemSellPriceString());
						}
						
						
						// In tutorial step 4 only the first row and its buy button accept input.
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
				// Any exception is logged and the row is returned as far as it was bound.
				Log.e(this.getClass().getName(),e);
				Log.i("getView","error");
				return convertView;
			}

			// Reached when the category has no items or no virtual item matches the visible id.
			return null;
		}
		
		android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
			public void onClick(View v) {
			}
		};
	
	}//end of VirtualItemAdapter

}
