// Stand-in for cocos2d-android (not the real engine): calls receiver.selector(node) by name, node = the action's node.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.CCScheduler;

public class CCCallFuncN extends CCCallFunc {
	protected CCCallFuncN(Object receiver, String selector) {
		super(receiver, selector);
	}

	public static CCCallFuncN action_2(Object receiver, String selector) {
		return new CCCallFuncN(receiver, selector);
	}

	@Override
	public void update(float t) {
		CCScheduler.perform(receiver, selector, target);
	}
}
