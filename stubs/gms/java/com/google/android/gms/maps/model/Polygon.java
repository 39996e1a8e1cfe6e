// Stand-in for Google Play services/Maps, which no registry here serves: only what the app calls.
package com.google.android.gms.maps.model;

import java.util.List;

/** An area on a GoogleMap; remove() takes it out of the map's list. */
public class Polygon {
    private final PolygonOptions options;
    private final List<Polygon> map;

    public Polygon(PolygonOptions options, List<Polygon> map) {
        this.options = options;
        this.map = map;
    }

    public List<LatLng> getPoints() { return options.points; }
    public void remove() { map.remove(this); }
}
