/*
 * Implements the dialog notification callbacks for OK, cancel and dismiss, with each one doing
 * nothing.
 */
package com.lordato.tapranch.UI.PanelUI;

import com.lordato.tapranch.UI.TRDialogNotificationListener;

public class DialogListener implements TRDialogNotificationListener {
	@Override
	public void onOk() {

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onDismiss() {

	}
}
