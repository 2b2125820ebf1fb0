package com.lordato.tapranch.UI.Animations;

import com.lordato.tapranch.global.Constants;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * Fills the task queue's progress bar box from empty to full over the action's duration. The
 * queue runs it in a sequence before the callback that applies the task.
 */
public class TRProgressBarAction extends CCIntervalAction {
	private CCSprite filler;
	private float fullScale;

	public TRProgressBarAction(float duration) {
		super(duration);
	}

	/** Adds the inner bar at the left edge of the box, empty. */
	@Override
	public void startWithTarget(CCNode box) {
		super.startWithTarget(box);
		filler = CCSprite.sprite(Constants.TR_PROGRESSBAR_IMAGE);
		filler.setAnchorPoint(CGPoint.ccp(0, 0.5f));
		filler.setPosition(CGPoint.ccp(1, box.getContentSize().height / 2));
		fullScale = (box.getContentSize().width - 2) / filler.getContentSize().width;
		filler.setScaleX(0);
		box.addChild(filler, 1);
	}

	/** t runs from 0 to 1 while the action runs. */
	@Override
	public void update(float t) {
		filler.setScaleX(t * fullScale);
	}
}
