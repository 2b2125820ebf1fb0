// Stand-in for the Flurry analytics SDK (not the real one): events go nowhere.
package com.flurry.android;

import java.util.Map;

import android.content.Context;

public class FlurryAgent {
	public static void onEvent(String event, Map<String, String> parameters) {
	}

	public static void onEndSession(Context context) {
	}
}
