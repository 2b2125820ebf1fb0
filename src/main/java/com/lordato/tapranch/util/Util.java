/*
 * Static helpers for a cocos2d ranch game, sharing state through public static fields that other
 * code reads and writes. Currency reconciliation turns cumulative server totals for purchases,
 * offers and deductions into changes to the current user's coins and bucks, saving the totals to
 * the database. getGameInfo sends a TapFriends request whose success callback stores the raw reply
 * in jSonResponseData, then parses that field into xp, level and serverLMD and saves them to
 * shared preferences. Other members format durations, read landscape screen geometry, copy, delete
 * and check downloaded asset folders, build a support email body and toggle tutorial controls.
 */
package com.lordato.tapranch.util;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.core.GapiConnectivityManager;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.IGapiConfiguration;
import com.seltalix.gapi.core.logger.GapiExceptionHandler;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.core.logger.PhoneStatus;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.tapfriends.ITapFriendsCallback;
import com.seltalix.gapi.tapfriends.TapFriends;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.UI.uiobjects.TRUIObject;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;
import com.lordato.tapranch.backend.model.QuestManager;
import com.lordato.tapranch.backend.model.User;
import com.lordato.tapranch.backend.model.barn.BarnCollectedItem;
import com.lordato.tapranch.backend.model.neighbor.Neighbor;
import com.lordato.tapranch.backend.model.ranch.Ranch;
import com.lordato.tapranch.backend.model.ranch.RanchBuilder;
import com.lordato.tapranch.backend.model.ranch.RanchQuestOperation;
import com.lordato.tapranch.backend.model.virtualitem.TRServerItem;
import com.lordato.tapranch.backend.sharedpreferences.SharedPreferenceManager;
import com.lordato.tapranch.global.Constants;
import com.lordato.tapranch.global.KNeighborType;
import com.lordato.tapranch.global.KOperationType;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.TRQuestOperationType;
import com.lordato.tapranch.global.TRTutorialControls;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.json.JSONException;
import org.json.JSONObject;

public class Util 
{
	public static String gameStatelastUpdateTime;
	public static String newline = System.getProperty("line.separator");
	/**
	 * Written only by the onSuccess callback and read by parseGameStateInfo. It starts empty, and
	 * org.json rejects empty text, so parsing before any reply has arrived throws JSONException.
	 */
	private static String jSonResponseData = "";
	/**
	 * xp and level are filled from the game-info reply and written to preferences as clientXP and
	 * clientLvl.
	 */
	public static long xp;
	public static int level;
	/**
	 * Holds the server's gamestatelastupdatetime. It is saved as clientLMD only while isLMD is
	 * true.
	 */
	public static String serverLMD = "";
	public static boolean isLMD = false;
	/**
	 * Reset to false at the start of updateCoinsAndBucks and set to true only when a positive
	 * amount of coins or bucks is credited.
	 */
	public static boolean isCoinsBuckAwarded = false;
	public static boolean isSessionStarted=false;
	/**
	 * Set on every updateCoinsAndBucks call to the amounts credited in that call, before
	 * deductions, so zero means nothing was credited.
	 */
	public static long awardedCoins,awardedBucks;

	public static boolean isLoadingUserRanch = false;
	
	public static boolean isNeighborLoaded=false;
	/**
	 * Reported in the debug part of getEmailBody as NVC.
	 */
	public static short NeighborVisitCount = 0;

	public static boolean isRanchActivityCreated = false;
	public static boolean isNeighborActivityCreated = false;
	public static boolean isGoogleInAppOpened = false;
	public static boolean isNewCardEntered=false;
	public static boolean isFirstRun=true;

	/**
	 * Zero units are dropped, and a space goes before a unit only when an earlier unit was
	 * written. For example, 3725 gives hours 1 with 125 left, then mins 2 with 5 left, so the
	 * result is "1h 2m 5s". 3605 gives "1h 5s". Zero or negative input gives an empty string,
	 * because no unit is ever above 0.
	 */
	public static String formatTime(int secs){
		StringBuilder temp =new StringBuilder();
		int hours,mins;

		hours=(secs/3600);
		if(hours>0){
			temp.append(hours);
			temp.append("h");
			secs=secs-hours*3600;
		}

		mins=(secs/60);
		if(mins>0){
			if(hours>0)
				temp.append(" ");
			temp.append(mins);
			temp.append("m");
			secs=secs-mins*60;
		}

		if(secs>0){			
			if(mins>0 || hours>0)
				temp.append(" ");
			temp.append(secs);
			temp.append("s");
		}
		return temp.toString();
	}

	/**
	 * The toggle calls the target's callbackAutomationButton method by name. The item and its menu
	 * both get tag 14, so callers can look either one up by tag.
	 */
	public static CCMenu getAutomationButtonWithPosition(CCNode target)
	{
		CCMenuItemToggle button = CCMenuItemToggle.item(target, "callbackAutomationButton",
				CCMenuItemImage.item("btnOn1.png", "btnOn2.png"),
				CCMenuItemImage.item("btnOff1.png", "btnOff2.png"));

		button.setTag(14);
		
		CCMenu menu = CCMenu.menu(button);
		menu.setTag(14);
		return menu;
	}

	/**
	 * Swaps the sides so the larger one is always used as the width, whatever the device
	 * orientation. A 480x800 portrait display gives the point (400, 240).
	 */
	public static CGPoint CenterScreen() {
		Display display = CCDirector.sharedDirector().getActivity().getWindowManager().getDefaultDisplay();
		int temp1 = display.getWidth();
		int temp2 = display.getHeight();

		if(temp1<temp2){
			int temp3=temp2;
			temp2=temp1;
			temp1=temp3;
		}
		return CGPoint.make(temp1/2.0f,temp2/2.0f);
	}

	/**
	 * Uses the same swap as CenterScreen, so x is always the larger side. 480x800 gives (800,
	 * 480).
	 */
	public static  CGPoint screenSize() {
		Display display = CCDirector.sharedDirector().getActivity().getWindowManager().getDefaultDisplay();
		int temp1 = display.getWidth();
		int temp2 = display.getHeight();

		if(temp1<temp2){
			int temp3=temp2;
			temp2=temp1;
			temp1=temp3;
		}
		return CGPoint.make(temp1,temp2);
	}

	/**
	 * Math.random is in [0, 1), so after scaling and truncating the result is an integer from 0 to
	 * 99999.
	 */
	public static int arc4random() {
		return (int)(Math.random()*100000);
	}

	/**
	 * Walks tag 15 at three levels: menu, then item, then sprite. If any level is missing, nothing
	 * happens. The sprite gets the texture "<output barn item name>_smallicon.png" from the shared
	 * cache. getRanchObj must return a RanchBuilder, or the cast throws ClassCastException.
	 */
	public static void changeSelectOutputButtonImageOfTRUIObject(TRUIObject uiObject) {
		CCMenu menu = (CCMenu)uiObject.getChild(15);
		if(menu != null) {
			CCMenuItem menuItem = (CCMenuItem)menu.getChild(15);
			if(menuItem != null) {
				CCSprite sprite = (CCSprite)menuItem.getChild(15);
				if(sprite != null) {
					RanchBuilder ranchObj = (RanchBuilder)uiObject.getRanchObj();
					String buttonName = ranchObj.currentOutput.getOutputBarnItem().getName()+"_smallicon.png";
					sprite.setTexture(CCTextureCache.sharedTextureCache().addImage(buttonName));
				}
			}
		}
	}

	//Check if the visited neighbor is already in the user's friend list.
	public static  boolean shouldAddBookMarkButton() {
		// Stays true for an empty friend map. It turns false only when a friend's UDID matches the
		// visited neighbor's UDID, ignoring case, and the neighbor's game type is also set.
		boolean shouldAddButton = true;
		HashMap<String, Neighbor> exisingFriendsMap = GameState.sharedState().getUserFriends();
		ArrayList<Neighbor> exisingFriends = new ArrayList<Neighbor>(exisingFriendsMap.values());
		int size = exisingFriends.size();
		for(int i=0;i<size;i++) {
			Neighbor tempUser = exisingFriends.get(i);
			if(tempUser.getUdid().equalsIgnoreCase(GameState.sharedState().getNeighborUDID())) {
				if(GameState.sharedState().getNeighborGameType() != null) {
					shouldAddButton = false;
					break;
				}
			}
		}
		return shouldAddButton;
	}

	/**
	 * Each argument is a running total from the server, and a negative argument means "skip this
	 * field". A non-negative total is compared with the stored one, stored, and any increase is
	 * credited. For example, stored purchasedCoins 100 and argument 150 credit 50. An argument of
	 * 80 stores 80 and credits nothing. Deductions work the same way: stored deductedCoins 10 and
	 * argument 25 remove 15.
	 */
	public static void updateCoinsAndBucks(long purchasedCoins,long purchasedRc,long offerCoins,long offerRc,long deductedCoins, long deductedBucks)
	{
		isCoinsBuckAwarded=false; //Informs if coins or bucks are awarded.

        long _rageQuitOfferCoins = 0;
        long _rageQuitOfferRc = 0;
        long _purchasedCoins = 0;
        long _purchasedRc = 0;

        User user = GameState.sharedState().getCurrentUser();
        // When an argument is negative, its delta stays 0 and the user's stored total is left
        // unchanged.
        if(purchasedCoins >= 0) {
        	_purchasedCoins =  purchasedCoins - user.getPurchasedCoins();
        	user.setPurchasedCoins(purchasedCoins);
        }

        if(purchasedRc >= 0) {
        	_purchasedRc =  purchasedRc - user.getPurchasedRc();
        	user.setPurchasedRc(purchasedRc);
        }
        if(offerCoins >= 0) {			
        	_rageQuitOfferCoins = offerCoins - user.getOfferCoins();
					
			user.setOfferCoins(offerCoins);
			if(_rageQuitOfferCoins > 0) {
				/***************************************************************************************************/
				//	Track quest progress for earned offer coins.
				/***************************************************************************************************/
				TRQuestOperationType operationType = TRQuestOperationType.TR_QUEST_EARN_OFFER_COINS_OPERATION;
				// Quest operations are cached under the key "<operationType>,0". If no operation
				// is cached, the earning is not tracked. The long delta is cast to int for
				// addAmount.
				RanchQuestOperation questOperation = (RanchQuestOperation)QuestManager.getQuestManager().getQuestsOperationCache().get(operationType+","+0);
				if(questOperation != null) {
					questOperation.addAmount((int)_rageQuitOfferCoins);
				}
			}
		}
		if(offerRc >= 0) {
			_rageQuitOfferRc = offerRc - user.getOfferRc();
						
			user.setOfferRc(offerRc);
			if(_rageQuitOfferRc > 0) {
				/***************************************************************************************************/
				//	Track quest progress for earned offer bucks.
				/***************************************************************************************************/
				TRQuestOperationType operationType = TRQuestOperationType.TR_QUEST_EARN_OFFER_BUCKS_OPERATION;
				RanchQuestOperation questOperation = (RanchQuestOperation)QuestManager.getQuestManager().getQuestsOperationCache().get(operationType+","+0);
				if(questOperation != null) {
					questOperation.addAmount((int)_rageQuitOfferRc);	
				}
			}
		}
		// Only positive deltas are credited. A lowered server total still replaces the stored
		// value but takes no currency away here.
		long coinsToBeAdded = 0;
		long rcToBeAdded = 0;

		if(_purchasedCoins > 0)
			coinsToBeAdded+=_purchasedCoins;
		if(_purchasedRc > 0)
			rcToBeAdded+=_purchasedRc;

		if(_rageQuitOfferCoins > 0)
			coinsToBeAdded+=_rageQuitOfferCoins;
		if(_rageQuitOfferRc > 0)
			rcToBeAdded+=_rageQuitOfferRc;

		if(coinsToBeAdded>0) {
			user.updateCoins(KOperationType.kOperationAddCoins,coinsToBeAdded);
			isCoinsBuckAwarded=true;
		}

		if(rcToBeAdded>0){
			user.updateRanchCoins(KOperationType.kOperationAddBucks, rcToBeAdded);
			isCoinsBuckAwarded=true;
		}
		
		awardedCoins=coinsToBeAdded;
		awardedBucks=rcToBeAdded;
		
		// The first save runs before the deduction fields are updated below, so it stores the old
		// deducted totals. The second save stores the new ones.
		DatabaseInterface.sharedInterface().updateOfferData(user.getOfferCoins(), user.getOfferRc(), user.getPurchasedCoins(), user.getPurchasedRc(), user.getDeductedCoins(), user.getDeductedBucks());

		long coinsToBeDeducted = 0;
		long rcToBeDeducted = 0;

		if(deductedCoins >= 0) {
			coinsToBeDeducted =  deductedCoins - user.getDeductedCoins();
			user.setDeductedCoins(deductedCoins);
		}

		if(deductedBucks >= 0) {
			rcToBeDeducted =  deductedBucks - user.getDeductedBucks();
			user.setDeductedBucks(deductedBucks);
		}

		// The add variables are reused to hold this call's deduction amounts, and only positive
		// deduction deltas count.
		coinsToBeAdded = 0;
		rcToBeAdded = 0;
		if(coinsToBeDeducted > 0)
			coinsToBeAdded=coinsToBeDeducted;
		if(rcToBeDeducted > 0)
			rcToBeAdded=rcToBeDeducted;



		// Deductions are passed to the add operation as negative amounts. If the balance cannot
		// cover the deduction, the whole balance is passed instead. For example, coins 10 and a
		// deduction of 15 pass -10.
		if(coinsToBeAdded>0) {
			if((user.getCoins() - coinsToBeAdded) >= 0) {
				user.updateCoins(KOperationType.kOperationAddCoins,coinsToBeAdded*-1);
			}else {
				user.updateCoins(KOperationType.kOperationAddCoins,user.getCoins()*-1);
			}
		}

		if(rcToBeAdded>0){
			if((user.getRc() - rcToBeAdded) >= 0) {
				user.updateRanchCoins(KOperationType.kOperationAddBucks,rcToBeAdded*-1);
			}else {
				user.updateRanchCoins(KOperationType.kOperationAddBucks,user.getRc()*-1);
			}
		}
		
		// Saves again so the database holds the deducted totals that were just set.
		DatabaseInterface.sharedInterface().updateOfferData(user.getOfferCoins(), user.getOfferRc(), user.getPurchasedCoins(), user.getPurchasedRc(), user.getDeductedCoins(), user.getDeductedBucks());
	}

	//Copies a file from one directory to another.
	public static void copyFile(String sourceDirectory,String destinationDirectory,String fileName) {
		InputStream in = null;
		FileOutputStream out = null;

		try {
			File sFile = new File(sourceDirectory + File.separator
					+ fileName);
			File dFile = new File(destinationDirectory + File.separator
					+ fileName);
			// An existing destination is deleted, and otherwise an empty file is created. Either
			// way, FileOutputStream then opens a new, empty file for writing.
			if (dFile.exists()){
				dFile.delete();
			}
			else{
				dFile.createNewFile();
			}
			in = new FileInputStream(sFile);
			out = new FileOutputStream(dFile);

			// Copies in 1 KB chunks until read returns -1 at end of stream.
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			// The streams are closed here and again in finally. A second close on an already
			// closed stream has no effect.
			in.close();
			out.close();

		} catch (FileNotFoundException ex) {
			System.out
			.println(ex.getMessage() + " in the specified directory.");
			// A missing source or destination is logged and the copy is abandoned. Other I/O
			// errors are ignored, leaving a partial copy.
			Log.e(Util.class.getName(), ex);
		} catch (IOException e) {
		}
		finally {
			// Closes whatever was opened before a failure, ignoring any error from close.
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
				}
		}
	}

	/**
	 * Only onSuccess does anything, by replacing jSonResponseData. Start, progress and error are
	 * ignored, so a failed request leaves the previous reply in place. The parameter string starts
	 * with TRA and adds the shared user's key as userkey.
	 */
	private static void getGameInfoResponseData() {
		TapFriends tf = new TapFriends(new ITapFriendsCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String responseData) {
            	jSonResponseData = responseData;
            }

            @Override
            public void onProgress(int downloadedPercentage) {
            }

            @Override
            public void onError(byte errorType) {
            }
        });
		String params = "TRA&userkey="+com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey();
		tf.getGameInfo(params);
	}

	/**
	 * Parses only when status.code is the text "1". Any other code returns without changing any
	 * field. A missing key throws JSONException, which getGameInfo catches and logs.
	 */
	private static void parseGameStateInfo()throws JSONException {
		JSONObject _jSonResponseData = new JSONObject(jSonResponseData);
		JSONObject status = _jSonResponseData.getJSONObject("status");

		String code = status.getString("code");
		if(code.equals("1")) {
			JSONObject data = _jSonResponseData.getJSONObject("data");
			// This local variable has the same name as the static field, so the value goes only
			// into serverLMD.
			String gameStatelastUpdateTime = data.getString("gamestatelastupdatetime");
			serverLMD = gameStatelastUpdateTime;
			
			String experience = data.getString("experience");
			// The literal text "null" maps to 0. Any other value is read as a number, and a
			// non-numeric value throws JSONException.
			if(experience.equalsIgnoreCase("null"))
				xp = 0;
			else
				xp = data.getLong("experience");
			
			String levelString = data.getString("level");
			if(levelString.equalsIgnoreCase("null")) 
				level = 0;
			else 				
				level = data.getInt("level");
			
			SharedPreferences userDefault;
			// Mode 0 is Context.MODE_PRIVATE. The values go into the same UserDefaults file that
			// getTutorialLastPoint reads.
			userDefault = CCDirector.sharedDirector().getActivity().getSharedPreferences("UserDefaults", 0);
			SharedPreferences.Editor edtr = userDefault.edit();
			edtr.putLong("clientXP", xp);
			edtr.putInt("clientLvl", level);
			if(isLMD)
				edtr.putString("clientLMD", serverLMD);
			// commit writes synchronously, so the saved values are on disk when this method
			// returns.
			edtr.commit();
		}
	}

	/**
	 * Starts the request and then parses straight away. The parse works on whatever
	 * jSonResponseData holds at that moment.
	 */
	public static void getGameInfo() {

		getGameInfoResponseData();
		try  {
			parseGameStateInfo();
		} catch(JSONException e) {
            Log.e(Util.class.getName(), e);
		}
	}

	/**
	 * Credits coins and XP stored under nCoins and nXp, then sets each to 0 so a repeated call
	 * adds nothing. Zero or negative stored values are neither applied nor cleared.
	 */
	public static void updateCoinsXpAwardedbyNeighbor()
	{
		int pCoins,pXp;

		pCoins = SharedPreferenceManager.getInteger("nCoins", 0);
		pXp = SharedPreferenceManager.getInteger("nXp", 0);

		if(pCoins>0){
			GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationAddCoins,pCoins);
			SharedPreferenceManager.putInteger("nCoins", 0);
		}

		if(pXp>0){
			 GameState.sharedState().getCurrentUser().updateXPandLevel(pXp);
			 SharedPreferenceManager.putInteger("nXp", 0);
		}
	}

	/**
	 * Makes new BarnCollectedItem objects with the ID, count, object ID and database status
	 * copied, so changes to the copies do not reach the source items. The copied map is wrapped in
	 * an outer map keyed by the barn-item object type value. Each key goes through toString and
	 * parseInt, which yields the same integer.
	 */
	public static HashMap<Integer,Object> copyBarnAndInventoryDictionary(HashMap<Integer, BarnCollectedItem> srcDictionary) {
		HashMap<Integer,Object> barnAndInventoryDictionary = new HashMap<Integer,Object>();
		HashMap<Integer,BarnCollectedItem> barnCollectedItems = new HashMap<Integer, BarnCollectedItem>();
		for(Object key : srcDictionary.keySet()) {
			BarnCollectedItem originalCollectedItems = srcDictionary.get(key);
			BarnCollectedItem collectedItems = new BarnCollectedItem();
			collectedItems.setBarnItemId(originalCollectedItems.getBarnItemId());
			collectedItems.setCount(originalCollectedItems.getCount());
			collectedItems.setObjectId(originalCollectedItems.getObjectId());
			collectedItems.setDbStatus(originalCollectedItems.getDbStatus());
			barnCollectedItems.put(Integer.parseInt(key.toString()), collectedItems);
		}
		barnAndInventoryDictionary.put(KRanchObjectType.kRanchObjectBarnItem.value(), barnCollectedItems);
		return barnAndInventoryDictionary;
	}

	/**
	 * Uses the singular unit name for 1 and the plural above 1. Units after a leading unit use the
	 * two-space forms. For example, 7320 gives hours 2 with 120 left, then mins 2, so the result
	 * is "2 Hours 2  Minutes". Zero input gives an empty string.
	 */
	public static String formattedTime(long secs) {
		StringBuilder tim = new StringBuilder();

		long mins = 0;
		long hours = 0;

		hours = secs / 3600;
		if(hours > 0) {
			tim.append(hours);
			if(hours > 1)
				tim.append(" Hours");
			else
				tim.append(" Hour");
			secs = secs - (hours * 3600);
		}
		mins = secs / 60;
		if(mins > 0) {
			if(hours > 0){
				tim.append(" ");
				tim.append(mins);
				if(mins > 1)
					tim.append("  Minutes");
				else
					tim.append("  Minute");
			}else {
				tim.append(mins);
				if(mins > 1)
					tim.append(" Minutes");
				else
					tim.append(" Minute");
			}
			secs = secs - (mins * 60);
		}

		if(secs > 0) {
			if(mins > 0 || hours > 0){ 
				tim.append(" ");
				tim.append(secs);
				if(secs > 1)
				tim.append("  Seconds");
				else
				tim.append("  Second");
			}
			else {
				tim.append(secs);
				if(secs > 1)
				tim.append(" Seconds");
				else
				tim.append(" Second");
			}
		}
		return tim.toString();
	}

	/**
	 * Deletes depth first, because File.delete fails on a non-empty directory. The result of each
	 * delete is not checked.
	 */
	public static void deleteFiles(File file) {
		if(file.isDirectory()) {
			File[]list = file.listFiles();
			for(int i=0;i<list.length;i++) {
				deleteFiles(list[i]);
			}
		}
		file.delete();
	}

	/**
	 * Checks a downloaded asset folder for the given object type. A folder that fails most of the
	 * checks is deleted in full, and the method returns false. serverItem is not read.
	 */
	public static boolean verifyServerData(String animpath,KRanchObjectType objectType,TRServerItem serverItem)
	{
		boolean fileVarified = false;
		String cropspath;

		File fileObj=null;

		String ranchAvatar="";

		switch(objectType)
		{
		case kRanchObjectBuilding:case kRanchObjectDecoration:case kRanchObjectGarden:
		case kRanchObjectGreenhouse:case kRanchObjectGiftCard:
			// Building-type objects need 0.png. The name of a leftover zip is the last path
			// segment: "a/barn" checks "a/barn/barn.zip". If that zip exists, the folder is
			// deleted.
			fileObj=new File(animpath +"/0.png");
			if(!fileObj.exists()){
				fileObj=new File(animpath);
				Util.deleteFiles(fileObj);
				fileVarified=false;
				break;
			}

			String[] elements =animpath.split("/");
			ranchAvatar =elements[elements.length-1];

			fileObj=new File(animpath +"/"+ranchAvatar+".zip");
			if(fileObj.exists()){
				fileObj=new File(animpath);
				Util.deleteFiles(fileObj);
				fileVarified=false;
				break;
			}

			fileVarified =true;
			break;
		// An animal folder must exist, be a directory, have no leftover zip and hold more than one
		// entry. A missing folder or one with one entry or fewer returns false without being
		// deleted.
		case kRanchObjectAnimal:
			fileObj=new File(animpath);
			if(fileObj.exists() && fileObj.isDirectory()) {
				int len=fileObj.list().length;

				elements =animpath.split("/");
				ranchAvatar =elements[elements.length-1];

				fileObj=new File(animpath +"/"+ranchAvatar+".zip");
				if(fileObj.exists()){
					fileObj=new File(animpath);
					Util.deleteFiles(fileObj);
					fileVarified=false;
					break;
				}
				if(len>1){
					fileVarified =true;
					break;
				}
			}			

			fileVarified =false;
			break;
		// Pets, pet quests and makers pass without any file check.
		case kRanchObjectPet:case kRanchObjectPetQuest:
			fileVarified=true;
			break;
		// Crops need 1.png through 5.png. At the first missing file, the folder is deleted and the
		// method returns false at once.
		case kRanchObjectCrop:
			for(int i=1;i<6;i++)
			{
				fileObj=new File(animpath +"/"+i+".png");
				if(!fileObj.exists()){				
					fileObj=new File(animpath);
					Util.deleteFiles(fileObj);
					fileVarified=false;
					return fileVarified;
				}
			}
			fileVarified=true;
			break;

		case kRanchObjectMaker:
			fileVarified=true;
			break;
		// Trees need 0.png through 5.png. A missing file deletes the folder just as for crops.
		case kRanchObjectTree:
			cropspath =animpath+"/";
			for(int i=0;i<6;i++)
			{
				fileObj=new File(cropspath + i +".png");
				if(!fileObj.exists()){				
					fileObj=new File(animpath);
					Util.deleteFiles(fileObj);
					fileVarified=false;
					return fileVarified;
				}
			}
			fileVarified=true;
			break;
		// Any other type returns false and nothing is deleted.
		default:fileVarified=false;break;
		}

		return fileVarified;
	}

	public static boolean isDBValid() {
		return false;
	}

	/**
	 * Error types 1, 3, 4, 5, 7 and 8 each have their own title. Any other value, such as 0, 2 or
	 * 6, gives "Unexpected Error".
	 */
	public static String getErrorHeader(byte errorType)
	{
		String errorHeader=null;

		if(errorType==3)
			errorHeader="Low Network Connectivity";
		else if(errorType==4)
			errorHeader="Server not Responding";
		else if(errorType==1)
			errorHeader="No Internet Connection";
		else if(errorType==7)
			errorHeader="Data Retrieval Error";
		else if(errorType==5)
			errorHeader="Invalid Response";
		else if(errorType==8)
			errorHeader="Data Parsing Error";
		else
			errorHeader="Unexpected Error";

		return  errorHeader;
	}

	/**
	 * Inserts each logged exception's time and stack trace into the database, then clears the list
	 * that getExceptionLogs returned.
	 */
	public static void logExceptions() {
		GapiExceptionHandler instance = GapiExceptionHandler.getInstance();
		ArrayList<GapiExceptionHandler.ExceptionHistory> exceptionHistoryInfo = instance.getExceptionLogs();
		if(exceptionHistoryInfo != null) {
			for(GapiExceptionHandler.ExceptionHistory ex : exceptionHistoryInfo) {
				DatabaseInterface.sharedInterface().insertException(ex.time, ex.stackTrace);
			}
			exceptionHistoryInfo.clear();
		}
	}
	
	/**
	 * Formats the connect times from ConnectResponse to the millisecond. A null time becomes an
	 * empty string. The database call takes the receive time before the send time for both pairs.
	 */
	public static void logConnectLogs(String serverRequestRecieveTime, String serverRequestSendTime) {
		String connectSentTime = "";
		String connectReceiveTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		if(ConnectResponse.connectSentTime != null) {
			connectSentTime = sdf.format(ConnectResponse.connectSentTime);
		}
		if(ConnectResponse.connectReceiveTime != null) {
			connectReceiveTime = sdf.format(ConnectResponse.connectReceiveTime);
		}
		DatabaseInterface.sharedInterface().insertConnectLog(serverRequestRecieveTime, serverRequestSendTime, connectReceiveTime, connectSentTime);
	}

	public static void logDBExceptions(Exception e) {
	}
	
	/**
	 * An in-memory counter raised by incrementRainCount and read by getRainCount. It starts at 0
	 * on each process start.
	 */
	private static int rainCount = 0;
	
	/**
	 * Builds the support text below three blank lines and a do-not-edit marker.
	 * getActiveNetworkInfo returns null when there is no active network, and the exception from
	 * calling on null is caught and logged, leaving NETWORK empty. The connection strength,
	 * neighbor visit count, phone status and texture cache details are added only when
	 * ConnectResponse.isDebuggingOn is true.
	 */
	public static String getEmailBody() {
		String emailBody = "\n\n\n";
    	emailBody += ("******Do not change below********\n");
    	emailBody += ("\n");
        IGapiConfiguration config = GapiCoreEngine.getInstance().getConfiguration();		
		TelephonyManager telephonyManager = GameContext.sharedGameContext().getTelephonyManagerService();
		ConnectivityManager connectivityManager = GameContext.sharedGameContext().getConnectivityManager();
		
		String network = "";
		try {
			network = connectivityManager.getActiveNetworkInfo().getTypeName();
		}catch(Exception e) {
            Log.e(Util.class.getName(), e);
		}
        emailBody += "GAME VERSION : " + config.getGameVersion();
		emailBody += " build " + config.getBuildNumber();
        emailBody += ", DEVICE : " + Build.MANUFACTURER + " " + Build.MODEL;
		emailBody += ", OS : " + Build.VERSION.RELEASE;		
		emailBody += ", MEID : " + config.getUdid();
		emailBody += ", USER ID : " + com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserId();
		emailBody += ", PHONE TYPE : " + telephonyManager.getPhoneType();
		emailBody += ", GAME : TR-AND";
		emailBody += ", NETWORK: " + network;
		emailBody += ", USER-LEVEL: " + GameState.sharedState().getCurrentUser().getLevel();
		emailBody += ", VStat=" + GapiCoreEngine.getInstance().getResponseObject().getvStat();
		emailBody += ("\n\n\n\n");
		if(ConnectResponse.isDebuggingOn) {
			emailBody += "Connection Strength=" + GapiConnectivityManager.getConnectionStrength() + "\n";
			emailBody += "User id = " + com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserId() + "\n";
			emailBody += "NVC = " + NeighborVisitCount + "\n";
			emailBody += PhoneStatus.fetchStatus().toString();
			emailBody += "\n";
			emailBody += "Cocos2d Active bitmaps Count =" + CCTextureCache.sharedTextureCache().getTexturesCount();
			emailBody += CCTextureCache.sharedTextureCache().getTexturesName();
		}
		return emailBody;
	}
	
	/**
	 * A non-empty visited-friend key means a friend. Otherwise, a database match on the neighbor
	 * UDID means a bookmark, and anything else is random.
	 */
	public static KNeighborType getNeighborType() {

		KNeighborType type;
		String frienduserKey=com.seltalix.gapi.tapfriends.model.User.getSharedUser().getCurrentVisitedFriendUserKey();
		
		if(frienduserKey.length()>0)
			type = KNeighborType.kNeighborTypeFriend;
		else if(DatabaseInterface.sharedInterface().checkNeighbour(GameState.sharedState().getNeighborUDID()))
			type = KNeighborType.kNeighborTypeBookMark;
		else
		    type = KNeighborType.kNeighborTypeRandom;
		return type;
	}
		
	/**
	 * Allows a check at most once per 7200 units of server time. The very first call only saves
	 * the current time and returns true. For example, a saved time of 1000 with current time 5000
	 * gives a gap of 4000 and returns false. With current time 9000, every animal's
	 * RanchObjectHappy<id> flag is set to false, 9000 is saved, and true is returned.
	 */
	public static boolean canCheckHappy() {
		
		boolean result;
		double currentTime,passTime,diff;
		passTime =  SharedPreferenceManager.getLong("happyRanchKey",0);
		currentTime = GameState.sharedState().getServerTime();
		diff = currentTime - passTime;
		if(passTime <= 0) {
			SharedPreferenceManager.putLong("happyRanchKey",(long)currentTime);
			result = true;
		}else if(diff < 7200) {
			result = false;
		}else {	
			Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
			HashMap<Integer, RanchBuilder> dictionary = ranch.getRanchAnimals();
			if(dictionary != null) {
				for(Object key : dictionary.keySet()) {
					RanchBuilder rBuilder = (RanchBuilder)dictionary.get(key);
					SharedPreferenceManager.putBoolean("RanchObjectHappy" + rBuilder.getObjectId(),false);
				}
			}
			SharedPreferenceManager.putLong("happyRanchKey",(long)currentTime);
			result = true;
		}
		
		return result;
	}	
	
	/**
	 * The time is in minutes, and zero or negative gives an empty string. 1 gives " 1 Min Left",
	 * and 60 still gives " 60 Mins Left". Under 1440, 125 gives 2 hours and 5 minutes: " 2 hrs, 5
	 * Mins Left". 1500 gives 1 day with 60 left, so 1 hour: "1 Day, 1 h Left", and the day forms
	 * have no leading space.
	 */
	public static String getRemainingLimitedOfferTime(int time) {
		String ageString ="";
		if(time > 0)
		{
			if(time<2)
			{
				ageString+=" "+time+" Min Left";
			}
			else if(time<=60)
			{
				ageString+=" "+time+" Mins Left";
			}
			else if(time/60 < 24)		
			{
				int hours = 0,min=0;
				hours  = (time/60);								
				min=time-(hours*60);				
				if(hours>1 && min >1)
					ageString+=" "+hours+" hrs, "+min+" Mins Left";
				else if(hours >1 && min <2)
					ageString +=" "+hours+" hrs, "+min+" Min Left";
				else if(hours <2 && min >1)
					ageString +=" "+hours+" h, "+min+" Mins Left";
				else if(hours <2 && min<2)
					ageString+=" "+hours+" h, "+min+" Min Left";
			}
			else 
			{
				int days = 0,hours=0;
				days = time/1440;//1440=24*60
				int remaining=time-(days*1440);
				hours=remaining/60;				
				if(days==1 && hours<2)
					ageString+=days+" Day, "+hours+" h Left";
				else if(days==1 && hours>1)
					ageString+=days+" Day, "+hours+" hrs Left";
				else if(days>1 && hours<2)
					ageString +=days+" Days, "+hours+" h Left";
				else if(days>1 && hours>1)
					ageString+=days+" Days, "+hours+" hrs Left";
			}
		}			
		return ageString;
	}
	
	/**
	 * An in-memory override. While it is null, getTutorialLastPoint reads tutorialX and tutorialY
	 * from UserDefaults, each defaulting to 18. setTutorialLastPoint does not save to preferences.
	 */
	private static CGPoint tutorialLastPoint;
	
	/**
	 * Each listed case first disables the user layer for the tutorial, whatever enable is. It then
	 * either enables or disables one control panel button by ID, or records a store or pop-up
	 * button in TRTutorialControls. The None, Seed and Fertilizer cases ignore enable. MainMenu
	 * and Store both target 227, and Store also sets disablePopUpButton. Unlisted values do
	 * nothing.
	 */
	public static void setTutorialControl(Constants.TRTutorialEnableButton control, boolean enable) {
		
		switch(control){
		case TRTutorialEnableButtonNone:
			TRUserLayer.sharedUserLayer().setEnableUserLayerForTutorial(false);
			break;
		case TRTutorialEnableButtonArrow:
        	TRUserLayer.sharedUserLayer().setEnableUserLayerForTutorial(false); 
            TRUserLayer.sharedUserLayer().getControlPanel().setButton(108, enable,100);      	
			break;
		case TRTutorialEnableButtonPlow:
        	TRUserLayer.sharedUserLayer().setEnableUserLayerForTutorial(false);
            TRUserLayer.sharedUserLayer().getControlPanel().setEnable(enable, 228);           
			break;
		case TRTutorialEnableButtonSell:
        	TRUserLayer.sharedUserLayer().setEnableUserLayerForTutorial(false);
                TRUserLayer.sharedUserLayer().getControlPanel().setEnable(enable, 223);
			break;
		case TRTutorialEnableButtonMainMenu:
        	TRUserLayer.sharedUserLayer().setEnableUserLayerForTutorial(false);
        	 TRUserLayer.sharedUserLayer().getControlPanel().setButton(227, enable,100);     
			break;
		case TRTutorialEnableButtonStore:
        	TRUserLayer.sharedUserLayer().setEnableUserLayerForTutorial(false);
        	 TRUserLayer.sharedUserLayer().getControlPanel().setButton(227, enable,100);
        	 TRTutorialControls.disablePopUpButton = 117;  
			break;
		case TRTutorialEnableButtonSeed:
        	TRUserLayer.sharedUserLayer().setEnableUserLayerForTutorial(false);
        	 TRTutorialControls.disableStoreButton="seed";
			break;
		case TRTutorialEnableButtonMulti:
        	TRUserLayer.sharedUserLayer().setEnableUserLayerForTutorial(false);
        	    TRUserLayer.sharedUserLayer().getControlPanel().setEnable(enable, 224); 
			break;
		case TRTutorialEnableButtonQuest:
        	   TRUserLayer.sharedUserLayer().setEnableUserLayerForTutorial(false);
             TRUserLayer.sharedUserLayer().getControlPanel().setButton(116, enable,115); 
			break;
		case TRTutorialEnableButtonMove:
        	TRUserLayer.sharedUserLayer().setEnableUserLayerForTutorial(false);
            TRUserLayer.sharedUserLayer().getControlPanel().setEnable(enable, 225);
			break;
		case TRTutorialEnableButtonFertilizer:
			TRUserLayer.sharedUserLayer().setEnableUserLayerForTutorial(false);
        	TRTutorialControls.disableStoreButton="fertilizer";
			break;
			default:
				break;
		}
	}

	public static CGPoint getTutorialLastPoint() {
		
		CGPoint point;
		if(tutorialLastPoint == null)
		{
      	  SharedPreferences prefs;
      	  prefs = CCDirector.sharedDirector().getActivity().getSharedPreferences("UserDefaults", 0);

      	  int tutX = prefs.getInt("tutorialX", 18);
      	  int tutY = prefs.getInt("tutorialY", 18);
      	   point = CGPoint.make(tutX,tutY);
		}
		else
		{
			point = tutorialLastPoint;
		}

		return point;
	}

	
	public static void setTutorialLastPoint(CGPoint tutorialLastPoint) {
		Util.tutorialLastPoint = tutorialLastPoint;
	}

	/**
	 * Divides pixels by the display density. For example, 300 px at density 2.0 gives 150 dp.
	 */
	public static float convertPx_dip(float px)
	{
		//Get the screen's density scale	
		final float scale =CCDirector.sharedDirector().theApp.getResources().getDisplayMetrics().density;
		//Convert the pixels to dips, based on density scale
		float dips= px/scale;
		return dips;
	}

	public static void incrementRainCount() {
		rainCount++;
	}

	/**
	 * @return the rainCount
	 */
	public static int getRainCount() {
		return rainCount;
	}
}
