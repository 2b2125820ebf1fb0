/*
 * Callbacks a dialog reports to: OK, Cancel, and dismissal.
 */
package com.lordato.tapranch.UI;

public interface TRDialogNotificationListener {
	public void onOk();
	public void onCancel();
	public void onDismiss();
}
