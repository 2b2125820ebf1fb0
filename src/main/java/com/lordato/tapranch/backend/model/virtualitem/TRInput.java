package com.lordato.tapranch.backend.model.virtualitem;

/**
 * One input box of a store item, read from its _premiuminputs attribute.
 */
public class TRInput {

	public int inputId;
	private String inputObjectName;

	public int getInputId() {
		return inputId;
	}

	public void setInputId(int inputId) {
		this.inputId = inputId;
	}

	public String getInputObjectName() {
		return inputObjectName;
	}

	public void setInputObjectName(String inputObjectName) {
		this.inputObjectName = inputObjectName;
	}
}
