/*
 * Shows the GPS screen, where one button turns HomeActivity's last location into a readable
 * address, another opens the point editor prefilled with that location, and a third opens the
 * system location settings. The address lookup runs on a worker thread that builds locInfo, then
 * posts a runnable through handler that writes it to the label and dismisses the progress dialog
 * on the UI thread. While resumed, the activity registers itself in HomeActivity.gpsActivity and
 * clears that on pause. On resume it also asks HomeActivity to test GPS and refresh its
 * last-update info.
 */
package pl.dratavik.asystentgeodety;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class GPSActivity extends Activity
{
	/**
	 * Created on the UI thread in onCreate, so runnables posted to it run there.
	 */
	Handler handler;
	/**
	 * Written by the lookup thread and read only inside the runnable that thread posts afterwards.
	 */
	String locInfo;
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.gps_page);
    	
    	handler=new Handler();
    	
		View.OnClickListener mojOdbiorca=new View.OnClickListener() {
		      @Override
		      public void onClick(View view) {
		      
		    	  switch (view.getId()) {
		    	  case R.id.btn_detect:
		    		  // Without HomeActivity or a fix the button does nothing.
		    		  if (HomeActivity.homeActivity!=null)		    			  			
		    			  	if (HomeActivity.homeActivity.lastLocation!=null) {
		    			  		// Wyświetl opis lokalizacji
		    			  		progressDialog=ProgressDialog.show(GPSActivity.this,
		    							"",getResources().getString(R.string.prosze_czekac));
		    			  		Thread t=new Thread(new Runnable() {
		    			  			@Override
		    			  			public void run() {		    			  					    			  		
		    			  				// Reset on each lookup so repeated taps do not append to
		    			  				// an earlier result.
		    			  				locInfo="";
		    			  				Geocoder coder=new Geocoder(GPSActivity.this);				    			  				
						    			  	try {
						    			  		Address namedLoc;
						    			  		// Asks for up to 3 addresses but uses only the
						    			  		// first. With no result, or null when no backend
						    			  		// service is available, locInfo stays empty.
						    			  		List<Address> adresy=coder.getFromLocation(HomeActivity.homeActivity.lastLocation.getLatitude(), 
						    			  				HomeActivity.homeActivity.lastLocation.getLongitude(),3);
						    			  		Iterator<Address> it=(adresy!=null)?adresy.iterator():null;
						    			  				if ((it!=null) && (it.hasNext())) {
						    			  						namedLoc=it.next();
						    			  						String pl,fr,cn,rd;
						    			  						pl=namedLoc.getLocality();
						    			  						fr=namedLoc.getFeatureName();
						    			  						cn=namedLoc.getCountryName();
						    			  						rd=namedLoc.getThoroughfare();
						    			  						if (pl==null) pl="";
						    			  						if (fr==null) fr="";
						    			  						if (rd==null) rd="";
						    			  						if (cn==null) cn="";
						    			  						// Example: street R, feature 7, locality C and
						    			  						// country K give "R 7, \nC, K\n", shown trimmed as
						    			  						// two lines; missing parts were set to empty so no
						    			  						// "null" appears.
						    			  						if (!rd.equals("")) locInfo+=rd+" "+fr+", "+'\n';
						    			  						if (!pl.equals("")) locInfo+=pl+", ";
						    			  						locInfo+=cn+"\n";
						    			  							
						    			  				}
						    			  				} catch (IOException e) {
						    			  				   // A failed lookup shows the no-information label
						    			  				   // instead of any partial text.
						    			  				   locInfo=getResources().getString(R.string.label_brak_informacji);							    			  				    
						    			  				}
		    			  				handler.post(new Runnable() {
								    			  	 @Override
								    			  	 public void run() {
								    			  		 // Wstaw opis lokalizacji
								    			  		 TextView txt=(TextView)findViewById(R.id.label_lokalizacja);
								    			  		 txt.setText(locInfo.trim());
								    			  		 progressDialog.dismiss();									    			  		 
								    			  	 }									    			  			
					    			  			});    			  				
		    			  				}
		    			  		});
		    			  		t.start();
		    			  	}
		    		  break;
		    	  case R.id.btn_dodaj2:
		    		  if (HomeActivity.homeActivity!=null)		    			  
		    			  if (HomeActivity.homeActivity.lastLocation!=null) {		    			  
		    				// Id 0 makes the editor treat this as a new point, with the
		    				// coordinates tagged as system 14. Altitude and accuracy pass as 0.0
		    				// when the fix lacks them, and the editor leaves zero fields empty.
		    				GPSActivity.this.dodajEdytujRekord(0,HomeActivity.homeActivity.lastLocation.getLatitude(),HomeActivity.homeActivity.lastLocation.getLongitude(),
							HomeActivity.homeActivity.lastLocation.getAltitude(),HomeActivity.homeActivity.lastLocation.getAccuracy(),14);
		    			  }
		    		  break;		        
		    	  case R.id.btn_konfiguracja:
		    		  Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS );
	    			  startActivity(intent);
		    		  break;
		    	  }
		      }	
			};
					
		
		 findViewById(R.id.btn_detect).setOnClickListener(mojOdbiorca);
		 findViewById(R.id.btn_dodaj2).setOnClickListener(mojOdbiorca);
		 findViewById(R.id.btn_konfiguracja).setOnClickListener(mojOdbiorca);	
	}
	
	/**
	 * Starts EdycjaRekordu with the record id and coordinates as extras under the keys its
	 * onCreate reads; returns 0 in every case.
	 */
	private int dodajEdytujRekord(int id,double x, double y, double z, double a, int u) {
		// Utwórz intencję edycji rekordu
  		Intent intencja=new Intent(GPSActivity.this,EdycjaRekordu.class);
  		// Przekaż id rekordu
		intencja.putExtra("id",id);
		// Przekaż parametry
		intencja.putExtra("x",x);
		intencja.putExtra("y",y);		
		intencja.putExtra("z",z);
		intencja.putExtra("a",a);
		intencja.putExtra("u",u);

  		// wejdź w tryb edycji
		startActivityForResult(intencja,1);
  		
		return 0;
	}	

	@Override    
	protected void onResume()
	{
    	super.onResume();
    	Log.i("AGBS","GPSActivity - OnResume");
    	// Gives HomeActivity a reference to this screen only while it is in the foreground.
    	HomeActivity.gpsActivity=this;
    	if (HomeActivity.homeActivity!=null) {
    		HomeActivity.homeActivity.testGPS();    		
    		// Odśwież informację o ostatniej aktualizacji w HomeActivity
    		HomeActivity.homeActivity.refreshLastUpdate();
    	}
    }
    
	@Override
    protected void onPause()
	{
    	super.onPause();
    	Log.i("AGBS","GPSActivity - OnPause");
    	HomeActivity.gpsActivity=null;
    }	

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A lookup still running when the screen goes must not leave its window behind.
		if (progressDialog!=null) progressDialog.dismiss();
	}
}
