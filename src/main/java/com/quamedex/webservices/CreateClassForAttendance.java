/*
 * Runs one create-or-update call for a class off the UI thread and, on success, makes the returned
 * class the selected one before opening the class form. onPreExecute shows a blocking progress
 * dialog, doInBackground builds the request and reads the returned class id, and onPostExecute
 * closes the dialog and either shows a failure toast or switches fragments. The background result,
 * "success" or null, is the only outcome handed to the UI step.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.EvvaNix.R;
import com.quamedex.attendance.CreateorUpdateClassFragment;
import com.quamedex.beans.ClassBean;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SchoolBean;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateClassForAttendance extends AsyncTask<String, SchoolBean, String>
{
	TabActivity activity;
	private TabActivity mContext ;
	String schoolid;
	ProgressDialog pbar;
	SharedPreferences Admin;
	public CreateClassForAttendance(TabActivity ctx)
	{
		mContext = ctx;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
		pbar.setCancelable(false);
		pbar.setMessage("Creating Class...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {
		schoolid = params[1];
		// params must hold at least nine values in the order classId, schoolId, name, description,
		// note, daysOfWeek, status, groupId, opType; each is HTML-encoded so characters such as <
		// or & cannot break the XML body.
		String requestschoolXML = "<createOrUpdateClass xmlns=\"http://kindertouchws.com/\">" +
				"  <classId>" + TextUtils.htmlEncode(params[0]) + "</classId>" +
				"  <schoolId>" + TextUtils.htmlEncode(params[1]) + "</schoolId>" +
				"  <name>" + TextUtils.htmlEncode(params[2]) + "</name>" +
				"  <description>" + TextUtils.htmlEncode(params[3]) + "</description>" + 
				"  <note>" + TextUtils.htmlEncode(params[4]) + "</note>" + 
				"  <daysOfWeek>" + TextUtils.htmlEncode(params[5]) + "</daysOfWeek>" + 
				"  <status>" + TextUtils.htmlEncode(params[6]) + "</status>" +
				"  <groupId>" + TextUtils.htmlEncode(params[7]) + "</groupId>" +
				"  <opType>" + TextUtils.htmlEncode(params[8]) + "</opType>" +
				"</createOrUpdateClass>";
		try{
			XMLParser parserschool = new XMLParser();
			String xmlschool = parserschool.getXmlFromUrl( requestschoolXML, "createOrUpdateClass");
			Document doc = parserschool.getDomElement(xmlschool,mContext);
			NodeList nl = doc.getElementsByTagName("Status");
			Element e1 = (Element) nl.item(0);
			String classId = parserschool.getValue(e1, "ClassId");
			// An empty or absent ClassId counts as failure; any exception, such as a missing
			// Status element, also ends in null.
			if(TextUtils.isEmpty(classId))
				return null;
			KTModel.setSelectedClassId(classId);
			// The cached bean takes name, description and school id from params, fixed values for
			// most other fields, and the group id from resources.
			KTModel.setSelectedClass(new ClassBean(classId, params[2], params[3], params[1], "1", "Weekdays", "",""+mContext.getResources().getInteger(R.integer.groupId)));
			return "success";
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(pbar!=null && pbar.isShowing())
		{
			pbar.dismiss();
		}
		if(result == null)
		{
			Toast.makeText(mContext, "Unable to create class", Toast.LENGTH_SHORT).show();
			return;
		}
		mContext.changeFragmentTo(new CreateorUpdateClassFragment());
	}

}
