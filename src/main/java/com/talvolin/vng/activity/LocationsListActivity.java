/*
 * Screen that lists a conference's places. On creation it starts a cached network request for that
 * conference's places, and the request's success result is not used here. The SpiceManager that
 * runs the request is created in the constructor, started in onStart and told to stop in onStop.
 * Page views and sessions are reported to the analytics manager at the matching lifecycle steps.
 */
package com.talvolin.vng.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;

import com.talvolin.analytics.core.EventManagerFactory;
import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.model.Conference;
import com.talvolin.vng.service.AFLCachedSpiceService;
import com.talvolin.vng.service.request.PlacesSpiceRequest;
import com.talvolin.vng.util.Logger;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class LocationsListActivity extends BaseActivity {

    private static final String LOG_TAG = "LocationsListActivity";
    private SpiceManager spiceContentManager;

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

    public LocationsListActivity() {
        this.spiceContentManager = new SpiceManager(AFLCachedSpiceService.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, which is why
        // this call comes first.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_locations_list);

        EventManagerFactory.getManager().onPageView(this, Constants.PAGE_LOCATION_LIST);

        setDefaultActionbarConfig(getString(R.string.actionbar_locationslist));

        // The intent must carry a "conference" extra, because its id is used without a null check.
        Conference conference = getIntent().getParcelableExtra(Constants.EXTRA_CONFERENCE);

        // Cached under a per-conference key that expires after 300000 ms (five minutes).
        this.spiceContentManager.execute(new PlacesSpiceRequest(getApplicationContext(), conference.getId()), Constants.CACHE_PLACES + conference.getId(), Constants.FIVE_MINUTES, new LocationsRequestListener());
    }

    @Override
    protected void onStart() {
        // The manager is started before super.onStart and stopped before super.onStop.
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
                // The home (up) button closes the screen. Every other id is logged as unexpected.
                finish();
                break;
            default:
                Log.e(LOG_TAG, "Invalid menu item: " + item.getTitle());
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
