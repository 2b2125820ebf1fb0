/*
 * Sends analytics events through the Flurry agent for friend and neighbor actions. Each public
 * method builds a fresh string map holding the current shared user's id under "UserName" and key
 * under "UserKey". It then adds fields for whatever the user acted on and passes the map, with a
 * fixed event name, to FlurryAgent.onEvent. The methods keep no state, so they can be called in
 * any order.
 */
package com.seltalix.gapi.flurryhandler;

import com.flurry.android.FlurryAgent;
import com.seltalix.gapi.tapfriends.model.Friend;
import com.seltalix.gapi.tapfriends.model.User;

import java.util.HashMap;

public class FlurryManager {
	public static void logAddFriend(Friend gameplayFriend) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UserName", com.seltalix.gapi.tapfriends.model.User
				.getSharedUser().getUserId());
		map.put("UserKey", com.seltalix.gapi.tapfriends.model.User
				.getSharedUser().getUserKey());

		// The friend's fields use key names distinct from the acting user's, so both pairs sit in
		// one map without overwriting each other.
		map.put("friendUserKey", gameplayFriend.getUserKey());
		map.put("friendname", gameplayFriend.getUserId());

		FlurryAgent.onEvent("FLURRY_EVENT_ADD_FRIEND", map);

	}

	public static void logVisitFriend(Friend friend) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UserName", com.seltalix.gapi.tapfriends.model.User
				.getSharedUser().getUserId());
		map.put("UserKey", com.seltalix.gapi.tapfriends.model.User
				.getSharedUser().getUserKey());

		map.put("friendUserKey", friend.getUserKey());
		map.put("friendname", friend.getUserId());

		FlurryAgent.onEvent("FLURRY_EVENT_VISIT_FRIEND", map);

	}

	/**
	 * Only the acting user is recorded here; no neighbor identity is sent with this event.
	 */
	public static void logVisitRandomNeighbor() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UserName", com.seltalix.gapi.tapfriends.model.User
				.getSharedUser().getUserId());
		map.put("UserKey", com.seltalix.gapi.tapfriends.model.User
				.getSharedUser().getUserKey());

		FlurryAgent.onEvent("FLURRY_EVENT_VISIT_NEIGHBOR", map);
	}

	public static void logVisitBookmarkedNeighbor(String neighborUserKey) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UserName", com.seltalix.gapi.tapfriends.model.User
				.getSharedUser().getUserId());
		map.put("UserKey", com.seltalix.gapi.tapfriends.model.User
				.getSharedUser().getUserKey());
		map.put("neighborUserKey", neighborUserKey);

		FlurryAgent.onEvent("FLURRY_EVENT_VISIT_BOOKMARKED_NEIGHBOR", map);
	}
}
