package com.lordato.tapranch.backend.model.virtualitem;

/**
 * One reward of the daily spin jackpot collection. type is a KRanchObjectType ordinal and
 * probability a weight; collectionType 1 marks collector items.
 */
public class SpinnerItem {

	private int storeID;
	private int type;
	private int collectionType;
	private int probability;

	public SpinnerItem(int storeID, int type, int collectionType, int probability) {
		this.storeID = storeID;
		this.type = type;
		this.collectionType = collectionType;
		this.probability = probability;
	}

	public int getStoreID() {
		return storeID;
	}

	public int getType() {
		return type;
	}

	public int getCollectionType() {
		return collectionType;
	}

	public int getProbability() {
		return probability;
	}
}
