/*
 * Lists four neighbour kinds with byte codes 1 to 4, equal to the kNeighborType int constants in
 * Constants; toString() prints the code.
 */
package com.lordato.tapranch.global;

public enum KNeighborType 
{
	 
	kNeighborTypeFriend((byte) 1),kNeighborTypeBookMark((byte) 2),kNeighborTypeRandom((byte) 3),kNeighborTypeFacebook((byte) 4);

	byte currentValue = 0;

	KNeighborType(byte value) 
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
