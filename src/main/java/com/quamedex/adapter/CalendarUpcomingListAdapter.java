/*
 * Fills a list of upcoming events, one row per EventBean, inflating a fresh calendar_cell for each
 * call to getView. Each row shows the event's title, a relative-day label, month, day, time,
 * payment text, location and attending/maybe counts; the date fields are parsed from the event's
 * date string in the "MM/dd/yyyy hh:mm:ss aa" US pattern. Tapping the image, the info arrow or the
 * row stores the event in KTModel and opens EventDetailFragment. Tapping an attending or maybe
 * control either opens RSVPList for the status the user already holds, or clears KTModel's three
 * attendance lists and runs CreateOrUpdateEventAttendance as an insert. The attending path builds
 * calIntent first so the task can receive it, while the maybe path passes null.
 */
package com.quamedex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * Count, items and ids come straight from the list given to the constructor, with no filtering or
 * sorting.
 */
@SuppressLint("SimpleDateFormat")
public class CalendarUpcomingListAdapter extends BaseAdapter {

	/**
	 * Stored as passed in, not copied, so changes the caller makes to that list show up once the
	 * adapter is told to refresh.
	 */
	private List<EventBean> items;
	private ArrayList<EventBean> eventsItems;
	private LayoutInflater inflater;
	private TabActivity activity;
	/**
	 * Static, so every instance shares the activity from the most recent constructor call; getView
	 * passes it to the image loader.
	 */
	static Activity context;
	private ImageLoader imageLoader;
	/**
	 * Parses each event's date string in the US locale, so the "aa" field must read AM or PM; the
	 * month, day, hour and relative-day helpers all use it.
	 */
	private SimpleDateFormat dateFormat;
	/**
	 * Supplies "userType", which picks the payment text, and "userid", which is sent with each
	 * attendance insert.
	 */
	SharedPreferences Admin;

	/**
	 * Rebuilt by createCalendarIntent just before an attending task is created, so all rows share
	 * the last value built.
	 */
	Intent calIntent;

	/**
	 * The context must be a TabActivity, otherwise the casts below throw ClassCastException.
	 */
	public CalendarUpcomingListAdapter(Activity context,
			List<EventBean> listviewItems) {
		items = listviewItems;
		eventsItems = new ArrayList<EventBean>();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		CalendarUpcomingListAdapter.context = context;
		activity = (TabActivity) CalendarUpcomingListAdapter.context;
		Admin = ((TabActivity) context).getSharedPreferences(
				"adminpreferences", Context.MODE_PRIVATE);
		imageLoader = new ImageLoader(context);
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
		// Using the position as the id means ids shift whenever items are added to or removed from
		// the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final EventBean item = items.get(position);

		View myview;
		// A new row is inflated on every call and convertView is ignored, so a visibility set to
		// GONE in one row never carries over to another.
		myview = inflater.inflate(R.layout.calendar_cell, null);
		CalenderViewCache viewCache = new CalenderViewCache(myview);
		myview.setTag(viewCache);
		Integer eventId = Integer.parseInt(item.getId());
		
	
		String picurl = "";
		if(item.getImglink()!=null)
		{
			picurl = item.getImglink();	
		}
		
		
		
		ImageView image = viewCache.getCalenderImage();
		image.setVisibility(View.VISIBLE);
		// picurl is never null at this point, so blank or whitespace-only links take the no-image
		// branch; the encoded URL is both the view tag and the address handed to the loader.
		if(picurl != null && picurl.trim().length()>0)
		{
			image.setTag(Utilities.encodeImageUrl(picurl));
			imageLoader.displayImage(Utilities.encodeImageUrl(picurl), context
					, image,"ACTIVITIES");
		}
		
		else
		{
			// Without an image, the row switches to the grey arrow and black text and makes the
			// title background fully transparent (alpha 00).
			viewCache
				.getInfoButton().setBackgroundDrawable(
						activity
								.getResources()
								.getDrawable(
										R.drawable.angle_right_icon_grey));
			viewCache.getEventTitle().setTextColor(Color.BLACK);
			viewCache.getEventDay().setTextColor(Color.BLACK);
			viewCache.getTitleLayout().setBackgroundColor(0x00FFFFFF);
			
		}
		image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment detailFragment = new EventDetailFragment();
				KTModel.setSelectedEvent(item);
				activity.changeFragmentTo(detailFragment);
			}
		});

		// An empty title falls back to the description, cut to 30 characters plus "..." when
		// longer; for example, a 45-character description shows its first 30 characters followed
		// by "...".
		if (item.getTitle().length() > 0) {
			viewCache.getEventTitle().setText(item.getTitle());
		} else {
			if (item.getDescription().length() > 30) {
				viewCache.getEventTitle()
						.setText(
								item.getDescription().substring(0, 30) + "...");
			} else {
				viewCache.getEventTitle().setText(item.getDescription());
			}
		}

		String upcomingText = getTimeFromNowString(item);
		// The day label is only made visible when getTimeFromNowString returns text, that is, for
		// events within about a week.
		if (upcomingText.length() > 0) {
			viewCache.getEventDay().setVisibility(View.VISIBLE);
			viewCache.getEventDay().setText(upcomingText);
		}

		ImageView buttonDetailView = viewCache.getInfoButton();
		buttonDetailView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment detailFragment = new EventDetailFragment();
				KTModel.setSelectedEvent(item);
				activity.changeFragmentTo(detailFragment);
			}
		});



		// set the selected date
		viewCache.getEventMonthView().setText(
				getMonthFromDateString(item.getDate()));
		viewCache.getEventDayOfMonthView().setText(
				getDayOfMonthFromDateString(item.getDate()));
		// set the time or All Day for the event.
		if (item.getIsAllDay().equals("1")) {
			// An isAllDay value of "1" replaces the clock time; any other value shows the parsed
			// hour, such as "2:05pm".
			viewCache.getEventTime().setText("All Day");
		} else {
			viewCache.getEventTime().setText(
					getHourFromDateString(item.getDate()));
		}

		// set the amount or user pay status
		if (item.getIsPaid().equals("1")) {
			// A userType of "2" sees that user's own payment status; every other type, including
			// the missing-value default "-1", sees the price with a "$" prefix.
			if (Admin.getString("userType", "-1").equals("2")) {
				if (item.getUserPaymentStatus() != null
						&& item.getUserPaymentStatus().equals("1")) {
					viewCache.getEventAmount().setText("Paid");
				} else {
					viewCache.getEventAmount().setText("Unpaid");
				}
			} else {
				viewCache.getEventAmount().setText(
						"$" + item.getPaymentAmount());
			}
		} else {
			// Free events hide the amount field entirely.
			viewCache.getEventAmount().setVisibility(View.GONE);
		}

		if (item.getLocation().length() > 0) {
			viewCache.getEventLocation().setText(item.getLocation());
		} else {
			viewCache.getEventLocation().setVisibility(View.GONE);
		}

		// set the attending counts
		viewCache.getAttendingText().setText(item.getAttenCount());
		// Attendance status "1" lights the attending check and "2" lights the maybe icon; any
		// other value leaves both grey.
		if (item.getAttendanceStatus().equals("1")) {
			viewCache
					.getAttendingButton()
					.setBackgroundDrawable(
							activity.getResources().getDrawable(
									R.drawable.green_check_icon));				
		} else {
						
			viewCache
					.getAttendingButton()
					.setBackgroundDrawable(
							activity.getResources().getDrawable(
									R.drawable.grey_check_icon));
		}
		viewCache.getMaybeText().setText(item.getMaybeCount());
		if (item.getAttendanceStatus().equals("2")) {
			viewCache
					.getMaybeButton()
					.setBackgroundDrawable(
							activity.getResources().getDrawable(
									R.drawable.question_icon_green));						
		} else {
						
			viewCache.getMaybeButton().setBackgroundDrawable(
					activity.getResources().getDrawable(R.drawable.question_icon));
		}

		// for attending button and count
		viewCache.getAttendingLayout().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// When already attending, the tap opens RSVPList for this event id;
						// otherwise it requests an insert with the argument order {"-1", eventId,
						// userid, "1", "", "insert"}. The button and the text below repeat this
						// same logic.
						if (item.getAttendanceStatus().equals("1")) {
							Fragment fragment = new RSVPList();
							Bundle bundle = new Bundle();
							bundle.putString("eventId", item.getId());
							fragment.setArguments(bundle);
							activity.changeFragmentTo(fragment);
						} else {
							KTModel.getAttendingList().clear();
							KTModel.getNotAttendingList().clear();
							KTModel.getMaybeAttendingList().clear();
							

							// Must run before the task is constructed, because calIntent is read
							// as a constructor argument on the next statement.
							createCalendarIntent(item);
														
							CreateOrUpdateEventAttendance task = new CreateOrUpdateEventAttendance(
									activity, item, CalendarUpcomingListAdapter.this, calIntent);
							task.execute(new String[] { "-1", item.getId(),
									Admin.getString("userid", ""), "1", "", "insert" });
						}

					}
				});
		viewCache.getAttendingButton().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (item.getAttendanceStatus().equals("1")) {
							Fragment fragment = new RSVPList();
							Bundle bundle = new Bundle();
							bundle.putString("eventId", item.getId());
							fragment.setArguments(bundle);
							activity.changeFragmentTo(fragment);
						} else {
							KTModel.getAttendingList().clear();
							KTModel.getNotAttendingList().clear();
							KTModel.getMaybeAttendingList().clear();
							
							createCalendarIntent(item);
							
							CreateOrUpdateEventAttendance task = new CreateOrUpdateEventAttendance(
									activity, item, CalendarUpcomingListAdapter.this, calIntent);
							task.execute(new String[] { "-1", item.getId(),
									Admin.getString("userid", ""), "1", "", "insert" });
						}

					}
				});
		viewCache.getAttendingText().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item.getAttendanceStatus().equals("1")) {
					Fragment fragment = new RSVPList();
					Bundle bundle = new Bundle();
					bundle.putString("eventId", item.getId());
					fragment.setArguments(bundle);
					activity.changeFragmentTo(fragment);
				} else {
					KTModel.getAttendingList().clear();
					KTModel.getNotAttendingList().clear();
					KTModel.getMaybeAttendingList().clear();
				
					createCalendarIntent(item);
					
					CreateOrUpdateEventAttendance task = new CreateOrUpdateEventAttendance(
							activity, item, CalendarUpcomingListAdapter.this, calIntent);
					task.execute(new String[] { "-1", item.getId(),
							Admin.getString("userid", ""), "1", "", "insert" });
				}

			}
		});

		// for maybe button and view count
		viewCache.getMaybeLayout().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same flow as attending, but with status "2" and a null calendar intent, so no
				// calendar entry is prepared for a maybe response.
				if (item.getAttendanceStatus().equals("2")) {
					Fragment fragment = new RSVPList();
					Bundle bundle = new Bundle();
					bundle.putString("eventId", item.getId());
					fragment.setArguments(bundle);
					activity.changeFragmentTo(fragment);
				} else {
					KTModel.getAttendingList().clear();
					KTModel.getNotAttendingList().clear();
					KTModel.getMaybeAttendingList().clear();
					CreateOrUpdateEventAttendance task = new CreateOrUpdateEventAttendance(
							activity, item, CalendarUpcomingListAdapter.this,
							null);
					task.execute(new String[] { "-1", item.getId(),
							Admin.getString("userid", ""), "2", "", "insert" });
				}

			}
		});
		viewCache.getMaybeButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item.getAttendanceStatus().equals("2")) {
					Fragment fragment = new RSVPList();
					Bundle bundle = new Bundle();
					bundle.putString("eventId", item.getId());
					fragment.setArguments(bundle);
					activity.changeFragmentTo(fragment);
				} else {
					KTModel.getAttendingList().clear();
					KTModel.getNotAttendingList().clear();
					KTModel.getMaybeAttendingList().clear();
					CreateOrUpdateEventAttendance task = new CreateOrUpdateEventAttendance(
							activity, item, CalendarUpcomingListAdapter.this,
							null);
					task.execute(new String[] { "-1", item.getId(),
							Admin.getString("userid", ""), "2", "", "insert" });
				}

			}
		});
		viewCache.getMaybeText().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item.getAttendanceStatus().equals("2")) {
					Fragment fragment = new RSVPList();
					Bundle bundle = new Bundle();
					bundle.putString("eventId", item.getId());
					fragment.setArguments(bundle);
					activity.changeFragmentTo(fragment);
				} else {
					KTModel.getAttendingList().clear();
					KTModel.getNotAttendingList().clear();
					KTModel.getMaybeAttendingList().clear();
					CreateOrUpdateEventAttendance task = new CreateOrUpdateEventAttendance(
							activity, item, CalendarUpcomingListAdapter.this,
							null);
					task.execute(new String[] { "-1", item.getId(),
							Admin.getString("userid", ""), "2", "", "insert" });
				}

			}
		});
		// A tap anywhere else on the row opens the event detail, just like the image and the info
		// arrow.
		myview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment detailFragment = new EventDetailFragment();
				KTModel.setSelectedEvent(item);
				activity.changeFragmentTo(detailFragment);
			}

		});

		return myview;
	}

	/**
	 * Builds an insert intent for a calendar event and stores it in calIntent. If the date cannot
	 * be parsed, convertedDate keeps its initial value of the current time, so the event would
	 * begin now. The description fallback for the title is cut at 35 characters, not the 30 used
	 * in the row.
	 */
	private void createCalendarIntent(EventBean item) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
		Date convertedDate = new Date();
		try {
			convertedDate = dateFormat.parse(item.getDate());
		} catch (Exception e) {
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);
		// The ACTION_INSERT intent with the calendar event item type, together with the "title",
		// "description" and "beginTime" extras, follows the platform's calendar-insert convention;
		// beginTime is given in epoch milliseconds.
		calIntent = new Intent(Intent.ACTION_INSERT);
		calIntent.setType("vnd.android.cursor.item/event");
		if (item.getTitle().length() > 0) {
			calIntent.putExtra("title", item.getTitle());
		} else {
			if (item.getDescription().length() > 35) {
				calIntent.putExtra("title", item.getDescription().substring(0, 35) + "...");
			} else {
				calIntent.putExtra("title", item.getDescription());
			}
		}
		calIntent.putExtra("description", item.getDescription());
					
		calIntent.putExtra("beginTime", cal.getTimeInMillis());

		
	}

	/**
	 * Calendar.MONTH counts from zero, so 0 maps to "Jan" and 11 to "Dec". A parse failure falls
	 * back to the current month.
	 */
	private String getMonthFromDateString(String date) {
		Date convertedDate = new Date();
		try {
			convertedDate = dateFormat.parse(date);
		} catch (Exception e) {
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);
		String month = "";
		int monthInt = cal.get(Calendar.MONTH);
		if (monthInt == 0) {
			month = "Jan";
		} else if (monthInt == 1) {
			month = "Feb";
		} else if (monthInt == 2) {
			month = "Mar";
		} else if (monthInt == 3) {
			month = "Apr";
		} else if (monthInt == 4) {
			month = "May";
		} else if (monthInt == 5) {
			month = "Jun";
		} else if (monthInt == 6) {
			month = "Jul";
		} else if (monthInt == 7) {
			month = "Aug";
		} else if (monthInt == 8) {
			month = "Sep";
		} else if (monthInt == 9) {
			month = "Oct";
		} else if (monthInt == 10) {
			month = "Nov";
		} else if (monthInt == 11) {
			month = "Dec";
		}

		return month;
	}

	/**
	 * Builds a 12-hour time label with a lowercase am or pm suffix. For example, 14:05 gives HOUR
	 * 2, MINUTE 5 padded to "05" and HOUR_OF_DAY 14, so the result is "2:05pm"; midnight gives
	 * HOUR 0, which becomes "12", so the result is "12:00am".
	 */
	private String getHourFromDateString(String date) {
		Date convertedDate = new Date();
		try {
			convertedDate = dateFormat.parse(date);
		} catch (Exception e) {
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);
		String dayHour = "";
		String hour = "";
		String minute = "";

		if (cal.get(Calendar.HOUR) == 0) {
			hour = "12";
		} else {
			hour = "" + cal.get(Calendar.HOUR);
		}

		// Minutes from 0 to 9 all get a leading zero; the separate zero case gives the same result
		// as the padding branch.
		if (cal.get(Calendar.MINUTE) == 0) {
			minute = "00";
		} else if (cal.get(Calendar.MINUTE) > 0
				&& cal.get(Calendar.MINUTE) < 10) {
			minute = "0" + cal.get(Calendar.MINUTE);
		} else {
			minute = "" + cal.get(Calendar.MINUTE);
		}

		if (cal.get(Calendar.HOUR_OF_DAY) < 12) {
			dayHour = hour + ":" + minute + "am";
		} else {
			dayHour = hour + ":" + minute + "pm";
		}

		return dayHour;
	}

	/**
	 * The day of the month is returned without padding, for example "7" rather than "07"; a parse
	 * failure gives today's day.
	 */
	private String getDayOfMonthFromDateString(String date) {
		Date convertedDate = new Date();
		try {
			convertedDate = dateFormat.parse(date);
		} catch (Exception e) {
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);
		return "" + cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * diff = now minus the event time, so future events have a negative diff. Only events less
	 * than 7 days ahead or less than 1 day past get a label. Within one day either side, the label
	 * compares day-of-month numbers: a match gives "Today", a later event gives "Tomorrow" and an
	 * earlier one gives "Yesterday". Events from 1 to 7 days ahead get their weekday name. For
	 * example, an event 3 days ahead gives diff = -259,200,000, which falls in the weekday branch,
	 * while an event 8 days ahead returns an empty string.
	 */
	private String getTimeFromNowString(EventBean item) {
		final long MS_PER_SECOND = 1000;
		// 1000 × 60 × 60 × 24 = 86,400,000 ms per day; the long constants keep the later
		// multiplication by -7 from overflowing an int.
		final long MS_PER_DAY = 60 * MS_PER_SECOND * 60 * 24;
		String timeFromNow = "";

		Date convertedDate = new Date();
		try {
			convertedDate = dateFormat.parse(item.getDate());
		} catch (Exception e) {
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);
		Calendar nowCal = Calendar.getInstance();

		long calTime = cal.getTimeInMillis();
		long nowCalTime = nowCal.getTimeInMillis();

		if ((nowCalTime - calTime) > -7 * MS_PER_DAY
				&& (nowCalTime - calTime) < MS_PER_DAY) {
			if ((nowCalTime - calTime) >= -1 * MS_PER_DAY) {
				if (nowCal.get(Calendar.DAY_OF_MONTH) == cal
						.get(Calendar.DAY_OF_MONTH)) {
					timeFromNow = "Today";
				} else if (nowCal.before(cal)) {
					timeFromNow = "Tomorrow";
				} else {
					timeFromNow = "Yesterday";
				}
			} else {
				// events later this week show the day of the week
				int dayOfWeekInt = cal.get(Calendar.DAY_OF_WEEK);
				// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
				if (dayOfWeekInt == 1) {
					timeFromNow = "Sunday";
				} else if (dayOfWeekInt == 2) {
					timeFromNow = "Monday";
				} else if (dayOfWeekInt == 3) {
					timeFromNow = "Tuesday";
				} else if (dayOfWeekInt == 4) {
					timeFromNow = "Wednesday";
				} else if (dayOfWeekInt == 5) {
					timeFromNow = "Thursday";
				} else if (dayOfWeekInt == 6) {
					timeFromNow = "Friday";
				} else if (dayOfWeekInt == 7) {
					timeFromNow = "Saturday";
				}
			}
		}

		return timeFromNow;
	}

}
