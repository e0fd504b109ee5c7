package com.jalvonex.jukeboxhero.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jalvonex.jukeboxhero.common.utility.StringUtility;

/** StringUtility's rules that the nearby jukebox list shows. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilityTest {

	/** The server's distance in miles: whole miles from 5, tenths from half a mile, feet below. */
	@Test
	public void remoteDistanceIsShownInMilesOrFeet() {
		assertEquals("12 miles", StringUtility.createRemoteDistanceString("12.7"));
		assertEquals("1.3 miles", StringUtility.createRemoteDistanceString("1.26"));
		assertEquals("1320 ft", StringUtility.createRemoteDistanceString("0.25"));
	}
}
