/*
 * Shows a dialog for editing the shared user's status message and sends the change to the server.
 * The save listener compares the trimmed field text with the stored message. When they differ, it
 * shows the spinner and queues a STATUS message on splashHandler, whose handleMessage runs
 * updateStatus 500 ms later. updateStatus posts a JSON body built from the shared User plus the
 * new message to /user/update. Its callback copies the returned user fields into the shared User,
 * hides the spinner and shows a result dialog whose OK button refreshes the given TextView and
 * closes the panel.
 */
package com.seltalix.gapi.tapfriends.UI;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.tapfriends.ITapFriendsCallback;
import com.seltalix.gapi.tapfriends.TapFriends;
import com.seltalix.gapi.tapfriends.model.User;
import com.seltalix.gapi.texture.TextureManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TapFriendStatus implements Handler.Callback {
	protected static final int STATUS = 1;
	private boolean isClosing;
	private View view = null;
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater = null;
	private HashMap<String, Integer> resources = null;
	private User user_info = null;
	private EditText StatusField = null;
	private TransparentSpinnerDialog spiner = null;
	/**
	 * Handler(Callback) binds to the looper of the thread that constructs this object, so queued
	 * STATUS messages reach handleMessage on that thread.
	 */
	public Handler splashHandler = new Handler(TapFriendStatus.this);
	/**
	 * Set when a save starts; while true, further save clicks are ignored. Cleared by closePanel
	 * and by either answer to the no-change warning.
	 */
	boolean saveBtnClicked;
	private TextView StatusTextView = null;
	private TapFriendConfirmDialog confrmDialog = null;
	/**
	 * Trimmed text captured at save time; updateStatus sends this value, not the field's live
	 * text.
	 */
	private String StatusMsg = null;
	private Bitmap backgroundBitmap = null;

	/**
	 * Runs however the dialog goes away, including cancel and the back key, releasing the
	 * background bitmap and clearing TapFriendProfile.profileBtnClicked.
	 */
	private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
			backgroundBitmap = null;
			TapFriendProfile.profileBtnClicked = false;
		}
	};

	View.OnClickListener cancelBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			closePanel();
		}
	};

	View.OnClickListener saveBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!saveBtnClicked) {
				saveBtnClicked = true;
				StatusMsg = StatusField.getText().toString().trim();
				// Both sides are trimmed, so a status that differs only in surrounding spaces
				// counts as unchanged.
				if (StatusMsg.equals(User.getSharedUser().getMessage().trim())) {
					TapFriendConfirmDialog warning = new TapFriendConfirmDialog(resources, "There is no change in the status.", true, false, new IConfirmDialogCallBack() {
						public void onSuccess() {
							saveBtnClicked = false;
						}

						public void onFailure() {
							saveBtnClicked = false;
						}
					});
					warning.show();
				} else {
					spiner.show("Updating status...");
					Message msg = new Message();
					msg.what = STATUS;
					// updateStatus runs from handleMessage 500 ms later, after the spinner has
					// been shown.
					splashHandler.sendMessageDelayed(msg, 500);
				}

			}

		}

	};

	public TapFriendStatus(HashMap<String, Integer> resource, TextView statusTextView) {
		StatusTextView = statusTextView;
		resources = resource;
		layoutInflater = GameContext.sharedGameContext().getLayoutInflater();

		// Every view id is looked up by key in the resources map; a missing key gives null, and
		// unboxing it to int throws.
		view = layoutInflater.inflate(resources.get("TFEmailScreen_Layout"), null);
		RelativeLayout mainRelativeLayout = (RelativeLayout) view.findViewById(resources.get("TFEmailScreen_MAINLAYOUT"));

		// Fetched uncached and released in onDismiss, so each instance holds one copy for the
		// dialog's lifetime.
		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
		Drawable d = new BitmapDrawable(backgroundBitmap);
		mainRelativeLayout.setBackgroundDrawable(d); // set background of the
														// Dialog

		spiner = new TransparentSpinnerDialog(resources.get("transparentSpinnerLayoutId"), resources
				.get("transparentSpinnerText"), resources.get("transparent"), "Updating status...",
				resources.get("transparentSpinnerMainLayout"));

		user_info = User.getSharedUser();
		StatusField = (EditText) view.findViewById(resources.get("TFEmailScreen_EmailField"));
		StatusField.setHint("Status");
		((TextView) view.findViewById(resources.get("TFEmailScreen_HeadingText"))).setText("Status");
		((TextView) view.findViewById(resources.get("TFEmailScreen_Text"))).setText("Status: ");

		// A stored message equal to the text "null" is shown as an empty field.
		if (user_info.getMessage().equals("null"))
			StatusField.setText("");
		else
			StatusField.setText(user_info.getMessage());
		Button crossBtn = (Button) view.findViewById(resources.get("TFEmailScreen_crossBtn"));
		crossBtn.setOnClickListener(cancelBtnClickListener);

		Button saveBtn = (Button) view.findViewById(resources.get("TFEmailScreen_saveBtn"));
		saveBtn.setOnClickListener(saveBtnClickListener);

		Button cancelBtn = (Button) view.findViewById(resources.get("TFEmailScreen_cancelBtn"));
		cancelBtn.setOnClickListener(cancelBtnClickListener);

		optionMenuDialog = GameContext.sharedGameContext().getDialog(resources.get("transparent"));
		optionMenuDialog.setContentView(view);
		optionMenuDialog.setOnDismissListener(onDismiss);

		InputFilter FIRST_NAME_FILTER[] = new InputFilter[1];
		// Caps the typed status at 35 characters.
		FIRST_NAME_FILTER[0] = new InputFilter.LengthFilter(35);
		StatusField.setFilters(FIRST_NAME_FILTER);
	}

	public void closeWithAnimation(Object sender) {
		if (!isClosing) {
			isClosing = true;

		}
	}

	public void show() {
		// Posting to the main looper runs the dialog show and the key listener setup on the UI
		// thread, whichever thread calls show.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				optionMenuDialog.show();
				optionMenuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int code, KeyEvent event) {
						// Back clears the profile lock and cancels, which fires onDismiss. Search
						// is swallowed, and other keys fall through to default handling.
						if (code == KeyEvent.KEYCODE_BACK) {
							TapFriendProfile.lock = false;
							optionMenuDialog.cancel();
						}
						if (code == KeyEvent.KEYCODE_SEARCH)
							return true;
						return false;
					}
				});

			}
		});

	}

	/**
	 * Resets the save guard and the profile lock before cancelling; the cancel then triggers
	 * onDismiss, which frees the bitmap.
	 */
	public void closePanel() {
		saveBtnClicked = false;
		TapFriendProfile.lock = false;
		optionMenuDialog.cancel();
	}

	public void updateStatus() {
		TapFriends friend = new TapFriends(new ITapFriendsCallback() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String parameter) {
				String msg = null;
				Log.i("Status ", "HAS BEEN Updated");
				try {
					JSONObject userJson = new JSONObject(parameter);
					// Code "1" means success; any other code shows the server's own status
					// message. A missing key throws JSONException and lands in the catch.
					String code = userJson.getJSONObject("status").getString("code");
					if (code.equals("1")) {
						msg = "Status has been Updated";
						JSONObject user = userJson.getJSONObject("data").getJSONObject("user");
						User user_info = User.getSharedUser();
						user_info.setEmail(user.getString("email"));
						user_info.setFirstName(user.getString("first_name"));
						user_info.setLastName(user.getString("last_name"));
						user_info.setMessage(user.getString("message"));
						user_info.setUdid(user.getString("udid"));
						user_info.setUserId(user.getString("user_id"));
						user_info.setUserKey(user.getString("user_key"));
						user_info.setFriendsVersion(user.getString("friends_version"));
						// A JSON null password is stored as an empty string instead of the text
						// "null" that getString would return.
						String pass = (user.isNull("password")) ? "" : user.getString("password");
						user_info.setPassword(pass);

						Log.i("PASSWORD", "HAS BEEN SAVED");
						Log.i("email", user_info.getEmail());
						Log.i("FName", user_info.getFirstName());
						Log.i("LName", user_info.getLastName());

					} else {
						msg = userJson.getJSONObject("status").getString("message");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg = "Status could not be updated";
				}
				// The spinner is cancelled and a dialog is shown even when parsing throws, with
				// a failure message.
				spiner.cancel();

				confrmDialog = new TapFriendConfirmDialog(resources, msg, okBtnDelegate, false);
				confrmDialog.show();

			}

			@Override
			public void onProgress(int percentage) {

			}

			@Override
			public void onError(byte errorType) {
				// Any earlier result dialog is closed before the failure dialog replaces it; its
				// OK button runs the same close path as success.
				Log.e("ERROR", new RuntimeException("Password Failed"));
				spiner.cancel();
				if (confrmDialog != null) {
					confrmDialog.closePanel(null);
				}
				confrmDialog = new TapFriendConfirmDialog(resources, "Network Faliure", okBtnDelegate, false);
				confrmDialog.show();
			}
		});
		// {"credential":{"udid":"23","user_id":"45","password":"password"},"params":{"password":"","first_name":"","last_name":"","message":"","email":""}}
		User user = User.getSharedUser();
		// every value is escaped so quotes in it cannot break the request
		String postContent = "{\"credential\":{\"udid\":" + quoteValue(user.getUdid()) + ",\"user_id\":" + quoteValue(user.getUserId()) + ",\"password\":"
				+ quoteValue(user.getPassword()) + "},\"params\":{\"password\":" + quoteValue(user.getPassword()) + ",\"first_name\":" + quoteValue(user.getFirstName())
				+ ",\"last_name\":" + quoteValue(user.getLastName()) + ",\"message\":" + JSONObject.quote(StatusMsg) + ",\"email\":" + quoteValue(user.getEmail()) + "}}";
		// The body carries the stored credential and all current profile fields, with only message
		// replaced by StatusMsg.
		friend.performAction(postContent, "/user/update");
	}

	/**
	 * String.valueOf turns a null field into "null", which is then JSON-quoted, so it is sent as
	 * the string "null". Quotes are escaped: a"b becomes "a\"b".
	 */
	private static String quoteValue(Object value) {
		return JSONObject.quote(String.valueOf(value));
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case STATUS:
			updateStatus();
			break;
		default:
			break;

		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a plain Handler.
		return false;

	}

	/**
	 * Shared by the success and error dialogs. After an error, a non-"1" code or a parse failure,
	 * the shared User still holds the old message, so the TextView shows it unchanged.
	 */
	View.OnClickListener okBtnDelegate = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			confrmDialog.closePanel(null);
			StatusTextView.setText(User.getSharedUser().getMessage());
			closePanel();
		}
	};

}
