/*
 * Binds a list of event beans into calendar list rows, filling each row's title, relative-day
 * label, month, day, time, payment text, location and RSVP counts. Several helpers parse each
 * bean's date text with the same "MM/dd/yyyy hh:mm:ss aa" pattern; if parsing fails they quietly
 * fall back to the current time. Tapping the image, the info button or the row stores the event in
 * KTModel and switches the TabActivity to an event detail fragment. Tapping an attending or maybe
 * control either opens an RSVP list, when the user already has that status, or clears the KTModel
 * RSVP lists and starts a CreateOrUpdateEventAttendance task. For attending, createCalendarIntent
 * runs first because it fills the calIntent field that is passed to that task.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.EventDetailFragment;
import com.quamedex.beans.EventBean;
import com.quamedex.beans.KTModel;
import com.quamedex.events.RSVPList;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateOrUpdateEventAttendance;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarListAdapter extends BaseAdapter {
	/**
	 * Backing list, held by reference; getCount, getItem and getView all index into it directly.
	 */
	private List<EventBean> items;
	private ArrayList<EventBean> eventsItems;
	private LayoutInflater inflater;
	/**
	 * Must be a TabActivity, because the constructor casts it to that type twice.
	 */
	Activity context;

	private TabActivity activity;
	/**
	 * The "adminpreferences" store, read for "userType" to choose the payment text and for
	 * "userid" to fill the attendance request.
	 */
	SharedPreferences Admin;

	/**
	 * Written by createCalendarIntent and read right after it inside the attending click handlers,
	 * so the build must come before the task is created; the field is shared by all rows and holds
	 * the intent from the most recent attending tap.
	 */
	Intent calIntent;

	private ImageLoader imageLoader;
	/**
	 * Parser shared by the month, hour, day and relative-day helpers; Locale.US fixes the AM/PM
	 * marker text so parsing does not depend on the device language.
	 */
	private SimpleDateFormat dateFormat;

	/**
	 * Passing an Activity that is not a TabActivity throws ClassCastException here, during
	 * construction rather than later when rows are drawn.
	 */
	public CalendarListAdapter(Activity context, List<EventBean> items) {
		this.items = items;
		eventsItems = new ArrayList<EventBean>();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		imageLoader = new ImageLoader(context);
		Admin = ((TabActivity) this.context).getSharedPreferences(
				"adminpreferences", 0);
		this.activity = (TabActivity) this.context;
		dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// Uses the row position as its id, so an id follows the position and not the event if the
		// list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		EventBean item = items.get(position);

		Integer posImg = 0;
		// convertView is ignored, so every call inflates and binds a new row and sets all its
		// listeners afresh; the view cache is only stored as the tag.
		View myview = inflater.inflate(R.layout.calendar_cell, null);
		CalenderViewCache cachedView = new CalenderViewCache(myview);
		myview.setTag(cachedView);

		// Integer.parseInt throws NumberFormatException for a non-numeric id, which stops this row
		// from being built.
		Integer eventId = Integer.parseInt(item.getId());

		String imageUrl = item.getImglink();

		ImageView imageView = cachedView.getCalenderImage();
		imageView.setVisibility(View.VISIBLE);

		// A blank or whitespace-only link takes the else branch, which shows a grey arrow, opaque
		// black text (0xFF000000) and a title background with zero alpha (0x00FFFFFF), so it is
		// fully transparent.
		if (imageUrl != null && imageUrl.trim().length() > 0) {
			imageView.setTag(Utilities.encodeImageUrl(imageUrl));
			imageLoader.displayImage(Utilities.encodeImageUrl(imageUrl),
					context, imageView, "ACTIVITIES");
		} else {
			cachedView.getInfoButton().setBackgroundDrawable(
					activity.getResources().getDrawable(
							R.drawable.angle_right_icon_grey));
			cachedView.getEventTitle().setTextColor(0xFF000000);

			cachedView.getEventDay().setTextColor(0xFF000000);

			cachedView.getTitleLayout().setBackgroundColor(0x00FFFFFF);

		}
		
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment fragment = new EventDetailFragment();
				KTModel.setSelectedEvent(item);

				activity.changeFragmentTo(fragment);

			}
		});
		
		// An empty title falls back to the description, cut to its first 35 characters plus "...";
		// for example, a 50-character description shows 35 characters and then "...", 38 in all.
		if (item.getTitle().length() > 0) {
			cachedView.getEventTitle().setText(item.getTitle());
		} else {
			if (item.getDescription().length() > 35) {
				cachedView.getEventTitle().setText(
						item.getDescription().substring(0, 35) + "...");
			} else {
				cachedView.getEventTitle().setText(item.getDescription());
			}

		}
		// Upcoming Event time
		String upcomingText = getTimeFromNowString(item);
		// Visibility and text are set only when a label exists; an empty label leaves the view in
		// whatever state the layout gives it.
		if (upcomingText.length() > 0) {
			cachedView.getEventDay().setVisibility(View.VISIBLE);
			cachedView.getEventDay().setText(upcomingText);
		}

		// set on click listener for info button
		ImageView info = cachedView.getInfoButton();
		info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment fragment = new EventDetailFragment();
				KTModel.setSelectedEvent(item);

				activity.changeFragmentTo(fragment);

			}
		});

		cachedView.getEventMonthView().setText(
				getMonthFromDateString(item.getDate()));
		cachedView.getEventDayOfMonthView().setText(
				getDayOfMonthFromDateString(item.getDate()));
		// Only the exact string "1" counts as all-day; any other value shows the parsed clock time
		// instead.
		if (item.getIsAllDay().equals("1")) {
			cachedView.getEventTime().setText("All Day");

		} else {
			cachedView.getEventTime()
					.setText(getHourFromDateString(item.getDate()));
		}

		// For a paid event, a user whose userType is "2" sees Paid or Unpaid from their payment
		// status, and anyone else, including the default "-1" when the key is missing, sees "$"
		// plus the amount.
		if (item.getIsPaid().equals("1")) {
			if (Admin.getString("userType","-1").equals("2")) {

				if (item.getUserPaymentStatus() != null
						&& item.getUserPaymentStatus().equals("1")) {
					cachedView.getEventAmount().setText("Paid");
				} else {
					cachedView.getEventAmount().setText("Unpaid");
				}

			} else {

				cachedView.getEventAmount().setText(
						"$" + item.getPaymentAmount());
			}
		} else {
			cachedView.getEventAmount().setVisibility(View.GONE);
		}

		if (item.getLocation().length() > 0) {
			cachedView.getEventLocation().setText(item.getLocation());
		} else {
			cachedView.getEventLocation().setVisibility(View.GONE);
		}

		cachedView.getAttendingText().setText(item.getAttenCount());

		// Attendance status "1" lights the green check and "2" the green question mark; any other
		// value leaves both icons grey.
		if (item.getAttendanceStatus().equals("1")) {
			cachedView.getAttendingButton().setBackgroundDrawable(
					activity.getResources().getDrawable(
							R.drawable.green_check_icon));
		} else {
			cachedView.getAttendingButton().setBackgroundDrawable(
					activity.getResources().getDrawable(
							R.drawable.grey_check_icon));
		}

		cachedView.getMaybeText().setText(item.getMaybeCount());

		if (item.getAttendanceStatus().equals("2")) {
			cachedView.getMaybeButton().setBackgroundDrawable(
					activity.getResources().getDrawable(
							R.drawable.question_icon_green));
		} else {
			cachedView.getMaybeButton().setBackgroundDrawable(
					activity.getResources().getDrawable(R.drawable.question_icon));
		}

		// ////////////////////////////
		// click listeners

		cachedView.getAttendingLayout().setOnClickListener(
				new View.OnClickListener() {

					// When already attending, opens RSVPList with the event id in its arguments.
					// Otherwise it clears the three shared RSVP lists, builds calIntent and runs
					// the task with the arguments "-1", the event id, the stored user id (empty if
					// missing), status "1", an empty string and "insert".
					@Override
					public void onClick(View v) {

						if (item.getAttendanceStatus().equals("1")) {

							Fragment fragment = new RSVPList();
							Bundle data = new Bundle();
							data.putString("eventId", item.getId());

							fragment.setArguments(data);
							activity.changeFragmentTo(fragment);
						} else {
							// Clear the previous RSVP List
							KTModel.getAttendingList().clear();
							KTModel.getNotAttendingList().clear();
							KTModel.getMaybeAttendingList().clear();

							createCalendarIntent(item);
							CreateOrUpdateEventAttendance calender_add = new CreateOrUpdateEventAttendance(
									activity, item, CalendarListAdapter.this,
									calIntent);// add to calendar
							calender_add
									.execute(new String[] {
										"-1",
											item.getId(),
											Admin.getString("userid", ""), "1",
											"", "insert" });
						}

					}
				});

		cachedView.getAttendingButton().setOnClickListener(
				new View.OnClickListener() {

					// Same behaviour as the attending layout tap, so the layout, button and count
					// text all act alike.
					@Override
					public void onClick(View v) {
						if (item.getAttendanceStatus().equals("1")) {

							Fragment fragment = new RSVPList();
							Bundle data = new Bundle();
							data.putString("eventId", item.getId());

							fragment.setArguments(data);
							activity.changeFragmentTo(fragment);
						} else {
							// Clear the previous RSVP List
							KTModel.getAttendingList().clear();
							KTModel.getNotAttendingList().clear();
							KTModel.getMaybeAttendingList().clear();
							createCalendarIntent(item);
							CreateOrUpdateEventAttendance calender_add = new CreateOrUpdateEventAttendance(
									activity, item, CalendarListAdapter.this,
									calIntent);// add to calendar
							calender_add
									.execute(new String[] {
										"-1",
											item.getId(),
											Admin.getString("userid", ""), "1",
											"", "insert" });
						}
					}
				});

		cachedView.getAttendingText().setOnClickListener(
				new View.OnClickListener() {

					// Same behaviour as the attending layout and button taps.
					@Override
					public void onClick(View v) {
						if (item.getAttendanceStatus().equals("1")) {

							Fragment fragment = new RSVPList();
							Bundle data = new Bundle();
							data.putString("eventId", item.getId());

							fragment.setArguments(data);
							activity.changeFragmentTo(fragment);

						} else {
							// Clear the previous RSVP List
							KTModel.getAttendingList().clear();
							KTModel.getNotAttendingList().clear();
							KTModel.getMaybeAttendingList().clear();

							createCalendarIntent(item);
							CreateOrUpdateEventAttendance calender_add = new CreateOrUpdateEventAttendance(
									activity, item, CalendarListAdapter.this,
									calIntent);// add to calendar
							calender_add
									.execute(new String[] {
										"-1",
											item.getId(),
											Admin.getString("userid", ""), "1",
											"", "insert" });
						}
					}
				});

		cachedView.getMaybeLayout().setOnClickListener(
				new View.OnClickListener() {

					// Mirrors the attending handler using status "2", but builds no calendar
					// intent and passes null to the task in its place.
					@Override
					public void onClick(View v) {
						if (item.getAttendanceStatus().equals("2")) {

							Fragment fragment = new RSVPList();
							Bundle data = new Bundle();
							data.putString("eventId", item.getId());

							fragment.setArguments(data);
							activity.changeFragmentTo(fragment);
						} else {
							// Clear the previous RSVP List
							KTModel.getAttendingList().clear();
							KTModel.getNotAttendingList().clear();
							KTModel.getMaybeAttendingList().clear();
							CreateOrUpdateEventAttendance calender_add = new CreateOrUpdateEventAttendance(
									activity, item, CalendarListAdapter.this,
									null);
							calender_add
									.execute(new String[] {
										"-1",
											item.getId(),
											Admin.getString("userid", ""), "2",
											"", "insert" });
						}

					}
				});

		cachedView.getMaybeButton().setOnClickListener(
				new View.OnClickListener() {

					// Same behaviour as the maybe layout tap.
					@Override
					public void onClick(View v) {
						if (item.getAttendanceStatus().equals("2")) {

							Fragment fragment = new RSVPList();
							Bundle data = new Bundle();
							data.putString("eventId", item.getId());

							fragment.setArguments(data);
							activity.changeFragmentTo(fragment);
						} else {
							// Clear the previous RSVP List
							KTModel.getAttendingList().clear();
							KTModel.getNotAttendingList().clear();
							KTModel.getMaybeAttendingList().clear();
							CreateOrUpdateEventAttendance calender_add = new CreateOrUpdateEventAttendance(
									activity, item, CalendarListAdapter.this,
									null);
							calender_add
									.execute(new String[] {
											"-1",
											item.getId(),
											Admin.getString("userid", ""), "2",
											"", "insert" });
						}
					}
				});

		cachedView.getMaybeText().setOnClickListener(
				new View.OnClickListener() {

					// Same behaviour as the maybe layout and button taps.
					@Override
					public void onClick(View v) {
						if (item.getAttendanceStatus().equals("2")) {

							Fragment fragment = new RSVPList();
							Bundle data = new Bundle();
							data.putString("eventId", item.getId());

							fragment.setArguments(data);
							activity.changeFragmentTo(fragment);
						} else {
							// Clear the previous RSVP List
							KTModel.getAttendingList().clear();
							KTModel.getNotAttendingList().clear();
							KTModel.getMaybeAttendingList().clear();
							CreateOrUpdateEventAttendance calender_add = new CreateOrUpdateEventAttendance(
									activity, item, CalendarListAdapter.this,
									null);
							calender_add
									.execute(new String[] {
										"-1",
											item.getId(),
											Admin.getString("userid", ""), "2",
											"", "insert" });
						}
					}
				});
		
		// End click listeners
		// ///////////////////////////////

		myview.setOnClickListener(new View.OnClickListener() {

			// A tap on the whole row does the same as the image and info button: it stores the
			// event in KTModel and shows the detail fragment.
			@Override
			public void onClick(View v) {

				Fragment fragment = new EventDetailFragment();
				KTModel.setSelectedEvent(item);

				activity.changeFragmentTo(fragment);

			}
		});

		return myview;
	}

	/**
	 * Uses its own formatter with the shared pattern. It builds an ACTION_INSERT intent with the
	 * event MIME type, the same 35-character title fallback as the row, the description and the
	 * start time in milliseconds. The intent goes into calIntent instead of being returned, and a
	 * failed parse makes the start time the current moment.
	 */
	private void createCalendarIntent(EventBean item) {

		// SET THE DATE RECEIVED FROM WEBSERVICE ONTO CALENDAR
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"MM/dd/yyyy hh:mm:ss aa", Locale.US);
		Date convertedDate = new Date();
		try {
			convertedDate = dateFormat.parse(item.getDate());
		} catch (Exception e) {

		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);

		// ADD TO CALENDAR
		calIntent = new Intent(Intent.ACTION_INSERT);
		calIntent.setType("vnd.android.cursor.item/event");

		if (item.getTitle().length() > 0) {
			calIntent.putExtra(Events.TITLE, item.getTitle());
		} else {
			if (item.getDescription().length() > 35) {
				calIntent.putExtra(Events.TITLE, item.getDescription()
						.substring(0, 35) + "...");
			} else {
				calIntent.putExtra(Events.TITLE, item.getDescription());
			}

		}

		calIntent.putExtra(Events.DESCRIPTION, item.getDescription());

		calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
				cal.getTimeInMillis());
	}

	/**
	 * Calendar.MONTH counts from zero, so month digits "03" parse to 2, which gives "Mar"; the
	 * empty-string fallback covers values outside 0 to 11.
	 */
	private String getMonthFromDateString(String date) {
		// SET THE DATE RECEIVED FROM WEBSERVICE ONTO CALENDAR
		Date convertedDate = new Date();
		try {
			convertedDate = dateFormat.parse(date);
		} catch (Exception e) {

		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);

		// CONSTRUCT INNER TEXT VARIABLES
		String monthInner = "";
		int monthInt = cal.get(Calendar.MONTH);
		monthInner = (monthInt == 0) ? "Jan" : (monthInt == 1) ? "Feb"
				: (monthInt == 2) ? "Mar" : (monthInt == 3) ? "Apr"
						: (monthInt == 4) ? "May" : (monthInt == 5) ? "Jun"
								: (monthInt == 6) ? "Jul"
										: (monthInt == 7) ? "Aug"
												: (monthInt == 8) ? "Sep"
														: (monthInt == 9) ? "Oct"
																: (monthInt == 10) ? "Nov"
																		: (monthInt == 11) ? "Dec"
																				: "";
		return monthInner;
	}

	/**
	 * Calendar.HOUR runs from 0 to 11, so 0 is shown as 12, minutes are padded to two digits and
	 * am or pm comes from HOUR_OF_DAY. For example, 13:05 gives HOUR 1 and MINUTE 5, so "1:05pm",
	 * and 00:30 gives "12:30am".
	 */
	private String getHourFromDateString(String date) {

		// SET THE DATE RECEIVED FROM WEBSERVICE ONTO CALENDAR
		Date convertedDate = new Date();
		try {
			convertedDate = dateFormat.parse(date);
		} catch (Exception e) {

		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);

		// CONSTRUCT INNER TEXT VARIABLES
		String hourInner = null;
		String minuteInner = null;
		String timeInner = null;

		if (cal.get(Calendar.HOUR) == 0) {
			hourInner = "12";
		} else {
			hourInner = "" + (cal.get(Calendar.HOUR));
		}

		if (cal.get(Calendar.MINUTE) == 0) {
			minuteInner = "00";
		} else if (cal.get(Calendar.MINUTE) > 0
				&& cal.get(Calendar.MINUTE) < 10) {
			minuteInner = "0" + (cal.get(Calendar.MINUTE));
		} else {
			minuteInner = "" + (cal.get(Calendar.MINUTE));
		}

		if (cal.get(Calendar.HOUR_OF_DAY) < 12) {
			timeInner = hourInner + ":" + minuteInner + "am";
		} else {
			timeInner = hourInner + ":" + minuteInner + "pm";
		}

		return timeInner;
	}

	/**
	 * Returns the day number without padding, for example "7" rather than "07".
	 */
	private String getDayOfMonthFromDateString(String date) {
		// SET THE DATE RECEIVED FROM WEBSERVICE ONTO CALENDAR
		Date convertedDate = new Date();
		try {
			convertedDate = dateFormat.parse(date);
		} catch (Exception e) {

		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);

		// CONSTRUCT INNER TEXT VARIABLES
		String dayOfMonthInner = "";

		// 1 ___ 31
		int dayOfMonthInt = cal.get(Calendar.DAY_OF_MONTH);
		dayOfMonthInner = ("" + dayOfMonthInt);
		return dayOfMonthInner;
	}

	/**
	 * Works on diff = now minus event time, so a negative diff means the event is still ahead.
	 * Only diffs strictly between -7 days and +1 day get a label, and any other diff returns an
	 * empty string.
	 */
	private String getTimeFromNowString(EventBean item) {

		String timeFromNowString = "";
		final long MS_PER_SECOND = 1000;
		// 1000 × 60 × 60 × 24 = 86,400,000 ms; each window below is measured in whole 24-hour
		// spans, not calendar days.
		final long MS_PER_DAY = MS_PER_SECOND * 60 * 60 * 24;

		// SET THE DATE RECEIVED FROM WEBSERVICE ONTO CALENDAR
		Date convertedDate = new Date();
		try {
			convertedDate = dateFormat.parse(item.getDate());
		} catch (Exception e) {

		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);

		// GET THE CURRENT DATE AND TIME
		Calendar nowCal = Calendar.getInstance();
		long calTime = cal.getTimeInMillis();
		long nowCalTime = nowCal.getTimeInMillis();
		// Events up to 24 hours ahead show "Today" when the day-of-month matches, otherwise
		// "Tomorrow". Events up to 24 hours past show "Today" or "Yesterday". Events between 1 and
		// 7 days ahead show a weekday name; for example, one 30 hours ahead has diff -30 h and
		// falls to the weekday branch.
		if (nowCalTime - calTime > -7 * MS_PER_DAY
				&& nowCalTime - calTime < MS_PER_DAY) {
			// THIS EVENT IS WITHIN THE FIRST WEEK
			if (nowCalTime - calTime >= -1 * MS_PER_DAY
					&& nowCalTime - calTime < 0) {

				// HAPPENING TOMORROW [TODAY OR NEXT DAY]

				if (nowCal.get(Calendar.DAY_OF_MONTH) == cal
						.get(Calendar.DAY_OF_MONTH)) {
					timeFromNowString = "Today";
				} else {
					if (nowCal.before(cal)) {
						timeFromNowString = "Tomorrow";
					} else {
						timeFromNowString = "Yesterday";
					}
				}

			} else if (nowCalTime - calTime <= MS_PER_DAY
					&& nowCalTime - calTime >= 0) {

				// HAPPENING TODAY OR YESTERDAY

				if (nowCal.get(Calendar.DAY_OF_MONTH) == cal
						.get(Calendar.DAY_OF_MONTH)) {
					timeFromNowString = "Today";
				} else {
					timeFromNowString = "Yesterday";
				}

			} else {

				// HAPPENING IN THE NEXT 7 DAYS

				int dayOfWeekInt = cal.get(Calendar.DAY_OF_WEEK);
				String dayOfWeekString = "";

				// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and any other
				// value gives an empty label.
				dayOfWeekString = (dayOfWeekInt == 1) ? "Sunday"
						: (dayOfWeekInt == 2) ? "Monday"
								: (dayOfWeekInt == 3) ? "Tuesday"
										: (dayOfWeekInt == 4) ? "Wednesday"
												: (dayOfWeekInt == 5) ? "Thursday"
														: (dayOfWeekInt == 6) ? "Friday"
																: (dayOfWeekInt == 7) ? "Saturday"
																		: "";
				timeFromNowString = dayOfWeekString;

			}
		} else {

			// THIS EVENT IS OUTSIDE THE DISPLAYED RANGE,
			// DON'T SHOW IT

			timeFromNowString = "";

		}
		return timeFromNowString;
	}
}
