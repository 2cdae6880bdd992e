/*
 * Sends an event log entry made of a user id, an event code and data to the web service in the
 * background, but only when the logData boolean resource is enabled. doInBackground escapes the
 * three parameters into the request XML, logs it, and posts it through XMLParser; the reply is
 * only written to the log. The Activity given to the constructor is what lets doInBackground read
 * that resource.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.EvvaNix.R;

public class LogDataParser extends AsyncTask<String, Void, String>
{     
	
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";
	
	String msg,code;
	Activity activity;
	
    public LogDataParser(Activity context)
    {
        activity = context;
    }

    public LogDataParser( )
    {
    }

    private static String xmlText(String value)
    {
        return value == null ? "null" : TextUtils.htmlEncode(value);
    }
    
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
     
    @Override
    protected String doInBackground(String... params)
    {
		// params[0], params[1] and params[2] become userId, eventCode and data; all three indexes
		// are read, so three arguments must be passed.
		String requestXML = 
		  "<logData  xmlns=\"http://kindertouchws.com/\">" + 
		  "<userId>"+xmlText(params[0])+"</userId>" +
		  "<eventCode>"+xmlText(params[1])+"</eventCode>" + 
		  "<data>"+xmlText(params[2])+"</data>"+
		  "</logData>";		
        Log.e("string url",""+requestXML);
        String statuscode = null;
        		
		// The flag is checked after the request is built and logged, so the request text appears
		// in the log even when sending is disabled.
		if(activity.getResources().getBoolean(R.bool.logData)){
		  try 
	        {
		        	XMLParser parser = new XMLParser();
		            String xml = parser.getXmlFromUrl(requestXML,"logData");
		            Log.e("string xml",""+xml);

		        }
		        catch(Exception e)
		        {
		            e.printStackTrace();
		        }
		}
        return statuscode;

    }
     
    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);
    }      
}
