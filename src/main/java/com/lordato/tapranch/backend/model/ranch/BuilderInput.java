package com.lordato.tapranch.backend.model.ranch;

import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;
import com.lordato.tapranch.backend.model.barn.BarnItem;

/**
 * One input slot of a builder. dbId links it to its database row, and -1 means there is no row.
 */
public class BuilderInput {
	private int dbId;
	private int builderId;
	private int inputBoxId;
	private BarnItem barnItem;
	private int imageIndex;

	public BuilderInput() {
		super();
	}

	/**
	 * A bid of -1 keeps the input in memory only, and bItem may then be null. For any other bid,
	 * bItem must be non-null because its barn id is written to the new row.
	 */
	public BuilderInput(int bid, int inputId, int image, BarnItem bItem) {
		dbId = -1;
		if (bid != -1) {
			dbId = DatabaseInterface.sharedInterface().addBuilderInput(bid,
					inputId, bItem.getBarnId(), image);
		}
		builderId = bid;
		inputBoxId = inputId;
		barnItem = bItem;
		imageIndex = image;
	}

	public void removeFromDb() {
		if (dbId != -1) {
			DatabaseInterface.sharedInterface().removeBuilderInput(dbId);
		}
	}

	/**
	 * Requires barnItem to be set. Only the in-memory value changes, not the stored row.
	 */
	public void adjustImageIndex() {
		imageIndex = barnItem.getBarnId();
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
	 * @return the inputBoxId
	 */
	public int getInputBoxId() {
		return inputBoxId;
	}

	/**
	 * @param inputBoxId
	 *            the inputBoxId to set
	 */
	public void setInputBoxId(int inputBoxId) {
		this.inputBoxId = inputBoxId;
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

}
