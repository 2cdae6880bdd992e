/*
 * Lists the teachers of the selected school so that one can be added to the class being edited. A
 * ListView is bound to a DashboardEnrollTeacherAdapter over an empty list. GetTeacherList receives
 * that same list and adapter, but no fragment, so results reach the screen through the adapter
 * rather than through a populate method. Back returns to AttendanceDashboardEditClass.
 */
package com.quamedex.attendance;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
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
import com.quamedex.adapter.DashboardEnrollTeacherAdapter;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.TeacherBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.GetTeacherList;

import java.util.ArrayList;
import java.util.List;

public class AttendanceDashboardEnrollTeacher extends Fragment {
	
	private View contentView;
	private TabActivity activity;
	private ActionBar mActionBar; 
	
	private Button navButton1;
	private ImageButton navButton2;
	private Button navButton3;
	private TextView title;
	SharedPreferences Admin;
	
	List<TeacherBean> teacherList;
	ListView teacherListView;
	DashboardEnrollTeacherAdapter teacherListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		contentView = inflater.inflate(R.layout.attendance_dashboard_enroll_teacher, null);		
		activity = (TabActivity) getActivity();
		
		Admin = activity.getSharedPreferences("adminpreferences",Context.MODE_PRIVATE);
		 
		NavigationBar navBar = new NavigationBar(activity);
		navBar.setTitle("Add Teacher");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				activity.changeFragmentTo(new AttendanceDashboardEditClass());
			}
		});
		
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.INVISIBLE);
		
		teacherList = new ArrayList<TeacherBean>();
		teacherListView = (ListView)contentView.findViewById(R.id.attendance_dashboard_enroll_teacher_list_view);
		// Adapter and task share the one list instance; assigning a new list to teacherList
		// afterwards would leave them pointing at different data.
		teacherListAdapter = new DashboardEnrollTeacherAdapter(activity, teacherList);
		teacherListView.setAdapter(teacherListAdapter);
		
		GetTeacherList teacherTask = new GetTeacherList(activity, teacherList, null, teacherListAdapter);
		// Passes the string "-1" in the slot where AttendanceDashboardEditClass passes the
		// selected class id; the school id and groupId arguments are the same as there.
		teacherTask.execute(new String[]{KTModel.getSelectedSchoolId(), "-1", activity.getResources().getString(R.integer.groupId)});
		
		return contentView;
	}
	
}
