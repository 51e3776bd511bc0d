/*
 * Assigns the list of a BaseListActivity after the base-class bindings and sends its row taps to
 * onListItemClick. unbind clears the field and the listener.
 */
package com.talvolin.vng.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.internal.Utils;

/**
 * Binding for BaseListActivity and its subclasses' bindings, such as
 * TwitterListActivity_ViewBinding, which chain onto it.
 */
public class BaseListActivity_ViewBinding<T extends BaseListActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept so that unbind can detach the click listener after target.mList is cleared.
   */
  private View listView;

  @UiThread
  public BaseListActivity_ViewBinding(final T target, View source) {
    // The base binding runs first and assigns the optional toolbar fields.
    super(target, source);

    // Unlike the toolbar, the list is required: a layout without android.R.id.list makes Butter
    // Knife throw here.
    View view = Utils.findRequiredView(source, android.R.id.list, "field 'mList' and method 'onListItemClick'");
    target.mList = Utils.castView(view, android.R.id.list, "field 'mList'", ListView.class);
    listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Passes the parent on as a ListView; the row view, position and id go through unchanged.
        target.onListItemClick(Utils.castParam(p0, "onItemClick", 0, "onListItemClick", 0, ListView.class), p1, p2, p3);
      }
    });
  }

  @Override
  public void unbind() {
    // Read before super.unbind, which sets this.target to null.
    T target = this.target;
    super.unbind();

    target.mList = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    // The listener is removed so the list no longer holds the target.
    listView = null;
  }
}
