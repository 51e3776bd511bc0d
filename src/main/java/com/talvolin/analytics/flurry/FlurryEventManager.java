/*
 * Forwards AnalyticsManager calls to FlurryAgent, opening sessions with the key given at
 * construction. Page views become events named "Viewed page '<title>'". The timed variant starts
 * an event that onEndPageView closes by rebuilding the same name, so both calls need the same
 * title. Click and action calls all become a category event carrying a one-entry map from action
 * to label.
 */
package com.talvolin.analytics.flurry;

import android.content.Context;

import com.talvolin.analytics.core.AnalyticsManager;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryEventManager implements AnalyticsManager {

    private static final String VIEWED_PAGE_S = "Viewed page '%s'";

    private String flurryKey;

    public FlurryEventManager(String flurryKey){
        this.flurryKey = flurryKey;
    }

    @Override
    public void onStartSession(Context context) {
        FlurryAgent.onStartSession(context, flurryKey);
    }

    @Override
    public void onStopSession(Context context) {
        FlurryAgent.onEndSession(context);
    }

    @Override
    public void onPageView(Context context, String title) {
        FlurryAgent.logEvent(String.format(VIEWED_PAGE_S, title));
    }

    @Override
    public void onPageViewWithParameter(Context context, String title, Object paramName, String paramValue) {
        Map<String, String> param = new HashMap<>();
        // paramName must be a String; any other type makes this cast throw ClassCastException.
        param.put((String) paramName, paramValue);
        FlurryAgent.logEvent(title, param);
    }

    @Override
    public void onPageViewTimed(Context context, String title) {
        // The third argument true marks the event as timed, and null means it carries no
        // parameters.
        FlurryAgent.logEvent(String.format(VIEWED_PAGE_S, title), null, true);
    }

    @Override
    public void onEndPageView(Context context, String title) {
        FlurryAgent.endTimedEvent(String.format(VIEWED_PAGE_S, title));
    }

    @Override
    public void onButtonClicked(Context context, String category, String action, String label) {
        Map<String, String> param = new HashMap<>();
        param.put(action, label);
        FlurryAgent.logEvent(category, param);
    }

    @Override
    public void onButtonClicked(Context context, String title, String button) {
        // Example: onButtonClicked(ctx, "Home", "OK") logs the event "action" with {Home=OK}.
        onButtonClicked(context, "action", title, button);
    }

    @Override
    public void onBackButtonClicked(Context context, String title) {
        // Back clicks share the "action" event, keyed "back_button", with the page title as the
        // value.
        onButtonClicked(context, "action", "back_button", title);
    }

    @Override
    public void onApplicationAction(Context context, String description) {
        onButtonClicked(context, "action", "user_action", description);
    }
}
