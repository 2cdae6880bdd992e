/*
 * Creates or updates a school's record through the createOrUpdateSchool web service while a
 * non-cancelable progress dialog is shown. doInBackground returns null on success, or "error" when
 * the response does not parse into a document or any exception is thrown. onPostExecute dismisses
 * the dialog, then either shows a failure toast or clears KTModel's school-updated flag and has
 * the TabActivity switch to a new ContactFragment.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.quamedex.Tabfragments.ContactFragment;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SchoolBean;
import com.quamedex.database.SchoolsItemDBControl;
import com.quamedex.tabActivity.TabActivity;

public class UpdateSchoolInfoParser extends AsyncTask<String, SchoolBean, String>{
	private TabActivity mContext;	
	ProgressDialog pbar;
	
	SharedPreferences Admin;
	
	String LoginName, Password;	
	SchoolsItemDBControl dbControl;	

	TabActivity activity;
	
	public UpdateSchoolInfoParser(TabActivity context){
		this.mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
		dbControl = new SchoolsItemDBControl(mContext);		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Updating your school's information...");
		pbar.show();
	}

	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected String doInBackground(String... params) {
		// Sixteen arguments are expected: id, name, two street lines, city, state, zip, first and
		// last name, two phones, email, fax, website, description and opType. Unlike the group
		// update, the caller supplies opType.
		String requestschoolXML="<createOrUpdateSchool xmlns=\"http://ws.example/\">"+
				"  <schoolId>"+ xmlText(params[0]) +"</schoolId>"+
				"  <schoolName>"+ xmlText(params[1]) +"</schoolName>"+
				"  <street1>"+ xmlText(params[2]) +"</street1>"+
				"  <street2>"+ xmlText(params[3]) +"</street2>"+
				"  <city>"+ xmlText(params[4]) +"</city>"+
				"  <state>"+ xmlText(params[5]) +"</state>"+
				"  <zip>"+ xmlText(params[6]) +"</zip>"+
				"  <firstName>"+ xmlText(params[7]) +"</firstName>"+
				"  <lastName>"+ xmlText(params[8]) +"</lastName>"+
				"  <primaryPhone>"+ xmlText(params[9]) +"</primaryPhone>"+
				"  <secondaryPhone>"+ xmlText(params[10]) +"</secondaryPhone>"+
				"  <email>"+ xmlText(params[11]) +"</email>"+
				"  <fax>"+ xmlText(params[12]) +"</fax>"+
				"  <website>"+ xmlText(params[13]) +"</website>"+
				"  <description>"+ xmlText(params[14]) +"</description>"+
				"  <opType>"+ xmlText(params[15]) +"</opType>"+
				"</createOrUpdateSchool>";
		
				try {
					XMLParser parserschool = new XMLParser();
					String xmlschool = parserschool.getXmlFromUrl(requestschoolXML,"createOrUpdateSchool");
					// Success means only that the response parsed into a document; the status
					// values inside it are not read.
					if (parserschool.getDomElement(xmlschool,mContext) == null)
						return "error";
				} catch (Exception e) {
					e.printStackTrace();
					return "error";
				}
		
				return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if (pbar != null && pbar.isShowing())
			pbar.dismiss();
		
		// Any non-null result is the "error" marker from doInBackground.
		if (result != null) {
			Toast.makeText(mContext, "Unable to update your school's information. Please try again.", Toast.LENGTH_LONG).show();
			return;
		}
		
		KTModel.setSchoolUpdated(false);
		// The fragment switch happens only after a successful update; the failure path returned
		// above.
		mContext.changeFragmentTo(new ContactFragment());
	}

}
