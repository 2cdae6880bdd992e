/*
 * Loads an attendance report for a class over a date range and enrollment status. It uses one of
 * two web methods, picked by the attendanceStylePreference string resource. The service returns
 * one flat AttendanceReport row per child and session; these rows are grouped by enrollment id
 * into one ChildAttendanceReportBean per child, each holding its list of sessions. On the UI
 * thread the grouped children are added to the shared list and a header row of month/day labels is
 * rebuilt from the first child's sessions. Finally the fragment is asked to redraw. Callers pass
 * classId, start date, end date and enrollment status to execute.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.AttendanceReportListAdapter;
import com.quamedex.attendance.ViewAttendanceFragment;
import com.quamedex.beans.ChildAttendanceReportBean;
import com.quamedex.beans.SessionAttendanceReportBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*This class calls service getAttendanceReport/getHFAttendanceReport depending on the configured attendance style.
 * onPostExecute: update adapter and reset header with dates*/
 

public class getAttendanceReportParser extends	AsyncTask<String, Void, String> {	
	

	private Activity mContext;
	List<ChildAttendanceReportBean> attendanceItems; 
	AttendanceReportListAdapter attendanceadapter; 			// Store Attendance Report data
    static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
    static final String KEY_CLASSID = "Class";
    static final String KEY_NEWS = "News";
	static final String KEY_NEWSID = "newsId";
	static final String KEY_DATE = "eventDate";
	static final String KEY_DESCRIPTION = "eventDescription";
	static final String KEY_IMAGELINK = "link";
	static final String KEY_FIRSTNAME = "createdByFirst";
	static final String KEY_LASTNAME = "createdByLast";
	static final String KEY_DOCSDESCRIPTION = "docDescription";
	
	String code,msg,classid;
	ProgressDialog pbar;
	SharedPreferences Admin;		// Share preference to get saved admin data
	LinearLayout headerContainer;
	ViewAttendanceFragment attendanceReportView;
	String Password,LoginName;
	HashMap<String, ChildAttendanceReportBean> intermediateReport;
	
	
    /**
     * The list is cleared and the adapter notified here, when the task is built, so the view is
     * already empty while the request is pending.
     */
    public getAttendanceReportParser(ViewAttendanceFragment attendanceReportView, LinearLayout headerContainer2, Activity context, List<ChildAttendanceReportBean> attendance_list,
    		AttendanceReportListAdapter attendanceadapter2) {
    	this.attendanceReportView = attendanceReportView;
    	this.headerContainer = headerContainer2;
		this.mContext = context;
		this.attendanceadapter = attendanceadapter2;
		this.attendanceItems=attendance_list;
		this.Admin = this.mContext.getSharedPreferences("adminpreferences",
		0);
		attendance_list.clear();
		attendanceadapter2.notifyDataSetChanged();
	}

	/*  (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()*/
	 
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Loading Attendance...");
		pbar.show();
	}

   

	/**does webservice call to getAttendanceReport and parses the returned XML and get
	  list of attendances into arraylist
	 **/
	 
	/*  (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])*/
	 
	@Override
	protected String doInBackground(String... params) {
		//doing webservice call and get response
		String wsMethod;
		// Exactly "checkIn" selects getAttendanceReport; any other value uses
		// getHFAttendanceReport, and both get the same request body.
		if(mContext.getResources().getString(R.string.attendanceStylePreference).equals("checkIn")) // select valid attendance webservice
			wsMethod = "getAttendanceReport";
		else
			wsMethod = "getHFAttendanceReport";

		// params[0] to params[3] fill classId, startDt, endDt and enrollmentStatus; the email
		// element is always sent empty.
		String requestschoolXML = "<"+wsMethod+" xmlns=\"http://portal-service.example/\">"
				+"<classId>"
				+params[0]
				+ "</classId><startDt>"
				+params[1]
				+ "</startDt><endDt>"
				+params[2]
				+ "</endDt><enrollmentStatus>"
				+params[3]
				+ "</enrollmentStatus><email>"
				+ "</email></"+wsMethod+">";

		try {

			XMLParser parsernews = new XMLParser();												//parsing the xmlresponse 
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,wsMethod);
			Document doc = parsernews.getDomElement(xmlschool, mContext);  // getting DOM element      
			// intermediateReport is created only after a response is parsed; if an exception comes
			// first it stays null and compileReport adds nothing.
			if  (doc != null){
				attendanceItems.clear();
				intermediateReport = new HashMap<String, ChildAttendanceReportBean>();    //child attendance reports keyed by enrollment id
			}

			// looping through all item nodes
			NodeList nl = doc.getElementsByTagName("AttendanceReport");   //list all number of tag called "AttendanceReport"
			for (int i = 0; i < nl.getLength(); i++) {

				Element e1 = (Element) nl.item(i);

				//Gets global attendance report fields(including child related fields).
				//child related fields
				String enrollId   = parsernews.getValue(e1, "enrollmentId");
				String childid=parsernews.getValue(e1, "childId");
				String enrollstatus=parsernews.getValue(e1, "EnrollmentStatus");
				String enrollstartdate=parsernews.getValue(e1, "EnrollmentStartDt");
				String enrollenddate=parsernews.getValue(e1, "EnrollmentEndDt");
				String childfirstname=parsernews.getValue(e1, "childFirstName");	
				String childlastname=parsernews.getValue(e1, "childLastName");
				String imglink=parsernews.getValue(e1, "imgLink");
				//session related fields
				String attendanceid=parsernews.getValue(e1, "attendanceId");
				String status=parsernews.getValue(e1, "status");
				String date=parsernews.getValue(e1, "date");								
				String note=parsernews.getValue(e1, "note");
				String sessionid=parsernews.getValue(e1, "sessionId");
				String desription = parsernews.getValue(e1, "description");
				String startime = parsernews.getValue(e1, "startTime");
				String endtime = parsernews.getValue(e1, "endTime");
				
				ChildAttendanceReportBean child = new ChildAttendanceReportBean(enrollId, childid, enrollstatus, enrollstartdate, enrollenddate, childfirstname, childlastname, imglink);
				SessionAttendanceReportBean report = new SessionAttendanceReportBean(attendanceid, status, date, note, sessionid, desription, startime, endtime);
				// The first row for an enrollment id creates the child with that session; later
				// rows for the same id only add their session, and their child fields are dropped.
				// Rows (E1,s1), (E2,s1), (E1,s2) give E1 with [s1, s2] and E2 with [s1].
				if(intermediateReport.get(enrollId) == null){
					child.getReport().add(report);
					intermediateReport.put(enrollId, child);
				}
				else{
					intermediateReport.get(enrollId).getReport().add(report);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();

		}

		return code;

	}

	/*  (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)*/
	 
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		//dismissing progress dialog and notify the adapter


		if (pbar.isShowing() && pbar != null) {
			pbar.dismiss();

		}
		compileReport();
		headerContainer.removeAllViews();		
		
		// Header columns follow the first child's session list, one label per session.
		if(attendanceItems.size() > 0){	//update top header dates
			// Density scaling with +0.5f rounds dp to the nearest pixel: at density 2.0, the 24dp
			// width gives (int)(48.5) = 48 px and the 5dp padding gives 10 px.
			float scale = mContext.getResources().getDisplayMetrics().density;
			for(SessionAttendanceReportBean bean:attendanceItems.get(0).getReport()){
				TextView heading = new TextView(mContext);
				heading.setMaxLines(3);
				heading.setPadding(0, 0, (int) (5* scale + 0.5f), 0);
				heading.setWidth((int) (24* scale + 0.5f));

				heading.setText(parseDateString(bean.getStartTime()));
				heading.setTextSize(12);
				headerContainer.addView(heading);
			}		
			
		}
		// Called even when no rows arrived, so the fragment redraws with an empty list and header.
		attendanceReportView.updateView();
	}

	/**
	 * HashMap iteration order is unspecified, so children are not added in the order the server
	 * sent them.
	 */
	private void compileReport(){
		if(intermediateReport == null)	//request failed before any report was built
			return;
		for(String key : intermediateReport.keySet()){
			attendanceItems.add(intermediateReport.get(key));
		}
	}
	private String parseDateString(String dateString){  //parses a string to extract dates from the string
		// Start times are read as MM/dd/yyyy hh:mm:ss aa in the US locale; month 03 and day 07
		// come out as "3/7", without leading zeros.
		SimpleDateFormat converter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);

		Date convertedDate = new Date();
		try {
			// If parsing fails, convertedDate keeps the current time, so the label shows today's
			// month and day.
			convertedDate = converter.parse(dateString);
		} catch (Exception e) {
			//nothing to do
		}
		// getMonth is zero-based, hence the +1.
		return (convertedDate.getMonth()+1) + "/" + convertedDate.getDate();

	}



}
