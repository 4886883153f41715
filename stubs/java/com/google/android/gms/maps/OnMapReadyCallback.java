// Stand-in for Google Maps' OnMapReadyCallback: not served; receives the stand-in map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
