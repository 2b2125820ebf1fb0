/*
 * An auto-harvest placed on the ranch that counts its remaining uses, with name and total uses
 * read from the store item held in the inherited cachedVirtualItem.
 */
package com.lordato.tapranch.backend.model.ranch;

import com.lordato.tapranch.backend.model.store.StoreAutoHarvest;
import com.lordato.tapranch.global.TRPoint;

public class RanchAutoHarvest extends RanchObject {

	private int usesLeft;

	public StoreAutoHarvest getStoreAutoHarvest() {
		if (cachedVirtualItem == null) {
			cachedVirtualItem = null;
		}
		// No store lookup is made here, so the result is whatever was cached earlier, or null.
		return (StoreAutoHarvest) cachedVirtualItem;
	}

	public int totalUses() {
		return getStoreAutoHarvest().getTotalUses();
	}

	public void initUsesLeft(int usesFromDB) {
		usesLeft = usesFromDB;
	}

	@Override
	public void setObjectPosition(TRPoint aPosition) {
		// Only the in-memory position changes; nothing is written to the database.
		position = aPosition;
	}

	@Override
	public String getName() {
		return getStoreAutoHarvest().getName();
	}

	/**
	 * @return the usesLeft
	 */
	public int getUsesLeft() {
		return usesLeft;
	}

	/**
	 * @param aUsesLeft
	 *            the usesLeft to set
	 */
	public void setUsesLeft(int aUsesLeft) {
		if (usesLeft != aUsesLeft) {
			usesLeft = aUsesLeft;
		}
	}
}
