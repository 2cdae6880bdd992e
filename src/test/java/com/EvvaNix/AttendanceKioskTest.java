/*
 * Robolectric tests cover the attendance section: reports, emails to parents, payroll, the PIN
 * kiosk and the class dashboard. Each test logs in and opens the attendance screen through
 * attendance(). Screen text is checked through host.screen, and the results through SchoolBackend
 * rows. lastSent takes the last Outbox row, so a test sees only the mail appended most recently.
 */
package com.EvvaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.SchoolBackend;

@RunWith(RobolectricTestRunner.class)
public class AttendanceKioskTest {
	final Host host = new Host();

	/** Logs in and opens More → Attendance. */
	void attendance(String user, String password) {
		LoginTest.login(host, user, password);
		host.click(R.id.tab_admin);
		host.click(R.id.adminAttendanceBtn);
	}

	static Map<String, String> lastSent() {
		List<Map<String, String>> outbox = SchoolBackend.table("Outbox");
		// List.get(-1) throws when nothing has been sent, so this must only follow a send.
		return outbox.get(outbox.size() - 1);
	}

	@Test
	public void aWeeklyReportShowsTheClassSessionsAndIsEmailed() {
		attendance("admin@evvanix.com", "admin123");
		host.click(R.id.attendance_AttendancereportBtn);
		host.select(R.id.spinner_selectschool, "Maple Kindergarten");
		host.select(R.id.spinner_reporttype, "Weekly");
		// The first report is only opened and left; on the second try, with no report type chosen,
		// continue is refused with a prompt.
		host.click(R.id.attedance_buttoncontinue);
		host.click(R.id.nav_button1);
		host.click(R.id.attendance_AttendancereportBtn);
		host.select(R.id.spinner_selectschool, "Sunrise Preschool");
		host.click(R.id.attedance_buttoncontinue);
		assertTrue(host.screen(), host.screen().contains("Please make a selection for school and report type."));
		host.click(R.id.Dialog_button1);
		host.select(R.id.spinner_reporttype, "Weekly");
		((DatePicker) host.view(R.id.startdate_datePicker)).updateDate(2026, 11, 1);
		Map<String, String> toddlers = new LinkedHashMap<String, String>();
		// Fields are space-separated key=value pairs, and '|' stands for a space inside a value so
		// the split on spaces keeps each value whole; the LinkedHashMap keeps field order.
		for (String field : "sessionId=703 classId=1 name=Thursday startTime=12/03/2026|12:00:00|AM endTime=12/03/2026|11:59:59|PM status=1".split(" "))
			toddlers.put(field.split("=")[0], field.split("=")[1].replace('|', ' '));
		SchoolBackend.table("Session").add(toddlers);
		host.click(R.id.attedance_buttoncontinue);
		// Splitting with limit -1 keeps trailing empty parts, so n occurrences give n + 1 parts;
		// the child's name must appear exactly once.
		assertEquals(host.screen(), 1, host.screen().split("Mia Parker", -1).length - 1);
		host.select(R.id.spinner_viewattendance, "Pre-K");
		assertTrue(host.screen(), host.screen().contains("Leo Lane") && host.screen().contains("12/7") && !host.screen().contains("12/8") && !host.screen().contains("Mia Parker"));
		// The first cell of the child's report row must use the filled drawable.
		ImageView monday = (ImageView) ((LinearLayout) host.row("Leo Lane").findViewById(R.id.reportItemsLayout)).getChildAt(0);
		assertEquals(R.drawable.atdrev_filled, shadowOf(monday.getBackground()).getCreatedFromResId());
		// Emailing prompts for an address already filled with the user's own; confirming appends
		// one Outbox row holding the report line.
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("admin@evvanix.com"));
		host.click(R.id.single_field_dialog_left_btn);
		assertEquals("admin@evvanix.com Leo Lane: 12/07/2026 present\n", lastSent().get("to") + " " + lastSent().get("text"));
	}

	@Test
	public void theParentsOfAClassAreEmailed() {
		attendance("admin@evvanix.com", "admin123");
		host.click(R.id.SendEmailToParentsBtn);
		host.click(R.id.nav_button3);
		// An empty subject is refused; sending to the first class fails but keeps the typed
		// subject and body, and the other class then succeeds.
		assertTrue(host.screen(), host.screen().contains("An Email subject is required"));
		host.click(R.id.Dialog_button1);
		host.type(R.id.editMailSubject, "Picture day");
		host.type(R.id.editMailBody, "Smile on Friday!");
		host.select(R.id.send_mail_class_spinner, "Pre-K");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Sending email failed. Please try again!"));
		host.click(R.id.Dialog_button1);
		assertEquals("Picture day Smile on Friday!", ((TextView) host.view(R.id.editMailSubject)).getText() + " " + ((TextView) host.view(R.id.editMailBody)).getText());
		host.select(R.id.send_mail_class_spinner, "Toddlers");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Mail is successfully sent!"));
		assertEquals("parent@evvanix.com Picture day Smile on Friday!", lastSent().get("to") + " " + lastSent().get("subject") + " " + lastSent().get("text"));
	}

	@Test
	public void payrollAddsUpEachStaffMembersSignedInHours() {
		attendance("admin@evvanix.com", "admin123");
		host.click(R.id.attendance_payroll_button);
		((DatePicker) host.view(R.id.attendance_payroll_start_date)).updateDate(2026, 11, 1);
		((DatePicker) host.view(R.id.attendance_payroll_end_date)).updateDate(2026, 11, 2);
		host.click(R.id.nav_button3);
		// Signed-in hours within the two dates are summed for each staff member and shown with two
		// decimals.
		assertTrue(host.screen(), host.screen().contains("Tom Teacher\n  TextView: 12.50 hours") && host.screen().contains("Tina Two\n  TextView: 1.25 hours"));
	}

	/** Enters a PIN at the kiosk. */
	void pin(String pin) {
		// Each call starts from the kiosk button, so the kiosk screen must be showing first.
		host.click(R.id.attendance_kiosk_button);
		host.type(R.id.single_field_dialog_edit_text, pin);
		host.click(R.id.single_field_dialog_left_btn);
	}

	@Test
	public void aParentAndATeacherSignInAtTheKioskAndLeavingItNeedsTheAdminPassword() {
		attendance("admin@evvanix.com", "admin123");
		host.click(R.id.attendance_kiosk_button);
		// The kiosk hides the More tab; an unknown PIN is refused, while a parent's or a teacher's
		// PIN lists who they can sign in.
		assertTrue(host.screen(), host.screen().contains("Sign In/Out to Sunrise Preschool") && !host.screen().contains("Button: More"));
		pin("0000");
		assertTrue(host.screen(), host.screen().contains("We cannot find any records associated with this PIN."));
		host.click(R.id.Dialog_button1);
		pin("2468");
		host.clickInRow("Mia Parker", R.id.pin_attendance_action_button);
		assertTrue(host.screen(), host.screen().contains("Thank you! Your child has been signed in to our system."));
		host.click(R.id.Dialog_button1);
		host.click(R.id.nav_button1);
		pin("2718");
		assertTrue(host.screen(), host.screen().contains("Tom Teacher") && !host.screen().contains("Signed in at:"));
		host.clickInRow("Tom Teacher", R.id.pin_attendance_action_button);
		assertTrue(host.screen(), host.screen().contains("Signed in at:") && host.screen().contains("Signed In"));
		host.click(R.id.nav_button1);
		pin("2468");
		assertTrue(host.screen(), host.screen().contains("Mia Parker\n  TextView: Signed in at:") && host.screen().contains("Sign Out"));
		// Signing in through the parent's PIN stores that parent's userId and the eventType on the
		// child's Attendance row.
		assertEquals("3 1", SchoolBackend.one("Attendance", "childId", "1").get("userId") + " " + SchoolBackend.one("Attendance", "childId", "1").get("eventType"));
		host.click(R.id.nav_button1);
		// One back returns from the PIN list to the kiosk; the next asks for the admin password,
		// and a wrong one is refused until the right one leaves the kiosk.
		host.click(R.id.nav_button1);
		host.type(R.id.single_field_dialog_edit_text, "admin");
		host.click(R.id.single_field_dialog_left_btn);
		assertTrue(host.screen(), host.screen().contains("The password entered was not correct."));
		host.click(R.id.Dialog_button1);
		host.click(R.id.nav_button1);
		host.type(R.id.single_field_dialog_edit_text, "admin123");
		host.click(R.id.single_field_dialog_left_btn);
		assertTrue(host.screen(), host.screen().contains("tap: attendance_kiosk_button") && host.screen().contains("Button: More"));
	}

	@Test
	public void theDashboardCountsTheChildrenSignedInAndShowsAChildsHistory() {
		attendance("admin@evvanix.com", "admin123");
		host.click(R.id.attendance_dashboard_button);
		// The class row shows three figures: signing the child in changes them from 0, 1 and 0.0
		// to 1, 1 and 1.0.
		assertTrue(host.screen(), host.screen().contains("Toddlers\n  TextView: 0\n  TextView: 1\n  TextView: 0.0"));
		host.tapRow("Toddlers");
		assertTrue(host.screen(), host.screen().contains("Mia Parker\n  TextView: Not signed in yet"));
		host.clickInRow("Mia Parker", R.id.attendance_dashboard_cell_button);
		// Checking in asks for confirmation first, and DeleteDialog_button1 confirms it.
		assertTrue(host.screen(), host.screen().contains("You are checking in Mia Parker at this time:"));
		host.click(R.id.DeleteDialog_button1);
		assertTrue(host.screen(), host.screen().contains("Mia Parker\n  TextView: Signed in at:"));
		host.tapRow("Mia Parker");
		assertTrue(host.screen(), host.screen().contains("Attendance History") && host.screen().contains("Signed in at:"));
		host.click(R.id.nav_button1);
		host.click(R.id.nav_button1);
		assertTrue(host.screen(), host.screen().contains("Toddlers\n  TextView: 1\n  TextView: 1\n  TextView: 1.0"));
	}

	@Test
	public void aClassTeachersAndChildrenAreChangedFromTheDashboard() {
		attendance("admin@evvanix.com", "admin123");
		host.click(R.id.attendance_dashboard_button);
		host.tapRow("Toddlers");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Tom Teacher") && host.screen().contains("Mia Parker"));
		// The test adds a teacher, removes the first teacher, unenrolls the first child and adds
		// another child, then checks both the screen and the backend rows.
		host.click(R.id.attendance_teacher_add_btn);
		host.tapRow("Tina Two");
		assertTrue(host.screen(), host.screen().contains("Add Tina Two into this class?"));
		host.click(R.id.DeleteDialog_button1);
		host.clickInRow("Tom Teacher", R.id.attendance_dashboard_enrollment_button);
		assertTrue(host.screen(), host.screen().contains("Are you sure you want to remove this teacher from this class?"));
		host.click(R.id.DeleteDialog_button1);
		host.clickInRow("Mia Parker", R.id.attendance_dashboard_enrollment_button);
		assertTrue(host.screen(), host.screen().contains("Are you sure you want to unenroll this child from this class?"));
		host.click(R.id.DeleteDialog_button1);
		host.click(R.id.attendance_student_add_btn);
		host.tapRow("Leo Lane");
		host.click(R.id.DeleteDialog_button2);
		host.click(R.id.DeleteDialog_button2);
		assertTrue(host.screen(), host.screen().contains("Edit Enrollment") && host.screen().contains("Tina Two") && !host.screen().contains("Tom Teacher")
				&& host.screen().contains("Leo Lane") && !host.screen().contains("Mia Parker"));
		// The ClassTeacher row for class 1 must now name user 6, and the removed enrollment is
		// kept with status "0".
		assertEquals("6", SchoolBackend.one("ClassTeacher", "classId", "1").get("userId"));
		assertEquals("0", SchoolBackend.one("Enrollment", "enrollmentId", "701").get("status"));
	}

	@Test
	public void afterTheDashboardEnrollingIntoAClassReturnsToThatClass() {
		attendance("admin@evvanix.com", "admin123");
		host.click(R.id.attendance_dashboard_button);
		host.click(R.id.nav_button1);
		// Starting from the dashboard and then opening take-attendance, adding a child must return
		// to that class's edit screen.
		host.click(R.id.attendance_TakeAttendanceBtn);
		host.click(R.id.Dialog_button1);
		host.tapRow("Sunrise");
		host.tapRow("Pre-K");
		host.click(R.id.session_list_class_layout);
		host.click(R.id.addchild_buttonAdd);
		host.tapRow("Mia Parker");
		host.click(R.id.DeleteDialog_button2);
		host.click(R.id.DeleteDialog_button2);
		assertTrue(host.screen(), host.screen().contains("Edit Class") && host.row("Mia Parker") != null);
	}
}
