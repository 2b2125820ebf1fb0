/*
 * Form-encodes the parameters once and writes them as a UTF-8 body when readResponse prepares the
 * connection, before the status is read.
 */
package com.seltalix.gapi.modules.webfetcher;

import com.seltalix.gapi.core.Util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * POST of the parameters as an application/x-www-form-urlencoded body.
 */
public class WebPostRequest extends WebRequest {

	private final String body;

	public WebPostRequest(String url, HashMap<String, String> params) {
		super(url);
		// Built once, so later changes to params do not reach the body.
		body = Util.createQueryStringFromHashMap(params);
	}

	@Override
	protected void handleRequestPreCondition() throws IOException {
		con.setRequestMethod("POST");
		// Output must be enabled before getOutputStream is called.
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = con.getOutputStream();
		try {
			out.write(body.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
