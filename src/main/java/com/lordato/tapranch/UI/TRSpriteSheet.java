package com.lordato.tapranch.UI;

import java.util.ArrayList;
import java.util.List;

/**
 * One sprite sheet as read by TRSpriteSheetParser from a data.plist: the content size of the
 * object, its static images and its animations.
 */
public class TRSpriteSheet {
	private float contentWidth;
	private float contentHeight;
	private List<TRSpriteSheetStaticFrame> spriteSheetStaticFrames = new ArrayList<TRSpriteSheetStaticFrame>();
	private List<TRSpriteSheetFrame> spriteSheetFrames = new ArrayList<TRSpriteSheetFrame>();

	public float getContentWidth() {
		return contentWidth;
	}
	public void setContentWidth(float contentWidth) {
		this.contentWidth = contentWidth;
	}
	public float getContentHeight() {
		return contentHeight;
	}
	public void setContentHeight(float contentHeight) {
		this.contentHeight = contentHeight;
	}
	public List<TRSpriteSheetStaticFrame> getSpriteSheetStaticFrames() {
		return spriteSheetStaticFrames;
	}
	public List<TRSpriteSheetFrame> getSpriteSheetFrames() {
		return spriteSheetFrames;
	}
}
