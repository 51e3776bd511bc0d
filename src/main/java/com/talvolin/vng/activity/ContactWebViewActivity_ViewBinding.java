/*
 * Binds the web view and its loading indicator into ContactWebViewActivity after the base-class
 * bindings, and clears both fields on unbind. Both ids must exist in the layout with these view
 * types.
 */
package com.talvolin.vng.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.talvolin.vng.R;

public class ContactWebViewActivity_ViewBinding<T extends ContactWebViewActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public ContactWebViewActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.activity_webView, "field 'mWebView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.activity_webView_loading_indicator, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.mWebView = null;
    target.mProgressBar = null;
  }
}
