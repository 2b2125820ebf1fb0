/*
 * A plain mutable holder for one daily-spin result: a type string, an amount, a virtual item's ID
 * and name, and separate coin and buck amounts. Each getter returns the field as last set, and the
 * setters store their argument without checks, so a null or negative value passes straight
 * through.
 */
package com.lordato.tapranch.global;

public class DailySpinData 
{

	public DailySpinData() {
	}

	private  int coinsAmount=0;
	private  int buckAmount=0;

	/**
	 * Strings start as "" and ints as 0, so a field that was never set reads as empty or zero, not
	 * null.
	 */
	private String type="";
	private int amount=0;

	private String virtualitemID="";
	private String virtualitemName="";

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}


	public String getVirtualitemID() {
		return virtualitemID;
	}

	public void setVirtualitemID(String virtualitemID) {
		this.virtualitemID = virtualitemID;
	}

	public String getVirtualitemName() {
		return virtualitemName;
	}

	public void setVirtualitemName(String virtualitemName) {
		this.virtualitemName = virtualitemName;
	}

	/**
	 * @param coinsAmount the coinsAmount to set
	 */
	public void setCoinsAmount( int coinsAmount ) {
		this.coinsAmount = coinsAmount;
	}

	/**
	 * @return the coinsAmount
	 */
	public int getCoinsAmount( ) {
		return coinsAmount;
	}

	/**
	 * @param buckAmount the buckAmount to set
	 */
	public void setBuckAmount( int buckAmount ) {
		this.buckAmount = buckAmount;
	}

	/**
	 * @return the buckAmount
	 */
	public int getBuckAmount( ) {
		return buckAmount;
	}


}
