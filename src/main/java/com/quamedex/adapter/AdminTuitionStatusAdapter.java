/*
 * Shows each child's tuition payment state for the event held in
 * KTModel.getSelectedTuitionEvent(), with a photo, the name and a Paid or Unpaid label. Tapping
 * the label opens a confirm dialog. On Yes, the item's status is flipped and the label is redrawn
 * at once. CreateOrUpdatePaymentTxn is then started, either as an "update" of the stored
 * transaction or as an "insert" with id "-1". Each request carries a local timestamp from
 * getCurrentTimeStamp, and the event must still be selected in KTModel when Yes is pressed.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.TuitionPaymentStatusBean;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateOrUpdatePaymentTxn;

import java.util.Calendar;
import java.util.List;

public class AdminTuitionStatusAdapter extends BaseAdapter {

	Activity context;
	private LayoutInflater inflater;
	private List<TuitionPaymentStatusBean> items;
	private TabActivity activity;
	private ImageLoader imageLoader;


	public AdminTuitionStatusAdapter(Activity context,
			List<TuitionPaymentStatusBean> items) {
		this.items = items;
		this.context = context;
		activity = (TabActivity) context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
	public View getView(int position, View convertView, ViewGroup parent) {
		final TuitionPaymentStatusBean item = items.get(position);
		View myview = convertView;
		if (convertView == null) {
			myview = inflater.inflate(R.layout.admin_tuition_status_cell, null);
		}

		TextView childName = (TextView) myview
				.findViewById(R.id.admin_tuition_status_child_name_text);

		final TextView paymentStatus = (TextView) myview
				.findViewById(R.id.admin_tuition_status_text);
		
		final ImageView image = (ImageView) myview
				.findViewById(R.id.admin_tuition_status_child_image);

		// Filling the view
		childName.setText(item.getChildFirstName() + " "
				+ item.getChildLastName());
		
		paymentStatus.setText(item.getPaymentStatus());
		if (item.getImgLink().equals("")) {
			image.setImageDrawable(activity
					.getResources().getDrawable(
							R.drawable.default_contact_icon));
		} else {
			image.setTag(Utilities.encodeImageUrl(item.getImgLink()));
			imageLoader.displayImage(
					Utilities.encodeImageUrl(item.getImgLink()),
					context, image, "ACTIVITIES");
		}
		
		// This id is sent with every insert request instead of a stored transaction id.
		final String transactionId = "-1";
		
		// Only "1" counts as paid; any other value, including an empty string, shows Unpaid,
		// replacing the raw status text set above.
		if (item.getPaymentStatus().equals("1")) {
			paymentStatus.setText("Paid");
			paymentStatus
					.setTextColor(Color.parseColor("#0FA004"));
		} else {
			paymentStatus.setText("Unpaid");
			paymentStatus
					.setTextColor(Color.parseColor("#A93E26"));
		}
		
		paymentStatus.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dlg = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.deletedialog);
				TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
				Button delete = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
				Button cancel = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
				// The prompt is chosen at tap time from the item's current status, so it reflects
				// any earlier override of this row.
				if (item.getPaymentStatus().equals("1")) {
					msg.setText("Override this payment status and set to unpaid?");
					
				} else {
					msg.setText("Override this payment status and set to paid?");
					
				}
				delete.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dlg.dismiss();
						// An empty user id is replaced with "-1" on the item itself before
						// sending, and it stays that way afterward.
						if (item.getUserId().length() <= 0) {
							item.setUserId("-1");
						}
						
						// The status on the item is flipped before the request starts, so
						// rebinding this row shows the new state even if the request has not
						// finished.
						if (item.getPaymentStatus().equals("1")) {
							// Update status to unpaid
							item.setPaymentStatus("0");
							// Change the view
							paymentStatus.setText("Unpaid");
							paymentStatus
									.setTextColor(Color
											.parseColor("#A93E26"));
							
							// A transaction counts as stored when its id is non-empty and not
							// "-1". It is then updated with its own payment mode and payment id,
							// the event's amount and status "0".
							if (item.getTransactionId().length() > 0 && !item.getTransactionId().equals("-1")) {
								// Update payment status of transaction in DB
								CreateOrUpdatePaymentTxn logTransactionTask = new CreateOrUpdatePaymentTxn(activity, null, item);
								// The array order is transaction id, user id, child id, event
								// payment profile id, transaction number, payment mode, payment
								// id, amount, status, timestamp, and then the insert or update
								// action.
								logTransactionTask
										.execute(new String[] { item.getTransactionId(),
												item.getUserId(),
												item.getChildId(),
												KTModel.getSelectedTuitionEvent()
														.getEventPaymentProfileId(),
												item.getTransactionNumber(),
												 item.getPaymentMode(),
												 item.getPaymentId(),
										
												KTModel.getSelectedTuitionEvent()
														.getAmount(),
												"0", getCurrentTimeStamp(),
												"update" });
							} else {
								// With no stored transaction, an unpaid record is inserted using
								// the item's transaction number and "0.00" as the amount.
								CreateOrUpdatePaymentTxn logTransactionTask = new CreateOrUpdatePaymentTxn(activity, null, item);
								logTransactionTask
										.execute(new String[] { transactionId,
												item.getUserId(),
												item.getChildId(),
												KTModel.getSelectedTuitionEvent()
														.getEventPaymentProfileId(),
												item.getTransactionNumber(),
												"-1",//paymentMode
												"-1",//paymentId
										
												"0.00",
												"0", getCurrentTimeStamp(), "insert" });
							}
							
						} else {
							// Update status to paid
							item.setPaymentStatus("1");
							// Change the view
							paymentStatus.setText("Paid");
							paymentStatus
									.setTextColor(Color.parseColor("#0FA004"));

							// This is the same stored-transaction test as the unpaid branch, now
							// sending status "1".
							if (item.getTransactionId().length() > 0 && !item.getTransactionId().equals("-1")) {
								// Update payment status of transaction in DB
								CreateOrUpdatePaymentTxn logTransactionTask = new CreateOrUpdatePaymentTxn(activity, null, item);
								logTransactionTask
										.execute(new String[] { item.getTransactionId(),
												item.getUserId(),
												item.getChildId(),
												KTModel.getSelectedTuitionEvent()
														.getEventPaymentProfileId(),
												item.getTransactionNumber(),
												 item.getPaymentMode(),
												 item.getPaymentId(),
										
												KTModel.getSelectedTuitionEvent()
														.getAmount(),
												"1", getCurrentTimeStamp(),
												"update" });
							} else {
								// A paid record inserted this way uses "0" as the transaction
								// number and the event's full amount.
								CreateOrUpdatePaymentTxn logTransactionTask = new CreateOrUpdatePaymentTxn(activity, null, item);
								logTransactionTask
										.execute(new String[] { transactionId,
												item.getUserId(),
												item.getChildId(),
												KTModel.getSelectedTuitionEvent()
														.getEventPaymentProfileId(),
												"0",
												"-1",//paymentMode
												"-1",//paymentId
										
												KTModel.getSelectedTuitionEvent()
														.getAmount(),
												"1", getCurrentTimeStamp(), "insert" });
							}
						}
					}
				});
				cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});

				dlg.show();
			}
		});

		// Taps on the row itself do nothing; only the status label opens the override dialog.
		myview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

			}
		});
		return myview;
	}

	// Current local time as yyyy-MM-ddTHH:mm:ss
	@SuppressWarnings("deprecation")
	private String getCurrentTimeStamp() {
		Calendar calCurrent = Calendar.getInstance();
		String currentMonth = "";
		// Calendar.MONTH is zero-based, hence the +1. Each part under 10 gets a leading zero, so
		// month index 2 becomes "03" and an hour of 9 becomes "09".
		if((calCurrent.get(Calendar.MONTH))+1 < 10){
			currentMonth = "0"+((calCurrent.get(Calendar.MONTH))+1);
		}else{
			currentMonth = ""+((calCurrent.get(Calendar.MONTH))+1);
		}
		String currentDay = "";
		if(calCurrent.get(Calendar.DATE) < 10){
			currentDay = "0"+calCurrent.get(Calendar.DATE);
		}else{
			currentDay = ""+calCurrent.get(Calendar.DATE);
		}
		String currentHour = "";
		// HOUR_OF_DAY gives the 0-23 clock, so afternoon hours keep values such as 15 rather than
		// 3.
		if(calCurrent.get(Calendar.HOUR_OF_DAY) < 10){
			currentHour = "0"+calCurrent.get(Calendar.HOUR_OF_DAY);
		}else{
			currentHour = ""+calCurrent.get(Calendar.HOUR_OF_DAY);
		}
		String currentMinute = "";
		if(calCurrent.get(Calendar.MINUTE) < 10){
			currentMinute = "0"+calCurrent.get(Calendar.MINUTE);
		}else{
			currentMinute = ""+calCurrent.get(Calendar.MINUTE);
		}
		String currentSecond = "";
		if(calCurrent.get(Calendar.SECOND) < 10){
			currentSecond = "0"+calCurrent.get(Calendar.SECOND);
		}else{
			currentSecond = ""+calCurrent.get(Calendar.SECOND);
		}
		
		// The year is appended unpadded and no zone offset is added; parts 3, 7, 9, 5 and 0 give
		// "-03-07T09:05:00" after the year.
		String currentTimeStamp = calCurrent.get(Calendar.YEAR) + "-"
				+ currentMonth + "-"
				+ currentDay + "T"
				+ currentHour + ":"
				+ currentMinute + ":"
				+ currentSecond;
		return currentTimeStamp;
	}
}
