// Stand-in for cocos2d-android (not the real engine): a layer of menu items; a tap on an item calls its selector.
package org.cocos2d.menus;

import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCMenu extends CCLayer {
	private CCMenuItem selected;

	protected CCMenu() {
		isTouchEnabled_ = true;
		CGSize s = CCDirector.sharedDirector().winSize();
		setPosition(s.width / 2, s.height / 2);
	}

	public static CCMenu menu(CCMenuItem... items) {
		CCMenu m = new CCMenu();
		for (int i = 0; i < items.length; i++) {
			m.addChild(items[i], i);
		}
		return m;
	}

	/** Stacks the items top to bottom, centred on the menu's position. */
	public void alignItemsVertically(float padding) {
		float height = -padding;
		for (CCNode c : getChildren()) {
			height += c.getContentSize().height * c.getScaleY() + padding;
		}
		float y = height / 2;
		for (CCNode c : getChildren()) {
			float h = c.getContentSize().height * c.getScaleY();
			c.setPosition(0, y - h / 2);
			y -= h + padding;
		}
	}

	@Override
	public void setOpacity(int o) {
		super.setOpacity(o);
		for (CCNode c : getChildren()) {
			c.setOpacity(o);
		}
	}

	/** Touch down at p (GL coordinates): the menu keeps the touch when an enabled visible item is hit. */
	public boolean touchBegan(CGPoint p) {
		for (CCNode n = this; n != null; n = n.getParent()) {
			if (!n.getVisible()) {
				return false;
			}
		}
		selected = itemAt(p);
		return selected != null;
	}

	/** Touch up at p: the item hit at touch down is activated if the touch is still on it. */
	public void touchEnded(CGPoint p) {
		if (selected != null && itemAt(p) == selected) {
			selected.activate();
		}
		selected = null;
	}

	private CCMenuItem itemAt(CGPoint p) {
		List<CCNode> items = getChildren();
		for (int i = items.size() - 1; i >= 0; i--) {
			if (!(items.get(i) instanceof CCMenuItem)) {
				continue;
			}
			CCMenuItem item = (CCMenuItem) items.get(i);
			CGPoint l = item.convertToNodeSpace(p);
			CGSize s = item.getContentSize();
			if (item.getVisible() && item.getIsEnabled() && l.x >= 0 && l.y >= 0 && l.x <= s.width && l.y <= s.height) {
				return item;
			}
		}
		return null;
	}
}
