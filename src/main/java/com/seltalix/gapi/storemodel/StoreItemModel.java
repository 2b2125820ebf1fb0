/*
 * Reads one catalog item from its JSON object, giving every optional key a default, and keeps a
 * link to the owning category along with that category's and store's visible ids, copied at
 * construction. The rest is getters and setters over these fields; only setVisible_id converts its
 * input. Attributes and prices go through StoreModel.fill, so values that are not strings land as
 * their JSON text.
 */
package com.seltalix.gapi.storemodel;

import com.seltalix.gapi.core.GapiStringMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

/**
 * One item of a store catalog (format: see StoreModel)
 */
public class StoreItemModel implements IStoreItemModel {

	private String id;
	private short visible_id;
	private String name;
	private String description;
	private int position;
	private boolean active;
	private boolean local;
	private boolean isNew;
	private String active_bucket;
	private String visibleTo;
	private String devices;
	private float version_min;
	private float version_max;
	private String limitType;
	private String limitStartTime;
	private String limitNoOfHours;
	private HashMap<String, String> attributes = new HashMap<String, String>();
	private GapiStringMap buyPrice = new GapiStringMap();
	private GapiStringMap sellPrice = new GapiStringMap();
	private HashMap<String, StoreResourceModel> resources = new HashMap<String, StoreResourceModel>();
	private StoreCategoryModel category;
	private short categorVisibleId;
	private short storeVisibleId;

	public StoreItemModel(JSONObject json, StoreCategoryModel aCategory) {
		id = json.optString("id");
		// The int is narrowed to short, so a value above 32767 wraps; for example, 40000 becomes
		// -25536.
		visible_id = (short) json.optInt("visible_id");
		name = json.optString("name");
		description = json.optString("description");
		position = json.optInt("position");
		// An absent active key counts as true, unlike the other flags, which default to false.
		active = json.optBoolean("active", true);
		local = json.optBoolean("local");
		isNew = json.optBoolean("new");
		// An item without a bucket key falls into the bucket named default.
		active_bucket = json.optString("bucket", "default");
		visibleTo = json.optString("visible_to");
		devices = json.optString("devices");
		// optDouble gives 0 when the key is missing or not numeric; the double is then narrowed to
		// float.
		version_min = (float) json.optDouble("version_min", 0);
		version_max = (float) json.optDouble("version_max", 0);
		// The null default makes an absent limit read as null rather than the empty string that
		// optString(key) alone would give.
		limitType = json.optString("limit_type", null);
		limitStartTime = json.optString("limit_start_time", null);
		limitNoOfHours = json.optString("limit_hours", null);
		StoreModel.fill(attributes, json.optJSONObject("attributes"));
		// fill takes a Map of String to String, so the price maps receive each currency key with
		// its value as text.
		StoreModel.fill(buyPrice, json.optJSONObject("buy"));
		StoreModel.fill(sellPrice, json.optJSONObject("sell"));
		JSONObject res = json.optJSONObject("resources");
		// Without a resources object the map stays empty, and getResourceForType returns null for
		// every type.
		if (res != null) {
			for (Iterator<String> it = res.keys(); it.hasNext();) {
				String type = it.next();
				// The JSON key is the resource type and the value the store key as text, e.g.
				// thumb to key1.
				resources.put(type, new StoreResourceModel(type, res.optString(type)));
			}
		}
		category = aCategory;
		// Copied once; setCategory does not update this id or storeVisibleId.
		categorVisibleId = aCategory.getVisible_id();
		// Read from the category's public field, which StoreCategoryModel sets from its store
		// before it builds any items; without that order this would be 0.
		storeVisibleId = aCategory.storeVisibleId;
	}

	@Override
	public String getActiveBucket() {
		return active_bucket;
	}

	@Override
	public String getActive_bucket() {
		return active_bucket;
	}

	@Override
	public void setActive_bucket(String active_bucket) {
		this.active_bucket = active_bucket;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public float getVersion_max() {
		return version_max;
	}

	@Override
	public float getVersion_min() {
		return version_min;
	}

	@Override
	public void setVersion_max(float versionMax) {
		version_max = versionMax;
	}

	@Override
	public void setVersion_min(float versionMin) {
		version_min = versionMin;
	}

	@Override
	public String getVisibleTo() {
		return visibleTo;
	}

	@Override
	public void setVisibleTo(String visibleTo) {
		this.visibleTo = visibleTo;
	}

	@Override
	public boolean isLocal() {
		return local;
	}

	@Override
	public void setLocal(boolean local) {
		this.local = local;
	}

	@Override
	public String getDevices() {
		return devices;
	}

	@Override
	public void setDevices(String devices) {
		this.devices = devices;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public StoreResourceModel getResourceForType(String resourceType) {
		return resources.get(resourceType);
	}

	@Override
	public HashMap<String, StoreResourceModel> getResources() {
		// Returns the item's own map, so a caller's changes alter this item.
		return resources;
	}

	@Override
	public void setResources(HashMap<String, StoreResourceModel> resources) {
		this.resources = resources;
	}

	@Override
	public Set<String> getResourcesKeys() {
		// A view backed by the map, so it follows later puts and removes.
		return resources.keySet();
	}

	@Override
	public short getVisible_id() {
		return visible_id;
	}

	@Override
	public void setVisible_id(String visibleId) {
		// On a NumberFormatException the old id is kept.
		visible_id = Short.parseShort(visibleId);
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public void addAttribute(String attributeName, String attributeValue) {
		attributes.put(attributeName, attributeValue);
	}

	@Override
	public String getAttribute(String attributeName) {
		return attributes.get(attributeName);
	}

	@Override
	public GapiStringMap getBuyPrice() {
		// The item's own map, not a copy; edits change the stored price.
		return buyPrice;
	}

	@Override
	public GapiStringMap getSellPrice() {
		return sellPrice;
	}

	@Override
	public void setBuyPrice(GapiStringMap buyPrice) {
		this.buyPrice = buyPrice;
	}

	@Override
	public void setSellPrice(GapiStringMap sellPrice) {
		this.sellPrice = sellPrice;
	}

	@Override
	public short getCategorVisibleId() {
		return categorVisibleId;
	}

	@Override
	public void setCategorVisibleId(short categorVisibleId) {
		this.categorVisibleId = categorVisibleId;
	}

	@Override
	public StoreCategoryModel getCategory() {
		return category;
	}

	@Override
	public void setCategory(StoreCategoryModel category) {
		this.category = category;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public StoreItemModel getModel() {
		// Never null for this class.
		return this;
	}

	@Override
	public boolean isModelPresent() {
		return true;
	}

	@Override
	public short getStoreVisibleId() {
		return storeVisibleId;
	}

	@Override
	public void setStoreVisibleId(short storeVisibleId) {
		this.storeVisibleId = storeVisibleId;
	}

	@Override
	public void setIsNew(boolean check) {
		isNew = check;
	}

	@Override
	public boolean getIsNew() {
		return isNew;
	}

	@Override
	public void setLimitType(String type) {
		limitType = type;
	}

	@Override
	public void setLimitStartTime(String starttime) {
		limitStartTime = starttime;
	}

	@Override
	public void setLimitNoOfHours(String hours) {
		limitNoOfHours = hours;
	}

	@Override
	public String getLimitType() {
		return limitType;
	}

	@Override
	public String getLimitStartTime() {
		return limitStartTime;
	}

	@Override
	public String getLimitNoOfHours() {
		return limitNoOfHours;
	}
}
