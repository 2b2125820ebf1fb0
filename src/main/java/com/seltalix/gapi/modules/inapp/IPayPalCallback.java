package com.seltalix.gapi.modules.inapp;

/**
 * PayPal outcome for the store dialog: the currency type and amount paid for, a failure or a cancel.
 */
public interface IPayPalCallback
{
	void onSuccess(String reward, long currency);

	void onFailure();

	void onCancel();
}
