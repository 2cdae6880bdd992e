/*
 * Sends a child id and a media-permission value to the service. When the reply's StatusCode is
 * "0", it writes that value into the RegistryChildBean that was passed in. onPreExecute shows a
 * blocking progress dialog, and onPostExecute closes it before applying the change.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.quamedex.beans.RegistryChildBean;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class updateChildMediaPermissions extends
		AsyncTask<String, Void, String> {
	ProgressDialog pbar;
	private TabActivity mContext;
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";
	static final String KEY_USERCHILD = "UserChild";
	static final String KEY_USER = "User";
	RegistryChildBean child;
	String msg;
	String permission_value;
	
	public updateChildMediaPermissions(TabActivity context, RegistryChildBean child) {
		mContext = context;
		this.child = child;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Updating Media Permissions...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		// Both parameters must be integer strings, because they are parsed here, outside the try
		// block.
		String requestXML = "<updateChildMediaPermissions xmlns=\"http://kindertouchws.com/\">"
				+ "<childId>" 
				+ Integer.parseInt(params[0])
				+ "</childId>"
				+ "<mediaPermission>" 
				+ Integer.parseInt(params[1])
				+ "</mediaPermission>"
				+ "</updateChildMediaPermissions >";
		// Stored so that onPostExecute can apply the same value that was sent.
		permission_value = params[1]; 
		String statuscode = null;
		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "updateChildMediaPermissions ");
			Document doc = parser.getDomElement(xml, mContext);
			Element Status = (Element) doc.getElementsByTagName("Status").item(0);
			// Only the first Status element is read. Any exception leaves statuscode null.
			statuscode = parser.getValue(Status, "StatusCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statuscode;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (pbar.isShowing()) {
			pbar.dismiss();
		}
		// A null result or any code other than "0" leaves the bean unchanged.
		if (result != null && result.equals("0")) {
			child.setMediaPermission(permission_value);
		}
	}

}
