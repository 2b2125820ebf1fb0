// Stand-in for cocos2d-android (not the real engine): a text node; its size is estimated from the text and font size.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;

public class CCLabel extends CCSprite {
	public enum TextAlignment {
		LEFT, CENTER
	}

	private final CGSize dimensions_;
	private final float fontSize_;
	private String string_;

	private CCLabel(String text, CGSize dimensions, float fontSize) {
		super((CCTexture2D) null);
		dimensions_ = dimensions;
		fontSize_ = fontSize;
		setText(text);
	}

	public static CCLabel makeLabel(String text, String fontName, float fontSize) {
		return new CCLabel(text, null, fontSize);
	}

	public static CCLabel makeLabel(String text, CGSize dimensions, TextAlignment alignment, String fontName, float fontSize) {
		return new CCLabel(text, dimensions, fontSize);
	}

	public void setString(String text) {
		setText(text);
	}

	public String getString() {
		return string_;
	}

	/** Fixed dimensions when given, else about 0.6 × font size per character and 1.2 × font size per line. */
	private void setText(String text) {
		string_ = text;
		if (dimensions_ != null) {
			contentSize_ = CGSize.make(dimensions_.width, dimensions_.height);
			return;
		}
		String[] lines = String.valueOf(text).split("\n", -1);
		int longest = 0;
		for (String l : lines) {
			longest = Math.max(longest, l.length());
		}
		contentSize_ = CGSize.make(longest * fontSize_ * 0.6f, lines.length * fontSize_ * 1.2f);
	}
}
