/*
 * Shows the home screen for one conference: a header image, navigation buttons, a drawer toggle
 * and a ticker of tweets for the conference hashtag. The conference is read from the content
 * provider using the id in the launching intent, and it is queried again each time its image,
 * hashtag or a navigation extra is needed. The tweet list fills asynchronously: the spice manager
 * starts in onStart, a cached Twitter request runs in onResume, and the inner listener refills the
 * adapter on success or shows an error text on failure. On the first launch a dialog asks about
 * notifications, and accepting it can lead to a location permission request whose result arrives
 * in onRequestPermissionsResult.
 */
package com.talvolin.vng.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Optional;

import com.talvolin.analytics.core.EventManagerFactory;
import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.db.VngContentProvider;
import com.talvolin.vng.model.Conference;
import com.talvolin.vng.model.ListTweets;
import com.talvolin.vng.model.Tweet;
import com.talvolin.vng.service.AFLCachedGoogleSpiceService;
import com.talvolin.vng.service.request.TwitterSpiceRequest;
import com.talvolin.vng.util.AFLImageUtils;
import com.talvolin.vng.util.Logger;
import com.talvolin.vng.view.adapter.TwitterArrayAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import re.notifica.Notificare;

/**
 * The bound view fields are only set once ButterKnife.bind runs in onCreate, so no view may be
 * used before that call.
 */
public class HomeActivity extends BaseActivity {

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.activity_home_background)
    ImageView background;
    @BindView(R.id.activity_home_twitter_feed)
    ListView twitterFeed;
    @BindView(R.id.activity_home_twitter_loading)
    ProgressBar loading;
    @BindView(android.R.id.empty)
    TextView empty;
    @BindView(R.id.activity_home_twitter_title)
    TextView mHashTag;
    @BindView(R.id.toolbar_layout)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;

    /**
     * Passed with each location permission request and matched in onRequestPermissionsResult, so
     * both places must use this same constant.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 67;
    /**
     * Key in this activity's private preferences; once it is true, the location rationale dialog
     * is never shown again.
     */
    private static final String LOCATION_PERMISSION_RATIONALE_SHOWN = "LOCATION_PERMISSION_RATIONALE_SHOWN";
    /**
     * Key in this activity's private preferences; once it is true, the notification dialog is
     * never shown again and later launches take the other branches of notificationRational.
     */
    private static final String NOTIFICATION_RATIONALE_SHOWN = "NOTIFICATION_RATIONALE_SHOWN";
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Reassigned to the list from each successful response; the adapter is refilled through clear
     * and add, not through this reference.
     */
    private List<Tweet> tweets;
    private ArrayAdapter<Tweet> tweetAdapter;
    /**
     * Runs the tweet request through AFLCachedGoogleSpiceService; it must be started in onStart
     * before execute is called in onResume, and it is stopped again in onStop.
     */
    private SpiceManager spiceContentManager = new SpiceManager(AFLCachedGoogleSpiceService.class);

    private static final String LOG_TAG = "HomeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Records a page view with the analytics manager each time the activity is created,
        // including on recreation.
        EventManagerFactory.getManager().onPageView(this, Constants.PAGE_HOME);

        // Binds every field annotated with BindView and the click handlers, so the view fields
        // below this line are non-null.
        ButterKnife.bind(this);

        mToolbarTitle.setText(R.string.app_name);
        // Set support actionbar to toolbar to enable actionbar functionality (menu buttons etc).
        setSupportActionBar(mToolbar);

        // Hide the actionbar title (the title is handled by a textview).
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Zero is passed for both accessibility description strings. The toggle draws the drawer
        // indicator on the toolbar and only animates once it is registered as a drawer listener on
        // the next line.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, 0, 0);

        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // background image.
        final ImageLoader imageLoader = ImageLoader.getInstance();
        // The same fallback drawable covers loading and failure, so the header is never blank, and
        // the bitmap is kept in the memory cache.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.header_fallback)
                .showImageOnFail(R.drawable.header_fallback)
                .cacheInMemory(true)
                .build();
        // Convert 360dp to pixels to get the image width.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Constants.HEADER_WIDTH, getResources()
                .getDisplayMetrics());
        // Convert 200dp to pixels to get the image height.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Constants.HEADER_HEIGHT, getResources()
                .getDisplayMetrics());
        // Get the image url. Crop is set to false (last argument).
        String imageUrl = AFLImageUtils.fillAndCropImageUrl(getCurrentConference().getImageUrl(), width,
                height, false);
        // The request size depends on screen density: at a density of 2.0 the 360 by 200 dp header
        // becomes 720 by 400 pixels.
        imageLoader.displayImage(imageUrl, background, options);

        // set up the twitter feed
        tweets = new ArrayList<>();
        // Starts empty; rows appear only after TwitterSpiceRequestListener receives a response.
        tweetAdapter = new TwitterArrayAdapter(this, tweets);
        twitterFeed.setAdapter(tweetAdapter);
        // Show twittertext above ticker.
        mHashTag.setText(getString(R.string.home_twitter, getHashTag()));
        // Only warns the user; the tweet request still runs in onResume, and if it fails the
        // listener shows the error text.
        if (!hasConnection()) {
            showCrouton(R.string.error_no_internet);
        }

        // Runs on every create, but the first-launch dialog is guarded by a preference flag.
        notificationRational();
    }

    /**
     * Uses the fixed id 4 when the intent has no conference_id extra. Each call runs a new
     * provider query, so getHashTag and goToScreen each cost one query.
     */
    private Conference getCurrentConference() {
        long conferenceId = getIntent().getLongExtra(Constants.EXTRA_CONFERENCE_ID, Constants.HOME_SCREEN_CONF);
        return getConference(conferenceId);
    }

    /**
     * Selects the row whose conference_id equals the given id, with a null projection to get all
     * columns, and builds a Conference from the first row after moving the cursor there.
     */
    private Conference getConference(long conferenceId) {

        String selection = "conference_id = ?";
        String[] selectionArgs = {String.valueOf(conferenceId)};

        // Run query
        Cursor cursor = getContentResolver().query(VngContentProvider.ConferenceContract
                .CONTENT_URI, null, selection, selectionArgs, null);
        cursor.moveToFirst();
        Conference conference = new Conference(cursor);
        cursor.close();
        return conference;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The drawer indicator can only show the right open or closed state after the state has
        // been restored.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Only the home id is expected here, and any other id is logged as an error. In both cases the
     * superclass result is returned, so this method consumes no item itself.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                break;
            default:
                Log.e(LOG_TAG, "Invalid menu item: " + item.getTitle());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the analytics session and stops the spice manager, mirroring the two calls in
        // onStart.
        EventManagerFactory.getManager().onStopSession(this);
        spiceContentManager.shouldStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventManagerFactory.getManager().onStartSession(this);
        spiceContentManager.start(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen refreshes the ticker. The result is
        // cached per hashtag under cache_twitter_<hashtag>, and a cached copy younger than 300000
        // ms (five minutes) is reused instead of a network call.
        String hashTag = getHashTag();
        spiceContentManager.execute(new TwitterSpiceRequest(hashTag, this),
                "cache_twitter_" + hashTag, Constants.FIVE_MINUTES, new TwitterSpiceRequestListener());
    }

    /**
     * Hide drawer when backpressed.
     */
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the activity when the drawer is already
        // closed.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Check if network is available.
     */
    private boolean hasConnection() {
        ConnectivityManager cm = (ConnectivityManager) getBaseContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        return false;
    }

    /**
     * Falls back to a fixed default tag when the conference hashtag is null or empty, since
     * TextUtils.isEmpty covers both cases.
     */
    private String getHashTag() {
        String hashTag = getCurrentConference().getHashTag();
        if (TextUtils.isEmpty(hashTag)) {
            hashTag = "VNGjaarcongres";
        }
        return hashTag;
    }

    /**
     * Shows the message for 4000 ms inside the view activity_home_hidden instead of over the whole
     * window. The color is passed as a resource id, which is why the lint check for resource ids
     * used as colors is suppressed.
     */
    @SuppressLint("ResourceAsColor")
    private void showCrouton(int message) {
        de.keyboardsurfer.android.widget.crouton.Configuration croutonConfiguration =
                new de.keyboardsurfer.android.widget.crouton.Configuration.Builder()
                        .setDuration(Constants.CROUTON_DURATION).build();

        Style croutonStyle =
                new Style.Builder()
                        .setBackgroundColor(R.color.black_transparent).build();

        Crouton crouton = Crouton.makeText(this, getString(message), croutonStyle, R.id.activity_home_hidden);
        crouton.setConfiguration(croutonConfiguration).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels all queued croutons so none of them outlives this activity's views.
        Crouton.cancelAllCroutons();
    }

    /**
     * Listener for when the listview is clicked.
     */
    @OnItemClick(R.id.activity_home_twitter_feed)
    public void onTwitterFeedClick() {
        goToScreen(TwitterListActivity.class);
    }

    /**
     * With Optional, ids missing from the current layout are skipped and not treated as an error.
     * The background and welcome-more ids both open conference details, and an unknown id only
     * logs a warning without navigating.
     */
    @Optional
    @OnClick({R.id.activity_home_exhibition, R.id.activity_home_program,
            R.id.activity_home_locations, R.id.activity_home_sponsors, R.id.activity_home_welcome_more,
            R.id.activity_home_background, R.id.activity_home_twitter_beam})
    void onMenuButtonClicked(@NonNull View view) {
        Class destination;
        switch (view.getId()) {
            case R.id.activity_home_exhibition:
                destination = LocationActivity.class;
                break;
            case R.id.activity_home_program:
                destination = ProgramActivity.class;
                break;
            case R.id.activity_home_locations:
                destination = LocationsListActivity.class;
                break;
            case R.id.activity_home_sponsors:
                destination = SponsorActivity.class;
                break;
            case R.id.activity_home_welcome_more:
            case R.id.activity_home_background:
                destination = ConferenceDetailActivity.class;
                break;
            case R.id.activity_home_twitter_beam:
                destination = TwitterListActivity.class;
                break;
            default:
                Logger.w("unknown viewId");
                return;
        }
        goToScreen(destination);
    }

    /**
     * Attaches the current conference as the conference extra, which runs a new provider query on
     * every navigation.
     */
    private void goToScreen(Class clazz) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra(Constants.EXTRA_CONFERENCE, getCurrentConference());
        startActivity(intent);
    }

    /**
     * Only the location request code is handled. When Notificare reports the permission as
     * granted, location updates are turned on; a denial or any other code does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE:
                if (Notificare.shared().checkRequestLocationPermissionResult(permissions, grantResults)) {
                    Log.v(LOG_TAG, "permission granted");
                    Notificare.shared().enableLocationUpdates();
                }
                break;
        }
    }

    /**
     * On the first launch the flag is saved before the dialog opens, so the dialog appears at most
     * once even if the activity is recreated before the user answers. On later launches, the
     * location flow is retried only while notifications are enabled.
     */
    private void notificationRational() {
        Logger.i(LOG_TAG, "notificationRational");

        SharedPreferences localPreferences = getPreferences(MODE_PRIVATE);
        boolean rationaleShown = localPreferences.getBoolean(NOTIFICATION_RATIONALE_SHOWN, false);

        if (!rationaleShown) {
            Logger.v(LOG_TAG, "Showing notification rationale.");

            localPreferences
                    .edit()
                    .putBoolean(NOTIFICATION_RATIONALE_SHOWN, true)
                    .apply();
            // The dialog cannot be cancelled, so one of the two buttons decides whether
            // notifications are on.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.VngTheme_AlertDialog);
            builder.setMessage(R.string.notification_dialog_rationale);

            // Declining turns notifications off and skips the location request entirely.
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Notificare.shared().disableNotifications();
                }
            });

            // Accepting turns notifications on and continues straight into the location permission
            // flow.
            builder.setPositiveButton(R.string.notification_dialog_accept, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Notificare.shared().enableNotifications();
                    requestLocationPermission();
                }
            });

            builder.setCancelable(false).show();
        } else if (Notificare.shared().isNotificationsEnabled()) {
            Logger.v(LOG_TAG, "asking permission for location");
            requestLocationPermission();
        } else {
            Logger.v(LOG_TAG, "Notification rationale shown before, continuing..");
        }
    }

    /**
     * Does nothing when the permission is already granted. If Notificare has never asked, the
     * system request is made directly. After an earlier request, a rationale dialog is shown once,
     * and after that nothing more is asked.
     */
    private void requestLocationPermission() {
        if (!Notificare.shared().hasLocationPermissionGranted()) {
            Log.i(LOG_TAG, "permission not granted");
            SharedPreferences localPreferences = getPreferences(MODE_PRIVATE);
            boolean rationaleShown = localPreferences.getBoolean(LOCATION_PERMISSION_RATIONALE_SHOWN, false);
            if (!Notificare.shared().didRequestLocationPermission()) {
                Notificare.shared().requestLocationPermission(this, LOCATION_PERMISSION_REQUEST_CODE);
            } else if (!rationaleShown) {
                // The flag is saved before the dialog is shown, so the rationale appears only once
                // even if the dialog is dismissed by cancelling.
                localPreferences
                        .edit()
                        .putBoolean(LOCATION_PERMISSION_RATIONALE_SHOWN, true)
                        .apply();
                new AlertDialog.Builder(this, R.style.VngTheme_AlertDialog)
                        .setMessage(R.string.alert_location_permission_rationale)
                        .setTitle(R.string.app_name)
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Asks again using the same request code, so the answer reaches
                                // onRequestPermissionsResult.
                                Notificare.shared().requestLocationPermission(HomeActivity.this, LOCATION_PERMISSION_REQUEST_CODE);

                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Refusing turns off location updates instead of asking the system
                                // again.
                                Notificare.shared().disableLocationUpdates();
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        }

    }

    /**
     * RoboSpice calls these methods on the main thread, so they update views directly.
     */
    private final class TwitterSpiceRequestListener implements RequestListener<ListTweets> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Replaces the empty text with an error message and attaches it as the empty view, so
            // the list shows that message while it has no rows.
            empty.setText(getString(R.string.error_no_tweets));
            twitterFeed.setEmptyView(empty);
            loading.setVisibility(View.GONE);
            Log.e(LOG_TAG, "Error while getting twitter feed: ", spiceException);
        }

        @Override
        public void onRequestSuccess(ListTweets listTweets) {
            // The empty view is attached only once a response arrives, so the empty text is not
            // shown while the request is still loading; the spinner is hidden in both outcomes.
            twitterFeed.setEmptyView(empty);
            loading.setVisibility(View.GONE);
            if (listTweets != null) {
                tweets = listTweets.getResults();
                // The tweets are sorted in place with Tweet.TweetComparator, so the display order
                // comes from that comparator and not from the response.
                Collections.sort(tweets, new Tweet.TweetComparator());
                // The adapter is cleared and refilled one tweet at a time, then notified once, so
                // the old rows are never mixed with the new ones.
                tweetAdapter.clear();
                for (final Tweet tweet : tweets) {
                    tweetAdapter.add(tweet);
                }
                tweetAdapter.notifyDataSetChanged();
            } else {
                // A null result leaves the earlier rows as they were; only the spinner and the
                // empty view change.
                Log.e(LOG_TAG, "Result is null");
            }
        }
    }


}
