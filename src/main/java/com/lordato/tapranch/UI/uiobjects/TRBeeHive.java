package com.lordato.tapranch.UI.uiobjects;

import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.backend.model.ranch.RanchBuilder;
import com.lordato.tapranch.backend.model.ranch.RanchCrop;
import com.lordato.tapranch.global.Settings;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * The bees of a hive. Bees leave the hive for a grown clover, pollinate it, and feed the hive
 * when they are back. The points are in the hive object's space.
 */
public class TRBeeHive extends CCNode {
	public CGPoint hiveInsidePoint;
	public CGPoint hiveOutsidePoint;
	/** True from take-off until the bees are back in the hive. */
	public boolean isAnimating;

	private TRUIObject parentUIObject;
	private RanchCrop clover;
	private CCSprite bees;

	public TRBeeHive(TRUIObject parent) {
		parentUIObject = parent;
	}

	/**
	 * Sends the bees to the clover. The clover is locked meanwhile so no other hive picks it. The
	 * flight takes distance/210 s each way, plus 1 s through the hive door each way and 3 s at the
	 * clover, as in the background automation.
	 */
	public void startAnimation(TRUIObject target) {
		if (target == null) {
			return;
		}
		isAnimating = true;
		clover = (RanchCrop)target.getRanchObj();
		clover.setLocked(true);
		CGPoint p = Settings.convertGridPointToLayerPoint(CGPoint.ccp(target.getGridPosition().x + target.getGridSize().width / 2.0f,
				target.getGridPosition().y + target.getGridSize().height / 2.0f));
		CGPoint flower = convertToNodeSpace(TRUserLayer.sharedUserLayer().convertToWorldSpace(p.x, p.y));
		float flight = CGPoint.ccpDistance(hiveOutsidePoint, flower) / 210.0f;

		bees = CCSprite.sprite("bee.png");
		bees.setPosition(hiveInsidePoint);
		addChild(bees, 1);
		bees.runAction(CCSequence.actions(CCMoveTo.action(1.0f, hiveOutsidePoint), CCMoveTo.action(flight, flower),
				CCCallFunc.action(this, "pollinate"), CCDelayTime.action_2(3.0f), CCMoveTo.action(flight, hiveOutsidePoint),
				CCMoveTo.action(1.0f, hiveInsidePoint), CCCallFunc.action(this, "feedHive")));
	}

	public void pollinate() {
		clover.setIsPolinated(true);
		clover.setLocked(false);
	}

	public void feedHive() {
		removeChild(bees, true);
		bees = null;
		((RanchBuilder)parentUIObject.getRanchObj()).addInput();
		isAnimating = false;
	}
}
