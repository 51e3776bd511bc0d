/*
 * Shows a conference's program as one tab and one pager page per day, from the start day to the
 * end day inclusive. onCreate parses the conference times, adds a ProgramListFragment page and a
 * matching tab for each day, and links tabs and pager both ways. It also fires a cached network
 * request for the conference's events. The SpiceManager runs from onStart to onStop.
 */
package com.talvolin.vng.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvolin.analytics.core.EventManagerFactory;
import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.fragments.ProgramListFragment;
import com.talvolin.vng.model.Conference;
import com.talvolin.vng.service.AFLCachedSpiceService;
import com.talvolin.vng.service.request.EventsSpiceRequest;
import com.talvolin.vng.util.Logger;
import com.talvolin.vng.view.adapter.DynamicPagerAdapter;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.joda.time.DateMidnight;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ProgramActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    private static final String LOG_TAG = "ProgramActivity";
    @BindView(R.id.activity_program_pager)
    ViewPager mPager;
    @BindView(R.id.activity_program_tabs)
    TabLayout mTabLayout;

    /**
     * Created in the constructor, started in onStart and told to stop in onStop.
     */
    private SpiceManager spiceContentManager;

    /**
     * Only logs failures. A successful result is ignored.
     */
    private final class EventsRequestListener implements RequestListener<Boolean> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Logger.w(LOG_TAG, spiceException.getMessage());
        }

        @Override
        public void onRequestSuccess(Boolean result) {
            //Nothing
        }
    }

    public ProgramActivity() {
        this.spiceContentManager = new SpiceManager(AFLCachedSpiceService.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);
        // Must follow setContentView so mPager and mTabLayout can be found.
        ButterKnife.bind(this);

        EventManagerFactory.getManager().onPageView(this, Constants.PAGE_PROGRAM);

        setDefaultActionbarConfig(getString(R.string.actionbar_program));

        DynamicPagerAdapter pagerAdapter =
                new DynamicPagerAdapter(getBaseContext(), getSupportFragmentManager());


        Conference conference = getIntent().getParcelableExtra(Constants.EXTRA_CONFERENCE);
        // Both times must match the "yyyy-MM-dd HH:mm:ss" pattern, or parsing throws.
        String startTime = conference.getStartTime();
        String endTime = conference.getEndTime();

        DateTimeFormatter dtf = DateTimeFormat.forPattern(Constants.YYYY_MM_DD_HH_MM_SS);
        // Formats the tab title as the short weekday, the day number and the full month name.
        DateTimeFormatter dtfOut = DateTimeFormat.forPattern("E, dd MMMMMMMMM");

        // Parsing into DateMidnight drops the time of day. For example, a start at 09:00 and an
        // end at 08:00 two days later still count as 2 days; with full timestamps they would count
        // as 1.
        DateMidnight startDate = DateMidnight.parse(startTime, dtf);
        DateMidnight endDate = DateMidnight.parse(endTime, dtf);

        //create tabs
        int days = Days.daysBetween(startDate, endDate).getDays();
        // Inclusive bound: for days = 2 the loop runs for i = 0, 1, 2 and makes three tabs. If the
        // end falls before the start, days is negative and no tabs are made.
        for (int i = 0; i <= days; i++) {

            String title = startDate.plusDays(i).toString(dtfOut);
            Bundle arguments = new Bundle();
            arguments.putLong(Constants.EXTRA_CONFERENCE_ID, conference.getId());
            // The day is passed to the fragment at midnight in the same pattern as the input, for
            // example "… 00:00:00".
            arguments.putString(Constants.EXTRA_CONFERENCE_DAY, startDate.plusDays(i).toString(dtf));
            pagerAdapter.addPage(ProgramListFragment.class, arguments, title);

            // Tabs and pages are added in the same loop, so tab position i always matches page i.
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(R.layout.tab_textview);
            tab.setText(title);
            mTabLayout.addTab(tab);
        }

        mPager.setAdapter(pagerAdapter);
        // Swiping the pager moves the tab selection, and onTabSelected moves the pager. This keeps
        // the two in sync both ways.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setOnTabSelectedListener(this);

        // Cached under a per-conference key that expires after 300000 ms (five minutes).
        this.spiceContentManager.execute(new EventsSpiceRequest(getApplicationContext(), conference.getId()), Constants.CACHE_EVENTS + conference.getId(), Constants.FIVE_MINUTES, new EventsRequestListener());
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
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions equal page indexes, so the position can be used directly.
        mPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // not required
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // not required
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
}
