/*
 * Logs in as the admin, clicks each tab in turn and checks the screen text after each click.
 */
package com.EvvaNix;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
	@Test
	public void eachTabOpensWithItsSchoolsRecords() {
		Host host = LoginTest.login(new Host(), "admin@evvanix.com", "admin123");
		// tabs and shown are parallel arrays, where shown[i] must appear after clicking tabs[i],
		// so both must keep the same length and order.
		int[] tabs = { R.id.tab_events, R.id.tab_albums, R.id.tab_links, R.id.tab_contacts, R.id.tab_admin, R.id.tab_news };
		String[] shown = { "Winter concert", "Autumn walk", "Links", "Text 'SUNRISE'", "tap: adminLogoutBtn", "Welcome back" };
		for (int i = 0; i < tabs.length; i++) {
			host.click(tabs[i]);
			assertTrue(host.screen(), host.screen().contains(shown[i]));
		}
	}
}
