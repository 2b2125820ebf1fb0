package com.seltalix.gapi.modules.webdownloader;

import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.files.AbstractHealthChecker;
import com.seltalix.gapi.files.DbFileChecker;
import com.seltalix.gapi.files.PNGFileChecker;
import com.seltalix.gapi.files.ZipFileChecker;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebRequest;

import java.io.File;

public class WebDownloader extends WebFetcher {
	
	//Flag which is used to detect the file will be a zip file or not
	private boolean isZipFile = false;
	
	public static final String ZIP_FILE_EXTENSION = ".zip";
	public static final String ZIP_FILE_NAME = "temp";
	public static int WD_INVALID_URL = 1;
	public static int WD_REQ_TIME_OUT = 2;
	public static int WD_DOWNLOAD_ERR = 3;
	
	
	//Status of the download
	private boolean downloadStatus = false;
	//File downloaded
	private File dFile = null;
	//Number of retries declared
	private byte noOfRetries = 0;
	//Retries done because the downloaded data was not healthy
    private byte internalRetryCount = 0x00;
    //Maximum retries for unhealthy downloaded data
	private final byte MAX_INTERNAL_RETRY_COUNT = 1;
	
	private AbstractHealthChecker healthy = null;
	/**
	 * This constructor is used instantiate a WebDownloader class.
	 * 
	 * @param delegate
	 *            instance of IWebFetcherCallback.
	 * @param request
	 *            instance WebDownloadRequest.
	 */
	public WebDownloader(IWebFetcherCallback delegate, WebDownloadRequest request, int tag) {
		super(delegate, request, tag);
		checkFileType(request.getFileName());
	}
	
	/**
	 * This constructor is used to instantiate WebDownloader class with retry.
	 * 
	 * @param delegate
	 *            instance of IWebFetcherCallback.
	 * @param request
	 *            WebDownloadRequest object.
	 * @param noOfRetries
	 *            Number of Retries during download Time out or any error.
	 */
	public WebDownloader(IWebFetcherCallback delegate, WebDownloadRequest request, int tag, int noOfRetries) {
		super(delegate, request, tag);
		// Cast to byte, so counts above 127 wrap, e.g. 200 becomes -56 and no retries happen.
		this.noOfRetries = (byte)noOfRetries;
		checkFileType(request.getFileName());
	}

	/**
	 * This method picks the health checker from the file extension and
	 * marks whether the file is a zip file.
	 */
	private void checkFileType(String fName)
	{
		// Checked in order zip, db, png; indexOf > 0 matches the extension anywhere except at
		// index 0. Any other name leaves healthy null, which callSuccess accepts without a check.
		if(fName.indexOf(ZIP_FILE_EXTENSION) > 0)
		{
			isZipFile = true;
			healthy = new ZipFileChecker();
		}else if(fName.indexOf(".db") > 0)
		{
			isZipFile = false;
			healthy = new DbFileChecker();
		}else if(fName.indexOf(".png") > 0)
		{
			isZipFile = false;
			healthy = new PNGFileChecker();
		}
	}
	
	@Override
	protected void callSuccess(WebRequest request, byte data[]) {
		listenerCalled = true;
		if(healthy == null || healthy.isFileHealthy(data))
		{
			delegate.onSuccess(request, data);
		}else
		{
			
			// One extra fetch for unhealthy data; passing 1 adds a try so the configured retries
			// are not used up.
			if(internalRetryCount < MAX_INTERNAL_RETRY_COUNT)
			{
				retryCode(++internalRetryCount);
			}else{
				// Code 11 goes through callError, so configured retries still apply before the
				// delegate hears of it.
				callError(request, (byte) 11);
			}
		}
	}

	/**
	 * This method will retry the download asynchronously while retries
	 * are left.
	 */
	private boolean retryCode(byte retyCon){
		
		boolean status = false;
		
    	noOfRetries = (byte)(noOfRetries + retyCon);
    	// Post-decrement tests the old value, e.g. 1 retries once and leaves 0; a failing test
    	// still decrements, 0 becomes -1.
    	if (noOfRetries-- > 0) {
			listenerCalled = true;
    		// Refetches in the background, so a retry does not block the main thread; the result
    		// comes back through callSuccess or callError again.
    		startFetchingAsynchronously();
    		status = true;
    	}
    	return status;
    }
	@Override
	protected void callError(WebRequest request, byte errType) {
		Log.i("status", "callError(), now retrieing ==> " + noOfRetries);
		if (!retryCode((byte) 0x00)) {
			listenerCalled = true;
			if (delegate != null) {
				// Error type 10 ends without notifying the delegate.
				if (errType != 10) {
					delegate.onError(request, errType);
				}
			}
		}
	}

	/**
	 * This method will give the status of the download request.
	 *
	 *true if download was successful else false.
	 */
	public boolean getDownloadStatus() {
		return downloadStatus;
	}

	public void invalidateDownload() {
		request.invalidateRequest();
		if (dFile != null)
			dFile.delete();

	}

	@Override
	public void invalidateRequest() {
		super.invalidateRequest();
		((WebDownloadRequest)request).invalidateDownload();
	}
	
	/**
	 * If the File downloaded is a zip file.
	 * @return boolean.
	 */
	public boolean isZipFile(){
		return isZipFile;
	}

	/**
	 * 
	 * This method will set the status of the download call
	 * @param downloadStatus
	 */
	public void setDownloadStatus(boolean downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

}
