// Stand-in for cocos2d-android (not the real engine): a snow emitter.
package org.cocos2d.particlesystem;

public class CCParticleSnow extends CCParticleSystem {
	public static CCParticleSnow initWithTotalParticles(int count) {
		return new CCParticleSnow();
	}
}
