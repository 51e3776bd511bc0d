/*
 * Binds the speaker rows of a cursor to list_speaker views; newView inflates a row and bindView
 * writes the name column into it.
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
 * Shows the "name" column of each speaker row of an event.
 */
public class SpeakerCursorAdapter extends CursorAdapter {

    private final LayoutInflater mInflater;

    public SpeakerCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        TextView name = (TextView) view.findViewById(R.id.list_speaker_name);
        // The cursor must have a name column; otherwise getColumnIndex returns -1 and getString
        // fails. A null name leaves the text empty.
        name.setText(c.getString(c.getColumnIndex("name")));
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        return mInflater.inflate(R.layout.list_speaker, parent, false);
    }
}
