/*
 * Lists children's enrollment records, and a tap on a row enrolls that child. enrollChild stores
 * the bean in KTModel, fills the startDate, trialEndDate and endDate fields through
 * setEnrollmentDates, flags the child list for an update, and then starts one of two enrollment
 * tasks. The task is chosen by the groupId integer resource and the attendanceStylePreference
 * string resource. The date fields are shared instance state written just before each task starts,
 * so setEnrollmentDates must run before execute.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.EnrollmentBean;
import com.quamedex.beans.KTModel;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.GetChildEnrollmentParser;
import com.quamedex.webservices.GetChildEnrollmentWithTrial;

import java.util.Calendar;
import java.util.List;

public class AttendanceEnrollExistingChildListAdapter extends BaseAdapter{
	private List<EnrollmentBean> items;
	private LayoutInflater inflater;
	Activity context;
	private TabActivity activity;	
	private ImageLoader imageLoader;

	
	/**
	 * Hold "yyyy-MM-ddTHH:mm:00" strings with a 24-hour clock, written only by setEnrollmentDates.
	 */
	String startDate;
	String endDate;
	String trialEndDate;


	public AttendanceEnrollExistingChildListAdapter(Activity context, List<EnrollmentBean> items){
		this.items = items;
		this.context = context;
		// Requires the Activity to be a TabActivity, or the cast throws.
		activity = (TabActivity)context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context.getApplicationContext());
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final EnrollmentBean item = items.get(position);
		View myview = convertView;
		
		if (convertView == null){
			myview = inflater.inflate(R.layout.registrychild_cell, null);
		}
		
		TextView name = (TextView) myview.findViewById(R.id.registrychildcell_textview1);
		TextView classroom = (TextView) myview.findViewById(R.id.registrychildcell_class_name);
		ImageView image = (ImageView) myview.findViewById(R.id.registrychildcell_imageview);
		
		name.setText(item.getChildfirstname()+" "+item.getChildlastname());

		// The class label shows only for an existing enrollment id with status "1". In every other
		// case it is set to GONE, so a recycled row never keeps another child's label.
		if(item.getEnrollid().length() > 0 && item.getEnrollmentStatus().equals("1")){
			classroom.setText("Enrolled in: "+item.getClassName());
			classroom.setVisibility(View.VISIBLE);
		}else{
			classroom.setVisibility(View.GONE);
		}
		// The image must be non-null; an empty string shows the default contact icon.
		if (item.getImg().equals("")) {
			image.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.default_contact_icon));
		} else {
			image.setTag(Utilities.encodeImageUrl(item.getImg()));
			imageLoader.displayImage(Utilities.encodeImageUrl(item.getImg()), context, image, "ACTIVITIES");
		}
		
		myview.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v){
				enrollChild(item);
			}
			
		});

		return myview;
	}

    private void enrollChild(EnrollmentBean item) {
        KTModel.setSelectedEnrollmentBean(item);
        setEnrollmentDates();
        KTModel.setUpdateChildList(true);
        // Only a groupId resource equal to 18 uses the trial task, which also takes trialEndDate.
        if (activity.getResources().getInteger(R.integer.groupId) == 18) {
            GetChildEnrollmentWithTrial task = new GetChildEnrollmentWithTrial(
                    activity);
            // The enrollment type is "3" when the style resource is exactly "checkIn", and "2" for
            // any other value.
            if (activity.getResources()
                    .getString(R.string.attendanceStylePreference)
                    .equals("checkIn")) {
                // enrollmentType - check in
                task.execute(item.getChildid(), "3", startDate, endDate,
                        trialEndDate);
            } else {
                task.execute(item.getChildid(), "2", startDate, endDate,
                        trialEndDate);
            }
        } else {
            GetChildEnrollmentParser task = new GetChildEnrollmentParser(
                    activity);
            if (activity.getResources()
                    .getString(R.string.attendanceStylePreference)
                    .equals("checkIn")) {
                // enrollmentType - check in
                task.execute(item.getChildid(), "3", startDate, endDate);
            } else {
                task.execute(item.getChildid(), "2", startDate, endDate);
            }
        }
    }

    /**
     * Formats the current time, then moves the same Calendar forward. For example, at 9:05 the
     * time part of all three strings is "T09:05:00".
     */
    private void setEnrollmentDates() {
        String mmonth;
        String mday;
        String mhoour;
        String mminute;
        Calendar c = Calendar.getInstance();

        if ((c.get(Calendar.MONTH) + 1) < 10) {
            mmonth = "0" + (c.get(Calendar.MONTH) + 1);
        } else {
            mmonth = "" + (c.get(Calendar.MONTH) + 1);
        }

        if (c.get(Calendar.DATE) < 10) {
            mday = "0" + c.get(Calendar.DATE);
        } else {
            mday = "" + c.get(Calendar.DATE);
        }

        if (c.get(Calendar.HOUR_OF_DAY) < 10) {
            mhoour = "0" + c.get(Calendar.HOUR_OF_DAY);
        } else {
            mhoour = "" + c.get(Calendar.HOUR_OF_DAY);
        }

        if (c.get(Calendar.MINUTE) < 10) {
            mminute = "0" + c.get(Calendar.MINUTE);
        } else {
            mminute = "" + c.get(Calendar.MINUTE);
        }

        startDate = c.get(Calendar.YEAR) + "-" + mmonth + "-" + mday
                + "T" + mhoour + ":" + mminute + ":00";

        // The trial ends 14 days later at the same time of day. The calendar rolls over months, so
        // day 25 of a 30-day month gives day 9 of the next month.
        c.add(Calendar.DATE, 14);

        String tMonth;
        String tDay;
        if ((c.get(Calendar.MONTH) + 1) < 10) {
            tMonth = "0" + (c.get(Calendar.MONTH) + 1);
        } else {
            tMonth = "" + (c.get(Calendar.MONTH) + 1);
        }

        if (c.get(Calendar.DATE) < 10) {
            tDay = "0" + c.get(Calendar.DATE);
        } else {
            tDay = "" + c.get(Calendar.DATE);
        }
        trialEndDate = c.get(Calendar.YEAR) + "-" + tMonth + "-" + tDay
                + "T" + mhoour + ":" + mminute + ":00";

        // The calendar already holds the +14-day date, and endDate reuses the original mmonth and
        // mday, so only its year comes from c. A start in the last two weeks of December therefore
        // yields the current year plus 5 rather than plus 4.
        c.add(Calendar.YEAR, 4);

        endDate = c.get(Calendar.YEAR) + "-" + mmonth + "-" + mday
                + "T" + mhoour + ":" + mminute + ":00";
    }

}
