/*
 * Lists the classes of the school selected in KTModel and lets the user add a class or open the
 * school for editing. onCreateView first clears KTModel's class-create, roster-add and dashboard
 * flags, then fills the school header. It binds a ClassListAdapter to KTModel's shared class list
 * and starts getClassParser only when that list is empty or KTModel asks for a refresh. The Add
 * button switches KTModel into class-create mode and runs CreateClassForAttendance. The back
 * button picks its target by the number of schools, and updateView toggles the list and the empty
 * text by the list's size.
 */
package com.quamedex.attendance;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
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
import com.quamedex.Tabfragments.AdminFragment;
import com.quamedex.adapter.ClassListAdapter;
import com.quamedex.beans.ClassBean;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SchoolBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.CreateClassForAttendance;
import com.quamedex.webservices.getClassParser;

import java.util.List;

public class ClassListFragment extends Fragment {

	TabActivity activity;
	private ActionBar mActionBar;
	View contentView;
	ListView event_listview;
	ClassListAdapter classadapter;
	List<ClassBean> class_list;
	ClassBean classData;
	getClassParser classParser;
	String SchoolId;
	SharedPreferences Admin;
	TextView noClassesText;
	LinearLayout schoolLayout;

	private Button navButton1;
	private ImageButton navButton2;
	private TextView title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.attendanceclasslist_activity,
				null);

		activity = (TabActivity) getActivity();
		
		Admin = activity.getSharedPreferences("adminpreferences",
			    Context.MODE_PRIVATE);

		NavigationBar navBar = new NavigationBar(activity);

		// Each time this screen is built these KTModel flags are reset to false, so a create,
		// roster-add or dashboard state set elsewhere does not stay on here.
		KTModel.setClassCreateMode(false);
		KTModel.setAttendanceRosterAddMode(false);
		KTModel.setDashboardActive(false);
		navBar.setTitle("Select Class");
		navBar.setRightIconButtonVisibility(View.GONE);
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Add");

		navBar.setLeftIconOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// With 0 or 1 schools back leads to AdminFragment; with 2 or more it leads to
				// SchoolsListFragment.
				if (KTModel.getSchoolList().size() <= 1) {
					activity.changeFragmentTo(new AdminFragment());
				} else {
					activity.changeFragmentTo(new SchoolsListFragment());
				}

			}
		});

		// The selected school must be set before this screen opens: its name, city and state are
		// read below with no null check. A city and state show as "City, ST".
		SchoolBean schoolData = KTModel.getSelectedSchool();

		schoolLayout = (LinearLayout) contentView
				.findViewById(R.id.class_list_school_layout);
		schoolLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Fragment fragment = new CreateorUpdateSchoolsFragment();
				Bundle bundle = new Bundle();
				bundle.putString("editSchool", "editschool");
				fragment.setArguments(bundle);

				activity.changeFragmentTo(fragment);
			}
		});
		TextView schoolTitle = (TextView) contentView
				.findViewById(R.id.class_list_school_name);
		TextView schoolLocation = (TextView) contentView
				.findViewById(R.id.class_list_school_location);

		schoolTitle.setText(schoolData.getSchoolname());
		schoolLocation.setText(schoolData.getCity() + ", "
				+ schoolData.getState());

		SchoolId = KTModel.getSelectedSchoolId();

		navBar.setRightTextOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The selected class is replaced by a blank ClassBean and create mode is switched
				// on before the task starts, so both are already in place for whatever runs after
				// it.
				KTModel.setSelectedClass(new ClassBean());
				KTModel.setClassCreateMode(true);

				CreateClassForAttendance createClass = new CreateClassForAttendance(
						activity);
				// The nine strings are positional, so their order must match what the task reads.
				// Id -1 and the literal defaults describe a placeholder class for the selected
				// school, followed by the groupId resource and the action "insert".
				createClass.execute(new String[] { "-1",
						KTModel.getSelectedSchoolId(), "Unnamed Class",
						"No description", "", "Weekdays", "1",
						activity.getResources().getString(R.integer.groupId),"insert" });
			}
		});

		noClassesText = (TextView) contentView
				.findViewById(R.id.classes_empty_text);

		// The adapter shows this same KTModel list object, and the parser is given it too, so
		// updateView counts whatever that list holds.
		class_list = KTModel.getClassList();
		classData = new ClassBean();

		event_listview = (ListView) contentView.findViewById(R.id.attclass_list);
		classadapter = new ClassListAdapter(getActivity(), class_list);

		event_listview.setAdapter(classadapter);

		// With 3 cached classes and no update flag, no fetch starts and the list held in KTModel
		// is shown as is. With 0 classes, or with the flag set, getClassParser runs.
		if (class_list.size() <= 0 || KTModel.isUpdateClassList()) {

			classParser = new getClassParser(activity, class_list, classadapter,this);
			classParser.execute(KTModel.getSelectedSchoolId(), ""
					+ activity.getResources().getString(R.integer.groupId));
		}
		return contentView;
	}

	public void updateView() {

		// With size 0 the list is hidden and the "no classes" text shown; with size 1 or more it
		// is the reverse.
		if (class_list.size() > 0) {
			event_listview.setVisibility(View.VISIBLE);
			noClassesText.setVisibility(View.GONE);
		} else {
			event_listview.setVisibility(View.GONE);
			noClassesText.setVisibility(View.VISIBLE);
		}
	}
}
