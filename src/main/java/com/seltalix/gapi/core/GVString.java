package com.seltalix.gapi.core;

/**
 * Joins any number of values into one string, e.g. new GVString(url, "?", query).toString().
 */
public class GVString {

	private final StringBuilder builder = new StringBuilder();

	public GVString(Object... parts) {
		append(parts);
	}

	public GVString append(Object... parts) {
		for (Object part : parts) {
			builder.append(part);
		}
		return this;
	}

	@Override
	public String toString() {
		return builder.toString();
	}
}
