/*
 * Checks StringUtil.ellipsize against width limits of 10, 5 and 4, with "..." as the suffix.
 */
package com.solterel.app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The title and content cut the adapters rest on: Chinese counts double, suffix only when cut. */
public class StringUtilTest {

	@Test
	public void cutsByDisplayWidth() {
		assertEquals("春季运动会...", StringUtil.ellipsize("春季运动会通知", 10, "..."));
		assertEquals("abcdefghij...", StringUtil.ellipsize("abcdefghijk", 10, "..."));
		// "ab春季" is 6 wide (1+1+2+2); keeping 季 would pass 5, so the cut falls after 春.
		assertEquals("ab春...", StringUtil.ellipsize("ab春季", 5, "..."));
		assertEquals("春季", StringUtil.ellipsize("春季", 4, "..."));
	}
}
