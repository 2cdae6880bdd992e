/*
 * Records a payment profile for an event in the background and reports only failure. A
 * non-cancellable progress dialog shows while the ten positional params are wrapped in request XML
 * and handed to XMLParser. The text of the first StatusCode element becomes the result.
 * onPostExecute closes the dialog and shows a toast when that code is null or "-1"; success shows
 * nothing.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quamedex.beans.SchoolBean;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class CreateOrUpdateEventPaymentProfile extends AsyncTask<String, SchoolBean, String> {
	private TabActivity mContext;
	SharedPreferences Admin;
	ProgressDialog pbar;
	TabActivity activity;

	public CreateOrUpdateEventPaymentProfile(TabActivity context) {
		mContext = context;
		// Reads the "adminpreferences" store in private mode (0).
		Admin=mContext.getSharedPreferences("adminpreferences", 0);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		pbar=new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Logging transaction...");
		pbar.show();
	} 

	@Override
	protected String doInBackground(String... params) {
		//params= {id,schoolId,classId,eventId,eventType,amt,dueDate,validFrom,validTill,opType}

		Document doc = null;
		String statuscode=null;
		// Params are inserted unescaped, in the order listed above; CreateOrUpdateEventWithEndDate
		// passes -1 as id and insert as opType.
		String requestschoolXML= "<createOrUpdateEventPaymentProfile xmlns=\"http://kindertouchws.com/\"><id>"+(params[0])+"</id><schoolId>"+(params[1])+"</schoolId><classId>"+(params[2])+"</classId><eventId>"+(params[3])+"</eventId><eventType>"+(params[4])+"</eventType><amt>"+(params[5])+"</amt><dueDate>"+(params[6])+"</dueDate><validFrom>"+(params[7])+"</validFrom><validTill>"+(params[8])+"</validTill><opType>"+(params[9])+"</opType></createOrUpdateEventPaymentProfile>";
		try
		{
			XMLParser parser = new XMLParser();		
			String xmlschool = parser.getXmlFromUrl(requestschoolXML, "createOrUpdateEventPaymentProfile");		



			doc = parser.getDomElement(xmlschool, mContext); // getting DOM element  
			NodeList nl = doc.getElementsByTagName("Status");
			// If no StatusCode element exists, item(0) is null and getTextContent throws; the
			// catch leaves statuscode null, which is then reported as a failure.
			statuscode = doc.getElementsByTagName("StatusCode").item(0).getTextContent();



		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return statuscode;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(pbar!=null && pbar.isShowing())
		{
			pbar.dismiss();
		}
		if(result==null || result.equals("-1"))
		{
			Toast.makeText(mContext, "Could not log transaction.", Toast.LENGTH_LONG).show();
		}


	}


}
