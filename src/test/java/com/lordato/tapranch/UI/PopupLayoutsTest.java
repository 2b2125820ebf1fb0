/*
 * Each popup is opened directly with its own show call, the player is marked as past the tutorial,
 * and the listed views are checked in the top dialog. assertShown waits 500 ms first and names the
 * missing view's resource entry on failure.
 */
package com.lordato.tapranch.UI;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lordato.tapranch.R;
import com.lordato.tapranch.RanchTestBase;
import com.lordato.tapranch.UI.BarnUI.TRBarnPopUp;
import com.lordato.tapranch.UI.PanelUI.TRMenuPopup;
import com.lordato.tapranch.backend.GameState.GameState;

import org.junit.Test;

/** On the running ranch the menu, store, barn and daily-spin popups open with their layouts' views. */
public class PopupLayoutsTest extends RanchTestBase {
	@Test
	public void menuStoreBarnAndDailySpinOpenWithTheirViews() throws Exception {
		// Setting this flag makes the popups open as they would for a player past the tutorial.
		GameState.sharedState().isTutorialDone = true; // a player past the tutorial
		new TRMenuPopup().show();
		assertShown(R.id.waterbtn, R.id.storebtn, R.id.cross_menu);
		click(R.id.storebtn);
		assertShown(R.id.btnSeed, R.id.btnFertilizer, R.id.btnClose);
		new TRBarnPopUp().show();
		assertShown(R.id.BarnTabBtn, R.id.InventoryTabBtn, R.id.virtualItemsListView);
		new TRDailySpinPopUp().show(1);
		assertShown(R.id.day1btn, R.id.jackpotbtn, R.id.spinbutton);
	}

	private void assertShown(int... ids) throws InterruptedException {
		run(500);
		for (int id : ids) {
			View v = dialog().findViewById(id);
			// A view must exist and be shown; the failure message is its resource entry name.
			assertTrue(getResources(id), v != null && v.isShown());
		}
	}

	private String getResources(int id) {
		return activity.getResources().getResourceEntryName(id);
	}
}
