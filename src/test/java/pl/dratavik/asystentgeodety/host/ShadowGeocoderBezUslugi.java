package pl.dratavik.asystentgeodety.host;

import android.location.Address;
import android.location.Geocoder;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for a device with no geocoding backend service: Geocoder answers null, which
 * Android's documentation allows for that case.
 */
@Implements(Geocoder.class)
public class ShadowGeocoderBezUslugi {

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return null;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return null;
    }
}
