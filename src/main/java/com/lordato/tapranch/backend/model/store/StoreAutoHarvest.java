package com.lordato.tapranch.backend.model.store;

import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;

/**
 * Store item carrying a use count. The constructor does not read it, so totalUses stays 0 until it
 * is set.
 */
public class StoreAutoHarvest extends VirtualItem {
	
	private int totalUses;

	public StoreAutoHarvest(IStoreItemModel iStoreItemModel) {
		super(iStoreItemModel);
	}

	/**
	 * getter method for totalUses
	 * @return
	 */
	public int getTotalUses() {
		return totalUses;
	}

	/**
	 * setter method for totalUses
	 * @param totalUses
	 */
	public void setTotalUses(int totalUses) {
		this.totalUses = totalUses;
	}
	
	
}
