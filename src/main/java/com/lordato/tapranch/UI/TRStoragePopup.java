/*
 * A single shared popup window that offers to move a ranch object into storage. getInstance builds
 * it on first use by inflating a layout and wiring its two buttons. show records the target object
 * and posts the window's display to the main thread. The storage button either queues a
 * move-to-storage task or shows a red "Storage is full" label, then closes. close dismisses the
 * window and clears the target, and destroy drops the instance so the next getInstance builds a
 * fresh one.
 */
package com.lordato.tapranch.UI;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.lordato.tapranch.R;
import com.lordato.tapranch.UI.Animations.TRAnimations;
import com.lordato.tapranch.UI.uiobjects.TRUIObject;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.global.TRToolType;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class TRStoragePopup
{
	/**
	 * Built lazily by getInstance and cleared by destroy.
	 */
	private static TRStoragePopup sharedInstance = null;
	private PopupWindow storageWindow=null;
	private View view = null;
	private Button moveToStorageBtn = null;
	private boolean isShowing = false;
	private Button closeBtn = null;
	private TRUIObject currentUIObject = null;
	/**
	 * Reads the activity from CCDirector, so the director must already hold an activity when
	 * getInstance first runs.
	 */
	private TRStoragePopup()
	{
		LayoutInflater layoutInflater
		= (LayoutInflater)CCDirector.sharedDirector().getActivity()
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.storageboxpopupwindow, null);
		storageWindow = new PopupWindow(view);
		moveToStorageBtn = (Button) view.findViewById(R.id.btnStorage);
		moveToStorageBtn.setOnClickListener(onMoveToStorageButtonClicked);
		closeBtn = (Button) view.findViewById(R.id.btnClose);
		closeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				close();			
			}
		});
	}
	public static TRStoragePopup getInstance()
	{
		if(sharedInstance==null)
		{
			sharedInstance = new TRStoragePopup();
		}
		return sharedInstance;
	}
	View.OnClickListener onMoveToStorageButtonClicked = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			dismissPopUpViewWithYes();
		}
	};
	/**
	 * The target object is held until close. The window calls are posted to the main looper
	 * because Android views must be touched on the UI thread.
	 */
	public void show(final int x, final int y, TRUIObject uiObject)
	{
		isShowing = true;
		currentUIObject = uiObject;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{	
				isShowing = true;
				storageWindow.showAtLocation(CCDirector.sharedDirector().getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
				// The window was built from the view alone with no dimensions, so update sets the
				// position together with a fixed 183 by 165 size.
				storageWindow.update(x, y, 183, 165);
			}
		});
	}
	public void close()
	{
		// This guard makes repeated close calls do nothing.
		if(isShowing)
		{
			if(storageWindow!=null)
			{
				storageWindow.dismiss();
			}
			isShowing = false;
			currentUIObject = null;
		}
	}
	public void dismissPopUpViewWithYes()
	{
		// Does nothing when no object is targeted, for example after close.
		if(currentUIObject != null)
		{
			// The limit is 300 items: at a count of 299 the task is queued, and at 300 the warning
			// is shown.
			if(GameState.sharedState().getCurrentUser().getRanch().getInventoryCount()<300)
			{
				TRUserLayer.sharedUserLayer().addTaskInQueueForObject(currentUIObject, 
						currentUIObject.getGridPosition(), TRToolType.TR_MOVE_TO_STORAGE_TOOL);
			}
			else
			{
				// Uses the centre of the object's grid footprint, so position (4,6) with size 2 by
				// 2 gives (5,7), then converts it to layer coordinates.
				CGPoint tempPoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(currentUIObject.getGridPosition().x+currentUIObject.getGridSize().width/2, 
						currentUIObject.getGridPosition().y+currentUIObject.getGridSize().height/2));
				
				CGPoint msgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(tempPoint.x, tempPoint.y);
	        	ccColor3B col = ccColor3B.ccRED;
	        	CCLabel label = TRAnimations.getAnimatedLabel("Storage is full", msgPoint, col);
	        	if(label!=null)
	        	{
	        		// The z-order of 10000 keeps the label above its siblings.
	        		currentUIObject.getParent().addChild(label,10000);
	        	}
			}
			// Closes in both branches, so the popup never stays open after the choice.
			close();
		}
	}
	/**
	 * The window is not dismissed here. Nulling sharedInstance makes the next getInstance inflate
	 * a new popup.
	 */
	public void destroy()
	{
		sharedInstance = null;
		view = null;
		moveToStorageBtn = null;
		storageWindow = null;
		currentUIObject = null;
	}
}
