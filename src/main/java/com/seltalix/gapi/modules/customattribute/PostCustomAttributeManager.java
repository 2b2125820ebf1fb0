/*
 * Posts a JSON custom-attribute string to the webservice's updateCustom endpoint and reports the
 * outcome to a callback supplied by the caller. postCustomAttribute gathers the user key, game
 * code and game version, signs them with a SHA-1 hash and starts an asynchronous POST whose result
 * arrives in the wfDelegate listener. On an OK status the listener calls onSuccess and then copies
 * the posted "BuyAds" value into the game loader's cached connect response; any other outcome
 * calls onFailure. The posted string is kept in a field between the call and the callback.
 */
package com.seltalix.gapi.modules.customattribute;

import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.IGapiConfiguration;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebPostRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.seltalix.gapi.tapfriends.model.User;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * This class posts custom attributes to the webservice and reports the result
 * to a delegate
 * 
 */
public class PostCustomAttributeManager {

	private IPostCustomAttributesCallback delegate;
	/**
	 * The listener reads this when the response arrives, so a second post started before the first
	 * completes replaces the value the first response will use.
	 */
	private String customAttribute;

	/**
	 * This is a call back delegate of IPostCustomAttributesCallback type
	 * defined over here in this class
	 * <p>
	 * <b>Constructor</b>
	 * <p>
	 * Constructor called to set custom attributes to webservice.
	 * 
	 * @param aDelegate
	 *            A delegate of type {@link IPostCustomAttributesCallback}
	 *            which implements both success and failure methods
	 */
	public PostCustomAttributeManager(IPostCustomAttributesCallback aDelegate) {

		delegate = null;

		GameLoader.getResponseObject();

		delegate = aDelegate;

	}

	/**
	 * 
	 * This wrapper is used to call the webservice with the necessary parameters
	 * to save custom attributes in webservice
	 * 
	 * @param customAttribute
	 *            Custom attributes as a JSON string
	 **/
	public void postCustomAttribute(String customAttribute) {

		this.customAttribute = customAttribute;
		String udid = "";
		String game = "";
		String gameVersion = "";
		String signature = "";
		String url = "";
		String custom = "";
		String type = "";
		HashMap<String, String> liParameters = null;
		liParameters = new HashMap<String, String>();

		IGapiConfiguration configuration = GapiCoreEngine.getInstance()
				.getConfiguration();
		udid = User.getSharedUser().getUserKey();
		game = configuration.getGameCode();
		// Float.toString gives "1.5" for 1.5f and "2.0" for 2f, and that exact text is both signed
		// and sent as GV.
		gameVersion = Float.toString(configuration.getGameVersion());
		custom = customAttribute;
		url = configuration.getWebserviceUrl();
		type = "userkey";

		try {

			// The hash input joins user key, game code, version, custom JSON and secret key in
			// this order with no separators; for key "u1", game "g", version "1.0" and custom "{}"
			// it hashes "u1g1.0{}" followed by the secret. Only the resulting signature is sent,
			// never the secret itself.
			String text1 = udid + game + gameVersion + custom
					+ configuration.getSecretKey();
			signature = Util.generateSHA1Hash(text1);
			url = url + "updateCustom";

			String userkey = udid;
			String gamecode = game;
			String version = gameVersion;

			liParameters.put("udid", userkey);
			liParameters.put("game", gamecode);
			liParameters.put("GV", version);
			liParameters.put("custom", custom);
			liParameters.put("signature", signature);
			liParameters.put("type", type);
			WebPostRequest webPostRequest = new WebPostRequest(url,
					liParameters);
			WebFetcher webFetcher = new WebFetcher(wfDelegate, webPostRequest, 0);
			// The fetch runs asynchronously, so this method returns at once and the outcome
			// reaches the caller only through wfDelegate.
			webFetcher.startFetchingAsynchronously();

		} catch (NoSuchAlgorithmException e1) {
			// A hashing or encoding failure is only logged: no request is sent and the callback is
			// never called.
			Log.e(PostCustomAttributeManager.class.getName(), e1);
		} catch (UnsupportedEncodingException e2) {
			Log.e(PostCustomAttributeManager.class.getName(), e2);
		}

	}

	private IWebFetcherCallback wfDelegate = new IWebFetcherCallback() {
		public void onSuccess(WebRequest request, byte[] aBuffer) {

			String message = "";
			String status = "";
			JSONObject object = null;
			if (delegate != null) {

				try {
					String response = new String(aBuffer);
					if (response != null && !response.equals("")) {
						object = new JSONObject(response);
						if (object != null) {
							status = object.getString("STATUS");
							message = object.getString("MSG");
						}
						if ("OK".equalsIgnoreCase(status)) {
							delegate.onSuccess(message);

							// The cached response replaces a BuyAds entry only if that key already
							// exists in its custom map.
							if (customAttribute != null) {
								JSONObject obj = new JSONObject(
										customAttribute);
								String value = obj.getString("BuyAds");
								GameLoader.getResponseObject()
								.editCustomAttribute("BuyAds", value);

							}

						} else {
							delegate.onFailure(message);
						}
					} else {
						// An empty body reaches onFailure with an empty message, because message
						// has not been filled yet.
						delegate.onFailure(message);
					}

				} catch (Exception e) {
					Log.e(PostCustomAttributeManager.class.getName(), e);
					delegate.onFailure(message);
				}

			}
		}

		public void onProgress(int completed) {

		}

		public void onStart() {
		}

		public void onError(WebRequest request, byte error) {
			if (delegate != null) {
				// Network errors reach the callback with no message, and the error code is
				// dropped.
				delegate.onFailure("");
			}

		}
	};

}
