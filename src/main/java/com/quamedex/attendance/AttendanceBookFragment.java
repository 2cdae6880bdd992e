/*
 * Builds the attendance screen for the session that KTModel reports as selected: a header with the
 * session's name and start date, and a list of children shown through AttendanceBookAdapter. The
 * start date is reformatted into the dateStr and timeStr fields before the header text views read
 * them. The same child list and adapter go to a GetDailyAttendanceBook task, which is started with
 * the session id. Back and Close both return to SessionListFragment. Tapping the header opens
 * CreateorUpdateSessionFragment with the session's fields passed as arguments.
 */
package com.quamedex.attendance;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.AttendanceBookAdapter;
import com.quamedex.beans.ChildAttendanceBookBean;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.NewsBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.GetDailyAttendanceBook;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AttendanceBookFragment extends Fragment
{

    TabActivity activity;
    SharedPreferences Admin;
    View contentView;


    NewsBean newsBean;


    Button navButton3;

    LinearLayout sessionLayout;

    TextView nameText;
    TextView dateText;
    TextView timeText;

    ListView attendance_listview;
    AttendanceBookAdapter adapter;

    List<ChildAttendanceBookBean> childList;

    /**
     * Written by extractDateAndTime; both stay null if the start date string is empty.
     */
    String timeStr, dateStr;

    String sessionid;
    

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
    {
        contentView = inflater.inflate(R.layout.attendance_book_activity, null);
        activity = (TabActivity) getActivity();
        // Mode 0 is Context.MODE_PRIVATE.
        Admin = activity.getSharedPreferences("adminpreferences", 0);

        NavigationBar navBar = new NavigationBar(activity);
        navBar.setTitle("Take Attendance");
        navBar.setRightIconButtonVisibility(View.GONE);
        navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
        navBar.setRightTextButtonVisibility(View.VISIBLE);
        navBar.setRightTextButtonText("Close");
        navBar.setRightTextOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                activity.changeFragmentTo(new SessionListFragment());
            }
        });

        navBar.setLeftIconOnClickListener(new OnClickListener()
        {
            public void onClick(View arg0)
            {
                activity.changeFragmentTo(new SessionListFragment());
            }
        });

        sessionLayout = (LinearLayout)contentView.findViewById(R.id.session_attendance_session_layout);
        nameText = (TextView)contentView.findViewById(R.id.session_attendance_name_text);
        dateText = (TextView)contentView.findViewById(R.id.session_attendance_date_text);
        timeText = (TextView)contentView.findViewById(R.id.session_attendance_time_text);

        // Must run before the setText calls below, because it is what fills dateStr and timeStr.
        extractDateAndTime(KTModel.getSelectedSession().getSessionstartDate());

        nameText.setText(KTModel.getSelectedSession().getSessionName());
        dateText.setText(dateStr);
        timeText.setText(timeStr);
        // The time is formatted and set, then hidden, so only the name and date show.
        timeText.setVisibility(View.GONE);
        
        sessionid = KTModel.getSelectedSession().getSessionId();

        // The same list instance goes to the adapter and the task below, so the rows reflect any
        // changes the task makes to it.
        childList = KTModel.getAttendanceBookList();

        attendance_listview = (ListView) contentView.findViewById(R.id.attendance_book_list_view);
        adapter = new AttendanceBookAdapter(activity, childList, sessionid);
        attendance_listview.setAdapter(adapter);

        sessionLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                Fragment fragment = new CreateorUpdateSessionFragment();
                Bundle extras = new Bundle();

                // The session is read again when the header is tapped, so the arguments carry
                // whatever session is selected at that moment.
                extras.putString("sessionid", KTModel.getSelectedSession().getSessionId());
                extras.putString("sessionclassid", KTModel.getSelectedSession().getSessionclassId());
                extras.putString("sessionname", KTModel.getSelectedSession().getSessionName());
                extras.putString("sessiondesc", KTModel.getSelectedSession().getSessionDescription());
                extras.putString("sessionstartdate", KTModel.getSelectedSession().getSessionstartDate());
                extras.putString("sessionenddate", KTModel.getSelectedSession().getSessionEnddate());
                // Concatenating with an empty string turns the status into text for putString,
                // whatever its type.
                extras.putString("sessionstatus", KTModel.getSelectedSession().getStatus() + "");
                
                fragment.setArguments(extras);

                activity.changeFragmentTo(fragment);

            }
        });

        //get attendance book
        GetDailyAttendanceBook task = new GetDailyAttendanceBook(activity, childList, adapter);
        task.execute(KTModel.getSelectedSession().getSessionId());

        return contentView;
    }

    /**
     * Returns the date as zero-padded MM/dd/yyyy. For example, a parsed day of month 7 in the
     * third month gives "03/07/" followed by the year.
     */
    private String extractDate(String dateStr)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);

        Date date1 = new Date();
        try
        {
            // If parsing fails, the exception is swallowed and date1 keeps its initial value, the
            // current time, so today's date is returned.
            date1 = formatter.parse(dateStr);
        }
        catch (Exception e)
        {
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);
        String year = cal.get(Calendar.YEAR) + "";

        String month = "";
        // Calendar.MONTH counts from 0, so 1 is added before padding.
        if (cal.get(Calendar.MONTH) + 1 < 10)
        {
            month = "0" + (cal.get(Calendar.MONTH) + 1);
        }
        else
        {
            month = "" + (cal.get(Calendar.MONTH) + 1);
        }

        String day = "";
        if (cal.get(Calendar.DATE) < 10)
        {
            day = "0" + cal.get(Calendar.DATE);
        }
        else
        {
            day = "" + cal.get(Calendar.DATE);
        }

        String displayDate = "";
        displayDate = month + "/" + day + "/" + year;


        return displayDate;
    }

    /**
     * The parameter hides the dateStr field, so the field is written through this.dateStr. On an
     * empty string, neither field is touched.
     */
    private void extractDateAndTime(String dateStr)
    {
        if (!dateStr.equals(""))
        {
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);

            Date date1 = new Date();

            try
            {
                // A parse failure leaves date1 at the current time, so the header then shows the
                // present moment.
                date1 = formatter.parse(dateStr);
            }
            catch (Exception e)
            {
            }

            Calendar cal = Calendar.getInstance();
            cal.setTime(date1);

            String AM_PM = "";

            if (cal.get(Calendar.HOUR_OF_DAY) >= 12)
            {
                AM_PM = "PM";
            }
            else
            {
                AM_PM = "AM";
            }

            String hour = "";
            // Calendar.HOUR runs from 0 to 11, so 2:05 PM gives "02:05PM" and 12:30 PM gives
            // "00:30PM".
            if (cal.get(Calendar.HOUR) < 10)
            {
                hour = "0" + cal.get(Calendar.HOUR);
            }
            else
            {
                hour = "" + cal.get(Calendar.HOUR);
            }

            String minute = "";
            if (cal.get(Calendar.MINUTE) < 10)
            {
                minute = "0" + cal.get(Calendar.MINUTE);
            }
            else
            {
                minute = "" + cal.get(Calendar.MINUTE);
            }

            // Unlike extractDate, month and day are not padded, so month index 2 and day 7 become
            // "3/7/" followed by the year.
            this.dateStr = (cal.get(Calendar.MONTH) + 1)  + "/" +  cal.get(Calendar.DATE) + "/" +  cal.get(Calendar.YEAR) + "";
            timeStr =  hour +  ":"  + minute  +  AM_PM;


        }
    }


}
