/*
 * Fetches the classes of a school and group from the getClasses service and refills the list
 * behind a ClassListAdapter. It also appends each class's name and id to two public static lists
 * that other classes can read. doInBackground posts the clear and each add to the UI thread.
 * onPostExecute dismisses the progress dialog, marks KTModel's class list as no longer needing an
 * update, refreshes the adapter and, if a fragment was given, calls its updateView. The static
 * lists are only ever appended to here, so they grow with each run.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quamedex.adapter.ClassListAdapter;
import com.quamedex.attendance.ClassListFragment;
import com.quamedex.beans.ClassBean;
import com.quamedex.beans.KTModel;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class getClassParser extends AsyncTask<String, Void, String> {
	
	 static final String KEY_STATUSCODE = "StatusCode";
	 static final String KEY_STATUS = "Status";
	 static final String KEY_MSG = "Msg";
	 static final String KEY_CLASSID = "Class";
	 static final String KEY_RESULT = "Result";
 	SharedPreferences Admin; 
	 private Activity mContext;  
	  ClassListAdapter attendanceclassadapter;
	  List<ClassBean> classiems;
	  /**
	   * Optional; when it is non-null, its updateView is called after the list has been refilled.
	   */
	  ClassListFragment fragment;
	  String code;
	  String msg;
	  String classid;
	  String LoginName;
	  String Password; 
	  ProgressDialog pbar;
	 /**
	  * classNames and classIds are parallel lists: the same index gives one class's name and id,
	  * because each Class element appends to both in the same iteration.
	  */
	 public  static List<String> classNames = new ArrayList<String>();
	 public  static List<String> classIds = new ArrayList<String>();

	  public getClassParser(Activity context, List<ClassBean> news_list, ClassListAdapter newsadapter, ClassListFragment fragment) { 
	    mContext = context; 
	    attendanceclassadapter=newsadapter;
	    classiems=news_list;	  
	    Admin=mContext.getSharedPreferences("adminpreferences", mContext.MODE_PRIVATE);  
	   this.fragment=fragment;
	  }
	  @Override
		protected void onPreExecute() { 
			super.onPreExecute();
			pbar = new ProgressDialog(mContext);
			pbar.setCancelable(false);
			pbar.setMessage("Loading Classes...");
			pbar.show();
		}
	
	  @Override
		protected String doInBackground(String... params) {
			// params[0] is the school id and params[1] the group id.
			String requestschoolXML= "<getClasses xmlns=\"http://schoolapi.example/\">"
					+ "  <schoolId>"+params[0]+"</schoolId>"
					+"<groupId>"+params[1]+"</groupId>"
					+ "</getClasses>";
			try {
					XMLParser parsernews = new XMLParser();
					String xmlschool = parsernews.getXmlFromUrl(requestschoolXML, "getClasses");
					
	  					Document doc = parsernews.getDomElement(xmlschool,mContext);
	  					if(doc!=null){
	  						mContext.runOnUiThread (new Runnable () {
	  							public void run() {
	  								classiems.clear();
	  								attendanceclassadapter.notifyDataSetChanged();
	  							}
	  						});
	  					}
	  					// KEY_CLASSID holds "Class", so this selects the Class elements of the
	  					// reply.
	  					NodeList nl = doc.getElementsByTagName(KEY_CLASSID);
						for (int i = 0; i < nl.getLength(); i++) {
							Element e1 = (Element) nl.item(i);
		  					String classid = parsernews.getValue(e1, "classId");
							String name = parsernews.getValue(e1, "Name");
							String description = parsernews.getValue(e1, "description");
							String schoolid = parsernews.getValue(e1, "schoolId");
							String status = parsernews.getValue(e1, "status");
							String daysofweek = parsernews.getValue(e1, "daysOfWeek");
							String note = parsernews.getValue(e1, "note");
							String groupid = parsernews.getValue(e1, "groupId");
							//Save the Class name in a list.
							classNames.add(name);
							classIds.add(classid);
							// Final so the Runnable can capture it; the add runs on the UI thread,
							// because the list belongs to the adapter.
							final ClassBean classinfo = new ClassBean(classid, name, description, schoolid, status, daysofweek, note, groupid);
							mContext.runOnUiThread (new Runnable () {
				  			     public void run() {
				  			    	classiems.add(classinfo);
									attendanceclassadapter.notifyDataSetChanged();
				  			     }
				  			});
							
						}
			 }
			catch(Exception e){
			        e.printStackTrace();
			}
			    return code;
		}
		  protected void onProgressUpdate(ClassBean... values) {
			  ClassBean product = values[0];
			  classiems.add(product);
		   }
		   @Override
		   protected void onPostExecute(String result)
		   {
		    super.onPostExecute(result); 
		    if (pbar!=null && pbar.isShowing()) {
				pbar.dismiss();
			}
		    // Cleared whether or not the request succeeded, so KTModel treats the class list as
		    // current after any run.
		    KTModel.setUpdateClassList(false);
			// The adds from doInBackground were posted to the UI thread before this callback, so
			// this refresh sees the full list.
			attendanceclassadapter.notifyDataSetChanged();
			if(fragment!=null){
				fragment.updateView();
			}
		   }
}
