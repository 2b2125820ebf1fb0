/*
 * Builds and shows a quest detail dialog over the cocos2d activity. The constructor inflates the
 * layout once, wires the close, accept and drop buttons, and records each button's original
 * background and text colours. Show resets the buttons from those records, then restyles them from
 * the quest's ranch status, offer time and required level before showing the dialog. The accept,
 * drop-confirm and claim handlers change the ranch quest, refresh the control panel and, when a
 * parent TRMenuPopup is set, rebuild its quest list. The icon comes from app assets or from the
 * store server through IconLoader, and the dismiss listener unregisters the bitmap it ends up in.
 */
package com.lordato.tapranch.UI.PanelUI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.storemodel.StoreModel;
import com.seltalix.gapi.texture.TextureManager;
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
import com.lordato.tapranch.global.TRQuestStatus;
import com.lordato.tapranch.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.nodes.CCDirector;

public class TRQuestInfoPopup {

	private Context context = null;
	/**
	 * The quest layout is inflated once and reused by every Show, so anything Show changes has to
	 * be reset at the start of each call.
	 */
	private View view = null;
	/**
	 * One dialog serves both the quest view and the drop confirmation; questDropListener swaps in
	 * the confirmation layout and Show swaps the quest layout back.
	 */
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater = null;
	/**
	 * Store object id of the quest last passed to Show. Accept uses it directly, and drop carries
	 * it through the confirm button's tag.
	 */
	private int currentQuestObjectId;
	/**
	 * Row position handed to setQuestAdapter after an accept or a claim; a drop passes 0 instead.
	 */
	private int itemPosition;
	/**
	 * Parent quest list; when it is null, the close paths here clear isMenuShowing and re-enable
	 * user controls themselves.
	 */
	private TRMenuPopup questMenuPopup = null;
	/**
	 * Decoded quest icon shared by Show, FetchIconListener and the dismiss listener, which
	 * unregisters it and sets it back to null.
	 */
	Bitmap bitmap=null;
	private boolean isClicked = false;
	/**
	 * Constructor snapshots of the layout's own button styles, restored by resetButton at the
	 * start of each Show.
	 */
	private Drawable acceptButtonBackground = null;
	private Drawable wideButtonBackground = null;
	private Drawable dropButtonBackground = null;
	private ColorStateList acceptButtonTextColors = null;
	private ColorStateList wideButtonTextColors = null;
	private ColorStateList dropButtonTextColors = null;
	/**
	 * Original wide-button label, restored because the completed case overwrites it with the claim
	 * text.
	 */
	private CharSequence wideButtonText = null;
	/**
	 * Original status text colours, restored because the level check turns the text red.
	 */
	private ColorStateList statusTextColors = null;
	
	public void setitemPosition(int pos)
	{
		itemPosition = pos;
	}
	
	public int getitemPosition()
	{
		return itemPosition;
	}
	
	/**
	 * The dismiss listener calls closeStoreMenu on this popup at tutorial step 14 without a null
	 * check, so the tutorial path expects it to be set.
	 */
	public void setQuestMenuPopUp(TRMenuPopup questPopup){
		this.questMenuPopup = questPopup;
	}

	public TRQuestInfoPopup(){
		
		// The director's activity is the context for inflation, the dialog and the icon views
		// created in Show, so it must already exist.
		this.context = CCDirector.sharedDirector().getActivity();
		
		this.layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.view = layoutInflater.inflate(R.layout.questinfopopup, null);

		this.optionMenuDialog = new Dialog(context,R.style.Transparent);
		this.optionMenuDialog.setContentView(view);
		// Dialog.cancel also dismisses, so this listener runs after every cancel call in this
		// class.
		this.optionMenuDialog.setOnDismissListener(DissmisListener);
		
		// Keys are swallowed while the tutorial is at step 14 or later
		optionMenuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				
				// Returning true consumes the key, so Back cannot cancel the dialog; false leaves
				// the dialog's default key handling.
				if (TRUserLayer.sharedUserLayer().isTutorialRunning() == true && GameState.sharedState().currentTutorialNum >= 14) {
					
					return true;
				}
				else {
					return false;
				}
			}
			
		});
		
		Button closeBtn = (Button)view.findViewById(R.id.btnClose);
		// The tutorial condition is checked once, when the popup is built, so the close button
		// keeps the enabled state it had at construction.
		if (TRUserLayer.sharedUserLayer().isTutorialRunning() == true && GameState.sharedState().currentTutorialNum >= 14) {
			closeBtn.setEnabled(false);
		}
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				optionMenuDialog.cancel();
				if(questMenuPopup == null){
					
					// Without a parent list, closing hands touch input back to the game layer.
					TRUserLayer.sharedUserLayer().isMenuShowing = false;
				    TRUserLayer.sharedUserLayer().setEnableUserControls(true);
				}
			}
		});
		
		RelativeLayout arrow_questInfoPopUpLayout = (RelativeLayout) view.findViewById(R.id.arrow_questInfoPopUpLayout);
		
		// During the tutorial the arrow bounces horizontally; outside it the arrow is hidden.
		if(TRUserLayer.sharedUserLayer().isTutorialRunning() == true){
			TRMenuPopup storyDialog = new TRMenuPopup();
				if(arrow_questInfoPopUpLayout != null){
					this.startArrowAnimation(arrow_questInfoPopUpLayout , true);
				}
		}
		else{
			if(arrow_questInfoPopUpLayout != null){
				Button dropButton = (Button) view.findViewById(R.id.dropButton);
			}
			
		}
		if(TRUserLayer.sharedUserLayer().isTutorialRunning() == false){
			if(arrow_questInfoPopUpLayout != null){
				this.hideArrowAnimation(arrow_questInfoPopUpLayout);
			}
		}
		
	 Button acceptButton = (Button)view.findViewById(R.id.acceptButton);
	 acceptButton.setOnClickListener(QuestAcceptListener);
	 
	 Button dropButton = (Button)view.findViewById(R.id.dropButton);
	 dropButton.setOnClickListener(questDropListener);
	 
	 // Taken before Show alters anything, so these hold the styles defined in the layout.
	 acceptButtonBackground = acceptButton.getBackground();
	 acceptButtonTextColors = acceptButton.getTextColors();
	 dropButtonBackground = dropButton.getBackground();
	 dropButtonTextColors = dropButton.getTextColors();
	 Button wideButton = (Button)view.findViewById(R.id.questButtonWide);
	 wideButtonBackground = wideButton.getBackground();
	 wideButtonTextColors = wideButton.getTextColors();
	 wideButtonText = wideButton.getText();
	 statusTextColors = ((TextView)view.findViewById(R.id.questStatusText)).getTextColors();
	}
	
	/**
	 * Restores the enabled state, background and text colours only; visibility, text and listeners
	 * are left for Show to set.
	 */
	private void resetButton(Button button, Drawable background, ColorStateList textColors) {
		button.setEnabled(true);
		button.setBackgroundDrawable(background);
		button.setTextColor(textColors);
	}
	
	//Cleans up when the dialog is dismissed
	
	DialogInterface.OnDismissListener  DissmisListener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			// Clears the static click flag on TRMenuPopup once this dialog closes.
			TRMenuPopup.isClicked = false;
			
			
			// Dropping the reference makes the next Show load the icon again instead of reusing
			// this bitmap.
			TextureManager.getInstance().unRegisterBitmap(bitmap);
			bitmap = null;
			
			if(TRUserLayer.sharedUserLayer().isTutorialRunning() == true){
			  		// At tutorial step 14, closing the dialog also closes the store menu and moves
			  		// the tutorial on to step 15.
			  		if(GameState.sharedState().currentTutorialNum == 14){
			  			questMenuPopup.closeStoreMenu();
			  			TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(15);
					}
			  	}
			
			if(questMenuPopup == null){
				   TRUserLayer.sharedUserLayer().isMenuShowing = false;
				   TRUserLayer.sharedUserLayer().setEnableUserControls(true);				   
			}
		}
	};
	
	//To accept new quest
	
	View.OnClickListener QuestAcceptListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// isClicked is set here and in the drop-confirm and claim handlers and is cleared by
			// Show, so each showing carries out at most one accept, drop or claim.
			if(isClicked == false){
				isClicked = true;
				// Starts the quest in the current ranch by store id. The list is then rebuilt from
				// the first category of the quest store, so the row at itemPosition shows the new
				// status.
				GameState.sharedState().getCurrentUser().getRanch().startQuestByStoreId(currentQuestObjectId);
				if(questMenuPopup != null){
					    StoreManager sm = StoreManager.sharedManager();
	            		int storeIndex = sm.getStoreIndexByType(KRanchObjectType.kRanchObjectQuest);
	            		StoreModel questStore = sm.stores.get(storeIndex);
						questMenuPopup.setQuestAdapter(questStore.categoryList.get(0), itemPosition);
				}
				RelativeLayout arrow_questInfoPopUpLayout = (RelativeLayout) view.findViewById(R.id.arrow_questInfoPopUpLayout);
				if(arrow_questInfoPopUpLayout != null){
					hideArrowAnimation(arrow_questInfoPopUpLayout);
				}
				// Refreshes the control panel's count before the dialog is cancelled.
				TRUserLayer.sharedUserLayer().getControlPanel().updateQuestCount();
				optionMenuDialog.cancel();	
			}
		}
	};
	
	//Shows the confirmation before dropping the quest
	
	View.OnClickListener questDropListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The quest view is cancelled first, which runs the dismiss listener. The same dialog
			// then gets the confirmation layout and is shown again.
			optionMenuDialog.cancel();
			
				// This local view shadows the field, so the buttons below are looked up in the
				// confirmation layout.
				View view = layoutInflater.inflate(R.layout.questdropalert, null);
				
				
				optionMenuDialog.setContentView(view);
				
				Button closeBtn = (Button)view.findViewById(R.id.btnClose);
				closeBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						optionMenuDialog.cancel();
						if(questMenuPopup == null){
							TRUserLayer.sharedUserLayer().isMenuShowing = false;
						    TRUserLayer.sharedUserLayer().setEnableUserControls(true);					    
						}
					}
				});
				
				Button cancelButton = (Button)view.findViewById(R.id.cancelButton);
				cancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						optionMenuDialog.cancel();
						if(questMenuPopup == null){
							TRUserLayer.sharedUserLayer().isMenuShowing = false;
						    TRUserLayer.sharedUserLayer().setEnableUserControls(true);
						}
					}
				});
				
				Button dropButton = (Button)view.findViewById(R.id.dropButton);
				// The quest id travels in the tag; the confirm handler parses its string form,
				// e.g. tag 42 becomes "42" and then 42.
				dropButton.setTag(currentQuestObjectId);
				dropButton.setOnClickListener(ConfirmDropClickListener);
				
				optionMenuDialog.show();
				
			
		}
	};
	
	View.OnClickListener ConfirmDropClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if(isClicked == false){
				isClicked = true;

				int questId = Integer.parseInt(v.getTag().toString());
				
				RanchQuest selectedQuest = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(questId);
				
				// An accepted quest is dropped through its own instance. Any other status, or no
				// ranch quest at all, falls back to the static drop by store id.
				if(selectedQuest!=null && selectedQuest.getQuestStatus() == TRQuestStatus.TR_QUEST_ACCEPTED)
				{
					//Drop the quest from the quest list accessed by GameState.sharedState().getCurrentUser().getRanch()
					selectedQuest.dropQuest(true);
				}
				else
				{
					RanchQuest.dropQuestByStoreId(questId);
                }

				// A quest that is also featured is removed from the control panel as well.
				if(GameState.sharedState().getCurrentUser().getFeaturedQuestForStoreId(questId) != null){
					TRUserLayer.sharedUserLayer().getControlPanel().dropFeaturedQuest(questId);
				}
				
				TRUserLayer.sharedUserLayer().getControlPanel().updateQuestCount();
				
				if(questMenuPopup != null){
					StoreManager sm = StoreManager.sharedManager();
            		int storeIndex = sm.getStoreIndexByType(KRanchObjectType.kRanchObjectQuest);
            		StoreModel questStore = sm.stores.get(storeIndex);
					// After a drop the list is rebuilt at position 0 rather than at itemPosition.
					questMenuPopup.setQuestAdapter(questStore.categoryList.get(0), 0);
				}
				optionMenuDialog.cancel();
			}
		}
	};
	
	/**
	 * Order matters here. Shared views are reset first, then the one-button or two-button variant
	 * is chosen, and only then do the status, expiry and level checks disable buttons. Later
	 * checks can overwrite the status text that earlier ones set.
	 */
	public void Show(StoreQuest virItem) {
		
		currentQuestObjectId = virItem.getObjectId();
		isClicked = false;
		
		
		//BEGIN - Check if the quest is completed. If completed, stop updating the displayString on the offer
		RanchQuest selectedQuest = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(virItem.getObjectId());
		
		if(selectedQuest!=null)
		{
			if(selectedQuest.getQuestStatus() != TRQuestStatus.TR_QUEST_COMPLETED)
			{
				//Update the quest status
				selectedQuest.update();
			}
		}
		//END
		
		TextView questStatusText = (TextView)view.findViewById(R.id.questStatusText);
		// Text, colours and button states may still hold values from an earlier quest, so they are
		// restored before any new state is applied.
		questStatusText.setText("");
		questStatusText.setTextColor(statusTextColors);
		Button wideButton = (Button)view.findViewById(R.id.questButtonWide);
		wideButton.setText(wideButtonText);
		resetButton(wideButton, wideButtonBackground, wideButtonTextColors);
		resetButton((Button)view.findViewById(R.id.acceptButton), acceptButtonBackground, acceptButtonTextColors);
		resetButton((Button)view.findViewById(R.id.dropButton), dropButtonBackground, dropButtonTextColors);
		
		Button acceptBtn = null;
		Button dropBtn = null;
		Drawable buttonBackground=null;
		
		// The wide one-button variant is used when isDisableDropButton() is false or the quest is
		// completed; otherwise accept and drop sit side by side. In the wide variant acceptBtn
		// points at the wide button.
		if(virItem.isDisableDropButton() == false || (selectedQuest!=null && selectedQuest.getQuestStatus() == TRQuestStatus.TR_QUEST_COMPLETED))
		{
			
			Button acceptButton = (Button)view.findViewById(R.id.acceptButton);
			acceptButton.setVisibility(View.GONE);
			
			acceptBtn = (Button)view.findViewById(R.id.questButtonWide);
			 
			 dropBtn = (Button)view.findViewById(R.id.dropButton);
			 if(TRUserLayer.sharedUserLayer().isTutorialRunning() == true){
				 // INVISIBLE keeps the button's space in the layout during the tutorial, while
				 // GONE removes it.
				 dropBtn.setVisibility(View.INVISIBLE);
			 }
			 else{
				 dropBtn.setVisibility(View.GONE);
			 }
			
			 acceptBtn.setVisibility(View.VISIBLE);
			 // Re-setting the accept listener replaces a claim listener that an earlier Show may
			 // have put on the wide button.
			 acceptBtn.setOnClickListener(QuestAcceptListener);
			 
			 // Background used to grey out disabled buttons, matching the width of the chosen
			 // variant.
			 buttonBackground = CCDirector.sharedDirector().theApp.getResources().getDrawable(R.drawable.btnquest1wide_opaque);
		}
		else
		{
			acceptBtn = (Button)view.findViewById(R.id.acceptButton);
			 dropBtn = (Button)view.findViewById(R.id.dropButton);
			 acceptBtn.setVisibility(View.VISIBLE);
			 dropBtn.setVisibility(View.VISIBLE);
			 wideButton.setVisibility(View.GONE);
			 buttonBackground = CCDirector.sharedDirector().theApp.getResources().getDrawable(R.drawable.btnquest1_opaque);
		}
		 
		
		if(selectedQuest!=null)
		{
			switch (selectedQuest.getQuestStatus()) 
			{
				// An accepted quest cannot be accepted again; the button is shown as
				// semi-transparent white, and the status line shows the quest's progress string.
				case TR_QUEST_ACCEPTED:
					acceptBtn.setEnabled(false);
					acceptBtn.setTextColor(Color.parseColor("#AAFFFFFF"));
					acceptBtn.setBackgroundDrawable(buttonBackground);
					
					questStatusText.setText(selectedQuest.getDisplayString());
					break;
					
				case TR_QUEST_COMPLETED:
					// A completed quest turns the accept button into a claim button whose tag
					// carries the quest id for the handler below.
					acceptBtn.setText("Claim Reward     ");
					acceptBtn.setTag(virItem.getObjectId());
					acceptBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(isClicked == false){
								isClicked = true;
								// The dialog is cancelled before the claim runs, so the dismiss
								// cleanup has already happened when the reward message appears.
								optionMenuDialog.cancel();
								
								int questId = Integer.parseInt(v.getTag().toString());
								RanchQuest quest = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(questId);
								
								// claimReward fills this Message, and its description becomes the
								// text of the level-up style dialog; that dialog's callbacks do
								// nothing.
								Message claimResult = new Message();
								quest.claimReward(claimResult);
		 
								//Quest is dropped after its claimed. So user can start a new quest, once he claims the reward of the current quest
								if(GameState.sharedState().getCurrentUser().getFeaturedQuestForStoreId(questId) != null){
									TRUserLayer.sharedUserLayer().getControlPanel().dropFeaturedQuest(questId);
								}
								
								if(questMenuPopup != null){
									StoreManager sm = StoreManager.sharedManager();
				            		int storeIndex = sm.getStoreIndexByType(KRanchObjectType.kRanchObjectQuest);
				            		StoreModel questStore = sm.stores.get(storeIndex);
									questMenuPopup.setQuestAdapter(questStore.categoryList.get(0), itemPosition);
								}
								
								TRDialogManager trDial = new TRDialogManager(CCDirector.sharedDirector().getActivity(), R.layout.levelupmessage);
								trDial.setlevelUpLabels();
								trDial.showLevelUpMsg(claimResult.getDescription(), "", "", "", new TRDialogNotificationListener() {
									
									@Override
									public void onOk() {
									}
									
									@Override
									public void onDismiss() {
									}
									
									@Override
									public void onCancel() {
									}
								}, false);
							}
						}
					});
					break;
					
				default:
					break;
			}
			
			// Expiry is checked after the switch, so "QUEST EXPIRED" replaces any progress text
			// and disables both buttons.
			if (selectedQuest.isQuestExpired()) {
				questStatusText.setText("QUEST EXPIRED");
				acceptBtn.setEnabled(false);
				acceptBtn.setTextColor(Color.parseColor("#AAFFFFFF"));
				acceptBtn.setBackgroundDrawable(buttonBackground);
				dropBtn.setEnabled(false);
				dropBtn.setTextColor(Color.parseColor("#AAFFFFFF"));
				dropBtn.setBackgroundDrawable(buttonBackground);
				
			}
		}
		
		// Timed offers go three ways: no time left means expired; a level that is too low shows a
		// red notice plus the hint with the remaining time; otherwise only the hint is shown. For
		// example, required level 12 at user level 10 gives "Quest opens at Level 12".
		if(virItem.getLimitedOfferType().equalsIgnoreCase("time")){
			if(virItem.remainingOfferTime() <= 0){
				questStatusText.setText("QUEST EXPIRED");
				acceptBtn.setEnabled(false);
				acceptBtn.setTextColor(Color.parseColor("#AAFFFFFF"));
				acceptBtn.setBackgroundDrawable(buttonBackground);
				dropBtn.setEnabled(false);
				dropBtn.setTextColor(Color.parseColor("#AAFFFFFF"));
				dropBtn.setBackgroundDrawable(buttonBackground);
			}	
			else if(virItem.getLevelRequired() > GameState.sharedState().getCurrentUser().getLevel()){
				TextView textlevel = (TextView)view.findViewById(R.id.questStatusText);
				textlevel.setText("Quest opens at Level "+(int)virItem.getLevelRequired());
				textlevel.setTextColor(Color.parseColor("#BB0000"));
				
				TextView questhint = (TextView) view.findViewById(R.id.questhint);
				questhint.setText("Quest Hint ("+Util.getRemainingLimitedOfferTime(virItem.remainingOfferTime())+" )");
				
				acceptBtn.setEnabled(false);
				acceptBtn.setBackgroundDrawable(buttonBackground);
				acceptBtn.setTextColor(Color.parseColor("#AAFFFFFF"));
				dropBtn.setEnabled(false);
				dropBtn.setBackgroundDrawable(buttonBackground);
				dropBtn.setTextColor(Color.parseColor("#AAFFFFFF"));
			}
			else{
				TextView questhint = (TextView) view.findViewById(R.id.questhint);
				questhint.setText("Quest Hint ("+Util.getRemainingLimitedOfferTime(virItem.remainingOfferTime())+" )");
			}
		}
		else{
			
			// Offers that are not timed are only gated by level; the cast drops any fraction of
			// the required level.
			if(virItem.getLevelRequired() > GameState.sharedState().getCurrentUser().getLevel()){
				acceptBtn.setEnabled(false);
				acceptBtn.setBackgroundDrawable(buttonBackground);
				acceptBtn.setTextColor(Color.parseColor("#AAFFFFFF"));
				dropBtn.setEnabled(false);
				dropBtn.setBackgroundDrawable(buttonBackground);
				dropBtn.setTextColor(Color.parseColor("#AAFFFFFF"));
				TextView textlevel = (TextView)view.findViewById(R.id.questStatusText);
				textlevel.setText("Quest opens at Level "+(int)virItem.getLevelRequired());
				textlevel.setTextColor(Color.parseColor("#BB0000"));
			}
		}
		
	   TextView txtName = (TextView)view.findViewById(R.id.txtName);
	   // With a null name or description, the text from the previous Show stays, because the view
	   // is reused.
	   if(virItem.getName() != null){
		    txtName.setText(virItem.getName());
	   }
	   
		   
	   TextView txtHint = (TextView)view.findViewById(R.id.txtHint);
	   if(virItem.getDescription() != null){
		    // Html.fromHtml renders the "Hint:" prefix in bold italics ahead of the description.
		    txtHint.setText(Html.fromHtml("<span><i><b>Hint:</b></i> "+virItem.getDescription()+"</span>"));
	   }
	   
	   TextView txtCoin = (TextView)view.findViewById(R.id.txtCoin);
	   
	   // With no rc reward, only the coins show, with a suffix, e.g. 50 becomes "50 coins".
	   // Otherwise the coin count shows bare and the buck amount appears beside its icon, as "?"
	   // for a surprise gift.
	   if(virItem.getRc() == 0){
		   txtCoin.setText(virItem.getCoins()+" coins");
		   
		   ImageView questBuckLayout = (ImageView)view.findViewById(R.id.questBuckIcon);
		   questBuckLayout.setVisibility(View.GONE);
		   
		   TextView txtBuck = (TextView)view.findViewById(R.id.txtBuck);
		   txtBuck.setVisibility(View.GONE);
	   }
	   else{
		   txtCoin.setText(""+virItem.getCoins()); 
		   TextView txtBuck = (TextView)view.findViewById(R.id.txtBuck);
		   txtBuck.setVisibility(View.VISIBLE);
		   view.findViewById(R.id.questBuckIcon).setVisibility(View.VISIBLE);
		   if(virItem.isSurpriseGift() == true){
			   txtBuck.setText("?");
		   }else{
			   txtBuck.setText(""+virItem.getRc());
		   }
	      
	   }
	   TextView txtXp = (TextView)view.findViewById(R.id.txtXp);
	   
	   // A zero XP reward hides both the text and the star; otherwise 25 is shown as "+25 XP".
	   if(virItem.getXp() == 0){
		   txtXp.setVisibility(View.GONE);
		   ImageView questStar = (ImageView)view.findViewById(R.id.questStar);
		   questStar.setVisibility(View.GONE);
	   }
	   else{
		   txtXp.setText("+"+(int)virItem.getXp()+" XP");
		   txtXp.setVisibility(View.VISIBLE);
		   view.findViewById(R.id.questStar).setVisibility(View.VISIBLE);
	   }
	   
	   //Image View
	   RelativeLayout iconImageLayout = (RelativeLayout)view.findViewById(R.id.iconImageLayout);
		
		// The icon view and the spinner are rebuilt on every Show with the fixed ids 1 and 2. The
		// old ones are found by those ids and removed, so the layout does not pile up children.
		if(iconImageLayout.findViewById(1) !=null)
		{
			ImageView iconImage = (ImageView)(iconImageLayout.findViewById(1));
			iconImageLayout.removeView(iconImage);
		}
		
		final ImageView iconImage = new ImageView(this.context);
		ViewGroup.LayoutParams optionLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		iconImage.setLayoutParams(optionLayoutParams);
		iconImage.setId(1);
		
		iconImageLayout.addView(iconImage);
		
		if(iconImageLayout.findViewById(2) !=null)
		{
			ProgressBar iconSpinner = (ProgressBar)(iconImageLayout.findViewById(2));
			iconImageLayout.removeView(iconSpinner);
		}
		
		final ProgressBar iconSpinner = new ProgressBar(this.context);
		ViewGroup.LayoutParams optionLayoutParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		iconSpinner.setLayoutParams(optionLayoutParams2);
		iconSpinner.setPadding(15, 15, 15, 15);
		iconSpinner.setId(2);
		
		iconImageLayout.addView(iconSpinner);
		
        // The key has the form storeId_categoryId_objectId_thumb, e.g. 5_7_42_thumb for store 5,
        // category 7 and object 42.
        StoreManager sm = StoreManager.sharedManager();
        int questStoreIndex = sm.getStoreIndexByType(KRanchObjectType.kRanchObjectQuest);
        StoreModel questStore = sm.stores.get(questStoreIndex);
		String key;
        
		if (virItem.isServerItem()) 
		{
			key = questStore.getId()+"_"+questStore.categoryList.get(0).getId()+"_"+virItem.getObjectId()+"_"+"thumb";	
			
			// An icon that is still held and not recycled is reused without loading.
			if(bitmap!=null && !bitmap.isRecycled()){
				iconSpinner.setVisibility(View.GONE);
				iconImage.setVisibility(View.VISIBLE);
				iconImage.setImageBitmap(bitmap);
			}
			else{
			
				final FetchIconListener iconListener = new FetchIconListener(iconImage, iconSpinner, key, true);
				iconImage.setVisibility(View.GONE);
				iconSpinner.setVisibility(View.VISIBLE);
				
								
				IconLoader iconLoader = IconLoader.getInstance(3, 0);
				// Without a server store entry no fetch starts, and the spinner stays visible.
				if (virItem.getServerStoreItem() != null) 
				{
					ConnectResponse response = GameLoader.getResponseObject();
					// The image is requested by the item's key from the store server and saved as
					// store.png in the object's server directory.
					final String url = response.getStoreServer()+ "image?key=" + virItem.getServerStoreItem().getKey();
					// The directory list is indexed by the quest type's value minus one.
					final String baseDirectory = Settings.getDirectoriesName()[KRanchObjectType.kRanchObjectQuest.value() - 1];
					final String filePath = Settings.getServerObjectDirectory(virItem.getObjectId(), baseDirectory);
					final WebDownloadRequest request = new WebDownloadRequest(url, null, filePath, "store.png");
	
					iconLoader.fetchIcon(request, iconListener);
	
				}
			}
		}
		else 
		{
			key = questStore.getId()+"_"+questStore.categoryList.get(0).getId()+"_"+virItem.getObjectId()+"_"+"thumb";	
			
			if(bitmap!=null && !bitmap.isRecycled()){
				iconSpinner.setVisibility(View.GONE);
				iconImage.setVisibility(View.VISIBLE);
				iconImage.setImageBitmap(bitmap);
			}
			else{
			
			final String baseDirectory = Settings.getDirectoriesName()[KRanchObjectType.kRanchObjectQuest.value() - 1];
			final String filePath = Settings.getObjectDirectory(virItem.getObjectId(), baseDirectory);
			
			// Local quests read store.png from the object's directory in the app assets; if
			// decoding returns null, the spinner stays in place of the icon.
			bitmap = this.getBitmap(filePath + "store.png");
			if(bitmap != null && !bitmap.isRecycled()){
				iconSpinner.setVisibility(View.GONE);
				iconImage.setVisibility(View.VISIBLE);
				iconImage.setImageBitmap(bitmap);
			}
			else{
				iconImage.setVisibility(View.GONE);
				iconSpinner.setVisibility(View.VISIBLE);
			}
			
			}
		}
	   // The quest layout is set back, because the drop confirmation may have replaced the
	   // dialog's content.
	   optionMenuDialog.setContentView(view);
	   optionMenuDialog.show();
	}
	
	/**
	 * IconLoader callback for one Show. It holds that call's icon view and spinner, and stores the
	 * loaded image in the outer bitmap field so the dismiss listener can unregister it.
	 */
	private class FetchIconListener implements IconListener 
	{
		ImageView iconImage = null;
		ProgressBar iconSpinner = null;
		String key = "";
		boolean isCategory = false;
		// A failed icon is fetched again at most this many times, so an icon server that is down
		// is not asked forever.
		int refetchesLeft = 3;
		
		public FetchIconListener(final ImageView img, final ProgressBar pb, final String key, final boolean isCategory) 
		{
			this.iconImage = img;
			this.iconSpinner= pb;
			this.key = key;
			this.isCategory = isCategory;
		}
		
		@Override
		public void onError(final WebDownloadRequest request) 
		{
			// The downloaded file is deleted and the same request is fetched again while refetches
			// are left.
			File f = new File(request.getDownloadPath() + request.getFileName());
			if(f.exists())
			{
				f.delete();
			}
			
			IconLoader iconLoader = IconLoader.getInstance(3, 0);
			// The counter is compared before it is decremented, so the values 3, 2 and 1 each
			// allow a fetch, and the check fails once it reaches 0.
			if (refetchesLeft-- > 0)
			{
				iconLoader.fetchIcon(request, this);
			}
		}

		@Override
		public void onSuccess(final WebDownloadRequest request, final Bitmap bitmap) 
		{
			if (iconImage != null) 
			{
				// A null or recycled result counts as a failure: the file is deleted and retried
				// just as in onError, sharing the same retry count.
				if (bitmap == null || bitmap.isRecycled()) 
				{
					File f = new File(request.getDownloadPath() + request.getFileName());
					if(f.exists())
					{
						f.delete();
					}
					
					IconLoader iconLoader = IconLoader.getInstance(3, 0);
					if (refetchesLeft-- > 0)
					{
						iconLoader.fetchIcon(request, this);
					}
					
					return;
				}
				
				// The loader's bitmap is recycled, and the saved file is decoded again through
				// TextureManager as ARGB_4444. That bitmap is the one shown and later unregistered
				// on dismiss.
				bitmap.recycle();
				
				TRQuestInfoPopup.this.bitmap =  TextureManager.getInstance().getNonCachedBitmapWithFormat(request.getDownloadPath() + request.getFileName(), Bitmap.Config.ARGB_4444, false);

				iconImage.setVisibility(View.VISIBLE);
				iconImage.setImageBitmap(TRQuestInfoPopup.this.bitmap);
			}
			
			// The spinner is hidden even when there is no icon view to fill.
			if (iconSpinner != null) 
			{
				iconSpinner.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * Reads from the app's assets rather than the file system. It decodes as ARGB_4444, two bytes
	 * per pixel, and on an IOException it logs and returns null.
	 */
	private Bitmap getBitmap(String loc) {
		Bitmap bm = null;
		InputStream is = null;
		try {
			is = CCDirector.theApp.getAssets().open(loc);
			final BitmapFactory.Options maskOpts = new BitmapFactory.Options();
			maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
			bm = BitmapFactory.decodeStream(is, null, maskOpts);
		} catch (IOException e) {
			Log.i("image not found", e.getMessage()+"");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e(getClass().getName(), e);
				}
			}
		}
		return bm;
	}
	
	/**
	 * Shared by the start and hide methods, so hiding can drop the animation that the last start
	 * created.
	 */
	private TranslateAnimation arrowAnimationTutorial = null;
	   
	public void startArrowAnimation(RelativeLayout arrowImageLayout , boolean isUpAnimation){
	        
	        final RelativeLayout arrowLayout = arrowImageLayout;
	        if( arrowLayout != null){
	            
	            arrowLayout.setVisibility(View.VISIBLE);
	            if(isUpAnimation == true){
	                // With isUpAnimation true, the arrow slides along x from -15 to 0 px;
	                // otherwise it slides along y from -15 to 0.
	                arrowAnimationTutorial = new TranslateAnimation(-15,0 , 0 , 0 );
	            }else{
	                arrowAnimationTutorial = new TranslateAnimation(0 , 0 ,-15,0 );
	            }
	            
	            arrowAnimationTutorial.setInterpolator(new AccelerateDecelerateInterpolator());
	            // Each cycle lasts 900 ms and repeats forever with the default restart mode, so
	            // the arrow jumps back to -15 at the start of every cycle.
	            arrowAnimationTutorial.setDuration(900);
	            arrowAnimationTutorial.setRepeatCount(Animation.INFINITE);
	            arrowLayout.startAnimation(arrowAnimationTutorial);
	        }
	    }
	
	   /**
	    * Clears the animation and hides the arrow with INVISIBLE, so it keeps its space; the
	    * stored animation is dropped only once it has started.
	    */
	   public void hideArrowAnimation(RelativeLayout arrowLayout) {
		   
           if(arrowLayout != null){
               arrowLayout.clearAnimation();
               arrowLayout.setVisibility(View.INVISIBLE);
           }
           if(arrowAnimationTutorial != null){
               if(arrowAnimationTutorial.hasStarted()){
                   arrowAnimationTutorial=null;
               }
           }
       }
}
