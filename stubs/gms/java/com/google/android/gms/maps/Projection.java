// Stand-in for Google Play services/Maps, which no registry here serves: only what the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/** The view is a 480 x 800 px screen on 256 px Web-Mercator tiles, centred on the camera target. */
public class Projection {
    private static final double WIDTH = 480, HEIGHT = 800;
    private final CameraPosition camera;

    Projection(CameraPosition camera) {
        this.camera = camera;
    }

    public VisibleRegion getVisibleRegion() {
        double world = 256 * Math.pow(2, camera.zoom);
        double x = (camera.target.longitude + 180) / 360 * world;
        double s = Math.sin(Math.toRadians(camera.target.latitude));
        double y = (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world;
        return new VisibleRegion(new LatLngBounds(toLatLng(x - WIDTH / 2, y + HEIGHT / 2, world),
                toLatLng(x + WIDTH / 2, y - HEIGHT / 2, world)));
    }

    private static LatLng toLatLng(double x, double y, double world) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world)))), x / world * 360 - 180);
    }
}
