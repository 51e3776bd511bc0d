/*
 * Shows the sponsors of one conference in a sticky-header list, loaded from the content provider
 * in the background and opened in a viewer app on tap. onViewCreated starts the loader and
 * installs an adapter with no cursor. onCreateLoader filters rows by the id of the Conference
 * carried in the host activity's intent, and onLoadFinished and onLoaderReset give the cursor to
 * the adapter or take it back. A click reads the tapped row's title and url columns, reports the
 * title to analytics and launches the url.
 */
package com.talvolin.vng.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talvolin.analytics.core.EventManagerFactory;
import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.db.VngContentProvider;
import com.talvolin.vng.model.Conference;
import com.talvolin.vng.view.adapter.SponsorAdapter;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;

public class SponsorListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Cursor adapter shared by the loader callbacks and the click handler; it stays null until
     * onViewCreated has run.
     */
    private SponsorAdapter sponsorAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_sponsor, container, false);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // getItem returns the adapter's cursor moved to the tapped row, so the column reads below
        // see that sponsor.
        Cursor cursor = (Cursor)sponsorAdapter.getItem(position);
        EventManagerFactory.getManager()
                .onButtonClicked(getActivity(), Constants.PAGE_SPONSORS, cursor.getString(cursor.getColumnIndex("title")));
        // A sponsor without a url opens nothing, and a url that no app can show is only logged.
        String url = cursor.getString(cursor.getColumnIndex("url"));
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                Log.e("SponsorListFragment", e.getMessage(), e);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loader id 0 is this fragment's only loader; initLoader reuses an existing loader with
        // that id, for example after a configuration change, instead of creating a new one.
        getLoaderManager().initLoader(0, null, this);
        // The cast holds only if the layout's list view is a StickyListHeadersListView; otherwise
        // it throws ClassCastException.
        StickyListHeadersListView stickyList = (StickyListHeadersListView) getListView();
        stickyList.setEmptyView(view.findViewById(android.R.id.empty));
        stickyList.setDrawingListUnderStickyHeader(true);
        // Created with a null cursor, so the list shows nothing until onLoadFinished supplies
        // data.
        sponsorAdapter = new SponsorAdapter(getActivity(), null, false);
        setListAdapter(sponsorAdapter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Needs the host activity's intent to carry a Conference under EXTRA_CONFERENCE; without
        // it the cast value is null and getId throws.
        long conferenceId = ((Conference)getActivity().getIntent().getParcelableExtra(Constants.EXTRA_CONFERENCE)).getId();
        String selection = "conference_id = ?";
        String[] selectionArgs = {String.valueOf(conferenceId)};
        // Sorting by type, descending, keeps sponsors of the same type next to one another.
        String order = "type DESC";
        return new CursorLoader(getActivity().getApplicationContext(),
                VngContentProvider.SponsorContract.CONTENT_URI,
                null, selection, selectionArgs, order);
    }

    @SuppressLint("NewApi")
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor leaves the old cursor open for the loader to close, while changeCursor, the
        // only choice before Honeycomb, closes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            sponsorAdapter.swapCursor(data);
        } else {
            sponsorAdapter.changeCursor(data);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Drops the adapter's reference before the loader closes the cursor, so the list stops
            // reading from it.
            sponsorAdapter.swapCursor(null);
        } else {
            sponsorAdapter.changeCursor(null);
        }
    }
}
