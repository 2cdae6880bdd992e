package com.quamedex.Registry;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quamedex.tabActivity.TabActivity;

/*The child profile opened from the children list of the directory: the same screen as ChildRegistryProfile,
 * whose back button returns to that list*/
public class SingleChildRegistryProfile extends ChildRegistryProfile {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		navBar.setLeftIconOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment fragment = new RegistryParentandChildList();
				Bundle args = new Bundle();
				args.putString("displayList", "Child");
				fragment.setArguments(args);
				((TabActivity) getActivity()).changeFragmentTo(fragment);
			}
		});
		return view;
	}

}
