/*
 * Drives BillingService.requestPurchase under Robolectric with a Currency store model and an
 * IGoogleInAppDataManager that records each call. It then idles the main looper and checks the
 * exact sequence of data-manager calls.
 */
package com.seltalix.gapi.modules.inapp.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.modules.inapp.GoogleInappPurchase;
import com.seltalix.gapi.modules.inapp.PurchasedOrder;
import com.seltalix.gapi.storemodel.StoreModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingStandInTest {

	/** An unpaid answer goes through ResponseHandler into an order row and a failure report, no award. */
	@Test
	public void unpaidPurchaseRecordsOrderAndReportsFailure() throws Exception {
		// The second category's coins_100 item carries 100 reward points. The test expects that
		// amount in the failure report for the product coins_100_default.
		GoogleInappPurchase.getInstance(new StoreModel(new JSONObject("{'name':'Currency','categories':[{'items':[]},"
				+ "{'items':[{'description':'coins_100','attributes':{'_rewardpoints':'100'}}]}]}")));
		final ArrayList<String> calls = new ArrayList<String>();
		// Each callback appends one line to calls, so the final assertion checks both which
		// callbacks ran and in what order.
		GapiCoreEngine.initialize(null).setGoogleInAppDataManager(new IGoogleInAppDataManager() {
			public boolean insertGoogleInappOrder(String orderID, String productID, int state, long time) { return calls.add("order " + productID + " " + state); }
			public boolean isOrderExists(String orderID) { return false; }
			public void reportTransactionFailure(PurchasedOrder order) { calls.add("failure " + order.getCurrencyAmount() + " " + order.getCurrencyType()); }
			public void awardCurrency(PurchasedOrder order) { calls.add("award"); }
			public void reportError(Exception ex) { calls.add("error"); }
		});
		assertTrue(new BillingService().requestPurchase("coins_100_default", null));
		// Runs the tasks queued on the main looper before the calls are checked.
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly these two entries must appear: an order row with state 1, then a failure report.
		// Any award or error line fails the test.
		assertEquals(Arrays.asList("order coins_100_default 1", "failure 100 coins"), calls);
	}
}
