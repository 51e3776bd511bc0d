/*
 * Refreshes a single info entry of a conference and writes it back with Info.updateInfo, returning
 * true when nothing fails. Its ETag key joins both ids, so each entry keeps a tag separate from
 * the one used for the whole info list. A "nothing to update" answer is logged and counts as
 * success. Other API errors are rethrown as IOException.
 */
package com.talvolin.vng.service.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talvolin.commons.api.ApiException;
import com.talvolin.commons.api.ApiNothingToUpdateException;
import com.talvolin.commons.api.pojo.Etag;
import com.talvolin.vng.model.Info;
import com.talvolin.vng.service.ApiClient;
import com.octo.android.robospice.request.SpiceRequest;

import java.io.IOException;

/**
 * Load a single info item.
 */
public class InfoItemSpiceRequest extends SpiceRequest<Boolean> {

    private static final String TAG = "InfosSpiceRequest";

    private Context context;

    private long conferenceId;
    /**
     * Combined with conferenceId, this selects both the remote item and the preference key for its
     * tag.
     */
    private long infoId;

    public InfoItemSpiceRequest(Context context, long conferenceId, long infoId) {
        super(Boolean.class);
        this.context = context;
        this.conferenceId = conferenceId;
        this.infoId = infoId;
    }

    @Override
    public Boolean loadDataFromNetwork() throws IOException {
        try {
            // get etag of variable
            SharedPreferences prefs = context.getSharedPreferences("vng", Context.MODE_PRIVATE);
            // Conference 2 with info 15 gives etag_conf_infos_2_15. Ids are numeric, so this key
            // can never equal the list key etag_conf_infos_2.
            Etag etag = new Etag("etag_conf_infos_"+conferenceId+"_"+infoId, prefs.getString("etag_conf_infos_"+conferenceId+"_"+infoId, ""));
            Info info = ApiClient.getInstance().getInfo(conferenceId, infoId, etag);
            // Both ids are passed to updateInfo, so the write targets this one entry of this
            // conference.
            Info.updateInfo(context.getContentResolver(), info, conferenceId, infoId);
        } catch (ApiNothingToUpdateException e) {
            // The subtype is caught first, so an unchanged item ends with true and no write.
            Log.i(TAG, e.getMessage(), e);
        } catch (ApiException e) {
            Log.e(TAG, e.getMessage(), e);
            // Wrapped because the overridden method only declares IOException.
            throw new IOException(e);
        }
        return true;
    }
}
