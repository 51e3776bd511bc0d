/*
 * Downloads the event list of one conference and stores it through Event.insertEvents, returning
 * true when nothing fails. The conference's saved ETag is read from the "vng" preferences and
 * passed to ApiClient.getEvents. A "nothing to update" answer is only logged, while database and
 * API failures are rethrown as IOException.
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
import com.talvolin.vng.model.Event;
import com.talvolin.vng.service.ApiClient;
import com.octo.android.robospice.request.SpiceRequest;

import java.io.IOException;
import java.util.List;

public class EventsSpiceRequest extends SpiceRequest<Boolean> {

    private static final String TAG = "EventsSpiceRequest";

    private Context context;

    private long conferenceId;

    public EventsSpiceRequest(Context context, long conferenceId) {
        super(Boolean.class);
        this.context = context;
        this.conferenceId = conferenceId;
    }

    @Override
    public Boolean loadDataFromNetwork() throws IOException {
        try {
            // get etag of variable
            SharedPreferences prefs = context.getSharedPreferences("vng", Context.MODE_PRIVATE);
            // For conference 3, both the Etag name and the preference key are etag_conf_event_3. A
            // missing entry gives an empty value.
            Etag etag = new Etag("etag_conf_event_"+conferenceId, prefs.getString("etag_conf_event_"+conferenceId, ""));
            List<Event> events = ApiClient.getInstance().getEvents(conferenceId, etag);
            Event.insertEvents(context.getContentResolver(), events, conferenceId);
        } catch (RemoteException | OperationApplicationException e) {
            Log.e(TAG, e.getMessage(), e);
            // Wrapped so that a failed batch write reaches RoboSpice through the one checked
            // exception the method may throw.
            throw new IOException(e);
        } catch (ApiNothingToUpdateException e) {
            // Checked ahead of the general ApiException, so an unchanged list is logged and still
            // counts as success.
            Log.i(TAG, e.getMessage(), e);
        } catch (ApiException e) {
            Log.e(TAG, e.getMessage(), e);
            throw new IOException(e);
        }
        return true;
    }
}
