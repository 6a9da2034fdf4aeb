/*
 * Checks LabtoRGB's two steps, Lab to XYZ and XYZ to 8-bit sRGB, against white, black, mid grey,
 * red and blue, and checks that a colour far outside the gamut is clamped per channel into 0–255.
 */
package com.norribex.dt265;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class LabtoRGBTest {

	/**
	 * Chains both conversions so each case reads as Lab in and RGB out.
	 */
	private static int[] rgb(double L, double a, double b) {
		return LabtoRGB.XYZ2sRGB(LabtoRGB.Lab2XYZ(new double[] { L, a, b }));
	}

	@Test
	public void knownColoursConvertAndOutOfGamutIsClamped() {
		assertArrayEquals(new int[] { 255, 255, 255 }, rgb(100, 0, 0));
		assertArrayEquals(new int[] { 0, 0, 0 }, rgb(0, 0, 0));
		assertArrayEquals(new int[] { 128, 128, 128 }, rgb(53.585, 0, 0));
		assertArrayEquals(new int[] { 255, 0, 0 }, rgb(53.2408, 80.0925, 67.2032));
		assertArrayEquals(new int[] { 0, 0, 255 }, rgb(32.2970, 79.1875, -107.8602));
		// far outside the gamut: green and blue below 0, red above 1
		assertArrayEquals(new int[] { 255, 0, 0 }, rgb(60, 127, 127));
	}
}
