/*
 * Shows a transparent dialog with a close button and two buttons that switch between an add layout
 * and an update layout. The constructor inflates the layout from the cocos2d director's activity
 * and wires all three buttons once. show() posts dialog creation to the main thread. closePanel()
 * dismisses the dialog and drops the context, view and inflater, so show() must not be called on
 * the same instance after it. closeWithAnimation() only sets a latch and calls the empty ending
 * hook.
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
import android.widget.RelativeLayout;

import com.lordato.tapranch.R;

import org.cocos2d.nodes.CCDirector;

public class TRChangeNickPopUp {
	private Context context = null;
	private View parentView = null;
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater = null;
	Button crossBtn = null;
	Button addBtn = null, updateBtn = null;
	public TRChangeNickPopUp() {
		
		
		// The context comes from the director's current activity, so this constructor needs that
		// activity to be set already.
		this.context = CCDirector.sharedDirector().getActivity();  
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// Inflated with no parent; show() attaches it to the dialog later.
		this.parentView = this.layoutInflater.inflate(R.layout.tf_change_nick, null);
		
		this.crossBtn = (Button) parentView.findViewById(R.id.cross_menu_tapfriend);
		this.crossBtn.setOnClickListener(this.crossBtnClickListener);
		
		this.addBtn = (Button) parentView.findViewById(R.id.addButton);
		this.addBtn.setOnClickListener(this.addBtnClickListener);
		
		this.updateBtn = (Button) parentView.findViewById(R.id.updateButton);
		this.updateBtn.setOnClickListener(this.updateBtnClickListener);
		
	}
	public void doStartingAnimation(){}
	public void doEndingAnimation(){}
	
	/**
	 * A one-way latch: once closeWithAnimation has run, later calls do nothing, because nothing
	 * resets it.
	 */
	private boolean isClosing = false;
	
	public void show(){
		
		// build and show the dialog on the main thread
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() { 
			public void run() {
				optionMenuDialog = new Dialog(context, R.style.Transparent);
				// A view can have only one parent, and setContentView on a view that is still
				// attached to an earlier dialog throws IllegalStateException, so it is detached
				// first.
				if (parentView.getParent() != null) {
					((ViewGroup) parentView.getParent()).removeView(parentView);
				}
				optionMenuDialog.setContentView(parentView);
				optionMenuDialog.show();	
				// The cancel handler has an empty body, so a back-key cancel closes the dialog but
				// leaves every field set.
				optionMenuDialog.setOnCancelListener(onCancelistener);
				
			}
		});
		
		
		
	}

	
	DialogInterface.OnCancelListener onCancelistener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			
		}
		
	};
	
	
	
	public void setTitle(String title){
		
	}
	
	public void closeWithAnimation(Object sender){
		if(isClosing == false){
			isClosing = true;
			doEndingAnimation();
		}
	}
	
	public void closePanel(Object sender){
		// The null check turns repeat calls into no-ops, and also calls made before the posted
		// runnable in show() has created the dialog.
		if(optionMenuDialog != null){

			optionMenuDialog.dismiss();
				
			optionMenuDialog = null;
			parentView = null;
			layoutInflater = null;
			
			context = null;
		}
	}
	
	/* Listener for close button on panel */
	View.OnClickListener crossBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			closePanel(null);
		}
	
	};	
	View.OnClickListener addBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			((RelativeLayout) parentView.findViewById(R.id.addButtonLayout)).setVisibility(View.GONE);
			((RelativeLayout) parentView.findViewById(R.id.updateButtonLayout)).setVisibility(View.VISIBLE);
		}
	
	};	
	View.OnClickListener updateBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			((RelativeLayout) parentView.findViewById(R.id.addButtonLayout)).setVisibility(View.VISIBLE);
			((RelativeLayout) parentView.findViewById(R.id.updateButtonLayout)).setVisibility(View.GONE);
			
		}
	
	};	
}
