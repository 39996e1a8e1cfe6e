package pl.dratavik.asystentgeodety.host;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Host stand-in for a GPS device of the app's era (target SDK 30): Robolectric refuses the GpsStatus
 * API above API 30 and its simulateGnssStatus reaches only GnssStatus callbacks. Here the GpsStatus
 * listeners are kept, each satellite report reaches them as GPS_EVENT_SATELLITE_STATUS on the main
 * looper, and getGpsStatus answers from the last report.
 */
@Implements(LocationManager.class)
public class ShadowGpsLocationManager extends ShadowLocationManager {
    private final List<GpsStatus.Listener> sluchacze = new ArrayList<>();
    private GnssStatus ostatni = new GnssStatus.Builder().build();

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        sluchacze.add(listener);
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        sluchacze.remove(listener);
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus status) {
        return GpsStatus.create(ostatni, 0);
    }

    @Override
    public void simulateGnssStatus(GnssStatus status) {
        super.simulateGnssStatus(status);
        ostatni = status;
        for (GpsStatus.Listener l : sluchacze) {
            new Handler(Looper.getMainLooper()).post(() -> l.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS));
        }
    }
}
