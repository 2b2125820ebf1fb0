package com.seltalix.gapi.tapfriends;

import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebGetRequest;
import com.seltalix.gapi.modules.webfetcher.WebPostRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;

import java.util.HashMap;

/**
 * Client of the social server named in the connect reply. Callers read the result on the line after
 * the request, so the reply reaches the callback, on the calling thread, before a request returns.
 */
public class TapFriends
{
	private ITapFriendsCallback delegate;

	public TapFriends(ITapFriendsCallback delegate)
	{
		this.delegate = delegate;
	}

	/**
	 * Posts the action's JSON as the form field "payload" to the social server plus actionPath, e.g. "/user/search".
	 */
	public void performAction(String json, String actionPath)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("payload", json);
		fetch(new WebPostRequest(GameLoader.getResponseObject().getSocialserver() + actionPath, params));
	}

	/**
	 * params is the game code and the user, "TRA&userkey=<key>".
	 */
	public void getGameInfo(String params)
	{
		fetch(new WebGetRequest(GameLoader.getResponseObject().getSocialserver() + "/user/gameinfo?game=" + params, null));
	}

	/**
	 * WebFetcher calls back on this thread before returning; WebRequest does the I/O off the UI thread.
	 */
	private void fetch(WebRequest request)
	{
		new WebFetcher(new IWebFetcherCallback() {
			public void onSuccess(WebRequest webRequest, byte[] responseData) { delegate.onSuccess(new String(responseData)); }
			public void onError(WebRequest webRequest, byte errorCode) { delegate.onError(errorCode); }
			public void onProgress(int percent) { delegate.onProgress(percent); }
			public void onStart() { delegate.onStart(); }
		}, request, 0).startFetchingSynchronously();
	}
}
