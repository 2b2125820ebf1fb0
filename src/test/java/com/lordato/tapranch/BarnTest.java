/*
 * UI tests of the barn popup, driven through the RanchTestBase helpers. Each test leaves the
 * tutorial, opens the barn from menu item 100/106 and clicks buttons inside its list rows. It then
 * checks coins, the game's SQLite tables and the popup's texts. The hay bale tests first move the
 * starting bale into storage with store.
 */
package com.lordato.tapranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.lordato.tapranch.UI.TRGameLayer;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCNode;
import org.junit.Before;
import org.junit.Test;

/** The barn popup: selling produce, and placing or selling what is in storage. */
public class BarnTest extends RanchTestBase {
	@Before
	public void leaveTutorial() throws InterruptedException {
		quitTutorial();
	}

	@Test
	public void sellingAllAlfalfaEmptiesTheBarn() throws Exception {
		menuItem(100, 106);
		Dialog barn = dialog();
		row(0, R.id.Button01);
		assertTrue(dialogText(), dialogText().contains("Alfalfa"));
		click(R.id.ConfirmSellBtn);
		// The expected 530 is the 500 starting coins plus 2 × 15 for the two alfalfa sold.
		assertEquals(500 + 2 * 15, user().getCoins());
		// Selling everything must leave no barn row to read, rather than a count of 0.
		assertNull(ObjectsTest.sql("SELECT count FROM tr_barn WHERE barnitemid = 1"));
		assertTrue(Play.texts(barn.getWindow().getDecorView()).contains("Barn is empty"));
	}

	@Test
	public void produceIconsThatFailToLoadAreNotAskedForForever() throws Throwable {
		assertTrue(iconRequestsStopWhileImagesAreDown(() -> {
			menuItem(100, 106);
			click(R.id.BarnTabBtn); // the barn opens on the tab it last showed
		}));
	}

	@Test
	public void storedHayBaleIsPlacedAgain() throws Exception {
		store();
		menuItem(100, 106);
		click(R.id.InventoryTabBtn);
		row(0, R.id.inventory_useBtn);
		// The first tap moves the held bale to (38,32) and the second places it there.
		tapGrid(38, 32);
		tapGrid(38, 32);
		run(1000);
		// An inventory value of 0 marks the bale as placed on the ranch again, at the new grid
		// point.
		assertEquals("0 38,32", ObjectsTest.sql("SELECT inventory || ' ' || positionx || ',' || positiony FROM tr_decoration"));
		assertEquals(0, user().getRanch().getInventoryCount());
	}

	@Test
	public void storedHayBaleIsSold() throws Exception {
		store();
		menuItem(100, 106);
		click(R.id.InventoryTabBtn);
		row(0, R.id.inventory_sellBtn);
		click(R.id.ConfirmSellBtn);
		assertEquals(510, user().getCoins());
		assertEquals("0", ObjectsTest.sql("SELECT count(*) FROM tr_decoration"));
		assertTrue(dialogText(), dialogText().contains("Inventory is empty"));
	}

	/** The starting hay bale at (44,40) goes into storage through its storage popup */
	void store() throws Exception {
		// Tapping the bale's grid point opens its popup, and storageButton presses the storage
		// button there. The run lets the move finish.
		tapGrid(44, 40);
		ObjectsTest.storageButton();
		run(1000);
	}

	void row(int position, int button) throws Exception {
		// The row view is built straight from the adapter rather than taken from the screen, so
		// the click works without the list being laid out.
		ListView list = dialog().findViewById(R.id.virtualItemsListView);
		View view = list.getAdapter().getView(position, null, list);
		view.findViewById(button).performClick();
		run(500);
	}
}
