/*
 * Shows the photos of the album selected in KTModel as a grid. The view inflates a layout and sets
 * up a navigation bar whose back button returns to AlbumFragments and whose Edit button opens
 * EditAlbumFragment. Edit is shown or hidden from the stored user type and the school's
 * preferences. An empty list is shared by the grid adapter and a parser object, which is started
 * with the album's gallery id and the stored user id.
 */
package com.quamedex.Tabfragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;

import com.EvvaNix.R;
import com.quamedex.AdminFragments.EditAlbumFragment;
import com.quamedex.adapter.AlbumPhotosGridViewAdapter;
import com.quamedex.beans.AlbumGallerybean;
import com.quamedex.beans.KTModel;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.getAlbumPictureParserForGridView;

import java.util.ArrayList;
import java.util.List;

public class AlbumGridViewFragment extends Fragment {
	SharedPreferences Admin;
	GridView photogridview;
	List<AlbumGallerybean> gallerybeen;
	AlbumPhotosGridViewAdapter adapter;
	NavigationBar navBar;
	private View contentView;
	private TabActivity activity;
	getAlbumPictureParserForGridView album;
	public ImageLoader imageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.albumphotos_gridview_activity, null);
		activity = (TabActivity) getActivity();
		Admin = activity.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
		 navBar = new NavigationBar(activity);
			navBar.setTitle("Photos");	
			imageLoader=new ImageLoader(activity.getApplicationContext());

		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setRightIconButtonVisibility(View.GONE);
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setRightIconButtonDrawable(R.drawable.refresh);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Edit");

		navBar.setLeftIconOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				activity.changeFragmentTo(new AlbumFragments());

			}
		});
		navBar.setRightTextOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new EditAlbumFragment());	
			}
		});
		
	
		// A userType of "2" sees Edit only when the school preference ALLOW_FULL_ACCESS is exactly
		// "Y"; a missing key leaves it invisible. Any other userType, including the "-1" default
		// when none is stored, always sees it.
		if (Admin.getString("userType", "-1").equals("2")) {
			// The null check comes first because calling equals on a missing preference would
			// throw.
			if (KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS") != null &&
					KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS").equals("Y")) {
				navBar.setRightTextButtonVisibility(View.VISIBLE);
			}
			else
				navBar.setRightTextButtonVisibility(View.INVISIBLE);
		}
		else {
			navBar.setRightTextButtonVisibility(View.VISIBLE);
		}

		photogridview = (GridView) contentView.findViewById(R.id.gridView1);
		// The same list instance goes to both the adapter and the parser, so the grid shows
		// whatever the parser adds to it.
		gallerybeen = new ArrayList<AlbumGallerybean>();
		adapter = new AlbumPhotosGridViewAdapter(activity, gallerybeen);
		photogridview.setAdapter(adapter);
		album = new getAlbumPictureParserForGridView(activity, gallerybeen, adapter);
		// The gallery id and user id are passed in that order; "-1" is sent when no user id is
		// stored.
		album.execute(KTModel.getSelectedAlbum().getGallerId(), Admin.getString("userid", "-1"));
		

		return contentView;
	}

}
