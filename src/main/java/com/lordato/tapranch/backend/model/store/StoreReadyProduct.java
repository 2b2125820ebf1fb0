package com.lordato.tapranch.backend.model.store;

import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;

/**
 * Store item carrying a barn id. The constructor does not read it, so it is 0 until set.
 */
public class StoreReadyProduct extends VirtualItem {

	private int barnId;

	public StoreReadyProduct(IStoreItemModel iStoreItemModel) {
		super(iStoreItemModel);
	}

	/**
	 * getter method for barnId
	 * @return
	 */
	public int getBarnId() {
		return barnId;
	}

	/**
	 * setter method for barnId
	 * @param barnId
	 */
	public void setBarnId(int barnId) {
		this.barnId = barnId;
	}
	
	
}
