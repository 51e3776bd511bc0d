/*
 * Re-arms reminder alarms for all favourited events when a broadcast arrives. A background thread
 * waits five minutes, then walks the favourites table and loads each matching event row. For each
 * event that has not started yet it sets a wake-up alarm ten minutes before the start, using
 * AlarmNotificationReceiver's pending intent.
 */
package com.talvolin.vng.broadcastreceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.util.Log;

import com.talvolin.vng.Constants;
import com.talvolin.vng.db.VngContentProvider;
import com.talvolin.vng.model.Event;

import org.joda.time.DateTime;

import java.io.IOException;

public class BootReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "BootReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.i(LOG_TAG, "onReceive");
        // The wait and the re-arming run on their own thread, so onReceive returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The thread waits five minutes before any query runs.
                    Thread.sleep(5 * DateUtils.MINUTE_IN_MILLIS);
                } catch (InterruptedException e) {
                    Log.e(LOG_TAG, "Thread interrupted: ", e);
                }
                final Cursor favorites = context.getContentResolver()
                        .query(VngContentProvider.FavsContract.CONTENT_URI,
                                null, null, null, null);
                final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);


                favorites.moveToFirst();
                while (!favorites.isAfterLast()) {
                    Log.i(LOG_TAG, "in while");
                    final String where = "event_id = ?";
                    // The favourite's favs_event_id selects the event row whose event_id matches.
                    final String[] selectionArgs = {favorites.getString(favorites.getColumnIndex("favs_event_id"))};
                    final Cursor favEvent = context.getContentResolver()
                            .query(VngContentProvider.EventContract.CONTENT_URI,
                                    null, where, selectionArgs, null);

                    favEvent.moveToFirst();
                    final Event event = new Event(favEvent);

                    final PendingIntent alarmIntent = AlarmNotificationReceiver.getPendingIntent(context, event);

                    try {
                        // 10 minutes before the event; events that have already started get no
                        // alarm, as when a favourite is set.
                        final DateTime startTime = event.getStartTime();
                        if (startTime.isAfterNow()) {
                            alarmManager.set(AlarmManager.RTC_WAKEUP, (startTime.getMillis() - Constants.TEN_MINUTES), alarmIntent);
                        }
                    } catch (IOException e) {
                        // A start time that cannot be read skips only this favourite, and the loop goes
                        // on.
                        Log.e(LOG_TAG, "Error while parsing date, skipping alarm: ", e);
                    }
                    // Each event cursor is closed inside the loop, so only one is open at a time.
                    favEvent.close();
                    favorites.moveToNext();
                }
                favorites.close();
            }
        }).start();
    }
}
