/*
 * Holds one album cell's view and finds its album image and loading progress bar only when first
 * asked, keeping each found view so later calls skip the lookup.
 */
package com.quamedex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.EvvaNix.R;

public class AlbumPhotoCache {
	private View baseView ;
	private ImageView image;
	private ProgressBar progressBar;
	public AlbumPhotoCache(View baseView)
	{
		this.baseView = baseView;
	}
	public ImageView getImage()
	{
		// The lookup runs at most once per cached field.
		if (image==null){
			image = (ImageView) baseView.findViewById(R.id.imageView_album);
		}
		return image ;
	}
	public ProgressBar getProgressBar()
	{
		if (progressBar==null){
			progressBar = (ProgressBar) baseView.findViewById(R.id.imageLoadingProgress);
		}
		return progressBar ;
	}
}
