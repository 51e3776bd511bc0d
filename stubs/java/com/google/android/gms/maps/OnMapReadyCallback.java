/*
 * Plain stand-in for the map renderer's ready callback (com.google.android.gms.maps cannot be had
 * here): SupportMapFragment.getMapAsync hands the fragment's GoogleMap to it.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
