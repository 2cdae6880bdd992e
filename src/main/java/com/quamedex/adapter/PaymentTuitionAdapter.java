/*
 * Backs a list of tuition charges, one row per TuitionEventBean, showing its description, dollar
 * amount, short due date and a paid or unpaid icon. A row counts as unpaid when its user payment
 * status is null, empty or "0", and only such rows react to a tap. A tap stores the event's
 * payment profile id in KTModel, builds a single-item "Tuition Payment" order, stores it and the
 * "Tuition" navigation value in KTModel, then switches the TabActivity to SelectPaymentOption.
 * When the partialTuition boolean resource is true, a dialog first lets the user change the amount
 * to pay.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.OrderBean;
import com.quamedex.beans.OrderItemBean;
import com.quamedex.beans.TuitionEventBean;
import com.quamedex.payment.SelectPaymentOption;
import com.quamedex.tabActivity.TabActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PaymentTuitionAdapter extends BaseAdapter {

	Activity context;
	/**
	 * Backing list held by reference; getCount, getItem and getView all index into it, and
	 * getItemId is simply the position.
	 */
	private List<TuitionEventBean> items;  
	ImageView actionBtn;
	private TabActivity activity;
	private LayoutInflater inflater;
	/**
	 * Shared view references, reassigned from the current row's views at the start of every
	 * getView call; of these, only itemText, amountText and dueDateText are bound in getView.
	 */
	TextView itemText,amountText,dueDateText,paymentText,paymentStatusText, paymentButtonAmountText, paymentButtonStatusText;
	LinearLayout headerLayout, paymentLayout;
	TextView headerText;
	DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Parses due dates written as month/day/year with a 12-hour time and an AM/PM marker;
	 * Locale.US fixes the marker text expected, whatever the device locale.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
	


	public PaymentTuitionAdapter(Activity context, List<TuitionEventBean>  items2) {
		items = items2;  
		this.context = context;
		// The cast requires the hosting activity to be a TabActivity, which supplies resources and
		// changeFragmentTo.
		activity = (TabActivity) context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final TuitionEventBean item = this.items.get(position);
        View myview = convertView;
        // Rows are recycled: a new cell is inflated only when the list passes no view to reuse,
        // and every field and the click listener are bound again below for the current item.
        if(convertView == null) {
        
        	myview = inflater.inflate(R.layout.payment_tuition_cell, null);
        }

        itemText = (TextView)myview.findViewById(R.id.parent_tuition_item_text);
        amountText = (TextView)myview.findViewById(R.id.parent_tuition_amount_text);
        dueDateText = (TextView)myview.findViewById(R.id.parent_tuition_due_text);
        actionBtn = (ImageView)myview.findViewById(R.id.parent_tuition_action_img);
        itemText.setText(item.getDescription());
        // The amount is shown as stored after a dollar sign, so "25.00" displays as "$25.00"; no
        // number formatting is applied here.
        amountText.setText("$"+item.getAmount());
        dueDateText.setText(getDateString(item.getDueDate()));
        
        // Null, empty and "0" statuses all mean unpaid and get the grey arrow, while any other
        // value gets the green check; the click handler below repeats the same test.
        if(item.getUserPaymentStatus()==null || item.getUserPaymentStatus().equals("") || item.getUserPaymentStatus().equals("0") ){
        	
        	actionBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.angle_right_icon_grey));
        
        }else{
        	actionBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.green_check_icon));
        }
        
        
        // Paid rows still get this listener, but it does nothing for them because its whole body
        // sits inside the unpaid test.
        myview.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	if(item.getUserPaymentStatus()==null || item.getUserPaymentStatus().equals("") ||
            			item.getUserPaymentStatus().equals("0") ){
            		// Stored before either branch, so the chosen event's payment profile id is in
            		// KTModel whichever amount path is taken.
            		KTModel.setSelectedEventPaymentProfileId(item.getEventPaymentProfileId());
            		
            		if(activity.getResources().getBoolean(R.bool.partialTuition)){ 
	           			 // Partial payment path: a translucent dialog with one text field,
	           			 // pre-filled with the full amount so confirming it unchanged pays the
	           			 // whole charge.
	           			 final Dialog dlg = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
	           			 dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
	           			            dlg.setContentView(R.layout.single_field_dialog);
	           			            TextView msg = (TextView) dlg.findViewById(R.id.single_field_dialog_text);
	           			            final EditText amountField  = (EditText) dlg.findViewById(R.id.single_field_dialog_edit_text);
	           			            
	           			            Button send = (Button) dlg.findViewById(R.id.single_field_dialog_left_btn);
	           			            Button cancel = (Button) dlg.findViewById(R.id.single_field_dialog_right_btn);
	           			            amountField.setHint("Enter Amount");
	           			            amountField.setText(item.getAmount());
	           			            send.setText("Confirm"); cancel.setText("Cancel");
	           			            msg.setText("Please enter the amount you wish you pay now. If you are paying only a partial amount be sure to fulfill the rest of the required amount in person."); //set the message
	           			            send.setOnClickListener(new OnClickListener() { 
	           			    			@Override
	           			    			public void onClick(View v) { 
	           			    				// An empty field leaves the dialog open and does
	           			    				// nothing; any other text is taken unchecked as the
	           			    				// order item amount.
	           			    				if (!amountField.getText().toString().equals("")) {
	           			    					dlg.dismiss();
	           			    					ArrayList<OrderItemBean> orderList = new ArrayList<OrderItemBean>();
	        				        			OrderItemBean currentItem = new OrderItemBean("Tuition Payment",amountField.getText().toString());
	        				        			orderList.add(currentItem);
		        				        		// The order is labelled with the event description
		        				        		// and starts as "Unpaid"; it and the "Tuition"
		        				        		// navigation value are put in KTModel before the
		        				        		// fragment switch, so they are already set when
		        				        		// SelectPaymentOption is created.
		        				        		OrderBean currentOrder = new OrderBean(orderList, null, item.getDescription(), "", "Unpaid", "");
		        				        		KTModel.setCurrentOrderToProcess(currentOrder);
		        				        		KTModel.setPaymentNavigation("Tuition");
		        				        		activity.changeFragmentTo(new SelectPaymentOption());

	           			    				}
	           			    			}

	           			    		});cancel.setOnClickListener(new OnClickListener() { 
	           			    			@Override
	           			    			public void onClick(View v) { 
	           			    				dlg.dismiss();
	           			    			}

	           			    		});
	           			 dlg.show();
            		}else{
            		
	        			// Without partial payments the order is built the same way, but always for
	        			// the item's full stored amount.
	        			ArrayList<OrderItemBean> orderList = new ArrayList<OrderItemBean>();
	        			OrderItemBean currentItem = new OrderItemBean("Tuition Payment",item.getAmount());
	        			orderList.add(currentItem);
		        		OrderBean currentOrder = new OrderBean(orderList, null, item.getDescription(), "", "Unpaid", "");
		        		KTModel.setCurrentOrderToProcess(currentOrder);
		        		KTModel.setPaymentNavigation("Tuition");
		        		activity.changeFragmentTo(new SelectPaymentOption());
		        		
            		}

        		
            	}
            }
        
		});
		return myview;
	}
	/**
	 * Turns a due date string into a short "Mon D" label. If parsing throws, convertedDate keeps
	 * its initial value, the current time, so the label then shows the current month and day.
	 */
	private String getDateString(String date){
		Date convertedDate = new Date();
		try {
			convertedDate = dateFormat.parse(date);
		} catch (Exception ex) {
		}
		
		 Calendar cal = Calendar.getInstance();
		  cal.setTime(convertedDate);
		  // Calendar.MONTH is zero-based, so index 0 maps to "Jan" and 11 to "Dec"; for example
		  // month index 2 with day of month 7 yields "Mar 7", with no zero padding on the day.
		  int monthInt = cal.get(Calendar.MONTH);
		  
		  return monthInt == 0 ? "Jan " + cal.get(Calendar.DAY_OF_MONTH) :
  			monthInt == 1 ? "Feb " + cal.get(Calendar.DAY_OF_MONTH) : 
  				monthInt == 2 ? "Mar " + cal.get(Calendar.DAY_OF_MONTH) : 
  					monthInt == 3 ? "Apr " + cal.get(Calendar.DAY_OF_MONTH) : 
  						monthInt == 4 ? "May " + cal.get(Calendar.DAY_OF_MONTH) : 
  							monthInt == 5 ? "Jun " + cal.get(Calendar.DAY_OF_MONTH) : 
  								monthInt == 6 ? "Jul " + cal.get(Calendar.DAY_OF_MONTH) : 
  									monthInt == 7 ? "Aug " + cal.get(Calendar.DAY_OF_MONTH) : 
  										monthInt == 8 ? "Sep " + cal.get(Calendar.DAY_OF_MONTH) : 
  											monthInt == 9 ? "Oct " + cal.get(Calendar.DAY_OF_MONTH) : 
  												monthInt == 10 ? "Nov " + cal.get(Calendar.DAY_OF_MONTH) : 
  													monthInt == 11 ? "Dec " + cal.get(Calendar.DAY_OF_MONTH) : "";
		  
		
	}

}
