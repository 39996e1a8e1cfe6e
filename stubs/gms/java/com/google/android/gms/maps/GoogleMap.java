// Stand-in for Google Play services/Maps, which no registry here serves: only what the app calls.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds what the app adds and its camera; no tiles are drawn. tapMarker, tapInfoWindow and
 * longPress do what the map does on a user's touch.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1, MAP_TYPE_SATELLITE = 2, MAP_TYPE_HYBRID = 4;

    public interface OnCameraChangeListener { void onCameraChange(CameraPosition position); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnMapLongClickListener { void onMapLongClick(LatLng point); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface CancelableCallback { }
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final List<Polygon> polygons = new ArrayList<Polygon>();
    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2).build();
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerListener;
    private OnMapLongClickListener longClickListener;
    private OnInfoWindowClickListener infoWindowListener;
    private InfoWindowAdapter adapter;
    private Marker infoMarker;
    private View infoWindow;

    GoogleMap() {
    }

    public void setMapType(int type) { mapType = type; }
    public int getMapType() { return mapType; }
    /** No location layer is drawn. */
    public void setMyLocationEnabled(boolean enabled) { }
    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraListener = l; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerListener = l; }
    public void setOnMapLongClickListener(OnMapLongClickListener l) { longClickListener = l; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { infoWindowListener = l; }
    public void setInfoWindowAdapter(InfoWindowAdapter a) { adapter = a; }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options, markers);
        markers.add(m);
        return m;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(options, polylines);
        polylines.add(p);
        return p;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon p = new Polygon(options, polygons);
        polygons.add(p);
        return p;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        infoMarker = null;
        infoWindow = null;
    }

    public CameraPosition getCameraPosition() { return camera; }
    public Projection getProjection() { return new Projection(camera); }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        if (cameraListener != null) cameraListener.onCameraChange(camera);
    }

    /** Applied at once, like moveCamera. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
    }

    /** A tap on a marker: unless the click listener consumes it, the marker's info window opens. */
    public void tapMarker(Marker marker) {
        if (markerListener != null && markerListener.onMarkerClick(marker)) return;
        // The camera stays where it is here, while the real map, when the tap isn't consumed, also
        // moves the camera so the marker is centred.
        infoMarker = marker;
        // With no adapter, or with both adapter methods giving null, the shown window stays null
        // in this stub, where the real map draws its default window from the marker's title and
        // snippet.
        infoWindow = adapter == null ? null : adapter.getInfoWindow(marker);
        if (infoWindow == null && adapter != null) infoWindow = adapter.getInfoContents(marker);
    }

    /** A tap on the open info window, while its marker is still on the map. */
    public void tapInfoWindow() {
        if (infoWindowListener != null && markers.contains(infoMarker)) infoWindowListener.onInfoWindowClick(infoMarker);
    }

    public void longPress(LatLng point) {
        if (longClickListener != null) longClickListener.onMapLongClick(point);
    }

    public View getShownInfoWindow() { return infoWindow; }
    public List<Marker> getMarkers() { return new ArrayList<Marker>(markers); }
    public List<Polyline> getPolylines() { return new ArrayList<Polyline>(polylines); }
    public List<Polygon> getPolygons() { return new ArrayList<Polygon>(polygons); }
}
