/*
 * Drives the home screen's point list tab, and the screens it opens, through Robolectric, then
 * checks views, toasts, dialogs and the punkty table directly. Each test calls start first, which
 * builds a fresh home with a GPS fix and three stored points. lista switches to tab 1. otworz
 * takes the last started intent, pauses the home and builds that screen from the intent; wroc
 * hands the screen's result back and resumes the home. The fields h, ust and zad carry state
 * between these helpers, so otworz must come before wroc; queued main-looper work runs only
 * through idle.
 */
package pl.dratavik.asystentgeodety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Point list tab, point editor, import, search and type filter, in trial mode (20 points). */
@RunWith(RobolectricTestRunner.class)
public class PunktyTest {
    private HomeActivity h;
    private SharedPreferences ust;
    /**
     * Intent of the screen last opened by otworz; wroc reuses it as the request when the result is
     * delivered.
     */
    private Intent zad;

    /** Home, fix at B=52.231667 L=21.006389; points in 14: A1 1 km off, B2 at the fix, C3 684 m east. */
    private void start(String uklad) {
        h = Start.ekranGlowny();
        ust = PreferenceManager.getDefaultSharedPreferences(h);
        // The coordinate system code is stored before any screen is opened, so the list and editor
        // read it from their first draw.
        ust.edit().putString("global_uklad", uklad).commit();
        // Types 0, 1 and 2 give the three points distinct types for the filter tests; as the first
        // inserts, they take _id 1 to 3, which is why new points later are _id 4.
        Start.dodajPunkt(h, "A1", 52.24, 21.0, 0);
        Start.dodajPunkt(h, "B2", 52.231667, 21.006389, 1);
        Start.dodajPunkt(h, "C3", 52.2317, 21.0164, 2);
    }

    private OsnowyActivity lista() {
        h.tabHost.setCurrentTab(1);
        // The tab content is an activity held by the local activity manager; idle runs its queued
        // setup before it is fetched.
        idle();
        return (OsnowyActivity) h.getLocalActivityManager().getCurrentActivity();
    }

    /** The screen the app started last, opened over the paused home. */
    private <T extends Activity> T otworz(Class<T> k) {
        // getNextStartedActivity consumes the intent, so each started screen can be taken here
        // only once, and the class check catches a different screen being started.
        zad = shadowOf((Activity) h).getNextStartedActivity();
        assertEquals(k.getName(), zad.getComponent().getClassName());
        in().callActivityOnPause(h);
        return Robolectric.buildActivity(k, zad).setup().get();
    }

    /** Back from a screen: its result goes to the caller, then the home resumes. */
    private void wroc(Activity wolajacy, Activity ekran) {
        // The result goes to the activity that started the screen, using the request saved in zad;
        // only after that is the home resumed and queued work run.
        shadowOf(wolajacy).receiveResult(zad, shadowOf(ekran).getResultCode(), shadowOf(ekran).getResultIntent());
        in().callActivityOnResume(h);
        idle();
    }

    static Instrumentation in() {
        // Pause and resume of the home are driven through instrumentation by hand, since each
        // opened screen is built on its own rather than through an activity stack.
        return ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String tekst(Activity a, int... id) {
        String t = "";
        // Joins the texts of the given views with single spaces, e.g. edit_nazwa and edit_x of
        // point A1 give "A1 52.240000".
        for (int i = 0; i < id.length; i++) t += (i > 0 ? " " : "") + ((TextView) a.findViewById(id[i])).getText();
        return t;
    }

    private static double liczba(Activity a, int id) {
        return Double.parseDouble(tekst(a, id));
    }

    private static ListView lv(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String widac(Activity a, int id) {
        return Start.widoczneTeksty(a.findViewById(id));
    }

    private static void klik(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String cel(Activity a) {
        Intent w = shadowOf(a).getResultIntent();
        // Result code, target coordinates and selected id in one string, e.g. "-1 52.2317 21.0164
        // 3" for C3 sent to the map, where -1 is RESULT_OK; a missing extra reads as 0.
        return shadowOf(a).getResultCode() + " " + w.getDoubleExtra("GOX", 0) + " " + w.getDoubleExtra("GOY", 0) + " " + w.getIntExtra("SELID", 0);
    }

    private static AlertDialog okno() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String komunikat() {
        return shadowOf(okno()).getMessage().toString();
    }

    private static void trialOkno(Activity a) {
        // The trial dialog: title kom31, and message kom30 formatted with the 20-point limit.
        assertEquals(a.getString(R.string.kom31) + " " + a.getString(R.string.kom30, 20), shadowOf(okno()).getTitle() + " " + komunikat());
    }

    private static void tak() {
        okno().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void wybierz(int pozycja) {
        shadowOf(okno().getListView()).performItemClick(pozycja);
        idle();
    }

    private static void menu(OsnowyActivity o, int wiersz, int pozycja) {
        // Opens the context menu for a visible row and picks the entry at the given position from
        // the dialog's list.
        lv(o, R.id.mylist).showContextMenuForChild(lv(o, R.id.mylist).getChildAt(wiersz));
        wybierz(pozycja);
    }

    private String baza(String co) {
        Cursor c = h.binDB.getReadableDatabase().rawQuery("SELECT " + co, null);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                // Float columns go through getDouble, so 110 prints as 110.0; other columns go
                // through getString, so integers print without decimals.
                sb.append(i > 0 ? " " : "").append(c.getType(i) == Cursor.FIELD_TYPE_FLOAT ? "" + c.getDouble(i) : c.getString(i));
            }
            sb.append('\n');
        }
        c.close();
        return sb.toString();
    }

    @Test
    public void listaIkonaNazwaWspolrzedneWTrialu20() {
        start("2");
        for (int i = 0; i < 18; i++) Start.dodajPunkt(h, "Q" + i, 50, 20, 3);
        OsnowyActivity o = lista();
        ListView l = o.findViewById(R.id.mylist);
        // Twenty-one points are stored, yet the trial list holds only 20.
        assertEquals(20, l.getAdapter().getCount());
        // With system 2, B2 at the fix shows as plane X and Y with two decimals rather than as B
        // and L degrees.
        assertEquals("B2\nX:486964.89 Y:636979.45\n", Start.widoczneTeksty(l.getChildAt(1)));
        // A point of type 1 shows drawable p1.
        assertEquals(R.drawable.p1, shadowOf(((ImageView) l.getChildAt(1).findViewById(R.id.lb_ikona)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, o.findViewById(R.id.btn_usun_w).getVisibility());
    }

    @Test
    public void lupaFiltrujeNazwyIChowaPole() {
        start("14");
        OsnowyActivity o = lista();
        TextView pole = o.findViewById(R.id.search_name);
        klik(o, R.id.btn_iconsearch);
        assertEquals(View.VISIBLE, pole.getVisibility());
        // Filtering ignores case here: lowercase c keeps C3 and drops A1 and B2.
        pole.setText("c");
        idle();
        assertEquals("C3\nB:52.231700° L:21.016400°\n", widac(o, R.id.mylist));
        klik(o, R.id.btn_iconsearch);
        // Hiding the field happens on a delayed post, so the looper is advanced one second before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, pole.getVisibility());
    }

    @Test
    public void filtrTypowGmapN_1() {
        start("14");
        OsnowyActivity o = lista();
        klik(o, R.id.btn_iconpin);
        WidokModalActivity w = otworz(WidokModalActivity.class);
        // The filter screen is opened with from 1, and its settings carry the _1 suffix, as the
        // next check shows.
        assertEquals(1, zad.getIntExtra("from", 0));
        CheckBox zielony = w.findViewById(R.id.cb_zielony);
        assertTrue(zielony.isChecked());
        zielony.performClick();
        // Unticking green stores "0" under gmap2_1 while gmap1_1 stays "1". The gmap number is the
        // type plus one, so type 1 (B2) is hidden and only A1 and C3 remain.
        assertEquals("1 0", ust.getString("gmap1_1", "") + " " + ust.getString("gmap2_1", ""));
        w.finish();
        wroc(o, w);
        assertEquals("A1\nB:52.240000° L:21.000000°\nC3\nB:52.231700° L:21.016400°\n", widac(o, R.id.mylist));
    }

    @Test
    public void dodajZPozycjiGpsZapisW14ZOryginalami() {
        start("2");
        klik(lista(), R.id.btn_dodaj);
        EdycjaRekordu e = otworz(EdycjaRekordu.class);
        // A new record opens with an empty name and an empty x.
        assertEquals(" ", tekst(e, R.id.edit_nazwa, R.id.edit_x));
        klik(e, R.id.btn_pobierz);
        // Fetching the fix proposes the name P4 for the fourth point and labels the field X:, as
        // system 2 is a plane system.
        assertEquals("P4 X:", tekst(e, R.id.edit_nazwa, R.id.ledit_x));
        assertEquals(486964.893, liczba(e, R.id.edit_x), 0.001);
        TimeZone strefa = TimeZone.getDefault();
        try {
            // the user saves in the afternoon: a zone where it is now 15:xx
            int godzinaUtc = ZonedDateTime.now(ZoneOffset.UTC).getHour();
            // The offset makes local time 15:xx. With UTC hour 9, (15-9+36)%24-12 = 42%24-12 = 6
            // hours ahead; with hour 20 it is 31%24-12 = -5. The +36 keeps the modulo positive,
            // and -12 puts the offset in -12..11 hours.
            TimeZone.setDefault(new SimpleTimeZone(((15 - godzinaUtc + 36) % 24 - 12) * 3600000, "popoludnie"));
            klik(e, R.id.btn_dodaj);
        } finally {
            // The default zone is restored even if the click throws, so later tests run in the
            // usual zone.
            TimeZone.setDefault(strefa);
        }
        // The two characters of dt1 at offsets 11 and 12 must compare at or above "15", which
        // holds when the stamp follows the default zone set above.
        assertTrue(baza("dt1 FROM punkty WHERE _id=4").substring(11, 13).compareTo("15") >= 0);
        assertEquals(e.getString(R.string.kom1), ShadowToast.getTextOfLatestToast());
        assertTrue(e.isFinishing());
        // Though the editor showed system 2, the row stores x/y and originals ox/oy as WGS84
        // degrees with ot 14. Altitude 110 and accuracy 4.5 come from the fix, and the type is 0.
        assertEquals("P4 52.231667 21.006389 110.0 52.231667 21.006389 110.0 14 4.5 0\n",
                baza("nazwa, round(x,6), round(y,6), z, ox, oy, oz, ot, av, typ FROM punkty WHERE _id=4"));
    }

    @Test
    public void dotkniecieEdytujeIPrzeliczaUklad() {
        start("2");
        OsnowyActivity o = lista();
        shadowOf(lv(o, R.id.mylist)).performItemClick(1);
        EdycjaRekordu e = otworz(EdycjaRekordu.class);
        assertEquals("B2", tekst(e, R.id.edit_nazwa));
        // The editor shows B2's stored degrees converted to system 2.
        assertEquals(486964.893, liczba(e, R.id.edit_x), 0.001);
        assertEquals(636979.445, liczba(e, R.id.edit_y), 0.001);
        klik(e, R.id.btn_e_uklad);
        // Dialog positions are system numbers minus one, so 4 selects system 5 and the X/Y fields
        // are recomputed in it.
        wybierz(4);
        assertEquals(5788675.290, liczba(e, R.id.edit_x), 0.001);
        assertEquals(7500436.482, liczba(e, R.id.edit_y), 0.001);
        klik(e, R.id.btn_e_uklad);
        // Position 13 is system 14, shown as B: with degrees equal to the stored fix.
        wybierz(13);
        assertEquals("B: 52.231667 21.006389", tekst(e, R.id.ledit_x, R.id.edit_x, R.id.edit_y));

        // a number not yet typed out: no map, no other system, no save
        ((TextView) e.findViewById(R.id.edit_x)).setText("-");
        klik(e, R.id.btn_pokaz);
        klik(e, R.id.btn_e_uklad);
        wybierz(1);
        klik(e, R.id.btn_dodaj);
        // The "-" is kept, the label still reads B:, and the editor did not finish.
        assertEquals("B: - 21.006389", tekst(e, R.id.ledit_x, R.id.edit_x, R.id.edit_y));
        assertFalse(e.isFinishing());
        // B2's stored originals are untouched after the refused save.
        assertEquals("52.231667 21.006389\n", baza("ox, oy FROM punkty WHERE nazwa='B2'"));
    }

    @Test
    public void przelaczanieUkladuWEdytorzeNieRuszaZapisanegoPunktu() {
        start("4");
        BinGeoConv kal = new BinGeoConv();
        // Converts system-4 originals to system 14, so the inserted row holds degrees in x/y and
        // the originals with ot 4, as the editor would store them.
        kal.Convert(4, 14, 5808875.811244, 6427480.920677);
        ContentValues v = new ContentValues();
        v.put("nazwa", "D4"); v.put("typ", 0); v.put("komentarz", ""); v.put("ot", 4); v.put("x", kal.outX()); v.put("y", kal.outY());
        v.put("z", 0.0); v.put("ox", 5808875.811244); v.put("oy", 6427480.920677); v.put("oz", 0.0);
        h.binDB.getWritableDatabase().insert("punkty", null, v);
        // Snapshot of the stored row before the editor touches it.
        String przed = baza("ox, oy, ot, x, y FROM punkty WHERE _id=4");
        // Row 3 is D4, the fourth point inserted.
        shadowOf(lv(lista(), R.id.mylist)).performItemClick(3);
        EdycjaRekordu e = otworz(EdycjaRekordu.class);
        // Switching 4 to 10 to 14 and back to 4, then saving, must leave ox, oy, ot, x and y
        // printing the same as before, so no rounding from the round trip reaches the table.
        for (int uklad : new int[] {10, 14, 4}) {
            klik(e, R.id.btn_e_uklad);
            wybierz(uklad - 1);
        }
        klik(e, R.id.btn_dodaj);
        assertEquals(e.getString(R.string.kom2), ShadowToast.getTextOfLatestToast());
        assertEquals(przed, baza("ox, oy, ot, x, y FROM punkty WHERE _id=4"));
    }

    @Test
    public void menuEdytujPobierzPytaKom41() {
        start("14");
        // Row 0 is A1; entry 0 of its context menu opens the editor.
        menu(lista(), 0, 0);
        EdycjaRekordu e = otworz(EdycjaRekordu.class);
        assertEquals("A1 52.240000", tekst(e, R.id.edit_nazwa, R.id.edit_x));
        klik(e, R.id.btn_pobierz);
        // A1 already has coordinates, so fetching the fix first asks kom41; confirming replaces x,
        // y and z with the fix.
        assertEquals(e.getString(R.string.kom41), komunikat());
        tak();
        assertEquals("52.231667 21.006389 110.000", tekst(e, R.id.edit_x, R.id.edit_y, R.id.edit_z));
    }

    @Test
    public void menuUsunPytaKom6() {
        start("14");
        OsnowyActivity o = lista();
        // Row 1 is B2; entry 1 deletes it after the kom6 question.
        menu(o, 1, 1);
        assertEquals(o.getString(R.string.kom6), komunikat());
        tak();
        assertEquals(o.getString(R.string.kom3), ShadowToast.getTextOfLatestToast());
        assertEquals("A1\nC3\n", baza("nazwa FROM punkty"));
        // The list adapter is refreshed to the two remaining points.
        assertEquals(2, lv(o, R.id.mylist).getAdapter().getCount());
    }

    @Test
    public void menuUsunWszystkieWlaczoneTypyKom4() {
        start("14");
        // Turning gmap2_1 off hides type 1, so B2 is left out of the list.
        ust.edit().putString("gmap2_1", "0").commit();
        OsnowyActivity o = lista();
        // Entry 2 deletes all after kom4; only the shown types are deleted, so the hidden B2
        // survives.
        menu(o, 0, 2);
        assertEquals(o.getString(R.string.kom4), komunikat());
        tak();
        assertEquals("B2\n", baza("nazwa FROM punkty"));

        // every type off: the list shows none and "delete all" deletes none
        for (int n = 1; n <= 7; n++) ust.edit().putString("gmap" + n + "_1", "0").commit();
        // Switching to tab 0 and back through lista makes the list read the filter settings again.
        h.tabHost.setCurrentTab(0);
        assertEquals(0, lv(lista(), R.id.mylist).getAdapter().getCount());
        // The delete-all button is still pressed with no point shown, and B2 must remain.
        klik(o, R.id.btn_usun_w);
        tak();
        assertEquals("B2\n", baza("nazwa FROM punkty"));
    }

    @Test
    public void pokazCentrujeMape() throws Exception {
        start("14");
        Thread.sleep(200); // the map's start-up camera post runs first, as on a device
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        OsnowyActivity o = lista();
        shadowOf(lv(o, R.id.mylist)).performItemClick(2);
        EdycjaRekordu e = otworz(EdycjaRekordu.class);
        klik(e, R.id.btn_pokaz);
        // Showing C3 ends the editor with RESULT_OK, C3's degrees and its id 3.
        assertEquals("-1 52.2317 21.0164 3", cel(e));
        wroc(o, e);
        // Delivering that result switches the home to the map tab.
        assertEquals(0, h.tabHost.getCurrentTab());
        // Runs delayed posts 100 ms at a time until the pending camera target is cleared, then
        // reads where the camera points.
        Start.czekaj(100, () -> HomeActivity.goCameraToPoint == null);
        LatLng t = HomeActivity.mapaActivity.map.getCameraPosition().target;
        assertEquals(52.2317, t.latitude, 1e-9);
        assertEquals(21.0164, t.longitude, 1e-9);
    }

    @Test
    public void usunWEdytorzePoKom40() {
        start("14");
        shadowOf(lv(lista(), R.id.mylist)).performItemClick(0);
        EdycjaRekordu e = otworz(EdycjaRekordu.class);
        // Deleting from the editor asks kom40, then closes the editor with A1 removed.
        klik(e, R.id.btn_usun);
        assertEquals(e.getString(R.string.kom40), komunikat());
        tak();
        assertTrue(e.isFinishing());
        assertEquals("B2\nC3\n", baza("nazwa FROM punkty"));
    }

    @Test
    public void trialOdmawiaZapisuPrzy20() {
        start("14");
        // Three points plus 17 make 20 stored points, the trial limit.
        for (int i = 0; i < 17; i++) Start.dodajPunkt(h, "Q" + i, 50, 20, 3);
        klik(lista(), R.id.btn_dodaj);
        EdycjaRekordu e = otworz(EdycjaRekordu.class);
        klik(e, R.id.btn_pobierz);
        // A 21st save shows the trial dialog instead, leaves the editor open and keeps the count
        // at 20.
        klik(e, R.id.btn_dodaj);
        trialOkno(e);
        assertFalse(e.isFinishing());
        assertEquals("20\n", baza("count(*) FROM punkty"));
    }

    /** Opened by the list's button; in trial its onResume shows kom31/kom30. */
    private ImportActivity importuj() {
        klik(lista(), R.id.btn_import);
        ImportActivity im = otworz(ImportActivity.class);
        trialOkno(im);
        // Confirming the trial dialog closes it so the import screen can be used.
        tak();
        return im;
    }

    @Test
    public void importWUkladzieITypieBezZlychWierszy() throws Exception {
        start("14");
        ImportActivity im = importuj();
        klik(im, R.id.btn_im_swynik);
        // Position 1 is system 2, whose label ends in (PL-1992).
        wybierz(1);
        assertTrue(tekst(im, R.id.label_wddi).endsWith("(PL-1992)"));
        ((Spinner) im.findViewById(R.id.edit_im_kolor)).setSelection(3);
        ((TextView) im.findViewById(R.id.source_import)).setText(
                "D4 486964.893 636979.445 110\nto nie punkt\nE5;486000;637000\nF6;486100,5;637100,25;12,5\nG7,486200,637200\n");
        // Lines use a space, a semicolon or a comma as separator, and a decimal comma works in the
        // semicolon line (486100,5 gives 486100.5). The text line is skipped, so 4 points are
        // imported.
        klik(im, R.id.btn_import_danych);
        // The import runs off the main thread and finishes the screen when done.
        Start.czekaj(0, im::isFinishing);
        assertEquals(im.getString(R.string.kom28, 4), ShadowToast.getTextOfLatestToast());
        // D4's plane coordinates are B2's fix, so its x/y convert back to 52.231667, 21.006389.
        // ox/oy keep the typed system-2 values, and ot 2 and typ 3 follow the choices made above.
        assertEquals("D4 52.231667 21.006389 110.0 486964.893 636979.445 110.0 2 3\nE5 486000.0 637000.0 0.0 2 3\n"
                + "F6 486100.5 637100.25 12.5 2 3\nG7 486200.0 637200.0 0.0 2 3\n",
                baza("nazwa, round(x,6), round(y,6), z, ox, oy, oz, ot, typ FROM punkty WHERE _id=4")
                + baza("nazwa, ox, oy, oz, ot, typ FROM punkty WHERE _id>4"));
    }

    @Test
    public void importWTrialuKonczySieNa20() throws Exception {
        start("14");
        // Three points plus 15 make 18, leaving room for 2 under the trial limit.
        for (int i = 0; i < 15; i++) Start.dodajPunkt(h, "Q" + i, 50, 20, 3);
        ImportActivity im = importuj();
        ((TextView) im.findViewById(R.id.source_import)).setText("R1 52.1 21.1\nR2 52.2 21.2\nR3 52.3 21.3\nR4 52.4 21.4\n");
        klik(im, R.id.btn_import_danych);
        Start.czekaj(0, im::isFinishing);
        // Of four lines only two are imported (kom28 with 2), and the table stops at 20.
        assertEquals(im.getString(R.string.kom28, 2), ShadowToast.getTextOfLatestToast());
        assertEquals("20\n", baza("count(*) FROM punkty"));
    }

    @Test
    public void plikZWybierakaDoPola() throws Exception {
        start("14");
        ImportActivity im = importuj();
        klik(im, R.id.btn_wczytaj_plik);
        // The file button starts a chooser, whose intent is reused as the request for the results
        // below.
        Intent wybierak = shadowOf(im).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, wybierak.getAction());
        File plik = File.createTempFile("punkty", ".txt");
        plik.deleteOnExit();
        // Tab and space separators; the last line has no newline, yet the field gets one after
        // each line.
        Files.write(plik.toPath(), "F6 52.1 21.1\nG7\t52.2\t21.2".getBytes("UTF-8"));
        shadowOf(im).receiveResult(wybierak, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(plik)));
        // The file is read on a worker thread, so the check waits until the field is filled.
        Start.czekaj(0, () -> tekst(im, R.id.source_import).length() > 0);
        assertEquals("F6 52.1 21.1\nG7\t52.2\t21.2\n", tekst(im, R.id.source_import));

        // a document provider's file, which has no path on the device
        Uri dokument = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Apunkty.txt");
        // The content Uri is served by the resolver's registered stream, as no file path exists
        // for it.
        shadowOf(im.getContentResolver()).registerInputStream(dokument, new ByteArrayInputStream("H8 52.3 21.3".getBytes("UTF-8")));
        shadowOf(im).receiveResult(wybierak, Activity.RESULT_OK, new Intent().setData(dokument));
        Start.czekaj(0, () -> tekst(im, R.id.source_import).startsWith("H8"));
        // The second file replaces the earlier text rather than appending to it.
        assertEquals("H8 52.3 21.3\n", tekst(im, R.id.source_import));
    }

    /** The search, as the map tab's search button opens it. */
    private SzukajModalActivity szukaj() {
        // After start the map tab is current, so its search button opens the search screen.
        klik(h.getLocalActivityManager().getCurrentActivity(), R.id.btn_iconsearch2);
        SzukajModalActivity s = otworz(SzukajModalActivity.class);
        idle();
        return s;
    }

    @Test
    public void szukajNajblizszeFiltryDotkniecie() {
        start("14");
        // gmap1_1 off hides type 0, so A1 is missing from the results.
        ust.edit().putString("gmap1_1", "0").commit();
        SzukajModalActivity s = szukaj();
        // Each point shows its distance from the fix: B2 at 0.0 m, listed before C3 at 684.0 m.
        assertEquals("B2 (0.0 m)\nB:52.231667° L:21.006389°\nC3 (684.0 m)\nB:52.231700° L:21.016400°\n", widac(s, R.id.m_mylist));
        ((TextView) s.findViewById(R.id.m_search_name)).setText("C");
        idle();
        assertEquals("C3 (684.0 m)\nB:52.231700° L:21.016400°\n", widac(s, R.id.m_mylist));
        shadowOf(lv(s, R.id.m_mylist)).performItemClick(0);
        // Touching a result ends the search with C3's degrees and id 3, as the editor's show
        // button does.
        assertEquals("-1 52.2317 21.0164 3", cel(s));

        for (int n = 1; n <= 7; n++) ust.edit().putString("gmap" + n + "_1", "0").commit();
        ((TextView) s.findViewById(R.id.m_search_name)).setText("");
        idle();
        // With every type off, an empty query lists nothing.
        assertEquals(0, lv(s, R.id.m_mylist).getAdapter().getCount());
    }

    @Test
    public void szukajAdresuPusteKom25PotemMiejsceZSelidMinus2() throws Exception {
        start("14");
        SzukajModalActivity s = szukaj();
        klik(s, R.id.btn_sz_adresu);
        Start.czekaj(0, () -> ShadowToast.getTextOfLatestToast() != null);
        // An empty query toasts kom25 and keeps the search open.
        assertEquals(s.getString(R.string.kom25), ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
        ((TextView) s.findViewById(R.id.m_search_name)).setText("Warszawa");
        klik(s, R.id.btn_sz_adresu);
        Start.czekaj(0, s::isFinishing);
        // An address hit returns the place's coordinates with id -2 instead of a point id.
        assertEquals("-1 52.2297 21.0122 -2", cel(s));
    }

    /**
     * With the geocoder answering null, a query with text also ends in kom25 and leaves the screen
     * open.
     */
    @Test
    @Config(shadows = pl.dratavik.asystentgeodety.host.ShadowGeocoderBezUslugi.class)
    public void szukajAdresuBezUslugiGeokodowaniaKom25() throws Exception {
        start("14");
        SzukajModalActivity s = szukaj();
        ((TextView) s.findViewById(R.id.m_search_name)).setText("Warszawa");
        klik(s, R.id.btn_sz_adresu);
        Start.czekaj(0, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(s.getString(R.string.kom25), ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
    }
}
