package com.lordato.tapranch.UI.uiobjects;

import com.lordato.tapranch.UI.Animations.TRAnimatableSprite;
import com.lordato.tapranch.UI.Animations.TRAnimations;
import com.lordato.tapranch.backend.model.ranch.RanchCrop;
import com.lordato.tapranch.backend.model.ranch.RanchFertilizer;
import com.lordato.tapranch.backend.model.ranch.RanchObject;
import com.lordato.tapranch.backend.model.ranch.RanchTree;
import com.lordato.tapranch.global.Constants;
import com.lordato.tapranch.global.KMessageType;
import com.lordato.tapranch.global.Message;
import com.lordato.tapranch.global.TRAnimationKey;
import com.lordato.tapranch.global.TRPoint;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * The fertilizer bag's behaviour: while it is the selected tool its highlighted image (tag 6 of
 * the bag) shows, and a tap applies one use of it to a crop or tree.
 */
public class TRFertilizer extends CCNode {
	private static final int TR_SELECTED_SPRITE_TAG = 6;

	private TRUIObject parentUIObject;

	public TRFertilizer(TRUIObject parent) {
		parentUIObject = parent;
	}

	public void setSelected(boolean selected) {
		CCNode sprite = parentUIObject.getChild(TR_SELECTED_SPRITE_TAG);
		if (sprite != null) {
			sprite.setVisible(selected);
		}
	}

	/**
	 * Fertilizes the crop or tree target (for a flower garden, the crop at point), shows the
	 * result over point and returns true when the fertilizer was applied, which ends the tool.
	 */
	public boolean applyFertilizerOn(TRUIObject target, TRPoint point) {
		if (target != null && target.getAssociatedUIObject() instanceof TRFlowerGarden) {
			target = ((TRFlowerGarden)target.getAssociatedUIObject()).getCropToApplyFertilizerAt(point);
		}
		if (target == null) {
			return false;
		}
		RanchObject obj = target.getRanchObj();
		RanchFertilizer fertilizer = (RanchFertilizer)parentUIObject.getRanchObj();
		Message m = new Message();
		boolean applied = false;
		int frame = 0;
		if (obj instanceof RanchCrop) {
			applied = ((RanchCrop)obj).applyFertilizer(fertilizer, m);
			frame = ((RanchCrop)obj).getCurrentStateImage();
		} else if (obj instanceof RanchTree) {
			applied = ((RanchTree)obj).applyFertilizer(fertilizer, m);
			frame = ((RanchTree)obj).getCurrentStateImage();
		} else {
			m.setDescription(Constants.TR_FERTILIZER_USE_MESSAGE);
		}
		TRAnimations.showLabelAtGridPoint(m.getDescription(), CGPoint.ccp(point.x, point.y),
				m.getType() == KMessageType.kMessageSuccess ? ccColor3B.ccWHITE : ccColor3B.ccRED);
		if (applied) {
			TRAnimatableSprite animSprite = target.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
			if (animSprite != null) {
				animSprite.setFrameIndex(frame);
			}
			setSelected(false);
		}
		return applied;
	}
}
