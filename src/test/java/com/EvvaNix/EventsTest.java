/*
 * Tests the Events tab against the Event and EventAttendance tables of SchoolBackend: listing and
 * paging, filtering by class and school, details, RSVPs, deleting and posting. Each test seeds or
 * edits rows, logs in through LoginTest.login, and taps through a Host. Because table rows are
 * maps of strings, every stored value is checked as text, for example status "1" or childIds
 * "602,603". Posting is checked twice, once on the stored row and once on the calendar insert
 * intent the app starts.
 */
package com.EvvaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.File;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.SchoolBackend;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
	final Host host = new Host();

	/** Past events of the first school, numbered from 201: the stand-in's Winter concert with another title and date. */
	static void pastEvents(int count) {
		for (int i = 1; i <= count; i++) {
			// Each past event copies row 0 into a new LinkedHashMap, so every field not
			// overwritten below matches that event and row 0 itself is left unchanged.
			Map<String, String> event = new LinkedHashMap<String, String>(SchoolBackend.table("Event").get(0));
			// Ids run from 201 upward as strings; for example i = 3 gives "203", with the title
			// "Past event 3" and day 13 below.
			event.put("eventId", "" + (200 + i));
			event.put("title", "Past event " + i);
			// The day is 10 + i, so every added event gets its own day at 10:00:00 AM and ends an
			// hour later.
			event.put("eventDate", "10/" + (10 + i) + "/2025 10:00:00 AM");
			event.put("endEventDate", "10/" + (10 + i) + "/2025 11:00:00 AM");
			SchoolBackend.table("Event").add(event);
		}
	}

	@Test
	public void theEventsListShowsAllOrUpcomingEventsAndLoadsMore() {
		pastEvents(10);
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.click(R.id.tab_events);
		// The first page reaches "Past event 8" but not "Past event 9"; host.scrollTo returns null
		// for text it cannot find.
		assertNotNull(host.scrollTo(R.id.event_list, "Winter concert"));
		assertNotNull(host.scrollTo(R.id.event_list, "Past event 8"));
		assertNull(host.scrollTo(R.id.event_list, "Past event 9"));
		// The list is scrolled to the "Load More Events" row before that row is tapped by its
		// text.
		host.scrollTo(R.id.event_list, "Load More Events");
		host.clickText("Load More Events");
		assertNotNull(host.scrollTo(R.id.event_list, "Past event 10"));
		// The upcoming filter drops every past event while "Field trip to the farm" stays listed.
		host.click(R.id.events_ucomingEvents);
		assertNull(host.scrollTo(R.id.event_list, "Past event 1"));
		assertNotNull(host.scrollTo(R.id.event_list, "Field trip to the farm"));
	}

	@Test
	public void aParentIsShownTheSchoolsEventsAndThoseOfTheChildsClassOnly() {
		// A copy of event row 0 with id "250" and classId "2". It reaches a teacher but not the
		// parent, so a class event is shown only to that class's families.
		Map<String, String> puppets = new LinkedHashMap<String, String>(SchoolBackend.table("Event").get(0));
		puppets.put("eventId", "250");
		puppets.put("classId", "2");
		puppets.put("title", "Pre-K puppet show");
		SchoolBackend.table("Event").add(puppets);
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.click(R.id.tab_events);
		assertNotNull(host.scrollTo(R.id.event_list, "Field trip to the farm"));
		assertNull(host.scrollTo(R.id.event_list, "Pre-K puppet show"));
		host.click(R.id.tab_admin);
		// Logs out through the More tab and confirms with DeleteDialog_button1 before logging in
		// as the teacher.
		host.click(R.id.adminLogoutBtn);
		host.click(R.id.DeleteDialog_button1);
		LoginTest.login(host, "teacher@evvanix.com", "teach123");
		host.click(R.id.tab_events);
		assertNotNull(host.scrollTo(R.id.event_list, "Pre-K puppet show"));
	}

	@Test
	public void anEventsDetailsShowItsDateTimePlaceTextCountsAndPrice() {
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.click(R.id.tab_events);
		host.scrollTo(R.id.event_list, "Field trip to the farm");
		host.clickText("Field trip to the farm");
		String screen = host.screen();
		// Each string must appear on the details screen; "Unpaid $15" shows that this event has a
		// price the parent has not paid.
		for (String shown : new String[] { "Event Details", "May", "12", "9:00am", "Green Acres Farm", "Bring boots.", "Unpaid $15", "Pay Now", "View RSVP" })
			assertTrue(screen, screen.contains(shown));
		host.click(R.id.nav_button1);
		host.scrollTo(R.id.event_list, "Winter concert");
		host.clickText("Winter concert");
		assertTrue(host.screen(), host.screen().contains("The children sing for their families."));
		// An event with no price shows neither a pay button nor any dollar sign.
		assertTrue(host.screen(), !host.screen().contains("Pay Now") && !host.screen().contains("$"));
	}

	@Test
	public void anRsvpIsStoredCountedAndTheEventGoesToThePhonesCalendar() {
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.click(R.id.tab_events);
		host.scrollTo(R.id.event_list, "Winter concert");
		// Attending is tapped in the list row itself. The new attendance row lands at index 1 with
		// status "1", and the count goes from 1 to 2.
		host.clickInRow("Winter concert", R.id.event_attending_button);
		assertEquals("1", SchoolBackend.table("EventAttendance").get(1).get("status"));
		assertEquals("2", ((TextView) host.in("Winter concert", R.id.event_attending_text)).getText().toString());
		assertTrue(host.screen(), host.screen().contains("Would you like to add this event to your phone's calendar?"));
		// Confirming the calendar prompt hands over an insert intent titled after the event.
		Intent calendar = host.handOver(R.id.DeleteDialog_button1);
		assertEquals(Intent.ACTION_INSERT, calendar.getAction());
		assertEquals("Winter concert", calendar.getStringExtra(CalendarContract.Events.TITLE));
		// Settles the host after the intent so the details can be opened from the list.
		host.settle();
		host.clickText("Winter concert");
		// "Maybe" on the details screen rewrites the same attendance row to status "2" instead of
		// adding one, and it raises no calendar prompt.
		host.click(R.id.event_detail_maybe_button);
		assertEquals("2", SchoolBackend.table("EventAttendance").get(1).get("status"));
		assertNull(Host.dialog());
		host.click(R.id.nav_button1);
		host.scrollTo(R.id.event_list, "Winter concert");
		// Back on the list, the attending and maybe counts read "1 1".
		assertEquals("1 1", ((TextView) host.in("Winter concert", R.id.event_attending_text)).getText() + " " + ((TextView) host.in("Winter concert", R.id.event_maybe_text)).getText());
	}

	@Test
	public void anRsvpForAnEventRemovedMeanwhileIsNotCounted() {
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.click(R.id.tab_events);
		host.scrollTo(R.id.event_list, "Winter concert");
		// Row 0 is removed after the list was loaded, so the list still shows the event while the
		// backend no longer has it.
		SchoolBackend.table("Event").remove(0);
		host.clickInRow("Winter concert", R.id.event_maybe_button);
		assertTrue(host.screen(), host.screen().contains("Unable to update your status."));
		// The failed update leaves the maybe count at "0" and adds no attendance row.
		assertEquals("0", ((TextView) host.in("Winter concert", R.id.event_maybe_text)).getText().toString());
		assertEquals(1, SchoolBackend.table("EventAttendance").size());
	}

	@Test
	public void theRsvpListShowsWhoComesOrMaybeComesSortedAndRefreshed() {
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.click(R.id.tab_events);
		host.scrollTo(R.id.event_list, "Winter concert");
		host.clickText("Winter concert");
		host.clickText("View RSVP");
		assertTrue(host.screen(), host.screen().contains("RSVP List") && host.screen().contains("Tom Teacher"));
		host.click(R.id.nav_button1);
		host.click(R.id.nav_button1);
		host.scrollTo(R.id.event_list, "Winter concert");
		host.clickInRow("Winter concert", R.id.event_maybe_button);
		host.clickInRow("Winter concert", R.id.event_maybe_button);
		// The attending tab shows only the user who was already attending, and the maybe tab shows
		// only the parent.
		assertTrue(host.screen(), host.screen().contains("Tom Teacher") && !host.screen().contains("Paula Parker"));
		host.click(R.id.maybe_tab);
		assertTrue(host.screen(), host.screen().contains("Paula Parker") && !host.screen().contains("Tom Teacher"));
		host.click(R.id.attending_tab);
		// Adds a copy of attendance row 0 with id "201" for user "1", so that the sort has two
		// attending names to order.
		Map<String, String> admin = new LinkedHashMap<String, String>(SchoolBackend.table("EventAttendance").get(0));
		admin.put("attendanceId", "201");
		admin.put("userId", "1");
		SchoolBackend.table("EventAttendance").add(admin);
		// nav_button2 reloads the list so the added row appears; the name sort then puts user "1"
		// first and the original attendee second.
		host.click(R.id.nav_button2);
		host.click(R.id.attending_name_sort_layout);
		ListView attending = (ListView) host.view(R.id.event_attending_list);
		assertEquals("Ann Admin", ((TextView) attending.getChildAt(0).findViewById(R.id.event_attendance_cell_name)).getText().toString());
		assertEquals("Tom Teacher", ((TextView) attending.getChildAt(1).findViewById(R.id.event_attendance_cell_name)).getText().toString());
	}

	@Test
	public void anEventsPlaceOpensInMapsAndItsLinkInTheApp() {
		SchoolBackend.table("Event").get(0).put("url", "sunrise.evvaschools.example/concert");
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.click(R.id.tab_events);
		host.scrollTo(R.id.event_list, "Winter concert");
		host.clickText("Winter concert");
		Intent maps = host.handOver(R.id.event_detail_location);
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		// Spaces in the location are encoded as %20 here.
		assertEquals("http://maps.google.com/maps?q=Sunrise%20Preschool%20hall", maps.getDataString());
		host.clickText("More Info");
		assertEquals("http://sunrise.evvaschools.example/concert", shadowOf((WebView) host.view(R.id.webView_links)).getLastLoadedUrl());
		host.click(R.id.nav_button1);
		// Going back from the WebView returns to the same event's details.
		assertTrue(host.screen(), host.screen().contains("The children sing for their families."));
	}

	@Test
	public void anEventsPictureOpensFullScreen() throws InterruptedException {
		// Builds the picture URL by replacing "service1.asmx" in the evvanix.serviceUrl system
		// property with "files/blank.png", so the image is fetched from beside the service.
		String picture = System.getProperty("evvanix.serviceUrl").replace("service1.asmx", "files/blank.png");
		SchoolBackend.table("Event").get(0).put("link", picture);
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.click(R.id.tab_events);
		host.scrollTo(R.id.event_list, "Winter concert");
		host.clickText("Winter concert");
		host.click(R.id.event_detail_image);
		ImageView zoom = (ImageView) host.view(R.id.album_single_image_view);
		assertTrue(host.screen(), host.screen().contains("Zoom"));
		// Polls up to 100 times, sleeping 50 ms and settling each time (about 5 seconds at most),
		// until the zoom view has a drawable.
		for (int i = 0; i < 100 && zoom.getDrawable() == null; i++) {
			Thread.sleep(50);
			host.settle();
		}
		assertNotNull(zoom.getDrawable());
		// The last Log row must carry event code "3002" once the zoomed picture is shown.
		assertEquals("3002", SchoolBackend.table("Log").get(SchoolBackend.table("Log").size() - 1).get("eventCode"));
	}

	@Test
	public void staffDeleteAnEventAndItLeavesTheList() {
		LoginTest.login(host, "admin@evvanix.com", "admin123");
		host.click(R.id.tab_events);
		host.scrollTo(R.id.event_list, "Winter concert");
		host.clickText("Winter concert");
		host.click(R.id.nav_button2);
		assertTrue(host.screen(), host.screen().contains("Are you sure you want to delete this event posting?"));
		// DeleteDialog_button2 cancels the first prompt; the second prompt is then confirmed with
		// DeleteDialog_button1.
		host.click(R.id.DeleteDialog_button2);
		host.click(R.id.nav_button2);
		host.click(R.id.DeleteDialog_button1);
		// Only one Event row is left after the delete, and the list no longer shows the deleted
		// event.
		assertEquals(1, SchoolBackend.table("Event").size());
		assertNull(host.scrollTo(R.id.event_list, "Winter concert"));
		assertEquals(2, ((ListView) host.view(R.id.event_list)).getCount());
		// Switching spinner3 to the other school shows the empty-list message in place of events.
		host.select(R.id.spinner3, "Maple Kindergarten");
		assertEquals(1, ((ListView) host.view(R.id.event_list)).getCount());
		assertTrue(host.screen(), host.screen().contains("There are no events yet."));
	}

	@Test
	public void aParentWithoutFullAccessCannotDeleteOrPostEvents() {
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.click(R.id.tab_events);
		// Posting is hidden on the list, and deleting is hidden on the details screen, for this
		// parent.
		assertEquals(View.INVISIBLE, host.view(R.id.nav_button2).getVisibility());
		host.scrollTo(R.id.event_list, "Winter concert");
		host.clickText("Winter concert");
		assertEquals(View.INVISIBLE, host.view(R.id.nav_button2).getVisibility());
	}

	@Test
	public void staffPostAnEventWithPictureClassTagsPriceAndCalendar() {
		LoginTest.login(host, "admin@evvanix.com", "admin123");
		host.click(R.id.tab_events);
		host.click(R.id.nav_button2);
		host.type(R.id.editTextEventTitle, "Spring picnic");
		host.type(R.id.editTextEvent, "Bring a blanket & a cup <not glass>.");
		host.type(R.id.editTextEventLocation, "Oak Park");
		((DatePicker) host.view(R.id.dpEventDate)).updateDate(2027, 3, 22);
		((TimePicker) host.view(R.id.tpEventTime)).setHour(11);
		((TimePicker) host.view(R.id.tpEventTime)).setMinute(30);
		((DatePicker) host.view(R.id.end_date_spinner)).updateDate(2027, 3, 22);
		((TimePicker) host.view(R.id.end_time_spinner)).setHour(14);
		((TimePicker) host.view(R.id.end_time_spinner)).setMinute(0);
		host.click(R.id.event_post_payment_checkbox);
		host.type(R.id.editPaymentAmountEvent, "12.50");
		host.click(R.id.send_event_class_checkbox);
		host.select(R.id.send_event_class_spinner, "Pre-K");
		host.click(R.id.event_post_image_layout);
		Intent pick = host.handOver(R.id.DeleteDialog_button1);
		// Answers the picker with RESULT_OK and a file URI to a PNG; the stored link still ends in
		// ".jpg".
		shadowOf(host.current).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("stubs/backend/files/blank.png").getAbsoluteFile())));
		host.settle();
		host.clickText("Tag children");
		host.clickText("Mia Parker");
		// The first nav_button3 leads to a review screen showing the tagged child, the class and
		// the amount. The RSVP and calendar boxes are set there, and the second nav_button3 posts.
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Mia Parker") && host.screen().contains("Pre-K") && host.screen().contains("12.50"));
		host.click(R.id.event_post_rsvp_checkbox);
		host.click(R.id.post_event_calendar_checkbox);
		host.click(R.id.nav_button3);
		Map<String, String> event = SchoolBackend.table("Event").get(SchoolBackend.table("Event").size() - 1);
		// Times are stored in 12-hour form, so 14:00 becomes 02:00:00 PM. The flags are "0" or
		// "1", the amount is kept as typed, class Pre-K is "2", and the one tagged child is "1".
		assertEquals("Spring picnic|Bring a blanket & a cup <not glass>.|Oak Park|04/22/2027 11:30:00 AM|04/22/2027 02:00:00 PM|0|1|1|12.50|2|1",
				String.join("|", event.get("title"), event.get("eventDescription"), event.get("location"), event.get("eventDate"), event.get("endEventDate"),
						event.get("isAllDay"), event.get("isRSVPReqd"), event.get("isPaid"), event.get("amt"), event.get("classId"), event.get("childIds")));
		assertTrue(event.get("link").endsWith(".jpg"));
		Intent calendar = shadowOf(host.current).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_INSERT + " vnd.android.cursor.item/event", calendar.getAction() + " " + calendar.getType());
		// The all-day extra is read with a default of true, so "false" can only come from the app
		// setting it.
		assertEquals("Spring picnic|Bring a blanket & a cup <not glass>.|Oak Park|false", String.join("|", calendar.getStringExtra(CalendarContract.Events.TITLE),
				calendar.getStringExtra(CalendarContract.Events.DESCRIPTION), calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION), "" + calendar.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)));
		// Begin and end times are compared as epoch milliseconds built in the default time zone
		// from the same zero-based fields.
		assertEquals(new GregorianCalendar(2027, 3, 22, 11, 30).getTimeInMillis(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(new GregorianCalendar(2027, 3, 22, 14, 0).getTimeInMillis(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
		assertNotNull(host.scrollTo(R.id.event_list, "Spring picnic"));
		// The list row prefixes the amount with "$".
		assertEquals("$12.50", ((TextView) host.in("Spring picnic", R.id.event_amount)).getText().toString());
		host.click(R.id.nav_button2);
		host.type(R.id.editTextEventTitle, "Open day");
		host.type(R.id.editTextEvent, "All welcome & free.");
		((DatePicker) host.view(R.id.dpEventDate)).updateDate(2027, 4, 3);
		// The all-day box sets the start to 12:00:00 AM and the end to 11:59:59 PM of the picked
		// day. With no picture, class or tags, link and childIds are "" and classId is "0".
		host.click(R.id.event_all_day_checkbox);
		host.click(R.id.nav_button3);
		event = SchoolBackend.table("Event").get(SchoolBackend.table("Event").size() - 1);
		assertEquals("All welcome & free.", event.get("eventDescription"));
		assertEquals("Open day|05/03/2027 12:00:00 AM|05/03/2027 11:59:59 PM|1|0||0|", String.join("|", event.get("title"), event.get("eventDate"),
				event.get("endEventDate"), event.get("isAllDay"), event.get("isPaid"), event.get("link"), event.get("classId"), event.get("childIds")));
		host.scrollTo(R.id.event_list, "Open day");
		// An all-day event shows "All Day" in place of an hour.
		assertEquals("All Day", ((TextView) host.in("Open day", R.id.event_hour)).getText().toString());
	}

	@Test
	public void aParentOfASchoolGivingFullAccessTagsTwoChildrenInAnEvent() throws IOException {
		// This parent's school gives parents full access, so the post button is available.
		LoginTest.login(host, "maya@evvanix.com", "maya123");
		host.click(R.id.tab_events);
		host.click(R.id.nav_button2);
		host.type(R.id.editTextEventTitle, "Sledding");
		host.type(R.id.editTextEvent, "Meet at the hill.");
		host.click(R.id.event_post_image_layout);
		host.click(R.id.DeleteDialog_button1);
		// Here the photo comes through host.pickPhoto instead of answering the picker by hand as
		// above.
		host.pickPhoto("stubs/backend/files/blank.png");
		host.clickText("Tag children");
		host.clickText("Max Moss");
		host.clickText("Zoe Zed");
		host.click(R.id.nav_button3);
		host.click(R.id.nav_button3);
		// Two tagged children are stored as their ids joined by a comma with no spaces.
		assertEquals("602,603", SchoolBackend.one("Event", "title", "Sledding").get("childIds"));
	}

	@Test
	public void anEventNeedsADescriptionAndAPaidOneItsAmount() {
		LoginTest.login(host, "teacher@evvanix.com", "teach123");
		host.click(R.id.tab_events);
		host.click(R.id.nav_button2);
		host.type(R.id.editTextEventTitle, "Spring picnic");
		host.click(R.id.nav_button3);
		// Without a description the post is refused with the required-fields message;
		// Dialog_button1 closes it.
		assertTrue(host.screen(), host.screen().contains("Please fill out the required fields: Start Time, End Time, and Event Description"));
		host.click(R.id.Dialog_button1);
		host.type(R.id.editTextEvent, "Bring a blanket.");
		// Ticking payment without typing an amount is refused in the same way, and the Event table
		// keeps its two seeded rows.
		host.click(R.id.event_post_payment_checkbox);
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Please fill out the required fields"));
		assertEquals(2, SchoolBackend.table("Event").size());
	}

	@Test
	public void anEventForAClassOfTheOtherSchoolGoesToThatClass() {
		LoginTest.login(host, "admin@evvanix.com", "admin123");
		host.click(R.id.tab_events);
		host.click(R.id.nav_button2);
		// Choosing the other school in spinnerevent1 changes the classes offered, so
		// "Kindergarten" is that school's class.
		host.select(R.id.spinnerevent1, "Maple Kindergarten");
		host.type(R.id.editTextEvent, "Games for everyone.");
		host.click(R.id.send_event_class_checkbox);
		host.select(R.id.send_event_class_spinner, "Kindergarten");
		host.click(R.id.nav_button3);
		Map<String, String> event = SchoolBackend.table("Event").get(SchoolBackend.table("Event").size() - 1);
		// The event is stored with schoolId "2" and classId "3", and it then appears on the events
		// screen.
		assertEquals("2 3", event.get("schoolId") + " " + event.get("classId"));
		assertTrue(host.screen(), host.screen().contains("Games for everyone."));
	}
}
