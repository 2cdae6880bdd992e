/*
 * Loads the teachers for a school, class and group on a background thread and replaces the
 * caller's list on the UI thread. doInBackground builds one TeacherBean per User element into
 * fetchedList, which is created only once the response parses into a document. onPostExecute swaps
 * those beans into itemList, then asks editClass to rebuild its rows and notifies the adapter,
 * each only if it is present.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.quamedex.attendance.AttendanceDashboardEditClass;
import com.quamedex.beans.TeacherBean;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetTeacherList extends AsyncTask<String, Void, String>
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
	
	List<TeacherBean> itemList;
	List<TeacherBean> fetchedList;
	AttendanceDashboardEditClass editClass;
	BaseAdapter adapter;
	
	public GetTeacherList(Activity context, List<TeacherBean> itemList, AttendanceDashboardEditClass editClass, BaseAdapter adapter)
	{
		mContext = context;
		this.itemList = itemList;
		this.editClass = editClass;
		this.adapter = adapter;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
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
		
		// Parameters by position: school id, class id, group id.
		String requestschoolXML = "<getTeacherList xmlns=\"http://kindertouchws.com/\">"
								+ "<schoolId>" + params[0] + "</schoolId>"
								+ "<classId>" + params[1] + "</classId>"
								+ "<groupId>" + params[2] + "</groupId>"
								+ "</getTeacherList>";
		
		try {
			
			parser = new XMLParser();
			xmlschool = parser.getXmlFromUrl(requestschoolXML, "getTeacherList");
			Document doc = parser.getDomElement(xmlschool,mContext);
			
			if(doc != null)
			{
				// fetchedList stays null when no document is produced, which tells onPostExecute
				// to leave itemList unchanged.
				fetchedList = new ArrayList<TeacherBean>();
			}
			
			NodeList nl = doc.getElementsByTagName("User");

			for (int i = 0; i < nl.getLength(); i++)
			{					
				Element e1 = (Element) nl.item(i);
				
				String userId = parser.getValue(e1, "userId");
				String firstName = parser.getValue(e1, "firstName");
				String lastName = parser.getValue(e1, "lastName");
				
				String imgLink = parser.getValue(e1, "imgLink");
				
				TeacherBean bean = new TeacherBean(userId, firstName, lastName, imgLink, "0");
				fetchedList.add(bean);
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
        
        // If an exception stops the loop partway, the User entries parsed before it are still
        // shown. Clearing and then refilling keeps the caller's list instance, so the adapter
        // holding it stays in sync.
        if(fetchedList != null)
        {
        	itemList.clear();
        	itemList.addAll(fetchedList);
        }
        
        if(editClass != null)
        {
        	// Runs after itemList is refilled, so the rebuilt rows see the new teachers.
        	editClass.populateRows();
        }
        
        if(adapter != null)
        {
        	adapter.notifyDataSetChanged();
        }
        
        
	}
	
}
