/*
 * Covers push registration and push messages, and logging in and signing up through Facebook. gcm
 * builds intents in the form the push service delivers them, host.push hands them to the app, and
 * the Device table shows what registration stored. openNotification taps the resulting
 * notification and waits out the splash timer; shown then reads the fragment in the tab screen's
 * menu_fragment slot. facebookUser installs a GraphUser through Session's static setters, and
 * signOutOfFacebook clears the user and session after every test.
 */
package com.EvvaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.SchoolBackend;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.quamedex.Tabfragments.AlbumFragments;
import com.quamedex.Tabfragments.CalendarFragment;
import com.quamedex.activities.HomeLoginActivity;
import com.quamedex.activities.KTHomeActivity;
import com.quamedex.tabActivity.TabActivity;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	final Host host = new Host();

	@After
	public void signOutOfFacebook() {
		Session.setSignedInUser(null);
		Session.setActiveSession(null);
	}

	/** An intent of the push service, as it reaches the device. */
	static Intent gcm(String action) {
		// The action is the fixed c2dm prefix plus the given name, so "RECEIVE" yields an action
		// ending in intent.RECEIVE. collapse_key is set in the same way the service sets it.
		return new Intent("com.google.android.c2dm.intent." + action).putExtra("collapse_key", "do_not_collapse");
	}

	static Map<String, String> device(String userId) {
		// Returns the first Device row for the user; findFirst().get() throws
		// NoSuchElementException when the user has no row.
		return SchoolBackend.table("Device").stream().filter(d -> d.get("userId").equals(userId)).findFirst().get();
	}

	Fragment shown() {
		// Reads whatever fragment sits in menu_fragment of host.current, so call it only while the
		// tab screen is current.
		return host.current.getFragmentManager().findFragmentById(R.id.menu_fragment);
	}

	/** Taps the notification of the last push message, and lets the splash screen's timer run. */
	void openNotification() throws Exception {
		host.tapNotification();
		host.later(Duration.ofSeconds(2));
	}

	/** Signs this Facebook user in, for the following Facebook sign-ins. */
	static void facebookUser(final String id, final String first, final String last, final String email) {
		Session.setSignedInUser(new GraphUser() {
			public String getId() {
				return id;
			}

			public String getFirstName() {
				return first;
			}

			public String getLastName() {
				return last;
			}

			// Answers every property lookup with the email, whatever name is asked for.
			public Object getProperty(String name) {
				return email;
			}
		});
	}

	@Test
	public void theDeviceIsRegisteredForPushMessagesAtLogIn() throws Exception {
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.push(gcm("REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		host.start();
		// A registration error still leaves a Device row for the user, with an empty deviceId.
		assertEquals("", device("3").get("deviceId"));
		host.push(gcm("REGISTRATION").putExtra("registration_id", "APA91-parent-phone"));
		host.start();
		// With a registration id the row gets that id, osType 2 and opType insert, joined into one
		// string here.
		assertEquals("APA91-parent-phone 2 insert", device("3").get("deviceId") + " " + device("3").get("osType") + " " + device("3").get("opType"));
	}

	@Test
	public void aPushMessageOpensTheTabItNames() throws Exception {
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.push(gcm("RECEIVE").putExtra("message", "New Event: Winter concert"));
		openNotification();
		// The message's prefix picks the tab: a new event opens the calendar fragment and a new
		// album opens the album fragment, each showing the named item.
		assertTrue(shown() instanceof CalendarFragment);
		assertTrue(host.screen(), host.screen().contains("Winter concert"));
		host.push(gcm("RECEIVE").putExtra("message", "New album: Autumn walk"));
		openNotification();
		assertTrue(shown() instanceof AlbumFragments);
		assertTrue(host.screen(), host.screen().contains("Autumn walk"));
	}

	@Test
	public void aPushMessageOpensTheHomeScreenWhenNobodyIsLoggedIn() throws Exception {
		host.start();
		host.push(gcm("RECEIVE").putExtra("message", "News post: Picture day"));
		openNotification();
		// With nobody logged in, the notification leads to the home screen instead of the tabs.
		assertEquals(KTHomeActivity.class, host.current.getClass());
	}

	@Test
	public void aTeacherLogsInWithFacebookAndStaysLoggedIn() {
		facebookUser("100100", "Fay", "Fisher", "fay@facebook.example");
		host.start();
		host.click(R.id.home_login);
		host.click(R.id.FBlogin);
		// The signed-in Facebook id belongs to a teacher account, so FBlogin lands in the tabs
		// with that school's news, and a restart returns straight there.
		assertEquals(TabActivity.class, host.current.getClass());
		assertTrue(host.screen(), host.screen().contains("Maple open house"));
		assertEquals(TabActivity.class, host.start().getClass());
		assertTrue(host.screen(), host.screen().contains("Maple open house"));
	}

	@Test
	public void facebookLogInFailsWhenNobodySignsInOrTheAccountIsNotLinked() {
		host.start();
		host.click(R.id.home_login);
		host.click(R.id.FBlogin);
		assertEquals(HomeLoginActivity.class, host.current.getClass());
		// With no user signed in, the login form stays and no dialog is raised; Host.dialog()
		// returns null in that case.
		assertEquals(null, Host.dialog());
		facebookUser("100999", "Nick", "Nobody", "nick@facebook.example");
		host.click(R.id.FBlogin);
		// A Facebook id linked to no account gets the no-account dialog, and dismissing it keeps
		// the login form.
		assertTrue(host.screen(), host.screen().contains("No account is linked to this Facebook account."));
		host.click(R.id.Dialog_button1);
		assertEquals(HomeLoginActivity.class, host.current.getClass());
	}
	@Test
	public void aParentSignsUpWithFacebook() {
		facebookUser("100200", "Nora", "Nash", "nora@facebook.example");
		host.start();
		host.click(R.id.home_signup);
		host.select(R.id.sign_up_role_spinner, "Parent/Guardian");
		host.click(R.id.sign_up_fb_button);
		// Sign-up through Facebook fills in the names from the GraphUser. The form then asks for
		// the child, a school search, and a chosen result.
		assertTrue(host.screen(), host.screen().contains("Nora") && host.screen().contains("Nash"));
		host.type(R.id.sign_up_account_child_first_name, "Nils");
		host.type(R.id.sign_up_account_child_last_name, "Nash");
		host.click(R.id.nav_submit);
		host.type(R.id.sign_up_account_search_school, "maple");
		host.click(R.id.nav_submit);
		host.tapRow(R.id.sign_up_school_search_result_list, 0);
		host.click(R.id.nav_submit);
		assertTrue(host.screen(), host.screen().contains("awaiting approval by a school admin"));
		Map<String, String> user = SchoolBackend.table("User").get(SchoolBackend.table("User").size() - 1);
		// The new account is the last User row. Its login name is the Facebook email and fbId is
		// the Facebook id; userType and schoolId are both asserted as 2.
		assertEquals("nora@facebook.example 100200 Nora Nash 2 2", user.get("loginName") + " " + user.get("fbId") + " " + user.get("firstName") + " "
				+ user.get("lastName") + " " + user.get("userType") + " " + user.get("schoolId"));
	}

	@Test
	public void facebookSignUpAsksForTheRoleFirstAndForTheEmailFacebookLacks() {
		facebookUser("100300", "Olga", "Ode", "");
		host.start();
		host.click(R.id.home_signup);
		host.click(R.id.sign_up_fb_button);
		// The role must be chosen before the Facebook button is used; pressing the button first
		// brings up the dialog.
		assertTrue(host.screen(), host.screen().contains("Please enter select your role first"));
		host.click(R.id.Dialog_button1);
		host.select(R.id.sign_up_role_spinner, "Parent/Guardian");
		// Because the GraphUser's email is empty, the form asks for one in a single-field dialog.
		// Going back and pressing the button again asks anew, and the newer answer replaces the
		// first on the form.
		host.click(R.id.sign_up_fb_button);
		host.type(R.id.single_field_dialog_edit_text, "olga@evvanix.com");
		host.click(R.id.single_field_dialog_left_btn);
		host.click(R.id.nav_back);
		assertTrue(host.screen(), host.screen().contains("olga@evvanix.com"));
		host.click(R.id.sign_up_fb_button);
		host.type(R.id.single_field_dialog_edit_text, "olga.ode@evvanix.com");
		host.click(R.id.single_field_dialog_left_btn);
		host.click(R.id.nav_back);
		assertTrue(host.screen(), host.screen().contains("olga.ode@evvanix.com"));
	}
}
