// Stand-in for cocos2d-android (not the real engine): multiplies the node's scale by a factor.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleBy extends CCIntervalAction {
	private final float by;
	private float startX, startY;

	protected CCScaleBy(float duration, float scale) {
		super(duration);
		by = scale;
	}

	public static CCScaleBy action_4(float duration, float scale) {
		return new CCScaleBy(duration, scale);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		startX = node.getScaleX();
		startY = node.getScaleY();
	}

	@Override
	public void update(float t) {
		target.setScaleX(startX + startX * (by - 1) * t);
		target.setScaleY(startY + startY * (by - 1) * t);
	}
}
