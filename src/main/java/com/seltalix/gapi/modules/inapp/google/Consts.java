package com.seltalix.gapi.modules.inapp.google;

/**
 * Market billing states and response codes. Ordinals are stored and compared, so the order stays.
 */
public class Consts
{
	/** The ordinal is what the order row stores. */
	public enum PurchaseState { PURCHASED, CANCELED, REFUNDED }

	/** The ordinals are the market's wire values 0 to 6. */
	public enum ResponseCode { RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE, RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR }
}
