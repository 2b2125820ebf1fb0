package com.seltalix.gapi.tapfriends;

/**
 * Result of one TapFriends request: the reply JSON, or a WebFetcher error code.
 */
public interface ITapFriendsCallback
{
	void onSuccess(String responseJson);

	void onStart();

	void onProgress(int downloadedPercentage);

	void onError(byte errorType);
}
