/*
 * Sizes an image view from its drawable and ignores the height constraint whenever the drawable
 * reports a usable size.
 */
package com.quamedex.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {

	public ResizableImageView(Context context) {
		super(context);
	}

	public ResizableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Takes the full width and the height that keeps the drawable's aspect ratio
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height is rounded up: a width of 1080 with a 400×300 drawable gives 810, and a width
		// of 1000 with a 3×1 drawable gives 334.
		int height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
		setMeasuredDimension(width, height);
	}
}
