/*
 * Loads the enrollments of one class from the web service in the background and hands them to the
 * attendance dashboard. onPreExecute shows a non-cancelable progress dialog. doInBackground sends
 * a getEnrollments request for the class id in params[0] and turns each Enrollment element into an
 * EnrollmentBean. onPostExecute closes the dialog, replaces the contents of the caller's list with
 * the fetched beans and asks the dashboard to rebuild its rows.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quamedex.attendance.AttendanceDashboardEditClass;
import com.quamedex.beans.EnrollmentBean;
import com.quamedex.beans.KTModel;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetEnrollmentsStudentDashboard extends AsyncTask<String, Void, String>{

	ProgressDialog pbar;
	
	
	static final String KEY_RESULT = "Result"; 
	static final String KEY_STATUS = "Status"; 
	static final String KEY_MSG = "Msg";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_CLASSID = "Class";

	String code;
	String classid;
	String msg;
	SharedPreferences Admin;
	List<EnrollmentBean> itemList;
	/**
	 * Created only once a document is parsed; it stays null when the request or parse fails, so
	 * the caller's list keeps its old contents.
	 */
	List<EnrollmentBean> fetchedList;
	/**
	 * The given list is kept by reference and refilled in place, so the dashboard reading it sees
	 * the new enrollments.
	 */
	public GetEnrollmentsStudentDashboard(Activity context,List<EnrollmentBean> child_list,AttendanceDashboardEditClass dashboard){
	mContext = context;
	itemList=child_list;
	this.dashboard=dashboard;
	
		Admin = mContext.getSharedPreferences("adminpreferences",Context.MODE_PRIVATE);
	
}
	AttendanceDashboardEditClass dashboard;
	private Activity mContext;
@Override
protected void onPreExecute() {
	super.onPreExecute();
	pbar = new ProgressDialog(mContext);
	pbar.setCancelable(false);
	pbar.setMessage("Loading enrollments...");
	pbar.show();

}

@Override
protected String doInBackground(String... params) {
	
	
	// params[0] is the class id; it is also stored in each bean as its class id.
	String requestschoolXML = "<getEnrollments xmlns=\"http://service.example/\"><classId>"+params[0]+"</classId></getEnrollments>";
			
	
	
	try {
		
		XMLParser parsernews = new XMLParser();
        String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,"getEnrollments");
        
       
        Document doc = parsernews.getDomElement(xmlschool,mContext);
        
        if(doc!=null)
        {
        	fetchedList = new ArrayList<EnrollmentBean>();
        }
        
        NodeList nl = doc.getElementsByTagName("Enrollment"); 
        for (int i = 0; i < nl.getLength(); i++) {
        	
            	 Element e1 = (Element) nl.item(i);
            	
                String enrollId = parsernews.getValue(e1, "enrollmentId");
                String childid = parsernews.getValue(e1, "childId");
                String childfirstname = parsernews.getValue(e1, "childFirstName");
                String childlastname = parsernews.getValue(e1, "childLastName");
                String imglink = parsernews.getValue(e1, "imgLink");
                String trialStatus = parsernews.getValue(e1, "trialStatus");
                String trialEndDate = parsernews.getValue(e1, "trialEndDate");
               
                
                 
        		// The class name comes from the class currently selected in KTModel, not from the
        		// response, and the last three constructor arguments are passed as empty strings.
        		EnrollmentBean bean = new EnrollmentBean(enrollId, params[0], KTModel.getSelectedClass().getClassname(), childfirstname, childlastname, childid, imglink, trialStatus, trialEndDate,"", "", "");
        		fetchedList.add(bean);
                
            }//for
            
        
          
     }catch(Exception ex){ex.printStackTrace();}
	
	
	
	// onPostExecute does not read the returned value.
	return code;
}

@Override
protected void onPostExecute(String result) {
	super.onPostExecute(result);
	
	
	 if (pbar != null && pbar.isShowing()) {
         pbar.dismiss();
     }	
	 if(fetchedList != null)
	 {
		 itemList.clear();
		 itemList.addAll(fetchedList);
	 }
	 // Runs whether or not new rows arrived, so the dashboard redraws from whatever itemList now
	 // holds.
	 dashboard.populateRows();
}

		
}
