// Stand-in for cocos2d-android (not the real engine): a node showing a texture; its size is the image's.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCSprite extends CCNode {
	private CCTexture2D texture_;

	/** A missing image leaves the sprite without texture and with size 0. */
	public CCSprite(String path) {
		this(CCTextureCache.sharedTextureCache().addImage(path));
	}

	public CCSprite(CCTexture2D texture) {
		texture_ = texture;
		anchorPoint_ = CGPoint.ccp(0.5f, 0.5f);
		if (texture != null) {
			contentSize_ = texture.getContentSize();
		}
	}

	public static CCSprite sprite(String path) {
		return new CCSprite(path);
	}

	public static CCSprite sprite(CCTexture2D texture) {
		return new CCSprite(texture);
	}

	public static CCSprite sprite(CCTexture2D texture, CGRect rect) {
		CCSprite s = new CCSprite(texture);
		s.setTextureRect(rect);
		return s;
	}

	public CCTexture2D getTexture() {
		return texture_;
	}

	public void setTexture(CCTexture2D texture) {
		texture_ = texture;
	}

	/** The shown part of the texture; the sprite takes its size. */
	public void setTextureRect(CGRect rect) {
		contentSize_ = CGSize.make(rect.size.width, rect.size.height);
	}
}
