package com.seltalix.gapi.core;

/**
 * The game's settings for the library, handed to GapiCoreEngine.initialize.
 */
public interface IGapiConfiguration {

	String getGameCode();

	String getGameName();

	float getGameVersion();

	String getBuildNumber();

	/**
	 * Base URL of the web service, ending with "/" (callers append e.g. "updateCustom").
	 */
	String getWebserviceUrl();

	/** Salt of the updateCustom signature. */
	String getSecretKey();

	/** Salt of the checkout status signature. */
	String getProjectSecurityKey();

	String getUdid();
}
