/*
 * Drives parent sign-up through its multi-page form with Host and checks the result both on screen
 * and in SchoolBackend's tables. findSchools fills the shared pages up to the school search. The
 * tests then either pick a result row or propose an unlisted school, and one test submits the
 * first page empty.
 */
package com.EvvaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quamedex.activities.KTHomeActivity;

import backend.SchoolBackend;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
	/**
	 * JUnit creates a new test instance for each test method, so every test gets its own Host.
	 */
	final Host host = new Host();

	/** From the home screen to the list of schools found for the search, as a parent signing up with an e-mail only. */
	void findSchools(String search) {
		host.start();
		host.click(R.id.home_signup);
		host.select(R.id.sign_up_role_spinner, "Parent/Guardian");
		host.type(R.id.sign_up_account_email, "nora@evvanix.com");
		host.type(R.id.sign_up_account_password, "nora123");
		host.click(R.id.nav_submit);
		host.type(R.id.sign_up_account_parent_first_name, "Nora");
		host.type(R.id.sign_up_account_parent_last_name, "New");
		host.type(R.id.sign_up_account_child_first_name, "Noah");
		host.type(R.id.sign_up_account_child_last_name, "New");
		host.click(R.id.nav_submit);
		host.type(R.id.sign_up_account_search_school, search);
		host.click(R.id.nav_submit);
	}

	@Test
	public void aParentSignsUpAtTheSchoolFoundAndAwaitsApproval() {
		findSchools("maple");
		// Taps the first result's child view directly; the other test reaches the same row through
		// tapRow.
		host.tap(((ListView) host.view(R.id.sign_up_school_search_result_list)).getChildAt(0));
		host.click(R.id.nav_submit);
		assertTrue(host.screen(), host.screen().contains("awaiting approval by a school admin"));
		host.click(R.id.Dialog_button1);
		assertEquals(KTHomeActivity.class, host.current.getClass());
		// The new user is taken as the last row of User, so this relies on sign-up appending its
		// row. The expected string joins loginName, userType, schoolId and status with spaces and
		// compares them as stored.
		Map<String, String> user = SchoolBackend.table("User").get(SchoolBackend.table("User").size() - 1);
		assertEquals("nora@evvanix.com 2 2 2", user.get("loginName") + " " + user.get("userType") + " " + user.get("schoolId") + " " + user.get("status"));
		Map<String, String> child = SchoolBackend.table("Child").get(SchoolBackend.table("Child").size() - 1);
		assertEquals("Noah New", child.get("childFirstName") + " " + child.get("childLastName"));
	}

	@Test
	public void aParentSigningUpAtASchoolThatApprovesAccountsIsActiveAtOnce() {
		findSchools("sunrise");
		host.tapRow(R.id.sign_up_school_search_result_list, 0);
		host.click(R.id.nav_submit);
		assertTrue(host.screen(), host.screen().contains("Your account was created and is now active."));
		// Looks the row up by loginName instead of by position. Status "1" here contrasts with "2"
		// for the school that needs approval.
		assertEquals("1", SchoolBackend.one("User", "loginName", "nora@evvanix.com").get("status"));
	}

	@Test
	public void missingFieldsAreNamed() {
		host.start();
		host.click(R.id.home_signup);
		// The first page is submitted untouched, and the single dialog is expected to name every
		// missing field at once.
		host.click(R.id.nav_submit);
		assertTrue(host.screen(), host.screen().contains("Either email or Phone Number is mandatory."));
		assertTrue(host.screen(), host.screen().contains("Role"));
		assertTrue(host.screen(), host.screen().contains("Password"));
	}

	@Test
	public void aSchoolNotListedIsProposed() {
		findSchools("maple");
		// Checking the box instead of picking a row leads to the add-school form; submitting it
		// empty first must raise the school-name dialog.
		host.click(R.id.school_not_found_search_list_check_box);
		host.click(R.id.nav_submit);
		assertTrue(host.screen(), host.screen().contains("Valid School Name"));
		host.click(R.id.Dialog_button1);
		host.type(R.id.signup_addschool_editTextschoolname, "Little Owls");
		host.type(R.id.signup_addschool_editTextAddress1, "5 Elm Street");
		host.type(R.id.signup_addschool_editTextAddresscity, "Springfield");
		host.type(R.id.signup_addschool_editTextAddressstate, "IL");
		host.type(R.id.signup_addschool_editTextAddresszip, "62702");
		host.click(R.id.nav_submit);
		assertTrue(host.screen(), host.screen().contains("We have recieved your form."));
		// get(0) assumes SchoolRequest holds no earlier rows when this test runs.
		Map<String, String> request = SchoolBackend.table("SchoolRequest").get(0);
		assertEquals("Little Owls Nora nora@evvanix.com", request.get("org") + " " + request.get("firstName") + " " + request.get("email"));
	}
}
