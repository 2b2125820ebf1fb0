/*
 * Wraps a transparent dialog with a text label, used as a progress indicator while work runs. The
 * constructor inflates the layout and builds the dialog at once. cancel drops the view, label and
 * dialog, and the next show rebuilds them from the stored ids and text. Each show sets a
 * background bitmap, fetched from TextureManager when none is held, and the dismiss listener
 * releases it. The key listener consumes every key but the volume keys, so back does not close it.
 */
package com.seltalix.gapi.tapfriends.UI;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.texture.TextureManager;

public class TransparentSpinnerDialog {
	View view = null;
	public Dialog transparentDialog = null;
	TextView txt = null;
	/**
	 * True from a show until the next cancel.
	 */
	public boolean isRunning = false;
	private Bitmap backgroundBitmap = null;
	/**
	 * Last label text, kept so show() can restore it after cancel has dropped the view.
	 */
	private String text = null;
	private int layoutMainId = 0, layoutId = 0, txtId = 0, transId = 0;

	public TransparentSpinnerDialog(int layoutId, int txtId, int transId, String Text, int layoutMainId) {
		this.layoutId = layoutId;
		LayoutInflater layInflater = GameContext.sharedGameContext().getLayoutInflater();
		view = layInflater.inflate(layoutId, null);
		this.layoutMainId = layoutMainId;
		this.txtId = txtId;
		this.transId = transId;
		initTransparentDialog();
		txt = (TextView) view.findViewById(txtId);
		txt.setText(Text);
		text = Text;
	}

	/**
	 * Nulls the view, label and dialog so the next show inflates fresh ones. The dismiss callback
	 * may arrive after these fields are already cleared.
	 */
	public void cancel() {
		if (transparentDialog != null) {
			transparentDialog.cancel();
		}
		isRunning = false;
		view = null;
		transparentDialog = null;
		txt = null;
	}

	public void show() {

		if (view == null) {
			LayoutInflater layInflater = GameContext.sharedGameContext().getLayoutInflater();
			view = layInflater.inflate(layoutId, null);
			txt = (TextView) view.findViewById(txtId);
			txt.setText(text);
		}

		// The background is set on every show; the bitmap is fetched again only after onDismiss
		// has released it.
		RelativeLayout backGroundLayout = (RelativeLayout) view.findViewById(layoutMainId);

		if (backgroundBitmap == null) {
			backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("alertbgnormal.png");
		}
		Drawable d = new BitmapDrawable(backgroundBitmap);
		backGroundLayout.setBackgroundDrawable(d); // set background of the
													// Dialog
		if (transparentDialog == null)
			initTransparentDialog();
		transparentDialog.show();
		isRunning = true;
	}

	/**
	 * Same as show(), but sets a new label and remembers it for later shows.
	 */
	public void show(String Text) {

		if (view == null) {
			LayoutInflater layInflater = GameContext.sharedGameContext().getLayoutInflater();
			view = layInflater.inflate(layoutId, null);
			txt = (TextView) view.findViewById(txtId);

		}

		RelativeLayout backGroundLayout = (RelativeLayout) view.findViewById(layoutMainId);

		if (backgroundBitmap == null) {
			backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("alertbgnormal.png");
		}
		Drawable d = new BitmapDrawable(backgroundBitmap);
		backGroundLayout.setBackgroundDrawable(d); // set background of the
													// Dialog
		txt.setText(Text);
		text = Text;
		if (transparentDialog == null)
			initTransparentDialog();
		transparentDialog.show();
		isRunning = true;
	}

	/**
	 * view must already be set, since it becomes the dialog's content.
	 */
	private void initTransparentDialog() {
		transparentDialog = GameContext.sharedGameContext().getDialog(transId);
		transparentDialog.setOnDismissListener(onDismiss);
		transparentDialog.setContentView(view); // set Dialog View
		transparentDialog.setOnKeyListener(keyListener);
	}

	DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Skips dismissals of a dialog that has since been replaced, so a late callback from
			// an earlier dialog cannot release the bitmap the current one uses. When the field is
			// null, as after cancel, it releases.
			if (transparentDialog != null && dialog != transparentDialog) {
				return;
			}
			TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
			backgroundBitmap = null;
		}
	};

	// consumes every key except the volume keys
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				return false;
			}
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				return false;
			}

			return true;
		}
	};

}
