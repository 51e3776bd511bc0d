/*
 * Stands in for io.fabric.sdk.android.Fabric, the kit loader of the crash reporting library, which
 * is not served. Only what VngApp calls: with(Context, kits) keeps the kits it is given and logs
 * them.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static final String LOG_TAG = "Fabric";

    private static Fabric singleton;

    private final List<Object> kits;

    private Fabric(List<Object> kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        singleton = new Fabric(Arrays.asList(kits));
        Log.i(LOG_TAG, "Initialized kits " + singleton.kits + " for " + context.getPackageName());
        return singleton;
    }
}
