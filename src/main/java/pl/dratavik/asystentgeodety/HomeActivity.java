/*
 * Hosts the app's tabbed main screen and is the single location and GPS-status listener for it.
 * onCreate builds four tabs, then starts a background thread that queries a server (falling back
 * to a second host), parses the XML reply into command records, and posts them to the UI thread.
 * There each command can switch trial mode, show a dialog, write private preferences, or end the
 * activity or process. Location fixes and satellite counts go into lastLocation and straight into
 * the static GPS and map tab instances whenever those are set. Location updates run from onResume
 * to onPause, while the GPS status listener lives from onCreate to onDestroy.
 */
package pl.dratavik.asystentgeodety;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class HomeActivity extends TabActivity implements LocationListener, GpsStatus.Listener {

	public static final int TRIAL_LIMIT_PUNKTOW=20;
	/**
	 * Log tag used by most log calls here; a few calls pass the same literal directly.
	 */
	public static final String ZNACZNIK="AGBS";
	public static final int THREAD_DELAY=2000;

	public static LatLng goCameraToPoint=null;
	public static int goCameraSelID=-1;
	public String deviceId;
	public String version;
	public MySQLiteHelper binDB=null;
	/**
	 * Fixed-satellite count last written to the GPS tab; onGpsStatusChanged rewrites the label
	 * only when the new count differs, and testGPS resets it to 0 so the next non-zero count
	 * always refreshes the label.
	 */
	private int lastNO_OF_SATELLITE=0;
    public SharedPreferences preferences=null;
    /**
     * Assigned in onResume, so it stays null until the activity first resumes.
     */
    public static HomeActivity homeActivity=null;

	public TabHost tabHost; 
	/**
	 * Static references to the tab activities; null means that tab is not available, and every use
	 * in this class checks for null first.
	 */
	public static MapaActivity mapaActivity=null;
	public static GPSActivity gpsActivity=null;
	
	public LocationManager menadzer=null;  //GEOLOKACJA
	/**
	 * Chosen by testGPS and then used by onResume to register for updates, so testGPS must run
	 * before requestLocationUpdates.
	 */
	private String bestProvider=""; //GEOLOKACJA
    public Location lastLocation=null;
    public boolean trialVersion;

    private Handler handler;

    /**
     * Written by the background thread in onCreate and read by the runnable it posts; it stays
     * null if both hosts fail.
     */
    public ArrayList<ParsedXMLDataSet> fromURLcommands=null;
	
	public double toCalcA=0; //tymczasowe dane liczbowe do kalkulatora
	public double toCalcB=0;
	public int toCalcC=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Keeps the display on for as long as this activity's window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		deviceId=MyFunctions.getUID(getBaseContext());
		
		 version=MyFunctions.getVersion(getApplicationContext(), "1.0");
		 preferences=PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);
         binDB=new MySQLiteHelper(getApplicationContext());
         binDB.getReadableDatabase().close(); // tabela powstaje przed wątkiem sprawdzającym newVersion
		 // Defaults to true when the key has never been stored, so a fresh install starts in trial
		 // mode.
		 trialVersion=getPreferences(MODE_PRIVATE).getBoolean("trialVersion", true);

	//GEOLOKACJA
	 menadzer=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
	 // Registered once here and removed only in onDestroy, unlike location updates, which follow
	 // onResume and onPause.
	 menadzer.addGpsStatusListener(this);	
		
		
		
		setTabs();
		
		// Created on the UI thread, so runnables posted from the network thread run on the main
		// thread, where dialogs and finish() may be called.
		handler=new Handler();
		
		Thread t=new Thread(new Runnable()
		{
				public void run() 
					{
				try {
	                 Log.i(ZNACZNIK, "Łączenie z serwerem...!");
	                 // The trial flag goes to the server as "1" or "0"; only the device name is
	                 // URL-encoded before being appended.
	                 String tr="0"; if (trialVersion) tr="1";
	                 URL url1= new URL("http://www.primary-host.example/geo_api.php?prgid=1&serial="+deviceId+"&version="+version+"&trial="+tr+"&model="+URLEncoder.encode(""+MyFunctions.getDeviceName(),"UTF-8")+"&lng="+getResources().getString(R.string.app_lng));
	                 URL url2= new URL("http://www.mirror-host.example/geo_api.php?prgid=1&serial="+deviceId+"&version="+version+"&trial="+tr+"&model="+URLEncoder.encode(""+MyFunctions.getDeviceName(),"UTF-8")+"&lng="+getResources().getString(R.string.app_lng));

		             SAXParserFactory spf= SAXParserFactory.newInstance();
					 SAXParser sp=spf.newSAXParser();
		
					 XMLReader xr = sp.getXMLReader();
					 // external entities are not resolved in the server response
					 try
					 {
					  xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					  xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					 }
					 catch (Exception featureException) {}
					 ParseXMLHandler myXMLHandler = new ParseXMLHandler();
					 xr.setContentHandler(myXMLHandler);
					 // Any failure on the first host is logged and the same request is retried on
					 // the second; if that also throws, the outer catch logs it and
					 // fromURLcommands stays null.
					 try 
					 {
					  xr.parse(new InputSource(url1.openStream()));
					 }
					 catch (Exception miniException) 
	 				 {
						 Log.e(ZNACZNIK, "Problem z połączeniem!", miniException);
					     xr.parse(new InputSource(url2.openStream()));
					 }

					 fromURLcommands=myXMLHandler.getParsedData();
					
                    } 
				catch (Exception e) 
					{
	                  Log.e(ZNACZNIK, "Problem z połączeniem!", e);
				    }
				// Checked whether or not the fetch succeeded; resetting it to 0 makes the prompt
				// appear once, 10000 ms later, and its positive action "@help" goes through
				// runCode while the empty negative action only dismisses.
				if (binDB.newVersion>0) 
				{
					binDB.newVersion=0;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showMessage(HomeActivity.this,getResources().getString(R.string.kom34),getResources().getString(R.string.kom35),getResources().getString(R.string.kom_tak),getResources().getString(R.string.kom_nie),"@help","");
                        }
                    }, 10000L);
                    }

                // Posted after 200 ms even when nothing was fetched, so the trial window below
                // still appears in that case.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                if (fromURLcommands!=null && !fromURLcommands.isEmpty()) 
                { for (ParsedXMLDataSet item:fromURLcommands)
                {
                     // Commands run in reply order, and each branch reads the current
                     // trialVersion, so "trial" followed by "full" ends in full mode and shows the
                     // dialog.
                     if (item.name.equals("trial"))
                        {
                         trialVersion=true;
                         getPreferences(MODE_PRIVATE).edit().putBoolean("trialVersion", trialVersion).commit();
                        }
                     else
                     if (item.name.equals("full"))
                        {
                         // "full" acts only while in trial mode; an empty or missing title or
                         // message is replaced by a resource string before the dialog is shown.
                         if (trialVersion)
                         {
                         if (item.param1==null || item.param1.length()<1) item.param1=getResources().getString(R.string.kom23);
                         if (item.param2==null || item.param2.length()<1) item.param2=getResources().getString(R.string.kom36);
                         new AlertDialog.Builder(HomeActivity.this).setTitle(item.param1).setMessage(item.param2).setPositiveButton("OK", null).show();
                         trialVersion=false;
                         getPreferences(MODE_PRIVATE).edit().putBoolean("trialVersion", trialVersion).commit();
                         }
                        }
                     else
                        if (item.name.equals("showmessage"))
                    {
                      showMessage(HomeActivity.this,item.param1,item.param2,item.param3,item.param4,item.param5,item.param6);
                    }
                     else
                        if (item.name.equals("setprivateconfig") && item.param1!=null && item.param2!=null && item.param3!=null && item.param2.length()>1)
                    {
                      if (item.param1.equals("boolean"))
                      {
                          boolean v=false;
                          // Only the exact lowercase "yes" or "true" give true; any other text,
                          // such as "TRUE", stores false.
                          if (item.param3.equals("yes") || item.param3.equals("true")) v=true;
                          getPreferences(MODE_PRIVATE).edit().putBoolean(item.param2,v).commit();
                      } else
                       if (item.param1.equals("int") || item.param1.equals("integer"))
                       {
                           // A non-numeric param3 throws NumberFormatException here, and nothing
                           // in this runnable catches it.
                           int v=Integer.parseInt(item.param3);
                           getPreferences(MODE_PRIVATE).edit().putInt(item.param2, v).commit();
                       }
                        else getPreferences(MODE_PRIVATE).edit().putString(item.param2,item.param3).commit();
                    }
                     else
                        if (item.name.equals("finish"))
                    {
                        finish();
                    }
                     else
                        if (item.name.equals("terminate"))
                    {
                        // Kills the whole process at once, so any commands after this one are
                        // never handled.
                        int pid=android.os.Process.myPid();
                        android.os.Process.killProcess(pid);
                    }
                 }
                 }

                   // Runs after the command loop, so a "full" command in the same reply clears
                   // trialVersion and the window is not shown.
                   showTrialWindow(HomeActivity.this);
                    }
                }, 200L);
                    }
		});
		t.start();
	}

    /**
     * Maps the '@' action names used by showMessage and the options menu to activities; null or
     * any unknown name does nothing.
     */
    public void runCode(String n)
    {
        if (n!=null)
        {
            if (n.equals("@help")) startActivity(new Intent(this, PomocActivity.class));
            else
                if (n.equals("@about")) startActivity(new Intent(this, AboutActivity.class));
                else
                  if (n.equals("@properties")) startActivity(new Intent(this, Ustawienia.class));
                  else
                    if (n.equals("@activate")) startActivity(new Intent(this, AktywacjaActivity.class));
        }
    }

    /**
     * A button is added only when its label is non-empty, so with both labels empty the dialog has
     * just a title and message. An action starting with '@' goes to runCode, any other non-empty
     * action is parsed as a URI and opened with ACTION_VIEW, and an empty action only dismisses.
     */
    public void showMessage(Context context, String title, String message,String positiveButton, String negativeButton,String positiveAction,String negativeAction)
    {
        AlertDialog.Builder okno=new AlertDialog.Builder(context).setTitle(title).setMessage(message);

        if (positiveButton!=null && positiveButton.length()>0)
        okno.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (positiveAction!=null && positiveAction.length()>0)
                {
                    if (positiveAction.charAt(0)=='@') runCode(positiveAction);
                    else
                    {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(positiveAction));
                        startActivity(i);
                    }
                }
            }
        });
        if (negativeButton!=null && negativeButton.length()>0)
        okno.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (negativeAction!=null && negativeAction.length()>0)
                {
                    if (negativeAction.charAt(0)=='@') runCode(negativeAction);
                    else
                        {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(negativeAction));
                            startActivity(i);
                        }
                 }
            }
        });
        okno.show();
    }

    /**
     * Shown only while trialVersion is true; the positive button leads to activation and the
     * negative button just closes the dialog. The dialog is built on this activity rather than on
     * the passed context.
     */
    public void showTrialWindow(Context context)
    {
        //okno z trialem
        if (trialVersion) {
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.kom31)).setMessage(getResources().getString(R.string.kom37)).setPositiveButton(getResources().getString(R.string.kom38), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               runCode("@activate");
            }
        }).setNegativeButton(getResources().getString(R.string.kom_nie), null).show();
                         }
    }
	
	/**
	 * Adding the map tab first gives it index 0, which the click listener in addTab relies on when
	 * it calls setCurrentTab(0).
	 */
	private void setTabs()
	{
		addTab(getResources().getString(R.string.tab_mapa),	R.drawable.tab_mapa, MapaActivity.class);
		addTab(getResources().getString(R.string.tab_osnowy),	R.drawable.tab_osnowy, OsnowyActivity.class);
		addTab(getResources().getString(R.string.tab_gps),		R.drawable.tab_gps, GPSActivity.class);
		addTab(getResources().getString(R.string.tab_kalkulator),R.drawable.tab_kalkulator, KalkulatorActivity.class);		
	}

	private void addTab(String label, int drawableId, Class<?> c)
	{
	    tabHost = getTabHost();  
	 
	    Intent intent = new Intent(this, c);
	    // The tab tag is "tab" followed by the label, so two tabs with the same label would share
	    // a tag.
	    TabHost.TabSpec spec = tabHost.newTabSpec("tab" + label);	
	 
	    View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_obszarzakladki, getTabWidget(), false);
	    TextView title = (TextView) tabIndicator.findViewById(R.id.title);
	    title.setText(label);
	    ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
	    icon.setImageResource(drawableId);
	    
	    // Only the map tab gets listeners on its icon and title; because they take the clicks, a
	    // plain click is forwarded to setCurrentTab(0) and a long click cycles the map view
	    // setting.
	    if (drawableId==R.drawable.tab_mapa)
	    {
	    	//rozszerzenie aby nawiązać listener do mapy
		View.OnClickListener l=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTab(0);
			}
		};
		View.OnLongClickListener v=new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mapaActivity!=null)
                {
                    SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);
                    // The setting is stored as a string and cycles 0→1→2→0; with the default "1"
                    // the first long click stores "2". mapaActivity then reloads its settings. A
                    // non-numeric stored value throws NumberFormatException.
                    int global_widok=Integer.parseInt(preferences.getString("global_widok", "1"));
                    global_widok++;
                    global_widok %=3;
                    preferences.edit().putString("global_widok",String.valueOf(global_widok)).commit();
                    mapaActivity.pobierzUstawienia();
                }
				return true;
			}
		};
		icon.setOnLongClickListener(v);
		title.setOnLongClickListener(v);
		icon.setOnClickListener(l);
		title.setOnClickListener(l);
	    }
	    spec.setIndicator(tabIndicator);
	    
	    spec.setContent(intent);	 
	    tabHost.addTab(spec);
	  }

        @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
        
        @Override
        public boolean onOptionsItemSelected(MenuItem element)
         {
                 boolean Ok = true;
                 // Each menu entry except the exit entry maps to a runCode action; the exit entry
                 // kills the process, and unknown ids return false so the framework can handle
                 // them.
                 switch(element.getItemId())
                 {
                    case R.id.aktywacja :
                         runCode("@activate");
                       break;
                    case R.id.pomoc :
                          runCode("@help");
                       break;
                    case R.id.about :
                       runCode("@about");
                       break;
                    case R.id.ustawienia :
                       runCode("@properties");
                       break;     
                    case R.id.zakoncz :
                       int pid=android.os.Process.myPid();
                       android.os.Process.killProcess(pid);
                       break;
                    default :
                       Ok = false;
                       break;
                 }
                 return Ok;
         }
        
        //LOKALIZACJA
	@Override
	protected void onResume() {
		super.onResume();
		
		homeActivity=this;
		
		// Picks bestProvider and refreshes the GPS tab before the update request that depends on
		// it.
		testGPS();
		Log.i("AGBS","HomeActivity - OnResume - Provider="+bestProvider);
		// The 1 argument is the minimum distance, in metres, between updates.
		menadzer.requestLocationUpdates(bestProvider, 100, 1, this);//Update selected provider every 100ms
		// Recentres the map at zoom 15 on the last known fix when the map tab and its map exist.
		if (mapaActivity!=null && mapaActivity.map!=null && lastLocation!=null)
        {
            double lat=lastLocation.getLatitude();
            double lng=lastLocation.getLongitude();
            mapaActivity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15));
        }
	}

	//LOKALIZACJA
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("AGBS","HomeActivity - OnPause");
		
		// Stops location updates while paused; the GPS status listener stays registered until
		// onDestroy.
		menadzer.removeUpdates(HomeActivity.this);
	}

	@Override
	protected void onDestroy() {
		menadzer.removeGpsStatusListener(this);
		super.onDestroy();
	}
	
	//LOKALIZACJA - poniżej sprawdzenie GPSu
	public boolean testGPS()
	{
		// Returns whether the GPS provider is enabled and shows a toast when it is not. It then
		// picks the provider, reads its last known location, and, when the GPS tab exists, resets
		// its labels and pushes that location through onLocationChanged.
		boolean wynik=false;
		lastNO_OF_SATELLITE=0;

        if (menadzer==null) wynik=false;
		else 
		{		
		wynik=menadzer.isProviderEnabled(LocationManager.GPS_PROVIDER);
		//Sprawdzenie, czy GPS został włączony
	    if (!wynik) Toast.makeText(this, getResources().getString(R.string.kom39), Toast.LENGTH_LONG).show();
	    
        //Wybór providera gps
	    Criteria criteria=new Criteria();
	    criteria.setAccuracy(Criteria.ACCURACY_FINE); //zwiększona precyzja
	    criteria.setPowerRequirement(Criteria.NO_REQUIREMENT); //nieważne zużycie energii
	    // The first call looks only at enabled providers.
	    bestProvider=menadzer.getBestProvider(criteria, true);
	    // Z wyłączonymi wszystkimi dostawcami: najlepszy z wyłączonych, który zacznie działać po włączeniu
	    if (bestProvider==null) bestProvider=menadzer.getBestProvider(criteria, false);
	    
        //Wyczytanie ostatniej dobrej lokalizacji
	    lastLocation=menadzer.getLastKnownLocation(bestProvider);
	    
	    
	    if (gpsActivity!=null) 
	    {
	    //Edycja formularza
	    TextView lds=(TextView)gpsActivity.findViewById(R.id.label_dodatkowe);
	    lds.setText(getResources().getString(R.string.label_default));		
        TextView zr=(TextView)gpsActivity.findViewById(R.id.label_zrodlo);
        String ns=bestProvider.toUpperCase(); 
        // The "network" provider is shown as a localized name; any other is uppercased, so "gps"
        // appears as "GPS".
        if (ns.equalsIgnoreCase("network")) ns="Sieć GSM";
        zr.setText(ns);
        //zmiana przycisku konfiguracji GPS?
        Button btn=(Button)gpsActivity.findViewById(R.id.btn_konfiguracja);
    	if (wynik) btn.setText(R.string.btn_konfiguracja2);
    	else btn.setText(R.string.btn_konfiguracja1);
        //wymuszenie Update formularza
    	
    	
        onLocationChanged(lastLocation);
	    }
		
		} //if menadzer!=null
		return wynik;
	}
	
	/**
	 * Redraws the GPS tab from the stored location without waiting for a new fix.
	 */
	public void refreshLastUpdate(){onLocationChanged(lastLocation);}
	
	//Aktualizacja informacji na formularzu
	@Override
	public void onLocationChanged(Location location) 
	{
		// A null location is stored too, which clears lastLocation but leaves the labels as they
		// were.
		lastLocation=location;
        if (location!=null) 
        {
    	double lat=location.getLatitude();
    	double lng=location.getLongitude();
    	// -1 marks a missing altitude or accuracy, so a reported value of exactly -1 is also shown
    	// as no information.
    	double alt=-1; if (location.hasAltitude()) alt=location.getAltitude();
    	double lata=-1;	if (location.hasAccuracy()) lata=location.getAccuracy(); 
        
    	if (mapaActivity!=null) mapaActivity.refreshDistance();
        if (gpsActivity!=null)
        {
        	Log.i(ZNACZNIK,"Location Change: GPS Update A="+lata);
        	TextView ld=(TextView)gpsActivity.findViewById(R.id.label_dlugosc); 
    		TextView ls=(TextView)gpsActivity.findViewById(R.id.label_szerokosc);
    		TextView lw=(TextView)gpsActivity.findViewById(R.id.label_wysokosc); 
    		TextView lds=(TextView)gpsActivity.findViewById(R.id.label_dszerokosc);
    		
    		
    		// Coordinates use five decimals and the default locale, so the decimal separator may
    		// be a comma.
    		ld.setText(String.format("%.5f", lng)+"°");
    		ls.setText(String.format("%.5f", lat)+"°");
    		if (alt!=-1) lw.setText(String.format("%.2f", alt)+"m");
    		else lw.setText(getResources().getString(R.string.label_brak_informacji));
    		if (lata!=-1) lds.setText(String.format("%.2f", lata)+"m");
    		else lds.setText(getResources().getString(R.string.label_brak_informacji));
        }
        
	   }
	}

	//Przy aktualizacji statusu GPS wyświetlenie dodatkowych informacji
	@Override
	public void onGpsStatusChanged(int event) {
		// Only satellite status events are handled, and only while the GPS tab exists, because
		// their sole output is a label on that tab.
		if (event==GpsStatus.GPS_EVENT_SATELLITE_STATUS && gpsActivity!=null)
		{
			GpsStatus status=menadzer.getGpsStatus(null);
			if (status==null) return;
			int NO_OF_SATELLITE=0; 
			Iterator<GpsSatellite> it=status.getSatellites().iterator();
	        String strGpsStats="";
	        while(it.hasNext())
	        {
	          GpsSatellite gpsSatellite=it.next();
	          // Counts only satellites used in the fix and builds one numbered line for each, such
	          // as "1:FIXED: Sginal=…".
	          if (gpsSatellite.usedInFix()) //fixed only!
	          {
	            NO_OF_SATELLITE++;
	            strGpsStats=strGpsStats+NO_OF_SATELLITE+":FIXED: Sginal="+gpsSatellite.getSnr()+", Azimuth="+gpsSatellite.getAzimuth()+", Elevation="+gpsSatellite.getElevation()+"\n";
	          }
	        }
	        // The label changes only when the count changes, so new signal values with the same
	        // count are not shown.
	        if (NO_OF_SATELLITE!=lastNO_OF_SATELLITE)
	       {
	        if (gpsActivity!=null)
	        { 
	        	TextView lds=(TextView)gpsActivity.findViewById(R.id.label_dodatkowe);
	        	// With no satellites in the fix, the label falls back to the default text.
	        	if (strGpsStats.equals("")) strGpsStats=getResources().getString(R.string.label_default);
	        	lds.setText(strGpsStats);
	        }
	        lastNO_OF_SATELLITE=NO_OF_SATELLITE;
	      }
		}
	}

	
	@Override
	public void onProviderDisabled(String dostawca) {
		Log.i("AGBS","Provider Disabled : "+dostawca);
		// Re-running testGPS updates the labels and bestProvider, but the update registration made
		// in onResume stays as it was until the next resume.
		testGPS();
	}
	@Override
	public void onProviderEnabled(String dostawca) {
		Log.i("AGBS","Provider Enabled : "+dostawca);
		testGPS();
	}
	/**
	 * Provider status changes are ignored; the enable and disable callbacks above drive the
	 * refreshes instead.
	 */
	@Override
	public void onStatusChanged(String dostawca, int status, Bundle dodatki) {
	}
	
}
