/*
 * Fetches tuition events and routes them by the signed-in user's role, read from the
 * "adminpreferences" store. With userType "1" or "3", every event goes into a flat list shown
 * through the adapter. With "2", events that carry a childId are grouped per child and the
 * TuitionParentView redraws; any other type collects nothing. Results are built in parsedItemList
 * and parsedChildTuitionMap off the UI thread, copied into the caller's collections in
 * onPostExecute, and then the KTModel tuition-update flag is cleared.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.quamedex.beans.KTModel;
import com.quamedex.beans.TuitionEventBean;
import com.quamedex.payment.TuitionParentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetTuitionEvents extends  AsyncTask<String, Void, String>
{
    String classid;
    String code;
	String msg;
	
	ProgressDialog pbar;
	
	private Activity mContext;
    
    SharedPreferences Admin;

	List<TuitionEventBean> itemList;
	BaseAdapter adapter;
	
	HashMap<String, List<TuitionEventBean>> childTuitionMap;
	
	List<TuitionEventBean> parsedItemList;
	HashMap<String, List<TuitionEventBean>> parsedChildTuitionMap;
	
	TuitionParentView view;
   
	/**
	 * The caller's list and map are refilled in place. For userType "1" or "3" the adapter must be
	 * non-null, because onPostExecute uses it without a check.
	 */
	public GetTuitionEvents(Activity context, List<TuitionEventBean> itemList, HashMap<String, List<TuitionEventBean>> childTuitionMap, BaseAdapter adapter, TuitionParentView view) 
	{
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
		this.itemList = itemList;
		
		this.childTuitionMap = childTuitionMap;
		this.adapter = adapter;
		this.view = view;
	}
   
   @Override
   protected void onPreExecute() 
   {
      super.onPreExecute();

      pbar = new ProgressDialog(mContext);
  	  pbar.setCancelable(false);
  	  pbar.setMessage("Retrieving tuition information...");
  	  pbar.show();
   }
   
   @Override
   protected String doInBackground(String... params) 
   {
	  XMLParser parsertuition;
	  String xmltuition;

	  // Parameters by position: group id, school id, class id, user id.
	  String requesttuitionXML = "<getTuitionEvents xmlns=\"http://kindertouchws.com/\">"
			  				   + "<groupId>" + params[0] + "</groupId>"
			  				   + "<schoolId>" + params[1] + "</schoolId>"
							   + "<classId>" + params[2] + "</classId>"
							   + "<userId>" + params[3] + "</userId>"
							   + "</getTuitionEvents>";
		
		
	  try {
			
			parsertuition = new XMLParser();
		    xmltuition = parsertuition.getXmlFromUrl(requesttuitionXML, "getTuitionEvents");
		    
		    // These locals shadow the itemList and childTuitionMap fields, so the background
		    // thread fills only fresh collections. Because they are published before the document
		    // is parsed, a parse failure leaves them empty but non-null, and onPostExecute then
		    // clears the caller's data.
		    List<TuitionEventBean> itemList = new ArrayList<TuitionEventBean>();
		    parsedItemList = itemList;
		    
		    HashMap<String, List<TuitionEventBean>> childTuitionMap = new HashMap<String, List<TuitionEventBean>>();
		    parsedChildTuitionMap = childTuitionMap;
		    
            Document doc = parsertuition.getDomElement(xmltuition,mContext);

            NodeList nl = doc.getElementsByTagName("Tuition");

            for (int i = 0; i < nl.getLength(); i++)
            {

                Element e6 = (Element) nl.item(i);

               
                String id = parsertuition.getValue(e6, "id");
                
                String groupId = parsertuition.getValue(e6, "groupId");

                String schoolId = parsertuition.getValue(e6, "schoolId");

               String classId = parsertuition.getValue(e6, "classId");
               
               String className = parsertuition.getValue(e6, "className");
               
               String description = parsertuition.getValue(e6, "description");
               
               String status = parsertuition.getValue(e6, "status");
               
               String eventPaymentProfileId = parsertuition.getValue(e6, "eventPaymentProfileId");

               String amount = parsertuition.getValue(e6, "amt");
               
               String dueDate = parsertuition.getValue(e6, "dueDate");
               
               String validFrom = parsertuition.getValue(e6, "validFrom");

               String validTill = parsertuition.getValue(e6, "validTill");

               
               String userPaymentStatus = parsertuition.getValue(e6, "userPaymentStatus");
               
               String userPaymentAmount = parsertuition.getValue(e6, "userPaymentAmount");
               
               String childId = parsertuition.getValue(e6, "childId");//Parent
               
               String childFirstName = parsertuition.getValue(e6, "childFirstName");//Parent
               
               String childLastName = parsertuition.getValue(e6, "childLastName");//Parent
               
               String imgLink = parsertuition.getValue(e6, "imgLink");//Parent
               
               
               TuitionEventBean tuitionEventBean = new TuitionEventBean(id, 
            		   													groupId, 
            		   													schoolId, 
            		   													classId, 
            		   													className, 
            		   													description, 
            		   													status, 
            		   													eventPaymentProfileId, 
            		   													amount, 
            		   													dueDate, 
            		   													validFrom, 
            		   													validTill, 
            		   													userPaymentStatus, 
            		   													userPaymentAmount);

               
               // A missing userType defaults to "-1", which enters this branch and then fails the
               // parent check, so the event is dropped.
               if(!Admin.getString("userType", "-1").equals("1") && !Admin.getString("userType", "-1").equals("3"))
               {
                   // For parents, events with a missing or empty childId are skipped.
                   if(Admin.getString("userType", "-1").equals("2") && childId != null && childId.length() > 0)
                   {
                  	// Example: two events for child "A" and one for "B" give {A: [e1, e2], B:
                  	// [e3]}, with each list in document order.
                  	if(childTuitionMap.get(childId) == null)
                  	{
                  		 List<TuitionEventBean> list = new ArrayList<TuitionEventBean>();
                  		 list.add(tuitionEventBean);
                  		 childTuitionMap.put(childId, list);
                  	}
                  	else
                  	{
                  		childTuitionMap.get(childId).add(tuitionEventBean);
                  	}
                   }
               }
               else
               {
           		itemList.add(tuitionEventBean);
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
       
       if(parsedItemList != null)
       {
    	   // Copying keeps the caller's own instances. When the caller passed null, the field
    	   // takes the parsed object instead.
    	   if(itemList != null){itemList.clear(); itemList.addAll(parsedItemList);}
    	   else{itemList = parsedItemList;}
    	   
    	   // parsedChildTuitionMap is assigned together with parsedItemList, so it is non-null
    	   // whenever this block runs.
    	   if(childTuitionMap != null){childTuitionMap.clear(); childTuitionMap.putAll(parsedChildTuitionMap);}
    	   else{childTuitionMap = parsedChildTuitionMap;}
       }
       
       
       
       // Uses the same role test as the parsing loop, so the refresh matches the collection that
       // was filled.
       if(!Admin.getString("userType", "-1").equals("1") && !Admin.getString("userType", "-1").equals("3"))
       {
			if(view != null)
			{
				view.updateView();
			}
       }
       else
       {
    	   adapter.notifyDataSetChanged(); 
       }
	   
       
       // Runs whether or not the fetch succeeded.
       KTModel.setUpdateTuitionList(false);
       
    }
   

}
