package com.seltalix.gapi.tapfriends.UI;

/**
 * Answer of a TapFriendConfirmDialog: onSuccess for OK or Yes, onFailure for No.
 */
public interface IConfirmDialogCallBack
{
	void onSuccess();

	void onFailure();
}
