/*
 * Holds the app-wide game session: the loaded user, the neighbor map, the level table and assorted
 * UI flags, all reached through the lazily created sharedState(). Construction reads the user from
 * DatabaseInterface. When a user exists, it applies the superuser and QA flags from GameLoader's
 * connect response and loads levels and neighbors. loadUserWithDBPathAndType and loadDeafultUser
 * switch the database path and reload the user. The neighbor counts, the friend lookup and
 * addBookMark all work on the same userFriends map, keyed as game_udid. destroyGameState drops the
 * instance, so the next sharedState() call rebuilds it from the database.
 */
package com.lordato.tapranch.backend.GameState;

import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;
import com.lordato.tapranch.backend.model.QuestManager;
import com.lordato.tapranch.backend.model.TimeCounter;
import com.lordato.tapranch.backend.model.User;
import com.lordato.tapranch.backend.model.neighbor.Neighbor;
import com.lordato.tapranch.backend.model.ranch.RanchObject;
import com.lordato.tapranch.backend.model.ranch.RanchQuest;
import com.lordato.tapranch.backend.model.ranch.RanchQuestOperation;
import com.lordato.tapranch.global.KNeighborType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.nodes.CCDirector;

public class GameState {
	private static GameState sharedState = null;
	public HashMap<Integer,Level> levelsInfo;
	private static HashMap<String,String> levelUpStrings = null;
	private User currentUser;
	private HashMap<String,Neighbor> userFriends;
	public  boolean newFriendAddedMessage;
	private String offersURL;
	private double serverTime;
	public boolean shouldAvoidBookmarkButton = false;
	public boolean isTutorialDone = false;
	public int currentTutorialNum = -1;
	private User temp;
	private String neighborUDID;
	private String neighborGameType;	
	public boolean asyncCallFriendsInProgress;
	public boolean recievedGiftsRequestSuccess;
	private String userName;
	private boolean isDefaultGame;
	private boolean isFirstRun;
	private int previousAppBuildNumber;
	private double serverTimeDiff;
	
	public double getServerTimeDiff() {
		return this.serverTimeDiff;
	}
	
	public void setServerTimeDiff(double serverTimeDiff) {
		this.serverTimeDiff = serverTimeDiff;
	}
	
	
	public void setServerTime(double sTime) {
	}

	/**
	 * The constructor is private, so instances come only from sharedState(). The static field is
	 * already set here while the constructor runs. When the database has no user, levelsInfo and
	 * userFriends stay null, and the neighbor methods below dereference userFriends.
	 */
	private GameState () {
		if(sharedState == null) {
			sharedState = this;
		}
		this.recievedGiftsRequestSuccess = false;
		currentUser = DatabaseInterface.sharedInterface().getUser();
		if(currentUser != null) {
			ConnectResponse response = GameLoader.getResponseObject();
			currentUser.setIsSuperUser(response.isSuperuser());
			currentUser.setIsQAUser(response.isQAuser());		
			levelsInfo = DatabaseInterface.sharedInterface().getLevelsInformation();
			userFriends = DatabaseInterface.sharedInterface().getUserNeighbor();
			this.isFirstRun = true;
		}
	}
	
	/**
	 * Returns the one instance, building it on the first call or on the first call after
	 * destroyGameState().
	 */
	public static GameState sharedState() {
		if (GameState.sharedState == null) {
			GameState.sharedState = new GameState();
		}
		return sharedState;
	}
	
	public void destroyGameState() {
		sharedState = null;
	}
	
	/**
	 * This map is static and separate from the instance. It is created empty with an initial
	 * capacity of 80 on the first call, the same map is returned afterwards, and it survives
	 * destroyGameState().
	 */
	public static HashMap<String,String> levelUpStrings(){
		if(levelUpStrings == null) {		
			levelUpStrings = new HashMap<String,String>(80);
		}
		return levelUpStrings;
	}
	
	/**
	 * Points the database at another path and reloads currentUser from it. For any userType other
	 * than 3, the current user's giftable inventory, its count and both QuestManager quest maps
	 * are captured first and put back after the reload, so they are kept across the switch; this
	 * needs currentUser to be non-null on entry. With userType 3, nothing is carried over.
	 */
	public void loadUserWithDBPathAndType(String neigborDBPath, int userType) {
		this.isFirstRun  = false;
		HashMap<Integer, HashMap<Integer, List<RanchObject>>> giftableInventory = null;
		HashMap<String, RanchQuest> quests = null;
		HashMap<String, RanchQuestOperation> questsCache = null;
		int giftableInventoryCount = 0;
		if (userType != 3) {
			giftableInventory = this.currentUser.getRanch().getGiftableInventory();
			giftableInventoryCount = this.currentUser.getRanch().getGiftableInventoryCount();
			quests = QuestManager.getQuestManager().getRanchQuests();
			questsCache = QuestManager.getQuestManager().getQuestsOperationCache();
		}
		// This must come after the capture above, because getUser() then reads from the new path.
		DatabaseInterface.sharedInterface().setCurrentDBPath(neigborDBPath);
		this.currentUser = DatabaseInterface.sharedInterface().getUser();
		if (userType != 3 && this.currentUser != null) {
			this.currentUser.getRanch().setGiftableInventory(giftableInventory);
			this.currentUser.getRanch().setGiftableInventoryCount(giftableInventoryCount);
			QuestManager.getQuestManager().setRanchQuests(quests);
			QuestManager.getQuestManager().setQuestsOperationCache(questsCache);
		}
		// A failed load is only logged, and currentUser is left null.
		if (this.currentUser == null) {
			Log.i("error", "Invalid or corrupted neighbor database received");
		}
	}
	
	/**
	 * Returns to the default database and reloads both the user and the neighbors. The loaded user
	 * is then marked as not a neighbor, so getUser() must return a user here.
	 */
	public void loadDeafultUser() {
		this.isFirstRun  = false;
		DatabaseInterface.sharedInterface().setDefaultDBPath();
		this.currentUser = DatabaseInterface.sharedInterface().getUser();
		this.userFriends = DatabaseInterface.sharedInterface().getUserNeighbor();
		this.currentUser.setIsNeighbor(false);
	}
	
	public long getServerTime(){
		// The Android Application must be a TimeCounter. This returns that counter's running
		// seconds and does not use serverTime.
		TimeCounter tc = (TimeCounter) CCDirector.theApp.getApplicationContext();
		return tc.getTime();
	}
	
	/**
	 * Counts bookmark-type neighbors and allows another one while there are fewer than 100: 99
	 * existing gives true, and 100 gives false.
	 */
	public boolean canBookmarkBeAdded(){
		int totalBookmarks = 0;
		ArrayList<Neighbor> neighborCollection = new ArrayList<Neighbor>(this.userFriends.values());
		for (int i = 0 ; i < neighborCollection.size(); i++) {
			Neighbor neighbor  = neighborCollection.get(i);
			if (neighbor.getType() == KNeighborType.kNeighborTypeBookMark.value()) {
				totalBookmarks++;
			}
		}
		if (totalBookmarks < 100) {
			return true;
		}
		else {
			return false;
		}
		
	}
	
	/**
	 * Uses the same cap of 100 as bookmarks, counted over friend-type neighbors only.
	 */
	public boolean canFriendBeAdded(){
		int totalFriends = 0;
		ArrayList<Neighbor> neighborCollection = new ArrayList<Neighbor>(this.userFriends.values());
		for (int i = 0 ; i < neighborCollection.size(); i++) {
			Neighbor neighbor  = neighborCollection.get(i);
			if (neighbor.getType() == KNeighborType.kNeighborTypeFriend.value()) {
				totalFriends++;
			}
		}
		if (totalFriends < 100) {
			return true;
		}
		else {
			return false;
		}
		
	}
	
	public boolean isBookmarkNmaeUnique(String name) {
		return DatabaseInterface.sharedInterface().checkUniqueName(name);
	}
	
	/**
	 * Matches only friend-type neighbors whose name equals the given UDID, ignoring case, and
	 * stops at the first match.
	 */
	public boolean isFriendAlreadyAdded(String friendUDID){
		boolean alreadyAdded = false;
		ArrayList<Neighbor> neighborCollection = new ArrayList<Neighbor>(this.userFriends.values());
		for (int i = 0 ; i < neighborCollection.size(); i++) {
			Neighbor ng  = neighborCollection.get(i);
			if (ng.getType() == KNeighborType.kNeighborTypeFriend.value() && ng.getName().equalsIgnoreCase(friendUDID)) {
				alreadyAdded = true;
				break;
			}
		}
		return alreadyAdded;
	}

	/**
	 * The key is the game and the UDID joined by an underscore; for example, game "ranch" and UDID
	 * "abc" give "ranch_abc". An existing entry is replaced in memory, and its stored row is
	 * deleted before the neighbor is added to the database again.
	 */
	public void addBookMark(Neighbor tempNeighbor) {
		boolean shouldUpdate = false;
		if (this.userFriends.get(String.format("%s_%s",tempNeighbor.getGame(),tempNeighbor.getUdid())) != null) {
			shouldUpdate = true;
		}
		this.userFriends.put(String.format("%s_%s",tempNeighbor.getGame(),tempNeighbor.getUdid()), tempNeighbor);
		if(shouldUpdate) {
			DatabaseInterface.sharedInterface().deleteNeighbor(tempNeighbor);
		}
		DatabaseInterface.sharedInterface().addNeighbor(tempNeighbor);
	}
	
	public void removeBookMark(Neighbor tempNeighbor) {

	}
	
	public void getUserNameFromServer() {
		
	}
	
	/**
	 * Expects the response to hold a "message" map with a "username" entry. It sets that name on
	 * the current user, then calls updateFriendlistFromServer().
	 */
	public void userGetRequestSucceeded(HashMap<String,HashMap<String,String>> response) {
		HashMap<String,String> userInfo =  response.get("message");
		this.currentUser.setUserName(userInfo.get("username"));
		updateFriendlistFromServer();
	}
	
	/**
	 * Only clears asyncCallFriendsInProgress; the response itself is ignored.
	 */
	public void userGetRequestFailed(final HashMap<String,HashMap<String,String>> response) {
		asyncCallFriendsInProgress = false;
	}
	
		
	public void updateFriendlistFromServer() {
		
	}
	
	public void addActionToUserWithUDIDAndGameForAviaryIDActionType (String udid, String gameType, String aviaryId, String actionType){
		
	}
	
	public User getCurrentUser() {
		return this.currentUser;
	}
	
	public void setCurrentUser(User object) {
		this.currentUser = object;
	}

	public HashMap<String, Neighbor> getUserFriends() {
		return userFriends;
	}

	public void setUserFriends(HashMap<String, Neighbor> userFriends) {
		this.userFriends = userFriends;
	}

	public String getNeighborUDID() {
		return this.neighborUDID;
	}

	public void setNeighborUDID(String neighborUDID) {
		this.neighborUDID = neighborUDID;
	}

	public String getNeighborGameType() {
		return neighborGameType;
	}

	public void setNeighborGameType(String neighborGameType) {
		this.neighborGameType = neighborGameType;
	}
	
}
