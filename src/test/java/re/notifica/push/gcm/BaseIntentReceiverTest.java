/*
 * Drives a BaseIntentReceiver subclass with intents whose actions carry the
 * re.notifica.intent.action. prefix, and checks which callback each intent reaches. Each override
 * appends a short line to calls naming itself and its key arguments, so a whole run of dispatches
 * can be compared as one list string. A LocalServer serving stubs/data runs around each test so
 * that Notificare.shared().launch can fetch application info. The first two tests wait for that
 * fetch with PushTestSupport.idleUntil before they assert.
 */
package re.notifica.push.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import re.notifica.Notificare;
import re.notifica.PushTestSupport;
import re.notifica.model.NotificareApplicationInfo;
import re.notifica.model.NotificareBeacon;
import re.notifica.model.NotificareNotification;

@RunWith(RobolectricTestRunner.class)
public class BaseIntentReceiverTest {
    private LocalServer server;
    private Application app;
    /**
     * An ordered log of callback hits. JUnit builds a new test instance for each test method, so
     * each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Each override records only what identifies the call: ids, the handled flag, the target,
     * whether a beacon was given, or the list size. A missing or extra dispatch therefore shows up
     * as a changed list string.
     */
    private final BaseIntentReceiver receiver = new BaseIntentReceiver() {
        @Override public void onReady() { calls.add("ready"); }
        @Override public void onNotificationReceived(String alert, String id, Bundle extras) { calls.add("received " + id); }
        @Override public void onNotificationReceived(String alert, String id, String inboxItemId, Bundle extras) { calls.add("received " + id + " " + inboxItemId); }
        @Override public void onNotificationOpened(String alert, String id, Bundle extras) { calls.add("opened " + id); }
        @Override public void onNotificationOpened(String alert, String id, String inboxItemId, Bundle extras) { calls.add("opened " + id + " " + inboxItemId); }
        @Override public void onNotificationOpenRegistered(NotificareNotification n, Boolean handled) { calls.add("openRegistered " + n.getNotificationId() + " " + handled); }
        @Override public void onNotificationDeleted(String id) { calls.add("deleted " + id); }
        @Override public void onNotificationDeleted(String id, String inboxItemId) { calls.add("deleted " + id + " " + inboxItemId); }
        @Override public void onRegistrationFinished(String deviceId) { calls.add("registered " + deviceId); }
        @Override public void onUnregistrationFinished() { calls.add("unregistered"); }
        @Override public void onRegistrationError(String error) { calls.add("error " + error); }
        @Override public void onActionReceived(Uri target) { calls.add("action " + target); }
        @Override public void onUrlClicked(Uri url, Bundle extras) { calls.add("url " + url); }
        @Override public void onBeaconRegionEnter(NotificareBeacon beacon) { calls.add("beacon enter " + (beacon != null)); }
        @Override public void onBeaconRegionExit(NotificareBeacon beacon) { calls.add("beacon exit " + (beacon != null)); }
        @Override public void onRangingBeacons(List<NotificareBeacon> beacons) { calls.add("ranging " + beacons.size()); }
        @Override public void onServicesError(int code) { calls.add("services " + code); }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Serves the files under stubs/data for the fetches that launch and the system push make
        // during the test.
        server = LocalServer.start(Paths.get("stubs/data"));
    }

    @After
    public void tearDown() {
        // Stops the server after each test so the next setUp can start its own.
        server.stop();
    }

    private void send(String action, Intent intent) {
        // Prepends the common action prefix, so callers pass only the suffix such as "Ready". The
        // intent goes straight to onReceive on the test thread, not through a system broadcast.
        receiver.onReceive(app, intent.setAction("re.notifica.intent.action." + action));
    }

    @Test
    public void readyReachesTheCallbackOnlyOnceTheApplicationInfoIsFetched() throws Exception {
        Notificare.shared().launch(app);
        send("Ready", new Intent());
        // A Ready that comes before the application info arrives reaches no callback. It is
        // dropped, not queued: after the fetch, the second Ready is the only entry in the list.
        assertEquals(new ArrayList<String>(), calls);

        // Waits until the fetch started by launch has stored the application info.
        PushTestSupport.idleUntil(() -> Notificare.shared().getApplicationInfo() != null);
        // The name comes from the application data served from stubs/data.
        assertEquals("VNG", Notificare.shared().getApplicationName());
        send("Ready", new Intent());
        assertEquals("[ready]", calls.toString());
    }

    @Test
    public void aSystemPushOnlyRefreshesTheApplicationInfo() throws Exception {
        Notificare.shared().launch(app);
        PushTestSupport.idleUntil(() -> Notificare.shared().getApplicationInfo() != null);
        NotificareApplicationInfo before = Notificare.shared().getApplicationInfo();

        // The System extra marks the push as internal. It makes the application info be fetched
        // again and reaches none of the receiver's callbacks, as the empty list below shows.
        send("NotificationReceived", new Intent().putExtra("re.notifica.intent.extra.System", true)
                .putExtra("re.notifica.intent.extra.NotificationId", "n1"));
        // Waits for the stored reference to change. assertNotSame then confirms that a new object
        // replaced the old one, rather than the same one being updated.
        PushTestSupport.idleUntil(() -> Notificare.shared().getApplicationInfo() != before);

        assertNotSame(before, Notificare.shared().getApplicationInfo());
        assertEquals(new ArrayList<String>(), calls);
    }

    @Test
    public void eachActionGoesToItsCallbacks() throws Exception {
        // These are shared extras. Each send gets its own copy through new Intent(ids), because
        // send sets the action on the intent it is given.
        Intent ids = new Intent().putExtra("re.notifica.intent.extra.NotificationId", "n1")
                .putExtra("re.notifica.intent.extra.InboxItemId", "i1");
        // Each notification action reaches both overloads: first the one without the inbox item
        // id, then the one with it, as the expected list shows.
        send("NotificationReceived", new Intent(ids));
        send("NotificationOpened", new Intent(ids));
        send("NotificationDeleted", new Intent(ids));
        send("NotificationOpenRegistered", new Intent().putExtra("re.notifica.intent.extra.NotificationHandled", true)
                .putExtra("re.notifica.intent.extra.Notification", new NotificareNotification(new org.json.JSONObject("{\"_id\":\"n2\"}"))));
        // Without a Notification extra, this intent adds nothing to the log.
        send("NotificationOpenRegistered", new Intent());
        send("RegistrationFinished", new Intent().putExtra("re.notifica.intent.extra.DeviceId", "d1"));
        // Without a DeviceId extra, no registered entry is logged.
        send("RegistrationFinished", new Intent());
        send("UnregistrationFinished", new Intent());
        send("CustomAction", new Intent().setData(Uri.parse("vng://x")));
        send("UrlClicked", new Intent().setData(Uri.parse("http://y.example")));
        send("Error", new Intent().putExtra("re.notifica.intent.extra.ErrorMessage", "bad"));
        send("ServicesError", new Intent().putExtra("re.notifica.intent.extra.ErrorCode", 2));
        NotificareBeacon beacon = new NotificareBeacon("hall", "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0", 1, 2);
        // With no BeaconTransition extra, the transition counts as an enter.
        send("BeaconTransition", new Intent().putExtra("re.notifica.intent.extra.Beacon", beacon));
        // Transition 1 is logged as an exit.
        send("BeaconTransition", new Intent().putExtra("re.notifica.intent.extra.Beacon", beacon).putExtra("re.notifica.intent.extra.BeaconTransition", 1));
        // Transition 2 without a Beacon extra logs nothing, so neither beacon callback appears a
        // third time.
        send("BeaconTransition", new Intent().putExtra("re.notifica.intent.extra.BeaconTransition", 2));
        ArrayList<NotificareBeacon> beacons = new ArrayList<>();
        beacons.add(beacon);
        // The ranging callback receives the parcelable list, and its size, 1, is logged.
        send("BeaconRanging", new Intent().putParcelableArrayListExtra("re.notifica.intent.extra.Beacons", beacons));

        // Entries follow the order of the sends above. Each intent that lacks the extra its
        // callback needs adds nothing.
        assertEquals("[received n1, received n1 i1, opened n1, opened n1 i1, deleted n1, deleted n1 i1,"
                + " openRegistered n2 true, registered d1, unregistered, action vng://x, url http://y.example,"
                + " error bad, services 2, beacon enter true, beacon exit true, ranging 1]", calls.toString());
    }
}
