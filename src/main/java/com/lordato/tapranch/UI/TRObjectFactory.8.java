package com.lordato.tapranch.UI;
import static org.cocos2d.types.CGPoint.ccp;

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

	/**
	 * Builds the pie maker's sprites, input and output slots and output-select button. ranchObject
	 * must be a RanchBuilder, or the casts throw ClassCastException. Its store builder must
	 * provide inputs named "inputbox" and "honeybox", because both results are dereferenced.
	 */
	public static TRUIObject createPieMakerWithRanchObject(RanchObject ranchObject){
        
        // Sprite y values are written as totalHeight minus an offset, so offsets are measured down
        // from the top of the 246 by 231 content box. For example, 231 - 145 gives y = 86.
        float totalHeight = 231;
        
		CCMenu menu;
		CCSprite inputItem;
		CCMenuItem menuItem;
        TRUIObject pieMaker = new TRUIObject( ranchObject );
        
        pieMaker.setPlayRandomAnimations(true);
        pieMaker.contentSize = CGSize.make(246, 231);
        
        pieMaker.baseDirectory = "Makers";
        
		pieMaker.outputEnabled = true;
		pieMaker.inputEnabled = true;
		
		pieMaker.inputEnabled = true;
		pieMaker.outputEnabled = true;
		
		((RanchBuilder)ranchObject).automaticInputSelection = false;
		
		pieMaker.inputCount = 2;
		pieMaker.outputCount = 1;
		
		pieMaker.setPosition(Settings.convertGridPointToLayerPoint(ccp(pieMaker.getGridPosition().x, pieMaker.getGridPosition().y)));
		
		// The arrays are sized from inputCount and outputCount, so those counts must be set before
		// this point. The loops below index into these arrays.
		pieMaker.inputs = new TRInputStruct[pieMaker.inputCount];
		pieMaker.outputs = new TROutputStruct[pieMaker.outputCount];
		
		int i;
		
		// Each slot gets exactly three places, and the code below fills indexes 0 to 2. A fourth
		// sprite would need a larger array.
		for (i = 0; i < pieMaker.inputCount; i ++){
			pieMaker.inputs[i] = new TRInputStruct();
			pieMaker.inputs[i].inputPlace = new CCSprite[3];
		}
		
		for (i = 0; i < pieMaker.outputCount; i ++){
			pieMaker.outputs[i] = new TROutputStruct();
			pieMaker.outputs[i].outputPlace = new CCSprite[3];
		}
		
		pieMaker.outputs[0].outputMaxPoint = TRPoint.tr_trp(8,3);
		pieMaker.outputs[0].outputMinPoint = TRPoint.tr_trp(4,0);
		pieMaker.setTall(true);
        
		// Output slots are filled from index 2 down to 0. Each lower index sits 13 units further
		// left and lower: (193.6, 86), (180.6, 79.2), (167.6, 72.5).
		TRAnimatableSprite sprite = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "49.png", ccp(193.6f,totalHeight - 145), 4, false, true);
        pieMaker.outputs[0].outputPlace[2] = sprite;
		
        sprite = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "49.png", ccp(180.6f, totalHeight - 151.8f), 4, false, true);
    	pieMaker.outputs[0].outputPlace[1] = sprite;

    	sprite = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "49.png", ccp(167.6f, totalHeight - 158.5f), 4, false, true);
    	pieMaker.outputs[0].outputPlace[0] = sprite;
        
        StoreBuilder storeBuilder = ((RanchBuilder)ranchObject).getStoreBuilder();
        
        pieMaker.inputs[0].inputMaxPoint = TRPoint.tr_trp(4,8);
		pieMaker.inputs[0].inputMinPoint = TRPoint.tr_trp(0,5);
        
		// Input index 0 is bound to the "inputbox" store input and index 1 to "honeybox". Their
		// grid regions, set nearby, are the left and right halves of the top band.
		pieMaker.inputs[0].inputId = storeBuilder.getInputByName("inputbox").inputId;
		pieMaker.inputs[1].inputId = storeBuilder.getInputByName("honeybox").inputId;
        
    	pieMaker.inputs[0].inputPlace[0] = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "9.png", ccp(14.5f,totalHeight - 134.3f), 2, false, true);
    	pieMaker.inputs[0].inputPlace[1] = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "9.png", ccp(14.f ,totalHeight - 119.f ), 2, false, true);
    	pieMaker.inputs[0].inputPlace[2] = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "9.png", ccp(14.f ,totalHeight - 106.f ), 2, false, true);
        
        pieMaker.inputs[1].inputMaxPoint = TRPoint.tr_trp(8,8);
		pieMaker.inputs[1].inputMinPoint = TRPoint.tr_trp(4,5);
        
        // Each imageSubPath matches both its slot index and its file suffix: 16.png is 0, 16_1.png
        // is 1, 16_2.png is 2.
        TRAnimatableSprite sprite2 = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "16.png", ccp(87.f, totalHeight - 129), 3, false, true);
        pieMaker.inputs[1].inputPlace[0] = sprite2;
        sprite2.imageSubPath = 0;
        
        sprite2 = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "16_1.png", ccp(85.f, totalHeight - 116.f), 4, false, true);
        pieMaker.inputs[1].inputPlace[1] = sprite2;
        sprite2.imageSubPath = 1;
        
        sprite2 = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "16_2.png", ccp(84.f ,totalHeight - 100.f), 5, false, true);
        pieMaker.inputs[1].inputPlace[2] = sprite2;
        sprite2.imageSubPath = 2;
        
        CGPoint p = ccp(81.6f, totalHeight - 99.9f);
        pieMaker.addSprite("huny_0.png", p, 1, true);
        
        CGPoint p2 = ccp(2.f + 9.7f,totalHeight - 0);
        pieMaker.addSprite("factory_basic.png", p2 , 1,true);
        
        sprite = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "drop_sheet1.png",ccp(116.f +14.f,totalHeight - 107.5f + 5.f), 2, true, true);
        sprite.setTag(5);
        sprite.setDefaults(-1, 0.03f, 0.03f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"drop_sheet1.png","drop_sheet2.png","drop_sheet3.png"});
        
        sprite = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_PIE_MAKER_SMOKE,"smoke1.png",ccp(158.3f+ 14.f, 17.f + totalHeight - 37.f), 5, false, false);
        sprite.setTag(5);
        sprite.hideWhenStopped = true;
        sprite.setDefaults(-1, 0.20f, 0.03f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
                                      new String[] { "smoke1.png", "smoke2.png", "smoke3.png","smoke4.png" });
                
        sprite = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_PIE_MAKER_NUT, "fruit_ani_1.png", ccp(106.f +14.f, totalHeight - 51.5f - 5f), 1, true, false);
        sprite.setTag(5);
        sprite.setDefaults(0.9f, 0.05f, 0.3f, 0.3f);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"fruit_ani_1.png","fruit_ani_2.png","fruit_ani_3.png"});
        
        sprite = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_PIE_MAKER_LEAVER,"huny_off.png", ccp(89.5f +14.f, totalHeight - 155.5f), 1, true, false);
        sprite.setTag(5);
        sprite.setDefaults(0.01f, 0.8f, 0, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"huny_off.png","huny_on.png"});
        
        TRAnimatableSprite s = pieMaker.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION, "localglow1.png", ccp(182.5f, totalHeight - 53.4f - 13.2f + 19.f), 8, false, false);
        s.hideWhenStopped = true;
        s.setDefaults(-1, 0.2f, 0.2f, 0);
        s.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"localglow1.png","localglow2.png"});
        
        // Button showing the icon of the current output; tapping it selects the output
		String fileName = ((RanchBuilder)ranchObject).currentOutput().getOutputBarnItem().getName() + "_smallicon.png";
		
		// The callback is given by method name and resolved on pieMaker at tap time, so renaming
		// callbackSelectOutput without changing this string breaks output selection without a
		// compile error.
		menuItem = CCMenuItemImage.item("transparent.png", "transparent.png", pieMaker, "callbackSelectOutput");
		inputItem = new CCSprite(fileName);
        
		// Storing pieMaker as user data lets the select-output callback reach this maker from the
		// tapped item.
		menuItem.setUserData( pieMaker );
		inputItem.setAnchorPoint(ccp(0,0));
		inputItem.setPosition(ccp(8.2f,6.3f));
		
		// Tag 15 is used on the icon, the menu item and the menu, so lookups by tag 15 depend on
		// the level they search from.
		menuItem.addChild( inputItem, 1, 15 );
		menuItem.setTag(15);
		
		menu = CCMenu.menu( menuItem );
		// The menu position works out to (196.5, 158.4), just below the glow sprite at (182.5,
		// 183.4).
		menu.setPosition(ccp(171 + 15 + 10.5f, totalHeight - 59.4f - 13.2f));
        
		pieMaker.addChild(menu, 6, 15);
        
        sprite = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "bg1.png", ccp(12.5f, totalHeight - 170.3f + 30.f), 1, false, false);
        
        sprite.hideWhenStopped = true;
        // Each input keeps its own idle animation, so the idle animation can be shown for one
        // input without the other.
        pieMaker.inputs[0].idleAnimation = sprite;
        sprite.setDefaults(-1, 0.2f, 0.2f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"bg1.png","bg2.png"});
        
        sprite = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "hg1.png", ccp(78.6f, totalHeight - 99.9f + 2.f), 1, false, false);
        sprite.hideWhenStopped = true;
        pieMaker.inputs[1].idleAnimation = sprite;
        sprite.setDefaults(-1, 0.2f, 0.2f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"hg1.png","hg2.png"});
        
        // One frame array is shared by eleven sub-keys. The characters '1' through ':' are
        // consecutive character codes, giving ten keys, and 'L' is added separately.
        String[] arr = new String[]{"1.png","2.png","3.png"};
        
        sprite = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_PIE_MAKER_FRUIT_ANI, "1.png", ccp(101.f, totalHeight - 2.2f), 3, false, false);
        sprite.hideWhenStopped = true;
        sprite.setTag(5);
        sprite.setDefaults(0.2f, 0.4f, 0.09f , 0);
        sprite.addAnimationWithSubKey('1', arr);
        sprite.addAnimationWithSubKey('2', arr);
        sprite.addAnimationWithSubKey('3', arr);
        sprite.addAnimationWithSubKey('4', arr);
        sprite.addAnimationWithSubKey('5', arr);
        sprite.addAnimationWithSubKey('6', arr);
        sprite.addAnimationWithSubKey('7', arr);
        sprite.addAnimationWithSubKey('8', arr);
        sprite.addAnimationWithSubKey('9', arr);
        sprite.addAnimationWithSubKey(':', arr);
        sprite.addAnimationWithSubKey('L', arr);
        
		return pieMaker;
	}
    
    /**
     * Builds the popcorn maker. As with the pie maker, ranchObject must be a RanchBuilder, and its
     * store builder must provide an input named "inputbox".
     */
    public static TRUIObject createPopcornMakerWithRanchObject(RanchObject ranchObject){
        
        float totalHeight = 204;
        
        TRUIObject popcornMaker = new TRUIObject( ranchObject );
        
        popcornMaker.contentSize = CGSize.make(238, totalHeight);
        
        popcornMaker.baseDirectory = "Makers";
        
		popcornMaker.outputEnabled = true;
		popcornMaker.inputEnabled = true;
        
        popcornMaker.inputCount = 1;
		popcornMaker.outputCount = 1;
        
        popcornMaker.inputs = new TRInputStruct[popcornMaker.inputCount];
        popcornMaker.outputs = new TROutputStruct[popcornMaker.outputCount];
        
		int i;
		for (i = 0; i < popcornMaker.inputCount; i ++){
			popcornMaker.inputs[i] = new TRInputStruct();
			popcornMaker.inputs[i].inputPlace = new CCSprite[3];
		}
        
		for (i = 0; i < popcornMaker.outputCount; i ++){
			popcornMaker.outputs[i] = new TROutputStruct();
			popcornMaker.outputs[i].outputPlace = new CCSprite[3];
		}
        
        // The output covers grid x 0 to 4 and the input covers x 4 to 8. Both lie inside the 8 by
        // 8 gridSize set below.
        popcornMaker.outputs[0].outputMaxPoint = TRPoint.tr_trp( 4,8);
		popcornMaker.outputs[0].outputMinPoint = TRPoint.tr_trp(0,0);
        
        popcornMaker.inputs[0].inputMaxPoint = TRPoint.tr_trp(8,4);
		popcornMaker.inputs[0].inputMinPoint = TRPoint.tr_trp(4,0);
        
        popcornMaker.gridSize = TRSize.tr_trs( 8,8);
        
        StoreBuilder storeBuilder;
        storeBuilder = ((RanchBuilder)ranchObject).getStoreBuilder();
		popcornMaker.inputs[0].inputId = storeBuilder.getInputByName("inputbox").inputId;
        
        popcornMaker.setPosition(Settings.convertGridPointToLayerPoint(ccp(popcornMaker.getGridPosition().x,
                                                                           popcornMaker.getGridPosition().y)));
        
        ccp(112.f, totalHeight - 21.1f);
        
        CGPoint p = ccp(14.f, totalHeight - 129.f);
        popcornMaker.addSprite("Stole.png", p, 1, true);
        
        TRAnimatableSprite sprite;
        
        // Output slots run from index 0 at x 83.1 leftward to index 2 at x 48, the reverse of the
        // pie maker's layout.
        sprite = popcornMaker.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "61.png", ccp( 83.1f, totalHeight - 128.2f), 3, false, true);
        popcornMaker.outputs[0].outputPlace[0] = sprite;
        
        sprite = popcornMaker.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "61.png", ccp(65.1f, totalHeight - 122.2f), 4, false, true);
        popcornMaker.outputs[0].outputPlace[1] = sprite;
        
        sprite = popcornMaker.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "61.png", ccp(48.f, totalHeight - 114.7f), 5, false, true);
        popcornMaker.outputs[0].outputPlace[2] = sprite;
        
        p = ccp(135.f, totalHeight - 112.6f);
        popcornMaker.addSprite("input.png", p, 3, true);
        
        
        sprite = popcornMaker.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "3.png", ccp(153.3f, totalHeight - 129.4f), 3, false, true);
        popcornMaker.inputs[0].inputPlace[0] = sprite;
        sprite.imageSubPath = 0;
        
        sprite = popcornMaker.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "3_1.png", ccp(148.3f, totalHeight - 122.5f), 4, false, true);
        popcornMaker.inputs[0].inputPlace[1] = sprite;
        sprite.imageSubPath = 1;
        
        sprite = popcornMaker.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "3_2.png", ccp(146.3f, totalHeight - 116.3f), 5, false, true);
        popcornMaker.inputs[0].inputPlace[2] = sprite;
        sprite.imageSubPath = 2;
        
        p = ccp(37.5f, totalHeight - 32.f);
        popcornMaker.addSprite("PopCorn1.png", p, 2, true );
        
        
        sprite = popcornMaker.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "PopCorn2.png", ccp(84.5f, totalHeight - 78.1f), 2, false, false);
        sprite.setTag(5);
        sprite.hideWhenStopped = true;
        sprite.setDefaults(-1, 0.07f, 0.1f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"PopCorn2.png","PopCorn3.png"});
        
        sprite = popcornMaker.addAnimatableSprite(TRAnimationKey.TRUI_POPCORN_MAKER_PIPE, "pipe1.png", ccp(65.1f, totalHeight - 10), 0, true, true);
        sprite.setTag(5);
        sprite.setDefaults(-1, 0.05f, 0.3f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"pipe1.png","pipe2.png"});
        
        // The y value is 50 + 204 = 254, so the smoke starts above the 204-high content box.
        sprite = popcornMaker.addAnimatableSprite(TRAnimationKey.TRUI_POPCORN_MAKER_SMOKE, "1.png", ccp(85.f,50.f + totalHeight), 0, false, false);
        sprite.setTag(5);
        sprite.hideWhenStopped = true;
        sprite.setDefaults(-1, 0.2f, 0.03f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"1.png","2.png","3.png","4.png"});
        
        
        sprite = popcornMaker.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "Input1.png", ccp(144.3f, totalHeight - 113.5f), 3, false, false);
        sprite.hideWhenStopped = true;
        sprite.setDefaults(-1, 0.2f, 0.2f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"Input1.png","Input2.png"});
        
        return popcornMaker;
    }
}
