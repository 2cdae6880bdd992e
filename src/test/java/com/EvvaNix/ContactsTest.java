/*
 * Drives the app through a Host as a teacher, parent, admin or demo user and checks the Contacts
 * and More tabs against rows in SchoolBackend tables. Each test logs in with LoginTest.login,
 * opens a tab, and then taps views or reads the screen text. Outgoing intents are read through
 * host.handOver or Robolectric's started-activity queue. Most tests change seeded rows before the
 * tab first loads them. The refresh test instead edits rows after the load and then taps refresh.
 * Facebook sign-in is kept in static Session fields, which the @After method clears so that one
 * test's user cannot carry into the next.
 */
package com.EvvaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import backend.SchoolBackend;

import com.facebook.Session;
import com.facebook.model.GraphUser;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	/**
	 * JUnit builds a new test instance for each test method, so every test starts with its own
	 * Host and no views left over from another test.
	 */
	final Host host = new Host();

	@After
	public void signOutOfFacebook() {
		// Without these resets a user signed in by facebookUser would still be present in
		// facebookIsNotLinkedWhenNobodySignsInOrTheAccountIsTaken, which needs nobody signed in.
		Session.setSignedInUser(null);
		Session.setActiveSession(null);
	}

	/**
	 * Reads the URL most recently loaded into the in-app links WebView through its Robolectric
	 * shadow, which shows where a tapped link opened.
	 */
	String loaded() {
		return shadowOf((WebView) host.view(R.id.webView_links)).getLastLoadedUrl();
	}

	/**
	 * Looks up a User row by its userId; the tests also write to the returned map to change a
	 * user's status or fbId.
	 */
	static Map<String, String> user(String id) {
		return SchoolBackend.one("User", "userId", id);
	}

	@Test
	public void aQuickLinkOpensInTheAppsBrowser() {
		LoginTest.login(host, "teacher@evvanix.com", "teach123");
		host.click(R.id.tab_links);
		host.click(R.id.link_register);
		assertEquals("https://registration.example/mobile/login.cfm", loaded());
		assertTrue(host.screen(), host.screen().contains("TextView: Register"));
		// nav_button1 goes back from the browser to the links list, so the second link is tapped
		// from the list.
		host.click(R.id.nav_button1);
		host.click(R.id.link_photo_rights);
		assertEquals("https://www.formstack.com/forms/?PERMISSIONS_FORM_ID", loaded());
	}

	@Test
	public void theContactCardShowsTheSchoolsRecordAndSmsCode() {
		LoginTest.login(host, "teacher@evvanix.com", "teach123");
		host.click(R.id.tab_contacts);
		String screen = host.screen();
		// The phone number must appear as plain digits, and the SMS row must combine the code and
		// the number into one sentence.
		for (String shown : new String[] { "Sunrise Preschool", "12 Oak Avenue", "Springfield IL 62704", "Sara Sun", "2175550111",
				"sunrise@evvaschools.example", "sunrise.evvaschools.example", "Text 'SUNRISE' to 1-555-010-0199" })
			assertTrue(screen, screen.contains(shown));
	}

	@Test
	public void aCardLeavesOutTheRowsTheSchoolHasNoDataFor() {
		// Both fields are blanked before login, so the card is built without them from the start.
		SchoolBackend.table("School").get(0).put("smsCode", "");
		SchoolBackend.table("School").get(0).put("primaryPhone", "");
		LoginTest.login(host, "teacher@evvanix.com", "teach123");
		host.click(R.id.tab_contacts);
		// The SMS row is checked as absent by its "Text '" prefix, while the email row must still
		// be present.
		assertTrue(host.screen(), !host.screen().contains("Text '") && host.screen().contains("sunrise@evvaschools.example"));
		assertEquals(View.GONE, host.view(R.id.contact_phone_layout).getVisibility());
	}

	@Test
	public void theSchoolIsReachedByMapPhoneMailAndWebsite() {
		LoginTest.login(host, "teacher@evvanix.com", "teach123");
		host.click(R.id.tab_contacts);
		// The maps query joins the street and the city line with "++" and leaves the spaces
		// unencoded, unlike the event location URL in EventsTest, which uses %20.
		assertEquals("http://maps.google.com/maps?q=12 Oak Avenue++Springfield IL 62704", host.handOver(R.id.contact_location_layout).getData().toString());
		Intent call = host.handOver(R.id.contPhonePrimary);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:2175550111", call.getData().toString());
		// The mail intent arrives wrapped, so the actual mail intent is read from its EXTRA_INTENT
		// extra.
		Intent mail = host.handOver(R.id.contact_email_icon).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("sunrise@evvaschools.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		host.click(R.id.contWebsite);
		assertEquals("http://sunrise.evvaschools.example", loaded());
	}

	@Test
	public void othersAreInvitedByMailAndBySmsToAPickedContact() {
		LoginTest.login(host, "teacher@evvanix.com", "teach123");
		host.click(R.id.tab_contacts);
		Intent mail = host.handOver(R.id.contact_invite_mail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Tom Teacher has invited you to the Sunrise Preschool App!", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The picked number loses its separators: "555-010 7788" becomes "sms:5550107788".
		Intent sms = pickContact(host.handOver(R.id.contact_invite_sms), new Object[] { "Lena Lake", "555-010 7788" });
		assertEquals("sms:5550107788", sms.getData().toString());
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").startsWith("Tom Teacher has invited you to join the EvvaNix app to connect with the Sunrise Preschool community."));
	}

	@Test
	public void aPickedContactWithoutPhoneGetsNoSms() {
		LoginTest.login(host, "teacher@evvanix.com", "teach123");
		host.click(R.id.tab_contacts);
		// The picked contact has no phone rows, so nothing is started and pickContact returns
		// null.
		assertEquals(null, pickContact(host.handOver(R.id.contact_invite_sms)));
	}

	/** The contacts app answers the pick with a contact having these name, number rows; returns what the app then starts. */
	Intent pickContact(Intent pick, Object[]... phones) {
		// This is a precondition: the click must have asked for a contact pick, otherwise the
		// result below would answer the wrong request.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Uses a fixed contact id "7". Its cursor holds only that _ID, and the phone and email
		// cursors below are registered for the same lookup.
		Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
		ShadowContentResolver contacts = shadowOf(host.current.getContentResolver());
		contacts.setCursor(contact, rows(new String[] { ContactsContract.Contacts._ID }, new Object[] { "7" }));
		// Each Object[] passed in becomes one (display name, number) row; with no arguments the
		// phone cursor is empty.
		contacts.setCursor(Phone.CONTENT_URI, rows(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, phones));
		// The email cursor has columns but no rows, so the picked contact never has an email
		// address.
		contacts.setCursor(Email.CONTENT_URI, rows(new String[] { Email.ADDRESS }));
		// Delivers RESULT_OK with the contact's URI to the current activity, as the contacts app
		// would.
		shadowOf(host.current).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
		// Returns the next activity the app started after handling the result, or null when it
		// started none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Takes any number of rows and builds a cursor with the given column names; passing no rows
	 * gives an empty cursor.
	 */
	static RoboCursor rows(String[] columns, Object[]... rows) {
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(columns));
		cursor.setResults(rows);
		return cursor;
	}

	@Test
	public void feedbackIsMailedToTheAppTeam() {
		LoginTest.login(host, "teacher@evvanix.com", "teach123");
		host.click(R.id.tab_contacts);
		Intent mail = host.handOver(R.id.contact_send_feedback).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("info@brightstep.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Feedback for the Brightstep Team", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/** A parent opens the Contacts tab and allows the use of the location. */
	LocationManager parentOnContacts() {
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.click(R.id.tab_contacts);
		// This prompt text proves the location-permission dialog is showing before Dialog_button1
		// accepts it.
		assertTrue(host.screen(), host.screen().contains("notify your child\u2019s center when you are running late"));
		host.click(R.id.Dialog_button1);
		// Returned so that callers can feed a simulated location fix, or leave the app without
		// one.
		return (LocationManager) host.current.getSystemService(Context.LOCATION_SERVICE);
	}

	@Test
	public void aParentRunningLateIsReportedToTheSchool() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.7817);
		here.setLongitude(-89.6501);
		// The fix is simulated after the permission is granted, and host.settle() runs before the
		// alert is tapped so the app already holds the location.
		shadowOf(parentOnContacts()).simulateLocation(here);
		host.settle();
		host.click(R.id.running_late_alert);
		// The message sent to the school is expected as the first Outbox row. Its text opens with
		// the estimated time and distance and closes with the sender's signature.
		Map<String, String> sent = SchoolBackend.table("Outbox").get(0);
		assertEquals("sunrise@evvaschools.example", sent.get("to"));
		assertEquals("I'm running late", sent.get("subject"));
		assertTrue(sent.get("text"), sent.get("text").startsWith("I'm running late, I am approximately 3 mins away from the school (approx. 1.24 miles)."));
		assertTrue(sent.get("text"), sent.get("text").endsWith("-Sent from Paula Parker"));
		assertEquals("Message sent to school", ShadowToast.getTextOfLatestToast());
		// Leaving the tab and returning must show no prompt, so the earlier answer to the location
		// prompt is remembered.
		host.click(R.id.tab_news);
		host.click(R.id.tab_contacts);
		assertEquals(null, Host.dialog());
	}

	@Test
	public void withoutALocationFixNoMessageIsSent() {
		parentOnContacts();
		// No fix was ever simulated, so tapping the alert must not queue any Outbox row.
		host.click(R.id.running_late_alert);
		assertTrue(SchoolBackend.table("Outbox").isEmpty());
	}

	@Test
	public void theMoreTabCountsPendingAccountsAndRefreshesTheSchool() {
		LoginTest.login(host, "admin@evvanix.com", "admin123");
		host.click(R.id.tab_admin);
		TextView pending = (TextView) host.view(R.id.adminAccountCountBtn);
		// The seed holds two pending accounts, 501 and 502. Setting both to status "1" and tapping
		// nav_button2 makes the count invisible.
		assertEquals("2", pending.getText().toString());
		user("501").put("status", "1");
		user("502").put("status", "1");
		// The phone is changed after the school was loaded; the contacts screen must then show the
		// new number.
		SchoolBackend.table("School").get(0).put("primaryPhone", "2175550199");
		host.click(R.id.nav_button2);
		assertEquals(View.INVISIBLE, pending.getVisibility());
		host.click(R.id.tab_contacts);
		assertTrue(host.screen(), host.screen().contains("2175550199"));
	}

	/** Signs this Facebook user in, for the following Facebook sign-ins. */
	static void facebookUser(final String id) {
		// The anonymous GraphUser returns the same address from getProperty whatever property name
		// is asked.
		Session.setSignedInUser(new GraphUser() {
			public String getId() {
				return id;
			}

			public String getFirstName() {
				return "Paula";
			}

			public String getLastName() {
				return "Parker";
			}

			public Object getProperty(String name) {
				return "paula@facebook.example";
			}
		});
	}

	@Test
	public void theAccountIsLinkedToFacebook() {
		// The Facebook user is signed in before login; the link itself happens on confirming the
		// adminFBBtn dialog with DeleteDialog_button1.
		facebookUser("100401");
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.click(R.id.tab_admin);
		host.click(R.id.adminFBBtn);
		host.click(R.id.DeleteDialog_button1);
		assertTrue(host.screen(), host.screen().contains("Your account is now linked to your Facebook."));
		// User "3" is the logged-in parent's row, so the Facebook id must be stored there.
		assertEquals("100401", user("3").get("fbId"));
		host.click(R.id.Dialog_button1);
		host.click(R.id.adminLogoutBtn);
		host.click(R.id.DeleteDialog_button1);
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.click(R.id.tab_admin);
		// After logging out and back in, a linked account no longer shows the Facebook button.
		assertEquals(View.GONE, host.view(R.id.adminFBBtn).getVisibility());
	}

	@Test
	public void facebookIsNotLinkedWhenNobodySignsInOrTheAccountIsTaken() {
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.click(R.id.tab_admin);
		host.click(R.id.adminFBBtn);
		host.click(R.id.DeleteDialog_button1);
		// With no Facebook user signed in, confirming shows no dialog and nothing is linked.
		assertEquals(null, Host.dialog());
		// The same Facebook id is given to user "2" first, so linking it to user "3" must be
		// refused and its fbId must stay "".
		user("2").put("fbId", "100401");
		facebookUser("100401");
		host.click(R.id.adminFBBtn);
		host.click(R.id.DeleteDialog_button1);
		assertTrue(host.screen(), host.screen().contains("Your Facebook is already linked to an account!"));
		assertEquals("", user("3").get("fbId"));
	}

	/** Asks for the kiosk PIN from the More tab with this password. */
	void askForPin(String password) {
		// The left button of the single-field dialog submits the typed password.
		host.click(R.id.adminGetPinBtn);
		host.type(R.id.single_field_dialog_edit_text, password);
		host.click(R.id.single_field_dialog_left_btn);
	}

	@Test
	public void theKioskPinIsShownAfterThePasswordIsChecked() {
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.click(R.id.tab_admin);
		askForPin("parent123");
		assertTrue(host.screen(), host.screen().contains("Your PIN is: 2468"));
	}

	@Test
	public void noPinIsShownForAWrongPasswordOrWhenNoneIsStored() {
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.click(R.id.tab_admin);
		// An empty password asks again instead of checking; the right button closes that dialog
		// before the next try.
		askForPin("");
		assertTrue(host.screen(), host.screen().contains("Enter your password to access your PIN"));
		host.click(R.id.single_field_dialog_right_btn);
		askForPin("wrong");
		assertTrue(host.screen(), host.screen().contains("The password entered was not correct."));
		host.click(R.id.Dialog_button1);
		// Once the UserPin table is emptied, even the correct password finds no PIN.
		SchoolBackend.table("UserPin").clear();
		askForPin("parent123");
		assertTrue(host.screen(), host.screen().contains("No PIN could be found for your account."));
	}

	@Test
	public void theGuidedDemoOffersNoInvitesFeedbackFacebookNorPin() {
		host.start();
		host.click(R.id.home_demo_login);
		// Picks the second role button, which DemoTest ties to userType "1", and then dismisses
		// the demo hints so that the tabs can be reached.
		host.click(R.id.DeleteDialog_button2);
		host.click(R.id.demo_dismiss_layout);
		host.click(R.id.tab_contacts);
		// None of the invite or feedback rows may be shown in the demo.
		for (int id : new int[] { R.id.contact_invite_mail, R.id.contact_invite_sms, R.id.contact_send_feedback })
			assertEquals(View.GONE, host.view(id).getVisibility());
		host.click(R.id.tab_admin);
		assertEquals(View.GONE, host.view(R.id.adminFBBtn).getVisibility());
		assertEquals(View.GONE, host.view(R.id.adminGetPinBtn).getVisibility());
	}
}
