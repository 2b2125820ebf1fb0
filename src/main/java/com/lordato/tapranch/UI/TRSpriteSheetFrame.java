/*
 * Plain data holder for one animation entry: every field is written and read only through its
 * accessor, and nothing here checks, converts or derives a value.
 */
package com.lordato.tapranch.UI;

import java.util.ArrayList;
import java.util.List;

/**
 * An animation of a sprite sheet ("animations" entry). Key and sub key are kept as the plist text
 * and parsed as animation key numbers by the object factory; the timings go to
 * TRAnimatableSprite.setDefaults.
 */
public class TRSpriteSheetFrame {
	/**
	 * key and subKey have no initializer, so they stay null until set; the numeric and boolean
	 * fields below start at 0 and false.
	 */
	private String key;
	private String subKey;
	private int defaultKey;
	private int zIndex;
	private float interval;
	private float delay;
	private float wait;
	private boolean reversible;
	private boolean visible;
	/**
	 * Created empty with no setter; getImages returns this same list, so callers add image names
	 * to it in place and they keep their insertion order.
	 */
	private List<String> images = new ArrayList<String>();
	private float offsetX;
	private float offsetY;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getSubKey() {
		return subKey;
	}
	public void setSubKey(String subKey) {
		this.subKey = subKey;
	}
	public int getDefaultKey() {
		return defaultKey;
	}
	public void setDefaultKey(int defaultKey) {
		this.defaultKey = defaultKey;
	}
	/**
	 * The accessor names use a lower-case z (getzIndex/setzIndex), so code that looks them up must
	 * use that exact spelling.
	 */
	public int getzIndex() {
		return zIndex;
	}
	public void setzIndex(int zIndex) {
		this.zIndex = zIndex;
	}
	public float getInterval() {
		return interval;
	}
	public void setInterval(float interval) {
		this.interval = interval;
	}
	public float getDelay() {
		return delay;
	}
	public void setDelay(float delay) {
		this.delay = delay;
	}
	public float getWait() {
		return wait;
	}
	public void setWait(float wait) {
		this.wait = wait;
	}
	public boolean isReversible() {
		return reversible;
	}
	public void setReversible(boolean reversible) {
		this.reversible = reversible;
	}
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public List<String> getImages() {
		return images;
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
