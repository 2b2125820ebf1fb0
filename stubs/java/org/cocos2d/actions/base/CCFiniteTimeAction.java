// Stand-in for cocos2d-android (not the real engine): an action lasting a given time; subclasses set their state in update(t).
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public class CCFiniteTimeAction extends CCAction {
	protected float duration, elapsed;

	public CCFiniteTimeAction(float duration) {
		this.duration = duration;
	}

	/** A plain delay. */
	public static CCFiniteTimeAction action(float duration) {
		return new CCFiniteTimeAction(duration);
	}

	public float getDuration() {
		return duration;
	}

	public float getElapsed() {
		return elapsed;
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		elapsed = 0;
	}

	@Override
	public boolean isDone() {
		return elapsed >= duration;
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		update(duration > 0 ? Math.min(1, elapsed / duration) : 1);
	}

	/** Sets the target's state at fraction t (0 to 1) of the duration. */
	public void update(float t) {
	}
}
