/*
 * Plays a new player's tutorial and level-ups through RanchTestBase's grid taps, control-panel
 * menu items and dialog buttons. After each action it reads GameState's currentTutorialNum. One
 * test plays every step and checks the reward. One quits early and checks that nothing is paid.
 * One grants XP to jump levels and reads the level-up dialog. Each test begins on the fresh game
 * that RanchTestBase's @Before builds.
 */
package com.lordato.tapranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.lordato.tapranch.UI.TRGameLayer;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.sharedpreferences.SharedPreferenceManager;

import org.cocos2d.menus.CCMenuItem;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ProgressionTest extends RanchTestBase {
	/**
	 * Follows tutorial window children by tags 10, 11 and 12 to the close item, the same path
	 * quitTutorial takes, so changing those tags affects both.
	 */
	static CCMenuItem closeButton(RanchTestBase t) {
		return (CCMenuItem) t.userLayer().getTutorialWindow().getChild(10).getChild(11).getChild(12);
	}

	int step() {
		return GameState.sharedState().currentTutorialNum;
	}

	/**
	 * Runs the game 1000 more on top of the 200 that tapScreen already runs, so the tutorial can
	 * advance before step() is read.
	 */
	void tapAndWait(int gx, int gy) throws Exception {
		tapGrid(gx, gy);
		run(1000);
	}

	@Test
	public void aNewPlayerPlaysTheTutorialToItsReward() throws Exception {
		assertEquals(1, step());
		menuItem(100, 108); // the bottom-right menu
		menuItem(222, 228); // plow
		// The step is checked only here, so opening the menu and choosing plow together must take
		// it from 1 to 3.
		assertEquals(3, step());
		tapGrid(44, 24); // the plot jumps here
		tapAndWait(44, 24); // and is plowed
		assertEquals(4, step());
		menuItem(100, 227);
		click(R.id.storebtn);
		click(R.id.btnSeed);
		// The store's close button stays disabled in this step, so the player has to buy a seed to
		// go on.
		assertFalse(dialog().findViewById(R.id.btnClose).isEnabled());
		ListView seeds = (ListView) dialog().findViewById(R.id.myvirtualitemListView);
		seeds.getAdapter().getView(0, null, seeds).findViewById(R.id.btnNext).performClick(); // alfalfa
		run(500);
		assertEquals(5, step());
		// The tutorial plot's position comes from shared preferences, with 18 as the default for
		// both keys; with the defaults the next tap lands on cell (15, 15).
		int x = SharedPreferenceManager.getInteger("tutorialX", 18), y = SharedPreferenceManager.getInteger("tutorialY", 18);
		tapAndWait(x - 3, y - 3); // on the plowed plot, which ends 4 cells before that point
		assertEquals(6, step());
		menuItem(100, 108);
		run(500); // the tool menu slides in
		menuItem(222, 224); // multi tool
		assertEquals(8, step());
		// A tap on an object that is not the step's target must leave the step unchanged, which
		// the next assertion checks.
		tapAndWait(33, 26); // the apple tree is not this step's object
		assertEquals(8, step());
		tapAndWait(32, 46); // grown alfalfa
		assertEquals(9, step());
		tapAndWait(28, 33); // the cow
		tapAndWait(21, 31); // its milk
		tapAndWait(24, 27); // its feeder
		assertEquals(12, step());
		tapAndWait(33, 26); // the apple tree
		assertEquals(13, step());
		menuItem(115, 116); // quests
		click(R.id.questTipOkButton);
		// The newest dialog after the quest tip need not be the list, so every shown dialog is
		// scanned and the last one that is showing and holds the list view is kept; if none
		// matches, quests stays null and the next line throws.
		Dialog quests = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.myvirtualitemListView) != null)
				quests = d;
		ListView list = (ListView) quests.findViewById(R.id.myvirtualitemListView);
		list.getAdapter().getView(0, null, list).findViewById(R.id.questInfoImageButton).performClick();
		run(500);
		click(R.id.questButtonWide); // accept
		assertEquals(15, step());
		// Balances are read just before closing, so the exact reward of 500 coins, 5 bucks and 10
		// XP can be asserted.
		long coins = user().getCoins(), bucks = user().getRc(), xp = user().getXp();
		// At step 15 the close button ends the tutorial with its reward; quitTutorial, used in the
		// other tests, also confirms through OkButton.
		closeButton(this).activate();
		run(500);
		assertEquals(coins + 500, user().getCoins());
		assertEquals(bucks + 5, user().getRc());
		assertEquals(xp + 10, user().getXp());
		assertFalse(userLayer().isTutorialRunning());
		assertNull(TRGameLayer.sharedGameLayer().getChild(403));
		// Step 16 in shared preferences marks the tutorial as over, both after finishing and after
		// quitting.
		assertEquals(16, SharedPreferenceManager.getInteger("current_tutorial_step", -1));
	}

	@Test
	public void quittingTheTutorialFreesTheControlsWithoutReward() throws Exception {
		assertTrue(userLayer().isTutorialRunning());
		quitTutorial();
		assertFalse(userLayer().isTutorialRunning());
		assertNull(TRGameLayer.sharedGameLayer().getChild(403));
		assertEquals(16, SharedPreferenceManager.getInteger("current_tutorial_step", -1));
		// 500 coins is the new player's starting balance, so an unchanged balance shows that
		// quitting paid nothing.
		assertEquals(500, user().getCoins());
		menuItem(100, 227);
		assertTrue(dialogText(), dialogText().contains("Store"));
	}

	@Test
	public void levelUpPaysEveryLevelPassedAndTellsWhatCanBeBought() throws Exception {
		quitTutorial();
		// 200 XP passes four levels, and each is paid: 100 + 150 + 200 + 250 = 700 coins on top of
		// 500, one buck per level on top of 5, and 20 helper operations on top of 10.
		user().updateXPandLevel(200); // level 1 to 5
		run(500);
		assertEquals(5, user().getLevel());
		assertEquals(500 + 100 + 150 + 200 + 250, user().getCoins());
		assertEquals(5 + 4, user().getRc());
		assertEquals(10 + 20, user().getAutomationPts());
		String text = dialogText();
		assertTrue(text, text.contains("You are now at level 5!") && text.contains("700 coin(s), 4 buck(s) and 20 helper operation(s)"));
		// The dialog also lists what level 5 unlocks, here Clover and the 16x16 entry.
		assertTrue(text, text.contains("Clover") && text.contains("16x16"));
		click(R.id.btnok);
		menuItem(100, 227); // the store opens again once the level-up message is closed
		assertTrue(dialogText(), dialogText().contains("Store"));
	}
}
