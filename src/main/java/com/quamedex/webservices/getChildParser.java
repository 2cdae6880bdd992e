/*
 * Loads the children of one class from the web service in the background and fills a list shown by
 * an adapter. The constructor empties the caller's list and refreshes the adapter, so results from
 * an earlier load are gone before the task runs. doInBackground sends a getChildren request, reads
 * each Child element into a ChildBean and hands each bean to the UI thread to append. A progress
 * dialog stays up from onPreExecute until onPostExecute, whether parsing succeeded or not.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quamedex.adapter.ChildListAdapter;
import com.quamedex.beans.ChildBean;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class getChildParser extends AsyncTask<String, Void, String> {
	
	 static final String KEY_STATUSCODE = "StatusCode";
	 static final String KEY_STATUS = "Status";
	 static final String KEY_MSG = "Msg";
	 static final String KEY_CLASSID = "Class";
	 static final String KEY_RESULT = "Result";
 	SharedPreferences Admin; 
	 private Activity mContext;  
	  ChildListAdapter attendancechildadapter;
	  List<ChildBean> childiems;
	  String code;
	  String msg;
	  String classid;
	  String LoginName;
	  String Password; 
	  ProgressDialog pbar;
	  public getChildParser(Activity context, List<ChildBean> child_list, ChildListAdapter childadapter) { 
	    mContext = context; 
	    attendancechildadapter=childadapter;
	    childiems=child_list;	  
	    Admin=mContext.getSharedPreferences("adminpreferences", mContext.MODE_PRIVATE);  
	  	childiems.clear();
	    childadapter.notifyDataSetChanged();
	  }
	  @Override
		protected void onPreExecute() { 
			super.onPreExecute();
			pbar = new ProgressDialog(mContext);
			// The user cannot dismiss the dialog, so it stays up until onPostExecute closes it.
			pbar.setCancelable(false);
			pbar.setMessage("Loadind Child list");
			pbar.show();
		}
	
	  @Override
		protected String doInBackground(String... params) {
			// The class id comes from params[0], so execute needs at least one argument; this line
			// runs outside the try block.
			String requestschoolXML= "<getChildren xmlns=\"http://schoolapi.example/\">" +
					"  <classId>"+params[0]+"</classId>" +
					"</getChildren>";
			try {
					XMLParser parsernews = new XMLParser();
					String xmlschool = parsernews.getXmlFromUrl(requestschoolXML, "getChildren");
	
					
	  					Document doc = parsernews.getDomElement(xmlschool,mContext);
	  					NodeList nl = doc.getElementsByTagName("Child");
						for (int i = 0; i < nl.getLength(); i++) {
							Element e1 = (Element) nl.item(i);
							String childid = parsernews.getValue(e1, "childId");
							String childfirstname = parsernews.getValue(e1, "childFirstName");
							String childlastname = parsernews.getValue(e1, "childLastName");
							String classid = parsernews.getValue(e1, "classId");
							String age = parsernews.getValue(e1, "age");
							String dob = parsernews.getValue(e1, "dob");
							String gender = parsernews.getValue(e1, "gender");
							String childmessage = parsernews.getValue(e1, "childMessage");
							
							final ChildBean classinfo = new ChildBean(childid, childfirstname, childlastname, classid, age, childmessage, dob, gender);
							// The list and adapter are changed on the UI thread rather than on
							// this worker thread. The bean is final so the runnable can capture
							// it.
							mContext.runOnUiThread (new Runnable () {
				  			     public void run() {
				  			    	childiems.add(classinfo);
									attendancechildadapter.notifyDataSetChanged();
				  			     }
				  			});
							
						}
						
						
			 }
			catch(Exception e){
			        // A failure stops the loop early, but children already posted stay in the list
			        // and the task still completes.
			        e.printStackTrace();
			}
			    return code;
		}
		  protected void onProgressUpdate(ChildBean... values) {
			  ChildBean product = values[0];
			  childiems.add(product);
			  attendancechildadapter.notifyDataSetChanged();
		   }
		   @Override
		   protected void onPostExecute(String result)
		   {
		    super.onPostExecute(result); 	 
		    // The check covers a dialog that is missing or already closed.
		    if (pbar!=null && pbar.isShowing()) {
				pbar.dismiss();
			}
		   }
}
