/*
 * Runs player actions on ranch objects one at a time, each behind a timed progress bar. An add
 * method appends a TRQueueElement and, when no run is active, schedules doNextTask, which takes
 * the head element and hands it to applyAppropriateToolOnQueueElement. That method picks the bar's
 * text or skips the element, then showProgressBar starts a bar whose action sequence ends by
 * calling callbackQueueTaskElement by name. The callback applies the tool to the ranch model
 * inside a database transaction, shows the result text, refreshes the panels and calls
 * moveToNextTask, which drops the head and schedules doNextTask again. The static taskInProgress
 * flag and the static bar are shared by every instance, and the current element must stay at index
 * 0 until moveToNextTask removes it.
 */
package com.lordato.tapranch.util;

import com.seltalix.gapi.core.logger.Log;
import com.lordato.tapranch.UI.Animations.TRAnimatableSprite;
import com.lordato.tapranch.UI.Animations.TRAnimations;
import com.lordato.tapranch.UI.Animations.TRProgressBarAction;
import com.lordato.tapranch.UI.PanelUI.TRControlPanel;
import com.lordato.tapranch.UI.PanelUI.TRTopControlPanel;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.UI.uiobjects.SkeletonUIObj.SkeletonStructObject;
import com.lordato.tapranch.UI.uiobjects.TRUIObject;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;
import com.lordato.tapranch.backend.model.ranch.Ranch;
import com.lordato.tapranch.backend.model.ranch.RanchBuilder;
import com.lordato.tapranch.backend.model.ranch.RanchCrop;
import com.lordato.tapranch.backend.model.ranch.RanchDecoration;
import com.lordato.tapranch.backend.model.ranch.RanchObject;
import com.lordato.tapranch.backend.model.ranch.RanchTree;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.backend.sharedpreferences.SharedPreferenceManager;
import com.lordato.tapranch.global.KMessageType;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Message;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.global.TRAnimationKey;
import com.lordato.tapranch.global.TRPoint;
import com.lordato.tapranch.global.TRToolType;
import com.lordato.tapranch.global.trRanchLandType;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Being a CCLayer lets the queue own scheduled selectors and be the target that the bar's
 * CCCallFunc invokes.
 */
public class TRTaskQueue extends CCLayer 
{
	   /**
	    * True from the moment doNextTask starts an element until a pass finds the queue empty; the
	    * add methods schedule a new pass only while it is false.
	    */
	   public boolean isRunning;
	   /**
	    * Pending tasks in order; once doNextTask has started one, index 0 is the element being
	    * worked on, and moveToNextTask removes index 0. destroy sets this to null and the add
	    * methods recreate it.
	    */
	   public List<TRQueueElement> queue = new ArrayList<TRQueueElement>();
		

	    /**
	     * Static, so one flag is shared by every TRTaskQueue; doNextTask starts nothing while it
	     * is true, and moveToNextTask, the add methods, destroy and the constructor reset it.
	     */
	    static boolean taskInProgress = false;
	    /**
	     * Set by doNextTask to queue.get(0); callbackQueueTaskElement and moveToNextTask act on
	     * this element rather than reading the queue head again.
	     */
	    public TRQueueElement currentQueueElement;
	    
	    /**
	     * The single bar on screen, static so setProgressBarPosition can reposition it without an
	     * instance; showProgressBar replaces it and removeProgressBar detaches it.
	     */
	    static public CCNode progressBar;
	    public static CCLabel actionLabel;
	    /**
	     * Bar position in the user layer's own space, kept so setProgressBarPosition can convert
	     * it to world space again after the user layer moves.
	     */
	    public static CGPoint progressBarPosition;
	    public static CGPoint actionLabelPosition;

	    /**
	     * Seconds a bar takes to fill; static, so setProgressBarDuration changes it for every
	     * queue and for every later bar.
	     */
	    public static float progressBarDuration = (float)0.25;
	    public int info;
	    
	    /**
	     * Holds only harvest tasks added through the three-argument add method, so their number
	     * can be capped at 20; moveToNextTask removes each element from it as that element
	     * finishes.
	     */
	    List<TRQueueElement> harvestQueueCount = new ArrayList<TRQueueElement>(20);
	    
	    /**
	     * Vertical offset of the description box inside the progress bar, placing it above the
	     * bar's own message label.
	     */
	    static final int TR_DESCRIPTION_BOX_ABOVE_PROGRESS_BAR = 19;
	    
	  
	    public CCNode getProgressBar()
	    {
	        return progressBar;
	    }

	    /**
	     * Writes the shared static duration, so the new value applies to every bar started
	     * afterwards, not only to this queue's bars.
	     */
	    public void setProgressBarDuration(float t)
	    {
	        progressBarDuration = t;
	    }
	    /**
	     * Moves the bar to the world-space point of its stored layer position, then clamps it so
	     * the scaled bar stays on screen with 60 units kept free at the top. The half extent on
	     * each axis is the anchor point in pixels times the scale; for example an anchor x of 50
	     * at scale 1.5 gives 75, so a bar placed at x 30 is pushed to x 75.
	     */
	    public static void setProgressBarPosition()
	    {
	        

	        if(progressBar!=null)
	        {
	            progressBar.setPosition(TRUserLayer.sharedUserLayer().convertToWorldSpace(progressBarPosition.x, progressBarPosition.y));

	            // The rect takes its width from the screen's y and its height from the screen's x,
	            // so in the checks below r.size.height is the horizontal limit and r.size.width
	            // the vertical one.
	            CGRect r = CGRect.make(0, 0, Util.screenSize().y, Util.screenSize().x);
	            CGPoint pos = progressBar.getPosition();

	            // Each check compares the bar's current position with one edge and writes only the
	            // matching coordinate of pos, which is applied once at the end.
	            if(progressBar.getPosition().x - progressBar.getAnchorPointInPixels().x*progressBar.getScale() < 0)
	                pos.x = progressBar.getAnchorPointInPixels().x*progressBar.getScale();

	            if(progressBar.getPosition().y - progressBar.getAnchorPointInPixels().y*progressBar.getScale() < 0)
	                pos.y = progressBar.getAnchorPointInPixels().y*progressBar.getScale();

	            if(progressBar.getPosition().x + progressBar.getAnchorPointInPixels().x*progressBar.getScale() > r.size.height)
	                pos.x = r.size.height - progressBar.getAnchorPointInPixels().x*progressBar.getScale();

	            // The top check subtracts 60 from the screen height, so the bar never sits in the
	            // top 60 units of the screen.
	            if(progressBar.getPosition().y + progressBar.getAnchorPointInPixels().y*progressBar.getScale() > (r.size.width-60))
	                pos.y = r.size.width - progressBar.getAnchorPointInPixels().y*progressBar.getScale() - 60;

	            progressBar.setPosition(pos);

	        }

	    }
	    /**
	     * Uses the same layer-to-world conversion as the progress bar but with no clamping; does
	     * nothing while no action label exists.
	     */
	    public void setActionLabelPosition()
	    {
	        if(actionLabel!=null)
	            actionLabel.setPosition(TRUserLayer.sharedUserLayer().convertToWorldSpace(actionLabelPosition.x, actionLabelPosition.y));
	    }

	    /**
	     * Clears the static reference without removing the node from the scene, unlike
	     * removeProgressBar.
	     */
	    public static void setProgressBarNil()
	    {
	        
	        progressBar = null;
	    }

	    /**
	     * Removes the progress bar, stops every scheduled selector on this layer, and drops the
	     * queue and the pending harvests. A later add recreates the queue.
	     */
	    public void destroy()
	    {
	        removeProgressBar();
	        CCScheduler.sharedScheduler().unscheduleAllSelectors(this);
	        queue = null;
	        harvestQueueCount.clear();
	        taskInProgress = false;
	    }

	    

	   
	    /**
	     * Resets the shared static flag, so building a new queue also clears a task-in-progress
	     * state left by another instance.
	     */
	    public TRTaskQueue()
	    {
	        taskInProgress = false;
	       
	    }

	    /**
	     * Builds a new bar over the element's object, adds it to the user layer's parent and runs
	     * a sequence that fills it over the duration and then calls the method named by selector
	     * on this layer. msg becomes a label on the bar and dMessage goes in a description box
	     * above it; either may be null. selector must name a public no-argument method of this
	     * class, because CCCallFunc looks it up by name.
	     */
	    public void showProgressBar(TRQueueElement QueueElement,String msg, String dMessage,String selector )
	    {
	        // Only one bar exists at a time; removing the old one first also stops its running
	        // sequence, so its callback cannot fire for a replaced element.
	        removeProgressBar();

	        TRPoint progressBarPos = TRPoint.tr_trp(QueueElement.trObj.getGridPosition().x,QueueElement.trObj.getGridPosition().y);

	        CCSprite pBar = CCSprite.sprite("progressbox.png");
	        progressBar = pBar;
	        
	        // The default spot is the centre of the object's grid footprint: an object at grid
	        // (10, 6) with size 4 by 2 puts the bar at grid (12, 7), then converted to a layer
	        // point.
	        progressBar.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(progressBarPos.x + QueueElement.trObj.getGridSize().width/2, progressBarPos.y + QueueElement.trObj.getGridSize().height/2)));
	        progressBar.setTag(1111);
	        
	        // By Java precedence this reads as (greenhouse crop) or (collect-output on an object
	        // whose associated UI object is a SkeletonStructObject); either way the bar goes to
	        // the element's own trPoint, with no half-size offset.
	        if((QueueElement.trObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop) && ((RanchCrop)QueueElement.trObj.getRanchObj()).isInGreenhouse() || (QueueElement.trObj.getAssociatedUIObject() != null && QueueElement.trToolType == TRToolType.TR_COLLECT_OUTPUT && QueueElement.trObj.getAssociatedUIObject() instanceof SkeletonStructObject))
	        {
	            progressBar.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(QueueElement.trPoint.x, QueueElement.trPoint.y)));
	        }

	        // Saved in layer space before the world-space conversion below, so
	        // setProgressBarPosition can redo that conversion later.
	        progressBarPosition = progressBar.getPosition();

	        // The bar is added to the user layer's parent rather than to the user layer, so it
	        // needs world coordinates.
	        progressBar.setPosition(TRUserLayer.sharedUserLayer().convertToWorldSpace(progressBar.getPosition().x, progressBar.getPosition().y));
	        
	        if(msg!=null)
	        {
	        	CCLabel msglabel = CCLabel.makeLabel(msg, "Arial-BoldMT", 11);
	            msglabel.setColor(ccColor3B.ccWHITE);
	            msglabel.setAnchorPoint(CGPoint.ccp(0, 0));
	            msglabel.setPosition(CGPoint.ccp(4, 1));
	            progressBar.addChild(msglabel, 1000);
	        }
	        if (dMessage!=null)
	        {
	        	CCSprite dBar = CCSprite.sprite("BarName.png");
	        	CCLabel msglabel;
	        	msglabel = CCLabel.makeLabel(dMessage, "Arial-BoldMT", 11);
	        	float width = msglabel.getContentSize().width;
	        	// The label width picks one of three layouts: at or under 138 it stays on one
	        	// line; above 138 and under 153 it is rebuilt as a wrapped 138 by 27 box at size
	        	// 10; from 153 up the box is 144 wide and also squeezed to 95 percent
	        	// horizontally. Both wrapped layouts stretch the box sprite 1.8 times vertically
	        	// and shrink the label to 0.6 vertically.
	        	if(width > 138 && width < 153)
	        	{
	        		dBar.setScaleY(1.8f);
	        		msglabel = CCLabel.makeLabel(dMessage, CGSize.make(138, 27), CCLabel.TextAlignment.LEFT, "Arial-BoldMT", 10);
	        		msglabel.setScaleY(.6f);
	        		msglabel.setAnchorPoint(CGPoint.make(0,0));
	        		msglabel.setPosition(CGPoint.ccp(4,2));
	        		
	        	}
	        	else if(width >= 153)
	        	{	
	        		dBar.setScaleY(1.8f);
	        		msglabel = CCLabel.makeLabel(dMessage, CGSize.make(144, 27), CCLabel.TextAlignment.LEFT, "Arial-BoldMT", 10);
	        		msglabel.setScaleY(.6f);
	        		msglabel.setScaleX(.95f);
	        		msglabel.setAnchorPoint(CGPoint.make(0,0));
	        		msglabel.setPosition(CGPoint.ccp(4,2));
	        	}
	        	else
	        	{
	        		msglabel.setPosition(CGPoint.ccp(4,2));
	        	}
	        	
	        	// Anchored at its lower-left corner and raised by the offset constant, so the box
	        	// sits above the bar's message label.
	        	dBar.setPosition(CGPoint.ccp(0, TR_DESCRIPTION_BOX_ABOVE_PROGRESS_BAR));
	        	dBar.setTag(1111);
	        	dBar.setAnchorPoint(0,0);
	        	progressBar.addChild(dBar);
	        	msglabel.setColor(ccColor3B.ccWHITE);
	        	msglabel.setAnchorPoint(0,0);
	            dBar.addChild(msglabel,1000);
	        }
	        	

	        // Because the bar is a child of the user layer's parent, transforms of the user layer
	        // do not carry it along; setProgressBarPosition keeps it over the object instead.
	        TRUserLayer.sharedUserLayer().getParent().addChild(progressBar);
	        float progressDuration = progressBarDuration;
	        // automated builders finish their tasks twice as fast
	        if(QueueElement.trObj.getRanchObj() instanceof RanchBuilder && ((RanchBuilder)QueueElement.trObj.getRanchObj()).automationEnabled)
	            progressDuration = progressDuration/2;
	        // The scale is set before setProgressBarPosition so that the clamping uses the
	        // enlarged size; with the default 0.25 an automated builder's bar fills in 0.125
	        // seconds.
	        progressBar.setScale(1.5f);
	        TRProgressBarAction progressAction = new TRProgressBarAction(progressDuration);
	        CCCallFunc callfunc = CCCallFunc.action(this,selector);
	        CCSequence seq = CCSequence.actions(progressAction, callfunc);
	        progressBar.runAction(seq);
	        setProgressBarPosition();
	    }

	   /**
	    * Detaching with cleanup also stops the bar's action sequence, which cancels its pending
	    * callback. The method also removes any child tagged 1111 from this layer itself, the tag
	    * that showProgressBar gives the bar and its description box.
	    */
	   public void removeProgressBar()
	    {
	        if(progressBar != null)
	        {
	            progressBar.getParent().removeChild(progressBar, true);
	            if(getChild(1111)!=null)
	            	removeChild(getChild(1111),true);
	            
	        }
	        progressBar = null;
	    }

	    /**
	     * Finishes the current element: it restores the element's object, drops the element from
	     * the queue and from the harvest list, clears the in-progress flag and schedules the next
	     * pass instead of starting it directly. It removes index 0, so the current element must
	     * still be at the head.
	     */
	    public void moveToNextTask()
	    {


	        // Sell tasks are skipped because their callback removes the object from the layer; for
	        // the rest, full opacity undoes the 130 set when the task was added. Any exception
	        // here is ignored, so the queue still advances.
	        if(currentQueueElement.trObj != null && currentQueueElement.trToolType != TRToolType.TR_SELL_TOOL)
	        {
	            try{
	            currentQueueElement.trObj.setOpacity(255);
	            currentQueueElement.trObj.setInTaskQueue(false);
	            }
	            catch(Exception e){}
	        }

	        // Has no effect for elements that were never counted as harvests.
	        harvestQueueCount.remove(currentQueueElement);
	        queue.remove(0);
	        taskInProgress = false;
	        // A short schedule instead of a direct call lets the next element start on a later
	        // tick, outside the action or callback that got here.
	        if(queue.size()>0){
	        	schedule("doNextTask", .01f);
	        }
	        else
	        	isRunning= false;

	    }

	    /**
	     * Runs when a bar finishes, or at once for a rejected input, and applies the current
	     * element's tool to the ranch model, undoing the UI object where the model call failed.
	     * All model changes sit between beginTransaction and endTransaction. Any exception is
	     * logged and moveToNextTask still runs after the try block, so one failing task does not
	     * stall the queue.
	     */
	    public void callbackQueueTaskElement()
	    {
	        try {
	    		removeProgressBar();

	            Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
	            TRUIObject currentTRUIObj = currentQueueElement.trObj;
	            RanchObject currentRanchObj = currentTRUIObj.getRanchObj();
	            // Each model call fills this with a success or failure type and a description,
	            // which is later shown as the floating result text.
	            Message mp = new Message();
	            CGPoint mesgPoint ;
	            boolean displayMessage = false;

	            // Both branches yield the centre of the footprint at the element's trPoint, in
	            // world space, where the result text appears.
	            if(currentRanchObj.getType() == KRanchObjectType.kRanchObjectCrop && ((RanchCrop) currentRanchObj).isInGreenhouse())
	            {
	                CGPoint point = Settings.convertGridPointToLayerPoint(CGPoint.ccp(currentQueueElement.trPoint.x + currentTRUIObj.getGridSize().width/2, currentQueueElement.trPoint.y + currentTRUIObj.getGridSize().height/2));
	                mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(point.x, point.y);
	            }
	            else
	            {
	                CGPoint point = Settings.convertGridPointToLayerPoint(CGPoint.ccp(currentQueueElement.trPoint.x + currentTRUIObj.getGridSize().width/2, currentQueueElement.trPoint.y + currentTRUIObj.getGridSize().height/2));
	                mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(point.x, point.y);
	            }

	            DatabaseInterface.sharedInterface().beginTransaction();
	            switch(currentQueueElement.trToolType)
	            {
	                // Plowing adds the plot object to the ranch. On failure its UI object is taken
	                // off the grid and out of the layer, the overlap reference is cleared if it
	                // pointed at it, and the tool falls back to the multi tool; currentTRUIObj
	                // becomes null, so the tutorial step below is skipped.
	                case TR_PLOW_TOOL:
	                	ranch.addRanchObject(currentQueueElement.trObj.getRanchObj(),mp);

	                    if(mp.getType()==KMessageType.kMessageFailure){
	                        if(TRUserLayer.sharedUserLayer().overlapedUIObj == currentTRUIObj)
	                            TRUserLayer.sharedUserLayer().overlapedUIObj = null;

	                        TRUserLayer.sharedUserLayer().removeObjectAt(currentTRUIObj.getGridPosition(), currentTRUIObj);
	                        TRUserLayer.sharedUserLayer().removeChild(currentTRUIObj,true);
	                        currentTRUIObj = null;
	          
	                        TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
	                    }
                        displayMessage = true;
                        // In tutorial 3 a successful plow stores a point offset by 4 on both grid
                        // axes, so a plot at (20, 15) stores (24, 19), through Util and in shared
                        // preferences, then moves the tutorial to step 4.
                        if (currentTRUIObj != null && TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 3) {
                            TRPoint tempPoint = currentTRUIObj.getGridPosition();
                            Util.setTutorialLastPoint(CGPoint.make(tempPoint.x + 4, tempPoint.y + 4));
                            SharedPreferenceManager.putInteger("tutorialX", tempPoint.x + 4);
                            SharedPreferenceManager.putInteger("tutorialY", tempPoint.y + 4);
                            TRUserLayer.sharedUserLayer().getTutorialWindow().removeArrowDownFromUserLayer();
                            TRUserLayer.sharedUserLayer().getTutorialWindow().setCurrentTutorialStepIndex(4);
                            TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(4);
                        }
	                    break;
	                // Selling deletes the object from the ranch and removes its UI object whatever
	                // the message type; selling a snow-land decoration turns the ranch land back
	                // to green.
	                case TR_SELL_TOOL:
	                	if(TRUserLayer.sharedUserLayer().overlapedUIObj == currentTRUIObj)
	                		TRUserLayer.sharedUserLayer().overlapedUIObj = null;

	                    GameState.sharedState().getCurrentUser().getRanch().deleteRanchObject(currentRanchObj, mp);

	                    TRUserLayer.sharedUserLayer().removeObjectAt(currentTRUIObj.getGridPosition(), currentTRUIObj);
	                    TRUserLayer.sharedUserLayer().removeChild(currentTRUIObj,true);
	                    currentTRUIObj.setAssociatedUIObject(null);

	                    if(currentRanchObj instanceof RanchDecoration)
	                    {
	                        if(((RanchDecoration)currentRanchObj).isSnowLand())
	                            TRUserLayer.sharedUserLayer().setRanchLand(trRanchLandType.trRanchLandGreen);
	                    }
	                    displayMessage = true;
	                    break;
	                // Giftable items go to gift storage and others to plain storage; the UI object
	                // is removed only when the move succeeded, and a snow-land decoration then
	                // reverts the land to green.
	                case TR_MOVE_TO_STORAGE_TOOL:
	                	{VirtualItem currentvItem = currentRanchObj.getVirtualItem();
	                	    if(currentvItem.isGiftable())
	                			ranch.moveToGiftableStorage(currentRanchObj, mp);
	                		else
	                			ranch.moveToStorage(currentRanchObj, mp);

	                		if(mp.getType() == KMessageType.kMessageSuccess)
	                    	{
	                    		if(TRUserLayer.sharedUserLayer().overlapedUIObj == currentTRUIObj)
	                    			TRUserLayer.sharedUserLayer().overlapedUIObj = null;

	                        TRUserLayer.sharedUserLayer().removeObjectAt(currentTRUIObj.getGridPosition(), currentTRUIObj);
	                        TRUserLayer.sharedUserLayer().removeChild(currentTRUIObj,true);

	                        if(currentRanchObj instanceof RanchDecoration)
	                        {
	                            if(((RanchDecoration)currentRanchObj).isSnowLand())
	                                TRUserLayer.sharedUserLayer().setRanchLand(trRanchLandType.trRanchLandGreen);
	                        }

	                   	}

	                	displayMessage = true;
	                	break;
	                	}
	                // Placing from storage removes the UI object only on failure; on success a
	                // snow-land decoration switches the land to snow, the reverse of the storage
	                // and sell cases.
	                case TR_MOVE_TO_RANCH_TOOL:
	                	ranch.moveToRanchAndMessage(currentRanchObj, mp);

	                	if(mp.getType() == KMessageType.kMessageFailure)
	                	{
	                		if(TRUserLayer.sharedUserLayer().overlapedUIObj == currentTRUIObj)
	                			TRUserLayer.sharedUserLayer().overlapedUIObj = null;

	                		TRUserLayer.sharedUserLayer().removeObjectAt(currentTRUIObj.getGridPosition(), currentTRUIObj);
	                		TRUserLayer.sharedUserLayer().removeChild(currentTRUIObj,true);
	                		currentTRUIObj = null;
		                    
		                    TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
		                
	                	}

	                    if( currentTRUIObj!= null && currentRanchObj instanceof RanchDecoration)
	                    	if(((RanchDecoration)currentRanchObj).isSnowLand())
	                    		TRUserLayer.sharedUserLayer().setRanchLand(trRanchLandType.trRanchLandSnow);

	                    
	                	displayMessage = true;
	                	break;
	                // The int add overload stored the seed id as a string in info, so it is parsed
	                // back here for setSeed; the sprite then takes the crop's server flag, store
	                // id and current state image.
	                case TR_SEED_TOOL:
	                	{
	                		TRAnimatableSprite animSprite = currentTRUIObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
	                		((RanchCrop)currentRanchObj).setSeed(Integer.parseInt(currentQueueElement.info.toString()),mp);

	                		animSprite.isServerItem = currentRanchObj.getVirtualItem().isServerItem();

	                		animSprite.setObjectType(currentRanchObj.getStoreId());
	                		animSprite.setFrameIndex(((RanchCrop)currentRanchObj).getCurrentStateImage());

	                    
	                		if(animSprite!=null)
	                			animSprite.setFrameIndex(((RanchCrop)currentRanchObj).getCurrentStateImage());

	                		if(mp!=null && mp.getType() == KMessageType.kMessageFailure)
	                			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);

	                		displayMessage = true;
                            // Tutorial step 5 advances to 6 after any seeding, whether or not it
                            // succeeded.
                            if (TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 5) {
                                TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(6);
                            }
	                		break;
	                	}
	                		
	                // Crops and trees each harvest themselves, and any other type reaches this
	                // case with no model change. The sprite frame is refreshed for a crop only on
	                // success, but for a tree in every case.
	                case TR_HARVEST_TOOL:
	                {
	                	if(currentRanchObj.getType() == KRanchObjectType.kRanchObjectCrop)
	                		((RanchCrop)currentRanchObj).harvestWithMessage(mp);
	                	else if(currentRanchObj.getType() == KRanchObjectType.kRanchObjectTree) 
	                		((RanchTree)currentRanchObj).harvestWithMessage(mp);
	                	
	                	TRAnimatableSprite animSprite = currentTRUIObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);

	                	currentTRUIObj.stopFullyGrowTreeAnimation(1.0f);
	                	
	                	if(animSprite!=null)
	                	{

	                		animSprite.setObjectType(currentTRUIObj.getRanchObj().getStoreId());
	                		if (currentTRUIObj != null && currentRanchObj.getType() == KRanchObjectType.kRanchObjectCrop && mp.getType() == KMessageType.kMessageSuccess)
	                		{
	                			animSprite.isServerItem = false;
	                			animSprite.setFrameIndex(((RanchCrop)currentRanchObj).getCurrentStateImage());
	                		}
	                		else if (currentTRUIObj != null && currentRanchObj.getType() == KRanchObjectType.kRanchObjectTree)
	                			animSprite.setFrameIndex(((RanchTree)currentRanchObj).getCurrentStateImage());
	                	}
	                	displayMessage = true;
	                    // Harvests move tutorial 8 to step 9 and tutorial 12 to step 13, each
	                    // removing its pointing arrow first.
	                    if (TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 8) {
                            TRUserLayer.sharedUserLayer().getTutorialWindow().removeArrowDownFromUserLayer();
                            TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(9);
                        }
	                    if (TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 12) {
                            TRUserLayer.sharedUserLayer().getTutorialWindow().removeArrowRightFromUserLayer();
                            TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(13);
                        }
	                	break;
	                }
	                
	                // Placing a new object adds it to the ranch, with the same failure handling as
	                // plowing. The snow-land check further down does not depend on whether the add
	                // succeeded.
	                case TR_CREATE_ANIMAL_MAKER_TOOL:
	                {
	                	ranch.addRanchObject(currentRanchObj, mp);
	                	if (mp.getType() == KMessageType.kMessageFailure)
	                	{
	                		if(TRUserLayer.sharedUserLayer().overlapedUIObj == currentTRUIObj)
	                			TRUserLayer.sharedUserLayer().overlapedUIObj = null;
	                		TRUserLayer.sharedUserLayer().removeObjectAt(currentTRUIObj.getGridPosition(), currentTRUIObj);
	                		TRUserLayer.sharedUserLayer().removeChild(currentTRUIObj,true);
	                		currentTRUIObj = null;
		                    
		                    TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
	                	}
	                	
	                	if(currentTRUIObj!=null)
	                		if(currentTRUIObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectFertilizer){
	                			if (currentTRUIObj != null)
	                				currentTRUIObj.getRanchObj().getObjectId();

	                		}

	                	if(currentRanchObj instanceof RanchDecoration)
	                	{
	                		if(((RanchDecoration)currentRanchObj).isSnowLand())
	                			TRUserLayer.sharedUserLayer().setRanchLand(trRanchLandType.trRanchLandSnow);
	                	}

	            
	                	displayMessage = true;
	                	break;
	                }
	                // For a skeleton-based output, info holds the SkeletonStructObject, and its
	                // skeleton is removed from the manager found by the ranch object's name before
	                // the output is collected.
	                case TR_COLLECT_OUTPUT:
	                {
			if(currentQueueElement.info != null && currentQueueElement.info instanceof SkeletonStructObject)	                    	
				TRUserLayer.sharedUserLayer().skeletonMgrWithName(currentRanchObj.getName()).removeSkeleton(((SkeletonStructObject)currentQueueElement.info).sklPtr_);
                        if (TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 10) {
                            TRUserLayer.sharedUserLayer().getTutorialWindow().removeArrowDownFromUserLayer();
                            TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(11);
                        }
	                    // The order is unselect, collect, recompute state and then update the UI,
	                    // so the UI update follows the recomputed model state.
	                    currentTRUIObj.setOutputUnSelected();
	                	currentRanchObj.collectOutput(mp);
	                	currentRanchObj.calculateCurrentState();
	                    currentTRUIObj.outputCollected();

	                    displayMessage = true;

	                    //** decrement the pause-automation count and the object's automation count
	                    if(currentTRUIObj.getAutomatedInputOutput() > 0 && TRUserLayer.sharedUserLayer().pauseAutomation > 0)
	                    {
	                        // Both counters drop by one only while both are positive:
	                        // pauseAutomation 3 with an object count of 1 becomes 2 and 0, and a
	                        // later task on that object leaves both unchanged.
	                        TRUserLayer.sharedUserLayer().pauseAutomation--;
	                        currentTRUIObj.setAutomatedInputOutput(currentTRUIObj.getAutomatedInputOutput() - 1);
	                    }

	                    break;
	                }

	                case TR_SET_INPUT:
	                {
                        // Tutorial 11 advances to 12 before the input is added, so it moves on
                        // even if the add fails. info holds the input item id as a string and is
                        // parsed as in the seed case.
                        if (TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 11) {
                            TRUserLayer.sharedUserLayer().getTutorialWindow().removeArrowDownFromUserLayer();
                            TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(12);
                        }
	                	((RanchBuilder)currentRanchObj).addInput(Integer.parseInt(currentQueueElement.info.toString()), mp);
	                	currentRanchObj.calculateCurrentState();

	                    currentTRUIObj.updateInputOutput();
	                    currentTRUIObj.stopInputIdleAnimations();
	                    currentTRUIObj.playInputAnimations();

	                    //** decrement the pause-automation count and the object's automation count
	                    if(currentTRUIObj.getAutomatedInputOutput() > 0 && TRUserLayer.sharedUserLayer().pauseAutomation > 0)
	                    {
	                        TRUserLayer.sharedUserLayer().pauseAutomation--;
	                        currentTRUIObj.setAutomatedInputOutput(currentTRUIObj.getAutomatedInputOutput() - 1);
	                    }

	                    displayMessage = true;
	                    break;
	                }

	                default:
	                	break;

	            }

	            // The result text is white for success and red for anything else, and appears only
	            // for a non-empty description; it goes to this layer's grandparent at z 10000 so
	            // it draws on top.
	            if(displayMessage)
	            {
	            	ccColor3B color;
	            	if (mp.getType() == KMessageType.kMessageSuccess)
	            		color = ccColor3B.ccWHITE;
	            	else
	            		color = ccColor3B.ccRED;

	            	if(mp.getDescription() != null && !mp.getDescription().equals(""))
	            	{
	            		CCLabel label = TRAnimations.getAnimatedLabel(mp.getDescription(), mesgPoint, color);
	            		if (label != null && this != null && parent_ != null && parent_.getParent() != null)
	            			parent_.getParent().addChild(label,10000);
	            	}
	            }
	                
                // The panels are refreshed after every tool, including tools the switch ignores.
                TRTopControlPanel topControlPanel =TRUserLayer.sharedUserLayer().getTopControlPanel();
    	        if (topControlPanel != null)
    	        	topControlPanel.updateTopPanel();
    			
    	        TRControlPanel controlPanel = TRUserLayer.sharedUserLayer().getControlPanel();
    	        if (controlPanel != null)
    		        controlPanel.updateAutomationBar();

	            DatabaseInterface.sharedInterface().endTransaction();

	       } catch (Exception e) {
	    	   Log.e(this.getClass().getName(), e);
	       }

	        moveToNextTask();
	        
	    }

	    /**
	     * Chooses the bar's message and item name for the element's tool, or skips the element. An
	     * element with no UI or ranch object, a collect on an object with no outputs, and a
	     * harvest under 100 percent growth all go straight to moveToNextTask; an input that cannot
	     * be added goes straight to callbackQueueTaskElement with no bar. Every other element gets
	     * a bar that ends in callbackQueueTaskElement.
	     */
	    public void applyAppropriateToolOnQueueElement(TRQueueElement QueueElement)
	    {
	        if(QueueElement.trObj != null && QueueElement.trObj.getRanchObj() != null)
	        {		
	        TRUIObject queueTRUIObj = QueueElement.trObj;
	        String progressBarMsg = null;
	        String progressBarName = null;
	        // The item name comes from the store by type and store id; when that lookup fails and
	        // info is a string, info is tried as the store id, which matches the id stored by the
	        // int add overload.
	        VirtualItem vItem =  StoreManager.sharedManager().getVirtualItem(queueTRUIObj.getRanchObj().type, queueTRUIObj.getRanchObj().getStoreId());
	        if(vItem == null && QueueElement.info != null && QueueElement.info instanceof String)
			    vItem = StoreManager.sharedManager().getVirtualItem(queueTRUIObj.getRanchObj().getType(), Integer.parseInt((String) QueueElement.info));
	        if(vItem!=null)
	            progressBarName = vItem.getName();

	        switch(QueueElement.trToolType)
	        {
	            case TR_PLOW_TOOL:
	                progressBarMsg = String.format("Plowing");
	                break;
	            case TR_COLLECT_OUTPUT:
	            {
	                // With no outputs there is nothing to collect, so the element ends without a
	                // bar or a message.
	                if(queueTRUIObj.getRanchObj().getCurrentNumberOfOutputs()<=0)
	                {
	                    moveToNextTask();
	                    return;
	                }
	                if(queueTRUIObj.getRanchObj().type == KRanchObjectType.kRanchObjectAnimal || queueTRUIObj.getRanchObj().type == KRanchObjectType.kRanchObjectMaker)
	                		progressBarName = ((RanchBuilder)queueTRUIObj.getRanchObj()).getOutputItemName();
	                progressBarMsg = "Collecting";
	                break;
	            }
	            case TR_SET_INPUT:
	            {
	                // info is parsed as an input id here, so this case needs a numeric string in
	                // info.
	                if(!queueTRUIObj.getRanchObj().canAddInput(Integer.parseInt((String) QueueElement.info)))
	                {
	                    callbackQueueTaskElement();
	                    return;
	                }

	                // Objects other than animals and makers keep a null message, so only the item
	                // name shows.
	                progressBarName = ((RanchBuilder)queueTRUIObj.getRanchObj()).inputItemName;
	                if(queueTRUIObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectAnimal)
	                	progressBarMsg = String.format("Feeding ");
	                else if(queueTRUIObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectMaker)
	                	progressBarMsg = String.format("Adding ");
	                    
	                break;
	            }

	            case TR_SELL_TOOL:
	                // Selling an automated builder clears the pause-automation count and turns its
	                // automation off before the bar starts. It reads currentQueueElement, which
	                // doNextTask set to this same element.
	                if(currentQueueElement.trObj.getRanchObj() instanceof RanchBuilder && ((RanchBuilder) currentQueueElement.trObj.getRanchObj()).automationEnabled() && TRUserLayer.sharedUserLayer().pauseAutomation > 0)
	                    TRUserLayer.sharedUserLayer().pauseAutomation = 0;
	                if(currentQueueElement.trObj.getRanchObj() instanceof RanchBuilder && ((RanchBuilder) currentQueueElement.trObj.getRanchObj()).automationEnabled)
	                	((RanchBuilder)currentQueueElement.trObj.getRanchObj()).setAutomationEnabled(false);
	                
	                {VirtualItem vItem2 = queueTRUIObj.getRanchObj().getVirtualItem();
	                // A positive sell price shows Selling; anything else, including a missing
	                // store item, shows Deleting.
	                if(vItem2!=null && vItem2.getSellPrice()>0)
	                	progressBarMsg = String.format("Selling ");
	                else
	                	progressBarMsg = String.format("Deleting ");
	                break;
	                }
	            case TR_SEED_TOOL:
	                progressBarMsg = String.format("Seeding ");
	                break;
	            case TR_CREATE_ANIMAL_MAKER_TOOL:
	            	if(queueTRUIObj.getRanchObj() instanceof RanchCrop || queueTRUIObj.getRanchObj() instanceof RanchTree)
	            		progressBarMsg = String.format("Planting ");
	            
	            	else
	            		progressBarMsg = String.format("Placing ");
	                
	                break;
	            case TR_HARVEST_TOOL:
	            {
	                RanchTree tree = null;
	                RanchCrop crop = null;
	                RanchObject rObj = queueTRUIObj.getRanchObj();
	                // Only crops and trees are checked; any other type falls through with a null
	                // message.
	                if(rObj.getType() == KRanchObjectType.kRanchObjectCrop)
	                	crop = (RanchCrop)rObj;
	                else if(rObj.getType() == KRanchObjectType.kRanchObjectTree)
	                	tree = (RanchTree)rObj;
	                
	                // skip objects that are not fully grown yet
	                if((crop!=null && crop.getGrowthInPercentage(-1) < 100) || (tree!=null && tree.getGrowthInPercentage(-1) < 100))
	                {
	                    moveToNextTask();
	                    return;
	                }
	                
	                if(crop!=null){
	                    // A spoiled crop is labelled as plowed and a spoiled tree as revived; only
	                    // the label changes here, and the callback makes the same
	                    // harvestWithMessage call either way.
	                    if(crop.isSpoiled()){
	                        progressBarMsg = String.format("Plowing dead crop");
	                    } else
	                        progressBarMsg = String.format("Harvesting");
	                }
	                else if(tree!=null){
	                    if(tree.isSpoiled())
	                        progressBarMsg = String.format("Reviving");
	                    else
	                        progressBarMsg  = String.format("Harvesting");
	                    }
	                break;
	            }
	            case TR_MOVE_TO_RANCH_TOOL:
	                progressBarMsg = String.format("Placing ");
	                break;
	            case TR_MOVE_TO_STORAGE_TOOL:
	                progressBarMsg = "Moving ";
	                break;
	            // The move tool sets no message, but the element still gets a bar with the item
	            // name, and its callback falls to the default case.
	            case TR_MOVE_TOOL:{
	            	break;
	            }
	            default:
	            	progressBarMsg = "Placing ";
	            	break;

	        }

	        showProgressBar(QueueElement,progressBarMsg, progressBarName,  "callbackQueueTaskElement");

	        }else
	        {
	            // An element whose UI or ranch object is gone also resets the pause-automation
	            // count to 0.
	            TRUserLayer.sharedUserLayer().pauseAutomation =0;
	            moveToNextTask();
	        }
	    }

	    /**
	     * Queues a tool on obj unless obj is null or already queued, and caps pending harvests:
	     * with 20 harvests waiting, a 21st is dropped. Only this overload counts harvests.
	     */
	    public void addTaskInQueueForObject(TRUIObject obj,TRPoint gridPoint,TRToolType toolType ){
	    	
	        if(harvestQueueCount!=null && harvestQueueCount.size()>19 && toolType==TRToolType.TR_HARVEST_TOOL)
	        	return;

	        if(obj==null)
	        	return;
	        
	        if(obj.isInTaskQueue())
	        	return;
	        
	        TRQueueElement trElement = new TRQueueElement(obj,gridPoint,toolType);
	        
	        if(queue == null)
	        	queue = new ArrayList<TRQueueElement>();
	        	
	        
	    	queue.add(trElement);
	    	
	        if(toolType == TRToolType.TR_HARVEST_TOOL)
	        	harvestQueueCount.add(trElement);

	        // check if these are inputs/outputs, if not set to opacity
	       if(toolType!=TRToolType.TR_SET_INPUT && toolType!=TRToolType.TR_COLLECT_OUTPUT)
	                obj.setOpacity(130);
	        
	       // The element was just added, so the queue is not empty here and isRunning alone
	       // decides; a queue that is already running picks the element up when moveToNextTask
	       // schedules its next pass.
	       if(!isRunning || queue.isEmpty()){
				   taskInProgress = false;
	    	       schedule("doNextTask",.01f);
	       }
	    }

	    
	    /**
	     * Stores inf as a decimal string in info, the form the seed and input cases parse; for
	     * example 12 becomes "12".
	     */
	    public void addTaskInQueueForObject(TRUIObject obj,TRPoint gridPoint,TRToolType toolType,int inf)
	    {
	    	if (obj==null)
	    		return;
	    	
	    	if(obj.isInTaskQueue())
	    		return;
	    	
	    	TRQueueElement trElement = new TRQueueElement(obj,gridPoint,toolType,String.valueOf(inf));
	    	
	    	if(queue == null)
	    		queue = new ArrayList<TRQueueElement>();
	       
	    	queue.add(trElement);
	    	
	    	if(toolType!=TRToolType.TR_SET_INPUT && toolType!=TRToolType.TR_COLLECT_OUTPUT)
	    		obj.setOpacity(130);
	    	
	    		
	        if( !isRunning || queue.isEmpty())
	        {
	            taskInProgress = false;
	    	    schedule("doNextTask",.01f);
	        }
	    }
	    	
	   
	    
	    /**
	     * Keeps infoRef as given; the collect-output callback acts on it only when it is a
	     * SkeletonStructObject, while the seed and input cases call toString on it and parse the
	     * result.
	     */
	    public void addTaskInQueueForObject(TRUIObject obj,TRPoint gridPoint,TRToolType toolType,Object infoRef)
	    {
	    	if (obj==null)
	    		return;
	    	
	    	if(obj.isInTaskQueue())
	    		return;
	    	
	    	TRQueueElement trElement = new TRQueueElement(obj,gridPoint,toolType,infoRef);
	    	
	    	if(queue == null)
	    		queue = new ArrayList<TRQueueElement>();
	       
	    	queue.add(trElement);
	    	
	    	if(toolType!=TRToolType.TR_SET_INPUT && toolType!=TRToolType.TR_COLLECT_OUTPUT)
	    			obj.setOpacity(130);
	    	
	        if( !isRunning || queue.isEmpty())
	        {
	            taskInProgress = false;
	    	    schedule("doNextTask",.01f);
	        }
	        
	    }


	    /**
	     * Called by the scheduler; unscheduling first makes each schedule call run once, since a
	     * scheduled selector otherwise repeats every interval. While a task is in progress the
	     * pass does nothing, and a null or empty queue ends the run.
	     */
	    public void doNextTask(float dt)
	    {
	    	unschedule("doNextTask");
	    	
	        if(taskInProgress == false){
	            if(queue!=null && queue.size()>0)
	            {
	                taskInProgress = true;
	                isRunning = true;
	                currentQueueElement = queue.get(0);
	                applyAppropriateToolOnQueueElement(currentQueueElement);
	            }
	            else 
	            	isRunning = false;
	        }
	    	
	        
	    }
		
}
