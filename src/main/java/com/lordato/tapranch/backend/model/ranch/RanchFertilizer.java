package com.lordato.tapranch.backend.model.ranch;

import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;
import com.lordato.tapranch.backend.model.store.StoreFertilizer;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.TRPoint;
import com.lordato.tapranch.global.TRSize;

/**
 * The Ranch Object Fertilizer
 */
public class RanchFertilizer extends RanchObject {
    /**
     * Remaining applications; applyFertilizer lowers it by one for non-rain fertilizers only.
     */
    private int usesLeft;

    public StoreFertilizer getStoreFertilizer() {
        // first retrieve the fertilizer
        if (this.cachedVirtualItem == null){
            StoreManager fertManager = StoreManager.sharedManager();
            this.cachedVirtualItem = (StoreFertilizer) fertManager.getVirtualItem(KRanchObjectType.kRanchObjectFertilizer,this.storeId);

        }
        return (StoreFertilizer) this.cachedVirtualItem;
    }

    @Override
    public TRSize getSize() {
        // A store item without a size gets a 2x2 footprint.
        StoreFertilizer storeFertilizer = this.getStoreFertilizer();
        TRSize mSize = storeFertilizer == null ? null : storeFertilizer.getSize();
        if ((this.cachedVirtualItem == null) || (mSize == null)) {
            mSize = new TRSize();
            mSize.width = 2;
            mSize.height = 2;
        }
        return mSize;
    }

    /**
     * Number of times that it can be used
     *
     * @return int
     */
    public int totalUses() {
        StoreFertilizer store = this.getStoreFertilizer();
        return store.getTotalUses();
    }

    /**
     * Precentage of growth that it will proportionate to the crops
     * @return int percentage
     */
    public int growthPercentage() {
        // Percentage added to a crop's growth per application. applyFertilizer trims it so the
        // crop stops at 100%.
        StoreFertilizer store = this.getStoreFertilizer();
        return store.getGrowthPercentage();
    }

    /**
     * Identifies if the fertilizer is a rain one
     *
     * @return boolean
     */
    public boolean isRain(){
        StoreFertilizer pFertilizer = this.getStoreFertilizer();
        return pFertilizer.isRain();
    }

    /**
     * sets the uses left on this fertilizer and saves them when they change
     *
     * @param usesLeft
     */
    public void setUsesLeft(int usesLeft) {
        // Writes to the database only when the count changes; initUsesLeft sets it without saving,
        // for loading.
        if (usesLeft != this.usesLeft){
            this.usesLeft = usesLeft;
            //setting new uses to save in database
            DatabaseInterface dbInterface = DatabaseInterface.sharedInterface();
            dbInterface.updateRanchFertilizer(this);

        }
    }

    @Override
    public void setObjectPosition(TRPoint position) {
        DatabaseInterface manager = DatabaseInterface.sharedInterface();
        this.position = position;
        //updating fertilizer item
        manager.setFertilizerPosition(this.objectId, this.position);
    }

    public int getUsesLeft() {
        return usesLeft;
    }

    /**
     * The store's total uses, not the remaining count; same as totalUses.
     */
    public int getTotalUses() {
        return this.getStoreFertilizer().getTotalUses();
    }

    /**
     * inits the amount of uses left
     * without side effects
     * @param usesLeft int
     */
    public void initUsesLeft(int usesLeft){
        this.usesLeft = usesLeft;
    }

    @Override
    public String getName() {
        return this.getStoreFertilizer().getName();
    }

    public int getGrowthPercentage(){
        return this.getStoreFertilizer().getGrowthPercentage();
    }

}
