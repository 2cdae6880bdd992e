/*
 * Exercises the lunch screens reached from the More tab, as admin and as parent, and checks both
 * the rendered lists and the rows of SchoolBackend's tables. Each test logs in through
 * LoginTest.login and opens Lunch. It then sets a DatePicker to a day of the seeded week, because
 * the lists checked here are read only after a date is picked. The helpers tookLunch, ordered and
 * tapItem reach views in ListView rows through getChildAt, which only counts rows currently laid
 * out. lunchDays and direct table reads confirm what a save wrote.
 */
package com.EvvaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.SchoolBackend;

/** A tall screen, so that a week of menus fits under the date picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class LunchTest {
	final Host host = new Host();

	/** Logs in and opens More, then Lunch. */
	void lunch(String user, String password) {
		LoginTest.login(host, user, password);
		host.click(R.id.tab_admin);
		host.click(R.id.adminLunchBtn);
	}

	/** Sets the date picker with this id to a day of the week of the seeded menus (January 2027). */
	void pick(int id, int day) {
		((DatePicker) host.view(id)).updateDate(2027, 0, day);
		// settle runs after the update so that the work set off by the date change finishes before
		// the caller reads the screen or the list rows.
		host.settle();
	}

	/** Whether the first child of the lunch order list shows the mark of a lunch taken. */
	int tookLunch() {
		// getChildAt counts laid-out children, not adapter positions, and returns null when no row
		// is laid out, so an empty list makes this throw. The result is a View visibility
		// constant, which the tests compare with VISIBLE or INVISIBLE.
		return ((ListView) host.view(R.id.getEnrollment_ist)).getChildAt(0).findViewById(R.id.adminenroll_tooklunch).getVisibility();
	}

	/** Whether the day at this position of the parent's week shows as ordered. */
	boolean ordered(int position) {
		// position indexes the rows as laid out on screen, so it matches the adapter position only
		// while the list is scrolled to its top.
		return ((CheckBox) ((ListView) host.view(R.id.parentdaylunchmenu_ist)).getChildAt(position).findViewById(R.id.lunchOrderCheckbox)).isChecked();
	}

	/** The stored lunch days' statuses, in the order they were made. */
	String lunchDays() {
		List<String> days = new ArrayList<String>();
		// Walks the Enrollment rows in stored order and keeps the status of those whose
		// activityType is the string "1". Writing "1".equals also skips rows that have no
		// activityType. Two matching rows with statuses 0 and then 1 give "[0, 1]", which is the
		// form the tests assert.
		for (Map<String, String> enrollment : SchoolBackend.table("Enrollment"))
			if ("1".equals(enrollment.get("activityType")))
				days.add(enrollment.get("status"));
		return days.toString();
	}

	@Test
	public void anAdminSeesWhichChildrenOrderedLunchOnADate() {
		lunch("admin@evvanix.com", "admin123");
		host.click(R.id.adminLunchEnrolledStudents);
		pick(R.id.DatePickergetenrollment, 11);
		assertTrue(host.screen(), host.screen().contains("Mia Parker"));
		// On the first picked day the child's row shows the took-lunch mark. On the next day the
		// row is still listed, but the mark is INVISIBLE rather than GONE.
		assertEquals(View.VISIBLE, tookLunch());
		pick(R.id.DatePickergetenrollment, 12);
		assertTrue(host.screen(), host.screen().contains("Mia Parker"));
		assertEquals(View.INVISIBLE, tookLunch());
	}

	@Test
	public void anAdminChangesAChildsLunchDaysAndProfile() {
		lunch("admin@evvanix.com", "admin123");
		host.click(R.id.adminLunchEnrolledStudents);
		pick(R.id.DatePickergetenrollment, 11);
		host.tapRow(R.id.getEnrollment_ist, 0);
		assertTrue(host.screen(), host.screen().contains("Peanuts"));
		assertTrue(((CheckBox) host.view(R.id.checkBox1)).isChecked());
		// Each click toggles one day box: checkBox1 starts checked, so this click clears it, while
		// checkBox2 and checkBox3 get set.
		host.click(R.id.checkBox1);
		host.click(R.id.checkBox2);
		host.click(R.id.checkBox3);
		host.type(R.id.editText_instruction, "No crusts");
		host.select(R.id.spinner_childprofile, "Cash");
		host.click(R.id.nav_button3);
		pick(R.id.DatePickergetenrollment, 12);
		assertEquals(View.VISIBLE, tookLunch());
		// lunchDays lists rows in the order they were made, so the status of the seeded row comes
		// before that of any row the save added.
		assertEquals("[0, 1]", lunchDays());
		Map<String, String> mia = SchoolBackend.table("Child").get(0);
		// Selecting Cash is expected to store paymentPref as "1". The three fields are joined with
		// single spaces so one assertion checks them all.
		assertEquals("1 Peanuts No crusts", mia.get("paymentPref") + " " + mia.get("allergies") + " " + mia.get("notes"));
	}

	@Test
	public void anAdminCreatesTheMenuForADateOnce() {
		lunch("admin@evvanix.com", "admin123");
		host.click(R.id.adminLunchEditLunchmenu);
		pick(R.id.DatePicker01, 14);
		// The expected text follows the screen dump's layout: a day label line, then an indented
		// TextView line holding the menu.
		assertTrue(host.screen(), host.screen().contains("MON-01/11\n  TextView: Pasta, Apple"));
		host.click(R.id.buttonAddLunch);
		assertTrue(host.screen(), host.screen().contains("THU-01/14\n  TextView: No lunch items have been posted yet."));
		host.click(R.id.buttonAddLunch);
		assertTrue(host.screen(), host.screen().contains("A lunch menu already exists for this date."));
		// The second add for the same date must be refused with a dialog. The row count of 3
		// checks that the refused add stored nothing.
		assertEquals(3, SchoolBackend.table("DayMenu").size());
	}

	/** Taps the check box of the item at this position of the day's menu. */
	void tapItem(int position) {
		// Taps the check box itself, not the row. position counts rows as laid out on screen.
		host.tap(((ListView) host.view(R.id.lunchmenu_itemlist)).getChildAt(position).findViewById(R.id.checkBox_day_menu_item));
	}

	@Test
	public void anAdminEditsADaysMenuAndTheMasterList() {
		lunch("admin@evvanix.com", "admin123");
		host.click(R.id.adminLunchEditLunchmenu);
		pick(R.id.DatePicker01, 11);
		host.tapRow(R.id.daylunchmenu_ist, 0);
		host.click(R.id.button_editMenu);
		host.type(R.id.masterMenu_edittext, "Soup");
		// Typing Soup and tapping add appends it to the master list. The spinner then adds it to
		// the day, and tapItem(1) unchecks the day's second item, so the saved day reads Pasta,
		// Soup.
		host.click(R.id.button_addmenu);
		host.select(R.id.spinnerLunchmenu, "Soup");
		tapItem(1);
		host.click(R.id.nav_button3);
		pick(R.id.DatePicker01, 11);
		assertTrue(host.screen(), host.screen().contains("MON-01/11\n  TextView: Pasta, Soup\n"));
		// The master list is stored as one comma-joined string in the first MasterMenu row, with
		// the new item at the end.
		assertEquals("Pasta,Salad,Apple,Milk,Soup", SchoolBackend.table("MasterMenu").get(0).get("menuItem"));
	}

	@Test
	public void aMenuLeftWithoutItemsIsShownAsNotPostedAndAnEmptyMasterItemIsDropped() {
		lunch("admin@evvanix.com", "admin123");
		host.click(R.id.adminLunchEditLunchmenu);
		pick(R.id.DatePicker01, 12);
		host.tapRow(R.id.daylunchmenu_ist, 1);
		host.click(R.id.button_editMenu);
		// Tapping add with the text field left empty must not append an empty entry; the unchanged
		// master string below confirms this.
		host.click(R.id.button_addmenu);
		// Unchecking both items leaves the day with no items, so the week view shows the
		// not-posted text instead of an empty line.
		tapItem(0);
		tapItem(1);
		host.click(R.id.nav_button3);
		pick(R.id.DatePicker01, 12);
		assertTrue(host.screen(), host.screen().contains("TUE-01/12\n  TextView: No lunch items have been posted yet."));
		assertEquals("Pasta,Salad,Apple,Milk", SchoolBackend.table("MasterMenu").get(0).get("menuItem"));
	}

	@Test
	public void aParentSeesTheWeeksMenuAndTheChildsOrderedDays() {
		lunch("parent@evvanix.com", "parent123");
		host.click(R.id.adminLunchViewLunchmenu);
		pick(R.id.parentDatePicker01, 13);
		assertTrue(host.screen(), host.screen().contains("01/11\n  TextView: Pasta, Apple\n"));
		assertTrue(host.screen(), host.screen().contains("01/12\n  TextView: Salad, Milk\n"));
		assertTrue(ordered(0));
		// The first day of the week is ordered for the child and the second is not.
		assertTrue(!ordered(1));
	}

	@Test
	public void aParentWithoutLinkedChildIsSentToTheDirectory() {
		LoginTest.login(host, "sam@evvanix.com", "sam123");
		// Declining the first-use prompt with button2 leaves the account without a child link, so
		// Lunch shows the not-linked message.
		host.click(R.id.DeleteDialog_button2);
		host.click(R.id.tab_admin);
		host.click(R.id.adminLunchBtn);
		assertTrue(host.screen(), host.screen().contains("Your account is not linked to your child!"));
	}

	/** Mia's lunch profile and ordered days, as sam sees them on the More tab's Lunch. */
	void seesMiasLunch() {
		host.click(R.id.tab_admin);
		host.click(R.id.adminLunchBtn);
		host.click(R.id.adminLunchLunchProfile);
		assertTrue(host.screen(), host.screen().contains("EditText: Peanuts"));
		// nav_button1 steps back from the profile to the Lunch screen, so the menu view can be
		// opened next.
		host.click(R.id.nav_button1);
		host.click(R.id.adminLunchViewLunchmenu);
		pick(R.id.parentDatePicker01, 13);
		assertTrue(ordered(0));
	}

	@Test
	public void aParentWhoLinksAChildOnFirstUseGetsThatChildsLunchNowAndAfterLoggingInAgain() {
		LoginTest.login(host, "sam@evvanix.com", "sam123");
		// Accepting the first-use prompt opens a list of children. Tapping a row by its text and
		// entering a relationship links the account to that child.
		host.click(R.id.DeleteDialog_button1);
		host.tapRow("Mia Parker");
		host.type(R.id.single_field_dialog_edit_text, "Stepfather");
		host.click(R.id.single_field_dialog_left_btn);
		seesMiasLunch();
		host.click(R.id.tab_admin);
		host.click(R.id.adminLogoutBtn);
		host.click(R.id.DeleteDialog_button1);
		// Logging in again after logout checks that the link was stored in the backend and was not
		// only held by the session.
		LoginTest.login(host, "sam@evvanix.com", "sam123");
		seesMiasLunch();
	}

	@Test
	public void aParentEditsTheChildsLunchProfile() {
		lunch("parent@evvanix.com", "parent123");
		host.click(R.id.adminLunchLunchProfile);
		assertTrue(host.screen(), host.screen().contains("EditText: Peanuts"));
		host.select(R.id.spinner_lunch_payment, "Check");
		host.type(R.id.editText_instruction, "Cut grapes in half");
		host.click(R.id.nav_button3);
		host.click(R.id.adminLunchLunchProfile);
		assertTrue(host.screen(), host.screen().contains("TextView: Check\n  EditText: Peanuts\n  EditText: Cut grapes in half\n"));
		// Choosing Check stores paymentPref as "2". The profile is reopened before the screen
		// check, so the screen shows the stored values and not the form just left.
		assertEquals("2", SchoolBackend.table("Child").get(0).get("paymentPref"));
	}

	@Test
	public void aParentSignsTheChildUpForTheWeeksLunchDays() {
		lunch("parent@evvanix.com", "parent123");
		host.click(R.id.adminLunchViewLunchmenu);
		pick(R.id.parentDatePicker01, 13);
		host.tapRow(R.id.parentdaylunchmenu_ist, 1);
		assertTrue(host.screen(), host.screen().contains("Lunch Sign-Up"));
		// Tapping the second day opens sign-up with the first day's box already checked. Checking
		// boxes 2 and 4 and saving leaves both listed days ordered.
		assertTrue(((CheckBox) host.view(R.id.parentcheckBox1)).isChecked());
		host.click(R.id.parentcheckBox2);
		host.click(R.id.parentcheckBox4);
		host.type(R.id.editText_instruction, "Water only");
		host.click(R.id.nav_button3);
		pick(R.id.parentDatePicker01, 13);
		assertTrue(ordered(0));
		assertTrue(ordered(1));
		assertEquals("[1, 1]", lunchDays());
		// The allergies keep their seeded value, while the instruction typed on the sign-up form
		// is stored as notes.
		assertEquals("Peanuts Water only", SchoolBackend.table("Child").get(0).get("allergies") + " " + SchoolBackend.table("Child").get(0).get("notes"));
	}
}
