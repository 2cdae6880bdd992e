/*
 * Shows an attendance dashboard of classes for the selected school. On creation it asks the server
 * to create sessions for all classes, then runs an attendance-count task that fills a shared list
 * and its adapter. The navigation bar goes back to the attendance screen, or reruns the count task
 * on refresh. The school id and a viewed-overlay map come from the shared KTModel, which is also
 * told the dashboard is active. For guided-demo logins, a one-time overlay hides the tab bar and
 * navigation buttons until the user dismisses it.
 */
package com.quamedex.attendance;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.AdminFragments.AttendanceFragment;
import com.quamedex.adapter.AttendanceDashboardListAdapter;
import com.quamedex.beans.ClassDashboardBean;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.OverlayScreens;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateSessionForAllClasses;
import com.quamedex.webservices.GetAttendanceCount;

import java.util.ArrayList;

public class AttendanceDashboard extends Fragment implements OnClickListener
{
    private TabActivity activity;
    /**
     * Opened from the "adminpreferences" store in private mode. Only the guidedDemoLogin flag is
     * read here.
     */
    SharedPreferences Admin;
    private View contentView;

    private TextView title;
    private Button navButton1;
    private ImageButton navButton2;
    private Button navButton3;
    private ActionBar mActionBar;

    /**
     * The same list instance is handed to the adapter and to every GetAttendanceCount task built
     * in this fragment.
     */
    ArrayList<ClassDashboardBean> itemList;
    ListView listView;
    AttendanceDashboardListAdapter adapter;

    NavigationBar navBar;

    LinearLayout demoOverlay;
    LinearLayout dismissDemoOverlay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        contentView = inflater.inflate(R.layout.attendance_dashboard_activity, null);
        activity = (TabActivity) getActivity();
        Admin = activity.getSharedPreferences("adminpreferences", 0);

        // Held in a field so the overlay's dismiss listener can restore its buttons later.
        navBar = new NavigationBar(activity);
        navBar.setTitle("Dashboard");


        navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
        navBar.setLeftIconOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {

                activity.changeFragmentTo(new AttendanceFragment());
            }
        });

        navBar.setRightIconButtonVisibility(View.VISIBLE);
        navBar.setRightIconButtonDrawable(R.drawable.refresh);
        // The listener reads itemList and adapter when clicked, not when registered, so it uses
        // the list and adapter assigned further down even though it is set up first.
        navBar.setRightIconOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //get attenadance list
                GetAttendanceCount attendanceTask = new GetAttendanceCount(activity, itemList, adapter);
                // Argument order here is school id, timestamp, group id, which differs from the
                // session task below.
                attendanceTask.execute(KTModel.getSelectedSchoolId(), Utilities.getCurrentTimestamp(), activity.getResources().getString(R.integer.groupId));
            }
        });

        navBar.setRightTextButtonVisibility(View.GONE);


        //create session for all classes
        CreateSessionForAllClasses createSessionTask = new CreateSessionForAllClasses(activity);
        // The session task takes school id, group id, then timestamp.
        createSessionTask.execute(KTModel.getSelectedSchoolId(), activity.getResources().getString(R.integer.groupId), Utilities.getCurrentTimestamp());

        // Must be assigned before the count task below is built, since that task is handed this
        // list and the adapter.
        itemList = new ArrayList<ClassDashboardBean>();
        listView = (ListView)contentView.findViewById(R.id.attendance_dashboard_class_list);
        adapter = new AttendanceDashboardListAdapter(activity, itemList);
        listView.setAdapter(adapter);


        //get attenadance list
        GetAttendanceCount attendanceTask = new GetAttendanceCount(activity, itemList, adapter);
        attendanceTask.execute(KTModel.getSelectedSchoolId(), Utilities.getCurrentTimestamp(), activity.getResources().getString(R.integer.groupId));

        updateView();

        KTModel.setDashboardActive(true);

        //OVERLAY STUFF - GUIDED DEMO
        demoOverlay = (LinearLayout)contentView.findViewById(R.id.demo_layout);
        dismissDemoOverlay = (LinearLayout)contentView.findViewById(R.id.demo_dismiss_layout);

        // Defaults to false when the flag was never stored, so ordinary logins skip the overlay
        // entirely.
        if (Admin.getBoolean("guidedDemoLogin", false))
        {
            if (!KTModel.getViewedOverlayMap().get(OverlayScreens.ATTENDANCE_DASHBOARD))
            {
                demoOverlay.setVisibility(View.VISIBLE);
                activity.toggleTabBarVisibility(false);
                // Hides every nav button. Dismissal later restores only the left and right icons,
                // leaving the text button gone as set above.
                navBar.setAllButtonVisibility(View.GONE);

                // An empty click handler makes the overlay clickable, so taps land on it instead
                // of on the list and controls beneath it.
                demoOverlay.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View arg0)
                    {

                    }
                });

                dismissDemoOverlay.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View arg0)
                    {
                        demoOverlay.setVisibility(View.GONE);
                        activity.toggleTabBarVisibility(true);
                        navBar.setLeftIconButtonVisibility(View.VISIBLE);
                        navBar.setRightIconButtonVisibility(View.VISIBLE);

                        // Marking the screen as viewed keeps the overlay from showing again while
                        // the map holds this entry.
                        KTModel.getViewedOverlayMap().put(OverlayScreens.ATTENDANCE_DASHBOARD, true);
                    }
                });


            }
        }

        return contentView;
    }

    /**
     * Empty; called once at the end of onCreateView.
     */
    public void updateView()
    {


    }


    /**
     * Required by OnClickListener, but no view in this fragment registers it as a listener, so it
     * never runs.
     */
    @Override
    public void onClick(View v)
    {

    }


}
