/*
 * Assigns the sort spinner to ExhibitorsFragmentActivity after the base-class bindings and clears
 * it on unbind. The layout must contain that id as a Spinner, or the lookup fails.
 */
package com.talvolin.vng.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;

import butterknife.internal.Utils;

import com.talvolin.vng.R;

public class ExhibitorsFragmentActivity_ViewBinding<T extends ExhibitorsFragmentActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public ExhibitorsFragmentActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.spinner = Utils.findRequiredViewAsType(source, R.id.exhibitors_actionbar_sort_spinner, "field 'spinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.spinner = null;
  }
}
