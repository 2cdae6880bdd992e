/*
 * Creates or updates a school through the web service, then links the returned school to the
 * current user and to the app's group. doInBackground sends params[0] through params[15] as a
 * createOrUpdateSchool request and stores the SchoolId from the first Status element in the
 * schoolId field. onPostExecute reads that field. When it is set, it starts AddSchoolParser with
 * the saved user id and AssignSchoolToGroup with the group id resource.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.EvvaNix.R;
import com.quamedex.beans.SchoolBean;
import com.quamedex.database.SchoolsItemDBControl;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateorUpdateSchoolsParser extends AsyncTask<String, SchoolBean, String> {

	ProgressDialog pbar;
	TabActivity activity;

	private TabActivity mContext;

	/**
	 * schoolId is filled from the response in the background step. It stays null if an exception
	 * is thrown before it is set, and that null stops the follow-up calls.
	 */
	String schoolId, LoginName, Password;
	SharedPreferences Admin;
	SchoolsItemDBControl dbControl;

	public CreateorUpdateSchoolsParser(TabActivity context) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
		dbControl = new SchoolsItemDBControl(mContext);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Posting School...");
		pbar.show();
	}

	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected String doInBackground(String... params) {

		// Field order follows the params index: params[0] is the school id and params[15] is the
		// operation type.
		String requestschoolXML = "<createOrUpdateSchool xmlns=\"http://kindertouchws.com/\">"
				+ "<schoolId>"
				+ escapeXml(params[0])
				+ "</schoolId>"
				+ "<schoolName>"
				+ escapeXml(params[1])
				+ "</schoolName>"
				+ "<street1>"
				+ escapeXml(params[2])
				+ "</street1>"
				+ "<street2>"
				+ escapeXml(params[3])
				+ "</street2>"
				+ "<city>"
				+ escapeXml(params[4])
				+ "</city>"
				+ "<state>"
				+ escapeXml(params[5])
				+ "</state>"
				+ "<zip>"
				+ escapeXml(params[6])
				+ "</zip>"
				+ "<firstName>"
				+ escapeXml(params[7])
				+ "</firstName>"
				+ "<lastName>"
				+ escapeXml(params[8])
				+ "</lastName>"
				+ "<primaryPhone>"
				+ escapeXml(params[9])
				+ "</primaryPhone>"
				+ "<secondaryPhone>"
				+ escapeXml(params[10])
				+ "</secondaryPhone>"
				+ "<email>"
				+ escapeXml(params[11])
				+ "</email>"
				+ "<fax>"
				+ escapeXml(params[12])
				+ "</fax>"
				+ "<website>"
				+ escapeXml(params[13])
				+ "</website>"
				+ "<description>"
				+ escapeXml(params[14])
				+ "</description>"
				+ "<opType>"
				+ escapeXml(params[15])
				+ "</opType>" + "</createOrUpdateSchool>";
		Element e;
		XMLParser parserschool;
		try {
			parserschool = new XMLParser();

			String xmlschool = parserschool.getXmlFromUrl(requestschoolXML,
					"createOrUpdateSchool");

			Document schooldoc = parserschool
					.getDomElement(xmlschool, mContext); // getting DOM element
			NodeList NL_school = schooldoc.getElementsByTagName("Status");
			e = (Element) NL_school.item(0);
			// Only the first Status element is read; the request sends no other values back to the
			// caller.
			schoolId = parserschool.getValue(e, "SchoolId");

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (pbar != null) {
			if (pbar.isShowing()) {
				pbar.dismiss();
			}
		}
		// Without an id there is nothing to link, so both follow-up calls are skipped and no error
		// is shown.
		if (schoolId == null) {
			return;
		}
		AddSchoolParser addSchoolParser = new AddSchoolParser(
				mContext);
		// The user id comes from the "adminpreferences" file opened in the constructor, or an
		// empty string when none is stored.
		addSchoolParser.execute(new String[] { Admin.getString("userid", "")
				+ "", schoolId + "" });

		AssignSchoolToGroup assignSchoolToGroup = new AssignSchoolToGroup(
				mContext);
		// The group id comes from an app resource, so each school posted by this build goes to the
		// same group.
		assignSchoolToGroup.execute(new String[] {
				schoolId ,
				mContext.getResources().getString(R.integer.groupId) });
	}
}
