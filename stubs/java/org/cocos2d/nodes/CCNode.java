// Stand-in for cocos2d-android (not the real engine): a scene-graph node, nothing is drawn.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CCNode {
	protected CCNode parent_;
	protected boolean visible_ = true;
	protected CGSize contentSize_ = CGSize.make(0, 0);
	protected CGPoint anchorPoint_ = CGPoint.zero();
	/** false for layers and menus: their position is their corner and the anchor only pivots the scale */
	protected boolean isRelativeAnchorPoint_ = true;
	protected int opacity_ = 255;
	protected ccColor3B color_ = ccColor3B.ccWHITE;
	private final List<CCNode> children = new ArrayList<CCNode>();
	private CGPoint position_ = CGPoint.zero();
	private float scaleX_ = 1, scaleY_ = 1, rotation_;
	private int tag_ = -1, zOrder_;
	private Object userData_;
	private boolean isRunning_;

	public CCNode addChild(CCNode child) {
		return addChild(child, child.getZOrder(), child.getTag());
	}

	public CCNode addChild(CCNode child, int z) {
		return addChild(child, z, child.getTag());
	}

	public CCNode addChild(CCNode child, int z, int tag) {
		child.tag_ = tag;
		child.parent_ = this;
		insert(child, z);
		if (isRunning_) {
			child.onEnter();
		}
		return this;
	}

	private void insert(CCNode child, int z) {
		child.zOrder_ = z;
		int i = children.size();
		while (i > 0 && children.get(i - 1).zOrder_ > z) {
			i--;
		}
		children.add(i, child);
	}

	public void reorderChild(CCNode child, int z) {
		if (children.remove(child)) {
			insert(child, z);
		}
	}

	public CCNode getChild(int tag) {
		for (CCNode c : children) {
			if (c.tag_ == tag) {
				return c;
			}
		}
		return null;
	}

	public List<CCNode> getChildren() {
		return children;
	}

	public CCNode getParent() {
		return parent_;
	}

	public void removeChild(CCNode child, boolean cleanup) {
		if (child == null || !children.remove(child)) {
			return;
		}
		if (isRunning_) {
			child.onExit();
		}
		if (cleanup) {
			child.cleanup();
		}
		child.parent_ = null;
	}

	public void removeChild(int tag, boolean cleanup) {
		removeChild(getChild(tag), cleanup);
	}

	public void removeAllChildren(boolean cleanup) {
		for (CCNode c : new ArrayList<CCNode>(children)) {
			removeChild(c, cleanup);
		}
	}

	public void removeFromParentAndCleanup(boolean cleanup) {
		if (parent_ != null) {
			parent_.removeChild(this, cleanup);
		}
	}

	/** Called when the node joins the running scene; its timers and actions run only while it is there. */
	public void onEnter() {
		isRunning_ = true;
		for (CCNode c : new ArrayList<CCNode>(children)) {
			c.onEnter();
		}
	}

	public void onExit() {
		isRunning_ = false;
		for (CCNode c : new ArrayList<CCNode>(children)) {
			c.onExit();
		}
	}

	public boolean isRunning() {
		return isRunning_;
	}

	/** Stops this node's actions and scheduled selectors, and those of its children. */
	public void cleanup() {
		stopAllActions();
		CCScheduler.sharedScheduler().unscheduleAllSelectors(this);
		for (CCNode c : new ArrayList<CCNode>(children)) {
			c.cleanup();
		}
	}

	public void draw(GL10 gl) {
	}

	public void visit(GL10 gl) {
		if (!visible_) {
			return;
		}
		// Children with negative z order are visited after this draw here, while cocos2d-android
		// visits them before the parent draws.
		draw(gl);
		for (CCNode c : children.toArray(new CCNode[0])) {
			c.visit(gl);
		}
	}

	public CGPoint getPosition() {
		return CGPoint.ccp(position_.x, position_.y);
	}

	public void setPosition(CGPoint p) {
		position_ = CGPoint.ccp(p.x, p.y);
	}

	public void setPosition(float x, float y) {
		position_ = CGPoint.ccp(x, y);
	}

	public CGPoint getAnchorPoint() {
		return CGPoint.ccp(anchorPoint_.x, anchorPoint_.y);
	}

	public void setAnchorPoint(CGPoint p) {
		anchorPoint_ = CGPoint.ccp(p.x, p.y);
	}

	public void setAnchorPoint(float x, float y) {
		anchorPoint_ = CGPoint.ccp(x, y);
	}

	public CGPoint getAnchorPointInPixels() {
		CGSize s = getContentSize();
		return s == null ? CGPoint.zero() : CGPoint.ccp(anchorPoint_.x * s.width, anchorPoint_.y * s.height);
	}

	public CGSize getContentSize() {
		return CGSize.make(contentSize_.width, contentSize_.height);
	}

	public void setContentSize(CGSize s) {
		contentSize_ = CGSize.make(s.width, s.height);
	}

	/**
	 * Rotation and isRelativeAnchorPoint_ are ignored here, unlike cocos2d-android, whose box
	 * comes from the full node-to-parent transform.
	 */
	public CGRect getBoundingBox() {
		CGPoint a = getAnchorPointInPixels();
		CGSize s = getContentSize();
		return CGRect.make(position_.x - a.x * scaleX_, position_.y - a.y * scaleY_, s.width * scaleX_, s.height * scaleY_);
	}

	/** Point in this node's space to its parent's space (scale pivots round the anchor; rotation is not applied). */
	private CGPoint toParent(CGPoint p) {
		CGPoint a = getAnchorPointInPixels();
		float ox = isRelativeAnchorPoint_ ? 0 : a.x, oy = isRelativeAnchorPoint_ ? 0 : a.y;
		return CGPoint.ccp(position_.x + ox + (p.x - a.x) * scaleX_, position_.y + oy + (p.y - a.y) * scaleY_);
	}

	private CGPoint fromParent(CGPoint p) {
		CGPoint a = getAnchorPointInPixels();
		float ox = isRelativeAnchorPoint_ ? 0 : a.x, oy = isRelativeAnchorPoint_ ? 0 : a.y;
		return CGPoint.ccp((p.x - position_.x - ox) / scaleX_ + a.x, (p.y - position_.y - oy) / scaleY_ + a.y);
	}

	public CGPoint convertToWorldSpace(float x, float y) {
		CGPoint p = CGPoint.ccp(x, y);
		for (CCNode n = this; n != null; n = n.parent_) {
			p = n.toParent(p);
		}
		return p;
	}

	public CGPoint convertToWorldSpace(CGPoint p) {
		return convertToWorldSpace(p.x, p.y);
	}

	public CGPoint convertToNodeSpace(CGPoint p) {
		return fromParent(parent_ == null ? p : parent_.convertToNodeSpace(p));
	}

	public float getScale() {
		return scaleX_;
	}

	public float getScaleX() {
		return scaleX_;
	}

	public float getScaleY() {
		return scaleY_;
	}

	public void setScale(float s) {
		scaleX_ = scaleY_ = s;
	}

	public void setScaleX(float s) {
		scaleX_ = s;
	}

	public void setScaleY(float s) {
		scaleY_ = s;
	}

	public void setRotation(float r) {
		rotation_ = r;
	}

	public int getTag() {
		return tag_;
	}

	public void setTag(int tag) {
		tag_ = tag;
	}

	public int getZOrder() {
		return zOrder_;
	}

	public boolean getVisible() {
		return visible_;
	}

	public void setVisible(boolean v) {
		visible_ = v;
	}

	public int getOpacity() {
		return opacity_;
	}

	public void setOpacity(int o) {
		opacity_ = o;
	}

	public ccColor3B getColor() {
		return color_;
	}

	public void setColor(ccColor3B c) {
		color_ = c;
	}

	public Object getUserData() {
		return userData_;
	}

	public void setUserData(Object o) {
		userData_ = o;
	}

	public CCAction runAction(CCAction action) {
		CCActionManager.sharedManager().addAction(action, this);
		return action;
	}

	public void stopAllActions() {
		CCActionManager.sharedManager().removeAllActions(this);
	}

	/** Calls the public method {@code selector(float dt)} of this node every interval seconds while it is running. */
	public void schedule(String selector, float interval) {
		CCScheduler.sharedScheduler().schedule(selector, this, interval);
	}

	public void unschedule(String selector) {
		CCScheduler.sharedScheduler().unschedule(selector, this);
	}
}
