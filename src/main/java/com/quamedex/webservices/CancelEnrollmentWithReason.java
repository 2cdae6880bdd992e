/*
 * Sends an XML request that cancels an enrollment with a reason, off the UI thread, and then moves
 * the tab activity to a screen chosen by the model's current mode. onPreExecute shows a progress
 * dialog that cannot be cancelled. doInBackground builds the request from six positional
 * arguments, reads the reply's status code and sets the shared failed flag. onPostExecute
 * dismisses the dialog, then either shows an error toast or switches fragments.
 */
package com.quamedex.webservices;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.EvvaNix.R;
import com.quamedex.attendance.AttendanceBookFragment;
import com.quamedex.attendance.AttendanceDashboardEditClass;
import com.quamedex.attendance.CreateorUpdateClassFragment;
import com.quamedex.attendance.TakeSessionAttendanceFragment;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CancelEnrollmentWithReason extends AsyncTask<String, Void, String> {

	private TabActivity mContext;
	SharedPreferences Admin;
	ProgressDialog pbar;

	static final String KEY_STATUS = "Status";
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUSCODE = "StatusCode";

	String code;
	boolean failed;

	public CancelEnrollmentWithReason(TabActivity context) {
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Filing drop child report...");
		pbar.show();

	}
	@Override
	protected String doInBackground(String... args) {

		// args must hold at least six values in this order: enrollment id, end date, reason, user
		// id, school id, group id; only the reason is HTML-encoded before it goes into the XML.
		String requestschoolXML = "<cancelEnrollmentWithReason xmlns=\"http://kindertouchws.com/\">" +
				"  <enrollmentId>" + args[0] + "</enrollmentId>"
				+ "<endDt>" + args[1] + "</endDt>"
				+ "<reason>" + TextUtils.htmlEncode(args[2]) + "</reason>"
				+ "<userId>" + args[3] + "</userId>"
				+ "<schoolId>" + args[4] + "</schoolId>"
				+ "<groupId>" + args[5] + "</groupId>"
				+ "</cancelEnrollmentWithReason>";
		Element e;
		try {
			XMLParser parsernews = new XMLParser();
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,
					"cancelEnrollmentWithReason");
			Document docnews = parsernews.getDomElement(xmlschool, mContext);
			NodeList nlnews = docnews.getElementsByTagName(KEY_STATUS);
			e = (Element) nlnews.item(0);
			code = parsernews.getValue(e, KEY_STATUSCODE);
			// A status code of "-1" marks failure, and any exception thrown while fetching or
			// parsing also sets failed.
			failed = code.equals("-1");
		} catch (Exception e1) {
			e1.printStackTrace();
			failed = true;
		}
		
		// onPostExecute ignores this return value and relies on the failed field instead.
		return code;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar!=null && pbar.isShowing()) {
			pbar.dismiss();
		}
		// After the toast on failure, the current screen is left unchanged.
		if (failed) {
			Toast.makeText(mContext, "Unable to file drop child report.", Toast.LENGTH_LONG).show();
			return;
		}
		// The mode checks run in this order, so dashboard mode wins over roster add or delete
		// mode; when no mode is active, the class create/update screen is shown.
		if (KTModel.isDashboardActive()) {
			mContext.changeFragmentTo(new AttendanceDashboardEditClass());
		} else if (KTModel.isAttendanceRosterAddMode()) {
			Fragment fragment;
			// The attendance style comes from a string resource: "absence" selects session
			// attendance, and any other value selects the attendance book.
			if (mContext.getString(R.string.attendanceStylePreference).equals("absence")) {
				fragment = new TakeSessionAttendanceFragment();
			} else {
				fragment = new AttendanceBookFragment();
			}
			mContext.changeFragmentTo(fragment);
		} else if (KTModel.isAttendanceRosterDeleteMode()) {
			// stay on the current screen in roster delete mode
		} else {
			mContext.changeFragmentTo(new CreateorUpdateClassFragment());
		}
	}
}
