package com.lordato.tapranch.backend.model.store;

import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;

/**
 * Store item with a total time. The constructor does not read it, so it is 0 until set.
 */
public class StoreCloud extends VirtualItem {

	private int totalTime;

	public StoreCloud(IStoreItemModel iStoreItemModel) {
		super(iStoreItemModel);
	}

	/**
	 * getter method for totalTime
	 * @return
	 */
	public int getTotalTime() {
		return totalTime;
	}

	/**
	 * setter method for totalTime
	 * @param totalTime
	 */
	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}
	
	
}
