// Stands in for com.flurry.android.FlurryAgent of the Flurry Analytics SDK, whose served versions lack
// onStartSession(Context, String). It keeps the members FlurryEventManager calls and logs what it is given.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "Session started for " + context.getPackageName() + " with key " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "Session ended for " + context.getPackageName());
    }

    public static void logEvent(String eventId) {
        Log.i(TAG, "Event " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, "Event " + eventId + " " + parameters);
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        Log.i(TAG, (timed ? "Timed event " : "Event ") + eventId + " " + parameters);
    }

    public static void endTimedEvent(String eventId) {
        Log.i(TAG, "Timed event ended " + eventId);
    }
}
