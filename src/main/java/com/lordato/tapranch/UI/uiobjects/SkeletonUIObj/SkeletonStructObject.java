package com.lordato.tapranch.UI.uiobjects.SkeletonUIObj;

import com.lordato.tapranch.UI.uiobjects.TRUIObject;
import com.lordato.tapranch.global.TRPoint;

import java.util.List;

import org.cocos2d.nodes.CCSprite;

/**
 * One figure of a TRSkeletonMgr, standing for one output of its builder. The object's
 * associatedUIObject is the first one made for it and acts for all its figures (its siblings).
 */
public class SkeletonStructObject {
	/** The figure's sprite, which identifies it in the manager. */
	public CCSprite sklPtr_;
	/** Where the figure stands; collecting it shows the progress bar there. */
	TRPoint gridPoint;
	TRUIObject uiObj;
	private TRSkeletonMgr mgr;
	private boolean queued;

	SkeletonStructObject(TRUIObject uiObj, TRSkeletonMgr mgr) {
		this.uiObj = uiObj;
		this.mgr = mgr;
	}

	/** Adds or removes figures so there is one per output waiting in the object. */
	public void setCurrentNoOfInputs() {
		int outputs = uiObj.getRanchObj().getCurrentNumberOfOutputs();
		List<SkeletonStructObject> siblings = mgr.skeletonsOf(uiObj);
		for (int i = siblings.size(); i < outputs; i++) {
			mgr.addSkeletonForUIObject(uiObj);
		}
		for (int i = siblings.size() - 1; i >= outputs; i--) {
			mgr.removeSkeleton(siblings.get(i).sklPtr_);
		}
		mgr.placeSkeletons(uiObj);
	}

	/** Queues the collection of one figure not queued yet, at the figure's grid point. */
	public void addSiblingToTaskQueue() {
		for (SkeletonStructObject sibling : mgr.skeletonsOf(uiObj)) {
			if (!sibling.queued) {
				sibling.queued = true;
				uiObj.addOutputToTaskQueueAtGridPoint(sibling.gridPoint, sibling);
				return;
			}
		}
		uiObj.addOutputToTaskQueue();
	}
}
