// Stand-in for Google Maps' model.BitmapDescriptorFactory: not served; the renderer is not rebuilt,
// so an icon is only its hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
