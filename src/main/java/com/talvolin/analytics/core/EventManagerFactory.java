/*
 * Keeps one process-wide factory in a static field. createManager installs it, and a later call
 * replaces it. getManager asks that factory for its AnalyticsManager.
 */
package com.talvolin.analytics.core;

public abstract class EventManagerFactory {

    private static EventManagerFactory instance = null;
    public abstract AnalyticsManager getAnalytics();

    public static void createManager(EventManagerFactory factory){
        instance=factory;
    }

    public static AnalyticsManager getManager(){
        if (instance==null) {
            // Reached when getManager runs before any createManager call.
            throw new InternalError("No EventManagerFactory instance. Please call createManager first");
        }
        return instance.getAnalytics();
    }

}
