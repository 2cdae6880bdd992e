/*
 * Drives the login screen through Robolectric and checks where each attempt ends up. The static
 * login helper starts the app, opens the login form, types the name and password, and submits. The
 * other test classes call it as well, so this click order is a precondition for most tests. Each
 * test then checks host.current, the screen dump or the prefilled username field.
 */
package com.EvvaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quamedex.activities.KTHomeActivity;
import com.quamedex.tabActivity.TabActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * JUnit builds a new instance for every test method, so each test drives its own Host.
	 */
	final Host host = new Host();

	/**
	 * Returns the host it was given, so a caller can chain further steps.
	 */
	static Host login(Host host, String user, String password) {
		host.start();
		host.click(R.id.home_login);
		host.type(R.id.username, user);
		host.type(R.id.password, password);
		host.click(R.id.login);
		return host;
	}

	@Test
	public void parentLogsInToTheNewsOfTheChildsSchool() {
		login(host, "parent@evvanix.com", "parent123");
		assertEquals(TabActivity.class, host.current.getClass());
		assertTrue(host.screen(), host.screen().contains("Toddlers painted today"));
	}

	@Test
	public void wrongPasswordIsRefused() {
		login(host, "parent@evvanix.com", "wrong");
		assertTrue(host.screen(), host.screen().contains("We could not log in using this username and/or password."));
		host.click(R.id.Dialog_button1);
		// Dismissing the refusal dialog leaves the user on the home screen, not on the login form.
		assertEquals(KTHomeActivity.class, host.current.getClass());
	}

	@Test
	public void aSavedLoginStartsStraightInTheTabs() {
		login(host, "15551234567", "parent123");
		// The start() after a successful login must go straight to the tab screen, so the login
		// persists across a restart.
		assertEquals(TabActivity.class, host.start().getClass());
	}

	@Test
	public void logoutReturnsToTheHomeScreenKeepingTheLoginName() {
		login(host, "teacher@evvanix.com", "teach123");
		host.click(R.id.tab_admin);
		host.click(R.id.adminLogoutBtn);
		host.click(R.id.DeleteDialog_button1);
		assertEquals(KTHomeActivity.class, host.current.getClass());
		host.click(R.id.home_login);
		assertEquals("teacher@evvanix.com", ((android.widget.TextView) host.view(R.id.username)).getText().toString());
	}
}
