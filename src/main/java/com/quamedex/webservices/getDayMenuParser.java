/*
 * Fetches the day menus of a school for a date range from the getDayMenu service and refills the
 * list behind a DayMenuListAdapter. The list is cleared in onPreExecute and cleared again on the
 * UI thread once a document is parsed. Each DayMenu element then becomes a DayMenuBean, added on
 * the UI thread. For each element, KTModel's day-menu item list is replaced with that element's
 * comma-split items, so KTModel ends up holding the last menu's items. onPostExecute only
 * dismisses the progress dialog.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.quamedex.adapter.DayMenuListAdapter;
import com.quamedex.beans.DayMenuBean;
import com.quamedex.beans.KTModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class getDayMenuParser extends AsyncTask<String, Void, String> {
	
	/*(getDayMenu)
	 *get Days menu list
	 */
	/*Request Format
	 * <getDayMenu>
  <schoolId>int</schoolId>
  <classId>int</classId>
  <startDate>String</startDate>
  <endDate>String</endDate>
</getDayMenu>
	 */
	 static final String KEY_STATUSCODE = "StatusCode";
	 static final String KEY_STATUS = "Status";
	 static final String KEY_MSG = "Msg";
	 static final String KEY_CLASSID = "Class";
	 static final String KEY_RESULT = "Result";
 	SharedPreferences Admin; 
	 private Activity mContext;  
	  DayMenuListAdapter menuadapter;
	  List<DayMenuBean> daymenuItems;
	
	  ProgressDialog pbar;
	  /**
	   * The list and adapter must be the pair bound to the visible view, because the task clears
	   * and refills the list in place.
	   */
	  public getDayMenuParser(Activity context, List<DayMenuBean> daymenu_list, DayMenuListAdapter datmenuadapter) { 
	    mContext = context; 
	    daymenuItems=daymenu_list;
	    menuadapter=datmenuadapter;
	    Admin=mContext.getSharedPreferences("adminpreferences", mContext.MODE_PRIVATE);  
	    datmenuadapter.notifyDataSetChanged();
	  }
	  @Override
		protected void onPreExecute() { 
			super.onPreExecute();
			KTModel.setEventsUpdated(false);
			// Runs on the UI thread, so the list can be cleared here without posting a runnable.
			daymenuItems.clear();
			pbar = new ProgressDialog(mContext);
			pbar.setCancelable(false);
			pbar.setMessage("Getting Day Menu");
			pbar.show();
		}
	
	  @Override
		protected String doInBackground(String... params) {
			// params[0] is the school id, and params[1] and params[2] are the start and end dates,
			// passed on as text without change; classId is always 0.
			String requestschoolXML= "<getDayMenu xmlns=\"http://schoolapi.example/\">"
					+ "  <schoolId>"+params[0]+"</schoolId>"
					+"<classId>"+"0"+"</classId>"
					+"<startDate>"+params[1]+"</startDate>"
					+"<endDate>"+params[2]+"</endDate>"
					+ "</getDayMenu>";
			Log.e("string url",""+requestschoolXML);
			try {
					XMLParser parsernews = new XMLParser();
					String xmlschool = parsernews.getXmlFromUrl(requestschoolXML, "getDayMenu");
					Log.e("string xml",""+xmlschool);
	  					Document doc = parsernews.getDomElement(xmlschool,mContext);
	  					Log.e("Document doc", ""+doc);
	  					if(doc!=null){
	  						// Reset before parsing, so a reply with no DayMenu element leaves
	  						// KTModel with no items from an earlier request.
	  						KTModel.setDayMenuItems(new ArrayList<String>());//Clear Daymenu List
	  						mContext.runOnUiThread (new Runnable () {
	  							public void run() {
	  								daymenuItems.clear();
	  								menuadapter.notifyDataSetChanged();
	  							}
	  						});
	  					}
	  					NodeList nl = doc.getElementsByTagName("DayMenu");
						for (int i = 0; i < nl.getLength(); i++) {
							Element e1 = (Element) nl.item(i);
		  					String daymenuid = parsernews.getValue(e1, "dayMenuId");
							String schoolid = parsernews.getValue(e1, "schoolId");
							String classid = parsernews.getValue(e1, "classId");
							String menudate = parsernews.getValue(e1, "menuDate");
							String menuitems = parsernews.getValue(e1, "menuItemList");
							final DayMenuBean product = new DayMenuBean(daymenuid, schoolid, classid, menudate, menuitems);
							Log.e("full day menu",menuitems);
							// For example, "Rice,Soup,Fruit" gives three items. split does not
							// trim, so "Rice, Soup" yields " Soup" with a leading space, and
							// trailing empty strings are dropped.
							String[] splitString =  menuitems.split(",");//comma seperated item list ;			
							Log.e("seperated day menu length",splitString.length+" items");
							// Replaced on every iteration, so after the loop KTModel holds only
							// the items of the last DayMenu element.
							KTModel.setDayMenuItems(new ArrayList<String>(Arrays.asList(splitString)));
							mContext.runOnUiThread (new Runnable () {
				  			     public void run() {
									daymenuItems.add(product);
									menuadapter.notifyDataSetChanged();
				  			     }
				  			});
						}
						 // Both return paths give null; onPostExecute does not use the result
						 // except to pass it to super.
						 return null;
			 }
			catch(Exception e){
			        e.printStackTrace();
			}
			    return null;
		}
		  protected void onProgressUpdate(DayMenuBean... values) {
			  DayMenuBean product = values[0];
			  daymenuItems.add(product);
			  menuadapter.notifyDataSetChanged();
		   }
		   @Override
		   protected void onPostExecute(String result)
		   {
		    super.onPostExecute(result); 	    
		    // The check guards against a dialog that was never shown or is already closed.
		    if (pbar!=null && pbar.isShowing()) {
				pbar.dismiss();
			}
		   }
}
