/*
 * Plain holder for the barn id of a ready product.
 */
package com.lordato.tapranch.backend.model.ranch;

public class RanchReadyProduct {
	
	private int barnId;
	
	public int getBarnId() {
		return barnId;
	}

	public void setBarnId(int barnId) {
		this.barnId = barnId;
	}

}
