/*
 * Puts a conference's locations on a Google map as markers and lets the user select one to see its
 * details and get directions. onActivityCreated starts two asynchronous things, the Location
 * loader and getMapAsync. drawLocations needs both the map and the cursor, so it does nothing
 * until onMapReady sets mGoogleMap. Each draw clears the map, adds one marker per row, fits the
 * camera around all of them, and selects the location whose date range contains the current time.
 * Selection is held in mSelectedMarker and shown with a distinct icon and an info panel in the
 * host activity; tapping the map hides the panel.
 */
package com.talvolin.vng.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolin.analytics.core.EventManagerFactory;
import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.db.VngContentProvider;
import com.talvolin.vng.model.Conference;
import com.talvolin.vng.model.Location;
import com.talvolin.vng.util.Logger;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Date;

public class LocationsMapFragment extends SupportMapFragment implements OnMapReadyCallback,
        LoaderManager.LoaderCallbacks<Cursor> {

    private static final String LOG_TAG = "LocationsMapFragment";

    /**
     * Both stay 0 until getScreenDimensions fills them just before the camera is fitted.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * Null until onMapReady; drawLocations and highlightMarker check it before use.
     */
    private GoogleMap mGoogleMap;
    /**
     * The marker currently carrying the selected icon; highlightMarker restores its normal icon
     * before replacing it.
     */
    private Marker mSelectedMarker = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The loader goes on the activity's LoaderManager, not the fragment's, so id 0 is shared
        // with any loader the host activity registers under that id.
        super.onActivityCreated(savedInstanceState);

        // initialize loader
        getActivity().getSupportLoaderManager().initLoader(0, null, this);

        // initialize map
        getMapAsync(this);
    }

    /**
     * Fills the host activity's info panel with the marker's title and its snippet, which
     * addMarker sets to the location text. It sets a new click listener each time, so a tap routes
     * to the latest marker. It does nothing once getActivity is null.
     */
    private void displayLocationInfo(final Marker marker) {

        Logger.i(LOG_TAG, "displayLocationInfo( marker{ " + marker + " } )");

        final Activity parent = getActivity();
        if (parent != null) {
            final RelativeLayout location = (RelativeLayout) parent
                    .findViewById(R.id.activity_map_location_info);
            TextView addressTitle = (TextView) parent.findViewById(R.id.activity_map_location_name);
            TextView addressSubTitle = (TextView) parent
                    .findViewById(R.id.activity_map_location_address);

            addressTitle.setText(marker.getTitle());
            addressSubTitle.setText(marker.getSnippet());

            location.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The analytics value is "latitude,longitude", for example "52.37,4.89".
                    EventManagerFactory.getManager().onButtonClicked(getActivity(),
                            Constants.PAGE_LOCATION_MAP, "Directions to location.",
                            marker.getPosition().latitude + "," + marker.getPosition().longitude);

                    // The marker position becomes the daddr destination of a maps URL, and
                    // ACTION_VIEW lets whichever app handles the link show directions.
                    final Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?daddr="
                                    + marker.getPosition().latitude + ","
                                    + marker.getPosition().longitude));

                    startActivity(intent);

                }
            });

            // The panel slides up only from INVISIBLE, so selecting another marker while it shows
            // just updates the text.
            if (location.getVisibility() == View.INVISIBLE) {
                Animation slideUpAnimation = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.slide_up);
                location.startAnimation(slideUpAnimation);
                location.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideLocationInfo() {

        Logger.i(LOG_TAG, "hideLocationInfo()");

        final Activity parent = getActivity();
        if (parent != null) {
            final RelativeLayout location = (RelativeLayout) parent
                    .findViewById(R.id.activity_map_location_info);

            // The panel stays visible during the slide and becomes INVISIBLE only in
            // onAnimationEnd, which is the state displayLocationInfo checks before sliding it up
            // again.
            if (location.getVisibility() != View.INVISIBLE) {
                Animation slideDownAnimation = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.slide_down);
                slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        location.setVisibility(View.INVISIBLE);
                    }
                });

                location.startAnimation(slideDownAnimation);
            }
        }
    }

    /**
     * Keeps at most one marker with the selected icon, centres the camera on it and opens its info
     * panel. drawLocations also calls it for the active location, so that automatic selection is
     * logged to analytics as a "Marker" click too.
     */
    private void highlightMarker(Marker marker) {
        Logger.i(LOG_TAG, "highlightMarker( marker{ " + marker + " } )");

        // set old selected marker icon to normal
        if (mSelectedMarker != null) {
            mSelectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
        }

        // set new selected marker icon to selected
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_sel));

        // set as selected marker
        mSelectedMarker = marker;

        EventManagerFactory.getManager().onButtonClicked(getActivity(), Constants.PAGE_LOCATION_MAP,
                "Marker",
                marker.getPosition().latitude + "," + marker.getPosition().longitude);

        // animate to highlighted marker
        if (mGoogleMap != null) {
            // Animates over 200 ms with no completion callback.
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()), 200, null);
        } else {
            Logger.w(LOG_TAG, "highlightMarker: googleMap was null");
        }

        displayLocationInfo(marker);
    }

    /**
     * Uses Display.getSize on newer versions and the deprecated getWidth and getHeight on older
     * ones; the annotations silence warnings for both paths.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void getScreenDimensions() {
        Logger.i(LOG_TAG, "getScreenDimensions()");
        Point dimensions = new Point();
        final Display display = getActivity().getWindowManager().getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            display.getSize(dimensions);

            screenWidth = dimensions.x;
            screenHeight = dimensions.y;
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
    }

    /**
     * A null or empty cursor just clears the map. Otherwise every row, read from first to last,
     * adds a marker and widens the bounds used to place the camera.
     */
    public void drawLocations(@Nullable Cursor cursor) {

        Logger.i(LOG_TAG, "drawLocations( cursor{ " + cursor + " } )");

        if (mGoogleMap != null) {
            mGoogleMap.clear();
            // Empty cursors skip this block because LatLngBounds.Builder.build throws when no
            // point was included.
            if (cursor != null && cursor.getCount() > 0) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                Date currentDate = new Date();
                Marker activeLocation = null;

                // iterate over cursor
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Location location = new Location(cursor);
                    Marker marker = addMarker(mGoogleMap, location);
                    builder.include(new LatLng(location.getLatitude(), location.getLongitude()));

                    Date startDate = location.getStartDate();
                    Date endDate = location.getEndDate();
                    // search for active location
                    if (startDate != null && endDate != null && startDate.before(currentDate)
                            && endDate.after(currentDate)) {
                        // A location is active only when its start is strictly before now and its
                        // end strictly after. When several qualify, the last one in cursor order
                        // wins, and rows missing either date never qualify.
                        activeLocation = marker;
                    }

                    cursor.moveToNext();
                }

                // get screen dimensions
                getScreenDimensions();
                // bound camera on all markers and add padding
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(),
                        screenWidth, screenHeight, 200);
                // newLatLngBounds with an explicit width and height works even before the map view
                // is laid out. The 200 px padding keeps edge markers away from the screen border,
                // and a single location gives a one-point bounds centred on it.
                mGoogleMap.moveCamera(cameraUpdate);

                // highlight the active location
                if (activeLocation != null) {
                    // Without an active location, no marker is selected and the info panel keeps
                    // its current state.
                    highlightMarker(activeLocation);
                }
            }
        } else {
            Logger.w(LOG_TAG, "drawLocations: googleMap was null");
        }
    }

    /**
     * The title and snippet set here are what displayLocationInfo shows as the name and address.
     */
    private Marker addMarker(@NonNull GoogleMap map, @NonNull Location location) {

        Logger.i(LOG_TAG, "addMarker( Location{" + location + "})");

        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(location.getLatitude(), location.getLongitude())).icon(
                        BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
        Marker marker = map.addMarker(markerOptions);
        marker.setTitle(location.getTitle());
        marker.setSnippet(location.getLocation());

        return marker;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Logger.i(LOG_TAG, "onCreateLoader( id{ " + id + " } args{ " + args + " } )");

        // The Conference must be in the host activity's intent under EXTRA_CONFERENCE; it is cast
        // and dereferenced without a check.
        long conferenceId = ((Conference) getActivity().getIntent().getParcelableExtra(Constants.EXTRA_CONFERENCE))
                .getId();

        String whereSelection = "conference_id = ?";
        String[] selectionArgs = {String.valueOf(conferenceId)};
        return new CursorLoader(getActivity().getApplicationContext(),
                VngContentProvider.LocationContract.CONTENT_URI, null, whereSelection, selectionArgs, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Logger.i(LOG_TAG, "onLoadFinished()");

        // Redraws the whole map on each load, discarding markers from earlier loads.
        drawLocations(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Logger.i(LOG_TAG, "onLoaderReset()");

        // A reset clears every marker through the null-cursor path of drawLocations.
        drawLocations(null);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Logger.i(LOG_TAG, "onMapReady()");

        // If the load finished before the map was ready, drawLocations skipped drawing; initLoader
        // hands an already loaded cursor to onLoadFinished again, which draws it now.
        mGoogleMap = googleMap;
        getActivity().getSupportLoaderManager().initLoader(0, null, this);
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                // Any tap on the map outside a marker closes the info panel.
                hideLocationInfo();
            }
        });
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                highlightMarker(marker);
                // Returning true consumes the click, so the map's default info window and camera
                // move do not run; highlightMarker centres the camera itself.
                return true;
            }
        });
    }

}
