/*
 * Runs the game-connect request and turns its XML reply into a ConnectResponse for a callback.
 * fetchResponse builds the GET URL, stamps the shared send time on ConnectResponse and starts a
 * synchronous fetch with this object registered as the fetcher's listener. onSuccess stamps the
 * receive time and checks the root status. Unless the status is "error", it builds the response,
 * attaches two server timing headers and hands the response to the delegate. Failures reach the
 * delegate as byte codes, and cancel invalidates the current fetcher.
 */
package com.seltalix.gapi.modules.gameloader;

import com.seltalix.gapi.core.logger.GapiExceptionHandler;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebGetRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;

import java.util.Date;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class ConnectHandler implements IWebFetcherCallback {

	private ConnectResponse responseObject = null;

	private IConnectHandlerCallback delegate = null;

	private WebFetcher connectXMLfetcher = null;

	public ConnectHandler(IConnectHandlerCallback aDelegate) {
		delegate = aDelegate;
	}

	/**
	 * Fetch the XML response synchronously
	 *
	 * @param path
	 *            URL to retrieve XML response
	 * @param requestParameterDictionary
	 *            request parameters; when present, "gameConnect" is appended
	 *            to the path
	 */
	public void fetchResponse(String path,
			HashMap<String, String> requestParameterDictionary) {
		ConnectResponse.connectSentTime = new Date();
		if (requestParameterDictionary != null) {
			if (!path.endsWith("/"))
				path += "/";
			// For example, path "base" with parameters becomes "base/gameConnect"; without
			// parameters the path is used unchanged.
			path += "gameConnect";
		}
		connectXMLfetcher = new WebFetcher(this, new WebGetRequest(path,
				requestParameterDictionary), 0);
		if (connectXMLfetcher != null) {
			ConnectResponse.connectSentTime = new Date();
			connectXMLfetcher.startFetchingSynchronously();
		}

	}

	public void onSuccess(WebRequest aWebRequest, byte[] buffer) {
		Document doc = null;
		try {
			ConnectResponse.connectReceiveTime = new Date();
			doc = XMLParser.getDocument(buffer);

			NodeList XmlZones = doc.getElementsByTagName("ServerResponse");
			Element rootElement = (Element) XmlZones.item(0);
			String statusValue = XMLParser.getStrValue(rootElement, "status");

			if (statusValue.equalsIgnoreCase("error")) {
				// Both a server "error" status and any exception during parsing are reported as
				// code 9.
				delegate.onFailure((byte) 9);
			} else {

				// With a null request the field keeps its previous value, which may be null, and
				// that value is still passed to onSuccess.
				if (aWebRequest != null) {
					responseObject = new ConnectResponse(doc);
					responseObject.setServerRequestRecievedTime(aWebRequest
							.getHeaderField("gvs_request_recieve_time"));
					responseObject.setServerResponseSentTime(aWebRequest
							.getHeaderField("gvs_response_sent_time"));

				}

				delegate.onSuccess(responseObject);
			}
		} catch (Exception objEx) {
			delegate.onFailure((byte) 9);
			GapiExceptionHandler.getInstance().RegisterException(objEx);
		}

	}

	/**
	 * Forwards the error to the delegate unless the request was cancelled
	 * 
	 * @param error
	 *            Signifies the error type
	 */
	@Override
	public void onError(WebRequest aWebRequest, byte error) {
		// Code 10 is swallowed, and every other code is forwarded.
		if (error != 10)
			delegate.onFailure(error);
	}

	@Override
	public void onProgress(int completed) {
	}

	@Override
	public void onStart() {
	}

	/**
	 * Getter for ConnectResponse property
	 *
	 * @return ConnectResponse object
	 */
	public ConnectResponse getResponseObject() {
		return responseObject;
	}

	public void cancel() {
		if (connectXMLfetcher != null) {
			connectXMLfetcher.invalidateRequest();
			// Clearing the field makes a repeated cancel do nothing.
			connectXMLfetcher = null;
		}

	}

}
