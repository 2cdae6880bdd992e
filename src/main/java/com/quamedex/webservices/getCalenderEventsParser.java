/*
 * Loads the calendar events feed in the background and fills a caller-supplied list and adapter.
 * onPreExecute clears a shared KTModel "events updated" flag and shows a blocking progress dialog.
 * doInBackground sends an XML getEvents request, turns each Event element into an EventBean, and
 * posts every list change to the UI thread. The flag is set only if parsing finishes.
 * onPostExecute then reads that flag to decide whether to show an error dialog, toggles the
 * empty-state text, and closes the progress dialog.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.CalendarListAdapter;
import com.quamedex.beans.EventBean;
import com.quamedex.beans.KTModel;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class getCalenderEventsParser extends AsyncTask<String, Void, String> {
	 static final String KEY_STATUSCODE = "StatusCode";
	 static final String KEY_STATUS = "Status";
	 static final String KEY_MSG = "Msg";
	 static final String KEY_CLASSID = "Class";
	 static final String KEY_RESULT = "Result";
	 
	 /**
	  * Each response element with this tag becomes one EventBean.
	  */
	 static final String KEY_EVENTS = "Event"; 
		static final String KEY_EVENTID = "eventId";
		static final String KEY_FIRSTNAME = "createdByFirst";
		static final String KEY_LASTNAME = "createdByLast";
		static final String KEY_EVENTDATE = "eventDate";
		static final String KEY_DESCRIPTION = "eventDescription";
		static final String KEY_DOCSDESCRIPTION = "docDescription";
		static final String KEY_IMAGELINK = "link";
		static final String KEY_REMINDERDATE = "reminderDate";
 	SharedPreferences Admin; 
	 private Activity mContext;  
	  CalendarListAdapter eventsadapter;
	  List<EventBean> eventsItems;
	  String code;
	  String msg;
	  String classid;
	  String LoginName;
	  String Password; 
	  ProgressDialog pbar;
	  /**
	   * The list and adapter stay owned by the caller; this task changes the list only from
	   * UI-thread code.
	   */
	  public getCalenderEventsParser(Activity context, List<EventBean> news_list, CalendarListAdapter newsadapter) { 
	    mContext = context; 
	    eventsadapter=newsadapter;
	    eventsItems=news_list;	  
	    Admin=mContext.getSharedPreferences("adminpreferences", mContext.MODE_PRIVATE);  
	    newsadapter.notifyDataSetChanged();
	  }
	  @Override
		protected void onPreExecute() { 
			super.onPreExecute();
			// Reset before each run so onPostExecute sees false unless doInBackground reaches its
			// end.
			KTModel.setEventsUpdated(false);
			pbar = new ProgressDialog(mContext);
			// Not cancelable, so it stays up until onPostExecute dismisses it.
			pbar.setCancelable(false);
			pbar.setMessage("Loading your events feed");
			pbar.show();
		}
	
	  @Override
		protected String doInBackground(String... params) {
			// params[0] is the group id, params[1] the school id and params[3] the user id, so
			// callers must pass at least four strings.
			String requestschoolXML= "<getEvents   xmlns=\"http://schoolapi.example/\">"
					+ "  <groupId>"+params[0]+"</groupId>"
					+"<schoolId>"+params[1]+"</schoolId>"
					+"<classId>"+"0"+"</classId>"
					+"<userId>"+params[3]+"</userId>"
					+ "</getEvents>";
			try {
					XMLParser parsernews = new XMLParser();
					String xmlschool = parsernews.getXmlFromUrl(requestschoolXML, "getEvents");
	  					Document doc = parsernews.getDomElement(xmlschool,mContext);
	  					if(doc!=null){
	  						// The list backs the adapter, so it is cleared and the adapter
	  						// notified on the main thread rather than on this worker thread.
	  						mContext.runOnUiThread (new Runnable () {
	  							public void run() {
	  								eventsItems.clear();
	  								eventsadapter.notifyDataSetChanged();
	  							}
	  						});
						}
	  					NodeList nl = doc.getElementsByTagName(KEY_EVENTS);
						for (int i = 0; i < nl.getLength(); i++) {
							Element e1 = (Element) nl.item(i);
							String createdbyfirst = parsernews.getValue(e1, "createdByFirst");
							String eventid = parsernews.getValue(e1, "eventId");
							String createdbylast = parsernews.getValue(e1, "createdByLast");
							String eventdate = parsernews.getValue(e1, "eventDate");
							String eventdescription = parsernews.getValue(e1, "eventDescription");
							String docdescription = parsernews.getValue(e1, "docDescription");
							String docurl = parsernews.getValue(e1, "link");
							String reminderdate = parsernews.getValue(e1, "reminderDate");
							String createdby= createdbyfirst+" "+createdbylast;
							String notattendingcount = parsernews.getValue(e1, "notAttendingCount");
							String attendingcount = parsernews.getValue(e1, "attendingCount");
							String maybecount = parsernews.getValue(e1, "maybeCount");
							String attendancestatus = parsernews.getValue(e1, "attendanceStatus");
							String isrsvpreqd = parsernews.getValue(e1, "isRSVPReqd");
							String url = parsernews.getValue(e1, "url");
							// Declared final so the Runnable below can capture it; empty strings
							// fill constructor positions the response does not supply.
							final EventBean product = new EventBean(eventid, "", docdescription, eventdescription, eventdate, "", docurl, reminderdate,
									attendingcount, notattendingcount, maybecount, attendancestatus, url, isrsvpreqd, "", "", "", "", "", "", "");
							product.setCreatedbyfirst(createdbyfirst);
							product.setCreatedbylast(createdbylast);
							// Each event is posted separately, so the list grows one item at a
							// time while parsing continues.
							mContext.runOnUiThread (new Runnable () {
				  			     public void run() {
				  			    	eventsItems.add(product);
									eventsadapter.notifyDataSetChanged();
				  			     }
				  			});
						}
						// Reached only when nothing in the try throws; on any exception the catch
						// just prints the stack trace and the flag stays false.
						KTModel.setEventsUpdated(true);
			 }
			catch(Exception e){
			        e.printStackTrace();
			}
			    return code;
		}
		  /**
		   * Performs the same add-and-notify step as the Runnables in doInBackground.
		   */
		  protected void onProgressUpdate(EventBean... values) {
			  EventBean product = values[0];
			  eventsItems.add(product);
			  eventsadapter.notifyDataSetChanged();
		   }
		   @Override
		   protected void onPostExecute(String result)
		   {
		    super.onPostExecute(result); 
		    // A false flag means the run ended early, so the user gets a dialog with msg, or the
		    // default text when msg is null.
		    if(!KTModel.isEventsUpdated()){
		    	// The dialog_util layout must contain Dialog_textView1 and Dialog_button1, or the
		    	// later calls on msgm and ok fail.
		    	final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.dialog_util);					
				TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
				Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
				if (msg == null)
					msg = "Unable to refresh events feed. Please try again with a more stable connection.";
				msgm.setText(""+msg);
				ok.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				dlg.show();
		    	
		    }
		    // Whether the empty-state text shows depends on KTModel's events list size, not on
		    // eventsItems.
		    if(KTModel.getEventsList().size()<=0){			    	
				((TextView)mContext.findViewById(R.id.eventsEmptyText)).setVisibility(View.VISIBLE);
			} else{
				((TextView)mContext.findViewById(R.id.eventsEmptyText)).setVisibility(View.GONE);
			}
		    // Done last and guarded, so the dialog is dismissed only if it exists and is still
		    // showing.
		    if (pbar!=null && pbar.isShowing()) {
				pbar.dismiss();
			}
		   }
}
