/*
 * Checks that EventManagerFactory hands out the AnalyticsManager of whichever factory was last
 * given to createManager. It also checks that the Flurry manager logs page views under the
 * FlurryAgent tag. Robolectric supplies a started Activity and captures the log output through
 * ShadowLog.
 */
package com.talvolin.analytics.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.talvolin.analytics.flurry.FlurryEventManager;
import com.talvolin.analytics.flurry.FlurryManagerFactory;
import com.talvolin.analytics.logger.LoggerEventManager;
import com.talvolin.analytics.logger.LoggerManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EventManagerFactoryTest {

    @Test
    public void handsOutTheManagerOfTheFactoryItWasCreatedWith() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoggerManagerFactory logger = new LoggerManagerFactory();
        // createManager replaces any manager set before it; the second call, with the Flurry
        // factory, shows the switch.
        EventManagerFactory.createManager(logger);
        assertSame(logger.getAnalytics(), EventManagerFactory.getManager());
        assertEquals(LoggerEventManager.class, EventManagerFactory.getManager().getClass());

        FlurryManagerFactory flurry = new FlurryManagerFactory("flurry-key");
        EventManagerFactory.createManager(flurry);
        AnalyticsManager manager = EventManagerFactory.getManager();
        assertSame(flurry.getAnalytics(), manager);
        assertEquals(FlurryEventManager.class, manager.getClass());

        // The logs are cleared so that the indices below count only the Flurry messages from this
        // test.
        ShadowLog.clear();
        manager.onPageView(activity, "Home");
        assertEquals("Event Viewed page 'Home'", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);
        // A timed page view ends under the name it started with.
        manager.onPageViewTimed(activity, "Map");
        manager.onEndPageView(activity, "Map");
        // The index is 2 because the log holds the plain page view at 0 and the timed start at 1,
        // with the end message after them.
        assertEquals("Timed event ended Viewed page 'Map'", ShadowLog.getLogsForTag("FlurryAgent").get(2).msg);
    }
}
