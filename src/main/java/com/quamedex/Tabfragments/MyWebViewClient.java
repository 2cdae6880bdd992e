/*
 * Same as TCHFWebViewClient: followed links load back into the same WebView.
 */
package com.quamedex.Tabfragments;

public class MyWebViewClient extends TCHFWebViewClient {
}
