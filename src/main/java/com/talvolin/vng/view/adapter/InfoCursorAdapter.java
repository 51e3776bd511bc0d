/*
 * Binds info rows from a cursor to list_more_item views, one title per row; newView inflates the
 * layout and bindView sets the text.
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
 * Rows of the More menu: shows the "title" column of each info row.
 */
public class InfoCursorAdapter extends CursorAdapter {

    private final LayoutInflater mInflater;

    public InfoCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        // The inflater is taken once from the context and reused for every new row.
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        TextView infoTitle = (TextView) view.findViewById(R.id.list_more_title);
        // Requires a title column in the cursor; getColumnIndex is looked up again on each bind.
        infoTitle.setText(c.getString(c.getColumnIndex("title")));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(R.layout.list_more_item, parent, false);
    }
}
