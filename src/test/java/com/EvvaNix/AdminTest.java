package com.EvvaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import java.util.Map;

import javax.imageio.ImageIO;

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

	@Test
	public void editingTheSchoolProfileWithALogoFromTheGallery() throws IOException {
		more();
		host.click(R.id.adminProfileBtn);
		host.type(R.id.editTextSchoolName, "Sunrise Early Learning");
		host.click(R.id.edit_school_profile_image_view);
		host.click(R.id.DeleteDialog_button1);
		host.pickPhoto("src/test/resources/turned.jpg");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Sunrise Early Learning") && host.screen().contains("tap: contact_website_icon"));
		BufferedImage logo = ImageIO.read(new URL(stored("School", "schoolId", "1").get("logoUrl")));
		assertEquals("the photo was taken turned, and is sent upright", "20x40", logo.getWidth() + "x" + logo.getHeight());
	}

	@Test
	public void appPreferencesAreStoredAndReadBack() {
		more();
		host.click(R.id.adminProfileBtn);
		host.click(R.id.profile_parent_post_checkbox);
		host.click(R.id.profile_auto_approve_checkbox);
		assertEquals("Y", stored("Preference", "prefName", "ALLOW_FULL_ACCESS").get("prefValue"));
		assertEquals("N", stored("Preference", "prefName", "AUTO_APPROVE_ACCOUNTS").get("prefValue"));
		host.start();
		host.click(R.id.tab_admin);
		host.click(R.id.adminProfileBtn);
		assertTrue(((CheckBox) host.view(R.id.profile_parent_post_checkbox)).isChecked());
		assertFalse(((CheckBox) host.view(R.id.profile_auto_approve_checkbox)).isChecked());
	}

	@Test
	public void theConvenienceFeeAndNotificationEmailsAreSavedWithTheProfile() {
		more();
		host.click(R.id.adminProfileBtn);
		((Spinner) host.view(R.id.profile_payment_rate_dropdown)).setSelection(2);
		host.settle();
		host.type(R.id.editTextCardRate, "2.9");
		host.type(R.id.editTextNotificationEmailList, "office@evvaschools.example");
		host.click(R.id.nav_button3);
		String[] sent = { "CHARGE_CONVENIENCE", "VARIABLE", "CC_RATE", "2.9", "DEBIT_RATE", "0.00", "TRANSACTION_NOTIFICATION_EMAIL_LIST", "office@evvaschools.example" };
		for (int i = 0; i < sent.length; i += 2)
			assertEquals(sent[i], sent[i + 1], stored("Preference", "prefName", sent[i]).get("prefValue"));
		host.click(R.id.tab_admin);
		host.click(R.id.adminProfileBtn);
		assertTrue(host.screen(), host.screen().contains("Variable Rate") && host.screen().contains("2.9"));
	}
}
