/*
 * Gets a request's read progress as a percent of its content length.
 */
package com.seltalix.gapi.modules.webfetcher;

public interface IWebRequestObserver {

	void onProgress(int percent);
}
