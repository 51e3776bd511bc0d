/*
 * Downloads every info entry of one conference and stores them with Info.insertInfos, returning
 * true when nothing fails. The saved ETag for the conference list is read from the "vng"
 * preferences and passed to ApiClient.getInfos. A "nothing to update" answer is only logged.
 * Database and API errors are rethrown as IOException so RoboSpice reports a failure.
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
import com.talvolin.vng.model.Info;
import com.talvolin.vng.service.ApiClient;
import com.octo.android.robospice.request.SpiceRequest;

import java.io.IOException;
import java.util.List;

public class InfosSpiceRequest extends SpiceRequest<Boolean> {

    private static final String TAG = "InfosSpiceRequest";

    private Context context;

    private long conferenceId;

    public InfosSpiceRequest(Context context, long conferenceId) {
        super(Boolean.class);
        this.context = context;
        this.conferenceId = conferenceId;
    }

    @Override
    public Boolean loadDataFromNetwork() throws IOException {
        try {
            // get etag of variable
            SharedPreferences prefs = context.getSharedPreferences("vng", Context.MODE_PRIVATE);
            // Conference 2 gives etag_conf_infos_2. This is the list-wide tag, kept apart from the
            // per-item keys, which add a second id after another underscore.
            Etag etag = new Etag("etag_conf_infos_" + conferenceId, prefs.getString("etag_conf_infos_" + conferenceId, ""));
            List<Info> infos = ApiClient.getInstance().getInfos(conferenceId, etag);
            // Unlike the other list requests, this one passes the Context itself to insertInfos
            // rather than its content resolver.
            Info.insertInfos(context, infos, conferenceId);
        } catch (RemoteException | OperationApplicationException e) {
            Log.e(TAG, e.getMessage(), e);
            throw new IOException(e);
        } catch (ApiNothingToUpdateException e) {
            // Listed before ApiException, so an unchanged list returns true without any insert.
            Log.i(TAG, e.getMessage(), e);
        } catch (ApiException e) {
            Log.e(TAG, e.getMessage(), e);
            throw new IOException(e);
        }
        return true;
    }
}
