package com.EvvaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.SchoolBackend;

@RunWith(RobolectricTestRunner.class)
public class AdminTest {
	final Host host = new Host();

	/** Logs in as the school admin and opens the More tab. */
	void more() {
		LoginTest.login(host, "admin@evvanix.com", "admin123");
		host.click(R.id.tab_admin);
	}

	/** From the More tab to the accounts of one status. */
	void accounts(int status) {
		host.click(R.id.adminAccountBtn);
		host.click(status);
	}

	/** The stored record of the table whose field has this value. */
	static Map<String, String> stored(String table, String field, String value) {
		for (Map<String, String> row : SchoolBackend.table(table))
			if (value.equals(row.get(field)))
				return row;
		return null;
	}

	String status(String userId) {
		return stored("User", "userId", userId).get("status");
	}

	@Test
	public void theBadgeCountsPendingAccountsAndRefreshReloadsThem() {
		more();
		assertEquals("2", ((TextView) host.view(R.id.adminAccountCountBtn)).getText().toString());
		stored("User", "userId", "502").put("status", "1");
		host.click(R.id.nav_button2);
		assertEquals("1", ((TextView) host.view(R.id.adminAccountCountBtn)).getText().toString());
	}

	@Test
	public void accountsAreListedByStatus() {
		more();
		accounts(R.id.adminAccountApprovedBtn);
		assertTrue(host.screen(), host.screen().contains("Nina Newman") && host.screen().contains("Otto Olsen") && !host.screen().contains("Sue Stone"));
		host.click(R.id.nav_button1);
		host.click(R.id.adminAccountActiveBtn);
		assertTrue(host.screen(), host.screen().contains("Tom Teacher") && !host.screen().contains("Nina Newman"));
		host.click(R.id.nav_button1);
		host.click(R.id.adminAccountSuspendedBtn);
		assertTrue(host.screen(), host.screen().contains("Sue Stone") && !host.screen().contains("Tom Teacher"));
	}

	@Test
	public void approvingAPendingAccountMakesItActive() {
		stored("School", "schoolId", "1").put("schoolName", "Sun & Moon");
		more();
		accounts(R.id.adminAccountApprovedBtn);
		host.clickInRow(R.id.PendingAccounts_list, "Nina Newman", R.id.pending_button_edit);
		host.click(R.id.DeleteDialog_button1);
		assertFalse(host.screen(), host.screen().contains("Nina Newman"));
		assertEquals("1", status("501"));
		assertEquals("Sun & Moon: your account is active", SchoolBackend.table("Outbox").get(0).get("text"));
	}

	@Test
	public void decliningAPendingAccountSuspendsIt() {
		more();
		accounts(R.id.adminAccountApprovedBtn);
		host.clickInRow(R.id.PendingAccounts_list, "Otto Olsen", R.id.pending_button_delete);
		host.click(R.id.DeleteDialog_button2);
		assertEquals("2", status("502"));
		host.clickInRow(R.id.PendingAccounts_list, "Otto Olsen", R.id.pending_button_delete);
		host.click(R.id.DeleteDialog_button1);
		assertEquals("0", status("502"));
		host.click(R.id.nav_button1);
		host.click(R.id.adminAccountSuspendedBtn);
		assertTrue(host.screen(), host.screen().contains("Otto Olsen"));
	}

	@Test
	public void suspendingAnActiveAccount() {
		more();
		accounts(R.id.adminAccountActiveBtn);
		host.clickInRow(R.id.ActiveAccounts_list, "Tom Teacher", R.id.active_button_delete);
		host.click(R.id.DeleteDialog_button1);
		assertFalse(host.screen(), host.screen().contains("Tom Teacher"));
		assertEquals("0", status("2"));
	}

	@Test
	public void reEnablingASuspendedAccount() {
		more();
		accounts(R.id.adminAccountSuspendedBtn);
		host.clickInRow(R.id.SuspendedAccounts_list, "Sue Stone", R.id.suspended_button_delete);
		host.click(R.id.DeleteDialog_button1);
		assertFalse(host.screen(), host.screen().contains("Sue Stone"));
		assertEquals("1", status("503"));
	}
}
