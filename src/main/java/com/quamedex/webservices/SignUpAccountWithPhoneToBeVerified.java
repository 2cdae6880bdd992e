/*
 * Creates a new account through the signUpAccountWithPhoneToBeVerified web-service operation and
 * reports the outcome in a dialog. The task runs in AsyncTask order: onPreExecute shows a blocking
 * progress dialog, doInBackground sends fourteen XML-escaped fields and reads StatusCode from the
 * reply's Status element into serverResponseCode, and onPostExecute picks the message from that
 * code and the saved status field. Closing the dialog finishes the calling activity only when the
 * code is "0".
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SignUpAccountWithPhoneToBeVerified extends AsyncTask<String, Void, String> {

    private Activity mContext;
    SharedPreferences Admin;

    ProgressDialog pbar;
    String status;
    String schoolid;
    TabActivity activity;
    /**
     * Starts at "-1" so that when the request or parsing throws before it is reassigned, the user
     * sees the submission-error message rather than the success text.
     */
    String serverResponseCode= "-1";

    public SignUpAccountWithPhoneToBeVerified(Activity context) {
        mContext = context;
        Admin = mContext.getSharedPreferences(
                "adminpreferences", Context.MODE_PRIVATE);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        pbar = new ProgressDialog(mContext);
        pbar.setCancelable(false);
        pbar.setMessage("Creating Account...");
        pbar.show();

    }

    /**
     * HTML-escapes a field for the request body; null passes through and becomes the literal text
     * "null" in the concatenation.
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    protected String doInBackground(String... params) {
        schoolid = params[10];
        // Fourteen positional parameters map in order to firstName through roleType, so callers
        // must pass at least fourteen strings or indexing params[13] throws.
        String requestschoolXML = "<signUpAccountWithPhoneToBeVerified xmlns=\"http://ws.schoolapp.example/\">" +
                "<firstName>" + xmlText(params[0]) + "</firstName>" +
                "<lastName>" + xmlText(params[1]) + "</lastName>" +
                "<addChild>" + xmlText(params[2]) + "</addChild>" +
                "<childFirstName>" + xmlText(params[3]) + "</childFirstName>" +
                "<childLastName>" + xmlText(params[4]) + "</childLastName>" +
                "<fbSignUp>" + xmlText(params[5]) + "</fbSignUp>" +
                "<fbId>" + xmlText(params[6]) + "</fbId>" +
                "<status>" + xmlText(params[7]) + "</status>" +
                "<email>" + xmlText(params[8]) + "</email>" +
                "<loginPhone>" + xmlText(params[9]) + "</loginPhone>" +
                "<password>" + xmlText(params[10]) + "</password>" +
                "<schoolId>" + xmlText(params[11]) + "</schoolId>" +
                "<groupId>" + xmlText(params[12]) + "</groupId>" +
                "<roleType>" + xmlText(params[13]) + "</roleType>" +
                "</signUpAccountWithPhoneToBeVerified>";
        // Kept for onPostExecute, where "2" selects the awaiting-approval message.
        status = params[7];

        try {
            XMLParser parserschool = new XMLParser();
            String xmlschool = parserschool.getXmlFromUrl(requestschoolXML, "signUpAccountWithPhoneToBeVerified"); // getting XML from URL

            Document doc = parserschool.getDomElement(xmlschool, mContext); // getting DOM element
            // Only the first Status element in the reply is used.
            Element e1 = (Element) doc.getElementsByTagName("Status").item(0);
            serverResponseCode = parserschool.getValue(e1, "StatusCode");
            parserschool.getValue(e1, "Msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (pbar != null && (pbar.isShowing()))
        {
            pbar.dismiss();
        }

        // Shows a translucent, title-less dialog using the shared dialog_util layout, whose text
        // and button are filled in below.
        final Dialog dlg = new Dialog(mContext,
                android.R.style.Theme_Translucent_NoTitleBar);

        dlg.setContentView(R.layout.dialog_util);

        TextView msg = (TextView) dlg.findViewById(R.id.Dialog_textView1);
        Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
        // Outcome mapping: "0" means created, with the text depending on status; "-1" is a
        // submission error; any other value, including null, gets the connection-error text.
        if((serverResponseCode!=null)&&serverResponseCode.equals("0"))
        {
            if(status.equals("2"))
            {
                msg.setText("Your account was created and is now awaiting approval by a school admin. You will be emailed once it is active.");
            }
            else
            {
                msg.setText("Your account was created and is now active. Please sign in using your login and password you created.");
            }
        }
        else if((serverResponseCode!=null)&&serverResponseCode.equals("-1"))
        {
            msg.setText("An error occurred with your submission. Please check your email or phone for the exact errors");
        }
        else {
            msg.setText("A connection error occurred with your submission. Please try again at a later time. We apologize for the inconvenience.");
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // Only a successful sign-up closes the activity; otherwise the form activity stays
                // open.
                if(serverResponseCode.equals("0")) {
                    mContext.finish();
                }
            }
        });

        dlg.show();
    }
}
