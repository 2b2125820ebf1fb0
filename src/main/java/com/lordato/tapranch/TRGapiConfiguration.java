package com.lordato.tapranch;

import android.content.Context;
import android.provider.Settings;

import com.seltalix.gapi.core.IGapiConfiguration;

/**
 * The game's settings for the gapi library. The web service URL is the string resource
 * webservice_url; the system property "tapranch.server" overrides it (tests, the start command).
 */
public class TRGapiConfiguration implements IGapiConfiguration {
	private final Context context;

	public TRGapiConfiguration(Context context) {
		this.context = context.getApplicationContext();
	}

	public String getGameCode() {
		return "TRA";
	}

	public String getGameName() {
		return "TapRanch";
	}

	public float getGameVersion() {
		return 1.0f;
	}

	public String getBuildNumber() {
		return "1";
	}

	public String getWebserviceUrl() {
		return System.getProperty("tapranch.server", context.getString(R.string.webservice_url));
	}

	public String getSecretKey() {
		return "SIGNATURE_SALT_PLACEHOLDER";
	}

	public String getProjectSecurityKey() {
		return "SIGNATURE_SALT_PLACEHOLDER";
	}

	public String getUdid() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
