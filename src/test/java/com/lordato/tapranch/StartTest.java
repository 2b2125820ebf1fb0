/*
 * Checks a new player's starting game (500 coins, level 1, 3 crops, 1 animal and a database file
 * named by the user key), a restart on the same device that keeps the player and saved coins, and
 * the connect error shown when the server cannot be reached.
 */
package com.lordato.tapranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.seltalix.gapi.tapfriends.model.User;

import java.io.File;

import org.junit.Test;

public class StartTest extends RanchTestBase {
	@Test
	public void newPlayerReachesTheRanchWithTheStartingGame() {
		assertNotNull("control panel", userLayer().getControlPanel());
		assertEquals(500, user().getCoins());
		assertEquals(1, user().getLevel());
		assertEquals(3, user().getRanch().getRanchCrops().size());
		assertEquals(1, user().getRanch().getRanchAnimals().size());
		assertTrue(new File("/data/data/com.lordato.tapranch/databases/" + User.getSharedUser().getUserKey() + "/tapranch.sqlite").exists());
	}

	@Test
	public void secondStartFindsTheSamePlayerAndDatabase() throws Exception {
		String key = User.getSharedUser().getUserKey();
		user().updateCoins(com.lordato.tapranch.global.KOperationType.kOperationAddCoins, 25);
		activity.finish();
		stopGame();
		// Restarting on the same device id must find the same key and the saved 500 + 25 = 525
		// coins.
		activity = start(deviceId);
		assertEquals(key, User.getSharedUser().getUserKey());
		assertEquals(525, user().getCoins());
	}

	@Test
	public void unreachableServerShowsTheConnectError() throws Exception {
		stopGame();
		// Port 1 on localhost accepts no connection; the property is set before the activity is
		// built so the game reads it on start.
		System.setProperty("tapranch.server", "http://127.0.0.1:1/");
		GameHost.prepareDevice("offline");
		activity = org.robolectric.Robolectric.buildActivity(RanchActivity.class).setup().get();
		run(2000);
		// The error dialog offers Retry and stays attached as the activity's option menu dialog.
		assertTrue(dialogText(), dialogText().contains("Retry"));
		assertNotNull(activity.optionMenuDialog);
	}
}
