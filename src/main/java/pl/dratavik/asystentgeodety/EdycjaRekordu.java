/*
 * Lets the user create, edit or delete one point in the punkty table and view its coordinates in
 * any coordinate system. onCreate reads the display system from preferences and then fills the
 * form in one of three ways: from coordinates passed in the intent, from the stored record, or not
 * at all. Switching systems, fetching the GPS fix and saving all go through
 * org_x/org_y/org_z/org_u, which hold the coordinates in the system they were entered in. They
 * also rely on lastX/lastY/lastZ, which hold the text last written to the form. ustalOryginaly
 * compares the form with lastX..lastZ to decide whether the user typed new values, so every path
 * that writes coordinates to the form also updates those three strings. Saving converts the
 * originals to system 14 for the x and y columns and stores the originals alongside them.
 */
package pl.dratavik.asystentgeodety;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

public class EdycjaRekordu extends Activity {

	/**
	 * Coordinate system the form displays, as a 1-based index into ukladyArray: the dialog sets it
	 * to item+1 and ustalUklad reads lista[global_uklad-1], so choosing the first item gives 1.
	 */
	private int global_uklad=14;
    /**
     * Coordinates as entered or loaded, in system org_u; every display conversion starts from
     * these, so switching systems back and forth does not pile up the rounding of the six-decimal
     * text.
     */
    private double org_x=0,org_y=0,org_z=0;
    private int org_u=0;
    /**
     * Record id from the intent; 0 or less means a new point, which is inserted rather than
     * updated and cannot be deleted.
     */
    private int id=0;
    /**
     * Text last written into the x, y and z fields; ustalOryginaly treats any difference from
     * these as a manual edit.
     */
    String lastX;
    String lastY;
    String lastZ;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edycja_page);
        
		// Pobranie preferencji ustawień
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		global_uklad=Integer.parseInt(settings.getString("global_uklad", "14"));
		// Until a record or the intent says otherwise, originals are taken to be in the display
		// system.
		org_u=global_uklad;		
		
		// Labels and hints are set for the display system before any coordinates are written.
		ustalUklad();

        // The selected position is saved as the typ column and restored with setSelection, so the
        // order of kolory_array defines the stored values.
        Spinner spinner = (Spinner)findViewById(R.id.edit_kolor);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.kolory_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);		
		
		// Obsługa przycisków
		View.OnClickListener mojOdbiorca = new View.OnClickListener() {
		      @Override
		      public void onClick(View view) {
		      
		    	  switch (view.getId()) {
		    	  case R.id.btn_dodaj:
	    			  	// dodanie lub edycja rekordu
	    			  	dodajEdytuj(id);
		    	  		break;
		    	  		
		    	  case R.id.btn_usun:
		    		  // Delete acts only on a stored record; on confirmation it removes the row by
		    		  // _id and closes the screen.
		    		  if (id>0)
		    		  {
		    			  new AlertDialog.Builder(EdycjaRekordu.this)
		    			  .setMessage(getResources().getString(R.string.kom40))
		    			  .setNegativeButton(getResources().getString(R.string.kom_nie), null)
		    			  .setPositiveButton(getResources().getString(R.string.kom_tak), new DialogInterface.OnClickListener()
		    			  {
		    				  public void onClick(DialogInterface dialog, int whichButton)
		    				  {
		    					  // Usunięcie wybranego rekordu
		    					  SQLiteDatabase binDB=HomeActivity.homeActivity.binDB.getWritableDatabase();
		    					  binDB.delete("punkty", "_id=?", new String[]{String.valueOf(id)});
		    					  binDB.close();
		    					  Toast.makeText(EdycjaRekordu.this, getResources().getString(R.string.kom3), Toast.LENGTH_LONG).show();
		    					  EdycjaRekordu.this.finish();
		    				  }
		    			  }).show();
		    		  }
		    		  break;
		    		  
		    	  case R.id.btn_pokaz:		    		  
		    		  TextView sx=(TextView)findViewById(R.id.edit_x);
		    		  TextView sy=(TextView)findViewById(R.id.edit_y);
		    		  String txt_x=sx.getText().toString();
		    		  String txt_y=sy.getText().toString();
		    		  // Pokazanie pozycji na mapie
		    		  double x,y;
		    		  // Text that is no number yet, such as "-" or ".", shows nothing.
		    		  try {
			    		  // Both fields must be non-empty; with either one empty nothing is
			    		  // returned and the screen stays open.
			    		  if (!txt_x.equals("")) {
			    			  // Comma becomes dot so text with a decimal comma, as String.format
			    			  // can give under the default locale, still parses.
			    			  x=Double.parseDouble(txt_x.replace(",","."));
			    			  if (!txt_y.equals("")) {
			    				  y=Double.parseDouble(txt_y.replace(",","."));
			    				  // The caller always gets coordinates in system 14, whatever
			    				  // system the form shows.
			    				  if (global_uklad!=14)
			    				  {
			    					  // przeliczenie na układ 14
				    				  BinGeoConv kal=new BinGeoConv();
				    				  kal.Convert(global_uklad, 14, x, y);
				    				  x=kal.outX();
				    				  y=kal.outY();	    				  
			    				  }
		    				  
			    				  // zwrócenie parametrów w intencji
			    				  Intent mIntent = new Intent();
			    				  mIntent.putExtra("GOX", x);
			    				  mIntent.putExtra("GOY", y);
			    				  mIntent.putExtra("SELID",id);
			    				  setResult(RESULT_OK, mIntent);
			    				  finish();
			    			  }
			    		  }
		    		  } catch (NumberFormatException e) {
		    		  }
		    		  break;
		    	
		    	  case R.id.btn_pobierz:
		    		  if (HomeActivity.homeActivity!=null)
		    			  if (HomeActivity.homeActivity.lastLocation!=null) 
		    			  {
		    				  // On a stored record the GPS fix would overwrite the shown
		    				  // coordinates, so the user confirms first; with no location nothing
		    				  // happens.
		    				  if (id>0) 
		    				  {
		    					  new AlertDialog.Builder(EdycjaRekordu.this)
				    			  .setMessage(getResources().getString(R.string.kom41))
				    			  .setNegativeButton(getResources().getString(R.string.kom_nie), null)
				    			  .setPositiveButton(getResources().getString(R.string.kom_tak), new DialogInterface.OnClickListener()
				    			  {
				    				  public void onClick(DialogInterface dialog, int whichButton)
				    				  {
				    					  pobierzAktualneWspolrzedne();
				    				  }
				    			  }).show();		    					  		    				  
		    				  } else
		    					  pobierzAktualneWspolrzedne();
		    			  }
		    		  
		    		  break;
		    		  
		    	  case R.id.btn_e_uklad:		    		  
		    		  final AlertDialog.Builder builder = new AlertDialog.Builder(EdycjaRekordu.this);
		    		  builder.setTitle("Wybierz układ współrzędnych");
		    		  builder.setItems(R.array.ukladyArray, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							// Must run before global_uklad changes, so that coordinates typed by
							// hand are tagged with the system they were typed in. Text that is no
							// number yet, such as "-" or ".", keeps the system unchanged.
							try {
								EdycjaRekordu.this.ustalOryginaly();
							} catch (NumberFormatException e) {
								return;
							}
							// ukladyArray positions start at 0, system numbers at 1.
							EdycjaRekordu.this.global_uklad=item+1;
							EdycjaRekordu.this.ustalUklad();							
							// Przeliczanie współrzędnych
							TextView sx=(TextView)findViewById(R.id.edit_x);
							TextView sy=(TextView)findViewById(R.id.edit_y);
							TextView sz=(TextView)findViewById(R.id.edit_z);
							// Conversion starts from the originals, not the displayed text; z is
							// never converted, only reformatted to three decimals.
							double xx=org_x,yy=org_y,zz=org_z;
							if (global_uklad!=org_u)
							{
								// Przeliczenie z jednego układu na drugi
								BinGeoConv kal=new BinGeoConv();
								kal.Convert(org_u, global_uklad, xx, yy);
								xx=kal.outX();
								yy=kal.outY();
							}
							sx.setText(String.format("%.6f",xx));
							sy.setText(String.format("%.6f",yy));
							sz.setText(String.format("%.3f",zz));
							// Storing the new text means an untouched form still reads as unedited
							// at the next switch or save.
							lastX=sx.getText().toString();
							lastY=sy.getText().toString();
							lastZ=sz.getText().toString();
						}					  
		    		  });

		    		  AlertDialog alert = builder.create();		    		  
		    		  alert.show();
		    		  break;
		    	  }
		      }	
			};
	
		
		 findViewById(R.id.btn_dodaj).setOnClickListener(mojOdbiorca);
		 findViewById(R.id.btn_pokaz).setOnClickListener(mojOdbiorca);
		 findViewById(R.id.btn_usun).setOnClickListener(mojOdbiorca);
		 findViewById(R.id.btn_pobierz).setOnClickListener(mojOdbiorca);
		 findViewById(R.id.btn_e_uklad).setOnClickListener(mojOdbiorca);
		 
		 // Parametry przekazane w intencji
		 this.id=this.getIntent().getExtras().getInt("id");
		 double x=this.getIntent().getExtras().getDouble("x");
		 double y=this.getIntent().getExtras().getDouble("y");
		 double z=this.getIntent().getExtras().getDouble("z");
		 double a=this.getIntent().getExtras().getDouble("a");
		 int u=this.getIntent().getExtras().getInt("u");
		 
		 // A new point from the caller's coordinates; if x or y is exactly 0.0 the form stays
		 // blank.
		 if ((id<=0) && (x!=0.0) && (y!=0.0)){
			 this.wypelnijFormularz(x, y, z, a, u);
		 }
		      
		 if (id>0) {		 
			 	// Pobranie rekordu z Bazy Danych
			 	SQLiteDatabase binDB=HomeActivity.homeActivity.binDB.getReadableDatabase();
			 	// Only the original columns ox, oy, oz and ot are read for coordinates; the
			 	// system-14 x, y and z columns are not used to fill the form.
			 	Cursor cursor=binDB.rawQuery("SELECT * FROM punkty WHERE _id=?", new String[]{String.valueOf(id)});
				cursor.moveToFirst();
				
				// Uzupełnij kontrolki danymi z rekordu
				TextView sn=(TextView)findViewById(R.id.edit_nazwa);
				TextView sx=(TextView)findViewById(R.id.edit_x);
				TextView sy=(TextView)findViewById(R.id.edit_y);
				TextView sz=(TextView)findViewById(R.id.edit_z);
				TextView sa=(TextView)findViewById(R.id.edit_a);				
				TextView sk=(TextView)findViewById(R.id.edit_kom);
				
				double dx,dy,dz;
				sn.setText(cursor.getString(cursor.getColumnIndex("nazwa")));
				sk.setText(cursor.getString(cursor.getColumnIndex("komentarz")));				
				spinner.setSelection(cursor.getInt(cursor.getColumnIndex("typ")));
				org_x=cursor.getDouble(cursor.getColumnIndex("ox"));
				org_y=cursor.getDouble(cursor.getColumnIndex("oy"));
				org_z=cursor.getDouble(cursor.getColumnIndex("oz"));
				org_u=cursor.getInt(cursor.getColumnIndex("ot"));
				// Ustaw dokładność
				double av=cursor.getDouble(cursor.getColumnIndex("av"));
				// Zero accuracy, like zero height below, leaves the field empty rather than
				// showing 0.
				if (av!=0.0) sa.setText(String.format("%.1f",av));
			
				// Ustal współrzędne początkowe i końcowe
				dx=org_x;
				dy=org_y;
				dz=org_z;

				// Ustal czy wymagane przeliczenie współrzędnych
				if (global_uklad!=org_u)
				{
					// Przeliczenie z jednego układu na drugi
					BinGeoConv kal=new BinGeoConv();
					kal.Convert(org_u, global_uklad, dx, dy);
					dx=kal.outX();
					dy=kal.outY();
				}
				
				sx.setText(String.format("%.6f",dx));
				sy.setText(String.format("%.6f",dy));
				if (dz!=0.0) sz.setText(String.format("%.3f",dz));
													
				cursor.close();
				binDB.close();
				
				// Zapamiętaj początkowe współrzędne do ewentualnego sprawdzenia czy współrzędne się zmieniły
				lastX=sx.getText().toString();
				lastY=sy.getText().toString();
				lastZ=sz.getText().toString();				
				
				// Odblokuj przycisk Usuń
				Button bt=(Button)findViewById(R.id.btn_usun);
				// Delete is enabled only when a stored record was loaded.
				bt.setClickable(true);
		 }

	}

	/**
	 * Fills the form from HomeActivity's last fix; both callers check that lastLocation is not
	 * null. Missing altitude or accuracy stays 0.0, which wypelnijFormularz leaves out of the
	 * form.
	 */
	void pobierzAktualneWspolrzedne() 
	{		 
		double x=HomeActivity.homeActivity.lastLocation.getLatitude();
  		double y=HomeActivity.homeActivity.lastLocation.getLongitude();
  		double z=0.0;
  		double a=0.0;
  		if (HomeActivity.homeActivity.lastLocation.hasAltitude()) z=HomeActivity.homeActivity.lastLocation.getAltitude();
  		if (HomeActivity.homeActivity.lastLocation.hasAccuracy()) a=HomeActivity.homeActivity.lastLocation.getAccuracy();
  		wypelnijFormularz(x,y,z,a,14); // współrzędne z GPS zawsze w układzie 14
	}	
	
	/**
	 * Takes coordinates in system uklad, keeps them as originals, shows them converted to
	 * global_uklad and records the shown text in lastX..lastZ so they count as unedited. A z or a
	 * of 0.0 leaves its field as it was. An empty name becomes "P" plus one more than the largest
	 * _id, for example P8 when the largest is 7.
	 */
	void wypelnijFormularz(double x, double y, double z, double a, int uklad)
	{
		TextView sn=(TextView)findViewById(R.id.edit_nazwa);
		TextView sx=(TextView)findViewById(R.id.edit_x);
		TextView sy=(TextView)findViewById(R.id.edit_y);
		TextView sz=(TextView)findViewById(R.id.edit_z);
		TextView sa=(TextView)findViewById(R.id.edit_a);
			
		// Zachowaj oryginały układu
		org_x=x;
		org_y=y;
		org_z=z;
		org_u=uklad;
			
		if (uklad!=global_uklad)
		{
			// Przeliczenie z jednego układu na drugi
			BinGeoConv kal=new BinGeoConv();
			kal.Convert(uklad, global_uklad, x, y);
			x=kal.outX();
			y=kal.outY();
		}
			
		sx.setText(String.format("%.6f",x));
		sy.setText(String.format("%.6f",y));
		if (z!=0.0) sz.setText(String.format("%.3f",z));
		if (a!=0.0) sa.setText(String.format("%.1f",a));
		if (sn.getText().toString().equals(""))
		{
			int mx=this.getLastID()+1;
			sn.setText("P"+mx);
		}
		lastX=sx.getText().toString();
		lastY=sy.getText().toString();
		lastZ=sz.getText().toString();		
	}
	
	/**
	 * Largest _id in punkty, read from the single row of the aggregate query; it opens and closes
	 * its own database handle.
	 */
	private int getLastID() {
		int mx;
		SQLiteDatabase binDB=HomeActivity.homeActivity.binDB.getReadableDatabase();
	 	Cursor cursor=binDB.rawQuery("SELECT max(_id) FROM punkty", null);
		cursor.moveToFirst();
		mx=cursor.getInt(0);
		cursor.close();
		binDB.close();
		return mx;
	}
	
	/**
	 * Number of stored points, used for the trial limit in dodajEdytuj.
	 */
	private int getCountRows() {
		int mx;
		SQLiteDatabase binDB=HomeActivity.homeActivity.binDB.getReadableDatabase();
	 	Cursor cursor=binDB.rawQuery("SELECT count(*) FROM punkty", null);
		cursor.moveToFirst();
		mx=cursor.getInt(0);
		cursor.close();
		binDB.close();
		return mx;
	}	

	/**
	 * Sets the label and the system button to the name of global_uklad and picks hints and axis
	 * letters: B/L/H for systems 13 and 14, X/Y/Z for all others. Runs on create, after a system
	 * change and on every resume.
	 */
	void ustalUklad() {
		TextView sx=(TextView)findViewById(R.id.edit_x);
		TextView sy=(TextView)findViewById(R.id.edit_y);
		TextView sz=(TextView)findViewById(R.id.edit_z);		
		TextView sl=(TextView)findViewById(R.id.label_etykieta3);
		Button bt=(Button)findViewById(R.id.btn_e_uklad);
		
		TextView lsx=(TextView)findViewById(R.id.ledit_x);
		TextView lsy=(TextView)findViewById(R.id.ledit_y);
		TextView lsz=(TextView)findViewById(R.id.ledit_z);
		
		String[] lista=getResources().getStringArray(R.array.ukladyArray);
	    sl.setText(getResources().getString(R.string.label_sz_wynik)+" ("+lista[this.global_uklad-1]+")");
	    bt.setText(getResources().getString(R.string.label_sz_wynik)+" "+lista[this.global_uklad-1]);
	    
		if ((this.global_uklad==13) || (this.global_uklad==14)){	    		
			sx.setHint(R.string.label_k_s1);
			sy.setHint(R.string.label_k_s2);
			sz.setHint(R.string.label_k_s3);
			lsx.setText("B:");
			lsy.setText("L:");
			lsz.setText("H:");
		} else {
			sx.setHint(R.string.label_k_e1);
			sy.setHint(R.string.label_k_e2);
			sz.setHint(R.string.label_k_e3);
			lsx.setText("X:");
			lsy.setText("Y:");
			lsz.setText("Z:");
		}
	    
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // Nie pokazuj klawiatury na początku
	}
		
	/**
	 * Parses the form; when x and y are both present and any of the three texts differs from
	 * lastX..lastZ, or nothing was filled yet, the parsed values become the originals in
	 * global_uklad. An empty z counts as 0.0, and with x or y empty nothing changes. Unparsable
	 * text throws NumberFormatException before any field is assigned, and both callers catch it.
	 */
	void ustalOryginaly()
	{
		String sx=((TextView)findViewById(R.id.edit_x)).getText().toString();
		String sy=((TextView)findViewById(R.id.edit_y)).getText().toString();
		String sz=((TextView)findViewById(R.id.edit_z)).getText().toString();
		double x,y,z;

		if (!sx.equals("")) {
			x=Double.parseDouble(sx.replace(",","."));
			if (!sy.equals("")) {
				y=Double.parseDouble(sy.replace(",","."));
				if (!sz.equals("")) z=Double.parseDouble(sz.replace(",",".")); else z=0.0;				
	    		
				// Jeśli zmieniły się współrzędne, to ustaw nowe oryginały
	    		if ((lastX==null) || (!lastX.equals(sx)) || (!lastY.equals(sy)) || (!lastZ.equals(sz))) 
	    		{
	    			org_x=x;
	    			org_y=y;
	    			org_z=z;
	    			org_u=global_uklad;
	    		}
	    		// Updated even when nothing changed, so the next comparison uses the latest text.
	    		lastX=sx;lastY=sy;lastZ=sz;
			}
		}
	}
	
	/**
	 * Saves the form as a new row when id is 0 or less, otherwise updates row id, then closes the
	 * screen.
	 */
	void dodajEdytuj(int id)
	{
		// Jeżeli wersja trial, to sprawdź czy można jeszcze dodawać punkty
		if (HomeActivity.homeActivity!=null)
			if (HomeActivity.homeActivity.trialVersion)
			{
				int nx=getCountRows();
				// In trial mode at most 20 points may exist; at 20 or more the message is shown
				// and nothing is saved.
				if (nx>=20)
				{
					HomeActivity.homeActivity.showMessage(this,
							getResources().getString(R.string.kom31),
							String.format(getResources().getString(R.string.kom30), 20),
							"OK", "", "", "");
					return;
				}
			}
		
		String sz,sa,sn,sk;
		int tp;
		double dx,dy,dz,da;
		
		sn=((TextView)findViewById(R.id.edit_nazwa)).getText().toString();
		sz=((TextView)findViewById(R.id.edit_z)).getText().toString();
		sa=((TextView)findViewById(R.id.edit_a)).getText().toString();
		sk=((TextView)findViewById(R.id.edit_kom)).getText().toString();
		Spinner sp=(Spinner)findViewById(R.id.edit_kolor);
		tp=sp.getSelectedItemPosition();
		
		// Text that is no number yet, such as "-" or ".", is not saved.
		try {
			// Parsing z and a before ustalOryginaly means a bad value aborts the save before the
			// originals change.
			if (!sz.equals("")) dz=Double.parseDouble(sz.replace(",", ".")); else dz=0.0;
			if (!sa.equals("")) da=Double.parseDouble(sa.replace(",","."));  else da=0.0;
			ustalOryginaly();
		} catch (NumberFormatException e) {
			return;
		}
		// When x or y is empty, ustalOryginaly leaves the originals as they were, so those earlier
		// values are saved.
		dx=org_x;
		dy=org_y;
		double zx,zy,zz; // x,y,z do zapisania w bazie danych
    	
		zx=dx;
		zy=dy;
		zz=dz;
		// The x and y columns always hold system 14 while ox, oy and ot keep what was entered; the
		// z column takes the parsed field text, not org_z.
		if (org_u!=14)
		{
			BinGeoConv kal=new BinGeoConv();
			kal.Convert(org_u, 14, org_x, org_y);
			zx=kal.outX();
			zy=kal.outY();
		}
    	
		String dt=DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString();
    	
		// Przekazanie wartości do bazy danych
		ContentValues values = new ContentValues();
		values.put("nazwa", sn);
    	values.put("x", zx);
    	values.put("y", zy);
    	values.put("z", zz);    	
    	values.put("ox",org_x);
    	values.put("oy",org_y);
    	values.put("oz",org_z);
    	values.put("ot",org_u);    	
		values.put("av", da);
		values.put("komentarz", sk);
		values.put("typ",tp);
		// Jeżeli nowy punkt to dodaj datę
		if (id<=0) values.put("dt1",dt);
		values.put("dt2",dt);
	    	
		SQLiteDatabase binDB=HomeActivity.homeActivity.binDB.getWritableDatabase();
		if (id<=0) {
			binDB.insert("punkty", null, values);
			Toast.makeText(EdycjaRekordu.this, getResources().getString(R.string.kom1), Toast.LENGTH_LONG).show();
		} else {				
			binDB.update("punkty", values, "_id=?", new String[]{String.valueOf(id)});
			Toast.makeText(EdycjaRekordu.this, getResources().getString(R.string.kom2), Toast.LENGTH_LONG).show();
		}	    	
		binDB.close();
		
		finish();
	}

	/**
	 * Reapplies labels for the current global_uklad; preferences are not read again here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Aktualizacja układu współrzędnych
		ustalUklad();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
}
