/*
 * Sends purchase, bookmark, quest, offer and sign-in analytics to two sinks: Flurry events through
 * FlurryAgent.onEvent with string maps, and GapiCoreEngine transaction, offer and event logs keyed
 * by LogParameters. logItemPurchased decides whether an item was paid for in coins or bucks, fires
 * a Flurry event for that currency and calls logTransaction with the same currency and price. The
 * Gapi methods read the player from User.getSharedUser() and level, balances and server time from
 * GameState.sharedState(), so both must be set up before any of them is called.
 */
package com.lordato.tapranch.flurry;

import com.flurry.android.FlurryAgent;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.dazzle.DazzleRequest.LogParameters;
import com.seltalix.gapi.flurryhandler.FlurryManager;
import com.seltalix.gapi.tapfriends.model.User;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.model.neighbor.Neighbor;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.TRQuestStatus;

import java.util.HashMap;

public class FlurryHandler extends FlurryManager {

	public static void logItemPurchased(VirtualItem vItem, KRanchObjectType type)
	{
		if (vItem != null) {
			
			
			int curr_type;
			int price;
			
			// price holds the coin cost and curr_type the bucks cost; a positive sale price
			// replaces whichever one is in use, the coin cost first when the item has one.
			price 		= vItem.getCoins();
			curr_type 	= vItem.getRc();
			
			// update the price o the item to price which user exactly buys from store.
			if (vItem.getSalePrice()>0) {
				// Example: coins 100, rc 0, sale 80 gives price 80; coins 0, rc 5, sale 3 leaves
				// price 0 and sets curr_type to 3.
				if ( price>0) {
					price = vItem.getSalePrice();
				} else {
					curr_type = vItem.getSalePrice();
				}
			}
			
			// salePrice is the larger of the two costs and is what the Flurry map reports as
			// objectPrice.
			int salePrice = curr_type;
			if (price>curr_type) {
				salePrice = price ;
			}
			// prpares data for fling logs
			HashMap<String, String> hmap_item = new HashMap<String, String>();
			hmap_item.put("objectId",Integer.toString(vItem.getObjectId()));
			hmap_item.put("objectName",vItem.getName());
			hmap_item.put("objectPrice",salePrice +"");
			// type is used without a null check, so callers must pass a value.
			hmap_item.put("objectType",type.name());
			
			// Coins are chosen only when the coin cost is strictly larger; equal costs, including
			// both zero, are logged as bucks. With the examples above, 80 coins go to BUY_VG_COINS
			// and 3 bucks go to BUY_VG_BUCKS.
			if (price>curr_type) {
				logTransaction(vItem,"coins",price+"");
				FlurryAgent.onEvent("BUY_VG_COINS", hmap_item);
			} else {
				logTransaction(vItem,"bucks",curr_type+"");
				FlurryAgent.onEvent("BUY_VG_BUCKS", hmap_item);
			}
			
			
		}
	}
	
	public static void logAddBookmark(Neighbor randomNeighbor)
	{
		// Nothing is logged for a null neighbor; otherwise the map pairs the player's id and key
		// with the neighbor's name and udid.
		if(randomNeighbor != null)
		{
			HashMap<String, String> hmap_bookmark = new HashMap<String, String>();
			hmap_bookmark.put("UserName",User.getSharedUser().getUserId());
			hmap_bookmark.put("UserKey",User.getSharedUser().getUserKey());
			hmap_bookmark.put("Neighbor Name",randomNeighbor.getName());
			hmap_bookmark.put("Neighbor Userkey", randomNeighbor.getUdid());  
			FlurryAgent.onEvent("FLURRY_EVENT_ADD_BOOKMARK", hmap_bookmark);
			
		}
	}

	public static void logTransaction(VirtualItem item, String currency, String price)
	{
		if (item != null) {
			// Every field is sent as a string. The category, store and price bucket are read from
			// the item's store model, so the item must have one with a category.
			HashMap<LogParameters, String> logTrans= new HashMap<LogParameters, String>(10);
			logTrans.put(LogParameters.user_id,	User.getSharedUser().getUserKey());
			logTrans.put(LogParameters.user_level,	GameState.sharedState().getCurrentUser().getLevel()+"");
			logTrans.put(LogParameters.item_id,		item.getObjectId()+"");
			logTrans.put(LogParameters.item_name,	item.getName());
			logTrans.put(LogParameters.category_id,	item.getStoreItemModel().getCategory().getVisible_id()+"");
			logTrans.put(LogParameters.category_name,item.getStoreItemModel().getCategory().getName());
			logTrans.put(LogParameters.store_id,	item.getStoreItemModel().getStoreVisibleId()+"");
			logTrans.put(LogParameters.store_name,	item.getStoreItemModel().getCategory().getStoreName());
			logTrans.put(LogParameters.currency,	currency);
			logTrans.put(LogParameters.price, 		price);
			// Each purchase is logged as a single unit.
			logTrans.put(LogParameters.quantity,	"1");
			logTrans.put(LogParameters.price_bucket,item.getStoreItemModel().getActiveBucket());
			logTrans.put(LogParameters.ts,	GameState.sharedState().getServerTime()+"");
			GapiCoreEngine.getInstance().LogTransaction(logTrans);
		}
	}
	
	/**
	 * Unlike logTransaction this has no null check. offer_id and i_tx_id are always sent empty,
	 * and the dollar price goes under amount.
	 */
	public static void logOffers(String fireType, String currencyName, String currency, String priceTier, String priceInDollar)
	{
		HashMap<LogParameters, String> logOffer= new HashMap<LogParameters, String>(11);
		logOffer.put(LogParameters.user_id,		User.getSharedUser().getUserKey());
		logOffer.put(LogParameters.fire_type,	fireType);
		logOffer.put(LogParameters.user_level,	GameState.sharedState().getCurrentUser().getLevel()+"");
		logOffer.put(LogParameters.currency,	currency);
		logOffer.put(LogParameters.currency_name,	currencyName);
		logOffer.put(LogParameters.offer_id, 	"");
		logOffer.put(LogParameters.i_tx_id, "");
		logOffer.put(LogParameters.i_price_tier, priceTier);
		logOffer.put(LogParameters.ts,	GameState.sharedState().getServerTime()+"");
		logOffer.put(LogParameters.amount, priceInDollar);
		GapiCoreEngine.getInstance().LogOffer(logOffer);
	}
	
	
	/**
	 * Records the sign-in event code with the player's level, the coin balance as p_curr_bal and
	 * the rc balance as s_curr_bal; the three spare parameters p_1 to p_3 are sent empty.
	 */
	public static void logSigninEvent(int eventType) {
		HashMap<LogParameters, String> logEvt = new HashMap<LogParameters, String>(10); 
		logEvt.put(LogParameters.event_type, eventType+"");
		logEvt.put(LogParameters.user_id, User.getSharedUser().getUserKey());
		logEvt.put(LogParameters.user_level,GameState.sharedState().getCurrentUser().getLevel()+"");
		logEvt.put(LogParameters.p_curr_bal,GameState.sharedState().getCurrentUser().getCoins()+"");
		logEvt.put(LogParameters.s_curr_bal, GameState.sharedState().getCurrentUser().getRc()+"");
		logEvt.put(LogParameters.ts,GameState.sharedState().getServerTime()+"");
		logEvt.put(LogParameters.p_1, "");
		logEvt.put(LogParameters.p_2, "");
		logEvt.put(LogParameters.p_3,"");
		GapiCoreEngine.getInstance().LogEvent(logEvt);
		
	}
	
	public static void logQuestEvent(String questName,TRQuestStatus questStatus)
	{
		HashMap<String, String> hmap_item = new HashMap<String, String>();
		hmap_item.put("UserName",User.getSharedUser().getUserId());
		hmap_item.put("UserKey",User.getSharedUser().getUserKey());
		hmap_item.put("QuestTitle",questName);
		
		
		// Only the four statuses tested below produce an event; any other status, or null, builds
		// the map and logs nothing.
		if(questStatus == TRQuestStatus.TR_QUEST_COMPLETED )
		{
			FlurryAgent.onEvent("FLURRY_EVENT_QUEST_COMPLETED", hmap_item);
		}
		else if( questStatus == TRQuestStatus.TR_QUEST_ACCEPTED)
		{
			FlurryAgent.onEvent("FLURRY_EVENT_QUEST_ACCEPTED", hmap_item);
		}
		else if(questStatus == TRQuestStatus.TR_QUEST_DROPED)
		{
			FlurryAgent.onEvent("FLURRY_EVENT_QUEST_DROPED", hmap_item);
			
		}
		else if(questStatus == TRQuestStatus.TR_QUEST_REWARD_CLAIMED)
		{
			FlurryAgent.onEvent("FLURRY_EVENT_QUEST_REWARD_CLAIMED", hmap_item);
		}
	}

}
