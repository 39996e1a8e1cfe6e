/*
 * Converts one point between the 14 coordinate systems in UKLADY using proj4j. Convert takes
 * 1-based codes and a point and stores the converted pair in two fields. outX and outY read that
 * pair back, so each conversion is a Convert call followed by the two getters on the same
 * instance.
 */
package pl.dratavik.asystentgeodety;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

/**
 * Przeliczenia miedzy 14 ukladami (kod = pozycja w ukladyArray). Uklady plaskie: X = northing,
 * Y = easting; 13 i 14: x = B, y = L w stopniach. Rachunek robi proj4j (kolejnosc: easting/L, northing/B).
 */
public class BinGeoConv {
	/**
	 * Ellipsoid and datum-shift suffix shared by codes 1 and 7 to 13, so editing it changes all of
	 * them at once.
	 */
	private static final String KR = " +ellps=krass +towgs84=33.4,-146.6,-76.3,-0.359,-0.053,0.844,-0.84 +units=m +no_defs";
	/**
	 * The index is the code minus one. Reordering these entries changes what every stored code,
	 * such as global_uklad or a point's u, refers to.
	 */
	private static final String[] UKLADY = {
		"+proj=tmerc +lat_0=0 +lon_0=15 +k=1 +x_0=3500000 +y_0=0" + KR,
		"+proj=tmerc +lat_0=0 +lon_0=19 +k=0.9993 +x_0=500000 +y_0=-5300000 +ellps=GRS80 +units=m +no_defs",
		"+proj=tmerc +lat_0=0 +lon_0=15 +k=0.999923 +x_0=5500000 +y_0=0 +ellps=GRS80 +units=m +no_defs",
		"+proj=tmerc +lat_0=0 +lon_0=18 +k=0.999923 +x_0=6500000 +y_0=0 +ellps=GRS80 +units=m +no_defs",
		"+proj=tmerc +lat_0=0 +lon_0=21 +k=0.999923 +x_0=7500000 +y_0=0 +ellps=GRS80 +units=m +no_defs",
		"+proj=tmerc +lat_0=0 +lon_0=24 +k=0.999923 +x_0=8500000 +y_0=0 +ellps=GRS80 +units=m +no_defs",
		"+proj=sterea +lat_0=50.625 +lon_0=21.08333333333333 +k=0.9998 +x_0=4637000 +y_0=5467000" + KR,
		"+proj=sterea +lat_0=53.00194444444445 +lon_0=21.50277777777778 +k=0.9998 +x_0=4603000 +y_0=5806000" + KR,
		"+proj=sterea +lat_0=53.58333333333334 +lon_0=17.00833333333333 +k=0.9998 +x_0=3501000 +y_0=5999000" + KR,
		"+proj=sterea +lat_0=51.67083333333333 +lon_0=16.67222222222222 +k=0.9998 +x_0=3703000 +y_0=5627000" + KR,
		"+proj=tmerc +lat_0=0 +lon_0=18.95833333333333 +k=0.999983 +x_0=237000 +y_0=-4700000" + KR,
		"+proj=tmerc +lat_0=0 +lon_0=21 +k=1 +x_0=4500000 +y_0=0" + KR,
		"+proj=longlat" + KR,
		"+proj=longlat +datum=WGS84 +no_defs"
	};
	/**
	 * Every Convert overwrites both fields together; before the first call both are 0.0.
	 */
	private double wynikX, wynikY;

	/**
	 * Codes outside 1..14 throw ArrayIndexOutOfBoundsException, except when both codes are equal,
	 * because that case returns before any indexing. The factories and the transform are built
	 * anew on each call.
	 */
	public void Convert(int zUkladu, int doUkladu, double x, double y) {
		wynikX = x;
		wynikY = y;
		if (zUkladu == doUkladu)
			return;
		CRSFactory fabryka = new CRSFactory();
		ProjCoordinate wynik = new ProjCoordinate();
		new CoordinateTransformFactory().createTransform(
				fabryka.createFromParameters(null, UKLADY[zUkladu - 1]),
				fabryka.createFromParameters(null, UKLADY[doUkladu - 1]))
				.transform(new ProjCoordinate(y, x), wynik);
		// proj4j returns easting or longitude in x, so the two values are swapped back. For
		// example, converting (52.231667, 21.006389) from 14 to 2 gives wynik.x ≈ 636979.445 and
		// wynik.y ≈ 486964.893, so outX ≈ 486964.893.
		wynikX = wynik.y;
		wynikY = wynik.x;
	}

	public double outX() {
		return wynikX;
	}

	public double outY() {
		return wynikY;
	}
}
