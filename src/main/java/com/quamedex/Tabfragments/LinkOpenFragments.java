package com.quamedex.Tabfragments;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

public class LinkOpenFragments extends Fragment {
	
	private View contentView;
	TabActivity activity;
	ProgressBar Progressbar ;
	TextView _camps;
	TextView _onlinePayment;
	TextView _ourStaff;
	TextView _parentsCorner;
	TextView _registerForaClass;
    
    /**
     * The fixed addresses for codes 1 to 4, in that order.
     */
    String Url1="http://camps.example/";
    String Url2="http://club.example/content.cfm?section=B8AB8690-08E6-478F-8EA1-97F1DC9A597C&content_id=B8AB8690-08E6-478F-8EA1-97F1DC9A597C&program_id=669FDCBB-FBCF-DE0A-21A301C375C86A5F";
    String Url3="http://club.example/staff.cfm?section=C7711F2A-46BD-4F9B-BF0A-C2FB203169CA&sc_id=AD441861-9E29-E02C-AEF28665CAB6CDB3&program_id=669FDCBB-FBCF-DE0A-21A301C375C86A5F";
    String Url4="http://club.example/content.cfm?section=B222AB11-FDD9-4712-A6D9-A1FBA35B05A3&content_id=B222AB11-FDD9-4712-A6D9-A1FBA35B05A3&program_id=669FDCBB-FBCF-DE0A-21A301C375C86A5F";
    /**
     * Filled from the arguments only when the code is 5 or 6.
     */
    String Url5,Url6;
    /**
     * Stays 0 when no arguments were set. In that case no page is loaded, the title is left
     * unchanged and the back button goes to LinkFragments.
     */
    int urlvalue;
    private ActionBar mActionBar;
	private TextView title;
	private Button navButton1;
	private ImageButton navButton2;
	private Button navButton3;
	
	public LinkOpenFragments(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		contentView=inflater.inflate(R.layout.quicklinks_webviewactivity, null);
		activity = (TabActivity) getActivity();
		Progressbar=(ProgressBar)contentView.findViewById(R.id.webview_progressBar);
		
		NavigationBar navBar = new NavigationBar(activity);
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		
		navBar.setLeftIconOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back target matches whichever screen supplied the code: 5 from contact, 6
				// from event details, and the links list otherwise.
				if(urlvalue==5)
				{
					activity.changeFragmentTo(new ContactFragment());
				}
				else if(urlvalue==6)
				{
					activity.changeFragmentTo(new EventDetailFragment());
				}
				else
				{
					activity.changeFragmentTo(new LinkFragments());
				}
			}
		});
		
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.INVISIBLE);
		Bundle bundle = this.getArguments();
		if(bundle!=null)
		{
			urlvalue=bundle.getInt("url");
			
		}
	final TextView txtview = (TextView)contentView.findViewById(R.id.textview_progressBar);	
	WebView webview=(WebView)contentView.findViewById(R.id.webView_links);
	webview.setBackgroundResource(R.drawable.bglogin);
	// A far default zoom, together with overview mode and a wide viewport, makes pages open zoomed
	// out to their full width. Built-in controls let the user zoom back in.
	webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
	webview.getSettings().setBuiltInZoomControls(true);
	webview.getSettings().setJavaScriptEnabled(true);
	webview.getSettings().setSupportZoom(true);
	webview.getSettings().setBuiltInZoomControls(true);
	webview.getSettings().setLoadWithOverviewMode(true);
	webview.getSettings().setUseWideViewPort(true);
	webview.setPadding(0, 0, 0, 0);
	webview.setWebViewClient(new TCHFWebViewClient());
	 webview.setWebChromeClient(new WebChromeClient() {
	    	
	    	 @Override
	    	 public void onProgressChanged(WebView view, int progress) {//Sets the progress and update the status text
	    		 
	    	
	    		 // The bar reappears only when a load starts while it is hidden. For example, a
	    		 // first update of 10 makes the bar and text visible and sets the bar to 10, and a
	    		 // later update of 100 hides both again.
	    		 if(progress < 100 && Progressbar.getVisibility() == ProgressBar.GONE){      
	    			 Progressbar.setVisibility(ProgressBar.VISIBLE);
	    			 txtview.setVisibility(View.VISIBLE);
	    		 }
	                   Progressbar.setProgress(progress);
	                   if(progress == 100) {
	                	   Progressbar.setVisibility(ProgressBar.GONE);
	                	   txtview.setVisibility(View.GONE);
	                       
	                   }
	           }
	         });
  
	// Codes 1 to 4 must match the values LinkFragments puts under "url".
	if(urlvalue==1)
	{
		webview.loadUrl(Url1);
		navBar.setTitle("Camps");
	}
	else if(urlvalue==2)
	{
		webview.loadUrl(Url2);
		navBar.setTitle("Online Payment");
	}
	else if(urlvalue==3)
	{
		webview.loadUrl(Url3);
		navBar.setTitle("Our Staff");
	}
	else if(urlvalue==4)
	{
		webview.loadUrl(Url4);
		navBar.setTitle("Register");
	}
	else if(urlvalue == 5)
	{
		Url5 = bundle.getString("url5");
		if (Url5.startsWith("http://") || Url5.startsWith("https://")) {
			webview.loadUrl(Url5);
    	}else
    	{
    		 webview.loadUrl("http://"+Url5);
    	}
		navBar.setTitle("Contact");
	}	
	else if(urlvalue == 6)
	{
		Url6=bundle.getString("url6");
		if (Url6.startsWith("http://") || Url6.startsWith("https://")) {
			webview.loadUrl(Url6);
    	}else
    	{
    		 webview.loadUrl("http://"+Url6);
    	}
		navBar.setTitle("Event Details");
	}
	
		return contentView;
	}

}
