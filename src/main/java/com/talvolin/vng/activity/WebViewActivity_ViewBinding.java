/*
 * Connects WebViewActivity's web view and loading indicator fields to their layout views and nulls
 * them again on unbind. findRequiredViewAsType fails when no view with that id exists or it has
 * another type.
 */
package com.talvolin.vng.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.talvolin.vng.R;

public class WebViewActivity_ViewBinding<T extends WebViewActivity> extends BaseActivity_ViewBinding<T> {

  @UiThread
  public WebViewActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.activity_webView, "field 'mWebView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.activity_webView_loading_indicator, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // The target is read before super.unbind() so its fields can still be cleared afterwards.
    T target = this.target;

    super.unbind();

    target.mWebView = null;
    target.mProgressBar = null;
  }
}
