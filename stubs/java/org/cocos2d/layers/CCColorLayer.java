// Stand-in for cocos2d-android (not the real engine): a layer with a colour and its own size.
package org.cocos2d.layers;

import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

/**
 * Colour and size are only stored here, while the cocos2d colour layer draws them as a filled
 * rectangle.
 */
public class CCColorLayer extends CCLayer {
	public CCColorLayer(ccColor4B color, float width, float height) {
		contentSize_ = CGSize.make(width, height);
		color_ = ccColor3B.ccc3(color.r, color.g, color.b);
		opacity_ = color.a;
	}

	public static CCColorLayer node(ccColor4B color, float width, float height) {
		return new CCColorLayer(color, width, height);
	}

	public void changeWidth(float w) {
		contentSize_ = CGSize.make(w, contentSize_.height);
	}

	public void changeHeight(float h) {
		contentSize_ = CGSize.make(contentSize_.width, h);
	}

	public float getWidth() {
		return contentSize_.width;
	}

	public float getHeight() {
		return contentSize_.height;
	}
}
