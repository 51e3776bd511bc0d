/*
 * Connects LocationActivity to its layout: it looks up the map ImageView and routes clicks on the
 * list button to listLink. unbind undoes both.
 */
package com.talvolin.vng.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvolin.vng.R;

public class LocationActivity_ViewBinding<T extends LocationActivity> extends BaseActivity_ViewBinding<T> {
  private View listLinkView;

  @UiThread
  public LocationActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.activity_location_iv_photo, "field 'mImageView'", ImageView.class);
    View view = Utils.findRequiredView(source, R.id.activity_location_iv_list, "method 'listLink'");
    listLinkView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so one burst
    // of taps opens only one list.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.listLink(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    // The target's own fields and listener are cleared after the base class has unbound its part.
    super.unbind();
    target.mImageView = null;

    listLinkView.setOnClickListener(null);
    listLinkView = null;
  }
}
