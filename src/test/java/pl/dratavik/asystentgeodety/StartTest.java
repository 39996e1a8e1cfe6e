/*
 * Plays the launch through Start.uruchom, from the launcher's splash to the home it opens, then
 * checks that home. It must have four tabs labelled Mapa, Osnowy, GPS and Kalkulator, with the map
 * tab current and trial mode on. The latest dialog must show kom37; uruchom waits for that dialog,
 * which the start-up server check posts from its own thread.
 */
package pl.dratavik.asystentgeodety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashProwadziDoEkranuGlownegoZCzteremaZakladkamiIOknemWersjiProbnej() throws Exception {
        Activity home = Start.uruchom();
        assertTrue(home instanceof HomeActivity);
        TabHost tabs = ((HomeActivity) home).tabHost;
        assertEquals(4, tabs.getTabWidget().getTabCount());
        String teksty = Start.widoczneTeksty(tabs.getTabWidget());
        assertEquals("Mapa\nOsnowy\nGPS\nKalkulator\n", teksty);
        assertTrue(((HomeActivity) home).getLocalActivityManager().getCurrentActivity() instanceof MapaActivity);
        assertTrue(((HomeActivity) home).trialVersion);
        AlertDialog okno = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.kom37), org.robolectric.Shadows.shadowOf(okno).getMessage());
    }
}
