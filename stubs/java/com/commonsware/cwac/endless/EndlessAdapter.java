/*
 * Stands in for com.commonsware.cwac.endless.EndlessAdapter (CWAC EndlessAdapter), which no
 * registry here serves; only the members TwitterEndlessAdapter uses.
 * Wraps an adapter and shows one pending row from the given layout after its rows. When that row
 * is shown, cacheInBackground runs off the main thread; while it returns true, appendCachedData
 * runs on the main thread and the new rows are shown, else the pending row goes away.
 */
package com.commonsware.cwac.endless;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public abstract class EndlessAdapter extends BaseAdapter {
    private static final String LOG_TAG = "EndlessAdapter";

    private final Context context;
    private final ListAdapter wrapped;
    private final int pendingResource;
    private boolean keepOnAppending = true;
    private boolean loading = false;

    public EndlessAdapter(Context context, ListAdapter wrapped, int pendingResource) {
        this.context = context;
        this.wrapped = wrapped;
        this.pendingResource = pendingResource;
    }

    /** Loads more data; runs off the main thread. Returns whether more may follow. */
    protected abstract boolean cacheInBackground() throws Exception;

    /** Adds the data cacheInBackground loaded to the wrapped adapter; runs on the main thread. */
    protected abstract void appendCachedData();

    protected ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return wrapped.getCount() + (keepOnAppending ? 1 : 0);
    }

    private boolean isPending(int position) {
        return position >= wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return isPending(position) ? null : wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return isPending(position) ? -1 : wrapped.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isPending(position) ? wrapped.getViewTypeCount() : wrapped.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isPending(position) && wrapped.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isPending(position)) {
            return wrapped.getView(position, convertView, parent);
        }
        if (!loading) {
            loading = true;
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean more;
                    try {
                        more = cacheInBackground();
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "Error while loading more rows: ", e);
                        more = false;
                    }
                    final boolean appended = more;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (appended) {
                                appendCachedData();
                            }
                            keepOnAppending = appended;
                            loading = false;
                            notifyDataSetChanged();
                        }
                    });
                }
            }).start();
        }
        return convertView != null ? convertView
                : LayoutInflater.from(context).inflate(pendingResource, parent, false);
    }
}
