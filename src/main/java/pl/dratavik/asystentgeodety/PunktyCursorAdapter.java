/*
 * Renders a list of MyData points, each row showing the name, a comment or coordinate line, and an
 * icon chosen by type. When an item has no comment, getView converts its coordinates with
 * BinGeoConv from the item's system u into global_uklad and formats them. It then writes the text
 * back into the item's komentarz, so later calls for that item reuse the text and skip conversion.
 * Callers set global_uklad directly before rows are drawn.
 */
package pl.dratavik.asystentgeodety;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class PunktyCursorAdapter extends ArrayAdapter<MyData> {
    private int layout;
    private Context context;
    private ArrayList<MyData> items = null;

    /**
     * Target coordinate system for shown coordinates. It stays 0 until a caller sets it, and the
     * values 13 and 14 select degree formatting.
     */
    public  int global_uklad;

    public PunktyCursorAdapter(Context context, int layout, ArrayList<MyData>items) {
        super(context, layout, items);
        this.layout = layout;
        this.context = context;
        this.items = items;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused as is; otherwise the layout is inflated without attaching it to
        // the parent.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(layout, null);
        }

        MyData si = items.get(position);

        if (si.komentarz == null || si.komentarz.equals("")) {
            double dx = si.ox;
            double dy = si.oy;
            double dz = si.oz;

            // Conversion runs only when the item's system differs from the target; equal values
            // show the stored numbers unchanged.
            if (global_uklad != si.u) {
                 BinGeoConv kal=new BinGeoConv();
                 kal.Convert(si.u,global_uklad,dx,dy);
                dx = kal.outX();
                dy = kal.outY();
            }

            if (global_uklad == 13 || global_uklad == 14)
            {
                // A height of exactly 0.0 counts as absent and drops the H part. String.format
                // here uses the device's default locale, so the decimal separator can be a comma.
                if (dz != 0.00) si.komentarz = String.format("B:%.6f° L:%.6f° H=%.3f",dx,dy,dz);
                else  si.komentarz = String.format("B:%.6f° L:%.6f°",dx,dy);

            } else {
                if (dz != 0.00) si.komentarz = String.format("X:%.2f Y:%.2f H:%.3f",dx,dy,dz);
                else si.komentarz = String.format("X:%.2f Y:%.2f",dx,dy);
            }
        }

        TextView nz = (TextView) v.findViewById(R.id.lb_nazwa);
        TextView km = (TextView) v.findViewById(R.id.lb_komentarz);

        nz.setText(si.nazwa);
        km.setText(si.komentarz);

        // Types outside 0-6 set no icon, so a recycled view keeps the icon it showed before.
        switch(si.typ){
            case 0:
                ((ImageView)v.findViewById(R.id.lb_ikona)).setImageResource(R.drawable.p0);
                break;
            case 1:
                ((ImageView)v.findViewById(R.id.lb_ikona)).setImageResource(R.drawable.p1);
                break;
            case 2:
                ((ImageView)v.findViewById(R.id.lb_ikona)).setImageResource(R.drawable.p2);
                break;
            case 3:
                ((ImageView)v.findViewById(R.id.lb_ikona)).setImageResource(R.drawable.p3);
                break;
            case 4:
                ((ImageView)v.findViewById(R.id.lb_ikona)).setImageResource(R.drawable.p4);
                break;
            case 5:
                ((ImageView)v.findViewById(R.id.lb_ikona)).setImageResource(R.drawable.p5);
                break;
            case 6:
                ((ImageView)v.findViewById(R.id.lb_ikona)).setImageResource(R.drawable.p6);
                break;
        }

        return v;
    }

}
