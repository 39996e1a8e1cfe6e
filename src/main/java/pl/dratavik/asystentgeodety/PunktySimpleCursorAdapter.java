/*
 * Binds cursor rows of points into list rows, reading the name, type, coordinates, system and
 * comment columns by name. A row with a null or empty comment gets generated text instead: ox/oy
 * are converted with BinGeoConv into global_uklad, then formatted as degrees for systems 13 and 14
 * or as two-decimal X/Y otherwise. The text is not stored, so conversion repeats on every bind of
 * that row.
 */
package pl.dratavik.asystentgeodety;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class PunktySimpleCursorAdapter extends SimpleCursorAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private int layout;
    private Cursor cursor;

    /**
     * The default 14 selects the B/L degree format below.
     */
    public int global_uklad = 14; //Lat,Lon

    public PunktySimpleCursorAdapter(Context context, int layout, Cursor c,String[] from, int[] to,int flags){
        super(context, layout, c, from, to, flags);
        this.cursor = c;
        this.context = context;
        this.layout = layout;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void bindView(View view, Context context, Cursor cursor) {
        // The superclass first fills views from the from/to mapping; any of those views set below
        // is overwritten.
        super.bindView(view, context, cursor);

        Log.i("AGBS","BindView: " + cursor.getPosition());

        // getColumnIndex returns -1 for an absent column, so the cursor's query must include every
        // column named here.
        String name = cursor.getString(cursor.getColumnIndex("nazwa"));
        int type = cursor.getInt(cursor.getColumnIndex("typ"));
        double ox = cursor.getDouble(cursor.getColumnIndex("ox"));
        double oy = cursor.getDouble(cursor.getColumnIndex("oy"));
        double oz = cursor.getDouble(cursor.getColumnIndex("oz"));
        int uklad = cursor.getInt(cursor.getColumnIndex("ot"));
        String komentarz = cursor.getString(cursor.getColumnIndex("komentarz"));

        if (komentarz == null || komentarz.equals("")) {
            double dx = ox;
            double dy = oy;
            double dz = oz;

            // The system is read from column ot; when it equals the target, the raw values are
            // shown.
            if (global_uklad != uklad) {
                BinGeoConv kal=new BinGeoConv();
                kal.Convert(uklad,global_uklad,dx,dy);
                dx = kal.outX();
                dy = kal.outY();
            }

            if (global_uklad == 13 || global_uklad == 14)
            {
                // Zero height omits H. For example, dx 52, dy 21, dz 0 gives "B:52.000000°
                // L:21.000000°" in a locale that uses a dot separator.
                if (dz != 0.00) komentarz = String.format("B:%.6f° L:%.6f° H=%.3f",dx,dy,dz);
                else komentarz = String.format("B:%.6f° L:%.6f°",dx,dy);

            } else {
                if (dz != 0.00) komentarz = String.format("X:%.2f Y:%.2f H:%.3f",dx,dy,dz);
                else komentarz = String.format("X:%.2f Y:%.2f",dx,dy);
            }
        }

        TextView nz = (TextView) view.findViewById(R.id.lb_nazwa);
        TextView km = (TextView) view.findViewById(R.id.lb_komentarz);
        ImageView ikona = (ImageView) view.findViewById(R.id.lb_ikona);

        nz.setText(name);
        km.setText(komentarz);

        // Same icons as PunktyCursorAdapter; types outside 0-6 keep the view's icon.
        int[] ikony = {R.drawable.p0, R.drawable.p1, R.drawable.p2, R.drawable.p3, R.drawable.p4, R.drawable.p5, R.drawable.p6};
        if (type >= 0 && type < ikony.length) ikona.setImageResource(ikony[type]);
    }
}
