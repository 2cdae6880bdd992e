/*
 * Shows the currently selected gallery photo in a GestureImageView under a "Zoom" title, with a
 * back icon that returns to a new ProductsActivity fragment. The photo address comes from KTModel,
 * is passed through Utilities.encodeImageUrl, and is handed to the helper ImageLoader for display.
 */
package com.quamedex.gallery;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.ProductsActivity;
import com.quamedex.beans.KTModel;
import com.quamedex.helpers.GestureImageView;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;

public class SinglePhotoViewFragment extends Fragment{
	private View contentView;
	SharedPreferences Admin;
	NavigationBar navBar;
	private TabActivity activity;
	/**
	 * Public, and replaced with a new instance on every onCreateView.
	 */
	public ImageLoader imageLoader;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.gallery_single_photo, null);
		activity = (TabActivity) getActivity();
		Admin = activity.getSharedPreferences("adminpreferences", 0);
		// The loader is built on the application context rather than the activity.
		imageLoader = new ImageLoader(activity.getApplicationContext());

		navBar = new NavigationBar(activity);
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setRightIconButtonDrawable(R.drawable.refresh);
		navBar.setLeftIconOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment f = new ProductsActivity();
				activity.changeFragmentTo(f);
			}

		});

		navBar.setTitle("Zoom");
		final GestureImageView image = (GestureImageView) contentView.findViewById(R.id.album_single_image_view);
		// The tag holds the same encoded URL that is passed to displayImage on the next line, so
		// both must be computed the same way from KTModel's selected photo.
		image.setTag(Utilities.encodeImageUrl(KTModel.getSelectedPhotoUrl()));
		imageLoader.displayImage(Utilities.encodeImageUrl(KTModel.getSelectedPhotoUrl()), activity, image, "ACTIVITIES");

		return contentView;
	}

}
