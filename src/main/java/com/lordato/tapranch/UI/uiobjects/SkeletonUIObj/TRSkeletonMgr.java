package com.lordato.tapranch.UI.uiobjects.SkeletonUIObj;

import com.lordato.tapranch.UI.uiobjects.TRUIObject;
import com.lordato.tapranch.global.Constants;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.global.TRPoint;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * Draws the finished outputs of one kind of builder (skeletons of the Skeleton Maker, turkeys)
 * as figures waiting in front of it, one per output, until they are collected. It sits in the
 * user layer, so positions are layer points of grid points.
 */
public class TRSkeletonMgr extends CCNode {
	private String imagePath;
	private final List<SkeletonStructObject> skeletons = new ArrayList<SkeletonStructObject>();

	public void initWithSkeleton() {
		imagePath = Settings.getObjectDirectory(44, Constants.TR_IMAGES_MAKERS_DIRECTORY) + "75.png";
	}

	public void initWithTurkey() {
		imagePath = Settings.getObjectDirectory(15, Constants.TR_IMAGES_ANIMALS_DIRECTORY) + "77.png";
	}

	/**
	 * Adds a figure for uiObj. The first one made for an object also becomes its
	 * associatedUIObject, the handle through which the object reaches its figures.
	 */
	public SkeletonStructObject addSkeletonForUIObject(TRUIObject uiObj) {
		SkeletonStructObject skeleton = new SkeletonStructObject(uiObj, this);
		skeleton.sklPtr_ = CCSprite.sprite(imagePath);
		skeleton.sklPtr_.setAnchorPoint(CGPoint.ccp(0.5f, 0.0f));
		addChild(skeleton.sklPtr_);
		skeletons.add(skeleton);
		if (!(uiObj.associatedUIObject instanceof SkeletonStructObject)) {
			uiObj.associatedUIObject = skeleton;
		}
		placeSkeletons(uiObj);
		return skeleton;
	}

	public void removeSkeleton(CCSprite sklPtr) {
		for (SkeletonStructObject skeleton : skeletons) {
			if (skeleton.sklPtr_ == sklPtr) {
				skeletons.remove(skeleton);
				removeChild(sklPtr, true);
				return;
			}
		}
	}

	public void removeAllSkeletons(TRUIObject uiObj) {
		for (SkeletonStructObject skeleton : skeletonsOf(uiObj)) {
			removeSkeleton(skeleton.sklPtr_);
		}
	}

	List<SkeletonStructObject> skeletonsOf(TRUIObject uiObj) {
		List<SkeletonStructObject> list = new ArrayList<SkeletonStructObject>();
		for (SkeletonStructObject skeleton : skeletons) {
			if (skeleton.uiObj == uiObj) {
				list.add(skeleton);
			}
		}
		return list;
	}

	/** Lines the object's figures up along the front edge of its footprint. */
	void placeSkeletons(TRUIObject uiObj) {
		List<SkeletonStructObject> list = skeletonsOf(uiObj);
		for (int i = 0; i < list.size(); i++) {
			SkeletonStructObject skeleton = list.get(i);
			skeleton.gridPoint = TRPoint.tr_trp(uiObj.getGridPosition().x + (i + 1) * uiObj.getGridSize().width / (list.size() + 1),
					uiObj.getGridPosition().y);
			skeleton.sklPtr_.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(skeleton.gridPoint.x, skeleton.gridPoint.y)));
		}
	}
}
