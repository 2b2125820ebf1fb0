/*
 * Checks under Robolectric that the application, cast to TimeCounter, keeps a set time until
 * start() and then moves it forward as the main looper's clock advances.
 */
package com.lordato.tapranch.backend.model;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TimeCounterTest {
	@Test
	public void clockCountsSecondsFromTheServerTimeOnceStarted() {
		TimeCounter clock = (TimeCounter) RuntimeEnvironment.getApplication();
		clock.setTime(1000);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals("no counting before start()", 1000, clock.getTime());
		clock.start();
		// The 3.5 s window covers ticks at 0, 1, 2 and 3 s, which is four ticks, so 1000 becomes
		// 1004.
		ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
		assertEquals("a tick at start, then one a second", 1004, clock.getTime());
	}
}
