/*
 * Lists four inventory kinds, each carrying a byte code from 1 to 4 that value returns and
 * toString renders as decimal text.
 */
package com.lordato.tapranch.global;

public enum TRInventoryType {
	
	trInventoryTypeSimple		((byte)1),
	trInventoryTypeGiftsAble	((byte)2),
	trInventoryTypeGifts		((byte)3),
	trInventoryTypeNone			((byte)4);
	
	byte currentValue=0;
	TRInventoryType(byte value) {
		currentValue = value;
	}

	public byte value() {
		return currentValue;
	}

	public String toString() {
		return new Byte(currentValue).toString();
	}

}
