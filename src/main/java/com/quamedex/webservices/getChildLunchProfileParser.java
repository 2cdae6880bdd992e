/*
 * Loads one child's lunch profile from the getChildLunchProfile service and fills the profile
 * form. onPreExecute resets the three public static fields to defaults. doInBackground sends the
 * child id, stores an empty LunchProfileBean in KTModel, and then overwrites the statics and the
 * model for each LunchProfile element in the reply. onPostExecute copies the statics into the
 * payment spinner and the two text fields. The statics are shared by every instance of this task.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;
import android.widget.Spinner;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.LunchProfileBean;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class getChildLunchProfileParser extends AsyncTask<String, Void, String> {
	/*Request Format  
	 <getChildLunchProfile>
  		<childId>int</childId>
	</getChildLunchProfile>
	*/
	 static final String KEY_STATUSCODE = "StatusCode";
	 static final String KEY_STATUS = "Status";
	 static final String KEY_MSG = "Msg";
	 static final String KEY_CLASSID = "Class";
	 static final String KEY_RESULT = "Result";
	 /**
	  * Spinner index held as text; onPostExecute parses it with Integer.parseInt, so a non-numeric
	  * value leaves the spinner where it was.
	  */
	 public static String paymode;
	 public static String allergies;
	 public static String notes;
 	SharedPreferences Admin; 
	 private Activity mContext;  
	  String code;
	  String msg;
	  String classid;ProgressDialog pbar;
	  public getChildLunchProfileParser(Activity context) { 
	    mContext = context; 
	     Admin=mContext.getSharedPreferences("adminpreferences", mContext.MODE_PRIVATE);  
	     
	  }
	  @Override
		protected void onPreExecute() { 
			super.onPreExecute();
			// These defaults apply when the request fails, giving empty text and spinner position
			// 0.
			allergies="";
			notes="";
			paymode="0";
		}
	
	  @Override
		protected String doInBackground(String... params) {
			String requestschoolXML= "<getChildLunchProfile xmlns=\"http://schoolapi.example/\">"
					+ "  <childId>"+params[0]+"</childId>"
					+ "</getChildLunchProfile>";
			Log.e("string url",""+requestschoolXML);
			try {
					XMLParser parsernews = new XMLParser();
					String xmlschool = parsernews.getXmlFromUrl(requestschoolXML, "getChildLunchProfile");
					Log.e("string xml",""+xmlschool);
					// Set before parsing, so a reply with no LunchProfile element leaves an empty
					// bean rather than an earlier child's profile.
					KTModel.setCurrentLunchProfile(new LunchProfileBean());
					
							Document doc = parsernews.getDomElement(xmlschool,mContext);
							Log.e("Document doc", ""+doc);
							NodeList nl = doc.getElementsByTagName("LunchProfile");
				  			// If the reply holds several LunchProfile elements, the last one wins,
				  			// both in the statics and in KTModel.
				  			for(int i = 0 ; i<nl.getLength();i++){
				  				
	                  			Element e11 = (Element) nl.item(i);
				  				allergies = parsernews.getValue(e11, "allergies");
				  				notes = parsernews.getValue(e11, "notes");
				  			paymode = parsernews.getValue(e11, "paymentPref");
								KTModel.setCurrentLunchProfile(new LunchProfileBean(paymode,allergies,notes));
				  			}
				
			}
			catch(Exception e){
			        e.printStackTrace();
			}
			    return code;
		}
		   @Override
		   protected void onPostExecute(String result)
		   {
		    super.onPostExecute(result);
		    Spinner spinner = (Spinner) mContext.findViewById(R.id.spinner_childprofile);
			if (spinner != null) {
				try {
					// For example, paymode "2" selects the third spinner entry, while "" throws
					// NumberFormatException, which is caught and printed.
					spinner.setSelection(Integer.parseInt(paymode));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		    EditText et_allergies = (EditText) mContext.findViewById(R.id.editText_allergies);
			et_allergies.setText(""+allergies);
			EditText et_notes = (EditText) mContext.findViewById(R.id.editText_instruction);
			et_notes.setText(""+notes);
		   }
}
