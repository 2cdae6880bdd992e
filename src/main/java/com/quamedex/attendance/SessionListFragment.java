/*
 * Lists the attendance sessions of the class selected in KTModel and lets the user go back to the
 * class list, edit the class, or add a session. The list object from KTModel is shared by the
 * adapter, the getSessionParser fetch and the date logic here, so changes made by one are seen by
 * the others. The Add button first runs getDateRange(), which fills startTimeStr, endTimeStr and
 * startTimeDay. Only then is a CreateorUpdateSessionParser started with those values. A new
 * session is placed after the last listed one, or starts from the current time when the list is
 * empty.
 */
package com.quamedex.attendance;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.SessionListAdapter;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SessionBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateorUpdateSessionParser;
import com.quamedex.webservices.getSessionParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SessionListFragment extends Fragment {

    TabActivity activity;
    View contentView;

    ListView session_listview;
    /**
     * The same list object KTModel holds; it is given to both the adapter and getSessionParser,
     * and getDateRange reads its last element.
     */
    List<SessionBean> session_list;

    getSessionParser sessionParser;
    SessionListAdapter sessionadapter;
    SessionBean sessionData;
    SharedPreferences Admin;
    LinearLayout classLayout;
    TextView className;
    TextView classDays;
    TextView noSessionsText;
    NavigationBar navBar;

    String ClassId;

    /**
     * startTimeStr, endTimeStr and startTimeDay are written only by the getDateRange overloads and
     * read by the Add handler; they stay null until the first Add click.
     */
    String startTimeStr;
    String endTimeStr;
    String startTimeDay;

    private TextView title;
    private ImageButton navButton2;
    private Button navButton1;
    private ActionBar mActionBar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.attendancesessionlist_activity, null);

        // The host activity must be a TabActivity, or this cast throws ClassCastException; it is
        // used for navigation, preferences and resources.
        activity = (TabActivity) getActivity();
        Admin = activity.getSharedPreferences("adminpreferences", activity.MODE_PRIVATE);
        // Clears the class-create flag in the shared model each time this view is built.
        KTModel.setClassCreateMode(false);

        navBar = new NavigationBar(activity);
        navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
        navBar.setTitle("Select Session");
        navBar.setRightIconButtonVisibility(View.GONE);
        navBar.setRightTextButtonVisibility(View.VISIBLE);
        navBar.setRightTextButtonText("Add");


        navBar.setLeftIconOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back replaces this fragment with the class list through the tab activity.
                activity.changeFragmentTo(new ClassListFragment());
            }
        });


        ClassId = KTModel.getSelectedClassId();

        classLayout = (LinearLayout) contentView.findViewById(R.id.session_list_class_layout);
        className = (TextView) contentView.findViewById(R.id.session_list_class_name);
        classDays = (TextView) contentView.findViewById(R.id.session_list_days);
        className.setText(KTModel.getSelectedClass().getClassname());
        // The class's days value shown here is the same value getDateRange later reads either as
        // seven '0'/'1' flags or as a keyword.
        classDays.setText(Utilities.compileDaysString(KTModel.getSelectedClass().getDaysofweek()));


        classLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the class header opens the create-or-update class screen.
                Fragment fragment = new CreateorUpdateClassFragment();
                activity.changeFragmentTo(fragment);
            }
        });

        navBar.setRightTextOnClickListener(new View.OnClickListener() {
                                               @SuppressLint("SimpleDateFormat")
                                               @Override
                                               public void onClick(View arg0) {
                                                   // Must run before the parser is built, since the
                                                   // array below reads the three fields this call sets.
                                                   getDateRange();
                                                   CreateorUpdateSessionParser createSessionParser = new CreateorUpdateSessionParser(activity);
                                                   // The array positions are fixed; the computed
                                                   // weekday, start and end go in the third, fifth and
                                                   // sixth slots, and `+ ""` turns the class id into a
                                                   // String.
                                                   createSessionParser.execute(new String[]{"-1", KTModel.getSelectedClassId() + "", startTimeDay, "", startTimeStr, endTimeStr, "1", "insert",});

                                               }
                                           }

        );


        session_list = KTModel.getSessionList();
        sessionData = new SessionBean();
        session_listview = (ListView) contentView.findViewById(R.id.attsession_list);
        sessionadapter = new SessionListAdapter(getActivity(), session_list);
        session_listview.setAdapter(sessionadapter);
        noSessionsText = (TextView) contentView.findViewById(R.id.sessions_empty_text);

        // A fetch runs only when the shared list is empty or the model asks for a refresh;
        // otherwise the cached list is shown as is.
        if (session_list.size() <= 0 || KTModel.isUpdateSessionList()) {
            sessionParser = new getSessionParser(activity, session_list, sessionadapter, this);
            sessionParser.execute(new String[]{KTModel.getSelectedClassId()});
        }
        return contentView;
    }

    /**
     * Public and not called in this class; shows the list when session_list has items, and the
     * empty-state text when it has none.
     */
    public void updateView() {
        if (session_list.size() > 0) {
            session_listview.setVisibility(View.VISIBLE);
            noSessionsText.setVisibility(View.GONE);
        } else {
            session_listview.setVisibility(View.GONE);
            noSessionsText.setVisibility(View.VISIBLE);
        }
    }

    // Works out the start/end time and weekday for a new session: after the last session, or from now if there is none.
    @SuppressLint("SimpleDateFormat")
    private void getDateRange() {


        // With at least one session, the next one is based on the start and end of the last
        // element of session_list.
        if (session_list.size() >= 1) {
            getDateRange(session_list.get(session_list.size() - 1).getSessionstartDate(), session_list.get(session_list.size() - 1).getSessionEnddate());

        } else {
            // No sessions yet, so the current time is the base; each field is zero-padded to two
            // digits, e.g. MONTH 2 (March) becomes 3 and then "03", while day 14 stays "14".
            Calendar currentDate = Calendar.getInstance();
            String month;
            String day;
            String hour;
            String minute;
            String second;
            if (currentDate.get(Calendar.MONTH) + 1 < 10) {
                month = 0 + "" + (currentDate.get(Calendar.MONTH) + 1);
            } else {
                month = "" + (currentDate.get(Calendar.MONTH) + 1);
            }
            if (currentDate.get(Calendar.DAY_OF_MONTH) < 10) {
                day = 0 + "" + currentDate.get(Calendar.DAY_OF_MONTH);
            } else {
                day = "" + currentDate.get(Calendar.DAY_OF_MONTH);
            }
            if (currentDate.get(Calendar.HOUR_OF_DAY) < 10) {
                hour = 0 + "" + currentDate.get(Calendar.HOUR_OF_DAY);
            } else {
                hour = "" + currentDate.get(Calendar.HOUR_OF_DAY);
            }
            if (currentDate.get(Calendar.MINUTE) < 10) {
                minute = 0 + "" + currentDate.get(Calendar.MINUTE);
            } else {
                minute = "" + currentDate.get(Calendar.MINUTE);
            }

            if (currentDate.get(Calendar.SECOND) < 10) {
                second = 0 + "" + currentDate.get(Calendar.SECOND);
            } else {
                second = "" + currentDate.get(Calendar.SECOND);
            }
            // A string resource picks the style: "checkIn" makes the session cover the whole
            // current day, from 00:00:00 to 23:59:59, and any other value uses the exact current
            // time.
            if (activity.getResources().getString(R.string.attendanceStylePreference).equals("checkIn")) {
                startTimeStr = currentDate.get(Calendar.YEAR) + "-" + month + "-" + day + "T00:00:00";
                endTimeStr = currentDate.get(Calendar.YEAR) + "-" + month + "-" + day + "T23:59:59";
            } else {
                startTimeStr = currentDate.get(Calendar.YEAR) + "-" + month + "-" + day + "T" + hour + ":" + minute + ":" + second;
                // The end is one hour after the start; the add can roll into the next day, month
                // or year (e.g. 23:30 on the 31st becomes 00:30 on the 1st), so every padded field
                // is computed again.
                currentDate.add(Calendar.MINUTE, 60);
                if (currentDate.get(Calendar.MONTH) + 1 < 10) {
                    month = 0 + "" + (currentDate.get(Calendar.MONTH) + 1);
                } else {
                    month = "" + (currentDate.get(Calendar.MONTH) + 1);
                }
                if (currentDate.get(Calendar.DAY_OF_MONTH) < 10) {
                    day = 0 + "" + currentDate.get(Calendar.DAY_OF_MONTH);
                } else {
                    day = "" + currentDate.get(Calendar.DAY_OF_MONTH);
                }
                if (currentDate.get(Calendar.HOUR_OF_DAY) < 10) {
                    hour = 0 + "" + currentDate.get(Calendar.HOUR_OF_DAY);
                } else {
                    hour = "" + currentDate.get(Calendar.HOUR_OF_DAY);
                }
                if (currentDate.get(Calendar.MINUTE) < 10) {
                    minute = 0 + "" + currentDate.get(Calendar.MINUTE);
                } else {
                    minute = "" + currentDate.get(Calendar.MINUTE);
                }

                if (currentDate.get(Calendar.SECOND) < 10) {
                    second = 0 + "" + currentDate.get(Calendar.SECOND);
                } else {
                    second = "" + currentDate.get(Calendar.SECOND);
                }


                endTimeStr = currentDate.get(Calendar.YEAR) + "-" + month + "-" + day + "T" + hour + ":" + minute + ":" + second;
            }


            // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), mapped here to English
            // day names.
            if (currentDate.get(Calendar.DAY_OF_WEEK) == 1) {
                startTimeDay = "Sunday";
            } else if (currentDate.get(Calendar.DAY_OF_WEEK) == 2) {
                startTimeDay = "Monday";
            } else if (currentDate.get(Calendar.DAY_OF_WEEK) == 3) {
                startTimeDay = "Tuesday";
            } else if (currentDate.get(Calendar.DAY_OF_WEEK) == 4) {
                startTimeDay = "Wednesday";

            } else if (currentDate.get(Calendar.DAY_OF_WEEK) == 5) {
                startTimeDay = "Thursday";
            } else if (currentDate.get(Calendar.DAY_OF_WEEK) == 6) {
                startTimeDay = "Friday";
            } else if (currentDate.get(Calendar.DAY_OF_WEEK) == 7) {
                startTimeDay = "Saturday";
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void getDateRange(String startDate, String endDate) {
        // Stored session dates are read in a US 12-hour form with an AM/PM marker, e.g.
        // "03/14/2024 02:05:00 PM".
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
        // Both dates default to now; if parsing throws, the exception is swallowed, and any date
        // not yet parsed keeps the current time.
        Date convertedStartDate = new Date();
        Date convertedEndDate = new Date();
        try {
            convertedStartDate = dateFormat.parse(startDate);
            convertedEndDate = dateFormat.parse(endDate);
        } catch (Exception e) {
            // Execution comes here if parsing fails
        }

        Calendar calStart = Calendar.getInstance();
        Calendar calEnd = Calendar.getInstance();
        calStart.setTime(convertedStartDate);
        calEnd.setTime(convertedEndDate);

        // The days value is handled in three ways: a flag string starting with '0' or '1', the
        // keywords "Weekdays" or "Daily", or anything else.
        if (KTModel.getSelectedClass().getDaysofweek().startsWith("0") || KTModel.getSelectedClass().getDaysofweek().startsWith("1")) {
            // Days of week is a string of '0'/'1' flags; step forward until a flagged day is reached
            int currentDayOfWeek = calStart.get(Calendar.DAY_OF_WEEK) - 1;

            if (currentDayOfWeek < 0) {
                currentDayOfWeek = 6;
            }

            int daysUntilNextSession = 0;
            // Indexes 0 to 6 of the flag string are read, so it must be at least seven characters
            // long.
            char[] daysOfWeek = KTModel.getSelectedClass().getDaysofweek().toCharArray();
            boolean found = false;

            int i = currentDayOfWeek;
            // The count goes up before the flag at i is tested, so it equals the number of indexes
            // visited, the flagged one included. If no flag is '1', the loop ends when the count
            // reaches 8.
            while (!found && daysUntilNextSession <= 7) {
                daysUntilNextSession++;
                if (daysOfWeek[i] == '1') {
                    found = true;
                }
                // Wraps the index from 6 (Saturday) back to 0 (Sunday).
                if ((i + 1) < 7) {
                    i++;
                } else {
                    i = 0;
                }
            }

            // Start and end move by the same number of days, so the session keeps the length and
            // time of day of the last one.
            calStart.add(Calendar.DAY_OF_YEAR, daysUntilNextSession);
            calEnd.add(Calendar.DAY_OF_YEAR, daysUntilNextSession);
        } else if (KTModel.getSelectedClass().getDaysofweek().equals("Weekdays") || KTModel.getSelectedClass().getDaysofweek().equals("Daily")) {
            // "Weekdays" and "Daily" both move the session exactly one day ahead, with no check
            // for weekends.
            calStart.add(Calendar.DAY_OF_YEAR, 1);
            calEnd.add(Calendar.DAY_OF_YEAR, 1);
        } else {
            // Any other days value repeats the last session one week later.
            calStart.add(Calendar.DAY_OF_YEAR, 7);
            calEnd.add(Calendar.DAY_OF_YEAR, 7);
        }

        String startMonth;
        String startDay;
        String startHour;
        String startMinute;
        String startSecond;

        String endMonth;
        String endDay;
        String endHour;
        String endMinute;
        String endSecond;

        // The same two-digit padding as in the no-session branch, done separately for the shifted
        // start and end, since they may fall on different dates.
        if (calStart.get(Calendar.MONTH) + 1 < 10) {
            startMonth = 0 + "" + (calStart.get(Calendar.MONTH) + 1);
        } else {
            startMonth = "" + (calStart.get(Calendar.MONTH) + 1);
        }
        if (calStart.get(Calendar.DAY_OF_MONTH) < 10) {
            startDay = 0 + "" + calStart.get(Calendar.DAY_OF_MONTH);
        } else {
            startDay = "" + calStart.get(Calendar.DAY_OF_MONTH);
        }
        if (calStart.get(Calendar.HOUR_OF_DAY) < 10) {
            startHour = 0 + "" + calStart.get(Calendar.HOUR_OF_DAY);
        } else {
            startHour = "" + calStart.get(Calendar.HOUR_OF_DAY);
        }
        if (calStart.get(Calendar.MINUTE) < 10) {
            startMinute = 0 + "" + calStart.get(Calendar.MINUTE);
        } else {
            startMinute = "" + calStart.get(Calendar.MINUTE);
        }
        if (calStart.get(Calendar.SECOND) < 10) {
            startSecond = 0 + "" + calStart.get(Calendar.SECOND);
        } else {
            startSecond = "" + calStart.get(Calendar.SECOND);
        }

        if (calEnd.get(Calendar.MONTH) + 1 < 10) {
            endMonth = 0 + "" + (calEnd.get(Calendar.MONTH) + 1);
        } else {
            endMonth = "" + (calEnd.get(Calendar.MONTH) + 1);
        }
        if (calEnd.get(Calendar.DAY_OF_MONTH) < 10) {
            endDay = 0 + "" + calEnd.get(Calendar.DAY_OF_MONTH);
        } else {
            endDay = "" + calEnd.get(Calendar.DAY_OF_MONTH);
        }
        if (calEnd.get(Calendar.HOUR_OF_DAY) < 10) {
            endHour = 0 + "" + calEnd.get(Calendar.HOUR_OF_DAY);
        } else {
            endHour = "" + calEnd.get(Calendar.HOUR_OF_DAY);
        }
        if (calEnd.get(Calendar.MINUTE) < 10) {
            endMinute = 0 + "" + calEnd.get(Calendar.MINUTE);
        } else {
            endMinute = "" + calEnd.get(Calendar.MINUTE);
        }
        if (calEnd.get(Calendar.SECOND) < 10) {
            endSecond = 0 + "" + calEnd.get(Calendar.SECOND);
        } else {
            endSecond = "" + calEnd.get(Calendar.SECOND);
        }

        // In "checkIn" style the times are dropped: the start date runs from midnight, and the end
        // date runs to 23:59:59.
        if (activity.getResources().getString(R.string.attendanceStylePreference).equals("checkIn")) {
            startTimeStr = calStart.get(Calendar.YEAR) + "-" + startMonth + "-" + startDay + "T00:00:00";
            endTimeStr = calEnd.get(Calendar.YEAR) + "-" + endMonth + "-" + endDay + "T23:59:59";
        } else {
            startTimeStr = calStart.get(Calendar.YEAR) + "-" + startMonth + "-" + startDay + "T" + startHour + ":" + startMinute + ":" + startSecond;
            endTimeStr = calEnd.get(Calendar.YEAR) + "-" + endMonth + "-" + endDay + "T" + endHour + ":" + endMinute + ":" + endSecond;
        }


        // The weekday comes from the shifted start date, so it names the day on which the new
        // session begins.
        if (calStart.get(Calendar.DAY_OF_WEEK) == 1) {
            startTimeDay = "Sunday";
        } else if (calStart.get(Calendar.DAY_OF_WEEK) == 2) {
            startTimeDay = "Monday";
        } else if (calStart.get(Calendar.DAY_OF_WEEK) == 3) {
            startTimeDay = "Tuesday";
        } else if (calStart.get(Calendar.DAY_OF_WEEK) == 4) {
            startTimeDay = "Wednesday";

        } else if (calStart.get(Calendar.DAY_OF_WEEK) == 5) {
            startTimeDay = "Thursday";
        } else if (calStart.get(Calendar.DAY_OF_WEEK) == 6) {
            startTimeDay = "Friday";
        } else if (calStart.get(Calendar.DAY_OF_WEEK) == 7) {
            startTimeDay = "Saturday";
        }
    }

}
