/*
 * Static helpers shared across screens: a one-button message dialog, image orientation and scaling
 * helpers, a timestamp, a JSON device summary and a readable form of a seven-day flag string. They
 * keep no state beyond constants. The two-argument showDialogOk delegates to the three-argument
 * form with no listener.
 */
package com.quamedex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utilities {

	// largest side, in pixels, of an image prepared for upload
	private static final int MAX_IMAGE_SIZE = 1024;

	private static final String[] DAY_NAMES = { "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday" };

	public static String encodeImageUrl(String url) {
		if (url == null)
			return null;
		// Backslashes become forward slashes and spaces become %20, so " a\b c.jpg " becomes
		// "a/b%20c.jpg"; other characters are left unchanged.
		return url.trim().replace("\\", "/").replace(" ", "%20");
	}

	public static void showDialogOk(String message, Activity activity) {
		showDialogOk(message, activity, null);
	}

	public static void showDialogOk(String message, Activity activity, final OnClickListener listener) {
		final Dialog dlg = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dlg.setContentView(R.layout.dialog_util);
		TextView msg = (TextView) dlg.findViewById(R.id.Dialog_textView1);
		Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
		msg.setText(message);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// The dialog closes before the caller's listener runs, and that listener receives
				// the OK button as its view.
				if (listener != null)
					listener.onClick(v);
			}
		});
		dlg.show();
	}

	// EXIF orientation tag of the image file (ExifInterface.ORIENTATION_*)
	public static int getOrientationFromExif(String path) {
		if (path == null)
			return ExifInterface.ORIENTATION_UNDEFINED;
		try {
			return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (Exception e) {
			// A null path or an unreadable file gives ORIENTATION_UNDEFINED, which rotateBitmap
			// treats as nothing to do; a file without the tag gives ORIENTATION_NORMAL.
			return ExifInterface.ORIENTATION_UNDEFINED;
		}
	}

	// Rotation in degrees that the media store records for the image
	public static int getOrientationFromMediaStore(Context context, Uri imageUri) {
		if (imageUri == null)
			return 0;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(imageUri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
			if (cursor != null && cursor.moveToFirst())
				return cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Zero, meaning no rotation, is returned for a null URI, no row or a failed query; the
		// cursor is closed in every case.
		return 0;
	}

	// Turns the bitmap upright according to its EXIF orientation
	public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
		if (bitmap == null)
			return null;
		Matrix matrix = new Matrix();
		switch (orientation) {
		case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			matrix.setScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			matrix.setRotate(180);
			break;
		// The flip cases pair a rotation with a left-right mirror applied after it.
		case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			matrix.setRotate(180);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_TRANSPOSE:
			matrix.setRotate(90);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			matrix.setRotate(90);
			break;
		case ExifInterface.ORIENTATION_TRANSVERSE:
			matrix.setRotate(-90);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			matrix.setRotate(-90);
			break;
		// Normal, undefined and unknown tags return the same bitmap object without making a new
		// one.
		default:
			return bitmap;
		}
		try {
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return bitmap;
		}
	}

	// Factor that brings the larger side down to MAX_IMAGE_SIZE (never enlarges)
	public static float getImageScalingFactor(int width, int height) {
		int largest = Math.max(width, height);
		if (largest <= MAX_IMAGE_SIZE)
			return 1f;
		// For example, 4000x3000 gives 1024/4000 = 0.256, which brings the image to about 1024x768
		// once applied.
		return (float) MAX_IMAGE_SIZE / largest;
	}

	// Current local time as yyyy-MM-ddTHH:mm:ss
	public static String getCurrentTimestamp() {
		// A new formatter is made on each call; Locale.US keeps the digits ASCII whatever the
		// device locale.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
	}

	// JSON data sent with logData: the user's type and the device
	public static String compileDeviceData(String userType) {
		JSONObject data = new JSONObject();
		try {
			data.put("userType", userType);
			data.put("platform", "Android");
			data.put("osVersion", Build.VERSION.RELEASE);
			data.put("deviceManufacturer", Build.MANUFACTURER);
			data.put("deviceModel", Build.MODEL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data.toString();
	}

	// "1111100" (one flag per day, Monday first) -> "Weekdays", "Daily", "Monday" or "Mon, Wed, Fri"
	public static String compileDaysString(String days) {
		// Null gives "", and anything other than exactly seven 0/1 characters is returned
		// unchanged.
		if (days == null || !days.matches("[01]{7}"))
			return days == null ? "" : days;
		if (days.equals("1111111"))
			return "Daily";
		if (days.equals("1111100"))
			return "Weekdays";
		StringBuilder text = new StringBuilder();
		// Counts the ones by removing them. A single chosen day gets its full name and several get
		// three-letter names, so "1010100" gives "Mon, Wed, Fri" and "0000001" gives "Sunday". All
		// zeros gives "".
		int count = days.length() - days.replace("1", "").length();
		for (int i = 0; i < 7; i++) {
			if (days.charAt(i) != '1')
				continue;
			if (text.length() > 0)
				text.append(", ");
			text.append(count == 1 ? DAY_NAMES[i] : DAY_NAMES[i].substring(0, 3));
		}
		return text.toString();
	}
}
