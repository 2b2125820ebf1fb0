// Stand-in for cocos2d-android (not the real engine): an action spread over its duration.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public class CCIntervalAction extends CCFiniteTimeAction {
	public CCIntervalAction(float duration) {
		super(duration);
	}
}
