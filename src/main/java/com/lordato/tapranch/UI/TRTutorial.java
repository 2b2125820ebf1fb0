/*
 * Runs a step-by-step in-game tutorial as a cocos2d layer. A cow picture and a semi-transparent
 * text panel with a close button sit at the bottom of the screen. doNextTutorialTask takes a step
 * number and then changes the panel text, enables or disables parts of the user layer and control
 * panel, and shows a bobbing arrow on either the user layer or the game layer. Progress is kept in
 * the "current_tutorial_step" shared preference, so a new instance resumes from the last saved
 * step. endTutorial restores the controls, removes any arrow and stores 16 as the completed index.
 */
package com.lordato.tapranch.UI;

import android.os.Handler;
import android.os.Looper;

import com.lordato.tapranch.UI.PanelUI.TRControlPanel;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.sharedpreferences.SharedPreferenceManager;
import com.lordato.tapranch.global.Constants;
import com.lordato.tapranch.global.KOperationType;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.util.Util;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class TRTutorial extends CCLayer{
	
	
	/**
	 * Child tags let later code find or replace these nodes, for example the text label that
	 * setTutorialString swaps under tag 40.
	 */
	private int TR_TUTORIAL_BACKGROUND_TAG = 10;
	private int TR_TUTORIAL_TEXT_TAG = 40;
	private int TR_TUTORIAL_MENU_TAG = 11;
	private int TR_TUTORIAL_CLOSE_BUTTON_TAG = 12;
	private int TR_TUTORIAL_COW_IMAGE_TAG = 14;

	/**
	 * A stored step of 16 means the tutorial is complete. showTutorial treats only stored values 1
	 * to 15 as a tutorial still in progress, and setCurrentTutorialStepIndex refuses anything
	 * above 16.
	 */
	public static final int TR_MAX_TUTORIAL_INDEX		= 16;

	
	/**
	 * These rewards are granted only when the player closes the panel at step 15.
	 */
	private int TR_TUTORIAL_XP_REWARD = 10;
	private int TR_TUTORIAL_COINS_REWARD =500;
	private int TR_TUTORIAL_BUCKS_REWARD =5;
	
	
	private CGPoint closePostion = null;

	private String TR_TUTORIAL_SKIP_NORMAL_BUTTON 		= "btnskip1.png";
	private String TR_TUTORIAL_SKIP_SELECTED_BUTTON 	= "btnskip2.png";
	private String TR_TUTORIAL_CLOSE_NORMAL_BUTTON 		= "btnCancel1.png";
	private String TR_TUTORIAL_CLOSE_SELECTED_BUTTON 	= "btnCancel2.png";
	private String TR_TUTORIAL_CONTINUE_NORMAL_BUTTON 	= "btnnext1.png";
	private String TR_TUTORIAL_CONTINUE_SELECTED_BUTTON = "btnnext2.png";
	
	private String TR_TUTORIAL_RIGHT_ARROW 				= "arrowTutDOWN.png";
	private String TR_TUTORIAL_DOWN_ARROW 				= "arrowTutUP.png";
	
	private String TR_TUTORIAL_TEXT_FONT_NAME 			= "Arial-BoldMT";
	private int TR_TUTORIAL_TEXT_FONT_SIZE 				= 15;

	
	/**
	 * This is set to -1 in initTutorial and is not read elsewhere in this class.
	 */
	int currentStepCount;
	/**
	 * This is the step most recently shown. closeTutorial compares it with 15 to choose between
	 * the reward path and the quit dialog.
	 */
	int currentTutorial_;
	/**
	 * Both arrow sprites are looked up by these tags on whichever layer holds them, so the remove
	 * methods can check for the right parent before detaching.
	 */
	private int TR_TUTORIAL_ARROW_TAG_DOWN 					= 0x1000;
	private int TR_TUTORIAL_ARROW_TAG_RIGHT 			    = 0x1001;
	
	private float leftScreenMrgin   = 35.0f;
	private float rightScreenMrgin   = 35;
	private float topScreenMrgin   = 33;
	private float bottomScreenMrgin  = 33;
	private float itemSacle = 1.0f;
	
	/**
	 * This guards closeTutorial against repeat taps while the quit dialog is open. The dialog
	 * listener clears it on every outcome.
	 */
	private boolean closeBtnClicked  = false;
	boolean isAnimating;
	/**
	 * getLabel writes the row count of the last message here, and setTutorialString reads it right
	 * afterwards to place the label.
	 */
	private int messageRowsLength = 1;
	
	boolean check[];
	
	private CGSize winSize = CGSize.make(Util.screenSize().x, Util.screenSize().y);

	int arrowAnimationCount;
	
	private CCSprite tutorialBg;
	CCSprite cowBackgroundImage;
	private CCSprite arrowDownSprite;
	private CCSprite arrowRightSprite;

	private float tutorialBgScaleX;
	private float tutorialBgScaleY;

	
	CCLabel tutorialText_;
	CCLabel title_;
	
	/**
	 * Screens wider than 480 get larger scales and margins. For example, at 800x480 itemSacle is
	 * 0.8, the background is scaled 1.4 by 1.7, and the bottom margin is 0.053*480 = 25.44. A
	 * width of exactly 480 falls into the smaller branch: 0.5, and 0.9 by 1.1.
	 */
	public TRTutorial() {
		
		itemSacle = winSize.width > 480 ?0.8f: 0.5f;
		leftScreenMrgin   = winSize.width > 480 ?10 :5;
		rightScreenMrgin   =  winSize.width > 480 ?30 : 20;
		topScreenMrgin   = winSize.width > 480 ? 33 :25 ;
		bottomScreenMrgin  = 0.053f * winSize.height;
		tutorialBgScaleX =  winSize.width > 480 ?1.4f :0.9f;
		tutorialBgScaleY =  winSize.width > 480 ?1.7f :1.1f;

		
		
		// initTutorial reads the scales and margins computed above, so it must run after them.
		initTutorial();
	}
	
	public void initTutorial(){
		currentStepCount = -1;
		// The cow is anchored at its bottom-left corner at z 10000, which keeps it drawn above the
		// panel at z 0.
		cowBackgroundImage = CCSprite.sprite("cow.png");
		cowBackgroundImage.setScale(itemSacle);
		cowBackgroundImage.setPosition(CGPoint.ccp(leftScreenMrgin , bottomScreenMrgin));
		cowBackgroundImage.setAnchorPoint(0,0);
		addChild(cowBackgroundImage , 10000, TR_TUTORIAL_COW_IMAGE_TAG);
		
		tutorialBg = CCSprite.sprite("bg.png");
		tutorialBg.setScaleX(tutorialBgScaleX);
		tutorialBg.setScaleY(tutorialBgScaleY);
		tutorialBg.setOpacity(195);
		tutorialBg.setAnchorPoint(0,0);
		// The panel starts where the scaled cow ends. For example, with a margin of 10, a cow 100
		// wide and a scale of 0.8, it starts at x = 90.
		tutorialBg.setPosition(leftScreenMrgin+ cowBackgroundImage.getContentSize().width*itemSacle, bottomScreenMrgin);
		// tutorialBg must already be assigned here, because setTutorialString reads its size and
		// attaches the label to it.
		setTutorialString("                 .                        ");
		addChild(tutorialBg , 0,TR_TUTORIAL_BACKGROUND_TAG );


		// cocos2d calls the named selector "closeTutorial" on this object by name, so renaming the
		// method or changing its single Object parameter stops the button from working.
		final CCMenuItem close =(CCMenuItem) CCMenuItemImage.item(TR_TUTORIAL_CLOSE_NORMAL_BUTTON, TR_TUTORIAL_CLOSE_SELECTED_BUTTON, this, "closeTutorial");
		close.setVisible(true);
		final CCMenu menu = CCMenu.menu(close);
		close.setScaleY(0.8f);
		close.setTag(TR_TUTORIAL_CLOSE_BUTTON_TAG);
		close.setPosition(CGPoint.ccp(5,0));
		menu.setPosition(CGPoint.ccp(323,134));
		// The close menu is a child of the panel, so its fixed position (323,134) is in the
		// panel's unscaled coordinates and moves with the panel.
		tutorialBg.addChild(menu, 1, TR_TUTORIAL_MENU_TAG);

		closePostion = menu.getPosition();

		setIsTouchEnabled(true);
		
		//Start tutorials
		GameState.sharedState().currentTutorialNum = 1;
		
		// A saved step above 0 resumes that step. Otherwise the tutorial starts at step 1. Only
		// steps that call setCurrentTutorialStepIndex are saved (1, 6, 9 to 13 and 15), so a
		// restart during step 3, for example, resumes at step 1.
		if(getCurrentTutorialStepIndex()>0){
			 doNextTutorialTask(getCurrentTutorialStepIndex());
		}
		else{
			doNextTutorialTask(1);//start with plowing
		}
		
		
	}
	
	
	/**
	 * The first tap sets closeBtnClicked, and later taps are ignored until the dialog listener
	 * clears it.
	 */
	public void closeTutorial(Object sender){
		if(!closeBtnClicked){
			closeBtnClicked= true;
			

            // At step 15 the rewards of 500 coins, 5 bucks and 10 XP are granted, and the tutorial
            // ends with end set to true.
            if(currentTutorial_ == 15 ){
            	GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationAddCoins,TR_TUTORIAL_COINS_REWARD);
    			GameState.sharedState().getCurrentUser().updateRanchCoins(KOperationType.kOperationAddBucks, TR_TUTORIAL_BUCKS_REWARD);
    			GameState.sharedState().getCurrentUser().updateXPandLevel( TR_TUTORIAL_XP_REWARD);
				endTutorial(true);
				return;
			}
				
			else{
				// The confirmation dialog is shown from the Android main thread by posting a
				// Runnable to a Handler on the main Looper.
				Handler mainHandler = new Handler(Looper.getMainLooper());

				Runnable myRunnable = new Runnable() {
				    public void run() {
				    	TRDialogManager dialogManager = TRDialogManager.getInstance(CCDirector.theApp);
						dialogManager.show("Are you sure you would like to quit the tutorial? There is SURPRISE reward waiting for you when you finish it! :)", "", "Yes", "No", true, true, new TRDialogNotificationListener() {
							
							 // Confirming ends the tutorial without rewards. All three callbacks
							 // clear closeBtnClicked so the button responds again.
							 @Override
							public  void onOk(){
								closeBtnClicked= false;
								endTutorial(false);		
							}
							@Override
							public  void onDismiss(){
								closeBtnClicked= false;	
							}
							@Override
							public  void onCancel(){
								closeBtnClicked= false;	
							}
						});
				    }
				};
				mainHandler.post(myRunnable);
				
			}			
		}
	}
	
	
	
	/**
	 * When end is true, step 16 is entered first. No case handles 16, so that call only records
	 * the step number and stops the quest glow. The code then re-enables input, removes both
	 * arrows from whichever layer holds them, refreshes the top panel and saves index 16.
	 */
	public void endTutorial(boolean end){
		//Return back every thing to enable mode
		if(end){
			doNextTutorialTask(16);	
		}
		animationDone();
		setTutorialCompleted(true);
		TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		TRUserLayer.sharedUserLayer().getControlPanel().setEnableRightBottomMenu(true);
		removeArrowDownFromUserLayer();
		removeArrowDownFromGameLayer();
		removeArrowRightFromGameLayer();
		removeArrowRightFromUserLayer();

		TRUserLayer.sharedUserLayer().updateTopPanel();
		
		setCurrentTutorialStepIndex(TR_MAX_TUTORIAL_INDEX);
	}
	
	
	public  void animationDone(){
    }
	
	
	/**
	 * This always stores 16 and sets isTutorialDone, whatever the argument is. It also removes the
	 * game layer child tagged 403.
	 */
	public void setTutorialCompleted(boolean tutorialDone){
		SharedPreferenceManager.putInteger("current_tutorial_step", TR_MAX_TUTORIAL_INDEX);
		GameState.sharedState().isTutorialDone = true;
		TRGameLayer.sharedGameLayer().removeChild(403,true);
	}
	
	
	/**
	 * The message is split on Util.newline. Multi-row text becomes a first label of width size.x
	 * and height 25, with each further row added as a child. Single-row text gets a label sized to
	 * its own text.
	 */
	private CCLabel getLabel(String msg, CGPoint size, CCLabel.TextAlignment alignment, String fontName, int fontSize, ccColor3B color){
		String[] messageRows	  = msg.split(Util.newline);
		messageRowsLength = messageRows.length;
		float itemHeight = 25f; 
		
		CCLabel messageLabel;
		if(messageRowsLength > 1 ){
			messageLabel	= CCLabel.makeLabel(messageRows[0], CGSize.make(size.x, itemHeight), alignment, fontName, fontSize);
			messageLabel.setColor(color);
			
			// Each further row is added as a child label stacked below the first one
			for (int i = 1; i < messageRows.length; i++) {
				CCLabel label = CCLabel.makeLabel(messageRows[i], CGSize.make(messageLabel.getContentSize().width, itemHeight), alignment, fontName, fontSize);
				// Rows are placed relative to the first label's centre and shifted down 25 per
				// row. With a height of 25, row 1 sits at 12.5 - 25 = -12.5, and row 2 at -37.5.
				label.setPosition(CGPoint.ccp(messageLabel.getContentSize().width/2, messageLabel.getContentSize().height/2 -itemHeight * i));
				label.setColor(color);
				messageLabel.addChild(label);
			}
		}
		else{
			messageLabel = CCLabel.makeLabel(msg, fontName, fontSize);
			messageLabel.setColor(color);
		}
		return  messageLabel;
		
	}
	
	
	/**
	 * The step number is written both to GameState and to currentTutorial_ before the switch.
	 * Numbers with no case only do that and stop the quest glow.
	 */
	public void doNextTutorialTask(int tutorialNumber){
		GameState.sharedState().currentTutorialNum = tutorialNumber;
		currentTutorial_ = tutorialNumber;
		final TRControlPanel controlPanel = TRUserLayer.sharedUserLayer().getControlPanel();
		if(controlPanel != null){
		   controlPanel.stopQuestGlow();
		}
		switch (tutorialNumber) {
		case 1:
			setTutorialString("Welcome!\n\n Tap on the bottom right menu to   \n     select plow tool.    ");
			TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
			Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonArrow,true);
			setCurrentTutorialStepIndex(tutorialNumber);
			// The arrow points at bottomMenu1 and sits just above it: the bottom margin plus the
			// item height scaled by TRControlPanel.itemSacle.
			showArrowDownAtPositionGameLayer(controlPanel.bottomMenu1.getPosition().x, controlPanel.bottomScreenMrgin + controlPanel.item1.getContentSize().height*TRControlPanel.itemSacle  );
			controlPanel.enableTopLeftIcons(false);
			
			break;
		// Step 2 leaves the step-1 text and arrow in place. It only locks the user layer and
		// bottom menu and enables the plow control.
		case 2:
			TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
			controlPanel.setEnableRightBottomMenu(false);
	  		Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonPlow, true);
			
			break;
		case 3:
			
			setTutorialString(" \n\nTap on area on the patch to plow.    ");
			TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
			controlPanel.setEnableRightBottomMenu(false);
			
			// Arrows left on the game layer are cleared before the arrow moves to the user layer.
			// Grid point (44,24) is converted to layer coordinates by
			// showArrowDownAtPositionUserLayer.
			removeArrowRightFromGameLayer();
			removeArrowDownFromGameLayer();
			showArrowDownAtPositionUserLayer(44, 24);

		
			
			break;
		case 4:
			setTutorialString("Great! \n \n Now select alfalfa seeds from the \nseeds category under the store.");
			TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
			Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonStore,true);
			
			// The tool item is looked up by tag inside the control panel's menu. If the menu or
			// item is missing, no arrow is shown for this step.
			CCMenu c2 = (CCMenu) controlPanel.getChild(TRControlPanel.TRUI_MENU_TAG);
			CCMenuItem item = null;
			if(c2 != null ){
				item = (CCMenuItem) c2.getChild(TRControlPanel.TR_MENU_TOOL_TAG);
			}
			
			if(item != null){
				CGPoint position =	item.getPosition() ;
				showArrowDownAtPositionGameLayer(position.x, position.y+controlPanel.item1.getContentSize().height*TRControlPanel.itemSacle  );
			}
			break;
		case 5:
			
			setTutorialString(" \n \n Tap on the plowed patch\n to plant your alfalfa.");
			TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
			controlPanel.setEnableRightBottomMenu(false);
			Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonNone,false);
			// The arrow targets the grid point saved in the "tutorialX" and "tutorialY"
			// preferences, or (18,18) if either is absent.
			showArrowDownAtPositionUserLayer(SharedPreferenceManager.getInteger("tutorialX", 18) , SharedPreferenceManager.getInteger("tutorialY", 18));

			
			break;
		case 6:
			setCurrentTutorialStepIndex(6);
			// The user-layer arrow from step 5 is removed so that the game-layer arrow below can
			// be created, since both use the same arrowDownSprite field.
			removeArrowDownFromUserLayer();
			setTutorialString("Awesome! \n\nYour Alfalfa will be ready in 4 Hours.\n Now select multi tool from the menu.");
			TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
			Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonArrow, true);
			showArrowDownAtPositionGameLayer(controlPanel.bottomMenu1.getPosition().x, controlPanel.bottomScreenMrgin + controlPanel.item1.getContentSize().height*TRControlPanel.itemSacle  );
			
			
			break;
			
		case 7:
			
			removeArrowDownFromGameLayer();
			TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
			Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonMulti, true);
			break;
			
		case 8:
			TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
			setTutorialString(" \n Tap on any of the grown alfalfa crops\n to harvest them,\n they will be moved to your barn.");
			showArrowDownAtPositionUserLayer(32 , 46);
			break;
			
		case 9:
			Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonMulti,true);
			setCurrentTutorialStepIndex(9);
			setTutorialString(" \n Touch the screen and drag \nsideways to view your cow! Love \nyour animals by taping on them \nonce every 2 hours and gain 2 XP");
			showArrowDownAtPositionUserLayer(28 ,  37);
			break;
		case 10:
			Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonMulti,true);
			setCurrentTutorialStepIndex(10);
			setTutorialString(" \n \n Tap on the ready milk bottle to\n collect it from the cow ");
			showArrowDownAtPositionUserLayer(21 , 31);
			break;
		case 11:
			setCurrentTutorialStepIndex(11);
			setTutorialString(" \nTap on the cow feeder to feed it\n some alfalfa. Soon you can collect\n more milk!");
			showArrowDownAtPositionUserLayer(24 , 27);
			break;
		case 12:
			setCurrentTutorialStepIndex(12);
			setTutorialString(" \n \n Finally tap on the base of the Apple\n Tree to harvest");
			showArrowRightAtPositionUserLayer(33  , 26);
			// updateTRUITrees is called with 1.0f after the right-pointing arrow is placed at grid
			// point (33,26).
			TRUserLayer.sharedUserLayer().updateTRUITrees(1.0f);
			break;

		case 13:
			setCurrentTutorialStepIndex(13);
			
			setTutorialString("Almost Done!!!\n \nTap on the \"Quests\" icon to\n progress faster and earn bonus\n rewards ");
			Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonQuest,true);
			TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
			CCMenu c1 = (CCMenu) controlPanel.getChild(TRControlPanel.TRUI_QUEST_MENU_TAG);
			if(c1 != null ){
				
				CCMenuItem item1 = (CCMenuItem) c1.getChild(TRControlPanel.TRUI_QUEST_MENU_ITEM_TAG);
				if(item1 != null ){
					CGPoint position1 =	item1.getPosition() ;
					// The arrow sits a third of the way across the quest button from its x
					// position, raised by the scaled button height above the bottom margin.
					showArrowDownAtPositionGameLayer(item1.getPosition().x + item1.getContentSize().width/3, controlPanel.bottomScreenMrgin + item1.getContentSize().height*TRControlPanel.itemSacle  );
				}
				else{
					// No quest button: skip straight to the final step
					currentTutorial_ = tutorialNumber+2;
					// This repeats step 15's text, saved index, locking and arrow. It also makes
					// currentTutorial_ equal 13+2 = 15, so a close tap then pays the rewards. If
					// the quest menu itself is missing, neither branch runs.
					setTutorialString("Congrats!!!\nYou have successfully completed the\ntutorial and been rewarded with 5 Bucks, \n500 Coins and 10 XP! Good Luck on your \nadventurous Farming Journey! ");
					setCurrentTutorialStepIndex(15);	
					TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
					Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonNone,false);
					showArrowDownAtPositionGameLayer(tutorialBg.getPosition().x + tutorialBg.getContentSize().width* tutorialBgScaleX, bottomScreenMrgin+ tutorialBg.getContentSize().height*tutorialBgScaleY + 32);
				}
			}
			break;
		case 14:
			TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
			Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonNone,false);

			break;
		case 15:
			setTutorialString("Congrats!!!\nYou have successfully completed the\ntutorial and been rewarded with 5 Bucks, \n500 Coins and 10 XP! Good Luck on your \nadventurous Farming Journey! ");
			setCurrentTutorialStepIndex(15);	
			TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
			Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonNone,false);
			// The arrow sits at the panel's right edge (x plus width times tutorialBgScaleX), 32
			// above its scaled top.
			showArrowDownAtPositionGameLayer(tutorialBg.getPosition().x + tutorialBg.getContentSize().width* tutorialBgScaleX, bottomScreenMrgin+ tutorialBg.getContentSize().height*tutorialBgScaleY + 32);

			break;
		}
	}
	
	
	public int getCurrentTutorialStepIndex(){
		return SharedPreferenceManager.getInteger("current_tutorial_step",-1);
	}
	
	/**
	 * Indexes above 16 are ignored, and values of 16 or lower, including negatives, are stored as
	 * given.
	 */
	public void setCurrentTutorialStepIndex(int index){
		if(index <= TR_MAX_TUTORIAL_INDEX){
			SharedPreferenceManager.putInteger("current_tutorial_step",index);
		}
	}
	
	
	/**
	 * This returns true only for stored steps 1 to 15. The default of -1, meaning nothing saved,
	 * returns false, and so does the completed value 16.
	 */
	public static  boolean showTutorial(){
		return  SharedPreferenceManager.getInteger("current_tutorial_step",-1) > 0  &&  SharedPreferenceManager.getInteger("current_tutorial_step",-1) < TR_MAX_TUTORIAL_INDEX;
	}
	
	/**
	 * The sprite is created, positioned and animated only when no down arrow exists, so a second
	 * call is ignored until one of the remove methods clears the field. The given point is a grid
	 * point that Settings converts to layer coordinates.
	 */
	public void showArrowDownAtPositionUserLayer(float gx, float gy){
		if(arrowDownSprite == null){
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(TR_TUTORIAL_DOWN_ARROW);
			arrowDownSprite = CCSprite.sprite(texture);
			TRUserLayer.sharedUserLayer().addChild(arrowDownSprite,10000 , TR_TUTORIAL_ARROW_TAG_DOWN );
			CGRect r = CGRect.make(0.0f, 0.0f, 0.0f, 0.0f);
			r.size = texture.getContentSize();
			arrowDownSprite.setTextureRect(r);
			arrowDownSprite.setVisible(true);
			arrowDownSprite.setScaleX(TRControlPanel.itemSacle);
			CGPoint ptNew = Settings.convertGridPointToLayerPoint(CGPoint.ccp(gx, gy));
			
			arrowDownSprite.setPosition(ptNew.x ,ptNew.y);
			
			// The arrow bobs forever, taking 0.9 s per move. Starting at y=200, it moves to 210,
			// then to 190, then back to 210, and so on.
			CCIntervalAction click = CCMoveTo.action(0.9f , CGPoint.make(ptNew.x, ptNew.y+10)) ;
			CCIntervalAction clickBack = CCMoveTo.action(0.9f , CGPoint.make(ptNew.x, ptNew.y-10)) ;
			CCAction fadeOut = CCRepeatForever.action(CCSequence.actions(click, clickBack));
			arrowDownSprite.runAction(fadeOut);
		}
	}
	
	
	/**
	 * arrowDownSprite is shared by both layers, so this acts only when the game layer actually
	 * holds the tagged arrow. Otherwise the field is left for removeArrowDownFromUserLayer.
	 */
	public void removeArrowDownFromGameLayer(){
		if(arrowDownSprite != null && TRGameLayer.sharedGameLayer().getChild(TR_TUTORIAL_ARROW_TAG_DOWN) != null )	{
			arrowDownSprite.stopAllActions();
			TRGameLayer.sharedGameLayer().removeChild(TR_TUTORIAL_ARROW_TAG_DOWN, true);
			arrowDownSprite = null;
		}
	}
	
	public void removeArrowDownFromUserLayer(){
		if(arrowDownSprite != null && TRUserLayer.sharedUserLayer().getChild(TR_TUTORIAL_ARROW_TAG_DOWN) != null )	{
			arrowDownSprite.stopAllActions();
			TRUserLayer.sharedUserLayer().removeChild(TR_TUTORIAL_ARROW_TAG_DOWN, true);
			arrowDownSprite = null;
		}
	}
	
	
	
	public void removeArrowRightFromGameLayer(){
		if(arrowRightSprite != null && TRGameLayer.sharedGameLayer().getChild(TR_TUTORIAL_ARROW_TAG_RIGHT) != null  ){
			arrowRightSprite.stopAllActions();
			TRGameLayer.sharedGameLayer().removeChild(TR_TUTORIAL_ARROW_TAG_RIGHT, true);
			arrowRightSprite = null;			
		}
	}
	
	public void removeArrowRightFromUserLayer(){
		if(arrowRightSprite != null && TRUserLayer.sharedUserLayer().getChild(TR_TUTORIAL_ARROW_TAG_RIGHT) != null  ){
			arrowRightSprite.stopAllActions();
			TRUserLayer.sharedUserLayer().removeChild(TR_TUTORIAL_ARROW_TAG_RIGHT, true);
			arrowRightSprite = null;			
		}
	}
	
	/**
	 * This works like the user-layer version, but gx and gy are already game layer coordinates and
	 * are used without conversion.
	 */
	public void showArrowDownAtPositionGameLayer( float gx, float gy){
		if(arrowDownSprite == null){
		    CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(TR_TUTORIAL_DOWN_ARROW);
			arrowDownSprite = CCSprite.sprite(texture);
			TRGameLayer.sharedGameLayer().addChild(arrowDownSprite,10000 , TR_TUTORIAL_ARROW_TAG_DOWN );
			CGRect r = CGRect.make(0.0f, 0.0f, 0.0f, 0.0f);
			r.size = texture.getContentSize();
			arrowDownSprite.setTextureRect(r);
			arrowDownSprite.setVisible(true);
			arrowDownSprite.setPosition(gx ,gy);
			arrowDownSprite.setScaleX(TRControlPanel.itemSacle);

			CCIntervalAction click = CCMoveTo.action(0.9f , CGPoint.make(gx, gy+10)) ;
			CCIntervalAction clickBack = CCMoveTo.action(0.9f , CGPoint.make(gx, gy-10)) ;
			CCAction fadeOut = CCRepeatForever.action(CCSequence.actions(click, clickBack));
			arrowDownSprite.runAction(fadeOut);
		}
	}	
	

	/**
	 * Unlike the down arrow, the sprite is created only once, but its position and a horizontal
	 * ±10 swing are applied on every call. Its z is 1000 and it is scaled on Y rather than X.
	 */
	public void showArrowRightAtPositionGameLayer(float gx, float gy){
		if(arrowRightSprite == null){
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(TR_TUTORIAL_RIGHT_ARROW);
			arrowRightSprite = CCSprite.sprite(texture);
			TRGameLayer.sharedGameLayer().addChild(arrowRightSprite,1000 , TR_TUTORIAL_ARROW_TAG_RIGHT );
			CGRect r = CGRect.make(0.0f, 0.0f, 0.0f, 0.0f);
			r.size = texture.getContentSize();
			arrowRightSprite.setTextureRect(r);
			arrowRightSprite.setVisible(true);
			arrowRightSprite.setScaleY(TRControlPanel.itemSacle);
		}
		arrowRightSprite.setPosition(gx, gy);
		
		CCIntervalAction moveLeft = CCMoveTo.action(0.9f , CGPoint.make(gx-10, gy)) ;
		CCIntervalAction moveRight = CCMoveTo.action(0.9f , CGPoint.make(gx+10, gy)) ;
		CCAction moveMent = CCRepeatForever.action(CCSequence.actions(moveLeft, moveRight));
		arrowRightSprite.runAction(moveMent);
		

	}

	/**
	 * The grid point is converted with Settings.convertGridPointToLayerPoint. The arrow then
	 * swings 10 units left and right of that point, taking 0.9 s per move.
	 */
	public void showArrowRightAtPositionUserLayer(float gx, float gy){
		if(arrowRightSprite == null){
		    CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(TR_TUTORIAL_RIGHT_ARROW);
			arrowRightSprite = CCSprite.sprite(texture);
			TRUserLayer.sharedUserLayer().addChild(arrowRightSprite,1000 , TR_TUTORIAL_ARROW_TAG_RIGHT );
			CGRect r = CGRect.make(0.0f, 0.0f, 0.0f, 0.0f);
			r.size = texture.getContentSize();
			arrowRightSprite.setTextureRect(r);
			arrowRightSprite.setVisible(true);
			arrowRightSprite.setScaleY(TRControlPanel.itemSacle);

		}
		
		CGPoint ptNew = Settings.convertGridPointToLayerPoint(CGPoint.ccp(gx, gy));
		
		arrowRightSprite.setPosition(ptNew.x, ptNew.y);

		CCIntervalAction moveLeft = CCMoveTo.action(0.9f , CGPoint.make(ptNew.x-10, ptNew.y)) ;
		CCIntervalAction moveRight = CCMoveTo.action(0.9f , CGPoint.make(ptNew.x+10, ptNew.y)) ;
		CCAction moveMent = CCRepeatForever.action(CCSequence.actions(moveLeft, moveRight));
		arrowRightSprite.runAction(moveMent);

	}
	
	/**
	 * The old label is removed by tag without cleanup, and a new one is built in a fixed colour
	 * and font. Its position depends on screen width and on the row count that getLabel just
	 * stored.
	 */
	public void setTutorialString(String tutTitle){
		if(winSize.width > 480 )
		{
			if(tutorialBg != null && tutorialBg.getChild(TR_TUTORIAL_TEXT_TAG) != null){
				tutorialBg.removeChild(TR_TUTORIAL_TEXT_TAG, false);
			}
			tutorialText_ = getLabel(tutTitle, CGPoint.make(tutorialBg.getContentSize().width+5,tutorialBg.getContentSize().height) , CCLabel.TextAlignment.CENTER, TR_TUTORIAL_TEXT_FONT_NAME, TR_TUTORIAL_TEXT_FONT_SIZE, ccColor3B.ccc3(78, 46, 40));
			// On wide screens, text of more than two rows is placed 100 above the bottom margin.
			// Shorter text is centred on half the scaled panel height.
			if(messageRowsLength > 2){
				tutorialText_.setPosition(leftScreenMrgin+10 + cowBackgroundImage.getContentSize().width*itemSacle, bottomScreenMrgin+ 100);
			}
			else{
				tutorialText_.setPosition(leftScreenMrgin+10 + cowBackgroundImage.getContentSize().width*itemSacle, tutorialBg.getContentSize().height*tutorialBgScaleY/2);
			}
		}
		else
		{
			if(tutorialBg != null && tutorialBg.getChild(TR_TUTORIAL_TEXT_TAG) != null){
				tutorialBg.removeChild(TR_TUTORIAL_TEXT_TAG, false);
			}
			tutorialText_ = getLabel(tutTitle, CGPoint.make(tutorialBg.getContentSize().width+5,tutorialBg.getContentSize().height) , CCLabel.TextAlignment.CENTER, TR_TUTORIAL_TEXT_FONT_NAME, TR_TUTORIAL_TEXT_FONT_SIZE, ccColor3B.ccc3(78, 46, 40));
			// On narrow screens both branches give the same position, offset 80 right of the
			// scaled cow and 100 above the bottom margin.
			if(messageRowsLength > 2){
				tutorialText_.setPosition(leftScreenMrgin + 80+ cowBackgroundImage.getContentSize().width*itemSacle, bottomScreenMrgin+100);
			}
			else{
				tutorialText_.setPosition(leftScreenMrgin+80 + cowBackgroundImage.getContentSize().width*itemSacle, bottomScreenMrgin+100);
			}
		}
		
		// The new label is re-added under the text tag so the next call can find and replace it.
		tutorialBg.addChild(tutorialText_, 1,TR_TUTORIAL_TEXT_TAG);
	}
	
}
