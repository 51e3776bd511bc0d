/*
 * Binds LocationsListFragment's loading indicator from the fragment's root view and clears it
 * again in unbind. Subclass bindings can read the protected target before calling unbind.
 */
package com.talvolin.vng.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvolin.vng.R;

/**
 * Binds the loading indicator that onLoadFinished hides.
 */
public class LocationsListFragment_ViewBinding<T extends LocationsListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public LocationsListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The indicator is required, so a layout without R.id.loading_indicator makes binding throw.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.loading_indicator, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than clearing fields on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProgressBar = null;

    this.target = null;
  }
}
