/*
 * Builds a placeable store item whose constructor reads an optional offset and growth percentage
 * from the model's attributes. Values the model lacks stay null and 0 until their setters are
 * called.
 */
package com.lordato.tapranch.backend.model.store;

import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;

import org.cocos2d.types.CGPoint;

public class StoreBuilding extends VirtualItem {

	private int growthPercentage;

	private CGPoint offsetPosition;

	public StoreBuilding(IStoreItemModel iStoreItemModel) {
		super(iStoreItemModel);
		// The offset is made only when both x and y are present and non-empty, so if either is
		// missing it stays null. For x "12.5" and y "-3" the offset is (12.5, -3), and non-numeric
		// text throws NumberFormatException out of the constructor.
		if (iStoreItemModel.getAttribute("_position_x") != null && !"".equals(iStoreItemModel.getAttribute("_position_x")) && iStoreItemModel.getAttribute("_position_y") != null && !"".equals(iStoreItemModel.getAttribute("_position_y"))) {
			offsetPosition = CGPoint.ccp(Float.parseFloat(iStoreItemModel.getAttribute("_position_x")), Float.parseFloat(iStoreItemModel.getAttribute("_position_y")));
		}
		// A missing or empty attribute leaves growthPercentage at 0.
		String growthPercantage = iStoreItemModel.getAttribute("_growthpercentage");
		if (growthPercantage != null && !growthPercantage.equals("")) {
			setGrowthPercentage(Integer.parseInt(growthPercantage));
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
	 * @return the growthPercentage
	 */
	public int getGrowthPercentage() {
		return growthPercentage;
	}

	/**
	 * @param growthPercentage the growthPercentage to set
	 */
	public void setGrowthPercentage(int growthPercentage) {
		this.growthPercentage = growthPercentage;
	}
	
	
}
