/*
 * Describes one output of a builder. The three-argument constructor writes the output to the
 * database, and the returned row id is used later by removeFromDb. inventoryType() decides once,
 * from the item's store entry, whether the output can be gifted, and then caches the result in the
 * same byte that getInventoryType returns.
 */
package com.lordato.tapranch.backend.model.ranch;

import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;
import com.lordato.tapranch.backend.model.barn.BarnItem;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.global.TRInventoryType;

public class BuilderOutput {
	private int dbId;
	private int builderId;
	private BarnItem barnItem;
	private byte inventoryType;
	private int imageIndex;

	public BuilderOutput() {
		super();
	}

	/**
	 * A builder id of -1 creates the output in memory only. dbId then stays -1, so removeFromDb
	 * does nothing for it.
	 */
	public BuilderOutput(int bid, int image, BarnItem bItem) {
		inventoryType = (byte) -1;
		dbId = -1;
		if (bid != -1) {
			dbId = DatabaseInterface.sharedInterface().addBuilderOutput(bid,
					bItem.getBarnId(), image);
		}
		builderId = bid;
		barnItem = bItem;
		imageIndex = image;
	}

	public void removeFromDb() {
		if (dbId != -1) {
			DatabaseInterface.sharedInterface().removeBuilderOutput(dbId);
		}
	}

	/**
	 * -1 is the marker for "not yet computed". Only this constructor sets it; an instance built
	 * with the no-argument constructor starts at 0 and returns 0 here unless setInventoryType(-1)
	 * is called first.
	 */
	public byte inventoryType() {
		if (inventoryType == -1) {
			// The type is None when there is no item, its store id is 0 or it has no type.
			// Otherwise it is GiftsAble if the store's virtual item exists and is giftable, and
			// Simple in every other case, including a missing virtual item.
			if (barnItem != null && barnItem.getStoreId() != 0
					&& barnItem.getType() != null) {
				VirtualItem vItem = barnItem.getVirtualItem();
				inventoryType = vItem != null && vItem.isGiftable() ? TRInventoryType.trInventoryTypeGiftsAble
						.value() : TRInventoryType.trInventoryTypeSimple
						.value();
			} else {
				inventoryType = TRInventoryType.trInventoryTypeNone.value();
			}
		}
		return inventoryType;
	}

	/**
	 * @return the dbId
	 */
	public int getDbId() {
		return dbId;
	}

	/**
	 * @param dbId
	 *            the dbId to set
	 */
	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	/**
	 * @return the builderId
	 */
	public int getBuilderId() {
		return builderId;
	}

	/**
	 * @param builderId
	 *            the builderId to set
	 */
	public void setBuilderId(int builderId) {
		this.builderId = builderId;
	}

	/**
	 * @return the imageIndex
	 */
	public int getImageIndex() {
		return imageIndex;
	}

	/**
	 * @param imageIndex
	 *            the imageIndex to set
	 */
	public void setImageIndex(int imageIndex) {
		this.imageIndex = imageIndex;
	}

	/**
	 * @return the barnItem
	 */
	public BarnItem getBarnItem() {
		return barnItem;
	}

	/**
	 * @param barnItem
	 *            the barnItem to set
	 */
	public void setBarnItem(BarnItem barnItem) {
		this.barnItem = barnItem;
	}

	/**
	 * @return the inventoryType
	 */
	public byte getInventoryType() {
		// Returns the raw field without computing it, so it can still be -1 before inventoryType()
		// has run.
		return inventoryType;
	}

	/**
	 * @param inventoryType
	 *            the inventoryType to set
	 */
	public void setInventoryType(byte inventoryType) {
		this.inventoryType = inventoryType;
	}

}
