package com.lordato.tapranch.backend.model.ranch;

import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;
import com.lordato.tapranch.backend.model.store.StoreDecoration;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.TRPoint;
import com.lordato.tapranch.global.TRSize;

import org.cocos2d.types.CGPoint;

/**
 * Ranch Decoration
 */
public class RanchDecoration extends RanchObject {
    /**
     * The store item is cached and fetched only while the cache is null, so a storeId change needs
     * the cache cleared.
     */
    public StoreDecoration getStoreDecoration(){
        if (this.cachedVirtualItem == null){
            // first retrieve the decoration
            StoreManager decoManager = StoreManager.sharedManager();
            this.cachedVirtualItem = (StoreDecoration) decoManager.getVirtualItem(KRanchObjectType.kRanchObjectDecoration,this.storeId);
        }
        return (StoreDecoration) this.cachedVirtualItem;
    }

    /**
     * gives the size of the decoration object
     * a decoration without store item has a 0x0 size
     *
     * @return TRSize size of the object
     */
    @Override
    public TRSize getSize(){
        TRSize size = null;
        if (this.getStoreDecoration() != null){
             size = this.getStoreDecoration().getSize();
        }

        // With no store item the decoration takes no space: a 0x0 size instead of null.
        if (this.cachedVirtualItem == null){
            size = new TRSize();
            size.width  = 0;
            size.height = 0;
        }
        return size;
    }

    /**
     * Sets the position for the decoration and stores it in the database
     *
     * @param position
     */
    @Override
    public void setObjectPosition(TRPoint position) {
        DatabaseInterface manager = DatabaseInterface.sharedInterface();
        this.position = position;
        //updating decoration item
        manager.setDecorationPosition(this.objectId, this.position);
    }

    /**
     * gives the offset position of the decoration object
     * held by the decoration store item
     * @return CGPoint
     */
    public CGPoint offsetPosition() {
        // Requires a store item; unlike getSize there is no fallback.
        return this.getStoreDecoration().getOffsetPosition();
    }

    /**
     * Name of the decorator item
     * @return String
     */
    @Override
    public String getName() {
        return this.getStoreDecoration().getName();
    }

    /**
     * returns if the decorator is a snow land
     *
     * @return boolean
     */
    public boolean isSnowLand() {
        boolean isSnowland;
        // Snow land is recognised only by this exact store id.
        if (this.storeId == 991254){
            isSnowland = true;
        }else {
            isSnowland = false;
        }

        return isSnowland;
    }


}
