/*
 * A contract for one catalog item, implemented by StoreItemModel, which fills it from the catalog
 * JSON. Besides its own fields, an item links to its category and keeps that category's and its
 * store's visible ids.
 */
package com.seltalix.gapi.storemodel;

import com.seltalix.gapi.core.GapiStringMap;

import java.util.HashMap;
import java.util.Set;

/**
 * One item of a store catalog
 */
public interface IStoreItemModel {

	String getActiveBucket();

	/**
	 * In StoreItemModel this and getActiveBucket return the same field.
	 */
	String getActive_bucket();

	void setActive_bucket(String active_bucket);

	String getDescription();

	void setDescription(String description);

	float getVersion_max();

	float getVersion_min();

	void setVersion_max(float versionMax);

	void setVersion_min(float versionMin);

	String getVisibleTo();

	void setVisibleTo(String visibleTo);

	boolean isLocal();

	void setLocal(boolean local);

	String getDevices();

	void setDevices(String devices);

	String getName();

	void setName(String name);

	int getPosition();

	void setPosition(int position);

	StoreResourceModel getResourceForType(String resourceType);

	HashMap<String, StoreResourceModel> getResources();

	void setResources(HashMap<String, StoreResourceModel> resources);

	Set<String> getResourcesKeys();

	short getVisible_id();

	/**
	 * Takes text although the getter returns a short; StoreItemModel parses it and throws
	 * NumberFormatException on text that is not a number in the short range.
	 */
	void setVisible_id(String visibleId);

	boolean isActive();

	void setActive(boolean active);

	void addAttribute(String attributeName, String attributeValue);

	/**
	 * @return the attribute's value, null when the item has no such attribute
	 */
	String getAttribute(String attributeName);

	/**
	 * Keyed as in the catalog's buy and sell objects, e.g. default_coins to "10".
	 */
	GapiStringMap getBuyPrice();

	GapiStringMap getSellPrice();

	void setBuyPrice(GapiStringMap buyPrice);

	void setSellPrice(GapiStringMap sellPrice);

	short getCategorVisibleId();

	void setCategorVisibleId(short categorVisibleId);

	StoreCategoryModel getCategory();

	void setCategory(StoreCategoryModel category);

	String getId();

	void setId(String id);

	/**
	 * StoreItemModel returns itself here and true from isModelPresent.
	 */
	StoreItemModel getModel();

	boolean isModelPresent();

	short getStoreVisibleId();

	void setStoreVisibleId(short storeVisibleId);

	void setIsNew(boolean check);

	boolean getIsNew();

	/**
	 * Limit values stay text as the catalog gives them; each is null when its key was absent.
	 */
	void setLimitType(String type);

	void setLimitStartTime(String starttime);

	void setLimitNoOfHours(String hours);

	String getLimitType();

	String getLimitStartTime();

	String getLimitNoOfHours();
}
