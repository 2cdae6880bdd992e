/*
 * Inherits TCHFWebViewClient unchanged: followed links load in the same WebView.
 */
package com.quamedex.Tabfragments;

public class AttachmentWebViewClient extends TCHFWebViewClient {
}
