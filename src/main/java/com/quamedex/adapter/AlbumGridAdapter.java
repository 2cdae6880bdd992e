/*
 * Backs a grid from two lists held by reference, the drawables shown and their encoded
 * filestreams, so every removal here also changes the lists the caller passed in. Each cell but
 * the last gets a visible delete button that removes its index from both lists and asks the grid
 * to rebind. The last cell hides that button and shows the add text instead.
 */
package com.quamedex.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.EvvaNix.R;
import com.quamedex.tabActivity.TabActivity;

import java.util.ArrayList;

/*Grid of the photos picked for a new album: each cell shows a photo and removes it (with its
 * encoded filestream) with its delete button; the last cell is the "add photo" placeholder*/
public class AlbumGridAdapter extends BaseAdapter {

	private ArrayList<Drawable> items;
	/**
	 * Can hold fewer entries than items, so removal at a position is guarded by a size check
	 * below.
	 */
	private ArrayList<String> filestreams;
	private LayoutInflater inflater;

	public AlbumGridAdapter(TabActivity context, ArrayList<Drawable> items, ArrayList<String> filestreams) {
		this.items = items;
		this.filestreams = filestreams;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View myview = convertView;
		if (convertView == null) {
			// The view is inflated without a parent. A recycled convertView keeps whatever
			// visibility it was last given, so both branches below must set the button and the add
			// text every time.
			myview = inflater.inflate(R.layout.edit_album_grid_cell, null);
		}

		ImageView thumbnailView = (ImageView) myview.findViewById(R.id.edit_album_grid_cell_thumbnail);
		ImageButton deleteBtn = (ImageButton) myview.findViewById(R.id.edit_album_grid_cell_delete);
		thumbnailView.setImageDrawable(items.get(position));

		// With 4 items, positions 0 to 2 are photo cells with delete buttons and position 3 is the
		// add cell.
		if (position == items.size() - 1) {
			deleteBtn.setVisibility(View.GONE);
			myview.findViewById(R.id.edit_album_grid_cell_add_text).setVisibility(View.VISIBLE);
		} else {
			deleteBtn.setVisibility(View.VISIBLE);
			myview.findViewById(R.id.edit_album_grid_cell_add_text).setVisibility(View.GONE);
			// The listener captures this position. It stays right because notifyDataSetChanged
			// rebinds every visible cell with its new position after each removal.
			deleteBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					items.remove(position);
					// Keeps a shorter filestreams list from throwing when the drawable being
					// deleted has no stream at that index.
					if (position < filestreams.size()) {
						filestreams.remove(position);
					}
					notifyDataSetChanged();
				}
			});
		}
		return myview;
	}
}
