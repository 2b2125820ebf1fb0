/*
 * Builds a lookup table from string keys to Android resource ids for the TapFriends friends
 * screens and starts TapFriendMain with that table. init shows a transparent "Connecting" spinner
 * dialog, disables the ranch user layer, then posts a delayed handler message whose handling calls
 * loadTapFriend. TapFriends reports back through two callback objects: one ends in RanchActivity
 * neighbour-loading screens, spinner dialogs followed by delayed save or logout messages, or
 * database bookmark removal; the other resets a panel flag. The spinner dialog and its background
 * bitmap are shared fields, and the dialog's dismiss listener releases the bitmap and clears both
 * fields.
 */
package com.lordato.tapranch.friends;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.tapfriends.TapFriendMain;
import com.seltalix.gapi.tapfriends.UI.ILoadGameStateCallback;
import com.seltalix.gapi.tapfriends.UI.ILoginCallBack;
import com.seltalix.gapi.tapfriends.UI.TapFriendsPopup;
import com.seltalix.gapi.tapfriends.model.Friend;
import com.seltalix.gapi.texture.TextureManager;
import com.lordato.tapranch.R;
import com.lordato.tapranch.RanchActivity;
import com.lordato.tapranch.UI.PanelUI.TRControlPanel;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;
import com.lordato.tapranch.backend.model.neighbor.Neighbor;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;

/**
 * Acts as its own Handler callback, so every delayed step posted on splashHandler comes back into
 * handleMessage on the handler's thread.
 */
public class TapFriendsResourceManger implements Handler.Callback
{
	// handler message codes
	private static final int CALLTAPFRIEND = 1;
	/**
	 * These codes and CALLTAPFRIEND must stay distinct, because handleMessage picks its branch by
	 * comparing msg.what against each one.
	 */
	protected static final int GAMESTATESAVE = 2;
	protected static final int LOGOUT = 3;
	/**
	 * Will contain key value pair for all the tapfriends resourses Key will be
	 * string represent the resourse and value will be the resource id
	 */
	private HashMap<String, Integer> resourcesTF = null;

	/**
	 * Created in the constructor with new Handler(this), so it is bound to the Looper of the
	 * thread that constructs this object.
	 */
	public Handler splashHandler = null;

	/**
	 * Holds whichever spinner dialog was shown last; init and the save and logout callbacks each
	 * replace it, and onDismiss sets it back to null.
	 */
	Dialog transparentDialog;
	/**
	 * Background image for the spinner dialog, loaded uncached from TextureManager and
	 * unregistered again in onDismiss.
	 */
	private Bitmap backgroundBitmap = null;
	
	/**
	 * Fills the map in one pass; each later put with an existing key overwrites the earlier value,
	 * and several keys deliberately point at the same id.
	 */
	public TapFriendsResourceManger()
	{
		// The 40 is only the initial capacity; HashMap resizes itself as the entries below are
		// added.
		resourcesTF = new HashMap<String, Integer>(40);

		// Register main screen ids in hashmap
		resourcesTF.put("tfmainscreen_mainbuttons", R.id.mainbuttons);
		resourcesTF.put("tfmainscreen_neighborbtn", R.id.neighborbtn);
		resourcesTF.put("tfmainscreen_saveGameBtn", R.id.saveGameBtn);
		resourcesTF.put("tfmainscreen_closeBtn", R.id.closeBtn);
		resourcesTF.put("tfmainscreen_userudid", R.id.userudid);
		resourcesTF.put("tfmainscreen_randomneighbor", R.id.randomneighbor);
		resourcesTF.put("tfmainscreen_emptylisttext", R.id.emptylisttext);
		resourcesTF.put("tfmainscreen_freindslayout", R.id.freindslayout);
		resourcesTF.put("tfmainscreen_userid", R.id.useridTextView);
		resourcesTF.put("tfmainscreen_change", R.id.change);
		resourcesTF.put("tfmainscreen_search", R.id.search);
		resourcesTF.put("tfmainscreen_friendslist", R.id.friendslist);
		resourcesTF.put("tfmainscreen_emptylisttext", R.id.emptylisttext);
		resourcesTF.put("tfmainscreen_icon", R.id.starimage);
		resourcesTF.put("bookmarkImage", R.drawable.star);
		resourcesTF.put("bookmarkImage2", R.drawable.friendstar);
		resourcesTF.put("tfmainscreen_login", R.id.loginbtn);
		resourcesTF.put("tfmainscreen_loginDisable", R.id.loginbtnDisable);
		resourcesTF.put("tfmainscreen_Mainlayout", R.id.mainlayout);

		// Register layout ids into the array manager
		resourcesTF.put("tf_friendprofile_userId", R.id.userId);
		resourcesTF.put("tf_friendprofile_userEmail", R.id.userEmail);
		resourcesTF.put("tf_friendprofile_backBtn", R.id.backBtn);
		resourcesTF.put("tf_friendprofile_friendProfileListView", R.id.friendProfileListView);
		resourcesTF.put("tf_friendprofile_MainLayout", R.id.friendProfileMainLayout);

		// The search screen's back button shares the same view id as the friend profile back
		// button, but lives in a different layout.
		resourcesTF.put("TFSearch_BackBtn", R.id.backBtn);
		resourcesTF.put("TFSearch_SearchBtn", R.id.searchBtn);
		resourcesTF.put("TFSearch_SearchText", R.id.searchText);
		resourcesTF.put("TFSearch_SeachList", R.id.searchFriendListView);

		// Register lauyts id into array manager
		resourcesTF.put("mainLayoutId", R.layout.tfmainscreen);
		resourcesTF.put("searchLayoutId", R.layout.tf_searchfriend);
		resourcesTF.put("profileLayoutId", R.layout.tf_friendprofile);
		resourcesTF.put("changeNickLayoutId", R.layout.tf_change_nick);
		resourcesTF.put("TFChangeNick_NickNameField", R.id.nicknameField);
		resourcesTF.put("TFChangeNick_addButtonLayout", R.id.addButtonLayout);
		resourcesTF.put("TFChangeNick_updateButtonLayout", R.id.updateButtonLayout);

		resourcesTF.put("", R.layout.tfmainscreen);

		// Put all the lsit row resource in hash map
		resourcesTF.put("tflistrowTextView", R.id.neighborudid);
		resourcesTF.put("tflistrowremoveBtn", R.id.removebtn);

		// Put all the trasparent resource in hash map
		resourcesTF.put("transparent", R.style.Transparent);
		resourcesTF.put("searchMainLayout", R.id.searchFrndMainLayout);
		resourcesTF.put("searchMoreResults", R.id.moreResultBtn);

		// Put all login popup res in hash map
		resourcesTF.put("tfloginscreen", R.layout.login);
		resourcesTF.put("tfLoginusernameField", R.id.usernameField);
		resourcesTF.put("tfLoginPassWordField", R.id.passwordField);
		resourcesTF.put("tfLoginBtn", R.id.loginButton);
		resourcesTF.put("tfLoginPasswordFieldAstriclogin", R.id.passwordFieldAstric_login);
		resourcesTF.put("tfLoginUsernameFieldAstric", R.id.usernameFieldAstric_login);
		resourcesTF.put("tfLoginErrorMsg", R.id.login_errorMsg);
		resourcesTF.put("tfLoginSkipBtn", R.id.login_skipButton);
		resourcesTF.put("tfLoginSignupBtn", R.id.SignupButton);
		resourcesTF.put("tfLoginResetBtn", R.id.login_resetButton);
		resourcesTF.put("loginBackground", R.id.LoginRelativeLayout);

		// puts all no results related resources
		resourcesTF.put("tffriendsNoResults", R.id.emptylisttext);
		resourcesTF.put("tfsearchNoResults", R.id.emptyfriendList);
		resourcesTF.put("tfprofileNoResults", R.id.emptyfriendgamesList);

		resourcesTF.put("addFriendsImage", R.drawable.addfriend1);
		resourcesTF.put("visitImage", R.layout.nextbuttonlayout);
		resourcesTF.put("negbhoorcomingsoon", R.id.nbrBtn);

		// add resources trasparent alert dialog box spinner to hashmap
		resourcesTF.put("transparentSpinnerLayoutId", R.layout.transparentbackwithspinner);
		resourcesTF.put("transparentSpinnerText", R.id.textView1);
		resourcesTF.put("transparentSpinnerMainLayout", R.id.linearLayout1);
		resourcesTF.put("searchSpinner", R.id.progressBarsearch);

		resourcesTF.put("addFriendImage", R.drawable.addfriend1);

		// ! CONFIRM DIALOG
		resourcesTF.put("TFConfirmDialog_Layout", R.layout.dialog_yes);
		resourcesTF.put("TFConfirmDialog_MessageBold", R.id.MessageBold);
		resourcesTF.put("TFConfirmDialog_TextMessage", R.id.MessageText);
		resourcesTF.put("TFConfirmDialog_OkBtn", R.id.OkButton);
		resourcesTF.put("TFConfirmDialog_CancelBtn", R.id.CancelButton);

		// ! SIGNUP POPUP

		resourcesTF.put("TFSignUp_Layout", R.layout.signup);
		resourcesTF.put("TFSignUp_Nick", R.id.NickField_SignUp);
		resourcesTF.put("TFSignUp_Email", R.id.emailField_sigup);
		resourcesTF.put("TFSignUp_Password", R.id.PasswordField_SignUp);
		resourcesTF.put("TFSignUp_RePassword", R.id.rePasswordField_SignUp);
		resourcesTF.put("TFSignUp_CancelBtn", R.id.CancelButton_Signup);
		resourcesTF.put("TFSignUp_SignUpBtn", R.id.signUpButton_Signup);
		resourcesTF.put("TFSignUp_ErrorMsg", R.id.errorMsg_signup);
		resourcesTF.put("TFSignUp_NickFieldAstric", R.id.nickFieldAstric_Signup);
		resourcesTF.put("TFSignUp_EmailFieldAstric", R.id.emailFieldAstric_signup);
		resourcesTF.put("TFSignUp_PassFieldAstric", R.id.PasswordFieldAstric_Signup);
		resourcesTF.put("TFSignUp_RePassFieldAstric", R.id.rePassFieldAstric_Signup);
		resourcesTF.put("TFSignUp_crossBtn", R.id.crossBtn_SignUpScreen);
		resourcesTF.put("TFSignUp_mainLayout", R.id.SignUpMainLayout);

		//! Play button
		resourcesTF.put("playBtn", R.id.playBtn);

		resourcesTF.put("TFProfile_ProfileLayout", R.layout.change_layout_tf);
		resourcesTF.put("TFProfile_NameLayout", R.id.NameLayout_Profile);
		resourcesTF.put("TFProfile_FLNameLayout", R.id.FLNameLayout_Profile);
		resourcesTF.put("TFProfile_EmailLayout", R.id.EmailLayout_Profile);
		resourcesTF.put("TFProfile_PasswordLayout", R.id.PasswordLayout_Profile);
		resourcesTF.put("TFProfile_NameText", R.id.NameText_Profile);
		resourcesTF.put("TFProfile_FLNameText", R.id.FLNameText_Profile);
		resourcesTF.put("TFProfile_EmailText", R.id.EmailText_Profile);
		resourcesTF.put("TFProfile_crossBtn", R.id.crossBtn_Profile);
		resourcesTF.put("TFProfile_MainLayout", R.id.changelayoutMainRelative);

		resourcesTF.put("TFNameScreen_Layout", R.layout.name_screen_profile);
		resourcesTF.put("TFNameScreen_FNameField", R.id.FNameField_NameScreen);
		resourcesTF.put("TFNameScreen_LNameField", R.id.LNameField_NameScreen);
		resourcesTF.put("TFNameScreen_saveBtn", R.id.saveBtn_NameScreen);
		resourcesTF.put("TFNameScreen_cancelBtn", R.id.cancelBtn_NameScreen);
		resourcesTF.put("TFNameScreen_crossBtn", R.id.crossBtn_NameScreen);
		resourcesTF.put("TFNameScreen_MainLayout", R.id.nameScreenMainLayout);

		resourcesTF.put("TFEmailScreen_Layout", R.layout.email_screen_profile);
		resourcesTF.put("TFEmailScreen_EmailField", R.id.emailField_EmailScreen);
		resourcesTF.put("TFEmailScreen_saveBtn", R.id.saveBtn_EmailScreen);
		resourcesTF.put("TFEmailScreen_cancelBtn", R.id.cancelBtn_EmailScreen);
		resourcesTF.put("TFEmailScreen_crossBtn", R.id.crossBtn_EmailScreen);
		resourcesTF.put("TFEmailScreen_Text", R.id.emailText_EmailScreen);
		resourcesTF.put("TFEmailScreen_HeadingText", R.id.headingText_EmailScreen);
		resourcesTF.put("TFEmailScreen_HeadingText", R.id.headingText_EmailScreen);
		resourcesTF.put("TFEmailScreen_MAINLAYOUT", R.id.emailScreenMainLayout);

		resourcesTF.put("TFPasswordScreen_Layout", R.layout.password_screen_profile);

		resourcesTF.put("TFPasswordScreen_Pass", R.id.OldPassField_PassScreen);
		resourcesTF.put("TFPasswordScreen_NewPass", R.id.NewPassField_PassScreen);
		resourcesTF.put("TFPasswordScreen_ConfirmPass", R.id.ConfirmField_PassScreen);
		resourcesTF.put("TFPasswordScreen_saveBtn", R.id.saveBtn_PassScreen);
		resourcesTF.put("TFPasswordScreen_cancelBtn", R.id.cancelBtn_PassScreen);
		resourcesTF.put("TFPasswordScreen_crossBtn", R.id.crossBtn_PassScreen);
		resourcesTF.put("TFPasswordScreen_oldPassLayout", R.id.OldPass_Layout_PassScreen);
		resourcesTF.put("TFPasswordScreen_MainLayout", R.id.passScreenMainLayout);
		resourcesTF.put("TFPasswordScreen_TextHeader", R.id.TextHeader_PassScreen);
		resourcesTF.put("TFPasswordScreen_ConfirmText", R.id.TextConfrimField_PassScreen);
		resourcesTF.put("TFPasswordScreen_OldPassText", R.id.passText1_PassScreen);
		resourcesTF.put("TFPasswordScreen_PassText", R.id.passText2_PassScreen);

		// !NEW LOGIN REQUEST:
		resourcesTF.put("newSignInLayout", R.layout.mainlogin);
		resourcesTF.put("newSkipBtn", R.id.newSkipBtn);
		resourcesTF.put("newSignInBtn", R.id.newLogIn);
		resourcesTF.put("newSignUpBtn", R.id.newSingUp);
		resourcesTF.put("newCrossBtn", R.id.crossBtn_loginScreen);

		// Google Checkout
		resourcesTF.put("GoogleCheckout_MainLayout", R.layout.help);
		resourcesTF.put("GoogleCheckout_CrossBtn", R.id.cross_menu);
		resourcesTF.put("GoogleCheckout_WebView", R.id.webview);
		resourcesTF.put("GoogleCheckout_ProgressBar", R.id.progressBar1);
		
		// Created last, after the map is complete, so a message handled by this object always sees
		// a fully populated table.
		splashHandler = new Handler(this);
		
	}
	/**
	 * Must run after GameState has a current user, because the XP lookup on the next line
	 * dereferences it directly.
	 */
	public void init()
	{
		// Stores the XP with an int cast in the shared table, so TapFriends can read it by the
		// "UserXp" key; calling init again overwrites it.
		resourcesTF.put("UserXp", (int) GameState.sharedState().getCurrentUser().getXp());
		final LayoutInflater li1 = (LayoutInflater) CCDirector.sharedDirector().getActivity()
				.getSystemService(RanchActivity.LAYOUT_INFLATER_SERVICE);
		View vw = li1.inflate(R.layout.transparentbackwithspinner, null);

		final RelativeLayout backGroundLayout = (RelativeLayout) vw.findViewById(R.id.linearLayout1);
		// Reuses the bitmap from an earlier dialog unless onDismiss has nulled it or it was
		// recycled, to avoid loading the image again.
		if(backgroundBitmap == null || backgroundBitmap.isRecycled())
		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("alertbgnormal.png");
		Drawable d = new BitmapDrawable(backgroundBitmap);
		backGroundLayout.setBackgroundDrawable(d);

		final TextView text = (TextView) vw.findViewById(R.id.textView1);
		text.setText("Connecting to Server ...");
		// The Transparent style gives the spinner its see-through window; the dialog is kept in
		// the field so loadTapFriend can hand it to TapFriendMain.
		transparentDialog = new Dialog(CCDirector.sharedDirector().getActivity(), R.style.Transparent);
		// Attaching onDismiss means every way this dialog goes away, including cancel, releases
		// the bitmap and clears the shared fields.
		transparentDialog.setOnDismissListener(onDismiss);
		transparentDialog.setContentView(vw);
		transparentDialog.show();
		// User controls and the user layer are switched off before TapFriends loads.
		// OnTapFriendsClose switches them back on when the screen closes.
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
		// The 200 ms delay lets the dialog appear before loadTapFriend runs; handleMessage then
		// calls loadTapFriend for this code.
		Message msg = new Message();
		msg.what = CALLTAPFRIEND;
		splashHandler.sendMessageDelayed(msg, 200);
	}
	
	
	/**
	 * @return the resourcesTF
	 */
	public HashMap<String, Integer> getResourcesTF()
	{
		// Returns the live map instance, so changes made by the caller are seen by later init and
		// loadTapFriend calls.
		return resourcesTF;
	}

	/**
	 * @param resourcesTF
	 *            the resourcesTF to set
	 */
	public void setResourcesTF(HashMap<String, Integer> resourcesTF)
	{
		// Replaces the whole table; the constructor's entries are gone unless the new map contains
		// them, and init adds "UserXp" to whichever map is current.
		this.resourcesTF = resourcesTF;
	}

	
	/**
	 * Dispatches the three delayed actions by msg.what; an unknown code falls through with no
	 * effect.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		if(msg.what == CALLTAPFRIEND)
		{
			loadTapFriend();
		}else if(msg.what == GAMESTATESAVE)
		{
			// The saved flag is set before postGameStateUtility runs; this branch leaves the
			// spinner up, and closTranparentDialog is the public way to cancel it.
			RanchActivity.savedFlag = true;
			((RanchActivity)CCDirector.sharedDirector().getActivity()).postGameStateUtility();
		}else if(msg.what == LOGOUT)
		{
			((RanchActivity)CCDirector.sharedDirector().getActivity()).setLoggingOff(true);
			((RanchActivity)CCDirector.sharedDirector().getActivity()).postGameStateUtility();
			// cancel also dismisses the dialog, so onDismiss fires and sets transparentDialog to
			// null after this line.
			transparentDialog.cancel();
		}
		// Returning false lets the Handler's own handleMessage run too; for a plain Handler that
		// does nothing.
		return false;
	}
	
	/**
	 * Shared by every spinner dialog this class creates; it unregisters the bitmap and nulls it so
	 * the next dialog loads a fresh image.
	 */
	private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener()
	{
		@Override
		public void onDismiss(DialogInterface dialog)
		{
			TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
			backgroundBitmap = null;
			transparentDialog = null;
		}
	};
	
	/**
	 * Passed to TapFriendMain; on a successful login it only resets the control panel's click
	 * flag, and gameClose does nothing.
	 */
	ILoginCallBack logIn = new ILoginCallBack()
	{

		@Override
		public void onSuccess()
		{
			// Resetting this static flag lets the control panel accept clicks again.
			TRControlPanel.isClicked = false;
		}

		@Override
		public void gameClose()
		{

		}
	};
	
	/**
	 * Bridge from TapFriends back into the ranch game; each download event forwards the udid to
	 * RanchActivity with a fixed numeric mode.
	 */
	private ILoadGameStateCallback tfloadGameStateCallBack = new ILoadGameStateCallback()
	{

		// Mode 0 here, 1 for a friend state and 5 for a download by udid; the values are passed
		// unchanged to showNeighbourLoadingScreen.
		@Override
		public void onNieghbourStateDownload(String udid)
		{
			((RanchActivity) CCDirector.sharedDirector().getActivity()).showNeighbourLoadingScreen(0, udid);
		}

		@Override
		public void onFriendStateDownload(String udid)
		{
			((RanchActivity) CCDirector.sharedDirector().getActivity()).showNeighbourLoadingScreen(1, udid);
		}

		@Override
		public void updateuserName()
		{
		}

		@Override
		public void OnTapFriendsClose()
		{
			
			
			
			// Undoes the two disables done in init, so the ranch takes touches again once the
			// TapFriends screen closes.
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
			
		}

		// Shows a "Saving Game" spinner, then after 2000 ms the LOGOUT message marks the activity
		// as logging off, posts the game state and cancels this dialog.
		@Override
		public void onGameLogoutCallBack()
		{
			final LayoutInflater li1 = (LayoutInflater) CCDirector.sharedDirector().getActivity().getSystemService(RanchActivity.LAYOUT_INFLATER_SERVICE);
			View vw = li1.inflate(R.layout.transparentbackwithspinner, null);

			final RelativeLayout backGroundLayout = (RelativeLayout) vw.findViewById(R.id.linearLayout1);
			// Loads a new bitmap on every logout without the null or recycled check that init and
			// onGameStateSaveClick use.
			backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("alertbgnormal.png");
			Drawable d = new BitmapDrawable(backgroundBitmap);
			backGroundLayout.setBackgroundDrawable(d);

			final TextView text = (TextView) vw.findViewById(R.id.textView1);
			text.setText("Saving Game ...");
			
			transparentDialog = new Dialog(CCDirector.sharedDirector().getActivity(),R.style.Transparent);
			transparentDialog.setOnDismissListener(onDismiss);
			transparentDialog.setContentView(vw);
			// Blocks closing the spinner with back while the save runs, so the logout message
			// still finds a dialog to cancel.
			transparentDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					// swallow the back key while the game is being saved
					if ( (event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK) )
					{
						// Only the key release is consumed; the key press returns false below.
						return true;
					}
					return false;
				}
			});
			transparentDialog.show();
			
			// The 2000 ms delay keeps the saving message on screen before the logout work begins.
			Message msg = new Message();
			msg.what = LOGOUT;
			splashHandler.sendMessageDelayed(msg, 2000);
		}
		

		@Override
		public void OnFriendStateDownloadWithUdid(String Udid)
		{
			((RanchActivity) CCDirector.sharedDirector().getActivity()).showNeighbourLoadingScreen(5, Udid);
		}
		
		// Removes the deleted bookmark from the local neighbour table, keyed by the friend's user
		// key and the game name from the core engine configuration.
		@Override
		public void OnBookMarkDeleted(Friend friend)
		{
			Neighbor neghbor = new Neighbor();
			neghbor.setUdid(friend.getUserKey());
			neghbor.setGame(GapiCoreEngine.getInstance().getConfiguration().getGameName());
			DatabaseInterface.sharedInterface().deleteNeighbor(neghbor);
			
			
			// clear empties the old list object for anyone still holding it; the static field then
			// gets a fresh list rebuilt from the database, so it reflects the deletion.
			TapFriendsPopup.bookmarks.clear();
			TapFriendsPopup.bookmarks = TapFriendsResourceManger.this.getBookmarks();
		}
		// Shows a "Saving your game state" spinner, then after 1000 ms the GAMESTATESAVE message
		// sets the saved flag and posts the state through RanchActivity.
		@Override
		public void onGameStateSaveClick()
		{

			final LayoutInflater li1 = (LayoutInflater) CCDirector.sharedDirector().getActivity().getSystemService(RanchActivity.LAYOUT_INFLATER_SERVICE);
			View vw = li1.inflate(R.layout.transparentbackwithspinner, null);

			final RelativeLayout backGroundLayout = (RelativeLayout) vw.findViewById(R.id.linearLayout1);
			// Same reuse rule as init: a live, unrecycled bitmap from an earlier dialog is used
			// again.
			if(backgroundBitmap == null || backgroundBitmap.isRecycled())
			backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("alertbgnormal.png");
			Drawable d = new BitmapDrawable(backgroundBitmap);
			backGroundLayout.setBackgroundDrawable(d);

			final TextView text = (TextView) vw.findViewById(R.id.textView1);
			text.setText("Saving your game state...");

			transparentDialog = new Dialog(CCDirector.sharedDirector().getActivity(), R.style.Transparent);
			transparentDialog.setOnDismissListener(onDismiss);
			transparentDialog.setContentView(vw);
			transparentDialog.show();
			Message msg = new Message();
			msg.what = GAMESTATESAVE;
			splashHandler.sendMessageDelayed(msg, 1000);
		}

	};
	
	
	/**
	 * Called from handleMessage after the spinner is visible; TapFriendMain receives the current
	 * dialog, both callback objects, the resource table and a fresh bookmark list.
	 */
	public void loadTapFriend() {
		TapFriendMain tf =	new TapFriendMain(transparentDialog,tfloadGameStateCallBack,logIn);
		tf.initTapFriends(resourcesTF,getBookmarks());
	}

	/**
	 * Converts every saved neighbour into a Friend marked as a bookmark, with first name and user
	 * key taken from the neighbour's name and udid.
	 */
	public ArrayList<Friend> getBookmarks()
	{
		ArrayList<Friend> friends = new ArrayList<Friend>();
		HashMap<String, Neighbor> uerNeighbors = DatabaseInterface.sharedInterface().getUserNeighbor();
		// A null map from the database yields an empty list rather than null.
		if(uerNeighbors != null)
		{
			// Order follows HashMap iteration, so bookmarks come back in no fixed order.
			for(Neighbor neighbor:uerNeighbors.values())
			{
				Friend tempFrnd = new Friend();
				tempFrnd.setFirstName(neighbor.getName());
				tempFrnd.setUserKey(neighbor.getUdid());
				tempFrnd.setBookmark(true);
				friends.add(tempFrnd);
			}
		}
		return friends;
	}
	public void closTranparentDialog()
	{
		// Null check covers the state after onDismiss, or before any dialog was ever shown; cancel
		// then triggers onDismiss to clear the fields.
		if(transparentDialog != null)
			transparentDialog.cancel();
	}

}
