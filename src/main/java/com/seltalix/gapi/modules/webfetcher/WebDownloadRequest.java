package com.seltalix.gapi.modules.webfetcher;

import com.seltalix.gapi.core.exception.GapiException;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.zipunzip.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * GET that saves the body as downloadPath/fileName. A ".zip" is unpacked into downloadPath and
 * then deleted; one that cannot be unpacked stays there, and the raw bytes still go to the caller.
 */
public class WebDownloadRequest extends WebGetRequest {

	private final String downloadPath;
	private final String fileName;

	public WebDownloadRequest(String url, HashMap<String, String> params, String downloadPath, String fileName) {
		super(url, params);
		this.downloadPath = downloadPath;
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * The path exactly as given, with or without a trailing "/".
	 */
	public String getDownloadPath() {
		return downloadPath;
	}

	@Override
	protected byte[] readResponse() throws Exception {
		byte[] data = super.readResponse();
		File dir = new File(downloadPath);
		dir.mkdirs();
		File file = new File(dir, fileName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		if (fileName.endsWith(".zip")) {
			try {
				ZipUtil.extractZipContentsOfSourceFile(file.getPath(), downloadPath);
				file.delete();
			} catch (GapiException e) {
				Log.e(WebDownloadRequest.class.getName(), e);
			}
		}
		return data;
	}

	@Override
	protected void progress(int percent) {
		if (observer != null) {
			observer.onProgress(percent);
		}
	}

	/**
	 * Aborts the download and deletes the file.
	 */
	public void invalidateDownload() {
		invalidateRequest();
		new File(downloadPath, fileName).delete();
	}
}
