package com.seltalix.gapi.modules.multidownloader;

import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.webdownloader.WebDownloader;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * This class is responsible for downloading multiple resources from web using
 * multiple threads.
 */
public class WebMultiDownloader implements IWebFetcherCallback {

	/*
	 * This holds default pool size for downloading. 
	 */
	public static final int DEFAULT_POOL_SIZE = 5;
	/*
	 * This the default number of times the download value will be retried.
	 */
	public static final int NO_OF_RETRIES = 1;
	
	private int poolSize = 0;
	private Queue<WebDownloadRequest> requestesQuee = new LinkedList<WebDownloadRequest>();
	private WebMultiDownloaderListener multiDownloadListener = null;
	private int noOfRetries = 0;
	private int totalRequests = 0;
	private int successCount = 0;
	private int failCount = 0;

	//This counter holds value to represent how many requests are acknowledged by the program 
	//and this is used for the downloading ID as well 
	private byte tagCounter = 0x00;
	//This counter holds value to represent how many requests are in progress.
	private byte inProgressCounter = 0x00;
	/**
	 * Downloaders currently running; onEnd takes each one out again by matching its request's
	 * toString against the finished request.
	 */
	private ArrayList<WebDownloader> pool = new ArrayList<WebDownloader>(DEFAULT_POOL_SIZE);
	private boolean invalidateOnFailure = false;
	
	/**
	 * This constructor is used instantiate a WebMultiDownloader class.
	 * 
	 * @param listener
	 *            instance of WebMultiDownloaderListener implemented class.
	 * @param poolSize,
	 *            number of threads that can be created in parallel.0 represents
	 *            default value 5.
	 * @param noOfRetries
	 *            number of retries on failure on reading and downloading. 0
	 *            represents default value. Default number of retries is 1
	 * @param requests,
	 *            array of DownloadRequest that has to be downloaded
	 * @param invalidate
	 *            whether remaining downloads are dropped after a failure
	 */

	public WebMultiDownloader(WebMultiDownloaderListener listener, int poolSize, int noOfRetries,
			WebDownloadRequest[] requests, boolean invalidate) {
		
		invalidateOnFailure = invalidate;
		if (listener != null) 
			multiDownloadListener = listener;

		// Zero or negative values fall back to the defaults, e.g. poolSize 0 gives 5 and
		// noOfRetries -3 gives 1.
		if (poolSize <= 0)
			this.poolSize = DEFAULT_POOL_SIZE;
		else
			this.poolSize = poolSize;
		
		if (noOfRetries <= 0) 
			this.noOfRetries = 1;
		else
			this.noOfRetries = noOfRetries;

		
		
		// A null array is rejected, while an empty array gives a downloader with nothing queued.
		if (requests == null)
			throw new IllegalArgumentException("No resources to download.");
		int resourceCount = requests.length;
		if (resourceCount > 0) {
			for (int i = 0; i < resourceCount; i++) {
				addWebDownloadRequest(requests[i]);
			}
		}
	}

	/**
	 * This method is used to add web object that has to be downloaded.
	 * 
	 * @param request
	 *            WebDownloadRequest object to be downloaded.
	 * @return true on successfully added to download request. False on failure
	 *         to add (request = null).
	 */
	public boolean addWebDownloadRequest(WebDownloadRequest request) {
		boolean status = false;
		if (request != null) {
			// Duplicates, by the request's equals, are refused and do not count toward
			// totalRequests.
			if (!(requestesQuee.contains(request))) {
				requestesQuee.add(request);
				totalRequests++;
				status = true;
			}
		}
		return status;
	}

	private void callDelegate() {
		multiDownloadListener.downloadStatus(this, successCount, failCount);
		// Counters are zeroed once the listener has the totals, so a later batch counts from zero.
		totalRequests = 0;
		successCount = 0;
		failCount = 0;
	}

	
	/**
	 * This method returns web downloader object to download object of a
	 * request.
	 * 
	 * @param request
	 *            DownloadRequest object which has information about url and
	 *            destination path
	 * @param tag
	 *            Unique tag id to be used for downloading.
	 * @return instance of an WebFetcher class type that can download file
	 *         asynchronously.
	 */
	private WebDownloader getWebDownloader(WebDownloadRequest request, int tag) {
		WebDownloader wDownload = new WebDownloader(this, request, tag, noOfRetries);
		return wDownload;
	}

	private void onEnd(WebRequest w) {
		// Decremented before refilling, so startDownloading sees the freed slot.
		inProgressCounter--;
		for (int i = 0; i < pool.size(); i++) {
			if (pool.get(i).getRequest().toString().equals(w.toString())) {
				pool.remove(i);
				break;
			}
		}
		// Pending requests are started before completion is checked, so downloadStatus fires only
		// when the queue is empty and every counted request has ended.
		if (requestesQuee.size() > 0) {
			startDownloading();
		} else if ((failCount + successCount) == totalRequests) 
			callDelegate();
	}

	@Override
	public void onError(WebRequest request, byte errorType) {
		// Fetch callbacks may arrive on downloader threads; the lock keeps counters, queue and
		// pool consistent.
		synchronized (this) {
			Log.i(getClass().getName(), "Download Failed Tag id = "+
							(request == null ? null : request.getTag()));
			failCount++;
			boolean hadQueued = !requestesQuee.isEmpty();
			// onEnd can already call downloadStatus for the last request, so the listener may get
			// the totals before this onError or onSuccess.
			onEnd(request);
			Log.i("multiDownloadListener", "onError");
			// Here the listener gets onError only if requests were still queued, and those queued
			// and running are then dropped.
			if (invalidateOnFailure) {
				if (hadQueued) {
					multiDownloadListener.onError(request, errorType);
					invalidate();
				}
			}else
				multiDownloadListener.onError(request, errorType);
		}
		
	}

	@Override
	public void onProgress(int percentage) {
		multiDownloadListener.onProgress(percentage);
	}

	@Override
	public void onStart() {
		multiDownloadListener.onStart();
	}

	@Override
	public void onSuccess(WebRequest request, byte[] data) {
		synchronized (this) {
			Log.i(getClass().getName(), "Download Completed Tag id = "+
							(request == null ? null : request.getTag()));
			successCount++;
			onEnd(request);
			Log.i("multiDownloadListener", "onSuccess");
			multiDownloadListener.onSuccess(request, data);
		}
	}

	/**
	 * This method will start downloading a resources form the list of URLS that
	 * is given.
	 */
	private void startDonwload() {
		WebDownloadRequest webRequest = requestesQuee.poll();
		// tagCounter is a byte, so tags run 1 to 127, then -128 upward, repeating every 256
		// starts.
		WebDownloader wDownloader = getWebDownloader(webRequest, ++tagCounter);
		if (wDownloader != null) {
			onStart();
			wDownloader.startFetchingAsynchronously();
			pool.add(wDownloader);
			inProgressCounter++;
		}
	}

	/**
	 * This method is used to start downloading the URLS that are added to queue
	 * using addWebDownloadRequest method. This can be called for multiple times
	 * since downloading happens in background. Existing queue will be created
	 * to finish downloading these request. Data will be added to existing queue
	 * until downloading finishes.
	 */
	public void startDownloading() {	
		int quueSize = requestesQuee.size();
		// Bounded by the queue size read at entry and by free slots, e.g. pool 5 with 3 running
		// and 10 queued starts 2.
		for (int i = 0; (i < poolSize && inProgressCounter < poolSize && i < quueSize); i++) {
			startDonwload();
			Log.i(getClass().getName(), "Download Started Tag id = "+tagCounter);
		}
	}
	
	/**
	 * This methods removes all download requests that are currently in
	 * progress and removes all element from DownloadQueue.
	 */
	public void invalidate() {
		// Dropped requests never end, so they leave the total; running ones still end through onEnd.
		totalRequests -= requestesQuee.size();
		requestesQuee.clear();
		// Index stays at 0 because each remove shifts the next downloader into that slot.
		for (int i=0; i < pool.size();) {
			WebDownloader wd = pool.remove(i);
			wd.invalidateDownload();
		}
		pool.clear();
	}

}
