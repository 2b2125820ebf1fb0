/*
 * Credits a completed PayPal purchase to the current player and reports it. onSuccess adds the
 * amount to either bucks or coins and to the matching purchased total, writes the offer figures to
 * the database, and refreshes the top panel. It then fires an asynchronous signed GET to the game
 * webservice and posts a thank-you dialog to the main thread. The reward and amount are kept in
 * fields so the posted dialog can read them after onSuccess returns. onFailure and onCancel do
 * nothing.
 */
package com.lordato.tapranch.UI;

import android.os.Handler;
import android.os.Looper;

import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.IGapiConfiguration;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.inapp.IPayPalCallback;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebGetRequest;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;
import com.lordato.tapranch.backend.model.User;
import com.lordato.tapranch.global.KOperationType;

import java.io.Serializable;

import org.cocos2d.nodes.CCDirector;

public class TRPayPalListener implements IPayPalCallback, Serializable
{
	private static final long serialVersionUID = 1L;
	private String currencyType;
	private long rewardPoints;
	
	public TRPayPalListener()
	{
	}

	@Override
	public void onSuccess(String reward, long currency) 
	{
		Log.i("reward", reward);
		Log.i("reward", Long.toString(currency));
		// Kept in fields rather than locals because the Runnable posted below reads them later, so
		// a second onSuccess before it runs would show the newer values.
		currencyType = reward;
		rewardPoints = currency;
		User user = GameState.sharedState().getCurrentUser();
		// Only "buck", in any letter case, credits bucks; every other reward string credits coins.
		if(reward.equalsIgnoreCase("buck"))
		{
			user.updateRanchCoins(KOperationType.kOperationAddBucks, currency);
			long purchasedRc = user.getPurchasedRc();
			purchasedRc = purchasedRc + currency;
			user.setPurchasedRc(purchasedRc);
		}
		else
		{
			user.updateCoins(KOperationType.kOperationAddCoins, currency);
			long purchasedCoins = user.getPurchasedCoins();
			purchasedCoins = purchasedCoins + currency;
			user.setPurchasedCoins(purchasedCoins);
		}
		DatabaseInterface.sharedInterface().updateOfferData(user.getOfferCoins(), user.getOfferRc(), user.getPurchasedCoins(),
															user.getPurchasedRc(), user.getDeductedCoins(), user.getOfferRc());
		
		TRUserLayer.sharedUserLayer().updateTopPanel();
		
		// Send Webservice
		long ts = System.currentTimeMillis(); 
		IGapiConfiguration config = GapiCoreEngine.getInstance().getConfiguration();
		String source = "";
		try
		{
			// The hash covers the user key, the pluralised currency type, the amount, game
			// version, game code, timestamp and a fixed suffix, in that order, and the same ts
			// goes into the URL. If hashing throws, source stays empty and the request is sent
			// with an empty signature.
			source = Util.generateSHA1Hash(com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey() + reward + "s" + currency +
					config.getGameVersion() + config.getGameCode() + ts + "SIGNATURE_SALT_PLACEHOLDER");
		}
		catch (Exception e)
		{
		}
		
		// An "s" is appended to the reward, so "buck" is sent as "bucks"; all values are
		// concatenated without URL encoding.
		final String url = config.getWebserviceUrl() + "inAppPurchased?snuid=" + com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey() + "&game=" + config.getGameCode() +
		        "&GV=" + config.getGameVersion() + "&currencyType=" + reward + "s" + "&currency=" + currency + "&ts=" + ts + "&signature=" + source + "&source=paypal&type=userkey";

        WebFetcher webKitConnector = new WebFetcher(null, new WebGetRequest(url, null), 0);
        webKitConnector.startFetchingAsynchronously();
        
        // The dialog work is posted to the main looper so it runs on the UI thread whichever
        // thread called onSuccess.
        Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() 
		{
			public void run() 
			{
				TRDialogManager.getInstance(CCDirector.theApp).show("Thanks for supporting us!     " + rewardPoints + " " + currencyType + "s have been added to your account.",
						"", "", "" ,true, false, new TRDialogNotificationListener()
				{

					@Override
					public void onOk()
					{
						System.gc();
					}

					@Override
					public void onCancel() 
					{

					}

					@Override
					public void onDismiss() 
					{
						
					}
				});
			}
		});
	}

	@Override
	public void onFailure() 
	{
		
	}

	@Override
	public void onCancel()
	{

	}

}
