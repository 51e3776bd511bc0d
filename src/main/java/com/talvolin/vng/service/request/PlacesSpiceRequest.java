package com.talvolin.vng.service.request;

import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import com.talvolin.commons.api.ApiException;
import com.talvolin.commons.api.ApiNothingToUpdateException;
import com.talvolin.commons.api.pojo.Etag;
import com.talvolin.vng.model.Place;
import com.talvolin.vng.service.ApiClient;
import com.octo.android.robospice.request.SpiceRequest;

import java.io.IOException;
import java.util.List;

/**
 * Downloads the places of one conference and stores them with Place.insertPlaces, returning true
 * when nothing fails. The conference's saved ETag is read from the "vng" preferences and passed
 * with the request. A "nothing to update" answer leaves stored data untouched and counts as
 * success. Every other caught failure is logged and rethrown as IOException.
 */
public class PlacesSpiceRequest extends SpiceRequest<Boolean> {

    private static final String TAG = "PlacesSpiceRequest";

    private Context context;

    private long conferenceId;

    public PlacesSpiceRequest(Context context, long conferenceId) {
        super(Boolean.class);
        this.context = context;
        this.conferenceId = conferenceId;
    }

    @Override
    public Boolean loadDataFromNetwork() throws IOException {
        try {
            // get etag of variable
            SharedPreferences prefs = context.getSharedPreferences("vng", Context.MODE_PRIVATE);
            // For conference 4 the Etag name and the preference key are both etag_conf_places_4,
            // so one string both identifies the tag and looks it up.
            Etag etag = new Etag("etag_conf_places_" + conferenceId, prefs.getString("etag_conf_places_" + conferenceId, ""));
            List<Place> places = ApiClient.getInstance().getPlaces(conferenceId, etag);
            // The places are stored against the same conferenceId that was used to fetch them.
            Place.insertPlaces(context.getContentResolver(), places, conferenceId);
        } catch (RemoteException | OperationApplicationException e) {
            Log.e(TAG, e.getMessage(), e);
            throw new IOException(e);
        } catch (ApiNothingToUpdateException e) {
            // Logged at info level only, so callers receive true both for fresh data and for an
            // unchanged answer.
            Log.i(TAG, e.getMessage(), e);
        } catch (ApiException e) {
            Log.e(TAG, e.getMessage(), e);
            // Any other API error becomes an IOException and reaches RoboSpice as a request
            // failure.
            throw new IOException(e);
        }
        return true;
    }
}
