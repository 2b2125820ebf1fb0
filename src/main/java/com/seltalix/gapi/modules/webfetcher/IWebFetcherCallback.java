package com.seltalix.gapi.modules.webfetcher;

/**
 * Outcome of a WebFetcher; error codes are the WebFetcher constants.
 */
public interface IWebFetcherCallback {

	void onSuccess(WebRequest request, byte[] data);

	void onError(WebRequest request, byte errorCode);

	void onProgress(int percent);

	void onStart();
}
