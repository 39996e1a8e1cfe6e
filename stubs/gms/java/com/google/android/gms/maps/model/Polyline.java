// Stand-in for Google Play services/Maps, which no registry here serves: only what the app calls.
package com.google.android.gms.maps.model;

import java.util.List;

/** A line on a GoogleMap; remove() takes it out of the map's list. */
public class Polyline {
    private final PolylineOptions options;
    private final List<Polyline> map;

    public Polyline(PolylineOptions options, List<Polyline> map) {
        this.options = options;
        this.map = map;
    }

    public List<LatLng> getPoints() { return options.points; }
    public int getColor() { return options.color; }
    public void remove() { map.remove(this); }
}
