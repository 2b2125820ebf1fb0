/*
 * Drives TapFriends through the game's own screens: a first device saves its game, a second device
 * (the same id plus "-b") then searches, visits, bookmarks, restores or looks that game up, and
 * each test checks the result in the dialogs, the shared user and GameState. Every wait goes
 * through run in simulated time, so a server answer shows up only after enough steps.
 * openTapFriends fills the friends field and firstPlayerSavesThenSecondPlays fills firstId; row,
 * type and the tests read them afterwards, so one of these must run first.
 */
package com.lordato.tapranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lordato.tapranch.UI.TRGameLayer;
import com.lordato.tapranch.backend.model.TimeCounter;
import com.lordato.tapranch.backend.sharedpreferences.SharedPreferenceManager;
import com.lordato.tapranch.global.TRQuestStatus;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.global.KOperationType;
import com.seltalix.gapi.tapfriends.model.User;
import com.seltalix.server.GameServer;

import java.util.function.BooleanSupplier;

import org.cocos2d.menus.CCMenuItem;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

/** Saving the game, visiting a random neighbour, a bookmark or a friend and coming home, logout and restore (jobs 43, 50, 51), the superuser lookup */
public class NeighbourTest extends RanchTestBase {
	/**
	 * The TapFriends dialog as last opened by openTapFriends; row looks up its lists here.
	 */
	Dialog friends;
	/**
	 * The first device's user id, used as the search text and as the superuser's lookup key.
	 */
	String firstId;

	/** Quits the tutorial (its close button, then Yes) and opens TapFriends from the main menu */
	private void openTapFriends(boolean quitTutorial) throws InterruptedException {
		if (quitTutorial) {
			quitTutorial();
		}
		menuItem(100, 227);
		click(R.id.neighborbtn);
		// Gives the screen half a simulated second to come up before dialog() is taken as friends.
		run(500);
		friends = dialog();
	}

	/** The player of @Before saves the game from TapFriends; then a second device plays. Returns the first one's key */
	private String firstPlayerSavesThenSecondPlays() throws InterruptedException {
		openTapFriends(true);
		friends.findViewById(R.id.saveGameBtn).performClick();
		untilDialogSays("Your game has been saved.");
		// Read before the second device starts, because User.getSharedUser() then names the second
		// player.
		String first = User.getSharedUser().getUserKey();
		firstId = User.getSharedUser().getUserId();
		activity.finish();
		stopGame();
		// A different device id makes the server see a new player on the same emulated device.
		activity = start(deviceId + "-b");
		openTapFriends(true);
		return first;
	}

	/** Runs the game until the server's answer has arrived (at most 10 simulated seconds) */
	private void until(BooleanSupplier done) throws InterruptedException {
		// At most 100 steps of 100 ms; the check runs before each step, so a condition already met
		// costs nothing. It never fails by itself, so callers assert afterwards, as
		// untilDialogSays does.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			run(100);
	}

	private void untilDialogSays(String text) throws InterruptedException {
		until(() -> dialogText().contains(text));
		assertTrue(dialogText(), dialogText().contains(text));
	}

	/** Builds the activity the game has just started, as Android would, and runs it until its loading screen is gone */
	private NeighborActivity neighbourComesUp() throws InterruptedException {
		// The game only records the intent; getNextStartedActivity takes it, so a later peek sees
		// the next one.
		until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		NeighborActivity neighbour = Robolectric.buildActivity(NeighborActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		// 300 steps of 100 ms give the neighbour's loading screen 30 simulated seconds, as
		// runUntilRanchIsUp(activity, 30) does for the home ranch, then one more second to settle.
		for (int i = 0; i < 300 && neighbour.optionMenuDialog != null; i++)
			run(100);
		run(1000);
		return neighbour;
	}

	private void home(NeighborActivity neighbour) throws InterruptedException {
		((CCMenuItem) findTag(TRGameLayer.sharedGameLayer(), 114)).activate();
		run(200);
		activity = Robolectric.buildActivity(RanchActivity.class, shadowOf(neighbour).getNextStartedActivity()).setup().get();
		GameHost.runUntilRanchIsUp(activity, 30);
	}

	/** What TRControlPanel.home resets beyond the base teardown, for tests that end on a neighbour's ranch */
	private View row(int listId, int position) {
		// Builds a new row view from the adapter with no recycled view, so it shows the list's
		// data at the time of the call.
		ListView list = (ListView) friends.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	private void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	@Test
	public void visitARandomNeighbourBookmarkItGoHomeAndVisitTheBookmark() throws Exception {
		firstPlayerSavesThenSecondPlays();
		String mine = User.getSharedUser().getUserKey();
		friends.findViewById(R.id.neighborbtn).performClick();
		NeighborActivity neighbour = neighbourComesUp();
		String visited = GameState.sharedState().getNeighborUDID();
		assertNotEquals(mine, visited);
		assertTrue(user().getIsNeighbor());
		// The visit pays 20 coins and 5 XP, which is why the home ranch later has 500 + 20 = 520
		// coins.
		untilDialogSays("You have earned 20 coins and 5 XPs.");
		click(R.id.OkButton);
		menuItem(122, 121);
		Dialog bookmark = dialog();
		// With the name box still empty the game refuses the bookmark.
		click(R.id.ok); // no name yet
		untilDialogSays("at least 1 character");
		click(R.id.OkButton);
		type(bookmark, R.id.udideditbox, "alice");
		bookmark.findViewById(R.id.ok).performClick();
		untilDialogSays("Bookmark has been saved.");
		click(R.id.OkButton);
		home(neighbour);
		assertEquals(mine, User.getSharedUser().getUserKey());
		assertEquals(520, user().getCoins());
		openTapFriends(false);
		// The bookmark is the first row of the friends list, and a tap on it visits the same ranch
		// again.
		assertTrue(Play.texts(row(R.id.friendslist, 0)).contains("alice"));
		row(R.id.friendslist, 0).performClick();
		neighbourComesUp();
		assertEquals(visited, GameState.sharedState().getNeighborUDID());
		// Tag 122 is the bookmark button opened above; a ranch reached through a bookmark has
		// none.
		assertNull("no bookmark button for a bookmark", findTag(TRGameLayer.sharedGameLayer(), 122));
	}

	/** A player who visits, comes home and restarts keeps their quest, preference and coins */
	@Test
	public void comingHomeAndRestartingKeepsThePlayersOwnGame() throws Exception {
		firstPlayerSavesThenSecondPlays();
		friends.findViewById(R.id.closeBtn).performClick();
		run(300); // the closed screen hands the ranch its controls back
		menuItem(1990, 2); // Fresh Milk
		click(R.id.acceptButton);
		menuItem(100, 227);
		click(R.id.waterbtn);
		// Watering stores a positive value under this key; after each restart it must come back
		// unchanged.
		long watered = SharedPreferenceManager.getLong("TR_WATER_RANCH_KEY", 0);
		assertTrue(watered > 0);
		closeAlert();
		openTapFriends(false);
		friends.findViewById(R.id.neighborbtn).performClick();
		home(neighbourComesUp());
		TimeCounter clock = (TimeCounter) activity.getApplication();
		long time = clock.getTime();
		run(3000);
		// 3000 ms at one tick a second gives 3 ticks; the one extra allows for a tick that falls
		// on a step's edge.
		assertTrue("one tick a second: " + (clock.getTime() - time), clock.getTime() - time <= 4);
		// Two passes, so the state also has to survive a restart that follows another restart.
		for (int restart = 0; restart < 2; restart++) {
			assertEquals(570, user().getCoins()); // 500, 50 for watering, 20 for the visit
			assertEquals(TRQuestStatus.TR_QUEST_ACCEPTED, user().getRanch().getRanchQuestByStoreId(2).getQuestStatus());
			assertEquals(watered, SharedPreferenceManager.getLong("TR_WATER_RANCH_KEY", 0));
			stopGame();
			activity = start(deviceId + "-b");
		}
	}

	@Test
	public void visitAFriendFromTheirProfile() throws Exception {
		String first = firstPlayerSavesThenSecondPlays();
		friends.findViewById(R.id.search).performClick();
		type(friends, R.id.searchText, firstId);
		friends.findViewById(R.id.searchBtn).performClick();
		run(500);
		// The search result row's button is followed by an alert; after its OK, the first player
		// is row 0 of the friends list.
		row(R.id.searchFriendListView, 0).findViewById(R.id.removebtn).performClick();
		run(500);
		click(R.id.OkButton);
		row(R.id.friendslist, 0).performClick();
		run(1000);
		// The first row of that friend's profile holds the button that starts the visit.
		row(R.id.friendProfileListView, 0).findViewById(R.id.removebtn).performClick();
		neighbourComesUp();
		assertEquals(first, GameState.sharedState().getNeighborUDID());
		assertTrue(user().getIsNeighbor());
	}

	@Test
	public void restoreBringsBackTheSavedGame() throws Exception {
		openTapFriends(true);
		friends.findViewById(R.id.saveGameBtn).performClick();
		untilDialogSays("Your game has been saved.");
		click(R.id.OkButton);
		friends.findViewById(R.id.closeBtn).performClick();
		run(300);
		// These 25 coins were added after the save, so a restore that reloads the saved game drops
		// them and leaves 500.
		user().updateCoins(KOperationType.kOperationAddCoins, 25);
		menuItem(100, 227);
		click(R.id.aboutbtn);
		click(R.id.about_restore);
		click(R.id.OkButton);
		// The loading screen coming back shows that the restore has begun reloading the ranch.
		until(() -> activity.optionMenuDialog != null);
		GameHost.runUntilRanchIsUp(activity, 30);
		assertNotNull(userLayer().getControlPanel());
		assertEquals(500, user().getCoins());
	}

	@Test
	public void onlyASuperuserLooksUpAndLoadsAnotherPlayersSavedGame() throws Exception {
		assertNull("no superuser button", findTag(TRGameLayer.sharedGameLayer(), 1011));
		// Set before the second device starts, so only that player gets the superuser item (tag
		// 1011).
		System.setProperty(GameServer.SUPERUSERS, deviceId + "-b");
		firstPlayerSavesThenSecondPlays();
		friends.findViewById(R.id.closeBtn).performClick();
		user().updateCoins(KOperationType.kOperationAddCoins, 25);
		menuItem(1011, 1010);
		Dialog lookup = dialog();
		click(R.id.ok);
		untilDialogSays("Please Enter UserKey.");
		click(R.id.OkButton);
		type(lookup, R.id.udideditbox, "nobody");
		lookup.findViewById(R.id.ok).performClick();
		untilDialogSays("Invalid Username. Please try again .");
		click(R.id.OkButton);
		type(lookup, R.id.udideditbox, firstId);
		lookup.findViewById(R.id.ok).performClick();
		until(() -> activity.optionMenuDialog != null);
		GameHost.runUntilRanchIsUp(activity, 30);
		// The first player's saved 500 coins, not the second's 525, and the ranch is loaded as the
		// player's own rather than as a neighbour's.
		assertEquals(500, user().getCoins());
		assertFalse(user().getIsNeighbor());
	}

	@Test
	public void logoutSavesTheGameAndQuits() throws Exception {
		openTapFriends(true);
		friends.findViewById(R.id.change).performClick();
		click(R.id.PasswordLayout_Profile);
		Dialog screen = dialog();
		type(screen, R.id.NewPassField_PassScreen, "secret");
		// "secret" and "secrets" differ, so the screen refuses the change until the confirmation
		// is typed again.
		type(screen, R.id.ConfirmField_PassScreen, "secrets");
		click(R.id.saveBtn_PassScreen);
		assertTrue(dialogText(), dialogText().contains("Please check the passwords"));
		click(R.id.OkButton);
		type(screen, R.id.ConfirmField_PassScreen, "secret");
		screen.findViewById(R.id.saveBtn_PassScreen).performClick();
		run(500);
		assertTrue(dialogText(), dialogText().contains("Profile has been Updated"));
		click(R.id.OkButton);
		assertEquals(View.VISIBLE, friends.findViewById(R.id.loginbtn).getVisibility());
		friends.findViewById(R.id.loginbtn).performClick();
		click(R.id.OkButton);
		// Clears earlier records, so wasKilled can only turn true from this logout.
		ShadowProcess.clearKilledProcesses();
		until(() -> ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
