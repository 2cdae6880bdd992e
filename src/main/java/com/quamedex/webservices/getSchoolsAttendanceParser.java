/*
 * Fetches the schools linked to a user id from the web service, turns each School element of the
 * reply into a SchoolBean and saves it in the local school database. The user id comes in as
 * params[0] and goes into a getSchools XML request. Parsing runs in doInBackground, and each bean
 * is handed to onProgressUpdate through publishProgress, so the database insert happens on the UI
 * thread. When the background step ends, whether or not it failed, onPostExecute switches the
 * hosting TabActivity to the school list fragment.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quamedex.attendance.SchoolsListFragment;
import com.quamedex.beans.SchoolBean;
import com.quamedex.database.SchoolsItemDBControl;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class getSchoolsAttendanceParser extends
		AsyncTask<String, SchoolBean, String> {

	/**
	 * Typed as TabActivity rather than a plain Context because onPostExecute calls its
	 * changeFragmentTo.
	 */
	private TabActivity mContext;
	String msg;
	String code;
	SharedPreferences Admin;
	String LoginName;
	String Password;
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";

	static final String KEY_USER = "User";
	static final String KEY_USERCHILD = "UserChild";
	static final String KEY_SCHOOLDATA = "SchoolList";
	static final String KEY_SCHOOLINFO = "SchoolInfo";

	static final String KEY_USERID = "userId";
	static final String KEY_SCHOOLID = "schoolId";
	static final String KEY_SCHOOLNAME = "schoolName";
	static final String KEY_ADDRESSA = "street1";
	static final String KEY_ADDRESSB = "street2";
	static final String KEY_ADDRESSCITY = "city";
	static final String KEY_ADDRESSSTATE = "state";
	static final String KEY_ADDRESSZIP = "zip";
	static final String KEY_FIRSTNAME = "firstName";
	static final String KEY_LASTNAME = "lastName";
	static final String KEY_PRIMARYPHONE = "primaryPhone";
	static final String KEY_SECONDARYPHONE = "secondaryPhone";
	static final String KEY_PRIMARYMAIL = "email";
	static final String KEY_SECONDARYMAIL = "email";
	static final String KEY_FAX = "fax";
	static final String KEY_WEBSITE = "website";
	static final String KEY_DESCRIPTION = "description";

	ProgressDialog pbar;
	SchoolsItemDBControl dbControl;
	String Userid;

	public getSchoolsAttendanceParser(TabActivity context) {
		this.mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
	}

	@Override
	protected void onProgressUpdate(SchoolBean... values) {

		// Runs on the UI thread once per publishProgress call, with a new SchoolsItemDBControl
		// each time; only values[0] is read because each call passes exactly one bean.
		dbControl = new SchoolsItemDBControl(mContext);
		dbControl.insertSchoolData(values[0]);
	}

	@Override
	protected String doInBackground(final String... params) {

		// The user id is pasted into the XML text as it is; for params[0] = "42" the body ends in
		// "<userId>42</userId></getSchools>".
		String requestschoolXML = "<getSchools xmlns=\"http://kindertouchws.com/\">"
				+ "  <userId>" + params[0] + "</userId></getSchools>";

		try {
			XMLParser parserschool = new XMLParser();
			// The second argument names the service operation and matches the request's root
			// element.
			String xmlschool = parserschool.getXmlFromUrl(requestschoolXML,
					"getSchools");

			Document doc = parserschool.getDomElement(xmlschool, mContext);

			// Matches School elements at any depth, in document order; a reply with none inserts
			// nothing, but the fragment still switches.
			NodeList nl1 = doc.getElementsByTagName("School");
			for (int i = 0; i < nl1.getLength(); i++) {
				Element e = (Element) nl1.item(i);
				String schoolid = parserschool.getValue(e, KEY_SCHOOLID);
				String schoolname = parserschool.getValue(e, KEY_SCHOOLNAME);
				String addressa = parserschool.getValue(e, KEY_ADDRESSA);
				String addressb = parserschool.getValue(e, KEY_ADDRESSB);
				String addresscity = parserschool.getValue(e, KEY_ADDRESSCITY);
				String addressstate = parserschool.getValue(e,
						KEY_ADDRESSSTATE);
				String addresszip = parserschool.getValue(e, KEY_ADDRESSZIP);

				String firstname = parserschool.getValue(e, KEY_FIRSTNAME);
				String lastname = parserschool.getValue(e, KEY_LASTNAME);
				String primaryphone = parserschool
						.getValue(e, KEY_PRIMARYPHONE);

				String secondaryphone = parserschool.getValue(e,
						KEY_SECONDARYPHONE);
				String primarymail = parserschool.getValue(e, KEY_PRIMARYMAIL);
				String secondarymail = parserschool.getValue(e,
						KEY_SECONDARYMAIL);

				String fax = parserschool.getValue(e, KEY_FAX);
				String website = parserschool.getValue(e, KEY_WEBSITE);

				String description = parserschool.getValue(e, KEY_DESCRIPTION);
				String imagelink = parserschool.getValue(e, "logoUrl");
				String plantype = parserschool.getValue(e, "planType");
				String latitude = parserschool.getValue(e, "locLatitude");
				String longitude = parserschool.getValue(e, "locLongitude");

				// Arguments are positional and must follow the SchoolBean constructor's parameter
				// order.
				SchoolBean updatedSchool = new SchoolBean(schoolid, schoolname,
						addressa, addressb, addresscity, addressstate,
						addresszip, firstname, lastname, primaryphone,
						secondaryphone, primarymail, fax, website, description,
						imagelink, plantype, latitude, longitude);
				// No check on schoolId here, so every School element is inserted, even when two
				// share the same id.
				publishProgress(updatedSchool);
			}

		} catch (Exception e) {
			// Any failure in fetching, parsing or reading a field ends the loop here; schools
			// already published stay in the database.
			e.printStackTrace();
		}

		// The result is not read by onPostExecute.
		return code;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Runs on the UI thread after doInBackground returns, including after a caught exception,
		// so the list fragment opens with whatever the database holds.
		mContext.changeFragmentTo(new SchoolsListFragment());
	}
}
