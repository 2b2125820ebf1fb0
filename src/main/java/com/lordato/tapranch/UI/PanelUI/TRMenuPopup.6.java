package com.lordato.tapranch.UI.PanelUI;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.lordato.tapranch.R;
import com.lordato.tapranch.UI.TRDailySpinPopUp;
import com.lordato.tapranch.UI.TRDialogManager;
import com.lordato.tapranch.UI.TRDialogNotificationListener;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.backend.sharedpreferences.SharedPreferenceManager;
import com.lordato.tapranch.global.DailySpinData;
import com.lordato.tapranch.global.TRTutorialControls;
import com.lordato.tapranch.util.DailySpinUtil;
import com.lordato.tapranch.util.Util;
import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;
import org.json.JSONObject;

public class TRMenuPopup {
	private TranslateAnimation arrowAnimationTutorial;
	private Context context = null;
	private View view = null;
	private ListView virtualItemListView = null;

	/**
	 * Enables or disables every menu button, tags 116 to 128, in one pass. Each tag must resolve
	 * in `view`, otherwise getButtonByTag returns null and setEnabled throws. The enabled branch
	 * restores the same resources that setDefaultButtonBackground uses, so the two must be kept in
	 * step when artwork changes.
	 */
	public void enableAllPopUpButtons(View view, boolean isEnabled) {
		Button buttonStore = getButtonByTag(view, 117);
		Button buttonExpand = getButtonByTag(view, 118);
		Button buttonNeighbour = getButtonByTag(view, 119);
		Button buttonCoinsStore = getButtonByTag(view, 122);
		Button buttonBucks = getButtonByTag(view, 123);
		Button buttonStoreHelper = getButtonByTag(view, 120);
		Button buttonREvive = getButtonByTag(view, 121);
		Button buttonWater = getButtonByTag(view, 116);
		Button buttonAbout = getButtonByTag(view, 124);
		Button buttonCloseMenu = getButtonByTag(view, 126);
		Button buttonHelp = getButtonByTag(view, 125);
		Button buttonSettings = getButtonByTag(view, 127);
		
		buttonSettings.setEnabled(isEnabled);
		Button buttonSpinToWin = getButtonByTag(view, 128);
		buttonSpinToWin.setEnabled(isEnabled);
		buttonCloseMenu.setEnabled(isEnabled);
		buttonAbout.setEnabled(isEnabled);
		buttonWater.setEnabled(isEnabled);
		buttonStore.setEnabled(isEnabled);
		buttonExpand.setEnabled(isEnabled);
		buttonNeighbour.setEnabled(isEnabled);
		buttonCoinsStore.setEnabled(isEnabled);
		buttonBucks.setEnabled(isEnabled);
		buttonStoreHelper.setEnabled(isEnabled);
		buttonREvive.setEnabled(isEnabled);
		buttonHelp.setEnabled(isEnabled);
		buttonHelp.setEnabled(isEnabled);
		
		if (!isEnabled){
			buttonCloseMenu.setBackgroundResource(R.drawable.btn_close_pressed);
			buttonAbout.setBackgroundResource(R.drawable.btn_about_pressed);
			buttonWater.setBackgroundResource(R.drawable.btn_water_disabled);
			buttonStore.setBackgroundResource(R.drawable.btn_store_disabled);
			buttonExpand.setBackgroundResource(R.drawable.btn_expand_disabled);
			buttonNeighbour.setBackgroundResource(R.drawable.btnneighbor3);
			buttonCoinsStore.setBackgroundResource(R.drawable.btn_coins_disabled);
			buttonBucks.setBackgroundResource(R.drawable.btn_bucks_disabled);
			buttonStoreHelper.setBackgroundResource(R.drawable.btn_storehelper_disabled);
			buttonREvive.setBackgroundResource(R.drawable.btn_revive_disabled);
			buttonHelp.setBackgroundResource(R.drawable.btn_help_pressed);
			buttonSettings.setBackgroundResource(R.drawable.btnsetting2);
			buttonSpinToWin.setBackgroundResource(R.drawable.btn_spin_to_win_3);
		} else {
			buttonCloseMenu.setBackgroundResource(R.layout.close_buttonlayout);
			buttonAbout.setBackgroundResource(R.layout.about_button);
			buttonWater.setBackgroundResource(R.layout.water_button);
			buttonStore.setBackgroundResource(R.layout.store_button);
			buttonExpand.setBackgroundResource(R.layout.expand_button);
			buttonNeighbour.setBackgroundResource(R.layout.neighbor_button);
			buttonCoinsStore.setBackgroundResource(R.layout.coins_button);
			buttonBucks.setBackgroundResource(R.layout.ranchbucks_button);
			buttonStoreHelper.setBackgroundResource(R.layout.helpers_button);
			buttonREvive.setBackgroundResource(R.layout.revive_button);
			buttonHelp.setBackgroundResource(R.layout.help_button);
			buttonSettings.setBackgroundResource(R.layout.settingbutton);
			buttonSpinToWin.setBackgroundResource(R.layout.spintowinbutton);

		}
	}

	/**
	 * Only tag 119 gets a state-dependent background here. Every other tag gets its enabled
	 * background even when isEnabled is false. A tag outside 116 to 128 makes getButtonByTag
	 * return null and throws.
	 */
	public void enablePopUpButton(View view, int buttonTag, boolean isEnabled) {
		getButtonByTag(view, buttonTag).setEnabled(isEnabled);

		setDefaultButtonBackground(view, buttonTag, isEnabled);
	}

	/**
	 * Enables or disables every store category button plus the two close buttons in the given
	 * view. The local names are crossed: buttonCloseStore holds btnBack and buttonBackStore holds
	 * btnClose. The backgrounds follow the ids, so btnClose gets the close artwork.
	 */
	public void enableAllStoreButtons(View view, boolean isEnabled) {
		Button buttonStoreSeeds = (Button) view.findViewById(R.id.btnSeed);
		buttonStoreSeeds.setEnabled(isEnabled);
		Button buttonStoreTrees = (Button) view.findViewById(R.id.btnTree);
		buttonStoreTrees.setEnabled(isEnabled);
		Button buttonStoreAnimals = (Button) view.findViewById(R.id.btnAnimal);
		buttonStoreAnimals.setEnabled(isEnabled);
		Button buttonStoreMakers = (Button) view.findViewById(R.id.btnMaker);
		buttonStoreMakers.setEnabled(isEnabled);
		Button buttonStoreBuildings = (Button) view
				.findViewById(R.id.btnBuilding);
		buttonStoreBuildings.setEnabled(isEnabled);
		Button buttonStoreDecorations = (Button) view
				.findViewById(R.id.btnDecoration);
		buttonStoreDecorations.setEnabled(isEnabled);
		Button buttonStoreFertilisers = (Button) view
				.findViewById(R.id.btnFertilizer);
		buttonStoreFertilisers.setEnabled(isEnabled);
		Button buttonCloseStore = (Button) view.findViewById(R.id.btnBack);
		buttonCloseStore.setEnabled(isEnabled);
		Button buttonBackStore = (Button) view.findViewById(R.id.btnClose);
		buttonBackStore.setEnabled(isEnabled);

		if (!isEnabled){
			buttonStoreSeeds.setBackgroundResource(R.drawable.btnstoreseed3);
			buttonStoreTrees.setBackgroundResource(R.drawable.btnstoretree3);
			buttonStoreAnimals
			.setBackgroundResource(R.drawable.btnstoreanimal3);
			buttonStoreMakers.setBackgroundResource(R.drawable.btnstoremaker3);
			buttonStoreBuildings
			.setBackgroundResource(R.drawable.btnstorebuilding3);
			buttonStoreDecorations
			.setBackgroundResource(R.drawable.btnstoredecoration3);
			buttonStoreFertilisers
			.setBackgroundResource(R.drawable.btnstorefertilizer3);
			buttonBackStore
			.setBackgroundResource(R.drawable.btn_close_pressed);
			buttonCloseStore.setBackgroundResource(R.drawable.btnpressed);
		} else {
			buttonStoreSeeds.setBackgroundResource(R.layout.button_seed);
			buttonStoreTrees.setBackgroundResource(R.layout.button_tree);
			buttonStoreAnimals.setBackgroundResource(R.layout.button_animal);
			buttonStoreMakers.setBackgroundResource(R.layout.button_maker);
			buttonStoreBuildings
			.setBackgroundResource(R.layout.button_building);
			buttonStoreDecorations
			.setBackgroundResource(R.layout.button_decoration);
			buttonStoreFertilisers
			.setBackgroundResource(R.layout.button_fertilizer);
			buttonBackStore.setBackgroundResource(R.layout.close_buttonlayout);
			buttonCloseStore.setBackgroundResource(R.layout.buttonlayout);
		}
	}

	/**
	 * Touches only the one category named by TRTutorialControls.disableStoreButton, matched
	 * ignoring case. Any other value changes nothing, and a null value throws. The background is
	 * always reset to the normal layout, whatever isEnabled is.
	 */
	public void enableStoreButton(View view, boolean isEnabled) {
		String category = TRTutorialControls.disableStoreButton;

		if (category.equalsIgnoreCase("seed")) {
			Button buttonStoreSeeds = (Button) view.findViewById(R.id.btnSeed);
			buttonStoreSeeds.setBackgroundResource(R.layout.button_seed);
			buttonStoreSeeds.setEnabled(isEnabled);

		} else if (category.equalsIgnoreCase("tree")) {
			Button buttonStoreTrees = (Button) view.findViewById(R.id.btnTree);
			buttonStoreTrees.setBackgroundResource(R.layout.button_tree);
			buttonStoreTrees.setEnabled(isEnabled);
		} else if (category.equalsIgnoreCase("animal")) {
			Button buttonStoreAnimals = (Button) view
					.findViewById(R.id.btnAnimal);

			buttonStoreAnimals.setBackgroundResource(R.layout.button_animal);
			buttonStoreAnimals.setEnabled(isEnabled);
		} else if (category.equalsIgnoreCase("maker")) {
			Button buttonStoreMakers = (Button) view
					.findViewById(R.id.btnMaker);
			buttonStoreMakers.setBackgroundResource(R.layout.button_maker);
			buttonStoreMakers.setEnabled(isEnabled);
		} else if (category.equalsIgnoreCase("building")) {
			Button buttonStoreBuildings = (Button) view
					.findViewById(R.id.btnBuilding);
			buttonStoreBuildings.setBackgroundResource(R.layout.button_building);
			buttonStoreBuildings.setEnabled(isEnabled);
		} else if (category.equalsIgnoreCase("decoration")) {
			Button buttonStoreDecorations = (Button) view
					.findViewById(R.id.btnDecoration);
			buttonStoreDecorations
					.setBackgroundResource(R.layout.button_decoration);
			buttonStoreDecorations.setEnabled(isEnabled);
		} else if (category.equalsIgnoreCase("fertilizer")) {
			Button buttonStoreFertilisers = (Button) view
					.findViewById(R.id.btnFertilizer);
			buttonStoreFertilisers
					.setBackgroundResource(R.layout.button_fertilizer);
			buttonStoreFertilisers.setEnabled(isEnabled);
		}
	}

	/**
	 * Returns null for any tag outside 116 to 128.
	 */
	public Button getButtonByTag(View view, int buttonTag) {
		Button buttonResultant = null;

		switch (buttonTag) {

		case 116:
			buttonResultant = (Button) view.findViewById(R.id.waterbtn);
			break;
		case 117:
			buttonResultant = (Button) view.findViewById(R.id.storebtn);
			break;
		case 118:
			buttonResultant = (Button) view.findViewById(R.id.expandbtn);
			break;
		case 119:
			buttonResultant = (Button) view.findViewById(R.id.neighborbtn);
			break;
		case 120:
			buttonResultant = (Button) view.findViewById(R.id.storehelperbtn);
			break;
		case 121:
			buttonResultant = (Button) view.findViewById(R.id.revivebtn);
			break;
		case 122:
			buttonResultant = (Button) view.findViewById(R.id.coinsbtn);
			break;
		case 123:
			buttonResultant = (Button) view.findViewById(R.id.ranchbtn);
			break;
		case 124:
			buttonResultant = (Button) view.findViewById(R.id.aboutbtn);
			break;
		case 125:
			buttonResultant = (Button) view.findViewById(R.id.helpbtn);
			break;
		case 126:
			buttonResultant = (Button) view.findViewById(R.id.cross_menu);
			break;
		case 127:
			buttonResultant = (Button) view.findViewById(R.id.settingsbtn);
			break;
		case 128:
			buttonResultant = (Button) view.findViewById(R.id.spintowinbtn);
			break;
		}

		return buttonResultant;
	}

	/**
	 * Returns true for tags 113 to 128 and false for any other tag. Only tag 119 looks at
	 * newState.
	 */
	public boolean setDefaultButtonBackground(View view, int buttonTag,
			boolean newState) {
		boolean hasExecuted = true;
		Button button = null;

		switch (buttonTag) {

		// These tags are handled but have no background to reset
		case 113:
		case 114:
		case 115:
			break;
		case 116:
			button = (Button) view.findViewById(R.id.waterbtn);
			button.setBackgroundResource(R.layout.water_button);
			break;
		case 117:
			button = (Button) view.findViewById(R.id.storebtn);
			button.setBackgroundResource(R.layout.store_button);
			break;
		case 118:
			button = (Button) view.findViewById(R.id.expandbtn);
			button.setBackgroundResource(R.layout.expand_button);
			break;
		case 119:
			if (newState == true) {
				button = (Button) view.findViewById(R.id.neighborbtn);
				button.setBackgroundResource(R.layout.neighbor_button);
			} else {
				button = (Button) view.findViewById(R.id.neighborbtn);
				button.setBackgroundResource(R.drawable.btnneighbor3);
			}

			break;
		case 120:
			button = (Button) view.findViewById(R.id.storehelperbtn);
			button.setBackgroundResource(R.layout.helpers_button);
			break;
		case 121:
			button = (Button) view.findViewById(R.id.revivebtn);
			button.setBackgroundResource(R.layout.revive_button);
			break;
		case 122:
			button = (Button) view.findViewById(R.id.coinsbtn);
			button.setBackgroundResource(R.layout.coins_button);
			break;
		case 123:
			button = (Button) view.findViewById(R.id.ranchbtn);
			button.setBackgroundResource(R.layout.ranchbucks_button);
			break;
		case 124:
			button = (Button) view.findViewById(R.id.aboutbtn);
			button.setBackgroundResource(R.layout.about_button);
			break;
		case 125:
			button = (Button) view.findViewById(R.id.helpbtn);
			button.setBackgroundResource(R.layout.help_button);
			break;
		case 126:
			button = (Button) view.findViewById(R.id.cross_menu);
			button.setBackgroundResource(R.layout.close_buttonlayout);
			break;
		case 127:
			button = (Button) view.findViewById(R.id.settingsbtn);
			button.setBackgroundResource(R.layout.settingbutton);
			break;
		case 128:
			button = (Button) view.findViewById(R.id.spintowinbtn);
			button.setBackgroundResource(R.layout.spintowinbutton);
			break;
		default:

			hasExecuted = false;
			break;
		}

		return hasExecuted;
	}

	/**
	 * Adds a bouncing tutorial arrow under the first store row. The layouts are looked up in the
	 * `view` field, not in a parameter. The margins scale with the screen: on a 1280x720 screen
	 * the top margin is 0.0625*720 = 45 px and the left margin is (int)(0.035*1280) = 44 px.
	 */
	public void upStoreArrowAnimation() {
		ImageView arrowImageView = new ImageView(context);
		arrowImageView.setBackgroundResource(R.drawable.arrowtutup);
		RelativeLayout seedTutView = (RelativeLayout) view
				.findViewById(R.id.first_store_menu_row);
		RelativeLayout menuRL2 = (RelativeLayout) view
				.findViewById(R.id.menuRelativeLayout);
		RelativeLayout.LayoutParams rellayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rellayoutParams.addRule(RelativeLayout.ALIGN_LEFT, seedTutView.getId());
		rellayoutParams.topMargin = (int) (0.0625f * (float) Util.screenSize().y);
		rellayoutParams.leftMargin = (int) (0.035f * (float) Util.screenSize().x);
		// Id 10000 is how removeUpArrowAnimationStore finds this arrow again. Each call adds
		// another view with the same id, and one remove call takes out only the first match.
		arrowImageView.setId(10000);
		menuRL2.addView(arrowImageView, rellayoutParams);

		// Moves from 15 px above the resting spot down to it, repeating forever. One pass takes
		// 1.5 s here and 0.9 s in the seed variant.
		arrowAnimationTutorial = new TranslateAnimation(0, 0, -15, 0);
		arrowAnimationTutorial.setInterpolator(new AccelerateDecelerateInterpolator());
		arrowAnimationTutorial.setDuration(1500);
		arrowAnimationTutorial.setRepeatCount(Animation.INFINITE);

		arrowImageView.setAnimation(arrowAnimationTutorial);
		arrowAnimationTutorial.start();
	}

	/**
	 * Same as the store arrow, but placed in the store layout under the first seed row, with a
	 * 0.0312 left fraction. It shares id 10000, and removeUpSeedAnimationStore looks for that id.
	 */
	public void upSeedArrowAnimation() {
		ImageView arrowImageView = new ImageView(context);
		arrowImageView.setBackgroundResource(R.drawable.arrowtutup);
		RelativeLayout seedTutView = (RelativeLayout) view
				.findViewById(R.id.first_seed_menu_row);
		RelativeLayout menuRL2 = (RelativeLayout) view
				.findViewById(R.id.storeRelativeLayout);
		RelativeLayout.LayoutParams rellayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rellayoutParams.addRule(RelativeLayout.ALIGN_LEFT, seedTutView.getId());
		rellayoutParams.topMargin = (int) (0.0625f * (float) Util.screenSize().y);
		rellayoutParams.leftMargin = (int) (0.0312f * (float) Util.screenSize().x);

		arrowImageView.setId(10000);
		menuRL2.addView(arrowImageView, rellayoutParams);

		arrowAnimationTutorial = new TranslateAnimation(0, 0, -15, 0);
		arrowAnimationTutorial.setInterpolator(new AccelerateDecelerateInterpolator());
		arrowAnimationTutorial.setDuration(900);
		arrowAnimationTutorial.setRepeatCount(Animation.INFINITE);

		arrowImageView.setAnimation(arrowAnimationTutorial);
		arrowAnimationTutorial.start();
	}

	/**
	 * Only hides `rl`; the view keeps whatever animation it had. The field is cleared only when
	 * the animation has started.
	 */
	public void hideArrowAnimation(RelativeLayout rl) {

		if (rl != null) {
			rl.setVisibility(View.INVISIBLE);
		}
		if (arrowAnimationTutorial != null && arrowAnimationTutorial.hasStarted()) {
			arrowAnimationTutorial = null;
		}
	}

	/**
	 * Does nothing when `rl` is null. isUpAnimation picks a vertical bounce from 15 px above;
	 * otherwise the arrow bounces in from 15 px to the left. This replaces whatever animation the
	 * field held before.
	 */
	public void startArrowAnimation(RelativeLayout rl, boolean isUpAnimation) {
		if (rl != null) {
			rl.setVisibility(View.VISIBLE);
			if (isUpAnimation) {
				arrowAnimationTutorial = new TranslateAnimation(0, 0, -15, 0);
			} else {
				arrowAnimationTutorial = new TranslateAnimation(-15, 0, 0, 0);
			}
			arrowAnimationTutorial.setInterpolator(new AccelerateDecelerateInterpolator());
			arrowAnimationTutorial.setDuration(900);
			arrowAnimationTutorial.setRepeatCount(Animation.INFINITE);

			rl.startAnimation(arrowAnimationTutorial);
		}
	}

	/**
	 * Removes one view with id 10000 from the menu layout. If none is found, removeView is passed
	 * null.
	 */
	public void removeUpArrowAnimationStore() {

		RelativeLayout rlImage = (RelativeLayout) view.findViewById(R.id.menuRelativeLayout);
		rlImage.removeView(rlImage.findViewById(10000));
		if (arrowAnimationTutorial != null){
			arrowAnimationTutorial = null;
		}
	}

	public void removeUpSeedAnimationStore() {
		RelativeLayout rlImage = (RelativeLayout) view
				.findViewById(R.id.storeRelativeLayout);
		rlImage.removeView(rlImage.findViewById(10000));
		if (arrowAnimationTutorial != null){
			arrowAnimationTutorial = null;
		}
	}

	/**
	 * `tag` is used directly as the list position to scroll to.
	 */
	public void setQuestAdapter(StoreCategoryModel categoryModel, int tag) {
		QuestAdapter qa = new QuestAdapter(CCDirector.theApp, categoryModel);
		Log.d("POSITION", tag + "");
		virtualItemListView.setAdapter(qa);
		virtualItemListView.setSelection(tag);

	}

	/**
	 * Returns the index of the first item whose visible id matches. It also returns 0 for a null
	 * model, null items or no match, which looks the same as a match at index 0.
	 */
	private int getPositionWithVisibleId(StoreCategoryModel categoryModel, int visibleId) {
		if (categoryModel != null) {
			ArrayList<IStoreItemModel> items = categoryModel.items;
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).getVisible_id() == visibleId) {
						return i;
					}
				}
			}
		}

		return 0;
	}

	/**
	 * Works out today's daily-spin reward, records it in shared preferences and shows the spin
	 * popup for `day`. Slot keys are "day1" to "day5" plus "day25". A slot value of "-1" means not
	 * yet filled. A filled slot holds "<coins>_<bucks>", e.g. 100 coins and 0 bucks is stored as
	 * "100_0". Any exception on the way, including bad spinner JSON, shows an error dialog instead
	 * of the popup.
	 */
	public void showDailySpinPopup(){
		try {
			TRDailySpinPopUp dailySpinPopUp = new TRDailySpinPopUp();


			int day = DailySpinUtil.getToday(context);

			GameLoader.getResponseObject();
			final String jsonDailyspin=DailySpinUtil.getSpinnerString();
			JSONObject jsonObject=new JSONObject(jsonDailyspin);

			// "yup" defaults to true when unset, so a first run takes the streak-reset branch
			// below.
			boolean consectiveness_breaks=SharedPreferenceManager.getBoolean("yup", true);
			// Day 1 always clears "alldone", whichever branch runs next.
			if(day==1){
				SharedPreferenceManager.putString("alldone", "-1");

			}


			// With the streak intact, only days 1 to 5 get their own slot, and only while that
			// slot is still "-1". A day above 5 with the streak intact writes no per-day slot.
			if(day<=5&&consectiveness_breaks==false){



				String coinsday=SharedPreferenceManager.getString(String.format("day%d", day),"-1");
				if(coinsday.equals("-1")){

					DailySpinData dailySpinData=DailySpinUtil.populateDailySpindata(jsonObject,context);
					if(dailySpinData.getType().equals("virtualitem")){
						dailySpinData.getVirtualitemID();

					}else{
						String.valueOf(dailySpinData.getAmount());
					}
					SharedPreferenceManager.putString(String.format("day%d", day), dailySpinData.getCoinsAmount()+"_"+dailySpinData.getBuckAmount());
					SharedPreferenceManager.putString(String.format("infoday%d", day), dailySpinData.getCoinsAmount()+"_"+dailySpinData.getBuckAmount());
					// "day25" is written again after the branches with a fresh
					// populateDailySpindata result, so this value does not survive the call.
					SharedPreferenceManager.putString(String.format("day%d", 25), dailySpinData.getCoinsAmount()+"_"+dailySpinData.getBuckAmount());

				}
			}else if(consectiveness_breaks==true){

				String coinsday=SharedPreferenceManager.getString(String.format("day%d", 1),"-1");
				if(coinsday.equals("-1")){

					DailySpinData dailySpinData=DailySpinUtil.populateDailySpindata(jsonObject,context);
					if(dailySpinData.getType().equals("virtualitem")){
						dailySpinData.getVirtualitemID();

					}else{
						String.valueOf(dailySpinData.getAmount());
					}
					// The info key uses the real `day`, while the reward itself goes into slot 1.
					SharedPreferenceManager.putString(String.format("infoday%d", day), dailySpinData.getCoinsAmount()+"_"+dailySpinData.getBuckAmount());
					SharedPreferenceManager.putString(String.format("day%d", 1),dailySpinData.getCoinsAmount()+"_"+dailySpinData.getBuckAmount());
					SharedPreferenceManager.putString(String.format("day%d", 2),"-1");
					SharedPreferenceManager.putString(String.format("day%d", 3),"-1");
					SharedPreferenceManager.putString(String.format("day%d", 4),"-1");
					SharedPreferenceManager.putString(String.format("day%d", 5),"-1");
					SharedPreferenceManager.putString(String.format("day%d", 25),dailySpinData.getCoinsAmount()+"_"+dailySpinData.getBuckAmount());
					SharedPreferenceManager.putString("alldone", "-1");

				}
			}
			// This runs on every path and overwrites "day25" before the popup opens.
			DailySpinData dailySpinData=DailySpinUtil.populateDailySpindata(jsonObject,context);
			SharedPreferenceManager.putString(String.format("day%d", 25), dailySpinData.getCoinsAmount()+"_"+dailySpinData.getBuckAmount());
			dailySpinPopUp.show(day);
		} catch (Exception e) {

			// All three callbacks do the same thing. However the dialog is closed, user controls
			// come back and isMenuShowing is cleared.
			TRDialogManager.getInstance(context).show("There is some error in DailySpin Data", "DailySpin Data",
					"Ok", "", true, false,
					new TRDialogNotificationListener() {

				@Override
				public void onOk() {
					TRUserLayer.sharedUserLayer().setEnableUserControls(true);
					TRUserLayer.sharedUserLayer().isMenuShowing = false;
				}

				@Override
				public void onCancel() {
					TRUserLayer.sharedUserLayer().setEnableUserControls(true);
					TRUserLayer.sharedUserLayer().isMenuShowing = false;
				}

				@Override
				public void onDismiss() {
					TRUserLayer.sharedUserLayer().setEnableUserControls(true);
					TRUserLayer.sharedUserLayer().isMenuShowing = false;
				}
			});
		}

	}
}
