package com.lordato.tapranch.backend.model.virtualitem;

/**
 * A server resource of a store item. The type is "thumb", "default_zip" or "all"; the key is
 * the resource id used in "image?key=" requests.
 */
public class TRServerItem {

	private String name;
	private String type;
	private String key;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
