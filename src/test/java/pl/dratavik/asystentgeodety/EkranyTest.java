/*
 * Drives the app's screens under Robolectric: it builds the home or splash screen, switches tabs,
 * and clicks menus, buttons and dialog items. It then checks texts, started intents and stored
 * preferences. The helpers at the top read started intents, open a menu entry's activity and read
 * view texts, while Start and PunktyTest prepare state. Several tests depend on order: the home
 * screen is paused before settings open and resumed afterwards, and the main looper is idled so
 * posted work and dialog clicks land before each assertion.
 */
package pl.dratavik.asystentgeodety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EkranyTest {

    /**
     * Returns an activity start recorded by Robolectric, or null when none is pending; reading an
     * intent consumes it.
     */
    static Intent nastepna() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Picks an options-menu item of the home screen and builds the activity it starts. */
    static Activity zMenu(HomeActivity home, int id) {
        // clickMenuItem returns false when the menu does not handle the id, so the test fails here
        // rather than later.
        assertTrue(shadowOf((Activity) home).clickMenuItem(id));
        Intent i = nastepna();
        try {
            // Loads the started class from the intent's component name and passes the intent
            // along, so its extras reach the new activity. setup then takes the activity through
            // create to resume.
            return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded is reported as a test failure.
            throw new AssertionError(e);
        }
    }

    static String tekst(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds row poz through the list adapter with no view to recycle, then reads its comment
     * label, where the list shows the point's coordinates.
     */
    static String wLiscie(OsnowyActivity osnowy, int poz) {
        ListView lista = (ListView) osnowy.findViewById(R.id.mylist);
        return ((TextView) lista.getAdapter().getView(poz, null, lista).findViewById(R.id.lb_komentarz)).getText().toString();
    }

    @Test
    public void ustawieniaZmieniajaUkladWLiscie() {
        Start.nowyProces();
        Start.wlaczGps();
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        // Adds W1 at the WGS84 point used in BinGeoConvTest; at first the list shows it as B and L
        // in degrees.
        Start.dodajPunkt(home, "W1", 52.231667, 21.006389, 0);
        home.tabHost.setCurrentTab(1);
        // Tab 1 holds the point list, and the local activity manager returns the activity behind
        // the current tab.
        OsnowyActivity osnowy = (OsnowyActivity) home.getLocalActivityManager().getCurrentActivity();
        assertEquals("B:52.231667° L:21.006389°", wLiscie(osnowy, 0));

        // Pausing here and resuming after settings close lets the home screen's resume pick up the
        // changed preference.
        c.pause();
        Ustawienia ust = (Ustawienia) zMenu(home, R.id.ustawienia);
        String teksty = Start.widoczneTeksty(ust.getWindow().getDecorView());
        for (int s : new int[] {R.string.ust_konfiguracja, R.string.ust_p1, R.string.ust_w2, R.string.ust_i1, R.string.ust_g2})
            assertTrue(teksty, teksty.contains(ust.getString(s)));
        ListView lista = ust.getListView();
        assertEquals(6, lista.getAdapter().getCount()); // the category and five settings
        // the user taps "Układ współrzędnych" and picks PL-1992
        lista.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle(); // the list window is drawn
        AlertDialog wybor = (AlertDialog) ShadowDialog.getLatestDialog();
        // One entry for each of the 14 codes in BinGeoConv.
        assertEquals(14, wybor.getListView().getCount());
        // Item 1 is the second entry and stores "2", the code whose reference values
        // BinGeoConvTest checks.
        shadowOf(wybor).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(ust).getString("global_uklad", null));
        // At this point the other two preferences hold these values as well.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(ust).getString("global_widok", null));
        assertEquals("100", PreferenceManager.getDefaultSharedPreferences(ust).getString("global_limitp", null));
        ust.finish();
        c.resume();
        // The same point is now shown in code 2 as X and Y, rounded to two decimals from
        // 486964.893 and 636979.445.
        assertEquals("X:486964.89 Y:636979.45", wLiscie(osnowy, 0));
    }

    @Test
    public void menuSplashu() {
        // On the splash screen the settings entry shows a "W budowie" dialog and leaves the screen
        // open, while the finish entry closes it.
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(splash).clickMenuItem(R.id.ustawienia);
        assertEquals("W budowie", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        assertFalse(splash.isFinishing());
        shadowOf(splash).clickMenuItem(R.id.zakoncz);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void menuEkranuGlownego() {
        // Each zMenu call consumes the intent it opens, so the four checks never see each other's
        // starts.
        HomeActivity home = Start.ekranGlowny();
        assertTrue(zMenu(home, R.id.aktywacja) instanceof AktywacjaActivity);
        assertTrue(zMenu(home, R.id.pomoc) instanceof PomocActivity);
        assertTrue(zMenu(home, R.id.about) instanceof AboutActivity);
        assertTrue(zMenu(home, R.id.ustawienia) instanceof Ustawienia);
    }

    @Test
    public void przytrzymanieZakladkiMapyZmieniaWidok() {
        HomeActivity home = Start.ekranGlowny();
        GoogleMap mapa = HomeActivity.mapaActivity.map;
        // Satellite is the starting type. Long-pressing the tab icon switches to hybrid;
        // long-pressing the title switches to normal and stores "0" in global_widok.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, mapa.getMapType());
        home.getTabWidget().getChildTabViewAt(0).findViewById(R.id.icon).performLongClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, mapa.getMapType());
        home.getTabWidget().getChildTabViewAt(0).findViewById(R.id.title).performLongClick();
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(home).getString("global_widok", null));
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, mapa.getMapType());
    }

    @Test
    public void startBezSerweraZostajeProbnyIProponujePomoc() throws Exception {
        // With no activation server the start-up check leaves trialVersion set and shows the kom31
        // dialog, whose positive button opens activation.
        HomeActivity home = (HomeActivity) Start.uruchom();
        AlertDialog okno = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.kom31), shadowOf(okno).getTitle());
        assertTrue(home.trialVersion);
        okno.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AktywacjaActivity.class.getName(), nastepna().getComponent().getClassName());

        // Ten seconds of looper time bring a second dialog, kom34 with kom35, whose positive
        // button opens the help screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        okno = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.kom34), shadowOf(okno).getTitle());
        assertEquals(home.getString(R.string.kom35), shadowOf(okno).getMessage());
        okno.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PomocActivity.class.getName(), nastepna().getComponent().getClassName());
    }

    @Test
    public void zakladkaGps() throws Exception {
        HomeActivity home = Start.ekranGlowny();
        home.tabHost.setCurrentTab(2);
        GPSActivity gps = (GPSActivity) home.getLocalActivityManager().getCurrentActivity();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(50.0614);
        fix.setLongitude(19.9366);
        fix.setAltitude(219.5);
        fix.setAccuracy(3.25f);
        // The simulated fix reaches the location listeners, and idling delivers it to the labels.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // Degrees are shown with five decimals, altitude and accuracy with two decimals and a
        // unit, then the provider name, all joined by spaces.
        assertEquals("50.06140° 19.93660° 219.50m 3.25m GPS", tekst(gps, R.id.label_szerokosc) + " " + tekst(gps, R.id.label_dlugosc) + " "
                + tekst(gps, R.id.label_wysokosc) + " " + tekst(gps, R.id.label_dszerokosc) + " " + tekst(gps, R.id.label_zrodlo));

        gps.findViewById(R.id.btn_detect).performClick();
        // The address lookup ends asynchronously, so Start.czekaj waits until the location label
        // is filled.
        Start.czekaj(300, () -> tekst(gps, R.id.label_lokalizacja).length() > 0);
        assertEquals("Kraków, Polska", tekst(gps, R.id.label_lokalizacja));

        // The add button starts EdycjaRekordu with the fix's latitude as x, its longitude as y and
        // system code 14.
        gps.findViewById(R.id.btn_dodaj2).performClick();
        Intent edycja = nastepna();
        assertEquals(EdycjaRekordu.class.getName(), edycja.getComponent().getClassName());
        assertEquals(50.0614, edycja.getDoubleExtra("x", 0), 0);
        assertEquals(19.9366, edycja.getDoubleExtra("y", 0), 0);
        assertEquals(14, edycja.getIntExtra("u", 0));

        gps.findViewById(R.id.btn_konfiguracja).performClick();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, nastepna().getAction());

        // the screen goes while a lookup still runs: its window goes with it
        gps.findViewById(R.id.btn_detect).performClick();
        Dialog czekanie = ShadowDialog.getLatestDialog();
        // Pause and destroy are called directly on the tab activity while the lookup's wait dialog
        // is still showing.
        PunktyTest.in().callActivityOnPause(gps);
        PunktyTest.in().callActivityOnDestroy(gps);
        assertFalse(czekanie.isShowing());
        // Real time lets the lookup finish, then idling delivers its answer to the destroyed
        // screen; the test passes if nothing throws.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle(); // the lookup's answer comes after the screen
    }

    /**
     * With the geocoder shadow replaced, the lookup still closes its wait dialog and leaves the
     * location label empty.
     */
    @Test
    @Config(shadows = pl.dratavik.asystentgeodety.host.ShadowGeocoderBezUslugi.class)
    public void zakladkaGpsBezUslugiGeokodowania() throws Exception {
        HomeActivity home = Start.ekranGlowny();
        home.tabHost.setCurrentTab(2);
        GPSActivity gps = (GPSActivity) home.getLocalActivityManager().getCurrentActivity();
        gps.findViewById(R.id.btn_detect).performClick();
        Dialog czekanie = ShadowDialog.getLatestDialog();
        Start.czekaj(0, () -> !czekanie.isShowing());
        assertFalse(czekanie.isShowing());
        assertEquals("", tekst(gps, R.id.label_lokalizacja));
    }

    @Test
    public void startZWylaczonymiDostawcamiLokalizacji() {
        Start.nowyProces();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Every provider is disabled before the home screen exists, so the GPS tab starts with
        // none enabled.
        for (String dostawca : lm.getAllProviders()) shadowOf(lm).setProviderEnabled(dostawca, false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.tabHost.setCurrentTab(2);
        GPSActivity gps = (GPSActivity) home.getLocalActivityManager().getCurrentActivity();
        // The source label still names GPS, and the configuration button shows its
        // btn_konfiguracja1 text.
        assertEquals("GPS " + home.getString(R.string.btn_konfiguracja1), tekst(gps, R.id.label_zrodlo) + " " + tekst(gps, R.id.btn_konfiguracja));
        // the user turns GPS on: the fix reaches the tab
        Location fix = Start.wlaczGps();
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // 52.231667 rounded to five decimals.
        assertEquals("52.23167°", tekst(gps, R.id.label_szerokosc));
    }

    @Test
    public void zakladkaGpsPokazujeSatelityWFixie() {
        HomeActivity home = Start.ekranGlowny();
        home.tabHost.setCurrentTab(2);
        GPSActivity gps = (GPSActivity) home.getLocalActivityManager().getCurrentActivity();
        // Each satellite in Start.satelity's status becomes one line of the extra label, and the
        // expected text must match character for character.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateGnssStatus(Start.satelity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1:FIXED: Sginal=20.0, Azimuth=0.0, Elevation=15.0\n2:FIXED: Sginal=30.0, Azimuth=80.0, Elevation=35.0\n"
                + "3:FIXED: Sginal=35.0, Azimuth=120.0, Elevation=45.0\n", tekst(gps, R.id.label_dodatkowe));
    }

    @Test
    public void kalkulator() {
        HomeActivity home = Start.ekranGlowny();
        Start.dodajPunkt(home, "K1", 52.231667, 21.006389, 0);
        // handed over from the map's "to calculator" menu
        home.toCalcA = 52.231667;
        home.toCalcB = 21.006389;
        // Code 14 marks the handed values as WGS84 degrees.
        home.toCalcC = 14;
        home.tabHost.setCurrentTab(3);
        KalkulatorActivity kalk = (KalkulatorActivity) home.getLocalActivityManager().getCurrentActivity();
        assertEquals("52.231667", tekst(kalk, R.id.sourceX));

        kalk.findViewById(R.id.btn_szrodlo).performClick();
        AlertDialog okno = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(kalk.getString(R.string.kom27), shadowOf(okno).getTitle());
        // List positions are codes minus one: source item 13 is code 14 and result item 1 is code
        // 2, so the results repeat BinGeoConvTest's reference values.
        shadowOf(okno).clickOnItem(13);
        kalk.findViewById(R.id.btn_swynik).performClick();
        okno = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(kalk.getString(R.string.kom26), shadowOf(okno).getTitle());
        shadowOf(okno).clickOnItem(1);
        assertEquals(486964.89, Double.parseDouble(tekst(kalk, R.id.resultX)), 0.005);
        assertEquals(636979.45, Double.parseDouble(tekst(kalk, R.id.resultY)), 0.005);

        // Show-on-map switches to tab 0 and sets the camera target to the point; K1, at the same
        // place, is drawn yellow.
        kalk.findViewById(R.id.btn_pokaznamapie).performClick();
        assertEquals(0, home.tabHost.getCurrentTab());
        assertEquals(52.231667, HomeActivity.goCameraToPoint.latitude, 1e-9);
        assertEquals(21.006389, HomeActivity.goCameraToPoint.longitude, 1e-9);
        Marker k1 = HomeActivity.mapaActivity.map.getMarkers().get(0);
        assertEquals("K1", k1.getTitle());
        assertEquals(BitmapDescriptorFactory.HUE_YELLOW, k1.getHue(), 0);

        // a number not yet typed out leaves the result and the tab as they are, also on return
        home.toCalcC = -1;
        home.tabHost.setCurrentTab(3);
        ((TextView) kalk.findViewById(R.id.sourceX)).setText("-");
        // A source that cannot be parsed leaves the earlier result, and show-on-map then keeps the
        // calculator tab; both are checked again after leaving and re-entering the tab.
        kalk.findViewById(R.id.btn_oblicz).performClick();
        kalk.findViewById(R.id.btn_pokaznamapie).performClick();
        home.tabHost.setCurrentTab(0);
        home.tabHost.setCurrentTab(3);
        assertEquals(3, home.tabHost.getCurrentTab());
        assertEquals(486964.89, Double.parseDouble(tekst(kalk, R.id.resultX)), 0.005);
    }

    @Test
    public void pomocPokazujeStroneZAssets() {
        PomocActivity pomoc = (PomocActivity) zMenu(Start.ekranGlowny(), R.id.pomoc);
        assertEquals("file:///android_asset/index.html", shadowOf((android.webkit.WebView) pomoc.findViewById(R.id.widok_web)).getLastLoadedUrl());
    }

    @Test
    public void oProgramiePokazujeIdentyfikatorUrzadzenia() {
        HomeActivity home = Start.ekranGlowny();
        AboutActivity about = (AboutActivity) zMenu(home, R.id.about);
        // The about text, then kom18 and the device id, each followed by line breaks.
        assertEquals(home.getString(R.string.about_text) + "\n\n" + home.getString(R.string.kom18) + "\n" + home.deviceId + "\n",
                tekst(about, R.id.about_text));
    }

    @Test
    public void aktywacjaBezSerweraZostajeProbna() throws Exception {
        HomeActivity home = Start.ekranGlowny();
        // Waits for the start-up trial dialog, so that later dialogs can be told apart from it.
        Start.czekaj(300, () -> ShadowDialog.getLatestDialog() != null); // the start-up trial window
        AlertDialog probna = (AlertDialog) ShadowDialog.getLatestDialog();
        AktywacjaActivity akt = (AktywacjaActivity) zMenu(home, R.id.aktywacja);
        akt.findViewById(R.id.btn_aktywuj_program).performClick();
        // With the key field empty, a press brings no new dialog within one second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(probna, ShadowDialog.getLatestDialog());

        ((TextView) akt.findViewById(R.id.edit_klucz)).setText("ABCD-1234");
        akt.findViewById(R.id.btn_aktywuj_program).performClick();
        // With a key typed, the attempt ends in the kom21/kom22 dialog and trialVersion stays set.
        Start.czekaj(300, () -> ShadowDialog.getLatestDialog() != probna);
        AlertDialog okno = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(akt.getString(R.string.kom21), shadowOf(okno).getTitle());
        assertEquals(akt.getString(R.string.kom22), shadowOf(okno).getMessage());
        assertTrue(home.trialVersion);
    }
}
