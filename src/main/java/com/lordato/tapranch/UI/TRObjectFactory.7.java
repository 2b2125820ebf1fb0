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

public class TRObjectFactory 
{
	public static TRUIObject createDutchMillWithRanchObject(RanchObject ro)
	{
		// yPos is both the content height and the top edge. Sprite y values are written as offsets
		// down from the top, e.g. 262.2 - 20.1 = 242.1 for the mill body.
		float yPos = 262.2f;

		TRUIObject obj = new TRUIObject(ro);
		obj.contentSize = CGSize.make(241.6f,yPos);
		obj.baseDirectory = "Makers";
		obj.outputEnabled = true;
		obj.inputEnabled = true;
		obj.inputCount = 1;
		obj.outputCount = 1;
		obj.setTall(true);
		
		obj.outputs = new TROutputStruct[1];
		obj.inputs = new TRInputStruct[1];
		for(int i = 0; i < 1; i++)
		{
			obj.outputs[i] = new TROutputStruct();
			obj.inputs[i] = new TRInputStruct();
			// Each input and output has exactly three place slots, indices 0 to 2. Adding a fourth
			// sprite needs a larger array.
			obj.inputs[i].inputPlace = new CCSprite[3];
			obj.outputs[i].outputPlace = new CCSprite[3];
		}
		
		obj.outputs[0].outputMaxPoint = TRPoint.tr_trp(5, 4);
		obj.outputs[0].outputMinPoint = TRPoint.tr_trp(0, 0);
		
		obj.inputs[0].inputMaxPoint = TRPoint.tr_trp(4, 8);
		obj.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 4);
		
		obj.gridSize = TRSize.tr_trs(8, 8);
		
		// The cast throws ClassCastException unless ro is a RanchBuilder, and the .inputId read
		// throws NullPointerException if the lookup by name finds nothing.
		StoreBuilder sb = ((RanchBuilder)ro).getStoreBuilder();
		obj.inputs[0].inputId = sb.getInputByName("inputbox").inputId;
		
		// The layer position is derived from the object's grid position, so it must be set before
		// any grid-dependent placement is read.
		obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x,obj.getGridPosition().y)));
		
		obj.addSprite("chakki.png", CGPoint.ccp(22.7f, yPos - 20.1f), 0, true);
				
		TRAnimatableSprite n;
		n = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "46.png", CGPoint.ccp(83.6f, yPos - 207.9f), 4,false,true);
		obj.outputs[0].outputPlace[0] = n;
			n = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "46.png", CGPoint.ccp(103.8f, yPos - 208.3f), 3,false,true);
		obj.outputs[0].outputPlace[1] = n;
			n = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "46.png", CGPoint.ccp(96.8f, yPos - 196.0f), 2,false,true);
		obj.outputs[0].outputPlace[2] = n;
	
				n = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "2.png", CGPoint.ccp(35.6f, yPos - 170.9f), 3,false,true);
		obj.inputs[0].inputPlace[0] = n;
			n = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "2.png", CGPoint.ccp(25.6f, yPos - 170.9f), 4,false,true);
		obj.inputs[0].inputPlace[1] = n;
			n = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "2.png", CGPoint.ccp(27.599998f, yPos - 160.9f), 2,false,true);
		obj.inputs[0].inputPlace[2] = n;
		
		n = obj.addAnimatableSprite(TRAnimationKey.TRUI_DUTCH_MILL_KEY, "fan60.png", CGPoint.ccp(15.6f,yPos -2.9f), 0,true,false); 
			// Tag 5 marks the continuously animated parts. The baker, smoke and exhaust below use
			// the same tag.
			n.setTag(5);
			n.setDefaults(-1.0f, 0.08f, 0.08f, 0.5f);
			n.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"fan60.png", "fan30.png", "fan0.png"});
			
		n = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION,"doorG1.png", CGPoint.ccp(65.3f, yPos - 176.0f), 3, false,false);
		// The door is hidden whenever its animation is not running.
		n.hideWhenStopped = true;
		n.setDefaults(-1.0f, 0.2f, 0.2f, 0.0f);
			n.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"doorG1.png", "doorG2.png"});
		
		return obj;
	}

	public static TRUIObject createBreadMakerWithRanchObject(RanchObject ro)
	{
		// Same top-edge convention as the mill: 161.0 - 92.5 = 68.5 for the first output place.
		float yPos = 161.0f;

		TRUIObject obj = new TRUIObject(ro);
		obj.setPlayRandomAnimations(true);
		obj.contentSize = CGSize.make(238.0f, yPos);
		obj.baseDirectory = "Makers";
		obj.outputEnabled = true;
		obj.inputEnabled = true;
		obj.inputEnabled = true;
		obj.outputEnabled = true;
		obj.inputCount = 3;
		obj.outputCount = 1;
		obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x,obj.getGridPosition().y)));

		obj.inputs = new TRInputStruct[3];
		obj.outputs = new TROutputStruct[1];
		for(int i = 0; i < 3; i++)
		{
			obj.inputs[i] = new TRInputStruct();
			obj.inputs[i].inputPlace = new CCSprite[3];
		}
		
		for(int i = 0; i < 1; i++)
		{
			obj.outputs[i] = new TROutputStruct();
			obj.outputs[i].outputPlace = new CCSprite[3];
		}
		
		obj.outputs[0].outputMaxPoint = TRPoint.tr_trp(8, 4);
		obj.outputs[0].outputMinPoint = TRPoint.tr_trp(5, 0);
		TRAnimatableSprite f;
		f = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "47.png", CGPoint.ccp(168.0f,yPos - 92.5f), 1, false,true);
		obj.outputs[0].outputPlace[0] = f;
		f = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "47.png", CGPoint.ccp(156.2f,yPos - 86.5f), 1, false,true);
		obj.outputs[0].outputPlace[1] = f;
		f = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "47.png", CGPoint.ccp(162.1f,yPos - 82.6f), 1, false,true);
		obj.outputs[0].outputPlace[2] = f;
		
		// The same cast and lookup rules as the mill apply to all three inputs.
		StoreBuilder sb = ((RanchBuilder)ro).getStoreBuilder();
		obj.inputs[0].inputMaxPoint = TRPoint.tr_trp(5, 3);
		obj.inputs[0].inputMinPoint = TRPoint.tr_trp(2, 0);
		obj.inputs[0].inputId = sb.getInputByName("flourbox").inputId;
		
		obj.inputs[1].inputId = sb.getInputByName("eggbox").inputId;
		obj.inputs[2].inputId = sb.getInputByName("milkbox").inputId;
		
			f = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "46.png", CGPoint.ccp(117.1f, yPos - 105.7f),2, false,true);
			obj.inputs[0].inputPlace[0] = f;
				f.imageSubPath = 0;
			f = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "46_1.png", CGPoint.ccp(114.6f, yPos - 103.5f),2, false,true);
			obj.inputs[0].inputPlace[1] = f;
				f.imageSubPath = 1;
			f = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "46_2.png", CGPoint.ccp(110.8f, yPos - 102.3f),2, false,true);
			obj.inputs[0].inputPlace[2] = f;
				f.imageSubPath = 2;
			obj.inputs[1].inputMaxPoint = TRPoint.tr_trp(3, 5);
			obj.inputs[1].inputMinPoint = TRPoint.tr_trp(0, 3);
			f = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "44.png", CGPoint.ccp(82.3f, yPos - 112.2f),4, false,true);
			// The egg places are filled in reverse of creation order, so place 0 is the last egg
			// sprite added, at (78.6, 54.7).
			obj.inputs[1].inputPlace[2] = f;
				f.imageSubPath = 0;
			f = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "44_1.png", CGPoint.ccp(90.3f, yPos - 110.7f),3, false,true);
			obj.inputs[1].inputPlace[1] = f;
				f.imageSubPath = 1;
			f = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "44_2.png", CGPoint.ccp(78.6f, yPos - 106.3f),2, false,true);
			obj.inputs[1].inputPlace[0] = f;
				f.imageSubPath = 2;
			obj.inputs[2].inputMaxPoint = TRPoint.tr_trp(4, 8);
			obj.inputs[2].inputMinPoint = TRPoint.tr_trp(0, 5);
			f = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13.png", CGPoint.ccp(37.2f, yPos - 66.7f),3, false,true);
			obj.inputs[2].inputPlace[0] = f;
				f.imageSubPath = 0;
			f = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13_1.png", CGPoint.ccp(35.6f, yPos - 63.7f),3, false,true);
			obj.inputs[2].inputPlace[1] = f;
				f.imageSubPath = 1;
			f = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13_2.png", CGPoint.ccp(34.8f, yPos - 59.8f),3, false,true);
			obj.inputs[2].inputPlace[2] = f;
				f.imageSubPath = 2;
		obj.addSprite("milkpot.png", CGPoint.ccp(6.8f, yPos - 56.6f), 1, true);
		obj.addSprite("flourtray.png", CGPoint.ccp(97.0f, yPos - 99.4f), 1, true);
		obj.addSprite("eggtray.png", CGPoint.ccp(60.0f, yPos - 112.5f), 1, true);
			TRAnimatableSprite two;
			two = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "Baker1.png",CGPoint.ccp(59.5f,yPos -17.3f) , 0,true,true);
				two.setTag(5);
				two.setDefaults(-1.0f, 0.03f, 0.03f, 0.0f);
				two.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"Baker1.png", "Baker2.png", "Baker3.png"});
		
		TRAnimatableSprite four;
		four = obj.addAnimatableSprite(TRAnimationKey.TRUI_BREAD_MAKER_SMOKE, "1.png", CGPoint.ccp(153.2f,yPos + 41.5f), 0,false,false);
		four.setTag(5);
			four.hideWhenStopped=true;
			four.setDefaults(-1.f, 0.2f, 0.03f, 0.0f);
			four.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"1.png", "2.png", "3.png", "4.png"});
		// z -1 draws the exhaust behind sprites at z 0 and above.
		two = obj.addAnimatableSprite(TRAnimationKey.TRUI_BREAD_MAKER_WHEEL, "exhaust1.png",CGPoint.ccp(130.1f, yPos- 1.5f), -1, true,false);
			two.setTag(5);
		two.setDefaults(-1.0f, 0.05f, 0.30f, 0.0f);
		two.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"exhaust1.png", "exhaust2.png"});
		
		// This y works out to (161.0 - 118.5) + 4.0 = 46.5.
		f = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "e1.png", CGPoint.ccp(75.0f, (yPos-118.5f) + 4.0f), 1, false,false);
		f.hideWhenStopped = true;
		// Each idle animation is bound to the input it belongs to: eggs here, milk and flour
		// below.
		obj.inputs[1].idleAnimation = f;
		f.setDefaults(-1.0f, 0.2f, 0.20f, 0.0f);
		f.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"e1.png", "e2.png"});
		f = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "m1.png", CGPoint.ccp(31.3f, yPos - 55.7f), 1, false,false);
		f.hideWhenStopped = true;
		obj.inputs[2].idleAnimation = f;
		f.setDefaults(-1.0f, 0.2f, 0.20f, 0.0f);
		f.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"m1.png", "m2.png"});
		f = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "f1.png", CGPoint.ccp(109.8f, (yPos-102.3f) + 4.0f), 1, false,false);
		f.hideWhenStopped = true;
		obj.inputs[0].idleAnimation = f;
		f.setDefaults(-1.0f, 0.2f, 0.20f, 0.0f);
		f.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"f1.png", "f2.png"});
		((RanchBuilder)ro).automaticInputSelection = false;
		// z -10 keeps the bubble behind every other sprite of this object.
		obj.addSprite("bubble-out-put.png", CGPoint.ccp(170.6f, yPos - 16.0f), -10, true);
		
		// The glow sits 22 units above the menu's y, at 147.0 against 125.0, and at z 8, above the
		// button at z 7.
		TRAnimatableSprite glowSprite = obj.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION, "localglow1.png", CGPoint.ccp(172.8f, (yPos - 36.0f) + 22.0f), 8, false,false);
		glowSprite.hideWhenStopped = true;
		glowSprite.setDefaults(-1.0f, 0.2f, 0.2f, 0.0f);
		glowSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"localglow1.png", "localglow2.png"});

		// This builds the icon name from the current output's item name, e.g. "bread" gives
		// "bread_smallicon.png". A null name would become "null_smallicon.png", and
		// currentOutput() must not be null.
		String outputResource = new StringBuilder(String.valueOf(((RanchBuilder)ro).currentOutput().getOutputBarnItem().getName())).append("_smallicon.png").toString();
		// The target method is looked up by its name string, so renaming callbackSelectOutput
		// breaks the button only at run time, when it is tapped.
		CCMenuItem button = CCMenuItemImage.item("transparent.png", "transparent.png", obj, "callbackSelectOutput");
		button.setUserData(obj);
		CCSprite buttonImage = new CCSprite(outputResource);
		// A zero anchor makes (8.2, 6.2) the icon's lower-left corner inside the button.
		buttonImage.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		buttonImage.setPosition(CGPoint.ccp(8.2f,6.2f));
		// The button, its icon and the menu all carry tag 15.
		button.addChild(buttonImage,7,15);
		button.setTag(15);
		
		CCMenu menu = CCMenu.menu(button);
		menu.setPosition(CGPoint.ccp(187.8f, yPos - 36.0f));
		obj.addChild(menu,7,15);
		return obj;
	}

}
