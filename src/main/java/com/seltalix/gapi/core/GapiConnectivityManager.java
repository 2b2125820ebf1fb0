package com.seltalix.gapi.core;

import android.net.NetworkInfo;

import com.seltalix.gapi.controller.GameContext;

public class GapiConnectivityManager {

	/**
	 * The active network as "type subtype state", e.g. "MOBILE LTE CONNECTED", for diagnostics.
	 */
	public static String getConnectionStrength() {
		NetworkInfo info = GameContext.sharedGameContext().getConnectivityManager().getActiveNetworkInfo();
		if (info == null) {
			return "No network";
		}
		return new GVString(info.getTypeName(), " ", info.getSubtypeName(), " ", info.getState()).toString();
	}
}
