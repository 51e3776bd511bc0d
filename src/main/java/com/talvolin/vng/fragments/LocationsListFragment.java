/*
 * Lists the places of a conference, taken from the Place content URI through a CursorLoader, and
 * opens a tapped place in WebViewActivity. Unlike the exhibitor lists, it reads the Conference
 * from the hosting activity's intent, not from fragment arguments. ButterKnife binds a progress
 * bar that the first finished load hides. getConference queries the conference table separately,
 * by a numeric id extra, and returns null when nothing matches.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvolin.analytics.core.EventManagerFactory;
import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.activity.WebViewActivity;
import com.talvolin.vng.db.VngContentProvider;
import com.talvolin.vng.model.Conference;
import com.talvolin.vng.model.Place;
import com.talvolin.vng.view.adapter.LocationsCursorAdapter;

public class LocationsListFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    private static final String LOG_TAG = "LocationsListFragment";

    private LocationsCursorAdapter locationsAdapter;

    /**
     * Bound by ButterKnife in onCreateView; this class only ever hides it, never shows it again.
     */
    @BindView(R.id.loading_indicator)
    ProgressBar mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_locations_list, container, false);
        // Binding has to happen on the inflated view before it is returned, so mProgressBar is set
        // before onLoadFinished uses it.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getLoaderManager().initLoader(0, null, this);
        locationsAdapter = new LocationsCursorAdapter(getActivity(), null, false);
        // The adapter goes straight onto the ListView, so ListFragment.getListAdapter stays null
        // and onListItemClick reads rows from locationsAdapter instead.
        getListView().setAdapter(locationsAdapter);
    }

    public Conference getConference() {

        // Without the id extra, the query uses Constants.HOME_SCREEN_CONF.
        long conferenceId = getActivity().getIntent().getLongExtra(Constants.EXTRA_CONFERENCE_ID, Constants.HOME_SCREEN_CONF);
        String selection = "conference_id = ?";
        String[] selectionArgs = new String[] { String.valueOf(conferenceId) };

        Cursor cursor = getActivity().getContentResolver().query(VngContentProvider.ConferenceContract.CONTENT_URI,
                null, selection, selectionArgs, null);

        Conference conference = null;
        // Returns null when the provider gives no cursor or no row matches; when several rows
        // match, only the first is read.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                conference = new Conference(cursor);
            }
            cursor.close();
        }
        return conference;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // A cursor adapter's getItem returns its cursor moved to the position, so Place is built
        // from the tapped row.
        Cursor c = (Cursor) locationsAdapter.getItem(position);
        Place place = new Place(c);

        // Records the tap under the place_item label with the place title as its value.
        EventManagerFactory.getManager().onButtonClicked(getActivity(),
                getResources().getString(R.string.place_item),
                place.getTitle());
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // The Place goes under EXTRA_INFO, the same key MoreFragment uses to pass an Info.
        intent.putExtra(Constants.EXTRA_INFO, place);
        startActivity(intent);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The host activity's intent must carry a Conference under EXTRA_CONFERENCE. No sort order
        // is given, so rows arrive in the provider's default order.
        long conferenceId = ((Conference) getActivity().getIntent().getParcelableExtra(
                Constants.EXTRA_CONFERENCE)).getId();

        String whereSelection = "conference_id = ?";
        String[] selectionArgs = {String.valueOf(conferenceId)};
        return new CursorLoader(getActivity().getBaseContext(), VngContentProvider.PlaceContract.CONTENT_URI, null,
                whereSelection, selectionArgs, null);

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Hidden on every finished load, even an empty one, so the indicator never outlives the
        // first result.
        mProgressBar.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            locationsAdapter.swapCursor(cursor);
        } else {
            locationsAdapter.changeCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            locationsAdapter.swapCursor(null);
        } else {
            locationsAdapter.changeCursor(null);
        }
    }

}
