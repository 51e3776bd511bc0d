/*
 * Wires an AboutActivity's views after the base-class bindings. The version text view is assigned
 * to the activity's field, and the link view gets a debounced click listener that calls openLink.
 * unbind undoes both, so the activity no longer holds its views.
 */
package com.talvolin.vng.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvolin.vng.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept only so unbind can detach the click listener, since the activity itself has no field for
   * this view.
   */
  private View linkView;

  @UiThread
  public AboutActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.version = Utils.findRequiredViewAsType(source, R.id.activity_about_version, "field 'version'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.activity_about_link, "method 'openLink'");
    linkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openLink();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.version = null;

    linkView.setOnClickListener(null);
    linkView = null;
  }
}
