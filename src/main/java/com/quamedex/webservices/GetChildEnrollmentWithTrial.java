/*
 * Looks up a child's existing enrollments for one activity type from the web service, then lets
 * the user decide how to enroll the child in the class currently selected in KTModel. onPreExecute
 * creates childItems and shows a blocking progress dialog. doInBackground fills childItems and
 * saves the child id and dates from its params. onPostExecute dismisses the progress dialog and
 * opens one of three dialog chains: a match on the selected class only shows a notice, other
 * enrollments offer a transfer that first cancels them, and no enrollments asks for a plain
 * confirmation. The last two end in a trial-or-full choice that starts
 * CreateOrUpdateEnrollmentWithTrial with the saved values.
 */
package com.quamedex.webservices;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.EnrollmentListAdapter;
import com.quamedex.beans.EnrollmentBean;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Execute params are read by position: child id, activity type, start date, end date, trial end
 * date; fewer than five makes doInBackground throw ArrayIndexOutOfBoundsException outside its try
 * block.
 */
public class GetChildEnrollmentWithTrial extends AsyncTask<String, Void, String>
{
	private TabActivity mContext;
	
	String code;	
	String msg;
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_CLASSID="Class";
	
	ProgressDialog pbar;
	SharedPreferences Admin;
	String LoginName,Password;
	/**
	 * Filled from the execute params in doInBackground and read only later, by the click handlers
	 * of the trial-or-full dialog.
	 */
	String childId, startDate, endDate, trialEndDate;

	/**
	 * Written on the background thread and read on the UI thread afterwards; AsyncTask runs
	 * onPostExecute only after doInBackground returns, so the two never touch the list at once.
	 */
	List<EnrollmentBean> childItems;
	EnrollmentListAdapter attendancechildadapter;
	
	public GetChildEnrollmentWithTrial(TabActivity context)
	{
		mContext=context;
		Admin=mContext.getSharedPreferences("adminpreferences",	Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		
		// Created here, before doInBackground runs, so onPostExecute always finds a list, and it
		// is empty when the request or parsing fails early.
		childItems=new ArrayList<EnrollmentBean>();
		
		pbar = new ProgressDialog(mContext);
		// Not cancelable, so the user cannot start another action until onPostExecute dismisses
		// it.
		pbar.setCancelable(false);
		pbar.setMessage("Checking for enrollment conflicts..");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params)
	{
		// Only childId and activityType go into the request; the three dates are kept for the
		// enrollment call made after the user's choice.
		final String requestschoolXML ="<getChildEnrollments xmlns=\"http://kindertouchws.com/\">"
				+ "<childId>"
				+ params[0]
				+ "</childId>"
				+ "<activityType>"
				+ params[1]
				+ "</activityType>"
				+ "</getChildEnrollments>";
		childId = params[0];
		startDate = params[2];
		endDate = params[3];
		trialEndDate = params[4];
 
		String xmlschool;
		// Any exception from the request or parsing is printed and swallowed; enrollments added
		// before the failure stay in childItems, so onPostExecute may act on a partial or empty
		// list.
		try
		{
			XMLParser parsernews = new XMLParser();
			xmlschool = parsernews.getXmlFromUrl(requestschoolXML,"getChildEnrollments");
			
			Element e;			
			String enrollId;
			String classId;
			String className;
			String childfirstname;
			String childlastname;
			String childid;
			String imglink="";
			String trialStatus;
			// Shadows the trialEndDate field: each enrollment's own trial end date goes into its
			// bean, while the field keeps the value from params[4].
			String trialEndDate;
			
			Document doc = parsernews.getDomElement(xmlschool, mContext);
			NodeList nl = doc.getElementsByTagName("Enrollment");
			
			// One EnrollmentBean per Enrollment element, in document order, which is also the
			// order of the class names in the transfer message.
			for (int i = 0; i < nl.getLength(); i++)
			{
				e = (Element) nl.item(i);
				enrollId = parsernews.getValue(e,"enrollmentId");
				classId = parsernews.getValue(e,"classId");
				childid = parsernews.getValue(e, "childId");
				className = parsernews.getValue(e, "Name");
				childfirstname = parsernews.getValue(e, "childFirstName");
				childlastname = parsernews.getValue(e, "childLastName");
				imglink = parsernews.getValue(e, "imgLink"); 
				trialStatus = parsernews.getValue(e, "trialStatus");
				trialEndDate = parsernews.getValue(e, "trialEndDate");
				
				EnrollmentBean enrollment=new EnrollmentBean(enrollId, classId, className, childfirstname, childlastname, childid, imglink, trialStatus, trialEndDate, "", "", "");
				childItems.add(enrollment);
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return code;
	}

	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		
		if(pbar != null && pbar.isShowing())
		{
			pbar.dismiss();
		}
		
		Boolean enrolledInCurrentClass = false;
		
		// An empty list, including one left empty by a failed request, leads to the plain
		// enrollment confirmation in the else branch.
		if(childItems.size() >= 1) {
			
			String classNames = "";
			
			// Joins class names with ", " and keeps scanning after a match, so any enrollment in
			// the selected class sets the flag; for example Art then Music gives "Art, Music".
			for(int i = 0; i < childItems.size(); i++) {
				// no separator before the first class name
				if(i == 0) {
					classNames = classNames + childItems.get(i).getClassName();
				} else {
					classNames = classNames + ", " + childItems.get(i).getClassName();
				}
				if(childItems.get(i).getClassId().equals(KTModel.getSelectedClassId())) {
					enrolledInCurrentClass = true;
				}
			}
			if(enrolledInCurrentClass) {
				final Dialog dlg=new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);		
				dlg.setContentView(R.layout.dialog_util);
				
				TextView msg = (TextView) dlg.findViewById(R.id.Dialog_textView1);
				Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
				
				// The name shown comes from KTModel's selected enrollment bean, not from the
				// fetched enrollments.
				msg.setText(KTModel.getSelectedEnrollmentBean().getChildfirstname() + " "
						 + KTModel.getSelectedEnrollmentBean().getChildlastname() + " is already enrolled in this class.");
				
				ok.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dlg.dismiss();
					}
				});
				dlg.show();
			} else {
				final Dialog dlg=new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);		
				dlg.setContentView(R.layout.deletedialog);
				
				TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
				Button confirm = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
				confirm.setText("Yes");
				Button cancel = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
				cancel.setText("No");
				
				msg.setText(KTModel.getSelectedEnrollmentBean().getChildfirstname() + " "
						 + KTModel.getSelectedEnrollmentBean().getChildlastname() + " is currently enrolled in "
				+ classNames + ". Would you like to transfer the child to this class?");
				
				confirm.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dlg.dismiss();
						// when a child is being transferred,
						// all current enrollments are canceled
						CancelPastEnrollments cancelEnrollmentsTask = new CancelPastEnrollments(mContext, childItems);
						// Cancels every fetched enrollment, stamped with the current local time;
						// the task runs asynchronously, so the trial-or-full dialog below opens
						// without waiting for it to finish.
						cancelEnrollmentsTask.execute(getCurrentTimestampString());
						
						// This dlg shadows the confirmation dialog dismissed above; the handlers
						// below close this second dialog.
						final Dialog dlg=new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);		
						dlg.setContentView(R.layout.deletedialog);
						
						LinearLayout layout = (LinearLayout) dlg.findViewById(R.id.DeleteDialog_layout);
						LinearLayout container = (LinearLayout) dlg.findViewById(R.id.DeleteDialog_container);
						
						TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
						
						Button trialButton = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
						trialButton.setText("Trial");
						Button enrollButton = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
						enrollButton.setText("Full");
						
						msg.setText("Do you want to enroll " + KTModel.getSelectedEnrollmentBean().getChildfirstname()
								+ " " + KTModel.getSelectedEnrollmentBean().getChildlastname() + " for a 2-week trial" + " or as a full enrollment?");
						
						trialButton.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								dlg.dismiss();
								CreateOrUpdateEnrollmentWithTrial createOrUpdateEnrollmentTask = new CreateOrUpdateEnrollmentWithTrial(mContext, true);
								if (mContext.getResources().getString(R.string.attendanceStylePreference).equals("checkIn")) {
									// The branches differ only in the sixth argument, "3" when the
									// attendanceStylePreference string resource is "checkIn" and
									// "2" otherwise; the ninth argument is "1" for the Trial
									// button.
									createOrUpdateEnrollmentTask.execute("-1", KTModel.getSelectedClassId(), childId, startDate, endDate, "3", "1", "insert", "1", trialEndDate);
								} else {
									createOrUpdateEnrollmentTask.execute("-1", KTModel.getSelectedClassId(), childId, startDate, endDate, "2", "1", "insert", "1", trialEndDate);
								}
								
							}
						});
						enrollButton.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								dlg.dismiss();
								CreateOrUpdateEnrollmentWithTrial createOrUpdateEnrollmentTask = new CreateOrUpdateEnrollmentWithTrial(mContext, true);
								if (mContext.getResources().getString(R.string.attendanceStylePreference).equals("checkIn")) {
									// Same as the Trial handler except the ninth argument, "0" for
									// a full enrollment.
									createOrUpdateEnrollmentTask.execute("-1", KTModel.getSelectedClassId(), childId, startDate, endDate, "3", "1", "insert", "0", trialEndDate);
								} else {
									createOrUpdateEnrollmentTask.execute("-1", KTModel.getSelectedClassId(), childId, startDate, endDate, "2", "1", "insert", "0", trialEndDate);
								}
							}
						});
						// A tap on the outer layout dismisses the dialog; the container's empty
						// listener takes taps inside the box so they do not reach the layout.
						layout.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								dlg.dismiss();
							}
						});
						container.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
							}
						});
						dlg.show();
					}
				});
				// No closes the dialog without cancelling or creating anything.
				cancel.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dlg.dismiss();
					}
				});
				dlg.show();
			}
		} else {
			// With no existing enrollments, the user confirms and then gets the same trial-or-full
			// choice as the transfer path, with nothing cancelled.
			final Dialog dlg=new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);		
			dlg.setContentView(R.layout.deletedialog);
			
			TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
			Button confirm = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
			confirm.setText("Yes");
			Button cancel = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
			cancel.setText("No");
			
			msg.setText("Enroll " + KTModel.getSelectedEnrollmentBean().getChildfirstname() + " "
					 + KTModel.getSelectedEnrollmentBean().getChildlastname() + " into this class?");
			
			confirm.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dlg.dismiss();
					
					// As in the transfer path, this dlg shadows the dismissed confirmation dialog,
					// and the handlers below refer to the new one.
					final Dialog dlg=new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
					dlg.setContentView(R.layout.deletedialog);
					LinearLayout layout = (LinearLayout) dlg.findViewById(R.id.DeleteDialog_layout);
					LinearLayout container = (LinearLayout) dlg.findViewById(R.id.DeleteDialog_container);
					
					TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
					
					Button trialButton = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
					trialButton.setText("Trial");
					Button enrollButton = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
					enrollButton.setText("Full");
					
					msg.setText("Do you want to enroll " + KTModel.getSelectedEnrollmentBean().getChildfirstname()
							+ " " + KTModel.getSelectedEnrollmentBean().getChildlastname() + " for a 2-week trial" + " or as a full enrollment?");
					
					trialButton.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dlg.dismiss();
							CreateOrUpdateEnrollmentWithTrial createOrUpdateEnrollmentTask = new CreateOrUpdateEnrollmentWithTrial(mContext, true);
							if (mContext.getResources().getString(R.string.attendanceStylePreference).equals("checkIn")) {
								// Same argument pattern as the transfer path: the sixth argument
								// follows the attendance style and the ninth is "1" for a trial.
								createOrUpdateEnrollmentTask.execute("-1", KTModel.getSelectedClassId(), childId, startDate, endDate, "3", "1", "insert", "1", trialEndDate);
							} else {
								createOrUpdateEnrollmentTask.execute("-1", KTModel.getSelectedClassId(), childId, startDate, endDate, "2", "1", "insert", "1", trialEndDate);
							}
						}
					});
					enrollButton.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dlg.dismiss();
							CreateOrUpdateEnrollmentWithTrial createOrUpdateEnrollmentTask = new CreateOrUpdateEnrollmentWithTrial(mContext, true);
							if (mContext.getResources().getString(R.string.attendanceStylePreference).equals("checkIn")) {
								// The ninth argument "0" marks a full enrollment.
								createOrUpdateEnrollmentTask.execute("-1", KTModel.getSelectedClassId(), childId, startDate, endDate, "3", "1", "insert", "0", trialEndDate);
							} else {
								createOrUpdateEnrollmentTask.execute("-1", KTModel.getSelectedClassId(), childId, startDate, endDate, "2", "1", "insert", "0", trialEndDate);
							}
						}
					});
					layout.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dlg.dismiss();
						}
					});
					container.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
						}
					});
					dlg.show(); 
				}
			});
			cancel.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dlg.dismiss();
				}
			});
			dlg.show();
		}
		// if the child is enrolled in the current class, a dialog just says so;
		// if the child is enrolled in other classes, a dialog asks whether
		// to cancel those enrollments and transfer the child to this class
	}
	
	/**
	 * Builds the local time as year-month-dayThour:minute:00, padding each field below 10 with a
	 * leading zero; month index 2, day 5, hour 9 and minute 7 give "-03-05T09:07:00" after the
	 * year.
	 */
	private String getCurrentTimestampString() {
		Calendar c = Calendar.getInstance();
		String mmonth = "";
		String mday = "";
		String mhoour = "";
		String mminute = "";
		// Calendar.MONTH counts from 0, so 1 is added before padding; index 8 gives "09" and index
		// 9 gives "10".
		if(c.get(Calendar.MONTH) + 1 < 10)
			mmonth = "0" + (c.get(Calendar.MONTH) + 1);
		else
			mmonth=(c.get(Calendar.MONTH) + 1)+"";
		if(c.get(Calendar.DAY_OF_MONTH) < 10)
			mday= "0" + c.get(Calendar.DAY_OF_MONTH);
		else
			mday = c.get(Calendar.DAY_OF_MONTH)+"";
		if(c.get(Calendar.HOUR_OF_DAY) < 10)
			mhoour="0" + c.get(Calendar.HOUR_OF_DAY);
		else
			mhoour = c.get(Calendar.HOUR_OF_DAY)+"";
		if(c.get(Calendar.MINUTE) < 10)
			mminute="0" + c.get(Calendar.MINUTE);
		else
			mminute = c.get(Calendar.MINUTE)+"";
		// seconds are always written as 00
		
		return c.get(Calendar.YEAR) + "-" + mmonth + "-" + mday + "T" + mhoour + ":" + mminute + ":00";
	}

}
