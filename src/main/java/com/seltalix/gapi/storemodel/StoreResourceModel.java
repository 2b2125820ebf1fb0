package com.seltalix.gapi.storemodel;

/**
 * A server resource of a store item: its key on the store server and its type ("thumb" for the
 * store icon, "default_zip" or "all" for the item's images). A resource is named by its type.
 */
public class StoreResourceModel {

	private String id;

	private String type;

	public StoreResourceModel(String type, String id) {
		this.type = type;
		this.id = id;
	}

	public String getName() {
		return type;
	}

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}
}
