/*
 * Builds a login dialog from the login layout on the director's activity and shows it on the main
 * thread. The constructor inflates the view and wires only the login button; show later wraps that
 * view in a new Dialog on the main looper. A login click logs the entered username and calls
 * closePanel, which dismisses the dialog and clears the view, inflater and context. show must
 * therefore not be called after closePanel.
 */
package com.lordato.tapranch.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.seltalix.gapi.core.logger.Log;
import com.lordato.tapranch.R;

import org.cocos2d.nodes.CCDirector;

public class TRLoginPopup {
	/** Context */
	public Context context = null;

	/** Custom menu layout */
	public View view = null;

	/** Layout inflater */
	public LayoutInflater layoutInflater = null;

	/** Dialog box to show menu */
	public Dialog optionMenuDialog = null;
	
	/**
	 * Set on the first closeWithAnimation call so later calls return early; nothing shown resets
	 * it.
	 */
	private boolean isClosing;
	
	/** Login button */
	Button loginBtn = null;
	
	Button cancelBtn = null;
	/** On Cancel listener */
	DialogInterface.OnCancelListener onCancelistener = new DialogInterface.OnCancelListener () {
		@Override
		public void onCancel(DialogInterface dialog) {
		}
	};
		
	/** Login button click listener */
	View.OnClickListener loginBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick (View v) {
			// Looks the field up in the inflated view, so this relies on closePanel not having
			// cleared view yet.
			TextView user = (TextView)view.findViewById(R.id.usernameField);
			
			Log.i("username", "" + user.getText());
			closePanel(null);
		}
	};
	
	View.OnClickListener cancelBtnClickListener  = new View.OnClickListener() {
		@Override
		public void onClick (View v) {
			closePanel(null);
		}
	};
	public TRLoginPopup(View.OnClickListener cancelBtnClickListener, View.OnClickListener loginBtnClickListener ) {
		
	}
	public TRLoginPopup() {
		context = CCDirector.sharedDirector().getActivity();

		/** Get the layout inflator service */
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		/** Get the menu view */
		this.view = this.layoutInflater.inflate(R.layout.login, null);
		
		this.loginBtn = (Button) view.findViewById(R.id.loginButton);
		this.loginBtn.setOnClickListener(loginBtnClickListener);
	}

	
	public void show() {
		
		// The dialog is built in a posted message, so optionMenuDialog stays null until the main
		// looper runs it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {				
				/** Dialog */
				optionMenuDialog = new Dialog(context, R.style.Transparent);
				// A view that already has a parent cannot become another dialog's content, so any
				// earlier parent releases it first.
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				optionMenuDialog.setContentView(view);
				optionMenuDialog.show();
				
				/** Setting the listeners */
				optionMenuDialog.setOnCancelListener(onCancelistener);
			}
		});
	}

	public void doStartingAnimation() {
		
	}

	public void doEndingAnimation() {
	}

	public void setTitle(String title) {
	}

	/**
	 * Close the dialog box with animation
	 */
	public void closeWithAnimation(Object sender) {
		/** Prevent to multiple calls to hide the dialog box */
		if(!this.isClosing) {
			this.isClosing = true;
		} else {
			return;
		}

		/** Close with animation */
		doEndingAnimation();
	}

	/**
	 * Close the dialog box without animation
	 */
	public void closePanel(Object sender) {
		// Skips a second call, and a call made before the posted show has created the dialog; in
		// both cases no references are cleared.
		if(this.optionMenuDialog != null) {
			this.optionMenuDialog.dismiss();
			this.optionMenuDialog = null;
			this.view = null;
			this.layoutInflater = null;
			this.context = null;
		}
	}
}
