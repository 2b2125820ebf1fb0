package com.lordato.tapranch.backend.model.virtualitem;

import com.seltalix.gapi.storemodel.StoreCategoryModel;

import java.util.List;

/**
 * Represents Categories of items 
 */
public class VirtualItemCategory {
	
	private int catId;
	private short order;
	private String name;
	/** Denotes if this category has new additions to what exists in the previous instances*/
	private Boolean isNew;
	private String thumbnailImage;
	private List<VirtualItem> virtualItems;
	private String description;
	
	public VirtualItemCategory(StoreCategoryModel storeCategoryModel) {
		// Only name, description and id come from the model. The item list, order, isNew and
		// thumbnail stay unset until their setters run.
		this.name = storeCategoryModel.getName();
		this.description = storeCategoryModel.getDescription();
		this.catId = storeCategoryModel.getVisible_id();
	}

 	/**
 	 * Returns number of items that appear in the store under
 	 *  this category
 	 * @return Number of items in the store belonging to this category 
 	 */
	public int getAvailbleUnitsInStore(){
		// Requires setVirtualItems to have been called, since the list starts null.
		int count = 0;
		for(int i = 0; i<this.virtualItems.size(); i++){
			VirtualItem vItem = this.virtualItems.get(i);
			if(vItem.isDisplayInStore() && vItem.isSupported()) {
				//count is incremented only if the item is set active on server &
				//useswitch for it is turned on. 
				count++;
			}
		}
		return count;
	}
	
	public int findVirtualItemwithPrice(String name, int useCoins) {
		// Returns the list position, not the object id, of the first item with this name priced in
		// the requested currency. A nonzero useCoins needs a coin price, and zero needs a Ranch
		// Bucks price. Returns -1 when none match.
		int shopId = -1;
		Boolean useBucks = false;
		
		for(int i = 0; i < this.virtualItems.size(); i++){
			VirtualItem vItem = virtualItems.get(i);
			useBucks = false;
			// Despite its name, useBucks only means the item is priced in the requested currency.
			if (vItem.getCoins() != 0 && useCoins != 0) {
				useBucks = true;
			} else if (useCoins == 0 && vItem.getRc() != 0 ) {
				useBucks = true;
			}

			if (vItem.getName().equals(name) && useBucks) {
				shopId = i;
				break;
			}
			
		}
		
		return shopId;
	}
	
	public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public short getOrder() {
		return order;
	}

	public void setOrder(short order) {
		this.order = order;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumbnailImage() {
		return thumbnailImage;
	}

	public void setThumbnailImage(String thumbnailImage) {
		this.thumbnailImage = thumbnailImage;
	}

	public Boolean getIsNew() {
		return isNew;
	}

	public void setIsNew(Boolean isNew) {
		this.isNew = isNew;
	}

	public List<VirtualItem> getVirtualItems() {
		return virtualItems;
	}

	public void setVirtualItems(List<VirtualItem> virtualItems) {
		this.virtualItems = virtualItems;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
}
