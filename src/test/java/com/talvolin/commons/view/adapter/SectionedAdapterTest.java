/*
 * Builds an anonymous SectionedAdapter that only overrides the header view, adds two titled
 * sections backed by ArrayAdapters, and shows it in a ListView. It then checks how positions map
 * to headers and items. Each section adds one header row plus its items, so sections of two and
 * three items give 1+2+1+3 = 7 rows.
 */
package com.talvolin.commons.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SectionedAdapterTest {

    @Test
    public void countsTypesAndPlacesHeadersAndItemsOfTwoSections() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SectionedAdapter adapter = new SectionedAdapter() {
            @Override
            protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
                TextView header = new TextView(activity);
                header.setText(caption);
                return header;
            }
        };
        adapter.addSection("Fruit", new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[] {"apple", "pear"}));
        adapter.addSection("Vegetables", new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[] {"carrot", "leek", "kale"}));
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(7, adapter.getCount());
        // Type 0 is the header. Each section's item types follow in the order the sections were
        // added, so Fruit's rows are 1 and Vegetables' rows are 2.
        assertEquals(3, adapter.getViewTypeCount());
        String[] rows = {"Fruit", "apple", "pear", "Vegetables", "carrot", "leek", "kale"};
        int[] types = {0, 1, 1, 0, 2, 2, 2};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], ((TextView) list.getChildAt(i)).getText().toString());
            assertEquals(types[i], adapter.getItemViewType(i));
        }
        // Position 5 lies in the second section: after its header at 3 and carrot at 4 comes item
        // index 1, leek.
        assertEquals("leek", adapter.getItem(5));
        // A header row's item is the section entry from getSections. Header rows are disabled
        // while item rows stay enabled, so headers cannot be clicked.
        assertEquals(adapter.getSections()[1], adapter.getItem(3));
        assertFalse(adapter.isEnabled(3));
        assertTrue(adapter.isEnabled(4));
    }
}
