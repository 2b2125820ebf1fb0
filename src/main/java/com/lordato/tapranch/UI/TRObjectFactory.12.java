package com.lordato.tapranch.UI;

import com.lordato.tapranch.UI.Animations.TRAnimatableSprite;
import com.lordato.tapranch.UI.InAppUI.TROutputSelectionWindow;
import com.lordato.tapranch.UI.uiobjects.TRBeeHive;
import com.lordato.tapranch.UI.uiobjects.TRUIObject;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.model.ranch.RanchBuilder;
import com.lordato.tapranch.backend.model.ranch.RanchObject;
import com.lordato.tapranch.backend.model.store.StoreBuilder;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.global.TRAnimationKey;
import com.lordato.tapranch.global.TRInputStruct;
import com.lordato.tapranch.global.TROutputStruct;
import com.lordato.tapranch.global.TRPoint;
import com.lordato.tapranch.global.TRSize;
import com.lordato.tapranch.global.TRToolType;
import java.util.List;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Static builders that lay out ranch objects as TRUIObject instances, with sprites positioned
 * relative to a fixed content height.
 */
public class TRObjectFactory {

    /**
     * This method re creates the chocolate maker with the passed ranch object.
     * It sets all the default properties and the
     * animatable sprites for it.
     * @param ranchObject this is an instance of Ranch Object. In this case must be of Chocolate Maker Type.
     * @return This is the chocolate maker object that is created and returned after initializing it.
     */
    static public TRUIObject createChocolateMakerWithRanchObject(RanchObject ranchObject) {
        float totalHeight = 172;
        TRUIObject uiObject = new TRUIObject(ranchObject);

        uiObject.setPlayRandomAnimations(true);
        uiObject.contentSize = CGSize.make(316, totalHeight);
        uiObject.baseDirectory = "Makers";

        // Setup Inputs, outputs and grid
        uiObject.outputEnabled = true;
        uiObject.inputEnabled = true;
        uiObject.inputEnabled = true;
        uiObject.outputEnabled = true;

        uiObject.inputCount = 3;
        uiObject.outputCount = 1;

        uiObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(uiObject.getGridPosition().x, uiObject.getGridPosition().y)));

        // Every input and output gets a three-sprite place array; indices 0 to 2 are filled below.
        uiObject.inputs = new TRInputStruct[uiObject.inputCount];
        uiObject.outputs = new TROutputStruct[uiObject.outputCount];
        int i = 0;
        while (i < uiObject.inputCount) {
            uiObject.inputs[i] = new TRInputStruct();
            uiObject.inputs[i].inputPlace = new CCSprite[3];
            i++;
        }
        i = 0;
        while (i < uiObject.outputCount) {
            uiObject.outputs[i] = new TROutputStruct();
            uiObject.outputs[i].outputPlace = new CCSprite[3];
            i++;
        }

        // Max and min points are corners of regions inside the 8 x 12 grid. The output covers
        // (4,0)-(8,4) and the inputs cover (0,4)-(3,8), (0,8)-(3,12) and (0,0)-(4,4).
        uiObject.outputs[0].outputMaxPoint = TRPoint.tr_trp(8, 4);
        uiObject.outputs[0].outputMinPoint = TRPoint.tr_trp(4, 0);
        uiObject.gridSize = TRSize.tr_trs(8, 12);

        // Y values are written as totalHeight minus a top offset plus 147.7; here 172 - 239.9 +
        // 147.7 = 79.8. Changing totalHeight moves every sprite built this way.
        TRAnimatableSprite sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "79.png", CGPoint.ccp(194.8f, totalHeight - 239.9f + 147.7f), 2, false, true);
        uiObject.outputs[0].outputPlace[0] = sprite;
        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "79.png", CGPoint.ccp(204.7f, totalHeight - 234.9f + 147.7f), 2, false, true);
        uiObject.outputs[0].outputPlace[1] = sprite;
        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "79.png", CGPoint.ccp(215.8f, totalHeight - 229.8f + 147.7f), 2, false, true);
        uiObject.outputs[0].outputPlace[2] = sprite;


        // The ranch object must be a RanchBuilder, or this cast throws ClassCastException. The
        // same cast is repeated further down.
        StoreBuilder sb = ((RanchBuilder) ranchObject).getStoreBuilder();
        uiObject.inputs[0].inputMaxPoint = TRPoint.tr_trp(3, 8);
        uiObject.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 4);

        // Each name is looked up and its inputId read directly, so every one of the three names
        // must resolve to an input in the store builder.
        uiObject.inputs[0].inputId = sb.getInputByName("cocoabox").inputId; // cocoa box
        uiObject.inputs[1].inputId = sb.getInputByName("sugarbox").inputId;  // sugar box
        uiObject.inputs[2].inputId = sb.getInputByName("milkbox").inputId; // milk box

        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1188.png", CGPoint.ccp(65.59999f, totalHeight - 234.8f + 147.7f), 2, false, true);
        uiObject.inputs[0].inputPlace[0] = sprite;

        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1188.png", CGPoint.ccp(65.59999f, totalHeight - 225f + 147.7f), 2, false, true);
        uiObject.inputs[0].inputPlace[1] = sprite;

        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1188.png", CGPoint.ccp(65.59999f, totalHeight - 214.5f + 147.7f), 2, false, true);
        uiObject.inputs[0].inputPlace[2] = sprite;

        uiObject.inputs[1].inputMaxPoint = TRPoint.tr_trp(3, 12);
        uiObject.inputs[1].inputMinPoint = TRPoint.tr_trp(0, 8);

        // Slots are filled in reverse. Slot 0 sits lowest (y 116.7, z 2) and slot 2 highest (y
        // 134.7, z 4), so each later box draws over the one below it.
        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1248.png", CGPoint.ccp(5.899994f, totalHeight - 185f + 147.7f), 4, false, true);
        uiObject.inputs[1].inputPlace[2] = sprite;
        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1248.png", CGPoint.ccp(5.899994f, totalHeight - 194f + 147.7f), 3, false, true);
        uiObject.inputs[1].inputPlace[1] = sprite;
        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1248.png", CGPoint.ccp(5.899994f, totalHeight - 203f + 147.7f), 2, false, true);
        uiObject.inputs[1].inputPlace[0] = sprite;


        uiObject.inputs[2].inputMaxPoint = TRPoint.tr_trp(4, 4);
        uiObject.inputs[2].inputMinPoint = TRPoint.tr_trp(0, 0);

        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13.png", CGPoint.ccp(140.5f, totalHeight - 258.6f + 147.7f), 3, false, true);
        uiObject.inputs[2].inputPlace[0] = sprite;
        // Each milk slot uses its own image, and imageSubPath 0, 1 and 2 matches the file
        // suffixes.
        sprite.imageSubPath = 0;

        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13_1.png", CGPoint.ccp(139.4f, totalHeight - 255.4f + 147.7f), 3, false, true);
        uiObject.inputs[2].inputPlace[1] = sprite;
        sprite.imageSubPath = 1;

        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13_2.png", CGPoint.ccp(138f, totalHeight - 247.6f + 147.7f), 3, false, true);
        uiObject.inputs[2].inputPlace[2] = sprite;
        sprite.imageSubPath = 2;

        CGPoint point = CGPoint.ccp(-32f, totalHeight - 6);
        uiObject.addSprite("base.png", point, 1, true);

        point = CGPoint.ccp(54f, totalHeight - 94.8f + 147.7f);
        uiObject.addSprite("top.png", point, 1, true);

        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "anim0.png", CGPoint.ccp(53f, totalHeight - 151.8f + 147.7f), 0, true, true);
        sprite.setTag(5);
        sprite.setDefaults(-1, 0.04f, 0.06f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"anim1.png", "anim2.png", "anim3.png"});

        // Smoke coming out of it..
        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_CHOCOLATE_MAKER_SMOKE, "1.png", CGPoint.ccp(96, 299), 0, false, false);
        // The smoke sprite created above is placed at a fixed (96, 299) that does not depend on
        // totalHeight. It starts invisible and hides again whenever it stops.
        sprite.setTag(5);
        sprite.hideWhenStopped = true;
        sprite.setDefaults(-1, 0.2f, 0.03f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"1.png", "2.png", "3.png", "4.png"});

        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_CHOCOLATE_MAKER_PIPE, "pipe1.png", CGPoint.ccp(84.8f, totalHeight - 81.9f + 147.7f), 1, true, true);
        sprite.setTag(5);
        sprite.setDefaults(-1, 0.05f, 0.3f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"pipe1.png", "pipe2.png"});

        // Idle glows start invisible and hide when stopped. Each one is bound to its input's
        // idleAnimation; inputs 0, 2 and 1 are set in that order.
        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "glow1.png", CGPoint.ccp(49.899994f, totalHeight - 235.7f + 147.7f), 1, false, false);
        sprite.hideWhenStopped = true;
        uiObject.inputs[0].idleAnimation = sprite;
        sprite.setDefaults(-1, 0.2f, 0.2f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"glow1.png", "glow2.png"});

        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "m1.png", CGPoint.ccp(135.8f, totalHeight - 246.2f + 147.7f), 1, false, false);
        sprite.hideWhenStopped = true;
        uiObject.inputs[2].idleAnimation = sprite;
        sprite.setDefaults(-1, 0.2f, 0.2f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"m1.png", "m2.png"});

        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "glow1.png", CGPoint.ccp(-9f, totalHeight - 204.8f + 147.7f), 1, false, false);
        sprite.hideWhenStopped = true;
        uiObject.inputs[1].idleAnimation = sprite;
        sprite.setDefaults(-1, 0.2f, 0.2f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"glow1.png", "glow2.png"});


        ((RanchBuilder) ranchObject).automaticInputSelection = false;
        point = CGPoint.ccp(167.6f, totalHeight + 20);
        uiObject.addSprite("bubble-out-put.png", point, -10, true);

        sprite = uiObject.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION, "localglow1.png", CGPoint.ccp(167.1f, 22 + (totalHeight - 0.29f)), 8, false, false);

        sprite.hideWhenStopped = true;
        sprite.setDefaults(-1, 0.2f, 0.2f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"localglow1.png", "localglow2.png"});

        // The icon name is built once from the current output's item name, so an item named "x"
        // loads "x_smallicon.png".
        String outputSmallIcon = ((RanchBuilder) ranchObject).currentOutput().getOutputBarnItem().getName() + "_smallicon.png";
        // cocos2d calls the named selector on the target, which is uiObject. The user data lets
        // the callback reach the object from the sender.
        CCMenuItem button = CCMenuItemImage.item("transparent.png", "transparent.png", uiObject, "callbackSelectOutput");
        button.setUserData(uiObject);

        CCSprite sprite1 = new CCSprite(outputSmallIcon);
        sprite1.setAnchorPoint(CGPoint.ccp(0, 0));
        sprite1.setPosition(CGPoint.ccp(8, 7));
        // The icon, the button and the menu all use tag 15. Any code finding them by tag depends
        // on this shared value.
        button.addChild(sprite1, 7, 15);
        button.setTag(15);

        CCMenu menu = CCMenu.menu(button);
        menu.setPosition(CGPoint.ccp(182.1f, (totalHeight - 0.29f)));

        uiObject.addChild(menu, 7, 15);

        return uiObject;
    }

    /**
     * Builds the bee hive tree with output only. The inputs array is never created here, so
     * nothing should index it for this object.
     */
    static public TRUIObject createBeeHiveTreeWithRanchObject(RanchObject ranchObject) {
        int totalHeight = 221;
        TRUIObject object = new TRUIObject(ranchObject);

        object.gridSize = TRSize.tr_trs(4, 6);
        object.contentSize = CGSize.make(150, totalHeight);
        object.baseDirectory = "Animals";

        // Setup Inputs, outputs and grid
        object.inputEnabled = false;
        object.outputEnabled = true;
        object.outputCount = 1;
        object.outputs = new TROutputStruct[object.outputCount];
        for (int i = 0; i < object.outputCount; i++) {
            object.outputs[i] = new TROutputStruct();
            object.outputs[i].outputPlace = new CCSprite[3];
        }

        object.outputs[0].outputMaxPoint = TRPoint.tr_trp(4, 3);
        object.outputs[0].outputMinPoint = TRPoint.tr_trp(0, 0);

        object.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(object.gridPosition.x, object.gridPosition.y)));

        object.setTall(true);
        float p = 10;
        CGPoint point = CGPoint.ccp(p, object.contentSize.height);

        object.addSprite("hive.png", point, 0, true);

        // Output slots are filled 2, 1, 0; slot 0 ends up lowest and leftmost at (74, 39), and
        // slot 2 at (107, 55).
        TRAnimatableSprite sprite = object.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "16.png", CGPoint.ccp(107, totalHeight - 166), 1, false, true);
        object.outputs[0].outputPlace[2] = sprite;

        sprite = object.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "16.png", CGPoint.ccp(91, totalHeight - 174), 1, false, true);
        object.outputs[0].outputPlace[1] = sprite;

        sprite = object.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "16.png", CGPoint.ccp(74, totalHeight - 182), 1, false, true);
        object.outputs[0].outputPlace[0] = sprite;

        TRBeeHive beeHive = new TRBeeHive(object);
        // With a height of 221 the hive entrance sits at (64, 66) and the outside point at (34,
        // 54).
        beeHive.hiveInsidePoint = CGPoint.ccp(64, totalHeight - 155);
        beeHive.hiveOutsidePoint = CGPoint.ccp(34, totalHeight - 167);
        object.addChild(beeHive);
        object.associatedUIObject = beeHive;
        return object;

    }

    /**
     * The output selection window opens only when the current user is not a neighbour and the
     * multi tool is active. Any other tap is ignored.
     */
    public void callbackSelectOutput(Object sender) {
        if (!GameState.sharedState().getCurrentUser().getIsNeighbor()) {
            if (TRUserLayer.sharedUserLayer().getCurrentToolType() == TRToolType.TR_MULTI_TOOL) {
                TROutputSelectionWindow window = new TROutputSelectionWindow(sender);
                window.show();
            }
        }

    }

    /**
     * This method sets all the animation attributes to the TRUI Object.
     * The contents for the UI Object include the static backgrounds and
     * animations.
     * @param uiObject This is the UI Object on which the animation attributes need to be added.
     * @param spriteSheet The animation attributes and the images. All the content
     *                    is fetched from the passed SpriteSheet object.
     */
    public static void setUIObjectAnimationAttributes(TRUIObject uiObject, TRSpriteSheet spriteSheet) {
        // A null sheet leaves the object untouched, including its content size.
        if (spriteSheet == null)
            return;

        // The total height, We need this to set the sprite's position from top.
        float totalHeight = spriteSheet.getContentHeight();
        // Set the size of the UI Object - Content size.
        CGSize contentSize = CGSize.make(spriteSheet.getContentWidth(), totalHeight);
        uiObject.contentSize = contentSize;

        List<TRSpriteSheetStaticFrame> spriteSheetStaticFrames = spriteSheet.getSpriteSheetStaticFrames();
        if (spriteSheetStaticFrames != null) {
            for (int i = 0; i < spriteSheetStaticFrames.size(); i++) {
                // Get the static Frames.
                TRSpriteSheetStaticFrame spriteSheetStaticFrame = spriteSheetStaticFrames.get(i);
                // Add the sprite.
                CGPoint point = CGPoint.ccp(spriteSheetStaticFrame.getOffsetX(), totalHeight - spriteSheetStaticFrame.getOffsetY());
                uiObject.addSprite(spriteSheetStaticFrame.getFileName(), point, spriteSheetStaticFrame.getzIndex(), spriteSheetStaticFrame.isVisible());
            }
        }

        // Create the animations
        List<TRSpriteSheetFrame> spriteSheetFrames = spriteSheet.getSpriteSheetFrames();
        if (spriteSheetFrames != null) {
            for (int j = 0; j < spriteSheetFrames.size(); j++) {
                TRSpriteSheetFrame spriteSheetFrame = spriteSheetFrames.get(j);
                // Get the images associated with these.
                List<String> images = spriteSheetFrame.getImages();

                if (images != null) {
                    // A frame with an empty or null image list creates no sprite. Otherwise the
                    // first image is the initial frame and the full list becomes the animation.
                    if (images.size() > 0) {
                        // Animated frames add yOffset to totalHeight instead of subtracting it, so
                        // the same height 200 and offset 30 gives y 230. The sign convention
                        // differs from the static frames.
                        float xOffset = spriteSheetFrame.getOffsetX();
                        float yOffset = spriteSheetFrame.getOffsetY();

                        // Integer.parseInt throws NumberFormatException on a key that is not a
                        // plain integer, which ends the whole loop; sprites from earlier frames
                        // stay added to the object.
                        TRAnimationKey animationKey = TRAnimationKey.getAnimationKey(Integer.parseInt(spriteSheetFrame.getKey()));

                        // Set the point for the animatable sprite.
                        CGPoint point = CGPoint.ccp(xOffset, totalHeight + yOffset);

                        TRAnimatableSprite animatableSprite = uiObject.addAnimatableSprite(animationKey, images.get(0), point, spriteSheetFrame.getzIndex(), spriteSheetFrame.isVisible(), spriteSheetFrame.isReversible());

                        // Set the default attributes to the sprite.
                        animatableSprite.setDefaults(spriteSheetFrame.getDefaultKey(), spriteSheetFrame.getInterval(), spriteSheetFrame.getDelay(), spriteSheetFrame.getWait());

                        // Get the sub key and add it to the animated sprite.
                        animatableSprite.addAnimationWithSubKey(Integer.parseInt(spriteSheetFrame.getSubKey()), images.toArray(new String[]{}));

                        // By default play the animation with the sub key set.
                        animatableSprite.playAnimationWithSubKey(Integer.parseInt(spriteSheetFrame.getSubKey()));
                    }
                }
            }
        }

    }

}
