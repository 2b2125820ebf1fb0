package com.seltalix.gapi.files;

/**
 * Tells whether downloaded bytes are a usable file of one kind.
 */
public abstract class AbstractHealthChecker {

	public abstract boolean isFileHealthy(byte[] data);

	protected static boolean startsWith(byte[] data, byte[] magic) {
		if (data == null || data.length < magic.length) {
			return false;
		}
		for (int i = 0; i < magic.length; i++) {
			if (data[i] != magic[i]) {
				return false;
			}
		}
		return true;
	}
}
