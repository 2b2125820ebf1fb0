/*
 * Drives the ranch UI the way a player would, through cocos2d menu tags, grid taps and Android
 * dialogs. Each action is checked against the in-memory ranch from user(), the coins and xp, and
 * the rows of the player's SQLite file read by db. Every test starts outside the tutorial on the
 * starting ranch: three crops including alfalfa at (28,44), an apple tree at (32,24), 500 coins
 * and 5 bucks. later moves the game clock held by the application object, so growth and withering
 * happen without real waiting.
 */
package com.lordato.tapranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.lordato.tapranch.backend.model.TimeCounter;
import com.lordato.tapranch.backend.model.barn.BarnCollectedItem;
import com.lordato.tapranch.backend.model.ranch.RanchCrop;
import com.lordato.tapranch.backend.model.ranch.RanchFertilizer;
import com.lordato.tapranch.backend.model.ranch.RanchTree;
import com.lordato.tapranch.global.KOperationType;
import com.lordato.tapranch.global.TRToolType;
import com.lordato.tapranch.UI.TRGameLayer;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCNode;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 7-11 and 18-21: tools, plots, seeds, harvests, trees, fertilizer, rain, water and revive */
public class FarmingTest extends RanchTestBase {
	@Before
	public void leaveTutorial() throws InterruptedException {
		quitTutorial();
	}

	long db(String sql) {
		// The path is built from the shared user's key on each call. The database is opened
		// read-only and closed in finally even if the query throws.
		String path = "/data/data/com.lordato.tapranch/databases/" + com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey() + "/tapranch.sqlite";
		SQLiteDatabase d = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		try {
			// longForQuery reads the first column of the first row, so every query passed here
			// must return exactly one number.
			return DatabaseUtils.longForQuery(d, sql, null);
		} finally {
			d.close();
		}
	}

	int barn(int id) {
		BarnCollectedItem b = user().getBarn().get(id);
		// Items that were never harvested have no barn entry and count as 0.
		return b == null ? 0 : b.getCount();
	}

	RanchCrop cropAt(int x, int y) {
		// Linear search by exact grid position; it returns null when no crop is there, which
		// whatCostsMoreThanThePlayerHasIsRefused relies on.
		for (RanchCrop c : user().getRanch().getRanchCrops().values())
			if (c.getPosition().x == x && c.getPosition().y == y)
				return c;
		return null;
	}

	RanchTree treeAt(int x, int y) {
		for (RanchTree t : user().getRanch().getRanchTrees().values())
			if (t.getPosition().x == x && t.getPosition().y == y)
				return t;
		return null;
	}

	/** Time passes on the device's game clock */
	void later(long seconds) {
		TimeCounter clock = (TimeCounter) RuntimeEnvironment.getApplication();
		// The application is the game's TimeCounter. Moving its time forward ages crops and trees
		// at once.
		clock.setTime(clock.getTime() + seconds);
	}

	/** The bottom-right toggle, then a tool of its menu */
	void tool(int itemTag) throws InterruptedException {
		menuItem(100, 108);
		run(700);
		// The item tag picks the tool; as choosesATool checks, 223 gives the sell tool, 228 the
		// plow and 224 the multi tool. The 700 ms runs let each menu finish opening.
		menuItem(222, itemTag);
		run(700);
	}

	/** Moves the held object to a grid point, then taps it there to place it; the task queue runs */
	void place(int gx, int gy) throws InterruptedException {
		tapGrid(gx, gy);
		tapGrid(gx, gy);
		run(1000);
	}

	void openStore(int tab) throws InterruptedException {
		menuItem(100, 227);
		click(R.id.storebtn);
		click(tab);
	}

	/** The Buy button of a row of the open store list */
	void buy(int pos) throws InterruptedException {
		ListView list = (ListView) dialog().findViewById(R.id.myvirtualitemListView);
		View row = list.getAdapter().getView(pos, null, list);
		View button = row.findViewById(R.id.btnNext);
		(button != null ? button : row.findViewById(R.id.btnBuy)).performClick();
		run(500);
	}

	/** The texts of the floating labels now on screen */
	String labels(CCNode node) {
		// Walks the node tree depth-first, appending each label's text followed by "|"; for
		// example, labels "A" then "B" give "A|B|".
		String texts = node instanceof org.cocos2d.nodes.CCLabel ? ((org.cocos2d.nodes.CCLabel) node).getString() + "|" : "";
		if (node.getChildren() != null)
			for (CCNode child : node.getChildren())
				texts += labels(child);
		return texts;
	}

	/** Plows a plot at (4, 4) and seeds strawberries (5 minutes to grow) there */
	void strawberriesAt44() throws InterruptedException {
		// The plot costs 15 coins and the strawberry seeds 25, so the player ends with 460 coins
		// and 3 xp.
		tool(228);
		place(4, 4);
		tool(224);
		tapGrid(5, 5);
		buy(1);
		tapGrid(5, 5);
		run(1000);
	}

	/** The main menu (store button), then one of its buttons */
	void mainMenu(int button) throws InterruptedException {
		menuItem(100, 227);
		click(button);
	}

	@Test
	public void choosesATool() throws Exception {
		tool(223);
		assertEquals(TRToolType.TR_SELL_TOOL, userLayer().getCurrentToolType());
		tool(228);
		assertEquals(TRToolType.TR_PLOW_TOOL, userLayer().getCurrentToolType());
		tool(224);
		assertEquals(TRToolType.TR_MULTI_TOOL, userLayer().getCurrentToolType());
	}

	@Test
	public void plowsAPlot() throws Exception {
		tool(228);
		place(4, 4);
		// Plowing costs 15 coins (500 → 485) and gives 1 xp. A storeid of 0 marks a plowed plot
		// that is still empty.
		assertEquals(485, user().getCoins());
		assertEquals(1, user().getXp());
		assertEquals(0, cropAt(4, 4).getStoreId());
		assertEquals(1, db("SELECT count(*) FROM tr_crop WHERE positionx = 4 AND positiony = 4 AND storeid = 0"));
		assertEquals(TRToolType.TR_PLOW_TOOL, userLayer().getCurrentToolType());
	}

	@Test
	public void seedsAPlowedPlotFromTheStoreTheMultiToolOpens() throws Exception {
		tool(228);
		place(4, 4);
		tool(224);
		tapGrid(5, 5); // an empty plot opens the seeds
		buy(1); // Strawberry, 25 coins
		assertEquals(TRToolType.TR_SEED_TOOL, userLayer().getCurrentToolType());
		tapGrid(5, 5);
		run(1000);
		// storeId 3 is the strawberry just bought. The plot placed at (4,4) is tapped at (5,5),
		// which still falls on it.
		assertEquals(3, cropAt(4, 4).getStoreId());
		// 500 - 15 for the plot - 25 for the seeds = 460 coins; xp goes from 1 to 3.
		assertEquals(460, user().getCoins());
		assertEquals(3, user().getXp());
		assertEquals(1, db("SELECT count(*) FROM tr_crop WHERE positionx = 4 AND storeid = 3 AND seedtime > 0"));
	}

	@Test
	public void harvestsAGrownCrop() throws Exception {
		// The tap at (29,45) falls on the crop positioned at (28,44), as the checks below show.
		tapGrid(29, 45);
		run(1000);
		assertEquals(3, barn(1));
		// Harvesting leaves the plot plowed and empty (storeid 0) rather than removing it.
		assertEquals(0, cropAt(28, 44).getStoreId());
		assertEquals(3, db("SELECT count FROM tr_barn WHERE barnitemid = 1"));
		assertEquals(1, db("SELECT count(*) FROM tr_crop WHERE positionx = 28 AND storeid = 0"));
	}

	@Test
	public void harvestsAndPlantsTrees() throws Exception {
		tapGrid(33, 25);
		run(1000);
		assertEquals(1, barn(7));
		// The harvested tree starts growing again from near zero.
		assertTrue(treeAt(32, 24).getGrowthInPercentage() < 1);
		openStore(R.id.btnTree);
		buy(0); // Apple Tree, 60 coins
		place(4, 4);
		// 500 - 60 = 440 coins, and xp ends at 5.
		assertEquals(440, user().getCoins());
		assertEquals(5, user().getXp());
		assertEquals(2, db("SELECT count(*) FROM tr_tree"));
		tapGrid(5, 5); // not grown: only its time left is shown
		run(1000);
		// An unripe tree gives nothing, so item 7 stays at the 1 from the first harvest.
		assertEquals(1, barn(7));
	}

	@Test
	public void fertilizesATree() throws Exception {
		tapGrid(33, 25); // harvest, so the tree grows again
		run(1000);
		openStore(R.id.btnFertilizer);
		buy(0); // Fertilizer, 50 coins, 5 uses of 50%
		place(4, 4);
		assertEquals(450, user().getCoins());
		tapGrid(4, 4);
		assertEquals(TRToolType.TR_FERTILIZER_TOOL, userLayer().getCurrentToolType());
		tapGrid(33, 25);
		run(500);
		// One use adds 50%, taking the freshly harvested tree from under 1% to at least 50%. Uses
		// drop from 5 to 4, both in memory and in tr_fertilizer.
		assertTrue(treeAt(32, 24).getGrowthInPercentage() >= 50);
		RanchFertilizer bag = (RanchFertilizer) user().getRanch().getRanchFertilizers().values().iterator().next();
		assertEquals(4, bag.getUsesLeft());
		assertEquals(4, db("SELECT usesleft FROM tr_fertilizer"));
		// After the fertilizer is used, the tool falls back to the multi tool.
		assertEquals(TRToolType.TR_MULTI_TOOL, userLayer().getCurrentToolType());
	}

	@Test
	public void rainsOnTheRanch() throws Exception {
		strawberriesAt44();
		// The seed time is read before the rain so the rain's effect on it can be compared
		// afterwards.
		long seeded = db("SELECT seedtime FROM tr_crop WHERE positionx = 4");
		openStore(R.id.btnFertilizer);
		buy(1); // Rain, 2 bucks
		assertTrue(userLayer().isRaining());
		run(2000);
		assertEquals(3, user().getRc());
		// Rain makes the crop fully grown, within 1%, by moving its seed time back, and the stored
		// seed time must match the one in memory.
		assertEquals(100, cropAt(4, 4).getGrowthInPercentage(-1), 1);
		assertTrue(db("SELECT seedtime FROM tr_crop WHERE positionx = 4") < seeded);
		assertEquals((long) cropAt(4, 4).getSeedTime(), db("SELECT seedtime FROM tr_crop WHERE positionx = 4"));
		run(5000);
		// After a further 5 s the rain has stopped.
		assertFalse(userLayer().isRaining());
	}

	@Test
	public void watersTheRanch() throws Exception {
		mainMenu(R.id.waterbtn);
		assertEquals(550, user().getCoins());
		assertEquals(5, user().getXp());
		// Watering pays 50 coins (500 → 550) and 5 xp, and shows a floating alert.
		assertTrue(labels(alert()).contains("You earned 50 coins and 5 xp"));
		CCMenuItem store = (CCMenuItem) findTag(TRGameLayer.sharedGameLayer(), 100).getChild(227);
		// The store item stays disabled while the alert shows, and closing the alert enables it
		// again.
		assertFalse(store.getIsEnabled());
		closeAlert();
		assertEquals(null, alert());
		assertTrue(store.getIsEnabled());
	}

	@Test
	public void revivesWitheredCropsAndTrees() throws Exception {
		// 60000 s, well over 16 hours, withers the starting crops and tree.
		later(60000);
		assertTrue(cropAt(28, 44).isSpoiled());
		mainMenu(R.id.revivebtn);
		assertTrue(dialogText(), dialogText().contains("revive 3 crops and 1 trees"));
		click(R.id.OkButton);
		// Reviving costs 1 buck (5 → 4), which is stored as ranchpoints in tr_user.
		assertEquals(4, user().getRc());
		assertFalse(cropAt(28, 44).isSpoiled());
		assertFalse(treeAt(32, 24).isSpoiled());
		assertEquals(100, cropAt(28, 44).getGrowthInPercentage(-1), 1);
		assertEquals(4, db("SELECT ranchpoints FROM tr_user"));
	}

	@Test
	public void whatCostsMoreThanThePlayerHasIsRefused() throws Exception {
		// This leaves 10 coins, below both a 25-coin seed and a 15-coin plot.
		user().updateCoins(KOperationType.kOperationSubtractCoins, 490);
		openStore(R.id.btnSeed);
		buy(1); // Strawberry, 25 coins
		assertTrue(dialogText(), dialogText().contains("You do not have enough coins"));
		click(R.id.OkButton);
		assertEquals(TRToolType.TR_MULTI_TOOL, userLayer().getCurrentToolType());
		tool(228);
		place(4, 4); // a plot costs 15 coins
		assertEquals(TRToolType.TR_MULTI_TOOL, userLayer().getCurrentToolType());
		assertEquals(null, cropAt(4, 4));
		// Both refusals leave the 10 coins untouched and reset the tool to the multi tool.
		assertEquals(10, user().getCoins());
	}

	@Test
	public void aPlotIsNotPlowedOverAnotherObject() throws Exception {
		tool(228);
		place(28, 44); // the alfalfa there
		// Plowing onto the alfalfa is refused, so nothing is charged and there are still 3 crops.
		assertEquals(500, user().getCoins());
		assertEquals(3, user().getRanch().getRanchCrops().size());
	}

	@Test
	public void unripeCropsGiveNothingAndWitheredCropsAndTreesAreClearedEmpty() throws Exception {
		strawberriesAt44();
		tool(224);
		tapGrid(5, 5);
		// Tapping an unripe crop shows its name and time left instead of harvesting it.
		assertTrue(labels(TRGameLayer.sharedGameLayer()), labels(TRGameLayer.sharedGameLayer()).contains("Strawberry: "));
		run(1000);
		assertEquals(3, cropAt(4, 4).getStoreId());
		// 15000 s is far past the 5-minute growth. Tapping the withered strawberries and tree then
		// clears them without adding anything to the barn, and the tree is no longer withered.
		later(15000);
		tapGrid(5, 5);
		tapGrid(33, 25);
		run(1000);
		assertEquals(0, cropAt(4, 4).getStoreId());
		assertEquals(0, barn(3));
		assertEquals(0, barn(7));
		assertFalse(treeAt(32, 24).isSpoiled());
	}

	@Test
	public void fertilizerIsNotSpentOnAGrownTree() throws Exception {
		openStore(R.id.btnFertilizer);
		buy(0);
		place(4, 4);
		tapGrid(4, 4);
		tapGrid(33, 25); // grown
		assertTrue(labels(TRGameLayer.sharedGameLayer()).contains("Apple Tree is already grown"));
		// Tapping a grown tree keeps all 5 uses, and the fertilizer tool stays selected.
		assertEquals(5, user().getRanch().getRanchFertilizers().values().iterator().next().getUsesLeft());
		assertEquals(TRToolType.TR_FERTILIZER_TOOL, userLayer().getCurrentToolType());
	}

	@Test
	public void rainIsRefusedWhileItRains() throws Exception {
		openStore(R.id.btnFertilizer);
		buy(1);
		openStore(R.id.btnFertilizer);
		buy(1);
		// A second rain is refused while the first one lasts, so only 2 bucks are spent (5 → 3).
		assertTrue(dialogText(), dialogText().contains("already raining"));
		click(R.id.OkButton);
		assertEquals(3, user().getRc());
	}

	@Test
	public void theRanchIsWateredOnceEveryTwoHours() throws Exception {
		mainMenu(R.id.waterbtn);
		closeAlert();
		mainMenu(R.id.waterbtn);
		// A second watering right away is refused, and coins stay at 550.
		assertTrue(labels(alert()).contains("once every 2 hours"));
		closeAlert();
		assertEquals(550, user().getCoins());
		// 7200 s, two hours, allows watering again: 550 → 600.
		later(7200);
		mainMenu(R.id.waterbtn);
		assertEquals(600, user().getCoins());
	}

	@Test
	public void reviveNeedsSomethingWitheredAndABuck() throws Exception {
		menuItem(100, 227);
		// Revive is disabled while nothing is withered.
		assertFalse(dialog().findViewById(R.id.revivebtn).isEnabled());
		click(R.id.cross_menu);
		// All 5 bucks are removed, so revive must be refused even after the crops have withered.
		user().updateRanchCoins(KOperationType.kOperationSubtractBucks, 5);
		later(60000);
		mainMenu(R.id.revivebtn);
		assertTrue(dialogText(), dialogText().contains("enough bucks"));
		click(R.id.OkButton);
		assertTrue(cropAt(28, 44).isSpoiled());
	}
}
