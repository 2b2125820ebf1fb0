/*
 * Names animation keys and sub-keys, each wrapping an int that Settings writes into asset folder
 * paths through toString. Values repeat across groups, with 1 and 2 each shared by several
 * constants, so the int picks a folder rather than a single constant. getAnimationKey maps an int
 * back to a constant by scanning in declaration order.
 */
package com.lordato.tapranch.global;

public enum TRAnimationKey  {

	TRUI_ANIMATION_UNKNOWN	((int)- 2),
	/**
	 * Settings compares keys against this constant to decide whether a key adds a path level.
	 */
	TRUI_ANIMATION_NONE		((int)0),
	TRUI_INPUT_ANIMATION	((int)5),
	TRUI_INPUT_OBJECT_ANIMATION	((int)6),
	TRUI_INPUT_IDLE_ANIMATION		((int)66),
	TRUI_INPUT_SELECTION_BUTTON_ANIMATION	((int)987),
	TRUI_IDLE_KEY					((int)1),
	TRUI_IDLE_SKEY					((int)3),	
	
	TRUI_ANIMAL_HEAD_SKEY_MOOH			((int)22),
	//***************** Animals **************
	//Cow 
	//keys
	
	TRUI_COW_HEAD_KEY								((int)1),
	// Sub-Key
	TRUI_COW_SKEY_HEAD_FACE                         ((int)1),
	TRUI_COW_SKEY_HEAD_TURN						   ((int)4),
	TRUI_COW_SKEY_HEAD_EYE_BLINKING				   ((int)7),

	TRUI_COW_TAIL_KEY								((int)2),
	TRUI_COW_BACK_LEG_KEY      					   ((int)3),
	TRUI_COW_FRONT_RIGHT_LEG_KEY							((int)4),  
	TRUI_COW_FRONT_LEFT_LEG_KEY	                            ((int)5),
	
	// Sheep Animation           
     TRUI_SHEEP_HEAD_KEY										((int)1),
     TRUI_SHEEP_SKEY_HEAD_TURN                              ((int)2),
     TRUI_SHEEP_SKEY_HEAD_EYE_BLINK						   ((int)4),
     TRUI_SHEEP_FAT_KEY										((int)2),

	//  Keys for Rabbit Animation
     TRUI_RABBIT_HEAD_KEY										((int)1),
     TRUI_RABBIT_SKEY_HEAD_TURN                              ((int)2),  
     TRUI_RABBIT_TAIL_KEY                                   ((int)2),

	// Keys for Chicken Coop Animation
     TRUI_CHICKEN_COOP_HEAD_KEY									((int)1),
     TRUI_CHICKEN_COOP_SKEY_HEAD_TURN                            ((int)2),

	// Keys for Maker Animation
     TRUI_WOOL_MAKER_KEY										((int)1),
     TRUI_VINE_MAKER_HANDLE_KEY									((int)1),
     TRUI_VINE_MAKER_TUBE_KEY									((int)2),
     TRUI_KETCHUP_MAKER_GRINDER_KEY								((int)1),
     TRUI_KETCHUP_MAKER_WHEEL_KEY								((int)2),
     TRUI_DUTCH_MILL_KEY										((int)1),
     TRUI_CLOVER_KEY											((int)11),

	TRUI_CHEESE_MAKER_WHEEL										((int)1),
	TRUI_BREAD_MAKER_WHEEL										((int)1),
	TRUI_BREAD_MAKER_SMOKE										((int)2),
	TRUI_POPCORN_MAKER_PIPE										((int)1),
	TRUI_POPCORN_MAKER_SMOKE									((int)2),
	TRUI_PIE_MAKER_SMOKE										((int)1),
	TRUI_PIE_MAKER_NUT											((int)2),
	TRUI_PIE_MAKER_LEAVER										((int)3),
	TRUI_PIE_MAKER_FRUIT_ANI									((int)4),
	TRUI_SMOOTHIE_MAKER_LEVER									((int)1),
	TRUI_RANCH_CAFE_SMOKE										((int)2),
	TRUI_SKELETON_MAKER_SMOKE									((int)2),
	TRUI_TURKEY_EGG											    ((int)2),
	
	TRUI_CHOCOLATE_MAKER_SMOKE									((int)2),
	TRUI_CHOCOLATE_MAKER_PIPE                                   ((int)1), 
	TRUI_RAIN_KEY												((int)100),
	TRUI_FLOWER_SHOP_MAN										((int)2),
	
	TRUI_CROP_STAGE1											((int)1),
	TRUI_CROP_STAGE2	                                        ((int)2),
	TRUI_CROP_STAGE3											((int)3),
	TRUI_CROP_STAGE4											((int)4),
	TRUI_CROP_STAGE5											((int)5),
	TRUI_CROP_STAGE6											((int)6);
	
        
	int currentValue;
	TRAnimationKey(int val) {
		currentValue = val;
	}

	public int value() {
		return currentValue;
	}

	/**
	 * Returns the number rather than the constant name, so String.valueOf(key) and string
	 * concatenation give "1" for TRUI_COW_HEAD_KEY.
	 */
	public String toString() {
		return Integer.toString(currentValue);
	}
	
		
	/**
	 * A linear search returns the first constant declared with the value, or null if none matches.
	 * Because values repeat, 1 yields TRUI_IDLE_KEY and 2 yields TRUI_COW_TAIL_KEY, never the
	 * later constants that share those numbers.
	 */
	public static TRAnimationKey getAnimationKey(int animationKeyValue) {
		TRAnimationKey animationKeyList[] = values();
		TRAnimationKey key = null;
		for (int i = 0; i < animationKeyList.length; i++) {
			if (animationKeyList[i].value() == animationKeyValue) {
				key = animationKeyList[i];
				break;
			}
		}
		return key;
	}

}
