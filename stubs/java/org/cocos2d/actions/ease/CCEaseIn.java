// Stand-in for cocos2d-android (not the real engine): runs an action with eased time t^rate; also the base of the other eases here.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public class CCEaseIn extends CCIntervalAction {
	protected final CCIntervalAction other;
	protected final float rate;

	protected CCEaseIn(CCIntervalAction action, float rate) {
		super(action.getDuration());
		other = action;
		this.rate = rate;
	}

	public static CCEaseIn action_2(CCIntervalAction action, float rate) {
		return new CCEaseIn(action, rate);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		other.startWithTarget(node);
	}

	@Override
	public void update(float t) {
		other.update(ease(t));
	}

	protected float ease(float t) {
		return (float) Math.pow(t, rate);
	}
}
