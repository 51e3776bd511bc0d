/*
 * Shows the sponsor screen for the Conference parcelable passed in the "conference" extra and
 * requests that conference's sponsor data through a RoboSpice manager that is started in onStart
 * and stopped in onStop. SponsorSpiceRequestListener only logs the request's Boolean result, and
 * nothing on screen is updated here.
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
import com.talvolin.vng.service.request.SponsorsSpiceRequest;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class SponsorActivity extends BaseActivity {

    private static final String LOG_TAG = "SponsorActivity";
    private SpiceManager spiceContentManager = new SpiceManager(AFLCachedSpiceService.class);


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_sponsor);

		EventManagerFactory.getManager().onPageView(
				SponsorActivity.this, Constants.PAGE_SPONSORS);
        setDefaultActionbarConfig(getString(R.string.actionbar_sponsor));

        final Conference conference = getIntent().getExtras().getParcelable(Constants.EXTRA_CONFERENCE);
        final long conferenceId = conference.getId();

        // Uses the same cache key pattern and the same 300000 ms (five-minute) expiry as the
        // splash preload, so a fresh cached result under that key can be served instead of a new
        // fetch.
        spiceContentManager.execute(
                new SponsorsSpiceRequest(getBaseContext(),
                        conferenceId),
                Constants.CACHE_SPONSORS + conferenceId,
                Constants.FIVE_MINUTES, new SponsorSpiceRequestListener());
    }

	@Override
	protected void onStart() {
		super.onStart();

		EventManagerFactory.getManager().onStartSession(
				SponsorActivity.this);

        spiceContentManager.start(this.getBaseContext());
	}

	@Override
	protected void onStop() {
		super.onStop();

		EventManagerFactory.getManager().onStopSession(
				SponsorActivity.this);

        spiceContentManager.shouldStop();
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

    private class SponsorSpiceRequestListener implements RequestListener<Boolean> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.e(LOG_TAG, "Failed to retrieve sponsors: ", spiceException);
        }

        @Override
        public void onRequestSuccess(Boolean success) {
            // A false result is logged as a failure, just like a SpiceException; neither case
            // retries.
            if(success) {
                Log.i(LOG_TAG, "Succesfully retrieved sponsors");
            }
            else {
                Log.e(LOG_TAG, "Failed to retrieve sponsors");
            }
        }
    }
}
