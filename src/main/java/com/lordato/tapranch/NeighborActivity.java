/*
 * Shows a neighbour's ranch in a full-screen, landscape cocos2d view. onCreate installs the GL
 * surface. onStart attaches the shared director to it with a fresh scene, shows a splash dialog,
 * then asks the current user's ranch to download its items. A return of 1 builds the grid at once;
 * otherwise the download listener updates the splash text per item and builds the grid when a
 * batch ends without errors, or offers a retry dialog. The splash code and the listener share
 * splashView, loadingBitmap and currentDownloadCounter, so the splash must exist before any
 * listener callback or showGrid runs.
 */
package com.lordato.tapranch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Debug;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.seltalix.gapi.activity.BaseActivity;
import com.seltalix.gapi.core.logger.ExceptionManager;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloader;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloaderListener;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.lordato.tapranch.UI.PanelUI.TRControlPanel;
import com.lordato.tapranch.UI.TRDialogManager;
import com.lordato.tapranch.UI.TRDialogNotificationListener;
import com.lordato.tapranch.UI.TRGameLayer;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.exceptionhandler.TRAExceptionManager;
import com.lordato.tapranch.util.Util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGSize;

public class NeighborActivity extends BaseActivity {
	private TRDialogManager dialogManager;
	CCGLSurfaceView mGLSurfaceView;
	CCScene scene = null;
	public Dialog optionMenuDialog = null;
	/**
	 * Decoded from assets in showGameLoadingScreen and recycled by dismissListener when the splash
	 * dialog closes.
	 */
	private Bitmap loadingBitmap = null;
	/**
	 * Inflated splash layout holding the status text and fan animation; hideLoadingScreen and
	 * dismissListener set it to null.
	 */
	View splashView = null;
	/**
	 * One-based index of the item now downloading, shown against RanchActivity.downloadCounter;
	 * reset to 1 on retry and after a batch with no errors.
	 */
	public int currentDownloadCounter=1;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Util.isNeighborActivityCreated = true;
		// When the system recreates this activity from saved state, the whole process is killed
		// instead of restoring it.
		if (savedInstanceState != null){
			 android.os.Process.killProcess(android.os.Process.myPid());
		 }
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		
		
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// The surface must exist before onStart, because init attaches the shared director to it.
		mGLSurfaceView = new CCGLSurfaceView(this);		


		setContentView(mGLSurfaceView);
		Util.isNeighborLoaded = true;
		Util.NeighborVisitCount++;
	}
	
	
	
	@Override
	public void onStart(){
		super.onStart();
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Order matters: init creates the scene that showGrid adds to, and the splash must be
		// inflated before showNeighbour, whose listener and showGrid both read splashView.
		this.init();
		this.showGameLoadingScreen();
		this.showNeighbour();
	}
	
	
	
		
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
			// Dismissing the splash here fires dismissListener, which recycles the loading bitmap.
			this.hideLoadingScreen();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Pauses director rendering in step with the activity; onResume resumes it.
		CCDirector.sharedDirector().onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		CCDirector.sharedDirector().onResume();
		
	}

	@Override
	protected void onStop() {
		Util.isNeighborActivityCreated = false;
		super.onStop();
		
		// Every stop finishes the activity, so it is not kept to return to.
		finish();
		// With the ranch activity flag clear, the Flurry session is ended, the server time is
		// stored as the last visit when GameLoader has a response, and the process is killed.
		if (!Util.isRanchActivityCreated){
			FlurryAgent.onEndSession(this);
			if (GameLoader.getResponseObject() != null){
				// Mode 0 is MODE_PRIVATE; onBackPressed writes the same key.
				SharedPreferences prefs = CCDirector.sharedDirector().getActivity().getSharedPreferences("UserDefaults", 0);
		        SharedPreferences.Editor editor = prefs.edit();
		        editor.putLong("user_last_visited_time", GameState.sharedState().getServerTime());
		        editor.commit();
			}
		  	android.os.Process.killProcess(android.os.Process.myPid());
		}		
	}

	/**
	 * Empties and purges the shared cocos2d texture cache; used when the download-error dialog is
	 * cancelled or receives a key event.
	 */
	private void destory() {
		CCTextureCache.sharedTextureCache().removeAllTextures();
		CCTextureCache.purgeSharedTextureCache();
	}
	
	private void init() {
		// Attaches the singleton director to this activity's surface and targets 60 frames per
		// second.
		CCDirector.sharedDirector().attachInView(mGLSurfaceView);
		CCDirector.sharedDirector().setAnimationInterval(1.0F / 60.0F);

		scene = CCScene.node_2();

		// The director is shared, so any scene still running from earlier use is emptied, popped
		// and cleaned up before the new empty scene is run.
		if (CCDirector.sharedDirector().getRunningScene() != null) {
			CCScene cs = CCDirector.sharedDirector().getRunningScene();

			cs.removeAllChildren(true);
			CCDirector.sharedDirector().popScene();
			cs.removeFromParentAndCleanup(true);
		}
		CCDirector.sharedDirector().runWithScene(scene);

	}
	
	private void showNeighbour() {
		CCDirector.sharedDirector().resume();

		// the scheduler will be used to update the contents of the game
		CCScheduler.sharedScheduler();

		// the action manager will be used to run actions (animations)
		CCActionManager.sharedManager();
		// The listener receives progress for each item; a return of 1 shows the grid now, while
		// any other value leaves it to downloadStatus.
		int value = GameState.sharedState().getCurrentUser().getRanch().downloadItems(downloadItemsDelegate);
		GameState.sharedState().getCurrentUser().setIsNeighbor(true);
		TRControlPanel.isClicked =false;
		if (1 == value)
			showGrid();
	}
	
	/**
	 * Needs splashView to be non-null; the text position is recomputed after each change.
	 */
	public void changeLoadingText(String txt){
		TextView loadingTextView = (TextView)splashView.findViewById(R.id.connectingText);
		loadingTextView.setText(txt);
		setLoadingTextPosition(splashView);
	}
	
	  /**
	   * Builds the grid objects on the shared user layer, attaches it to the shared game layer and
	   * adds that to the scene from init. The logs show native heap in whole megabytes, e.g.
	   * 52,428,800 bytes / 1024 / 1024 = 50.
	   */
	  public void showGrid() {
		  GameState.sharedState().getCurrentUser().setIsNeighbor(true);
		  TextView tV = (TextView) this.splashView.findViewById(R.id.connectingText);
		  tV.setTextSize(15);
		  changeLoadingText("           Loading...");
		  Log.i("Native",""+android.os.Debug.getNativeHeapAllocatedSize()/1024/1024);
		  TRGameLayer gameLayer = TRGameLayer.sharedGameLayer();
		  TRUserLayer userLayer = TRUserLayer.sharedUserLayer();
		  gameLayer.setUserLayer(userLayer);
		  userLayer.initializeGridObjects();
		  System.gc();
		  scene.addChild(gameLayer);
		  Log.i("Native",""+android.os.Debug.getNativeHeapAllocatedSize()/1024/1024);
	  }
	  /**
	   * Reports ranch item downloads on the splash text as "Downloading item n of m", with m taken
	   * from RanchActivity.downloadCounter.
	   */
	  private WebMultiDownloaderListener downloadItemsDelegate=new WebMultiDownloaderListener() {

			@Override
			public void onStart() {
				TextView tV = (TextView) splashView.findViewById(R.id.connectingText);
				tV.setTextSize(14);

				Log.i(this.getClass().getName(), "Resource Downloading started.");
				tV.setText("Downloading item "+currentDownloadCounter+" of "+ RanchActivity.downloadCounter);
			}

			@Override
			public void onError(WebRequest request, byte response) {
				TextView tV = (TextView) splashView.findViewById(R.id.connectingText);
				Log.i(this.getClass().getName(), "Resource Downloading error.");
				tV.setTextSize(14);
				tV.setText("Downloading item "+ currentDownloadCounter+" of "+ RanchActivity.downloadCounter);
				dialogManager = TRDialogManager.getInstance(CCDirector.theApp);
				// notificationListener below restarts the downloads in onOk and clears textures in
				// onCancel.
				dialogManager.show("Fail to Download Resources.", "", "Retry", "Cancel", true,true,notificationListener);
				dialogManager.dialog.setOnKeyListener(new Dialog.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						destory();
						// Returning false leaves the dialog's normal key handling in place after
						// the textures are cleared.
						return false;
					}
				});
			}

			@Override
			public void onProgress(int progress) {
				
			}

			@Override
			public void onSuccess(WebRequest request, byte[] response) {
				// Store the item key taken from the request query next to the downloaded item
				try{
					String fileKeypath = ((WebDownloadRequest)request).getDownloadPath()+"/item.key";
					String url = request.getQuery();
					// The key is the query without its first four characters, e.g. a query
					// "key=abc123" gives "abc123".
					String key = url.substring(4, url.length());
					
					File file = new File(fileKeypath);
					// createNewFile returns false for an existing file, but FileWriter truncates
					// it, so an older key is overwritten.
					file.createNewFile();
					FileWriter writer = new FileWriter(file);
					try {
						writer.write(key);
						writer.flush();
					} finally {
						// Closing in finally releases the file even if writing fails; any failure
						// is only logged and the progress text still updates.
						writer.close();
					}
				}catch (Exception e) {
					Log.e(this.getClass().getName(), e);
				}
				TextView tV = (TextView) splashView.findViewById(R.id.connectingText);
				tV.setTextSize(14);
				
				// The counter stops at the total, e.g. with 3 items successes move it 1, 2, 3 and
				// the last one leaves it at 3.
				if(currentDownloadCounter < RanchActivity.downloadCounter)
				{
					currentDownloadCounter++;
					tV.setText("Downloading item "+currentDownloadCounter+" of "+ RanchActivity.downloadCounter);
				}
				
			}

			@Override
			public void downloadStatus(WebMultiDownloader request, int success,
					int error) {
				Log.i(this.getClass().getName(), "Resource Downloading Success");
				// The grid is built only when no item failed, and the counters are reset for the
				// next batch; on failure, onError's dialog offers the retry.
				if(error == 0){
					showGrid();
					currentDownloadCounter=1;
					RanchActivity.downloadCounter = 0;
				}
			
			}

			TRDialogNotificationListener notificationListener = new TRDialogNotificationListener() {
				@Override
				public void onOk() {
					// Restarts the count at 1 and reissues the download with the same listener.
					currentDownloadCounter=1;
					GameState.sharedState().getCurrentUser().getRanch().downloadItems(downloadItemsDelegate);
				}
				@Override
				public void onDismiss() {}
				@Override
				public void onCancel() {
					destory();
				}
			};
		};
		
	  public void showGameLoadingScreen(){
			
			//Show the loading splash screen
			
			LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			splashView = layoutInflater.inflate(R.layout.splash, null);
			
			// The splash sits in a transparent-style dialog over the GL view, so the scene can
			// load beneath it.
			optionMenuDialog = new Dialog(this,R.style.Transparent);
			optionMenuDialog.setContentView(splashView);
			optionMenuDialog.show();
			// The listener frees the bitmap whenever this dialog is dismissed.
			optionMenuDialog.setOnDismissListener(dismissListener);
			ImageView imageView = (ImageView)splashView.findViewById(R.id.background);
			InputStream is = null;
			
			try{
				is = getAssets().open("loadingscreen.PNG");
				BitmapFactory.Options options = new BitmapFactory.Options();
	    	   	// RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, halving the memory of
	    	   	// the full-screen image.
	    	   	options.inPreferredConfig = Bitmap.Config.RGB_565;
	    	   	loadingBitmap = BitmapFactory.decodeStream(is, null,options) ;
	    	   
	    	 }catch (Exception e) { 
			 }finally {
	    			if (is != null)
						try {
							is.close();
						} catch (IOException e) { } 
	    		}
			 if (loadingBitmap != null){
	    	    Drawable d = new BitmapDrawable(loadingBitmap);
	    	   imageView.setBackgroundDrawable(d);
			 }
			 
				
			    TextView loadingTextView = (TextView)splashView.findViewById(R.id.connectingText);
			    loadingTextView.setTextSize(15);
			    setLoadingTextPosition(splashView);
			    TextView tV = (TextView) this.splashView.findViewById(R.id.connectingText);
			    tV.setVisibility(View.VISIBLE);
			    tV.setText("           Loading...");
			    
			    
			    final ImageView tweenImage = (ImageView)splashView.findViewById(R.id.fanImage);
			    tweenImage.setVisibility(View.VISIBLE);
				tweenImage.setBackgroundResource(R.drawable.fanbladanimation);
				// Started from a posted runnable so it runs once the view is attached to the
				// window.
				tweenImage.post(new Runnable() {
		            public void run() {
		            	AnimationDrawable frameAnimation = (AnimationDrawable) tweenImage.getBackground();
		            	frameAnimation.start(); 
		            }
		        });
				
				CCDirector.sharedDirector().getActivity().getResources().getDisplayMetrics();
	    		int totalWidthPixels = (int) Util.screenSize().x;
	    		int totalheightPixels = (int) Util.screenSize().y;
	    	
	    		// Places the fan as a percentage of the screen with integer math, e.g. on 800x480:
	    		// leftFactor = 2400/160 + 39 = 54, leftpixels = 800*54/100 = 432; topFactor =
	    		// 1440/60 = 24, toppixels = 480*24/100 = 115.
	    		int leftFactor = (3*totalWidthPixels)/160+39;
	    		int topFactor = (3*totalheightPixels)/60;
	    		
	    		
	    		int leftpixels = (totalWidthPixels*leftFactor)/100;
	    		int toppixels = (totalheightPixels*topFactor)/100;
	    		
	    		RelativeLayout fanLayout =(RelativeLayout)splashView.findViewById(R.id.fanLayout);
	            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
	            CGSize winSize=CGSize.make(Util.screenSize().x,Util.screenSize().y);
	            // Screens at most 480 pixels wide get a fixed extra offset of 21 and 23 pixels.
	            if(winSize.width<=480)
	            {
	            	 leftpixels+=21;
	            	 toppixels+=23;
				  	 
	            }
	            params.setMargins(leftpixels, toppixels, 0, 0);
	            fanLayout.setLayoutParams(params); 
		}
		
		/**
		 * Dismissing fires dismissListener; afterwards changeLoadingText and the listener's text
		 * updates need showGameLoadingScreen to run again.
		 */
		public void hideLoadingScreen(){
			if (optionMenuDialog != null){
				optionMenuDialog.dismiss();
			}
			optionMenuDialog = null;
			splashView = null;
		}
		
		/**
		 * Frees the loading image as soon as the splash closes rather than waiting for the
		 * activity to end.
		 */
		DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {			
			@Override
			public void onDismiss(DialogInterface arg0) {
				if (loadingBitmap != null){
					loadingBitmap.recycle();
					loadingBitmap = null;
				}
				splashView = null;
			}
		};

		@Override
		protected ExceptionManager getExceptionManager() {
			return new TRAExceptionManager();
		}
		
		
		@Override
		public void onBackPressed() {

			// Only onOk acts: it saves the last visit time when GameLoader has a response and
			// kills the process; the other callbacks leave the activity running.
			TRDialogManager.getInstance(this).show(
					"Are you sure you want to quit? ", "", "Yes", "No",
					true, true, new TRDialogNotificationListener() {

						@Override
						public void onOk() {
							if (GameLoader.getResponseObject() != null){
								SharedPreferences prefs = CCDirector.sharedDirector().getActivity().getSharedPreferences("UserDefaults", 0);
						        SharedPreferences.Editor editor = prefs.edit();
						        editor.putLong("user_last_visited_time", GameState.sharedState().getServerTime());
						        editor.commit();
							}
						  	android.os.Process.killProcess(android.os.Process.myPid());
						}

						@Override
						public void onDismiss() {
						}

						@Override
						public void onCancel() {
						}
					});
		}


		private void setLoadingTextPosition(View splashView){
			
			int totalWidthPixels = (int) Util.screenSize().x;
    		int totalheightPixels = (int) Util.screenSize().y;
       		CGSize winSize=CGSize.make(Util.screenSize().x,Util.screenSize().y);
    		// E.g. on 800x480: topFactortv = 480/60 + 67 = 75, toppixelstv = 480*75/100 = 360,
    		// leftpixelstv = 800*7/100 = 56; widths up to 480 add 12 to the top margin.
    		int topFactortv = totalheightPixels/60+67;
    		int leftpixelstv = totalWidthPixels*7/100;
    		int toppixelstv = totalheightPixels*topFactortv/100;
    		RelativeLayout loadingTextViewLayout =(RelativeLayout)splashView.findViewById(R.id.connectingTextLayout);
            RelativeLayout.LayoutParams paramstv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
            if(winSize.width<=480) 
            {
            	toppixelstv=toppixelstv+12;
            }
            paramstv.setMargins(leftpixelstv, toppixelstv, 0, 0);
            loadingTextViewLayout.setLayoutParams(paramstv); 
		}

		
		@Override
		public void onLowMemory() {
			
			super.onLowMemory();
			
			showLowMemoryDialog=false;
			// The alert cannot be cancelled by back; its OK listener does nothing, so pressing it
			// only closes the alert.
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Your device is low on memory, so you may experience unexpected behavior on Tap Ranch. Please close a few other programs that are running in the background to increase available memory.")
			       .setCancelable(false)
			       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			           public void onClick(final DialogInterface dialog, final int id) {
			           }
			       });
			final AlertDialog alert = builder.create();
			alert.show();
		}

	   
}
