package com.seltalix.gapi.core;

import java.util.HashMap;

/**
 * String values by name, read as numbers, e.g. the buy and sell prices of a store item
 * ("default_coins", "coins", ...).
 */
public class GapiStringMap extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;

	/**
	 * A missing key reads as 0.
	 */
	public float getFloatValue(String key) {
		String value = get(key);
		return value == null ? 0f : Float.parseFloat(value.trim());
	}
}
