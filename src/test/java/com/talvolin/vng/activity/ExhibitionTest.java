/*
 * Drives the exhibition flow under Robolectric against the local test server. The home screen's
 * exhibition button starts the floor-map activity. Taps given in floor-plan coordinates are mapped
 * into view coordinates, and the stand panel is read back as one string. The map's list button
 * opens the exhibitors screen, whose drawn rows are flattened into text. The server runs once for
 * the whole class, while services and conference 4 are set up again before each test. Both tests
 * begin with openFloorMap, which waits for the image and the stands before anything is tapped.
 */
package com.talvolin.vng.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvolin.vng.R;
import com.talvolin.vng.TestHost;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 and 10: the floor map opened from the home screen, its stand lookup, and the exhibitors list. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitionTest {
    /**
     * Set in setUp before each test, and used to bind the services and to build the conference
     * request.
     */
    private Application app;

    /**
     * Started once for the class and paired with stopServer, so every test talks to the same
     * server.
     */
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
        // Robolectric gives each test its own application, so the services are bound again for
        // every test.
        app = RuntimeEnvironment.getApplication();
        TestHost.bindSpiceService(app);
        TestHost.bindService(app, AFLCachedGoogleSpiceService.class);
        // The conference row the home screen reads (the splash stores it on a real start).
        new ConferenceSpiceRequest(app, 4).loadDataFromNetwork();
    }

    /** Opens the floor map with the home screen's exhibition button, and waits for the map and the server's stands. */
    private LocationActivity openFloorMap() throws Exception {
        // setup() takes the home screen through create, start and resume, so the exhibition button
        // exists and can handle the click.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.activity_home_exhibition).performClick();
        // The click only records the intent on the shadow; building the map from that intent gives
        // it whatever extras the home screen added.
        Intent intent = shadowOf(home).getNextStartedActivity();
        final LocationActivity map = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        final ImageView photo = map.findViewById(R.id.activity_location_iv_photo);
        // The wait needs three things: the image loader no longer holds a pending URI for the
        // photo, loader 1 exists, and no loader is running. The existence check matters because
        // hasRunningLoaders is already false before any loader has started.
        TestHost.idleUntil(() -> ImageLoader.getInstance().getLoadingUriForView(photo) == null
                && map.getSupportLoaderManager().getLoader(1) != null
                && !map.getSupportLoaderManager().hasRunningLoaders());
        // the floor map, not the placeholder
        assertEquals(3565f / 2478, photo.getDrawable().getIntrinsicWidth() / (float) photo.getDrawable().getIntrinsicHeight(), 0.01);
        // Returned only after the aspect-ratio check, so every tap in the tests lands on the real
        // floor plan.
        return map;
    }

    /** A tap on the map at a point of the 3565 x 2478 floor plan, placed through the view's image matrix. */
    private static void tap(ImageView photo, float x, float y) {
        Drawable drawable = photo.getDrawable();
        // Floor-plan coordinates are scaled to the drawable's own pixels. For a drawable at
        // exactly half size in both directions, (2300, 400) becomes (1150, 200); at full size the
        // point is unchanged.
        float[] point = {x * drawable.getIntrinsicWidth() / 3565f, y * drawable.getIntrinsicHeight() / 2478f};
        // The image matrix maps drawable pixels to view pixels, covering whatever scale and offset
        // the view applied to fit the plan.
        Matrix matrix = new Matrix(photo.getImageMatrix());
        matrix.mapPoints(point);
        // Down and up share one down time and are 50 ms apart, so the gesture counts as a single
        // short tap and not a long press.
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
        // the single tap is confirmed once no second tap follows; then the panel slides
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 1000));
    }

    /**
     * Returns "hidden" when the info panel is not visible, otherwise the numbers and names joined
     * by a space, such as "#7 Zorgnet". Each assertion therefore checks visibility and both texts
     * at once.
     */
    private static String panel(LocationActivity map) {
        View info = map.findViewById(R.id.activity_location_exhibitor_info);
        return info.getVisibility() != View.VISIBLE ? "hidden"
                : ((TextView) map.findViewById(R.id.activity_location_exhibitor_numbers)).getText() + " "
                + ((TextView) map.findViewById(R.id.activity_location_exhibitor_names)).getText();
    }

    @Test
    public void aTapOnAStandShowsItsNumberAndNamesAndATapBesideTheStandsHidesThem() throws Exception {
        LocationActivity map = openFloorMap();
        ImageView photo = map.findViewById(R.id.activity_location_iv_photo);
        assertEquals("hidden", panel(map));

        // In the server's data, this point of the plan lies on stand 7.
        tap(photo, 2300, 400);
        assertEquals("#7 Zorgnet", panel(map));
        // two stands drawn on the same spot
        tap(photo, 900, 1300);
        // Both exhibitors of stand 12 appear in one panel, their names separated by a comma, under
        // the single number.
        assertEquals("#12 Archiefdiensten BV, Burgerzaken Online", panel(map));
        // A point with no stand closes the panel again.
        tap(photo, 1800, 1000);
        assertEquals("hidden", panel(map));
    }

    /** The texts of the list's rows as drawn: a row's visible header and its number and name. */
    private static List<String> rows(ListView list) {
        // Only the list's laid-out children are read, so the result holds the rows actually drawn,
        // not every adapter item.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible view drops its whole subtree, which is how a row whose header is hidden
        // contributes only its number and name.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void theListButtonListsTheExhibitorsByNameUnderLettersAndByNumber() throws Exception {
        LocationActivity map = openFloorMap();
        // The list icon starts the exhibitors screen, which is then built from the recorded
        // intent.
        map.findViewById(R.id.activity_location_iv_list).performClick();
        Intent intent = shadowOf(map).getNextStartedActivity();
        final ExhibitorsFragmentActivity exhibitors = Robolectric.buildActivity(ExhibitorsFragmentActivity.class, intent).setup().get();

        // The list view is checked for null before getChildCount is called on it. The wait ends
        // once all four exhibitors are laid out.
        TestHost.idleUntil(() -> exhibitors.findViewById(android.R.id.list) != null
                && ((ListView) exhibitors.findViewById(android.R.id.list)).getChildCount() == 4);
        // Each name starts with a different letter, so every row shows its own letter header
        // before its number and name.
        assertEquals("[A, #12, Archiefdiensten BV, B, #12, Burgerzaken Online, M, #30, Mobiliteit Nu, Z, #7, Zorgnet]",
                rows((ListView) exhibitors.findViewById(android.R.id.list)).toString());

        ((Spinner) exhibitors.findViewById(R.id.exhibitors_actionbar_sort_spinner)).setSelection(1);
        // Spinner position 1 sorts by number, and the wait ends once "#7" is drawn first. In this
        // order no letter headers appear, and the two stand-12 rows keep their name order.
        TestHost.idleUntil(() -> rows((ListView) exhibitors.findViewById(android.R.id.list)).toString().startsWith("[#7"));
        assertEquals("[#7, Zorgnet, #12, Archiefdiensten BV, #12, Burgerzaken Online, #30, Mobiliteit Nu]",
                rows((ListView) exhibitors.findViewById(android.R.id.list)).toString());
    }
}
