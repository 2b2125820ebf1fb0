/*
 * Pet form of RanchQuest that replaces much of the parent behavior. dropQuest, deleteQuest and
 * dropQuestByStoreId do nothing, and getDisplayString, isDependentOperations,
 * getMinimumValueOperation and isQuestExpired return null or false without reading the operations.
 * Both constructors run only RanchQuest's empty constructor, so type, storeId and
 * currentOperations must be set through setters before getVirtualItem, update or
 * currentAmountAtIndex is used.
 */
package com.lordato.tapranch.backend.model.ranch;

import com.lordato.tapranch.backend.model.store.StorePetQuest;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItemCategory;
import com.lordato.tapranch.global.TRQuestStatus;

public class RanchPetQuest extends RanchQuest {

	public static void dropQuestByStoreId(int storeId) {
	}

	public void deleteQuest() {
	}

	public RanchPetQuest(int storeId, boolean isCacheEntry) {
	}

	public RanchPetQuest(String data, Ranch ranch) {
	}

	/**
	 * Unlike the parent, this has no null check on currentOperations. An index of -1, or one at or
	 * above the size (2 for two operations), gives -1.
	 */
	@Override
	public int currentAmountAtIndex(int index) {
		if(index < 0 || index>= this.currentOperations.size())
			return -1;
		return ((RanchQuestOperation)this.currentOperations.get(index)).currentAmount;
	}
	
	@Override
	public void setPreviousOperations(){
		for(int i=0; i<this.currentOperations.size(); i++) {
		}
	}
	
	@Override
	public void update() {
		StringBuilder data = new StringBuilder();
		boolean allDone = true;
		for(int i=0; i<this.currentOperations.size(); i++) {
		}
		if(allDone) {
			this.questStatus = TRQuestStatus.TR_QUEST_COMPLETED;
			// The item found for this type and storeId must be a StorePetQuest, or the cast throws
			// ClassCastException. Each item in its category is cast the same way.
			StorePetQuest storePetQuest = (StorePetQuest)this.getVirtualItem();
			VirtualItemCategory relatedQuestCategory = storePetQuest.getCategory();
			for (int i=0; i<relatedQuestCategory.getVirtualItems().size(); i++) {
				StorePetQuest quest = (StorePetQuest)relatedQuestCategory.getVirtualItems().get(i);
				RanchPetQuest ranchQuest = null;
				if(ranchQuest != null && ranchQuest.questStatus != TRQuestStatus.TR_QUEST_COMPLETED) {
					return;
				}
			}
		}
	}
	
	@Override
	public void dropQuest(boolean isInitial) {
		
	}
	
	@Override
	public String getDisplayString() {
		return null;
		
	}
	
	@Override
	public boolean isDependentOperations(){
		return false;
		
	}
	
	@Override
	public RanchQuestOperation getMinimumValueOperation(){
		return null;
		
	}
	
	@Override
	public boolean isQuestExpired(){
		StorePetQuest storePetQuest = (StorePetQuest)this.getVirtualItem();
		return false;
		
	}
	
	@Override
	public void deleteQuestWithOperations(){
		for (int i=0; i<currentOperations.size(); i++) {
		}
	}
}
