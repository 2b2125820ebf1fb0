/*
 * Runs a friends popup inside one reusable Dialog and swaps its content between a main friend
 * list, a search screen and a friend profile, tracked by State as 1, 2 and 3. Most click listeners
 * show a spinner and post a delayed Message to splashHandler. handleMessage then runs the matching
 * step: search, rename, profile load, add, delete or re-enabling a button. Server calls go through
 * TapFriends with JSON built by hand from the shared User, and their callbacks treat status code
 * "1" as success before calling show() to rebuild the screen. Rows store their positions as string
 * tags that index into friendList, which is replaced each time a FriendListAdapter is built, and
 * several flags (some of them static) block repeated taps.
 */
package com.seltalix.gapi.tapfriends.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.flurryhandler.FlurryManager;
import com.seltalix.gapi.modules.gamestate.IGetGameStateCallback;
import com.seltalix.gapi.tapfriends.ITapFriendsCallback;
import com.seltalix.gapi.tapfriends.TapFriends;
import com.seltalix.gapi.tapfriends.model.Friend;
import com.seltalix.gapi.tapfriends.model.FriendList;
import com.seltalix.gapi.tapfriends.model.User;
import com.seltalix.gapi.tapfriends.model.UserGame;
import com.seltalix.gapi.texture.TextureManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TapFriendsPopup implements Callback 
{

	/**
	 * XP value at the last accepted save. It is static, so it carries over between popup instances
	 * and starts at 0, which lets the first save with any positive XP through.
	 */
	private static int previousSaveXP = 0;
	
	/**
	 * Message.what codes that handleMessage dispatches on; across this field and the others
	 * declared around it, the values 0 to 8 each appear once.
	 */
	private static final int ENABLEALLBTNS = 8;

	private static final int DELETEBOOKMARK = 6;

	/**
	 * Bookmarks that show() appends after the server friends. The list is shared statically and is
	 * replaced by the constructor or by updateBookmarksList.
	 */
	public static ArrayList<Friend> bookmarks = null;

	/**
	 * Static guard against opening a second logout confirmation. It is cleared by either answer in
	 * that dialog, by show(), and by every key event on the popup.
	 */
	public static boolean isLogoutClick = false;
	
	public static final String NOCONNECTIVITY = "No internet connection please try later.";
	
	public static final String SEARCHLENGTHERROR = "Special characters are not allowed.";

	protected static final int UPDATEPROFILE = 4;

	Intent FriendGameLaunchIntent;

	private static final int ADDFRIEND = 5;

	protected static final int SYNCH = 7;

	public static final String LOWCONNECTIVITY = "No internet connection please try again.";

	private static final int PROFILE = 3;

	public static boolean isLogout = false;	

	private static final int SRCH = 1;

	protected static final int RENAME = 2;
	
	/**
	 * Static guard for one-shot actions such as visits, the neighbour button and the profile
	 * editor. Only show() and the nickname cross button reset it.
	 */
	public static boolean btnClicked = false;

	protected static final int DELETEFIREND = 0;

	TapFriendConfirmDialog removeDialog = null;

	Dialog tapFriendDialog = null;

	View view = null;

	private HashMap<String, Integer> resources = null;

	boolean srchClicked = false;

	/**
	 * Friend last bound by FriendListAdapter.getView, or the one picked by loadFriendProfile or by
	 * a bookmark tap; the profile's visit button reads it.
	 */
	public Friend currentFriend = null;

	/**
	 * Screen currently in the dialog: 1 is the main list, 2 is search, 3 is a friend profile, and
	 * 0 means show() has not run yet. The back key and FriendListAdapter.getView branch on this
	 * value.
	 */
	public short State = 0;

	/**
	 * Search screen view, kept so that SRCH messages and the more-results button can rerun
	 * runSearch on it; show() clears it.
	 */
	private View mySearchTempView;

	private Dialog loginScreen = null;

	/**
	 * List behind the current FriendListAdapter. Row and button tags hold indices into it, so a
	 * tag read after a newer adapter was built points into the newer list.
	 */
	private ArrayList<Friend> friendList = null;

	/**
	 * Copy of the server friends taken before bookmarks are appended. addFriend uses it for the
	 * 100-friend limit and the duplicate check.
	 */
	private ArrayList<Friend> myFriends = null;

	private String searchString = null;

	/**
	 * Handler(Callback) binds to the looper of the thread that builds the popup and delivers every
	 * delayed message to handleMessage.
	 */
	public Handler splashHandler = new Handler(this);

	private ILoadGameStateCallback loadGameStateCallback = null;
	
	private ILoginCallBack loginListener = null;

	View removeView = null;

	private boolean isBookMarkFRiend = false;	

	TextView uName = null;

	private FriendList myFriendList = null;	

	/**
	 * Button that was disabled during an action; a SYNCH message makes it clickable again two
	 * seconds later.
	 */
	public Button synchroinzedButton = null;	

	private Bitmap backgroundBitmap = null;

	/**
	 * Spinner text for the pending delete, chosen from the row's bookmark flag before the user
	 * confirms.
	 */
	private String deletingMsg = "Deleting";

	boolean isVisitFriendClicked = false;

	private boolean deletingFriendClicked = false;

	private Button logoutBtn = null;

	private Button logoutBtnDisable = null;

	TapFriendConfirmDialog warning = null;

	private View loginView = null;

	private TransparentSpinnerDialog spiner = null;

	/**
	 * Screen-wide click guard set by the main-screen buttons; enableScreenBtns clears it 2000 ms
	 * later through an ENABLEALLBTNS message.
	 */
	private boolean anyOtherBtnClicked = false;

	public OnClickListener changeBtnClickListener = new OnClickListener() 
	{

		// Both guards must be clear. anyOtherBtnClicked blocks the other main buttons for two
		// seconds, and btnClicked stays set until show() runs again. The profile editor receives
		// the resource map, uName, the state callback and this popup. SYNCH makes the button
		// clickable again after 2000 ms.
		public void onClick(View view1) 
		{
			if(!anyOtherBtnClicked)
			{
				anyOtherBtnClicked = true;

				enableScreenBtns();

				if(!TapFriendsPopup.btnClicked)
				{
					TapFriendsPopup.btnClicked = true;
					((Button)view1).setClickable(false);
					synchroinzedButton = (Button)view1;


					TapFriendProfile pro = new TapFriendProfile(resources, uName, loadGameStateCallback , TapFriendsPopup.this);
					pro.show();	
					Message msg = new Message();
					msg.what = SYNCH;
					splashHandler.sendMessageDelayed(msg, 2000);
				}
			}

		}

	};

	public OnClickListener removeFriendClickListener = new OnClickListener() 
	{

		public void onClick(View view) 
		{
			// Allows one delete confirmation at a time; either answer clears the flag. removeView
			// must keep its tag until deleteFriend reads the row index from it, when the
			// DELETEFIREND message arrives a second later.
			if(!deletingFriendClicked)
			{
				deletingFriendClicked = true;
				removeView = view;
				int position = Integer.parseInt(removeView.getTag().toString());
				Friend friend = friendList.get(position);


				if(friend.isBookmark())
					deletingMsg = "Deleting nookmark...";
				else
					deletingMsg = "Deleting friend...";		

				removeDialog = new TapFriendConfirmDialog(resources, "Are you sure you want to delete ?", true, true, "Yes", "No", new IConfirmDialogCallBack() {

					// Shows the spinner first and lets deleteFriend run from handleMessage 1000 ms
					// later. The spinner is rebuilt if it or its dialog has been released.
					public void onSuccess() 
					{
						if(spiner == null || spiner.transparentDialog == null)
							initSpinner();	

						spiner.show(deletingMsg);

						Message msg = new Message();
						msg.what = DELETEFIREND;
						splashHandler.sendMessageDelayed(msg, 1000);

						removeDialog.closePanel(null);
						removeDialog = null;	
						deletingFriendClicked = false;
					}

					public void onFailure() 
					{
						deletingFriendClicked = false;
					}
				});

				removeDialog.show();
			}
		}

	};

	public OnClickListener visitGameStateBtnListener = new OnClickListener() 
	{

		public void onClick(View view) 
		{
			// The visit uses currentFriend, which loadFriendProfile set when the profile screen
			// opened. friendVisitDelegate is called directly with an empty game XML, so
			// downloading the state is left to loadGameStateCallback.
			if(!btnClicked)
			{
				btnClicked = true;
				((Button)view).setClickable(false);
				synchroinzedButton = (Button)view;

				int position = Integer.parseInt(view.getTag().toString());

				String userKey = currentFriend.getUserKey();	

				FlurryManager.logVisitFriend(currentFriend);

				friendVisitDelegate.onSuccess(userKey , "");	

				Message msg = new Message();
				msg.what = SYNCH;
				splashHandler.sendMessageDelayed(msg, 2000);
			}
		}
	};	

	OnClickListener playBtnClickListener = new OnClickListener() 
	{
		public void onClick(View v) 
		{
			try
			{

				TapFriendConfirmDialog cnfrm = new TapFriendConfirmDialog(resources, "You are already playing this game" , true , false);
				cnfrm.show();
			}
			catch( Exception e)
			{
			}
		}
	};
	
	private DialogInterface.OnDismissListener onDimiss = new OnDismissListener() 
	{
		// Tells the game the popup closed, then releases the cached background texture and drops
		// the references to views, buttons and the dialog.
		public void onDismiss(DialogInterface dialog) 
		{
			loadGameStateCallback.OnTapFriendsClose();
			TextureManager.getInstance().releaseCachedResource("bgfriend.png");
			backgroundBitmap = null;
			view = null;
			logoutBtn = null;
			logoutBtnDisable = null;
			uName = null;		

			tapFriendDialog = null;	

			removeView = null;
		}
	};

	OnKeyListener onKeyPressed = new OnKeyListener() 
	{


		// loginListener.onSuccess and the isLogoutClick reset run for every key event, both down
		// and up. On key-up, back closes the dialog from the main screen (State 1) or returns to
		// the main screen from search or profile. It does nothing while the spinner runs but is
		// consumed either way. The search key is also consumed without any action.
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
		{ 
			isLogoutClick = false;
			loginListener.onSuccess();
			if(((event.getAction() == KeyEvent.ACTION_UP))&&((keyCode == KeyEvent.KEYCODE_BACK)))
			{   


				if(State == 1 && !spiner.isRunning)
				{
					tapFriendDialog.cancel();
				}                
				else if( State != 1 && !spiner.isRunning)
					show();

				return true;
			}
			else
			{
				if(keyCode == KeyEvent.KEYCODE_SEARCH)
				{ 
					return true;
				}
			}
			return false;
		}
	};

	IGetGameStateCallback friendVisitDelegate = new IGetGameStateCallback()
	{
		public void onSuccess(String userKey , String gameXml)
		{

			// A bookmark visit has already stored the visited key in bookmarkProfileClickListener,
			// so this branch only resets the flag. Both paths ask the game to download the
			// friend's state and then close the popup.
			if(isBookMarkFRiend)
			{

				loadGameStateCallback.onFriendStateDownload(userKey); 

				tapFriendDialog.cancel();
				isBookMarkFRiend = false;
			}
			else
			{
				User.getSharedUser().setCurrentVisitedFriendUserKey(userKey);

				loadGameStateCallback.onFriendStateDownload(userKey); 
				tapFriendDialog.cancel();
			}

		}

		public void onFailure(byte errorType)
		{

			// Cancels the spinner and reports a generic server error.
			spiner.cancel();
			TapFriendConfirmDialog dial = new TapFriendConfirmDialog(resources, "Server error" , true , false);
			dial.show();

		}
	};

	public OnClickListener addFriendClickListener = new OnClickListener() 
	{
		public void onClick(View view) 
		{

			// The row tag, an index into friendList, travels in msg.obj; addFriend parses it 400
			// ms later.
			if(spiner == null || spiner.transparentDialog == null)
				initSpinner();

			spiner.show("Wait TapFriends adding friend.");

			Message msg = new Message();
			msg.what = ADDFRIEND;
			msg.obj = view.getTag().toString();
			splashHandler.sendMessageDelayed(msg, 400);
		}
	};

	public OnClickListener TFChangeNick_saveNickClickListener = new OnClickListener() 
	{


		public void onClick(View v) 
		{
			// Reads the nickname field from the current view. Input that is only whitespace trims
			// to "" and is ignored without a message. The trimmed name reaches renameUserId
			// through a RENAME message 400 ms later.
			EditText userNameField = (EditText) view.findViewById(resources.get("TFChangeNick_NickNameField") );
			String userName = userNameField.getText().toString().trim();

			Log.i("Username", userName);

			if((userName != null) && (!userName.equals("")))
			{
				Log.i("Username", userName);

				if(spiner == null || spiner.transparentDialog == null)
					initSpinner();

				spiner.show("Saving nick...");

				Message msg = new Message();
				msg.what = RENAME;
				msg.obj = userName;
				splashHandler.sendMessageDelayed(msg, 400);
			}
		}
	};

	public OnClickListener TFChangeNick_addBtnClickListener = new OnClickListener()
	{

		public void onClick(View v) 
		{
			// Swaps the add-button row for the update-button row in the nickname section of the
			// current view.
			final RelativeLayout addbtnLayout = (RelativeLayout) view.findViewById(resources.get("TFChangeNick_addButtonLayout").intValue());
			addbtnLayout.setVisibility(View.GONE);

			final RelativeLayout updateLayout = (RelativeLayout) view.findViewById(resources.get("TFChangeNick_updateButtonLayout").intValue());
			updateLayout.setVisibility(View.VISIBLE);
		}

	}; 

	public OnClickListener TFChangeNick_crossClickListener = new OnClickListener ()
	{
		public void onClick(View v) 
		{
			// Clears the one-shot guard and rebuilds the main screen, which also sets State back
			// to 1.
			TapFriendsPopup.btnClicked = false;
			if(tapFriendDialog != null)
				tapFriendDialog.hide();

			show();
		}
	};


	public OnClickListener listrowClickListener = new OnClickListener() 
	{
		public void onClick(View v) 
		{
			// Opens the profile screen. The background is set only if the texture loaded.
			// loadFriendProfile fills the list when the PROFILE message carrying this row's tag
			// arrives 500 ms later.
			State = 3 ;
			Log.i("tapfriends", "listrowClickListener");
			LayoutInflater layInflater = GameContext.sharedGameContext().getLayoutInflater();
			view = layInflater.inflate(resources.get("profileLayoutId") , null);

			RelativeLayout mainRelativeLayout = (RelativeLayout) view.findViewById(resources.get("tf_friendprofile_MainLayout") );

			if(backgroundBitmap == null || backgroundBitmap.isRecycled() == false)
				backgroundBitmap = TextureManager.getInstance().getBitmap("bgfriend.png");

			if(backgroundBitmap != null)
			{
				Drawable d = new BitmapDrawable(backgroundBitmap);
				mainRelativeLayout.setBackgroundDrawable(d);

			}
			tapFriendDialog.setContentView(view);
			Button backBtn = (Button) view.findViewById(resources.get("tf_friendprofile_backBtn") );
			backBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v)
				{
					show();	
				}
			});	

			if(spiner == null || spiner.transparentDialog == null)
				initSpinner();

			spiner.show("Wait friend profile loading...");

			Message msg = new Message();
			msg.what = PROFILE;
			msg.obj = v.getTag().toString();
			splashHandler.sendMessageDelayed(msg, 500);

		}	

	};	

	public OnClickListener searchBtnClickListener = new OnClickListener() 
	{

		public void onClick(View v) 
		{
			// Enters State 2 and keeps the search view in mySearchTempView. The inner search
			// button has its own guard, srchClicked, which okBtnDelegateSearch clears when a
			// warning is dismissed and runSearch clears when it starts.
			if(!anyOtherBtnClicked)
			{
				anyOtherBtnClicked = true;

				enableScreenBtns();

				State = 2;

				Log.i("tapfriends", "search");	
				LayoutInflater layInflater = GameContext.sharedGameContext().getLayoutInflater();
				view = layInflater.inflate(resources.get("searchLayoutId") , null);

				RelativeLayout mainRelativeLayout = (RelativeLayout) view.findViewById(resources.get("searchMainLayout") );

				if(backgroundBitmap == null || backgroundBitmap.isRecycled() == false)
					backgroundBitmap = TextureManager.getInstance().getBitmap("bgfriend.png");

				Drawable d = new BitmapDrawable(backgroundBitmap);
				mainRelativeLayout.setBackgroundDrawable(d);

				mySearchTempView = view;
				tapFriendDialog.setContentView(view);
				Button backBtn = (Button) view.findViewById(resources.get("TFSearch_BackBtn"));
				backBtn.setOnClickListener(new View.OnClickListener() {


					public void onClick(View v) 
					{
						show();						
					}
				});	

				Button searchBtn = (Button) view.findViewById(resources.get("TFSearch_SearchBtn"));
				searchBtn.setOnClickListener(new View.OnClickListener() {


					public void onClick(View v) 
					{
						if(!srchClicked)
						{
							srchClicked = true;

							EditText searchText = (EditText) view.findViewById(resources.get("TFSearch_SearchText") );

							String searchValue = "";

							if(searchText != null)
							{
								searchValue =  searchText.getText().toString();
							}

							// Runs two checks. A value shorter than 3 characters gets its own
							// message; otherwise the whole value must be 3 to 24 letters, digits
							// or underscores. For example, "ab" fails the length check, "bob_1"
							// passes, and "bob!" or a 25-character name gets SEARCHLENGTHERROR.
							if(searchValue.length() < 3 )
							{
								warning = new TapFriendConfirmDialog(resources, "Search value should contain at least 3 characters.", okBtnDelegateSearch,false , "OK", "");
								warning.show();
							}
							else
							{
								//Regex pattern for special character check	
								Pattern pattern = Pattern.compile("^[a-zA-Z0-9_]{3,24}$");
								// Match the given string with the pattern
								Matcher matcher = pattern.matcher(searchValue);
								// check whether match is found 
								boolean matchFound = matcher.matches();

								if(matchFound)
								{
									// The spinner is shown from a post to the main looper, while
									// the search itself runs from the SRCH message 200 ms later.
									Handler hand = new Handler(Looper.getMainLooper());
									hand.post(new Runnable() {

										@Override
										public void run() {
											if(spiner == null || spiner.transparentDialog == null)
												initSpinner();

											spiner.show("Wait TapFriends loading , Searching ..");
										}
									});



									// Resets the search cursor before a new query; runSearch later
									// reads it to decide whether to show the more-results button.
									if(myFriendList != null)
										myFriendList.searchCursorstring = "" ;	

									Message msg = new Message();
									msg.what = SRCH;
									splashHandler.sendMessageDelayed(msg, 200);
								}
								else
								{
									warning = new TapFriendConfirmDialog(resources, SEARCHLENGTHERROR, okBtnDelegateSearch,false , "OK", "");
									warning.show();

								}
							}
						}
					}
				});	

			}
		}
	};	

	OnClickListener saveGameClickListener = new OnClickListener()
	{

		public void onClick(View v) 
		{
			if(!anyOtherBtnClicked)
			{
				anyOtherBtnClicked = true;

				enableScreenBtns();

				synchroinzedButton = (Button)v;
				synchroinzedButton.setClickable(false);

				// If XP rose since the last save, the game saves at once and the time is stamped
				// in seconds. If XP is unchanged, a save is allowed only 60 s after the stamp.
				// Example: stamp 1000 and now 1045 gives 45 < 60, so the wait message shows; at
				// 1060 it saves. A stamp of 0 counts as no earlier save. If XP is below
				// previousSaveXP, neither branch runs and nothing is saved.
				if(previousSaveXP < resources.get("UserXp"))
				{
					loadGameStateCallback.onGameStateSaveClick();
					previousSaveXP = resources.get("UserXp");	
					
					SharedPreferences userDefault  = GameContext.sharedGameContext().getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);
					SharedPreferences.Editor edtr  = userDefault.edit();

					edtr.putLong("tflastSaveTime", System.currentTimeMillis()/1000L);

					edtr.commit();
				}
				else if(previousSaveXP == resources.get("UserXp"))
				{
					SharedPreferences userDefault  = GameContext.sharedGameContext().getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);
					long temp = userDefault.getLong("tflastSaveTime", 0);

					if(temp != 0 && (System.currentTimeMillis()/1000L) - temp < 60)
					{

						TapFriendConfirmDialog cnfrm = new TapFriendConfirmDialog(resources, "You can save your game after every one minute.", true, false);
						cnfrm.show();
					}
					else
					{


						SharedPreferences.Editor edtr  = userDefault.edit();
						edtr.putLong("tflastSaveTime", System.currentTimeMillis()/1000L);
						edtr.commit();

						loadGameStateCallback.onGameStateSaveClick();
					}
				}

				// Whichever branch ran, the button becomes clickable again after 2000 ms.
				Message msg = new Message();
				msg.what = SYNCH;
				splashHandler.sendMessageDelayed(msg, 2000);
			}

		}
	};


	OnClickListener loginClickListener = new OnClickListener() 
	{
		public void onClick(View v) 
		{
			tapFriendDialog.hide();	
		}
	};

	OnClickListener logoutClickListener = new OnClickListener() 
	{
		public void onClick(View v) 
		{
			if(!anyOtherBtnClicked)
			{
				anyOtherBtnClicked = true;

				enableScreenBtns();
				// Logout always goes through a confirmation, and either answer clears
				// isLogoutClick so the button works again.
				if(!isLogoutClick)
				{
					isLogoutClick = true;	
					TapFriendConfirmDialog dialog = new TapFriendConfirmDialog(resources, "Are you sure you want to logout and close TapRanch?", true, true, "Yes", "No", new IConfirmDialogCallBack() {

						public void onSuccess() 
						{
							isLogoutClick = false;
							performLogOut();
						}

						public void onFailure() 
						{
							isLogoutClick = false;
						}
					});   

					dialog.show();
				}
			}
		}
	};

	private ITapFriendsCallback logoutcallBack = new ITapFriendsCallback() 
	{
		// Only status code "1" marks the logout and tells the game. Other codes change nothing,
		// and a response that fails to parse only prints the JSON error.
		public void onSuccess(String responseData) 
		{
			try {								
				JSONObject userJson = new JSONObject(responseData);

				if(userJson.getJSONObject("status").getString("code").equals("1"))
				{
					isLogout = true;
					loadGameStateCallback.onGameLogoutCallBack();
				}
			} 


			catch (JSONException e) {
				e.printStackTrace();
			}

		}

		public void onStart() {}

		public void onProgress(int downloadedPercentage) {}

		// A network error shows the no-connectivity message and leaves the popup open.
		public void onError(byte errorType) 
		{
			TapFriendConfirmDialog netwrkFailiureDialog = new TapFriendConfirmDialog(resources, NOCONNECTIVITY, true, false);
			netwrkFailiureDialog.show();
		}

	};	

	OnClickListener neihbourBtnClickListener = new OnClickListener()
	{

		// Closes the popup and asks the game for a neighbour's state with an empty key.
		public void onClick(View v) 
		{
			if(!anyOtherBtnClicked)
			{
				anyOtherBtnClicked = true;

				enableScreenBtns();

				if(!btnClicked)
				{
					btnClicked = true;

					tapFriendDialog.cancel();
					loadGameStateCallback.onNieghbourStateDownload("");
					FlurryManager.logVisitRandomNeighbor();
				}
			}
		}
	};

	OnClickListener bookmarkProfileClickListener = new OnClickListener()
	{

		public void onClick(View v) 
		{
			// Marks this as a bookmark visit so that friendVisitDelegate takes its bookmark
			// branch, and stores the visited key before calling it.
			if(!isVisitFriendClicked)
			{
				isVisitFriendClicked = true;	
				isBookMarkFRiend = true;


				int position = Integer.parseInt(v.getTag().toString());

				currentFriend = friendList.get(position);	

				String userKey = currentFriend.getUserKey();	

				User.getSharedUser().setCurrentVisitedFriendUserKey(userKey);

				friendVisitDelegate.onSuccess(userKey , "");

				FlurryManager.logVisitBookmarkedNeighbor(userKey);
			}
		}

	};	

	OnClickListener removeBtnDelegate = new OnClickListener()
	{

		public void onClick(View v) 
		{
			// Follows the same steps as the success path of the delete confirmation: show the
			// spinner, post DELETEFIREND for 1000 ms later, and close the confirm panel.
			if(spiner == null || spiner.transparentDialog == null)
				initSpinner();

			spiner.show(deletingMsg);

			Message msg = new Message();
			msg.what = DELETEFIREND;
			splashHandler.sendMessageDelayed(msg, 1000);

			removeDialog.closePanel(null);
			removeDialog = null;	
		}

	};	

	OnClickListener okBtnDelegateSearch = new OnClickListener()
	{
		public void onClick(View v) 
		{
			// Dismissing a search warning cancels any spinner and re-arms the search button.
			if(spiner != null)
				spiner.cancel();
			if(warning != null)
				warning.closePanel(null);
			srchClicked = false;

		}	

	};	

	/**
	 * Builds the spinner and the FriendList up front and takes a dialog styled by the
	 * "transparent" resource from GameContext; nothing appears until show() is called. The
	 * bookmarks argument replaces the static list that all instances share.
	 */
	public TapFriendsPopup(HashMap<String, Integer> resources, ILoadGameStateCallback loadGameStateCallback, ArrayList<Friend> bookmarks, ILoginCallBack login)
	{
		this.resources = resources;

		initSpinner();

		myFriendList = new FriendList();

		this.loadGameStateCallback = loadGameStateCallback;

		TapFriendsPopup.bookmarks = bookmarks;

		loginListener = login;

		tapFriendDialog = GameContext.sharedGameContext().getDialog(resources.get("transparent"));
		tapFriendDialog.setOnKeyListener(onKeyPressed);
		tapFriendDialog.setOnDismissListener(onDimiss);	
	}

	private boolean isGameInstalled(String gameAbbr)
	{
		boolean result = false;



		return result;
	}

	private void initSpinner()
	{
		// All five ids come from the resources map, so a missing key would throw a
		// NullPointerException on intValue() here.
		spiner = new TransparentSpinnerDialog(resources.get("transparentSpinnerLayoutId").intValue(),
				resources.get("transparentSpinnerText").intValue(), resources.get("transparent").intValue(),
				"Wait TapFriends visiting friend ranch.",resources.get("transparentSpinnerMainLayout").intValue());
	}


	/**
	 * Rebuilds the main screen from scratch: resets the guards and the visited key, sets State to
	 * 1, inflates a new layout and rewires every button. getAllFriends("") fetches the friends,
	 * which are copied into myFriends. Bookmarks are then appended, and the combined list becomes
	 * the adapter's friendList. The dialog is shown only if reading the friends does not throw a
	 * JSONException.
	 */
	public void show() 
	{
		btnClicked = false;

		User.getSharedUser().setCurrentVisitedFriendUserKey("");

		isLogoutClick = false;

		mySearchTempView = null;

		State = 1;

		LayoutInflater layInflater = GameContext.sharedGameContext().getLayoutInflater();
		view = layInflater.inflate(resources.get("mainLayoutId") , null);

		RelativeLayout mainRelativeLayout = (RelativeLayout) view.findViewById(resources.get("tfmainscreen_Mainlayout") );

		if(backgroundBitmap == null || backgroundBitmap.isRecycled() == false)
			backgroundBitmap = TextureManager.getInstance().getBitmap("bgfriend.png");

		Drawable d = new BitmapDrawable(backgroundBitmap);
		mainRelativeLayout.setBackgroundDrawable(d);

		tapFriendDialog.setContentView(view);

		Button changeBtn = (Button)view.findViewById(resources.get("tfmainscreen_change"));
		changeBtn.setOnClickListener(changeBtnClickListener); 

		Button nehbourBtn = (Button)view.findViewById(resources.get("tfmainscreen_neighborbtn"));
		Button nehbourBtnComingSoon = (Button)view.findViewById(resources.get("negbhoorcomingsoon"));
		nehbourBtnComingSoon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TapFriendConfirmDialog con = new TapFriendConfirmDialog(resources, "Coming Sooon!" , true , false);
				con.show();
			}
		});


		nehbourBtn.setOnClickListener(neihbourBtnClickListener);

		Button searchBtn = (Button)view.findViewById(resources.get("tfmainscreen_search"));
		searchBtn.setOnClickListener(searchBtnClickListener);

		Button saveGame = (Button)view.findViewById(resources.get("tfmainscreen_saveGameBtn"));
		saveGame.setOnClickListener(saveGameClickListener);

		uName = (TextView)view.findViewById(resources.get("tfmainscreen_userid"));

		TextView emptyFriendsText = (TextView)view.findViewById(resources.get("tffriendsNoResults"));

		logoutBtn = (Button)view.findViewById(resources.get("tfmainscreen_login"));
		logoutBtnDisable = (Button)view.findViewById(resources.get("tfmainscreen_loginDisable"));

		Button closeBtn = (Button)view.findViewById(resources.get("tfmainscreen_closeBtn"));

		logoutBtn.setOnClickListener(logoutClickListener); 
		
		// Logout is offered only when the user has a password; otherwise the disabled button
		// shows.
		updateLogoutBtn();

		closeBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v)
			{
				// The close button notifies the login listener before cancelling; cancelling also
				// fires onDimiss.
				loginListener.onSuccess();
				tapFriendDialog.cancel();
			}
		});

		if(uName != null)
			uName.setText(User.getSharedUser().getUserId());

		ListView listView = (ListView)view.findViewById(resources.get("tfmainscreen_friendslist"));

		myFriendList.getAllFriends("");


		try 
		{
			ArrayList<Friend> friendLists = myFriendList.getFriends();


			// myFriends is copied before addBookmarks runs, so bookmarks count toward neither the
			// friend limit nor the duplicate check in addFriend.
			myFriends = new ArrayList<Friend>(friendLists);

			addBookmarks(friendLists);

			listView.setAdapter(new FriendListAdapter(friendLists));

			// When the list is empty, the empty text shows, replaced by the connectivity message
			// if the fetch flagged an error.
			if(listView.getAdapter().getCount() <= 0)
			{
				if(myFriendList.onError)
					emptyFriendsText.setText(LOWCONNECTIVITY);

				emptyFriendsText.setVisibility(View.VISIBLE);	

			}
			else
				emptyFriendsText.setVisibility(View.GONE);

			tapFriendDialog.show();

		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	public void performLogOut() 
	{

		// Credentials include the udid only when the password is empty; either way the request
		// goes to "/user/logout" with game abbreviation "tra".
		String json = null; 
		User user = User.getSharedUser();
		if(user.getPassword().equals(""))
			json = "{\"credential\":{\"user_id\":\"" + user.getUserId() + "\",\"password\":\"" + user.getPassword()+ "\",\"udid\":\"" + user.getUdid() + "\"},\"params\":{\"game_abbr\":\"tra\"}}";
		else
			json = "{\"credential\":{\"user_id\":\"" + user.getUserId() + "\",\"password\":\"" + user.getPassword()+ "\"},\"params\":{\"game_abbr\":\"tra\"}}";
		TapFriends friend = new TapFriends(logoutcallBack);
		friend.performAction(json, "/user/logout");

	}

	/**
	 * Sends the profile fields to "/user/update", each new value passed through JSONObject.quote.
	 * On status "1", every returned user field is copied into the shared User, a null password
	 * becomes "", and show() rebuilds the screen. Any other status shows the server's status
	 * message. onError only logs.
	 */
	public void savePassword(final String Password,final String emailString,final String fNameString,final String lNameString,final String statusString)
	{
		TapFriends friend = new TapFriends(new ITapFriendsCallback() {
			public void onStart() { 

			}
			public void onProgress(int downloadedPercentage) { 

			}
			public void onError(byte errorType) {
				Log.e("ERROR", new RuntimeException("Password Failed"));
			}
			public void onSuccess(String responseData) {

				String msg = null;
				// The popup is hidden before parsing, and only show() on success brings it back.
				if(tapFriendDialog != null)
					tapFriendDialog.hide();
				Log.i("Profile ", "HAS BEEN Updated");

				try {								
					JSONObject userJson = new JSONObject(responseData);
					if(userJson.getJSONObject("status").getString("code").equals("1")){
						msg = "Profile has been Updated";

						JSONObject user = userJson.getJSONObject("data").getJSONObject("user");

						User user_info =  User.getSharedUser();

						user_info.setEmail(user.getString("email"));
						user_info.setFirstName(user.getString("first_name"));
						user_info.setLastName(user.getString("last_name"));
						user_info.setMessage(user.getString("message"));
						user_info.setUdid(user.getString("udid"));
						user_info.setUserId(user.getString("user_id"));
						user_info.setUserKey(user.getString("user_key"));
						user_info.setFriendsVersion(user.getString("friends_version")); 
						user_info.setPassword(user.isNull("password") == true ? "" : user.getString("password"));

						Log.i("PASSWORD", "HAS BEEN SAVED");
						Log.i("email", user_info.getEmail());
						Log.i("FName", user_info.getFirstName());
						Log.i("LName", user_info.getLastName());

						show();
					}
					else
						msg  = userJson.getJSONObject("status").getString("message");
				}

				catch (JSONException e) {
					e.printStackTrace();
					msg = "Profile could not be updated";
				}


				// Whatever the outcome, including a parse failure, the spinner is cancelled and
				// the result dialog shown.
				spiner.cancel();

				TapFriendConfirmDialog di = new TapFriendConfirmDialog(resources, msg, true, false);
				di.show();
			}
		});

		String json;
		User user = User.getSharedUser();
		json = "{\"credential\":{\"udid\":\""+user.getUdid()+"\",\"user_id\":\""+user.getUserId()+"\",\"password\":\""+user.getPassword()+"\"}," +
				"\"params\":{\"password\":"+JSONObject.quote(Password)+",\"first_name\":"+JSONObject.quote(fNameString)+",\"last_name\":"+JSONObject.quote(lNameString)+",\"message\":"+JSONObject.quote(statusString)+",\"email\":"+JSONObject.quote(emailString)+"}}";

		friend.performAction(json, "/user/update");
	}
	/**
	 * Asks "/user/rename" to change the user id, with the new name passed through
	 * JSONObject.quote. On success the returned user is copied into the shared User; email is not
	 * among the copied fields. Failure codes show the server's message, and onError does nothing.
	 */
	public void renameUserId(final String username)
	{

		TapFriends tapfriend = new TapFriends(new ITapFriendsCallback() {

			public void onStart() {}

			public void onProgress(int downloadedPercentage) { 

			}

			public void onError(byte errorType) {

			}

			public void onSuccess(String responseData) {

				String msg = null;

				Log.i("Username", "HAS BEEN SAVED");

				User user_info =  User.getSharedUser();
				JSONObject userJson;

				try {								
					userJson = new JSONObject(responseData);
					if(userJson.getJSONObject("status").getString("code").equals("1")){
						msg = "Username has been changed.";

						JSONObject user = userJson.getJSONObject("data").getJSONObject("user");
						user_info.setFirstName(user.getString("first_name"));
						user_info.setLastName(user.getString("last_name"));
						user_info.setMessage(user.getString("message"));
						user_info.setUdid(user.getString("udid"));
						user_info.setUserId(user.getString("user_id"));
						user_info.setUserKey(user.getString("user_key"));
						user_info.setFriendsVersion(user.getString("friends_version"));
						user_info.setPassword(user.isNull("password") == true ? "" : user.getString("password"));

						Log.i("username", "HAS BEEN SAVED");
						Log.i("Username", user_info.getUserId());
					}
					else
						msg  = userJson.getJSONObject("status").getString("message");
				}

				catch (JSONException e) {
					e.printStackTrace();
					msg = "Username could not be changed.";
				}

				spiner.cancel();

				TapFriendConfirmDialog di = new TapFriendConfirmDialog(resources, msg, true, false);
				di.show();

			}
		});

		String json;
		User user = User.getSharedUser();
		json = " {\"credential\":{\"user_id\":\""+user.getUserId()+"\",\"udid\":\""+user.getUdid()+"\",\"password\":\""+user.getPassword()+"\"}," +
				"\"params\":{\"user_id\":"+JSONObject.quote(username)+"}}";
		tapfriend.performAction(json, "/user/rename");
	}
	/**
	 * Clears srchClicked first so the search button works again. It then runs the query from the
	 * view's search field through FriendList.search and binds the results, which replaces
	 * friendList. The more-results button shows only when searchCursorstring is non-empty and is
	 * not the text "null"; it reruns this method on mySearchTempView.
	 */
	public void runSearch(View view) 
	{

		srchClicked = false;

		TextView emptySearchText = (TextView)view.findViewById(resources.get("tfsearchNoResults"));
		EditText searchText = (EditText) view.findViewById(resources.get("TFSearch_SearchText") );
		Button moreResultBtn = (Button) view.findViewById(resources.get("searchMoreResults") );

		String searchValue = "";

		if(searchText != null)
		{
			searchValue =  searchText.getText().toString();
		}

		ListView listview = (ListView)view.findViewById(resources.get("TFSearch_SeachList"));

		myFriendList.search(searchValue);

		try {
			listview.setAdapter(new FriendListAdapter(myFriendList.getSearchResults()));		
			if(listview.getAdapter().getCount() <= 0)

			{
				if(myFriendList.onError)
					emptySearchText.setText(LOWCONNECTIVITY);

				emptySearchText.setVisibility(View.VISIBLE);	

				spiner.cancel();

			}
			else
			{
				// Example: a cursor of "" or "null" hides the button; any other text shows it.
				if(myFriendList.searchCursorstring.length() > 0 && !myFriendList.searchCursorstring.equalsIgnoreCase("null"))
				{
					moreResultBtn.setVisibility(View.VISIBLE);
					moreResultBtn.setClickable(false);
					moreResultBtn.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							runSearch(mySearchTempView);
						}
					});
				}
				else
				{
					moreResultBtn.setVisibility(View.INVISIBLE);

					moreResultBtn.setClickable(false);
				}

				emptySearchText.setVisibility(View.GONE);	

				spiner.cancel();

			}


		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adapter for friend rows on the main and search screens. Its constructor overwrites the outer
	 * friendList, so the tags set in getView index the list bound most recently.
	 */
	class FriendListAdapter extends BaseAdapter 
	{
		public FriendListAdapter(ArrayList<Friend> list)
		{

			friendList = list;

		}

		/**
		 * A null or empty list counts as 0 rows.
		 */
		public int getCount() 
		{
			int count = 0;

			if(friendList != null && friendList.size() > 0)
				count = friendList.size();

			return count;
		}

		public Object getItem(int position) 
		{
			return null;
		}

		public long getItemId(int position)
		{

			return 0;
		}

		/**
		 * Builds rows from the "sociallistrow" layout when no recycled view is given, and each
		 * bound row also becomes currentFriend. Tapping a bookmark visits it, and tapping a friend
		 * opens the profile unless it is the logged-in user. The row button adds friends on the
		 * search screen (hidden for the user's own row) and deletes them on the main list.
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = null;

			if(friendList == null || friendList.size() <= 0)
				return view;

			Friend friend = friendList.get(position);
			currentFriend = friend;


			if(convertView == null)
				convertView = (RelativeLayout) GameContext.sharedGameContext().getView("sociallistrow", "layout", null);

			// The position is stored as a string tag, and the click listeners parse it back with
			// Integer.parseInt.
			convertView.setTag(position + "");

			if(currentFriend.isBookmark() == false)
			{
				if(!currentFriend.getUserKey().equalsIgnoreCase(User.getSharedUser().getUserKey())) {

					convertView.setOnClickListener(listrowClickListener);}
			}
			else
				convertView.setOnClickListener(bookmarkProfileClickListener);	

			ImageView myImageview = (ImageView) convertView.findViewById(resources.get("tfmainscreen_icon"));

			TextView descriptionText = (TextView) convertView.findViewById(resources.get("tflistrowTextView"));



			if(descriptionText != null)
			{
				// Bookmarks show their first name; friends show their user id.
				if(currentFriend.isBookmark())
				{
					descriptionText.setText(friend.getFirstName());
				}
				else
				{
					descriptionText.setText( friend.getUserId());												
				}
			}

			if(currentFriend.isBookmark())
				myImageview.setBackgroundResource(resources.get("bookmarkImage"));
			else
				myImageview.setBackgroundResource(resources.get("bookmarkImage2"));

			Button removeFriend = (Button)convertView.findViewById(resources.get("tflistrowremoveBtn"));

			if(removeFriend != null)
			{
				removeFriend.setTag(position + "");

				if(State == 2)
				{
					if(currentFriend.getUserKey().equalsIgnoreCase(User.getSharedUser().getUserKey()))
					{
						removeFriend.setVisibility(View.INVISIBLE);
					}
					else
					{
						removeFriend.setOnClickListener(addFriendClickListener);
						removeFriend.setBackgroundResource(resources.get("addFriendImage"));	
						removeFriend.setVisibility(View.VISIBLE);	
					}

				}
				else if(State == 1)

					removeFriend.setOnClickListener(removeFriendClickListener);	

			}

			view = convertView;


			return view;

		}



	}


	/**
	 * pos is the row tag carried by the PROFILE message. Fills the name and email labels, fetches
	 * the profile by user key and lists that user's games. The spinner is cancelled after binding,
	 * and an empty list shows the empty text or the connectivity message.
	 */
	private void loadFriendProfile(String pos)
	{
		currentFriend = friendList.get(Integer.parseInt(pos));
		String userKey = currentFriend.getUserKey();	

		TextView emptyprofileText = (TextView)view.findViewById(resources.get("tfprofileNoResults"));

		TextView userName = (TextView)view.findViewById(resources.get("tf_friendprofile_userId"));
		userName.setText(currentFriend.getUserId());

		TextView userEmail = (TextView)view.findViewById(resources.get("tf_friendprofile_userEmail"));
		userEmail.setText(currentFriend.getLastName() + "@.com");

		ListView llistView = (ListView)view.findViewById(resources.get("tf_friendprofile_friendProfileListView"));

		myFriendList.getProfile(userKey);

		try 
		{
			llistView.setAdapter(new FriendProfileAdapter(myFriendList.getAllGames()));
			spiner.cancel();

			if(llistView.getAdapter().getCount() <= 0)
			{
				if(myFriendList.onError)
					emptyprofileText.setText(LOWCONNECTIVITY);

				emptyprofileText.setVisibility(View.VISIBLE);	

			}
			else
				emptyprofileText.setVisibility(View.GONE);

		} 
		catch (JSONException e) 
		{
			e.printStackTrace();

		}

	}

	/**
	 * Game rows for a profile. Its own friendList field holds UserGame items and hides the outer
	 * field inside this class.
	 */
	class FriendProfileAdapter extends BaseAdapter 
	{
		private ArrayList<UserGame> friendList = null;
		public FriendProfileAdapter(ArrayList<UserGame> list)
		{

			friendList = list;
		}

		public int getCount() 
		{
			int count = 0;

			if(friendList != null && friendList.size() > 0)
				count = friendList.size();

			return count;
		}

		public Object getItem(int position) 
		{
			return null;
		}

		public long getItemId(int position)
		{
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = null;

			if(friendList == null || friendList.size() <= 0)
				return view;

			UserGame game = friendList.get(position);

			if(convertView == null)
			{
				convertView = (RelativeLayout) GameContext.sharedGameContext().getView("sociallistrow", "layout", null);
			}

			TextView descriptionText = (TextView) convertView.findViewById(resources.get("tflistrowTextView"));
			if(descriptionText != null)
				descriptionText.setText(game.getName());


			Button visitBtn = (Button)convertView.findViewById(resources.get("tflistrowremoveBtn"));
			visitBtn.setBackgroundResource(resources.get("visitImage")); 

			if(visitBtn != null)
			{
				visitBtn.setTag(position + "");

				// Visit is offered only for games whose abbreviation equals "tra" in any case or
				// contains "RanchAndroid"; other rows hide the button.
				if(game.getGame_abbr().equalsIgnoreCase("tra") || game.getGame_abbr().contains("RanchAndroid"))
				{
					visitBtn.setVisibility(View.VISIBLE);
					visitBtn.setOnClickListener(visitGameStateBtnListener);					
				}
				else
					visitBtn.setVisibility(View.INVISIBLE);

			}

			Button playBtn = (Button)convertView.findViewById(resources.get("playBtn"));
			playBtn.setVisibility(View.VISIBLE);


			if(playBtn != null)
			{						

				// The play button stays visible only when isGameInstalled reports the game as
				// installed, and then gets the tag "0".
				if(isGameInstalled(game.getGame_abbr()))	
					playBtn.setTag("0");

				else
				{
					playBtn.setVisibility(View.INVISIBLE);
				}
				playBtn.setOnClickListener(playBtnClickListener);

			}

			view = convertView;

			return view;

		}

	}


	/**
	 * Runs on splashHandler's looper and dispatches on what. UPDATEPROFILE expects a String[]
	 * holding password, email, first name, last name and status in that order; DELETEBOOKMARK
	 * expects a Friend. Returning false also lets the plain Handler's own handleMessage run, which
	 * does nothing more.
	 */
	public boolean handleMessage(Message msg) 
	{
		if(msg.what == SRCH)
		{
			runSearch(mySearchTempView);
		}

		else if(msg.what == RENAME)
		{
			renameUserId(msg.obj.toString());	
		}

		else if(msg.what == PROFILE)
		{
			loadFriendProfile(msg.obj.toString());
		}

		else if(msg.what == UPDATEPROFILE)
		{
			String [] infoString = (String[])msg.obj;
			savePassword(infoString[0], infoString[1], infoString[2], infoString[3], infoString[4]);
		}

		else if(msg.what == ADDFRIEND)
		{
			addFriend(Integer.parseInt(msg.obj.toString()));	
		}

		else if(msg.what == DELETEFIREND)
			deleteFriend();

		else if(msg.what == DELETEBOOKMARK)
		{
			loadGameStateCallback.OnBookMarkDeleted((Friend)msg.obj);
			show();
		}

		else if(msg.what == SYNCH)
			synchroinzedButton.setClickable(true);

		else if(msg.what == ENABLEALLBTNS)
		{
			anyOtherBtnClicked = false;		//screen buttons accept clicks again
		}
		return false;
	}

	/**
	 * Checks the limit before the duplicate test. Example: with 100 entries in myFriends, the
	 * limit message shows even for a friend already added. On status "1", the main screen is
	 * rebuilt and a success dialog shown.
	 */
	private void addFriend(int position)
	{				
		Friend friend = friendList.get(position);

		if(myFriends.size() >= 100)
		{
			if(spiner != null)
				spiner.cancel();

			warning = new TapFriendConfirmDialog(resources, "You cannot add more than 100 friends.", true, false);
			warning.show();
		}
		else if(isFriendExists(friend))
		{
			spiner.cancel();

			warning = new TapFriendConfirmDialog(resources, "Already added as friend.", true, false);
			warning.show();
		}
		else
		{

			// position indexes friendList, which holds the search results when this runs from the
			// search screen.
			String json = "{\"credential\":{\"user_id\":\""+User.getSharedUser().getUserId()+"\",\"password\":\""+User.getSharedUser().getPassword()+ "\", \"udid\":\""+ User.getSharedUser().getUdid()+"\"},\"params\":{\"friend_key\":\""+friend.getUserKey()+"\"}}";
			TapFriends addFriend = new TapFriends(new ITapFriendsCallback() {

				public void onStart() {}

				public void onProgress(int downloadedPercentage) {  

				}

				public void onError(byte errorType) {}

				public void onSuccess(String responseData) {
					spiner.cancel();
					try 
					{

						JSONObject userJson = new JSONObject(responseData);


						if(userJson.getJSONObject("status").getString("code").equals("1"))
						{
							tapFriendDialog.hide();
							show();

							warning = new TapFriendConfirmDialog(resources, "Friend has been added successfully.", true, false);
							warning.show();
							FlurryManager.logAddFriend(friend);
						}

					}
					catch (JSONException e) 
					{
						e.printStackTrace();
					}


				}
			});

			addFriend.performAction(json, "/user/friend/add");

		}

	}

	/**
	 * Appends the bookmarks, in their stored order, after the server friends by changing the list
	 * passed in.
	 */
	private void addBookmarks(ArrayList<Friend> friends)
	{
		if(bookmarks!= null)
		{
			for(int i=0 ; i < bookmarks.size() ; i++)
				friends.add(bookmarks.get(i));	
		}
	}

	/**
	 * removeView's tag must still point into the current friendList. A bookmark is removed through
	 * the game callback 500 ms later. A friend is sent to "/user/friend/remove", and success
	 * rebuilds the main screen. removeView is cleared after either server outcome.
	 */
	private void deleteFriend()
	{
		int position = Integer.parseInt(removeView.getTag().toString());
		Friend friend = friendList.get(position);


		if(friend.isBookmark())
		{
			spiner.cancel();

			Message msg = new Message();
			msg.what = DELETEBOOKMARK;
			msg.obj = friend;
			splashHandler.sendMessageDelayed(msg, 500);
		}
		else
		{
			String json = "{\"credential\":{\"user_id\":\""+User.getSharedUser().getUserId()+"\",\"password\":\""+User.getSharedUser().getPassword()+ "\", \"udid\":\""+ User.getSharedUser().getUdid()+"\"},\"params\":{\"friend_key\":\""+friend.getUserKey()+"\"}}";
			TapFriends addFriend = new TapFriends(new ITapFriendsCallback() {

				public void onStart() {}

				public void onProgress(int downloadedPercentage) {  

				}

				public void onError(byte errorType) {

					removeView = null;
					spiner.cancel();
				}

				public void onSuccess(String responseData) {
					spiner.cancel();
					try 
					{

						JSONObject userJson = new JSONObject(responseData);


						if(userJson.getJSONObject("status").getString("code").equals("1"))
							show();

					}
					catch (JSONException e) 
					{
						e.printStackTrace();
					}

					removeView = null;

				}
			});

			addFriend.performAction(json, "/user/friend/remove");	
		}


	}

	/**
	 * Takes effect at the next show(); the list on screen is not changed.
	 */
	public void updateBookmarksList(ArrayList<Friend> updatedBookmarks)
	{
		bookmarks = updatedBookmarks;
	}	

	/**
	 * Compares user keys, ignoring case, against myFriends only, so bookmarks never count.
	 */
	private boolean isFriendExists(Friend friend)
	{
		boolean result = false;

		for(int i = 0 ; i < myFriends.size() ; i ++)
		{
			Friend tempFriend = myFriends.get(i);

			if(friend.getUserKey().equalsIgnoreCase(tempFriend.getUserKey()))
			{
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Schedules the ENABLEALLBTNS message that clears anyOtherBtnClicked after 2000 ms; callers
	 * set the flag first.
	 */
	private void enableScreenBtns()
	{
		Message msg = new Message();
		msg.what = ENABLEALLBTNS;
		splashHandler.sendMessageDelayed(msg, 2000);
	}

	/**
	 * Does nothing until show() has bound both buttons. An empty password or the text "null"
	 * counts as no password. Example: "" or "null" shows the disabled button, and any other value
	 * shows the working one.
	 */
	public void updateLogoutBtn()
	{
		if(logoutBtn != null && logoutBtnDisable != null)
		{
			String userPassword = User.getSharedUser().getPassword();

			if(!userPassword.equals("") && !userPassword.equals("null"))
			{
				logoutBtn.setVisibility(View.VISIBLE);
				logoutBtnDisable.setVisibility(View.GONE);
			}
			else
			{
				logoutBtn.setVisibility(View.GONE);
				logoutBtnDisable.setVisibility(View.VISIBLE);
			}
		}
	}
}
