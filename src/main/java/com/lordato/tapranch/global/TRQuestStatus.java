package com.lordato.tapranch.global;

public enum TRQuestStatus {

	TR_QUEST_NOTSTARTED  ((byte)1),
    TR_QUEST_ACCEPTED  ((byte)2),
    TR_QUEST_COMPLETED ((byte)3),
    TR_QUEST_REWARD_CLAIMED((byte)4),
    TR_QUEST_DROPED((byte)5);
    
    
    byte  currentValue=0;

	private TRQuestStatus(byte value) {
		this.currentValue = value;
        
	}
	
	/**
	 * Gives the byte value to the enums
	 * @return The byte value of the enums 
	 */
	
	public byte value(){
		return this.currentValue;
	}
	/**
	 * Returns the byte value as a string
	 * @return The string value of the TRQuestStatus enums
	 */
	
	public String toString(){
		return ""+ currentValue;
	}
}
