// Stand-in for Google Maps' model.Marker: not served; a marker on a map that draws nothing, so its
// info window is only a flag.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
