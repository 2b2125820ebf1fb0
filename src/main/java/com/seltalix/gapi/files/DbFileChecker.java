/*
 * Accepts data as a database only when it starts with the SQLite file header.
 */
package com.seltalix.gapi.files;

import java.nio.charset.StandardCharsets;

public class DbFileChecker extends AbstractHealthChecker {

	/**
	 * Sixteen bytes, the trailing NUL included.
	 */
	private static final byte[] SQLITE_HEADER = "SQLite format 3\0".getBytes(StandardCharsets.US_ASCII);

	@Override
	public boolean isFileHealthy(byte[] data) {
		return startsWith(data, SQLITE_HEADER);
	}
}
