package com.lordato.tapranch.backend.model.virtualitem;

import com.lordato.tapranch.backend.model.barn.BarnItem;
import com.lordato.tapranch.backend.model.ranch.RanchBuilder;
import com.lordato.tapranch.backend.model.store.StoreManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One output of a store item, read from its _outputs and _dependentitems attributes. The
 * dependent item at index i is needed itemCount[i] times in input box boxIds[i].
 */
public class TROutput {

	private int barnItemId;
	private double creationTime;
	public List<BarnItem> dependentItems = new ArrayList<BarnItem>();
	public byte[] itemCount;
	public byte[] boxIds;

	public void initItemCountAndBoxIdArrays(int n) {
		itemCount = new byte[n];
		boxIds = new byte[n];
	}

	public BarnItem getOutputBarnItem() {
		return StoreManager.sharedManager().getBarnItem(barnItemId);
	}

	public boolean containsBarnItem(BarnItem item) {
		for (BarnItem b : dependentItems) {
			if (b.getBarnId() == item.getBarnId()) {
				return true;
			}
		}
		return false;
	}

	/** Dummy items (boxes the store does not define) need no match. */
	public boolean hasAllItems(List<BarnItem> items) {
		for (BarnItem b : items) {
			if (!b.isDummy() && !containsBarnItem(b)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The dependent item for the box, or null when this output needs none there. Its required
	 * quantity is written to quantity[0].
	 */
	public BarnItem getBarnItemWithBoxId(byte boxId, int[] quantity, RanchBuilder builder) {
		for (int i = 0; boxIds != null && i < boxIds.length && i < dependentItems.size(); i++) {
			if (boxIds[i] == boxId) {
				quantity[0] = itemCount[i];
				return dependentItems.get(i);
			}
		}
		return null;
	}

	public String getDependentItemNames() {
		StringBuilder names = new StringBuilder();
		for (BarnItem b : dependentItems) {
			names.append(names.length() > 0 ? ", " : "").append(b.getName());
		}
		return names.toString();
	}

	public List<BarnItem> getDependentItems() {
		return dependentItems;
	}

	public int getBarnItemId() {
		return barnItemId;
	}

	public void setBarnItemId(int barnItemId) {
		this.barnItemId = barnItemId;
	}

	public double getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(double creationTime) {
		this.creationTime = creationTime;
	}
}
