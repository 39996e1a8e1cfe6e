/*
 * Geometry helpers on coordinates. One method computes a shoelace polygon area on planar x/y
 * values, and a wrapper first converts a list of points into one coordinate system. Two distance
 * formulas take latitude and longitude in degrees and return metres: a spherical haversine and
 * Vincenty's iterative method on an ellipsoid. All methods are static and share no state.
 */
package pl.dratavik.asystentgeodety;

import java.util.ArrayList;
import java.util.Iterator;

public class BinMathArea {
	/**
	 * Shoelace sum in which j trails i and starts at the last vertex, which closes the ring. For
	 * the square (0,0),(1,0),(1,1),(0,1) the terms are 0, 0, −2 and 0; −2 halves to −1 and is
	 * flipped to 1. Vertex order only sets the sign, which is dropped, and a cnt of 0 or 1 gives
	 * 0.
	 */
	public static double polygonArea(double[] x, double[] y, int cnt) {
		double area = 0;
		int i, j;

		j = cnt - 1;
		for (i = 0; i < cnt; i++) {
			area += (x[j] + x[i]) * (y[j] - y[i]);
			j = i;
		}
		area /= 2;
		if (area < 0)
			area *= -1;
		return (area);
	}

	/**
	 * Each point whose u is not 2 goes through BinGeoConv.Convert(u, 2, x, y), so every vertex
	 * uses the same u before the area is taken; cnt ends equal to the list size.
	 */
	public static double polygonAreaFromPoints(ArrayList<MyPunkt> wybrane) {
		double[] tx = new double[wybrane.size()];
		double[] ty = new double[wybrane.size()];
		int cnt = 0;
		for (Iterator<MyPunkt> iter = wybrane.iterator(); iter.hasNext();) {
			MyPunkt punkt = iter.next();
			double dx = punkt.x;
			double dy = punkt.y;
			if (punkt.u != 2) {
				BinGeoConv kal = new BinGeoConv();
				kal.Convert(punkt.u, 2, dx, dy);
				dx = kal.outX();
				dy = kal.outY();
			}
			tx[cnt] = dx;
			ty[cnt++] = dy;
		}
		return polygonArea(tx, ty, cnt);
	}

	/**
	 * Haversine on a sphere of radius 6372797.560856 m: two equator points 1° apart give d ≈
	 * 0.017453 rad, about 111226 m.
	 */
	public static double distFrom(double lat1, double lng1, double lat2,
			double lng2) {
		double EARTH_RADIUS_IN_METERS = 6372797.560856;
		double dLat = Math.toRadians(lat1 - lat2);
		double dLon = Math.toRadians(lng1 - lng2);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2);
		double b = Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double c = Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
		double d = 2 * Math.asin(Math.sqrt(a + c * b));
		return EARTH_RADIUS_IN_METERS * d;
	}

	/**
	 * Inverse Vincenty on the WGS-84 ellipsoid: lambda is refined until it moves by at most 1e-12,
	 * for at most 100 passes, and the method returns 0 as soon as sinSigma is 0.
	 */
	public static double distVincenty(double lat1, double lon1, double lat2,
			double lon2) {
		double a = 6378137;
		double b = 6356752.314245;
		double f = 1 / 298.257223563; // WGS-84 ellipsiod
		double L = Math.toRadians(lon2 - lon1);
		double U1 = Math.atan((1 - f) * Math.tan(Math.toRadians(lat1)));
		double U2 = Math.atan((1 - f) * Math.tan(Math.toRadians(lat2)));
		double sinU1 = Math.sin(U1), cosU1 = Math.cos(U1);
		double sinU2 = Math.sin(U2), cosU2 = Math.cos(U2);
		double lambda = L, lambdaP;
		double iterationLimit = 100;
		double sinLambda, cosLambda;
		double sinSigma = 0;
		double cosSigma = 0;
		double sigma = 0;
		double sinAlpha = 0;
		double cosSqAlpha = 0;
		double cos2SigmaM = 0;
		do {
			sinLambda = Math.sin(lambda);
			cosLambda = Math.cos(lambda);
			sinSigma = Math.sqrt((cosU2 * sinLambda) * (cosU2 * sinLambda)
					+ (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda)
					* (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda));
			if (sinSigma == 0)
				return 0; // co-incident points
			cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
			sigma = Math.atan2(sinSigma, cosSigma);
			sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma;
			cosSqAlpha = 1 - sinAlpha * sinAlpha;
			cos2SigmaM = cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha;
			if (Double.isNaN(cos2SigmaM))
				cos2SigmaM = 0; // equatorial line: cosSqAlpha=0
			double C = f / 16 * cosSqAlpha * (4 + (4 - 3 * cosSqAlpha) * f);
			lambdaP = lambda;
			lambda = L
					+ (1 - C)
					* f
					* sinAlpha
					* (sigma + C
							* sinSigma
							* (cos2SigmaM + C * cosSigma
									* (-1 + 2 * cos2SigmaM * cos2SigmaM)));
		} while (Math.abs(lambda - lambdaP) > 1e-12 && --iterationLimit > 0);

		// The counter reaches 0 only when the 100th pass still moves lambda by more than 1e-12,
		// because the decrement is skipped once the change is small enough.
		if (iterationLimit == 0) {
			return Double.NaN; // formula failed to converge
		}
		// uSq, A and B are series terms for the arc on the ellipsoid; s is the minor axis b times
		// the corrected angular distance, giving metres.
		double uSq = cosSqAlpha * (a * a - b * b) / (b * b);
		double A = 1 + uSq / 16384
				* (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
		double B = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
		double deltaSigma = B
				* sinSigma
				* (cos2SigmaM + B
						/ 4
						* (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM) - B / 6
								* cos2SigmaM * (-3 + 4 * sinSigma * sinSigma)
								* (-3 + 4 * cos2SigmaM * cos2SigmaM)));
		double s = b * A * (sigma - deltaSigma);

		return s;
	}
}
