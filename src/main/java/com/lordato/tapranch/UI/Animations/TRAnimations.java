package com.lordato.tapranch.UI.Animations;

import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.util.Util;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleRain;
import org.cocos2d.particlesystem.CCParticleSnow;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * Self-running effects for job results. Each one removes itself when it ends, so callers only
 * add it to a parent.
 */
public class TRAnimations {
	/** Target of the label's end callback. */
	private static final TRAnimations remover = new TRAnimations();

	/**
	 * A label at worldPos that rises 50 points in 2 s and then removes itself. Returns null for a
	 * null or empty message, so there is nothing to show.
	 */
	public static CCLabel getAnimatedLabel(String msg, CGPoint worldPos, ccColor3B color) {
		if (msg == null || msg.length() == 0) {
			return null;
		}
		CCLabel label = CCLabel.makeLabel(msg, "Arial-BoldMT", 15);
		label.setColor(color);
		label.setPosition(worldPos);
		label.runAction(CCSequence.actions(CCMoveTo.action(2.0f, CGPoint.ccp(worldPos.x, worldPos.y + 50)),
				CCCallFuncN.action_2(remover, "removeNode")));
		return label;
	}

	/**
	 * Shows msg as an animated label over the ranch grid point gridPoint, above the user layer.
	 */
	public static void showLabelAtGridPoint(String msg, CGPoint gridPoint, ccColor3B color) {
		CGPoint p = Settings.convertGridPointToLayerPoint(gridPoint);
		CCLabel label = getAnimatedLabel(msg, TRUserLayer.sharedUserLayer().convertToWorldSpace(p.x, p.y), color);
		if (label != null && TRUserLayer.sharedUserLayer().getParent() != null) {
			TRUserLayer.sharedUserLayer().getParent().addChild(label, 10000);
		}
	}

	/** A short burst of hearts over a happy animal; the caller positions it. */
	public static CCParticleSystem getAnimatedHearts() {
		return setUp(CCParticleSnow.initWithTotalParticles(12), "heartflash0.png", 1.5f, 8, CGPoint.ccp(30, 10));
	}

	/** Water falling over the whole screen for 2 s after the ranch is watered. */
	public static CCNode getAnimatedWater() {
		CCParticleSystem water = setUp(CCParticleRain.node_2(), "rain.png", 2.0f, 100, Util.CenterScreen());
		water.setPosition(Util.CenterScreen());
		return water;
	}

	private static CCParticleSystem setUp(CCParticleSystem p, String image, float duration, float rate, CGPoint posVar) {
		p.setTexture(CCTextureCache.sharedTextureCache().addImage(image));
		p.setDuration(duration);
		p.setLife(duration);
		p.setLifeVar(0);
		p.setStartSize(20);
		p.setStartSizeVar(4);
		p.setEndSize(10);
		p.setEndSizeVar(5);
		p.setEmissionRate(rate);
		p.setPosVar(posVar);
		p.setAutoRemoveOnFinish(true);
		return p;
	}

	public void removeNode(Object node) {
		((CCNode) node).removeFromParentAndCleanup(true);
	}
}
