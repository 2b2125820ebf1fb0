/*
 * A lazily created singleton that holds the game's current Activity and builds system services,
 * assets, inflaters, dialogs and preferences from it for the library. BaseActivity sets the
 * activity in onCreate and again in onResume, so calls go to whichever activity last ran one of
 * those. Every accessor dereferences that field, so setActivity must run first. Resources are
 * looked up by name in the game's own package, so library code can reach the game's layouts and
 * strings without their generated ids.
 */
package com.seltalix.gapi.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltalix.gapi.core.GapiCoreEngine;

/**
 * Gives the library the services of the game's current activity, which BaseActivity sets.
 */
public class GameContext {

	/**
	 * Created on the first sharedGameContext call and never replaced afterwards.
	 */
	private static GameContext instance = null;

	/**
	 * Package-private so GameController can start intents from it directly; null until the first
	 * setActivity.
	 */
	Activity activity = null;

	/**
	 * Synchronized so that two threads making the first call at once cannot create two instances.
	 */
	public static synchronized GameContext sharedGameContext() {
		if (instance == null) {
			instance = new GameContext();
		}
		return instance;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public ConnectivityManager getConnectivityManager() {
		// Looked up on every call rather than cached, so it always comes from the activity set
		// last.
		return (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public TelephonyManager getTelephonyManagerService() {
		return (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public AssetManager getAssetManager() {
		return activity.getAssets();
	}

	public MediaPlayer getMediaPlayer(int rawResId) {
		// Each call makes a new player, which the caller owns and must release; create returns
		// null when the player cannot be made.
		return MediaPlayer.create(activity, rawResId);
	}

	public LayoutInflater getLayoutInflater() {
		return activity.getLayoutInflater();
	}

	public Dialog getDialog(int style) {
		return new Dialog(activity, style);
	}

	/**
	 * Inflates a resource of the game found by name, e.g. ("sociallistrow", "layout", null).
	 */
	public View getView(String name, String defType, ViewGroup root) {
		int id = activity.getResources().getIdentifier(name, defType, activity.getPackageName());
		// With a null root the view comes back unattached; with a root, inflate attaches the view
		// and returns root.
		return activity.getLayoutInflater().inflate(id, root);
	}

	public SharedPreferences getSharedPreferences(String name, int mode) {
		return activity.getSharedPreferences(name, mode);
	}

	public AlertDialog.Builder getAlertDialogBuilder() {
		return new AlertDialog.Builder(activity);
	}

	/** The game's string "feedback_email_subject". */
	public String getFeedBackEmailSubject() {
		return getGameString("feedback_email_subject");
	}

	/** The game's string "feedback_email_address". */
	public String getFeedBackEmailAddress() {
		return getGameString("feedback_email_address");
	}

	public String getBuildnumber() {
		// Needs GapiCoreEngine.initialize to have run, because getInstance is null until then.
		return GapiCoreEngine.getInstance().getConfiguration().getBuildNumber();
	}

	private String getGameString(String name) {
		int id = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
		// getIdentifier yields 0 for an unknown name, so a game that lacks the string gets ""
		// here.
		return id == 0 ? "" : activity.getString(id);
	}
}
