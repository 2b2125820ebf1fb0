/*
 * Keeps one player's ranch: placed objects in per-kind maps keyed by database object id, plus a
 * storage inventory keyed first by object-type value and then by store id. Buying, selling,
 * storing and gifting each change these maps, write the matching rows through DatabaseInterface,
 * and adjust coins, ranch bucks and xp on GameState's current user. Several methods act on the
 * current user's ranch from GameState rather than on this instance, so the two are expected to be
 * the same object. Quest start checks go through QuestManager's quest and operation caches. Asset
 * checks compare each server item's zip key with a local item.key file before queuing downloads.
 */
package com.lordato.tapranch.backend.model.ranch;

import android.content.SharedPreferences;

import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloader;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloaderListener;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.lordato.tapranch.RanchActivity;
import com.lordato.tapranch.UI.TRDialogManager;
import com.lordato.tapranch.UI.TRDialogNotificationListener;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;
import com.lordato.tapranch.backend.model.QuestManager;
import com.lordato.tapranch.backend.model.User;
import com.lordato.tapranch.backend.model.barn.BarnCollectedItem;
import com.lordato.tapranch.backend.model.store.StoreExpand;
import com.lordato.tapranch.backend.model.store.StoreGift;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.backend.model.store.StorePetQuest;
import com.lordato.tapranch.backend.model.store.StoreQuest;
import com.lordato.tapranch.backend.model.virtualitem.TRQuestOperation;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItemCategory;
import com.lordato.tapranch.backend.sharedpreferences.SharedPreferenceManager;
import com.lordato.tapranch.flurry.FlurryHandler;
import com.lordato.tapranch.global.KMessageType;
import com.lordato.tapranch.global.KOperationType;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Message;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.global.TRInventoryType;
import com.lordato.tapranch.global.TRPoint;
import com.lordato.tapranch.global.TRQuestOperationType;
import com.lordato.tapranch.global.TRQuestStatus;
import com.lordato.tapranch.global.TRSize;
import com.lordato.tapranch.util.Util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;

/**
 * Mutable and not synchronized; maps, counters and database rows are updated in separate steps
 * with no rollback, so callers keep them consistent by calling these methods in order.
 */
public class Ranch{

	//DB Key Fields
	private int rid;
	
	
	//Ranch Objects.
	private HashMap<Integer, RanchCrop> ranchCrops;
	/**
	 * Each placed-object map is keyed by the id DatabaseInterface returned on insert, so a key
	 * always matches the row that addRanchObject and deleteRanchObject touch.
	 */
	private HashMap<Integer, RanchDecoration> ranchDecorations;
	private HashMap<Integer, RanchBuilding> ranchBuildings;
	/**
	 * Animals, makers and pets are all written with addRanchBuilder and removed with
	 * deleteBuilder, but each kind is held in its own map.
	 */
	private HashMap<Integer, RanchBuilder> ranchAnimals;
	private HashMap<Integer, RanchTree> ranchTrees;
	private HashMap<Integer, RanchBuilder> ranchMakers;
	private HashMap<Integer, RanchFertilizer> ranchFertilizers;
	/**
	 * addRanchObject stores the only cloud under key 0 and merges later clouds into it, so this
	 * map is looked up by 0 and not by database id.
	 */
	private HashMap<Integer, RanchCloud> ranchClouds;
	/**
	 * Values are created as RanchPet but kept here as plain RanchObject.
	 */
	private HashMap<Integer, RanchObject> ranchPets;
	/**
	 * Keyed by the pet quest's store id as a decimal string; created lazily by
	 * startPetQuestByStoreId.
	 */
	private HashMap<String, RanchPetQuest> ranchPetQuests;
	private double lastVisited;
	
	//Keyed by object type, then by store id
	private HashMap<String,HashMap<String,List<RanchObject>>> ranchInventory = new HashMap<String,HashMap<String,List<RanchObject>>>();
	
	/**
	 * Uses Integer keys for type value and store id, unlike the String keys of ranchInventory, so
	 * lookups must not mix the two forms.
	 */
	private HashMap<Integer,HashMap<Integer,List<RanchObject>>> giftableInventory = new HashMap<Integer,HashMap<Integer,List<RanchObject>>>();
	
	/**
	 * Plain values set from outside; nothing in this class computes them.
	 */
	private int totalRating;
	private int currentRating;
	
	/**
	 * Compared with 200 by isGiftableInventoryFull.
	 */
	private int giftableInventoryCount = 0;
	/**
	 * Count of objects in simple storage; moveToStorage refuses new objects at 300 and the removal
	 * methods lower it.
	 */
	private int inventoryCount = 0;
	
	/**
	 * Keyed by string; only read and replaced through its getter and setter here.
	 */
	private HashMap<String, RanchPetQuestOperation> petQuestsOperationCache = new HashMap<String, RanchPetQuestOperation>();

	//Add new Ranch Object into Ranch
	public boolean addRanchObject(RanchObject ranchObject, Message m)
	{
		// The store entry supplies the listed price and xp; with no entry all three stay 0 until
		// the default price below.
		VirtualItem v 	= StoreManager.sharedManager().getVirtualItem(ranchObject.getType(), ranchObject.getStoreId());
		int coins		= 0;
		int rc			= 0;
		int xp			= 0;
		if(v!= null){
		coins		= v.getCoins();
		rc			= v.getRc();
		xp			= v.getXp();
		}
		boolean success = false;
		
		KRanchObjectType objType = ranchObject.type;		
		
		//Apply the sale price as needed.
		if((v!= null) && (v.getSalePrice() > 0)){
			// The sale price replaces whichever currency the item is listed in: coins 100 with
			// sale 80 charges 80 coins, while coins 0, rc 5 with sale 3 charges 3 bucks.
			if(coins > 0){
				coins	= v.getSalePrice();
			}else{
				rc		= v.getSalePrice();
			}
		}
		
		//Unknown items get a default coin price.
		if(v== null || v.getObjectId() == 0 )
		{
			// A missing store entry or one with object id 0 costs a flat 15 coins, overriding any
			// listed or sale price.
			coins = 15;
			rc = 0;
		}
		
		// New objects go into user.getRanch(), the current user's ranch, not necessarily this
		// instance.
		User user = GameState.sharedState().getCurrentUser();
		DatabaseInterface db = DatabaseInterface.sharedInterface();
		
		// The user decides whether the purchase is affordable; on refusal nothing is charged,
		// stored or written.
		if (GameState.sharedState().getCurrentUser().isValidPurchase(ranchObject.getStoreId(),objType)) 
		{
			// xp is raised to at least 1 so every successful purchase reports an xp gain.
			if (xp == 0) {
				xp = 1;
			}
			// The larger amount picks the currency; a tie goes to bucks. Coins 15, rc 0 takes 15
			// coins; coins 0, rc 5 takes 5 bucks.
			if(coins>rc)
			{
				GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationSubtractCoins,coins);
			}
			else
			{
				GameState.sharedState().getCurrentUser().updateRanchCoins(KOperationType.kOperationSubtractBucks,rc);
			} 
			
			if(KRanchObjectType.kRanchObjectCrop == ranchObject.type)
			{
				// The database id is assigned to objectId before the map insert so the map key
				// equals the row id.
				ranchObject.objectId = db.addRanchCrop((RanchCrop)ranchObject);
				user.getRanch().getRanchCrops().put(ranchObject.objectId, (RanchCrop)ranchObject);
			}
			else if(KRanchObjectType.kRanchObjectDecoration ==  ranchObject.type)
			{
				ranchObject.objectId = db.addRanchDecoration(((RanchDecoration)ranchObject));
				user.getRanch().getRanchDecorations().put(ranchObject.objectId, (RanchDecoration)ranchObject);
				
					
			}
			else if((KRanchObjectType.kRanchObjectBuilding ==  ranchObject.type) || (KRanchObjectType.kRanchObjectGreenhouse ==  ranchObject.type) || (KRanchObjectType.kRanchObjectGarden ==  ranchObject.type))
			{
				// Buildings, greenhouses and gardens share one map and one insert call; the class
				// of the object decides the delete call in deleteRanchObject.
				ranchObject.objectId = db.addRanchBuilding(((RanchBuilding)ranchObject));
				user.getRanch().getRanchBuildings().put(ranchObject.objectId, (RanchBuilding)ranchObject);
				
				if(ranchObject.type == KRanchObjectType.kRanchObjectGarden){
					// A garden with store id 991329 is also recorded as a free item and the user's
					// free-item state is refreshed.
					if(ranchObject.storeId == 991329){
						DatabaseInterface.sharedInterface().addFreeItem(ranchObject.storeId, KRanchObjectType.kRanchObjectGarden);
						user.updateFreeItems();
					}
	
				}
				
			}
			else if(KRanchObjectType.kRanchObjectTree ==  ranchObject.type)
			{
				((RanchTree)ranchObject).setLastHarvestTime(GameState.sharedState().getServerTime());
				// The harvest clock is set to server time before the insert so the row is written
				// with it.
				ranchObject.objectId = db.addRanchTree(((RanchTree)ranchObject));
				user.getRanch().getRanchTrees().put(ranchObject.objectId, (RanchTree)ranchObject);
			}
			else if(KRanchObjectType.kRanchObjectMaker ==  ranchObject.type)
			{
				// Makers and animals share addRanchBuilder yet land in different maps.
				ranchObject.objectId = db.addRanchBuilder(((RanchBuilder)ranchObject));
				user.getRanch().getRanchMakers().put(ranchObject.objectId, (RanchBuilder)ranchObject);
			}
			else if(KRanchObjectType.kRanchObjectAnimal ==  ranchObject.type)
			{
				ranchObject.objectId = db.addRanchBuilder(((RanchBuilder)ranchObject));
				user.getRanch().getRanchAnimals().put(ranchObject.objectId, (RanchBuilder)ranchObject);
			}
			else if(KRanchObjectType.kRanchObjectFertilizer ==  ranchObject.type)
			{
				RanchFertilizer rf =(RanchFertilizer)ranchObject;
				//Do not update the database here for rain.
				if(rf.isRain()){
					// Rain gets objectId -1 and is neither written nor added to a map; its effect
					// is applied through applyRainFertilizer.
					rf.objectId = -1;
				}else{
					rf.objectId = db.addRanchFertilizer(rf);
					user.getRanch().getRanchFertilizers().put(rf.objectId,rf);
				}
			}
			else if(KRanchObjectType.kRanchObjectCloud ==  ranchObject.type){
				
				// An existing cloud absorbs the new one: totals 120 and 60 become 180 on the cloud
				// at key 0, that row is updated and the new object gets no id.
				if(ranchClouds.size() > 0){
					RanchCloud previousCloud = ranchClouds.get(0);
					previousCloud.setTotalTime(previousCloud.getTotalTime() + ((RanchCloud)ranchObject).getTotalTime());
					db.updateRanchCloud(previousCloud);
				}else{
					ranchObject.objectId = db.addRanchCloud((RanchCloud)ranchObject);
					user.getRanch().getRanchClouds().put(0, (RanchCloud)ranchObject);
				}
				
			}
			else if(KRanchObjectType.kRanchObjectAutoharvest ==  ranchObject.type)
			{
				// Autoharvest objects are never written to the database or added to a map here;
				// the one named "One-click Harvester" also gets objectId -1.
				RanchFertilizer rf =(RanchFertilizer)ranchObject;
				
				//The one-click harvester is not kept in the database.
				if(rf.getName().equals("One-click Harvester")){
					rf.objectId = -1;
				}
				
			}
			else if(KRanchObjectType.kRanchObjectPet == ranchObject.type)
			{
				// Pets are written with addRanchBuilder like animals and makers.
				ranchObject.objectId = db.addRanchBuilder((RanchBuilder) ranchObject);
				user.getRanch().getRanchPets().put(ranchObject.objectId, ranchObject);
			}
			
			// xp is granted after the charge and the insert, for every type that passed the
			// purchase check.
			GameState.sharedState().getCurrentUser().updateXPandLevel(xp);
			m.setType(KMessageType.kMessageSuccess);
			// The message and analytics follow the same currency choice; a purchase with both
			// prices 0 shows only xp and is not logged to Flurry.
			if(coins>rc)
			{
				m.setDescription("-" + coins + " coins" + ", +" + xp + " xp");
				FlurryHandler.logItemPurchased(v,ranchObject.type);
			}
			else if(coins==0 && rc==0)
			{
				m.setDescription("+" + xp + " xp");
			}			
			else
			{
				m.setDescription("-" + rc + " rb, " + "+" + xp + " xp");
				FlurryHandler.logItemPurchased(v,ranchObject.type);
			}
			success = true;
		}
		else 
		{
			// The failure text names the currency the item would have used, by the same
			// coins-versus-rc test.
			m.setType(KMessageType.kMessageFailure);
			if(coins>rc)
			{
				m.setDescription("Not enough coins");
			}
			else
			{
				m.setDescription("Not enough rb");
			}
			success = false;
		}
		return success;
	}
	/**
	 * Builds an object in memory only; objectId stays unset until a caller inserts it through
	 * DatabaseInterface.
	 */
	public RanchObject createRanchObject(KRanchObjectType type,int storeId,TRPoint position)
	{
		RanchObject ranchObject = null;
		// Only the kinds handled below are supported; for any other kind ranchObject stays null
		// before the field assignments.
		if(KRanchObjectType.kRanchObjectCrop == type)
		{
			ranchObject = new RanchCrop();
			((RanchCrop) ranchObject).setIsPolinated(false);
		}
		else if((KRanchObjectType.kRanchObjectAnimal == type) || (KRanchObjectType.kRanchObjectMaker == type))
		{
			ranchObject = new RanchBuilder();
		}
		else if(KRanchObjectType.kRanchObjectDecoration == type)
		{
			ranchObject = new RanchDecoration();
		}
		else if(KRanchObjectType.kRanchObjectBuilding == type)
		{
			ranchObject = new RanchBuilding();
		}
		else if((KRanchObjectType.kRanchObjectGreenhouse == type) || (KRanchObjectType.kRanchObjectGarden == type)){
			// Greenhouses and gardens are both RanchGreenhouse; type and storeId are set before
			// initCrops so it runs with them filled in.
			ranchObject = new RanchGreenhouse();
			((RanchGreenhouse)ranchObject).type = type;
			((RanchGreenhouse)ranchObject).storeId = storeId;
			((RanchGreenhouse)ranchObject).initCrops();
		}
		else if(KRanchObjectType.kRanchObjectTree == type)
		{
			ranchObject = new RanchTree();
			((RanchTree)ranchObject).setLastHarvestTime(GameState.sharedState().getServerTime());
		}
		else if(KRanchObjectType.kRanchObjectFertilizer == type)
		{
			// type and storeId are set ahead of initUsesLeft, and set again below like for every
			// kind.
			ranchObject = new RanchFertilizer();
			ranchObject.type = type;
			ranchObject.storeId = storeId;
			//Uses left starts at the item's total uses
			((RanchFertilizer)ranchObject).initUsesLeft( ((RanchFertilizer)ranchObject).getTotalUses() );
		}
		else if(KRanchObjectType.kRanchObjectCloud == type)
		{
			ranchObject = new RanchCloud();
			((RanchCloud)ranchObject).setTotalTime(0);
		}
		else if(KRanchObjectType.kRanchObjectAutoharvest == type)
		{
			ranchObject = new RanchAutoHarvest();
			ranchObject.type = type;
			ranchObject.storeId = storeId;
			//Uses left starts at the item's total uses
			((RanchAutoHarvest)ranchObject).initUsesLeft( ((RanchAutoHarvest)ranchObject).totalUses() );
		}
		else if(KRanchObjectType.kRanchObjectPet == type)
		{
			ranchObject = new RanchPet();
		}
		ranchObject.type = type;
		ranchObject.storeId = storeId;
		ranchObject.position = position;
		// Decorations and buildings get no creation time; every other kind is stamped with server
		// time.
		if(ranchObject.type!=KRanchObjectType.kRanchObjectDecoration && ranchObject.type!=KRanchObjectType.kRanchObjectBuilding)
		{
			ranchObject.created = GameState.sharedState().getServerTime();
		}
		// Makers, animals and pets all get builder inputs, so RanchPet is handled as a
		// RanchBuilder here.
		if((ranchObject.type == KRanchObjectType.kRanchObjectMaker) || (ranchObject.type == KRanchObjectType.kRanchObjectAnimal) || (ranchObject.type == KRanchObjectType.kRanchObjectPet))
		{
			((RanchBuilder)ranchObject).initBuilderInputs();
		}
		return ranchObject;
	}
	
	
	/**
	 * Sells a placed object: coins are credited first, then the object leaves its map and its row
	 * is deleted, and it is always recorded as sold.
	 */
	public void deleteRanchObject(RanchObject ranchObject,Message m)
	{
		
		// Removes from the current user's ranch r, not from this instance.
		Ranch r = GameState.sharedState().getCurrentUser().getRanch();
		
		int objectId	= ranchObject.objectId;
		int coins	= ranchObject.getSellPrice();
		m.setType(KMessageType.kMessageSuccess);
		// A sell price of 0 or less leaves coins unchanged and gives an empty description, but the
		// result is still success.
		if(coins > 0)
		{
			m.setDescription("+" + coins + " coins");
			GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationAddCoins,coins);
		}
		else{
			m.setDescription("");
		}
		if(KRanchObjectType.kRanchObjectCrop == ranchObject.type)
		{
			r.ranchCrops.remove(objectId);
			DatabaseInterface.sharedInterface().deleteCrop(objectId);
		}
		else if(KRanchObjectType.kRanchObjectAnimal == ranchObject.type)
		{
			r.ranchAnimals.remove(objectId);
			DatabaseInterface.sharedInterface().deleteBuilder(objectId);
		}
		else if(KRanchObjectType.kRanchObjectDecoration == ranchObject.type)
		{
			r.ranchDecorations.remove(objectId);
			DatabaseInterface.sharedInterface().deleteDecoration(objectId);
		}
		else if((KRanchObjectType.kRanchObjectBuilding == ranchObject.type) || (KRanchObjectType.kRanchObjectGreenhouse == ranchObject.type) || (KRanchObjectType.kRanchObjectGarden == ranchObject.type))
		{
			// The runtime class decides the table: a RanchGreenhouse row goes through
			// deleteGreenhouse whatever its type, any other building through deleteBuilding.
			if(ranchObject.getClass().getSimpleName().equals("RanchGreenhouse")){
				DatabaseInterface.sharedInterface().deleteGreenhouse(objectId);
			}else{
				DatabaseInterface.sharedInterface().deleteBuilding(objectId);
			}
			
			r.ranchBuildings.remove(objectId);
		}
		else if(KRanchObjectType.kRanchObjectTree == ranchObject.type)
		{
			r.ranchTrees.remove(objectId);
			DatabaseInterface.sharedInterface().deleteTree(objectId);
		}
		else if(KRanchObjectType.kRanchObjectMaker == ranchObject.type)
		{
			r.ranchMakers.remove(objectId);
			DatabaseInterface.sharedInterface().deleteBuilder(objectId);
		}
		else if(KRanchObjectType.kRanchObjectFertilizer == ranchObject.type)
		{
			r.ranchFertilizers.remove(objectId);
			DatabaseInterface.sharedInterface().deleteFertilizer(objectId);
		}
		else if(KRanchObjectType.kRanchObjectCloud == ranchObject.type)
		{
			r.ranchClouds.remove(0); //Key will always be 0 for now.
			DatabaseInterface.sharedInterface().deleteCloud(objectId);
		}
		else if(KRanchObjectType.kRanchObjectPet == ranchObject.type) {
			r.ranchPets.remove(objectId);
			DatabaseInterface.sharedInterface().deleteBuilder(objectId);
		}
		// Runs for every kind, including kinds that matched no branch above.
		DatabaseInterface.sharedInterface().addSoldItem(ranchObject);

		
	}
	
	/**
	 * Deletes only the row and records the sale; storage lists and counters are handled by
	 * deleteQuantityFromInventory, which calls this for each removed object.
	 */
	public void deleteInventoryObjectFromDb(RanchObject ranchObject)
	{	
		int objectId	= ranchObject.objectId;
			
		// Only decorations and building or garden types have a row deleted here; other types are
		// still recorded as sold.
		if(KRanchObjectType.kRanchObjectDecoration == ranchObject.type)
		{
			DatabaseInterface.sharedInterface().deleteDecoration(objectId);
		}
		else if((KRanchObjectType.kRanchObjectBuilding == ranchObject.type)|| (KRanchObjectType.kRanchObjectGarden == ranchObject.type))
		{
			DatabaseInterface.sharedInterface().deleteBuilding(objectId);
		}
		DatabaseInterface.sharedInterface().addSoldItem(ranchObject);
	}
	
	/**
	 * Inserts a new barn entry and puts it into the current user's barn under its barn item id,
	 * replacing any entry already held under that id.
	 */
	public BarnCollectedItem addBarnCollectedItem(int barnId, int count)
	{
		
		BarnCollectedItem b = new BarnCollectedItem();
		
		b.setBarnItemId(barnId);
		b.setCount(count);
		
		int bId = DatabaseInterface.sharedInterface().addBarnCollectedItem(b);
		b.setObjectId(bId);
		// Entries written to the database get status byte 51; the variant without a database write
		// uses 17.
		b.setDbStatus((byte)51);
		
		GameState.sharedState().getCurrentUser().getBarn().put(b.getBarnItemId(), b);
		return b;
	}
	/**
	 * Same as addBarnCollectedItem without the insert: objectId is -1 and the status byte is 17.
	 */
	public void addBarnCollectedItemNoDb(int barnId, int count)
	{
		
		BarnCollectedItem b = new BarnCollectedItem();
		
		b.setBarnItemId(barnId);
		b.setCount(count);
		
		b.setObjectId(-1);
		// 17 is the status used for entries without a database row here.
		b.setDbStatus((byte)17);
		
		GameState.sharedState().getCurrentUser().getBarn().put(b.getBarnItemId(), b);
	}
	
	/**
	 * Returns the nearest qualifying crop to position, or null when none qualifies.
	 */
	public RanchCrop getRandonGrownClover(TRPoint position) {
		RanchCrop r = null;
		
		// Starts above any real distance so the first qualifying crop always wins; the strict
		// less-than keeps the earlier crop on a tie, so crops at distances 5 and 3 return the one
		// at 3.
		float minDist = 9999999f;
		
		CGPoint p =  CGPoint.ccp(position.x, position.y);
		// Iterates over a copy of the values, not over the live map.
		List<RanchCrop> ranchCropList = new ArrayList<RanchCrop>(ranchCrops.values());
		int size = ranchCropList.size();
		for(int i =0;i<size;i++)
		{
			RanchCrop crop = ranchCropList.get(i);
			// Only unpollinated, unlocked crops with store id 1 qualify.
			if(!crop.isPolinated() && crop.storeId==1 && !crop.isLocked())
			{
				if(crop.isFullyGrown())
				{
					float dist = (float)CGPoint.ccpDistance(p, CGPoint.ccp(crop.position.x, crop.position.y));
					if(dist<minDist)
					{
						minDist =dist;
						r = crop;
					}
				}
			}
		}
		return r;
		
	}
	
	/**
	 * Returns every qualifying crop rather than the nearest, and also drops crops withered at the
	 * given time.
	 */
	public List<RanchCrop> getFullyGrownClovers(double time) {
		
		List<RanchCrop> aCrops = new ArrayList<RanchCrop>();
		
		List<RanchCrop> ranchCropList = new ArrayList<RanchCrop>(ranchCrops.values());
		int size = ranchCropList.size();
		for(int i =0;i<size;i++)
		{
			RanchCrop crop = ranchCropList.get(i);
			// time is truncated to long before the withering check.
			if(!crop.isPolinated() && crop.storeId==1 && !crop.isLocked() && !crop.witheredAtTime((long)time))
			{
				// Fully grown means a growth percentage of at least 100 for the argument -1.
				if(crop.getGrowthInPercentage(-1) >= 100)
					aCrops.add(crop);
					
			}
		}
		return aCrops;
		
	}
	/**
	 * An empty barn returns early without crediting coins or touching the database.
	 */
	public void sellAllBarnItems()
	{
		HashMap<Integer, BarnCollectedItem> barnCollection = GameState.sharedState().getCurrentUser().getBarn();
		if(barnCollection.size()==0)
		{
			return;
		}
		// The price must be summed before the clear below, because it reads the same barn map.
		int amount = getAllBarnItemsPrice();
		
		GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationAddCoins, amount);
		
		barnCollection.clear();
		DatabaseInterface.sharedInterface().emptyAllBarn();
	}
	/**
	 * barnId must be present in the barn; getBarnItemQuantity reads the entry without a null
	 * check.
	 */
	public void sellSpecificBarnItemAndQuantity(int barnId, int qty)
	{
		// Zero or more than the held quantity changes nothing and pays nothing.
		if(qty == 0)
		{
			return;
		}
		if(qty > getBarnItemQuantity(barnId))
		{
			return;
		}
		
		int amount = getSpecificBarnItemPriceAndQuantity(barnId,qty);
		User user = GameState.sharedState().getCurrentUser();
		user.updateCoins(KOperationType.kOperationAddCoins, amount);
		
		// Compared with the count before any decrement: count 10 with qty 10 removes the entry and
		// its row, while qty 4 leaves 6 and updates the row.
		if(qty == getBarnItemQuantity(barnId))
		{
			BarnCollectedItem b = user.getBarn().get(barnId);
			user.getBarn().remove(b.getBarnItemId());
			DatabaseInterface.sharedInterface().deleteBarnItem(b.getBarnItemId());
		}
		else
		{
			BarnCollectedItem b = user.getBarn().get(barnId);
			b.setCount(b.getCount() - qty);
			DatabaseInterface.sharedInterface().updateBarnCollectedItem(b);
		}
		
		
	}
	
	/**
	 * Pays the virtual item's sell price times qty and then removes that many objects from simple
	 * storage.
	 */
	public void sellSpecificInventoryItemAndQuantity(RanchObject ranchObject, int qty)
	{
		Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
		if(qty == 0)
		{
			return;
		}
		// An object not in simple storage counts as -1, so any positive qty is refused for it.
		if(qty > ranch.getCountOfInventoryObject(ranchObject))
		{
			return;
		}
		
		// Coins are credited before the objects are removed: sell price 20 with qty 3 pays 60.
		int amount = getSpecificInventoryItemPriceAndQuantity(ranchObject,qty);
		User user = GameState.sharedState().getCurrentUser();
		user.updateCoins(KOperationType.kOperationAddCoins, amount);
		
		if(qty <= ranch.getCountOfInventoryObject(ranchObject))
		{
			ranch.deleteQuantityFromInventory(ranchObject, qty);
		}
		
	}
	
	/**
	 * Sums count times unit price over the whole barn: 3 items at 5 plus 2 at 10 gives 35.
	 */
	public int getAllBarnItemsPrice()
	{
		int total = 0;
		HashMap<Integer, BarnCollectedItem> barn = GameState.sharedState().getCurrentUser().getBarn();
		
		Set<Integer> keys = barn.keySet();
		Iterator<Integer> it = keys.iterator();
		while(it.hasNext())
		{
			int key = it.next();
			BarnCollectedItem b = barn.get(key);
			total+=b.getCount()*b.getUnitPrice();
			
		}
		return total;
		
	}
	
	/**
	 * barnId must be present; the unit price is multiplied by qty without checking the held count.
	 */
	public int getSpecificBarnItemPriceAndQuantity(int barnId, int qty)
	{
		BarnCollectedItem b = GameState.sharedState().getCurrentUser().getBarn().get(barnId);
		return b.getUnitPrice()*qty;
		
	}
	
	/**
	 * Requires the object to have a virtual item.
	 */
	public int getSpecificInventoryItemPriceAndQuantity(RanchObject ranchObject, int qty)
	{
		
		return ranchObject.getVirtualItem().getSellPrice()*qty;
				
	}

	/**
	 * barnId must be present in the barn.
	 */
	public int getBarnItemQuantity(int barnId)
	{
		BarnCollectedItem b = GameState.sharedState().getCurrentUser().getBarn().get(barnId);
		return b.getCount();
		
	}
	
	public HashMap<String,String> getRanchAsDictionary()
	{
		return null;
	}
	
	public TRSize getSizeOfObjectAndType(int storeId, KRanchObjectType type)
	{
		return TRSize.tr_trs(0, 0);
	}
	
	// A method for applying rain.
	public void applyRainFertilizer(RanchFertilizer rainFertilizer){
		
		//Compress the database operations here on begin transaction.
		DatabaseInterface.sharedInterface().beginTransaction();
		
		//Apply the rain to all items in the ranch.
		Message m = new Message();
		
		// Crops are copied out before applying rain; the same Message is reused for every item and
		// its result is not read.
		List<RanchCrop> ranchCropList = new ArrayList<RanchCrop>(ranchCrops.values());		

		//All crops.
		int size = ranchCropList.size();
		for(int i=0;i<size;i++){
			RanchCrop r = ranchCropList.get(i);
			r.applyFertilizer( rainFertilizer, m);
		}
		
		
		//All crops in gardens
		if(ranchBuildings !=null){
			
			List<RanchObject> ranchBuildingList = new ArrayList<RanchObject>(ranchBuildings.values());
			size = ranchBuildingList.size();
			for(int i=0;i<size;i++){
				RanchBuilding obj = (RanchBuilding)ranchBuildingList.get(i);
				// Only garden-type buildings have their inner crops watered; the cast holds
				// because createRanchObject builds gardens as RanchGreenhouse.
				if(obj.type == KRanchObjectType.kRanchObjectGarden)
				{
					Iterator<RanchCrop> iterator = ((RanchGreenhouse)obj).getCrops().values().iterator();
					while(iterator.hasNext())
					{
						RanchCrop temp = iterator.next();
						{
							temp.applyFertilizer( rainFertilizer, m);
						}
					}
					
				}
			}
		}
		
		
		
		//All trees.
		List<RanchTree> ranchTreeList = new ArrayList<RanchTree>(ranchTrees.values());	
		size = ranchTreeList.size();
		for(int i=0;i<size;i++){
			RanchTree t = ranchTreeList.get(i);
			t.applyFertilizer( rainFertilizer, m);
		}
		
		//Update the cache for rain.
		RanchQuestOperation operation =(RanchQuestOperation) QuestManager.getQuestManager().getQuestsOperationCache().get(TRQuestOperationType.TR_QUEST_RAIN_OPERATION +",0");
		// Rain quest progress goes up by 1 per rain, however many items were watered.
		if(operation!=null){
			operation.addAmount(1);
		}
		// Every fertilizer write above falls between beginTransaction and this call.
		DatabaseInterface.sharedInterface().endTransaction();
	}
	
	
	/**
	 * Grid size is stored as expand size times 4. With previous size 10 and expand size 12, the
	 * grid must be exactly 40 to buy, and success sets it to 48.
	 */
	public boolean expandRanchAndMessage(StoreExpand storeExpand,Message m)
	{	
		int coins	= storeExpand.getCoins();
		int rc		= storeExpand.getRc();
		int xp		= storeExpand.getXp();
		boolean success = false;
		
		//Apply the sale prices as needed.
		if(storeExpand.getSalePrice() > 0){
			// The sale price replaces the coin price if one is set, otherwise the bucks price.
			if(coins > 0){
				coins	= storeExpand.getSalePrice();
			}else{
				rc		= storeExpand.getSalePrice();
			}
		}
		
		User user = GameState.sharedState().getCurrentUser();
		if (user.isValidPurchase(storeExpand)) 
		{	
			// A grid already at or above the target, for example 48 or more for expand size 12, is
			// refused as already bought.
			if(user.getGridSize() == storeExpand.getExpandSize() * 4){
				
				m.setType(KMessageType.kMessageFailure);
				m.setDescription("Sorry! You have already purchased this expansion!");
				success = false;
			}else{
				if(user.getGridSize() >= storeExpand.getExpandSize() * 4){
					
					m.setType(KMessageType.kMessageFailure);
					m.setDescription("Sorry! You have already purchased this expansion!");
					success = false;

				}else{
						// The previous expansion must be owned exactly; a grid of 36 when 40 is
						// needed asks for the previous size first.
						if(user.getGridSize() != storeExpand.getPreviousSize() * 4 ){
								m.setType(KMessageType.kMessageFailure);
								m.setDescription("Buy "+ " " + storeExpand.getPreviousSize() + " X "+ storeExpand.getPreviousSize() +" " + " first");
								success = false;
							
							}
						
						else
							{	
								// Unlike addRanchObject, xp here is not raised to a minimum of 1.
								user.updateXPandLevel(xp);
								m.setType(KMessageType.kMessageSuccess);
								// A tie between coins and rc charges bucks, as in addRanchObject.
								if(coins > rc)
								{	
									m.setDescription("-" + coins + " coins" + ", +" + xp + " xp");
									user.updateCoins(KOperationType.kOperationSubtractCoins, coins);
								}
								else
								{
									m.setDescription("-" + rc + " rb, " + "+" + xp + " xp");
									user.updateRanchCoins(KOperationType.kOperationSubtractBucks, rc);
								}

								// The user and the database get the same multiplied size.
								user.setGridSize(storeExpand.getExpandSize() * 4);
								DatabaseInterface.sharedInterface().updateUserGridSize(storeExpand.getExpandSize() * 4);

								// Analytics fire only when coins and rc differ, so an expansion
								// with both prices equal is not logged.
								if(rc > coins)
								{
									KRanchObjectType object = KRanchObjectType.kRanchObjectExpand;
									FlurryHandler.logItemPurchased(storeExpand,object);
								}else if(coins > rc){
									KRanchObjectType object = KRanchObjectType.kRanchObjectExpand;
									FlurryHandler.logItemPurchased(storeExpand,object);
								}
								success = true;
							}	
					}
				}
		}
	
		else 
		{
					// Failure text names the currency by the same coins-versus-rc test.
					m.setType(KMessageType.kMessageFailure);
					if(coins>rc)
					{
						m.setDescription("Not enough coins");
					}
					else
					{
						m.setDescription("Not enough rb");
					}
					success = false;
				}
		return success;
	
	}
	
	/**
	 * True when crops, trees or animals hold at least one entry; fertilizers, buildings and other
	 * kinds are ignored. No crops, no trees and one animal gives true.
	 */
	public boolean canWater()
	{
		// Any of the three maps being null gives false, even if another one has entries.
		if(ranchCrops==null || ranchTrees==null  || ranchAnimals==null)
		{
			return false;
		}
		else if(ranchCrops.size()==0 && ranchTrees.size()==0  && ranchAnimals.size()==0)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Quests are keyed by store id as a decimal string; returns null when the quest map is missing
	 * or empty.
	 */
	public RanchQuest getRanchQuestByStoreId(int storeId)
	{
		if(QuestManager.getQuestManager().getRanchQuests()==null || QuestManager.getQuestManager().getRanchQuests().size()==0)
		{
			return null;
		}
		return QuestManager.getQuestManager().getRanchQuests().get(Integer.toString(storeId));
	}
	
	/**
	 * Returns the new quest, or null when it conflicts with a running quest or is already started.
	 */
	public RanchQuest startQuestByStoreId(int storeId)
	{
		if(QuestManager.getQuestManager().getRanchQuests()==null)
		{
			QuestManager.getQuestManager().setRanchQuests(new HashMap<String,RanchQuest>());
		}
		// The conflict check may show a dialog or delete an expired quest as a side effect.
		if(isQuestConflict(storeId)) {
			return null;
		}
		if(QuestManager.getQuestManager().getRanchQuests().get(Integer.toString(storeId))!=null)
		{
			return null;
		}
		else {
			// The new quest is stored under the store id string and then read back for the return
			// value.
			RanchQuest rq = new RanchQuest(storeId, true);
			QuestManager.getQuestManager().getRanchQuests().put(Integer.toString(storeId), rq);
		}
		return QuestManager.getQuestManager().getRanchQuests().get(Integer.toString(storeId));
	}
	
	/**
	 * Returns false only when a pet quest with this store id already exists; otherwise returns
	 * true.
	 */
	public boolean startPetQuestByStoreId(int storeId) {
		if(ranchPetQuests==null) {
			ranchPetQuests = new HashMap<String, RanchPetQuest>();
		}
		if(ranchPetQuests.get(Integer.toString(storeId))!=null) {
			return false;
		} else {
			VirtualItemCategory virtualItemCategory = null;
			if(virtualItemCategory != null) {
				List<VirtualItem> virtualItemList = virtualItemCategory.getVirtualItems();	
				
				for(int i=0,size =virtualItemList.size();i<size;i++)
				{
					StorePetQuest petQuest = (StorePetQuest) virtualItemList.get(i);
					RanchPetQuest rq = new RanchPetQuest(storeId, true);
					ranchPetQuests.put(Integer.toString(petQuest.getObjectId()), rq);
				}
				
				
			}
		}
		return true;
	}
	
	/**
	 * Collects objects whose asset bundle must be fetched, from crops, trees, decorations,
	 * buildings, makers and animals; pets, fertilizers and clouds are not checked.
	 */
	public List<RanchObject> getItemsToDownload()
	{
		List<RanchObject> result = new ArrayList<RanchObject>();
		
		// Missing maps become empty lists so the loop below needs no null checks.
		List<List<RanchObject>> data = new ArrayList<List<RanchObject>>(6);
		data.add(ranchCrops!=null ? (List<RanchObject>)(new ArrayList<RanchObject>(ranchCrops.values())) : (List<RanchObject>)(new ArrayList<RanchObject>()));
		data.add(ranchTrees!=null ? (List<RanchObject>)(new ArrayList<RanchObject>(ranchTrees.values())) : (List<RanchObject>)(new ArrayList<RanchObject>()));
		data.add(ranchDecorations!=null ? (List<RanchObject>)(new ArrayList<RanchObject>(ranchDecorations.values())) : (List<RanchObject>)(new ArrayList<RanchObject>()));
		data.add(ranchBuildings!=null ? (List<RanchObject>)(new ArrayList<RanchObject>(ranchBuildings.values())) : (List<RanchObject>)(new ArrayList<RanchObject>()));
		data.add(ranchMakers!=null ? (List<RanchObject>)(new ArrayList<RanchObject>(ranchMakers.values())) : (List<RanchObject>)(new ArrayList<RanchObject>()));
		data.add(ranchAnimals!=null ? (List<RanchObject>)(new ArrayList<RanchObject>(ranchAnimals.values())) : (List<RanchObject>)(new ArrayList<RanchObject>()));
		
		// Keyed by item name plus object id, so each virtual item is checked at most once however
		// many copies are placed.
		HashMap<String, VirtualItem> dupllicates = new HashMap<String, VirtualItem>();
		for(int i=0,count = data.size();i<count;i++)
		{
			for(int j=0,size = data.get(i).size();j<size;j++)
			{
				RanchObject obj = data.get(i).get(j);
				RanchGreenhouse greenhouse = null;
				KRanchObjectType type = obj.type;
				// Greenhouses and gardens look in the building asset directory, and their inner
				// crops are checked as well.
				if((KRanchObjectType.kRanchObjectGreenhouse == type) || (KRanchObjectType.kRanchObjectGarden == type))
				{
					type = KRanchObjectType.kRanchObjectBuilding;
					greenhouse = (RanchGreenhouse)obj;
				}
				if(obj.getVirtualItem()!=null)
				{
					// Type values index the directory names starting at 1: a type value of 3 reads
					// entry 2.
					String baseDirectory = Settings.getDirectoriesName()[type.value()-1];
					String path = Settings.getServerObjectDirectory(obj.getVirtualItem().getObjectId(),baseDirectory);
					VirtualItem vItem = obj.getVirtualItem();
					if(dupllicates.get(vItem.getName()+vItem.getObjectId())==null)
					{
						dupllicates.put(vItem.getName()+vItem.getObjectId(), vItem);
						// An object is queued when its server data fails verification, or when it
						// passes but its key file is missing or differs from the server key.
						if(!Util.verifyServerData(path,obj.type ,obj.getVirtualItem().getServerZipItem()))
						{
							result.add(obj);
						}
						else if(chechkKey(obj.getVirtualItem(), path))
						{
							result.add(obj);
						}
					}
					
					// Inner crops are checked even when the greenhouse itself was skipped as a
					// duplicate, each in its own crop-type directory.
					if(greenhouse!=null)
					{
						for(RanchObject crop : greenhouse.getCrops().values())
						{
							obj = crop;
							type = obj.type;
							baseDirectory = Settings.getDirectoriesName()[type.value()-1];
							VirtualItem cropItem = obj.getVirtualItem();
							if(cropItem!=null)
							{
						
								path = Settings.getServerObjectDirectory(cropItem.getObjectId(),baseDirectory);
								// Only server items among inner crops are considered, and they
								// share the same duplicate map.
								if(cropItem.isServerItem() && (dupllicates.get(cropItem.getName()+cropItem.getObjectId())==null))
								{
									dupllicates.put(cropItem.getName()+cropItem.getObjectId(), cropItem);
									if(!Util.verifyServerData(path,obj.type ,obj.getVirtualItem().getServerZipItem()))
									{
										result.add(obj);
									}
									else if(chechkKey(obj.getVirtualItem(), path))
									{
										result.add(obj);
									}
								}
							}
						}
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns 1 when nothing needs fetching and 0 once a download has started; results arrive
	 * through the given listener.
	 */
	public int downloadItems(WebMultiDownloaderListener downloadItemsDelegate)
	{
		List<RanchObject> items = getItemsToDownload();
		int counter =0;
		WebDownloadRequest[] resources = new WebDownloadRequest[items.size()];
		if(items!=null && items.size()>0)
		{
			for(RanchObject item : items)
			{
				// Only server items produce requests; other queued objects are passed over.
				if(item.getVirtualItem()!=null && item.getVirtualItem().isServerItem())
				{
					KRanchObjectType type = item.getType();
					// Greenhouses and gardens are saved under the building directory, as in
					// getItemsToDownload.
					if((KRanchObjectType.kRanchObjectGarden == type ) || ( KRanchObjectType.kRanchObjectGreenhouse== type ))
					{
						type = KRanchObjectType.kRanchObjectBuilding;
					}
					// The save path is the server directory for the type plus the object id, and
					// the file is named object id plus ".zip".
					String path = Settings.getServerDirectory(Settings.getDirectoriesName()[type.value()-1])+item.getVirtualItem().getObjectId();
					if(!Util.verifyServerData(path,type, item.getVirtualItem().getServerZipItem()))
					{
						ConnectResponse response = GameLoader.getResponseObject();
						// The URL is the store server from the loader's connect response plus
						// "image?key=" and the item's zip key.
						String url = response.getStoreServer()+"image?key="+item.getVirtualItem().getServerZipItem().getKey();
						resources[counter] = new WebDownloadRequest(url, null, path, item.getVirtualItem().getObjectId()+".zip");
						counter++;
					}
					else if(chechkKey(item.getVirtualItem(), path))
					{
						ConnectResponse response = GameLoader.getResponseObject();
						String url = response.getStoreServer()+"image?key="+item.getVirtualItem().getServerZipItem().getKey();
						resources[counter] = new WebDownloadRequest(url, null, path, item.getVirtualItem().getObjectId()+".zip");
						counter++;
					}
				}
			} 
			// Only counter slots of resources are filled; counter is how many requests were built.
			if(counter>0)
			{
				// The activity's counter is set before downloading starts, so it already holds the
				// number of requests when the listener begins receiving results.
				RanchActivity.downloadCounter = counter;
				WebMultiDownloader downloader = new WebMultiDownloader(downloadItemsDelegate, 10, 0, resources, true);
				downloader.startDownloading();

			}
			else {
				return 1;
			}
		}
		else {
			return 1;
		}
		return 0;
	}
	
	//A method for getting remaining time in clouds.
	public int remaningTimeOfClouds(){
		
		// Reports the first cloud's remaining time truncated to int, or -1 when there is no cloud.
		if(ranchClouds != null  && ranchClouds.size() > 0){
			RanchCloud cloud = ranchClouds.values().iterator().next();
			if(cloud != null){
				return (int)cloud.timeRemaining();
			}
		}
		return -1;
	}
	
	//Returns the inventory as a single list, one object per store id
	public List<RanchObject> getAllInventoryObjects()
	{
		// Returns the first stored object for each store id, one per store id, across all types.
		List<RanchObject> allObjectsArray = new ArrayList<RanchObject>();
		//Outer Loop of Type - Deco , Ranch etc.
		Collection<HashMap<String,List<RanchObject>>> ranchInventoryList = ranchInventory.values();
		Iterator<HashMap<String,List<RanchObject>>> ranchInventryIterator = ranchInventoryList.iterator();
		while(ranchInventryIterator.hasNext())
		{
			//Second Loop of Inner Array containing objects both deco and buildings.
			HashMap<String,List<RanchObject>> objects = ranchInventryIterator.next();				
			// Store-id keys are visited in HashMap order.
			Set<String> keys = objects.keySet();
			Iterator<String> it = keys.iterator();
			while(it.hasNext())
			{
				String key = it.next();
				// A missing or empty list ends the scan of that type's remaining store ids, not
				// just skips that key.
				if(objects.get(key)==null)
				{
					break;
				}
				if(objects.get(key)!=null && objects.get(key).size()==0)
				{
					break;
				}
				allObjectsArray.add(objects.get(key).get(0));
			}
		}
		
		return allObjectsArray;
	}
	
	/**
	 * Returns how many copies share this object's type and store id in simple storage: 3 stored
	 * copies give 3.
	 */
	public int getCountOfInventoryObject(RanchObject ranchObject)
	{
		HashMap<String,List<RanchObject>> inventoryDic = null;
		
		// Objects not marked as simple storage are not looked up.
		if(ranchObject.inventoryType == TRInventoryType.trInventoryTypeSimple.value())
		{
			inventoryDic = ranchInventory.get(ranchObject.type.value() + ""); 
		}
		if(inventoryDic!=null)
		{
			List<RanchObject> inventoryArray = inventoryDic.get(ranchObject.storeId + ""); 
			if(inventoryArray!=null)
			{
				return inventoryArray.size();
			}
		}
		// -1 means not in simple storage, which callers compare against a requested quantity.
		return -1;
	}	
	
	/**
	 * Same as the three-argument form with the storage flag written to the database.
	 */
	public void moveToStorage(RanchObject ranchObject, Message m)
	{
		moveToStorage(ranchObject, m,  true);
		
	}
	/**
	 * Refuses at 300 stored objects with a failure message and no change; otherwise adds the
	 * object under its type and store id and counts it.
	 */
	public void moveToStorage(RanchObject ranchObject, Message m, boolean addToDB)
	{
		//Storage Capacity 300
		if(inventoryCount >= 300)
		{
			// The failure leaves the object in its placed map and the counter unchanged.
			m.setType(KMessageType.kMessageFailure);

			m.setDescription("Storage is full");
			return;
		}
		// Keys are the type value and store id as decimal strings; missing levels are created on
		// first use.
		HashMap<String,List<RanchObject>> inventoryDic = ranchInventory.get(ranchObject.type.value() + "");
		
		if(inventoryDic == null)
		{
			inventoryDic = createInventorySubDictionaryOfType(ranchObject.type);
		}
		List<RanchObject> inventoryArray = inventoryDic.get(ranchObject.storeId + "");
		if(inventoryArray == null)
		{
			inventoryArray = createArrayInSubDictionaryOfInventoryWithKey(inventoryDic, ranchObject.storeId);
			
		}
		if(ranchObject!=null)
		{
			inventoryArray.add(ranchObject);
		}		
		inventoryCount++;
		// Marking the object as simple storage is what lets getCountOfInventoryObject and the
		// delete methods find it.
		ranchObject.inventoryType = TRInventoryType.trInventoryTypeSimple.value();
		// Only decorations and buildings leave their placed map and get the database flag 1; other
		// kinds are listed in storage while staying in their maps.
		if(ranchObject.type == KRanchObjectType.kRanchObjectDecoration)
		{
			if(ranchDecorations!= null) {
				ranchDecorations.remove(ranchObject.objectId);
			}
			// With addToDB false only memory changes, for callers whose rows already hold the
			// flag.
			if(addToDB)
				DatabaseInterface.sharedInterface().setDecorationInventoryValueForObject(ranchObject.objectId, 1);
		}
		else if(ranchObject.type == KRanchObjectType.kRanchObjectBuilding)
		{
			if(ranchBuildings!= null) {
				ranchBuildings.remove(ranchObject.objectId);
			}
			if(addToDB)
				DatabaseInterface.sharedInterface().setBuildingInventoryValueForObject(ranchObject.objectId, 1);
		
		}
		
		m.setType(KMessageType.kMessageSuccess);
		
		m.setDescription("Moved to storage");
	}
	/**
	 * Puts a stored decoration or building back on the ranch with flag 0 and its position written;
	 * storage lists and inventoryCount are not changed here, deleteFromInventory removes the
	 * object from storage.
	 */
	public void moveToRanchAndMessage(RanchObject ranchObject, Message m)
	{
		// Starts as failure, but every path ends as success, including kinds that match neither
		// branch.
		m.setType(KMessageType.kMessageFailure);
		m.setDescription("");
	
		
		DatabaseInterface db = DatabaseInterface.sharedInterface();
		// The objectId key must already be set, since it becomes the map key and the row id.
		if(ranchObject.type == KRanchObjectType.kRanchObjectDecoration)
		{
			ranchDecorations.put(ranchObject.objectId, (RanchDecoration)ranchObject);
			db.setDecorationInventoryValueForObject(ranchObject.objectId, 0);
			db.setDecorationPosition(ranchObject.objectId, ranchObject.position);
		}
		else if(ranchObject.type == KRanchObjectType.kRanchObjectBuilding)
		{
			ranchBuildings.put(ranchObject.objectId, (RanchBuilding)ranchObject);
			db.setBuildingInventoryValueForObject(ranchObject.objectId, 0);
			
			//Set position for the building
			db.setBuildingPosition(ranchObject.objectId, ranchObject.position);
			
		}
		m.setType(KMessageType.kMessageSuccess);
		m.setDescription("Moved to ranch");
		
	}
	
	/**
	 * Removes one object from simple storage, and only when it is the first in its store-id list
	 * by objectId; any other object changes nothing.
	 */
	public void deleteFromInventory(RanchObject ranchObject)
	{
		HashMap<String,List<RanchObject>> inventoryDic = null;
		
		if(ranchObject.inventoryType == TRInventoryType.trInventoryTypeSimple.value())
		{
			inventoryDic = ranchInventory.get(ranchObject.type.value() + ""); 
		}
		if(inventoryDic!=null)
		{
			List<RanchObject> inventoryArray = inventoryDic.get(ranchObject.storeId + ""); 
			if(inventoryArray!=null)
			{
				RanchObject obj = inventoryArray.get(0);
				// Only the head of the list is compared, so removing a copy that is not first has
				// no effect.
				if(ranchObject.objectId == obj.objectId)
				{
					inventoryArray.remove(0);
					if(ranchObject.inventoryType == TRInventoryType.trInventoryTypeSimple.value())
					{
						inventoryCount--;
					}
					else
					{
						giftableInventoryCount--;
					}
					// An emptied list is dropped so the store id no longer appears in
					// getAllInventoryObjects.
					if(inventoryArray.size()<=0)
					{
						inventoryDic.remove(ranchObject.storeId + ""); 
					}
				}
			}
		}
	}
	
	
	/**
	 * Removes qty objects from the front of the list, deleting each row and recording it as sold;
	 * qty must not exceed the list size, which sellSpecificInventoryItemAndQuantity checks first.
	 */
	public void deleteQuantityFromInventory(RanchObject ranchObject,int qty)
	{
		HashMap<String,List<RanchObject>> inventoryDic = null;
		
		if(ranchObject.inventoryType == TRInventoryType.trInventoryTypeSimple.value())
		{
			inventoryDic = ranchInventory.get(ranchObject.type.value() + ""); 
		}
		if(inventoryDic!=null)
		{
			List<RanchObject> inventoryArray = inventoryDic.get(ranchObject.storeId + ""); 
			if(inventoryArray!=null)
			{
				RanchObject obj = inventoryArray.get(0);
				// As in deleteFromInventory, the given object must be first in its list; otherwise
				// nothing is removed.
				if(ranchObject.objectId == obj.objectId)
				{
					// The removed objects are the first qty in the list, not necessarily the given
					// one after the first: a list of 5 with qty 2 leaves 3 and lowers
					// inventoryCount by 2.
					for(int i=0;i<qty;i++)
					{
						RanchObject object = inventoryArray.remove(0);
						deleteInventoryObjectFromDb(object);
					}
					
					if(ranchObject.inventoryType == TRInventoryType.trInventoryTypeSimple.value())
					{
						inventoryCount -= qty;
					}
					else
					{
						giftableInventoryCount -= qty;
					}
					if(inventoryArray.size()<=0)
					{
						inventoryDic.remove(ranchObject.storeId + ""); 
					}
				}
			}
		}
	}
	
	/**
	 * Creates an empty map for the type and registers it under the type value string, replacing
	 * any map already held there.
	 */
	public HashMap<String,List<RanchObject>> createInventorySubDictionaryOfType(KRanchObjectType type)
	{
		HashMap<String,List<RanchObject>> inventoryDec = new HashMap<String, List<RanchObject>>();			
		ranchInventory.put(type.value()+"", inventoryDec);
		return inventoryDec;
	}
	
	/**
	 * Creates an empty list and registers it under the store id string in the given type map.
	 */
	public List<RanchObject> createArrayInSubDictionaryOfInventoryWithKey(HashMap<String,List<RanchObject>> inventoryDec, int storeId)
	{
		List<RanchObject> inventoryDecoration = new ArrayList<RanchObject>();
		inventoryDec.put(storeId+"", inventoryDecoration);
		return inventoryDecoration;
	}
	
	/**
	 * Same as the simple-storage version but keyed by the Integer type value in giftableInventory.
	 */
	public HashMap<Integer,List<RanchObject>> createGiftableInventorySubDictionaryOfType(KRanchObjectType type)
	{
		HashMap<Integer,List<RanchObject>> inventoryDec = new HashMap<Integer,List<RanchObject>>();			
		giftableInventory.put(type.value(), inventoryDec);
		return inventoryDec;
	}
	
	/**
	 * Checks placed decorations only; ranchDecorations must not be null.
	 */
	public boolean hasSnowMaker()
	{
		boolean snow =false;
		HashMap<Integer, RanchDecoration> decorDict= this.ranchDecorations;
		Set<Integer> keys = decorDict.keySet();
		Iterator<Integer> it = keys.iterator();
		while(it.hasNext()) {
			RanchDecoration decor = decorDict.get(it.next());
			// Stops at the first snow-land decoration.
			if(decor.isSnowLand())
			{
				snow = true;
				break;
			}
		}
		return snow;
	}
	
	/**
	 * Checks only the first stored object per store id, as returned by getAllInventoryObjects.
	 */
	public boolean isSnowInInventory()
	{
		List<RanchObject> inventoryArray = getAllInventoryObjects();
		boolean snowFound = false;
		for(int i=0,size=inventoryArray.size();i<size;i++)
		{
			RanchObject inventory = inventoryArray.get(i);
			// The exact class name must match, so subclasses of RanchDecoration are not counted.
			if(inventory.getClass().getSimpleName().equals("RanchDecoration") && ((RanchDecoration)inventory).isSnowLand())
			{
				snowFound = true;
				break;
			}
		}
		return snowFound;
	}
	/**
	 * True blocks starting the quest. Each operation of the store quest is looked up in the
	 * operation cache by "type,barnId"; the first cached operation decides the result.
	 */
	public boolean isQuestConflict(int storeId)
	{
		StoreQuest storeQuest = (StoreQuest)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectQuest, storeId);
		if(storeQuest == null)
		{
			Log.e("Store ID +++++++------>>>>>>>>>!!!!!!-------- ", new Exception(String.valueOf(storeId)));
			// With no quest item there is nothing to start, so it counts as a conflict.
			return true;
		}
		for(int i =0;i<storeQuest.getOperations().size();i++)
		{
			TRQuestOperation questOp = storeQuest.getOperations().get(i);
			// The key is the operation type and barn id joined by a comma, the same form
			// applyRainFertilizer uses with barn id 0.
			RanchQuestOperation operation = (RanchQuestOperation) QuestManager.getQuestManager().getQuestsOperationCache().get(questOp.getTrOprationType() + "," + questOp.getBarnId());
			if(operation == null)
			{
				continue;
			}
			else {
			
				// An accepted but expired quest is deleted with its operations and the start is
				// allowed, without checking the remaining operations.
				if(operation.questRef.questStatus == TRQuestStatus.TR_QUEST_ACCEPTED && operation.getQuestRef().isQuestExpired())
				{
					operation.getQuestRef().deleteQuestWithOperations();
					return false;
				}
				else {
					StoreQuest questConflict = (StoreQuest)operation.questRef.getVirtualItem();
					String errMessage = "Complete \""+questConflict.getName()+"\" quest first!";
					// The dialog only informs; all three callbacks do nothing.
					TRDialogManager.getInstance(CCDirector.theApp).show(errMessage, "", "OK", "", true, false, new TRDialogNotificationListener() {
						
						@Override
						public void onOk() {}
						
						@Override
						public void onDismiss() {}
						
						@Override
						public void onCancel() {}
					});
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Creates the gift at (0,0), writes a decoration or building row, and puts it into simple
	 * storage even when storage is full.
	 */
	public void claimGift(StoreGift gift)
	{
		RanchObject ranchObject = createRanchObject(gift.getType(), gift.getStoreId(), TRPoint.tr_trp(0,0));
		// The creation time is the gift's end date rather than server time.
		ranchObject.created = gift.getEndDate();
		Message mp = new Message();		
		if(gift.getType() == KRanchObjectType.kRanchObjectDecoration)
		{
			ranchObject.objectId = DatabaseInterface.sharedInterface().addRanchDecoration(((RanchDecoration)ranchObject));
		}else if(gift.getType() == KRanchObjectType.kRanchObjectBuilding)
		{
			ranchObject.objectId = DatabaseInterface.sharedInterface().addRanchBuilding(((RanchBuilding)ranchObject));
		}
		
		// Full storage leaves mp as failure, which triggers the retry below.
		moveToStorage(ranchObject, mp);
		if(mp.getType() == KMessageType.kMessageFailure)
		{
			// The counter is lowered to 299 so the retry passes, then raised back: at 300 the
			// difference is 1, the retry brings it to 300 and the restore gives 301.
			int diffrence = inventoryCount - 300 + 1;
			inventoryCount -= diffrence;
			moveToStorage(ranchObject, mp);
			inventoryCount += diffrence;
		
		}
	
	}
	
	/**
	 * Uses the same 300 limit as moveToStorage.
	 */
	public boolean isInventoryFull()
	{
		if(inventoryCount>=300)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Limit for giftableInventoryCount is 200.
	 */
	public boolean isGiftableInventoryFull()
	{
		if(giftableInventoryCount>=200)
		{
			return true;
		}
		return false;
	}
	/**
	 * Same as the three-argument form with addToDB true.
	 */
	public void moveToGiftableStorage(RanchObject ranchObject, Message m){
		
		moveToGiftableStorage(ranchObject, m, true); 
	}
	
	public void moveToGiftableStorage(RanchObject ranchObject, Message m, boolean addToDB){
		//Intentionally left empty.
	}
	
	//Returns the giftable inventory as a single list
	public List<RanchObject> getAllGiftableInventoryObjects()
	{
		HashMap<Integer,RanchObject> freeGifts = new HashMap<Integer,RanchObject>();
		
		// Returns the first object per store id across giftable types; a neighbor's view leaves
		// out objects received as gifts.
		List<RanchObject> allObjectsArray = new ArrayList<RanchObject>();
		//Outer Loop of Type - Deco , Ranch etc.
		List<HashMap<Integer,List<RanchObject>>> giftableInventoryList = new ArrayList<HashMap<Integer, List<RanchObject>>>(giftableInventory.values());
		for(int i=0,size = giftableInventoryList.size();i<size;i++)
		{
			//Second Loop of Inner Array containing objects both deco and buildings.
			HashMap<Integer,List<RanchObject>> objects = giftableInventoryList.get(i);				
			Set<Integer> keys = objects.keySet();
			Iterator<Integer> it = keys.iterator();
			while(it.hasNext())
			{
				// Each store-id list is assumed to hold at least one object.
				RanchObject obj = objects.get(it.next()).get(0);
				// Whether the current user is a neighbor decides whether received gifts are shown.
				if(GameState.sharedState().getCurrentUser().getIsNeighbor())
				{
					if(!obj.isRecievedGift())
					{
						String key = obj.type + "-" + obj.storeId;
						RanchObject freeRanchObj = freeGifts.get(key);
						if(freeRanchObj!=null)
						{
							freeRanchObj.objectId = -100;
						}
						allObjectsArray.add(obj);
					}
				}
				else
				{
					String key = obj.type + "-" + obj.storeId;
					RanchObject freeRanchObj = freeGifts.get(key);
					if(freeRanchObj!=null)
					{
						freeRanchObj.objectId = -100;
					}
					allObjectsArray.add(obj);
				}
			}
		}
		
		Set<Integer> keys = freeGifts.keySet();
		Iterator<Integer> it = keys.iterator();
		
		for (int i = 0, size = freeGifts.size(); i < size; i++) {
			RanchObject obj = freeGifts.get(it.next());
			if (obj.objectId == -100) {
				obj.objectId = 0;
			} else {
				allObjectsArray.add(obj);
			}
		}
		
		return allObjectsArray;
	}
	
	public List<RanchObject> createArrayInGiftableInventory(int storeId)
	{
		List<RanchObject> inventoryDecoration = new ArrayList<RanchObject>();
		return inventoryDecoration;
	}


	/**
	 * Valid when the object is first in its simple-storage list by objectId and its virtual item
	 * is marked giftable.
	 */
	public boolean isGiftValidToSend(RanchObject ranchObject)
	{
		String s = ranchObject.type + "-" + ranchObject.storeId;
		RanchObject c = null;
		
		boolean valid = false;
		if(c != null)
		{
			valid = true;
		}
		else{
		//Check if the object is allowed to send
		HashMap<String,List<RanchObject>> inventoryDic = null;
		
		// Only simple-storage objects are looked up; any other object stays invalid.
		if(ranchObject.inventoryType == TRInventoryType.trInventoryTypeSimple.value())
		{
			inventoryDic = ranchInventory.get(ranchObject.type.value() + ""); 
		}
		if(inventoryDic!=null)
		{
			List<RanchObject> inventoryArray = inventoryDic.get(ranchObject.storeId + ""); 
			if(inventoryArray!=null)
			{
				RanchObject obj = inventoryArray.get(0);
				if(obj != null)
				{
					// The giftable flag comes from the first stored copy's virtual item, which
					// must not be null.
					if(obj.getVirtualItem().isGiftable())
					{
						if(ranchObject.objectId == obj.objectId)
							valid = true;
					}
				}
			}
		}
	}
		return valid;
	}
	
	/**
	 * Free gifts stay in storage and only start the per-recipient waiting time; other gifts leave
	 * storage and have their row deleted without being recorded as sold.
	 */
	public void deleteGiftAndMarkUserGame(RanchObject ranchObject, String udid, String game)
	{
		if(ranchObject.isFreeGift())
		{
			markUserForFreeGiftStoreIdUserIdGame(ranchObject.type, ranchObject.storeId, udid, game);
		}
		else {
			// Removal works only when the gift is first in its storage list, as in
			// deleteFromInventory.
			deleteFromInventory(ranchObject);
			if(ranchObject.type == KRanchObjectType.kRanchObjectDecoration)
			{
				DatabaseInterface.sharedInterface().deleteDecoration(ranchObject.objectId);
			}else if(ranchObject.type == KRanchObjectType.kRanchObjectBuilding)
			{
				DatabaseInterface.sharedInterface().deleteBuilding(ranchObject.objectId);
			}
			
		}
	}
	
	/**
	 * Creates the object marked as received, writes its row and hands it to moveToGiftableStorage;
	 * the result is always true.
	 */
	public boolean addGiftIntoGiftableStorageAndStoreId(KRanchObjectType type, int storeId)
	{
		RanchObject ranchObject = createRanchObject(type, storeId, TRPoint.tr_trp(0,0));
		// The received mark is what getAllGiftableInventoryObjects and isAnyGiftableObject test.
		ranchObject.setRecievedGift(true);
		Message mp = new Message();
		
		
		if(type == KRanchObjectType.kRanchObjectDecoration)
		{
			ranchObject.objectId = DatabaseInterface.sharedInterface().addRanchDecoration(((RanchDecoration)ranchObject));
		}else if(type == KRanchObjectType.kRanchObjectBuilding)
		{
			ranchObject.objectId = DatabaseInterface.sharedInterface().addRanchBuilding(((RanchBuilding)ranchObject));
		}
		
		// Retried with the counter lowered below 200, in the same pattern as claimGift with the
		// 300 limit.
		moveToGiftableStorage(ranchObject, mp);
		if(mp.getType() == KMessageType.kMessageFailure)
		{
			int diffrence = giftableInventoryCount - 200 + 1;
			giftableInventoryCount -= diffrence;
			moveToGiftableStorage(ranchObject, mp);
			giftableInventoryCount += diffrence;
		}
		
		return true;
	}
	/**
	 * True when the first giftable copy for this type and store id was not received as a gift.
	 */
	public boolean isAnyGiftableObject(RanchObject ranchObject)
	{
		HashMap<Integer,List<RanchObject>> inventoryDic = null;
		
		// Only objects outside simple storage are looked up, with Integer keys.
		if(ranchObject.inventoryType != TRInventoryType.trInventoryTypeSimple.value())
		{
			inventoryDic = giftableInventory.get(ranchObject.type.value()); 
		}
		if(inventoryDic!=null)
		{
			List<RanchObject> inventoryArray = inventoryDic.get(ranchObject.storeId); 
			if(inventoryArray!=null)
			{
				// Only the head of the list is tested.
				if(!inventoryArray.get(0).isRecievedGift())
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Records the current server time for this item, recipient and game so the free gift cannot be
	 * sent again for one day.
	 */
	public void markUserForFreeGiftStoreIdUserIdGame(KRanchObjectType type, int storeId, String udid, String game)
	{
		double currentTime = GameState.sharedState().getServerTime();
		// The key joins "fg,", type, store id, udid and game; all three free-gift methods must
		// build it the same way.
		String key = "fg,"+type+"-"+ storeId +","+udid+game;
		// Uses the "UserDefaults" preferences in mode 0, shared by the three methods.
		SharedPreferences prefs = CCDirector.theApp.getSharedPreferences("UserDefaults", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat(key, (float)currentTime);
		// commit writes synchronously before returning.
		editor.commit();
	}

	/**
	 * True when nothing is recorded or at least 86400 server-time units have passed: marked at T
	 * and checked at T+3600 gives false.
	 */
	public boolean isUserValidForFreeGiftStoreIdUserIdGame(KRanchObjectType type, int storeId, String udid, String game)
	{
		SharedPreferences prefs = CCDirector.theApp.getSharedPreferences("UserDefaults", 0);
		String key = "fg,"+type+"-"+ storeId +","+udid+game;
		// A missing key reads as 0, which counts as never sent.
		double time = prefs.getFloat(key, 0);
		if(time!=0)
		{
			double currentTime = GameState.sharedState().getServerTime();
			// 60*60*24 is one day if server time is in seconds.
			if(currentTime - time < 60*60*24)
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns 0 when never sent; otherwise mark plus 86400 minus now, which is negative once the
	 * day has passed.
	 */
	public double getRemainingTimetoSendGiftStoreIdUserIdGame(KRanchObjectType type, int storeId, String udid, String game)
	{
		SharedPreferences prefs = CCDirector.theApp.getSharedPreferences("UserDefaults", 0);
		String key = "fg,"+type+"-"+ storeId +","+udid + game;
		double time = prefs.getFloat(key, 0);
		double diffrence = 0;
		if(time!=0)
		{
			double currentTime = GameState.sharedState().getServerTime();
			// Marked at 1000 and checked at 1600 gives 85800.
			diffrence = 60*60*24+time - currentTime;
		}
		return diffrence;
	}
	public int getRid() {
		return rid;
	}


	public void setRid(int rid) {
		this.rid = rid;
	}


	public double getLastVisited() {
		return lastVisited;
	}


	public void setLastVisited(double lastVisited) {
		this.lastVisited = lastVisited;
	}


	public int getTotalRating() {
		return totalRating;
	}


	public void setTotalRating(int totalRating) {
		this.totalRating = totalRating;
	}


	public int getCurrentRating() {
		return currentRating;
	}


	public void setCurrentRating(int currentRating) {
		this.currentRating = currentRating;
	}


	public HashMap<Integer, RanchCrop> getRanchCrops() {
		return ranchCrops;
	}


	public void setRanchCrops(HashMap<Integer, RanchCrop> ranchCrops) {
		this.ranchCrops = ranchCrops;
	}


	public HashMap<Integer, RanchDecoration> getRanchDecorations() {
		return ranchDecorations;
	}


	public void setRanchDecorations(
			HashMap<Integer, RanchDecoration> ranchDecorations) {
		
		this.ranchDecorations = ranchDecorations;
	}


	public HashMap<Integer, RanchBuilding> getRanchBuildings() {
		return ranchBuildings;
	}


	public void setRanchBuildings(HashMap<Integer, RanchBuilding> ranchBuildings) {
		this.ranchBuildings = ranchBuildings;
	}


	public HashMap<Integer, RanchBuilder> getRanchAnimals() {
		return ranchAnimals;
	}


	public void setRanchAnimals(HashMap<Integer, RanchBuilder> ranchAnimals) {
		this.ranchAnimals = ranchAnimals;
	}


	public HashMap<Integer, RanchTree> getRanchTrees() {
		return ranchTrees;
	}


	public void setRanchTrees(HashMap<Integer, RanchTree> ranchTrees) {
		this.ranchTrees = ranchTrees;
	}


	public HashMap<Integer, RanchBuilder> getRanchMakers() {
		return ranchMakers;
	}


	public void setRanchMakers(HashMap<Integer, RanchBuilder> ranchMakers) {
		this.ranchMakers = ranchMakers;
	}


	public HashMap<Integer, RanchFertilizer> getRanchFertilizers() {
		return ranchFertilizers;
	}


	public void setRanchFertilizers(
			HashMap<Integer, RanchFertilizer> ranchFertilizers) {
		this.ranchFertilizers = ranchFertilizers;
	}


	public HashMap<Integer, RanchCloud> getRanchClouds() {
		
		return ranchClouds;
	}


	public void setRanchClouds(HashMap<Integer, RanchCloud> ranchClouds) {
		this.ranchClouds = ranchClouds;
	}


	public HashMap<String, HashMap<String, List<RanchObject>>> getRanchInventory() {
		
		return ranchInventory;
	}


	public void setRanchInventory(
			HashMap<String, HashMap<String, List<RanchObject>>> ranchInventory) {
		this.ranchInventory = ranchInventory;
	}


	public HashMap<Integer, HashMap<Integer, List<RanchObject>>> getGiftableInventory() {
		return giftableInventory;
	}


	public void setGiftableInventory(
			HashMap<Integer, HashMap<Integer, List<RanchObject>>> giftableInventory) {
		this.giftableInventory = giftableInventory;
	}


	public HashMap<Integer, RanchObject> getRanchPets() {
		return ranchPets;
	}


	public void setRanchPets(HashMap<Integer, RanchObject> ranchPets) {
		this.ranchPets = ranchPets;
	}


	public int getInventoryCount() {
		return inventoryCount;
	}


	/**
	 * Sets the count directly, with no check against the 300 limit.
	 */
	public void setInventoryCount(int inventoryCount) {
		this.inventoryCount = inventoryCount;
	}


	public int getGiftableInventoryCount() {
		return giftableInventoryCount;
	}


	public void setGiftableInventoryCount(int giftableInventoryCount) {
		this.giftableInventoryCount = giftableInventoryCount;
	}


	public HashMap<String, RanchPetQuest> getRanchPetQuests() {
		
		return ranchPetQuests;
	}


	public void setRanchPetQuests(HashMap<String, RanchPetQuest> ranchPetQuests) {
		this.ranchPetQuests = ranchPetQuests;
	}


	public HashMap<String, RanchPetQuestOperation> getPetQuestsOperationCache() {
		
		return petQuestsOperationCache;
	}


	public void setPetQuestsOperationCache(
			HashMap<String, RanchPetQuestOperation> petQuestsOperationCache) {
		this.petQuestsOperationCache = petQuestsOperationCache;
	}
	
	//True when the local key file is missing or differs from the server key
	private boolean chechkKey(VirtualItem currentVirtualItem, String path)
	{
		// Non-server items always return false, so they are never queued for a key mismatch.
		if(currentVirtualItem.isServerItem())
		{
			// The key file sits inside the item's directory; only the local copy of path is
			// changed.
			path += "/item.key";
			File keyFile = new File(path);
			if(!keyFile.exists())
			{
				return true;
			}
			DataInputStream dis = null;
			try {
				dis = new DataInputStream(new FileInputStream(keyFile));
				// Only the first line of the file is compared with the server key.
				String key = new String(dis.readLine());
				String serverKey = new String(currentVirtualItem.getServerZipItem().getKey());
				if(!key.equals(serverKey))
				{
					return true;
				}
			}  catch (IOException x) {
				// A read error is logged and the method returns false, so the item is not queued
				// on this check.
				Log.e("keyString",new RuntimeException("Can not read file from key String",x));
			} finally {
				if(dis != null) {
					try { dis.close(); } catch (IOException e) {}
				}
			}
		}
		return false;
	}

	/**
	 * Counts store quests the user could accept but has not started, and saves the count under
	 * "questCount".
	 */
	public int getUnacceptedReqularQuestCount() {
		int count = 0;
		StoreManager manager = StoreManager.sharedManager();
		// With no quest store the count stays 0 and is still saved.
		int index = manager.getStoreIndexByType(KRanchObjectType.kRanchObjectQuest);
		if(index != -1)
		{	
			// An empty category list returns 0 without saving the count.
			if(manager.stores.get(index).getCategoryList().size() == 0){
				
				return 0;
				
			}
			StoreCategoryModel dict = 	(StoreCategoryModel) manager.stores.get(index).getCategoryList().get(0);	
			
			if(dict != null)
			{
				ArrayList<IStoreItemModel> items = dict.items;
				for(int i=0;i<items.size();i++)
				{
					StoreQuest quest = (StoreQuest)manager.getVirtualItem(KRanchObjectType.kRanchObjectQuest, items.get(i).getVisible_id());
					// Only quests from the first category that exist and are shown in the store
					// are counted.
					if(quest != null && quest.isDisplayInStore())
					{
						boolean isQuestExpired = false;
						// Only offers of type "time", matched ignoring case, can expire here.
						if(quest.getLimitedOfferType().equalsIgnoreCase("time"))
						{
							if(!quest.isLimitedOfferValid())
							{
								isQuestExpired = true;
							}
						}
						if(!isQuestExpired)
						{
							// The user's level must be at least the quest's required level.
							if(GameState.sharedState().getCurrentUser().getLevel() >= quest.getLevelRequired())
							{
								RanchQuest rq = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(quest.getObjectId());
								// A quest counts only if the current user's ranch has no started
								// quest with its object id.
								if(rq==null)
								{
									count++;
								}
							}
						}
					}
				}
			}
		}
		// Saved on every path except the empty-category return.
		SharedPreferenceManager.putInteger("questCount", count);
		return count;
	}

	/**
	 * Returns the same map as getRanchInventory.
	 */
	public HashMap<String, HashMap<String, List<RanchObject>>> getInventory() {
		return ranchInventory;
	}
}
