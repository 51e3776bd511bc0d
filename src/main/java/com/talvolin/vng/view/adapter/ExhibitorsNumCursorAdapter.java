/*
 * Lists exhibitors from a cursor. newView inflates a list_exhibitor row, and bindView fills in its
 * name and stand number from the current cursor row.
 */
package com.talvolin.vng.view.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvolin.vng.R;

/**
 * Exhibitor rows in the cursor's order (by stand number), without section headers.
 */
public class ExhibitorsNumCursorAdapter extends CursorAdapter {

    private final LayoutInflater mInflater;

    public ExhibitorsNumCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        // Views are looked up on each bind. The cursor must contain title and number columns,
        // because getColumnIndex returns -1 for a missing column and getString then fails.
        TextView name = (TextView) view.findViewById(R.id.list_exhibitor_name);
        TextView stall = (TextView) view.findViewById(R.id.list_exhibitor_stall);

        name.setText(c.getString(c.getColumnIndex("title")));
        // The stand is shown with a leading '#', so number 12 appears as #12; a null number shows
        // as #null.
        stall.setText("#" + c.getString(c.getColumnIndex("number")));
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        return mInflater.inflate(R.layout.list_exhibitor, parent, false);
    }

}
