/*
 * Shows the details of the event currently selected in the shared model, and turns taps on it into
 * navigation, attendance updates, payments and deletion. onCreateView inflates the layout, sets up
 * the navigation bar, looks up the payment, link and RSVP views, and then calls initView. initView
 * fills the cached view and wires the content listeners. Several helpers parse the event's date
 * string into a month label, a day of month, a clock time and a relative day label; when parsing
 * fails they use the current time. State shared between calls includes the admin preferences, the
 * model's selected event and attendance lists, and a calendar insert intent that is built just
 * before an attending request.
 */
package com.quamedex.Tabfragments;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.CalendarDetailViewCache;
import com.quamedex.beans.EventBean;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.OrderBean;
import com.quamedex.beans.OrderItemBean;
import com.quamedex.events.RSVPList;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.payment.AdminEventPaymentView;
import com.quamedex.payment.SelectPaymentOption;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateOrUpdateEventAttendance;
import com.quamedex.webservices.DeleteEventParser;
import com.quamedex.webservices.LogDataParser;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Fragment for one event. It reads all of its data from the model's selected event, not from
 * fragment arguments.
 */
public class EventDetailFragment extends Fragment {
	TextView date, time, description, calendertitle;
	TabActivity activity;

	View contentView;
	ImageView imageView;
	Button delete;

	/**
	 * Preferences file "adminpreferences". This class reads userType from it ("2" is treated as a
	 * user, any other value as an admin), plus userid, guidedDemoLogin and demoAccess.
	 */
	SharedPreferences Admin;
	TextView paymentStatusText;
	TextView paymentAmountText;
	LinearLayout paymentButton;
	TextView paymentButtonText;
	LinearLayout externalUrlButton;
	LinearLayout rsvpButton;
	DecimalFormat df = new DecimalFormat("0.00");

	/**
	 * Gives access to the detail subviews inside contentView. It is created in onCreateView before
	 * initView reads from it.
	 */
	CalendarDetailViewCache cachedView;
	String imageUrl;
	private ImageLoader imageLoader;
	/**
	 * Built by createCalendarIntent just before an attending request and handed to that request.
	 * It stays null until the first attending tap.
	 */
	Intent calIntent;

	/**
	 * Shared parser for event date strings: month/day/year, 12-hour time with seconds and an AM/PM
	 * marker. Locale.US keeps the marker parseable as AM/PM whatever the device language is.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"MM/dd/yyyy hh:mm:ss aa", Locale.US);
	private ActionBar mActionBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.event_detail_view, null);

		activity = (TabActivity) getActivity();
		cachedView = new CalendarDetailViewCache(contentView);
		imageLoader = new ImageLoader(activity);

		Admin = activity.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);

		NavigationBar navBar = new NavigationBar(activity);
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setTitle("Event Details");

		// The delete icon is first made visible. The user-type check below then sets its final
		// visibility.
		navBar.setRightIconButtonVisibility(View.VISIBLE);
		navBar.setRightIconButtonDrawable(R.drawable.x_icon);

		// A user (type "2") sees the delete icon only when the school preference ALLOW_FULL_ACCESS
		// equals "Y". The null check comes first so a missing key hides the icon instead of
		// failing. Any other user type always sees it.
		if (Admin.getString("userType", "-1").equals("2")) {
			// 2: User
			if (KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS") != null
					&& KTModel.getSelectedSchoolPreferences()
							.get("ALLOW_FULL_ACCESS").equals("Y")) {
				navBar.setRightIconButtonVisibility(View.VISIBLE);
			} else {
				navBar.setRightIconButtonVisibility(View.INVISIBLE);
			}
		} else {
			// 1: admin
			navBar.setRightIconButtonVisibility(View.VISIBLE);
		}

		navBar.setLeftIconOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back replaces this fragment with a new calendar fragment.
				activity.changeFragmentTo(new CalendarFragment());
			}
		});

		navBar.setRightIconOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens a confirmation dialog. Deletion runs only from its delete button; cancel
				// just dismisses it.
				final Dialog dlg = new Dialog(activity,
						android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.deletedialog);

				TextView msg = (TextView) dlg
						.findViewById(R.id.DeleteDialog_textView1);
				Button delete = (Button) dlg
						.findViewById(R.id.DeleteDialog_button1);
				Button cancel = (Button) dlg
						.findViewById(R.id.DeleteDialog_button2);

				msg.setText("Are you sure you want to delete this event posting?");

				delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog is dismissed before the delete task starts. The event id is
						// read from the model's selected event again at tap time.
						dlg.dismiss();
						DeleteEventParser deleteEventParser = new DeleteEventParser(
								activity);
						deleteEventParser.execute(KTModel.getSelectedEvent()
								.getId());
					}
				});

				cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.dismiss();

					}
				});

				dlg.show();

			}
		});

		// These lookups must run before initView, which sets the visibility, text and listeners of
		// these views.
		paymentButton = (LinearLayout) contentView
				.findViewById(R.id.event_details_pay_button);
		paymentButtonText = (TextView) contentView
				.findViewById(R.id.event_details_pay_button_text);
		externalUrlButton = (LinearLayout) contentView
				.findViewById(R.id.event_details_url_button);
		rsvpButton = (LinearLayout) contentView
				.findViewById(R.id.event_details_view_rsvp_button);

		initView();

		return contentView;
	}

	private void initView() {
		// Precondition: the model's selected event must be set before this fragment is created.
		// Every value below comes from it, and all the listeners capture this same item.
		final EventBean item = KTModel.getSelectedEvent();

		imageUrl = item.getImglink();

		imageView = cachedView.getCalenderImage();
		// The image is shown by default and hidden only when the event has neither an image URL
		// nor a title.
		imageView.setVisibility(View.VISIBLE);

		if (imageUrl != null && imageUrl.trim().length() > 0) {
			// The tag holds the same encoded URL that is passed to the image loader.
			imageView.setTag(Utilities.encodeImageUrl(imageUrl));
			imageLoader.displayImage(Utilities.encodeImageUrl(imageUrl),
					activity, imageView, "ACTIVITIES");
		} else {
			// check if there is some caption for the image
			if (item.getTitle() != null && item.getTitle().length() > 0) {
				// With no image but a title, the title and day text turn black and the title
				// strip's background becomes fully transparent (alpha 0).
				cachedView.getEventTitle().setTextColor(0xFF000000);
				cachedView.getEventDay().setTextColor(0xFF000000);
				cachedView.getTitleLayout().setBackgroundColor(0x00FFFFFF);

			} else {
				imageView.setVisibility(View.GONE);
				cachedView.getTitleLayout().setVisibility(View.GONE);
			}
		}
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs the tap with the user id (or "-1"), the fixed code "3002" and a JSON body
				// holding the event id. It then stores this URL in the model and opens the
				// single-photo fragment.
				LogDataParser logData = new LogDataParser(activity);
				logData.execute(Admin.getString("userid", "-1"), "3002", "{\"eventId\":"
						+ item.getId() +"}");
				KTModel.setSelectedPhotoUrl(imageUrl);
				activity.changeFragmentTo(new SingleEventPhotoViewFragment());
			}
		});

		// An empty title hides the title strip, even when an image is shown.
		if (item.getTitle().length() > 0) {
			cachedView.getEventTitle().setText(item.getTitle());
		} else {
			cachedView.getTitleLayout().setVisibility(View.GONE);
		}
		// The relative label ("Today", "Tomorrow", a weekday, and so on) is set only when it is
		// non-empty. Otherwise the day view keeps its layout visibility.
		String upcomingText = getTimeFromNowString(item);
		if (upcomingText.length() > 0) {
			cachedView.getEventDay().setVisibility(View.VISIBLE);
			cachedView.getEventDay().setText(upcomingText);
		}

		cachedView.getEventMonthView().setText(
				getMonthFromDateString(item.getDate()));
		cachedView.getEventDayOfMonthView().setText(
				getDayOfMonthFromDateString(item.getDate()));

		// Set the date and time
		if (item.getIsAllDay().equals("1")) {
			cachedView.getEventTime().setText("All Day");

		} else {
			cachedView.getEventTime().setText(
					getHourFromDateString(item.getDate()));
		}

		// For paid events ("1"), a user sees "Paid, $" or "Unpaid $" followed by the amount, and
		// only an unpaid user gets the pay button. An admin always sees "$" plus the amount and a
		// button relabelled "View Payment List". A guidedDemoLogin of true keeps the button hidden
		// in both cases.
		if (item.getIsPaid().equals("1")) {
			if (Admin.getString("userType", "-1").equals("2")) {
				// 2: User
				if (item.getUserPaymentStatus() != null
						&& item.getUserPaymentStatus().equals("1")) {
					cachedView.getEventAmount().setText(
							"Paid, $" + item.getPaymentAmount());
				} else {
					cachedView.getEventAmount().setText(
							"Unpaid $" + item.getPaymentAmount());
					if (Admin.getBoolean("guidedDemoLogin", false) == false) {
						paymentButton.setVisibility(View.VISIBLE);
					}
				}

			} else {
				// 1: Admin
				cachedView.getEventAmount().setText(
						"$" + item.getPaymentAmount());
				if (Admin.getBoolean("guidedDemoLogin", false) == false) {
					paymentButton.setVisibility(View.VISIBLE);
				}
				paymentButtonText.setText("View Payment List");
			}
		} else {
			cachedView.getEventAmount().setVisibility(View.GONE);
		}

		// Only a non-empty location is shown. Otherwise the location view is removed from the
		// layout.
		if (item.getLocation().length() > 0) {
			cachedView.getEventLocation().setText(item.getLocation());

		} else {
			cachedView.getEventLocation().setVisibility(View.GONE);

		}
		// Attendance counts are shown as given. A status of "1" turns the attending icon green and
		// "2" turns the maybe icon green; any other status leaves both grey.
		cachedView.getAttendingText().setText(item.getAttenCount());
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
					activity.getResources().getDrawable(
							R.drawable.question_icon));
		}

		cachedView.getEventLocation().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a maps search for the location. The location is URL-encoded so that spaces
				// and commas survive in the query.
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse("http://maps.google.com/maps?q="
								+ Uri.encode(item.getLocation())));
				startActivity(intent);
			}
		});

		// Already attending ("1"): opens the RSVP list for this event id. Otherwise it clears the
		// model's three attendance lists, builds the calendar intent, and runs an insert with
		// first argument "-1", the event id, the user id, status "1" and an empty fifth argument.
		cachedView.getAttendingLayout().setOnClickListener(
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
									activity, item, null, calIntent);
							task.execute("-1", item.getId(),
									Admin.getString("userid", ""), "1", "",
									"insert");
						}
					}
				});
		// The icon behaves exactly like the attending row, so a tap anywhere on it gives the same
		// result.
		cachedView.getAttendingButton().setOnClickListener(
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
									activity, item, null, calIntent);
							task.execute("-1", item.getId(),
									Admin.getString("userid", ""), "1", "",
									"insert");
						}
					}
				});

		// The count text behaves like the attending row as well.
		cachedView.getAttendingText().setOnClickListener(new OnClickListener() {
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
							activity, item, null, calIntent);
					task.execute("-1", item.getId(),
							Admin.getString("userid", ""), "1", "", "insert");
				}
			}
		});

		// Maybe
		cachedView.getMaybeLayout().setOnClickListener(new OnClickListener() {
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
							activity, item, null, null);
					task.execute("-1", item.getId(),
							Admin.getString("userid", ""), "2", "", "insert");
				}
			}
		});

		// Same as the maybe row.
		cachedView.getMaybeButton().setOnClickListener(new OnClickListener() {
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
							activity, item, null, null);
					task.execute("-1", item.getId(),
							Admin.getString("userid", ""), "2", "", "insert");
				}
			}
		});

		// Same as the maybe row.
		cachedView.getMaybeText().setOnClickListener(new OnClickListener() {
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
							activity, item, null, null);
					task.execute("-1", item.getId(),
							Admin.getString("userid", ""), "2", "", "insert");
				}
			}
		});

		// An empty description leaves the layout's default text in place.
		if (item.getDescription().length() > 0) {
			cachedView.getEventDescription().setText(item.getDescription());
		}

		paymentButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// demoAccess takes precedence: it shows only an information dialog and starts no
				// payment.
				if (Admin.getBoolean("demoAccess", false) == true) {
					final Dialog dlg = new Dialog(activity,
							android.R.style.Theme_Translucent_NoTitleBar);
					dlg.setContentView(R.layout.dialog_util);
					TextView msgm = (TextView) dlg
							.findViewById(R.id.Dialog_textView1);
					Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);

					msgm.setText("Payment is not available in this demo.");
					ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dlg.dismiss();
						}
					});
					dlg.show();
				} else {
					// A user who has already paid ("1") gets no action. An unpaid user, or one
					// with a null status, gets a one-item order for the event amount along with
					// the event's payment profile id.
					if (Admin.getString("userType", "-1").equals("2")) {
						if (KTModel.getSelectedEvent().getUserPaymentStatus() == null
								|| !KTModel.getSelectedEvent()
										.getUserPaymentStatus().equals("1")) {
							KTModel.setSelectedEventPaymentProfileId(KTModel
									.getSelectedEvent().getPaymentProfileId());

							ArrayList<OrderItemBean> orderList = new ArrayList<OrderItemBean>();

							orderList.add(new OrderItemBean("Event Payment",
									KTModel.getSelectedEvent()
											.getPaymentAmount()));

							OrderBean currentOrder = new OrderBean(
									orderList,
									null,
									"Event Payment",
									"",
									"Unpaid",
									"");
							// The navigation tag and the order are stored in the model before
							// switching to the payment selection fragment. The events-updated flag
							// is cleared afterwards.
							KTModel.setPaymentNavigation("Event");
							KTModel.setCurrentOrderToProcess(currentOrder);

							activity.changeFragmentTo(new SelectPaymentOption());
							KTModel.setEventsUpdated(false);

						}// else do nothing.
					} else {
						// Any non-user type goes straight to the admin payment list.
						activity.changeFragmentTo(new AdminEventPaymentView());
					}
				}
			}
		});

		rsvpButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Unlike the attendance icons, this button always opens the RSVP list, whatever
				// the user's status.
				Fragment fragment = new RSVPList();
				Bundle bundle = new Bundle();
				bundle.putString("eventId", item.getId());
				fragment.setArguments(bundle);
				activity.changeFragmentTo(fragment);

			}
		});
		// Only a URL that is non-blank after trimming shows the link button. Otherwise the button
		// is removed from the layout.
		if (item.getUrl().trim().length() > 0) {
			externalUrlButton.setVisibility(View.VISIBLE);
			externalUrlButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					String url = item.getUrl().trim();
					Fragment fragment = new LinkOpenFragments();
					Bundle bundle = new Bundle();
					// Passes the fixed int 6 under "url" and the trimmed URL under "url6" to the
					// link fragment.
					bundle.putInt("url", 6);
					bundle.putString("url6", url + "");
					fragment.setArguments(bundle);
					activity.changeFragmentTo(fragment);

				}
			});
		} else {
			externalUrlButton.setVisibility(View.GONE);
		}

	}

	private String sumOrderAmount(OrderBean orderToProcess) {
		double total = 0;
		for (OrderItemBean o : orderToProcess.getItems()) {
			total += Double.parseDouble(o.getOrderAmount());
		}
		return df.format(total);
	}

	/**
	 * Fills calIntent with a calendar insert request for the event's title, description and start
	 * time. No end time is set.
	 */
	private void createCalendarIntent(EventBean item) {
		// Uses a local parser with the same pattern as the shared field.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"MM/dd/yyyy hh:mm:ss aa", Locale.US);
		// If parsing fails, the intent starts at the current time.
		Date convertedDate = new Date();
		try {
			convertedDate = dateFormat.parse(item.getDate());
		} catch (Exception e) {

		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);

		calIntent = new Intent(Intent.ACTION_INSERT);
		calIntent.setType("vnd.android.cursor.item/event");
		// Title fallback order: the title if present, otherwise the description. A description
		// over 35 characters is cut to its first 35 plus "...", so a 50-character description
		// becomes 38 characters.
		if (item.getTitle().length() > 0) {
			calIntent.putExtra(Events.TITLE, item.getTitle());
		} else if (item.getDescription().length() > 35) {
			calIntent.putExtra(Events.TITLE,
					item.getDescription().substring(0, 35) + "...");
		} else {
			calIntent.putExtra(Events.TITLE, item.getDescription());
		}
		calIntent.putExtra(Events.DESCRIPTION, item.getDescription());
		calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
				cal.getTimeInMillis());

	}

	/**
	 * Returns a three-letter month name. Like the other helpers, an unparseable string yields the
	 * current month.
	 */
	private String getMonthFromDateString(String date) {
		Date convertedDate = new Date();
		try {
			convertedDate = dateFormat.parse(date);
		} catch (Exception e) {

		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);
		// Calendar.MONTH is zero-based (JANUARY is 0), so it is compared with the constants, never
		// with 1 to 12.
		int monthInt = cal.get(Calendar.MONTH);

		String month = "";

		if (monthInt == Calendar.JANUARY) {
			month = "Jan";
		} else if (monthInt == Calendar.FEBRUARY) {
			month = "Feb";
		} else if (monthInt == Calendar.MARCH) {
			month = "Mar";
		} else if (monthInt == Calendar.APRIL) {
			month = "Apr";
		} else if (monthInt == Calendar.MAY) {
			month = "May";
		} else if (monthInt == Calendar.JUNE) {
			month = "Jun";
		} else if (monthInt == Calendar.JULY) {
			month = "Jul";
		} else if (monthInt == Calendar.AUGUST) {
			month = "Aug";
		} else if (monthInt == Calendar.SEPTEMBER) {
			month = "Sep";
		} else if (monthInt == Calendar.OCTOBER) {
			month = "Oct";
		} else if (monthInt == Calendar.NOVEMBER) {
			month = "Nov";
		} else if (monthInt == Calendar.DECEMBER) {
			month = "Dec";
		}

		return month;

	}

	/**
	 * Returns the day of month without padding, so the 5th gives "5".
	 */
	private String getDayOfMonthFromDateString(String date) {
		Date convertedDate = new Date();
		try {
			convertedDate = dateFormat.parse(date);
		} catch (Exception e) {

		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);

		return cal.get(Calendar.DAY_OF_MONTH) + "";
	}

	/**
	 * Builds a 12-hour time with a lowercase suffix. For example, 13:05 gives HOUR 1, minute "05"
	 * and "1:05pm", and 00:30 gives "12:30am".
	 */
	private String getHourFromDateString(String date) {
		Date convertedDate = new Date();
		try {
			convertedDate = dateFormat.parse(date);
		} catch (Exception e) {

		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);

		String hour = "";
		String minute = "";

		// Calendar.HOUR runs 0 to 11, so midnight and noon both read 0 and are shown as "12".
		if (cal.get(Calendar.HOUR) == 0) {
			hour = "12";
		} else {
			hour = cal.get(Calendar.HOUR) + "";
		}
		// Minutes are padded to two digits: 7 becomes "07", 0 becomes "00", and 10 or more are
		// left as they are.
		if (cal.get(Calendar.MINUTE) == 0) {
			minute = "00";
		} else if (cal.get(Calendar.MINUTE) > 0
				&& cal.get(Calendar.MINUTE) < 10) {
			minute = "0" + cal.get(Calendar.MINUTE);
		} else {
			minute = cal.get(Calendar.MINUTE) + "";
		}

		// The am/pm suffix comes from HOUR_OF_DAY, because HOUR cannot tell 1 am from 1 pm.
		return (cal.get(Calendar.HOUR_OF_DAY) < 12) ? hour + ":" + minute + "am"
				: hour + ":" + minute + "pm";
	}

	/**
	 * Returns a relative label for the event date, or "" when the event is more than a day past or
	 * at least a week ahead.
	 */
	private String getTimeFromNowString(EventBean item) {

		final long MS_PER_SECOND = 1000l;
		final long MS_PER_DAY = MS_PER_SECOND * 60l * 60l * 24l;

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
		String s = "";
		// The difference is now minus event time, so a positive value means the event has started.
		// The window is open at both ends: exactly one day past or exactly seven days ahead gives
		// "".
		if (nowCalTime - calTime > -7 * MS_PER_DAY
				&& nowCalTime - calTime < MS_PER_DAY) {

			// For an event within the next 24 hours, a matching day of month gives "Today",
			// otherwise "Tomorrow". For example, at 10:00 an event at 08:00 the next day gives a
			// difference of -22h, the dates differ, and the label is "Tomorrow". For an event up
			// to a day past, the label is "Today" or "Yesterday" by the same date check.
			// Calendar.DATE compares only the day of month.
			if (nowCalTime - calTime >= -1 * MS_PER_DAY
					&& nowCalTime - calTime < 0) {
				// today or tomorrow

				s = (nowCal.get(Calendar.DATE) == cal.get(Calendar.DATE)) ? "Today"
						: (nowCal.before(cal)) ? "Tomorrow" : "Yesterday";
			} else if (nowCalTime - calTime <= MS_PER_DAY
					&& nowCalTime - calTime >= 0) {
				// today or yesterday
				s = (nowCal.get(Calendar.DATE) == cal.get(Calendar.DATE)) ? "Today"
						: "Yesterday";
			} else {
				// Events one to seven days ahead show a weekday name. For example, at Monday 10:00
				// an event on Wednesday at 09:00 gives a difference of -47h and the label
				// "Wednesday".
				int dayOfWeekInt = cal.get(Calendar.DAY_OF_WEEK);
				String dayOfWeek = "";

				if (dayOfWeekInt == Calendar.SUNDAY) {
					dayOfWeek = "Sunday";
				} else if (dayOfWeekInt == Calendar.MONDAY) {
					dayOfWeek = "Monday";
				} else if (dayOfWeekInt == Calendar.TUESDAY) {
					dayOfWeek = "Tuesday";
				} else if (dayOfWeekInt == Calendar.WEDNESDAY) {
					dayOfWeek = "Wednesday";
				} else if (dayOfWeekInt == Calendar.THURSDAY) {
					dayOfWeek = "Thursday";
				} else if (dayOfWeekInt == Calendar.FRIDAY) {
					dayOfWeek = "Friday";
				} else if (dayOfWeekInt == Calendar.SATURDAY) {
					dayOfWeek = "Saturday";
				}

				s = dayOfWeek;
			}

		}
		return s;
	}

}
