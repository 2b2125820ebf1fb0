package com.lordato.tapranch.UI.PanelUI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.controller.GameController;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.seltalix.gapi.texture.TextureManager;
import com.lordato.tapranch.R;
import com.lordato.tapranch.RanchActivity;
import com.lordato.tapranch.UI.TRAboutUs;
import com.lordato.tapranch.UI.TRDialogManager;
import com.lordato.tapranch.UI.TRDialogNotificationListener;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.UI.TRgooglePopup;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.global.TRToolType;
import com.lordato.tapranch.util.Util;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.cocos2d.nodes.CCDirector;

public class TRMenuPopup {
	/**
	 * Cleared when the helper panel is dismissed.
	 */
	public static boolean isClicked = false;
	private TranslateAnimation arrowAnimationTutorial;
	private Context context = null;
	private View view = null;
	private LayoutInflater layoutInflater = null;
	private Button buyButton = null;
	private Button aboutButton = null;
	private ListView categoryListView = null;
	private ListView virtualItemListView = null;
	private KRanchObjectType currentKRanchObjectType = null;
	private VirtualItem currentVirtualItem = null;
	TextView titleTextView = null;
	Dialog helperInfoDialog = null;
	Button reviveBtn = null;
	Button expandBtn = null;
	
	/**
	 * Listener used by the web fetcher to notify user in the case new item is
	 * bought, downloaded and added in the game
	 */
	private IWebFetcherCallback buyItemDelegate = new IWebFetcherCallback() {
		LayoutInflater layout = null;
		View transparentView = null;
		private final static int DOWNLOADSTART = 1;
		private final static int DOWNLOADCOMPLETE = 2;

		// The state is 0 before onStart, DOWNLOADSTART while downloading, and DOWNLOADCOMPLETE
		// after onSuccess or onError.
		int downLoadState = 0;
		Dialog transparentDialog = null;
		TextView tv = null;

		/**
		 * Handler for completion of downloading an item from server
		 */
		@Override
		public void onSuccess(WebRequest request, byte[] data) {

			// if download complete then remove the dialog "downloading server
			// items"
			if (transparentDialog != null) {
				// The state is set before cancel() so the back key is consumed while the dialog
				// closes; cancel() also runs onTransparentDialogDissmiss, which releases
				// backGroundBitmap and sets it to null.
				downLoadState = DOWNLOADCOMPLETE;
				transparentDialog.cancel();
			}
			try {
				// Get Directory path
				String directoryPath = Settings.getServerDirectory(Settings
						.getDirectoriesName()[currentKRanchObjectType.value()
						- 1])
						+ currentVirtualItem.getObjectId();
				// The key file is item.key in the item's server directory.
				// Settings.getDirectoriesName() is indexed by value() - 1, so an object type whose
				// value() is 1 uses index 0. Both currentKRanchObjectType and currentVirtualItem
				// must be set before the download ends.
				String keyFile=new String(directoryPath+"/item.key");
				File f=new File(keyFile);
				f.createNewFile();
				FileWriter wr=new FileWriter(f);
				wr.write(currentVirtualItem.getServerZipItem().getKey());
				wr.flush();
				wr.close();
				
			} catch (IOException e) {
				// A failed key write is only logged. The item is still bought and the store menu
				// still closes.
				com.seltalix.gapi.core.logger.Log.e("Key File",
						new RuntimeException("Can not write data on key file.", e));
			}
			// Buy the item
			buyItem();
			// close the store menu
			closeStoreMenu();
		}

		/**
		 * Error handler when downloading an item from server
		 */
		@Override
		public void onError(WebRequest arg0, final byte errorType) {

			// if error then remove the dialog "downloading server items"
			if (transparentDialog != null) {
				downLoadState = DOWNLOADCOMPLETE;
				transparentDialog.dismiss();
			}

			// notify user about the error and ask to retry download
			notification = 2;
			// The retry prompt is posted to the main looper so the dialog is built on the UI
			// thread, whichever thread onError runs on. notification is 2 here and 1 for the
			// revive prompt, and both prompts share notificationListener.
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				public void run() {
					TRDialogManager.getInstance(
							CCDirector.sharedDirector().getActivity()).show(
							com.seltalix.gapi.core.Util
									.getErrorMessage(errorType)
									+ "Would you like to retry?", "Error",
							"No", "Yes", true, true, notificationListener);
				}
			});
		}

		/**
		 * Notify user about starting an item download from server
		 */
		@Override
		public void onStart() {
			
			// Inflate main layout of the dialog
			layout = (LayoutInflater) CCDirector.sharedDirector().getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			transparentView = layout.inflate(R.layout.transparentbackwithspinner, null);
			RelativeLayout backGroundLayout = (RelativeLayout) transparentView
					.findViewById(R.id.linearLayout1);
			// This writes the same backGroundBitmap field the menu uses, so the menu's bitmap
			// reference is replaced while the download dialog is up.
			backGroundBitmap = (Bitmap) TextureManager
					.getInstance().getNonCachedBitmap("alertbgnormal.png");
			BitmapDrawable d = new BitmapDrawable(backGroundBitmap);
			backGroundLayout.setBackgroundDrawable(d);
			tv = (TextView) transparentView.findViewById(R.id.textView1);
			downLoadState = DOWNLOADSTART;
			transparentDialog = new Dialog(CCDirector.sharedDirector().getActivity(),R.style.Transparent);
			// The dismiss listener is registered before show(), so the non-cached bitmap is
			// released whether the dialog is cancelled or dismissed.
			transparentDialog.setOnDismissListener(onTransparentDialogDissmiss);
			tv.setText(R.string.popupmenu_serveritemdownloading);
			transparentDialog.setContentView(transparentView);
			transparentDialog.show();
			transparentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					com.seltalix.gapi.core.logger.Log.i(
							"onkey",
							new StringBuilder(String.valueOf(keyCode)).append(
									" == Onkey").toString());
					// Back is consumed only after the download has succeeded or failed. While the
					// state is DOWNLOADSTART, false is returned, so the dialog's own back handling
					// still runs.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& downLoadState == DOWNLOADCOMPLETE) {
						return true;
					}
					return false;
				}
			});
		}

		@Override
		public void onProgress(int arg0) {
		}
	};
	
	private TextView advertisementText = null;

	

	private int numOfSpoiledCrops;
	private int numOfSpoiledTrees;
	private boolean isRevive;
	
	/**
	 * -1 until a dialog that uses notificationListener has been shown.
	 */
	private int notification = -1;

	
	private DialogInterface.OnDismissListener onTransparentDialogDissmiss = new DialogInterface.OnDismissListener() {

		/**
		 * Dismisses transparent dilaog and release bitmap data
		 */
		public void onDismiss(DialogInterface arg0) {
			// Release bitmap data of background image
			TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
			backGroundBitmap = null;
		}
	};
	

	/**
	 * Releasing remainig objects after closing store menu
	 */
	private DialogInterface.OnDismissListener menuOnDismiss = new DialogInterface.OnDismissListener() {

		public void onDismiss(DialogInterface arg0) {

			// Release bitmap data of background image
			if ((backGroundBitmap != null) && (!backGroundBitmap.isRecycled())) {
				TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
			} else {
				TextureManager.getInstance().unRegisterBitmap(
						helpBackGroundBitmap);
			}
			clearBitmapHash();
			userMessageLayout = null;
			adsAndMsgesBgLayout = null;
			categoryListView = null;
			virtualItemListView = null;
			titleTextView = null;
			aboutButton = null;
			buyButton = null;
			expandBtn = null;
			reviveBtn = null;
			spinbtn = null;
			
			backGroundBitmapHelper = null;
			
			userMessageLayout = null;
			userMessageText = null;
			userMessageBtn = null;
			adsAndMsgesBgLayout = null;
			adsWaitingSpinner = null;
			advertisementText = null;
			arrowAnimationTutorial = null;
		}
	};

	/**
	 * Key listener for the menu
	 */
	private DialogInterface.OnKeyListener menuOnKeyListener = new DialogInterface.OnKeyListener() {

		// Back is consumed while the tutorial runs; otherwise it closes the menu. Volume keys are
		// passed on, and every other key is consumed.
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Prevent tutorial from being stopped in between
				if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
					return true;
				}
				closeStoreMenu();
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				return false;
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				return false;
			}
			return true;
		}
	};

	/**
	 * dialog cancel listener for the menu
	 */
	DialogInterface.OnCancelListener onCancelistener = new DialogInterface.OnCancelListener() {

		// Cancelling the menu dialog marks the menu as no longer showing.
		public void onCancel(DialogInterface dialog) {
			TRUserLayer.sharedUserLayer().isMenuShowing = false;
		}
	};

	
	
	/**
	 * Listener for pointer button
	 */
	View.OnClickListener pntrBtnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			setEnableMenuPanel(false);
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
			closeStoreMenu();
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
			// Only the pointer tool clears isMenuShowing here; the other tool buttons do not.
			TRUserLayer.sharedUserLayer().isMenuShowing = false;
		}
	};

	/**
	 * Event handler for plow tool
	 */
	View.OnClickListener plowBtnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			setEnableMenuPanel(false);
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconPlow.png");
			closeStoreMenu();
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_PLOW_TOOL);
		}
	};

	
	/**
	 * Listener for move button listener
	 * */
	View.OnClickListener moveBtnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			setEnableMenuPanel(false);
			TRUserLayer.sharedUserLayer().getControlPanel().
			changeRightBottomImage("IconMove.png");
			closeStoreMenu();
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MOVE_TOOL);
		}
	};
	
	/**
	 * Event handler for sell tool
	 */
	View.OnClickListener sellBtnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			closeStoreMenu();
			setEnableMenuPanel(false);
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconSell.png");
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_SELL_TOOL);
		}
	};

	/**
	 * Event handler for water tool
	 */
	View.OnClickListener waterBtnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			closeStoreMenu();
			watering();
		}
	};

	/**
	 * Event handler for Store
	 */
	View.OnClickListener storeBtnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
				removeUpArrowAnimationStore();
			}

			// Set menu as disabled
			setEnableMenuPanel(false);
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);

			// These counts are cached when the store opens and feed the revive prompt.
			numOfSpoiledCrops = GameState.sharedState().getCurrentUser()
					.getTotalSpoiledCrops();
			numOfSpoiledTrees = GameState.sharedState().getCurrentUser()
					.getTotalSpoiledTrees();

			showStorePopup();
		}
	};

	
	/**
	 * Event handler for expand button
	 */
	View.OnClickListener expandBtnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
			closeStoreMenu();
		}
	};

	
	/**
	 * Event handler for revive button
	 */
	View.OnClickListener reviveBtnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			closeStoreMenu();

			isRevive = true;

			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);

			// When getRc() is below 1, only the not-enough-bucks dialog is shown and the counts
			// are not read again.
			if (GameState.sharedState().getCurrentUser().getRc() < 1) {
				if (numOfSpoiledCrops != 0 && numOfSpoiledTrees != 0
						|| numOfSpoiledCrops != 0 || numOfSpoiledTrees != 0) {
				}
				TRDialogManager
				.getInstance(CCDirector.sharedDirector().getActivity())
				.show(
						"You don`t have enough bucks",
						"ok",
						"Sorry",
						"", true, false, notificationListener);
			} else {
				// The counts are read again here, so spoilage since the store opened is included.
				numOfSpoiledCrops = GameState.sharedState().getCurrentUser()
						.getTotalSpoiledCrops();
				numOfSpoiledTrees = GameState.sharedState().getCurrentUser()
						.getTotalSpoiledTrees();
				// When both counts are zero, no dialog is shown and notification keeps its old
				// value. The price is always 1 ranch buck. For example, 3 crops and 0 trees gives
				// "Would you like to revive 3 crop(s) for 1 ranch buck?", and 2 crops and 4 trees
				// gives the combined message.
				if (numOfSpoiledCrops != 0 || numOfSpoiledTrees != 0) {
					String message = String
							.format("Would you like to revive %d crops and %d trees for %d %s?",
									numOfSpoiledCrops, numOfSpoiledTrees,
									(short) 1, "ranch buck");
					if (numOfSpoiledTrees == 0) {
						message = String
								.format("Would you like to revive %d crop(s) for %d %s?",
										numOfSpoiledCrops, (short) 1,
										"ranch buck");
					} else if (numOfSpoiledCrops == 0) {
						message = String
								.format("Would you like to revive %d tree(s) for %d %s?",
										numOfSpoiledTrees, (short) 1,
										"ranch buck");
					}
					TRDialogManager
					.getInstance(CCDirector.sharedDirector().getActivity())
					.show(
									message,
									"",
									"OK", "Cancel", true, true, notificationListener);
					notification = 1;
				}
			}
		}
	};

	
	/**
	 * Event handler for helper
	 */
	View.OnClickListener helperBtnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			setEnableMenuPanel(false);
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("storeIconHelper.png");
			closeStoreMenu();
		}
	};

	/**
	 * Event handler for visit neighbor
	 */
	View.OnClickListener neighborBtnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			closeStoreMenu();
			((RanchActivity) CCDirector.sharedDirector().getActivity())
					.getTapFriendResource().init();
		}
	};

	/**
	 * Event hanlder for Buy coins
	 */
	View.OnClickListener coinsBtnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
			new TRgooglePopup("Buy Coins.").show("coin");
			closeStoreMenu();

		}
	};

	View.OnClickListener ranchBucksBtnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
			new TRgooglePopup("Buy Ranch Bucks").show("buck");
			closeStoreMenu();
		}
	};

	
	
	/**
	 * Event handler for help
	 */
	View.OnClickListener helpBtnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			closeStoreMenu();

			context = CCDirector.sharedDirector().getActivity();
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.help, null);
			RelativeLayout backGroundLayout = (RelativeLayout) view.findViewById(R.id.helpMainLayout);
			// This bitmap is released in menuOnDismiss, and only when backGroundBitmap is null or
			// recycled.
			helpBackGroundBitmap = (Bitmap) TextureManager
					.getInstance().getNonCachedBitmap("bgpanel.png");
			BitmapDrawable d = new BitmapDrawable(helpBackGroundBitmap);
			backGroundLayout.setBackgroundDrawable(d);
			WebView webView = (WebView) view.findViewById(R.id.webview);
			ProgressBar pBar =  (ProgressBar) view.findViewById(R.id.progressBar1);
			pBar.setVisibility(View.VISIBLE);
			// The page stays hidden behind the spinner until onPageFinished swaps their
			// visibility.
			webView.setVisibility(View.GONE);
			String url = "http://help-server.example";
			url = url + "/help/ranch_help.html";
            webView.setBackgroundColor(0);
            webView.loadUrl(url);
			webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view,
					int errorCode, String description,
					String failingUrl) {
				// If the page fails to load, pressing OK closes the store menu.
				TRDialogManager.getInstance(CCDirector.theApp).show("Unable to connect server.", "",
						"OK", "", true, false, new TRDialogNotificationListener() {
			
							public void onOk() {
								closeStoreMenu();
							}
							
							public void onDismiss() {
							}
							
							public void onCancel() {
								
							}
						});
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pBar.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				// Check to support email
				if (url.startsWith("mailto:")) {

					// Get recipient`s email address to use in the intent
					String s = url.replaceFirst("mailto:", "").trim();

					// Open default email client
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent
							.putExtra(
									Intent.EXTRA_SUBJECT,
									GameContext
											.sharedGameContext()
											.getFeedBackEmailSubject()
											+ " "
											+ GameContext
													.sharedGameContext()
													.getBuildnumber());
					sendIntent.putExtra(Intent.EXTRA_EMAIL,
							new String[] { s });
					String emailBody = "";
					
					emailBody += Util.getEmailBody();

					sendIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
					// The message/rfc822 type limits the choice of handlers to email apps.
					sendIntent.setType("message/rfc822");
					GameController.startActivity(sendIntent);
				} else {
					webView.loadUrl(url);
				}

				return true;
			}

		});
			Button crossMenu = (Button) view.findViewById(R.id.cross_menu);
			crossMenu.setOnClickListener(crossMenuBtnClickListener);
			setEnableMenuPanel(false); // Disabling menu panel on help click
		    showHelp(); // To display help popup
		}
	};

	/**
	 * Event handler for About
	 */
	View.OnClickListener aboutBtnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Diable menu panel
			setEnableMenuPanel(false);
			closeStoreMenu();
			TRUserLayer.sharedUserLayer().getControlPanel().
			setEnableControlPanel(false);
			TRUserLayer.sharedUserLayer().getTopControlPanel().
			setEnableTopControlPanel(false);
			TRAboutUs about_popup = new TRAboutUs();
			about_popup.show();
		}
	};
	
	/**
	 * Event handler for Cross (Exit) menu button
	 */
	View.OnClickListener crossMenuBtnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Remove the menu panel
			closeStoreMenu();
		}
	};

	
	/**
	 * Releasing resources after help panel is closed
	 */
	DialogInterface.OnDismissListener helperDismissListener = new DialogInterface.OnDismissListener() {

		/**
		 * Release objects after help panel is closed
		 */
		public void onDismiss(DialogInterface dialog) {
			// The helper panel's bitmap is released, and isClicked is cleared so the next click is
			// accepted.
			TextureManager.getInstance().unRegisterBitmap(backGroundBitmapHelper);
			backGroundBitmapHelper = null;
			isClicked = false;
		}
	};


	/**
	 * Event handler for ok or cross button on help screen
	 */
	View.OnClickListener ok_CrossClickListenerForHelperInfo = new View.OnClickListener() {

		public void onClick(View v) {
			// The flag lets only the first click cancel the dialog; a second click would find
			// helperInfoDialog already null. Nothing in this class sets it back to false.
			if (!isClickedOkHelpInfo) {
				isClickedOkHelpInfo = true;
				helperInfoDialog.cancel();
				helperInfoDialog = null;
			}
		}
	};

	/**
	 * Shared by the store menu and the download dialog; whichever one last loaded a bitmap owns
	 * this field.
	 */
	private Bitmap backGroundBitmap = null;
	private Bitmap helpBackGroundBitmap = null;
	public boolean isClickedOkHelpInfo = false;

	private Bitmap backGroundBitmapHelper = null;
	
	private RelativeLayout userMessageLayout = null;
	private TextView userMessageText = null;
	private Button userMessageBtn = null;
	private RelativeLayout adsAndMsgesBgLayout = null;

	private ProgressBar adsWaitingSpinner = null;
	
private Button spinbtn=null;
}
