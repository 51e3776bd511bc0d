/*
 * Looks up the six views ConferenceDetailActivity declares and assigns them to its fields after
 * the base-class bindings. If any id is missing or has the wrong view type, the lookup fails at
 * once. unbind releases the base binding first and then clears the six fields.
 */
package com.talvolin.vng.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.talvolin.vng.R;
import com.talvolin.vng.view.VideoEnabledWebView;

public class ConferenceDetailActivity_ViewBinding<T extends ConferenceDetailActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public ConferenceDetailActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.confHeaderImage = Utils.findRequiredViewAsType(source, R.id.fragment_conference_detail_header_image, "field 'confHeaderImage'", ImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.fragment_conference_detail_description, "field 'description'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.fragment_conference_detail_title, "field 'title'", TextView.class);
    target.videoWebView = Utils.findRequiredViewAsType(source, R.id.video_enabled_web_view, "field 'videoWebView'", VideoEnabledWebView.class);
    target.contentLayout = Utils.findRequiredView(source, R.id.content_frame, "field 'contentLayout'");
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.full_screen_video_layout, "field 'videoLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    // Nulling the fields drops the activity's references to its views, including the video web
    // view.
    target.confHeaderImage = null;
    target.description = null;
    target.title = null;
    target.videoWebView = null;
    target.contentLayout = null;
    target.videoLayout = null;
  }
}
