/*
 * Builds and runs the on-screen control layer of a ranch scene as a cocos2d layer. The constructor
 * picks one of two layouts: a visited or offline ranch, or the player's own ranch. Later methods
 * find every button, sprite and menu again by its integer tag through getChild, so the tag
 * constants are the state that links construction to later enabling, fading, sliding and glowing.
 * Menu selectors named by string run the game actions, and Android dialogs (bookmark name, quest
 * tip, super-user lookup) are built inside Runnables posted to the main looper. Boolean guards
 * such as lock, bookmarkMainBtnClicked, superOkClicked, homeClicked and isClosingTopPanel_ block
 * repeat taps until a dialog dismissal or an animation callback clears them.
 */
package com.lordato.tapranch.UI.PanelUI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gamestate.IGetGameStateCallback;
import com.seltalix.gapi.modules.sound.SoundHandler;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebGetRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.seltalix.gapi.tapfriends.model.User;
import com.seltalix.gapi.texture.TextureManager;
import com.lordato.tapranch.NeighborActivity;
import com.lordato.tapranch.R;
import com.lordato.tapranch.RanchActivity;
import com.lordato.tapranch.UI.BarnUI.TRBarnPopUp;
import com.lordato.tapranch.UI.TRDialogManager;
import com.lordato.tapranch.UI.TRDialogNotificationListener;
import com.lordato.tapranch.UI.TRGameLayer;
import com.lordato.tapranch.UI.TRSpriteSheetParser;
import com.lordato.tapranch.UI.TRStoragePopup;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.UI.TRgooglePopup;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;
import com.lordato.tapranch.backend.model.TRIconLoaderSprite;
import com.lordato.tapranch.backend.model.barn.BarnItem;
import com.lordato.tapranch.backend.model.neighbor.Neighbor;
import com.lordato.tapranch.backend.model.ranch.RanchQuest;
import com.lordato.tapranch.backend.model.store.StoreGift;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.backend.model.store.StoreQuest;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.backend.sharedpreferences.SharedPreferenceManager;
import com.lordato.tapranch.flurry.FlurryHandler;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.global.TRQuestStatus;
import com.lordato.tapranch.global.TRToolType;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.ease.CCEaseBackIn;
import org.cocos2d.actions.ease.CCEaseBackOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.GLResourceHelper;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.json.JSONException;
import org.json.JSONObject;

public class  TRControlPanel extends CCLayer {
	
	int currentStoreId;
	
	// Tag of the icon loader sprite inside the feature quest buttons
	public static final int ICON_LOADER_TAG = 987656789;
	
	/**
	 * Tags of buttons inside the menu tagged TRUI_MENU_TAG; setButton, setEnableControlPanel and
	 * the panel slide methods look the items up again by these values, so a tag change must be
	 * made in both the constructor and those lookups.
	 */
	public static final int TRUI_CONTROL_PANEL_BARN= 106 ;
	public static final int TRUI_CONTROL_PANEL_HELP= 107 ;
	public static final int TRUI_CONTROL_PANEL_RANCH_BUCK = 105 ;
	public static final int TRUI_CONTROL_PANEL_SOCIAL_MENU = 400 ;

	public static final int TRUI_CONTROL_PANEL_MAIN_MENU_PANEL= 111 ;
	/**
	 * Shared by two different buttons: the water button in the visited-ranch layout and the
	 * bottom-right tool toggle in the own-ranch layout. setButton therefore checks for the
	 * toggle's child sprites before fading them.
	 */
	public static final int TRUI_CONTROL_PANEL_MAIN_MENU= 108 ;
	public static final int TRUI_CONTROL_PANEL_HELP_BAR= 112 ;
	public static final int TRUI_CONTROL_PANEL_HELP_BAR_LABEL= 113 ;

	public static final int TRUI_MESSAGE_ICON_TAG= 118 ;
	public static final int TRUI_PHOTO_ICON_TAG= 119 ;
	/**
	 * showTopPanel adds a TRTopControlPanel under this tag only when no child already has it, so
	 * calling showTopPanel again never makes a second panel.
	 */
	public static final int TRUI_TOP_CONTROL_PANEL_TAG= 102 ;
	public static final int TRUI_GIFT_ICON_TAG= 120 ;
	public static final int TRUI_GIFT_IMAGE_TAG= 125 ;
	public static final int TRUI_NOTIFICATION_BUBBLE_TAG= 143 ;

	public static final int TRUI_PET_QUEST_IMAGE_TAG= 252 ;

	public static final String TR_EMPTY_BARN_MESSAGE= "The barn and storage are empty." ;
	public static final int TRUI_TOP_PANEL_IN_OUT = 999;
	
	public static final String TR_TAKING_PHOTO_MESSAGE= "Taking Screenshot. Please Wait..." ;
	/**
	 * Tag of the main menu layer child in both layouts; most button lookups start here.
	 */
	public static final int TRUI_MENU_TAG= 100 ;
	public static final String TR_UPLOAD_PHOTO_TO_FACEBOOK = "Do you want to upload this photo to your facebook account?";
	public static final int TR_UPLOAD_PHOTO_TO_FACEBOOK_ALERT_TAG = 200;
	public static final String TR_RANCH_PHOTO_SAVING_ERROR_MESSAGE= "Unable to save photo to Photo library of your device." ;
	public static final String TR_RANCH_PHOTO_SAVING_SUCCESS_MESSAGE = "Photo has been saved to Photo library of your device." ;
	public static final String TR_UPLOADING_PHOTO_TO_FACEBOOK_ERROR = "There is some problem in uploading screen shot. Please check your internet connection and try again later.";
	public static final String TR_UPLOADING_PHOTO_TO_FACEBOOK_SUCCESSFULLY = "Photo Uploaded Successfully!!";
	
	public static final int TR_CLOUD_TEXT_TAG = 1001;
	public static final int TR_CLOUD_IMAGE_TAG = 1002;

	/**
	 * The quest button lives in its own menu (TRUI_QUEST_MENU_TAG), while the glow overlay tagged
	 * TRUI_QUEST_IMAGE_TAG is a direct child of the layer placed at the button's position.
	 */
	public static final int TRUI_QUEST_MENU_TAG= 115 ;
	public static final int TRUI_QUEST_MENU_ITEM_TAG= 116 ;
	public static final int TRUI_QUEST_IMAGE_TAG= 117 ;
	public static final int TRUI_PET_QUEST_MENU_TAG= 250 ;
	public static final int TRUI_PET_QUEST_MENU_ITEM_TAG= 251 ;
    
	public static final int TRUI_RECEIVE_GIFT_IMAGE_TAG= 142 ;
	
	public static final String TR_MENU_NORMAL_IMAGE= "bgIcon1.png" ;
	public static final String TR_MENU_SELECTED_IMAGE= "bgIcon2.png" ;
	
	public static final String TR_BARN_NORMAL_IMAGE = "btnmainBarn1.png";
	public static final String TR_BARN_SELECTED_IMAGE = "btnmainBarn2.png";
	
	public static final String TR_BUCK_NORMAL_IMAGE = "btnmainRanchBuck1.png";
	public static final String TR_BUCK_SELECTED_IMAGE = "btnmainRanchBuck2.png";
	
	public static final String TR_HELPER_NORMAL_IMAGE = "btnHelper1.png";
	public static final String TR_HELPER_SELECTED_IMAGE = "btnHelper2.png";
	
	public static final String TR_MEIN_STORE_NORMAL_IMAGE = "menu1.png";
	public static final String TR_MEIN_STORE_SELECTED_IMAGE = "menu2.png";
	
	public static final String TR_QUEST_NORMAL_IMAGE = "Iconquest1.png" ;
	public static final String TR_QUEST_SELECTED_IMAGE = "Iconquest2.png" ;
	
	public static final String TR_PET_QUEST_NORMAL_IMAGE = "Iconquest1.png" ;
	public static final String TR_PET_QUEST_SELECTED_IMAGE = "Iconquest2.png" ;
	
	public static final String TR_GIFT_NORMAL_IMAGE= "giftbox.png" ;
	public static final String TR_GIFT_SELECTED_IMAGE= "giftbox-selected.png" ;
	
	public static final String TR_MESSAGE_NORMAL_IMAGE = "envelop1.png";
	public static final String TR_MESSAGE_SELECTED_IMAGE = "envelop2.png";
	
	/**
	 * Derived tags: the count label is 116 + 95 = 211 and its bubble is 212. The label is a child
	 * of the bubble, and the bubble is a child of the layer.
	 */
	public static final int TR_QUEST_COUNT_LABEL_TAG= TRUI_QUEST_MENU_ITEM_TAG+95 ;
	public static final int TR_QUEST_COUNT_BUBBLE_TAG= TR_QUEST_COUNT_LABEL_TAG+1 ;

	public static final String TR_TOP_PANEL_VISIBILITY_IMAGE = "arrow_in.png";
	public static final String TR_TOP_PANEL_VISIBILITY_IMAGE_SELECTED = "arrow_in2.png";
	
	public static final String TR_TOP_PANEL_VISIBILITY_OFF_IMAGE = "arrow_out.png";
	public static final String TR_TOP_PANEL_VISIBILITY_OFF_IMAGE_SELECTED = "arrow_out2.png";
	
	/**
	 * Tool icon sprite added to the bottom-right toggle; changeRightBottomImage swaps its texture
	 * to show the chosen tool.
	 */
	public static final int TR_BOTTOM_ARROW_IMAGE_TAG = 104;
	
	public static final int TR_BOTTOM_ARROW_TAG = 103;
	
	//Menu

	public static final int TR_MOVE_TOOL_TAG = 225;
    /**
     * These tags, together with TR_MOVE_TOOL_TAG above, mark the items of bottomMenu1.
     * TR_MENU_TOOL_TAG instead marks the store button in the main menu.
     */
    public static final int TR_SELL_TOOL_TAG = 223;
    public static final int TR_MULTI_TOOL_TAG = 224;
    public static final int TR_MENU_TOOL_TAG = 227;
    public static final int TR_PLOW_TOOL_TAG = 228;
	
    public static final int TR_RIGHT_BOTTOM_ITEM_TAG = 229;
    /**
     * Arrow sprite on the bottom-right toggle; slideInMenu shows arrowdown.png and slideOutMenu
     * shows arrowup.png.
     */
    public static final int TR_BOTTOM_ARROW_INDICATOR_IMAGE_TAG = 232;

    public static final int TRUI_NEXTNEIGHBOR_BUTTON_TAG= 123 ;

    public static final int TR_NEIGHBOR_SEND_GIFT_BUTTON_TAG= 130 ;

    public static final int TR_RANCH_SEND_GIFT_BUTTON_TAG= 124 ;
    
    public static final int TRUI_HOME_BUTTON_TAG= 114 ;

	static final String SOUND_IMAGE = "soundOn.png";

	static final String SOUND_OFF_IMAGE = "soundOff.png" ;

	static final String VISIBILITY_IMAGE = "visibilityOnn.png" ;

	static final String VISIBILITY_OFF_IMAGE = "visibilityOfff.png" ;

	/**
	 * The sound toggle sits in its own menu; setEnableSoundControl reaches it through both of
	 * these tags.
	 */
	static final int TR_SOUND_MENU_TAG = 10 ;
	
	static final int TR_SOUND_MENU_ITEM_TAG = 11 ;
	
	/**
	 * The visibility toggle also has its own menu, which movePanelIn and movePanelOut slide and
	 * touch-enable as one node.
	 */
	public static final int TR_VISIBILITY_MENU_ITEM_TAG = 13 ;

	public static final int TR_VISIBILITY_MENU_TAG = 12;
    
	public static final String QAUSER_IMAGE_ON = "QIcon1.png" ;

	public static final String SUPERUSER_IMAGE_OFF = "superIcon2.png" ;

	public static final String SUPERUSER_IMAGE_ON = "superIcon1.png" ;

	public static final String QAUSER_IMAGE_OFF = "QIcon2.png";
	
	public static final int TRUI_RECEIVE_GIFT_ITEM_TAG = 141;
	
	public static final int TRUI_RECEIVE_GIFT_MENU_TAG = 140;
	
	public static final int TRUI_RECEIVED_GIFT_COUNT_LABEL_TAG = 144;
	
	public static final int TRUI_RECEIVED_GIFT_BUBBLE_TAG = 145;
	
	public static final int TR_GIFT_MESSAGE_TAG = 619843;
	
	/**
	 * Glow overlay tags inside the feature quest buttons: 315 is used for the button in the first
	 * slot and 316 for the second slot.
	 */
	public static final int TR_UI_FEATURE_QUEST_IMAGE = 315;
	
	public static final int TR_UI_FEATURE_QUEST_IMAGE_TOO = 316;
	
	
	private static final int TR_EYE_MENU_TAG = 998;
	
	/**
	 * Alternates between 2 and 3 and chooses Iconquest2.png or Iconquest3.png on each startGlow
	 * tick.
	 */
	public int questGlowIndex;
	
	/**
	 * Stops a second QA dialog from opening; only oklis clears it.
	 */
	private boolean qaBtnCLicked;
	
	public boolean receiveGiftGlow;
	
	public int receiveGiftGlowIndex;
	
	/**
	 * Set by sell and cleared by slideCallBack. While it is set, multiTool, sell, move and plow do
	 * nothing, so one slide-out completes before the next tool choice.
	 */
	private boolean isClosingTopPanel_;
	
	public boolean isReceiveGiftGlowing;
	
	/**
	 * Mirrors the saved "isQuestGlowing" preference, so the quest glow comes back after the panel
	 * is rebuilt.
	 */
	public boolean isQuestGlowing;
	
	public boolean giftGlow;
	
	public int giftGlowIndex;
	
	public boolean isGiftGlowing;

	private AnimationDrawable fanAnimation;
	
	private ImageView fanImage;
	
	public boolean glow;
	
	/**
	 * True from the start of a top panel slide until enableControlsAfterAnimation. While it is
	 * true, setEnableControlPanel keeps the in/out toggle disabled even when asked to enable.
	 */
	public boolean isAnimationRunning;
	
	/**
	 * Static, so it outlives this panel. Only social sets it, and once set, later social taps post
	 * a Runnable that skips the init call.
	 */
	public static boolean isClicked = false;
	
	/**
	 * Static guard against running the teardown in home twice; each new panel resets it to false.
	 */
	public static boolean homeClicked = false;

	public static final String TR_SOCIAL_NORMAL_IMAGE = "social.png";

	public static final String TR_SOCIAL_SELECTED_IMAGE = "social2.png";

	
	/**
	 * The second feature quest button and its menu; the first pair is declared below as
	 * TR_FEATURE_QUEST_BUTTON and TR_FEATURE_QUEST_BUTTON_MENU.
	 */
	public static final int TR_FEATURE_QUEST_BUTTON_TOO = 1991;
	public static final int TR_FEATURE_QUEST_BUTTON_TOO_MENU = 1992;
	
	public static final int TR_RIGHT_BOTTOM_BUTTON_TAG = 222;
	
	/**
	 * Layout reference used by both layouts. Its content size, scale and position feed
	 * showTopPanel, addQuest, addFeatureQuestButtons, addFeatureQuestImage and slideCallBack, so
	 * it must be set before any of them runs.
	 */
	public CCMenuItem item1 = null;
	
	public static final int TR_FEATURE_QUEST_BUTTON = 1989;
	public static final int TR_FEATURE_QUEST_BUTTON_MENU = 1990;
	
	/**
	 * Static and rewritten by each constructor: 1.5 on screens wider than 480 and 1.0 otherwise.
	 * Every button scale and offset here multiplies by it.
	 */
	public static float itemSacle = 1.0f;
	
	public static final int TR_RANCH_BOTTOM_BOOKMARK_MENU_TAG = 122;
	public static final int TR_RANCH_BOTTOM_BOOKMARK_ITEM_TAG= 121;
	public static final int TR_TAG_BOOKMARK_TEXT_FIELD= 5003;
	public static final int TR_BOOKMARK_ALERT_TAG = 5004;
	/**
	 * Same upper bound as the {1,20} quantifier in the bookmark name pattern used by onOkPressed.
	 */
	public static final int TR_BOOKMARK_NAME_LENGTH_LIMIT = 20;
	/**
	 * Sound toggle; the constructor assigns it only in the own-ranch layout.
	 */
	CCMenuItemToggle music = null;
	
	
	private View splashView = null;
	private Dialog optionDialog = null;
	private TextView loadingText = null;
	
	/**
	 * Bookmark name dialog created by alertView. onCancelPressed and onOkPressed close it through
	 * this field.
	 */
	Dialog niegbhorAlertDialog = null; 
	
	/**
	 * Re-entry guard for onOkPressed. It is cleared when the resulting message dialog reports
	 * dismissal (or OK, for the invalid-characters case).
	 */
	private boolean lock = true;
	
	/**
	 * Defaults only; the constructor overwrites all four margins from the screen size.
	 */
	float leftScreenMrgin = 35;
	float rightScreenMrgin = 35;
	float topScreenMrgin = 33;
	public float bottomScreenMrgin = 33;
	
	public CGSize winSize;
	
	private SoundHandler sound = null;
	/**
	 * Guards the super-user OK and Cancel buttons. onSuperDismiss and each result dialog clear it.
	 */
	private boolean superOkClicked = false;
	/**
	 * Blocks addBookmark while a bookmark dialog or limit message is open; onDismiss clears it.
	 */
	private boolean bookmarkMainBtnClicked = false;
	private TranslateAnimation questToolTipArrowAnimation = null;

	/**
	 * The slide-up tool menu (plow, move, sell, multi). It waits at y = -150, below the visible
	 * area, until slideInMenu raises it.
	 */
	public CCMenu bottomMenu1;

	/**
	 * Swallows only the search key, so back still closes the bookmark dialog and runs onDismiss.
	 */
	private DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			return false;
		}
	};
	/**
	 * Closing the bookmark dialog in any way re-arms the add-bookmark button.
	 */
	DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {

			bookmarkMainBtnClicked = false;
		}
	};
	
	/**
	 * cancel() closes the dialog, which also triggers onDismiss and clears bookmarkMainBtnClicked.
	 */
	View.OnClickListener onCancelPressed = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (niegbhorAlertDialog != null) {

				niegbhorAlertDialog.cancel();
			}

		}
	};
	View.OnClickListener onOkPressed = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// lock is set to false right away, so taps made before the feedback dialog closes are
			// ignored.
			if (lock) {
				lock = false;
				// alertView stores the name EditText as the OK button's tag, which is how this
				// listener reads the typed name.
				EditText fnameet = (EditText) v.getTag();
				final String fname = fnameet.getText().toString();
				// Accepts 1 to 20 letters, digits or underscores: "ranch_1" matches, while "my
				// ranch" (space) and a 21-character name do not.
				Pattern pattern = Pattern.compile("^[a-zA-Z0-9_]{1,20}$");
				Matcher matcher = pattern.matcher(fname);
				boolean matchFound = matcher.matches();
				// An empty name gets its own message before the pattern test runs.
				if(fname.length() < 1) {
					String message ="Bookmark should be of at least 1 character. ";
					TRDialogManager.getInstance(CCDirector.theApp).show(message, "Invalid Bookmark Name.", "OK", "", true, false, new TRDialogNotificationListener()
					{
						@Override
						public void onOk(){}
						@Override
						public void onDismiss(){
							lock = true;
						}
						@Override
						public void onCancel(){}
					});
				}else if(fname.trim().equals("") || !matchFound)
				{
					// Reached for blank or whitespace names and for anything the pattern rejects.
					// In this case both OK and dismiss of the message restore lock.
					String message = String.format("Please enter valid bookmark name. Special characters, spaces and punctuations are not allowed." , (short)100);
					TRDialogManager.getInstance(CCDirector.theApp).show(message, "Invalid Bookmark Name.", "OK", "", true, false, new TRDialogNotificationListener()
					{
						@Override
						public void onOk(){
							lock = true;
						}
						@Override
						public void onDismiss(){
							lock = true;
						}
						@Override
						public void onCancel(){}
					});
				}
				else {
					// A true result from isBookmarkNmaeUnique is handled as "name already taken",
					// and nothing is saved.
					if(GameState.sharedState().isBookmarkNmaeUnique(fname))
					{
						String message = "This name is already in use. Please choose another name.";
						TRDialogManager.getInstance(CCDirector.theApp).show(message, "Invalid Bookmark Name.", "OK", "", true, false, new TRDialogNotificationListener()
						{
							@Override
							public void onOk(){}
							@Override
							public void onDismiss(){
								lock = true;
							}
							@Override
							public void onCancel(){}
						});
					}
					else
					{
						// Builds the bookmark entry for the ranch being visited: an empty email,
						// the neighbor game type and UDID from GameState, the trimmed name, and
						// type 2.
						final Neighbor uNeighbor=new Neighbor();
						uNeighbor.setEmail("");
						uNeighbor.setGame(GameState.sharedState().getNeighborGameType());
						uNeighbor.setName(fname.trim());
						uNeighbor.setType(2);
						uNeighbor.setUdid(GameState.sharedState().getNeighborUDID());
						// The bookmark is stored before the confirmation is shown. The logging
						// call waits until that confirmation is dismissed.
						GameState.sharedState().addBookMark(uNeighbor);
						String mesg="Bookmark has been saved.";
						TRDialogManager.getInstance(CCDirector.theApp).show(mesg, "", "OK", "", true, false, new TRDialogNotificationListener()
						{
							@Override
							public void onOk(){}
							@Override
							public void onDismiss(){
								lock = true;			
								FlurryHandler.logAddBookmark(uNeighbor);
							}
							@Override
							public void onCancel(){}
						});
						
						
						// After a save, the entry dialog closes and the add-bookmark menu is
						// removed from this layer.
						if (niegbhorAlertDialog != null) {
							
							niegbhorAlertDialog.cancel();
							removeBookmarkButton();
						}
					}
				}
			}
		}
	};

	public static final String LEGAL = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789 ";
	
	/**
	 * Builds one of two layouts. The neighbor/offline layout has the water button (neighbor only),
	 * the home button and possibly a bookmark button. The own-ranch layout has barn, bucks, helper, tool menu, store, visibility
	 * toggle, in/out arrow and top panel. Screens wider than 480 use scale 1.5 and wider margins.
	 */
	public TRControlPanel()
	{
		// Screen size in points; every layout formula below uses winSize.
		winSize = CGSize.make(com.lordato.tapranch.util.Util.screenSize().x, com.lordato.tapranch.util.Util.screenSize().y);
		// Example: width 800 gives scale 1.5 and left/right/top margins 35/30/33, while width 480
		// gives 1.0 and 25/20/25.
		itemSacle = winSize.width > 480?1.5f:1.0f;
		leftScreenMrgin = winSize.width > 480? 35:25;
		rightScreenMrgin = winSize.width > 480? 30:20;
		topScreenMrgin = winSize.width >480 ? 33:25;
		// The bottom margin follows height: at 480 high it is 25.44 and at 320 it is 16.96.
		// slideInMenu picks its lift factor from this value.
		bottomScreenMrgin = 0.053f * winSize.height;
		
		CCMenuItem item ;
		CCMenuItemToggle bottomItem ;
		homeClicked = false;
		
		// Visited-ranch or offline layout. An offline user who is not visiting adds no
		// TRUI_MENU_TAG menu here, so code that reads that menu without a null check needs an
		// online layout.
		if ((GameState.sharedState().getCurrentUser().getIsNeighbor()) || (GameState.sharedState().getCurrentUser().getIsOfflineMode()))
		{
			if (GameState.sharedState().getCurrentUser().getIsNeighbor())
			{
				// The water button takes the TRUI_CONTROL_PANEL_MAIN_MENU tag, so setButton's
				// watering checks and water() reach it through that tag.
				item = CCMenuItemImage.item("water1.png", "water2.png", "water3.png", this, "water");
				item.setTag( TRUI_CONTROL_PANEL_MAIN_MENU ) ;
				// Fixed position, not scaled by the margins or itemSacle like the home button next
				// to it.
				item.setPosition( 410, 25 ) ;
				CCMenuItem waterItem = item;
				
				item = CCMenuItemImage.item("neighbor_home_normal.png", "neighbor_home_selected.png", this, "home");
				item.setTag( TRUI_HOME_BUTTON_TAG ) ;
				item.setPosition( winSize.width - rightScreenMrgin, bottomScreenMrgin  ) ;
				item.setScale(itemSacle);
				CCMenu menu = CCMenu.menu(waterItem, item);
				menu.setPosition(0, 0);
				addChild(menu, 0, TRUI_MENU_TAG);
				// If the shared user layer already records that watering is not allowed, the water
				// button starts disabled.
				if(TRUserLayer.sharedUserLayer().canWater == false){
					TRUserLayer.sharedUserLayer().canWater = false;
					setButton(TRUI_CONTROL_PANEL_MAIN_MENU, false);
					} else {
					int temp = 0;
					if (GameState.sharedState().shouldAvoidBookmarkButton == false)
					{
						if(temp > 4){
							TRUserLayer.sharedUserLayer().canWater = false;
							setButton(TRUI_CONTROL_PANEL_MAIN_MENU, false);
						}
					}else{
						temp = 0;
						if(temp > 10){
							TRUserLayer.sharedUserLayer().canWater = false;
							setButton(TRUI_CONTROL_PANEL_MAIN_MENU, false);
						}
					}
				}
				// The add-bookmark button appears only when no friend key is being visited (an
				// empty key) and the database has no saved neighbor with this UDID.
				if (User.getSharedUser().getCurrentVisitedFriendUserKey().length() < 1) {
					if(!DatabaseInterface.sharedInterface().checkNeighbour(GameState.sharedState().getNeighborUDID()))
						addBookmarkButton();
				}
			}
			
			isClosingTopPanel_ = false;
			
			// Layout reference for the top panel; it is not added to any menu.
			item1 = CCMenuItemImage.item(TR_BARN_NORMAL_IMAGE, TR_BARN_SELECTED_IMAGE, null, null);
			// Placed where the barn button sits in the own-ranch layout, so showTopPanel computes
			// the same top panel geometry in both layouts.
			item1.setScale(itemSacle);
			item1.setPosition(CGPoint.ccp( leftScreenMrgin, winSize.height - topScreenMrgin  ));
			
			// For a neighbor, showTopPanel adds the panel only if TRTopControlPanel.showPanel()
			// returns true.
			showTopPanel();
		} else {
			// Own-ranch layout; here item1 is the real barn button and takes part in the main
			// menu.
			item =  CCMenuItemImage.item(TR_BARN_NORMAL_IMAGE, TR_BARN_SELECTED_IMAGE, this, "barn");
			item1 = item;
			item.setScale(itemSacle);
			CCMenuItem item3 = CCMenuItemImage.item(TR_BUCK_NORMAL_IMAGE, TR_BUCK_SELECTED_IMAGE, this, "bucks");
			item3.setScale( itemSacle);
			CCMenuItem item4 = CCMenuItemImage.item(TR_HELPER_NORMAL_IMAGE, TR_HELPER_SELECTED_IMAGE, this, "helper");
			CCMenuItem item5 = CCMenuItemImage.item(TR_SOCIAL_NORMAL_IMAGE, TR_SOCIAL_SELECTED_IMAGE, this, "social");
			item5.setScale( itemSacle);
			item4.setScale( itemSacle);
				
			// Both states use the same images. Only the selected index changes, and bottomMenu
			// reads that index to slide the tool menu in or out.
			CCMenuItemToggle bottomItem1 = CCMenuItemToggle.item(this, "bottomMenu", CCMenuItemImage.item(TR_MENU_NORMAL_IMAGE, TR_MENU_SELECTED_IMAGE, TR_MENU_SELECTED_IMAGE,null,null), CCMenuItemImage.item(TR_MENU_NORMAL_IMAGE, TR_MENU_SELECTED_IMAGE, TR_MENU_SELECTED_IMAGE,null,null));
			bottomItem1.setScale(itemSacle);
			
			item1.setTag(TRUI_CONTROL_PANEL_BARN);
			item3.setTag(TRUI_CONTROL_PANEL_RANCH_BUCK);
			item4.setTag(TRUI_CONTROL_PANEL_HELP);
			bottomItem1.setTag(TRUI_CONTROL_PANEL_MAIN_MENU);
			item5.setTag(TRUI_CONTROL_PANEL_SOCIAL_MENU);
			
			item1.setPosition(CGPoint.ccp( leftScreenMrgin, winSize.height - topScreenMrgin  ));
			// Bucks sits one scaled barn width in from the right margin. For example, a 40-wide
			// barn at scale 1.5 on an 800-wide screen gives x = 800 - (35 + 60) = 705.
			item3.setPosition(CGPoint.ccp(winSize.width - (leftScreenMrgin + item1.getContentSize().width*itemSacle), winSize.height - topScreenMrgin));
			
			item4.setPosition(CGPoint.ccp( leftScreenMrgin, bottomScreenMrgin  ));
			// The social button is placed 94 points up on screens taller than 320 and 70
			// otherwise, but it starts hidden.
			item5.setPosition(CGPoint.ccp( leftScreenMrgin, winSize.height > 320 ? 94:70  ));
			item5.setVisible(false);
			bottomItem1.setPosition(CGPoint.ccp(winSize.width - rightScreenMrgin, bottomScreenMrgin  ));
			
			
			CCMenuItem[] eyitems = new CCMenuItem[2];
			eyitems[0]  = CCMenuItemImage.item(VISIBILITY_IMAGE, VISIBILITY_IMAGE, null, null);
			eyitems[1] = CCMenuItemImage.item(VISIBILITY_OFF_IMAGE, VISIBILITY_OFF_IMAGE, null, null);
			
			// Index 0 is the visibilityOnn image. visibilityOff passes selectedIndex() == 0 on to
			// the user layer as the show-trees-and-buildings flag.
			CCMenuItemToggle eye = CCMenuItemToggle.item(this, "visibilityOff", eyitems[0], eyitems[1]);
			eye.setTag(TR_VISIBILITY_MENU_ITEM_TAG);
			eye.setScale(itemSacle);
			// Two scaled barn widths in from the right margin, so the eye sits left of bucks on
			// the top row.
			eye.setPosition(CGPoint.ccp( winSize.width - leftScreenMrgin-2*(item1.getContentSize().width*itemSacle), winSize.height - topScreenMrgin  ));
			CCMenu eyeMenu = CCMenu.menu(eye);
			eyeMenu.setPosition(0, 0);
			
			
			// Add sound control
			CCMenuItem[] musicitems = new CCMenuItem[2];
			musicitems[0]  = CCMenuItemImage.item(SOUND_IMAGE, SOUND_IMAGE, null, null);
			musicitems[1] = CCMenuItemImage.item(SOUND_OFF_IMAGE, SOUND_OFF_IMAGE, null, null);
			
			music = CCMenuItemToggle.item(this, "musicToggle", musicitems[0], musicitems[1]);
			music.setTag(TR_SOUND_MENU_ITEM_TAG);
			music.setScale(itemSacle);
			
			// The sound toggle stays in the scene, hidden, so setEnableSoundControl can still find
			// it by tag.
			music.setVisible(false);
			CCMenu musicMenu = CCMenu.menu(music);
			musicMenu.setPosition(0, 0);
			
			playBackgroundMusic();
			
			addChild(musicMenu, 1, TR_SOUND_MENU_TAG);
			
			addChild(eyeMenu, 2, TR_VISIBILITY_MENU_TAG);
			
			if(GameState.sharedState().getCurrentUser().getIsSuperUser()){
				CCMenuItem [] SuperBtn = new CCMenuItem[1];
				SuperBtn[0] = CCMenuItemImage.item(SUPERUSER_IMAGE_ON, SUPERUSER_IMAGE_OFF, null, null);
				// A toggle with a single state: every tap calls superUser. Its menu uses tag 1011
				// and z order 3, above the main menu.
				CCMenuItemToggle supermen = CCMenuItemToggle.item(this, "superUser", SuperBtn[0]);
				supermen.setTag(1010);
				supermen.setScale(itemSacle);
				supermen.setPosition(CGPoint.ccp(leftScreenMrgin+item1.getContentSize().width*itemSacle,winSize.height-topScreenMrgin-item1.getContentSize().height*itemSacle));
				CCMenu menu2 = CCMenu.menu(supermen);
				menu2.setPosition(0, 0);
				addChild(menu2, 3, 1011);
			}

			if(GameState.sharedState().getCurrentUser().getIsQAUser()){
				CCMenuItem[] qaBtn = new CCMenuItem[1];
				qaBtn[0] = CCMenuItemImage.item(QAUSER_IMAGE_ON, QAUSER_IMAGE_OFF, null,null);
				CCMenuItemToggle qaM = CCMenuItemToggle.item(this, "qaUser", qaBtn[0]);
				qaM.setTag(1012);
				qaM.setScale(itemSacle);
				qaM.setPosition(CGPoint.ccp( winSize.width - rightScreenMrgin,winSize.height-topScreenMrgin-item1.getContentSize().height*itemSacle));
				CCMenu menu1 = CCMenu.menu(qaM);
				menu1.setPosition(0, 0);
				addChild(menu1, 3, 1013);
				
				// Touch is turned off on the QA menu right after it is added.
				menu1.setIsTouchEnabled(false);
			}
			
			// Automation points bar, drawn larger on wide screens (1.7 vs 1.2).
			// updateAutomationBar finds it and its label again through the two help-bar tags.
			CCSprite automationBar = CCSprite.sprite("AutomationBar.png");
			automationBar.setTag(TRUI_CONTROL_PANEL_HELP_BAR);
			automationBar.setScale( winSize.width > 480 ? 1.7f : 1.2f);
			
			// Shows the points as "<n> op"; the anchor (1, 1) right-aligns the text at (72, 19)
			// inside the bar.
			CCLabel automationLabel = CCLabel.makeLabel("" + GameState.sharedState().getCurrentUser().getAutomationPts() + " op", "Arial-BoldMT", 11);
			automationLabel.setAnchorPoint(CGPoint.ccp(1, 1));
			automationLabel.setPosition(CGPoint.ccp(72, 19));
			automationLabel.setTag(TRUI_CONTROL_PANEL_HELP_BAR_LABEL);
			automationBar.addChild(automationLabel);
			
			automationBar.setPosition(CGPoint.ccp( leftScreenMrgin + (item1.getContentSize().width*itemSacle), bottomScreenMrgin ));
			// z order -1 keeps the bar behind the menus added at z 0 and above.
			this.addChild(automationBar, -1, TRUI_CONTROL_PANEL_HELP_BAR);
			
			// The tool icon starts as the multi tool and matches the tool that barn() and
			// multiTool() select.
			CCSprite image = CCSprite.sprite("IconMulti.png");
			image.setPosition(CGPoint.ccpAdd(image.getAnchorPoint(), CGPoint.ccp(20, 20)));
			bottomItem1.addChild(image, 1);
			image.setTag(TR_BOTTOM_ARROW_IMAGE_TAG);
			bottomItem = bottomItem1;
			
			// Tool menu that slides in above the bottom right button
			CCMenuItem multiToolItem = CCMenuItemImage.item(TR_MENU_NORMAL_IMAGE, TR_MENU_SELECTED_IMAGE, TR_MENU_SELECTED_IMAGE, this, "multiTool");
			CCMenuItem plowItem = CCMenuItemImage.item(TR_MENU_NORMAL_IMAGE, TR_MENU_SELECTED_IMAGE, TR_MENU_SELECTED_IMAGE, this, "plow");
			CCMenuItem moveItem = CCMenuItemImage.item(TR_MENU_NORMAL_IMAGE, TR_MENU_SELECTED_IMAGE, TR_MENU_SELECTED_IMAGE, this, "move");
			CCMenuItem sellItem = CCMenuItemImage.item(TR_MENU_NORMAL_IMAGE, TR_MENU_SELECTED_IMAGE, TR_MENU_SELECTED_IMAGE, this, "sell");
			CCMenuItem storeItem = CCMenuItemImage.item(TR_MEIN_STORE_NORMAL_IMAGE, TR_MEIN_STORE_SELECTED_IMAGE, TR_MEIN_STORE_SELECTED_IMAGE, this, "storeMenu");
			plowItem.setTag(TR_PLOW_TOOL_TAG);
			moveItem.setTag(TR_MOVE_TOOL_TAG);
			sellItem.setTag(TR_SELL_TOOL_TAG);
			storeItem.setTag(TR_MENU_TOOL_TAG);
			multiToolItem.setTag(TR_MULTI_TOOL_TAG);
			plowItem.setScale(itemSacle);
			moveItem.setScale(itemSacle);
			sellItem.setScale(itemSacle);
			multiToolItem.setScale(itemSacle);
			
			CCSprite toolImage = CCSprite.sprite("IconPlow.png");
			toolImage.setPosition(CGPoint.ccpAdd(toolImage.getAnchorPoint(), CGPoint.ccp(20, 20)));
			// Each tool icon uses child tag 2. setButton with TR_RIGHT_BOTTOM_BUTTON_TAG fades
			// that child along with the item.
			plowItem.addChild(toolImage, 1, 2);
			toolImage = CCSprite.sprite("IconMove.png");
			toolImage.setPosition(CGPoint.ccpAdd(toolImage.getAnchorPoint(), CGPoint.ccp(20, 20)));
			moveItem.addChild(toolImage, 1, 2);
			toolImage = CCSprite.sprite("IconSell.png");
			toolImage.setPosition(CGPoint.ccpAdd(toolImage.getAnchorPoint(), CGPoint.ccp(20, 20)));
			sellItem.addChild(toolImage, 1, 2);
			toolImage = CCSprite.sprite("IconMulti.png");
			toolImage.setPosition(CGPoint.ccpAdd(toolImage.getAnchorPoint(), CGPoint.ccp(20, 20)));
			multiToolItem.addChild(toolImage, 1, 2);
			
			bottomMenu1 = CCMenu.menu(plowItem, moveItem, sellItem, multiToolItem);
			// Stacks the four tools vertically with 2 points of padding, so the whole stack moves
			// as one node when it slides.
			bottomMenu1.alignItemsVertically(2.0f);
			addChild(bottomMenu1);
			// Starts below the screen at y = -150; slideOutMenu returns it to this y.
			bottomMenu1.setPosition(CGPoint.ccp(winSize.width - rightScreenMrgin - 2, -150));
			bottomMenu1.setTag(TR_RIGHT_BOTTOM_BUTTON_TAG);
			
			// Index 0 shows arrow_in and index 1 shows arrow_out. topPanelInOut calls movePanelIn
			// when the index is not 0 and movePanelOut otherwise.
			CCMenuItemToggle topPanelInOut = CCMenuItemToggle.item(this, "topPanelInOut",
					CCMenuItemImage.item(TR_TOP_PANEL_VISIBILITY_IMAGE, TR_TOP_PANEL_VISIBILITY_IMAGE_SELECTED, TR_TOP_PANEL_VISIBILITY_IMAGE_SELECTED, null, null),
					CCMenuItemImage.item(TR_TOP_PANEL_VISIBILITY_OFF_IMAGE, TR_TOP_PANEL_VISIBILITY_OFF_IMAGE_SELECTED, TR_TOP_PANEL_VISIBILITY_OFF_IMAGE_SELECTED, null, null));
			topPanelInOut.setTag(TRUI_TOP_PANEL_IN_OUT);
			topPanelInOut.setPosition(CGPoint.ccp(winSize.width - rightScreenMrgin, winSize.height - topScreenMrgin));
			topPanelInOut.setScale(itemSacle);
			
			storeItem.setScale(itemSacle);
			// Same x as bucks, but on the bottom row.
			storeItem.setPosition(CGPoint.ccp(winSize.width - (leftScreenMrgin + item1.getContentSize().width*itemSacle), bottomScreenMrgin));
			
			// The main menu owns the barn, bucks, helper, tool toggle, social, store and in/out
			// items; every lookup through TRUI_MENU_TAG reaches these.
			CCMenu menu = CCMenu.menu(item1, item3, item4, bottomItem, item5, storeItem, topPanelInOut);
			menu.setPosition(CGPoint.ccp(0,0));
			addChild(menu, 0, TRUI_MENU_TAG);
			
			// The indicator is added at z 2, above the tool icon at z 1 on the same toggle.
			image = CCSprite.sprite("arrowup.png");
			
			image.setPosition(CGPoint.ccpAdd(image.getAnchorPoint(), CGPoint.ccp(35,33)));
			bottomItem.addChild(image, 2);
			image.setTag(TR_BOTTOM_ARROW_INDICATOR_IMAGE_TAG);
			
			isClosingTopPanel_ = false;
			
			showTopPanel();
		}
		
		
		// ControlPanel Buttons Glow
		glow = false;
		GameState state = GameState.sharedState();
		
		// Quest setup is skipped only when the user is both neighbor and offline. For a neighbor
		// alone, addQuest and flashQuest run but return without adding anything.
		if ((state.getCurrentUser().getIsNeighbor()) && (state.getCurrentUser().getIsOfflineMode()))
		{}
		else 
		{
			addQuest();
			
			// The saved glow flag defaults to true, so the quest button glows on first run.
			isQuestGlowing = SharedPreferenceManager.getBoolean("isQuestGlowing", true);
			
			int oldQuestCount = SharedPreferenceManager.getInteger("questCount", 0);
			
			if (!state.getCurrentUser().getIsNeighbor() && !state.getCurrentUser().getIsOfflineMode())
			{
				// A rise in unaccepted regular quests forces the glow: a saved count of 3 and a
				// current count of 5 turn it on even if the saved flag was false.
				int newQuestCount = state.getCurrentUser().getRanch().getUnacceptedReqularQuestCount();
				if (newQuestCount > oldQuestCount)
					isQuestGlowing = true;
			}
			
			if (isQuestGlowing)
				flashQuest();
		}
		
		// The bubble is created with "0", and updateQuestCount then either fills in the real count
		// or removes the bubble when the count is 0.
		addQuestBubble();
		updateQuestCount();
		
		if(GameState.sharedState().recievedGiftsRequestSuccess)
		{
			flashReceivedGift();
		}
	}
	
	public void barn(Object sender)
	{
		// User controls are switched off before the popup opens; the tool resets to multi, and the
		// bottom-right icon is changed to match.
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		
		TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
		TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
		
		// The popup is created in a Runnable posted to the main looper, so the Android view work
		// leaves the thread that runs the menu callback.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				TRBarnPopUp barn_poPopUp = new TRBarnPopUp();
				
				barn_poPopUp.show();
			}
		});
	}
	
	public void bucks(Object sender)
	{
		// Disables user controls, then posts the ranch-bucks purchase popup to the main looper.
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				TRgooglePopup googlePopup = new TRgooglePopup("Buy Ranch Bucks");
				
				googlePopup.show("buck");
			}
		});
	}
	
	public void helper(Object sender)
	{
		// Shows the automation buttons only when automation is currently off, and hides them when
		// it is on.
		if(GameState.sharedState().getCurrentUser().automationEnabled())
		{
			TRUserLayer.sharedUserLayer().showAutomationButtons(false);
		}
		else
		{
			TRUserLayer.sharedUserLayer().showAutomationButtons(true);
			
		}
		// With zero or negative automation points, the helper store opens as well.
		if(GameState.sharedState().getCurrentUser()
				.getAutomationPts()<=0)
		{
			openHelperWindow();
		}
	}
	
	public void openGifts(Object sender)
	{
		
	}
	
	public void receiveGift(Object sender)
	{
		
	}
	
	public void takePhoto(Object sender)
	{
		
	}
	
	public void runFlashAnimation()
	{
		
	}
	
	public void fadeOutAnimation()
	{
		
	}

	public void christmasGift(Object sender)
	{
		
	}
	
	public void mainMenu(Object sender)
	{
		// Ignored in offline mode and while another menu is marked as showing.
		if((!GameState.sharedState().getCurrentUser().getIsOfflineMode()) && (!TRUserLayer.sharedUserLayer().isMenuShowing))
			showMainMenuWindow();
	}
	
	public void social(Object sender)
	{
		// Both user controls and the user layer are disabled before the init is posted. Nothing in
		// this method enables them again.
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// The static isClicked flag lets the tap-friend resource initialise only once.
				if(!isClicked){
					isClicked = true;
					((RanchActivity)CCDirector.sharedDirector().getActivity()).getTapFriendResource().init();
				}
				
			}
		});
	}
	
	public void home(Object sender)
	{
		// homeClicked makes a second tap during teardown do nothing.
		if(!homeClicked){
		homeClicked = true;
		// Switches the database back to the player's own data before the singletons are destroyed.
		DatabaseInterface.isNeighbour = false;
		DatabaseInterface.sharedInterface().setDbType(0);
		com.lordato.tapranch.util.Util.isLoadingUserRanch = true;
		// Releases registered bitmaps and layer children, then destroys the user layer, game
		// layer, storage popup, game state, sprite sheets and GL loaders.
		TextureManager.getInstance().unRegisterAllBitmaps();
		 TRGameLayer.sharedGameLayer().removeAllChildren(true);
		 TRGameLayer.sharedGameLayer().setUserLayer(null);
		 TRUserLayer.destroy();
		 TRGameLayer.destroy();
		 TRStoragePopup.getInstance().destroy();
		 GameState.sharedState().destroyGameState();
		 TRSpriteSheetParser.getInstance().destroy();
		GLResourceHelper.sharedHelper().removeAllLoader();
		
		 // Removes all actions and scheduled selectors before the shared action manager, scheduler
		 // and texture cache are purged.
		 CCActionManager.sharedManager().removeAllActions();
		 CCActionManager.purgeSharedManager();
		 CCScheduler.sharedScheduler().unscheduleAllSelectors();
		 CCScheduler.purgeSharedScheduler();
		 CCTextureCache.sharedTextureCache().removeAllTextures();
		 CCTextureCache.purgeSharedTextureCache();
		
		 System.gc();
		
		// Starts RanchActivity in a new task and finishes the current activity. The cast needs
		// CCDirector.theApp to be a NeighborActivity, which matches home existing only in the
		// visited-ranch layout.
		Intent in = new Intent(CCDirector.sharedDirector().getActivity(),  RanchActivity.class);
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		CCDirector.sharedDirector().getActivity().startActivity(in);
		((NeighborActivity) CCDirector.theApp).finish();
		}
	}
	
	
	public void nextNeighbor(Object sender)
	{
		
	}

	public void sendGiftToFriend(Object sender)
	{
		
	}
	
	public void userMessage(Object sender)
	{
		
	}
	
	
	public void showMainMenuWindow()
	{
		// The main menu opens only when the flag already equals 1; the flag is then set to 1. So
		// if another value was set, the first call only resets it and a second call opens the
		// window.
		if (TRDialogManager.flagShowLevelUpMsg == 1) {
			TRUserLayer.sharedUserLayer().showMainMenuWindow();
		}
		TRDialogManager.flagShowLevelUpMsg = 1;
	}
	
	public void showTopPanel()
	{
		// Always shown for the player's own ranch; for a neighbor it depends on
		// TRTopControlPanel.showPanel().
		if (!GameState.sharedState().getCurrentUser().getIsNeighbor() || TRTopControlPanel.showPanel() )
		{
			CCNode node1 = getChild(TRUI_TOP_CONTROL_PANEL_TAG);
			// The panel starts at y = 20 and eases down to y = 3 below.
			if(node1 == null )
			{
				TRTopControlPanel topPanel = new TRTopControlPanel();
				
				topPanel.setPosition(CGPoint.ccp(0, 20)) ;
				
				addChild(topPanel, 100, TRUI_TOP_CONTROL_PANEL_TAG);
				
				// Total width left for the panel: the screen width minus four scaled item widths
				// and 30 points of gaps. With an 800-wide screen, a 40-wide item and scale 1.5:
				// 800 - 160 - 30 - 80 = 530.
				float topPanelWidth = winSize.width - (item1.getContentSize().width * 4);
				
				topPanelWidth -= 3 * 10;
				
				topPanelWidth -= item1.getContentSize().width * (item1.getScale() -1) * 4;
				
				CCSprite topPanelSprite = topPanel.topPanel;
				
				topPanelSprite.setAnchorPoint(0.0f, 0.7f);
				
				// Works out to the target width divided by the sprite width: 530 / 265 = 2.0. The
				// sprite is stretched horizontally to fill the gap.
				float scal = 1 + (topPanelWidth - topPanelSprite.getContentSize().width) / topPanelSprite.getContentSize().width ;

				topPanelSprite.setScaleX(scal);
				// Wide screens shift the sprite 5 right and 10 up from the barn and flatten it to
				// 0.7 of the horizontal scale. Narrow screens use 10 and 5 and a factor of 0.9.
				if(winSize.width > 480){
					topPanelSprite.setPosition(CGPoint.ccp(item1.getPosition().x + item1.getContentSize().width - 5, item1.getPosition().y + 10));
					topPanelSprite.setScaleY(scal * 0.7f);
				}
				else{
					topPanelSprite.setPosition(CGPoint.ccp(item1.getPosition().x + item1.getContentSize().width - 10, item1.getPosition().y + 5));
					topPanelSprite.setScaleY(scal * 0.9f);
				}
				// Drops from y = 20 to y = 3 over 0.3 s with a back-out ease, which overshoots
				// slightly before settling.
				CCIntervalAction movingDown = CCMoveTo.action(0.3f, CGPoint.ccp(0, 3));
				                                        CCAction easetry2 = CCEaseBackOut.action_2(movingDown);
				                                        topPanel.runAction(easetry2);
				
			}
		}
	}
		
	/**
	 * TRUI_MENU_TAG, TRUI_CONTROL_PANEL_MAIN_MENU and TR_BOTTOM_ARROW_IMAGE_TAG together reach
	 * the tool icon on the bottom-right toggle. This needs the own-ranch layout.
	 */
	public void changeRightBottomImage(String imageString)
	{
		CCSprite image;
		CCMenu menu = (CCMenu)getChild(TRUI_MENU_TAG);
		CCMenuItem item1 = (CCMenuItem)menu.getChild(TRUI_CONTROL_PANEL_MAIN_MENU);
		image = (CCSprite)item1.getChild(TR_BOTTOM_ARROW_IMAGE_TAG);
		// addImage returns the texture from the shared cache, loading the file the first time, so
		// swapping tools doesn't reload images.
		image.setTexture(CCTextureCache.sharedTextureCache().addImage(imageString));
	}
	
	public void setEnableControlPanel(boolean enable)
	{ 
		// For the feature quest menus, setButton loops over every item. The ICON_LOADER_TAG passed
		// as buttonTag then matches no menu child, so the later single-item branch does nothing.
		setButton(ICON_LOADER_TAG, enable, TR_FEATURE_QUEST_BUTTON_MENU); 
		setButton(ICON_LOADER_TAG, enable, TR_FEATURE_QUEST_BUTTON_TOO_MENU);
		setButton(TR_VISIBILITY_MENU_ITEM_TAG, enable, TR_VISIBILITY_MENU_TAG);
		setButton(TRUI_CONTROL_PANEL_RANCH_BUCK, enable, TRUI_MENU_TAG);
		setButton(TRUI_CONTROL_PANEL_BARN, enable, TRUI_MENU_TAG);
		setButton(TRUI_CONTROL_PANEL_HELP, enable, TRUI_MENU_TAG);
		setButton(TRUI_CONTROL_PANEL_MAIN_MENU, enable, TRUI_MENU_TAG);
		setButton(TRUI_PET_QUEST_MENU_ITEM_TAG, enable, TRUI_MENU_TAG);
		setButton(TRUI_QUEST_MENU_ITEM_TAG, enable, TRUI_QUEST_MENU_TAG);
		setButton(TR_MENU_TOOL_TAG, enable, TRUI_MENU_TAG);
		setButton(TRUI_GIFT_ICON_TAG, enable, TRUI_MENU_TAG);
		setButton(TRUI_RECEIVE_GIFT_ITEM_TAG, enable, TRUI_MENU_TAG);
		
		setEnableRightBottomMenu(enable);
		// During a panel slide the in/out toggle stays disabled. enableControlsAfterAnimation
		// clears isAnimationRunning and calls this method again to enable it.
		if(isAnimationRunning)
			setButton(TRUI_TOP_PANEL_IN_OUT, false, TRUI_MENU_TAG);
		else
			setButton(TRUI_TOP_PANEL_IN_OUT, enable, TRUI_MENU_TAG);
		
		// Extra buttons for a visited ranch. setButton skips any menu tag that has no matching
		// child on this layer.
		if(GameState.sharedState().getCurrentUser().getIsNeighbor())
		{
			setButton(TRUI_NEXTNEIGHBOR_BUTTON_TAG, enable, TRUI_NEXTNEIGHBOR_BUTTON_TAG);
			setButton(TRUI_HOME_BUTTON_TAG, enable, TRUI_MENU_TAG);
			setButton(TR_RANCH_SEND_GIFT_BUTTON_TAG, enable, TRUI_MENU_TAG);
		}
		// Also fades the gift icon, both feature quest menus and the cloud nodes on the parent
		// layer.
		enableTopLeftIcons(enable);
	}

	public void setButton(final int buttonTag, boolean enable)
	{
		// Unlike the three-argument overload, this one expects both the main menu and the
		// buttonTag item to exist.
		CCMenu actionsMenu = (CCMenu)getChild(TRUI_MENU_TAG);
		
		((CCMenuItem)actionsMenu.getChild(buttonTag)).setIsEnabled(enable);
		
		// Every call applies enable to the bookmark button too, whenever its menu exists. For
		// example, water() disabling the water button also disables the bookmark button.
		CCMenu bookmarkMenu = (CCMenu)getChild(TR_RANCH_BOTTOM_BOOKMARK_MENU_TAG);
		
		if(bookmarkMenu != null)
			((CCMenuItem)bookmarkMenu.getChild(TR_RANCH_BOTTOM_BOOKMARK_ITEM_TAG)).setIsEnabled(enable);
		
		com.lordato.tapranch.backend.model.User user = GameState.sharedState().getCurrentUser();
		TRUserLayer userLayer = TRUserLayer.sharedUserLayer();
		
		// On a visited ranch, whatever enable asked for, the water button is switched off when
		// either the user layer or the ranch reports that watering is not available.
		if (user.getIsNeighbor())
		{
			if(userLayer.canWater == false || !user.getRanch().canWater())
				((CCMenuItem)actionsMenu.getChild(TRUI_CONTROL_PANEL_MAIN_MENU)).setIsEnabled(false);
			if(userLayer.canWater == false){
				userLayer.canWater = false;
				((CCMenuItem)actionsMenu.getChild(TRUI_CONTROL_PANEL_MAIN_MENU)).setIsEnabled(false);
				} else {
				int temp = 0;
				if (GameState.sharedState().shouldAvoidBookmarkButton == false)
				{
					if(temp > 4){
						userLayer.canWater = false;
						((CCMenuItem)actionsMenu.getChild(TRUI_CONTROL_PANEL_MAIN_MENU)).setIsEnabled(false);
					}
				}else{
					temp = 0;
					if(temp > 10){
						userLayer.canWater = false;
						((CCMenuItem)actionsMenu.getChild(TRUI_CONTROL_PANEL_MAIN_MENU)).setIsEnabled(false);
					}
				}
			}
		}
	}
	
	public void setButton(final int buttonTag, boolean enable, final int menuTag)
	{
		// Enabled items are drawn fully opaque (255); disabled ones at 120 of 255.
		float opacity = enable?255:120;
		CCMenu menu ;
		menu = (CCMenu)getChild(menuTag);
		
		// A missing menu makes the whole call do nothing, which is why setEnableControlPanel can
		// list tags that the current layout lacks.
		if(menu != null){
		List<CCNode> menuChildren;
        int i;
		
		// Feature quest menus hold one item tagged with a quest id, not a fixed tag, so every item
		// is handled here no matter what buttonTag is.
		if(menuTag == TR_FEATURE_QUEST_BUTTON_MENU)
		{
			  menuChildren = menu.getChildren();
	            for ( i = 0; i < menuChildren.size(); ++i)
	            {
	                CCMenuItem item = (CCMenuItem )menuChildren.get(i);
	                if (item != null)
	                {
						item.setIsEnabled(enable);
						((CCMenuItemImage)item).setOpacity((int) opacity);
						
						// The downloaded icon inside the button is faded along with the button
						// background.
						TRIconLoaderSprite iconLoader = (TRIconLoaderSprite) item.getChild(ICON_LOADER_TAG);

						if(iconLoader != null)
						{
							CCSprite sprite = iconLoader.getImageView();
							if(sprite != null)
								sprite.setOpacity((int) opacity);
						}
	                }
	            }
		}
		
		if(menuTag == TR_FEATURE_QUEST_BUTTON_TOO_MENU)
		{
			  menuChildren = menu.getChildren();
	            for ( i = 0; i < menuChildren.size(); ++i)
	            {
	                CCMenuItem item = (CCMenuItem )menuChildren.get(i);
	                if (item != null)
	                {
						item.setIsEnabled(enable);
						((CCMenuItemImage)item).setOpacity((int) opacity);
						
						TRIconLoaderSprite iconLoader = (TRIconLoaderSprite) item.getChild(ICON_LOADER_TAG);

						if(iconLoader != null)
						{
							CCSprite sprite = iconLoader.getImageView();
							if(sprite != null)
								sprite.setOpacity((int) opacity);
						}
	                }
	            }
		}
		
		// Toggles and image items need different casts. The extra sprites faded afterwards depend
		// on both the menu tag and the button tag.
		if (menu.getChild(buttonTag) instanceof CCMenuItemToggle)
		{
			CCMenuItemToggle item = (CCMenuItemToggle)menu.getChild(buttonTag);
			if(item != null)
			{
				item.setIsEnabled(enable);
				item.setOpacity((int) opacity);
				
				if(menuTag == TRUI_MENU_TAG)
				{
					// The gift image is a child of the gift item. The received-gift, pet-quest and
					// quest images below are children of the layer itself.
					if(buttonTag == TRUI_GIFT_ICON_TAG )
					{
						CCSprite image = (CCSprite) item.getChild(TRUI_GIFT_IMAGE_TAG);
						image.setOpacity((int) opacity);
					}
					else if(buttonTag == TRUI_RECEIVE_GIFT_ITEM_TAG)
					{
						CCSprite image = (CCSprite) getChild(TRUI_RECEIVE_GIFT_IMAGE_TAG);
						image.setOpacity((int) opacity);
					}
					else if(buttonTag == TRUI_PET_QUEST_MENU_ITEM_TAG)
					{
						CCSprite image = (CCSprite) getChild(TRUI_PET_QUEST_IMAGE_TAG);
						image.setOpacity((int) opacity);
					}
					else if(buttonTag == TRUI_QUEST_MENU_ITEM_TAG)
					{
						CCSprite image = (CCSprite) getChild(TRUI_QUEST_IMAGE_TAG);
						image.setOpacity((int) opacity);
					}
					else if(buttonTag == TRUI_CONTROL_PANEL_MAIN_MENU)
					{
						// The tool toggle carries both the tool icon and the arrow indicator, and
						// both fade together.
						CCSprite image = (CCSprite) item.getChild(TR_BOTTOM_ARROW_IMAGE_TAG);
						image.setOpacity((int) opacity);
						image = (CCSprite) item.getChild(TR_BOTTOM_ARROW_INDICATOR_IMAGE_TAG);
						image.setOpacity((int) opacity);	
					}
				}
				else if(menuTag == TR_RIGHT_BOTTOM_BUTTON_TAG)
				{
					// Tool items keep their icon under child tag 2, set in the constructor.
					CCSprite image = (CCSprite) item.getChild(2);
					image.setOpacity((int) opacity);
				}
			}

		}else{
			// Non-toggle items. Here the main-menu tag may be the neighbor layout's water button.
			CCMenuItemImage item = (CCMenuItemImage)menu.getChild(buttonTag);
			
			if(item != null)
			{
				item.setIsEnabled(enable);
				item.setOpacity((int) opacity); 
				
				if(menuTag == TRUI_MENU_TAG)
				{
					if(buttonTag == TRUI_GIFT_ICON_TAG )
					{
						CCSprite image = (CCSprite) item.getChild(TRUI_GIFT_IMAGE_TAG);
						image.setOpacity((int) opacity);
					}
					else if(buttonTag == TRUI_RECEIVE_GIFT_ITEM_TAG)
					{
						CCSprite image = (CCSprite) getChild(TRUI_RECEIVE_GIFT_IMAGE_TAG);
						image.setOpacity((int) opacity);
					}
					else if(buttonTag == TRUI_PET_QUEST_MENU_ITEM_TAG)
					{
						CCSprite image = (CCSprite) getChild(TRUI_PET_QUEST_IMAGE_TAG);
						image.setOpacity((int) opacity);
					}
					else if(buttonTag == TRUI_QUEST_MENU_ITEM_TAG)
					{
						CCSprite image = (CCSprite) getChild(TRUI_QUEST_IMAGE_TAG);
						image.setOpacity((int) opacity);
					}
					else if(buttonTag == TRUI_CONTROL_PANEL_MAIN_MENU && item.getChild(TR_BOTTOM_ARROW_IMAGE_TAG) != null)
					{
						// The null check on the tool icon skips the water button, which shares
						// TRUI_CONTROL_PANEL_MAIN_MENU but has neither sprite.
						CCSprite image = (CCSprite) item.getChild(TR_BOTTOM_ARROW_IMAGE_TAG);
						image.setOpacity((int) opacity);
						image = (CCSprite) item.getChild(TR_BOTTOM_ARROW_INDICATOR_IMAGE_TAG);
						image.setOpacity((int) opacity);	
					}
				}
				else if(menuTag == TR_RIGHT_BOTTOM_BUTTON_TAG)
				{
					CCSprite image = (CCSprite) item.getChild(2);
					image.setOpacity((int) opacity);
				}
			}
		}
		
		}
	}
	
	public void enableUserControls()
	{
		TRUserLayer.sharedUserLayer().setEnableUserControls( true);
	}
	
	/**
	 * Called when the store closes. showTopPanel adds the top panel again only if no child carries
	 * its tag.
	 */
	public void storeOpened()
	{
		//Storemenu Closed Callback
		this.showTopPanel();
	}
	
	public void displayErrorMessage(String message)
	{	
	}

	public void openHelperWindow()
	{
		// Controls are disabled first, then the helper store popup is created on the main looper.
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);

		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				TRMenuPopup menu = new TRMenuPopup();
				menu.showStore( KRanchObjectType.kRanchObjectHelper);
			}
		});
	}

	public void displayHelperMessage()
	{
	}

	public void updateAutomationBar()
	{
		// Safe to call in the visited-ranch layout: with no help bar child, nothing happens.
		CCSprite sprite = (CCSprite) this.getChild(TRUI_CONTROL_PANEL_HELP_BAR);
		if (sprite != null)
		{
			CCLabel label = (CCLabel) sprite.getChild(TRUI_CONTROL_PANEL_HELP_BAR_LABEL);
			if (label != null)
			{
				label.setString("" + GameState.sharedState().getCurrentUser().getAutomationPts() + " op");
			}
		}
	}
	
	public void addQuest()
	{
		// The quest button exists only for an online player on their own ranch.
		if (!(GameState.sharedState().getCurrentUser().getIsNeighbor())&&!(GameState.sharedState().getCurrentUser().getIsOfflineMode()))
		{
			// The button is built when its menu is missing or the menu lacks the item, so repeated
			// calls don't stack buttons.
			if(this.getChild(TRUI_QUEST_MENU_TAG) == null || this.getChild(TRUI_QUEST_MENU_TAG).getChild(TRUI_QUEST_MENU_ITEM_TAG) == null){
			CCMenuItem item = CCMenuItemImage.item(TR_QUEST_NORMAL_IMAGE, TR_QUEST_SELECTED_IMAGE, this, "openQuest");
			item.setTag(TRUI_QUEST_MENU_ITEM_TAG);
			item.setScale(itemSacle);
			CCMenu menu = CCMenu.menu(item);
			menu.setPosition(0,0);
			menu.setTag(TRUI_QUEST_MENU_TAG);
			// Placed 75 points left of the right margin plus one scaled item width. With an 800
			// width, right margin 30, 40-wide item and scale 1.5, that is x = 800 - 30 - 75 - 60 =
			// 635.
			item.setPosition(CGPoint.ccp(winSize.width - rightScreenMrgin-75 - item1.getContentSize().width*itemSacle, bottomScreenMrgin));
			this.addChild(menu);
			}
		}
	}
	
	/**
	 * Glow state for the two feature quest slots. Each slot has a glowing flag, an index that
	 * alternates between 2 and 3 (bgIcon2.png / bgIcon3.png), and the quest id of its button.
	 */
	boolean isFeatureQuestOneGlowing,isFeatureQuestTooGlowing;
	int  featureQuestOneGlowIndex,featureQuestTooGlowIndex;
	int questToGlowOne,questToGlowToo;
	/**
	 * Tells startFeatureQuestGlow which slot to update next; it is set to 1 or 2 by
	 * addFeatureQuestImage and by the timer itself.
	 */
	int numberOfGlowingFeatureQuests;
	
	public void flashQuest()
	{
		GameState state = GameState.sharedState();
		com.lordato.tapranch.backend.model.User currentUser = state.getCurrentUser();
		if (!currentUser.getIsNeighbor() && !currentUser.getIsOfflineMode())
		{
			// glow turns true on the first startGlow tick and back to false in stopQuestGlow, so
			// while the timer is active this call adds nothing and schedules nothing.
			if (!glow)
			{
				addQuest();
				// Starting at 2 makes the first tick switch the overlay to Iconquest3.png.
				questGlowIndex = 2;
				addQuestImage();
				addQuestBubble();
				updateQuestCount();
			}
		}
		
	}
	
	public void addPetQuest()
	{
		
	}
	
	public void flashGift()
	{
		GameState state = GameState.sharedState();
		com.lordato.tapranch.backend.model.User currentUser = state.getCurrentUser();
		if(!(currentUser.getIsNeighbor()) && !(currentUser.getIsOfflineMode()))
		{
			// Only sets the gift glow index for an online, own-ranch player before calling
			// addGiftImage.
			this.giftGlowIndex = 2;
			this.addGiftImage();
		}
	}
	
	public void addQuestImage()
	{
		// The overlay sprite is created only once; later calls just reschedule the timer and save
		// the flag.
		if(this.getChild(TRUI_QUEST_IMAGE_TAG) == null)
		{
		CCSprite sprite = CCSprite.sprite("Iconquest2.png");
		sprite.setScale(itemSacle);
		CGPoint pos = CGPoint.zero();
		// Without a quest button the overlay stays at (0, 0); otherwise it sits on the button's
		// position.
		if(this.getChild(TRUI_QUEST_MENU_TAG) != null)
		{
			CCMenuItem questItem = (CCMenuItem )this.getChild(TRUI_QUEST_MENU_TAG).getChild(TRUI_QUEST_MENU_ITEM_TAG);
			if(questItem != null)
			{
				pos.x = questItem.getPosition().x;
				pos.y = questItem.getPosition().y;
			}
		}
		sprite.setPosition(pos);
		this.addChild(sprite, 0, TRUI_QUEST_IMAGE_TAG);
		}
		// startGlow runs every 0.5 s until stopQuestGlow unschedules it.
		this.schedule("startGlow", 0.5f);
		isQuestGlowing = true;
		// Saves the glow flag so a rebuilt panel (constructor) picks it up again.
		SharedPreferenceManager.putBoolean("isQuestGlowing", isQuestGlowing);
	}
	
	public void addQuestBubble()
	{
		// Added only once, and only for an online player on their own ranch.
		if(this.getChild(TR_QUEST_COUNT_BUBBLE_TAG) == null && !(GameState.sharedState().getCurrentUser().getIsNeighbor())&& (!GameState.sharedState().getCurrentUser().getIsOfflineMode()) )
		{
			CCSprite bubble = CCSprite.sprite("bubble.png");
			// Drawn at 1.4 times the button scale, so 2.1 on wide screens.
			bubble.setScale(itemSacle* 1.4f);
			this.addChild(bubble,1);
			
			CGPoint pos = CGPoint.zero();
			CCMenuItem item = null;
			if(this.getChild(TRUI_QUEST_MENU_TAG) != null )
			{
				item = (CCMenuItem) this.getChild(TRUI_QUEST_MENU_TAG).getChild(TRUI_QUEST_MENU_ITEM_TAG);
			}
			if(item != null)
			{
				// The bubble sits at the quest button's top-right: 23 points up and right at scale
				// 1.5, or 20 at scale 1.0.
				if(itemSacle > 1){
					pos.x = item.getPosition().x + 23;
					pos.y = item.getPosition().y + 23;
				}
				else{
					pos.x = item.getPosition().x + 20;
					pos.y = item.getPosition().y + 20;
				}
			}
			
			bubble.setPosition(pos);
			bubble.setTag(TR_QUEST_COUNT_BUBBLE_TAG);
			
			// Created with "0"; updateQuestCount writes the real count.
			CCLabel countLabel = CCLabel.makeLabel(Integer.toString(0), "Arial-BoldMT", 12);
			countLabel.setColor(ccColor3B.ccc3(255, 255, 255));
			countLabel.setPosition(CGPoint.ccpAdd(bubble.getAnchorPoint(), CGPoint.ccp(12.0f, 11.0f)));
			countLabel.setTag(TR_QUEST_COUNT_LABEL_TAG);
			bubble.addChild(countLabel);
		}
	}
	
	public void removeQuestBubble()
	{
		CCNode n = this.getChild(TR_QUEST_COUNT_BUBBLE_TAG);
		if (n != null)
			n.removeFromParentAndCleanup(true);
	}
	
	public void updateQuestCount()
	{
		com.lordato.tapranch.backend.model.User user = GameState.sharedState().getCurrentUser();
		if (!user.getIsNeighbor() && !user.getIsOfflineMode())
		{
			// Only unaccepted regular quests are counted.
			int count = user.getRanch().getUnacceptedReqularQuestCount();
			
			if(this.getChild(TR_QUEST_COUNT_BUBBLE_TAG) != null)
			{
				CCLabel label = (CCLabel) this.getChild(TR_QUEST_COUNT_BUBBLE_TAG).getChild(TR_QUEST_COUNT_LABEL_TAG);
				if(label != null)
				{
					// A count of zero removes the bubble, so a later non-zero count needs
					// addQuestBubble to run again before any number shows.
					if(count == 0)
					{
						label.setString("0");
						removeQuestBubble();					
					}
					else
						label.setString(Integer.toString(count));
				}
			}		
		}
	}
	
	public void addGiftImage()
	{
		
	}
	
	
	public void startGlow(float dt)
	{
		// During the tutorial the glow only animates from tutorial step 14 onward; before that the
		// ticks change nothing.
		if(!(TRUserLayer.sharedUserLayer().isTutorialRunning()) || GameState.sharedState().currentTutorialNum >= 14)
		{
			glow = true;
			// Flips 2 → 3 → 2, so each tick loads Iconquest2.png or Iconquest3.png from the
			// texture cache.
			if(questGlowIndex == 2)
				questGlowIndex = 3;
			else
				questGlowIndex = 2;
				
			CCSprite glowImage = (CCSprite) this.getChild(TRUI_QUEST_IMAGE_TAG);
			if(glowImage != null)
			{
				glowImage.setTexture(CCTextureCache.sharedTextureCache().addImage("Iconquest"+ questGlowIndex+".png"));
			}
		}
	}
	
	/**
	 * Removes completed quests from the user's featured list first, then returns how many are
	 * left; a null list gives 0.
	 */
	private  int showFeatureQuestButtons()
	{
		int numberOfButtons = 0;
		//Remove Completed Quest
		GameState.sharedState().getCurrentUser().removeCompletedQuestsFromList();
		
		ArrayList<StoreQuest> array = GameState.sharedState().getCurrentUser().getFeatureQuest();
        if(array != null)
        {
        	// Only the first two quests get buttons, even when the list is longer.
        	numberOfButtons = array.size();
        }
		
		return numberOfButtons;
	}
	
	public void addFeatureQuestButtons()
	{
		CGPoint pos = CGPoint.ccp(0,0);
		
		// Calling this first drops completed quests, so array below holds only the remaining
		// featured quests.
		int numberOfButtons = showFeatureQuestButtons();
		if(numberOfButtons != 0 && numberOfButtons > 0)
		{
			CCNode menu = this.getChild(TRUI_MENU_TAG);
			
			// Each slot gets its own menu, which lets setButton, the move methods and
			// dropFeaturedQuest handle the two slots independently.
			ArrayList<StoreQuest> array = GameState.sharedState().getCurrentUser().getFeatureQuest();
			if(getChild(TR_FEATURE_QUEST_BUTTON_MENU) == null)
			{
				CCMenuItem featureQuest;
				
				featureQuest = CCMenuItemImage.item("bgIcon1.png", "bgIcon2.png", "bgIcon2.png", this, "openFeatureQuest");
				
				featureQuest.setScale( itemSacle);
				
				TRIconLoaderSprite iconLoader = new TRIconLoaderSprite(array.get(0));

				iconLoader.setTag(ICON_LOADER_TAG);
				iconLoader.setPosition(CGPoint.ccp(20,22));

				featureQuest.addChild(iconLoader, 10, ICON_LOADER_TAG);
	            
	            featureQuest.setTag(-2);
				StoreQuest questt=array.get(0);
				
				CCMenu feature = CCMenu.menu(featureQuest);
				feature.setPosition(CGPoint.ccp(0,0));

				int questStoreId = questt.getObjectId();

				// The button tag becomes the quest's object id, replacing the -2 set above.
				// openFeatureQuest, downloadIconQuest, flashFeatureQuest and dropFeaturedQuest all
				// find buttons by this id.
				featureQuest.setTag(questStoreId);
				
				feature.setTag(TR_FEATURE_QUEST_BUTTON_MENU);
				
				// Buttons added during the tutorial start disabled and faded.
				if(TRUserLayer.sharedUserLayer().isTutorialRunning())
				{
					setButton(0, false, TR_FEATURE_QUEST_BUTTON_MENU);
					featureQuest.setIsEnabled(false);
				}
				
				// First slot: left margin, one scaled item height below the top row. With height
				// 480, top margin 33, a 40-high item and scale 1.5, y = 480 - 33 - 60 = 387.
				pos = CGPoint.ccp(leftScreenMrgin, (winSize.height - topScreenMrgin - (item1.getContentSize().height*itemSacle)));
				
				// When a gift icon is present, the first slot moves another 50 points down.
				if (menu.getChild(TRUI_GIFT_ICON_TAG) != null)
					pos.y -= 50;
	
				featureQuest.setPosition(pos);
				
				addChild(feature,0);
				
				// Must run after the menu is added: downloadIconQuest finds the button through the
				// menu tag and the quest id.
				downloadIconQuest(questt);
				
				RanchQuest q = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(questStoreId);
		        
		        // A quest that is already completed gets its glow overlay at once.
		        if (q != null && q.getQuestStatus() == TRQuestStatus.TR_QUEST_COMPLETED)
		        {
		        	addFeatureQuestImage(questStoreId);
		        }
			}
	        
	        // The second slot is built only when at least two featured quests remain and it
	        // doesn't exist yet.
	        if(numberOfButtons > 1 && getChild(TR_FEATURE_QUEST_BUTTON_TOO_MENU) == null)
	        {
	        	CCMenuItem featureQuestToo;

	            featureQuestToo = CCMenuItemImage.item("bgIcon1.png", "bgIcon2.png", "bgIcon2.png", this, "openFeatureQuest");
	
	            featureQuestToo.setScale(itemSacle);
	            
	            TRIconLoaderSprite iconLoader = new TRIconLoaderSprite(array.get(1));
	            
	            iconLoader.setTag(ICON_LOADER_TAG);
	            iconLoader.setPosition(CGPoint.ccp(20,22));
	            
	            featureQuestToo.addChild(iconLoader, 10, ICON_LOADER_TAG);

	            featureQuestToo.setTag(-2);
	            StoreQuest questt= array.get(1);
				CCMenu featureToo = CCMenu.menu(featureQuestToo);
				featureToo.setPosition(CGPoint.ccp(0,0));
				
				int questStoreId = array.get(1).getObjectId();
				featureQuestToo.setTag(questStoreId);
				
				featureToo.setTag(TR_FEATURE_QUEST_BUTTON_TOO_MENU);
				// Second slot: two scaled item heights below the top row, for example 480 - 33 -
				// 120 = 327. It keeps the first slot's x.
				pos.y = winSize.height - topScreenMrgin - (item1.getContentSize().height*itemSacle*2);
				featureQuestToo.setPosition(pos);

				addChild(featureToo,0);
				      
				downloadIconQuest(questt);
				
				if(TRUserLayer.sharedUserLayer().isTutorialRunning())
				{
					setButton(0, false, TR_FEATURE_QUEST_BUTTON_TOO_MENU);
					featureQuestToo.setIsEnabled(false);
				}
				RanchQuest q = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(questStoreId);
		        
		        if (q != null && q.getQuestStatus() == TRQuestStatus.TR_QUEST_COMPLETED)
		        {
		        	addFeatureQuestImage(questStoreId);
		        }
	        }
		}
	}
	
	public void openFeatureQuest(Object sender)
	{
		// isMenuShowing is set here, so further taps on any feature quest button are ignored until
		// the popup flow clears it.
		if(!TRUserLayer.sharedUserLayer().isMenuShowing)
		{
			TRUserLayer.sharedUserLayer().isMenuShowing = true;
		
			// The tapped button's tag holds the quest object id that addFeatureQuestButtons or
			// dropFeaturedQuest assigned.
			final int objectId = ((CCMenuItem)sender).getTag();
			// Opening any feature quest also stops the regular quest glow.
			stopQuestGlow();
			
			TRUserLayer.sharedUserLayer().setEnableUserControls(false);
			
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// The quest is looked up again on the main thread. If it has left the list in
					// the meantime, currentQuest stays null and is passed to Show as is.
					ArrayList<StoreQuest> array = GameState.sharedState().getCurrentUser().getFeatureQuest();
					
					StoreQuest currentQuest = null;
					
					for(int itemPos = 0; itemPos < array.size(); itemPos++)
					{
						if(array.get(itemPos).getObjectId() == objectId)
						{
							currentQuest = array.get(itemPos);
							break;
						}
					}
					TRQuestInfoPopup info = new TRQuestInfoPopup();
					info.Show(currentQuest);
				}
			});
			
		}
	}
	
	public void flashFeatureQuest(int questId)
	{
		// Looks for the quest's button in both slot menus and adds the glow overlay only if one of
		// them holds it.
		CCMenuItem itemToo = null, item = null;
		
		com.lordato.tapranch.backend.model.User currentUser = GameState.sharedState().getCurrentUser();
		if (!currentUser.getIsNeighbor() && !currentUser.getIsOfflineMode())
		{
			if(this.getChild(TR_FEATURE_QUEST_BUTTON_MENU) != null )
			{
				item = (CCMenuItem) ((CCMenu)this.getChild(TR_FEATURE_QUEST_BUTTON_MENU)).getChild(questId);
				
				if(TRUserLayer.sharedUserLayer().isTutorialRunning())
				{
					setButton(0, false, TR_FEATURE_QUEST_BUTTON_MENU);
					item.setIsEnabled(false);
				}
				
			}
	
			if(this.getChild(TR_FEATURE_QUEST_BUTTON_TOO_MENU) != null)
			{
				itemToo = (CCMenuItem) ((CCMenu)this.getChild(TR_FEATURE_QUEST_BUTTON_TOO_MENU)).getChild(questId);
				
				if(TRUserLayer.sharedUserLayer().isTutorialRunning())
				{
					setButton(0, false, TR_FEATURE_QUEST_BUTTON_TOO_MENU);
					itemToo.setIsEnabled(false);
				}
				
			}
			
			if(item != null || itemToo != null)
				addFeatureQuestImage(questId);
		}
	}
	
	private void addFeatureQuestImage(int questId)
	{
		CCMenuItem item = null;
		int posOneTag = TR_UI_FEATURE_QUEST_IMAGE;
		int posTooTag = TR_UI_FEATURE_QUEST_IMAGE_TOO;
		
		// The first slot menu is searched first; the second slot menu is searched only when the
		// first does not hold the quest.
		if(this.getChild(TR_FEATURE_QUEST_BUTTON_MENU) != null )
		{
			item = (CCMenuItem) this.getChild(TR_FEATURE_QUEST_BUTTON_MENU).getChild(questId);
			
			if(TRUserLayer.sharedUserLayer().isTutorialRunning())
			{
				setButton(0, false, TR_FEATURE_QUEST_BUTTON_MENU);
				if(item != null)
				{
					item.setIsEnabled(false);
				}
			}
		}
		
		if(item == null && this.getChild(TR_FEATURE_QUEST_BUTTON_TOO_MENU) != null)
		{
			item = (CCMenuItem) this.getChild(TR_FEATURE_QUEST_BUTTON_TOO_MENU).getChild(questId);
	
			if(TRUserLayer.sharedUserLayer().isTutorialRunning())
			{
				setButton(0, false, TR_FEATURE_QUEST_BUTTON_TOO_MENU);
				if(item != null)
				{
					item.setIsEnabled(false);
				}
			}
			
		}
		
		if(item != null)
		{
			boolean posOne = false;
			// The slot is chosen from the button's y, not from which menu held it. A first-menu
			// button moved 50 down (gift icon or rearrange) fails the comparison below and uses
			// the second slot's overlay tag and flags.
			CGPoint pos = item.getPosition();
			CCSprite sprite;
			
			// The first feature quest button sits one item height below the top row
			if(pos.y == winSize.height - topScreenMrgin - (item1.getContentSize().height * itemSacle))
				posOne = true;
			
			if(posOne)
			sprite = (CCSprite) item.getChild(posOneTag);
			else
			sprite = (CCSprite) item.getChild(posTooTag);
			
			// An existing overlay is reused; otherwise a bgIcon3.png sprite is placed at (20, 22)
			// inside the button.
			if(sprite == null)
			{
				sprite = CCSprite.sprite(CCTextureCache.sharedTextureCache().addImage("bgIcon3.png"));
				sprite.setPosition(CGPoint.ccp(20, 22));
			}
			
			if(posOne)
			{
				sprite.setTag(posOneTag);
				item.addChild(sprite, 0, posOneTag);
				isFeatureQuestOneGlowing = true;
				questToGlowOne = questId;
				// Records which quest glows in this slot; startFeatureQuestGlow reads these fields
				// on every tick.
				numberOfGlowingFeatureQuests = 1;
			}
			else
			{
				sprite.setTag(posTooTag);
				item.addChild(sprite, 0, posTooTag);
				isFeatureQuestTooGlowing = true;
				questToGlowToo = questId;
				numberOfGlowingFeatureQuests = 2;
			}
			
			// Unscheduling first keeps a single 0.5 s timer when both slots start glowing.
			this.unschedule("startFeatureQuestGlow");
			this.schedule("startFeatureQuestGlow", 0.5f);
		}
	}
	
	public void startFeatureQuestGlow(float dt)
	{
		// When only one slot glows, the slot counter is forced to that slot.
		if (!isFeatureQuestOneGlowing && isFeatureQuestTooGlowing)
			numberOfGlowingFeatureQuests = 2;
		
		if (!isFeatureQuestTooGlowing && isFeatureQuestOneGlowing)
			numberOfGlowingFeatureQuests = 1;
		
		// With both slots glowing, the first block flips slot 1 and sets the counter to 2, the
		// second block then flips slot 2 and sets it back to 1. So each tick flips every glowing
		// slot between bgIcon2.png and bgIcon3.png.
		if (isFeatureQuestOneGlowing && numberOfGlowingFeatureQuests == 1)
		{
			if(featureQuestOneGlowIndex == 2)
				featureQuestOneGlowIndex = 3;
			else
				featureQuestOneGlowIndex = 2;
				
			if(this.getChild(TR_FEATURE_QUEST_BUTTON_MENU) != null && this.getChild(TR_FEATURE_QUEST_BUTTON_MENU).getChild(questToGlowOne) != null)
			{
				CCSprite featureGlowImage = (CCSprite) this.getChild(TR_FEATURE_QUEST_BUTTON_MENU).getChild(questToGlowOne).getChild(TR_UI_FEATURE_QUEST_IMAGE);
				if(featureGlowImage != null)
				{
					featureGlowImage.setTexture(CCTextureCache.sharedTextureCache().addImage("bgIcon"+ featureQuestOneGlowIndex+".png"));
				}
			}
			
			if(isFeatureQuestTooGlowing)
				numberOfGlowingFeatureQuests = 2;
		}
		
		if (isFeatureQuestTooGlowing && numberOfGlowingFeatureQuests == 2)
		{
			if(featureQuestTooGlowIndex == 2)
				featureQuestTooGlowIndex = 3;
			else
				featureQuestTooGlowIndex = 2;
			
			if(this.getChild(TR_FEATURE_QUEST_BUTTON_TOO_MENU) != null && this.getChild(TR_FEATURE_QUEST_BUTTON_TOO_MENU).getChild(questToGlowToo) != null)
			{
				CCSprite featureGlowImage = (CCSprite) this.getChild(TR_FEATURE_QUEST_BUTTON_TOO_MENU).getChild(questToGlowToo).getChild(TR_UI_FEATURE_QUEST_IMAGE_TOO);
				if(featureGlowImage != null)
				{
					featureGlowImage.setTexture(CCTextureCache.sharedTextureCache().addImage("bgIcon"+ featureQuestTooGlowIndex+".png"));
				}
			}
			
			if(isFeatureQuestOneGlowing)
				numberOfGlowingFeatureQuests = 1;
		}
	}
	public void stopFeatureQuestGlow(int questId)
	{
		// Each slot is checked for the quest id. The timer is unscheduled only when the other slot
		// isn't glowing.
		if(isFeatureQuestOneGlowing)
		{
			CCMenu m = (CCMenu) getChild(TR_FEATURE_QUEST_BUTTON_MENU);
			if (m!=null)
			{
				CCMenuItem mi = (CCMenuItem) (m.getChild(questId));
				if (mi != null)
				{
					CCSprite sp = (CCSprite)mi.getChild(TR_UI_FEATURE_QUEST_IMAGE);
					if (sp != null)
					{
						isFeatureQuestOneGlowing = false;
						// The two slots reset to different indexes: 1 here, 2 for the second slot.
						featureQuestOneGlowIndex = 1;
						mi.removeChild(sp, true);
						if (isFeatureQuestTooGlowing==false)
							unschedule("startFeatureQuestGlow");
					}
					if(TRUserLayer.sharedUserLayer().isTutorialRunning())
					{
						setButton(0, false, TR_FEATURE_QUEST_BUTTON_MENU);
						mi.setIsEnabled(false);
					}
				}
			}
		}
		
		if(isFeatureQuestTooGlowing)
		{
			CCMenu m = (CCMenu) getChild(TR_FEATURE_QUEST_BUTTON_TOO_MENU);
			if (m!=null)
			{
				CCMenuItem mi = (CCMenuItem) (m.getChild(questId));
				if (mi != null)
				{
					CCSprite sp = (CCSprite)mi.getChild(TR_UI_FEATURE_QUEST_IMAGE_TOO);
					if (sp != null)
					{
						isFeatureQuestTooGlowing = false;
						featureQuestTooGlowIndex = 2;
						mi.removeChild(sp, true);
						if (isFeatureQuestOneGlowing==false)
							unschedule("startFeatureQuestGlow");
					}
					if(TRUserLayer.sharedUserLayer().isTutorialRunning())
					{
						setButton(0, false, TR_FEATURE_QUEST_BUTTON_TOO_MENU);
						mi.setIsEnabled(false);
					}
				}
			}
		}
	}
	
	public void removeIcon(int miTag, int menuTag)
	{
		// Clears whichever glow overlay the button has (one at most), then empties its loaded
		// icon. dropFeaturedQuest calls it before giving the button a new quest.
		CCMenu menu = (CCMenu)getChild(menuTag);
		CCMenuItem menuItem = null;
		if(menu != null)
		{
			menuItem = (CCMenuItem) menu.getChild(miTag);
		}
		if(menuItem != null)
		{	
			if(menuItem.getChild(TR_UI_FEATURE_QUEST_IMAGE) != null)
			{
				CCSprite sp = (CCSprite)menuItem.getChild(TR_UI_FEATURE_QUEST_IMAGE);
				sp.removeFromParentAndCleanup(true);
			}
			else if(menuItem.getChild(TR_UI_FEATURE_QUEST_IMAGE_TOO) != null)
			{
				CCSprite sp = (CCSprite)menuItem.getChild(TR_UI_FEATURE_QUEST_IMAGE_TOO);
				sp.removeFromParentAndCleanup(true);
			}
			
			TRIconLoaderSprite iconLoader = (TRIconLoaderSprite) menuItem.getChild(ICON_LOADER_TAG);

			// Only the icon image is removed; the loader sprite stays in the button for the next
			// download.
			if(iconLoader != null)
				iconLoader.removeImage();
		}
	}
	
	public void dropFeaturedQuest(int storeId)
	{
		// Nothing happens when the store id matches no featured quest.
		StoreQuest sq = GameState.sharedState().getCurrentUser().getFeaturedQuestForStoreId(storeId);
        
		// Works on the user layer's control panel rather than on this, so it acts on the panel
		// that is currently displayed.
		TRControlPanel panel = TRUserLayer.sharedUserLayer().getControlPanel();
		
		if(sq != null)
    	{
    		ArrayList<StoreQuest> fqArray = GameState.sharedState().getCurrentUser().getFeatureQuest();
    		if(fqArray != null)
    		{
    			int i;
	    		for(i=0;i<fqArray.size();i++)
	    		{
	    			if(sq.getObjectId() == fqArray.get(i).getObjectId())
	    			{
	    				// Removed first, so the size checks below count the quests that remain.
	    				fqArray.remove(i);
	    				CCMenu m = (CCMenu)panel.getChild(TR_FEATURE_QUEST_BUTTON_MENU);
	    				CCMenu mToo = (CCMenu)panel.getChild(TR_FEATURE_QUEST_BUTTON_TOO_MENU);
	    				
	    				// Without either slot menu, only the list entry is dropped.
	    				if(m == null && mToo == null)
	    					break;
	    				
		    			CCMenuItem item = null, itemToo = null;
		    			if(m != null)
		    				item = (CCMenuItem)m.getChild(sq.getObjectId());
		    			if(mToo != null)
		    				itemToo = (CCMenuItem)mToo.getChild(sq.getObjectId());
		    			
		    			if(item != null)
		    			{
		    				
		    				// Finds which remaining quest, among the first two, the second slot is
		    				// showing; its tag decides which quest the first slot takes over.
		    				for(int z=0; z<fqArray.size() && z != 2; z++)
		    				{
		    					itemToo = (CCMenuItem)mToo.getChild(fqArray.get(z).getObjectId());
		    					if(itemToo != null)
		    						break;
		    				}

		    				// Example: list [A, B, C] with A in slot 1 and B in slot 2. Dropping A
		    				// leaves [B, C]; slot 2 shows B, which equals list[0], so slot 1 is
		    				// retagged to C and loads C's icon.
		    				if(fqArray.size() > 1)
		    				{
		    					TRUserLayer.sharedUserLayer().getControlPanel().removeIcon(item.getTag(),TR_FEATURE_QUEST_BUTTON_MENU);

		    					if(itemToo.getTag() != fqArray.get(0).getObjectId())
		    					{
		    						item.setTag(fqArray.get(0).getObjectId());
		    						TRUserLayer.sharedUserLayer().getControlPanel().downloadIconQuest(fqArray.get(0));
		    					}
		    					else
		    					{
		    						item.setTag(fqArray.get(1).getObjectId());
		    						TRUserLayer.sharedUserLayer().getControlPanel().downloadIconQuest(fqArray.get(1));
		    					}

		    				}
		    				else
		    				{
		    					// With only one quest left, the first slot menu is removed and the
		    					// second button moves into its position.
		    					CGPoint pos = item.getPosition();
		    					panel.removeChild(m, true);
		    					if(itemToo != null)
		    						itemToo.setPosition(pos);
		    				}
		    			}
		    			else
		    			{
		    				if(itemToo != null)
		    				{
		    					
		    					// Mirror case for a dropped quest shown in the second slot: slot
		    					// 1's quest decides which remaining quest slot 2 takes.
		    					for(int z=0; z<fqArray.size() && z != 2; z++)
			    				{
			    					item = (CCMenuItem)m.getChild(fqArray.get(z).getObjectId());
			    					if(item != null)
			    						break;
			    				}
		    					
		    					// With one quest left, the second slot menu is removed and the
		    					// first stays where it is.
		    					if(fqArray.size() > 1)
			    				{
			    					TRUserLayer.sharedUserLayer().getControlPanel().removeIcon(itemToo.getTag(),TR_FEATURE_QUEST_BUTTON_TOO_MENU);

			    					if(item.getTag() != fqArray.get(0).getObjectId())
			    					{
			    						itemToo.setTag(fqArray.get(0).getObjectId());
			    						TRUserLayer.sharedUserLayer().getControlPanel().downloadIconQuest(fqArray.get(0));
			    					}
			    					else
			    					{
			    						itemToo.setTag(fqArray.get(1).getObjectId());
			    						TRUserLayer.sharedUserLayer().getControlPanel().downloadIconQuest(fqArray.get(1));
			    					}

			    				}
			    				else
			    					panel.removeChild(mToo, true);
		    				}
		    			}
	    				break;
	    			}
	    		}
    		}
    	}
	}
	
	public void startGiftGlow(float dt)
	{
		
	}
	
	public void stopQuestGlow()
	{
		// Stops the timer, saves the flag as false and removes the overlay, so the next flashQuest
		// starts fresh from index 2.
		this.unschedule("startGlow");
		glow = false;
		isQuestGlowing = false;
		SharedPreferenceManager.putBoolean("isQuestGlowing", isQuestGlowing);
		questGlowIndex = 2;
		CCNode n = this.getChild(TRUI_QUEST_IMAGE_TAG);
		if (n != null)
			removeChild(n, true);
	}
	
	public void stopGiftGlow()
	{
		
	}
	
	public boolean isUserMessageIcon()
	{
		// Expects the main menu to exist.
		if(getChild(TRUI_MENU_TAG).getChild(TRUI_MESSAGE_ICON_TAG) != null)
		{
			return true;
		}
		return false;
	}
	
	public void openQuest(Object sender)
	{
		if(!TRUserLayer.sharedUserLayer().isMenuShowing)
		{
			
			// At tutorial step 13, opening quests removes the arrow and moves the tutorial on to
			// step 14.
			if(TRUserLayer.sharedUserLayer().isTutorialRunning())
			{
				if(GameState.sharedState().currentTutorialNum == 13)
				{
					TRUserLayer.sharedUserLayer().getTutorialWindow().removeArrowDownFromGameLayer();
					TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(14);
				}
			}
			
			stopQuestGlow();
			
			// The preference is read before the Runnable is posted, so the tip decision uses the
			// value from the moment of the tap.
			final boolean showQuestTip = SharedPreferenceManager.getBoolean("showQuestTip", true);
			
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					TRMenuPopup menu = new TRMenuPopup();
					menu.showStore(KRanchObjectType.kRanchObjectQuest);
					if(showQuestTip)
					{
						// Posted from inside the first Runnable, so the tip dialog is built only
						// after the quest store popup has been created.
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								TRUserLayer.sharedUserLayer().setEnableUserControls(false);
								
								Context context = CCDirector.sharedDirector().getActivity();
								LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								
								final View view = layoutInflater.inflate(R.layout.questimportanttippopup, null);
								
								final Dialog optionMenuDialog = new Dialog(context, R.style.Transparent);
								final RelativeLayout tutorialArrowLayout = (RelativeLayout) view.findViewById(R.id.okArrowLayout);
								
								if(tutorialArrowLayout != null)
								{
									// During the tutorial the arrow pointing at OK is shown and
									// animated; otherwise it is hidden.
									if(TRUserLayer.sharedUserLayer().isTutorialRunning())
									{
										tutorialArrowLayout.setVisibility(View.VISIBLE);
										startQuestTipArrowAnimation(tutorialArrowLayout);
									}
									else
									{
										finishQuestTipArrowAnimation();
										tutorialArrowLayout.setVisibility(View.GONE);
									}
								}
								
								// During the tutorial, back and search are swallowed, so the tip
								// can only be closed with OK.
								optionMenuDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
								{
									@Override
									public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
									{
										if(keyCode == KeyEvent.KEYCODE_BACK && TRUserLayer.sharedUserLayer().isTutorialRunning())
										    return true;
										else if(keyCode == KeyEvent.KEYCODE_SEARCH && TRUserLayer.sharedUserLayer().isTutorialRunning())
											return true;
										else
											return false;
									}
								});
								
								optionMenuDialog.setContentView(view);
								
								optionMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
								{
									@Override
									public void onDismiss(DialogInterface dialog)
									{
										finishQuestTipArrowAnimation();
									}
								});
								
								Button okBtn = (Button)view.findViewById(R.id.questTipOkButton);
								
								okBtn.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										if(TRUserLayer.sharedUserLayer().isTutorialRunning())
										{
											int currentTutorialNum = GameState.sharedState().currentTutorialNum;
										}
									
										Button hideButton = (Button) view.findViewById(R.id.questHideTip);
										
										User.getSharedUser();
										// The hide checkbox's selected state decides whether the
										// tip appears on later quest opens.
										if(hideButton.isSelected())
											SharedPreferenceManager.putBoolean("showQuestTip", false);
										else
											SharedPreferenceManager.putBoolean("showQuestTip", true);
										optionMenuDialog.cancel();
									}
								});
								
								Button hideBtn = (Button)view.findViewById(R.id.questHideTip);
								
								// At tutorial step 14 the hide checkbox is disabled, so the tip
								// can't be turned off from there.
								if(TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 14)
									hideBtn.setEnabled(false);
								else
									hideBtn.setEnabled(true);
								
								hideBtn.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										// The checkbox is a Button: its selected flag holds the
										// state and the background swaps between checkbox1 and
										// checkbox2.
										if(v.isSelected())
										{
											v.setSelected(false);
											Drawable d1 = v.getContext().getResources().getDrawable(R.drawable.checkbox1);
											v.setBackgroundDrawable(d1);
										}
										else
										{
											v.setSelected(true);
											Drawable d1 = v.getContext().getResources().getDrawable(R.drawable.checkbox2);
											v.setBackgroundDrawable(d1);
										}
									}
								});
								
								
								optionMenuDialog.show();
							}
						});
					}
				}
				
			});
			// Writes back the value read at the tap. The OK handler later overwrites it from the
			// checkbox.
			SharedPreferenceManager.putBoolean("showQuestTip", showQuestTip);
		}
		
	}
	
	public void addBookmarkButton()
	{
		// The button's selector is addBookmark; setButton finds it through the two bookmark tags.
		CCMenuItem addButton = CCMenuItemImage.item("addbookmarknormal.png", "addbookmarkselected.png", this, "addBookmark");
		addButton.setTag(TR_RANCH_BOTTOM_BOOKMARK_ITEM_TAG);
		addButton.setScale(itemSacle);
		
		CCMenu menu = CCMenu.menu(addButton);
		menu.setTag(TR_RANCH_BOTTOM_BOOKMARK_MENU_TAG);
		// Its menu is placed at (25, 25), bottom left, and is not scaled with the margins.
		menu.setPosition(CGPoint.ccp(25, 25));
		addChild(menu);
	}
	public void removeBookmarkButton()
	{
		removeChild(TR_RANCH_BOTTOM_BOOKMARK_MENU_TAG, true);

	}
	public void addBookmark(Object sender)
	{
		// Set here and cleared by onDismiss of the bookmark dialog or by the limit message's
		// callbacks.
		if (!bookmarkMainBtnClicked) {
			bookmarkMainBtnClicked = true;
			if (!GameState.sharedState().canBookmarkBeAdded()) {
				// The formatted message reads "You have reached maximum limit of 100 bookmarks."
				String message = String.format("You have reached maximum limit of %d bookmarks." , (short)100);
				TRDialogManager.getInstance(CCDirector.theApp).show(message, "Cannot Add Bookmark", "OK", "", true, false, new TRDialogNotificationListener()
				{
					@Override
					public void onOk(){
						bookmarkMainBtnClicked = false;
					}
					@Override
					public void onDismiss(){
						bookmarkMainBtnClicked = false;
					}
					@Override
					public void onCancel(){
						bookmarkMainBtnClicked = false;
					}
				});
			} else {
				String userName = GameState.sharedState().getCurrentUser().getName();
				if (userName != null && userName.length()  <= 1) {
				}
				// Opens the bookmark name dialog; bookmarkMainBtnClicked stays true until that
				// dialog is dismissed.
				alertView(Integer.valueOf(1), "dsad");
			}
		}

	}
	
	public void alertView(Integer buttonIndex , String username)
	{
		// The dialog is inflated and shown on the main looper.
		Handler h = new Handler(Looper.getMainLooper());
		h.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				LayoutInflater layoutInflater = (LayoutInflater) CCDirector.theApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View neighborAlertDialogView = layoutInflater.inflate( R.layout.addbookmarkeditbox, null );
				
				EditText udidText = (EditText)neighborAlertDialogView.findViewById(R.id.udideditbox);

			   Button okButton = (Button) neighborAlertDialogView.findViewById( R.id.ok );
			   // Hands the EditText to onOkPressed through the OK button's tag.
			   okButton.setTag(udidText);
			   okButton.setOnClickListener( onOkPressed );
			   
			   Button cancelButton = (Button) neighborAlertDialogView.findViewById( R.id.cancel );
			   cancelButton.setOnClickListener( onCancelPressed );	
			    
			   // The dialog is stored in the field, so the shared OK and Cancel listeners can
			   // close it.
			   niegbhorAlertDialog = new Dialog(CCDirector.theApp, R.style.Transparent);

			   niegbhorAlertDialog.setContentView(neighborAlertDialogView);
			   
			   // onDismiss re-arms addBookmark; dialogOnKeyListener swallows the search key.
			   niegbhorAlertDialog.setOnDismissListener(onDismiss);
				
			   niegbhorAlertDialog.setOnKeyListener(dialogOnKeyListener);
				
			   niegbhorAlertDialog.show();
			}
		});
	}
	
	
	
	public void dismissAlertView(Object sender)
	{
	}

	public void dismissAlertViewWithYes(Object sender)
	{
	}
	
	public void dismissAlertViewWithNo(Object sender)
	{
	}
	
	public void uploadPhotoSuccessfull()
	{
	}
	
	public void uploadPhotoUnsuccessfull()
	{ 
	}
	
	public void verifyGiftClaimDate(Object sender)
	{
	}
	
	public void claimGift(StoreGift gift)
	{
	}
	
	public void showGiftMessage(StoreGift gift)
	{
	}
	
	public boolean isGiftUnlockToday()
	{
		
		return false;
	}
	
	public void addGiftbox()
	{		
		com.lordato.tapranch.backend.model.User user = GameState.sharedState().getCurrentUser();
		if((user.getIsNeighbor() && user.getIsOfflineMode()) || getChild(TRUI_MENU_TAG) == null || getChild(TRUI_MENU_TAG).getChild(TRUI_GIFT_ICON_TAG) != null)
		{}
	}
		
	public void removeGiftAndAddNextGift()
	{
		CCNode menu = getChild(TRUI_MENU_TAG);
		// Expects the main menu to exist.
		CCNode giftIcon = menu.getChild(TRUI_GIFT_ICON_TAG);
		
		menu.removeChild(giftIcon, true);
	}
	
	public boolean isGiftIconAdded()
	{
		// False when the main menu is missing as well as when the gift icon is.
		if(getChild(TRUI_MENU_TAG) != null)
		{
			CCNode giftIcon = getChild(TRUI_MENU_TAG).getChild(TRUI_GIFT_ICON_TAG);
			
			if(giftIcon != null)
				return true;
			
			return false;
		}
		return false;
	}

	public void addReceivedGift()
	{
	}
	
	public void addBubble()
	{
		// Received-gift bubble: added once at (45, 75), z 10, with a white count label starting at
		// "0".
		if(getChild(TRUI_RECEIVED_GIFT_BUBBLE_TAG) == null)
		{
			int count = 0;
			
			CCSprite bubble = CCSprite.sprite("bubble.png");
			this.addChild(bubble, 10);
			 
			bubble.setPosition(CGPoint.ccp(45, 75));
			bubble.setTag(TRUI_RECEIVED_GIFT_BUBBLE_TAG);
			
			CCLabel countLabel = CCLabel.makeLabel(String.valueOf(count), "Arial-BoldMT", 12);
			countLabel.setColor(ccColor3B.ccc3(255, 255, 255));
			countLabel.setPosition(CGPoint.ccpAdd(bubble.getAnchorPoint(), CGPoint.ccp(13f, 10f)));
			countLabel.setTag(TRUI_RECEIVED_GIFT_COUNT_LABEL_TAG);
			bubble.addChild(countLabel);
		}
	}

	public void removeBubble()
	{
		CCNode n = this.getChild(TRUI_RECEIVED_GIFT_BUBBLE_TAG);
		if (n != null)
			n.removeFromParentAndCleanup(true);
	}
	
	public void updateReceivedGiftsCount()
	{

	}
	
	public void flashReceivedGift()
	{
		
	}
	
	public void addReceivedGiftImage()
	{
		
	}
	
	public void startReceivedGiftGlow(float dt)
	{
		
	}
	
	public void stopReceivedGiftGlow()
	{
		
	}
	
	public void water(Object sender) // Water Plants
	{
		final TRUserLayer userLayer = TRUserLayer.sharedUserLayer();
		// Watering is marked as used on the shared user layer before the button is disabled.
		if(userLayer.canWater){
			userLayer.canWater = false;
		}
		// The two-argument setButton also re-runs the neighbor watering checks and disables the
		// bookmark button.
		setButton(TRUI_CONTROL_PANEL_MAIN_MENU, false);	
	}
	
	public void openPetQuest(Object sender)
	{
		
	}
	
	public void playBackgroundMusic()
	{
		
	}
	
	
	public void musicToggle(Object sender)
	{

	}
	
	public void visibilityOff(Object sender)
	{

		final CCMenuItemToggle temp = (CCMenuItemToggle)sender;

		// Index 0 (the first image) means trees and buildings are shown.
		TRUserLayer.sharedUserLayer().setVisibilityOfTreesAndBuildings(temp.selectedIndex() == 0);

	}

	/**
	 * Both control setters expect the own-ranch layout, where these menus exist.
	 */
	public void setEnableSoundControl(boolean enable)
	{
		
		((CCMenuItem)getChild(TR_SOUND_MENU_TAG).getChild(TR_SOUND_MENU_ITEM_TAG)).setIsEnabled(enable);
	}
	
	public void setEnableVisibilityControl(boolean enable)
	{
		((CCMenuItem)getChild(TR_VISIBILITY_MENU_TAG).getChild(TR_VISIBILITY_MENU_ITEM_TAG)).setIsEnabled(enable);
	}
	
	EditText superUserext = null;
	Dialog superUserDialog = null;
	/**
	 * Shares the superOkClicked guard with OK, so Cancel does nothing while a lookup is pending.
	 */
	View.OnClickListener onSuperCancelPressed = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if(!superOkClicked){
				superOkClicked = true;
			if (superUserDialog != null) {

				superUserDialog.cancel();
			}
			}
		}
	};
	
	private DialogInterface.OnKeyListener dialogSuperOnKeyListener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Back and search are both swallowed, so the super-user dialog closes only through its
			// buttons.
			if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			}
			return false;
		}
	};
	/**
	 * Dismissal re-arms both the OK button and the superUser entry point.
	 */
	DialogInterface.OnDismissListener onSuperDismiss = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {

			superOkClicked = false;
			superFincCalled = false;
		}
	};
	/**
	 * Background of the spinner dialog. It is loaded outside the cache and released in
	 * onTransparentDialogDissmiss.
	 */
	Bitmap backGroundBitmap = null;
	Dialog transparentDialog = null;
	/**
	 * superOkClicked stays set while a request or message is pending; each result dialog, or a
	 * reply that can't be read, clears it.
	 */
	View.OnClickListener onSuperOkPressed = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(!superOkClicked){
				superOkClicked = true;
				
				// The entered name is trimmed; blank input gets a prompt and sends no request.
				String userkey = superUserext.getText().toString().trim();
				
				if (userkey == null || userkey.equalsIgnoreCase("") ) {
					
					TRDialogManager.getInstance(CCDirector.theApp).show("Please Enter UserKey.", "", "Ok", "", true,false,
							new TRDialogNotificationListener() {

								@Override
								public void onOk() {
									superOkClicked = false;
								}

								@Override
								public void onDismiss() {
									superOkClicked = false;
								}

								@Override
								public void onCancel() {
									superOkClicked = false;
								}
						
							});
					
				} else {
					
					// The user id is JSON-quoted so it cannot alter the payload structure; the payload is URL-encoded
					String url = GapiCoreEngine.getInstance().getConfiguration().getWebserviceUrl() + "user/getkey?payload=" + URLEncoder.encode("{\"params\":{\"user_id\":"+JSONObject.quote(userkey)+"}}", StandardCharsets.UTF_8);
				// Reads data.user_key from the reply; the literal string "null" means the username
				// matched no user.
				IWebFetcherCallback mycall = new IWebFetcherCallback() {
					
					@Override
					public void onSuccess(WebRequest webRequest, byte[] responseData) {

						final String responseText = new String(responseData);
						try {
							JSONObject object = new JSONObject(responseText);
							object = object.getJSONObject("data");
							String userKey = object.getString("user_key");
							if (!userKey.equalsIgnoreCase("null")) {

								transparentDialog.cancel();
								// Marks the load as a super-user fetch and records the found key
								// as the visited friend before the game state is requested.
								RanchActivity.isGettingBySuper = true;
								User.getSharedUser().setCurrentVisitedFriendUserKey(userKey);
								// No ticks while the download overwrites the database; loadRanch resumes them.
								CCDirector.sharedDirector().pause();
								GapiCoreEngine.getInstance().getGameState(new IGetGameStateCallback() {
									
									@Override
									public void onSuccess(String friendLibrarypath, String gamestate) {
										DatabaseInterface.sharedInterface();
													
										((RanchActivity)CCDirector.sharedDirector().getActivity()).restoreGameState(0);
												
									}
									
									@Override
									public void onFailure(byte errorCode) {
										// On failure the director resumes, because the pause above
										// would otherwise leave the scene frozen.
										CCDirector.sharedDirector().resume();
									}
								}, 0, 0, "/data/data/com.lordato.tapranch/databases/" + User.getSharedUser().getUserKey() + "/", 4);
								
								// Closing the entry dialog triggers onSuperDismiss, which clears
								// superOkClicked and superFincCalled.
								if (superUserDialog != null) {

									superUserDialog.cancel();
								}
							} else {
								
								// Unknown username: shows a message, clears the guard through its
								// callbacks and closes the spinner.
								TRDialogManager.getInstance(CCDirector.theApp).show("Invalid Username. Please try again .", "", "Ok", "", true,false,
										new TRDialogNotificationListener() {

											@Override
											public void onOk() {
												superOkClicked = false;
												}

											@Override
											public void onDismiss() {
												superOkClicked = false;
											}

											@Override
											public void onCancel() {
												superOkClicked = false;
											}
									
										});
								
								transparentDialog.cancel();
								}
						} catch (JSONException e) {
							// A reply that can't be parsed clears the guard and closes the spinner
							// without a message.
							Log.e(getClass().getName(), e);
							superOkClicked = false;
							transparentDialog.cancel();
						}
								
						
					}
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onProgress(int downloadedPercentage) {
						
					}
					
					@Override
					public void onError(WebRequest webRequest, byte errorCode) {
						// Network or server errors show the message that Util maps from the error
						// code.
						TRDialogManager.getInstance(CCDirector.theApp).show(Util.getErrorMessage(errorCode), "",
								"Ok", "", true, false,
								new TRDialogNotificationListener() {
									@Override
									public void onOk() {
										superOkClicked = false;
									}

									@Override
									public void onDismiss() {
										superOkClicked = false;
									}

									@Override
									public void onCancel() {
										superOkClicked = false;
									}
								});
						
						transparentDialog.cancel();
					}


				};
				// The request starts first; the spinner dialog is built and shown right after it.
				WebFetcher fetcher = new WebFetcher(mycall,
						new WebGetRequest(url, null),
						0);
				fetcher.startFetchingAsynchronously();
				View vw ;
				RelativeLayout backGroundLayout ;
				LayoutInflater layoutInflater = (LayoutInflater) CCDirector
						.sharedDirector().getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vw = layoutInflater.inflate(
						R.layout.transparentbackwithspinner, null);

				
				backGroundLayout = (RelativeLayout) vw
						.findViewById(R.id.linearLayout1);
				// The bitmap is kept in a field so the dismiss listener can unregister it.
				backGroundBitmap = TextureManager.getInstance()
						.getNonCachedBitmap("alertbgnormal.png");
				Drawable d = new BitmapDrawable(backGroundBitmap);
				backGroundLayout.setBackgroundDrawable(d);
				TextView tv = (TextView) vw
						.findViewById(R.id.textView1);

				transparentDialog = new Dialog(CCDirector
						.sharedDirector().getActivity(),
						R.style.Transparent);
				transparentDialog
						.setOnDismissListener(onTransparentDialogDissmiss);
				tv.setText("Loading User...");
				transparentDialog.setContentView(vw);
				transparentDialog.show();

				transparentDialog
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(
									DialogInterface dialog,
									int keyCode, KeyEvent event) {
								Log.i("onkey", keyCode + " == Onkey");
								// The back key is swallowed while loading, so the spinner closes
								// only through the callbacks.
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									return true;
								}
								return false;

							}
						});
				}
			}
		}
		
	};

	private DialogInterface.OnDismissListener onTransparentDialogDissmiss = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Releases the spinner background once the dialog closes, whether the lookup succeeded
			// or failed.
			TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
			backGroundBitmap = null;
		}
	};
	
	/**
	 * Stops a second super-user dialog from opening; onSuperDismiss clears it.
	 */
	private boolean superFincCalled;
	
	public void superUser(Object sender)
	{
		if(!superFincCalled){
			superFincCalled = true;
				Handler h = new Handler(Looper.getMainLooper());
				h.post(new Runnable()
				{		
					@Override
					public void run() 
					{
						LayoutInflater layoutInflater = (LayoutInflater) CCDirector.theApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

						// Reuses the bookmark entry layout with new title, hint and button text.
						View superDialogView = layoutInflater.inflate( R.layout.addbookmarkeditbox, null );
						
						TextView tv = (TextView)superDialogView.findViewById(R.id.textView1);
						tv.setText("Enter Username to get GameState");
						
						superUserext = (EditText)superDialogView.findViewById(R.id.udideditbox);
						superUserext.setHint("Enter Username To get GameState");
					
					      //Set the max length of UserName 
				       int maxLength = 20 ;        
				       // Limits input to 20 characters, the same as the bookmark name limit.
				       InputFilter[] FilterArray = new InputFilter[1];
				       FilterArray[0] = new InputFilter.LengthFilter(maxLength);
				       superUserext.setFilters(FilterArray); 

					   Button okButton = (Button) superDialogView.findViewById( R.id.ok );
					   okButton.setText("Ok");
					   // The OK and Cancel listeners are shared fields, so they work on whichever
					   // dialog is currently stored in superUserDialog.
					   okButton.setOnClickListener( onSuperOkPressed );
					   
					   Button cancelButton = (Button) superDialogView.findViewById( R.id.cancel );
					   cancelButton.setOnClickListener( onSuperCancelPressed );	
					    
					   superUserDialog = new Dialog(CCDirector.theApp, R.style.Transparent);

					   superUserDialog.setContentView(superDialogView);
					   
					   superUserDialog.setOnDismissListener(onSuperDismiss);
						
					   superUserDialog.setOnKeyListener(dialogSuperOnKeyListener);
						
					   superUserDialog.show();
					}
				});
		}
	}
	
	public void qaUser(Object sender)
	{
		if(!qaBtnCLicked){
			qaBtnCLicked = true;
		Handler h = new Handler(Looper.getMainLooper());
		h.post(new Runnable()
		{		
			@Override
			public void run() 
			{	
				AlertDialog.Builder ab = new AlertDialog.Builder(
						CCDirector.sharedDirector().getActivity());
				ab.setMessage("QA user Btn pressed");
				ab.setTitle("QA user Dialog");
				// Only this button's listener clears qaBtnCLicked.
				ab.setNegativeButton("ok", oklis);
				
				ab.create().show();
			}
		});
	}
	}
	
	DialogInterface.OnClickListener oklis = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			qaBtnCLicked = false;
		}
	};
	
	public void downloadIconQuest(StoreQuest quest)
	{
		// Looks for the quest's button by object id in the first slot menu, then in the second.
		// The first slot menu must exist when this is called.
		CCMenu featureMenu = (CCMenu)this.getChild(TR_FEATURE_QUEST_BUTTON_MENU);
		CCMenuItem featureQuestMenu = (CCMenuItem)featureMenu.getChild(quest.getObjectId());
		
		if(featureQuestMenu == null)
		{
			featureMenu = (CCMenu)this.getChild(TR_FEATURE_QUEST_BUTTON_TOO_MENU);
			featureQuestMenu = (CCMenuItem)featureMenu.getChild(quest.getObjectId());
		}
		
		TRIconLoaderSprite iconImageView = (TRIconLoaderSprite)featureQuestMenu.getChild(ICON_LOADER_TAG);
		
		// A non-zero barn id or store id picks which fallback icon is tried when the quest's own
		// image can't be used.
		int barnId = quest.getBarnId();
		int storeId = quest.getStoreId();

    	String[] dir = Settings.getDirectoriesName();
		// Directory names are indexed by object type value minus one: a type value of n reads
		// entry n - 1.
		String baseDirectory = dir[KRanchObjectType.kRanchObjectQuest.value() -1];
		String filePath = null;
		
		
		// Server quests use the server object directory; local quests use the bundled object
		// directory.
		if(quest.isServerItem())
		{
    		filePath = Settings.getServerObjectDirectory(quest.getObjectId(), baseDirectory);
		}
		else
		{
    		filePath = Settings.getObjectDirectory(quest.getObjectId(), baseDirectory);
    	}
	
		// flag starts true, so only a server quest whose loadIconWithServerItem returns false
		// reaches the fallback chain below.
		boolean flag = true;

		if(quest.isServerItem())
			flag = iconImageView.loadIconWithServerItem(quest.getServerStoreItem(), filePath,quest);
    	// Fallback: set the local store.png path, then test whether that image can be made into a
    	// sprite.
    	if(flag == false)
		{
			filePath = Settings.getObjectDirectory(quest.getObjectId(),baseDirectory);
			iconImageView.setImage(filePath+"store.png");
			CCSprite image = CCSprite.sprite(filePath+"/store.png");
			
			// When no sprite can be built from that path, the icon comes from the linked barn item
			// or store item instead.
			if (image == null)
			{
				if(barnId != 0)
				{
					BarnItem bItem = StoreManager.sharedManager().getBarnItem(barnId);
					// The barn item must have a store id and a type value that are not zero,
					// because the type value indexes the directory list.
					if(bItem != null && bItem.getStoreId() != 0 && bItem.getType().value() != 0)
					{
						VirtualItem vItem = bItem.getVirtualItem();
						
						if(vItem != null)
						{
							// Uses the barn item's own type to choose the directory, not the
							// quest's type.
							String basDirectory = Settings.getDirectoriesName()[bItem.getType().value()-1];
							String imageName ;
							
							if(vItem.isServerItem())
								imageName = Settings.getServerObjectDirectory(vItem.getObjectId(),basDirectory);
					    	else
					    		imageName = Settings.getObjectDirectory(vItem.getObjectId(),basDirectory);

							iconImageView.loadIconWithServerItem(vItem.getServerStoreItem(), imageName,quest);
						}
					}
				}
				else if(storeId != 0)
				{				
					// Store-linked quests take their directory from the quest's type.
					String baseDir = Settings.getDirectoriesName()[quest.getType().value()-1];
					VirtualItem vItem = quest.getVirtualItem();
					String imageName;
					if(vItem != null)
					{
						// Expand, helper and cloud quests use the type directory's store.png
						// instead of a per-object one.
						if (quest.getType() == KRanchObjectType.kRanchObjectExpand || quest.getType() == KRanchObjectType.kRanchObjectHelper|| quest.getType() == KRanchObjectType.kRanchObjectCloud)
						{
							 imageName = Settings.getDirectory(baseDir);
							 iconImageView.setImage(imageName+"/store.png");
						}
						else
						{
							if (vItem.isServerItem())
								imageName = Settings.getServerObjectDirectory(vItem.getObjectId(),baseDir);
							else
								imageName = Settings.getObjectDirectory(vItem.getObjectId(),baseDir);

							if (vItem.isServerItem())
								iconImageView.loadIconWithServerItem(vItem.getServerStoreItem(), imageName,quest);
							else
							{
								// For a local item whose store.png can't be loaded, the directory
								// for the object id one lower is used.
								CCSprite tempStoreImage = CCSprite.sprite(imageName+"/store.png");
								if(tempStoreImage == null)
								{
									imageName = Settings.getObjectDirectory(vItem.getObjectId()-1,baseDir);
								}
								tempStoreImage = CCSprite.sprite(imageName+"/store.png");

								iconImageView.setImage(imageName+"/store.png");
							}
						}
					}
				}
			}
		}
	}
	
	public void moveDownCloudPosition()
	{

		// Cloud label and sprite are children of the parent layer, not of this panel, so these
		// methods need the panel to be attached.
		CCLabel cloudLabel = (CCLabel)parent_.getChild(TR_CLOUD_TEXT_TAG);
		
		if(cloudLabel != null)
		{

			CGPoint newPosition = CGPoint.make(cloudLabel.getPosition().x, cloudLabel.getPosition().y - 45);
			// Moves 45 points down over 0.75 s with a back-out ease; moveUpCloudPosition reverses
			// it with back-in.
			CCAction cloudAction = CCMoveTo.action(0.75f, newPosition);
			CCAction cloudAction1 = CCEaseBackOut.action_2((CCIntervalAction) cloudAction);
			cloudLabel.runAction( cloudAction1 ) ;
			
		}
		
		CCSprite cloudSprite = (CCSprite)parent_.getChild(TR_CLOUD_IMAGE_TAG);
		
		if(cloudSprite != null)
		{
			
			CGPoint newPosition = CGPoint.make(cloudSprite.getPosition().x, cloudSprite.getPosition().y -45);
			CCAction cloudAction = CCMoveTo.action(0.75f, newPosition);
			CCAction cloudAction1 = CCEaseBackOut.action_2((CCIntervalAction) cloudAction);
			cloudSprite.runAction(cloudAction1);
			
		}
	}
	
	public void enableTopLeftIcons(boolean enable)
	{
		// Fades the gift icon and both feature quest menus by the same enable flag as the cloud
		// nodes below.
		setButton(TRUI_GIFT_ICON_TAG, enable, TRUI_MENU_TAG);
		setButton(0, enable, TR_FEATURE_QUEST_BUTTON_MENU);
		setButton(0, enable, TR_FEATURE_QUEST_BUTTON_TOO_MENU);
		float opacity = enable?255:120;
		// Cloud opacity follows the same 255 / 120 rule as setButton.
		CCLabel cloudLabel = (CCLabel)parent_.getChild(TR_CLOUD_TEXT_TAG);
		
		if(cloudLabel != null)
		{

			cloudLabel.setOpacity((int) opacity);
			
		}
		
		CCSprite cloudSprite = (CCSprite)parent_.getChild(TR_CLOUD_IMAGE_TAG);
		
		if(cloudSprite != null)
		{
			
			cloudSprite.setOpacity((int) opacity);
			
		}
	}

	public void moveUpCloudPosition()
	{

		CCLabel cloudLabel = (CCLabel)parent_.getChild(TR_CLOUD_TEXT_TAG);
		
		if(cloudLabel != null)
		{

			CGPoint newPosition = CGPoint.make(cloudLabel.getPosition().x, cloudLabel.getPosition().y +45);
			CCAction cloudAction = CCMoveTo.action(0.75f, newPosition);
			CCAction cloudAction1 = CCEaseBackIn.action_2((CCIntervalAction) cloudAction);
			cloudLabel.runAction( cloudAction1 ) ;
		}
		
		CCSprite cloudSprite = (CCSprite)parent_.getChild(TR_CLOUD_IMAGE_TAG);
		
		if(cloudSprite != null)
		{
			
			CGPoint newPosition = CGPoint.make(cloudSprite.getPosition().x, cloudSprite.getPosition().y + 45);
			CCAction cloudAction = CCMoveTo.action(0.75f, newPosition);
			CCAction cloudAction1 = CCEaseBackIn.action_2((CCIntervalAction) cloudAction);
			cloudSprite.runAction(cloudAction1);
			
		}
	}
	
	public void moveDownMenuItems()
	{
		CCMenuItem item = null;
		
		CCMenu menu = (CCMenu)this.getChild(TRUI_MENU_TAG);
		
		if(menu != null)
		{
			// The gift icon moves 45 points while the feature quest menus move 50, so the icons
			// keep their spacing only approximately.
			item = (CCMenuItem)menu.getChild(TRUI_GIFT_ICON_TAG);
			
			if(item != null)
			{
				CGPoint newPosition = CGPoint.make(item.getPosition().x, item.getPosition().y -45);
				CCAction moveAction = CCMoveTo.action(0.75f, newPosition);
				CCAction moveAction1 = CCEaseBackOut.action_2((CCIntervalAction) moveAction);
				
				item.runAction(moveAction1);
			}
		} 
		
		CCMenu m = (CCMenu) this.getChild(TR_FEATURE_QUEST_BUTTON_MENU);
		
		if(m != null )
		{
			// The whole slot menu moves, not the button, so the button's own position used by
			// addFeatureQuestImage stays unchanged.
			CGPoint newPosition = CGPoint.make(m.getPosition().x, m.getPosition().y -50);
			CCAction moveAction = CCMoveTo.action(0.75f, newPosition);
			CCAction moveAction1 = CCEaseBackOut.action_2((CCIntervalAction) moveAction);
			
				m.runAction(moveAction1);
			
			// During the tutorial the moved feature quest menus stop taking touches.
			if(TRUserLayer.sharedUserLayer().isTutorialRunning())
			{
				m.setIsTouchEnabled(false);
			}
		} 
		
		m = (CCMenu) this.getChild(TR_FEATURE_QUEST_BUTTON_TOO_MENU);

		if(m != null )
		{
			CGPoint newPosition = CGPoint.make(m.getPosition().x, m.getPosition().y -50);
			CCAction moveAction = CCMoveTo.action(0.75f, newPosition);
			CCAction moveAction1 = CCEaseBackOut.action_2((CCIntervalAction) moveAction);
			
				m.runAction(moveAction1);
			
			if(TRUserLayer.sharedUserLayer().isTutorialRunning())
			{
				m.setIsTouchEnabled(false);
			}
		} 
		
		moveDownCloudPosition();

		// Both moveDownMenuItems and moveUpMenuItems set isPanelOut to false.
		isPanelOut = false;
	}
	
	public void moveUpMenuItems()
	{
		CCMenuItem item = null;
		
		CCMenu menu = (CCMenu)this.getChild(TRUI_MENU_TAG);
		
		if(menu != null)
		{
			item = (CCMenuItem)menu.getChild(TRUI_GIFT_ICON_TAG);
			
			if(item != null)
			{
				CGPoint newPosition = CGPoint.make(item.getPosition().x, item.getPosition().y +45);
				CCAction moveAction = CCMoveTo.action(0.75f, newPosition);
				CCAction moveAction1 = CCEaseBackIn.action_2((CCIntervalAction) moveAction);
				
				item.runAction(moveAction1);
			}
		} 
		
		CCMenu m = (CCMenu) this.getChild(TR_FEATURE_QUEST_BUTTON_MENU);
		
		if(m != null )
		{
			// Reverses moveDownMenuItems: +50 for the menus and +45 for the gift icon, with
			// back-in easing.
			CGPoint newPosition = CGPoint.make(m.getPosition().x, m.getPosition().y + 50);
			CCAction moveAction = CCMoveTo.action(0.75f, newPosition);
			CCAction moveAction1 = CCEaseBackIn.action_2((CCIntervalAction) moveAction);
			
			m.runAction(moveAction1);
			
			if(TRUserLayer.sharedUserLayer().isTutorialRunning())
			{
				m.setIsTouchEnabled(false);
			}
		} 

		m = (CCMenu) this.getChild(TR_FEATURE_QUEST_BUTTON_TOO_MENU);

		if(m != null )
		{
			CGPoint newPosition = CGPoint.make(m.getPosition().x, m.getPosition().y + 50);
			CCAction moveAction = CCMoveTo.action(0.75f, newPosition);
			CCAction moveAction1 = CCEaseBackIn.action_2((CCIntervalAction) moveAction);
			
			m.runAction(moveAction1);
			
			if(TRUserLayer.sharedUserLayer().isTutorialRunning())
			{
				m.setIsTouchEnabled(false);
			}
		} 
		moveUpCloudPosition();
		
		isPanelOut = false;
	}
	boolean isPanelOut;
	
	public void rearrangeFeaturedQuestButtonsDown()
	{
		CCMenuItem mi = null;
		CCMenu m = (CCMenu) this.getChild(TR_FEATURE_QUEST_BUTTON_MENU);
		// Uses the store manager's featured quest list, not the user's list that
		// addFeatureQuestButtons reads.
		ArrayList<StoreQuest> arr = StoreManager.sharedManager().getFeaturedQuestArray();
		int count = arr.size();
		if(m != null )
		{
			// The first slot tries list entry 0, then entry 1; the second slot tries 1, then 0.
			if(count > 0)
				mi  = (CCMenuItem)m.getChild(arr.get(0).getObjectId());
			
			if(mi == null && count > 1)
				mi  = (CCMenuItem)m.getChild(arr.get(1).getObjectId());
			
			if(mi != null)
				mi.setPosition(CGPoint.ccp(mi.getPosition().x, mi.getPosition().y - 50));
		} 
		
		m = (CCMenu) this.getChild(TR_FEATURE_QUEST_BUTTON_TOO_MENU);

		if(m != null )
		{
			// Here the button itself moves 50 points, unlike moveDownMenuItems, which moves the
			// menu.
			if(count > 1)
				mi  = (CCMenuItem)m.getChild(arr.get(1).getObjectId());
			
			if(mi == null && count > 0)
				mi  = (CCMenuItem)m.getChild(arr.get(0).getObjectId());
			
			if(mi != null)
				mi.setPosition(CGPoint.ccp(mi.getPosition().x, mi.getPosition().y - 50));
		} 
	}
	
	public void rearrangeFeaturedQuestButtonsUp()
	{
		CCMenuItem mi = null;
		CCMenu m = (CCMenu) this.getChild(TR_FEATURE_QUEST_BUTTON_MENU);
		ArrayList<StoreQuest> arr = StoreManager.sharedManager().getFeaturedQuestArray();
		int count = arr.size();
		if(m != null )
		{
			if(count > 0)
				mi  = (CCMenuItem)m.getChild(arr.get(0).getObjectId());
			
			if(mi == null && count > 1)
				mi  = (CCMenuItem)m.getChild(arr.get(1).getObjectId());
			
			if(mi != null)
				mi.setPosition(CGPoint.ccp(mi.getPosition().x, mi.getPosition().y + 50));
		}
		
		m = (CCMenu) this.getChild(TR_FEATURE_QUEST_BUTTON_TOO_MENU);

		if(m != null )
		{
			if(count > 1)
				mi  = (CCMenuItem)m.getChild(arr.get(1).getObjectId());
			
			if(mi == null && count > 0)
				mi  = (CCMenuItem)m.getChild(arr.get(0).getObjectId());
			
			if(mi != null)
				mi.setPosition(CGPoint.ccp(mi.getPosition().x, mi.getPosition().y + 50));
		} 
	}

	public void enableControls(Object sender)
	{
		CCMenu menu = (CCMenu)this.getChild(TRUI_MENU_TAG);
		
		if(menu != null)
		{
			CCMenuItem barn = (CCMenuItem)menu.getChild(TRUI_CONTROL_PANEL_BARN);
			TRTopControlPanel  topPanel = (TRTopControlPanel)this.getChild(TRUI_TOP_CONTROL_PANEL_TAG);
			// Run from the movePanelOut action sequence. It expects the barn item, the top panel
			// and the in/out toggle to exist.
			barn.setIsEnabled(true);
			topPanel.setEnableTopControlPanel(true);
			((CCMenuItemToggle)menu.getChild(TRUI_TOP_PANEL_IN_OUT)).setIsEnabled(true);
		}
	}
	
	public void enableToggleButton(Object sender)
	{
		((CCMenuItemToggle)((CCMenu)getChild(TRUI_MENU_TAG)).getChild(TRUI_TOP_PANEL_IN_OUT)).setIsEnabled(true);
		
		// Run from both panel sequences after the slide and the 0.5 s step, enabling the toggle
		// and the top-left icons again.
		enableTopLeftIcons(true);
	}
	
	public void movePanelOut()
	{
		CCMenu menu = (CCMenu)this.getChild(TRUI_MENU_TAG);
		
		if(menu != null)
		{	
			// Set before the slide so any setEnableControlPanel call during it keeps the toggle
			// disabled.
			isAnimationRunning = true;
			setButton(TRUI_TOP_PANEL_IN_OUT, false, TRUI_MENU_TAG);
			
			CCMenuItem barn = (CCMenuItem)menu.getChild(TRUI_CONTROL_PANEL_BARN);
			TRTopControlPanel  topPanel = (TRTopControlPanel)this.getChild(TRUI_TOP_CONTROL_PANEL_TAG);
			
			topPanel.setEnableTopControlPanel(true);
			
			
			// The barn and top panel move a full screen width left and the eye and bucks a third.
			// On an 800-wide screen, the barn moves 800 left and bucks about 266.7.
			CGPoint newBarnPosition = CGPoint.make(barn.getPosition().x - com.lordato.tapranch.util.Util.screenSize().x, barn.getPosition().y);
			CCAction barnAction = CCMoveTo.action(0.75f, newBarnPosition);
			CCAction barnAction1 = CCEaseBackOut.action_2((CCIntervalAction) barnAction);
			barn.runAction(barnAction1);
			
			CCMenu eye = (CCMenu)this.getChild(TR_VISIBILITY_MENU_TAG);
			eye.setIsTouchEnabled(true);
			// The eye menu takes touches again in this direction; movePanelIn turns them off.
			CGPoint newEyePosition = CGPoint.make(eye.getPosition().x  - com.lordato.tapranch.util.Util.screenSize().x/3, eye.getPosition().y);
			CCAction eyeAction = CCMoveTo.action(0.75f, newEyePosition);
			CCAction eyeAction1 = CCEaseBackOut.action_2((CCIntervalAction) eyeAction);
			
			eye.runAction(eyeAction1);
			
			
			CCMenuItem bucks = (CCMenuItem)menu.getChild(TRUI_CONTROL_PANEL_RANCH_BUCK);
			bucks.setIsEnabled(true);
			CGPoint newBucksPosition = CGPoint.make(bucks.getPosition().x - com.lordato.tapranch.util.Util.screenSize().x/3, bucks.getPosition().y);
			CCAction bucksAction = CCMoveTo.action(0.75f, newBucksPosition);
			CCAction bucksAction1 = CCEaseBackOut.action_2((CCIntervalAction) bucksAction);
			bucks.runAction(bucksAction1);
			
			
			CGPoint newTopPanelPosition = CGPoint.make(topPanel.getPosition().x - com.lordato.tapranch.util.Util.screenSize().x, topPanel.getPosition().y);
			CCAction topPanelAction = CCMoveTo.action(0.75f, newTopPanelPosition);
			CCAction topPanelAction1 = CCEaseBackOut.action_2((CCIntervalAction) topPanelAction);

			// Callbacks run in order after the slide and the 0.5 s step: the toggle is enabled,
			// then the barn and top panel, then the full control panel.
			CCCallFuncN enablePanelinOutFuncAction = CCCallFuncN.action_2(this, "enableToggleButton");
			CCCallFuncN enableTopPanelControlsFuncAction = CCCallFuncN.action_2(this, "enableControls");
			CCCallFuncN enableControlsFuncActionAfterAnimation = CCCallFuncN.action_2(this, "enableControlsAfterAnimation");
			
			// Top-left icons stay faded until enableToggleButton runs at the end of the sequence.
			enableTopLeftIcons(false);
			
			moveDownMenuItems();
			
			CCSequence sq = CCSequence.actions(
					(CCFiniteTimeAction) topPanelAction1
					,CCFiniteTimeAction.action(0.5f)
					, enablePanelinOutFuncAction
					, enableTopPanelControlsFuncAction
					, enableControlsFuncActionAfterAnimation);
					
					topPanel.runAction( sq) ;
			
		}
	}

	public void movePanelIn()
	{
		CCMenu menu = (CCMenu)this.getChild(TRUI_MENU_TAG);
		
		if(menu != null)
		{
			isAnimationRunning = true;
			// Disables every control, including the top-left icons and the in/out toggle, before
			// anything moves.
			setEnableControlPanel(false);
			
			CCMenuItem barn = (CCMenuItem)menu.getChild(TRUI_CONTROL_PANEL_BARN);
			barn.setIsEnabled(false);
			
			TRTopControlPanel  topPanel = (TRTopControlPanel)this.getChild(TRUI_TOP_CONTROL_PANEL_TAG);
			
			topPanel.setEnableTopControlPanel(false);
			
			// Everything moves right by the amounts that movePanelOut moves it left. On an
			// 800-wide screen the barn goes from x = 35 to 835, beyond the right edge.
			CGPoint newBarnPosition = CGPoint.make(barn.getPosition().x + com.lordato.tapranch.util.Util.screenSize().x, barn.getPosition().y);
			CCAction barnAction = CCMoveTo.action(0.75f, newBarnPosition);
			CCAction barnAction1 = CCEaseBackIn.action_2((CCIntervalAction) barnAction);
			
			barn.runAction(barnAction1);
			
			CCMenu eye = (CCMenu)this.getChild(TR_VISIBILITY_MENU_TAG);
			eye.setIsTouchEnabled(false);
			CGPoint newEyePosition = CGPoint.make(eye.getPosition().x  + com.lordato.tapranch.util.Util.screenSize().x/3, eye.getPosition().y);
			CCAction eyeAction = CCMoveTo.action(0.75f, newEyePosition);
			CCAction eyeAction1 = CCEaseBackIn.action_2((CCIntervalAction) eyeAction);
			
			eye.runAction(eyeAction1);
			
			CCMenuItem bucks = (CCMenuItem)menu.getChild(TRUI_CONTROL_PANEL_RANCH_BUCK);
			bucks.setIsEnabled(false);
			CGPoint newBucksPosition = CGPoint.make(bucks.getPosition().x + com.lordato.tapranch.util.Util.screenSize().x/3, bucks.getPosition().y);
			CCAction bucksAction = CCMoveTo.action(0.75f, newBucksPosition);
			CCAction bucksAction1 = CCEaseBackIn.action_2((CCIntervalAction) bucksAction);
			
			bucks.runAction(bucksAction1);
			
			CGPoint newTopPanelPosition = CGPoint.make(topPanel.getPosition().x + com.lordato.tapranch.util.Util.screenSize().x, topPanel.getPosition().y);
			CCAction topPanelAction = CCMoveTo.action(0.75f, newTopPanelPosition);
			CCAction topPanelAction1 = CCEaseBackIn.action_2((CCIntervalAction) topPanelAction);

			enableTopLeftIcons(false);
			
			moveUpMenuItems();
			
			CCCallFuncN enableControlsFuncActionAfterAnimation = CCCallFuncN.action_2(this, "enableControlsAfterAnimation");
			CCCallFuncN enablePanelinOutFuncAction = CCCallFuncN.action_2(this, "enableToggleButton");
			
			CCSequence sq = CCSequence.actions(
					(CCFiniteTimeAction) topPanelAction1
					,CCFiniteTimeAction.action(0.5f)
					,enablePanelinOutFuncAction
					, enableControlsFuncActionAfterAnimation
					);
			
			topPanel.runAction( sq );
		}
	}
	
	public void topPanelInOut(Object sender)
	{
		((CCMenuItemToggle)((CCMenu)getChild(TRUI_MENU_TAG)).getChild(TRUI_TOP_PANEL_IN_OUT)).setIsEnabled(false);
		// The toggle has already switched state when this runs. Index 1 runs movePanelIn and index
		// 0 runs movePanelOut; the toggle is disabled first so a second tap can't start a
		// competing slide.
		if(((CCMenuItemToggle)sender).selectedIndex() != 0)
		{
			movePanelIn();
		}
		else
		{
			movePanelOut();
		}
	}
	
	public void setEnableRightBottomMenu(boolean enable)
	{
		// Fades each tool item and its tag-2 icon in bottomMenu1.
		setButton(TR_MULTI_TOOL_TAG, enable, TR_RIGHT_BOTTOM_BUTTON_TAG);
		setButton(TR_MOVE_TOOL_TAG, enable, TR_RIGHT_BOTTOM_BUTTON_TAG);
		setButton(TR_SELL_TOOL_TAG, enable, TR_RIGHT_BOTTOM_BUTTON_TAG);
		setButton(TR_PLOW_TOOL_TAG, enable, TR_RIGHT_BOTTOM_BUTTON_TAG); 
		
	}

	public void setEnable(boolean enable, int buttonTag)
	{
		// Sets a single tool item in bottomMenu1 by its tag.
		setButton(buttonTag, enable, TR_RIGHT_BOTTOM_BUTTON_TAG);
	}
	
	public void slideCallBack()
	{
		// Outside the tutorial, tools and the toggle are enabled again once the slide finishes.
		// During the tutorial they keep whatever state the tutorial gave them.
		if(!TRUserLayer.sharedUserLayer().isTutorialRunning())
		{
			setEnableRightBottomMenu(true);
			CCMenuItemToggle toggleItem = (CCMenuItemToggle)this.getChild(TRUI_MENU_TAG).getChild(TRUI_CONTROL_PANEL_MAIN_MENU);
			
			if(toggleItem != null)
				toggleItem.setIsEnabled(true);
		}
		else
		{
			CCMenu rightBottomMenu ;
			CCMenuItem rightBottomButton = null;

			CGPoint point = null;
			
			rightBottomMenu = (CCMenu)this.getChild(TRUI_MENU_TAG);
			if(rightBottomMenu != null)
			{
				rightBottomButton = (CCMenuItem)rightBottomMenu.getChild(TRUI_CONTROL_PANEL_MAIN_MENU);
				if(rightBottomButton != null)
					point = rightBottomButton.getPosition();
			}
			
			if(GameState.sharedState().currentTutorialNum == 2)
			{
				if(point != null)
				{
					TRUserLayer.sharedUserLayer().getTutorialWindow().removeArrowDownFromGameLayer();
					// Tutorial step 2 moves the arrow to point at the raised tool stack, 4.07
					// scaled item heights above the toggle.
					TRUserLayer.sharedUserLayer().getTutorialWindow().showArrowRightAtPositionGameLayer(point.x - rightBottomButton.getContentSize().width, point.y + item1.getContentSize().height*itemSacle*4.07f);
				}
			}
			else if(GameState.sharedState().currentTutorialNum == 6)
			{
				// Tutorial step 6 moves on to step 7 and points 1.15 scaled item heights above the
				// toggle.
				TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(7);
				
				if(point != null)
				{
					TRUserLayer.sharedUserLayer().getTutorialWindow().showArrowRightAtPositionGameLayer(point.x - rightBottomButton.getContentSize().width, point.y + item1.getContentSize().height*itemSacle*1.15f);
				}
			}
		}
		// Ends the block started by sell, so tool choices work again after the slide.
		isClosingTopPanel_ = false;
	}
	
	public void slideOutMenu()
	{
		// Expects the own-ranch toggle, which carries the indicator sprite.
		CCSprite bottomRightImage = (CCSprite)((CCMenuItem)this.getChild(TRUI_MENU_TAG).getChild(TRUI_CONTROL_PANEL_MAIN_MENU)).getChild(TR_BOTTOM_ARROW_INDICATOR_IMAGE_TAG);
		bottomRightImage.setTexture(CCTextureCache.sharedTextureCache().addImage("arrowup.png"));

		CCMenuItemToggle toggleItem = (CCMenuItemToggle)this.getChild(TRUI_MENU_TAG).getChild(TRUI_CONTROL_PANEL_MAIN_MENU);
		// Index 0 makes the next tap switch to index 1, so bottomMenu slides the tools in again.
		toggleItem.setSelectedIndex(0);
		if (!TRUserLayer.sharedUserLayer().isTutorialRunning())
		{
			// Outside the tutorial, tools and the toggle stay disabled until slideCallBack runs at
			// the end of the slide.
			setEnableRightBottomMenu(false);
			if(toggleItem != null)
				toggleItem.setIsEnabled(false);
		}
		
		// Back to the parked y of -150 over 0.6 s with back-in easing.
		CGPoint newPostion = CGPoint.make(bottomMenu1.getPosition().x, -150);
		CCAction slideOutAction = CCMoveTo.action(0.6f, newPostion);
		CCAction slideOutAction1 = CCEaseBackIn.action_2((CCIntervalAction) slideOutAction);
		CCSequence sq = CCSequence.actions((CCFiniteTimeAction) slideOutAction1,CCCallFunc.action(this, "slideCallBack"));
		
		bottomMenu1.runAction(sq);
	}
	
	public void slideInMenu()
	{
		CCMenuItem arrowBtn = (CCMenuItem)this.getChild(TRUI_MENU_TAG).getChild(TRUI_CONTROL_PANEL_MAIN_MENU);
		CCSprite bottomRightImage = (CCSprite)arrowBtn.getChild(TR_BOTTOM_ARROW_INDICATOR_IMAGE_TAG);
		// The arrow points down while the tool stack is raised.
		bottomRightImage.setTexture(CCTextureCache.sharedTextureCache().addImage("arrowdown.png"));
		
		if (!TRUserLayer.sharedUserLayer().isTutorialRunning())
		{
			setEnableRightBottomMenu(false);
			CCMenuItemToggle toggleItem = (CCMenuItemToggle)this.getChild(TRUI_MENU_TAG).getChild(TRUI_CONTROL_PANEL_MAIN_MENU);
			if(toggleItem != null)
				toggleItem.setIsEnabled(false);
		}
		
		int newPositionY ;
			// Lift above the toggle scales with the bottom margin. Margin 25.44 (height 480) gives
			// 25.44 × 4.8 = 122. Margin 16.96 (height 320) gives 67. A margin of exactly 20 falls
			// to the last case: 76.
			if(bottomScreenMrgin < 20)
				newPositionY = (int) (bottomScreenMrgin *4f);
			else if (bottomScreenMrgin > 20 && bottomScreenMrgin < 29)
				newPositionY = (int) (bottomScreenMrgin *4.8);
			else
				newPositionY = (int) (bottomScreenMrgin *3.8);
		
		// Target y is the toggle's y plus its unscaled height plus that lift; x stays the same.
		CGPoint newPostion = CGPoint.make(bottomMenu1.getPosition().x, arrowBtn.getPosition().y + arrowBtn.getContentSize().height + newPositionY);
		CCAction slideInAction = CCMoveTo.action(0.6f, newPostion);
		CCAction slideInAction1 = CCEaseBackOut.action_2((CCIntervalAction) slideInAction);
		CCSequence sq = CCSequence.actions((CCFiniteTimeAction) slideInAction1,CCCallFunc.action(this, "slideCallBack"));
		
		bottomMenu1.runAction(sq);
	}
	
	public void multiTool(Object sender)
	{
		if(!isClosingTopPanel_)
		{
			// Closes the storage popup before switching back to the multi tool.
			TRStoragePopup.getInstance().close();
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
			slideOutMenu();
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
			
			// Tutorial step 7 ends here: the right arrow is removed and the tutorial moves on to
			// step 8.
			if(TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 7)
			{
				TRUserLayer.sharedUserLayer().getTutorialWindow().removeArrowRightFromGameLayer();
				TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(8);
			}
		}
		
	}
	
	public void storeMenu(Object sender)
	{
		if((!GameState.sharedState().getCurrentUser().getIsOfflineMode()) && (!TRUserLayer.sharedUserLayer().isMenuShowing))
			showMainMenuWindow();
	}
	
	public void sell(Object sender)
	{
		if(!isClosingTopPanel_)
		{
			// Only sell sets this guard, which blocks every tool handler until slideCallBack
			// clears it.
			isClosingTopPanel_ = true;
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconSell.png");
			slideOutMenu();
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_SELL_TOOL);
		}
	}
	
	public void move(Object sender)
	{
		if(!isClosingTopPanel_)
		{
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMove.png");
			slideOutMenu();
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MOVE_TOOL);
		}
	}
	
	public void plow(Object sender)
	{
		if(!isClosingTopPanel_)
		{
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconPlow.png");
			slideOutMenu();
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_PLOW_TOOL);
			
			// Choosing plow at tutorial step 2 moves the tutorial on to step 3.
			if(TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 2)
			{
				TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(3);
			}
		}
	}

	public void bottomMenu(Object sender)
	{
			// The toggle has already changed state when this runs, so a non-zero index means the
			// tools should rise.
			if(((CCMenuItemToggle)sender).selectedIndex() != 0)
			{
				slideInMenu();
				
				// The first tutorial step replaces its text with the plow hint and moves on to
				// step 2.
				if(!GameState.sharedState().isTutorialDone && GameState.sharedState().currentTutorialNum == 1)
				{
					TRUserLayer.sharedUserLayer().getTutorialWindow().setTutorialString("Welcome!\n\n Tap on the bottom right menu to   \n     select plow tool.    ");
					TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(2);
				}
			}
			else
			{
				slideOutMenu();			}					
	}
	
	public void enableQuestMenuButton(boolean enable)
	{
		CCMenu questMenu = (CCMenu)this.getChild(TRUI_QUEST_MENU_TAG);
		
		if(questMenu != null)
		{
			CCMenuItem questMenuItem = (CCMenuItem)questMenu.getChild(TRUI_QUEST_MENU_ITEM_TAG);
			
			// Expects the quest item whenever its menu exists; the fade uses the same 120 / 255
			// values as setButton.
			questMenuItem.setIsEnabled(enable);
			
			if(!enable)
				((CCMenuItemImage)questMenuItem).setOpacity(120);
			else
				((CCMenuItemImage)questMenuItem).setOpacity(255);
		}
	}

	// Arrow animation for the OK button of the quest tip popup
	public void startQuestTipArrowAnimation(RelativeLayout v)
	{
		RelativeLayout arrowLayout = (RelativeLayout) v;

		// Moves the arrow from 15 pixels left back to its place every 900 ms, repeating without
		// end.
		questToolTipArrowAnimation = new TranslateAnimation(-15, 0, 0, 0);

		questToolTipArrowAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		questToolTipArrowAnimation.setDuration(900);
		questToolTipArrowAnimation.setRepeatCount(Animation.INFINITE);

		arrowLayout.startAnimation(questToolTipArrowAnimation);
	}
	
	public void finishQuestTipArrowAnimation()
	{
		// Only drops the reference, and only once the animation has started.
		if(questToolTipArrowAnimation != null && questToolTipArrowAnimation.hasStarted())
		{
			questToolTipArrowAnimation = null;
		}
	}
	
	public void enableControlsAfterAnimation(Object Sender)
	{
		// The flag is cleared before setEnableControlPanel runs, so that call enables the in/out
		// toggle too.
		isAnimationRunning = false;
		TRUserLayer.sharedUserLayer().getControlPanel().setEnableControlPanel(true);
	}
}
