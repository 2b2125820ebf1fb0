package com.lordato.tapranch.backend.model.store;

import com.lordato.tapranch.global.KRanchObjectType;

/**
 * A gift to claim: the store item it gives, and the time it ends (stored as the object's
 * creation time).
 */
public class StoreGift {

	private KRanchObjectType type;
	private int storeId;
	private double endDate;

	public KRanchObjectType getType() {
		return type;
	}

	public int getStoreId() {
		return storeId;
	}

	public double getEndDate() {
		return endDate;
	}
}
