/*
 * Base of the list screens: BaseActivity's toolbar, Calligraphy context and screen reporting,
 * plus the list of the layout (id android.R.id.list) in the manner of a ListActivity. A tap on a
 * row goes to onListItemClick.
 */
package com.talvolin.vng.activity;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnItemClick;

public class BaseListActivity extends BaseActivity {

    @BindView(android.R.id.list)
    ListView mList;

    public ListView getListView() {
        return mList;
    }

    public void setListAdapter(ListAdapter adapter) {
        mList.setAdapter(adapter);
    }

    /**
     * Called when a row of the list is tapped; does nothing here.
     */
    @OnItemClick(android.R.id.list)
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }
}
