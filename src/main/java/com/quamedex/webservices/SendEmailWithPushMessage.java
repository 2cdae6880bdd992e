/*
 * Sends an email-with-push request to the school web service as a background task. A
 * non-cancelable progress dialog is shown on the UI thread, then doInBackground builds the XML
 * request body from five string parameters and posts it through XMLParser, and onPostExecute
 * removes the dialog.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.quamedex.tabActivity.TabActivity;

public class SendEmailWithPushMessage extends AsyncTask<String, Void, String> {

    private TabActivity mContext;
    SharedPreferences Admin;

    ProgressDialog pbar;
    String code, msg, opType;

    static final String KEY_STATUS = "Status";
    static final String KEY_STATUSCODE = "StatusCode";
    static final String KEY_MSG = "Msg";
    static final String KEY_RESULT = "Result";

    public SendEmailWithPushMessage(TabActivity context) {
        mContext = context;
        Admin = mContext.getSharedPreferences(
                "adminpreferences", Context.MODE_PRIVATE);

    }

    protected void onPreExecute() {
        super.onPreExecute();
        pbar = new ProgressDialog(mContext);
        pbar.setCancelable(false);
        pbar.setMessage("Sending email...");
        pbar.show();
        Log.v("hello", "hi");
    }

    /**
     * Escapes markup characters such as <, & and quotes so a value cannot break the request XML;
     * null stays null and is concatenated as the text "null".
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    protected String doInBackground(String... params) {
        // Parameter order is appId, userId, emailAddress, emailSubject, message. userId must parse
        // as a decimal int, and because parseInt runs before the try block, a value such as "12a"
        // throws out of this method.
        String requestXML = "<SendEmailWithPushMessage xmlns=\"http://ws.schoolapp.example/\"><appId>" + xmlText(params[0]) + "</appId>" +
                "<userId>" + Integer.parseInt(params[1]) + "</userId>" +
                "<emailAddress>" + xmlText(params[2]) + "</emailAddress>" +
                "<emailSubject>" + xmlText(params[3]) + "</emailSubject>" +
                "<message>" + xmlText(params[4]) + "</message>" +
                "</SendEmailWithPushMessage>";
        String statuscode = null;
        try {
            XMLParser parser = new XMLParser();
            // The second argument names the web-service operation, matching the root element of
            // the request body.
            String xml = parser.getXmlFromUrl(requestXML, "SendEmailWithPushMessage");

            parser.getDomElement(xml, mContext); // getting DOM element

        } catch (Exception e) {
            e.printStackTrace();
        }

        return statuscode;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (pbar != null && (pbar.isShowing()))
        {
            pbar.dismiss();
        }

        if (code == null || !code.equals("-1"))
        {

        }
        else if((code!=null)&&code.equals("-2"))
        {

        }
    }
}
