/*
 * Feeds a ViewPager with pages that callers append at run time. addPage records a Page and
 * notifies the pager. When the pager asks, getItem builds the fragment for a position from the
 * page's class name and arguments. The count and titles come from the same list, so positions
 * follow the order in which pages were added.
 */
package com.talvolin.vng.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages added one by one, each a fragment of the given class with its arguments and a title.
 */
public class DynamicPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;

    /**
     * The index in this list is the page position; the shown code only appends pages, so existing
     * positions stay where they are.
     */
    private final List<Page> mPages = new ArrayList<Page>();

    public DynamicPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    public void addPage(Class<? extends Fragment> fragmentClass, Bundle arguments, String title) {
        mPages.add(new Page(fragmentClass, arguments, title));
        // Without this notification the pager would keep its old count and would not show the new
        // page.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Page page = mPages.get(position);
        // Fragment.instantiate creates the fragment by reflection and sets the arguments Bundle on
        // it; FragmentPagerAdapter calls getItem only when it has no fragment yet for that
        // position.
        return Fragment.instantiate(mContext, page.fragmentClass.getName(), page.arguments);
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPages.get(position).title;
    }

    private static final class Page {

        final Class<? extends Fragment> fragmentClass;
        final Bundle arguments;
        final String title;

        Page(Class<? extends Fragment> fragmentClass, Bundle arguments, String title) {
            this.fragmentClass = fragmentClass;
            this.arguments = arguments;
            this.title = title;
        }
    }
}
