/*
 * Lists one day's top-level program events for a conference under sticky headers, and opens a
 * detail or sub-program screen on tap. The conference id and day come from the fragment arguments.
 * onCreateLoader turns them into a CursorLoader query on the events-with-favourites URI, and
 * onLoadFinished and onLoaderReset swap the resulting cursor into a ProgramAdapter. On a tap, a
 * direct content-resolver query counts the chosen event's children, and that count decides which
 * activity starts.
 */
package com.talvolin.vng.fragments;

import android.annotation.SuppressLint;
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

import com.talvolin.analytics.core.EventManagerFactory;
import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.activity.ProgramDetailActivity;
import com.talvolin.vng.activity.SubProgramActivity;
import com.talvolin.vng.db.VngContentProvider;
import com.talvolin.vng.model.Event;
import com.talvolin.vng.view.adapter.ProgramAdapter;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ProgramListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String LOG_TAG = "ProgramListFragment";

    private ProgramAdapter programAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_programs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loader id 0 is started with no arguments bundle; onCreateLoader reads the query inputs
        // from getArguments instead.
        getLoaderManager().initLoader(0, null, this);

        // The cast requires the layout's list to be a StickyListHeadersListView; any other list
        // type throws ClassCastException here.
        StickyListHeadersListView stickyList = (StickyListHeadersListView) getListView();
        stickyList.setEmptyView(view.findViewById(android.R.id.empty));
        // Rows are drawn beneath the pinned header, so they scroll under it instead of stopping at
        // its lower edge.
        stickyList.setDrawingListUnderStickyHeader(true);

        // The adapter starts with no cursor and is given this fragment as its last argument; rows
        // appear once onLoadFinished supplies a cursor.
        programAdapter = new ProgramAdapter(view.getContext(), null, false, this);
        setListAdapter(programAdapter);
    }

    /**
     * Shows a brief message bar over the activity with the given string resource. It lasts for
     * Constants.CROUTON_DURATION and uses a dark grey background at the crouton_height dimension.
     * The lint suppression covers passing a color resource id to setBackgroundColor.
     */
    @SuppressLint("ResourceAsColor")
    public void showCrouton(int messageResId) {
        Configuration croutonConfiguration =
                new Configuration.Builder().setDuration(Constants.CROUTON_DURATION).build();

        Style myStyle = new Style.Builder()
                .setHeightDimensionResId(R.dimen.crouton_height)
                .setBackgroundColor(R.color.dark_grey)
                .build();

        Crouton crouton = Crouton.makeText(
                getActivity(),
                getString(messageResId),
                myStyle);

        crouton.setConfiguration(croutonConfiguration)
                .show();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // A cursor adapter's item is its cursor moved to this row, so Event is built from the
        // tapped row's columns.
        Cursor cursor = (Cursor) programAdapter.getItem(position);
        Event event = new Event(cursor);

        // Children are events of the same conference whose parent_event_id equals this event's id.
        // A null projection fetches all columns, and a null order leaves the provider's default.
        String WHERE_SUBEVENTS = "conference_id = ? AND parent_event_id = ?";
        String[] PROJECTION_SUBEVENTS = null;
        String[] SELECTION_SUBEVENT = {String.valueOf(event.getConferenceId()),
                String.valueOf(event.getId())};
        String ORDER_SUBEVENT = null;
        // This query runs synchronously on the calling thread, unlike the list's own loader.
        Cursor cSubEvent = getActivity().getContentResolver().query(
                VngContentProvider.EventContract.CONTENT_URI,
                PROJECTION_SUBEVENTS, WHERE_SUBEVENTS,
                SELECTION_SUBEVENT, ORDER_SUBEVENT);

        EventManagerFactory.getManager().onButtonClicked(getActivity(),
                Constants.PAGE_PROGRAM, "Event", event.getTitle());

        final Intent intent;
        // A count of 0 opens the detail screen with the event and its title. One or more children
        // open the sub-program screen, keyed by the parent event.
        if (cSubEvent.getCount() <= 0) {
            intent = new Intent(getActivity(), ProgramDetailActivity.class);
            intent.putExtra(Constants.EXTRA_EVENT, event);
            intent.putExtra("title", event.getTitle());
        } else {
            intent = new Intent(getActivity(), SubProgramActivity.class);
            intent.putExtra(Constants.EXTRA_PARENT_EVENT, event);
        }

        // Only the count was needed, so the child cursor is closed before the new screen starts.
        cSubEvent.close();
        startActivity(intent);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Both values must be present in the arguments bundle supplied by whoever created this
        // fragment.
        long conferenceId = getArguments().getLong(Constants.EXTRA_CONFERENCE_ID);
        String conferenceDay = getArguments().getString(Constants.EXTRA_CONFERENCE_DAY);

        DateTimeFormatter fmtCursor = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

        // Current Day of Conference
        String startOfDay = DateTime.parse(conferenceDay, fmtCursor).withHourOfDay(0)
                .withMinuteOfHour(0).withSecondOfMinute(0).toString(fmtCursor);
        // The day string must match yyyy-MM-dd HH:mm:ss. A value for day D at 09:30:00 yields the
        // bounds D 00:00:00 and D 23:59:59, both rendered back in the same pattern.
        String endOfDay = DateTime.parse(conferenceDay, fmtCursor).withHourOfDay(23)
                .withMinuteOfHour(59).withSecondOfMinute(59).toString(fmtCursor);

        // parent_event_id = 0 keeps only top-level events. Children are reached through the tap
        // handler above instead.
        String WHERE_PROGRAM = "conference_id = ? AND " +
                "time_start >= ? AND " +
                "time_start <= ? AND " +
                "parent_event_id = ?";
        String[] PROJECTION_PROGRAM = null;
        String[] SELECTION_PROGRAM = {String.valueOf(conferenceId), startOfDay, endOfDay,
                String.valueOf(0L)};
        // Events with the same start time are listed alphabetically by title.
        String ORDER_PROGRAM = "time_start ASC, title ASC";

        return new CursorLoader(getActivity().getBaseContext(),
                VngContentProvider.CONTENT_URI_EVENTS_WITH_FAVS,
                PROJECTION_PROGRAM, WHERE_PROGRAM,
                SELECTION_PROGRAM, ORDER_PROGRAM);
    }

    @Override
    @SuppressLint("NewApi")
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // From API 11 on, swapCursor replaces the cursor without closing the old one, which the
        // loader owns. Older versions only have changeCursor, which closes the previous cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            programAdapter.swapCursor(data);
        } else {
            programAdapter.changeCursor(data);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releasing the cursor here keeps the adapter from reading a cursor the loader is about to
        // close.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            programAdapter.swapCursor(null);
        } else {
            programAdapter.changeCursor(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels any queued or showing message bars, so none is shown after this fragment's view
        // is gone.
        Crouton.cancelAllCroutons();
    }
}
