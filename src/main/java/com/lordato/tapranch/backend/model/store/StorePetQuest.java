/*
 * Wraps a store item model as a virtual item with no data of its own.
 */
package com.lordato.tapranch.backend.model.store;

import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;

public class StorePetQuest extends VirtualItem {
	
	public StorePetQuest(IStoreItemModel iStoreItemModel) {
		super(iStoreItemModel);
	}
}
