/*
 * Lists tweets for a conference hashtag and opens a tapped tweet in the Twitter app or a browser.
 * onCreate takes the hashtag from the launching intent's conference extra, or falls back to a
 * fixed tag. It then queues a cached RoboSpice request whose listener fills the list. The
 * SpiceManager is started in onStart and asked to stop in onStop. On success the tweets are
 * sorted, copied into tweetAdapter and wrapped in an endless adapter that becomes the list
 * adapter; on failure the empty view shows an error text.
 */
package com.talvolin.vng.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvolin.analytics.core.EventManagerFactory;
import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.model.Conference;
import com.talvolin.vng.model.ListTweets;
import com.talvolin.vng.model.Tweet;
import com.talvolin.vng.service.AFLCachedGoogleSpiceService;
import com.talvolin.vng.service.request.TwitterSpiceRequest;
import com.talvolin.vng.util.Logger;
import com.talvolin.vng.view.adapter.TwitterArrayAdapter;
import com.talvolin.vng.view.adapter.TwitterEndlessAdapter;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows Tweets for #hashtag
 */
public class TwitterListActivity extends BaseListActivity {

    private static final String LOG_TAG = "TwitterListActivity";
    /**
     * Holds the current tweets; every successful response refills it, and it is never set on the
     * list directly, only inside the endless wrapper.
     */
    private ArrayAdapter<Tweet> tweetAdapter;

    private String mSearchParm;
    /**
     * Bound to AFLCachedGoogleSpiceService; its start and shouldStop calls follow the activity's
     * onStart and onStop.
     */
    private SpiceManager spiceContentManager = new SpiceManager(AFLCachedGoogleSpiceService.class);
    @BindView(android.R.id.empty)
    TextView empty;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.activity_twitter_list);
        ButterKnife.bind(this);

        EventManagerFactory.getManager().onPageView(this, Constants.PAGE_TWITTER_LIST);

        final Intent launchingIntent = getIntent();
        final Conference conference = launchingIntent.getExtras().getParcelable(Constants.EXTRA_CONFERENCE);

        // Without a conference the fixed tag is used, so the title and the request always have a
        // search term.
        if (conference != null) {
            mSearchParm = conference.getHashTag();
        } else {
            mSearchParm = "VNGjaarcongres";
        }
        setDefaultActionbarConfig(getString(R.string.twitter_title, mSearchParm));
        tweetAdapter = new TwitterArrayAdapter(this, new ArrayList<Tweet>());
        // Results are cached per search term under cache_twitter_<term>, and a cached copy younger
        // than five minutes is served instead of a fresh search, so reopening the screen within
        // that time shows the same tweets.
        spiceContentManager.execute(new TwitterSpiceRequest(mSearchParm, this),
                "cache_twitter_" + mSearchParm,
                5 * DateUtils.MINUTE_IN_MILLIS, // if older than 5 minutes - refresh
                new TwitterSpiceRequestListener()
        );

    }

    @Override
    protected void onStart() {
        super.onStart();
        EventManagerFactory.getManager().onStartSession(this);
        spiceContentManager.start(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventManagerFactory.getManager().onStopSession(this);
        spiceContentManager.shouldStop();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Up navigation closes the screen, any other item is only logged, and both cases still
        // reach the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                Log.e(LOG_TAG, "Invalid menu item: " + item.getTitle());
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, int position, final long id) {
        super.onListItemClick(l, v, position, id);
        final Tweet tweet = (Tweet) getListView().getItemAtPosition(position);
        Uri tweetUri = Uri.parse("http://www.twitter.com/" + tweet.getTwitterUsername() + "/status/" + tweet.getTweetId());
        try {
            // Prefer the Twitter app when it is installed
            getPackageManager().getPackageInfo("com.twitter.android", 0);
            tweetUri = Uri.parse("twitter://status?status_id=" + tweet.getTweetId());
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(LOG_TAG, "Twitter not installed");
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW, tweetUri);

        // Checking for a handler first means the intent is only started when something can open
        // it.
        if (intent.resolveActivityInfo(getPackageManager(), 0) != null) {
            startActivity(intent);
        } else {
            Logger.w(LOG_TAG, "No activity to accept brows intent");
        }
    }


    private final class TwitterSpiceRequestListener implements RequestListener<ListTweets> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // The empty view is only attached once a response arrives, so this text replaces the
            // list area after a failed request.
            empty.setText(getString(R.string.error_no_tweets));
            getListView().setEmptyView(empty);
            Log.e(LOG_TAG, "Error while getting twitter feed: ", spiceException);
        }

        @Override
        public void onRequestSuccess(ListTweets result) {
            // Attached before filling, so a result with no tweets shows the empty TextView.
            getListView().setEmptyView(empty);

            if (result != null) {
                // Tweets are ordered with Tweet.TweetComparator, then the adapter is cleared so
                // earlier tweets are replaced, not appended.
                Collections.sort(result.getResults(), new Tweet.TweetComparator());
                tweetAdapter.clear();
                for (Tweet tweet : result.getResults()) {
                    tweetAdapter.add(tweet);
                }
                // A new wrapper around tweetAdapter, using the list_pending layout and the raw
                // result, is set on every success.
                final TwitterEndlessAdapter endlessTweetAdapter = new TwitterEndlessAdapter(TwitterListActivity.this,
                        tweetAdapter, R.layout.list_pending, result);
                setListAdapter(endlessTweetAdapter);
            } else {
                // A null result leaves whatever adapter the list already had.
                Log.e(LOG_TAG, "Result is null");
            }
        }
    }
}
