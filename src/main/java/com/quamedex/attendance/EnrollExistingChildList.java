/*
 * Lets the user pick an already-registered child to enroll in the selected class, or open a
 * new-child form with the Add button. Children come from KTModel's cached list, which the adapter
 * shows at once. GetChildListWithEnrollment refreshes that same list and adapter when the list is
 * empty or flagged stale. Tapping the name header re-sorts the list and flips the arrow icon, and
 * the back button returns to whichever screen the KTModel mode flags point to.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.AttendanceEnrollExistingChildListAdapter;
import com.quamedex.beans.EnrollmentBean;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.ListSorter;
import com.quamedex.webservices.GetChildListWithEnrollment;

import java.util.List;

public class EnrollExistingChildList extends Fragment {
	SharedPreferences Admin;

	private ActionBar mActionBar;
	private TextView title;
	private Button navButton1,navButton3;
	private ImageButton navButton2;
	
	private TabActivity activity;
	private View contentView;
	ListView childListView;
	NavigationBar navBar;
	AttendanceEnrollExistingChildListAdapter childListAdapter;
	List<EnrollmentBean> childList;
	LinearLayout childNameHeader;
	ImageView childNameHeaderImg;
	Boolean childNameSortAscending;
	ListSorter sorter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.registry_child_link_list, null);
		activity = (TabActivity) getActivity();
		Admin = activity.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
		navBar = new NavigationBar(activity);
		navBar.setTitle("Enroll Child");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order, so the dashboard flag wins over roster add mode. If
				// neither is set, the user returns to the class create/update screen.
				if(KTModel.isDashboardActive()) {
					activity.changeFragmentTo(new AttendanceDashboardEditClass());
				} else if(KTModel.isAttendanceRosterAddMode()) {
					Fragment fragment ;
					// Only the exact string "absence" leads to session attendance. Every other
					// style value, including "checkIn", returns to the attendance book.
					if(activity.getResources().getString(R.string.attendanceStylePreference).equals("absence")){
						fragment = new TakeSessionAttendanceFragment();
					}
					else{
						fragment = new AttendanceBookFragment();
					}
					activity.changeFragmentTo(fragment);
				} else {
					activity.changeFragmentTo(new CreateorUpdateClassFragment());
				}
			}
		});
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Add");
		navBar.setRightTextOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new EnrollNewChild());
			}
		});
		TextView textPrompt = (TextView) contentView
				.findViewById(R.id.registry_child_link_list_text);
		// getSelectedClass() is dereferenced without a check, so a class must already be selected
		// in KTModel before this fragment is created.
		textPrompt
				.setText("If the child you wish to enroll is already in our database, they will be listed below. Tap on a child to enroll them into "
						+ KTModel.getSelectedClass().getClassname() + ".");
		childList = KTModel.getChildListWithEnrollments();
		childListView = (ListView) contentView
				.findViewById(R.id.registry_child_link_list_view);
		childListAdapter = new AttendanceEnrollExistingChildListAdapter(activity,
				childList);
		childListView.setAdapter(childListAdapter);

		// The list is fetched when nothing is cached yet, for example a size of 0, or when KTModel
		// asks for a refresh. Otherwise the cached entries are shown as they are.
		if (childList.size() <= 0 || KTModel.isUpdateChildList()) {
			GetChildListWithEnrollment childrenTask = new GetChildListWithEnrollment(
					activity, childList, childListAdapter);
			// Last argument selects the list type for the attendance style
			if(activity.getResources().getString(R.string.attendanceStylePreference).equals("checkIn")){
				childrenTask.execute(KTModel.getSelectedSchoolId(), getResources().getString(
						R.integer.groupId), "3");
			}
			else{
				childrenTask.execute(KTModel.getSelectedSchoolId(), getResources().getString(
						R.integer.groupId), "2");
			}
		}
		sorter = new ListSorter();
		childNameHeader = (LinearLayout) contentView
				.findViewById(R.id.registryparent_child_name_sort_layout);
		// Starts true, so the first tap sorts with false and shows the up arrow. Each tap after
		// that alternates both the argument and the icon.
		childNameSortAscending = true;
		childNameHeaderImg = (ImageView) contentView
				.findViewById(R.id.registryparent_child_name_sort);
		childNameHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (childNameSortAscending) {
					sorter.sortList(childList, ListSorter.EnrollmentSortMethod.NAME,
							false);
					childNameHeaderImg.setVisibility(View.VISIBLE);
					childNameHeaderImg.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.directory_sort_up));
					childNameSortAscending = false;
				} else {
					sorter.sortList(childList, ListSorter.EnrollmentSortMethod.NAME,
							true);
					childNameHeaderImg.setVisibility(View.VISIBLE);
					childNameHeaderImg.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.directory_sort_down));
					childNameSortAscending = true;
				}
				// sortList is given the same list the adapter holds, so this call is what redraws
				// the rows in the new order.
				childListAdapter.notifyDataSetChanged();
			}
		});

		return contentView;
	}
}
