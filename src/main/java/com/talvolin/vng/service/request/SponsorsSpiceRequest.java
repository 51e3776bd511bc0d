package com.talvolin.vng.service.request;

import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import com.talvolin.commons.api.ApiException;
import com.talvolin.commons.api.ApiNothingToUpdateException;
import com.talvolin.commons.api.pojo.Etag;
import com.talvolin.vng.model.Sponsor;
import com.talvolin.vng.service.ApiClient;
import com.octo.android.robospice.request.SpiceRequest;

import java.io.IOException;
import java.util.List;

/**
 * Downloads the sponsors of one conference and stores them with Sponsor.insertSponsors, returning
 * true when nothing fails. The conference's ETag is read from the "vng" preferences and sent with
 * ApiClient.getSponsors. A "nothing to update" answer is logged and the method still succeeds.
 * Database and API errors are logged and rethrown as IOException.
 */
public class SponsorsSpiceRequest extends SpiceRequest<Boolean> {

    private static final String TAG = "SponsorsSpiceRequest";

    private Context context;

    private long conferenceId;

    public SponsorsSpiceRequest(Context context, long conferenceId) {
        super(Boolean.class);
        this.context = context;
        this.conferenceId = conferenceId;
    }

    @Override
    public Boolean loadDataFromNetwork() throws IOException {
        try {
            // get etag of variable
            SharedPreferences prefs = context.getSharedPreferences("vng", Context.MODE_PRIVATE);
            // Conference 9 gives etag_conf_sponsors_9. When the preference does not exist yet, the
            // Etag carries an empty value.
            Etag etag = new Etag("etag_conf_sponsors_"+conferenceId, prefs.getString("etag_conf_sponsors_"+conferenceId, ""));
            List<Sponsor> sponsors = ApiClient.getInstance().getSponsors(conferenceId, etag);
            // Reached only after a successful fetch, so an exception from the API call skips the
            // write entirely.
            Sponsor.insertSponsors(context.getContentResolver(), sponsors, conferenceId);
        } catch (RemoteException | OperationApplicationException e) {
            Log.e(TAG, e.getMessage(), e);
            // Wrapping keeps the method within its declared IOException, which RoboSpice turns
            // into a failure callback.
            throw new IOException(e);
        } catch (ApiNothingToUpdateException e) {
            // Caught before ApiException, so an unchanged list ends with true.
            Log.i(TAG, e.getMessage(), e);
        } catch (ApiException e) {
            Log.e(TAG, e.getMessage(), e);
            throw new IOException(e);
        }
        return true;
    }
}
