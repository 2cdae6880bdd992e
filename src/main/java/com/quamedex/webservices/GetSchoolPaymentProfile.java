/*
 * Fetches a school's payment profiles from a web service on a background thread and copies each
 * profile's merchant, terminal and auth-key values into the "adminpreferences" SharedPreferences.
 * The constructor opens those preferences. doInBackground builds the request from a school id and
 * a group id, parses the XML reply, and for each PaymentProfile element stores the market type
 * plus credentials under a key set picked by profileType. If no profile comes back, all three key
 * sets are blanked. onPostExecute only dismisses a progress dialog if one is showing.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetSchoolPaymentProfile extends AsyncTask<String, Void, String>
{
    static final String KEY_CLASSID = "Class";

    String classid;
    String code;
	String msg;

    static final String KEY_STATUS = "Status";
    static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";
    static final String KEY_RESULT = "Result";
    
    ProgressDialog pbar;    
    private Activity mContext;
    
    SharedPreferences Admin;
	
	public GetSchoolPaymentProfile(Activity context)
	{
		mContext = context;
		// Mode 0 is MODE_PRIVATE; any code reading the same file name sees the values written
		// here.
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}

   @Override
   protected void onPreExecute() 
   {
      super.onPreExecute();

   }

	@Override
	protected String doInBackground(String... params)
	{
		XMLParser parser;
		String xmlschool;
		
		// params[0] is the school id and params[1] the group id; with fewer than two entries this
		// line throws before the try block, so the catch below does not handle it.
		String requestschoolXML = "<getSchoolPaymentProfile xmlns=\"http://kindertouchws.com/\">"
								+ "<schoolId>" + params[0] + "</schoolId>"
								+ "<groupId>" + params[1] + "</groupId>"
								+ "</getSchoolPaymentProfile>";
		
		Log.e("string url", "" + requestschoolXML);
		
		try {
			parser = new XMLParser();
			
			// The second argument names the service operation the request body belongs to.
			xmlschool = parser.getXmlFromUrl(requestschoolXML, "getSchoolPaymentProfile");
			
			Log.e("string xml", "" + xmlschool);
			
			Document doc = parser.getDomElement(xmlschool,mContext);
			
			Log.e("Document doc", "" + doc);
			
			NodeList nl = doc.getElementsByTagName("PaymentProfile");

			if(nl.getLength() > 0)
			{
				// Profiles are handled in document order, so a later profile with the same
				// profileType overwrites the keys an earlier one wrote.
				for (int i = 0; i < nl.getLength(); i++)
				{
	                Element e11 = (Element) nl.item(i);	                                 
	                
	                @SuppressWarnings("unused")
					String paymentProfileId = parser.getValue(e11, "paymentProfileId");
	                
	                String merchantId = parser.getValue(e11, "merchantId").trim();

	                String cardTerminalId = parser.getValue(e11, "cardTerminalId").trim();

	                String checkTerminalId = parser.getValue(e11, "checkTerminalId").trim();

	                String cardAuthKey = parser.getValue(e11, "cardAuthKey").trim();

	                String checkAuthKey = parser.getValue(e11, "checkAuthKey").trim();

	                @SuppressWarnings("unused")
					String schoolId = parser.getValue(e11, "schoolId").trim();
	                @SuppressWarnings("unused")
					String groupId = parser.getValue(e11, "groupId").trim();
	                
	                String profileType = parser.getValue(e11, "profileType").trim();
	                
	                String marketType = parser.getValue(e11, "marketType").trim();
	                
	                // Written for every profile whatever its type, so after the loop this key
	                // holds the last profile's market type.
	                Admin.edit().putString("merchantMarketType", marketType).commit();
	                
	                
					// Store the credentials under the keys belonging to this profile type
		    		
					if(profileType.equals("-1"))
					
					{
						// Each putString gets its own editor and commit, so every value is written
						// synchronously and on its own, which is acceptable here because this runs
						// off the UI thread.
						Admin.edit().putString("merchantId", merchantId).commit();
						Admin.edit().putString("ccTerminalId", cardTerminalId).commit();
						Admin.edit().putString("ccAuthKey", cardAuthKey).commit();
						Admin.edit().putString("checkTerminalId", checkTerminalId).commit();
						Admin.edit().putString("checkAuthKey", checkAuthKey).commit();
		    		
					}
					else if(profileType.equals("0"))
					
					{
						Admin.edit().putString("eventMerchantId", merchantId).commit();
						Admin.edit().putString("eventCCTerminalId", cardTerminalId).commit();
						Admin.edit().putString("eventCCAuthKey", cardAuthKey).commit();
						Admin.edit().putString("cutionCheckTerminalId", checkTerminalId).commit();
						Admin.edit().putString("eventCheckAuthKey", checkAuthKey).commit();
						
						
					}
					else if(profileType.equals("1"))
					
					{
						Admin.edit().putString("tuitionMerchantId", merchantId).commit();
						Admin.edit().putString("tuitionCCTerminalId", cardTerminalId).commit();
						Admin.edit().putString("tuitionCCAuthKey", cardAuthKey).commit();
						Admin.edit().putString("cutionCheckTerminalId", checkTerminalId).commit();
						Admin.edit().putString("tuitionCheckAuthKey", checkAuthKey).commit();
						
						
					}
					
	                
							
				}
			}
			else
				
			{
				// With no PaymentProfile elements, every credential key of the three profile types
				// is overwritten with an empty string, but merchantMarketType keeps its previous
				// value.
				Admin.edit().putString("eventMerchantId", "").commit();
				Admin.edit().putString("eventCCTerminalId", "").commit();
				Admin.edit().putString("eventCCAuthKey", "").commit();
				Admin.edit().putString("cutionCheckTerminalId", "").commit();
				Admin.edit().putString("eventCheckAuthKey", "").commit();
				
				Admin.edit().putString("merchantId", "").commit();
				Admin.edit().putString("ccTerminalId", "").commit();
				Admin.edit().putString("ccAuthKey", "").commit();
				Admin.edit().putString("checkTerminalId", "").commit();
				Admin.edit().putString("checkAuthKey", "").commit();
				
				Admin.edit().putString("tuitionMerchantId", "").commit();
				Admin.edit().putString("tuitionCCTerminalId", "").commit();
				Admin.edit().putString("tuitionCCAuthKey", "").commit();
				Admin.edit().putString("cutionCheckTerminalId", "").commit();
				Admin.edit().putString("tuitionCheckAuthKey", "").commit();				
				
				
			}
                
		}
		catch (Exception e1) 
		{
			// Any failure, such as network, parsing or a missing value, ends the loop early;
			// values committed before it stay stored.
			e1.printStackTrace();
		}

		return code;
	}

	@Override
    protected void onPostExecute(String result) 
	{
        super.onPostExecute(result);
        
        // The null check is needed because the dialog is only dismissed here if one was set and is
        // still visible.
        if(pbar != null && pbar.isShowing()) 
        {
			pbar.dismiss();
        }   
        
	}
}
