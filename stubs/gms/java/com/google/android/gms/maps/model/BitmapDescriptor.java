// Stand-in for Google Play services/Maps, which no registry here serves: only what the app calls.
package com.google.android.gms.maps.model;

/** The default marker drawn in one hue. */
public class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
