/*
 * Lists up to 100 stored points from table punkty, narrowed by a name filter typed by the user and
 * by seven type switches read from preferences, and ordered by distance from a reference point
 * when one exists. Tapping a row returns that row's coordinates, converted to system 14, together
 * with its id. The address button instead geocodes the typed text on a worker thread and returns
 * the first match's latitude and longitude with SELID -2. odswiezListe fills listData, and the row
 * click reads it back by position. locInfo and loc are written on the worker thread and read on
 * the main thread through handler.
 */
package pl.dratavik.asystentgeodety;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SzukajModalActivity extends Activity {
	/**
	 * Created in onCreate on the main thread, so runnables posted to it run on the UI thread where
	 * views and the dialog may be touched.
	 */
	private Handler handler;
	/**
	 * Holds the text sent to the geocoder; it is set to "" on an IOException, which the posted
	 * runnable treats as failure.
	 */
	private String locInfo;
	/**
	 * The first geocoder match, or null when nothing matched; it is reset before each lookup so an
	 * earlier result is never reused.
	 */
	private Address loc;

	private SharedPreferences preferences;
	/**
	 * Rebuilt on every refresh and given to the adapter, so a list position is also an index into
	 * this list.
	 */
	private ArrayList<MyData> listData = new ArrayList<MyData>();
	private ListView lista = null;
	private EditText inputSearch = null;
	private ProgressDialog progressDialog;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.szukaj_page);
        handler = new Handler();
        
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
        lista = (ListView)findViewById(R.id.m_mylist);
        inputSearch = (EditText)findViewById(R.id.m_search_name);
        
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(v.getId()) {
					case R.id.btn_sz_adresu:
						// The dialog is shown before the thread starts and is dismissed only in
						// the runnable posted back to the main thread.
						progressDialog = ProgressDialog.show(SzukajModalActivity.this, "", SzukajModalActivity.this.getResources().getString(R.string.prosze_czekac));
						locInfo = inputSearch.getText().toString();
		            	loc = null;
		            	Thread t = new Thread(new Runnable() {
		                    @Override
		                    public void run() {
		                	    Geocoder coder = new Geocoder(SzukajModalActivity.this);
		                	    List<Address> geocodeResults;
		                	    try {
		                	        // Asks for at most three matches, but only the first one is
		                	        // used.
		                	        geocodeResults = coder.getFromLocationName(locInfo, 3);
		                	        // Null, when no backend service is available, counts as no match.
		                	        if (geocodeResults == null) geocodeResults = new ArrayList<Address>();
		                	        Iterator<Address> locations =
		                	                    geocodeResults.iterator();
		                	        if (locations.hasNext()) {
		                	            loc = locations.next();
		                	        }
		                	    } catch (IOException e) {
		                	    	locInfo = "";
		                	    	loc = null;
		                	    }
		                    	
		                	    // The result must be shown and returned on the main thread, so the
		                	    // dialog, toast and finish are posted through handler.
		                	    handler.post(new Runnable() {
			                   	    @Override
			                   	    public void run() {
			      					    progressDialog.dismiss();
		                	        	if(locInfo.equals("") || loc == null) {
			                	        	Toast.makeText(SzukajModalActivity.this, SzukajModalActivity.this.getResources().getString(R.string.kom25), Toast.LENGTH_LONG).show();
		                	        	} else {
		                	        		double dx, dy;
		                	        		dx = loc.getLatitude();
		                	        		dy = loc.getLongitude();
		                	        		
								        	Intent intent = new Intent();
								        	intent.putExtra("GOX", dx);
								        	intent.putExtra("GOY", dy);
								        	// -2 marks a geocoded place rather than a stored
								        	// point, whose SELID is its _id.
								        	intent.putExtra("SELID", -2);
								    		setResult(Activity.RESULT_OK, intent);
								    		finish();
		                	        	}
			                   	    }
		                	    });
		                    }
		                });
		                t.start();
						break;
					default:
						break;
				}
			}
		};
		
        findViewById(R.id.btn_sz_adresu).setOnClickListener(clickListener);
	         
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int inPosition, long inId) {
	        	MyData temp = listData.get(inPosition);
		        double dx, dy;
		        dx = temp.ox;
		        dy = temp.oy;
		        // Rows stored in another system are converted to system 14 first, so the returned
		        // GOX and GOY share one system with the geocoder branch.
		        if(temp.u != 14) {
			        BinGeoConv kal = new BinGeoConv();
			        kal.Convert(temp.u, 14, dx, dy);
			        dx = kal.outX();
			        dy = kal.outY();
		        }
	        	
	        	Intent intent = new Intent();
	        	intent.putExtra("GOX", dx);
	        	intent.putExtra("GOY", dy);
	        	intent.putExtra("SELID", temp.id);
	    		setResult(Activity.RESULT_OK, intent);
	    		SzukajModalActivity.this.finish();
	        }
        });
        
		inputSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// Each change to the text runs the query again with the full current text.
				odswiezListe(inputSearch.getText().toString());
			}		
		});
    }
    
    @Override
  	protected void onResume() {
    	super.onResume();
    	
    	// refresh list
    	inputSearch.setText("");
        odswiezListe("");
  	}
      
	@Override
    protected void onPause() {
		super.onPause();
    }

	@Override
    protected void onDestroy() {
		super.onDestroy();
		// A lookup still running when the screen goes must not leave its window behind.
		if (progressDialog != null) progressDialog.dismiss();
    }
    
    /**
     * Builds one SQL query from the type switches, the reference point and the search text, then
     * copies the rows into listData and installs a new adapter.
     */
    private void odswiezListe(String search) {
		int global_uklad;
		boolean gmap1, gmap2, gmap3, gmap4, gmap5, gmap6, gmap7;
    	
		// Preferences are stored as strings and parsed here. A missing key gives system 14, and
		// every type counts as on.
		global_uklad = Integer.parseInt(preferences.getString("global_uklad", "14"));
	    // Only "1" turns a type on. The "_1" keys are the set WidokModalActivity writes when it is
	    // started with from = 1.
	    if(Integer.parseInt(preferences.getString("gmap1_1", "1"))==1) gmap1 = true; else gmap1 = false;
	    if(Integer.parseInt(preferences.getString("gmap2_1", "1"))==1) gmap2 = true; else gmap2 = false;
	    if(Integer.parseInt(preferences.getString("gmap3_1", "1"))==1) gmap3 = true; else gmap3 = false;
	    if(Integer.parseInt(preferences.getString("gmap4_1", "1"))==1) gmap4 = true; else gmap4 = false;
	    if(Integer.parseInt(preferences.getString("gmap5_1", "1"))==1) gmap5 = true; else gmap5 = false;
	    if(Integer.parseInt(preferences.getString("gmap6_1", "1"))==1) gmap6 = true; else gmap6 = false;
	    if(Integer.parseInt(preferences.getString("gmap7_1", "1"))==1) gmap7 = true; else gmap7 = false;
	    
	    String addQuery = "";
	    String orderBy = "";
	    double dx = 0.0, dy = 0.0;
	    int uklad = -1;
	    
	    // The reference point is the selected map point, else the last device location (taken as
	    // system 14), else none: uklad stays -1 and rows keep database order with no distance
	    // suffix.
	    if(HomeActivity.mapaActivity != null && HomeActivity.mapaActivity.selected != null) {
    		dx = HomeActivity.mapaActivity.selected.x;
	        dy = HomeActivity.mapaActivity.selected.y;
	        uklad = HomeActivity.mapaActivity.selected.u;
	    } else {
		    if(HomeActivity.homeActivity != null && HomeActivity.homeActivity.lastLocation != null) {
		    	dx = HomeActivity.homeActivity.lastLocation.getLatitude();
		        dy = HomeActivity.homeActivity.lastLocation.getLongitude();
		        uklad = 14;
		    }
	    }
	    
	    if(uklad >= 0)
	    {
	        if(uklad != 14)
	        {
		        BinGeoConv kal = new BinGeoConv();
		        kal.Convert(uklad, 14, dx, dy);
		        dx = kal.outX();
		        dy = kal.outY();
	        }
	        
	        // These numbers are spliced into the SQL text, which needs a dot as the decimal
	        // separator.
	        String sx = String.valueOf(dx).replace(",", ".");
	        String sy = String.valueOf(dy).replace(",", ".");

	        // Sorts by squared planar distance in columns x and y. The square root is not needed
	        // because it keeps the same order. With the reference at (0,0), a row at (3,4) scores
	        // 25 and comes before a row at (6,0), which scores 36.
	        orderBy = " ORDER BY (x-" + sx + ")*(x-" + sx + ")+(y-" + sy + ")*(y-" + sy + ")";
	    }

	    // The filter is added only when some type is off. If all seven are off, it matches no
	    // row.
	    if(gmap1 == false || gmap2 == false || gmap3 == false || gmap4 == false || gmap5 == false || gmap6 == false || gmap7 == false)
	    {
	    	// Switch gmapN enables typ N-1. The "1=0" seed lets each enabled type simply add an
	    	// OR. For example, with only gmap1 and gmap3 on, the result is " AND (1=0  OR typ=0 OR
	    	// typ=2)".
	    	if(gmap1) addQuery += " OR typ=0";
	        if(gmap2) addQuery += " OR typ=1";
	        if(gmap3) addQuery += " OR typ=2";
	        if(gmap4) addQuery += " OR typ=3";
	        if(gmap5) addQuery += " OR typ=4";
	        if(gmap6) addQuery += " OR typ=5";
	        if(gmap7) addQuery += " OR typ=6";
	
	        addQuery = " AND (1=0 " + addQuery + ")";
	    }
	    
		SQLiteDatabase db = HomeActivity.homeActivity.binDB.getReadableDatabase();
    	// Cleared before querying so that rows from the previous search never mix with the new
    	// ones.
    	listData.clear();
    	
		Cursor cursor;
		if(search == null || search.equals("")) {
		    cursor = db.rawQuery("SELECT * FROM punkty WHERE 1=1" + addQuery + orderBy + " LIMIT 100", null);			
		} else {
		    // The search text is a bound argument wrapped in % so that it matches anywhere in
		    // nazwa. SQLite's LIKE ignores case only for ASCII letters.
		    cursor = db.rawQuery("SELECT * FROM punkty WHERE 1=1 " + addQuery + " AND (nazwa LIKE ?)" + orderBy + " LIMIT 100", new String[] { "%" + search + "%" });			
		}

        while(cursor.moveToNext())
        {
	    	MyData temp = new MyData();
	    	temp.id = cursor.getInt(cursor.getColumnIndex("_id"));
	    	temp.nazwa = cursor.getString(cursor.getColumnIndex("nazwa"));
	    	temp.typ = cursor.getInt(cursor.getColumnIndex("typ"));
	    	temp.ox = cursor.getDouble(cursor.getColumnIndex("ox"));
	    	temp.oy = cursor.getDouble(cursor.getColumnIndex("oy"));
	    	temp.oz = cursor.getDouble(cursor.getColumnIndex("oz"));
	    	temp.u = cursor.getInt(cursor.getColumnIndex("ot"));
	    	temp.komentarz = cursor.getString(cursor.getColumnIndex("komentarz"));
	    	
	    	// The distance is measured from the reference point, now in system 14, to the row in
	    	// its own system. It is appended to the name with one decimal, for example "Name (12.3
	    	// m)".
	    	if(uklad >= 0) {
		    	double len = MyFunctions.getLength(dx, dy, 14, temp.ox, temp.oy, temp.u);
		    	temp.nazwa += " (" + String.format("%.1f m", len) + ")";
	    	}
	        
	        listData.add(temp);
        }

        // Every row has already been copied into MyData objects, so the adapter does not need the
        // cursor or the database after this.
        cursor.close();
        db.close();

        PunktyCursorAdapter adapter = new PunktyCursorAdapter(this, R.layout.listview_item, listData);
        adapter.global_uklad = global_uklad;
         
        lista.setAdapter(adapter);

    }
}
