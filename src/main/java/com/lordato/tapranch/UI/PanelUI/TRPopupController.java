/*
 * Inflates a layout and shows it either as a PopupWindow placed in the activity's decor view or as
 * a Dialog with a given style. Both paths share one view field, so creating one then the other
 * changes what getView returns. destroyPopup and destoryDialog each need their create method to
 * have run first.
 */
package com.lordato.tapranch.UI.PanelUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public class TRPopupController {
	
	private View view = null;
	private PopupWindow popup = null;
	private Dialog dialog = null;
	
	public void createPopup(Context context,int layoutId,int posX,int posY,int width,int height) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(layoutId,null);
		popup = new PopupWindow(view);
		popup.setWidth(width);
		popup.setHeight(height);
		// The context must be an Activity for this cast. Gravity 0 places the popup at posX and
		// posY.
		popup.showAtLocation(((Activity) context).getWindow().getDecorView(), 0, posX, posY);
	}
	
	public void createDialog(Context context,int layoutId,int styleId) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(layoutId,null);
		dialog = new Dialog(context,styleId);
		dialog.setContentView(view);
		dialog.show();
	}
	
	public void destroyPopup() {
		popup.dismiss();
		popup = null;
		view = null;
	}
	
	
	public void destoryDialog() {
		dialog.dismiss();
		view = null;
		dialog = null;
	}
	
	public View getView() { return view;}
}
