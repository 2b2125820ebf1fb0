package com.lordato.tapranch.UI.uiobjects;

import com.lordato.tapranch.UI.Animations.TRAnimatableSprite;
import com.lordato.tapranch.UI.Animations.TRAnimations;
import com.lordato.tapranch.UI.TRObjectFactory;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.backend.model.ranch.RanchCrop;
import com.lordato.tapranch.backend.model.ranch.RanchGreenhouse;
import com.lordato.tapranch.global.KMessageType;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Message;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.global.TRAnimationKey;
import com.lordato.tapranch.global.TRPoint;
import com.lordato.tapranch.global.TRToolType;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * The crops inside a greenhouse building. Each crop takes a slot of 4x4 grid cells inside the
 * building's footprint less xGridMargin/yGridMargin on each side; greenHouseCrops[x][y] holds the
 * crop of slot (x,y). Taps on the building are routed to the slot under the tapped grid point.
 */
public class TRGreenHouse extends CCNode {
	protected TRUIObject parentUIObject;
	protected TRUIObject[][] greenHouseCrops;
	protected int xGridMargin = 0;
	protected int yGridMargin = 0;

	public TRGreenHouse(TRUIObject parent) {
		parentUIObject = parent;
		greenHouseCrops = new TRUIObject[(parent.getGridSize().width - xGridMargin * 2) / 4]
				[(parent.getGridSize().height - yGridMargin * 2) / 4];
		initCrops();
	}

	/**
	 * Builds a crop object for every crop of the greenhouse, in the slot its position names.
	 */
	public void initCrops() {
		CGPoint cornerPoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(parentUIObject.getGridPosition().x, parentUIObject.getGridPosition().y));
		// The building's corner in its own space; crops are placed relative to it.
		int margin = (int)(parentUIObject.convertToNodeSpace(cornerPoint).x - Settings.convertGridPoint(CGPoint.ccp(0.0f, 0.0f)).x);

		for (RanchCrop rc : ((RanchGreenhouse)parentUIObject.getRanchObj()).getCrops().values()) {
			int x = rc.getPosition().x;
			int y = rc.getPosition().y;
			if (x >= greenHouseCrops.length || y >= greenHouseCrops[x].length) {
				continue;
			}
			TRUIObject crop = TRObjectFactory.createTRUIObjectWithRanchObject(rc);
			crop.setAnchorPoint(CGPoint.ccp(0.50f, 0.0f));
			CGPoint t = Settings.convertGridPoint(CGPoint.ccp(xGridMargin + x * 4, yGridMargin + y * 4));
			crop.setPosition(CGPoint.ccp(t.x + margin, t.y));
			greenHouseCrops[x][y] = crop;
			addChild(crop, Settings.zIndexAtGridPoint(TRPoint.tr_trp(xGridMargin + x * 4, yGridMargin + y * 4 + crop.getGridSize().height)));
		}
		updateGreenHouse();
	}

	/**
	 * Seed plants an empty slot with the selected crop; harvest (the multi tool on the ranch)
	 * opens the crop store for an empty slot, harvests a grown crop or shows its time left; the
	 * multi tool (visitors) shows the crop's name.
	 */
	public void applyToolOnGreenHouse(TRToolType tool, TRPoint point) {
		int x = point.x - parentUIObject.getGridPosition().x - xGridMargin;
		int y = point.y - parentUIObject.getGridPosition().y - yGridMargin;
		if (x < 0 || y < 0 || x / 4 >= greenHouseCrops.length || y / 4 >= greenHouseCrops[0].length
				|| greenHouseCrops[x / 4][y / 4] == null) {
			return;
		}
		x /= 4;
		y /= 4;
		TRUIObject crop = greenHouseCrops[x][y];
		RanchCrop rc = (RanchCrop)crop.getRanchObj();
		TRPoint pos = TRPoint.tr_trp(parentUIObject.getGridPosition().x + x * 4 + xGridMargin,
				parentUIObject.getGridPosition().y + y * 4 + yGridMargin);
		CGPoint labelPoint = CGPoint.ccp(pos.x, pos.y);

		if (tool == TRToolType.TR_SEED_TOOL) {
			if (rc.getStoreId() == 0) {
				TRUserLayer.sharedUserLayer().addTaskInQueueForObject(crop, pos, TRToolType.TR_SEED_TOOL, TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId);
			}
		} else if (tool == TRToolType.TR_HARVEST_TOOL) {
			if (rc.getStoreId() == 0) {
				TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconStore.png");
				TRUserLayer.sharedUserLayer().openStore(KRanchObjectType.kRanchObjectCrop);
			} else if (rc.getGrowthInPercentage(-1.0) >= 100.0f) {
				TRUserLayer.sharedUserLayer().addTaskInQueueForObject(crop, pos, TRToolType.TR_HARVEST_TOOL);
			} else {
				TRAnimations.showLabelAtGridPoint(rc.getTimeLeftString(), labelPoint, ccColor3B.ccWHITE);
			}
		} else if (tool == TRToolType.TR_MULTI_TOOL) {
			TRAnimations.showLabelAtGridPoint(rc.getName(), labelPoint, ccColor3B.ccWHITE);
		}
	}

	/** Harvests every grown crop; returns how many were harvested. */
	public int harvestAll() {
		int harvested = 0;
		for (TRUIObject[] column : greenHouseCrops) {
			for (TRUIObject crop : column) {
				Message reply = new Message();
				if (crop != null && ((RanchCrop)crop.getRanchObj()).harvestWithMessage(reply)
						&& reply.getType() == KMessageType.kMessageSuccess) {
					harvested++;
				}
			}
		}
		updateGreenHouse();
		return harvested;
	}

	/** Shows each crop's current growth stage. */
	public void updateGreenHouse() {
		for (TRUIObject[] column : greenHouseCrops) {
			for (TRUIObject crop : column) {
				TRAnimatableSprite animSprite = crop == null ? null : crop.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
				if (animSprite != null) {
					animSprite.setFrameIndex(((RanchCrop)crop.getRanchObj()).getCurrentStateImage());
				}
			}
		}
	}
}
