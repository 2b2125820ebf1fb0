// Stand-in for cocos2d-android (not the real engine): an emitter node; particles are neither simulated nor drawn.
package org.cocos2d.particlesystem;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;

public class CCParticleSystem extends CCNode {
	public void setLife(float v) {
	}

	public void setLifeVar(float v) {
	}

	public void setStartSize(float v) {
	}

	public void setStartSizeVar(float v) {
	}

	public void setEndSize(float v) {
	}

	public void setEndSizeVar(float v) {
	}

	public void setEmissionRate(float v) {
	}

	public void setDuration(float v) {
	}

	public void setTexture(CCTexture2D texture) {
	}

	public void setPosVar(CGPoint v) {
	}

	public void setAutoRemoveOnFinish(boolean v) {
	}

	public void stopSystem() {
	}
}
