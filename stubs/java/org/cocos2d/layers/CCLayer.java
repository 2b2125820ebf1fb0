// Stand-in for cocos2d-android (not the real engine): a window-sized node that can take touches.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

import android.view.MotionEvent;

public class CCLayer extends CCNode {
	protected boolean isTouchEnabled_;

	public CCLayer() {
		contentSize_ = CCDirector.sharedDirector().winSize();
		anchorPoint_ = CGPoint.ccp(0.5f, 0.5f);
		isRelativeAnchorPoint_ = false;
	}

	/** Touch-enabled layers of the running scene get the GL view's touches (CCGLSurfaceView). */
	public void setIsTouchEnabled(boolean enabled) {
		isTouchEnabled_ = enabled;
	}

	public boolean isTouchEnabled() {
		return isTouchEnabled_;
	}

	/** Returning true stops the event from reaching the layers below. */
	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}
}
