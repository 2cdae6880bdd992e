/*
 * Sends a confirm-or-reject decision for one enrollment in the background, then updates a
 * displayed list. The progress dialog shown first is dismissed in onPostExecute, which removes the
 * item at indexToRemove unless the returned status code is -1.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.quamedex.beans.DropChildEnrollmentBean;
import com.quamedex.tabActivity.TabActivity;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConfirmOrRejectDrop extends AsyncTask<String, Void, String> {

	private TabActivity mContext;

	// XML node keys
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";

	String code;
	
	SharedPreferences Admin;

	ProgressDialog pbar;
	List<DropChildEnrollmentBean> itemList;
	BaseAdapter adapter;
	/**
	 * Position in itemList to drop after a successful reply; it must still be valid when
	 * onPostExecute runs.
	 */
	int indexToRemove;
	/**
	 * Set only when a parsed document came back, so it guards the removal.
	 */
	boolean docReceived;

	public ConfirmOrRejectDrop(TabActivity context, List<DropChildEnrollmentBean> itemList, BaseAdapter adapter, int indexToRemove) {
		super();
		this.mContext = context;
		this.itemList = itemList;
		this.adapter = adapter;
		this.indexToRemove = indexToRemove;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Updating drop list...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		// params[0] is the enrollment id and params[1] the status, so execute needs at least two
		// strings.
		String requestschoolXML = "<confirmOrRejectDrop xmlns=\"http://kindertouchws.com/\">"
				+ "<enrollmentId>"
				+ params[0]
				+ "</enrollmentId><status>"
				+ params[1]
				+ "</status></confirmOrRejectDrop>";

		try {
			XMLParser parsernews = new XMLParser();
			String xmlschool = parsernews
					.getXmlFromUrl(requestschoolXML, "confirmOrRejectDrop");
			Document doc = parsernews.getDomElement(xmlschool, mContext);
			if(doc != null){
				docReceived = true;
			}
			// Reads StatusCode from the first Status element.
			code = parsernews.getValue((Element) doc.getElementsByTagName(KEY_STATUS).item(0), KEY_STATUSCODE);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}
		
		// For example, StatusCode "1" removes the item, while "-1" keeps it.
		if (docReceived && !code.equals("-1")) {
			itemList.remove(indexToRemove);
		}
		// Runs even when nothing was removed.
		adapter.notifyDataSetChanged();
		
	}
}
