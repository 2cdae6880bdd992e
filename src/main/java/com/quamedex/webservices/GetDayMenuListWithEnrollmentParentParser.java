/*
 * Fetches a child's day menus with enrollment details from a web service on a background thread
 * and adds each one to a list that backs an adapter. onPreExecute shows a progress dialog,
 * doInBackground builds the request XML and parses every DayMenu element into a bean, and
 * onPostExecute closes the dialog. The list and adapter belong to the caller, so each new row is
 * added on the UI thread.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quamedex.adapter.DayMenuEnrollmentListAdapter;
import com.quamedex.beans.DayMenuEnrollmentBean;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetDayMenuListWithEnrollmentParentParser extends
AsyncTask<String, Void, String> {
	
	ProgressDialog pbar;
	static final String KEY_RESULT = "Result"; 
	static final String KEY_STATUS = "Status"; 
	static final String KEY_MSG = "Msg";
	static final String KEY_STATUSCODE = "StatusCode";
	SharedPreferences Admin;
	
	List<DayMenuEnrollmentBean> dayMenuEnrollmentItems;
	private Activity mContext;
	
	DayMenuEnrollmentListAdapter menuAdapter;
	
	/**
	 * Keeps the caller's list and adapter by reference, so rows added here appear in the caller's
	 * view.
	 */
	public GetDayMenuListWithEnrollmentParentParser(Activity context,List<DayMenuEnrollmentBean> dayMenuEnrollmentItems,DayMenuEnrollmentListAdapter menuAdapter) {
		mContext = context;
		this.dayMenuEnrollmentItems=dayMenuEnrollmentItems;
		this.menuAdapter=menuAdapter;
		Admin = mContext.getSharedPreferences("adminpreferences",Context.MODE_PRIVATE);
		
		menuAdapter.notifyDataSetChanged();
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		// The dialog cannot be cancelled by the user and stays up until onPostExecute dismisses
		// it.
		pbar.setCancelable(false);
		pbar.setMessage("Getting Day Menu");
		pbar.show();

	}

	@Override
	protected String doInBackground(String... params) {
		
		// Expects four params in order: school id, child id, start date, end date. The class id is
		// always 0. The string is built outside the try, so fewer than four params throws out of
		// the task.
		String requestschoolXML = "<getDayMenuWithEnrollmentParent xmlns=\"http://service.example/\">  " + 
										"<schoolId>"+params[0]+"</schoolId><classId>0</classId>" +
												"<childId>"+params[1]+"</childId>" +
												"<startDate>"+params[2]+"</startDate>" +
												"<endDate>"+params[3]+"</endDate>" +
										"</getDayMenuWithEnrollmentParent>";
		try{
			
			XMLParser dayMenuEnrollmentParser = new XMLParser();
            String xmlschool = dayMenuEnrollmentParser.getXmlFromUrl(requestschoolXML,"getDayMenu");
            
           
            Document doc = dayMenuEnrollmentParser.getDomElement(xmlschool,mContext);
            
            
            // Each DayMenu element becomes one bean in document order. If there are no elements,
            // the list is left unchanged.
            NodeList nl = doc.getElementsByTagName("DayMenu"); 
            for (int i = 0; i < nl.getLength(); i++) {
            	
                	 Element e1 = (Element) nl.item(i);
                	
                    String dayMenuId = dayMenuEnrollmentParser.getValue(e1, "dayMenuId");
                    String menuDate = dayMenuEnrollmentParser.getValue(e1, "menuDate");
                    String menuItemList = dayMenuEnrollmentParser.getValue(e1, "menuItemList");
                    String enrollmentId = dayMenuEnrollmentParser.getValue(e1, "enrollmentId");
                    String enrollmentStatus = dayMenuEnrollmentParser.getValue(e1, "enrollmentStatus");
                    String childId = dayMenuEnrollmentParser.getValue(e1, "childId");
                    String datofweek = dayMenuEnrollmentParser.getValue(e1, "dayOfWeek");
                    
                    // Declared final so the Runnable can capture it. Each row is posted to the UI
                    // thread on its own.
                    final DayMenuEnrollmentBean product = new DayMenuEnrollmentBean(dayMenuId, menuDate,menuItemList, 
            				enrollmentId, enrollmentStatus, childId,datofweek);
                    
                    // the list backs the adapter, so it is only touched on the UI thread
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                       
                            dayMenuEnrollmentItems.add(product);
                            menuAdapter.notifyDataSetChanged();
                        }
                    });
                    
                }//for
              
         }catch(Exception ex){ex.printStackTrace();}
		    
		// Network or parse failures are caught and printed, so the task still reaches
		// onPostExecute and closes the dialog.
		return null;
	}
	
	/**
	 * Adds one bean and refreshes the adapter, the same update that doInBackground posts for each
	 * row.
	 */
	protected void onProgressUpdate(DayMenuEnrollmentBean... values) {
		
		DayMenuEnrollmentBean product =values[0];
		

        dayMenuEnrollmentItems.add(product);
        menuAdapter.notifyDataSetChanged();
		
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		
		 // Checks for null and isShowing, so an unshown dialog is never dismissed.
		 if (pbar != null && pbar.isShowing()) {
             pbar.dismiss();
         }	
		
	}
	
	

}
