/*
 * Sends a teacher's sign-in or sign-out event to the web service and, once a response is parsed,
 * marks the attendance button as used and shows the time in the given text field. doInBackground
 * keeps the raw timestamp and event type in fields and sets operationComplete only after the
 * Status element has been read, so any failure in the request or parsing leaves it false.
 * onPostExecute acts only on that flag. getHourFromDateString turns the stored timestamp into a
 * short 12-hour label using the pattern the constructor sets up.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.tabActivity.TabActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class InsertTeacherAttendanceEvent extends AsyncTask<String, Void, String>
{     
	private TabActivity mContext;
	SharedPreferences Admin;
	static final String KEY_RESULT = "Result";
	static final String KEY_USER = "User";
	static final String KEY_USERCHILD = "UserChild";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";
	
	String msg,code;
	ProgressDialog pbar;
	TextView timestampField;
	String timestamp,eventType;
	/**
	 * True only when doInBackground got as far as reading the status values.
	 */
	boolean operationComplete;
	Button attendanceButton;
	/**
	 * Parses timestamps of the form "MM/dd/yyyy hh:mm:ss aa" in US locale, the same form the
	 * caller passes as the third parameter.
	 */
	private SimpleDateFormat dateFormat;
    
    public InsertTeacherAttendanceEvent(TabActivity context,TextView timestampField,Button attendanceButton)
    {
        mContext = context;
        Admin = mContext.getSharedPreferences("adminpreferences", 0);
        dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
        this.timestampField = timestampField;
        this.attendanceButton = attendanceButton;
    }
    
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        pbar = new ProgressDialog(mContext);
        pbar.setCancelable(false);
        pbar.setMessage("Recording Attendance...");
        pbar.show();
        
        // Reset before each run so an earlier success cannot carry over.
        operationComplete = false;
    }
     
    @Override
    protected String doInBackground(String... params)
    {
		// Expects parameters in this order: user id, session id, timestamp, status, event type;
		// the timestamp is sent unchanged.
		String requestXML = 
				"<insertTeacherAttendanceEvent xmlns=\"http://kindertouchws.com/\">" + 
						"<userId>"+xmlText(params[0])+"</userId>" + 
						"<sessionId>"+xmlText(params[1])+"</sessionId>" + 
						"<timestamp>"+xmlText(params[2])+"</timestamp>" + 
						"<status>"+xmlText(params[3])+"</status>" + 
						"<eventType>"+xmlText(params[4])+"</eventType>" + 
				"</insertTeacherAttendanceEvent>";
  
        String statuscode = null;
        timestamp = params[2];
        eventType = params[4];
        
        try 
        {
        	XMLParser parser = new XMLParser();
            String xml = parser.getXmlFromUrl(requestXML,"insertTeacherAttendanceEvent"); 
            Document doc = parser.getDomElement(xml,mContext);
            
        	NodeList nl = doc.getElementsByTagName(KEY_STATUS);
	        Element e = (Element) nl.item(0);
	 		
	        code = parser.getValue(e, KEY_STATUSCODE);
	        msg = parser.getValue(e, KEY_MSG);
	        
	        operationComplete = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Leaves the button and text field unchanged in onPostExecute.
            operationComplete = false;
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
        
        if(pbar != null && pbar.isShowing())
        	pbar.dismiss();
        
        if(operationComplete)
        {
        	// Removing the click listener and focus keeps the button from sending the event a
        	// second time.
        	attendanceButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_box_cell_down));
        	attendanceButton.setTextColor(Color.WHITE);
        	attendanceButton.setFocusable(false);
        	attendanceButton.setOnClickListener(null);
            // Event types other than "1" and "2" only restyle the button without changing its
            // text.
            if(eventType.equals("1"))
            {
            	timestampField.setText("Signed in at: "+getHourFromDateString(timestamp));
            	attendanceButton.setText("Signed In");
            }
            else if(eventType.equals("2"))
            {
            	timestampField.setText("Signed out at: "+getHourFromDateString(timestamp));
            	attendanceButton.setText("Signed Out");
            }
        }
    }
    
    /**
     * Builds an h:mm label with am or pm; for example 13:05 gives "1:05pm" and 00:30 gives
     * "12:30am".
     */
    private String getHourFromDateString(String date)
    {
    	// If parsing fails, the current time is shown instead.
    	Date convertedDate = new Date();
        try {
            convertedDate = dateFormat.parse(date);    
        } catch (Exception e) {
        	
        }
		
        Calendar cal = Calendar.getInstance();
        cal.setTime(convertedDate);
        String hourString, minuteString, timeString = "";
        
        // The 12-hour field is 0 for noon and midnight, which is shown as "12".
        if(cal.get(Calendar.HOUR)==0)
        	hourString = "12";
        else
        	hourString = cal.get(Calendar.HOUR)+"";
        
        if(cal.get(Calendar.MINUTE)==0)
        	minuteString = "00";
        else if(cal.get(Calendar.MINUTE)>0 && cal.get(Calendar.MINUTE)<10)
        	minuteString = "0" + cal.get(Calendar.MINUTE);
        else
        	minuteString = cal.get(Calendar.MINUTE)+"";
        
        // am or pm is chosen from the 24-hour value, since the 12-hour field alone cannot tell
        // them apart.
        if(cal.get(Calendar.HOUR_OF_DAY)<12)
        	timeString = hourString + ":" + minuteString + "am";
        else
        	timeString = hourString + ":" + minuteString + "pm";
        
        return timeString;
    }
}
