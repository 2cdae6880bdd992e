/*
 * Re-checks a user's login against the web service before a saved-profile payment starts.
 * doInBackground posts the user name and password, then reads every UserChild element. It keeps
 * the status, message, user id, email, type, group id and child id in fields. In onPostExecute, a
 * null or "-1" code shows an error dialog. Otherwise, if the returned user id matches the "userid"
 * stored in "adminpreferences", it starts a PaymentManager for the card or check alias with the
 * total. A different id shows a credentials-mismatch dialog. txnType, paymentMethod and total are
 * used only in that payment step.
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
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.CheckProfileBean;
import com.quamedex.beans.CreditCardProfileBean;
import com.quamedex.beans.PaymentProfileBean;
import com.quamedex.beans.UserBeans;
import com.quamedex.database.UserItemDBControl;
import com.quamedex.payment.PaymentTransactionType;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConfirmLogin extends AsyncTask<String, UserBeans, String> {

    /**
     * Must be a TabActivity whenever the ids match, because the payment branch casts it to one.
     */
    private Activity mContext;

    // XML node keys
    static final String KEY_STATUS = "Status";
    static final String KEY_STATUSCODE = "StatusCode";
    static final String KEY_MSG = "Msg";
    static final String KEY_RESULT = "Result";
    static final String KEY_USERCHILD = "UserChild";
    static final String KEY_USER = "User";
    static final String KEY_USERID = "userId";
    static final String KEY_GROUPID = "groupId";
    static final String KEY_CHILDID = "childId";

    String code;
    String msg;
    String Userid;
    String LoginName;
    String Password;
    String userEmail;
    String groupid;
    String childId;
    String userType;

    SharedPreferences Admin;

    UserItemDBControl dbControl;

    ProgressDialog pbar;

    getSchoolsParser schoolparer;

    /**
     * Decides which alias type paymentMethod is cast to. Any value other than the card or check
     * alias type starts no payment and shows no dialog.
     */
    PaymentTransactionType txnType;
    private PaymentProfileBean paymentMethod;
    /**
     * Passed to PaymentManager as text, so 25.5 is sent as "25.5".
     */
    double total;

    public ConfirmLogin(Activity context, PaymentTransactionType txnType, PaymentProfileBean paymentMethod, double total) {
        super();
        this.mContext = context;
        Admin = mContext.getSharedPreferences("adminpreferences", mContext.MODE_PRIVATE);
        this.txnType = txnType;
        this.paymentMethod = paymentMethod;
        this.total = total;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The database helper is created here on the UI thread so onProgressUpdate can use it.
        dbControl = new UserItemDBControl(mContext);
        pbar = new ProgressDialog(mContext);
        pbar.setCancelable(false);
        pbar.setMessage("Confirming your identity...");
        pbar.show();
    }

    /**
     * params[0] is the user name and params[1] the password. Both are HTML-encoded into the login
     * request and also kept in fields.
     */
    @Override
    protected String doInBackground(String... params) {

        String requestXML = "<login xmlns=\"http://kindertouchws.com/\">" + "  <userName>" + TextUtils.htmlEncode(params[0])
                + "</userName><password>" + TextUtils.htmlEncode(params[1]) + "</password></login>";
        LoginName = params[0];
        Password = params[1];
        try {
            XMLParser parser = new XMLParser();
            String xml = parser.getXmlFromUrl(requestXML, "login");
            Document doc = parser.getDomElement(xml, mContext);
            NodeList nl = null;
            nl = doc.getElementsByTagName(KEY_USERCHILD);
            // The fields are overwritten on each pass, so with several UserChild elements the last
            // one wins. With none, code stays null and the error dialog follows.
            for (int i = 0; i < nl.getLength(); i++) {

                Element e = (Element) nl.item(i);
                code = parser.getValue(e, KEY_STATUSCODE);
                msg = parser.getValue(e, KEY_MSG);
                Userid = parser.getValue(e, KEY_USERID);
                userEmail = parser.getValue(e, "email");
                userType = parser.getValue(e, "userType");

                // For userType "2", the group id comes from the app's R.integer.groupId resource
                // and the child id from the reply. For any other type, the group id comes from the
                // reply and childId is empty.
                if (userType.equals("2"))
                {
                    groupid = (mContext.getResources().getInteger(R.integer.groupId))+"";
                    childId = parser.getValue(e, KEY_CHILDID);
                }
                else
                {
                    groupid = parser.getValue(e, KEY_GROUPID);
                    childId = "";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Inserts the first published UserBeans through dbControl.insertClientData.
     */
    @Override
    protected void onProgressUpdate(UserBeans... values) {
        dbControl.insertClientData(values[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (pbar != null && pbar.isShowing()) {
            pbar.dismiss();
        }
        // A null code means the request or parsing failed. The server message is shown when
        // present, otherwise a connection hint.
        if (code == null || code.equals("-1")) {
            final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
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
        } else {
            // Compares the returned id with the one saved in preferences, so payment proceeds only
            // for the account already stored there. If no id is stored, the default "-1" is
            // compared.
            if (Userid.equals(Admin.getString("userid", "-1"))) {
                if (txnType.equals(PaymentTransactionType.CARD_ALIAS_TRANSACTION)) {
                    // The alias is taken from paymentMethod, which must be a CreditCardProfileBean
                    // for this transaction type.
                    PaymentManager paymentManager = new PaymentManager((TabActivity) mContext, PaymentTransactionType.CARD_ALIAS_TRANSACTION);
                    paymentManager.execute(((CreditCardProfileBean) paymentMethod).getAlias(), ""+total);
                }
                else if (txnType.equals(PaymentTransactionType.CHECK_ALIAS_TRANSACTION))
                {
                    // For check transactions, paymentMethod must be a CheckProfileBean.
                    PaymentManager paymentManager = new PaymentManager((TabActivity) mContext, PaymentTransactionType.CHECK_ALIAS_TRANSACTION);
                    paymentManager.execute(((CheckProfileBean)paymentMethod).getAlias(), "" + total);
                }
            } else {
                // The login was valid but belongs to a different user than the stored one.
                final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
                dlg.setContentView(R.layout.dialog_util);
                TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
                Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
                msgm.setText("Your credentials do not match. Please re-enter and try again.");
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
}
