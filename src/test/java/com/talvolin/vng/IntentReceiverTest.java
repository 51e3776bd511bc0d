/*
 * Sends Notificare intents to the app's intent receiver and checks what it starts or shows. open
 * wraps a JSON notification in an opened-notification broadcast, idles the main looper and returns
 * the next activity the application started, or null. A plain alert starts HomeActivity on the
 * home-screen conference, but only while no screen has reported a resume. An alert with actions
 * goes to the library's NotificationActivity. A received push becomes a system notification
 * carrying the actions it lists.
 */
package com.talvolin.vng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talvolin.vng.activity.HomeActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import re.notifica.Notificare;
import re.notifica.model.NotificareNotification;
import re.notifica.ui.NotificationActivity;

@RunWith(RobolectricTestRunner.class)
public class IntentReceiverTest {
    /**
     * The Robolectric application is the app's VngApp. Its onScreenResume changes how a plain
     * alert is handled.
     */
    private final VngApp app = (VngApp) RuntimeEnvironment.getApplication();

    /** Taps a notification: the broadcast its content intent sends to the app's intent receiver. */
    private Intent open(String notification) throws Exception {
        // The intent is addressed to the class Notificare reports as its intent receiver, so it
        // arrives the way a tapped notification's broadcast would.
        app.sendBroadcast(new Intent(app, Notificare.shared().getIntentReceiver())
                .setAction("re.notifica.intent.action.NotificationOpened")
                .putExtra("re.notifica.intent.extra.Alert", "Welcome")
                .putExtra("re.notifica.intent.extra.NotificationId", "n1")
                .putExtra("re.notifica.intent.extra.Notification", new NotificareNotification(new JSONObject(notification))));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off Robolectric's queue, so open returns only
        // what this broadcast started, or null when nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPlainAlertOpenedWhileNoScreenIsActiveStartsHomeWithConference4() throws Exception {
        Intent home = open("{\"_id\": \"n1\", \"type\": \"re.notifica.notification.Alert\", \"message\": \"Welcome\"}");

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Constants.HOME_SCREEN_CONF, home.getLongExtra(Constants.EXTRA_CONFERENCE_ID, 0));
    }

    @Test
    public void aPlainAlertOpensNothingWhileAScreenIsActive() throws Exception {
        // Reporting a resumed screen first makes the receiver leave the plain alert alone.
        app.onScreenResume();

        assertNull(open("{\"_id\": \"n1\", \"type\": \"re.notifica.notification.Alert\", \"message\": \"Welcome\"}"));
    }

    @Test
    public void aReceivedPushWithFewerActionsThanItsCategoryIsShownWithTheOnesItHas() throws Exception {
        // launch fetches the application info from the local server. The wait below returns once
        // that info is set, so the receiver has it when the push arrives.
        TestHost.startServer();
        try {
            Notificare.shared().launch(app);
            TestHost.idleUntil(() -> Notificare.shared().getApplicationInfo() != null);
            // The push names the session category but lists a single Browser action. The shown
            // notification carries exactly that one action, labelled Site.
            app.sendBroadcast(new Intent(app, Notificare.shared().getIntentReceiver())
                    .setAction("re.notifica.intent.action.NotificationReceived")
                    .putExtra("re.notifica.intent.extra.Alert", "Welcome")
                    .putExtra("re.notifica.intent.extra.NotificationId", "n1")
                    .putExtra("re.notifica.intent.extra.Notification", new NotificareNotification(new JSONObject(
                            "{\"_id\": \"n1\", \"type\": \"re.notifica.notification.Alert\", \"message\": \"Welcome\", \"actionCategory\": \"session\","
                            + " \"actions\": [{\"type\": \"re.notifica.action.Browser\", \"label\": \"Site\", \"target\": \"https://www.vng.example\"}]}"))));
            shadowOf(Looper.getMainLooper()).idle();
            List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
            assertEquals(1, shown.size());
            assertEquals("Site", shown.get(0).actions[0].title.toString());
        } finally {
            TestHost.stopServer();
        }
    }

    @Test
    public void anAlertWithActionsGoesToTheDefaultHandling() throws Exception {
        // Same type as the plain alert, plus an actions array. That array is the difference that
        // leads to NotificationActivity instead of HomeActivity.
        Intent shown = open("{\"_id\": \"n1\", \"type\": \"re.notifica.notification.Alert\", \"message\": \"Welcome\","
                + " \"actions\": [{\"type\": \"re.notifica.action.Browser\", \"label\": \"Site\", \"target\": \"https://www.vng.example\"}]}");

        assertEquals(NotificationActivity.class.getName(), shown.getComponent().getClassName());
    }
}
