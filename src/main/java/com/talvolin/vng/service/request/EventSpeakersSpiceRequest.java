/*
 * Downloads the speakers of one event within a conference and stores them through the content
 * resolver, returning true when nothing fails. The saved ETag for the conference and event pair is
 * read from the "vng" preferences and sent with ApiClient.getEventSpeakers. The list goes to
 * Speaker.insertSpeakers. A "nothing to update" answer is logged and treated as success, while
 * database and API errors become IOException.
 */
package com.talvolin.vng.service.request;

import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import com.talvolin.commons.api.ApiException;
import com.talvolin.commons.api.ApiNothingToUpdateException;
import com.talvolin.commons.api.pojo.Etag;
import com.talvolin.vng.model.Speaker;
import com.talvolin.vng.service.ApiClient;
import com.octo.android.robospice.request.SpiceRequest;

import java.io.IOException;
import java.util.List;

public class EventSpeakersSpiceRequest extends SpiceRequest<Boolean> {

    private static final String LOG_TAG = "EventSpeakersSpiceRequest";

    private Context context;


    /**
     * Both ids are needed: the API call uses the pair, but the insert uses eventId alone.
     */
    private long conferenceId, eventId;

    public EventSpeakersSpiceRequest(Context context, long conferenceId, long eventId) {
        super(Boolean.class);
        this.context = context;
        this.conferenceId = conferenceId;
        this.eventId = eventId;
    }

    @Override
    public Boolean loadDataFromNetwork() throws IOException {
        try {
            // get etag of variable
            SharedPreferences prefs = context.getSharedPreferences("vng", Context.MODE_PRIVATE);
            // The two ids are joined with a separator, so conference 1 with event 23 and
            // conference 12 with event 3 keep their own keys.
            Etag etag = new Etag("etag_conf_event_speakers_" + conferenceId + "_" + eventId, prefs.getString("etag_conf_event_speakers_" + conferenceId + "_" + eventId, ""));
            List<Speaker> speakers = ApiClient.getInstance().getEventSpeakers(conferenceId, eventId, etag);
            // Only eventId is passed to insertSpeakers, so the stored rows are keyed by the event
            // rather than by the conference and event pair.
            Speaker.insertSpeakers(context.getContentResolver(), speakers, eventId);
        } catch (RemoteException | OperationApplicationException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            // Database errors are wrapped because the overridden method may only throw
            // IOException, which RoboSpice delivers to the listener as a failure.
            throw new IOException(e);
        } catch (ApiNothingToUpdateException e) {
            // Logged at info level with no rethrow, so the request still ends with true and the
            // existing speakers are left as they are.
            Log.i(LOG_TAG, e.getMessage(), e);
        } catch (ApiException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            throw new IOException(e);
        }
        return true;
    }
}
