package com.lordato.tapranch.backend.model.store;

import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.global.TRSize;

public class StoreFertilizer extends VirtualItem {

	private int totalUses;

	private int growthPercentage;

	private boolean isRain;

	public StoreFertilizer(IStoreItemModel iStoreItemModel) {
		super(iStoreItemModel);

		// Growth percentage and the rain flag are read only when _totaluses is present and
		// non-empty. Without it, all three stay at their defaults of 0, 0 and false.
		String totalUse = iStoreItemModel.getAttribute("_totaluses");
		if (totalUse != null && !totalUse.equals("")) {
			setTotalUses(Integer.parseInt(totalUse));

			String growthPercantage = iStoreItemModel.getAttribute("_growthpercentage");
			if (growthPercantage != null && !growthPercantage.equals("")) {
				setGrowthPercentage(Integer.parseInt(growthPercantage));
			}
			// The rain flag needs an exact, case-sensitive match on the item name.
			if (iStoreItemModel.getName().equals("Rain")) {
				setRain(true);
			}
		}
	}

	/**
	 * getter method for totalUses
	 * 
	 * @return
	 */
	public int getTotalUses() {
		return totalUses;
	}

	/**
	 * setter method for totalUses
	 * 
	 * @param totalUses
	 */
	public void setTotalUses(int totalUses) {
		this.totalUses = totalUses;
	}

	/**
	 * getter method for growthPercentage
	 * 
	 * @return
	 */
	public int getGrowthPercentage() {
		return growthPercentage;
	}

	/**
	 * setter method for growthPercentage
	 * 
	 * @param growthPercentage
	 */
	public void setGrowthPercentage(int growthPercentage) {
		this.growthPercentage = growthPercentage;
	}

	/**
	 * getter method for isRain
	 * 
	 * @return
	 */
	public boolean isRain() {
		return isRain;
	}

	/**
	 * setter method for isRain
	 * 
	 * @param isRain
	 */
	public void setRain(boolean isRain) {
		this.isRain = isRain;
	}
	
	@Override
	public TRSize getSize() {
		// Always a 4 by 4 footprint, the same as StoreCrop.
		return new TRSize().make(4, 4);
	}
}
