package com.lordato.tapranch.UI;

import com.lordato.tapranch.UI.Animations.TRAnimatableSprite;
import com.lordato.tapranch.UI.uiobjects.TRUIObject;
import com.lordato.tapranch.backend.model.ranch.RanchBuilder;
import com.lordato.tapranch.backend.model.ranch.RanchObject;
import com.lordato.tapranch.backend.model.store.StoreBuilder;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.global.TRAnimationKey;
import com.lordato.tapranch.global.TRInputStruct;
import com.lordato.tapranch.global.TROutputStruct;
import com.lordato.tapranch.global.TRPoint;
import com.lordato.tapranch.global.TRSize;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

// Builds the smoothie maker UI object: its size, grid, inputs, outputs, animated sprites
// and the select-output button.
public class TRObjectFactory {

	/**
	 * Requires a RanchBuilder whose store builder has inputs named "inputbox1", "inputbox2" and
	 * "milkbox", and whose current output exists. Each lookup is dereferenced without a check.
	 */
	public static TRUIObject createSmoothieMakerWithRanchObject(RanchObject ranchObject)
	{		
		// Sprite y values are written as maxHeight minus an offset measured from the top. For
		// example, 200 - 93.9 puts the top fill sprite at y 106.1.
		float maxHeight = 200.0f;
		TRUIObject returnObject = new TRUIObject(ranchObject);
		
		returnObject.setPlayRandomAnimations(true);
		returnObject.contentSize = CGSize.make(269,maxHeight);
		returnObject.baseDirectory = "Makers";
		returnObject.outputEnabled = true;
		returnObject.inputEnabled = true;
		
		returnObject.inputEnabled = true;
		returnObject.outputEnabled = true;
		
		// Casts without a check, so any other RanchObject type throws ClassCastException here.
		RanchBuilder theBuilder = (RanchBuilder)ranchObject;
		theBuilder.automaticInputSelection = false;
		
		returnObject.inputCount = 3;
		returnObject.outputCount = 1;
		
		// Set the position from the object's grid position
		CGPoint tmpPoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(returnObject.getGridPosition().x, returnObject.getGridPosition().y));
		returnObject.setPosition(tmpPoint);
		
		// Create the input and output slots
		returnObject.inputs = new TRInputStruct[3];
		returnObject.outputs = new TROutputStruct[1];
		
		int x;
		for (x=0; x< 3; x++)
		{
			returnObject.inputs[x] = new TRInputStruct();
			returnObject.inputs[x].inputPlace = new CCSprite[3];
		}

		for (x=0; x< 1; x++)
		{
			returnObject.outputs[x] = new TROutputStruct();
			returnObject.outputs[x].outputPlace = new CCSprite[3];
		}
		
		// Within the 8x10 grid, the output covers (4,0)-(8,4). Inputs 0 and 1 stack on the left
		// and meet at row 5, and input 2 covers (4,6)-(8,10).
		returnObject.outputs[0].outputMaxPoint = TRPoint.tr_trp(8, 4);
		returnObject.outputs[0].outputMinPoint = TRPoint.tr_trp(4, 0);
		returnObject.gridSize = TRSize.tr_trs(8, 10);
		
		TRAnimatableSprite fillingSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "62.png", CGPoint.ccp(202.9f,maxHeight - 93.9f), 4, false,true);
		// Fill sprites are stored top-down in reverse, so outputPlace[0] is the lowest one at
		// (170.6, 89.6) and index 2 the highest at (202.9, 106.1).
		returnObject.outputs[0].outputPlace[2] = fillingSprite;
		
		fillingSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "62.png", CGPoint.ccp(186.3f,maxHeight - 101.7f), 4, false,true);
		returnObject.outputs[0].outputPlace[1] = fillingSprite;
		
		fillingSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "62.png", CGPoint.ccp(170.6f,maxHeight - 110.4f), 4, false,true);
		returnObject.outputs[0].outputPlace[0] = fillingSprite;
		
		CGPoint basePoint = CGPoint.ccp(7,maxHeight - 69.2f);
		returnObject.addSprite("base.png", basePoint, 2, true);
		
		StoreBuilder storeBuilder = ((RanchBuilder)ranchObject).getStoreBuilder();
		
		TRAnimatableSprite inputSprite;
		
		returnObject.inputs[0].inputId = storeBuilder.getInputByName("inputbox1").inputId;
		
		returnObject.inputs[1].inputId = storeBuilder.getInputByName("inputbox2").inputId;
		
		returnObject.inputs[2].inputId = storeBuilder.getInputByName("milkbox").inputId;
		
		// Only the two input boxes are combined; the milkbox input is left out of combinedInputs.
		List<Integer> tmpArray = new ArrayList<Integer>();
		tmpArray.add(returnObject.inputs[0].inputId);
		tmpArray.add(returnObject.inputs[1].inputId);
		
		((RanchBuilder)ranchObject).combinedInputs = tmpArray;
		
		returnObject.inputs[0].inputMaxPoint = TRPoint.tr_trp(4, 8);
		returnObject.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 5);		
		inputSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "12.png", CGPoint.ccp(57.6f, maxHeight - 106.0f), 2, false,true);
		// Each input's three sprites stack upward by index. For input 0, index 0 sits at y 94.0,
		// index 1 at 104.8 and index 2 at 114.8.
		returnObject.inputs[0].inputPlace[0] = inputSprite;
		
		inputSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "12.png", CGPoint.ccp(57.6f, maxHeight -95.2f), 2, false,true);
		returnObject.inputs[0].inputPlace[1] = inputSprite;
		
		inputSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "12.png", CGPoint.ccp(57.6f, maxHeight - 85.2f), 2, false,true);
		returnObject.inputs[0].inputPlace[2] = inputSprite;
		
		returnObject.inputs[1].inputMaxPoint = TRPoint.tr_trp(4, 5);
		returnObject.inputs[1].inputMinPoint = TRPoint.tr_trp(0, 2);		
		inputSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "36.png", CGPoint.ccp(102.8f, maxHeight - 129.3f), 2, false,true);
		returnObject.inputs[1].inputPlace[0] = inputSprite;
		
		inputSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "36.png", CGPoint.ccp(102.8f, maxHeight - 119.3f), 2, false,true);
		returnObject.inputs[1].inputPlace[1] = inputSprite;
		
		inputSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "36.png", CGPoint.ccp(102.8f, maxHeight - 109.3f), 2, false,true);
		returnObject.inputs[1].inputPlace[2] = inputSprite;
		
		returnObject.inputs[2].inputMaxPoint = TRPoint.tr_trp(8, 10);
		returnObject.inputs[2].inputMinPoint = TRPoint.tr_trp(4, 6);		
		inputSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13.png", CGPoint.ccp(95.5f, maxHeight - 77.3f), 3, false,true);	
		returnObject.inputs[2].inputPlace[0] = inputSprite;
		// Unlike the box inputs, the milk sprites use different images, and imageSubPath records
		// which one (0, 1 or 2) each uses.
		inputSprite.imageSubPath = 0;
		
		inputSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13_1.png", CGPoint.ccp(94.8f, maxHeight - 75.2f), 4, false,true);
		returnObject.inputs[2].inputPlace[1] = inputSprite;
		inputSprite.imageSubPath = 1;
		
		inputSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13_2.png", CGPoint.ccp(93.6f, maxHeight - 72.5f), 5, false,true);
		returnObject.inputs[2].inputPlace[2] = inputSprite;
		inputSprite.imageSubPath = 2;
		
		// Animations played when input is added, and the idle glows of the input trays
		TRAnimatableSprite allInputSprite1 = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "g1.png", CGPoint.ccp(122.1f,maxHeight -0.1f), 2, true,false);
		allInputSprite1.setTag(5);
		allInputSprite1.setDefaults(-1, 0.03f, 0.03f, 0.5f);
		allInputSprite1.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"g2.png","g3.png","g4.png","g5.png","g6.png","g7.png","g8.png","g9.png","g10.png","g11.png","g12.png","g13.png"});
		
		inputSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "inputTray-Glow1.png", CGPoint.ccp(46.8f, maxHeight - 109.4f), 3, false,false);
		inputSprite.hideWhenStopped = true;
		returnObject.inputs[0].idleAnimation = inputSprite;
		// Only inputs 0 and 2 get an idle glow; input 1 has none.
		returnObject.inputs[1].idleAnimation = null;
        inputSprite.setDefaults(-1, 0.2f, 0.2f, 0.0f);
        inputSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,new String[]{"inputTray-Glow1.png","inputTray-Glow2.png"});
		
        inputSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "milk1.png", CGPoint.ccp(91.8f, maxHeight - 72.0f), 3, false,false);
		inputSprite.hideWhenStopped = true;
        returnObject.inputs[2].idleAnimation = inputSprite;
        inputSprite.setDefaults(-1, 0.2f, 0.2f, 0.0f);
        inputSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,new String[]{"milk1.png","milk2.png"});
		
        // Uses the no-path variant, unlike the other sprites. Its y works out to 200 - 89 + 24 =
        // 135.
        inputSprite = returnObject.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION, "localglow1.png", CGPoint.ccp(192.0f, maxHeight - 89.0f + 24.0f), 8, false,false);
  		inputSprite.hideWhenStopped = true;
          inputSprite.setDefaults(-1, 0.2f, 0.2f, 0.0f);
          inputSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,new String[]{"localglow1.png","localglow2.png"});
          
      	// Button that selects the output, showing the current output's small icon
      	
  		String barnImageName = ((RanchBuilder)ranchObject).currentOutput().getOutputBarnItem().getName() + "_smallicon.png";
  		// Both button images are transparent, so only the icon child added below is visible. Taps
  		// call callbackSelectOutput on the returned object.
  		CCMenuItem theMenuButton = CCMenuItemImage.item("transparent.png", "transparent.png", returnObject, "callbackSelectOutput");
  		// The icon name is the current output's barn item name plus "_smallicon.png", so that
  		// image must exist for every possible output.
  		CCSprite buttonSprite = new CCSprite(barnImageName);
  		buttonSprite.setAnchorPoint(CGPoint.ccp(0, 0));
  		buttonSprite.setPosition(CGPoint.ccp(8.2f, 6.2f));
  		// Tag 15 is used for the icon, the button and the menu. Each sits under a different
  		// parent, so a tag lookup finds them one level at a time.
  		theMenuButton.addChild(buttonSprite,1,15);
  		theMenuButton.setTag(15);
  		
  		CCMenu selectOutputItem = CCMenu.menu(theMenuButton);
  		selectOutputItem.setPosition(CGPoint.ccp(209.5f, maxHeight - 84.0f));
  		returnObject.addChild(selectOutputItem, 6, 15);
      	
		return returnObject;
	}
}
