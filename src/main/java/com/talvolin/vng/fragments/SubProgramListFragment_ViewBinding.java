/*
 * Binds SubProgramListFragment's date and time TextViews. The constructor looks both up in source
 * by id and stores them on the target, and unbind clears them and the target.
 */
package com.talvolin.vng.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvolin.vng.R;

public class SubProgramListFragment_ViewBinding<T extends SubProgramListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SubProgramListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing from source.
    target.date = Utils.findRequiredViewAsType(source, R.id.fragment_subprograms_program_date, "field 'date'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.fragment_subprograms_program_time, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call ends here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.date = null;
    target.time = null;

    this.target = null;
  }
}
