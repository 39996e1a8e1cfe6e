/*
 * Shows seven colour checkboxes and saves each one as soon as it changes, as "1" or "0", under the
 * preference key gmapN_from. from is taken from the launching intent, and SzukajModalActivity
 * reads the keys with from = 1. The listener is attached before the saved state is loaded into the
 * boxes. As a result, ticking a box from a saved "1" can write that "1" back.
 */
package pl.dratavik.asystentgeodety;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class WidokModalActivity extends Activity {
    private SharedPreferences preferences;
    private CheckBox cb_czerwony;
    private CheckBox cb_zielony;
    private CheckBox cb_fioletowy;
    private CheckBox cb_karmazynowy;
    private CheckBox cb_pomaranczowy;
    private CheckBox cb_rozowy;
    private CheckBox cb_zolty;
    /**
     * Selects which set of gmap keys this screen edits. The launching intent must carry extras,
     * and a missing "from" key reads as 0.
     */
    private int from = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widok_page);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        from = this.getIntent().getExtras().getInt("from");
    	
        cb_czerwony = (CheckBox)findViewById(R.id.cb_czerwony);
        cb_zielony = (CheckBox)findViewById(R.id.cb_zielony);
        cb_fioletowy = (CheckBox)findViewById(R.id.cb_fioletowy);
        cb_karmazynowy = (CheckBox)findViewById(R.id.cb_karmazynowy);
        cb_pomaranczowy = (CheckBox)findViewById(R.id.cb_pomaranczowy);
        cb_rozowy = (CheckBox)findViewById(R.id.cb_rozowy);
        cb_zolty = (CheckBox)findViewById(R.id.cb_zolty);
        
        CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	// Stored as a string because readers parse it with Integer.parseInt on getString.
            	String value = isChecked ? "1" : "0";
            	int nr = 0;
            	
            	// Maps each box to a key number from 1 to 7. Any other button leaves nr at 0, and
            	// nothing is written.
            	if(buttonView == cb_czerwony) nr = 1;
            	if(buttonView == cb_zielony) nr = 2;
            	if(buttonView == cb_fioletowy) nr = 3;
            	if(buttonView == cb_karmazynowy) nr = 4;
            	if(buttonView == cb_pomaranczowy) nr = 5;
            	if(buttonView == cb_rozowy) nr = 6;
            	if(buttonView == cb_zolty) nr = 7;
            	
	        	if(nr > 0) {
	                // commit writes at once, so the next list refresh elsewhere sees the new
	                // switch.
	                preferences.edit().putString("gmap" + nr + "_" + from, value).commit();
	        	}
            }
        };
        cb_czerwony.setOnCheckedChangeListener(checkedListener);
        cb_zielony.setOnCheckedChangeListener(checkedListener);
        cb_fioletowy.setOnCheckedChangeListener(checkedListener);
        cb_karmazynowy.setOnCheckedChangeListener(checkedListener);
        cb_pomaranczowy.setOnCheckedChangeListener(checkedListener);
        cb_rozowy.setOnCheckedChangeListener(checkedListener);
        cb_zolty.setOnCheckedChangeListener(checkedListener);
        
        // --- Update checkboxes
    	int gmap1 = Integer.parseInt(preferences.getString("gmap1_" + from, "1"));
    	int gmap2 = Integer.parseInt(preferences.getString("gmap2_" + from, "1"));
    	int gmap3 = Integer.parseInt(preferences.getString("gmap3_" + from, "1"));
    	int gmap4 = Integer.parseInt(preferences.getString("gmap4_" + from, "1"));
    	int gmap5 = Integer.parseInt(preferences.getString("gmap5_" + from, "1"));
    	int gmap6 = Integer.parseInt(preferences.getString("gmap6_" + from, "1"));
    	int gmap7 = Integer.parseInt(preferences.getString("gmap7_" + from, "1"));
    	
    	// Only ticked boxes are set here. A saved "0" leaves the box in whatever state the layout
    	// gives it.
    	if(gmap1 == 1) cb_czerwony.setChecked(true);
    	if(gmap2 == 1) cb_zielony.setChecked(true);
    	if(gmap3 == 1) cb_fioletowy.setChecked(true);
    	if(gmap4 == 1) cb_karmazynowy.setChecked(true);
    	if(gmap5 == 1) cb_pomaranczowy.setChecked(true);
    	if(gmap6 == 1) cb_rozowy.setChecked(true);
    	if(gmap7 == 1) cb_zolty.setChecked(true);
    }
    
    @Override
  	protected void onResume() {
    	super.onResume();
  	}

  	@Override
  	protected void onPause() {
		super.onPause();
  	}
}
