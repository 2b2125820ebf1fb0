// Stand-in for cocos2d-android (not the real engine): eased time t^(1/rate).
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

public class CCEaseOut extends CCEaseIn {
	protected CCEaseOut(CCIntervalAction action, float rate) {
		super(action, rate);
	}

	public static CCEaseOut action_2(CCIntervalAction action, float rate) {
		return new CCEaseOut(action, rate);
	}

	@Override
	protected float ease(float t) {
		return (float) Math.pow(t, 1 / rate);
	}
}
