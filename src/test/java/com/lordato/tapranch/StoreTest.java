/*
 * The tutorial is skipped before each test, then the store is opened from the main menu and one of
 * its tabs. Item rows are bound through the list adapter, and buy presses a row's btnNext and
 * waits out any art download. The tests check that the store pauses the cocos2d director while
 * open, that items above the player's level are locked, and which tool a purchase picks. They also
 * check that helper points are charged at once, refused without bucks, and that land grows one
 * size at a time.
 */
package com.lordato.tapranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.lordato.tapranch.global.KOperationType;
import com.lordato.tapranch.global.TRToolType;

import org.cocos2d.nodes.CCDirector;
import org.junit.Before;
import org.junit.Test;

public class StoreTest extends RanchTestBase {
	@Before
	public void skipTutorial() throws Exception {
		quitTutorial();
	}

	/** Store button (menu 100, item 227), the main menu's Store, then a store tab */
	void openStore(int tab) throws Exception {
		menuItem(100, 227);
		click(R.id.storebtn);
		click(tab);
	}

	/** A row of the store's item list, as the list would bind it */
	View row(int pos) {
		// Reads the latest dialog, so the store must be the top dialog when this is called.
		ListView list = (ListView) dialog().findViewById(R.id.myvirtualitemListView);
		return list.getAdapter().getView(pos, null, list);
	}

	void buy(int pos) throws Exception {
		row(pos).findViewById(R.id.btnNext).performClick();
		run(500);
		// Polls up to 50 times at 200 ms while a download dialog is showing.
		for (int i = 0; i < 50 && dialogText().contains("Downloading item"); i++)
			run(200); // a server item's art comes first
	}

	@Test
	public void browsesTheStoreAndAnItemsInfo() throws Exception {
		openStore(R.id.btnSeed);
		// While the store is open the director is paused; closing it must resume the director.
		assertTrue(CCDirector.sharedDirector().getIsPaused());
		assertEquals(3, ((ListView) dialog().findViewById(R.id.myvirtualitemListView)).getAdapter().getCount());
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.btnNext).getVisibility());
		View clover = row(2); // level 2
		// An item above the player's level 1 hides its buy button and shows a lock instead.
		assertEquals(View.INVISIBLE, clover.findViewById(R.id.btnNext).getVisibility());
		assertEquals(View.VISIBLE, clover.findViewById(R.id.lockImage).getVisibility());
		click(R.id.btnBack);
		click(R.id.btnAnimal);
		Dialog store = dialog();
		row(0).findViewById(R.id.imgBtnInfo).performClick();
		run(500);
		assertTrue(dialogText(), dialogText().contains("Cow") && dialogText().contains("Milk"));
		click(R.id.btnClose);
		// Closed through the kept reference, because the info dialog had been on top.
		store.findViewById(R.id.btnClose).performClick();
		run(500);
		assertFalse(store.isShowing());
		assertFalse(userLayer().isMenuShowing);
		assertFalse(CCDirector.sharedDirector().getIsPaused());
	}

	@Test
	public void itemIconsThatFailToLoadAreNotAskedForForever() throws Throwable {
		// The base helper is given the step that opens the seed tab, so the icons it asks for can
		// be counted.
		assertTrue(iconRequestsStopWhileImagesAreDown(() -> openStore(R.id.btnSeed)));
	}

	@Test
	public void buyingPicksTheItemsToolAndChargesHelpersAtOnce() throws Exception {
		openStore(R.id.btnSeed);
		buy(1); // strawberry
		assertEquals(TRToolType.TR_SEED_TOOL, userLayer().getCurrentToolType());
		// Buying the strawberry selects the seed tool with store id 3 and closes the menu.
		assertEquals(3, userLayer().currenSelectedUIObjStoreId);
		assertFalse(userLayer().isMenuShowing);
		openStore(R.id.btnDecoration);
		buy(0); // hay bale
		// A decoration purchase selects the animal maker tool; no coins are taken until it is
		// placed.
		assertEquals(TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL, userLayer().getCurrentToolType());
		assertEquals(500, user().getCoins()); // charged when placed
		menuItem(100, 227);
		click(R.id.storehelperbtn);
		assertTrue(dialogText(), dialogText().contains("[Helpers]"));
		buy(1); // 60 helper points for 5 bucks
		// The helper points are added at once: 10 + 60 = 70, and the 5 bucks drop to 0.
		assertEquals(70, user().getAutomationPts());
		assertEquals(0, user().getRc());
		menuItem(100, 227);
		click(R.id.storehelperbtn);
		buy(1);
		// With 0 bucks the second purchase is refused and the points stay at 70.
		assertTrue(dialogText(), dialogText().contains("You do not have enough bucks."));
		assertEquals(70, user().getAutomationPts());
	}

	@Test
	public void expandsTheLandOneSizeAtATime() throws Exception {
		user().updateXPandLevel(60); // level 3: 750 coins
		run(500);
		// Closes the level-up popup that the XP gain opened.
		click(R.id.btnok);
		user().updateCoins(KOperationType.kOperationAddCoins, 1500);
		menuItem(100, 227);
		click(R.id.expandbtn);
		// Row 1 of the expansion list is locked at level 3.
		assertEquals(View.INVISIBLE, row(1).findViewById(R.id.btnNext).getVisibility()); // 18 x 18 needs level 6
		buy(0);
		assertTrue(dialogText(), dialogText().contains("expanded to 16X16"));
		// The player's grid size and the layer's grid width must both change to 64.
		assertEquals(64, user().getGridSize());
		assertEquals(64, userLayer().gridSize.width);
		assertEquals(250, user().getCoins());
		// The expansion adds 20 XP, taking it from 60 to 80.
		assertEquals(80, user().getXp());
		click(R.id.OkButton);
		menuItem(100, 227);
		click(R.id.expandbtn);
		// Once the first size has been bought, only one row is left in the list.
		assertEquals(1, ((ListView) dialog().findViewById(R.id.myvirtualitemListView)).getAdapter().getCount());
	}
}
