/*
 * Displays an attachment URL, passed in the fragment arguments under "url", inside a WebView with
 * zoom and JavaScript enabled. A progress bar and its label follow the page's loading progress and
 * are hidden when loading completes. The back button replaces this screen with NewsFragement, and
 * the right-hand bar buttons stay invisible.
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

import com.EvvaNix.NewsFragement;
import com.EvvaNix.R;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;

public class AttachmentViewFragment extends Fragment {
	private View contentView;
	TabActivity activity;
	private ActionBar mActionBar;
	private TextView title;
	private Button navButton1, navButton3;
	private ImageButton navButton2;
	private String attachmentUrl;
	ProgressBar Progressbar;;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.quicklinks_webviewactivity, null);
		activity = (TabActivity) getActivity();
		Progressbar = (ProgressBar) contentView.findViewById(R.id.webview_progressBar);
		
		final NavigationBar navBar = new NavigationBar(activity);
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new NewsFragement());	
				
			}
		});

		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.INVISIBLE);
		Bundle bundle = this.getArguments();
		// With no arguments, attachmentUrl stays null and that null is what loadUrl receives.
		if (bundle != null) {
			attachmentUrl = bundle.getString("url");
		}
		final TextView txtview = (TextView) contentView.findViewById(R.id.textview_progressBar);
		WebView webview = (WebView) contentView.findViewById(R.id.webView_links);
		webview.setBackgroundResource(R.drawable.bglogin);
		webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);
		/* enable zoom controls */
		webview.getSettings().setBuiltInZoomControls(true);
		/* zoom out */
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.setPadding(0, 0, 0, 0);
		webview.setWebViewClient(new AttachmentWebViewClient());// opens in webview
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {

				// The bar is shown again only if it was hidden and loading is unfinished. For
				// example, after one page reaches 100 and hides it, a later report of 30 makes the
				// bar and label visible again.
				if (progress < 100 && Progressbar.getVisibility() == View.GONE) {
					Progressbar.setVisibility(View.VISIBLE);
					txtview.setVisibility(View.VISIBLE);

				}
				Progressbar.setProgress(progress);
				// Both views are hidden only at exactly 100, so they stay on screen for any lower
				// final value.
				if (progress == 100) {
					Progressbar.setVisibility(View.GONE);
					txtview.setVisibility(View.GONE);
				}
			}
		});
		webview.loadUrl(attachmentUrl);
		navBar.setTitle("View Attachment");
		return contentView;
	}
}
