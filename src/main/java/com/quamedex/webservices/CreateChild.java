/*
 * Creates a new child profile on the server. Once the new child id is known, it starts follow-up
 * tasks for the photo upload, the enrollment and the parent link. doInBackground sends an insert
 * request built from eleven positional parameters and reads ChildId from the Status element of the
 * reply. onPostExecute stops with a toast when no id came back. Otherwise it launches the
 * follow-ups, clears the cached child list and switches to the parent and child registry screen.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.EvvaNix.R;
import com.quamedex.Registry.RegistryParentandChildList;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;

import java.util.Calendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateChild extends AsyncTask<String, Void, String> {
	
	private TabActivity mContext;
	SharedPreferences Admin;
	
	ProgressDialog pbar;
	
	String childId;
	String classId;
	/**
	 * Image data for the new child, taken from params[10]; an empty string skips the upload.
	 */
	String filestream;
	/**
	 * startDate and endDate are filled by setEnrollmentDates just before the enrollment task is
	 * started.
	 */
	String startDate;
	String endDate;
	 	
	public CreateChild(TabActivity context){
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}

	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	
	
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Creating child profile...");
		pbar.show();
	}
	
	@Override
	protected String doInBackground(String... params) {
		
		// Param order is childId, first name, last name, schoolId, classId, age, dob, gender,
		// location, notes, image data. The operation type is always insert.
		String requestschoolXML ="<createOrUpdateChildObjectWithLocation xmlns=\"http://kindertouchws.com/\">"
						+"<childId>"+ escapeXml(params[0]) +"</childId>"
						+"<childFirstName>"+ escapeXml(params[1]) +"</childFirstName>"
						+"<childLastName>"+escapeXml(params[2])+"</childLastName>"
						+"<schoolId>"+ escapeXml(params[3]) +"</schoolId>"
						+"<classId>"+ escapeXml(params[4]) +"</classId>"
						+"<age>"+ escapeXml(params[5]) +"</age>"
						+"<dob>"+escapeXml(params[6])+"</dob>"
						+"<gender>"+ escapeXml(params[7]) +"</gender>"
						+"<location>"+ escapeXml(params[8]) +"</location>"
						+"<notes>"+ escapeXml(params[9]) +"</notes>"
						+"<opType>insert</opType>"
						+"</createOrUpdateChildObjectWithLocation>";
		
		filestream = params[10];
		
		try {
			XMLParser parserschool = new XMLParser();
			String xmlschool = parserschool.getXmlFromUrl(requestschoolXML, "createOrUpdateChildObjectWithLocation");
			
			
	    	Document doc = parserschool.getDomElement(xmlschool, mContext);
	    	NodeList schoolsList = doc.getElementsByTagName("Status");
 			Element schoolElement =(Element) schoolsList.item(0);
 			childId = parserschool.getValue(schoolElement, "ChildId");
 			// Assigned only after ChildId is read, so a failed request leaves both classId and
 			// childId null and onPostExecute returns early.
 			classId = params[4];
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar != null && pbar.isShowing()) pbar.dismiss();
		
		// isEmpty covers both a null id from a failed request and an empty ChildId value.
		if (TextUtils.isEmpty(childId)){
			Toast.makeText(mContext, "Could not create child profile.", Toast.LENGTH_LONG).show();
			return;
		}
		
		if (filestream.length()>0){
			UpdateChildProfileImage task = new UpdateChildProfileImage(mContext, null);
			task.execute(new String[]{childId, filestream});
		}
		
		setEnrollmentDates();
		CreateOrUpdateEnrollmentParser enrollmentTask = new CreateOrUpdateEnrollmentParser(mContext, false);
		
		// The attendance style resource picks the enrollment type: 3 for checkIn, 2 otherwise. The
		// other arguments are -1 for a new enrollment, then class, child, the two dates, the
		// literal 1 and insert.
		if (mContext.getResources().getString(R.string.attendanceStylePreference).equals("checkIn")){
			enrollmentTask.execute(new String[]{"-1", classId, childId, startDate, endDate, "3", "1", "insert"});
		}else{
			enrollmentTask.execute(new String[]{"-1", classId, childId, startDate, endDate, "2", "1", "insert"});
		}
		
		// Only user type 2 gets the parent link and the child contact; both use the new child id,
		// and the contact comes from the cached user contact.
		if (Admin.getString("userType", "-1").equals("2")){
			InsertParentChild parentTask = new InsertParentChild(mContext);
			parentTask.execute(new String[]{Admin.getString("userid", "-1"), childId});
			CreateChildContact childContactTask = new CreateChildContact(mContext);
			childContactTask.execute(new String[]{KTModel.getUserContact().getContactId(), childId});
		}
		KTModel.getChildList().clear();
		KTModel.getChildList();
		mContext.changeFragmentTo(new RegistryParentandChildList());
		
	}
	
	// Enrollment runs from now until four years from now
	private void setEnrollmentDates(){
		// Dates use the form yyyy-MM-ddTHH:mm:00 with zero padding, so 9:05 on the 3rd of a month
		// gives day 03, hour 09 and minute 05. The end date reuses the month, day and time strings
		// of the start and takes only its year from the calendar after adding four years.
		Calendar c = Calendar.getInstance();
		String mmonth;
		String mday;
		String mhoour;
		String mminute;

		int month = (c.get(Calendar.MONTH)+1);
		if (month < 10){
			mmonth = "0"+ month;
		}else{
			mmonth = ""+month;
		}

		if (c.get(Calendar.DAY_OF_MONTH) < 10){
			mday = "0"+ c.get(Calendar.DAY_OF_MONTH);
		}else{
			mday = ""+ c.get(Calendar.DAY_OF_MONTH);
		}

		if (c.get(Calendar.HOUR_OF_DAY) < 10){
			mhoour = "0" + c.get(Calendar.HOUR_OF_DAY);
		}else{
			mhoour = ""+ c.get(Calendar.HOUR_OF_DAY);
		}

		if (c.get(Calendar.MINUTE) < 10){
			mminute = "0"+ c.get(Calendar.MINUTE);
		}else{
			mminute = ""+ c.get(Calendar.MINUTE);
		}

		startDate  =  c.get(Calendar.YEAR)+ "-" + mmonth + "-" + mday + "T" + mhoour + ":" + mminute + ":00";
		c.add(Calendar.YEAR, 4);
		endDate =  c.get(Calendar.YEAR)+ "-" + mmonth + "-" + mday + "T" + mhoour + ":" + mminute + ":00"; 
	}
	
}
