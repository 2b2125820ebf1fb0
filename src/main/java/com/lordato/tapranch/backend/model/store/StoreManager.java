/*
 * Holds the loaded store catalogue as a list of StoreModel objects and turns its items into
 * VirtualItem subclasses, choosing the subclass from each store's name and caching the results in
 * a map keyed by type value and item id. Callers fill the public stores list first. They may then
 * call populateAllStores to build every item and the spinner categories up front, and
 * populateBarnHashMap to build the barn item table, while getVirtualItem builds any item missing
 * from the cache on demand. Store positions are found by a case-insensitive name search in
 * getStoreIndexByType, which most lookups go through. A single shared instance holds all this
 * state, plus a lazily created list of featured quests.
 */
package com.lordato.tapranch.backend.model.store;

import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import com.lordato.tapranch.backend.model.barn.BarnItem;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItemCategory;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.TRQuestStatus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Process-wide holder reached through sharedManager; the constructor is private, so the static
 * accessor is the only way to get an instance.
 */
public class StoreManager
{
	/**
	 * Exclusive upper bound for the type values accepted by the dictionary, item and category
	 * lookups, so values 1 to 24 pass; it is also the initial capacity of the stores list.
	 */
	private static final int TOTAL_STORES = 25;
	/**
	 * Created on the first call to sharedManager and kept from then on.
	 */
	private static StoreManager sharedManager = null;
	
	/**
	 * Catalogue in load order; name searches return positions in this list, and getDictionary
	 * reads slot value minus one.
	 */
	public ArrayList<StoreModel> stores = null;

	HashMap<String, String> freeGifts = null;
	/**
	 * Filled by both getVirtualItem and populateAllStores with keys built as type value,
	 * underscore, item visible id, so a type whose value is 3 and item 42 is stored under "3_42".
	 */
	public HashMap<String, VirtualItem> virtualItemMap; // <VirtualItem objType_visibleId, VirtualItem>
	/**
	 * Stays null until populateBarnHashMap finds a store named Barn; each such call replaces it
	 * with a new map.
	 */
	public HashMap<Integer, BarnItem> barnsList;
	
	/**
	 * Only populateAllStores writes here, and only for categories of the store named Spinner, with
	 * keys made of type value, underscore and category name.
	 */
	private HashMap<String, VirtualItemCategory> categoryMap; //Category Spinner Map
	/**
	 * Null until the first setFeaturedQuest call.
	 */
	private ArrayList<StoreQuest> featuredQuests;
	
	private StoreManager()
	{
		// The capacity is only a hint; the list starts empty and is filled by callers.
		stores = new ArrayList<StoreModel>(TOTAL_STORES);
		// An initial capacity of 300 lets the cache grow to a few hundred entries before
		// rehashing.
		virtualItemMap = new HashMap<String, VirtualItem>(300);
		categoryMap = new HashMap<String, VirtualItemCategory>();
	}
	
	public static StoreManager sharedManager() 
	{
		if (sharedManager == null)
			sharedManager = new StoreManager();
		return sharedManager;
	}
	
	/**
	 * Maps a type value v to list slot v - 1, so value 1 reads slot 0; values at or below 0, or at
	 * or above 25, return null instead of reading the list.
	 */
	public StoreModel getDictionary(KRanchObjectType storeType) 
	{ 	
		if (storeType.value() > 0 && storeType.value() < TOTAL_STORES)
		{
			return stores.get(storeType.value() - 1);		
		} 
		else 
		{
			return null;
		}
	}
	
	/**
	 * Replaces slot value minus one only when that slot already holds the given object; type
	 * values out of range change nothing.
	 */
	public void setDictionary(KRanchObjectType storeType , StoreModel dictionary) 
	{
		if (storeType.value() > 0 && storeType.value() < TOTAL_STORES)
		{
			if (stores.get(storeType.value() - 1) == dictionary) 
			{
				stores.set(storeType.value() - 1, dictionary);
			}	
		}
	}
	
	/**
	 * Only visible id 1 is recognised, returning the crop type; any other id gives null.
	 */
	public KRanchObjectType getStoreType(StoreModel storeModel)
	{
		KRanchObjectType objType = null;
		
		switch(storeModel.getVisible_id())
		{
		case 1:
			objType = KRanchObjectType.kRanchObjectCrop;
			break;
		default:
			objType = null;
		}			    
		    
		return objType;
	}
	
	/**
	 * Translates a stored status byte: 1 to 5 map to not started, accepted, completed, reward
	 * claimed and dropped, and any other tag, such as 0 or 6, falls back to not started.
	 */
	public TRQuestStatus getQuestStatus(byte status_tag)
	{
		TRQuestStatus questStatus;
		
		switch (status_tag)
		{
			case 1:
				questStatus = TRQuestStatus.TR_QUEST_NOTSTARTED;
				break;
			case 2:
				questStatus = TRQuestStatus.TR_QUEST_ACCEPTED;
				break;
			case 3:
				questStatus = TRQuestStatus.TR_QUEST_COMPLETED;
				break;
			case 4:
				questStatus = TRQuestStatus.TR_QUEST_REWARD_CLAIMED;
				break;
			case 5:
				questStatus = TRQuestStatus.TR_QUEST_DROPED;
				break;
			default:
				questStatus = TRQuestStatus.TR_QUEST_NOTSTARTED;
				break;
		}
		
		return questStatus;
	}
	
	/**
	 * The cases cover indexes 0 to 21 and 23, listed out of order, so 22, negatives and anything
	 * above 23 keep the initial None value.
	 */
	public KRanchObjectType getObjectAgainstIndex(int index)
	{
	  KRanchObjectType storeType = KRanchObjectType.kRanchObjectNone;
	  switch(index)
	  {
	  case 0:
		  storeType = KRanchObjectType.kRanchObjectNone;
		  break;
	  case 1:
		  storeType = KRanchObjectType.kRanchObjectCrop;
		  break;
	  case 2:
		  storeType = KRanchObjectType.kRanchObjectTree;
		  break;
	  case 3:
		  storeType = KRanchObjectType.kRanchObjectDecoration;
		  break;
	  case 4:
		  storeType = KRanchObjectType.kRanchObjectAnimal;
		  break;
	  case 23:
		  storeType = KRanchObjectType.kRanchObjectSpinner;
		  break;
	  case 5:
		  storeType = KRanchObjectType.kRanchObjectMaker;
		  break;
	  case 6:
		  storeType = KRanchObjectType.kRanchObjectBuilding;
		  break;
	  case 7:
		  storeType = KRanchObjectType.kRanchObjectHelper;
		  break;
	  case 8:
		  storeType = KRanchObjectType.kRanchObjectFertilizer;
		  break;
	  case 9:
		  storeType = KRanchObjectType.kRanchObjectBarnItem;
		  break;
	  case 10:
		  storeType = KRanchObjectType.kRanchObjectGreenhouse;
		  break;
	  case 11:
		  storeType = KRanchObjectType.kRanchObjectExpand;
		  break;
	  case 13:
		  storeType = KRanchObjectType.kRanchObjectQuest;
		  break;
	  case 21:
		  storeType = KRanchObjectType.kRanchObjectPetQuest;
		  break;
	  case 14:
		  storeType = KRanchObjectType.kRanchObjectCloud;
		  break;
	  case 15:
		  storeType = KRanchObjectType.kRanchObjectReadyProduct;
		  break;
	  case 16:
		  storeType = KRanchObjectType.kRanchObjectAutoharvest;
		  break;
	  case 17:
		  storeType = KRanchObjectType.kRanchObjectGift;
		  break;
	  case 18:
		  storeType = KRanchObjectType.kRanchObjectGarden;
		  break;
	  case 19:
		  storeType = KRanchObjectType.kRanchObjectGiftCard;
		  break;
	  case 20:
		  storeType = KRanchObjectType.kRanchObjectPet;
		  break;
	  case 12:
		  storeType = KRanchObjectType.kRanchObjectAutomation;
		  break;
	  }
	  
	  return storeType;  
	}
	
	/**
	 * Returns the position of the first store whose name matches the name tied to the type,
	 * ignoring case, or -1 when the type has no name here or no store carries it.
	 */
	public int getStoreIndexByType(KRanchObjectType objType)
	{
		int retValue = -1;
		int storesSize = stores.size();
		switch(objType)
		{
		case kRanchObjectNone:
		{
			retValue = -1;				      
		}
			break;
		// Crop items live in the store named Seed, not Crop.
		case kRanchObjectCrop:
		{
			for (int i=0; i<storesSize; i++)
			{
				StoreModel storeModelTemp = stores.get(i);
				if (storeModelTemp.getName().equalsIgnoreCase("Seed"))
				{
					return i;
				}
			}
		}
			break;
		case kRanchObjectTree:
		{
			for (int i=0; i<storesSize; i++)
			{
				StoreModel storeModelTemp = stores.get(i);
				if (storeModelTemp.getName().equalsIgnoreCase("Tree"))
				{
					return i;
				}
			}
		}
			break;
		case kRanchObjectDecoration:
		{
			for (int i=0; i<storesSize; i++)
			{
				StoreModel storeModelTemp = stores.get(i);
				if (storeModelTemp.getName().equalsIgnoreCase("Decoration"))
				{
					return i;
				}
			}
		}
			break;
		case kRanchObjectAnimal:
		{
			for (int i=0; i<storesSize; i++)
			{
				StoreModel storeModelTemp = stores.get(i);
				if (storeModelTemp.getName().equalsIgnoreCase("Animal"))
				{
					return i;
				}
			}
		}
			break;
		case kRanchObjectMaker:
		{
			for (int i=0; i<storesSize; i++)
			{
				StoreModel storeModelTemp = stores.get(i);
				if (storeModelTemp.getName().equalsIgnoreCase("Maker"))
				{
					return i;
				}		
			}
		}
		break;
		case kRanchObjectBuilding:
		{
			for (int i=0; i<storesSize; i++)
			{
				StoreModel storeModelTemp = stores.get(i);
				if (storeModelTemp.getName().equalsIgnoreCase("Building"))
				{
					return i;
				}
			}
		}
		break;
		case kRanchObjectHelper:
		{
			for (int i=0; i<storesSize; i++)
			{
				StoreModel storeModelTemp = stores.get(i);
				if (storeModelTemp.getName().equalsIgnoreCase("Helper"))
				{
					return i;
				}
			}
		}
		break;
		case kRanchObjectFertilizer:
		{
			for (int i=0; i<storesSize; i++)
			{
				StoreModel storeModelTemp = stores.get(i);
				if (storeModelTemp.getName().equalsIgnoreCase("Fertilizer"))
				{
					return i;
				}
			}
		}
		break;
		// Barn items are looked up under the store name Barn.
		case kRanchObjectBarnItem:
		{
			for (int i=0; i<storesSize; i++)
			{
				StoreModel storeModelTemp = stores.get(i);
				if (storeModelTemp.getName().equalsIgnoreCase("Barn"))
				{
					return i;
				}
			}
		}
		break;
		// Greenhouse and garden share the Building store, so both return the same position as
		// kRanchObjectBuilding.
		case kRanchObjectGreenhouse:
		case kRanchObjectGarden:
		{
			for (int i=0; i<storesSize; i++)
			{
				StoreModel storeModelTemp = stores.get(i);
				if (storeModelTemp.getName().equalsIgnoreCase("Building"))
				{
					return i;
				}
			}
		}
		break;
		case kRanchObjectExpand:
		{
			for (int i=0; i<storesSize; i++)
			{
				StoreModel storeModelTemp = stores.get(i);
				if (storeModelTemp.getName().equalsIgnoreCase("Expand"))
				{
					return i;
				}
			}
		}
		break;
		case kRanchObjectQuest:
		{
			for (int i=0; i<storesSize; i++)
			{
				StoreModel storeModelTemp = stores.get(i);
				if (storeModelTemp.getName().equalsIgnoreCase("Quest"))
				{
					return i;
				}	
			}
		}
		break;
		case kRanchObjectCloud:
		{
			for (int i=0; i<storesSize; i++)
			{
				StoreModel storeModelTemp = stores.get(i);
				if (storeModelTemp.getName().equalsIgnoreCase("Cloud"))
				{
					return i;
				}	
			}
		}
		break;
		// The store name here is the plural ReadyProducts.
		case kRanchObjectReadyProduct:
		{
			for (int i=0; i<storesSize; i++)
			{
				StoreModel storeModelTemp = stores.get(i);
				if (storeModelTemp.getName().equalsIgnoreCase("ReadyProducts"))
				{
					return i;
				}	
			}
		}
		break;
		case kRanchObjectAutoharvest:
		{
			for (int i=0; i<storesSize; i++)
			{
				StoreModel storeModelTemp = stores.get(i);
				if (storeModelTemp.getName().equalsIgnoreCase("Autoharvest"))
				{
					return i;
				}	
			}
		}
		break;
		case kRanchObjectCurrency:
		{
			for (int i=0; i<storesSize; i++)
			{
				StoreModel storeModelTemp = stores.get(i);
				if (storeModelTemp.getName().equalsIgnoreCase("Currency"))
				{
					return i;
				}	
			}
		}
		break;
		case kRanchObjectSpinner:
		{
			for (int i=0; i<storesSize; i++)
			{
				StoreModel storeModelTemp = stores.get(i);
				if (storeModelTemp.getName().equalsIgnoreCase("Spinner"))
				{
					return i;
				}	
			}
		}
		break;
		}
		
		// Reached for None, for types with no case above such as gift, pet or automation, and when
		// no store name matched; all of these give -1.
		return retValue;	
	}
	
	/**
	 * Builds barnsList from every item in every category of the Barn store, keyed by item visible
	 * id; getBarnItem depends on this having run.
	 */
	public void populateBarnHashMap() 
	{ 
		int storeIndex = getStoreIndexByType(KRanchObjectType.kRanchObjectBarnItem);
		
		// When no Barn store exists, the earlier map, or null, stays in place.
		if(storeIndex >= 0)
		{
			StoreModel barnStoreModel = stores.get(storeIndex);
		
			int lengthOfCategories = barnStoreModel.getCategoryList().size();	
			
			// A new map is made on each call, so items dropped from the catalogue do not linger
			// from an earlier run.
			barnsList = new HashMap<Integer, BarnItem>();
			
			for(int j=0; j<lengthOfCategories; j++)
			{
				StoreCategoryModel categoryModel = barnStoreModel.getCategoryList().get(j);
				
				ArrayList<IStoreItemModel> items = categoryModel.items;
				
				int lengthOfItems = items.size(); 
				
				for (int k=0; k<lengthOfItems; k++)
				{						
					IStoreItemModel barnModel = items.get(k);
	
	                BarnItem barn = new BarnItem(); 
					
					barn.setBarnId(barnModel.getVisible_id());
					barn.setName(barnModel.getName());
					barn.setStoreId(barnModel.getStoreVisibleId());
					
					try 
					{
						// The coin sell price is truncated to int, so 12.9 coins gives 12; on any
						// exception the error is logged and the unit price keeps its BarnItem
						// default.
						barn.setUnitPrice((int)barnModel.getSellPrice().getFloatValue("coins"));
					} catch (Exception e) {
						Log.e(StoreManager.class.getName(), e);
					}
					
					// Items that share a visible id across categories overwrite each other, so the
					// last one read wins.
					barnsList.put(barn.getBarnId(), barn);	
				}		
			}
		}
	}
	
	/**
	 * Returns null for an unknown id; needs populateBarnHashMap first, since barnsList is null
	 * until then.
	 */
	public BarnItem getBarnItem(int barnId)
	{
		return barnsList.get(barnId);
	}
	
	/**
	 * Scans categories in list order and returns the first item with the id, or null when no
	 * category has it; the store type argument is not consulted.
	 */
	private IStoreItemModel getItemStoreByIDandType(StoreModel storeModel, KRanchObjectType storeType, int itemId)
	{
		IStoreItemModel itemModel = null;
		
		int lengthOfCategories = storeModel.getCategoryList().size();
		
		for(int j=0; j<lengthOfCategories; j++)
		{
			StoreCategoryModel categoryModel = storeModel.getCategoryList().get(j);
		
			// The id is narrowed to short, so ids above 32767 wrap around, with 32768 becoming
			// -32768.
			itemModel = categoryModel.getStoreItemModel((short)itemId);
			
			if (itemModel != null)
			{
				return itemModel;
			}
		}	
		
		return itemModel;
	}
	
	/**
	 * Returns the cached item for the type and id, or builds, caches and returns one from the
	 * store that getStoreIndexByType picks for the type.
	 */
	public VirtualItem getVirtualItem(KRanchObjectType storeType, int itemId)
	{
		// An empty catalogue, a type value outside 1 to 24, and item id 0 all give null before any
		// lookup.
		if(stores.size() == 0)
			return null;
		
		if(storeType.value() < 1 || storeType.value() >= TOTAL_STORES)
			return null;

		if(itemId == 0)
			return null;
		
		// Uses the same key format as populateAllStores, so items built there are found here
		// without a rebuild.
		VirtualItem retValue = virtualItemMap.get(storeType.value() + "_" + itemId);

		if (retValue == null)
		{
			//Get the store model needed
			int storeIndex = getStoreIndexByType(storeType);
			
			StoreModel storeModel = stores.get(storeIndex);
			
			//Get the store item model required
			IStoreItemModel itemModel = getItemStoreByIDandType(storeModel, storeType, itemId);
		
			//Create the virtual item required & return it
			if(storeModel.getName().equalsIgnoreCase("Seed") && itemModel != null)
			{
				StoreCrop storeCrop = new StoreCrop(itemModel);
				retValue = storeCrop;
			}
			else
				if(storeModel.getName().equalsIgnoreCase("Tree") && itemModel != null)
				{
					StoreTree storeTree = new  StoreTree(itemModel);
					retValue = storeTree;
				}
				else
					if(storeModel.getName().equalsIgnoreCase("Decoration") && itemModel != null)
					{
						StoreDecoration storeDecoration = new  StoreDecoration(itemModel);
						retValue = storeDecoration;
					}
		
					else
						if(storeModel.getName().equalsIgnoreCase("Building") && itemModel != null)
						{
							StoreBuilding storeBuilding = new StoreBuilding(itemModel);
							retValue = storeBuilding;
						}
						else 
							if(storeModel.getName().equalsIgnoreCase("Expand") && itemModel != null)
							{
								StoreExpand storeExpand = new StoreExpand(itemModel);
								
								retValue = storeExpand;			
							}
						else 
							if(storeModel.getName().equalsIgnoreCase("Cloud") && itemModel != null)
							{
								StoreCloud storeCloud = new StoreCloud(itemModel);
								
								retValue = storeCloud;			
							}
						else
							 if(storeModel.getName().equalsIgnoreCase("Quest") && itemModel != null)
							 {
								 // Built with the flags false, false here, while populateAllStores
								 // passes false, true for the same item.
								 StoreQuest storeQuest = new StoreQuest(itemModel,false,false);
									
								 retValue = storeQuest;			
							 }
						else
							if((storeModel.getName().equalsIgnoreCase("Animal") || storeModel.getName().equalsIgnoreCase("Maker")) && itemModel != null)
							{
								StoreBuilder storeBuilder = new StoreBuilder(itemModel);
									
								retValue = storeBuilder;			
							}
						else
							if(storeModel.getName().equalsIgnoreCase("Fertilizer") && itemModel != null)
							{
								StoreFertilizer storeFertilizer = new StoreFertilizer(itemModel);
								
								retValue = storeFertilizer;
							} 
						else
							if(storeModel.getName().equalsIgnoreCase("Barn") && itemModel != null)
							{
								// Barn items come back as a plain VirtualItem, kept on a fresh
								// BarnItem that is not added to barnsList.
								BarnItem barn = new BarnItem();
								barn.cachedVirtualItem = new VirtualItem(itemModel);
								
								retValue = barn.cachedVirtualItem;
							}
						else
							if(storeModel.getName().equalsIgnoreCase("Helper") && itemModel != null)
							{
								StoreAutomation storeFertilizer = new StoreAutomation(itemModel);
								
								// Automation points come from the trimmed _operations attribute; a
								// value that fails to parse sets 0, and a missing attribute leaves
								// the StoreAutomation default.
								String str = itemModel.getAttribute("_operations");
								
								if (str != null) 
								{
									try
									{
										storeFertilizer.setAutomationPoints(Integer.parseInt(str.trim()));
									}
									catch (Exception e)	
									{
										storeFertilizer.setAutomationPoints(0);
									}
								}
								
								retValue = storeFertilizer;
							}
						else
							if(storeModel.getName().equalsIgnoreCase("Spinner") && itemModel != null)
							{
								StoreSpinnerItem storeSpinnerItem  = new StoreSpinnerItem(itemModel);
								retValue = storeSpinnerItem;
							}
						
					// Only non-null results are cached, so a missing item, or a store name with no
					// branch above such as Autoharvest, is looked up again on every call; the key
					// uses the requested type value, so a greenhouse request is cached apart from
					// the Building entry.
					if (retValue != null)
						virtualItemMap.put(storeType.value() + "_" + itemId , retValue);
		}
		
		return retValue;
	}

	/**
	 * Eagerly builds and caches every item of every store except Barn, and registers each Spinner
	 * category in categoryMap, so later getVirtualItem and getCategory calls find them ready.
	 */
	public void populateAllStores()
	{
		int storesSize = stores.size();
		// Set for each item from the store name and reused for the cache key; for a store name
		// with no branch it keeps its last value, but nothing is stored because retValue stays
		// null.
		KRanchObjectType storeType = null;
		
		for (int i=0; i<storesSize; i++)
		{
			StoreModel storeModel = stores.get(i);
			
			// Barn items are handled separately by populateBarnHashMap.
			if (storeModel.getName().equalsIgnoreCase("Barn"))
				continue;
			
			int lengthOfCategories = storeModel.getCategoryList().size();
		
			for(int j = 0; j < lengthOfCategories; j++)
			{
				StoreCategoryModel categoryModel = storeModel.getCategoryList().get(j);
				
				//Category Object 
				if(storeModel.getName().equalsIgnoreCase("Spinner") && categoryModel != null)
				{					
					StoreSpinnerCategory storeSpinnerCategory = new StoreSpinnerCategory(categoryModel);
					storeType = KRanchObjectType.kRanchObjectSpinner;					
					// Category names are used as they are in the key, so getCategory must pass the
					// exact name, case included.
					categoryMap.put(storeType.value() + "_" + categoryModel.getName() , storeSpinnerCategory);
				}	
				
				for(int k = 0; k < categoryModel.items.size();k++)
				{
					VirtualItem retValue = null;
					IStoreItemModel itemModel = categoryModel.items.get(k);
					
					// Null entries in a category's item list are skipped.
					if (itemModel == null)
						continue;
					
					if(storeModel.getName().equalsIgnoreCase("Seed") && itemModel != null)
					{
						storeType = KRanchObjectType.kRanchObjectCrop;				
					
						// Items already in the cache, whether from an earlier run or from
						// getVirtualItem, are left as they are and not rebuilt.
						retValue = virtualItemMap.get(storeType.value() + "_" + itemModel.getVisible_id());						
	
						if (retValue != null)
						{
							continue;
						}
						
						StoreCrop storeCrop = new StoreCrop(itemModel);
						retValue = storeCrop;
					}
					else
						if(storeModel.getName().equalsIgnoreCase("Tree") && itemModel != null)
						{
							storeType = KRanchObjectType.kRanchObjectTree;				
						
							retValue = virtualItemMap.get(storeType.value() + "_" + itemModel.getVisible_id());						
		
							if (retValue != null)
							{
								continue;
							}
							
							StoreTree storeTree = new  StoreTree(itemModel);
							retValue = storeTree;

						}
				else
					if(storeModel.getName().equalsIgnoreCase("Decoration") && itemModel != null)
					{
						storeType = KRanchObjectType.kRanchObjectDecoration;				
					
						retValue = virtualItemMap.get(storeType.value() + "_" + itemModel.getVisible_id());						
	
						if (retValue != null)
						{
							continue;
						}
						
						StoreDecoration storeDecoration = new  StoreDecoration(itemModel);
						retValue = storeDecoration;
						
					}
				else
					if(storeModel.getName().equalsIgnoreCase("Building") && itemModel != null)
					{
						storeType = KRanchObjectType.kRanchObjectBuilding;				
					
						retValue = virtualItemMap.get(storeType.value() + "_" + itemModel.getVisible_id());						
	
						if (retValue != null)
						{
							continue;
						}
						
						StoreBuilding storeBuilding = new StoreBuilding(itemModel);
						retValue = storeBuilding;
					}
					else 
						if(storeModel.getName().equalsIgnoreCase("Expand") && itemModel != null)
						{
							storeType = KRanchObjectType.kRanchObjectExpand;				
						
							retValue = virtualItemMap.get(storeType.value() + "_" + itemModel.getVisible_id());						
		
							if (retValue != null)
							{
								continue;
							}
							
							StoreExpand storeExpand = new StoreExpand(itemModel);
							retValue = storeExpand;					
						}
					else 
						if(storeModel.getName().equalsIgnoreCase("Cloud") && itemModel != null)
						{
							storeType = KRanchObjectType.kRanchObjectCloud;				
						
							retValue = virtualItemMap.get(storeType.value() + "_" + itemModel.getVisible_id());						
		
							if (retValue != null)
							{
								continue;
							}
							
							StoreCloud storeCloud = new StoreCloud(itemModel);
							retValue = storeCloud;							
						}
					else
						 if(storeModel.getName().equalsIgnoreCase("Quest") && itemModel != null)
						 {
							 storeType = KRanchObjectType.kRanchObjectQuest;				
						
							 retValue = virtualItemMap.get(storeType.value() + "_" + itemModel.getVisible_id());						
		
							 if (retValue != null)
							 {
								 continue;
							 }
							
							 StoreQuest storeQuest = new StoreQuest(itemModel,false,true);
							 retValue = storeQuest;							
						 }
					else
						if((storeModel.getName().equalsIgnoreCase("Animal") || storeModel.getName().equalsIgnoreCase("Maker")) 
								&& itemModel != null) {
							
							// Animal and Maker share the builder class but get distinct cache keys
							// through their own type values.
							if(storeModel.getName().equalsIgnoreCase("Animal"))
								storeType = KRanchObjectType.kRanchObjectAnimal;
							else
								storeType = KRanchObjectType.kRanchObjectMaker;
							
							retValue = virtualItemMap.get(storeType.value() + "_" + itemModel.getVisible_id());						
		
							if (retValue != null)
							{
								continue;
							}
							
							StoreBuilder storeBuilder = new StoreBuilder(itemModel);
							retValue = storeBuilder;
							
							
						}
					else
						if(storeModel.getName().equalsIgnoreCase("Fertilizer") && itemModel != null)
						{
							storeType = KRanchObjectType.kRanchObjectFertilizer;				
						
							retValue = virtualItemMap.get(storeType.value() + "_" + itemModel.getVisible_id());						
		
							if (retValue != null)
							{
								continue;
							}
							
							StoreFertilizer storeFertilizer = new StoreFertilizer(itemModel);
							retValue = storeFertilizer;
							
							
						} 
					else
						if(storeModel.getName().equalsIgnoreCase("Helper") && itemModel != null)
						{
							storeType = KRanchObjectType.kRanchObjectHelper;				
						
							retValue = virtualItemMap.get(storeType.value() + "_" + itemModel.getVisible_id());						
		
							if (retValue != null)
							{
								continue;
							}
						
							StoreAutomation storeFertilizer = new StoreAutomation(itemModel);
						
							String str = itemModel.getAttribute("_operations");
							
							if (str != null) 
							{
								try
								{
									storeFertilizer.setAutomationPoints(Integer.parseInt(str.trim()));
								}
								catch (Exception e)	
								{
									storeFertilizer.setAutomationPoints(0);
								}
							}
									
							retValue = storeFertilizer;					
						}
					else
						if(storeModel.getName().equalsIgnoreCase("Spinner") && itemModel != null)
						{
							storeType = KRanchObjectType.kRanchObjectSpinner;				
						
							retValue = virtualItemMap.get(storeType.value() + "_" + itemModel.getVisible_id());						
	
							if (retValue != null)
							{
								continue;
							}
							
							StoreSpinnerItem storeSpinnerItem  = new StoreSpinnerItem(itemModel);
							retValue = storeSpinnerItem;
						}
						
					// The key uses the item's visible id, matching the item id that callers pass
					// to getVirtualItem.
					if (retValue != null)
						virtualItemMap.put(storeType.value() + "_" + itemModel.getVisible_id() , retValue);
				}
			}
		}
	}
	
	/**
	 * Returns the live list, or null when no quest has been added yet.
	 */
	public ArrayList<StoreQuest> getFeaturedQuestArray()
	{
		return featuredQuests;
	}
	
	/**
	 * Appends without checking for duplicates; the list is created on first use.
	 */
	public void setFeaturedQuest(StoreQuest quest)
	{
		if(featuredQuests == null)
			featuredQuests = new ArrayList<StoreQuest>();
		
		featuredQuests.add(quest);
	}
	
	/**
	 * Linear search returning the first featured quest whose object id equals storeId, or null
	 * when none matches or the list was never created.
	 */
	public StoreQuest getFeaturedQuestForStoreId(int storeId)
	{
		if (featuredQuests != null)
		{
			int featuredQuestCount = featuredQuests.size();
			StoreQuest fQuest;
			for (int j = 0; j < featuredQuestCount; ++ j)
			{
				fQuest = featuredQuests.get(j);
				if(fQuest.getObjectId() == storeId)
					return fQuest;
			}
			
			return null;
		}
		else
			return null;
		
	}
	
	/**
	 * Returns the first category in the type's store with the given visible id, or null when none
	 * has it.
	 */
	public StoreCategoryModel getCategoryByVisibleId(KRanchObjectType storeType , short visibleId)
	{
		StoreCategoryModel categoryModel =  null;
		int index = getStoreIndexByType(storeType);
		
		StoreModel storeModel = stores.get(index);
		
		for (int k=0; k< storeModel.categoryList.size(); k++)
		{
			StoreCategoryModel m = storeModel.categoryList.get(k);
			if(m.getVisible_id() == visibleId)
			{
				return m;
			}
		}
		
		return categoryModel;
	}
	
	/**
	 * Only spinner categories are ever placed in categoryMap, so other types return null; a lookup
	 * needs populateAllStores to have run and must pass the same type value and the exact category
	 * name.
	 */
	public VirtualItemCategory  getCategory(KRanchObjectType storeType,String categoryName)
	{
		if(stores.size() == 0)
			return null;
		
		// The same range guard as getVirtualItem, applied before the map lookup.
		if(storeType.value() < 1 || storeType.value() >= TOTAL_STORES)
			return null;
		
		
		VirtualItemCategory vic = categoryMap.get(storeType.value() + "_" + categoryName);
	
		VirtualItemCategory retValue=null;
		
		if(vic==null)
		{	
				retValue = null;
		}
		else
			retValue = vic;
		
		return retValue;
	}
}
