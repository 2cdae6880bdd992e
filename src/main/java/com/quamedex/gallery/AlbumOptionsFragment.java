/*
 * Shows a two-choice menu for an album: one panel opens ProductsActivity to view photos, the other
 * opens EditAlbumFragment, and the back icon returns to AlbumFragments. onCreateView wires both
 * panels to the fragment itself, and onClick tells them apart by comparing the clicked view.
 */
package com.quamedex.gallery;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.EvvaNix.R;
import com.quamedex.AdminFragments.EditAlbumFragment;
import com.quamedex.Tabfragments.AlbumFragments;
import com.quamedex.Tabfragments.ProductsActivity;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;

public class AlbumOptionsFragment extends Fragment implements OnClickListener{
	private View contentView;
	private LinearLayout viewPhotosButton;
	private LinearLayout editPhotosButton;
	private TabActivity activity;
	private ActionBar mActionBar;
	NavigationBar navBar;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout must contain album_view_photos and album_edit_photos, and both are cast to
		// LinearLayout.
		contentView = inflater.inflate(R.layout.album_options_activity, null);
		activity = (TabActivity) getActivity();
		navBar = new NavigationBar(activity);
		navBar.setTitle("Album Options");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new AlbumFragments());
			}
		
		});
		// This screen has no right-hand action, so that icon is hidden.
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		viewPhotosButton = (LinearLayout) contentView.findViewById(R.id.album_view_photos);
		editPhotosButton = (LinearLayout) contentView.findViewById(R.id.album_edit_photos);
		viewPhotosButton.setOnClickListener(this);
		editPhotosButton.setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onClick(View v) {
		// Each choice builds a new fragment and passes it to the activity to swap in; a click from
		// any other view does nothing.
		if(v.equals(viewPhotosButton)){
			activity.changeFragmentTo(new ProductsActivity());
		}else if(v.equals(editPhotosButton)){
			activity.changeFragmentTo(new EditAlbumFragment());
		}
	}
}
