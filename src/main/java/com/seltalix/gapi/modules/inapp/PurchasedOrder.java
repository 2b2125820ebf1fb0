package com.seltalix.gapi.modules.inapp;

/**
 * PurchasedOrder
 */
public class PurchasedOrder {
	
	/**
	 * currency type value for bucks
	 */
	public static final String BUCKS = "bucks";
	
	/**
	 * currency type value for coins
	 */
	public static final String COINS = "coins";
	
	private String currencyType = "";
	private int currencyAmount = 0;
	private float priceInDollar = 0f;
	
	/**
	 * PurchasedOrder
	 * @param currencyType
	 * @param currencyAmount
	 */
	public PurchasedOrder(String currencyType, int currencyAmount) {
		this.currencyType = currencyType;
		this.currencyAmount = currencyAmount;
	}
	
	/**
	 * PurchasedOrder
	 * @param currencyType
	 * @param currencyAmount
	 * @param priceInDollar
	 */
	public PurchasedOrder(String currencyType, int currencyAmount,float priceInDollar) {
		this.currencyType = currencyType;
		this.currencyAmount = currencyAmount;
		this.priceInDollar = priceInDollar;
	}
	
	/**
	 * getCurrencyType
	 * @return purchased Order CurrencyType
	 */
	public String getCurrencyType() {
		return currencyType;
	}
	/**
	 * setCurrencyType
	 * @param currencyType
	 */
	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}
	/**
	 * getCurrencyAmount
	 * @return purchased Order Amount
	 */
	public int getCurrencyAmount() {
		return currencyAmount;
	}
	/**
	 * setCurrencyAmount
	 * @param price
	 */
	public void setCurrencyAmount(int price) {
		this.currencyAmount = price;
	}
	/**
	 * getPriceInDollar
	 * @return purchased Order getPriceInDollar
	 */
	public float getPriceInDollar() {
		return priceInDollar;
	}
	/**
	 * setPriceInDollar
	 * @param priceInDollar
	 */
	public void setPriceInDollar(float priceInDollar) {
		this.priceInDollar = priceInDollar;
	}
	
}
