/*
 * Plain stand-in for the map renderer's marker: position, title, snippet and image, shown by the
 * image view that GoogleMap places for it.
 */
package com.google.android.gms.maps.model;

import android.widget.ImageView;

public final class Marker {

    private final ImageView view;
    private final LatLng position;
    private String title;
    private String snippet;

    public Marker(ImageView view, MarkerOptions options) {
        this.view = view;
        this.position = options.position;
        if (options.icon != null) {
            setIcon(options.icon);
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        view.setContentDescription(title);
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        view.setImageResource(icon.resourceId);
    }

    @Override
    public String toString() {
        return "Marker{" + title + " " + position + "}";
    }
}
