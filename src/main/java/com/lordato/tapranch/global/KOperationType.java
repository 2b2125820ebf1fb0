/*
 * Lists six operations on coins, bucks, XP and levels, with byte codes 1 to 6 in declaration
 * order; the (byte) casts are required since int literals do not narrow in constructor calls.
 */
package com.lordato.tapranch.global;

public enum KOperationType 
	{
		 
		kOperationAddCoins((byte) 1),kOperationSubtractCoins((byte) 2),kOperationAddBucks((byte) 3),kOperationSubtractBucks((byte) 4),kOperationAddXP((byte) 5),
		kOperationIncreaseLevels((byte) 6);

		byte currentValue = 0;

		KOperationType(byte value) 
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
