/*
 * Sends a create-or-update contact request in the background, then optionally uploads a profile
 * image for the returned contact and returns to the parent and child registry list. Results pass
 * from doInBackground to onPostExecute through the code, msg and newContactId fields rather than
 * the task result, which is always null. A StatusCode of "-1" or "-2" ends the task with the
 * progress dialog closed and no navigation.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quamedex.Registry.RegistryParentandChildList;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateContact extends AsyncTask<String, Void, String>
{
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	private TabActivity mContext ;
	ProgressDialog pbar;
	SharedPreferences Admin;
	String code;
	String msg;
	String newContactId;
	String filestreams;
	public CreateContact(TabActivity ctx)
	{
		mContext = ctx;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Updating contact information...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// params must hold at least fourteen values: indexes 0 to 12 go into the request,
		// HTML-encoded, and index 13 is kept for the image upload.
		String requestXML = "<createOrUpdateContact xmlns=\"http://kindertouchws.com/\">" + 
				"<contactId>"+TextUtils.htmlEncode(params[0])+"</contactId>" + 
				"<userId>"+TextUtils.htmlEncode(params[1])+"</userId>" + 
				"<schoolId>"+TextUtils.htmlEncode(params[2])+"</schoolId>" +
				"<childId>"+TextUtils.htmlEncode(params[3])+"</childId>" +
				"<firstName>"+TextUtils.htmlEncode(params[4])+"</firstName>" +
				"<lastName>"+TextUtils.htmlEncode(params[5])+"</lastName>" +
				"<relationship>"+TextUtils.htmlEncode(params[6])+"</relationship>" + 
				"<mobilePhone>"+TextUtils.htmlEncode(params[7])+"</mobilePhone>" +
				"<homePhone>"+TextUtils.htmlEncode(params[8])+"</homePhone>" +
				"<businessPhone>"+TextUtils.htmlEncode(params[9])+"</businessPhone>" +
				"<personalEmail>"+TextUtils.htmlEncode(params[10])+"</personalEmail>" + 
				"<businessEmail>"+TextUtils.htmlEncode(params[11])+"</businessEmail>" +
				
				"<opType>"+TextUtils.htmlEncode(params[12])+"</opType>" + 
				"</createOrUpdateContact>";
		filestreams = params[13];
		try
		{
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl( requestXML,"createOrUpdateContact");
			Document doc = parser.getDomElement(xml, mContext);
			if(doc == null) code = "-2";
			NodeList nl = doc.getElementsByTagName(KEY_STATUS);
			Element e = (Element) nl.item(0);
			code = parser.getValue(e, KEY_STATUSCODE);
			msg = parser.getValue(e, KEY_MSG);
			newContactId = parser.getValue(e, "ContactId");
			if(code.equals("-1"))
				return null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result)
	{ 
		super.onPostExecute(result);
		if(pbar != null && pbar.isShowing())
		{
			pbar.dismiss();
		}
		// A null code, as left when the call throws before the status is read, matches neither
		// check and continues to the refresh path.
		if(code != null && code.equals("-1"))
		{
			return;
		}
		else if(code != null && code.equals("-2"))
		{
			return;
		}
		// An empty filestreams value skips the upload; otherwise it is sent with the new contact
		// id to UpdateProfileImage.
		if(!filestreams.equals(""))
		{
			UpdateProfileImage upi = new UpdateProfileImage(mContext, null);
			upi.execute(newContactId,filestreams);
		}
		// The cached contact list is emptied before the list fragment is shown.
		KTModel.getContactList().clear();
		mContext.changeFragmentTo(new RegistryParentandChildList());
	}

}
