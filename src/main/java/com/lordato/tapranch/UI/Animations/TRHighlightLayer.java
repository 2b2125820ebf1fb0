package com.lordato.tapranch.UI.Animations;

import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.global.TRSize;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * The border drawn under an object on the grid: a diamond the size of its footprint, green where
 * the object can be placed and red where it overlaps. Its origin is the footprint's grid corner.
 */
public class TRHighlightLayer extends CCLayer {
	private CGPoint[] corners;
	private ccColor3B color;
	/** True for the object being dragged (drawn solid), false for objects it overlaps (faint). */
	private boolean enabled;

	public static TRHighlightLayer layerWithGridSize(TRSize size, ccColor3B color, boolean bEnable) {
		TRHighlightLayer layer = new TRHighlightLayer();
		layer.corners = new CGPoint[] { Settings.convertGridPoint(CGPoint.ccp(0, 0)),
				Settings.convertGridPoint(CGPoint.ccp(size.width, 0)),
				Settings.convertGridPoint(CGPoint.ccp(size.width, size.height)),
				Settings.convertGridPoint(CGPoint.ccp(0, size.height)) };
		layer.color = color;
		layer.enabled = bEnable;
		return layer;
	}

	public void setColor(ccColor3B color) {
		this.color = color;
	}

	@Override
	public void draw(GL10 gl) {
		gl.glColor4f(color.r / 255f, color.g / 255f, color.b / 255f, enabled ? 1.0f : 0.5f);
		gl.glLineWidth(enabled ? 2.0f : 1.0f);
		for (int i = 0; i < 4; i++) {
			CCDrawingPrimitives.ccDrawLine(gl, corners[i], corners[(i + 1) % 4]);
		}
		gl.glColor4f(1, 1, 1, 1);
	}
}
