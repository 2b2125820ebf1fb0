/*
 * Tests of the daily spin popup, using the comeBack, press, dialogWith and takeDailySpin helpers
 * from StartPopupsTest. StartPopupsTest.later holds how far the fake server clock was moved, and
 * turnTheClockBack undoes that and resets it to 0 after each test. The 5500 ms runs let the spin
 * finish before its reward dialog is read.
 */
package com.lordato.tapranch;

import static com.lordato.tapranch.StartPopupsTest.comeBack;
import static com.lordato.tapranch.StartPopupsTest.dialogWith;
import static com.lordato.tapranch.StartPopupsTest.press;
import static com.lordato.tapranch.StartPopupsTest.takeDailySpin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.lordato.tapranch.util.DailySpinUtil;
import com.seltalix.gapi.tapfriends.model.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/** Job 39: the daily spin, opened at the first start of a day or from the main menu */
public class DailySpinTest extends RanchTestBase {

	@After
	public void turnTheClockBack() {
		// Without this, time moved by one test would carry into the next test's server clock.
		server.passTime(-StartPopupsTest.later);
		StartPopupsTest.later = 0;
	}

	/** The coins of the latest "You have won N coins" */
	private long won() {
		// Joins all texts of the reward dialog and keeps only the digits after "won"; for example,
		// "You have won 40 coins" gives 40. (?s) lets .* cross the line breaks between texts.
		return Long.parseLong(Play.texts(dialogWith("You have won").getWindow().getDecorView()).replaceAll("(?s).*won (\\d+) coins.*", "$1"));
	}

	@Test
	public void freeSpinPaysOncePerDay() throws Exception {
		quitTutorial();
		comeBack(this, 0);
		long coins = user().getCoins();
		press(this, "Spin For Free", R.id.spinbutton);
		run(5500);
		// The free spin must credit exactly the amount the dialog shows.
		coins += won();
		assertEquals(coins, user().getCoins());
		press(this, "You have won", R.id.dbrewardOK);
		press(this, "Spin For Free", R.id.cross_menu);
		assertEquals("" + coins, userLayer().getTopControlPanel().coinsLabel.getString());
		menuItem(100, 227);
		click(R.id.spintowinbtn);
		press(this, "Spin For Free", R.id.spinbutton);
		// A second free spin on the same day is refused, and coins stay unchanged.
		assertNotNull(dialogWith("You have already used Free Spin of Day"));
		assertEquals(coins, user().getCoins());
	}

	@Test
	public void jackpotCosts25BucksAndPutsThePrizeInStorage() throws Exception {
		quitTutorial();
		// 30 bucks on the server cover the 25-buck jackpot.
		server.setCurrency(User.getSharedUser().getUserKey(), "offerbucks", 30);
		comeBack(this, 0);
		press(this, "Spin For Free", R.id.spinbutton);
		run(5500);
		press(this, "You have won", R.id.dbrewardOK);
		long bucks = user().getRc();
		press(this, "25 jackpot Spin", R.id.jackpotspin);
		press(this, "Jackpot for 25 bucks", R.id.OkButton);
		run(5500);
		String prize = Play.texts(dialogWith("is moved to the inventory").getWindow().getDecorView());
		long wonBucks = prize.matches("(?s).* and \\d+ bucks?\\..*") ? Long.parseLong(prize.replaceAll("(?s).* and (\\d+) bucks?\\..*", "$1")) : 0;
		// With, for example, 30 bucks before and a prize ending "and 2 bucks.", the expected
		// balance is 30 - 25 + 2 = 7. A prize without bucks adds 0.
		assertEquals(prize, bucks - 25 + wonBucks, user().getRc()); // the prize may add a few bucks
		comeBack(this, 0);
		assertEquals(1, user().getRanch().getAllInventoryObjects().size());
	}

	@Test
	public void jackpotWithoutBucksOffersBucks() throws Exception {
		quitTutorial();
		comeBack(this, 0);
		press(this, "Spin For Free", R.id.spinbutton);
		run(5500);
		press(this, "You have won", R.id.dbrewardOK);
		long bucks = user().getRc();
		press(this, "25 jackpot Spin", R.id.jackpotspin);
		press(this, "You do not have enough bucks.", R.id.OkButton);
		assertNotNull(dialogWith("Buy Ranch Bucks"));
		assertEquals(bucks, user().getRc());
	}

	@Test
	public void infoShowsTheJackpotPrizes() throws Exception {
		quitTutorial();
		comeBack(this, 0);
		press(this, "Spin For Free", R.id.dailybonusinfobtn);
		ViewGroup prizes = (ViewGroup) dialog().findViewById(R.id.linearLayout2);
		assertEquals(3, prizes.getChildCount());
	}

	@Test
	public void prizeIconsThatFailToLoadAreNotAskedForForever() throws Throwable {
		quitTutorial();
		comeBack(this, 0);
		assertTrue(iconRequestsStopWhileImagesAreDown(() -> dialogWith("Spin For Free").findViewById(R.id.dailybonusinfobtn).performClick()));
	}

	@Test
	public void aBucksChanceOfOneAlwaysWins() throws Exception {
		// A bucks probability of "1" for day 1 must always pick bucks.
		assertTrue(DailySpinUtil.checkProbabilityOfBucks(new JSONObject("{\"day1\":{\"bucks\":{\"probility\":\"1\"}}}"), 1));
	}

	@Test
	public void fifthDayInARowSpinsTheJackpotForFree() throws Exception {
		quitTutorial();
		for (int day = 1; day <= 5; day++) {
			// Each later day moves the clock by 86400 s, one day, so the five spins fall on five
			// days in a row.
			comeBack(this, day == 1 ? 0 : 86400);
			press(this, "Farm Jackpot", R.id.spinbutton);
			run(5500);
			press(this, "You have won", R.id.dbrewardOK);
			press(this, "Farm Jackpot", R.id.cross_menu);
		}
		// Only the fifth day's jackpot puts a prize into storage.
		assertEquals(1, user().getRanch().getAllInventoryObjects().size());
	}

	@Test
	public void aMissedDayStartsTheCycleAgain() throws Exception {
		quitTutorial();
		comeBack(this, 0);
		takeDailySpin(this);
		// Moving 2 × 86400 s skips a whole day, so the popup must show 3 days to the free jackpot
		// again.
		comeBack(this, 2 * 86400);
		assertNotNull(dialogWith("Free Jackpot Spin In: 3 Days"));
	}
}
