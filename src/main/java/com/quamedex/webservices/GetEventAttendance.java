/*
 * Retrieves the RSVP responses for one event and sorts them into three lists (attending, not
 * attending and maybe), each shown by its own adapter. The constructor pairs each caller list with
 * its adapter. doInBackground sends a getEventAttendance request for a user id and an event id,
 * builds an EventAttendanceBean from each EventAttendance element, and routes it by its status
 * value into one of three private fetched lists. onPostExecute, on the UI thread, closes the
 * progress dialog, refills the caller's lists from these and refreshes all three adapters.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.quamedex.beans.EventAttendanceBean;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetEventAttendance extends AsyncTask<String, Void, String>{

	ProgressDialog pbar;
	static final String KEY_RESULT = "Result"; 
	static final String KEY_STATUS = "Status"; 
	static final String KEY_MSG = "Msg";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_CLASSID = "Class";

	String code;
	String classid;
	String msg;
	String LoginName;
	String Password;
	SharedPreferences Admin;
	/**
	 * The three caller lists are refilled in place in onPostExecute, so each adapter keeps reading
	 * its own list object.
	 */
	List<EventAttendanceBean> attendingList;
	List<EventAttendanceBean> notAttendingList;
	List<EventAttendanceBean> maybeList;
	/**
	 * Assigned together in doInBackground, so the three are either all null or all non-null;
	 * onPostExecute checks only the first.
	 */
	private List<EventAttendanceBean> fetchedAttending;
	private List<EventAttendanceBean> fetchedNotAttending;
	private List<EventAttendanceBean> fetchedMaybe;
	
	BaseAdapter attendingAdapter;
	BaseAdapter notAttendingAdapter;
	BaseAdapter maybeAdapter;
	

	
	public GetEventAttendance(Activity context,List<EventAttendanceBean> attendingList,BaseAdapter attendingAdapter,List<EventAttendanceBean> notAttendingList,BaseAdapter notAttendingAdapter,List<EventAttendanceBean> maybeList,BaseAdapter maybeAdapter){
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences",Context.MODE_PRIVATE);
		this.attendingList=attendingList;
		this.notAttendingList=notAttendingList;
		this.maybeList=maybeList;
		
		this.attendingAdapter=attendingAdapter;
		this.notAttendingAdapter=notAttendingAdapter;
		this.maybeAdapter=maybeAdapter;
		
	}
	
	private Activity mContext;
@Override
protected void onPreExecute() {
	super.onPreExecute();
	pbar = new ProgressDialog(mContext);
	pbar.setCancelable(false);
	pbar.setMessage("Retrieving RSVP list...");
	pbar.show();

}

@Override
protected String doInBackground(String... params) {
	
	// params[0] is the user id and params[1] the event id; both must be present, since this line
	// runs outside the try.
	String requestschoolXML = "<getEventAttendance xmlns=\"http://service.example/\"><userId>"+params[0]+"</userId><eventId>"+params[1]+"</eventId></getEventAttendance>";
	
try{
		
		XMLParser parser = new XMLParser();
        String xmlResponse = parser.getXmlFromUrl(requestschoolXML, "getEventAttendance");
        
       
        Document doc = parser.getDomElement(xmlResponse,mContext);
        
        
        
        // Created before the document is read, so an exception after this point leaves them empty
        // rather than null and onPostExecute empties the displayed lists; a failure in the request
        // or parse above leaves them null, and the old lists stay.
        fetchedAttending = new ArrayList<EventAttendanceBean>();
        fetchedNotAttending = new ArrayList<EventAttendanceBean>();
        fetchedMaybe = new ArrayList<EventAttendanceBean>();
        
        NodeList nl = doc.getElementsByTagName("EventAttendance"); 
        for (int i = 0; i < nl.getLength(); i++) {
        	
            	 Element e1 = (Element) nl.item(i);
            	
                String attendanceId = parser.getValue(e1, "attendanceId");
                String eventId = parser.getValue(e1, "eventId");
                String userId = parser.getValue(e1, "userId");
                String status = parser.getValue(e1, "status");
                String note = parser.getValue(e1, "note");
                String firstName = parser.getValue(e1, "firstName");
                String lastName = parser.getValue(e1, "lastName");
                String imgLink = parser.getValue(e1, "imgLink");
                
                
                // Routed by status: for five rows with statuses 1, 0, 2, 1 and 3, attending gets
                // two beans, not attending one and maybe one, and the row with 3 goes into no
                // list.
                EventAttendanceBean bean = new EventAttendanceBean(attendanceId, eventId, userId, status, note, firstName, lastName, imgLink);
                
                // status: 1 = attending, 0 = not attending, 2 = maybe
        		if(status.equals("1"))
        			fetchedAttending.add(bean);
        		else if(status.equals("0"))
        			fetchedNotAttending.add(bean);
        		else if(status.equals("2"))
        			fetchedMaybe.add(bean);
        		
            }//for
            
        
          
     }catch(Exception ex){ex.printStackTrace();}
	
	return code;
}

@Override
protected void onPostExecute(String result) {
	super.onPostExecute(result);
	
	if (pbar != null && pbar.isShowing()) {
        pbar.dismiss();
    }	
	
	
	// The lists are changed here, on the UI thread, right before the adapters are notified, so no
	// adapter sees its list change without a following refresh.
	if (fetchedAttending != null) {
		attendingList.clear();
		attendingList.addAll(fetchedAttending);
		notAttendingList.clear();
		notAttendingList.addAll(fetchedNotAttending);
		maybeList.clear();
		maybeList.addAll(fetchedMaybe);
	}
	
	// All three adapters are refreshed even when nothing was fetched.
	attendingAdapter.notifyDataSetChanged();
	notAttendingAdapter.notifyDataSetChanged();
	maybeAdapter.notifyDataSetChanged();
	
}

		
}
