/*
 * A mutable holder for one promotion's priority, display frequency, type, id, text, link and
 * thumbnail link, all filled through its setters. Every field stays null, or 0 for the frequency,
 * until its setter runs.
 */
package com.seltalix.gapi.modules.gameloader.connectmodel;

/**
 * One promotion of a connect reply
 */
public class PromotionModel {

	/**
	 * Kept as text, not as a number like the frequency.
	 */
	private String priority;
	private int promotionFrequency;
	private String type;
	private String promotionID;
	private String promotionText;
	private String promotionURL;
	private String promotionThumbnailURL;

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public int getPromotionFrequency() {
		return promotionFrequency;
	}

	public void setPromotionFrequency(int promotionFrequency) {
		this.promotionFrequency = promotionFrequency;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPromotionID(String promotionID) {
		this.promotionID = promotionID;
	}

	public String getPromotionText() {
		return promotionText;
	}

	public void setPromotionText(String promotionText) {
		this.promotionText = promotionText;
	}

	public String getPromotionURL() {
		return promotionURL;
	}

	public void setPromotionURL(String promotionURL) {
		this.promotionURL = promotionURL;
	}

	public String getPromotionThumbnailURL() {
		return promotionThumbnailURL;
	}

	public void setPromotionThumbnailURL(String promotionThumbnailURL) {
		this.promotionThumbnailURL = promotionThumbnailURL;
	}
}
