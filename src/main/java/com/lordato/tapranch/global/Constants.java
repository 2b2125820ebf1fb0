/*
 * Holds the game's shared fixed values in one interface: text shown to the player, image file
 * names and folder names, key strings, numeric tags, limits, sizes and timings, plus two nested
 * enums that pair each constant with an integer code. Every field declared in an interface is
 * implicitly public, static and final, so any class can read these as Constants.NAME, or by bare
 * name if it implements the interface. Primitive and String constants are inlined into the classes
 * that read them at compile time, so a changed value only takes effect in classes that are
 * recompiled.
 */
package com.lordato.tapranch.global;

@SuppressWarnings("unused")
public interface Constants
{
	
	//PLIST XML KEYS
	String serverFileExists = "serverFileExits";
	/**
	 * Like serverFileExists above, this field has no modifiers but is still public, static and
	 * final, because every field of an interface is.
	 */
	String fileVersion = "fileVersion";

	/**
	 * Friends get 10 here while kMaxNeighborVisitCount below is 4, so the two visit caps are
	 * separate values and changing one leaves the other alone.
	 */
	public static final short kMaxFriendsVisitCount = 10;

	public static final short kMaxFriends = 100;

	public static final  short kMaxBookmarks = 100;

	/**
	 * A nested enum in an interface is implicitly public and static, so this one is reachable as
	 * Constants.SkeletonState without any modifier. Its codes run 1 to 4 in declaration order, one
	 * above each ordinal: SKELETON_UP has ordinal 0 but value 1.
	 */
	enum SkeletonState 
	{
		SKELETON_UP(1),SKELETON_DOWN(2),SKELETON_RIGHT(3),SKELETON_LEFT(4);

		/**
		 * Overwritten by the constructor before any constant can be used, so no SkeletonState ever
		 * reports the initial 0.
		 */
		int currentValue = 0;

		SkeletonState(int value) 
		{
			currentValue = value; 
		}
		public int  value(){return currentValue;} 
		/**
		 * Prints the numeric code, for example "3" for SKELETON_RIGHT, so string concatenation
		 * shows the code rather than the name. Enum.valueOf matches names, so this text cannot be
		 * turned back into a constant through valueOf.
		 */
		public String toString()
		{
			return currentValue + "";
		}
	};

	/**
	 * Codes 1 to 11 follow declaration order at one above each ordinal, with
	 * TRTutorialEnableButtonNone taking 1, so a code of 0 matches no constant here.
	 */
	public enum TRTutorialEnableButton 
	{
		 
		TRTutorialEnableButtonNone(1),
		TRTutorialEnableButtonArrow(2),
		TRTutorialEnableButtonPlow(3),
		TRTutorialEnableButtonSell(4),
		TRTutorialEnableButtonMainMenu(5),
		TRTutorialEnableButtonStore(6),
		TRTutorialEnableButtonSeed(7),
		TRTutorialEnableButtonMulti(8),
		TRTutorialEnableButtonQuest(9),
		TRTutorialEnableButtonMove(10),
		TRTutorialEnableButtonFertilizer(11);

		int currentValue = 0;

		TRTutorialEnableButton(int value) 
		{
			this.currentValue = value; 

		}
		public int value(){return currentValue;} 
		/**
		 * As in SkeletonState, yields the code, for example "11" for
		 * TRTutorialEnableButtonFertilizer, and not the constant's name.
		 */
		public String toString()
		{
			return currentValue + "";
		}
	};

		/**
		 * Folded at compile time: 24 * 60 * 60 = 86,400, far inside the int range.
		 */
		public static final int TR_SECONDS_IN_ONE_DAY	                = 24*60*60;

		public static final String ADMOB_STATUS						        = "ADMOB_STATUS";
		public static final String ADMOB_REMOVE_PRICE						= "ADMOB_REMOVE_PRICE";
		
		public static final float CELL_WIDTH_OFFSET                         = 1.5f;
		/**
		 * The int literal 6 widens to 6.0f, so both offsets are floats.
		 */
		public static final float CELL_HEIGHT_OFFSET                        = 6;

		/**
		 * Lowercase text; String.equals is case-sensitive, so "Yes" would not equal YES.
		 */
		public static final String YES 							= "yes";
		public static final String NO	 						= "no";
		public static final String SERVER_RETRY_MSG				= "Would you like to retry?";
		
		/**
		 * Bare image file names with no folder part. TR_FERTILIZER_ICON here and
		 * TR_STORE_FERTILIZER_ICON below name two distinct files, differing in letter case and a
		 * trailing digit.
		 */
		public static final String TR_READY_PRODUCT_ICON						= "storeIconReadyProduct.png";
		public static final String TR_SEEDS_ICON								= "storeIconSeed.png";
		public static final String TR_FERTILIZER_ICON							= "storeIconfertilizer1.png";
		public static final String TR_DECORATION_ICON							= "storeIconDecoration.png";
		public static final String TR_TREE_ICON									= "storeIconTree.png";
		public static final String TR_ANIMAL_ICON								= "storeIconAnimal.png";
		public static final String TR_MAKER_ICON								= "storeIconMaker.png";
		public static final String TR_BUILDING_ICON								= "storeIconBuilding.png";
		public static final String TR_HELPER_ICON								= "storeIconHelper.png";
		public static final String TR_BARN_ICON									= "IconBarn.png";
		public static final String TR_TRANSPARENT_IMAGE							= "transparent.png";
		public static final String TR_PROGRESSBAR_IMAGE							= "innerbar.png";
		public static final String TR_PROGRESSBAR_BOX_IMAGE						= "progressbox.png";
		public static final String TR_PROGRESSBAR_NAME_BOX_IMAGE				= "BarName.png";
		public static final String TR_STORE_FERTILIZER_ICON						= "storeIconFertilizer.png";
		public static final String TR_ARROW_UP_ICON								= "arrowup.png";
		public static final String TR_ARROW_DOWN_ICON							= "arrowdown.png";
		public static final String TR_FERTILIZER_USE_MESSAGE					= "Select fertilizer and tap on crops and trees";
		public static final String TR_EXPAND_ICON								= "IconExpand.png";
		public static final String TR_AUTO_HARVEST_ICON							= "storeIconAutoHarvest.png";
		
		public static final String TR_NEIGHBOUR_DB_FILE_NAME					= "tapranchNeighbour.sqlite";
		/**
		 * The trailing slash lets the file name be appended directly. For example,
		 * NEIGHBOUR_DB_PATH + TR_NEIGHBOUR_DB_FILE_NAME gives
		 * "/data/data/com.lordato.tapranch/neighbour/tapranchNeighbour.sqlite".
		 */
		public static final String NEIGHBOUR_DB_PATH		          				= "/data/data/com.lordato.tapranch/neighbour/";
		
		
		/**
		 * The seventeen step numbers that follow, TR_TUTORIAL_STEP_0 to TR_TUTORIAL_STEP_16, each
		 * equal their own suffix, so step n is the int n.
		 */
		public static final String TR_CURRENT_TUTORIAL_STEP					= "current_tutorial_step"; 
		public static final int TR_TUTORIAL_STEP_0							= 0; 
		public static final int TR_TUTORIAL_STEP_1							= 1; 
		public static final int TR_TUTORIAL_STEP_2							= 2; 
		public static final int TR_TUTORIAL_STEP_3							= 3; 
		public static final int TR_TUTORIAL_STEP_4							= 4; 
		public static final int TR_TUTORIAL_STEP_5							= 5; 
		public static final int TR_TUTORIAL_STEP_6							= 6; 
		public static final int TR_TUTORIAL_STEP_7							= 7; 
		public static final int TR_TUTORIAL_STEP_8							= 8; 
		public static final int TR_TUTORIAL_STEP_9							= 9; 
		public static final int TR_TUTORIAL_STEP_10							= 10; 
		public static final int TR_TUTORIAL_STEP_11							= 11;
		public static final int TR_TUTORIAL_STEP_12							= 12;
		public static final int TR_TUTORIAL_STEP_13							= 13; 
		public static final int TR_TUTORIAL_STEP_14							= 14; 
		public static final int TR_TUTORIAL_STEP_15							= 15; 
		public static final int TR_TUTORIAL_STEP_16							= 16; 
		
		
		
		/**
		 * The embedded \n breaks and padding spaces lay each message out in lines, so edits need
		 * to keep them. There are twelve messages, 0 to 10 plus 6a, against seventeen step numbers
		 * above, so messages and steps do not pair one to one by number.
		 */
		public static final String TR_TUTORIAL_0							= "Welcome!\n\n Tap on the bottom right menu to   \n     select plow tool.    "; 
		public static final String TR_TUTORIAL_1							= " \n\nTap on area on the patch to plow.    ";
		public static final String TR_TUTORIAL_2							= "Great! \n \n Now select alfalfa seeds from the \nseeds category under the store.";
		public static final String TR_TUTORIAL_3							= " \n \n Tap on the plowed patch\n to plant your alfalfa.";
		public static final String TR_TUTORIAL_4							= "Awesome! \n\nYour Alfalfa will be ready in 4 Hours.\n Now select multi tool from the menu.";
		public static final String TR_TUTORIAL_5							= " \n Tap on any of the grown alfalfa crops\n to harvest them,\n they will be moved to your barn.";
		public static final String TR_TUTORIAL_6							= " \n Touch the screen and drag \nsideways to view your cow! Love \nyour animals by taping on them \nonce every 2 hours and gain 2 XP";
		public static final String TR_TUTORIAL_6a							= " \n \n Tap on the ready milk bottle to\n collect it from the cow ";
		public static final String TR_TUTORIAL_7							= " \nTap on the cow feeder to feed it\n some alfalfa. Soon you can collect\n more milk!";
		public static final String TR_TUTORIAL_8							= " \n \n Finally tap on the base of the Apple\n Tree to harvest";
		public static final String TR_TUTORIAL_9							= "Almost Done!!!\n \nTap on the \"Quests\" icon to\n progress faster and earn bonus\n rewards ";
		/**
		 * The 5 bucks, 500 coins and 10 XP are written into the text rather than read from any
		 * constant, so they change only by editing this string.
		 */
		public static final String TR_TUTORIAL_10							= "Congrats!!!\nYou have successfully completed the\ntutorial and been rewarded with 5 Bucks, \n500 Coins and 10 XP! Good Luck on your \nadventurous Farming Journey! ";
		
		
		
		
		public static final int TR_TUTORIAL_TAG								= 403;
		
		
		
		/**
		 * The giftable cap of 200 sits below the overall cap of 300.
		 */
		public static final short INVENTORY_MAX_LIMIT						= 300;
		public static final short GIFTABLE_INVENTORY_MAX_LIMIT				= 200;

		public static final String TR_DATA_PLIST								= "data.plist";
		
		/**
		 * One duration in two forms: 900 is 0.9 × 1000, so ANIMANTION_DURATION counts thousandths
		 * of the unit used by ANIMANTION_DURATION_IN_FLOAT. Changing one without the other makes
		 * them disagree.
		 */
		public static final float ANIMANTION_DURATION_IN_FLOAT				= 0.9f;
		public static final long ANIMANTION_DURATION						= 900;
		
		//Flurry Vars
		public static final String FLURRY_APPID	                 	 		 = "YOUR_FLURRY_APP_ID";

		
		public final static String BUY_ADS_FLAG	                   		   	 = "BUY_ADS_FLAG";
		
		public static final int 			   		   Collection_type										= 1;
		/**
		 * Folder names with no separator at either end, so joining one to a file name needs a
		 * separator added between them.
		 */
		public static final String 			       TR_IMAGES_CROPS_DIRECTORY							= "Crops";
		public static final String 			       TR_IMAGES_DECORATIONS_DIRECTORY						= "Decorations";
		public static final String 			       TR_IMAGES_TREES_DIRECTORY							= "Trees";
		public static final String 			       TR_IMAGES_ANIMALS_DIRECTORY							= "Animals";
		public static final String 			       TR_IMAGES_MAKERS_DIRECTORY							= "Makers";
		public static final String 			       TR_IMAGES_BUILDINGS_DIRECTORY						= "Buildings";			  	 						  
		public static final String 			       TR_IMAGES_HELPERS_DIRECTORY							= "Helpers";
		public static final String 			       TR_IMAGES_FERTILIZERS_DIRECTORY						= "Fertilizers";
		public static final String 			       TR_IMAGES_BARN_DIRECTORY							    = "Barn";
		public static final String 			       TR_IMAGES_EXPAND_DIRECTORY							= "Expand";
		public static final String 			       TR_IMAGES_AUTOHARVEST_DIRECTORY						= "AutoHarvest";
		public static final String			       TR_IMAGES_RANCHPRODUCTS_DIRECTORY					= "ReadyProducts";
		public static final String 			       TR_IMAGES_CLOUDS_DIRECTORY							= "Clouds";
		public static final String 			       TR_IMAGES_QUESTS_DIRECTORY							= "Quests";
		public static final String 			       TR_IMAGES_GIFTCARDS_DIRECTORY						= "GiftCards";

		public static final float TR_BEEHIVE_BEES_SPEED				= 3.5f;
		public static final short TR_BEEHIVE_TOTAL_BEES				= 5;
		public static final short TR_BEEHIVE_BEES_HOVER_DURATION	=  3;
		
		
		/**
		 * Both sizes are exact in binary floating point, 15.375 being 123/8 and 7.875 being 63/8,
		 * so they carry no rounding error.
		 */
		public static final float TR_USERLAYER_CELL_WIDTH 		 			= 15.375f;
		public static final float TR_USERLAYER_CELL_HEIGHT		 			= 7.875f;
		public static final short TR_USERLAYER_MAX_GRID_SIZE		 		= 120;
		public static final short TR_USERLAYER_SCALING_FACTOR	 			= 200;
		public static final float TR_USERLAYER_MAX_SCALE 		     		= 1.7f;

		public static final short TR_DIAMOND_LAYER_MARGIN_WIDTH  			= 400;
		public static final short TR_DIAMOND_LAYER_MARGIN_HEIGHT		    = 400;
		
		public static final String TR_OBJECT_HAPPY_KEY						= "RanchObjectHappy";
		
		public static final String TR_HAPPY_RANCH_KEY						= "happyRanchKey";
		public static final String TR_WATER_RANCH_KEY						= "waterRanchKey";
		
		/**
		 * Matches the "gain 2 XP" in TR_TUTORIAL_6, but that text is literal, so changing this
		 * value does not update the message.
		 */
		public static final short TR_HAPPPY_XP 								= 2;
		/**
		 * An 8 by 8 maximum allows at most 64 positions.
		 */
		public static final short TR_MAX_GREENHOUSE_WIDTH					= 8;
		public static final short TR_MAX_GREENHOUSE_HEIGHT					= 8;

		
		public static final String TR_REVIVE_ICON							= "IconRevive.png";
		public static final String TR_STORE_ICON							= "IconStore.png";
		public static final String TR_MOVE_ICON 							= "IconMove.png";
		public static final String TR_MULTI_ICON							= "IconMulti.png";
		public static final String TR_PLOW_ICON 							= "IconPlow.png";
		public static final String TR_SELL_ICON 							= "IconSell.png";
		public static final String TR_HOME_ICON 							= "IconHome.png";
		public static final String TR_COINS_ICON	 						= "IconCoins.png";
		public static final String TR_BUCKS_ICON	 						= "IconRanchBucks.png";
		public static final String TR_NEIGHBOR_ICON	 						= "IconNeighbor.png";
		
		public static final short TR_TYPE_RESTORE	= 3;
		
		public static final short TR_BK_OPERATION_XP						= 1;
		public static final short TR_BK_REVIVE_RC							= 1;
		/**
		 * Three inputs and three outputs, the same count as the input tags TR_TAG_OBJECT_INPUT_1
		 * to _3 and the output tags TR_TAG_ANIMAL_OUTPUT_1 to _3 below.
		 */
		public static final short BUILDER_MAX_INPUTS				    	= 3;
		public static final short BUILDER_MAX_OUTPUTS				    	= 3;
		public static final String TR_BK_NOT_ENOUGH_COINS					= "Not enough coins";
		/**
		 * Spells "rb" directly instead of using TR_SHORT_CURRENCY_NAME, so renaming the currency
		 * there leaves this text unchanged.
		 */
		public static final String TR_BK_NOT_ENOUGH_RC						= "Not enough rb";
		/**
		 * These two begin in lower case with no subject, so they read as the tail of a sentence
		 * that needs text placed before them.
		 */
		public static final String TR_BK_BARN_MSG							= "not available in barn";
		public static final String TR_BK_INPUT_MSG							= "is full";
		public static final String TR_BK_BARN_NOT_ENOUGH_MSG				= "Not enough %@ in barn";

		
		public static final String TR_BK_MOVING_TO_BARN						= "Moving to barn";
		public static final String TR_ERROR_MSG_FLOWER_CROP_IN_PLOW_PATCH	= "You can only plant flowers in Flower Gardens.";
		public static final String TR_ERROR_MSG_REGULAR_CROP_IN_GARDEN		= "You can only plant flowers in Flower Gardens.";
		
		/**
		 * The bounds of one range: 200 up to 500, which holds 301 whole values when both ends
		 * count.
		 */
		public static final short TR_BK_DAILY_BONUS_MIN						= 200;
		public static final short TR_BK_DAILY_BONUS_MAX						= 500;
		public static final short TR_BK_PLOW_COINS							= 15;

		
		public static final short TR_UI_UPDATE_TIME							= 5;

		
		/**
		 * Within this tag group the values 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 14 and 15 are all
		 * distinct, so each tag picks out one role; a new tag needs a number not already taken
		 * here.
		 */
		public static final short TR_TAG_ANIMAL_OUTPUT_1					= 1;
		public static final short TR_TAG_ANIMAL_OUTPUT_2					= 2;
		public static final short TR_TAG_ANIMAL_OUTPUT_3					= 3;

		public static final short TR_OUTPUT_SELECT_TAG						= 15;
		
		public static final short TR_TAG_OBJECT_INPUT						= 4;

		public static final short TR_TAG_OBJECT_INPUT_ANIMATION				= 5;
		public static final short TR_TAG_FERTILIZER_SELECTED				= 6;
		public static final short TR_TAG_LOADING_SCREEN			   			= 7;
		public static final short TR_TAG_OBJECT_INPUT_1						= 8;
		public static final short TR_TAG_OBJECT_INPUT_2						= 9;
		public static final short TR_TAG_OBJECT_INPUT_3						= 10;
		
		public static final short TR_AUTOMATION_BUTTON_TAG					= 14;

		
		public static final String TR_NO_WATERING_MSG						= "You can water your crops, trees and animals once every 2 hours.";
		/**
		 * Takes two int arguments, coins first and XP second: String.format with TR_WATERING_COINS
		 * and TR_WATERING_XP gives "You earned 50 coins and 5 xp for watering your crops, trees
		 * and animals!".
		 */
		public static final String TR_WATERING_MSG							= "You earned %d coins and %d xp for watering your crops, trees and animals!";

		
		/**
		 * Declared as int so they pass straight to the %d conversions in TR_WATERING_MSG.
		 */
		public static final int TR_WATERING_COINS							= 50;
		public static final int TR_WATERING_XP								= 5;
		
		public static final short TR_ANIMATION_SCALE_IN_OUT					= 1;
		public static final int TR_BUTTONS_DISABLE_STATE_OPACITY			= 120;


		public static final short TR_PROGRESSBAR_BOX_TAG					= 1111;
		public static final short TR_PROGRESSBAR_NAME_BOX_TAG				= 1111;
		
		/**
		 * The minimum level of 5 and the operation count of 20 are separate numbers; neither is
		 * derived from the other.
		 */
		public static final short TR_LEVELUP_HELPER_OPERATIONS_MINIMUM_LEVEL_REQUIRED	= 5;
		
		public static final short TR_LEVELUP_HELPER_OPERATIONS							= 20;
		
		/**
		 * Short and long forms of one currency name; TR_BK_NOT_ENOUGH_RC above repeats the short
		 * form as literal text.
		 */
		public final static String   TR_SHORT_CURRENCY_NAME							= "rb";
		public final static String   TR_FULL_CURRENCY_NAME							= "ranch buck";
		
		public final static String TR_MOVE_TO_RANCH_MESSAGE						= "Moved to ranch";

		
		public final static String TRUSERLAYER_SCALE_KEY						= "scaleKey";
		public final static String TRUSERLAYER_POSITION_X_KEY					= "positionX";
		public final static String TRUSERLAYER_POSITION_Y_KEY					= "positionY";


		public final static String NEIGHBOR_VISIT_COUNT_KEY						= "neighborVisitCount";
		public final static String FRIEND_VISIT_COUNT_KEY						= "FriendVisitCount";

		/**
		 * The four int codes below equal the byte codes of KNeighborType (Friend 1, BookMark 2,
		 * Random 3, Facebook 4), so code that compares by number can use either form, calling
		 * value() on the enum.
		 */
		public final static short kMaxNeighborVisitCount						= 4;
		public final static int kNeighborTypeFriend								= 1;
		public final static int kNeighborTypeBookMark							= 2;
		public final static int kNeighborTypeRandom								= 3;
		public final static int kNeighborTypeFacebook							= 4;		
		public final static String LAST_NEIGHBOR_VISIT_KEY						= "lastNeighborVisit";
		public final static String LAST_FRIEND_VISIT_KEY						= "lastFriendVisit";	
		public final static String NEIGHBOR_COINS								= "nCoins";
		public final static String NEIGHBOR_XP									= "nXp";	
		
		public final static int NEIGHBORRANDOM_TAG								= 0;
		public final static int NEIGHBORWITHUDID_TAG							= 1;
		public final static String user_last_visited_time						= "user_last_visited_time";	
		
		/**
		 * Equals KRanchObjectType.kRanchObjectNone.value(), which is also 0.
		 */
		public final static int kRanchObjectNone								= 0;

		public final static short TR_TASKQUEUE_PROCESSING_SPEED					= 1;

		/**
		 * The top level is 80, a count and not an index, so levels run up to and including 80 if
		 * numbering starts at 1.
		 */
		public final static short TR_MAX_LEVEL_VALUE							= 80;
		
		
		/**
		 * A constant expression, 3 * 60 = 180, which fits in a short, so no cast is needed; it is
		 * six times the 30 below.
		 */
		public final static short TRUI_IDLE_TIME_MAX_DURATION					= 3 * 60;
		
		public final static short TRUI_INPUT_IDLE_TIME_DURATION					= 30;
		
		
		/**
		 * 25,000 is below the short maximum of 32,767, leaving room for 7,767 more before
		 * overflow.
		 */
		public final static short TRUI_OBJECT_MAX_zINDEX						= 25000;

		public static final String dailyspin_LastAvailedDay	                 	 = "lastavailedday";
		/**
		 * Format patterns: String.format(dailyspin_day, 3) gives "day3", and dailyspin_infoday
		 * with 3 gives "infoday3".
		 */
		public static final String dailyspin_day	                             = "day%d";
		public static final String dailyspin_infoday	                         = "infoday%d";

		public static final String dailyspin_firstlogintime                      = "lasttime";
		public static final String dailyspin_lastlogintime                       = "lsat";
		public static final String dailyspin_loginfirsttime                      = "firsttimelogin";
		
		public static final String dailyspin_claimHeading	                     = "Awesome !";
		public static final String dailyspin_jackpotHeading	                     = "WooHoo !";
		public static final String dailyspin_jackspotMessage	                 = "Jackspot Spin";
		/**
		 * One %s argument here; the two patterns after this need two arguments each, or
		 * String.format throws MissingFormatArgumentException.
		 */
		public static final String dailyspin_RewardMessage	                     = "You have received %s !";
		public static final String dailyspin_RewardMessagenotforVI	             = "You have received %s %s!";
		public static final String dailyspin_RewardMessagenotofVI	             = "You have received %s %s!";
		/**
		 * The single %s receives the text that fills the gap before "moved to the inventory".
		 */
		public static final String dailyspin_move_to_InventoryMessage	         = "Tank was full so %s moved to the inventory";
		public static final String dailyspin_Current_Category	                 = "Jackpot";
		public static final String dailyspin_LastSpinTime	                 	 = "lastspintime";
		public static final String dailyspin_lastshownday	                 	 = "isshown";
		public static final String dailyspinShownToday	                 		= "thebeatlesrocks";
		
		public static final String dailyspinToday	                 			 = "Today";
		public static final String dailyspinlastlocalTime	     				 = "lastlocaltime";
		public static final String consectiveness_breaks	                 	 = "yup";
		public static final String dailyspin_showpopupday	                 	 = "dailyspinday";
		public static final String allDone	                 					 = "alldone";
		public static final String dailyspinLastDay	                 			 = "lastday";
		public static final String neighborBundle	                 			 = "neighborbundle";
		public static final String neighborUdidBundle	                 		 = "neighborudidbundle";
		
		
}
