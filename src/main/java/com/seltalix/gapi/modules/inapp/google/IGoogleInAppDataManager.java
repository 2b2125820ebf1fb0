/*
 * Declares the operations that Google in-app purchase handling uses to record orders, detect
 * duplicates, award or reject purchases, and report errors.
 */
package com.seltalix.gapi.modules.inapp.google;

import com.seltalix.gapi.modules.inapp.PurchasedOrder;

public interface IGoogleInAppDataManager
{
	boolean insertGoogleInappOrder (String orderID, String productID, int purchaseStateOrdinal, long purchaseTime);
	boolean isOrderExists (String orderID);
	void reportTransactionFailure(PurchasedOrder order);
	void awardCurrency(PurchasedOrder order);
	void reportError(Exception ex);
}
