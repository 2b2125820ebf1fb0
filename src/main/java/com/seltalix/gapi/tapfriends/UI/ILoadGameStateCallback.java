package com.seltalix.gapi.tapfriends.UI;

import com.seltalix.gapi.tapfriends.model.Friend;

/**
 * The game's side of the friends screen: visits, saving, logout and closing.
 */
public interface ILoadGameStateCallback
{
	void onNieghbourStateDownload(String udid);

	void onFriendStateDownload(String udid);

	void updateuserName();

	void OnTapFriendsClose();

	void onGameLogoutCallBack();

	void OnFriendStateDownloadWithUdid(String udid);

	void OnBookMarkDeleted(Friend friend);

	void onGameStateSaveClick();
}
