package com.seltalix.gapi.modules.iconloader;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.seltalix.gapi.modules.webdownloader.WebDownloader;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Downloads icons (png files) with at most poolSize downloads at a time, each retried
 * noOfRetries times, and hands the decoded bitmap to the request's listener on the main thread.
 * One loader per (poolSize, noOfRetries).
 */
public class IconLoader implements IWebFetcherCallback {

	private static final HashMap<String, IconLoader> loaders = new HashMap<String, IconLoader>();

	private final int poolSize;
	private final int noOfRetries;
	private final LinkedList<WebDownloadRequest> queue = new LinkedList<WebDownloadRequest>();
	private final HashMap<WebRequest, IconListener> listeners = new HashMap<WebRequest, IconListener>();
	private final ArrayList<WebDownloader> running = new ArrayList<WebDownloader>();

	private IconLoader(int poolSize, int noOfRetries) {
		this.poolSize = poolSize;
		this.noOfRetries = noOfRetries;
	}

	public static synchronized IconLoader getInstance(int poolSize, int noOfRetries) {
		String key = poolSize + "," + noOfRetries;
		IconLoader loader = loaders.get(key);
		if (loader == null) {
			loader = new IconLoader(poolSize, noOfRetries);
			loaders.put(key, loader);
		}
		return loader;
	}

	/**
	 * Downloads the request's file to its downloadPath/fileName.
	 */
	public synchronized void fetchIcon(WebDownloadRequest request, IconListener listener) {
		listeners.put(request, listener);
		queue.add(request);
		startDownloads();
	}

	/**
	 * Drops the queued and running fetches; their listeners are not called.
	 */
	public synchronized void invalidate() {
		queue.clear();
		listeners.clear();
		for (WebDownloader downloader : running) {
			downloader.invalidateDownload();
		}
		running.clear();
	}

	private void startDownloads() {
		while (running.size() < poolSize && !queue.isEmpty()) {
			WebDownloader downloader = new WebDownloader(this, queue.poll(), 0, noOfRetries);
			running.add(downloader);
			downloader.startFetchingAsynchronously();
		}
	}

	private synchronized IconListener end(WebRequest request) {
		for (int i = 0; i < running.size(); i++) {
			if (running.get(i).getRequest() == request) {
				running.remove(i);
				break;
			}
		}
		IconListener listener = listeners.remove(request);
		startDownloads();
		return listener;
	}

	/**
	 * Posted, so a listener that fetches again on error does not recurse when offline.
	 */
	private void callListener(final WebRequest request, final byte[] data) {
		final IconListener listener = end(request);
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (data == null) {
						listener.onError((WebDownloadRequest) request);
					} else {
						listener.onSuccess((WebDownloadRequest) request, BitmapFactory.decodeByteArray(data, 0, data.length));
					}
				}
			});
		}
	}

	@Override
	public void onSuccess(WebRequest request, byte[] data) {
		callListener(request, data);
	}

	@Override
	public void onError(WebRequest request, byte errorCode) {
		callListener(request, null);
	}

	@Override
	public void onProgress(int percent) {
	}

	@Override
	public void onStart() {
	}
}
