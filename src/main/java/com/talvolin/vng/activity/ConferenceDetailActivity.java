/*
 * Shows one conference passed as a Parcelable under "conference": a header image cropped to
 * 360x200 dp, its subtitle, its description and, when it has a YouTube id, the embedded YouTube
 * player. The web view is paired with VideoEnabledWebChromeClient, which calls toggledFullscreen
 * to switch between fullscreen landscape and normal portrait. onBackPressed lets that client and
 * the web history consume the back key first. Page views and session start/stop go to the
 * analytics event manager.
 */
package com.talvolin.vng.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvolin.analytics.core.EventManagerFactory;
import com.talvolin.android.util.AFLImageUtils;
import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.model.Conference;
import com.talvolin.vng.view.VideoEnabledWebChromeClient;
import com.talvolin.vng.view.VideoEnabledWebView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ConferenceDetailActivity extends BaseActivity implements VideoEnabledWebChromeClient.ToggledFullscreenCallback {

    private static final String LOG_TAG = "ConferenceDetailAc";

    @BindView(R.id.fragment_conference_detail_description) TextView description;
    @BindView(R.id.fragment_conference_detail_title)TextView title;
    @BindView(R.id.fragment_conference_detail_header_image) ImageView confHeaderImage;

    @BindView(R.id.video_enabled_web_view)
    VideoEnabledWebView videoWebView ;
    /**
     * Created only when the conference has a YouTube id; onBackPressed treats null as having no
     * video.
     */
    VideoEnabledWebChromeClient webChromeClient;

    @BindView(R.id.content_frame) View contentLayout;
    @BindView(R.id.full_screen_video_layout)ViewGroup videoLayout;

    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference_detail);
        ButterKnife.bind(this);
        //event manager
        EventManagerFactory.getManager().onPageView(this, Constants.PAGE_CONFERENCE_DETAILS);
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();
        imageLoader  = ImageLoader.getInstance();

        // The conference title goes to the toolbar, while the layout's title view below gets the
        // subtitle.
        setDefaultActionbarConfig(getConference().getTitle());

        //display header image
        int confImageWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,Constants.HEADER_WIDTH, getResources().getDisplayMetrics());//360 Is the image width in dp
        int confImageHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,Constants.HEADER_HEIGHT, getResources().getDisplayMetrics());//200 Is the image height in dp
        Conference conference = getConference();
        String imageUrl = AFLImageUtils.fillAndCropImageUrl(conference.getImageUrl(), confImageWidthPx, confImageHeightPx);
        imageLoader.displayImage(imageUrl, confHeaderImage, imageOptions);

        description.setText(conference.getDescription());
        title.setText(conference.getSubTitle());

        // A null or empty id hides the web view, and no chrome client is created.
        if(TextUtils.isEmpty(conference.getYoutubeId())) {
            videoWebView.setVisibility(View.GONE);
        } else {
            // Both layouts are handed over so the client can move the video into the full-screen
            // layout, and this activity receives the toggle callbacks.
            webChromeClient = new VideoEnabledWebChromeClient(contentLayout, videoLayout, null, videoWebView);
            webChromeClient.setOnToggledFullscreen(this);
            videoWebView.setWebChromeClient(webChromeClient);
            // Links followed inside the player load in this same web view rather than being handed
            // to another app.
            videoWebView.setWebViewClient(new InsideWebViewClient());
            videoWebView.loadUrl(Constants.YOUTUBE_EMBED_URL + conference.getYoutubeId());
        }
    }

    @Override
    public void toggledFullscreen(boolean fullscreen) {
        // Go fullscreen
        if (fullscreen)
        {
            // Entering fullscreen hides the status bar, keeps the screen awake, dims the system
            // UI, forces landscape and hides the toolbar. The else branch clears exactly these
            // flags, so the two branches must be changed together.
            WindowManager.LayoutParams attrs = getWindow().getAttributes();

            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

            getWindow().setAttributes(attrs);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            //set the activity orientation to landscape
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getSupportActionBar().hide();
        }
        else
	    {
	        WindowManager.LayoutParams attrs = getWindow().getAttributes();
	        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
	        attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
	        getWindow().setAttributes(attrs);
	        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            //switch on portrait screen orientation
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getSupportActionBar().show();
	    }
    }

    /**
     * Back goes first to the chrome client, then to the web view's history. The activity closes
     * only when neither handles it or when there is no video.
     */
    @Override
    public void onBackPressed() {
        // The chrome client used the key to leave full screen.
        if (webChromeClient != null && webChromeClient.onBackPressed()) {
            return;
        }
        // Go back in the web view when the VideoEnabledWebChromeClient doesn't handle it and there is history
        if (webChromeClient != null
                && videoWebView != null && videoWebView.canGoBack())
        {
            videoWebView.goBack();
        }
        else
        {
            super.onBackPressed();
        }
    }

    private class InsideWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true tells the WebView the navigation is already
            // handled.
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * The caller must put the conference in the intent under "conference"; onCreate uses the
     * result without a null check.
     */
    private Conference getConference() {
        return getIntent().getParcelableExtra(Constants.EXTRA_CONFERENCE);
    }

    @Override
    protected void onStart() {
        // The analytics session opens here and closes in onStop, so it covers the time the screen
        // is visible.
        super.onStart();
        //event manager
        EventManagerFactory.getManager().onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //event manager
        EventManagerFactory.getManager().onStopSession(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home (the up arrow) closes the screen, and any other id is logged as unexpected; both
        // cases still pass to the superclass.
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                Log.e(LOG_TAG, "Invalid menu item: " + item.getTitle());
        }
        return super.onOptionsItemSelected(item);
    }
}
