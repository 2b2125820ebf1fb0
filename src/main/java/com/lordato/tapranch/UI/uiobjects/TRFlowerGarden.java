/*
 * Shows a greenhouse whose crop cells sit on a 4-grid-unit pitch, allows only flowers to be
 * seeded, and animates decorative butterflies over the parent object. The constructor picks a
 * butterfly count from the object's size and calls initButterflies, which loads textures, creates
 * sprites and calls startAnimateButterflies. That starts a periodic wing-frame ticker and one
 * action chain per butterfly, each ending in actionCallback, which starts the next behaviour until
 * stopAnimateButterflies removes the sprites. The crop methods map a grid point into the inherited
 * greenHouseCrops array by subtracting the parent position and margins and dividing by 4.
 */
package com.lordato.tapranch.UI.uiobjects;

import com.lordato.tapranch.UI.Animations.TRAnimatableSprite;
import com.lordato.tapranch.UI.Animations.TRAnimations;
import com.lordato.tapranch.UI.TRObjectFactory;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.backend.model.ranch.RanchCrop;
import com.lordato.tapranch.backend.model.ranch.RanchGreenhouse;
import com.lordato.tapranch.backend.model.store.StoreCrop;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItemCategory;
import com.lordato.tapranch.global.KMessageType;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Message;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.global.TRAnimationKey;
import com.lordato.tapranch.global.TRPoint;
import com.lordato.tapranch.global.TRToolType;
import com.lordato.tapranch.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * Greenhouse behaviour for flower gardens, with butterflies drawn as children of the parent
 * object.
 */
public class TRFlowerGarden extends TRGreenHouse
{
    /**
     * Number of butterfly kinds; one row of texturesArray per kind.
     */
    public static final int TR_BUTTERFLIES_COUNT = 3;
    /**
     * Wing frames per kind; the ticker cycles frameIndex modulo this.
     */
    public static final int TR_BUTTERFLIES_ANIMATION_COUNT = 4;

    /**
     * Horizontal node-space offset, set in initButterflies and added to every butterfly's
     * converted grid point.
     */
    int margin;
    /**
     * Set once in the constructor; 0 means initButterflies does nothing.
     */
    short noOfButterflies;

    /**
     * Indexed by sprite tag; null before initButterflies and after stopAnimateButterflies.
     */
    ButterflyStruct[] butterflies;
    /**
     * Texture cache by [kind][frame]; a kind's row is loaded only when the first butterfly of that
     * kind is created.
     */
    CCTexture2D[][] texturesArray = new CCTexture2D[TR_BUTTERFLIES_COUNT][TR_BUTTERFLIES_ANIMATION_COUNT];

    public TRFlowerGarden(TRUIObject nsObj)
    {
        super(nsObj);
        // Cells per side. Only square sizes of 2 to 5 cells get butterflies: for example, a 12 x
        // 12 object gives 3 cells, so 3 butterflies, while non-square or other sizes keep 0.
        int tmp = (int)(nsObj.getRanchObj().getSize().width / 4);
        int tmpCount = (int)(nsObj.getRanchObj().getSize().height / 4);
        noOfButterflies = 0;

        if (tmp == 2 && tmpCount == 2)
        {
            noOfButterflies = 1;
        }
        else if (tmp == 3 && tmpCount == 3)
        {
            noOfButterflies = 3;
        }
        else if (tmp == 4 && tmpCount == 4)
        {
            noOfButterflies = 6;
        }
        else if (tmp == 5 && tmpCount == 5)
        {
            noOfButterflies = 9;
        }

        // Called last because initButterflies returns at once unless noOfButterflies was set
        // above.
        initButterflies();

    }

    @Override
    public void initCrops()
    {
        // Same corner-to-origin offset as initButterflies, so crops and butterflies share a
        // horizontal alignment.
        CGPoint tmp = CGPoint.ccp(parentUIObject.getGridPosition().x, parentUIObject.getGridPosition().y);
        CGPoint cornerPoint = Settings.convertGridPointToLayerPoint(tmp);
        cornerPoint = parentUIObject.convertToNodeSpace(cornerPoint);

        // Local value that shadows the margin field; it is used only for crop positions here.
        int margin = (int)(cornerPoint.x - Settings.convertGridPoint(CGPoint.ccp(0.0f, 0.0f)).x);
        RanchGreenhouse rgh = (RanchGreenhouse)parentUIObject.getRanchObj();

        int index=0;
        // Crops are taken in the map's value order. There must be at least one crop per inner
        // cell, or get throws once index passes the list size.
        List<RanchCrop> cropList = new ArrayList<>(rgh.getCrops().values());

        // The loops only count cells, one crop per step of 4. Where a crop is drawn comes from its
        // own grid position, not from i and j.
        for(int i=0; i < (parentUIObject.getGridSize().width - xGridMargin*2); i+=4)
        {
            for(int j=0; j < (parentUIObject.getGridSize().height - yGridMargin*2); j+=4)
            {
                TRUIObject crop = TRObjectFactory.createTRUIObjectWithRanchObject(cropList.get(index++));

                // Bottom-centre anchor, so the crop stands on its cell.
                crop.setAnchorPoint(CGPoint.ccp(0.50f, 0.0f));

                int cropX = crop.getGridPosition().x * 4;
                int cropY = crop.getGridPosition().y * 4;

                // A crop outside the grid is skipped without being stored, but index has already
                // moved past it.
                if(cropX>parentUIObject.getGridSize().width || cropY>parentUIObject.getGridSize().height)
                    continue;

                // Cell corner inside the margins, converted to a point; margin is then added to x.
                CGPoint t = Settings.convertGridPoint(CGPoint.ccp(xGridMargin + cropX, cropY + yGridMargin));

                crop.setPosition(CGPoint.ccp(t.x+margin,t.y));

                // Stored by cell, the same index that applyToolOnGreenHouse and harvestAll compute
                // from grid points.
                greenHouseCrops[cropX/4][cropY/4] = crop;
                // Draw order comes from the grid point at the crop's far edge (y plus its height),
                // inside the margins.
                this.addChild(crop, Settings.zIndexAtGridPoint(TRPoint.tr_trp(xGridMargin + cropX,
                                                                cropY+crop.getGridSize().height + yGridMargin)));
            }
        }

        // Sets each new crop's frame to its current growth state.
        updateGreenHouse();
    }

    @Override
    public void applyToolOnGreenHouse(TRToolType tool, TRPoint point)
    {
        // Offset from the inner area's corner. For example, with the parent at (10,20), margins of
        // 1 and a tap at (16,25), x=5 and y=4, which after dividing by 4 is cell (1,1).
        int x	=	point.x-parentUIObject.getGridPosition().x-xGridMargin;
        int y	=	point.y-parentUIObject.getGridPosition().y-yGridMargin;

        // Check if the points lie within the actual greenhouse
        if(x < 0 || y < 0 || x >= parentUIObject.getGridSize().width - xGridMargin * 2
           || y >= parentUIObject.getGridSize().height - yGridMargin * 2)
        {
            return;
        }

        x	/=	4;
        y	/=	4;

        if(tool == TRToolType.TR_SEED_TOOL)
        {
            // A store id of 0 marks an empty cell; seeding a cell that is already planted does
            // nothing.
            if (greenHouseCrops[x][y].getRanchObj().getStoreId() == 0)
            {
                StoreCrop vitem = (StoreCrop)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCrop, TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId);

                if (!vitem.isFlower())
                {
                    String msg = "You can only plant flowers in Flower Gardens.";
                    CCLabel label;

                    // Labels appear at the cell's corner, converted from grid to layer to world
                    // space.
                    CGPoint tempPoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(parentUIObject.getGridPosition().x + x*4 + xGridMargin, parentUIObject.getGridPosition().y + y*4 + yGridMargin));
                    CGPoint mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(tempPoint.x, tempPoint.y);

                    label = TRAnimations.getAnimatedLabel(msg, mesgPoint, ccColor3B.ccRED);
                    // The label goes on the user layer's parent at z 10000, so it draws above the
                    // ranch.
                    if(label != null)
                        TRUserLayer.sharedUserLayer().getParent().addChild(label, 10000);

                }
                else
                {
                    // The cell is dimmed to show a pending task; the seed tool's queued task
                    // carries the selected store id.
                    greenHouseCrops[x][y].setOpacity(150);
                    TRPoint pos = TRPoint.tr_trp(parentUIObject.getGridPosition().x + x*4 + xGridMargin,
                                         parentUIObject.getGridPosition().y + y*4 + yGridMargin);
                    TRUserLayer.sharedUserLayer().addTaskInQueueForObject(greenHouseCrops[x][y],pos,TRToolType.TR_SEED_TOOL,TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId);

                }
            }

        }
        else if(tool == TRToolType.TR_HARVEST_TOOL)
        {
            if(greenHouseCrops[x][y].getRanchObj().getStoreId()==0)
            {
                // An empty cell under the harvest tool switches the panel icon and opens the crop
                // store instead.
                TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconStore.png");

                VirtualItemCategory vCategory = null;
                if ( vCategory != null )
                {
                    TRUserLayer.sharedUserLayer().openStore(KRanchObjectType.kRanchObjectCrop, vCategory, null);
                }
                else
                {
                    TRUserLayer.sharedUserLayer().openStore(KRanchObjectType.kRanchObjectCrop);
                }

                // Undoes any dimming left from an earlier seed tap.
                greenHouseCrops[x][y].setOpacity(255);
            }
            else
            {
                // A fully grown crop gets queued for harvesting
                if(((RanchCrop)greenHouseCrops[x][y].getRanchObj()).getGrowthInPercentage(-1.0) >= 100.0f)
                {
                    TRPoint pos = TRPoint.tr_trp(parentUIObject.getGridPosition().x + x*4 + xGridMargin, parentUIObject.getGridPosition().y + y*4 + yGridMargin);
                    TRUserLayer.sharedUserLayer().addTaskInQueueForObject(greenHouseCrops[x][y],pos,TRToolType.TR_HARVEST_TOOL);
                }
                else
                {
                    greenHouseCrops[x][y].setOpacity(255);
                    // A crop that is not fully grown only shows its remaining time.
                    String msg = ((RanchCrop)greenHouseCrops[x][y].getRanchObj()).getTimeLeftString();
                    CGPoint tempPoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(parentUIObject.getGridPosition().x + x*4 + xGridMargin, parentUIObject.getGridPosition().y + y*4 + yGridMargin));
                    CGPoint mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(tempPoint.x,tempPoint.y);

                    CCLabel label = TRAnimations.getAnimatedLabel(msg, mesgPoint, ccColor3B.ccWHITE);
                    if(label != null)
                        TRUserLayer.sharedUserLayer().getParent().addChild(label, 10000);
                }

            }
        }
        else if(tool == TRToolType.TR_MULTI_TOOL)
        {
            // Show the crop's name on top of it
            greenHouseCrops[x][y].setOpacity(255);
            String msg = ((RanchCrop)greenHouseCrops[x][y].getRanchObj()).getName();
            CGPoint tmpPoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(parentUIObject.getGridPosition().x + x*4 + xGridMargin, parentUIObject.getGridPosition().y + y*4 + yGridMargin));
            CGPoint mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(tmpPoint.x,tmpPoint.y);

            CCLabel label = TRAnimations.getAnimatedLabel(msg, mesgPoint, ccColor3B.ccWHITE);
            if(label != null)
                TRUserLayer.sharedUserLayer().getParent().addChild(label, 10000);
        }

    }

    @Override
    public int harvestAll()
    {
        // Harvest the whole greenhouse
        if (parentUIObject.getRanchObj() != null)
        {
            // Only crops whose harvest reports kMessageSuccess count toward the returned total.
            int noOfCrops = 0;

            // One reply object is reused for every crop, so its type reflects the latest harvest.
            Message reply = new Message();

            // Walks the same cells as initCrops; empty cells are skipped.
            for(int i=0; i < parentUIObject.getGridSize().width-xGridMargin*2; i+=4)
            {
                for(int j=0; j < parentUIObject.getGridSize().height-yGridMargin*2; j+=4)
                {
                    TRUIObject temp = greenHouseCrops[i/4][j/4];
                    if (temp != null)
                    {
                        RanchCrop r = (RanchCrop)temp.getRanchObj();
                        if (r != null && (r.harvestWithMessage(reply)))
                        {
                            // If a crop has no sprite it is still harvested but is not counted.
                            TRAnimatableSprite animSprite = temp.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
                            if (animSprite != null)
                            {
                                // The sprite is tagged with the crop's store id after harvesting,
                                // and isServerItem is cleared on success.
                                animSprite.setObjectType(temp.getRanchObj().getStoreId());
                                if (reply.getType() == KMessageType.kMessageSuccess)
                                {
                                    ++noOfCrops;
                                    animSprite.isServerItem = false;
                                }
                            }
                        }
                    }
                }
            }
            return noOfCrops;
        }
        return 0;
    }

    public TRUIObject getCropToApplyFertilizerAt(TRPoint point)
    {
        TRUIObject obj = null;

        // Returns null for objects that are not gardens and for points outside the inner area; a
        // cell with no crop also gives null.
        if(parentUIObject.getRanchObj().getType() != KRanchObjectType.kRanchObjectGarden)
            return obj;
        int x = point.x-parentUIObject.getGridPosition().x-xGridMargin;
        int y = point.y-parentUIObject.getGridPosition().y-yGridMargin;

        // Check if the points lie within the actual greenhouse
        if(x < 0 || y < 0 || x >= parentUIObject.getGridSize().width - xGridMargin * 2 || y >= parentUIObject.getGridSize().height - yGridMargin * 2)
        {
            return obj;
        }

        x /= 4;
        y /= 4;
        obj = greenHouseCrops[x][y];
        return obj;
    }

    public CGPoint getRandomPoint()
    {
        // Gives a grid point from 3 to size inclusive; for example, a width of 12 gives
        // arc4random() % 10 + 3, that is 3 to 12. The size must exceed 2, which holds for every
        // size that gets butterflies.
        int x = Util.arc4random() % (parentUIObject.getGridSize().width - 2) + 3;
        int y = Util.arc4random() % (parentUIObject.getGridSize().height - 2) + 3;

        return CGPoint.ccp(x,y);
    }

    public void setAngleForSprite(ButterflyStruct butter, CGPoint point)
    {
        // Flip the sprite towards the direction of travel
        int diffX = (int)(point.x - butter.pos.x);
        int diffY = (int)(point.y - butter.pos.y);

        // A negative delta mirrors the sprite on that axis, and zero or positive restores it.
        if (diffX < 0)
        {
            butter.sprite.setScaleX(-1.0f);
        }
        else
        {
            butter.sprite.setScaleX(1.0f);
        }

        if (diffY < 0)
        {
            butter.sprite.setScaleY(-1.0f);
        }
        else
        {
            butter.sprite.setScaleY(1.0f);
        }

    }

    public void initButterflies()
    {
        if (noOfButterflies > 0) {
            CGPoint cornerPoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(parentUIObject.getGridPosition().x, parentUIObject.getGridPosition().y));
            // Same offset as initCrops, kept in the field for later moves in startRandomBehaviour.
            margin=(int)(parentUIObject.convertToNodeSpace(cornerPoint).x-Settings.convertGridPoint(CGPoint.ccp(0.0f, 0.0f)).x);

            int i;
            for (i = 0; i < TR_BUTTERFLIES_ANIMATION_COUNT; i++) {
                for (int j = 0; j < TR_BUTTERFLIES_COUNT; j++) {
                    texturesArray[j][i] = null;
                }
            }

            butterflies = new ButterflyStruct[noOfButterflies];
            for (i = 0; i < noOfButterflies; i++) {
                // Random kind 0 to 2; several butterflies can share a kind and its texture row.
                short butterType = (short)(Util.arc4random() % TR_BUTTERFLIES_COUNT);

                if (texturesArray[butterType][0] == null) {
                    for (int frame = 0; frame < TR_BUTTERFLIES_ANIMATION_COUNT; frame++) {
                        // Path is the object's Buildings directory, then the kind, then
                        // butterflies_ and the frame, for example kind 1, frame 2 gives
                        // "<dir>1butterflies_2.png".
                        texturesArray[butterType][frame] = CCTextureCache.sharedTextureCache().addImage(String.format("%s%dbutterflies_%d.png", Settings.getServerObjectDirectory(parentUIObject.getRanchObj().getStoreId(), "Buildings"), butterType, frame));

                        // If any frame fails to load, everything created so far is removed and no
                        // animation starts.
                        if (texturesArray[butterType][frame] == null) {
                            stopAnimateButterflies();
                            return;
                        }
                    }
                }

                // A random starting frame keeps the wings from beating in step.
                short initialFrame = (short)(Util.arc4random() % TR_BUTTERFLIES_ANIMATION_COUNT);

                butterflies[i] = new ButterflyStruct();
                butterflies[i].butterflyType = butterType;
                butterflies[i].sprite = CCSprite.sprite(texturesArray[butterType][initialFrame]);
                CGPoint point = getRandomPoint();
                // pos keeps the grid point; the sprite gets the converted point shifted by margin.
                butterflies[i].pos = point;
                point = Settings.convertGridPoint(point);
                point = CGPoint.ccpAdd(point, CGPoint.ccp(margin, 0.0f));
                butterflies[i].sprite.setPosition(point);
                // The tag is the array index, which actionCallback uses to find this butterfly.
                butterflies[i].sprite.setTag(i);
                butterflies[i].sprite.setAnchorPoint(CGPoint.ccp(0.5f,0.5f));
                butterflies[i].frameIndex = initialFrame;
                butterflies[i].behaviourIndex = 0;
                parentUIObject.addChild(butterflies[i].sprite, 10000);
            }

            startAnimateButterflies();
        }

    }

    public void startAnimateButterflies()
    {
        // Advances every butterfly's wing frame every 0.15 s. The array must be fully filled
        // before this runs.
        this.schedule("butterfiesFlyingAnimationSchedular", 0.15f);
        for (int i = 0; i < noOfButterflies; i++) {
            startRandomBehaviour(butterflies[i]);
        }
    }

    public void stopAnimateButterflies()
    {
        this.unschedule("butterfiesFlyingAnimationSchedular");

        int i;
        // Tolerates a null array, so it can run after a failed texture load or twice.
        for ( i = 0; butterflies != null && i < noOfButterflies; i++) {
            if (butterflies[i] != null)
                parentUIObject.removeChild(butterflies[i].sprite, true);
        }

        butterflies = null;

        for ( i = 0; i < TR_BUTTERFLIES_ANIMATION_COUNT; i++) {
            for (int j = 0; j < TR_BUTTERFLIES_COUNT; j++) {
                if (texturesArray[j][i] != null) {
                    texturesArray[j][i] = null;
                }
            }
        }
    }

    /**
     * Picks the next action and chains actionCallback after it, so each butterfly's chain keeps
     * running.
     */
    public void startRandomBehaviour(ButterflyStruct butter)
    {
        // Behaviours: 0 flies to a random point, 1 and 2 fade in
        int rand = Util.arc4random() % 1000;
        // Of the 1000 values, 951 to 999 pick 2; 701 to 950 pick 1 only while the sprite is nearly
        // transparent; everything else picks 0. For example, 800 with opacity 255 gives a move.
        if (rand > 950) {
            rand = 2;
        } else if (rand > 700 && butter.sprite.getOpacity() <= 1.0f) {
            rand = 1;
        } else {
            rand = 0;
        }

        CCIntervalAction action;

        CGPoint point;

        switch (rand) {
            case 0:
                point = getRandomPoint();
                setAngleForSprite(butter, point);
                butter.pos = point;
                point = Settings.convertGridPoint(point);
                point = CGPoint.ccpAdd(point, CGPoint.ccp(margin, 0.0f));
                // A move takes 4 to 10 seconds, from arc4random() % 7 + 4.
                action = CCMoveTo.action(Util.arc4random() % 7 + 4, point);
                break;
            case 1:
                // Both fade behaviours bring the sprite to full opacity over 3 seconds.
                action = CCFadeIn.action_2(3.0f);
                break;
            case 2:
                action = CCFadeIn.action_2(3.0f);
                break;
            default:
                point = getRandomPoint();
                setAngleForSprite(butter, point);
                butter.pos = point;
                point = Settings.convertGridPoint(point);
                point = CGPoint.ccpAdd(point, CGPoint.ccp(margin, 0.0f));
                action = CCMoveTo.action(Util.arc4random() % 7 + 4, point);
                break;
        }

        CCCallFuncN actionCallback = CCCallFuncN.action_2(this, "actionCallback");
        CCSequence seq = new CCSequence(action, actionCallback);
        // Records the chosen behaviour on the butterfly before its sequence starts.
        butter.behaviourIndex = (short) rand;
        butter.sprite.runAction(seq);
    }

    /**
     * Scheduled by startAnimateButterflies: shows each butterfly's next wing frame.
     */
    public void butterfiesFlyingAnimationSchedular(float dt)
    {
        for (int i = 0; i < noOfButterflies; i++) {
            ButterflyStruct butter = butterflies[i];
            // Wraps around; for example, frame 3 goes to 0 with 4 frames.
            butter.frameIndex = (short)((butter.frameIndex + 1) % TR_BUTTERFLIES_ANIMATION_COUNT);
            butter.sprite.setTexture(texturesArray[butter.butterflyType][butter.frameIndex]);
        }
    }

    /**
     * End of a butterfly's behaviour; sender is its sprite, whose tag is its index. Starts the
     * next behaviour.
     */
    public void actionCallback(Object sender)
    {
        startRandomBehaviour(butterflies[((CCSprite)sender).getTag()]);
    }

    @Override
    public void updateGreenHouse()
    {
        // The bounds are the inner cells per side, the same cells that initCrops fills.
        for (int i = 0; i < (parentUIObject.getGridSize().width - xGridMargin * 2) / 4; i++)
        {
            for (int j = 0; j < (parentUIObject.getGridSize().height - yGridMargin * 2) / 4; j++)
            {
                if (greenHouseCrops[i][j] != null)
                {
                    TRAnimatableSprite animSprite = greenHouseCrops[i][j].getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
                    if (animSprite != null)
                    {
                        // Shows the frame that matches the crop's current growth state.
                        animSprite.setFrameIndex(((RanchCrop)greenHouseCrops[i][j].getRanchObj()).getCurrentStateImage());
                    }
                }
            }
        }
    }

}
