package com.lordato.tapranch.UI.alertmessage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordato.tapranch.R;

import org.cocos2d.nodes.CCDirector;

/**
 * A message with a positive and, if asked for, a negative button (layout popupdialog). Build and
 * show it on the main thread. A button without a listener closes the dialog.
 */
public class PopupDialog {
	private Dialog dialog;

	public PopupDialog(String message, String positiveBtnText, boolean showNegativeBtn, String negativeBtnText,
			View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
		Context context = CCDirector.sharedDirector().getActivity();
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupdialog, null);
		((TextView) view.findViewById(R.id.popupMessage)).setText(message);
		setUpButton((Button) view.findViewById(R.id.btnOK), positiveBtnText, positiveListener);
		setUpButton((Button) view.findViewById(R.id.btnCancel), negativeBtnText, negativeListener);
		view.findViewById(R.id.btnCancel).setVisibility(showNegativeBtn ? View.VISIBLE : View.GONE);
		dialog = new Dialog(context, R.style.Transparent);
		dialog.setContentView(view);
	}

	private void setUpButton(Button button, String text, View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
			public void onClick(View v) {
				close();
			}
		});
	}

	public void setOnDismiss(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
	}

	public void show() {
		dialog.show();
	}

	public void close() {
		dialog.dismiss();
	}

	/** Drops the dialog once it is dismissed. */
	public void onDestroy() {
		dialog = null;
	}
}
