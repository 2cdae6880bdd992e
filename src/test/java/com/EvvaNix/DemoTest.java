/*
 * Tests the demo login: choosing a role records it in the first Log row and shows the demo hint
 * layout over a hidden tab bar until the hints are dismissed. Closing the role choice without
 * picking a role must leave a later normal login outside the demo.
 */
package com.EvvaNix;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.SchoolBackend;

@RunWith(RobolectricTestRunner.class)
public class DemoTest {
	final Host host = new Host();

	/**
	 * Expects the first Log row's data to be JSON with the role number unquoted, for example
	 * {"userType":2} for the parent button.
	 */
	void demoAs(int roleButton, String role) {
		host.start();
		host.click(R.id.home_demo_login);
		host.click(roleButton);
		assertEquals("{\"userType\":" + role + "}", SchoolBackend.table("Log").get(0).get("data"));
		assertEquals(View.VISIBLE, host.view(R.id.demo_layout).getVisibility());
		assertEquals(View.GONE, host.view(R.id.tab_bar_layout).getVisibility());
		host.click(R.id.demo_dismiss_layout);
		assertEquals(View.GONE, host.view(R.id.demo_layout).getVisibility());
		assertEquals(View.VISIBLE, host.view(R.id.tab_bar_layout).getVisibility());
	}

	@Test
	public void parentDemoShowsTheHintsUntilDismissed() {
		demoAs(R.id.DeleteDialog_button1, "2");
	}

	@Test
	public void adminDemoShowsTheHintsUntilDismissed() {
		demoAs(R.id.DeleteDialog_button2, "1");
	}

	@Test
	public void closingTheRoleChoiceLeavesALaterLoginOutOfTheDemo() {
		host.start();
		host.click(R.id.home_demo_login);
		// Tapping the dialog's own layout closes the role choice without picking a role.
		host.click(R.id.DeleteDialog_layout);
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		assertEquals(View.GONE, host.view(R.id.demo_layout).getVisibility());
	}
}
