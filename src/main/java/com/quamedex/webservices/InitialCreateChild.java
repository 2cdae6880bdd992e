/*
 * Creates a child record on the web service, then starts the follow-up requests that attach a
 * photo, an enrollment, the parent link and a contact to the new child. doInBackground escapes the
 * first eight parameters into an insert request, reads the returned ChildId from the first Status
 * element and records the child in KTModel, keeping the other values in fields. onPostExecute runs
 * on the UI thread, dismisses the progress dialog from onPreExecute, and goes on only when a child
 * id was obtained. It then launches four separate tasks and switches to the registry list
 * fragment.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.EvvaNix.R;
import com.quamedex.Registry.RegistryParentandChildList;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryChildBean;
import com.quamedex.tabActivity.TabActivity;

import java.util.Calendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class InitialCreateChild extends AsyncTask<String, Void, String>
{     
	private TabActivity mContext;
	SharedPreferences Admin;
	/**
	 * These fields carry values from doInBackground to onPostExecute; childId stays null when the
	 * request or parsing fails, which onPostExecute treats as failure.
	 */
	String childId,classId,filestream,contactId,relationship,startDate,endDate;
	ProgressDialog pbar;
    
    public InitialCreateChild(TabActivity context)
    {
        mContext = context;
        // Read in onPostExecute for the "userid" that links the logged-in user to the new child.
        Admin = mContext.getSharedPreferences("adminpreferences", 0);
    }
    
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        pbar = new ProgressDialog(mContext);
        pbar.setCancelable(false);
        pbar.setMessage("Creating child profile...");
        pbar.show();
    }
     
    @Override
    protected String doInBackground(String... params)
    {
		// Expects at least eleven parameters in this order: child id, first name, last name,
		// school id, class id, age, date of birth, gender, image data, contact id, relationship;
		// fewer throw here, outside the try block.
		String requestschoolXML = 
				"<createOrUpdateChildObject xmlns=\"http://kindertouchws.com/\">" + 
						"<childId>"+xmlText(params[0])+"</childId>" + 
						"<childFirstName>"+xmlText(params[1])+"</childFirstName>" + 
						"<childLastName>"+xmlText(params[2])+"</childLastName>" + 
						"<schoolId>"+xmlText(params[3])+"</schoolId>" +
						"<classId>"+xmlText(params[4])+"</classId>" + 
						"<age>"+xmlText(params[5])+"</age>" + 
						"<dob>"+xmlText(params[6])+"</dob>" + 
						"<gender>"+xmlText(params[7])+"</gender>" +
						"<opType>insert</opType>"+
				"</createOrUpdateChildObject>";
		
		/** Values used by the follow-up tasks in onPostExecute */
		filestream = params[8];
		contactId = params[9];
		relationship = params[10];
		
		/** Creating the child and reading the new child id from the response */
        try 
        {
        	XMLParser parserschool = new XMLParser();
            String xmlschool = parserschool.getXmlFromUrl(requestschoolXML,"createOrUpdateChildObject"); 
	        
        	Document doc = parserschool.getDomElement(xmlschool,mContext);
        	NodeList nl = doc.getElementsByTagName("Status");
	          
   	    	// Only the first Status element is read; ChildId is taken from it.
   	    	Element e1 = (Element) nl.item(0);
   	        
   	    	childId = parserschool.getValue(e1, "ChildId");
   	    	// Set only after a successful parse; the enrollment request sent in onPostExecute
   	    	// needs it.
   	    	classId = params[4];
   	    	
	     	// Fields not sent in the request are stored as empty strings in the local bean.
	     	RegistryChildBean childBean = new RegistryChildBean(childId,params[1],params[2],"",params[5],params[6],params[7],"","","","","","","","");
    		KTModel.getUserContact().getChildList().add(childBean);
    		KTModel.setSelectedChildId(childId);
    		
        }
        catch(Exception e)
        {
            // The exception is swallowed, so childId keeps its earlier value and onPostExecute
            // shows the failure toast.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null value becomes the literal text "null"; other values are escaped with htmlEncode, so
     * "A&B" is sent as "A&amp;B" and cannot break the request markup.
     */
    private static String xmlText(String value)
    {
        return value == null ? "null" : TextUtils.htmlEncode(value);
    }
     
    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);
        if (pbar != null && pbar.isShowing()) 
        {
            pbar.dismiss();
        }
        // Covers both null and an empty ChildId in the response.
        if (TextUtils.isEmpty(childId))
        {
            Toast.makeText(mContext, "Could not create child profile.", Toast.LENGTH_LONG).show();
            return;
        }
    	// Each follow-up is its own AsyncTask started here, and none of them waits for another to
    	// finish.
    	UpdateChildProfileImage task = new UpdateChildProfileImage(mContext,null);
    	task.execute(childId,filestream);
    	
    	setEnrollmentDates();
    	CreateOrUpdateEnrollmentParser child2 = new CreateOrUpdateEnrollmentParser(mContext,false);
    	// The attendance style string resource chooses the sixth enrollment argument: "3" for
    	// "checkIn", otherwise "2".
    	if(mContext.getResources().getString(R.string.attendanceStylePreference).equals("checkIn"))
    		child2.execute("-1",classId,childId,startDate,endDate,"3","1","insert");
    	else
    		child2.execute("-1",classId,childId,startDate,endDate,"2","1","insert");
    	
    	InsertParentChild child3 = new InsertParentChild(mContext);
    	// Falls back to "-1" when no user id is stored.
    	child3.execute(Admin.getString("userid", "-1"),childId);
    	
    	CreateChildContactWithRelationship child4 = new CreateChildContactWithRelationship(mContext);
    	child4.execute(contactId,childId,relationship);
    	
    	KTModel.getChildList().clear();
    	mContext.changeFragmentTo(new RegistryParentandChildList());
    }
    
    /**
     * Builds startDate from the current time and endDate four years later, both as
     * yyyy-MM-ddTHH:mm:00 strings.
     */
    private void setEnrollmentDates()
   	{
   		Calendar c = Calendar.getInstance();
   		String mmonth = "";
   		// Calendar.MONTH is zero-based, so index 2 becomes 3 and is padded to "03".
   		if(c.get(Calendar.MONTH)+1<10)
   			mmonth = "0"+(c.get(Calendar.MONTH)+1);
   		else
   			mmonth = ""+(c.get(Calendar.MONTH)+1);
   		
   		String mday = "";
   		if(c.get(Calendar.DAY_OF_MONTH)<10)
   			mday = "0"+(c.get(Calendar.DAY_OF_MONTH));
   		else
   			mday = ""+(c.get(Calendar.DAY_OF_MONTH));
   		
   		String mhoour = "";
   		// Calendar.HOUR is the 12-hour field (0 to 11), so a time of 15:07 gives "03" here.
   		if(c.get(Calendar.HOUR)<10)
   			mhoour = "0"+(c.get(Calendar.HOUR));
   		else
   			mhoour = ""+(c.get(Calendar.HOUR));
   		
   		String mminute = "";
   		if(c.get(Calendar.MINUTE)<10)
   			mminute = "0"+(c.get(Calendar.MINUTE));
   		else
   			mminute = ""+(c.get(Calendar.MINUTE));
    	
    	startDate = c.get(Calendar.YEAR)+"-"+mmonth+"-"+mday+"T"+mhoour+":"+mminute+":00";
    	
    	/** Add 4 years to end date of enrollment */
    	c.add(Calendar.YEAR, 4);
    	// The month, day, hour and minute strings were built before the year was added, so only
    	// the year differs from startDate.
    	endDate = c.get(Calendar.YEAR)+"-"+mmonth+"-"+mday+"T"+mhoour+":"+mminute+":00";
   	}
}
