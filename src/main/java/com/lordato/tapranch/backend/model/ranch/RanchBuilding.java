/*
 * A building placed on the ranch. Name, size, offset and growth all come from the store building
 * matching storeId, which is looked up once and cached in cachedVirtualItem. Moving the building
 * also saves the new position to the database under objectId.
 */
package com.lordato.tapranch.backend.model.ranch;

import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;
import com.lordato.tapranch.backend.model.store.StoreBuilding;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.TRPoint;
import com.lordato.tapranch.global.TRSize;

import org.cocos2d.types.CGPoint;

public class RanchBuilding extends RanchObject {

	/**
	 * Returns the store building corresponding to this ranchbuilding (For
	 * Example, HayStack)
	 * 
	 * @return The Corresponding store building
	 */
	public StoreBuilding getStoreBuilding() {
		if (cachedVirtualItem == null) {
			cachedVirtualItem = StoreManager.sharedManager().getVirtualItem(
					KRanchObjectType.kRanchObjectBuilding, storeId);
		}

		return (StoreBuilding) cachedVirtualItem;
	}

	@Override
	public TRSize getSize() {
		StoreBuilding storeBuilding = getStoreBuilding();
		// A missing store building gives a size of 0 by 0 instead of a null.
		TRSize trSize = storeBuilding == null ? new TRSize() : storeBuilding.getSize();
		if (cachedVirtualItem == null) {
			trSize.width = 0;
			trSize.height = 0;
		}
		return trSize;
	}

	@Override
	public void setObjectPosition(TRPoint aPosition) {
		// The field is set first, so the database call receives the same point.
		position = aPosition;
		DatabaseInterface.sharedInterface().setBuildingPosition(objectId,
				position);
	}

	public CGPoint offsetPosition() {
		// Unlike getSize, this fails if no store building exists for storeId.
		return getStoreBuilding().getOffsetPosition();
	}

	public int growthPercentage() {
		return getStoreBuilding().getGrowthPercentage();
	}
	
	@Override
	public String getName() {
		return getStoreBuilding().getName();
	}
}
