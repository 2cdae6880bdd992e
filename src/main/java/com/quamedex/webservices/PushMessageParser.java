/*
 * Sends a push message request and returns to the admin screen when it gets a parsed response. The
 * parameters are app id, user id, class id, school id, message text and sandbox flag, in that
 * order. Only the message text is escaped before it goes into the XML. operationComplete is reset
 * in onPreExecute, set in doInBackground once a DOM is returned, and read in onPostExecute. That
 * call either switches the tab activity to a new AdminFragment or shows an error dialog and stays
 * on the current screen.
 */
package com.quamedex.webservices;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.AdminFragment;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;

public class PushMessageParser extends AsyncTask<String, Void, String> {

	TabActivity activity;
	ProgressDialog pbar;
	String schoolid;
	private TabActivity mContext;
	SharedPreferences Admin;

	boolean operationComplete;
	
	
	
	public PushMessageParser(TabActivity context) {
		this.mContext = context;
		Admin = mContext.getSharedPreferences(
				"adminpreferences", Context.MODE_PRIVATE);
	}

	// Escapes user input placed into the request XML
	private static String escapeXml(String value) {
		// htmlEncode turns markup characters such as < and & into entities so the message text
		// stays inside its element; null is concatenated as the text "null".
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		operationComplete = false;
		pbar= new ProgressDialog(mContext);
		pbar.setCancelable(false);  
		pbar.setMessage("Sending Message...");
		pbar.show();	

	}

	@Override
	protected String doInBackground(String... params) {
	
			// The school id is kept in a field, but this class does not read it again.
			schoolid = params[3];
			String requestschoolXML = "<pushMessage xmlns=\"http://kindertouchws.com/\">"
					+ "  <appId>"
					+ params[0]
					+ "</appId>"
					+ "  <userId>"
					+ params[1]
					+ "</userId>"
					+ "  <classId>"
					+ params[2]
					+ "</classId>"
					+ "  <schoolId>"
					+ params[3]
					+ "</schoolId>"
					+ "  <message>"
					+ escapeXml(params[4])
					+ "</message>"
					+ "  <sandbox>"
					+ params[5]
					+ "</sandbox>"
					+ "</pushMessage>";

			try {
				XMLParser parserschool = new XMLParser();
				String xmlschool = parserschool.getXmlFromUrl(
						requestschoolXML, "pushMessage");

				Document doc= parserschool.getDomElement(xmlschool, mContext); // getting DOM
				
				// Only a parsed DOM counts as success; status values in the response are not
				// checked.
				if(doc != null)
					operationComplete = true;

			
			} catch (Exception e) {
				e.printStackTrace();
			}
		return null;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);



		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}

		// On failure, the OK button only closes the dialog, leaving the user on the current screen
		// to retry.
		if(!operationComplete)
		{
		
			final Dialog dlg = new Dialog(mContext,
					android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
	
			TextView msgm;
			Button ok;
			msgm = (TextView)dlg.findViewById(R.id.Dialog_textView1);
			ok = (Button)dlg.findViewById(R.id.Dialog_button1);
	
			
				msgm.setText("An error ocurred with your sending your message. Please check your connection and try again.");	
	
			ok.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
	
			dlg.show();
		}
		else
			mContext.changeFragmentTo(new AdminFragment());

	}

	
	
	
	
	
	
	
}
