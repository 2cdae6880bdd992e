/*
 * Shows and edits the attendance roster of the session held in KTModel, then saves it row by row.
 * onCreateView builds the navigation bar and wires the listeners. It then starts
 * getSessionAttendanceReportParser, which fills sessionAttendancelist in place; the adapter, the
 * sorter and the save chain all use that same list. The right and left nav buttons act by mode:
 * the static KTModel drop-mode flag wins, then sessionNotesVisible, then the plain roster. Saving
 * runs processAttendanceData from index 0, and each row that has a status starts a
 * CreateOrUpdateAttendance task given this fragment and that row's index.
 */
package com.quamedex.attendance;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.ClassListAdapter;
import com.quamedex.adapter.SessionAttendanceListAdapter;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.NewsBean;
import com.quamedex.beans.SessionAttendanceBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.ListSorter;
import com.quamedex.webservices.CreateOrUpdateAttendance;
import com.quamedex.webservices.UpdateSessionNotes;
import com.quamedex.webservices.getClassParser;
import com.quamedex.webservices.getSessionAttendanceReportParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TakeSessionAttendanceFragment extends Fragment{

    View contentView;
    NavigationBar navBar;
    TabActivity activity;
    ListView attendance_listview;
    LinearLayout rosterEditLayout, notesButtonLayout, notesFieldLayout;
    LinearLayout sessionLayout, sorterHeaderLayout;

    getClassParser classparser;

    /**
     * Created once in onCreateView and shared by reference with the adapter and the report parser,
     * so it must be refilled in place, never replaced.
     */
    List<SessionAttendanceBean> sessionAttendancelist;
    SessionAttendanceListAdapter attendanceadapter;
    getSessionAttendanceReportParser attendanceReportParser;

    ClassListAdapter classadapter;
    
    Button navButton3;
    LinearLayout attendanceSortLayout, dropChildLayout, addChildLayout;

    NewsBean newsBean;
    SharedPreferences Admin;
    
    TextView attendanceSortText, dateText, timeText, nameText;
    ImageView attendanceSortImage;

    /**
     * Sort state read by the sort header's four-step cycle, plus the flag that switches both nav
     * buttons into notes mode.
     */
    boolean childNameAscending, classNameAscending, sessionNotesVisible;

    ProgressDialog pbar;
    EditText sessionNotesEditText;

    /**
     * Filled by extractDateAndTime and shown in dateText and timeText; left as they were when the
     * session start date is empty.
     */
    String dateStr, timeStr;

    ListSorter sorter;
    /**
     * True while the sort cycle is on its child-name steps and false on its classroom steps.
     */
    boolean sortByName;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
    {
        // Several listeners below use fields that are assigned later in this method. That works
        // only because the listeners run on clicks, after onCreateView has returned.
        contentView = inflater.inflate(R.layout.attendanceshowattendancesessionlist_activity, null);
        activity = (TabActivity) getActivity();
        Admin = activity.getSharedPreferences("adminpreferences",   Context.MODE_PRIVATE);

        // Starting state of the sort cycle: the first tap on the sort header sorts by child name
        // with the flag false.
        sortByName = true;
        childNameAscending = true;
        classNameAscending = true;

        sessionNotesVisible = false;

        navBar = new NavigationBar(activity);
        navBar.setTitle("Take Attendance");
        navBar.setRightIconButtonVisibility(View.GONE);
        navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
        navBar.setRightTextButtonVisibility(View.VISIBLE);
        navBar.setRightTextButtonText("Save");
        navBar.setRightTextOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Leaves drop mode and redraws the rows so the adapter sees the cleared flag. Drop
                // mode sets this button INVISIBLE, so in practice the left button is the way out.
                if(KTModel.isAttendanceRosterDeleteMode())
                {
                    KTModel.setAttendanceRosterDeleteMode(false);
                    attendanceadapter.notifyDataSetChanged();
                    navBar.setTitle("Take Attendance");
                    navBar.setRightTextButtonText("Save");
                    sessionLayout.setVisibility(View.VISIBLE);
                    rosterEditLayout.setVisibility(View.VISIBLE);
                    addChildLayout.setVisibility(View.VISIBLE);
                    dropChildLayout.setVisibility(View.VISIBLE);
                }
                else if(sessionNotesVisible)
                {
                    sessionNotesVisible = false;

                    // Stores the text on the in-memory session first, then sends the session id,
                    // the text and the saved "userid" (or "-1" if none is stored) to
                    // UpdateSessionNotes.
                    KTModel.getSelectedSession().setNotes(sessionNotesEditText.getText().toString());

                    UpdateSessionNotes task = new UpdateSessionNotes(activity);
                    task.execute(new String[] {KTModel.getSelectedSession().getSessionId(),
                            sessionNotesEditText.getText().toString(), Admin.getString("userid", "-1")});

                    //Hide keyboard
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus can be null when no view has focus, so both checks guard the
                    // keyboard call against a NullPointerException.
                    View currentView = activity.getCurrentFocus();
                    if (imm != null && currentView != null) 
                    {
                        imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
                    }
                    
                    navBar.setTitle("Take Attendance");
                    navBar.setRightTextButtonText("Save");
                    sessionLayout.setVisibility(View.VISIBLE);
                    rosterEditLayout.setVisibility(View.VISIBLE);
                    addChildLayout.setVisibility(View.VISIBLE);
                    dropChildLayout.setVisibility(View.VISIBLE);
                    navBar.setRightTextButtonVisibility(View.VISIBLE);
                    attendance_listview.setVisibility(View.VISIBLE);
                    sorterHeaderLayout.setVisibility(View.VISIBLE);
                    notesFieldLayout.setVisibility(View.GONE);
                }
                else
                {
                    // Not cancelable, so the user cannot touch the roster mid-save. It is
                    // dismissed only when processAttendanceData steps past the last row.
                    pbar = new ProgressDialog(activity);
                    pbar.setCancelable(false);
                    pbar.setMessage("Saving Attendance...");
                    pbar.show();

                    processAttendanceData(0);
                }
            }
        });

        // KTModel flags are static and outlive this fragment, so a newly shown roster is forced
        // out of any drop mode left over from before.
        KTModel.setAttendanceRosterDeleteMode(false);

        // Leaves drop mode or notes mode without saving anything; the notes text stays in the
        // field but is not copied to the session. From the plain roster it goes back to the
        // session list.
        navBar.setLeftIconOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(KTModel.isAttendanceRosterDeleteMode())
                {
                    KTModel.setAttendanceRosterDeleteMode(false);
                    attendanceadapter.notifyDataSetChanged();
                    navBar.setTitle("Take Attendance");
                    navBar.setRightTextButtonText("Save");
                    navBar.setRightTextButtonVisibility(View.VISIBLE);
                    sessionLayout.setVisibility(View.VISIBLE);
                    rosterEditLayout.setVisibility(View.VISIBLE);
                    addChildLayout.setVisibility(View.VISIBLE);
                    dropChildLayout.setVisibility(View.VISIBLE);
                }
                else if(sessionNotesVisible)
                {
                    sessionNotesVisible = false;

                    //Hide keyboard
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    View currentView = activity.getCurrentFocus();
                    if (imm != null && currentView != null) 
                    {
                        imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
                    }

                    navBar.setTitle("Take Attendance");
                    navBar.setRightTextButtonText("Save");
                    sessionLayout.setVisibility(View.VISIBLE);
                    rosterEditLayout.setVisibility(View.VISIBLE);
                    addChildLayout.setVisibility(View.VISIBLE);
                    dropChildLayout.setVisibility(View.VISIBLE);
                    navBar.setRightTextButtonVisibility(View.VISIBLE);
                    attendance_listview.setVisibility(View.VISIBLE);
                    sorterHeaderLayout.setVisibility(View.VISIBLE);
                    notesFieldLayout.setVisibility(View.GONE);
                }
                else
                {
                    activity.changeFragmentTo(new SessionListFragment());
                }               
            }});


        // Lookups after the nav bar set-up fill the fields the listeners above depend on, so none
        // of those listeners may fire before this point.
        rosterEditLayout = (LinearLayout) contentView.findViewById(R.id.attendance_roster_layout);
        notesButtonLayout = (LinearLayout) contentView.findViewById(R.id.attendance_take_notes_layout);
        notesFieldLayout = (LinearLayout) contentView.findViewById(R.id.attsession_notes_layout);

        dropChildLayout = (LinearLayout) contentView.findViewById(R.id.attendance_drop_child_layout);
        addChildLayout = (LinearLayout) contentView.findViewById(R.id.attendance_add_child_layout);

        sessionNotesEditText = (EditText) contentView.findViewById(R.id.attsession_notes_edit_text);
        // Needs KTModel.getSelectedSession() to be non-null; every later use of the session in
        // this class needs the same.
        sessionNotesEditText.setText(KTModel.getSelectedSession().getNotes());

        sessionLayout = (LinearLayout) contentView.findViewById(R.id.session_attendance_session_layout);
        nameText = (TextView) contentView.findViewById(R.id.session_attendance_name_text);
        dateText = (TextView) contentView.findViewById(R.id.session_attendance_date_text);
        timeText = (TextView) contentView.findViewById(R.id.session_attendance_time_text);

        // Must run before dateText and timeText are set below, since it is what fills dateStr and
        // timeStr.
        extractDateAndTime(KTModel.getSelectedSession().getSessionstartDate());

        sorterHeaderLayout = (LinearLayout) contentView.findViewById(R.id.attendance_sort_header_layout);

        nameText.setText(KTModel.getSelectedSession().getSessionName());
        dateText.setText(dateStr);
        timeText.setText(timeStr);

        // Opens the session editor and passes every session field as a string in the bundle; the
        // status is turned into text with +"".
        sessionLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Fragment fragment = new CreateorUpdateSessionFragment();
                Bundle bundle = new Bundle();
                bundle.putString("sessionid", KTModel.getSelectedSession().getSessionId());
                bundle.putString("sessionclassid", KTModel.getSelectedSession().getSessionclassId());
                bundle.putString("sessionname", KTModel.getSelectedSession().getSessionName());
                bundle.putString("sessiondesc", KTModel.getSelectedSession().getSessionDescription());
                bundle.putString("sessionstartdate", KTModel.getSelectedSession().getSessionstartDate());
                bundle.putString("sessionenddate", KTModel.getSelectedSession().getSessionEnddate());
                bundle.putString("sessionstatus", KTModel.getSelectedSession().getStatus()+"");

                fragment.setArguments(bundle);
                activity.changeFragmentTo(fragment);}});

        // Enters notes mode by hiding the roster, sort header and session row, and showing the
        // notes field. Setting sessionNotesVisible makes both nav buttons close notes mode instead
        // of saving or leaving.
        notesButtonLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                navBar.setTitle("Session Notes");
                navBar.setRightTextButtonText("Save");
                navBar.setRightTextButtonVisibility(View.VISIBLE);
                attendance_listview.setVisibility(View.GONE);
                sorterHeaderLayout.setVisibility(View.GONE);
                sessionLayout.setVisibility(View.GONE);
                rosterEditLayout.setVisibility(View.GONE);
                addChildLayout.setVisibility(View.INVISIBLE);
                dropChildLayout.setVisibility(View.INVISIBLE);
                notesFieldLayout.setVisibility(View.VISIBLE);

                sessionNotesVisible = true;
            }
        });

        // Sets the shared drop flag, then redraws the rows so the adapter can show them in drop
        // mode. Save is hidden until the mode is left.
        dropChildLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                KTModel.setAttendanceRosterDeleteMode(true);
                attendanceadapter.notifyDataSetChanged();
                navBar.setTitle("Drop Child");
                navBar.setRightTextButtonText("Finish");
                navBar.setRightTextButtonVisibility(View.INVISIBLE);
                sessionLayout.setVisibility(View.GONE);
                rosterEditLayout.setVisibility(View.GONE);
                addChildLayout.setVisibility(View.INVISIBLE);
                dropChildLayout.setVisibility(View.INVISIBLE);
            }
        });

        // Turns on the static add-mode flag for the enrol screen it switches to.
        addChildLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                activity.changeFragmentTo(new EnrollExistingChildList());
                KTModel.setAttendanceRosterAddMode(true);
            }});


        sessionAttendancelist = new ArrayList<SessionAttendanceBean>();
        attendance_listview = (ListView)contentView.findViewById(R.id.attsession_showattendance_list);

        attendanceadapter = new SessionAttendanceListAdapter(getActivity(), sessionAttendancelist);
        attendance_listview.setAdapter(attendanceadapter);

        attendanceReportParser = new getSessionAttendanceReportParser(activity,sessionAttendancelist, attendanceadapter);
        // Loads the roster for the selected session id into the shared list and adapter.
        attendanceReportParser.execute(new String[] {KTModel.getSelectedSession().getSessionId()});

        sorter = new ListSorter();

        attendanceSortLayout = (LinearLayout) contentView.findViewById(R.id.attendance_sort_layout);
        attendanceSortText = (TextView) contentView.findViewById(R.id.attendance_sort_text);
        attendanceSortImage = (ImageView) contentView.findViewById(R.id.attendance_sort_image);

        attendanceSortLayout.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                // Each tap moves one step through four states: name with false, name with true,
                // classroom with false, classroom with true, then back to name. The second and
                // fourth steps flip sortByName and reset their direction flag, and that is what
                // moves the cycle on.
                if(childNameAscending && sortByName) 
                {
                    sorter.sortList(sessionAttendancelist, ListSorter.SessionAttendanceSortMethod.CHILD_NAME, false);
                    attendanceSortImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_up));
                    attendanceSortText.setText("Name");
                    childNameAscending = false;
                }
                else if(!childNameAscending && sortByName)
                {
                    sorter.sortList(sessionAttendancelist, ListSorter.SessionAttendanceSortMethod.CHILD_NAME, true);
                    attendanceSortImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_down));
                    attendanceSortText.setText("Name");
                    childNameAscending = true;
                    sortByName = false;
                }
                else if(classNameAscending && !sortByName) 
                {
                    sorter.sortList(sessionAttendancelist, ListSorter.SessionAttendanceSortMethod.CLASSROOM, false);
                    attendanceSortImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_up));
                    attendanceSortText.setText("Classroom");
                    classNameAscending = false;
                }
                else if(!classNameAscending && !sortByName)
                {
                    sorter.sortList(sessionAttendancelist, ListSorter.SessionAttendanceSortMethod.CLASSROOM, true);
                    attendanceSortImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_down));
                    attendanceSortText.setText("Classroom");
                    classNameAscending = true;
                    sortByName = true;
                }
                
                // The sort reorders the shared list in place, so the ListView only changes once
                // the adapter is told.
                attendanceadapter.notifyDataSetChanged();
            }});
            
        return contentView;
      }


    /**
     * Saves the row at index, which must be 0 or more, and skips any row whose status is empty by
     * calling itself with index+1. For example, with three rows whose statuses are "", "" and a
     * value, calls for 0 and 1 skip, and the call for 2 starts a task. Once a task starts the
     * method returns, so moving on to later rows must come from a fresh call with the next index.
     * An empty list dismisses the dialog and leaves right away.
     */
    public void processAttendanceData(int index)
    {
        // Past the last row: closes the progress dialog if it was shown and returns to the session
        // list.
        if(index >= sessionAttendancelist.size())
        {
            if(pbar != null && pbar.isShowing())
            {
                pbar.dismiss();
            }

            activity.changeFragmentTo(new SessionListFragment());
        }
        else
        {
            SessionAttendanceBean bean = sessionAttendancelist.get(index);

            CreateOrUpdateAttendance updateAttendance = new CreateOrUpdateAttendance(activity, this);
            // A non-empty attendance id means a stored record, so the row is sent as an "update"
            // with its own date. Otherwise it is sent as an "insert" with id "-1" and the session
            // start date. getStatus() must not be null.
            if(bean.getAttendanceId() != null && !bean.getAttendanceId().equals(""))
            {
                if(bean.getStatus().length() > 0)
                    updateAttendance.execute(new String[] {bean.getAttendanceId(),
                            KTModel.getSelectedSession().getSessionId(), bean.getChildId(), 
                            processDateString(bean.getDate()), bean.getStatus(),
                            bean.getNote(),"update",""+index});
                else
                    processAttendanceData(index+1);
            }
            else
            {
                if(bean.getStatus().length() > 0)
                    updateAttendance.execute(new String[] {"-1",
                            KTModel.getSelectedSession().getSessionId(), bean.getChildId(), 
                            processDateString(KTModel.getSelectedSession().getSessionstartDate()), 
                            bean.getStatus(),bean.getNote(),"insert",""+index});
                else
                    processAttendanceData(index+1);
            }          
        }
    }



    /**
     * Turns "MM/dd/yyyy hh:mm:ss aa" text (US locale) into year-month-dayThour:min:sec with a
     * 24-hour clock and zero-padding. If parsing fails, the exception is swallowed and the current
     * time is used.
     */
    private String processDateString(String date)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
        Date convertedDate = new Date();
        try
        {
            convertedDate = dateFormat.parse(date);
        }
        catch(Exception e){}

        // Parsing and formatting both use the default time zone, so the wall-clock values carry
        // over unchanged.
        Calendar cal = Calendar.getInstance();
        cal.setTime(convertedDate);

        String year = "" + cal.get(Calendar.YEAR);
        String month = "";
        // Calendar.MONTH counts from 0, so 1 is added before padding; month index 2 becomes "03".
        if((cal.get(Calendar.MONTH)+1) < 10)
        {
            month = "0" + (cal.get(Calendar.MONTH)+1);
        }
        else
        {
            month = "" + (cal.get(Calendar.MONTH)+1);
        }

        String day = "";
        if(cal.get(Calendar.DATE) < 10)
        {
            day = "0" + cal.get(Calendar.DATE);
        }
        else
        {
            day = "" + cal.get(Calendar.DATE);
        }

        String hours = "";
        // HOUR_OF_DAY gives the 24-hour value, so "02:05:09 PM" comes out as 14, then "14:05:09"
        // after the minute and second padding below.
        if(cal.get(Calendar.HOUR_OF_DAY) < 10)
        {
            hours = "0" + cal.get(Calendar.HOUR_OF_DAY);
        }
        else
        {
            hours = "" + cal.get(Calendar.HOUR_OF_DAY);
        }

        String mins = "";
        if(cal.get(Calendar.MINUTE) < 10)
        {
            mins = "0" + cal.get(Calendar.MINUTE);
        }
        else
        {
            mins = "" + cal.get(Calendar.MINUTE);
        }

        String sec = "";
        if(cal.get(Calendar.SECOND) < 10)
        {
            sec = "0" + cal.get(Calendar.SECOND);
        }
        else
        {
            sec = "" + cal.get(Calendar.SECOND);
        }

        // Only the "T" separates the date from the time; no zone or offset is added.
        return year + "-" + month + "-" + day + "T" + hours + ":" + mins + ":" + sec;
    }

    /**
     * Builds the short date and the 12-hour time shown in the session row. date must not be null,
     * and an empty string leaves dateStr and timeStr untouched. Text that cannot be parsed falls
     * back to the current time.
     */
    private void extractDateAndTime(String date)
    {
        if(!date.equals(""))
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
            Date convertedDate = new Date();

            try
            {
                convertedDate = dateFormat.parse(date);
            }
            catch(Exception e){}

            String midday = "AM";
            Calendar cal = Calendar.getInstance();
            cal.setTime(convertedDate);

            // Hours 12 to 23 are PM; 0 to 11 stay AM.
            if(cal.get(Calendar.HOUR_OF_DAY) >= 12)
                midday = "PM";
            
            String hours = "";
            
            // Calendar.HOUR is 0 for both midnight and noon, and both show as "12".
            if(cal.get(Calendar.HOUR) == 0)
            {
                hours = "12";
            }
            else if(cal.get(Calendar.HOUR) < 10)
            {
                hours = "0"+cal.get(Calendar.HOUR);
            }
            else
            {
                hours = ""+cal.get(Calendar.HOUR);
            }

            String mins = "";
            
            if(cal.get(Calendar.MINUTE) < 10)
            {
                mins = "0" + cal.get(Calendar.MINUTE);
            }
            else
            {
                mins = ""+cal.get(Calendar.MINUTE);
            }

            // Unlike the time, the date parts are not padded: month index 2 and day 7 give "3/7/"
            // followed by the year.
            dateStr = (cal.get(Calendar.MONTH)+1) + "/" + cal.get(Calendar.DATE) + "/" + cal.get(Calendar.YEAR);
            // No space before AM or PM, so 14:05 shows as "02:05PM".
            timeStr = hours + ":" + mins + midday;
        }
    }
}
