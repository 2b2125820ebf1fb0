/*
 * Checks the quest flow of a player who has quit the tutorial: accepting, completing by harvests,
 * claiming, a reward that survives a restart, dropping a featured quest, the level limit and icon
 * loading. The quest list opens through the quest menu item and its tip, rows come straight from
 * the list adapter, and each quest's state is read from the ranch by its store id. tap clicks a
 * view, then runs the game for 500 so dialogs can change before the next assertion.
 */
package com.lordato.tapranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lordato.tapranch.backend.model.ranch.RanchQuest;
import com.lordato.tapranch.global.TRQuestStatus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class QuestTest extends RanchTestBase {
	@Before
	public void skipTutorial() throws Exception {
		quitTutorial();
	}

	/**
	 * Null means the ranch holds no quest for that store id, as the level-limit test expects.
	 */
	TRQuestStatus status(int storeId) {
		RanchQuest quest = user().getRanch().getRanchQuestByStoreId(storeId);
		return quest == null ? null : quest.getQuestStatus();
	}

	/** The quest icon (menu 115, item 116), OK on the quest tip; returns the quest list */
	Dialog openQuests() throws Exception {
		menuItem(115, 116);
		click(R.id.questTipOkButton);
		// Keeps the last showing dialog that holds the list view; returns null if there is none.
		Dialog list = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.myvirtualitemListView) != null)
				list = d;
		return list;
	}

	View row(Dialog list, int pos) {
		ListView view = (ListView) list.findViewById(R.id.myvirtualitemListView);
		// With no convertView the adapter builds a fresh row, so clicks on it reach the adapter's
		// listeners without the ListView laying it out.
		return view.getAdapter().getView(pos, null, view);
	}

	void tap(View view) throws Exception {
		view.performClick();
		run(500);
	}

	@Test
	public void acceptsAQuestAndClaimsItOnceTheHarvestsAreDone() throws Exception {
		Dialog list = openQuests();
		tap(row(list, 0).findViewById(R.id.questRowParent)); // Alfalfa Harvest: harvest 3 alfalfa
		assertEquals("Accept", ((Button) dialog().findViewById(R.id.questButtonWide)).getText().toString());
		tap(dialog().findViewById(R.id.questButtonWide));
		assertEquals(TRQuestStatus.TR_QUEST_ACCEPTED, status(1));
		tap(list.findViewById(R.id.btnClose));
		// Taps three cells 4 apart on row 45 (x = 29, 33, 37), one for each harvest the quest asks
		// for, then runs 1500 so the harvests finish.
		for (int x = 29; x <= 37; x += 4)
			tapGrid(x, 45);
		run(1500);
		assertEquals(TRQuestStatus.TR_QUEST_COMPLETED, status(1));
		long coins = user().getCoins(), xp = user().getXp();
		list = openQuests();
		tap(row(list, 0).findViewById(R.id.questClaimRewardButton));
		assertTrue(dialogText(), dialogText().contains("You received 100 bonus coins and 10 bonus XP"));
		assertEquals(TRQuestStatus.TR_QUEST_REWARD_CLAIMED, status(1));
		assertEquals(coins + 100, user().getCoins());
		assertEquals(xp + 10, user().getXp());
		// Stopping and then starting again with the same deviceId reloads the same user, so the
		// status read next comes from what was saved.
		stopGame();
		activity = start(deviceId);
		assertEquals(TRQuestStatus.TR_QUEST_REWARD_CLAIMED, status(1)); // as saved
	}

	@Test
	public void aQuestIconThatFailsToLoadIsNotAskedForForever() throws Throwable {
		Dialog list = openQuests();
		// The lambda opens the first quest's details while icons fail; the helper returns true
		// only if some icon requests failed and the failed count then stopped rising.
		assertTrue(iconRequestsStopWhileImagesAreDown(() -> tap(row(list, 0).findViewById(R.id.questRowParent))));
	}

	@Test
	public void aFeaturedQuestOpensFromItsButtonAndCanBeDropped() throws Exception {
		menuItem(1990, 2); // Fresh Milk
		// A featured quest's dialog hides the wide button and offers separate accept and drop
		// buttons.
		assertEquals(View.GONE, dialog().findViewById(R.id.questButtonWide).getVisibility()); // Accept and Drop only
		tap(dialog().findViewById(R.id.acceptButton));
		assertEquals(TRQuestStatus.TR_QUEST_ACCEPTED, status(2));
		menuItem(1990, 2);
		tap(dialog().findViewById(R.id.dropButton));
		// The first drop opens a confirmation dialog, so dialog() now returns that one.
		tap(dialog().findViewById(R.id.dropButton)); // confirm
		assertEquals(TRQuestStatus.TR_QUEST_DROPED, status(2));
		assertNull(user().getFeaturedQuestForStoreId(2));
		// After the drop no control-panel menu is left showing.
		assertFalse(userLayer().isMenuShowing);
	}

	@Test
	public void aQuestAboveThePlayersLevelCannotBeAccepted() throws Exception {
		Dialog list = openQuests();
		tap(row(list, 2).findViewById(R.id.questRowParent)); // Cheese Please, level 2
		assertTrue(dialogText(), dialogText().contains("Quest opens at Level 2"));
		assertFalse(dialog().findViewById(R.id.questButtonWide).isEnabled());
		assertNull(status(3));
	}
}
