/*
 * Binds SpeakerDetailFragment's ImageView field and its two TextView fields to views found by id
 * in source, and clears them again. Each lookup fails if the view is missing or of another type.
 * unbind nulls all three fields and then the target, so a second call throws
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

public class SpeakerDetailFragment_ViewBinding<T extends SpeakerDetailFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SpeakerDetailFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.speakerImage = Utils.findRequiredViewAsType(source, R.id.fragment_speaker_detail_image, "field 'speakerImage'", ImageView.class);
    target.speakerName = Utils.findRequiredViewAsType(source, R.id.fragment_speaker_detail_name, "field 'speakerName'", TextView.class);
    target.speakerDetails = Utils.findRequiredViewAsType(source, R.id.fragment_speaker_detail_body, "field 'speakerDetails'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target reference doubles as the bound flag; null means the fields were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.speakerImage = null;
    target.speakerName = null;
    target.speakerDetails = null;

    // Clearing target last ensures unbind succeeds only once per binding instance.
    this.target = null;
  }
}
