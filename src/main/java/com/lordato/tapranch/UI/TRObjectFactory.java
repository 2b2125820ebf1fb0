package com.lordato.tapranch.UI;
import com.lordato.tapranch.UI.uiobjects.TRGreenHouse;
import com.lordato.tapranch.UI.uiobjects.TRUIObject;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.model.ranch.Ranch;
import com.lordato.tapranch.backend.model.ranch.RanchGreenhouse;
import com.lordato.tapranch.backend.model.ranch.RanchObject;
import com.lordato.tapranch.backend.model.store.StoreBuilding;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.global.TRPoint;
import com.lordato.tapranch.global.TRSize;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Builds the UI objects for ranch items and the greenhouse variants,
 * choosing the builder by object type and store id.
 */
public class TRObjectFactory {
    public static TRUIObject createTRUIObjectOf(KRanchObjectType t,int id, TRPoint point){
        // Building ids whose store item has a nonzero growth percentage are rebuilt as another
        // type: -1 becomes a garden, and any other nonzero value becomes a greenhouse. A null
        // store item or a growth of 0 keeps the building type.
        if(t==KRanchObjectType.kRanchObjectBuilding){
            // The cast assumes the store returns a StoreBuilding for building-type lookups.
            StoreBuilding bItem = (StoreBuilding) (StoreManager.sharedManager().getVirtualItem(t, id));
            if(bItem!=null)
                if(bItem.getGrowthPercentage()!=0){
                    if(bItem.getGrowthPercentage()==-1)
                        t=KRanchObjectType.kRanchObjectGarden;
                    else
                        t=KRanchObjectType.kRanchObjectGreenhouse;
                }//end if
        }//end if

        // The ranch model object is created on the current user's ranch first. The UI object is
        // then built from it, so the remapped type decides which builder runs.
        Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
        RanchObject ranchObject = ranch.createRanchObject(t, id, point);
        return  createTRUIObjectWithRanchObject(ranchObject);
    }
    public static TRUIObject createTRUIObjectWithRanchObject(RanchObject obj){
        TRUIObject ui=null;

        // Returns null for kRanchObjectNone, for unmatched animal or maker store ids, for
        // greenhouse sizes not listed, and for any other type. obj must not be null because
        // getType is called on it directly.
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
                // Several animal store ids share a builder. 2 and 6 build sheep, 1, 7 and 8 build
                // cows, and 5 and 11 build rabbits. Store ids 10 and 12 to 14 fall through and
                // leave ui null.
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
                // The cast assumes every greenhouse-type object is a RanchGreenhouse. The store
                // size is four times the builder's name: 8x8 builds 2x2, 12x16 builds 3x4, 12x20
                // builds 3x5 and 16x24 builds 4x6.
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
            case kRanchObjectMaker:{
                // Upgraded makers reuse the base maker's builder with the base store id
                if(obj.getStoreId()==1){//cheese maker
                    ui = createCheeseMakerWithRanchObject(obj);
                }else if (obj.getStoreId()==2){
                    // The base id is set only while the builder runs, then the upgraded id is put
                    // back. The returned UI therefore matches the base maker, while obj keeps its
                    // own id. Every upgraded id here follows this pattern with its base id one
                    // lower, or one lower than the listed base for 45 and 55.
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
        // All four greenhouse builders share the 0.93 scale. It is applied last, after the sprites
        // and the TRGreenHouse child are added, so the whole object shrinks together.
        float scale=0.93f;
        float h=183.1f;
        TRUIObject ui = new TRUIObject(obj);
        ui.contentSize=CGSize.make(241.6f, h);
        ui.baseDirectory="Buildings";
        ui.outputEnabled=false;
        ui.inputEnabled=false;

        // The layer position comes from the ranch object's grid position through Settings, so obj
        // must already hold its grid point.
        ui.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(ui.getGridPosition().x,ui.getGridPosition().y)));


        ui.isTall=true;
        CGPoint adj= CGPoint.ccp(10,4);
        // Sprite points are measured down from the content height h and then shifted by adj. For
        // example, the first sprite lands at (2, 183.1) + (10, 4) = (12, 187.1).
        CGPoint p = CGPoint.ccp(2,h-0);
        p=CGPoint.ccpAdd(p, adj);
        ui.addSprite("1.png",p,-1,true);
        p = CGPoint.ccp(123,h-5);
        p=CGPoint.ccpAdd(p, adj);
        ui.addSprite("2.png",p,-1,true);
        p = CGPoint.ccp(0,h-5);
        p=CGPoint.ccpAdd(p, adj);
        // 0.png is added with 1 as its third argument, unlike the -1 given to 1.png and 2.png.
        ui.addSprite("0.png",p,1,true);
        TRGreenHouse gh =  new TRGreenHouse(ui);
        // The greenhouse child is offset by the same adj as the sprites so the two stay aligned.
        // If adj changes, both the sprites and the child move.
        gh.setPosition(adj);
        ui.addChild(gh);
        // Linking the child through associatedUIObject lets the returned TRUIObject reach its
        // TRGreenHouse. The larger builders below repeat this layout with their own h, content
        // size and adj.
        ui.associatedUIObject=gh;
        ui.setScale(scale);
        return ui;
    }//end method
    public static TRUIObject createGreeHouse3x4WithRanchObject(RanchObject obj){
        float scale=0.93f;
        float h=289f;
        TRUIObject ui = new TRUIObject(obj);
        ui.contentSize=CGSize.make(470, h);
        ui.baseDirectory="Buildings";
        ui.outputEnabled=false;
        ui.inputEnabled=false;

        ui.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(ui.getGridPosition().x,ui.getGridPosition().y)));



        ui.isTall=true;
        CGPoint adj= CGPoint.ccp(20,5);
        // Here adj is (20, 5), so the first sprite sits at (-6 + 20, 289 + 15 + 5) = (14, 309),
        // above the content height.
        CGPoint p = CGPoint.ccp(-6,h+15);
        p=CGPoint.ccpAdd(p, adj);
        ui.addSprite("1.png", p, -1, true);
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
        ui.contentSize=CGSize.make(475.9f, h);
        ui.baseDirectory="Buildings";
        ui.outputEnabled=false;
        ui.inputEnabled=false;

        ui.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(ui.getGridPosition().x,ui.getGridPosition().y)));


        ui.isTall=true;
        CGPoint adj= CGPoint.ccp(20,5);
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
        ui.contentSize=CGSize.make(594.6f, h);
        ui.baseDirectory="Buildings";
        ui.outputEnabled=false;
        ui.inputEnabled=false;

        ui.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(ui.getGridPosition().x,ui.getGridPosition().y)));


        ui.isTall=true;
        CGPoint adj= CGPoint.ccp(20,5);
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


}//end class
