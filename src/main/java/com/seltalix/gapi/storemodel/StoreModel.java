package com.seltalix.gapi.storemodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One store catalog. The store server answers storeserver + "store?name=<name>&version=<version>"
 * with the catalog as one JSON object:
 * 
 * <pre>
 * {"id":"1", "visible_id":1, "name":"Seed",
 *  "categories":[{"id":"11", "visible_id":1, "name":"Crops", "description":"", "position":1,
 *                 "new":false, "local":false, "attributes":{"_spinner":"..."},
 *                 "items":[{"id":"101", "visible_id":101, "name":"Wheat", "description":"",
 *                           "position":1, "active":true, "local":false, "new":false,
 *                           "bucket":"default", "visible_to":"", "devices":"",
 *                           "version_min":0, "version_max":0,
 *                           "limit_type":"time", "limit_start_time":"2012-01-01 00:00:00", "limit_hours":"24",
 *                           "attributes":{"_xp":"5", "_outputs":[{"barnid":"3","creationtime":"60"}]},
 *                           "buy":{"default_coins":"10"}, "sell":{"coins":"5"},
 *                           "resources":{"thumb":"key1", "default_zip":"key2"}}]}]}
 * </pre>
 * 
 * "name", "categories" and "items" are required; every other key may be left out (numbers 0, texts
 * "", flags false except "active" true, "bucket" "default", limit fields null). Attribute values
 * that are not strings (numbers, JSON arrays or objects) are read as their JSON text. Resources map
 * a type to the key the store server serves at "image?key=".
 */
public class StoreModel {

	public ArrayList<StoreCategoryModel> categoryList;

	private String id;

	private short visible_id;

	private String name;

	public StoreModel(JSONObject json) throws JSONException {
		id = json.optString("id");
		visible_id = (short) json.optInt("visible_id");
		name = json.getString("name");
		JSONArray categories = json.getJSONArray("categories");
		categoryList = new ArrayList<StoreCategoryModel>(categories.length());
		for (int i = 0; i < categories.length(); i++) {
			categoryList.add(new StoreCategoryModel(categories.getJSONObject(i), this));
		}
	}

	/**
	 * Copies every key of json, when present, into map as text
	 */
	static void fill(Map<String, String> map, JSONObject json) {
		if (json == null) {
			return;
		}
		for (Iterator<String> it = json.keys(); it.hasNext();) {
			String key = it.next();
			map.put(key, json.optString(key));
		}
	}

	public ArrayList<StoreCategoryModel> getCategoryList() {
		return categoryList;
	}

	public String getId() {
		return id;
	}

	public short getVisible_id() {
		return visible_id;
	}

	public String getName() {
		return name;
	}
}
