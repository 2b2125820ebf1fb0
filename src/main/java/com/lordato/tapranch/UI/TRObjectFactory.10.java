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

public class TRObjectFactory {
  // Builds the ranch cafe UI object with its inputs, outputs, animated sprites and output selection button.
  public static TRUIObject createRanchCafeWithRanchObject(RanchObject ranchObject) {
    TRUIObject buildingNode = null;
    buildingNode = new TRUIObject(ranchObject);
    buildingNode.setPlayRandomAnimations(true);
    buildingNode.contentSize = CGSize.make(249,196);
    buildingNode.baseDirectory = "Makers";
    buildingNode.outputEnabled = true;
    buildingNode.inputEnabled = true;
    buildingNode.inputEnabled = true;
    buildingNode.outputEnabled = true;
    ((RanchBuilder)ranchObject).automaticInputSelection = false;
    buildingNode.inputCount = 4;
    buildingNode.outputCount = 1;
    buildingNode.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(buildingNode.getGridPosition().x,buildingNode.getGridPosition().y)));
    
    // Both arrays are sized from inputCount and outputCount, so those counts must be set before
    // this point.
    buildingNode.inputs = new TRInputStruct[buildingNode.inputCount];
    buildingNode.outputs = new TROutputStruct[buildingNode.outputCount];
    
    // Every input and output gets three place sprites, and indices 0 to 2 are all filled below.
    for(int inputLoop = 0;inputLoop < buildingNode.inputCount; inputLoop++) {
      buildingNode.inputs[inputLoop]  = new TRInputStruct();
      buildingNode.inputs[inputLoop].inputPlace = new CCSprite[3];
    }
    
    for(int outputLoop = 0;outputLoop < buildingNode.outputCount; outputLoop++) {
      buildingNode.outputs[outputLoop]  = new TROutputStruct();
      buildingNode.outputs[outputLoop].outputPlace = new CCSprite[3];
    }   
    
    // The output area spans grid points (1,0) to (12,4) inside the 12 by 8 grid set next.
    buildingNode.outputs[0].outputMaxPoint = TRPoint.tr_trp(12,4);
    buildingNode.outputs[0].outputMinPoint = TRPoint.tr_trp(1, 0);
    buildingNode.gridSize = TRSize.tr_trs(12,8);
    buildingNode.isTall = true;
    TRAnimatableSprite outputSprite;
    // Each y value is offset from 199 + 24, for example 199 + 24 - 105.8 = 117.2.
    outputSprite = buildingNode.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "78.png", CGPoint.ccp(225.5f,199.0f + 24.0f -105.8f), 4, false,true);
    // Places are filled from index 2 down to 0, and each index gets its own sprite.
    buildingNode.outputs[0].outputPlace[2] = outputSprite;
    outputSprite = buildingNode.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "78.png", CGPoint.ccp(186.000f,199.0f + 24.0f -123.7f), 4, false,true);
    buildingNode.outputs[0].outputPlace[1] = outputSprite;
    outputSprite = buildingNode.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "78.png", CGPoint.ccp(148.450f,199.0f+ 24.0f -140.150f),4, false,true);
    buildingNode.outputs[0].outputPlace[0] = outputSprite;
    buildingNode.addSprite("cafe.png", CGPoint.ccp(35.0f,199.0f + 24.0f), 2, true);  //Static base image
    
    StoreBuilder storeBuilder = ((RanchBuilder)ranchObject).getStoreBuilder();
    // The inputs array index follows the box name number, so inputbox1 is inputs[0] and so on.
    buildingNode.inputs[0].inputId = storeBuilder.getInputByName("inputbox1").inputId;
    buildingNode.inputs[1].inputId = storeBuilder.getInputByName("inputbox2").inputId;
    buildingNode.inputs[2].inputId = storeBuilder.getInputByName("inputbox3").inputId;
    buildingNode.inputs[3].inputId = storeBuilder.getInputByName("inputbox4").inputId;
    
     
    // The list keeps the same order as the inputs array.
    List<Integer> multiInput = new ArrayList<Integer>();
    multiInput.add(buildingNode.inputs[0].inputId);
    multiInput.add(buildingNode.inputs[1].inputId);
    multiInput.add(buildingNode.inputs[2].inputId);
    multiInput.add(buildingNode.inputs[3].inputId);
    ((RanchBuilder)ranchObject).combinedInputs  = multiInput;
    
    // The four input areas are stacked down the grid: rows 7 to 8, 5 to 7, 3 to 5 and 0 to 3.
    // Neighbouring areas share a boundary row.
    buildingNode.inputs[0].inputMaxPoint = TRPoint.tr_trp(4,8);
    buildingNode.inputs[0].inputMinPoint = TRPoint.tr_trp(0,7);
    
    TRAnimatableSprite inputSprite, animInputSprite;    
    inputSprite = buildingNode.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13.png", CGPoint.ccp(44.250f,199.0f+ 25.0f -139.150f), 4, false,true);
    buildingNode.inputs[0].inputPlace[0] = inputSprite;
    inputSprite = buildingNode.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13.png", CGPoint.ccp(44.600f,199.0f+ 24.0f -134.3f), 4, false,true);
    buildingNode.inputs[0].inputPlace[1] = inputSprite;
    inputSprite = buildingNode.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13.png", CGPoint.ccp(46.050f,199.0f+ 24.0f -129.0f), 4, false,true);
    buildingNode.inputs[0].inputPlace[2] = inputSprite;
        
    buildingNode.inputs[1].inputMaxPoint = TRPoint.tr_trp(4,7);
    buildingNode.inputs[1].inputMinPoint = TRPoint.tr_trp(0,5);
    inputSprite = buildingNode.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "991248.png", CGPoint.ccp(57.500f,199.0f+24.0f -143.750f), 4, false,true);
    buildingNode.inputs[1].inputPlace[0] = inputSprite;
    inputSprite = buildingNode.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "991248.png", CGPoint.ccp(60.000f,199.0f+24.0f -139.6f), 4, false,true);
    buildingNode.inputs[1].inputPlace[1] = inputSprite;
    inputSprite = buildingNode.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "991248.png", CGPoint.ccp(61.000f,199.0f+24.0f -135.2f), 4, false,true);
    buildingNode.inputs[1].inputPlace[2] = inputSprite;
    
    buildingNode.inputs[2].inputMaxPoint = TRPoint.tr_trp(4,5);
    buildingNode.inputs[2].inputMinPoint = TRPoint.tr_trp(0,3);
    inputSprite = buildingNode.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "46.png", CGPoint.ccp(73.250f,199.0f+24.0f -149.750f), 4, false,true);
    buildingNode.inputs[2].inputPlace[0] = inputSprite;
    inputSprite = buildingNode.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "46.png", CGPoint.ccp(75.150f,199.0f+24.0f -145.3f), 4, false,true);
    buildingNode.inputs[2].inputPlace[1] = inputSprite;
    inputSprite = buildingNode.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "46.png", CGPoint.ccp(76.500f,199.0f+24.0f -141.4f), 4, false,true);
    buildingNode.inputs[2].inputPlace[2] = inputSprite;
    
    buildingNode.inputs[3].inputMaxPoint = TRPoint.tr_trp(4,3);
    buildingNode.inputs[3].inputMinPoint = TRPoint.tr_trp(0,0);
    inputSprite = buildingNode.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "991188.png", CGPoint.ccp(88.750f,199.0f+24.0f -156.450f), 4, false,true);
    buildingNode.inputs[3].inputPlace[0] = inputSprite;
    inputSprite = buildingNode.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "991188.png", CGPoint.ccp(89.750f,199.0f+24.0f -151.5f), 4, false,true);
    buildingNode.inputs[3].inputPlace[1] = inputSprite;
    inputSprite = buildingNode.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "991188.png", CGPoint.ccp(90.2f,199.0f+24.0f -146.7f), 4, false,true);
    buildingNode.inputs[3].inputPlace[2] = inputSprite;
    
    animInputSprite = buildingNode.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "chef1.png", CGPoint.ccp(74.450f,199.0f+24.0f -117.750f), 3, false,false);
    // The chef and smoke sprites both use tag 5.
    animInputSprite.setTag(5);
    animInputSprite.setDefaults(0, 0.3f, 2, 1);
    animInputSprite.hideWhenStopped  = true;
    animInputSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"chef1.png", "chef2.png", "chef3.png", "chef4.png","chef5.png", "chef6.png", "chef7.png", "chef8.png" });
    
    animInputSprite  = buildingNode.addAnimatableSprite(TRAnimationKey.TRUI_RANCH_CAFE_SMOKE, "1.png", CGPoint.ccp(225.000f,199.0f+89.0f), 0, false,false);
    animInputSprite.setTag(5);
    animInputSprite.hideWhenStopped  = true;
    animInputSprite.setDefaults(-1, 0.2f,0.03f, 0);
    animInputSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"1.png", "2.png", "3.png", "4.png" });
    
    // Only input 0 gets an idle glow. Inputs 1 to 3 are set to null, so any code that reads
    // idleAnimation must handle null.
    animInputSprite  = buildingNode.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "input-glow1.png", CGPoint.ccp(35.000f,199.0f+ 24.0f -133.200f), 3, false,false);
    animInputSprite.hideWhenStopped  = true;
    buildingNode.inputs[0].idleAnimation = animInputSprite;
    
    buildingNode.inputs[1].idleAnimation = null;
    buildingNode.inputs[2].idleAnimation = null;
    buildingNode.inputs[3].idleAnimation = null;
    
    // This still configures the glow stored in inputs[0], because it is the same object.
    animInputSprite.setDefaults(-1, 0.2f,0.2f, 0);
    animInputSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"input-glow1.png", "input-glow2.png"});
    
    animInputSprite = buildingNode.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION, "localglow1.png", CGPoint.ccp(123.000f,199.0f+ 22.0f -59.000f), 8, false,false);
    animInputSprite.hideWhenStopped  = true;
    animInputSprite.setDefaults(-1, 0.2f,0.2f, 0);
    animInputSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"localglow1.png", "localglow2.png"});
    // Button showing the small icon of the current output; tapping it selects the output.
    String currentOutputName = 
      ((RanchBuilder)ranchObject).currentOutput().getOutputBarnItem().getName();
    
    // The icon name comes from the current output item, so an item named abc gives
    // abc_smallicon.png.
    String outputImageName =  "" + currentOutputName + "_smallicon.png";
    // Both images are transparent, so the tappable area is invisible and only the child icon
    // shows. The callback is named by a string, so the method on buildingNode must keep that name.
    CCMenuItem smallOutputborder = CCMenuItemImage.item("transparent.png", "transparent.png", buildingNode, "callbackSelectOutput");
    CCSprite smallOutputImage = new CCSprite(outputImageName);
    // With anchor (0,0), the position (8,7) places the icon's lower-left corner inside the border
    // item.
    smallOutputImage.setAnchorPoint(CGPoint.ccp(0,0));
    smallOutputImage.setPosition(CGPoint.ccp(8,7));
    // Tag 15 is used for the icon, the menu item and the menu.
    smallOutputborder.addChild(smallOutputImage, 7, 15);
    smallOutputborder.setTag(15);
    CCMenu menu = CCMenu.menu(smallOutputborder);
    // The y value is 199 - 59 = 140.
    menu.setPosition(CGPoint.ccp(137.000f,199.0f - 59.0f));
    buildingNode.addChild(menu,7,15);
    
    return buildingNode;
  }
}
