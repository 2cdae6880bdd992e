/*
 * Tests the verification screen reached by logging in with an unverified phone or e-mail. Messages
 * are read from Robolectric's latest toast, and codes are read from the backend's Outbox table.
 */
package com.EvvaNix;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.quamedex.tabActivity.TabActivity;

import backend.SchoolBackend;

@RunWith(RobolectricTestRunner.class)
public class VerifyTest {
	final Host host = new Host();

	/**
	 * Returns the text of the newest Outbox row; an empty outbox makes get(-1) throw.
	 * ResetPasswordTest also uses it.
	 */
	static String lastSent() {
		List<Map<String, String>> outbox = SchoolBackend.table("Outbox");
		return outbox.get(outbox.size() - 1).get("text");
	}

	@Test
	public void phoneIsVerifiedWithTheResentCodeThenLogsIn() {
		LoginTest.login(host, "15550002222", "phone123");
		host.click(R.id.verify);
		// Only the latest toast is read, so each check has to come right after the click that
		// should raise it.
		assertEquals("Please enter sms code.", ShadowToast.getTextOfLatestToast());
		host.click(R.id.login);
		host.click(R.id.resend);
		assertEquals("Please check your phone for sms code.", ShadowToast.getTextOfLatestToast());
		// The code typed is the last outbox message, so this has to follow the resend click.
		host.type(R.id.smsCode, lastSent());
		host.click(R.id.verify);
		assertEquals("Thanks! Your phone number is verified now. You can login.", ShadowToast.getTextOfLatestToast());
		host.click(R.id.login);
		assertEquals(TabActivity.class, host.current.getClass());
	}

	@Test
	public void aWrongCodeIsRefusedAndSkipLogsIn() {
		LoginTest.login(host, "tina@evvanix.com", "tina123");
		// "0000" is expected not to match; skip then logs in without a verified code.
		host.type(R.id.smsCode, "0000");
		host.click(R.id.verify);
		assertEquals("Please enter correct sms code!", ShadowToast.getTextOfLatestToast());
		host.click(R.id.login);
		host.click(R.id.skip);
		assertEquals(TabActivity.class, host.current.getClass());
	}

	@Test
	public void emailCodeIsResentAndSkipLogsIn() {
		LoginTest.login(host, "eli@evvanix.com", "eli123");
		host.click(R.id.resend);
		assertEquals("Please check your inbox for verification email.", ShadowToast.getTextOfLatestToast());
		// get(0) assumes the resend is the first message in Outbox during this test.
		assertEquals("eli@evvanix.com", SchoolBackend.table("Outbox").get(0).get("to"));
		host.click(R.id.skip);
		assertEquals(TabActivity.class, host.current.getClass());
	}
}
