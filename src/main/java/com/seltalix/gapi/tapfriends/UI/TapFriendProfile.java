package com.seltalix.gapi.tapfriends.UI;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.tapfriends.model.User;

import java.util.HashMap;

/**
 * The player's own profile (TFProfile_* resources). Its rows open the nickname, name, status and
 * password screens; a save closes the profile and hands the change to the friends screen, which sends
 * it to the social server.
 */
public class TapFriendProfile
{
	/** Set while one of the profile's screens is open, so another tap opens nothing. */
	public static boolean lock = false;
	/** Set while the status screen is open; its dismissal clears it. */
	public static boolean profileBtnClicked = false;
	private HashMap<String, Integer> resources;
	private TapFriendsPopup popup;
	private Dialog dialog;

	public TapFriendProfile(HashMap<String, Integer> resources, TextView userNameView, ILoadGameStateCallback loadGameStateCallback, TapFriendsPopup popup)
	{
		this.resources = resources;
		this.popup = popup;
		User user = User.getSharedUser();
		View view = inflate("TFProfile_ProfileLayout");
		((TextView) find(view, "TFProfile_NameText")).setText(user.getUserId());
		((TextView) find(view, "TFProfile_FLNameText")).setText(user.getFirstName() + " " + user.getLastName());
		final TextView statusText = (TextView) find(view, "TFProfile_EmailText");
		statusText.setText(user.getMessage());
		dialog = screen(view, "TFProfile_MainLayout", find(view, "TFProfile_crossBtn"));
		// closing the profile lets the friends screen's Change button open it again
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface d)
			{
				lock = TapFriendsPopup.btnClicked = false;
			}
		});
		find(view, "TFProfile_NameLayout").setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (!lock)
				{
					showNickScreen();
				}
			}
		});
		find(view, "TFProfile_FLNameLayout").setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (!lock)
				{
					showNameScreen();
				}
			}
		});
		find(view, "TFProfile_PasswordLayout").setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (!lock)
				{
					showPasswordScreen();
				}
			}
		});
		find(view, "TFProfile_EmailLayout").setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (!lock && !profileBtnClicked)
				{
					lock = profileBtnClicked = true;
					new TapFriendStatus(resources, statusText).show();
				}
			}
		});
	}

	public void show()
	{
		dialog.show();
	}

	private View inflate(String layoutKey)
	{
		return GameContext.sharedGameContext().getLayoutInflater().inflate(resources.get(layoutKey), null);
	}

	private View find(View root, String key)
	{
		return root.findViewById(resources.get(key));
	}

	/** Views of tf_change_nick that have no resource key are found by their name. */
	private View findByName(View root, String idName)
	{
		return root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
	}

	private String text(View root, String key)
	{
		return ((EditText) find(root, key)).getText().toString().trim();
	}

	/** A screen in its own dialog on the panel background; the closers close it, which frees the lock. */
	private Dialog screen(View view, String mainLayoutKey, View... closers)
	{
		if (mainLayoutKey != null)
		{
			find(view, mainLayoutKey).setBackgroundDrawable(new BitmapDrawable(TapFriendsSignIn.getBitmap("bgpanel.png")));
		}
		final Dialog screen = GameContext.sharedGameContext().getDialog(resources.get("transparent"));
		screen.setContentView(view);
		screen.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface d)
			{
				lock = false;
			}
		});
		for (View closer : closers)
		{
			closer.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					screen.dismiss();
				}
			});
		}
		return screen;
	}

	private Dialog open(View view, String mainLayoutKey, View... closers)
	{
		lock = true;
		Dialog screen = screen(view, mainLayoutKey, closers);
		screen.show();
		return screen;
	}

	/** The nickname screen takes the friends screen's place and uses its listeners; its cross brings the friends screen back. */
	private void showNickScreen()
	{
		dialog.dismiss();
		popup.view = inflate("changeNickLayoutId");
		popup.tapFriendDialog.setContentView(popup.view);
		findByName(popup.view, "addButton").setOnClickListener(popup.TFChangeNick_addBtnClickListener);
		findByName(popup.view, "updateButton").setOnClickListener(popup.TFChangeNick_saveNickClickListener);
		findByName(popup.view, "cross_menu_tapfriend").setOnClickListener(popup.TFChangeNick_crossClickListener);
	}

	private void showNameScreen()
	{
		final View view = inflate("TFNameScreen_Layout");
		final User user = User.getSharedUser();
		((EditText) find(view, "TFNameScreen_FNameField")).setText(user.getFirstName());
		((EditText) find(view, "TFNameScreen_LNameField")).setText(user.getLastName());
		final Dialog screen = open(view, "TFNameScreen_MainLayout", find(view, "TFNameScreen_cancelBtn"), find(view, "TFNameScreen_crossBtn"));
		find(view, "TFNameScreen_saveBtn").setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				save(screen, user.getPassword(), text(view, "TFNameScreen_FNameField"), text(view, "TFNameScreen_LNameField"));
			}
		});
	}

	/** The old password is asked only when the player has one; the new one must be typed twice. */
	private void showPasswordScreen()
	{
		final View view = inflate("TFPasswordScreen_Layout");
		final User user = User.getSharedUser();
		final boolean hasPassword = !user.getPassword().equals("") && !user.getPassword().equals("null");
		if (!hasPassword)
		{
			find(view, "TFPasswordScreen_oldPassLayout").setVisibility(View.GONE);
		}
		final Dialog screen = open(view, "TFPasswordScreen_MainLayout", find(view, "TFPasswordScreen_cancelBtn"), find(view, "TFPasswordScreen_crossBtn"));
		find(view, "TFPasswordScreen_saveBtn").setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String password = text(view, "TFPasswordScreen_NewPass");
				if (password.length() == 0 || !password.equals(text(view, "TFPasswordScreen_ConfirmPass"))
						|| (hasPassword && !text(view, "TFPasswordScreen_Pass").equals(user.getPassword())))
				{
					new TapFriendConfirmDialog(resources, "Please check the passwords you entered.", true, false).show();
				}
				else
				{
					save(screen, password, user.getFirstName(), user.getLastName());
				}
			}
		});
	}

	private void save(Dialog screen, String password, String firstName, String lastName)
	{
		User user = User.getSharedUser();
		screen.dismiss();
		dialog.dismiss();
		popup.savePassword(password, user.getEmail(), firstName, lastName, user.getMessage());
	}
}
