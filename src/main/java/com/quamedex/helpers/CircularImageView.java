/*
 * Renders the normal image into an offscreen bitmap and paints it through a circle centred in the
 * view.
 */
package com.quamedex.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircularImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap buffer;

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Draws the image as the view would, then shows it through a circle
	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// There is nothing to draw without a drawable or before layout gives a size, and a bitmap
		// cannot be created with a zero side.
		if (getDrawable() == null || w == 0 || h == 0)
			return;
		// The buffer and its shader are reused across frames and rebuilt only when the size
		// changes, because the shader is bound to that one bitmap.
		if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
			buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		buffer.eraseColor(0);
		super.onDraw(new Canvas(buffer));
		// The radius is half the shorter side: a 200×100 view gets a circle of radius 50 centred
		// at (100, 50).
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
	}
}
