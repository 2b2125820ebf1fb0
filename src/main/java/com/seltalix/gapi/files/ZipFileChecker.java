package com.seltalix.gapi.files;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.ZipInputStream;

/**
 * Healthy when the data is a zip with at least one entry and every entry reads back
 * (checksums included).
 */
public class ZipFileChecker extends AbstractHealthChecker {

	private static final byte[] ZIP_SIGNATURE = { 'P', 'K', 3, 4 };

	@Override
	public boolean isFileHealthy(byte[] data) {
		if (!startsWith(data, ZIP_SIGNATURE)) {
			return false;
		}
		int entries = 0;
		byte[] buffer = new byte[4096];
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data))) {
			while (in.getNextEntry() != null) {
				while (in.read(buffer) != -1) {
				}
				entries++;
			}
		} catch (IOException e) {
			return false;
		}
		return entries > 0;
	}
}
