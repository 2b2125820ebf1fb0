/*
 * Shows the About popup, built in the constructor from an inflated layout; the constructor also
 * turns off user controls. show posts the dialog to the main looper, so it can be called from any
 * thread. Every way of closing goes through cancel, so onCancelListener turns the controls and
 * both panels back on. Feedback sends a mail intent. Restore asks first, pauses the director and
 * downloads the server's game state into the player's database folder.
 * RanchActivity.restoreGameState then rebuilds the game; on failure the director resumes and an
 * error is shown.
 */
package com.lordato.tapranch.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.controller.GameController;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.modules.gamestate.IGetGameStateCallback;
import com.seltalix.gapi.tapfriends.model.User;
import com.lordato.tapranch.R;
import com.lordato.tapranch.RanchActivity;
import com.lordato.tapranch.util.Util;

import org.cocos2d.nodes.CCDirector;

/**
 * The main menu's About popup (layout about_us): a feedback mail, a restore of the game from the
 * server copy, and close. The menu disabled the control panels before opening it; closing it
 * gives them back.
 */
public class TRAboutUs {
	private Context context = null;
	private View view = null;
	private Dialog aboutDialog = null;

	public TRAboutUs() {
		// The popup is built on the activity that the director is attached to.
		context = CCDirector.sharedDirector().getActivity();
		view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.about_us, null);
		// Controls are disabled when the popup is built, not when it is shown.
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		view.findViewById(R.id.about_close).setOnClickListener(closeBtnClickListener);
		view.findViewById(R.id.about_feedback).setOnClickListener(feedbackBtnClickListener);
		view.findViewById(R.id.about_restore).setOnClickListener(restoreBtnClickListener);
	}

	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				aboutDialog = new Dialog(context, R.style.Transparent);
				aboutDialog.setContentView(view);
				aboutDialog.setOnCancelListener(onCancelListener);
				aboutDialog.show();
			}
		});
	}

	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			TRUserLayer.sharedUserLayer().getControlPanel().setEnableControlPanel(true);
			TRUserLayer.sharedUserLayer().getTopControlPanel().setEnableTopControlPanel(true);
		}
	};

	View.OnClickListener closeBtnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Uses cancel rather than dismiss, so onCancelListener restores the controls.
			aboutDialog.cancel();
		}
	};

	View.OnClickListener feedbackBtnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			// The subject carries the build number after the configured subject text.
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, GameContext.sharedGameContext().getFeedBackEmailSubject() + " "
					+ GameContext.sharedGameContext().getBuildnumber());
			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { GameContext.sharedGameContext().getFeedBackEmailAddress() });
			sendIntent.putExtra(Intent.EXTRA_TEXT, Util.getEmailBody());
			// The message/rfc822 type offers the mail to email apps.
			sendIntent.setType("message/rfc822");
			GameController.startActivity(sendIntent);
		}
	};

	/** After a confirmation, downloads the user's game state kept on the server and reloads the game from it. */
	View.OnClickListener restoreBtnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			TRDialogManager.getInstance(context).show(context.getString(R.string.message_restore_game), "", "Yes", "No", true, true,
					new TRDialogNotificationListener() {
						public void onOk() {
							// Closes the popup first, giving the controls back before the download
							// starts.
							aboutDialog.cancel();
							// The download overwrites the database file, so the game stops ticking (and opening it)
							// until loadRanch resumes it, or a failure does.
							CCDirector.sharedDirector().pause();
							// Downloads into the current user's database folder, so a success has
							// already replaced the file restoreGameState reloads.
							GapiCoreEngine.getInstance().getGameState(new IGetGameStateCallback() {
								public void onSuccess(String path, String userKey) {
									((RanchActivity) CCDirector.sharedDirector().getActivity()).restoreGameState(0);
								}

								public void onFailure(byte errorCode) {
									// The director is resumed because no reload follows a failure.
									CCDirector.sharedDirector().resume();
									TRDialogManager.getInstance(context).show(com.seltalix.gapi.core.Util.getErrorMessage(errorCode),
											Util.getErrorHeader(errorCode), "OK", "", true, false, new TRDialogNotificationListener() {
												public void onOk() {
												}

												public void onCancel() {
												}

												public void onDismiss() {
												}
											});
								}
							}, 0, 0, "/data/data/com.lordato.tapranch/databases/" + User.getSharedUser().getUserKey() + "/", 4);
						}

						public void onCancel() {
						}

						public void onDismiss() {
						}
					});
		}
	};
}
