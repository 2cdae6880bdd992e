/*
 * Keeps one root view and finds each named child view inside it only when it is first asked for,
 * storing the result in a field so later calls skip the search of the view tree. Every getter
 * follows the same steps: if its field is still null, it looks up the child by resource id under
 * baseView, casts it, stores it and returns it. The only shared state is baseView, set once in the
 * constructor, and the getters may be called in any order.
 */
package com.quamedex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;

public class CalenderViewCache {
	/**
	 * Every getter dereferences this, so it must be non-null before the first getter call.
	 */
	private View baseView;
	private TextView eventMonthView, eventDayOfMonthView,
			eventTimeView, eventTitle, eventAmount, eventDay, eventLocation;
	private ImageView detailViewButton,calendarImage;
	/**
	 * These fields have package access rather than private, so other classes in the package can
	 * read them directly, where they are still null until their getter has run once.
	 */
	LinearLayout attendingLayout,maybeLayout;
	TextView attendingText,maybeText;	
	ImageView attendingButton,maybeButton;
	LinearLayout eventTitleLayout;

	/**
	 * Creates a new cells view cache with a base view which the cached items
	 * are retrieved from.
	 * 
	 * @param baseView
	 *            The view that wraps all child views
	 */
	public CalenderViewCache(View baseView) {
		// A null baseView is not rejected here, but it causes a NullPointerException on the first
		// getter call.
		this.baseView = baseView;
	}
	public TextView getEventAmount() {
		// If findViewById finds no match it returns null, so the field stays null and each later
		// call searches again. A match of another view type throws ClassCastException at the cast.
		if (eventAmount == null) {
			eventAmount = (TextView) baseView.findViewById(R.id.event_amount);
		}
		return eventAmount;
	}

	public TextView getEventLocation(){
		if(eventLocation==null){
			eventLocation=(TextView) baseView.findViewById(R.id.event_location);
		}
		return eventLocation;
	}
	
	public TextView getEventTitle() {
		if (eventTitle == null) {
			eventTitle = (TextView) baseView.findViewById(R.id.event_title);
		}
		return eventTitle;
	}	
	public TextView getEventDay() {
		if (eventDay == null) {
			eventDay = (TextView) baseView.findViewById(R.id.event_time);
		}
		return eventDay;
	}
	
	public TextView getEventMonthView() {
		if (eventMonthView == null) {
			eventMonthView = (TextView) baseView.findViewById(R.id.event_month);
		}
		return eventMonthView;
	}
	public TextView getEventDayOfMonthView() {
		if (eventDayOfMonthView == null) {
			eventDayOfMonthView = (TextView) baseView
					.findViewById(R.id.event_day_of_month);
		}
		return eventDayOfMonthView;
	}
	public TextView getEventTime() {
		if (eventTimeView == null) {
			eventTimeView = (TextView) baseView
					.findViewById(R.id.event_hour);
		}
		return eventTimeView;
	}
	
	public ImageView getInfoButton(){
		if (detailViewButton == null) {
			detailViewButton = (ImageView) baseView
					.findViewById(R.id.event_detail_view_button);
		}
		return detailViewButton;
	}

	public ImageView getCalenderImage(){
		if (calendarImage == null) {
			calendarImage = (ImageView) baseView
					.findViewById(R.id.event_image);
		}
		return calendarImage;
	}
	
	public LinearLayout getTitleLayout(){
		if (eventTitleLayout == null) {
			eventTitleLayout = (LinearLayout) baseView
					.findViewById(R.id.event_title_layout);
		}
		return eventTitleLayout;
	}
	

	
	public LinearLayout getAttendingLayout(){
		if(attendingLayout==null){
			attendingLayout=(LinearLayout)baseView.findViewById(R.id.event_attending_layout);
		}
		return attendingLayout;
	}
	
	public LinearLayout getMaybeLayout(){
		if(maybeLayout==null){
			maybeLayout=(LinearLayout)baseView.findViewById(R.id.event_maybe_layout);
		}
		return maybeLayout;
	}
	
	
	public TextView getAttendingText(){
		if(attendingText==null){
			attendingText=(TextView) baseView.findViewById(R.id.event_attending_text);
		}
		return attendingText;
	}
	
	public TextView getMaybeText(){
		if(maybeText==null){
			maybeText=(TextView) baseView.findViewById(R.id.event_maybe_text);
		}
		return maybeText;
	}
	
	

	public ImageView getAttendingButton(){
		if(attendingButton==null){
			attendingButton=(ImageView) baseView.findViewById(R.id.event_attending_button);
		}
		return attendingButton;
	}
	
	public ImageView getMaybeButton(){
		if(maybeButton==null){
			maybeButton=(ImageView)baseView.findViewById(R.id.event_maybe_button);
		}
		return maybeButton;
	}
	
	
}
