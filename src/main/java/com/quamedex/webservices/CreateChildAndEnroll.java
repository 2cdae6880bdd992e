/*
 * Creates a child profile and enrolls the child with a trial period, without leaving the current
 * screen afterwards. doInBackground sends the insert request and reads ChildId from the reply. It
 * also keeps the image data and trial status from params[10] and params[11]. When an id exists,
 * onPostExecute starts the photo upload, the parent link for user type 2 and an
 * enrollment-with-trial request. That request takes its class from the selected class in the
 * model, not from params[4]. onPostExecute then clears the cached child list.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;

import java.util.Calendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateChildAndEnroll extends AsyncTask<String, Void, String> {
	
private TabActivity mContext;
	SharedPreferences Admin;
	
	ProgressDialog pbar;
	
	String childId;
	String filestream;
	String startDate;
	String endDate;
	/**
	 * Set by setEnrollmentDates to fourteen days after the start, at the same clock time.
	 */
	String trialEndDate;
	/**
	 * Taken from params[11] and passed unchanged to the enrollment request as its trial status.
	 */
	String trialStatus;
	 	
	public CreateChildAndEnroll(TabActivity context){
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
		pbar.setMessage("Enrolling child...");
		pbar.show();
	}
	
	@Override
	protected String doInBackground(String... params) {
		
		// Param order is childId, first name, last name, schoolId, classId, age, dob, gender,
		// location, notes; index 10 (image data) and index 11 (trial status) are read below.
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
		trialStatus = params[11];
		
		try {
			XMLParser parserschool = new XMLParser();
			String xmlschool = parserschool.getXmlFromUrl(requestschoolXML, "createOrUpdateChildObjectWithLocation");
			
			
	    	Document doc = parserschool.getDomElement(xmlschool, mContext);
	    	NodeList schoolsList = doc.getElementsByTagName("Status");
 			Element schoolElement =(Element) schoolsList.item(0);
 			childId = parserschool.getValue(schoolElement, "ChildId");
 			
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar != null && pbar.isShowing()) pbar.dismiss();
		
		// Only a null id is treated as failure here, for example after an exception before ChildId
		// was read.
		if (childId == null){
			Toast.makeText(mContext, "Unable to enroll child. Please try again.", Toast.LENGTH_LONG).show();
			return;
		}
		
		if (filestream.length()>0){
			UpdateChildProfileImage task = new UpdateChildProfileImage(mContext, null);
			task.execute(new String[]{childId, filestream});
		}
		
		if (Admin.getString("userType", "-1").equals("2")){
			InsertParentChild parentTask = new InsertParentChild(mContext);
			parentTask.execute(new String[]{Admin.getString("userid", "-1"), childId});
		}
		
		// Must run before the enrollment arguments are built, because startDate, endDate and
		// trialEndDate are read from the fields it sets.
		setEnrollmentDates();
		
		
		// The checkIn attendance style sends enrollment type 3, and any other style sends 2. The
		// trial status and trial end date follow the insert argument.
		if (mContext.getResources().getString(R.string.attendanceStylePreference).equals("checkIn")){
			CreateOrUpdateEnrollmentWithTrial enrollmentTask = new CreateOrUpdateEnrollmentWithTrial(mContext, true);
			enrollmentTask.execute(new String[]{"-1", KTModel.getSelectedClassId(), childId, startDate, endDate, "3", "1", "insert", trialStatus, trialEndDate});
		}else{
			CreateOrUpdateEnrollmentWithTrial enrollmentTask = new CreateOrUpdateEnrollmentWithTrial(mContext, true);
			enrollmentTask.execute(new String[]{"-1", KTModel.getSelectedClassId(), childId, startDate, endDate, "2", "1", "insert", trialStatus, trialEndDate});
		}
		
		
		KTModel.getChildList().clear();
	}
	
	// Enrollment runs from now until four years from now, with a 14-day trial period
	private void setEnrollmentDates(){
		// The trial end comes from adding 14 days and formatting the shifted month and day, so day
		// 25 of a 30-day month gives day 09 of the next month. The calendar is then moved back 14
		// days before adding four years, so the year of the end date is counted from the start
		// day. The month, day and time strings of the end date are reused from the start.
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
		c.add(Calendar.DAY_OF_MONTH, 14);
		
		String tMonth;
		String tDay;
		
		int tMonthInt = (c.get(Calendar.MONTH)+1);
		if (tMonthInt < 10){
			tMonth = "0"+ tMonthInt;
		}else{
			tMonth = ""+tMonthInt;
		}

		if (c.get(Calendar.DAY_OF_MONTH) < 10){
			tDay = "0"+ c.get(Calendar.DAY_OF_MONTH);
		}else{
			tDay = ""+ c.get(Calendar.DAY_OF_MONTH);
		}
		
		trialEndDate = c.get(Calendar.YEAR) + "-" + tMonth + "-" + tDay + "T" + mhoour + ":" + mminute + ":00";
		
		c.add(Calendar.DAY_OF_MONTH, -14);
		c.add(Calendar.YEAR, 4);
		endDate =  c.get(Calendar.YEAR)+ "-" + mmonth + "-" + mday + "T" + mhoour + ":" + mminute + ":00"; 
	}
}
