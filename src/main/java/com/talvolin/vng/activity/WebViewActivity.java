/*
 * Shows the WebViewInfo passed as "info" (a place of the locations list, or an info page through
 * ContactWebViewActivity): its title on the bar and its description as HTML in the web view. The
 * loading indicator is hidden once the page has loaded.
 * Page views and sessions are reported to the analytics manager at the matching lifecycle steps.
 */
package com.talvolin.vng.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.talvolin.analytics.core.EventManagerFactory;
import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.model.WebViewInfo;

public class WebViewActivity extends BaseActivity {

    private static final String LOG_TAG = "WebViewActivity";

    @BindView(R.id.activity_webView)
    WebView mWebView;
    @BindView(R.id.activity_webView_loading_indicator)
    ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        EventManagerFactory.getManager().onPageView(this, "Web view screen");

        // The intent must carry a WebViewInfo under "info".
        WebViewInfo info = getIntent().getParcelableExtra(Constants.EXTRA_INFO);
        // Also binds mWebView and mProgressBar.
        setDefaultActionbarConfig(info.getTitle());

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
        mWebView.loadDataWithBaseURL(null, info.getDesc(), "text/html", "UTF-8", null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventManagerFactory.getManager().onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventManagerFactory.getManager().onStopSession(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                Log.e(LOG_TAG, "Invalid menu item: " + item.getTitle());
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
