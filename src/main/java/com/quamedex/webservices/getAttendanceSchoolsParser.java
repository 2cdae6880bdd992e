/*
 * Downloads the schools of one user from the getSchools service, stores each school in the local
 * school database, and then opens TabActivity. doInBackground sends params[0] as the user id,
 * builds a SchoolBean from each School node, and passes it to publishProgress, so onProgressUpdate
 * inserts it on the UI thread. onPostExecute starts TabActivity and finishes the calling Activity
 * whether the download and parse succeeded or not.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quamedex.beans.SchoolBean;
import com.quamedex.database.SchoolsItemDBControl;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*This class calls service getSchools to show schools under the user and on progressupdate, it inserts school details in db of admin*/
public class getAttendanceSchoolsParser extends AsyncTask<String, SchoolBean, String> {

	
	static final String KEY_USER = "User";
	static final String KEY_USERCHILD = "UserChild";
	static final String KEY_SCHOOLDATA = "SchoolList";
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
	static final String KEY_SCHOOLINFO = "SchoolInfo";
	
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	String code,msg;
	private Activity mContext;
	ProgressDialog pbar;
	SharedPreferences Admin;
	String Userid,Password,LoginName;
	/**
	 * This is replaced with a new instance on every progress update.
	 */
	SchoolsItemDBControl dbControl;
	
	
	public getAttendanceSchoolsParser(Activity context) {
		this.mContext = context;
		// This uses the same "adminpreferences" file, in private mode, as the album parsers in
		// this package.
		this.Admin = this.mContext.getSharedPreferences("adminpreferences",
		0);
	
	}

	/*  (non-Javadoc)
	 * @see android.os.AsyncTask#onProgressUpdate(Progress[])*/
	 
	@Override
	protected void onProgressUpdate(SchoolBean... values)
	{
	// publishProgress is called with exactly one bean each time, so values[0] is the only school
	// to insert; one insert runs per School node, in document order.
	dbControl=new SchoolsItemDBControl(mContext);
	dbControl.insertSchoolData(values[0]);
	}



	/**does webservice call to getSchools and parses the returned XML and calls onProgrssupdate
	 to insert school data into db **/
	

	@Override
	protected String doInBackground(String... params) {

		// The user id from params[0] is the only argument sent to getSchools.
		String requestschoolXML = "<getSchools xmlns=\"http://portal-service.example/\">"
				+ "  <userId>"
				+ params[0]
				+ "</userId></getSchools>";

		try {

			XMLParser parserschool = new XMLParser();
			String xmlschool = parserschool.getXmlFromUrl(requestschoolXML,"getSchools");
			// getting DOM element
			Document doc = parserschool.getDomElement(xmlschool, mContext);
			// When the response has no School nodes, nothing is inserted, but the task still goes
			// on to TabActivity.
			NodeList nl1 = doc.getElementsByTagName("School");
			// looping through all school nodes
			for (int i = 0; i < nl1.getLength(); i++) {
				Element e = (Element) nl1.item(i);
				String schoolid = parserschool.getValue(e, "schoolId");
				String school_name = parserschool.getValue(e, "schoolName");
				String address_a = parserschool.getValue(e, "street1");
				String address_b = parserschool.getValue(e, "street2");
				String address_cty = parserschool.getValue(e, "city");
				String address_st = parserschool.getValue(e, "state");
				String address_zip = parserschool.getValue(e, "zip");
				String first_name = parserschool.getValue(e, "firstName");
				String last_name = parserschool.getValue(e, "lastName");
				String primary_phone = parserschool.getValue(e, "primaryPhone");
				String secondary_phone = parserschool
						.getValue(e, "secondaryPhone");
				String primary_mail = parserschool.getValue(e, "email");
				String fax = parserschool.getValue(e, "fax");
				String website = parserschool.getValue(e, "website");
				String desc = parserschool.getValue(e, "description");
				// The logo URL, plan type and coordinates are read from tags with no matching KEY
				// constant.
				String logourl = parserschool.getValue(e, "logoUrl");
				String plantype = parserschool.getValue(e, "planType");
				String loclatitude = parserschool.getValue(e, "locLatitude");
				String loclongitude = parserschool.getValue(e, "locLongitude");

              //build school bean from parsed values
				SchoolBean item = new SchoolBean(schoolid, school_name,
						address_a, address_b, address_cty, address_st,
						address_zip, first_name, last_name, primary_phone,
						secondary_phone, primary_mail, fax, website, desc, logourl,plantype, loclatitude, loclongitude);
				// hand the school to onProgressUpdate for db insert
				publishProgress(item);

			}

		} catch (Exception e) {
			// A failure part-way through stops further schools; the schools already published are
			// still inserted, because their progress updates are already queued.
			e.printStackTrace();

		}
		// onPostExecute ignores this return value.
		return code;

	}

	/*  (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)*/
	 
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		//starts tabactivity
		Intent intent = new Intent(mContext, TabActivity.class);
		// Finishing after starting the tabs takes this screen off the back stack, so Back from the
		// tabs does not return to it.
		mContext.startActivity(intent);
		mContext.finish();
			
		}

	
}
