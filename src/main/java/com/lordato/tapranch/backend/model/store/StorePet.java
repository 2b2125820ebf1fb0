package com.lordato.tapranch.backend.model.store;

import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;

/**
 * Store item with a hunger time. The constructor does not read it, so it stays 0.0 until set.
 */
public class StorePet extends VirtualItem {

	private double hungerTime;

	public StorePet(IStoreItemModel iStoreItemModel) {
		super(iStoreItemModel);
	}

	/**
	 * getter method for hungerTime
	 * @return
	 */
	public double getHungerTime() {
		return hungerTime;
	}

	/**
	 * setter method for hungerTime
	 * @param hungerTime
	 */
	public void setHungerTime(double hungerTime) {
		this.hungerTime = hungerTime;
	}
	
	
}
