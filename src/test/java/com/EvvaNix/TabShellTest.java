/*
 * Logs in through LoginTest.login and checks what the tab shell does on entry. Picking a school in
 * the spinner switches the selected school, its preferences, its stored merchant id and its feed.
 * A higher version in the backend sends the user back to login. A parent with no linked child is
 * offered a dialog to link one.
 */
package com.EvvaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quamedex.Registry.InitialLinkExistingChildList;
import com.quamedex.activities.KTLoginActivity;
import com.quamedex.beans.KTModel;

import backend.SchoolBackend;

@RunWith(RobolectricTestRunner.class)
public class TabShellTest {
	final Host host = new Host();

	@Test
	public void switchingSchoolLoadsItsPreferencesPaymentProfileAndFeed() {
		LoginTest.login(host, "admin@evvanix.com", "admin123");
		// After this selection, the model, the "adminpreferences" shared preferences and the
		// screen must all reflect school "2"; "Welcome back" is checked as absent so the feed
		// shown is not the earlier one.
		host.select(R.id.spinner1, "Maple Kindergarten");
		assertEquals("2", KTModel.getSelectedSchoolId());
		assertEquals("Y", KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS"));
		assertEquals("MAPLE01", host.current.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE).getString("merchantId", ""));
		assertTrue(host.screen(), host.screen().contains("Maple open house"));
		assertTrue(host.screen(), !host.screen().contains("Welcome back"));
	}

	@Test
	public void aNewerVersionSendsTheUserBackToLogin() {
		// The Version row is edited in place before login, and that higher number is what raises
		// the out-of-date dialog.
		SchoolBackend.table("Version").get(0).put("versionNumber", "2");
		LoginTest.login(host, "teacher@evvanix.com", "teach123");
		assertTrue(host.screen(), host.screen().contains("Your app is out of date!"));
		host.click(R.id.Dialog_button1);
		assertEquals(KTLoginActivity.class, host.current.getClass());
	}

	@Test
	public void aParentWithoutChildIsAskedToLinkOne() {
		LoginTest.login(host, "sam@evvanix.com", "sam123");
		assertTrue(host.screen(), host.screen().contains("Let's link your account to your child"));
		// button2 is expected to close the dialog with nothing else open. Starting again brings
		// the dialog back, and button1 then opens the child-link list showing Mia.
		host.click(R.id.DeleteDialog_button2);
		assertEquals(null, Host.dialog());
		host.start();
		host.click(R.id.DeleteDialog_button1);
		assertTrue(((android.app.Activity) host.current).getFragmentManager().findFragmentById(R.id.menu_fragment) instanceof InitialLinkExistingChildList);
		assertTrue(host.screen(), host.screen().contains("Mia"));
	}
}
