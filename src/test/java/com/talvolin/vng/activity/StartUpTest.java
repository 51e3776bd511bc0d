/*
 * Runs the app's launch path under Robolectric, with each test deciding whether the local server
 * runs. Two tests start and stop it in try/finally; the others run without it, so the splash's
 * requests fail. Stored conferences are simulated by inserting rows through the content provider.
 * Dialogs are found by their fragment tag, and clicked through a helper that waits for the
 * fragment to go. Started activities are taken from the shadow and built from their intents.
 */
package com.talvolin.vng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvolin.commons.fragments.AlertDialogFragment;
import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.TestHost;
import com.talvolin.vng.db.VngContentProvider;
import com.talvolin.vng.db.VngContentProvider.ConferenceContract;
import com.talvolin.vng.model.Conference;
import com.talvolin.vng.model.Tweet;
import com.talvolin.vng.service.AFLCachedGoogleSpiceService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import re.notifica.Notificare;

/**
 * Start-up as a phone runs it: VngApp from the manifest, SplashActivity with its version check and
 * the preload of conference 4, then HomeActivity with the Twitter ticker.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    /**
     * Read when the test instance is created, which the runner does once per test, so each test
     * gets the current application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only the services are bound here; the server stays off unless a test starts it.
     */
    @Before
    public void bindServices() {
        TestHost.bindSpiceService(app);
        TestHost.bindService(app, AFLCachedGoogleSpiceService.class);
    }

    @Test
    public void startUpOpensHomeWithConference4AndTheTickerOfItsHashTag() throws Exception {
        // The server is started inside the test, not per class, because other tests in this class
        // need it down.
        TestHost.startServer();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The first activity the splash starts must be home, and the splash finishes itself
            // after starting it.
            Intent home = awaitStartedActivity(splash);
            assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
            assertTrue(splash.isFinishing());

            // The stored conference 4 gives the hashtag that each tweet must contain.
            Cursor cursor = app.getContentResolver().query(ConferenceContract.CONTENT_URI, null,
                    ConferenceContract.CONFERENCE_ID + " = ?", new String[]{"4"}, null);
            assertTrue(cursor.moveToFirst());
            String hashTag = new Conference(cursor).getHashTag();

            HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
            final View loading = activity.findViewById(R.id.activity_home_twitter_loading);
            // The loading view turns GONE once the ticker's request has finished.
            TestHost.idleUntil(() -> loading.getVisibility() == View.GONE);
            assertEquals("Twitter: #vngcongres",
                    ((TextView) activity.findViewById(R.id.activity_home_twitter_title)).getText().toString());

            // The server's first page (count 20) of tweets with the hashtag, newest first.
            ListView feed = activity.findViewById(R.id.activity_home_twitter_feed);
            List<Tweet> tweets = new ArrayList<>();
            // Items come from the adapter, not from drawn rows, so all of them count regardless of
            // screen height.
            for (int i = 0; i < feed.getAdapter().getCount(); i++) {
                tweets.add((Tweet) feed.getAdapter().getItem(i));
            }
            assertEquals(20, tweets.size());
            assertEquals("742000000000023000", tweets.get(0).getTweetId());
            for (int i = 0; i < tweets.size(); i++) {
                assertTrue(tweets.get(i).getText().contains(hashTag));
                // Each adjacent pair must compare strictly below zero, so the comparator sees no
                // two tweets as equal; index 0 has no predecessor.
                assertTrue(i == 0 || new Tweet.TweetComparator().compare(tweets.get(i - 1), tweets.get(i)) < 0);
            }

            // Analytics: both screens reported their page view and a session.
            List<String> events = new ArrayList<>();
            // The analytics library logs under the "FlurryAgent" tag, which ShadowLog captures.
            // The joined messages become the failure text.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
                events.add(item.msg);
            }
            assertTrue(events.toString(), events.contains("Event Viewed page 'Splash screen'"));
            assertTrue(events.toString(), events.contains("Event Viewed page 'Home screen'"));
            assertTrue(events.toString(), events.contains("Session started for com.talvolin.vng with key " + Constants.FLURRY_KEY));
        } finally {
            TestHost.stopServer();
        }
    }

    @Test
    public void onAFreshInstallTheProgramWithFavouritesIsQueriedFirst() {
        // On an empty database the favourites query still returns a cursor, with zero rows.
        Cursor cursor = app.getContentResolver().query(VngContentProvider.CONTENT_URI_EVENTS_WITH_FAVS, null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    @Test
    public void withTheServerDownTheErrorDialogGoesOnOnlyWhenConferencesAreStored() throws Exception {
        // With no server running, the splash's check fails, and the first dialog carries action
        // code 15.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialogFragment error = awaitDialog(splash);
        assertEquals(15, error.getArguments().getInt("action_code"));
        // The positive button dismisses the error and lets the splash look for stored data.
        click(error, DialogInterface.BUTTON_POSITIVE);

        // Nothing stored: the dialog says so, with only a close button, and home does not open.
        AlertDialogFragment noData = awaitDialog(splash);
        assertEquals(app.getString(R.string.error_no_data), noData.getArguments().getString("message"));
        assertFalse(noData.getArguments().getBoolean("pos"));
        // Without stored data the splash starts nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // A row holding only the conference id is enough for the splash to go on.
        ContentValues conference = new ContentValues();
        conference.put(ConferenceContract.CONFERENCE_ID, 4);
        app.getContentResolver().insert(ConferenceContract.CONTENT_URI, conference);
        // A new splash meets the same error; this time the positive button leads to home.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(awaitDialog(splash), DialogInterface.BUTTON_POSITIVE);
        assertEquals(HomeActivity.class.getName(), awaitStartedActivity(splash).getComponent().getClassName());
    }

    @Test
    public void homeAsksOnceForNotificationsThenForLocationAndShowsTheTickerError() throws Exception {
        // A stored conference with an image URL lets home start without the server.
        ContentValues conference = new ContentValues();
        conference.put(ConferenceContract.CONFERENCE_ID, 4);
        conference.put(ConferenceContract.IMAGE_URL, "http://api.vngconference.example/images/header.png");
        app.getContentResolver().insert(ConferenceContract.CONTENT_URI, conference);
        Intent intent = new Intent(app, HomeActivity.class).putExtra("conference_id", 4L);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();

        // First launch: accepting notifications goes on to the location permission request.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the notifications dialog and idling the looper runs the code that follows the
        // click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Notificare.shared().isNotificationsEnabled());
        // The shadow records the permission request; nothing is shown for it.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // The grant is set on the shadow and the result delivered by hand, in the same shape the
        // system would use.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(Notificare.shared().isLocationUpdatesEnabled());

        // Without the server the ticker ends in its error text.
        final TextView empty = home.findViewById(android.R.id.empty);
        // Without the server, the ticker ends by showing its empty view.
        TestHost.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.error_no_tweets), empty.getText().toString());

        // With notifications on and location granted, the next launch asks nothing.
        Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // The latest dialog is still the first one, so the second launch opened no dialog.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void anUpdateTheServerBlocksShowsTheUpdateDialogWithItsLink() throws Exception {
        // The installed version name is set to 1.9 before the server starts; the server answers
        // this version with a blocking update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
        TestHost.startServer();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AlertDialogFragment update = awaitDialog(splash);
            assertEquals(30, update.getArguments().getInt("action_code"));
            // The dialog's action holds the store link to open.
            assertEquals("market://details?id=nl.vng.android", update.getArguments().getString("action"));
            // With no negative button the update cannot be skipped.
            assertFalse(update.getArguments().getBoolean("neg"));

            // The positive button opens the link with ACTION_VIEW and finishes the splash.
            click(update, DialogInterface.BUTTON_POSITIVE);
            Intent link = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(Uri.parse("market://details?id=nl.vng.android"), link.getData());
            assertTrue(splash.isFinishing());
        } finally {
            TestHost.stopServer();
        }
    }

    /**
     * getNextStartedActivity removes the intent it returns, so the one seen by the condition is
     * kept in the array and not fetched again. The array lets the lambda store it.
     */
    private static Intent awaitStartedActivity(SplashActivity splash) throws Exception {
        final Intent[] started = new Intent[1];
        TestHost.idleUntil(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The shown dialog under the "AlertDialog" tag that SplashActivity.showDialog uses. */
    private static AlertDialogFragment awaitDialog(SplashActivity splash) throws Exception {
        // The fragment alone is not enough: its Dialog is created later in the fragment's
        // lifecycle, so the wait also needs the dialog to exist and be showing.
        TestHost.idleUntil(() -> {
            AlertDialogFragment dialog = (AlertDialogFragment) splash.getSupportFragmentManager().findFragmentByTag("AlertDialog");
            return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
        });
        return (AlertDialogFragment) splash.getSupportFragmentManager().findFragmentByTag("AlertDialog");
    }

    /**
     * Waits until the fragment is no longer added, so a following awaitDialog cannot return the
     * dialog that was just clicked.
     */
    private static void click(AlertDialogFragment dialog, int button) throws Exception {
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        TestHost.idleUntil(() -> !dialog.isAdded());
    }
}
