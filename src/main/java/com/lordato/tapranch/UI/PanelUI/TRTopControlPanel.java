/*
 * Builds the cocos2d bar across the top of the screen. One horizontally stretched sprite holds the
 * coins and bucks buttons, their amounts, a level star and an XP progress bar, all read from
 * GameState's current user. The constructor lays everything out once, and updateTopPanel rewrites
 * the label text and bar width each time the layer enters. Tapping coins or bucks switches the
 * user layer to the multi tool, locks its controls and opens a purchase popup on the Android main
 * thread.
 */
package com.lordato.tapranch.UI.PanelUI;

import android.os.Handler;
import android.os.Looper;

import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.tapfriends.model.User;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.UI.TRgooglePopup;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.GameState.Level;
import com.lordato.tapranch.global.TRToolType;
import com.lordato.tapranch.util.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class TRTopControlPanel extends CCLayer {
	// buttons
	CCMenuItem coinsItem = null;
	CCMenuItem bucksItem = null;

	CCSprite starSprite = null;
	CCSprite barSprite = null;
	CCSprite topPanel = null;

	CCMenu currencyMenu = null;

	static final int TRUI_TOP_CONTROL_PANEL_SOUND = 109;
	static final int TRUI_TOP_CONTROL_PANEL_VISIBILITY = 110;

	public CCLabel coinsLabel;
	public CCLabel bucksLabel;
	public CCLabel starLevel;
	public CCSprite barFiller;
	public CCLabel xpLabel;
	public CCLabel userName;

	/**
	 * topPanel is stretched by this factor, and children inherit their parent's scale, so child
	 * scales are divided by it. For example, coinsItem at 1.5 / 1.85 shows at 1.5 times its width.
	 */
	public float TOP_PANEL_SCALE_FACTOR = 1.85f;
	final float TOP_PANEL_Y_SCALE_FACTOR = 1.3f;

	private static boolean showPanel = false;

	// images
	static final String TOP_PANEL_IMAGE = "topPanelBar.png";
	static final String COINS_IMAGE = "topIconCoins.png";
	static final String COINS_IMAGE_SELECTED = "topIconCoins-select.png"; 
	static final String BUCKS_IMAGE = "topIconBucks.png";
	static final String BUCKS_IMAGE_SELECTED = "topIconBucks-select.png";
	static final String STAR_IMAGE = "topIconStar.png";
	
	/**
	 * Set by coins or bucks so that only one purchase popup opens. This class never clears it, so
	 * later taps are ignored until other code resets it.
	 */
	public boolean inAppBtnClicked = false;
	public CGSize winSize = CGSize.make(Util.screenSize().x,
			Util.screenSize().y);

	public TRTopControlPanel() {
		super();
		setIsTouchEnabled(true);

		topPanel = CCSprite.sprite(TOP_PANEL_IMAGE);
		topPanel.setScaleX(TOP_PANEL_SCALE_FACTOR);
		long userCoins = GameState.sharedState().getCurrentUser().getCoins();
		coinsLabel = CCLabel.makeLabel("" + userCoins, "Helvetica-Bold", 20f);
		coinsLabel.setPosition(56, 33);
		coinsLabel.setScaleX(1f / TOP_PANEL_SCALE_FACTOR);

		userName = CCLabel.makeLabel(User.getSharedUser().getUserId(),
				"Helvetica-Bold", 18f);
		userName.setAnchorPoint(CGPoint.make(0f, 0f));
		userName.setPosition(CGPoint.ccp(80, winSize.height - 72));

		// The menu calls coins(Object) and bucks(Object) by these selector names, so renaming
		// those methods breaks the buttons.
		coinsItem = CCMenuItemImage.item(COINS_IMAGE, COINS_IMAGE_SELECTED,
				this, "coins");
		coinsItem.setScaleX(1.5f / TOP_PANEL_SCALE_FACTOR);

		bucksItem = CCMenuItemImage.item(BUCKS_IMAGE, BUCKS_IMAGE_SELECTED,
				this, "bucks");

		currencyMenu = CCMenu.menu(coinsItem, bucksItem);
		currencyMenu.setPosition(CGPoint.ccp(40, 33));
		bucksItem.setScaleX(1.3f / TOP_PANEL_SCALE_FACTOR);

		bucksItem.setPosition(90, 1);
		coinsItem.setPosition(5, 1);

		topPanel.addChild(currencyMenu, 15);

		long userRanch = GameState.sharedState().getCurrentUser().getRc();
		bucksLabel = CCLabel.makeLabel("" + userRanch, "Helvetica-Bold", 18f);
		bucksLabel.setPosition(145, 33);
		bucksLabel.setScaleX(1f / TOP_PANEL_SCALE_FACTOR);

		String lev = ""
				+ GameState.sharedState().getCurrentUser().getLevel();
		starLevel = CCLabel.makeLabel(lev, "Arial-BoldMT", 11f);
		starLevel.setScaleX(1.25f / TOP_PANEL_SCALE_FACTOR);
		starLevel.setColor(ccColor3B.ccc3(62, 15, 15));

		starSprite = CCSprite.sprite(STAR_IMAGE);
		starSprite.setScaleX(1.75f / TOP_PANEL_SCALE_FACTOR);

		starSprite.setPosition(185, 32);
		starLevel.setPosition(starSprite.getPosition().x - 1, 35);
		barSprite = CCSprite.sprite("progressbox1.png");
		barSprite.setScaleX(1.7f / TOP_PANEL_SCALE_FACTOR);

		// Left anchors make the bar and its filler grow rightward from the same start as their
		// scale changes.
		barSprite.setAnchorPoint(CGPoint.ccp(0, 0.5f));
		barSprite.setPosition(starSprite.getPosition().x + 20f, 33);
		barFiller = CCSprite.sprite("innerbar1.png");
		float userProgress = 0f;
		String userLevel = " ";
		// Any exception in this block leaves the filler at its unscaled width and the XP text as a
		// single space.
		try {
			userProgress = GameState
					.sharedState()
					.getCurrentUser()
					.getLevelProgress(
							GameState.sharedState().getCurrentUser().getLevel(),
							(int) GameState.sharedState().getCurrentUser().getXp());

			// getLevelProgress is treated as a percentage: 45 becomes 0.45.
			userProgress /= 100.0f;

			CGPoint pt1 = CGPoint.ccp(0, 0.5f);
			barFiller.setAnchorPoint(pt1);
			// barSprite's scale is already 1.7 / 1.85, so at 0.45 progress the filler scale is
			// about 0.919 × 0.45 / 1.85 ≈ 0.22.
			barFiller.setScaleX(barSprite.getScaleX() * userProgress
					/ TOP_PANEL_SCALE_FACTOR);
			// The level table is keyed by level, so a user at level 12 needs entry 13. With no
			// entry, the XP text stays " ".
			Level next = GameState.sharedState().levelsInfo.get(
					GameState.sharedState().getCurrentUser().getLevel() + 1);
			if (next != null) {
				int reqXP = next.getRequiredXP();
				int currentXP = (int) GameState.sharedState().getCurrentUser()
						.getXp();
				// Below level 80 the text shows progress toward the next level, such as "1200 /
				// 1500"; from level 80 on, only the current XP appears.
				if (GameState.sharedState().getCurrentUser().getLevel() < 80)
					userLevel = String.format("%d / %d", currentXP, reqXP);
				else
					userLevel = String.format("%d", currentXP);
			}
		} catch (Exception e) {

		}
		barFiller.setPosition(starSprite.getPosition().x + 21f, 33);

		barFiller.setOpacity(60);
		xpLabel = makeXpLabelAndSetFont(userLevel, xpLabel, 12.5f);

		addChild(topPanel, 1);
		topPanel.addChild(coinsLabel, 1);
		topPanel.addChild(bucksLabel, 1);
		topPanel.addChild(barSprite, 1);
		topPanel.addChild(barFiller, 1);
		topPanel.addChild(starSprite, 1);
		topPanel.addChild(starLevel, 1);
		topPanel.addChild(xpLabel, 1);

	}

	/**
	 * Screens wider than 480 use a scale of 1 / 1.85. Narrower screens use 1 / 1.65 (about 0.61),
	 * which leaves the label wider on small screens.
	 */
	private CCLabel makeXpLabelAndSetFont(String userLevel, CCLabel xpLabel2,
			float f) {
		CCLabel label = CCLabel.makeLabel(userLevel, "Helvetica-Bold", f);
		label.setColor(ccColor3B.ccc3(59, 15, 15));
		Log.i("BufferOverFlow", "in makeXpLabelAndSetFont");
		label.setScaleX((winSize.width > 480.0f) ? (1f / TOP_PANEL_SCALE_FACTOR)
				: (1f / (TOP_PANEL_SCALE_FACTOR - 0.2f)));
		label.setPosition(starSprite.getPosition().x + 51f, 33);
		return label;
	}

	/**
	 * Refreshes the labels and the bar from the current user, in order, inside one try. If the
	 * next level's entry is missing, getRequiredXP throws and the error is logged. The XP text
	 * then keeps its old value, while the labels set earlier are already updated.
	 */
	public void updateTopPanel() {

		try {

			com.lordato.tapranch.backend.model.User user = GameState
					.sharedState().getCurrentUser();
			long userRanch = user.getRc();
			bucksLabel.setString(" " + userRanch);

			long userCoins = user.getCoins();
			coinsLabel.setString("" + userCoins);

			String lev = "" + user.getLevel();
			int levelInt = user.getLevel();
			starLevel.setString(lev);

			userName.setString(User.getSharedUser().getUserId());

			float levelProgress = user.getLevelProgress(levelInt,
					(int) user.getXp());
			float userProgress = levelProgress / 100.0f;

			// Uses 1.7 directly, so 45 percent gives 1.7 × 0.45 / 1.85 ≈ 0.41.
			barFiller
					.setScaleX(1.7f * userProgress / TOP_PANEL_SCALE_FACTOR);

			Level next = GameState.sharedState().levelsInfo.get(levelInt + 1);

			int reqXP = next.getRequiredXP();
			long currentXP = user.getXp();
			String userLevel;
			if (levelInt < 80) {
				userLevel = currentXP + " / " + reqXP;
			} else {
				userLevel = "" + currentXP;
			}

			xpLabel.setString(userLevel);

		} catch (Exception e) {

			Log.e(this.getClass().getName(), e);
		}

	}

	public void ranchBucks(Object sender) {
	}

	/**
	 * Only the currency menu's touch handling is toggled, and nothing happens if the menu was
	 * never built.
	 */
	public void setEnableTopControlPanel(boolean isEnabled) {
		if (currencyMenu != null) {
			currencyMenu.setIsTouchEnabled(isEnabled);
		}

	}

	public void setButtonIsEnabled(int buttonTag, boolean enabled) {
	}

	public void enableUserControls() {
		TRUserLayer.sharedUserLayer().controlEnabled = true;

	}

	/**
	 * Static flag shared by all instances; in this class it is only read back through showPanel().
	 */
	public static void setShowPanel(boolean showPanel) {

		TRTopControlPanel.showPanel = showPanel;

	}

	public static boolean showPanel() {

		return showPanel;

	}

	/**
	 * Ignored while a purchase flag is set or a user-layer menu is showing. The popup is created
	 * in a runnable posted to the main looper, so it is built on the Android UI thread.
	 */
	public void bucks(Object sender) {

		if(!inAppBtnClicked && !TRUserLayer.sharedUserLayer().isMenuShowing){
			inAppBtnClicked = true;
			TRUserLayer.sharedUserLayer().getControlPanel()
					.changeRightBottomImage("IconMulti.png");
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
			TRUserLayer.sharedUserLayer().setEnableUserControls(false);

			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					TRgooglePopup transactionPopup = new TRgooglePopup("Buy Ranch Bucks");
					transactionPopup
					.show("buck");
				}
			});

			
		}

	}

	/**
	 * Same flow as bucks, but it opens the coin-purchase popup.
	 */
	public void coins(Object sender) {
		
		if(!inAppBtnClicked && !TRUserLayer.sharedUserLayer().isMenuShowing){
			inAppBtnClicked = true;
			TRUserLayer.sharedUserLayer().getControlPanel()
					.changeRightBottomImage("IconMulti.png");
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
			TRUserLayer.sharedUserLayer().setEnableUserControls(false);

			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					TRgooglePopup tranractionPopup = new TRgooglePopup("Buy Coins");
					tranractionPopup
					.show("coin");
				}
			});

			
		}

	}

	/**
	 * Refreshes the values each time the layer enters the scene, so amounts changed while it was
	 * off-screen show up.
	 */
	@Override
	public void onEnter() {
		super.onEnter();
		updateTopPanel();
	}

	/**
	 * Sets each child's horizontal scale to the panel factor itself rather than its inverse.
	 * Inside topPanel's own 1.85 stretch, these children render about 3.42 times wide.
	 */
	public void setAllScale() {
		coinsLabel.setScaleX(TOP_PANEL_SCALE_FACTOR);
		coinsItem.setScaleX(TOP_PANEL_SCALE_FACTOR);
		bucksItem.setScaleX(TOP_PANEL_SCALE_FACTOR);
		bucksLabel.setScaleX(TOP_PANEL_SCALE_FACTOR);
		starLevel.setScaleX(TOP_PANEL_SCALE_FACTOR);
		starSprite.setScaleX(TOP_PANEL_SCALE_FACTOR);
		barSprite.setScaleX(TOP_PANEL_SCALE_FACTOR);
		xpLabel.setScaleX(TOP_PANEL_SCALE_FACTOR);
		float userProgress = 0f;
		userProgress /= 100.0f;
		barFiller
				.setScaleX(barSprite.getScaleX() * userProgress / TOP_PANEL_SCALE_FACTOR);

	}

}
