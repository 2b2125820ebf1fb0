// Stand-in for cocos2d-android (not the real engine): a menu entry that calls target.selector(sender) by name.
package org.cocos2d.menus;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMenuItem extends CCNode {
	protected final Object target_;
	protected final String selector_;
	protected boolean isEnabled_ = true;

	protected CCMenuItem(Object target, String selector) {
		target_ = target;
		selector_ = selector;
		anchorPoint_ = CGPoint.ccp(0.5f, 0.5f);
	}

	public void setIsEnabled(boolean enabled) {
		isEnabled_ = enabled;
	}

	public boolean getIsEnabled() {
		return isEnabled_;
	}

	/** Calls the target's public method {@code selector(Object sender)} with this item. */
	public void activate() {
		if (isEnabled_) {
			CCScheduler.perform(target_, selector_, this);
		}
	}
}
