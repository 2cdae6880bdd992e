/*
 * Robolectric tests for taking attendance: choosing a school with the location-based highlight,
 * adding and editing schools, classes and sessions, enrolling, transferring, dropping and
 * upgrading children, registering a new child with a photo, and checking children in, out and
 * absent. The helpers chain: attendance() logs in and opens the attendance menu, sessionsOf() goes
 * on as the teacher to a class's sessions, and editClass() opens that class's edit screen.
 * Assertions read the rendered screen through Host and the stored rows through SchoolBackend.
 * pickPhoto() answers the app's gallery request itself by registering MediaStoreProvider and
 * delivering a pick result to the current activity.
 */
package com.EvvaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.SchoolBackend;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
	/**
	 * A new Host per test instance, so no screen state carries between tests.
	 */
	final Host host = new Host();

	/** Logs in and opens More → Attendance. */
	void attendance(String user, String password) {
		LoginTest.login(host, user, password);
		host.click(R.id.tab_admin);
		host.click(R.id.adminAttendanceBtn);
	}

	/** The teacher's way to the sessions of a class of Sunrise Preschool. */
	void sessionsOf(String className) {
		attendance("teacher@evvanix.com", "teach123");
		host.click(R.id.attendance_TakeAttendanceBtn);
		// Dismisses the dialog shown before the school list; the teacher then taps the class row.
		host.click(R.id.Dialog_button1);
		host.tapRow(className);
	}

	@Test
	public void theNearestSchoolIsHighlightedAndPickingOneShowsItsClasses() {
		// The permission must be granted before the app reads the last known location, or no
		// school gets highlighted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location nearMaple = new Location(LocationManager.GPS_PROVIDER);
		nearMaple.setLatitude(39.7610);
		nearMaple.setLongitude(-89.7090);
		// The location is set before logging in, so it is already in place when the school list is
		// built.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, nearMaple);
		attendance("admin@evvanix.com", "admin123");
		host.click(R.id.attendance_TakeAttendanceBtn);
		// The expected highlight is the header colour; Maple's row must use it and Sunrise's must
		// not.
		int highlight = host.current.getResources().getColor(R.color.header);
		assertEquals(highlight, ((ColorDrawable) host.row("Maple").findViewById(R.id.item_linear_layout).getBackground()).getColor());
		assertTrue(highlight != ((ColorDrawable) host.row("Sunrise").findViewById(R.id.item_linear_layout).getBackground()).getColor());
		host.click(R.id.Dialog_button1);
		host.tapRow("Sunrise");
		assertTrue(host.screen(), host.screen().contains("Select Class") && host.screen().contains("Toddlers") && host.screen().contains("Pre-K"));
		// Picking a school stores its merchant id in the "adminpreferences" preferences; the empty
		// default makes a missing value fail the comparison.
		assertEquals("SUNRISE01", host.current.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE).getString("merchantId", ""));
	}

	@Test
	public void staffOfASingleSchoolGoStraightToItsClasses() {
		attendance("teacher@evvanix.com", "teach123");
		host.click(R.id.attendance_TakeAttendanceBtn);
		// A teacher with one school skips the school list and lands on Select Class without any
		// dialog to dismiss.
		assertTrue(host.screen(), host.screen().contains("Select Class") && host.screen().contains("Toddlers"));
	}

	@Test
	public void anAdminAddsASchoolToTheGroupAndEditsIt() {
		attendance("admin@evvanix.com", "admin123");
		host.click(R.id.attendance_TakeAttendanceBtn);
		host.click(R.id.Dialog_button1);
		host.click(R.id.nav_button3);
		host.type(R.id.addschool_editTextschoolname, "Oak Nursery");
		host.type(R.id.addschool_editTextAddress1, "5 Oak Lane");
		host.type(R.id.addschool_editTextAddresscity, "Chatham");
		host.type(R.id.addschool_editTextAddressstate, "IL");
		// The zip code is left empty on purpose, so saving must be refused with the
		// fill-all-fields message.
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Please fill out all fields with information."));
		host.click(R.id.Dialog_button1);
		host.type(R.id.addschool_editTextAddresszip, "62629");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Select School") && host.screen().contains("Oak Nursery"));
		host.tapRow("Oak Nursery");
		// The school header in the class list opens the edit form for the same school.
		host.click(R.id.class_list_school_layout);
		host.type(R.id.addschool_editTextschoolname, "Oak Tree Nursery");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Oak Tree Nursery") && host.screen().contains("Chatham, IL"));
		// The new school must be filed under group 16, and a UserSchool row must link it to user
		// 1, the admin who created it.
		assertEquals("16", SchoolBackend.one("School", "schoolName", "Oak Tree Nursery").get("groupId"));
		assertEquals("1", SchoolBackend.one("UserSchool", "schoolId", SchoolBackend.one("School", "schoolName", "Oak Tree Nursery").get("schoolId")).get("userId"));
	}

	@Test
	public void aClassIsAddedWithItsDaysRenamedAndDeleted() {
		attendance("teacher@evvanix.com", "teach123");
		host.click(R.id.attendance_TakeAttendanceBtn);
		host.click(R.id.Dialog_button1);
		host.click(R.id.nav_button3);
		// Backing out of a new class asks for confirmation; confirming must leave no "Unnamed
		// Class" behind.
		host.click(R.id.nav_button1);
		assertTrue(host.screen(), host.screen().contains("Are you sure you want to cancel creating this class?"));
		host.click(R.id.DeleteDialog_button1);
		assertTrue(host.screen(), host.screen().contains("Select Class") && !host.screen().contains("Unnamed Class"));
		host.click(R.id.nav_button3);
		// Saving at once without name or days raises the validation message.
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Please provide class name and days of the week."));
		host.click(R.id.Dialog_button1);
		host.type(R.id.addschool_editTextschoolname, "Butterflies");
		host.type(R.id.addschool_editTextAddress1, "Mornings for the 3s");
		host.click(R.id.add_class_day_edit_text);
		// Day rows toggle: Friday starts selected and is turned off, Saturday starts off and is
		// turned on, which gives the day list asserted below.
		host.tapRow("Friday");
		host.tapRow("Saturday");
		host.click(R.id.nav_button3);
		assertEquals("Mon, Tue, Wed, Thu, Sat", ((android.widget.TextView) host.view(R.id.add_class_day_edit_text)).getText().toString());
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Select Session") && host.screen().contains("Butterflies"));
		// The stored day string and description are checked together in one space-joined
		// assertion.
		assertEquals("1111010 Mornings for the 3s", SchoolBackend.one("Class", "Name", "Butterflies").get("daysOfWeek") + " " + SchoolBackend.one("Class", "Name", "Butterflies").get("description"));
		// The class header on the session list opens the class edit form, used both for renaming
		// and deleting.
		host.click(R.id.session_list_class_layout);
		host.type(R.id.addschool_editTextschoolname, "Fireflies");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Fireflies"));
		host.click(R.id.nav_button1);
		assertTrue(host.screen(), host.screen().contains("Select Class") && host.screen().contains("Fireflies"));
		host.tapRow("Fireflies");
		host.click(R.id.session_list_class_layout);
		host.click(R.id.edit_class_delete_layout);
		host.click(R.id.DeleteDialog_button1);
		assertTrue(host.screen(), host.screen().contains("Select Class") && !host.screen().contains("Fireflies"));
		// After deletion the Class row is gone altogether, so one() finds nothing.
		assertEquals(null, SchoolBackend.one("Class", "Name", "Fireflies"));
	}

	/** The teacher's way to a class's edit screen with its roster. */
	void editClass(String className) {
		sessionsOf(className);
		host.click(R.id.session_list_class_layout);
	}

	@Test
	public void aChildOfAnotherClassIsTransferredIntoThisOne() {
		editClass("Pre-K");
		host.click(R.id.addchild_buttonAdd);
		host.tapRow("Leo Lane");
		assertTrue(host.screen(), host.screen().contains("Leo Lane is already enrolled in this class."));
		host.click(R.id.Dialog_button1);
		host.tapRow("Mia Parker");
		// A child already enrolled elsewhere gets a transfer offer naming the current class, while
		// a child already in this class is refused.
		assertTrue(host.screen(), host.screen().contains("Mia Parker is currently enrolled in Toddlers. Would you like to transfer this child into your class?"));
		host.click(R.id.DeleteDialog_button2);
		assertTrue(host.screen(), host.screen().contains("Have you finished enrolling your students"));
		host.click(R.id.DeleteDialog_button2);
		assertTrue(host.screen(), host.screen().contains("Edit Class") && host.row("Mia Parker") != null);
		// The transfer closes the old enrollment 701 with status 0 and appends a new Enrollment
		// row, the last one in the table, for class 2 and child 1.
		assertEquals("0", SchoolBackend.one("Enrollment", "enrollmentId", "701").get("status"));
		Map<String, String> transfer = SchoolBackend.table("Enrollment").get(SchoolBackend.table("Enrollment").size() - 1);
		assertEquals("2 1 1 3", transfer.get("classId") + " " + transfer.get("childId") + " " + transfer.get("status") + " " + transfer.get("activityType"));
	}

	@Test
	public void aNewChildIsRegisteredAndEnrolled() {
		editClass("Toddlers");
		host.click(R.id.addchild_buttonAdd);
		host.click(R.id.nav_button3);
		host.type(R.id.child_first_name_edit_text, "Ava");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("First and Last Name fields are required to be filled."));
		host.click(R.id.Dialog_button1);
		host.type(R.id.child_last_name_edit_text, "Stone");
		// The age field opens a date picker dialog; month index 4 in updateDate is the fifth
		// month, because picker months count from zero.
		host.click(R.id.child_age_edit_text);
		((android.widget.DatePicker) host.view(R.id.date_picker_dialog_picker)).updateDate(2023, 4, 9);
		host.click(R.id.date_picker_dialog_left_btn);
		host.select(R.id.child_gender_spinner, "Female");
		host.type(R.id.child_location_edit_text, "Springfield");
		host.click(R.id.edit_child_profile_image_layout);
		// The first dialog button on the photo prompt picks from the gallery; pickPhoto() then
		// answers that request.
		host.click(R.id.DeleteDialog_button1);
		pickPhoto();
		host.click(R.id.nav_button3);
		host.click(R.id.DeleteDialog_button2);
		assertTrue(host.screen(), host.screen().contains("Edit Class") && host.row("Ava Stone") != null);
		Map<String, String> ava = SchoolBackend.one("Child", "childFirstName", "Ava");
		// The photo is uploaded and its link must be a loopback files URL with a numeric port and
		// a numeric .jpg name.
		assertTrue(ava.get("childImgLink"), ava.get("childImgLink").matches("http://127.0.0.1:\\d+/files/\\d+.jpg"));
		// All stored profile fields are joined with spaces so one assertion covers them; the date
		// of birth is stored at midnight and the child is filed under school 1.
		assertEquals("Ava Stone 05/09/2023 12:00:00 AM Female Springfield 1", ava.get("childFirstName") + " " + ava.get("childLastName") + " " + ava.get("dob") + " " + ava.get("gender") + " " + ava.get("location") + " " + ava.get("schoolId"));
	}

	@Test
	public void aChildIsDroppedFromTheClass() {
		editClass("Toddlers");
		host.clickInRow("Mia Parker", R.id.attchild_button_delete);
		assertTrue(host.screen(), host.screen().contains("Are you sure you want to drop Mia Parker from this class?"));
		// Button 2 confirms the drop; the enrollment is kept with status 0 rather than deleted.
		host.click(R.id.DeleteDialog_button2);
		assertTrue(host.screen(), host.screen().contains("Edit Class") && host.row("Mia Parker") == null);
		assertEquals("0", SchoolBackend.one("Enrollment", "enrollmentId", "701").get("status"));
	}

	@Test
	public void aTrialEnrollmentIsUpgradedToFull() {
		editClass("Pre-K");
		assertTrue(host.screen(), host.screen().contains("Trial: Leo Lane"));
		host.clickInRow("Leo Lane", R.id.attchild_button_approve);
		assertTrue(host.screen(), host.screen().contains("Do you want to upgrade Leo Lane to full enrollment for this class?"));
		// Confirming the upgrade clears the "Trial:" prefix on screen and sets trialStatus 0 on
		// enrollment 702.
		host.click(R.id.DeleteDialog_button2);
		assertTrue(host.screen(), host.screen().contains("Leo Lane") && !host.screen().contains("Trial:"));
		assertEquals("0", SchoolBackend.one("Enrollment", "enrollmentId", "702").get("trialStatus"));
	}

	/**
	 * Session rows are named by weekday, so this gives the full US English day name, such as
	 * "Monday", to find them.
	 */
	static String weekday(java.time.LocalDate day) {
		return day.getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.US);
	}

	@Test
	public void sessionsAreAddedOnTheClassDaysRenamedAndDeleted() {
		sessionsOf("Toddlers");
		assertTrue(host.screen(), host.screen().contains("Select Session"));
		host.click(R.id.nav_button3);
		// next is the next weekday after today: for Friday to Sunday (values 5 to 7) it adds 8
		// minus the value, Friday 5 giving +3 to Monday; on other days it adds 1. The first add
		// creates today's session, the second creates next.
		java.time.LocalDate today = java.time.LocalDate.now(), next = today.plusDays(today.getDayOfWeek().getValue() >= 5 ? 8 - today.getDayOfWeek().getValue() : 1);
		assertTrue(host.screen(), host.row(weekday(today)) != null);
		host.click(R.id.nav_button3);
		// Built without zero padding, month/day/year, as the session rows show it.
		String nextDate = next.getMonthValue() + "/" + next.getDayOfMonth() + "/" + next.getYear();
		assertTrue(host.screen(), host.row(nextDate) != null && host.row(weekday(next)) != null);
		host.tapRow(nextDate);
		host.click(R.id.session_attendance_session_layout);
		host.type(R.id.addschool_editTextsessionname, "Field day");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Take Attendance") && host.screen().contains("Field day") && host.screen().contains(nextDate));
		host.click(R.id.nav_button1);
		assertTrue(host.screen(), host.row("Field day") != null);
		host.tapRow("Field day");
		host.click(R.id.session_attendance_session_layout);
		host.click(R.id.session_delete_layout);
		host.click(R.id.DeleteDialog_button1);
		assertTrue(host.screen(), host.screen().contains("Select Session") && host.row("Field day") == null && host.row(weekday(today)) != null);
		// After the renamed session is deleted only today's session is left for class 1.
		assertEquals(1, SchoolBackend.where("Session", "classId", "1").size());
	}

	@Test
	public void childrenAreCheckedInAndOutThenMarkedAbsentInTheBook() {
		sessionsOf("Toddlers");
		host.click(R.id.nav_button3);
		host.tapRow(weekday(java.time.LocalDate.now()));
		host.clickInRow("Mia Parker", R.id.attendance_book_out_btn);
		// Checking out before checking in is refused with a message that must be dismissed.
		assertTrue(host.screen(), host.screen().contains("Mia Parker was not checked in yet. You cannot check out this child yet."));
		host.click(R.id.Dialog_button1);
		host.clickInRow("Mia Parker", R.id.attendance_book_in_btn);
		assertTrue(host.screen(), host.screen().contains("You are checking in Mia Parker at this time:"));
		host.click(R.id.DeleteDialog_button1);
		host.clickInRow("Mia Parker", R.id.attendance_book_out_btn);
		assertTrue(host.screen(), host.screen().contains("You are checking out Mia Parker at this time:"));
		host.click(R.id.DeleteDialog_button1);
		// (?s) lets '.' span lines, so the pattern finds Mia's row followed by two time lines such
		// as "9:05am".
		assertTrue(host.screen(), host.screen().matches("(?s).*Mia Parker\n  TextView: \\d+:\\d\\d[ap]m\n  TextView: \\d+:\\d\\d[ap]m\n.*"));
		// The check-in and check-out store two Attendance rows, with event types 1 and then 2.
		assertEquals("1 2", SchoolBackend.where("Attendance", "childId", "1").get(0).get("eventType") + " " + SchoolBackend.where("Attendance", "childId", "1").get(1).get("eventType"));
		host.clickInRow("Mia Parker", R.id.attendance_book_absent_btn);
		assertTrue(host.screen(), host.screen().contains("You are marking Mia Parker as absent for today. Are you sure?"));
		host.click(R.id.DeleteDialog_button1);
		// Reopening today's session shows the book again with Mia marked absent.
		host.click(R.id.nav_button3);
		host.tapRow(weekday(java.time.LocalDate.now()));
		assertTrue(host.screen(), host.screen().contains("Mia Parker\n  TextView: Absent"));
		// Marking absent replaces both earlier rows with a single row of event type 3.
		assertEquals(1, SchoolBackend.where("Attendance", "childId", "1").size());
		assertEquals("3", SchoolBackend.where("Attendance", "childId", "1").get(0).get("eventType"));
	}

	/** Answers the gallery that the app opened with a photo, as the gallery and the media store would. */
	void pickPhoto() {
		// An 80 by 60 JPEG in the cache directory gives the picked image a real file to upload.
		java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "ava.jpg");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(80, 60, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		} catch (java.io.IOException e) {
			// A write failure is rethrown unchecked so the test fails instead of running on
			// without a photo.
			throw new IllegalStateException(e);
		}
		// Registering under the MediaStore authority makes the app's lookup of the picked image
		// reach this provider.
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider(photo.getPath()));
		// The number at the end of the URI is never read, because the provider answers every query
		// with the same file.
		Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		// The result is matched to an ACTION_PICK request for images, and Host.settle() lets the
		// activity finish handling it.
		shadowOf(host.current).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), Activity.RESULT_OK, new Intent().setData(picked));
		host.settle();
	}

	/** The media store's answer for the picked photo: its file. */
	static class MediaStoreProvider extends android.content.ContentProvider {
		final String path;

		MediaStoreProvider(String path) {
			this.path = path;
		}

		@Override
		public android.database.Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// MatrixCursor.addRow throws unless the row has one value per column, so this works
			// only when the caller asks for exactly one column, the file path.
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is reported as a JPEG.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
