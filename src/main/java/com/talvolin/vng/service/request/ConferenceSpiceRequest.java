/*
 * Downloads one conference and stores it through the content resolver, returning true when nothing
 * fails. loadDataFromNetwork reads the conference's saved ETag from the "vng" preferences and
 * passes it to ApiClient.getConference. It then hands the result to Conference.insertConference. A
 * "nothing to update" answer is only logged, while database or API errors are rethrown as
 * IOException.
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
import com.talvolin.vng.model.Conference;
import com.talvolin.vng.service.ApiClient;
import com.octo.android.robospice.request.SpiceRequest;

import java.io.IOException;

public class ConferenceSpiceRequest extends SpiceRequest<Boolean> {

    private static final String LOG_TAG = "ConferenceSpiceRequest";

    /**
     * Used for both the shared preferences and the content resolver, so it must stay valid until
     * the request has run.
     */
    private Context context;


    private long conferenceId;

    public ConferenceSpiceRequest(Context context, long conferenceId) {
        super(Boolean.class);
        this.context = context;
        this.conferenceId = conferenceId;
    }

    @Override
    public Boolean loadDataFromNetwork() throws IOException {
        try {
            // get etag of variable
            SharedPreferences prefs = context.getSharedPreferences("vng", Context.MODE_PRIVATE);
            // The key is the prefix plus the raw id, so conference 7 uses etag_conferences7. The
            // same string names the Etag and its preference entry, and an entry that has not been
            // stored yet reads as an empty value.
            Etag etag = new Etag("etag_conferences" + conferenceId, prefs.getString("etag_conferences" + conferenceId, ""));
            Conference conference = ApiClient.getInstance().getConference(conferenceId, etag);
            Conference.insertConference(context.getContentResolver(), conference, conferenceId);
        } catch (RemoteException | OperationApplicationException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            // loadDataFromNetwork may only throw IOException, so database errors from the insert
            // are wrapped, and RoboSpice reports the request as failed.
            throw new IOException(e);
        } catch (ApiNothingToUpdateException e) {
            // Caught before ApiException, so this case is only logged at info level and the method
            // still returns true without touching stored data.
            Log.i(LOG_TAG, e.getMessage(), e);
        } catch (ApiException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            throw new IOException(e);
        }
        return true;
    }
}
