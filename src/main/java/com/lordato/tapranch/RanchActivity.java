/*
 * Runs the ranch game from launch to the main screen. onCreate sets up a fullscreen landscape GL
 * view, and onStart builds a cocos2d scene once, shows a splash dialog and posts connect. A
 * successful connect feeds loadGame, which creates the player's database if it is missing, loads
 * the store catalogs, starts the application clock and calls loadRanch; loadRanch downloads ranch
 * items before showGrid adds the game layer. The splash lives in optionMenuDialog and splashView,
 * and changeLoadingText writes to it until hideLoadingScreen clears both. restoreGameState and
 * showNeighbourLoadingScreen reuse tearDown, init and loadRanch to rebuild the scene or hand it to
 * NeighborActivity.
 */
package com.lordato.tapranch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.seltalix.gapi.activity.BaseActivity;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.logger.ExceptionManager;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.core.logger.PhoneStatus;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.gameloader.IConnectHandlerCallback;
import com.seltalix.gapi.modules.gamestate.IGetGameStateCallback;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloader;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloaderListener;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebPostRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.seltalix.gapi.modules.zipunzip.ZipUtil;
import com.seltalix.gapi.texture.TextureManager;
import com.seltalix.gapi.tapfriends.model.User;
import com.lordato.tapranch.UI.TRDialogManager;
import com.lordato.tapranch.UI.TRDialogNotificationListener;
import com.lordato.tapranch.UI.TRGameLayer;
import com.lordato.tapranch.UI.TRSpriteSheetParser;
import com.lordato.tapranch.UI.TRStoragePopup;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;
import com.lordato.tapranch.backend.model.TimeCounter;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.exceptionhandler.TRAExceptionManager;
import com.lordato.tapranch.friends.TapFriendsResourceManger;
import com.lordato.tapranch.global.Constants;
import com.lordato.tapranch.inapp.google.GoogleInAppDataManager;
import com.lordato.tapranch.util.Util;
import com.lordato.tapranch.widgetservice.RemoteWidgetServiceConnection;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Scanner;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCGLSurfaceView;

/**
 * The launcher: connects to the game's server, opens the player's database (a new player's comes
 * from the shipped tapranch.sql), loads the catalogs and the game state, downloads server items and
 * shows the ranch. TRUserLayer adds the control panel and popups once the grid is up.
 */
public class RanchActivity extends BaseActivity {
	/**
	 * Total shown as Y in "Downloading item X of Y". This class only reads it, and resets it to 0
	 * after an error-free batch.
	 */
	public static int downloadCounter = 0;
	public static boolean isGettingBySuper = false;
	/**
	 * Set while the player is on a checkout page. onStop skips saving while it is true, and
	 * onResume clears it.
	 */
	public static boolean googleCheckOut = false;
	/**
	 * When true, gameStatePosted closes the TapFriends spinner and shows the result, then clears
	 * the flag.
	 */
	public static boolean savedFlag = false;
	/**
	 * The application object whose clock has already been started, so loadGame starts it only once
	 * per process.
	 */
	private static TimeCounter startedClock = null;
	CCGLSurfaceView mGLSurfaceView;
	CCScene scene = null;
	public Dialog optionMenuDialog = null;
	private Bitmap loadingBitmap = null;
	View splashView = null;
	/**
	 * One-based index of the item currently downloading. It is reset to 1 on a retry and after a
	 * complete batch.
	 */
	public int currentDownloadCounter = 1;
	/**
	 * Set through setLoggingOff. When true, gameStatePosted quits the process after the post,
	 * whether it succeeded or failed.
	 */
	private boolean loggingOff = false;
	private TapFriendsResourceManger tapFriendResource = null;
	private RemoteWidgetServiceConnection widgetConnection = null;
	/**
	 * Listener for info dialogs where no button needs to do anything.
	 */
	private static final TRDialogNotificationListener NO_ACTION = new TRDialogNotificationListener() {
		public void onOk() {
		}

		public void onDismiss() {
		}

		public void onCancel() {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Global flags for other code: this activity exists, and no neighbour ranch is loaded.
		// onDestroy clears the first.
		Util.isRanchActivityCreated = true;
		Util.isNeighborLoaded = false;
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mGLSurfaceView = new CCGLSurfaceView(this);
		setContentView(mGLSurfaceView);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The ranch is built once per activity; coming back from checkout or the background keeps it.
		if (scene == null) {
			// init attaches the director and sets scene, so a later onStart skips this whole
			// block.
			init();
			showGameLoadingScreen();
			// Posted so the loading screen is up while the connect runs.
			new Handler().post(new Runnable() {
				public void run() {
					connect();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning clears the checkout flag, so the next onStop counts as a real exit again.
		googleCheckOut = false;
		// Restarts the director paused by onPause.
		CCDirector.sharedDirector().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		CCDirector.sharedDirector().onPause();
	}

	/**
	 * Leaving for a checkout page is no exit; otherwise the visit time is saved for the helpers'
	 * background automation.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Before a successful connect there is no response or user yet, so nothing is saved.
		if (!googleCheckOut && GameLoader.getResponseObject() != null && GameState.sharedState().getCurrentUser() != null) {
			saveLastVisitedTime();
			FlurryAgent.onEndSession(this);
		}
	}

	@Override
	protected void onDestroy() {
		Util.isRanchActivityCreated = false;
		if (widgetConnection != null) {
			widgetConnection.safelyDisconnectTheService();
		}
		// Closes a splash still open if the activity ends mid-load.
		hideLoadingScreen();
		super.onDestroy();
	}

	private void init() {
		CCDirector.sharedDirector().attachInView(mGLSurfaceView);
		// Frame interval for 60 frames per second.
		CCDirector.sharedDirector().setAnimationInterval(1.0F / 60.0F);
		scene = CCScene.node_2();
		// A scene still running from an earlier run or a restore is emptied, popped and cleaned
		// up, so the fresh scene starts alone.
		if (CCDirector.sharedDirector().getRunningScene() != null) {
			CCScene cs = CCDirector.sharedDirector().getRunningScene();
			cs.removeAllChildren(true);
			CCDirector.sharedDirector().popScene();
			cs.removeFromParentAndCleanup(true);
		}
		CCDirector.sharedDirector().runWithScene(scene);
	}

	/**
	 * Connects through the gapi engine; the reply names the player and the catalogs.
	 */
	private void connect() {
		// The engine is initialised on every call, including retries, with this game's
		// configuration and in-app manager.
		GapiCoreEngine.initialize(new TRGapiConfiguration(this)).setGoogleInAppDataManager(new GoogleInAppDataManager());
		// Success passes the response to loadGame. Failure turns the byte code into a message and
		// header for offerRetry.
		new GameLoader(new IConnectHandlerCallback() {
			public void onSuccess(ConnectResponse response) {
				loadGame(response);
			}

			public void onFailure(final byte code) {
				offerRetry(com.seltalix.gapi.core.Util.getErrorMessage(code), Util.getErrorHeader(code));
			}
		}).connect();
	}

	/**
	 * Retry connects again from the start; Quit closes the game.
	 */
	private void offerRetry(String message, String header) {
		// Dismissing the dialog does nothing, so the loading screen stays up.
		TRDialogManager.getInstance(this).show(message + Constants.SERVER_RETRY_MSG, header,
				"Retry", "Quit", true, true, new TRDialogNotificationListener() {
					public void onOk() {
						connect();
					}

					public void onDismiss() {
					}

					public void onCancel() {
						finish();
					}
				});
	}

	private void loadGame(ConnectResponse response) {
		try {
			// One database per user key; whether this file exists is what marks a new player.
			File db = new File("/data/data/com.lordato.tapranch/databases/" + User.getSharedUser().getUserKey() + "/tapranch.sqlite");
			if (!db.exists()) {
				createFirstGameState(db);
			}
		} catch (Exception e) {
			Log.e(RanchActivity.class.getName(), e);
			offerRetry("Unable to create your ranch. ", "Error");
			return;
		}
		// Points the database layer at the player's own database, which exists by this step.
		DatabaseInterface.sharedInterface().setDefaultDBPath();
		// The catalogs are loaded once a process; coming home from a neighbour keeps them.
		if (StoreManager.sharedManager().stores.isEmpty()) {
			// The store models are set first, because the barn map and the full store population
			// are built from them.
			StoreManager.sharedManager().stores = GameLoader.getStoreModels();
			StoreManager.sharedManager().populateBarnHashMap();
			StoreManager.sharedManager().populateAllStores();
		}
		// The clock is started once for the application, which lives as long as the process.
		TimeCounter clock = (TimeCounter) getApplicationContext();
		if (clock != startedClock) {
			startedClock = clock;
			clock.start();
		}
		// The clock takes the server's send time, parsed as a long; a non-numeric value would
		// throw NumberFormatException.
		clock.setTime(Long.parseLong(response.getServerResponseSentTime()));
		Util.updateCoinsAndBucks(response.getCurrencyValueForKey("purchasedcoins"), response.getCurrencyValueForKey("purchasedbucks"),
				response.getCurrencyValueForKey("offercoins"), response.getCurrencyValueForKey("offerbucks"),
				response.getCurrencyValueForKey("deductedcoins"), response.getCurrencyValueForKey("deductedbucks"));
		Util.logConnectLogs(response.getServerRequestRecievedTime(), response.getServerResponseSentTime());
		// A new widget connection is made on each load; onDestroy disconnects it.
		widgetConnection = new RemoteWidgetServiceConnection(this);
		widgetConnection.safelyQueryMessage();
		loadRanch();
	}

	private void loadRanch() {
		// Copies the featured quests from the catalogs onto the current user.
		GameState.sharedState().getCurrentUser().setFeatureQuest(StoreManager.sharedManager().getFeaturedQuestArray());
		// Resumes a director that TRAboutUs paused before a restore download.
		CCDirector.sharedDirector().resume();
		// Calling the shared getters recreates a scheduler and action manager after tearDown
		// purged them.
		CCScheduler.sharedScheduler();
		CCActionManager.sharedManager();
		// A return of 1 shows the grid at once. Any other value leaves it to
		// downloadItemsDelegate's downloadStatus, which shows it only when no download failed.
		if (1 == GameState.sharedState().getCurrentUser().getRanch().downloadItems(downloadItemsDelegate)) {
			showGrid();
		}
	}

	/**
	 * A new player's first game state: the schema and starting ranch of assets/tapranch.sql.
	 */
	private void createFirstGameState(File db) throws Exception {
		// Creates the per-user folder that the database file goes into.
		db.getParentFile().mkdirs();
		InputStream in = getAssets().open("tapranch.sql");
		// The \A delimiter makes the whole stream one token. An empty asset makes next() throw,
		// and loadGame handles that like any other failure.
		String sql = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(db, null);
		boolean created = false;
		try {
			// Statements are split on a semicolon followed by a newline. For "A;\nB;\n" this runs
			// "A" and "B;". Pieces that are blank or only whitespace are skipped.
			for (String statement : sql.split(";\n")) {
				if (statement.trim().length() > 0) {
					database.execSQL(statement);
				}
			}
			created = true;
		} finally {
			// The database is always closed. The file is removed if any statement failed, so the
			// next launch sees no database and builds it again.
			database.close();
			if (!created) {
				db.delete();
			}
		}
	}

	public void showGrid() {
		// The padded text replaces the download counter on the splash.
		changeLoadingText("           Loading...");
		TRGameLayer gameLayer = TRGameLayer.sharedGameLayer();
		TRUserLayer userLayer = TRUserLayer.sharedUserLayer();
		gameLayer.setUserLayer(userLayer);
		// Grid objects are set up before the game layer joins the scene.
		userLayer.initializeGridObjects();
		scene.addChild(gameLayer);
	}

	private WebMultiDownloaderListener downloadItemsDelegate = new WebMultiDownloaderListener() {
		public void onStart() {
			// Shows the current index before the first item arrives.
			changeLoadingText("Downloading item " + currentDownloadCounter + " of " + downloadCounter);
		}

		// Retry restarts the count at 1 and asks the ranch to download its items again. Cancel
		// leaves the loading screen as it is.
		public void onError(WebRequest request, byte response) {
			TRDialogManager.getInstance(CCDirector.theApp).show("Fail to Download Resources.", "", "Retry", "Cancel", true, true,
					new TRDialogNotificationListener() {
						public void onOk() {
							currentDownloadCounter = 1;
							GameState.sharedState().getCurrentUser().getRanch().downloadItems(downloadItemsDelegate);
						}

						public void onDismiss() {
						}

						public void onCancel() {
						}
					});
		}

		public void onProgress(int progress) {
		}

		public void onSuccess(WebRequest request, byte[] response) {
			// The index stops at the total, so the text never reads past it, for example "item 6
			// of 5".
			if (currentDownloadCounter < downloadCounter) {
				currentDownloadCounter++;
				changeLoadingText("Downloading item " + currentDownloadCounter + " of " + downloadCounter);
			}
		}

		public void downloadStatus(WebMultiDownloader request, int success, int error) {
			// Only an error-free batch shows the grid and resets both counters. Otherwise
			// onError's dialog is the way forward.
			if (error == 0) {
				showGrid();
				currentDownloadCounter = 1;
				downloadCounter = 0;
			}
		}
	};

	public void changeLoadingText(String txt) {
		// After hideLoadingScreen, splashView is null and the call is ignored.
		if (splashView != null) {
			((TextView) splashView.findViewById(R.id.connectingText)).setText(txt);
		}
	}

	public void showGameLoadingScreen() {
		// The splash is inflated into a transparent dialog; optionMenuDialog and splashView hold
		// it until hideLoadingScreen.
		splashView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.splash, null);
		optionMenuDialog = new Dialog(this, R.style.Transparent);
		optionMenuDialog.setContentView(splashView);
		optionMenuDialog.show();
		// If the background image is missing or unreadable, the error is ignored and the splash
		// shows without it.
		try {
			InputStream is = getAssets().open("loadingscreen.PNG");
			loadingBitmap = BitmapFactory.decodeStream(is);
			is.close();
			((ImageView) splashView.findViewById(R.id.background)).setBackgroundDrawable(new BitmapDrawable(loadingBitmap));
		} catch (Exception e) {
		}
		// A one-shot flag picks the "loading home" text over the fetching text, then it is cleared
		// for the next splash.
		changeLoadingText(getString(Util.isLoadingUserRanch ? R.string.message_loading_home : R.string.messages_fectching_data));
		Util.isLoadingUserRanch = false;
		final ImageView tweenImage = (ImageView) splashView.findViewById(R.id.fanImage);
		tweenImage.setBackgroundResource(R.drawable.fanbladanimation);
		// The animation is started in a post, so it runs once the view is attached to the shown
		// dialog.
		tweenImage.post(new Runnable() {
			public void run() {
				((AnimationDrawable) tweenImage.getBackground()).start();
			}
		});
	}

	public void hideLoadingScreen() {
		if (optionMenuDialog != null) {
			optionMenuDialog.dismiss();
		}
		// Clearing both makes repeat calls and later changeLoadingText calls do nothing.
		optionMenuDialog = null;
		splashView = null;
	}

	public TapFriendsResourceManger getTapFriendResource() {
		// Created on first use and kept for the life of the activity.
		if (tapFriendResource == null) {
			tapFriendResource = new TapFriendsResourceManger();
		}
		return tapFriendResource;
	}

	public void setLoggingOff(boolean loggingOff) {
		this.loggingOff = loggingOff;
	}

	/**
	 * Posts the zipped database to the server as the player's game state. A save from TapFriends
	 * closes its spinner with a message; a logout then quits.
	 */
	public void postGameStateUtility() {
		String dir = "/data/data/com.lordato.tapranch/databases/" + User.getSharedUser().getUserKey();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userkey", User.getSharedUser().getUserKey());
		try {
			// Zips the player's database into the same folder, where it is read back as
			// tapranch.zip.
			ZipUtil.zipSourceFile(dir + "/tapranch.sqlite", dir);
			File zip = new File(dir, "tapranch.zip");
			// The whole zip is read into memory; its length is cast to int for the buffer.
			byte[] data = new byte[(int) zip.length()];
			RandomAccessFile file = new RandomAccessFile(zip, "r");
			file.readFully(data);
			file.close();
			// The zip is only a temporary copy and is removed once read.
			zip.delete();
			// NO_WRAP keeps the Base64 text free of line breaks inside the form value.
			params.put("gamestate", Base64.encodeToString(data, Base64.NO_WRAP));
		} catch (Exception e) {
			Log.e(RanchActivity.class.getName(), e);
		}
		// Both outcomes go to gameStatePosted: a success text, or the library's error message.
		new WebFetcher(new IWebFetcherCallback() {
			public void onSuccess(WebRequest request, byte[] response) {
				gameStatePosted("Your game has been saved.");
			}

			public void onError(WebRequest request, byte error) {
				gameStatePosted(com.seltalix.gapi.core.Util.getErrorMessage(error));
			}

			public void onProgress(int completed) {
			}

			public void onStart() {
			}
		}, new WebPostRequest(GapiCoreEngine.getInstance().getConfiguration().getWebserviceUrl() + "gamestate", params), 0)
				.startFetchingAsynchronously();
	}

	private void gameStatePosted(String message) {
		// A logout quits whatever the result. Otherwise only a TapFriends save gets a visible
		// answer; other posts end silently.
		if (loggingOff) {
			quit();
		} else if (savedFlag) {
			savedFlag = false;
			getTapFriendResource().closTranparentDialog();
			TRDialogManager.getInstance(this).show(message, "", "OK", "", true, false, NO_ACTION);
		}
	}

	/**
	 * Visits a random neighbour (0), a friend or bookmark (1) or a friend by udid (5): gets the
	 * neighbour's game state, loads it as the current user and switches to NeighborActivity.
	 */
	public void showNeighbourLoadingScreen(final int type, String udid) {
		showGameLoadingScreen();
		// A random neighbour (type 0) clears the visited key; the other types store the given
		// udid.
		User.getSharedUser().setCurrentVisitedFriendUserKey(type == 0 ? "" : udid);
		// The neighbour's game state is downloaded to NEIGHBOUR_DB_PATH and loaded from the path
		// the callback returns.
		GapiCoreEngine.getInstance().getGameState(new IGetGameStateCallback() {
			public void onSuccess(String path, String userKey) {
				GameState.sharedState().setNeighborUDID(userKey);
				GameState.sharedState().setNeighborGameType(GapiCoreEngine.getInstance().getConfiguration().getGameName());
				// The neighbour flag is raised before the load, and neighbourNotLoaded lowers it
				// again on any failure.
				DatabaseInterface.isNeighbour = true;
				GameState.sharedState().loadUserWithDBPathAndType(path, type);
				// A null current user means the downloaded state could not be loaded.
				if (GameState.sharedState().getCurrentUser() == null) {
					neighbourNotLoaded();
					return;
				}
				// The game state is kept, because it now holds the neighbour as the current user
				// for NeighborActivity.
				tearDown(false);
				hideLoadingScreen();
				startActivity(new Intent(RanchActivity.this, NeighborActivity.class));
				finish();
			}

			public void onFailure(byte errorCode) {
				neighbourNotLoaded();
			}
		}, 0, 0, Constants.NEIGHBOUR_DB_PATH, type);
	}

	private void neighbourNotLoaded() {
		hideLoadingScreen();
		DatabaseInterface.isNeighbour = false;
		User.getSharedUser().setCurrentVisitedFriendUserKey("");
		// Reloads the player's own user, so the ranch goes on with their data.
		GameState.sharedState().loadDeafultUser();
		TRDialogManager.getInstance(this).show("Unable to load the neighbor's ranch. Please try again later.", "", "OK", "", true, false, NO_ACTION);
	}

	/**
	 * Rebuilds the game from the database that a downloaded game state has just replaced.
	 */
	public void restoreGameState(int type) {
		// The game state is destroyed as well, because the database under it has just been
		// replaced.
		tearDown(true);
		// init makes a new scene, and the old one is cleaned out of the director.
		init();
		showGameLoadingScreen();
		DatabaseInterface.sharedInterface().setDefaultDBPath();
		// loadRanch also resumes the director that was paused before the download.
		loadRanch();
	}

	/**
	 * Tears the scene down as TRControlPanel.home does.
	 */
	private void tearDown(boolean destroyGameState) {
		// Textures are released first. Then the layers are emptied and unlinked before their
		// singletons are destroyed.
		TextureManager.getInstance().unRegisterAllBitmaps();
		TRGameLayer.sharedGameLayer().removeAllChildren(true);
		TRGameLayer.sharedGameLayer().setUserLayer(null);
		TRUserLayer.destroy();
		TRGameLayer.destroy();
		TRStoragePopup.getInstance().destroy();
		if (destroyGameState) {
			GameState.sharedState().destroyGameState();
		}
		TRSpriteSheetParser.getInstance().destroy();
		// The action manager, scheduler and texture cache are each emptied, then purged; loadRanch
		// recreates the first two through their getters.
		CCActionManager.sharedManager().removeAllActions();
		CCActionManager.purgeSharedManager();
		CCScheduler.sharedScheduler().unscheduleAllSelectors();
		CCScheduler.purgeSharedScheduler();
		CCTextureCache.sharedTextureCache().removeAllTextures();
		CCTextureCache.purgeSharedTextureCache();
	}

	private void saveLastVisitedTime() {
		// Mode 0 is a private preferences file. commit writes the server time before returning.
		SharedPreferences.Editor editor = getSharedPreferences("UserDefaults", 0).edit();
		editor.putLong("user_last_visited_time", GameState.sharedState().getServerTime());
		editor.commit();
	}

	private void quit() {
		// The visit time is saved only if a connect had succeeded.
		if (GameLoader.getResponseObject() != null) {
			saveLastVisitedTime();
		}
		// Killing the process ends the game outright, static state included, instead of finishing
		// the activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * The handler has put an uncaught exception into its history when it reports it; the user's
	 * database keeps that history.
	 */
	@Override
	protected ExceptionManager getExceptionManager() {
		return new TRAExceptionManager() {
			@Override
			protected StringBuilder createEmailBody(PhoneStatus phoneStatus) {
				// Runs on every reported crash, before the base class builds the mail body.
				Util.logExceptions();
				return super.createEmailBody(phoneStatus);
			}
		};
	}

	@Override
	public void onBackPressed() {
		// Back never closes the activity directly. Only "Yes" quits, and it ends the whole
		// process.
		TRDialogManager.getInstance(this).show("Are you sure you want to quit? ", "", "Yes", "No", true, true,
				new TRDialogNotificationListener() {
					public void onOk() {
						quit();
					}

					public void onDismiss() {
					}

					public void onCancel() {
					}
				});
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		showLowMemoryDialog = false;
		// A non-cancelable warning; its OK button only closes it.
		new AlertDialog.Builder(this)
				.setMessage("Your device is low on memory, so you may experience unexpected behavior on Tap Ranch. Please close a few other programs that are running in the background to increase available memory.")
				.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
					}
				}).create().show();
	}
}
