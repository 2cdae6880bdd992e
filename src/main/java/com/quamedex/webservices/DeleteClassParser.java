/*
 * Deletes one class by id in the background. On success it flags the class list for refresh and
 * returns to ClassListFragment; on failure it shows a short toast. A null result means success,
 * because doInBackground returns "error" only when an exception is thrown.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quamedex.attendance.ClassListFragment;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Element;

public class DeleteClassParser extends AsyncTask<String, Void, String> {

	ProgressDialog pbar;

	TabActivity activity;
	private Activity mContext;

	public DeleteClassParser(Activity context) {
		mContext = context;
	}

	protected void onPreExecute() {

		super.onPreExecute();

		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);

		// While a class is being created, the same deletion serves to cancel that creation, so
		// only the message differs.
		if (KTModel.isClassCreateMode()) {
			pbar.setMessage("Cancelling class creation...");
		} else {
			pbar.setMessage("Deleting class data...");
		}
		pbar.show();
	}

	protected String doInBackground(String... params) {

		String requestschoolXML = "<deleteClass xmlns=\"http://schoolws.example/\"><classId>"
				+ params[0] + "</classId></deleteClass>";
		try {
			XMLParser parseralbum = new XMLParser();
			String xmlschool = parseralbum.getXmlFromUrl(requestschoolXML,
					"deleteClass");
			// The Gallery element is not read. If getDomElement returns null, this chained call
			// throws and the task returns "error".
			Element element = (Element) parseralbum.getDomElement(xmlschool,
					mContext).getElementsByTagName("Gallery").item(0);

		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return null;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar.isShowing() && pbar != null) {
			pbar.dismiss();
		}
		if (result != null) {
			Toast.makeText(mContext, "Could not delete class data.",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The refresh flag is set before the fragment switch, and only on success.
		KTModel.setUpdateClassList(true);
		((TabActivity) mContext).changeFragmentTo(new ClassListFragment());
	}

}
