package com.seltalix.gapi.modules.gameloader;

/**
 * Outcome of a connect
 */
public interface IConnectHandlerCallback {

	void onSuccess(ConnectResponse response);

	/**
	 * @param code
	 *            9 for a server error or an unreadable reply, else a WebFetcher error code
	 */
	void onFailure(byte code);
}
