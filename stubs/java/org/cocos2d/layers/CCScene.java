// Stand-in for cocos2d-android (not the real engine): the root node run by the director.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCNode;

public class CCScene extends CCNode {
	public static CCScene node_2() {
		return new CCScene();
	}
}
