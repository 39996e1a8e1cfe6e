/*
 * Lets the user load a text file into an editable field, choose a colour type and the coordinate
 * system the data is in, then parse each line into a point and insert it into the "punkty" table.
 * File loading and the import each run on a worker thread and hand their result back through a
 * Handler made on the UI thread, which also dismisses the shared progress dialog. The system
 * number lokalny_uklad is read in onCreate, shown by pokaz and used by the import thread, which
 * converts coordinates to system 14 with BinGeoConv and also keeps the raw values. The g-prefixed
 * fields carry data from the UI thread into the worker threads and back.
 */
package pl.dratavik.asystentgeodety;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Date;

public class ImportActivity extends Activity {

    /**
     * One dialog serves both the import and the file load; it is dismissed in their posted
     * Runnables and again in onDestroy.
     */
    private ProgressDialog progressDialog;
    private Handler handler;
    /**
     * Lines of the text field, read on the UI thread before the import thread starts so the thread
     * never reads views.
     */
    private String[] glines;
    /**
     * Filled by the load thread, then put into the text field on the UI thread.
     */
    private StringBuilder gresult;
    /**
     * A file system path, or null when none could be found; loadFile then opens guri through the
     * content resolver.
     */
    private String gpath;
    private Uri guri;
    /**
     * Rows inserted by the current import; reset to 0 per import, checked against the trial limit
     * and shown in the result toast.
     */
    private int glicznik;

    /**
     * A 1-based index into ukladyArray, since pokaz reads lista[lokalny_uklad-1]; kept under
     * "lokal_uklad" in this activity's own preferences.
     */
    private int lokalny_uklad;
    /**
     * Spinner position of the chosen colour, stored as "typ" on every imported row.
     */
    private int gtp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.import_page);

        // Made in onCreate, so it posts to the UI thread; the worker threads use it for all view
        // work.
        handler = new Handler();

        // -1 means no choice stored yet, so the global "global_uklad" setting, a string defaulting
        // to "14", is parsed instead.
        lokalny_uklad=getPreferences(Context.MODE_PRIVATE).getInt("lokal_uklad", -1);
        if (lokalny_uklad<0) {
            SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(this);
            String nuklad = preferences.getString("global_uklad", "14");
            lokalny_uklad=Integer.parseInt(nuklad);
        }
        Spinner spinner = (Spinner) findViewById(R.id.edit_im_kolor);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
        R.array.kolory_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);

        View.OnClickListener click1= new View.OnClickListener()
        {
        public void onClick(View v)
        {
            switch(v.getId())
            {
            case R.id.btn_wczytaj_plik:
                showFileChooser();
                break;
            case R.id.btn_import_danych:
                {
                    // Shown before the thread starts; the Runnable posted at the end of the import
                    // dismisses it.
                    progressDialog = ProgressDialog.show(ImportActivity.this, "", getResources().getString(R.string.prosze_czekac));
                    Spinner sp=(Spinner)findViewById(R.id.edit_im_kolor);
                    TextView sx=(TextView)findViewById(R.id.source_import);
                    gtp=sp.getSelectedItemPosition();
                    glines=sx.getText().toString().split("\n");
                    glicznik=0;

                    Thread thread=new Thread(new Runnable(){
                        public void run(){
                        // Existing row count, read before the transaction opens, for the trial
                        // limit.
                        int lpunktow=getCountRows(); // ile rekordów jest już w bazie
                        boolean trialVersion=false;
                        if (HomeActivity.homeActivity!=null) {
                            trialVersion=HomeActivity.homeActivity.trialVersion;
                        }
                        // One timestamp is taken for the whole import, so every row gets the same
                        // dt1 and dt2.
                        String dt= DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString();
                        SQLiteDatabase binDB=HomeActivity.homeActivity.binDB.getWritableDatabase();
                        // All inserts share one transaction and are committed together by
                        // setTransactionSuccessful and endTransaction below.
                        binDB.beginTransaction();
                        Log.i("AGBS", "Import: "+glines.length+" punktów.");
                        for (int i=0;i<glines.length;i++) {
                            // In the trial version the total stops at 20 rows: with 15 rows
                            // already stored, the loop ends after 5 inserts; lines that fail to
                            // parse do not count.
                            if ((trialVersion)&&(glicznik+lpunktow>=20)) {
                                break;
                            }
                            String linia=glines[i];
                            Log.i("AGBS", "Linia(1): "+linia);
                            // Tabs, semicolons and a comma followed by a space are field
                            // separators. A bare comma separates fields only in a line with no other
                            // separator; elsewhere it is a decimal comma, so "P1;100,5;200,5" gives
                            // x=100.5 and y=200.5, and "P1,100,200" gives x=100 and y=200.
                            linia=linia.trim().replace("\t", " ");
                            linia=linia.replace(";", " ").replace(", ", " ");
                            if (!linia.contains(" ")) linia=linia.replace(",", " ");
                            // Each pass shrinks runs of spaces: five spaces become two after the
                            // four-space replace and one after the two-space replace, so split
                            // finds no empty fields between them.
                            linia=linia.replace("    ", " ").replace("   ", " ").replace("  ", " ");
                            linia=linia.replace("  ", " ").replace("  ", " ");
                            Log.i("AGBS", "Linia(2): "+linia);
                            // Field 0 is the name, 1 and 2 are x and y, and an optional 3 is z;
                            // further fields are ignored and lines with fewer than three fields
                            // are skipped.
                            String[] pola=linia.split(" ");
                            if (pola.length>=3) {
                                try {
                                    // A decimal comma left in a field is turned into a dot so
                                    // parseDouble accepts it.
                                    double org_x=Double.parseDouble(pola[1].replace(",", "."));
                                    double org_y=Double.parseDouble(pola[2].replace(",", "."));
                                    double org_z=0.0;
                                    if (pola.length>=4) {
                                        org_z=Double.parseDouble(pola[3].replace(",", "."));
                                    }
                                    double dx=org_x, dy=org_y, dz=org_z;
                                    // x and y are stored in system 14, so other systems are
                                    // converted; z is never converted, while ox, oy, oz and ot
                                    // keep the raw input and its system.
                                    if (lokalny_uklad!=14) {
                                        BinGeoConv kal=new BinGeoConv();
                                        kal.Convert(lokalny_uklad, 14, dx, dy);
                                        dx=kal.outX();
                                        dy=kal.outY();
                                    }
                                    ContentValues values = new ContentValues();
                                    values.put("nazwa",pola[0]);
                                    values.put("x",dx);
                                    values.put("y",dy);
                                    values.put("z",dz);
                                    values.put("ox",org_x);
                                    values.put("oy",org_y);
                                    values.put("oz",org_z);
                                    values.put("ot",lokalny_uklad);
                                    values.put("av",0.0);
                                    values.put("komentarz","");
                                    values.put("typ",gtp);
                                    values.put("dt1",dt);
                                    values.put("dt2",dt);

                                    binDB.insert("punkty", null, values);
                                    // Counts each line that reached the insert; a parse failure
                                    // above jumps to the catch before this.
                                    glicznik++;
                                } catch(Exception ex){
                                    // lines that cannot be parsed are skipped
                                }
                            }
                        }
                        binDB.setTransactionSuccessful();
                        binDB.endTransaction();
                        // The handle from getWritableDatabase is closed here, after the commit.
                        binDB.close();
                        // Toast, dialog and finish touch the UI, so they run on the UI thread;
                        // finish closes the screen once the import is done.
                        handler.post(new Runnable(){
                            public void run(){
                                Toast.makeText(ImportActivity.this, String.format(getResources().getString(R.string.kom28), glicznik), Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                                ImportActivity.this.finish();
                            }
                        });
                    }});
                    thread.start();
                }
                break;
            case R.id.btn_im_swynik:
                AlertDialog.Builder builder = new AlertDialog.Builder(ImportActivity.this);
                builder.setTitle(getResources().getString(R.string.kom29));
                builder.setItems(R.array.ukladyArray, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // Dialog items are 0-based while system numbers are 1-based; commit writes the
                    // choice at once, then pokaz updates the labels.
                    lokalny_uklad=item+1;
                    getPreferences(Context.MODE_PRIVATE).edit().putInt("lokal_uklad", lokalny_uklad).commit();

                    pokaz();
                }
                });
                AlertDialog alert = builder.create();
                alert.show();

                break;
            default:
                break;
            }
        }
        };
        
        findViewById(R.id.btn_im_swynik).setOnClickListener(click1);
        findViewById(R.id.btn_import_danych).setOnClickListener(click1);
        findViewById(R.id.btn_wczytaj_plik).setOnClickListener(click1);
        pokaz();
    }

    /**
     * Runs on the import thread; count(*) always yields one row, read after moveToFirst, and its
     * handle is closed before returning.
     */
    private int getCountRows() {
        SQLiteDatabase binDB=HomeActivity.homeActivity.binDB.getReadableDatabase();
        Cursor c=binDB.rawQuery("SELECT count(*) FROM punkty", null);
        c.moveToFirst();
        int mx=c.getInt(0);
        c.close();
        binDB.close();
        return mx;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count 20 put into the trial message matches the limit used by the import loop.
        if ((HomeActivity.homeActivity!=null)&&(HomeActivity.homeActivity.trialVersion)) {
            HomeActivity.homeActivity.showMessage(this, getResources().getString(R.string.kom31), String.format(getResources().getString(R.string.kom30), 20), "OK", "", "", "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An import or a file load still running when the screen goes must not leave its window
        // behind.
        if (progressDialog!=null) progressDialog.dismiss();
    }

    /**
     * Writes the name of system lokalny_uklad into the label and the button text.
     */
    void pokaz(){
        TextView sl=(TextView)findViewById(R.id.label_wddi);
        Button bt=(Button)findViewById(R.id.btn_im_swynik);
        String lista[]=getResources().getStringArray(R.array.ukladyArray);
        sl.setText(getResources().getString(R.string.label_wddi)+" ("+lista[lokalny_uklad-1]+")");
        bt.setText(getResources().getString(R.string.label_im_wynik)+" "+lista[lokalny_uklad-1]);
    }

    /**
     * Request code that onActivityResult matches to know the result comes from the file picker.
     */
    private static final int FILE_SELECT_CODE = 0;

    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
 
        try {
            startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.kom32)),FILE_SELECT_CODE);
        } catch (android.content.ActivityNotFoundException ex) {
            // Thrown when no app can handle the chooser intent; the user gets a message instead.
            new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.kom33)).setNegativeButton("OK", null).show();
        }
    }
 
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case FILE_SELECT_CODE:
            // A cancelled pick leaves the text field unchanged; super is still called for every
            // request code.
            if (resultCode == RESULT_OK) {
                // Get the Uri of the selected file 
                Uri uri = data.getData();
                // Get the path; without one, loadFile reads the Uri through the content resolver
                guri = uri;
                // May be null, for example when the provider gives no "_data" column; loadFile
                // then reads guri.
                String path = getPath(this, uri);
                loadFile(path);
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
 
    /*
     * Get the real path from the URI
     */
    private String getPath(Context context, Uri uri) {
        // Content Uris are asked for their "_data" column; any failure, a null cursor included,
        // falls through to null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = { "_data" };
            try {
                Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
                try {
                    int column_index = cursor.getColumnIndexOrThrow("_data");
                    if (cursor.moveToFirst()) {
                        return cursor.getString(column_index);
                    }
                } finally {
                    cursor.close();
                }
            } catch (Exception e) {
                // Eat it
            }
        } else if("file".equalsIgnoreCase(uri.getScheme())) {
            // File Uris already carry their path; any other scheme yields null.
            return uri.getPath();
        }
         
        return null;
    }

    /**
     * Must run on the UI thread since it shows the dialog; path may be null, in which case guri is
     * read.
     */
    void loadFile(String path){
        progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.prosze_czekac));
        gpath=path;
        Thread thread=new Thread(new Runnable(){
        public void run(){
            // A fresh builder per load, so text from an earlier load is replaced.
            gresult = new StringBuilder();
            Reader reader = null;
            try {
                // openInputStream may throw FileNotFoundException, an IOException, so it lands in
                // the same catch.
                reader = (gpath!=null) ? new FileReader(gpath) : new InputStreamReader(getContentResolver().openInputStream(guri));
                BufferedReader br = new BufferedReader(reader);
                String line = br.readLine();
                while (line != null) { 
                    gresult.append(line);
                    // Every line gets a trailing newline, the last one included; the import's
                    // split drops the empty string this leaves at the end.
                    gresult.append("\n");
                    line = br.readLine();
                }
            } catch (IOException ex) {
                // On a read error the field still receives whatever was read before it.
                ex.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ex) {
                        // ignore
                    }
                }
            }
            // Handing the text to the view must happen on the UI thread, so it goes through the
            // handler.
            handler.post(new Runnable(){
            public void run(){
                TextView sx=(TextView)findViewById(R.id.source_import);
                sx.setText(gresult);
                progressDialog.dismiss();
            }
            });
        }});
        thread.start();
    }
}
