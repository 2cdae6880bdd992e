/*
 * Shows one selected photo in a zoomable view inside the tab activity. onCreateView inflates the
 * layout, sets up the navigation bar, whose back button swaps in a fresh EventDetailFragment, and
 * then hands the selected photo's encoded URL to an ImageLoader that fills the GestureImageView.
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
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.helpers.GestureImageView;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;

public class SingleEventPhotoViewFragment extends Fragment {
	private View contentView;
	private TabActivity activity;
	SharedPreferences Admin;
	TextView title;
	// Imageloader to load images
	public ImageLoader imageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater
				.inflate(R.layout.gallery_single_photo, null);
		// The cast assumes the host is always a TabActivity; any other host throws
		// ClassCastException here.
		activity = (TabActivity) getActivity();
		Admin = activity.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);

		// Imageloader to load images
		this.imageLoader = new ImageLoader(activity.getApplicationContext());

		NavigationBar navBar = new NavigationBar(activity);
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
        navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
        navBar.setRightIconButtonDrawable(R.drawable.refresh);

		navBar.setLeftIconOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Back builds a new EventDetailFragment through changeFragmentTo, so that screen
				// is created afresh each time rather than restored.
				activity.changeFragmentTo(new EventDetailFragment());
			}
		});
		navBar.setTitle("Zoom");

		final GestureImageView image = (GestureImageView) contentView
				.findViewById(R.id.album_single_image_view);
		// Both calls encode the same selected URL, so the view's tag and the address passed to
		// displayImage are the same string.
		image.setTag(Utilities.encodeImageUrl(KTModel.getSelectedPhotoUrl()));
		imageLoader.displayImage(Utilities.encodeImageUrl(KTModel.getSelectedPhotoUrl()),
				activity, image, "ACTIVITIES");
		return contentView;
	}

}
