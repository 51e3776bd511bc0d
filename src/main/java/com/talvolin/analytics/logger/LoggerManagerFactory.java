/*
 * Gives EventManagerFactory a single LoggerEventManager created along with the factory and
 * returned by every getAnalytics call.
 */
package com.talvolin.analytics.logger;

import com.talvolin.analytics.core.AnalyticsManager;
import com.talvolin.analytics.core.EventManagerFactory;

public class LoggerManagerFactory extends EventManagerFactory {

    LoggerEventManager analytics = new LoggerEventManager();

    @Override
    public AnalyticsManager getAnalytics(){
        return analytics;
    }

}
