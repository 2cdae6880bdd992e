/*
 * Shows the attendance book for the class session chosen earlier, read from KTModel's selected
 * class dashboard bean. It fills the header with the class name and the start time up to its first
 * space. It then binds an adapter over an empty list and starts a GetAttendanceDashboardBook task
 * with the session id, handing it the same list and adapter. The back button returns to the
 * dashboard, and the Edit text button opens the class edit screen.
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
import android.widget.ListView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.AttendanceDashboardBookListAdapter;
import com.quamedex.beans.DashboardAttendanceBookBean;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.GetAttendanceDashboardBook;

import java.util.ArrayList;
import java.util.List;

public class AttendanceDashboardBook extends Fragment implements OnClickListener
{
    private TabActivity activity;
    SharedPreferences Admin;
    private View contentView;

    private TextView title;
    private Button navButton1;
    private ImageButton navButton2;
    private Button navButton3;
    private ActionBar mActionBar;

    /**
     * Created empty in onCreateView and shared by both the adapter and the load task.
     */
    List<DashboardAttendanceBookBean> itemList;
    ListView listView;
    AttendanceDashboardBookListAdapter adapter;
    
    TextView sessionText;
    TextView classText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        contentView = inflater.inflate(R.layout.attendance_dashboard_book_activity, null);
        activity = (TabActivity) getActivity();
        Admin = activity.getSharedPreferences("adminpreferences", 0);

        NavigationBar navBar = new NavigationBar(activity);
        navBar.setTitle("Edit Attendance");


        navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
        navBar.setLeftIconOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {

                activity.changeFragmentTo(new AttendanceDashboard());
            }
        });

        // The icon button is hidden in favour of a text button, the reverse of the dashboard's
        // bar.
        navBar.setRightIconButtonVisibility(View.GONE);
        navBar.setRightTextButtonVisibility(View.VISIBLE);
        navBar.setRightTextButtonText("Edit");
        navBar.setRightTextOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activity.changeFragmentTo(new AttendanceDashboardEditClass());
            }
        });


        classText = (TextView) contentView.findViewById(R.id.attendance_dashboard_class_text);
        sessionText = (TextView) contentView.findViewById(R.id.attendance_dashboard_session_text);
        classText.setText(KTModel.getSelectedClassDashboardBean().getClassName());
        // Keeps only the text before the first space, so a start time "A B" gives "A". The start
        // time must contain a space, or indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        sessionText.setText(KTModel.getSelectedClassDashboardBean().getStartTime().substring(0, KTModel.getSelectedClassDashboardBean().getStartTime().indexOf(" ")));

        itemList = new ArrayList<DashboardAttendanceBookBean>();
        listView = (ListView)contentView.findViewById(R.id.attendance_dashboard_book_list_view);
        // The adapter also receives the selected class's session id, the same id the task is run
        // with below.
        adapter = new AttendanceDashboardBookListAdapter(activity, itemList, KTModel.getSelectedClassDashboardBean().getSessionId());
        listView.setAdapter(adapter);

        // The task is given the list and the adapter already bound to the list view, so it works
        // on the rows being displayed.
        GetAttendanceDashboardBook task = new GetAttendanceDashboardBook(activity, itemList, adapter);
        task.execute(KTModel.getSelectedClassDashboardBean().getSessionId());

        updateView();

        return contentView;
    }

    /**
     * Empty; called once after the load task starts.
     */
    public void updateView()
    {


    }


    /**
     * Required by OnClickListener, but nothing registers this fragment as a listener, so it never
     * runs.
     */
    @Override
    public void onClick(View v)
    {

    }


}
