/*
 * Shows a speaker screen whose action bar title comes from the "speaker_name" extra, reporting a
 * page view on create and an analytics session between onStart and onStop.
 */
package com.talvolin.vng.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import com.talvolin.analytics.core.EventManagerFactory;
import com.talvolin.vng.Constants;
import com.talvolin.vng.R;

public class SpeakerDetailActivity extends BaseActivity {

	private static final String LOG_TAG = "SpeakerDetailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speaker_detail);

		EventManagerFactory.getManager().onPageView(
				SpeakerDetailActivity.this, Constants.PAGE_SPEAKER);

		setDefaultActionbarConfig(getIntent().getStringExtra(Constants.EXTRA_SPEAKER_NAME));
	}

	@Override
	protected void onStart() {
		super.onStart();

		EventManagerFactory.getManager().onStartSession(
				SpeakerDetailActivity.this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		EventManagerFactory.getManager().onStopSession(
				SpeakerDetailActivity.this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is handled, by finishing; any other item is logged as an error, and
		// every item is still passed to the superclass.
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
}
