/*
 * Describes a crop store item with a 4 by 4 size, fixed answers for the regular crop and flower
 * checks, and a store window label taken from the first output's creation time.
 */
package com.lordato.tapranch.backend.model.store;

import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.lordato.tapranch.backend.model.virtualitem.TROutput;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.global.TRSize;
import com.lordato.tapranch.util.Util;

/**
 * model class to store crops data
 */
public class StoreCrop extends VirtualItem {

	@Override
	public String getStoreWindowItemNameString() {
		String createString = "";
		// With no outputs, null or empty, the label is the empty string. Only the first output
		// counts, and its creation time is cut to an int before formatting.
		if(outputs != null && outputs.size() != 0) {
			TROutput output = outputs.get(0);
			createString = "Harvest in "+Util.formatTime((int) output.getCreationTime());
		}
		return createString;
	}
	
	public boolean isRegularCrop() {
		return true;
	}
	
	public StoreCrop(IStoreItemModel iStoreItemModel) {
		super(iStoreItemModel);
	}
	
	public boolean isFlower() {
		return false;
	}

	@Override
	public TRSize getSize() {
		return new TRSize().make(4, 4);
	}
	
}
