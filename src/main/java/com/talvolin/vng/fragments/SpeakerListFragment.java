/*
 * Lists the speakers of one event and opens a speaker's detail screen on tap. onCreate starts a
 * RoboSpice request for the event's speakers, cached under a key built from the conference and
 * event ids. On success, the listener notifies the speaker-to-event URI that the loader started in
 * onViewCreated queries. The SpiceManager is started in onStart and stopped in onStop. Each loaded
 * cursor also resizes the list to the total height of its rows.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talvolin.analytics.core.EventManagerFactory;
import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.activity.SpeakerDetailActivity;
import com.talvolin.vng.db.VngContentProvider;
import com.talvolin.vng.model.Event;
import com.talvolin.vng.service.AFLCachedSpiceService;
import com.talvolin.vng.service.request.EventSpeakersSpiceRequest;
import com.talvolin.vng.view.adapter.SpeakerCursorAdapter;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class SpeakerListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String LOG_TAG = "SpeakerListFragment";

    private SpeakerCursorAdapter speakerAdapter;
    /**
     * Created along with the fragment; onStart attaches it to the activity and onStop lets it
     * stop.
     */
    private SpiceManager spiceContentManager = new SpiceManager(AFLCachedSpiceService.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The event comes from the host activity's intent, the same source onCreateLoader reads
        // later.
        Event event = getActivity().getIntent().getParcelableExtra(Constants.EXTRA_EVENT);
        // The cache key is CACHE_EVENT_SPEAKERS followed by conferenceId, "_" and eventId;
        // conference 3 and event 42 give the prefix plus "3_42". A cached result younger than
        // Constants.FIVE_MINUTES may be reused instead of a new fetch.
        spiceContentManager.execute(new EventSpeakersSpiceRequest(getActivity().getApplicationContext(), event.getConferenceId(), event.getId()),
                Constants.CACHE_EVENT_SPEAKERS + event.getConferenceId() + "_" + event.getId(),
                Constants.FIVE_MINUTES,
                new EventSpeakersSpiceRequestListener());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_speakers, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The empty view is a text view from this fragment's layout, not android.R.id.empty.
        getListView().setEmptyView(view.findViewById(R.id.fragment_speakers_empty_text));
        getLoaderManager().initLoader(0, null, this);

        // The adapter starts without a cursor; rows arrive through onLoadFinished.
        speakerAdapter = new SpeakerCursorAdapter(view.getContext(), null, false);
        setListAdapter(speakerAdapter);
    }

    @Override
    public void onStart() {
        // The manager starts before super.onStart and is stopped before super.onStop, which ties
        // request handling to the fragment's visible lifetime.
        spiceContentManager.start(getActivity());

        super.onStart();
    }

    @Override
    public void onStop() {
        spiceContentManager.shouldStop();

        super.onStop();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // A cursor adapter's item is its cursor moved to the tapped row, so the columns below are
        // read from that row.
        Cursor cursor = (Cursor) speakerAdapter.getItem(position);

        EventManagerFactory.getManager().onButtonClicked(getActivity(),
                Constants.PAGE_PROGRAM_DETAILS, "Speaker item", cursor.getString(cursor.getColumnIndex("name")));

        Intent intent = new Intent(getActivity(), SpeakerDetailActivity.class);
        // The speaker id goes out as an int from the speaker_id column, and the name is sent along
        // for the next screen.
        intent.putExtra(Constants.EXTRA_SPEAKER_ID, cursor.getInt(cursor.getColumnIndex("speaker_id")));
        intent.putExtra(Constants.EXTRA_SPEAKER_NAME, cursor.getString(cursor.getColumnIndex("name")));
        startActivity(intent);
    }

    /**
     * Receives the result of the speaker request started in onCreate; the Boolean result value
     * itself is never examined.
     */
    private final class EventSpeakersSpiceRequestListener implements RequestListener<Boolean> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failure is only logged, and the list keeps whatever rows the loader already
            // returned.
            Log.e(LOG_TAG, "Error while getting speaker information: ", spiceException);
        }

        @Override
        public void onRequestSuccess(Boolean result) {
            // Request data is not read here. Only the change notification on the speaker-to-event
            // URI tells observers of that URI to requery.
            getActivity().getContentResolver().notifyChange(VngContentProvider.Speaker2EventContract.CONTENT_URI, null);
        }
    }

    // Sizes the list to the full height of its items so it does not scroll on its own
    private void setListViewSize() {
        // Turning off scroll-container behaviour stops the list from being resized when a soft
        // input window appears, since its height is set explicitly below.
        getListView().setScrollContainer(false);
        int totalHeight = 0;
        // Each row view is built fresh and measured with UNSPECIFIED to get its natural height.
        // For example, three 60 px rows with a 2 px divider give 180 + 2 × 2 = 184 px.
        for (int i = 0; i < getListAdapter().getCount(); i++) {
            View listItem = getListAdapter().getView(i, null, getListView());
            listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = getListView().getLayoutParams();
        params.height = totalHeight
                + (getListView().getDividerHeight() * (getListAdapter().getCount() - 1));
        getListView().setLayoutParams(params);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // The event is read again from the intent, so this query and the request in onCreate use
        // the same event id.
        Event event = getActivity().getIntent().getParcelableExtra(Constants.EXTRA_EVENT);

        // Rows are filtered only by event id, while the request's cache key also includes the
        // conference id.
        String WHERE_SPEAKER = "event_id = ?";
        String[] PROJECTION_SPEAKER = null;
        String[] SELECTION_SPEAKER = {String.valueOf(event.getId())};
        String ORDER_SPEAKER = "name ASC";

        return new CursorLoader(getActivity(),
                VngContentProvider.Speaker2EventContract.CONTENT_URI,
                PROJECTION_SPEAKER, WHERE_SPEAKER,
                SELECTION_SPEAKER, ORDER_SPEAKER);
    }

    @Override
    @SuppressLint("NewApi")
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            speakerAdapter.swapCursor(data);
        } else {
            speakerAdapter.changeCursor(data);
        }

        // The list is resized after every new cursor, so its height follows the current row count.
        setListViewSize();
    }

    @Override
    @SuppressLint("NewApi")
    public void onLoaderReset(Loader<Cursor> loader) {
        // On reset the cursor is dropped without resizing, so the list keeps its last computed
        // height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            speakerAdapter.swapCursor(null);
        } else {
            speakerAdapter.changeCursor(null);
        }
    }
}
