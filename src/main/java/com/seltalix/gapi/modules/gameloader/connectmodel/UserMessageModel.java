package com.seltalix.gapi.modules.gameloader.connectmodel;

/**
 * Message to the player from a connect reply, optionally pointing at a store item
 */
public class UserMessageModel {

	private int catId;
	private int itemId;
	private String storeId;
	private String message;

	public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
