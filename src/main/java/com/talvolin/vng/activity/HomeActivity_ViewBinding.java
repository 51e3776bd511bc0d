/*
 * Connects HomeActivity's annotated fields and click handlers to views found under a root view,
 * and undoes that in unbind. Required views fail with an exception naming the field if the layout
 * lacks them. Views used only for clicks are looked up with findViewById and skipped when missing.
 * Every view that gets a listener is kept in a field so that unbind can remove its listener later.
 */
package com.talvolin.vng.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvolin.vng.R;

public class HomeActivity_ViewBinding<T extends HomeActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Each field holds a view whose listener unbind must remove; the optional ones stay null when
   * their view is absent from the layout.
   */
  private View backgroundView;

  private View twitterFeedView;

  private View welcomeMoreView;

  private View programView;

  private View locationsView;

  private View exhibitionView;

  private View sponsorsView;

  private View twitterBeamView;

  /**
   * Must run on the main thread because it touches views. The superclass binds BaseActivity's
   * views first.
   */
  @UiThread
  public HomeActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.activity_home_background, "field 'background'");
    target.background = Utils.castView(view, R.id.activity_home_background, "field 'background'", ImageView.class);
    backgroundView = view;
    // The debouncing listener ignores clicks that come too quickly after a previous click, so a
    // double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuButtonClicked(p0);
      }
    });
    // The feed is both a required field and an item-click target; the position and row id of the
    // click are dropped.
    view = Utils.findRequiredView(source, R.id.activity_home_twitter_feed, "field 'twitterFeed' and method 'onTwitterFeedClick'");
    target.twitterFeed = Utils.castView(view, R.id.activity_home_twitter_feed, "field 'twitterFeed'", ListView.class);
    twitterFeedView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onTwitterFeedClick();
      }
    });
    target.loading = Utils.findRequiredViewAsType(source, R.id.activity_home_twitter_loading, "field 'loading'", ProgressBar.class);
    target.empty = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'empty'", TextView.class);
    target.mHashTag = Utils.findRequiredViewAsType(source, R.id.activity_home_twitter_title, "field 'mHashTag'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
    // Optional views: a null result means the layout lacks the button, so no listener is set and
    // unbind will skip it.
    view = source.findViewById(R.id.activity_home_welcome_more);
    if (view != null) {
      welcomeMoreView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onMenuButtonClicked(p0);
        }
      });
    }
    view = source.findViewById(R.id.activity_home_program);
    if (view != null) {
      programView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onMenuButtonClicked(p0);
        }
      });
    }
    view = source.findViewById(R.id.activity_home_locations);
    if (view != null) {
      locationsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onMenuButtonClicked(p0);
        }
      });
    }
    view = source.findViewById(R.id.activity_home_exhibition);
    if (view != null) {
      exhibitionView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onMenuButtonClicked(p0);
        }
      });
    }
    view = source.findViewById(R.id.activity_home_sponsors);
    if (view != null) {
      sponsorsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onMenuButtonClicked(p0);
        }
      });
    }
    view = source.findViewById(R.id.activity_home_twitter_beam);
    if (view != null) {
      twitterBeamView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onMenuButtonClicked(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    // The target is captured before super.unbind runs, so this method still has it whatever the
    // superclass does with the field.
    T target = this.target;

    super.unbind();

    // Clearing the target's fields drops its references to the views once the binding is released.
    target.mDrawerLayout = null;
    target.background = null;
    target.twitterFeed = null;
    target.loading = null;
    target.empty = null;
    target.mHashTag = null;
    target.mToolbar = null;
    target.mToolbarTitle = null;

    // Background and twitterFeed are required views, so these fields are set whenever the
    // constructor finished; the optional views below are checked for null first.
    backgroundView.setOnClickListener(null);
    backgroundView = null;
    ((AdapterView<?>) twitterFeedView).setOnItemClickListener(null);
    twitterFeedView = null;
    if (welcomeMoreView != null) {
      welcomeMoreView.setOnClickListener(null);
      welcomeMoreView = null;
    }
    if (programView != null) {
      programView.setOnClickListener(null);
      programView = null;
    }
    if (locationsView != null) {
      locationsView.setOnClickListener(null);
      locationsView = null;
    }
    if (exhibitionView != null) {
      exhibitionView.setOnClickListener(null);
      exhibitionView = null;
    }
    if (sponsorsView != null) {
      sponsorsView.setOnClickListener(null);
      sponsorsView = null;
    }
    if (twitterBeamView != null) {
      twitterBeamView.setOnClickListener(null);
      twitterBeamView = null;
    }
  }
}
