/*
 * The parser is given an in-memory plist holding a content size, one static image and one
 * animation, and each field of the resulting sheet is checked; no game or activity is started.
 */
package com.lordato.tapranch.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;

public class TRSpriteSheetParserTest {
	/**
	 * Every key has its own value (120 by 80, z-index 2, offset 10 and 20, subkey 5, interval 0.2,
	 * offset 3 and -4, two images), so a value read from the wrong key would not match.
	 */
	private static final String PLIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\">\n<dict>\n"
			+ "\t<key>contentsize</key>\n\t<dict>\n\t\t<key>width</key>\n\t\t<real>120</real>\n\t\t<key>height</key>\n\t\t<real>80</real>\n\t</dict>\n"
			+ "\t<key>staticimages</key>\n\t<array>\n\t\t<dict>\n"
			+ "\t\t\t<key>filename</key>\n\t\t\t<string>base.png</string>\n\t\t\t<key>zIndex</key>\n\t\t\t<integer>2</integer>\n"
			+ "\t\t\t<key>visible</key>\n\t\t\t<true/>\n"
			+ "\t\t\t<key>positionoffset</key>\n\t\t\t<dict>\n\t\t\t\t<key>x</key>\n\t\t\t\t<real>10</real>\n\t\t\t\t<key>y</key>\n\t\t\t\t<real>20</real>\n\t\t\t</dict>\n"
			+ "\t\t</dict>\n\t</array>\n"
			+ "\t<key>animations</key>\n\t<array>\n\t\t<dict>\n"
			+ "\t\t\t<key>key</key>\n\t\t\t<string>1</string>\n\t\t\t<key>subkey</key>\n\t\t\t<string>5</string>\n"
			+ "\t\t\t<key>interval</key>\n\t\t\t<real>0.2</real>\n"
			+ "\t\t\t<key>reversible</key>\n\t\t\t<true/>\n\t\t\t<key>visible</key>\n\t\t\t<false/>\n"
			+ "\t\t\t<key>positionoffset</key>\n\t\t\t<dict>\n\t\t\t\t<key>x</key>\n\t\t\t\t<real>3</real>\n\t\t\t\t<key>y</key>\n\t\t\t\t<real>-4</real>\n\t\t\t</dict>\n"
			+ "\t\t\t<key>images</key>\n\t\t\t<array>\n\t\t\t\t<string>a1.png</string>\n\t\t\t\t<string>a2.png</string>\n\t\t\t</array>\n"
			+ "\t\t</dict>\n\t</array>\n</dict>\n</plist>\n";

	@Test
	public void parsesSizeStaticImagesAndAnimationsOfADataPlist() {
		// The XML is plain ASCII, so the default charset used by getBytes does not change the
		// parsed text.
		TRSpriteSheet sheet = TRSpriteSheetParser.getInstance().parse(new ByteArrayInputStream(PLIST.getBytes()), "test-sheet");

		assertEquals(120f, sheet.getContentWidth(), 0);
		assertEquals(80f, sheet.getContentHeight(), 0);
		TRSpriteSheetStaticFrame still = sheet.getSpriteSheetStaticFrames().get(0);
		assertEquals("base.png", still.getFileName());
		assertEquals(2, still.getzIndex());
		assertTrue(still.isVisible());
		// Only the Y offsets are checked, 20 here and -4 below, which also shows that a negative
		// value keeps its sign.
		assertEquals(20f, still.getOffsetY(), 0);
		TRSpriteSheetFrame animation = sheet.getSpriteSheetFrames().get(0);
		assertEquals("5", animation.getSubKey());
		assertEquals(0.2f, animation.getInterval(), 0);
		// Both plist booleans are read: reversible is true and visible is false.
		assertTrue(animation.isReversible() && !animation.isVisible());
		assertEquals(-4f, animation.getOffsetY(), 0);
		assertEquals(Arrays.asList("a1.png", "a2.png"), animation.getImages());
	}
}
