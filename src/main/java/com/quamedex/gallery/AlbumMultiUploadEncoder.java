/*
 * Decodes one image file on a background thread, turns it upright from its EXIF orientation,
 * scales it down, re-encodes it as JPEG and queues an XML filestream entry holding the Base64 data
 * for the album upload. It also adds a thumbnail drawable to the photo list. The caller passes the
 * file path and its position as string parameters. When the work ends, the fragment is asked to
 * prepare the next position, so files are handled one after another. Results travel through static
 * fields of SelectAlbumPhotosFragment, not through the task's return value.
 */
package com.quamedex.gallery;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;

import com.quamedex.AdminFragments.SelectAlbumPhotosFragment;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Base64;
import com.quamedex.utils.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Calendar;

public class AlbumMultiUploadEncoder extends AsyncTask<String, Void, String>{
	private TabActivity mContext;
	/**
	 * Position of the file being encoded, read from the second parameter; onPostExecute uses it to
	 * ask for the following one.
	 */
	private int index ;
	/**
	 * Starts at 0.4 but is replaced by the value from Utilities.getImageScalingFactor before it is
	 * used.
	 */
	private float scalingFactor;
	private SelectAlbumPhotosFragment fragment;

	SharedPreferences Admin;
	ProgressDialog pbar;
	public AlbumMultiUploadEncoder(TabActivity activity){
		this.mContext = activity;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
		index = 0;
		scalingFactor = (float) 0.4;
	}

	public AlbumMultiUploadEncoder(TabActivity activity, SelectAlbumPhotosFragment fragment){
		this.mContext = activity;
		this.fragment = fragment;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
		index = 0;
		scalingFactor = (float) 0.4;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		// params[0] is the file path and params[1] its position; a non-numeric position throws
		// NumberFormatException here.
		this.index = Integer.parseInt(params[1]);

		Bitmap yourSelectedImage;
		Uri selectedImage = Uri.fromFile(new File(params[0]));
		InputStream imageStream;
		try {
			imageStream = mContext.getContentResolver().openInputStream(selectedImage);
			yourSelectedImage = BitmapFactory.decodeStream(imageStream, null, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		// A failed decode returns before anything is queued, but onPostExecute still runs, so the
		// chain moves on to the next file.
		if (yourSelectedImage == null) {
			return null;
		}
		yourSelectedImage = Utilities.rotateBitmap(yourSelectedImage, Utilities.getOrientationFromExif(params[0]) );
		scalingFactor = Utilities.getImageScalingFactor(yourSelectedImage.getWidth(), yourSelectedImage.getHeight());
		// For example, a factor of 0.25 turns a 4000x3000 image into 1000x750; Math.round keeps
		// fractional sizes to the nearest pixel.
		int width = Math.round( yourSelectedImage.getWidth()*scalingFactor);
		int height = Math.round( yourSelectedImage.getHeight()*scalingFactor);
		Bitmap scaled = Bitmap.createScaledBitmap(yourSelectedImage, width, height, true);
		Drawable d = new BitmapDrawable(scaled);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		scaled.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		// The bytes must be stored before prepareFileStremResponse runs, because it reads them
		// from this static field.
		SelectAlbumPhotosFragment.byteArray = bos.toByteArray();
		SelectAlbumPhotosFragment.is.add(prepareFileStremResponse());
		SelectAlbumPhotosFragment.items.add(d);
		// keep the placeholder object as the last item
		SelectAlbumPhotosFragment.items.remove(SelectAlbumPhotosFragment.object);
		SelectAlbumPhotosFragment.items.add(SelectAlbumPhotosFragment.object);
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Runs on the UI thread after doInBackground, whatever it returned; fragment is set only
		// by the two-argument constructor.
		fragment.prepareNextFilestream(index + 1);
	}

	/**
	 * Wraps the Base64 JPEG, a fixed description and a generated file name in nested filestream
	 * tags.
	 */
	private String prepareFileStremResponse(){
		StringBuffer buf = new StringBuffer();
		buf.append("<filestream>");
		buf.append("<docStream>");
		buf.append(Base64.encode(SelectAlbumPhotosFragment.byteArray));
		buf.append("</docStream>");
		buf.append("<docDesc>");
		buf.append("Gallery Image");
		buf.append("</docDesc>");
		buf.append("<docName>");
		buf.append(getImageTimestamp());
		buf.append("</docName>");
		buf.append("</filestream>");

		return buf.toString();
	}
	/**
	 * Joins local time fields with no zero padding, so a month of 3 and a day of 7 add just "37"
	 * to the name.
	 */
	private String getImageTimestamp() {
		Calendar c = Calendar.getInstance();
		String imageName = "IMG" + String.valueOf(c.get(Calendar.YEAR)) + String.valueOf((c.get(Calendar.MONTH) + 1))
				+  String.valueOf( c.get(Calendar.DAY_OF_MONTH)) 
				+ String.valueOf(c.get(Calendar.HOUR_OF_DAY)) +  String.valueOf(c.get(Calendar.MINUTE)) +  String.valueOf(c.get(Calendar.SECOND)) 
				+ ".jpg";
		return imageName;
	}

	

}
