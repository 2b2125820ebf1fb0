/*
 * Builds a GET request by appending params as a query string after "?" to the url, and opens the
 * connection as its precondition.
 */
package com.seltalix.gapi.modules.webfetcher;

import com.seltalix.gapi.core.GVString;
import com.seltalix.gapi.core.Util;

import java.io.IOException;
import java.util.HashMap;

public class WebGetRequest extends WebRequest {

	public WebGetRequest(String url, HashMap<String, String> params) {
		super(params == null ? url : new GVString(url, "?", Util.createQueryStringFromHashMap(params)).toString());
	}

	@Override
	protected void handleRequestPreCondition() throws IOException {
		if (url != null) {
			con.connect();
		}
	}

}
