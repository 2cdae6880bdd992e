/*
 * Changes a user's approval status through the updateApprovalStatusWithUserId web-service
 * operation and then reloads the user list. While a non-cancelable progress dialog shows,
 * doInBackground sends five escaped fields, parses the reply and keeps StatusCode and Msg from its
 * first Status element in code and msg. onPostExecute closes the dialog and starts a
 * getUsersParser task whether or not the change succeeded.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;

import java.net.URLEncoder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpdateApprovalStatus extends AsyncTask<String, Void, String> {

    private Activity mContext;
    SharedPreferences Admin;

    ProgressDialog pbar;
    String code, msg;

    static final String KEY_USER = "User";
    static final String KEY_USERCHILD = "UserChild";
    static final String KEY_STATUS = "Status";
    static final String KEY_STATUSCODE = "StatusCode";
    static final String KEY_MSG = "Msg";
    static final String KEY_RESULT = "Result";

    public UpdateApprovalStatus(Activity context) {
        mContext = context;
        Admin = mContext.getSharedPreferences(
                "adminpreferences", Context.MODE_PRIVATE);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        pbar = new ProgressDialog(mContext);
        pbar.setCancelable(false);
        pbar.setMessage("Changing Status...");
        pbar.show();
    }

    /**
     * HTML-escapes one request field; null is passed on and rendered as "null".
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    protected String doInBackground(String... params) {
        // Parameters in order: userId, adminEmail, schoolName, approvalType, appId.
        String requestXML = "<updateApprovalStatusWithUserId xmlns=\"http://ws.schoolapp.example/\">" +
                "<userId>" + xmlText(params[0]) + "</userId>" +
                "<adminEmail>" + xmlText(params[1]) + "</adminEmail>" +
                "<schoolName>" + xmlText(params[2]) + "</schoolName>" +
                "<approvalType>" + xmlText(params[3]) + "</approvalType>" +
                "<appId>" + xmlText(params[4]) + "</appId>" +
                "</updateApprovalStatusWithUserId>";
        String statuscode = null;
        try {
            XMLParser parser = new XMLParser();
            String xml = parser.getXmlFromUrl(requestXML,"updateApprovalStatusWithUserId");
            // The reply is URL-encoded with the platform default charset before it is handed to
            // getDomElement.
            String xml1 = URLEncoder.encode(xml);
            Document doc = parser.getDomElement(xml1,mContext); // getting DOM element

            NodeList nl = doc.getElementsByTagName(KEY_STATUS);
            Element e = (Element)nl.item(0);
            code = parser.getValue(e, KEY_STATUSCODE); // name child value
            msg = parser.getValue(e, KEY_MSG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statuscode ;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (pbar != null && (pbar.isShowing()))
        {
            pbar.dismiss();
        }
        // Refreshes the user list regardless of code, using the app's configured groupId.
        getUsersParser task = new getUsersParser(mContext, null, null, null, null);
        // The contactType string resource picks the scope: "group" passes "-1" in place of a
        // school id, and any other value passes the school selected in KTModel.
        if(mContext.getResources().getString(R.string.contactType).equals("group"))
        {
            task.execute("-1",""+mContext.getResources().getInteger(R.integer.groupId));
        }
        else
        {
            task.execute(KTModel.getSelectedSchoolId(), ""+mContext.getResources().getInteger(R.integer.groupId));
        }
    }
}
