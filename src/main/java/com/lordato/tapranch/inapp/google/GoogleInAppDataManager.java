/*
 * Connects the purchase flow's callbacks to this game's data, UI and server. Order storage and
 * lookups go straight to the shared database interface. awardCurrency credits the current user,
 * saves the purchase totals, refreshes the top panel, logs the purchase to analytics, sends a
 * SHA-1 signed notice to the web service, and then queues a thank-you dialog on the main thread.
 * The two failure callbacks only show dialogs.
 */
package com.lordato.tapranch.inapp.google;

import android.os.Handler;
import android.os.Looper;

import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.IGapiConfiguration;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.modules.inapp.PurchasedOrder;
import com.seltalix.gapi.modules.inapp.google.IGoogleInAppDataManager;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebGetRequest;
import com.lordato.tapranch.UI.TRDialogManager;
import com.lordato.tapranch.UI.TRDialogNotificationListener;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;
import com.lordato.tapranch.backend.model.User;
import com.lordato.tapranch.flurry.FlurryHandler;
import com.lordato.tapranch.global.KOperationType;

import org.cocos2d.nodes.CCDirector;

public class GoogleInAppDataManager implements IGoogleInAppDataManager {

	/**
	 * Public and mutable; shown as the body text by reportError.
	 */
	public String failureMessage = "Unable to complete transaction. Please check if your Android Market is working and try again. ";

	@Override
	public boolean insertGoogleInappOrder(String orderId, String productId, int purchaseState, long purchaseTime) {

		// Stores the order with its purchase state and time, and returns the database layer's
		// boolean result unchanged.
		return DatabaseInterface.sharedInterface().insertGoogleInappOrder(orderId, productId, purchaseState, purchaseTime);
	}

	@Override
	public boolean isOrderExists(String orderID) {
		// Looks up the order by its ID and returns the database layer's answer as is.
		return DatabaseInterface.sharedInterface().isOrderExists(orderID);
	}

	@Override
	public void awardCurrency(final PurchasedOrder po) {
		final User cUser = GameState.sharedState().getCurrentUser();

		// Add the purchased bucks or coins.
		if (po.getCurrencyType().equalsIgnoreCase("bucks")) {
			// The bucks test ignores case, and any other currency type falls into the coin branch;
			// each branch raises both the spendable balance and the running purchased total by the
			// same amount.
			cUser.updateRanchCoins(KOperationType.kOperationAddBucks, po.getCurrencyAmount());
			cUser.setPurchasedRc(cUser.getPurchasedRc() + po.getCurrencyAmount());
		} else {
			cUser.updateCoins(KOperationType.kOperationAddCoins, po.getCurrencyAmount());
			cUser.setPurchasedCoins(cUser.getPurchasedCoins() + po.getCurrencyAmount());
		}

		// Writes the purchased totals updated above to the database, together with the offer and
		// deducted values already held on the user.
		DatabaseInterface.sharedInterface().updateOfferData(cUser.getOfferCoins(), cUser.getOfferRc(), cUser.getPurchasedCoins(), cUser.getPurchasedRc(), cUser.getDeductedCoins(), cUser.getOfferRc());
		// Refresh the top panel.
		TRUserLayer.sharedUserLayer().updateTopPanel();
		
		// One timestamp feeds both the signature input and the ts URL parameter, so the two always
		// carry the same value.
		long ts = System.currentTimeMillis();
		IGapiConfiguration config = GapiCoreEngine.getInstance().getConfiguration();
		
		//uid+main_currency+main_currency_amount+GV+GC+ts+salt
		StringBuilder strSignature = new StringBuilder();
		strSignature.append(com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey());
		strSignature.append(po.getCurrencyType());
		strSignature.append(po.getCurrencyAmount());
		strSignature.append(config.getGameVersion());
		strSignature.append(config.getGameCode());
		strSignature.append(ts);

		strSignature.append("SIGNATURE_SALT_PLACEHOLDER");
		String signature = "";
		try {

			// If hashing throws, the exception is swallowed, signature keeps its empty initial
			// value, and the request below is still sent with it.
			signature = Util.generateSHA1Hash(strSignature.toString());
		} catch (Exception e) {

		}
		
// Logs the purchase to analytics before the server request is built.
FlurryHandler.logOffers("1", po.getCurrencyType(),"" + po.getCurrencyAmount(),"GoogeInApp","" + po.getPriceInDollar());
		StringBuilder strUrl = new StringBuilder();
		strUrl.append(config.getWebserviceUrl());
		strUrl.append("inAppPurchased?");
		strUrl.append("snuid=");
		strUrl.append(com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey());
		strUrl.append("&game=");
		strUrl.append(config.getGameCode());
		strUrl.append("&GV=");
		strUrl.append(config.getGameVersion());	 //GV-game version parameter, 
		strUrl.append("&currencyType=");
		strUrl.append(po.getCurrencyType());
		strUrl.append("&currency=");
		strUrl.append(po.getCurrencyAmount());
		strUrl.append("&ts=");
		strUrl.append(ts);
		strUrl.append("&signature=");
		strUrl.append(signature);
		strUrl.append("&source=GoogleInApp&type=userkey&amount=");
		strUrl.append(po.getPriceInDollar());
		// The request starts asynchronously and its outcome is never checked here, so the dialog
		// below is shown whatever the server replies.
		WebFetcher wf = new WebFetcher(null, new WebGetRequest(strUrl.toString(), null), 0);
		wf.startFetchingAsynchronously();

		
		// Android views must be created on the main thread, so the dialog is posted there; by the
		// time it runs, the currency has already been credited and saved.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String message = "Thanks for supporting us! " + po.getCurrencyAmount() + " " + po.getCurrencyType() + " have been added to your account.";
				TRDialogManager.getInstance(CCDirector.theApp).show(message, "", "", "", true, false, new TRDialogNotificationListener() {
					@Override
					public void onOk() {
						// Asks the runtime to collect garbage once the user acknowledges the
						// dialog.
						System.gc();

					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onDismiss() {

					}
				});
			}
		});
	}

	@Override
	public void reportTransactionFailure(final PurchasedOrder poTemp) {
		// Posts to the main thread for the same reason as the success dialog; no balances are
		// changed on failure.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String message = "Your transaction for " + poTemp.getCurrencyAmount() + " " + poTemp.getCurrencyType() + " has Failed.";
				TRDialogManager.getInstance(CCDirector.theApp).show(message, "Purchase Failed!", "", "", true, false, new TRDialogNotificationListener() {
					@Override
					public void onOk() {
						System.gc();

					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onDismiss() {

					}
				});
			}
		});
	}

	@Override
	public void reportError(Exception exception) {
		// Unlike the two reports above, this dialog is shown on the calling thread, with no post
		// to the main looper.
		TRDialogManager.getInstance(CCDirector.theApp).show(failureMessage, "Error", "OK", "", true, false, new TRDialogNotificationListener() {

			@Override
			public void onOk() {

			}

			@Override
			public void onDismiss() {
			}

			@Override
			public void onCancel() {
			}
		});
	}

}
