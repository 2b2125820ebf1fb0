// Stand-in for cocos2d-android (not the real engine): a batch node, here a plain parent of its sprites.
package org.cocos2d.nodes;

public class CCSpriteSheet extends CCNode {
	public static CCSpriteSheet spriteSheet(String path, int capacity) {
		return new CCSpriteSheet();
	}
}
