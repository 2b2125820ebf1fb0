/*
 * Turns ranch model objects into drawable TRUIObject nodes for the ranch scene. createTRUIObjectOf
 * first remaps a store building to the garden or greenhouse type from its growth percentage, asks
 * the current user's ranch to create the model object, and hands it to
 * createTRUIObjectWithRanchObject. That method picks one builder by object type, and for animals
 * and makers also by store id, or for greenhouses by building size. Each builder sets the content
 * size, base image directory and layer position, allocates input and output slots with their place
 * sprites, and adds static and animated sprites from fixed numbers. Decorations and generic
 * buildings instead read a data.plist sprite sheet, from the server directory or the bundled
 * assets, and apply it through setUIObjectAnimationAttributes, while most makers also get a menu
 * button whose callback opens the output selection window.
 */
package com.lordato.tapranch.UI;

import android.content.Context;
import com.seltalix.gapi.core.logger.Log;
import com.lordato.tapranch.R;
import com.lordato.tapranch.UI.Animations.TRAnimatableSprite;
import com.lordato.tapranch.UI.InAppUI.TROutputSelectionWindow;
import com.lordato.tapranch.UI.uiobjects.SkeletonUIObj.SkeletonStructObject;
import com.lordato.tapranch.UI.uiobjects.TRBeeHive;
import com.lordato.tapranch.UI.uiobjects.TRFertilizer;
import com.lordato.tapranch.UI.uiobjects.TRFlowerGarden;
import com.lordato.tapranch.UI.uiobjects.TRGreenHouse;
import com.lordato.tapranch.UI.uiobjects.TRUIObject;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.model.ranch.Ranch;
import com.lordato.tapranch.backend.model.ranch.RanchBuilder;
import com.lordato.tapranch.backend.model.ranch.RanchBuilding;
import com.lordato.tapranch.backend.model.ranch.RanchDecoration;
import com.lordato.tapranch.backend.model.ranch.RanchGreenhouse;
import com.lordato.tapranch.backend.model.ranch.RanchObject;
import com.lordato.tapranch.backend.model.store.StoreBuilder;
import com.lordato.tapranch.backend.model.store.StoreBuilding;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.global.TRAnimationKey;
import com.lordato.tapranch.global.TRInputStruct;
import com.lordato.tapranch.global.TROutputStruct;
import com.lordato.tapranch.global.TRPoint;
import com.lordato.tapranch.global.TRSize;
import com.lordato.tapranch.global.TRToolType;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

import static org.cocos2d.types.CGPoint.ccp;

/**
 * Builds the UI objects for ranch items and the greenhouse variants,
 * choosing the builder by object type and store id.
 * Every layout number is fixed. Sprite y values are
 * written as totalHeight minus a distance from the top, so changing a height moves every sprite
 * that uses it.
 */
public class TRObjectFactory {
    /**
     * Entry point for placing a new item: it decides the final object type, has the ranch create
     * the model object at the given point, and returns the node built from it. Only the building
     * type can be changed here; every other type is passed through unchanged.
     */
    public static TRUIObject createTRUIObjectOf(KRanchObjectType t,int id, TRPoint point){
        if(t==KRanchObjectType.kRanchObjectBuilding){
            // The cast requires the store manager to hand back a StoreBuilding for the building
            // type and this id; any other class throws ClassCastException before a model object
            // exists.
            StoreBuilding bItem = (StoreBuilding) (StoreManager.sharedManager().getVirtualItem(t, id));
            // A store item that is not found leaves the type as building, so the item is drawn by
            // createBuildingRanchObject with no growth handling.
            if(bItem!=null)
                if(bItem.getGrowthPercentage()!=0){
                    // A growth percentage of 0 keeps the plain building type. Exactly -1 selects
                    // the garden type; any other non-zero value, positive or negative, selects the
                    // greenhouse type.
                    if(bItem.getGrowthPercentage()==-1)
                        t=KRanchObjectType.kRanchObjectGarden;
                    else
                        t=KRanchObjectType.kRanchObjectGreenhouse;
                }//end if
        }//end if

        // The model object is created on the current user's ranch with the possibly remapped type.
        // The greenhouse branch of the dispatch casts the result to RanchGreenhouse, so the type
        // chosen above must agree with the class createRanchObject returns for it.
        Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
        RanchObject ranchObject = ranch.createRanchObject(t, id, point);
        // Because createTRUIObjectWithRanchObject is public and takes an existing model, a node
        // can also be built for a model object without creating a new one through this method.
        return  createTRUIObjectWithRanchObject(ranchObject);
    }
    /**
     * Chooses the builder from the model's type; animals and makers are further split by store id
     * and greenhouses by the store building's size. Every unmatched case, including
     * kRanchObjectNone and any type missing from the switch, leaves ui null, so callers have to
     * handle a null result.
     */
    public static TRUIObject createTRUIObjectWithRanchObject(RanchObject obj){
        TRUIObject ui=null;

        switch (obj.getType()){
            case kRanchObjectNone:
                break;
            case kRanchObjectBuilding:
                ui = TRObjectFactory.createBuildingRanchObject(obj);
                break;
            case kRanchObjectCrop:
                ui = createCrop(obj);

                break;
            case kRanchObjectTree:
                ui = createTree(obj);
                break;
            case kRanchObjectDecoration:
                ui = createDecorationRanchObject(obj);
                break;
            case kRanchObjectAnimal:
                // Animal store ids map onto a small set of builders: 2 and 6 share the sheep
                // layout, 1, 7 and 8 share the cow layout, 5 and 11 share the rabbit layout, and
                // 3, 4, 9 and 15 each have their own. Any id not listed here returns null.
                if(obj.getStoreId()==2)
                    ui = createSheepWithRanchObject(obj);
                else if(obj.getStoreId()==1){
                    ui = createCowWithRanchObject(obj);
                }
                else if(obj.getStoreId()==3){
                    ui = createBeeHiveWithRanchObject(obj);
                }
                else if(obj.getStoreId()==4){
                    ui = createBeeHiveTreeWithRanchObject(obj);
                }
                else if(obj.getStoreId()==5){
                    ui = createRabbitWithRanchObject(obj);
                }
                else if(obj.getStoreId()==6){
                    ui = createSheepWithRanchObject(obj);
                }
                else if(obj.getStoreId()==7){
                    ui = createCowWithRanchObject(obj);
                }
                else if(obj.getStoreId()==8){
                    ui = createCowWithRanchObject(obj);
                }
                else if(obj.getStoreId()==9){
                    ui = createChickenCoop3WithRanchObject(obj);
                }
                else if(obj.getStoreId()==11){
                    ui = createRabbitWithRanchObject(obj);
                }
                else if(obj.getStoreId()==15){
                    ui = createTurkeyWithRanchObject(obj);
                }
                break;
            case kRanchObjectFertilizer:
                ui = createFertilizerWithRanchObject(obj);
                break;
            case kRanchObjectGreenhouse:
                // Greenhouse layouts are picked by the store building's size, not by store id:
                // 8x8, 12x16, 12x20 and 16x24 each select one builder. A greenhouse of any other
                // size returns null, and a size of null would throw on the width read.
                TRSize size=((RanchGreenhouse)obj).getStoreBuilding().getSize();
                if(size.width==8&&size.height==8){
                    ui = createGreeHouse2x2WithRanchObject(obj);
                }else if(size.width==12&&size.height==16){
                    ui = createGreeHouse3x4WithRanchObject(obj);
                }else if(size.width==12&&size.height==20){
                    ui = createGreeHouse3x5WithRanchObject(obj);
                }else if(size.width==16&&size.height==24){
                    ui = createGreeHouse4x6WithRanchObject(obj);
                }//end if
                break;
            case kRanchObjectGarden:
                ui = createFlowerGardenWithRanchObject(obj);
                break;
            case kRanchObjectMaker:{
                // Upgraded makers reuse the base maker's builder with the base store id
                if(obj.getStoreId()==1){//cheese maker
                    ui = createCheeseMakerWithRanchObject(obj);
                }else if (obj.getStoreId()==2){
                    // The store id is swapped to the base maker's id only for the builder call and
                    // put back immediately after, so the model object keeps its upgraded id once
                    // the node exists. The same swap and restore pattern is used for every
                    // upgraded maker below; an exception inside the builder skips the restore
                    // line.
                    obj.setStoreId(1);
                    ui = createCheeseMakerWithRanchObject(obj);
                    obj.setStoreId(2);
                }else if (obj.getStoreId()==5){
                    ui = createWhoolFactoryWithRanchObject(obj);
                }else if (obj.getStoreId()==6){
                    obj.setStoreId(5);
                    ui = createWhoolFactoryWithRanchObject(obj);
                    obj.setStoreId(6);
                }else if (obj.getStoreId()==10){
                    ui = createVineFactoryWithRanchObject(obj);
                }else if (obj.getStoreId()==11){
                    obj.setStoreId(10);
                    ui = createVineFactoryWithRanchObject(obj);
                    obj.setStoreId(11);
                }else if (obj.getStoreId()==15){
                    ui = createKetchupFactoryWithRanchObject(obj);
                }else if (obj.getStoreId()==16){
                    obj.setStoreId(15);
                    ui = createKetchupFactoryWithRanchObject(obj);
                    obj.setStoreId(16);
                }else if (obj.getStoreId()==20){
                    ui = createDutchMillWithRanchObject(obj);
                }else if (obj.getStoreId()==21){
                    obj.setStoreId(20);
                    ui = createDutchMillWithRanchObject(obj);
                    obj.setStoreId(21);
                }else if (obj.getStoreId()==25){
                    ui = createBreadMakerWithRanchObject(obj);
                }else if (obj.getStoreId()==26){
                    obj.setStoreId(25);
                    ui = createBreadMakerWithRanchObject(obj);
                    obj.setStoreId(26);
                }else if (obj.getStoreId()==30){
                    ui = createPieMakerWithRanchObject(obj);
                }else if (obj.getStoreId()==31){
                    obj.setStoreId(30);
                    ui = createPieMakerWithRanchObject(obj);
                    obj.setStoreId(31);
                }else if (obj.getStoreId()==35){
                    ui = createPopcornMakerWithRanchObject(obj);
                }else if (obj.getStoreId()==36){
                    obj.setStoreId(35);
                    ui = createPopcornMakerWithRanchObject(obj);
                    obj.setStoreId(36);
                }else if (obj.getStoreId()==40){
                    ui = createSmoothieMakerWithRanchObject(obj);
                }else if (obj.getStoreId()==41){
                    obj.setStoreId(40);
                    ui = createSmoothieMakerWithRanchObject(obj);
                    obj.setStoreId(41);
                }else if (obj.getStoreId()==44){
                    ui = createSkeletonMakerWithRanchObject(obj);
                }else if (obj.getStoreId()==45){
                    obj.setStoreId(44);
                    ui = createSkeletonMakerWithRanchObject(obj);
                    obj.setStoreId(45);
                }else if (obj.getStoreId()==50){
                    ui = createRanchCafeWithRanchObject(obj);
                }else if (obj.getStoreId()==51){
                    obj.setStoreId(50);
                    ui = createRanchCafeWithRanchObject(obj);
                    obj.setStoreId(51);
                }else if (obj.getStoreId()==54){
                    ui = createChocolateMakerWithRanchObject(obj);
                }else if (obj.getStoreId()==55){
                    obj.setStoreId(54);
                    ui = createChocolateMakerWithRanchObject(obj);
                    obj.setStoreId(55);
                }else if (obj.getStoreId()!=991328){
                    obj.getStoreId();
                }
            }
            break;

            default:
                break;
        }//end switch

        return ui;
    }//end method





/*    Create Buildings*/
    public static TRUIObject createGreeHouse2x2WithRanchObject(RanchObject obj){
        // All four greenhouse builders share one pattern: a fixed content size, three sprites
        // whose points are shifted by the same adj offset, a TRGreenHouse child placed at adj, and
        // a uniform scale of 0.93 applied to the whole node at the end. Only the numbers differ
        // between them.
        float scale=0.93f;
        float h=183.1f;
        TRUIObject ui = new TRUIObject(obj);
        // The content height h is also the reference for the sprite y values below, so changing it
        // moves all three sprites by the same amount.
        ui.contentSize=CGSize.make(241.6f, h);
        ui.baseDirectory="Buildings";
        // Greenhouses take no inputs and give no outputs through slots, so no input or output
        // arrays are allocated here.
        ui.outputEnabled=false;
        ui.inputEnabled=false;

        // The layer position is converted from the node's grid position; the greenhouse builders,
        // like the others in this file, never set a grid size themselves.
        ui.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(ui.getGridPosition().x,ui.getGridPosition().y)));


        // The node is marked tall, as generic buildings, trees and several makers are.
        ui.isTall=true;
        // Each sprite point is a base point plus adj. For this layout the first sprite lands at
        // (2, 183.1) + (10, 4) = (12, 187.1) and 0.png at (0, 178.1) + (10, 4) = (10, 182.1).
        CGPoint adj= CGPoint.ccp(10,4);
        CGPoint p = CGPoint.ccp(2,h-0);
        p=CGPoint.ccpAdd(p, adj);
        // 1.png and 2.png are added with z-index -1 and 0.png with 1, so 0.png is drawn in front
        // of the other two; the last argument makes all three visible from the start.
        ui.addSprite("1.png",p,-1,true);
        p = CGPoint.ccp(123,h-5);
        p=CGPoint.ccpAdd(p, adj);
        ui.addSprite("2.png",p,-1,true);
        p = CGPoint.ccp(0,h-5);
        p=CGPoint.ccpAdd(p, adj);
        ui.addSprite("0.png",p,1,true);
        // The TRGreenHouse is added as a child at the same adj offset as the sprites and stored as
        // associatedUIObject, so it can be reached from the returned node.
        TRGreenHouse gh =  new TRGreenHouse(ui);
        gh.setPosition(adj);
        ui.addChild(gh);
        ui.associatedUIObject=gh;
        // Scaling is the last step, so the layout numbers above are written at full size and all
        // shrink together, children included.
        ui.setScale(scale);
        return ui;
    }//end method
    public static TRUIObject createGreeHouse3x4WithRanchObject(RanchObject obj){
        float scale=0.93f;
        float h=289f;
        TRUIObject ui = new TRUIObject(obj);
        // This layout is 470 wide and 289 high; its sprite y values sit above h rather than below
        // it.
        ui.contentSize=CGSize.make(470, h);
        ui.baseDirectory="Buildings";
        ui.outputEnabled=false;
        ui.inputEnabled=false;

        ui.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(ui.getGridPosition().x,ui.getGridPosition().y)));



        ui.isTall=true;
        CGPoint adj= CGPoint.ccp(20,5);
        // With h = 289 and adj (20, 5) the first sprite lands at (-6 + 20, 289 + 15 + 5) = (14,
        // 309), above the content height.
        CGPoint p = CGPoint.ccp(-6,h+15);
        p=CGPoint.ccpAdd(p, adj);
        ui.addSprite("1.png", p, -1, true);
        // 2.png lands at (194, 301) and 0.png below at (15, 299), so 0.png overlaps both back
        // sprites.
        p = CGPoint.ccp(174,h+7);
        p=CGPoint.ccpAdd(p, adj);
        ui.addSprite("2.png",p,-1,true);
        p = CGPoint.ccp(-5,h+5);
        p=CGPoint.ccpAdd(p, adj);
        ui.addSprite("0.png",p,1,true);
        TRGreenHouse  gh =  new TRGreenHouse (ui);
        gh.setPosition(adj);
        ui.addChild(gh);
        ui.associatedUIObject=gh;
        ui.setScale(scale);
        return ui;
    }//end method
    public static TRUIObject createGreeHouse3x5WithRanchObject(RanchObject obj){
        float scale=0.93f;
        float h=330.8f;
        TRUIObject ui = new TRUIObject(obj);
        // This layout is 475.9 wide and 330.8 high with the same adj as the 3x4 layout.
        ui.contentSize=CGSize.make(475.9f, h);
        ui.baseDirectory="Buildings";
        ui.outputEnabled=false;
        ui.inputEnabled=false;

        ui.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(ui.getGridPosition().x,ui.getGridPosition().y)));


        ui.isTall=true;
        CGPoint adj= CGPoint.ccp(20,5);
        // With h = 330.8 the first sprite lands at (-64 + 20, 330.8 + 16 + 5) = (-44, 351.8); the
        // negative x places it left of the node origin.
        CGPoint p = CGPoint.ccp(-64,h+16);
        p=CGPoint.ccpAdd(p, adj);
        ui.addSprite("1.png", p, -1, true);
        p = CGPoint.ccp(117,h+6);
        p=CGPoint.ccpAdd(p, adj);
        ui.addSprite("2.png",p,-1,true);
        p = CGPoint.ccp(-63,h+5);
        p=CGPoint.ccpAdd(p, adj);
        ui.addSprite("0.png",p,1,true);
        TRGreenHouse  gh =  new TRGreenHouse(ui);
        gh.setPosition(adj);
        ui.addChild(gh);
        ui.associatedUIObject=gh;
        ui.setScale(scale);
        return ui;
    }//end method
    public static TRUIObject createGreeHouse4x6WithRanchObject(RanchObject obj){
        float scale=0.93f;
        float h=418;
        TRUIObject ui = new TRUIObject(obj);
        // This layout is 594.6 wide and 418 high; its y offsets are subtracted from h, as in the
        // 2x2 layout.
        ui.contentSize=CGSize.make(594.6f, h);
        ui.baseDirectory="Buildings";
        ui.outputEnabled=false;
        ui.inputEnabled=false;

        ui.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(ui.getGridPosition().x,ui.getGridPosition().y)));


        ui.isTall=true;
        CGPoint adj= CGPoint.ccp(20,5);
        // With h = 418 the back sprite lands at (-70 + 20, 418 - 1 + 5) = (-50, 422), 2.png at
        // (198, 417) and 0.png at (-48, 416).
        CGPoint p = CGPoint.ccp(-70,h-1);
        p=CGPoint.ccpAdd(p, adj);
        ui.addSprite("1.png", p, -1, true);
        p = CGPoint.ccp(178,h-6);
        p=CGPoint.ccpAdd(p, adj);
        ui.addSprite("2.png",p,-1,true);
        p = CGPoint.ccp(-68,h-7);
        p=CGPoint.ccpAdd(p, adj);
        ui.addSprite("0.png",p,1,true);
        TRGreenHouse gh =  new TRGreenHouse(ui);
        gh.setPosition(adj);
        ui.addChild(gh);
        ui.associatedUIObject=gh;
        ui.setScale(scale);
        return ui;
    }//end method
    /**
     * A flower garden is drawn as a plain building; its TRFlowerGarden holds the crops and the
     * butterflies.
     */
    public static TRUIObject createFlowerGardenWithRanchObject(RanchObject obj){
        // The garden first goes through the full generic building path, sprite sheet lookup
        // included, before the TRFlowerGarden child is added on top.
        TRUIObject ui = createBuildingRanchObject(obj);
        TRFlowerGarden garden = new TRFlowerGarden(ui);
        // Adding the child and storing it as associatedUIObject follows the same pattern as the
        // greenhouse, bee hive and fertilizer builders.
        ui.addChild(garden);
        ui.associatedUIObject=garden;
        return ui;
    }//end method

    // Static factory methods that build the UI objects for ranch decorations, buildings, crops and trees,
    // and load their sprite sheets.


    public static TRUIObject createDecorationRanchObject(RanchObject ranchObj)
    {
        // Decorations follow the same steps as createBuildingRanchObject but read from the
        // Decorations directories and are not marked tall: a size from the grid footprint, then a
        // data.plist sprite sheet from the server directory or the bundled assets, then either the
        // sheet's sprites or a single 0.png.
        try {
            TRUIObject obj = new TRUIObject(ranchObj);
            // A RanchObject that is not a RanchDecoration fails here and reaches the caller
            // through the catch below, like any other failure in this method.
            RanchDecoration decoObj = (RanchDecoration) ranchObj;
            CGPoint offsetPosition = decoObj.offsetPosition();
            // The footprint is reduced to one number, width + height - 1, and the integer step (n
            // - 1)/2 + 1 scales both content dimensions. For a 4x4 footprint n is 7, the step is
            // 4, width is 4 * 30.75 = 123 and height is 4 * 15.75 = 63 minus the offset's y. For
            // 3x2, n is 4 and (4 - 1)/2 truncates to 1, so the step is 2.
            int gridSizeI = obj.getGridSize().width + obj.getGridSize().height - 1;
            float temp = 0.0f;
            temp = (float)( ( (gridSizeI - 1)/2 + 1) * 30.75);
            float m_width = temp;
            temp = (float) ((((gridSizeI - 1)/2 + 1) * 15.75));
            // Subtracting offsetPosition.y lowers the content height, and with it the y of the
            // fallback 0.png, by the offset's y.
            float m_height = (temp - offsetPosition.y);
            // When a sprite sheet loads, setUIObjectAnimationAttributes replaces this content size
            // with the sheet's own width and height, so the computed size only survives on the
            // fallback path.
            obj.setContentSize(CGSize.make(m_width, m_height));
            obj.setBaseDirectory("Decorations");
            obj.setInputEnabled(false);
            obj.setOutputEnabled(false);
            // The layer position is set from the grid position before any sprite is added; sprite
            // points below are relative to the node.
            obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x, obj.getGridPosition().y)));

            TRSpriteSheetParser parser = TRSpriteSheetParser.getInstance();
            Context context = CCDirector.theApp;

            TRSpriteSheet spriteSheet = null;
            // Both lookups read a file named data.plist; only the directory differs between the
            // server and bundled cases.
            String fileName = "data.plist";
            InputStream is = null;
            // getVirtualItem() is dereferenced directly, so every model object reaching this
            // method needs a store item attached.
            boolean serverItem = ranchObj.getVirtualItem().isServerItem();

            // Server items are looked up first on the file system, in the directory from
            // Settings.getServerObjectDirectory for this store id, not in the APK assets.
            if(serverItem) {
                int itemId = ranchObj.getStoreId();
                String baseDir = "Decorations";
                String directory = Settings.getServerObjectDirectory(itemId, baseDir);
                String filePath = directory + fileName;
                try {
                    File file = new File(filePath);
                    // A missing file is not an error: the sheet stays null and the bundled assets
                    // are tried next.
                    if(file.exists()) {
                        is = new FileInputStream(file);
                        spriteSheet = parser.parse(is, ranchObj.getName());
                    }
                } catch (IOException e) {
                    // An IOException from opening or parsing is logged and leaves the sheet null,
                    // which also sends the code to the bundled assets.
                    Log.e(TRObjectFactory.class.getName(), e);
                } finally {
                    if(is != null) {
                        try {
                            // The stream is closed in finally whether parsing succeeded or threw.
                            // Resetting is to null matters: if opening the bundled asset below
                            // throws, is keeps its old value and the second finally would close
                            // this stream again.
                            is.close();
                            is = null;
                        } catch (IOException e) {
                            Log.e(TRObjectFactory.class.getName(), e);
                        }
                    }
                }
            }
            // Fall back to the bundled assets when the item is not from the server or its sheet could not be loaded
            if(!serverItem || (spriteSheet == null && serverItem)) {
                int itemId = ranchObj.getStoreId();

                if(ranchObj.getType() == KRanchObjectType.kRanchObjectFertilizer)
                    itemId = 1; // { Item Id 1 is for the Fertilizer }

                String baseDir = "Decorations";
                String directory = Settings.getObjectDirectory(itemId, baseDir);
                String filePath = directory + fileName;

                // The bundled path comes from Settings.getObjectDirectory with the store id, or id
                // 1 for fertilizers. A missing or unreadable asset is swallowed by the empty catch
                // and leaves the sheet null, which selects the single-image fallback.
                try {
                    is = context.getAssets().open(filePath);
                    spriteSheet = parser.parse(is, ranchObj.getName());
                } catch (IOException e) { }
                finally {
                    if(is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            Log.e(TRObjectFactory.class.getName(), e);
                        }
                    }
                }
            }

            // With a sheet, every sprite, animation and the content size come from it. Without one
            // the node shows only 0.png, placed at the offset's x and at the top of the computed
            // content height, at z-index 0 and visible.
            if(spriteSheet != null){
                setUIObjectAnimationAttributes(obj, spriteSheet);
            }
            else {
                obj.addSprite("0.png", CGPoint.ccp(offsetPosition.x, obj.getContentSize().getHeight()), 0, true);
            }

            return obj;
        } catch (Throwable thrown) {
            throw thrown;
        }
    }

    /**
     * Same steps as createDecorationRanchObject for RanchBuilding models: reads from the Buildings
     * directories, marks the node tall and reads the grid fields directly rather than through
     * getters. Plain store buildings reach it from the dispatch and gardens through
     * createFlowerGardenWithRanchObject.
     */
    public static TRUIObject createBuildingRanchObject(RanchObject ranchObj)
    {
        try {
            TRUIObject obj = new TRUIObject(ranchObj);
            obj.isTall = true;
            // A model that is not a RanchBuilding throws ClassCastException here, which the outer
            // catch passes on unchanged.
            RanchBuilding buildingObj = (RanchBuilding)ranchObj;
            CGPoint offsetPosition = buildingObj.offsetPosition();
            // Same footprint arithmetic as decorations: a 2x3 footprint gives n = 4, a step of 2,
            // a width of 2 * 30.75 = 61.5 and a height of 2 * 15.75 = 31.5 minus the offset's y.
            int gridSizeI = obj.gridSize.width + obj.gridSize.height - 1;
            float temp = (float)( ( (gridSizeI - 1)/2 + 1) * 30.75);
            float m_width = temp;
            temp = (float) ((((gridSizeI - 1)/2 + 1) * 15.75));
            float m_height = (temp - offsetPosition.y);
            obj.contentSize = CGSize.make(m_width, m_height);
            // Buildings are marked tall above and take no inputs or outputs; the directory name
            // here must match the one used for the sheet lookup below.
            obj.baseDirectory = "Buildings";
            obj.outputEnabled = false;
            obj.inputEnabled = false;
            obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.gridPosition.x, obj.gridPosition.y)));

            TRSpriteSheetParser parser = TRSpriteSheetParser.getInstance();
            Context context = CCDirector.theApp;

            TRSpriteSheet spriteSheet = null;
            String fileName = "data.plist";
            InputStream is = null;
            // As with decorations, the store item must be present because isServerItem is called
            // on it directly.
            boolean serverItem = ranchObj.getVirtualItem().isServerItem();

            if(serverItem) {
                int itemId = ranchObj.getStoreId();
                String baseDir = "Buildings";
                String directory = Settings.getServerObjectDirectory(itemId, baseDir);
                String filePath = directory + fileName;
                // A file that does not exist in the server directory leaves the sheet null without
                // logging anything.
                try {
                    File file = new File(filePath);
                    if(file.exists()) {
                        is = new FileInputStream(file);
                        spriteSheet = parser.parse(is, ranchObj.getName());
                    }
                } catch (IOException e) {
                    // An IOException while opening or parsing the server file is logged, and the
                    // bundled assets are tried next.
                    Log.e(TRObjectFactory.class.getName(), e);
                } finally {
                    if(is != null) {
                        try {
                            // As in the decoration path, nulling is after the close stops the
                            // fallback's finally from closing this stream a second time if the
                            // asset open fails.
                            is.close();
                            is = null;
                        } catch (IOException e) {
                            Log.e(TRObjectFactory.class.getName(), e);
                        }
                    }
                }
            }
            // Fall back to the bundled assets when the item is not from the server or its sheet could not be loaded
            if(!serverItem || (spriteSheet == null && serverItem)) {
                int itemId = ranchObj.getStoreId();

                // Reading the type field directly gives the same check as getType in the
                // decoration path; fertilizers look up bundled item 1.
                if(ranchObj.type == KRanchObjectType.kRanchObjectFertilizer)
                    itemId = 1; // { Item Id 1 is for the Fertilizer }

                String baseDir = "Buildings";
                String directory = Settings.getObjectDirectory(itemId, baseDir);
                String filePath = directory + fileName;

                // The asset open and parse share one try; any IOException from either is ignored
                // and leaves the sheet null.
                try {
                    is = context.getAssets().open(filePath);
                    spriteSheet = parser.parse(is, ranchObj.getName());
                } catch (IOException e) { }
                finally {
                    if(is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            Log.e(TRObjectFactory.class.getName(), e);
                        }
                    }
                }
            }

            // On the sheet path the footprint size computed above is replaced inside
            // setUIObjectAnimationAttributes; only the fallback 0.png uses the computed height.
            if(spriteSheet != null){
                setUIObjectAnimationAttributes(obj, spriteSheet);
            }
            else
                obj.addSprite("0.png", CGPoint.ccp(offsetPosition.x, obj.contentSize.height), 0, true);

            return obj;
        } catch (Throwable thrown) {
            throw thrown;
        }
    }

    /**
     * Crops use a fixed 120 x 60 node and one animatable sprite whose seven frames, 0.png to
     * 6.png, are registered under the no-animation key; no sprite sheet is read and no grid size
     * is set.
     */
    public static TRUIObject createCrop(RanchObject obj)
    {
        TRUIObject uiObj = new TRUIObject(obj);
        uiObj.setContentSize(CGSize.make(120, 60));
        uiObj.setBaseDirectory("Crops");
        uiObj.setInputEnabled(false);
        uiObj.setOutputEnabled(false);
        uiObj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(uiObj.getGridPosition().x, uiObj.getGridPosition().y)));
        // The sprite starts on 1.png at (8.5, 57.5), 2.5 below the content top, with z-index -100,
        // the lowest index passed in this file. The last two arguments make it visible and not
        // reversible.
        TRAnimatableSprite animatableSprite = uiObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "1.png", CGPoint.ccp(8.50f, uiObj.getContentSize().height - 2.5f ), -100, true, false);
        String[] frames = {"0.png", "1.png", "2.png", "3.png", "4.png", "5.png", "6.png"};
        animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, frames);
        
        return uiObj;
    }

    /**
     * Trees take their content size from the bounding box of their own 0.png, so the node matches
     * the art rather than a fixed size.
     */
    public static TRUIObject createTree(RanchObject ranchObject)
    {
        String directory;

        // The directory is chosen from the store item: server items use the server Trees directory
        // and others the bundled one, so the image file must exist in the chosen place.
        if(ranchObject.getVirtualItem().isServerItem())
            directory = Settings.getServerObjectDirectory(ranchObject.getStoreId(), "Trees");
        else
            directory = Settings.getObjectDirectory(ranchObject.getStoreId(), "Trees");

        // This CCSprite is only used to read its bounding box and is not added to the node; the
        // node's own sprites are added with names relative to the Trees base directory.
        CCSprite sprite = new CCSprite(directory + "0.png");

        TRUIObject obj = new TRUIObject(ranchObject);
        obj.setContentSize(sprite.getBoundingBox().size);
        obj.setBaseDirectory("Trees");
        obj.setInputEnabled(false);
        obj.setOutputEnabled(false);
        obj.setTall(true);
        obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x, obj.getGridPosition().y)));
        // The animated sprite starts on 0.png and is placed 15 above the content height; its six
        // frames 0.png to 5.png share the no-animation key.
        TRAnimatableSprite animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "0.png", CGPoint.ccp(0, obj.getContentSize().height + 15.0f), 0, true, false);
        String[] frames = {"0.png", "1.png", "2.png", "3.png", "4.png", "5.png"};
        animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, frames);
        return obj;
    }

    // Static factory methods that build the sheep and cow UI objects from a ranch object,
    // including their sprites, animations, sounds and input/output slots.


    public static TRUIObject createSheepWithRanchObject(RanchObject refRanchObject){
    	// Sheep layout, shared by store ids 2 and 6: a fixed 10x10 grid, one input and one output
    	// slot of three places each, the input linked to the store builder's inputbox, and static,
    	// head, body, clover and output sprites. The body animation's timing is derived from the
    	// builder's total process time.
    	float totalHeight = 147;
        TRUIObject refUIObject = new TRUIObject(refRanchObject);
        refUIObject.contentSize = CGSize.make(245, 147);
        refUIObject.baseDirectory = "Animals";
        refUIObject.outputEnabled = true;
        refUIObject.inputEnabled = true;
        // The grid size is fixed by this builder rather than read from store data; random
        // animations are switched on for the node.
        refUIObject.gridSize = TRSize.tr_trs(10, 10);
        refUIObject.setPlayRandomAnimations(true);
        
       
        refUIObject.inputEnabled = true;
        refUIObject.outputEnabled = true;
        // The counts are set before the arrays are sized from them; allocating first would size
        // the arrays from the old counts.
        refUIObject.inputCount = 1;
        refUIObject.outputCount = 1;
        
        refUIObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(refUIObject.gridPosition.x,refUIObject.gridPosition.y)));
        
        
        refUIObject.outputs = new TROutputStruct[refUIObject.outputCount];
        refUIObject.inputs = new TRInputStruct[refUIObject.inputCount];
        
        // One loop fills both arrays using inputCount, which works because inputCount and
        // outputCount are both 1 here.
        for(int i = 0;i < refUIObject.inputCount;i++){
    		refUIObject.outputs[i] = new TROutputStruct();
    		refUIObject.inputs[i] = new TRInputStruct();
    		
    		// Each slot gets three places; the place sprites are filled in further down.
    		refUIObject.inputs[i].inputPlace = new CCSprite[3];
    		refUIObject.outputs[i].outputPlace = new CCSprite[3];
    		
    	}
        
        // The output bounds run from (0, 6) to (8, 10) and the input bounds from (0, 0) to (4, 6).
        refUIObject.outputs[0].outputMaxPoint = TRPoint.tr_trp(8, 10);
		refUIObject.outputs[0].outputMinPoint = TRPoint.tr_trp(0, 6);
		
		refUIObject.inputs[0].inputMaxPoint = TRPoint.tr_trp(4, 6);
		refUIObject.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 0);
		
		
        
        // The cast requires a RanchBuilder model. The input id is read from the store builder's
        // input named inputbox, so that name must exist in the store data for this item.
        StoreBuilder refStorebuilder = ((RanchBuilder)refRanchObject).getStoreBuilder();
		
		refUIObject.inputs[0].inputId = refStorebuilder.getInputByName("inputbox").inputId;
        
        
        
        
        
		// The three input places share one point, (47, 147 - 78.8) = (47, 68.2), and differ only
		// in image: 2.png, 2_1.png and 2_2.png, with imageSubPath set to 0, 1 and 2 to match. They
		// start hidden.
		TRAnimatableSprite tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"2.png",CGPoint.ccp(47.0f, totalHeight - 78.8f),1,false,true);
		refUIObject.inputs[0].inputPlace[0] = tempAnimation;
		
		tempAnimation.imageSubPath = 0;
		
		
		tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"2_1.png",CGPoint.ccp(47.0f, totalHeight - 78.8f),1,false,true);
		refUIObject.inputs[0].inputPlace[1] = tempAnimation;
		
		tempAnimation.imageSubPath = 1;
		
		tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"2_2.png",CGPoint.ccp(47.0f, totalHeight - 78.8f),1,false,true);
		refUIObject.inputs[0].inputPlace[2] = tempAnimation;
		
		tempAnimation.imageSubPath = 2;
    
        
        // Static images: sheep_barh_back.png at z-index 0, sheep_barh_front.png at 1 so it draws
        // over the back, and the sheep_eating_box_1.png box at 0.
        refUIObject.addSprite("sheep_barh_back.png", CGPoint.ccp(43.1f, totalHeight -15.2f),0,true);
		refUIObject.addSprite("sheep_barh_front.png", CGPoint.ccp(128.2f, totalHeight - 30.1f),1,true);
		
        refUIObject.addSprite("sheep_eating_box_1.png", CGPoint.ccp(50.1f,totalHeight - 79.9f),0,true);
        
		
		// The process time drives the body animation. For a total process time of 60, the second
		// setDefaults argument is 60/3 - 1 = 19, so the three frames at 19 each span 57 of the 60,
		// with 5 as the third argument.
		float totalProcessTime = ((RanchBuilder)refRanchObject).getTotalProcessTime();
        
       
		
        tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_SHEEP_FAT_KEY,"sheep_fat_1.png", CGPoint.ccp(88.0f, totalHeight - 14.9f), 0, true, false);
      // Tag 5 is set on the timed animated sprites throughout this file.
      tempAnimation.setTag(5);
      tempAnimation.setDefaults(-1, (float)(totalProcessTime/3.0 - 1),5, 0);
      tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"sheep_fat_1.png","sheep_fat_2.png","sheep_fat_3.png"}, false);
        
		
		
		
		
		//FACE
		
		
		//default animation
		tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_SHEEP_HEAD_KEY,"sheep_normal_face.png", CGPoint.ccp(69.0f, totalHeight - 24.0f), 1, true, true);
		
		// The head sprite collects several sub-animations under one key: blink, a baah sequence
		// under the moo sub key, head turn, sleep under the idle sub key, and eat under the input
		// sub key.
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_SHEEP_SKEY_HEAD_EYE_BLINK, new String[] {"sheep_eye_blink_1.png","sheep_eye_blink_3.png","sheep_eye_blink_5.png","sheep_eye_blink_7.png","sheep_eye_blink_8.png","sheep_eye_blink_9.png","sheep_eye_blink_10.png"}, true);
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMAL_HEAD_SKEY_MOOH, new String[] {"sheep_baah_1.png","sheep_baah_2.png","sheep_baah_3.png","sheep_baah_4.png","sheep_baah_5.png","sheep_baah_6.png"}, false);
		// The R.raw.maa sound is attached to the same moo sub key as the baah frames, so the two
		// are registered together.
		tempAnimation.addSoundWithSubKey(TRAnimationKey.TRUI_ANIMAL_HEAD_SKEY_MOOH, R.raw.maa);
		
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_SHEEP_SKEY_HEAD_TURN, new String[] {"sheep_turn_head_6.png","sheep_turn_head_8.png",
				"sheep_turn_head_10.png","sheep_turn_head_12.png",
																													 "sheep_turn_head_14.png","sheep_turn_head_16.png"}, true);
        
		
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_IDLE_SKEY, new String[] {"sheep_sleep_12.png","sheep_sleep_13.png","sheep_sleep_14.png"});
		
		
		tempAnimation.setTag(5);
		// Head timing is -1, 0.05, 0.05, 0; in the sprite sheet path these four positions are
		// filled from getDefaultKey, getInterval, getDelay and getWait.
		tempAnimation.setDefaults(-1, 0.05f, 0.05f, 0);
		
		
		
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_INPUT_ANIMATION, new String[] {"sheep_eat_1.png","sheep_eat_2.png","sheep_eat_3.png","sheep_eat_4.png"}, false);
        
       // The clover glow is registered under the input-idle key, starts hidden and not reversible,
       // and hideWhenStopped keeps it hidden when its animation stops; it toggles CloverG1.png and
       // CloverG2.png at 0.2.
       tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION,"CloverG1.png", CGPoint.ccp(48.1f, totalHeight - 76.9f), 0, false, false);
		
		tempAnimation.hideWhenStopped = true;
		tempAnimation.setDefaults(-1, 0.2f, 0.2f, 0);
		
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"CloverG1.png","CloverG2.png"});
		
		
		
		
		
        // tempAnimation is cleared so the null test below can tell whether the try block produced
        // a sprite; an exception from the first attempt is discarded and 40.png is tried at the
        // same point.
        tempAnimation = null;
		
		try{
			tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "14.png", CGPoint.ccp(14.9f, totalHeight - 51.1f), 1, false,false);
		}
		catch(Exception e){
			
		}
		if(tempAnimation == null)
		tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "40.png", CGPoint.ccp(14.9f, totalHeight - 51.1f), 1, false,false);
		
		// Output places are assigned 0 to 2 upward: y values 147 - 51.1 = 95.9, 147 - 36.5 = 110.5
		// and 147 - 21.4 = 125.6. Places 1 and 2 try 14.png and fall back to 40.png at the same
		// point when the first call yields null.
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
     * Cow layout, shared by store ids 1, 7 and 8: a fixed 12x12 grid, one input and one output
     * slot, a body built from separate head, tail and leg sprites, three input places, three
     * output places filled from index 2 down to 0, and the clover idle glow.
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
    	
    	// The counts are set before the arrays are allocated from them, as in the sheep builder.
    	refUIObject.inputEnabled = true;
    	refUIObject.outputEnabled = true;
    	refUIObject.inputCount = 1;
    	refUIObject.outputCount = 1;
    	
    	refUIObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(refUIObject.gridPosition.x,refUIObject.gridPosition.y)));
    	
    	refUIObject.outputs = new TROutputStruct[refUIObject.outputCount];
    	refUIObject.inputs = new TRInputStruct[refUIObject.inputCount];
    	
    	// One loop fills inputs and outputs; it runs on inputCount, which equals outputCount here.
    	for(int i = 0;i < refUIObject.inputCount;i++){
    		refUIObject.outputs[i] = new TROutputStruct();
    		refUIObject.inputs[i] = new TRInputStruct();
    		
    		refUIObject.inputs[i].inputPlace = new CCSprite[3];
    		refUIObject.outputs[i].outputPlace = new CCSprite[3];
    		
    	}
    	
    	// The output bounds run from (0, 4) to (4, 12) and the input bounds from (4, 0) to (12,
    	// 4).
    	refUIObject.outputs[0].outputMaxPoint = TRPoint.tr_trp(4, 12);
    	refUIObject.outputs[0].outputMinPoint = TRPoint.tr_trp(0, 4);
    	
    	refUIObject.inputs[0].inputMaxPoint = TRPoint.tr_trp(12, 4);
    	refUIObject.inputs[0].inputMinPoint = TRPoint.tr_trp(4, 0);
    	
    	StoreBuilder refStorebuilder = ((RanchBuilder)refRanchObject).getStoreBuilder();
    	
    	// A store builder without a size receives the node's 12x12 grid size, so it is not left
    	// without one after this node is built.
    	if(refStorebuilder.getSize() == null)
    		refStorebuilder.setSize(refUIObject.gridSize);
    	
    	// As for the sheep, the input id comes from the store builder's input named inputbox.
    	refUIObject.inputs[0].inputId = refStorebuilder.getInputByName("inputbox").inputId;
    	
    	
    	refUIObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(refUIObject.gridPosition.x,refUIObject.gridPosition.y)));
    	
    	
    	// Static images at z-index 0: two cow_bar images and the body, measured down from 211;
    	// cow_bar_2.png sits at the very top, 211 - 0.
    	refUIObject.addSprite("cow_bar_1.png", CGPoint.ccp(17.1f, totalHeight - 33.0f),0,true);   
    	refUIObject.addSprite("cow_bar_2.png", CGPoint.ccp(120.0f,totalHeight - 0),0,true);  
    	refUIObject.addSprite("cow-body.png", CGPoint.ccp(133f, totalHeight - 9.0f), 0, true);

    	//FACE ELEMENTS
    	
    	TRAnimatableSprite tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_COW_HEAD_KEY,"cow_normal_face.png", CGPoint.ccp(203.6f, totalHeight - 26.0f), 2, true, true);
		
		// Head sub-animations: turn, blink, eat on input, face, moo with a sound, and sleep on
		// idle. The blink list repeats frames 11 and 12, so they alternate twice at the end of the
		// sequence.
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_COW_SKEY_HEAD_TURN, new String[] {"cow_turn_head_1.png","cow_turn_head_3.png","cow_turn_head_5.png","cow_turn_head_7.png"}, true);
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_COW_SKEY_HEAD_EYE_BLINKING, new String[] {"cow_eye_blink_1.png","cow_eye_blink_3.png","cow_eye_blink_5.png","cow_eye_blink_7.png","cow_eye_blink_9.png","cow_eye_blink_11.png",
																																		"cow_eye_blink_12.png","cow_eye_blink_11.png",
																																		"cow_eye_blink_12.png"}, true);
		
		
		// Head timing is -1, 0.1, 0.05, 0, in the same four positions the sprite sheet path fills
		// from getDefaultKey, getInterval, getDelay and getWait.
		tempAnimation.setTag(5);
		tempAnimation.setDefaults(-1,0.1f,0.05f,0);
		
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_INPUT_ANIMATION, new String[] {"cow_eat_1.png","cow_eat_2.png","cow_eat_3.png"});
		
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_COW_SKEY_HEAD_FACE, new String[] {"cow_face_1.png","cow_face_2.png","cow_face_3.png"});
		
		//MOOH IS THE SAME THING ACCROSS ALL ANIMALS
		
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMAL_HEAD_SKEY_MOOH, new String[] {"cow_mooh_1.png","cow_mooh_3.png","cow_mooh_5.png","cow_mooh_7.png",
														"cow_mooh_9.png"});
		// R.raw.baa is tied to the moo sub key, the same sub key the sheep uses for its own sound.
		tempAnimation.addSoundWithSubKey(TRAnimationKey.TRUI_ANIMAL_HEAD_SKEY_MOOH, R.raw.baa);
		
       tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_IDLE_SKEY, new String[] {"cow_sleep_10.png","cow_sleep_11.png","cow_sleep_12.png","cow_sleep_13.png"}, false);


		
	

    	 //TAIL
		
		tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_COW_TAIL_KEY,"1.png", CGPoint.ccp(124.4f, totalHeight - 12.0f + 14), 1, true,true);
		
		// The tail is placed 14 above its base offset, y = 211 - 12 + 14 = 213, above the content
		// height; its nine frames loop under the no-animation key.
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"1.png","3.png","5.png","7.png","9.png","10.png","12.png","14.png","16.png"}, true);
        
    	
    	// Each leg has its own key and z-index -1. Only the front left leg has more than one
    	// frame; the back and front right legs carry one frame each.
    	tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_COW_BACK_LEG_KEY,"cow_back_leg_1.png", CGPoint.ccp(139.0f, totalHeight - 80.0f), -1, true,true);
    	
    	tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"cow_back_leg_1.png"});
    	
    	tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_COW_FRONT_RIGHT_LEG_KEY,"cow_front_right_leg_1.png", CGPoint.ccp(214.0f, totalHeight -  90.7f), -1, true,true);
    	
    	tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"cow_front_right_leg_1.png"});
    	
       tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_COW_FRONT_LEFT_LEG_KEY,"cow_front_left_leg_1.png", CGPoint.ccp(193.9f, totalHeight -  102.7f), -1, true,true);
    	
    	tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"cow_front_left_leg_1.png","cow_front_left_leg_2.png","cow_front_left_leg_3.png","cow_front_left_leg_4.png","cow_front_left_leg_7.png",
    																											"cow_front_left_leg_8.png"}, true);
    	
       refUIObject.addSprite("cow_eating_box_0.png", CGPoint.ccp(205.0f,totalHeight - 104.0f),0,true); 

    	// The three input places step left and down from index 0: (246.5, 110.5), (230, 101),
    	// (212.4, 92), all using 1.png and starting hidden.
    	tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"1.png",CGPoint.ccp(246.5f,totalHeight - 100.5f),1,false,true);
		refUIObject.inputs[0].inputPlace[0] = tempAnimation;
		
		tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"1.png",CGPoint.ccp(230.0f,totalHeight - 110.0f),1,false,true);
		refUIObject.inputs[0].inputPlace[1] = tempAnimation;
		
		tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"1.png",CGPoint.ccp(212.4f,totalHeight - 119.0f),1,false,true);
		refUIObject.inputs[0].inputPlace[2] = tempAnimation;
    	
    	
		// Outputs are filled from place 2 to place 0; each 13.png attempt falls back to 38.png at
		// the same point when the call yields null. Place 2 ends at (54, 118) and place 0 at (123,
		// 84).
		tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "13.png", CGPoint.ccp(54.0f, totalHeight - 93.0f), 1, false,true);
				
		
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
		

    	
        // The clover idle glow sits at z-index 1, above the sheep's 0, starts hidden and hides
        // again whenever its animation stops.
        tempAnimation = refUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION,"CloverG1.png", CGPoint.ccp(200.5f, totalHeight - 97.5f), 1, false,false);
		
		tempAnimation.hideWhenStopped = true;
		tempAnimation.setDefaults(-1, 0.2f, 0.2f, 0);
		
		tempAnimation.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"CloverG1.png","CloverG2.png"});
	
		
    	return refUIObject;
    	
    	
    }


	/**
	 * Bee hive layout for store id 3: output only, a fixed 4x6 grid, a single hive image, three
	 * output places and a TRBeeHive child given an inside and an outside point. totalHeight is an
	 * int here, so the y arithmetic stays integer until it is passed to ccp.
	 */
	public static TRUIObject createBeeHiveWithRanchObject(RanchObject rob)
	{
		
		int totalHeight = 97;
		
		TRUIObject obj=new TRUIObject(rob);
		obj.gridSize=TRSize.tr_trs(4, 6);
		obj.contentSize=CGSize.make(146, totalHeight);
		obj.baseDirectory="Animals";
		// Inputs are disabled and only the outputs array is allocated; no input slot is created.
		obj.inputEnabled=false;
		obj.outputEnabled=true;
		obj.outputCount=1;
		obj.outputs=new TROutputStruct[obj.outputCount];
		
		for (int i=0;i<obj.outputCount;i++)
		{
			obj.outputs[i]=new TROutputStruct();
			obj.outputs[i].outputPlace=new CCSprite[3];
			
		}
		
		// The output bounds run from (0, 0) to (4, 3).
		obj.outputs[0].outputMaxPoint=TRPoint.tr_trp(4, 3);
		obj.outputs[0].outputMinPoint=TRPoint.tr_trp(0,0);
		
		obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.gridPosition.x, obj.gridPosition.y)));
		
		// The hive image is placed at x 9 and at the full content height, 97, which is distance 0
		// from the top.
		obj.addSprite("hive.png", CGPoint.ccp(9, obj.contentSize.height), 0, true);
		
		TRAnimatableSprite sprite;
		// Output places 2, 1 and 0 step down and left: (105, 49), (90, 40), (74, 32), all using
		// 16.png and starting hidden.
		sprite=obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "16.png",CGPoint.ccp(105, totalHeight-48) , 1, false, true);
		obj.outputs[0].outputPlace[2]=sprite;
        sprite=obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "16.png",CGPoint.ccp(90, totalHeight-57) , 1, false, true);
        obj.outputs[0].outputPlace[1]=sprite;
        sprite=obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "16.png",CGPoint.ccp(74, totalHeight-65) , 1, false, true);
        obj.outputs[0].outputPlace[0]=sprite;
		
		TRBeeHive hive=new TRBeeHive(obj);
		// The outside point is derived from the inside one: inside (50, 97 - 41) = (50, 56),
		// outside (31.5, 56 - 8.5) = (31.5, 47.5). Both are set on the hive before it is added as
		// a child.
		hive.hiveInsidePoint=CGPoint.ccp(50,totalHeight-41);
		hive.hiveOutsidePoint=CGPoint.ccp(31.5f, hive.hiveInsidePoint.y-8.5f);
		obj.addChild(hive);
		obj.associatedUIObject=hive;
		return obj;
	}


	
	//ChickenCoop 3
	public static TRUIObject createChickenCoop3WithRanchObject(RanchObject rob)
	{
		// Layout used for store id 9: a fixed 12x8 grid, one input and one output, three visible
		// head sprites sharing one animation key with staggered timings, a hidden sound sprite, a
		// seed sprite, the clover idle glow, and three input and output places.
		float totalHeight = 184;
		TRUIObject coop=new TRUIObject(rob);
		coop.contentSize=CGSize.make(330, totalHeight);
		coop.baseDirectory="Animals";
		coop.outputEnabled=true;
		coop.inputEnabled=true;
		coop.gridSize=TRSize.tr_trs(12, 8);
		
		coop.setPlayRandomAnimations(true);
		
		coop.inputEnabled=true;
		coop.outputEnabled=true;
		
		coop.inputCount=1;
		coop.outputCount=1;
		
		coop.outputs=new TROutputStruct[coop.outputCount];
		coop.inputs=new TRInputStruct[coop.inputCount];
		
		// The loop runs on outputCount but also fills inputs; both counts are 1.
		for (int i=0;i<coop.outputCount;i++)
		{
			coop.outputs[i]=new TROutputStruct();
			coop.inputs[i]=new TRInputStruct();
			coop.inputs[i].inputPlace=new CCSprite[3];
			
			coop.outputs[i].outputPlace=new CCSprite[3];
			
		}
		
		// The output bounds run from (0, 4) to (4, 8) and the input bounds from (5, 4) to (18, 8).
		coop.outputs[0].outputMaxPoint=TRPoint.tr_trp(4, 8);
		coop.outputs[0].outputMinPoint=TRPoint.tr_trp(0,4);
		
		coop.inputs[0].inputMaxPoint=TRPoint.tr_trp(18, 8);
		coop.inputs[0].inputMinPoint=TRPoint.tr_trp(5,4);
		
		StoreBuilder storeBuilder=((RanchBuilder)rob).getStoreBuilder();
		coop.inputs[0].inputId=storeBuilder.getInputByName("inputbox").inputId ;
		
		coop.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(coop.gridPosition.x, coop.gridPosition.y)));
		
		// Static images: barh1.png at z-index 1, barh2.png at -2 behind it, and the clover box at
		// 0.
		coop.addSprite("barh1.png", CGPoint.ccp(60.1f, totalHeight-63), 1, true);
		coop.addSprite("barh2.png", CGPoint.ccp(44, totalHeight-13), -2, true);
		coop.addSprite("clover_eating_box_1.png", CGPoint.ccp(194.3f, totalHeight-27.9f), 0, true);

		TRAnimatableSprite sprite;
		// This first head sprite starts hidden and holds a single-frame moo sub-animation; only
		// this sprite has the R.raw.chicken sound attached, the visible heads below carry no
		// sound.
		sprite=coop.addAnimatableSprite(TRAnimationKey.TRUI_CHICKEN_COOP_HEAD_KEY, "0.png",CGPoint.ccp(221, totalHeight-54.1f) , 1, false, false);
		sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMAL_HEAD_SKEY_MOOH, new String[]{"0.png"}, false);
		sprite.addSoundWithSubKey(TRAnimationKey.TRUI_ANIMAL_HEAD_SKEY_MOOH, R.raw.chicken);
        
        // The three visible heads CH1, CH2 and CH3 get setDefaults third arguments of 0.05, 0.08
        // and 0.11 and fourth arguments of 0, 0.1 and 0.2, so they are not timed identically.
        sprite=coop.addAnimatableSprite(TRAnimationKey.TRUI_CHICKEN_COOP_HEAD_KEY, "CH1.png",CGPoint.ccp(167, totalHeight - 46.9f) , 1, true, true);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_CHICKEN_COOP_SKEY_HEAD_TURN, new String[]{"CH1_turnhead_1.png","CH1_turnhead_3.png","CH1_turnhead_5.png"}, true);
        sprite.setTag(5);
        sprite.setDefaults(-1.0f, 0.05f, 0.05f, 0.0f);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_INPUT_ANIMATION, new String[]{"CH1_eat_1.png","CH1_eat_3.png","CH1_eat_5.png"}, false);
        
        sprite=coop.addAnimatableSprite(TRAnimationKey.TRUI_CHICKEN_COOP_HEAD_KEY, "CH2.png",CGPoint.ccp(221, totalHeight - 54.1f) , 1, true, true);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_CHICKEN_COOP_SKEY_HEAD_TURN, new String[]{"CH2_turnhead_1.png","CH2_turnhead_3.png","CH2_turnhead_5.png"}, true);
        sprite.setTag(5);
        sprite.setDefaults(-1.0f, 0.05f, 0.08f, 0.1f);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_INPUT_ANIMATION, new String[]{"CH2_eat_1.png","CH2_eat_3.png","CH2_eat_5.png"}, false);
        
        
        // WheatSeed.png starts hidden with a single frame and 24 as its second setDefaults
        // argument; hideWhenStopped hides it again when that animation ends.
        sprite=coop.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "WheatSeed.png",CGPoint.ccp(198, totalHeight-104) , 0, false, false);
        sprite.setTag(5);
        sprite.hideWhenStopped=true;
        
        sprite.setDefaults(-1, 24, 0.08f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"WheatSeed.png"}, false);
       
        sprite=coop.addAnimatableSprite(TRAnimationKey.TRUI_CHICKEN_COOP_HEAD_KEY, "CH3.png",CGPoint.ccp(124.8f, totalHeight - 83.8f) , 1, true, true);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_CHICKEN_COOP_SKEY_HEAD_TURN, new String[]{"CH3_turnhead_1.png","CH3_turnhead_3.png","CH3_turnhead_5.png"}, true);
        sprite.setTag(5);
        sprite.setDefaults(-1.0f, 0.05f, 0.11f, 0.2f);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_INPUT_ANIMATION, new String[]{"CH3_eat_1.png","CH3_eat_3.png","CH3_eat_5.png"}, false);
            
        // The clover idle glow uses the same point as the clover box added above, (194.3, 156.1),
        // so it overlays that box.
        sprite=coop.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "CloverG1.png",CGPoint.ccp(194.3f, totalHeight-27.9f) , 0, false, false);
        sprite.hideWhenStopped=true;
        
        
        sprite.setDefaults(-1, 0.2f, 0.2f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"CloverG1.png","CloverG2.png"});
            
        coop.addSprite("ET1.png", CGPoint.ccp(73.1f, totalHeight-102.1f), 0, true);
                        
        // Output places hold 44.png at z-index 0 and start hidden; their points are (83.9, 78.6),
        // (101.1, 74.8) and (90.9, 69.4) for places 0 to 2.
        sprite=coop.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "44.png",CGPoint.ccp(83.9f, totalHeight-105.4f) , 0, false, true);
        coop.outputs[0].outputPlace[0]=sprite;
        
        sprite=coop.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "44.png",CGPoint.ccp(101.1f, totalHeight-109.2f) , 0, false, true);
        coop.outputs[0].outputPlace[1]=sprite;
            
        sprite=coop.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "44.png",CGPoint.ccp(90.9f, totalHeight-114.6f) , 0, false, true);
        coop.outputs[0].outputPlace[2]=sprite;
            
           
       
        // Input places use 3.png, 3_1.png and 3_2.png with imageSubPath 0 to 2, each at its own
        // point, unlike the sheep where all three share one point.
        sprite=coop.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "3.png",CGPoint.ccp(212.3f, totalHeight-45) , 1, false, true);
        coop.inputs[0].inputPlace[0]=sprite;
        sprite.imageSubPath=0;
        
        
        sprite=coop.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "3_1.png",CGPoint.ccp(207.8f, totalHeight-40) , 1, false, true);
        coop.inputs[0].inputPlace[1]=sprite;
        sprite.imageSubPath=1;
        
        
       sprite=coop.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "3_2.png",CGPoint.ccp(206.6f,  totalHeight-36.1f) , 1, false, true);
       coop.inputs[0].inputPlace[2]=sprite;
       sprite.imageSubPath=2;
        
        

		return coop;
	}
	

	
	//rabbit
	
	public static TRUIObject createRabbitWithRanchObject(RanchObject rob)
	{
		// Rabbit layout, shared by store ids 5 and 11: a fixed 6x6 grid, one input and one output,
		// tail and head animations, a box idle glow, input places with image variants, and output
		// places that fall back from 17.png to 45.png.
		float totalHeight = 127;
		TRUIObject rabbit = new TRUIObject(rob);
		rabbit.contentSize=CGSize.make(243,totalHeight);
		rabbit.baseDirectory="Animals";
		rabbit.outputEnabled=true;
		rabbit.inputEnabled=true;
		rabbit.gridSize =TRSize.tr_trs(6, 6);
		
		rabbit.setPlayRandomAnimations(true);
		
		rabbit.inputEnabled=true;
		rabbit.outputEnabled=true;
		
		rabbit.inputCount=1;
		rabbit.outputCount=1;
		
		rabbit.outputs=new TROutputStruct[rabbit.outputCount];
		rabbit.inputs=new TRInputStruct[rabbit.inputCount];
		
		// The loop runs on outputCount and also fills inputs; both are 1.
		for (int i=0;i<rabbit.outputCount;i++)
		{
			rabbit.outputs[i]=new TROutputStruct();
			rabbit.inputs[i]=new TRInputStruct();
			rabbit.inputs[i].inputPlace=new CCSprite[3];
			
			rabbit.outputs[i].outputPlace=new CCSprite[3];
			
		}
		
		// The output bounds run from (4, 0) to (6, 3) and the input bounds from (0, 0) to (4, 2).
		rabbit.outputs[0].outputMaxPoint=TRPoint.tr_trp(6,3);
		rabbit.outputs[0].outputMinPoint=TRPoint.tr_trp(4,0);
		
		rabbit.inputs[0].inputMaxPoint=TRPoint.tr_trp(4,2);
		rabbit.inputs[0].inputMinPoint=TRPoint.tr_trp(0, 0);
		
		StoreBuilder storeBuilder=((RanchBuilder)rob).getStoreBuilder();
		rabbit.inputs[0].inputId=storeBuilder.getInputByName("inputbox").inputId;
		
		
		rabbit.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(rabbit.gridPosition.x,rabbit.gridPosition.y)));
		
		
		// Static images: Barh02.png at z-index 0, Barh01.png at 2 in front, Body1.png at 1 and
		// Box1.png at 0.
		rabbit.addSprite("Barh02.png", CGPoint.ccp(28.6f,totalHeight-33.3f), 0,true);
		rabbit.addSprite("Barh01.png", CGPoint.ccp(56.9f,totalHeight-47.4f), 2,true);
		rabbit.addSprite("Body1.png", CGPoint.ccp(90.8f,totalHeight-50.0f), 1,true);
        rabbit.addSprite("Box1.png", CGPoint.ccp(124.3f,totalHeight-80.1f), 0,true);
		
		
		TRAnimatableSprite sprite;
		
		// The tail loops three frames under the no-animation key and is visible and reversible
		// from the start.
		sprite= rabbit.addAnimatableSprite(TRAnimationKey.TRUI_RABBIT_TAIL_KEY, "Tail01_06.png",CGPoint.ccp(86,totalHeight-39.9f), 0,true,true);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"Tail01_06.png","Tail02_06.png","Tail03_06.png"}, true);
       
        // Head sub-animations: sniff frames under the moo sub key, look under head turn, sleep
        // under idle and eat under input. No sound is attached, unlike the sheep and cow heads.
        sprite=rabbit.addAnimatableSprite(TRAnimationKey.TRUI_RABBIT_HEAD_KEY, "rabbit_normal_face.png",CGPoint.ccp(103.1f, totalHeight-32), 1,true,true);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMAL_HEAD_SKEY_MOOH, new String[]{"Sniff01_03.png","Sniff02_03.png","Sniff03_03.png","Sniff04_03.png","Sniff06_03.png"}, false);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_RABBIT_SKEY_HEAD_TURN,new String[]{"Look@t03_03.png","Look@t07_03.png","Look@t11_03.png","Look@t13_03.png","Look@t15_03.png"}, true);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_IDLE_SKEY, new String[]{"Sleep01.png","Sleep03.png","Sleep05.png","Sleep07.png","Sleep08.png","Sleep09.png","Sleep11.png"}, false);
        sprite.setTag(5);
        // Head timing is -1, 0.05, 0.05, 0, the same as the sheep head.
        sprite.setDefaults(-1.0f, 0.05f, 0.05f, 0.0f);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_INPUT_ANIMATION, new String[]{"Eat01_03.png","Eat02_03.png","Eat03_03.png","Eat04_03.png","Eat05_03.png"}, false);
        
       
        // The box idle glow sits at (122.3, 48.9), 2 left and 2 up from Box1.png, starts hidden,
        // and toggles BoxG1.png and BoxG2.png at 0.2.
        sprite=rabbit.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "BoxG1.png",CGPoint.ccp(122.3f, totalHeight-78.1f), 0,false,false);
        sprite.hideWhenStopped=true;
        
        
        sprite.setDefaults(-1, 0.2f, 0.2f, 0.0f);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"BoxG1.png","BoxG2.png"});
        

        
        // Output places sit at z-index -2, behind the body and box; each 17.png attempt falls back
        // to 45.png at the same point. Their y values are 59.9, 66 and 74 for places 0 to 2.
        sprite=rabbit.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "17.png",CGPoint.ccp(170.1f, totalHeight - 67.1f), -2,false,true);
		if (sprite == null)
			sprite=rabbit.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "45.png",CGPoint.ccp(170.1f, totalHeight - 67.1f), -2,false,true);
        rabbit.outputs[0].outputPlace[0]=sprite;
        
        sprite = rabbit.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "17.png",CGPoint.ccp(170, totalHeight-61), -2,false,true);
		if (sprite == null)
			sprite=rabbit.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "45.png",CGPoint.ccp(170, totalHeight-61), -2,false,true);

        rabbit.outputs[0].outputPlace[1]=sprite;
        
        sprite = rabbit.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "17.png",CGPoint.ccp(170, totalHeight-53), -2,false,true);
		if (sprite == null)
			sprite=rabbit.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "45.png",CGPoint.ccp(170, totalHeight-53), -2,false,true);

        rabbit.outputs[0].outputPlace[2]=sprite;
        
        // Input places use 5.png, 5_1.png and 5_2.png with imageSubPath 0 to 2; their y values are
        // 43.6, 38.7 and 46 for places 0 to 2.
        sprite=rabbit.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "5.png",CGPoint.ccp(141.4f, totalHeight-83.4f), 1,false,true);
        rabbit.inputs[0].inputPlace[0]=sprite;
        sprite.imageSubPath=0;
  
       
        
        sprite=rabbit.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "5_1.png",CGPoint.ccp(129.9f, totalHeight-88.3f), 1,false,true);
        rabbit.inputs[0].inputPlace[1]=sprite;
        sprite.imageSubPath=1;
        
        
        sprite=rabbit.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "5_2.png",CGPoint.ccp(137.8f, totalHeight-81), 1,false,true);
        rabbit.inputs[0].inputPlace[2]=sprite;
        sprite.imageSubPath=2;
        
        
        

		return rabbit;
	}


	/**
	 * Fertilizer layout: a fixed 96 x 68.5 node with no inputs or outputs, a visible image, a
	 * hidden selected image, and a TRFertilizer child stored as associatedUIObject.
	 */
	public static TRUIObject createFertilizerWithRanchObject(RanchObject ranchObject){
		
		float totalHeight;
		totalHeight=68.5f;
		
		TRUIObject obj=new TRUIObject(ranchObject);
		
		obj.contentSize=CGSize.make(96, totalHeight);
		obj.baseDirectory = "Fertilizers";
		obj.outputEnabled=false;
		obj.inputEnabled=false;
		obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x, obj.getGridPosition().y)));

		CGPoint p;
		// Both images sit 10 above the content height, at y 78.5; the selected image is shifted 2
		// to the right of the plain one.
		p = CGPoint.ccp(18, obj.contentSize.height + 10);
		obj.addSprite("fertilizer.png", p, 0, true);
	
		// hidden selection sprite, tagged 6
		p = CGPoint.ccp(20, obj.contentSize.height + 10);
		obj.addSprite("fertilizer_selected.png", p, 0, false).setTag(6);
		
		// The TRFertilizer child is created after both images so it is added last.
		TRFertilizer fer = new TRFertilizer(obj);
		obj.addChild(fer);
		obj.associatedUIObject = fer;
	
		return obj;
	}
	
	
	/**
	 * Cheese maker layout, used for store ids 1 and 2: one input and one output slot, static pots,
	 * three output places, three input places sharing one point, a level animation on input, a
	 * wheel, an idle glow and the select-output button. No grid size is set, and
	 * automaticInputSelection is cleared on the builder.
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
		// The arrays are sized with a literal 1 while the loop uses outputCount, which is also 1,
		// and the loop fills inputs as well.
		obj.outputs=new TROutputStruct[1];
		obj.inputs=new TRInputStruct[1];

		for (int i = 0; i < obj.outputCount; i++) {
			obj.outputs[i]=new TROutputStruct();
			obj.inputs[i]=new TRInputStruct();
			obj.inputs[i].inputPlace = new CCSprite[3];
			obj.outputs[i].outputPlace = new CCSprite[3];
		}
		// The output bounds run from (2, 0) to (8, 4) and the input bounds from (0, 4) to (5, 8).
		obj.outputs[0].outputMaxPoint = TRPoint.tr_trp(8, 4);
		obj.outputs[0].outputMinPoint = TRPoint.tr_trp(2, 0);
	
		obj.inputs[0].inputMaxPoint = TRPoint.tr_trp(5, 8);
		obj.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 4);

		((RanchBuilder)ranchObject).automaticInputSelection = false;
    
		StoreBuilder sb=((RanchBuilder)ranchObject).getStoreBuilder();
		// The input id comes from the store builder's input named inputbox.
		obj.inputs[0].inputId = sb.getInputByName("inputbox").inputId;
		
		obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x, obj.getGridPosition().y)));
		CGPoint p;
		
		p=CGPoint.ccp(96.2f,totalHeight-109.1f);
		// cheezpot.png sits at z-index -2, behind the output places; milkpot.png is at 0.
		obj.addSprite("cheezpot.png", p, -2, true);
		
		p=CGPoint.ccp(21.1f,totalHeight-35.1f);
		obj.addSprite("milkpot.png", p, 0, true);
	
		TRAnimatableSprite tmpAs;
		// Output places are filled 2, 1, 0 with z-index 3, 2, 1, so place 2 at (144.3, 95.8) has
		// the highest index and place 0 at (143.8, 68.5) the lowest; all start hidden.
		tmpAs=obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "21.png",CGPoint.ccp(144.3f,totalHeight-81.2f),3,false,true);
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
		tmpAs.setTag(5);
		// The level sprite starts on CM_MLevel0.png, which is not in its frame list of levels 1 to
		// 3; its timing is -1, 0.03, 0.03, 0.5.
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
		// The bubble at z-index -10 is the lowest sprite of the button group, at (170.6, 161).
		obj.addSprite("bubble-out-put.png",p, -10, true);
		// The icon name is the current output's barn item name plus _smallicon.png, so the builder
		// needs a current output with a barn item when the node is built.
		String imgName=((RanchBuilder)ranchObject).currentOutput().getOutputBarnItem().getName() + "_smallicon.png";
		// The transparent menu item is the tappable area. cocos2d resolves the
		// callbackSelectOutput selector by name on the target passed here, the node itself, and
		// setUserData attaches the same node to the item.
		CCMenuItemImage button = CCMenuItemImage.item("transparent.png", "transparent.png",obj, "callbackSelectOutput");
		button.setUserData(obj);
		CCSprite senderSprite = new CCSprite(imgName);
		senderSprite.setAnchorPoint(CGPoint.ccp(0, 0));
		senderSprite.setPosition(CGPoint.ccp(8.2f, 6.2f));
		// The icon is added under the button with z 7 and tag 15, the button is tagged 15, and the
		// menu is added to the node with z 7 and tag 15, so tag 15 appears on all three layers of
		// the button.
		button.addChild(senderSprite,7,15);
		button.setTag(15);
		CCMenu menubox = CCMenu.menu(button);
		// The menu sits at (190.2, 141), 19.6 to the right of the bubble and 20 below it.
		menubox.setPosition(CGPoint.ccp(190.2f,totalHeight-36.0f));
		obj.addChild(menubox,7,15);
		return obj;
	}

	
	
	
	/**
	 * Layout built for store ids 5 and 6: a fixed 8x8 grid, one input and one output slot, a belt,
	 * output and input places whose z-index rises with height, the TRUI_WOOL_MAKER_KEY animation,
	 * an idle glow and the select-output button.
	 */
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

		// The output bounds run from (4, 0) to (8, 4) and the input bounds from (0, 3) to (3, 8).
		obj.outputs[0].outputMaxPoint = TRPoint.tr_trp(8, 4);
		obj.outputs[0].outputMinPoint = TRPoint.tr_trp(4, 0);
	
		obj.inputs[0].inputMaxPoint = TRPoint.tr_trp(3, 8);
		obj.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 3);
		// The grid size is set after the slot bounds but before the layer position is computed.
		obj.gridSize=TRSize.tr_trs(8, 8);	
    
		StoreBuilder sb=((RanchBuilder)ranchObject).getStoreBuilder();
		obj.inputs[0].inputId = sb.getInputByName("inputbox").inputId;
	  
		obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x, obj.getGridPosition().y)));
		CGPoint p;
		
		p=CGPoint.ccp(134.9f,totalHeight-96);
		// belt.png sits at z-index 1, at (134.9, 81).
		obj.addSprite("belt.png",p,1, true);
		
		TRAnimatableSprite tmpAs;
		// Output places 0 to 2 rise by about 6 each, y 72, 78 and 84.3, with z-index 2, 3 and 4,
		// so each upper item is drawn over the one below.
		tmpAs=obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "18.png",CGPoint.ccp(162.9f,totalHeight-105f),2,false,true);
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
		// The maker animation is visible and reversible from the start with timing -1, 0.03, 0.03,
		// 0.5, and its starting image mb0.png is also its first frame.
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
		// The bubble sits at (65.6, 169) at z-index -10; the glow is 22 above the menu's y: 177 -
		// 28.5 = 148.5, and 148.5 + 22 = 170.5.
		obj.addSprite("bubble-out-put.png",p, -10, true);
        tmpAs = obj.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION, "localglow1.png", CGPoint.ccp(65.40001f,totalHeight-28.5f+22), 8, false,false);
        tmpAs.hideWhenStopped = true;
        tmpAs.setDefaults(-1, 0.2f, 0.2f, 0.0f);
        tmpAs.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"localglow1.png","localglow2.png"});

		// The icon name comes from the current output's barn item, as in the cheese maker.
		String imgName=((RanchBuilder)ranchObject).currentOutput().getOutputBarnItem().getName() + "_smallicon.png";
		CCMenuItemImage button = CCMenuItemImage.item("transparent.png", "transparent.png",obj, "callbackSelectOutput");
		CCSprite senderSprite = new CCSprite(imgName);
		button.setUserData(obj);
		senderSprite.setAnchorPoint(CGPoint.ccp(0, 0));
		senderSprite.setPosition(CGPoint.ccp(8.2f, 6.2f));
		button.addChild(senderSprite,7,15);
		button.setTag(15);
		CCMenu menubox = CCMenu.menu(button);
		// The menu sits at (80.4, 148.5), about 15 to the right of the glow.
		menubox.setPosition(CGPoint.ccp(80.40001f,totalHeight-28.5f));
		obj.addChild(menubox,7,15);
     	
		return obj;
	}

	
	
	/**
	 * Layout for store ids 10 and 11: one input and one output slot, a fixed 8x8 grid, pipe and
	 * box images, output and input places, mixer, lever and tube animations whose timings scale
	 * with the builder's total process time, a rack idle glow and the select-output button.
	 */
	public static TRUIObject createVineFactoryWithRanchObject(RanchObject ranchObject)
	{
		// currentYLocation is the content height, 196, and every y below is measured down from it,
		// as totalHeight is in the other builders.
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
		for (int  i = 0; i < 1; i++ )
		{
			tmpUIObject.outputs[i] = new TROutputStruct();
			tmpUIObject.inputs[i] = new TRInputStruct();
			// 3 object max per stock
			tmpUIObject.inputs[i].inputPlace = new CCSprite[3];
			tmpUIObject.outputs[i].outputPlace = new CCSprite[3];
		}
		
		// The output bounds run from (5, 0) to (8, 5) and the input bounds from (0, 0) to (5, 5).
		tmpUIObject.outputs[0].outputMaxPoint = TRPoint.tr_trp(8, 5);
		tmpUIObject.outputs[0].outputMinPoint = TRPoint.tr_trp(5, 0);
		tmpUIObject.inputs[0].inputMaxPoint = TRPoint.tr_trp(5, 5);
		tmpUIObject.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 0);
		tmpUIObject.gridSize = TRSize.tr_trs(8, 8);
		
		
		StoreBuilder storeBuilder = ((RanchBuilder)(ranchObject)).getStoreBuilder();
		
		// The input id comes from the store builder's input named inputbox.
		tmpUIObject.inputs[0].inputId = storeBuilder.getInputByName("inputbox").inputId;
		
		tmpUIObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(tmpUIObject.getGridPosition().x, tmpUIObject.getGridPosition().y)));
		
		CGPoint myPosition = CGPoint.ccp(37, currentYLocation - 47);
		// pipe.png sits at z-index -1 behind the vineBox.png image at 0.
		tmpUIObject.addSprite("pipe.png", myPosition, -1, true);
		
		myPosition = CGPoint.ccp(106, currentYLocation - 49);
		tmpUIObject.addSprite("vineBox.png", myPosition,0, true);
		
		//output squares
		TRAnimatableSprite aSprite;
		// Output places are filled 2, 1, 0 with z-index 4, 3, 2; their y values are 93, 98 and 102
		// and all use 19.png.
		myPosition = CGPoint.ccp(185, currentYLocation - 103);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "19.png", myPosition, 4, false, true);
		tmpUIObject.outputs[0].outputPlace[2] = aSprite;
		
		myPosition = CGPoint.ccp(176, currentYLocation - 98);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "19.png", myPosition, 3, false, true);
		tmpUIObject.outputs[0].outputPlace[1] = aSprite;
		
		myPosition = CGPoint.ccp(164.9f, currentYLocation - 94);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "19.png", myPosition, 2, false, true);
		tmpUIObject.outputs[0].outputPlace[0] = aSprite;
		
		//input squares
		myPosition = CGPoint.ccp(100, currentYLocation - 140.3f);
		// Input places 0 to 2 share x 100 and rise from y 55.7 through 68 to 80 with z-index 3, 4
		// and 5.
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "11.png", myPosition, 3, false, true);
		tmpUIObject.inputs[0].inputPlace[0] = aSprite;
		
		
		myPosition = CGPoint.ccp(100, currentYLocation - 128);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "11.png", myPosition, 4, false, true);
		tmpUIObject.inputs[0].inputPlace[1] = aSprite;
		
		myPosition = CGPoint.ccp(100, currentYLocation - 116);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "11.png", myPosition, 5, false, true);
		tmpUIObject.inputs[0].inputPlace[2] = aSprite;
		
		
		// "mixer" object
		float timeToCreateOneInput = ((RanchBuilder)ranchObject).getTotalProcessTime();
		// All three timed parts take their numbers from the total process time. For a total of 60
		// the mixer's first argument is 48; the lever gets 3, 0.09, 0.09 and 51; the tube gets 6,
		// 1.2, 0.3 and 54.
		myPosition = CGPoint.ccp(21, currentYLocation - 70);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "mixer1.png", myPosition, 0, true, true);
		aSprite.setTag(5);
		aSprite.setDefaults(timeToCreateOneInput * 0.8f, 0.1f, 0.1f, 0.0f);
			
		// The mixer alternates mixer2 and mixer3 eight times and ends on mixer4 and mixer5,
		// eighteen frames in all.
		aSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[]{ "mixer2.png","mixer3.png","mixer2.png","mixer3.png","mixer2.png","mixer3.png","mixer2.png","mixer3.png",
			              "mixer2.png","mixer3.png","mixer2.png","mixer3.png","mixer2.png","mixer3.png","mixer2.png","mixer3.png","mixer4.png","mixer5.png"});
		
		myPosition = CGPoint.ccp(80, currentYLocation - 65);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_VINE_MAKER_HANDLE_KEY,"lever1.png", myPosition, 0, true, false);
		aSprite.setTag(5);
		aSprite.setDefaults(0.05f * timeToCreateOneInput, 0.09f, 0.09f, 0.85f * timeToCreateOneInput);
		
		// The lever is visible but not reversible and toggles lever1.png and lever2.png.
		aSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[]{ "lever1.png","lever2.png"});
		
		//object tube
		myPosition = CGPoint.ccp(57, currentYLocation - 2);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_VINE_MAKER_TUBE_KEY,"Tube1.png", myPosition, 0, true, true);
		aSprite.setTag(5);
		aSprite.setDefaults(0.1f * timeToCreateOneInput, timeToCreateOneInput * 0.08f / 4.0f,
				            0.3f,     0.9f * timeToCreateOneInput);
		// The tube sits 2 below the content top, at (57, 194), and steps through four frames.
		aSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[]{ "Tube1.png","Tube2.png","Tube3.png","Tube4.png"});
		
		//rack object
		myPosition = CGPoint.ccp(88.8f, currentYLocation - 116);
		// Rack0.png sits at z-index 1 at (88.8, 80); the rack glow below is placed 25.2 lower at
		// z-index 3.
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
				// The bubble at (115.6, 185) uses z-index -10, the lowest of the button group.
				tmpUIObject.addSprite("bubble-out-put.png", myPosition,-10, true);
				
				
				// glow icon behind the bubbles
				myPosition = CGPoint.ccp(115.600006f, currentYLocation - 31.8f + 22);
				// The glow is 22 above the menu's y: 196 - 31.8 = 164.2, and 164.2 + 22 = 186.2.
				aSprite = tmpUIObject.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION,"localglow1.png", myPosition, 8, false, false);
				aSprite.hideWhenStopped = true;
				aSprite.setDefaults(-1.0f, 0.2f, 0.2f, 0.0f);
				
				aSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
						new String[]{ "localglow1.png","localglow2.png"});
		
				
				// icon of the current output, shown on a clickable button
				String spriteViewName = ((RanchBuilder)ranchObject).currentOutput().getOutputBarnItem()
										.getName() + "_smallicon.png";
				// The button is declared as CCMenuItem but built the same way as in the cheese
				// maker, with the node as target and user data.
				CCMenuItem  cardsButton = CCMenuItemImage.item("transparent.png", "transparent.png",
										tmpUIObject,"callbackSelectOutput");
				
				CCSprite tmpSp = new CCSprite(spriteViewName);
				
				cardsButton.setUserData(tmpUIObject);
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
				// The menu sits at (130.6, 164.2), 15 to the right of the glow.
				optionsMenu.setPosition(myPosition);
				
				tmpUIObject.addChild(optionsMenu, 7, 15);
		
		return tmpUIObject;
		
	}
	
	
	
	// Ketchup FACTORY
	
	public static TRUIObject createKetchupFactoryWithRanchObject(RanchObject ranchObject)
	{
		// Layout for store ids 15 and 16: a fixed 8x8 grid, one input and one output slot,
		// Boiler.png and Stole.png images, output and input places, a mixer on input, a wheel, a
		// grinder, a rack idle glow and the select-output button.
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
		
		// The output bounds run from (2, 0) to (8, 4) and the input bounds from (0, 3) to (3, 7).
		tmpUIObject.outputs[0].outputMaxPoint = TRPoint.tr_trp(8, 4);
		tmpUIObject.outputs[0].outputMinPoint = TRPoint.tr_trp(2, 0);
		tmpUIObject.inputs[0].inputMaxPoint = TRPoint.tr_trp(3, 7);
		tmpUIObject.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 3);
		tmpUIObject.gridSize = TRSize.tr_trs(8, 8);
		
		
		StoreBuilder storeBuilder = ((RanchBuilder)(ranchObject)).getStoreBuilder();
		
		tmpUIObject.inputs[0].inputId = storeBuilder.getInputByName("inputbox").inputId;
		
		tmpUIObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(tmpUIObject.getGridPosition().x, tmpUIObject.getGridPosition().y)));
		
		CGPoint myPosition;
		
		
		myPosition = CGPoint.ccp(112,currentYLocation - 21.1f);
		// Boiler.png sits at z-index -1 behind Stole.png at 1.
		tmpUIObject.addSprite("Boiler.png", myPosition, -1, true);
		
		myPosition = CGPoint.ccp(122.9f,currentYLocation - 79);
		tmpUIObject.addSprite("Stole.png", myPosition, 1, true);
		
		//output squares
		TRAnimatableSprite aSprite;
		// Output places 0 to 2 share x 147.9 and rise from y 52 through 63.6 to 75.4 with z-index
		// 2, 3 and 4.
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
		// Input places 0 to 2 share x 49.4 and rise from y 66.8 through 73.8 to 80.8 with z-index
		// 3, 4 and 5.
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "4.png", myPosition, 3, false, true);
		tmpUIObject.inputs[0].inputPlace[0] = aSprite;
		
		
		myPosition = CGPoint.ccp(49.4f, currentYLocation - 88.2f);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "4.png", myPosition, 4, false, true);
		tmpUIObject.inputs[0].inputPlace[1] = aSprite;
		
		myPosition = CGPoint.ccp(49.4f, currentYLocation - 81.2f);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "4.png", myPosition, 5, false, true);
		tmpUIObject.inputs[0].inputPlace[2] = aSprite;
		
		
		
		// mixer object
		myPosition = CGPoint.ccp(64, currentYLocation - 37.9f);
		// The mixer starts on Mixer1.png, but its frames run Mixer4.png to Mixer8.png, so Mixer1
		// is only the starting image.
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION,"Mixer1.png", myPosition, 0, true, true);
		aSprite.setTag(5);
		
		aSprite.setDefaults(-1.0f, 0.1f, 0.1f, 0.0f);
		
		aSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[]{ "Mixer4.png","Mixer5.png","Mixer6.png","Mixer7.png","Mixer8.png"});
		
		
		
		// wheel
		myPosition = CGPoint.ccp(131, currentYLocation - 71);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_KETCHUP_MAKER_WHEEL_KEY,"Wheel1.png", myPosition, 1, true, true);
		aSprite.setTag(5);
		// The wheel's timing is -1, 0.6, 0.3, 0; it is visible and reversible.
		aSprite.setDefaults(-1, 0.6f, 0.3f, 0.0f);
		
		aSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[]{ "Wheel1.png","Wheel2.png","Wheel3.png"});
		
		
		
		//grinder
		myPosition = CGPoint.ccp(32.1f, currentYLocation - 0);
		aSprite = tmpUIObject.addAnimatableSprite(TRAnimationKey.TRUI_KETCHUP_MAKER_GRINDER_KEY,"Grinder1.png", myPosition, -1, true,false);
		aSprite.setTag(5);
		// The grinder sits at the very top, y 162 - 0, at z-index -1, and its first setDefaults
		// argument is a fixed 0.85 rather than -1.
		aSprite.setDefaults(0.85f, 0.2f, 0.2f, 0.0f);
		
		aSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[]{ "Grinder2.png","Grinder3.png","Grinder4.png","Grinder5.png"});
		
		
		
		//rack object
		myPosition = CGPoint.ccp(39, currentYLocation - 82.3f);
		// Rackinput0.png sits at (39, 79.7) at z-index 1; the rack glow is placed at (42.4, 64.7).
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
				// The bubble sits at (140.6, 126) with z-index -1, unlike the -10 the other makers
				// use for their bubbles.
				tmpUIObject.addSprite("bubble-out-put.png", myPosition,-1, true);
				
				
				// glow icon behind the bubbles
				myPosition = CGPoint.ccp(145.1f, currentYLocation - 27 - 29.2f + 22);
				// The glow is 22 above the menu's y: 162 - 27 - 29.2 = 105.8, and 105.8 + 22 =
				// 127.8.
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
				// The menu sits at (160.1, 105.8), 15 to the right of the glow.
				optionsMenu.setPosition(myPosition);
						
				tmpUIObject.addChild(optionsMenu, 7, 15);
				
		return tmpUIObject;
		
	}

	/**
	 * Layout for store ids 20 and 21: a tall fixed 8x8 node, one input and one output slot, a
	 * chakki.png image, three output and three input places, a fan animation and a door idle glow.
	 * It adds no select-output button and does not change automaticInputSelection.
	 */
	public static TRUIObject createDutchMillWithRanchObject(RanchObject ro)
	{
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
			obj.inputs[i].inputPlace = new CCSprite[3];
			obj.outputs[i].outputPlace = new CCSprite[3];
		}
		
		// The output bounds run from (0, 0) to (5, 4) and the input bounds from (0, 4) to (4, 8).
		obj.outputs[0].outputMaxPoint = TRPoint.tr_trp(5, 4);
		obj.outputs[0].outputMinPoint = TRPoint.tr_trp(0, 0);
		
		obj.inputs[0].inputMaxPoint = TRPoint.tr_trp(4, 8);
		obj.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 4);
		
		obj.gridSize = TRSize.tr_trs(8, 8);
		
		StoreBuilder sb = ((RanchBuilder)ro).getStoreBuilder();
		// The input id comes from the store builder's input named inputbox.
		obj.inputs[0].inputId = sb.getInputByName("inputbox").inputId;
		
		obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x,obj.getGridPosition().y)));
		
		// chakki.png is the only static image, at (22.7, 242.1) and z-index 0.
		obj.addSprite("chakki.png", CGPoint.ccp(22.7f, yPos - 20.1f), 0, true);
				
		TRAnimatableSprite n;
		// Output places 0 to 2 sit at y 54.3, 53.9 and 66.2 with z-index 4, 3 and 2, all using
		// 46.png.
		n = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "46.png", CGPoint.ccp(83.6f, yPos - 207.9f), 4,false,true);
		obj.outputs[0].outputPlace[0] = n;
			n = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "46.png", CGPoint.ccp(103.8f, yPos - 208.3f), 3,false,true);
		obj.outputs[0].outputPlace[1] = n;
			n = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "46.png", CGPoint.ccp(96.8f, yPos - 196.0f), 2,false,true);
		obj.outputs[0].outputPlace[2] = n;
	
				// Input places 0 to 2 sit at (35.6, 91.3), (25.6, 91.3) and (27.6, 101.3) with
				// z-index 3, 4 and 2, all using 2.png.
				n = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "2.png", CGPoint.ccp(35.6f, yPos - 170.9f), 3,false,true);
		obj.inputs[0].inputPlace[0] = n;
			n = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "2.png", CGPoint.ccp(25.6f, yPos - 170.9f), 4,false,true);
		obj.inputs[0].inputPlace[1] = n;
			n = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "2.png", CGPoint.ccp(27.599998f, yPos - 160.9f), 2,false,true);
		obj.inputs[0].inputPlace[2] = n;
		
		// The fan sits 2.9 below the top at (15.6, 259.3), visible and not reversible; it steps
		// through fan60, fan30 and fan0 with timing -1, 0.08, 0.08, 0.5.
		n = obj.addAnimatableSprite(TRAnimationKey.TRUI_DUTCH_MILL_KEY, "fan60.png", CGPoint.ccp(15.6f,yPos -2.9f), 0,true,false); 
			n.setTag(5);
			n.setDefaults(-1.0f, 0.08f, 0.08f, 0.5f);
			n.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"fan60.png", "fan30.png", "fan0.png"});
			
		// The door idle glow starts hidden at (65.3, 86.2) and toggles doorG1.png and doorG2.png
		// at 0.2.
		n = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION,"doorG1.png", CGPoint.ccp(65.3f, yPos - 176.0f), 3, false,false);
		n.hideWhenStopped = true;
		n.setDefaults(-1.0f, 0.2f, 0.2f, 0.0f);
			n.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"doorG1.png", "doorG2.png"});
		
		return obj;
	}

	/**
	 * Layout for store ids 25 and 26 with three inputs named flourbox, eggbox and milkbox, each
	 * with its own bounds, places and idle glow, one output, a baker animation on input, smoke and
	 * exhaust animations, and the select-output button. No grid size is set.
	 */
	public static TRUIObject createBreadMakerWithRanchObject(RanchObject ro)
	{
		float yPos = 161.0f;

		TRUIObject obj = new TRUIObject(ro);
		obj.setPlayRandomAnimations(true);
		obj.contentSize = CGSize.make(238.0f, yPos);
		obj.baseDirectory = "Makers";
		obj.outputEnabled = true;
		obj.inputEnabled = true;
		obj.inputEnabled = true;
		obj.outputEnabled = true;
		// inputCount 3 matches the three input names looked up below; the arrays themselves are
		// sized with literals, not with the counts.
		obj.inputCount = 3;
		obj.outputCount = 1;
		obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x,obj.getGridPosition().y)));

		obj.inputs = new TRInputStruct[3];
		obj.outputs = new TROutputStruct[1];
		// Inputs and outputs use separate loops here because the counts differ.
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
		
		// The output bounds run from (5, 0) to (8, 4); the three output places below share z-index
		// 1.
		obj.outputs[0].outputMaxPoint = TRPoint.tr_trp(8, 4);
		obj.outputs[0].outputMinPoint = TRPoint.tr_trp(5, 0);
		TRAnimatableSprite f;
		f = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "47.png", CGPoint.ccp(168.0f,yPos - 92.5f), 1, false,true);
		obj.outputs[0].outputPlace[0] = f;
		f = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "47.png", CGPoint.ccp(156.2f,yPos - 86.5f), 1, false,true);
		obj.outputs[0].outputPlace[1] = f;
		f = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "47.png", CGPoint.ccp(162.1f,yPos - 82.6f), 1, false,true);
		obj.outputs[0].outputPlace[2] = f;
		
		StoreBuilder sb = ((RanchBuilder)ro).getStoreBuilder();
		obj.inputs[0].inputMaxPoint = TRPoint.tr_trp(5, 3);
		obj.inputs[0].inputMinPoint = TRPoint.tr_trp(2, 0);
		// The flour input's bounds, (2, 0) to (5, 3), are set just before its id; inputs 1 and 2
		// get their bounds just before their places.
		obj.inputs[0].inputId = sb.getInputByName("flourbox").inputId;
		
		obj.inputs[1].inputId = sb.getInputByName("eggbox").inputId;
		obj.inputs[2].inputId = sb.getInputByName("milkbox").inputId;
		
			// Flour places 0 to 2 use 46.png, 46_1.png and 46_2.png with imageSubPath 0 to 2 at
			// z-index 2.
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
			// Egg places are filled 2, 1, 0, so place 2 gets the plain 44.png with imageSubPath 0
			// and place 0 gets 44_2.png with imageSubPath 2, the reverse of the flour and milk
			// slots.
			f = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "44.png", CGPoint.ccp(82.3f, yPos - 112.2f),4, false,true);
			obj.inputs[1].inputPlace[2] = f;
				f.imageSubPath = 0;
			f = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "44_1.png", CGPoint.ccp(90.3f, yPos - 110.7f),3, false,true);
			obj.inputs[1].inputPlace[1] = f;
				f.imageSubPath = 1;
			f = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "44_2.png", CGPoint.ccp(78.6f, yPos - 106.3f),2, false,true);
			obj.inputs[1].inputPlace[0] = f;
				f.imageSubPath = 2;
			// The milk input's bounds run from (0, 5) to (4, 8) and its places use 13.png variants
			// at z-index 3.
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
		// Static trays are added after the input places, all at z-index 1.
		obj.addSprite("milkpot.png", CGPoint.ccp(6.8f, yPos - 56.6f), 1, true);
		obj.addSprite("flourtray.png", CGPoint.ccp(97.0f, yPos - 99.4f), 1, true);
		obj.addSprite("eggtray.png", CGPoint.ccp(60.0f, yPos - 112.5f), 1, true);
			TRAnimatableSprite two;
			// The baker sprite is visible and reversible, starting on Baker1.png, which is also
			// its first frame.
			two = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "Baker1.png",CGPoint.ccp(59.5f,yPos -17.3f) , 0,true,true);
				two.setTag(5);
				two.setDefaults(-1.0f, 0.03f, 0.03f, 0.0f);
				two.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"Baker1.png", "Baker2.png", "Baker3.png"});
		
		TRAnimatableSprite four;
		// The smoke sits 41.5 above the content top, at (153.2, 202.5), starts hidden and hides
		// again when stopped.
		four = obj.addAnimatableSprite(TRAnimationKey.TRUI_BREAD_MAKER_SMOKE, "1.png", CGPoint.ccp(153.2f,yPos + 41.5f), 0,false,false);
		four.setTag(5);
			four.hideWhenStopped=true;
			four.setDefaults(-1.f, 0.2f, 0.03f, 0.0f);
			four.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"1.png", "2.png", "3.png", "4.png"});
		// The exhaust sits at z-index -1, 1.5 below the top.
		two = obj.addAnimatableSprite(TRAnimationKey.TRUI_BREAD_MAKER_WHEEL, "exhaust1.png",CGPoint.ccp(130.1f, yPos- 1.5f), -1, true,false);
			two.setTag(5);
		two.setDefaults(-1.0f, 0.05f, 0.30f, 0.0f);
		two.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"exhaust1.png", "exhaust2.png"});
		
		// Each idle glow is stored on one input's idleAnimation: e1.png on input 1 at y 161 -
		// 118.5 + 4 = 46.5, m1.png on input 2 at 105.3, and f1.png on input 0 at 161 - 102.3 + 4 =
		// 62.7.
		f = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "e1.png", CGPoint.ccp(75.0f, (yPos-118.5f) + 4.0f), 1, false,false);
		f.hideWhenStopped = true;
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
		obj.addSprite("bubble-out-put.png", CGPoint.ccp(170.6f, yPos - 16.0f), -10, true);
		
		// The glow is 22 above the menu's y: 161 - 36 = 125, and 125 + 22 = 147.
		TRAnimatableSprite glowSprite = obj.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION, "localglow1.png", CGPoint.ccp(172.8f, (yPos - 36.0f) + 22.0f), 8, false,false);
		glowSprite.hideWhenStopped = true;
		glowSprite.setDefaults(-1.0f, 0.2f, 0.2f, 0.0f);
		glowSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"localglow1.png", "localglow2.png"});

		// The icon name is built with StringBuilder but gives the same barn item name plus
		// _smallicon.png as the other makers.
		String outputResource = new StringBuilder(String.valueOf(((RanchBuilder)ro).currentOutput().getOutputBarnItem().getName())).append("_smallicon.png").toString();
		CCMenuItem button = CCMenuItemImage.item("transparent.png", "transparent.png", obj, "callbackSelectOutput");
		button.setUserData(obj);
		CCSprite buttonImage = new CCSprite(outputResource);
		buttonImage.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		buttonImage.setPosition(CGPoint.ccp(8.2f,6.2f));
		button.addChild(buttonImage,7,15);
		button.setTag(15);
		
		CCMenu menu = CCMenu.menu(button);
		// The menu sits at (187.8, 125), 15 to the right of the glow.
		menu.setPosition(CGPoint.ccp(187.8f, yPos - 36.0f));
		obj.addChild(menu,7,15);
		return obj;
	}


	/**
	 * Layout for store ids 30 and 31: a tall node with two inputs named inputbox and honeybox, one
	 * output, a factory image, a drop sheet animation on input, smoke, fruit and lever animations,
	 * the select-output button, idle glows for both inputs, and a fruit animation registered under
	 * eleven sub keys. No grid size is set.
	 */
	public static TRUIObject createPieMakerWithRanchObject(RanchObject ranchObject){
        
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
		
		// The counts are set before the arrays are allocated from them.
		pieMaker.inputCount = 2;
		pieMaker.outputCount = 1;
		
		pieMaker.setPosition(Settings.convertGridPointToLayerPoint(ccp(pieMaker.getGridPosition().x, pieMaker.getGridPosition().y)));
		
		pieMaker.inputs = new TRInputStruct[pieMaker.inputCount];
		pieMaker.outputs = new TROutputStruct[pieMaker.outputCount];
		
		int i;
		
		for (i = 0; i < pieMaker.inputCount; i ++){
			pieMaker.inputs[i] = new TRInputStruct();
			pieMaker.inputs[i].inputPlace = new CCSprite[3];
		}
		
		for (i = 0; i < pieMaker.outputCount; i ++){
			pieMaker.outputs[i] = new TROutputStruct();
			pieMaker.outputs[i].outputPlace = new CCSprite[3];
		}
		
		// The output bounds run from (4, 0) to (8, 3).
		pieMaker.outputs[0].outputMaxPoint = TRPoint.tr_trp(8,3);
		pieMaker.outputs[0].outputMinPoint = TRPoint.tr_trp(4,0);
		pieMaker.setTall(true);
        
		// Output places are filled 2, 1, 0 at y 86, 79.2 and 72.5, all at z-index 4 and using
		// 49.png.
		TRAnimatableSprite sprite = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "49.png", ccp(193.6f,totalHeight - 145), 4, false, true);
        pieMaker.outputs[0].outputPlace[2] = sprite;
		
        sprite = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "49.png", ccp(180.6f, totalHeight - 151.8f), 4, false, true);
    	pieMaker.outputs[0].outputPlace[1] = sprite;

    	sprite = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "49.png", ccp(167.6f, totalHeight - 158.5f), 4, false, true);
    	pieMaker.outputs[0].outputPlace[0] = sprite;
        
        StoreBuilder storeBuilder = ((RanchBuilder)ranchObject).getStoreBuilder();
        
        // The first input's bounds run from (0, 5) to (4, 8) and the second's from (4, 5) to (8,
        // 8).
        pieMaker.inputs[0].inputMaxPoint = TRPoint.tr_trp(4,8);
		pieMaker.inputs[0].inputMinPoint = TRPoint.tr_trp(0,5);
        
		pieMaker.inputs[0].inputId = storeBuilder.getInputByName("inputbox").inputId;
		pieMaker.inputs[1].inputId = storeBuilder.getInputByName("honeybox").inputId;
        
    	// The first input's three places all use 9.png at x 14 to 14.5 and y 96.7, 112 and 125,
    	// with no imageSubPath, unlike the second input which switches between 16.png variants.
    	pieMaker.inputs[0].inputPlace[0] = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "9.png", ccp(14.5f,totalHeight - 134.3f), 2, false, true);
    	pieMaker.inputs[0].inputPlace[1] = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "9.png", ccp(14.f ,totalHeight - 119.f ), 2, false, true);
    	pieMaker.inputs[0].inputPlace[2] = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "9.png", ccp(14.f ,totalHeight - 106.f ), 2, false, true);
        
        pieMaker.inputs[1].inputMaxPoint = TRPoint.tr_trp(8,8);
		pieMaker.inputs[1].inputMinPoint = TRPoint.tr_trp(4,5);
        
        // Honey places 0 to 2 use 16.png, 16_1.png and 16_2.png with imageSubPath 0 to 2 and
        // z-index 3, 4 and 5.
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
        
        // factory_basic.png sits at x 11.7 and at the full content height, 231.
        CGPoint p2 = ccp(2.f + 9.7f,totalHeight - 0);
        pieMaker.addSprite("factory_basic.png", p2 , 1,true);
        
        // The drop sheet sits at (130, 128.5), computed as 231 - 107.5 + 5, and runs on input with
        // timing -1, 0.03, 0.03, 0.
        sprite = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "drop_sheet1.png",ccp(116.f +14.f,totalHeight - 107.5f + 5.f), 2, true, true);
        sprite.setTag(5);
        sprite.setDefaults(-1, 0.03f, 0.03f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"drop_sheet1.png","drop_sheet2.png","drop_sheet3.png"});
        
        // The smoke sits at (172.3, 211) at z-index 5, starts hidden and hides again when stopped.
        sprite = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_PIE_MAKER_SMOKE,"smoke1.png",ccp(158.3f+ 14.f, 17.f + totalHeight - 37.f), 5, false, false);
        sprite.setTag(5);
        sprite.hideWhenStopped = true;
        sprite.setDefaults(-1, 0.20f, 0.03f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
                                      new String[] { "smoke1.png", "smoke2.png", "smoke3.png","smoke4.png" });
                
        // The fruit sprite sits at (120, 174.5) with timing 0.9, 0.05, 0.3, 0.3.
        sprite = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_PIE_MAKER_NUT, "fruit_ani_1.png", ccp(106.f +14.f, totalHeight - 51.5f - 5f), 1, true, false);
        sprite.setTag(5);
        sprite.setDefaults(0.9f, 0.05f, 0.3f, 0.3f);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"fruit_ani_1.png","fruit_ani_2.png","fruit_ani_3.png"});
        
        // The lever starts on huny_off.png and toggles to huny_on.png, with timing 0.01, 0.8, 0,
        // 0.
        sprite = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_PIE_MAKER_LEAVER,"huny_off.png", ccp(89.5f +14.f, totalHeight - 155.5f), 1, true, false);
        sprite.setTag(5);
        sprite.setDefaults(0.01f, 0.8f, 0, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"huny_off.png","huny_on.png"});
        
        // The glow sits at y 231 - 53.4 - 13.2 + 19 = 183.4, 25 above the menu's 158.4.
        TRAnimatableSprite s = pieMaker.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION, "localglow1.png", ccp(182.5f, totalHeight - 53.4f - 13.2f + 19.f), 8, false, false);
        s.hideWhenStopped = true;
        s.setDefaults(-1, 0.2f, 0.2f, 0);
        s.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"localglow1.png","localglow2.png"});
        
        // Button showing the icon of the current output; tapping it selects the output
		String fileName = ((RanchBuilder)ranchObject).currentOutput().getOutputBarnItem().getName() + "_smallicon.png";
		
		menuItem = CCMenuItemImage.item("transparent.png", "transparent.png", pieMaker, "callbackSelectOutput");
		inputItem = new CCSprite(fileName);
        
		menuItem.setUserData( pieMaker );
		inputItem.setAnchorPoint(ccp(0,0));
		// The icon sits at (8.2, 6.3) inside the button, is added with z 1, and the menu is added
		// with z 6, unlike the 7 used by the cheese maker.
		inputItem.setPosition(ccp(8.2f,6.3f));
		
		menuItem.addChild( inputItem, 1, 15 );
		menuItem.setTag(15);
		
		menu = CCMenu.menu( menuItem );
		// The menu sits at (196.5, 158.4), computed as 171 + 15 + 10.5.
		menu.setPosition(ccp(171 + 15 + 10.5f, totalHeight - 59.4f - 13.2f));
        
		pieMaker.addChild(menu, 6, 15);
        
        // The bg1.png glow belongs to input 0 at y 91.7, and the hg1.png glow to input 1 at y
        // 133.1.
        sprite = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "bg1.png", ccp(12.5f, totalHeight - 170.3f + 30.f), 1, false, false);
        
        sprite.hideWhenStopped = true;
        pieMaker.inputs[0].idleAnimation = sprite;
        sprite.setDefaults(-1, 0.2f, 0.2f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"bg1.png","bg2.png"});
        
        sprite = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "hg1.png", ccp(78.6f, totalHeight - 99.9f + 2.f), 1, false, false);
        sprite.hideWhenStopped = true;
        pieMaker.inputs[1].idleAnimation = sprite;
        sprite.setDefaults(-1, 0.2f, 0.2f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"hg1.png","hg2.png"});
        
        String[] arr = new String[]{"1.png","2.png","3.png"};
        
        sprite = pieMaker.addAnimatableSprite(TRAnimationKey.TRUI_PIE_MAKER_FRUIT_ANI, "1.png", ccp(101.f, totalHeight - 2.2f), 3, false, false);
        sprite.hideWhenStopped = true;
        sprite.setTag(5);
        sprite.setDefaults(0.2f, 0.4f, 0.09f , 0);
        // addAnimationWithSubKey receives char literals here, which Java widens to the int codes
        // 49 to 58 for '1' to ':' and 76 for 'L', so the same three frames are registered under
        // eleven integer sub keys.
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
     * Layout for store ids 35 and 36: a fixed 8x8 grid, one input and one output slot, Stole.png
     * and input.png images, output and input places, a popping animation on input, a pipe, smoke
     * and an input idle glow. It adds no select-output button and does not change
     * automaticInputSelection.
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
        
        // The output bounds run from (0, 0) to (4, 8) and the input bounds from (4, 0) to (8, 4).
        popcornMaker.outputs[0].outputMaxPoint = TRPoint.tr_trp( 4,8);
		popcornMaker.outputs[0].outputMinPoint = TRPoint.tr_trp(0,0);
        
        popcornMaker.inputs[0].inputMaxPoint = TRPoint.tr_trp(8,4);
		popcornMaker.inputs[0].inputMinPoint = TRPoint.tr_trp(4,0);
        
        popcornMaker.gridSize = TRSize.tr_trs( 8,8);
        
        StoreBuilder storeBuilder;
        storeBuilder = ((RanchBuilder)ranchObject).getStoreBuilder();
		// The input id comes from the store builder's input named inputbox.
		popcornMaker.inputs[0].inputId = storeBuilder.getInputByName("inputbox").inputId;
        
        popcornMaker.setPosition(Settings.convertGridPointToLayerPoint(ccp(popcornMaker.getGridPosition().x,
                                                                           popcornMaker.getGridPosition().y)));
        
        ccp(112.f, totalHeight - 21.1f);
        
        CGPoint p = ccp(14.f, totalHeight - 129.f);
        popcornMaker.addSprite("Stole.png", p, 1, true);
        
        TRAnimatableSprite sprite;
        
        // Output places 0 to 2 sit at y 75.8, 81.8 and 89.3 with z-index 3, 4 and 5, all using
        // 61.png.
        sprite = popcornMaker.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "61.png", ccp( 83.1f, totalHeight - 128.2f), 3, false, true);
        popcornMaker.outputs[0].outputPlace[0] = sprite;
        
        sprite = popcornMaker.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "61.png", ccp(65.1f, totalHeight - 122.2f), 4, false, true);
        popcornMaker.outputs[0].outputPlace[1] = sprite;
        
        sprite = popcornMaker.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "61.png", ccp(48.f, totalHeight - 114.7f), 5, false, true);
        popcornMaker.outputs[0].outputPlace[2] = sprite;
        
        p = ccp(135.f, totalHeight - 112.6f);
        popcornMaker.addSprite("input.png", p, 3, true);
        
        
        // Input places 0 to 2 use 3.png, 3_1.png and 3_2.png with imageSubPath 0 to 2 and z-index
        // 3, 4 and 5.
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
        
        
        // PopCorn2.png starts hidden under the input key and hides again when stopped;
        // PopCorn1.png above is the static image behind it.
        sprite = popcornMaker.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "PopCorn2.png", ccp(84.5f, totalHeight - 78.1f), 2, false, false);
        sprite.setTag(5);
        sprite.hideWhenStopped = true;
        sprite.setDefaults(-1, 0.07f, 0.1f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"PopCorn2.png","PopCorn3.png"});
        
        sprite = popcornMaker.addAnimatableSprite(TRAnimationKey.TRUI_POPCORN_MAKER_PIPE, "pipe1.png", ccp(65.1f, totalHeight - 10), 0, true, true);
        sprite.setTag(5);
        sprite.setDefaults(-1, 0.05f, 0.3f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"pipe1.png","pipe2.png"});
        
        // The smoke sits 50 above the content top, at (85, 254), and starts hidden.
        sprite = popcornMaker.addAnimatableSprite(TRAnimationKey.TRUI_POPCORN_MAKER_SMOKE, "1.png", ccp(85.f,50.f + totalHeight), 0, false, false);
        sprite.setTag(5);
        sprite.hideWhenStopped = true;
        sprite.setDefaults(-1, 0.2f, 0.03f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"1.png","2.png","3.png","4.png"});
        
        
        // The input idle glow at (144.3, 90.5) sits at z-index 3 next to input.png.
        sprite = popcornMaker.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "Input1.png", ccp(144.3f, totalHeight - 113.5f), 3, false, false);
        sprite.hideWhenStopped = true;
        sprite.setDefaults(-1, 0.2f, 0.2f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"Input1.png","Input2.png"});
        
        return popcornMaker;
    }

    // Builds the smoothie maker UI object: its size, grid, inputs, outputs, animated sprites
    // and the select-output button.


	public static TRUIObject createSmoothieMakerWithRanchObject(RanchObject ranchObject)
	{		
		// maxHeight, 200, is both the content height and the top from which every y in this
		// builder is measured.
		float maxHeight = 200.0f;
		TRUIObject returnObject = new TRUIObject(ranchObject);
		
		returnObject.setPlayRandomAnimations(true);
		returnObject.contentSize = CGSize.make(269,maxHeight);
		returnObject.baseDirectory = "Makers";
		returnObject.outputEnabled = true;
		returnObject.inputEnabled = true;
		
		returnObject.inputEnabled = true;
		returnObject.outputEnabled = true;
		
		// The model is cast to RanchBuilder once here to clear automaticInputSelection; later
		// lines cast again for the store builder, the combined inputs and the current output.
		RanchBuilder theBuilder = (RanchBuilder)ranchObject;
		theBuilder.automaticInputSelection = false;
		
		// Three inputs and one output; the arrays below are sized with the same literals.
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
		
		returnObject.outputs[0].outputMaxPoint = TRPoint.tr_trp(8, 4);
		returnObject.outputs[0].outputMinPoint = TRPoint.tr_trp(4, 0);
		// The output bounds run from (4, 0) to (8, 4) and the grid is a fixed 8x10.
		returnObject.gridSize = TRSize.tr_trs(8, 10);
		
		// Output places are filled 2, 1, 0 at y 106.1, 98.3 and 89.6, all at z-index 4 and using
		// 62.png.
		TRAnimatableSprite fillingSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "62.png", CGPoint.ccp(202.9f,maxHeight - 93.9f), 4, false,true);
		returnObject.outputs[0].outputPlace[2] = fillingSprite;
		
		fillingSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "62.png", CGPoint.ccp(186.3f,maxHeight - 101.7f), 4, false,true);
		returnObject.outputs[0].outputPlace[1] = fillingSprite;
		
		fillingSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "62.png", CGPoint.ccp(170.6f,maxHeight - 110.4f), 4, false,true);
		returnObject.outputs[0].outputPlace[0] = fillingSprite;
		
		CGPoint basePoint = CGPoint.ccp(7,maxHeight - 69.2f);
		returnObject.addSprite("base.png", basePoint, 2, true);
		
		StoreBuilder storeBuilder = ((RanchBuilder)ranchObject).getStoreBuilder();
		
		TRAnimatableSprite inputSprite;
		
		// The three input names must exist in the store data; inputbox1 and inputbox2 are then
		// grouped in combinedInputs while milkbox stays outside it.
		returnObject.inputs[0].inputId = storeBuilder.getInputByName("inputbox1").inputId;
		
		returnObject.inputs[1].inputId = storeBuilder.getInputByName("inputbox2").inputId;
		
		returnObject.inputs[2].inputId = storeBuilder.getInputByName("milkbox").inputId;
		
		// combinedInputs is replaced with a new list holding the first two input ids in slot
		// order.
		List<Integer> tmpArray = new ArrayList<Integer>();
		tmpArray.add(returnObject.inputs[0].inputId);
		tmpArray.add(returnObject.inputs[1].inputId);
		
		((RanchBuilder)ranchObject).combinedInputs = tmpArray;
		
		returnObject.inputs[0].inputMaxPoint = TRPoint.tr_trp(4, 8);
		returnObject.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 5);		
		// The first input's bounds run from (0, 5) to (4, 8); its places share x 57.6 and sit at y
		// 94, 104.8 and 114.8.
		inputSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "12.png", CGPoint.ccp(57.6f, maxHeight - 106.0f), 2, false,true);
		returnObject.inputs[0].inputPlace[0] = inputSprite;
		
		inputSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "12.png", CGPoint.ccp(57.6f, maxHeight -95.2f), 2, false,true);
		returnObject.inputs[0].inputPlace[1] = inputSprite;
		
		inputSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "12.png", CGPoint.ccp(57.6f, maxHeight - 85.2f), 2, false,true);
		returnObject.inputs[0].inputPlace[2] = inputSprite;
		
		returnObject.inputs[1].inputMaxPoint = TRPoint.tr_trp(4, 5);
		returnObject.inputs[1].inputMinPoint = TRPoint.tr_trp(0, 2);		
		// The second input's bounds run from (0, 2) to (4, 5); its places share x 102.8 and sit at
		// y 70.7, 80.7 and 90.7.
		inputSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "36.png", CGPoint.ccp(102.8f, maxHeight - 129.3f), 2, false,true);
		returnObject.inputs[1].inputPlace[0] = inputSprite;
		
		inputSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "36.png", CGPoint.ccp(102.8f, maxHeight - 119.3f), 2, false,true);
		returnObject.inputs[1].inputPlace[1] = inputSprite;
		
		inputSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "36.png", CGPoint.ccp(102.8f, maxHeight - 109.3f), 2, false,true);
		returnObject.inputs[1].inputPlace[2] = inputSprite;
		
		returnObject.inputs[2].inputMaxPoint = TRPoint.tr_trp(8, 10);
		returnObject.inputs[2].inputMinPoint = TRPoint.tr_trp(4, 6);		
		// The milk input's bounds run from (4, 6) to (8, 10); its places use 13.png variants with
		// imageSubPath 0 to 2 and z-index 3, 4 and 5.
		inputSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13.png", CGPoint.ccp(95.5f, maxHeight - 77.3f), 3, false,true);	
		returnObject.inputs[2].inputPlace[0] = inputSprite;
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
		
		// One tray glow serves the two combined inputs: it is stored on inputs[0], and inputs[1]
		// is set to null explicitly.
		inputSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "inputTray-Glow1.png", CGPoint.ccp(46.8f, maxHeight - 109.4f), 3, false,false);
		inputSprite.hideWhenStopped = true;
		returnObject.inputs[0].idleAnimation = inputSprite;
		returnObject.inputs[1].idleAnimation = null;
        inputSprite.setDefaults(-1, 0.2f, 0.2f, 0.0f);
        inputSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,new String[]{"inputTray-Glow1.png","inputTray-Glow2.png"});
		
        // The milk glow is stored on inputs[2] and sits at (91.8, 128).
        inputSprite = returnObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "milk1.png", CGPoint.ccp(91.8f, maxHeight - 72.0f), 3, false,false);
		inputSprite.hideWhenStopped = true;
        returnObject.inputs[2].idleAnimation = inputSprite;
        inputSprite.setDefaults(-1, 0.2f, 0.2f, 0.0f);
        inputSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,new String[]{"milk1.png","milk2.png"});
		
        // The glow sits at y 200 - 89 + 24 = 135, 19 above the menu's 116.
        inputSprite = returnObject.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION, "localglow1.png", CGPoint.ccp(192.0f, maxHeight - 89.0f + 24.0f), 8, false,false);
  		inputSprite.hideWhenStopped = true;
          inputSprite.setDefaults(-1, 0.2f, 0.2f, 0.0f);
          inputSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,new String[]{"localglow1.png","localglow2.png"});
          
      	// Button that selects the output, showing the current output's small icon
      	
  		String barnImageName = ((RanchBuilder)ranchObject).currentOutput().getOutputBarnItem().getName() + "_smallicon.png";
  		CCMenuItem theMenuButton = CCMenuItemImage.item("transparent.png", "transparent.png", returnObject, "callbackSelectOutput");
  		theMenuButton.setUserData(returnObject);
  		CCSprite buttonSprite = new CCSprite(barnImageName);
  		buttonSprite.setAnchorPoint(CGPoint.ccp(0, 0));
  		buttonSprite.setPosition(CGPoint.ccp(8.2f, 6.2f));
  		// The icon is added with z 1 and the menu with z 6, as in the pie maker.
  		theMenuButton.addChild(buttonSprite,1,15);
  		theMenuButton.setTag(15);
  		
  		CCMenu selectOutputItem = CCMenu.menu(theMenuButton);
  		selectOutputItem.setPosition(CGPoint.ccp(209.5f, maxHeight - 84.0f));
  		returnObject.addChild(selectOutputItem, 6, 15);
      	
		return returnObject;
	}

  // Builds the ranch cafe UI object with its inputs, outputs, animated sprites and output selection button.
  public static TRUIObject createRanchCafeWithRanchObject(RanchObject ranchObject) {
    TRUIObject buildingNode = null;
    buildingNode = new TRUIObject(ranchObject);
    buildingNode.setPlayRandomAnimations(true);
    // The node is 249 x 196, while the sprite y values below are written from 223 (199 + 24): the
    // first output place lands at 223 - 105.8 = 117.2.
    buildingNode.contentSize = CGSize.make(249,196);
    buildingNode.baseDirectory = "Makers";
    buildingNode.outputEnabled = true;
    buildingNode.inputEnabled = true;
    buildingNode.inputEnabled = true;
    buildingNode.outputEnabled = true;
    ((RanchBuilder)ranchObject).automaticInputSelection = false;
    // Four inputs and one output; the arrays are sized from these counts.
    buildingNode.inputCount = 4;
    buildingNode.outputCount = 1;
    buildingNode.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(buildingNode.getGridPosition().x,buildingNode.getGridPosition().y)));
    
    buildingNode.inputs = new TRInputStruct[buildingNode.inputCount];
    buildingNode.outputs = new TROutputStruct[buildingNode.outputCount];
    
    for(int inputLoop = 0;inputLoop < buildingNode.inputCount; inputLoop++) {
      buildingNode.inputs[inputLoop]  = new TRInputStruct();
      buildingNode.inputs[inputLoop].inputPlace = new CCSprite[3];
    }
    
    for(int outputLoop = 0;outputLoop < buildingNode.outputCount; outputLoop++) {
      buildingNode.outputs[outputLoop]  = new TROutputStruct();
      buildingNode.outputs[outputLoop].outputPlace = new CCSprite[3];
    }   
    
    // The output bounds run from (1, 0) to (12, 4) and the grid is a fixed 12x8.
    buildingNode.outputs[0].outputMaxPoint = TRPoint.tr_trp(12,4);
    buildingNode.outputs[0].outputMinPoint = TRPoint.tr_trp(1, 0);
    buildingNode.gridSize = TRSize.tr_trs(12,8);
    buildingNode.isTall = true;
    TRAnimatableSprite outputSprite;
    // Output places are filled 2, 1, 0 at y 117.2, 99.3 and 82.85, all at z-index 4 and using
    // 78.png.
    outputSprite = buildingNode.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "78.png", CGPoint.ccp(225.5f,199.0f + 24.0f -105.8f), 4, false,true);
    buildingNode.outputs[0].outputPlace[2] = outputSprite;
    outputSprite = buildingNode.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "78.png", CGPoint.ccp(186.000f,199.0f + 24.0f -123.7f), 4, false,true);
    buildingNode.outputs[0].outputPlace[1] = outputSprite;
    outputSprite = buildingNode.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "78.png", CGPoint.ccp(148.450f,199.0f+ 24.0f -140.150f),4, false,true);
    buildingNode.outputs[0].outputPlace[0] = outputSprite;
    // cafe.png sits at (35, 223), z-index 2.
    buildingNode.addSprite("cafe.png", CGPoint.ccp(35.0f,199.0f + 24.0f), 2, true);  //Static base image
    
    StoreBuilder storeBuilder = ((RanchBuilder)ranchObject).getStoreBuilder();
    // Four inputs are looked up by the names inputbox1 to inputbox4.
    buildingNode.inputs[0].inputId = storeBuilder.getInputByName("inputbox1").inputId;
    buildingNode.inputs[1].inputId = storeBuilder.getInputByName("inputbox2").inputId;
    buildingNode.inputs[2].inputId = storeBuilder.getInputByName("inputbox3").inputId;
    buildingNode.inputs[3].inputId = storeBuilder.getInputByName("inputbox4").inputId;
    
     
    // All four input ids go into combinedInputs in slot order.
    List<Integer> multiInput = new ArrayList<Integer>();
    multiInput.add(buildingNode.inputs[0].inputId);
    multiInput.add(buildingNode.inputs[1].inputId);
    multiInput.add(buildingNode.inputs[2].inputId);
    multiInput.add(buildingNode.inputs[3].inputId);
    ((RanchBuilder)ranchObject).combinedInputs  = multiInput;
    
    // The four inputs' bounds stack along the second coordinate: (0, 7) to (4, 8), (0, 5) to (4,
    // 7), (0, 3) to (4, 5) and (0, 0) to (4, 3).
    buildingNode.inputs[0].inputMaxPoint = TRPoint.tr_trp(4,8);
    buildingNode.inputs[0].inputMinPoint = TRPoint.tr_trp(0,7);
    
    TRAnimatableSprite inputSprite, animInputSprite;    
    // This first place uses 25 instead of 24 in its y, landing at 224 - 139.15 = 84.85; the other
    // two land at 88.7 and 94.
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
    
    // The chef animation starts hidden and hides again when stopped; its timing is 0, 0.3, 2, 1,
    // with 0 in the first position where most sprites here pass -1.
    animInputSprite = buildingNode.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "chef1.png", CGPoint.ccp(74.450f,199.0f+24.0f -117.750f), 3, false,false);
    animInputSprite.setTag(5);
    animInputSprite.setDefaults(0, 0.3f, 2, 1);
    animInputSprite.hideWhenStopped  = true;
    animInputSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"chef1.png", "chef2.png", "chef3.png", "chef4.png","chef5.png", "chef6.png", "chef7.png", "chef8.png" });
    
    // The smoke sits at (225, 288), above the content height.
    animInputSprite  = buildingNode.addAnimatableSprite(TRAnimationKey.TRUI_RANCH_CAFE_SMOKE, "1.png", CGPoint.ccp(225.000f,199.0f+89.0f), 0, false,false);
    animInputSprite.setTag(5);
    animInputSprite.hideWhenStopped  = true;
    animInputSprite.setDefaults(-1, 0.2f,0.03f, 0);
    animInputSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"1.png", "2.png", "3.png", "4.png" });
    
    // Only input 0 gets an idle glow; inputs 1 to 3 are set to null explicitly.
    animInputSprite  = buildingNode.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "input-glow1.png", CGPoint.ccp(35.000f,199.0f+ 24.0f -133.200f), 3, false,false);
    animInputSprite.hideWhenStopped  = true;
    buildingNode.inputs[0].idleAnimation = animInputSprite;
    
    buildingNode.inputs[1].idleAnimation = null;
    buildingNode.inputs[2].idleAnimation = null;
    buildingNode.inputs[3].idleAnimation = null;
    
    animInputSprite.setDefaults(-1, 0.2f,0.2f, 0);
    animInputSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"input-glow1.png", "input-glow2.png"});
    
    // The glow sits at y 199 + 22 - 59 = 162, 22 above the menu's 140.
    animInputSprite = buildingNode.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION, "localglow1.png", CGPoint.ccp(123.000f,199.0f+ 22.0f -59.000f), 8, false,false);
    animInputSprite.hideWhenStopped  = true;
    animInputSprite.setDefaults(-1, 0.2f,0.2f, 0);
    animInputSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"localglow1.png", "localglow2.png"});
    // Button showing the small icon of the current output; tapping it selects the output.
    String currentOutputName = 
      ((RanchBuilder)ranchObject).currentOutput().getOutputBarnItem().getName();
    
    String outputImageName =  "" + currentOutputName + "_smallicon.png";
    CCMenuItem smallOutputborder = CCMenuItemImage.item("transparent.png", "transparent.png", buildingNode, "callbackSelectOutput");
    smallOutputborder.setUserData(buildingNode);
    CCSprite smallOutputImage = new CCSprite(outputImageName);
    smallOutputImage.setAnchorPoint(CGPoint.ccp(0,0));
    // The icon sits at (8, 7) inside the button rather than (8.2, 6.2).
    smallOutputImage.setPosition(CGPoint.ccp(8,7));
    smallOutputborder.addChild(smallOutputImage, 7, 15);
    smallOutputborder.setTag(15);
    CCMenu menu = CCMenu.menu(smallOutputborder);
    // The menu sits at (137, 140), 14 to the right of the glow.
    menu.setPosition(CGPoint.ccp(137.000f,199.0f - 59.0f));
    buildingNode.addChild(menu,7,15);
    
    return buildingNode;
  }

	
	/**
	 * Layout for store ids 44 and 45: a tall 354 x 356 node on a fixed 12x12 grid, two inputs
	 * named inputbox1 and inputbox2, one output whose bounds are both (0, 0), a chamber image,
	 * input and output places, top, smoke and chamber animations, idle glows, and registration
	 * with the skeleton manager named after the ranch object. It adds no select-output button.
	 */
	public static TRUIObject createSkeletonMakerWithRanchObject(RanchObject rNewObj)
	{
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
		// Two inputs and one output; the arrays are sized with matching literals.
		newUIObj.inputCount = 2;
		newUIObj.outputCount = 1;
		newUIObj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(newUIObj.getGridPosition().x, newUIObj.getGridPosition().y)));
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
		// chamber-main.png sits at (41.9, 240) at z-index -1; nScreenHeightAdd is 0, so it adds
		// nothing here.
		newUIObj.addSprite("chamber-main.png", ptPlace , -1,true);
		
		//Output place information

		TRAnimatableSprite currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "75.png",CGPoint.ccp(233.3f , nScreenHeightSupress - 123.0f), 4 ,false,true);
		newUIObj.outputs[0].outputPlace[2] = currObj;
		
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "75.png" , CGPoint.ccp(233.3f , nScreenHeightSupress - 123.0f), 4 ,false,true);
		newUIObj.outputs[0].outputPlace[1] = currObj;
		
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "75.png" , CGPoint.ccp(233.3f , nScreenHeightSupress - 123.0f),4 ,false,true);
		newUIObj.outputs[0].outputPlace[0] = currObj;
		
		
		
		//Input Place Information
		StoreBuilder sb = ((RanchBuilder)rNewObj).getStoreBuilder();

		
		newUIObj.inputs[0].inputId = sb.getInputByName("inputbox1").inputId;
		newUIObj.inputs[1].inputId = sb.getInputByName("inputbox2").inputId;
		
		// The first input's bounds run from (0, 5) to (5, 12) and the second's from (0, 0) to (5,
		// 5).
		newUIObj.inputs[0].inputMaxPoint = TRPoint.tr_trp(5,12);
		newUIObj.inputs[0].inputMinPoint = TRPoint.tr_trp(0,5);
		
		//bottom input sprites
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1176.png",CGPoint.ccp(65.2f , nScreenHeightSupress  - 209.85f), 5 ,false,true);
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
		newUIObj.inputs[0].idleAnimation = currObj;
		currObj.setDefaults(-1, 0.2f, 0.2f, 0);
		currObj.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"input1-glow1.png","input1-glow2.png"});
		
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "input2-glow1.png",CGPoint.ccp(132.2f , nScreenHeightSupress -  297.15f), 3 ,false,false);
		currObj.hideWhenStopped = true;
		newUIObj.inputs[1].idleAnimation = currObj;
		currObj.setDefaults(-1, 0.2f, 0.2f, 0);
		currObj.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"input2-glow1.png","input2-glow2.png"});

		
		// The node is registered with the skeleton manager named after the ranch object, then the
		// skeleton read from associatedUIObject is removed from the same manager. This method
		// never sets associatedUIObject, so the cast to SkeletonStructObject depends on the add
		// call leaving one there, and the add has to stay before the remove.
		TRUserLayer.sharedUserLayer().skeletonMgrWithName(rNewObj.getName()).addSkeletonForUIObject(newUIObj);
		TRUserLayer.sharedUserLayer().skeletonMgrWithName(rNewObj.getName()).removeSkeleton(((SkeletonStructObject)newUIObj.associatedUIObject).sklPtr_);

		return newUIObj;
	}

	/**
	 * Layout for store id 15: a fixed 12x8 grid, one input named inputbox1, one output whose
	 * bounds are both (0, 0), base images lifted by 10, a bird animation on input, an egg
	 * animation timed from the total process time, a seed sprite, the input idle glow, and the
	 * same skeleton manager registration as the skeleton maker.
	 */
	public static TRUIObject createTurkeyWithRanchObject(RanchObject rNewObj)
	{
		float nScreenHeightSupress = 162;
		TRUIObject newUIObj = new TRUIObject(rNewObj);
		// The arrays are allocated before inputCount and outputCount are set, sized with a literal
		// 1 that matches the counts set further down.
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
		// playRandomAnimations is assigned directly here rather than through
		// setPlayRandomAnimations.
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
		// nScreenHeightAdd lifts the base images by 10: base1.png sits at y 162 + 10 = 172 at
		// z-index -1, and fence.png at 6.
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
		
		// The input's bounds run from (9, 5) to (12, 8).
		newUIObj.inputs[0].inputMaxPoint = TRPoint.tr_trp(12,8);
		newUIObj.inputs[0].inputMinPoint = TRPoint.tr_trp(9,5);
		
		//bottom input sprites
		currObj = newUIObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1209_2.png",CGPoint.ccp(178.15f , nScreenHeightSupress  -24.05f + nScreenHeightAdd), 3 ,false,true);
		newUIObj.inputs[0].inputPlace[2] = currObj;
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
		

		// Egg timing comes from the total process time. For 60 the four setDefaults arguments are
		// 6, 15 * 0.08 = 1.2, 0.3 and 51.6; the sprite starts on transparent.png, which is not in
		// its eight-frame egg list, and starts hidden.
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
		
		// Registration with the skeleton manager follows the same add-then-remove order and
		// associatedUIObject cast as in the skeleton maker.
		TRUserLayer.sharedUserLayer().skeletonMgrWithName(rNewObj.getName()).addSkeletonForUIObject(newUIObj);
		TRUserLayer.sharedUserLayer().skeletonMgrWithName(rNewObj.getName()).removeSkeleton(((SkeletonStructObject)newUIObj.associatedUIObject).sklPtr_);

		return newUIObj;
	}


    /**
     * This method re creates the chocolate maker with the passed ranch object.
     * It sets all the default properties and the
     * animatable sprites for it.
     * @param ranchObject this is an instance of Ranch Object. In this case must be of Chocolate Maker Type.
     * @return This is the chocolate maker object that is created and returned after initializing it.
     */
    static public TRUIObject createChocolateMakerWithRanchObject(RanchObject ranchObject) {
        // Every y below is totalHeight minus a distance plus 147.7 unless noted: output place 0
        // lands at 172 - 239.9 + 147.7 = 79.8.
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

        // Three inputs and one output; while loops allocate them from the counts.
        uiObject.inputCount = 3;
        uiObject.outputCount = 1;

        uiObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(uiObject.getGridPosition().x, uiObject.getGridPosition().y)));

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

        // The output bounds run from (4, 0) to (8, 4) and the grid is a fixed 8x12.
        uiObject.outputs[0].outputMaxPoint = TRPoint.tr_trp(8, 4);
        uiObject.outputs[0].outputMinPoint = TRPoint.tr_trp(4, 0);
        uiObject.gridSize = TRSize.tr_trs(8, 12);

        // Output places 0 to 2 sit at y 79.8, 84.8 and 89.9, all at z-index 2 and using 79.png.
        TRAnimatableSprite sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "79.png", CGPoint.ccp(194.8f, totalHeight - 239.9f + 147.7f), 2, false, true);
        uiObject.outputs[0].outputPlace[0] = sprite;
        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "79.png", CGPoint.ccp(204.7f, totalHeight - 234.9f + 147.7f), 2, false, true);
        uiObject.outputs[0].outputPlace[1] = sprite;
        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "79.png", CGPoint.ccp(215.8f, totalHeight - 229.8f + 147.7f), 2, false, true);
        uiObject.outputs[0].outputPlace[2] = sprite;


        StoreBuilder sb = ((RanchBuilder) ranchObject).getStoreBuilder();
        // The cocoa input's bounds run from (0, 4) to (3, 8).
        uiObject.inputs[0].inputMaxPoint = TRPoint.tr_trp(3, 8);
        uiObject.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 4);

        // The three input names must exist in the store data; unlike the smoothie maker and cafe,
        // no combinedInputs list is set here.
        uiObject.inputs[0].inputId = sb.getInputByName("cocoabox").inputId; // cocoa box
        uiObject.inputs[1].inputId = sb.getInputByName("sugarbox").inputId;  // sugar box
        uiObject.inputs[2].inputId = sb.getInputByName("milkbox").inputId; // milk box

        // The cocoa places share x 65.6 and sit at y 84.9, 94.7 and 105.2, all at z-index 2.
        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1188.png", CGPoint.ccp(65.59999f, totalHeight - 234.8f + 147.7f), 2, false, true);
        uiObject.inputs[0].inputPlace[0] = sprite;

        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1188.png", CGPoint.ccp(65.59999f, totalHeight - 225f + 147.7f), 2, false, true);
        uiObject.inputs[0].inputPlace[1] = sprite;

        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1188.png", CGPoint.ccp(65.59999f, totalHeight - 214.5f + 147.7f), 2, false, true);
        uiObject.inputs[0].inputPlace[2] = sprite;

        // The sugar input's bounds run from (0, 8) to (3, 12).
        uiObject.inputs[1].inputMaxPoint = TRPoint.tr_trp(3, 12);
        uiObject.inputs[1].inputMinPoint = TRPoint.tr_trp(0, 8);

        // Sugar places are filled 2, 1, 0 at y 134.7, 125.7 and 116.7 with z-index 4, 3 and 2.
        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1248.png", CGPoint.ccp(5.899994f, totalHeight - 185f + 147.7f), 4, false, true);
        uiObject.inputs[1].inputPlace[2] = sprite;
        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1248.png", CGPoint.ccp(5.899994f, totalHeight - 194f + 147.7f), 3, false, true);
        uiObject.inputs[1].inputPlace[1] = sprite;
        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1248.png", CGPoint.ccp(5.899994f, totalHeight - 203f + 147.7f), 2, false, true);
        uiObject.inputs[1].inputPlace[0] = sprite;


        // The milk input's bounds run from (0, 0) to (4, 4); its places use 13.png variants with
        // imageSubPath 0 to 2.
        uiObject.inputs[2].inputMaxPoint = TRPoint.tr_trp(4, 4);
        uiObject.inputs[2].inputMinPoint = TRPoint.tr_trp(0, 0);

        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13.png", CGPoint.ccp(140.5f, totalHeight - 258.6f + 147.7f), 3, false, true);
        uiObject.inputs[2].inputPlace[0] = sprite;
        sprite.imageSubPath = 0;

        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13_1.png", CGPoint.ccp(139.4f, totalHeight - 255.4f + 147.7f), 3, false, true);
        uiObject.inputs[2].inputPlace[1] = sprite;
        sprite.imageSubPath = 1;

        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13_2.png", CGPoint.ccp(138f, totalHeight - 247.6f + 147.7f), 3, false, true);
        uiObject.inputs[2].inputPlace[2] = sprite;
        sprite.imageSubPath = 2;

        // base.png at (-32, 166) is placed without the + 147.7 term and starts 32 left of the node
        // origin.
        CGPoint point = CGPoint.ccp(-32f, totalHeight - 6);
        uiObject.addSprite("base.png", point, 1, true);

        // top.png sits at (54, 224.9), above the content height.
        point = CGPoint.ccp(54f, totalHeight - 94.8f + 147.7f);
        uiObject.addSprite("top.png", point, 1, true);

        // The input animation starts on anim0.png, which is not in its three-frame list, with
        // timing -1, 0.04, 0.06, 0.
        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "anim0.png", CGPoint.ccp(53f, totalHeight - 151.8f + 147.7f), 0, true, true);
        sprite.setTag(5);
        sprite.setDefaults(-1, 0.04f, 0.06f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"anim1.png", "anim2.png", "anim3.png"});

        // Smoke coming out of it..
        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_CHOCOLATE_MAKER_SMOKE, "1.png", CGPoint.ccp(96, 299), 0, false, false);
        sprite.setTag(5);
        sprite.hideWhenStopped = true;
        sprite.setDefaults(-1, 0.2f, 0.03f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"1.png", "2.png", "3.png", "4.png"});

        sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_CHOCOLATE_MAKER_PIPE, "pipe1.png", CGPoint.ccp(84.8f, totalHeight - 81.9f + 147.7f), 1, true, true);
        sprite.setTag(5);
        sprite.setDefaults(-1, 0.05f, 0.3f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"pipe1.png", "pipe2.png"});

        // Idle glows are created for inputs 0, 2 and 1 in that order; glow1.png is used for both
        // input 0 and input 1.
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
        // The bubble sits at (167.6, 192) at z-index -10.
        point = CGPoint.ccp(167.6f, totalHeight + 20);
        uiObject.addSprite("bubble-out-put.png", point, -10, true);

        // The glow sits at y 22 + (172 - 0.29) = 193.71, 22 above the menu's 171.71.
        sprite = uiObject.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION, "localglow1.png", CGPoint.ccp(167.1f, 22 + (totalHeight - 0.29f)), 8, false, false);

        sprite.hideWhenStopped = true;
        sprite.setDefaults(-1, 0.2f, 0.2f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"localglow1.png", "localglow2.png"});

        String outputSmallIcon = ((RanchBuilder) ranchObject).currentOutput().getOutputBarnItem().getName() + "_smallicon.png";
        CCMenuItem button = CCMenuItemImage.item("transparent.png", "transparent.png", uiObject, "callbackSelectOutput");
        button.setUserData(uiObject);

        CCSprite sprite1 = new CCSprite(outputSmallIcon);
        sprite1.setAnchorPoint(CGPoint.ccp(0, 0));
        sprite1.setPosition(CGPoint.ccp(8, 7));
        button.addChild(sprite1, 7, 15);
        button.setTag(15);

        CCMenu menu = CCMenu.menu(button);
        // The menu sits at (182.1, 171.71), 15 to the right of the glow.
        menu.setPosition(CGPoint.ccp(182.1f, (totalHeight - 0.29f)));

        uiObject.addChild(menu, 7, 15);

        return uiObject;
    }

    /**
     * Layout for store id 4: output only, a tall node 150 wide and 221 high on a fixed 4x6 grid, a
     * hive image, three output places and a TRBeeHive child. Its inside and outside points are set
     * directly rather than derived from each other as in createBeeHiveWithRanchObject.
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

        // The output bounds run from (0, 0) to (4, 3), the same as the plain bee hive.
        object.outputs[0].outputMaxPoint = TRPoint.tr_trp(4, 3);
        object.outputs[0].outputMinPoint = TRPoint.tr_trp(0, 0);

        object.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(object.gridPosition.x, object.gridPosition.y)));

        object.setTall(true);
        float p = 10;
        // The hive image sits at x 10 and at the full content height, 221.
        CGPoint point = CGPoint.ccp(p, object.contentSize.height);

        object.addSprite("hive.png", point, 0, true);

        // Output places 2, 1 and 0 sit at (107, 55), (91, 47) and (74, 39), all using 16.png and
        // starting hidden.
        TRAnimatableSprite sprite = object.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "16.png", CGPoint.ccp(107, totalHeight - 166), 1, false, true);
        object.outputs[0].outputPlace[2] = sprite;

        sprite = object.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "16.png", CGPoint.ccp(91, totalHeight - 174), 1, false, true);
        object.outputs[0].outputPlace[1] = sprite;

        sprite = object.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "16.png", CGPoint.ccp(74, totalHeight - 182), 1, false, true);
        object.outputs[0].outputPlace[0] = sprite;

        TRBeeHive beeHive = new TRBeeHive(object);
        // The inside point is (64, 66) and the outside point (34, 54).
        beeHive.hiveInsidePoint = CGPoint.ccp(64, totalHeight - 155);
        beeHive.hiveOutsidePoint = CGPoint.ccp(34, totalHeight - 167);
        object.addChild(beeHive);
        object.associatedUIObject = beeHive;
        return object;

    }

    /**
     * Opens the output selection window for the sender, but only when the current user is not
     * flagged as a neighbor and the active tool is the multi tool; any other state ignores the
     * tap.
     */
    public void callbackSelectOutput(Object sender) {
        if (!GameState.sharedState().getCurrentUser().getIsNeighbor()) {
            if (TRUserLayer.sharedUserLayer().getCurrentToolType() == TRToolType.TR_MULTI_TOOL) {
                // The sender passed in by the menu item is handed to the window unchanged.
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
        // A null sheet leaves the node untouched; both callers in this file check for null before
        // calling.
        if (spriteSheet == null)
            return;

        // The total height, We need this to set the sprite's position from top.
        float totalHeight = spriteSheet.getContentHeight();
        // Set the size of the UI Object - Content size.
        CGSize contentSize = CGSize.make(spriteSheet.getContentWidth(), totalHeight);
        // This overwrites any content size the caller set, such as the footprint size from the
        // building and decoration builders; sprite positions below use this new height.
        uiObject.contentSize = contentSize;

        List<TRSpriteSheetStaticFrame> spriteSheetStaticFrames = spriteSheet.getSpriteSheetStaticFrames();
        if (spriteSheetStaticFrames != null) {
            // Static frames are measured down from the top: a frame with offset (10, 40) in a
            // sheet 120 high is added at (10, 80), using the frame's z-index and visibility.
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
        // A missing list of animated frames is treated as empty, so a sheet can hold only static
        // frames.
        if (spriteSheetFrames != null) {
            for (int j = 0; j < spriteSheetFrames.size(); j++) {
                TRSpriteSheetFrame spriteSheetFrame = spriteSheetFrames.get(j);
                // Get the images associated with these.
                List<String> images = spriteSheetFrame.getImages();

                // Frames with a null or empty image list are skipped entirely and add no sprite.
                if (images != null) {
                    if (images.size() > 0) {
                        // Each animated frame becomes one animatable sprite with one sub-animation
                        // holding all its images; the sheet supplies its timing through
                        // getDefaultKey, getInterval, getDelay and getWait, and the sub-animation
                        // starts playing as soon as it is added.
                        float xOffset = spriteSheetFrame.getOffsetX();
                        float yOffset = spriteSheetFrame.getOffsetY();

                        // The key and sub key are stored as strings and parsed with
                        // Integer.parseInt; a non-numeric value throws NumberFormatException,
                        // which is not caught here and is rethrown by the calling builder's outer
                        // try.
                        TRAnimationKey animationKey = TRAnimationKey.getAnimationKey(Integer.parseInt(spriteSheetFrame.getKey()));

                        // Set the point for the animatable sprite.
                        CGPoint point = CGPoint.ccp(xOffset, totalHeight + yOffset);

                        // Animated frames add their y offset rather than subtracting it: offset
                        // (10, 40) in a sheet 120 high puts the sprite at (10, 160). The first
                        // image in the list is the sprite's starting image.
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


}//end class
