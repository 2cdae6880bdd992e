/*
 * Fetches the payment status of each participant in an event and shows one row per user through
 * the caller's adapter. doInBackground sends a getEventPaymentStatus request built from an event
 * id, a school id and a group id, and turns each EventPaymentStatus element into an
 * EventPaymentStatusBean. It keeps the first bean for each userId, using paymentMap to spot
 * repeats. onPostExecute then closes the progress dialog, copies the kept beans into the caller's
 * list and refreshes the adapter.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.quamedex.beans.EventPaymentStatusBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetEventPaymentStatus extends AsyncTask<String, Void, String>{

	ProgressDialog pbar;
	
	
		
	String code;
	String classid;
	String msg;
	SharedPreferences Admin;
	List<EventPaymentStatusBean> itemList;
	BaseAdapter adapter;
	/**
	 * Maps each userId to the first bean seen for it; it is created in the constructor, and
	 * because an AsyncTask instance executes only once, it covers a single response.
	 */
	HashMap<String, EventPaymentStatusBean> paymentMap;
	/**
	 * Left null when no document is parsed, in which case onPostExecute keeps the caller's current
	 * rows.
	 */
	List<EventPaymentStatusBean> fetchedList;
	public GetEventPaymentStatus(Activity context,List<EventPaymentStatusBean> itemList,BaseAdapter adapter){
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences",Context.MODE_PRIVATE);
		this.itemList=itemList;
		this.adapter=adapter;
		paymentMap= new HashMap<String, EventPaymentStatusBean>();
	}
	
	private Activity mContext;
@Override
protected void onPreExecute() {
	super.onPreExecute();
	pbar = new ProgressDialog(mContext);
	pbar.setCancelable(false);
	pbar.setMessage("Retrieving payment information...");
	pbar.show();

}

@Override
protected String doInBackground(String... params) {
	
	// Expects three params in order (event id, school id, group id); this runs outside the try, so
	// missing params throw instead of being caught.
	String requestschoolXML = "<getEventPaymentStatus xmlns=\"http://service.example/\"><eventId>"+params[0]+"</eventId>" +
								"<schoolId>"+params[1]+"</schoolId><groupId>"+params[2]+"</groupId></getEventPaymentStatus>";
	
try{
		
		XMLParser parser = new XMLParser();
        String xmlschool = parser.getXmlFromUrl(requestschoolXML,"getEventPaymentStatus");
        
       
        Document doc = parser.getDomElement(xmlschool,mContext);
        
        if(doc!=null)
        {
        	fetchedList = new ArrayList<EventPaymentStatusBean>();
        }
        
        NodeList nl = doc.getElementsByTagName("EventPaymentStatus"); 
        for (int i = 0; i < nl.getLength(); i++) {
        	
            	 Element e1 = (Element) nl.item(i);
            	
                String contactId = parser.getValue(e1, "contactId");
                String userId = parser.getValue(e1, "userId");
                String parentFirstName = parser.getValue(e1, "parentFirstName");
                String parentLastName = parser.getValue(e1, "parentLastName");
                String parentImgLink = parser.getValue(e1, "parentImgLink");
                String childId = parser.getValue(e1, "childId");
                String childFirstName = parser.getValue(e1, "childFirstName");
                String childLastName = parser.getValue(e1, "childLastName");
                String childImgLink = parser.getValue(e1, "childImgLink");
                String transactionId = parser.getValue(e1, "txnId");
                String transactionNumber = parser.getValue(e1, "txnNumber");
                String paymentMode = parser.getValue(e1, "paymentMode");
                String paymentId = parser.getValue(e1, "paymentId");
                String userPaymentStatus = parser.getValue(e1, "userPaymentStatus");
                String userPaymentAmount = parser.getValue(e1, "userPaymentAmount");
                String eventPaymentProfileId = parser.getValue(e1, "eventPaymentProfileId");
                
                // The argument order differs from the read order: the payment status and amount
                // come before eventPaymentProfileId, and paymentMode and paymentId are passed
                // last.
                EventPaymentStatusBean bean = new EventPaymentStatusBean(contactId, userId, parentFirstName, parentLastName, parentImgLink, 
                		childId, childFirstName, childLastName, childImgLink, transactionId, transactionNumber, userPaymentStatus, 
                		userPaymentAmount, eventPaymentProfileId, paymentMode, paymentId);
                
                 
        		// keep only the first entry per user
        		if(paymentMap.get(userId)==null){
        			// Example: rows with userId 7, 7 and 9 give two beans, the first row for 7 and
        			// the row for 9; the second row for 7 is dropped, and fetchedList keeps the
        			// response order of first appearances.
        			fetchedList.add(bean);
        			paymentMap.put(userId, bean);
        		}
            }//for
            
        
          
     }catch(Exception ex){ex.printStackTrace();}
	
	return code;
}

@Override
protected void onPostExecute(String result) {
	super.onPostExecute(result);
	
	if (pbar != null && pbar.isShowing()) {
        pbar.dismiss();
    }	
	
	// The list object is cleared and refilled rather than replaced, so the adapter keeps reading
	// the same instance.
	if (fetchedList != null) {
		itemList.clear();
		itemList.addAll(fetchedList);
	}
	// Refreshed even when fetchedList is null, which redraws the unchanged rows.
	adapter.notifyDataSetChanged();
	
}

		
}
