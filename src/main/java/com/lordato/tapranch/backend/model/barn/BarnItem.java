package com.lordato.tapranch.backend.model.barn;

import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.backend.model.virtualitem.TRServerItem;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.global.KRanchObjectType;

/**
 * Store definition of a barn item. storeId starts at 8, and BuilderOutput treats a storeId of 0 as
 * having no store entry.
 */
public class BarnItem {

	private int barnId;
	int storeId = 8;
	int unitPrice;
	KRanchObjectType type;
	String name;
	TRServerItem serverImageItem;
	boolean isServerItem;
	/**
	 * Public, so it can be replaced directly as well as through setCachedVirtualItem.
	 */
	public VirtualItem cachedVirtualItem;

	/**
	 * A placeholder recognised only by barnId -1. Name and type stay null and unitPrice stays 0.
	 */
	public static BarnItem dummyItem() {
		BarnItem item = new BarnItem();
		item.barnId = -1;
		return item;
	}

	/**
	 * Any item whose barnId is set to -1 also reads as a dummy.
	 */
	public boolean isDummy() {
		return barnId == -1;
	}

	/**
	 * The lookup is keyed by barnId and cached once it returns non-null. A null result is looked
	 * up again on the next call. Changing barnId later does not clear the cache.
	 */
	public VirtualItem getVirtualItem() {
		if (cachedVirtualItem != null) {
			return cachedVirtualItem;
		} else {
			cachedVirtualItem = StoreManager.sharedManager().getVirtualItem(
					KRanchObjectType.kRanchObjectBarnItem, barnId);
			return cachedVirtualItem;
		}
	}

	/**
	 * @return the barnId
	 */
	public int getBarnId() {
		return barnId;
	}

	/**
	 * @param barnId
	 *            the barnId to set
	 */
	public void setBarnId(int barnId) {
		this.barnId = barnId;
	}

	/**
	 * @return the unitPrice
	 */
	public int getUnitPrice() {
		return unitPrice;
	}

	/**
	 * @param unitPrice
	 *            the unitPrice to set
	 */
	public void setUnitPrice(int unitPrice) {
		this.unitPrice = unitPrice;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the type
	 */
	public KRanchObjectType getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(KRanchObjectType type) {
		this.type = type;
	}

	/**
	 * @return the storeId
	 */
	public int getStoreId() {
		return storeId;
	}

	/**
	 * @param storeId
	 *            the storeId to set
	 */
	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public boolean isServerItem() {
		return isServerItem;
	}

	/**
	 * @param isServerItem
	 *            the isServerItem to set
	 */
	public void setServerItem(boolean isServerItem) {
		this.isServerItem = isServerItem;
	}

	/**
	 * @return the serverImageItem
	 */
	public TRServerItem getServerImageItem() {
		return serverImageItem;
	}

	/**
	 * @param serverImageItem
	 *            the serverImageItem to set
	 */
	public void setServerImageItem(TRServerItem serverImageItem) {
		this.serverImageItem = serverImageItem;
	}

	/**
	 * @return the cachedVirtualItem
	 */
	public VirtualItem getCachedVirtualItem() {
		return cachedVirtualItem;
	}

	/**
	 * @param cachedVirtualItem
	 *            the cachedVirtualItem to set
	 */
	public void setCachedVirtualItem(VirtualItem cachedVirtualItem) {
		this.cachedVirtualItem = cachedVirtualItem;
	}

}
