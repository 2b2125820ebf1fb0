package com.lordato.tapranch.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltalix.gapi.texture.TextureManager;
import com.lordato.tapranch.R;

import org.cocos2d.nodes.CCDirector;

/**
 * Builds one Android dialog from a layout and handles its button clicks. getInstance makes a new
 * instance on every call. Once dismissed, the instance cannot be shown again, because hide()
 * clears the context and onDestroy clears the dialog and views.
 */
public class TRDialogManager implements View.OnClickListener {
	/**
	 * Starts at 1. showLevelUpMsg sets it to 2, and nothing in this class sets it back.
	 */
	public static int flagShowLevelUpMsg=1;
	
	/** Context */
	private Context context = null;

	/** Dialog box */
	public Dialog dialog = null;

	/** Custom dialog box layout */
	private View view = null;

	/** Layout inflater */
	private LayoutInflater layoutInflater = null;

	/** Message view */
	private TextView message = null;
	
	private TextView message1 = null;
	
	private TextView message2 = null;
	
	private TextView message3 = null;

	/** Message bold view. Will be used in case some section of the message needs to be bold */
	private TextView messageBold = null;

	/** Ok Button */
	public Button okButton = null;

	/** Cancel Button */
	public Button cancelButton = null;
	
	public Button close= null;

	/** Is ok pressed? */
	public boolean isOkPressed = false;

	/** Is cancel presed? */
	public boolean isCancelPressed = false;

	/** Dialog box notification listener */
	private TRDialogNotificationListener dialogNotification = null;

	/**
	 * Runs on every dismissal, including the cancel() in hide(). Expects a show method to have set
	 * dialogNotification, and calls its onDismiss exactly once before clearing it.
	 */
	DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// Only the level-up layout loads a background bitmap. It is released here whichever
			// way the dialog closes.
			TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
			backgroundBitmap=null;
			/** Ok button */
			if (okButton != null) {
				okButton.setEnabled(true);
			}

			/** Cancel button */
			if (cancelButton != null) {
				cancelButton.setEnabled(true);
			}

			// Must come after the buttons are re-enabled, because onDestroy nulls them.
			onDestroy();
			dialogNotification.onDismiss();
			dialogNotification = null;
		}
	};

	/** Dialog on key listener */
	private DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener() {
		// Back and Search are swallowed so the dialog closes only through its buttons. Every other
		// key goes to the dialog as usual.
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			}
			return keyCode == KeyEvent.KEYCODE_SEARCH;
		}
	};

	
	/**
	 * A non-cached texture set only for the levelupmessage layout. It is unregistered in
	 * dismissListener.
	 */
	private Bitmap backgroundBitmap=null;
	/**
	 * Constructor.
	 */
	private TRDialogManager(Context context) {
		/** Get the context */
			this.context = CCDirector.sharedDirector().getActivity();
		/** Get the layout inflator service */
		this.layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		/** Get the view */
		this.view =  this.layoutInflater.inflate(R.layout.dialog_yes, null);

		/** Dialog box */
		this.dialog = new Dialog(this.context,R.style.Transparent);
		// The listeners are attached before any show, so every dismissal path releases resources
		// and notifies the listener.
		this.dialog.setContentView(view);
		this.dialog.setOnDismissListener(dismissListener);
		this.dialog.setOnKeyListener(dialogOnKeyListener);

		/** Get the okButton */
		this.okButton = (Button) this.dialog.findViewById(R.id.OkButton);

		/** Get the cancel button */
		this.cancelButton = (Button) this.dialog.findViewById(R.id.CancelButton);
		
		this.close=(Button) dialog.findViewById(R.id.dialog_yes_closeBtn); 
		

		/** Get the message textview */
		this.message = (TextView) this.dialog.findViewById(R.id.MessageText);
		this.message1 = (TextView) this.dialog.findViewById(R.id.TextView01);
		this.message2 = (TextView) this.dialog.findViewById(R.id.TextView02);
		this.message3 = (TextView) this.dialog.findViewById(R.id.TextView03);

		/** Get the message view message view */
		this.messageBold = (TextView) this.dialog.findViewById(R.id.MessageBold);

		
		// All three buttons share onClick, which dispatches on the view id.
		this.close.setOnClickListener(this);
		this.okButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);
	}

	/**
	 * Only btnok is looked up here, so the message views stay null until setlevelUpLabels runs.
	 * Use showLevelUpMsg with this constructor. context must be an Activity, since the show
	 * methods cast it.
	 */
	public TRDialogManager(Context context,int layout){
		this.context = context;
		layoutInflater=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.view=layoutInflater.inflate(layout, null);
		
		if (layout == R.layout.levelupmessage) {
			RelativeLayout backGroundLayout = (RelativeLayout) view.findViewById(R.id.levelUpMainrelativeLayout);
			// Non-cached, so it must be unregistered. dismissListener does this.
			backgroundBitmap=TextureManager.getInstance().getNonCachedBitmap("congratsalertbg.png");
			Drawable backgroundDrawable = new BitmapDrawable(backgroundBitmap);
			backGroundLayout.setBackgroundDrawable(backgroundDrawable);

		}
		/** Get the okButton */
		this.okButton = (Button) this.view.findViewById(R.id.btnok);

		/** Dialog box */
		this.dialog = new Dialog(context,R.style.Transparent);
		this.dialog.setContentView(view);
		this.dialog.setOnKeyListener(dialogOnKeyListener);
		this.dialog.setOnDismissListener(dismissListener);

	}
	
	/**
	 * Get the instance
	 * */
	public static TRDialogManager getInstance(Context context){	

		// Not shared: each call inflates a fresh dialog_yes layout and dialog.
		return new TRDialogManager(context);
	}

	/**
	 * Call after the layout constructor and before showLevelUpMsg. It attaches the ok click
	 * handler and binds the message fields to the level-up layout's own ids.
	 */
	public void setlevelUpLabels() {
		okButton.setOnClickListener(this);
		this.message = (TextView) this.dialog.findViewById(R.id.textView01);
		this.message1 = (TextView) this.dialog.findViewById(R.id.textView2);
		this.message2 = (TextView) this.dialog.findViewById(R.id.textView3);
		this.message3 = (TextView) this.dialog.findViewById(R.id.textView4);
	}

	
	
	/**
	 * Display the dialog box
	 */
	public void show(String message, String boldMessage,
			String okBtnText, String cancelBtnText, 
			boolean showOkButton, boolean showCancelButton, 
			TRDialogNotificationListener dialogListener) {

		// Returns without showing if the activity is finishing, or if this dialog is already up. A
		// second call therefore never swaps the text or listener of a visible dialog.
		if(context==null || ((Activity)context).isFinishing() || dialog==null || dialog.isShowing()){
			return;
		}

		// The close button is hidden on every show. Call showCloseBtn after show to reveal it.
		this.close.setVisibility(View.GONE);
		/** Initialize the buttons */
		this.isOkPressed = false;
		this.isCancelPressed = false;


		/** Set the message */
		this.message.setText(message);

		/** Bold part of a message */
		if (boldMessage != null && !boldMessage.equalsIgnoreCase("")) {
			this.messageBold.setVisibility(View.VISIBLE);
			this.messageBold.setText(boldMessage);

			/** Set the gravity */
			this.messageBold.setGravity(Gravity.CENTER_HORIZONTAL);
		} else {
			this.messageBold.setVisibility(View.GONE);
		}

		/** Ok button */
		if(okBtnText != null && !okBtnText.equalsIgnoreCase("")) {
			this.okButton.setText(okBtnText);
		} else {
			// A null or empty label falls back to the default text.
			this.okButton.setText("Ok");
		}

		/** Cancel button */
		if (cancelBtnText != null && !cancelBtnText.equalsIgnoreCase("")) {
			this.cancelButton.setText(cancelBtnText);
		} else {
			this.cancelButton.setText("Cancel");
		}

		/** Show / hide cancel button */
		if (showCancelButton) {
			this.cancelButton.setVisibility(View.VISIBLE);
		} else {
			this.cancelButton.setVisibility(View.GONE);
		}

		/** Show / hide ok button */
		if (showOkButton) {
			this.okButton.setVisibility(View.VISIBLE);
		} else {
			this.okButton.setVisibility(View.GONE);
		}

		/** Set the Dialog notification */
		this.dialogNotification = dialogListener;

		// Checked again just before showing. The listener is already stored even if this returns.
		if(context==null || ((Activity)context).isFinishing()){
			return;
		}

		/** Show the dialog box */
		this.dialog.show();
	}
	
	/**
	 * Display the dialog box with a three line message
	 */
	public void show_ThreeLineMessage(String message, String message1 , String message2 ,String message3, String boldMessage,
			String okBtnText, String cancelBtnText, 
			boolean showOkButton, boolean showCancelButton, 
			TRDialogNotificationListener dialogListener) {
	
		
		if(context==null || ((Activity)context).isFinishing() || dialog==null || dialog.isShowing()){
			return;
		}
		
		this.close.setVisibility(View.GONE);
		/** Initialize the buttons */
		this.isOkPressed = false;
		this.isCancelPressed = false;
		
		// The extra lines are forced visible, since showLevelUpMsg may have hidden two of them.
		this.message1.setVisibility(View.VISIBLE);
		this.message2.setVisibility(View.VISIBLE);
		this.message3.setVisibility(View.VISIBLE);

		/** Set the message */
		this.message.setText(message);
		this.message1.setText(message1);
		this.message2.setText(message2);
		this.message3.setText(message3);

		/** Bold part of a message */
		if (boldMessage != null && !boldMessage.equalsIgnoreCase("")) {
			this.messageBold.setVisibility(View.VISIBLE);
			this.messageBold.setText(boldMessage);

			/** Set the gravity */
			this.messageBold.setGravity(Gravity.CENTER_HORIZONTAL);
		} else {
			this.messageBold.setVisibility(View.GONE);
		}

		/** Ok button */
		if (okBtnText != null && !okBtnText.equalsIgnoreCase("")) {
			this.okButton.setText(okBtnText);
		} else {
			this.okButton.setText("Ok");
		}

		/** Cancel button */
		if (cancelBtnText != null && !cancelBtnText.equalsIgnoreCase("")) {
			this.cancelButton.setText(cancelBtnText);
		} else {
			this.cancelButton.setText("Cancel");
		}

		/** Show / hide cancel button */
		if (showCancelButton) {
			this.cancelButton.setVisibility(View.VISIBLE);
		} else {
			this.cancelButton.setVisibility(View.GONE);
		}

		/** Show / hide ok button */
		if(showOkButton) {
			this.okButton.setVisibility(View.VISIBLE);
		} else {
			this.okButton.setVisibility(View.GONE);
		}

		/** Set the Dialog notification */
		this.dialogNotification = dialogListener;
		
		if(context==null || ((Activity)context).isFinishing()){
			return;
		}
		
		/** Show the dialog box */
		this.dialog.show();
	}

	
	/**
	 * Needs setlevelUpLabels first. Unlike the other show methods, it does not check dialog or
	 * isShowing.
	 */
	public void showLevelUpMsg(String message, String message1, String message2, String message3 ,
			TRDialogNotificationListener dialogListener,boolean buylabels){

		if(context==null || ((Activity)context).isFinishing()){
			return;
		}
		flagShowLevelUpMsg=2;
		/** Initialize the buttons */
		this.isOkPressed = false;
		this.isCancelPressed = false;

		/** Set hide previous values **/

		this.message.setVisibility(View.VISIBLE);
		this.message1.setVisibility(View.VISIBLE);
		this.message2.setVisibility(View.VISIBLE);
		this.message3.setVisibility(View.VISIBLE);

		// With buylabels false, the last two lines are hidden but still receive their text.
		if(buylabels==false){
			this.message2.setVisibility(View.GONE);
			this.message3.setVisibility(View.GONE);
		}

		/** Set the message **/
		this.message.setText(message);
		this.message1.setText(message1);
		this.message2.setText(message2);
		this.message3.setText(message3);
		/** Set the Dialog notification */
		this.dialogNotification = dialogListener;

		if(context==null || ((Activity)context).isFinishing()){
			return;
		}

		/** Show the dialog box */
		this.dialog.show();
	}
	
	
	/**
	 * Has effect only after show, because show hides the close button again.
	 */
	public void showCloseBtn(){
		if(close !=null){
			close.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * On click listener
	 */
	@Override
	public void onClick (View v) {
		// A non-Button view keeps id 0 and falls to default, but the buttons below are still
		// disabled.
		int id = 0;
		if(v instanceof Button){
			id = ((Button)v).getId();
		}

		/** Take corresponding action */

		if(this.okButton != null)
			this.okButton.setEnabled(false);

		// Both buttons are disabled before dispatch so a double tap cannot notify twice.
		// dismissListener re-enables them.
		if(this.cancelButton != null)
			this.cancelButton.setEnabled(false);

		// OkButton, CancelButton and dialog_yes_closeBtn belong to dialog_yes. btnok belongs to
		// the level-up layout.
		switch (id) {
		case R.id.OkButton:

			/** Set the flag */
			this.isOkPressed = true;

			/** Notify to the listener */
			this.dialogNotification.onOk();

			/** Hide the dialog box */
			hide();

			break;

		case R.id.CancelButton: 

			/** Set the flag */
			this.isCancelPressed = true;

			/** Notify to the listener */
			this.dialogNotification.onCancel();

			/** Hide the dialog box */
			hide();

			break;
		// Closes without onOk or onCancel. The listener still gets onDismiss.
		case R.id.dialog_yes_closeBtn:
			
			/** Hide the dialog box */
			hide();
			
			break;
			
		case R.id.btnok:

			/** Set the flag */
			this.isOkPressed = true;

			/** Notify to the listener */
			this.dialogNotification.onOk();

			/** Hide the dialog box */
			hide();

			break;


		default:
			break;
		}
	}
	

	/**
	 * Remove the dialog box
	 */
	public void hide() {

		/** Remove the references */
		this.context = null;
		this.view = null;
		// cancel() dismisses the dialog, which runs dismissListener and then onDestroy.
		this.dialog.cancel();
	}

	/**
	 * On destroy
	 */
	public void onDestroy() {

		/** If the dialog box is being shown, remove it */
		if (this.dialog != null && this.dialog.isShowing()) {
			// When reached from dismissListener the dialog is no longer showing, so this is
			// skipped.
			this.dialog.cancel();
		}

		/** Remove the references */
		this.dialog = null;
		// From here show and show_ThreeLineMessage return early on the null dialog.
		this.message = null;
		
		this.message1 = null;
		
		this.message2 = null;
		
		this.message3 = null;
		
		this.messageBold = null;
		this.okButton = null;
		this.cancelButton = null;
		this.close = null;
	}
}
