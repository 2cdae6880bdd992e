/*
 * Checks that Host.start(), whose returned activity is inspected, lands on the home activity once
 * the splash finishes.
 */
package com.EvvaNix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quamedex.activities.KTHomeActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	@Test
	public void splashOpensTheHomeScreen() {
		assertEquals(KTHomeActivity.class, new Host().start().getClass());
	}
}
