/*
 * Implements AnalyticsManager by writing each call as a debug line to logcat under the tag
 * "EventManager", sending nothing elsewhere. Messages are built with String.format, so a null
 * title prints as "null" rather than failing. Only the two session calls read the Context, through
 * getPackageName, so only they need a non-null one.
 */
package com.talvolin.analytics.logger;

import android.content.Context;
import android.util.Log;

import com.talvolin.analytics.core.AnalyticsManager;

public class LoggerEventManager implements AnalyticsManager {

    public static final String PAGE_SPLASH = "Splash screen";
    private static final String TAG = "EventManager";
    private static final String VIEWED_PAGE_S = "Viewed page '%s'";

    @Override
    public void onStartSession(Context context) {
        Log.d(TAG, "Log Session Started " + context.getPackageName());
    }

    @Override
    public void onStopSession(Context context) {
        Log.d(TAG, "Log Session Ended " + context.getPackageName());
    }

    @Override
    public void onPageView(Context context, String title) {
        Log.d(TAG, String.format(VIEWED_PAGE_S, title));
    }

    @Override
    public void onPageViewWithParameter(Context context, String title, Object paramName, String paramValue) {
        // Example: ("Home", "tab", "2") logs "Viewed page 'Home - tab + 2'".
        Log.d(TAG, String.format("Viewed page '%s - %s + %s'", title, paramName, paramValue));
    }

    @Override
    public void onPageViewTimed(Context context, String title) {
        // Logs the same text as onPageView; no timing is started here.
        Log.d(TAG, String.format(VIEWED_PAGE_S, title));
    }

    @Override
    public void onEndPageView(Context context, String title) {
        Log.d(TAG, String.format("%s - Time viewed: XX", title));
    }

    @Override
    public void onButtonClicked(Context context, String category, String action, String label) {
        // Example: ("action", "back_button", "Home") logs "Button clicked 'action - back_button -
        // Home'".
        Log.d(TAG, String.format("Button clicked '%s - %s - %s'", category, action, label));
    }

    @Override
    public void onButtonClicked(Context context, String title, String button) {
        Log.d(TAG, String.format("Button clicked '%s - %s'", title, button));
    }

    @Override
    public void onBackButtonClicked(Context context, String title) {
        Log.d(TAG, String.format("Button click Back '%s'", title));
    }

    @Override
    public void onApplicationAction(Context context, String description) {
        Log.d(TAG, String.format("Action '%s'", description));
    }
}
