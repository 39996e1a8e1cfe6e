/*
 * Converts an X/Y pair typed into the source fields from one coordinate system to another with
 * BinGeoConv, shows the result to six decimals, and can send the point to the map tab. Source and
 * result systems are 1-based indexes into ukladyArray kept in this activity's preferences,
 * separate from ImportActivity's since getPreferences is per activity. Each system choice reruns
 * oblicz, which refreshes labels, hints and the result. onResume first fills the source fields
 * from the values HomeActivity leaves in toCalcA, toCalcB and toCalcC, converting them when their
 * system differs from the source system, and then calls oblicz.
 */
package pl.dratavik.asystentgeodety;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

public class KalkulatorActivity extends Activity {

    /**
     * Parsed from the "global_uklad" string setting; it is only used as the default source system.
     */
    private int globalny_uklad;
    private int lokalny_uklad_from;
    private int lokalny_uklad_to;
    private  SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kalkulator_page);

        preferences =
            PreferenceManager.getDefaultSharedPreferences(this);
        String nuklad = preferences.getString("global_uklad", "14");
        globalny_uklad=Integer.parseInt(nuklad);
        // The result system defaults to 14, the source system to the global setting.
        lokalny_uklad_to=getPreferences(Context.MODE_PRIVATE).getInt("lokal_uklad", 14);
        lokalny_uklad_from=getPreferences(Context.MODE_PRIVATE).getInt("lokal_uklad_from", globalny_uklad);

        View.OnClickListener click1= new View.OnClickListener()
        {
        public void onClick(View v)
        {
            switch(v.getId())
            {
            // Needs HomeActivity for the database and the tabs; with no HomeActivity the button
            // does nothing.
            case R.id.btn_pokaznamapie:
                if (HomeActivity.homeActivity!=null) {
                    TextView tx=(TextView)findViewById(R.id.sourceX);
                    TextView ty=(TextView)findViewById(R.id.sourceY);
                    String sx=tx.getText().toString();
                    String sy=ty.getText().toString();
                    // Empty fields, or text that is no number yet such as "-" or ".", skip the
                    // action.
                    try {
                        if (!sx.equals("")) {
                            double dx=Double.parseDouble(sx.replace(",", "."));
                            if (!sy.equals("")) {
                                double dy=Double.parseDouble(sy.replace(",", "."));
                                // The map and the stored x and y use system 14, so the input is
                                // converted to it first.
                                if (lokalny_uklad_from!=14) {
                                    BinGeoConv kal=new BinGeoConv();
                                    kal.Convert(lokalny_uklad_from, 14, dx, dy);
                                    dx=kal.outX(); dy=kal.outY();
                                }
                                SQLiteDatabase binDB=HomeActivity.homeActivity.binDB.getReadableDatabase();
                                if (binDB!=null) {
                                    // Looks for a stored point whose x and y equal the converted
                                    // values exactly, passed as their String.valueOf text.
                                    Cursor c=binDB.rawQuery("SELECT _id FROM punkty WHERE x=? AND y=?", new String[] {String.valueOf(dx), String.valueOf(dy)});
                                    // On a fresh cursor isAfterLast is false only if the query
                                    // returned a row; the first match's id is used, and -2 means
                                    // no match.
                                    if (c.isAfterLast()==false) {
                                        c.moveToFirst();
                                        int id=c.getInt(c.getColumnIndex("_id"));
                                        HomeActivity.goCameraSelID=id;
                                    } else {
                                        HomeActivity.goCameraSelID=-2;
                                    }
                                    c.close();
                                    binDB.close();
                                    // x becomes the latitude and y the longitude; tab 0 is then
                                    // shown.
                                    HomeActivity.goCameraToPoint=new LatLng(dx, dy);
                                    HomeActivity.homeActivity.tabHost.setCurrentTab(0);
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                    }
                }
                break;
            case R.id.btn_szrodlo:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(KalkulatorActivity.this);
                builder1.setTitle(getResources().getString(R.string.kom27));
                builder1.setItems(R.array.ukladyArray, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // Dialog items are 0-based and system numbers 1-based; the choice is stored at
                    // once and the result recomputed.
                    lokalny_uklad_from=item+1;
                    getPreferences(Context.MODE_PRIVATE).edit().putInt("lokal_uklad_from", lokalny_uklad_from).commit();
                    oblicz();
                }
                });
                AlertDialog alert1 = builder1.create();
                alert1.show();

                break;
            case R.id.btn_swynik:
                AlertDialog.Builder builder = new AlertDialog.Builder(KalkulatorActivity.this);
                builder.setTitle(getResources().getString(R.string.kom26));
                builder.setItems(R.array.ukladyArray, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    lokalny_uklad_to=item+1;
                    // Stored under "lokal_uklad", the key onCreate reads back into
                    // lokalny_uklad_to.
                    getPreferences(Context.MODE_PRIVATE).edit().putInt("lokal_uklad", lokalny_uklad_to).commit();
                    oblicz();
                }
                });
                AlertDialog alert = builder.create();
                alert.show();

                break;
            case R.id.btn_oblicz:
                oblicz();
                break;
            default:
                break;
            }
        }
        };

        findViewById(R.id.btn_oblicz).setOnClickListener(click1);
        findViewById(R.id.btn_pokaznamapie).setOnClickListener(click1);
        findViewById(R.id.btn_swynik).setOnClickListener(click1);
        findViewById(R.id.btn_szrodlo).setOnClickListener(click1);

    }

    /**
     * Refreshes labels, button texts and hints for both systems, then recomputes the result if
     * both source fields hold numbers.
     */
    void oblicz(){
        String lista[]=getResources().getStringArray(R.array.ukladyArray);
        TextView sl1=(TextView)findViewById(R.id.label_etykieta3);
        TextView sl2=(TextView)findViewById(R.id.label_etykieta1);
        Button bt1=(Button)findViewById(R.id.btn_swynik);
        Button bt2=(Button)findViewById(R.id.btn_szrodlo);
        sl1.setText(getResources().getString(R.string.label_k_et2)+" ("+lista[lokalny_uklad_to-1]+")");
        bt1.setText(getResources().getString(R.string.label_sz_wynik2)+" "+lista[lokalny_uklad_to-1]);
        sl2.setText(getResources().getString(R.string.label_k_et1)+" ("+lista[lokalny_uklad_from-1]+")");
        bt2.setText(getResources().getString(R.string.label_sz_zrodlo2)+" "+lista[lokalny_uklad_from-1]);
        TextView rx=(TextView)findViewById(R.id.resultX);
        TextView ry=(TextView)findViewById(R.id.resultY);
        TextView sx=(TextView)findViewById(R.id.sourceX);
        TextView sy=(TextView)findViewById(R.id.sourceY);
        // Systems 13 and 14 get the label_k_s hints and all other systems the label_k_e hints, for
        // source and result alike.
        if ((lokalny_uklad_from==13)||(lokalny_uklad_from==14)) {
            sx.setHint(R.string.label_k_s1);
            sy.setHint(R.string.label_k_s2);
        } else {
            sx.setHint(R.string.label_k_e1);
            sy.setHint(R.string.label_k_e2);                    
        }
        if ((lokalny_uklad_to==13)||(lokalny_uklad_to==14)) {
            rx.setHint(R.string.label_k_s1);
            ry.setHint(R.string.label_k_s2);
        } else {
            rx.setHint(R.string.label_k_e1);
            ry.setHint(R.string.label_k_e2);
        }
        String ssx=sx.getText().toString();
        String ssy=sy.getText().toString();
        // The result is left unchanged unless both source fields hold numbers; text that is no
        // number yet, such as "-" or ".", counts as empty.
        try {
            if (!ssx.equals("")) {
                double dx=Double.parseDouble(ssx.replace(",", "."));
                if (!ssy.equals("")) {
                    double dy=Double.parseDouble(ssy.replace(",", "."));
                    BinGeoConv kal=new BinGeoConv();
                    // Converts from the source system to the result system; BinGeoConv is called
                    // even when both are the same.
                    kal.Convert(lokalny_uklad_from, lokalny_uklad_to, dx, dy);
                    // String.format uses the default locale, so the result may show a decimal
                    // comma.
                    rx.setText(String.format("%.6f", kal.outX()));
                    ry.setText(String.format("%.6f", kal.outY()));
                }
            }
        } catch (NumberFormatException e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("AGBS", "KalkulatorActivity - OnResume");
        // A toCalcC of 0 or more means HomeActivity handed over a point; each such resume
        // overwrites the source fields.
        if ((HomeActivity.homeActivity!=null)&&(HomeActivity.homeActivity.toCalcC>=0)) {
            TextView sx=(TextView)findViewById(R.id.sourceX);
            TextView sy=(TextView)findViewById(R.id.sourceY);
            double dx=HomeActivity.homeActivity.toCalcA;
            double dy=HomeActivity.homeActivity.toCalcB;
            if (HomeActivity.homeActivity.toCalcC!=lokalny_uklad_from) {
                BinGeoConv kal=new BinGeoConv();
                kal.Convert(HomeActivity.homeActivity.toCalcC, lokalny_uklad_from, dx, dy);
                dx=kal.outX(); dy=kal.outY();
            }
            // The commas are replaced so the fields show a dot separator whatever the locale.
            sx.setText(String.format("%.6f", dx).replace(",", "."));
            sy.setText(String.format("%.6f", dy).replace(",", "."));
        }            
        // Runs on every resume, which also sets the labels the first time, since onCreate does not
        // call oblicz.
        oblicz();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("AGBS", "KalkulatorActivity - OnPause");
    }
}
