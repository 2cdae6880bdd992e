/*
 * Builds the admin attendance menu screen: it inflates a layout of menu entries, sets up a
 * navigation bar whose back button returns to the admin screen, and decides which entries are
 * visible from resource flags and stored admin preferences. Each visible entry swaps the host
 * activity's current fragment for the matching attendance screen. It then starts a drop-list count
 * request, passing this fragment, and calls updateView, which shows the drop-list badge from the
 * count held in KTModel.
 */
package com.quamedex.AdminFragments;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.AdminFragment;
import com.quamedex.attendance.AttendanceDashboard;
import com.quamedex.attendance.AttendanceKioskHome;
import com.quamedex.attendance.AttendancePayoll;
import com.quamedex.attendance.AttendanceReport;
import com.quamedex.attendance.AttendanceSendMailToParent;
import com.quamedex.attendance.DropChildSchoolList;
import com.quamedex.attendance.SchoolsListFragment;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.GetDropListCount;

public class AttendanceFragment  extends Fragment{

    private TabActivity activity;
    private View contentView;
    SharedPreferences Admin;
    private Button navButton1;
    private TextView title;
    private ImageButton navButton2;
    LinearLayout navButton1Layout, navButton2Layout, navButton3Layout, takeAttendance, reportAttendance,sendEmailToParents, attendanceKiosk, attendanceDashboard, attendancePayroll, dropChild;
    TextView dropListCount;


    private ActionBar mActionBar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.attendance_activity, null);
        // The cast requires the host activity to be a TabActivity; any other host throws
        // ClassCastException here.
        activity = (TabActivity) getActivity();
        // Mode 0 is private mode; these preferences supply the userType and guidedDemoLogin values
        // read below.
        Admin = activity.getSharedPreferences("adminpreferences", 0);

        NavigationBar nb = new NavigationBar(activity);
        nb.setTitle("Attendance");
        nb.setLeftIconButtonDrawable(R.drawable.btn_back);
        nb.setLeftIconOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                activity.changeFragmentTo(new AdminFragment());
            }
        });

        // The right icon is made invisible rather than gone, so it still takes up its space in the
        // bar.
        nb.setRightIconButtonVisibility(View.INVISIBLE);

        takeAttendance = (LinearLayout) contentView.findViewById(R.id.attendance_TakeAttendanceBtn);
        reportAttendance = (LinearLayout) contentView.findViewById(R.id.attendance_AttendancereportBtn);
        sendEmailToParents = (LinearLayout) contentView.findViewById(R.id.SendEmailToParentsBtn);

        attendanceKiosk = (LinearLayout) contentView.findViewById(R.id.attendance_kiosk_button);
        attendanceDashboard = (LinearLayout) contentView.findViewById(R.id.attendance_dashboard_button);
        attendancePayroll = (LinearLayout) contentView.findViewById(R.id.attendance_payroll_button);
        dropChild = (LinearLayout) contentView.findViewById(R.id.attendance_drop_list_btn);
        dropListCount = (TextView) contentView.findViewById(R.id.attendance_drop_list_count_text);
        // One resource flag switches the kiosk, dashboard, payroll and email entries on or off
        // together.
        if (activity.getResources().getBoolean(R.bool.showAttendanceKiosk)) {
            attendanceKiosk.setVisibility(Button.VISIBLE);
            attendanceDashboard.setVisibility(Button.VISIBLE);
            attendancePayroll.setVisibility(Button.VISIBLE);
            sendEmailToParents.setVisibility(Button.VISIBLE);
        } else {
            attendanceKiosk.setVisibility(Button.GONE);
            attendanceDashboard.setVisibility(Button.GONE);
            attendancePayroll.setVisibility(Button.GONE);
            sendEmailToParents.setVisibility(Button.GONE);
        }

        //Check if attendance drop is enabled
        if (activity.getResources().getString(R.string.attendanceStylePreference).equals(
                "absence") && getResources().getInteger(R.integer.groupId)== 18){
            // The drop-list entry appears only when the attendance style is "absence", the group
            // id is 18 and the stored userType is "1". A missing userType defaults to "-1", so the
            // entry stays hidden.
            if (Admin.getString("userType", "-1").equals("1")) {
                dropChild.setVisibility(View.VISIBLE);
            } else {
                dropChild.setVisibility(View.GONE);
            }
        } else {
            dropChild.setVisibility(View.GONE);
        }

        // This block runs after the kiosk flag block and overrides it. In a guided demo, take
        // attendance, report, payroll and email are hidden even if the flag showed them, while
        // kiosk and dashboard keep their earlier state. Otherwise the email entry is shown again
        // only when the kiosk flag is true, which matches the first block.
        if (Admin.getBoolean("guidedDemoLogin", false)) {
            takeAttendance.setVisibility(Button.GONE);
            reportAttendance.setVisibility(Button.GONE);
            attendancePayroll.setVisibility(Button.GONE);
            sendEmailToParents.setVisibility(View.GONE);
        } else {
            takeAttendance.setVisibility(Button.VISIBLE);
            reportAttendance.setVisibility(Button.VISIBLE);
            if (activity.getResources().getBoolean(R.bool.showAttendanceKiosk)) {
                sendEmailToParents.setVisibility(View.VISIBLE);
            }
        }
        takeAttendance.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                activity
                        .changeFragmentTo(new SchoolsListFragment());
            }
        });

        reportAttendance.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                activity
                        .changeFragmentTo(new AttendanceReport());
            }
        });

        attendanceKiosk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The tab bar is hidden before the kiosk screen opens; no other entry in this menu
                // changes the tab bar.
                activity.toggleTabBarVisibility(false);
                activity.changeFragmentTo(new AttendanceKioskHome());
            }
        });

        attendanceDashboard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                activity.changeFragmentTo(new AttendanceDashboard());
            }
        });

        sendEmailToParents.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                activity.changeFragmentTo(new AttendanceSendMailToParent());
            }
        });

        attendancePayroll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                activity.changeFragmentTo(new AttendancePayoll());
            }
        });

        dropChild.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                activity.changeFragmentTo(new DropChildSchoolList());
            }
        });

        // The task is given both the activity and this fragment, along with the group id resource
        // as its only string argument.
        GetDropListCount task = new GetDropListCount(activity, this);
        task.execute(new String[]{(getResources().getString(R.integer.groupId))});

        // Called right away, this shows whatever total drop count KTModel holds at this moment,
        // before the new request is known to have finished.
        updateView();

        return contentView;


    }



    /**
     * Public and stateless apart from the badge view, so it can be called again whenever KTModel's
     * total drop count changes.
     */
    public void updateView() {
        String dropCount = KTModel.getTotalDropCount();

        // An empty string and "0" both hide the badge and reset its text to "0". For example, a
        // count of "3" sets the text to "3" and makes the badge visible.
        if((dropCount.length()==0)||(dropCount.equals("0"))) {
            dropListCount.setText("0");
            dropListCount.setVisibility(View.GONE);
        }
        else {
            dropListCount.setText(dropCount);
            dropListCount.setVisibility(View.VISIBLE);
        }

    }



}
