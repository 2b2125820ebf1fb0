// Stand-in for cocos2d-android (not the real engine): waits for its duration.
package org.cocos2d.actions.interval;

public class CCDelayTime extends CCIntervalAction {
	protected CCDelayTime(float duration) {
		super(duration);
	}

	public static CCDelayTime action_2(float duration) {
		return new CCDelayTime(duration);
	}
}
