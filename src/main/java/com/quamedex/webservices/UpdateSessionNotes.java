/*
 * Saves the notes for one session through the updateSessionNotes web service while a
 * non-cancelable progress dialog is shown. doInBackground returns null when the response parses
 * into a document, or "error" when it does not or any exception is thrown. onPostExecute dismisses
 * the dialog, then either shows a failure toast or sets KTModel's update-session-list flag to
 * true.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;

public class UpdateSessionNotes extends AsyncTask<String, Void, String>{
	private TabActivity mContext;
	ProgressDialog pbar;	
	
	SharedPreferences Admin;
	String classId, opType="";
	TabActivity activity;
	
	public UpdateSessionNotes(TabActivity context){
		this.mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Updating session notes...");
		pbar.show();
	}

	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected String doInBackground(String... params) {
		classId = params[1];
		
		// Three arguments are expected: session id, notes text and user id, each escaped before it
		// goes into the request.
		String requestschoolXML="<updateSessionNotes xmlns=\"http://ws.example/\">"+
				"<sessionId>"+ xmlText(params[0]) +"</sessionId>"+
				"<notes>"+ xmlText(params[1]) +"</notes>"+
				"<userId>"+ xmlText(params[2]) +"</userId>"+
				"</updateSessionNotes>";
		
				try {
					XMLParser parserschool = new XMLParser();
					String xmlschool = parserschool.getXmlFromUrl(requestschoolXML,"updateSessionNotes");
					// Only parsing is checked; the contents of the response are not read.
					if (parserschool.getDomElement(xmlschool,mContext) == null)
						return "error";
				} catch (Exception e) {
					e.printStackTrace();
					return "error";
				}
		
				return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if (pbar != null && pbar.isShowing())
			pbar.dismiss();
		
		if (result != null) {
			Toast.makeText(mContext, "Unable to update session notes.", Toast.LENGTH_LONG).show();
			return;
		}
		
		// Reached only on success, because the failure path returns right after its toast.
		KTModel.setUpdateSessionList(true);
	}

}
