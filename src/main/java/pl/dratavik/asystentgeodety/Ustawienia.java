package pl.dratavik.asystentgeodety;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Ekran ustawień (global_uklad, global_widok, global_limitp, global_widokgps, global_aktgps);
 * wartości trafiają do domyślnych SharedPreferences, które pozostałe ekrany czytają w onResume.
 */
public class Ustawienia extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.ustawienia);
	}
}
