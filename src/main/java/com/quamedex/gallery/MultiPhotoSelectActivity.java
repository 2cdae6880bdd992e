/*
 * Reads image file paths from the media store into a list, newest first, and backs a grid with
 * that list. A map of check states keyed by grid position links the cells to the done button.
 * Cells read and write the map as they are drawn and toggled, and the button walks the path list
 * in order to build the result.
 */
package com.quamedex.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;

import com.EvvaNix.R;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/*Shows the photos of the device in a grid to pick several of them;
 * returns the file paths of the checked photos in the "result" extra*/
public class MultiPhotoSelectActivity extends BaseActivity {

	private ArrayList<String> imageUrls;
	private SparseBooleanArray checkedItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multiphotoselect_activity);
		setTitle("Select Photos");

		// The loader is set up with defaults only if it has not been initialised already.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}

		imageUrls = new ArrayList<String>();
		checkedItems = new SparseBooleanArray();
		// Only the DATA column, the file path, is requested, so column 0 below is the path.
		// Sorting by DATE_TAKEN descending puts the newest photo at position 0.
		Cursor imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
		if (imagecursor != null) {
			while (imagecursor.moveToNext()) {
				imageUrls.add(imagecursor.getString(0));
			}
			imagecursor.close();
		}

		GridView gridView = (GridView) findViewById(R.id.multiphotoselect_grid);
		gridView.setAdapter(new ImageAdapter());

		Button selectButton = (Button) findViewById(R.id.multiphotoselect_done_button);
		selectButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> selectedItems = new ArrayList<String>();
				// Goes through the paths in grid order, so the result follows the newest-first
				// order rather than the order in which boxes were ticked. With nothing ticked, an
				// empty list is still returned with RESULT_OK.
				for (int i = 0; i < imageUrls.size(); i++) {
					if (checkedItems.get(i)) {
						selectedItems.add(imageUrls.get(i));
					}
				}
				Intent data = new Intent();
				data.putStringArrayListExtra("result", selectedItems);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private class ImageAdapter extends BaseAdapter {

		public int getCount() {
			return imageUrls.size();
		}

		public Object getItem(int position) {
			return imageUrls.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View myview = convertView;
			if (convertView == null) {
				myview = getLayoutInflater().inflate(R.layout.multiphotoselect_cell, null);
			}
			ImageView imageView = (ImageView) myview.findViewById(R.id.multiphotoselect_cell_image);
			final CheckBox checkBox = (CheckBox) myview.findViewById(R.id.multiphotoselect_cell_check);

			// The listener is cleared before setChecked because a recycled cell still carries the
			// listener of its old position. Without this, setting the box would copy this
			// position's state into the old entry.
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(checkedItems.get(position));
			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					checkedItems.put(position, isChecked);
				}
			});
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the picture toggles the box, which fires the listener above and
					// records the new state.
					checkBox.toggle();
				}
			});

			// The media store gives plain paths, so the file scheme is added in front for the
			// image loader.
			imageLoader.displayImage("file://" + imageUrls.get(position), imageView);
			return myview;
		}
	}

}
