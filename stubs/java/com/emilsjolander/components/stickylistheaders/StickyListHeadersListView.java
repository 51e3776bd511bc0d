// Stands in for the sticky list headers library's StickyListHeadersListView (com.emilsjolander.components.stickylistheaders), which no registry serves under this package.
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView for a StickyListHeadersAdapter: the row where the header id changes carries that
 * header above it, and the header of the topmost row's section is drawn pinned to the top,
 * pushed up by the next section's header.
 */
public class StickyListHeadersListView extends ListView {

    private StickyListHeadersAdapter mStickyAdapter;
    private boolean mDrawingListUnderStickyHeader = true;
    private View mStickyHeader;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
        mDrawingListUnderStickyHeader = drawingListUnderStickyHeader;
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mStickyAdapter = adapter instanceof StickyListHeadersAdapter ? (StickyListHeadersAdapter) adapter : null;
        mStickyHeader = null;
        super.setAdapter(mStickyAdapter == null ? adapter : new HeaderAdapter(mStickyAdapter));
    }

    private boolean startsSection(int position) {
        return position == 0 || mStickyAdapter.getHeaderId(position) != mStickyAdapter.getHeaderId(position - 1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int first = getFirstVisiblePosition();
        if (mStickyAdapter == null || getChildCount() == 0 || first >= mStickyAdapter.getCount()) {
            super.dispatchDraw(canvas);
            return;
        }
        View header = mStickyHeader = mStickyAdapter.getHeaderView(first, mStickyHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        header.layout(getPaddingLeft(), 0, getPaddingLeft() + width, header.getMeasuredHeight());

        // The next section's row pushes the pinned header up as it reaches it.
        int top = getPaddingTop();
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position < mStickyAdapter.getCount() && startsSection(position)) {
                top = Math.min(top, getChildAt(i).getTop() - header.getMeasuredHeight());
                break;
            }
        }

        canvas.save();
        if (!mDrawingListUnderStickyHeader) {
            canvas.clipRect(0, top + header.getMeasuredHeight(), getWidth(), getHeight());
        }
        super.dispatchDraw(canvas);
        canvas.restore();

        canvas.save();
        canvas.translate(0, top);
        canvas.clipRect(0, 0, getWidth(), header.getMeasuredHeight());
        header.draw(canvas);
        canvas.restore();
    }

    /**
     * Wraps each row in a vertical layout of header (shown where a section starts) and item.
     */
    private class HeaderAdapter extends BaseAdapter {

        private final StickyListHeadersAdapter mAdapter;

        HeaderAdapter(StickyListHeadersAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            View header = null;
            View item = null;
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
            } else {
                header = row.getChildAt(0);
                item = row.getChildAt(1);
                row.removeAllViews();
            }
            header = mAdapter.getHeaderView(position, header, row);
            item = mAdapter.getView(position, item, row);
            header.setVisibility(startsSection(position) ? View.VISIBLE : View.GONE);
            row.addView(header);
            row.addView(item);
            return row;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }
}
