/*
 * Drives the forgot-password flow through Host, starting from the home screen. An empty submit and
 * then an unknown address each raise a dialog that has to be dismissed before typing again. A
 * known address then gets a reset, and the latest outbox text is used as the password to reach the
 * tab screen.
 */
package com.EvvaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quamedex.tabActivity.TabActivity;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
	@Test
	public void aResetPasswordIsSentAndLogsIn() {
		Host host = new Host();
		host.start();
		host.click(R.id.home_login);
		host.click(R.id.forgotPwd);
		host.click(R.id.forgotpass_submitBtn);
		// The screen text is passed as the assertion message, so a failure prints what was
		// actually shown.
		assertTrue(host.screen(), host.screen().contains("Please enter your username or phone number"));
		host.click(R.id.Dialog_button1);
		host.type(R.id.forgotpass_editTextUserName, "nobody@evvanix.com");
		host.click(R.id.forgotpass_submitBtn);
		assertTrue(host.screen(), host.screen().contains("No account uses nobody@evvanix.com"));
		host.click(R.id.Dialog_button1);
		host.type(R.id.forgotpass_editTextUserName, "teacher@evvanix.com");
		host.click(R.id.forgotpass_submitBtn);
		assertTrue(host.screen(), host.screen().contains("Password Reset Successfully"));
		// VerifyTest.lastSent() reads the newest Outbox row, so the reset has to be the last
		// message sent before this login.
		LoginTest.login(host, "teacher@evvanix.com", VerifyTest.lastSent());
		assertEquals(TabActivity.class, host.current.getClass());
	}
}
