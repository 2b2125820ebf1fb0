package com.seltalix.gapi.controller;

import android.content.Intent;

public class GameController {

	/**
	 * Starts the intent from the game's current activity.
	 */
	public static void startActivity(Intent intent) {
		GameContext.sharedGameContext().activity.startActivity(intent);
	}
}
