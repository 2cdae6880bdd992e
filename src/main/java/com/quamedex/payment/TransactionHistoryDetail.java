/*
 * Shows the details of the payment transaction currently selected in KTModel. onCreateView
 * inflates the layout and sets up a navigation bar whose back button returns to
 * TransactionHistory. It then looks up the six detail text views before calling initView, which
 * reads the selected bean and turns its coded fields into labelled lines. initView must run after
 * the lookups, because it writes into each of those view fields.
 */
package com.quamedex.payment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.EventBean;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.PaymentTransactionHistoryBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TransactionHistoryDetail extends Fragment{
	SharedPreferences Admin;
	View contentView;
	TabActivity activity;
	NavigationBar navBar;
	TextView transactionItemText;
	TextView transactionAmountText;
	TextView transactionDateText;
	TextView transactionPaymentText;
	TextView transactionOrderText;
	TextView transactionStatusText;

	private ActionBar mActionBar;
	DecimalFormat df = new DecimalFormat("0.00");
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.transaction_detail_view, null);
		// The cast assumes the hosting activity is a TabActivity; any other host throws
		// ClassCastException here, before the navigation bar is built.
		activity = (TabActivity) getActivity();
		Admin = activity.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);

		navBar = new NavigationBar(activity);

		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setTitle("Transaction Details");
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		
		// Back does not pop this fragment; it asks the activity to show a fresh TransactionHistory
		// fragment in its place.
		navBar.setLeftIconOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0)
			{
				activity.changeFragmentTo(new TransactionHistory());
			}
		});
		
		// Each lookup has to finish before initView runs, since a field still null there would
		// cause a NullPointerException on setText.
		transactionItemText = (TextView) contentView.findViewById(R.id.transaction_item_text);
		transactionAmountText = (TextView) contentView.findViewById(R.id.transaction_amount_text);
		transactionDateText = (TextView) contentView.findViewById(R.id.transaction_date_text);
		transactionPaymentText = (TextView) contentView.findViewById(R.id.transaction_payment_text);
		transactionOrderText = (TextView) contentView.findViewById(R.id.transaction_order_text);
		transactionStatusText = (TextView) contentView.findViewById(R.id.transaction_status_text);

		
		initView();
		
		return contentView;
	}
	
	private void initView()
	{
		// The selection lives in KTModel and must be set before this fragment is shown. A null
		// bean, or a null event type, payment mode or status, fails on the equals calls below.
		PaymentTransactionHistoryBean item = KTModel.getSelectedTransactionHistoryBean();
		
		
		// Only the codes "0" and "1" are mapped. Any other event type leaves the item line as the
		// layout defines it.
		if (item.getEventType().equals("0"))
		{
			transactionItemText.setText("Item: Event Fees");
		}
		else if (item.getEventType().equals("1"))
		{
			transactionItemText.setText("Item: Tuition Fees");
		}
		
		// The amount string is shown exactly as stored after a dollar sign, with no rounding or
		// decimal formatting applied.
		transactionAmountText.setText("Amount: $" + item.getAmount());
		
		transactionDateText.setText("Order Placed At: " + item.getTxnDate());
		
		// Payment mode "67" is shown as a card and "68" as a check. Any other code leaves the
		// payment line unchanged.
		if (item.getPaymentMode().equals("67"))
		{
			String cardNumberString;
			// For account numbers of 16 or more characters, only characters 12 to 15 are kept:
			// "1234567812345678" becomes "XXXX-5678". A longer number still shows those four
			// characters rather than its last four. A number shorter than 16 characters is shown
			// in full.
			if (!item.getAccountNumber().equals("") && item.getAccountNumber().length() >= 16){
				cardNumberString = "XXXX-" + item.getAccountNumber().substring(12,16);
			}
			else
			{
				cardNumberString = item.getAccountNumber();
			}

			transactionPaymentText.setText("Paid with Card: " + cardNumberString);
		}
		else if (item.getPaymentMode().equals("68"))
		{
			// Check payments show the account number as stored, without masking.
			transactionPaymentText.setText("Paid by Check: " + item.getAccountNumber());
		}
		
		transactionOrderText.setText("Order Number: " + item.getTxnNumber());
		
		// Only status "1" counts as processed; every other value, including an empty string, is
		// shown as Invalidated.
		if (item.getStatus().equals("1"))
		{
			transactionStatusText.setText("Status: Processed");
		}
		else
		{
			transactionStatusText.setText("Status: Invalidated");
		}
	}
	
	private String getMonthFromDateString(String date)
	{
		Date convertedDate = new Date();
		try {
			convertedDate = dateFormat.parse(date);
		} catch (Exception e) {
		}
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);
		
		String monthString="";
		
		int monthInt = cal.get(Calendar.MONTH);
		
		monthString = monthInt==0? "Jan" :
		              monthInt==1? "Feb" :
		            	monthInt==2? "Mar" :
		            		monthInt==3? "Apr" :
		            			monthInt==4? "May" :
		            				monthInt==5? "Jun" :
		            					monthInt==6? "Jul" :
		            						monthInt==7? "Aug" :
		            							monthInt==8? "Sep" :
		            								monthInt==9? "Oct" :
		            									monthInt==10? "Nov" :
		            										monthInt==11? "Dec" : 
		            											"";
		
		
		return monthString;
	}
	
	private String getDayOfMonthFromDateString(String date)
	{
		Date convertedDate = new Date();
		try {
			convertedDate = dateFormat.parse(date);
		} catch (Exception e) {
		}
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);
		
		return cal.get(Calendar.DAY_OF_MONTH) + "";
	}
	
	private String getHourFromDateString(String date)
	{
		Date convertedDate = new Date();
		try {
			convertedDate = dateFormat.parse(date);
		} catch (Exception e) {
		}
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);
		
		String hourString="";
		String minString="";
		
		
		if(cal.get(Calendar.HOUR) == 0)
		{
			hourString = "12";
		}
		else
		{
			hourString = cal.get(Calendar.HOUR) + "";
		}
		
		
		if(cal.get(Calendar.MINUTE) == 0)
		{
			minString = "00";
		}
		else
		{
			minString = cal.get(Calendar.MINUTE) + "";
		}
		
		if (cal.get(Calendar.HOUR_OF_DAY) < 12)
		{
			return hourString + ":" + minString + "am";
		}
		else
		{
			return hourString + ":" + minString + "pm";
		}
	}
	
	private String getTimeFromNowString(EventBean item)
	{
		
		final long MS_PER_SECOND = 1000;
		final long MS_PER_DAY = MS_PER_SECOND * 60 * 60 * 24;
		
		Date convertedDate = new Date();
		try {
			convertedDate = dateFormat.parse(item.getDate());
		} catch (Exception e) {
		}
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);
		
		Calendar nowCal = Calendar.getInstance();
		

		long calTime = cal.getTimeInMillis();
		long nowCalTime = nowCal.getTimeInMillis();
		
		String dateString = "";
		
		
		if ( (nowCalTime - calTime > -7 * MS_PER_DAY) && (nowCalTime - calTime < MS_PER_DAY) )
		{
			if (nowCalTime - calTime >= -1 * MS_PER_DAY && nowCalTime - calTime < 0)
			{
				 
				if (nowCal.get(Calendar.DATE) == cal.get(Calendar.DATE))
				{
					dateString = "Today";
				}
				else
				{
					dateString = (nowCal.before(cal) ? "Tomorrow":"Yesterday");
				}
			}
			else if (nowCalTime - calTime <= MS_PER_DAY && nowCalTime - calTime >= 0)
			{
				
				if (nowCal.get(Calendar.DATE) == cal.get(Calendar.DATE))
				{
					dateString = "Today";
				}
				else
				{
					dateString = "Yesterday";
				}
			}
			else
			{
				int dayOfWeekInt = cal.get(Calendar.DAY_OF_WEEK);
				
				dateString = dayOfWeekInt==1 ? "Sunday" :
				             dayOfWeekInt==2 ? "Monday" :
				            	 dayOfWeekInt==3 ? "Tuesday" :
				            		 dayOfWeekInt==4 ? "Wednesday" :
				            			 dayOfWeekInt==5 ? "Thursday" :
				            				 dayOfWeekInt==6 ? "Friday" :
				            					 dayOfWeekInt==7 ? "Saturday" : 
				            						 "";
			}
		}
		
		return dateString;
	}

}
