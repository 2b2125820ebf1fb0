/*
 * A player is restarted after the test server's clock has been moved forward, and the tests check
 * the popups shown as the ranch starts: the daily spin, withered crops, server messages, offer
 * coins, the helpers' summary and promotions. The static helpers take a RanchTestBase, so other
 * test classes can use them as well. comeBack quits with Back and Ok, moves the server clock,
 * resets static start flags and starts the same device again. It also adds each move to later,
 * which the @After method undoes. Tests whose first start of the day opens the daily spin take it
 * before pressing the other popups.
 */
package com.lordato.tapranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.lordato.tapranch.UI.TRDailySpinPopUp;
import com.lordato.tapranch.UI.TRDialogManager;
import com.lordato.tapranch.UI.PanelUI.TRTopControlPanel;
import com.lordato.tapranch.UI.uiobjects.TRUIObject;
import com.lordato.tapranch.backend.model.ranch.RanchBuilder;
import com.lordato.tapranch.global.KOperationType;
import com.lordato.tapranch.util.Util;
import com.seltalix.gapi.tapfriends.model.User;

import java.util.List;

import org.cocos2d.menus.CCMenuItem;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2-6: what a returning player sees as the ranch comes up */
public class StartPopupsTest extends RanchTestBase {

	/**
	 * Total seconds the server clock has been moved during the current test; it is static because
	 * comeBack is static.
	 */
	static long later = 0;

	/** The next test's player starts on today's clock */
	@After
	public void turnTheClockBack() {
		// Undoes every move at once: calls with 45000 and then 0 leave later at 45000, so the
		// clock moves back 45000.
		server.passTime(-later);
		later = 0;
	}

	/** The player quits with Back and Yes, and starts the game again (a new process) the given seconds later */
	static void comeBack(RanchTestBase t, long seconds) throws Exception {
		t.activity.onBackPressed();
		t.run(300);
		t.click(R.id.OkButton);
		t.activity.finish();
		t.stopGame();
		// The clock moves while the game is stopped, so the next start sees that much time away.
		server.passTime(seconds);
		later += seconds;
		Util.isFirstRun = true; // a new process
		// These static flags keep their values across starts in one JVM, so they are set to what a
		// fresh start has.
		TRDailySpinPopUp.isSpinPopupAnyBtnClicked = false;
		TRDialogManager.flagShowLevelUpMsg = 1;
		// The same device id brings back the same player.
		t.activity = t.start(t.deviceId);
	}

	/** The first start of a day opens the daily spin, which has to be spun before it closes */
	static void takeDailySpin(RanchTestBase t) throws Exception {
		press(t, "Spin For Free", R.id.spinbutton);
		// Waits 5.5 s for the wheel to stop before the win dialog can be pressed.
		t.run(5500);
		press(t, "You have won", R.id.dbrewardOK);
		press(t, "Spin For Free", R.id.cross_menu);
		t.run(1000);
	}

	/** Clicks a view of the showing dialog whose texts contain the given text */
	static void press(RanchTestBase t, String text, int viewId) throws Exception {
		// The text must be showing: otherwise dialogWith returns null and this line fails the test
		// with a NullPointerException.
		dialogWith(text).findViewById(viewId).performClick();
		t.run(500);
	}

	/** The latest showing dialog whose texts contain the given text, else null */
	static Dialog dialogWith(String text) {
		// The list is searched from newest to oldest, so the latest match wins; dialogs that were
		// shown and later closed are skipped by isShowing.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing() && Play.texts(shown.get(i).getWindow().getDecorView()).contains(text))
				return shown.get(i);
		return null;
	}

	@Test
	public void topPanelShowsBalanceLevelAndXp() {
		TRTopControlPanel top = userLayer().getTopControlPanel();
		// A new player shows 500 coins, " 5" bucks with a leading space, level 1 and an XP label
		// starting at "0 / ".
		assertEquals("500", top.coinsLabel.getString());
		assertEquals(" 5", top.bucksLabel.getString());
		assertEquals("1", top.starLevel.getString());
		assertTrue(top.xpLabel.getString(), top.xpLabel.getString().startsWith("0 / "));
	}

	/** A promotion of frequency 0 never shows, however often the game draws its odds (1 to 100) */
	@Test
	public void promotionOfFrequencyZeroNeverShows() throws Exception {
		quitTutorial();
		// The promotion is stored for this user on the test server and is read at the next start.
		server.setPromotion(User.getSharedUser().getUserKey(), 0, "Try our other ranch");
		comeBack(this, 0);
		for (int i = 0; i < 30; i++)
			userLayer().showPrestitialPopup(1.0f);
		run(500);
		// No popup window may have been opened at all.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void witheredCropsAreRevivedForOneBuck() throws Exception {
		quitTutorial();
		// 45000 seconds (12.5 hours) away is enough for the starting crops to wither.
		comeBack(this, 45000);
		takeDailySpin(this);
		assertEquals(3, user().getTotalSpoiledCrops());
		// The expected balance after paying one buck for the revive.
		long bucks = user().getRc() - 1;
		press(this, "3 crops and 1 tree withered while you were away", R.id.OkButton);
		assertEquals(0, user().getTotalSpoiledCrops() + user().getTotalSpoiledTrees());
		// The bucks label shows the new balance with its leading space.
		assertEquals(" " + bucks, userLayer().getTopControlPanel().bucksLabel.getString());
		// On the next start the crops are still revived and no further buck is charged.
		comeBack(this, 0);
		assertNull(dialogWith("withered"));
		assertEquals(0, user().getTotalSpoiledCrops());
		assertEquals(bucks, user().getRc());
	}

	@Test
	public void reviveWithoutBucksIsRefused() throws Exception {
		quitTutorial();
		comeBack(this, 45000);
		takeDailySpin(this);
		// Subtracting the whole balance leaves 0 bucks, so the revive cannot be paid for.
		user().updateRanchCoins(KOperationType.kOperationSubtractBucks, user().getRc()); // all spent
		press(this, "withered while you were away", R.id.OkButton);
		assertNotNull(dialogWith("You do not have enough bucks."));
		// The refused revive leaves all 3 crops withered.
		assertEquals(3, user().getTotalSpoiledCrops());
	}

	@Test
	public void serverMessageLeadsToTheStorePage() throws Exception {
		quitTutorial();
		server.setUserMessage(User.getSharedUser().getUserKey(), "1", 1, 3, "Strawberries grow in 5 minutes!");
		comeBack(this, 0);
		takeDailySpin(this);
		// The message's OK button must close it and open the store list, whose row 1 holds the
		// strawberry.
		press(this, "Strawberries grow in 5 minutes!", R.id.btnOK);
		assertNull(dialogWith("Strawberries grow"));
		ListView items = (ListView) dialog().findViewById(R.id.myvirtualitemListView);
		assertTrue(Play.texts(items.getAdapter().getView(1, null, items)).contains("Strawberry"));
	}

	@Test
	public void mainMenuShowsTheServerMessage() throws Exception {
		quitTutorial();
		server.setUserMessage(User.getSharedUser().getUserKey(), "1", 1, 3, "Strawberries grow in 5 minutes!");
		comeBack(this, 0);
		takeDailySpin(this);
		// The message shown at start is dismissed with Back, so it can be reached again from the
		// main menu.
		dialogWith("Strawberries grow").onBackPressed();
		menuItem(100, 227);
		press(this, "Strawberries grow in 5 minutes!", R.id.UserMessageBtn);
		ListView items = (ListView) dialog().findViewById(R.id.myvirtualitemListView);
		assertTrue(Play.texts(items.getAdapter().getView(1, null, items)).contains("Strawberry"));
	}

	@Test
	public void serverMessageWithUnknownStoreOnlyCloses() throws Exception {
		quitTutorial();
		// The store value named by this test as unknown has no page, so the button must only close
		// the message and free the controls.
		server.setUserMessage(User.getSharedUser().getUserKey(), "13", 0, 0, "Welcome back!");
		comeBack(this, 0);
		takeDailySpin(this);
		press(this, "Welcome back!", R.id.btnOK);
		assertNull(dialogWith("Welcome back!"));
		assertTrue(userLayer().controlEnabled);
	}

	@Test
	public void mainMenuMessageWithUnknownStoreOnlyCloses() throws Exception {
		server.setUserMessage(User.getSharedUser().getUserKey(), "13", 0, 0, "Welcome back!");
		comeBack(this, 0); // held back while the tutorial runs
		quitTutorial();
		menuItem(100, 227);
		press(this, "Welcome back!", R.id.UserMessageBtn);
		// Neither the menu nor the message may stay open.
		assertFalse(userLayer().isMenuShowing);
		assertTrue(userLayer().controlEnabled);
	}

	@Test
	public void offerCoinsAreAwardedOnceAtTheNextStart() throws Exception {
		quitTutorial();
		// 100 offer coins are waiting on the server for this user.
		server.setCurrency(User.getSharedUser().getUserKey(), "offercoins", 100);
		comeBack(this, 0);
		takeDailySpin(this);
		press(this, "You have been awarded with 100 coins.", R.id.btnok);
		// After the award is shown, the game clears its awarded flag.
		assertFalse(Util.isCoinsBuckAwarded);
		long coins = user().getCoins();
		assertEquals("" + coins, userLayer().getTopControlPanel().coinsLabel.getString());
		// A second start must not award the same coins again.
		comeBack(this, 0);
		assertNull(dialogWith("You have been awarded"));
		assertEquals(coins, user().getCoins());
	}

	@Test
	public void helpersCollectWhileThePlayerIsAway() throws Exception {
		quitTutorial();
		menuItem(100, 107);
		RanchBuilder cow = user().getRanch().getRanchAnimals().values().iterator().next();
		TRUIObject cowUI = userLayer().objectAt(cow.getPosition());
		((CCMenuItem) cowUI.getChild(14).getChild(14)).activate();
		assertTrue(cow.automationEnabled);
		// Two hours away (7200 s) give the helper time to collect.
		comeBack(this, 7200);
		takeDailySpin(this);
		Dialog summary = dialogWith("while you were away your ranch produced");
		ListView list = (ListView) summary.findViewById(R.id.summaryListView);
		String milk = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtDescription)).getText().toString();
		// The summary's first row names some number of units of milk.
		assertTrue(milk, milk.matches("\\d+ units of Milk"));
		// Collecting while the player was away spent helper points, leaving fewer than 10.
		assertTrue(user().getAutomationPts() < 10);
	}
}
