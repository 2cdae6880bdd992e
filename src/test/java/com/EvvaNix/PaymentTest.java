package com.EvvaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.widget.Spinner;

import java.time.Instant;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.SchoolBackend;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	final Host host = new Host();

	/** Logs in on a device whose date is in January 2027, and opens More, then Tuition. */
	void tuition(String user, String password) {
		SystemClock.setCurrentTimeMillis(Instant.parse("2027-01-04T09:00:00Z").toEpochMilli());
		LoginTest.login(host, user, password);
		host.click(R.id.tab_admin);
		host.click(R.id.tuitionBtn);
	}

	void choose(int id, int position) {
		((Spinner) host.view(id)).setSelection(position, false);
		host.settle();
	}

	/** Whether the screen shows the first text above the second. */
	boolean above(String first, String second) {
		String screen = host.screen();
		return screen.indexOf(first) >= 0 && screen.indexOf(first) < screen.indexOf(second);
	}

	static Map<String, String> last(String table) {
		List<Map<String, String>> rows = SchoolBackend.table(table);
		return rows.get(rows.size() - 1);
	}

	@Test
	public void anAdminListsTheTuitionPostingsSortedByAmountAndDueDate() {
		tuition("admin@evvanix.com", "admin123");
		assertTrue(host.screen(), above("Jan 2027", "Feb 2027") && host.screen().contains("Mia Parker"));
		host.click(R.id.tuition_admin_amount_sort_layout);
		assertTrue(host.screen(), above("$300", "$450"));
		host.click(R.id.tuition_admin_due_sort_layout);
		assertTrue(host.screen(), above("Jan 5", "Feb 5"));
	}

	@Test
	public void anAdminPostsAMonthlyChargeForAChildOnceItsAmountIsGiven() {
		tuition("admin@evvanix.com", "admin123");
		host.click(R.id.nav_button2);
		choose(R.id.payment_tuition_month_dropdown, 3);
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Please ensure all fields are filled out with valid information"));
		host.click(R.id.Dialog_button1);
		host.type(R.id.payment_tuition_amount_text, "425");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Mar 2027") && host.screen().contains("$425"));
		Map<String, String> march = last("Tuition");
		assertEquals("1 1 425 2027-01-04T09:00:00 2027-02-01T00:00:00 2027-03-31T23:59:59", march.get("childId") + " " + march.get("status") + " "
				+ march.get("amt") + " " + march.get("dueDate") + " " + march.get("validFrom") + " " + march.get("validTill"));
	}

	@Test
	public void anAdminSetsAChildsPostingPaidAndSeesItOnReload() {
		tuition("admin@evvanix.com", "admin123");
		host.clickRow(R.id.tuition_admin_list, "Feb 2027");
		assertTrue(host.screen(), host.screen().contains("Unpaid"));
		host.click(R.id.admin_tuition_status_text);
		assertTrue(host.screen(), host.screen().contains("Override this payment status and set to paid?"));
		host.click(R.id.DeleteDialog_button1);
		host.click(R.id.nav_button1);
		host.clickRow(R.id.tuition_admin_list, "Feb 2027");
		assertTrue(host.screen(), host.screen().contains("Paid") && !host.screen().contains("Unpaid"));
		Map<String, String> txn = last("PaymentTxn");
		assertEquals("3 1 902 -1 300.00 1", txn.get("userId") + " " + txn.get("childId") + " " + txn.get("eventPmtProfileId") + " "
				+ txn.get("pmtMode") + " " + txn.get("amount") + " " + txn.get("status"));
	}

	@Test
	public void anAdminEditsAPostingAndDeletesAnother() {
		tuition("admin@evvanix.com", "admin123");
		host.clickRow(R.id.tuition_admin_list, "Feb 2027");
		host.click(R.id.nav_button3);
		host.type(R.id.payment_tuition_amount_text, "");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Please ensure all fields are filled out with valid information"));
		host.click(R.id.Dialog_button1);
		host.type(R.id.payment_tuition_amount_text, "320");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("$320"));
		Map<String, String> february = SchoolBackend.table("Tuition").get(1);
		assertEquals("320 2027-01-01T00:00:00 2027-02-28T23:59:59", february.get("amt") + " " + february.get("validFrom") + " " + february.get("validTill"));
		host.clickRow(R.id.tuition_admin_list, "Jan 2027");
		host.click(R.id.nav_button3);
		host.click(R.id.delete_tuition_posting_btn);
		host.click(R.id.DeleteDialog_button1);
		assertTrue(host.screen(), !host.screen().contains("Jan 2027") && host.screen().contains("Feb 2027"));
		assertEquals("0", SchoolBackend.table("Tuition").get(0).get("status"));
	}
}
