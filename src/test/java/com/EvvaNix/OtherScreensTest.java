package com.EvvaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quamedex.Registry.ContactRegistryProfile;
import com.quamedex.payment.TransactionHistory;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
	final Host host = new Host();

	Fragment shown() {
		return host.current.getFragmentManager().findFragmentById(R.id.menu_fragment);
	}

	@Test
	public void backFromATransactionShowsThePaymentHistoryAgain() {
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.click(R.id.tab_admin);
		host.click(R.id.adminContactsBtn);
		host.tapRow(R.id.registryparent_list, "Paula Parker");
		host.click(R.id.payment_history_button);
		host.tapRow("Event Fees");
		assertTrue(host.screen(), host.screen().contains("Transaction Details"));
		host.click(R.id.nav_button1);
		assertEquals(TransactionHistory.class, shown().getClass());
		String screen = host.screen();
		assertTrue(screen, screen.contains("Payment History") && RegistryTest.before(screen, "Event Fees", "15.00")
				&& RegistryTest.before(screen, "Tuition Fees", "250.00") && screen.indexOf("Event Fees") == screen.lastIndexOf("Event Fees"));
		host.click(R.id.nav_button1);
		assertEquals(ContactRegistryProfile.class, shown().getClass());
	}
}
