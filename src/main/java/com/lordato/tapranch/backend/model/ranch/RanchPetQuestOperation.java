/*
 * Pet quest operation that tracks progress toward a store operation's amount and keys itself by
 * operation type, id type and a numeric id. setItemsIds must run before getKey, since it fills ids
 * from the store operation's comma-separated id string. addAmount either removes an expired
 * accepted quest, or adds progress, caps it at the dependent operation's amount and saves through
 * the quest's update.
 */
package com.lordato.tapranch.backend.model.ranch;

import com.lordato.tapranch.backend.model.virtualitem.TRPetQuestOperation;
import com.lordato.tapranch.backend.model.virtualitem.TRQuestOperation;
import com.lordato.tapranch.global.TRQuestStatus;

public class RanchPetQuestOperation extends RanchQuestOperation{
	/**
	 * Number of entries in ids; setItemsIds sets it together with ids.
	 */
	int arrLength;
    private int[] ids;

	public RanchPetQuestOperation() {
	}

	public RanchPetQuestOperation(TRQuestOperation op, RanchQuest ranchQuest) {
		super(op, ranchQuest);
	}
    
	/**
	 * Uses the first id, so an id string of "4,7" gives a key ending in ",4".
	 */
	@Override
	public String getKey() {
		return operation.getTrOprationType()+","+((TRPetQuestOperation)operation).getIdsType()+","+ids[0];
	}

	/**
	 * Same key, built from the id at the given index; an index outside 0 to arrLength-1 throws.
	 */
	public String getKey(int index) {
		return operation.getTrOprationType()+","+((TRPetQuestOperation)operation).getIdsType()+","+ids[index];
	}

	/**
	 * Each comma-separated piece must parse as an integer. "3,5" fills ids with 3 and 5, while an
	 * empty id string throws NumberFormatException.
	 */
	public void setItemsIds(){
		TRPetQuestOperation storePetQuestOperation = (TRPetQuestOperation)operation;
		String[] idsArray = storePetQuestOperation.getIds().split(",");
		if(idsArray != null) {
			arrLength = idsArray.length;
			ids = new int[arrLength];
			for (int i=0; i<arrLength; i++) {
				ids[i] = Integer.parseInt(idsArray[i]);
			}
		}else {
			arrLength = 1;
			ids = new int[arrLength];
			ids[0] = 0;
		}
	}
	
    /**
     * For an accepted, expired quest, the whole quest is deleted and the amount is discarded.
     * Otherwise a completed operation ignores further amounts, and a dependent one is capped: with
     * the previous operation at 5 and this one at 3, adding 4 gives 7, which is stored as 5.
     */
    @Override
	public void addAmount(int amount){
		if(questRef.getQuestStatus() == TRQuestStatus.TR_QUEST_ACCEPTED
				&& questRef.isQuestExpired()) {
			questRef.deleteQuestWithOperations();
		}else {
			if(this.isCompleted()) return;
			int dependentOperationAmount  = -1;
			if(this.prevOperation != null){
				dependentOperationAmount = this.prevOperation.currentAmount;
			}
			this.currentAmount += amount;
			if(dependentOperationAmount != -1) {
				if(this.currentAmount > dependentOperationAmount) {
					this.currentAmount = dependentOperationAmount;
				}
			}
			questRef.update();
		}
	}

	@Override
	public boolean isCompleted() {
		// Done once progress reaches or passes the store amount; values above it are kept, not
		// trimmed.
		return this.currentAmount >= this.operation.getAmount();
	}

	@Override
	public int totalAmount(){
		return this.operation.getAmount();
	}
	
	@Override
	public void initCurrentAmount(int amount){
		this.currentAmount = amount;
	}

}
