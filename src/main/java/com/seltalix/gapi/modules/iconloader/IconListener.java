package com.seltalix.gapi.modules.iconloader;

import android.graphics.Bitmap;

import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;

/**
 * Called on the main thread; the bitmap is null when the file does not decode.
 */
public interface IconListener {

	void onSuccess(WebDownloadRequest request, Bitmap bitmap);

	void onError(WebDownloadRequest request);
}
