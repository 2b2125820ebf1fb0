package com.seltalix.gapi.modules.gamestate;

public interface IGetGameStateCallback {

	/**
	 * @param path
	 *            the directory the game state was unpacked into
	 * @param gameState
	 *            the user key whose game state it is
	 */
	void onSuccess(String path, String gameState);

	/**
	 * @param errorCode
	 *            a WebFetcher error code
	 */
	void onFailure(byte errorCode);
}
