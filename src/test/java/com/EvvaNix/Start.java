package com.EvvaNix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in its host and prints the first screen: mvn -q test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		Host host = new Host();
		host.start();
		// Prints the whole first screen so it can be read by hand.
		System.out.println(host.screen());
	}
}
