package com.seltalix.gapi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.core.logger.ExceptionManager;
import com.seltalix.gapi.core.logger.GapiExceptionHandler;
import com.seltalix.gapi.core.logger.Log;

/**
 * Base of the game's activities: makes the activity the library's context and reports uncaught
 * exceptions through the activity's ExceptionManager.
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Read after onLowMemory returns; a subclass that shows its own message sets it false.
	 */
	protected boolean showLowMemoryDialog = true;

	protected abstract ExceptionManager getExceptionManager();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameContext.sharedGameContext().setActivity(this);
		GapiExceptionHandler.getInstance().install(getExceptionManager());
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameContext.sharedGameContext().setActivity(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.i(getClass().getName(), "Low memory");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (showLowMemoryDialog && !isFinishing()) {
					new AlertDialog.Builder(BaseActivity.this)
							.setMessage("Your device is low on memory. Please close other running programs.")
							.setPositiveButton("OK", null).show();
				}
			}
		});
	}
}
