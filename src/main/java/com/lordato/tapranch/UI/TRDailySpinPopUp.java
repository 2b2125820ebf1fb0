/*
 * Shows a daily-spin dialog over the paused game scene, with five day slots drawn from stored
 * "dayN" preference values, a free spin for the current day, and a jackpot spin that costs 25
 * bucks. After construction, show() runs on the main looper: it paints each slot from the
 * preferences, decides which spin is offered and builds the Dialog. A spin click starts a frame
 * animation on the day's button and posts a delayed message to this object's Handler.
 * handleMessage then stops the animation, grants the reward, writes preferences and opens a reward
 * popup. The static isSpinPopupAnyBtnClicked flag lets one button action run until a listener or
 * dismissal clears it, and the dismiss listener resumes the game and drops every view reference.
 */
package com.lordato.tapranch.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.lordato.tapranch.R;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;
import com.lordato.tapranch.backend.model.User;
import com.lordato.tapranch.backend.model.ranch.Ranch;
import com.lordato.tapranch.backend.model.ranch.RanchBuilding;
import com.lordato.tapranch.backend.model.ranch.RanchDecoration;
import com.lordato.tapranch.backend.model.ranch.RanchObject;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.backend.model.store.StoreSpinnerCategory;
import com.lordato.tapranch.backend.model.store.StoreSpinnerItem;
import com.lordato.tapranch.backend.model.virtualitem.SpinnerItem;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.backend.sharedpreferences.SharedPreferenceManager;
import com.lordato.tapranch.global.DailySpinData;
import com.lordato.tapranch.global.KOperationType;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.global.TRPoint;
import com.lordato.tapranch.util.DailySpinUtil;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.nodes.CCDirector;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so the delayed stop messages that the spin animations post come back
 * into handleMessage on the looper of the thread that built handler.
 */
public class TRDailySpinPopUp implements Handler.Callback {

	private Context context = null;
	private LayoutInflater layoutInflater = null;
	private View view = null;
	private Dialog spinForFreeDialog = null;
	private RelativeLayout arrowLeft1, arrowLeft2, arrowRight1, arrowRight2;
	private RelativeLayout day1BtnLayout, day2BtnLayout, day3BtnLayout,
			day4BtnLayout;
	private ImageView day1BtnAnimation, day2BtnAnimation, day3BtnAnimation,
			day4BtnAnimation, jackpotBtnAnimation, jackpotBtnAnimationOutput;
	private Button btnDay1, btnDay2, btnDay3, btnDay4, btnDay5, jackpotbtn;
	private TextView popUpTitle, popUpMsg, remainingTimeInfo;
	private ProgressBar progressbar;
	/**
	 * toggleDaySpin becomes true only in setCurrentImageBeforeSpin, when some day's stored value
	 * is neither "-1" nor "done". While it is true, show() enables the free spin, disables the
	 * jackpot spin and the cross button, and blocks the back key. toggleJackpotSpin starts true
	 * and nothing here reassigns it.
	 */
	private boolean toggleDaySpin = false, toggleJackpotSpin = true;
	private Button infoBtn, spinForFreebtn, jackpotSpinBtn;
	private String day5Data = "";
	private AnimationDrawable squareAnimation = null;
	private AnimationDrawable spinAnimation = null;
	private boolean isDoneSpinning = false; // weather the user has done spinning
	/**
	 * Static, so it is shared by every instance. The first click on the free spin, jackpot or info
	 * button sets it. It is cleared by notification.onCancel, notification2.onOk and the dismiss
	 * listener.
	 */
	public static boolean isSpinPopupAnyBtnClicked = false; // weather user
															// clicked anyother
															// button
	private int currentDay;
	/**
	 * Built in the constructor with this object as callback. It receives a stopAnimation or
	 * stopSimpleAnimation message 5000 ms after a spin animation starts.
	 */
	public Handler handler = null;
	/**
	 * Filled by downloadItem, either at once from assets or later by the IconLoader success
	 * callback. The stopAnimation branch of handleMessage reads it and copes with null, so a fetch
	 * that has not finished within the 5-second delay leaves the chest image in place.
	 */
	private Bitmap iconBitmap = null;
	/**
	 * Holds the ranch object built for the jackpot prize in getstringOfreward, after it has been
	 * given an inventory id.
	 */
	private RanchObject ranchObject;
	/**
	 * Message codes: stopAnimation ends the day-5 or paid jackpot spin and carries the reward text
	 * in obj, while stopSimpleAnimation ends a day 1–4 spin.
	 */
	private static final int stopAnimation = 1;
	private static final int stopSimpleAnimation = 2;

	Button crossMenu = null;
	private TranslateAnimation arrowAnimation1 = null;
	private TranslateAnimation arrowAnimation2 = null;
	private StoreSpinnerCategory category = null;
	private StoreSpinnerItem spinnerItem = null;

	/**
	 * Pauses the cocos2d director and inflates the popup from the director's activity. The game
	 * stays paused and user-layer controls stay disabled until dismissListener resumes and
	 * re-enables them.
	 */
	public TRDailySpinPopUp() {
		CCDirector.sharedDirector().pause();
		context = CCDirector.sharedDirector().getActivity();
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.dailybonuspopup, null);
		arrowLeft1 = (RelativeLayout) view.findViewById(R.id.arrowleft_spinbtn);
		arrowRight1 = (RelativeLayout) view
				.findViewById(R.id.arrowright_spinbtn);
		arrowLeft2 = (RelativeLayout) view
				.findViewById(R.id.arrowleft_jackpotspin);
		arrowRight2 = (RelativeLayout) view
				.findViewById(R.id.arrowright_jackpotspin);

		day1BtnLayout = (RelativeLayout) view.findViewById(R.id.day1btnlayout);
		day2BtnLayout = (RelativeLayout) view.findViewById(R.id.day2btnlayout);
		day3BtnLayout = (RelativeLayout) view.findViewById(R.id.day3btnlayout);
		day4BtnLayout = (RelativeLayout) view.findViewById(R.id.day4btnlayout);

		day1BtnAnimation = (ImageView) view.findViewById(R.id.day1btnanim);
		day2BtnAnimation = (ImageView) view.findViewById(R.id.day2btnanim);
		day3BtnAnimation = (ImageView) view.findViewById(R.id.day3btnanim);
		day4BtnAnimation = (ImageView) view.findViewById(R.id.day4btnanim);
		jackpotBtnAnimation = (ImageView) view.findViewById(R.id.jackpotbtnanim);
		jackpotBtnAnimationOutput = (ImageView) view
				.findViewById(R.id.outputAnim);
		// The prize image stays hidden until a jackpot spin has a loaded icon to show in it.
		jackpotBtnAnimationOutput.setVisibility(View.INVISIBLE);
		btnDay1 = (Button) view.findViewById(R.id.day1btn);
		btnDay2 = (Button) view.findViewById(R.id.day2btn);
		btnDay3 = (Button) view.findViewById(R.id.day3btn);
		btnDay4 = (Button) view.findViewById(R.id.day4btn);
		jackpotbtn = (Button) view.findViewById(R.id.jackpotbtn);
		popUpTitle = (TextView) view.findViewById(R.id.dailybonustitle);
		popUpMsg = (TextView) view.findViewById(R.id.dailybonusmsg);
		remainingTimeInfo = (TextView) view.findViewById(R.id.remainingtimeinfo);
		progressbar = (ProgressBar) view
				.findViewById(R.id.timeremaininggprogress);
		infoBtn = (Button) view.findViewById(R.id.dailybonusinfobtn);
		spinForFreebtn = (Button) view.findViewById(R.id.spinbutton);
		jackpotSpinBtn = (Button) view.findViewById(R.id.jackpotspin);
		jackpotSpinBtn.setText("25 jackpot Spin");
		// All four arrow groups start hidden; show() reveals either the free-spin pair or the
		// jackpot pair.
		arrowLeft1.setVisibility(View.GONE);
		arrowLeft2.setVisibility(View.GONE);
		arrowRight1.setVisibility(View.GONE);
		arrowRight2.setVisibility(View.GONE);
		// Handler(this) binds to the looper of the thread running the constructor, so the delayed
		// messages are delivered on that thread.
		handler = new Handler(this);
		crossMenu = (Button) view.findViewById(R.id.cross_menu);
		crossMenu.setOnClickListener(crossMenuBtnClickListener);
		spinForFreebtn.setOnClickListener(spinForFreeListener);
		jackpotSpinBtn.setOnClickListener(spinJackpotListener);
		infoBtn.setOnClickListener(infoButtonListener);
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
	}

	Animation.AnimationListener animListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation arg0) {

		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationEnd(Animation arg0) {

		}
	};

	View.OnClickListener crossMenuBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			closeDialog();
		}
	};

	/**
	 * Runs the free spin for currentDay. Depending on the stored value, it warns that today's spin
	 * is already used, marks day 5 and the whole cycle done before animating, or animates days 1–4
	 * and leaves the reward to handleMessage.
	 */
	View.OnClickListener spinForFreeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!isSpinPopupAnyBtnClicked) {
				isSpinPopupAnyBtnClicked = true;

				// Re-enabled here, but showAnimationOnCurrentlyDoneButton, called from
				// spinImagesOfReward, disables the cross button again at once for the length of
				// the animation.
				if (crossMenu != null) {
					crossMenu.setEnabled(true);
				}

				hideSpinForFreeAnimation();
				spinForFreebtn.setEnabled(false);
				// A value of "done" means the spin for this day was already claimed. The warning
				// dialog uses notification2, whose Ok greys out the button and clears the static
				// flag so another button can be used.
				if (SharedPreferenceManager.getString(
						String.format("day%d", currentDay), "-1").equals(
						"done")) {
					TRDialogManager warning = TRDialogManager
							.getInstance(CCDirector.theApp);
					warning.show(DailySpinUtil.getRemainingTimeForSpin(), "",
							"Ok", "No", true, false, notification2);
					String remainingTime = DailySpinUtil
							.getRemainingClaimtimeforDailySpin(context);
					remainingTimeInfo.setText(remainingTime);
				} else {
					// Day 5 is written as "done" together with "alldone" before its animation
					// starts, because its reward comes from the jackpot data rather than a stored
					// coins_bucks value. Days 1–4 keep their value until handleMessage parses it.
					if (currentDay == 5) {
						SharedPreferenceManager.putString(
								String.format("day%d", currentDay), "done");
						SharedPreferenceManager.putString("alldone", "done");
						spinImagesOfReward();
					} else {
						spinImagesOfReward();
						GameLoader.getResponseObject();
					}
				}
			}
		}
	};

	/**
	 * Starts the paid jackpot spin. Below 25 bucks it offers the purchase dialog; otherwise it
	 * asks for confirmation and passes the answer to notification.
	 */
	View.OnClickListener spinJackpotListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isSpinPopupAnyBtnClicked) {
				isSpinPopupAnyBtnClicked = true;
				jackpotSpinBtn.setEnabled(false);
				// Hides the prize image from any previous jackpot spin before the new one starts.
				jackpotBtnAnimationOutput.setVisibility(View.GONE);
				TRDialogManager show25jackpot = TRDialogManager
						.getInstance(CCDirector.theApp);
				User user = GameState.sharedState().getCurrentUser();
				// For example, a user with 24 bucks gets the buyBucks dialog, and one with 25 is
				// asked to confirm.
				if (user.getRc() < 25) {
					String message = "You do not have enough bucks.";
					show25jackpot.show(message, "", "Ok", "", true, false,
							buyBucks);
				} else {
					String message = "Do You want to play Jackpot for 25 bucks?";
					show25jackpot.show(message, "", "Yes", "No", true, true,
							notification);

				}

			}

		}
	};

	/**
	 * btnPressed records which button closed the confirmation, so that onDismiss, which runs
	 * afterwards, knows whether to re-enable the jackpot button.
	 */
	TRDialogNotificationListener notification = new TRDialogNotificationListener() {
		int btnPressed = 0;// 0 for dismiss, Ok==1, cancel ==2

		@Override
		public void onOk() {
			User user = GameState.sharedState().getCurrentUser();
			// The 25 bucks are taken before the animation. The prize itself is chosen and granted
			// inside the day-5 branch of showAnimationOnCurrentlyDoneButton.
			user.updateRanchCoins(KOperationType.kOperationSubtractBucks, 25);
			spinImagesof25JackpotReward();
			DailySpinUtil.getSpinnerItemForReward();
			btnPressed = 1;
		}

		@Override
		public void onDismiss() {
			// After Ok the button stays disabled until handleMessage re-enables it when the spin
			// ends. After Cancel, or a plain dismissal, it is enabled again at once.
			if (btnPressed != 1) {
				jackpotSpinBtn.setEnabled(true);
			}
			// Reset so the next use of this shared listener starts from the dismiss state.
			btnPressed = 0;

		}

		@Override
		public void onCancel() {
			btnPressed = 2;
			// Restores the chest image on the jackpot slot and clears the static flag so other
			// buttons work again.
			jackpotbtn.setVisibility(View.VISIBLE);
			jackpotbtn.setBackgroundResource(R.drawable.tressurechesticon);
			isSpinPopupAnyBtnClicked = false;

		}
	};

	/**
	 * Listener for the already-claimed warning; only Ok acts.
	 */
	TRDialogNotificationListener notification2 = new TRDialogNotificationListener() {

		@Override
		public void onOk() {
			setSpinForFreeButtonDisabled();
			isSpinPopupAnyBtnClicked = false;
		}

		@Override
		public void onDismiss() {
		}

		@Override
		public void onCancel() {
		}
	};

	/**
	 * Listener for the not-enough-bucks message. Ok opens the bucks purchase popup, and dismissal
	 * re-enables the jackpot button.
	 */
	TRDialogNotificationListener buyBucks = new TRDialogNotificationListener() {

		@Override
		public void onOk() {
			TRgooglePopup ranchcoins = new TRgooglePopup("Buy Ranch Bucks");
			ranchcoins.show("buck");
		}

		@Override
		public void onDismiss() {
			jackpotSpinBtn.setEnabled(true);
		}

		@Override
		public void onCancel() {

		}
	};

	/**
	 * Opens the info popup for the reward item DailySpinUtil currently selects and the current
	 * day, guarded by the same static flag.
	 */
	View.OnClickListener infoButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isSpinPopupAnyBtnClicked) {
				isSpinPopupAnyBtnClicked = true;
				SpinnerItem item = DailySpinUtil.getSpinnerItemForReward();

				TRDailySpinInfoPopUp info = new TRDailySpinInfoPopUp(item,
						currentDay);
				info.show();
			}
		}
	};

	/**
	 * Shows the square frame animation behind a day slot. The start is posted to the view's queue,
	 * so it runs after the background drawable is set on the view. squareAnimation keeps only the
	 * most recent drawable.
	 */
	private void showSquareAnimation(final ImageView day) {
		day.setVisibility(View.VISIBLE);
		day.setBackgroundResource(R.drawable.squareanimation);
		day.post(new Runnable() {
			public void run() {
				squareAnimation = (AnimationDrawable) day.getBackground();
				squareAnimation.start();
			}
		});
	}

	/**
	 * Starts the spin animation on the button of the given day and schedules
	 * the message that stops it
	 * 
	 * @param day
	 *            the day whose button is animated
	 */
	public void showAnimationOnCurrentlyDoneButton(final int day) {
		// The cross button stays disabled while the spin runs; handleMessage enables it again when
		// the stop message arrives.
		if (crossMenu != null) {
			crossMenu.setEnabled(false);
		}
		if (day == 1) {
			btnDay1.setVisibility(View.VISIBLE);
			btnDay1.setBackgroundResource(R.drawable.animationofday);
			btnDay1.post(new Runnable() {
				public void run() {
					spinAnimation = (AnimationDrawable) btnDay1.getBackground();
					spinAnimation.start();
					// 5000 ms later handleMessage receives stopSimpleAnimation, which stops this
					// drawable and pays out the stored coins and bucks for currentDay.
					Message msg = new Message();
					msg.what = stopSimpleAnimation;
					handler.sendMessageDelayed(msg, 5000);
				}
			});
		} else if (day == 2) {
			btnDay2.setVisibility(View.VISIBLE);
			btnDay2.setBackgroundResource(R.drawable.animationofday);
			btnDay2.post(new Runnable() {
				public void run() {
					spinAnimation = (AnimationDrawable) btnDay2.getBackground();
					spinAnimation.start();
					Message msg = new Message();
					msg.what = stopSimpleAnimation;
					handler.sendMessageDelayed(msg, 5000);
				}
			});
		} else if (day == 3) {
			btnDay3.setVisibility(View.VISIBLE);
			btnDay3.setBackgroundResource(R.drawable.animationofday);
			btnDay3.post(new Runnable() {
				public void run() {
					spinAnimation = (AnimationDrawable) btnDay3.getBackground();
					spinAnimation.start();

					Message msg = new Message();
					msg.what = stopSimpleAnimation;
					handler.sendMessageDelayed(msg, 5000);
				}
			});
		} else if (day == 4) {
			btnDay4.setVisibility(View.VISIBLE);
			btnDay4.setBackgroundResource(R.drawable.animationofday);
			btnDay4.post(new Runnable() {
				public void run() {
					spinAnimation = (AnimationDrawable) btnDay4.getBackground();
					spinAnimation.start();
					Message msg = new Message();
					msg.what = stopSimpleAnimation;
					handler.sendMessageDelayed(msg, 5000);
				}
			});
		} else if (day == 5) {
			// Day 5 serves both the free jackpot day and the paid 25-bucks spin, since
			// spinImagesof25JackpotReward also calls this with 5.
			if (jackpotbtn != null) {
				jackpotbtn.setVisibility(View.VISIBLE);
				jackpotbtn.setBackgroundResource(R.drawable.animationofday);

				jackpotbtn.post(new Runnable() {
					public void run() {
						spinAnimation = (AnimationDrawable) jackpotbtn
								.getBackground();
						spinAnimation.start();
						// The prize is picked and its icon load started when the animation begins.
						// getstringOfreward also places the item in ranch storage and grants the
						// coins and bucks now, not when the animation stops.
						SpinnerItem currentSpinnerItem = DailySpinUtil
								.getSpinnerItemForReward();
						downloadItem(currentSpinnerItem);
						String rewardMsg = getstringOfreward(currentSpinnerItem);
						Message msg = new Message();
						// The reward text travels in obj so handleMessage can show it without
						// recomputing the prize.
						msg.obj = rewardMsg;
						msg.what = stopAnimation;
						handler.sendMessageDelayed(msg, 5000);
					}
				});
			}
		}
	}

	/**
	 * Shows both free-spin arrows and starts an endless, repeat count -1, 900 ms horizontal slide
	 * on the given one. arrowAnimation1 keeps only the last animation created;
	 * hideSpinForFreeAnimation uses it only to check that one was started.
	 */
	public void startSpinAnimation(RelativeLayout arrow, float fromXDelta,
			float toXDelta) {
		arrowLeft1.setVisibility(View.VISIBLE);
		arrowRight1.setVisibility(View.VISIBLE);
		arrowAnimation1 = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
		arrowAnimation1.setInterpolator(new AccelerateDecelerateInterpolator());
		arrowAnimation1.setDuration(900);
		arrowAnimation1.setRepeatCount(-1);
		arrow.startAnimation(arrowAnimation1);
	}

	/**
	 * Same as startSpinAnimation, but for the jackpot arrow pair and arrowAnimation2.
	 */
	public void startJackpotAnimation(RelativeLayout arrow, float fromXDelta,
			float toXDelta) {
		arrowLeft2.setVisibility(View.VISIBLE);
		arrowRight2.setVisibility(View.VISIBLE);
		arrowAnimation2 = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
		arrowAnimation2.setInterpolator(new AccelerateDecelerateInterpolator());
		arrowAnimation2.setDuration(900);
		arrowAnimation2.setRepeatCount(-1);
		arrow.startAnimation(arrowAnimation2);
	}

	/**
	 * Shows the spinForFree popup
	 * 
	 * @param curentDay
	 *            :tells which day user is in
	 */
	public void show(final int curentDay) {
		// Everything is posted to the main looper, so show() may be called from the game thread,
		// but the dialog appears only after this call returns and the runnable runs.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			public void run() {
				setDialogMsgs();
				// Paints every slot from its "dayN" value, default "-1". Any slot holding an
				// unclaimed value sets toggleDaySpin, which the branches below read.
				for (int i = 1; i <= 5; i++) {
					String spinData = SharedPreferenceManager.getString(
							String.format("day%d", i), "-1");
					setDailySpinwithPreference(i, spinData);
				}
				String remainingTime = DailySpinUtil
						.getRemainingClaimtimeforDailySpin(context);
				remainingTimeInfo.setText(remainingTime);
				// The progress bar shows DailySpinUtil.getRemainingDays() as its progress value.
				progressbar.setProgress(DailySpinUtil.getRemainingDays());
				progressbar.invalidate();
				currentDay = curentDay;
				// The label shows "jackPot Spin" only on day 5 before day5 is marked "done"; on
				// every other day it reads "Spin For Free".
				if (currentDay == 5) {
					if (!SharedPreferenceManager.getString("day5", "-1")
							.equals("done")) {
						spinForFreebtn.setText("jackPot Spin");
					} else {
						spinForFreebtn.setText("Spin For Free");
					}
				} else {
					spinForFreebtn.setText("Spin For Free");
				}
				if (toggleDaySpin) {
					startSpinForFreeAnimation();
					spinForFreebtn.setEnabled(true);
					jackpotSpinBtn
							.setBackgroundResource(R.drawable.spinbuttondisabled);
					jackpotSpinBtn.setEnabled(false);
					crossMenu.setEnabled(false);
				} else {
					hideSpinForFreeAnimation();
					crossMenu.setEnabled(true);
				}

				if (toggleJackpotSpin) {
					// The jackpot arrows and button become active only when no free day spin is
					// waiting.
					if (!toggleDaySpin) {
						start25BucksJackpotAnimation();
						jackpotSpinBtn.setEnabled(true);
					}
				}
				// A new Dialog wraps the view inflated in the constructor. After dismissal that
				// view and every field are nulled, so each display needs a new instance.
				spinForFreeDialog = new Dialog(context, R.style.Transparent);
				spinForFreeDialog.setContentView(view);
				spinForFreeDialog.show();

				spinForFreeDialog.setOnDismissListener(dismissListener);
				spinForFreeDialog
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								// The search key is always swallowed. Back is swallowed only while
								// a free day spin is waiting; otherwise it falls through to the
								// dialog's default handling, which dismisses it.
								if (keyCode == KeyEvent.KEYCODE_SEARCH)
									return true;
								else if (keyCode == KeyEvent.KEYCODE_BACK) {
									if (toggleDaySpin) {
										return true;
									} else {
										return false;
									}
								}
								return false;
							}
						});
			}
		});
	}

	/**
	 * Looks up the virtual-item category named "Jackpot" and casts it to StoreSpinnerCategory.
	 */
	public void setSpinnerCategor() {
		category = (StoreSpinnerCategory) DailySpinUtil
				.getVirtualItemCategory("Jackpot");
	}

	/**
	 * Loads the category on demand, then takes the current item from its item list. spinnerItem
	 * stays null if the category cannot be found.
	 */
	public void setSpinnerItem() {
		if (category == null) {
			setSpinnerCategor();
		}
		if (category != null) {
			spinnerItem = (StoreSpinnerItem) DailySpinUtil
					.getCurrentVitualItem(category.getItems());
		}
	}

	/**
	 * Only a null category triggers loading. The title and message are filled only when both
	 * category and item are available; otherwise the layout's texts remain.
	 */
	public void setDialogMsgs() {
		if (category == null) {
			setSpinnerCategor();
			setSpinnerItem();
		}
		if ((category != null) && (spinnerItem != null)) {
			popUpMsg.setText(category.getDescription());
			popUpTitle.setText(spinnerItem.getName());
		}
	}

	public StoreSpinnerItem getSpinnerItem() {
		return spinnerItem;
	}

	public StoreSpinnerCategory getStoreCategory() {
		return category;
	}

	/**
	 * clearAnimation runs only if a free-spin animation was ever created, but the arrows are
	 * hidden in either case.
	 */
	public void hideSpinForFreeAnimation() {
		if (arrowAnimation1 != null) {
			arrowLeft1.clearAnimation();
			arrowRight1.clearAnimation();
		}
		arrowLeft1.setVisibility(View.GONE);
		arrowRight1.setVisibility(View.GONE);
	}

	/**
	 * The left arrow slides from -15 to 0 px and the right from 0 to -15 px, so the pair moves in
	 * opposite directions on each 900 ms cycle.
	 */
	public void start25BucksJackpotAnimation() {
		if (arrowLeft2 != null) {
			startJackpotAnimation(arrowLeft2, -15.0f, 0.0f);
		}
		if (arrowRight2 != null) {
			startJackpotAnimation(arrowRight2, 0.0f, -15.0f);
		}
	}

	public void startSpinForFreeAnimation() {
		if (arrowLeft1 != null) {
			startSpinAnimation(arrowLeft1, -15.0f, 0.0f);
		}
		if (arrowRight1 != null) {
			startSpinAnimation(arrowRight1, 0.0f, -15.0f);
		}
	}

	/**
	 * Shows the greyed spin background and disables the free spin. The null check covers calls
	 * made after dismissal has cleared the button.
	 */
	public void setSpinForFreeButtonDisabled() {
		if (spinForFreebtn != null) {
			spinForFreebtn
					.setBackgroundResource(R.drawable.spinbuttondisabled);
			spinForFreebtn.setEnabled(false);
		}
	}

	public void setJackpotButtonDisabled() {
		jackpotSpinBtn.setBackgroundResource(R.drawable.spinbuttondisabled);
		jackpotSpinBtn.setEnabled(false);
	}

	/**
	 * Combines the day button's frame animation with the square highlight on the same slot. Day 5
	 * uses the jackpot button and its square.
	 */
	private void spinImagesOfReward() {
		showAnimationOnCurrentlyDoneButton(currentDay);
		if (currentDay == 1) {
			showSquareAnimation(day1BtnAnimation);

		}
		if (currentDay == 2) {
			showSquareAnimation(day2BtnAnimation);

		}
		if (currentDay == 3) {
			showSquareAnimation(day3BtnAnimation);

		}
		if (currentDay == 4) {
			showSquareAnimation(day4BtnAnimation);

		}
		if (currentDay == 5) {
			showSquareAnimation(jackpotBtnAnimation);
		}
	}

	/**
	 * The paid jackpot spin reuses the day-5 path, so its prize choice, icon load and
	 * stopAnimation message match those of the free day-5 spin.
	 */
	private void spinImagesof25JackpotReward() {
		showAnimationOnCurrentlyDoneButton(5);
		showSquareAnimation(jackpotBtnAnimation);
	}

	/**
	 * Shows the user in which day he has done spinning
	 * 
	 * @param day
	 *            : Tells the current day of user
	 * @param doneornot
	 *            :Tells weather user has spinned it or not
	 */
	public void setDailySpinwithPreference(int day, String doneornot) {
		// Once "alldone" is "done", every slot is reset to a question mark and the method returns
		// early, so toggleDaySpin is never set and no free spin is offered. setQuestionMarkonDay
		// has no case for day 5, so the jackpot slot keeps its look.
		if (SharedPreferenceManager.getString("alldone", "-1").equals("done")) {
			for (int i = 1; i <= 5; i++) {
				setQuestionMarkonDay(i);
			}
			return;
		}
		if (day == 5) {
			day5Data = doneornot;
		} else {
			day5Data = "";
		}
		// There are three states: "-1", the default when nothing is stored, gives a question mark;
		// "done" gives a green check; any other value, such as the coins_bucks string
		// handleMessage later parses, marks the day as claimable.
		if (doneornot.equals("-1")) {
			setQuestionMarkonDay(day);
		} else if (doneornot.equals("done")) {
			setDoneImage(day);
		} else {
			setCurrentImageBeforeSpin(day);
		}
	}

	/**
	 * Handles days 1–4 only; any other day, including 5, falls into the empty default.
	 */
	public void setQuestionMarkonDay(int day) {
		switch (day) {
		case 1: {
			day1BtnLayout.setBackgroundResource(R.drawable.spinimagedisabled);
			btnDay1.setBackgroundResource(R.drawable.questionmark);

			break;
		}
		case 2: {
			day2BtnLayout.setBackgroundResource(R.drawable.spinimagedisabled);
			btnDay2.setBackgroundResource(R.drawable.questionmark);

			break;
		}
		case 3: {
			day3BtnLayout.setBackgroundResource(R.drawable.spinimagedisabled);
			btnDay3.setBackgroundResource(R.drawable.questionmark);

			break;
		}
		case 4: {
			day4BtnLayout.setBackgroundResource(R.drawable.spinimagedisabled);
			btnDay4.setBackgroundResource(R.drawable.questionmark);

			break;
		}
		default: {
		}
		}
	}

	/**
	 * Shows the green check on a claimed day 1–4; day 5 is ignored.
	 */
	public void setDoneImage(int day) {
		switch (day) {
		case 1: {
			day1BtnLayout.setBackgroundResource(R.drawable.spinimagedisabled);
			btnDay1.setBackgroundResource(R.drawable.greencheck);
			break;
		}
		case 2: {
			day2BtnLayout.setBackgroundResource(R.drawable.spinimagedisabled);
			btnDay2.setBackgroundResource(R.drawable.greencheck);

			break;
		}
		case 3: {
			day3BtnLayout.setBackgroundResource(R.drawable.spinimagedisabled);
			btnDay3.setBackgroundResource(R.drawable.greencheck);

			break;
		}
		case 4: {
			day4BtnLayout.setBackgroundResource(R.drawable.spinimagedisabled);
			btnDay4.setBackgroundResource(R.drawable.greencheck);

			break;
		}

		default: {
		}

		}
	}

	/**
	 * Marks a day as ready to spin and sets toggleDaySpin. Day 5 shows the treasure chest on the
	 * jackpot button instead of the coins image.
	 */
	public void setCurrentImageBeforeSpin(int day) {
		switch (day) {
		case 1: {
			day1BtnLayout.setBackgroundResource(R.drawable.spinimage);
			btnDay1.setBackgroundResource(R.drawable.coins);
			toggleDaySpin = true;
			break;
		}
		case 2: {
			day2BtnLayout.setBackgroundResource(R.drawable.spinimage);
			btnDay2.setBackgroundResource(R.drawable.coins);
			toggleDaySpin = true;
			break;
		}
		case 3: {
			day3BtnLayout.setBackgroundResource(R.drawable.spinimage);
			btnDay3.setBackgroundResource(R.drawable.coins);

			toggleDaySpin = true;
			break;
		}
		case 4: {
			day4BtnLayout.setBackgroundResource(R.drawable.spinimage);
			btnDay4.setBackgroundResource(R.drawable.coins);
			toggleDaySpin = true;
			break;
		}
		case 5: {
			jackpotbtn.setVisibility(View.VISIBLE);
			jackpotbtn.setBackgroundResource(R.drawable.tressurechesticon);
			toggleDaySpin = true;

			break;
		}
		default: {
		}
		}
	}

	public void closeDialog() {
		if (spinForFreeDialog != null) {
			// Dialog.cancel() also dismisses the dialog, so dismissListener does the cleanup for
			// the cross button path too.
			spinForFreeDialog.cancel();
		}

	}

	/**
	 * This var listen when dialog is dismissed
	 */
	DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

		// Resumes the director paused in the constructor and restarts the rain sound when the user
		// layer exists and reports rain. It then clears the static flag, re-enables controls and
		// drops every view and animation reference before refreshing the top panel.
		@Override
		public void onDismiss(DialogInterface dialog) {
			CCDirector.sharedDirector().resume();
			if (!TRUserLayer.isUserLayerNull()) {
				if (TRUserLayer.sharedUserLayer().isRaining()) {
					TRUserLayer.sharedUserLayer().playRainSound();
				}
			}
			spinForFreeDialog = null;
			view = null;
			layoutInflater = null;
			context = null;
			TRUserLayer.sharedUserLayer().isMenuShowing = false;
			isSpinPopupAnyBtnClicked = false;
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);

			category = null;
			spinnerItem = null;
			crossMenu = null;
			arrowLeft1 = null;
			arrowLeft2 = null;
			arrowRight1 = null;
			arrowRight2 = null;
			day1BtnLayout = null;
			day2BtnLayout = null;
			day3BtnLayout = null;
			day4BtnLayout = null;
			day1BtnAnimation = null;
			day2BtnAnimation = null;
			day3BtnAnimation = null;
			day4BtnAnimation = null;
			jackpotBtnAnimation = null;
			btnDay1 = null;
			btnDay2 = null;
			btnDay3 = null;
			btnDay4 = null;
			btnDay5 = null;
			jackpotbtn = null;
			infoBtn = null;
			spinForFreebtn = null;
			jackpotSpinBtn = null;
			popUpTitle = null;
			popUpMsg = null;
			squareAnimation = null;
			spinAnimation = null;
			arrowAnimation1 = null;
			arrowAnimation2 = null;
			category = null;
			spinnerItem = null;
			TRUserLayer.sharedUserLayer().updateTopPanel();
		}
	};

	/**
	 * Both message codes first restore the cross, jackpot and free spin buttons and restart the
	 * jackpot arrows. The null checks matter because the dialog may have been dismissed, and these
	 * fields nulled, during the 5-second wait.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (crossMenu != null) {
			crossMenu.setEnabled(true);
		}
		if (jackpotSpinBtn != null) {
			jackpotSpinBtn.setEnabled(true);
			jackpotSpinBtn.setBackgroundResource(R.drawable.spinbuttonnormal);
		}
		if (spinForFreebtn != null) {
			spinForFreebtn.setEnabled(true);

		}
		start25BucksJackpotAnimation();
		switch (msg.what) {
		case stopAnimation: {
			if (spinAnimation != null) {
				spinAnimation.stop();
			}
			// The chest is swapped for the prize icon only when all three exist; otherwise the
			// chest remains and the reward popup gets a null bitmap.
			if ((iconBitmap != null) && (jackpotbtn != null)
					&& jackpotBtnAnimationOutput != null) {
				jackpotbtn.setVisibility(View.GONE);
				jackpotBtnAnimationOutput.setVisibility(View.VISIBLE);
				jackpotBtnAnimationOutput.setImageBitmap(iconBitmap);

			}
			String jackptRewardText = (String) msg.obj;
			TRDailySpinRewardPopUp jackpotreward = new TRDailySpinRewardPopUp();
			jackpotreward.setSpinnerItemBitmap(iconBitmap);
			jackpotreward.setRewardString(jackptRewardText);
			jackpotreward.show();
			// Stores DailySpinUtil.getToday(context) as the last day a spin was claimed.
			SharedPreferenceManager.putInteger("lastavailedday",
					DailySpinUtil.getToday(context));
			break;
		}
		case stopSimpleAnimation: {
			if (spinAnimation != null) {
				spinAnimation.stop();
			}

			// The stored value is read before it is overwritten with "done", because it holds the
			// reward. For example, "500_2" gives coins 500 and bucks 2, the text "You have won 500
			// coins and 2 bucks." and the coin-and-buck icon. "300_0" gives coins only and the
			// large coins icon.
			String coinsbucks = SharedPreferenceManager.getString(
					String.format("day%d", currentDay), "-1");
			SharedPreferenceManager.putString(
					String.format("day%d", currentDay), "done");
			String coins_bucks[] = coinsbucks.split("_");
			// Each part is parsed as an int and widened to long for claimedReward.
			long coins = Integer.parseInt(coins_bucks[0]);
			long bucks = Integer.parseInt(coins_bucks[1]);
			String rewardtext = claimedReward(currentDay, coins, bucks);
			SharedPreferenceManager.putInteger("lastavailedday",
					DailySpinUtil.getToday(context));
			TRDailySpinRewardPopUp reward = new TRDailySpinRewardPopUp();
			if (bucks > 0) {
				Bitmap icon = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.coinbuck);
				if (icon != null) {
					reward.setSpinnerItemBitmap(icon);
				}
			} else {
				Bitmap icon = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.coinslarge);
				if (icon != null) {
					reward.setSpinnerItemBitmap(icon);
				}
			}
			reward.setRewardString(rewardtext);
			reward.show();
		}
		}
		// Returning false lets Handler's own handleMessage run as well; the base Handler does
		// nothing with it.
		return false;
	}

	/**
	 * Builds the jackpot prize. The item's store id and type select the VirtualItem, and the type
	 * is used directly as an ordinal index into KRanchObjectType.values(), so a type outside that
	 * range throws. The ranch object is created at 0,0, then moved to storage before
	 * getRewardString pays out coins and bucks.
	 */
	private String getstringOfreward(SpinnerItem item) {
		int type = item.getType();
		int storeid = item.getStoreID();
		VirtualItem viritem = DailySpinUtil.getVirtualItem(storeid, type);
		Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
		StoreManager manager = StoreManager.sharedManager();
		KRanchObjectType list[] = KRanchObjectType.values();
		KRanchObjectType kType = list[type];
		TRPoint p = new TRPoint();
		ranchObject = ranch.createRanchObject(kType, storeid,
				TRPoint.make(0, 0));
		// returns generic type(RanchObject in this case)
		if (ranchObject.getType() == KRanchObjectType.kRanchObjectDecoration) {
			// Decorations and buildings get a new inventory row from the database, and its
			// returned id becomes the object's id before the move to storage. Other object types
			// keep the id they were created with.
			int i = DatabaseInterface.sharedInterface()
					.addRanchDecorationInventory(
							(RanchDecoration) ranchObject, 1);
			ranchObject.setObjectId(i);

		} else if (ranchObject.getType() == KRanchObjectType.kRanchObjectBuilding) {
			int i = DatabaseInterface.sharedInterface()
					.addRanchBuildingInventory((RanchBuilding) ranchObject, 1);
			ranchObject.setObjectId(i);

		}
		ranch.moveToStorage(ranchObject,
				new com.lordato.tapranch.global.Message());
		String str = getRewardString(viritem);
		return str;
	}

	/**
	 * Reads the fifth-day coins and bucks from the spinner JSON and always adds the coins. Bucks
	 * are added only when positive, with "buck" or "bucks" chosen by count. For example, prize X
	 * with 200 coins and 1 buck returns "You have won X , 200 coins and 1 buck. X is moved to the
	 * inventory".
	 */
	private String getRewardString(VirtualItem viritem) {
		String str = "";
		try {
			String jsonDailyspin = DailySpinUtil.getSpinnerString();
			JSONObject dailySpinJson = new JSONObject(jsonDailyspin);
			DailySpinData dailySpinData = DailySpinUtil
					.populateDailySpindatafifthDay(dailySpinJson, context);
			int coins = dailySpinData.getCoinsAmount();
			int bucks = dailySpinData.getBuckAmount();

			User user = GameState.sharedState().getCurrentUser();
			user.updateCoins(KOperationType.kOperationAddCoins, coins);

			str = "You have won " + viritem.getName() + " and " + coins
					+ " coins";

			if (bucks > 0) {
				if (bucks > 1) {
					user.updateRanchCoins(KOperationType.kOperationAddBucks,
							bucks);
					str = "You have won " + viritem.getName() + " , " + coins
							+ " coins" + " and " + bucks + " bucks";
				} else {
					user.updateRanchCoins(KOperationType.kOperationAddBucks,
							bucks);
					str = "You have won " + viritem.getName() + " , " + coins
							+ " coins" + " and " + bucks + " buck";
				}
			}
		} catch (Exception e) {
			// Any failure in parsing or granting shows an error dialog whose every button
			// re-enables user controls and clears the menu flag. The text built so far is kept,
			// and it is empty if the failure came before the first assignment.
			TRDialogManager manager = TRDialogManager.getInstance(context);
			manager.show("There is some error in DailySpin Data",
					"DailySpin Data", "Ok", "", true, false,
					new TRDialogNotificationListener() {

						@Override
						public void onCancel() {
							TRUserLayer.sharedUserLayer()
									.setEnableUserControls(true);
							TRUserLayer.sharedUserLayer().isMenuShowing = false;
						}

						@Override
						public void onDismiss() {
							TRUserLayer.sharedUserLayer()
									.setEnableUserControls(true);
							TRUserLayer.sharedUserLayer().isMenuShowing = false;

						}

						@Override
						public void onOk() {
							TRUserLayer.sharedUserLayer()
									.setEnableUserControls(true);
							TRUserLayer.sharedUserLayer().isMenuShowing = false;
						}
					});
		}
		// The inventory sentence is appended whether or not the try block finished.
		return str += ". " + viritem.getName() + " is moved to the inventory";
	}

	/**
	 * Loads the prize icon into iconBitmap. Server items with a store entry are fetched
	 * asynchronously from the store server URL plus "image?key=" and the item's key, and a failed
	 * fetch leaves iconBitmap unchanged. Local items are read at once from assets. Here the type
	 * indexes Settings.getDirectoriesName() as type - 1, so this lookup treats types as starting
	 * at 1.
	 */
	public void downloadItem(SpinnerItem item) {
		VirtualItem vItem = (VirtualItem) DailySpinUtil.getVirtualItem(
				item.getStoreID(), item.getType());
		String s = "";
		if (vItem.isServerItem()) {
			s = "vitem_" + vItem.getObjectId() + "_thumb";
			IconLoader iconLoader = IconLoader.getInstance(3, 0);
			if (vItem.getServerStoreItem() != null) {
				ConnectResponse response = GameLoader.getResponseObject();
				String url = response.getStoreServer() + "image?key="
						+ vItem.getServerStoreItem().getKey();
				String baseDirectory = Settings.getDirectoriesName()[item
						.getType() - 1];
				String filePath = Settings.getServerObjectDirectory(
						vItem.getObjectId(), baseDirectory);
				WebDownloadRequest request = new WebDownloadRequest(url, null,
						filePath, "store.png");
				iconLoader.fetchIcon(request, new IconListener() {
					@Override
					public void onSuccess(WebDownloadRequest request,
							Bitmap newbitmap) {
						iconBitmap = newbitmap;

					}

					@Override
					public void onError(WebDownloadRequest request) {

					}
				});
			}
		} else {
			String baseDirectory = Settings.getDirectoriesName()[item.getType() - 1];
			String filePath = Settings.getObjectDirectory(vItem.getObjectId(),
					baseDirectory);
			iconBitmap = getBitmap(filePath + "store.png");

		}
	}

	/**
	 * Opens the path as an app asset and decodes it as ARGB_4444, two bytes per pixel. It returns
	 * null when the asset is missing, after logging, and the finally block closes the stream in
	 * every case.
	 */
	private Bitmap getBitmap(String location) {
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is = CCDirector.theApp.getAssets().open(location);
			BitmapFactory.Options maskOpts = new BitmapFactory.Options();
			maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
			bitmap = BitmapFactory.decodeStream(is, null, maskOpts);
		} catch (IOException e) {
			Log.i("image not found", "" + e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e(getClass().getName(), e);
				}
			}
		}
		return bitmap;
	}

	/**
	 * Adds the coins to the current user, and also the bucks when positive, with "buck" or "bucks"
	 * chosen by count. The button of currentDay gets a chest icon when bucks were won and a coins
	 * icon otherwise; day 5 has no button here.
	 */
	private String claimedReward(int day, long coins, long bucks) {
		// giving reward
		User user = GameState.sharedState().getCurrentUser();
		user.updateCoins(KOperationType.kOperationAddCoins, coins);
		String str = "You have won " + coins + " coins.";
		if (bucks > 0) {
			user.updateRanchCoins(KOperationType.kOperationAddBucks, bucks);
			if (bucks > 1) {
				str = "You have won " + coins + " coins and " + bucks
						+ " bucks.";
			} else {
				str = "You have won " + coins + " coins and " + bucks + " buck.";
			}
			if (currentDay == 1) {
				btnDay1.setBackgroundResource(R.drawable.tressurechesticon);
			} else if (currentDay == 2) {
				btnDay2.setBackgroundResource(R.drawable.tressurechesticon);
			} else if (currentDay == 3) {
				btnDay3.setBackgroundResource(R.drawable.tressurechesticon);
			} else if (currentDay == 4) {
				btnDay4.setBackgroundResource(R.drawable.tressurechesticon);
			}
		} else {
			if (currentDay == 1) {
				btnDay1.setBackgroundResource(R.drawable.coins);
			} else if (currentDay == 2) {
				btnDay2.setBackgroundResource(R.drawable.coins);
			} else if (currentDay == 3) {
				btnDay3.setBackgroundResource(R.drawable.coins);
			} else if (currentDay == 4) {
				btnDay4.setBackgroundResource(R.drawable.coins);
			}
		}
		return str;

	}

}
