package com.lordato.tapranch.UI;

import android.content.Context;

import com.seltalix.gapi.core.logger.Log;
import com.lordato.tapranch.UI.Animations.TRAnimatableSprite;
import com.lordato.tapranch.UI.uiobjects.TRUIObject;
import com.lordato.tapranch.backend.model.ranch.RanchBuilding;
import com.lordato.tapranch.backend.model.ranch.RanchDecoration;
import com.lordato.tapranch.backend.model.ranch.RanchObject;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.global.TRAnimationKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

// Static factory methods that build the UI objects for ranch decorations, buildings, crops and trees,
// and load their sprite sheets.
public class TRObjectFactory {

    public static TRUIObject createDecorationRanchObject(RanchObject ranchObj)
    {
        try {
            TRUIObject obj = new TRUIObject(ranchObj);
            // A RanchObject that is not a RanchDecoration fails here and reaches the caller
            // through rethrow$, like any other failure in this method.
            RanchDecoration decoObj = (RanchDecoration) ranchObj;
            CGPoint offsetPosition = decoObj.offsetPosition();
            int gridSizeI = obj.getGridSize().width + obj.getGridSize().height - 1;
            float temp = 0.0f;
            // Integer division makes even grid sums share a size with the odd value below. A 2x2
            // footprint gives gridSizeI 3, (3-1)/2+1 = 2, so width is 61.5 and height is 31.5. A
            // 2x3 footprint gives gridSizeI 4, 3/2+1 = 2, so the size is the same.
            temp = (float)( ( (gridSizeI - 1)/2 + 1) * 30.75);
            float m_width = temp;
            temp = (float) ((((gridSizeI - 1)/2 + 1) * 15.75));
            // The decoration's offset y is taken off the height, so the object's top edge sits
            // lower than the footprint alone would put it.
            float m_height = (temp - offsetPosition.y);
            obj.setContentSize(CGSize.make(m_width, m_height));
            obj.setBaseDirectory("Decorations");
            obj.setInputEnabled(false);
            obj.setOutputEnabled(false);
            obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x, obj.getGridPosition().y)));

            TRSpriteSheetParser parser = TRSpriteSheetParser.getInstance();
            Context context = CCDirector.theApp;

            TRSpriteSheet spriteSheet = null;
            String fileName = "data.plist";
            InputStream is = null;
            // getVirtualItem must not be null for any ranch object passed in.
            boolean serverItem = ranchObj.getVirtualItem().isServerItem();

            if(serverItem) {
                int itemId = ranchObj.getStoreId();
                String baseDir = "Decorations";
                String directory = Settings.getServerObjectDirectory(itemId, baseDir);
                String filePath = directory + fileName;
                try {
                    File file = new File(filePath);
                    // A missing server file is not logged; spriteSheet stays null and the bundled
                    // assets are tried next.
                    if(file.exists()) {
                        is = new FileInputStream(file);
                        spriteSheet = parser.parse(is, ranchObj.getName());
                    }
                } catch (IOException e) {
                    Log.e(TRObjectFactory.class.getName(), e);
                } finally {
                    if(is != null) {
                        try {
                            // Clearing is after closing it means the bundled-asset block's finally
                            // cannot close this stream again if opening the asset throws.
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

                // Fertilizer always uses the bundled folder of item 1, whatever its store id. The
                // server path still uses the store id.
                if(ranchObj.getType() == KRanchObjectType.kRanchObjectFertilizer)
                    itemId = 1; // { Item Id 1 is for the Fertilizer }

                String baseDir = "Decorations";
                String directory = Settings.getObjectDirectory(itemId, baseDir);
                String filePath = directory + fileName;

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

            if(spriteSheet != null){
                setUIObjectAnimationAttributes(obj, spriteSheet);
            }
            else {
                // When no sheet is found, the object shows only 0.png, placed at the offset x and
                // the content height.
                obj.addSprite("0.png", CGPoint.ccp(offsetPosition.x, obj.getContentSize().getHeight()), 0, true);
            }

            return obj;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    public static TRUIObject createBuildingRanchObject(RanchObject ranchObj)
    {
        try {
            TRUIObject obj = new TRUIObject(ranchObj);
            // Buildings are marked tall, unlike decorations. Otherwise this method follows the
            // same size, loading and fallback rules as createDecorationRanchObject.
            obj.isTall = true;
            RanchBuilding buildingObj = (RanchBuilding)ranchObj;
            CGPoint offsetPosition = buildingObj.offsetPosition();
            int gridSizeI = obj.gridSize.width + obj.gridSize.height - 1;
            // Same footprint formula as decorations. For example, a 3x3 building has gridSizeI 5,
            // giving width 92.25 and height 47.25 minus offset y.
            float temp = (float)( ( (gridSizeI - 1)/2 + 1) * 30.75);
            float m_width = temp;
            temp = (float) ((((gridSizeI - 1)/2 + 1) * 15.75));
            float m_height = (temp - offsetPosition.y);
            obj.contentSize = CGSize.make(m_width, m_height);
            obj.baseDirectory = "Buildings";
            obj.outputEnabled = false;
            obj.inputEnabled = false;
            obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.gridPosition.x, obj.gridPosition.y)));

            TRSpriteSheetParser parser = TRSpriteSheetParser.getInstance();
            Context context = CCDirector.theApp;

            TRSpriteSheet spriteSheet = null;
            String fileName = "data.plist";
            InputStream is = null;
            boolean serverItem = ranchObj.getVirtualItem().isServerItem();

            if(serverItem) {
                int itemId = ranchObj.getStoreId();
                String baseDir = "Buildings";
                String directory = Settings.getServerObjectDirectory(itemId, baseDir);
                String filePath = directory + fileName;
                try {
                    File file = new File(filePath);
                    if(file.exists()) {
                        is = new FileInputStream(file);
                        spriteSheet = parser.parse(is, ranchObj.getName());
                    }
                } catch (IOException e) {
                    Log.e(TRObjectFactory.class.getName(), e);
                } finally {
                    if(is != null) {
                        try {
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

                if(ranchObj.type == KRanchObjectType.kRanchObjectFertilizer)
                    itemId = 1; // { Item Id 1 is for the Fertilizer }

                String baseDir = "Buildings";
                String directory = Settings.getObjectDirectory(itemId, baseDir);
                String filePath = directory + fileName;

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

            if(spriteSheet != null){
                setUIObjectAnimationAttributes(obj, spriteSheet);
            }
            else
                obj.addSprite("0.png", CGPoint.ccp(offsetPosition.x, obj.contentSize.height), 0, true);

            return obj;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    public static TRUIObject createCrop(RanchObject obj)
    {
        TRUIObject uiObj = new TRUIObject(obj);
        // Crops always use a fixed 120x60 size, whatever their grid footprint.
        uiObj.setContentSize(CGSize.make(120, 60));
        uiObj.setBaseDirectory("Crops");
        uiObj.setInputEnabled(false);
        uiObj.setOutputEnabled(false);
        uiObj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(uiObj.getGridPosition().x, uiObj.getGridPosition().y)));
        // The sprite first shows 1.png, but the animation added below runs frames 0 to 6.
        TRAnimatableSprite animatableSprite = uiObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "1.png", CGPoint.ccp(8.50f, uiObj.getContentSize().height - 2.5f ), -100, true, false);
        String[] frames = {"0.png", "1.png", "2.png", "3.png", "4.png", "5.png", "6.png"};
        animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, frames);
        
        return uiObj;
    }

    public static TRUIObject createTree(RanchObject ranchObject)
    {
        String directory;

        if(ranchObject.getVirtualItem().isServerItem())
            directory = Settings.getServerObjectDirectory(ranchObject.getStoreId(), "Trees");
        else
            directory = Settings.getObjectDirectory(ranchObject.getStoreId(), "Trees");

        // Frame 0 is read straight from the chosen folder. There is no existence check or bundled
        // fallback here, unlike decorations and buildings.
        CCSprite sprite = new CCSprite(directory + "0.png");

        TRUIObject obj = new TRUIObject(ranchObject);
        // The tree's content size comes from frame 0, so every frame is placed relative to that
        // first image.
        obj.setContentSize(sprite.getBoundingBox().size);
        obj.setBaseDirectory("Trees");
        obj.setInputEnabled(false);
        obj.setOutputEnabled(false);
        obj.setTall(true);
        obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x, obj.getGridPosition().y)));
        // The sprite sits 15 points above the content height, so the tree rises above its
        // footprint.
        TRAnimatableSprite animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "0.png", CGPoint.ccp(0, obj.getContentSize().height + 15.0f), 0, true, false);
        // Trees use six frames, 0 to 5, one fewer than crops.
        String[] frames = {"0.png", "1.png", "2.png", "3.png", "4.png", "5.png"};
        animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, frames);
        return obj;
    }
}
