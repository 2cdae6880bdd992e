package com.EvvaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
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
	/**
	 * JUnit makes a new PaymentTest for each test, so every test drives its own Host.
	 */
	final Host host = new Host();

	/** Logs in on a device whose date is in January 2027, and opens More, then Tuition. */
	void tuition(String user, String password) {
		// Set before login. A new posting's due date is this instant, which is why
		// anAdminPostsAMonthlyChargeForAChildOnceItsAmountIsGiven expects 2027-01-04T09:00:00.
		SystemClock.setCurrentTimeMillis(Instant.parse("2027-01-04T09:00:00Z").toEpochMilli());
		LoginTest.login(host, user, password);
		host.click(R.id.tab_admin);
		host.click(R.id.tuitionBtn);
	}

	/** As the parent, taps the child's posting and confirms the amount to pay now. */
	void pay(String posting, String amount) {
		tuition("parent@evvanix.com", "parent123");
		// The child is tapped first. Its postings then appear in the same list, so both taps use
		// one id.
		host.tapRow(R.id.parent_tuition_list, "Mia Parker");
		host.tapRow(R.id.parent_tuition_list, posting);
		// The amount may be less than the posting, as 125.50 of a 300 posting.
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
		// Rows are matched on their exact text, and the first match wins.
		for (int i = 0; i < list.getChildCount(); i++)
			if (((TextView) list.getChildAt(i).findViewById(R.id.parent_tuition_item_text)).getText().toString().equals(posting))
				return shadowOf(list.getChildAt(i).findViewById(R.id.parent_tuition_action_img).getBackground()).getCreatedFromResId();
		// Fails the test as an assertion rather than a crash when no row has this text.
		throw new AssertionError(posting + " is not listed");
	}

	/** Whether the screen shows the first text above the second. */
	boolean above(String first, String second) {
		String screen = host.screen();
		// indexOf gives -1 for a missing text. Without the first check, a missing first text would
		// count as above anything shown. A missing second text gives first < -1, so the result is
		// false.
		return screen.indexOf(first) >= 0 && screen.indexOf(first) < screen.indexOf(second);
	}

	/**
	 * The Tuition row whose description is this text, e.g. "Mar 2027".
	 */
	static Map<String, String> tuition(String description) {
		return SchoolBackend.one("Tuition", "description", description);
	}

	/**
	 * Joins the named values with single spaces, e.g. amt 425 and status 1 give "425 1". A missing
	 * field appends "null". An empty first value adds no space before the next one.
	 */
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
		// One tap sorts by amount in ascending order, so $300 comes before $450.
		host.click(R.id.tuition_admin_amount_sort_layout);
		assertTrue(host.screen(), above("$300", "$450"));
		host.click(R.id.tuition_admin_due_sort_layout);
		assertTrue(host.screen(), above("Dec 5", "Jan 5") && above("Jan 5", "Feb 5"));
	}

	@Test
	public void anAdminPostsAMonthlyChargeForAChildOnceItsAmountIsGiven() {
		tuition("admin@evvanix.com", "admin123");
		host.click(R.id.nav_button2);
		host.select(R.id.payment_tuition_month_dropdown, "Mar");
		host.click(R.id.nav_button3);
		// With no amount the posting is refused. The dialog must be dismissed before typing.
		assertTrue(host.screen(), host.screen().contains("Please ensure all fields are filled out with valid information"));
		host.click(R.id.Dialog_button1);
		host.type(R.id.payment_tuition_amount_text, "425");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Mar 2027") && host.screen().contains("$425"));
		// March 2027 is valid from the first of the month before until the last second of March.
		// The due date is the clock set in tuition().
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
		// The override writes a Payment row for the whole 300.00, not just a status change.
		assertEquals("3 1 902 -1 300.00 1", fields(RegistryTest.last("Payment"), "userId", "childId", "eventPmtProfileId", "pmtMode", "amount", "status"));
	}

	@Test
	public void anAdminEditsAPostingAndDeletesAnother() {
		tuition("admin@evvanix.com", "admin123");
		host.tapRow(R.id.tuition_admin_list, "Feb 2027");
		host.click(R.id.nav_button3);
		// Clearing the amount brings back the same validation as a new posting.
		host.type(R.id.payment_tuition_amount_text, "");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Please ensure all fields are filled out with valid information"));
		host.click(R.id.Dialog_button1);
		host.type(R.id.payment_tuition_amount_text, "320");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("$320"));
		// The window for Feb 2027 runs from Jan 1 to Feb 28 23:59:59, since 2027 is not a leap
		// year.
		assertEquals("320 2027-01-01T00:00:00 2027-02-28T23:59:59", fields(tuition("Feb 2027"), "amt", "validFrom", "validTill"));
		host.tapRow(R.id.tuition_admin_list, "Jan 2027");
		host.click(R.id.nav_button3);
		host.click(R.id.delete_tuition_posting_btn);
		host.click(R.id.DeleteDialog_button1);
		assertTrue(host.screen(), !host.screen().contains("Jan 2027") && host.screen().contains("Feb 2027"));
		// Deleting keeps the row and sets its status to 0, and the list no longer shows it.
		assertEquals("0", tuition("Jan 2027").get("status"));
	}

	@Test
	public void anEditedChargeKeepsItsMonthAndYear() {
		tuition("admin@evvanix.com", "admin123");
		host.click(R.id.nav_button2);
		host.select(R.id.payment_tuition_child_dropdown, "Leo Lane");
		host.select(R.id.payment_tuition_month_dropdown, "Jan");
		host.select(R.id.payment_tuition_year_dropdown, "2028");
		((DatePicker) host.view(R.id.payment_tuition_due_date)).updateDate(2027, 11, 20);
		host.type(R.id.payment_tuition_amount_text, "400");
		host.click(R.id.nav_button3);
		host.tapRow(R.id.tuition_admin_list, "Jan 2028");
		host.click(R.id.nav_button3);
		host.type(R.id.payment_tuition_amount_text, "415");
		host.click(R.id.nav_button3);
		// The window follows the chosen month and year, Jan 2028, not the December due date.
		assertEquals("415 2027-12-01T00:00:00 2028-01-31T23:59:59", fields(tuition("Jan 2028"), "amt", "validFrom", "validTill"));
		host.tapRow(R.id.tuition_admin_list, "Jan 2028");
		host.click(R.id.nav_button3);
		host.select(R.id.payment_tuition_month_dropdown, "Oct");
		host.click(R.id.nav_button3);
		// Changing only the month keeps the year: Oct 2028 runs from Sep 1 to Oct 31 2028.
		assertEquals("2028-09-01T00:00:00 2028-10-31T23:59:59", fields(tuition("Oct 2028"), "validFrom", "validTill"));
	}

	@Test
	public void aParentPaysPartOfAChargeByCardOnlyWhenTheGatewayApproves() {
		pay("Feb 2027", "125.50");
		host.tapRow(R.id.credit_payment_select_list_view, "XXXX-1111");
		host.click(R.id.nav_button3);
		// The fee is 3% here: 125.50 × 0.03 = 3.765, shown as 3.76, for a total of 129.26.
		assertTrue(host.screen(), above("$125.50", "Convenience Fee") && above("$3.76", "$129.26"));
		// Counted before ordering, to show that a declined sale writes no Payment row.
		int payments = SchoolBackend.table("Payment").size();
		placeOrder("parent@evvanix.com", "parent123");
		assertEquals("CreditSaleTransaction", CardGateway.requests.get(0).get("TransactionType"));
		// Until CardGateway.approveSales() is called, the sale comes back DECLINED.
		assertTrue(host.screen(), host.screen().contains("Order Summary") && host.screen().contains("DECLINED") && !host.screen().contains("Paid"));
		assertEquals(payments, SchoolBackend.table("Payment").size());
		host.click(R.id.Dialog_button1);
		CardGateway.approveSales();
		placeOrder("parent@evvanix.com", "parent123");
		assertTrue(host.screen(), host.screen().contains("Amount: $129.26") && host.screen().contains("Paid with Card: XXXX-1111") && host.screen().contains("Status: Paid"));
		// Index 1, because the declined attempt is request 0. The fee is part of the amount sent.
		assertEquals("129.26", CardGateway.requests.get(1).get("Amount"));
		assertEquals("3 1 902 67 901 129.26 1", fields(RegistryTest.last("Payment"), "userId", "childId", "eventPmtProfileId", "pmtMode", "pmtId", "amount", "status"));
		assertEquals("office@evvaschools.example", RegistryTest.last("Outbox").get("to"));
		host.click(R.id.nav_button3);
		// Even a partial payment gives the posting the green check. The other posting keeps the
		// grey arrow.
		assertEquals(R.drawable.green_check_icon, mark("Feb 2027"));
		assertEquals(R.drawable.angle_right_icon_grey, mark("Jan 2027"));
	}

	@Test
	public void aPaymentIsConfirmedOnlyWithThePayersOwnLogin() {
		pay("Feb 2027", "300.00");
		host.tapRow(R.id.credit_payment_select_list_view, "XXXX-1111");
		host.click(R.id.nav_button3);
		placeOrder("parent@evvanix.com", "wrong");
		assertTrue(host.screen(), host.screen().contains("Wrong username or password"));
		host.click(R.id.Dialog_button1);
		placeOrder("teacher@evvanix.com", "teach123");
		// A valid login of another user gets its own message. Neither attempt reaches the gateway.
		assertTrue(host.screen(), host.screen().contains("Your credentials do not match. Please re-enter and try again."));
		assertEquals(0, CardGateway.requests.size());
	}

	@Test
	public void aFlatConvenienceFeeIsAddedToTheOrder() {
		// The backend row is changed in place before any screen reads it.
		for (Map<String, String> preference : SchoolBackend.table("Preference"))
			if (preference.get("prefName").equals("CHARGE_CONVENIENCE"))
				preference.put("prefValue", "FLAT");
		pay("Feb 2027", "300.00");
		host.tapRow(R.id.credit_payment_select_list_view, "XXXX-1111");
		host.click(R.id.nav_button3);
		// A FLAT fee is 2.50 whatever the amount: 300.00 + 2.50 = 302.50.
		assertTrue(host.screen(), above("Convenience Fee", "$2.50") && host.screen().contains("$302.50"));
	}

	@Test
	public void withoutAFeeAChangeOfPaymentKeepsTheOrderAndACheckPays() {
		// With no CHARGE_CONVENIENCE preference at all, the order shows no fee line.
		SchoolBackend.table("Preference").removeIf(preference -> preference.get("prefName").equals("CHARGE_CONVENIENCE"));
		pay("Feb 2027", "300.00");
		host.tapRow(R.id.credit_payment_select_list_view, "XXXX-1111");
		host.click(R.id.nav_button3);
		// Switching to a check keeps the order's 300.00.
		host.click(R.id.payment_review_change_payment_type);
		host.tapRow(R.id.check_payment_select_list_view, "XXXXX6789");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), above("Tuition Payment", "$300.00") && !host.screen().contains("Convenience Fee"));
		placeOrder("parent@evvanix.com", "parent123");
		assertTrue(host.screen(), host.screen().contains("DECLINED"));
		host.click(R.id.Dialog_button1);
		CardGateway.approveSales();
		placeOrder("parent@evvanix.com", "parent123");
		assertTrue(host.screen(), host.screen().contains("Paid by Check: XXXXX6789") && host.screen().contains("Status: Paid"));
		// Checks also go through CardGateway, as CheckSaleTransaction, and are declined the same
		// way until approved.
		assertEquals("CheckSaleTransaction 300.0", fields(CardGateway.requests.get(0), "TransactionType", "Amount"));
		assertEquals("68 902 300.0 1", fields(RegistryTest.last("Payment"), "pmtMode", "pmtId", "amount", "status"));
	}

	@Test
	public void aParentSavesANewCardWhilePayingAndAWrongNumberIsRefused() {
		pay("Feb 2027", "300.00");
		host.click(R.id.add_payment_option);
		host.click(R.id.create_card_account_layout);
		host.type(R.id.card_profile_full_name_edit_text, "Paula Parker");
		// Only the last digit differs from the number that is accepted.
		host.type(R.id.card_profile_card_number_edit_text, "5555 5555 5555 4445");
		host.type(R.id.card_profile_expiration_edit_text, "11/29");
		host.type(R.id.card_profile_cvv_edit_text, "321");
		host.type(R.id.card_profile_street1_edit_text, "5 Elm Street");
		host.type(R.id.card_profile_city_edit_text, "Springfield");
		host.type(R.id.card_profile_state_edit_text, "IL");
		host.type(R.id.card_profile_zip_edit_text, "62704");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("An error occurred while trying to create your payment profile."));
		host.click(R.id.Dialog_button1);
		host.type(R.id.card_profile_card_number_edit_text, "5555 5555 5555 4444");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Payment Options") && above("XXXX-1111", "XXXX-4444") && host.screen().contains("11/29"));
		// Only the last four digits are kept, and the expiry 11/29 is stored as 1129.
		assertEquals("3 67 XXXXXXXXXXXX4444 MasterCard Paula Parker 1129 Springfield", fields(RegistryTest.last("UserPaymentProfile"), "userId", "pmtMode", "AcctNumber",
				"cardType", "AcctHolderName", "ExpDate", "city"));
	}

	@Test
	public void aParentSavesACheckingAccountFromTheProfileAndAWrongRoutingNumberIsRefused() {
		ownProfile(R.id.payment_options_button);
		host.click(R.id.add_payment_option);
		host.click(R.id.create_checking_account_layout);
		host.type(R.id.check_profile_full_name_edit_text, "Paula Parker");
		// Only the last digit differs from the routing number that is accepted.
		host.type(R.id.check_profile_routing_number_edit_text, "021000022");
		host.type(R.id.check_profile_account_number_edit_text, "987654321");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("An error occurred while trying to create your payment profile."));
		host.click(R.id.Dialog_button1);
		host.type(R.id.check_profile_routing_number_edit_text, "021000021");
		host.click(R.id.nav_button3);
		host.tapRow(R.id.check_payment_select_list_view, "XXXXX4321");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Paula Parker") && host.screen().contains("XXXXX0021") && host.screen().contains("XXXXX4321"));
		// The routing number is masked to its last four, XXXXX0021.
		assertEquals("3 68 Paula Parker XXXXX4321 XXXXX0021", fields(RegistryTest.last("UserPaymentProfile"), "userId", "pmtMode", "AcctHolderName", "AcctNumber", "RountingNumber"));
	}

	@Test
	public void aParentViewsASavedCardAndDeletesIt() {
		ownProfile(R.id.payment_options_button);
		host.tapRow(R.id.credit_payment_select_list_view, "XXXX-1111");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Paula Parker") && host.screen().contains("XXXXXXXXXXXX1111") && host.screen().contains("12/30"));
		host.click(R.id.card_profile_delete_button);
		host.click(R.id.DeleteDialog_button1);
		assertTrue(host.screen(), host.screen().contains("Payment Options") && !host.screen().contains("XXXX-1111") && host.screen().contains("XXXXX6789"));
		// 902 is the profile paid with as XXXXX6789 in
		// withoutAFeeAChangeOfPaymentKeepsTheOrderAndACheckPays, so the card's row, 901, was
		// removed.
		assertEquals("902", SchoolBackend.table("UserPaymentProfile").get(0).get("userProfileId"));
	}

	@Test
	public void aParentOpensAPaymentOfTheirHistoryAndGoesBackToTheList() {
		ownProfile(R.id.payment_history_button);
		host.tapRow(R.id.payment_transaction_history_list_view, "463.50");
		assertTrue(host.screen(), host.screen().contains("Item: Tuition Fees") && host.screen().contains("Amount: $463.50")
				&& host.screen().contains("Order Placed At: 12/02/2026 08:30:00 PM") && host.screen().contains("Paid with Card: XXXX-1111")
				&& host.screen().contains("Order Number: 700100") && host.screen().contains("Status: Processed"));
		host.click(R.id.nav_button1);
		// Back from a payment leads to the history list, not to the profile.
		assertTrue(host.current.getFragmentManager().findFragmentById(R.id.menu_fragment) instanceof TransactionHistory);
		assertTrue(host.screen(), host.screen().contains("Payment History") && host.screen().contains("0.00") && host.screen().contains("463.50"));
	}

	/** Opens the events tab and there the paid field trip's details. */
	void fieldTrip() {
		// The trip is scrolled into view before its text is clicked.
		host.click(R.id.tab_events);
		host.scrollTo(R.id.event_list, "Field trip to the farm");
		host.clickText("Field trip to the farm");
	}

	@Test
	public void aParentPaysAnEventsFeeFromItsDetails() {
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		fieldTrip();
		host.clickText("Pay Now");
		host.tapRow(R.id.credit_payment_select_list_view, "XXXX-1111");
		host.click(R.id.nav_button3);
		// The same 3% fee applies: 15 × 0.03 = 0.45, for 15.45.
		assertTrue(host.screen(), above("Event Payment", "$15") && above("$0.45", "$15.45"));
		CardGateway.approveSales();
		placeOrder("parent@evvanix.com", "parent123");
		assertTrue(host.screen(), host.screen().contains("Item: Event Payment") && host.screen().contains("Amount: $15.45") && host.screen().contains("Status: Paid"));
		assertEquals("3 1 67 15.45 1 0", fields(RegistryTest.last("Payment"), "userId", "eventPmtProfileId", "pmtMode", "amount", "status", "eventType"));
		host.click(R.id.nav_button3);
		fieldTrip();
		assertTrue(host.screen(), host.screen().contains("Paid, $15") && !host.screen().contains("Pay Now"));
	}

	@Test
	public void aParentWhoLogsOutAndInAgainCanStillPayForAnEvent() {
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.click(R.id.tab_admin);
		host.click(R.id.adminLogoutBtn);
		host.click(R.id.DeleteDialog_button1);
		host.click(R.id.home_login);
		// Only the password is typed. The login field still holds the earlier name.
		host.type(R.id.password, "parent123");
		host.click(R.id.login);
		fieldTrip();
		// After logging in again, the fee is still unpaid and can be paid.
		assertTrue(host.screen(), host.screen().contains("Unpaid $15") && host.screen().contains("Pay Now"));
	}

	@Test
	public void anAdminSeesWhoPaidAnEventsFeeAndOverridesIt() {
		LoginTest.login(host, "admin@evvanix.com", "admin123");
		fieldTrip();
		host.clickText("View Payment List");
		assertTrue(host.screen(), host.screen().contains("Payment Status") && host.screen().contains("Field trip to the farm")
				&& above("Paula Parker", "Unpaid"));
		host.click(R.id.event_payment_status_text);
		assertTrue(host.screen(), host.screen().contains("Override this payment status and set to paid?"));
		host.click(R.id.DeleteDialog_button1);
		host.click(R.id.nav_button1);
		host.clickText("View Payment List");
		assertTrue(host.screen(), above("Paula Parker", "Paid") && !host.screen().contains("Unpaid"));
		// The loop keeps the last match. With no match, fee stays null and the test fails on get.
		Map<String, String> fee = null;
		for (Map<String, String> payment : SchoolBackend.table("Payment"))
			if ("1".equals(payment.get("eventPmtProfileId")) && "3".equals(payment.get("userId")))
				fee = payment;
		assertEquals("1", fee.get("status"));
	}
}
