/*
 * Posts a tuition listing for a child to a web service and, on success, switches the tab activity
 * to TuitionAdminView. onPreExecute shows a progress dialog that cannot be cancelled.
 * doInBackground sends eleven positional parameters as request XML through XMLParser. It returns
 * the StatusCode of the first Status element and keeps the server's Msg in a field. onPostExecute
 * dismisses the progress dialog and then either shows that message in a toast or changes fragment.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quamedex.payment.TuitionAdminView;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateOrUpdateChildTuition extends AsyncTask<String, Void, String> {
	private TabActivity mContext; 
	SharedPreferences Admin;
	ProgressDialog pbar;
	String code;
	String msg;
	String newPassword;
	
	final static String KEY_STATUS = "Status";
	final static String KEY_STATUSCODE = "StatusCode";
	final static String KEY_MSG = "Msg";
	final static String KEY_RESULT = "Result";

	public CreateOrUpdateChildTuition(TabActivity context)
	{
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
	}

	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Posting tuition listing...");
		pbar.show();
	}

	/*
	 ID
	 GroupId
	 SchoolId
	 ChildId
	 Description
	 Status
	 Amount
	 DueDate
	 ValidFrom
	 ValidTill
	 OpType
	 */
	@Override
	protected String doInBackground(String... params) {

		// Parameters are concatenated as given, in the order listed above; params must hold at
		// least eleven entries, or indexing throws before the try block.
		String requestXML = "<createOrUpdateChildTuition "+
				" xmlns=\"http://kindertouchws.com/\">"+
				"<id>" + params[0] + "</id>" +
				"<groupId>" + params[1] + "</groupId>" +
				"<schoolId>" + params[2] + "</schoolId>" +
				"<childId>" + params[3] + "</childId>" +
				"<description>" + params[4] + "</description>" +
				"<status>" + params[5] + "</status>" +
				"<amount>" + params[6] + "</amount>" +
				"<dueDate>" + params[7] + "</dueDate>" +
				"<validFrom>" + params[8] + "</validFrom>" +
				"<validTill>" + params[9] + "</validTill>" +
				"<opType>" + params[10] + "</opType></createOrUpdateChildTuition>";

		String statuscode = null;

		try{
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML,"createOrUpdateChildTuition"); 
			Document doc = parser.getDomElement(xml,mContext); 

			NodeList nl = doc.getElementsByTagName(KEY_STATUS);
			Element e = (Element) nl.item(0);
			code = parser.getValue(e, KEY_STATUSCODE);
			msg = parser.getValue(e, KEY_MSG);
			// The code is returned only after both values have been read; if any step throws,
			// statuscode stays null and onPostExecute treats the run as a failure.
			statuscode = code;


		}catch(Exception e){
			e.printStackTrace();
		}
		return statuscode;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if(pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}
		// Null (request or parse failed) and "-1" both count as failure. Any other code, such as
		// "0", counts as success and leaves this screen.
		if(result == null || result.equals("-1")) {
			// A fixed text is used when the server gave no message, for example when the request
			// threw before Msg was read.
			Toast.makeText(mContext, msg != null ? msg : "Unable to save tuition listing.", Toast.LENGTH_LONG).show();
			return;
		}
		mContext.changeFragmentTo(new TuitionAdminView());		
	}
}
