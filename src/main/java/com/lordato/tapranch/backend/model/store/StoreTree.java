package com.lordato.tapranch.backend.model.store;

import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;

/**
 * Tree item; its fruit comes from the outputs VirtualItem reads.
 */
public class StoreTree extends VirtualItem {

	public StoreTree(IStoreItemModel iStoreItemModel) {
		super(iStoreItemModel);
	}
}
