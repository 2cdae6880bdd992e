/*
 * Runs one payment-gateway operation per instance on a background thread: creating, looking up or
 * charging a stored card or check alias. The constructor reads merchant and terminal settings from
 * the "adminpreferences" SharedPreferences and builds the fixed XML fragments that every request
 * reuses. doInBackground picks a request builder by the PaymentTransactionType and records the
 * outcome in the operationComplete, parseError and responseDescription fields. onPostExecute reads
 * those fields on the UI thread. It then either starts follow-up tasks (profile logging,
 * transaction logging, emails) and switches fragments, or shows an error dialog. Results pass
 * through the shared KTModel state, chiefly the selected payment profile and the current order.
 */
package com.quamedex.webservices;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.CheckProfileBean;
import com.quamedex.beans.CreditCardProfileBean;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.PaymentProfileBean;
import com.quamedex.payment.ConfirmOrder;
import com.quamedex.payment.PaymentTransactionType;
import com.quamedex.payment.SelectPaymentOption;
import com.quamedex.payment.ViewPaymentOption;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * The progress type carries status text for the dialog. The String result is always "" and is
 * ignored; outcomes travel through fields instead.
 */
public class PaymentManager extends AsyncTask<String,String,String>
{
	/**
	 * Opening GatewayRequest tags with spec version and XWebID. It stays empty when no merchant id
	 * preference is set, and then requests go out with no wrapper element.
	 */
	String baseRequestXML = ""; 
	/**
	 * Closing tag for baseRequestXML; empty under the same condition, so opening and closing
	 * always match.
	 */
	String baseRequestXMLclosure = "";
	/**
	 * Terminal credentials for card requests; built once in the constructor with += on an empty
	 * start, so they must not be rebuilt on the same instance.
	 */
	String cardParameters = "";
	String checkParameters = "";
	/**
	 * Created in onPreExecute and dismissed in onPostExecute; it cannot be cancelled by the user,
	 * so it stays up until the background work returns.
	 */
	ProgressDialog pbar;
	SharedPreferences Admin;
	/**
	 * True when the gateway answered but rejected the request. It stays false after an exception,
	 * and onPostExecute uses that difference to choose between a validation message and a
	 * network-error message.
	 */
	private boolean parseError;
	/**
	 * Gateway text set only by the sale methods; shown to the user when a sale is declined.
	 */
	private String responseDescription;
	/**
	 * Set to true only on a successful path in the background method; it stays false after any
	 * caught exception.
	 */
	private boolean operationComplete;
	private TabActivity mContext;
	
	/**
	 * Selects both the request sent in doInBackground and the follow-up taken in onPostExecute.
	 */
	private PaymentTransactionType txnType;
	
	//CONSTRUCTOR
	public PaymentManager(TabActivity context, PaymentTransactionType type)
	{
		mContext = context;
		// Admin must be assigned before the construct methods below run, because each one reads
		// merchant ids and keys from it.
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
		txnType = type;
		// Builds the XML wrapper, then the card and check credential fragments. Each build uses
		// the same merchant-id precedence, so all three fragments come from one merchant setting.
		constructBaseRequestXML();
		constructCardParameters();
		constructCheckParameters();
		operationComplete = false;
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		
		// The message starts empty; the creation and sale methods fill it through publishProgress.
		// The lookups never do, so the dialog stays blank for them.
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("");
		pbar.show();
	}
	
	@Override
	protected void onProgressUpdate(String... message)
	{
		// Only the first published string is shown; each publishProgress call in this class passes
		// exactly one.
		pbar.setMessage(message[0]);
	}
	
	/**
	 * Expects parameters in the order the chosen method takes them. Creation and sale read two
	 * values, and the lookups read one alias. A shorter array throws here, outside the try blocks
	 * of the helpers.
	 */
	protected String doInBackground(String... parameters) 
	{
		if (txnType.equals(PaymentTransactionType.CARD_ALIAS_CREATION))
		{
			// The payment-list refresh flag is set before the request is sent, so it is raised
			// even when alias creation later fails.
			KTModel.setUpdatePaymentList(true);
			createCardAlias(parameters[0], parameters[1]);
		}
		else if (txnType.equals(PaymentTransactionType.CARD_ALIAS_LOOKUP))
		{
			lookupCardAlias(parameters[0]);
		}
		else if (txnType.equals(PaymentTransactionType.CARD_ALIAS_TRANSACTION))
		{
			cardTransactionWithAlias(parameters[0], parameters[1]);
		}
		else if (txnType.equals(PaymentTransactionType.CHECK_ALIAS_CREATION))
		{
			KTModel.setUpdatePaymentList(true);
			createCheckAlias(parameters[0], parameters[1]);
		}
		else if (txnType.equals(PaymentTransactionType.CHECK_ALIAS_LOOKUP))
		{
			lookupCheckAlias(parameters[0]);
		}
		else if (txnType.equals(PaymentTransactionType.CHECK_ALIAS_TRANSACTION))
		{
			checkTransactionWithAlias(parameters[0], parameters[1]);
		}
		// Callers get no data from the return value; see the fields read in onPostExecute.
		return "";
	}
	
	//WHAT TO DO AFTER SYNCING
	protected void onPostExecute(String results)
	{
		super.onPostExecute(results);
		
		// Checks the dialog before dismissing it, so reaching this point without a visible dialog
		// is harmless.
		if (pbar != null && pbar.isShowing())
		{
			pbar.dismiss();
		}
		
		// Success path. A failure with parseError false means an exception occurred, for example a
		// connection or parse failure, and leads to the generic network message below.
		if (operationComplete)
		{
			if (txnType.equals(PaymentTransactionType.CARD_ALIAS_CREATION))
			{
				//create and log payment profile
				CreateOrUpdateUserPaymentProfile createPaymentProfileTask = new CreateOrUpdateUserPaymentProfile(mContext);
				// All arguments, including those read from the selected profile, are evaluated
				// here before the profile is replaced with a blank bean further down. So the
				// logged values are the ones createCardAlias just stored.
				createPaymentProfileTask.execute(Admin.getString("userid", "-1"),
					"-1",
					"C",
					"0",
					"1",
					"",
					((CreditCardProfileBean) KTModel.getSelectedPaymentProfile()).getMaskedNumber(),
					((CreditCardProfileBean) KTModel.getSelectedPaymentProfile()).getAlias(),
					((CreditCardProfileBean) KTModel.getSelectedPaymentProfile()).getExpirationDate(),
					((CreditCardProfileBean) KTModel.getSelectedPaymentProfile()).getCvv(),
					((CreditCardProfileBean) KTModel.getSelectedPaymentProfile()).getCardType(),
					((CreditCardProfileBean) KTModel.getSelectedPaymentProfile()).getNameOnCard(),
					"",
					"",
					"",
					"",
					"",
					KTModel.getSelectedPaymentBillingAddress().getStreet1(),
					KTModel.getSelectedPaymentBillingAddress().getStreet2(),
					KTModel.getSelectedPaymentBillingAddress().getCity(),
					KTModel.getSelectedPaymentBillingAddress().getState(),
					KTModel.getSelectedPaymentBillingAddress().getZip(),
					"1",
					getCurrentTimeStamp(),
					"insert");

				// Returns to the profile list when editing contact payments, and to the option
				// picker otherwise.
				if (KTModel.isEditContactPaymentMode())
				{
					mContext.changeFragmentTo(new ViewPaymentOption());
				}
				else
				{
					mContext.changeFragmentTo(new SelectPaymentOption());
				}
				// Clears the selection so the next profile form starts from an empty bean. The
				// cast in the call above depends on the bean being a CreditCardProfileBean until
				// this point.
				KTModel.setSelectedPaymentProfile(new PaymentProfileBean());
				
			}
			else if (txnType.equals(PaymentTransactionType.CARD_ALIAS_LOOKUP))
			{
				//what to do if we want to display something?
			}
			else if (txnType.equals(PaymentTransactionType.CARD_ALIAS_TRANSACTION))
			{				
				//create and log transaction in backoffice
				CreateOrUpdatePaymentTxn logTransactionTask = new CreateOrUpdatePaymentTxn(mContext, null, null);
				// The order id passed here is the gateway TransactionID that
				// cardTransactionWithAlias stored on the current order. The amount is the order
				// total turned into text by string concatenation.
				logTransactionTask.execute("-1", 
						Admin.getString("userid", "-1"), 
						KTModel.getSelectedChildId(), 
						KTModel.getSelectedEventPaymentProfileId(), 
						KTModel.getCurrentOrderToProcess().getOrderId(), 
						"67", 
						KTModel.getSelectedPaymentProfile().getUserProfileId(), 
						"" + KTModel.getCurrentOrderToProcess().getTotalOrderAmount(), 
						"1", 
						getCurrentTimeStamp(), 
						"insert");
				
				//send email notification to the parent
				SendEmail emailTask = new SendEmail(mContext);
				// Sent to the address in the loginEmail preference. If that preference is missing,
				// the recipient is an empty string.
				emailTask.execute("Thank you for your order!", 
						"Hello " + Admin.getString("userfirstname", "") + " " + Admin.getString("userlastname", "") +
						",\n\nYour order confirmation number is " + KTModel.getCurrentOrderToProcess().getOrderId() +
						". Please keep this number for your own records. You can also view this order within the app through Transaction History tab within your personal profile in the directory.\n\n" +
						"-The KinderTouch Team", 
						Admin.getString("loginEmail", ""),
						"");
				
				SendEmail adminEmailTask = new SendEmail(mContext);
				// The recipient list comes from the school preference map key
				// TRANSACTION_NOTIFICATION_EMAIL_LIST. The body repeats the order name, total and
				// gateway transaction id.
				adminEmailTask.execute("KinderTouch: A New Transaction has been Posted",
						Admin.getString("userfirstname", "") + " " + Admin.getString("userlastname", "") + " has made a payment for: " + "\n\n" +
						KTModel.getCurrentOrderToProcess().getOrderName() + " - $" + KTModel.getCurrentOrderToProcess().getTotalOrderAmount() + "\n\n" +
						"The order confirmation number is " + KTModel.getCurrentOrderToProcess().getOrderId() + ". Please keep this number for your own records." +
						"\n\n-The KinderTouch Team",
						KTModel.getSelectedSchoolPreferences().get("TRANSACTION_NOTIFICATION_EMAIL_LIST"),
						"");
				
				//change fragment
				mContext.changeFragmentTo(new ConfirmOrder());
				// Replaces the "Submitted" status set during the background sale. It happens only
				// after the logging and email tasks have been started.
				KTModel.getCurrentOrderToProcess().setOrderStatus("Paid");
			}
			else if (txnType.equals(PaymentTransactionType.CHECK_ALIAS_CREATION))
			{
				//create and log payment profile
				CreateOrUpdateUserPaymentProfile createPaymentProfileTask = new CreateOrUpdateUserPaymentProfile(mContext);
				// The check variant of the card call above. It sends the check alias, account name
				// and masked account and routing numbers, and leaves the card-only slots empty.
				createPaymentProfileTask.execute(Admin.getString("userid", "-1"),
					"-1",
					"D",
					"0",
					"1",
					"",
					"",
					((CheckProfileBean) KTModel.getSelectedPaymentProfile()).getAlias(),
					"",
					"",
					"",
					((CheckProfileBean) KTModel.getSelectedPaymentProfile()).getNameOnAccount(),
					"",
					((CheckProfileBean) KTModel.getSelectedPaymentProfile()).getMaskedNumber(),
					((CheckProfileBean) KTModel.getSelectedPaymentProfile()).getMaskedRouting(),
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"1",
					getCurrentTimeStamp(),
					"insert");
					

				if (KTModel.isEditContactPaymentMode())
				{
					mContext.changeFragmentTo(new ViewPaymentOption());
				}
				else
				{
					mContext.changeFragmentTo(new SelectPaymentOption());
				}
				KTModel.setSelectedPaymentProfile(new PaymentProfileBean());
			}
			else if (txnType.equals(PaymentTransactionType.CHECK_ALIAS_LOOKUP))
			{
				//what to do if we want to display something?
			}
			else if (txnType.equals(PaymentTransactionType.CHECK_ALIAS_TRANSACTION))
			{
				//create and log transaction in backoffice
				CreateOrUpdatePaymentTxn logTransactionTask = new CreateOrUpdatePaymentTxn(mContext, null, null);
				// Same logging as the card sale except for the constant in the sixth slot and the
				// check profile id.
				logTransactionTask.execute("-1", 
						Admin.getString("userid", "-1"), 
						KTModel.getSelectedChildId(), 
						KTModel.getSelectedEventPaymentProfileId(), 
						KTModel.getCurrentOrderToProcess().getOrderId(), 
						"68", 
						KTModel.getSelectedPaymentProfile().getUserProfileId(), 
						"" + KTModel.getCurrentOrderToProcess().getTotalOrderAmount(), 
						"1", 
						getCurrentTimeStamp(), 
						"insert");
				
				//send email notification to the parent
				SendEmail emailTask = new SendEmail(mContext);
				emailTask.execute("Thank you for your order!", 
						"Hello " + Admin.getString("userfirstname", "") + " " + Admin.getString("userlastname", "") +
						",\n\nYour order confirmation number is " + KTModel.getCurrentOrderToProcess().getOrderId() +
						". Please keep this number for your own records. You can also view this order in app through the Transaction History tab within your personal profile in the directory.\n\n" +
						"-The KinderTouch Team", 
						Admin.getString("loginEmail", ""),
						"");
				
				SendEmail adminEmailTask = new SendEmail(mContext);
				adminEmailTask.execute("KinderTouch: A New Transaction has been Posted",
						Admin.getString("userfirstname", "") + " " + Admin.getString("userlastname", "") + " has made a payment for: " + "\n\n" +
						KTModel.getCurrentOrderToProcess().getOrderName() + " - $" + KTModel.getCurrentOrderToProcess().getTotalOrderAmount() + "\n\n" +
						"The order confirmation number is " + KTModel.getCurrentOrderToProcess().getOrderId() + ". Please keep this number for your own records." +
						"\n\n-The KinderTouch Team",
						KTModel.getSelectedSchoolPreferences().get("TRANSACTION_NOTIFICATION_EMAIL_LIST"),
						"");
				
				//change fragment
				mContext.changeFragmentTo(new ConfirmOrder());
				KTModel.getCurrentOrderToProcess().setOrderStatus("Paid");
			}
		}
		else
		{
			// No gateway rejection was recorded, so the background work ended in an exception
			// before setting parseError.
			if (!parseError) 
			{
				final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.dialog_util);
					
				TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
				Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
						
				msgm.setText("A network error has occurred. Please try again with a more stable network connection.");
				ok.setOnClickListener(new View.OnClickListener() 
				{	
					public void onClick(View v) 
					{
						dlg.dismiss();
					}
				});
				dlg.show();
			}
			else
			{
				// The gateway answered but the request failed. Creation failures get a fixed
				// message, and sale failures show the gateway's own description.
				if (txnType.equals(PaymentTransactionType.CARD_ALIAS_CREATION))
				{
					final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
					dlg.setContentView(R.layout.dialog_util);
						
					TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
					Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
							
					msgm.setText("An error occurred while trying to create your payment profile. Please ensure all fields of information are valid.");
					ok.setOnClickListener(new View.OnClickListener() 
					{	
						public void onClick(View v) 
						{
							dlg.dismiss();
						}
					});
					dlg.show();
				}
				else if (txnType.equals(PaymentTransactionType.CARD_ALIAS_LOOKUP))
				{
					//what to do if we want to display something?
				}
				else if (txnType.equals(PaymentTransactionType.CARD_ALIAS_TRANSACTION))
				{
					// responseDescription was read before the call that may have failed. If the
					// exception came earlier, it can still be null here.
					Utilities.showDialogOk(responseDescription, mContext);
				}
				else if (txnType.equals(PaymentTransactionType.CHECK_ALIAS_CREATION))
				{
					final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
					dlg.setContentView(R.layout.dialog_util);
						
					TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
					Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
							
					msgm.setText("An error occurred while trying to create your payment profile. Please ensure all fields of information are valid.");
					ok.setOnClickListener(new View.OnClickListener() 
					{	
						public void onClick(View v) 
						{
							dlg.dismiss();
						}
					});
					dlg.show();
				}
				else if (txnType.equals(PaymentTransactionType.CHECK_ALIAS_LOOKUP))
				{
					//what to do if we want to display something?
				}
				else if (txnType.equals(PaymentTransactionType.CHECK_ALIAS_TRANSACTION))
				{
					Utilities.showDialogOk(responseDescription, mContext);
				}
			}
		}
	}
	
	/**
	 * Uses the first preference among merchantId, eventMerchantId and tuitionMerchantId whose
	 * value is not the "-1" default. If all three are missing, both fragments stay empty.
	 */
	private void constructBaseRequestXML()
	{
		if (!Admin.getString("merchantId", "-1").equals("-1"))
		{
			baseRequestXML += "<GatewayRequest>" +
					"<SpecVersion>" + mContext.getResources().getString(R.string.xWebSpecVersion) + "</SpecVersion>" +
					"<XWebID>" + Admin.getString("merchantId", "-1") + "</XWebID>";
			
			baseRequestXMLclosure += "</GatewayRequest>";
		}
		else if (!Admin.getString("eventMerchantId", "-1").equals("-1"))
		{
			baseRequestXML += "<GatewayRequest>" +
					"<SpecVersion>" + mContext.getResources().getString(R.string.xWebSpecVersion) + "</SpecVersion>" +
					"<XWebID>" + Admin.getString("eventMerchantId", "-1") + "</XWebID>";
			
			baseRequestXMLclosure += "</GatewayRequest>";
		}
		else if (!Admin.getString("tuitionMerchantId", "-1").equals("-1"))
		{
			baseRequestXML += "<GatewayRequest>" +
					"<SpecVersion>" + mContext.getResources().getString(R.string.xWebSpecVersion) + "</SpecVersion>" +
					"<XWebID>" + Admin.getString("tuitionMerchantId", "-1") + "</XWebID>";
			
			baseRequestXMLclosure += "</GatewayRequest>";
		}
	}
	
	/**
	 * Follows the same precedence as constructBaseRequestXML. The terminal id and auth key come
	 * from the matching set of preferences, and the Industry value always comes from
	 * merchantMarketType.
	 */
	private void constructCardParameters()
	{
		if (!Admin.getString("merchantId", "-1").equals("-1"))
		{
			cardParameters += "<TerminalID>" + Admin.getString("ccTerminalId", "-1") + "</TerminalID>" +
					"<AuthKey>" + Admin.getString("ccAuthKey", "-1") + "</AuthKey>" +
					"<POSType>PC</POSType>" +
					"<Industry>" + Admin.getString("merchantMarketType", "-1") + "</Industry>" +
					"<PinCapabilities>TRUE</PinCapabilities>" + 
					"<TrackCapabilities>NONE</TrackCapabilities>";
		}
		else if (!Admin.getString("eventMerchantId", "-1").equals("-1"))
		{
			cardParameters += "<TerminalID>" + Admin.getString("eventCCTerminalId", "-1") + "</TerminalID>" +
					"<AuthKey>" + Admin.getString("eventCCAuthKey", "-1") + "</AuthKey>" +
					"<POSType>PC</POSType>" +
					"<Industry>" + Admin.getString("merchantMarketType", "-1") + "</Industry>" +
					"<PinCapabilities>TRUE</PinCapabilities>" + 
					"<TrackCapabilities>NONE</TrackCapabilities>";
		}
		else if (!Admin.getString("tuitionMerchantId", "-1").equals("-1"))
		{
			cardParameters += "<TerminalID>" + Admin.getString("tuitionCCTerminalId", "-1") + "</TerminalID>" +
					"<AuthKey>" + Admin.getString("tuitionCCAuthKey", "-1") + "</AuthKey>" +
					"<POSType>PC</POSType>" +
					"<Industry>" + Admin.getString("merchantMarketType", "-1") + "</Industry>" +
					"<PinCapabilities>TRUE</PinCapabilities>" + 
					"<TrackCapabilities>NONE</TrackCapabilities>";
		}
	}
	
	/**
	 * Same precedence again. The event and tuition branches both read the terminal id from the
	 * cutionCheckTerminalId preference and differ only in their auth key preference.
	 */
	private void constructCheckParameters()
	{
		if (!Admin.getString("merchantId", "-1").equals("-1"))
		{
			checkParameters += "<TerminalID>" + Admin.getString("checkTerminalId", "-1") + "</TerminalID>" +
					"<AuthKey>" + Admin.getString("checkAuthKey", "-1") + "</AuthKey>";
		}
		else if (!Admin.getString("eventMerchantId", "-1").equals("-1"))
		{
			checkParameters += "<TerminalID>" + Admin.getString("cutionCheckTerminalId", "-1") + "</TerminalID>" +
					"<AuthKey>" + Admin.getString("eventCheckAuthKey", "-1") + "</AuthKey>";
		}
		else if (!Admin.getString("tuitionMerchantId", "-1").equals("-1"))
		{
			checkParameters += "<TerminalID>" + Admin.getString("cutionCheckTerminalId", "-1") + "</TerminalID>" +
					"<AuthKey>" + Admin.getString("tuitionCheckAuthKey", "-1") + "</AuthKey>";
		}
	}
	
	/**
	 * Sends the card number and expiry to the gateway. On success it fills the selected profile,
	 * which must already be a CreditCardProfileBean, with the returned alias, card type and masked
	 * number.
	 */
	private void createCardAlias(String cardNumber, String expDate)
	{
		//display loading message
		publishProgress("Creating payment profile...");
		
		String txnParameters = "<TransactionType>AliasCreateTransaction</TransactionType>" + 
				"<AcctNum>" + cardNumber + "</AcctNum>" +
				"<ExpDate>" + expDate + "</ExpDate>";
		
		// Fragment order is wrapper opening, terminal credentials, transaction fields, then the
		// closing tag; the card methods use cardParameters and the check methods use
		// checkParameters.
		String requestXML = baseRequestXML + cardParameters + txnParameters + baseRequestXMLclosure;
		
		try
		{
			GatewayXMLParser parser = new GatewayXMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "GatewayRequest");
			// only the first response element is read
			Element e = (Element) parser.getDomElement(xml, mContext).getElementsByTagName("GatewayResponse").item(0);
			
			parser.getValue(e, "ResponseCode");
			parser.getValue(e, "ResponseDescription");
			parser.getValue(e, "TransactionID");
			
			String alias = parser.getValue(e, "Alias");
			String cardType = parser.getValue(e, "CardType");
			String maskedAcctNum = parser.getValue(e, "MaskedAcctNum");
			
			//if we have a valid alias to store
			if (alias.length() > 0)
			{
				// A non-empty alias is the only success test here; the response code is not
				// compared.
				KTModel.getSelectedPaymentProfile().setPaymentType("Credit");
				((CreditCardProfileBean) KTModel.getSelectedPaymentProfile()).setCardType(cardType);
				((CreditCardProfileBean) KTModel.getSelectedPaymentProfile()).setAlias(alias);
				((CreditCardProfileBean) KTModel.getSelectedPaymentProfile()).setMaskedNumber(maskedAcctNum);
				
				// The same bean object is added to the card list and stays as the selected profile
				// until onPostExecute replaces the selection.
				KTModel.getCCAcounts().add((CreditCardProfileBean) KTModel.getSelectedPaymentProfile());
				
				operationComplete = true;
			}
			else
			{
				// An empty alias counts as a gateway rejection, so onPostExecute shows the
				// profile-creation error rather than the network message.
				parseError = true;
				operationComplete = false;
			}
		}
		catch (Exception e) 
		{
			// Exceptions are printed and swallowed, so the flags keep their defaults
			// (operationComplete false, parseError false), which onPostExecute treats as a network
			// error.
			e.printStackTrace();
		}
	}
	
	/**
	 * Marks completion once a response has been parsed; nothing from the response is stored, and
	 * onPostExecute takes no action for lookups.
	 */
	private void lookupCardAlias(String alias)
	{
		String txnParameters = "<TransactionType>AliasLookupTransaction</TransactionType>" +
				"<Alias>" + alias + "</Alias>";
		
		String requestXML = baseRequestXML + cardParameters + txnParameters + baseRequestXMLclosure;
		
		try
		{
			GatewayXMLParser parser = new GatewayXMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "GatewayRequest");
			parser.getDomElement(xml, mContext).getElementsByTagName("GatewayResponse").item(0);
			
			operationComplete = true;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Charges the stored card alias for txnAmount, which goes into the XML as given.
	 */
	private void cardTransactionWithAlias(String alias, String txnAmount)
	{
		//display loading message
		publishProgress("Submitting order...");
		
		String txnParameters = "<TransactionType>CreditSaleTransaction</TransactionType>" +
				"<DuplicateMode>CHECKING_OFF</DuplicateMode>" +
				"<CustomerPresent>FALSE</CustomerPresent>" +
				"<CardPresent>FALSE</CardPresent>" +
				"<Amount>" + txnAmount + "</Amount>" +
				"<Alias>" + alias + "</Alias>" +
				"<ECI>7</ECI>";
		
		String requestXML = baseRequestXML + cardParameters + txnParameters + baseRequestXMLclosure;
				
		try
		{
			GatewayXMLParser parser = new GatewayXMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "GatewayRequest");
			Element e = (Element) parser.getDomElement(xml, mContext).getElementsByTagName("GatewayResponse").item(0);
			
			// Only the code "000" counts as approval; any other code, or a missing one that does
			// not throw, sets parseError.
			parseError = !parser.getValue(e, "ResponseCode").equals("000");
			responseDescription = parser.getValue(e, "ResponseDescription");
			String transactionID = parser.getValue(e, "TransactionID");
			
			// The gateway TransactionID becomes the order id that onPostExecute logs and puts into
			// both emails. This happens even when the sale was declined.
			KTModel.getCurrentOrderToProcess().setOrderId(transactionID);
			
			Calendar calendar = Calendar.getInstance();
			// The Calendar month is zero-based, hence the +1. Parts are not zero-padded, so month
			// index 0 with day 7 gives a date starting "1/7/".
			KTModel.getCurrentOrderToProcess().setDatePlaced("" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + calendar.get(Calendar.YEAR));
			KTModel.getCurrentOrderToProcess().setOrderStatus("Submitted");
			
			operationComplete = !parseError;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The check equivalent of createCardAlias; the selected profile must be a CheckProfileBean for
	 * the casts below.
	 */
	private void createCheckAlias(String acctNumber, String routingNumber)
	{
		//display loading message
		publishProgress("Creating payment profile...");
		
		String txnParameters = "<TransactionType>CheckAliasCreateTransaction</TransactionType>" +
				"<AccountNumber>" + acctNumber + "</AccountNumber>" +
				"<RoutingNumber>" + routingNumber + "</RoutingNumber>";
				
		
		String requestXML = baseRequestXML + checkParameters + txnParameters + baseRequestXMLclosure;
		
		try
		{
			GatewayXMLParser parser = new GatewayXMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "GatewayRequest");
			Element e = (Element) parser.getDomElement(xml, mContext).getElementsByTagName("GatewayResponse").item(0);
			
			parser.getValue(e, "ResponseCode");
			parser.getValue(e, "ResponseDescription");
			parser.getValue(e, "TransactionID");
			
			String alias = parser.getValue(e, "Alias");
			// The masked account and routing numbers are read from the response's AccountNumber
			// and RoutingNumber elements, the same tag names used in the request.
			String maskedAcctNum = parser.getValue(e, "AccountNumber");
			String maskedRoutingNumber = parser.getValue(e, "RoutingNumber");
			
			//if we have a valid alias to store
			if (alias.length() > 0)
			{
				// As with cards, only a non-empty alias decides success; the profile is then added
				// to the checking-account list.
				KTModel.getSelectedPaymentProfile().setPaymentType("Check");
				((CheckProfileBean) KTModel.getSelectedPaymentProfile()).setAlias(alias);
				((CheckProfileBean) KTModel.getSelectedPaymentProfile()).setMaskedNumber(maskedAcctNum);
				((CheckProfileBean) KTModel.getSelectedPaymentProfile()).setMaskedRouting(maskedRoutingNumber);
				
				KTModel.getCheckingAccounts().add((CheckProfileBean) KTModel.getSelectedPaymentProfile());
				
				operationComplete = true;
			}
			else
			{
				parseError = true;
				operationComplete = false;
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Same pattern as lookupCardAlias, but it uses the check credentials and the check lookup
	 * transaction type.
	 */
	private void lookupCheckAlias(String alias)
	{
		String txnParameters = "<TransactionType>CheckAliasLookupTransaction</TransactionType>" +
				"<Alias>" + alias + "</Alias>";
		
		String requestXML = baseRequestXML + checkParameters + txnParameters + baseRequestXMLclosure;
		
		try
		{
			GatewayXMLParser parser = new GatewayXMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "GatewayRequest");
			parser.getDomElement(xml, mContext).getElementsByTagName("GatewayResponse").item(0);
			
			operationComplete = true;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Check sale with the same "000" approval rule and the same order updates as the card sale;
	 * the request sends EntryClass WEB and no duplicate or presence flags.
	 */
	private void checkTransactionWithAlias(String alias, String txnAmount)
	{
		//display loading message
		publishProgress("Submitting order...");
		
		String txnParameters = "<TransactionType>CheckSaleTransaction</TransactionType>" +
				"<Amount>" + txnAmount + "</Amount>" +
				"<Alias>" + alias + "</Alias>" +
				"<EntryClass>WEB</EntryClass>";
		
		String requestXML = baseRequestXML + checkParameters + txnParameters + baseRequestXMLclosure;
		
		try
		{
			GatewayXMLParser parser = new GatewayXMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "GatewayRequest");
			Element e = (Element) parser.getDomElement(xml, mContext).getElementsByTagName("GatewayResponse").item(0);
			
			parseError = !parser.getValue(e, "ResponseCode").equals("000");
			responseDescription = parser.getValue(e, "ResponseDescription");
			String transactionID = parser.getValue(e, "TransactionID");
			
			KTModel.getCurrentOrderToProcess().setOrderId(transactionID);
			Calendar calendar = Calendar.getInstance();
			KTModel.getCurrentOrderToProcess().setDatePlaced("" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + calendar.get(Calendar.YEAR));
			KTModel.getCurrentOrderToProcess().setOrderStatus("Submitted");
			
			operationComplete = !parseError;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a local-time string in year-month-day "T" hour:minute:second form, with every part
	 * except the year padded to two digits. The Calendar fields are read again for each part, so a
	 * second boundary crossed during the call can mix values.
	 */
	private String getCurrentTimeStamp()
	{
		String currentMonth, currentDay, currentHour, currentMinute, currentSecond;
				
		//get current time and format with leading zeros
		Calendar calCurrent = Calendar.getInstance();
		// Month index 2 becomes 3 and then "03"; indexes 9 to 11 become 10 to 12 with no padding.
		if (calCurrent.get(Calendar.MONTH) + 1 < 10)
		{
			currentMonth = "0" + (calCurrent.get(Calendar.MONTH) + 1);
		}
		else
		{
			currentMonth = (calCurrent.get(Calendar.MONTH) + 1) + "";
		}
		if (calCurrent.get(Calendar.DAY_OF_MONTH)  < 10)
		{
			currentDay = "0" + calCurrent.get(Calendar.DAY_OF_MONTH) ;
		}
		else
		{
			currentDay = calCurrent.get(Calendar.DAY_OF_MONTH) + "";
		}
		// HOUR_OF_DAY is the 0–23 clock, so hour 9 becomes "09" and hour 21 stays "21".
		if (calCurrent.get(Calendar.HOUR_OF_DAY) < 10)
		{
			currentHour = "0" + calCurrent.get(Calendar.HOUR_OF_DAY);
		}
		else
		{
			currentHour = calCurrent.get(Calendar.HOUR_OF_DAY) + "";
		}
		if (calCurrent.get(Calendar.MINUTE) < 10)
		{
			currentMinute = "0" + calCurrent.get(Calendar.MINUTE);
		}
		else
		{
			currentMinute = calCurrent.get(Calendar.MINUTE) + "";
		}
		if (calCurrent.get(Calendar.SECOND) < 10)
		{
			currentSecond = "0" + calCurrent.get(Calendar.SECOND);
		}
		else
		{
			currentSecond = calCurrent.get(Calendar.SECOND) + "";
		}
		// For month index 2, day 5, and 9:07:03, the part after the year is "-03-05T09:07:03"; no
		// time zone or milliseconds are added.
		return (calCurrent.get(Calendar.YEAR) + "-" + 
				currentMonth + "-" + 
				currentDay + "T" + 
				currentHour + ":" +
				currentMinute + ":" +
				currentSecond);
	}
}
