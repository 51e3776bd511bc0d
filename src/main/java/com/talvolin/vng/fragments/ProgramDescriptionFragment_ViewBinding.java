/*
 * Connects ProgramDescriptionFragment's two TextView fields to views looked up by id in source,
 * and detaches them again. Each lookup fails if the id is absent or the view has the wrong type.
 * unbind nulls both fields and the target reference, so only the first call succeeds.
 */
package com.talvolin.vng.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvolin.vng.R;

public class ProgramDescriptionFragment_ViewBinding<T extends ProgramDescriptionFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ProgramDescriptionFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.descriptionTitleTextView = Utils.findRequiredViewAsType(source, R.id.fragment_program_description_title, "field 'descriptionTitleTextView'", TextView.class);
    target.descriptionBodyTextView = Utils.findRequiredViewAsType(source, R.id.fragment_program_description_body, "field 'descriptionBodyTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target is the only record that unbind already ran; a second call throws here instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.descriptionTitleTextView = null;
    target.descriptionBodyTextView = null;

    // Clearing the reference last drops the hold on the fragment once its view fields are
    // released.
    this.target = null;
  }
}
