package com.lordato.tapranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lordato.tapranch.UI.uiobjects.TRUIObject;
import com.lordato.tapranch.backend.sharedpreferences.SharedPreferenceManager;
import com.lordato.tapranch.global.KOperationType;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Placing, feeding, collecting, moving, selling and storing ranch objects, as a player does. The starting
 * ranch has a cow at (20,24) (input box cells 24-31 x 24-27, output box 20-23 x 28-35), an apple tree at
 * (32,24), a hay bale at (44,40) and 2 alfalfa in the barn; cells 36-47 x 28-39 are free.
 */
public class ObjectsTest extends RanchTestBase {
	@Before
	public void leaveTutorial() throws InterruptedException {
		quitTutorial();
	}

	@Test
	public void boughtAnimalDecorationAndFertilizerArePlacedAndCharged() throws Exception {
		buy(R.id.btnAnimal, 0);
		place(36, 28);
		buy(R.id.btnDecoration, 0);
		place(30, 22);
		buy(R.id.btnFertilizer, 0);
		place(26, 20);
		assertEquals(500 - 200 - 30 - 50, user().getCoins());
		assertEquals(10 + 2 + 2, user().getXp());
		assertEquals("2 2 1", sql("SELECT (SELECT count(*) FROM tr_builder) || ' ' || (SELECT count(*) FROM tr_decoration) || ' ' || (SELECT count(*) FROM tr_fertilizer)"));
		assertEquals("36,28", sql("SELECT positionx || ',' || positiony FROM tr_builder WHERE id = 2"));
	}

	@Test
	public void boughtBuildingIsPlacedAtLevelTwo() throws Exception {
		levelTwo();
		buy(R.id.btnBuilding, 0);
		place(36, 28);
		assertEquals(600 - 500, user().getCoins());
		assertEquals("1 36,28", sql("SELECT count(*) || ' ' || positionx || ',' || positiony FROM tr_building"));
	}

	@Test
	public void notEnoughCoinsRefusesTheBuy() throws Exception {
		user().updateCoins(KOperationType.kOperationSubtractCoins, 350);
		Dialog store = buy(R.id.btnAnimal, 0);
		assertTrue(dialogText(), dialogText().contains("You do not have enough coins."));
		assertNull(held());
		click(R.id.OkButton);
		store.findViewById(R.id.btnClose).performClick(); // which also stops the store's icon downloads
		assertFalse(userLayer().isMenuShowing);
	}

	@Test
	public void tappingAnAnimalMakesItHappyOncePerWindow() throws Exception {
		tapGrid(22, 26);
		tapGrid(22, 26);
		assertEquals(2, user().getXp());
		assertTrue(SharedPreferenceManager.getBoolean("RanchObjectHappy1", false));
	}

	@Test
	public void feedingTakesAlfalfaFromTheBarnUntilItIsEmpty() throws Exception {
		tapGrid(26, 25); // the first tap makes the cow happy
		for (int i = 0; i < 3; i++) {
			tapGrid(26, 25);
			run(500);
		}
		assertEquals("2", sql("SELECT count(*) FROM tr_builderinput WHERE bid = 1"));
		assertNull(sql("SELECT count FROM tr_barn WHERE barnitemid = 1"));
		assertEquals(2 + 2, user().getXp());
	}

	@Test
	public void collectingPutsTheMilkInTheBarn() throws Exception {
		tapGrid(21, 30); // the first tap makes the cow happy
		tapGrid(21, 30);
		run(1000);
		assertEquals("1", sql("SELECT count FROM tr_barn WHERE barnitemid = 13"));
		assertEquals("0", sql("SELECT count(*) FROM tr_builderoutput"));
	}

	@Test
	public void movedTreeKeepsItsNewPlaceButNotOneOnTheCow() throws Exception {
		tool(225);
		tapGrid(32, 24);
		place(26, 30);
		assertEquals("32,24", sql("SELECT positionx || ',' || positiony FROM tr_tree"));
		place(38, 30);
		assertEquals("38,30", sql("SELECT positionx || ',' || positiony FROM tr_tree"));
	}

	@Test
	public void soldTreeLeavesTheRanchForItsPrice() throws Exception {
		tool(223);
		tapGrid(33, 25);
		assertTrue(dialogText(), dialogText().contains("for 20 coins"));
		click(R.id.OkButton);
		run(1000);
		assertEquals(520, user().getCoins());
		assertEquals("0", sql("SELECT count(*) FROM tr_tree"));
	}

	@Test
	public void decorationGoesIntoStorage() throws Exception {
		tapGrid(44, 40);
		storageButton();
		run(1000);
		assertEquals("1", sql("SELECT count(*) FROM tr_decoration WHERE inventory = 1"));
		assertEquals(1, user().getRanch().getInventoryCount());
	}

	@Test
	public void makerProductIsChosenInTheSelectionWindow() throws Exception {
		levelTwo();
		buy(R.id.btnMaker, 0);
		place(36, 28);
		CCNode button = uiObject("Cheese Maker").getChild(15).getChild(15);
		CGPoint p = button.convertToWorldSpace(button.getContentSize().width / 2, button.getContentSize().height / 2);
		tapScreen(p.x, CCDirector.sharedDirector().winSize().height - p.y);
		run(500);
		assertTrue(dialogText(), dialogText().contains("Select the product for Cheese Maker"));
		((ViewGroup) dialog().findViewById(R.id.linearLayout1)).getChildAt(0).performClick();
		assertTrue(dialogText(), dialogText().contains("Sell Cheese for 120 coins."));
		click(R.id.button2);
		assertFalse(dialog().isShowing() || CCDirector.sharedDirector().getIsPaused());
		assertEquals("0", sql("SELECT currentoutput FROM tr_builder WHERE id = 2"));
	}

	@Test
	public void helpersCollectAndFeedUntilTheAlfalfaIsUsedUp() throws Exception {
		buy(R.id.storehelperbtn, 0);
		assertEquals("30 3", sql("SELECT automationpts || ' ' || ranchpoints FROM tr_user"));
		menuItem(100, 107);
		((CCMenuItem) uiObject("Cow").getChild(14).getChild(14)).activate();
		run(15000); // with helpers a cow gives milk in 2 s
		assertEquals("1", sql("SELECT automationenabled FROM tr_builder WHERE id = 1"));
		assertEquals("3 0 0", sql("SELECT (SELECT count FROM tr_barn WHERE barnitemid = 13) || ' ' || (SELECT count(*) FROM tr_builderinput) || ' ' || (SELECT count(*) FROM tr_builderoutput)"));
		assertNull(sql("SELECT count FROM tr_barn WHERE barnitemid = 1"));
		assertEquals(30 - 3 - 2, user().getAutomationPts()); // 3 collected and 2 fed
	}

	/** 20 XP make level 2, which pays 100 coins and 1 buck */
	void levelTwo() throws Exception {
		user().updateXPandLevel(20);
		run(500);
		click(R.id.btnok);
	}

	/** The UI object of the ranch object of that name */
	TRUIObject uiObject(String name) {
		for (CCNode child : userLayer().getChildren())
			if (child instanceof TRUIObject && ((TRUIObject) child).getRanchObj().getName().equals(name))
				return (TRUIObject) child;
		return null;
	}

	void tool(int itemTag) throws Exception {
		((CCMenuItem) userLayer().getControlPanel().getChild(222).getChild(itemTag)).activate();
		run(500);
	}

	/** Buys a row of a store (the helpers' store is on the main menu) and waits while the item's art downloads */
	Dialog buy(int storeButton, int row) throws Exception {
		menuItem(100, 227);
		if (storeButton != R.id.storehelperbtn)
			click(R.id.storebtn);
		click(storeButton);
		Dialog store = dialog();
		ListView list = store.findViewById(R.id.myvirtualitemListView);
		View view = list.getAdapter().getView(row, null, list);
		view.findViewById(storeButton == R.id.btnFertilizer ? R.id.btnBuy : R.id.btnNext).performClick();
		for (int i = 0; i < 50 && userLayer().isMenuShowing && !dialogText().contains("enough"); i++)
			run(100);
		return store;
	}

	/** Moves the object in hand with one tap, then puts it down with a tap on it, and lets the queue run */
	void place(int gx, int gy) throws Exception {
		tapGrid(gx, gy);
		tapGrid(gx, gy);
		run(1000);
	}

	/** The "Storage" button of the popup that a tap on a decoration or building opens */
	static void storageButton() {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnStorage).performClick();
	}

	/** The object in hand, drawn above the others */
	TRUIObject held() {
		for (CCNode child : userLayer().getChildren())
			if (child instanceof TRUIObject && child.getZOrder() == 25000)
				return (TRUIObject) child;
		return null;
	}

	/** The first column of the first row of a query on the player's own database file */
	static String sql(String query) {
		String path = "/data/data/com.lordato.tapranch/databases/" + com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey() + "/tapranch.sqlite";
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
				Cursor c = db.rawQuery(query, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}
}
