package com.talvolin.vng.service.request;

import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import com.talvolin.commons.api.ApiException;
import com.talvolin.commons.api.ApiNothingToUpdateException;
import com.talvolin.commons.api.pojo.Etag;
import com.talvolin.vng.model.Location;
import com.talvolin.vng.service.ApiClient;
import com.octo.android.robospice.request.SpiceRequest;

import java.io.IOException;
import java.util.List;

/**
 * Downloads the locations of one conference and stores them with Location.insertLocations,
 * returning true when nothing fails. The conference's ETag is read from the "vng" preferences
 * under a key built from the id and sent with ApiClient.getLocations. A "nothing to update" answer
 * is logged and treated as success. Database and API failures are wrapped in IOException.
 */
public class LocationsSpiceRequest extends SpiceRequest<Boolean> {

    private static final String TAG = "LocationsSpiceRequest";

    private Context context;

    private long conferenceId;

    public LocationsSpiceRequest(Context context, long conferenceId) {
        super(Boolean.class);
        this.context = context;
        this.conferenceId = conferenceId;
    }

    @Override
    public Boolean loadDataFromNetwork() throws IOException {
        try {
            // get etag of variable
            SharedPreferences prefs = context.getSharedPreferences("vng", Context.MODE_PRIVATE);
            // For conference 5 the key is etag_conf_location_5, and a key that has not been stored
            // yet gives an empty value.
            Etag etag = new Etag("etag_conf_location_"+conferenceId, prefs.getString("etag_conf_location_"+conferenceId, ""));
            List<Location> locations = ApiClient.getInstance().getLocations(conferenceId, etag);
            // Runs only when the API call returned normally, because a thrown exception skips
            // straight to the catch blocks.
            Location.insertLocations(context.getContentResolver(), locations, conferenceId);
        } catch (RemoteException | OperationApplicationException e) {
            Log.e(TAG, e.getMessage(), e);
            // RemoteException and OperationApplicationException share one handler: both are logged
            // and rethrown as IOException.
            throw new IOException(e);
        } catch (ApiNothingToUpdateException e) {
            // An unchanged list is only logged, and the method still returns true.
            Log.i(TAG, e.getMessage(), e);
        } catch (ApiException e) {
            Log.e(TAG, e.getMessage(), e);
            throw new IOException(e);
        }
        return true;
    }
}
