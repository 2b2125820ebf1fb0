package com.lordato.tapranch.UI.PanelUI;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.lordato.tapranch.R;
import com.lordato.tapranch.UI.TRDialogManager;
import com.lordato.tapranch.UI.TRDialogNotificationListener;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.model.ranch.RanchQuest;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.backend.model.store.StoreQuest;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Message;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.util.Util;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;

public class TRMenuPopup {

	private Context context = null;
	private KRanchObjectType currentKRanchObjectType = null;
	public static boolean isClicked = false;
	// Bitmap cache
	private HashMap<String, Bitmap> virtualItemBitmapHashMap = new HashMap<String, Bitmap>();

	/**
	 * Lists the quests of one store category. getItem returns null and every id is 0, so the row
	 * position is the only handle on an item.
	 */
	class QuestAdapter extends BaseAdapter {
		private Context context;
		private StoreCategoryModel category = null;

		public int getCount() {
			// An absent category or item list gives an empty list rather than an error.
			return (category != null && category.items != null) ? category.items
					.size() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int pos, View v, ViewGroup parent) {
			try {
				if (category.items != null) {
					StoreManager sm = StoreManager.sharedManager();
					StoreQuest virtualItem = ((StoreQuest) sm
							.getVirtualItem(currentKRanchObjectType,
									category.items.get(pos)
											.getVisible_id()));

					if (virtualItem != null) {
						
						if (v == null) {
							v = ((RelativeLayout) View.inflate(context, context
									.getResources().getIdentifier("questrow",
											"layout", context.getPackageName()),
									null));
						}

						// Quest Status

						RelativeLayout questRowParent = (RelativeLayout) v
								.findViewById(R.id.questRowParent);
						 // Rows are recycled, so the background and visibility are reset before
						 // any status branch. Time-limited rows and level-met rows keep this
						 // locked background.
						 Drawable d = getContext().getResources().getDrawable(R.drawable.cell_bg_locked);
						
							questRowParent.setBackgroundDrawable(d);
							v.setVisibility(View.VISIBLE);

						
						ImageButton infoButton = (ImageButton) v
								.findViewById(R.id.questInfoImageButton);
						
						RelativeLayout arrowLayout_questRow = (RelativeLayout)v.findViewById(R.id.arrowLayout_questRow);
						// Outside the tutorial the arrow is always hidden. During tutorial step 14
						// only the first row stays enabled and shows the arrow, and every other
						// row is disabled.
						if(!TRUserLayer.sharedUserLayer().isTutorialRunning() && arrowLayout_questRow!=null ){
							
							arrowLayout_questRow.setVisibility(View.INVISIBLE);
						}
						
						
							if(TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum==14 && pos==0){
							
							startArrowAnimation(arrowLayout_questRow, false);
							
							if(arrowLayout_questRow!=null)
							arrowLayout_questRow.setVisibility(View.VISIBLE);
							
							
							infoButton.setEnabled(true);
							v.setEnabled(true);
						}else if(TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum==14 && pos>0){
							
							infoButton.setEnabled(false);
							v.setEnabled(false);
							if(arrowLayout_questRow!=null)
							arrowLayout_questRow.setVisibility(View.INVISIBLE);
						}
						
						infoButton.setVisibility(View.VISIBLE);
						// The row position travels in the tag for the shared click listener.
						infoButton.setTag(pos);
						infoButton
								.setOnClickListener(questLayoutClickListener);

						TextView questAcceptedText = (TextView) v
								.findViewById(R.id.questAcceptedText);
						questAcceptedText.setVisibility(View.GONE);

						RelativeLayout questAcceptedLayout = (RelativeLayout) v
								.findViewById(R.id.questAcceptedLayout);
						questAcceptedLayout.setVisibility(View.VISIBLE);

						Button questClaimRewardButton = (Button) v
								.findViewById(R.id.questClaimRewardButton);
						questClaimRewardButton.setVisibility(View.GONE);

						RelativeLayout questLayout = (RelativeLayout) v
								.findViewById(R.id.questRowParent);
						questLayout.setTag(pos);
						questLayout.setOnClickListener(questLayoutClickListener);

						// if virtualItem has active quest
						RanchQuest ranchQuest = GameState.sharedState()
								.getCurrentUser().getRanch()
								.getRanchQuestByStoreId(
										virtualItem.getObjectId());

						TextView questStatusText = (TextView) v
								.findViewById(R.id.questStatusText);
						if (ranchQuest != null) {

							// The case labels are values from the status lookup table, which is
							// indexed by the enum's ordinal. They are not the ordinals themselves.
							switch ($SWITCH_TABLE$com$lordato$tapranch$global$TRQuestStatus()[ranchQuest
									.getQuestStatus().ordinal()]) {
							case 2:
								questAcceptedText.setVisibility(View.VISIBLE);
								break;

							case 3:
								questAcceptedLayout.setVisibility(View.GONE);
								questClaimRewardButton
										.setVisibility(View.VISIBLE);
								// The tag carries the quest's object id, which the click handler
								// parses back to look up the quest, so it must stay a value whose
								// toString is a plain integer.
								questClaimRewardButton
										.setTag(virtualItem.getObjectId());

								questClaimRewardButton
										.setOnClickListener(new View.OnClickListener() {

											public void onClick(View v) {
											
											// The flag is static, so it is shared by every popup
											// and row. Once a claim starts, taps on any claim
											// button are ignored until other code clears it.
											if(!isClicked){
												isClicked = true;
												int questId = Integer.parseInt(v.getTag().toString());
												RanchQuest ranchQuest = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(questId);
												Message m = new Message();
												// claimReward fills m, and its description becomes
												// the dialog text below.
												ranchQuest.claimReward(m);
												
												// A featured quest with the same store id is dropped
												// from the control panel once its reward is claimed.
												if (GameState.sharedState().getCurrentUser().getFeaturedQuestForStoreId(questId) != null )
												{
													TRUserLayer.sharedUserLayer().getControlPanel().dropFeaturedQuest(questId);
												}
												
												
												TRDialogManager trDial = new TRDialogManager(
														CCDirector.sharedDirector()
																.getActivity(),
														R.layout.levelupmessage);
												trDial.setlevelUpLabels();
												trDial.showLevelUpMsg(
														m.getDescription(), "",
														"", "",
														new TRDialogNotificationListener() {

															public void onOk() {

															}

															public void onDismiss() {

															}

															public void onCancel() {

															}
														}, false);
												closeStoreMenu();
											}
												

												
											}
										});
								break;

							// Statuses 4 and 5 hide the whole row. That is why the row is made
							// visible again at the start of every bind.
							case 4:
								v.setVisibility(View.GONE);
								break;

							case 5:
								v.setVisibility(View.GONE);
								break;

							default:
								break;
							}
						}

						// Quest Expired
						if (ranchQuest != null && ranchQuest.isQuestExpired()) {
											
								Drawable d1 = getContext().getResources().getDrawable(R.drawable.cell_bg_expired);
								
								questRowParent.setBackgroundDrawable(d1);
								questStatusText.setText("QUEST EXPIRED");
							
						} else {
							// time limited offer
							if (virtualItem.getLimitedOfferType()
									.equalsIgnoreCase("time")) {
								// A remaining time of zero or less is shown the same way as an
								// expired quest.
								if (virtualItem.remainingOfferTime() <= 0) {
														
										Drawable d1 = getContext().getResources().getDrawable(R.drawable.cell_bg_expired);
										questRowParent.setBackgroundDrawable(d1);
										questStatusText.setText("QUEST EXPIRED");
									
								} else {
									
									questStatusText
											.setText(Util
													.getRemainingLimitedOfferTime(virtualItem
															.remainingOfferTime()));
								}
							} else {
								// if availability level is greater then user
								// level
								if (virtualItem.getLevelRequired() > GameState
										.sharedState().getCurrentUser()
										.getLevel()) {
									
										Drawable d1 = getContext().getResources().getDrawable(R.drawable.cell_bg_normal);
										
										questRowParent.setBackgroundDrawable(d1);
										questStatusText
												.setText("Quest opens at Level "
														+ (int) virtualItem
																.getLevelRequired());
									
								} else {
									questStatusText.setText("");
								}

							}
						}

						// Quest Name
						TextView txtName = (TextView) v
								.findViewById(R.id.txtName);
						if (virtualItem.getName() != null) {
							txtName.setText(virtualItem.getName());
						}

						// NEW tag
						ImageView newTag = (ImageView) v
								.findViewById(R.id.newtag);
						if (virtualItem.isNew()) {
							newTag.setVisibility(View.VISIBLE);
						} else {
							newTag.setVisibility(View.GONE);
						}

						// Quest Images & Spinner
						RelativeLayout iconImageLayout = (RelativeLayout) v
								.findViewById(R.id.iconImageLayout);
						// Ids 1 and 2 mark the icon and spinner children. Both are removed and
						// recreated on every bind, so a recycled row never shows the previous
						// row's image. A late download for that row then lands on a detached view.
						if (iconImageLayout.findViewById(1) != null) {
							ImageView iconImage = (ImageView) iconImageLayout
									.findViewById(1);
							iconImageLayout.removeView(iconImage);
						}
						ImageView iconImage = new ImageView(context);
						iconImage.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
						iconImage.setId(1);
						iconImageLayout.addView(iconImage);

						// Spinner
						if (iconImageLayout.findViewById(2) != null) {
							ProgressBar iconSpinner = (ProgressBar) iconImageLayout
									.findViewById(2);
							iconImageLayout.removeView(iconSpinner);
						}
						ProgressBar iconSpinner = new ProgressBar(context);
						iconSpinner.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
						iconSpinner.setPadding(5, 5, 5, 5);
						iconSpinner.setId(2);
						iconImageLayout.addView(iconSpinner);

						// start downloading images
						if (virtualItem.isServerItem()) {
							// Cache key format is store_category_object_thumb, e.g. store 3,
							// category 7, object 120 gives "3_7_120_thumb".
							String key = String.valueOf(category.getStore_id())
									+ "_" + category.getId() + "_"
									+ virtualItem.getObjectId() + "_" + "thumb";

							Bitmap bitmap = virtualItemBitmapHashMap.get(key);					
							// A recycled bitmap in the cache is treated as a miss and loaded
							// again.
							if (bitmap != null && !bitmap.isRecycled()) {
								iconSpinner.setVisibility(View.GONE);
								iconImage.setVisibility(View.VISIBLE);
								iconImage.setImageBitmap(bitmap);
							}
							// download image
							else {
								FetchIconListener iconListener = new FetchIconListener(
										iconImage, iconSpinner, key, true);
								iconImage.setVisibility(View.GONE);
								iconSpinner.setVisibility(View.VISIBLE);

								IconLoader iconLoader = IconLoader
										.getInstance(3, 0);
								// Without a server store item nothing is fetched, and the spinner
								// stays visible.
								if (virtualItem.getServerStoreItem() != null) {

									ConnectResponse response = GameLoader
											.getResponseObject();

									String url = response.getStoreServer()
											+ "image?key="
											+ virtualItem.getServerStoreItem()
													.getKey();
									
									
									// value() is one-based against the directory array: a value of
									// 1 selects the first entry. A value of 0 would throw, and the
									// catch below would handle it.
									String baseDirectory =  Settings.getDirectoriesName()[currentKRanchObjectType.value() - 1];
									String filePath = Settings.getServerObjectDirectory(virtualItem.getObjectId(), baseDirectory);
									WebDownloadRequest request = new WebDownloadRequest(
											url,
											null, filePath ,
											"store.png");
									iconLoader.fetchIcon(request,
											iconListener);

								}

							}
						} else {
							// Local items use the same key format as server items, so both share
							// one cache.
							String key = String.valueOf(category.getStore_id())
									+ "_" + category.getId() + "_"
									+ virtualItem.getObjectId() + "_" + "thumb";
							Bitmap bitmap = virtualItemBitmapHashMap.get(key);
							if (bitmap != null
									&& !((Bitmap) bitmap).isRecycled()) {
								iconSpinner.setVisibility(View.GONE);
								iconImage.setVisibility(View.VISIBLE);
								iconImage.setImageBitmap(bitmap);
							} else {

								String baseDirectory =  Settings.getDirectoriesName()[currentKRanchObjectType.value() - 1];
								
								String filePath =  Settings.getObjectDirectory(virtualItem.getObjectId(), baseDirectory);
								
								// Load the local store image; a maker falls back to the
								// previous object's image, otherwise the spinner stays
								
								if(currentKRanchObjectType == KRanchObjectType.kRanchObjectExpand)
								{
									bitmap = getBitmap("Images/Expand/store.png");
								}
								else
								{
									bitmap = getBitmap(filePath + "store.png");
									if (bitmap == null && currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker)
									{
										filePath = Settings.getObjectDirectory(virtualItem.getObjectId() - 1, baseDirectory);
										bitmap = getBitmap(filePath + "store.png");
									}
								}
								
								if ((bitmap) != null
										&& !((Bitmap) bitmap).isRecycled()) {
									iconSpinner.setVisibility(View.GONE);
									iconImage.setVisibility(View.VISIBLE);
									iconImage.setImageBitmap((Bitmap) bitmap);
									// Only successfully loaded local bitmaps are cached here. A
									// failed load leaves the spinner showing and is retried on the
									// next bind.
									virtualItemBitmapHashMap.put(key,
											(Bitmap) bitmap);
								} else {
									iconImage.setVisibility(View.GONE);
									iconSpinner.setVisibility(View.VISIBLE);
								}
							}
						}

						// Quest Coins and Bucks
						TextView txtCoin = (TextView) v
								.findViewById(R.id.txtCoin);

						// An rc of 0 means a coins-only reward: the "coins" suffix is added and
						// the buck views are hidden. Otherwise the buck amount is shown, or "?"
						// for a surprise gift.
						if (virtualItem.getRc() == 0) {
							txtCoin.setText(virtualItem.getCoins() + " coins");
							RelativeLayout questBuckLayout = (RelativeLayout) v
									.findViewById(R.id.questBuckLayout);
							questBuckLayout.setVisibility(View.GONE);
							TextView txtBuck = (TextView) v
									.findViewById(R.id.txtBuck);
							txtBuck.setVisibility(View.GONE);

						} else {
							// quest also rewards bucks
							txtCoin.setText(virtualItem.getCoins() + "");
							TextView txtBuck = (TextView) v
									.findViewById(R.id.txtBuck);
							txtBuck.setVisibility(View.VISIBLE);
							RelativeLayout questBuckLayout = (RelativeLayout) v
									.findViewById(R.id.questBuckLayout);
							questBuckLayout.setVisibility(View.VISIBLE);
							// if surprise gift is true

							if (virtualItem.isSurpriseGift()) {
								txtBuck.setText("?");
							} else {
								txtBuck.setText(virtualItem.getRc() + "");
							}
						}
						TextView txtXp = (TextView) v.findViewById(R.id.txtXp);
						if (virtualItem.getXp() == 0) {
							txtXp.setVisibility(View.GONE);
							ImageView questStar = (ImageView) v
									.findViewById(R.id.questStar);
							questStar.setVisibility(View.GONE);

						} else {
							// The int cast drops any fraction, e.g. 12.7 shows as "+12 XP".
							txtXp.setText("+" + (int) virtualItem.getXp()
									+ " XP");
						}

						return v;
					}
				}
				return null;

			} catch (Exception e) {
				// On any binding error the view is returned as it stands, which may be null or
				// only partly bound.
				Log.e(getClass().getName(), e);
				Log.i("getView", "error");
				return v;
			}
		}
	}
}
