/*
 * Exercises the map tab. Setup builds a fresh home screen that displays coordinates in code 2,
 * adds four points of different types and pans near the first three. Each test then taps markers,
 * info windows, long presses and menus on the Robolectric map, and checks hues, labels, polylines,
 * polygons and started intents. The helpers build locations, format distances the way the labels
 * do and wrap the two long-press menus.
 */
package pl.dratavik.asystentgeodety;

import static com.google.android.gms.maps.model.BitmapDescriptorFactory.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The map tab inside the home screen, with four stored points and a GPS fix. */
@RunWith(RobolectricTestRunner.class)
public class MapaTest {
    /**
     * P1 to P3 lie within a few hundred metres of each other, while P4 is far away, outside the
     * panned view.
     */
    private static final double[][] P = {{52.231667, 21.006389}, {52.2335, 21.0040}, {52.2300, 21.0090}, {50.0610, 19.9370}};
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private ActivityController<HomeActivity> c;
    private HomeActivity home;
    private MapaActivity mapa;
    private GoogleMap map;
    /**
     * Record ids returned by Start.dodajPunkt, in P order, which the edit and search extras are
     * checked against.
     */
    private final long[] id = new long[4];

    @Before
    public void start() throws Exception {
        Start.nowyProces();
        Start.wlaczGps();
        // Stored before the home screen is built, so marker snippets and labels come out in code
        // 2.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("global_uklad", "2").commit();
        c = Robolectric.buildActivity(HomeActivity.class).setup();
        home = c.get();
        Start.czekaj(200, () -> ShadowDialog.getLatestDialog() != null); // the start-up check's trial window
        idle(400); // the map's camera move, posted 300 ms after it resumed
        // The map tab's activity is looked up by its tag: "tab" plus the tab's label.
        mapa = (MapaActivity) home.getLocalActivityManager().getActivity("tab" + app.getString(R.string.tab_mapa));
        map = mapa.map;
        // Types 0, 1, 6 and 2 go to P1 to P4; the hue test shows that 0 is red, 1 green and 6
        // yellow.
        int[] typ = {0, 1, 6, 2};
        for (int i = 0; i < 4; i++) id[i] = Start.dodajPunkt(home, "P" + (i + 1), P[i][0], P[i][1], typ[i]);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.2317, 21.0064), 15)); // the user pans
    }

    @Test
    public void markeryWidocznegoObszaruWBarwieTypuZeWspolrzednymiWUkladzie() {
        assertEquals(3, map.getMarkers().size()); // P4 lies far outside the view
        assertEquals(HUE_RED, marker("P1").getHue(), 0);
        assertEquals(HUE_GREEN, marker("P2").getHue(), 0);
        assertEquals(HUE_YELLOW, marker("P3").getHue(), 0);
        assertTrue(marker("P1").getSnippet().startsWith("X:486964.89 Y:636979.4")); // PL-1992
    }

    @Test
    public void oknoInformacyjneWybieraPunktAInnyMarkerRysujeCzerwonaLinie() {
        // Tapping the marker shows its info window, and tapping that selects the point. The marker
        // turns cyan and the bottom bar shows its name, its coordinates and its distance from the
        // last fix.
        map.tapMarker(marker("P2"));
        assertEquals("P2", ((TextView) map.getShownInfoWindow().findViewById(R.id.title)).getText().toString());
        map.tapInfoWindow();
        Marker p2 = marker("P2");
        assertEquals(HUE_CYAN, p2.getHue(), 0);
        assertEquals(View.VISIBLE, mapa.findViewById(R.id.map_view_bottom).getVisibility());
        assertEquals("P2", text(R.id.label_mv_nz));
        assertEquals(p2.getSnippet(), text(R.id.label_mv_op));
        assertEquals(metry(home.lastLocation, p2.getPosition()), text(R.id.label_mv_dd));

        // Tapping a second marker while one is selected draws a red line between them and shows
        // their distance.
        map.tapMarker(marker("P1"));
        assertEquals(Color.RED, map.getPolylines().get(0).getColor());
        assertEquals(metry(loc(p2.getPosition()), marker("P1").getPosition()), text(R.id.label_mv_odlv));
    }

    @Test
    public void dlugieNacisniecieBliskoPozycjiDodajePunktTamDalekoOtwieraNarzedzia() {
        // A long press near the fix asks kom14, and yes starts a new record at the fix's position.
        map.longPress(new LatLng(52.2320, 21.0070));
        AlertDialog okno = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.kom14), shadowOf(okno).getMessage());
        tak(okno);
        Intent nowy = shadowOf(mapa).getNextStartedActivity();
        assertEquals(EdycjaRekordu.class.getName(), nowy.getComponent().getClassName());
        assertEquals(P[0][0], nowy.getDoubleExtra("x", 0), 1e-9);
        assertEquals(4.5, nowy.getDoubleExtra("a", 0), 1e-6);

        narzedzia(0); // far: the tools menu, "add a point here"
        nowy = shadowOf(mapa).getNextStartedActivity();
        // A far press adds the point at the pressed position itself, in code 14.
        assertEquals(52.2400, nowy.getDoubleExtra("x", 0), 1e-9);
        assertEquals(14, nowy.getIntExtra("u", 0));
    }

    @Test
    public void narzedziaDlugosciIPowierzchni() {
        narzedzia(2);
        // In length mode, tapped markers join the chosen set and turn yellow. The label sums the
        // legs P1–P2 and P2–P3 but not the closing side.
        for (String n : new String[] {"P1", "P2", "P3"}) map.tapMarker(marker(n));
        assertEquals(HUE_YELLOW, marker("P2").getHue(), 0);
        float[] d = new float[3];
        for (int i = 0; i < 3; i++) d[i] = loc(P[i]).distanceTo(loc(P[(i + 1) % 3]));
        assertEquals(String.format("%.2f m", (double) d[0] + d[1]), text(R.id.label_mv_odlv));
        assertEquals(Color.GREEN, map.getPolylines().get(0).getColor());

        narzedzia(3); // area keeps the chosen points; Heron's formula on the geodesic sides
        // Heron's formula on the three Location distances must agree within 0.5 % with the shown
        // area. For example, 12345.67 m² reads "≈ 12345.67 m² ≈ 123.5 a ≈ 1.2 ha".
        double s = (d[0] + d[1] + d[2]) / 2, heron = Math.sqrt(s * (s - d[0]) * (s - d[1]) * (s - d[2]));
        // After splitting on spaces, field 1 is the number after the first ≈.
        String[] pole = text(R.id.label_mv_odlv).split(" ");
        double m2 = Double.parseDouble(pole[1]);
        assertEquals(heron, m2, heron * 0.005);
        assertEquals(String.format("≈ %.2f m² ≈ %.1f a ≈ %.1f ha", m2, m2 / 100, m2 / 10000), text(R.id.label_mv_odlv));
        assertEquals(3, map.getPolygons().get(0).getPoints().size());

        narzedzia(1); // tools off
        // Turning the tools off removes the polygon, returns P2 to its type's hue and hides the
        // top bar.
        assertTrue(map.getPolygons().isEmpty());
        assertEquals(HUE_GREEN, marker("P2").getHue(), 0);
        assertEquals(View.INVISIBLE, mapa.findViewById(R.id.map_view_top).getVisibility());
    }

    @Test
    public void menuWybranegoPunktuEdytujeNawigujePrzekazujeDoKalkulatora() {
        wybierz("P2");
        menuPunktu(0);
        Intent edycja = shadowOf(mapa).getNextStartedActivity();
        assertEquals(EdycjaRekordu.class.getName(), edycja.getComponent().getClassName());
        assertEquals(id[1], edycja.getIntExtra("id", 0));

        // With activity checking on, starting an intent that nothing resolves throws, and the
        // screen then shows kom10.
        shadowOf(app).checkActivities(true); // no navigation app
        menuPunktu(3);
        assertEquals(app.getString(R.string.kom10), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());

        // To-calculator switches to tab 3 with the point's latitude, its longitude and code 14.
        menuPunktu(2);
        assertEquals(3, home.tabHost.getCurrentTab());
        assertEquals(P[1][0], home.toCalcA, 1e-9);
        assertEquals(P[1][1], home.toCalcB, 1e-9);
        assertEquals(14, home.toCalcC);
    }

    @Test
    public void menuWybranegoPunktuUkrywaPasekIUsuwaPunkt() {
        wybierz("P3");
        // Item 4 hides the bar. Item 1 asks first; yes deletes the point, shows the kom3 toast,
        // removes the marker and hides the bar.
        menuPunktu(4);
        assertEquals(View.INVISIBLE, mapa.findViewById(R.id.map_view_bottom).getVisibility());
        wybierz("P3");
        menuPunktu(1);
        tak((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.kom3), ShadowToast.getTextOfLatestToast());
        assertNull(marker("P3"));
        assertEquals(2, map.getMarkers().size());
        assertEquals(View.INVISIBLE, mapa.findViewById(R.id.map_view_bottom).getVisibility());
    }

    @Test
    public void filtrTypowUkrywaSamTypSiodmy() {
        // The filter button starts the filter screen with from = 2, and the map is paused around
        // it as it would be in use.
        mapa.findViewById(R.id.btn_iconpin2).performClick();
        Intent filtr = shadowOf(mapa).getNextStartedActivity();
        assertEquals(2, filtr.getIntExtra("from", 0));
        c.pause();
        Activity widok = Robolectric.buildActivity(WidokModalActivity.class, filtr).setup().get();
        // Unticking yellow hides P3 once the map resumes and reloads its points.
        widok.findViewById(R.id.cb_zolty).performClick();
        widok.onBackPressed();
        c.resume(); // back on the map, which reloads its points
        assertNull(marker("P3"));
        assertEquals(2, map.getMarkers().size());

        // Setting gmap1_2 to gmap7_2 to "0" hides every marker on the next resume.
        for (int n = 1; n <= 7; n++) PreferenceManager.getDefaultSharedPreferences(app).edit().putString("gmap" + n + "_2", "0").commit();
        c.pause().resume();
        assertEquals(0, map.getMarkers().size());
    }

    @Test
    public void wynikWyszukiwaniaPrzesuwaKamereIPodswietlaPunkt() throws Exception {
        mapa.findViewById(R.id.btn_iconsearch2).performClick();
        Intent szukaj = shadowOf(mapa).getNextStartedActivity();
        assertEquals(SzukajModalActivity.class.getName(), szukaj.getComponent().getClassName());
        c.pause();
        // Delivers a search result directly: request 15, the target coordinates and P4's record id
        // as an int.
        mapa.onActivityResult(15, Activity.RESULT_OK, new Intent().putExtra("GOX", P[3][0]).putExtra("GOY", P[3][1]).putExtra("SELID", (int) id[3]));
        c.resume();
        // Real time, then one second of looper time, for the camera move and highlight that follow
        // the resume.
        Thread.sleep(100);
        idle(1000);
        assertEquals(P[3][0], map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(P[3][1], map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(HUE_YELLOW, marker("P4").getHue(), 0);
    }

    @Test
    public void gornePaskiPokazujaPozycjeIDokladnosc() {
        // A 3.2 m fix at P1 shows its accuracy and its position in code 2.
        shadowOf(lm).simulateLocation(fix(3.2f));
        idle(100);
        assertEquals("GPS: 3.2 m", text(R.id.map_gps_st));
        assertTrue(text(R.id.map_gps_ak).startsWith("X:486964.89 Y:636979.4"));
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tak(AlertDialog okno) {
        okno.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the click run.
        idle(1);
    }

    private static Location fix(float accuracy) {
        Location l = loc(P[0]);
        l.setProvider(LocationManager.GPS_PROVIDER);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private static Location loc(double[] p) {
        // An empty provider is enough, since only the coordinates matter for distanceTo.
        Location l = new Location("");
        l.setLatitude(p[0]);
        l.setLongitude(p[1]);
        return l;
    }

    private static Location loc(LatLng p) {
        return loc(new double[] {p.latitude, p.longitude});
    }

    private static String metry(Location a, LatLng b) {
        // "%.2f m" in the default locale, the form the labels are compared against.
        return String.format("%.2f m", a.distanceTo(loc(b)));
    }

    private Marker marker(String title) {
        // Returns null when no marker has that title, which the deletion and filter tests assert.
        for (Marker m : map.getMarkers()) if (title.equals(m.getTitle())) return m;
        return null;
    }

    private String text(int view) {
        return ((TextView) mapa.findViewById(view)).getText().toString();
    }

    private void wybierz(String title) {
        map.tapMarker(marker(title));
        // Selecting takes both taps: the marker, then its info window.
        map.tapInfoWindow();
    }

    /** A long press far from the fix opens the tools menu: add point, tools off, length, area. */
    private void narzedzia(int item) {
        // About 0.008° north of the fix, far enough to get the tools menu instead of the add
        // question.
        map.longPress(new LatLng(52.2400, 21.0065));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
    }

    /** The selected point's bar, long pressed: edit, delete, to calculator, navigation, hide. */
    private void menuPunktu(int item) {
        // Long-pressing the bottom bar opens the menu of the selected point.
        mapa.findViewById(R.id.map_view_bottom).performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
    }
}
