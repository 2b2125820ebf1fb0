package com.lordato.tapranch.global;

public enum trRanchLandType {
    
    
    trRanchLandGreen (1),
    
    trRanchLandSnow (2);
	
	
	
	int  currentValue=0;

	private trRanchLandType(int value) {
		this.currentValue = value;
        
	}
	
	/**
	 * Gives the int value to the enums
	 * @return The int value of the enums 
	 */
	
	public int value(){
		return this.currentValue;
	}
	/**
	 * Returns the int value as a string
	 * @return The string value of the trRanchLandType enums
	 */
	
	public String toString(){
		return ""+ currentValue;
	}
	

}
