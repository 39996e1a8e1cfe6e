package pl.dratavik.asystentgeodety;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way the device does (run with: mvn -q test -Dtest=Start): GPS on with a last
 * known fix, the launcher activity from the package manager, its 2 s splash, then the activity it
 * opens. Prints what the screen shows and saves a picture of it in target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** The device: GPS on, with a last known fix in Warsaw (WGS84 52.231667, 21.006389). */
    static Location wlaczGps() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.231667);
        fix.setLongitude(21.006389);
        fix.setAltitude(110);
        fix.setAccuracy(4.5f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return fix;
    }

    /** The device's satellites: five GPS ones, three used in the fix (svid 3, 7, 12). */
    static GnssStatus satelity() {
        GnssStatus.Builder b = new GnssStatus.Builder();
        int[] svid = {3, 5, 7, 12, 20};
        boolean[] wFixie = {true, false, true, true, false};
        for (int i = 0; i < svid.length; i++) {
            b.addSatellite(GnssStatus.CONSTELLATION_GPS, svid[i], 20 + 5 * i, 15 + 10 * i, 40 * i, true, true, wFixie[i], false, 0, false, 0);
        }
        return b.build();
    }

    /** The home screen with its tabs, on a device with a GPS fix, as in a newly started process. */
    static HomeActivity ekranGlowny() {
        nowyProces();
        wlaczGps();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Robolectric keeps the app's static fields between tests; a new process starts without them. */
    static void nowyProces() {
        HomeActivity.homeActivity = null;
        HomeActivity.mapaActivity = null;
        HomeActivity.gpsActivity = null;
        HomeActivity.goCameraToPoint = null;
        HomeActivity.goCameraSelID = -1;
    }

    /** Plays the device up to the home screen with its start-up check done; used by StartTest too. */
    static Activity uruchom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        nowyProces();
        Location fix = wlaczGps();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("== " + splash.getClass().getSimpleName() + " ==");
        System.out.println(widoczneTeksty(splash.getWindow().getDecorView()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        shadowOf(lm).simulateGnssStatus(satelity());
        // the start-up server check runs on its own thread and posts its windows to the main looper
        czekaj(300, () -> ShadowDialog.getLatestDialog() != null);
        return home;
    }

    /** Waits (5 s at most) for worker threads to post to the main looper; ms > 0 also runs delayed posts. */
    static void czekaj(long ms, BooleanSupplier gotowe) throws InterruptedException {
        for (int i = 0; i < 100 && !gotowe.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        }
    }

    /** A point stored as the editor and the import store it: x/y in system 14 and the originals. */
    static long dodajPunkt(HomeActivity home, String nazwa, double b, double l, int typ) {
        ContentValues v = new ContentValues();
        v.put("nazwa", nazwa); v.put("typ", typ); v.put("komentarz", ""); v.put("ot", 14);
        v.put("x", b); v.put("y", l); v.put("z", 0.0); v.put("ox", b); v.put("oy", l); v.put("oz", 0.0);
        return home.binDB.getWritableDatabase().insert("punkty", null, v);
    }

    static String widoczneTeksty(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(widoczneTeksty(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void start() throws Exception {
        Activity home = uruchom();
        View ekran = home.getWindow().getDecorView();
        System.out.println("== " + home.getClass().getSimpleName() + " ==");
        System.out.println(widoczneTeksty(ekran));
        Bitmap obraz = Bitmap.createBitmap(ekran.getWidth(), ekran.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(obraz);
        ekran.draw(canvas);
        Dialog okno = ShadowDialog.getLatestDialog();
        if (okno != null && okno.isShowing()) {
            View o = okno.getWindow().getDecorView();
            System.out.println("== okno ==");
            System.out.println(widoczneTeksty(o));
            canvas.translate((ekran.getWidth() - o.getWidth()) / 2f, (ekran.getHeight() - o.getHeight()) / 2f);
            o.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            obraz.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("obraz: target/start.png");
    }
}
