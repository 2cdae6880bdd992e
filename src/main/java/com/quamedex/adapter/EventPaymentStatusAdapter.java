/*
 * Lists entries for the selected event with a parent name, picture and payment state, and lets the
 * user flip that state from the row. Tapping the status label opens a confirmation dialog.
 * Confirming changes the bean and the label at once, then starts a CreateOrUpdatePaymentTxn task
 * whose eleven string arguments depend on the new state and on whether the row already carries a
 * transaction id. The payment profile and amount come from KTModel's selected event, so one must
 * be set before a confirm, and getCurrentTimeStamp supplies the time sent with each request.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.EventPaymentStatusBean;
import com.quamedex.beans.KTModel;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateOrUpdatePaymentTxn;

import java.util.Calendar;
import java.util.List;

public class EventPaymentStatusAdapter extends BaseAdapter{

	private List<EventPaymentStatusBean> items;
	Activity context;
	private TabActivity activity;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	public EventPaymentStatusAdapter(Activity context,List<EventPaymentStatusBean> items){
		this.items=items;
		this.context=context;
		this.activity=(TabActivity)context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		imageLoader= new ImageLoader(context.getApplicationContext());
		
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final EventPaymentStatusBean item = items.get(position);
		View myview=convertView;
		if(convertView == null) {
			myview = inflater.inflate(R.layout.admin_event_payment_status_cell, null);
		}	
		TextView childName = (TextView) myview.findViewById(R.id.event_payment_status_name_text);
		// Declared final so the dialog's confirm handler can update this same label after the
		// status flips.
		final TextView paymentStatus = (TextView) myview.findViewById(R.id.event_payment_status_text);
		ImageView image = (ImageView) myview.findViewById(R.id.event_payment_status_image);
		
		childName.setText(item.getParentFirstName()+" "+item.getParentLastName());
		
		if(item.getParentImgLink().equals("")){
			image.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_contact_icon));
		} else {
			image.setTag(Utilities.encodeImageUrl(item.getParentImgLink()));
			imageLoader.displayImage(Utilities.encodeImageUrl(item.getParentImgLink()),context, image,"ACTIVITIES");
		}
		
		// Only the string "1" counts as paid; any other value, including "0", shows as unpaid.
		if(item.getUserPaymentStatus().equals("1")) {
			paymentStatus.setText("Paid");
			paymentStatus.setTextColor(0xFF0FA004);
		} else {
			paymentStatus.setText("Unpaid");
			paymentStatus.setTextColor(0xFFA93E26);
		}
		
		// A listener is attached on every getView call, so a recycled row replaces its previous
		// one and acts on the bean for its current position.
		paymentStatus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Dialog dlg = new Dialog(context ,android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.deletedialog);
				final TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
				final Button delete = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
				Button cancel = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
				
				// The prompt is chosen from the status at the moment of the tap, not at bind time.
				if(item.getUserPaymentStatus().equals("1")) {
					msg.setText("Override this payment status and set to unpaid?");
				} else {
					msg.setText("Override this payment status and set to paid?");
				}
				
				delete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dlg.dismiss();
						
						// The status is re-read at confirm time, and the bean and label are
						// changed before the task is created, so the row shows the new state
						// before any request is made.
						if(item.getUserPaymentStatus().equals("1")) {
							item.setUserPaymentStatus("0");
							paymentStatus.setText("Unpaid");
							paymentStatus.setTextColor(0xFFA93E26);
							// An existing transaction is one whose id is non-empty and not "-1".
							// It is sent as an "update" that reuses the stored mode, the payment
							// id and the event amount, with "0" as the new status.
							if(item.getTransactionId().length()>0 && !item.getTransactionId().equals("-1")){
								CreateOrUpdatePaymentTxn logTransactionTask = new CreateOrUpdatePaymentTxn(activity,item,null);
								logTransactionTask.execute(new String[]{
										item.getTransactionId(),item.getUserId(),item.getChildId(),
										KTModel.getSelectedEvent().getPaymentProfileId(),
										item.getTransactionNumber(),item.getPaymentMode(),
										item.getPaymentId(),KTModel.getSelectedEvent().getPaymentAmount(),
										"0",getCurrentTimeStamp(),"update"
									});
							} else {
								// With no transaction, a new one is requested with "insert", using
								// "-1" for the id, the mode and the payment id, and an amount of
								// "0.00".
								CreateOrUpdatePaymentTxn logTransactionTask = new CreateOrUpdatePaymentTxn(activity,item,null);
								logTransactionTask.execute(new String[]{
										"-1",item.getUserId(),item.getChildId(),
										KTModel.getSelectedEvent().getPaymentProfileId(),
										item.getTransactionNumber(),"-1",
										"-1","0.00",
										"0",getCurrentTimeStamp(),"insert"
									});
							}
						} else {
							item.setUserPaymentStatus("1");
							paymentStatus.setText("Paid");
							paymentStatus.setTextColor(0xFF0FA004);
							// Same update test as the unpaid branch, with "1" as the status value.
							if(item.getTransactionId().length()>0 && !item.getTransactionId().equals("-1")){
								CreateOrUpdatePaymentTxn logTransactionTask = new CreateOrUpdatePaymentTxn(activity,item,null);
								logTransactionTask.execute(new String[]{
										item.getTransactionId(),item.getUserId(),item.getChildId(),
										KTModel.getSelectedEvent().getPaymentProfileId(),
										item.getTransactionNumber(),item.getPaymentMode(),
										item.getPaymentId(),KTModel.getSelectedEvent().getPaymentAmount(),
										"1",getCurrentTimeStamp(),"update"
									});
							} else {
								// Marking paid with no transaction inserts one using "0" as the
								// transaction number and the event's payment amount. The unpaid
								// insert instead keeps the item's number and sends "0.00".
								CreateOrUpdatePaymentTxn logTransactionTask = new CreateOrUpdatePaymentTxn(activity,item,null);
								logTransactionTask.execute(new String[]{
										"-1",item.getUserId(),item.getChildId(),
										KTModel.getSelectedEvent().getPaymentProfileId(),
										"0","-1",
										"-1",KTModel.getSelectedEvent().getPaymentAmount(),
										"1",getCurrentTimeStamp(),"insert"
									});
							}
						}
					}
				});
				
				cancel.setOnClickListener(new View.OnClickListener() {   
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				
				dlg.show();
			}
		});
		
		myview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
			}
		});
		
		return myview;
	}
	
	/**
	 * Builds the current local time as year-month-dayThour:minute:second, padding every part but
	 * the year to two digits. Calendar.MONTH is zero-based, so index 2 becomes "03", and 9:05:04
	 * becomes "09:05:04".
	 */
	private String getCurrentTimeStamp() {
        Calendar calCurrent = Calendar.getInstance();
        String currentMonth,currentDay,currentHour,currentMinute,currentSecond;
        
        if((calCurrent.get(Calendar.MONTH)+1)<10) {
            currentMonth = "0"+(calCurrent.get(Calendar.MONTH)+1);
        } else {
            currentMonth = ""+(calCurrent.get(Calendar.MONTH)+1);
        }
        
        if(calCurrent.get(Calendar.DAY_OF_MONTH)<10) {
            currentDay = "0"+calCurrent.get(Calendar.DAY_OF_MONTH);
        } else {
            currentDay = ""+calCurrent.get(Calendar.DAY_OF_MONTH);
        }
        
        if(calCurrent.get(Calendar.HOUR_OF_DAY)<10) {
            currentHour = "0"+calCurrent.get(Calendar.HOUR_OF_DAY);
        } else {
            currentHour = ""+calCurrent.get(Calendar.HOUR_OF_DAY);
        }
        
        if(calCurrent.get(Calendar.MINUTE)<10) {
            currentMinute = "0"+calCurrent.get(Calendar.MINUTE);
        } else {
            currentMinute = ""+calCurrent.get(Calendar.MINUTE);
        }
        
        if(calCurrent.get(Calendar.SECOND)<10) {
            currentSecond = "0"+calCurrent.get(Calendar.SECOND);
        } else {
            currentSecond = ""+calCurrent.get(Calendar.SECOND);
        }
        
        // All parts are read from the one Calendar created above, so they describe the same
        // instant even if the clock rolls over between the calls.
        return calCurrent.get(Calendar.YEAR)+"-"+currentMonth+"-"+currentDay+"T"+currentHour+":"+currentMinute+":"+currentSecond;
    }
}
