// Stand-in for cocos2d-android (not the real engine): a rain emitter.
package org.cocos2d.particlesystem;

public class CCParticleRain extends CCParticleSystem {
	public static CCParticleSystem node_2() {
		return new CCParticleRain();
	}
}
