package com.quamedex.Tabfragments;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/*Keeps the links of a page opened in the app's WebView inside that WebView*/
public class TCHFWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

}
