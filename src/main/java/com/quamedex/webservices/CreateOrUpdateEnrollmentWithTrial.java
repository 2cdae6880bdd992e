/*
 * Runs one enrollment create-or-update call off the UI thread. onPreExecute shows a
 * non-cancellable progress dialog. doInBackground builds the request XML from ten positional
 * strings, passes it to XMLParser, and stores the EnrollmentId from the first Status element in
 * the code field. onPostExecute dismisses the progress dialog and acts on that value: a null
 * result from a caught exception only shows a failure toast. Otherwise, when the task was built
 * with returnToEditClass, the user is asked whether to keep enrolling, and the choice picks the
 * next fragment shown in the TabActivity.
 */
package com.quamedex.webservices;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.EvvaNix.R;
import com.quamedex.attendance.AttendanceBookFragment;
import com.quamedex.attendance.AttendanceDashboardEditClass;
import com.quamedex.attendance.CreateorUpdateClassFragment;
import com.quamedex.attendance.EnrollExistingChildList;
import com.quamedex.attendance.TakeSessionAttendanceFragment;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateOrUpdateEnrollmentWithTrial extends AsyncTask<String, Void, String> {
	private TabActivity mContext;
	SharedPreferences Admin;
	ProgressDialog pbar;
	String code;
	/**
	 * When false, a successful save ends once the progress dialog closes, with no prompt and no
	 * navigation.
	 */
	boolean returnToEditClass;
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_RESULT = "Result";
	static final String KEY_MSG = "Msg";
	static final String KEY_STATUS = "Status";
	static final String KEY_CLASSID = "Class";

	public CreateOrUpdateEnrollmentWithTrial(TabActivity context, boolean returnToEditClass) {
		mContext = context;
		this.returnToEditClass = returnToEditClass;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		pbar=new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Enrolling child...");
		pbar.show();
	} 

	@Override
	protected String doInBackground(String... params) {
		//params= {enrollmentId, classId, childId, startTime, endTime, activityType, status, opType, trialStatus, trialEndDate}

		Document doc = null;
		
		
		// Values are inserted as given, in the order listed above, so callers must pass all ten;
		// fewer would throw ArrayIndexOutOfBoundsException here, before the try block.
		String requestschoolXML= "<createOrUpdateEnrollmentWithTrial xmlns=\"http://kindertouchws.com/\"><enrollmentId>"+(params[0])+"</enrollmentId><classId>"+(params[1])+"</classId><childId>"+(params[2])+"</childId><startTime>"+(params[3])+"</startTime><endTime>"+(params[4])+"</endTime><activityType>"+(params[5])+"</activityType><status>"+(params[6])+"</status><opType>"+(params[7])+"</opType><trialStatus>"+(params[8])+"</trialStatus><trialEndDate>"+(params[9])+"</trialEndDate></createOrUpdateEnrollmentWithTrial>";
		try
		{
			XMLParser parsernews = new XMLParser();		
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML, "createOrUpdateEnrollmentWithTrial");		



			doc = parsernews.getDomElement(xmlschool, mContext); // getting DOM element  
			NodeList nl = doc.getElementsByTagName(KEY_STATUS);


			Element e = (Element)nl.item(0);
			// The returned code is the EnrollmentId, not the StatusCode; any exception in this
			// block leaves code null, which onPostExecute treats as failure.
			code = parsernews.getValue(e,"EnrollmentId");
			


		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return code;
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
			Toast.makeText(mContext, "Enrollment could not be saved. Please try again.", Toast.LENGTH_LONG).show();
			return;
		}
		
		if(returnToEditClass)
		{
			final Dialog dlg = new Dialog(mContext,android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.deletedialog);
			TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
			Button okay = (Button) dlg.findViewById(R.id.DeleteDialog_button1);

			Button cancel = (Button)dlg.findViewById(R.id.DeleteDialog_button2);

			msg.setText("Have you finished enrolling your students, or do you want to continue enrolling?");
			// The layout's two buttons are relabelled: the first continues enrolling through
			// EnrollExistingChildList, and the second finishes.
			okay.setText("Continue");
			cancel.setText("Done");

			okay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					mContext.changeFragmentTo(new EnrollExistingChildList());
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					// On Done, the return screen follows KTModel state in priority order: the
					// dashboard edit view first, then the attendance roster, and otherwise the
					// class create/update screen.
					if(KTModel.isDashboardActive())
					{
						mContext.changeFragmentTo(new AttendanceDashboardEditClass());
					}
					else if(KTModel.isAttendanceRosterAddMode())
					{
						Fragment fragment;

						String TakeAttendanceMode=mContext.getResources().getString(R.string.attendanceStylePreference);
						// The attendance style comes from a string resource: exactly "absence"
						// opens session attendance, and any other value opens the attendance book.
						if(TakeAttendanceMode.equals("absence"))
						{
							fragment=new TakeSessionAttendanceFragment();
						}
						else
						{
							fragment=new AttendanceBookFragment();
						}

						mContext.changeFragmentTo(fragment);
					}
					else
					{
						mContext.changeFragmentTo(new CreateorUpdateClassFragment());
					}

				}
			});

			dlg.show();
		}
		
	}


}
