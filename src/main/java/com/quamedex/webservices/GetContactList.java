/*
 * Fetches the contact list for one school and group from the web service on a background thread
 * and rebuilds the caller's contact list from it. onPreExecute creates a fresh contactId map and
 * shows a progress dialog the user cannot cancel. doInBackground builds the request body and
 * parses each Contact element, merging rows that share a contactId into one contact bean that
 * holds all of its children. onPostExecute dismisses the dialog, copies the map into the shared
 * list, sorts it by name and notifies the adapter. The list and adapter passed in belong to the
 * caller and are changed in place on the UI thread.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;

import com.quamedex.adapter.RegistryContactListAdapter;
import com.quamedex.beans.RegistryChildBean;
import com.quamedex.beans.RegistryContactBean;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.ListSorter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <p>Populates list of contacts<br />
 * Arguments:<br />
 * - 2 KT ws calls where schoolId and groupId are params (userId as third param selects the parent version)
 * <ol>
 *  <li>getContactList</li>
 *  <li>getContactListForParent</li>
 * </ol>
 *
 * */
public class GetContactList extends AsyncTask<String, Void, String> {

  /**
   * Used in compileReport to put the merged contacts in name order, because the map gives them
   * back in no set order.
   */
  ListSorter sorter;
  
  SharedPreferences Admin;

  private TabActivity mContext;

  List<RegistryContactBean> item_list;
  RegistryContactListAdapter adapter;
  ListView contactListView;

  /**
   * Keyed by contactId. It is filled in doInBackground and read in compileReport, so onPreExecute
   * recreates it for each run.
   */
  HashMap<String, RegistryContactBean> intermediateList;

  // XML node keys
  static final String KEY_RESULT = "Result";
  static final String KEY_STATUS = "Status";
  static final String KEY_STATUSCODE = "StatusCode";
  static final String KEY_MSG = "Msg";

  ProgressDialog pbar;

  /**
   * Set to "-2" only when parsing yields no document. compileReport then keeps the list's previous
   * contents.
   */
  String code;
  String msg;

  /**
   * Keeps references to the list and adapter that the screen displays, so this task clears and
   * fills that same list.
   */
  public GetContactList(TabActivity tabactivity, List<RegistryContactBean> contacts, RegistryContactListAdapter contactadapter, ListView cList) {
    mContext = tabactivity;
    Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);

    item_list = contacts;
    adapter = contactadapter;
    contactListView = cList;

    sorter = new ListSorter();
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();

    intermediateList = new HashMap<String, RegistryContactBean>();

    pbar = new ProgressDialog(mContext);
    pbar.setCancelable(false);
    pbar.setMessage("Populating contact list...");
    pbar.show();
  }

  @Override
  protected String doInBackground(String... params) {
    String url = null;
    String url_selector;

    // Two params (schoolId, groupId) select getContactList. A third param, the userId, selects
    // getContactListForParent and adds a userId element to the body.
    if (params.length < 3) {
      url = "<getContactList xmlns=\"http://kindertouchws.com/\">" +
          "<schoolId>"+params[0]+"</schoolId>" +
          "<groupId>"+params[1]+"</groupId>" +
          "</getContactList>";

      url_selector = "getContactList";
    } else {
      url = "<getContactListForParent xmlns=\"http://kindertouchws.com/\">" +
          "<schoolId>"+params[0]+"</schoolId>" +
          "<groupId>"+params[1]+"</groupId>" +
          "<userId>"+params[2]+"</userId>" +
          "</getContactListForParent>";

      url_selector = "getContactListForParent";
    }

    Log.e("string url", ""+url);

    String statuscode = null;
    try {
      XMLParser parser = new XMLParser();
      String xml = parser.getXmlFromUrl(url, url_selector); // getting XML from
      // URL
      Log.e("string xml",""+xml);
      Document doc = parser.getDomElement(xml, mContext); // getting DOM element
      Log.e("Document doc",""+doc);

      if(doc == null) {
        code = "-2";
      }

      // Each Contact element pairs one contact with at most one child's fields, so the same
      // contactId can appear on several elements.
      NodeList nl = doc.getElementsByTagName("Contact"); // use this to loop add to intermediate array

      for (int i = 0; i < nl.getLength(); i++) {
        Element cl = (Element) nl.item(i);

        //============      CONTACT ELEMENTS       =============
        String contactId = parser.getValue(cl, "contactId").trim();
        String userId = parser.getValue(cl, "userId").trim();
        String schoolId = parser.getValue(cl, "schoolId").trim();
        String firstName = parser.getValue(cl, "firstName").trim();
        String lastName = parser.getValue(cl, "lastName").trim();
        // Unlike most fields here, relationship is not trimmed; location and mediaPermission below
        // are also kept as received.
        String relationship = parser.getValue(cl, "relationship");
        String imgLink = parser.getValue(cl, "imgLink").trim();
        String mobilePhone = parser.getValue(cl, "mobilePhone").trim();
        String homePhone = parser.getValue(cl, "homePhone").trim();
        String businessPhone = parser.getValue(cl, "businessPhone").trim();
        String personalEmail = parser.getValue(cl, "personalEmail").trim();
        String businessEmail = parser.getValue(cl, "businessEmail").trim();

        // A blank userId is stored as "0" rather than as an empty string.
        if(userId.equals("")) {
          userId = "0";
        }

        //==============    CHILD ELEMENTS - 15     ================
        String childId = parser.getValue(cl, "childId").trim();
        String childFirstName = parser.getValue(cl, "childFirstName").trim();
        String childLastName = parser.getValue(cl, "childLastName").trim();
        String childAge = parser.getValue(cl, "age").trim();
        String childDoB = parser.getValue(cl, "dob").trim();
        String gender = parser.getValue(cl, "gender").trim();
        String childMessage = parser.getValue(cl, "childMessage").trim();
        String childImageLink = parser.getValue(cl, "childImgLink").trim();
        String lunchProfileId = parser.getValue(cl, "lunchProfileId").trim();
        String paymentPref = parser.getValue(cl, "paymentPref").trim();
        String foodPref = parser.getValue(cl, "foodPref").trim();
        String allergies = parser.getValue(cl, "allergies").trim();
        String notes = parser.getValue(cl, "notes").trim();
        String location = parser.getValue(cl, "location");
        String media_per = parser.getValue(cl, "mediaPermission");

        /**FOR CONTACT TABLE*/
        RegistryContactBean contactEntry = new RegistryContactBean(contactId, userId, schoolId, firstName, lastName, relationship,
            mobilePhone, homePhone, businessPhone, personalEmail, businessEmail, imgLink, new ArrayList<RegistryChildBean>());
        /**FOR CHILD TABLE*/
        RegistryChildBean childEntry = new RegistryChildBean(childId, childFirstName, childLastName, childMessage, childAge, childDoB, 
            gender, childImageLink, lunchProfileId, paymentPref, foodPref, allergies, notes, location, media_per);

        // Merge step: the first row for a contactId creates the entry, and later rows only add
        // their child. For example, rows (contact 7, child 11) and (contact 7, child 12) give one
        // contact 7 holding children 11 and 12, and the second row's contact fields are not used.
        RegistryContactBean intermediateVal = intermediateList.get(contactId);
        if(intermediateVal == null) {
          // A row with an empty childId adds no child, so a contact with no children ends up with
          // an empty child list.
          if(childEntry.getChildId() != null && childEntry.getChildId().length() > 0) {
            contactEntry.getChildList().add(childEntry);
          }
          intermediateList.put(contactId, contactEntry);
        } else { //update sub-objects - only update child
          if (childEntry.getChildId() != null && childEntry.getChildId().length() > 0) {
            intermediateVal.getChildList().add(childEntry);
          }
        }
      }
    }catch(Exception e)
    {
      // A failure while parsing is only logged, and compileReport still uses whatever rows were
      // merged before it.
      e.printStackTrace();
    }

    // onPostExecute does not read this value; the outcome travels through the code field and the
    // map.
    return statuscode;

  }

  @Override
  protected void onPostExecute(String result) {
    super.onPostExecute(result);
    // The dialog was shown in onPreExecute; the check covers the case where it is already gone.
    if (pbar != null && pbar.isShowing())
      pbar.dismiss();

    compileReport();
  }

  private void compileReport(){
    // The old entries are cleared first unless no document was parsed. In that case the map's
    // entries are appended to what is already shown.
    if (!"-2".equals(code)) {
      item_list.clear();
    }
    for(String keys : intermediateList.keySet()) {
      item_list.add(intermediateList.get(keys));
    }
    // HashMap iteration order is unspecified, so this sort sets the displayed order.
    // notifyDataSetChanged must come after it so the ListView redraws with the new contents.
    sorter.sortList(item_list, ListSorter.ContactSortMethod.NAME, false);
    adapter.notifyDataSetChanged();
  }

}
