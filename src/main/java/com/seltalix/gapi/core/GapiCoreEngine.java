package com.seltalix.gapi.core;

import android.content.Context;

import com.seltalix.gapi.dazzle.DazzleRequest;
import com.seltalix.gapi.dazzle.DazzleRequest.LogParameters;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.gamestate.IGetGameStateCallback;
import com.seltalix.gapi.modules.inapp.GoogleCheckOut;
import com.seltalix.gapi.modules.inapp.IGoogleCheckoutCallback;
import com.seltalix.gapi.modules.inapp.IPayPalCheckoutCallback;
import com.seltalix.gapi.modules.inapp.PayPalCheckOut;
import com.seltalix.gapi.modules.inapp.google.IGoogleInAppDataManager;
import com.seltalix.gapi.modules.webdownloader.WebDownloader;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.seltalix.gapi.tapfriends.model.User;

import java.util.HashMap;

/**
 * The library's entry point: the game's configuration, the connect response, the in-app data
 * manager, game state download, checkouts and analytics. getInstance is null until initialize.
 */
public class GapiCoreEngine {

	private static GapiCoreEngine instance = null;

	private final IGapiConfiguration configuration;
	private IGoogleInAppDataManager googleInAppDataManager = null;

	private GapiCoreEngine(IGapiConfiguration configuration) {
		this.configuration = configuration;
	}

	public static synchronized GapiCoreEngine initialize(IGapiConfiguration configuration) {
		instance = new GapiCoreEngine(configuration);
		return instance;
	}

	public static GapiCoreEngine getInstance() {
		return instance;
	}

	public IGapiConfiguration getConfiguration() {
		return configuration;
	}

	public ConnectResponse getResponseObject() {
		return GameLoader.getResponseObject();
	}

	public IGoogleInAppDataManager getGoogleInAppDataManager() {
		return googleInAppDataManager;
	}

	public void setGoogleInAppDataManager(IGoogleInAppDataManager manager) {
		googleInAppDataManager = manager;
	}

	/**
	 * Downloads the game state zip of the visited friend (or else of the user) from
	 * webservice "gamestate?userkey=&type=" (type 0: a random other player's) and unpacks it into
	 * path. onSuccess gets path and the user key whose state it is.
	 */
	public void getGameState(final IGetGameStateCallback callback, int noOfRetries, int tag, final String path, int type) {
		String key = User.getSharedUser().getCurrentVisitedFriendUserKey();
		if (key.length() == 0) {
			key = User.getSharedUser().getUserKey();
		}
		final String userKey = key;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userkey", userKey);
		params.put("type", String.valueOf(type));
		WebDownloadRequest request = new WebDownloadRequest(configuration.getWebserviceUrl() + "gamestate", params,
				path, "gamestate.zip");
		new WebDownloader(new IWebFetcherCallback() {
			@Override
			public void onSuccess(WebRequest request, byte[] data) {
				// A random neighbour's state names its owner in the "userkey" header
				String owner = request.getHeaderField("userkey");
				callback.onSuccess(path, owner != null ? owner : userKey);
			}

			@Override
			public void onError(WebRequest request, byte errorCode) {
				callback.onFailure(errorCode);
			}

			@Override
			public void onProgress(int percent) {
			}

			@Override
			public void onStart() {
			}
		}, request, tag, noOfRetries).startFetchingAsynchronously();
	}

	/**
	 * Opens the Google Checkout window for currency type "buck" or "coin", built from the game's
	 * layout, view and style ids.
	 */
	public void doGoogleCheckout(Context context, String type, IGoogleCheckoutCallback callback, int helpLayout,
			int mainLayout, int crossBtn, int helpText, int progressBar, int webView, int style, int claimBtn) {
		new GoogleCheckOut(context, type, callback, helpLayout, mainLayout, crossBtn, helpText, progressBar, webView,
				style, claimBtn).lauchInAppWindow();
	}

	public void doPayPalCheckout(Context context, String type, IPayPalCheckoutCallback callback, int helpLayout,
			int mainLayout, int crossBtn, int helpText, int progressBar, int webView, int style, int claimBtn) {
		new PayPalCheckOut(context, type, callback, helpLayout, mainLayout, crossBtn, helpText, progressBar, webView,
				style, claimBtn).lauchInAppWindow();
	}

	/** Logged when the connect response enables transaction logs. */
	public void LogTransaction(HashMap<LogParameters, String> parameters) {
		ConnectResponse response = getResponseObject();
		if (response != null && response.getLogTransaction()) {
			new DazzleRequest("transaction", parameters).send();
		}
	}

	/** Logged when the connect response enables offer logs. */
	public void LogOffer(HashMap<LogParameters, String> parameters) {
		ConnectResponse response = getResponseObject();
		if (response != null && response.getLogOffer()) {
			new DazzleRequest("offer", parameters).send();
		}
	}

	/** Logged when the connect response enables event logs. */
	public void LogEvent(HashMap<LogParameters, String> parameters) {
		ConnectResponse response = getResponseObject();
		if (response != null && response.getLogEvent()) {
			new DazzleRequest("event", parameters).send();
		}
	}
}
