/*
 * Drives the reminder flow under Robolectric against the local test server. Starring an event
 * schedules an alarm, and firing that alarm's PendingIntent posts a notification whose content
 * intent opens the detail screen for that event. A boot broadcast makes the receiver schedule
 * alarms again for favourites that were stored straight in the content provider. The server runs
 * once for the whole class, and each test runs inside the ProgramTest fixture's setUp and
 * tearDown. Alarms are read back through ProgramTest.alarms() and notifications through the shadow
 * NotificationManager.
 */
package com.talvolin.vng.broadcastreceiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.talvolin.vng.R;
import com.talvolin.vng.TestHost;
import com.talvolin.vng.activity.ProgramActivity;
import com.talvolin.vng.activity.ProgramDetailActivity;
import com.talvolin.vng.activity.ProgramTest;
import com.talvolin.vng.db.VngContentProvider;
import com.talvolin.vng.model.Event;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reminders: the alarm of a favourite becomes a notification; after a boot all favourites get theirs again. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * The program screen test is used as a fixture: its per-test setUp and tearDown are called
     * below, and its static helpers open the program and read alarms.
     */
    private final ProgramTest program = new ProgramTest();

    @BeforeClass
    public static void startServer() throws Exception {
        // Static, so one server serves both tests of the class.
        TestHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestHost.stopServer();
    }

    @Before
    public void setUp() throws Exception {
        program.setUp();
    }

    @After
    public void tearDown() {
        program.tearDown();
    }

    @Test
    public void alarmOfAFavouritePostsANotificationThatOpensTheEvent() throws Exception {
        // The star of the program row.
        ProgramActivity activity = ProgramTest.openProgram();
        ListView list = ProgramTest.dayList(activity, 0);
        // getView with a null convertView inflates a fresh row for position 0; clicking its star
        // image is what makes event 101 a favourite, as the next assertion checks.
        list.getAdapter().getView(0, null, list).findViewById(R.id.list_program_notification_image).performClick();
        assertTrue(ProgramTest.isFavourite(101));
        // After a single favourite, the earliest pending alarm is that favourite's alarm.
        ScheduledAlarm alarm = ProgramTest.alarms().getNextScheduledAlarm();
        assertEquals(ProgramTest.millis("2026-06-10 09:20:00"), alarm.triggerAtTime);

        // Sending the PendingIntent only queues the broadcast; the main looper must be idled so
        // the receiver runs and posts before the notifications are read.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Application app = RuntimeEnvironment.getApplication();
        List<Notification> notifications = shadowOf((NotificationManager) app
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        // The text and the alarm time agree that the reminder fires ten minutes ahead.
        assertEquals("Opening starts in 10 minutes", shadowOf(notifications.get(0)).getContentText().toString());
        Intent open = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(ProgramDetailActivity.class.getName(), open.getComponent().getClassName());
        // The event travels as a parcelled Event extra, and the alarm_action flag must be set for
        // the detail screen the notification opens.
        assertEquals(101, ((Event) open.getParcelableExtra("event")).getId());
        assertTrue(open.getBooleanExtra("alarm_action", false));
    }

    @Test
    public void bootReArmsTheAlarmsOfAllFavourites() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The favourites are inserted through the content provider instead of the UI, so only the
        // boot receiver can schedule their alarms.
        for (long eventId : new long[]{101, 201}) {
            ContentValues values = new ContentValues();
            values.put("favs_conference_id", 4);
            values.put("favs_event_id", eventId);
            app.getContentResolver().insert(VngContentProvider.FavsContract.CONTENT_URI, values);
        }

        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Exactly one receiver is registered for the boot broadcast.
        assertEquals(1, receivers.size());
        // onReceive returns at once; its thread first sleeps five minutes, which an interrupt cuts short.
        long start = System.nanoTime();
        receivers.get(0).onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // 60_000_000_000 ns is 60 seconds, far below a five-minute sleep, so passing shows
        // onReceive did not block on it.
        assertTrue(System.nanoTime() - start < 60_000_000_000L);
        Thread sleeper = null;
        // Busy-waits with no timeout until some thread's stack mentions BootReceiver, which is the
        // receiver's sleeping worker.
        while (sleeper == null) {
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                if (Arrays.toString(thread.getValue()).contains(BootReceiver.class.getName())) {
                    sleeper = thread.getKey();
                }
            }
        }
        // The interrupt ends the sleep, and join waits until the worker has finished scheduling,
        // so the alarm reads below see its work.
        sleeper.interrupt();
        sleeper.join();

        List<ScheduledAlarm> alarms = ProgramTest.alarms().getScheduledAlarms();
        // Two favourites give two alarms. They are listed in the order 101 then 201, one day
        // apart.
        assertEquals(2, alarms.size());
        assertEquals(ProgramTest.millis("2026-06-10 09:20:00"), alarms.get(0).triggerAtTime);
        assertEquals(ProgramTest.millis("2026-06-11 09:20:00"), alarms.get(1).triggerAtTime);

        // Each reminder's notification opens its own event.
        assertEquals(101, fire(alarms.get(0)).getId());
        assertEquals(201, fire(alarms.get(1)).getId());
    }

    /** Fires the alarm; the event that the notification it posts opens. */
    private static Event fire(ScheduledAlarm alarm) throws Exception {
        // Idling the main looper lets the receiver post before the notification is looked up.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Both reminders are read under id 999, so each fire replaces the previous notification
        // there; the notification has to be read right after its own alarm.
        Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(999);
        return shadowOf(notification.contentIntent).getSavedIntent().getParcelableExtra("event");
    }
}
