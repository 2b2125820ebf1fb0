/*
 * Shows a jackpot reward dialog whose text and image the caller supplies through setRewardString
 * and setSpinnerItemBitmap. Field initializers inflate the layout from the director's activity, so
 * the setters can fill views right away, at any point before dismissal. The cross and OK buttons
 * share one listener that cancels the dialog, and show() posts dialog creation to the main thread.
 * On dismiss it clears the static flag TRDailySpinPopUp.isSpinPopupAnyBtnClicked, re-enables user
 * controls on TRUserLayer and drops its references. It never disables those controls itself.
 */
package com.lordato.tapranch.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordato.tapranch.R;

import org.cocos2d.nodes.CCDirector;

public class TRDailySpinRewardPopUp {
	private Dialog dailySpinRewardPopup;
	private Context context = CCDirector.sharedDirector().getActivity();
	private LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	private View view = this.layoutInflater.inflate(R.layout.jackpotspinreward, null);
	private TextView rewardtext;
	private ImageView jackpotImage;
	AssetManager 	manager = null;
	private Button crossMenu,okButton;	
	public TRDailySpinRewardPopUp() {
		rewardtext = (TextView) this.view.findViewById(R.id.rewardtext);
		jackpotImage = (ImageView) this.view.findViewById(R.id.jackpotImage);
		crossMenu = (Button) this.view.findViewById(R.id.cross_menu);
		crossMenu.setOnClickListener(this.crossMenuBtnClickListener);
		okButton = (Button) this.view.findViewById(R.id.dbrewardOK);
		// Uses the same listener as the cross button, so both buttons close the dialog the same
		// way.
		okButton.setOnClickListener(this.crossMenuBtnClickListener);
	}
	
	
	 View.OnClickListener crossMenuBtnClickListener = new View.OnClickListener() {
			
			public void onClick(View v) {
				closeDialog();
				TRDailySpinPopUp.isSpinPopupAnyBtnClicked = false;
				
			}
		};

		
		DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
			
			// Runs after cancel() from either button or after a back-key cancel.
			public void onDismiss(DialogInterface dialog) {
				TRDailySpinPopUp.isSpinPopupAnyBtnClicked = false;
				
				dailySpinRewardPopup = null;
				view = null;
				layoutInflater = null;
				context = null;
				// Re-enables controls even though this class never disables them itself.
				TRUserLayer.sharedUserLayer().setEnableUserControls(true);
				crossMenu = null;
				okButton = null;
				rewardtext = null;
				manager = null;
				jackpotImage = null;
			
			}
		};
	
	public void show(){
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() { 
			public void run() {
				dailySpinRewardPopup = new Dialog(context, R.style.Transparent);
				dailySpinRewardPopup.setContentView(view);
				dailySpinRewardPopup.show();
				dailySpinRewardPopup.setOnDismissListener(dismissListener);
				dailySpinRewardPopup.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// 84 is KeyEvent.KEYCODE_SEARCH; consuming it keeps the search key from
						// acting while the dialog is open.
						if (keyCode == 84) {
							return true;
						}
						return false;
					}
				});
				
			}	
		});
	}
	
	public void closeDialog(){
		// Does nothing before the posted runnable has created the dialog, and nothing after
		// dismissal.
		if (this.dailySpinRewardPopup!=null) {
			this.dailySpinRewardPopup.cancel();
		}
	}
	
	
	
	public void setSpinnerItemBitmap(Bitmap bitmap){
		// A null bitmap is ignored, leaving whatever image the layout already shows.
		if(bitmap != null){
			this.jackpotImage.setImageBitmap(bitmap);
		}
	}
	
	public void setRewardString(String str){
		// A null string is ignored, so the layout's existing text stays.
		if(str != null)
			this.rewardtext.setText(str);
	}
	
}
