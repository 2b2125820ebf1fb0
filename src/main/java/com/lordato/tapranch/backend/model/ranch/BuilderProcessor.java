package com.lordato.tapranch.backend.model.ranch;

import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;
import com.lordato.tapranch.backend.model.barn.BarnItem;

/**
 * A running builder process holding its start time, its creation time and the barn item it
 * produces.
 */
public class BuilderProcessor {

	private int dbId;
	private int builderId;
	private double startTime;
	private int creationTime;
	private BarnItem barnItem;

	public BuilderProcessor() {
		super();
	}

	/**
	 * A bid of -1 keeps the processor in memory only. Any other bid inserts a row, so bItem must
	 * then be non-null.
	 */
	public BuilderProcessor(int bid, double stime, int cTime, BarnItem bItem) {
		dbId = -1;
		if (bid != -1) {
			bItem.getBarnId();
			dbId = DatabaseInterface.sharedInterface().addBuilderProcessor(bid,
					stime, cTime, bItem.getBarnId());
		}
		builderId = bid;
		startTime = stime;
		creationTime = cTime;
		barnItem = bItem;
	}

	/**
	 * Processors that were never stored are skipped.
	 */
	public void removeFromDb() {
		if (dbId != -1) {
			DatabaseInterface.sharedInterface().removeBuilderProcessor(dbId);
		}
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
	 * @return the startTime
	 */
	public double getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime
	 *            the startTime to set
	 */
	public void setStartTime(double startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return the creationTime
	 */
	public int getCreationTime() {
		return creationTime;
	}

	/**
	 * @param creationTime
	 *            the creationTime to set
	 */
	public void setCreationTime(int creationTime) {
		this.creationTime = creationTime;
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

}
