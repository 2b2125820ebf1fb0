/*
 * Shows a full-screen promotion popup over the game. The constructor inflates the layout once,
 * loads the background bitmap and locks the user layer's controls. Each show call fills in the
 * icon and text, then opens the window on the main thread. The icon is downloaded fresh into a
 * per-user folder, and a spinner fills its slot until the listener swaps in the bitmap. Skip or
 * the link button hides the window; the dismiss listener then frees the icon, refreshes the top
 * panel and posts a delayed message to this class's own Handler, which releases the background.
 */
package com.lordato.tapranch.UI.PanelUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltalix.gapi.modules.gameloader.connectmodel.PromotionModel;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.tapfriends.model.User;
import com.seltalix.gapi.texture.TextureManager;
import com.lordato.tapranch.R;
import com.lordato.tapranch.UI.TRGameLayer;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.util.Util;
import com.tapjoy.TapjoyFeaturedAppObject;

import java.io.File;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGSize;

public class TRPrestitialPopUp implements Handler.Callback {

	/**
	 * Message code the dismiss listener posts to DismissHandler; handleMessage acts only on this
	 * value.
	 */
	private static final int DISMISS = 1;
	private int x = 0;
	private int y = 0;
	/**
	 * Popup size passed to PopupWindow.update on each show. The constructor sets it to the screen
	 * minus 40 pixels each way, and SetPosition can replace it.
	 */
	private int width = 0;
	private int height = 0;
	private ImageView backgroundImageview = null;
	private TextView supportingMessage = null;
	private ImageView prestitialIcon = null;
	private TextView prestitialDescription = null;
	private ImageView checkbox = null;
	private TextView checkboxDescription = null;
	private Button skipButton = null;
	private Button clickhereButton = null;
	private boolean isChecked = false;
	private Bitmap iconBitmap = null;
	/**
	 * Loaded once in the constructor without the cache, and unregistered from TextureManager two
	 * seconds after a dismiss.
	 */
	private Bitmap backgroundBitmap = null;
	/**
	 * Model whose URL the link button opens; both show overloads set it.
	 */
	private PromotionModel promotion = null;
	private TapjoyFeaturedAppObject tjcModel=null;
	private RelativeLayout iconImageLayout = null;
	private Handler DismissHandler = null;
	private Context context = null;
	private PopupWindow popupWindow = null;
	private ProgressBar iconSpinner = null;
	Activity activity = null;
	View view = null;
	Dialog transDialog = null;


	public Integer index_messages = 0;

	/**
	 * Runs when the window is dismissed. It clears both image views, re-enables the two buttons
	 * for the next show, recycles the icon bitmap if one is held, and defers the background
	 * release.
	 */
	PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			prestitialIcon.setImageBitmap(null);
			backgroundImageview.setImageBitmap(null);
			skipButton.setEnabled(true);
			clickhereButton.setEnabled(true);
			if (iconBitmap != null && !iconBitmap.isRecycled()) {
				iconBitmap.recycle();
			}
			iconBitmap = null;
			
			// the background bitmap is released later in handleMessage
			Message msg = new Message();
			msg.what = DISMISS;
			DismissHandler.sendMessageDelayed(msg, 2000);

			// The top panel is refreshed only when the game layer reports that a user layer
			// exists.
			if (TRGameLayer.sharedGameLayer().userLayerExists())
				TRUserLayer.sharedUserLayer().updateTopPanel();

		}
	};

	LayoutInflater layoutInflater;

	/**
	 * The context must be an Activity, because it is cast for the inflater, for the decor view
	 * that anchors the popup and for startActivity. The Handler built at the end binds to the
	 * constructing thread's Looper, so construction needs a thread that has one, such as the main
	 * thread.
	 */
	public TRPrestitialPopUp(Context context) {

		this.context = context;
		activity = (Activity) context;
		layoutInflater = (LayoutInflater) activity
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.prestitial, null);

		backgroundImageview = (ImageView) view
				.findViewById(R.id.prestitialBackgroundImageview);

		skipButton = (Button) view.findViewById(R.id.prestitial_skipButton);
		clickhereButton = (Button) view
				.findViewById(R.id.prestitial_clickhereButton);
		prestitialIcon = (ImageView) view.findViewById(R.id.prestitialIcon);
		supportingMessage = (TextView) view
				.findViewById(R.id.prestitial_message);
		prestitialDescription = (TextView) view
				.findViewById(R.id.prestitialDescription);
		checkboxDescription = (TextView) view
				.findViewById(R.id.prestitial_checkbox_message);
		checkbox = (ImageView) view.findViewById(R.id.prestitialCheckBox);

		iconImageLayout = (RelativeLayout) view
				.findViewById(R.id.prestitialIconBackground);

		checkbox.setOnClickListener(checkBoxListener);

		skipButton.setOnClickListener(skipButtonListener);
		clickhereButton.setOnClickListener(clickhereButtonListener);

		RelativeLayout backGroundLayout = (RelativeLayout) view
				.findViewById(R.id.prestitial_main_layout);

		// Loaded without caching; handleMessage later hands it back through unRegisterBitmap.
		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap(
				"presitialbg.png");
		Drawable d = new BitmapDrawable(backgroundBitmap);

		backGroundLayout.setBackgroundDrawable(d);

		popupWindow = new PopupWindow(view);
		popupWindow.setAnimationStyle(R.style.Animation_Popup);
		CGSize winSize = CGSize.make(Util.screenSize().x, Util.screenSize().y);
		// For an 800 x 480 screen this gives a 760 x 440 popup.
		height = (int) (winSize.getHeight() - 40);
		width = (int) (winSize.getWidth() - 40);

		prestitialIcon.setImageBitmap(null);

		// Game controls are locked as soon as the popup exists; hide re-enables them.
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
		
		popupWindow.setOnDismissListener(onDismissListener);

		DismissHandler = new Handler(this);

	}

	// ////////////order of actions//////////////////
	// 1.set promotion to the class
	// 2.show popup

	public void show(PromotionModel promotionModel) {

		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
		skipButton.setEnabled(true);
		clickhereButton.setEnabled(true);

		promotion = promotionModel;
		isChecked = false;

		// The icon download starts before the window opens, and the spinner covers the slot until
		// the listener fills it.
		setIcononPerstitial(promotionModel.getPromotionThumbnailURL());

		prestitialDescription.setText(promotionModel.getPromotionText());

		// A PopupWindow must be shown from the UI thread, so showing is posted to the main looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {

				TRUserLayer.sharedUserLayer().setEnableUserControls(false);
				TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
				popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER_VERTICAL, 0, 0);

				// Calling update after showing moves the window to the origin and resizes it to
				// width x height.
				popupWindow.update(0, 0, width, height);

			}
		});

	}
	/**
	 * Variant for a featured-app offer. It writes the offer's redirect URL and store ID into the
	 * given PromotionModel, so the link button opens the offer. The description is built from the
	 * offer fields instead of the model text: amount 50 and name N read "Get 50 <cost>  Bucks when
	 * you install and run N ". Unlike the other overload, it locks controls only inside the posted
	 * runnable, and it centers horizontally.
	 */
	public void show(TapjoyFeaturedAppObject tjcModel,PromotionModel promotionModel){
		skipButton.setEnabled(true);
		clickhereButton.setEnabled(true);

		promotion = promotionModel;
		promotion.setPromotionURL(tjcModel.redirectURL);
		promotion.setPromotionID(tjcModel.storeID);
		isChecked = false;

		setIcononPerstitial(tjcModel.iconURL);

		int amount = tjcModel.amount;
		String cost = tjcModel.cost;
		String name = tjcModel.name;
		prestitialDescription.setText("Get "+amount+" "+cost+"  Bucks when you install and run "+name+" ");
		
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {

				TRUserLayer.sharedUserLayer().setEnableUserControls(false);
				TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
				popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL, 0, 0);

				popupWindow.update(0, 0, width, height);

			}
		});

	}

	/**
	 * False when no window exists or when it is closed.
	 */
	public boolean isShowing() {

		if (popupWindow != null && popupWindow.isShowing())
			return true;

		return false;

	}

	/**
	 * Game controls are re-enabled before the dismiss, and the dismiss listener then runs its
	 * cleanup.
	 */
	public void hide() {

		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
		popupWindow.dismiss();
	}

	public void onDestroy() {
		iconImageLayout = null;
		iconSpinner = null;
	}

	/**
	 * The stored width and height replace the screen-minus-40 size in the next show's update call.
	 */
	public void SetPosition(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public OnClickListener skipButtonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			hide();

		}
	};

	public OnClickListener checkBoxListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	/**
	 * Both buttons are disabled and the popup hidden before the promotion URL opens in whatever
	 * app handles ACTION_VIEW. Any exception is swallowed, for example a null URL or no matching
	 * activity, which leaves the popup closed with nothing opened.
	 */
	public OnClickListener clickhereButtonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			skipButton.setEnabled(false);
			clickhereButton.setEnabled(false);
			hide();

			try {
				String composeedURL=promotion.getPromotionURL();
				Log.i("AHOO",composeedURL);
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(composeedURL));
				Activity acc = (Activity) context;
				acc.startActivity(intent);
			} catch (Exception e) {

			}

		}
	};

	/**
	 * Each call puts a fresh spinner in the icon slot. It then deletes the previous promotion.png
	 * from the user's folder under /data/data/<package>/<userKey>/downloads/promotion/ and asks
	 * IconLoader to fetch the new URL into that same file name.
	 */
	public void setIcononPerstitial(String url) {

		// Removing the old spinner keeps repeated shows from stacking progress bars in the layout.
		if (iconSpinner != null) {
			iconImageLayout.removeView(iconSpinner);
		}
		iconSpinner = new ProgressBar(context);
		ViewGroup.LayoutParams spinnerParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		iconSpinner.setLayoutParams(spinnerParams);
		iconSpinner.setPadding(5, 5, 5, 5);
		iconSpinner.setVisibility(View.VISIBLE);
		iconSpinner.setId(2);
		iconImageLayout.addView(iconSpinner);

		IconLoader iconLoader = IconLoader.getInstance(1, 2);
		String dirPath = "/data/data/"
				+ CCDirector.sharedDirector().theApp.getPackageName() + "/"
				+  User.getSharedUser().getUserKey() + "/downloads"
				+ "/promotion/";
		// drop any previously downloaded promotion icon
		File tmpFile = new File(dirPath + "promotion.png");
		if (tmpFile.exists()) {
			tmpFile.delete();
		}

		WebDownloadRequest request = new WebDownloadRequest(url, null, dirPath,
				"promotion.png");
		iconLoader.fetchIcon(request, new PerstitalIconListner());

	}

	/**
	 * Download callback. On success with a non-null bitmap it hides the spinner and shows the
	 * icon. On error or a null bitmap it only logs, so the spinner stays visible.
	 */
	private final class PerstitalIconListner implements IconListener {
		@Override
		public void onSuccess(WebDownloadRequest request, Bitmap bitmap) {

			if (null != bitmap) {
				
				iconSpinner.setVisibility(View.GONE);

				prestitialIcon.setImageBitmap(bitmap);
				prestitialIcon.postInvalidate();
	
				Log.i("tjc","Image found");

			}
		}

		@Override
		public void onError(WebDownloadRequest request) {

			Log.i("tjc","Image not found");
		}

	}

	/**
	 * Callback for DismissHandler: a DISMISS message unregisters the background bitmap and drops
	 * the reference. Returning false lets the Handler's own handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == DISMISS) {
			TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
			backgroundBitmap = null;
		}
		return false;
	}

}
