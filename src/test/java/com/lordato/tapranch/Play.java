/*
 * Runs the ranch as a plain program or as a Robolectric test, printing what the player sees and
 * saving a screenshot. main hands the class to JUnitCore, prints each failure's stack trace and
 * exits 0 or 1 by the result. The test starts the game server, prepares a device, builds
 * RanchActivity and passes it to GameHost.runUntilRanchIsUp with a limit of 60. It then reads the
 * shared GameState user and prints currencies, level, object count and the text of the newest
 * showing dialog. Last, it draws the window into an 800x480 PNG.
 */
package com.lordato.tapranch;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.model.User;
import com.lordato.tapranch.backend.model.ranch.Ranch;
import com.seltalix.server.GameServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command's host: starts the stand-in server, runs RanchActivity until the ranch and its
 * control panel are up, prints what the player sees and writes target/ranch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Play {
	public static void main(String[] args) {
		// JUnitCore honours @RunWith, so Robolectric sets up the Android environment even when the
		// class is started from main.
		Result result = JUnitCore.runClasses(Play.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		// A calling script sees only the exit status: 0 only when every test passed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		GameServer.start();
		GameHost.prepareDevice("play-device");
		RanchActivity activity = Robolectric.buildActivity(RanchActivity.class).setup().get();
		GameHost.runUntilRanchIsUp(activity, 60);
		User user = GameState.sharedState().getCurrentUser();
		Ranch ranch = user.getRanch();
		System.out.println("control panel " + (TRUserLayer.sharedUserLayer().getControlPanel() != null ? "up" : "missing"));
		System.out.println("coins " + user.getCoins() + ", bucks " + user.getRc() + ", level " + user.getLevel() + ", XP " + user.getXp());
		// One count over seven ranch lists; each getter must return a non-null list, or this line
		// throws.
		System.out.println("objects on the ranch: " + (ranch.getRanchCrops().size() + ranch.getRanchTrees().size() + ranch.getRanchAnimals().size()
				+ ranch.getRanchMakers().size() + ranch.getRanchDecorations().size() + ranch.getRanchBuildings().size() + ranch.getRanchFertilizers().size()));
		// The latest dialog may already be dismissed, so isShowing is checked before its text is
		// printed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("dialog:" + texts(dialog.getWindow().getDecorView()));
		View view = activity.getWindow().getDecorView();
		// The decor view is measured and laid out by hand with EXACTLY specs, because an unlaid
		// view draws at zero size; at mdpi one dp is one pixel, so 800x480 matches the @Config
		// qualifier.
		view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 800, 480);
		Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// FileOutputStream does not create the target directory, so it must already exist under
		// the working directory or this throws.
		try (FileOutputStream out = new FileOutputStream("target/ranch.png")) {
			// PNG is lossless, so the quality value of 100 has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Collects, depth first, the text of each visible, non-empty TextView as " [text]"; buttons
	 * are TextViews, so their labels count too. Visibility is tested only on TextViews, so a
	 * hidden group's children are still read. Example: a group holding TextViews "Store" and ""
	 * gives " [Store]".
	 */
	static String texts(View view) {
		if (view instanceof TextView)
			return view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0 ? " [" + ((TextView) view).getText() + "]" : "";
		String all = "";
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all += texts(((ViewGroup) view).getChildAt(i));
		return all;
	}
}
