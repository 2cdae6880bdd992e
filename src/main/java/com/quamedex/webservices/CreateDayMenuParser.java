/*
 * Creates a new lunch day menu on the web service in the background and, on success, reloads the
 * menu list for the saved date range. onPreExecute shows a blocking progress dialog.
 * doInBackground sends an insert request and copies the status code from the response into the
 * code field. onPostExecute dismisses the dialog and branches on that code: "0" hands the caller's
 * list, adapter and dates to getDayMenuParser, "-1" reports that a menu already exists, and
 * anything else, including no status at all, reports a failure.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.DayMenuListAdapter;
import com.quamedex.beans.DayMenuBean;
import com.quamedex.beans.KTModel;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateDayMenuParser extends AsyncTask<String, Void, String> {
	private Activity mContext;
	ProgressDialog pbar;
	SharedPreferences Admin;
	String msg;
	static final String KEY_MSG = "Msg";
	static final String KEY_CLASSID = "Class";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	/**
	 * Start and end of the date range sent with the reload request after a successful insert.
	 */
	private String savedStartDate;
	private String savedEndDate;

	String code,classid;
	/**
	 * Kept only to be handed on to getDayMenuParser, so the refreshed menus reach the same list
	 * and adapter the caller displays.
	 */
	List<DayMenuBean> savedDayMenus;
	DayMenuListAdapter savedDayMenuAdapter;
	Spinner spinner;

	public CreateDayMenuParser(Activity ctx, List<DayMenuBean> menus, 
			DayMenuListAdapter dma, String startDate, String endDate)
	{
		mContext = ctx;
		savedDayMenus = menus;
		savedDayMenuAdapter = dma;
		savedStartDate = startDate;
		savedEndDate = endDate;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		// The dialog cannot be cancelled while the request runs; onPostExecute dismisses it before
		// taking any branch.
		pbar.setCancelable(false);
		pbar.setMessage("Creating Lunch Menu...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params)
	{

		// A dayMenuId of -1 with opType insert asks for a new menu. params[0], params[1] and
		// params[3] are HTML-escaped, but params[2] is inserted unchanged, so the caller passes
		// the menu items as ready-made XML markup.
		String requestschoolXML =  "<createOrUpdateDayMenu xmlns=\"http://kindertouchws.com/\">" +
				"  <dayMenuId>-1</dayMenuId>" +
				"<schoolId>" + TextUtils.htmlEncode(params[0]) + "</schoolId>" +
				"<classId>" + TextUtils.htmlEncode(params[1]) + "</classId>" +
				"<menuItemList>" + params[2] + "</menuItemList>" +
				"<menuDate>" + TextUtils.htmlEncode(params[3]) + "</menuDate>" +
				"<opType>insert</opType>" +
				"</createOrUpdateDayMenu>";
				
		try{
			XMLParser resultParser = new XMLParser();
			String xmlschool = resultParser.getXmlFromUrl( requestschoolXML, "createOrUpdateDayMenu");
			Document doc = resultParser.getDomElement(xmlschool,mContext);
			// Each Status element overwrites code, so with several the last StatusCode wins. With
			// none, or when an exception is caught below, code stays null and onPostExecute shows
			// the generic failure dialog.
			NodeList nl = doc.getElementsByTagName(KEY_STATUS);
			for (int i = 0; i < nl.getLength(); i++)
			{
				Element e1 = (Element) nl.item(i);
				code = resultParser.getValue(e1, KEY_STATUSCODE);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The returned value equals the code field, which onPostExecute reads directly instead of
		// its parameter.
		return code;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(pbar!=null && pbar.isShowing())
		{
			pbar.dismiss();
		}
		if(code!=null && code.equals("-1"))
		{
			final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
			msg = "A lunch menu already exists for this date. Please edit the existing menu instead.";
			msgm.setText(""+msg);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		}
		else if(code != null && code.equals("0"))
		{
			//Successful creation
			getDayMenuParser getDMP = new getDayMenuParser(mContext, savedDayMenus, savedDayMenuAdapter);
			// Reloads the menus for the currently selected school over the range given to the
			// constructor.
			getDMP.execute(""+KTModel.getSelectedSchoolId(), savedStartDate, savedEndDate);
		}
		else
		{
			final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
			msg = "Unable to create your lunch menu. Please try again with a more stable connection.";
			msgm.setText(""+msg);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}
}
