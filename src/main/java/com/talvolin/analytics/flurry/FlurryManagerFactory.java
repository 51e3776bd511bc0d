/*
 * Gives EventManagerFactory one FlurryEventManager built from the given key, so getAnalytics
 * returns that same instance on every call.
 */
package com.talvolin.analytics.flurry;

import com.talvolin.analytics.core.AnalyticsManager;
import com.talvolin.analytics.core.EventManagerFactory;

public class FlurryManagerFactory extends EventManagerFactory {

    FlurryEventManager analytics;

    public FlurryManagerFactory(String flurryKey) {
        analytics = new FlurryEventManager(flurryKey);
    }

    @Override
    public AnalyticsManager getAnalytics(){
        return analytics;
    }

}
