// Stand-in for cocos2d-android (not the real engine): a menu item sized by its normal image.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;

public class CCMenuItemImage extends CCMenuItem {
	protected CCMenuItemImage(String normalImage, Object target, String selector) {
		super(target, selector);
		CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage(normalImage);
		if (tex != null) {
			contentSize_ = tex.getContentSize();
		}
	}

	/**
	 * The selected and disabled images are ignored here, unlike cocos2d-android, which shows them
	 * while pressed or disabled.
	 */
	public static CCMenuItemImage item(String normalImage, String selectedImage) {
		return new CCMenuItemImage(normalImage, null, null);
	}

	public static CCMenuItemImage item(String normalImage, String selectedImage, CCNode target, String selector) {
		return new CCMenuItemImage(normalImage, target, selector);
	}

	public static CCMenuItemImage item(String normalImage, String selectedImage, String disabledImage, CCNode target,
			String selector) {
		return new CCMenuItemImage(normalImage, target, selector);
	}
}
