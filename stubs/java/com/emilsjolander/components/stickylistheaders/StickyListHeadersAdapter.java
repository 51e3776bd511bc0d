// Stands in for the sticky list headers library's StickyListHeadersAdapter (com.emilsjolander.components.stickylistheaders), which no registry serves under this package.
package com.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter whose rows fall into sections: rows with equal header ids in a row share one header.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
