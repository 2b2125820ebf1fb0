// Stand-in for cocos2d-android (not the real engine): eased time that overshoots the end, then settles on it.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

public class CCEaseBackOut extends CCEaseIn {
	protected CCEaseBackOut(CCIntervalAction action) {
		super(action, 0);
	}

	public static CCEaseBackOut action_2(CCIntervalAction action) {
		return new CCEaseBackOut(action);
	}

	@Override
	protected float ease(float t) {
		t -= 1;
		return t * t * (2.70158f * t + 1.70158f) + 1;
	}
}
