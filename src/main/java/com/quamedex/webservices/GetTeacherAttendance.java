/*
 * Fetches teacher attendance events for a date range on a background thread, groups them by user,
 * and on the UI thread turns each user's sign-in and sign-out pairs into a total of hours shown in
 * the caller's list. doInBackground builds the request from four positional parameters. For each
 * AttendanceInfo element it keeps one TeacherBean per userId and appends an AttendanceHistoryBean
 * to that user's history in document order. onPostExecute then writes the hour totals onto the
 * beans in teacherMap, replaces the caller's itemList contents when a document was parsed, and
 * refreshes the adapter.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.quamedex.beans.AttendanceHistoryBean;
import com.quamedex.beans.TeacherBean;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetTeacherAttendance extends AsyncTask<String, Void, String>
{
    static final String KEY_CLASSID = "Class";

    String classid;
    String code;
	String msg;

    static final String KEY_STATUS = "Status";
    static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";
    static final String KEY_RESULT = "Result";
    
    ProgressDialog pbar;    
    private Activity mContext;
    
    SharedPreferences Admin;
	
	HashMap<String,TeacherBean> teacherMap;
	HashMap<String,ArrayList<AttendanceHistoryBean>> historyMap;
	
	List<TeacherBean> itemList;
	BaseAdapter adapter;
	
	SimpleDateFormat dateFormat;
	
	DecimalFormat df = new DecimalFormat("0.00");
	
	private boolean clearList;
	
	public GetTeacherAttendance(Activity context, List<TeacherBean> itemList, BaseAdapter adapter)
	{
		mContext = context;
		this.itemList = itemList;
		this.adapter = adapter;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
		
		teacherMap = new HashMap<String, TeacherBean>();
		historyMap = new HashMap<String, ArrayList<AttendanceHistoryBean>>();
		
		// Parses a 12-hour clock with an AM/PM marker; Locale.US makes the marker parse the same
		// way whatever the device locale is.
		dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
	}

   @Override
   protected void onPreExecute() 
   {
      super.onPreExecute();
      
      pbar = new ProgressDialog(mContext);
  	  pbar.setCancelable(false);
  	  pbar.setMessage("Retrieving teachers...");
  	  pbar.show();
   }

	@Override
	protected String doInBackground(String... params)
	{
		XMLParser parser;
		String xmlschool;
		
		// Parameters by position: start date, end date, school id, group id.
		String requestschoolXML = "<getTeacherAttendance xmlns=\"http://kindertouchws.com/\">"
								+ "<startDate>" + params[0] + "</startDate>"
								+ "<endDate>" + params[1] + "</endDate>"
								+ "<schoolId>" + params[2] + "</schoolId>"
								+ "<groupId>" + params[3] + "</groupId>"
								+ "</getTeacherAttendance>";
		
		try {
			
			parser = new XMLParser();
			xmlschool = parser.getXmlFromUrl(requestschoolXML, "getTeacherAttendance");
			Document doc = parser.getDomElement(xmlschool,mContext);
			
			if(doc != null)
			{
				// Set only once a document exists; if the request or parse fails earlier,
				// teacherMap stays empty and the list is left as it was.
				clearList = true;
			}
			
			NodeList nl = doc.getElementsByTagName("AttendanceInfo");

			for (int i = 0; i < nl.getLength(); i++)
			{					
				Element e1 = (Element) nl.item(i);
				
				String userId = parser.getValue(e1, "userId");
				String firstName = parser.getValue(e1, "firstName");
				String lastName = parser.getValue(e1, "lastName");
				
				String attendanceId = parser.getValue(e1, "attendanceId");
				String eventType= parser.getValue(e1, "eventType");
				String date = parser.getValue(e1, "date");
				
				TeacherBean userBean = new TeacherBean(userId, firstName, lastName, "", "0");
				
				AttendanceHistoryBean historyBean = new AttendanceHistoryBean(attendanceId, eventType, date);
				
				// The first record for a user supplies the name, and later records for that user
				// only add history.
				if(!teacherMap.containsKey(userId))
				{
					teacherMap.put(userId, userBean);
				}
				
				// Events are stored in document order, and compileTeacherHours pairs them in
				// exactly that order.
				if(!historyMap.containsKey(userId))
				{
					ArrayList<AttendanceHistoryBean> list = new ArrayList<AttendanceHistoryBean>();
					list.add(historyBean);
					historyMap.put(userId, list);
				}
				else
				{
					historyMap.get(userId).add(historyBean);
				}
			}
			
            
		}
		catch (Exception e1) 
		{
			e1.printStackTrace();
		}    

		return code;
	}

	@Override
    protected void onPostExecute(String result) 
	{
        super.onPostExecute(result);
        
        if(pbar != null && pbar.isShowing()) 
        {
			pbar.dismiss();
        }   
        
        // Hours are written onto the same TeacherBean objects that compileTeacherList adds next,
        // so the refreshed list shows the totals.
        compileTeacherHours();
        if(clearList)
        {
        	itemList.clear();
        }
        compileTeacherList();
        
        
        if(adapter != null)
        {
        	adapter.notifyDataSetChanged();
        }
        
        
	}
	
	// Sums the time between each sign-in ("1") and the following sign-out ("2") per teacher
	private void compileTeacherHours()
	{
		long MS_PER_SECOND = 1000;
		long MS_PER_HOUR = MS_PER_SECOND * 60 * 60;
		
		
		for(String key : historyMap.keySet())
		{
			long hours = 0;
			AttendanceHistoryBean currentSignInEvent = null;
			// Example: events 1, 2, 1, 2 spanning 3.5 h and then 4 h give 7.5 h. A second "1"
			// replaces a pending sign-in, a "2" with no pending sign-in is ignored, and a final
			// unmatched "1" adds nothing.
			for(int i = 0; i < historyMap.get(key).size(); i++)
			{
				if(historyMap.get(key).get(i).getEventType().equals("1"))
				{
					currentSignInEvent = historyMap.get(key).get(i);
				}
				else if (currentSignInEvent != null && historyMap.get(key).get(i).getEventType().equals("2"))
				{
					// If either string fails to parse, the exception is swallowed and that date
					// keeps the current time assigned here.
					Date convertedSignInDate = new Date();
					Date convertedSignOutDate = new Date();
					
					try
					{
						convertedSignInDate = dateFormat.parse(currentSignInEvent.getDate());
						convertedSignOutDate = dateFormat.parse(historyMap.get(key).get(i).getDate());
					}
					catch (Exception e)
					{
					}
					
					// Accumulates milliseconds; the conversion to hours happens only once, after
					// the loop.
					hours += convertedSignOutDate.getTime() - convertedSignInDate.getTime();
					
					currentSignInEvent = null;
				}
				
				
				
			}
			
			// Float division, e.g. 27,000,000 ms / 3,600,000 = 7.5, which DecimalFormat "0.00"
			// renders as "7.50".
			teacherMap.get(key).setCumulatedHours("" + df.format((float)hours / MS_PER_HOUR));
		}

	}
	
	private void compileTeacherList()
	{
		for(String key : teacherMap.keySet())
		{
			// HashMap iteration order, so the rows are neither sorted nor in server order.
			itemList.add(teacherMap.get(key));
		}
	}
	
}
