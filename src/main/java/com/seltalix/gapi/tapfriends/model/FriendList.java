/*
 * Sends friend-service requests for the shared user and turns the stored JSON reply into Friend
 * and UserGame lists. Each request method (search, getAllFriends, getProfile) builds a JSON body
 * from the shared User's credentials plus its own params and posts it to a path through
 * TapFriends. The callback saves the reply text in friendJsonString and sets onError. The matching
 * parser (getSearchResults, getFriends, getAllGames) reads that stored text. It therefore sees
 * data only after onSuccess has run, and each new request replaces the reply the previous one
 * left.
 */
package com.seltalix.gapi.tapfriends.model;

import android.view.View;

import com.seltalix.gapi.tapfriends.ITapFriendsCallback;
import com.seltalix.gapi.tapfriends.TapFriends;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendList {
    /**
     * Paging cursor for search. It starts empty, is sent with each search, and is replaced by the
     * cursor of each parsed search reply, so the next search continues from there.
     */
    public String searchCursorstring = "";
    /**
     * Raw text of the last successful reply from any of the three requests. While it is empty,
     * every parser returns an empty list without parsing.
     */
    private String friendJsonString = "";
    /**
     * Set true by a failed request and false by a successful one. A failure leaves
     * friendJsonString holding the earlier reply, so this flag is the only sign that the stored
     * data is stale.
     */
    public boolean onError;
    View.OnClickListener okBtnDelegate = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
        }
    };

    public void search(final String value) {
        TapFriends tp = new TapFriends(new ITapFriendsCallback() {
            @Override
            public void onSuccess(final String response) {
                onError = false;
                friendJsonString = response;
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(final int currentPosition) {

            }

            @Override
            public void onError(final byte error) {
                onError = true;
            }
        });
        // the search value is user input, so it is quoted and escaped as a JSON string
        final String json = "{\"credential\":{\"user_id\":\""
                + User.getSharedUser().getUserId()
                + "\",\"password\":\""
                + User.getSharedUser().getPassword()
                + "\",\"udid\":\""
                + User.getSharedUser().getUdid()
                + "\"},\"params\":{\"value\":"
                + JSONObject.quote(value)
                + ",\"cursor\":\""
                + searchCursorstring
                + "\"}}";
        // The body carries the current searchCursorstring, so calling getSearchResults between two
        // searches moves the second search on to the next page.
        tp.performAction(json, "/user/search");
    }

    public ArrayList<Friend> getSearchResults() throws JSONException {
        final ArrayList<Friend> searchResult = new ArrayList<Friend>();
        // An empty stored reply, meaning no success yet, gives an empty list.
        if (friendJsonString.length() >= 1) {
            final JSONObject jObjectData = new JSONObject(friendJsonString);
            // The cursor is read and saved before the status check, so it updates even when the
            // status code is not "1". A reply without data.cursor throws JSONException to the
            // caller.
            final String cursor = jObjectData.getJSONObject("data")
                    .getString("cursor");
            if (cursor != null) {
                searchCursorstring = cursor;
            }

            // Only status code "1" produces entries; any other code returns an empty list.
            if (jObjectData.getJSONObject("status").getString("code")
                    .equals("1")) {
                final JSONArray jArray = jObjectData.getJSONObject("data")
                        .getJSONArray("users");
                for (int i = 0; i < jArray.length(); i++) {
                    final JSONObject jObject = jArray.getJSONObject(i);
                    final Friend friend = new Friend();
                    // Every user field is required. getString throws JSONException on a missing
                    // key, which aborts the whole parse instead of skipping that one entry.
                    friend.setFirstName(jObject.getString("first_name"));
                    friend.setLastName(jObject.getString("last_name"));
                    friend.setMessage(jObject.getString("message"));
                    friend.setUdid(jObject.getString("udid"));
                    friend.setUserId(jObject.getString("user_id"));
                    friend.setUserKey(jObject.getString("user_key"));
                    searchResult.add(friend);
                }
            }
        }
        return searchResult;
    }

    /**
     * The request is built only from the shared User, with the user's own key sent as friend_key.
     */
    public void getAllFriends(final String blankString) {
        TapFriends tp = new TapFriends(new ITapFriendsCallback() {
            @Override
            public void onSuccess(final String response) {
                friendJsonString = response;

                onError = false;
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(final int currentPosition) {

            }

            @Override
            public void onError(final byte error) {
                onError = true;
            }
        });
        final String json = "{\"credential\":{\"user_id\":\""
                + User.getSharedUser().getUserId() + "\",\"udid\":\""
                + User.getSharedUser().getUdid() + "\",\"password\":\""
                + User.getSharedUser().getPassword()
                + "\"},\"params\":{\"friend_key\":\""
                + User.getSharedUser().getUserKey() + "\"}}";

        tp.performAction(json, "/user/friend/all");
    }

    public ArrayList<Friend> getFriends() throws JSONException {
        final ArrayList<Friend> friendsList = new ArrayList<Friend>();
        if (friendJsonString.length() >= 1) {

            final JSONObject jObjectData = new JSONObject(friendJsonString);
            if (jObjectData.getJSONObject("status").getString("code")
                    .equals("1")) {
                final JSONArray jArray;
                // A successful reply lacking data.friends is treated as no friends and returns an
                // empty list. In search results, by contrast, a missing users array throws.
                try {
                    jArray = jObjectData.getJSONObject("data")
                            .getJSONArray("friends");
                } catch (JSONException e) {
                    return friendsList;
                }
                for (int i = 0; i < jArray.length(); i++) {
                    final JSONObject jObject = jArray.getJSONObject(i);
                    final Friend friend = new Friend();
                    friend.setFirstName(jObject.getString("first_name"));
                    friend.setLastName(jObject.getString("last_name"));
                    friend.setMessage(jObject.getString("message"));
                    friend.setUdid(jObject.getString("udid"));
                    friend.setUserId(jObject.getString("user_id"));
                    friend.setUserKey(jObject.getString("user_key"));
                    friendsList.add(friend);
                }
            }
        }
        return friendsList;
    }

    /**
     * Requests the profile for key from /user/get. Its reply replaces friendJsonString in the same
     * way as the other two requests.
     */
    public void getProfile(String key) {
        TapFriends tp = new TapFriends(new ITapFriendsCallback() {
            @Override
            public void onSuccess(final String response) {
                friendJsonString = response;
                onError = false;
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(final int currentPosition) {

            }

            @Override
            public void onError(final byte error) {
                onError = true;
            }
        });
        final String json = "{\"credential\":{\"user_id\":\""
                + User.getSharedUser().getUserId()
                + "\",\"password\":\""
                + User.getSharedUser().getPassword()
                + "\",\"udid\":\""
                + User.getSharedUser().getUdid()
                + "\"},\"params\":{\"user_key\":\""
                + key
                + "\"}}";
        tp.performAction(json, "/user/get");
    }

    /**
     * Parses the usergames array of the stored reply into UserGame objects. As in getFriends, a
     * successful reply without that array gives an empty list.
     */
    public ArrayList<UserGame> getAllGames() throws JSONException {
        final ArrayList<UserGame> gamesList = new ArrayList<UserGame>();
        if (friendJsonString.length() >= 1) {
            final JSONObject jObjectData = new JSONObject(friendJsonString);

            if (jObjectData.getJSONObject("status").getString("code")
                    .equals("1")) {
                final JSONArray jArray;
                try {
                    jArray = jObjectData.getJSONObject("data")
                            .getJSONArray("usergames");
                } catch (final JSONException e) {
                    return gamesList;
                }
                for (int i = 0; i < jArray.length(); i++) {
                    final JSONObject jObject = jArray.getJSONObject(i);
                    final UserGame game = new UserGame();
                    game.setGame_abbr(jObject.getString("game_abbr"));
                    game.setUdid(jObject.getString("udid"));
                    game.setLevel(jObject.getString("level"));
                    game.setName(jObject.getString("game_name"));
                    // A blank game name is replaced by "Game" followed by the abbreviation. For
                    // example, abbreviation "abc" with name "" becomes "Gameabc".
                    if (game.getName().length() < 1) {
                        game.setName("Game" + String.valueOf(game.getGame_abbr()));
                    }
                    gamesList.add(game);
                }
            }
        }
        return gamesList;
    }
}
