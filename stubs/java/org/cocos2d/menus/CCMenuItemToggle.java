// Stand-in for cocos2d-android (not the real engine): a menu item cycling through its sub-items on each tap.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

public class CCMenuItemToggle extends CCMenuItem {
	private final CCMenuItem[] items_;
	private int selectedIndex_;

	protected CCMenuItemToggle(Object target, String selector, CCMenuItem[] items) {
		super(target, selector);
		items_ = items;
		contentSize_ = items[0].getContentSize();
	}

	public static CCMenuItemToggle item(CCNode target, String selector, CCMenuItem... items) {
		return new CCMenuItemToggle(target, selector, items);
	}

	public int selectedIndex() {
		return selectedIndex_;
	}

	public void setSelectedIndex(int index) {
		selectedIndex_ = index;
		contentSize_ = items_[index].getContentSize();
	}

	/** The next sub-item is selected before the selector is called. */
	@Override
	public void activate() {
		if (!isEnabled_) {
			return;
		}
		setSelectedIndex((selectedIndex_ + 1) % items_.length);
		super.activate();
	}
}
