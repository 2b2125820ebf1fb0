/*
 * Base model for any object placed on the ranch. It stores the object's kind, store id, database
 * object id, creation time, position and inventory type, and it looks up its store catalog
 * VirtualItem through StoreManager by kind and store id, caching the result. Most behavior methods
 * here do nothing or return false, null, 0 or -1, and a subclass can override them. The sell price
 * comes from the cached item unless the object is a received gift.
 */
package com.lordato.tapranch.backend.model.ranch;

import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.backend.model.virtualitem.TROutput;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Message;
import com.lordato.tapranch.global.TRPoint;
import com.lordato.tapranch.global.TRSize;

import java.util.HashMap;
import java.util.List;

public class RanchObject{
	
	/**
	 * Together with storeId, this is the lookup key that getVirtualItem passes to StoreManager, so
	 * it must be set before the first lookup.
	 */
	public KRanchObjectType type;
	protected int objectId;
	protected int storeId;
	protected double created;
	protected TRPoint position;
	protected int inventoryType;
	private boolean isStoragePopup;
	/**
	 * Filled on the first successful getVirtualItem call. setType and setStoreId do not clear it;
	 * calling setCachedVirtualItem(null) forces a fresh lookup.
	 */
	protected VirtualItem cachedVirtualItem;
	/**
	 * When true, getSellPrice returns 0 without touching the store.
	 */
	private boolean isRecievedGift=false;
	
	public boolean canAddInput(int index){
		return false;
	}
	
	public boolean addInput(){
		return false;
	}
	
	public boolean addInputwithMessage(int index, Message m){
		return false;
	}
	
	public void calculateCurrentState(){
		
	}
	
	public List<TROutput> getOutputItems(){
		return null;
	}
	
	public boolean isProcessingInput(){
		return false;
	}
	
	public boolean collectOutput(Message m){
		
		return false;
	}
	
	public void setObjectPosition(TRPoint position){
	
	}
	
	public int getCurrentNumberOfInputs(int index){
		return -1;
	}
	
	public int getCurrentNumberOfOutputs(){
		return 0;
	}
	
	public String getOutputItemName(){
		return null;
	}
	
	public boolean canProduce(){
		return false;
	}
	
	public int getOutputImage(int outputIndex){
		return -1;
	}
	
	/**
	 * Default footprint of one by one.
	 */
	public TRSize getSize(){
		return TRSize.tr_trs(1, 1);
	}
	
	public String getName(){
		return null;
	}
	
	public String getInputItemName(int index){
		return null;
	}
	
	/**
	 * A null result is not cached, so a missing item is looked up again on every call.
	 */
	public VirtualItem getVirtualItem(){
		if(cachedVirtualItem == null){
			cachedVirtualItem = StoreManager.sharedManager().getVirtualItem(type,storeId);
		}
		return cachedVirtualItem;
	}
	
	public String getDisplayMessage(){
		return null;
	}
	
	public boolean compare(RanchObject object){
		return getName().equals(object.getName());
	}
	
	public List<BuilderInput> getInputState(int index){
		return null;
	}
	
	public List<BuilderOutput> getOutputState(){
		return null;
	}
	
	/**
	 * Package-private reader; setIsStoragePopup and setStoragePopup both write this same flag.
	 */
	boolean isStoragePopup(){
		return isStoragePopup;
	}
	
	public void setIsStoragePopup(boolean val){
		isStoragePopup = val;
	}
	
	/**
	 * The gift check runs first, so a received gift sells for 0 even when its item has a price. A
	 * missing item also yields 0; otherwise the item's price is returned as is.
	 */
	public int getSellPrice(){
		if(isRecievedGift){
			return 0;
		}
		
		VirtualItem item = getVirtualItem();
		if(item == null)
			return 0;
		
		return item.getSellPrice();
	}

	public boolean isFreeGift(){
		HashMap<String,RanchObject> freeGifts = new HashMap<String,RanchObject>();
		String key = type.toString()+"-"+storeId;
		RanchObject obj = freeGifts.get(key);
		if(obj != null)
			return true;
		return false;
	}
	
	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public TRPoint getPosition() {
		return position;
	}

	public boolean isRecievedGift() {
		return isRecievedGift;
	}

	public void setRecievedGift(boolean isRecievedGift) {
		this.isRecievedGift = isRecievedGift;
	}

	public KRanchObjectType getType() {
		return type;
	}

	public void setType(KRanchObjectType type) {
		this.type = type;
	}

	public int getInventoryType() {
		return inventoryType;
	}

	public void setInventoryType(int inventoryType) {
		this.inventoryType = inventoryType;
	}

	public double getCreated() {
		return created;
	}

	public void setCreated(double created) {
		this.created = created;
	}

	public VirtualItem getCachedVirtualItem() {
		return cachedVirtualItem;
	}

	public void setCachedVirtualItem(VirtualItem cachedVirtualItem) {
		this.cachedVirtualItem = cachedVirtualItem;
	}

	public void setPosition(TRPoint position) {
		this.position = position;
	}

	public void setStoragePopup(boolean isStoragePopup) {
		this.isStoragePopup = isStoragePopup;
	}
}
