package com.lordato.tapranch.backend.model.virtualitem;

/**
 * A pet quest step: it names several item ids (comma-separated) of one ids type.
 */
public class TRPetQuestOperation extends TRQuestOperation {

	private int idsType;
	private String ids;

	public int getIdsType() {
		return idsType;
	}

	public String getIds() {
		return ids;
	}
}
