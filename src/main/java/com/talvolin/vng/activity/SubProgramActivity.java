/*
 * Hosts a SubProgramListFragment that receives this activity's intent extras as its arguments, and
 * titles the action bar with the "parent_event" Event. Page view and session analytics match the
 * other detail screens, and up navigation simply finishes.
 */
package com.talvolin.vng.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.MenuItem;

import com.talvolin.analytics.core.EventManagerFactory;
import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.fragments.SubProgramListFragment;
import com.talvolin.vng.model.Event;

public class SubProgramActivity extends BaseActivity{

    private static final String LOG_TAG = "SubProgramActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subprogram);

        EventManagerFactory.getManager().onPageView(
                SubProgramActivity.this, Constants.PAGE_SUB_PROGRAM);

        // Runs only on first creation, because after a recreation the fragment manager restores
        // the fragment into content_frame and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment details = new SubProgramListFragment();
            details.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, details).commit();
        }

        Event parent = getIntent().getParcelableExtra(Constants.EXTRA_PARENT_EVENT);

        setDefaultActionbarConfig(parent.getTitle());

    }

    @Override
    protected void onStart() {
        super.onStart();

        EventManagerFactory.getManager().onStartSession(SubProgramActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        EventManagerFactory.getManager().onStopSession(SubProgramActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than home are logged as errors but still passed to the superclass.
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
