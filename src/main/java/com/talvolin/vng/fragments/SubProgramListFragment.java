/*
 * Lists the sub-events of one parent event and shows that parent's date and time range above the
 * list. The parent Event comes from the fragment arguments under EXTRA_PARENT_EVENT and is read
 * again in onViewCreated, onCreateLoader and onListItemClick, so the arguments must carry it. The
 * loader queries events of the same conference whose parent_event_id is the parent's id and feeds
 * the cursor to the adapter. Tapping a row opens ProgramDetailActivity for that event. Croutons
 * shown through showCrouton are cancelled when the view is destroyed.
 */
package com.talvolin.vng.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvolin.analytics.core.EventManagerFactory;
import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.activity.ProgramDetailActivity;
import com.talvolin.vng.db.VngContentProvider;
import com.talvolin.vng.model.Event;
import com.talvolin.vng.view.adapter.SubProgramAdapter;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;

import org.joda.time.DateTime;

public class SubProgramListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String LOG_TAG = "SubProgramListFragment";

    /**
     * Cursor adapter used by the loader callbacks and the click handler; it is null until
     * onViewCreated creates it.
     */
    private SubProgramAdapter programAdapter;

    /**
     * Filled by ButterKnife.bind in onCreateView, so these fields are usable only while the view
     * exists.
     */
    @BindView(R.id.fragment_subprograms_program_time) TextView time;
    @BindView(R.id.fragment_subprograms_program_date) TextView date;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_subprograms, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getLoaderManager().initLoader(0, null, this);
        Event parentEvent = getArguments().getParcelable(Constants.EXTRA_PARENT_EVENT);
        DateTime startDate;
        DateTime endDate;
        // getStartTime and getEndTime can throw IOException when a time can't be parsed. Both then
        // fall back to the current time and the date and time views are hidden, though their text
        // is still set below.
        try {
            startDate = parentEvent.getStartTime();
            endDate = parentEvent.getEndTime();
        } catch (IOException ex) {
            Log.e(LOG_TAG, "Error while parsing date: ", ex);
            startDate  = new DateTime();
            endDate = new DateTime();
            date.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
        }
        // Joins Joda's localized weekday name, the day of the month, the localized month name and
        // the year with single spaces.
        String smallDay = startDate.dayOfWeek().getAsText() + " " + startDate.getDayOfMonth() + " " + startDate.monthOfYear().getAsText() + " " + startDate.getYear();
        // Builds "H:mm tot H:mm". Minutes below 10 get a leading zero but hours never do, so 9:05
        // to 10:30 gives "9:05 tot 10:30".
        StringBuilder timeString = new StringBuilder();
        timeString.append(startDate.getHourOfDay());
        timeString.append(":");
        if (startDate.getMinuteOfHour() < 10) {
            timeString.append("0");
        }
        timeString.append(startDate.getMinuteOfHour());
        timeString.append(" tot ");
        timeString.append(endDate.getHourOfDay());
        timeString.append(":");
        if (endDate.getMinuteOfHour() < 10) {
            timeString.append("0");
        }
        timeString.append(endDate.getMinuteOfHour());

        date.setText(smallDay);
        time.setText(timeString.toString());
        getListView().setEmptyView(view.findViewById(android.R.id.empty));

        // Hands this fragment to the adapter, so rows can call showCrouton.
        programAdapter = new SubProgramAdapter(view.getContext(), null, false, this);
        setListAdapter(programAdapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The parent is read again only for its title, which goes into the detail screen's "title"
        // extra.
        Event parentEvent = getArguments().getParcelable(Constants.EXTRA_PARENT_EVENT);
        Cursor cursor = (Cursor)programAdapter.getItem(position);
        // Builds the Event from the row that getItem has just moved the adapter's cursor to.
        Event event = new Event(cursor);
        EventManagerFactory.getManager().onButtonClicked(getActivity(), Constants.PAGE_SUB_PROGRAM, event.getTitle());
        Intent intent = new Intent(getActivity(), ProgramDetailActivity.class);
        intent.putExtra(Constants.EXTRA_EVENT, event);
        intent.putExtra("no_speakers", true);
        intent.putExtra("title", parentEvent.getTitle());
        startActivity(intent);
    }

    @SuppressLint("ResourceAsColor")
    public void showCrouton(int textToDisplay) {
        Configuration croutonConfiguration = new Configuration.Builder()
                .setDuration(Constants.CROUTON_DURATION).build();
        Style myStyle = new Style.Builder().setHeightDimensionResId(R.dimen.crouton_height).setBackgroundColor(R.color.dark_grey).build();
        Crouton crouton = Crouton.makeText(getActivity(), getString(textToDisplay), myStyle);
        crouton.setConfiguration(croutonConfiguration).show();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Event parentEvent = getArguments().getParcelable(Constants.EXTRA_PARENT_EVENT);
        String selection = "conference_id = ? AND parent_event_id = ?";
        // Both ids come from the parent event, so only sub-events of that parent within its own
        // conference match.
        String[] selectionArgs = {String.valueOf(parentEvent.getConferenceId()), String.valueOf(parentEvent.getId())};
        return new CursorLoader(getActivity().getApplicationContext(),
                VngContentProvider.CONTENT_URI_EVENTS_WITH_FAVS,
                null, selection, selectionArgs, "number ASC, time_start ASC, title ASC");
    }

    @SuppressLint("NewApi")
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor keeps the old cursor open for the loader to close; changeCursor, used before
        // Honeycomb, closes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            programAdapter.swapCursor(data);
        } else {
            programAdapter.changeCursor(data);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            programAdapter.swapCursor(null);
        } else {
            programAdapter.changeCursor(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes croutons that are queued or showing, so none tries to appear after this
        // fragment's view is gone.
        Crouton.cancelAllCroutons();
    }
}
