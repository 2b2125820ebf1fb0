/*
 * Plain mutable record pairing a cocos2d sprite with a position and three short fields.
 */
package com.lordato.tapranch.UI.uiobjects;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class ButterflyStruct 
{	
	/**
	 * Null until a caller assigns a sprite.
	 */
	public CCSprite sprite = null;
	public CGPoint  pos;
	public short  	butterflyType;
	public short  	behaviourIndex;
	public short  	frameIndex;
}
