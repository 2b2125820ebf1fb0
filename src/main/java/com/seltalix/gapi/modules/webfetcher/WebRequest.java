package com.seltalix.gapi.modules.webfetcher;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.apache.http.client.ClientProtocolException;

/**
 * One HTTP request. Subclasses prepare the connection in handleRequestPreCondition (GET connects,
 * POST writes its body); getResponseData then reads the body, failing on a non-2xx status.
 */
public abstract class WebRequest {

	private static final int CONNECT_TIMEOUT = 20000;
	private static final int READ_TIMEOUT = 60000;

	protected String url;
	protected volatile HttpURLConnection con = null;
	protected IWebRequestObserver observer = null;

	public WebRequest(String url) {
		this.url = url;
	}

	protected abstract void handleRequestPreCondition() throws IOException;

	public void setProgressObserver(IWebRequestObserver observer) {
		this.observer = observer;
	}

	/**
	 * Blocking. On the main thread (synchronous fetches) the I/O runs on a worker
	 * thread that this thread waits for, as Android allows no network on the main thread.
	 */
	public byte[] getResponseData() throws Exception {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			return readResponse();
		}
		FutureTask<byte[]> task = new FutureTask<byte[]>(new Callable<byte[]>() {
			public byte[] call() throws Exception {
				return readResponse();
			}
		});
		new Thread(task, "WebRequest").start();
		try {
			return task.get();
		} catch (ExecutionException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	protected byte[] readResponse() throws Exception {
		con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(CONNECT_TIMEOUT);
		con.setReadTimeout(READ_TIMEOUT);
		handleRequestPreCondition();
		int status = con.getResponseCode();
		if (status < 200 || status > 299) {
			throw new ClientProtocolException("HTTP status " + status + " for " + url);
		}
		int length = con.getContentLength();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		InputStream in = con.getInputStream();
		try {
			for (int n; (n = in.read(buffer)) != -1;) {
				data.write(buffer, 0, n);
				if (length > 0) {
					progress((int) (data.size() * 100L / length));
				}
			}
		} finally {
			in.close();
		}
		return data.toByteArray();
	}

	/**
	 * Read progress in percent; reported to the observer by downloads only.
	 */
	protected void progress(int percent) {
	}

	/**
	 * Aborts the request by closing its connection.
	 */
	public void invalidateRequest() {
		HttpURLConnection connection = con;
		if (connection != null) {
			connection.disconnect();
		}
	}

	/**
	 * A response header, or null.
	 */
	public String getHeaderField(String name) {
		return con == null ? null : con.getHeaderField(name);
	}

	/**
	 * The query part of the URL, e.g. "key=abc", or null.
	 */
	public String getQuery() {
		int start = url.indexOf('?');
		return start < 0 ? null : url.substring(start + 1);
	}

	/**
	 * An id of this request for logs.
	 */
	public int getTag() {
		return System.identityHashCode(this);
	}
}
