/*
 * Sells ad removal for ranch bucks. removeAdmob reads the price, checks the bucks, deducts them
 * and posts the attribute. The post's callbacks either store the purchase flag or refund the same
 * price. Both callbacks refresh the button and the top panel on the main thread. price and
 * dialogue are kept from removeAdmob for those callbacks.
 */
package com.lordato.tapranch.UI;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.seltalix.gapi.modules.admob.IAdMobCallback;
import com.seltalix.gapi.modules.admob.IAdMobUIDialogue;
import com.seltalix.gapi.modules.customattribute.IPostCustomAttributesCallback;
import com.seltalix.gapi.modules.customattribute.PostCustomAttributeManager;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.model.User;
import com.lordato.tapranch.backend.sharedpreferences.SharedPreferenceManager;
import com.lordato.tapranch.global.Constants;
import com.lordato.tapranch.global.KOperationType;

/**
 * The in-app dialog's remove-ads button: the ads are bought off for the ranch bucks price the
 * server sets (game attribute ADMOB_REMOVE_PRICE), and the server records it as the user's
 * "BuyAds" attribute. Without a price the removal is not offered.
 */
public class TRAdMobListener implements IAdMobCallback, IPostCustomAttributesCallback {
	private Context context;
	private IAdMobUIDialogue dialogue;
	private long price;

	public TRAdMobListener(Context context) {
		this.context = context;
	}

	@Override
	public void removeAdmob(IAdMobUIDialogue dialogue) {
		this.dialogue = dialogue;
		// A missing price attribute hides the button and charges nothing.
		String value = GameLoader.getResponseObject().getCustomAttributesMap().get(Constants.ADMOB_REMOVE_PRICE);
		if (value == null) {
			dialogue.hideRemoveAdMobButton();
			return;
		}
		// The price is trimmed and parsed; a non-numeric value throws NumberFormatException.
		price = Long.parseLong(value.trim());
		User user = GameState.sharedState().getCurrentUser();
		// With a price of 50 and 40 bucks, only the "You need 50 Ranch Bucks" dialog shows, and
		// nothing is deducted.
		if (user.getRc() < price) {
			TRDialogManager.getInstance(context).show("You need " + price + " Ranch Bucks to remove the ads.", "", "Ok", "", true, false,
					new TRDialogNotificationListener() {
						public void onOk() {
						}

						public void onCancel() {
						}

						public void onDismiss() {
						}
					});
			return;
		}
		// The button is disabled while the post is pending, so the purchase cannot start twice.
		dialogue.disableRemoveAdMobButton();
		// The bucks are taken before the server answers; onFailure adds the same price back.
		user.updateRanchCoins(KOperationType.kOperationSubtractBucks, price);
		new PostCustomAttributeManager(this).postCustomAttribute("{\"BuyAds\":\"yes\"}");
	}

	@Override
	public void onSuccess(String message) {
		// The purchase flag is stored in shared preferences.
		SharedPreferenceManager.putBoolean(Constants.BUY_ADS_FLAG, true);
		// UI changes are posted to the main looper, so they run on the UI thread whatever thread
		// the callback comes on.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				dialogue.hideRemoveAdMobButton();
				TRUserLayer.sharedUserLayer().updateTopPanel();
			}
		});
	}

	/** The bucks are given back. */
	@Override
	public void onFailure(String message) {
		GameState.sharedState().getCurrentUser().updateRanchCoins(KOperationType.kOperationAddBucks, price);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				dialogue.enableRemoveAdMobButton();
				TRUserLayer.sharedUserLayer().updateTopPanel();
			}
		});
	}
}
