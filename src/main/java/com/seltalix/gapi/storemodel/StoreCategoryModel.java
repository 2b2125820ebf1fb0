package com.seltalix.gapi.storemodel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One category of a store catalog and its items (format: see StoreModel)
 */
public class StoreCategoryModel {

	public ArrayList<IStoreItemModel> items;

	/** visible id of the store holding this category */
	public short storeVisibleId;

	private String id;

	private String store_id;

	private String storeName;

	private short visible_id;

	private String name;

	private String description;

	private int position;

	private boolean isNew;

	private boolean local;

	private HashMap<String, String> attributes = new HashMap<String, String>();

	public StoreCategoryModel(JSONObject json, StoreModel store) throws JSONException {
		storeVisibleId = store.getVisible_id();
		store_id = store.getId();
		storeName = store.getName();
		id = json.optString("id");
		visible_id = (short) json.optInt("visible_id");
		name = json.optString("name");
		description = json.optString("description");
		position = json.optInt("position");
		isNew = json.optBoolean("new");
		local = json.optBoolean("local");
		StoreModel.fill(attributes, json.optJSONObject("attributes"));
		JSONArray list = json.getJSONArray("items");
		items = new ArrayList<IStoreItemModel>(list.length());
		for (int i = 0; i < list.length(); i++) {
			items.add(new StoreItemModel(list.getJSONObject(i), this));
		}
	}

	/**
	 * @return the first item with this visible id, null when there is none
	 */
	public IStoreItemModel getStoreItemModel(short visibleId) {
		for (IStoreItemModel item : items) {
			if (item.getVisible_id() == visibleId) {
				return item;
			}
		}
		return null;
	}

	/**
	 * @return the attribute's value, null when the category has no such attribute
	 */
	public String getAttribute(String attributeName) {
		return attributes.get(attributeName);
	}

	public String getId() {
		return id;
	}

	public String getStore_id() {
		return store_id;
	}

	public String getStoreName() {
		return storeName;
	}

	public short getVisible_id() {
		return visible_id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getPosition() {
		return position;
	}

	public boolean getIsNew() {
		return isNew;
	}

	public boolean isLocal() {
		return local;
	}
}
