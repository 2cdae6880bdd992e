/*
 * Sends a change-password request to the web service off the UI thread and reports the outcome in
 * a dialog. The constructor opens the "adminpreferences" store. onPreExecute shows a blocking
 * progress dialog. doInBackground builds the request from the login name, old password and new
 * password, posts it through XMLParser, and stores the status code and message in fields.
 * onPostExecute reads those fields, not its argument. A status code of "0" saves the new password
 * to preferences and switches to AdminFragment, but only after the user taps OK.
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
import com.quamedex.Tabfragments.AdminFragment;
import com.quamedex.database.SchoolsItemDBControl;
import com.quamedex.database.UserItemDBControl;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ChangePasswordParser extends AsyncTask<String, Void, String> {

    /**
     * Host activity; it supplies the preferences, dialogs and changeFragmentTo used by this task.
     */
    private TabActivity mContext;

    // XML node keys
    static final String KEY_STATUS = "Status";
    static final String KEY_STATUSCODE = "StatusCode";
    static final String KEY_MSG = "Msg";
    static final String KEY_RESULT = "Result";
    static final String KEY_USERCHILD = "UserChild";
    static final String KEY_USER = "User";

    /**
     * Set by doInBackground from the first Status element. It stays null when no reply could be
     * parsed, and onPostExecute treats that like "-1".
     */
    String code;
    String msg;
    /**
     * Kept from params[2] so the OK handler can save it once the server reports success.
     */
    String newPassword;

    SharedPreferences Admin;

    ProgressDialog pbar;

    /**
     * Preferences are opened here on the calling thread, so Admin is ready before the OK handler
     * writes to it.
     */
    public ChangePasswordParser(TabActivity context) {
        super();
        this.mContext = context;
        Admin = mContext.getSharedPreferences("adminpreferences",
                mContext.MODE_PRIVATE);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pbar = new ProgressDialog(mContext);
        // Not cancelable, so the user cannot act until the reply has been handled.
        pbar.setCancelable(false);
        pbar.setMessage("Changing Password...");
        pbar.show();
    }

    /**
     * Expects params in the order login name, old password, new password. All three are read
     * before the try block.
     */
    @Override
    protected String doInBackground(String... params) {

        // creating url request parameter
        String requestXML = "<changePassword xmlns=\"http://kindertouchws.com/\">"
                + "  <loginName>"
                + escapeXml(params[0])
                + "</loginName><oldPassword>"
                + escapeXml(params[1])
                + "</oldPassword><newPassword>" + escapeXml(params[2]) + "</newPassword></changePassword>";
        newPassword = params[2];
        String statuscode = null;
        // Any network, parse or missing-element failure lands in the catch. That leaves code and
        // msg as they were, so onPostExecute shows the connection message.
        try {
            XMLParser parser = new XMLParser();
            String xml = parser.getXmlFromUrl(requestXML, "changePassword");
            Document doc = parser.getDomElement(xml, mContext);
            NodeList nl = null;
            nl = doc.getElementsByTagName(KEY_STATUS);
            // Only the first Status element in the reply is read.
            Element e = (Element) nl.item(0);
            code = parser.getValue(e, KEY_STATUSCODE);
            msg = parser.getValue(e, KEY_MSG);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return statuscode;
    }

    /**
     * Encodes markup characters with TextUtils.htmlEncode, so "a<b&c" is sent as "a&lt;b&amp;c"
     * and cannot break the request XML. A null value is returned as null, and string concatenation
     * then writes it as "null".
     */
    private static String escapeXml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The dialog is dismissed only if onPreExecute actually showed it.
        if (pbar != null && pbar.isShowing()) {
            pbar.dismiss();
        }

        // Null and "-1" both show the server message, or the connection fallback if there is none.
        // "0" shows success, and any other code shows no dialog.
        if (code == null) {
            final Dialog dlg = new Dialog(mContext,
                    android.R.style.Theme_Translucent_NoTitleBar);
            dlg.setContentView(R.layout.dialog_util);
            TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
            Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
            if (msg == null)
                msg = "Cannot connect to server. Please try again with a more stable connection.";
            msgm.setText("" + msg);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });

            dlg.show();
        } else if (code.equals("-1")) {
            final Dialog dlg = new Dialog(mContext,
                    android.R.style.Theme_Translucent_NoTitleBar);
            dlg.setContentView(R.layout.dialog_util);
            TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
            Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
            if (msg == null)
                msg = "Cannot connect to server. Please try again with a more stable connection.";
            msgm.setText("" + msg);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            dlg.show();
        } else if (code.equals("0")) {
            final Dialog dlg = new Dialog(mContext,
                    android.R.style.Theme_Translucent_NoTitleBar);
            dlg.setContentView(R.layout.dialog_util);
            TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
            Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
            msg = "Password changed succesfully";
            msgm.setText(msg);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();

                    // The password is saved only after the success dialog is dismissed. commit
                    // writes synchronously before the fragment is replaced.
                    Admin.edit().putString("loginPassword", newPassword.toString()).commit();

                    mContext.changeFragmentTo(new AdminFragment());
                }
            });
            dlg.show();
        }
    }

}
