/*
 * Drives the screens HomeActivity opens for a conference, using the local server and real spice
 * services bound by TestHost. setUp loads conferences 4 and 3 through ConferenceSpiceRequest
 * before each test. open builds HomeActivity with a conference id, taps one of its views, checks
 * which activity was started and builds that activity from the same intent. Tests wait with
 * TestHost.idleUntil wherever data arrives asynchronously. They cover details with and without a
 * video, sponsors grouped by type with logos and links, and paged tweets for a hashtag.
 */
package com.talvolin.vng.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvolin.vng.R;
import com.talvolin.vng.TestHost;
import com.talvolin.vng.db.VngContentProvider;
import com.talvolin.vng.model.Tweet;
import com.talvolin.vng.service.AFLCachedGoogleSpiceService;
import com.talvolin.vng.service.request.ConferenceSpiceRequest;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 14 and 15: the screens HomeActivity opens for conference details, sponsors and tweets. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceSponsorsTwitterTest {
    /**
     * Set in setUp from Robolectric's application, which the bound services and the content
     * resolver use.
     */
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        TestHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestHost.stopServer();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both services are bound before any activity starts, because Robolectric creates no
        // service for the screens' bindService calls on its own.
        TestHost.bindSpiceService(app);
        TestHost.bindService(app, AFLCachedGoogleSpiceService.class);
        // Called directly, these requests fetch conferences 4 and 3 on the test thread before any
        // screen opens.
        new ConferenceSpiceRequest(app, 4).loadDataFromNetwork();
        new ConferenceSpiceRequest(app, 3).loadDataFromNetwork();
    }

    /** Opens HomeActivity on the conference, taps the view and builds the screen it starts. */
    private <T extends Activity> T open(long conferenceId, int viewId, Class<T> screen) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("conference_id", conferenceId)).setup().get();
        home.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is reused unchanged, so the next screen gets whatever extras
        // HomeActivity put on it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void conferenceDetailsShowTheTextsAndTheVideoThatGoesFullScreen() {
        ConferenceDetailActivity detail = open(4, R.id.activity_home_background, ConferenceDetailActivity.class);
        assertEquals("Samen sterker", ((TextView) detail.findViewById(R.id.fragment_conference_detail_title)).getText().toString());
        assertEquals("Twee dagen over de toekomst van gemeenten.",
                ((TextView) detail.findViewById(R.id.fragment_conference_detail_description)).getText().toString());
        WebView web = detail.findViewById(R.id.video_enabled_web_view);
        // The conference's video address is the last URL the web view loaded.
        assertEquals("https://www.youtube.com/embed/dQw4w9WgXcQ", shadowOf(web).getLastLoadedUrl());

        // The player asks for full screen: its view replaces the screen and the action bar hides.
        View video = new View(detail);
        final boolean[] hidden = new boolean[1];
        // Calls the chrome client as a player asking for full screen would. The callback records
        // when the screen tells the player to leave full screen.
        shadowOf(web).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        ViewGroup videoLayout = detail.findViewById(R.id.full_screen_video_layout);
        assertSame(videoLayout, video.getParent());
        assertEquals(View.VISIBLE, videoLayout.getVisibility());
        assertFalse(detail.getSupportActionBar().isShowing());

        // Back leaves full screen first, then closes the screen.
        detail.onBackPressed();
        assertTrue(hidden[0]);
        assertNull(video.getParent());
        assertTrue(detail.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.content_frame).getVisibility());
        assertFalse(detail.isFinishing());
        // Only this second back finishes the activity. A back pressed in full screen never closes
        // the screen directly.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aConferenceWithoutVideoHidesTheVideoView() {
        // Conference 3 is reached through the welcome-more view, another view that leads to the
        // details screen.
        ConferenceDetailActivity detail = open(3, R.id.activity_home_welcome_more, ConferenceDetailActivity.class);
        assertEquals("Lokaal doen", ((TextView) detail.findViewById(R.id.fragment_conference_detail_title)).getText().toString());
        WebView web = detail.findViewById(R.id.video_enabled_web_view);
        assertEquals(View.GONE, web.getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void sponsorsAreListedUnderTheirTypeHeadersWithTheirLogos() throws Exception {
        SponsorActivity sponsors = open(4, R.id.activity_home_sponsors, SponsorActivity.class);
        final ListView list = sponsors.findViewById(android.R.id.list);
        // Sponsors arrive asynchronously after the screen starts, so the count is polled until all
        // three rows are present.
        TestHost.idleUntil(() -> list.getAdapter().getCount() == 3);

        List<String> headers = new ArrayList<>();
        final List<ImageView> logos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each row is built fresh without a convert view. Its first child is the type header,
            // shown only on the first row of each type; "-" records a hidden header.
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            TextView header = (TextView) row.getChildAt(0);
            headers.add(header.getVisibility() == View.VISIBLE ? header.getText().toString() : "-");
            logos.add((ImageView) row.findViewById(R.id.list_sponsor_logo));
        }
        // type DESC: the two excellent sponsors (type 2), then the premium one (type 1)
        assertEquals("[Excellent sponsors, -, Premium sponsors]", headers.toString());

        // Each logo comes from the image service at the requested 150 dp square (not the fail image).
        final int size = (int) (150 * Resources.getSystem().getDisplayMetrics().density);
        TestHost.idleUntil(() -> {
            for (ImageView logo : logos) {
                // Returns false until every logo holds a bitmap of exactly that width. A drawable
                // of another kind or size keeps the wait going until the 20 s limit fails it.
                if (!(logo.getDrawable() instanceof BitmapDrawable)
                        || ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() != size) {
                    return false;
                }
            }
            return true;
        });

        // A tap opens the sponsor's site; once the sponsors have no url, a tap opens nothing.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Only the scheme is checked: the first sponsor's url opens as https.
        assertEquals("https", shadowOf(sponsors).getNextStartedActivity().getData().getScheme());
        ContentValues noUrl = new ContentValues();
        noUrl.putNull("url");
        // A null selection updates every sponsor row. The wait below polls the adapter's cursor
        // until its first row shows the null url.
        app.getContentResolver().update(VngContentProvider.SponsorContract.CONTENT_URI, noUrl, null, null);
        TestHost.idleUntil(() -> ((Cursor) list.getAdapter().getItem(0)).isNull(((Cursor) list.getAdapter().getItem(0)).getColumnIndex("url")));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // With no url the tap starts nothing, so the queue is empty.
        assertNull(shadowOf(sponsors).getNextStartedActivity());
    }

    @Test
    public void theTwitterListShowsTheTweetsLoadsTheNextPageAndOpensATweet() throws Exception {
        TwitterListActivity twitter = open(4, R.id.activity_home_twitter_beam, TwitterListActivity.class);
        assertEquals("#vngcongres", ((TextView) twitter.findViewById(R.id.toolbar_title)).getText().toString());
        final ListView list = twitter.getListView();
        TestHost.idleUntil(() -> list.getAdapter() != null);
        final ListAdapter adapter = list.getAdapter();
        // the first page of 20, newest first, and the pending row
        assertEquals(21, adapter.getCount());
        Tweet.TweetComparator order = new Tweet.TweetComparator();
        for (int i = 1; i < 20; i++) {
            // A result of at most 0 for each neighbouring pair means the first page follows
            // TweetComparator's order.
            assertTrue(order.compare((Tweet) adapter.getItem(i - 1), (Tweet) adapter.getItem(i)) <= 0);
        }

        // Showing the pending row loads the next page behind the first.
        adapter.getView(20, null, list);
        TestHost.idleUntil(() -> adapter.getCount() == 23);
        // The strict comparison puts the second page entirely behind the first.
        assertTrue(order.compare((Tweet) adapter.getItem(19), (Tweet) adapter.getItem(20)) < 0);
        // The last page names no next one: the pending row goes and nothing is added again.
        adapter.getView(22, null, list);
        // Waits for any change from 23. Exactly 22 then means the pending row was removed and no
        // tweet was added.
        TestHost.idleUntil(() -> adapter.getCount() != 23);
        assertEquals(22, adapter.getCount());

        // A tap opens the tweet's address.
        Tweet tweet = (Tweet) adapter.getItem(0);
        // The expected view address is built from the tweet's username and id.
        Uri address = Uri.parse("http://www.twitter.com/" + tweet.getTwitterUsername() + "/status/" + tweet.getTweetId());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers an activity that resolves this exact view intent, as an installed browser
        // would on a device.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, address), browser);
        list.performItemClick(adapter.getView(0, null, list), 0, 0);
        assertEquals(address, shadowOf(twitter).getNextStartedActivity().getData());

        // Conference 3's hashtag gets its own search (no tweet has it), not the cached tweets above.
        final ListView other = open(3, R.id.activity_home_twitter_beam, TwitterListActivity.class).getListView();
        TestHost.idleUntil(() -> other.getAdapter() != null);
        // Conference 3's search returns no tweet, so its first item is null and none of conference
        // 4's cached tweets appear.
        assertNull(other.getAdapter().getItem(0));
    }
}
