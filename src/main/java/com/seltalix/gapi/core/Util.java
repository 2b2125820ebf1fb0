/*
 * Static helpers for the library's networking: a connectivity check through GameContext,
 * query-string building, SHA-1 hex digests and player-facing text for WebFetcher error codes.
 */
package com.seltalix.gapi.core;

import android.net.NetworkInfo;

import com.seltalix.gapi.controller.GameContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public final class Util {

	private Util() {
	}

	public static boolean isConnectedToInternet() {
		NetworkInfo netInfo = GameContext.sharedGameContext().getConnectivityManager().getActiveNetworkInfo();
		// A network that is still connecting counts as online; no active network (null) reads as
		// offline.
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	/**
	 * URL-encoded "k1=v1&k2=v2" of the map.
	 */
	public static String createQueryStringFromHashMap(HashMap<String, String> params) {
		GVString query = new GVString();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// Adds "&" only between pairs, e.g. {a:"1", b:"x y"} gives "a=1&b=x+y"; the pair order
			// follows HashMap iteration, which is unspecified.
			if (query.toString().length() > 0) {
				query.append("&");
			}
			// String.valueOf turns a null value into the text "null".
			query.append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8), "=",
					URLEncoder.encode(String.valueOf(param.getValue()), StandardCharsets.UTF_8));
		}
		return query.toString();
	}

	/**
	 * Lower-case hex SHA-1 of the UTF-8 bytes of text.
	 */
	public static String generateSHA1Hash(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// %02x keeps leading zeros, so each of the 20 digest bytes gives two characters and
			// the result is always 40 long; a negative byte such as -1 prints as ff.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/**
	 * Text for a WebFetcher error code; it ends with a space so a question can follow.
	 */
	public static String getErrorMessage(byte webFetcherCode) {
		// Unlisted codes, such as 0 or 6, fall through to the default text.
		switch (webFetcherCode) {
		case 1: return "No internet connection. ";
		case 2: return "The request timed out. ";
		case 3: return "Low network connectivity. ";
		case 4: return "Server not responding. ";
		case 5: return "Invalid response from server. ";
		case 7: return "Data retrieval error. ";
		case 8: return "Data parsing error. ";
		case 9: return "Server communication error. ";
		case 10: return "The request was cancelled. ";
		case 11: return "The downloaded file is damaged. ";
		default: return "Unexpected error. ";
		}
	}
}
