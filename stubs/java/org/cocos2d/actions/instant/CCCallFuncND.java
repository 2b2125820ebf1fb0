// Stand-in for cocos2d-android (not the real engine): calls receiver.selector(node, data) by name.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.CCScheduler;

public class CCCallFuncND extends CCCallFuncN {
	private final Object data;

	protected CCCallFuncND(Object receiver, String selector, Object data) {
		super(receiver, selector);
		this.data = data;
	}

	public static CCCallFuncND action(Object receiver, String selector, Object data) {
		return new CCCallFuncND(receiver, selector, data);
	}

	@Override
	public void update(float t) {
		CCScheduler.perform(receiver, selector, target, data);
	}
}
