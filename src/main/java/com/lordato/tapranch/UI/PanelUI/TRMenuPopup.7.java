package com.lordato.tapranch.UI.PanelUI;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import com.lordato.tapranch.R;
import com.lordato.tapranch.backend.model.store.StoreFertilizer;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.backend.model.store.StoreSpinnerCategory;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.util.DailySpinUtil;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class TRMenuPopup
{
	private Context context = null;
	private View view = null;
	private Button buyButton = null;
	private ListView categoryListView = null;
	private ListView virtualItemListView = null;
	private KRanchObjectType currentKRanchObjectType = null;
	private int currentCategoryPos = 0;
	/**
	 * Category icons cached by "storeVisibleId_visibleId_thumb", for example "3_7_thumb".
	 */
	private HashMap<String, Bitmap> categoryBitmapHashMap=new HashMap<String, Bitmap>();
	/**
	 * Item icons cached by "storeId_categoryId_objectId_thumb", for example "2_5_14_thumb". Local
	 * category icons are also stored here.
	 */
	private HashMap<String, Bitmap> virtualItemBitmapHashMap=new HashMap<String, Bitmap>();
	
    public void handleSpinBtn()
    {
    	ConnectResponse response = GameLoader.getResponseObject();
	    // The attribute is looked up under the exact key "dialySpinEnabled".
	    String dailySpinEnabled = (String) response.getCustomAttributesMap().get("dialySpinEnabled");
	    if(dailySpinEnabled == null || dailySpinEnabled == "" )
	    {
	    	spinbtn.setVisibility(View.GONE);
	    }
	    else
	    {
		    StoreSpinnerCategory spinnerCat = (StoreSpinnerCategory) DailySpinUtil.getVirtualItemCategory("Jackpot");
		    
		    // The button shows only when the attribute is "true", a "Jackpot" category exists and
		    // it has a current item.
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
    class  CategoryAdapter extends BaseAdapter
	{
		
		private Context context = null;
		private StoreModel store = null;
		private HashMap<View, Integer> categoryMap = new HashMap<View, Integer>();
		public CategoryAdapter(Context context, StoreModel store) 
		{
			this.context = context;
			this.store = store;
			String storeName = store.getName();
			titleTextView.setText(storeName);
			
			// Names over 11 characters become their first 8 characters plus "...". A 12-character
			// name shows as 11 characters.
			if(storeName.length() > 11)
				titleTextView.setText(titleTextView.getText().toString().substring(0, 8) + "...");
			// These three names are short enough to skip the cut above. They are shown with an "s"
			// appended, such as "makers".
			if(storeName.equalsIgnoreCase("maker") || storeName.equalsIgnoreCase("building") || storeName.equalsIgnoreCase("decoration"))
				titleTextView.setText(storeName+"s");
			categoryShowing = true;
			currentCategoryPos = 0;
			if(store.categoryList != null)
			{
				// This is read before the sort below, so it is the first category in the store's
				// own order. It is not necessarily the one with the lowest position.
				selectedCategoryModel = store.categoryList.get(currentCategoryPos);
				// Sorts in place, ascending by getPosition(), so the store model's own list is
				// reordered.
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
				final StoreCategoryModel vi = this.store.categoryList.get(position);
				if(convertView == null)
				{
					// The row layout is resolved by name at runtime rather than through R.layout.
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
		    	String key = vi.storeVisibleId+"_"+vi.getVisible_id()+"_"+"thumb";
		    	// A fresh icon view is added on every bind, and it gets id 1 so the next bind can
		    	// find and remove it.
		    	ImageView iconImage = new ImageView(context);
				iconImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				iconImage.setId(1);
				iconImageLayout.addView(iconImage);
				
				if(iconImageLayout.findViewById(2) != null)
		    	{
					ProgressBar iconSpinner =(ProgressBar)iconImageLayout.findViewById(2);
		    		iconImageLayout.removeView(iconSpinner);
		    	}
				// The spinner fills the same area as the icon; the visibility settings below
				// decide which one is seen.
				ProgressBar iconSpinner = new ProgressBar(context);
				iconSpinner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				iconSpinner.setPadding(5, 5, 5, 5);
				iconSpinner.setId(2);
				iconImageLayout.addView(iconSpinner);
				
				// Non-local categories download their icon from the store server when it is not
				// cached.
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
		    			// The bitmap is cleared first so a recycled row does not show the previous
		    			// category's icon while loading.
		    			iconImage.setImageBitmap(null);
		            	iconSpinner.setVisibility(View.VISIBLE);
		            	IconLoader iconLoader = IconLoader.getInstance(3, 0);
		            	if(vi.items != null)
		            	{
		            		// The category icon is the store image of the category's first item.
		            		VirtualItem virtualItem=StoreManager.sharedManager().getVirtualItem(currentKRanchObjectType, vi.items.get(0).getVisible_id());
		            		if(virtualItem.getServerStoreItem()!=null)
		            		{
		            			ConnectResponse response = GameLoader.getResponseObject();
		            			// The server image is addressed by the store item's key, for
		            			// example storeServer + "image?key=" + key.
		            			String url = response.getStoreServer() + "image?key=" + virtualItem.getServerStoreItem().getKey();
		            			// The directory table is indexed from value() - 1, so type values
		            			// are 1-based: a value of 1 reads index 0.
		            			String directoryName = Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
		            			String iconPath = Settings.getServerObjectDirectory(virtualItem.getObjectId(), directoryName);
		            			// Downloads are saved as "store.png" in the object's server
		            			// directory, the same file name used for local icons.
		            			WebDownloadRequest downloadRequest = new WebDownloadRequest(url, null, iconPath, "store.png");
		            			iconLoader.fetchIcon(downloadRequest, new FetchIconListener(iconImage, iconSpinner, key, true));
		            		}
		            	}
		    		}
		    	}
		    	else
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
		    			String directoryName = Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
		    			String iconPath = Settings.getObjectDirectory(vi.getVisible_id(), directoryName);
		    			// The local icon is read from "store.png" inside the object's directory.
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
		    				// With no cached or local image, the spinner stays visible and no
		    				// download is started.
		    				iconSpinner.setVisibility(View.VISIBLE);
		    			}
		    		}
		    	}
				
				// Keyed by the row view. A recycled row overwrites its old position, so a click
				// resolves to the item shown now.
				categoryMap.put(convertView, position);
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
				// Only row views are keys here. A click from any other view that shares this
				// listener does nothing.
				if(categoryMap.containsKey(v))
				{
					int position=(Integer) categoryMap.get(v);
					currentCategoryPos = position;
					// The selection is stored before the adapter is swapped, so later reads see
					// the tapped category.
					selectedCategoryModel = (StoreCategoryModel) store.getCategoryList().get(currentCategoryPos);
					categoryListView.setVisibility(View.GONE);
					TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
					
					IconLoader.getInstance(3, 0).invalidate();
					// Fertilizers get their own row layout and adapter; every other type uses
					// VirtualItemAdapter.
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
	
    TextView titleTextView = null;
    private boolean categoryShowing = false;
    private StoreCategoryModel selectedCategoryModel=null;

    class FertilizerAdapter extends BaseAdapter
    {
    	
    	private Context context = null;
    	private StoreCategoryModel category = null;
    	HashMap<Button, Integer> VgItemHashMap = new HashMap<Button, Integer>();
    	TextView downloadingText = null;
    	
    	public FertilizerAdapter(Context context, StoreCategoryModel category) 
    	{
    		super();
    		this.context = context;
    		this.category = category;
    		// This title is set before the click listener sets "Fertilizers", so for fertilizers
    		// the listener's text is what stays.
    		titleTextView.setText(category.getName() + "s");
    		// Marks that the item list, not the category list, is now on screen.
    		categoryShowing = false;
    		if(this.category.items != null)
    		{
    			// Sorts in place, ascending by getPosition(), which reorders the shared category
    			// model's items.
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
    				// The cast assumes every item in this adapter is a StoreFertilizer.
    				StoreFertilizer fertilizer = (StoreFertilizer)sm.getVirtualItem(currentKRanchObjectType,category.items.get(position).getVisible_id());
    				if(fertilizer != null)
    				{
    					if(convertView == null)
    					{
    						// The row layout is resolved by name at runtime rather than through
    						// R.layout.
    						convertView =(RelativeLayout) View.inflate(context, context.getResources().getIdentifier("fertilizervirtualitemrow", "layout", context.getPackageName()), null);
    					}
    					TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
    					// A null or empty name hides the name view so its space collapses.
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
    					// INVISIBLE rather than GONE keeps the row height the same when there is
    					// no description.
    					txtDescription.setVisibility(View.INVISIBLE);	
    					if(temp != null)
    					{
    						txtDescription.setVisibility(View.VISIBLE);
    						// On sale, the description is followed by the remaining time on a new
    						// line.
    						if(fertilizer.isSale())
    							txtDescription.setText(temp + "\n" + fertilizer.getTimeLeftString());
    						else
    							txtDescription.setText(fertilizer.getDescription());
    					}
    					
    					
    					TextView txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
    					ImageView imgCurrency = (ImageView) convertView.findViewById(R.id.imgCurrency);
    					TextView salePrice = (TextView) convertView.findViewById(R.id.saletxtPriceFert);
    					// Coins take priority over Rb. When both are zero, the price, currency and
    					// sale views are not updated on this bind.
    					if(fertilizer.getCoins() != 0)
    					{
    						txtPrice.setText(fertilizer.getCoins() + " Coins");
    						imgCurrency.setBackgroundResource(R.drawable.topiconcoins);
    						if(fertilizer.isSale())
    						{
    							salePrice.setVisibility(View.VISIBLE);
    							salePrice.setText(fertilizer.getSalePrice() + " Coins");
    							// The strike-through flag is ORed into the current flags, so
    							// setting it twice is harmless.
    							txtPrice.setPaintFlags(txtPrice.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
    							
    						}
    						else
    						{
    							salePrice.setVisibility(View.GONE);
    							// Rows are recycled, so the strike-through from a sale row has to
    							// be cleared. Otherwise it would carry over to a non-sale item.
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
    					// Server items are cached or downloaded; local items are read from disk.
    					if(fertilizer.isServerItem())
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
		    		    		FetchIconListener iconListener = new FetchIconListener(iconImage, iconSpinner, key,true);
		    		    		// The icon is hidden while the download runs, so only the spinner
		    		    		// shows.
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
		    		    		
		    		    		// Makers fall back to the image of the object id one below when
		    		    		// their own image is missing.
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
		    		    			// Disk reads are cached so later binds of this row skip the
		    		    			// file read.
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
    		    		// The XP value is cast to int, so any fractional part is dropped. A
    		    		// negative value leaves the text from the previous bind.
    		    		if(fertilizer.getXp() >= 0)
    		    			txtXP.setText(" +" + (int)fertilizer.getXp() + " XP");
    						
    					
    		    		// The field is reassigned on every bind, so it points at the last row
    		    		// drawn. The tag carries the position for the click listener.
    		    		buyButton=(Button) convertView.findViewById(R.id.btnBuy);
    		    		buyButton.setTag(Integer.valueOf(position));
    		    		buyButton.setOnClickListener(buyBtnClickListener);
    		    		
    		    	    Button soldOutBtn = (Button) convertView.findViewById(R.id.soldOutFertilizer);
    		  		   // On sale, getLimitedOfferType() is dereferenced directly.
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
    		  			   // Outside a timed sale, the buy button is shown and the sold-out button
    		  			   // is hidden.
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
 * Zero clears every paint flag, which also removes the strike-through.
 */
private int normalTextPaintFlag=0;
private Button spinbtn=null;
}
