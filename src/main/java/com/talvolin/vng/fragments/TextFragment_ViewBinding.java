/*
 * Binds TextFragment's description view from the fragment's root view and clears it again in
 * unbind. Subclass bindings can read the protected target before calling unbind.
 */
package com.talvolin.vng.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvolin.vng.R;

/**
 * Binds the text view that shows the info's description.
 */
public class TextFragment_ViewBinding<T extends TextFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TextFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Required: a layout without R.id.fragment_text_description makes binding throw.
    target.description = Utils.findRequiredViewAsType(source, R.id.fragment_text_description, "field 'description'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than clearing fields on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.description = null;

    this.target = null;
  }
}
