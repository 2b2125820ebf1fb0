package com.seltalix.gapi.tapfriends.UI;

import android.graphics.Bitmap;

import com.seltalix.gapi.texture.TextureManager;

/**
 * Sign-in is a stand-in: the TapFriends login and sign-up screens are not rebuilt, so a guest stays
 * a guest (TapFriendMain opens the friends screen directly). The panel bitmap loader remains.
 */
public class TapFriendsSignIn
{
	/** The asset's bitmap, cached by the TextureManager. */
	public static Bitmap getBitmap(String assetName)
	{
		return TextureManager.getInstance().getBitmap(assetName);
	}
}
