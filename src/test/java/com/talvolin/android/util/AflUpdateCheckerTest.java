/*
 * Checks AflUpdateChecker against the local server that TestHost starts once for the class and
 * stops afterwards. One checker reports up to date, optional or required depending on the
 * installed version passed to check. A checker built with a different key gets the error state
 * instead.
 */
package com.talvolin.android.util;

import com.talvolin.vng.TestHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AflUpdateCheckerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestHost.stopServer();
    }

    @Test
    public void statusFollowsTheVersionAndAWrongKeyIsAnError() throws Exception {
        // The first argument is null here. The last argument, the package name, reappears in the
        // action that the optional result carries.
        AflUpdateChecker checker = new AflUpdateChecker(null, "YOUR_UPDATE_KEY_ID", "YOUR_UPDATE_KEY", "nl.vng.android");
        assertEquals(AflUpdateStatus.State.upToDate, checker.check("2.1").getState());
        AflUpdateStatus optional = checker.check("2.0.5");
        assertEquals(AflUpdateStatus.State.updateOptional, optional.getState());
        assertEquals("market://details?id=nl.vng.android", optional.getAction());
        assertEquals(AflUpdateStatus.State.updateRequired, checker.check("1.9").getState());

        AflUpdateChecker wrongKey = new AflUpdateChecker(null, "YOUR_UPDATE_KEY_ID", "NOT_THE_KEY", "nl.vng.android");
        assertEquals(AflUpdateStatus.State.error, wrongKey.check("2.1").getState());
    }
}
