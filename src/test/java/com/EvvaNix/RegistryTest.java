/*
 * Exercises the contacts and children directory opened from the More tab: sorting, what each role
 * can see, contact actions, adding and linking children and contacts, editing profiles with
 * photos, invitations, and the payment screens. Tests log in through directory or addFirstChild
 * and move through Host. They check order in the screen dump with before and check the rows of
 * SchoolBackend's tables, where last reads a table's newest row. Photos are supplied by answering
 * the gallery pick intent with receiveResult. The answer is either a file Uri or a content Uri
 * whose file path is served by a RoboCursor.
 */
package com.EvvaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.provider.MediaStore;
import android.widget.DatePicker;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Map;

import com.quamedex.payment.ViewPaymentOption;
import com.quamedex.tabActivity.TabActivity;

import backend.SchoolBackend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class RegistryTest {
	final Host host = new Host();

	/** Logs in and opens the directory from the More tab. */
	String directory(String user, String password) {
		LoginTest.login(host, user, password);
		host.click(R.id.tab_admin);
		host.click(R.id.adminContactsBtn);
		// Returns the dump taken right after the directory opens, before any sort is applied.
		return host.screen();
	}

	static boolean before(String screen, String first, String second) {
		// True only if first occurs and its first occurrence comes before the first occurrence of
		// second. A missing second gives indexOf -1, so the check fails. For "x y", before(s, "x",
		// "y") compares 0 < 2 and is true.
		return screen.indexOf(first) >= 0 && screen.indexOf(first) < screen.indexOf(second);
	}

	@Test
	public void theDirectoryListsContactsWithTheirChildrenAndSortsThem() {
		String screen = directory("admin@evvanix.com", "admin123");
		// By default, contacts are ordered by last name and each is followed by their children.
		assertTrue(screen, before(screen, "Greta Gray", "Luis Lopez") && before(screen, "Luis Lopez", "Leo Lopez")
				&& before(screen, "Leo Lopez", "Paula Parker") && before(screen, "Paula Parker", "Mia Parker") && screen.contains("Sam Single"));
		host.click(R.id.registryparent_contact_sort_layout);
		host.click(R.id.registryparent_contact_sort_layout);
		// Two taps on the contact sort header leave the contacts in descending order.
		assertTrue(host.screen(), before(host.screen(), "Sam Single", "Paula Parker") && before(host.screen(), "Luis Lopez", "Greta Gray"));
		host.click(R.id.child_registryButton);
		host.click(R.id.registryparent_child_name_sort_layout);
		screen = host.screen();
		// The children list sorted by name leaves out contacts without children, and a second tap
		// reverses the order.
		assertTrue(screen, before(screen, "Leo Lopez", "Mia Parker") && !screen.contains("Greta Gray"));
		host.click(R.id.registryparent_child_name_sort_layout);
		assertTrue(host.screen(), before(host.screen(), "Mia Parker", "Leo Lopez"));
	}

	@Test
	public void sortingByChildKeepsContactsWithoutChildren() {
		directory("admin@evvanix.com", "admin123");
		host.click(R.id.registryparent_child_sort_layout);
		host.click(R.id.registryparent_child_sort_layout);
		// After two taps on the child sort, a contact with no child is still listed, after the
		// contacts that have one.
		assertTrue(host.screen(), before(host.screen(), "Paula Parker", "Greta Gray"));
	}

	@Test
	public void aParentSeesOnlyTheirChildrensContacts() {
		String screen = directory("parent@evvanix.com", "parent123");
		// A parent's directory shows only contacts and children linked to their own child.
		assertTrue(screen, screen.contains("Paula Parker") && !screen.contains("Luis Lopez"));
		host.click(R.id.child_registryButton);
		assertTrue(host.screen(), host.screen().contains("Mia Parker") && !host.screen().contains("Leo Lopez"));
	}

	@Test
	public void aParentOfAFullAccessSchoolSeesAllItsChildren() {
		directory("maya@evvanix.com", "maya123");
		host.click(R.id.child_registryButton);
		// At a school giving parents full access, the children list also shows children of other
		// families.
		assertTrue(host.screen(), host.screen().contains("Max Moss") && host.screen().contains("Zoe Zed"));
	}

	@Test
	public void aContactIsCalledTextedAndMailed() {
		directory("admin@evvanix.com", "admin123");
		host.tapRow(R.id.registryparent_list, "Luis Lopez");
		String screen = host.screen();
		// An admin opening someone else's contact sees the phones, email and children, but no
		// payment history button.
		assertTrue(screen, screen.contains("15556010001") && screen.contains("2175556010") && screen.contains("luis@work.example") && screen.contains("Leo Lopez")
				&& !screen.contains("Payment history"));
		Intent call = host.handOver(R.id.mobile_phone_button);
		// handOver returns the intent each button starts. Dial and SMS both use the mobile number,
		// while email goes through a chooser whose EXTRA_INTENT carries the personal address, not
		// the work address also shown.
		assertEquals(Intent.ACTION_DIAL + " tel:15556010001", call.getAction() + " " + call.getData());
		Intent text = host.handOver(R.id.mobile_sms_button);
		assertEquals(Intent.ACTION_VIEW + " sms:15556010001", text.getAction() + " " + text.getData());
		Intent mail = host.handOver(R.id.personal_email_btn).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("luis@lopez.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void aContactWithoutPhoneOrEmailShowsNeither() {
		directory("admin@evvanix.com", "admin123");
		host.tapRow(R.id.registryparent_list, "Greta Gray");
		// A contact with no phone, email or children gets none of those section labels.
		assertTrue(host.screen(), host.screen().contains("Greta Gray") && !host.screen().contains("Phone") && !host.screen().contains("Email")
				&& !host.screen().contains("Children"));
	}

	@Test
	public void aChildsProfileOpensFromItsContactAndFromTheChildrenList() {
		directory("admin@evvanix.com", "admin123");
		host.tapRow(R.id.registryparent_list, "Luis Lopez");
		host.tapRow(R.id.profile_children_list_view, "Leo Lopez");
		String screen = host.screen();
		// The child profile shows the gender, an age in years and the message, and has no
		// Allergies label here.
		assertTrue(screen, screen.contains("Child Profile") && screen.contains("Male") && screen.contains("years old") && screen.contains("Loves trains")
				&& !screen.contains("Allergies"));
		host.click(R.id.nav_button1);
		// Two steps back lead from the child profile, through the contact, to the directory.
		host.click(R.id.nav_button1);
		host.click(R.id.child_registryButton);
		host.tapRow(R.id.registrychild_list, "Mia Parker");
		assertTrue(host.screen(), host.screen().contains("Peanuts") && host.screen().contains("Female"));
		host.click(R.id.nav_button1);
		// Going back from a profile opened from the children list returns to that list, with its
		// Name header.
		assertTrue(host.screen(), host.screen().contains("Leo Lopez") && host.screen().contains("TextView: Name"));
	}

	static Map<String, String> last(String table) {
		List<Map<String, String>> rows = SchoolBackend.table(table);
		// Throws IndexOutOfBoundsException on an empty table. The tests that use it assume new
		// rows are appended at the end.
		return rows.get(rows.size() - 1);
	}

	/** From the directory's children list to the form for a new child of the Pre-K class. */
	void addChildToPreK() {
		host.click(R.id.child_registryButton);
		host.click(R.id.nav_button3);
		host.tapRow(R.id.registry_class_list_view, "Pre-K");
		assertTrue(host.screen(), host.screen().contains("Add new child to Pre-K?"));
		// nav_button3 on the children list asks for a class, and confirming the prompt opens the
		// new child form for that class.
		host.click(R.id.DeleteDialog_button1);
	}

	@Test
	public void aParentAddsAChildThatIsEnrolledAndLinkedToThem() {
		directory("parent@evvanix.com", "parent123");
		addChildToPreK();
		host.type(R.id.child_first_name_edit_text, "Ava");
		host.type(R.id.child_last_name_edit_text, "Parker");
		host.click(R.id.child_age_edit_text);
		((DatePicker) host.view(R.id.date_picker_dialog_picker)).updateDate(2022, 4, 7);
		// The picker takes a zero-based month, so the 4 set above is stored as 05 in dob. The left
		// button accepts the date.
		host.click(R.id.date_picker_dialog_left_btn);
		host.select(R.id.child_gender_spinner, "Female");
		host.type(R.id.child_location_edit_text, "Room 2");
		host.click(R.id.nav_button3);
		Map<String, String> child = last("Child");
		assertEquals("Ava Parker 2 05/07/2022 12:00:00 AM Female Room 2", child.get("childFirstName") + " " + child.get("childLastName") + " "
				+ child.get("classId") + " " + child.get("dob") + " " + child.get("gender") + " " + child.get("location"));
		// Saving also writes an Enrollment with classId 2 and activityType 3, a ParentChild link,
		// and a ChildContact row linking contact 1 to the new child.
		Map<String, String> enrollment = last("Enrollment");
		assertEquals(child.get("childId") + " 2 3", enrollment.get("childId") + " " + enrollment.get("classId") + " " + enrollment.get("activityType"));
		assertEquals(child.get("childId"), last("ParentChild").get("childId"));
		assertEquals("1 " + child.get("childId"), last("ChildContact").get("contactId") + " " + last("ChildContact").get("childId"));
		host.click(R.id.child_registryButton);
		// The new child is listed next to the existing one in the parent's children list.
		assertTrue(host.screen(), host.screen().contains("Ava Parker") && host.screen().contains("Mia Parker"));
	}

	@Test
	public void aChildWithoutANameIsNotAdded() {
		directory("admin@evvanix.com", "admin123");
		addChildToPreK();
		host.type(R.id.child_first_name_edit_text, "Ava");
		int children = SchoolBackend.table("Child").size();
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("You must fill at least fill out the First and Last Name fields."));
		// Without a last name the form is refused, and the Child table keeps the size read before
		// the save.
		assertEquals(children, SchoolBackend.table("Child").size());
	}

	@Test
	public void aNewContactIsAddedForAChild() {
		directory("admin@evvanix.com", "admin123");
		host.click(R.id.nav_button3);
		host.tapRow(R.id.registry_child_link_list_view, "Leo Lopez");
		// nav_button3 on the contacts list asks for the child first; button1 then picks a new
		// contact rather than an existing one.
		host.click(R.id.DeleteDialog_button1);
		host.type(R.id.profile_first_name_edit_text, "Lena");
		host.type(R.id.profile_last_name_edit_text, "Lopez");
		host.type(R.id.profile_relationship_edit_text, "Aunt");
		host.type(R.id.mobile_phone_edit_text, "15556010002");
		host.click(R.id.nav_button3);
		Map<String, String> contact = last("Contact");
		// userId is stored as 0 for a contact made this way.
		assertEquals("Lena Lopez Aunt 15556010002 0", contact.get("firstName") + " " + contact.get("lastName") + " " + contact.get("relationship") + " "
				+ contact.get("mobilePhone") + " " + contact.get("userId"));
		// The directory then lists the new contact together with the child, ahead of that child's
		// other contact.
		assertTrue(host.screen(), before(host.screen(), "Lena Lopez", "Leo Lopez") && before(host.screen(), "Leo Lopez", "Luis Lopez"));
	}

	@Test
	public void aContactWithoutANameIsNotAdded() {
		directory("admin@evvanix.com", "admin123");
		host.click(R.id.nav_button3);
		host.tapRow(R.id.registry_child_link_list_view, "Leo Lopez");
		host.click(R.id.DeleteDialog_button1);
		host.type(R.id.profile_last_name_edit_text, "Lopez");
		int contacts = SchoolBackend.table("Contact").size();
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("You must fill at least fill out the First and Last Name fields."));
		// As with children, the refused form must leave the Contact table at the size read before
		// the save.
		assertEquals(contacts, SchoolBackend.table("Contact").size());
	}

	@Test
	public void anExistingContactIsLinkedToAChild() {
		directory("admin@evvanix.com", "admin123");
		host.click(R.id.nav_button3);
		host.tapRow(R.id.registry_child_link_list_view, "Leo Lopez");
		host.click(R.id.DeleteDialog_button2);
		host.tapRow(R.id.registry_contact_link_list_view, "Greta Gray");
		assertTrue(host.screen(), host.screen().contains("Are you sure you want to link Greta Gray as a contact for Leo Lopez?"));
		host.click(R.id.DeleteDialog_button1);
		// button2 picks an existing contact, and confirming the link appends a ChildContact row
		// with contactId 602 and childId 601.
		assertEquals("602 601", last("ChildContact").get("contactId") + " " + last("ChildContact").get("childId"));
		assertTrue(host.screen(), before(host.screen(), "Greta Gray", "Leo Lopez") && before(host.screen(), "Leo Lopez", "Luis Lopez"));
	}

	/** Taps Gallery in the photo dialog and answers as the gallery would, with a picture on the device. */
	void pickPhoto() {
		Intent pick = host.handOver(R.id.DeleteDialog_button1);
		shadowOf(host.current).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("stubs/backend/files/blank.png").getAbsoluteFile())));
		// settle lets the app handle the returned picture before the next click.
		host.settle();
	}

	@Test
	public void aContactIsEditedWithANewPhoto() {
		directory("admin@evvanix.com", "admin123");
		host.tapRow(R.id.registryparent_list, "Luis Lopez");
		host.click(R.id.nav_button3);
		host.type(R.id.profile_first_name_edit_text, "Lou");
		// Typing an empty string clears the home phone, which must then be stored as an empty
		// string.
		host.type(R.id.home_phone_edit_text, "");
		host.click(R.id.edit_profile_image_layout);
		pickPhoto();
		host.click(R.id.nav_button3);
		Map<String, String> contact = SchoolBackend.table("Contact").stream().filter(c -> c.get("contactId").equals("601")).findFirst().get();
		// The regex erases an imgLink that ends in /files/, digits and .jpg, so a value ending in
		// /files/17.jpg becomes "" and the joined string is the new first name plus two spaces.
		// Any other ending leaves text behind and fails the check.
		assertEquals("Lou  ", contact.get("firstName") + " " + contact.get("homePhone") + " " + contact.get("imgLink").replaceAll(".*/files/\\d+\\.jpg$", ""));
		// The profile then shows the new name and no longer shows the cleared number.
		assertTrue(host.screen(), host.screen().contains("Lou Lopez") && !host.screen().contains("2175556010"));
	}

	/** Opens the edit form of a child of Luis Lopez. */
	void editChildOfLuis(String child) {
		directory("admin@evvanix.com", "admin123");
		host.tapRow(R.id.registryparent_list, "Luis Lopez");
		host.tapRow(R.id.profile_children_list_view, child);
		host.click(R.id.nav_button3);
	}

	/** The picture is 40x20 as stored, with an EXIF orientation that turns it upright by a quarter turn. */
	@Test
	public void aChildsProfileIsEditedWithANewPhoto() throws Exception {
		editChildOfLuis("Leo Lopez");
		host.type(R.id.child_notes_edit_text, "Loves buses");
		host.type(R.id.child_allergies_edit_text, "Milk");
		host.click(R.id.edit_child_profile_image_layout);
		Intent pick = host.handOver(R.id.DeleteDialog_button1);
		Uri picture = Uri.parse("content://com.android.gallery3d.provider/picasa/item/7");
		RoboCursor media = new RoboCursor();
		media.setColumnNames(List.of(MediaStore.Images.Media.DATA));
		media.setResults(new Object[][] { { new File("src/test/resources/rotated.jpg").getAbsolutePath() } });
		// The pick is answered with a content Uri. setCursor makes a query on that Uri return one
		// row whose DATA column holds the JPEG's path on disk.
		shadowOf(host.current.getContentResolver()).setCursor(picture, media);
		shadowOf(host.current).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		host.click(R.id.nav_button3);
		Map<String, String> child = SchoolBackend.table("Child").stream().filter(c -> c.get("childId").equals("601")).findFirst().get();
		// The birth date and gender keep their stored values, while the notes and allergies
		// change.
		assertEquals("Loves buses Milk 09/02/2021 12:00:00 AM Male", child.get("childMessage") + " " + child.get("allergies") + " " + child.get("dob") + " "
				+ child.get("gender"));
		BufferedImage upright = ImageIO.read(new URL(child.get("childImgLink")));
		// The saved image is read back through childImgLink. Its width and height are swapped
		// compared with the file on disk, which shows the orientation was applied.
		assertEquals("20x40", upright.getWidth() + "x" + upright.getHeight());
		assertTrue(host.screen(), host.screen().contains("Child Profile") && host.screen().contains("Loves buses") && host.screen().contains("Milk"));
	}

	@Test
	public void aChildWithoutBirthDateIsSaved() {
		editChildOfLuis("Ben Lopez");
		host.type(R.id.child_location_edit_text, "Room 1");
		host.click(R.id.nav_button3);
		Map<String, String> child = SchoolBackend.table("Child").stream().filter(c -> c.get("childId").equals("604")).findFirst().get();
		// With no birth date picked, dob stays empty, hence the trailing space in the expected
		// string.
		assertEquals("Room 1 ", child.get("location") + " " + child.get("dob"));
	}

	@Test
	public void aChildIsRemovedFromItsContact() {
		editChildOfLuis("Ben Lopez");
		host.click(R.id.child_remove_button);
		host.click(R.id.DeleteDialog_button1);
		// orElse(null) turns a missing ChildContact row into null, so the link for childId 604
		// must be gone.
		assertEquals(null, SchoolBackend.table("ChildContact").stream().filter(l -> l.get("childId").equals("604")).findFirst().orElse(null));
		assertTrue(host.screen(), host.screen().contains("Luis Lopez") && host.screen().contains("Leo Lopez") && !host.screen().contains("Ben Lopez"));
	}

	@Test
	public void aChildsMediaPermissionIsWithdrawn() {
		editChildOfLuis("Leo Lopez");
		assertTrue(((CheckBox) host.view(R.id.media_permission_checkbox)).isChecked());
		host.click(R.id.media_permission_checkbox);
		// Unchecking writes mediaPermission 0 at once, without pressing save, and reopening the
		// form shows the box unchecked.
		assertEquals("0", SchoolBackend.table("Child").stream().filter(c -> c.get("childId").equals("601")).findFirst().get().get("mediaPermission"));
		host.click(R.id.nav_button1);
		host.click(R.id.nav_button3);
		assertTrue(!((CheckBox) host.view(R.id.media_permission_checkbox)).isChecked());
	}

	@Test
	public void aContactIsInvitedToBecomeAParentUser() {
		directory("admin@evvanix.com", "admin123");
		host.tapRow(R.id.registryparent_list, "Luis Lopez");
		host.click(R.id.inviteuser);
		host.click(R.id.DeleteDialog_button2);
		Map<String, String> user = last("User");
		// button2 sends the invite. A User row is made from the contact's email with userType 2,
		// schoolId 1 and the child's id.
		assertEquals("luis@lopez.example 2 1 601", user.get("loginName") + " " + user.get("userType") + " " + user.get("schoolId") + " " + user.get("childId"));
		// The contact is given the new user's userId.
		assertEquals(user.get("userId"), SchoolBackend.table("Contact").stream().filter(c -> c.get("contactId").equals("601")).findFirst().get().get("userId"));
		// The Outbox text is split on single spaces and [1] picks its second word, which must
		// equal the stored password.
		assertEquals("luis@lopez.example " + user.get("password"), last("Outbox").get("to") + " " + last("Outbox").get("text").split(" ")[1]);
		assertTrue(host.screen(), host.screen().contains("Luis Lopez") && !host.screen().contains("Invite user"));
	}

	@Test
	public void anInvitedParentLogsInWithTheCodeSentToTheirPhone() {
		directory("admin@evvanix.com", "admin123");
		host.click(R.id.nav_button3);
		host.tapRow(R.id.registry_child_link_list_view, "Leo Lane");
		host.click(R.id.DeleteDialog_button1);
		host.type(R.id.profile_first_name_edit_text, "Rita");
		host.type(R.id.profile_last_name_edit_text, "Haddad");
		host.type(R.id.mobile_phone_edit_text, "15556020003");
		host.click(R.id.nav_button3);
		host.tapRow(R.id.registryparent_list, "Rita Haddad");
		host.click(R.id.inviteuser);
		host.click(R.id.DeleteDialog_button2);
		// The password is read from the newest Outbox text before the resend below adds another
		// message.
		String password = last("Outbox").get("text").split(" ")[1];
		host.click(R.id.tab_admin);
		host.click(R.id.adminLogoutBtn);
		host.click(R.id.DeleteDialog_button1);
		// The login name here is the mobile number, since the invited contact has no email.
		LoginTest.login(host, "15556020003", password);
		host.click(R.id.resend);
		// The whole text of the newest Outbox entry, the one queued by resend, is typed as the SMS
		// code before verify and login.
		host.type(R.id.smsCode, last("Outbox").get("text"));
		host.click(R.id.verify);
		host.click(R.id.login);
		assertEquals(TabActivity.class, host.current.getClass());
	}

	@Test
	public void aContactWithoutEmailOrPhoneIsNotInvited() {
		directory("admin@evvanix.com", "admin123");
		host.tapRow(R.id.registryparent_list, "Greta Gray");
		int users = SchoolBackend.table("User").size();
		host.click(R.id.inviteuser);
		host.click(R.id.DeleteDialog_button2);
		assertTrue(host.screen(), host.screen().contains("An e-mail address or a mobile phone is needed to invite Greta"));
		// Without an email or mobile number the invite shows the dialog, and the User table keeps
		// its size.
		assertEquals(users, SchoolBackend.table("User").size());
	}

	@Test
	public void aParentSeesTheirPaymentHistoryAndOpensTheirPaymentOptions() {
		directory("parent@evvanix.com", "parent123");
		host.tapRow(R.id.registryparent_list, "Paula Parker");
		host.click(R.id.payment_history_button);
		String screen = host.screen();
		// before checks the order within the payment lines: the fee type, then its date, then the
		// amount.
		assertTrue(screen, screen.contains("Payment History") && before(screen, "Event Fees", "11/02/2026") && before(screen, "11/02/2026", "15.00")
				&& before(screen, "Tuition Fees", "12/01/2026") && screen.contains("250.00"));
		host.click(R.id.nav_button1);
		host.click(R.id.payment_options_button);
		// Payment options opens the ViewPaymentOption fragment in menu_fragment.
		assertTrue(host.current.getFragmentManager().findFragmentById(R.id.menu_fragment) instanceof ViewPaymentOption);
	}

	/** A parent without a child answers the first-use prompt, and picks the Toddlers class for a new child. */
	void addFirstChild() {
		LoginTest.login(host, "sam@evvanix.com", "sam123");
		host.click(R.id.DeleteDialog_button1);
		// Accepting the first-use prompt starts adding a child, and nav_button3 there offers the
		// classes.
		host.click(R.id.nav_button3);
		host.tapRow(R.id.registry_class_list_view, "Toddlers");
		host.click(R.id.DeleteDialog_button1);
		host.type(R.id.child_first_name_edit_text, "Nia");
		host.type(R.id.child_last_name_edit_text, "Single");
	}

	@Test
	public void aParentOnFirstUseAddsTheirChild() {
		addFirstChild();
		host.type(R.id.child_relationship_edit_text, "Dad");
		host.click(R.id.nav_button3);
		Map<String, String> child = last("Child");
		assertEquals("Nia Single 1 ", child.get("childFirstName") + " " + child.get("childLastName") + " " + child.get("classId") + " " + child.get("dob"));
		assertEquals(child.get("childId") + " 1", last("Enrollment").get("childId") + " " + last("Enrollment").get("classId"));
		// Saving writes a ParentChild row for user 8 and a ChildContact row for contact 2. The
		// Child row has classId 1 and an empty dob, and the Enrollment is in class 1.
		assertEquals("8 " + child.get("childId"), last("ParentChild").get("userId") + " " + last("ParentChild").get("childId"));
		assertEquals("2 " + child.get("childId"), last("ChildContact").get("contactId") + " " + last("ChildContact").get("childId"));
		// The typed relationship is stored on the parent's existing contact, not on a new one.
		assertEquals("Dad", SchoolBackend.table("Contact").stream().filter(c -> c.get("contactId").equals("2")).findFirst().get().get("relationship"));
		// The directory then shows the parent's contact followed by the new child.
		assertTrue(host.screen(), before(host.screen(), "Sam Single", "Nia Single") && host.screen().contains("Directory"));
		host.click(R.id.tab_admin);
		host.click(R.id.adminLunchBtn);
		host.click(R.id.adminLunchLunchProfile);
		host.type(R.id.editText_allergies, "Milk");
		host.click(R.id.nav_button3);
		// The new child's lunch profile can be edited right away, and the allergy is stored on
		// that child's row.
		assertEquals("Milk", SchoolBackend.one("Child", "childId", child.get("childId")).get("allergies"));
	}

	@Test
	public void aFirstChildWithoutTheRelationshipIsNotAdded() {
		addFirstChild();
		int children = SchoolBackend.table("Child").size();
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Please fill information fields"));
		// Without the relationship field the form asks for the missing information and adds no
		// Child row.
		assertEquals(children, SchoolBackend.table("Child").size());
	}
}
