/*
 * Connects ProgramActivity to its layout by looking up the tab strip and the pager. unbind clears
 * both after the base class has unbound its part.
 */
package com.talvolin.vng.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.talvolin.vng.R;

public class ProgramActivity_ViewBinding<T extends ProgramActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public ProgramActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.activity_program_tabs, "field 'mTabLayout'", TabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.activity_program_pager, "field 'mPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();
    target.mTabLayout = null;
    target.mPager = null;
  }
}
