/*
 * Opens one of six fixed web pages in an embedded WebView, chosen by an integer passed in the
 * fragment arguments. onCreateView reads that integer and configures the navigation bar and the
 * WebView. It then attaches a progress handler that shows a bar and label while a page loads, and
 * finally loads the matching address and sets the matching title. The back button returns to a new
 * TCHFLinksFragment.
 */
package com.quamedex.Tabfragments;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;

public class TCHFLinkOpenFragment extends Fragment{
	private View contentView;
	TabActivity activity;
	private ActionBar mActionBar;
	private TextView title;
 
	private Button navButton1, navButton3;
	private ImageButton navButton2;
	/**
	 * Selects the page: the values 1 to 6 map to Url1 to Url6 in the chain at the end of
	 * onCreateView.
	 */
	int urlvalue;
	TextView _registerForaClass,_onlinePayment,_camps,_ourStaff,_parentsCorner;
	
	String Url1 = "https://registration.example/mobile/login.cfm";
	String Url2 = "https://www.formstack.com/forms/?BILLING_FORM_ID";
	String Url3 = "https://www.formstack.com/forms/?SHARE_PHOTOS_FORM_ID";
	String Url4 = "https://www.formstack.com/forms/?FEEDBACK_FORM_ID";
	String Url5 = "https://www.formstack.com/forms/?HAPPY_GRAM_FORM_ID";
	String Url6 = "https://www.formstack.com/forms/?PERMISSIONS_FORM_ID";
	
	ProgressBar Progressbar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.quicklinks_webviewactivity, null);
		activity = (TabActivity) getActivity();
		
		 Progressbar = (ProgressBar)contentView.findViewById(R.id.webview_progressBar);
				NavigationBar navBar = new NavigationBar(activity);
				 navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
				 navBar.setLeftIconOnClickListener(new OnClickListener() {
		                public void onClick(View v) {
		                	activity.changeFragmentTo(new TCHFLinksFragment());
		                }
		            });
		        navBar.setRightIconButtonVisibility(View.INVISIBLE);
		        navBar.setRightTextButtonVisibility(View.INVISIBLE);
		 	    // With no arguments urlvalue keeps its default 0, and Bundle.getInt also yields 0
		 	    // when the "url" key is absent, so neither case loads a page or sets a title.
		 	    Bundle bundle = this.getArguments();
		           if (bundle != null) {
			            urlvalue = bundle.getInt("url");
			        }
		 	// Declared final so the anonymous WebChromeClient below can reference it.
		 	final TextView txtview = (TextView) contentView.findViewById(R.id.textview_progressBar);
		 	WebView webview = (WebView)contentView.findViewById(R.id.webView_links);
		 	webview.setBackgroundResource(R.drawable.bglogin);
		 	// The wide viewport with overview mode lays the page out at full width and starts it
		 	// zoomed out to fit the screen, while the built-in controls let the user zoom back in.
		 	webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		 	webview.getSettings().setBuiltInZoomControls(true);
		 	webview.getSettings().setJavaScriptEnabled(true);
		 	webview.getSettings().setSupportZoom(true); 
		 	webview.getSettings().setBuiltInZoomControls(true); 
		 	webview.getSettings().setLoadWithOverviewMode(true); 
		 	webview.getSettings().setUseWideViewPort(true);
		 	webview.setPadding(0, 0, 0, 0);
		 	webview.setWebViewClient(new MyWebViewClient());
	
	      
	        webview.setWebChromeClient(new WebChromeClient() {
    	       public void onProgressChanged(WebView view, int progress) {
				// The bar and label are revealed only while a load is under way and they are
				// hidden; for example, progress 30 with the bar GONE makes both visible, and a
				// later 60 only updates the value.
				if(progress < 100 && Progressbar.getVisibility() == ProgressBar.GONE){
					Progressbar.setVisibility(ProgressBar.VISIBLE);
					txtview.setVisibility(ProgressBar.VISIBLE);
				}
				Progressbar.setProgress(progress);
				// At 100 both are hidden again, so the next load reporting less than 100 reveals
				// them through the check above.
				if(progress == 100) {
					Progressbar.setVisibility(ProgressBar.GONE);
					txtview.setVisibility(ProgressBar.GONE);
				}
    	       }
    	    });
	    
		        // For example, urlvalue 4 loads Url4 and titles the bar Feedback; a value outside
		        // 1 to 6 matches no branch and leaves the WebView empty.
		        if(urlvalue ==1 )
		        {
		        	webview.loadUrl(""+Url1);	
		        	navBar.setTitle("Register");
		        }
		        else if(urlvalue ==2 )
				    { 
					 webview.loadUrl(""+Url2);
					 navBar.setTitle("Billing Center");
				    }
				    else if(urlvalue ==3 )
				    {
				     webview.loadUrl(""+Url3);
				     navBar.setTitle("Share Photos");
				    }
				    else if(urlvalue ==4 )
				    {
				     webview.loadUrl(""+Url4);
				     navBar.setTitle("Feedback");
				    }
		        else if(urlvalue ==5 )
			    {
			     webview.loadUrl(""+Url5);
			     navBar.setTitle("Happy-Gram");
			    }
			    else if(urlvalue ==6 )
			    {
			     webview.loadUrl(""+Url6);
			     navBar.setTitle("Permissions");
			    }

		return contentView;
	}



}
