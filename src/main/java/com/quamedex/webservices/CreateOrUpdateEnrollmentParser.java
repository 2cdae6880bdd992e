/*
 * Enrolls a child in a class or activity through a web service. Afterwards it shows either an
 * error toast or, when the caller asks for it, a dialog offering to continue enrolling or finish.
 * onPreExecute shows a progress dialog that cannot be cancelled. doInBackground sends eight
 * positional parameters as request XML through XMLParser and sets the failed flag if any step
 * throws. onPostExecute dismisses the progress dialog and branches on failed and on
 * returnToEditClass, which is fixed in the constructor. Success is judged only by whether an
 * exception occurred, not by a status code in the response.
 */
package com.quamedex.webservices;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.EvvaNix.R;
import com.quamedex.attendance.AttendanceDashboardEditClass;
import com.quamedex.attendance.CreateorUpdateClassFragment;
import com.quamedex.attendance.EnrollExistingChildList;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateOrUpdateEnrollmentParser extends
AsyncTask<String, Void, String> {

	private TabActivity mContext; 
	SharedPreferences Admin;
	ProgressDialog pbar;
	String code;
	/**
	 * When false, a successful enrollment only dismisses the progress dialog and stays on the
	 * current screen.
	 */
	boolean returnToEditClass;
	/**
	 * Written on the background thread and read in onPostExecute; AsyncTask orders those two
	 * steps, so the value set in doInBackground is visible on the UI thread.
	 */
	boolean failed;
	
	final static String KEY_STATUS = "Status";
	final static String KEY_STATUSCODE = "StatusCode";
	final static String KEY_MSG = "Msg";
	final static String KEY_RESULT  = "Result";
	final static String KEY_CLASSID = "Class";



	public CreateOrUpdateEnrollmentParser(TabActivity context, boolean returnToEditClass)
	{
		mContext = context;
		this.returnToEditClass = returnToEditClass;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Enrolling child...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		/*
		 EnrollmentId
		  ClassId
		  ChildId
		  StartTime 
		  EndTime
		  ActivityType
		  Status
		  OpType
		 */

		String requestschoolXML=
				"<createOrUpdateEnrollment xmlns=\"http://kindertouchws.com/\">" +
						"<enrollmentId>" + params[0] + "</enrollmentId>" +
						"<classId>" + params[1] + "</classId>" +
						"<childId>" + params[2] + "</childId>" +
						"<startTime>" + params[3] + "</startTime>" +
						"<endTime>" + params[4] + "</endTime>" +
						"<activityType>" + params[5] + "</activityType>" +
						"<status>" + params[6] + "</status>" +
						"<opType>" + params[7] + "</opType></createOrUpdateEnrollment>";
		try{
			XMLParser parsernews = new XMLParser();
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,"createOrUpdateEnrollment"); // getting XML from URL
			Document doc2 = parsernews.getDomElement(xmlschool,mContext); // getting DOM element
			// A null document makes this call throw, which sets failed; a response that parses but
			// carries an error status is not caught here.
			NodeList nlnews = doc2.getElementsByTagName(KEY_STATUS);

			Element e = (Element) nlnews.item(0);
			parsernews.getValue(e, "EnrollmentId");

		} catch (Exception e) { 
			e.printStackTrace(); 
			failed = true;
		}	
		// code is not assigned anywhere in this class, so the result is null in every case;
		// onPostExecute decides on failed instead.
		return code;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if(pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}	
		
		if(failed){
			Toast.makeText(mContext, "Enrollment failed. Please try again.", Toast.LENGTH_LONG).show();
			return;
		}

		// Example: with returnToEditClass true, "Continue" opens EnrollExistingChildList to enroll
		// another child, and "Done" returns to a class screen.
		if(returnToEditClass){
		//ask staff if they are done or want to continue enrolling
		final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		dlg.setContentView(R.layout.deletedialog);

		// The delete-dialog layout is reused; its two buttons are relabelled Continue and Done
		// below.
		TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
		Button okay = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
		Button cancel = (Button) dlg.findViewById(R.id.DeleteDialog_button2);

		msg.setText("Have you finished enrolling your students, or do you want to continue enrolling?");
		okay.setText("Continue");
		cancel.setText("Done");

		okay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				//go to child enroll screen
				mContext.changeFragmentTo(new EnrollExistingChildList());				
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button closes the dialog first. For Done, the target screen depends on
				// KTModel.isDashboardActive: AttendanceDashboardEditClass when true,
				// CreateorUpdateClassFragment otherwise.
				dlg.dismiss();
				//go to class/activity dashboard
				if(KTModel.isDashboardActive())
						mContext.changeFragmentTo(new AttendanceDashboardEditClass());
				else
					mContext.changeFragmentTo(new CreateorUpdateClassFragment());								
			}
		});

		dlg.show();
	}
}
}
