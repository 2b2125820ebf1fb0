/*
 * A cloud on the ranch whose store entry is looked up by storeId and cached. Its remaining
 * lifetime is measured from its creation time against the server clock.
 */
package com.lordato.tapranch.backend.model.ranch;

import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.model.store.StoreCloud;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.global.KRanchObjectType;

public class RanchCloud extends RanchObject {

	private int totalTime;

	public StoreCloud getStoreCloud() {
		if (cachedVirtualItem == null) {
			cachedVirtualItem = StoreManager.sharedManager().getVirtualItem(
					KRanchObjectType.kRanchObjectCloud, storeId);
		}
		return (StoreCloud) cachedVirtualItem;
	}

	@Override
	public String getName() {
		return getStoreCloud().getName();
	}

	public void initTotalTime(int timeFromDB) {
		totalTime = timeFromDB;
	}

	public double timeRemaining() {
		// Elapsed seconds are server time minus the created stamp. For example, with totalTime 2
		// the lifetime is 7200 seconds, and 1000 seconds elapsed leaves 6200. The result goes
		// negative once the lifetime has passed.
		double ts = GameState.sharedState().getServerTime();
		ts -= created;
		// totalTime is stored in hours
		int tt = totalTime * 3600;
		return tt - ts;
	}

	/**
	 * @return the totalTime
	 */
	public int getTotalTime() {
		return totalTime;
	}

	/**
	 * @param totalTime
	 *            the totalTime to set
	 */
	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

}
