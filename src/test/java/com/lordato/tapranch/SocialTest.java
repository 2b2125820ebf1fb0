/*
 * Tests for the friends screen, opened from the main menu's neighbor button after the tutorial is
 * quit. openTapFriends stores the dialog in the friends field, and every other helper reads views
 * from it, so it must run first. List rows are built straight from each list's adapter, and text
 * is put into fields with setText, followed by a button press and a wait. Together the tests cover
 * nickname rules, searching for, adding, viewing and removing a friend, changing the status, and
 * input or server failures that must leave the player's key, coins and mode unchanged.
 */
package com.lordato.tapranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lordato.tapranch.global.KOperationType;
import com.seltalix.gapi.tapfriends.model.User;

import org.junit.Test;

/** TapFriends: the friends list, search, add, profile, remove, nickname and status (jobs 41, 42) */
public class SocialTest extends RanchTestBase {
	/**
	 * Set by openTapFriends and read by every view lookup below; it stays null until then.
	 */
	Dialog friends;

	/** Quits the tutorial (its close button, then Yes) and opens TapFriends from the main menu */
	private void openTapFriends() throws InterruptedException {
		quitTutorial();
		menuItem(100, 227);
		click(R.id.neighborbtn);
		run(500);
		friends = dialog();
	}

	/**
	 * Builds the row with no recycled view, exactly as the list would bind it, so rows that are
	 * not laid out can still be checked.
	 */
	private View row(int listId, int position) {
		ListView list = (ListView) friends.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Counts the adapter's items, not the laid-out children, so the count does not depend on the
	 * screen size.
	 */
	private int rows(int listId) {
		return ((ListView) friends.findViewById(listId)).getAdapter().getCount();
	}

	/**
	 * Sets the text directly; no key events are sent.
	 */
	private void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	/** Types a nickname on the nickname screen and sends it; returns what the game answers */
	private String sendNickname(String name) throws InterruptedException {
		type(friends, R.id.nicknameField, name);
		friends.findViewById(R.id.updateButton).performClick();
		// Waits a full second because the answer comes from the server.
		run(1000);
		return dialogText();
	}

	private void search(String value) throws InterruptedException {
		type(friends, R.id.searchText, value);
		friends.findViewById(R.id.searchBtn).performClick();
		run(500);
	}

	@Test
	public void searchAddOpenAndRemoveAFriendAfterARefusedNickname() throws Exception {
		// The first player's id is saved before switching devices; it then serves as a taken
		// nickname and as the search term.
		String other = User.getSharedUser().getUserId();
		activity.finish();
		stopGame();
		// A second device id makes the game create a second player, so there are two players that
		// can befriend each other.
		activity = start(deviceId + "-b");
		openTapFriends();
		assertFalse(userLayer().controlEnabled); // the ranch is off under TapFriends
		assertEquals(0, rows(R.id.friendslist));
		friends.findViewById(R.id.change).performClick(); // a taken nickname is refused; X brings the friends screen back
		click(R.id.NameLayout_Profile);
		// Sending the first player's id as the nickname must be refused as taken.
		String answer = sendNickname(other);
		assertTrue(answer, answer.contains("taken"));
		click(R.id.OkButton);
		friends.findViewById(R.id.cross_menu_tapfriend).performClick();
		run(500);
		friends.findViewById(R.id.search).performClick();
		search(other);
		// On a search result, the button with id removebtn adds the player as a friend.
		row(R.id.searchFriendListView, 0).findViewById(R.id.removebtn).performClick();
		run(500);
		assertTrue(dialogText(), dialogText().contains("Friend has been added successfully."));
		click(R.id.OkButton);
		assertTrue(Play.texts(row(R.id.friendslist, 0)).contains(other));
		// Tapping the friend opens their profile, whose texts must include the game name.
		row(R.id.friendslist, 0).performClick();
		run(1000);
		assertTrue(Play.texts(friends.getWindow().getDecorView()).contains("TapRanch"));
		friends.findViewById(R.id.backBtn).performClick();
		// The same button id on a friend row removes the friend after Ok; the wait lets the server
		// reply and the list refresh.
		row(R.id.friendslist, 0).findViewById(R.id.removebtn).performClick();
		click(R.id.OkButton);
		run(1500);
		assertEquals(0, rows(R.id.friendslist));
		friends.findViewById(R.id.closeBtn).performClick();
		run(500);
		assertFalse(friends.isShowing());
		// Closing the friends screen must give the ranch its controls back.
		assertTrue(userLayer().controlEnabled);
	}

	@Test
	public void changeNicknameAndStatus() throws Exception {
		openTapFriends();
		friends.findViewById(R.id.change).performClick();
		click(R.id.NameLayout_Profile);
		String answer = sendNickname(""); // an empty nickname is not sent
		// No answer about the username means the empty name never reached the server.
		assertFalse(answer, answer.contains("Username"));
		answer = sendNickname("farmer_joe");
		assertTrue(answer, answer.contains("Username has been changed."));
		click(R.id.OkButton);
		friends.findViewById(R.id.cross_menu_tapfriend).performClick();
		run(500);
		// After the nickname screen closes, the new name must show on the friends screen.
		assertTrue(Play.texts(friends.getWindow().getDecorView()).contains("farmer_joe"));
		friends.findViewById(R.id.change).performClick();
		click(R.id.EmailLayout_Profile);
		type(dialog(), R.id.emailField_EmailScreen, "Milking cows");
		click(R.id.saveBtn_EmailScreen);
		assertTrue(dialogText(), dialogText().contains("Status has been Updated"));
		click(R.id.OkButton);
		// The saved status must also be stored on the shared user.
		assertEquals("Milking cows", User.getSharedUser().getMessage());
	}

	@Test
	public void mistakesLeaveEverythingAsItWas() throws Exception {
		openTapFriends();
		friends.findViewById(R.id.search).performClick();
		// Two characters are one fewer than the search accepts, so a warning shows instead.
		search("ab");
		assertTrue(dialogText().contains("at least 3 characters"));
		click(R.id.OkButton);
		// A name that matches nobody leaves the result list empty and shows the empty-list view.
		search("nobody_here");
		assertEquals(0, rows(R.id.searchFriendListView));
		assertEquals(View.VISIBLE, friends.findViewById(R.id.emptyfriendList).getVisibility());
		friends.findViewById(R.id.backBtn).performClick();
		run(1000); // the screen's buttons wait 2 s after the search button
		// The user key is kept so that a failed visit can be shown not to have switched players.
		String key = User.getSharedUser().getUserKey();
		friends.findViewById(R.id.neighborbtn).performClick(); // nobody else has posted a game
		// Polls up to 100 times at 100 ms, because the load fails only after the server answers.
		for (int i = 0; i < 100 && !dialogText().contains("Unable"); i++)
			run(100);
		assertTrue(dialogText(), dialogText().contains("Unable to load the neighbor's ranch"));
		click(R.id.OkButton);
		assertNull(activity.optionMenuDialog);
		assertEquals(key, User.getSharedUser().getUserKey());
		assertFalse(user().getIsNeighbor());
		// 25 coins are added to the 500 a new player starts with, giving the 525 checked once
		// restore has failed.
		user().updateCoins(KOperationType.kOperationAddCoins, 25);
		menuItem(100, 227);
		click(R.id.aboutbtn);
		click(R.id.about_restore); // nothing was saved on the server
		click(R.id.OkButton);
		run(1500);
		assertNull(activity.optionMenuDialog);
		// The failed restore leaves the coins at 500 + 25 = 525.
		assertEquals(525, user().getCoins());
	}
}
