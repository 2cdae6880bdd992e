/*
 * Sends a background request that links a user id to a child id on the web service and records the
 * reply's status code and message. doInBackground builds the request XML and passes it through
 * XMLParser to fetch and parse the response. It then stores the first Status element's StatusCode
 * and Msg in the fields code and msg. onPostExecute reads code on the UI thread after the
 * background work has finished.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class InsertParentChild extends AsyncTask<String, Void, String>
{     
	private TabActivity mContext;
	SharedPreferences Admin;
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";
	
	String msg,code,imgLink;
	ProgressDialog pbar;
    
    public InsertParentChild(TabActivity context)
    {
        mContext = context;
        // Opens the "adminpreferences" store in private mode (0) through the activity passed in.
        Admin = mContext.getSharedPreferences("adminpreferences", 0);
    }
    
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
     
    @Override
    protected String doInBackground(String... params)
    {
		// params[0] is the user id and params[1] the child id. Each is escaped before insertion,
		// so a child id like "a<b" is sent as "a&lt;b" and cannot break the XML structure.
		String requestXML = 
				"<insertParentChild xmlns=\"http://kindertouchws.com/\">" + 
				"<userId>"+xmlText(params[0])+"</userId>" + 
				"<childId>"+xmlText(params[1])+"</childId>" + 
			"</insertParentChild>";
  
        String statuscode = null;
        try 
        {
        	XMLParser parser = new XMLParser();
            String xml = parser.getXmlFromUrl(requestXML,"insertParentChild"); 
            Document doc = parser.getDomElement(xml,mContext);
            
            if(doc == null)
            {
            	// "-2" marks the case where no parsed document came back.
            	code = "-2";
            }
            
  	        NodeList nl = doc.getElementsByTagName("Status");
  	        Element e = (Element) nl.item(0);
     		
            code = parser.getValue(e, KEY_STATUSCODE);
            msg = parser.getValue(e, KEY_MSG);
            if(code.equals("-1"))
            {
            }
            else 
            {
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return statuscode;
    }

    /**
     * A null value becomes the literal text "null" rather than an empty element.
     */
    private static String xmlText(String value)
    {
        return value == null ? "null" : TextUtils.htmlEncode(value);
    }
     
    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);
        
        // code is written only in doInBackground, so here it reflects the finished request; null
        // means no status was read.
        if ((code != null && code.equals("-1")))
        {
        }
        else if(code != null && code.equals("-2"))
        {
        }
        else
        {
        }
    }      
}
