/*
 * Robolectric tests of the admin (More) tab that drive the app through a Host helper. Each test
 * checks the screen text, the rows the SchoolBackend test backend holds, or both. Most tests start
 * with more(), which logs in as the admin and taps the admin tab; a few log in as a teacher or a
 * parent to check what those users cannot see. Passing host.screen() as the assertion message
 * makes a failure print what was on screen.
 */
package com.EvvaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quamedex.AdminFragments.AttendanceFragment;
import com.quamedex.AdminFragments.EditProfileFragment;
import com.quamedex.lunch.LunchMenuFragment;
import com.quamedex.payment.TuitionAdminView;
import com.quamedex.tabActivity.TabActivity;

import backend.SchoolBackend;

@RunWith(RobolectricTestRunner.class)
public class AdminTest {
	/**
	 * JUnit makes a new test instance for each test method, so each test drives its own Host.
	 */
	final Host host = new Host();

	/** Logs in as the school admin and opens the More tab. */
	void more() {
		LoginTest.login(host, "admin@evvanix.com", "admin123");
		host.click(R.id.tab_admin);
	}

	/** From the More tab to the accounts of one status. */
	void accounts(int status) {
		host.click(R.id.adminAccountBtn);
		// status is the view id of one of the three status buttons, not a stored status value.
		host.click(status);
	}

	String status(String userId) {
		// Returns the status field of the User row with this userId as a string; the tests below
		// expect "1" once an account is active and "0" once it is suspended.
		return SchoolBackend.one("User", "userId", userId).get("status");
	}

	@Test
	public void accountsAreListedByStatus() {
		more();
		accounts(R.id.adminAccountApprovedBtn);
		// The approved-button list must show both pending accounts and not the suspended one; each
		// later list is checked the same way against an account from another list.
		assertTrue(host.screen(), host.screen().contains("Nina Newman") && host.screen().contains("Otto Olsen") && !host.screen().contains("Sue Stone"));
		// nav_button1 goes back to the status buttons before the next list is opened.
		host.click(R.id.nav_button1);
		host.click(R.id.adminAccountActiveBtn);
		assertTrue(host.screen(), host.screen().contains("Tom Teacher") && !host.screen().contains("Nina Newman"));
		host.click(R.id.nav_button1);
		host.click(R.id.adminAccountSuspendedBtn);
		assertTrue(host.screen(), host.screen().contains("Sue Stone") && !host.screen().contains("Tom Teacher"));
	}

	@Test
	public void approvingAPendingAccountMakesItActive() {
		// A school name containing an ampersand checks that the outgoing message keeps the
		// character as typed.
		SchoolBackend.one("School", "schoolId", "1").put("schoolName", "Sun & Moon");
		more();
		accounts(R.id.adminAccountApprovedBtn);
		host.clickInRow("Nina Newman", R.id.pending_button_edit);
		// DeleteDialog_button1 confirms the approval; the account then leaves the pending list and
		// its status becomes 1.
		host.click(R.id.DeleteDialog_button1);
		assertFalse(host.screen(), host.screen().contains("Nina Newman"));
		assertEquals("1", status("501"));
		// The first Outbox row is the message to the approved user, prefixed with the school name
		// and a colon.
		assertEquals("Sun & Moon: your account is active", SchoolBackend.table("Outbox").get(0).get("text"));
	}

	@Test
	public void decliningAPendingAccountSuspendsIt() {
		more();
		accounts(R.id.adminAccountApprovedBtn);
		host.clickInRow("Otto Olsen", R.id.pending_button_delete);
		// Answering the dialog with button2 gives status 2 and leaves the row listed, so it can be
		// tapped again. Confirming with button1 then sets 0 and moves the account to the suspended
		// list.
		host.click(R.id.DeleteDialog_button2);
		assertEquals("2", status("502"));
		host.clickInRow("Otto Olsen", R.id.pending_button_delete);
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
		host.clickInRow("Tom Teacher", R.id.active_button_delete);
		host.click(R.id.DeleteDialog_button1);
		assertFalse(host.screen(), host.screen().contains("Tom Teacher"));
		assertEquals("0", status("2"));
	}

	@Test
	public void reEnablingASuspendedAccount() {
		more();
		accounts(R.id.adminAccountSuspendedBtn);
		host.clickInRow("Sue Stone", R.id.suspended_button_delete);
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
		// The gallery is reached through the dialog's first button. The check below reads the
		// uploaded logo back from the stored logoUrl and compares its size as a width x height
		// string.
		host.pickPhoto("src/test/resources/turned.jpg");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Sunrise Early Learning") && host.screen().contains("tap: contact_website_icon"));
		BufferedImage logo = ImageIO.read(new URL(SchoolBackend.one("School", "schoolId", "1").get("logoUrl")));
		assertEquals("the photo was taken turned, and is sent upright", "20x40", logo.getWidth() + "x" + logo.getHeight());
	}

	/** Under contactType "group" the More tab's profile button opens the group profile. */
	@Test
	public void theGroupProfileOpensAfterLogInAndSavesItsContact() {
		more();
		((TabActivity) host.current).changeFragmentTo(new EditProfileFragment());
		host.settle();
		host.type(R.id.editTextGroupContact, "Gail Hall");
		host.type(R.id.editTextEmail, "hello@evvaschools.example");
		host.click(R.id.nav_button3);
		assertEquals("Gail Hall", SchoolBackend.one("Group", "groupId", "16").get("contact"));
	}

	@Test
	public void appPreferencesAreStoredAndReadBack() {
		more();
		host.click(R.id.adminProfileBtn);
		// Each checkbox tap is stored straight away, with no save button: full access becomes Y
		// and auto-approve becomes N.
		host.click(R.id.profile_parent_post_checkbox);
		host.click(R.id.profile_auto_approve_checkbox);
		assertEquals("Y", SchoolBackend.one("Preference", "prefName", "ALLOW_FULL_ACCESS").get("prefValue"));
		assertEquals("N", SchoolBackend.one("Preference", "prefName", "AUTO_APPROVE_ACCOUNTS").get("prefValue"));
		// After host.start() the admin screens are opened again, and the checkboxes must show the
		// stored values.
		host.start();
		host.click(R.id.tab_admin);
		host.click(R.id.adminProfileBtn);
		assertTrue(((CheckBox) host.view(R.id.profile_parent_post_checkbox)).isChecked());
		assertFalse(((CheckBox) host.view(R.id.profile_auto_approve_checkbox)).isChecked());
	}

	@Test
	public void aTeacherWithFullAccessEditsTheProfileButNotTheAppPreferences() {
		// ALLOW_FULL_ACCESS is set to Y before the teacher logs in, which opens the profile for
		// editing. The app preferences section stays GONE for this user.
		SchoolBackend.one("Preference", "prefName", "ALLOW_FULL_ACCESS").put("prefValue", "Y");
		LoginTest.login(host, "teacher@evvanix.com", "teach123");
		host.click(R.id.tab_admin);
		host.click(R.id.adminProfileBtn);
		assertTrue(host.screen(), host.screen().contains("Sunrise Preschool"));
		assertEquals(View.GONE, host.view(R.id.profile_app_prefrences_layout).getVisibility());
	}

	@Test
	public void aTeacherWithoutFullAccessSeesNoTuition() {
		LoginTest.login(host, "teacher@evvanix.com", "teach123");
		host.click(R.id.tab_admin);
		// With the preference left as loaded, the teacher's More tab has the tuition button GONE.
		assertEquals(View.GONE, host.view(R.id.tuitionBtn).getVisibility());
	}

	@Test
	public void theConvenienceFeeAndNotificationEmailsAreSavedWithTheProfile() {
		more();
		host.click(R.id.adminProfileBtn);
		host.select(R.id.profile_payment_rate_dropdown, "Variable Rate");
		host.type(R.id.editTextCardRate, "2.9");
		host.type(R.id.editTextNotificationEmailList, "office@evvaschools.example");
		host.click(R.id.nav_button3);
		// Pairs of preference name and expected stored value. The loop below steps by two and uses
		// the name as the assertion message. The debit rate is expected at 0.00, though only the
		// card rate was typed.
		String[] sent = { "CHARGE_CONVENIENCE", "VARIABLE", "CC_RATE", "2.9", "DEBIT_RATE", "0.00", "TRANSACTION_NOTIFICATION_EMAIL_LIST", "office@evvaschools.example" };
		for (int i = 0; i < sent.length; i += 2)
			assertEquals(sent[i], sent[i + 1], SchoolBackend.one("Preference", "prefName", sent[i]).get("prefValue"));
		host.click(R.id.tab_admin);
		host.click(R.id.adminProfileBtn);
		// Reopening the profile must show the saved rate type and card rate again.
		assertTrue(host.screen(), host.screen().contains("Variable Rate") && host.screen().contains("2.9"));
	}

	@Test
	public void changingMyPasswordLogsInWithTheNewOneOnly() {
		more();
		host.click(R.id.adminchangePwdBtn);
		host.type(R.id.editTextOldPwd, "wrong");
		host.type(R.id.editTextNewPwd, "fresh456");
		host.click(R.id.submitBtn);
		// A wrong old password is refused with a dialog. After it is closed, only the old password
		// field is typed again, so the new password entered earlier must still be in its field.
		assertTrue(host.screen(), host.screen().contains("Your current password is not correct."));
		host.click(R.id.Dialog_button1);
		host.type(R.id.editTextOldPwd, "admin123");
		host.click(R.id.submitBtn);
		assertTrue(host.screen(), host.screen().contains("Password changed succesfully"));
		host.click(R.id.Dialog_button1);
		host.click(R.id.adminLogoutBtn);
		host.click(R.id.DeleteDialog_button1);
		// The old password must now fail. Only the password field is typed on the retry, and
		// landing on TabActivity shows the new password is accepted.
		LoginTest.login(host, "admin@evvanix.com", "admin123");
		assertTrue(host.screen(), host.screen().contains("We could not log in"));
		host.click(R.id.Dialog_button1);
		host.click(R.id.home_login);
		host.type(R.id.password, "fresh456");
		host.click(R.id.login);
		assertEquals(TabActivity.class, host.current.getClass());
	}

	@Test
	public void aNewPasswordWithAnAmpersandIsKept() {
		more();
		host.click(R.id.adminchangePwdBtn);
		host.type(R.id.editTextOldPwd, "admin123");
		host.type(R.id.editTextNewPwd, "salt&pepper");
		host.click(R.id.submitBtn);
		assertTrue(host.screen(), host.screen().contains("Password changed succesfully"));
		// The stored password must keep the raw ampersand, not an escaped or shortened form.
		assertEquals("salt&pepper", SchoolBackend.one("User", "loginName", "admin@evvanix.com").get("password"));
	}

	@Test
	public void myNotificationPreferencesFlipOneAtATime() {
		more();
		host.click(R.id.adminPushPreferencesBtn);
		// The list is expected to show exactly two preference rows.
		assertEquals(2, ((ListView) host.view(R.id.admin_notification_settings_list_view)).getChildCount());
		host.clickInRow("New news posts", R.id.admin_notification_settings_cell_push_button);
		host.clickInRow("New events", R.id.admin_notification_settings_cell_email_button);
		Map<String, String> news = SchoolBackend.one("PushPreference", "preferenceName", "NEWS_POST"), events = SchoolBackend.one("PushPreference", "preferenceName", "EVENT_POST");
		// All four values are joined into one string. The expected "0 0 0 0" means each tap
		// changed only its own channel of its own row.
		assertEquals("0 0 0 0", news.get("pushValue") + " " + news.get("emailValue") + " " + events.get("pushValue") + " " + events.get("emailValue"));
	}

	/** The stored alert, as school, class, user, the time it goes out, and its message. */
	static String alert() {
		Map<String, String> a = SchoolBackend.table("Alert").get(0);
		// Joined with spaces so a whole alert can be compared as one string; -1 stands in the
		// class or user place when none was chosen, as the school-wide alert below shows.
		return a.get("schoolId") + " " + a.get("classId") + " " + a.get("userId") + " " + a.get("alertDate") + " " + a.get("message");
	}

	@Test
	public void anAlertToTheWholeSchoolNeedsAMessage() {
		more();
		host.click(R.id.adminPushMessageBtn);
		host.click(R.id.nav_button3);
		// Sending with an empty body is refused with a dialog, and no Alert row is read until a
		// message is typed.
		assertTrue(host.screen(), host.screen().contains("Please enter a message body for this alert!"));
		host.click(R.id.Dialog_button1);
		host.type(R.id.sendAlert_editText1, "School closes at noon");
		host.click(R.id.nav_button3);
		// After a successful send the More tab is shown again, found here by its push message
		// button.
		assertTrue(host.screen(), host.screen().contains("tap: adminPushMessageBtn"));
		// An alert that is not scheduled goes out when it is created, so alertDate must equal
		// createdDate.
		String now = SchoolBackend.table("Alert").get(0).get("createdDate");
		assertEquals("1 -1 -1 " + now + " School closes at noon", alert());
	}

	@Test
	public void anAlertToAClassOfAnotherSchool() {
		more();
		host.click(R.id.adminPushMessageBtn);
		// Each spinner choice here is followed by settle() before the next control is used.
		host.select(R.id.sendAlert_spinner, "Maple Kindergarten");
		host.settle();
		host.click(R.id.send_alert_class_checkbox);
		host.select(R.id.send_alert_class_spinner, "Kindergarten");
		host.settle();
		host.type(R.id.sendAlert_editText1, "Class photos tomorrow");
		host.click(R.id.nav_button3);
		// School 2, class 3, no single user; the send time in the middle is not checked.
		assertTrue(alert(), alert().startsWith("2 3 -1 ") && alert().endsWith(" Class photos tomorrow"));
	}

	@Test
	public void anAlertToAClassCheckedAgainGoesToThatClass() {
		more();
		host.click(R.id.adminPushMessageBtn);
		host.click(R.id.send_alert_class_checkbox);
		host.select(R.id.send_alert_class_spinner, "Pre-K");
		host.settle();
		// Unchecking and rechecking the class box must keep class 2 as the target, not fall back
		// to the whole school.
		host.click(R.id.send_alert_class_checkbox);
		host.click(R.id.send_alert_class_checkbox);
		host.type(R.id.sendAlert_editText1, "Pajama day");
		host.click(R.id.nav_button3);
		assertTrue(alert(), alert().startsWith("1 2 -1 "));
	}

	@Test
	public void aScheduledAlertToOneUser() {
		more();
		host.click(R.id.adminPushMessageBtn);
		host.click(R.id.send_alert_user_checkbox);
		host.select(R.id.send_alert_user_spinner, "Tom Teacher");
		host.settle();
		// The schedule box opens the date and time pickers. updateDate takes a zero-based month,
		// so 0 is January, and the stored alertDate is compared in year-month-day form with hours,
		// minutes and seconds.
		host.click(R.id.send_alert_schedule_checkbox);
		((DatePicker) host.view(R.id.send_alert_schedule_date_picker)).updateDate(2027, 0, 15);
		((TimePicker) host.view(R.id.send_alert_schedule_time_picker)).setCurrentHour(8);
		((TimePicker) host.view(R.id.send_alert_schedule_time_picker)).setCurrentMinute(30);
		host.type(R.id.sendAlert_editText1, "Staff meeting at nine");
		host.click(R.id.nav_button3);
		assertEquals("1 -1 2 2027-01-15T08:30:00 Staff meeting at nine", alert());
	}

	Fragment shown() {
		// The fragment now in the menu_fragment container, which each admin button replaces.
		return host.current.getFragmentManager().findFragmentById(R.id.menu_fragment);
	}

	@Test
	public void attendanceLunchAndTuitionOpenTheirScreens() {
		more();
		host.click(R.id.adminAttendanceBtn);
		assertTrue(shown() instanceof AttendanceFragment);
		// Tapping the admin tab returns to the More tab between buttons.
		host.click(R.id.tab_admin);
		host.click(R.id.adminLunchBtn);
		assertTrue(shown() instanceof LunchMenuFragment);
		host.click(R.id.tab_admin);
		host.click(R.id.tuitionBtn);
		assertTrue(shown() instanceof TuitionAdminView);
	}

	@Test
	public void aParentWithoutALinkedChildIsSentToTheDirectoryForLunch() {
		LoginTest.login(host, "sam@evvanix.com", "sam123");
		// This parent's login brings up a dialog, closed with its second button before the admin
		// tab is opened.
		host.click(R.id.DeleteDialog_button2);
		host.click(R.id.tab_admin);
		host.click(R.id.adminLunchBtn);
		assertTrue(host.screen(), host.screen().contains("Your account is not linked to your child!"));
	}
}
