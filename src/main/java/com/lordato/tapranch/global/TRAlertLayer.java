/*
 * Shows a message popup. Each constructor builds a scaled background sprite at the window center,
 * adds centered white labels and an OK button, shrinks the layer to 0.01 and starts a
 * grow-and-settle animation. Tapping OK calls closeWithAnimation, which runs a short swell and
 * then a shrink. After that, closePanel removes the layer from its parent and turns TRUserLayer's
 * controls and layer input back on. The three-message constructor also turns both off while the
 * popup is shown.
 */
package com.lordato.tapranch.global;

import com.lordato.tapranch.UI.PanelUI.TRControlPanel;
import com.lordato.tapranch.UI.TRUserLayer;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class TRAlertLayer extends CCLayer {
	/**
	 * Set on the first OK tap and never cleared, so further taps during the closing animation
	 * start no second animation.
	 */
	boolean isClosing;
	public final String TR_ALERT_BACKGROUND_IMAGE = "alertbg.png";
	public final String TR_OK_NORMAL_BUTTON = "btnOk1.png";
	public final String TR_OK_SELECTED_BUTTON = "btnOk2.png";
	public final String TR_ALERT_MESSAGE_FONT_NAME = "Arial-BoldMT";
	public final int TR_ALERT_MESSAGE_FONT_SIZE = 18;
	//Animation constants
	public final float FIRST_EASE_IN_DURATION = 0.001f;
	public final float FIRST_EASE_IN_SCALE = 0.01f;
	public final float EASE_OUT_DURATION = 0.3f;
	/**
	 * These factors feed CCScaleBy, so they multiply the current scale rather than set it.
	 */
	public final float EASE_OUT_SCALE = 110.0f;
	public final float SECOND_EASE_IN_DURATION = 0.1f;
	public final float SECOND_EASE_IN_SCALE = 0.9f;
	public final float EASE_IN_OUT_RATE = 3.0f;
	public final float CLOSE_EASE_IN_DURATION = 0.5f;
	public final float CLOSE_EASE_OUT_DURATION = 0.1f;
	public final float CLOSE_EASE_OUT_SCALE = 1.05f;
	
	public TRAlertLayer(String message)
	{
		CGSize winSize = CCDirector.sharedDirector().winSize();
		CGPoint center = CGPoint.make(winSize.width / 2, winSize.height / 2);
		CCSprite backgroundImage  = CCSprite.sprite(TR_ALERT_BACKGROUND_IMAGE); 
		backgroundImage.setPosition(center);
		backgroundImage.setScale(1.5f);
		addChild(backgroundImage);
		
		// The label is a child of the background, so its size and position are in the background's
		// own content coordinates, with the background's 1.5 scale applied on top.
		CCLabel l = CCLabel.makeLabel(message,CGSize.make(backgroundImage.getContentSize().width - 70, 150), CCLabel.TextAlignment.CENTER,
									TR_ALERT_MESSAGE_FONT_NAME, TR_ALERT_MESSAGE_FONT_SIZE);
		
		l.setPosition(CGPoint.ccp(backgroundImage.getContentSize().width / 2 + 5, backgroundImage.getContentSize().height / 2 + 5));
		l.setColor(ccColor3B.ccWHITE);
		backgroundImage.addChild(l);
		
		// The button finds closeWithAnimation by name, so renaming that method or changing its
		// single Object parameter breaks the button.
		CCMenuItem okButton = CCMenuItemImage.item(TR_OK_NORMAL_BUTTON,TR_OK_SELECTED_BUTTON,this, "closeWithAnimation");
		CCMenu okMenu = CCMenu.menu(okButton);
		okMenu.setPosition(CGPoint.ccp(backgroundImage.getContentSize().width / 2 + 5, 35));
		backgroundImage.addChild(okMenu);
		// Start tiny so the scale-up animation ends near normal size
		this.setScale(FIRST_EASE_IN_SCALE);
		doStartingAnimation();
	}
	
	public TRAlertLayer(String message, String secondMessage, String thirdMessage)
	{
		CGSize winSize = CCDirector.sharedDirector().winSize();
		CGPoint center = CGPoint.make(winSize.width / 2, winSize.height / 2);
		CCSprite backgroundImage  = CCSprite.sprite(TR_ALERT_BACKGROUND_IMAGE); 
		backgroundImage.setPosition(center);
		// Uses the control panel's shared scale instead of the fixed 1.5 of the single-message
		// version.
		backgroundImage.setScale(TRControlPanel.itemSacle);
		addChild(backgroundImage);
		
		CCLabel l = CCLabel.makeLabel(message,CGSize.make(backgroundImage.getContentSize().width - 40, 100), CCLabel.TextAlignment.CENTER,
									TR_ALERT_MESSAGE_FONT_NAME, TR_ALERT_MESSAGE_FONT_SIZE);
		
		l.setPosition(CGPoint.ccp(backgroundImage.getContentSize().width / 2, backgroundImage.getContentSize().height / 2 + 30));
		l.setColor(ccColor3B.ccWHITE);
		backgroundImage.addChild(l);
		
		CCLabel l1 = CCLabel.makeLabel(secondMessage,CGSize.make(backgroundImage.getContentSize().width - 38, 100), CCLabel.TextAlignment.CENTER,
				TR_ALERT_MESSAGE_FONT_NAME, TR_ALERT_MESSAGE_FONT_SIZE);
		// Each extra line sits 25 units below the previous label's position within the background.
		l1.setPosition(CGPoint.ccp(l.getPosition().x, l.getPosition().y-25));
		l1.setColor(ccColor3B.ccWHITE);
		backgroundImage.addChild(l1);
		
		CCLabel l2 = CCLabel.makeLabel(thirdMessage,CGSize.make(backgroundImage.getContentSize().width - 40, 100), CCLabel.TextAlignment.CENTER,
				TR_ALERT_MESSAGE_FONT_NAME, TR_ALERT_MESSAGE_FONT_SIZE);
		l2.setPosition(CGPoint.ccp(l1.getPosition().x, l1.getPosition().y-25));
		l2.setColor(ccColor3B.ccWHITE);
		backgroundImage.addChild(l2);

		CCMenuItem okButton = CCMenuItemImage.item(TR_OK_NORMAL_BUTTON,TR_OK_SELECTED_BUTTON,this, "closeWithAnimation");
		CCMenu okMenu = CCMenu.menu(okButton);
		okMenu.setPosition(CGPoint.ccp(backgroundImage.getContentSize().width / 2 + 5, 35));
		backgroundImage.addChild(okMenu);
		this.setScale(0.01f);
		// Controls and the user layer are turned off here and turned on again only by closePanel.
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		doStartingAnimation();
		TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
	}
	
	public void doStartingAnimation()
	{
		// From the constructors' 0.01, scaling by 110 over 0.3 s gives 1.1, then scaling by 0.9
		// over 0.1 s settles at 0.99.
		CCFiniteTimeAction easeOutAction = CCEaseOut.action_2(CCScaleBy.action_4(EASE_OUT_DURATION, EASE_OUT_SCALE), EASE_IN_OUT_RATE);
		CCFiniteTimeAction easeInAction = CCEaseIn.action_2(CCScaleBy.action_4(SECOND_EASE_IN_DURATION, SECOND_EASE_IN_SCALE), EASE_IN_OUT_RATE);
		this.runAction(CCSequence.actions(easeOutAction, easeInAction));
	}
	
	public void doEndingAnimation()
	{
		// From 0.99, the swell by 1.05 reaches about 1.04, and the shrink by 0.01 leaves about
		// 0.01 before closePanel runs, so the layer is barely visible when it is removed.
		CCFiniteTimeAction easeOutAction = CCEaseOut.action_2(CCScaleBy.action_4(CLOSE_EASE_OUT_DURATION, CLOSE_EASE_OUT_SCALE), EASE_IN_OUT_RATE);
		CCFiniteTimeAction easeInAction = CCEaseIn.action_2(CCScaleBy.action_4(CLOSE_EASE_IN_DURATION, FIRST_EASE_IN_SCALE), EASE_IN_OUT_RATE);
		// closePanel is looked up by name and runs only after both scale steps finish.
		CCFiniteTimeAction callback = CCCallFunc.action(this, "closePanel");
		this.runAction(CCSequence.actions(easeOutAction, easeInAction, callback));
	}
	public void closeWithAnimation(Object sender)
	{
		if(!this.isClosing)
		{
			this.isClosing = true;
			doEndingAnimation();
		}
	}
	
	public void closePanel()
	{
		// Requires the layer to still have a parent; passing true also cleans up its running
		// actions. Both user-layer flags are set on even for the single-message popup, which never
		// turned them off.
		parent_.removeChild(this, true);
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
	}
}
