package com.seltalix.gapi.modules.gameloader;

import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.IGapiConfiguration;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.connectmodel.StoreVersionModel;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebGetRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.seltalix.gapi.storemodel.StoreModel;
import com.seltalix.gapi.tapfriends.model.User;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Connects the game: fetches the connect reply (webserviceUrl + "gameConnect?udid&game&GV"),
 * gives the shared User the identity the reply names, then fetches the store catalogs the reply
 * lists, in their position order, from storeserver + "store?name=<name>&version=<version>" (format:
 * see StoreModel). Everything runs synchronously on the calling thread; the delegate hears
 * onSuccess once getStoreModels() holds every catalog, else onFailure with the error code.
 */
public class GameLoader implements IConnectHandlerCallback, IWebFetcherCallback {

	private static ConnectResponse responseObject = null;

	private static ArrayList<StoreModel> storeModels = new ArrayList<StoreModel>();

	private IConnectHandlerCallback delegate = null;

	/** error code of the last catalog fetch, 0 when it succeeded */
	private byte catalogError = 0;

	public GameLoader(IConnectHandlerCallback aDelegate) {
		delegate = aDelegate;
	}

	/**
	 * @return the reply of the last successful connect
	 */
	public static ConnectResponse getResponseObject() {
		return responseObject;
	}

	/**
	 * @return the store catalogs of the last connect, in position order
	 */
	public static ArrayList<StoreModel> getStoreModels() {
		return storeModels;
	}

	public void connect() {
		IGapiConfiguration config = GapiCoreEngine.getInstance().getConfiguration();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("udid", config.getUdid());
		params.put("game", config.getGameCode());
		params.put("GV", Float.toString(config.getGameVersion()));
		new ConnectHandler(this).fetchResponse(config.getWebserviceUrl(), params);
	}

	@Override
	public void onSuccess(ConnectResponse response) {
		responseObject = response;
		User.getSharedUser().setUserKey(response.getUserKey());
		User.getSharedUser().setUserId(response.getUserId());
		storeModels = new ArrayList<StoreModel>();
		for (StoreVersionModel store : response.getListOfSortedStoreVersionModel()) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("name", store.getName());
			params.put("version", Float.toString(store.getStoreVersion()));
			catalogError = 0;
			new WebFetcher(this, new WebGetRequest(response.getStoreServer() + "store", params), 0)
					.startFetchingSynchronously();
			if (catalogError != 0) {
				delegate.onFailure(catalogError);
				return;
			}
		}
		delegate.onSuccess(response);
	}

	@Override
	public void onFailure(byte code) {
		delegate.onFailure(code);
	}

	/**
	 * A catalog arrived
	 */
	@Override
	public void onSuccess(WebRequest aWebRequest, byte[] buffer) {
		try {
			storeModels.add(new StoreModel(new JSONObject(new String(buffer, "UTF-8"))));
		} catch (Exception e) {
			catalogError = WebFetcher.DATA_PARSING_ERROR;
			Log.e(GameLoader.class.getName(), e);
		}
	}

	@Override
	public void onError(WebRequest aWebRequest, byte error) {
		catalogError = error;
	}

	@Override
	public void onProgress(int completed) {
	}

	@Override
	public void onStart() {
	}
}
