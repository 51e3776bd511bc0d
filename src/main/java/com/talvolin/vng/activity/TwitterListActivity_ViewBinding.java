/*
 * Assigns the empty text of TwitterListActivity after the list bindings and clears it on unbind.
 */
package com.talvolin.vng.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

public class TwitterListActivity_ViewBinding<T extends TwitterListActivity> extends BaseListActivity_ViewBinding<T> {
  @UiThread
  public TwitterListActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.empty = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'empty'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.empty = null;
  }
}
