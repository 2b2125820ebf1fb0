package com.lordato.tapranch.global;

public enum TRToolType {
    
    TR_PLOW_TOOL (1),
    
    TR_COLLECT_OUTPUT (2),
    
    TR_SET_INPUT (3),
    
    TR_MULTI_TOOL (4),
    
    TR_SELL_TOOL (5),
    
    TR_MOVE_TOOL (6),
    
    TR_SEED_TOOL (7),
    
    TR_CREATE_ANIMAL_MAKER_TOOL (8),
    
    TR_HARVEST_TOOL (9),
    
    TR_FERTILIZER_TOOL (10),
    
    TR_MOVE_TO_RANCH_TOOL (11),
    
    TR_MOVE_TO_STORAGE_TOOL(12);
	
	
	
	int  currentValue=0;

	private TRToolType(int value) {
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
	 * @return The string value of the TRToolType enums
	 */
	
	public String toString(){
		return ""+ currentValue;
	}
	

}
