/*
 * The analytics calls the app reports through: session start and stop, page views (plain, with one
 * parameter, or timed and later ended), button and back-button clicks, and free-form actions.
 * Every call takes a Context.
 */
package com.talvolin.analytics.core;

import android.content.Context;

public interface AnalyticsManager {

    void onStartSession(Context context);

    void onStopSession(Context context);

    void onPageView(Context context, String title);

    void onPageViewWithParameter(Context context, String pageName, Object paramName, String paramValue);

    void onPageViewTimed(Context context, String title);

    void onEndPageView(Context context, String title);

    void onButtonClicked(Context context, String title, String button);

    void onButtonClicked(Context context, String category, String action, String label);

    void onBackButtonClicked(Context context, String title);

    void onApplicationAction(Context context, String description);

}
