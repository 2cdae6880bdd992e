/*
 * Runs in the background to fetch the users without a child for one school and group from an XML
 * web service, then rebuilds the shared user lists kept in KTModel and shows their sizes on the
 * screen. doInBackground sends the request, turns each User element into an AccountUserBean, and
 * sorts it by its status into the pending, active or suspended list. onPostExecute then runs on
 * the UI thread and writes those list sizes into the badge and buttons passed to the constructor.
 * Any of those views may be null and is then skipped.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.AccountUserBean;
import com.quamedex.beans.KTModel;
import com.quamedex.database.AccountUserItemDBControl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class getUsersParser extends AsyncTask<String, AccountUserBean, String> {

	ProgressDialog pbar;
	private Activity mContext;
	SharedPreferences Admin;
	String Password;
	String code;

	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";
	static final String KEY_CLASSID = "Class";
	public static List<String> classNames = new ArrayList<String>();
	public static List<String> classIds = new ArrayList<String>();

	String classid;
	String msg;
	String LoginName;
	/**
	 * Static and shared by every instance; it is only ever incremented, once per parsed User, so
	 * its value keeps growing across runs.
	 */
	public static int total = 0;
	public static int suspended = 0;
	public static int active = 0;
	public static int pending = 0;
	TextView adminCount;
	Button pendingCount, activeCount, suspendedCount;
	AccountUserItemDBControl dbControl;

	public getUsersParser(Activity context, TextView adminCount,
			Button pendingCount, Button activeCount, Button suspendedCount) {

		mContext = context;

		// Mode 0 is Context.MODE_PRIVATE.
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
		this.adminCount = adminCount;
		this.pendingCount = pendingCount;
		this.activeCount = activeCount;
		this.suspendedCount = suspendedCount;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected String doInBackground(String... params) {

		// params[0] is the school id and params[1] the group id, put into the request text as they
		// are, so callers must pass at least two values.
		String requestschoolXML = "<getUsersWithoutChild xmlns=\"http://kindertouchws.com/\">"

				+ "  <schoolId>"
				+ params[0]
				+ "</schoolId><groupId>"
				+ params[1]
				+ "</groupId>"

				+ "</getUsersWithoutChild>";
		Log.e("string url", requestschoolXML + "");

		try {
			XMLParser parsernews = new XMLParser();
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,
					"getUsersWithoutChild");
			Log.e("string xml", xmlschool + "");

			Document doc = parsernews.getDomElement(xmlschool, mContext);
			// Clearing before the loop makes the lists hold only this response's users instead of
			// adding them to the results of an earlier run.
			if (doc != null) {
				KTModel.getUserList().clear();
				KTModel.getPendingAccountsList().clear();
				KTModel.getActiveAccountsList().clear();
				KTModel.getSuspendedAccountsList().clear();

			}
			Log.e("Document doc", doc + "");
			NodeList nl = doc.getElementsByTagName("User");

			for (int i = 0; i < nl.getLength(); i++) {
				Element e11 = (Element) nl.item(i);

				String childId = parsernews.getValue(e11, "childId");
				String childFirstName = parsernews.getValue(e11,
						"childFirstName");
				String childLastName = parsernews
						.getValue(e11, "childLastName");
				String imgLink = "";
				String relationship = "";

				// A missing or empty imgLink or relationship becomes "", so the bean never holds
				// null for these two fields.
				if (parsernews.getValue(e11, "imgLink") != null
						&& !parsernews.getValue(e11, "imgLink").equals("")) {
					imgLink = parsernews.getValue(e11, "imgLink");
				}

				if (parsernews.getValue(e11, "relationship") != null
						&& !parsernews.getValue(e11, "relationship").equals("")) {

					relationship = parsernews.getValue(e11, "relationship");
				}
				// These three fields are left empty because the response values for them are not
				// read.
				String groupId = "";
				String schoolId = "";
				String className = "";
				String userId = parsernews.getValue(e11, "userId");
				String firstName = parsernews.getValue(e11, "firstName");
				String lastName = parsernews.getValue(e11, "lastName");
				String loginName = parsernews.getValue(e11, "loginName");
				String userType = parsernews.getValue(e11, "userType");
				String status = parsernews.getValue(e11, "status");

				AccountUserBean user = new AccountUserBean(childId,
						childFirstName, childLastName, groupId, schoolId,
						className, userId, firstName, lastName, loginName,
						userType, status, imgLink, relationship);

				KTModel.getUserList().add(user);// UserList is static list.

				// Only the status strings "2", "1" and "0" pick a sublist. A user with status "3"
				// is still added to the full list and to total, but to none of the three sublists.
				if (user.getStatus().equals("2")) { // status 2 = pending

					KTModel.getPendingAccountsList().add(user);

				} else if (user.getStatus().equals("1")) { // status 1 = active

					KTModel.getActiveAccountsList().add(user);

				} else if (user.getStatus().equals("0")) {// status 0 =
															// suspended

					KTModel.getSuspendedAccountsList().add(user);
				}

				total = total + 1;

			}

		} catch (Exception e1) {

			e1.printStackTrace();
		}

		return code;

	}

	@Override
	protected void onProgressUpdate(AccountUserBean... values) {

		dbControl = new AccountUserItemDBControl(mContext);
		dbControl.insertaccountuserData(values[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.e("pendingAccounts", "post execute");
		// The badge shows the pending count only when there is at least one pending user. With 3
		// pending it reads "3"; with 0 it becomes INVISIBLE, which keeps its layout space.
		if (adminCount != null) {
			Log.e("pendingAccounts", "NOT NULL -> KTModel.getPendingAccountsList().size()");
			if (KTModel.getPendingAccountsList().size() > 0) {
				adminCount.setText("" + KTModel.getPendingAccountsList().size());
				adminCount.setVisibility(View.VISIBLE);
			} else {
				adminCount.setVisibility(View.INVISIBLE);
			}
		}

		if (pendingCount != null) {
			pendingCount.setText("" + KTModel.getPendingAccountsList().size());
			// A grey cell marks zero pending users, and the normal cell marks one or more.
			if (KTModel.getPendingAccountsList().size() <= 0) {
				pendingCount.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.grey_count_cell));
			} else {
				pendingCount.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.count_cell));
			}
		}

		if (activeCount != null) {
			activeCount.setText("" + KTModel.getActiveAccountsList().size());
		}
		if (suspendedCount != null) {
			suspendedCount.setText(""
					+ KTModel.getSuspendedAccountsList().size());
		}
	}

}
