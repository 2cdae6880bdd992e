/*
 * Hosts a bottom tab bar of six buttons and swaps the content fragment in the menu_fragment
 * container when a tab is pressed or when the activity starts. onCreate picks the first screen
 * from the intent's "title" extra or, without extras, from the stored account flags in the
 * "adminpreferences" preferences and resource settings, and may also start a version check and
 * offer to link a child. Every screen change goes through changeFragmentTo, which hides the
 * keyboard, replaces the fragment on the back stack and then repaints the tab bar through one of
 * the open* methods according to the fragment's type. The open* methods share primaryColor and
 * secondaryColor, which onCreate or updateTheme must fill before any tab is painted.
 */
package com.quamedex.tabActivity;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.NewsFragement;
import com.EvvaNix.R;
import com.quamedex.Registry.InitialLinkExistingChildList;
import com.quamedex.Tabfragments.AdminFragment;
import com.quamedex.Tabfragments.AlbumFragments;
import com.quamedex.Tabfragments.CalendarFragment;
import com.quamedex.Tabfragments.ContactFragment;
import com.quamedex.Tabfragments.LinkFragments;
import com.quamedex.Tabfragments.TCHFLinksFragment;
import com.quamedex.attendance.SchoolsListFragment;
import com.quamedex.beans.KTModel;
import com.quamedex.database.SchoolsItemDBControl;
import com.quamedex.webservices.GetVersion;
import com.quamedex.webservices.LogDataParser;

/**
 * Activity holding the tab buttons, the shared preferences and the current tab colours; fragments
 * shown inside it can call its public methods to change screens, hide the bar or read the colours.
 */
public class TabActivity extends ActionBarActivity {
	/**
	 * Built from the runtime class, so a subclass logs under its own name.
	 */
	final String TAG = this.getClass().getName();
	private LinearLayout tabBarLayout;
	private Button tabNews, tabEvents, tabAlbums, tabLinks, tabContacts,
			tabAdmin;
	/**
	 * Colour strings read from colour resources and passed to Color.parseColor: primaryColor
	 * paints idle tabs and secondaryColor paints the selected one.
	 */
	private String primaryColor, secondaryColor;
	/**
	 * Preferences named "adminpreferences", read for "userid", "userType" and "demoAccess", and
	 * written with "selectedschoolid".
	 */
	SharedPreferences Admin;
	/**
	 * Replaced with a new instance on every tab click, just before execute is called on it.
	 */
	private LogDataParser logData;

	/**
	 * One listener shared by all six tab buttons; it branches on the clicked view's id, so a
	 * button added to the bar needs its own case here or it falls through to default and does
	 * nothing.
	 */
	OnClickListener menuClickLister = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Created before the switch, so a new parser exists even for an id that matches no
			// case.
			logData = new LogDataParser(TabActivity.this);

			switch(v.getId())
	        {
	        case R.id.tab_news:
	        	try {
	        		Fragment f = new NewsFragement();
	        		// If the fragment change throws, the catch skips the logging call below, so
	        		// only a successful switch is logged.
	        		changeFragmentTo(f);	
	        		// Sends the stored user id, or "-1" when none is saved, with a fixed code that
	        		// differs for each tab and an empty third argument.
	        		logData.execute(Admin.getString("userid", "-1"), "2000", "");
	        	} catch (Exception e) {
					e.printStackTrace();	
				}
	            break;
	        case R.id.tab_events:
	        	try {
	        		changeFragmentTo(new CalendarFragment());
	        		logData.execute(Admin.getString("userid", "-1"), "3000", "");	
	        	} catch (Exception e) {
					e.printStackTrace();
				}
	            break;
	        case R.id.tab_albums:
	        	try {
	        		changeFragmentTo(new AlbumFragments());
	        		logData.execute(Admin.getString("userid", "-1"), "4000", "");	
	        	} catch (Exception e) {
					e.printStackTrace();
				}
	        	break;
	        case R.id.tab_links:
	        	try {
	        		changeFragmentTo(new TCHFLinksFragment());
	        		logData.execute(Admin.getString("userid", "-1"), "7000", "");	
	        	} catch (Exception e) {
					e.printStackTrace();
				}
	            break;
	        case R.id.tab_contacts:
	        	        	
	        	try {
	        		changeFragmentTo(new ContactFragment());
	        		logData.execute(Admin.getString("userid", "-1"), "5000", "");	
	        	} catch (Exception e) {
					e.printStackTrace();
				}
	            break;
	        case R.id.tab_admin:
	        	
	        	try {
	        		changeFragmentTo(new AdminFragment());
	        		logData.execute(Admin.getString("userid", "-1"), "6000", "");	
	        	} catch (Exception e) {
					e.printStackTrace();
				}
	        	break;
	        default:
	        	break;
	        }
		}
	};

	/**
	 * Sets up the tab bar and chooses the first screen; the branch taken depends on whether the
	 * launching intent carries extras and, if not, on the demo flag, the group id resource and the
	 * stored user type.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the views inflated
		// below are styled with it.
		super.setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);

		// Colours are loaded before any changeFragmentTo call in this method, since the open*
		// methods it triggers parse these strings.
		primaryColor = getResources()
				.getString(R.color.tabBarBackgroundColor);
		secondaryColor = getResources().getString(R.color.tabBarDownColor);
		Admin = getSharedPreferences("adminpreferences", MODE_PRIVATE);

		// Keeps the soft keyboard hidden when the activity first shows, matching changeFragmentTo,
		// which hides it on every screen change.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.tabview_activity);
		tabBarLayout = (LinearLayout) findViewById(R.id.tab_bar_layout);
		tabNews = (Button) findViewById(R.id.tab_news);
		tabEvents = (Button) findViewById(R.id.tab_events);
		tabAlbums = (Button) findViewById(R.id.tab_albums);
		tabLinks = (Button) findViewById(R.id.tab_links);
		tabContacts = (Button) findViewById(R.id.tab_contacts);
		tabAdmin = (Button) findViewById(R.id.tab_admin);

		tabAlbums.setOnClickListener(menuClickLister);
		tabNews.setOnClickListener(menuClickLister);
		tabEvents.setOnClickListener(menuClickLister);
		tabLinks.setOnClickListener(menuClickLister);
		tabContacts.setOnClickListener(menuClickLister);
		tabAdmin.setOnClickListener(menuClickLister);
		Intent data = getIntent();
		Bundle rec = data.getExtras();

		// An intent with extras but no "title" key shows no fragment and leaves every tab
		// unhighlighted.
		if (rec != null) {
			if (rec.containsKey("title")) {
				// In this branch only the links tab's visibility is set; the other tabs keep their
				// layout defaults.
				if (getResources().getBoolean(R.bool.showLinks)) {
					tabLinks.setVisibility(View.VISIBLE);
				} else {
					tabLinks.setVisibility(View.GONE);
				}
				// The charAt(5) call below needs a title of at least six characters; a shorter one
				// throws StringIndexOutOfBoundsException, which no catch in this method covers.
				String msg = rec.getString("title");
				Log.e("DATA IF loop msg ", msg + "");
				// The sixth character of the title selects the tab to open
				char titleChar = msg.charAt(5);
				Log.e("char value at 5th msg ", titleChar + "");
				// 'p' opens news, 'v' opens the calendar, and any other character falls back to
				// albums; for example, a title whose sixth character is 'x' lands on the album
				// screen.
				if (titleChar == 'p') {
					try {
						Fragment f = new NewsFragement();
						changeFragmentTo(f);
					} catch (Exception e) {
						Log.e("NewsFragement err", e + "");
					}
				} else if (titleChar == 'v') {
					try {
						changeFragmentTo(new CalendarFragment());
					} catch (Exception e) {
						Log.e("CalendarFragment err", e + "");
					}
				} else {
					try {
						changeFragmentTo(new AlbumFragments());
					} catch (Exception e) {
						Log.e("AlbumFragments err", e + "");
					}
				}
			} else {
				Log.e("DATA ELSE loop ", "Title contains nothing");
			}
		} else {
			// Demo accounts always land on albums; the restrictDemoAccount resource only decides
			// whether the news and events tabs stay visible.
			if (Admin.getBoolean("demoAccess", false)) {

				if (getResources().getBoolean(R.bool.restrictDemoAccount)) {
					tabNews.setVisibility(View.GONE);
					tabEvents.setVisibility(View.GONE);
				} else {
					tabNews.setVisibility(View.VISIBLE);
					tabEvents.setVisibility(View.VISIBLE);
				}
				changeFragmentTo(new AlbumFragments());
			} else {
				tabAdmin.setVisibility(View.VISIBLE);
				tabNews.setVisibility(View.VISIBLE);
				tabEvents.setVisibility(View.VISIBLE);

				// Only when the groupId resource equals 18 does the user type matter; any other
				// group opens news.
				if (getResources().getInteger(R.integer.groupId) == 18) {
					// A user type of "2" opens news; any other type goes on to choose a school.
					if (Admin.getString("userType", "-1").equals("2")) {
						Fragment f3 = new NewsFragement();
						changeFragmentTo(f3);
					} else {

						// The school id comes from the in-memory list in KTModel when it exists,
						// otherwise from the local database; a non-null but empty list chooses no
						// school at all.
						if (KTModel.getUserSchoolList() != null) {
							// The first school in the list becomes the selected one, kept both in
							// KTModel and in preferences so it survives a restart.
							if (KTModel.getUserSchoolList().size() > 0) {
								Log.v("getting school id",
										"from getter setter"
												+ KTModel.getUserSchoolList()
														.get(0).getSchoolid());
								KTModel.setSelectedSchoolId(KTModel
										.getUserSchoolList().get(0)
										.getSchoolid());
								Admin.edit()
										.putString(
												"selectedschoolid",
												KTModel.getUserSchoolList()
														.get(0).getSchoolid())
										.commit();
							}
						} else {
							// This path reads element 0 of getAllSchools() three times, so it
							// needs at least one school row in the database; an empty result
							// throws IndexOutOfBoundsException.
							SchoolsItemDBControl school_id_from_db = new SchoolsItemDBControl(
									this);
							Log.v("school id",
									"jordan"
											+ school_id_from_db
													.getAllSchools().get(0)
													.getSchoolid());
							KTModel.setSelectedSchoolId(school_id_from_db
									.getAllSchools().get(0).getSchoolid());
							Admin.edit()
									.putString(
											"selectedschoolid",
											school_id_from_db.getAllSchools()
													.get(0).getSchoolid())
									.commit();

						}

						// changeFragmentTo highlights a tab only for the fragment types it tests;
						// openAdmin is called afterwards so the admin tab is marked as current for
						// the schools list.
						changeFragmentTo(new SchoolsListFragment());
						openAdmin();
					}

				} else {
					Fragment f = new NewsFragement();
					changeFragmentTo(f);
				}

			}
			// Runs for every branch without extras, after the first screen is chosen.
			if (getResources().getBoolean(R.bool.showLinks)) {
				tabLinks.setVisibility(View.VISIBLE);
			} else {
				tabLinks.setVisibility(View.GONE);
			}

			// Version check started with "2" and the appId string resource; it is created only
			// when the intent has no extras.
			GetVersion versionCheck = new GetVersion(TabActivity.this);
			versionCheck.execute("2", getResources().getString(R.string.appId));
			
			// For user type "2", an empty child list on the user contact brings up the linking
			// prompt; a null list shows nothing, and KTModel must already hold a user contact
			// here.
			if (Admin.getString("userType", "-1").equals("2")) {
				if (KTModel.getUserContact().getChildList() != null) {
					if (KTModel.getUserContact().getChildList().size() <= 0) {

						// A translucent, title-less dialog reusing the deletedialog layout, with
						// its text and both button labels replaced below.
						final Dialog dlg = new Dialog(TabActivity.this,
								android.R.style.Theme_Translucent_NoTitleBar);
						dlg.setContentView(R.layout.deletedialog);
						TextView msg = (TextView) dlg
								.findViewById(R.id.DeleteDialog_textView1);
						Button okay = (Button) dlg
								.findViewById(R.id.DeleteDialog_button1);
						Button cancel = (Button) dlg
								.findViewById(R.id.DeleteDialog_button2);

						msg.setText("Let's link your account to your child so you can receive class and child specific notifications, manage tuition, and view lunch.");
						okay.setText("Okay");
						cancel.setText("Not Now");

						// The dialog is dismissed first, then the admin tab is highlighted and the
						// child-linking screen is shown.
						okay.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dlg.dismiss();
								openAdmin();
								changeFragmentTo(new InitialLinkExistingChildList());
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
				}
			}
		}
	}

	/**
	 * Marks news as the current tab: its button is disabled so pressing it again does nothing, it
	 * gets the secondary colour, the "_down" icon and the down text colour, and the other five
	 * return to the primary style.
	 */
	public void openNews() {

		tabAlbums.setEnabled(true);
		tabNews.setEnabled(false);
		tabEvents.setEnabled(true);
		tabLinks.setEnabled(true);
		tabContacts.setEnabled(true);
		tabAdmin.setEnabled(true);

		// Color.parseColor throws IllegalArgumentException for a colour string it cannot parse;
		// changeFragmentTo catches that around each open* call, but a direct caller does not.
		tabNews.setBackgroundColor(Color.parseColor(secondaryColor));
		tabNews.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_news_down, 0, 0);
		tabNews.setTextColor(getResources().getColor(
				R.color.actionBarTextColorDown));

		tabAlbums.setBackgroundColor(Color.parseColor(primaryColor));
		tabAlbums.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_album, 0, 0);
		tabAlbums.setTextColor(getResources().getColor(R.color.actionBarTextColor));

		tabEvents.setBackgroundColor(Color.parseColor(primaryColor));
		tabEvents.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_events, 0, 0);
		tabEvents.setTextColor(getResources().getColor(R.color.actionBarTextColor));

		tabLinks.setBackgroundColor(Color.parseColor(primaryColor));
		tabLinks.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_link, 0, 0);
		tabLinks.setTextColor(getResources().getColor(R.color.actionBarTextColor));

		tabContacts.setBackgroundColor(Color.parseColor(primaryColor));
		tabContacts.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_contact, 0, 0);
		tabContacts.setTextColor(getResources().getColor(R.color.actionBarTextColor));

		tabAdmin.setBackgroundColor(Color.parseColor(primaryColor));
		tabAdmin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_admin, 0, 0);
		tabAdmin.setTextColor(getResources().getColor(R.color.actionBarTextColor));
	}

	/**
	 * Same pattern as openNews with events as the current tab: events is disabled and drawn in the
	 * down style, the rest are enabled and restyled.
	 */
	public void openEvents() {
		tabAlbums.setEnabled(true);
		tabNews.setEnabled(true);
		tabEvents.setEnabled(false);
		tabLinks.setEnabled(true);
		tabContacts.setEnabled(true);
		tabAdmin.setEnabled(true);

		tabEvents.setBackgroundColor(Color.parseColor(secondaryColor));
		tabEvents.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_events_down, 0, 0);
		tabEvents.setTextColor(getResources().getColor(
				R.color.actionBarTextColorDown));

		tabNews.setBackgroundColor(Color.parseColor(primaryColor));
		tabNews.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_news, 0, 0);
		tabNews.setTextColor(getResources().getColor(R.color.actionBarTextColor));

		tabAlbums.setBackgroundColor(Color.parseColor(primaryColor));
		tabAlbums.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_album, 0, 0);
		tabAlbums.setTextColor(getResources().getColor(R.color.actionBarTextColor));

		tabLinks.setBackgroundColor(Color.parseColor(primaryColor));
		tabLinks.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_link, 0, 0);
		tabLinks.setTextColor(getResources().getColor(R.color.actionBarTextColor));

		tabContacts.setBackgroundColor(Color.parseColor(primaryColor));
		tabContacts.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_contact, 0, 0);
		tabContacts.setTextColor(getResources().getColor(R.color.actionBarTextColor));

		tabAdmin.setBackgroundColor(Color.parseColor(primaryColor));
		tabAdmin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_admin, 0, 0);
		tabAdmin.setTextColor(getResources().getColor(R.color.actionBarTextColor));
	}

	/**
	 * Same pattern with albums as the current tab.
	 */
	public void openAlbum() {
		tabAlbums.setEnabled(false);
		tabNews.setEnabled(true);
		tabEvents.setEnabled(true);
		tabLinks.setEnabled(true);
		tabContacts.setEnabled(true);
		tabAdmin.setEnabled(true);

		tabAlbums.setBackgroundColor(Color.parseColor(secondaryColor));
		tabAlbums.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_album_down, 0, 0);
		tabAlbums.setTextColor(getResources().getColor(
				R.color.actionBarTextColorDown));

		tabEvents.setBackgroundColor(Color.parseColor(primaryColor));
		tabEvents.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_events, 0, 0);
		tabEvents.setTextColor(getResources().getColor(R.color.actionBarTextColor));

		tabNews.setBackgroundColor(Color.parseColor(primaryColor));
		tabNews.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_news, 0, 0);
		tabNews.setTextColor(getResources().getColor(R.color.actionBarTextColor));

		tabLinks.setBackgroundColor(Color.parseColor(primaryColor));
		tabLinks.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_link, 0, 0);
		tabLinks.setTextColor(getResources().getColor(R.color.actionBarTextColor));

		tabContacts.setBackgroundColor(Color.parseColor(primaryColor));
		tabContacts.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_contact, 0, 0);
		tabContacts.setTextColor(getResources().getColor(R.color.actionBarTextColor));

		tabAdmin.setBackgroundColor(Color.parseColor(primaryColor));
		tabAdmin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_admin, 0, 0);
		tabAdmin.setTextColor(getResources().getColor(R.color.actionBarTextColor));
	}

	/**
	 * Same pattern with links as the current tab; changeFragmentTo calls it for both link fragment
	 * types.
	 */
	public void openLinks() {
		tabAlbums.setEnabled(true);
		tabNews.setEnabled(true);
		tabEvents.setEnabled(true);
		tabLinks.setEnabled(false);
		tabContacts.setEnabled(true);
		tabAdmin.setEnabled(true);

		tabLinks.setBackgroundColor(Color.parseColor(secondaryColor));
		tabLinks.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_link_down, 0, 0);
		tabLinks.setTextColor(getResources().getColor(R.color.actionBarTextColorDown));

		tabEvents.setBackgroundColor(Color.parseColor(primaryColor));
		tabEvents.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_events, 0, 0);
		tabEvents.setTextColor(getResources().getColor(R.color.actionBarTextColor));

		tabNews.setBackgroundColor(Color.parseColor(primaryColor));
		tabNews.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_news, 0, 0);
		tabNews.setTextColor(getResources().getColor(R.color.actionBarTextColor));

		tabAlbums.setBackgroundColor(Color.parseColor(primaryColor));
		tabAlbums.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_album, 0, 0);
		tabAlbums.setTextColor(getResources().getColor(R.color.actionBarTextColor));

		tabContacts.setBackgroundColor(Color.parseColor(primaryColor));
		tabContacts.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_contact, 0, 0);
		tabContacts.setTextColor(getResources().getColor(R.color.actionBarTextColor));

		tabAdmin.setBackgroundColor(Color.parseColor(primaryColor));
		tabAdmin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_admin, 0, 0);
		tabAdmin.setTextColor(getResources().getColor(R.color.actionBarTextColor));
	}

	/**
	 * Same pattern with contacts as the current tab.
	 */
	public void openContacts() {
		tabAlbums.setEnabled(true);
		tabNews.setEnabled(true);
		tabEvents.setEnabled(true);
		tabLinks.setEnabled(true);
		tabContacts.setEnabled(false);
		tabAdmin.setEnabled(true);

		tabContacts.setBackgroundColor(Color.parseColor(secondaryColor));
		tabContacts.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_contact_down, 0, 0);
		tabContacts.setTextColor(getResources().getColor(
				R.color.actionBarTextColorDown));

		tabEvents.setBackgroundColor(Color.parseColor(primaryColor));
		tabEvents.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_events, 0, 0);
		tabEvents.setTextColor(getResources().getColor(R.color.actionBarTextColor));

		tabNews.setBackgroundColor(Color.parseColor(primaryColor));
		tabNews.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_news, 0, 0);
		tabNews.setTextColor(getResources().getColor(R.color.actionBarTextColor));

		tabAlbums.setBackgroundColor(Color.parseColor(primaryColor));
		tabAlbums.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_album, 0, 0);
		tabAlbums.setTextColor(getResources().getColor(R.color.actionBarTextColor));

		tabLinks.setBackgroundColor(Color.parseColor(primaryColor));
		tabLinks.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_link, 0, 0);
		tabLinks.setTextColor(getResources().getColor(R.color.actionBarTextColor));

		tabAdmin.setBackgroundColor(Color.parseColor(primaryColor));
		tabAdmin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_admin, 0, 0);
		tabAdmin.setTextColor(getResources().getColor(R.color.actionBarTextColor));
	}

	/**
	 * Paints admin as the current tab like the other open* methods, but sets enabled only on the
	 * other five buttons, so the admin button keeps whatever enabled state it already had.
	 */
	public void openAdmin() {
		tabAlbums.setEnabled(true);
		tabNews.setEnabled(true);
		tabEvents.setEnabled(true);
		tabLinks.setEnabled(true);
		tabContacts.setEnabled(true);

		tabAdmin.setBackgroundColor(Color.parseColor(secondaryColor));
		tabAdmin.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_admin_down, 0, 0);
		tabAdmin.setTextColor(getResources().getColor(
				R.color.actionBarTextColorDown));

		tabEvents.setBackgroundColor(Color.parseColor(primaryColor));
		tabEvents.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_events, 0, 0);
		tabEvents.setTextColor(getResources().getColor(R.color.actionBarTextColor));

		tabNews.setBackgroundColor(Color.parseColor(primaryColor));
		tabNews.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_news, 0, 0);
		tabNews.setTextColor(getResources().getColor(R.color.actionBarTextColor));

		tabAlbums.setBackgroundColor(Color.parseColor(primaryColor));
		tabAlbums.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_album, 0, 0);
		tabAlbums.setTextColor(getResources().getColor(R.color.actionBarTextColor));

		tabLinks.setBackgroundColor(Color.parseColor(primaryColor));
		tabLinks.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_link, 0, 0);
		tabLinks.setTextColor(getResources().getColor(R.color.actionBarTextColor));

		tabContacts.setBackgroundColor(Color.parseColor(primaryColor));
		tabContacts.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_contact, 0, 0);
		tabContacts.setTextColor(getResources().getColor(R.color.actionBarTextColor));
	}

	/**
	 * Puts the given fragment in the container and adds it to the back stack like
	 * changeFragmentTo, but leaves the keyboard and the tab highlight as they are.
	 */
	public void refreshFragment(Fragment Fragment) {

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		fragmentTransaction
				.replace(R.id.menu_fragment, Fragment)
				.addToBackStack(null).commit();

	}

	/**
	 * Central path for screen changes: hide the keyboard, replace the fragment, then highlight the
	 * matching tab.
	 */
	public void changeFragmentTo(Fragment Fragment) {
		// The keyboard can only be hidden through a focused view's window token, so with no
		// focused view this step is skipped.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View currentView = getCurrentFocus();
		if (imm != null && currentView != null) {
			imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
		}
		FragmentManager fragmentManager = getFragmentManager();

		// Each call adds a back-stack entry, so repeated tab presses stack up entries rather than
		// replacing one.
		fragmentManager
				.beginTransaction()
				.replace(R.id.menu_fragment, Fragment)
				.addToBackStack(null)
				.commit();

		// Highlighting follows the fragment's class, tested in this order; a fragment matching
		// none of these leaves the tab bar as it was.
		if (Fragment instanceof NewsFragement) {
			try {
				openNews();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (Fragment instanceof CalendarFragment) {
			try {
				openEvents();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (Fragment instanceof AlbumFragments) {
			try {
				openAlbum();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (Fragment instanceof LinkFragments) {
			try {
				openLinks();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (Fragment instanceof TCHFLinksFragment) {
			try {
				openLinks();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (Fragment instanceof ContactFragment) {
			try {
				openContacts();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (Fragment instanceof AdminFragment) {
			try {
				openAdmin();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Reloads the colour strings only; the tabs keep their current paint until the next open* call
	 * redraws them.
	 */
	public void updateTheme() {
		primaryColor = getResources()
				.getString(R.color.tabBarBackgroundColor);
		secondaryColor = getResources().getString(R.color.tabBarDownColor);
	}

	/**
	 * GONE removes the bar from the layout, so the content can use its space while it is hidden.
	 */
	public void toggleTabBarVisibility(boolean visible) {
		if (visible) {
			tabBarLayout.setVisibility(View.VISIBLE);
		} else {
			tabBarLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * getInstance is called on every resume; its return value is not kept.
	 */
	protected void onResume() {
		super.onResume();
		KTModel.getInstance();
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Back-key presses are marked as handled here and never reach the default handling; every
	 * other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Falls back to the colour resource when the field is null or empty, for example when read
	 * before onCreate has filled it.
	 */
	public String getPrimaryColor() {
		String color;
		if (primaryColor != null && primaryColor.length() > 0) {
			color = primaryColor;
		} else {
			color = getResources().getString(R.color.tabBarBackgroundColor);
		}
		return color;
	}

	/**
	 * Same fallback as getPrimaryColor, using the down-colour resource.
	 */
	public String getSecondaryColor() {
		String color;
		if (secondaryColor != null && secondaryColor.length() > 0) {
			color = secondaryColor;
		} else {
			color = getResources().getString(R.color.tabBarDownColor);
		}
		return color;
	}

}
