package com.seltalix.gapi.tapfriends.UI;

/**
 * Told when the friends screen is done with the player's session.
 */
public interface ILoginCallBack
{
	void onSuccess();

	void gameClose();
}
