/*
 * Fetches a school group's drop list from the web service on a worker thread and shows it through
 * the caller's adapter, with a blocking progress dialog while it runs. onPreExecute shows the
 * dialog. doInBackground sends a getDropList request built from a school id and a group id, turns
 * each DropList element into a DropChildEnrollmentBean and collects them in fetchedList.
 * onPostExecute copies that list into the caller's list, closes the dialog, and refreshes the
 * adapter and the screen. The caller's list is changed only on the UI thread, after the network
 * work has finished.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.quamedex.attendance.ChildDropList;
import com.quamedex.beans.AccountUserBean;
import com.quamedex.beans.DropChildEnrollmentBean;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetDropList extends AsyncTask<String,AccountUserBean,String> {
	
	ProgressDialog pbar;
	SharedPreferences Admin;
	
	
	/**
	 * Shared with the caller and its adapter; onPostExecute replaces its contents rather than the
	 * reference, so the adapter sees the new rows.
	 */
	List<DropChildEnrollmentBean> itemList;
	/**
	 * Filled on the worker thread and read in onPostExecute; it stays null when no document is
	 * parsed, which tells onPostExecute to keep the current rows.
	 */
	List<DropChildEnrollmentBean> fetchedList;
	private Activity mContext;
	
	BaseAdapter adapter;
	
	/**
	 * Optional; when null, onPostExecute skips the screen refresh.
	 */
	ChildDropList view;
	
	
	public GetDropList(Activity context,List<DropChildEnrollmentBean> itemList,BaseAdapter adapter,ChildDropList view) {
		
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences",Context.MODE_PRIVATE);
		this.itemList=itemList;
		this.adapter=adapter;
		this.view=view;
		
		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		// Not cancelable, so the user cannot dismiss it while the request runs; onPostExecute
		// closes it.
		pbar.setCancelable(false);
		pbar.setMessage("Fetching drop list...");
		pbar.show();
		
	}

	@Override
	protected String doInBackground(String... params) {
		
		// Expects params[0] as the school id and params[1] as the group id; this line runs outside
		// the try, so fewer than two params throws instead of being caught.
		String requestschoolXML = "<getDropList xmlns=\"http://service.example/\"><schoolId>"+params[0]+"</schoolId><groupId>"+params[1]+"</groupId></getDropList>";
		try{
			
			XMLParser parser = new XMLParser();
            String xmlschool = parser.getXmlFromUrl(requestschoolXML,"getDropList");
            
           
            Document doc = parser.getDomElement(xmlschool,mContext);
            
            if(doc!=null)
            {
            	fetchedList = new ArrayList<DropChildEnrollmentBean>();
            }
            
            NodeList nl = doc.getElementsByTagName("DropList"); 
            for (int i = 0; i < nl.getLength(); i++) {
            	
                	 Element e1 = (Element) nl.item(i);
                	
                	 	String enrollId = parser.getValue(e1, "enrollmentId");
                	 	String classId = parser.getValue(e1, "classId");
                        String className = parser.getValue(e1, "className");
                        String enrollmentStatus = parser.getValue(e1, "enrollmentStatus");
                        String childId = parser.getValue(e1, "childId");
                        String reasonToDrop = parser.getValue(e1, "reasonToDrop");
                        String droppedByUserId = parser.getValue(e1, "droppedByUserId");
                        String droppedByUserFirstName = parser.getValue(e1, "droppedByUserFirstName");
                        String droppedByUserLastName = parser.getValue(e1, "droppedByUserLastName");
                        String flaggedForDrop = parser.getValue(e1, "flaggedForDrop");
                        String childFirstName = parser.getValue(e1, "childFirstName");
                        String childLastName = parser.getValue(e1, "childLastName");
                        String imgLink = parser.getValue(e1, "imgLink");
                       
                        // The argument order differs from the order the values are read: the child
                        // names come before childId, and imgLink and the status fields follow.
                        DropChildEnrollmentBean item = new DropChildEnrollmentBean(enrollId, classId,className,childFirstName,childLastName, childId, imgLink, 
                        		enrollmentStatus, flaggedForDrop, reasonToDrop, droppedByUserId, droppedByUserFirstName, droppedByUserLastName);
                        
                      fetchedList.add(item);
                }//for
                
                
            
              
         }catch(Exception ex){ex.printStackTrace();}
		    
		// onPostExecute does not read this value; it works from fetchedList instead.
		return "";
	}
	

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		
		 if (fetchedList != null) {
			 // Clearing and then adding keeps the same list object that the adapter holds.
			 itemList.clear();
			 itemList.addAll(fetchedList);
		 }
		 
		 if (pbar != null && pbar.isShowing()) {
             pbar.dismiss();
         }	
		 
		 // Called even when nothing was fetched, so the adapter redraws the unchanged rows.
		 adapter.notifyDataSetChanged(); 
		 if(view!=null)
		  view.updateView();
	}

	
	
}
