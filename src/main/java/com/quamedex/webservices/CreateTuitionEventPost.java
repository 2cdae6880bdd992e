/*
 * Posts a new event to a web service as an AsyncTask. onPreExecute shows a progress dialog that
 * cannot be cancelled. doInBackground builds a createOrUpdateEvent XML body, hands it to XMLParser
 * and reads StatusCode and Msg from the first Status element. onPostExecute then shows an error
 * dialog or clears a KTModel flag. The steps pass their results through the fields code, msg and
 * operationComplete, not through the task result.
 */
package com.quamedex.webservices;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateTuitionEventPost extends AsyncTask<String, Void, String> {

	ProgressDialog pbar;
	private TabActivity mContext;
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_RESULT = "Result";
	static final String KEY_MSG = "Msg";
	/**
	 * Set from the response; msg stays null if the request or parsing throws.
	 */
	String code, msg;
	boolean operationComplete;
	SharedPreferences Admin;
	
	public CreateTuitionEventPost(TabActivity context) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Reset on each run, so a run that throws reads as incomplete.
		operationComplete = false;
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Posting event...");
		pbar.show();
	}

	/**
	 * HTML-encodes a value so characters such as & or < cannot break the request, e.g. "A&B"
	 * becomes "A&amp;B"; null passes through and is concatenated as the text "null".
	 */
	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected String doInBackground(String... params) {
		// Reads params[1] to params[13], so at least 14 strings are needed; params[0] is unused
		// and eventId is fixed at -1.
		String requestschoolXML = "<createOrUpdateEvent  xmlns=\"http://kindertouchws.com/\"><eventId>-1</eventId><schoolId>"
				+ escapeXml(params[1])
				+ "</schoolId><classId>"
				+ escapeXml(params[2])
				+ "</classId>"
				+ "<createdBy>"
				+ escapeXml(params[3])
				+ "</createdBy>" 
				+ "<description>"
				+ escapeXml(params[4])
				+ "</description>" 
				+ "<isTextOnly>"
				+ escapeXml(params[5])
				+ "</isTextOnly>" 
				+ "<eventdate>"
				+ escapeXml(params[6])
				+ "</eventdate>" 
				+ "<isRSVPReqd>"
				+ escapeXml(params[7])
				+ "</isRSVPReqd>" 
				+ "<url>"
				+ escapeXml(params[8])
				+ "</url>" 
				+ "<isPaid>"
				+ escapeXml(params[9])
				+ "</isPaid>" 
				+ "<filestreams>"
				+ escapeXml(params[10])
				+ "</filestreams>" 
				+ "<opType>"
				+ escapeXml(params[11])
				+ "</opType>"
				+ "<appId>"
				+ escapeXml(params[12])
				+ "</appId>"
				+ "<groupId>"
				+ escapeXml(params[13])
				+ "</groupId>"
				+ "</createOrUpdateEvent>";
		Element e;
		NodeList nl;
		XMLParser parserschool;
		String Statuscode = null;
		try {
			parserschool = new XMLParser();

			String xmlschool = parserschool.getXmlFromUrl(requestschoolXML,
					"createOrUpdateEvent");

			Document schooldoc = parserschool.getDomElement(xmlschool, mContext);
			nl = schooldoc.getElementsByTagName(KEY_STATUS);

			e = (Element) nl.item(0);
			code = parserschool.getValue(e, KEY_STATUSCODE);
			msg = parserschool.getValue(e, KEY_MSG);
			// A status code of -1 means failure; a null code throws here, so operationComplete
			// stays false.
			operationComplete = !code.equals("-1");
			KTModel.setEventsUpdated(false);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Statuscode is never assigned, so the result is null.
		return Statuscode;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Failure, including a thrown exception, shows msg or a default text in a dialog_util
		// dialog; the progress dialog is dismissed in both branches.
		if (!operationComplete) {

			// create dialogue
			final Dialog dlg = new Dialog(mContext,
					android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);

			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);

			if (msg == null) {
				msg = "There was an error with this posting. Please check your connection and try again.";
			}
			msgm.setText("" + msg);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();

				}
			});
			dlg.show();
		} else {
			KTModel.setUpdateSessionList(false);
		}
		if (pbar != null) {
			if (pbar.isShowing())
				pbar.dismiss();
		}

	}

}
