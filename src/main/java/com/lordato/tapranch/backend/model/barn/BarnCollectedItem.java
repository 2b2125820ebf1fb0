/*
 * Tracks how many units of one barn item the current user holds and keeps the matching database
 * row in step with that count. The dbStatus byte records whether a pending change needs an insert,
 * an update or nothing. setItemCount writes to the database at once, while setCount and
 * setDbStatus only mark the object so that syncDbState can flush it later. When a count reaches
 * zero, the row is deleted and the entry is dropped from the user's barn map, which is keyed by
 * barnItemId.
 */
package com.lordato.tapranch.backend.model.barn;

import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;
import com.lordato.tapranch.backend.model.store.StoreManager;

public class BarnCollectedItem {

	public static final byte TR_DB_SYNCED = 0x33;
	public static final byte TR_DB_UPDATE = 0x22;
	public static final byte TR_DB_INSERT = 0x11;

	private int objectId;
	private int barnItemId;
	private int count;
	private byte dbStatus;

	public void setItemCount(int count) {
		// The argument is a delta that is added to the count, not a new total. For example, a
		// count of 3 with setItemCount(-3) gives 0 and deletes the row, while setItemCount(2)
		// gives 5 and updates it.
		this.count += count;
		if (this.count > 0) {
			DatabaseInterface.sharedInterface().updateBarnCollectedItem(this);
		} else {
			DatabaseInterface.sharedInterface().deleteBarnItem(barnItemId);
			GameState.sharedState().getCurrentUser().getBarn()
					.remove(Integer.valueOf(barnItemId));
		}

		dbStatus = TR_DB_SYNCED;
	}

	public BarnItem getBarnItem() {
		// Looked up from the store on every call and not cached, so it reflects whatever the store
		// holds for barnItemId.
		return StoreManager.sharedManager().getBarnItem(barnItemId);
	}

	public int getUnitPrice() {
		return this.getBarnItem().getUnitPrice();
	}

	public void initCount(int aCount) {
		// Sets the count with no database write and leaves dbStatus unchanged.
		count = aCount;
	}

	public boolean compare(BarnCollectedItem otherObject) {
		// Two entries match when their store items have equal names, whatever their object ids or
		// counts.
		if (this.getBarnItem().getName()
				.equals(otherObject.getBarnItem().getName())) {
			return true;
		}
		return false;
	}

	public void syncDbState() {
		if (dbStatus != TR_DB_SYNCED) {
			// A zero count deletes the row whatever the pending status is, so an entry waiting for
			// insert is never written.
			if (count == 0) {
				DatabaseInterface.sharedInterface().deleteBarnItem(barnItemId);
				GameState.sharedState().getCurrentUser().getBarn()
						.remove(Integer.valueOf(barnItemId));
			} else if (dbStatus == TR_DB_UPDATE) {
				DatabaseInterface.sharedInterface()
						.updateBarnCollectedItem(this);
			} else if (dbStatus == TR_DB_INSERT) {
				// The id returned by the insert becomes objectId, which later updates depend on.
				objectId = DatabaseInterface.sharedInterface()
						.addBarnCollectedItem(this);
			}
			dbStatus = TR_DB_SYNCED;
		}
	}

	/**
	 * @return the objectId
	 */
	public int getObjectId() {
		return objectId;
	}

	/**
	 * @param objectId
	 *            the objectId to set
	 */
	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	/**
	 * @return the barnItemId
	 */
	public int getBarnItemId() {
		return barnItemId;
	}

	/**
	 * @param barnItemId
	 *            the barnItemId to set
	 */
	public void setBarnItemId(int barnItemId) {
		this.barnItemId = barnItemId;
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @return the dbStatus
	 */
	public byte getDbStatus() {
		return dbStatus;
	}

	/**
	 * @param dbStatus
	 *            the dbStatus to set
	 */
	public void setDbStatus(byte dbStatus) {
		this.dbStatus = dbStatus;
	}

}
