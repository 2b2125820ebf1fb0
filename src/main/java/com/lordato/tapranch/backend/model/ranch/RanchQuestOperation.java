/*
 * Tracks one quest step's progress toward its target amount, capping it at the preceding step's
 * count so chained steps advance in order. Each addition first checks whether the owning accepted
 * quest has expired and deletes it if so. After counting, it asks the quest to update itself.
 * getKey builds a "type,barnId" string of the same form RanchTree uses to look operations up in
 * the quest manager's cache.
 */
package com.lordato.tapranch.backend.model.ranch;

import com.lordato.tapranch.backend.model.virtualitem.TRQuestOperation;
import com.lordato.tapranch.global.TRQuestStatus;

public class RanchQuestOperation {
	
	protected TRQuestOperation operation;
	protected int currentAmount;
	protected RanchQuest questRef;
	protected RanchQuestOperation prevOperation;
	
	public RanchQuestOperation() {
	}

	public RanchQuestOperation(TRQuestOperation op, RanchQuest ranchQuest) 
	{
		this.operation = op;
		this.questRef = ranchQuest;
	
	}

	String getKey() 
	{
		return this.operation.getTrOprationType()+","+this.operation.getBarnId();
	}

	/**
	 * Example: target 10, current 6, preceding step at 7, adding 3 gives 9, which is capped to 7.
	 * Nothing is counted when the quest has expired or this step is already complete.
	 */
	public void addAmount(int amount) {
		
		if(this.questRef.getQuestStatus() == TRQuestStatus.TR_QUEST_ACCEPTED)
		{
			if(this.questRef.isQuestExpired())
			{
				this.questRef.deleteQuestWithOperations();
				return;
			}
		}
		
		if(this.isCompleted())
		return;
		//*** no further addition to an operation after its completed
		
		int dependentOperationAmount = -1;
		if(this.prevOperation != null)
			dependentOperationAmount = this.prevOperation.getCurrentAmount();
		
		this.currentAmount += amount;
		
		if(dependentOperationAmount != -1 && this.currentAmount > dependentOperationAmount)
		this.currentAmount = dependentOperationAmount;
		//*** this ensures that a quest operation will have maximum its dependent operation amount
		
		
		this.questRef.update();
	}
	
	
	/**
	 * Counts as complete at or past the target; addAmount can overshoot, e.g. 8 plus 5 with a
	 * target of 10 stores 13.
	 */
	public boolean isCompleted() {
		return (this.currentAmount >= this.operation.getAmount());
	}
	
	public int totalAmount() 
	{
		return this.operation.getAmount();
	}

	public void initCurrentAmount(int newAmount) {
		
		this.currentAmount = newAmount;
	}

	public RanchQuest getQuestRef() {
		return questRef;
	}

	public void setQuestRef(RanchQuest questRef) {
		this.questRef = questRef;
	}

	public TRQuestOperation getOperation() {
		return operation;
	}

	public void setOperation(TRQuestOperation operation) {
		this.operation = operation;
	}

	public int getCurrentAmount() {
		return currentAmount;
	}

	public void setCurrentAmount(int currentAmount) {
		this.currentAmount = currentAmount;
	}

	public RanchQuestOperation getPrevOperation() {
		return prevOperation;
	}

	public void setPrevOperation(RanchQuestOperation prevOperation) {
		this.prevOperation = prevOperation;
	}
	
}
