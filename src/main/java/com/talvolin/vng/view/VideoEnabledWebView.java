/*
 * The web view that plays the conference's YouTube embed. The embedded player needs JavaScript;
 * its full-screen switch goes through the VideoEnabledWebChromeClient set on it.
 */
package com.talvolin.vng.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class VideoEnabledWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
