// Stand-in for cocos2d-android (not the real engine): eased time that first pulls back, then goes to the end.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

public class CCEaseBackIn extends CCEaseIn {
	protected CCEaseBackIn(CCIntervalAction action) {
		super(action, 0);
	}

	public static CCEaseBackIn action_2(CCIntervalAction action) {
		return new CCEaseBackIn(action);
	}

	@Override
	protected float ease(float t) {
		return t * t * (2.70158f * t - 1.70158f);
	}
}
