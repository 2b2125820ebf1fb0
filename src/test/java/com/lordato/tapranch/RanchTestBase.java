package com.lordato.tapranch;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lordato.tapranch.UI.TRGameLayer;
import com.lordato.tapranch.UI.TRSpriteSheetParser;
import com.lordato.tapranch.UI.TRStoragePopup;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.model.User;
import com.lordato.tapranch.global.TRAlertLayer;
import com.lordato.tapranch.global.Settings;
import com.seltalix.server.GameServer;


import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.junit.After;
import org.junit.Before;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the game as a new player (a new device, so a new user key and an empty database folder)
 * on the stand-in server, as the launcher does, and drives it as a player: taps on the GL view,
 * menu items, dialog buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public abstract class RanchTestBase {
	static GameServer server;
	protected RanchActivity activity;
	protected String deviceId;
	private static int devices = 0;

	@Before
	public void startGame() throws Exception {
		if (server == null)
			server = GameServer.start();
		System.setProperty("tapranch.server", server.getBaseUrl());
		deviceId = "device-" + getClass().getSimpleName() + "-" + (++devices);
		activity = start(deviceId);
	}

	protected RanchActivity start(String deviceId) throws InterruptedException {
		GameHost.prepareDevice(deviceId);
		RanchActivity started = Robolectric.buildActivity(RanchActivity.class).setup().get();
		GameHost.runUntilRanchIsUp(started, 30);
		org.junit.Assert.assertNull("the ranch is still loading", started.optionMenuDialog);
		return started;
	}

	/** The same teardown as TRControlPanel.home, so the next test starts a fresh game */
	@After
	public void stopGame() {
		com.lordato.tapranch.backend.dbinterface.DatabaseInterface.isNeighbour = false;
		TRGameLayer.sharedGameLayer().removeAllChildren(true);
		TRGameLayer.sharedGameLayer().setUserLayer(null);
		TRUserLayer.destroy();
		TRGameLayer.destroy();
		TRStoragePopup.getInstance().destroy();
		GameState.sharedState().destroyGameState();
		TRSpriteSheetParser.getInstance().destroy();
	}

	protected User user() {
		return GameState.sharedState().getCurrentUser();
	}

	protected TRUserLayer userLayer() {
		return TRUserLayer.sharedUserLayer();
	}

	protected void run(int millis) throws InterruptedException {
		GameHost.run(millis);
	}

	/**
	 * Opens a screen while the icon server is down: then whether its icons were asked for and then no more, within
	 * a few steps (a step lasts until the game's web requests are done, or a minute)
	 */
	protected boolean iconRequestsStopWhileImagesAreDown(ThrowingRunnable open) throws Throwable {
		server.setImagesDown(true);
		try {
			open.run();
			int failed = -1;
			for (int i = 0; i < 5 && failed != server.getFailedImages(); i++) {
				failed = server.getFailedImages();
				run(50);
			}
			return failed > 0 && failed == server.getFailedImages();
		} finally {
			server.setImagesDown(false);
		}
	}

	/** A tap on the GL view at a grid point, as a finger would do it */
	protected void tapGrid(float gx, float gy) throws InterruptedException {
		CGPoint layer = Settings.convertGridPointToLayerPoint(CGPoint.ccp(gx + .5f, gy + .5f));
		CGPoint world = userLayer().convertToWorldSpace(layer.x, layer.y);
		tapScreen(world.x, CCDirector.sharedDirector().winSize().height - world.y);
	}

	protected void tapScreen(float x, float y) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		View view = activity.mGLSurfaceView;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		run(200);
	}

	/** Activates a menu item of the control panel, as its button would */
	protected void menuItem(int menuTag, int itemTag) throws InterruptedException {
		CCNode menu = findTag(TRGameLayer.sharedGameLayer(), menuTag);
		((CCMenuItem) menu.getChild(itemTag)).activate();
		run(500);
	}

	static CCNode findTag(CCNode node, int tag) {
		if (node.getTag() == tag)
			return node;
		for (CCNode child : node.getChildren() == null ? java.util.Collections.<CCNode>emptyList() : node.getChildren()) {
			CCNode found = findTag(child, tag);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The game layer's alert, if one is up */
	protected CCNode alert() {
		for (CCNode n : TRGameLayer.sharedGameLayer().getChildren())
			if (n instanceof TRAlertLayer)
				return n;
		return null;
	}

	/** The OK button of the alert */
	protected void closeAlert() throws InterruptedException {
		((CCMenuItem) alert().getChildren().get(0).getChildren().get(3).getChildren().get(0)).activate();
		run(1000);
	}

	/** Quits a new player's tutorial as a player does: its close button, then Yes */
	protected void quitTutorial() throws InterruptedException {
		((CCMenuItem) userLayer().getTutorialWindow().getChild(10).getChild(11).getChild(12)).activate();
		run(500);
		click(R.id.OkButton);
	}

	protected Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected String dialogText() {
		Dialog dialog = dialog();
		return dialog == null || !dialog.isShowing() ? "" : Play.texts(dialog.getWindow().getDecorView());
	}

	protected void click(int viewId) throws InterruptedException {
		dialog().findViewById(viewId).performClick();
		run(500);
	}
}
