/*
 * Schedules and shows event reminders. getPendingIntent wraps an event in a broadcast aimed at
 * this receiver. onReceive turns such a broadcast into a notification that opens
 * ProgramDetailActivity for that event. The action alarm_action and the extras alarm_message and
 * event are the contract between the two halves.
 */
package com.talvolin.vng.broadcastreceiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.activity.ProgramDetailActivity;
import com.talvolin.vng.model.Event;

public class AlarmNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Broadcasts with any other action are ignored, as are ones without extras.
        if (intent.getAction().equals("alarm_action")) {

            final Bundle extras = intent.getExtras();
            if (extras != null) {
                final String alarmMessage = extras.getString(Constants.EXTRA_ALARM_MESSAGE);
                final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                final NotificationCompat.Builder notification = new NotificationCompat.Builder(context);

                final Intent notifIntent = new Intent(context, ProgramDetailActivity.class);
                // The event is passed on, together with an alarm_action flag set to true, for the
                // detail screen.
                notifIntent.putExtra(Constants.EXTRA_EVENT, (Parcelable) extras.getParcelable(Constants.EXTRA_EVENT));
                notifIntent.putExtra(Constants.EXTRA_ALARM_ACTION, true);
                PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, 0, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                notification.setContentTitle(context.getString(R.string.app_name))
                        .setColor(ContextCompat.getColor(context, R.color.color_primary))
                        .setContentText(context.getString(R.string.notification_message, alarmMessage))
                        .setSmallIcon(R.drawable.ic_notification_small)
                        .setVibrate(new long[]{0L, 200L, 100L, 100L, 100L, 100L, 100L, 200L})
                        .setContentIntent(pendingNotificationIntent)
                        .setAutoCancel(true);

                // A fixed id means a newer reminder replaces an earlier one that is still showing.
                notificationManager.notify(999, notification.build());
            }
        }
    }

    /**
     * Builds the Event from the cursor's current row and delegates to the Event overload.
     */
    public static PendingIntent getPendingIntent(Context context, Cursor cursor) {
        return getPendingIntent(context, new Event(cursor));
    }

    public static PendingIntent getPendingIntent(Context context, Event event) {

        final Intent notificationIntent = new Intent(context, AlarmNotificationReceiver.class);
        notificationIntent.putExtra(Constants.EXTRA_ALARM_MESSAGE, event.getTitle())
                .putExtra(Constants.EXTRA_EVENT, event)
                .setAction("alarm_action");

        // The event id keeps the pending intents of different events apart
        return PendingIntent.getBroadcast(context.getApplicationContext(), (int) event.getId(), notificationIntent, 0);
    }
}
