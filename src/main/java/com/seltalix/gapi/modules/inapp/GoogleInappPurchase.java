/*
 * Maps a billing product id back to the currency pack it buys and passes the resulting order to
 * the core engine to be credited. A single shared instance holds the store, which must have bucks
 * at category 0 and coins at category 1.
 */
package com.seltalix.gapi.modules.inapp;

import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreItemModel;
import com.seltalix.gapi.storemodel.StoreModel;

public class GoogleInappPurchase
{
	private StoreModel store = null;
	
	private static GoogleInappPurchase inappPurchase = null;
	
	private GoogleInappPurchase(StoreModel store)
	{
		this.store = store;
	}
	
	/**
	 * Only the first call's store is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static GoogleInappPurchase getInstance(StoreModel store)
	{
		if(inappPurchase == null)
		{
			inappPurchase = new GoogleInappPurchase(store);
		}
		return inappPurchase;
	}
	
	/**
	 * Searches bucks first and then coins for an item whose description equals productID ignoring
	 * case; returns null when neither category matches.
	 */
	public PurchasedOrder getPurchaseOrderAgainstProductID(String productID)
	{
		StoreCategoryModel bucksCategory = store.categoryList.get(0);
		StoreCategoryModel coinsCategory = store.categoryList.get(1);
		
		int size = bucksCategory.items.size();
		
		for(int i = 0; i < size; i++)
		{
			StoreItemModel virtualItem = (StoreItemModel)bucksCategory.items.get(i);
			CurrencyVirtualItem cvi = new CurrencyVirtualItem(virtualItem);
			if(cvi.getDescription().equalsIgnoreCase(productID))
			{
				float dollarPrice = 0;
				try
				{
					// The price key is the active bucket plus "_inapp", for example
					// "default_inapp"; any exception leaves the price at 0.
					dollarPrice = virtualItem.getBuyPrice().getFloatValue(cvi.getActive_bucket() + "_inapp");
				}
				catch(Exception e)
				{
					
				}
				// Bonus items award their bonus points; other items parse "_rewardpoints", which
				// throws NumberFormatException if it is not an integer.
				if (cvi.isBonus())
					return new PurchasedOrder("bucks", cvi.getBonusPoints(), dollarPrice);
				else
					return new PurchasedOrder("bucks", Integer.parseInt(cvi.getAttribute("_rewardpoints")), dollarPrice);
			}
		}
		size = coinsCategory.items.size();
		
		for(int i = 0; i < size; i++)
		{
			StoreItemModel virtualItem = (StoreItemModel)coinsCategory.items.get(i);
			CurrencyVirtualItem cvi = new CurrencyVirtualItem(virtualItem);
			if(cvi.getDescription().equalsIgnoreCase(productID))
			{
				float dollarPrice = 0;
				try
				{
					dollarPrice = cvi.getBuyPrice().getFloatValue(cvi.getActive_bucket() + "_inapp");
				}
				catch(Exception e)
				{
					
				}
				if (cvi.isBonus())
					return new PurchasedOrder("coins", cvi.getBonusPoints(), dollarPrice);
				else
					return new PurchasedOrder("coins", Integer.parseInt(cvi.getAttribute("_rewardpoints")), dollarPrice);
			}
		}
		
		return null;
	}
	
	/**
	 * Crediting is delegated to the engine's in-app data manager.
	 */
	public void awardCurrency(PurchasedOrder purchasedOrder)
	{
		GapiCoreEngine coreEngine = GapiCoreEngine.getInstance();
		coreEngine.getGoogleInAppDataManager().awardCurrency(purchasedOrder);
	}

}
