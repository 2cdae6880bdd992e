/*
 * Holds one inflated event-detail view and hands out its child views, looking each one up by
 * resource id on first request and keeping the result in a field for later calls. Every getter
 * follows the same pattern: if its cached field is null it calls findViewById on the base view,
 * casts the result, stores it and returns it. The only shared state is the base view given to the
 * constructor, and no getter depends on another, so they can be called in any order.
 */
package com.quamedex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;

public class CalendarDetailViewCache {
	private View baseView;
	private TextView eventMonthView;
	private TextView eventDayOfMonthView;
	private TextView eventTitle;
	private TextView eventDescription;
	private TextView eventDay;
	private TextView eventTimeView;
	private TextView eventAmount;
	private TextView eventLocation;
	private ImageView calendarImage;

	/**
	 * These package-private fields can be read directly within the package, but they stay null
	 * until the matching getter has run once.
	 */
	LinearLayout eventTitleLayout;
	LinearLayout attendingLayout;
	LinearLayout maybeLayout;

	ImageView attendingButton;
	ImageView maybeButton;

	TextView attendingText;
	TextView maybeText;

	/**
	 * The base view must not be null, or the first getter call throws a NullPointerException.
	 */
	public CalendarDetailViewCache(View baseView) {
		this.baseView = baseView;
	}

	public TextView getEventMonthView() {
		// When no child has this id, findViewById returns null, so the field stays null and the
		// lookup repeats on every call; if the child is not a TextView, the cast throws
		// ClassCastException.
		if (eventMonthView == null) {
			eventMonthView = (TextView) baseView.findViewById(R.id.event_detail_month);
		}
		return eventMonthView;
	}

	public TextView getEventDayOfMonthView() {
		if (eventDayOfMonthView == null) {
			eventDayOfMonthView = (TextView) baseView.findViewById(R.id.event_detail_day_of_month);
		}
		return eventDayOfMonthView;
	}
	public TextView getEventTitle() {
		if (eventTitle == null) {
			eventTitle = (TextView) baseView.findViewById(R.id.event_detail_title);
		}
		return eventTitle;
	}
	
	public TextView getEventDescription() {
		if (eventDescription == null) {
			eventDescription = (TextView) baseView.findViewById(R.id.event_detail_description);
		}
		return eventDescription;
	}
	public TextView getEventDay() {
		if (eventDay == null) {
			// Reads the child with id event_detail_time, while getEventTime reads
			// event_detail_hour.
			eventDay = (TextView) baseView.findViewById(R.id.event_detail_time);
		}
		return eventDay;
	}
	
	public TextView getEventTime() {
		if (eventTimeView == null) {
			eventTimeView = (TextView) baseView.findViewById(R.id.event_detail_hour);
		}
		return eventTimeView;
	}
	public TextView getEventAmount() {
		if (eventAmount == null) {
			eventAmount = (TextView) baseView.findViewById(R.id.event_detail_amount);
		}
		return eventAmount;
	}
	public TextView getEventLocation() {
		if (eventLocation == null) {
			eventLocation = (TextView) baseView.findViewById(R.id.event_detail_location);
		}
		return eventLocation;
	}
	
	public ImageView getCalenderImage() {
		if (calendarImage == null) {
			calendarImage = (ImageView) baseView.findViewById(R.id.event_detail_image);
		}
		return calendarImage;
	}
	
	public LinearLayout getTitleLayout() {
		if (eventTitleLayout == null) {
			eventTitleLayout = (LinearLayout) baseView.findViewById(R.id.event_detail_title_layout);
		}
		return eventTitleLayout;
	}
	
	public LinearLayout getAttendingLayout() {
		if (attendingLayout == null) {
			attendingLayout = (LinearLayout) baseView.findViewById(R.id.event_detail_attending_layout);
		}
		return attendingLayout;
	}
	
	public LinearLayout getMaybeLayout() {
		if (maybeLayout == null) {
			maybeLayout = (LinearLayout) baseView.findViewById(R.id.event_detail_maybe_layout);
		}
		return maybeLayout;
	}
	
	public TextView getAttendingText() {
		if (attendingText == null) {
			attendingText = (TextView) baseView.findViewById(R.id.event_detail_attending_text);
		}
		return attendingText;
	}
	
	public TextView getMaybeText() {
		if (maybeText == null) {
			maybeText = (TextView) baseView.findViewById(R.id.event_detail_maybe_text);
		}
		return maybeText;
	}
	
	/**
	 * Returned as an ImageView, so the layout must declare this id on an ImageView or a subclass
	 * of it.
	 */
	public ImageView getAttendingButton() {
		if (attendingButton == null) {
			attendingButton = (ImageView) baseView.findViewById(R.id.event_detail_attending_button);
		}
		return attendingButton;
	}
	
	public ImageView getMaybeButton() {
		if (maybeButton == null) {
			maybeButton = (ImageView) baseView.findViewById(R.id.event_detail_maybe_button);
		}
		return maybeButton;
	}
	
}
