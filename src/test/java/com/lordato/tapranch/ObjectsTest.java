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

import com.lordato.tapranch.UI.uiobjects.TRFlowerGarden;
import com.lordato.tapranch.UI.uiobjects.TRGreenHouse;
import com.lordato.tapranch.UI.uiobjects.TRUIObject;
import com.lordato.tapranch.backend.model.TimeCounter;
import com.lordato.tapranch.backend.model.ranch.RanchCrop;
import com.lordato.tapranch.backend.model.ranch.RanchGreenhouse;
import com.lordato.tapranch.backend.model.ranch.RanchObject;
import com.lordato.tapranch.backend.sharedpreferences.SharedPreferenceManager;
import com.lordato.tapranch.global.KOperationType;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.TRPoint;
import com.lordato.tapranch.global.TRToolType;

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

	/**
	 * The animals and makers fed and collected by taps: store button and row, place (clear of the product and
	 * heart buttons drawn over the cells behind an object, and of the control panel), the product's barn id, where
	 * to tap for it and where to feed, relative to the place; a box of a combined set feeds the whole set.
	 */
	static final int[][] FED = {
			{ R.id.btnAnimal, 2, 0, 0, 44, 1, 5, 7, 5 }, // chicken coop
			{ R.id.btnAnimal, 3, 13, 0, 17, 5, 1, 1, 1 }, // rabbit
			{ R.id.btnMaker, 1, 32, 0, 18, 6, 1, 1, 5 }, // wool factory
			{ R.id.btnMaker, 2, 41, 0, 46, 2, 1, 1, 6 }, // dutch mill
			{ R.id.btnMaker, 3, 50, 0, 19, 6, 2, 2, 2 }, // winery
			{ R.id.btnMaker, 4, 13, 8, 20, 5, 1, 1, 5 }, // jam factory
			{ R.id.btnMaker, 5, 0, 9, 61, 1, 5, 6, 1 }, // popcorn maker
			{ R.id.btnMaker, 6, 29, 9, 49, 6, 1, 1, 6, 6, 6 }, // pie maker
			{ R.id.btnMaker, 8, 44, 9, 47, 6, 1, 3, 1, 1, 4, 1, 6 }, // bread maker
			{ R.id.btnMaker, 9, 9, 17, 62, 6, 1, 1, 6, 6, 8 }, // smoothie maker
			{ R.id.btnMaker, 10, 45, 18, 79, 6, 1, 1, 5, 1, 9, 1, 1 }, // chocolate maker
			{ R.id.btnMaker, 11, 0, 28, 78, 8, 1, 1, 7 } }; // ranch cafe

	@Test
	public void everyAnimalAndMakerIsBoughtPlacedFedCollectedAndBackAfterARestart() throws Exception {
		richPlayer(30); // no level-up message on the way
		stock(1, 2, 3, 7, 8, 13, 14, 16, 44, 46);
		for (int[] item : FED) {
			buy(item[0], item[1]);
			place(item[2], item[3]);
			TRUIObject object = userLayer().objectAt(TRPoint.tr_trp(item[2], item[3]));
			RanchObject builder = object.getRanchObj();
			assertEquals(builder.getName(), builder.getStoreId() + " " + builder.getType(), sql("SELECT storeid || ' ' || type FROM tr_builder WHERE id = " + builder.getObjectId()));
			if (object.getChild(15) != null) { // the product button
				tapNode(object.getChild(15).getChild(15));
				assertTrue(dialogText(), dialogText().contains("Select the product for " + builder.getName()));
				click(R.id.button1);
			}
			if (builder.getType() == KRanchObjectType.kRanchObjectAnimal) {
				tapGrid(item[2] + item[5], item[3] + item[6]); // happy
			}
			for (int i = 7; i < item.length; i += 2) {
				tapGrid(item[2] + item[i], item[3] + item[i + 1]);
			}
			assertSoon("1", "SELECT count(*) FROM tr_builderprocessor WHERE bid = " + builder.getObjectId());
		}
		later(1800);
		for (int[] item : FED) {
			int id = userLayer().objectAt(TRPoint.tr_trp(item[2], item[3])).getRanchObj().getObjectId();
			assertSoon("1", "SELECT count(*) FROM tr_builderoutput WHERE bid = " + id);
			int before = barn(item[4]);
			tapGrid(item[2] + item[5], item[3] + item[6]);
			assertSoon(String.valueOf(before + 1), "SELECT count FROM tr_barn WHERE barnitemid = " + item[4]);
		}
		restart();
		for (int[] item : FED) {
			assertEquals(sql("SELECT storeid FROM tr_builder WHERE positionx = " + item[2] + " AND positiony = " + item[3]),
					String.valueOf(userLayer().objectAt(TRPoint.tr_trp(item[2], item[3])).getRanchObj().getStoreId()));
		}
	}

	/** Each hive's bees pollinate the nearest grown alfalfa and feed the hive, which makes honey of it */
	@Test
	public void beeHivesPollinateTheAlfalfaAroundThemAndMakeHoney() throws Exception {
		richPlayer(6);
		buy(R.id.btnAnimal, 4); // bee hive
		place(42, 44);
		buy(R.id.btnAnimal, 6); // bee hive tree
		place(22, 44);
		assertSoon("2", "SELECT count(*) FROM tr_builderprocessor");
		assertTrue(Integer.parseInt(sql("SELECT count(*) FROM tr_crop WHERE ispolinated = 1")) >= 2);
		later(600);
		assertSoon("2", "SELECT count(DISTINCT bid) FROM tr_builderoutput WHERE bid > 1"); // not the cow
		for (int x : new int[] { 43, 23 }) {
			tapGrid(x, 45); // happy
			tapGrid(x, 45);
		}
		assertSoon("2", "SELECT count FROM tr_barn WHERE barnitemid = 16");
		restart();
		assertEquals("Bee Hive", userLayer().objectAt(TRPoint.tr_trp(42, 44)).getRanchObj().getName());
		assertEquals("Bee Hive Tree", userLayer().objectAt(TRPoint.tr_trp(22, 44)).getRanchObj().getName());
	}

	/** Skeletons and turkey eggs wait as figures in front of their maker until helpers collect them */
	@Test
	public void skeletonsAndTurkeyEggsWaitAsFiguresUntilHelpersCollectThem() throws Exception {
		richPlayer(5);
		stock(1, 2);
		buy(R.id.btnMaker, 7); // skeleton maker
		place(0, 0);
		tapGrid(1, 6);
		tapGrid(1, 1);
		buy(R.id.btnAnimal, 5); // turkey
		place(0, 14);
		tapGrid(1, 15); // happy
		tapGrid(10, 20);
		assertSoon("2", "SELECT count(*) FROM tr_builderprocessor");
		later(1200);
		assertSoon("2", "SELECT count(*) FROM tr_builderoutput WHERE bid > 1"); // not the cow
		run(1000);
		assertEquals(1, userLayer().skeletonMgrWithName("Skeleton Maker").getChildren().size());
		assertEquals(1, userLayer().skeletonMgrWithName("Turkey").getChildren().size());
		menuItem(100, 107); // helpers
		((CCMenuItem) userLayer().objectAt(TRPoint.tr_trp(0, 0)).getChild(14).getChild(14)).activate();
		((CCMenuItem) userLayer().objectAt(TRPoint.tr_trp(0, 14)).getChild(14).getChild(14)).activate();
		assertSoon("1 1", "SELECT (SELECT count FROM tr_barn WHERE barnitemid = 75) || ' ' || (SELECT count FROM tr_barn WHERE barnitemid = 77)");
		restart();
		assertEquals("Skeleton Maker", userLayer().objectAt(TRPoint.tr_trp(0, 0)).getRanchObj().getName());
		assertEquals("Turkey", userLayer().objectAt(TRPoint.tr_trp(0, 14)).getRanchObj().getName());
	}

	/** Each greenhouse size: its store row and place; strawberries grow in it in half their 300 s */
	@Test
	public void strawberriesArePlantedAndHarvestedInEveryGreenhouse() throws Exception {
		richPlayer(30);
		int[][] greenhouses = { { 3, 43, 0 }, { 4, 30, 0 }, { 5, 17, 0 }, { 6, 0, 0 } };
		for (int[] g : greenhouses) {
			buy(R.id.btnBuilding, g[0]);
			place(g[1], g[2]);
			RanchGreenhouse house = (RanchGreenhouse) userLayer().objectAt(TRPoint.tr_trp(g[1], g[2])).getRanchObj();
			assertEquals(KRanchObjectType.kRanchObjectGreenhouse, house.getType());
			assertEquals("10 " + house.getSize().width * house.getSize().height / 16, sql("SELECT type || ' ' || (SELECT count(*) FROM tr_crop WHERE greenhouseid = id) FROM tr_building WHERE id = " + house.getObjectId()));
			seed(g[1] + 1, g[2] + 1);
			assertEquals(3, cropAt(house, 0, 0).getStoreId());
			assertEquals("3", sql("SELECT storeid FROM tr_crop WHERE greenhouseid = " + house.getObjectId() + " AND positionx = 0 AND positiony = 0"));
		}
		later(150);
		tool(224); // the multi tool
		for (int[] g : greenhouses) {
			int before = barn(3);
			tapGrid(g[1] + 1, g[2] + 1);
			assertSoon(String.valueOf(before + 1), "SELECT count FROM tr_barn WHERE barnitemid = 3");
		}
		seed(1, 1); // the biggest one again
		restart();
		for (int[] g : greenhouses) {
			assertTrue(userLayer().objectAt(TRPoint.tr_trp(g[1], g[2])).getAssociatedUIObject() instanceof TRGreenHouse);
		}
		RanchGreenhouse biggest = (RanchGreenhouse) userLayer().objectAt(TRPoint.tr_trp(0, 0)).getRanchObj();
		assertEquals(24, biggest.getCrops().size());
		assertEquals(3, cropAt(biggest, 0, 0).getStoreId());
	}

	/** Only flowers grow in a flower garden, and no seed is one */
	@Test
	public void theFlowerGardenRefusesStrawberriesAndIsBackAfterARestart() throws Exception {
		richPlayer(3);
		buy(R.id.btnBuilding, 2);
		place(0, 0);
		RanchGreenhouse garden = (RanchGreenhouse) userLayer().objectAt(TRPoint.tr_trp(0, 0)).getRanchObj();
		assertEquals(KRanchObjectType.kRanchObjectGarden, garden.getType());
		assertEquals("18 4", sql("SELECT type || ' ' || (SELECT count(*) FROM tr_crop WHERE greenhouseid = id) FROM tr_building"));
		long coins = user().getCoins();
		seed(1, 1);
		assertEquals(coins, user().getCoins());
		assertEquals(0, cropAt(garden, 0, 0).getStoreId());
		restart();
		assertTrue(userLayer().objectAt(TRPoint.tr_trp(0, 0)).getAssociatedUIObject() instanceof TRFlowerGarden);
		assertEquals(4, ((RanchGreenhouse) userLayer().objectAt(TRPoint.tr_trp(0, 0)).getRanchObj()).getCrops().size());
	}

	/** A sale takes the building's slots with it */
	@Test
	public void aSoldGreenhouseOrFlowerGardenLeavesNoCropsAndIsNotBackAfterARestart() throws Exception {
		richPlayer(4);
		buy(R.id.btnBuilding, 3);
		place(43, 0);
		seed(44, 1);
		buy(R.id.btnBuilding, 2);
		place(30, 0);
		assertEquals("8", sql("SELECT count(*) FROM tr_crop WHERE greenhouseid <> -1"));
		long coins = user().getCoins();
		tool(223);
		tapGrid(44, 1);
		assertTrue(dialogText(), dialogText().contains("for 200 coins"));
		click(R.id.OkButton);
		tapGrid(31, 1);
		assertTrue(dialogText(), dialogText().contains("for 150 coins"));
		click(R.id.OkButton);
		run(1000);
		assertEquals(coins + 350, user().getCoins());
		assertEquals("0", sql("SELECT count(*) FROM tr_crop WHERE greenhouseid <> -1"));
		restart();
		assertNull(userLayer().objectAt(TRPoint.tr_trp(43, 0)));
		assertNull(userLayer().objectAt(TRPoint.tr_trp(30, 0)));
		assertEquals(0, user().getRanch().getRanchBuildings().size());
	}

	/** With the multi tool, an empty slot of a greenhouse opens the seeds; strawberries are bought and sown there */
	void seed(int gx, int gy) throws Exception {
		tapGrid(gx, gy);
		for (int i = 0; i < 50 && dialog().findViewById(R.id.myvirtualitemListView) == null; i++) {
			run(100);
		}
		ListView list = (ListView) dialog().findViewById(R.id.myvirtualitemListView);
		list.getAdapter().getView(1, null, list).findViewById(R.id.btnNext).performClick();
		for (int i = 0; i < 50 && userLayer().getCurrentToolType() != TRToolType.TR_SEED_TOOL; i++) {
			run(100); // the seed's art comes first
		}
		tapGrid(gx, gy);
		run(1000);
	}

	/** The crop of a greenhouse slot */
	static RanchCrop cropAt(RanchGreenhouse house, int x, int y) {
		for (RanchCrop crop : house.getCrops().values()) {
			if (crop.getPosition().x == x && crop.getPosition().y == y) {
				return crop;
			}
		}
		return null;
	}

	/** Lets the game run, 30 s at most, until a query on the player's database gives the expected answer */
	void assertSoon(String expected, String query) throws Exception {
		for (int i = 0; i < 300 && !expected.equals(sql(query)); i++) {
			run(100);
		}
		assertEquals(query, expected, sql(query));
	}

	/** Makes the player reach a level and gives coins enough for what it buys */
	void richPlayer(int level) throws Exception {
		user().updateXPandLevel((int) (10 * level * (level - 1) - user().getXp()));
		run(500);
		click(R.id.btnok);
		user().updateCoins(KOperationType.kOperationAddCoins, 20000);
	}

	/** Puts 5 of each good in the barn */
	void stock(int... barnIds) {
		for (int id : barnIds) {
			if (user().getBarn().get(id) == null) {
				user().getRanch().addBarnCollectedItem(id, 5);
			} else {
				user().getBarn().get(id).setItemCount(5);
			}
		}
	}

	int barn(int barnId) {
		return user().getBarn().get(barnId) == null ? 0 : user().getBarn().get(barnId).getCount();
	}

	/** A tap on the middle of a node drawn on the ranch */
	void tapNode(CCNode node) throws Exception {
		CGPoint p = node.convertToWorldSpace(node.getContentSize().width / 2, node.getContentSize().height / 2);
		tapScreen(p.x, CCDirector.sharedDirector().winSize().height - p.y);
		run(500);
	}

	/** The player leaves the game and starts it again */
	void restart() throws Exception {
		activity.finish();
		stopGame();
		activity = start(deviceId);
	}

	/** Time passes on the device's game clock */
	static void later(long seconds) {
		TimeCounter clock = (TimeCounter) RuntimeEnvironment.getApplication();
		clock.setTime(clock.getTime() + seconds);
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
