/*
 * Asks AflUpdateChecker whether a newer build exists for the given version name and returns its
 * AflUpdateStatus. The status starts in the error state and is replaced only when check returns.
 * Name-lookup, REST and JSON failures are logged and leave that error status in place, so those
 * cases never fail the request.
 */
package com.talvolin.vng.service.request;

import android.content.pm.PackageManager;
import android.util.Log;

import com.talvolin.android.rest.RestException;
import com.talvolin.android.util.AflUpdateChecker;
import com.talvolin.android.util.AflUpdateStatus;
import com.octo.android.robospice.request.SpiceRequest;

import java.io.IOException;

import org.json.JSONException;

public class VersionCheckSpiceRequest extends SpiceRequest<AflUpdateStatus> {

    private static final String TAG = "VersionCheckSpiceRequest";

    private static final String UPDATE_ENCRYPTION_KEY_ID = "YOUR_UPDATE_KEY_ID";
    private static final String UPDATE_ENCRYPTION_KEY = "YOUR_UPDATE_KEY";
    private static final String UPDATE_BUNDLE = "nl.vng.android";

    /**
     * The installed version name, compared by the checker against the available update.
     */
    private String versionName;

    public VersionCheckSpiceRequest(String versionName) {
        super(AflUpdateStatus.class);
        this.versionName = versionName;
    }

    @Override
    public AflUpdateStatus loadDataFromNetwork() throws IOException {
        // Fallback result: if check throws one of the caught exceptions, callers get this error
        // state instead of an exception.
        AflUpdateStatus update = new AflUpdateStatus(AflUpdateStatus.State.error, "", "");
        try {
            // Built with the key id, key and bundle constants, then checked against versionName;
            // the assignment happens only if check returns normally.
            update = new AflUpdateChecker(null, UPDATE_ENCRYPTION_KEY_ID, UPDATE_ENCRYPTION_KEY, UPDATE_BUNDLE).check(versionName);
        } catch (PackageManager.NameNotFoundException | RestException | JSONException e) {
            // Only logged, not rethrown, so the method returns the error status built above.
            Log.e(TAG, "Could not load version check: " + e.getMessage(), e);
        }
        return update;
    }
}
