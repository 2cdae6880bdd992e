/*
 * Runs the getClasses web service for a school and group in the background and turns each returned
 * Class element into a display name plus a ClassBean. The parsed results are first gathered in
 * loadedNames and loadedClasses on the worker thread. Only in onPostExecute, on the UI thread, are
 * they copied into the caller's name list and KTModel's class list. After that the adapter is
 * refreshed and the spinner is moved to the class KTModel has selected. Callers pass the school id
 * and the group id to execute, in that order.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.Spinner;

import com.quamedex.beans.ClassBean;
import com.quamedex.beans.KTModel;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*This class calls service getClasses to get class list.
 * onPostExecute: it updates spinner and adapter*/
public class getAttendanceClassParser extends AsyncTask<String, Void, String> {	
	

	private Activity mContext;
	BaseAdapter adapter;
	List<String> classNames;
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
    static final String KEY_CLASSID = "Class";
	
	String code,msg,classid;
	ProgressDialog pbar;
	SharedPreferences Admin;
	String Password,LoginName;
	
	Spinner spinner;
	List<String> loadedNames;
	List<ClassBean> loadedClasses;
	
    /**
     * items is the adapter's backing list and is not touched until onPostExecute; spinner may be
     * null, in which case no selection is made.
     */
    public getAttendanceClassParser(Activity context, List<String> items,
    		BaseAdapter adapter, Spinner spinner) {
		this.mContext = context;
		this.adapter = adapter;
		this.classNames = items;
		this.Admin = this.mContext.getSharedPreferences("adminpreferences",
		0);
		this.spinner = spinner;
	}

	/*  (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()*/
	 
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Loading Classes...");
		pbar.show();
	}

   /*  (non-Javadoc)
	 * @see android.os.AsyncTask#onProgressUpdate(Progress[])*/
	protected void onProgressUpdate(ClassBean... values)
	{
		
	}

	/**does webservice call to getClasses and parses the returned XML and get
	  class list into arraylist and sets in classinfo model class
	 **/
	 
	/*  (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])*/
	 
	@Override
	protected String doInBackground(String... params) {

		// params[0] is the school id and params[1] the group id, written as text into the request
		// body.
		String requestschoolXML = "<getClasses xmlns=\"http://portal-service.example/\">"
				+ "  <schoolId>"
				+ params[0]
				+ "</schoolId><groupId>"+params[1]+"</groupId></getClasses>";

		Log.e("string url",
				requestschoolXML + "");

		try {
			
			XMLParser parsernews = new XMLParser();
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,"getClasses");
			Log.e("string xml", xmlschool + "");
			// getting DOM element
			Document doc = parsernews.getDomElement(xmlschool, mContext);
			
			Log.e("Document doc", doc + "");

			// looping through all class nodes
			NodeList nl = doc.getElementsByTagName("Class");
			// The result lists are created only after a document comes back; if the request or
			// parsing throws first, loadedNames stays null and onPostExecute keeps the caller's
			// current classes.
			if (doc != null) {
				loadedNames = new ArrayList<String>();
				loadedClasses = new ArrayList<ClassBean>();
			}

			for (int i = 0; i < nl.getLength(); i++) {
				Element e11 = (Element) nl.item(i);
				String classid = parsernews.getValue(e11, "classId");
				String name = parsernews.getValue(e11, "Name");
				String description = parsernews.getValue(e11, "description");
				String schoolid = parsernews.getValue(e11, "schoolId");
				String status = parsernews.getValue(e11, "status");
				String daysofweek=parsernews.getValue(e11, "daysOfWeek");
				String note=parsernews.getValue(e11, "note");
				String groupid=parsernews.getValue(e11, "groupId");
				
				ClassBean classinfo = new ClassBean(classid, name, description,
					schoolid, status,daysofweek,note,groupid);

				// Names and beans are appended in the same order, so spinner position i matches
				// loadedClasses position i.
				loadedNames.add(name);

               loadedClasses.add(classinfo);

			}

		} catch (Exception e) {
			e.printStackTrace();

		}

		return code;

	}
	

	/*  (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)*/
	 
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}
		// Contents are replaced only when this run built new lists, so a failed fetch leaves the
		// previous entries on screen.
		if (loadedNames != null) {
			classNames.clear();
			KTModel.getClassNameList().clear();
			KTModel.getClassList().clear();
			classNames.addAll(loadedNames);
			KTModel.getClassList().addAll(loadedClasses);
		}
		adapter.notifyDataSetChanged();
		if(spinner!=null){
		if(classNames.size()>0)
		{	
			// Every match calls setSelection, so with duplicate class names the last matching
			// position wins.
			for(int i=0;i<classNames.size();i++)
			{
				if( classNames.get(i).equals(KTModel.getSelectedClass().getClassname()))
					spinner.setSelection(i);
			}
			
		}
		else
		{		
			// An empty result gets a placeholder row so the spinner still has an item at position
			// 0; the placeholder then sits in classNames like a real name.
			classNames.add("No classes added yet...");
			adapter.notifyDataSetChanged();
			spinner.setSelection(0);
		}
		}
		else
		{
			// Without a spinner only the placeholder rule applies; a non-empty list needs no
			// further work.
			if(classNames.size()>0)
			{	

			}
			else
			{		
				classNames.add("No classes added yet...");
				adapter.notifyDataSetChanged();
			}
		}
	}



}
