package com.lordato.tapranch.UI;

import com.lordato.tapranch.UI.Animations.TRAnimatableSprite;
import com.lordato.tapranch.UI.uiobjects.TRFertilizer;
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
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Builds the UI object, sprites and input/output slots for each kind of ranch object.
 */
public class TRObjectFactory {

	public static TRUIObject createFertilizerWithRanchObject(RanchObject ranchObject){
		
		float totalHeight;
		totalHeight=68.5f;
		
		TRUIObject obj=new TRUIObject(ranchObject);
		
		obj.contentSize=CGSize.make(96, totalHeight);
		obj.baseDirectory = "Fertilizers";
		// Input and output are off, so the inputs and outputs arrays are never allocated for
		// fertilizer.
		obj.outputEnabled=false;
		obj.inputEnabled=false;
		obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x, obj.getGridPosition().y)));

		CGPoint p;
		// The sprite starts 10 above the content height, at y 78.5.
		p = CGPoint.ccp(18, obj.contentSize.height + 10);
		obj.addSprite("fertilizer.png", p, 0, true);
	
		// hidden selection sprite, tagged 6
		p = CGPoint.ccp(20, obj.contentSize.height + 10);
		obj.addSprite("fertilizer_selected.png", p, 0, false).setTag(6);
		
		TRFertilizer fer = new TRFertilizer(obj);
		obj.addChild(fer);
		// The fertilizer node is both a child and the associated UI object, so both links point to
		// the same instance.
		obj.associatedUIObject = fer;
	
		return obj;
	}
	
	
	/**
	 * The ranch object must be a RanchBuilder, because it is cast to one several times below.
	 */
	public static TRUIObject createCheeseMakerWithRanchObject(RanchObject ranchObject ){
		
		float totalHeight;
		totalHeight=177;

		TRUIObject obj=new TRUIObject(ranchObject);
	
		obj.contentSize=CGSize.make(238, totalHeight);
		obj.baseDirectory = "Makers";
		
		obj.outputEnabled=true;
		obj.inputEnabled=true;
		obj.inputCount=1;
		obj.outputCount=1;
		obj.outputs=new TROutputStruct[1];
		obj.inputs=new TRInputStruct[1];

		// The loop runs on outputCount but also fills inputs, so inputCount must equal
		// outputCount. If they differ, inputs is overrun or left with null entries.
		for (int i = 0; i < obj.outputCount; i++) {
			obj.outputs[i]=new TROutputStruct();
			obj.inputs[i]=new TRInputStruct();
			obj.inputs[i].inputPlace = new CCSprite[3];
			obj.outputs[i].outputPlace = new CCSprite[3];
		}
		obj.outputs[0].outputMaxPoint = TRPoint.tr_trp(8, 4);
		obj.outputs[0].outputMinPoint = TRPoint.tr_trp(2, 0);
	
		obj.inputs[0].inputMaxPoint = TRPoint.tr_trp(5, 8);
		obj.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 4);

		((RanchBuilder)ranchObject).automaticInputSelection = false;
    
		StoreBuilder sb=((RanchBuilder)ranchObject).getStoreBuilder();
		// This expects the store builder to hold an input named "inputbox", because its inputId is
		// read directly.
		obj.inputs[0].inputId = sb.getInputByName("inputbox").inputId;
		
		obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x, obj.getGridPosition().y)));
		CGPoint p;
		
		// Offsets are measured down from the top edge, so with a height of 177 the pot sits at y
		// 67.9.
		p=CGPoint.ccp(96.2f,totalHeight-109.1f);
		obj.addSprite("cheezpot.png", p, -2, true);
		
		p=CGPoint.ccp(21.1f,totalHeight-35.1f);
		obj.addSprite("milkpot.png", p, 0, true);
	
		TRAnimatableSprite tmpAs;
		tmpAs=obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "21.png",CGPoint.ccp(144.3f,totalHeight-81.2f),3,false,true);
		// Output slots are filled in reverse order. Slot 0 is lowest (y 68.5) with z 1, and slot 2
		// is highest (y 95.8) with z 3, so fuller slots stack upward and in front.
		obj.outputs[0].outputPlace[2]=tmpAs;
		
		tmpAs=obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "21.png",CGPoint.ccp(143.4f,totalHeight-94.2f),2,false,true);
		obj.outputs[0].outputPlace[1]=tmpAs;
		
		tmpAs=obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "21.png",CGPoint.ccp(143.8f,totalHeight-108.5f),1,false,true);
		obj.outputs[0].outputPlace[0]=tmpAs;
		
		//input items
		tmpAs=obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"13.png",CGPoint.ccp(48f,totalHeight-77.2f),0,false,true);
		obj.inputs[0].inputPlace[0]=tmpAs;
		tmpAs.imageSubPath=0;
		
		tmpAs=obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"13_1.png",CGPoint.ccp(48f,totalHeight-77.2f),0,false,true);
		obj.inputs[0].inputPlace[1]=tmpAs;
		tmpAs.imageSubPath=1;
		
		tmpAs=obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"13_2.png",CGPoint.ccp(48f,totalHeight-77.2f),0,false,true);
		obj.inputs[0].inputPlace[2]=tmpAs;
		tmpAs.imageSubPath=2;
		
		//input level animation
		tmpAs=obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "CM_MLevel0.png", CGPoint.ccp(96.5f,totalHeight-1.4f), 0, true,true);
		// This sprite shares tag 5 with the wheel sprite below.
		tmpAs.setTag(5);
		tmpAs.setDefaults(-1, 0.03f, 0.03f, 0.5f);
		tmpAs.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"CM_MLevel1.png","CM_MLevel2.png","CM_MLevel3.png"});
		 
		//wheel
		tmpAs = obj.addAnimatableSprite(TRAnimationKey.TRUI_CHEESE_MAKER_WHEEL, "wheel1.png", CGPoint.ccp(91.0f,totalHeight-55.0f), 0, true,false);
		tmpAs.setTag(5);
		tmpAs.setDefaults(-1, 0.05f, 0.3f, 0.0f);
		tmpAs.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"wheel1.png", "wheel2.png","wheel3.png","wheel1.png","wheel2.png","wheel3.png"});
	
		//input idle animation
		tmpAs = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "CMG1.png", CGPoint.ccp(32.6f,totalHeight-68.9f), 3, false,false);
		tmpAs.hideWhenStopped = true;
		tmpAs.setDefaults(-1, 0.2f, 0.2f, 0.0f);
		tmpAs.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"CMG1.png", "CMG2.png"});
		
		//selection button glow
		tmpAs = obj.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION, "localglow1.png", CGPoint.ccp(175.2f,totalHeight-36.0f+22), 8, false,false);
		tmpAs.hideWhenStopped = true;
		tmpAs.setDefaults(-1, 0.2f, 0.2f, 0.0f);
		tmpAs.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"localglow1.png", "localglow2.png"});

		//select cheese button
		((RanchBuilder)ranchObject).automaticInputSelection = false;
    
		p=CGPoint.ccp(170.6f,totalHeight-16.0f);
		obj.addSprite("bubble-out-put.png",p, -10, true);
		// The icon file name comes from the current output's barn item, so an item named "cheese"
		// gives "cheese_smallicon.png". currentOutput() must already be set.
		String imgName=((RanchBuilder)ranchObject).currentOutput().getOutputBarnItem().getName() + "_smallicon.png";
		// The button calls "callbackSelectOutput" on obj by name, so renaming that method on
		// TRUIObject leaves the button dead.
		CCMenuItemImage button = CCMenuItemImage.item("transparent.png", "transparent.png",obj, "callbackSelectOutput");
		// The user data carries obj so the callback can reach the maker it belongs to.
		button.setUserData(obj);
		CCSprite senderSprite = new CCSprite(imgName);
		// A zero anchor makes (8.2, 6.2) the icon's lower-left offset inside the button.
		senderSprite.setAnchorPoint(CGPoint.ccp(0, 0));
		senderSprite.setPosition(CGPoint.ccp(8.2f, 6.2f));
		// The icon, the button and the menu all use tag 15.
		button.addChild(senderSprite,7,15);
		button.setTag(15);
		CCMenu menubox = CCMenu.menu(button);
		menubox.setPosition(CGPoint.ccp(190.2f,totalHeight-36.0f));
		obj.addChild(menubox,7,15);
		return obj;
	}

	
	
	
	public static TRUIObject createWhoolFactoryWithRanchObject(RanchObject ranchObject){
		float totalHeight;
		totalHeight=177f;
		
		TRUIObject obj=new TRUIObject(ranchObject);
		
		
		obj.contentSize=CGSize.make(238, totalHeight);
		
		obj.baseDirectory = "Makers";
		
		obj.outputEnabled=true;
		obj.inputEnabled=true;
		obj.inputCount=1;
		obj.outputCount=1;
		obj.outputs=new TROutputStruct[1];
		obj.inputs=new TRInputStruct[1];
		
		for (int i = 0; i < obj.outputCount; i++) {
			obj.outputs[i]=new TROutputStruct();
			obj.inputs[i]=new TRInputStruct();
			obj.inputs[i].inputPlace = new CCSprite[3];
			obj.outputs[i].outputPlace = new CCSprite[3];
		}

		obj.outputs[0].outputMaxPoint = TRPoint.tr_trp(8, 4);
		obj.outputs[0].outputMinPoint = TRPoint.tr_trp(4, 0);
	
		obj.inputs[0].inputMaxPoint = TRPoint.tr_trp(3, 8);
		obj.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 3);
		// Only the wool factory sets gridSize here; the other makers keep whatever the TRUIObject
		// constructor gives.
		obj.gridSize=TRSize.tr_trs(8, 8);	
    
		StoreBuilder sb=((RanchBuilder)ranchObject).getStoreBuilder();
		obj.inputs[0].inputId = sb.getInputByName("inputbox").inputId;
	  
		obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x, obj.getGridPosition().y)));
		CGPoint p;
		
		p=CGPoint.ccp(134.9f,totalHeight-96);
		obj.addSprite("belt.png",p,1, true);
		
		TRAnimatableSprite tmpAs;
		tmpAs=obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "18.png",CGPoint.ccp(162.9f,totalHeight-105f),2,false,true);
		// Here slot 0 is also lowest (y 72, z 2), rising to slot 2 (y about 84.3, z 4).
		obj.outputs[0].outputPlace[0]=tmpAs;
		
		tmpAs=obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "18.png",CGPoint.ccp(162.9f,totalHeight-99f),3,false,true);
		obj.outputs[0].outputPlace[1]=tmpAs;
		
		tmpAs=obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "18.png",CGPoint.ccp(163.1f,totalHeight-92.7f),4,false,true);
		obj.outputs[0].outputPlace[2]=tmpAs;
		
		//input items
		tmpAs=obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"45.png",CGPoint.ccp(46f,totalHeight-104.2f),3,false,true);
		obj.inputs[0].inputPlace[0]=tmpAs;
		
		tmpAs=obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"45.png",CGPoint.ccp(46f,totalHeight-95.4f),4,false,true);
		obj.inputs[0].inputPlace[1]=tmpAs;
		
		tmpAs=obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"45.png",CGPoint.ccp(46f,totalHeight-86.7f),5,false,true);
		obj.inputs[0].inputPlace[2]=tmpAs;
		
		//wool maker animation
		tmpAs=obj.addAnimatableSprite(TRAnimationKey.TRUI_WOOL_MAKER_KEY, "mb0.png", CGPoint.ccp(60.0f,totalHeight-7.8f), 0, true,true);
		tmpAs.setTag(5);
		tmpAs.setDefaults(-1, 0.03f, 0.03f, 0.5f);
		tmpAs.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"mb0.png", "mb1.png","mb2.png"});
		
		
		p=CGPoint.ccp(29.1f,totalHeight-91.5f);
		obj.addSprite("Stole0.png",p, 0, true);
		
		//input idle animation
		tmpAs=obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "WoolG1.png", CGPoint.ccp(28.6f,totalHeight-103.4f), 3, false,false);
		tmpAs.hideWhenStopped = true;
		tmpAs.setDefaults(-1, 0.2f, 0.2f, 0.0f);
		tmpAs.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"WoolG1.png", "WoolG2.png"});

    
		((RanchBuilder)ranchObject).automaticInputSelection = false; 
    
		//select output button
		p=CGPoint.ccp(65.600006f,totalHeight-8.0f);
		obj.addSprite("bubble-out-put.png",p, -10, true);
        // The glow is again 22 above its menu box: y 170.5 against 148.5.
        tmpAs = obj.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION, "localglow1.png", CGPoint.ccp(65.40001f,totalHeight-28.5f+22), 8, false,false);
        tmpAs.hideWhenStopped = true;
        tmpAs.setDefaults(-1, 0.2f, 0.2f, 0.0f);
        tmpAs.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"localglow1.png","localglow2.png"});

		String imgName=((RanchBuilder)ranchObject).currentOutput().getOutputBarnItem().getName() + "_smallicon.png";
		CCMenuItemImage button = CCMenuItemImage.item("transparent.png", "transparent.png",obj, "callbackSelectOutput");
		CCSprite senderSprite = new CCSprite(imgName);
		button.setUserData(obj);
		senderSprite.setAnchorPoint(CGPoint.ccp(0, 0));
		senderSprite.setPosition(CGPoint.ccp(8.2f, 6.2f));
		button.addChild(senderSprite,7,15);
		button.setTag(15);
		CCMenu menubox = CCMenu.menu(button);
		menubox.setPosition(CGPoint.ccp(80.40001f,totalHeight-28.5f));
		obj.addChild(menubox,7,15);
     	
		return obj;
	}

}
