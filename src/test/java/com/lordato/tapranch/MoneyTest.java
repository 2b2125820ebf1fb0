package com.lordato.tapranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordato.tapranch.backend.sharedpreferences.SharedPreferenceManager;
import com.lordato.tapranch.global.Constants;
import com.lordato.tapranch.util.Util;
import com.seltalix.gapi.tapfriends.model.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Buying coins and bucks (all unpaid at the stand-ins), removing ads, the offer wall and the promotion popup */
public class MoneyTest extends RanchTestBase {
	@Before
	public void leaveTutorial() throws InterruptedException {
		quitTutorial();
	}

	/** The bucks button of the control panel opens the purchase popup */
	private void openBuyBucks() throws InterruptedException {
		menuItem(100, 105);
		assertTrue(dialogText(), dialogText().contains("Buy Ranch Bucks"));
	}

	/** Google Play: the store answers "cancelled", the order is kept with that state and nothing is credited */
	@Test
	public void googlePlayPurchaseComesBackCancelled() throws Exception {
		openBuyBucks();
		click(R.id.gInApp);
		assertTrue(dialogText(), dialogText().contains("10 Ranch Bucks"));
		click(R.id.google_in_app_button_11);
		assertTrue(dialogText(), dialogText().contains("Your transaction for 10 bucks has Failed."));
		assertEquals(5, user().getRc());
		SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/data/com.lordato.tapranch/databases/" + User.getSharedUser().getUserKey()
				+ "/tapranch.sqlite", null, SQLiteDatabase.OPEN_READONLY);
		Cursor order = db.rawQuery("select ProductId, State from tr_purchase_history", null);
		assertTrue(order.moveToFirst());
		assertEquals("bucks_10_default", order.getString(0));
		assertEquals(1, order.getInt(1)); // CANCELED
		order.close();
		db.close();
	}

	/** Checkout's claim page finds no payment; PayPal for coins shows the stand-in's showcase */
	@Test
	public void checkoutClaimAndPayPalFindNoPayment() throws Exception {
		openBuyBucks();
		click(R.id.GoogleCheckout);
		WebView page = (WebView) dialog().findViewById(R.id.webview);
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("/checkout/showcase?"));
		click(R.id.claimBtnInGoogle);
		String claim = shadowOf(page).getLastLoadedUrl();
		assertTrue(claim, claim.contains("/checkout/checkoutstatus?"));
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, claim); // the page's claim link
		run(1500);
		assertTrue(dialogText(), dialogText().contains("Your In App purchase failed."));
		assertEquals(5, user().getRc());
		userLayer().getTopControlPanel().coins(null); // the top panel's coins
		run(500);
		click(R.id.Button01);
		page = (WebView) dialog().findViewById(R.id.webview);
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("&showcase=coin&gateway=paypal"));
		click(R.id.cross_menu);
		assertEquals(500, user().getCoins());
	}

	/** The in-app store's remove-ads button spends the server's price in bucks and the server keeps "BuyAds" */
	@Test
	public void removeAdsSpendsBucks() throws Exception {
		openBuyBucks();
		click(R.id.gInApp);
		click(R.id.removeAdMobBtn);
		run(1500);
		assertEquals(0, user().getRc());
		assertTrue(SharedPreferenceManager.getBoolean(Constants.BUY_ADS_FLAG, false));
		assertEquals(View.GONE, dialog().findViewById(R.id.removeAdMobBtn).getVisibility());
	}

	/** "Earn free" opens the offer wall for the currency; a market link there leaves for the market */
	@Test
	public void offerWallOpensForTheCurrency() throws Exception {
		openBuyBucks();
		click(R.id.Claim);
		WebView wall = (WebView) dialog().findViewById(R.id.OfferWebView);
		assertTrue(shadowOf(wall).getLastLoadedUrl(), shadowOf(wall).getLastLoadedUrl().startsWith(server.getBaseUrl() + "offers?game=")
				&& shadowOf(wall).getLastLoadedUrl().endsWith("&currency=bucks"));
		// An offer page whose address only names a market is loaded in the wall
		assertFalse(shadowOf(wall).getWebViewClient().shouldOverrideUrlLoading(wall, server.getBaseUrl() + "offers/farmers-market"));
		assertTrue(dialog().isShowing());
		shadowOf(wall).getWebViewClient().shouldOverrideUrlLoading(wall, "market://details?id=com.example.game");
		assertFalse(dialog().isShowing());
		assertEquals("http://market.android.com/search?q=pname:com.example.game&referrer=com.lordato.tapranch",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	/** A returning player with a promotion sees the popup at start; "click here" opens the promotion's page */
	@Test
	public void promotionPopupAtStart() throws Exception {
		// 101: the game shows it when its draw (at most 100) is below the frequency, so on every start
		server.setPromotion(User.getSharedUser().getUserKey(), 101, "Try our other ranch");
		activity.finish();
		stopGame();
		Util.isFirstRun = true; // a new process
		activity = start(deviceId);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("Try our other ranch", ((TextView) popup.getContentView().findViewById(R.id.prestitialDescription)).getText().toString());
		popup.getContentView().findViewById(R.id.prestitial_clickhereButton).performClick();
		assertFalse(popup.isShowing());
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(server.getBaseUrl() + "offers", page.getDataString());
	}
}
