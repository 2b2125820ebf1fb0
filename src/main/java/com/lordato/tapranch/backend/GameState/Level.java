/*
 * A plain holder for one level's data: its id, name, the XP it requires, and its coin, buck and
 * operation rewards. The short fields limit those values to -32768..32767, while requiredXP is an
 * int. GameState keeps these records in levelsInfo, keyed by Integer.
 */
package com.lordato.tapranch.backend.GameState;

public class Level {
	
	private short lid;
	private String name;
	private int requiredXP;
	private short rewardCoins;
	private short rewardBucks;
	private short rewardOperations;
	
	public short getLid(){
		return this.lid;
	}
	
	public void setLid(short value){
		this.lid = value;
	}
	
	public String getName(){
		return this.name;
	}
	
	public void setName(String value){
		this.name = value;
	}
	
	public int getRequiredXP(){
		return this.requiredXP;
	}
	
	public void setRequiredXP(int value){
		this.requiredXP = value;
	}
	
	public short getRewardCoins(){
		return this.rewardCoins;
	}
	
	public void setRewardCoins(short value){
		this.rewardCoins = value;
	}
	
	public short getRewardBucks(){
		return this.rewardBucks;
	}
	
	public void setRewardBucks(short value){
		this.rewardBucks = value;
	}
	
	public short getRewardOperations(){
		return this.rewardOperations;
	}
	
	public void setRewardOperations(short value){
		this.rewardOperations = value;
	}
}
