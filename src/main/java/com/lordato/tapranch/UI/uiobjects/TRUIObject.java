/*
 * Draws one ranch object as a cocos2d layer and turns taps, timers and backend state into sprite
 * changes. Static sprites and animatable sprites sit in two lists, and the opacity, colour and
 * animation methods walk over both lists. Input and output slot structs map tap points on the grid
 * to slot ids, and they show the RanchObject's input and output state as up to three slot sprites
 * each. Taps enter through didSelectAt, which makes an animal happy, shows a floating label or
 * queues input and output tasks on the shared user layer; performAutomaion queues the same tasks
 * against the user's automation points. Scheduled selectors drive random idle animations, a
 * flashing heart and a tree glow.
 */
package com.lordato.tapranch.UI.uiobjects;

import com.seltalix.gapi.core.logger.Log;
import com.lordato.tapranch.UI.Animations.TRAnimatableSprite;
import com.lordato.tapranch.UI.Animations.TRAnimationDelegate;
import com.lordato.tapranch.UI.Animations.TRAnimations;
import com.lordato.tapranch.UI.Animations.TRHighlightLayer;
import com.lordato.tapranch.UI.InAppUI.TROutputSelectionWindow;
import com.lordato.tapranch.UI.TRStoragePopup;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.UI.uiobjects.SkeletonUIObj.SkeletonStructObject;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.model.User;
import com.lordato.tapranch.backend.model.ranch.BuilderInput;
import com.lordato.tapranch.backend.model.ranch.BuilderOutput;
import com.lordato.tapranch.backend.model.ranch.RanchBuilder;
import com.lordato.tapranch.backend.model.ranch.RanchObject;
import com.lordato.tapranch.backend.sharedpreferences.SharedPreferenceManager;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Message;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.global.TRAnimationKey;
import com.lordato.tapranch.global.TRInputStruct;
import com.lordato.tapranch.global.TROutputStruct;
import com.lordato.tapranch.global.TRPoint;
import com.lordato.tapranch.global.TRSize;
import com.lordato.tapranch.global.TRToolType;
import com.lordato.tapranch.interfaces.TRMoveToStorageDelegate;
import com.lordato.tapranch.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * The storage popup receives this instance as its TRMoveToStorageDelegate. The animation callbacks
 * arrive through TRAnimationDelegate.
 */
public class TRUIObject extends CCLayer implements TRMoveToStorageDelegate,
		TRAnimationDelegate {
	private static final String TR_CANNOT_MOVE_TO_INVENTORY_MSG = "You cannot move this decoration into storage!";
	/**
	 * Created lazily by showHighlightWithBorder and removed by hideHighlight, so null means no
	 * highlight is shown.
	 */
	private TRHighlightLayer border;
	/**
	 * Null until the first setColor call, which is why that first call always applies its colour.
	 */
	private ccColor3B color;
	/**
	 * Subfolder that Settings combines with the store id to build sprite paths, so it must be set
	 * before any addSprite or addAnimatableSprite call.
	 */
	public String baseDirectory;
	/**
	 * Kept apart from CCNode's own size through the getContentSize and setContentSize overrides.
	 * It drives the anchor, culling and the placement of menus and glow sprites.
	 */
	public CGSize contentSize;
	/**
	 * Starts at 0, so a first setOpacity(0) changes nothing.
	 */
	private int opacity;
	/**
	 * Each flag records whether that output slot currently shows its "_selected" frame.
	 * setOutputSelected and setOutputUnSelected keep the flags in step with the frames.
	 */
	private boolean selectedOutput_1;
	private boolean selectedOutput_2;
	private boolean selectedOutput_3;	
	/**
	 * Filled by both addSprite overloads; setOpacity and setColor reach only the sprites
	 * registered here or in animatableSprites.
	 */
	private List<CCSprite> sprites;
	private List<TRAnimatableSprite> animatableSprites;
	/**
	 * Non-null while the fully grown glow runs; playFullyGrowTreeAnimation uses it to avoid
	 * starting twice.
	 */
	public CCSprite treeGlowSprite;
	public int glowTreeFlashingIndex;
	/**
	 * Reset by taps on inputs and by outputGenerated. playRandomAnimation switches to the long
	 * idle animation once more than 180 seconds have passed since this time.
	 */
	private Date idleTime;
	private CCSprite spriteSheet;	
	/**
	 * Grid origin for the hit tests in inputIndexAtPoint and outputIndexAtPoint, whose slot
	 * rectangles are offsets from this point.
	 */
	public TRPoint gridPosition;
	public TRSize gridSize;
	private boolean moveable;
	private boolean animateable;
	/**
	 * While true, setOutputState returns before touching the slot sprites. Each queueing method
	 * sets it back to false.
	 */
	private boolean isInTaskQueue;

	/**
	 * A tall object is drawn at opacity 70 whenever the user layer's isEye is off, whatever value
	 * setOpacity is given.
	 */
	public boolean isTall;
	/**
	 * Written on every frame by visit, true when the object lies outside the screen plus a 40
	 * point margin.
	 */
	public boolean isHidden;
	public boolean inputEnabled;
	public boolean outputEnabled;
	public boolean playRandomAnimations;
	/**
	 * Set while input animations run, so playRandomAnimation does nothing during that time.
	 */
	private boolean animationsDisabled;

	private boolean inputAnimationsRunning;

	/**
	 * Sized once by setInputCount and setOutputCount; the entries themselves are filled outside
	 * this class.
	 */
	public TRInputStruct[] inputs;
	public TROutputStruct[] outputs;
	/**
	 * Upper bound for every loop over inputs, so it must never exceed inputs.length.
	 */
	public short inputCount;
	public short outputCount;
	
	/**
	 * Its runtime type changes behaviour. TRBeeHive changes opacity handling, SkeletonStructObject
	 * changes output refresh, queueing and cleanup, and TRGreenHouse receives taps from
	 * neighbours.
	 */
	public Object associatedUIObject;
	private RanchObject ranchObj;
	private boolean sold;
	private CCNode specialBehaviour;
	private int automatedInputOutput; // how many was added by automation.
	private boolean isAutomationBtnShowing = false;

	/**
	 * Takes grid position and size from the ranch object. The slot arrays stay null until
	 * setInputCount and setOutputCount run.
	 */
	public TRUIObject(RanchObject _ranchObj) {
		idleTime =new Date();
		playRandomAnimations = false;
		animationsDisabled = false;
		ranchObj = _ranchObj;
		sprites = new ArrayList<CCSprite>();
		animatableSprites = new ArrayList<TRAnimatableSprite>();
		gridPosition = ranchObj.getPosition();
		gridSize = ranchObj.getSize();
		selectedOutput_1 = false;
		selectedOutput_2 = false;
		selectedOutput_3 = false;
		spriteSheet = null;
	}
	
	/**
	 * Builds the object without a ranch object, so setRanchObj must run before any method that
	 * reads ranchObj, such as addSprite, didSelectAt or happy.
	 */
	public TRUIObject(TRPoint _gridPosition, TRSize _gridSize) {
		sprites = new ArrayList<CCSprite>();
		animatableSprites = new ArrayList<TRAnimatableSprite>();

		idleTime = new Date();
		playRandomAnimations = false;
		animationsDisabled = false;
		gridPosition = _gridPosition;
		gridSize = _gridSize;
		
		selectedOutput_1 = false;
		selectedOutput_2 = false;
		selectedOutput_3 = false;

		automatedInputOutput = 0;

		inputCount = 0;
		outputCount = 0;
		inputs = null;

		outputs = null;

		spriteSheet = null;
		specialBehaviour = null;
	}

	/**
	 * The flag is cleared first because setPlayRandomAnimations schedules only on a change. A flag
	 * set before the node entered the scene therefore gets its timer now that scheduling can run.
	 */
	@Override
	public void onEnter() {
	  super.onEnter();	  
	  if (playRandomAnimations) {
		  playRandomAnimations = false;
		  this.setPlayRandomAnimations(true);
	  }
	}
	
	/**
	 * Method for adding undivided art in to ranch
	 */
	public CCSprite addSprite(String fileName, CGPoint pos, int zIndex, boolean initiallyVisible) {
		
		CCSprite sp = null;
		
		// Server items try the server object directory first and fall back to local files.
		boolean serverItem = ranchObj.getVirtualItem().isServerItem();
		if (serverItem) {
			//server loading
			String s = Settings.getServerObjectDirectory(ranchObj.getStoreId(), baseDirectory) + fileName;
			try {
				sp = CCSprite.sprite(s);
			} catch (Exception e) {
				Log.e(getClass().getName(), e);
				sp = null;
			}
		}
		
		// Local loading runs for non-server items, and for server items whose load threw or
		// produced no texture.
		if(!serverItem || ((sp == null || sp.getTexture() == null) && serverItem)){
			int sid = ranchObj.getStoreId();

			//local loading
			String path = (ranchObj.getType() == KRanchObjectType.kRanchObjectFertilizer) ?
					Settings.getDirectory(baseDirectory) + fileName:
						Settings.getObjectDirectory(sid, baseDirectory) + fileName;
			try {
				sp = CCSprite.sprite(path);			
			} catch (Exception e) {
				Log.e(getClass().getName(), e);
				sp = null;
			}
		}
		
		// When neither source yields a texture, null is returned and nothing is added, so callers
		// must check the result.
		if (sp == null || sp.getTexture() == null) {
			return null;
		}

		// With a bottom-left anchor and a shift down by the sprite height, pos marks the sprite's
		// top-left corner. For example, pos (10,100) with height 40 gives position (10,60).
		sp.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		sp.setPosition(CGPoint.ccpSub(pos, CGPoint.ccp(0.0f, sp.getContentSize().height)));
		sp.setVisible(initiallyVisible);
		// Registering here lets later setOpacity and setColor calls reach this sprite.
		sprites.add(sp);
		addChild(sp,zIndex);

		return sp;
	}
	
	/**
	 * Method for adding atlas arts to ranch 
	 */
	public CCSprite addSprite(String fileName, CGRect rect, CGPoint pos, int zIndex, boolean initiallyVisible)
	{

		// The texture cache returns one shared texture per path, and rect cuts the region for this
		// sprite. This overload always loads from the local object directory and has no server
		// branch.
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(Settings.getObjectDirectory(ranchObj.getStoreId(), baseDirectory) + fileName);

		CCSprite sp = CCSprite.sprite(texture, rect);
		if(sp == null)
			return null;
		
		sp.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		sp.setPosition(CGPoint.ccpSub(pos, CGPoint.ccp(0.0f, sp.getContentSize().height)));
		sp.setVisible(initiallyVisible);
		sprites.add(sp);
		addChild(sp,zIndex);

		return sp;
	}
	
	/**
	 * Places the sprite like addSprite, so pos is its top-left corner, but with a bottom-centre
	 * anchor and x moved by half the width. For example, pos (0,100) and size 30x40 give (15,60).
	 * Any exception is printed and null returned.
	 */
	public TRAnimatableSprite addAnimatableSprite(TRAnimationKey _animKey,String fileName, CGPoint pos, int zIndex, boolean initiallyVisible, boolean reversible) {
		TRAnimatableSprite sp = null;
		
		try{
			// The server flag falls back to false when the ranch object or its virtual item is
			// null.
			boolean serverItem = (ranchObj != null && ranchObj.getVirtualItem() != null) ? ranchObj.getVirtualItem().isServerItem() : false;
			sp = new TRAnimatableSprite(_animKey,fileName, ranchObj.getStoreId(),reversible, baseDirectory, serverItem);
			if(sp == null)
				return null;
	
			sp.setAnchorPoint(CGPoint.ccp(0.5f, 0.0f));
			CGPoint point = CGPoint.ccpSub(pos, CGPoint.ccp(0, sp.getContentSize().height));
			//set the visibility
			sp.setVisible(initiallyVisible);
			
			sp.setPosition(CGPoint.ccp(point.x+ sp.getContentSize().width/2 , point.y));
			if (sp != null) {
				animatableSprites.add(sp);
			}
			
			addChild(sp,zIndex);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			sp = null;
		}
		return sp;
	}

	/**
	 * Uses the same placement as addAnimatableSprite, but builds the sprite from the file name
	 * alone, with no store or base directory. There is no try block, so constructor exceptions
	 * reach the caller.
	 */
	public TRAnimatableSprite addAnimatableSpriteWithoutPath(TRAnimationKey _animKey,String fileName, CGPoint pos, int zIndex, boolean initiallyVisible, boolean reversible) {
		TRAnimatableSprite sp = null;
		
			sp = new TRAnimatableSprite(_animKey,fileName);
			if(sp == null)
				return null;
	
			sp.setAnchorPoint(CGPoint.ccp(0.5f, 0.0f));
			CGPoint point = CGPoint.ccpSub(pos, CGPoint.ccp(0, sp.getContentSize().height));
			//set the visibility
			sp.setVisible(initiallyVisible);
			
			sp.setPosition(CGPoint.ccp(point.x+ sp.getContentSize().width/2 , point.y));
			if (sp != null) {
				animatableSprites.add(sp);
			}
			
			addChild(sp,zIndex);
		
		
		return sp;
	}

	
	/**
	 * Linear search that returns the first sprite whose key value matches, or null.
	 */
	public TRAnimatableSprite getAnimatableSprite(TRAnimationKey _animKey) {
		int size = animatableSprites.size();
		for (int i = 0; i < size; ++i) {
			TRAnimatableSprite sprite = animatableSprites.get(i);
			if(sprite.getKey().value() == _animKey.value())
			{
				return sprite;
			}
		}
		return null;
	}

	/*
	 * inputIndex : index into inputs of the input whose idle animation is played
	 * when the object has more than one input.
	 */
	public void playInputIdleAnimations(int inputIndex) {
		
		// Neighbours and offline mode never see input idle prompts.
		User user = GameState.sharedState().getCurrentUser();
		if (user.getIsNeighbor() || user.getIsOfflineMode())
			return;
		
		TRAnimatableSprite inputSelectionAniSprite = getAnimatableSprite(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION);

		// With one input, every sprite keyed as input idle plays. With several inputs, only the
		// idle animation stored on the given slot plays.
		if (inputCount == 1) {
			int size = animatableSprites.size();
			for(int i=0; i < size; ++i)
			{
				TRAnimatableSprite animSprite = animatableSprites.get(i);
				if(animSprite != null)
				{
					if (animSprite.getKey().value() == TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION.value()) {
							if (!animSprite.isAnimating())
							{
								animSprite.playAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE);
								// The selection button animation starts together with the idle
								// animation and is left alone if it is already running.
								if (inputSelectionAniSprite != null && !inputSelectionAniSprite.isAnimating())
									inputSelectionAniSprite.playAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE);
							}
					}
				}
			}
		}
		else if (inputCount > 1) {
			// inputIndex is an array position into inputs, not an input id, and must be below
			// inputCount.
			TRAnimatableSprite animSprite = (TRAnimatableSprite)inputs[inputIndex].getIdleAnimation();
			if (animSprite != null && !animSprite.isAnimating()) {
				animSprite.playAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE);
				if (inputSelectionAniSprite != null && !inputSelectionAniSprite.isAnimating())
					inputSelectionAniSprite.playAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE);
			}
		}
	}

	/**
	 * Stops every running input idle sprite and the selection button. Like the play method, it
	 * does nothing for neighbours and offline mode.
	 */
	public void stopInputIdleAnimations()
	{
		User user = GameState.sharedState().getCurrentUser();
		if (user.getIsNeighbor() || user.getIsOfflineMode())
			return;
		
		int size = animatableSprites.size();
		for(int i=0; i < size; ++i)
		{
			TRAnimatableSprite animSprite = animatableSprites.get(i);
			if(animSprite != null)
			{
				if (animSprite.getKey().value() == TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION.value()) {
						if (animSprite.isAnimating())
						{
							animSprite.stopAnimation();
						}
				}
			}
		}

		TRAnimatableSprite inputSelectionAniSprite = getAnimatableSprite(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION);
		if (inputSelectionAniSprite != null && inputSelectionAniSprite.isAnimating())
		{
			inputSelectionAniSprite.stopAnimation();
		}
	}
	public void setOpacity(int opacityValue) {
		// The tall override runs before the change check, so repeated calls on a tall object
		// settle at 70.
		if(isTall && !TRUserLayer.sharedUserLayer().isEye)
		{
			opacityValue = 70;
		}
		
		//animate only on change
		if (opacityValue != opacity) {
			opacity = opacityValue;		
			int size = sprites.size();
			for(int i=0; i < size; ++i){
				sprites.get(i).setOpacity(opacity);
			}
			
			// Bumble Bee
			if(associatedUIObject != null && associatedUIObject instanceof TRBeeHive) {				
				for (int i=0; i < 3; ++i) {
					outputs[0].getOutputPlace()[i].setOpacity(opacityValue);
				}
				return;
			}
			
			size = animatableSprites.size();
			for(int i=0; i < size; ++i){
				animatableSprites.get(i).setOpacity(opacity);
			}					
			
			// Tag 15 is looked up at three levels: menu, menu item, sprite. Each level is skipped
			// if absent.
			CCMenu outputSelectBtn = (CCMenu)getChild(15);
			if (outputSelectBtn != null) {
				outputSelectBtn.setOpacity(opacityValue);
				//NOTE: following two lines would break if added hierarchy for child CCMenu object is changed !!
				CCMenuItem menuItem = (CCMenuItem)outputSelectBtn.getChild(15);
				if (menuItem != null) {
					CCSprite sprite = (CCSprite)menuItem.getChild(15);
					if (sprite != null) {
						sprite.setOpacity(opacityValue);
					}
				}
			}
		}
	}
	/*
	 * Returns the position of the anchor in the object
	 */
	public CGPoint transformAnchor() {
		// Bottom centre of the content. For example, width 120 gives (60,0).
		return CGPoint.ccp(contentSize.width/2, 0.0f);
	}

	@Override
	public void setPosition(CGPoint newPosition) {
		// Subtracting the anchor makes newPosition mean the bottom centre. For example, (200,50)
		// with width 120 puts the node at (140,50). contentSize must be set first.
		super.setPosition( CGPoint.ccpSub( newPosition, transformAnchor() ) );
	}
	
	public void setColor(ccColor3B colorValue) {
		//animate only on change
		if (color == null || colorValue.r != color.r || colorValue.g!= color.g || colorValue.b != color.b) {
			color = colorValue;	
			int size = animatableSprites.size();
			for(int i=0; i < size; ++i){
				TRAnimatableSprite animSprite = animatableSprites.get(i);				
				animSprite.setColor(colorValue);
			}			
			size = sprites.size();
			for(int i=0; i < size; ++i){
				CCSprite sprite = sprites.get(i);				
				sprite.setColor(colorValue);
			}

		}
	}

	/**
	 * Any finished animation triggers a slot refresh when inputs or outputs are enabled.
	 */
	public void animationDidFinish(TRAnimatableSprite animatableSprite, TRAnimationKey animKey, TRAnimationKey subAnimKey){
		if(inputEnabled || outputEnabled)
			updateInputOutput();
	}

	/**
	 * Returns true when the tap queued an input or output task, or when tutorial steps 9 and 10
	 * consume it. Labels, popups and blocked taps return false.
	 */
	public boolean didSelectAt(TRPoint point) {
		
		boolean updateStat = false;
		int boxId = -1;
		// Labels are attached to the grandparent node, so a detached object ignores taps.
		if(getParent() == null || getParent().getParent() == null)
		{
			return false;
		}
		// treat Input and output - defer other stuff.
		if (inputEnabled) {
			idleTime = new Date();
			boxId = inputIndexAtPoint(point);
		}

		User user = GameState.sharedState().getCurrentUser();	
		if (!user.getIsNeighbor() && !user.getIsOfflineMode()) {
			// tapping an animal that can be made happy only makes it happy
			if (happy()) {
				return updateStat;
			}

			// Decorations and buildings show their name and the storage popup. Execution then
			// continues into the branches below.
			if ((ranchObj.getType() == KRanchObjectType.kRanchObjectDecoration ||
					ranchObj.getType() == KRanchObjectType.kRanchObjectBuilding) &&
					ranchObj.getType() != KRanchObjectType.kRanchObjectGreenhouse) {
				String msg = ranchObj.getName();					
				CGPoint p = Settings.convertGridPointToLayerPoint(CGPoint.ccp(getGridPosition().x +getGridSize().width/2, getGridPosition().y + getGridSize().height/2.0f));
				CGPoint mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(p.x, p.y);
				CCLabel label = TRAnimations.getAnimatedLabel(msg, mesgPoint, ccColor3B.ccWHITE);
				if(label == null || getParent() == null || getParent().getParent() == null){
					return false;
				}
				getParent().getParent().addChild(label, 10000);
				
				if (!user.getIsNeighbor() && !user.getIsOfflineMode()) {
					// Moves the popup left and up from the label point, then converts from GL to
					// UI coordinates for the popup.
					mesgPoint.x -= 51;
					mesgPoint.y += 44;
					CGPoint storagePoint = CCDirector.sharedDirector().convertToUI(mesgPoint);							
					TRStoragePopup.getInstance().show((int)storagePoint.x,(int)storagePoint.y,this);
				}
			}

			//animals and makers with automation enabled only show a message
			if((ranchObj.getType() == KRanchObjectType.kRanchObjectAnimal ||
					ranchObj.getType() == KRanchObjectType.kRanchObjectMaker) &&
					((RanchBuilder)ranchObj).automationEnabled) {
				//show automation enabled message
				String msg = boxId == -1 && outputIndexAtPoint(point) == -1 ? ((RanchBuilder)ranchObj).getDisplayMessage() : "Automation Enabled";
				CGPoint p = Settings.convertGridPointToLayerPoint(CGPoint.ccp(getGridPosition().x +getGridSize().width/2, getGridPosition().y + getGridSize().height/2.0f));
				CGPoint mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(p.x, p.y);
				CCLabel label = TRAnimations.getAnimatedLabel(msg, mesgPoint, ccColor3B.ccWHITE);
				if(label != null){
					getParent().getParent().addChild(label, 10000);
				}	
				updateStat = false;
				playBaahAnimation();
			}
			else if(inputEnabled && boxId != -1 && ranchObj.getCurrentNumberOfInputs(boxId) <= 3)
			{
				// Tutorial steps 9 and 10 count the tap as handled without queueing a task.
				if(TRUserLayer.sharedUserLayer().isTutorialRunning() &&
						(GameState.sharedState().currentTutorialNum ==9 ||
						GameState.sharedState().currentTutorialNum ==10))
				{
					updateStat=true;
				} else {
					stopInputIdleAnimations();
					addInputToTaskQueue(boxId);
					updateStat = true;
				}
			}
			else if(outputEnabled && outputIndexAtPoint(point) != -1 && ranchObj.getCurrentNumberOfOutputs() > 0)
			{
				if(TRUserLayer.sharedUserLayer().isTutorialRunning() &&
						GameState.sharedState().currentTutorialNum ==9 )
				{
					updateStat=true;
				}
				else
				{
					addOutputToTaskQueue();
					updateStat = true;
				}
			} else {
				if(ranchObj.getType() == KRanchObjectType.kRanchObjectAnimal ||
						ranchObj.getType() == KRanchObjectType.kRanchObjectMaker) {
					//show block busy message
					String msg = ((RanchBuilder)ranchObj).getDisplayMessage();
					CGPoint p = Settings.convertGridPointToLayerPoint(CGPoint.ccp(getGridPosition().x +getGridSize().width/2, getGridPosition().y + getGridSize().height/2.0f));
					CGPoint mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(p.x, p.y);
					CCLabel label = TRAnimations.getAnimatedLabel(msg, mesgPoint, ccColor3B.ccWHITE);
					CCNode parent = getParent();
					if (parent == null) return false;
					parent = parent.getParent();
					if (parent == null) return false;
					if(label != null){
						parent.addChild(label, 10000);
					}	
					updateInputOutput();
					playBaahAnimation();
				}
				updateStat = false;
			}
		} else {
 			// Neighbour or offline taps only show the name. Greenhouses and gardens instead pass
 			// the tap to associatedUIObject as a TRGreenHouse with the multi tool, so that object
 			// must be a TRGreenHouse.
 			if (ranchObj.getType() != KRanchObjectType.kRanchObjectGreenhouse &&
 					ranchObj.getType() != KRanchObjectType.kRanchObjectGarden) {
				String msg = ranchObj.getName();
				CGPoint mesgPoint = CGPoint.ccp(gridPosition.x + gridSize.width/2, gridPosition.y + gridSize.height/2);	
				mesgPoint = Settings.convertGridPointToLayerPoint(mesgPoint);
				mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(mesgPoint.x, mesgPoint.y);		
				CCLabel label = TRAnimations.getAnimatedLabel(msg, mesgPoint, ccColor3B.ccWHITE); 
				if (label != null) {
					getParent().getParent().addChild(label, 10000);
				}
				playBaahAnimation();
 			} else {
 				((TRGreenHouse)associatedUIObject).applyToolOnGreenHouse(TRToolType.TR_MULTI_TOOL, point);
 			}
 			
			updateStat = false;
		}

		return updateStat;
	}
		
	/**
	 * Plays the head sub-animation on the idle sprite, unless it is running the input animation or
	 * already plays the head animation.
	 */
	public void playBaahAnimation() {
		TRAnimatableSprite idleAni = getAnimatableSprite(TRAnimationKey.TRUI_IDLE_KEY);
		if (idleAni != null) {			
			TRAnimationKey key = idleAni.getAnimationSubKey();
			if (key.value() != TRAnimationKey.TRUI_INPUT_ANIMATION.value() && key.value() != TRAnimationKey.TRUI_ANIMAL_HEAD_SKEY_MOOH.value())
				idleAni.playAnimationWithSubKey(TRAnimationKey.TRUI_ANIMAL_HEAD_SKEY_MOOH, 0.1f,0.15f,0.05f);
		}
	}
	
	/**
	 * Runs only once per processing cycle and only while the ranch object is processing. It also
	 * blocks random animations until stopInputAnimations runs.
	 */
	public void playInputAnimations() {
		if(!inputAnimationsRunning && ranchObj.isProcessingInput()) {
			animationsDisabled = true;
			inputAnimationsRunning = true;

			int size = animatableSprites.size();
			for(int i = 0; i < size; i++) {
				TRAnimatableSprite animSprite = animatableSprites.get(i);
				if(animSprite.getTag() == 5) {
					// Each tag 5 sprite tries the input animation first, then a sub-animation
					// numbered by the processing output index, then the default.
					boolean animationFound = animSprite.playAnimationWithSubKey(TRAnimationKey.TRUI_INPUT_ANIMATION);					
					if (!animationFound) {
						int outputIndex = ((RanchBuilder)ranchObj).getProcessingOutputIndex();
						animationFound = animSprite.playAnimationWithSubKey(outputIndex);
					}
					if (!animationFound) {
						animSprite.playAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE);						
					}
				}
			}
		}
	}

	/**
	 * Undoes playInputAnimations: stops the tag 5 sprites and lets random animations run again.
	 */
	public void stopInputAnimations() {
		if (inputAnimationsRunning) {
			inputAnimationsRunning = false;

			int size = animatableSprites.size();
			for(int i = 0; i < size; i++) {
				TRAnimatableSprite animSprite = animatableSprites.get(i);
				if(animSprite.getTag() == 5) {
					animSprite.stopAnimation();
				}
			}
			animationsDisabled = false;
		}
	}
	
	public void addInputToTaskQueue(int boxId) {
		// The task carries the input id so the user layer knows which input to fill.
		TRUserLayer.sharedUserLayer().addTaskInQueueForObject(this, getGridPosition(), TRToolType.TR_SET_INPUT, boxId);
		isInTaskQueue =false;
	}
	
	public void addOutputToTaskQueue() {
		
		Message mp = new Message();
		// canCollect writes its reason into mp. When collection is refused, that description is
		// shown instead of queueing.
		if (!((RanchBuilder)ranchObj).canCollect(mp)) {
			CGPoint p = Settings.convertGridPointToLayerPoint(CGPoint.ccp(getGridPosition().x +getGridSize().width/2, getGridPosition().y + getGridSize().height/2));
			CGPoint mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(p.x, p.y);
			// Showing the message as output not ready
			CCLabel label = TRAnimations.getAnimatedLabel(mp.getDescription(), mesgPoint, ccColor3B.ccWHITE);
			if (label != null) {
				getParent().getParent().addChild(label, 10000);
			}
		} else {
		// Highlights the next output slot before queueing, so each queued collection marks one
		// slot.
		setOutputSelected();
		TRUserLayer.sharedUserLayer().addTaskInQueueForObject(this, getGridPosition(), TRToolType.TR_COLLECT_OUTPUT);
		isInTaskQueue =false;
		}
		
	}
	
	/**
	 * Queues straight on the work queue with a caller-chosen position and object. Unlike
	 * addOutputToTaskQueue, it does not check canCollect.
	 */
	public void addOutputToTaskQueueAtGridPoint(TRPoint position, Object associateObj) {
		setOutputSelected();
		TRUserLayer.sharedUserLayer().workQueue.addTaskInQueueForObject(this, position, TRToolType.TR_COLLECT_OUTPUT,associateObj);
		isInTaskQueue =false;
	}

	/**
	 * Walks the list and stops at a random-capable sprite when nextInt() is divisible by 3, about
	 * one chance in three. If it never stops, it returns the last element, which may lack random
	 * animations, or null for an empty list.
	 */
	public TRAnimatableSprite getRandomAnimatableSprite() {
		TRAnimatableSprite ret = null;
		int size = animatableSprites.size();
		for (int i=0; i < size; i++) {
			ret = animatableSprites.get(i);			
			if (ret != null && ret.hasRandomAnimations() == true) {
				if ((new Random().nextInt() % 3 == 0))
					break;
			}
		}
		return ret;
	}

	/**
	 * Scheduled selector: it unschedules itself and reschedules with a fresh delay, so each run
	 * picks its own interval.
	 */
	public void playRandomAnimation(float dt) {
		if (playRandomAnimations && !animationsDisabled) {
			unschedule("playRandomAnimation");
			double time = new Date().getTime();
			if (idleTime !=null)
				time = (time -  idleTime.getTime())/1000;
			else {
				idleTime = new Date(); //seems a null value  crept in  somehow.
				time = 0;
			}
			
			// Objects left idle for over 180 seconds play the long idle sub-animation; otherwise a
			// random sprite plays a random animation.
			if (time > 180) {//3 min
				TRAnimatableSprite animatableSprite = getAnimatableSprite(TRAnimationKey.TRUI_IDLE_KEY);
				if (animatableSprite != null && !animatableSprite.isAnimating()) {
					animatableSprite.playAnimationWithSubKey(TRAnimationKey.TRUI_IDLE_SKEY,-1.0f,0.4f,0.3f);
				}
			} else {
				float MIN_DURATION = 0.1f;
				// For example, arc4random giving 5 yields 0.1 + 5 % 3 = 2.1 seconds.
				float duration = MIN_DURATION + (Util.arc4random() % 3);
				TRAnimatableSprite animatableSprite = getRandomAnimatableSprite();
				if (animatableSprite != null && !animatableSprite.isAnimating()) {
					animatableSprite.playRandomAnimationwithDuration(duration, 0.15f, 0.1f, 0.00f);
				}
			}
			// Next run comes 1 to 10 seconds later; for example, 7 gives 7 % 10 + 1 = 8.
			float delay = (Util.arc4random() % 10) + 1;
			schedule("playRandomAnimation", delay);
		}
	}

	public void setPlayRandomAnimations(boolean val) {
		if (playRandomAnimations != val) {
			playRandomAnimations = val;
			if (playRandomAnimations) { //just woke up
				// The first run after wake-up comes 6 to 25 seconds later; for example, 23 gives
				// 23 % 20 + 6 = 9.
				float randomNUmber = (Util.arc4random() % 20) + 6;
				schedule("playRandomAnimation", randomNUmber);
			} else if (!playRandomAnimations) { //timed out
				unschedule("playRandomAnimation");
			}
		}
	}

	public boolean playRandomAnimations() {
		return playRandomAnimations;
	}

	/**
	 * Recomputes backend state, then refreshes the input and output slots. For manual builders,
	 * each empty input idle for more than 30 seconds plays its idle prompt, and the happy button
	 * is checked last.
	 */
	public void updateInputOutput() {
		if (inputEnabled) {
			ranchObj.calculateCurrentState();
			setInputState();
		}
		
		if (outputEnabled) {
			ranchObj.calculateCurrentState();
			setOutputState(ranchObj.getCurrentNumberOfOutputs());
		}
		
		if (inputEnabled && outputEnabled && !((RanchBuilder)ranchObj).automationEnabled) {
			for (int i=0; i<inputCount; ++i) {
				int inputId = inputs[i].getInputId(); 
				if (ranchObj.getCurrentNumberOfInputs(inputId) == 0) {
					double time = new Date().getTime();
					// With no idle time recorded, the elapsed value is the whole current epoch
					// time, so the prompt plays.
					if(inputs[i] != null && inputs[i].getIdleTime() != null)
					{
						time -= inputs[i].getIdleTime().getTime();
					}
					time = time / 1000;//sec
					if (time > 30) {
						playInputIdleAnimations(i);
					}
				}
			}
		}

		// show button only when animal is unhappy
		showHappyButton();
	}
		
	

	
	/**
	 * Slot rectangles are half-open offsets from gridPosition. For example, with gridPosition
	 * (10,10) and a slot from (0,0) to (2,1), point (11,10.5) hits but (12,10) misses. A hit
	 * stamps the slot's idle time and returns its input id.
	 */
	public int inputIndexAtPoint(TRPoint point) {
		
		for (int i=0; i<inputCount; ++i) {
			TRInputStruct input = inputs[i];			
			if ((point.x   >= gridPosition.x + input.getInputMinPoint().x) && 
				(point.x   <  gridPosition.x + input.getInputMaxPoint().x) && 
				(point.y   >= gridPosition.y + input.getInputMinPoint().y) &&
				(point.y   <  gridPosition.y + input.getInputMaxPoint().y))
			{
				input.setIdleTime(new Date());
				int returnIdx =  input.getInputId();
				return returnIdx;
			}
		}
		return -1;
	}	

	/**
	 * Same half-open test as the input check, but it returns the array index rather than an id.
	 */
	public int outputIndexAtPoint(TRPoint point) {
		
		for (int i=0; i < outputCount; i++) {
			TROutputStruct output = outputs[i];					
			if ((point.x   >= gridPosition.x + output.getOutputMinPoint().x) && 
				(point.x   <  gridPosition.x + output.getOutputMaxPoint().x) && 
				(point.y   >= gridPosition.y + output.getOutputMinPoint().y) && 
				(point.y   <  gridPosition.y + output.getOutputMaxPoint().y))
			{				
				return i;
			}
		}
		return -1;
	}	

	/**
	 * For each input, the first three BuilderInputs show as frames chosen by barn id and the
	 * remaining places are hidden. A null state list stops the loop, so later inputs are left
	 * unchanged.
	 */
	public void setInputState() {
		for (int i=0; i < inputCount; ++i)
		{
			TRInputStruct input = inputs[i];
			int itag = input.getInputId();
			List<BuilderInput> array = ranchObj.getInputState(itag);

			if (array == null)
				break;

			for (int j = 0; j < 3; j++) {
				if (j < array.size()) {
					BuilderInput bInput = array.get(j);
					input.getInputPlace()[j].setVisible(true);
					((TRAnimatableSprite) input.getInputPlace()[j])
							.setFrame(bInput.getBarnItem().getBarnId());
				} else {
					input.getInputPlace()[j].setVisible(false);
				}
			}
		}
	}
	
	/**
	 * A new output resets every idle clock and restarts input animations, so a fresh cycle plays.
	 */
	public void outputGenerated() {
		for(int i=0; i<inputCount; ++i) {
			inputs[i].setIdleTime(new Date());
		}
		
		idleTime = new Date();
		stopInputAnimations();
		playInputAnimations();
	}

	public void outputCollected() {
		updateInputOutput();
		playInputAnimations();
	}
	
	/**
	 * Only the three slots of outputs[0] are used. For example, a count of 2 with slot 0 visible
	 * and slot 1 hidden gives slot 1 a frame and shows it, hides slot 2, and calls outputGenerated
	 * once.
	 */
	public void setOutputState(int tempCurrentOutputs) {
		
		// The skeleton companion refreshes its own count even when the method returns early below.
		if(associatedUIObject != null && associatedUIObject instanceof SkeletonStructObject) {
			((SkeletonStructObject)associatedUIObject).setCurrentNoOfInputs();
		}
		
		List<BuilderOutput> outputState = ranchObj.getOutputState();
		if (outputState == null || isInTaskQueue)
			return;
		
		boolean outputGenerated = false;
		
		for (int i=0; i < 3; i++) {
			TRAnimatableSprite output = (TRAnimatableSprite)outputs[0].getOutputPlace()[i];
			if (output != null) {
				if (i < tempCurrentOutputs) {
					
					if (!output.getVisible()) {
						outputGenerated = true;
						output.setFrame(ranchObj.getOutputImage(i));
						output.setVisible(true);
					}
				}
				else 
					output.setVisible(false);	 
			}			
		}
		
		if (outputGenerated) //to make it run only once
			outputGenerated();	
	}

	/**
	 * Cases fall through only when their slot is already selected, so each call selects the
	 * highest unselected slot up to the output count. With 3 outputs, successive calls select slot
	 * 3, then 2, then 1. Counts outside 1 to 3 do nothing.
	 */
	public void setOutputSelected()
	{
		TRAnimatableSprite outputs1 = (TRAnimatableSprite)	outputs[0].getOutputPlace()[0];
		TRAnimatableSprite outputs2 = (TRAnimatableSprite)	outputs[0].getOutputPlace()[1];
		TRAnimatableSprite outputs3 = (TRAnimatableSprite)	outputs[0].getOutputPlace()[2];

		String selected = "_selected";
		int tempCurrentOutputs = ranchObj.getCurrentNumberOfOutputs();
		switch(tempCurrentOutputs)
		{
		case 3:
		{
			if(!this.selectedOutput_3)
			{
				this.selectedOutput_3 = true;				
				outputs3.setFrame(ranchObj.getOutputImage(2), selected);
				break;
			}
		}
		case 2:
		{
			if(!this.selectedOutput_2)
			{
				this.selectedOutput_2 = true;
				outputs2.setFrame(ranchObj.getOutputImage(1), selected);
				break;
			}
		}
		case 1:
		{
			if(!this.selectedOutput_1)		
			{
				this.selectedOutput_1 = true;				
				outputs1.setFrame(ranchObj.getOutputImage(0), selected);
			}
			break;
		}

		};
	}

	/**
	 * No fall-through here: only the slot numbered by the current count is restored to its plain
	 * frame.
	 */
	public void setOutputUnSelected()
	{
		TRAnimatableSprite outputs1 = (TRAnimatableSprite)	outputs[0].getOutputPlace()[0];
		TRAnimatableSprite outputs2 = (TRAnimatableSprite)	outputs[0].getOutputPlace()[1];
		TRAnimatableSprite outputs3 = (TRAnimatableSprite)	outputs[0].getOutputPlace()[2];
		
		int tempCurrentOutputs = ranchObj.getCurrentNumberOfOutputs();
		switch(tempCurrentOutputs)
		{
		case 1:
		{
			if(this.selectedOutput_1)		
			{
				this.selectedOutput_1 = false;				
				outputs1.setFrame(ranchObj.getOutputImage(0));
			}
			break;
		}
		case 2:
		{
			if(this.selectedOutput_2)
			{
				this.selectedOutput_2 = false;
				outputs2.setFrame(ranchObj.getOutputImage(1));
			}
			break;
		}
		case 3:
		{
			if(this.selectedOutput_3)
			{
				this.selectedOutput_3 = false;				
				outputs3.setFrame(ranchObj.getOutputImage(2));
			}
			break;
		}

		};
	}

	
	/**
	 * The border is built once. bEnable applies only at creation, and later calls just recolour
	 * it.
	 */
	public void showHighlightWithBorder(boolean bEnable, ccColor3B color) {
		if (border == null) {
			float w = 0.0f;
			float h = 0.0f;
			CGPoint p = CGPoint.ccp(0.0f, 0.0f);
			
			if (ranchObj.getType() == KRanchObjectType.kRanchObjectGreenhouse) {

				// Greenhouses get a border larger by 1.6 grid units each way, shifted by a grid
				// offset minus the companion node's position.
				w = 1.6f;
				h = 1.6f;
				
				p = Settings.convertGridPoint(CGPoint.ccp(w/3, h/2.5f));
				p = CGPoint.ccpSub(p, ((CCNode)associatedUIObject).getPosition());
				
			}
			// The byte cast truncates, so width 2 plus 1.6 becomes 3.
			TRSize ts = TRSize.tr_trs((byte)(gridSize.width+w),  (byte)(gridSize.height + h));
			border = (TRHighlightLayer)TRHighlightLayer.layerWithGridSize(ts,color, bEnable);
			border.setPosition(CGPoint.ccpSub(CGPoint.ccp(contentSize.width/2, 0.0f),p));
			addChild(border, -99);
		}
		else
			border.setColor(color);
	}	
	public void hideHighlight() {
		if (border != null) {
			removeChild(border, true);
			border = null;
		}
	}
	
	/**
	 * Runs only while inputs is null, so the count is fixed after the first call. A new array
	 * holds only nulls, so the loop stamps nothing; idle times are stamped by inputIndexAtPoint
	 * and outputGenerated.
	 */
	public void setInputCount(byte value) {
		if (inputs == null) {
			inputCount = value;
			inputs = new TRInputStruct[value];
			
			for(int i=0;i<inputCount;i++)
			{
				if (inputs[i] != null)
					inputs[i].setIdleTime(new Date());
			}
		}
	}
	/**
	 * Like setInputCount, this takes effect only once.
	 */
	public void setOutputCount(byte value) {
		if (outputs == null) {
			outputCount  = value;
			outputs = new TROutputStruct[value];
		}
	}

	/**
	 * The output selection window opens only while the multi tool is active.
	 */
	public void callbackSelectOutput(Object sender) {
		TRToolType toolType = TRUserLayer.sharedUserLayer().getCurrentToolType();
		if (toolType == TRToolType.TR_MULTI_TOOL) {
			TROutputSelectionWindow view = new TROutputSelectionWindow(sender);
			view.show();
		}
	}

	/**
	 * Index 1 means automation off, matching showAutomationButton. The first three branches put
	 * the toggle back to the other index and leave automation unchanged. Only the last branch
	 * stores the new state, and it stops idle prompts first.
	 */
	public void callbackAutomationButton(Object sender) {
		// if it is showing, and the item has changed - uncheck it.
		if (this.isAutomationBtnShowing() && TRUserLayer.sharedUserLayer().getCurrentToolType() != TRToolType.TR_MULTI_TOOL) {
			boolean enabled = ((CCMenuItemToggle)sender).selectedIndex() == 1;
			int sel = enabled ? 0 : 1;
			((CCMenuItemToggle)sender).setSelectedIndex(sel);
		} else if(!TRUserLayer.sharedUserLayer().controlEnabled){
			boolean enabled = ((CCMenuItemToggle)sender).selectedIndex() == 1;
			int sel = enabled ? 0 : 1;
			((CCMenuItemToggle)sender).setSelectedIndex(sel);
		} else if (GameState.sharedState().getCurrentUser().automationPts() <= 0) {
			// revert the button selection, as we stand no chance.
			boolean enabled = ((CCMenuItemToggle)sender).selectedIndex() == 1;
			int sel = !enabled ? 1 : 0;				
			((CCMenuItemToggle)sender).setSelectedIndex(sel);
		} else {
			// first stop any input idle state animations
			boolean enabled = ((CCMenuItemToggle)sender).selectedIndex() == 1;
			stopInputIdleAnimations();
			((RanchBuilder)ranchObj).setAutomationEnabled(!enabled);
			
		}
	}

	/**
	 * The menu with tag 14 is created once, with z 1000000 so it sits above the object's sprites.
	 * Index 0 shows the enabled state, and the menu sits at the content's horizontal centre, a
	 * quarter of the way up.
	 */
	public void showAutomationButton() {
		if (ranchObj instanceof RanchBuilder) {
			RanchBuilder bObj = (RanchBuilder)ranchObj;
			CCMenu menu = (CCMenu)this.getChild(14);
			if (menu == null) {
				menu = Util.getAutomationButtonWithPosition(this);
				this.addChild(menu, 1000000);
			}
			CCMenuItemToggle toggButton = (CCMenuItemToggle)menu.getChild(14);			
			if (toggButton != null) {
				int select = bObj.automationEnabled ? 0 : 1;
				toggButton.setSelectedIndex(select);
			}
			menu.setPosition(CGPoint.ccp(contentSize.width/2, contentSize.height/4));
			setAutomationBtnShowing(true);
		}
	}

	/**
	 * Also clears the showing flag that callbackAutomationButton reads.
	 */
	public void hideAutomationButton() {
		CCMenu menu = (CCMenu) this.getChild(14);
		if (menu != null) {
			removeChild(menu, true);
			setAutomationBtnShowing(false);
		}
	}
	
	public void setEnableAutomationButton(boolean enable) {
		CCMenu menu = (CCMenu)this.getChild(14);
		if (menu != null) {
			menu.setIsTouchEnabled(enable);
		}
	}

	/**
	 * Queues automated output collection and input refills using the user's automation points.
	 *
	 * @return false while automation is paused, true otherwise
	 */
	public boolean performAutomaion() {
		// Returns false only when points remain but the user layer's pauseAutomation is above
		// zero. Every other path returns true.
		if (!(ranchObj instanceof RanchBuilder)) {
			return true;
		} else if (!((RanchBuilder)ranchObj).automationEnabled) {
			return true;
		} else {
			User user = GameState.sharedState().getCurrentUser();
			int automationPoints = user.getAutomationPts();
			// With no points left, automation is switched off and the button is reset to show
			// that.
			if (automationPoints <= 0) {//disable and exit
				((RanchBuilder)ranchObj).setAutomationEnabled(false);
				showAutomationButton(); //reset the menu
				return true;
			} else if (TRUserLayer.sharedUserLayer().pauseAutomation > 0){
				//do nothing
				return false;
			}
			
			// tempPoints is a local budget: each queued task costs one, and the user's stored
			// points are not changed here.
			int tempPoints = automationPoints;
			
			int tempCurrentOutputs = ranchObj.getCurrentNumberOfOutputs();
			if (outputEnabled || tempCurrentOutputs > 0) {
				setOutputState(tempCurrentOutputs);
				
				Message mp = new Message();
				if (((RanchBuilder)ranchObj).canCollect(mp)) {
					// For example, 3 outputs and 2 points queue 2 collections and leave no budget
					// for inputs.
					for (int j  = 0; j < tempCurrentOutputs; j++) {
						if (tempPoints > 0) {
							// Each queued task raises pauseAutomation, so later calls return false
							// at the check above while it stays positive.
							TRUserLayer.sharedUserLayer().pauseAutomation+=1;
							automatedInputOutput +=1;
							if(associatedUIObject != null && associatedUIObject instanceof SkeletonStructObject) {
								((SkeletonStructObject)associatedUIObject).addSiblingToTaskQueue();
							} else {
								addOutputToTaskQueue();
							}
							tempPoints --;
						}
					}
				}
			}

			if (inputEnabled) {
				setInputState();
				int newPoints = 0;
				// Refills run only while idle with no pending adds. A first pass reserves one
				// point for each empty input and aborts everything if any input cannot take an
				// item.
				if (!ranchObj.isProcessingInput() && ((RanchBuilder)ranchObj).addInputPendingCount <= 0 && tempPoints > 0) {
					boolean canAdd = true;
					((RanchBuilder)ranchObj).addInputPendingCount = 0;
					for (int i = 0; i < inputCount; i++) {
						if (tempPoints > 0 && ((RanchBuilder)ranchObj).getCurrentNumberOfInputs(inputs[i].getInputId()) <= 0) {
							if (!ranchObj.canAddInput(inputs[i].getInputId())) {
								canAdd = false;
								((RanchBuilder)ranchObj).addInputPendingCount = 0;
								break;
							}							
							((RanchBuilder)ranchObj).addInputPendingCount ++;
							--tempPoints;
							newPoints++;
						}						
					}
					if (canAdd) {
						for (int i = 0; i < inputCount; i++) {
							boolean found = false;
							if (((RanchBuilder)ranchObj).combinedInputs != null) {
								int size = ((RanchBuilder)ranchObj).combinedInputs.size() - 1;
								// Compares the input id against every combinedInputs entry except
								// the last; matched ids are not queued.
								for (int j=0 ; j < size; j++) {
									Integer val = ((RanchBuilder)ranchObj).combinedInputs.get(j);
									if (val == inputs[i].getInputId()) {
										found = true;
										break;
									}
								}
							}
							if (!found) {
								if (newPoints > 0 && ((RanchBuilder)ranchObj).getCurrentNumberOfInputs(inputs[i].getInputId()) <= 0) {
									this.addInputToTaskQueue(inputs[i].getInputId());
									TRUserLayer.sharedUserLayer().pauseAutomation+=1;
									automatedInputOutput +=1;
									newPoints --;
								}
							}
							
						}
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Culls off-screen objects with a 40 point margin, using the parent's X scale for both axes. A
	 * culled object draws nothing, including its children.
	 */
	@Override
	public void visit(GL10 gl) {
		CGPoint location = getParent().convertToWorldSpace(getPosition().x, getPosition().y);
		if ( (location.x+( contentSize.width + 40)*getParent().getScaleX() <  0.0f) ||
			  (location.x > Util.screenSize().x + 40) ||
			  (location.y + (contentSize.height+40) * getParent().getScaleX()< 0.0f) ||
			  (location.y  > Util.screenSize().y + 40)) {
			isHidden = true;
			return;
		} 
		isHidden = false;

		super.visit(gl);		
	}

	/*
	 * Cleans up the memory
	 */
	@Override
	public void cleanup() {

		super.cleanup();
		//clean up skeleton manager
		
		if (associatedUIObject != null && associatedUIObject instanceof SkeletonStructObject) {
			TRUserLayer.sharedUserLayer().skeletonMgrWithName(ranchObj.getName()).removeAllSkeletons(this);
			associatedUIObject = null;
		}

		animatableSprites = null;
		sprites = null;
	} 

	/**
	 * Plays the happy reaction of an animal: +2 XP, a label, hearts, a tutorial step and a stored
	 * flag. Non-animals return false, as do stored-happy animals while Util.canCheckHappy() is
	 * false.
	 */
	public boolean happy() {
		
		//Show only for animals

		if(ranchObj.getType() != KRanchObjectType.kRanchObjectAnimal)
			return false;
		
		if (!Util.canCheckHappy() && getIsHappy())
			return false;
		
		//animation stop for flashing heart
		stopHeartFlashAnimation();

		//increases the experience points of the user.
		User user = GameState.sharedState().getCurrentUser();
		if (user != null) {
			user.updateXPandLevel(2);
		}

		//update user progress label
		if (!TRUserLayer.isUserLayerNull())
			TRUserLayer.sharedUserLayer().updateTopPanel();
		
		//Showing message
		String msg = TR_HAPPY_MSG;
		CGPoint p = 	Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridPosition.x + gridSize.width/2,
				gridPosition.y + gridSize.height/2));
		CGPoint mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(p);
		
		CCLabel label = TRAnimations.getAnimatedLabel(msg, mesgPoint, ccColor3B.ccWHITE);
		if (label != null && getParent() != null && getParent().getParent() != null) {
			getParent().getParent().addChild(label, 10000);
		}		
		// Tutorial step 9 asks for a tap on an animal, so success removes the arrow and moves to
		// step 10.
		if(TRUserLayer.sharedUserLayer().isTutorialRunning() &&
				GameState.sharedState().currentTutorialNum == 9) /* click on animal */ {
			TRUserLayer.sharedUserLayer().getTutorialWindow().removeArrowDownFromUserLayer();
			TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(10);
		}
		//start hearts animation;
		showHearts();
		
		setIsHappy(true);
		
		return true;		
	}
	
	public void setIsHappy(boolean happy)
	{
		// The key is built from the object id and stored in shared preferences, so the flag
		// outlives this layer.
		SharedPreferenceManager.putBoolean("RanchObjectHappy"+ranchObj.getObjectId(), happy);		
	}
	
	public boolean getIsHappy()
	{
		return SharedPreferenceManager.getBoolean("RanchObjectHappy"+ranchObj.getObjectId(),false);		
	}
	
	/**
	 * Two heart emitters play on the user layer, the second offset by (40,-40) from the object's
	 * centre.
	 */
	public void showHearts(){
		//Particle System
		CGPoint myPosition = Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridPosition.x + gridSize.width/2, gridPosition.y + gridSize.height/2));
		CCParticleSystem f = TRAnimations.getAnimatedHearts();
		if (!TRUserLayer.isUserLayerNull())
			TRUserLayer.sharedUserLayer().addChild(f, 25000);
		CCParticleSystem f2 = TRAnimations.getAnimatedHearts();
		if (!TRUserLayer.isUserLayerNull())
			TRUserLayer.sharedUserLayer().addChild(f2, 25000);
		f.setPosition(myPosition);
		CGPoint otherPosition = CGPoint.ccp(myPosition.x + 40.0f, myPosition.y - 40.0f);
		f2.setPosition(otherPosition);
	
	}
	
	public void showFireworks()
	{		
		// Passes on to addFireworks, which adds nothing here.
		addFireworks();
		
	}
	
	public void addFireworks()
	{
		
	}
	
	public void playFireworkAnimation(float dt)
	{
	}
	
	public void addAnimatableSpriteSheet(TRAnimationKey key,String path,String fileName, CGPoint pos,int zIndex,boolean initiallyVisible, boolean reversible)
	{						
	}
    
	
	/**
	 * Left empty; slot refresh on animation end happens in animationDidFinish.
	 */
	@Override
	public void animationDidFinishWithAnimationKeyWithSubKey(TRAnimatableSprite animatableSprite,
			TRAnimationKey animKey, TRAnimationKey subAnimKey) {
		
	}
	/*
	 * Getter and setter for grid dimension and grid position
	 */
	public TRSize getGridSize() {
		return gridSize;
	}
	public void setGridSize(TRSize gridSize) {
		this.gridSize = gridSize;
	}
	public TRPoint getGridPosition() {
		return gridPosition;
	}
	public void setGridPosition(TRPoint gridPosition) {
		this.gridPosition = gridPosition;
	}
	public boolean isMoveable() {
		return moveable;
	}
	public void setMoveable(boolean moveable) {
		this.moveable = moveable;
	}
	public boolean isAnimateable() {
		return animateable;
	}
	public void setAnimateable(boolean animateable) {
		this.animateable = animateable;
	}
	public boolean isInTaskQueue() {
		return isInTaskQueue;
	}
	public void setInTaskQueue(boolean isInTaskQueue) {
		this.isInTaskQueue = isInTaskQueue;
	}
	public List<CCSprite> getSprites() {
		return sprites;
	}
	public void setSprites(List<CCSprite> sprites) {
		this.sprites = sprites;
	}
	public List<TRAnimatableSprite> getAnimatableSprites() {
		return animatableSprites;
	}
	public void setAnimatableSprites(List<TRAnimatableSprite> animatableSprites) {
		this.animatableSprites = animatableSprites;
	}
	public int getOpacity() {
		return opacity;
	}
	public ccColor3B getColor() {
		return color;
	}
	@Override
	public CGSize getContentSize() {
		return contentSize;
	}

    @Override
    public void setContentSize(CGSize contentSize) {
        this.contentSize = contentSize;
    }

    public String getBaseDirectory() {
		return baseDirectory;
	}
	public void setBaseDirectory(String baseDirectory) {
		this.baseDirectory = baseDirectory;
	}
	
	public RanchObject getRanchObj() {
		return ranchObj;
	}
	public void setRanchObj(RanchObject ranchObj) {
		this.ranchObj = ranchObj;
	}
	public boolean isInputEnabled() {
		return inputEnabled;
	}
	public void setInputEnabled(boolean inputEnabled) {
		this.inputEnabled = inputEnabled;
	}
	public boolean isOutputEnabled() {
		return outputEnabled;
	}
	public void setOutputEnabled(boolean outputEnabled) {
		this.outputEnabled = outputEnabled;
	}
	public boolean isInputAnimationsRunning() {
		return inputAnimationsRunning;
	}
	public void setInputAnimationsRunning(boolean inputAnimationsRunning) {
		this.inputAnimationsRunning = inputAnimationsRunning;
	}
	public TRInputStruct[] getInputs() {
		return inputs;
	}
	public void setInputs(TRInputStruct[] inputs) {
		this.inputs = inputs;
	}
	public TROutputStruct[] getOutputs() {
		return outputs;
	}
	public void setOutputs(TROutputStruct[] outputs) {
		this.outputs = outputs;
	}
	public Object getAssociatedUIObject() {
		return associatedUIObject;
	}
	public void setAssociatedUIObject(Object associatedUIObject) {
		this.associatedUIObject = associatedUIObject;
	}
	public boolean isPlayRandomAnimations() {
		return playRandomAnimations;
	}
	public boolean isAnimationsDisabled() {
		return animationsDisabled;
	}
	public void setAnimationsDisabled(boolean animationsDisabled) {
		this.animationsDisabled = animationsDisabled;
	}
	public Date getIdleTime() {
		return idleTime;
	}
	public void setIdleTime(Date idleTime) {
		this.idleTime = idleTime;
	}
	public boolean isSelectedOutput_1() {
		return selectedOutput_1;
	}
	public void setSelectedOutput_1(boolean selectedOutput_1) {
		this.selectedOutput_1 = selectedOutput_1;
	}
	public boolean isSelectedOutput_2() {
		return selectedOutput_2;
	}
	public void setSelectedOutput_2(boolean selectedOutput_2) {
		this.selectedOutput_2 = selectedOutput_2;
	}
	public boolean isSelectedOutput_3() {
		return selectedOutput_3;
	}
	public void setSelectedOutput_3(boolean selectedOutput_3) {
		this.selectedOutput_3 = selectedOutput_3;
	}
	public TRHighlightLayer getBorder() {
		return border;
	}
	public void setBorder(TRHighlightLayer border) {
		this.border = border;
	}
	public boolean isSold() {
		return sold;
	}
	public void setSold(boolean sold) {
		this.sold = sold;
	}
	public boolean isTall() {
		return isTall;
	}
	public void setTall(boolean isTall) {
		this.isTall = isTall;
	}
	public int getAutomatedInputOutput() {
		return automatedInputOutput;
	}
	public void setAutomatedInputOutput(int automatedInputOutput) {
		this.automatedInputOutput = automatedInputOutput;
	}
	public CCSprite getSpriteSheet() {
		return spriteSheet;
	}
	public void setSpriteSheet(CCSprite spriteSheet) {
		this.spriteSheet = spriteSheet;
	}
	public CCNode getSpecialBehaviour() {
		return specialBehaviour;
	}
	public void setSpecialBehaviour(CCNode specialBehaviour) {
		this.specialBehaviour = specialBehaviour;
	}	
	
	@Override
	protected void finalize() throws Throwable {
		// Drops references after the superclass finalizer. The loop needs inputs to be non-null
		// whenever inputCount is above zero.
		super.finalize();

		if(associatedUIObject != null)
		{
			associatedUIObject = null;
		}

		for(int i=0;i<inputCount;i++)
		{
			inputs[i] = null;
		}
		outputs = null;
		inputs = null;
		ranchObj = null;
	}

	/**
	 * Runs only for trees, outside the tutorial or at step 12, when no glow exists yet and the
	 * user is neither a neighbour nor offline. The glow goes behind the art at z -1 and changes
	 * every 0.25 seconds.
	 */
	public void playFullyGrowTreeAnimation() {
		if (TRUserLayer.sharedUserLayer().isTutorialRunning() &&
				GameState.sharedState().currentTutorialNum != 12)
			return;
		if (ranchObj.type != KRanchObjectType.kRanchObjectTree)
			return;		
		if(treeGlowSprite != null)
			return;
		if (GameState.sharedState().getCurrentUser().getIsNeighbor() || GameState.sharedState().getCurrentUser().getIsOfflineMode()) {
			return;			
		}
		
		treeGlowSprite = CCSprite.sprite("baseTree_glow1.png");
		treeGlowSprite.setAnchorPoint(0.5f, 0.0f);
		treeGlowSprite.setPosition(CGPoint.ccp(contentSize.width/2, 0.0f));
		addChild(treeGlowSprite, -1);
		schedule("fullyGrowTreeSelector", 0.25f);
	}
	
	/**
	 * From index 0 it shows glow1 twice, then alternates glow2 and glow1. At index 2 the index
	 * resets to 0 and is incremented to 1. The index is never reset when a new glow starts.
	 */
	public void fullyGrowTreeSelector(float delta) {
		if(treeGlowSprite!=null){
			String imageName= "baseTree_glow1.png";
			if(glowTreeFlashingIndex >= 2){
				glowTreeFlashingIndex=0;
				imageName ="baseTree_glow2.png";
			}
			treeGlowSprite.setTexture(CCTextureCache.sharedTextureCache().addImage(imageName));
			glowTreeFlashingIndex++;
		}
	}
	
	/**
	 * Takes a delta so it can be scheduled as a selector. Non-trees return before anything is
	 * unscheduled.
	 */
	public void stopFullyGrowTreeAnimation(float delta) {
		if (ranchObj.type != KRanchObjectType.kRanchObjectTree)
			return;
		unschedule("fullyGrowTreeSelector");
		removeChild(treeGlowSprite, true);
		treeGlowSprite = null;
	}
	
	
/*---------------- Reminding Button for happy---------------------*/
	private static final int TRUI_OBJECT_HEART_TAG = 954;
	private CCSprite flashingHeartSprite = null;
	private int flashingIndex = 0;
	private static final String TR_HAPPY_MSG = "+2 XP";
	
	/**
	 * Shown only for animals that are not already happy (or that Util lets check again) and that
	 * have no flashing heart. A transparent button calling heartButtonPressed and the flashing
	 * heart sit at the same point, a fifth of the height below the top. For example, height 100
	 * gives y 80.
	 */
	public void showHappyButton() {
		if (ranchObj.type != KRanchObjectType.kRanchObjectAnimal	|| (!Util.canCheckHappy() && getIsHappy())
										|| flashingHeartSprite != null)
			return;
				
			CCMenuItemImage item = CCMenuItemImage.item("transparent.png", "transparent.png", this, "heartButtonPressed");
			item.setScale(0.30f);
			CCMenu menu = CCMenu.menu(item);
			menu.setPosition(CGPoint.ccp(contentSize.width/2, contentSize.height-contentSize.height/5));
			menu.setTag(TRUI_OBJECT_HEART_TAG);
			addChild(menu, 10000);
			
			this.flashingHeartSprite = CCSprite.sprite("heartflash0.png");			
			flashingHeartSprite.setPosition(CGPoint.ccp(contentSize.width/2, contentSize.height-contentSize.height/5));
			flashingHeartSprite.setScale(1.3f);
			this.addChild(flashingHeartSprite, 10000);
			
			schedule("heartAnimationSelector", 0.25f);
	}
	
	/**
	 * During the tutorial, heart taps count only at step 9.
	 */
	public void heartButtonPressed(Object sender){
		if (!TRUserLayer.sharedUserLayer().isTutorialRunning() ||
				GameState.sharedState().currentTutorialNum == 9)
				happy();
	}
	
	public void stopHeartFlashAnimation() {
		unschedule("heartAnimationSelector");
		removeChild(flashingHeartSprite, true);
		flashingHeartSprite = null;			
	}
	
	/**
	 * Cycles heartflash0 to heartflash2 every 0.25 seconds, wrapping once the index reaches 3.
	 */
	public void heartAnimationSelector(float dtime) {
		if (flashingHeartSprite != null) {
			if(flashingIndex >=3 ){
				flashingIndex=0;
			}
			flashingHeartSprite.setTexture(CCTextureCache.sharedTextureCache().addImage("heartflash"+flashingIndex+".png"));		
			flashingIndex++;
		}		
	}

	public void setAutomationBtnShowing(boolean isAutomationBtnShowing) {
		this.isAutomationBtnShowing = isAutomationBtnShowing;
	}

	public boolean isAutomationBtnShowing() {
		return isAutomationBtnShowing;
	}	

}
