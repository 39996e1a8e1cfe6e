// Stand-in for the geocoding service, which can't be had here: a Robolectric shadow of
// android.location.Geocoder answering from a short list of Polish places (miejscowosci.txt,
// one "name;latitude;longitude;country" a line).
package pl.dratavik.asystentgeodety.stubs;

import android.location.Address;
import android.location.Geocoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowPlacesGeocoder {

    private static List<Address> miejscowosci() throws IOException {
        List<Address> lista = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ShadowPlacesGeocoder.class.getResourceAsStream("/miejscowosci.txt"), StandardCharsets.UTF_8))) {
            String linia;
            while ((linia = in.readLine()) != null) {
                String[] p = linia.split(";");
                Address a = new Address(new Locale("pl", "PL"));
                a.setLocality(p[0]);
                a.setLatitude(Double.parseDouble(p[1]));
                a.setLongitude(Double.parseDouble(p[2]));
                a.setCountryName(p[3]);
                lista.add(a);
            }
        }
        return lista;
    }

    /** The nearest place (at most one, whatever maxResults asks). */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        // No range check is made on the coordinates here, unlike Android's Geocoder, which throws
        // IllegalArgumentException for a latitude or longitude out of range.
        Address najblizsza = null;
        double min = Double.MAX_VALUE;
        for (Address a : miejscowosci()) {
            double dx = (a.getLongitude() - longitude) * Math.cos(Math.toRadians(latitude));
            double dy = a.getLatitude() - latitude;
            if (dx * dx + dy * dy < min) {
                min = dx * dx + dy * dy;
                najblizsza = a;
            }
        }
        List<Address> wynik = new ArrayList<>();
        wynik.add(najblizsza);
        return wynik;
    }

    /** The places whose name holds the query, case-insensitive, at most maxResults. */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        List<Address> wynik = new ArrayList<>();
        String szukane = locationName.toLowerCase(Locale.ROOT);
        for (Address a : miejscowosci()) {
            if (wynik.size() < maxResults && a.getLocality().toLowerCase(Locale.ROOT).contains(szukane)) {
                wynik.add(a);
            }
        }
        return wynik;
    }

    /**
     * This stub always gives true, whereas Android's Geocoder reports whether a geocoding backend
     * is present on the device.
     */
    @Implementation
    protected static boolean isPresent() {
        return true;
    }
}
