/*
 * Shows the WebViewInfo passed as "info" (an info page of the More menu) as WebViewActivity does;
 * its own binding binds the same web view and loading indicator.
 */
package com.talvolin.vng.activity;

public class ContactWebViewActivity extends WebViewActivity {
}
