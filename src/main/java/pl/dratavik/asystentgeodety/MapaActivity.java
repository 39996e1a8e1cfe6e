/*
 * Shows surveying points from the SQLite table "punkty" as markers on a Google map and lets the
 * user select, measure, edit, delete and navigate to them. Markers are loaded by odswiezPunkty
 * only inside the visible region widened on every side, up to a preference limit. Camera moves
 * prune and top up that set, and each resume rebuilds it completely. A marker tap either selects a
 * point and compares it with another, or, while a measuring tool is on, adds it to an ordered list
 * that odswiezWyznaczonyObszar draws as a green path or a filled polygon. State is passed to and
 * from HomeActivity through its static fields homeActivity, mapaActivity, goCameraToPoint and
 * goCameraSelID.
 */
package pl.dratavik.asystentgeodety;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Receives info-window taps through the listener registered in setUpMapIfNeeded; those taps are
 * what select a point into the bottom panel.
 */
public class MapaActivity extends FragmentActivity implements GoogleMap.OnInfoWindowClickListener {

    /**
     * zmienne lokalne
     */
    public GoogleMap map;

    private SharedPreferences preferences;
    private Vibrator vibrator;
    /**
     * Span of the last visible region in degrees, set by odswiezPunkty: width holds the latitude
     * difference and height the longitude difference; the long-press handler compares against
     * width/5.
     */
    private double width,height;
    /**
     * Points that currently have a marker on the map; lookups by id or by marker equality search
     * this list, so each entry must keep its current marker.
     */
    private ArrayList <MyPunkt> punkty = new ArrayList<MyPunkt>();
    /**
     * Points picked with a measuring tool, in tap order; that order gives the path and polygon
     * vertices, and a point may appear twice in length mode.
     */
    private ArrayList <MyPunkt> wybrane = new ArrayList<MyPunkt>();

    /**
     * topView shows tool or distance results and hosts the tool context menu; bottomView shows the
     * selected point and hosts its context menu.
     */
    private View topView = null, bottomView = null, topView_GPS = null, topView_AGPS = null;

    /**
     * Point shown in the bottom panel and drawn cyan; distances in refreshDistance and the red
     * comparison line start from it.
     */
    public MyPunkt selected=null;
    /**
     * lastSelectedPunkt is the point at the far end of the red comparison line, so a second tap on
     * it toggles the line off; lastPodswietlony is the point highlighted yellow after a search or
     * edit.
     */
    private MyPunkt lastSelectedPunkt=null, lastPodswietlony=null;
    /**
     * Map overlays are tracked so they can be removed before being redrawn: red comparison line,
     * green length path and area polygon.
     */
    private Polyline lastLine = null, lastLongLine = null;
    private Polygon lastLongPoly = null;

    /**
     * global_uklad is a coordinate-system code, where 13 and 14 are printed as B/L degrees and 14
     * is also the system of device locations; global_delId carries the id awaiting delete
     * confirmation.
     */
    private int global_uklad = 14, global_widok = 1, global_limitp = 100, global_delId;
    private boolean global_gps = true, global_agps = true;

    /**
     * Active measuring tool, one of the three NARZEDZIE_ constants below; NARZEDZIE_PUSTE means
     * none.
     */
    private int wybraneNarzedzie = NARZEDZIE_PUSTE;
    private static final int NARZEDZIE_PUSTE = 0;
    private static final int NARZEDZIE_DLUGOSC = 1;
    private static final int NARZEDZIE_POWIERZCHNIA = 2;

    Handler handler;

    /**
     * Camera saved in onPause and restored in onResume; a zoom of 0 means nothing has been saved
     * yet.
     */
    private CameraPosition lastCamera=null;
    private float lastCameraZoom=0;

    /**
     * Position of the last long press, read by the add-point menu item; it is set before that menu
     * can be opened.
     */
    private LatLng selectedPoint = null;

    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.mapa_page);

	preferences = PreferenceManager.getDefaultSharedPreferences(this);

	vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

	handler = new Handler();

	topView = findViewById(R.id.map_view_top);
	bottomView = findViewById(R.id.map_view_bottom);

	topView_GPS = findViewById(R.id.map_gpsst_top);
	topView_AGPS = findViewById(R.id.map_gpsak_top);
	
	// Both panels stay hidden until a point is selected or a tool is active; one menu callback
	// serves both views and tells them apart by the view passed in.
	topView.setVisibility(View.INVISIBLE);
	bottomView.setVisibility(View.INVISIBLE);
	bottomView.setOnCreateContextMenuListener(this);
	topView.setOnCreateContextMenuListener(this);

	// The view-filter modal uses request code 10, after which all points are reloaded; the search
	// modal uses 15, handled like an edit result.
	View.OnClickListener n = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_iconpin2:
		    Intent i = new Intent(MapaActivity.this, WidokModalActivity.class);
		    i.putExtra("from", 2);
		    startActivityForResult(i, 10);
		    break;
		case R.id.btn_iconsearch2:
		    Intent i2 = new Intent(MapaActivity.this, SzukajModalActivity.class);
		    startActivityForResult(i2, 15);
		    break;
		}
	    }
	};

	View btnWidok = findViewById(R.id.btn_iconpin2);
	View btnSzukaj = findViewById(R.id.btn_iconsearch2);
	btnWidok.setOnClickListener(n);
	btnSzukaj.setOnClickListener(n);

	// The map is set up before settings are read, because pobierzUstawienia applies the map type
	// only when map is non-null.
	setUpMapIfNeeded();
	pobierzUstawienia();
    }

    /**
     * wybierz narzedzie kreślenia (odległości/powierzchni)
     * @param n
     */
    void wybierzNarzedzie(int n)
    {
	// Choosing the active tool again switches tools off. Turning off while already off does not
	// recurse.
	if (wybraneNarzedzie == n && n!=NARZEDZIE_PUSTE) {
	    wybierzNarzedzie(NARZEDZIE_PUSTE);
	    return;
	}

	// Any tool change drops the drawn path or polygon; odswiezWyznaczonyObszar redraws it below
	// for the new tool.
	if (lastLongLine != null) {
	    lastLongLine.remove();
	    lastLongLine = null;
	}
	if (lastLongPoly != null) {
	    lastLongPoly.remove();
	    lastLongPoly = null;
	}
	
	// Only turning tools off clears the picked points; switching between length and area keeps
	// them, so the other result is recomputed over the same points.
	if (n == NARZEDZIE_PUSTE) {
	    for (MyPunkt punkt : wybrane) {
		setDefaultIcon(punkt);
	    }
	    wybrane.clear();
	}

	TextView mt = (TextView) findViewById(R.id.label_mv_odl);
	TextView mv = (TextView) findViewById(R.id.label_mv_odlv);
	mv.setText(getResources().getString(R.string.label_default));

	switch (n) {
	case NARZEDZIE_PUSTE:
	    mt.setText(getResources().getString(R.string.label_mv_odl));
	    topView.setVisibility(View.INVISIBLE);
	    // The toast appears only when the tool really changes, so onResume resetting an already
	    // empty tool stays silent.
	    if (n != wybraneNarzedzie) Toast.makeText(MapaActivity.this, getResources().getString(R.string.kom9), Toast.LENGTH_LONG).show();
	    break;
	case NARZEDZIE_DLUGOSC:
	    mt.setText(getResources().getString(R.string.label_mv_odl));
	    topView.setVisibility(View.VISIBLE);
	    if (n != wybraneNarzedzie) Toast.makeText(MapaActivity.this, getResources().getString(R.string.kom7), Toast.LENGTH_LONG).show();
	    break;
	case NARZEDZIE_POWIERZCHNIA:
	    mt.setText(getResources().getString(R.string.label_mv_pow));
	    topView.setVisibility(View.VISIBLE);
	    if (n != wybraneNarzedzie) Toast.makeText(MapaActivity.this, getResources().getString(R.string.kom8), Toast.LENGTH_LONG).show();
	    break;
	}
	// The new tool is stored before the redraw, since odswiezWyznaczonyObszar reads it and returns
	// at once for NARZEDZIE_PUSTE.
	wybraneNarzedzie = n;
	odswiezWyznaczonyObszar();
    }

    /**
     * popupo menu in-situ
     * @param menu
     * @param view
     * @param menuInfo
     */
    public void onCreateContextMenu (ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo ) {
	MenuInflater inflater = getMenuInflater();

	// topView gets the tool menu, which the long-press handler opens; any other view, in practice
	// bottomView, gets the menu for the selected point.
	if (view == topView) {
	    menu.setHeaderTitle(getResources().getString(R.string.menu_t_narzedzia));
	    inflater.inflate(R.menu.map_popupmenu, menu);
	}
	else {
	    menu.setHeaderTitle( getResources().getString(R.string.menu_t_wybrany));
	    inflater.inflate(R.menu.mapaitem_popupmenu, menu);
	}
    }

    /**
     * Returns false when the item is unknown or its required selection or HomeActivity is missing,
     * so the system can offer the item elsewhere.
     */
    public boolean onContextItemSelected (MenuItem element) {
	boolean ret = true;
	double dx=0,dy=0;
	String url;

	Intent intent;
	switch (element.getItemId()) {
	case R.id.menu_edytuj:
	    if (this.selected == null)  ret=false;
	    else dodajEdytujRekord(selected.id,0,0,0,0,0);
	    break;
	case R.id.menu_usun:
	    if (this.selected == null) ret=false;
	    else usunPunkt(selected.id);
	    break;
	case R.id.menu_dodajpunkt:
	    // Opens the editor for a new record (id 0) at the long-pressed position with code 14 and
	    // zero height and accuracy.
	    dodajEdytujRekord(0,this.selectedPoint.latitude,this.selectedPoint.longitude,0,0,14);
	    break;
	case R.id.menu_wlnarzedzia:
	    wybierzNarzedzie(NARZEDZIE_PUSTE);
	    break;
	case R.id.menu_dlugosc:
	    wybierzNarzedzie(NARZEDZIE_DLUGOSC);
	    break;
	case R.id.menu_powierzchnia:
	    wybierzNarzedzie(NARZEDZIE_POWIERZCHNIA);
	    break;
	case R.id.menu_dokalkulatora:
	    // Passes the point's stored coordinates and system code to the calculator fields on
	    // HomeActivity, then switches to tab 3.
	    if (this.selected==null || HomeActivity.homeActivity == null) ret=false;
	    else {
		HomeActivity.homeActivity.toCalcA = this.selected.x;
		HomeActivity.homeActivity.toCalcB = this.selected.y;
		HomeActivity.homeActivity.toCalcC = this.selected.u;
		HomeActivity.homeActivity.tabHost.setCurrentTab(3);
	    }
	    break;
	case R.id.menu_donawigacji:
	    if (this.selected==null || HomeActivity.homeActivity == null) ret=false;
	    else {
		dx=selected.x;
		dy=selected.y;
		// Navigation needs system 14, so points stored in another system are converted first, e.g.
		// u=2 goes through BinGeoConv.Convert(2, 14, x, y).
		if (selected.u != 14) {
		    BinGeoConv kal = new BinGeoConv();
		    kal.Convert(selected.u, 14, dx, dy);
		    dx=kal.outX();
		    dy=kal.outY();
		}
		// If no installed app handles the google.navigation URI, ActivityNotFoundException is
		// caught and a message dialog is shown.
		try {
		    url = "google.navigation:q="+dx+","+dy;
		    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		    startActivity(intent);
		} catch (ActivityNotFoundException x) {
		    AlertDialog.Builder okno = new AlertDialog.Builder(this)
		    .setMessage(getResources().getString(R.string.kom10))
		    .setNegativeButton("OK", null);
		    okno.show();
		}
	    }
	    break;
	case R.id.menu_ukryj:
	    bottomView.setVisibility(View.INVISIBLE);
	    break;
	default:
	    ret=false;
	    break;
	}
	return ret;
    }

    /**
     * obsługa odpowiedzi
     * 1 - edycja/dodawanie punktu
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	double dx,dy;
	int sid;

	// Edit (1) and search (15) results both carry GOX, GOY and SELID; they are parked in
	// HomeActivity statics and later read by this class's onResume to move the camera and by
	// odswiezPunkty to highlight the point.
	switch (requestCode) {
	case 1:
	case 15:
	    if (resultCode == RESULT_OK)
	    {
		dx=intent.getExtras().getDouble("GOX");
		dy=intent.getExtras().getDouble("GOY");
		sid=intent.getExtras().getInt("SELID");

		HomeActivity.goCameraToPoint = new LatLng(dx, dy);
		HomeActivity.goCameraSelID = sid;

		HomeActivity.homeActivity.tabHost.setCurrentTab(0);
	    }
	    break;
	// The view-filter modal may change the type filters, so all markers are rebuilt.
	case 10:
	    if (resultCode == RESULT_OK)
	    {
		this.odswiezPunkty(true);
	    }
	    break;
	}
    }

    /**
     * edycja/dodanie punktu
     * @param x
     * @param y
     * @param z
     * @param a
     * @param u
     * @return
     */
    private int dodajEdytujRekord(int id,double x, double y, double z, double a, int u)
    {
	// id 0 creates a record at the given coordinates; a non-zero id edits that record and the
	// other values are passed as zeros. The return value is always 0, and the result arrives in
	// onActivityResult with code 1.
	Intent intent = new Intent(this, EdycjaRekordu.class);

	intent.putExtra("id", id);
	intent.putExtra("x", x);
	intent.putExtra("y", y);
	intent.putExtra("z", z);
	intent.putExtra("a", a);
	intent.putExtra("u", u);

	this.startActivityForResult(intent, 1);
	return 0;
    }

    /**
     * usuń punkt
     * @param id
     */
    private void usunPunkt(int id)
    {
	// The id goes into a field because the dialog's onClick has its own id parameter (the button),
	// which hides this method's parameter.
	if (selected != null) {
	    global_delId = id;

	    new AlertDialog.Builder(this)
	    .setMessage(getResources().getString(R.string.kom6))
	    .setNegativeButton("Nie", null)
	    .setPositiveButton("Tak", new DialogInterface.OnClickListener()
		{
		    public void onClick(DialogInterface dialog, int id)
		    {
			// delete!!!!!!!
			SQLiteDatabase db = HomeActivity.homeActivity.binDB.getWritableDatabase();
			// After deleting the row, the selection is cleared and every marker is rebuilt, so the
			// removed point disappears from the map.
			db.delete("punkty", "_id=?", new String[]{String.valueOf(global_delId)});
			db.close();

			global_delId=0;

			Toast.makeText(MapaActivity.this, getResources().getString(R.string.kom3),Toast.LENGTH_LONG).show();

			selectPunkt(null);
			odswiezPunkty(true);
		    }
		}
	    ).show();
	}
    }
        
    
    private void setUpMapIfNeeded() {

	// A failed Play Services check only shows a dialog (request code 69) or a fallback message;
	// getting the map is still attempted.
	int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

	if (status == ConnectionResult.SUCCESS) {
	    Log.i("AGBS", "Status GooglePlay: Success");
	} else {
	    Log.d("AGBS", "Status GooglePlay: Result is: " + status);
	    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status,this, 69);
	    if (dialog != null) dialog.show();
	    else HomeActivity.homeActivity.showMessage(this,getResources().getString(R.string.kom11), getResources().getString(R.string.kom12),"OK","","","");
	}
	
        // Do a null check to confirm that we have not already instantiated the map.
        if (map == null) {
            // getMap may return null; listeners are attached only on success, and onResume calls
            // this again so a later call can retry.
            map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapa)).getMap();
            // Check if we were successful in obtaining the map.
            if (map != null) {
        	map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        	map.setMyLocationEnabled(true);
        	map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

        	    @Override
        	    public void onCameraChange(CameraPosition position) {
        		MapaActivity.this.onCameraChange(position);
        	    }
        	});
        	
        	map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

        	    @Override
        	    public boolean onMarkerClick(Marker marker) {
        		return MapaActivity.this.onMarkerClick(marker);
        	    }
        	});

        	map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {

        	    @Override
        	    public void onMapLongClick(LatLng point) {

        		// Stored first so that the add-point item of the menu opened below can use this
        		// position.
        		MapaActivity.this.selectedPoint = point;

        		// test odległości aby nie dodawać punktu w miejscu
        		double a, b, cc;
        		if (HomeActivity.homeActivity != null && HomeActivity.homeActivity.lastLocation != null) {

        		    // Distance is the straight-line difference in degrees from the last known
        		    // location; with no known location a long press does nothing.
        		    a = point.latitude - HomeActivity.homeActivity.lastLocation.getLatitude();
        		    b = point.longitude - HomeActivity.homeActivity.lastLocation.getLongitude();
        		    cc = a * a + b * b;
        		    // A press at exactly the current location returns without any menu or dialog.
        		    if (cc <= 0) return;

        		    cc = Math.sqrt(cc);
        		    if (cc > width/5) {

        			// zesunięcie o więcej niż 20% ? - tylko menu
        			vibrator.vibrate(300);
        			openContextMenu(topView);
        		    } else {
        			// lub menu dialogowe
        			vibrator.vibrate(300);

        			// Near the current location (within a fifth of the visible latitude span), the
        			// user is asked whether to record the current GPS fix. For example, with a
        			// 0.05° span the cut-off is 0.01°, so a press 0.005° away opens this dialog
        			// and one 0.02° away opens the tool menu.
        			AlertDialog.Builder okno = new  AlertDialog.Builder(MapaActivity.this)
        			.setTitle(getResources().getString(R.string.kom13))
        			.setMessage(getResources().getString(R.string.kom14))
        			.setPositiveButton(getResources().getString(R.string.kom_tak), new DialogInterface.OnClickListener() {

        			    @Override
        			    public void onClick(
        				    DialogInterface dialog,
        				    int which) {
        				// The new record takes the fix's latitude, longitude, altitude and
        				// accuracy, with system code 14.
        				dodajEdytujRekord(0,HomeActivity.homeActivity.lastLocation.getLatitude(), HomeActivity.homeActivity.lastLocation.getLongitude(),
        					HomeActivity.homeActivity.lastLocation.getAltitude(), HomeActivity.homeActivity.lastLocation.getAccuracy(), 14);
        			    }
        			}).setNegativeButton(getResources().getString(R.string.kom_nie) , null);
        			okno.show();
        		    }
        		}
        	    }
        	});

        	map.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater()));
        	map.setOnInfoWindowClickListener(this);
            }
        }
    }

    /**
     * pobierz z punktów z indeksem
     * @param id
     * @return
     */
    private MyPunkt getPunktById(int id) {
	// Linear search by record id; returns null when no marker for that id is loaded, as for the -1
	// passed after a resume with nothing selected.
	MyPunkt punkt, ret=null;
	Iterator <MyPunkt> iterator = punkty.iterator();

	while (iterator.hasNext()) {
	    punkt = iterator.next();
	    if (punkt.id == id) {
		ret = punkt;
		break;
	    }

	}
	return ret;
    }

    /**
     * zaznacz punkt o indeksie
     * @param id
     */
    private void selectPunktById(int id) {
	// A missing id selects null, which clears the selection and hides the bottom panel.
	this.selectPunkt(this.getPunktById(id));
    }

    /**
     * przywróć domyślną ikonę
     * @param punkt
     */
    void setDefaultIcon(MyPunkt punkt) {

	// The selected point keeps cyan; every other point returns to its type hue ficon. Both
	// branches skip the marker rebuild when the hue already matches.
	if (selected != null && punkt.id == selected.id) {
	    if (punkt.faicon != BitmapDescriptorFactory.HUE_CYAN)
		changeMarkerIcon(punkt, BitmapDescriptorFactory.HUE_CYAN);
	} else {
	    if (punkt.faicon != punkt.ficon)
		changeMarkerIcon(punkt, punkt.ficon);
	}
    }

    /**
     * zaznacz aktualny punkt
     * (ktore to wyświetla na dolnym pasku okno informacyjne i liczy odległość)
     * @param punkt
     */
    void selectPunkt(MyPunkt punkt) {

	// selected is cleared before the reset, so setDefaultIcon gives the old point its type hue
	// instead of keeping it cyan.
	if (selected != null) {
	    MyPunkt m = selected;
	    selected = null;
	    setDefaultIcon(m);
	}

	lastSelectedPunkt = null;

	// With a tool active, topView is left visible because it shows the tool result.
	if (wybraneNarzedzie == NARZEDZIE_PUSTE)
	    topView.setVisibility(View.INVISIBLE);

	if (lastLine != null) {
	    lastLine.remove();
	    lastLine = null;
	}
	if (punkt == null) {
	    bottomView.setVisibility(View.INVISIBLE);
	    selected = null;
	} else {
	    selected = punkt;
	    bottomView.setVisibility(View.VISIBLE);
	    TextView nz = (TextView)  findViewById(R.id.label_mv_nz);
	    TextView nw = (TextView)  findViewById(R.id.label_mv_op);
	    nz.setText(punkt.marker.getTitle());
	    nw.setText(punkt.marker.getSnippet());
	    
	    // changeMarkerIcon replaces selected.marker, so the title and snippet are read above while
	    // the old marker still exists.
	    changeMarkerIcon(selected, BitmapDescriptorFactory.HUE_CYAN);

	    refreshDistance();
	}
    }

    /**
     * zmień ikonę punktu
     * @param sel - jaki punkt
     * @param bitmapf - co>
     */
    private void changeMarkerIcon(MyPunkt sel, float bitmapf) {
	// faicon tracks the hue currently shown, so a repeated call with the same hue does nothing,
	// and a null point or map is ignored.
	if (sel != null && map != null && sel.faicon != bitmapf ) {

	    sel.faicon = bitmapf;

	    MarkerOptions marker = new MarkerOptions();

	    marker.position(new LatLng(sel.marker.getPosition().latitude,sel.marker.getPosition().longitude));
	    marker.title(sel.marker.getTitle());
	    marker.snippet(sel.marker.getSnippet());
	    marker.icon(BitmapDescriptorFactory.defaultMarker(sel.faicon));

	    // The marker is removed and re-added with the same position, title and snippet, so any
	    // Marker reference held elsewhere goes stale; code that looks points up through
	    // punkt.marker sees the new one.
	    sel.marker.remove();
	    sel.marker = map.addMarker(marker);
	}
    }

    /**
     * odświeża aktualną pozycję i odległość od zaznaczonego punktu
     */
    void refreshDistance()
    {
	/**
	 * aktualna pozycja
	 */
	if (HomeActivity.homeActivity != null && HomeActivity.homeActivity.lastLocation != null) {

	    TextView gp = (TextView) findViewById(R.id.map_gps_st);
	    TextView agp = (TextView) findViewById(R.id.map_gps_ak);

	    // The device location is in system 14, so it is converted into the chosen display system
	    // before printing.
	    if (global_agps) {
		double dx = HomeActivity.homeActivity.lastLocation.getLatitude();
		double dy = HomeActivity.homeActivity.lastLocation.getLongitude();

		if (global_uklad != 14) {
		    BinGeoConv kal = new BinGeoConv();
		    kal.Convert(14, global_uklad, dx, dy);
		    dx = kal.outX();
		    dy = kal.outY();
		}
		// Systems 13 and 14 are printed as B/L degrees with four decimals, all others as X/Y with
		// two decimals.
		if ((global_uklad == 13) || (global_uklad == 14)) {
		    agp.setText(String.format("B:%.4f° L:%.4f°", dx, dy));
		} else {
		    agp.setText(String.format("X:%.2f Y:%.2f", dx, dy));
		}
	    }

	    if (global_gps) {
		// The label says GPS or GSM depending on whether the GPS provider is enabled; both show
		// the fix accuracy.
		boolean enabledGPS = HomeActivity.homeActivity.menadzer.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (enabledGPS) gp.setText(String.format("GPS: %.1f m", HomeActivity.homeActivity.lastLocation.getAccuracy() ));
		else gp.setText(String.format("GSM: %.1f m", HomeActivity.homeActivity.lastLocation.getAccuracy() ));
	    }

	}

	/**
	 * zaznaczony
	 */
	if (wybraneNarzedzie == NARZEDZIE_PUSTE) {
	    if (selected == null) topView.setVisibility(View.INVISIBLE);
	    else {
		
		TextView nd = (TextView) findViewById(R.id.label_mv_dd);
		if (HomeActivity.homeActivity != null && HomeActivity.homeActivity.lastLocation != null) {
		    // Location.distanceTo gives metres between the current fix and the selected marker;
		    // without a fix the default label is shown.
		    Location newLocation = new Location("");
		    newLocation.setLatitude(selected.marker.getPosition().latitude);
		    newLocation.setLongitude(selected.marker.getPosition().longitude);
		    double d = HomeActivity.homeActivity.lastLocation.distanceTo(newLocation);
		    nd.setText(String.format("%.2f m",d));
		} else {
		    nd.setText(getResources().getString(R.string.label_default));
		}
	    }
	}
    }

    /**
     * odśwież polilinię zaznaczonych punktów, odliczy odległość/powierzchnię
     */
    private void odswiezWyznaczonyObszar()
    {
	if (wybraneNarzedzie == NARZEDZIE_PUSTE)
	    return;

	// In length mode sum_long is the path length in metres; in area mode it is replaced by the
	// polygon area.
	double sum_long=0;
	TextView nd = (TextView) findViewById(R.id.label_mv_odlv);

	Location newLocation;
	Location oldLocation = null;
	PolylineOptions line = new PolylineOptions();
	PolygonOptions poly = new PolygonOptions();      
	newLocation = new Location("");

	int lp = 0;

	for (MyPunkt punkt : wybrane) {
	    newLocation.setLatitude(punkt.marker.getPosition().latitude);
	    newLocation.setLongitude(punkt.marker.getPosition().longitude);
	    // Only consecutive points are summed and the path is not closed: picking A, B, C gives AB
	    // + BC.
	    if (oldLocation != null) {
		sum_long += oldLocation.distanceTo(newLocation);
	    } else {
		oldLocation = new Location("");
	    }
	    oldLocation.setLatitude(newLocation.getLatitude());
	    oldLocation.setLongitude(newLocation.getLongitude());
	    line.add(punkt.marker.getPosition());
	    poly.add(punkt.marker.getPosition());
	    lp++;
	}
	// Old overlays are removed before the point-count checks, so too few points leaves nothing
	// drawn.
	if (lastLongLine != null) {
	    lastLongLine.remove();
	    lastLongLine = null;
	}
	if (lastLongPoly != null) {
	    lastLongPoly.remove();
	    lastLongPoly = null;
	}
	if (wybraneNarzedzie == NARZEDZIE_DLUGOSC) {
	    // A length needs at least 2 points and an area at least 3; otherwise a hint is shown and
	    // the label shows the count, e.g. "[1 pt]".
	    if (lp < 2) {
		Toast.makeText(this, getResources().getString(R.string.kom15), Toast.LENGTH_LONG).show();
		nd.setText(String.format("[%d pt]", lp ));
		return;
	    }
	    line.color(Color.GREEN);
	    lastLongLine = map.addPolyline(line);
	    nd.setText(String.format("%.2f m", sum_long ));
	}
	else if (wybraneNarzedzie == NARZEDZIE_POWIERZCHNIA)
	{
	    if (lp < 3) {
		Toast.makeText(this, getResources().getString(R.string.kom16), Toast.LENGTH_LONG).show();
		nd.setText(String.format("[%d pt]", lp ));
		return;
	    }
	    // The area comes from BinMathArea over the picked points, not from the map polygon, which
	    // is only drawn.
	    sum_long = BinMathArea.polygonAreaFromPoints(wybrane);
	    poly.strokeColor(Color.YELLOW);
	    poly.fillColor(Color.MAGENTA);
	    lastLongPoly = map.addPolygon(poly);
	    // Output is scaled by size: an area of 250000 falls in the middle branch and shows "≈
	    // 2500.0 a ≈ 25.0 ha", while 5000 shows square metres as well.
	    if (sum_long < 100000)
		nd.setText(String.format("≈ %.2f m² ≈ %.1f a ≈ %.1f ha",sum_long, sum_long/100.0,sum_long/10000.0));
	    else if (sum_long < 1000000)
		nd.setText(String.format("≈ %.1f a ≈ %.1f ha", sum_long/100.0,sum_long/10000.0));
	    else nd.setText(String.format(" ≈ %.2f ha", sum_long/10000.0));
	}

	// Reached only after a successful draw, since the early returns above leave topView as it was.
	topView.setVisibility(View.VISIBLE);
    }

    public boolean onMarkerClick(Marker marker) {
	// Any marker tap ends a pending highlight request, so the next reload will not highlight the
	// point again.
	HomeActivity.goCameraSelID=-1; // kasowanie podświetlenia



	MyPunkt znaleziony = null;

	for (MyPunkt punkt : punkty)
	{
	    if (punkt.marker.equals(marker))
	    {
		znaleziony = punkt;
		break;
	    }
	}
	
	// Markers not in punkty, such as the temporary yellow marker odswiezPunkty adds for
	// goCameraSelID -2, get the map's default click handling.
	if (znaleziony == null) return false;

	// multipoint

	if (wybraneNarzedzie == NARZEDZIE_DLUGOSC || wybraneNarzedzie == NARZEDZIE_POWIERZCHNIA) {

	    if (lastLine != null) {
		lastLine.remove();
		lastLine = null;
	    }

	    for (MyPunkt punkt : wybrane)
	    {
		// A point already picked is tapped again. The loop returns straight after changing
		// wybrane, so the list is never changed while it is still being iterated.
		if (punkt.id == znaleziony.id) {

		    punkt.licznik++;

		    // In area mode a repeat tap removes the point. In length mode the first repeat tap
		    // appends it again ([A,B] becomes [A,B,A], closing the path), and the next one resets
		    // the counter and removes its first occurrence, giving [B,A].
		    if ((punkt.licznik >= 1 && wybraneNarzedzie==NARZEDZIE_POWIERZCHNIA) || (punkt.licznik >= 2 && wybraneNarzedzie==NARZEDZIE_DLUGOSC))
		    {
			punkt.licznik=0;
			setDefaultIcon(punkt);
			wybrane.remove(punkt);
			odswiezWyznaczonyObszar();
			return true;
		    }

		    if (wybraneNarzedzie == NARZEDZIE_POWIERZCHNIA) return true;

		    changeMarkerIcon(znaleziony, BitmapDescriptorFactory.HUE_YELLOW);
		    wybrane.add(znaleziony);
		    odswiezWyznaczonyObszar();
		    return true;
		}

	    }

	    // A point tapped for the first time is marked yellow and appended; returning true
	    // suppresses the info window while measuring.
	    changeMarkerIcon(znaleziony, BitmapDescriptorFactory.HUE_YELLOW);
	    wybrane.add(znaleziony);
	    odswiezWyznaczonyObszar();
	    return true;

	} else {

	    /*
	     * wybrana podświetlona ikona
	     */
	    if (lastPodswietlony != null && lastPodswietlony.id != znaleziony.id)
	    {
		setDefaultIcon(lastPodswietlony);
		lastPodswietlony=null;
	    }

	    // With nothing selected, the map's default behaviour shows the info window, through which
	    // the point can then be selected.
	    if (selected == null) return false;

	    if (lastLine != null) {
		lastLine.remove();
		lastLine = null;
	    }

	    // Tapping the selected point itself hides the distance panel; the old red line was already
	    // removed above.
	    if (selected.marker.equals(marker)) 
	    {
		topView.setVisibility(View.INVISIBLE);
		return false;
	    }

	    for (MyPunkt punkt : punkty)
	    {
		if (punkt.marker.equals(marker)) {

		    // A second tap on the same comparison point leaves the line removed and hides the
		    // panel; any other point gets a red line from the selected point and its distance in
		    // metres.
		    if (lastSelectedPunkt == punkt) {
			topView.setVisibility(View.INVISIBLE);
			lastSelectedPunkt = null;
		    } else {

			topView.setVisibility(View.VISIBLE);
			TextView nd = (TextView) findViewById(R.id.label_mv_odlv);
			Location newLocation;
			Location oldLocation;

			newLocation = new Location("");
			newLocation.setLatitude(selected.marker.getPosition().latitude);
			newLocation.setLongitude(selected.marker.getPosition().longitude);

			oldLocation = new Location("");
			oldLocation.setLatitude(punkt.marker.getPosition().latitude);
			oldLocation.setLongitude(punkt.marker.getPosition().longitude);

			PolylineOptions line = new PolylineOptions();

			line.add(selected.marker.getPosition()).add(punkt.marker.getPosition());

			line.color(Color.RED);
			lastLine = map.addPolyline(line);

			double d = oldLocation.distanceTo(newLocation);

			nd.setText(String.format("%.2f m", d));
			lastSelectedPunkt = punkt;
		    }

		    break;
		}
	    }

	    // false lets the info window open as well, even after the distance is shown.
	    return false;


	}
    }    

    @Override
    public void onInfoWindowClick(Marker marker) {

	// Selecting happens here, on the info-window tap, not on the marker tap itself.
	for (MyPunkt punkt : punkty)
	{
	    if (punkt.marker.equals(marker))
	    {
		this.selectPunkt(punkt);
		break;
	    }
	}
    }

    /**
     * Every camera move runs an incremental reload, pruning markers outside the new window and
     * loading new ones.
     */
    public void onCameraChange(CameraPosition position) {
	odswiezPunkty(false);
    }

    /**
     * main resume
     */
    protected void onResume() {
	super.onResume();
	// Registers this instance so HomeActivity can reach the current map screen.
	HomeActivity.mapaActivity = this;

	setUpMapIfNeeded();
	pobierzUstawienia();

	if (map != null)
	{
	    // Markers are rebuilt from scratch, which creates new MyPunkt objects, so the selection is
	    // remembered by id and restored after the reload.
	    int pam=-1;
	    if (selected != null) pam = selected.id;
	    selected=null;

	    wybierzNarzedzie(NARZEDZIE_PUSTE);

	    punkty.clear();
	    map.clear();
	    odswiezPunkty(true);
	    selectPunktById(pam);
	}

	// The thread only posts to handler. Since handler was created in onCreate on the main thread,
	// the camera code runs there 300 ms later, after the reload above.
	Thread t = new Thread(new Runnable() {
	    public void run() {
		handler.postDelayed(new Runnable() {
		    public void run() {
			if ( map == null) return;

			// A zoom of 0 means no camera was saved in onPause, so the map's current zoom is used.
			if (lastCameraZoom == 0) lastCameraZoom = map.getCameraPosition().zoom;

			// A pending target from search or edit wins: the camera animates there in 500 ms at
			// the saved zoom and the target is cleared so it is used once. odswiezPunkty above has
			// already read it for a -2 marker.
			if (HomeActivity.goCameraToPoint != null) {
			    CameraPosition cameraPosition = new CameraPosition.Builder()
			    .zoom(lastCameraZoom)
			    .target(HomeActivity.goCameraToPoint)
			    .build();
			    map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 500, null);

			    HomeActivity.goCameraToPoint=null;

			    if (selected != null) MapaActivity.this.selectPunkt(MapaActivity.this.selected);
			}
			else if (lastCamera != null) {

			    CameraPosition cameraPosition = new CameraPosition.Builder()
			    .zoom(lastCameraZoom)
			    .target(lastCamera.target)
			    .build();
			    map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1, null);

			}
		    }
		}, 300);
	    }
	});
	t.start();        
    }

    protected void onPause() {
	super.onPause();

	// Saves the camera so onResume can restore its target and zoom.
	if (map != null) {
	    lastCamera=map.getCameraPosition();
	    lastCameraZoom=map.getCameraPosition().zoom;
	}
    }
    
    /**
     * pobierz ustawienia
     */
    public void pobierzUstawienia() {

	// These preferences are stored as strings and parsed here, so a non-numeric value throws
	// NumberFormatException.
	global_widok=Integer.parseInt(preferences.getString("global_widok", "1"));
	global_uklad=Integer.parseInt(preferences.getString("global_uklad", "14"));
	global_limitp=Integer.parseInt(preferences.getString("global_limitp", "100"));

	global_gps = preferences.getBoolean("global_widokgps", true);
	global_agps = preferences.getBoolean("global_aktgps", true);

	if (this.map != null) {
	    // 1 gives satellite, 2 hybrid, and any other value the normal map.
	    if (global_widok == 1) map.setMapType(GoogleMap.MAP_TYPE_SATELLITE); else
		if (global_widok == 2) map.setMapType(GoogleMap.MAP_TYPE_HYBRID); else map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	}

	if (global_gps) topView_GPS.setVisibility(View.VISIBLE); else topView_GPS.setVisibility(View.INVISIBLE);
	if (global_agps) topView_AGPS.setVisibility(View.VISIBLE); else topView_AGPS.setVisibility(View.INVISIBLE);
    }

    private boolean isSelected(MyPunkt punkt) {
	boolean found=false;

	// Selected, highlighted and tool-picked points count as in use, and the pruning in
	// odswiezPunkty keeps them even outside the window.
	if (selected != null && punkt.id == selected.id) return true;
	if (lastPodswietlony != null && lastPodswietlony.id == punkt.id) return true;

	for (MyPunkt p : wybrane) {
	    if (p.id == punkt.id) {
		found=true; break;
	    }
	}
	if (found) return true;
	return false;

    }

    /**
     * pobierz punkty
     */
    @SuppressLint("DefaultLocale") private void odswiezPunkty(boolean wyczysc) {
	if (this.map == null || HomeActivity.homeActivity == null) return;

	VisibleRegion v = this.map.getProjection().getVisibleRegion();


	// The region's latitude span is stored in width and its longitude span in height.
	height = v.latLngBounds.northeast.longitude-v.latLngBounds.southwest.longitude;
	width =  v.latLngBounds.northeast.latitude-v.latLngBounds.southwest.latitude;

	// The window is widened by a quarter of the span on every side, 1.5 times the view on each
	// axis. For a latitude range 52.00 to 52.02, minx is 51.995 and maxx is 52.025. Column x is
	// compared with latitude and y with longitude.
	double miny = v.latLngBounds.southwest.longitude-height/4.0;
	double maxy = v.latLngBounds.northeast.longitude+height/4.0;
	double minx = v.latLngBounds.southwest.latitude-width/4.0;
	double maxx = v.latLngBounds.northeast.latitude+width/4.0;

	Log.i("AGBS",String.format("MinX=%.4f MaxX=%.4f, MinY=%.4f MaxY=%.4f,",minx,maxx,miny,maxy));

	// Budget of markers to add. In incremental mode each marker that stays shown is subtracted
	// below, so new rows only fill what is left.
	int limit = global_limitp;

	/**
	 * optymalizujemy zawartość
	 */
	if (wyczysc) {
	    wybrane.clear();
	    punkty.clear();
	    map.clear();
	    this.selectPunkt(null);
	} else {
	    // A copy is iterated because punkty is modified inside the loop; markers outside the
	    // widened window are removed unless the point is in use.
	    for (MyPunkt punkt : new ArrayList<MyPunkt>(punkty))
	    {
		double l1 = punkt.marker.getPosition().longitude;
		double l2 = punkt.marker.getPosition().latitude;

		if (l1 < miny || l1 > maxy || l2 < minx || l2 > maxx) {
		    if (!isSelected(punkt)) {
			punkty.remove(punkt);
			punkt.marker.remove();
			punkt.marker = null;
		    } else limit--;
		} else limit--;
		/* FIXME : zaznaczone punkty zajmują miejsce na
		 * liście
		 */
	    }
	}

	// Seven type filters map to typ 0 to 6, and a stored value of "1" enables one.
	boolean gmap1=(Integer.parseInt(preferences.getString("gmap1_2", "1"))==1)?true:false;
	boolean gmap2=(Integer.parseInt(preferences.getString("gmap2_2", "1"))==1)?true:false;
	boolean gmap3=(Integer.parseInt(preferences.getString("gmap3_2", "1"))==1)?true:false;
	boolean gmap4=(Integer.parseInt(preferences.getString("gmap4_2", "1"))==1)?true:false;
	boolean gmap5=(Integer.parseInt(preferences.getString("gmap5_2", "1"))==1)?true:false;
	boolean gmap6=(Integer.parseInt(preferences.getString("gmap6_2", "1"))==1)?true:false;
	boolean gmap7=(Integer.parseInt(preferences.getString("gmap7_2", "1"))==1)?true:false;

	String addQuery = "";
	String addQuery2 = "";

	// With every type enabled no clause is added; otherwise only rows whose typ matches an enabled
	// filter pass.
	if (!(gmap1&&gmap2&&gmap3&&gmap4&&gmap5&&gmap6&&gmap7)) {
	    if (gmap1) addQuery = addQuery + " OR typ=0";
	    if (gmap2) addQuery = addQuery + " OR typ=1";
	    if (gmap3) addQuery = addQuery + " OR typ=2";
	    if (gmap4) addQuery = addQuery + " OR typ=3";
	    if (gmap5) addQuery = addQuery + " OR typ=4";
	    if (gmap6) addQuery = addQuery + " OR typ=5";
	    if (gmap7) addQuery = addQuery + " OR typ=6";

	    // "1=0" lets every enabled type add its clause with a leading OR. With every type off it
	    // matches no row.
	    addQuery =	" AND (1=0 " + addQuery + ")";
	}

	int lp;
	boolean znalezionyPodswietlonyPunkt = false;

	// The highlight id is joined with OR outside the bounds clause, so the searched point loads
	// even when it is outside the window or filtered out.
	if (HomeActivity.goCameraSelID > 0) addQuery2 = " OR _id=" + HomeActivity.goCameraSelID;

	SQLiteDatabase binDB = HomeActivity.homeActivity.binDB.getReadableDatabase();
	// Rows come in random order, so a crowded window shows a random subset. Fetching 20 times the
	// limit leaves room to skip rows already shown and to reach the highlighted row.
	Cursor cursor = binDB.rawQuery("SELECT _id, nazwa, x, y, z, ox, oy, oz, ot, komentarz,typ FROM punkty WHERE ((x>=?) AND (x<=?) AND (y>=?) AND (y<=?) " + addQuery + ") " + addQuery2 + " ORDER BY random() LIMIT ?",
		new String[]{ String.valueOf(minx), String.valueOf(maxx), String.valueOf(miny), String.valueOf(maxy), String.valueOf(limit*20) });
	lp=0;
	while (cursor.moveToNext()) {
	    int id = cursor.getInt(cursor.getColumnIndex("_id"));
	    // While a highlight is pending, scanning goes on past the limit, skipping rows, until that
	    // id is found; it is added and the next row stops the loop. Otherwise the check runs
	    // before adding and lp counts only new markers, so up to limit+1 markers are added, e.g.
	    // 71 for a limit of 70.
	    if (HomeActivity.goCameraSelID > 0) {
		if (lp > limit && znalezionyPodswietlonyPunkt) break;
		if (id == HomeActivity.goCameraSelID ) znalezionyPodswietlonyPunkt = true;
		if (lp > limit && !znalezionyPodswietlonyPunkt) continue;
	    } else {
		if (lp > limit) break; // limit punktów
	    }
	    // After a full reset every row is new; in incremental mode rows that already have a marker
	    // are skipped.
	    if (wyczysc || getPunktById(id) == null)
	    {
		double x = cursor.getDouble(cursor.getColumnIndex("x"));
		double y = cursor.getDouble(cursor.getColumnIndex("y"));
		double ox = cursor.getDouble(cursor.getColumnIndex("ox"));
		double oy = cursor.getDouble(cursor.getColumnIndex("oy"));
		double oz = cursor.getDouble(cursor.getColumnIndex("oz"));

		int u = cursor.getInt(cursor.getColumnIndex("ot"));
		String n = cursor.getString(cursor.getColumnIndex("nazwa"));
		String k = cursor.getString(cursor.getColumnIndex("komentarz"));
		int t = cursor.getInt(cursor.getColumnIndex("typ"));

		MyPunkt punkt = new MyPunkt();

		punkt.id=id;
		punkt.typ=t;

		// The MyPunkt keeps the stored coordinates ox/oy/oz and their system code ot, while the
		// marker is placed at the x/y columns as latitude and longitude.
		punkt.x = ox;
		punkt.y = oy;
		punkt.z = oz;
		punkt.u =u;


		// An empty comment is replaced by the coordinates converted into the display system, in
		// degrees with six decimals for 13 and 14, otherwise X/Y. A height of exactly 0 is left
		// out.
		if (k == null || k.equals("")) {

		    if (global_uklad != u) {
			BinGeoConv kal = new BinGeoConv();
			kal.Convert(u, global_uklad, ox, oy);
			ox = kal.outX();
			oy = kal.outY();
		    }

		    if (global_uklad == 13 || global_uklad == 14) {
			if (oz != 0) k = String.format("B:%.6f° L:%.6f° H=%.3f", ox, oy, oz);
			else k = String.format("B:%.6f° L:%.6f°", ox, oy);
		    } else {
			if (oz != 0) k = String.format("X:%.2f Y:%.2f H:%.2f", ox, oy, oz); else
			    k = String.format("X:%.2f Y:%.2f", ox, oy);
		    }
		}


		MarkerOptions marker = new MarkerOptions();

		marker.position(new LatLng(x,y));
		marker.title(n);
		marker.snippet(k);

		// Type 0 and any unlisted type get red; faicon starts equal to ficon, so later icon
		// changes can be compared with the type hue.
		if (t == 1)
		    punkt.ficon=BitmapDescriptorFactory.HUE_GREEN;
		else if (t == 2)
		    punkt.ficon=BitmapDescriptorFactory.HUE_VIOLET;
		else if (t == 3)
		    punkt.ficon=BitmapDescriptorFactory.HUE_MAGENTA;
		else if (t == 4)
		    punkt.ficon=BitmapDescriptorFactory.HUE_ORANGE;
		else if (t == 5)
		    punkt.ficon=BitmapDescriptorFactory.HUE_ROSE;                	 
		else if (t == 6)
		    punkt.ficon=BitmapDescriptorFactory.HUE_YELLOW;
		else
		    punkt.ficon=BitmapDescriptorFactory.HUE_RED;

		
		punkt.faicon = punkt.ficon;
		marker.icon(BitmapDescriptorFactory.defaultMarker(punkt.ficon));

		punkt.marker = map.addMarker(marker);

		punkty.add(punkt);

		lp++;
	    }
	}
	cursor.close();
	binDB.close();

	// The highlight is applied only once the point is loaded, and the request is cleared only
	// then, so a later reload can still find it.
	if (HomeActivity.goCameraSelID >= 0) {
	    MyPunkt punkt = getPunktById (HomeActivity.goCameraSelID);
	    if (punkt != null) {
		lastPodswietlony = punkt;
		changeMarkerIcon(punkt, BitmapDescriptorFactory.HUE_YELLOW);
		HomeActivity.goCameraSelID = -1;
	    }
	} else 
	    if (HomeActivity.goCameraSelID == -2) {
		if (HomeActivity.homeActivity != null) {
		    MarkerOptions marker = new MarkerOptions();

		    marker.position(new LatLng(HomeActivity.goCameraToPoint.latitude,HomeActivity.goCameraToPoint.longitude));
		    marker.title(getResources().getString(R.string.kom17));
		    marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));

		    map.addMarker(marker);
		}
		HomeActivity.goCameraSelID = -1;
	    } 
    }
}
