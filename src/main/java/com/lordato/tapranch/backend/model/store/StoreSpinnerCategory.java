package com.lordato.tapranch.backend.model.store;

import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItemCategory;

import java.util.ArrayList;

/**
 * Category whose item list and spinner label come from the category model.
 */
public class StoreSpinnerCategory extends VirtualItemCategory {

	private String spinnerString;
	private ArrayList<IStoreItemModel> items;

	public StoreSpinnerCategory(StoreCategoryModel iStoreCategoryModel) {
		super(iStoreCategoryModel);
		spinnerString = "";
		items = null;

		// The model's list is kept by reference, not copied, so later changes to it show through
		// getItems.
		setItems(iStoreCategoryModel.items);

		// A missing or empty _spinner keeps the empty string. getSpinnerString then returns ""
		// rather than null until setSpinnerString changes it.
		if (iStoreCategoryModel.getAttribute("_spinner") != null && !iStoreCategoryModel.getAttribute("_spinner").equals("")) {
			String str = iStoreCategoryModel.getAttribute("_spinner");
			spinnerString = str;
		}

	}

	/**
	 * method to set a spinner string
	 * @param spinner
	 */
	public void setSpinnerString(String spinner) {
		spinnerString = spinner;
	}

	/**
	 * method to get the spinner string
	 */
	public String getSpinnerString() {
		return spinnerString;
	}

	/**
	 * method to set items to be shown in spinner
	 * @param items
	 */
	private void setItems(ArrayList<IStoreItemModel> items) {
		this.items = items;
	}

	/**
	 * method to return items from spinner category
	 * @return
	 */
	public ArrayList<IStoreItemModel> getItems() {
		return items;
	}
}
