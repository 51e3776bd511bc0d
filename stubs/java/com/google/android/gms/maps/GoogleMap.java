/*
 * Plain stand-in for the map renderer (com.google.android.gms.maps cannot be had here). It draws
 * no map tiles: its view is a plain frame that keeps the markers, each shown as an image view at
 * its projected place. The camera is a centre and a scale in pixels per degree. A tap on a marker
 * goes to the marker click listener, a tap elsewhere on the frame to the map click listener with
 * the tapped position.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();
    }

    final FrameLayout view;
    private final Map<Marker, ImageView> markers = new LinkedHashMap<>();
    private LatLng center = new LatLng(0, 0);
    private double pixelsPerDegree = 1000;
    private float touchX;
    private float touchY;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(Context context) {
        view = new FrameLayout(context);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = event.getX();
                touchY = event.getY();
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapClickListener != null) {
                    // The tap is converted linearly from the frame centre using pixels per degree.
                    // The real map uses a Mercator projection, so away from the equator the two
                    // give different positions.
                    mapClickListener.onMapClick(new LatLng(
                            center.latitude - (touchY - view.getHeight() / 2f) / pixelsPerDegree,
                            center.longitude + (touchX - view.getWidth() / 2f) / pixelsPerDegree));
                }
            }
        });
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                placeMarkers();
            }
        });
    }

    public final Marker addMarker(MarkerOptions options) {
        ImageView markerView = new ImageView(view.getContext());
        final Marker marker = new Marker(markerView, options);
        markerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    // The returned boolean is ignored here. On the real map, a listener that
                    // returns false lets the default follow: the camera moves to the marker and
                    // its info window opens.
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        markers.put(marker, markerView);
        view.addView(markerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        placeMarkers();
        return marker;
    }

    public final void clear() {
        for (ImageView markerView : markers.values()) {
            view.removeView(markerView);
        }
        markers.clear();
    }

    public final void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            LatLng sw = update.bounds.southwest;
            LatLng ne = update.bounds.northeast;
            center = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            double latSpan = ne.latitude - sw.latitude;
            double lngSpan = ne.longitude - sw.longitude;
            if (latSpan > 0 || lngSpan > 0) {
                pixelsPerDegree = Math.min(
                        Math.max(1, update.width - 2 * update.padding) / lngSpan,
                        Math.max(1, update.height - 2 * update.padding) / latSpan);
            }
        } else {
            center = update.target;
        }
        placeMarkers();
    }

    /**
     * Moves at once; the duration is not played out.
     */
    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * Puts each marker's image with its bottom centre on the marker's position.
     */
    private void placeMarkers() {
        for (Map.Entry<Marker, ImageView> entry : markers.entrySet()) {
            LatLng position = entry.getKey().getPosition();
            ImageView markerView = entry.getValue();
            Drawable icon = markerView.getDrawable();
            int iconWidth = icon == null ? 0 : icon.getIntrinsicWidth();
            int iconHeight = icon == null ? 0 : icon.getIntrinsicHeight();
            // Latitude is placed linearly here too, unlike the real map's Mercator projection.
            markerView.setTranslationX((float) (view.getWidth() / 2f
                    + (position.longitude - center.longitude) * pixelsPerDegree - iconWidth / 2f));
            markerView.setTranslationY((float) (view.getHeight() / 2f
                    - (position.latitude - center.latitude) * pixelsPerDegree - iconHeight));
        }
    }
}
