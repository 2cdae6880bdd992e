/*
 * Checks a child's existing enrollments for an activity type, then asks the user whether to enroll
 * the child into the selected class or transfer the child into it. doInBackground reads childId,
 * activityType, startDate and endDate from params[0] to params[3], sends the first two in an XML
 * request, and makes a bean from each Enrollment element; any failure sets the list to null.
 * onPostExecute then shows one of four results: an error toast, a notice that the child is already
 * in the selected class, a yes/no transfer prompt naming the current classes, or a yes/no enroll
 * prompt. Confirming starts CancelPastEnrollments and CreateOrUpdateEnrollmentParser with the
 * class selected in KTModel.
 */
package com.quamedex.webservices;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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

public class GetChildEnrollmentParser extends AsyncTask<String, Void, String>
{
	private TabActivity ctx;

	EnrollmentListAdapter attendancechildadapter;
	ProgressDialog pbar;
	SharedPreferences Admin;

	/**
	 * Created in onPreExecute and filled in the background; it is set to null to signal a failed
	 * request, and the transfer handler passes this same list to CancelPastEnrollments.
	 */
	List<EnrollmentBean> childItems;

	/**
	 * Copied from params in doInBackground so that the dialog click handlers can reuse them later
	 * for the enrollment request.
	 */
	String childId, startDate, endDate;

	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_MSG = "Msg";
	static final String KEY_CLASSID = "Class";
	String LoginName, Password, code, msg;
	static final String KEY_STATUSCODE = "StatusCode";

	public GetChildEnrollmentParser(TabActivity a)
	{
		ctx = a;

		Admin = ctx.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);

	}

	protected void onPreExecute()
	{
		super.onPreExecute();
		childItems = new ArrayList<EnrollmentBean>();

		pbar = new ProgressDialog(ctx);
		pbar.setCancelable(false);
		pbar.setMessage("Checking for enrollment conflicts..");
		pbar.show();
	}

	protected String doInBackground(String... params)
	{

		String requestschoolXML = "<getChildEnrollments xmlns=\"http://attendance-service.example/\">"
				+ "<childId>" + params[0] + "</childId>"
				+ "<activityType>" + params[1] + "</activityType>"
				+ "</getChildEnrollments>";
		// params[2] and params[3] are not part of this request; they are only kept for the
		// follow-up enrollment call.
		childId = params[0];
		startDate = params[2];
		endDate = params[3];

		try
		{
			XMLParser parsernews = new XMLParser();
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,
					"getChildEnrollments");
			Document docs = parsernews.getDomElement(xmlschool, ctx);

			NodeList nl = docs.getElementsByTagName("Enrollment");
			for (int i = 0; i < nl.getLength(); i++)
			{
				Element e1 = (Element) nl.item(i);
				String enrollId = parsernews.getValue(e1, "enrollmentId");
				String classId = parsernews.getValue(e1, "classId");
				String childid = parsernews.getValue(e1, "childId");
				String className = parsernews.getValue(e1, "Name");
				String childfirstname = parsernews
						.getValue(e1, "childFirstName");
				String childlastname = parsernews.getValue(e1, "childLastName");
				String imglink = parsernews.getValue(e1, "imgLink");

				String trialStatus = parsernews.getValue(e1, "trialStatus");
				String trialEndDate = parsernews.getValue(e1, "trialEndDate");

				String dropOffId = "";
				String pickupId = "";
				String enrollmentStatus = "";

				EnrollmentBean enrollment = new EnrollmentBean(enrollId,
						classId, className, childfirstname, childlastname,
						childid, imglink, trialStatus, trialEndDate,
						dropOffId, pickupId, enrollmentStatus);
				childItems.add(enrollment);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
			// Using null instead of an empty list lets onPostExecute tell a failed fetch apart
			// from a child who has no enrollments.
			childItems = null;
		}

		return code;
	}

	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		if (pbar != null && pbar.isShowing())
		{
			pbar.dismiss();
		}

		if (childItems == null)
		{
			Toast.makeText(ctx,
					"Unable to check enrollments. Please try again.",
					Toast.LENGTH_LONG).show();
			return;
		}

		// Becomes true when any fetched enrollment's classId equals the selected class id,
		// wherever it appears in the list.
		Boolean enrolledInCurrentClass = false;
		if (childItems.size() >= 1)
		{
			// Class names are joined with ", " in list order; for example, enrollments named Art,
			// Music and Chess give "Art, Music, Chess", and a single enrollment gives just its
			// name.
			String classNames = "";
			for (int i = 0; i < childItems.size(); i++)
			{
				if (i == 0)
				{
					classNames += childItems.get(i).getClassName();
				} else
				{
					classNames += ", " + childItems.get(i).getClassName();
				}

				if (childItems.get(i).getClassId()
						.equals(KTModel.getSelectedClassId()))
				{
					enrolledInCurrentClass = true;
				}
			}

			// Being enrolled already takes priority, so the single-button notice is shown even
			// when the child also has enrollments in other classes.
			if (enrolledInCurrentClass)
			{
				final Dialog dlg = new Dialog(ctx,
						android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.dialog_util);
				final TextView msg = (TextView) dlg
						.findViewById(R.id.Dialog_textView1);
				final Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
				// The child's name comes from the enrollment bean selected in KTModel, not from
				// the records fetched here.
				msg.setText(KTModel.getSelectedEnrollmentBean()
						.getChildfirstname()
						+ " "
						+ KTModel.getSelectedEnrollmentBean()
								.getChildlastname()
						+ " is already enrolled in this class.");
				ok.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						dlg.dismiss();
					}
				});
				dlg.show();
			} else
			{
				final Dialog dlg = new Dialog(ctx,
						android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.deletedialog);
				final TextView msg = (TextView) dlg
						.findViewById(R.id.DeleteDialog_textView1);
				final Button confirm = (Button) dlg
						.findViewById(R.id.DeleteDialog_button2);
				confirm.setText("Yes");
				final Button cancel = (Button) dlg
						.findViewById(R.id.DeleteDialog_button1);
				cancel.setText("No");
				msg.setText(KTModel.getSelectedEnrollmentBean()
						.getChildfirstname()
						+ " "
						+ KTModel.getSelectedEnrollmentBean()
								.getChildlastname()
						+ " is currently enrolled in "
						+ classNames
						+ ". Would you like to transfer this child into your class?");
				// Confirming a transfer cancels every fetched enrollment, including enrollments in
				// classes other than this one, and then requests the new enrollment.
				confirm.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						dlg.dismiss();

						CancelPastEnrollments cancelEnrollmentsTask = new CancelPastEnrollments(
								ctx, childItems);
						cancelEnrollmentsTask
								.execute(getCurrentTimestampString());

						// The insert task is started right after the cancel task, without waiting
						// for the cancel task's result.
						CreateOrUpdateEnrollmentParser task = new CreateOrUpdateEnrollmentParser(
								ctx, true);

						// The attendanceStylePreference resource string chooses the sixth
						// argument, "3" for checkIn and "2" for anything else; the other seven
						// arguments are the same in both calls.
						if (ctx.getResources()
								.getString(R.string.attendanceStylePreference)
								.equals("checkIn"))
						{
							task.execute("-1",
									KTModel.getSelectedClassId(),
									childId,
									startDate,
									endDate,
									"3",
									"1",
									"insert");
						} else
						{
							task.execute("-1",
									KTModel.getSelectedClassId(),
									childId,
									startDate,
									endDate,
									"2",
									"1",
									"insert");
						}
					}
				});
				cancel.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
						dlg.dismiss();
					}
				});
				dlg.show();
			}
		} else
		{
			// With no existing enrollments there is nothing to cancel, so confirming only starts
			// the enrollment request.
			final Dialog dlg = new Dialog(ctx,
					android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.deletedialog);
			final TextView msg = (TextView) dlg
					.findViewById(R.id.DeleteDialog_textView1);
			final Button confirm = (Button) dlg
					.findViewById(R.id.DeleteDialog_button2);
			confirm.setText("Yes");
			final Button cancel = (Button) dlg
					.findViewById(R.id.DeleteDialog_button1);
			cancel.setText("No");
			msg.setText("Enroll "
					+ KTModel.getSelectedEnrollmentBean().getChildfirstname()
					+ " "
					+ KTModel.getSelectedEnrollmentBean().getChildlastname()
					+ " into this class?");
			confirm.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					dlg.dismiss();
					CreateOrUpdateEnrollmentParser task = new CreateOrUpdateEnrollmentParser(
							ctx, true);
					if (ctx.getResources()
							.getString(R.string.attendanceStylePreference)
							.equals("checkIn"))
					{
						task.execute("-1", KTModel.getSelectedClassId(),
								childId, startDate, endDate,
								"3",
								"1", "insert");
					} else
					{
						task.execute("-1", KTModel.getSelectedClassId(),
								childId, startDate, endDate,
								"2",
								"1", "insert");
					}
				}
			});
			cancel.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	/**
	 * Builds the current local time as year-month-dayThour:minute:00, padding month, day, hour and
	 * minute to two digits and always using zero seconds; for month 3, day 5, hour 9 and minute 7
	 * the string ends in -03-05T09:07:00.
	 */
	private String getCurrentTimestampString()
	{
		Calendar c = Calendar.getInstance();

		// Calendar.MONTH counts from zero, so one is added and January becomes 01.
		int m = c.get(Calendar.MONTH) + 1;
		String mmonth;
		if (m < 10)
			mmonth = "0" + m;
		else
			mmonth = m + "";

		String mday;
		if (c.get(Calendar.DAY_OF_MONTH) < 10)
		{
			mday = "0" + c.get(Calendar.DAY_OF_MONTH);
		} else
		{
			mday = c.get(Calendar.DAY_OF_MONTH) + "";
		}

		String mhoour;
		// HOUR_OF_DAY ranges from 0 to 23, so the timestamp uses a 24-hour clock with no AM/PM
		// marker.
		if (c.get(Calendar.HOUR_OF_DAY) < 10)
		{
			mhoour = "0" + c.get(Calendar.HOUR_OF_DAY);
		} else
		{
			mhoour = c.get(Calendar.HOUR_OF_DAY) + "";
		}

		String mminute;
		if (c.get(Calendar.MINUTE) < 10)
		{
			mminute = "0" + c.get(Calendar.MINUTE);
		} else
		{
			mminute = c.get(Calendar.MINUTE) + "";
		}

		String dateTime = c.get(Calendar.YEAR) + "-" + mmonth + "-" + mday
				+ "T" + mhoour + ":" + mminute + ":00";

		return dateTime;
	}
}
