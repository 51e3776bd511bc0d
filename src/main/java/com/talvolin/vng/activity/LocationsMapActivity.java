/*
 * Screen that shows conference locations in a LocationsMapFragment declared in its layout. It also
 * fires a cached network request for that conference's locations, and the request's success result
 * is not used. The SpiceManager is created in the constructor, so it exists before onCreate queues
 * the request. It is started in onStart and told to stop in onStop. Page views and sessions are
 * reported to the analytics manager at the matching lifecycle steps.
 */
package com.talvolin.vng.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;

import com.talvolin.analytics.core.EventManagerFactory;
import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.fragments.LocationsMapFragment;
import com.talvolin.vng.model.Conference;
import com.talvolin.vng.service.AFLCachedSpiceService;
import com.talvolin.vng.service.request.LocationsSpiceRequest;
import com.talvolin.vng.util.Logger;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class LocationsMapActivity extends BaseActivity {

    private static final String LOG_TAG = "LocationsMapActivity";
    private SpiceManager spiceContentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android rejects the window feature request.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_map);

        EventManagerFactory.getManager().onPageView(this, Constants.PAGE_LOCATION_MAP);

        // The fragment comes from the inflated layout, so this lookup only works after
        // setContentView.
        LocationsMapFragment locationsFragment = (LocationsMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_map_locations_map);

        // A retained fragment instance is kept across configuration changes such as rotation,
        // instead of being recreated.
        locationsFragment.setRetainInstance(true);

        setDefaultActionbarConfig(getString(R.string.actionbar_location));

        Conference conference = getIntent().getParcelableExtra(Constants.EXTRA_CONFERENCE);


        // Cached under a per-conference key that expires after 300000 ms (five minutes). The
        // intent must carry a "conference" extra.
        this.spiceContentManager.execute(new LocationsSpiceRequest(getApplicationContext(), conference.getId()), Constants.CACHE_LOCATIONS + conference.getId(), Constants.FIVE_MINUTES, new LocationsRequestListener());
    }

    /**
     * Runs before onCreate, so spiceContentManager is never null when onCreate uses it.
     */
    public LocationsMapActivity() {
        this.spiceContentManager = new SpiceManager(AFLCachedSpiceService.class);
    }

    @Override
    protected void onStart() {
        this.spiceContentManager.start(this);
        super.onStart();
        EventManagerFactory.getManager().onStartSession(this);
    }

    @Override
    protected void onStop() {
        this.spiceContentManager.shouldStop();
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

    /**
     * Only logs failures. A successful result is ignored.
     */
    private final class LocationsRequestListener implements RequestListener<Boolean> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Logger.w(LOG_TAG, spiceException.getMessage());
        }

        @Override
        public void onRequestSuccess(Boolean result) {
            //Nothing
        }
    }
}
