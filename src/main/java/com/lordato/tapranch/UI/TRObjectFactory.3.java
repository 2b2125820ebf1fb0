package com.lordato.tapranch.UI;

import com.lordato.tapranch.R;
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
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

// Static factory methods that build the sheep and cow UI objects from a ranch object,
// including their sprites, animations, sounds and input/output slots.
public class TRObjectFactory {

    /**
     * Builds the sheep UI object. refRanchObject must be a RanchBuilder whose store has an input
     * named "inputbox", otherwise the cast or the inputId lookup throws.
     */
    public static TRUIObject createSheepWithRanchObject(RanchObject refRanchObject){
    	// The y offsets below are measured down from the top edge as totalHeight minus y, so this
    	// must match the contentSize height; for example 147 - 78.8 puts the feed box at y 68.2.
    	float totalHeight = 147;
        TRUIObject refUIObject = new TRUIObject(refRanchObject);
        refUIObject.contentSize = CGSize.make(245, 147);
        refUIObject.baseDirectory = "Animals";
        refUIObject.outputEnabled = true;
        refUIObject.inputEnabled = true;
        refUIObject.gridSize = TRSize.tr_trs(10, 10);
        refUIObject.setPlayRandomAnimations(true);
        
       
        refUIObject.inputEnabled = true;
        refUIObject.outputEnabled = true;
        refUIObject.inputCount = 1;
        refUIObject.outputCount = 1;
        
        refUIObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(refUIObject.gridPosition.x,refUIObject.gridPosition.y)));
        
        
        refUIObject.outputs = new TROutputStruct[refUIObject.outputCount];
        refUIObject.inputs = new TRInputStruct[refUIObject.inputCount];
        
        // This loop fills the outputs array as well, bounded by inputCount, so inputCount and
        // outputCount must stay equal.
        for(int i = 0;i < refUIObject.inputCount;i++){
    		refUIObject.outputs[i] = new TROutputStruct();
    		refUIObject.inputs[i] = new TRInputStruct();
    		
    		// Three slots per side, matching the three sprites assigned to indices 0 to 2 below.
    		refUIObject.inputs[i].inputPlace = new CCSprite[3];
    		refUIObject.outputs[i].outputPlace = new CCSprite[3];
    		
    	}
        
        // Output and input regions are grid points inside the 10x10 gridSize: output spans (0,6)
        // to (8,10), input spans (0,0) to (4,6).
        refUIObject.outputs[0].outputMaxPoint = TRPoint.tr_trp(8, 10);
		refUIObject.outputs[0].outputMinPoint = TRPoint.tr_trp(0, 6);
		
		refUIObject.inputs[0].inputMaxPoint = TRPoint.tr_trp(4, 6);
		refUIObject.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 0);
		
		
        
        StoreBuilder refStorebuilder = ((RanchBuilder)refRanchObject).getStoreBuilder();
		
		refUIObject.inputs[0].inputId = refStorebuilder.getInputByName("inputbox").inputId;
        
        
        
        
        
		TRAnimatableSprite tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"2.png",CGPoint.ccp(47.0f, totalHeight - 78.8f),1,false,true);
		refUIObject.inputs[0].inputPlace[0] = tempAnimation;
		
		// Each input slot records its own image sub path, equal to its slot index and matching its
		// frame file.
		tempAnimation.imageSubPath = 0;
		
		
		tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"2_1.png",CGPoint.ccp(47.0f, totalHeight - 78.8f),1,false,true);
		refUIObject.inputs[0].inputPlace[1] = tempAnimation;
		
		tempAnimation.imageSubPath = 1;
		
		tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"2_2.png",CGPoint.ccp(47.0f, totalHeight - 78.8f),1,false,true);
		refUIObject.inputs[0].inputPlace[2] = tempAnimation;
		
		tempAnimation.imageSubPath = 2;
    
        
        refUIObject.addSprite("sheep_barh_back.png", CGPoint.ccp(43.1f, totalHeight -15.2f),0,true);
		refUIObject.addSprite("sheep_barh_front.png", CGPoint.ccp(128.2f, totalHeight - 30.1f),1,true);
		
        refUIObject.addSprite("sheep_eating_box_1.png", CGPoint.ccp(50.1f,totalHeight - 79.9f),0,true);
        
		
		float totalProcessTime = ((RanchBuilder)refRanchObject).getTotalProcessTime();
        
       
		
        tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_SHEEP_FAT_KEY,"sheep_fat_1.png", CGPoint.ccp(88.0f, totalHeight - 14.9f), 0, true, false);
      tempAnimation.setTag(5);
      // The second value is a third of the total process time minus one, so 30 gives 9; a process
      // time below 3 makes it negative.
      tempAnimation.setDefaults(-1, (float)(totalProcessTime/3.0 - 1),5, 0);
      tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"sheep_fat_1.png","sheep_fat_2.png","sheep_fat_3.png"}, false);
        
		
		
		
		
		//FACE
		
		
		//default animation
		tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_SHEEP_HEAD_KEY,"sheep_normal_face.png", CGPoint.ccp(69.0f, totalHeight - 24.0f), 1, true, true);
		
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_SHEEP_SKEY_HEAD_EYE_BLINK, new String[] {"sheep_eye_blink_1.png","sheep_eye_blink_3.png","sheep_eye_blink_5.png","sheep_eye_blink_7.png","sheep_eye_blink_8.png","sheep_eye_blink_9.png","sheep_eye_blink_10.png"}, true);
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMAL_HEAD_SKEY_MOOH, new String[] {"sheep_baah_1.png","sheep_baah_2.png","sheep_baah_3.png","sheep_baah_4.png","sheep_baah_5.png","sheep_baah_6.png"}, false);
		tempAnimation.addSoundWithSubKey(TRAnimationKey.TRUI_ANIMAL_HEAD_SKEY_MOOH, R.raw.maa);
		
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_SHEEP_SKEY_HEAD_TURN, new String[] {"sheep_turn_head_6.png","sheep_turn_head_8.png",
				"sheep_turn_head_10.png","sheep_turn_head_12.png",
																													 "sheep_turn_head_14.png","sheep_turn_head_16.png"}, true);
        
		
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_IDLE_SKEY, new String[] {"sheep_sleep_12.png","sheep_sleep_13.png","sheep_sleep_14.png"});
		
		
		tempAnimation.setTag(5);
		tempAnimation.setDefaults(-1, 0.05f, 0.05f, 0);
		
		
		
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_INPUT_ANIMATION, new String[] {"sheep_eat_1.png","sheep_eat_2.png","sheep_eat_3.png","sheep_eat_4.png"}, false);
        
       tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION,"CloverG1.png", CGPoint.ccp(48.1f, totalHeight - 76.9f), 0, false, false);
		
		// The clover only shows while its animation runs.
		tempAnimation.hideWhenStopped = true;
		tempAnimation.setDefaults(-1, 0.2f, 0.2f, 0);
		
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"CloverG1.png","CloverG2.png"});
		
		
		
		
		
        // Reset so that, if the next call throws, the null check below sees null rather than the
        // clover sprite and falls back to "40.png".
        tempAnimation = null;
		
		// Only this first output slot also falls back when the call throws; the next two fall back
		// only on a null return.
		try{
			tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "14.png", CGPoint.ccp(14.9f, totalHeight - 51.1f), 1, false,false);
		}
		catch(Exception e){
			
		}
		if(tempAnimation == null)
		tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "40.png", CGPoint.ccp(14.9f, totalHeight - 51.1f), 1, false,false);
		
		// Output slot 0 is the lowest of the three, at y 95.9, then 110.5 and 125.6.
		refUIObject.outputs[0].outputPlace[0] = tempAnimation;
		
		
		tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "14.png", CGPoint.ccp(13.8f, totalHeight - 36.5f), 1, false,false);
        if(tempAnimation == null)
        	tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "40.png", CGPoint.ccp(13.8f, totalHeight - 36.5f), 1, false,false);

		
		refUIObject.outputs[0].outputPlace[1] = tempAnimation;

		
		tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "14.png", CGPoint.ccp(15.2f, totalHeight - 21.4f), 1, false,false);
        if(tempAnimation == null)
        	tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "40.png", CGPoint.ccp(15.2f, totalHeight - 21.4f), 1, false,false);
		
		refUIObject.outputs[0].outputPlace[2] = tempAnimation;

        
    	return refUIObject;
    	
    }
    
    
    /**
     * Builds the cow UI object. refRanchObject must be a RanchBuilder whose store has an input
     * named "inputbox".
     */
    public static TRUIObject createCowWithRanchObject(RanchObject refRanchObject){
    	float totalHeight = 211;

    	TRUIObject refUIObject = new TRUIObject(refRanchObject);
    	
    	refUIObject.contentSize = CGSize.make(358.4f,211);
    	refUIObject.baseDirectory = "Animals";
    	refUIObject.outputEnabled = true;
    	refUIObject.inputEnabled = true;
    	refUIObject.gridSize = TRSize.tr_trs(12, 12);
    	refUIObject.setPlayRandomAnimations(true);
    	
    	refUIObject.inputEnabled = true;
    	refUIObject.outputEnabled = true;
    	refUIObject.inputCount = 1;
    	refUIObject.outputCount = 1;
    	
    	refUIObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(refUIObject.gridPosition.x,refUIObject.gridPosition.y)));
    	
    	refUIObject.outputs = new TROutputStruct[refUIObject.outputCount];
    	refUIObject.inputs = new TRInputStruct[refUIObject.inputCount];
    	
    	// As with the sheep, this also fills outputs, so both counts must stay equal.
    	for(int i = 0;i < refUIObject.inputCount;i++){
    		refUIObject.outputs[i] = new TROutputStruct();
    		refUIObject.inputs[i] = new TRInputStruct();
    		
    		refUIObject.inputs[i].inputPlace = new CCSprite[3];
    		refUIObject.outputs[i].outputPlace = new CCSprite[3];
    		
    	}
    	
    	// Regions lie inside the 12x12 gridSize: output spans (0,4) to (4,12), input spans (4,0)
    	// to (12,4).
    	refUIObject.outputs[0].outputMaxPoint = TRPoint.tr_trp(4, 12);
    	refUIObject.outputs[0].outputMinPoint = TRPoint.tr_trp(0, 4);
    	
    	refUIObject.inputs[0].inputMaxPoint = TRPoint.tr_trp(12, 4);
    	refUIObject.inputs[0].inputMinPoint = TRPoint.tr_trp(4, 0);
    	
    	StoreBuilder refStorebuilder = ((RanchBuilder)refRanchObject).getStoreBuilder();
    	
    	// The store takes the cow's 12x12 grid only when it has no size yet, so an existing size
    	// is kept. This runs before the input lookup.
    	if(refStorebuilder.getSize() == null)
    		refStorebuilder.setSize(refUIObject.gridSize);
    	
    	refUIObject.inputs[0].inputId = refStorebuilder.getInputByName("inputbox").inputId;
    	
    	
    	refUIObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(refUIObject.gridPosition.x,refUIObject.gridPosition.y)));
    	
    	
    	refUIObject.addSprite("cow_bar_1.png", CGPoint.ccp(17.1f, totalHeight - 33.0f),0,true);   
    	// Subtracting 0 places this bar at the top edge, y 211.
    	refUIObject.addSprite("cow_bar_2.png", CGPoint.ccp(120.0f,totalHeight - 0),0,true);  
    	refUIObject.addSprite("cow-body.png", CGPoint.ccp(133f, totalHeight - 9.0f), 0, true);

    	//FACE ELEMENTS
    	
    	TRAnimatableSprite tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_COW_HEAD_KEY,"cow_normal_face.png", CGPoint.ccp(203.6f, totalHeight - 26.0f), 2, true, true);
		
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_COW_SKEY_HEAD_TURN, new String[] {"cow_turn_head_1.png","cow_turn_head_3.png","cow_turn_head_5.png","cow_turn_head_7.png"}, true);
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_COW_SKEY_HEAD_EYE_BLINKING, new String[] {"cow_eye_blink_1.png","cow_eye_blink_3.png","cow_eye_blink_5.png","cow_eye_blink_7.png","cow_eye_blink_9.png","cow_eye_blink_11.png",
																																		"cow_eye_blink_12.png","cow_eye_blink_11.png",
																																		"cow_eye_blink_12.png"}, true);
		
		
		tempAnimation.setTag(5);
		tempAnimation.setDefaults(-1,0.1f,0.05f,0);
		
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_INPUT_ANIMATION, new String[] {"cow_eat_1.png","cow_eat_2.png","cow_eat_3.png"});
		
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_COW_SKEY_HEAD_FACE, new String[] {"cow_face_1.png","cow_face_2.png","cow_face_3.png"});
		
		//MOOH IS THE SAME THING ACCROSS ALL ANIMALS
		
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMAL_HEAD_SKEY_MOOH, new String[] {"cow_mooh_1.png","cow_mooh_3.png","cow_mooh_5.png","cow_mooh_7.png",
														"cow_mooh_9.png"});
		tempAnimation.addSoundWithSubKey(TRAnimationKey.TRUI_ANIMAL_HEAD_SKEY_MOOH, R.raw.baa);
		
       tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_IDLE_SKEY, new String[] {"cow_sleep_10.png","cow_sleep_11.png","cow_sleep_12.png","cow_sleep_13.png"}, false);


		
	

    	 //TAIL
		
		tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_COW_TAIL_KEY,"1.png", CGPoint.ccp(124.4f, totalHeight - 12.0f + 14), 1, true,true);
		
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"1.png","3.png","5.png","7.png","9.png","10.png","12.png","14.png","16.png"}, true);
        
    	
    	tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_COW_BACK_LEG_KEY,"cow_back_leg_1.png", CGPoint.ccp(139.0f, totalHeight - 80.0f), -1, true,true);
    	
    	tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"cow_back_leg_1.png"});
    	
    	tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_COW_FRONT_RIGHT_LEG_KEY,"cow_front_right_leg_1.png", CGPoint.ccp(214.0f, totalHeight -  90.7f), -1, true,true);
    	
    	tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"cow_front_right_leg_1.png"});
    	
       tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_COW_FRONT_LEFT_LEG_KEY,"cow_front_left_leg_1.png", CGPoint.ccp(193.9f, totalHeight -  102.7f), -1, true,true);
    	
    	tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"cow_front_left_leg_1.png","cow_front_left_leg_2.png","cow_front_left_leg_3.png","cow_front_left_leg_4.png","cow_front_left_leg_7.png",
    																											"cow_front_left_leg_8.png"}, true);
    	
       refUIObject.addSprite("cow_eating_box_0.png", CGPoint.ccp(205.0f,totalHeight - 104.0f),0,true); 

    	// Input slots are ordered right to left and downward, from x 246.5 to 212.4.
    	tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"1.png",CGPoint.ccp(246.5f,totalHeight - 100.5f),1,false,true);
		refUIObject.inputs[0].inputPlace[0] = tempAnimation;
		
		tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"1.png",CGPoint.ccp(230.0f,totalHeight - 110.0f),1,false,true);
		refUIObject.inputs[0].inputPlace[1] = tempAnimation;
		
		tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"1.png",CGPoint.ccp(212.4f,totalHeight - 119.0f),1,false,true);
		refUIObject.inputs[0].inputPlace[2] = tempAnimation;
    	
    	
		// Output slots are assigned in reverse, 2, 1 then 0, so index 0 is the spot at (123, 84)
		// and index 2 is at (54, 118).
		tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "13.png", CGPoint.ccp(54.0f, totalHeight - 93.0f), 1, false,true);
				
		
		// Falls back to "38.png" only on a null return, not on an exception.
		if(tempAnimation == null)
			tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "38.png", CGPoint.ccp(54.0f, totalHeight - 93.0f), 1, false,true);
		
		refUIObject.outputs[0].outputPlace[2] = tempAnimation;
		
		tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "13.png", CGPoint.ccp(88.0f, totalHeight - 111.0f), 1, false,true);
		
		if(tempAnimation == null)
			tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "38.png", CGPoint.ccp(88.0f, totalHeight - 111.0f), 1, false,true);

		refUIObject.outputs[0].outputPlace[1] = tempAnimation;
		
		tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "13.png", CGPoint.ccp(123.0f, totalHeight - 127.0f), 1, false,true);
		
		if(tempAnimation == null)
			tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "38.png", CGPoint.ccp(123.0f, totalHeight - 127.0f), 1, false,true);

		refUIObject.outputs[0].outputPlace[0] = tempAnimation;
		

    	
        // Hidden whenever stopped, like the sheep's clover.
        tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION,"CloverG1.png", CGPoint.ccp(200.5f, totalHeight - 97.5f), 1, false,false);
		
		tempAnimation.hideWhenStopped = true;
		tempAnimation.setDefaults(-1, 0.2f, 0.2f, 0);
		
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"CloverG1.png","CloverG2.png"});
	
		
    	return refUIObject;
    	
    	
    }
	
    
}
