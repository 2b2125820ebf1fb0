/*
 * Builds an expansion store item whose constructor reads a new size and a required earlier size
 * from the model's attributes. Each is read on its own, so either can be set while the other stays
 * 0.
 */
package com.lordato.tapranch.backend.model.store;

import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;

public class StoreExpand extends VirtualItem {

	public StoreExpand(IStoreItemModel iStoreItemModel) {
		super(iStoreItemModel);
		// For a "_size" of "20", expandSize becomes 20. A missing or empty attribute is skipped,
		// while non-integer text throws NumberFormatException.
		if (iStoreItemModel.getAttribute("_size") != null && !"".equals(iStoreItemModel.getAttribute("_size"))) {
			expandSize = Integer.parseInt(iStoreItemModel.getAttribute("_size"));
		}
		if (iStoreItemModel.getAttribute("_requiredsize") != null && !"".equals(iStoreItemModel.getAttribute("_requiredsize"))) {
			previousSize = Integer.parseInt(iStoreItemModel.getAttribute("_requiredsize"));
		}	
	}

	/**
	 * getter method for expandSize
	 * @return
	 */
	public int getExpandSize() {
		return expandSize;
	}

	/**
	 * setter method for expandSize
	 * @param expandSize
	 */
	public void setExpandSize(int expandSize) {
		this.expandSize = expandSize;
	}

	/**
	 * getter method for previousSize
	 * @return
	 */
	public int getPreviousSize() {
		return previousSize;
	}

	/**
	 * setter method for previousSize
	 * @param previousSize
	 */
	public void setPreviousSize(int previousSize) {
		this.previousSize = previousSize;
	}
	
	
	private int expandSize;
	private int previousSize;
}
