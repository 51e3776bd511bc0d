/*
 * Tests the App and Browser notification actions. Each handler is built by reflection from an
 * alert notification with a single action whose target is given. handleAction starts a view intent
 * for the target, and the callback later reports whether the local server logged the reply. The
 * shared outcome field holds "success" or the error message, so tests reset it and wait on it. An
 * empty target, or an app target no installed activity handles, fails at once and starts nothing.
 * With the server down, the logged reply fails and the action is reported as failed.
 */
package re.notifica.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.nio.file.Paths;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import re.notifica.Notificare;
import re.notifica.NotificareCallback;
import re.notifica.NotificareError;
import re.notifica.PushTestSupport;
import re.notifica.model.NotificareAction;
import re.notifica.model.NotificareNotification;
import re.notifica.model.NotificarePendingResult;
import re.notifica.ui.NotificationAction;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    private LocalServer server;
    private Application app;
    /**
     * Null until the callback runs, which tells the waits below when the reply has been handled.
     */
    private String outcome;

    private final NotificareCallback<NotificarePendingResult> callback = new NotificareCallback<NotificarePendingResult>() {
        @Override
        public void onSuccess(NotificarePendingResult result) {
            outcome = "success";
        }

        @Override
        public void onError(NotificareError error) {
            outcome = error.getMessage();
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Notificare.shared().launch(app);
        server = LocalServer.start(Paths.get("stubs/data"));
    }

    @After
    public void tearDown() {
        // One test stops the server itself and clears this field.
        if (server != null) {
            server.stop();
        }
    }

    private static NotificareNotification notification(String type, String target) throws Exception {
        // The action's type is the handler's class name, and the label is fixed.
        JSONObject action = new JSONObject().put("type", type).put("label", "Open").put("target", target);
        return new NotificareNotification(new JSONObject().put("_id", "n1").put("type", NotificareNotification.TYPE_ALERT)
                .put("actions", new org.json.JSONArray().put(action)));
    }

    private NotificationAction handler(Class<? extends NotificationAction> type, Activity activity, String target) throws Exception {
        NotificareNotification notification = notification(type.getName(), target);
        // Uses the handler's (Activity, notification, action) constructor; activity may be null.
        return type.getConstructor(Activity.class, NotificareNotification.class, NotificareAction.class)
                .newInstance(activity, notification, notification.getActions().get(0));
    }

    @Test
    public void appOpensItsTargetFromTheActivityAndReportsTheLoggedReply() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // handleAction returns true once the intent is started; the reply's result comes later.
        assertTrue(handler(App.class, activity, "vng://program/12").handleAction(callback));

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("vng://program/12", opened.getDataString());
        // The reply is logged off the main thread, so the looper is idled until the callback has
        // set outcome.
        PushTestSupport.idleUntil(() -> outcome != null);
        assertEquals("success", outcome);
    }

    @Test
    public void browserWithoutActivityOpensItsTargetInANewTask() throws Exception {
        // With no activity, the intent is started from the application, which Android only allows
        // with FLAG_ACTIVITY_NEW_TASK.
        assertTrue(handler(Browser.class, null, "https://www.vng.example/congres").handleAction(callback));

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("https://www.vng.example/congres", opened.getDataString());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        PushTestSupport.idleUntil(() -> outcome != null);
        assertEquals("success", outcome);
    }

    @Test
    public void anEmptyTargetFailsAtOnceWithoutOpeningAnything() throws Exception {
        for (Class<? extends NotificationAction> type : new Class[]{App.class, Browser.class}) {
            outcome = null;
            // The failure is reported before handleAction returns, so outcome is checked without
            // idling.
            assertFalse(handler(type, null, "").handleAction(callback));
            assertEquals(app.getString(re.notifica.R.string.notificare_action_failed), outcome);
        }
        assertNull(shadowOf(app).getNextStartedActivity());

        // So does an app target that no installed app handles.
        shadowOf(app).checkActivities(true);
        outcome = null;
        assertFalse(handler(App.class, null, "vng://program/12").handleAction(callback));
        assertEquals(app.getString(re.notifica.R.string.notificare_action_failed), outcome);
    }

    @Test
    public void aReplyThatCannotBeLoggedReportsTheActionAsFailed() throws Exception {
        // The server is stopped and the field cleared, so tearDown does not stop it again.
        server.stop();
        server = null;

        // The return value is not checked; only the reported reply outcome matters here.
        handler(App.class, null, "vng://program/12").handleAction(callback);

        PushTestSupport.idleUntil(() -> outcome != null);
        assertEquals(app.getString(re.notifica.R.string.notificare_action_failed), outcome);
    }
}
