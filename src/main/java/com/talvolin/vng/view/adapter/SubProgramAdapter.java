/*
 * Binds sub-programme events to rows showing title, description, a "#"-prefixed number and a
 * favourite checkbox, without section headers. Ticking the box records a favourite through the
 * content provider and shows a message on the owning SubProgramListFragment. It sets an alarm only
 * for events still ahead. Unticking removes the favourite and cancels the alarm. Start and end
 * times are read only through parseTime, so an unparsable value becomes the current time instead
 * of throwing.
 */
package com.talvolin.vng.view.adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.talvolin.analytics.core.EventManagerFactory;
import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.broadcastreceiver.AlarmNotificationReceiver;
import com.talvolin.vng.db.VngContentProvider;
import com.talvolin.vng.fragments.SubProgramListFragment;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SubProgramAdapter extends CursorAdapter {

    private static final String LOG_TAG = "SubProgramAdapter";

    private final LayoutInflater mInflater;

    private static final String HASH = "#";

    private Context mContext;

    private SubProgramListFragment fragment;

    public SubProgramAdapter(Context context, Cursor c, boolean autoRequery, Fragment fragment) {
        super(context, c, autoRequery);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        // The cast throws ClassCastException unless the fragment is a SubProgramListFragment.
        this.fragment = (SubProgramListFragment) fragment;
    }

    @Override
	public void bindView(View view, final Context context, final Cursor c) {
        TextView title = (TextView) view.findViewById(R.id.list_subprogram_title);
        TextView subTitle = (TextView) view.findViewById(R.id.list_subprogram_subtitle);
        TextView number = (TextView) view.findViewById(R.id.list_subprogram_number);
        CheckBox notificationImage = (CheckBox) view.findViewById(R.id.list_subprogram_notification_image);
        long favsEventID = c.getLong(c.getColumnIndex("favs_event_id"));
        // A zero favs_event_id means there is no favourite row, so the box starts unticked.
        notificationImage.setChecked(favsEventID != 0);

        title.setText(c.getString(c.getColumnIndex("title")));
        subTitle.setText(c.getString(c.getColumnIndex("description")));
        // number is read as an int, so a stored 7 shows as #7.
        number.setText(HASH + (c.getInt(c.getColumnIndex("number"))));

        // Copied into finals while the cursor sits on this row; the cursor is later moved for
        // other rows, and the listener must keep this row's ids.
        final long conferenceId = c.getLong(c.getColumnIndex("conference_id"));
        final long eventId = c.getLong(c.getColumnIndex("event_id"));
        final String eventTitle = c.getString(c.getColumnIndex("title"));
        // Built from this row at bind time and reused for both set and cancel, so the cancel
        // matches the alarm set here.
        final PendingIntent pi = AlarmNotificationReceiver.getPendingIntent(context, c);
        final AlarmManager mAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final DateTime eventStartTime = parseTime(c.getString(c.getColumnIndex("time_start")));
        final DateTime eventEndTime = parseTime(c.getString(c.getColumnIndex("time_end")));

        notificationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBoxView = (CheckBox) v;
                if (checkBoxView.isChecked()) {
                    EventManagerFactory.getManager().onButtonClicked(context, Constants.PAGE_SUB_PROGRAM, "Favorite set on ", eventTitle);
                    ContentValues values = new ContentValues();
                    values.put("favs_conference_id", conferenceId);
                    values.put("favs_event_id", eventId);
                    mContext.getContentResolver().insert(VngContentProvider.FavsContract.CONTENT_URI, values);
                    // Underway is tested before over, so an event whose start has passed but whose
                    // end has not shows the underway message; only an event still ahead gets an
                    // alarm.
                    if (eventStartTime.isBeforeNow() && eventEndTime.isAfterNow()) {
                        fragment.showCrouton(R.string.crouton_event_underway);
                    } else if (eventEndTime.isBeforeNow()) {
                        fragment.showCrouton(R.string.crouton_event_over);
                    } else {
                        fragment.showCrouton(R.string.crouton_add_notification);
                        // RTC_WAKEUP fires at the start minus Constants.TEN_MINUTES on the wall
                        // clock and wakes the device.
                        mAlarm.set(AlarmManager.RTC_WAKEUP, eventStartTime.getMillis() - Constants.TEN_MINUTES, pi);
                    }
                } else {
                    EventManagerFactory.getManager().onButtonClicked(context, Constants.PAGE_SUB_PROGRAM, "Favorite set off ", eventTitle);
                    String whereSelection = "favs_conference_id = ? AND favs_event_id = ?";
                    String[] selectionArgs = {
                            String.valueOf(conferenceId),
                            String.valueOf(eventId)};
                    // The favourite row is matched on both conference and event id through bound
                    // arguments.
                    mContext.getContentResolver().delete(VngContentProvider.FavsContract.CONTENT_URI, whereSelection, selectionArgs);
                    mAlarm.cancel(pi);
                }
            }
        });

    }

    @Override
	public View newView(Context context, Cursor c, ViewGroup parent) {
        return mInflater.inflate(R.layout.list_subprogram, parent, false);
    }


    /**
     * Parses the given time in the yyyy-MM-dd HH:mm:ss format, falling back to now when it can't be parsed.
     *
     * @param time the time
     * @return the parsed DateTime object
     */
    private DateTime parseTime(String time) {
        DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        DateTime dateTime;
        try {
            // Text that does not match the pattern throws here; the catch logs it and substitutes
            // the current time.
            dateTime = DateTime.parse(time, dtf);
        } catch (UnsupportedOperationException | IllegalArgumentException e) {
            Log.e(LOG_TAG, "Error while parsing time: ", e);
            dateTime = new DateTime();
        }

        return dateTime;
    }


}
