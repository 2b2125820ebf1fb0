/*
 * Manages the ranch map as a cocos2d colour layer that keeps a 120 by 120 grid of TRUIObject
 * references, where every cell of an object's footprint points to that object. It turns touches
 * into panning, pinch zooming, dragging of a selected object and taps that apply the current tool.
 * A single shared instance comes from sharedUserLayer() and is released by destroy();
 * initializeGridObjects needs the layer to have a parent already, and it fills the grid from the
 * current user's Ranch. The tenth visit() runs one-time setup: it adds the control panel, decides
 * on the tutorial, posts popups and schedules the periodic crop, tree, greenhouse and animal
 * refreshes. setCurrentTool clears the old tool's drag and selection state before setting up the
 * new one, and didSelectObjectAt plus applyTRTool then queue work on the TRTaskQueue child, while
 * dialogs are posted to the Android main looper through Handler.
 */
package com.lordato.tapranch.UI;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.gameloader.connectmodel.PromotionModel;
import com.seltalix.gapi.modules.gameloader.connectmodel.UserMessageModel;
import com.seltalix.gapi.modules.sound.SoundHandler;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.lordato.tapranch.NeighborActivity;
import com.lordato.tapranch.R;
import com.lordato.tapranch.RanchActivity;
import com.lordato.tapranch.UI.Animations.TRAnimatableSprite;
import com.lordato.tapranch.UI.Animations.TRAnimations;
import com.lordato.tapranch.UI.BarnUI.TRBarnPopUp;
import com.lordato.tapranch.UI.PanelUI.TRControlPanel;
import com.lordato.tapranch.UI.PanelUI.TRHelperSummaryPopup;
import com.lordato.tapranch.UI.PanelUI.TRMenuPopup;
import com.lordato.tapranch.UI.PanelUI.TRPrestitialPopUp;
import com.lordato.tapranch.UI.PanelUI.TRTopControlPanel;
import com.lordato.tapranch.UI.alertmessage.PopupDialog;
import com.lordato.tapranch.UI.uiobjects.SkeletonUIObj.TRSkeletonMgr;
import com.lordato.tapranch.UI.uiobjects.TRBackgroundAutomation;
import com.lordato.tapranch.UI.uiobjects.TRBeeHive;
import com.lordato.tapranch.UI.uiobjects.TRFertilizer;
import com.lordato.tapranch.UI.uiobjects.TRGreenHouse;
import com.lordato.tapranch.UI.uiobjects.TRUIObject;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.model.QuestManager;
import com.lordato.tapranch.backend.model.User;
import com.lordato.tapranch.backend.model.barn.BarnCollectedItem;
import com.lordato.tapranch.backend.model.ranch.Ranch;
import com.lordato.tapranch.backend.model.ranch.RanchBuilder;
import com.lordato.tapranch.backend.model.ranch.RanchBuilding;
import com.lordato.tapranch.backend.model.ranch.RanchCrop;
import com.lordato.tapranch.backend.model.ranch.RanchDecoration;
import com.lordato.tapranch.backend.model.ranch.RanchFertilizer;
import com.lordato.tapranch.backend.model.ranch.RanchGreenhouse;
import com.lordato.tapranch.backend.model.ranch.RanchObject;
import com.lordato.tapranch.backend.model.ranch.RanchQuestOperation;
import com.lordato.tapranch.backend.model.ranch.RanchTree;
import com.lordato.tapranch.backend.model.store.StoreCrop;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.backend.model.store.StoreSpinnerCategory;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItemCategory;
import com.lordato.tapranch.backend.sharedpreferences.SharedPreferenceManager;
import com.lordato.tapranch.global.KNeighborType;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Message;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.global.TRAnimationKey;
import com.lordato.tapranch.global.TRPoint;
import com.lordato.tapranch.global.TRQuestOperationType;
import com.lordato.tapranch.global.TRSize;
import com.lordato.tapranch.global.TRToolType;
import com.lordato.tapranch.global.trRanchLandType;
import com.lordato.tapranch.util.DailySpinUtil;
import com.lordato.tapranch.util.TRTaskQueue;
import com.lordato.tapranch.util.Util;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFeaturedApp;
import com.tapjoy.TapjoyFeaturedAppNotifier;
import com.tapjoy.TapjoyFeaturedAppObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.particlesystem.CCParticleRain;
import org.cocos2d.particlesystem.CCParticleSnow;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

/**
 * Extends CCColorLayer so the solid land colour fills the area behind the grass patch sprites;
 * setRanchLand switches that colour together with the patch texture when the land type changes.
 */
public class TRUserLayer extends CCColorLayer {
    // constants

    public static final int TR_CLOUDS_TAG = 223;

    /**
     * Tag of the TRControlPanel that visit() adds to the parent node; getControlPanel looks the
     * panel up on parent_ by this tag and returns null until it exists.
     */
    public static final int TRUI_CONTROL_PANEL_TAG = 101;
    /**
     * Tag of the top panel, which getTopControlPanel looks up as a child of the control panel
     * rather than of the parent node.
     */
    public static final int TRUI_TOP_CONTROL_PANEL_TAG = 102;
    public static final int TRUI_STORE_PANEL_TAG = 500;
    public static final int TRUI_CONTROL_PANEL_MAIN_MENU_PANEL = 111;
    public static final int TRUI_CURRET_ACTION_DESCRIPTION_TAG = 112;
    public static final int TRUI_BOTTOM_STATUS_BAR_TAG = 113;
    public static final int TR_FOG_TREE_TAG = 114;
    public static final int TR_NEW_FRIEND_TAG = 95716;
    /**
     * Z order given to the skeleton and turkey managers. It sits below the 25000 used for objects
     * being placed or dragged and the 25002 used for rain and snow particles.
     */
    public static final int TRUI_SKELETON_zINDEX = 24000;

    /**
     * Tags for the farm fence nodes; this class declares them but reads neither one.
     */
    public static final int TR_FARM_LIFE_FENCE_TOP_TAG = 141;
    public static final int TR_FARM_LIFE_FENCE_BOTTOM_TAG = 151;

    /**
     * Tag on the rain particle system, so stopRainAnimation can find that node again with getChild
     * and remove it.
     */
    public static final int TR_RAIN_TAG = 120;
    /**
     * Tag that isSnowFalling and getSnowParticles look up, so at most one snow particle system
     * gets added to the layer.
     */
    public static final int TR_SNOW_FALLING_TAG = 789292;
    /**
     * expandRanch looks up the flower and heart particle systems by these tags and moves their
     * emitters when the layer is resized.
     */
    public static final int TR_FLOWERS_FALLING_TAG = 789392;
    public static final int TR_HEARTS_FALLING_TAG = 789293;

    public static final String TR_SELL_CONFIRMATION_TEXT = "Are you sure to sell %@?";
    public static final String TR_CANNOT_SELL_MSG = "You cannot sell this decoration!";
    public static final String TR_SELL_CONFIRMATION_TEXT_FOR_PRICE =
            "Are you sure to sell %@ for %d coins?";

    public static final int TR_SNOMW_FALLING_DELAY = 15;
    public static final int TR_SNOW_FALLING_DURATION = 5;

    /**
     * Used in seconds both as the rain particles' lifetime and as the delay before
     * stopRainAnimation is scheduled once the rain fertilizer has been applied.
     */
    public static final int TR_RAIN_DURATION = 5;

    /**
     * Land colours in RGBA; setRanchLand copies the RGB part into the layer colour, green for
     * normal land and light grey for snow.
     */
    public static final ccColor4B TR_LAND_COLOR_GREEN = new ccColor4B(50, 150, 50, 255);
    public static final ccColor4B TR_LAND_COLOR_SNOW = new ccColor4B(210, 210, 210, 255);

    // intervals of updation functions
    public static final float TR_UI_ANIMAL_UPDATE_TIME = 0.6f;
    public static final int TR_UI_TREES_UPDATE_TIME = 21;
    public static final int TR_UI_CROPS_UPDATE_TIME = 14;
    public static final int TR_UI_GREENHOUSE_UPDATE_TIME = 14;
    public static final int TR_UI_GIFTS_UPDATE_TIME = 60;

    public static final int TR_PUBLISH_LEVELUP_ALERT_TAG = 3554;

    /**
     * Shared across instances. It holds the index in the combined animal and maker list where
     * performAutomaion last returned false, so the next automation pass resumes from there and
     * does not start again from the first object.
     */
    private static int startIndex = 0;
    /**
     * Lazily created singleton instance; destroy() sets it back to null so the next
     * sharedUserLayer call builds a fresh layer.
     */
    private static TRUserLayer sharedUserLayer = null;
    /**
     * The field itself is never assigned a dialog here, because askUserForSelling uses a local
     * variable of the same name; onDismiss only resets it to null.
     */
    TRDialogManager showSell = null;
    /**
     * Counter that gates capturing the object to sell. It starts at 1, askUserForSelling
     * increments it, and only when it reaches exactly 2 is objTemp taken from selectedObj;
     * onDismiss puts it back to 1. Repeated sell taps while a dialog is pending therefore keep the
     * first object.
     */
    private int flagSellMaker = 1;
    /**
     * Object captured for the pending sell confirmation; the notification's onOk queues the sell
     * task for this object and not for whatever is selected at that moment.
     */
    TRUIObject objTemp = null;
    /**
     * Display name of objTemp taken when it is captured, used in the sell confirmation message.
     */
    String msgSell = null;
    /**
     * Countdown of animal update ticks to skip. While it is positive and it is not raining,
     * updateTRUIAnimals only decrements it; the automation pass sets it to 0 or 6, or raises it by
     * one.
     */
    int automationIntervalCount;
    /**
     * Set while loading when any object of the user's own online ranch overlaps another;
     * loadRanchObjectsFromRanch then resets it and throws.
     */
    private boolean overLappedObjExist = false;
    /**
     * Newline-separated names of the overlapping objects, headed by a title line; it is rebuilt on
     * every load and getOverLappedObjNames reads it.
     */
    private StringBuilder overLappedObjNames;
    /**
     * Dialog shown by showUserMessage; its dismiss listener destroys it and sets it back to null.
     */
    private PopupDialog userMessageDialog = null;

    SoundHandler bgSound = null;
    /**
     * Created once by skeletonMgrWithName and then reused; the skeleton manager serves "Skeleton
     * Maker" and the turkey manager serves every other name.
     */
    TRSkeletonMgr skeletonMgr_ = null;
    TRSkeletonMgr turkeyMgr_ = null;
    /**
     * Featured app object last delivered to the notifier set up in getTapJoyFeaturedObject; a
     * failure response sets it back to null.
     */
    public TapjoyFeaturedAppObject tapjoyObject;

    /**
     * Helper summary data filled in from outside; showHelperSummaryPopup shows it once and then
     * clears all three fields.
     */
    public ArrayList<BarnCollectedItem> helperSummaryObjects;
    public String helperSummaryMsg;
    public ArrayList<Integer> helperSummaryCounts;
    /**
     * Sprite sheet of grass patches. setRanchLand removes the old one and builds a new one, and
     * expandRanch removes it before calling setRanchLand.
     */
    CCSpriteSheet backGroundGrassSpriteSheet;
    /**
     * Built in landscape order: width holds the display height and height holds the display width.
     * That is why the pan clamp compares x positions with screenSize.height and y positions with
     * screenSize.width.
     */
    CGSize screenSize;
    /**
     * Tutorial overlay added to the parent on the tenth visit when the tutorial should run.
     */
    private TRTutorial tutorialWindow = null;

    // Hacks for pinching
    CGPoint initialTouchPoint;
    /**
     * Layer position when a single-finger touch began; a pan adds the finger's travel to this
     * position.
     */
    CGPoint initialTouchPosition;
    // pinch
    float touchesDistance;
    /**
     * Midpoint between the two fingers in the layer's node space, stored on c2 so its screen
     * position can be measured again after scaling.
     */
    CGPoint centerPoint;
    /**
     * Hidden marker in the parent's space that holds the pinch centre's screen position at the
     * start of the pinch; c2 is its counterpart inside the layer, and the layer is shifted after
     * each scale step until c2 lands back on c1.
     */
    CCColorLayer c1;
    CCColorLayer c2;
    /**
     * Ranch size in cells, from the user's grid size; expandRanch replaces it. Every bounds check
     * for dragging and selection uses it rather than the 120-cell array size.
     */
    public TRSize gridSize;
    trRanchLandType currentLandType;
    /** user will be used throughout the class for checking in any function */
    User ranchUser = GameState.sharedState().getCurrentUser();
    /** various flags */
    boolean isClouds;
    /**
     * Set by askUserForSelling and cleared in the sell notification's onOk.
     */
    boolean isSelling;

    /**
     * Stays false unless a move goes more than 40 points from the initial touch; ccTouchesEnded
     * treats a touch as a tap only while it is false.
     */
    boolean touchMoved;
    /**
     * Cleared while the rain fertilizer is applied on a background thread, so the periodic crop,
     * tree and greenhouse refreshes skip their work until the task finishes.
     */
    boolean updateTRUIEnable = true;
    /**
     * True while the current tool places or moves an object, such as plow, move, create or
     * move-to-ranch; touches then drag selectedForDraging instead of selecting objects.
     */
    boolean objDragingMode;
    /**
     * True for tools that act on a tapped object, such as sell, seed and fertilizer;
     * didSelectObjectAt then stores the tapped object in selectedObj without asking it first.
     */
    boolean objSelectingMode;
    /** pause the period of calling animal make production */
    public int pauseAutomation = 0;
    /**
     * Whether tall trees, buildings, animals and some makers are drawn fully opaque;
     * setVisibilityOfTreesAndBuildings records the last choice here.
     */
    public boolean isEye = true;
    // screen related
    TRPoint touchPosition;
    /**
     * Last touch-end position in GL coordinates, copied into this object in place rather than
     * replaced.
     */
    private CGPoint currentTouch = new CGPoint();
    boolean isRestoreDialogue = false;
    public boolean isHelperSummary;

    /**
     * When false, every touch handler except cancel returns false at once; setEnableUserLayer and
     * setEnableUserControls switch it.
     */
    public boolean controlEnabled = true;
    public boolean canWater = true;
    /**
     * Set when a menu or store popup is posted. While it is set, a touch does not resume a paused
     * director, and showMainMenuWindow and the empty-plot store opener do nothing.
     */
    public boolean isMenuShowing = false;

    // currently selected store item
    public int currenSelectedUIObjStoreId;
    /**
     * Store id and object type of the item chosen in the store; TR_CREATE_ANIMAL_MAKER_TOOL builds
     * its preview object from them, and leaving that tool resets them to 0 and kRanchObjectNone.
     */
    public KRanchObjectType currenSelectedUIObjType;

    // used for checking overlapping when moving ,building anything.
    public TRUIObject overlapedUIObj = null;
    /**
     * Object that follows the finger in drag mode. It is either a new preview (plot, store item or
     * inventory object) or an existing object taken out of the grid by didSelectObjectAt, and it
     * is drawn at z 25000 until placed.
     */
    TRUIObject selectedForDraging = null;
    /**
     * Object chosen by the last tap in selection mode; the multi tool clears it after every tap.
     */
    TRUIObject selectedObj = null;
    /**
     * Fertilizer object whose tool is active; applyTRTool applies it to the tapped object, and
     * setCurrentTool deselects it when the tool is left.
     */
    TRUIObject currentFertilizer = null;

    /**
     * Latched to true once a drag gesture starts on the selected object, so the rest of the
     * gesture moves the object instead of panning; touch end and cancel clear it.
     */
    boolean isTouchOnSelected = false;
    /**
     * Set while an object is being dragged so a second finger cannot start a pinch in the middle
     * of the drag.
     */
    boolean disablePinching = false;
    /**
     * Grid cell under the finger during a single-finger move; it starts at the middle of the
     * ranch.
     */
    CGPoint currentGridPointForDraging = CGPoint.ccp(ranchUser.getGridSize() / 2, ranchUser
            .getGridSize() / 2);
    /**
     * Origin cell of the object picked up by the move tool, used to put it back if the tool
     * changes. Plow and directional decoration placement also use it to work out the step to the
     * next preview.
     */
    TRPoint previousPositionOfSelected = TRPoint.make(0, 0);
    // currently use tool-type, initial tool
    TRToolType currentTool;
    // task queue
    public TRTaskQueue workQueue;
    /**
     * Prevents a second sell dialog from opening; askUserForSelling sets it and each of the
     * notification's three callbacks clears it.
     */
    private boolean isSellingPopupShowing = false;
    /**
     * Guards against starting the looped rain sound twice; stopRainSound clears it.
     */
    private boolean isRainSoundPlaying = false;
    /**
     * True from showRainForInterval until stopRainAnimation. While it is true, updateTRUIAnimals
     * runs on every tick even if updates are disabled.
     */
    private boolean isRaining = false;
    /** grid related */
    // uiobjects array
    TRUIObject[][] gridObjects;

    /**
     * Counts visit() calls up to 10; the one-time setup runs on the tenth call and the counter
     * then stays at 10.
     */
    char visited;
    public boolean isHidden_ = false;
    /**
     * Inventory object to place with TR_MOVE_TO_RANCH_TOOL; setCurrentTool creates the dragged
     * preview from it and clears it when that tool is left.
     */
    public RanchObject selectedForDragingRanchObject_ = null;

    /**
     * Maps store visible ids, as strings, to ranch object types; showUserMessage uses it to decide
     * which store page or popup a message opens.
     */
    public HashMap<String, KRanchObjectType> storeVisibileIdWthKRanchObjectTypes = null;

    /** Notification Listener */

    TRDialogNotificationListener notification = new TRDialogNotificationListener() {

        // Confirms the sale. The sell task is queued only while selectedObj is still set, and it
        // targets objTemp, the object captured when the dialog opened. It is then marked sold so
        // the sell tool ignores further taps on it while the task runs.
        @Override
        public void onOk() {

            isSelling = false;
            if (selectedObj != null) {
                if (objTemp != null) {
                    addTaskInQueueForObject(objTemp, objTemp.getGridPosition(),
                            TRToolType.TR_SELL_TOOL);
                    selectedObj = objTemp;
                    selectedObj.setSold(true);
                }
            }
            isSellingPopupShowing = false;
        }

        // Dismissing the dialog resets the capture counter and drops objTemp, so the next sell tap
        // captures the object selected at that time.
        @Override
        public void onDismiss() {
            isSellingPopupShowing = false;
            flagSellMaker = 1;
            showSell = null;
            objTemp = null;
        }

        @Override
        public void onCancel() {
            isSellingPopupShowing = false;
        }

        // Refreshes the top panel figures and the control panel's automation bar.
        private void setPanel() {
            updateTopPanel();
            getControlPanel().updateAutomationBar();
        }

        // Refreshes the panels, turns the user controls back on and clears the selling flag.
        private void setEnableUserControl() {
            setPanel();
            setEnableUserControls(true);
            isSelling = false;

        }
    };

    /**
     * Private so the layer is only built through sharedUserLayer(). The 600 by 600 size passed to
     * the superclass is replaced straight away by the size derived from the grid.
     */
    private TRUserLayer(ccColor4B color) {
        super(color, 600.f, 600.f);

        // A super user arriving through the super-user path sees this ranch as their own, because
        // neighbour mode is switched off and the one-shot activity flag is consumed.
        if (ranchUser.getIsSuperUser() && RanchActivity.isGettingBySuper) {
            ranchUser.setIsNeighbor(false);
            RanchActivity.isGettingBySuper = false;
        }
        // init all flags here
        currenSelectedUIObjStoreId = 0;
        currenSelectedUIObjType = KRanchObjectType.kRanchObjectNone;

        this.setIsTouchEnabled(true);
        currentTool = TRToolType.TR_MULTI_TOOL;// initial tool
        workQueue = new TRTaskQueue();// initializing
        // The task queue is a child of the layer so it is scheduled and drawn with it; destroy()
        // also calls its destroy method.
        this.addChild(workQueue, 150);
        /** initializing Grid Related objects */

        // grid variables
        gridSize = TRSize.tr_trs(ranchUser.getGridSize(), ranchUser.getGridSize());

        // fixed-size grid of TRUIObjects
        gridObjects = new TRUIObject[120][120];

        // resizing the current map on the basis of grid size, plus a 400 margin on each side.
        this.changeWidth(gridSize.width * 15.375f * 2.0f + 800.0f);
        // Each grid cell adds 15.375 × 2 points of width and 7.875 × 2 points of height, plus 800
        // points of margin. For a 16-cell grid: width 16 × 30.75 + 800 = 1292, height 16 × 15.75 +
        // 800 = 1052.
        this.changeHeight(gridSize.height * 7.875f * 2.0f + 800.0f);

        // The display comes from the director's activity, so the constructor must run after the
        // director has an activity.
        Display display = CCDirector.sharedDirector()
                .getActivity()
                .getWindowManager()
                .getDefaultDisplay();
        // landscape: width holds the display height, height holds the display width
        screenSize = CGSize.make(display.getHeight(), display.getWidth());

        // Centres the layer on screen. With a 800 × 480 landscape display and the 1292 × 1052
        // layer above, the position is ((800 − 1292) / 2, (480 − 1052) / 2) = (−246, −286); the
        // overridden setPosition also moves the task progress bar.
        this.setPosition(CGPoint.make((screenSize.height - this.getWidth()) / 2.0f,
                (screenSize.width - this.getHeight()) / 2.0f));

        // Offset in cells from a dragged object's origin to the cell the finger grabbed;
        // isPointInsideSelectedObject and didSelectObjectAt set it.
        touchPosition = new TRPoint();

        // initialising the visual appearance of userlayer.
        loadViewOfUserLayer();

        // Reset so the tenth-visit setup runs for this layer.
        visited = 0;
        isHidden_ = false;

        selectedForDragingRanchObject_ = null;

        // The field initializer leaves the map null, so it is always built here.
        if (storeVisibileIdWthKRanchObjectTypes == null) {
            init_storeVisibileIdsKRanchObjectTypes();
        }

    }

    /**
     * Must be called after the layer has been added to a parent, because the c1 marker goes onto
     * parent_ while c2 goes onto the layer itself; both markers stay invisible and only serve
     * pinch maths.
     */
    public void initializeGridObjects() {
        c1 = CCColorLayer.node(ccColor4B.ccc4(255, 0, 0, 255), 7.0f, 7.0f);
        c2 = CCColorLayer.node(ccColor4B.ccc4(0, 255, 0, 255), 14.0f, 14.0f);
        c1.setVisible(false);
        c2.setVisible(false);
        parent_.addChild(c1);
        this.addChild(c2, 500);

        // Scales up a layer shorter than the screen so it fills the screen height. With
        // screenSize.width 480 and a 1052-point layer nothing changes; a 400-point layer would get
        // scale 1.2.
        float minScale = screenSize.width / this.getHeight();
        if (this.getHeight() < screenSize.width)
            this.setScale(minScale);

        // Always starts on green land before the ranch objects are loaded into the grid.
        setRanchLand(trRanchLandType.trRanchLandGreen);
        loadRanchObjectsFromRanch();

        if (!ranchUser.getIsNeighbor()) {

        }

    }

    // singlton
    public static synchronized TRUserLayer sharedUserLayer() {
        // Created lazily with green land colour; the method is synchronized, so concurrent first
        // callers share one instance.
        if (sharedUserLayer == null) {
            sharedUserLayer = new TRUserLayer(TR_LAND_COLOR_GREEN);
        }
        return sharedUserLayer;

    }

    // releases the shared layer, its grid and its task queue
    public static void destroy() {
        // Drops the grid and stops the task queue before releasing the instance, so a later
        // sharedUserLayer call builds a new layer with an empty grid.
        if (sharedUserLayer != null) {
            sharedUserLayer.gridObjects = null;
        }
        if (sharedUserLayer != null) {
            if (sharedUserLayer.workQueue != null) {
                sharedUserLayer.workQueue.destroy();
            }
        }
        sharedUserLayer = null;
    }

    /**
     * Rebuilds the background. Any earlier patch sheet is removed first, otherwise the old patches
     * would stay under the new ones.
     */
    public void setRanchLand(trRanchLandType land) {
        if (backGroundGrassSpriteSheet != null) {
            this.removeChild(backGroundGrassSpriteSheet, true);
        }

        // Patch texture and land colour: green by default, the W texture with light grey for snow.
        String patchFile = "grasspatch_4x4.png";
        ccColor4B color = TR_LAND_COLOR_GREEN;
        currentLandType = land;
        if (land == trRanchLandType.trRanchLandSnow) {
            patchFile = "grasspatchW_4x4.png";
            color = TR_LAND_COLOR_SNOW;
        }
        // The sheet's capacity is width × height, although only one sprite per 4 by 4 block is
        // added below.
        backGroundGrassSpriteSheet = CCSpriteSheet.spriteSheet(patchFile, gridSize.width
                * gridSize.height);

        this.addChild(backGroundGrassSpriteSheet);
        // The layer colour shows through the gaps and, on green land, through the partly
        // transparent patches.
        this.setColor(ccColor3B.ccc3(color.r, color.g, color.b));
        // This sprite is never added to the layer; it is only used to load the texture that each
        // patch sprite shares.
        CCSprite sp = CCSprite.sprite(patchFile);

        // one patch sprite per 4x4 block of the grid
        for (int j = 0; j < gridSize.height; j += 4) {
            for (int i = 0; i < gridSize.width; i += 4) {
                CCSprite sp1 = CCSprite.sprite(sp.getTexture());
                // Non-snow patches use opacity 130 of 255, so the green layer colour blends
                // through them; snow patches stay opaque.
                if (land != trRanchLandType.trRanchLandSnow)
                    sp1.setOpacity(130);
                // Anchored at the bottom centre, so each patch hangs from the layer point of its
                // grid cell.
                sp1.setAnchorPoint(CGPoint.make(0.5f, 0.0f));
                sp1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(i, j)));
                backGroundGrassSpriteSheet.addChild(sp1);

            }
        }

        if (land == trRanchLandType.trRanchLandSnow) {

        }
    }

    public trRanchLandType getCuurenrRanchLand() {
        return currentLandType;
    }

    /**
     * True only when the last setRanchLand call chose snow.
     */
    public boolean isSnowLandOnRanch() {
        if (currentLandType == trRanchLandType.trRanchLandSnow) {
            return true;
        }
        return false;
    }

    /** initialising the visual appearance of userlayer. */

    public void loadViewOfUserLayer() {
        if (!ranchUser.getIsNeighbor()) {

        } else {

        }
    }

    /** loading the user ranch when the user has been selected. */

    public void loadRanchObjectsFromRanch() {

        // Visiting someone else's ranch counts toward a quest: friend and Facebook visits count as
        // friend visits, random and bookmarked ones as neighbour visits.
        if (GameState.sharedState().getCurrentUser().getIsNeighbor()) {

            KNeighborType nbrtype = Util.getNeighborType();
            if (nbrtype == KNeighborType.kNeighborTypeFriend
                    || nbrtype == KNeighborType.kNeighborTypeRandom
                    || nbrtype == KNeighborType.kNeighborTypeBookMark
                    || nbrtype == KNeighborType.kNeighborTypeFacebook) {
                TRQuestOperationType operationType = TRQuestOperationType.TR_QUEST_VISIT_NEIGHBOR_OPERATION;
                if (nbrtype == KNeighborType.kNeighborTypeFriend
                        || nbrtype == KNeighborType.kNeighborTypeFacebook) {
                    operationType = TRQuestOperationType.TR_QUEST_VISIT_FRIEND_OPERATION;
                }

                nbrtype = KNeighborType.kNeighborTypeFacebook;

                // Cache key is the operation type followed by ",0". When the cache has no such
                // operation the visit is not counted.
                String key = operationType + "," + "0";

                RanchQuestOperation operation = (RanchQuestOperation) QuestManager.getQuestManager()
                        .getQuestsOperationCache().get(key);
                if (operation != null) {
                    operation.addAmount(1);
                }

            }
        }

        // Starts a fresh list of overlap names with its header line, so names from an earlier load
        // are not reported again.
        if (overLappedObjNames != null)
            overLappedObjNames = null;

        overLappedObjNames = new StringBuilder("Overlapped Objects :" + "\n");

        // One map per object category, keyed by integer id. Each category goes through the same
        // place-or-record pass below, in a fixed order: crops, trees, fertilizers, animals,
        // makers, decorations, buildings.
        Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();

        HashMap<Integer, RanchCrop> crops = ranch.getRanchCrops();
        HashMap<Integer, RanchTree> trees = ranch.getRanchTrees();
        HashMap<Integer, RanchFertilizer> fertilizers = ranch.getRanchFertilizers();
        HashMap<Integer, RanchBuilder> animals = ranch.getRanchAnimals();
        HashMap<Integer, RanchBuilder> makers = ranch.getRanchMakers();
        HashMap<Integer, RanchDecoration> decorations = ranch.getRanchDecorations();
        HashMap<Integer, RanchBuilding> buildings = ranch.getRanchBuildings();

        // Ids of objects that could not be placed. They are removed from the model map only after
        // its key set has been walked, because removing entries during the loop would break the
        // key-set iteration.
        ArrayList<Integer> overlapedObjects = new ArrayList<Integer>();
        // Groups overlapping objects by "storeId,typeValue", so all copies of the same store item
        // sit in one list.
        HashMap<String, Object> overlapedObjectsDictionary = new HashMap<String, Object>();

        // TRUIObject factory to convert the r objects to trui
        // object to be able to add to the ui
        if (crops != null) {
            for (Object key : crops.keySet()) {
                // POGO object (RanchCrop) for which the UIObject is to be created
                RanchCrop r = crops.get(key);

                // The first object that claims a cell wins; which one that is depends on HashMap
                // iteration order. A crop whose footprint touches a cell already taken is recorded
                // and skipped without creating a UI object.
                if (!canSetObjectAt(r.getPosition(), r.getSize())) {
                    overlapedObjects.add(r.getObjectId());

                    ArrayList<Object> arr = (ArrayList<Object>) overlapedObjectsDictionary.get(String
                            .format("%d,%d", r.getStoreId(), r.getType().value()));
                    if (arr != null) {
                        arr.add(r);
                    } else {
                        arr = new ArrayList<Object>();
                        arr.add(r);
                        overlapedObjectsDictionary.put(
                                String.format("%d,%d", r.getStoreId(), r.getType().value()), arr);
                    }

                    continue;
                }

                // const POGOs object into TRUI object for which
                // this crop is planted
                TRUIObject t = TRObjectFactory.createTRUIObjectWithRanchObject(r);
                // setObjectAt writes this object into every cell of its footprint; only then does
                // the object become a child of the layer, with addChild picking its z order from
                // the grid position.
                if (this.setObjectAt(t.getGridPosition(), t)) {
                    this.addChild(t);
                }
            }

            // Overlap names are collected only for the user's own online ranch; visits and offline
            // mode drop overlapping objects without reporting them.
            if (!ranchUser.getIsNeighbor() && !ranchUser.getIsOfflineMode()) {
                for (Object key : overlapedObjectsDictionary.keySet()) {
                    ArrayList<Object> arr = (ArrayList<Object>) overlapedObjectsDictionary
                            .get((String) key);
                    RanchObject ranchObj = (RanchObject) arr.get(0);

                    String nameOfObject = ranchObj.getName();

                    for (int i = 0; i < arr.size(); i++) {
                        ranchObj = (RanchObject) arr.get(i);

                        if (ranchObj != null) {
                            overLappedObjExist = true;
                            // Every overlapping object adds its own line, so three overlapping
                            // copies of one item add three lines.
                            overLappedObjNames.append(ranchObj.getName());
                            overLappedObjNames.append("\n");
                        }

                    }

                }
            }

            // The skipped objects are removed from the model so later updates and saves never see
            // them.
            for (int i = 0, j = overlapedObjects.size(); i < j; i++) {
                crops.remove(overlapedObjects.get(i));
            }
            // Both collections are reused by the next category, so they are emptied here.
            overlapedObjects.clear();
            overlapedObjectsDictionary.clear();
        }
        if (trees != null) {
            for (Object key : trees.keySet()) {
                // POGO object for which the UIObject is to be created
                RanchTree r = (RanchTree) trees.get(key);

                // Trees go through the same check as crops, against cells already claimed by crops
                // and earlier trees.
                if (!canSetObjectAt(r.getPosition(), r.getSize())) {
                    overlapedObjects.add(r.getObjectId());

                    ArrayList<Object> arr = (ArrayList<Object>) overlapedObjectsDictionary.get(String
                            .format("%d,%d", r.getStoreId(), r.getType().value()));
                    if (arr != null) {
                        arr.add(r);
                    } else {
                        arr = new ArrayList<Object>();
                        arr.add(r);
                        overlapedObjectsDictionary.put(
                                String.format("%d,%d", r.getStoreId(), r.getType().value()), arr);
                    }

                    continue;
                }

                // const POGOs object into TRUI object
                // for which this tree is planted
                TRUIObject t = TRObjectFactory.createTRUIObjectWithRanchObject(r);
                if (this.setObjectAt(t.getGridPosition(), t)) {
                    this.addChild(t);
                }
            }

            // Tree overlaps are reported on the same conditions as crops, adding to the same name
            // list.
            if (!ranchUser.getIsNeighbor() && !ranchUser.getIsOfflineMode()) {
                for (Object key : overlapedObjectsDictionary.keySet()) {
                    ArrayList<Object> arr = (ArrayList<Object>) overlapedObjectsDictionary
                            .get((String) key);
                    RanchObject ranchObj = (RanchObject) arr.get(0);

                    String nameOfObject = ranchObj.getName();

                    for (int i = 0; i < arr.size(); i++) {
                        ranchObj = (RanchObject) arr.get(i);

                        if (ranchObj != null) {
                            overLappedObjExist = true;
                            overLappedObjNames.append(ranchObj.getName());
                            overLappedObjNames.append("\n");
                        }

                    }

                }
            }

            for (int i = 0, j = overlapedObjects.size(); i < j; i++) {
                trees.remove(overlapedObjects.get(i));
            }
            overlapedObjects.clear();
            overlapedObjectsDictionary.clear();
        }

        if (fertilizers != null) {
            for (Object key : fertilizers.keySet()) {
                // POGO object for which the TRUIObject is to be
                // created
                RanchFertilizer r = (RanchFertilizer) fertilizers.get(key);

                // Fertilizers are checked against every cell placed so far, crops and trees
                // included.
                if (!canSetObjectAt(r.getPosition(), r.getSize())) {
                    overlapedObjects.add(r.getObjectId());

                    ArrayList<Object> arr = (ArrayList<Object>) overlapedObjectsDictionary.get(String
                            .format("%d,%d", r.getStoreId(), r.getType().value()));
                    if (arr != null) {
                        arr.add(r);
                    } else {
                        arr = new ArrayList<Object>();
                        arr.add(r);
                        overlapedObjectsDictionary.put(
                                String.format("%d,%d", r.getStoreId(), r.getType().value()), arr);
                    }

                    continue;
                }

                // creates TRUI object according to POGO object
                TRUIObject t = TRObjectFactory.createTRUIObjectWithRanchObject(r);
                if (this.setObjectAt(t.getGridPosition(), t)) // if object can be
                // added on that
                // position, then
                // add to grid
                {
                    this.addChild(t);
                }

            }

            if (!ranchUser.getIsNeighbor() && !ranchUser.getIsOfflineMode()) {
                for (Object key : overlapedObjectsDictionary.keySet()) {
                    ArrayList<Object> arr = (ArrayList<Object>) overlapedObjectsDictionary
                            .get((String) key);
                    RanchObject ranchObj = (RanchObject) arr.get(0);

                    String nameOfObject = ranchObj.getName();

                    for (int i = 0; i < arr.size(); i++) {
                        ranchObj = (RanchObject) arr.get(i);

                        if (ranchObj != null) {
                            overLappedObjExist = true;
                            overLappedObjNames.append(ranchObj.getName());
                            overLappedObjNames.append("\n");
                        }

                    }

                }
            }

            // Overlapping fertilizers are removed from the ranch model as well.
            for (int i = 0, j = overlapedObjects.size(); i < j; i++) {
                fertilizers.remove(overlapedObjects.get(i));
            }
            overlapedObjects.clear();
            overlapedObjectsDictionary.clear();
        }

        if (animals != null) {
            for (Object key : animals.keySet()) {
                // POGO object associated with the animal
                RanchBuilder r = (RanchBuilder) animals.get(key);

                // Animals are placed after fertilizers, so an animal overlapping any earlier
                // object is the one that gets dropped.
                if (!canSetObjectAt(r.getPosition(), r.getSize())) {
                    overlapedObjects.add(r.getObjectId());

                    ArrayList<Object> arr = (ArrayList<Object>) overlapedObjectsDictionary.get(String
                            .format("%d,%d", r.getStoreId(), r.getType().value()));
                    if (arr != null) {
                        arr.add(r);
                    } else {
                        arr = new ArrayList<Object>();
                        arr.add(r);
                        overlapedObjectsDictionary.put(
                                String.format("%d,%d", r.getStoreId(), r.getType().value()), arr);
                    }

                    continue;
                }

                // create a TRUI object for this animal
                TRUIObject t = TRObjectFactory.createTRUIObjectWithRanchObject(r);
                // Unlike the other categories, the factory result is checked for null before it is
                // registered.
                if (t != null && this.setObjectAt(t.getGridPosition(), t)) {
                    this.addChild(t);

                }
                // Starts the animal's input animation after placement.
                t.playInputAnimations();
            }

            if (!ranchUser.getIsNeighbor() && !ranchUser.getIsOfflineMode()) {
                for (Object key : overlapedObjectsDictionary.keySet()) {
                    ArrayList<Object> arr = (ArrayList<Object>) overlapedObjectsDictionary
                            .get((String) key);
                    RanchObject ranchObj = (RanchObject) arr.get(0);

                    String nameOfObject = ranchObj.getName();

                    for (int i = 0; i < arr.size(); i++) {
                        ranchObj = (RanchObject) arr.get(i);

                        if (ranchObj != null) {
                            overLappedObjExist = true;
                            overLappedObjNames.append(ranchObj.getName());
                            overLappedObjNames.append("\n");
                        }

                    }

                }
            }

            for (int i = 0, j = overlapedObjects.size(); i < j; i++) {
                animals.remove(overlapedObjects.get(i));
            }
            overlapedObjects.clear();
            overlapedObjectsDictionary.clear();
        }

        if (makers != null) {
            for (Object key : makers.keySet()) {
                // POGO objecr associated with the maker
                RanchBuilder r = (RanchBuilder) makers.get(key);

                // Makers follow the same path as animals, including the input animation after
                // placement.
                if (!canSetObjectAt(r.getPosition(), r.getSize())) {
                    overlapedObjects.add(r.getObjectId());

                    ArrayList<Object> arr = (ArrayList<Object>) overlapedObjectsDictionary.get(String
                            .format("%d,%d", r.getStoreId(), r.getType().value()));
                    if (arr != null) {
                        arr.add(r);
                    } else {
                        arr = new ArrayList<Object>();
                        arr.add(r);
                        overlapedObjectsDictionary.put(
                                String.format("%d,%d", r.getStoreId(), r.getType().value()), arr);
                    }

                    continue;
                }

                // create a TRUI object for this maker
                TRUIObject t = TRObjectFactory.createTRUIObjectWithRanchObject(r);
                if (this.setObjectAt(t.getGridPosition(), t)) {
                    this.addChild(t);
                }
                t.playInputAnimations();
            }
            if (!ranchUser.getIsNeighbor() && !ranchUser.getIsOfflineMode()) {
                for (Object key : overlapedObjectsDictionary.keySet()) {
                    ArrayList<Object> arr = (ArrayList<Object>) overlapedObjectsDictionary
                            .get((String) key);
                    RanchObject ranchObj = (RanchObject) arr.get(0);

                    String nameOfObject = ranchObj.getName();

                    for (int i = 0; i < arr.size(); i++) {
                        ranchObj = (RanchObject) arr.get(i);

                        if (ranchObj != null) {
                            overLappedObjExist = true;
                            overLappedObjNames.append(ranchObj.getName());
                            overLappedObjNames.append("\n");
                        }

                    }

                }
            }

            for (int i = 0, j = overlapedObjects.size(); i < j; i++) {
                makers.remove(overlapedObjects.get(i));
            }
            overlapedObjects.clear();
            overlapedObjectsDictionary.clear();
        }

        if (decorations != null) {
            for (Object key : decorations.keySet()) {
                RanchDecoration r = (RanchDecoration) decorations.get(key);

                // Decorations are checked against everything placed so far and are dropped on
                // overlap.
                if (!canSetObjectAt(r.getPosition(), r.getSize())) {
                    overlapedObjects.add(r.getObjectId());

                    ArrayList<Object> arr = (ArrayList<Object>) overlapedObjectsDictionary.get(String
                            .format("%d,%d", r.getStoreId(), r.getType().value()));
                    if (arr != null) {
                        arr.add(r);
                    } else {
                        arr = new ArrayList<Object>();
                        arr.add(r);
                        overlapedObjectsDictionary.put(
                                String.format("%d,%d", r.getStoreId(), r.getType().value()), arr);
                    }

                    continue;
                }

                TRUIObject t = TRObjectFactory.createTRUIObjectWithRanchObject(r);
                if (this.setObjectAt(t.getGridPosition(), t)) {
                    this.addChild(t);
                }

            }

            if (!ranchUser.getIsNeighbor() && !ranchUser.getIsOfflineMode()) {
                for (Object key : overlapedObjectsDictionary.keySet()) {
                    ArrayList<Object> arr = (ArrayList<Object>) overlapedObjectsDictionary
                            .get((String) key);
                    RanchObject ranchObj = (RanchObject) arr.get(0);

                    String nameOfObject = ranchObj.getName();

                    for (int i = 0; i < arr.size(); i++) {
                        ranchObj = (RanchObject) arr.get(i);

                        if (ranchObj != null) {
                            overLappedObjExist = true;
                            overLappedObjNames.append(ranchObj.getName());
                            overLappedObjNames.append("\n");
                        }

                    }

                }
            }

            for (int i = 0, j = overlapedObjects.size(); i < j; i++) {
                decorations.remove(overlapedObjects.get(i));
            }
            overlapedObjects.clear();
            overlapedObjectsDictionary.clear();
        }
        if (buildings != null) {
            for (Object key : buildings.keySet()) {
                // POGO object for which the UIObject is to be created
                RanchBuilding r = (RanchBuilding) buildings.get(key);

                // Buildings come last, so a building overlapping anything placed earlier is the
                // object removed.
                if (!canSetObjectAt(r.getPosition(), r.getSize())) {
                    overlapedObjects.add(r.getObjectId());

                    ArrayList<Object> arr = (ArrayList<Object>) overlapedObjectsDictionary.get(String
                            .format("%d,%d", r.getStoreId(), r.getType().value()));
                    if (arr != null) {
                        arr.add(r);
                    } else {
                        arr = new ArrayList<Object>();
                        arr.add(r);
                        overlapedObjectsDictionary.put(
                                String.format("%d,%d", r.getStoreId(), r.getType().value()), arr);
                    }

                    continue;
                }

                // const POGOs object into TRUI object for this building
                TRUIObject t = TRObjectFactory.createTRUIObjectWithRanchObject(r);
                if (setObjectAt(t.getGridPosition(), t)) {
                    this.addChild(t);// adding the UIObject to children
                    // inside the current Layer
                }

            }

            if (!ranchUser.getIsNeighbor() && !ranchUser.getIsOfflineMode()) {
                for (Object key : overlapedObjectsDictionary.keySet()) {
                    ArrayList<Object> arr = (ArrayList<Object>) overlapedObjectsDictionary
                            .get((String) key);
                    RanchObject ranchObj = (RanchObject) arr.get(0);

                    String nameOfObject = ranchObj.getName();

                    for (int i = 0; i < arr.size(); i++) {
                        ranchObj = (RanchObject) arr.get(i);

                        if (ranchObj != null) {
                            overLappedObjExist = true;
                            overLappedObjNames.append(ranchObj.getName());
                            overLappedObjNames.append("\n");
                        }

                    }

                }
            }

            for (int i = 0, j = overlapedObjects.size(); i < j; i++) {
                buildings.remove(overlapedObjects.get(i));
            }
            overlapedObjects.clear();
            overlapedObjectsDictionary.clear();
        }

        // The exception comes only after all seven categories have been processed. By then the
        // overlapping entries are gone from the model and their names are available through
        // getOverLappedObjNames; automation and the first UI refresh below are skipped.
        if (overLappedObjExist) {
            overLappedObjExist = false;
            throw new RuntimeException("Explicitly thrown an exception over lapped objects found");
        }
        // On the user's own online ranch with automation on, the automation buttons are shown and
        // one background automation pass runs right after loading.
        if (ranchUser.automationEnabled()) {
            if (!GameState.sharedState().getCurrentUser().getIsNeighbor()
                    && !ranchUser.getIsOfflineMode()) {
                if (ranchUser.automationEnabled()) {
                    showAutomationButtons(true);
                    TRBackgroundAutomation bgAuto = new TRBackgroundAutomation();
                    bgAuto.performAutomation();
                }

            }

        }

        // One immediate refresh of animals, crops, trees and greenhouses, so sprites show their
        // current state before the scheduled updates start.
        updateTRUserLayerUI(0);
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {

        // A touch resumes a paused director unless a menu is open, because the menu keeps it
        // paused.
        if (CCDirector.sharedDirector().getIsPaused() && isMenuShowing != true) {
            CCDirector.sharedDirector().resume();// resume game on first touch
        }

        if (!controlEnabled)
            return false;
        // Any open storage popup closes on the first touch.
        TRStoragePopup.getInstance().close();

        touchMoved = false;
        CGPoint position0;
        CGPoint position1;
        // Two fingers down: the finger distance is measured in GL coordinates and the midpoint is
        // stored both in layer space (c2) and in screen space (c1) for the pinch in
        // ccTouchesMoved.
        if (event.getPointerCount() == 2) {
            // check pinch
            position0 = CGPoint.make(event.getX(0), event.getY(0));
            position1 = CGPoint.make(event.getX(1), event.getY(1));

            position0 = CCDirector.sharedDirector().convertToGL(position0);
            position1 = CCDirector.sharedDirector().convertToGL(position1);
            touchesDistance = CGPoint.ccpDistance(position0, position1);
            position0 = this.convertToNodeSpace(position0);
            position1 = this.convertToNodeSpace(position1);
            centerPoint = CGPoint.ccpMidpoint(position1, position0);
            c2.setPosition(centerPoint);
            c1.setPosition(this.convertToWorldSpace(centerPoint.x, centerPoint.y));

        } else if (event.getPointerCount() == 1) {
            // −1 marks single-finger mode. The initial touch point and layer position are the
            // baseline that panning works from.
            touchesDistance = -1;
            CGPoint position = CGPoint.make(event.getX(), event.getY());
            position = CCDirector.sharedDirector().convertToGL(position);
            initialTouchPoint = position;
            initialTouchPosition = this.getPosition();

        }

        return true;
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        if (!controlEnabled)
            return false;
        CGPoint position0 = CGPoint.make(event.getX(0), event.getY(0));
        position0 = CCDirector.sharedDirector().convertToGL(position0);
        // Moves within 40 points of the initial touch are ignored and leave touchMoved false, so a
        // slightly shaky tap still counts as a tap. Only the first pointer is measured.
        if (CGPoint.ccpDistance(position0, initialTouchPoint) < 40.0f) {
            return false;
        }
        TRStoragePopup.getInstance().close();
        touchMoved = true;
        CGPoint position = this.getPosition();

        // The pinch uses the raw pointer coordinates for both distances it compares.
        if (event.getPointerCount() == 2) {
            if (!disablePinching) {
                CGPoint touch1Loc = CGPoint.make(event.getX(0), event.getY(0));
                CGPoint touch2Loc = CGPoint.make(event.getX(1), event.getY(1));
                float curDistance = CGPoint.ccpDistance(touch1Loc, touch2Loc);
                // A pinch that did not start with two fingers in ccTouchesBegan only sets up its
                // centre and baseline distance on this move, and scales from the next move on.
                if (touchesDistance == -1) {
                    CGPoint t1Point = touch1Loc;
                    CGPoint t2Point = touch2Loc;

                    t1Point = CCDirector.sharedDirector().convertToGL(t1Point);
                    t2Point = CCDirector.sharedDirector().convertToGL(t2Point);
                    touchesDistance = CGPoint.ccpDistance(t1Point, t2Point);

                    t1Point = this.convertToNodeSpace(t1Point);
                    t2Point = this.convertToNodeSpace(t2Point);
                    centerPoint = CGPoint.ccpMidpoint(t2Point, t1Point);

                    c2.setPosition(centerPoint);
                    c1.setPosition(this.convertToWorldSpace(centerPoint.x, centerPoint.y));

                    touchesDistance = curDistance;
                    return true;

                }
                float scaleValue;

                // Every 200 points of change in finger distance changes the scale by 1. Fingers
                // going from 300 to 400 points apart at scale 1.0 give 1.5.
                if (curDistance > touchesDistance) {

                    scaleValue = this.getScale() + ((curDistance - touchesDistance) / 200.0f);
                } else {

                    scaleValue = this.getScale() - ((touchesDistance - curDistance) / 200.0f);
                }

                // The lowest scale makes the grid part of the layer (height minus the 800 margin)
                // fill the screen height. For a 64-cell grid the layer is 1808 high, so the
                // minimum is 480 / 1008 ≈ 0.48; the maximum is 1.7.
                if (scaleValue < screenSize.width / (this.getHeight() - 800.0f)) {
                    scaleValue = screenSize.width / (this.getHeight() - 800.0f);
                }
                if (scaleValue > 1.7f) {
                    scaleValue = 1.7f;
                }
                this.setScale(scaleValue);

                // keep the pinch center under the fingers
                CGPoint k = this.convertToWorldSpace(c2.getPosition().x, c2.getPosition().y);

                // c2 moved on screen when the layer was scaled; shifting the layer by the gap
                // between c1 and c2's new screen position keeps the pinch centre under the
                // fingers.
                k = CGPoint.ccpSub(c1.getPosition(), k);
                this.setPosition(CGPoint.ccp(this.getPosition().x + k.x, this.getPosition().y + k.y));

                touchesDistance = curDistance;

                // The pan clamp below also runs after a pinch, but it leaves the layer as the
                // pinch set it while isTouchOnSelected is true.
                position = this.getPosition();
            }
        } else if (event.getPointerCount() == 1) {
            // Single finger: the GL position of the finger is both the drag target and the base
            // for panning.
            position = position0;

            // Drag or move
            currentGridPointForDraging = Settings.convertToGridPoint(
                    this.convertToNodeSpace(position));

            // The first single-finger move after a pinch only starts a new pan baseline, so the
            // finger left on screen does not make the layer jump.
            if (touchesDistance != -1) {
                // Invoked on the bogus first move after scaling
                touchesDistance = -1;
                initialTouchPoint = position;
                initialTouchPosition = this.getPosition();
                return true;
            }
            // New position = starting layer position + finger travel. Touch from (100, 100) to
            // (130, 90) with the layer starting at (−246, −286) gives (−216, −296).
            position = CGPoint.ccpSub(initialTouchPoint, position);
            position = CGPoint.ccpSub(initialTouchPosition, position);

            // Checked only until it becomes true, so once the finger is on the selected object the
            // whole gesture drags it even if the finger slides off.
            if (isTouchOnSelected == false) {
                isTouchOnSelected = isPointInsideSelectedObject(currentGridPointForDraging);
            }

        }

        // The drag moves the object only with a single finger while in drag mode; pinching is
        // blocked for the rest of the gesture.
        if (isTouchOnSelected == true && objDragingMode == true && event.getPointerCount() < 2) {
            // dragging the selected object
            disablePinching = true;
            // Subtracting the grab offset keeps the grabbed cell under the finger. The clamp keeps
            // the footprint on the ranch: a 4-wide object on a 16-cell grid can reach x 12 at
            // most.
            currentGridPointForDraging.x -= touchPosition.x;
            currentGridPointForDraging.y -= touchPosition.y;
            if (currentGridPointForDraging.x < 0)
                currentGridPointForDraging.x = 0;
            if (currentGridPointForDraging.y < 0)
                currentGridPointForDraging.y = 0;
            if (currentGridPointForDraging.x > gridSize.width - selectedForDraging.getGridSize().width)
                currentGridPointForDraging.x = gridSize.width - selectedForDraging.getGridSize().width;
            if (currentGridPointForDraging.y > gridSize.height - selectedForDraging.getGridSize().height)
                currentGridPointForDraging.y = gridSize.height
                        - selectedForDraging.getGridSize().height;

            // check whether purpose location then set purpose location for selected Object
            canPurposeTRObj(selectedForDraging, currentGridPointForDraging);

            // Layer position and grid position are set together; the grid position is truncated to
            // whole cells.
            CGPoint moveTo = Settings.convertGridPointToLayerPoint(currentGridPointForDraging);
            selectedForDraging.setPosition(moveTo);
            selectedForDraging.setGridPosition(TRPoint.make(
                    (int) currentGridPointForDraging.x,
                    (int) currentGridPointForDraging.y));

        } else {
            // Panning happens only when the gesture did not start on the selected object.
            if (!isTouchOnSelected) {
                // panning the layer, clamped to the screen edges
                disablePinching = false;
                // With scale s the layer sticks out (w·s − w) / 2 past its unscaled bounds, so x
                // may not exceed that overhang. At scale 1 with w = 1292 on an 800-wide screen, x
                // is kept in [−492, 0].
                if (position.x > (this.getWidth() * this.getScale() - this.getWidth()) / 2.0f) {
                    position.x = (this.getWidth() * this.getScale() - this.getWidth()) / 2.0f;
                }
                else
                {
                    // If the right edge would come inside the screen's right edge, x is set so the
                    // right edge lines up with it; at scale 1 that moves any x below −492 up to
                    // −492.
                    if ((position.x + this.getWidth() + ((this.getWidth() * this.getScale()
                            - this.getWidth()) / 2.0)) < screenSize.height)
                        position.x = position.x
                                + (float) ((screenSize.height - (position.x + this.getWidth())) - ((this
                                .getWidth() * this.getScale() - this.getWidth()) / 2.0));

                }
                // The same clamp on the vertical axis against the screen height held in
                // screenSize.width; with a 1052-point layer on a 480-point screen y stays in
                // [−572, 0].
                if (position.y > (this.getHeight() * this.getScale() - this.getHeight()) / 2.0f) {
                    position.y = (this.getHeight() * this.getScale() - this.getHeight()) / 2.0f;
                }
                else
                {
                    if ((position.y + this.getHeight() + ((this.getHeight() * this.getScale()
                            - this.getHeight()) / 2.0)) < screenSize.width)
                        position.y = position.y
                                + (float) ((screenSize.width - (position.y + this.getHeight())) - ((this
                                .getHeight() * this.getScale() - this.getHeight()) / 2.0));

                }

                this.setPosition(position);
            }
        }

        return true;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        if (!controlEnabled)
            return false;
        // The gesture's end point is turned into a grid cell and checked against the tap logic
        // below.
        CGPoint position = CGPoint.make(event.getX(), event.getY());
        position = CCDirector.sharedDirector().convertToGL(position);
        currentTouch.set(position);
        CGPoint gridPos = Settings.convertToGridPoint(this.convertToNodeSpace(position));
        TRStoragePopup.getInstance().close();

        // a tap while dragging either drops the selected object or moves it to the tap
        if (!touchMoved && objDragingMode == true) {
            // A tap on the dragged object applies the current tool at the object's present cell,
            // such as planting a plot or placing a store item, but only if the spot is free. A
            // blocked spot falls through to the code below.
            if (isPointInsideSelectedObject(gridPos)) {
                if (canPurposeTRObj(selectedForDraging,
                        CGPoint.ccp(selectedForDraging.getGridPosition().x, selectedForDraging
                                .getGridPosition().y))) {
                    // apply selected tool with selected object and return

                    applyTRTool(currentTool, selectedForDraging, selectedForDraging
                            .getGridPosition());

                    return true;
                }
            } else {
                // point is outside selected object
                if (selectedForDraging != null) {// position should
                    // be positive
                    if (gridPos.x >= 0 && gridPos.y >= 0 && gridPos.y < gridSize.height
                            && gridPos.x < gridSize.width) {
                        // A tap elsewhere on the ranch moves the dragged object there, keeping the
                        // last grab offset: offset (1, 1) and a tap on cell (10, 7) put the origin
                        // at (9, 6), then it is clamped so the footprint fits.
                        CGPoint touchPoint = CGPoint.ccp(gridPos.x - touchPosition.x, gridPos.y
                                - touchPosition.y);
                        if (touchPoint.x < 0) {// limiting got 0 x position
                            touchPoint.x = 0;
                        }
                        if (touchPoint.y < 0) {// limiting got 0 y position
                            touchPoint.y = 0;
                        }
                        if (touchPoint.x >= gridSize.width - selectedForDraging.getGridSize().width) {
                            touchPoint.x = gridSize.width - selectedForDraging.getGridSize().width;
                        }
                        if (touchPoint.y >= gridSize.height - selectedForDraging.getGridSize().height) {
                            touchPoint.y = gridSize.height
                                    - selectedForDraging.getGridSize().height;
                        }

                        selectedForDraging.setPosition(Settings
                                .convertGridPointToLayerPoint(touchPoint));
                        selectedForDraging.setGridPosition(TRPoint.make(
                                (int) touchPoint.x,
                                (int) touchPoint.y));
                        // Runs the overlap check again so the red or green highlight matches the
                        // new spot; placing still needs a tap on the object.
                        canPurposeTRObj(
                                selectedForDraging,
                                CGPoint.ccp(selectedForDraging.getGridPosition().x, selectedForDraging
                                        .getGridPosition().y));

                        return true;
                    }
                }
            }
        }
        // End of gesture: the next touch has to test again whether it starts on the selected
        // object.
        isTouchOnSelected = false;
        disablePinching = false;

        // A plain tap inside the ranch outside drag mode selects the object under it and applies
        // the current tool to it at the tapped cell.
        if (!touchMoved && objDragingMode == false && !(gridPos.x < 0) && !(gridPos.y < 0)
                && !(gridPos.x >= gridSize.width) && !(gridPos.y >= gridSize.height)) {
            if (this.didSelectObjectAt(TRPoint.make((int) gridPos.x, (int) gridPos.y))) {
                applyTRTool(currentTool, selectedObj, TRPoint.make((int) gridPos.x,
                        (int) gridPos.y));
            }
        }

        // In drag mode with nothing held, for example right after choosing the move tool, a tap
        // picks up the object under the finger.
        if (!touchMoved && objDragingMode == true && selectedForDraging == null) {
            this.didSelectObjectAt(TRPoint.make((int) gridPos.x, (int) gridPos.y));
        }

        return true;
    }

    @Override
    public boolean ccTouchesCancelled(MotionEvent event) {
        // A cancelled gesture clears the drag latch and pinch block like a normal end, but applies
        // no tool.
        isTouchOnSelected = false;
        disablePinching = false;
        return true;
    }

    @Override
    public void draw(GL10 gl) {
        // The layer colour and children are drawn first, then the ranch border on top.
        super.draw(gl);// draw on Nodes
        // draw custom grid
        CGPoint[] v = new CGPoint[4];
        // The border corners sit a fraction of a cell outside the grid (−0.1 to width + 0.2 and
        // height + 0.3) so the outline does not cover edge cells.
        v[0] = Settings.convertGridPointToLayerPoint(CGPoint.ccp(
                gridSize.width + .2f,
                -.1f));
        v[1] = Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width + .2f,
                gridSize.height + .3f));
        v[2] = Settings.convertGridPointToLayerPoint(CGPoint.ccp(-.1f, gridSize.height + .3f));
        v[3] = Settings.convertGridPointToLayerPoint(CGPoint.ccp(-.1f, -.1f));

        gl.glEnable(GL10.GL_BLEND);
        // Translucent green on grass, opaque white on snow.
        gl.glColor4f(0, 0.8235294f, 0, 0.4f);
        if (currentLandType == trRanchLandType.trRanchLandSnow) {
            gl.glColor4f(1, 1, 1, 1);
        }
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_COLOR);

        gl.glLineWidth(1.0f);
        CCDrawingPrimitives.ccDrawLine(gl, v[0], v[1]);
        CCDrawingPrimitives.ccDrawLine(gl, v[1], v[2]);
        CCDrawingPrimitives.ccDrawLine(gl, v[2], v[3]);
        CCDrawingPrimitives.ccDrawLine(gl, v[3], v[0]);
        // Restores the GL_ONE, GL_ONE_MINUS_SRC_ALPHA blend function, so nodes drawn after this
        // one are not blended with the border's blend mode.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

    }

    @Override
    public void visit(GL10 gl) {
        super.visit(gl);

        // Requests a garbage collection on every visit of the layer.
        System.gc();

        // one-time setup on the tenth visit
        if (visited < 10) {
            // Frames 1 to 9 return here; the setup below runs exactly once, on the tenth visit.
            visited++;
            if (visited != 10)
                return;

            // The loading screen belongs to the ranch activity on the user's own ranch and to the
            // neighbour activity when visiting; CCDirector.theApp is cast to match.
            if (!GameState.sharedState().getCurrentUser().getIsNeighbor()) {
                ((RanchActivity) CCDirector.theApp).hideLoadingScreen();
            } else {
                ((NeighborActivity) CCDirector.theApp).hideLoadingScreen();
            }

            // From here on getControlPanel and getTopControlPanel find the panels; before this
            // they return null.
            final TRControlPanel panel = new TRControlPanel();
            parent_.addChild(panel, 600, TRUI_CONTROL_PANEL_TAG);
            if (!GameState.sharedState().getCurrentUser().getIsNeighbor()) {

                panel.addFeatureQuestButtons();

                boolean showTutorial = false;
                int tutorialNo = SharedPreferenceManager.getInteger("current_tutorial_step", -1);

                // The tutorial runs when this is a first run on a device the response does not
                // mark as "exist", when a saved step is between 0 and 15, or when no step is saved
                // and the user has 0 XP. A saved step of 16 skips it.
                if ((!GapiCoreEngine.getInstance().getResponseObject().getDevStat()
                        .equalsIgnoreCase("exist") && Util.isFirstRun)
                        || (tutorialNo != -1 && tutorialNo < 16)
                        || (tutorialNo == -1 && GameState.sharedState().getCurrentUser().getXp() == 0)) {
                    showTutorial = true;
                }

                if (showTutorial) {
                    // isTutorialRunning reads this flag, and didSelectObjectAt uses that to limit
                    // taps to the object of the current step.
                    GameState.sharedState().isTutorialDone = false;

                    tutorialWindow = new TRTutorial();
                    // The tutorial overlay sits on the parent at z 700, above the control panel at
                    // 600.
                    parent_.addChild(tutorialWindow, 700, 403);
                } else {
                    GameState.sharedState().isTutorialDone = true;
                    panel.setButton(987656789, true, 1992);
                    panel.setButton(987656789, true, 1990);
                    // Only on a first run without the tutorial: the prestitial promotion and the
                    // daily spin are posted to the main thread.
                    if (!GameState.sharedState().getCurrentUser().getIsNeighbor() && Util.isFirstRun) {
                        // Display Prestitial Popup according to the frequency.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                sharedUserLayer().showPrestitialPopup(1.0f);

                                Activity act = CCDirector.theApp;
                                // The daily spin popup needs the helper's permission, the custom
                                // attribute "dialySpinEnabled" equal to "true", and a "Jackpot"
                                // category that has a current item.
                                if (DailySpinUtil.showDailySpinPopup(act)) {
                                    ConnectResponse response = GameLoader.getResponseObject();
                                    String dailySpinEnabled = (String) response.getCustomAttributesMap()
                                            .get("dialySpinEnabled");
                                    if (dailySpinEnabled != null && dailySpinEnabled != "") {
                                        StoreSpinnerCategory category = (StoreSpinnerCategory) DailySpinUtil
                                                .getVirtualItemCategory("Jackpot");
                                        if (dailySpinEnabled.equals("true") && category != null
                                                && DailySpinUtil.getCurrentVitualItem(category.getItems()) != null) {
                                            TRMenuPopup menu = new TRMenuPopup();
                                            menu.showDailySpinPopup();
                                        }
                                    }

                                }
                            }
                        });
                    }

                }
            }

            // Background and tick sounds start one second after setup; playGameSound unschedules
            // itself, so it runs once.
            this.schedule("playGameSound", 1.0f);

            if (GameState.sharedState().getCurrentUser() != null) {

                // The helper summary popup is checked half a second later, and only shows if
                // helper data has been stored.
                this.schedule("showHelperSummaryPopup", 0.5f);

                // Visiting a random neighbour uses the 6-hour neighbour reward rules; any other
                // kind of visit uses the 3-hour friend rules.
                if (ranchUser.getIsNeighbor()) {

                    if (Util.getNeighborType() == KNeighborType.kNeighborTypeRandom) {

                        this.XpAlertonNeighbor(1.f);

                    }

                    else {

                        this.XpAlertonFriend(1.f);
                    }
                }

                // Own ranch online: award popup, neighbour-awarded coins and XP update, and a top
                // panel refresh before the periodic refreshes start.
                if (!ranchUser.getIsNeighbor() && !ranchUser.getIsOfflineMode()) {
                    if (Util.isCoinsBuckAwarded && !isTutorialRunning()) {
                        this.schedule("showAwardedCoinsBucksPopUp", .6f);
                    }

                    Util.updateCoinsXpAwardedbyNeighbor();

                    sharedUserLayer.getTopControlPanel().updateTopPanel();

                    // On a first run without the tutorial the user message and, if anything has
                    // withered, the revive offer are scheduled; the first-run flag is cleared in
                    // any case right after.
                    if (Util.isFirstRun && !sharedUserLayer().isTutorialRunning()) {
                        Util.isFirstRun = false;
                        if (!GameState.sharedState().getCurrentUser().getIsNeighbor()) {
                            this.schedule("showUserMessage", 0.7f);
                        }

                        if (GameState.sharedState().getCurrentUser().getTotalSpoiledCrops() > 0
                                || GameState.sharedState().getCurrentUser().getTotalSpoiledTrees() > 0) {
                            this.schedule("showReviveAllMessage", .3f);
                        }
                    }

                    Util.isFirstRun = false;
                    // Periodic refreshes run only on the user's own online ranch; neighbour and
                    // offline views just get their controls enabled.
                    this.schedule("updateTRUITrees", (float) TR_UI_TREES_UPDATE_TIME);

                    this.schedule("updateTRUICrops", (float) TR_UI_CROPS_UPDATE_TIME);

                    this.schedule("updateTRUIGreenhouses", (float) TR_UI_GREENHOUSE_UPDATE_TIME);
                    this.schedule("updateTRUIAnimals", TR_UI_ANIMAL_UPDATE_TIME);

                } else {
                    getControlPanel().enableUserControls();
                }
            }

        }
    }

    public void playGameSound(float dt) {

        // Unscheduling makes this a one-shot callback.
        this.unschedule("playGameSound");

        TRSoundPopUp.isUserLayerPlayingSound = true;
        if (TRSoundPopUp.isBGSoundON()) {
            float soundBGVolume = TRSoundPopUp.getBGVolume();
            // A stored volume of −1 means none has been saved, so full volume 1.0 is used.
            if (soundBGVolume == -1.0f) {
                TRSoundPopUp.playBGSounds(1.0f);
            } else {
                TRSoundPopUp.playBGSounds(soundBGVolume);
            }
        }
        if (TRSoundPopUp.isTickSoundON()) {
            float soundTickVolume = TRSoundPopUp.getTickVolume();
            if (soundTickVolume == -1.0f) {
                TRSoundPopUp.playTickSounds(1.0f);
            } else {
                TRSoundPopUp.playTickSounds(soundTickVolume);
            }
        }

    }

    public boolean isPointInsideSelectedObject(CGPoint gridPos) {
        // Only answers true in drag mode with an object held. Both ends are inclusive: an object
        // at (5, 5) with width 2 accepts x from 5 to 7. On a hit the grab offset is stored in
        // touchPosition.
        if (objDragingMode && (selectedForDraging != null)) {
            // if cell is inside the selectedForDraging
            // then return true and store local touch
            // position

            if (selectedForDraging.getGridPosition().x <= gridPos.x
                    && selectedForDraging.getGridPosition().y <= gridPos.y
                    && selectedForDraging.getGridPosition().x + selectedForDraging.getGridSize().width >= gridPos.x
                    && selectedForDraging.getGridPosition().y + selectedForDraging.getGridSize().height >= gridPos.y) {
                touchPosition.x = (int) (gridPos.x - selectedForDraging.getGridPosition().x);
                touchPosition.y = (int) (gridPos.y - selectedForDraging.getGridPosition().y);
                return true;
            }
        }
        return false;
    }

    // Revive Messages

    public void showReviveAllMessage(float dTime) {
        // One-shot: the callback unschedules itself before posting the dialog to the main looper.
        this.unschedule("showReviveAllMessage");
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                TRDialogManager.getInstance(CCDirector.theApp).show(getReviveMessage(), " ", "Yes",
                        "No",
                        true,
                        true,
                        new TRDialogNotificationListener() {

                            @Override
                            public void onOk() {

                                // Reviving needs a positive rc value on the user; after reviveAll,
                                // crop and tree sprites and the top panel are refreshed at once
                                // instead of waiting for the next scheduled update.
                                if (GameState.sharedState().getCurrentUser().getRc() > 0) {
                                    GameState.sharedState().getCurrentUser().reviveAll();
                                    updateTRUICrops(0.1f);
                                    updateTRUITrees(0.1f);
                                    updateTopPanel();
                                } else {
                                    TRDialogManager.getInstance(CCDirector.theApp).show(
                                            "You do not have enough bucks.", // message
                                            "", "ok", "", true, false, new TRDialogNotificationListener() {

                                                @Override
                                                public void onOk() {

                                                }

                                                @Override
                                                public void onDismiss() {

                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            });
                                }

                            }

                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });

            }
        });

    }

    /** * checking whether it can purpose object at gridPoint ****** */

    public boolean canPurposeTRObj(TRUIObject obj, CGPoint gridPoint) {
        // A footprint that would go past the ranch edge is refused without touching any highlight.
        if ((gridPoint.x + obj.getGridSize().width > gridSize.width)
                || (gridPoint.y + obj.getGridSize().height > gridSize.height)) {
            return false;
        }

        TRUIObject temp;

        // For plowing, the preview plot's own image turns red or green. Every call in this class
        // passes selectedForDraging as obj, so that is the sprite recoloured.
        if (currentTool == TRToolType.TR_PLOW_TOOL) {
            // iterate to check overlapping is happening or not
            for (int i = 0; i < obj.getGridSize().width; i++) {
                for (int j = 0; j < obj.getGridSize().height; j++) {
                    // The footprint is scanned cell by cell; the first occupied cell stops the
                    // scan, gets a red highlight, and any earlier highlighted neighbour loses its
                    // highlight.
                    temp = gridObjects[(int) gridPoint.x + i][(int) gridPoint.y + j];
                    // if object is not a empty then
                    // return FALSE;
                    if (temp != null) {
                        temp.showHighlightWithBorder(false, ccColor3B.ccRED);

                        if (overlapedUIObj != null && overlapedUIObj != temp) {
                            overlapedUIObj.hideHighlight();
                        }
                        overlapedUIObj = temp;
                        selectedForDraging.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE)
                                .setImage("patch-Red.png");
                        return false;
                    }
                }
            }

            // A free spot removes the highlight from the last blocking object and clears
            // overlapedUIObj.
            if (overlapedUIObj != null) {
                overlapedUIObj.hideHighlight();
            }
            overlapedUIObj = null;
            selectedForDraging.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE).setImage(
                    "patch-Green.png");
            return true;
        } else {
            // iterate to check overlapping is happening or not
            for (int i = 0; i < obj.getGridSize().width; i++) {

                for (int j = 0; j < obj.getGridSize().height; j++) {
                    // Other tools outline the dragged object in red and the blocking object in
                    // red, keeping at most one blocking object highlighted at a time.
                    temp = gridObjects[(int) gridPoint.x + i][(int) gridPoint.y + j];
                    // if object is not a empty then
                    // return FALSE;
                    if (temp != null) {
                        selectedForDraging.showHighlightWithBorder(true, ccColor3B.ccRED);
                        temp.showHighlightWithBorder(false, ccColor3B.ccRED);
                        if (overlapedUIObj != null && overlapedUIObj != temp) {
                            overlapedUIObj.hideHighlight();
                        }
                        overlapedUIObj = temp;
                        return false;
                    }
                }
            }

            if (overlapedUIObj != null) {
                overlapedUIObj.hideHighlight();
            }
            overlapedUIObj = null;
            // A free spot shows a green border around the dragged object.
            selectedForDraging.showHighlightWithBorder(true, ccColor3B.ccGREEN);
            return true;
        }

    }

    /** leaves the current tool and sets up the new one */

    public void setCurrentTool(TRToolType changedTool) {
        // Tools can only be changed on the user's own online ranch; choosing the current tool
        // again does nothing.
        if (!GameState.sharedState().getCurrentUser().getIsNeighbor() && !ranchUser.getIsOfflineMode()) {

            if (currentTool != changedTool) {
                switch (currentTool) {

                    // The unplaced preview plot was never written into the grid, so removing it
                    // from the layer is enough.
                    case TR_PLOW_TOOL: {
                        if (selectedForDraging != null) {
                            this.removeChild(selectedForDraging, true);
                            selectedForDraging = null;
                            if (overlapedUIObj != null) {
                                overlapedUIObj.hideHighlight();
                                overlapedUIObj = null;
                            }
                        }
                        objDragingMode = false;
                    }
                    break;
                    case TR_MULTI_TOOL: {
                        selectedObj = null;
                        objSelectingMode = false;
                    }
                    break;
                    case TR_SELL_TOOL: {
                        objSelectingMode = false;
                    }
                    break;
                    // An object picked up but not dropped goes back to where it was: it is written
                    // into the grid at its old cells again (didSelectObjectAt freed them on
                    // pickup), reordered for depth, and its model and layer positions are
                    // restored.
                    case TR_MOVE_TOOL: {
                        if (selectedForDraging != null) {
                            setObjectAt(previousPositionOfSelected, selectedForDraging);
                            reorderChild(selectedForDraging, Settings.zIndexAtGridPoint(
                                    selectedForDraging.getGridPosition(),
                                    selectedForDraging.getGridSize()));
                            selectedForDraging.setGridPosition(previousPositionOfSelected);
                            selectedForDraging.getRanchObj().setObjectPosition(
                                    TRPoint.tr_trp(previousPositionOfSelected.x, previousPositionOfSelected.y));
                            CGPoint point = CGPoint.ccp(previousPositionOfSelected.x,
                                    previousPositionOfSelected.y);
                            selectedForDraging.setPosition(Settings
                                    .convertGridPointToLayerPoint(point));
                            selectedForDraging.hideHighlight();
                            selectedForDraging = null;
                            currentGridPointForDraging = CGPoint.ccp(0, 0);
                            previousPositionOfSelected = TRPoint.tr_trp(0, 0);
                            if (overlapedUIObj != null) {
                                overlapedUIObj.hideHighlight();
                                overlapedUIObj = null;
                            }
                        }

                    }
                    break;
                    // Leaving the seed tool forgets the chosen seed.
                    case TR_SEED_TOOL: {
                        selectedObj = null;
                        objSelectingMode = false;
                        currenSelectedUIObjStoreId = 0;
                    }
                    break;
                    // The unplaced store item preview is thrown away together with the store
                    // selection.
                    case TR_CREATE_ANIMAL_MAKER_TOOL: {
                        if (overlapedUIObj != null) {
                            overlapedUIObj.hideHighlight();
                            overlapedUIObj = null;
                        }
                        if (selectedForDraging != null) {
                            this.removeChild(selectedForDraging, true);
                            selectedForDraging = null;
                        }
                        currenSelectedUIObjStoreId = 0;
                        currenSelectedUIObjType = KRanchObjectType.kRanchObjectNone;
                        objDragingMode = false;
                    }
                    break;
                    // Leaving the fertilizer tool deselects the fertilizer object.
                    case TR_FERTILIZER_TOOL: {
                        selectedObj = null;
                        objSelectingMode = false;
                        if (currentFertilizer != null) {
                            ((TRFertilizer) currentFertilizer.getAssociatedUIObject())
                                    .setSelected(false);
                            currentFertilizer = null;
                        }
                    }
                    break;
                    // The inventory item preview is removed; the item itself stays in the
                    // inventory because deleteFromInventory only runs on a successful placement.
                    case TR_MOVE_TO_RANCH_TOOL:
                        if (overlapedUIObj != null) {
                            overlapedUIObj.hideHighlight();
                            overlapedUIObj = null;
                        }
                        if (selectedForDraging != null) {
                            this.removeChild(selectedForDraging, true);
                            selectedForDraging = null;
                        }
                        if (selectedForDragingRanchObject_ != null)
                            selectedForDragingRanchObject_ = null;
                        currenSelectedUIObjStoreId = 0;
                        currenSelectedUIObjType = KRanchObjectType.kRanchObjectNone;
                        objDragingMode = false;

                        break;

                    default:{

                    }
                    break;
                }
                switch (changedTool) {

                    // A new empty 4 × 4 plot appears at the grid cell under the screen centre. On
                    // a 16-cell grid a centre of (20, 3) becomes (11, 3), since x ≥ 12 is moved to
                    // 16 − 1 − 4.
                    case TR_PLOW_TOOL:// plow tool
                    {
                        currentTool = changedTool;

                        CGPoint midlePoint = Util.CenterScreen();

                        CGPoint gridPoint = Settings.convertToGridPoint(this
                                .convertToNodeSpace(midlePoint));
                        if (gridPoint.x < 0)
                            gridPoint.x = 0;
                        if (gridPoint.x >= gridSize.width - 4)
                            gridPoint.x = gridSize.width - 1 - 4;
                        if (gridPoint.y < 0)
                            gridPoint.y = 0;
                        if (gridPoint.y >= gridSize.height - 4)
                            gridPoint.y = gridSize.height - 1 - 4;
                        // new empty plot at the screen center
                        selectedForDraging = TRObjectFactory.createTRUIObjectOf(
                                KRanchObjectType.kRanchObjectCrop, 0, TRPoint.make(
                                        (int) gridPoint.x,
                                        (int) gridPoint.y));
                        // z 25000 keeps the preview above every placed object while it is dragged.
                        this.addChild(selectedForDraging, 25000);
                        canPurposeTRObj(selectedForDraging, gridPoint);// check for overlapping
                        objDragingMode = true;

                    }
                    break;
                    case TR_MULTI_TOOL: {
                        getControlPanel().changeRightBottomImage("IconMulti.png");
                        objDragingMode = false;
                    }
                    break;
                    // Sell works by tapping objects, so nothing is held for dragging.
                    case TR_SELL_TOOL: {
                        objSelectingMode = true;
                        selectedObj = null;
                        objDragingMode = false;
                    }
                    break;
                    // The move tool starts with nothing held; the next tap picks an object up.
                    case TR_MOVE_TOOL: {
                        objDragingMode = true;
                        selectedForDraging = null;
                    }
                    break;
                    case TR_SEED_TOOL: {
                        objSelectingMode = true;
                        objDragingMode = false;
                    }
                    break;
                    // The store item's size decides how far the centre point is moved back from
                    // the far edges, so the preview fits on the ranch.
                    case TR_CREATE_ANIMAL_MAKER_TOOL: {
                        currentTool = changedTool;

                        VirtualItem v = StoreManager.sharedManager().getVirtualItem(
                                currenSelectedUIObjType, currenSelectedUIObjStoreId);
                        CGPoint midlePoint = Util.CenterScreen();
                        CGPoint gridPoint = Settings.convertToGridPoint(this
                                .convertToNodeSpace(midlePoint));
                        if (gridPoint.x < 0)
                            gridPoint.x = 0;
                        if (gridPoint.x >= gridSize.width - v.getSize().width)
                            gridPoint.x = gridSize.width - 1 - v.getSize().width;
                        if (gridPoint.y < 0)
                            gridPoint.y = 0;
                        if (gridPoint.y >= gridSize.height - v.getSize().height)
                            gridPoint.y = gridSize.height - 1 - v.getSize().height;
                        selectedForDraging = TRObjectFactory.createTRUIObjectOf(
                                currenSelectedUIObjType, currenSelectedUIObjStoreId,
                                TRPoint.tr_trp(
                                        (int) gridPoint.x,
                                        (int) gridPoint.y));
                        this.addChild(selectedForDraging, 25000);
                        canPurposeTRObj(selectedForDraging, gridPoint);
                        objDragingMode = true;

                    }
                    break;
                    case TR_FERTILIZER_TOOL: {
                        objSelectingMode = true;
                        objDragingMode = false;
                        // A fertilizer that is already in the task queue cannot be selected; the
                        // tool then falls back to the multi tool, because changedTool is replaced
                        // before the final assignment.
                        if (currentFertilizer != null) {
                            if (currentFertilizer.isInTaskQueue() == false) {
                                ((TRFertilizer) currentFertilizer.getAssociatedUIObject())
                                        .setSelected(true);
                                getControlPanel().changeRightBottomImage("storeIconfertilizer1.png");
                            } else {
                                selectedObj = null;
                                objSelectingMode = false;
                                if (currentFertilizer != null) {
                                    ((TRFertilizer) currentFertilizer.getAssociatedUIObject())
                                            .setSelected(false);
                                    currentFertilizer = null;
                                }
                                changedTool = TRToolType.TR_MULTI_TOOL;
                            }

                        }
                    }
                    break;
                    case TR_MOVE_TO_RANCH_TOOL:
                        currentTool = changedTool;
                        VirtualItem v;
                        CGPoint gridPoint;
                        // The preview comes from the inventory object and is placed at the clamped
                        // centre cell; without an inventory object only the tool changes.
                        if (selectedForDragingRanchObject_ != null) {
                            v = selectedForDragingRanchObject_.getVirtualItem();

                            CGPoint midlePoint = Util.CenterScreen();
                            gridPoint = Settings.convertToGridPoint(this
                                    .convertToNodeSpace(midlePoint));
                            if (gridPoint.x < 0)
                                gridPoint.x = 0;
                            if (gridPoint.x >= gridSize.width - v.getSize().width)// ready to reset
                                // x
                                gridPoint.x = gridSize.width - 1 - v.getSize().width;
                            if (gridPoint.y < 0)
                                gridPoint.y = 0;
                            if (gridPoint.y >= gridSize.height - v.getSize().height)// ready to reset
                                // y
                                gridPoint.y = gridSize.height - 1 - v.getSize().height;

                            selectedForDraging = TRObjectFactory
                                    .createTRUIObjectWithRanchObject(selectedForDragingRanchObject_);
                            CGPoint moveTo = Settings.convertGridPointToLayerPoint(gridPoint);
                            selectedForDraging.setPosition(moveTo);
                            selectedForDraging.setGridPosition(TRPoint.tr_trp(
                                    (int) gridPoint.x,
                                    (int) gridPoint.y));

                            this.addChild(selectedForDraging, 25000);
                            canPurposeTRObj(selectedForDraging, gridPoint);
                            objDragingMode = true;
                        }
                        break;
                    default:{

                    }
                    break;
                }
                // Some cases set this earlier, but this assignment decides the final tool,
                // including the fertilizer fallback to the multi tool.
                currentTool = changedTool;// set current tool type
            }
        }

    }

    /** it will return associated TRControlPanel object from this modul ****************** */

    public TRControlPanel getControlPanel() {
        // Null until the tenth visit has added the panel, or when the layer has no parent.
        if (parent_ != null && parent_.getChild(TRUI_CONTROL_PANEL_TAG) != null) {
            return ((TRControlPanel) parent_.getChild(TRUI_CONTROL_PANEL_TAG));
        } else
            return null;
    }

    public TRTopControlPanel getTopControlPanel() {
        // The top panel is a child of the control panel, so it is null as well until the control
        // panel exists.
        return getControlPanel() == null ? null : (TRTopControlPanel) getControlPanel().getChild(
                TRUI_TOP_CONTROL_PANEL_TAG);
    }

    /**
     * Applies a tool to obj at cell p. Plow, move, create and move-to-ranch act on
     * selectedForDraging; multi, sell and seed act on selectedObj; fertilizer uses
     * currentFertilizer.
     */
    public void applyTRTool(TRToolType toolType, TRUIObject obj, TRPoint p) {
        // Tools have no effect while visiting, offline, or while a neighbour ranch is loaded.
        if (!GameState.sharedState().getCurrentUser().getIsNeighbor() && !ranchUser.getIsOfflineMode()
                && !Util.isNeighborLoaded) {
            switch (toolType) {// check type of tool

                // Plowing commits the preview: a plow task is queued, the plot's cells are
                // claimed, it is reordered to its depth and the model gets its position.
                case TR_PLOW_TOOL: {
                    addTaskInQueueForObject(selectedForDraging, selectedForDraging.getGridPosition(),
                            TRToolType.TR_PLOW_TOOL);
                    setObjectAt(selectedForDraging.getGridPosition(), selectedForDraging);
                    reorderChild(selectedForDraging, Settings.zIndexAtGridPoint(selectedForDraging
                            .getGridPosition(),
                            selectedForDraging.getGridSize()));
                    selectedForDraging.getRanchObj().setPosition(selectedForDraging.getGridPosition());
                    CGPoint point = CGPoint.ccp(selectedForDraging.getGridPosition().x, selectedForDraging
                            .getGridPosition().y);

                    // The next preview continues in the same direction when the last step was at
                    // most 4 cells on an axis. Previous (4, 4) and placed (8, 4) give difx −4, so
                    // the next plot appears at (12, 4).
                    float difx = previousPositionOfSelected.x - selectedForDraging.getGridPosition().x;
                    float dify = previousPositionOfSelected.y - selectedForDraging.getGridPosition().y;

                    // place the next plot next to this one, continuing the direction of placement
                    if (difx <= 4 && difx >= -4) {
                        point.x -= difx;
                    }
                    if (dify <= 4 && dify >= -4) {
                        point.y -= dify;
                    }
                    // If the stepped spot would leave the ranch, the next preview starts on the
                    // same spot as the plot just placed, which then shows as blocked.
                    if (point.x < 0
                            || point.y < 0
                            || ((point.x + selectedForDraging.getGridSize().width) > gridSize.width)
                            || ((point.y + selectedForDraging.getGridSize().height) > gridSize.height)) {
                        point = CGPoint.ccp(selectedForDraging.getGridPosition().x, selectedForDraging
                                .getGridPosition().y);
                    }
                    previousPositionOfSelected = selectedForDraging.getGridPosition();
                    TRAnimatableSprite animSprite = selectedForDraging
                            .getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);// get sprite of ui obj
                    // The placed plot shows the frame for its current crop state straight away.
                    if (animSprite != null)
                        animSprite.setFrameIndex(((RanchCrop) selectedForDraging.getRanchObj())
                                .getCurrentStateImage());
                    // A new preview plot is created at once, so the user can keep plowing without
                    // choosing the tool again.
                    selectedForDraging = TRObjectFactory.createTRUIObjectOf(
                            KRanchObjectType.kRanchObjectCrop, 0, TRPoint.tr_trp(
                                    (int) point.x,
                                    (int) point.y));
                    this.addChild(selectedForDraging, 25000);
                    canPurposeTRObj(selectedForDraging, point);
                }
                break;

                case TR_MULTI_TOOL: {
                    if (selectedObj != null) {
                        switch (selectedObj.getRanchObj().getType()) {

                            case kRanchObjectCrop: {
                                TRAnimatableSprite animSprite = selectedObj
                                        .getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
                                if (animSprite != null)
                                    animSprite.setFrameIndex(((RanchCrop) selectedObj
                                            .getRanchObj()).getCurrentStateImage());
                                // Tapping an empty plot, store id 0, opens the crop store unless
                                // the plot is queued, a menu is already open, or the queue is
                                // currently running a harvest.
                                if (selectedObj.getRanchObj().getStoreId() == 0) {
                                    if (!selectedObj.isInTaskQueue() && !isMenuShowing) {
                                        boolean opencropStore = true;
                                        if (workQueue.isRunning
                                                && workQueue.currentQueueElement != null
                                                && workQueue.currentQueueElement.trToolType == TRToolType.TR_HARVEST_TOOL)
                                            opencropStore = false;
                                        if (opencropStore) {
                                            isMenuShowing = true;
                                            new Handler(Looper.getMainLooper())
                                                    .post(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            TRMenuPopup menu = new TRMenuPopup();
                                                            menu.showStore(KRanchObjectType.kRanchObjectCrop);
                                                        }
                                                    });

                                        }

                                    }
                                } else {
                                    // A fully grown crop is queued for harvest; otherwise the time
                                    // left floats as a white label over the middle of the plot.
                                    if (((RanchCrop) selectedObj.getRanchObj()).getGrowthInPercentage(-1) >= 100) {

                                        addTaskInQueueForObject(selectedObj, selectedObj
                                                .getGridPosition(), TRToolType.TR_HARVEST_TOOL);

                                    } else {
                                        String msg = ((RanchCrop) selectedObj.getRanchObj())
                                                .getTimeLeftString();
                                        CGPoint mesgPoint = Settings
                                                .convertGridPointToLayerPoint(CGPoint.ccp(selectedObj
                                                        .getGridPosition().x
                                                        + (selectedObj.getGridSize().width / 2),
                                                        selectedObj.getGridPosition().y
                                                                + (selectedObj.getGridSize().height / 2)));
                                        // The label's point is turned into screen space because
                                        // the label goes onto the parent at z 10000, above the
                                        // layer, rather than onto the layer.
                                        mesgPoint = convertToWorldSpace(mesgPoint.x, mesgPoint.y);
                                        CCLabel label = TRAnimations.getAnimatedLabel(msg, mesgPoint,
                                                ccColor3B.ccWHITE);
                                        CCNode parent = getParent();
                                        if (parent != null && label != null)
                                            parent.addChild(label, 10000);
                                    }
                                }
                            }
                            break;
                            case kRanchObjectTree: {
                                TRAnimatableSprite animSprite = selectedObj
                                        .getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
                                if (animSprite != null)
                                    animSprite.setFrameIndex(((RanchTree) selectedObj.getRanchObj())
                                            .getCurrentStateImage());

                                // Trees follow the crop pattern: harvest at 100 percent or more,
                                // otherwise a floating time-left label.
                                if (((RanchTree) selectedObj.getRanchObj()).getGrowthInPercentage() >= 100) {
                                    addTaskInQueueForObject(selectedObj, selectedObj
                                            .getGridPosition(), TRToolType.TR_HARVEST_TOOL);

                                } else {
                                    String msg = ((RanchTree) selectedObj.getRanchObj())
                                            .getTimeLeftString();
                                    CGPoint mesgPoint = Settings
                                            .convertGridPointToLayerPoint(CGPoint.ccp(selectedObj
                                                    .getGridPosition().x
                                                    + (selectedObj.getGridSize().width / 2),
                                                    selectedObj.getGridPosition().y
                                                            + (selectedObj.getGridSize().height / 2)));
                                    mesgPoint = convertToWorldSpace(mesgPoint.x, mesgPoint.y);
                                    CCLabel label = TRAnimations.getAnimatedLabel(msg, mesgPoint,
                                            ccColor3B.ccWHITE);
                                    CCNode parent = getParent();
                                    if (parent != null && label != null)
                                        parent.addChild(label, 10000);

                                }
                            }
                            break;

                            // Greenhouses and gardens handle the tap themselves, using the tapped
                            // cell to tell which of their plots was hit.
                            case kRanchObjectGreenhouse:
                            case kRanchObjectGarden: {// apply to harvest or get to store
                                ((TRGreenHouse) selectedObj.getAssociatedUIObject())
                                        .applyToolOnGreenHouse(TRToolType.TR_HARVEST_TOOL, p);
                            }
                            break;

                            default:{

                            }
                            break;

                        }

                    }
                    // Every multi-tool tap clears the selection, so the next tap has to select
                    // again.
                    selectedObj = null;

                }
                break;

                case TR_SELL_TOOL: {
                    // A sell dialog opens only if none is showing and the tapped object is neither
                    // queued nor already sold.
                    if (!isSellingPopupShowing) {
                        if (selectedObj != null && !selectedObj.isInTaskQueue()
                                && !selectedObj.isSold()) {
                            askUserForSelling();
                        }

                    }
                }
                break;

                case TR_MOVE_TOOL: {

                    // Dropping the moved object claims its new cells, sets its depth from the new
                    // cell, and copies the position into the model.
                    setObjectAt(selectedForDraging.getGridPosition(), selectedForDraging);
                    reorderChild(selectedForDraging, Settings.zIndexAtGridPoint(selectedForDraging
                            .getGridPosition(),
                            selectedForDraging.getGridSize()));
                    selectedForDraging.getGridPosition();
                    selectedForDraging.getRanchObj().setObjectPosition(
                            selectedForDraging.getGridPosition());
                    selectedForDraging.hideHighlight();
                    selectedForDraging = null;

                }
                break;

                case TR_SEED_TOOL: {
                    // Seeding a greenhouse or garden goes to its own handler with the tapped cell.
                    if (selectedObj != null) {
                        if (selectedObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectGreenhouse
                                || selectedObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectGarden) {
                            ((TRGreenHouse) selectedObj.getAssociatedUIObject())
                                    .applyToolOnGreenHouse(TRToolType.TR_SEED_TOOL, p);
                        }
                    }

                    // seed an empty plot
                    if (objSelectingMode
                            && (selectedObj.getRanchObj() instanceof RanchCrop)
                            && selectedObj.getRanchObj().getStoreId() == 0) {
                        // An empty plot gets the chosen seed. Plots inside a flower garden accept
                        // only flowers, all other plots only regular crops; a refused seed shows a
                        // red label and nothing is queued.
                        boolean canAddToTaskQueue = true;
                        StoreCrop vitem = (StoreCrop) StoreManager.sharedManager().getVirtualItem(
                                KRanchObjectType.kRanchObjectCrop, currenSelectedUIObjStoreId);
                        if (((RanchCrop) selectedObj.getRanchObj()).getGreenhouseRef() != null
                                && ((RanchCrop) selectedObj.getRanchObj()).getGreenhouseRef()
                                .getType() == KRanchObjectType.kRanchObjectGarden) {// flower garden
                            if (vitem.isFlower() == false) {
                                String msg = "You can only plant flowers in Flower Gardens.";
                                CGPoint pp = Settings.convertGridPointToLayerPoint(CGPoint.make(
                                        selectedObj.getGridPosition().x + (selectedObj
                                                .getGridSize().width / 2),
                                        (selectedObj.getGridPosition().y + (selectedObj
                                                .getGridSize().height / 2))));
                                CGPoint mesgPoint = convertToWorldSpace(pp.x, pp.y);
                                CCLabel label = TRAnimations.getAnimatedLabel(msg, mesgPoint,
                                        ccColor3B.ccRED);
                                if (label != null)
                                    this.getParent().addChild(label, 10000);
                                canAddToTaskQueue = false;

                            }
                        } else {
                            if (vitem.isRegularCrop() == false) {
                                String msg = "You can only plant flowers in Flower Gardens.";
                                CGPoint pp = Settings.convertGridPointToLayerPoint(CGPoint.make(
                                        selectedObj.getGridPosition().x + (selectedObj
                                                .getGridSize().width / 2),
                                        (selectedObj.getGridPosition().y + (selectedObj
                                                .getGridSize().height / 2))));
                                CGPoint mesgPoint = convertToWorldSpace(pp.x, pp.y);
                                CCLabel label = TRAnimations.getAnimatedLabel(msg, mesgPoint,
                                        ccColor3B.ccRED);
                                CCNode parent = getParent();
                                if (parent != null && label != null)
                                    parent.addChild(label, 10000);
                                canAddToTaskQueue = false;

                            }
                        }
                        if (canAddToTaskQueue) {

                            // The seed task carries the chosen store id so the queue knows what to
                            // plant.
                            workQueue.addTaskInQueueForObject(selectedObj, selectedObj
                                            .getGridPosition(), TRToolType.TR_SEED_TOOL,
                                    currenSelectedUIObjStoreId);
                        }
                    }
                }
                break;
                case TR_CREATE_ANIMAL_MAKER_TOOL: {
                    // Placing a store item queues its creation, claims its cells, sets its depth
                    // and shows its automation button when automation is on.
                    addTaskInQueueForObject(selectedForDraging, selectedForDraging.getGridPosition(),
                            TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL);
                    setObjectAt(selectedForDraging.getGridPosition(), selectedForDraging);
                    reorderChild(selectedForDraging, Settings.zIndexAtGridPoint(selectedForDraging
                            .getGridPosition(),
                            selectedForDraging.getGridSize()));
                    selectedForDraging.getRanchObj().setPosition(selectedForDraging.getGridPosition());
                    selectedForDraging.hideHighlight();
                    selectedForDraging.getZOrder();
                    if (ranchUser.automationEnabled()) {
                        selectedForDraging.showAutomationButton();
                    }
                    VirtualItem vitem = StoreManager.sharedManager().getVirtualItem(
                            selectedForDraging.getRanchObj().getType(),
                            selectedForDraging.getRanchObj().getStoreId());
                    String horizontal = "horizontal";
                    String vertical = "vertical";
                    String left = "left";
                    String right = "right";
                    // directional decorations keep being placed in a row
                    if (selectedForDraging.getRanchObj() instanceof RanchDecoration
                            && vitem != null
                            && (vitem.getName().toLowerCase().indexOf(horizontal) != -1
                            || vitem.getName().toLowerCase().indexOf(vertical) != -1
                            || vitem.getName().toLowerCase().indexOf(left) != -1 || vitem.getName()
                            .toLowerCase().indexOf(right) != -1)) {
                        // Directional decorations, whose names contain horizontal, vertical, left
                        // or right, keep coming as new previews one footprint further on. A 1 × 2
                        // piece placed at (6, 6) after one at (6, 4) gives dify −2, so the next
                        // appears at (6, 8).
                        CGPoint point = CGPoint.ccp(selectedForDraging.getGridPosition().x,
                                selectedForDraging.getGridPosition().y);

                        float difx = previousPositionOfSelected.x
                                - selectedForDraging.getGridPosition().x;
                        float dify = previousPositionOfSelected.y
                                - selectedForDraging.getGridPosition().y;

                        if (difx <= selectedForDraging.getGridSize().width
                                && difx >= -selectedForDraging.getGridSize().width) {
                            point.x -= difx;
                        }
                        if (dify <= selectedForDraging.getGridSize().height
                                && dify >= -selectedForDraging.getGridSize().height) {
                            point.y -= dify;
                        }
                        if (point.x < 0
                                || point.y < 0
                                || ((point.x + selectedForDraging.getGridSize().width) > gridSize.width)
                                || ((point.y + selectedForDraging.getGridSize().height) > gridSize.height)) {
                            point = CGPoint.ccp(selectedForDraging.getGridPosition().x,
                                    selectedForDraging.getGridPosition().y);
                        }
                        previousPositionOfSelected = selectedForDraging.getGridPosition();

                        selectedForDraging = TRObjectFactory.createTRUIObjectOf(
                                selectedForDraging.getRanchObj().getType(), selectedForDraging
                                        .getRanchObj().getStoreId(), TRPoint.tr_trp(
                                        (int) point.x,
                                        (int) point.y));
                        this.addChild(selectedForDraging, 25000);
                        canPurposeTRObj(selectedForDraging, point);
                        // Leaving here keeps the create tool active for the next piece of the row.
                        break;
                    }
                    selectedForDraging = null;
                    // Any other item ends placement and returns to the multi tool.
                    setCurrentTool(TRToolType.TR_MULTI_TOOL);

                }
                break;

                case TR_FERTILIZER_TOOL: {
                    // If the fertilizer does not apply to the tapped object, the fertilizer tool
                    // stays active for another try.
                    if (((TRFertilizer) currentFertilizer.getAssociatedUIObject()).applyFertilizerOn(
                            selectedObj, p)) {
                        currentFertilizer = null;
                        setCurrentTool(TRToolType.TR_MULTI_TOOL);
                    }

                }
                break;
                case TR_MOVE_TO_RANCH_TOOL: {
                    // Only decorations and buildings can come out of the inventory: the move is
                    // queued, the object leaves the inventory and is placed like a new item.
                    if (selectedForDragingRanchObject_ instanceof RanchDecoration
                            || selectedForDragingRanchObject_ instanceof RanchBuilding) {
                        addTaskInQueueForObject(selectedForDraging, selectedForDraging.getGridPosition(),
                                TRToolType.TR_MOVE_TO_RANCH_TOOL);
                        GameState.sharedState().getCurrentUser().getRanch()
                                .deleteFromInventory(selectedForDraging.getRanchObj());
                        setObjectAt(selectedForDraging.getGridPosition(), selectedForDraging);
                        reorderChild(selectedForDraging, Settings.zIndexAtGridPoint(
                                selectedForDraging.getGridPosition(),
                                selectedForDraging.getGridSize()));
                        selectedForDraging.getRanchObj().setPosition(
                                selectedForDraging.getGridPosition());
                        selectedForDraging.hideHighlight();
                        selectedForDraging = null;
                        setCurrentTool(TRToolType.TR_MULTI_TOOL);
                        break;
                    }
                    // Any other inventory object is dropped and the tool returns to multi without
                    // placing anything.
                    selectedForDraging = null;
                    setCurrentTool(TRToolType.TR_MULTI_TOOL);

                }

                default:{

                }
                break;
            }
        }

    }

    /**
     * adds TRUIObjects at the z-order of their grid position.
     */
    @Override
    public CCNode addChild(CCNode child) {
        CCNode node;
        // TRUIObjects get their z order from their grid position and size, so objects further down
        // the map draw over objects behind them. Other nodes keep their own z order and tag, and a
        // null child gives null.
        if (child instanceof TRUIObject) {

            TRUIObject obj = (TRUIObject) child;
            node = super.addChild(child,
                    Settings.zIndexAtGridPoint(obj.getGridPosition(), obj.getGridSize()));
        } else {
            node = child != null ? super.addChild(child,
                    child.getZOrder(), child.getTag())
                    : null;
        }
        return node;

    }

    public TRUIObject objectAt(TRPoint pos) {
        // Every cell of a footprint holds the same object, so a tap on any of its cells finds it.
        boolean point = (pos.x >= 0) && (pos.y >= 0) && (pos.x <= 120) && (pos.y <= 120);
        return (point) ? gridObjects[pos.x][pos.y] : null;
    }

    /**
     * function to check wether any object can be placed at some given position
     */

    public boolean canSetObjectAt(TRPoint pos, TRSize size) {
        // Only reads the grid: it returns false at the first occupied cell of the footprint
        // starting at pos, and true if all are empty.
        for (int i = 0; i < size.width; ++i) {
            for (int j = 0; j < size.height; ++j) {
                if (gridObjects[pos.x + i][pos.y + j] != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /** function to set Objects at provided position. */

    public boolean setObjectAt(TRPoint pos, TRUIObject obj) {

        // First checks the whole footprint and only then writes, so a refused call leaves the grid
        // as it was. On refusal obj is also taken off its parent. A 2 × 2 object at (3, 4) fills
        // (3, 4), (3, 5), (4, 4) and (4, 5).
        for (int i = 0; i < obj.getGridSize().width; ++i) {
            for (int j = 0; j < obj.getGridSize().height; ++j) {
                if (gridObjects[pos.x + i][pos.y + j] != null) {
                    if (obj.getParent() != null) {

                        obj.getParent().removeChild(obj, true);
                    }
                    return false; // overlapping exists here
                }
            }
        }
        for (int i = 0; i < obj.getGridSize().width; ++i) {
            for (int j = 0; j < obj.getGridSize().height; ++j) {
                gridObjects[pos.x + i][pos.y + j] = obj;
            }
        }
        return true;
    }

    /**
     * function to remove Objects at provided position.
     */

    public void removeObjectAt(TRPoint pos, TRUIObject obj) {
        // Empties the footprint at pos whatever the cells hold; pos must be the origin where obj
        // was registered, or other objects' cells get cleared.
        for (int i = 0; i < obj.getGridSize().width; ++i) {
            for (int j = 0; j < obj.getGridSize().height; ++j) {
                gridObjects[pos.x + i][pos.y + j] = null;
            }
        }
    }

    /**
     * function to check wether it selectedObj on provided position.
     */

    public boolean didSelectObjectAt(TRPoint point) {
        // Like a touch, selecting resumes a paused director unless a menu is open.
        if (CCDirector.sharedDirector().getIsPaused() && isMenuShowing != true) {
            CCDirector.sharedDirector().resume(); // ready to resume game when user action occurs
        }

        // Cells past the ranch size are ignored here.
        if (point.x < gridSize.width && point.y < gridSize.height) {
            TRUIObject obj = objectAt(point);
            // during the tutorial only the object of the current step can be selected
            if (isTutorialRunning()
                    && (GameState.sharedState().currentTutorialNum == 8
                    && (obj != null && !obj.getRanchObj().getName().toLowerCase()
                    .contains("alfalfa"))
                    || (GameState.sharedState().currentTutorialNum > 8
                    && GameState.sharedState().currentTutorialNum < 12) && obj != null && !obj
                    .getRanchObj().getName().toLowerCase().contains("cow"))) {
                // During the tutorial only the object of the current step can be picked: names
                // containing "alfalfa" at step 8, "cow" at steps 9 to 11, "tree" at step 12. Taps
                // on empty cells are not blocked.
                return false;
            } else if (isTutorialRunning() && GameState.sharedState().currentTutorialNum == 12
                    && obj != null && !obj.getRanchObj().getName().toLowerCase().contains("tree")) {
                return false;
            }

            else

            if (obj != null) {
                // Outside drag mode: selection tools take the object directly, a fertilizer under
                // the multi tool switches to the fertilizer tool, and anything else is first
                // offered the tap through didSelectAt; it becomes selectedObj only when that does
                // not return true.
                if (objDragingMode == false) {
                    if (objSelectingMode) {
                        selectedObj = obj;
                        return true;
                    } else if (currentTool == TRToolType.TR_MULTI_TOOL
                            && (obj.getRanchObj() instanceof RanchFertilizer)) {
                        currentFertilizer = obj;
                        setCurrentTool(TRToolType.TR_FERTILIZER_TOOL);
                        return true;
                    } else if (obj.didSelectAt(point) != true) {
                        selectedObj = obj;
                        return true;
                    }

                } else {
                    // Objects with queued tasks cannot be picked up.
                    if (obj.isInTaskQueue()) {
                        return false;
                    }

                    selectedForDraging = obj;
                    previousPositionOfSelected = obj.getGridPosition();

                    selectedForDraging.showHighlightWithBorder(true, ccColor3B.ccGREEN);
                    // free the cells of the old position
                    removeObjectAt(previousPositionOfSelected, selectedForDraging);
                    reorderChild(selectedForDraging, 25000);

                    // store relative point
                    touchPosition.x = (int) (point.x - selectedForDraging.getGridPosition().x);
                    touchPosition.y = (int) (point.y - selectedForDraging.getGridPosition().y);

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Add task in to Queue for processing
     */
    public void addTaskInQueueForObject(TRUIObject obj, TRPoint point, TRToolType toolType) {
        // Both overloads just hand the task to workQueue; the four-argument form passes an extra
        // value, here the seed's store id.
        workQueue.addTaskInQueueForObject(obj, point, toolType);
    }

    public void addTaskInQueueForObject(TRUIObject obj, TRPoint point, TRToolType toolType, int inf) {
        workQueue.addTaskInQueueForObject(obj, point, toolType, inf);
    }

    /**
     * ask user for selling object
     */

    public void askUserForSelling() {
        // The flag is set before the dialog is posted, so a second sell tap made before it appears
        // is already blocked.
        isSellingPopupShowing = true;
        flagSellMaker++;
        if (flagSellMaker == 2) {
            objTemp = selectedObj;
            msgSell = objTemp.getRanchObj().getName();
        }

        if (objTemp != null) {
            // Copied into a final local because the runnable runs later on the main looper.
            final TRUIObject sellObj = objTemp;

            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    String message = null;
                    int price = sellObj.getRanchObj().getSellPrice();

                    // A sell price of 0 asks for deletion; otherwise the name and price go in, for
                    // example a 50-coin item gives "Do you really want to sell", its name and "for
                    // 50 coins?" on three lines.
                    if (price == 0) {
                        message = "Do you really want to delete this object?\n";
                    } else {
                        message = String.format("Do you really want to sell\n%s\nfor %d coins?\n",
                                msgSell, price);
                    }

                    if (message != null) {
                        TRDialogManager showSell = TRDialogManager.getInstance(CCDirector.theApp);
                        // Answers go to the shared notification listener, which sells objTemp on
                        // OK and resets the capture state on dismiss.
                        showSell.show(message, "", "Yes",
                                "No",
                                true,
                                true,
                                notification);
                    }

                }
            });
        }
        isSelling = true;

    }

    /**
     * function to enable disable userLayer controls.
     */

    public void setEnableUserLayer(boolean enable) {
        controlEnabled = enable;
    }

    /**
     * Turns the layer's touch handling and both panels on or off together.
     */
    public void setEnableUserControls(boolean enable) {
        setEnableUserLayer(enable);
        setEnableControlPanel(enable);
    }

    private void setEnableControlPanel(boolean enable) {
        // Each panel is checked for null, so this works before the tenth visit has created them.
        if (this.getControlPanel() != null)
            this.getControlPanel().setEnableControlPanel(enable);
        if (this.getTopControlPanel() != null)
            this.getTopControlPanel().setEnableTopControlPanel(enable);

    }

    public void openStore(final KRanchObjectType objectType) {
        // Controls are disabled and the menu flag set at once, before the store opens on the main
        // looper.
        sharedUserLayer().setEnableUserControls(false);
        isMenuShowing = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                new TRMenuPopup().showStore(objectType);
            }
        });
    }

    public void openStore(KRanchObjectType obj, VirtualItemCategory catg, VirtualItem vitem) {
        // Only disables the controls; the category and item arguments are not used.
        sharedUserLayer().setEnableUserControls(false);
    }

    public void updateTRUICrops(float dtime) {
        if (updateTRUIEnable) {
            Ranch ranch = ranchUser.getRanch();

            HashMap<Integer, RanchCrop> array = ranch.getRanchCrops();

            // Skipped when the crop map is null or empty.
            if (array != null && array.size() != 0) {

                Set<Integer> enumerator = array.keySet();
                Iterator<Integer> it = enumerator.iterator();
                // Requests a garbage collection once per crop refresh.
                System.gc();
                while (it.hasNext()) {
                    RanchCrop r = array.get(it.next());

                    TRUIObject uiObj = objectAt(r.getPosition());
                    // The cell must hold the UI object of this very crop; crops whose cell holds
                    // another object are skipped.
                    if (uiObj != null && r == uiObj.getRanchObj()) {
                        TRAnimatableSprite animSprite = uiObj
                                .getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);// get sprite of ui obj
                        if (animSprite != null)
                            animSprite.setFrameIndex(r.getCurrentStateImage());
                    }
                }
            }
        }
    }

    public void updateTRUITrees(float dtime) {
        if (updateTRUIEnable) {
            Ranch ranch = ranchUser.getRanch();
            HashMap<Integer, RanchTree> array = ranch.getRanchTrees();
            if (array != null && array.size() != 0) {

                Set<Integer> enumerator = array.keySet();
                Iterator<Integer> it = enumerator.iterator();
                while (it.hasNext()) {
                    RanchTree r = array.get(it.next());
                    TRUIObject uiObj = objectAt(r.getPosition());
                    // Same identity check as for crops before the tree sprite is updated.
                    if (uiObj != null && r == uiObj.getRanchObj()) {
                        TRAnimatableSprite animSprite = uiObj
                                .getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);// get sprite of ui obj
                        if (animSprite != null) {
                            int tempIndex = r.getCurrentStateImage();
                            animSprite.setFrameIndex(tempIndex);
                            if (tempIndex == 4 || tempIndex == 5) {// grow completely
                                uiObj.playFullyGrowTreeAnimation();
                            }
                        }
                    }

                }
            }
        }
    }

    public void updateTRUIGreenhouses(float dtime) {
        if (updateTRUIEnable) {
            Ranch ranch = ranchUser.getRanch();

            HashMap<Integer, RanchBuilding> array = ranch.getRanchBuildings();
            if (array != null && array.size() != 0) {

                Set<Integer> enumerator = array.keySet();
                Iterator<Integer> it = enumerator.iterator();
                while (it.hasNext()) {
                    RanchBuilding r = array.get(it.next());
                    // Only RanchGreenhouse entries of the buildings map are refreshed, and their
                    // UI object updates itself.
                    if (r instanceof RanchGreenhouse) {

                        TRUIObject uiObj = objectAt(r.getPosition());
                        if (uiObj != null && r == uiObj.getRanchObj()) {

                            ((TRGreenHouse) uiObj.getAssociatedUIObject()).updateGreenHouse();
                        }
                    }

                }
            }
        }
    }

    public void updateTRUIAnimals(float dtime) {
        // Animal updates run only on the user's own online ranch.
        if (!ranchUser.getIsNeighbor() && !ranchUser.getIsOfflineMode()) {
            if (updateTRUIEnable || isRaining) {
                // Rain forces a pass on every tick; otherwise a pass runs only when the countdown
                // has reached zero, and each other tick just decrements it.
                if (automationIntervalCount <= 0 || isRaining) {

                    Ranch ranch = ranchUser.getRanch();
                    boolean automationNeedsMoreTime = false;
                    boolean isAnyitemProcessing = false;
                    boolean isUpdated = true;
                    HashMap<Integer, RanchBuilder> array = ranch.getRanchAnimals();
                    HashMap<Integer, RanchBuilder> array2 = ranch.getRanchMakers();

                    boolean foundClover = true;
                    // Values are copied into lists so both maps can be walked through one combined
                    // index in a fixed order during this pass.
                    List<RanchBuilder> objects = null, objects2 = null;
                    if (array != null)
                        objects = new ArrayList<RanchBuilder>(array.values());
                    if (array2 != null)
                        objects2 = new ArrayList<RanchBuilder>(array2.values());

                    RanchBuilder r = null;
                    int startInd = startIndex;
                    int count1 = 0, count2 = 0;
                    if (objects != null)
                        count1 = objects.size();
                    if (objects2 != null)
                        count2 = objects2.size();
                    // animals first, then makers
                    for (int i = 0; i < count1 + count2; i++) {
                        // With 3 animals and 2 makers, indices 0 to 2 read animals and 3 to 4 read
                        // makers at i − 3.
                        if (i < count1 && objects != null)
                            r = objects.get(i);
                        else if (objects2 != null)
                            r = objects2.get(i - count1);
                        // Automation or processor time 2 means this pass needs frequent
                        // follow-ups; an object processing input counts as work in progress.
                        if (r.automationEnabled || r.getProcessorTime() == 2) {
                            automationNeedsMoreTime = true;
                        }
                        if (r.isProcessingInput()) {
                            isAnyitemProcessing = true;
                        }
                        if (r == null)
                            continue;
                        TRUIObject uiObj = objectAt(r.getPosition());

                        // The cell must hold an animal or maker UI object before it is updated.
                        if (uiObj != null
                                && (uiObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectAnimal || uiObj
                                .getRanchObj().getType() == KRanchObjectType.kRanchObjectMaker)) {

                            if (uiObj != null) {
                                // bee hives fly to a grown clover
                                if (r.getType() == KRanchObjectType.kRanchObjectAnimal
                                        && (r.getStoreId() == 3 || r.getStoreId() == 4)
                                        && foundClover) {
                                    // Animals with store id 3 or 4 are handled as bee hives. A
                                    // hive that is idle, not animating and has fewer than 3
                                    // outputs flies to a random grown clover near it.
                                    if (uiObj.getRanchObj().isProcessingInput() == false
                                            && ((TRBeeHive) uiObj.getAssociatedUIObject())
                                            .isAnimating == false
                                            && uiObj.getRanchObj().getCurrentNumberOfOutputs() < 3) {

                                        RanchObject clover = ranch
                                                .getRandonGrownClover(uiObj.getGridPosition());
                                        if (clover == null) {
                                            // Once no clover is found, no further hive looks for
                                            // one during this pass.
                                            foundClover = false;
                                        } else if (uiObj.getParent() != null) {
                                            ((TRBeeHive) uiObj.getAssociatedUIObject())
                                                    .startAnimation(objectAt(clover.getPosition()));
                                        }
                                    }
                                }

                                // Every animal and maker refreshes its input and output display on
                                // each pass.
                                uiObj.updateInputOutput();

                                // Automation runs from startIndex on; the first object that
                                // returns false stores its index and stops automation for the rest
                                // of this pass.
                                if (isUpdated && i >= startIndex) {
                                    isUpdated = uiObj.performAutomaion();
                                    if (isUpdated == false) {
                                        startIndex = i;
                                    }
                                }
                            }
                        }

                    }

                    // With nothing automated the countdown grows by one per pass up to 6.
                    // Otherwise it drops to 0 if something is processing, progress was made or
                    // automation is paused, and to 6 if not; at 6 the next pass comes on the
                    // seventh tick, about 4.2 s at 0.6 s per tick.
                    if (automationNeedsMoreTime == false) {
                        if (automationIntervalCount < 6) {
                            automationIntervalCount++;
                        }
                    } else {

                        if (isAnyitemProcessing || startInd != startIndex || pauseAutomation > 0) {
                            automationIntervalCount = 0;
                        } else {
                            automationIntervalCount = 6;
                        }
                    }

                    int totalObjects = 0;
                    if (objects != null)
                        totalObjects = objects.size();
                    if (objects2 != null)
                        totalObjects += objects2.size();
                    // startIndex goes back to 0 when it is past the end or when this pass made no
                    // progress and automation is not paused.
                    if (startIndex > totalObjects - 1 || (startInd == startIndex && pauseAutomation <= 0)) {
                        startIndex = 0;
                    }

                } else {
                    automationIntervalCount--;
                }

            }
        }

    }

    void updateTRUserLayerUI(float dttime) {
        // One refresh of all four kinds, used right after loading instead of waiting for the
        // scheduler.
        if (updateTRUIEnable) {
            updateTRUIAnimals(0);
            updateTRUICrops(0);
            updateTRUITrees(0);
            updateTRUIGreenhouses(0);

        }
    }

    public void showMainMenuWindow() {
        if (isMenuShowing == false) {

            // The menu is built on the main looper; the flag is set right away so a second call
            // made before it appears does nothing.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {

                    TRMenuPopup menu = new TRMenuPopup();
                    menu.show();

                }
            });
            isMenuShowing = true;
        }

    }

    /**
     * Detaches the label from its parent with cleanup set to true, so it is not shown again.
     */
    public void removeLabel(Object label) {
        // removes the node forever
        ((CCLabel) label).getParent().removeChild(((CCLabel) label), true);
    }

    @Override
    public void setPosition(CGPoint p) {
        // Every pan, pinch or re-centre of the layer also moves the task queue's progress bar.
        super.setPosition(p);

        // keep the task progress bar aligned with the layer
        TRTaskQueue.setProgressBarPosition();
    }

    public void showRainForInterval(VirtualItem vItem) {
        // Raining starts at once, so animal updates run on every tick; the fertilizer itself is
        // applied after a one-second delay by the selector.
        isRaining = true;
        runAction(CCSequence.actions(CCDelayTime.action_2(1.0f),
                CCCallFuncND.action(this, "showRainForIntervalSelector", vItem)));

        Util.incrementRainCount();
    }

    /**
     * Turns the rain item into a fertilizer ranch object at (0, 0) and adds it to the ranch; the
     * resulting message floats at the screen centre.
     */
    public void showRainForIntervalSelector(Object caller, Object v) {
        final VirtualItem vItem = (VirtualItem) v;
        final Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();

        final RanchObject obj = ranch.createRanchObject(KRanchObjectType.kRanchObjectFertilizer,
                vItem.getObjectId(), TRPoint.tr_trp(0, 0));

        Message mp = new Message();
        ranch.addRanchObject(obj, mp);

        CGPoint midlePoint = Util.CenterScreen();
        CCLabel label = TRAnimations.getAnimatedLabel(mp.getDescription(), midlePoint,
                ccColor3B.ccWHITE);
        if (label != null)
            parent_.addChild(label, 10000);

        // The rain particle system is configured below and added before the background task
        // starts.
        final CCParticleRain r = (CCParticleRain) CCParticleRain.node_2();
        // applies the rain fertilizer in the background, then refreshes the UI
        final AsyncTask<Void, Void, Void> rainTask = new AsyncTask<Void, Void, Void>() {

            // Updates are switched off while applyRainFertilizer changes the ranch on a background
            // thread. An exception cancels the task, so onCancelled runs instead of onPostExecute;
            // both switch updates back on, refresh the sprites and schedule the end of the rain.
            @Override
            protected Void doInBackground(Void... arg0) {
                try {
                    updateTRUIEnable = false;
                    ranch.applyRainFertilizer((RanchFertilizer) obj);
                } catch (Exception e) {
                    Log.e(TRUserLayer.class.getName(), e);
                    cancel(true);
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                try {
                    super.onCancelled();
                    updateTRUIEnable = true;
                    updateTRUICrops(0.1f);
                    updateTRUITrees(0.1f);
                    updateTRUIGreenhouses(0.1f);

                } catch (Exception e) {
                    Log.e(TRUserLayer.class.getName(), e);
                } finally {
                    schedule("stopRainAnimation", (float) TR_RAIN_DURATION);
                }
            }

            @Override
            protected void onPostExecute(Void result) {
                try {
                    super.onPostExecute(result);
                    updateTRUIEnable = true;
                    updateTRUICrops(0.1f);
                    updateTRUITrees(0.1f);
                    updateTRUIGreenhouses(0.1f);

                } catch (Exception e) {
                    Log.e(TRUserLayer.class.getName(), e);
                } finally {
                    schedule("stopRainAnimation", (float) TR_RAIN_DURATION);
                }
            }
        };

        // Particles live for TR_RAIN_DURATION seconds with no variance.
        r.setLife(TR_RAIN_DURATION);
        r.setLifeVar(0);

        // emitter variable size in pixels
        r.setStartSize(24);
        r.setStartSizeVar(4);
        r.setEndSize(10);
        r.setEndSizeVar(5);

        CCSprite particleSysBug = new CCSprite(CCTextureCache.sharedTextureCache().addImage(
                "rain.png"));

        r.setTexture(particleSysBug.getTexture());
        r.setEmissionRate(200);

        // position
        r.setPosition(CGPoint.ccp((this.contentSize_.width / 2.0f), ((this.contentSize_.height + 400) / 2.0f)));
        // The drops spread over the layer minus its 400-point margins: on a 1292-wide layer the
        // emitter is at x 646 with ±246 of variance.
        r.setPosVar(CGPoint.ccp((this.contentSize_.width / 2.0f) - 400, (this.contentSize_.height / 2.0f) - 400));

        r.setAutoRemoveOnFinish(true);
        r.setTag(TR_RAIN_TAG);

        // The sound starts before the particles; playRainSound does nothing if it is already
        // playing or tick sounds are off.
        playRainSound();
        this.addChild(r, 25002);

        // A splash is added on nearly every frame until isRaining turns false.
        this.schedule("rainAnimation", 0.009f);
        getTopControlPanel().updateTopPanel();
        // The background task starts last, after the particles, sound and panel refresh are set
        // up.
        rainTask.execute();

    }

    public void rainAnimation(float dtime) {
        try {
            // When raining has ended the splash callback unschedules itself and runs the full
            // stop, so sound and particles do not outlive the rain.
            if (isRaining == false) {
                unschedule("rainAnimation");
                stopRainAnimation(1);
                return;
            }
        }
        catch (Exception e) {
            Log.e(TRUserLayer.class.getName(), e);
        }
        // a rain drop splash at a random grid cell
        final int x = Util.arc4random() % gridSize.width;
        // Each call puts one splash at a random ranch cell.
        final int y = Util.arc4random() % gridSize.height;

        // The splash plays three frames and hides and removes itself when it stops, so splashes do
        // not pile up on the layer.
        TRAnimatableSprite animatableSprite = new TRAnimatableSprite(
                TRAnimationKey.TRUI_ANIMATION_NONE, "rain1.png", 1, false, "Fertilizers", false);
        animatableSprite.setAnchorPoint(CGPoint.ccp(0.5f, 0));
        animatableSprite.setDefaults(0.1f, 0.05f, 0, 0);
        animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {
                "rain1.png", "rain2.png", "rain3.png" });
        animatableSprite.setVisible(true);
        animatableSprite.hideWhenStopped = true;
        animatableSprite.removeWhenStopped = true;

        animatableSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(x, y)));

        // The splash's z order comes from its cell, so objects in front of it cover it.
        this.addChild(animatableSprite, Settings.zIndexAtGridPoint(TRPoint.tr_trp(x, y)));
        animatableSprite.playAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE);

    }

    public void stopRainAnimation(float dttime) {
        try {
            // Can run more than once: unscheduling and removing by tag do nothing the second time,
            // and the finally block removes the rain node even if stopping the sound throws.
            isRaining = false;
            unschedule("rainAnimation");
            unschedule("stopRainAnimation");
            stopRainSound();
        } catch (Exception e) {
            Log.e(TRUserLayer.class.getName(), e);
        } finally {
            CCNode rain = getChild(TR_RAIN_TAG);
            if (rain != null) {
                this.removeChild(rain, true);
            }
            isRaining = false;
        }

    }

    public boolean isRaining() {
        return isRaining;
    }

    public void setVisibilityOfTreesAndBuildings(boolean visible) {
        // Tall objects drop to opacity 70 of 255 when hidden and return to 255; objects not marked
        // tall are left alone.
        isEye = visible;
        Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
        HashMap<Integer, RanchTree> trees = ranch.getRanchTrees();
        HashMap<Integer, RanchBuilding> buildings = ranch.getRanchBuildings();
        HashMap<Integer, RanchBuilder> markers = ranch.getRanchMakers();
        HashMap<Integer, RanchBuilder> animals = ranch.getRanchAnimals();

        if (trees != null) {
            for (RanchTree tree : trees.values()) {
                TRUIObject t = objectAt(tree.getPosition());
                if (t != null && t.isTall == true) {
                    if (visible) {
                        t.setOpacity(0xFF);
                    } else {
                        t.setOpacity(70);
                    }
                }
            }
        }

        if (buildings != null) {
            for (RanchObject building : buildings.values()) {
                TRUIObject t = objectAt(building.getPosition());
                if (t != null && t.isTall == true) {
                    if (visible) {
                        t.setOpacity(0xFF);
                    } else {
                        t.setOpacity(70);
                    }
                }
            }
        }

        if (markers != null) {
            for (RanchBuilder marker : markers.values()) {

                TRUIObject t = objectAt(marker.getPosition());
                // Only three makers, found by name regardless of case, are made see-through; other
                // tall makers keep their opacity.
                if ("Pie Maker".equalsIgnoreCase(marker.getName())
                        || "Skeleton Maker".equalsIgnoreCase(marker.getName())
                        || "Dutch Mill".equalsIgnoreCase(marker.getName())) {
                    if (t != null && t.isTall == true) {
                        if (visible) {
                            t.setOpacity(0xFF);
                        } else {
                            t.setOpacity(70);
                        }
                    }

                }
            }
        }

        if (animals != null) {
            for (RanchBuilder animal : animals.values()) {
                TRUIObject t = objectAt(animal.getPosition());
                if (t != null && t.isTall == true) {
                    if (visible) {
                        t.setOpacity(0xFF);
                    } else {
                        t.setOpacity(70);
                    }
                }
            }
        }
    }

    public void expandRanch(int size) {

        // The director is paused while the layer and grid are rebuilt and resumed at the end.
        CCDirector.sharedDirector().onPause();
        final TRSize previousGridSize = TRSize.tr_trs(gridSize.width, gridSize.height);
        // A size of 5 gives a 20 × 20 grid and a layer of 20 × 30.75 + 800 = 1415 by 20 × 15.75 +
        // 800 = 1115. The grid array is 120 cells square, so size must be at most 30.
        gridSize = TRSize.tr_trs(size * 4, size * 4);// new grid size is 4 cells per size unit

        removeChild(backGroundGrassSpriteSheet, true);
        this.changeWidth(gridSize.width * 15.375f * 2.0f + 800.0f);
        this.changeHeight(gridSize.height * 7.875f * 2.0f + 800.0f);

        this.setPosition(CGPoint.ccp((screenSize.height - this.getWidth()) / 2.0f,
                (screenSize.width - this.getHeight()) / 2.0f));

        // reposition every object from its origin cell
        for (int x = 0; x < previousGridSize.width; x++) {
            for (int y = 0; y < previousGridSize.height; y++) {
                if (gridObjects[x][y] != null) {
                    // Each object fills its whole footprint, so only the cell matching its origin
                    // moves it, which moves every object exactly once. Objects keep their grid
                    // cells and only their layer position is recomputed.
                    if (gridObjects[x][y].gridPosition.x == x
                            && gridObjects[x][y].gridPosition.y == y) {
                        CGPoint pos = Settings.convertGridPointToLayerPoint(CGPoint.ccp(
                                gridObjects[x][y].gridPosition.x,
                                gridObjects[x][y].gridPosition.y));
                        gridObjects[x][y].setPosition(pos);
                    }

                }
            }
        }
        // The grass patches are rebuilt for the new size; on snow land the snow particles are
        // replaced so they cover the new area.
        setRanchLand(currentLandType);
        if (currentLandType == trRanchLandType.trRanchLandSnow) {
            stopSnowFalling();
            startSnowAnimation();
        }

        // Flower and heart particles get the same emitter placement as snow, computed from the new
        // content size.
        if (sharedUserLayer.getChild(TR_FLOWERS_FALLING_TAG) != null) {
            CCParticleSnow r = (CCParticleSnow) sharedUserLayer.getChild(TR_FLOWERS_FALLING_TAG);
            CGPoint pt1 = new CGPoint();
            pt1.x = this.contentSize_.width / 2.0f;
            pt1.y = (this.contentSize_.height) - 400;
            r.setPosition(pt1);
            CGPoint pt2 = new CGPoint();
            pt2.x = (this.contentSize_.width / 2.0f) - 400;
            pt2.y = (this.contentSize_.height / 2.0f) - 400;
            r.setPosVar(pt2);
        }

        if (sharedUserLayer.getChild(TR_HEARTS_FALLING_TAG) != null) {
            CCParticleSnow r = (CCParticleSnow) sharedUserLayer.getChild(TR_HEARTS_FALLING_TAG);
            CGPoint pt1 = new CGPoint();
            pt1.x = this.contentSize_.width / 2.0f;
            pt1.y = (this.contentSize_.height) - 400;
            r.setPosition(pt1);
            CGPoint pt2 = new CGPoint();
            pt2.x = (this.contentSize_.width / 2.0f) - 400;
            pt2.y = (this.contentSize_.height / 2.0f) - 400;
            r.setPosVar(pt2);
        }

        CCDirector.sharedDirector().onResume();

    }

    private void startSnowAnimation() {
        // Snow starts through addSnowParticles, which refuses to add a second system.
        addSnowParticles();

    }

    public void addSnowParticles() {
        Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
        // Snow falls when the ranch has a snow maker or when no snow is in its inventory, and only
        // if no snow system is already on the layer.
        if (ranch.hasSnowMaker() || !ranch.isSnowInInventory()) {

            if (isSnowFalling() == false) {
                // A system of 100 particles, emitted from 400 points below the top and spread
                // across the width between the margins.
                CCParticleSnow r = CCParticleSnow.initWithTotalParticles(100);
                r.setPosition(CGPoint.ccp(this.contentSize_.width / 2.0f,
                        (this.contentSize_.height) - 400));
                r.setPosVar(CGPoint.ccp((this.contentSize_.width / 2.0f) - 400,
                        (this.contentSize_.height / 2.0f) - 400));

                r.setAutoRemoveOnFinish(true);
                r.setTag(TR_SNOW_FALLING_TAG);

                this.addChild(r, 25002);

            }
        }

    }

    public void stopSnowFalling() {
        // The system is stopped and then removed with cleanup; nothing happens when no snow is
        // falling.
        CCParticleSnow snow = getSnowParticles();
        if (snow != null) {
            snow.stopSystem();
            this.removeChild(snow, true);
        }
    }

    public boolean isSnowFalling() {
        CCNode snowFalling = this.getChild(TR_SNOW_FALLING_TAG);
        if (snowFalling != null) {
            return true;
        }
        return false;
    }

    public CCParticleSnow getSnowParticles() {

        // Looked up by tag; null when no snow system is on the layer.
        CCParticleSnow snow = (CCParticleSnow) this.getChild(TR_SNOW_FALLING_TAG);
        return snow;

    }

    public String getReviveMessage() {
        String reviveMessage = null;
        int numOfSpoilCrops = GameState.sharedState().getCurrentUser().getTotalSpoiledCrops();
        int numOfSpoilTrees = GameState.sharedState().getCurrentUser().getTotalSpoiledTrees();
        // Returns null when nothing withered. Otherwise the wording follows the counts: 2 crops
        // and no trees give "2 crops withered while you were away…", and 1 crop with 3 trees gives
        // "1 crop and 3 trees withered…".
        if (numOfSpoilCrops != 0 && numOfSpoilTrees != 0) {
            if (numOfSpoilCrops == 1 && numOfSpoilTrees > 1) {
                reviveMessage = "%d crop and %d trees withered while you were away. Would you like to revive them for 1 Ranch Buck?";
                reviveMessage = String.format(reviveMessage, numOfSpoilCrops, numOfSpoilTrees);
            } else if (numOfSpoilTrees == 1 && numOfSpoilCrops > 1) {
                reviveMessage = "%d crops and %d tree withered while you were away. Would you like to revive them for 1 Ranch Buck?";
                reviveMessage = String.format(reviveMessage, numOfSpoilCrops, numOfSpoilTrees);
            } else {
                reviveMessage = "%d crops and %d trees withered while you were away. Would you like to revive them for 1 Ranch Buck?";
                reviveMessage = String.format(reviveMessage, numOfSpoilCrops, numOfSpoilTrees);
            }
        }
        else if (numOfSpoilCrops != 0) {
            if (numOfSpoilCrops == 1) {
                reviveMessage = "%d crop withered while you were away. Would you like to revive it for 1 Buck?";
                reviveMessage = String.format(reviveMessage, numOfSpoilCrops);
            } else {
                reviveMessage = "%d crops withered while you were away. Would you like to revive them for 1 Ranch Buck?";
                reviveMessage = String.format(reviveMessage, numOfSpoilCrops);
            }
        }
        else if (numOfSpoilTrees != 0) {
            if (numOfSpoilTrees == 1) {
                reviveMessage = "%d tree withered while you were away. Would you like to revive it for 1 Ranch Buck?";
                reviveMessage = String.format(reviveMessage, numOfSpoilTrees);
            } else {
                reviveMessage = "%d trees withered while you were away. Would you like to revive them for 1 Ranch Buck?";
                reviveMessage = String.format(reviveMessage, numOfSpoilTrees);
            }
        }
        return reviveMessage;
    }

    public void displayReviveMessageForSpoilTreeAndCrop(
            TRDialogNotificationListener dialogListener) {

        String reviveMessage = getReviveMessage();
        // No dialog is shown when getReviveMessage gives null.
        if (reviveMessage != null) {
            displayReviveMessage(reviveMessage, dialogListener);
        }
    }

    private void displayReviveMessage(String reviveMessage, TRDialogNotificationListener dialoglistener) {
        TRDialogManager manager = TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity());
        manager.show(reviveMessage, "", "YES", "NO", true, true, dialoglistener);

    }

    public void playRainSound() {
        // Rain sound plays only when tick sounds are enabled, and the flag keeps it from being
        // started twice.
        if (isRainSoundPlaying == false && TRSoundPopUp.isTickSoundON()) {
            isRainSoundPlaying = true;
            SoundHandler.getInstance().playTickSound(R.raw.rainsound, true);
        }
    }

    public void stopRainSound() {
        // All tick sounds are stopped, not just the rain; with tick sounds disabled neither the
        // sound nor the flag is touched.
        if (TRSoundPopUp.isTickSoundON()) {
            isRainSoundPlaying = false;
            SoundHandler bgSound = SoundHandler.getInstance();
            bgSound.stopAllTickSounds();
        }
    }

    public void updateTopPanel() {
        // Requires the control panels to exist, since the top panel is used without a null check.
        getTopControlPanel().updateTopPanel();
    }

    public void showAutomationButtons(boolean enable) {
        // The automation setting is stored on the user before every animal and maker on the grid
        // shows or hides its button.
        ranchUser.setAutomationEnabled(enable);
        Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
        TRUIObject uiObj = null;
        HashMap<Integer, RanchBuilder> animals = ranch.getRanchAnimals();
        HashMap<Integer, RanchBuilder> makers = ranch.getRanchMakers();

        ArrayList<RanchBuilder> objects = new ArrayList<RanchBuilder>(animals.values());
        for (int i = 0, size = objects.size(); i < size; i++) {
            RanchBuilder buil = objects.get(i);
            uiObj = objectAt(buil.getPosition());
            if (uiObj == null)
                continue;
            if (enable) {
                uiObj.showAutomationButton();
            } else {
                uiObj.hideAutomationButton();
            }

        }

        objects = new ArrayList<RanchBuilder>(makers.values());
        for (int i = 0, size = objects.size(); i < size; i++) {
            RanchBuilder buil = objects.get(i);
            uiObj = objectAt(buil.getPosition());
            if (uiObj == null)
                continue;
            if (enable) {
                uiObj.showAutomationButton();
            } else {
                uiObj.hideAutomationButton();
            }

        }

        // for moving builders

        if (currentTool != TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL && selectedForDraging != null) {
            if (selectedForDraging.getRanchObj() instanceof RanchBuilder) {
                if (enable) {
                    selectedForDraging.showAutomationButton();
                } else {
                    selectedForDraging.hideAutomationButton();
                }

            }
        }
    }

    public void showHelperSummaryPopup(float dtime) {
        // One-shot. The popup appears only when helper objects are waiting, and all three helper
        // fields are cleared once it has been shown.
        unschedule("showHelperSummaryPopup");

        if (helperSummaryObjects != null && helperSummaryObjects.size() > 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    TRHelperSummaryPopup summary = new TRHelperSummaryPopup();
                    summary.Show(helperSummaryMsg, helperSummaryObjects, helperSummaryCounts);
                    helperSummaryMsg = null;
                    helperSummaryObjects = null;
                    helperSummaryCounts = null;
                }
            });
        }
    }

    public void showDailyBonusAlert(float dtime) {
        // One-shot. Nothing is shown when the daily bonus is 0; dismissing the alert refreshes the
        // top panel so the new coins appear.
        unschedule("showDailyBonusAlert");
        final int dailyBonusCoins = GameState.sharedState().getCurrentUser().getDailyBonusCoins();
        if (dailyBonusCoins != 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {

                    TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show_ThreeLineMessage(
                            "You have just won", // message
                            dailyBonusCoins + " coins", // message
                            "In the daily raffle!", // message
                            "   Come back tomorrow and try your luck again", // message
                            "Congratulations!", // title
                            "OK", "c",
                            true,
                            false,
                            new TRDialogNotificationListener() {

                                @Override
                                public void onOk() {

                                }

                                @Override
                                public void onDismiss() {
                                    TRUserLayer.sharedUserLayer().getTopControlPanel()
                                            .updateTopPanel();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });

                }
            });
        }

    }

    public void XpAlertonNeighbor(float dTme) {

        // State kept in shared preferences: the time the current window started, the visits in it,
        // and the coins and XP earned so far.
        long lastNeighborVisit = SharedPreferenceManager.getLong("lastNeighborVisit", 0);
        int count = SharedPreferenceManager.getInteger("neighborVisitCount", 0);
        long serverTime = GameState.sharedState().getServerTime();
        int coins = SharedPreferenceManager.getInteger("nCoins", 0);
        int xp = SharedPreferenceManager.getInteger("nXp", 0);
        long diff = serverTime - lastNeighborVisit;
        // rewards are limited within a 6 hour window
        if (diff < (6 * 60 * 60)) {
            count++;
            SharedPreferenceManager.putInteger("neighborVisitCount", count);
            Log.d("COUNT N", count + "");
            // From the fifth counted visit on, only the wait is shown: a visit 7200 units after
            // the start of the window shows 21600 − 7200 = 14400 formatted as time.
            if (count < 5) {
                SharedPreferenceManager.putInteger("nCoins", coins + 20);
                SharedPreferenceManager.putInteger("nXp", xp + 5);
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {

                        TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show(
                                "Thanks for visiting! You have earned 20 coins and 5 XPs.", "", "OK",
                                "",
                                true,
                                false,
                                new TRDialogNotificationListener() {

                                    @Override
                                    public void onOk() {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });

                    }
                });
            } else {
                final long tempDiff = (6 * 60 * 60) - diff;
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {

                        TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show(
                                "Come back in " + Util.formattedTime(tempDiff) + " to earn more coins and XP", "", "OK",
                                "",
                                true,
                                false,
                                new TRDialogNotificationListener() {

                                    @Override
                                    public void onOk() {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });

                    }
                });

            }
        } else {
            // The first visit after the window has expired starts a new window with count 1 and
            // earns the reward.
            SharedPreferenceManager.putLong("lastNeighborVisit", serverTime);
            SharedPreferenceManager.putInteger("neighborVisitCount", 1);
            SharedPreferenceManager.putInteger("nCoins", coins + 20);
            SharedPreferenceManager.putInteger("nXp", xp + 5);
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {

                    TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show(
                            "Thanks for visiting! You have earned 20 coins and 5 XPs.", "", "OK",
                            "",
                            true,
                            false,
                            new TRDialogNotificationListener() {

                                @Override
                                public void onOk() {

                                }

                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });

                }
            });

        }
    }

    public void XpAlertonFriend(float dTime) {

        // Friend visits use their own window and counter but add to the same nCoins and nXp totals
        // as neighbour visits.
        long lastNeighborVisit = SharedPreferenceManager.getLong("lastFriendVisit", 0);
        int count = SharedPreferenceManager.getInteger("FriendVisitCount", 0);
        long serverTime = GameState.sharedState().getServerTime();
        int coins = SharedPreferenceManager.getInteger("nCoins", 0);
        int xp = SharedPreferenceManager.getInteger("nXp", 0);
        long diff = serverTime - lastNeighborVisit;
        // rewards are limited within a 3 hour window
        if (diff < (3 * 60 * 60)) {
            count++;
            SharedPreferenceManager.putInteger("FriendVisitCount", count);
            Log.i("Info", count + "");

            if (count <= 10) {
                SharedPreferenceManager.putInteger("nCoins", coins + 20);
                SharedPreferenceManager.putInteger("nXp", xp + 5);
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {

                        TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show(
                                "Thanks for visiting! You have earned 20 coins and 5 XPs.", "", "OK",
                                "",
                                true,
                                false,
                                new TRDialogNotificationListener() {

                                    @Override
                                    public void onOk() {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });

                    }
                });

            } else {
                final long tempDiff = (3 * 60 * 60) - diff;
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {

                        TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show(
                                "Come back in " + Util.formattedTime(tempDiff) + " to earn more coins and XP", "", "OK",
                                "",
                                true,
                                false,
                                new TRDialogNotificationListener() {

                                    @Override
                                    public void onOk() {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });

                    }
                });
            }
        } else {

            SharedPreferenceManager.putLong("lastFriendVisit", serverTime);
            SharedPreferenceManager.putInteger("FriendVisitCount", 1);
            SharedPreferenceManager.putInteger("nCoins", coins + 20);
            SharedPreferenceManager.putInteger("nXp", xp + 5);
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {

                    TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show(
                            "Thanks for visiting! You have earned 20 coins and 5 XPs.", "", "OK",
                            "",
                            true,
                            false,
                            new TRDialogNotificationListener() {

                                @Override
                                public void onOk() {

                                }

                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });

                }
            });

        }

    }

    public void showAwardedCoinsBucksPopUp(float dTime) {

        // One-shot. The message lists only what was awarded: 100 coins and no bucks give "You have
        // been awarded with 100 coins."
        unschedule("showAwardedCoinsBucksPopUp");
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {

                TRDialogManager trDial = new TRDialogManager(CCDirector.sharedDirector().getActivity(),
                        R.layout.levelupmessage);
                trDial.setlevelUpLabels();
                String bucksMsg = "";
                String coinMsg = "You have been awarded with ";
                if (Util.awardedCoins > 0) {
                    if (Util.awardedBucks > 0) {
                        coinMsg += Util.awardedCoins + " coins and " + Util.awardedBucks + " Bucks.";
                    } else {
                        coinMsg += Util.awardedCoins + " coins.";
                    }
                } else if (Util.awardedBucks > 0) {
                    coinMsg += Util.awardedBucks + " Bucks.";
                }

                trDial.showLevelUpMsg(
                        "Thank you for your support!",
                        coinMsg,
                        bucksMsg,
                        "",
                        new TRDialogNotificationListener() {

                            @Override
                            public void onOk() {

                            }

                            @Override
                            public void onDismiss() {

                                // Dismissing refreshes the top panel and clears the awarded flag,
                                // so the popup is not scheduled again on the next setup.
                                TRUserLayer.sharedUserLayer.updateTopPanel();
                                Util.isCoinsBuckAwarded = false;

                            }

                            @Override
                            public void onCancel() {

                            }
                        }, true);

            }
        });

    }

    public void showPrestitialPopup(float dTime) {

        PromotionModel promotion = getPromotionModel();
        Random random = new Random();
        // A draw from 1 to 100 is compared with the promotion's frequency: a frequency of 30 shows
        // the popup for draws 1 to 29.
        int frequency = random.nextInt(100) + 1;
        if (promotion != null) {
            // "tjc" promotions need a featured app object; without one the first "gvs" promotion
            // is used instead, with the same draw.
            if (promotion.getType().equalsIgnoreCase("tjc")) {
                getTapJoyFeaturedObject();

                if (tapjoyObject != null) {
                    if (frequency < promotion.getPromotionFrequency()) {
                        final Activity activity = CCDirector.theApp;
                        TRPrestitialPopUp trPrestitialPopUp = new TRPrestitialPopUp(activity);
                        trPrestitialPopUp.show(tapjoyObject, promotion);
                    }

                } else {// no Tapjoy app available, fall back to a gvs promotion
                    promotion = getGVSPromotionModel();
                    if (promotion != null) {
                        if (frequency < promotion.getPromotionFrequency()) {
                            final Activity activity = CCDirector.theApp;
                            TRPrestitialPopUp trPrestitialPopUp = new TRPrestitialPopUp(activity);
                            trPrestitialPopUp.show(promotion);
                        }
                    }
                }

            } else {
                if (frequency < promotion.getPromotionFrequency()) {
                    final Activity activity = CCDirector.theApp;
                    TRPrestitialPopUp trPrestitialPopUp = new TRPrestitialPopUp(activity);
                    trPrestitialPopUp.show(promotion);

                }
            }
        }

    }

    public void getTapJoyFeaturedObject() {

        // Asks the ad library for a featured app; the notifier stores the result in tapjoyObject,
        // or null on failure.
        TapjoyConnect tjConnect = new TapjoyConnect(CCDirector.sharedDirector().getActivity());
        TapjoyFeaturedApp tapjoyFeaturedApp = new TapjoyFeaturedApp(CCDirector.sharedDirector()
                .getActivity());
        tjConnect.setTapjoyFeaturedApp(tapjoyFeaturedApp);
        tjConnect.getFeaturedApp(new TapjoyFeaturedAppNotifier() {

            @Override
            public void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredAppObj) {

                tapjoyObject = featuredAppObj;

            }

            @Override
            public void getFeaturedAppResponseFailed(String error) {
                Log.i("tj", error);
                tapjoyObject = null;
            }
        });
    }

    public PromotionModel getPromotionModel() {

        PromotionModel promotion = null;

        ConnectResponse connectResponseModel = GameLoader.getResponseObject();
        // With no promotion list the result is null.
        if (connectResponseModel.getPromotionList() == null) {
            promotion = null;
        }
        else {
            // A set priority index picks that entry when it is in range; otherwise the 1-based
            // cursor picks the entry, so cursor 1 reads index 0.
            if (connectResponseModel.isPromotion_priorityset()) {
                if (connectResponseModel.getPromotionList().size() > connectResponseModel.getPromotion_priorityindex()) {
                    promotion = (PromotionModel) connectResponseModel.getPromotionList().get(
                            connectResponseModel.getPromotion_priorityindex());
                }
            } else if (connectResponseModel.getPromotionList().size() > connectResponseModel
                    .getPromotion_cursor() - 1) {
                promotion = (PromotionModel) connectResponseModel.getPromotionList().get(
                        connectResponseModel.getPromotion_cursor() - 1);
            }
        }
        return promotion;
    }

    public PromotionModel getGVSPromotionModel() {
        ConnectResponse connectResponseModel = GameLoader.getResponseObject();
        // The entry under the cursor is used if its type is "gvs"; otherwise the list is searched
        // from the start for the first "gvs" entry, and null is returned when there is none.
        PromotionModel promotion = (PromotionModel) connectResponseModel.getPromotionList().get(
                connectResponseModel.getPromotion_cursor() - 1);

        if (promotion != null && promotion.getType().equals("gvs")) {
            return promotion;
        } else {
            int size = connectResponseModel.getPromotionList().size();
            for (int i = 0; i < size; i++) {
                promotion = (PromotionModel) connectResponseModel.getPromotionList().get(i);
                if (promotion.getType().equals("gvs")) {
                    return promotion;
                }
            }

        }
        return null;

    }

    public String getOverLappedObjNames() {
        // Gives an empty string before any load has run.
        return overLappedObjNames != null ? overLappedObjNames.toString() : "";
    }

    public static boolean isUserLayerNull() {
        // Lets callers check for the shared layer without creating it.
        return sharedUserLayer == null;
    }

    public void showUserMessage(float dTime) {
        // One-shot. Only when the response carries a user message does a dialog show it on the
        // main looper.
        unschedule("showUserMessage");
        final UserMessageModel userMessage = GapiCoreEngine.getInstance().getResponseObject()
                .getUserMessageModel();
        if (userMessage != null) {
            final View.OnClickListener okClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The OK button closes the dialog first and then follows the message's store
                    // id, if it has one.
                    closeUserMessage();
                    int catId = userMessage.getCatId();
                    // open the store section the message links to
                    if (userMessage != null && userMessage.getStoreId().length() != 0) {
                        // Barn items switch to the multi tool and open the barn; currency opens
                        // the coin purchase popup when the category name contains "coin" and the
                        // bucks popup otherwise.
                        KRanchObjectType type = storeVisibileIdWthKRanchObjectTypes.get(userMessage
                                .getStoreId());
                        if (type != null
                                && (type == KRanchObjectType.kRanchObjectBarnItem || type == KRanchObjectType.kRanchObjectCurrency)) {
                            if (type == KRanchObjectType.kRanchObjectBarnItem) {
                                TRUserLayer.sharedUserLayer().setEnableUserControls(false);
                                TRUserLayer.sharedUserLayer().getControlPanel()
                                        .changeRightBottomImage("IconMulti.png");
                                TRUserLayer.sharedUserLayer().setCurrentTool(
                                        TRToolType.TR_MULTI_TOOL);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {

                                    @Override
                                    public void run() {

                                        TRBarnPopUp barn_poPopUp = new TRBarnPopUp();
                                        barn_poPopUp.show();

                                    }
                                });
                            } else if (type == KRanchObjectType.kRanchObjectCurrency) {
                                StoreCategoryModel currencyCategory = StoreManager.sharedManager()
                                        .getCategoryByVisibleId(type, (short) catId);
                                if (currencyCategory != null
                                        && currencyCategory.getName().toLowerCase()
                                        .contains("coin")) {
                                    TRUserLayer.sharedUserLayer().setEnableUserControls(false);
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                                        @Override
                                        public void run() {
                                            new TRgooglePopup("Buy Coins").show("buck");
                                        }
                                    });
                                } else {
                                    TRUserLayer.sharedUserLayer().setEnableUserControls(false);
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                                        @Override
                                        public void run() {
                                            new TRgooglePopup("Buy Ranch Bucks").show("buck");
                                        }
                                    });
                                }
                            }
                        } else {

                            // Any other known type opens the store at the message's category and
                            // item. An unknown id turns the controls back on and clears the store
                            // id.
                            TRMenuPopup menu = new TRMenuPopup();
                            if (type == null) {
                                TRUserLayer.sharedUserLayer().isMenuShowing = false;
                                TRUserLayer.sharedUserLayer().setEnableUserControls(true);
                                TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
                                userMessage.setStoreId("");
                            } else {

                                StoreCategoryModel category = StoreManager.sharedManager()
                                        .getCategoryByVisibleId(type, (short) catId);
                                menu.navigateStoreFromUserMessage(type, category,
                                        userMessage.getItemId());
                            }
                        }
                    }
                }
            };
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {

                    userMessageDialog = new PopupDialog(userMessage.getMessage(), "Ok", false, // negativeBtnText
                            "", okClick, null);
                    userMessageDialog.setOnDismiss(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            // Dismissing clears a store id that maps to no type, then destroys the
                            // dialog and drops the reference.
                            KRanchObjectType type = storeVisibileIdWthKRanchObjectTypes.get(userMessage
                                    .getStoreId());
                            if (type == null) {
                                userMessage.setStoreId("");
                            }
                            userMessageDialog.onDestroy();
                            userMessageDialog = null;

                        }
                    });
                    userMessageDialog.show();

                }
            });

        }

    }

    public void closeUserMessage() {
        // Expects the dialog from showUserMessage to still be open.
        userMessageDialog.close();
    }

    // maps store visible ids to ranch object types
    public void init_storeVisibileIdsKRanchObjectTypes() {
        // Keys are store visible ids as strings; ids 12 to 15 and any others have no entry, so
        // lookups for them give null.
        storeVisibileIdWthKRanchObjectTypes = new HashMap<String, KRanchObjectType>();
        storeVisibileIdWthKRanchObjectTypes.put("1", KRanchObjectType.kRanchObjectCrop);
        storeVisibileIdWthKRanchObjectTypes.put("2", KRanchObjectType.kRanchObjectAnimal);
        storeVisibileIdWthKRanchObjectTypes.put("3", KRanchObjectType.kRanchObjectMaker);
        storeVisibileIdWthKRanchObjectTypes.put("4", KRanchObjectType.kRanchObjectTree);
        storeVisibileIdWthKRanchObjectTypes.put("5", KRanchObjectType.kRanchObjectDecoration);
        storeVisibileIdWthKRanchObjectTypes.put("6", KRanchObjectType.kRanchObjectHelper);
        storeVisibileIdWthKRanchObjectTypes.put("7", KRanchObjectType.kRanchObjectFertilizer);
        storeVisibileIdWthKRanchObjectTypes.put("8", KRanchObjectType.kRanchObjectBarnItem);
        storeVisibileIdWthKRanchObjectTypes.put("9", KRanchObjectType.kRanchObjectCurrency);
        storeVisibileIdWthKRanchObjectTypes.put("10", KRanchObjectType.kRanchObjectBuilding);
        storeVisibileIdWthKRanchObjectTypes.put("11", KRanchObjectType.kRanchObjectExpand);
        storeVisibileIdWthKRanchObjectTypes.put("16", KRanchObjectType.kRanchObjectQuest);
    }

    public void setEnableUserLayerForTutorial(boolean enable) {
        // Only the panels are switched for the tutorial; the layer's own touch flag stays as it
        // is, and the panels must exist.
        getControlPanel().setEnableControlPanel(enable);
        getTopControlPanel().setEnableTopControlPanel(enable);
        getControlPanel().setEnableRightBottomMenu(enable);
    }

    public TRTutorial getTutorialWindow() {
        return tutorialWindow;
    }

    public void setTutorialWindow(TRTutorial tutorialWindow) {
        this.tutorialWindow = tutorialWindow;
    }

    public boolean isTutorialRunning() {
        // The tutorial counts as running until GameState marks it done; the tenth-visit setup sets
        // that flag.
        return !GameState.sharedState().isTutorialDone;
    }

    public TRToolType getCurrentToolType() {
        // Falls back to the multi tool if no tool has been set.
        return currentTool != null ? currentTool : TRToolType.TR_MULTI_TOOL;
    }

    public boolean isRainSoundPlaying() {
        return isRainSoundPlaying;
    }

    public void setRainSoundPlaying(boolean isRainSoundPlaying) {
        this.isRainSoundPlaying = isRainSoundPlaying;
    }

    // skeletonMgr
    public TRSkeletonMgr skeletonMgrWithName(String name) {
        // One manager of each kind is created on first use, added to the layer at the skeleton z
        // order and reused after that; "Skeleton Maker", in any case, gets the skeleton manager
        // and every other name the turkey manager.
        TRSkeletonMgr skeletonMgr = null;

        if (name.equalsIgnoreCase("Skeleton Maker")) {
            if (skeletonMgr_ != null) {
                skeletonMgr = skeletonMgr_;
            } else {
                skeletonMgr_ = new TRSkeletonMgr();
                skeletonMgr_.initWithSkeleton();
                this.addChild(skeletonMgr_, TRUI_SKELETON_zINDEX);
                skeletonMgr = skeletonMgr_;
            }
        } else {
            if (turkeyMgr_ != null) {
                skeletonMgr = turkeyMgr_;
            } else {
                turkeyMgr_ = new TRSkeletonMgr();
                turkeyMgr_.initWithTurkey();
                this.addChild(turkeyMgr_, TRUI_SKELETON_zINDEX);
                skeletonMgr = turkeyMgr_;
            }
        }

        return skeletonMgr;
    }

}
