package com.lordato.tapranch.UI;
import com.lordato.tapranch.R;
import com.lordato.tapranch.UI.Animations.TRAnimatableSprite;
import com.lordato.tapranch.UI.uiobjects.TRBeeHive;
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
 * Builds the display objects for ranch items. Every layout number is fixed. Sprite y values are
 * written as totalHeight minus a distance from the top, so changing a height moves every sprite
 * that uses it.
 */
public class TRObjectFactory {

	public static TRUIObject createBeeHiveWithRanchObject(RanchObject rob)
	{
		
		int totalHeight = 97;
		
		TRUIObject obj=new TRUIObject(rob);
		obj.gridSize=TRSize.tr_trs(4, 6);
		// The content height is totalHeight, so the sprite offsets below stay inside this box only
		// while they are smaller than 97.
		obj.contentSize=CGSize.make(146, totalHeight);
		obj.baseDirectory="Animals";
		obj.inputEnabled=false;
		obj.outputEnabled=true;
		obj.outputCount=1;
		// Index 0 is used below, so outputCount must be at least 1. Each outputPlace holds three
		// sprites, and indices 0–2 are all filled below.
		obj.outputs=new TROutputStruct[obj.outputCount];
		
		for (int i=0;i<obj.outputCount;i++)
		{
			obj.outputs[i]=new TROutputStruct();
			obj.outputs[i].outputPlace=new CCSprite[3];
			
		}
		
		obj.outputs[0].outputMaxPoint=TRPoint.tr_trp(4, 3);
		obj.outputs[0].outputMinPoint=TRPoint.tr_trp(0,0);
		
		// This reads gridPosition as it stands right after construction, so the layer position
		// comes from whatever grid cell the TRUIObject holds at this moment.
		obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.gridPosition.x, obj.gridPosition.y)));
		
		// This y equals contentSize.height, so the hive image is placed at the top edge of the
		// 97-high content.
		obj.addSprite("hive.png", CGPoint.ccp(9, obj.contentSize.height), 0, true);
		
		TRAnimatableSprite sprite;
		sprite=obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "16.png",CGPoint.ccp(105, totalHeight-48) , 1, false, true);
		// The slots are created right to left. Slot 2 is the rightmost point (105, 49), slot 1 is
		// (90, 40) and slot 0 is (74, 32), with 97 − 48 = 49 and so on.
		obj.outputs[0].outputPlace[2]=sprite;
        sprite=obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "16.png",CGPoint.ccp(90, totalHeight-57) , 1, false, true);
        obj.outputs[0].outputPlace[1]=sprite;
        sprite=obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "16.png",CGPoint.ccp(74, totalHeight-65) , 1, false, true);
        obj.outputs[0].outputPlace[0]=sprite;
		
		TRBeeHive hive=new TRBeeHive(obj);
		// The outside point is derived from the inside point. With height 97, inside is (50, 56)
		// and outside is (31.5, 56 − 8.5 = 47.5), so moving the inside point moves both.
		hive.hiveInsidePoint=CGPoint.ccp(50,totalHeight-41);
		hive.hiveOutsidePoint=CGPoint.ccp(31.5f, hive.hiveInsidePoint.y-8.5f);
		obj.addChild(hive);
		obj.associatedUIObject=hive;
		return obj;
	}


	
	//ChickenCoop 3
	public static TRUIObject createChickenCoop3WithRanchObject(RanchObject rob)
	{
		// This is a 12×8 coop with one input and one output. The output region is grid (0,4)–(4,8)
		// and the input region is (5,4)–(18,8). The input sprites are fed from the store's
		// "inputbox".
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
		
		// This loop runs to outputCount but also fills inputs[i]. So inputCount must be at least
		// outputCount, or inputs[i] throws; any extra inputs would stay null. Both counts are 1
		// here.
		for (int i=0;i<coop.outputCount;i++)
		{
			coop.outputs[i]=new TROutputStruct();
			coop.inputs[i]=new TRInputStruct();
			coop.inputs[i].inputPlace=new CCSprite[3];
			
			coop.outputs[i].outputPlace=new CCSprite[3];
			
		}
		
		coop.outputs[0].outputMaxPoint=TRPoint.tr_trp(4, 8);
		coop.outputs[0].outputMinPoint=TRPoint.tr_trp(0,4);
		
		coop.inputs[0].inputMaxPoint=TRPoint.tr_trp(18, 8);
		coop.inputs[0].inputMinPoint=TRPoint.tr_trp(5,4);
		
		// rob must be a RanchBuilder, or this cast throws ClassCastException. Its store must have
		// an entry named "inputbox", because its inputId is read right away.
		StoreBuilder storeBuilder=((RanchBuilder)rob).getStoreBuilder();
		coop.inputs[0].inputId=storeBuilder.getInputByName("inputbox").inputId ;
		
		coop.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(coop.gridPosition.x, coop.gridPosition.y)));
		
		coop.addSprite("barh1.png", CGPoint.ccp(60.1f, totalHeight-63), 1, true);
		coop.addSprite("barh2.png", CGPoint.ccp(44, totalHeight-13), -2, true);
		// The clover box and the CloverG1 idle sprite share the point (194.3, 156.1), so the green
		// animation lines up over the box.
		coop.addSprite("clover_eating_box_1.png", CGPoint.ccp(194.3f, totalHeight-27.9f), 0, true);

		TRAnimatableSprite sprite;
		sprite=coop.addAnimatableSprite(TRAnimationKey.TRUI_CHICKEN_COOP_HEAD_KEY, "0.png",CGPoint.ccp(221, totalHeight-54.1f) , 1, false, false);
		sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMAL_HEAD_SKEY_MOOH, new String[]{"0.png"}, false);
		sprite.addSoundWithSubKey(TRAnimationKey.TRUI_ANIMAL_HEAD_SKEY_MOOH, R.raw.chicken);
        
        sprite=coop.addAnimatableSprite(TRAnimationKey.TRUI_CHICKEN_COOP_HEAD_KEY, "CH1.png",CGPoint.ccp(167, totalHeight - 46.9f) , 1, true, true);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_CHICKEN_COOP_SKEY_HEAD_TURN, new String[]{"CH1_turnhead_1.png","CH1_turnhead_3.png","CH1_turnhead_5.png"}, true);
        sprite.setTag(5);
        sprite.setDefaults(-1.0f, 0.05f, 0.05f, 0.0f);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_INPUT_ANIMATION, new String[]{"CH1_eat_1.png","CH1_eat_3.png","CH1_eat_5.png"}, false);
        
        // CH2 uses the same point as the "0.png" head, (221, 129.9).
        sprite=coop.addAnimatableSprite(TRAnimationKey.TRUI_CHICKEN_COOP_HEAD_KEY, "CH2.png",CGPoint.ccp(221, totalHeight - 54.1f) , 1, true, true);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_CHICKEN_COOP_SKEY_HEAD_TURN, new String[]{"CH2_turnhead_1.png","CH2_turnhead_3.png","CH2_turnhead_5.png"}, true);
        sprite.setTag(5);
        sprite.setDefaults(-1.0f, 0.05f, 0.08f, 0.1f);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_INPUT_ANIMATION, new String[]{"CH2_eat_1.png","CH2_eat_3.png","CH2_eat_5.png"}, false);
        
        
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
            
        sprite=coop.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "CloverG1.png",CGPoint.ccp(194.3f, totalHeight-27.9f) , 0, false, false);
        sprite.hideWhenStopped=true;
        
        
        sprite.setDefaults(-1, 0.2f, 0.2f, 0);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"CloverG1.png","CloverG2.png"});
            
        coop.addSprite("ET1.png", CGPoint.ccp(73.1f, totalHeight-102.1f), 0, true);
                        
        sprite=coop.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "44.png",CGPoint.ccp(83.9f, totalHeight-105.4f) , 0, false, true);
        // The output slots are filled in creation order 0, 1, 2. Slot 2 is the lowest point, at y
        // = 184 − 114.6 = 69.4.
        coop.outputs[0].outputPlace[0]=sprite;
        
        sprite=coop.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "44.png",CGPoint.ccp(101.1f, totalHeight-109.2f) , 0, false, true);
        coop.outputs[0].outputPlace[1]=sprite;
            
        sprite=coop.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "44.png",CGPoint.ccp(90.9f, totalHeight-114.6f) , 0, false, true);
        coop.outputs[0].outputPlace[2]=sprite;
            
           
       
        sprite=coop.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "3.png",CGPoint.ccp(212.3f, totalHeight-45) , 1, false, true);
        coop.inputs[0].inputPlace[0]=sprite;
        // Each input sprite's imageSubPath equals its inputPlace index, 0–2, so the two must stay
        // in step if slots are reordered.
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
		// This is a 6×6 rabbit hutch. The input region is grid (0,0)–(4,2) and the output region
		// is (4,0)–(6,3), so the two meet at x = 4.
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
		
		// This follows the same rule as the coop: the loop is bounded by outputCount but also
		// fills inputs[i]. inputCount must not be smaller than outputCount.
		for (int i=0;i<rabbit.outputCount;i++)
		{
			rabbit.outputs[i]=new TROutputStruct();
			rabbit.inputs[i]=new TRInputStruct();
			rabbit.inputs[i].inputPlace=new CCSprite[3];
			
			rabbit.outputs[i].outputPlace=new CCSprite[3];
			
		}
		
		rabbit.outputs[0].outputMaxPoint=TRPoint.tr_trp(6,3);
		rabbit.outputs[0].outputMinPoint=TRPoint.tr_trp(4,0);
		
		rabbit.inputs[0].inputMaxPoint=TRPoint.tr_trp(4,2);
		rabbit.inputs[0].inputMinPoint=TRPoint.tr_trp(0, 0);
		
		// This needs the same precondition as the coop: rob must be a RanchBuilder and the store
		// must hold "inputbox".
		StoreBuilder storeBuilder=((RanchBuilder)rob).getStoreBuilder();
		rabbit.inputs[0].inputId=storeBuilder.getInputByName("inputbox").inputId;
		
		
		rabbit.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(rabbit.gridPosition.x,rabbit.gridPosition.y)));
		
		
		rabbit.addSprite("Barh02.png", CGPoint.ccp(28.6f,totalHeight-33.3f), 0,true);
		rabbit.addSprite("Barh01.png", CGPoint.ccp(56.9f,totalHeight-47.4f), 2,true);
		rabbit.addSprite("Body1.png", CGPoint.ccp(90.8f,totalHeight-50.0f), 1,true);
        rabbit.addSprite("Box1.png", CGPoint.ccp(124.3f,totalHeight-80.1f), 0,true);
		
		
		TRAnimatableSprite sprite;
		
		sprite= rabbit.addAnimatableSprite(TRAnimationKey.TRUI_RABBIT_TAIL_KEY, "Tail01_06.png",CGPoint.ccp(86,totalHeight-39.9f), 0,true,true);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"Tail01_06.png","Tail02_06.png","Tail03_06.png"}, true);
       
        sprite=rabbit.addAnimatableSprite(TRAnimationKey.TRUI_RABBIT_HEAD_KEY, "rabbit_normal_face.png",CGPoint.ccp(103.1f, totalHeight-32), 1,true,true);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMAL_HEAD_SKEY_MOOH, new String[]{"Sniff01_03.png","Sniff02_03.png","Sniff03_03.png","Sniff04_03.png","Sniff06_03.png"}, false);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_RABBIT_SKEY_HEAD_TURN,new String[]{"Look@t03_03.png","Look@t07_03.png","Look@t11_03.png","Look@t13_03.png","Look@t15_03.png"}, true);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_IDLE_SKEY, new String[]{"Sleep01.png","Sleep03.png","Sleep05.png","Sleep07.png","Sleep08.png","Sleep09.png","Sleep11.png"}, false);
        sprite.setTag(5);
        sprite.setDefaults(-1.0f, 0.05f, 0.05f, 0.0f);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_INPUT_ANIMATION, new String[]{"Eat01_03.png","Eat02_03.png","Eat03_03.png","Eat04_03.png","Eat05_03.png"}, false);
        
       
        sprite=rabbit.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "BoxG1.png",CGPoint.ccp(122.3f, totalHeight-78.1f), 0,false,false);
        sprite.hideWhenStopped=true;
        
        
        sprite.setDefaults(-1, 0.2f, 0.2f, 0.0f);
        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"BoxG1.png","BoxG2.png"});
        

        
        sprite=rabbit.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "17.png",CGPoint.ccp(170.1f, totalHeight - 67.1f), -2,false,true);
		// If the "17.png" sprite comes back null, the same slot is retried with "45.png" at the
		// same point. The result of the retry is stored even if it is also null.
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
        
        sprite=rabbit.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "5.png",CGPoint.ccp(141.4f, totalHeight-83.4f), 1,false,true);
        // As in the coop, imageSubPath matches the inputPlace index.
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
	

}
