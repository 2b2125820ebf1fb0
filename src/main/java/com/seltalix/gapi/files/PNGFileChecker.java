/*
 * Accepts data as an image only when its first eight bytes match the PNG signature.
 */
package com.seltalix.gapi.files;

public class PNGFileChecker extends AbstractHealthChecker {

	private static final byte[] PNG_SIGNATURE = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' };

	@Override
	public boolean isFileHealthy(byte[] data) {
		return startsWith(data, PNG_SIGNATURE);
	}
}
