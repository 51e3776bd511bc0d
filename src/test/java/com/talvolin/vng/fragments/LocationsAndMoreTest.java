/*
 * Exercises, from the home screen, the locations list, the More menu in the drawer with the
 * screens it opens, and the locations map, against the local test server. Before each test, a
 * spice request fetches and stores conference 4, so home builds from stored data. Nothing launches
 * activities for real: each next screen is built with Robolectric from the intent the previous
 * activity started. Lists and map markers fill asynchronously, so the checks wait with
 * TestHost.idleUntil before reading adapters or marker views. Two tests cover the lifecycle:
 * destroying home must release every service binding, and a recreated map must draw its markers
 * again.
 */
package com.talvolin.vng.fragments;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.talvolin.vng.R;
import com.talvolin.vng.TestHost;
import com.talvolin.vng.activity.AboutActivity;
import com.talvolin.vng.activity.ContactWebViewActivity;
import com.talvolin.vng.activity.HomeActivity;
import com.talvolin.vng.activity.LocationsListActivity;
import com.talvolin.vng.activity.LocationsMapActivity;
import com.talvolin.vng.activity.WebViewActivity;
import com.talvolin.vng.service.AFLCachedGoogleSpiceService;
import com.talvolin.vng.service.AFLCachedSpiceService;
import com.talvolin.vng.service.request.ConferenceSpiceRequest;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 11 to 13, from the home screen: the locations list, the More menu in the drawer with the
 * locations map, the info pages and About.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationsAndMoreTest {
    private HomeActivity home;
    /**
     * The controller is kept to drive home's lifecycle down to destroy in the release test.
     */
    private ActivityController<HomeActivity> homeController;

    @BeforeClass
    public static void startServer() throws Exception {
        TestHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestHost.stopServer();
    }

    /** The home screen of conference 4, stored as the splash screen stores it. */
    @Before
    public void openHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.bindSpiceService(app);
        // Both spice service classes are bound before any manager starts, so the setup request and
        // home's own requests can reach them.
        TestHost.bindService(app, AFLCachedGoogleSpiceService.class);
        SpiceManager spice = new SpiceManager(AFLCachedSpiceService.class);
        spice.start(app);
        // One-element array, because the anonymous listener can only write to an effectively final
        // variable. The listener runs on the main looper while idleUntil idles it.
        final boolean[] stored = {false};
        spice.execute(new ConferenceSpiceRequest(app, 4), new RequestListener<Boolean>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                // A failed store throws from the listener, so setup fails instead of going on with
                // no data.
                throw new AssertionError(e);
            }

            @Override
            public void onRequestSuccess(Boolean result) {
                stored[0] = true;
            }
        });
        TestHost.idleUntil(() -> stored[0]);
        // Stops this setup-only manager, so that only home's own service connections are left for
        // the release test to watch.
        spice.shouldStop();
        // setup() takes home through create, start and resume.
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeController.get();
    }

    @Test
    public void closingHomeReleasesTheServiceOfTheMoreMenusRequests() throws Exception {
        // Waiting for the menu's four rows ensures its requests have run before home is closed.
        moreMenu();
        homeController.pause().stop().destroy();
        // Passes only once the application has no bound service connection left, including those
        // of the More menu's requests.
        TestHost.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void locationsListShowsThePlacesAndATapOpensOne() throws Exception {
        home.findViewById(R.id.activity_home_locations).performClick();
        LocationsListActivity list = open(home, LocationsListActivity.class);
        ListView listView = ((ListFragment) list.getSupportFragmentManager()
                .findFragmentById(R.id.activity_locations_list_fragment)).getListView();

        assertEquals("[Parkeren, Hotel]", titles(listView, R.id.list_more_title).toString());
        // Taps position 1 (Hotel) without a row view; the id argument is 0.
        listView.performItemClick(null, 1, 0);
        WebViewActivity page = open(list, WebViewActivity.class);
        assertEquals("Hotel", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        WebView web = page.findViewById(R.id.activity_webView);
        // The shadow WebView records the HTML of the last loadDataWithBaseURL call, which is the
        // info page's content.
        assertEquals("<p>Hotel naast de hal.</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        // A shadow WebView never finishes a page by itself, so the client's callback is called by
        // hand; it must hide the loading indicator.
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        assertEquals(View.GONE, page.findViewById(R.id.activity_webView_loading_indicator).getVisibility());
    }

    @Test
    public void moreMenuListsLocationsInfosAndAboutAndOpensEach() throws Exception {
        ListView more = moreMenu();
        // The menu row texts are Locations, the two info pages from the server, and About.
        assertEquals("[Locations, Contact, Wifi, About]", titles(more, R.id.list_more_title).toString());

        // Only the started intent is checked here; the map test builds that activity.
        more.performItemClick(null, 0, 0);
        assertEquals(LocationsMapActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        more.performItemClick(null, 1, 0);
        ContactWebViewActivity contact = open(home, ContactWebViewActivity.class);
        assertEquals("Contact", ((TextView) contact.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("<p>Mail naar congres@vng.example.</p>",
                shadowOf((WebView) contact.findViewById(R.id.activity_webView)).getLastLoadDataWithBaseURL().data);

        // Position 3 is About; position 2 (Wifi) is not opened.
        more.performItemClick(null, 3, 0);
        AboutActivity about = open(home, AboutActivity.class);
        // The expected version is read from the package manager, so the assertion follows the
        // build's versionName.
        String versionName = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals("Version " + versionName, ((TextView) about.findViewById(R.id.activity_about_version)).getText().toString());
    }

    @Test
    public void mapDrawsTheLocationsSelectsTheCurrentOneAndAsksDirections() throws Exception {
        moreMenu().performItemClick(null, 0, 0);
        final LocationsMapActivity map = open(home, LocationsMapActivity.class);
        // The map fragment's view holds one child view per location marker.
        final ViewGroup markers = (ViewGroup) map.getSupportFragmentManager()
                .findFragmentById(R.id.activity_map_locations_map).getView();
        // Three children means all locations have been loaded and drawn.
        TestHost.idleUntil(() -> markers.getChildCount() == 3);
        TextView name = map.findViewById(R.id.activity_map_location_name);
        TextView address = map.findViewById(R.id.activity_map_location_address);
        View panel = map.findViewById(R.id.activity_map_location_info);

        // The congress office is open all year; the other two locations only during the conference.
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Congresbureau", name.getText().toString());
        assertEquals(R.drawable.ic_marker_sel, icon(markers, "Congresbureau"));

        // Tapping a marker moves the selection: the panel shows its name and address, it takes the
        // selected icon, and the old one goes back to the plain icon.
        marker(markers, "Congreshal").performClick();
        assertEquals("Congreshal", name.getText().toString());
        assertEquals("Jaarbeursplein 6, Utrecht", address.getText().toString());
        assertEquals(R.drawable.ic_marker_sel, icon(markers, "Congreshal"));
        assertEquals(R.drawable.ic_marker, icon(markers, "Congresbureau"));

        // Tapping the info panel asks for directions with an ACTION_VIEW intent whose destination
        // is the selected location's coordinates.
        panel.performClick();
        Intent directions = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("http://maps.google.com/maps?daddr=52.088,5.113", directions.getDataString());
    }

    @Test
    public void theRecreatedMapDrawsTheLocationsThatAreAlreadyLoaded() throws Exception {
        moreMenu().performItemClick(null, 0, 0);
        // The map is built from the intent home started, and its controller is kept so it can be
        // recreated.
        final ActivityController<LocationsMapActivity> map = Robolectric.buildActivity(LocationsMapActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        TestHost.idleUntil(() -> markers(map.get()).getChildCount() == 3);
        // recreate replaces the activity and its fragment, so the markers must be drawn again from
        // locations already loaded.
        map.recreate();
        TestHost.idleUntil(() -> markers(map.get()).getChildCount() == 3);
    }

    /**
     * Looks the fragment up on each call, because recreate gives map.get() a new activity with a
     * new fragment view.
     */
    private static ViewGroup markers(LocationsMapActivity map) {
        return (ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.activity_map_locations_map).getView();
    }

    /** The More menu in the home screen's drawer, once the server's info pages are in. */
    private ListView moreMenu() throws Exception {
        final ListView more = ((ListFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.activity_home_more)).getListView();
        // Four rows means the server's info pages have arrived alongside the locations and About
        // rows.
        TestHost.idleUntil(() -> more.getAdapter().getCount() == 4);
        return more;
    }

    /** Brings up the activity that from has started, as the system does. */
    private static <T extends Activity> T open(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so successive calls read
        // successive starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The texts of the list's rows as its adapter draws them, once it has rows. */
    private static List<String> titles(final ListView list, int textId) throws Exception {
        // Waits until an adapter is set and has rows; a list that stays empty keeps it waiting.
        TestHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ListAdapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is drawn fresh with a null convertView, and the text is read from the given
            // view id.
            titles.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return titles;
    }

    private static View marker(ViewGroup markers, String title) {
        for (int i = 0; i < markers.getChildCount(); i++) {
            // Markers are found by content description, which is each location's title.
            if (title.contentEquals(markers.getChildAt(i).getContentDescription())) {
                return markers.getChildAt(i);
            }
        }
        throw new AssertionError("no marker " + title);
    }

    private static int icon(ViewGroup markers, String title) {
        // Returns the resource id the marker's drawable was created from, which tells the selected
        // icon from the plain one.
        return shadowOf(((ImageView) marker(markers, title)).getDrawable()).getCreatedFromResId();
    }
}
