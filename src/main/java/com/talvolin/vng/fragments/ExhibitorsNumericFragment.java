/*
 * Shows one conference's exhibitors as a plain list ordered by exhibitor number, read through a
 * CursorLoader over the exhibitor content URI. The conference id comes from the Conference
 * parcelable in the fragment arguments that newInstance stores. onViewCreated starts the loader
 * and installs an empty adapter, and the loader callbacks swap cursors in and out of it.
 */
package com.talvolin.vng.fragments;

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

import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.db.VngContentProvider;
import com.talvolin.vng.model.Conference;
import com.talvolin.vng.view.adapter.ExhibitorsNumCursorAdapter;

public class ExhibitorsNumericFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Holds whichever cursor the loader last delivered; set up in onViewCreated with none.
     */
    private ExhibitorsNumCursorAdapter exhibitorAdapter;

    /**
     * onCreateLoader requires args to contain a Conference under Constants.EXTRA_CONFERENCE.
     */
    public static ExhibitorsNumericFragment newInstance(Bundle args) {

        ExhibitorsNumericFragment f = new ExhibitorsNumericFragment();
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_exhibitors_num, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Id 0 lives in this fragment's own LoaderManager, separate from the alphabetic fragment's
        // loader with the same id.
        getLoaderManager().initLoader(0, null, this);

        exhibitorAdapter = new ExhibitorsNumCursorAdapter(getActivity(), null, false);
        setListAdapter(exhibitorAdapter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Throws if the arguments lack the Conference, because getId is called on the cast result
        // directly.
        long conferenceId = ((Conference) getArguments().getParcelable(Constants.EXTRA_CONFERENCE)).getId();

        String whereSelection = "conference_id = ?";
        String[] selectionArgs = {String.valueOf(conferenceId)};
        // Sorting on the number column, ascending, is the only difference from the alphabetic
        // query.
        String sortOrder = "number ASC";

        return new CursorLoader(getActivity().getBaseContext(),
                VngContentProvider.ExhibitorContract.CONTENT_URI, null, whereSelection, selectionArgs, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The loader owns the cursor; swapCursor keeps the old one open for the loader to
            // close, while changeCursor, used on older versions, closes it.
            exhibitorAdapter.swapCursor(data);
        } else {
            exhibitorAdapter.changeCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Releases the adapter's hold on the cursor the loader is resetting, which empties the
            // list.
            exhibitorAdapter.swapCursor(null);
        } else {
            exhibitorAdapter.changeCursor(null);
        }
    }
}
