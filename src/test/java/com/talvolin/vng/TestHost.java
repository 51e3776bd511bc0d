package com.talvolin.vng;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.talvolin.vng.service.AFLCachedSpiceService;

import org.robolectric.Robolectric;

import java.nio.file.Paths;
import java.util.concurrent.Callable;

import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the device and the backends give the app, for tests: the local server on stubs/data, a real
 * AFLCachedSpiceService behind bindService, and waiting on the main looper.
 */
public final class TestHost {
    private static LocalServer server;

    private TestHost() {
    }

    /** For @BeforeClass. */
    public static void startServer() throws Exception {
        server = LocalServer.start(Paths.get("stubs/data"));
    }

    /** For @AfterClass. */
    public static void stopServer() {
        server.stop();
    }

    /** Robolectric creates no service on bindService: binds the SpiceManagers' intent to a created one. */
    public static void bindSpiceService(Application app) {
        Intent intent = new Intent(app, AFLCachedSpiceService.class);
        AFLCachedSpiceService service = Robolectric.buildService(AFLCachedSpiceService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, AFLCachedSpiceService.class), service.onBind(intent));
    }

    /** Runs the main looper (where RoboSpice delivers results) until done is true; fails after 20 s. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
