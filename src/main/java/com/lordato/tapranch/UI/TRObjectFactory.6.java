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

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class TRObjectFactory {
	
	
	public static TRUIObject createVineFactoryWithRanchObject(RanchObject ranchObject)
	{
		// Height of the machine; every y below is measured down from this top edge, and it is also
		// the content height.
		float currentYLocation = 196;
		
		TRUIObject tmpUIObject = new TRUIObject(ranchObject);
		
		tmpUIObject.contentSize = CGSize.make(238, currentYLocation);
		
		tmpUIObject.baseDirectory = "Makers";
		
		tmpUIObject.outputEnabled = true;
		tmpUIObject.inputEnabled = true;
		
		tmpUIObject.inputCount = 1;
		tmpUIObject.outputCount = 1;
		
		tmpUIObject.outputs = new TROutputStruct[1];
		tmpUIObject.inputs = new TRInputStruct[1];
		// The bound and array sizes must match inputCount and outputCount; raising a count without
		// them leaves null structs.
		for (int  i = 0; i < 1; i++ )
		{
			tmpUIObject.outputs[i] = new TROutputStruct();
			tmpUIObject.inputs[i] = new TRInputStruct();
			// 3 object max per stock
			tmpUIObject.inputs[i].inputPlace = new CCSprite[3];
			tmpUIObject.outputs[i].outputPlace = new CCSprite[3];
		}
		
		// The input and output areas must stay within the 8×8 grid set below; here the output
		// spans x 5–8 and the input x 0–5.
		tmpUIObject.outputs[0].outputMaxPoint = TRPoint.tr_trp(8, 5);
		tmpUIObject.outputs[0].outputMinPoint = TRPoint.tr_trp(5, 0);
		tmpUIObject.inputs[0].inputMaxPoint = TRPoint.tr_trp(5, 5);
		tmpUIObject.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 0);
		tmpUIObject.gridSize = TRSize.tr_trs(8, 8);
		
		
		// This cast is the precondition for the whole factory: a RanchObject that is not a
		// RanchBuilder throws ClassCastException here.
		StoreBuilder storeBuilder = ((RanchBuilder)(ranchObject)).getStoreBuilder();
		
		// getInputByName must find "inputbox", or reading inputId fails with NullPointerException.
		tmpUIObject.inputs[0].inputId = storeBuilder.getInputByName("inputbox").inputId;
		
		tmpUIObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(tmpUIObject.getGridPosition().x, tmpUIObject.getGridPosition().y)));
		
		CGPoint myPosition = CGPoint.ccp(37, currentYLocation - 47);
		tmpUIObject.addSprite("pipe.png", myPosition, -1, true);
		
		myPosition = CGPoint.ccp(106, currentYLocation - 49);
		tmpUIObject.addSprite("vineBox.png", myPosition,0, true);
		
		//output squares
		TRAnimatableSprite aSprite;
		myPosition = CGPoint.ccp(185, currentYLocation - 103);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "19.png", myPosition, 4, false, true);
		// The slots are filled out of order; index 2 is the rightmost, and later indices get a
		// higher z so they draw over lower ones.
		tmpUIObject.outputs[0].outputPlace[2] = aSprite;
		
		myPosition = CGPoint.ccp(176, currentYLocation - 98);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "19.png", myPosition, 3, false, true);
		tmpUIObject.outputs[0].outputPlace[1] = aSprite;
		
		myPosition = CGPoint.ccp(164.9f, currentYLocation - 94);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "19.png", myPosition, 2, false, true);
		tmpUIObject.outputs[0].outputPlace[0] = aSprite;
		
		//input squares
		myPosition = CGPoint.ccp(100, currentYLocation - 140.3f);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "11.png", myPosition, 3, false, true);
		// Index 0 is the lowest sprite with z 3; each higher slot is 12 up with z one higher, so
		// the stack overlaps downward and stays above the rack at z 1.
		tmpUIObject.inputs[0].inputPlace[0] = aSprite;
		
		
		myPosition = CGPoint.ccp(100, currentYLocation - 128);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "11.png", myPosition, 4, false, true);
		tmpUIObject.inputs[0].inputPlace[1] = aSprite;
		
		myPosition = CGPoint.ccp(100, currentYLocation - 116);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "11.png", myPosition, 5, false, true);
		tmpUIObject.inputs[0].inputPlace[2] = aSprite;
		
		
		// "mixer" object
		float timeToCreateOneInput = ((RanchBuilder)ranchObject).getTotalProcessTime();
		myPosition = CGPoint.ccp(21, currentYLocation - 70);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "mixer1.png", myPosition, 0, true, true);
		aSprite.setTag(5);
		aSprite.setDefaults(timeToCreateOneInput * 0.8f, 0.1f, 0.1f, 0.0f);
			
		aSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[]{ "mixer2.png","mixer3.png","mixer2.png","mixer3.png","mixer2.png","mixer3.png","mixer2.png","mixer3.png",
			              "mixer2.png","mixer3.png","mixer2.png","mixer3.png","mixer2.png","mixer3.png","mixer2.png","mixer3.png","mixer4.png","mixer5.png"});
		
		myPosition = CGPoint.ccp(80, currentYLocation - 65);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_VINE_MAKER_HANDLE_KEY,"lever1.png", myPosition, 0, true, false);
		aSprite.setTag(5);
		// With a process time of 10, the lever gets 0.5 and 8.5; the mixer above gets 8. All three
		// vine parts scale with the process time, so they stay in step when it changes.
		aSprite.setDefaults(0.05f * timeToCreateOneInput, 0.09f, 0.09f, 0.85f * timeToCreateOneInput);
		
		aSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[]{ "lever1.png","lever2.png"});
		
		//object tube
		myPosition = CGPoint.ccp(57, currentYLocation - 2);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_VINE_MAKER_TUBE_KEY,"Tube1.png", myPosition, 0, true, true);
		aSprite.setTag(5);
		// The second value spreads 0.08 of the process time over the four tube frames; with a time
		// of 10 it is 0.2 per frame, with 0.1 × 10 = 1.0 first and 0.9 × 10 = 9.0 last.
		aSprite.setDefaults(0.1f * timeToCreateOneInput, timeToCreateOneInput * 0.08f / 4.0f,
				            0.3f,     0.9f * timeToCreateOneInput);
		aSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[]{ "Tube1.png","Tube2.png","Tube3.png","Tube4.png"});
		
		//rack object
		myPosition = CGPoint.ccp(88.8f, currentYLocation - 116);
		tmpUIObject.addSprite("Rack0.png", myPosition,1, true);
		
		//rack idle object
		myPosition = CGPoint.ccp(89.2f, currentYLocation - 141.2f);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION,"RackG1.png", myPosition, 3, false, false);
		aSprite.hideWhenStopped = true;
		// constant time of 0.2
		aSprite.setDefaults(-1.0f, 0.2f, 0.2f, 0.0f);
		
		aSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[]{ "RackG1.png","RackG2.png"});
		
		
		// the output is selected through a button
		((RanchBuilder)ranchObject).automaticInputSelection = false;
		
		// bubble showing the selected output
				myPosition = CGPoint.ccp(115.600006f, currentYLocation - 11);
				// z −10 keeps the bubble behind every other part of the vine machine, including
				// the pipe at −1.
				tmpUIObject.addSprite("bubble-out-put.png", myPosition,-10, true);
				
				
				// glow icon behind the bubbles
				myPosition = CGPoint.ccp(115.600006f, currentYLocation - 31.8f + 22);
				// The glow sits 15 left of and 22 above the menu position set below: 115.6 against
				// 130.6, and 196 − 31.8 + 22 = 186.2 against 164.2. Move both together.
				aSprite = tmpUIObject.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION,"localglow1.png", myPosition, 8, false, false);
				aSprite.hideWhenStopped = true;
				aSprite.setDefaults(-1.0f, 0.2f, 0.2f, 0.0f);
				
				aSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
						new String[]{ "localglow1.png","localglow2.png"});
		
				
				// icon of the current output, shown on a clickable button
				String spriteViewName = ((RanchBuilder)ranchObject).currentOutput().getOutputBarnItem()
										.getName() + "_smallicon.png";
				// The selector is given by name, and cocos2d looks it up by reflection on
				// tmpUIObject only when tapped, so renaming callbackSelectOutput fails at runtime,
				// not at compile time.
				CCMenuItem  cardsButton = CCMenuItemImage.item("transparent.png", "transparent.png",
										tmpUIObject,"callbackSelectOutput");
				
				CCSprite tmpSp = new CCSprite(spriteViewName);
				
				cardsButton.setUserData(tmpUIObject);
				// With anchor (0,0), the icon's bottom-left corner goes at (8.2, 6.2) inside the
				// transparent button.
				tmpSp.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
				
				//button sprite
				myPosition = CGPoint.ccp(8.2f, 6.2f);
				tmpSp.setPosition(myPosition);
				cardsButton.addChild(tmpSp, 7, 15); 
				
				
				cardsButton.setTag(15);
				
				
				
				// the menu can hold the  menu item
				CCMenu optionsMenu = CCMenu.menu(cardsButton);
				// set the options position
				myPosition = CGPoint.ccp(130.6f, currentYLocation - 31.8f);
				optionsMenu.setPosition(myPosition);
				
				// The menu, the button and its icon all use tag 15 and z 7, so the button draws
				// above the sprites at z 5 or lower.
				tmpUIObject.addChild(optionsMenu, 7, 15);
		
		return tmpUIObject;
		
	}
	
	
	
	// Ketchup FACTORY
	
	public static TRUIObject createKetchupFactoryWithRanchObject(RanchObject ranchObject)
	{
		// Height of this machine; the y positions below are offsets down from it, so changing it
		// moves every part.
		float currentYLocation = 162;
		
		TRUIObject tmpUIObject = new TRUIObject(ranchObject);
		
		tmpUIObject.contentSize = CGSize.make(238, currentYLocation);
		
		tmpUIObject.baseDirectory = "Makers";
		
		tmpUIObject.outputEnabled = true;
		tmpUIObject.inputEnabled = true;
		tmpUIObject.inputCount = 1;
		tmpUIObject.outputCount = 1;
		
		tmpUIObject.outputs = new TROutputStruct[1];
		tmpUIObject.inputs = new TRInputStruct[1];
		for (int  i = 0; i < 1; i++ )
		{
			tmpUIObject.outputs[i] = new TROutputStruct();
			tmpUIObject.inputs[i] = new TRInputStruct();
			// 3 object max per stock
			tmpUIObject.inputs[i].inputPlace = new CCSprite[3];
			tmpUIObject.outputs[i].outputPlace = new CCSprite[3];
		}
		
		// Both areas lie within the 8×8 grid: output x 2–8, y 0–4; input x 0–3, y 3–7.
		tmpUIObject.outputs[0].outputMaxPoint = TRPoint.tr_trp(8, 4);
		tmpUIObject.outputs[0].outputMinPoint = TRPoint.tr_trp(2, 0);
		tmpUIObject.inputs[0].inputMaxPoint = TRPoint.tr_trp(3, 7);
		tmpUIObject.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 3);
		tmpUIObject.gridSize = TRSize.tr_trs(8, 8);
		
		
		StoreBuilder storeBuilder = ((RanchBuilder)(ranchObject)).getStoreBuilder();
		
		// Throws NullPointerException if the store has no input named "inputbox".
		tmpUIObject.inputs[0].inputId = storeBuilder.getInputByName("inputbox").inputId;
		
		tmpUIObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(tmpUIObject.getGridPosition().x, tmpUIObject.getGridPosition().y)));
		
		CGPoint myPosition;
		
		
		myPosition = CGPoint.ccp(112,currentYLocation - 21.1f);
		tmpUIObject.addSprite("Boiler.png", myPosition, -1, true);
		
		myPosition = CGPoint.ccp(122.9f,currentYLocation - 79);
		tmpUIObject.addSprite("Stole.png", myPosition, 1, true);
		
		//output squares
		TRAnimatableSprite aSprite;
		myPosition = CGPoint.ccp(147.9f, currentYLocation - 110);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "20.png", myPosition, 2, false, true);
		tmpUIObject.outputs[0].outputPlace[0] = aSprite;
		
		myPosition = CGPoint.ccp(147.9f, currentYLocation - 98.4f);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "20.png", myPosition, 3, false, true);
		tmpUIObject.outputs[0].outputPlace[1] = aSprite;
		
		myPosition = CGPoint.ccp(147.9f, currentYLocation - 86.6f);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "20.png", myPosition, 4, false, true);
		tmpUIObject.outputs[0].outputPlace[2] = aSprite;
		
		//input squares
		myPosition = CGPoint.ccp(49.4f, currentYLocation - 95.2f);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "4.png", myPosition, 3, false, true);
		// As in the vine factory, higher slots sit 7 up with z one higher.
		tmpUIObject.inputs[0].inputPlace[0] = aSprite;
		
		
		myPosition = CGPoint.ccp(49.4f, currentYLocation - 88.2f);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "4.png", myPosition, 4, false, true);
		tmpUIObject.inputs[0].inputPlace[1] = aSprite;
		
		myPosition = CGPoint.ccp(49.4f, currentYLocation - 81.2f);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "4.png", myPosition, 5, false, true);
		tmpUIObject.inputs[0].inputPlace[2] = aSprite;
		
		
		
		// mixer object
		myPosition = CGPoint.ccp(64, currentYLocation - 37.9f);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION,"Mixer1.png", myPosition, 0, true, true);
		aSprite.setTag(5);
		
		// Unlike the vine mixer, this mixer does not depend on getTotalProcessTime, so its speed
		// is the same for every recipe.
		aSprite.setDefaults(-1.0f, 0.1f, 0.1f, 0.0f);
		
		aSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[]{ "Mixer4.png","Mixer5.png","Mixer6.png","Mixer7.png","Mixer8.png"});
		
		
		
		// wheel
		myPosition = CGPoint.ccp(131, currentYLocation - 71);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_KETCHUP_MAKER_WHEEL_KEY,"Wheel1.png", myPosition, 1, true, true);
		aSprite.setTag(5);
		aSprite.setDefaults(-1, 0.6f, 0.3f, 0.0f);
		
		aSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[]{ "Wheel1.png","Wheel2.png","Wheel3.png"});
		
		
		
		//grinder
		myPosition = CGPoint.ccp(32.1f, currentYLocation - 0);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_KETCHUP_MAKER_GRINDER_KEY,"Grinder1.png", myPosition, -1, true,false);
		aSprite.setTag(5);
		aSprite.setDefaults(0.85f, 0.2f, 0.2f, 0.0f);
		
		aSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[]{ "Grinder2.png","Grinder3.png","Grinder4.png","Grinder5.png"});
		
		
		
		//rack object
		myPosition = CGPoint.ccp(39, currentYLocation - 82.3f);
		tmpUIObject.addSprite("Rackinput0.png", myPosition,1, true);
	
		//rack idle object
				myPosition = CGPoint.ccp(42.4f, currentYLocation - 97.3f);
				aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION,"RackG1.png", myPosition, 3, false, false);
				aSprite.hideWhenStopped = true;
				
				aSprite.setDefaults(-1.0f, 0.2f, 0.2f, 0.0f);
				
				aSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
						new String[]{ "RackG1.png","RackG2.png"});
				
				
						
				// the output is selected through a button
				((RanchBuilder)ranchObject).automaticInputSelection = false;
				
				// bubble showing the selected output
				myPosition = CGPoint.ccp(140.6f, currentYLocation - 16 - 20);
				tmpUIObject.addSprite("bubble-out-put.png", myPosition,-1, true);
				
				
				// glow icon behind the bubbles
				myPosition = CGPoint.ccp(145.1f, currentYLocation - 27 - 29.2f + 22);
				// Same offset as in the vine factory: 145.1 against 160.1, and 162 − 56.2 + 22 =
				// 127.8 against 105.8.
				aSprite = tmpUIObject.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION, "localglow1.png", myPosition, 8, false, false);
				aSprite.hideWhenStopped = true;
				aSprite.setDefaults(-1.0f, 0.2f, 0.2f, 0.0f);
				
				aSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
						new String[]{ "localglow1.png","localglow2.png"});
		
				
				// icon of the current output, shown on a clickable button
				String spriteViewName = ((RanchBuilder)ranchObject).currentOutput().getOutputBarnItem().getName() + "_smallicon.png";
				CCMenuItem  cardsButton = CCMenuItemImage.item("transparent.png", "transparent.png",tmpUIObject,"callbackSelectOutput");
				
				
				
				cardsButton.setUserData(tmpUIObject);
				
		
				CCSprite tmpSp = new CCSprite(spriteViewName);
				tmpSp.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
			
				//button sprite
				myPosition = CGPoint.ccp(8.2f, 6.2f);
				tmpSp.setPosition(myPosition);
				cardsButton.addChild(tmpSp, 7, 15); 
				
				
				
				cardsButton.setTag(15);
		
		
				// the menu can hold the  menu item
				CCMenu optionsMenu = CCMenu.menu(cardsButton);
				// set the options position
				myPosition = CGPoint.ccp(160.1f, currentYLocation - 27 - 29.2f);
				optionsMenu.setPosition(myPosition);
						
				tmpUIObject.addChild(optionsMenu, 7, 15);
				
		return tmpUIObject;
		
	}

}
