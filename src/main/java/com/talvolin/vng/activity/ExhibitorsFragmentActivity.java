/*
 * Lists a conference's exhibitors in one of two fragments chosen by a sort spinner: position 0
 * shows the alphabetic fragment, and any other position shows the numeric one. A RoboSpice request
 * fetches the exhibitors for the conference id under a per-conference cache key, for example id 12
 * gives "cache_exhibitor_conf_12", kept for 300000 ms. Its listener only logs the outcome. The
 * SpiceManager runs between onStart and onStop.
 */
package com.talvolin.vng.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvolin.analytics.core.EventManagerFactory;
import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.fragments.ExhibitorsAlphabeticFragment;
import com.talvolin.vng.fragments.ExhibitorsNumericFragment;
import com.talvolin.vng.model.Conference;
import com.talvolin.vng.service.AFLCachedSpiceService;
import com.talvolin.vng.service.request.ExhibitorsSpiceRequest;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class ExhibitorsFragmentActivity extends BaseActivity {

    private static final String LOG_TAG="ExhibitorsFgActivity";

    /**
     * Created with the activity, started in onStart and told to stop in onStop.
     */
    private SpiceManager spiceContentManager = new SpiceManager(AFLCachedSpiceService.class);

    @BindView(R.id.exhibitors_actionbar_sort_spinner) Spinner spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibitors);
        ButterKnife.bind(this);
        //event manager
        EventManagerFactory.getManager().onPageView(this, Constants.PAGE_EXHIBITORS);

        setDefaultActionbarConfig(getString(R.string.actionbar_exposant));

        //Rempli le spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.sortModes, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Each fragment is created once and reused, so switching the sort back and forth puts the
        // same instances into the holder.
        final Fragment exhibitorsAlpha = ExhibitorsAlphabeticFragment.newInstance(getIntent().getExtras());
        final Fragment exhibitorsNum = ExhibitorsNumericFragment.newInstance(getIntent().getExtras());

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                //Securite, si on rentre en trombe dans la page
                if (view != null){
                    // The selected view can be null when the selection fires early; when it is
                    // present, its label is shown in lower case.
                    TextView tv = view.findViewById(R.id.spinner_item_text);
                    tv.setText(tv.getText().toString().toLowerCase());
                }

                // Each switch is reported to analytics before the holder's fragment is replaced.
                if (position == 0) {
                    EventManagerFactory.getManager().onButtonClicked(getBaseContext(), Constants.PAGE_EXHIBITORS, "Switch alphabetic");
                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_exhibitors_fragment_holder,exhibitorsAlpha).commit();
                } else {
                    EventManagerFactory.getManager().onButtonClicked(getBaseContext(), Constants.PAGE_EXHIBITORS, "Switch number");
                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_exhibitors_fragment_holder,exhibitorsNum).commit();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // nothing
            }
        });

        // cache the exhibitors for five minutes
        this.spiceContentManager.execute(new ExhibitorsSpiceRequest(getBaseContext(), getConference().getId()), Constants.CACHE_EXHIBITORS + getConference().getId(), Constants.FIVE_MINUTES,new ExhibitorSpiceRequestListener());

        // Starts the screen on the alphabetic sort.
        spinner.setSelection(0);
    }

    /**
     * Reads the conference from the intent extras on every call; onCreate calls it twice, once for
     * the request and once for its cache key.
     */
    public  Conference getConference(){
        return getIntent().getExtras().getParcelable(Constants.EXTRA_CONFERENCE);
    }

    @Override
    protected void onStart() {
        super.onStart();

        this.spiceContentManager.start(this.getBaseContext());
        //event manager
        EventManagerFactory.getManager().onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //event manager
        EventManagerFactory.getManager().onStopSession(this);

        // Paired with start in onStart, so the manager runs only while the screen is between
        // onStart and onStop.
        this.spiceContentManager.shouldStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, other ids are logged as unexpected, and every item still reaches
        // the superclass.
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                Log.e(LOG_TAG, "Invalid menu item: " + item.getTitle());
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives only a success flag, not the exhibitor data; a false result is logged the same way
     * as a failure.
     */
    private class ExhibitorSpiceRequestListener implements RequestListener<Boolean> {


        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.e(LOG_TAG,"Failed to retrieve exhibitors: ",spiceException);
        }

        @Override
        public void onRequestSuccess(Boolean success) {
            if (success) {
                Log.i(LOG_TAG, "Succesfully retrieved exhibitors");
            } else {
                Log.e(LOG_TAG, "Failed to retrieve exhibitors");
            }
        }
    }
}
