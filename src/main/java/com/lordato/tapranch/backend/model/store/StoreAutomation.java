/*
 * Holds a store item plus an automation points count that the constructor never fills, so it stays
 * 0 until setAutomationPoints is called.
 */
package com.lordato.tapranch.backend.model.store;

import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;

public class StoreAutomation extends VirtualItem {

	private int automationPoints;

	public StoreAutomation(IStoreItemModel iStoreItemModel) {
		super(iStoreItemModel);
	}

	/**
	 * getter method for automationPoints
	 * @return
	 */
	public int getAutomationPoints() {
		return automationPoints;
	}

	/**
	 * setter method for automationPoints
	 * @param automationPoints
	 */
	public void setAutomationPoints(int automationPoints) {
		this.automationPoints = automationPoints;
	}


	
	
}
