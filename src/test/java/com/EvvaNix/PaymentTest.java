package com.EvvaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Instant;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.quamedex.payment.TransactionHistory;

import backend.CardGateway;
import backend.SchoolBackend;

/** A tall screen, so that the lists show all their rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PaymentTest {
	final Host host = new Host();

	/** Logs in on a device whose date is in January 2027, and opens More, then Tuition. */
	void tuition(String user, String password) {
		SystemClock.setCurrentTimeMillis(Instant.parse("2027-01-04T09:00:00Z").toEpochMilli());
		LoginTest.login(host, user, password);
		host.click(R.id.tab_admin);
		host.click(R.id.tuitionBtn);
	}

	/** As the parent, taps the child's posting and confirms the amount to pay now. */
	void pay(String posting, String amount) {
		tuition("parent@evvanix.com", "parent123");
		host.tapRow(R.id.parent_tuition_list, "Mia Parker");
		host.tapRow(R.id.parent_tuition_list, posting);
		host.type(R.id.single_field_dialog_edit_text, amount);
		host.click(R.id.single_field_dialog_left_btn);
	}

	/** Places the order on the order summary, confirming it with this login. */
	void placeOrder(String user, String password) {
		host.click(R.id.payment_place_order_button);
		host.type(R.id.double_field_dialog_edit_text1, user);
		host.type(R.id.double_field_dialog_edit_text2, password);
		host.click(R.id.double_field_dialog_left_btn);
	}

	/** As the parent, opens their own profile in the directory and there the button with this id. */
	void ownProfile(int button) {
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.click(R.id.tab_admin);
		host.click(R.id.adminContactsBtn);
		host.tapRow(R.id.registryparent_list, "Paula Parker");
		host.click(button);
	}

	/** The picture shown beside the posting in the parent's tuition list. */
	int mark(String posting) {
		ViewGroup list = (ViewGroup) host.view(R.id.parent_tuition_list);
		for (int i = 0; i < list.getChildCount(); i++)
			if (((TextView) list.getChildAt(i).findViewById(R.id.parent_tuition_item_text)).getText().toString().equals(posting))
				return shadowOf(list.getChildAt(i).findViewById(R.id.parent_tuition_action_img).getBackground()).getCreatedFromResId();
		throw new AssertionError(posting + " is not listed");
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

	static Map<String, String> tuition(String description) {
		for (Map<String, String> row : SchoolBackend.table("Tuition"))
			if (row.get("description").equals(description))
				return row;
		return null;
	}

	static String fields(Map<String, String> row, String... names) {
		StringBuilder out = new StringBuilder();
		for (String name : names)
			out.append(out.length() > 0 ? " " : "").append(row.get(name));
		return out.toString();
	}

	@Test
	public void anAdminListsTheTuitionPostingsSortedByAmountAndDueDate() {
		tuition("admin@evvanix.com", "admin123");
		assertTrue(host.screen(), above("Jan 2027", "Feb 2027") && host.screen().contains("Mia Parker"));
		host.click(R.id.tuition_admin_amount_sort_layout);
		assertTrue(host.screen(), above("$300", "$450"));
		host.click(R.id.tuition_admin_due_sort_layout);
		assertTrue(host.screen(), above("Dec 5", "Jan 5") && above("Jan 5", "Feb 5"));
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
		assertEquals("1 1 425 2027-01-04T09:00:00 2027-02-01T00:00:00 2027-03-31T23:59:59",
				fields(tuition("Mar 2027"), "childId", "status", "amt", "dueDate", "validFrom", "validTill"));
	}

	@Test
	public void anAdminSetsAChildsPostingPaidAndSeesItOnReload() {
		tuition("admin@evvanix.com", "admin123");
		host.tapRow(R.id.tuition_admin_list, "Feb 2027");
		assertTrue(host.screen(), host.screen().contains("Unpaid"));
		host.click(R.id.admin_tuition_status_text);
		assertTrue(host.screen(), host.screen().contains("Override this payment status and set to paid?"));
		host.click(R.id.DeleteDialog_button1);
		host.click(R.id.nav_button1);
		host.tapRow(R.id.tuition_admin_list, "Feb 2027");
		assertTrue(host.screen(), host.screen().contains("Paid") && !host.screen().contains("Unpaid"));
		assertEquals("3 1 902 -1 300.00 1", fields(last("Payment"), "userId", "childId", "eventPmtProfileId", "pmtMode", "amount", "status"));
	}

	@Test
	public void anAdminEditsAPostingAndDeletesAnother() {
		tuition("admin@evvanix.com", "admin123");
		host.tapRow(R.id.tuition_admin_list, "Feb 2027");
		host.click(R.id.nav_button3);
		host.type(R.id.payment_tuition_amount_text, "");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Please ensure all fields are filled out with valid information"));
		host.click(R.id.Dialog_button1);
		host.type(R.id.payment_tuition_amount_text, "320");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("$320"));
		assertEquals("320 2027-01-01T00:00:00 2027-02-28T23:59:59", fields(tuition("Feb 2027"), "amt", "validFrom", "validTill"));
		host.tapRow(R.id.tuition_admin_list, "Jan 2027");
		host.click(R.id.nav_button3);
		host.click(R.id.delete_tuition_posting_btn);
		host.click(R.id.DeleteDialog_button1);
		assertTrue(host.screen(), !host.screen().contains("Jan 2027") && host.screen().contains("Feb 2027"));
		assertEquals("0", tuition("Jan 2027").get("status"));
	}

	@Test
	public void aParentPaysPartOfAChargeByCardOnlyWhenTheGatewayApproves() {
		pay("Feb 2027", "125.50");
		host.tapRow(R.id.credit_payment_select_list_view, "XXXX-1111");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), above("$125.50", "Convenience Fee") && above("$3.76", "$129.26"));
		int payments = SchoolBackend.table("Payment").size();
		placeOrder("parent@evvanix.com", "parent123");
		assertEquals("CreditSaleTransaction", CardGateway.requests.get(0).get("TransactionType"));
		assertTrue(host.screen(), host.screen().contains("Order Summary") && !host.screen().contains("Paid"));
		assertEquals(payments, SchoolBackend.table("Payment").size());
		CardGateway.approveSales();
		placeOrder("parent@evvanix.com", "parent123");
		assertTrue(host.screen(), host.screen().contains("Amount: $129.26") && host.screen().contains("Paid with Card: XXXX-1111") && host.screen().contains("Status: Paid"));
		assertEquals("129.26", CardGateway.requests.get(1).get("Amount"));
		assertEquals("3 1 902 67 901 129.26 1", fields(last("Payment"), "userId", "childId", "eventPmtProfileId", "pmtMode", "pmtId", "amount", "status"));
		assertEquals("office@evvaschools.example", last("Outbox").get("to"));
		host.click(R.id.nav_button3);
		assertEquals(R.drawable.green_check_icon, mark("Feb 2027"));
		assertEquals(R.drawable.angle_right_icon_grey, mark("Jan 2027"));
	}
}
