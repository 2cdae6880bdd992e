/*
 * Downloads one URL to a file on external storage and reports the result in a toast, while a
 * non-cancelable progress dialog covers the screen. execute takes the URL, then the file name.
 * doInBackground returns the saved file, or null on any failure. onPostExecute dismisses the
 * dialog, hands the file to the media scanner so gallery apps list it, and shows the full path.
 * Subclasses pick another public folder type by overriding getDirectoryType.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.quamedex.utils.ApiConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileTask extends AsyncTask<String, Void, File> {

	protected Activity mContext;
	ProgressDialog pbar;

	public DownloadFileTask(Activity context) {
		mContext = context;
	}

	protected String getDirectoryType() {
		return Environment.DIRECTORY_DOWNLOADS;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Downloading...");
		pbar.show();
	}

	// params: the url, the file name to save it under
	@Override
	protected File doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			File dir = Environment.getExternalStoragePublicDirectory(getDirectoryType());
			// When the public folder is missing and cannot be created, the app's own external
			// folder of the same type is used instead.
			if (!dir.isDirectory() && !dir.mkdirs())
				dir = mContext.getExternalFilesDir(getDirectoryType());
			// Replaces each character that is not allowed in a file name, so "a/b:c.jpg" becomes
			// "a_b_c.jpg".
			File file = new File(dir, params[1].replaceAll("[\\\\/:*?\"<>|]", "_"));

			// Only spaces are percent-encoded, so any other unsafe character must already be
			// encoded by the caller.
			conn = (HttpURLConnection) new URL(params[0].trim().replace(" ", "%20")).openConnection();
			conn.setConnectTimeout(ApiConstants.kRequestTimeOutInMills);
			conn.setReadTimeout(ApiConstants.kRequestTimeOutInMills);
			// An HTTP error status counts as a failure, so an error page is never saved as the
			// file.
			if (conn.getResponseCode() >= 400)
				return null;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			Log.e("download failed", "" + e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	@Override
	protected void onPostExecute(File file) {
		super.onPostExecute(file);
		// The dialog is dismissed before either toast, on both the failure and the success path.
		if (pbar != null && pbar.isShowing())
			pbar.dismiss();
		if (file == null) {
			Toast.makeText(mContext, "Download failed", Toast.LENGTH_SHORT).show();
			return;
		}
		MediaScannerConnection.scanFile(mContext, new String[] { file.getAbsolutePath() }, null, null);
		Toast.makeText(mContext, "Saved to " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
	}
}
