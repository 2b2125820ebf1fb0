/*
 * Holds data for one input area: its id, min and max grid points, the sprites placed there, an
 * idle animation sprite and an idle time. All fields except idleTime are public, so the getters
 * and setters are optional for those fields.
 */
package com.lordato.tapranch.global;

import java.util.Date;

import org.cocos2d.nodes.CCSprite;

public class TRInputStruct {

	public int inputId;

	public TRPoint inputMaxPoint;
	public TRPoint inputMinPoint;
	public CCSprite[] inputPlace;
	public CCSprite idleAnimation;
	/**
	 * Package-private, so outside this package it is reachable only through getIdleTime and
	 * setIdleTime.
	 */
	Date idleTime;
	
	public TRPoint getInputMinPoint() {
		return inputMinPoint;
	}

	public void setInputMinPoint(TRPoint inputMinPoint) {
		this.inputMinPoint = inputMinPoint;
	}

	public TRPoint getInputMaxPoint() {
		return inputMaxPoint;
	}

	public void setInputMaxPoint(TRPoint inputMaxPoint) {
		this.inputMaxPoint = inputMaxPoint;
	}

	public int getInputId() {
		return inputId;
	}

	public void setInputId(int inputId) {
		this.inputId = inputId;
	}

	public CCSprite[] getInputPlace() {
		return inputPlace;
	}

	public void setInputPlace(CCSprite[] inputPlace) {
		this.inputPlace = inputPlace;
	}

	public CCSprite getIdleAnimation() {
		return idleAnimation;
	}

	public void setIdleAnimation(CCSprite idleAnimation) {
		this.idleAnimation = idleAnimation;
	}

	public Date getIdleTime() {
		return idleTime;
	}

	public void setIdleTime(Date idleTime) {
		this.idleTime = idleTime;
	}

	/**
	 * Drops only the sprite array reference; the points, the idle sprite and the time stay set.
	 */
	public void destroy(){
		this.inputPlace=null;
	}
	
}
