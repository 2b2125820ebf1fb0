/*
 * Runs a WebRequest either on an AsyncTask or on the calling thread, and reports to an
 * IWebFetcherCallback through onStart, onProgress, onError with a byte code, or onSuccess with the
 * response bytes. Each start checks connectivity through the game context's ConnectivityManager,
 * arms a Timer for timeout milliseconds, then calls startFetching, which stores
 * request.getResponseData() in responseData. Exceptions become error codes: the async path returns
 * internal RESPONSE_ codes from doInBackground and translates them in onPostExecute, while the
 * sync path reports directly. The listenerCalled flag is shared by the start methods, claimOutcome
 * and the timer's RemindTask, so the timer can claim the outcome first and cancel the request,
 * which then reports ERROR_REQUEST_TIMEOUT.
 */
package com.seltalix.gapi.modules.webfetcher;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.GapiExceptionHandler;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;

public class WebFetcher implements IWebRequestObserver {

	public static final byte NO_INTERNET_CONNECTION = 1;
	public static final byte ERROR_REQUEST_TIMEOUT = 2;
	public static final byte SOCKET_TIMEOUT_EXCEPTION = 3;
	public static final byte UNKNOWN_HOST_EXCEPTION = 4;
	public static final byte CLIENT_PROTOCOL_EXCEPTION = 5;
	public static final byte UN_EXPECTED_ERROR = 6;
	public static final byte DATA_FETCHING_ERROR = 7;
	public static final byte DATA_PARSING_ERROR = 8;
	public static final byte SERVER_COMM_ERROR = 9;
	public static final byte ERROR_REQUEST_CANCELED = 10;
	public static final byte ERROR_BAD_FILE = 11;

	/**
	 * Timeout in milliseconds, used by startTimer: 120000 ms is two minutes.
	 */
	public static final int timeout = 120000;
	

	protected IWebFetcherCallback delegate;
	private int tag;
	/**
	 * Starts true so the first start is accepted. A start sets it false, and only callError,
	 * callSuccess or the timeout set it back, so a second start before an outcome is ignored.
	 */
	protected volatile boolean listenerCalled = true;
	private String responseMimeType = null;
	private byte[] responseData = null;

	// Result codes returned by the background task
	private final int RESPONSE_SOCKET_TIMEOUT_EXCEPTION = 0;
	private final int RESPONSE_NO_INTERNET_CONNECTION = 1;
	private final int RESPONSE_CLIENT_PROTOCOL_EXCEPTION = 2;
	private final int RESPONSE_UN_EXPECTED_ERROR = 3;
	private final int RESPONSE_UNKNOWN_HOST_EXCEPTION = 4;
	private final int RESPONSE_SUCCESS = 5;

	private Timer timer;
	protected WebRequest request = null;
	private AsyncTask<Void, Void, Integer> newTask;

	public WebFetcher(IWebFetcherCallback callBack, WebRequest request, int tag) {
		delegate = callBack;
		this.tag = tag;
		this.request = request;
		// Registering this fetcher as the request's progress observer routes progress through
		// onProgress to the delegate.
		this.request.setProgressObserver(this);
	}

	@Override
	public void onProgress(int progressPercent) {
		delegate.onProgress(progressPercent);
	}

	protected void callError(WebRequest req, byte errorCode) {
		listenerCalled = true;
		if (delegate != null) {
			delegate.onError(req, errorCode);
		}
	}

	protected void callSuccess(WebRequest request, byte[] data) {
		listenerCalled = true;
		if (delegate != null) {
			delegate.onSuccess(request, data);
		}
	}

	protected void callStart() {
		if (delegate != null) {
			delegate.onStart();
		}
	}

	/**
	 * Synchronized test-and-set that lets one of the timer thread and the fetching thread go on to
	 * report; returns false once an outcome has been claimed.
	 */
	private synchronized boolean claimOutcome() {
		if (listenerCalled)
			return false;
		listenerCalled = true;
		return true;
	}

	/**
	 * If the async task is still pending or running, cancelling it makes onCancelled report the
	 * timeout; otherwise, as for a synchronous fetch, the timeout is reported here.
	 */
	private void cancelRequest() {
		request.invalidateRequest();
		if (newTask != null && (newTask.getStatus() == AsyncTask.Status.RUNNING
				|| newTask.getStatus() == AsyncTask.Status.PENDING)) {
			newTask.cancel(true);
		} else {
			callError(request, ERROR_REQUEST_TIMEOUT);
		}
	}

	public String getResponseMimeType() {
		return responseMimeType;
	}

	public int getTag() {
		return tag;
	}

	private AsyncTask<Void, Void, Integer> getTask() {

		return new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... voids) {

				int error = RESPONSE_SUCCESS;

				try {
					// Exceptions are turned into result codes because the callbacks are made from
					// onPostExecute, not from this background thread.
					startFetching();
				} catch (SocketTimeoutException e) {
					error = RESPONSE_SOCKET_TIMEOUT_EXCEPTION;
					GapiExceptionHandler.getInstance().RegisterException(e);
				} catch (UnknownHostException e) {
					error = RESPONSE_UNKNOWN_HOST_EXCEPTION;
					// An unknown host with no active network is reported as no internet connection
					// instead.
					if (!Util.isConnectedToInternet())
						error = RESPONSE_NO_INTERNET_CONNECTION;
					GapiExceptionHandler.getInstance().RegisterException(e);
				} catch (ClientProtocolException e) {
					error = RESPONSE_CLIENT_PROTOCOL_EXCEPTION;
					GapiExceptionHandler.getInstance().RegisterException(e);
				} catch (IOException e) {
					// Any other IOException, caught after its more specific subclasses above, is
					// reported as no internet connection.
					error = RESPONSE_NO_INTERNET_CONNECTION;
					GapiExceptionHandler.getInstance().RegisterException(e);
				} catch (Exception unknownError) {
					error = RESPONSE_UN_EXPECTED_ERROR;
					GapiExceptionHandler.getInstance().RegisterException(unknownError);
				}

				return error;
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				// Stops RemindTask for cancellations made through the public invalidateRequest.
				timer.cancel();
				callError(request, ERROR_REQUEST_TIMEOUT);
			}

			@Override
			protected void onPostExecute(Integer error) {
				timer.cancel();

				// Cancelled the timer on getting response from server or
				// Exception
				if (error == RESPONSE_SOCKET_TIMEOUT_EXCEPTION) {
					callError(request, SOCKET_TIMEOUT_EXCEPTION);
				} else if (error == RESPONSE_CLIENT_PROTOCOL_EXCEPTION) {
					callError(request, CLIENT_PROTOCOL_EXCEPTION);
				} else if (error == RESPONSE_UNKNOWN_HOST_EXCEPTION) {
					callError(request, UNKNOWN_HOST_EXCEPTION);
				} else if (error == RESPONSE_NO_INTERNET_CONNECTION) {
					callError(request, NO_INTERNET_CONNECTION);
				} else if (error == RESPONSE_UN_EXPECTED_ERROR) {
					callError(request, UN_EXPECTED_ERROR);
				} else {
					// Any other code, here RESPONSE_SUCCESS, passes on the bytes that
					// startFetching stored.
					callSuccess(request, responseData);
				}
			}
		};
	}

	/**
	 * External cancellation takes the same path as the timer, so it is also reported as
	 * ERROR_REQUEST_TIMEOUT.
	 */
	public void invalidateRequest() {
		cancelRequest();
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	/**
	 * With a null request nothing is fetched and responseData keeps its previous value.
	 */
	private void startFetching() throws Exception {
		if (request != null)
			responseData = request.getResponseData();
	}

	public void startFetchingAsynchronously() {
		// A start is accepted when listenerCalled is true, i.e. before the first start or after an
		// outcome has been reported.
		if (listenerCalled == true) {
			listenerCalled = false;
		} else {
			return;
		}

		//check for internet connection
		if (!isConnectedToInternet())
			callError(request, NO_INTERNET_CONNECTION);
		else {
			// The timer is armed before execute so the timeout counts from the start, and the task
			// is kept in newTask so cancelRequest can cancel it.
			startTimer();
			newTask = getTask();
			callStart();
			newTask.execute();
		}

	}

	/**
	 * Blocks the calling thread until getResponseData returns or throws, while the timer runs on
	 * its own thread.
	 */
	public void startFetchingSynchronously() {
		if (listenerCalled == true) {
			listenerCalled = false;
		} else {
			return;
		}
		if (!isConnectedToInternet()) {
			callError(request, NO_INTERNET_CONNECTION);
		} else {
			startTimer();

			try {
				callStart();
				startFetching();
				timer.cancel();
				// If the timer fired first and already reported the timeout, the late result is
				// dropped.
				if (claimOutcome())
					callSuccess(request, responseData);

			} catch (SocketTimeoutException e) {
				timer.cancel();
				if (claimOutcome())
					callError(request, SOCKET_TIMEOUT_EXCEPTION);
				GapiExceptionHandler.getInstance().RegisterException(e);
			} catch (UnknownHostException e) {
				timer.cancel();
				if (claimOutcome())
					callError(request, Util.isConnectedToInternet() ? UNKNOWN_HOST_EXCEPTION : NO_INTERNET_CONNECTION);
				GapiExceptionHandler.getInstance().RegisterException(e);
			} catch (ClientProtocolException e) {
				timer.cancel();
				if (claimOutcome())
					callError(request, CLIENT_PROTOCOL_EXCEPTION);
				GapiExceptionHandler.getInstance().RegisterException(e);
			} catch (IOException e) {
				timer.cancel();
				if (claimOutcome())
					callError(request, NO_INTERNET_CONNECTION);
				GapiExceptionHandler.getInstance().RegisterException(e);
			} catch (Exception e) {
				e.printStackTrace();
				timer.cancel();
				if (claimOutcome())
					callError(request, UN_EXPECTED_ERROR);
				GapiExceptionHandler.getInstance().RegisterException(e);
			}
		}
	}

	private void startTimer() {
		timer = new Timer();
		// The Timer runs RemindTask once, on its own thread, after timeout milliseconds.
		timer.schedule(new RemindTask(), timeout);
	}

	public WebRequest getRequest() {
		return request;
	}

	private boolean isConnectedToInternet() {
		ConnectivityManager cm = GameContext.sharedGameContext().getConnectivityManager();
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as connected.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		} else
			return false;
	}

	private class RemindTask extends TimerTask {
		/**
		 * Runs on the timer thread and cancels only if no outcome has been claimed yet.
		 */
		public void run() {
			if (claimOutcome())
				invalidateRequest();
		}
	}

}
