// Stand-in for Google Play services/Maps, which no registry here serves: only what the app calls.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    final List<LatLng> points = new ArrayList<LatLng>();
    int color;

    public PolylineOptions add(LatLng point) { points.add(point); return this; }
    public PolylineOptions color(int color) { this.color = color; return this; }
}
