package com.seltalix.gapi.tapfriends;

import android.app.Dialog;

import com.seltalix.gapi.tapfriends.UI.ILoadGameStateCallback;
import com.seltalix.gapi.tapfriends.UI.ILoginCallBack;
import com.seltalix.gapi.tapfriends.UI.TapFriendsPopup;
import com.seltalix.gapi.tapfriends.model.Friend;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Opens the friends screen. Sign-in is a stand-in (see TapFriendsSignIn): the player stays a guest,
 * so the friends screen opens without a login screen.
 */
public class TapFriendMain
{
	private Dialog spinnerDialog;
	private ILoadGameStateCallback loadGameStateCallback;
	private ILoginCallBack loginCallBack;

	public TapFriendMain(Dialog spinnerDialog, ILoadGameStateCallback loadGameStateCallback, ILoginCallBack loginCallBack)
	{
		this.spinnerDialog = spinnerDialog;
		this.loadGameStateCallback = loadGameStateCallback;
		this.loginCallBack = loginCallBack;
	}

	/**
	 * Shows the friends screen, which loads the friend list, then dismisses the spinner.
	 */
	public void initTapFriends(HashMap<String, Integer> resources, ArrayList<Friend> bookmarks)
	{
		new TapFriendsPopup(resources, loadGameStateCallback, bookmarks, loginCallBack).show();
		spinnerDialog.dismiss();
	}
}
