/*
 * Checks BinGeoConv against fixed reference coordinates and a round trip, all starting from one
 * WGS84 point B, L. It also checks how BinMathArea and MyFunctions use the conversion.
 */
package pl.dratavik.asystentgeodety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinGeoConvTest {
	static final double B = 52.231667, L = 21.006389;

	// uklad, X, Y wg cs2cs (PROJ)
	static final double[][] WZORCE = {
		{2, 486964.893, 636979.445}, {5, 5788675.290, 7500436.482}, {7, 5645763.312, 4631867.098},
		{11, 1091134.632, 377045.027}, {1, 5806286.000, 3910314.155}};

	@Test
	public void wgs84DoUkladowPlaskichI1942() {
		BinGeoConv kal = new BinGeoConv();
		for (double[] w : WZORCE) {
			// Code 14 takes degrees, so B goes in as x and L as y; the tolerance is one
			// centimetre.
			kal.Convert(14, (int) w[0], B, L);
			assertEquals("X " + w[0], w[1], kal.outX(), 0.01);
			assertEquals("Y " + w[0], w[2], kal.outY(), 0.01);
		}
		// Into code 13 only the datum changes, which moves B by about 0.00027° and L by about
		// 0.0018°.
		kal.Convert(14, 13, B, L);
		assertEquals(52.2319334, kal.outX(), 1e-7);
		assertEquals(21.0082068, kal.outY(), 1e-7);
	}

	@Test
	public void tamIZPowrotem1992() {
		BinGeoConv kal = new BinGeoConv();
		kal.Convert(2, 14, 486964.893, 636979.445);
		assertEquals(B, kal.outX(), 1e-7);
		assertEquals(L, kal.outY(), 1e-7);
		// The getters can be fed straight back in because they return northing or latitude first,
		// the same order Convert takes.
		kal.Convert(14, 2, kal.outX(), kal.outY());
		assertEquals(486964.893, kal.outX(), 0.001);
		assertEquals(636979.445, kal.outY(), 0.001);
	}

	@Test
	public void powierzchniaKwadratuWgs84IZRogiemWInnymUkladzie() {
		// 100 m w stopniach na 52.23 N: 1 st. B ~ 111266 m, 1 st. L ~ 68285 m
		double dB = 100 / 111266.0, dL = 100 / 68285.0;
		// The corners run in order around a square of about 100 m per side, so its area is near
		// 10000 m².
		double[][] rogi = {{B, L}, {B + dB, L}, {B + dB, L + dL}, {B, L + dL}};
		ArrayList<MyPunkt> wybrane = new ArrayList<MyPunkt>();
		for (double[] r : rogi) {
			MyPunkt p = new MyPunkt();
			p.x = r[0];
			p.y = r[1];
			p.u = 14;
			wybrane.add(p);
		}
		double wgs84 = BinMathArea.polygonAreaFromPoints(wybrane);
		assertEquals(10000, wgs84, 100);
		// ten sam kwadrat z jednym rogiem zapisanym w PL-2000 strefa 7 (5)
		MyPunkt p = wybrane.get(2);
		BinGeoConv kal = new BinGeoConv();
		kal.Convert(14, 5, p.x, p.y);
		p.x = kal.outX();
		p.y = kal.outY();
		p.u = 5;
		// The area should not depend on which system a corner is stored in. p.u is what tells
		// polygonAreaFromPoints how to read that corner.
		assertEquals(wgs84, BinMathArea.polygonAreaFromPoints(wybrane), wgs84 * 0.001);
	}

	@Test
	public void dlugoscTegoSamegoPunktuWDwochUkladach() {
		// The same point is given in codes 14 and 2, so the length between them should be under a
		// centimetre.
		assertTrue(MyFunctions.getLength(B, L, 14, 486964.893, 636979.445, 2) < 0.01);
	}
}
