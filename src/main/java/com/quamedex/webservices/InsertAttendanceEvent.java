/*
 * Records one child attendance event on the web service and, on success, stores it in the matching
 * slot of the attendance book row, then refreshes the list. doInBackground reformats the supplied
 * timestamp, sends the request and sets the code field from the response. onPostExecute decides
 * from code, not from the return value, whether to show an error dialog, show a connection dialog
 * or call notifyDataSetChanged on the adapter. The row bean is changed on the background thread
 * and the adapter is told afterwards on the UI thread.
 */
package com.quamedex.webservices;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.AttendanceBookAdapter;
import com.quamedex.beans.ChildAttendanceBookBean;
import com.quamedex.beans.ChildAttendanceEventBean;
import com.quamedex.tabActivity.TabActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class InsertAttendanceEvent extends AsyncTask<String, Void, String>
{     
	private TabActivity mContext;
	SharedPreferences Admin;
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";
	
	/**
	 * Set by doInBackground; code stays null if the request throws before the status is read.
	 */
	String msg,code;
	ProgressDialog pbar;
	
	/**
	 * The row object is changed in place, so the adapter shows the new event after
	 * notifyDataSetChanged.
	 */
	ChildAttendanceBookBean item;
	AttendanceBookAdapter adapter;
    
    public InsertAttendanceEvent(TabActivity context,ChildAttendanceBookBean item,AttendanceBookAdapter adapter)
    {
        mContext = context;
        this.item = item;
        this.adapter = adapter;
        
        Admin = mContext.getSharedPreferences("adminpreferences", 0);
    }
    
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        pbar = new ProgressDialog(mContext);
        pbar.setCancelable(false);
        pbar.setMessage("Recording attendance...");
        pbar.show();
    }
     
    @Override
    protected String doInBackground(String... params)
    {
		// Expects parameters in this order: user id, session id, child id, timestamp as
		// "MM/dd/yyyy hh:mm:ss aa", status, note, event type.
		String requestXML = 
				"<insertAttendanceEvent xmlns=\"http://kindertouchws.com/\">" + 
						"<userId>"+xmlText(params[0])+"</userId>" + 
						"<sessionId>"+xmlText(params[1])+"</sessionId>" + 
						"<childId>"+xmlText(params[2])+"</childId>" + 
						"<timestamp>"+xmlText(convertToDateTimeString(params[3]))+"</timestamp>" + 
						"<status>"+xmlText(params[4])+"</status>" + 
						"<note>"+xmlText(params[5])+"</note>" + 
						"<eventType>"+xmlText(params[6])+"</eventType>" + 
				"</insertAttendanceEvent>";
		  
        // Never reassigned, so the task always returns null; the outcome travels through the code
        // field.
        String statuscode = null;
        try 
        {
        	XMLParser parser = new XMLParser();
            String xml = parser.getXmlFromUrl(requestXML,"insertAttendanceEvent"); 
            Document doc = parser.getDomElement(xml,mContext);
            
            // "-2" marks a failed request (no parsable response)
            if(doc == null)
            {
            	// The next line then throws on the null document, the catch block swallows it, and
            	// code stays "-2" for onPostExecute.
            	code = "-2";
            }
            
  	        NodeList nl = doc.getElementsByTagName("Status");
  	        Element e = (Element) nl.item(0);
     		
            code = parser.getValue(e, KEY_STATUSCODE);
            msg = parser.getValue(e, KEY_MSG);
            
            // Any status code other than "-1" is handled as success.
            if(!code.equals("-1"))
            {
            	String attendanceId = parser.getValue(e, "AttendanceId");
            	
            	// Event type "1" fills the check-in slot and "2" the check-out slot, both with
            	// status "1"; "3" fills the absence slot with status "0"; other types change
            	// nothing.
            	if(params[6].equals("1"))
            		item.setCheckInEvent(new ChildAttendanceEventBean(attendanceId, "1", params[3], "1"));
            	else if(params[6].equals("2"))
            		item.setCheckOutEvent(new ChildAttendanceEventBean(attendanceId, "2", params[3], "1"));
            	else if(params[6].equals("3"))
            		item.setAbsenceEvent(new ChildAttendanceEventBean(attendanceId, "3", params[3], "0"));
            }
        }
        catch(Exception e)
        {
            // code keeps whatever was assigned before the exception, which decides the dialog
            // shown.
            e.printStackTrace();
        }
        return statuscode;
    }

    private static String xmlText(String value)
    {
        return value == null ? "null" : TextUtils.htmlEncode(value);
    }
     
    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);
        
        final Dialog dlg = new Dialog(mContext,android.R.style.Theme_Translucent_NoTitleBar);
        dlg.setContentView(R.layout.dialog_util);
        
        TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
        Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
        
        if (pbar != null && pbar.isShowing()) 
        {
            pbar.dismiss();
        }
        
        // A "-1" status code shows the generic error dialog.
        if(code != null && code.equals("-1"))
        {
    		msgm.setText("An error occured. Please try again after a few moments.");
    		ok.setOnClickListener(new View.OnClickListener() 
    		{
	            public void onClick(View v) 
	            {
	            	dlg.dismiss();
	            }
	        });
	        dlg.show();
        }
        else if(code != null && !code.equals("-2"))
        {
        	// A non-null code other than "-1" and "-2" means the row bean was updated, so only the
        	// list is redrawn.
        	adapter.notifyDataSetChanged();
        }
        else
        {
        	// Reached when code is null or "-2".
        	msgm.setText("There seems to be an issue with your connection. Please try again under a more stable internet connection.");
    		ok.setOnClickListener(new View.OnClickListener() 
    		{
	            public void onClick(View v) 
	            {
	            	dlg.dismiss();
	            }
	        });
	        dlg.show();
        }
    }    
    
    /**
     * Turns a 12-hour timestamp into yyyy-MM-ddTHH:mm:ss; for example, a time part of 01:07:09 PM
     * becomes T13:07:09.
     */
    private String convertToDateTimeString(String date)
    {
    	SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
    	 
        // If parsing fails, this current time is used instead.
        Date convertedDate = new Date();
        try {
            convertedDate = dateFormat.parse(date);    
        } catch (Exception e) {
        	
        }
        
        Calendar cal = Calendar.getInstance();
        cal.setTime(convertedDate);
		
		String yearStr = cal.get(Calendar.YEAR)+"";
		String monthStr = "";
		if(cal.get(Calendar.MONTH)+1<10)
			monthStr = "0"+(cal.get(Calendar.MONTH)+1);
		else
			monthStr = (cal.get(Calendar.MONTH)+1)+"";
		
		String dayStr = "";
		if(cal.get(Calendar.DAY_OF_MONTH)<10)
			dayStr = "0"+cal.get(Calendar.DAY_OF_MONTH);
		else
			dayStr = cal.get(Calendar.DAY_OF_MONTH)+"";
		
		String hourStr = "";
		// HOUR_OF_DAY gives the 24-hour value the request format needs.
		if(cal.get(Calendar.HOUR_OF_DAY)<10)
			hourStr = "0"+cal.get(Calendar.HOUR_OF_DAY);
		else
			hourStr = cal.get(Calendar.HOUR_OF_DAY)+"";
		
		String minStr = "";
		if(cal.get(Calendar.MINUTE)<10)
			minStr = "0"+cal.get(Calendar.MINUTE);
		else
			minStr = cal.get(Calendar.MINUTE)+"";
		
		String secStr = "";
		if(cal.get(Calendar.SECOND)<10)
			secStr = "0"+cal.get(Calendar.SECOND);
		else
			secStr = cal.get(Calendar.SECOND)+"";
		
    	return yearStr+"-"+monthStr+"-"+dayStr+"T"+hourStr+":"+minStr+":"+secStr;
    }
}
