package com.lordato.tapranch.backend.model.virtualitem;

import com.lordato.tapranch.global.TRQuestOperationType;

/**
 * One quest step as the store defines it. dependentOp is the 1-based index of the step it
 * depends on, 0 for none. RanchQuestOperation keeps the progress.
 */
public class TRQuestOperation {

	private int opId;
	private int amount;
	private int barnId;
	private int dependentOp;
	private TRQuestOperationType trOprationType;

	public void setOpId(int opId) {
		this.opId = opId;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getBarnId() {
		return barnId;
	}

	public void setBarnId(int barnId) {
		this.barnId = barnId;
	}

	public int getDependentOp() {
		return dependentOp;
	}

	public void setDependentOp(int dependentOp) {
		this.dependentOp = dependentOp;
	}

	public TRQuestOperationType getTrOprationType() {
		return trOprationType;
	}

	public void setTrOprationType(TRQuestOperationType trOprationType) {
		this.trOprationType = trOprationType;
	}
}
