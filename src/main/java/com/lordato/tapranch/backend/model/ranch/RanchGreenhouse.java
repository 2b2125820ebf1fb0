/*
 * Lazily fills a greenhouse with a grid of empty crop slots sized from its store building, then
 * exposes that grid by index. Each slot's back-reference to this greenhouse keeps crops inside it
 * from withering and, for greenhouse-type buildings, scales their growth time.
 */
package com.lordato.tapranch.backend.model.ranch;

import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.model.store.StoreBuilding;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.TRPoint;

import java.util.HashMap;

/**
 * Green house
 * Ranch Object representation of a green house on a the ranch
 */
public class RanchGreenhouse extends RanchBuilding {

    private HashMap<Integer,RanchCrop> crops;
    public void initCrops() {
        // Builds the grid only once; crops already given through setCrops are kept as they are.
        if (this.crops == null){
            // we need to init the crops regarding the dimensions
            // of the greenhouse, each crop takes 4x4 units
            StoreBuilding sbuilding = this.getStoreBuilding();
            // Integer division drops leftover units, so an 18x10 building gives 4 columns and 2
            // rows, which makes 8 slots.
            int width = sbuilding.getSize().width / 4;
            int height = sbuilding.getSize().height / 4;
            this.crops = new HashMap<Integer, RanchCrop>(width*height);
            // Indexes run column by column; with 2 rows, cell (1,0) gets index 2.
            int index = 0;
            for (int x = 0; x < width; x++){
                for (int y = 0; y < height; y++){
                    RanchCrop crop = new RanchCrop();
                    crop.type = KRanchObjectType.kRanchObjectCrop;
                    crop.storeId = 0;
                    crop.position = TRPoint.tr_trp((byte) x, (byte) y);
                    crop.created = GameState.sharedState().getServerTime();
                    crop.greenhouseRef = this;
                    this.crops.put(index++,crop);
                }
            }
        }
    }

    public HashMap<Integer, RanchCrop> getCrops() {
        return crops;
    }

    public void setCrops(HashMap<Integer, RanchCrop> crops) {
        this.crops = crops;
    }
}
