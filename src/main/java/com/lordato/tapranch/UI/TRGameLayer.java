/*
 * Keeps one lazily created game layer and lets callers swap the single user layer shown in it.
 * destroy drops the shared instance, so the next sharedGameLayer call builds a new one.
 */
package com.lordato.tapranch.UI;

import com.lordato.tapranch.util.TRTaskQueue;

import org.cocos2d.layers.CCLayer;

public class TRGameLayer extends CCLayer 
{
	private static TRGameLayer sharedGameLayer=null; //Singleton Pattern
	TRUserLayer userLayer = null;
	private TRGameLayer(){
	}
	
	public static TRGameLayer sharedGameLayer(){
		if(sharedGameLayer == null)
				sharedGameLayer = new TRGameLayer();
		return sharedGameLayer;
	}
	
	public static void destroy(){
		sharedGameLayer=null;
	}
	
	public boolean userLayerExists(){
		return (userLayer != null);
	}
	
	public void setUserLayer(TRUserLayer _userLayer) {
		if(_userLayer == null) {
			// Clearing also resets the task queue's progress bar and removes every child, not only
			// the user layer.
			if(userLayer != null) {
				TRTaskQueue.setProgressBarNil();				
				removeAllChildren(true);
				userLayer = null;
			}
		} else {
			if(userLayer != null) {
					removeChild(userLayer, true);
			}
			userLayer = _userLayer;
			addChild(userLayer);
		}
	}
}
