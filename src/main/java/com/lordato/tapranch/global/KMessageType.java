/*
 * Lists two message outcomes, success and failure, each with a byte code (1 and 2) that value()
 * returns and toString() prints.
 */
package com.lordato.tapranch.global;

//Message Type Enum
	public enum KMessageType 
	{
		 
		kMessageSuccess((byte) 1),kMessageFailure((byte) 2);

		byte currentValue = 0;

		KMessageType(byte value) 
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
