/*
 * Shows the classes of the selected school so the user can pick one for a new child, and the back
 * button returns to InitialLinkExistingChildList. Unlike the child list, the class list is fetched
 * every time the view is built. The results go into the list held in KTModel, which is also given
 * to the adapter.
 */
package com.quamedex.Registry;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.EvvaNix.R;
import com.quamedex.beans.ClassBean;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.GetRegistryClassList;

import java.util.List;

public class InitialRegistryClassList extends Fragment{
	List<ClassBean> classList;
	InitialRegistryClassListAdapter classListAdapter;
	ListView classListView;
	NavigationBar navBar;


	SharedPreferences Admin;


	private TabActivity activity;
	private View contentView;
	private ActionBar mActionBar;


	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.initial_registry_class_list, null);
		activity = (TabActivity)getActivity();
		Admin = activity.getSharedPreferences("adminpreferences", 0);

		navBar= new NavigationBar(activity);
		navBar.setTitle("Add Child");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new InitialLinkExistingChildList());}});
		navBar.setRightIconButtonVisibility(View.INVISIBLE);


		classList = KTModel.getClassList();
		classListView = (ListView)contentView.findViewById(R.id.registry_class_list_view);
		classListAdapter = new InitialRegistryClassListAdapter(activity, classList);
		classListView.setAdapter(classListAdapter);
		
		// The task receives the adapter along with the list it fills. It runs even when the shared
		// class list already has entries.
		final GetRegistryClassList task = new GetRegistryClassList(activity, classList, classListAdapter);

		// Only userType "1" sends the group id stored in preferences. Every other value, including
		// a missing one read as "0", sends the app's groupId integer resource converted to text.
		if(Admin.getString("userType", "0").equals("1")){
			task.execute(KTModel.getSelectedSchoolId(), Admin.getString("groupid", "0"));
		}else{
			task.execute(KTModel.getSelectedSchoolId(), activity.getResources().getInteger(R.integer.groupId) + "");
		}

		return contentView;
	}
}
