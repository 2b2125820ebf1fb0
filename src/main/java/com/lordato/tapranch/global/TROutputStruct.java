/*
 * Holds data for an output area: its min and max grid points and the sprites placed in it, each a
 * public field that also has a getter and a setter.
 */
package com.lordato.tapranch.global;

import org.cocos2d.nodes.CCSprite;

public class TROutputStruct {
	
	public TRPoint outputMinPoint;
	public TRPoint outputMaxPoint;
	public CCSprite[] outputPlace;
	
	public TRPoint getOutputMinPoint() {
		return outputMinPoint;
	}
	public void setOutputMinPoint(TRPoint outputMinPoint) {
		this.outputMinPoint = outputMinPoint;
	}
	public TRPoint getOutputMaxPoint() {
		return outputMaxPoint;
	}
	public void setOutputMaxPoint(TRPoint outputMaxPoint) {
		this.outputMaxPoint = outputMaxPoint;
	}
	public CCSprite[] getOutputPlace() {
		return outputPlace;
	}
	public void setOutputPlace(CCSprite[] outputPlace) {
		this.outputPlace = outputPlace;
	}
	
	/**
	 * Clears all three references, unlike TRInputStruct.destroy, which clears only its sprite
	 * array.
	 */
	public void destroy(){
		this.outputMinPoint = null;
		this.outputMaxPoint = null;
		this.outputPlace = null;
	}

}
