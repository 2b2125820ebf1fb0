// Stand-in for cocos2d-android (not the real engine): the game's view; draws nothing and hands touches to the running scene.
package org.cocos2d.opengl;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class CCGLSurfaceView extends View {
	private CCMenu touchedMenu;

	public CCGLSurfaceView(Context context) {
		super(context);
		if (context instanceof Activity) {
			CCDirector.theApp = (Activity) context;
		}
	}

	/**
	 * A touch down on an item of a touch-enabled menu belongs to that menu until it ends; other touches go to
	 * the touch-enabled layers, front to back, until one returns true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		if (scene == null) {
			return true;
		}
		List<CCLayer> layers = new ArrayList<CCLayer>();
		collect(scene, layers);
		CGPoint p = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touchedMenu = null;
			for (int i = layers.size() - 1; i >= 0 && touchedMenu == null; i--) {
				if (layers.get(i) instanceof CCMenu && ((CCMenu) layers.get(i)).touchBegan(p)) {
					touchedMenu = (CCMenu) layers.get(i);
				}
			}
		}
		if (touchedMenu != null) {
			if (action == MotionEvent.ACTION_UP) {
				touchedMenu.touchEnded(p);
			}
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				touchedMenu = null;
			}
			return true;
		}
		for (int i = layers.size() - 1; i >= 0; i--) {
			CCLayer l = layers.get(i);
			if (l instanceof CCMenu) {
				continue;
			}
			boolean handled;
			if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
				handled = l.ccTouchesBegan(event);
			} else if (action == MotionEvent.ACTION_MOVE) {
				handled = l.ccTouchesMoved(event);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
				handled = l.ccTouchesEnded(event);
			} else {
				handled = action == MotionEvent.ACTION_CANCEL && l.ccTouchesCancelled(event);
			}
			if (handled) {
				break;
			}
		}
		return true;
	}

	/** Touch-enabled layers in drawing order (z order, parents before children). */
	private static void collect(CCNode node, List<CCLayer> out) {
		if (node instanceof CCLayer && ((CCLayer) node).isTouchEnabled()) {
			out.add((CCLayer) node);
		}
		for (CCNode c : node.getChildren()) {
			collect(c, out);
		}
	}
}
