/*
 * Flattens an ordered list of sections, each an optional caption header followed by the rows of a
 * wrapped Adapter, into one list adapter. Every position-based method walks the sections in order
 * and subtracts each section's row count until the position falls inside one. That Section then
 * maps the position to its header or to its adapter's local index. View types are shared out so
 * that type 0 is a header and each section's adapter types are shifted past those of earlier
 * sections. Subclasses supply header rows through getHeaderView.
 */
package com.talvolin.commons.view.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Sections in Android listview
 */
public abstract class SectionedAdapter extends BaseAdapter {

    /**
     * Type 0 is reserved for header rows. getItemViewType starts item types at 1, so no adapter
     * type can collide with it, and isEnabled relies on that.
     */
    private static int TYPE_SECTION_HEADER = 0;

    /**
     * List order is display order. addSection only appends and does not call notifyDataSetChanged.
     */
    private List<Section> mmSections = new ArrayList<>();

    public void addSection(Adapter adapter) {
        // With no caption, getHeaderCount is 0, so the section shows only its adapter's rows.
        mmSections.add(new Section(null, adapter, -1, false));
    }

    public void addSection(String caption, Adapter adapter) {
        mmSections.add(new Section(caption, adapter, -1, false));
    }

    public void addSection(String caption, Adapter adapter, boolean hideEmpty) {
        mmSections.add(new Section(caption, adapter, -1, hideEmpty));
    }

    public void addSection(String caption, Adapter adapter, int backgroundColor) {
        mmSections.add(new Section(caption, adapter, backgroundColor, false));
    }

    @Override
    public Object getItem(int position) {
        for (Section section : this.mmSections) {
            final int size = section.getSectionCount();
            if (position < size) {
                return section.getItem(position);
            }
            position -= size;
        }

        Log.i("SECTIONADAPTER", "Item Not found: " + position);

        return null;
    }

    @Override
    public long getItemId(int position) {
        for (Section section : this.mmSections) {
            final int size = section.getSectionCount();
            if (position < size) {
                return section.getItemId(position);
            }
            position -= size;
        }

        return position;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Section section : this.mmSections) {
            count += section.getSectionCount();
        }
        return count;
    }

    @Override
    public int getViewTypeCount() {
        // Starts at 1 for the shared header type, then reserves each section's full type range;
        // for example, sections with 1 and 2 types give 4.
        int types = 1;
        for (Section section : this.mmSections) {
            types += section.getViewTypeCount();
        }
        return types;
    }

    @Override
    public int getItemViewType(int position) {
        int typeOffset = SectionedAdapter.TYPE_SECTION_HEADER + 1;
        // Example: section A has a caption, 3 rows and 1 type, and section B has a caption, 2 rows
        // and 2 types. For position 5, A's size of 4 leaves position 1 and offset 2, and B maps
        // that to its adapter's row 0 with type adapterType + 2.
        for (Section section : this.mmSections) {
            final int size = section.getSectionCount();
            if (position < size) {
                return section.getViewType(typeOffset, position);
            }
            typeOffset += section.getViewTypeCount();
            position -= size;
        }

        Log.i("SECTIONADAPTER", "Position Not found: " + position);

        return -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Header rows are disabled, so not every row is enabled.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows of type 0 are headers and cannot be selected.
        return this.getItemViewType(position) != SectionedAdapter.TYPE_SECTION_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (Section section : this.mmSections) {
            final int size = section.getSectionCount();
            if (position < size) {
                // The section gets the position relative to its own start. convertView passes
                // through as is, and the separate type ranges keep recycled views matched to their
                // section.
                return section.getView(position, convertView, parent);
            }
            position -= size;
        }

        return null;
    }

    public Object[] getSections() {
        // Returns the Section objects themselves, in display order.
        return this.mmSections.toArray();
    }

    /**
     * Maps a section-relative position to its header row, if there is one, or else to the wrapped
     * adapter's index, which is the position minus getHeaderCount.
     */
    public class Section {

        private Adapter mmAdapter;
        private int mmBackgroundColor;
        private String mmCaption;
        private boolean mmCollapseEmpty;

        Section(String caption, Adapter adapter, int backgroundColor, boolean collapseEmpty) {
            this.mmCaption = caption;
            this.mmAdapter = adapter;
            this.mmBackgroundColor = backgroundColor;
            this.mmCollapseEmpty = collapseEmpty;
        }

        protected String getCaption() {
            return this.mmCaption;
        }

        @Override
        public String toString() {
            return "";
        }

        public int getHeaderCount() {
            // A null caption means no header. With collapse on, the header appears only when the
            // adapter exists and has rows. In every other case there is one header, so the result
            // is 0 or 1.
            return (this.mmCaption == null ? 0 : (this.mmCollapseEmpty ? (this.mmAdapter != null && this.mmAdapter.getCount() > 0 ? 1 : 0) : 1));
        }

        public int getViewTypeCount() {
            // A section with no adapter contributes no types and only its header row.
            return (this.mmAdapter == null ? 0 : this.mmAdapter.getViewTypeCount());
        }

        public Object getItem(int position) {
            if (position >= this.getHeaderCount()) {
                return this.mmAdapter.getItem(position - this.getHeaderCount());
            }
            // The header row's item is the Section itself.
            return this;
        }

        public int getViewType(int offset, int position) {
            if (position < this.getHeaderCount()) {
                return SectionedAdapter.TYPE_SECTION_HEADER;
            }
            return this.mmAdapter.getItemViewType(position - this.getHeaderCount()) + offset;
        }

        public long getItemId(int position) {
            if (position < this.getHeaderCount()) {
                // A header's id is its position within the section, which is always 0.
                return position;
            }
            return (this.mmAdapter.getItemId(position - this.getHeaderCount()));
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < this.getHeaderCount()) {
                // index is the section-relative position, so it is always 0, because a section has
                // at most one header.
                return (SectionedAdapter.this.getHeaderView(this.mmCaption, position, convertView, parent));
            }
            return (this.mmAdapter.getView(position - this.getHeaderCount(), convertView, parent));
        }

        public int getSectionCount() {
            int items = 0;
            if (this.mmAdapter != null) {
                items += this.mmAdapter.getCount();
            }
            // Row count is the adapter's rows plus 0 or 1 header, and every outer walk subtracts
            // this value.
            return (items + this.getHeaderCount());
        }

        public Adapter getAdapter() {
            return (this.mmAdapter);
        }
    }

    protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent);
}
