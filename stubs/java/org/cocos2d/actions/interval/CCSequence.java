// Stand-in for cocos2d-android (not the real engine): runs its actions one after the other.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCIntervalAction {
	private final CCFiniteTimeAction[] actions;
	private int current;

	public CCSequence(CCFiniteTimeAction one, CCFiniteTimeAction two) {
		this(new CCFiniteTimeAction[] { one, two });
	}

	private CCSequence(CCFiniteTimeAction[] actions) {
		super(total(actions));
		this.actions = actions;
	}

	private static float total(CCFiniteTimeAction[] actions) {
		float d = 0;
		for (CCFiniteTimeAction a : actions) {
			d += a.getDuration();
		}
		return d;
	}

	public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
		CCFiniteTimeAction[] all = new CCFiniteTimeAction[rest.length + 1];
		all[0] = first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return new CCSequence(all);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		current = 0;
		actions[0].startWithTarget(node);
	}

	@Override
	public boolean isDone() {
		return current >= actions.length;
	}

	/** Time left over when an action ends goes to the next one. */
	@Override
	public void step(float dt) {
		elapsed += dt;
		while (current < actions.length) {
			CCFiniteTimeAction a = actions[current];
			a.step(dt);
			if (!a.isDone()) {
				return;
			}
			dt = Math.max(0, a.getElapsed() - a.getDuration());
			if (++current < actions.length) {
				actions[current].startWithTarget(target);
			}
		}
	}
}
