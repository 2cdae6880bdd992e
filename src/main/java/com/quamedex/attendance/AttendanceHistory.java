/*
 * Shows one child's attendance history for the current session. The child comes from KTModel's
 * selected attendance book entry and the session from its selected class bean. Both must be set
 * before this fragment builds its view, since onCreateView calls methods on them directly. A
 * ListView is bound to an AttendanceHistoryAdapter over an empty list, and
 * GetChildAttendanceHistoryForSession is given that list and adapter to fill. Back returns to
 * AttendanceDashboardBook.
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
import com.quamedex.adapter.AttendanceHistoryAdapter;
import com.quamedex.beans.AttendanceHistoryBean;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.GetChildAttendanceHistoryForSession;

import java.util.ArrayList;
import java.util.List;

public class AttendanceHistory extends Fragment implements OnClickListener {
	
	private View contentView;
	private TabActivity activity;
	private ActionBar mActionBar; 
	
	private Button navButton1;
	private ImageButton navButton2;
	private Button navButton3;
	private TextView title;
	SharedPreferences Admin;
	
	TextView nameText;
	ListView listView;
	/**
	 * Shared by the adapter and the task, so entries the task adds are the ones the adapter shows.
	 */
	List<AttendanceHistoryBean> itemList;
	AttendanceHistoryAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		contentView = inflater.inflate(R.layout.attendance_history_activity, null);		
		activity = (TabActivity) getActivity();
		
		Admin = activity.getSharedPreferences("adminpreferences",Context.MODE_PRIVATE);
		 
		NavigationBar navBar = new NavigationBar(activity);
		navBar.setTitle("Attendance History");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				activity.changeFragmentTo(new AttendanceDashboardBook());
			}
		});
		navBar.setRightIconButtonVisibility(View.GONE);
		navBar.setRightTextButtonVisibility(View.GONE);
		
		nameText = (TextView)contentView.findViewById(R.id.attendance_history_name_text);
		// The header joins first and last name with one space; a null part appears as the literal
		// text "null" through string concatenation.
		nameText.setText(KTModel.getSelectedDashboardAttendanceBookBean().getFirstName() + " " + KTModel.getSelectedDashboardAttendanceBookBean().getLastName());
		listView = (ListView)contentView.findViewById(R.id.attendance_history_list_view);
		itemList = new ArrayList<AttendanceHistoryBean>();
		adapter = new AttendanceHistoryAdapter(activity, itemList);
		listView.setAdapter(adapter);
		
		GetChildAttendanceHistoryForSession task = new GetChildAttendanceHistoryForSession(activity, itemList, adapter);
		// Keyed by the selected child's id and the session id of the selected class, in that
		// order.
		task.execute(new String[]{KTModel.getSelectedDashboardAttendanceBookBean().getChildId(), KTModel.getSelectedClassDashboardBean().getSessionId()});
		
		updateView();
		
		return contentView;
	}
	
	public void updateView(){
		
	}
	
	public void onClick(View v) {
			
	}
}
