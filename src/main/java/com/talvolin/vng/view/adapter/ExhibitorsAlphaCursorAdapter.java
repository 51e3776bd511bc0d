/*
 * Binds a cursor of exhibitors to list rows that show a name and a stall number prefixed with "#".
 * It also supplies sticky section headers keyed on the first character of each title. getHeaderId
 * and getHeaderView read the same title column, so a header's id and its text always agree.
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
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;

public class ExhibitorsAlphaCursorAdapter extends CursorAdapter implements StickyListHeadersAdapter {

    private final LayoutInflater mInflater;

    public ExhibitorsAlphaCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        TextView name = (TextView) view.findViewById(R.id.list_exhibitor_name);
        TextView stall = (TextView) view.findViewById(R.id.list_exhibitor_stall);

        name.setText(c.getString(c.getColumnIndex("title")));
        // number is read as a string, so it is shown as stored, not reformatted.
        stall.setText("#" + c.getString(c.getColumnIndex("number")));
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        return mInflater.inflate(R.layout.list_exhibitor, parent, false);
    }

    @Override
    public long getHeaderId(int position) {
        Cursor c = (Cursor) getItem(position);
        // The first char widens to its code as the id: "Apple" and "Avocado" share id 65, while
        // "apple" gets 97 and a separate header. The title must be non-empty.
        return c.getString(c.getColumnIndex("title")).charAt(0);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.list_header_exhibitors, parent, false);
            holder.header = (TextView) convertView.findViewById(R.id.list_header_exhibitors_indicator);
            // The holder kept in the tag lets a recycled header view skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        Cursor c = (Cursor) getItem(position);
        String name = c.getString(c.getColumnIndex("title"));

        holder.header.setText(name.substring(0, 1));
        return convertView;
    }

    private final class HeaderViewHolder {
        TextView header;
    }

}
