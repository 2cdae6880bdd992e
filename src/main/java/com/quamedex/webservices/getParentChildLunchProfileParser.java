/*
 * Loads one child's lunch profile from the web service and writes it into the payment spinner and
 * the allergies and instructions fields. onPreExecute resets three public static fields and shows
 * a progress dialog. doInBackground fills those fields from the reply and stores a
 * LunchProfileBean in KTModel. onPostExecute then reads the static fields on the UI thread to
 * update the views.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Spinner;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.LunchProfileBean;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class getParentChildLunchProfileParser extends
		AsyncTask<String, Void, String> {

	private Activity mContext;
	String msg;
	String code;
	SharedPreferences Admin;
	String classid;

	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";
	static final String KEY_CLASSID = "Class";

	ProgressDialog pbar;
	/**
	 * Static, so the most recently loaded values stay readable from elsewhere; they are reset at
	 * the start of each run.
	 */
	public static String allergiess;
	public static String notess;
	public static String paymode;

	public getParentChildLunchProfileParser(Activity context) {
		this.mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// These defaults mean a fetch that fails before parsing shows payment option 0 and empty
		// text.
		paymode = "0";
		allergiess = "";
		notess = "";
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Getting Students Info");
		pbar.show();

	}

	@Override
	protected String doInBackground(String... params) {
		String requestschoolXML = "<getChildLunchProfile xmlns=\"http://kindertouchws.com/\">"
				+ "  <childId>" + params[0] + "</childId></getChildLunchProfile>";
		try {
			XMLParser parsernews = new XMLParser();
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,
					"getChildLunchProfile");
			// An empty profile is stored before parsing, so a failed parse does not leave an
			// earlier profile in KTModel.
			KTModel.setCurrentLunchProfile(new LunchProfileBean());
			Document doc = parsernews.getDomElement(xmlschool, mContext);
			NodeList nllunch = doc.getElementsByTagName("LunchProfile");
			// Only the first LunchProfile element is read, even if the reply holds more.
			Element e1 = (Element) nllunch.item(0);
			allergiess = parsernews.getValue(e1, "allergies");
			notess = parsernews.getValue(e1, "notes");
			paymode = parsernews.getValue(e1, "paymentPref");
			KTModel.setCurrentLunchProfile(new LunchProfileBean(paymode,
					allergiess, notess));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;

	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar != null && pbar.isShowing())
			pbar.dismiss();

		Spinner spinner = (Spinner) mContext
				.findViewById(R.id.spinner_lunch_payment);
		if (spinner != null) {
			int selection = 0;
			try {
				// paymentPref is used directly as the spinner index, e.g. "2" selects the third
				// entry; a non-numeric value keeps index 0.
				selection = Integer.parseInt(paymode);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			spinner.setSelection(selection);
		}

		EditText allergies = (EditText) mContext
				.findViewById(R.id.editText_allergies);
		EditText instructions = (EditText) mContext
				.findViewById(R.id.editText_instruction);

		allergies.setText("" + allergiess);
		instructions.setText("" + notess);

	}
}
