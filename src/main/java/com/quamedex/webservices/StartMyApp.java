/*
 * Submits an app-request form to the startMyApp web-service operation and confirms the result in a
 * dialog. onPreExecute shows a non-cancelable progress dialog. doInBackground escapes twenty
 * positional fields into the request body, posts it with XMLParser and stores the first Status
 * element's StatusCode in serverResponseCode. onPostExecute chooses between a success and an error
 * message from that code, and pressing OK dismisses the dialog and finishes the activity in either
 * case.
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

public class StartMyApp extends AsyncTask<String, Void, String> {

    private Activity mContext;
    SharedPreferences Admin;

    ProgressDialog pbar;
    String status;
    String schoolid;
    TabActivity activity;
    /**
     * Defaults to "-1" so that a failed request, which leaves it unassigned, falls through to the
     * error message.
     */
    String serverResponseCode= "-1";

    public StartMyApp(Activity context) {
        mContext = context;
        Admin = mContext.getSharedPreferences(
                "adminpreferences", Context.MODE_PRIVATE);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        pbar = new ProgressDialog(mContext);
        pbar.setCancelable(false);
        pbar.setMessage("Sending your information...");
        pbar.show();

    }

    /**
     * Escapes markup characters in a field; a null field stays null and appears as "null" in the
     * body.
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    protected String doInBackground(String... params) {
        // Twenty parameters in fixed order, from userType (0) to hearAboutUs (19); a shorter array
        // throws ArrayIndexOutOfBoundsException before any network call.
        String requestschoolXML = "<startMyApp xmlns=\"http://ws.schoolapp.example/\">" +
                "<userType>" + xmlText(params[0]) + "</userType>" +
                "<org>" + xmlText(params[1]) + "</org>" +
                "<street>" + xmlText(params[2]) + "</street>" +
                "<city>" + xmlText(params[3]) + "</city>" +
                "<state>" + xmlText(params[4]) + "</state>" +
                "<zip>" + xmlText(params[5]) + "</zip>" +
                "<firstName>" + xmlText(params[6]) + "</firstName>" +
                "<lastName>" + xmlText(params[7]) + "</lastName>" +
                "<phone>" + xmlText(params[8]) + "</phone>" +
                "<email>" + xmlText(params[9]) + "</email>" +
                "<website>" + xmlText(params[10]) + "</website>" +
                "<appName>" + xmlText(params[11]) + "</appName>" +
                "<interestedInWebHosting>" + xmlText(params[12]) + "</interestedInWebHosting>" +
                "<notes>" + xmlText(params[13]) + "</notes>" +
                "<childFirstName>" + xmlText(params[14]) + "</childFirstName>" +
                "<childLastName>" + xmlText(params[15]) + "</childLastName>" +
                "<childAge>" + xmlText(params[16]) + "</childAge>" +
                "<noOfChildren>" + xmlText(params[17]) + "</noOfChildren>" +
                "<promoCode>" + xmlText(params[18]) + "</promoCode>" +
                "<hearAboutUs>" + xmlText(params[19]) + "</hearAboutUs>" +
                "</startMyApp>";
        status = params[6];

        try {
            XMLParser parserschool = new XMLParser();
            // The operation name passed here matches the request's root element.
            String xmlschool = parserschool.getXmlFromUrl(requestschoolXML, "startMyApp"); // getting XML from URL

            Document doc = parserschool.getDomElement(xmlschool, mContext); // getting DOM element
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

        // Builds a translucent dialog without a title from the shared dialog_util layout.
        final Dialog dlg = new Dialog(mContext,
                android.R.style.Theme_Translucent_NoTitleBar);

        dlg.setContentView(R.layout.dialog_util);

        TextView msg = (TextView) dlg.findViewById(R.id.Dialog_textView1);
        Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
        // Only "0" counts as success; "-1", every other code and the unchanged default all show
        // the same error text.
        if(serverResponseCode.equals("0"))
        {
            msg.setText("We have recieved your form. Expect an email response from us very soon!");
        }
        else {
            msg.setText("An error occurred with your submission. Please try again at a later time. We apologize for the inconvenience.");
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // The activity closes after success and after failure alike, so the form is not
                // kept for another try.
                mContext.finish();
            }
        });

        dlg.show();
    }
}
