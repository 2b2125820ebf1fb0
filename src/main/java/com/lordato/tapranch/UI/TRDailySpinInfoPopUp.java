/*
 * Shows an info dialog for the jackpot spin collection. It holds a heading and description from
 * the "Jackpot" category, the collection's expiry time, and a horizontal strip with one icon cell
 * for every spinner item of collection type 1. Most of the work happens when the object is built:
 * field initializers inflate the layout, and the constructor fills the expiry text. It then loads
 * each icon, from the store server through IconLoader and FetchIconListener or from bundled
 * assets, and disables user controls on TRUserLayer. show() sets the shared flag
 * TRDailySpinPopUp.isSpinPopupAnyBtnClicked and posts dialog creation to the main thread. Closing
 * by either route ends in the dismiss listener. It clears the flag, re-enables controls, recycles
 * every bitmap collected in bitmapsHashMap and drops all view references.
 */
package com.lordato.tapranch.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.texture.TextureManager;
import com.lordato.tapranch.R;
import com.lordato.tapranch.UI.uiobjects.TRUIObject;
import com.lordato.tapranch.backend.model.store.StoreSpinnerCategory;
import com.lordato.tapranch.backend.model.store.StoreSpinnerItem;
import com.lordato.tapranch.backend.model.virtualitem.SpinnerItem;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.util.DailySpinUtil;
import com.lordato.tapranch.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGSize;

public class TRDailySpinInfoPopUp {
	
	private StoreSpinnerCategory category;
	private StoreSpinnerItem spinnerItem;
	private Dialog dailySpinInfoPopUp;
	private static boolean isDailyInfoPopupShowing = false;
	private ImageButton outputImage = null;
	AssetManager 	manager = null;
	
	private ProgressBar outputSpinner = null;
	private ListView listview;
	private CGSize winSize;
	private TRUIObject obj = null;
	private int currentDay;
	/**
	 * Keys are full file paths: download directory plus file name for server icons, or the asset
	 * path for local ones. The values are recycled in the dismiss listener.
	 */
	private HashMap<String , Bitmap> bitmapsHashMap = null;
	

	/**
	 * Field initializers run before the constructor body, so the view below already exists when
	 * the constructor looks up its children. This requires the director's activity to be set when
	 * the object is created.
	 */
	private Context context = CCDirector.sharedDirector().getActivity();
	private LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	private View view = this.layoutInflater.inflate(R.layout.dailyspininfopopup, null);
	private TextView headingText, dbinfoText, jackpotExpiryText ;
	private SpinnerItem spinner;
	private RelativeLayout listviewContainer, mainRelativeLayout ;
	private HorizontalScrollView scrollView = null;
	private LinearLayout linear = null;
	/**
	 * Loaded without caching and handed back through unRegisterBitmap on dismiss.
	 */
	private Bitmap backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
	private Button crossMenu;
	
	public TRDailySpinInfoPopUp(SpinnerItem virItem, int currendDay) {
		//set background image
		Drawable d = new BitmapDrawable(this.backgroundBitmap);
		this.mainRelativeLayout = (RelativeLayout) this.view.findViewById(R.id.infoMainLayout);
		this.mainRelativeLayout.setBackgroundDrawable(d);
		this.headingText = (TextView) this.view.findViewById(R.id.dbinfoheadingText);
		this.dbinfoText = (TextView) this.view.findViewById(R.id.dbinfoText);
		this.jackpotExpiryText = (TextView) this.view.findViewById(R.id.expirytimeinfo);
		this.spinner = virItem;
		this.currentDay = currendDay;
		int storeid = virItem.getStoreID();
		int type = virItem.getType();
		String renewTime = "";
		// The expiry text belongs to the virtual item that matches the given spinner's store id
		// and type.
		VirtualItem viritem   = DailySpinUtil.getVirtualItem(storeid, type);
		renewTime = DailySpinUtil.getRemainingTimeForCollectionExpiry(viritem);
		
		jackpotExpiryText.setText(renewTime);
		this.listviewContainer = (RelativeLayout) this.view.findViewById(R.id.Horizontallistviewcontainer);
		this.scrollView = (HorizontalScrollView) this.view.findViewById(R.id.horizontalScrollView2);
		this.linear = (LinearLayout) this.view.findViewById(R.id.linearLayout2);
		
		// get the all collector items 
		List<SpinnerItem> itemList = DailySpinUtil.getSpinnerItemListByCollectionType(1);
		int size = itemList.size();
		// Sized to the item count because each item adds at most one bitmap to the map.
		this.bitmapsHashMap =  new HashMap<String , Bitmap>(size);
    	 // download and put the icons
		 for(int i=0; i<size ; i++){
	            int storeID  = itemList.get(i).getStoreID();
	            int itype    = itemList.get(i).getType();
	            VirtualItem item  = DailySpinUtil.getVirtualItem(storeID, itype);
			downloadItem(item);
		 }
		// Controls stay disabled until the dismiss listener turns them back on.
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		 // set listener on the cross menu
		crossMenu = (Button) this.view.findViewById(R.id.cross_menu);
		crossMenu.setOnClickListener(this.crossMenuBtnClickListener);	
	}
	 View.OnClickListener crossMenuBtnClickListener = new View.OnClickListener() {
			
			public void onClick(View v) {
				closeDialog();
				// The dismiss listener resets this flag as well.
				TRDailySpinPopUp.isSpinPopupAnyBtnClicked = false;
							
			}
		};
		
		
		DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
			
			// Runs after cancel() from the cross button or a back-key cancel, so every way of
			// closing passes through this cleanup.
			public void onDismiss(DialogInterface dialog) {
				TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
				backgroundBitmap=null;
				TRDailySpinPopUp.isSpinPopupAnyBtnClicked = false;
				
				dailySpinInfoPopUp = null;
				view = null;
				layoutInflater = null;
				context = null;
				TRDailySpinPopUp.isSpinPopupAnyBtnClicked = false;
				TRUserLayer.sharedUserLayer().setEnableUserControls(true);
				crossMenu= null;
				headingText = null;
				dbinfoText = null;
				jackpotExpiryText = null;
				listviewContainer = null;
				mainRelativeLayout = null;
				listview = null;
				scrollView = null;
				linear = null;
				outputImage = null;
				manager = null;
				outputSpinner = null;
				obj = null;
				category = null;
				spinnerItem = null;
				spinner = null;
				if (bitmapsHashMap!=null) {
					// The values are copied into a list before the loop, and any bitmap that is
					// already recycled is skipped. Nothing may draw these bitmaps afterwards,
					// which holds here because the dialog that shows them is gone.
					ArrayList<Bitmap> catBitmaps = new  ArrayList<Bitmap>(bitmapsHashMap.values());
					for(int i=0; i<catBitmaps.size();i++){

						Bitmap tempBitmap = catBitmaps.get(i);
						if (tempBitmap != null && (!tempBitmap.isRecycled())) {
							tempBitmap.recycle();
						}
					}
					bitmapsHashMap.clear();
					bitmapsHashMap = null;
				}	
			
			}
		};
	/**
	 * One instance serves one icon cell and keeps that cell's image view and spinner. Its
	 * constructor does not use the key or isCategory arguments.
	 */
	private class FetchIconListener implements IconListener{
        
        ImageView       iconImage = null;
        ProgressBar     iconSpinner = null;
        // A failed icon is fetched again at most this many times, so an icon server that is down
        // is not asked forever.
        int             refetchesLeft = 3;
        
        public FetchIconListener(ImageView img, ProgressBar pb, String key, boolean isCategory){            
        	this.iconImage = img;
            this.iconSpinner = pb;           
        }
            
        @Override
        public void onError(WebDownloadRequest request) {          
            
            // Deletes any file at the target path, then fetches again with this same listener
            // while refetches are left.
            File f = new File(request.getDownloadPath() + request.getFileName());
            if(f.exists()){
                f.delete();
            };
            IconLoader iconLoader = IconLoader.getInstance(3, 0);
            // The post-decrement checks the old value. With 3 left, refetches happen at 3, 2 and
            // 1, and the fourth failure sees 0 and stops. This counter is shared with the
            // bad-bitmap branch of onSuccess.
            if (refetchesLeft-- > 0) {
                iconLoader.fetchIcon(request, this);
            }
        }

        @Override
        public void onSuccess(WebDownloadRequest request, final Bitmap bitmap) {
            // With no image view, only the spinner is hidden.
            if (iconImage != null) {
                if (bitmap != null && !bitmap.isRecycled()) {
                	 if ( bitmapsHashMap != null ) {
                		 // Stored so the dismiss listener can recycle it later.
                		 bitmapsHashMap.put(request.getDownloadPath() + request.getFileName(), bitmap ) ;
						}
                    iconImage.setImageBitmap(bitmap);
                	iconImage.setVisibility(View.VISIBLE);
                }
                else{
                    
                    // A null or recycled bitmap is treated like a download error: the file is
                    // deleted and fetched again.
                    File f = new File(request.getDownloadPath() + request.getFileName());
                    if(f.exists()){
                        f.delete();
                    }
                    
                    IconLoader iconLoader = IconLoader.getInstance(3, 0);
                    if (refetchesLeft-- > 0) {
                        iconLoader.fetchIcon(request, this);
                    }

                    // Returning here keeps the spinner visible while a refetch is pending. The
                    // spinner also stays visible once no refetches are left.
                    return;
                }
            } 
            
            // Reached only after a bitmap was shown, or when there is no image view.
            if (iconSpinner != null) {
                iconSpinner.setVisibility(View.GONE);
            }
        }
        
    }
    
	 /**
	  * Each call creates a new image button and spinner, stacks them in a RelativeLayout and
	  * appends that cell to the strip. The outputImage and outputSpinner fields are overwritten
	  * every time, so each loader gets its own references, passed in directly.
	  */
	 public void downloadItem(VirtualItem viritem){
	    	
	       	this.outputImage = new ImageButton(context);
	       	this.outputSpinner = new ProgressBar(context);
	    	winSize = CGSize.make( Util.screenSize().x, Util.screenSize().y );
			/* Set Layout */
	        if( winSize.width > 480 ){
	        	outputImage.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
	        } else {
	        	outputImage.setLayoutParams(new ViewGroup.LayoutParams(75, 75));
	        }
			// A value of -1 is MATCH_PARENT, so the spinner fills the cell over the image.
			outputSpinner.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
			outputSpinner.setPadding(20, 20, 20, 20);
			outputSpinner.bringToFront();
			outputSpinner.setVisibility(View.VISIBLE);
	        outputImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        outputImage.setAdjustViewBounds(true);
	        outputImage.setMaxHeight(80);
	        outputImage.setMaxWidth(80);
	        outputImage.setMinimumHeight(80);
	        outputImage.setMinimumWidth(80);
	        
	        CCDirector.sharedDirector();
	        Activity theApp  = CCDirector.theApp;
			RelativeLayout layout = new RelativeLayout(theApp);
			layout.addView(outputImage);		
			layout.addView(outputSpinner);
			
			linear.addView(layout);
		
		if (viritem.isServerItem()) {
			/* Server Item */
			viritem.getServerStoreItem().getKey();
			ConnectResponse response = GameLoader.getResponseObject();	
			String serverURL = String.valueOf(response.getStoreServer());  
			// The URL is the store server address followed by "image?key=" and the item's store
			// key.
			String postBodyURL 	= serverURL + "image?key=" + viritem.getServerStoreItem().getKey();
				 
			IconLoader iconLoader = IconLoader.getInstance(1, 0);	  		
			// Each server item gets its own directory named after its key, always holding
			// "store.png", so the map keys stay distinct per store key.
			String dirPath = "data/data/com.lordato.tapranch/" + viritem.getServerStoreItem().getKey() + "/";
			WebDownloadRequest request = new WebDownloadRequest(postBodyURL, null, dirPath, "store.png");		
			
			FetchIconListener fetchListener = new FetchIconListener(outputImage, outputSpinner, viritem.getServerStoreItem().getKey(), false);
			iconLoader.fetchIcon(request, fetchListener);	
			
		} else {
			/* Local Item */
  		
			String assetsDirName = Settings.getDirectory("Barn");
			InputStream istr = null;
			
			try {
				/* Decode the bitmap as ARGB_4444 */
				BitmapFactory.Options maskOpts = new BitmapFactory.Options();
				// ARGB_4444 uses 2 bytes per pixel instead of the 4 used by ARGB_8888.
				maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
				if (manager == null) {
					manager = context.getAssets();
				}
				istr = manager.open( assetsDirName + viritem.getName() + ".png");
				Bitmap bitmap = BitmapFactory.decodeStream(istr, null, maskOpts);
				// If decoding gives null, the spinner stays visible and no image is set.
				if (bitmap != null && !bitmap.isRecycled()) {
					outputSpinner.setVisibility(View.GONE);
					outputImage.setVisibility(View.VISIBLE);
					if (bitmapsHashMap!=null) {
						bitmapsHashMap.put(assetsDirName + viritem.getName() + ".png", bitmap);
					}
					outputImage.setImageBitmap(bitmap);
				}
			
			} catch (IOException e) {
				// A missing or unreadable asset is only logged, and the cell keeps showing its
				// spinner.
				Log.e(this.getClass().getName(), e );			
			} finally {
				// The stream is closed on both the success path and the error path.
				if (istr != null) {
					try {
						istr.close();
					} catch (IOException e) {
						Log.e(this.getClass().getName(), e );
					}
				}
			}
		}
	}
	 public void show(){
			// Set before posting, so the flag is already true before the dialog appears.
			TRDailySpinPopUp.isSpinPopupAnyBtnClicked = true;
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() { 
				public void run() {
					// Runs on the main thread before the content view is attached.
					setDialogMsgs();
					dailySpinInfoPopUp = new Dialog(context, R.style.Transparent);
					dailySpinInfoPopUp.setContentView(view);
					dailySpinInfoPopUp.show();
					dailySpinInfoPopUp.setOnDismissListener(dismissListener);
					dailySpinInfoPopUp.setOnKeyListener(new DialogInterface.OnKeyListener() {
						
						
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							// 84 is KeyEvent.KEYCODE_SEARCH; returning true consumes it so the
							// search key does nothing while the dialog is open.
							if (keyCode == 84) {
								return true;
							}
							return false;
						}
					});
					
				}
			});
		}
	 public void setSpinnerCategor(){
		 this.category = (StoreSpinnerCategory) DailySpinUtil.getVirtualItemCategory("Jackpot");
	}
	    public void setSpinnerItem(){
		   if (this.category == null) {
			setSpinnerCategor();
		}
		 // The current item is picked by DailySpinUtil from the category's items.
		 this.spinnerItem = (StoreSpinnerItem) DailySpinUtil.getCurrentVitualItem(category.getItems());
	}
	    public   void setDialogMsgs()
	    {
		// Both values are looked up only when category is null. If a caller has already set the
		// category, it must also call setSpinnerItem before show(), because spinnerItem is read as
		// it stands.
		if (category == null) {
			setSpinnerCategor();
			setSpinnerItem();
		}
					
		this.headingText.setText(spinnerItem.getName()) ;
			
		this.dbinfoText.setText(category.getDescription());
		
	   }
	   
	   public void closeDialog(){
		   if (this.dailySpinInfoPopUp != null) {
			   // cancel() also dismisses the dialog, which runs the dismiss listener's cleanup.
			   this.dailySpinInfoPopUp.cancel();
		   }
	   }
}
