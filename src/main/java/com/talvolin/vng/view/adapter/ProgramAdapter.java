/*
 * Binds programme events from a cursor to rows showing title, description, start and end times,
 * and a favourite checkbox, grouped under morning and afternoon sticky headers. Ticking the box
 * records a favourite through the content provider, shows a message on the owning fragment and,
 * for events still ahead, sets an alarm. Unticking deletes the favourite and cancels that alarm.
 * Times are parsed strictly with fmt for display and headers, but leniently through parseTime for
 * the click logic.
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
import com.talvolin.vng.fragments.ProgramListFragment;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ProgramAdapter extends CursorAdapter implements StickyListHeadersAdapter {

    private static final String LOG_TAG = "ProgramAdapter";

    private final LayoutInflater mInflater;

    private Context mContext;

    /**
     * Set once in the constructor; the click handler calls showCrouton on it.
     */
    private ProgramListFragment fragment;

    /**
     * fmt must match the stored time_start and time_end text. Parsing with it here throws on other
     * formats, unlike parseTime.
     */
    private DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Keeps only hours and minutes, so a stored start of 09:30:00 shows as 09.30.
     */
    private DateTimeFormatter fmtTime = DateTimeFormat.forPattern("HH.mm");

    public ProgramAdapter(Context context, Cursor c, boolean autoRequery, Fragment fragment) {
        super(context, c, autoRequery);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        // The cast throws ClassCastException for any Fragment that is not a ProgramListFragment.
        this.fragment = (ProgramListFragment) fragment;
    }

    @Override
	public void bindView(View view, final Context context, final Cursor c) {
        TextView title = (TextView) view.findViewById(R.id.list_program_title);
        TextView subTitle = (TextView) view.findViewById(R.id.list_program_subtitle);
        TextView time1 = (TextView) view.findViewById(R.id.list_program_time1);
        TextView time2 = (TextView) view.findViewById(R.id.list_program_time2);
        CheckBox notificationImage = (CheckBox) view.findViewById(R.id.list_program_notification_image);
        long favsEventID = c.getLong(c.getColumnIndex("favs_event_id"));
        // A zero favs_event_id means the event is not a favourite, so the box starts unticked.
        notificationImage.setChecked(favsEventID != 0);

        title.setText(c.getString(c.getColumnIndex("title")));
        subTitle.setText(c.getString(c.getColumnIndex("description")));
        DateTime startDate = DateTime.parse(c.getString(c.getColumnIndex("time_start")), fmt);
        DateTime endDate = DateTime.parse(c.getString(c.getColumnIndex("time_end")), fmt);
        String startTime = startDate.toString(fmtTime);
        String endTime = endDate.toString(fmtTime);
        time1.setText(startTime);
        time2.setText(endTime);

        // These values are copied into finals now because the cursor moves on to other rows later,
        // and the listener must act on this row's ids.
        final long conferenceId = c.getLong(c.getColumnIndex("conference_id"));
        final long eventId = c.getLong(c.getColumnIndex("event_id"));
        final String eventTitle = c.getString(c.getColumnIndex("title"));
        // Built from this row at bind time, so the same PendingIntent is later passed to both set
        // and cancel.
        final PendingIntent pi = AlarmNotificationReceiver.getPendingIntent(context, c);
        final AlarmManager mAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // These two use parseTime. An unparsable value becomes the current time instead of
        // throwing.
        final DateTime eventStartTime = parseTime(c.getString(c.getColumnIndex("time_start")));
        final DateTime eventEndTime = parseTime(c.getString(c.getColumnIndex("time_end")));

        notificationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBoxView = (CheckBox) v;

                if (checkBoxView.isChecked()) {
                    // isChecked already holds the new state when onClick runs, so this branch
                    // handles a tick.
                    EventManagerFactory.getManager().onButtonClicked(context, Constants.PAGE_PROGRAM, "Favorite set on ", eventTitle);
                    ContentValues values = new ContentValues();
                    values.put("favs_conference_id", conferenceId);
                    values.put("favs_event_id", eventId);
                    mContext.getContentResolver().insert(VngContentProvider.FavsContract.CONTENT_URI, values);
                    // Tested in this order: started and not yet ended means underway, otherwise
                    // ended means over, otherwise the event is still ahead, and only then is an
                    // alarm set.
                    if (eventStartTime.isBeforeNow() && eventEndTime.isAfterNow()) {
                        fragment.showCrouton(R.string.crouton_event_underway);
                    } else if (eventEndTime.isBeforeNow()) {
                        fragment.showCrouton(R.string.crouton_event_over);
                    } else {
                        fragment.showCrouton(R.string.crouton_add_notification);
                        // The alarm fires at the start minus Constants.TEN_MINUTES on the wall
                        // clock and wakes the device.
                        mAlarm.set(AlarmManager.RTC_WAKEUP, eventStartTime.getMillis() - Constants.TEN_MINUTES, pi);
                    }
                } else {
                    EventManagerFactory.getManager().onButtonClicked(context, Constants.PAGE_PROGRAM, "Favorite set off ", eventTitle);
                    // Both ids are bound arguments, so only the favourite row for this conference
                    // and event is removed.
                    String whereSelection = "favs_conference_id = ? AND favs_event_id = ?";
                    String[] selectionArgs = {
                            String.valueOf(conferenceId),
                            String.valueOf(eventId)};
                    mContext.getContentResolver().delete(VngContentProvider.FavsContract.CONTENT_URI, whereSelection, selectionArgs);
                    mAlarm.cancel(pi);
                }
            }
        });
    }

    @Override
	public View newView(Context context, Cursor c, ViewGroup parent) {
        return mInflater.inflate(R.layout.list_program, parent, false);
    }

    @Override
	public long getHeaderId(int position) {
        Cursor c = (Cursor) getItem(position);

        DateTime startDate = DateTime.parse(c.getString(c.getColumnIndex("time_start")), fmt);
        // Noon on the same day as the start; comparing against it splits each day into two header
        // groups.
        DateTime lunch = startDate.withHourOfDay(12).withMinuteOfHour(0).withSecondOfMinute(0);

        // isBefore is strict, so 11:59:59 gives 0 (morning) while exactly 12:00:00 gives 1
        // (afternoon).
        if (startDate.isBefore(lunch)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.list_header, parent, false);
            holder.header = (TextView) convertView.findViewById(R.id.list_header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        Cursor c = (Cursor) getItem(position);

        final String headerText;

        // Same noon test as getHeaderId, so the text matches the id: 0 shows program_morning and 1
        // shows program_afternoon.
        DateTime startDate = DateTime.parse(c.getString(c.getColumnIndex("time_start")), fmt);
        DateTime lunch = startDate.withHourOfDay(12).withMinuteOfHour(0).withSecondOfMinute(0);

        if (startDate.isBefore(lunch)) {
            headerText = mContext.getString(R.string.program_morning);
        } else {
            headerText = mContext.getString(R.string.program_afternoon);
        }

        holder.header.setText(headerText);
        return convertView;
    }

    private final class HeaderViewHolder {

        TextView header;

    }

    /**
     * Parses the given time in the yyyy-MM-dd HH:mm:ss format, falling back to now when it can't be parsed.
     *
     * @param time the time
     * @return the parsed DateTime object
     */
    private DateTime parseTime(String time) {
        // Same pattern as fmt but built on each call; parse failures are caught below instead of
        // reaching the caller.
        DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        DateTime dateTime;
        try {
            dateTime = DateTime.parse(time, dtf);
        } catch (UnsupportedOperationException | IllegalArgumentException e) {
            Log.e(LOG_TAG, "Error while parsing time: ", e);
            // A start replaced by the bind-time clock is normally already past when the box is
            // clicked, so such a row falls into the underway or over branch and sets no alarm.
            dateTime = new DateTime();
        }

        return dateTime;
    }

}
