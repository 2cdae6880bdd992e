/*
 * Creates or updates a child record through a web service as an AsyncTask, then enrolls the child.
 * doInBackground builds a createOrUpdateChildObject XML body from nine strings, passes it to
 * XMLParser and keeps the ChildId from the first Status element. onPostExecute shows an error if
 * no id came back. Otherwise it builds start and end timestamps one year apart, runs
 * CreateOrUpdateEnrollmentParser with them and switches the activity to ClassListFragment.
 */
package com.quamedex.webservices;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quamedex.attendance.ClassListFragment;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;

import java.util.Calendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateorUpdateChildParser extends AsyncTask<String, Void, String> {

	ProgressDialog pbar;

	private TabActivity mContext;

	String schoolid;
	SharedPreferences Admin;
	String childId;

	public CreateorUpdateChildParser(TabActivity context) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Posting Child...");
		pbar.show();
	}

	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected String doInBackground(String... params) {
		schoolid = params[3];
		// Uses params[0] to params[8], each HTML-encoded; a null value is written as the text
		// "null".
		String requestschoolXML = "<createOrUpdateChildObject xmlns=\"http://kindertouchws.com/\">"
				+ "  <childId>"
				+ escapeXml(params[0])
				+ "</childId>"
				+ "  <childFirstName>"
				+ escapeXml(params[1])
				+ "</childFirstName>"
				+ "  <childLastName>"
				+ escapeXml(params[2])
				+ "</childLastName>"
				+ "  <schoolId>"
				+ escapeXml(params[3])
				+ "</schoolId>"
				+ "  <classId>"
				+ escapeXml(params[4])
				+ "</classId>"
				+ "  <age>"
				+ escapeXml(params[5])
				+ "</age>" // gender
				+ "<gender>"
				+ escapeXml(params[6])
				+ "</gender>"
				+ "<notes>"
				+ escapeXml(params[7])
				+ "</notes>" // opType
				+ "  <opType>"
				+ escapeXml(params[8])
				+ "</opType>"
				+ "</createOrUpdateChildObject>";

		XMLParser parserschool;
		try {
			parserschool = new XMLParser();
			String xmlschool = parserschool.getXmlFromUrl(requestschoolXML,
					"createOrUpdateChild");
			Document schooldoc = parserschool
					.getDomElement(xmlschool, mContext); // getting DOM
			// element
			NodeList NL_school = schooldoc.getElementsByTagName("Status");
			Element e = (Element) NL_school.item(0);
			
			// If the request or parsing throws, childId stays null and onPostExecute shows the
			// error dialog.
			childId = parserschool.getValue(e, "ChildId");
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// Dismissed before the id check, so the spinner also closes on the error path.
		if (pbar != null) {
			if (pbar.isShowing()) {
				pbar.dismiss();
			}
		}

		if (childId == null || childId.isEmpty()) {
			Utilities.showDialogOk("We are sorry! An error seems to have occurred, please try again. If the error persists, please contact your administrator.", mContext);
			return;
		}

		// Time stuff
		String sDate, eDate, mmonth, mday, mhoour, mminute;
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from zero, hence the +1; each part is zero-padded to two digits,
		// e.g. 9:07 on 5 March gives "03", "05", "09" and "07".
		int month=c.get(Calendar.MONTH)+1;
		if(month<10)
		{
			mmonth="0"+month;
		}
		else
			mmonth=month+"";
		
		if(c.get(Calendar.DAY_OF_MONTH)<10)
		{
			mday="0"+c.get(Calendar.DAY_OF_MONTH);
		}
		else
			mday=""+c.get(Calendar.DAY_OF_MONTH);
		
		if(c.get(Calendar.HOUR_OF_DAY)<10)
		{
			mhoour="0"+c.get(Calendar.HOUR_OF_DAY);
		}
		else
			mhoour=""+c.get(Calendar.HOUR_OF_DAY);
		
		if(c.get(Calendar.MINUTE)<10)
		{
			mminute="0"+c.get(Calendar.MINUTE);
		}
		else
			mminute=""+c.get(Calendar.MINUTE);
		
		
		
		// Local time as year-MM-ddTHH:mm:00, with seconds fixed at zero.
		sDate = c.get(Calendar.YEAR) + "-" + mmonth + "-" + mday
				+ "T" + mhoour + ":"
				+ mminute + ":00";

		// eDate reuses the month, day, hour and minute strings computed before the add, so it
		// differs from sDate only in the year.
		c.add(Calendar.YEAR, 1);
		eDate = c.get(Calendar.YEAR) + "-" + mmonth + "-" + mday
				+ "T" + mhoour + ":"
				+ mminute + ":00";

		// ------------- enmrollment parser ---------
		CreateOrUpdateEnrollmentParser enrollmentParser = new CreateOrUpdateEnrollmentParser(
				mContext, false);
		// The enrollment task runs asynchronously, and the fragment change below does not wait for
		// it.
		enrollmentParser
				.execute(new String[] { "-1", KTModel.getSelectedClassId(),
						childId, sDate, eDate, "2", "1", "insert" });

		// Go back to the class list.
		Fragment fragment = new ClassListFragment();
		mContext.changeFragmentTo(fragment);
	}
}
