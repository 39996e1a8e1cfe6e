/*
 * Point record pairing coordinates, type and icon values with a map Marker.
 */
package pl.dratavik.asystentgeodety;

import com.google.android.gms.maps.model.Marker;

public class MyPunkt {
	int id;
	int licznik=0;
	int typ=0;
	double x,y,z;
	int u;
	Marker marker;
	float ficon,faicon;
}
