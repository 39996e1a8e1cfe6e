// Stand-in for Google Play services/Maps, which no registry here serves: only what the app calls.
package com.google.android.gms.maps.model;

/** Hues in degrees on the colour wheel. */
public class BitmapDescriptorFactory {
    public static final float HUE_RED = 0, HUE_ORANGE = 30, HUE_YELLOW = 60, HUE_GREEN = 120,
            HUE_CYAN = 180, HUE_VIOLET = 270, HUE_MAGENTA = 300, HUE_ROSE = 330;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
