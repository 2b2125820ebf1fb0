// Stand-in for cocos2d-android (not the real engine): an action run on a node by CCActionManager.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
	protected CCNode target;

	public void startWithTarget(CCNode node) {
		target = node;
	}

	public CCNode getTarget() {
		return target;
	}

	public abstract boolean isDone();

	/** Advances the action by dt seconds. */
	public abstract void step(float dt);
}
