package com.lordato.tapranch.UI;

/**
 * A still image of a sprite sheet ("staticimages" entry): file, z-order, visibility and its
 * offset from the top left of the object.
 */
public class TRSpriteSheetStaticFrame {
	private String fileName;
	private int zIndex;
	private boolean visible;
	private float offsetX;
	private float offsetY;

	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public int getzIndex() {
		return zIndex;
	}
	public void setzIndex(int zIndex) {
		this.zIndex = zIndex;
	}
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public float getOffsetX() {
		return offsetX;
	}
	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}
	public float getOffsetY() {
		return offsetY;
	}
	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}
}
