package com.seltalix.gapi.modules.multidownloader;

import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;

/**
 * Per-download callbacks plus the totals once a batch has ended.
 */
public interface WebMultiDownloaderListener extends IWebFetcherCallback {

	void downloadStatus(WebMultiDownloader downloader, int successCount, int failCount);
}
