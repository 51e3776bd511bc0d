/*
 * Binds ProgramHeaderFragment's two TextView fields and its ImageView field to views found by id
 * in source, and clears them again. Each lookup fails if the id is missing or the view has the
 * wrong type. unbind nulls all three fields and then the target, so calling it twice throws
 * IllegalStateException.
 */
package com.talvolin.vng.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvolin.vng.R;

public class ProgramHeaderFragment_ViewBinding<T extends ProgramHeaderFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ProgramHeaderFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mHeaderTextView = Utils.findRequiredViewAsType(source, R.id.fragment_program_header_text, "field 'mHeaderTextView'", TextView.class);
    target.mDetailTextView = Utils.findRequiredViewAsType(source, R.id.fragment_program_header_detail_text, "field 'mDetailTextView'", TextView.class);
    target.mHeaderImageView = Utils.findRequiredViewAsType(source, R.id.fragment_program_header_image, "field 'mHeaderImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already released by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHeaderTextView = null;
    target.mDetailTextView = null;
    target.mHeaderImageView = null;

    // Clearing target last leaves this binding unusable after one successful unbind.
    this.target = null;
  }
}
