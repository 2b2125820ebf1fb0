/*
 * A cocos2d layer that shows a quest's store icon. It starts with a placeholder sprite.
 * loadIconWithServerItem reuses the store.png already on disk when the item.key file beside it
 * holds the server item's key; otherwise it downloads the image through IconLoader. The private
 * listener then shows the downloaded file and writes the key file. On a null bitmap or an error,
 * it deletes the partial file and fetches again up to three more times. All paths come from the
 * quest's object id under the quest directory given by Settings.
 */
package com.lordato.tapranch.backend.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.lordato.tapranch.backend.model.store.StoreQuest;
import com.lordato.tapranch.backend.model.virtualitem.TRServerItem;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Settings;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class TRIconLoaderSprite extends CCLayer {
	
	private String imagePath;
	private CCSprite imageView;
	private String imageKey;
	private CCNode actionTarget;
	private String onLoadSuccess;
	/**
	 * Only laodIconWithURLString sets this flag, and both listener callbacks clear it. While it is
	 * true, both load methods return without starting anything.
	 */
	private boolean isLoading;
	
	/**
	 * Supplies the object id for the on-disk directory and the server store item whose key is
	 * requested and saved. It is replaced on each loadIconWithServerItem call.
	 */
	private StoreQuest quest;
		
	/**
	 * The placeholder bgIcon1.png stays at the origin until setImage swaps in a real texture.
	 */
	public TRIconLoaderSprite(StoreQuest que) {
		quest = que;
		imageView =  null;
		isLoading = false;
		imageView = CCSprite.sprite("bgIcon1.png");
		imageView.setPosition(CGPoint.ccp(0, 0));
		setAnchorPoint(CGPoint.ccp(0, 0));
		addChild(imageView);
	}

	public CCSprite getImageView() {
		if (imageView != null) {
			return imageView;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Scales so the longer side fits the target. For example, a 62x40 bitmap with a target of
	 * 31x31 gives 31/62 = 0.5. When the sides are equal, the height is used.
	 */
	private float getScaleFactorOfImage(Bitmap img,CGPoint pnt) {
		float factor = 0.0f;
		if (img.getWidth() > img.getHeight()) {
			factor = pnt.x / img.getWidth();
		}
		else {
			factor = pnt.y / img.getHeight();
		}
		return factor;
	}

	/**
	 * Decodes an asset in ARGB_4444 to halve the memory per pixel compared with ARGB_8888. It
	 * returns null when the asset cannot be opened, and the stream is closed either way.
	 */
	private Bitmap getBitmap(String filePath) {
        InputStream is = null;              
        Bitmap bm = null;                  
        try {                     
                is = CCDirector.theApp.getAssets().open(filePath);
                BitmapFactory.Options maskOpts = new BitmapFactory.Options();
    			maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
                bm = BitmapFactory.decodeStream(is, null, maskOpts);           
        } catch (IOException e) {
        	Log.i("image not found", "" + e.getMessage());
                return null;
        }              
        finally {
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
	 * The file is decoded only to measure its size for the scale factor and is then recycled. The
	 * sprite's texture is loaded separately through the texture cache from the same path.
	 * Resetting the texture rect to the full texture size keeps an earlier rect from cropping the
	 * new image. Nothing happens if the file cannot be decoded.
	 */
	public void setImage(String pathOfImage) {
		Bitmap image = BitmapFactory.decodeFile(pathOfImage);
		if (image != null) {
			float fact = getScaleFactorOfImage(image, CGPoint.make(31,31));
			if (image != null && !image.isRecycled()) {
				image.recycle();
			}
			CCTexture2D imageTexture = CCTextureCache.sharedTextureCache().addImage(pathOfImage);
			imageView.setTexture(imageTexture);
			imageView.setTextureRect(CGRect.make(0, 0, imageTexture.getContentSize().getWidth(), imageTexture.getContentSize().getHeight()));
			imageView.setScale(fact);
		}
	}
	
	/**
	 * Swaps in transparent.png, resized to that texture's full size, to blank the icon without
	 * removing the sprite.
	 */
	public void removeImage() {
		CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage("transparent.png");
		if (tex != null) {
			imageView.setTextureRect(CGRect.make(0, 0, tex.getContentSize().getWidth(), tex.getContentSize().getHeight()));
			imageView.setTexture(tex);
		}

	}

/**
 * The directory table is indexed by the enum value minus one. Each request gets a new listener, so
 * every download has its own budget of three refetches.
 */
private void performAsyncLoadWithURL(String url){
	IconLoader iconLoader = IconLoader.getInstance(3, 0);
	String baseDirectory = Settings.getDirectoriesName()[KRanchObjectType.kRanchObjectQuest.value()-1];
    String filePath = Settings.getServerObjectDirectory(quest.getObjectId(),baseDirectory);
	FetchIconListener iconListener = new FetchIconListener();
	WebDownloadRequest request = new WebDownloadRequest(url, null, filePath,"store.png");
	iconLoader.fetchIcon(request, iconListener);
}

public void setNilTargetAction() {
	
		this.actionTarget = null;
		this.onLoadSuccess = null;
}

/**
 * Returns false when a load is in progress, or when serverItem or its key is null. Otherwise it
 * returns true, either after showing the cached file or after starting a download.
 */
public boolean loadIconWithServerItem(TRServerItem serverItem, String path,StoreQuest que) {
	
	if(isLoading)
		return false;
	
	quest = que;
	

	String fullImagePath;
	
	// Both branches build the same path; for example, a path of "/q/" gives "/q/store.png".
	if ( serverItem == null ){
		fullImagePath = path + "store" + ".png";
	}
	else{
		fullImagePath = path + "store" + ".png";
	}
		
	File keyFile = new File(path + "item" + ".key");
	
	// The cached image is reused only when the key file's first line equals the given server item's
	// key, so a changed key leads on to a new download.
	if (keyFile.exists() && serverItem != null && serverItem.getKey() != null) {
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new FileInputStream(keyFile));
			String key = new String(dis.readLine());
			
			String serverKey = new String(serverItem.getKey());
			if (key.equals(serverKey)) {
				imagePath = fullImagePath;
				setImage(imagePath);
				return true;
			}

		} catch (IOException e) {
			Log.e(getClass().getName(),e);
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					Log.e(getClass().getName(),e);
				}
			}
		}
	}
	
	// The download URL uses the key of the quest's server store item, while imageKey records the
	// key of the given serverItem.
	if (serverItem != null && serverItem.getKey() != null) {
		if (quest.getServerStoreItem() != null ) {
			ConnectResponse response = GameLoader.getResponseObject();
			String url = response.getStoreServer()+"image?key="+quest.getServerStoreItem().getKey();
			this.imageKey = serverItem.getKey();
			imagePath = fullImagePath;
			performAsyncLoadWithURL(url);
		}
		// True is returned even when the quest has no server store item and no download starts.
		return true;
	}
	
	return false;
}

public void laodIconWithURLString( String url) {
	
	if(isLoading)
		return;
	
	isLoading = true;
	performAsyncLoadWithURL(url);
}

/*IconListener interface methods*/

private class FetchIconListener implements IconListener {
	// A failed icon is fetched again at most this many times, so an icon server that is down is
	// not asked forever.
	private int refetchesLeft = 3;

	/**
	 * A null bitmap is treated like a failure: the partial file is deleted and the request is
	 * refetched.
	 */
	@Override
	public void onSuccess(WebDownloadRequest request, Bitmap bitmap) {
		isLoading = false;
		try {
			if (bitmap != null) {			
				// The bitmap is recycled at once because setImage reloads the image from the saved
				// file path.
				bitmap.recycle();
				
				// On load success update image.
				setImage(Settings.getServerDirectory(Settings.getDirectoriesName()[KRanchObjectType.kRanchObjectQuest.value()-1]) + quest.getObjectId() + "/" + "store" + ".png");
				
				// Store the item key next to the downloaded image
				File keyFile = new File(Settings.getServerDirectory(Settings.getDirectoriesName()[KRanchObjectType.kRanchObjectQuest.value()-1]) + quest.getObjectId() + "/" + "item" + ".key");			
				keyFile.createNewFile();
				FileWriter wr = new FileWriter(keyFile);
				try {
					wr.write(quest.getServerStoreItem().getKey());
					wr.flush();
				} finally {
					wr.close();
				}
			}
			else{
				File f = new File(Settings.getServerDirectory(Settings.getDirectoriesName()[KRanchObjectType.kRanchObjectQuest.value()-1]) + quest.getObjectId() + "/" + "store" + ".png");
				if(f.exists())
					f.delete();
				IconLoader iconLoader = IconLoader.getInstance(3, 0);
				// The count goes 3, 2, 1, each allowing a refetch, and stops at 0, so one request
				// makes at most four fetches in all.
				if (refetchesLeft-- > 0)
					iconLoader.fetchIcon(request, this);
			}
		} catch (IOException e) {
			Log.e("Key File",new RuntimeException("Can not write data on key file", e));
		}
	}
	
	/**
	 * Deletes any partial file, and an error triggers another fetch of the same request while
	 * refetches are left.
	 */
	@Override
	public void onError(WebDownloadRequest request) {
				// The flag is cleared before any refetch, so it stays false while the retry runs.
				isLoading = false;
				File f = new File(Settings.getServerDirectory(Settings.getDirectoriesName()[KRanchObjectType.kRanchObjectQuest.value()-1]) + quest.getObjectId() + "/" + "store" + ".png");
				if(f.exists())
					f.delete();
				
				IconLoader iconLoader = IconLoader.getInstance(3, 0);
				if (refetchesLeft-- > 0)
					iconLoader.fetchIcon(request, this);
				
	}
}


}
