/*
 * Builds a modal message dialog from a map of resource keys and wires its two buttons. Every
 * constructor calls build first, which inflates the layout, sets okBtn and cancelBtn and creates
 * the dialog; listeners are attached only after that, so the button fields are never null when
 * used. With an IConfirmDialogCallBack, each button dismisses the dialog and then answers. With an
 * OK listener, Cancel only dismisses and the OK listener alone decides what happens. Callers call
 * show afterwards.
 */
package com.seltalix.gapi.tapfriends.UI;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seltalix.gapi.controller.GameContext;

import java.util.HashMap;

/**
 * A message with OK and Cancel buttons, built from the TFConfirmDialog_* resources. Given a callback,
 * a button closes the dialog and answers it; given an OK listener, that listener closes it.
 */
public class TapFriendConfirmDialog
{
	/**
	 * Created in build, so show and closePanel work only after a constructor has finished.
	 */
	private Dialog dialog;
	private Button okBtn;
	private Button cancelBtn;

	public TapFriendConfirmDialog(HashMap<String, Integer> resources, String msg, boolean showOk, boolean showCancel)
	{
		// With no callback, either button only dismisses the dialog, because the null checks skip
		// the answer.
		this(resources, msg, showOk, showCancel, null, null, null);
	}

	public TapFriendConfirmDialog(HashMap<String, Integer> resources, String msg, boolean showOk, boolean showCancel, IConfirmDialogCallBack callBack)
	{
		this(resources, msg, showOk, showCancel, null, null, callBack);
	}

	/**
	 * okText and cancelText may be null or empty to keep the default labels.
	 */
	public TapFriendConfirmDialog(HashMap<String, Integer> resources, String msg, boolean showOk, boolean showCancel, String okText, String cancelText, final IConfirmDialogCallBack callBack)
	{
		build(resources, msg, showOk, showCancel, okText, cancelText);
		okBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The dialog is dismissed before the callback runs, so it is already closed even
				// if the callback throws.
				closePanel(null);
				if (callBack != null)
				{
					callBack.onSuccess();
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				closePanel(null);
				if (callBack != null)
				{
					callBack.onFailure();
				}
			}
		});
	}

	public TapFriendConfirmDialog(HashMap<String, Integer> resources, String msg, View.OnClickListener okListener, boolean showCancel)
	{
		this(resources, msg, okListener, showCancel, null, null);
	}

	public TapFriendConfirmDialog(HashMap<String, Integer> resources, String msg, View.OnClickListener okListener, boolean showCancel, String okText, String cancelText)
	{
		// showOk is forced true because the OK listener is the only action this form offers.
		build(resources, msg, true, showCancel, okText, cancelText);
		// This listener replaces any closing behaviour. The dialog is not cancelable, so the
		// listener must call closePanel itself or the dialog stays open.
		okBtn.setOnClickListener(okListener);
		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				closePanel(null);
			}
		});
	}

	/** Empty button texts fall back to "OK" and "Cancel". The dialog closes only through its buttons. */
	private void build(HashMap<String, Integer> resources, String msg, boolean showOk, boolean showCancel, String okText, String cancelText)
	{
		// Every key used here must be in resources. A missing key gives null, and unboxing that to
		// an int id throws NullPointerException.
		View view = GameContext.sharedGameContext().getLayoutInflater().inflate(resources.get("TFConfirmDialog_Layout"), null);
		// The bold title is always hidden, so only the plain message shows.
		view.findViewById(resources.get("TFConfirmDialog_MessageBold")).setVisibility(View.GONE);
		((TextView) view.findViewById(resources.get("TFConfirmDialog_TextMessage"))).setText(msg);
		okBtn = (Button) view.findViewById(resources.get("TFConfirmDialog_OkBtn"));
		okBtn.setText(okText == null || okText.length() == 0 ? "OK" : okText);
		okBtn.setVisibility(showOk ? View.VISIBLE : View.GONE);
		cancelBtn = (Button) view.findViewById(resources.get("TFConfirmDialog_CancelBtn"));
		cancelBtn.setText(cancelText == null || cancelText.length() == 0 ? "Cancel" : cancelText);
		cancelBtn.setVisibility(showCancel ? View.VISIBLE : View.GONE);
		// The dialog comes from the shared game context, given the "transparent" resource id,
		// rather than being constructed here.
		dialog = GameContext.sharedGameContext().getDialog(resources.get("transparent"));
		dialog.setContentView(view);
		dialog.setCancelable(false);
	}

	public void show()
	{
		dialog.show();
	}

	/**
	 * sender is not read; the button listeners pass null.
	 */
	public void closePanel(Object sender)
	{
		dialog.dismiss();
	}
}
