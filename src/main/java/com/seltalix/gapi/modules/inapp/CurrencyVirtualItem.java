/*
 * Wraps an existing store item so it can be priced for in-app purchase. The constructor settles
 * the item's active bucket and reads a float buy price, and an optional sale price, from the
 * item's buy-price map under the bucket name plus "_inapp". It also reads bonus points from an
 * attribute. Nearly every interface method passes straight through to the wrapped item, so setters
 * change that item and getters reflect changes made to it elsewhere. Only the float prices, the
 * bonus points and the description suffix live in this wrapper.
 */
package com.seltalix.gapi.modules.inapp;

import com.seltalix.gapi.core.GapiStringMap;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreItemModel;
import com.seltalix.gapi.storemodel.StoreResourceModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class CurrencyVirtualItem implements IStoreItemModel{

	
	/**
	 * Wrapped item that receives each delegated call; the constructor also changes it by writing
	 * the active bucket back into it.
	 */
	private IStoreItemModel vi;
	/**
	 * Two-decimal price that is set only for non-default buckets; it stays 0 otherwise, which
	 * makes isSale return false.
	 */
	private float salePrice;
	/**
	 * Float price taken from the bucket's "_inapp" entry, kept apart from the price map that
	 * getBuyPrice returns.
	 */
	private float buyPrice;
	private int bonusPoints;

	
	public CurrencyVirtualItem(IStoreItemModel vItem){
		vi = vItem;
		/* Reads the bonus reward points of a sale item, if any */ 
		/**********************************************************************/
		String temp = vi.getAttribute("_rewardsalepoints");
		// A missing or empty value leaves bonusPoints at 0, and a non-numeric value makes
		// Integer.parseInt throw NumberFormatException out of the constructor.
		if(temp != null && temp.length()>0)
		{
			setBonusPoints(Integer.parseInt(vi.getAttribute("_rewardsalepoints")));
		}
		
		/**********************************************************************/
		String active_bucket=vItem.getActiveBucket();
		// Only an empty bucket is replaced by "default"; the wrapped item must return a non-null
		// bucket here, because equals is called on it.
		if(active_bucket.equals("")){
			active_bucket =  "default";
		}
		
		// Writing the bucket back means later getActive_bucket calls on either object see
		// "default" instead of "".
		vItem.setActive_bucket(active_bucket);
		setBuyPrice(vi.getBuyPrice());
		// The float buy price comes from the map entry keyed by the bucket plus "_inapp", for
		// example "default_inapp" for the default bucket.
		setBuyPrice(vi.getBuyPrice().getFloatValue(active_bucket+"_inapp"));
		// For a non-default bucket such as "promo", the sale price is read from the same
		// "promo_inapp" entry and rounded; the default bucket gets no sale price.
		if(!vItem.getActive_bucket().equalsIgnoreCase("default")){
			setSalePrice(vi.getBuyPrice().getFloatValue(vItem.getActive_bucket()+"_inapp"));
		}
	}
	/*****************************************************************************/
	public int getBonusPoints() {
		return bonusPoints;
	}
	public void setBonusPoints(int bonusPoints) {
		this.bonusPoints = bonusPoints;
	}
	public float getSalePrice() {
		return salePrice;
	}	
	public boolean isBonus()
	{
		// Only a positive count counts as a bonus, so zero and negative values both return false.
		if(bonusPoints>0)
			return true;
		else
			return false;
	}
	public void setSalePrice(float salePrice) {
		
		// US symbols fix the decimal separator to '.', so parseFloat can read the text back on
		// devices whose locale uses a comma.
		DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
		// Rounds to at most two decimals and drops trailing zeros, so 1.234 becomes "1.23" and
		// 4.999 becomes "5" before being parsed back to a float.
		this.salePrice = Float.parseFloat(df.format(salePrice));
	}
	public void setBuyPrice(float buyPrice) {
		this.buyPrice = buyPrice;
	}
	public float getBuyPriceInFloat() {
		return buyPrice;
	}
	
	/*****************************************************************************/
	@Override
	public String getActiveBucket() {
		return vi.getActive_bucket();
	}
	@Override
	public String getDescription() {
		// Appends the bucket to the wrapped description, for example "Gold_default";
		// setDescription stores text without the suffix, so a set followed by a get returns the
		// text with "_" and the bucket added.
		return vi.getDescription()+"_"+this.getActive_bucket();
	}
	@Override
	public float getVersion_max() {
		return vi.getVersion_max();
	}
	@Override
	public float getVersion_min() {
		return vi.getVersion_min();
	}
	@Override
	public String getVisibleTo() {
		return vi.getVisibleTo();
	}
	@Override
	public boolean isLocal() {
		return vi.isLocal();
	}
	@Override
	public void setDescription(String description) {
		vi.setDescription(description);
	}
	@Override
	public void setLocal(boolean local) {
		vi.setLocal(local);
	}
	@Override
	public void setVersion_min(float versionMin) {
		vi.setVersion_min(versionMin);
	}
	@Override
	public void setVisibleTo(String visibleTo) {
		vi.setVisibleTo(visibleTo);
	}
	@Override
	public String getDevices() {
		return vi.getDevices();
	}
	@Override
	public String getName() {
		return vi.getName();
	}
	@Override
	public int getPosition() {
		return vi.getPosition();
	}
	@Override
	public StoreResourceModel getResourceForType(String resourceType) {
		return vi.getResourceForType(resourceType);
	}
	@Override
	public HashMap<String, StoreResourceModel> getResources() {
		return vi.getResources();
	}
	@Override
	public Set<String> getResourcesKeys() {
		return vi.getResourcesKeys();
	}
	@Override
	public short getVisible_id() {
		return vi.getVisible_id();
	}
	@Override
	public boolean isActive() {
		return vi.isActive();
	}
	@Override
	public void setActive(boolean active) {
		vi.setActive(active);
	}
	@Override
	public void setDevices(String devices) {
		vi.setDevices(devices);
	}
	@Override
	public void setName(String name) {
		vi.setName(name);
	}
	@Override
	public void setPosition(int position) {
		vi.setPosition(position);
	}
	@Override
	public void setResources(HashMap<String, StoreResourceModel> resources) {
		vi.setResources(resources);
	}
	@Override
	public void setVersion_max(float versionMax) {
		vi.setVersion_max(versionMax);
	}
	@Override
	public void setVisible_id(String visibleId) {
		vi.setVisible_id(visibleId);
	}
	@Override
	public String getActive_bucket() {
		return vi.getActive_bucket();
	}
	@Override
	public void setActive_bucket(String active_bucket) {
		vi.setActive_bucket(active_bucket);
	}
	@Override
	public void addAttribute(String attributeName, String attributeValue) {
		vi.addAttribute(attributeName, attributeValue);
	}
	@Override
	public String getAttribute(String attributeName) {
		return vi.getAttribute(attributeName);
	}
	@Override
	public GapiStringMap getBuyPrice() {
		return vi.getBuyPrice();
	}
	@Override
	public short getCategorVisibleId() {
		return vi.getCategorVisibleId();
	}
	@Override
	public StoreCategoryModel getCategory() {
		return vi.getCategory();
	}
	@Override
	public String getId() {
		return vi.getId();
	}
	@Override
	public StoreItemModel getModel() {
		return vi.getModel();
	}
	@Override
	public GapiStringMap getSellPrice() {
		return vi.getSellPrice();
	}
	@Override
	public short getStoreVisibleId() {
		return vi.getStoreVisibleId();
	}
	@Override
	public boolean isModelPresent() {
		return vi.isModelPresent();
	}
	@Override
	public void setBuyPrice(GapiStringMap buyPrice) {
		vi.setBuyPrice(buyPrice);
	}
	@Override
	public void setCategorVisibleId(short categorVisibleId) {
		vi.setCategorVisibleId(categorVisibleId);
	}
	@Override
	public void setCategory(StoreCategoryModel category) {
		vi.setCategory(category);
	}
	@Override
	public void setId(String id) {
		vi.setId(id);
	}
	@Override
	public void setSellPrice(GapiStringMap sellPrice) {
		vi.setSellPrice(sellPrice);
	}
	@Override
	public void setStoreVisibleId(short storeVisibleId) {
		vi.setStoreVisibleId(storeVisibleId);
	}
	@Override
	public void setIsNew(boolean check) {
		vi.setIsNew(check);
	}
	@Override
	public boolean getIsNew() {
		return vi.getIsNew();
	}
	@Override
	public void setLimitType(String type) {
		vi.setLimitType(type);
		
	}
	@Override
	public void setLimitStartTime(String starttime){
		vi.setLimitStartTime(starttime);
	}
	
	@Override
	public void setLimitNoOfHours(String hours){
		vi.setLimitNoOfHours(hours);
	}
	
	
	@Override
	public String getLimitType(){
		return vi.getLimitType();
	}
	
	@Override
	public String getLimitStartTime(){
		return vi.getLimitStartTime();
	}
	
	@Override
	public String getLimitNoOfHours(){
		return vi.getLimitNoOfHours();
	} 
	
	public boolean isSale() {
		// True only when a sale price above zero was set, which after construction means a
		// non-default bucket whose "_inapp" price is positive.
		return salePrice > 0.0F;
	}
}
