/*
 * Downloads the exhibitors of one conference and writes them with Exhibitor.insertExhibitors,
 * returning true when nothing fails. The ETag key for the conference is read from the "vng"
 * preferences and sent along with the API call. A "nothing to update" answer skips the insert and
 * is only logged. Database and other API errors are turned into IOException.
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
import com.talvolin.vng.model.Exhibitor;
import com.talvolin.vng.service.ApiClient;
import com.octo.android.robospice.request.SpiceRequest;

import java.io.IOException;
import java.util.List;

public class ExhibitorsSpiceRequest extends SpiceRequest<Boolean> {

    private static final String TAG = "ExhibitorsSpiceRequest";

    private Context context;

    private long conferenceId;

    public ExhibitorsSpiceRequest(Context context, long conferenceId) {
        super(Boolean.class);
        this.context = context;
        this.conferenceId = conferenceId;
    }

    @Override
    public Boolean loadDataFromNetwork() throws IOException {
        try {
            // get etag of variable
            SharedPreferences prefs = context.getSharedPreferences("vng", Context.MODE_PRIVATE);
            // For conference 12 the key is etag_conf_exhibitor_12. Each conference keeps its own
            // tag, and a missing entry reads as an empty value.
            Etag etag = new Etag("etag_conf_exhibitor_"+conferenceId, prefs.getString("etag_conf_exhibitor_"+conferenceId, ""));
            List<Exhibitor> exhibitors = ApiClient.getInstance().getExhibitors(conferenceId, etag);
            // The list is stored against conferenceId, the same id used for the request, so the
            // stored rows match the conference that was asked for.
            Exhibitor.insertExhibitors(context.getContentResolver(), exhibitors, conferenceId);
        } catch (RemoteException | OperationApplicationException e) {
            Log.e(TAG, e.getMessage(), e);
            throw new IOException(e);
        } catch (ApiNothingToUpdateException e) {
            // Not rethrown: the method still returns true when the server reports no change.
            Log.i(TAG, e.getMessage(), e);
        } catch (ApiException e) {
            Log.e(TAG, e.getMessage(), e);
            // Every other API failure becomes an IOException, so RoboSpice reports it as a request
            // failure instead of a true result.
            throw new IOException(e);
        }
        return true;
    }
}
