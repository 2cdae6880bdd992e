/*
 * Shows an image that can be pinch-zoomed, dragged, and double-tapped back to fit. The drawn
 * transform is the base matrix followed by the zoom matrix, and gestures change only the zoom
 * matrix. Each change goes through applyMatrices, which keeps the image inside the view and hands
 * the combined matrix to the view.
 */
package com.quamedex.helpers;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

	/**
	 * The upper bound of the zoom matrix's scale, relative to the fitted size; the lower bound is
	 * 1.
	 */
	private static final float MAX_ZOOM = 4f;

	private final Matrix baseMatrix = new Matrix();		// fits the image in the view
	private final Matrix zoomMatrix = new Matrix();		// the user's pinch and pan on top of it
	private final Matrix drawMatrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector panDetector;

	public GestureImageView(Context context) {
		super(context);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float zoom = getZoom();
				// Clamps the step so the total zoom stays between 1 and MAX_ZOOM. For example, at
				// zoom 3.5 a step of 1.5 becomes 4/3.5 ≈ 1.14, which lands exactly on 4.
				float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
				zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrices();
				return true;
			}
		});
		panDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The distances are the previous position minus the current one, so they are
				// negated to move the image with the finger.
				zoomMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrices();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				resetMatrices();
				return true;
			}
		});
	}

	// Back to the whole image centred in the view
	public void resetMatrices() {
		setScaleType(ScaleType.MATRIX);
		zoomMatrix.reset();
		baseMatrix.reset();
		Drawable d = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// The base matrix stays identity until both the drawable and the laid-out area have a
		// size; onSizeChanged calls this method again once the size is known. A 400×200 drawable
		// in a 200×200 area is scaled by 0.5 and moved down 50.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && w > 0 && h > 0)
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()), new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		applyMatrices();
	}

	private float getZoom() {
		float[] values = new float[9];
		zoomMatrix.getValues(values);
		// Reading the x scale alone is enough because only uniform scales and translations are
		// ever posted to the zoom matrix.
		return values[Matrix.MSCALE_X];
	}

	// Keeps the image from being dragged out of the view
	private void applyMatrices() {
		Drawable d = getDrawable();
		if (d != null) {
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(zoomMatrix);
			RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(r);
			float w = getWidth() - getPaddingLeft() - getPaddingRight();
			float h = getHeight() - getPaddingTop() - getPaddingBottom();
			// An image narrower than the area is centred; a wider one has any gap at an edge
			// closed. With width 100, left 20 and right 320, dx is -20, which moves the left edge
			// to 0.
			float dx = r.width() <= w ? (w - r.width()) / 2 - r.left : Math.min(0, -r.left) + Math.max(0, w - r.right);
			float dy = r.height() <= h ? (h - r.height()) / 2 - r.top : Math.min(0, -r.top) + Math.max(0, h - r.bottom);
			zoomMatrix.postTranslate(dx, dy);
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(zoomMatrix);
		setImageMatrix(drawMatrix);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The ImageView constructor can call this method before this class's field initialisers
		// and init have run, so the reset waits until the detectors exist.
		if (scaleDetector != null)
			resetMatrices();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrices();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null)
			return super.onTouchEvent(event);
		scaleDetector.onTouchEvent(event);
		// Panning gets events only while no pinch is in progress, so a two-finger zoom does not
		// also drag the image.
		if (!scaleDetector.isInProgress())
			panDetector.onTouchEvent(event);
		return true;
	}
}
