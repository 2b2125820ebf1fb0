/*
 * Three offer limits with byte codes 0, 1 and 2, equal to their ordinals, so NO_LIMIT is 0;
 * toString() prints the code.
 */
package com.lordato.tapranch.global;

public enum  LimitedOfferType 
{
	NO_LIMIT((byte) 0),TIME_LIMITED((byte) 1),COUNT_LIMITED((byte) 2);

	byte currentValue = 0;

	LimitedOfferType(byte value) 
	{
		this.currentValue = value; 

	}
	public byte value(){return currentValue;} 
	
	@Override
	public String toString()
	{
		return currentValue + "";
	}
};
