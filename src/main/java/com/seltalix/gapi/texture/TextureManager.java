/*
 * Loads Android bitmaps from the app's assets, caches them by file name, and tracks every bitmap
 * it creates so they can be counted and recycled. getBitmap and getBitmapFrames go through
 * commonBitmapResource. getNonCachedBitmap, getNonCachedBitmapWithFormat and getRotateBitmap hand
 * back fresh bitmaps that are recorded only in bitmapRegister. registerBitmap and unRegisterBitmap
 * keep that register and the two counters in step, and the recycle methods and onDestroy release
 * cached bitmaps through unRegisterBitmap before emptying the maps. One shared instance comes from
 * getInstance.
 */
package com.seltalix.gapi.texture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.seltalix.gapi.controller.GameContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class TextureManager {

    private static TextureManager textureManager = null;
    
    /**
     * Cache keyed by asset file name. getBitmap and addBitmap fill it; recycleAllCommonResources
     * and releaseCachedResource empty it.
     */
    private HashMap<Object, Bitmap> commonBitmapResource = null;
    /**
     * recycleAllVirtualItemResources and onDestroy recycle this map's bitmaps and empty it.
     */
    private HashMap<Object, Bitmap> virtualItemBitmapResource = null;
    /**
     * Maps each created bitmap to the name it was loaded under. Several bitmaps may share one
     * name, because getRotateBitmap registers its mirrored copy under the source's name.
     */
    private HashMap<Bitmap, String> bitmapRegister = new HashMap<Bitmap, String>();
    /**
     * Counts registrations minus recycles done through unRegisterBitmap. Registering one bitmap
     * twice counts two here, while getRegisteredBitmapCount counts one.
     */
    private int totalActiveBitmaps = 0;
    /**
     * Pixel count, not bytes: a 100 by 50 bitmap adds 5000 whatever its format.
     */
    private long nativeMemoryEstimate = 0;

    private TextureManager() {
        commonBitmapResource = new HashMap<Object, Bitmap>(15);
        virtualItemBitmapResource = new HashMap<Object, Bitmap>(15);
    }

    /**
     * Creates the instance lazily on the first call. After removeInstance, the next call builds a
     * new, empty manager, and removeInstance itself recycles none of the old one's bitmaps.
     */
    public static TextureManager getInstance() {
        if (textureManager == null) textureManager = new TextureManager();
        return textureManager;
    }

    public static void removeInstance() {
        textureManager = null;
    }
    
    public void registerBitmap(Bitmap bitmap, String bitmapName) {
        bitmapRegister.put(bitmap, bitmapName);
        totalActiveBitmaps++;
        nativeMemoryEstimate += bitmap.getHeight()*bitmap.getWidth();
    }
    
    /**
     * Reads the size before recycling so that the amount added at registration is the amount
     * subtracted. A null or already recycled bitmap leaves the counters unchanged but is still
     * removed from the register.
     */
    public void unRegisterBitmap(Bitmap b) {
        if(b != null && !b.isRecycled())
        {
            long estimatedSize = b.getHeight()*b.getWidth();
            b.recycle();
            totalActiveBitmaps--;
            nativeMemoryEstimate -= estimatedSize;
        }
        bitmapRegister.remove(b);
    }
    
    /**
     * Recycles every registered bitmap and empties the register; the two cache maps keep their
     * entries.
     */
    public void unRegisterAllBitmaps() {
        Set<Bitmap> keyset = bitmapRegister.keySet();
        Iterator<Bitmap> keyIterator = keyset.iterator();
        Bitmap current;
        while(keyIterator.hasNext()) {
            current = keyIterator.next();
            if(current != null && !current.isRecycled())
            {
                long estimatedSize = current.getHeight()*current.getWidth();
                current.recycle();
                totalActiveBitmaps--;
                nativeMemoryEstimate -= estimatedSize;
            }
        }
        bitmapRegister.clear();
    }
    
    public int getRegisteredBitmapCount() {
        return bitmapRegister.size();
    }
    
    /**
     * The scale (-1, 1) flips the cached source left to right. Each call makes a new flipped
     * bitmap, which is registered but not cached.
     */
    public Bitmap getRotateBitmap(String resource) {
        Bitmap bmp = getBitmap(resource);
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        Matrix mtx = new Matrix();
        mtx.setScale(-1, 1);
        Bitmap scaledBitmap = Bitmap.createBitmap(bmp, 0, 0, w, h, mtx, true);
        registerBitmap(scaledBitmap, resource);
        return scaledBitmap;
    }
    
    public HashMap<Object,Bitmap> getBitmapResource() { return commonBitmapResource; }

    /**
     * Bitmaps added here are cached but not registered, so they add nothing to the register or the
     * counters.
     */
    public void addBitmap(String resourceName,Bitmap bitmap) { 
        commonBitmapResource.put(resourceName,bitmap); 
    }
    
    public void freeBitmap(Bitmap bitmap) {
        // TODO : implementation
    }
    
    public void useBitmap(Bitmap bitmap) {
        // TODO : implementation
    }
    
    public void useBitmapFrames(ArrayList<Bitmap> bitmapFrames) {
        assert bitmapFrames != null;
        for (Bitmap bitmap : bitmapFrames) useBitmap(bitmap);
    }
    
    public void freeBitmapFrames(ArrayList<Bitmap> bitmapFrames) {
        assert bitmapFrames != null;
        for (Bitmap bitmap : bitmapFrames) freeBitmap(bitmap);
    }
    
    public void onDestroy() {
        recycleAllVirtualItemResources();
        recycleAllCommonResources();
    }
    
    /**
     * unRegisterBitmap changes only bitmapRegister and the counters, so the loop can walk this
     * map's keys before clear empties it.
     */
    public void recycleAllVirtualItemResources() {
        for (Object key : virtualItemBitmapResource.keySet()) {
            Bitmap bitmap = virtualItemBitmapResource.get(key);
            unRegisterBitmap(bitmap);
        }
        virtualItemBitmapResource.clear();
    }
    
    public void recycleAllCommonResources() {
        for (Object key : commonBitmapResource.keySet()) {
            Bitmap bitmap = commonBitmapResource.get(key);
            unRegisterBitmap(bitmap);
        }
        commonBitmapResource.clear();
    }
    
    /**
     * Returns the cached bitmap for filename if there is one; otherwise it decodes the asset, then
     * registers and caches it. On an IOException, such as a missing asset, it returns null, and
     * getBitmapFrames relies on that null to stop.
     */
    public Bitmap getBitmap(String filename) {
        Bitmap bitmap = null;
        InputStream is = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        if (commonBitmapResource.containsKey(filename))
        {
            bitmap = commonBitmapResource.get(filename);
            return bitmap;
        }
        else
        {
            try
            {
                is = GameContext.sharedGameContext().getAssetManager().open(filename);
                // RGB_565 stores 2 bytes per pixel with no alpha, and with scaling off and both
                // densities 0 the bitmap keeps the file's pixel size. inTempStorage gives the
                // decoder a 32768-byte buffer.
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                opt.inScaled = false;
                opt.inTempStorage = new byte[16 * 1024 * 2];
                opt.inDensity = 0;
                opt.inTargetDensity = 0;
                bitmap = BitmapFactory.decodeStream(is, null, opt);
                registerBitmap(bitmap, filename);
                commonBitmapResource.put(filename, bitmap);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // The stream is closed whether or not decoding succeeded; a failure to close is
                // only printed.
                if (is != null)
                {
                    try
                    {
                        is.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            return bitmap;
        }
    }

    /**
     * Loads numbered frames by suffix: "run" tries "run01" to "run09", then "run10" and up without
     * padding, and stops at the first name getBitmap cannot load. If run01 and run02 exist but
     * run03 does not, two frames are returned. If none exist, it returns null rather than an empty
     * list.
     */
    public ArrayList<Bitmap> getBitmapFrames(String resource) {
        ArrayList<Bitmap> bitmapFrames = new ArrayList<Bitmap>(3);
        int i = 1;
        while (true) {
            String filename;
            if(i < 10) {
                filename = resource + "0"+i;
            } else {
                filename = resource + i;
            }
            Bitmap bitmap = getBitmap(filename);
            if (bitmap == null) break; 
            bitmapFrames.add(bitmap);
            i++;
        }
        if(bitmapFrames.size() == 0) {
            return null; 
        }
        
        return bitmapFrames;
    }
    
    /**
     * Decodes the same way as getBitmap but never caches. Each call yields a new registered
     * bitmap, which the caller releases through unRegisterBitmap.
     */
    public Bitmap getNonCachedBitmap(String resource) {
        Bitmap bitmap = null;
        InputStream is = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        try
        {
            is = GameContext.sharedGameContext().getAssetManager().open(resource);
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inScaled = false;
            opt.inTempStorage = new byte[16 * 1024 * 2];
            opt.inDensity = 0;
            opt.inTargetDensity = 0;
            bitmap = BitmapFactory.decodeStream(is, null, opt);
            registerBitmap(bitmap, resource);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
    
    /**
     * When fromAssets is false, resource is a filesystem path passed to decodeFile and no stream
     * is opened. A null decode result is not registered.
     */
    public Bitmap getNonCachedBitmapWithFormat(String resource, Bitmap.Config cfg, boolean fromAssets) {
        Bitmap bitmap = null;
        InputStream is = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        try
        {
            if(fromAssets)
                is = GameContext.sharedGameContext().getAssetManager().open(resource);
            opt.inPreferredConfig = cfg;
            opt.inScaled = false;
            opt.inTempStorage = new byte[16 * 1024 * 2];
            opt.inDensity = 0;
            opt.inTargetDensity = 0;
            if(fromAssets)
                bitmap = BitmapFactory.decodeStream(is, null, opt);
            else 
                bitmap = BitmapFactory.decodeFile(resource, opt);
            if (bitmap != null)
                registerBitmap(bitmap, resource);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public boolean isCached(String filename)
    {
        return commonBitmapResource.containsKey(filename);
    }
    
    /**
     * Recycles the cached bitmap and removes its entry, so a later getBitmap for the same name
     * decodes the file again.
     */
    public void releaseCachedResource(String resource) {
        if (commonBitmapResource.containsKey(resource)) {
            Bitmap bitmap = commonBitmapResource.get(resource);
            unRegisterBitmap(bitmap);
            commonBitmapResource.remove(resource);
        }
    }

    public int getTotalActiveBitmaps() { return totalActiveBitmaps; }
    
    public long getNativeMemoryEstimate() { return nativeMemoryEstimate; }
    
    /**
     * Lists the registered names after a leading newline, each followed by a newline. Names "a"
     * and "b" give a newline, "a", a newline, "b", a newline, in HashMap order, which is not
     * fixed.
     */
    public String getBitmapNames() {
        StringBuilder s = new StringBuilder("\n");
        if (bitmapRegister != null ) {
            Collection<String> names = bitmapRegister.values();
            Iterator<String> keyIterator = names.iterator();
            while(keyIterator.hasNext()) {
                s.append(keyIterator.next());
                s.append("\n");
            }
            return s.toString();
        }
        else return s.toString();
    }
    
    /**
     * Walks the register for the first entry whose name matches. If several bitmaps share that
     * name, such as a cached image and its flipped copy, only the one met first is released. A
     * match that is already recycled stays in the register.
     */
    public void unRegisterBitmap(String bitmapName) {
        Set<Bitmap> keyset = bitmapRegister.keySet();
        Iterator<Bitmap> keyIterator = keyset.iterator();
        boolean bitmapFound = false;
        Bitmap current = null;
        while(keyIterator.hasNext()) {
            current = keyIterator.next();
            if(bitmapRegister.get(current).equals(bitmapName)) {
                bitmapFound = true;
                break;
            }
        }
        if(bitmapFound && current != null && !current.isRecycled())
        {
            unRegisterBitmap(current);
        }
    }
}
