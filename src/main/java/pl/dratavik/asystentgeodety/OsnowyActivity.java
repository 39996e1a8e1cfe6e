/*
 * Screen that lists stored points from the punkty table through the shared HomeActivity database
 * helper and lets the user search, add, edit, delete and import them. odswiezListe is the one path
 * that fills listData from the database and rebuilds the ListView adapter, so listData positions
 * match list rows, and both item clicks and the context menu index into it. Add and edit open
 * EdycjaRekordu with request code 1, whose result can move the map on the home tab. The pin button
 * opens WidokModalActivity with code 10, whose result reloads the list. Type filters come from the
 * gmap1_1 to gmap7_1 preferences, read again on every refresh and bulk delete.
 */
package pl.dratavik.asystentgeodety;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class OsnowyActivity extends Activity 
{

	private Vibrator vibrator;
	private SharedPreferences preferences;
	/**
	 * Id of the point awaiting delete confirmation: set before the dialog opens, read in its
	 * callback, then reset to 0.
	 */
	private int global_delId;
	/**
	 * Rows currently shown, in adapter order; cleared and refilled on every odswiezListe call.
	 */
	private ArrayList<MyData> listData=new ArrayList<MyData>();
	/**
	 * Search box that the search icon hides and shows; each text change re-queries the list.
	 */
	private EditText inputSearch;
	
    @Override  
    public void onCreate(Bundle savedInstanceState) 
    {  

        super.onCreate(savedInstanceState); 
        setContentView(R.layout.osnowy_page);
        
    	DisplayMetrics displaymetrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    	// Width in physical pixels, not density-independent units, so the 640 cutoff below depends
    	// on screen density.
    	int screenWidth = displaymetrics.widthPixels;
        
    	preferences = PreferenceManager.getDefaultSharedPreferences(this);
    	
		// vibrator
		vibrator = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
		
        // obsluga przyciskow ----------------------------
        View.OnClickListener clickListener = new View.OnClickListener() 
        {
            public void onClick(View v)      
            {
            	// One listener serves all five buttons wired below and dispatches on the view id.
            	switch (v.getId()) 
            	{
                case R.id.btn_dodaj:
                	{
                		dodajEdytujRekord(0);
                	} break;
                case R.id.btn_usun_w:
                	{
                		usunWszystko();
                	} break;
                case R.id.btn_import:
                	{
                		importujPunkty();
                	} break;
                case R.id.btn_iconsearch:
                	{
                		vibrator.vibrate(300);

                		// GONE means the box is shown with a 500 ms fade from 0 to 0.9 alpha and a
                		// scale up from zero; otherwise it is hidden with a 200 ms reverse
                		// animation.
                		if (inputSearch.getVisibility()==View.GONE)
                		{
                        	AnimationSet set = new AnimationSet(true);

                        	Animation fadeIn = new AlphaAnimation(0.0f, 0.9f);
                        	fadeIn.setDuration(500);
                        	set.addAnimation(fadeIn);

                        	ScaleAnimation scaleAni = new ScaleAnimation(0, 1, 0, 1);
                        	scaleAni.setFillAfter(true);
                        	scaleAni.setDuration(500);
                        	set.addAnimation(scaleAni);

                        	inputSearch.setVisibility(View.VISIBLE);
                        	inputSearch.startAnimation(set);
                		}
                		else
                		{
                        	AnimationSet set = new AnimationSet(true);
                        	
                        	Animation fadeIn = new AlphaAnimation(0.9f,0);
                        	fadeIn.setDuration(200);
                        	set.addAnimation(fadeIn);

                        	ScaleAnimation scaleAni = new ScaleAnimation(1, 0, 1, 0);
                        	scaleAni.setFillAfter(true);
                        	scaleAni.setDuration(200);
                        	set.addAnimation(scaleAni);
                        	
                        	// Hiding waits for the animation end so the shrink stays visible; the
                        	// keyboard is dismissed at that point, because the box is about to
                        	// disappear.
                        	set.setAnimationListener(new Animation.AnimationListener()
                        	{
                				@Override
                				public void onAnimationStart(Animation animation) {}
                				@Override
                				public void onAnimationRepeat(Animation animation) {}
                				@Override
                				public void onAnimationEnd(Animation animation) 
                				{
                            		InputMethodManager inputManager = (InputMethodManager)getApplicationContext() .getSystemService(Context.INPUT_METHOD_SERVICE); 
                            		inputManager.hideSoftInputFromWindow(inputSearch.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                            		inputSearch.setVisibility(View.GONE);								
                				}

                        	});
                            inputSearch.startAnimation(set);
                		}
                	} break;
                case R.id.btn_iconpin:
                	{
                		Intent myIntent = new Intent(OsnowyActivity.this,WidokModalActivity.class);
                		// from=1 is read by the modal screen; request code 10 sends its result to
                		// onActivityResult, which reloads the list on RESULT_OK.
                		myIntent.putExtra("from",1);
                		startActivityForResult(myIntent,10);
                	} break;
                }
            }};

        findViewById(R.id.btn_dodaj).setOnClickListener(clickListener);
        findViewById(R.id.btn_usun_w).setOnClickListener(clickListener);
        findViewById(R.id.btn_import).setOnClickListener(clickListener);
        findViewById(R.id.btn_iconsearch).setOnClickListener(clickListener);
        findViewById(R.id.btn_iconpin).setOnClickListener(clickListener);
        // na waskich ekranach ukryj przycisk usuwania wszystkich
        if (screenWidth<640)
        {
            findViewById(R.id.btn_usun_w).setVisibility(View.GONE);
        }
        
        // *** lista punktow
        ListView lista=(ListView)findViewById(R.id.mylist);
        // Assigned after the click listener is built; the listener reads the field only on a
        // click, and by then it is set.
        inputSearch = (EditText) findViewById(R.id.search_name);
		// wlacz obsluge MENU
		lista.setOnCreateContextMenuListener(this);
        // -- glowna obsluga listy ------------------------------------     
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,	int position, long id)
			{
				vibrator.vibrate(300);
				
		        MyData wybrany;
		        // position indexes listData directly, which matches the rows because the adapter
		        // was built from this same list.
		        wybrany = listData.get(position);

	            // Passes the row's database id for editing; the add button passes 0 instead.
	            dodajEdytujRekord(wybrany.id);						// <--- EDYTUJ!
			}});
        
        // onTextChanged fires on each keystroke, so each character typed runs a new database query
        // with the current text.
        inputSearch.addTextChangedListener(new TextWatcher() 
        {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) 
            {
            	// jesli ktos zmienil tekst
            	odswiezListe(inputSearch.getText().toString());
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) 
            {
            }
            @Override
            public void afterTextChanged(Editable arg0)
            {
            }
        });
        
    }

    // **** MENU KONTEKSTOWE ***********************************************************
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) 
	{
		// Called for long presses on the list, which registered this activity as its context menu
		// listener.
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.listitem_popupmenu, menu);
		menu.setHeaderTitle("Menu");
	}
	// *** OBSLUGA MENU KONTEKSTOWEGO *****************************************************
	public boolean onContextItemSelected(MenuItem mi)
	{
		// -- ustal dane wzgledem wybranej pozycji --
		AdapterView.AdapterContextMenuInfo info;
		try  
		{
			// Menu info is an AdapterContextMenuInfo only for menus opened on list rows; any other
			// source returns false so the event passes on.
			info = (AdapterView.AdapterContextMenuInfo)mi.getMenuInfo();
		} 
		catch (ClassCastException e) 
		{
			return false;
		}

		// info.position is taken as a listData index, relying on the list and adapter staying in
		// step.
		MyData aktualny = listData.get(info.position); // ostatnio wybrana pozycja
		
        switch (mi.getItemId()) 
        {
        case R.id.menu_usun:
        	{
        		usunPunkt(aktualny.id);
        	} break;
        case R.id.menu_usunwszystko:
        	{
        		usunWszystko();
        	} break;
        case R.id.menu_edytuj:
        	{
        		dodajEdytujRekord(aktualny.id);
        	} break;
        // Unknown item ids return false so other handlers can take the selection.
        default:
		return false;
        } 
        return true;
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
        // Clearing the search and reloading on every resume picks up rows changed elsewhere, such
        // as by ImportActivity, which is started without a result callback.
        inputSearch.setText("");
		odswiezListe("");
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	// Code 1 comes from dodajEdytujRekord.
    	if (requestCode == 1)
    	{
    		if (resultCode==RESULT_OK)
    		{
    			// The extras carry the point's coordinates and id. They are stored in static
    			// HomeActivity fields, and the first tab is selected so the home screen can use
    			// them.
    			double gox = data.getExtras().getDouble("GOX");
    			double goy = data.getExtras().getDouble("GOY");
    			int selid = data.getExtras().getInt("SELID");

    			HomeActivity.goCameraToPoint = new LatLng(gox,goy);
    			HomeActivity.goCameraSelID = selid;
    			HomeActivity.homeActivity.tabHost.setCurrentTab(0);
    		}
    	}
    	else if (requestCode == 10)
    	{
    		if (resultCode==RESULT_OK)
    		{
    			// Code 10 results only reload the list; they carry no data.
    			odswiezListe("");
    		}
    	}
    }
    
	// *** USUN WSZYSTKIE *****************************************************************
    private void usunWszystko()
    {
    	new AlertDialog.Builder(this)
    	.setMessage(getResources().getString(R.string.kom4)) 
    	.setNegativeButton(getResources().getString(R.string.kom_nie),null)         
    	.setPositiveButton(getResources().getString(R.string.kom_tak),new DialogInterface.OnClickListener() 
    	{
    		public void onClick(DialogInterface dialog, int which) 
    		{
    			// -- usun tylko punkty typow wlaczonych w ustawieniach -------------------------------    			
    			boolean gmap1,gmap2,gmap3,gmap4,gmap5,gmap6,gmap7;
    			// Each preference is stored as a string and parsed; "1", the default, enables that
    			// type, and a non-integer value throws NumberFormatException. gmap1 maps to typ 0
    			// through gmap7 to typ 6.
    			gmap1=Integer.parseInt(preferences.getString("gmap1_1", "1"))==1;
    			gmap2=Integer.parseInt(preferences.getString("gmap2_1", "1"))==1;
    			gmap3=Integer.parseInt(preferences.getString("gmap3_1", "1"))==1;
    			gmap4=Integer.parseInt(preferences.getString("gmap4_1", "1"))==1;
    			gmap5=Integer.parseInt(preferences.getString("gmap5_1", "1"))==1;
    			gmap6=Integer.parseInt(preferences.getString("gmap6_1", "1"))==1;
    			gmap7=Integer.parseInt(preferences.getString("gmap7_1", "1"))==1;
    			// -- 
    			String addQuery = "";
    			// A filter is built only when some type is off: each enabled type appends " OR
    			// typ=n" after 1=0. With only types 0 and 2 on, the result is " AND (1=0  OR typ=0
    			// OR typ=2)". With all types off nothing matches and nothing is deleted; with all
    			// on, every row is deleted.
    			if (!gmap1 || !gmap2 || !gmap3 || !gmap4 || !gmap5 || !gmap6 || !gmap7)
    			{
    				if (gmap1==true) addQuery=addQuery+" OR typ=0";
    				if (gmap2==true) addQuery=addQuery+" OR typ=1";
    				if (gmap3==true) addQuery=addQuery+" OR typ=2";
    				if (gmap4==true) addQuery=addQuery+" OR typ=3";
    				if (gmap5==true) addQuery=addQuery+" OR typ=4";
    				if (gmap6==true) addQuery=addQuery+" OR typ=5";
    				if (gmap7==true) addQuery=addQuery+" OR typ=6";
    				addQuery=" AND (1=0 "+addQuery+")";
    			}
   				// Opens the shared helper's database for this one statement and closes it right
   				// after; the filter holds only fixed fragments built above.
   				SQLiteDatabase myDB = HomeActivity.homeActivity.binDB.getWritableDatabase();
   				myDB.execSQL("DELETE FROM punkty WHERE 1=1"+addQuery);
   				myDB.close();
    			Toast.makeText(OsnowyActivity.this
    					, getResources().getString(R.string.kom5), Toast.LENGTH_LONG).show();
    			odswiezListe("");
    		}
    	}
    	).show();
    	
    }
    // ********* USUN PUNKT ********************************************************************
    private void usunPunkt(int id)
    {
    	// Stored in a field because the confirm callback runs later, after this method has
    	// returned.
    	global_delId=id;
    	new AlertDialog.Builder(this)
    	.setMessage(getResources().getString(R.string.kom6))
    	.setNegativeButton("Nie",null)         
    	.setPositiveButton("Tak",new DialogInterface.OnClickListener() 
    	{
    		public void onClick(DialogInterface dialog, int which) 
    		{
        		SQLiteDatabase myDB = HomeActivity.homeActivity.binDB.getWritableDatabase();
        		// The id is bound as a parameter, so at most the single row with that _id is
        		// removed.
        		myDB.delete("punkty", "_id=?", new String[]{String.valueOf(global_delId)});
        		myDB.close();
    			global_delId=0;
    			Toast.makeText(OsnowyActivity.this,
    					getResources().getString(R.string.kom3),Toast.LENGTH_LONG).show();
    			// Reloading with an empty filter drops any search text from the shown rows, though
    			// the search box keeps it.
    			odswiezListe("");
    		}
    	}
    	).show();
    }
    
    private void importujPunkty()
    {
    	//importuj punkty
		Intent myIntent = new Intent(OsnowyActivity.this,ImportActivity.class);
		startActivity(myIntent);  	
    }
    
    /**
     * Always returns 0; the real outcome arrives later in onActivityResult under request code 1.
     */
    private int dodajEdytujRekord(int id)
    {
    	Intent myIntent = new Intent(OsnowyActivity.this,EdycjaRekordu.class);
     	myIntent.putExtra("id",id);

     	startActivityForResult(myIntent, 1);
    	
    	return 0;
    }

    private void odswiezListe(String filtr)
    {
    	// Coordinate system handed to the adapter for display, parsed from a string preference
    	// with default 14.
    	int global_uklad = Integer.parseInt(preferences.getString("global_uklad", "14"));
    	
		boolean gmap1,gmap2,gmap3,gmap4,gmap5,gmap6,gmap7;
		gmap1=Integer.parseInt(preferences.getString("gmap1_1", "1"))==1;
		gmap2=Integer.parseInt(preferences.getString("gmap2_1", "1"))==1;
		gmap3=Integer.parseInt(preferences.getString("gmap3_1", "1"))==1;
		gmap4=Integer.parseInt(preferences.getString("gmap4_1", "1"))==1;
		gmap5=Integer.parseInt(preferences.getString("gmap5_1", "1"))==1;
		gmap6=Integer.parseInt(preferences.getString("gmap6_1", "1"))==1;
		gmap7=Integer.parseInt(preferences.getString("gmap7_1", "1"))==1;

		// In trial mode the query is capped at 20 rows by a LIMIT clause, appended last so it
		// follows the WHERE conditions.
		String addQuery = "";
		String addLimit = "";
		// ustaw ograniczenie dla wersji trial.
		if ((HomeActivity.homeActivity!=null) && (HomeActivity.homeActivity.trialVersion)) addLimit = " LIMIT 20";
		//
		if (!gmap1 || !gmap2 || !gmap3 || !gmap4 || !gmap5 || !gmap6 || !gmap7)
		{
			if (gmap1==true) addQuery=addQuery+" OR typ=0";
			if (gmap2==true) addQuery=addQuery+" OR typ=1";
			if (gmap3==true) addQuery=addQuery+" OR typ=2";
			if (gmap4==true) addQuery=addQuery+" OR typ=3";
			if (gmap5==true) addQuery=addQuery+" OR typ=4";
			if (gmap6==true) addQuery=addQuery+" OR typ=5";
			if (gmap7==true) addQuery=addQuery+" OR typ=6";

			// Same type filter as the bulk delete, rebuilt on each call so preference changes
			// apply at once.
			addQuery=" AND (1=0 "+addQuery+")";
		}
    	
    	ListView lista=(ListView)findViewById(R.id.mylist);
    	
   		// Unlike the trial check above, this line assumes HomeActivity.homeActivity is set.
   		SQLiteDatabase myDB = HomeActivity.homeActivity.binDB.getReadableDatabase();
    	Cursor myCursor;
    	
    	// Cleared before the query so the list mirrors only the new result.
    	listData.clear();
    	// The name filter is a substring match: the text is wrapped in % and bound as a parameter,
    	// so "A1" matches "XA12". Any % or _ typed by the user still acts as a LIKE wildcard.
    	if ((filtr!=null) && (!filtr.equals("")))
    	{
    		myCursor = myDB
    		.rawQuery("SELECT * FROM punkty "+
    		 "WHERE 1=1 "+addQuery+" AND (nazwa LIKE ?)"+addLimit
    		, new String[]{"%"+filtr+"%"});

    	}
    	else
    	{
        	myCursor = myDB.rawQuery("SELECT * FROM punkty "
        	+" WHERE 1=1 "+addQuery+addLimit,null);

    	}
    	//
    	while (myCursor.moveToNext())
    	{
        	MyData temp = new MyData();
    	    // Columns are looked up by name; the ot column is stored into u.
    	    temp.id = myCursor.getInt(myCursor.getColumnIndex("_id"));
    	    temp.nazwa = myCursor.getString(myCursor.getColumnIndex("nazwa"));
    	    temp.typ = myCursor.getInt(myCursor.getColumnIndex("typ"));
    	    temp.ox = myCursor.getDouble(myCursor.getColumnIndex("ox"));
    	    temp.oy = myCursor.getDouble(myCursor.getColumnIndex("oy"));
    	    temp.oz = myCursor.getDouble(myCursor.getColumnIndex("oz"));
    	    temp.u = myCursor.getInt(myCursor.getColumnIndex("ot"));
    	    temp.komentarz = myCursor.getString(myCursor.getColumnIndex("komentarz"));
    	    
    		listData.add(temp);
    		
    	}	   
		// Cursor and database are closed once every row has been copied into MyData objects, which
		// the adapter then reads.
		myCursor.close();
		myDB.close();
    	
    	// A new adapter is built on each refresh from the fresh listData; global_uklad is assigned
    	// before setAdapter, so the list is shown in the current coordinate system.
    	PunktyCursorAdapter adapter = new PunktyCursorAdapter(OsnowyActivity.this,R.layout.listview_item,listData);
    	adapter.global_uklad=global_uklad;
    	lista.setAdapter(adapter);
    }
    
}
