/*
 * Lists a conference's info entries from the Info content URI and starts a background refresh of
 * them each time the view is created. The refresh is a RoboSpice request cached for five minutes
 * under CACHE_INFO followed by the conference id, so conference 7 gets a key ending in "7". Its
 * listener only logs the outcome. getConference looks the conference up by id through the content
 * resolver and feeds the request, the loader query and the map screen. A tap on the last row opens
 * the about screen, the first row opens the locations map, and any other row opens
 * ContactWebViewActivity with its Info.
 */
package com.talvolin.vng.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talvolin.analytics.core.EventManagerFactory;
import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.activity.AboutActivity;
import com.talvolin.vng.activity.ContactWebViewActivity;
import com.talvolin.vng.activity.LocationsMapActivity;
import com.talvolin.vng.db.VngContentProvider;
import com.talvolin.vng.model.Conference;
import com.talvolin.vng.model.Info;
import com.talvolin.vng.service.AFLCachedSpiceService;
import com.talvolin.vng.service.request.InfosSpiceRequest;
import com.talvolin.vng.view.adapter.InfoCursorAdapter;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class MoreFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String LOG_TAG = "MoreFragment";

    /**
     * Set straight on the ListView, so taps read rows from this field rather than from
     * getListAdapter.
     */
    private InfoCursorAdapter infoAdapter;

    /**
     * Started in onCreate and stopped in onDestroy.
     */
    private SpiceManager spiceContentManager = new SpiceManager(AFLCachedSpiceService.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after the fragment is attached, so getActivity is available to start the
        // service binding here.
        spiceContentManager.start(getActivity());
    }

    @Override
    public void onDestroy() {
        // shouldStop runs before super.onDestroy, while the fragment still holds its activity.
        spiceContentManager.shouldStop();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // cache expires after five minutes
        spiceContentManager.execute(
                new InfosSpiceRequest(getActivity(), getConference().getId()),
                Constants.CACHE_INFO + getConference().getId(),
                Constants.FIVE_MINUTES,
                new InfoSpiceRequestListener());

        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getLoaderManager().initLoader(0, null, this);

        infoAdapter = new InfoCursorAdapter(getActivity(), null, false);
        getListView().setAdapter(infoAdapter);
    }

    /**
     * Looks up the conference by the "conference_id" extra, defaulting to 4; an empty result makes
     * Conference read a cursor with no row.
     */
    public Conference getConference() {
        // The id comes from a long extra, with Constants.HOME_SCREEN_CONF when the extra is
        // absent.
        long conferenceId = getActivity().getIntent().getLongExtra(Constants.EXTRA_CONFERENCE_ID, Constants.HOME_SCREEN_CONF);
        String selection = "conference_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(conferenceId)};
        Cursor cursor = getActivity().getContentResolver().query(VngContentProvider.ConferenceContract.CONTENT_URI,
                null, selection, selectionArgs, null);
        cursor.moveToFirst();

        Conference conference = new Conference(cursor);
        cursor.close();
        return conference;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The adapter returns its cursor moved to the tapped position, which Info reads as one
        // row.
        Cursor c = (Cursor) infoAdapter.getItem(position);
        Info info = new Info(c);

        EventManagerFactory.getManager().onButtonClicked(getActivity(),
                getResources().getString(R.string.menu_more),
                info.getTitle());
        // This default target is replaced for the first and last rows, so only
        // ContactWebViewActivity receives the EXTRA_INFO extra.
        Intent intent = new Intent(getActivity(), ContactWebViewActivity.class);
        intent.putExtra(Constants.EXTRA_INFO, info);

        // Routing goes by position. With 5 rows, position 4 opens AboutActivity and position 0
        // opens the map; with a single row, position 0 equals count minus 1, so AboutActivity
        // wins.
        if (position == infoAdapter.getCount() - 1) {
            intent = new Intent(getActivity(), AboutActivity.class);
        } else if (position == 0) {
            final Conference conf = getConference();
            intent = new Intent(getActivity(), LocationsMapActivity.class);
            // EXTRA_CONFERENCE is the key LocationsMapFragment reads its Conference from in its
            // activity's intent.
            intent.putExtra(Constants.EXTRA_CONFERENCE, conf);
        }
        startActivity(intent);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String whereSelection = "conference_id = ?";
        // getConference runs a synchronous content resolver query each time a loader is created.
        String[] selectionArgs = {String.valueOf(getConference().getId())};
        return new CursorLoader(getActivity().getApplicationContext(), VngContentProvider.InfoContract.CONTENT_URI,
                null, whereSelection, selectionArgs, "");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The loader owns this cursor; swapCursor keeps the previous one open for the loader
            // to close, while changeCursor, on older versions, closes it.
            infoAdapter.swapCursor(data);
        } else {
            infoAdapter.changeCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Clears the adapter's cursor before the loader releases it.
            infoAdapter.swapCursor(null);
        } else {
            infoAdapter.changeCursor(null);
        }
    }

    /**
     * Only logs; a false result is logged as a failure just like an exception, and neither case
     * touches the list.
     */
    private class InfoSpiceRequestListener implements RequestListener<Boolean> {

        @Override
        public void onRequestFailure(SpiceException e) {
            Log.e(LOG_TAG, "Failed loading new info: ", e);
        }

        @Override
        public void onRequestSuccess(Boolean result) {
            if (result) {
                Log.i(LOG_TAG, "New info loaded");
            } else {
                Log.e(LOG_TAG, "Failed loading new info");
            }
        }
    }
}
