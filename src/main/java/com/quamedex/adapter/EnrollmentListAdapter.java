/*
 * Fills a class's enrollment list, one row per EnrollmentBean, with a photo, the child's name, an
 * optional start date, a trial-upgrade button and a drop button. Rows whose trial status is "1"
 * get a "Trial:" prefix and the upgrade button, and are tinted by whether checkTrialStatus finds
 * the trial end still ahead. Upgrade and drop each ask for confirmation and then start a
 * web-service task stamped with getEndDateString's current local time. The drop path depends on
 * the groupId resource: for 18 it asks for a reason and uses CancelEnrollmentWithReason; otherwise
 * it uses CancelEnrollment. The constructor casts to TabActivity and reads "adminpreferences"
 * once.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.EnrollmentBean;
import com.quamedex.beans.KTModel;
import com.quamedex.helpers.CircularImageView;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CancelEnrollment;
import com.quamedex.webservices.CancelEnrollmentWithReason;
import com.quamedex.webservices.UpdateEnrollmentTrialStatus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EnrollmentListAdapter extends BaseAdapter
{
	private List<EnrollmentBean> items;
	private LayoutInflater inflater;

    Activity context;
    TabActivity activity;
    SharedPreferences Admin;
    private ImageLoader imageLoader;
    public EnrollmentListAdapter(Activity context, List<EnrollmentBean> listSchools)
    {
        this.items = listSchools;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        activity = (TabActivity) this.context;
        // Read once here; its "userid" entry is sent with reasoned drops, and "-1" is used when
        // the key is absent.
        Admin = activity.getSharedPreferences("adminpreferences", 0);
        imageLoader=new ImageLoader(context.getApplicationContext());
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	View myview = null;
        // Final so the click listeners below can capture it; each getView call binds new listeners
        // to the current item.
        final EnrollmentBean item = items.get(position);
        if (convertView == null)
        {
        	myview = inflater.inflate(R.layout.attendancechild_cell, null);
        }
        else
        {
        	myview = convertView;
        }
        TextView name = (TextView) myview.findViewById(R.id.attchild_textView2);
        TextView enrollDate = (TextView) myview.findViewById(R.id.attchild_enroll_date_text);
        CircularImageView image = (CircularImageView) myview.findViewById(R.id.attchild_imageView1);
        // An empty image string shows the default icon. getImg must not return null, or equals
        // throws.
        if(item.getImg().equals(""))
        {
        	image.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_contact_icon));
        }
        else
        {
        	image.setTag(Utilities.encodeImageUrl(item.getImg()));
        	imageLoader.displayImage(Utilities.encodeImageUrl(item.getImg()),context, image,"ACTIVITIES");
        }
        
        name.setText(item.getChildfirstname() + " " + item.getChildlastname());
        // An empty start date hides the line with GONE, which also frees its space. A start date
        // that fails to parse still shows "Started on: " with nothing after it, because
        // formatStartDate returns "".
        if(item.getEnrollmentStartDate().length() > 0)
	    {
        	enrollDate.setVisibility(View.VISIBLE);
        	enrollDate.setText("Started on: " + formatStartDate(item.getEnrollmentStartDate()));
	    }
        else
        {
        	enrollDate.setVisibility(View.GONE);
        }
        
        
        ImageButton approveTrialButton = (ImageButton) myview.findViewById(R.id.attchild_button_approve);
	    // Only "1" counts as a trial. "0", an empty string and any other value all end with a
	    // white background and no upgrade button. Each branch sets both the background and the
	    // button visibility, because a recycled row may still carry the tint or button from a
	    // trial item.
	    if(item.getTrialStatus().length() >0 && item.getTrialStatus().equals("1"))
	    {
        	name.setText("Trial: " + item.getChildfirstname() + " " + item.getChildlastname());
	        approveTrialButton.setVisibility(View.VISIBLE);
	        
	      //  once the trial end date has passed, the row is tinted red so the admin knows it's time to upgrade/drop
	        if(checkTrialStatus(item.getTrialEndDate()))
	        {
	        	// checkTrialStatus returns true only while the end date is still in the future, so
	        	// this tint marks a trial that is still running. An expired, empty or unparseable
	        	// end date gets the other tint.
	        	myview.setBackgroundColor(0xFFDAFFE4);
	        }
	        else
	        {
	        	myview.setBackgroundColor(0xFFFFF3F3);
	        }
	    }
	    else if(item.getTrialStatus().length() >0 && item.getTrialStatus().equals("0"))
	    {
	        myview.setBackgroundColor(0xFFFFFFFF);
	    	approveTrialButton.setVisibility(View.GONE);
	    }
	    else
	    {
	    	myview.setBackgroundColor(0xFFFFFFFF);
	        approveTrialButton.setVisibility(View.GONE);
	    }
	    
	    // Attached on every row, but it can only be tapped on trial rows, since the button is GONE
	    // on all others.
	    approveTrialButton.setOnClickListener(new OnClickListener()
	    {
			@Override
			public void onClick(View v)
			{
				final Dialog dlg = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                dlg.setContentView(R.layout.deletedialog);
                TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
                Button cancelButton = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
                cancelButton.setText("No");
                Button confirmButton = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
                confirmButton.setText("Yes");
                msg.setText("Do you want to upgrade " + item.getChildfirstname() + " " + item.getChildlastname() + " to full enrollment for this class?");
                cancelButton.setOnClickListener(new OnClickListener()
                {
                    public void onClick(View v)
                    {
                        dlg.dismiss();
                    }
                });
                confirmButton.setOnClickListener(new OnClickListener()
                {
                    public void onClick(View v)
                    {
                        dlg.dismiss();
                        UpdateEnrollmentTrialStatus updateEnrollmentTask = new UpdateEnrollmentTrialStatus(activity);
                        // Sends the enrollment id, trial flag "0" and the current time from
                        // getEndDateString.
                        updateEnrollmentTask.execute(item.getEnrollid(), "0", getEndDateString());
                    }
                });
                dlg.show();
			}
	    });

	    Button deleteEnrollment = (Button) myview.findViewById(R.id.attchild_button_delete);
        deleteEnrollment.setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
            	// Read from resources each time the button is tapped; only the value 18 takes the
            	// reason-required path.
            	int groupId = activity.getResources().getInteger(R.integer.groupId);
            	// this group must give a reason for dropping
            	if(groupId == 18)
            	{
            		final Dialog dlg = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
                    dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dlg.setContentView(R.layout.single_field_large_dialog);
                    
                    TextView msg = (TextView) dlg.findViewById(R.id.single_field_dialog_text);
                    final EditText reasonField = (EditText) dlg.findViewById(R.id.single_field_dialog_edit_text);
                    Button confirm = (Button) dlg.findViewById(R.id.single_field_dialog_right_btn);
                    Button cancel = (Button) dlg.findViewById(R.id.single_field_dialog_left_btn);
                    confirm.setText("Confirm");
                    cancel.setText("Cancel");
                    
                    msg.setText("Are you sure you want to drop " + item.getChildfirstname() + " " + item.getChildlastname() + " from this class? A reason for dropping is required.");
                    
                    cancel.setOnClickListener(new OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            dlg.dismiss();
                        }

                    });
                    confirm.setOnClickListener(new OnClickListener()
                    {
                        public void onClick(View v)
                        {
                             // An empty reason leaves the dialog open and starts no task. A reason
                             // made only of spaces is not empty and passes.
                             if(!reasonField.getText().toString().equals(""))
                            {
                                dlg.dismiss();
                                CancelEnrollmentWithReason task = new CancelEnrollmentWithReason(activity);
                                // Argument order: enrollment id, current time, reason text, stored
                                // user id ("-1" if none), the selected school id from KTModel, and
                                // the groupId resource fetched as a string.
                                task.execute(item.getEnrollid(),
                                		getEndDateString(),
                                		reasonField.getText().toString(),
                                		Admin.getString("userid", "-1"),
                                		KTModel.getSelectedSchoolId(),
                                		activity.getResources().getString(R.integer.groupId));
                            }
                        }
                    });
                    dlg.show();
            	}
            	else
            	{
            		final Dialog dlg = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
                    dlg.setContentView(R.layout.deletedialog);
                    TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
                    
                    Button delete = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
                    Button cancel = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
                    delete.setText("Confirm");
                    cancel.setText("Cancel");
                    msg.setText("Are you sure you want to drop " + item.getChildfirstname() + " " + item.getChildlastname() + " from this class?");
                    delete.setOnClickListener(new OnClickListener()
                    {
                        public void onClick(View v){
                            dlg.dismiss();
                            CancelEnrollment task = new CancelEnrollment(activity);
                            // The plain drop sends only the enrollment id and the current time; no
                            // reason or user id goes with it.
                            task.execute(item.getEnrollid(), getEndDateString());
                        }
                    });
                    cancel.setOnClickListener(new OnClickListener(){

                        public void onClick(View v)
                        {
                            dlg.dismiss();
                        }
                    });
                    dlg.show();
            	}
            }
        });
        
        myview.setOnClickListener(new OnClickListener()
        {
			public void onClick(View v)
			{
			}
        });
	    return myview;
    }
    /***
     * Returns the current time as yyyy-MM-ddTHH:mm:00 with zero-padded fields.
     * @return
     */
    private String getEndDateString()
    {
        // Calendar months start at 0, hence the +1. Month, day, hour and minute are each padded to
        // two digits and seconds are always "00". For example, month index 0, day 4 at 9:05 gives
        // "<year>-01-04T09:05:00" in the device's default time zone.
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH) + 1;
        String mmonth = "";
        if(month < 10)
        {
            mmonth = "0" + month;
        }
        else
        {
            mmonth = "" + month;
        }
        String mday = "";
        if(c.get(Calendar.DAY_OF_MONTH) < 10)
        {
            mday = "0" + c.get(Calendar.DAY_OF_MONTH);
        }
        else
        {
            mday = "" + c.get(Calendar.DAY_OF_MONTH);
        }
        String mhoour = "";
        if(c.get(Calendar.HOUR_OF_DAY) < 10)
        {
            mhoour = "0" + c.get(Calendar.HOUR_OF_DAY);
        }
        else
        {
            mhoour = "" + c.get(Calendar.HOUR_OF_DAY);
        }
        String mminute = "";
        if(c.get(Calendar.MINUTE) < 10)
        {
            mminute = "0" + c.get(Calendar.MINUTE);
        }
        else
        {
            mminute = "" +c.get(Calendar.MINUTE);
        }
        
        return c.get(Calendar.YEAR) + "-" + mmonth + "-" + mday + "T" + mhoour + ":" + mminute + ":00";
    }
    
    
    /**
     * Parses the date with the pattern MM/dd/yyyy hh:mm:ss and returns true only if the current
     * time is before it. An empty string, or one that throws while parsing, returns false.
     */
    private boolean checkTrialStatus(String date)
    {
        boolean trialActive = false;
        if(date.length() >0)
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
            Date convertedDate = new Date();
            try
            {
                convertedDate = dateFormat.parse(date);
            }
            catch(Exception e)
            {
                return trialActive;
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(convertedDate);
            Calendar currentTimeStamp = Calendar.getInstance();
            trialActive = currentTimeStamp.before(cal);
        }
        return trialActive;
    }

    /**
     * Reparses with the same pattern as checkTrialStatus and returns month/day/year without zero
     * padding, so a month of 03 and a day of 07 come out as "3/7/" followed by the year. Any parse
     * failure returns "".
     */
    private String formatStartDate(String date)
    {
        String formattedDate = "";

        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
        Date convertedDate = new Date();
        try
        {
            convertedDate = dateFormat.parse(date);
        }
        catch(Exception e)
        {
            return formattedDate;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(convertedDate);

        // MONTH is zero-based, so +1 restores the calendar month number.
        formattedDate = (cal.get(Calendar.MONTH) + 1 )+ "/" + cal.get(Calendar.DAY_OF_MONTH) + "/" + cal.get(Calendar.YEAR);

        return formattedDate;
    }

}
