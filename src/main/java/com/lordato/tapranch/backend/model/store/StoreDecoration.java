/*
 * Builds a decoration store item that takes an optional offset from the model's position
 * attributes and can tell whether it is one particular object by id.
 */
package com.lordato.tapranch.backend.model.store;

import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;

import org.cocos2d.types.CGPoint;

public class StoreDecoration extends VirtualItem {

	public StoreDecoration(IStoreItemModel iStoreItemModel) {
		super(iStoreItemModel);
		// Both attributes must be present and non-empty, else offsetPosition stays null. A
		// non-numeric value makes Float.parseFloat throw.
		if (iStoreItemModel.getAttribute("_position_x") != null && !"".equals(iStoreItemModel.getAttribute("_position_x")) && iStoreItemModel.getAttribute("_position_y") != null && !"".equals(iStoreItemModel.getAttribute("_position_y"))) {
			offsetPosition = CGPoint.ccp(Float.parseFloat(iStoreItemModel.getAttribute("_position_x")), Float.parseFloat(iStoreItemModel.getAttribute("_position_y")));
		}
	}

	/**
	 * @return the offsetPosition
	 */
	public CGPoint getOffsetPosition() {
		return offsetPosition;
	}

	/**
	 * @param offsetPosition the offsetPosition to set
	 */
	public void setOffsetPosition(CGPoint offsetPosition) {
		this.offsetPosition = offsetPosition;
	}
	
	/**
	 * Method to identify the snow land decoration
	 * 
	 * @return boolean
	 */
	public boolean isSnowLand() {
		// True only for the single object id written here.
		return getObjectId() == 991254;
	}
	
	
	CGPoint offsetPosition;
}
