/* Stand-in for Google Maps (not served here): a marker that keeps its place and title; nothing is drawn. */
package com.google.android.gms.maps.model;

public class Marker {
    private final LatLng position;
    private String title;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void showInfoWindow() {
    }
}
