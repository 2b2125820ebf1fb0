package com.lordato.tapranch.UI;

import com.lordato.tapranch.UI.Animations.TRAnimatableSprite;
import com.lordato.tapranch.UI.uiobjects.SkeletonUIObj.SkeletonStructObject;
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
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Builds the on-screen objects for ranch items. Each method fills one TRUIObject with its sprites,
 * input and output slots, and skeleton, and returns it.
 */
public class TRObjectFactory {
	
	/**
	 * rNewObj must be a RanchBuilder, or the casts below throw ClassCastException. Its store
	 * builder must know the input names "inputbox1" and "inputbox2".
	 */
	public static TRUIObject createSkeletonMakerWithRanchObject(RanchObject rNewObj)
	{
		// Same value as the content height below. Sprite y values are written as this height minus
		// an offset, e.g. 356 - 116 = 240 for the chamber base.
		float nScreenHeightSupress = 356;
		TRUIObject newUIObj = new TRUIObject(rNewObj);
		newUIObj.setPlayRandomAnimations(true);
		newUIObj.contentSize = CGSize.make(354, 356);
		newUIObj.baseDirectory = "Makers";
		newUIObj.outputEnabled = true;
		newUIObj.inputEnabled = true;
		newUIObj.inputEnabled = true;
		newUIObj.outputEnabled = true;
		((RanchBuilder)rNewObj).automaticInputSelection = false;
		newUIObj.inputCount = 2;
		newUIObj.outputCount = 1;
		newUIObj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(newUIObj.getGridPosition().x, newUIObj.getGridPosition().y)));
		// Array sizes match inputCount and outputCount above. Each slot has three place sprites,
		// filled from index 2 down to 0.
		newUIObj.inputs = new TRInputStruct[2];
		newUIObj.outputs = new TROutputStruct[1];
		for(int i =0;i<2;i++)
		{
			newUIObj.inputs[i] = new TRInputStruct();
			newUIObj.inputs[i].inputPlace = new CCSprite[3];
		}
		for(int i =0;i<1;i++)
		{
			newUIObj.outputs[i] = new TROutputStruct();
			newUIObj.outputs[i].outputPlace = new CCSprite[3];
		}
		newUIObj.outputs[0].outputMaxPoint = TRPoint.tr_trp(0,0);
		newUIObj.outputs[0].outputMinPoint = TRPoint.tr_trp(0,0);
		newUIObj.gridSize = TRSize.tr_trs(12, 12);
		newUIObj.isTall = true;
		CGPoint ptPlace; // variablen deklarieren aber nur einmalig belegen
		
		//bottom sprites  
		float nScreenHeightAdd = 0;
		ptPlace = CGPoint.ccp(41.9f , nScreenHeightSupress - 116 + nScreenHeightAdd);
		newUIObj.addSprite("chamber-main.png", ptPlace , -1,true);
		
		//Output place information

		TRAnimatableSprite currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "75.png",CGPoint.ccp(233.3f , nScreenHeightSupress - 123.0f), 4 ,false,true);
		// All three output places share one point, (233.3, 356 - 123 = 233), so the output stack
		// shows in a single spot.
		newUIObj.outputs[0].outputPlace[2] = currObj;
		
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "75.png" , CGPoint.ccp(233.3f , nScreenHeightSupress - 123.0f), 4 ,false,true);
		newUIObj.outputs[0].outputPlace[1] = currObj;
		
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "75.png" , CGPoint.ccp(233.3f , nScreenHeightSupress - 123.0f),4 ,false,true);
		newUIObj.outputs[0].outputPlace[0] = currObj;
		
		
		
		//Input Place Information
		StoreBuilder sb = ((RanchBuilder)rNewObj).getStoreBuilder();

		
		// The input ids come from the store builder by name. Renaming a store input means changing
		// these strings too.
		newUIObj.inputs[0].inputId = sb.getInputByName("inputbox1").inputId;
		newUIObj.inputs[1].inputId = sb.getInputByName("inputbox2").inputId;
		
		// Input 0 covers grid points (0,5) to (5,12) and input 1 covers (0,0) to (5,5). Both lie
		// inside the 12x12 gridSize set above.
		newUIObj.inputs[0].inputMaxPoint = TRPoint.tr_trp(5,12);
		newUIObj.inputs[0].inputMinPoint = TRPoint.tr_trp(0,5);
		
		//bottom input sprites
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1176.png",CGPoint.ccp(65.2f , nScreenHeightSupress  - 209.85f), 5 ,false,true);
		// The three input 0 sprites step down by 21.9 each: 209.85, 231.75, 253.65. Input 1 below
		// uses a step of 22.
		newUIObj.inputs[0].inputPlace[2] = currObj;
		
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1176.png" , CGPoint.ccp(65.2f , nScreenHeightSupress  - 231.75f), 4 ,false,true);
		newUIObj.inputs[0].inputPlace[1] = currObj;
		
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1176.png" , CGPoint.ccp(65.2f , nScreenHeightSupress  - 253.65f), 3 ,false,true);
		newUIObj.inputs[0].inputPlace[0] = currObj;
		
		newUIObj.inputs[1].inputMaxPoint = TRPoint.tr_trp(5,5);
		newUIObj.inputs[1].inputMinPoint = TRPoint.tr_trp(0,0);
		
		//bottom input sprites
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1174.png",CGPoint.ccp(129.95f , nScreenHeightSupress  - 238.05f), 5 ,false,true);
		newUIObj.inputs[1].inputPlace[2] = currObj;
		
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1174.png" , CGPoint.ccp(129.95f , nScreenHeightSupress  - 260.05f), 4 ,false,true);
		newUIObj.inputs[1].inputPlace[1] = currObj;
		
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1174.png" , CGPoint.ccp(129.95f , nScreenHeightSupress  - 282.05f), 3 ,false,true);
		newUIObj.inputs[1].inputPlace[0] = currObj;
		
		//top sprite and animation
		
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "top1.png",CGPoint.ccp(76.2f , nScreenHeightSupress + 20.6f), 3 ,true,false);
		currObj.setTag(5);
		currObj.setDefaults(-1, 0.3f, 0.3f, 0);
		currObj.hideWhenStopped = false;
		currObj.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"top1.png","top2.png"});
		
		//Now the smoke image

		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_SKELETON_MAKER_SMOKE, "1.png",CGPoint.ccp(162 , nScreenHeightSupress + 67), 0 ,false,false);
		currObj.setTag(5);
		currObj.hideWhenStopped = true;
		currObj.setDefaults(-1, 0.2f, 0.03f, 0);
		currObj.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"1.png","2.png","3.png","4.png"});
		currObj.setRotation(-35);
		
		//second smoke image
	
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_SKELETON_MAKER_SMOKE, "1.png",CGPoint.ccp(169 , nScreenHeightSupress - 20), 10 ,false,false);
		currObj.setTag(5);
		currObj.hideWhenStopped = true;
		currObj.setDefaults(-1, 0.2f, 0.03f, 0);
		currObj.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"1.png","2.png","3.png","4.png"});
		currObj.setRotation(-35);

		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_SKELETON_MAKER_SMOKE, "1.png",CGPoint.ccp(98 , nScreenHeightSupress + 20), 0 ,false,false);
		currObj.setTag(5);
		currObj.hideWhenStopped = true;
		currObj.setDefaults(-1, 0.2f, 0.03f, 0);
		currObj.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"1.png","2.png","3.png","4.png"});
		
		//fourth smoke image

		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_SKELETON_MAKER_SMOKE, "1.png",CGPoint.ccp(230 , nScreenHeightSupress + 33), 0 ,false,false);
		currObj.setTag(5);
		currObj.hideWhenStopped = true;
		currObj.setDefaults(-1, 0.2f, 0.03f, 0);
		currObj.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"1.png","2.png","3.png","4.png"});
		currObj.setRotation(-60);

		//pressure chamber
		
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "chamber1.png",CGPoint.ccp(149.2f , nScreenHeightSupress - 116.1f), 0 ,true,false);
		currObj.setTag(5);
		currObj.setDefaults(-1, 0.2f, 0.03f, 0);
		currObj.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"chamber2.png","chamber3.png","chamber4.png"});
		
		// little lights
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "input1-glow1.png",CGPoint.ccp(66.2f , nScreenHeightSupress -  265.15f), 3 ,false,false);
		currObj.hideWhenStopped = true;
		// This glow is the idle animation of input 0, and the next one is for input 1. Both stay
		// hidden while stopped.
		newUIObj.inputs[0].idleAnimation = currObj;
		currObj.setDefaults(-1, 0.2f, 0.2f, 0);
		currObj.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"input1-glow1.png","input1-glow2.png"});
		
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "input2-glow1.png",CGPoint.ccp(132.2f , nScreenHeightSupress -  297.15f), 3 ,false,false);
		currObj.hideWhenStopped = true;
		newUIObj.inputs[1].idleAnimation = currObj;
		currObj.setDefaults(-1, 0.2f, 0.2f, 0);
		currObj.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"input2-glow1.png","input2-glow2.png"});

		
		// The skeleton is added first and only then removed through associatedUIObject. Keep this
		// order. The cast throws ClassCastException if associatedUIObject is not a
		// SkeletonStructObject.
		TRUserLayer.sharedUserLayer().skeletonMgrWithName(rNewObj.getName()).addSkeletonForUIObject(newUIObj);
		TRUserLayer.sharedUserLayer().skeletonMgrWithName(rNewObj.getName()).removeSkeleton(((SkeletonStructObject)newUIObj.associatedUIObject).sklPtr_);

		return newUIObj;
	}

	/**
	 * rNewObj must be a RanchBuilder whose store builder has an input named "inputbox1". It has
	 * one input and one output.
	 */
	public static TRUIObject createTurkeyWithRanchObject(RanchObject rNewObj)
	{
		// Same value as the content height 162. Sprite y values are this height minus an offset.
		float nScreenHeightSupress = 162;
		TRUIObject newUIObj = new TRUIObject(rNewObj);
		newUIObj.inputs = new TRInputStruct[1];
		newUIObj.outputs = new TROutputStruct[1];
		for(int i =0;i<1;i++)
		{
			newUIObj.inputs[i] = new TRInputStruct();
			newUIObj.inputs[i].inputPlace = new CCSprite[3];
		}
		for(int i =0;i<1;i++)
		{
			newUIObj.outputs[i] = new TROutputStruct();
			newUIObj.outputs[i].outputPlace = new CCSprite[3];
		}
		newUIObj.playRandomAnimations = true;
		newUIObj.contentSize = CGSize.make(278, 162);
		newUIObj.baseDirectory = "Animals";
		newUIObj.outputEnabled = true;
		newUIObj.inputEnabled = true;
		newUIObj.inputEnabled = true;
		newUIObj.outputEnabled = true;
		((RanchBuilder)rNewObj).automaticInputSelection = false;
		newUIObj.inputCount = 1;
		newUIObj.outputCount = 1;
		newUIObj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(newUIObj.gridPosition.x, newUIObj.gridPosition.y)));
		//output place information
		newUIObj.outputs[0].outputMaxPoint = TRPoint.tr_trp(0,0);
		newUIObj.outputs[0].outputMinPoint = TRPoint.tr_trp(0,0);
		
		newUIObj.gridSize = TRSize.tr_trs(12, 8);
		

		//first background image
		//base1.png
		float nScreenHeightAdd = 10;
		CGPoint ptPlace;
		ptPlace = CGPoint.ccp(32, nScreenHeightSupress - 0 + nScreenHeightAdd);
		newUIObj.addSprite("base1.png",ptPlace, -1,true);
		
		ptPlace = CGPoint.ccp(70.7f , nScreenHeightSupress - 56 + nScreenHeightAdd);
		newUIObj.addSprite("output-base.png", ptPlace,0,true);
		
		ptPlace = CGPoint.ccp(176.65f, nScreenHeightSupress - 21.9f + nScreenHeightAdd);
		newUIObj.addSprite("input-base.png",ptPlace,0,true);
	
		ptPlace = CGPoint.ccp(34.95f, nScreenHeightSupress - 54.1f + nScreenHeightAdd);
		newUIObj.addSprite("fence.png", ptPlace,6,true);
		
		
		//Output place Information
		TRAnimatableSprite currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "77.png",CGPoint.ccp(233.3f , nScreenHeightSupress - 123.0f), 4 ,false,true);
		newUIObj.outputs[0].outputPlace[2] = currObj;
		
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "77.png" , CGPoint.ccp(233.3f , nScreenHeightSupress - 123.0f), 4 ,false,true);
		newUIObj.outputs[0].outputPlace[1] = currObj;
		
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "77.png" , CGPoint.ccp(233.3f , nScreenHeightSupress - 123.0f),4 ,false,true);
		newUIObj.outputs[0].outputPlace[0] = currObj;
		
		
		
		//Input Place Information
		StoreBuilder sb = ((RanchBuilder)rNewObj).getStoreBuilder();

		
		
		newUIObj.inputs[0].inputId =  sb.getInputByName("inputbox1").inputId;
		
		// The input area runs from grid point (9,5) to (12,8), the top right of the 12x8 gridSize.
		newUIObj.inputs[0].inputMaxPoint = TRPoint.tr_trp(12,8);
		newUIObj.inputs[0].inputMinPoint = TRPoint.tr_trp(9,5);
		
		//bottom input sprites
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1209_2.png",CGPoint.ccp(178.15f , nScreenHeightSupress  -24.05f + nScreenHeightAdd), 3 ,false,true);
		newUIObj.inputs[0].inputPlace[2] = currObj;
		// imageSubPath matches the index in inputPlace: 2 for 1209_2, 1 for 1209_1, 0 for 1209.
		currObj.imageSubPath = 2;
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1209_1.png" , CGPoint.ccp(182.8f , nScreenHeightSupress  - 29.45f + nScreenHeightAdd), 2 ,false,true);
		newUIObj.inputs[0].inputPlace[1] = currObj;
		currObj.imageSubPath = 1;
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1209.png" , CGPoint.ccp(185.55f , nScreenHeightSupress  - 34.2f + nScreenHeightAdd), 1 ,false,true);
		newUIObj.inputs[0].inputPlace[0] = currObj;
		currObj.imageSubPath = 0;
		
		//Bird
		
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "turkey1.png",CGPoint.ccp(208 , nScreenHeightSupress - 35.65f + nScreenHeightAdd), 2 ,true,true);
		currObj.setTag(5);
		currObj.setDefaults(-1, 0.08f, 0.08f, 0);
		currObj.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"turkey1.png","turkey2.png","turkey3.png"});
		

		// The egg timings scale with the total process time. For a time of 40 the arguments become
		// 4, (40/4) * 0.08 = 0.8, 0.3 and 40 * 0.86 = 34.4. For a time of 0 every derived value is
		// 0.
		float nTimeProcessing = ((RanchBuilder)rNewObj).getTotalProcessTime();
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_TURKEY_EGG, "transparent.png",CGPoint.ccp(91.35f , nScreenHeightSupress - 49.2f + nScreenHeightAdd), 0 ,false,false);
		currObj.hideWhenStopped = true;
		currObj.setTag(5);
		currObj.setDefaults(nTimeProcessing * 0.1f, (nTimeProcessing/4) * 0.08f, 0.3f, nTimeProcessing * 0.86f);
		currObj.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"egg1.png","egg2.png","egg3.png","egg4.png","egg5.png","egg6.png","egg7.png","egg8.png"});
		
		//animate the wheat seed if necessary
		
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "WheatSeed.png",CGPoint.ccp(203.0f , nScreenHeightSupress - 71.65f), 1 ,false,false);
		currObj.setTag(5);
		currObj.hideWhenStopped = true;
		currObj.setDefaults(-1, 24, 0.08f, 0);
		currObj.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"WheatSeed.png"}, false);
		
		//little lights
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "input-glow1.png",CGPoint.ccp(176.65f , nScreenHeightSupress -  21.9f + 10), 0 ,false,false);
		currObj.hideWhenStopped = true;
		newUIObj.inputs[0].idleAnimation = currObj;
		currObj.setDefaults(-1, 0.2f, 0.2f, 0);
		currObj.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"input-glow1.png","input-glow2.png"});
		
		// The skeleton is added first and only then removed through associatedUIObject. Keep this
		// order. The cast needs a SkeletonStructObject there.
		TRUserLayer.sharedUserLayer().skeletonMgrWithName(rNewObj.getName()).addSkeletonForUIObject(newUIObj);
		TRUserLayer.sharedUserLayer().skeletonMgrWithName(rNewObj.getName()).removeSkeleton(((SkeletonStructObject)newUIObj.associatedUIObject).sklPtr_);

		return newUIObj;
	}

}
